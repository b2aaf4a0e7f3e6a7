package app.macro.desktop;

import app.desktop.MainFrame;
import app.editor.macro.text.EditorPanel;
import app.office.editor.ActiveEditor;
import app.system.AppSystem;
import emo.macro.model.DocumentModel;
import emo.macro.model.MacroEntry;
import emo.macro.model.MacroTreeController;

/**
 * The macro editor desktop of the application: its model of the documents' macro projects, its main
 * window (app.desktop.MainFrame) and whether a macro dialog is open.
 */
public final class AppContext {

	/** True while a macro dialog (run, edit, create) is open over the editor. */
	public static boolean macroDialogOpen;

	private static final MacroTreeController MODEL = new MacroTreeController();
	private static AppSystem bound;

	private AppContext() {
	}

	/** Binds the desktop to the application: the active document's project becomes the current one. */
	public static void bind(AppSystem app) {
		bound = app;
		if (app != null && app.getDoorManager() != null && app.getDoorManager().getActiveDocument() != null) {
			MODEL.setCurrentDoc(app.getDoorManager().getActiveDocument());
		}
	}

	public static AppSystem getBound() {
		return bound;
	}

	/** The model of the macro projects (also the project tree's controller). */
	public static DocumentModel getDocumentModel() {
		return MODEL;
	}

	/** The macro editor window (made on first use). */
	public static MainFrame getMainFrame(AppSystem app) {
		if (MainFrame.instance == null) {
			MainFrame.instance = new MainFrame("宏编辑器");
		}
		return MainFrame.instance;
	}

	/** Opens the macro editor on the module, at the macro (its code name). */
	public static void openMacroEditor(AppSystem app, MacroEntry entry, String codeName) {
		MainFrame frame = getMainFrame(app);
		if (entry != null) {
			entry.addMacro(codeName);
			emo.macro.model.ObjectNode node = MODEL.findNode(entry.getNode());
			if (node != null) {
				MODEL.setSelectedNode(node);
			}
			// the module's code window on the editor's desktop: the code editor the Edit menu works on
			EditorPanel code = entry.getHolder();
			if (code.getParent() != frame.getDesktopPane()) {
				code.setTitle(entry.getName());
				code.getPane().setText(entry.getSourceText());
				frame.getDesktopPane().add(code);
				code.setBounds(0, 0, 480, 320);
				code.setVisible(true);
			}
			ActiveEditor.getInstance().setEditor(code.getPane());
		}
		frame.setVisible(true);
		frame.toFront();
	}
}
