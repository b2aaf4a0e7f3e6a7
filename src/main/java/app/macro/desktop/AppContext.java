package app.macro.desktop;

import app.desktop.MainFrame;
import app.editor.macro.text.EditorPanel;
import app.macro.dialog.RecordDialog;
import app.office.editor.ActiveEditor;
import app.system.AppSystem;
import app.text.style.group.GroupManager;
import emo.doors.AppDocument;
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

	/** Recording a macro starts (Record Macro confirmed): 188 is checked and the application is busy (recording); steps told before are dropped. */
	public static void startRecording(AppSystem app) {
		GroupManager.takeSteps();
		app.getToolStates().setSelected(188, true);
		app.setBusy(true);
	}

	/**
	 * Recording stops (when it was on): the steps recorded become the code of the macro named in the
	 * Record Macro dialog, in the RecordMacros module of the active document's project.
	 */
	public static void stopRecording(AppSystem app) {
		if (!app.getToolStates().isChecked(188)) {
			return;
		}
		app.getToolStates().setSelected(188, false);
		String[] steps = GroupManager.takeSteps();
		AppDocument doc = app.getDoorManager().getActiveDocument();
		MODEL.setMacroInfo(MODEL.addMacro(doc, "RecordMacros"), RecordDialog.getRecordName(), String.join("\n", steps));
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
				((app.desktop.FrameDesktopPane) frame.getDesktopPane()).addInternalFrame(code, true);
				code.setVisible(true);
			}
			entry.showSource(codeName);
			ActiveEditor.getInstance().setEditor(code.getPane());
		}
		frame.setVisible(true);
		frame.toFront();
	}
}
