package app.dragdrop;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.text.cell.TextCell;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The text application's selection actions (the view's edit handler casts to it): the application
 * it serves, and the library's template selection (the template cell chosen in the user template
 * tree, kept per application) and entry insertion.
 */
public class SelectionContext extends app.core.view.control.EditorManager {

	public AppSystem system;

	private static final Map<AppSystem, TextCell> SELECTED = new WeakHashMap<AppSystem, TextCell>();

	public SelectionContext() {
	}

	public SelectionContext(AppSystem system) {
		this.system = system;
	}

	/** Makes the template cell the chosen one of the application (null clears it). */
	public static synchronized void select(AppSystem host, TextCell cell) {
		if (cell == null) {
			SELECTED.remove(host);
		} else {
			SELECTED.put(host, cell);
		}
	}

	public static synchronized void deselect(AppSystem host) {
		SELECTED.remove(host);
	}

	public static synchronized TextCell getSelected(AppSystem host) {
		return SELECTED.get(host);
	}

	/**
	 * Inserts a library entry ({file path, ...}) at the caret of the active text view: the text of
	 * the file.
	 */
	public static void insertEntry(AppSystem host, String[] entry) {
		TextDocumentView view = AppLookup.getActiveView(host);
		if (view == null || entry == null || entry.length == 0 || entry[0] == null) {
			return;
		}
		File f = new File(entry[0]);
		if (!f.isFile()) {
			return;
		}
		try {
			view.insertText(new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8"));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// ---- format actions of a text view (TextDocumentView.getEditorManager)

	/** The options applied last by kind (view options, justification, character scale...), kept. */
	private final Map<String, Object> applied = new java.util.HashMap<String, Object>();

	public Object getApplied(String kind) {
		return applied.get(kind);
	}

	private void keep(TextDocumentView view, String kind, Object value) {
		applied.put(kind, value);
		if (view != null) {
			view.getCommands();
			view.repaint();
		}
	}

	/** Applies the option value (apply: to the document, else only previewed). */
	public void applyOption(TextDocumentView view, Object value, boolean apply) {
		keep(view, apply ? "option" : "optionPreview", value);
	}

	/**
	 * Inserts an object (a linked sheet area) at the caret of the view. STAND-IN: the text
	 * model's object anchors are not in this tree; the object is kept as the last one inserted.
	 */
	public void insertObject(TextDocumentView view, Object object) {
		keep(view, "object", object);
	}

	public void applyJustify(TextDocumentView view, Object source) {
		keep(view, "justify", Boolean.TRUE);
	}

	/** The character scale (per cent) of the selected text. */
	public void applyCharScale(TextDocumentView view, int scale) {
		keep(view, "charScale", Integer.valueOf(scale));
	}

	public void applyFrameStyle(TextDocumentView view) {
		keep(view, "frameStyle", Boolean.TRUE);
	}

	public void applyWrapStyle(TextDocumentView view) {
		keep(view, "wrapStyle", Boolean.TRUE);
	}

	public void applyTextStyle(TextDocumentView view) {
		keep(view, "textStyle", Boolean.TRUE);
	}

	public void applyOutline(TextDocumentView view) {
		keep(view, "outline", Boolean.TRUE);
	}

	public void applyFill(TextDocumentView view) {
		keep(view, "fill", Boolean.TRUE);
	}

	public void applyShadow(TextDocumentView view) {
		keep(view, "shadow", Boolean.TRUE);
	}

	public void applyBorderStyle(TextDocumentView view, int style) {
		keep(view, "borderStyle", Integer.valueOf(style));
	}

	public void applyAlignment(TextDocumentView view) {
		keep(view, "alignment", Boolean.TRUE);
	}

	public void applyVerticalAlignment(TextDocumentView view) {
		keep(view, "verticalAlignment", Boolean.TRUE);
	}

	/** Marks the print preview of the view's document as asked for (the text engine's pagination is missing). */
	public void showPrintPreview(TextDocumentView view) {
		keep(view, "printPreview", Boolean.TRUE);
	}

	/** Runs the command on the view (dispatchCommand). */
	public void runCommand(TextDocumentView view, int command) {
		dispatchCommand(view, command);
	}

	/** The outline level of the selected paragraphs (-1: body text). */
	public void setLevel(TextDocumentView view, int level) {
		keep(view, "level", Integer.valueOf(level));
	}

	// Stand-in members: results of the text table dialogs (SheetActionMenu.processCommandData casts the
	// table's actions to this class). STAND-IN of the lost text-table engine: kept on the table.
	public Object lookupItem(app.editor.toolstate.TableDoc table, char key) {
		return lookupIndexed(table, Integer.valueOf(0), key);
	}

	/** The index-th item of the table's pick list starting with the key, or null. */
	public Object lookupIndexed(app.editor.toolstate.TableDoc table, Integer index, char key) {
		Object list = table == null ? null : table.getProperty("list");
		if (!(list instanceof java.util.List)) {
			return null;
		}
		int n = index == null ? 0 : index.intValue();
		for (Object o : (java.util.List<?>) list) {
			String s = String.valueOf(o);
			if (s.length() > 0 && Character.toLowerCase(s.charAt(0)) == Character.toLowerCase(key) && n-- <= 0) {
				return o;
			}
		}
		return null;
	}

	public void setRangeValue(app.editor.toolstate.TableDoc table, Object value) {
		table.putProperty("rangeValue", value);
	}

	public void setOptions(app.editor.toolstate.TableDoc table, java.util.Vector<?> options) {
		table.putProperty("options", options);
	}

	public void setStyleItem(app.editor.toolstate.TableDoc table, Object style) {
		table.putProperty("styleItem", style);
	}

	public void setSizes(app.editor.toolstate.TableDoc table, int[] sizes) {
		table.putProperty("sizes", sizes);
	}
	// (end of the stand-in members)
	/** Starts tracking the changes of the view's text (revision marks); a2: the marks are shown. */
	public void beginTrackRevision(app.editor.toolstate.TextDocumentView a0, boolean a1, boolean a2) {
		if (a0 != null) {
			a0.getInputModel().setTrackingChanges(a1);
		}
		keep(a0, "trackRevision", new boolean[] {a1, a2});
	}
    // Members callers use that the class lacked (were generated stand-ins). The text view keeps no
    // objects anchored on its pages in this program (no page-object store), so none is found.
    public app.model.page.PageObject getPageObjectAt(app.editor.toolstate.TextDocumentView a0, long a1, int a2, int a3) {
        return getPageObjectByOffset(a0, a1);
    }
    public app.model.page.PageObject getPageObjectByOffset(app.editor.toolstate.TextDocumentView a0, long a1) {
        for (app.model.page.PageObject o : getPageObjects(a0, app.dragdrop.DocUtils.pageIndexAt(a0, a1))) {
            if (o != null) {
                return o;
            }
        }
        return null;
    }
    public app.model.page.PageObject[] getPageObjects(app.editor.toolstate.TextDocumentView a0, int a1) {
        return new app.model.page.PageObject[0];
    }
    /** Whether the text cell is the one selected in the view's application (see select). */
    public boolean isPageObjectSelected(app.editor.toolstate.TextDocumentView a0, TextCell a1) {
        return a1 != null && a0 != null && getSelected(a0.getWindow()) == a1;
    }
    public boolean isPageObjectAt(app.editor.toolstate.TextDocumentView a0, long a1) {
        return getPageObjectByOffset(a0, a1) != null;
    }
    public void refreshView(app.editor.toolstate.TextDocumentView a0, boolean a1, boolean a2) {
        a0.repaint();
    }

	/** Starts a change of the view's selection (kind 0: a format) that ends with end. */
	public void begin(TextDocumentView view, int kind) {
		keep(view, "change", Integer.valueOf(kind));
	}

	/** Ends the change begun: the view shows it (the flags tell what changed). */
	public void end(TextDocumentView view, int flags) {
		keep(view, "changed", Integer.valueOf(flags));
		if (view != null) {
			view.refresh();
		}
	}
}
