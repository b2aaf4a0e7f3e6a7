package app.core.view.control;

import app.editor.toolstate.DocumentView2;

import java.util.HashMap;
import java.util.Map;

/**
 * The object commands of a text view (rotate, flip, align, object properties, edit mode): each
 * command keeps the value it applied by kind (getActionValue) and the view is drawn again.
 * STAND-IN: the text engine that lays out the objects of a text document is not in this tree.
 */
public class EditorManager {

	private final Map<String, Object> values = new HashMap<String, Object>();

	public Object getActionValue(String kind) {
		return values.get(kind);
	}

	protected void record(DocumentView2 view, String kind, Object value) {
		values.put(kind, value);
		if (view != null) {
			view.repaint();
		}
	}

	/** Opens the object dialog of the selection (the view's object properties). */
	public void openDialog(DocumentView2 view) {
		record(view, "dialog", Boolean.TRUE);
	}

	public void resetStyle(DocumentView2 view) {
		record(view, "style", null);
	}

	public void rotateLeft(DocumentView2 view) {
		record(view, "rotate", Integer.valueOf(-90));
	}

	public void rotateRight(DocumentView2 view) {
		record(view, "rotate", Integer.valueOf(90));
	}

	public void setOrientation(DocumentView2 view, int orientation) {
		record(view, "orientation", Integer.valueOf(orientation));
	}

	public void flipHorizontal(DocumentView2 view) {
		record(view, "flip", "horizontal");
	}

	public void flipVertical(DocumentView2 view) {
		record(view, "flip", "vertical");
	}

	public void alignLeft(DocumentView2 view) {
		record(view, "align", "left");
	}

	public void alignRight(DocumentView2 view) {
		record(view, "align", "right");
	}

	public void setProperty(DocumentView2 view, Object value) {
		record(view, "property", value);
	}

	public void setPropertyAlt(DocumentView2 view, Object value) {
		record(view, "propertyAlt", value);
	}

	public void setPropertyOther(DocumentView2 view, Object value) {
		record(view, "propertyOther", value);
	}

	public void setPropertyValue(DocumentView2 view, Object value) {
		record(view, "propertyValue", value);
	}

	public void clearProperty(DocumentView2 view) {
		record(view, "property", null);
	}

	public void setEditable(DocumentView2 view, boolean editable) {
		record(view, "editable", Boolean.valueOf(editable));
	}

	public void dispatchCommand(DocumentView2 view, int command) {
		record(view, "command", Integer.valueOf(command));
	}

	// ---- edit commands of the text view (EditActionHandler)

	/** Moves the selected table cells left by the count. */
	public void shiftLeft(DocumentView2 view, int count) {
		record(view, "shift", Integer.valueOf(-count));
	}

	public void shiftRight(DocumentView2 view, int count) {
		record(view, "shift", Integer.valueOf(count));
	}

	/** Takes the selection away (the caret stays at its start). */
	public void clearSelection(DocumentView2 view) {
		if (view != null) {
			long s = view.getSelectionStart();
			view.setSelection(s, s);
		}
		record(view, "selection", null);
	}

	public void applyFormat(DocumentView2 view) {
		record(view, "format", Boolean.TRUE);
	}

	public void toggleItem(DocumentView2 view) {
		Object v = getActionValue("item");
		record(view, "item", Boolean.valueOf(!Boolean.TRUE.equals(v)));
	}

	public void mergeCells(DocumentView2 view, Object pane) {
		record(view, "merge", Boolean.TRUE);
	}

	public void splitCells(DocumentView2 view) {
		record(view, "split", Boolean.TRUE);
	}

	/** Deletes the selected text. */
	public void deleteContent(DocumentView2 view) {
		if (view != null && view.getSelectionStart() != view.getSelectionEnd()) {
			long s = Math.min(view.getSelectionStart(), view.getSelectionEnd());
			long e = Math.max(view.getSelectionStart(), view.getSelectionEnd());
			view.replaceText("", s, e, null);
			view.setSelection(s, s);
		}
		record(view, "delete", Boolean.TRUE);
	}

	public void insertRow(DocumentView2 view) {
		record(view, "insertRow", Boolean.TRUE);
	}

	public void sortAscending(DocumentView2 view) {
		record(view, "sort", Boolean.TRUE);
	}

	public void copyFormat(DocumentView2 view) {
		record(view, "copyFormat", Boolean.TRUE);
	}

	public void setAlignment(DocumentView2 view, int alignment) {
		record(view, "alignment", Integer.valueOf(alignment));
	}

	/** Pastes the clipboard's text at the selection. */
	public void paste(DocumentView2 view, Object pane, Object source) {
		if (view != null) {
			try {
				Object t = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
				if (t instanceof String) {
					long s = Math.min(view.getSelectionStart(), view.getSelectionEnd());
					long e = Math.max(view.getSelectionStart(), view.getSelectionEnd());
					view.replaceText((String) t, s, e, null);
					view.setSelection(s + ((String) t).length(), s + ((String) t).length());
				}
			} catch (Exception ex) {
				app.system.ErrorLog.log(ex);
			}
		}
		record(view, "paste", source);
	}

	public void revoke(DocumentView2 view, Object source) {
		record(view, "revoke", source);
	}

	public void clearFormatting(DocumentView2 view) {
		record(view, "format", null);
	}
}
