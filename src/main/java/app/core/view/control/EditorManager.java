package app.core.view.control;

import app.editor.toolstate.TextDocumentView;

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

	protected void record(TextDocumentView view, String kind, Object value) {
		values.put(kind, value);
		if (view != null) {
			view.repaint();
		}
	}

	/** Opens the object dialog of the selection (the view's object properties). */
	public void openDialog(TextDocumentView view) {
		record(view, "dialog", Boolean.TRUE);
	}

	public void resetStyle(TextDocumentView view) {
		record(view, "style", null);
	}

	public void rotateLeft(TextDocumentView view) {
		record(view, "rotate", Integer.valueOf(-90));
	}

	public void rotateRight(TextDocumentView view) {
		record(view, "rotate", Integer.valueOf(90));
	}

	public void setOrientation(TextDocumentView view, int orientation) {
		record(view, "orientation", Integer.valueOf(orientation));
	}

	public void flipHorizontal(TextDocumentView view) {
		record(view, "flip", "horizontal");
	}

	public void flipVertical(TextDocumentView view) {
		record(view, "flip", "vertical");
	}

	public void alignLeft(TextDocumentView view) {
		record(view, "align", "left");
	}

	public void alignRight(TextDocumentView view) {
		record(view, "align", "right");
	}

	public void setProperty(TextDocumentView view, Object value) {
		record(view, "property", value);
	}

	public void setPropertyAlt(TextDocumentView view, Object value) {
		record(view, "propertyAlt", value);
	}

	public void setPropertyOther(TextDocumentView view, Object value) {
		record(view, "propertyOther", value);
	}

	public void setPropertyValue(TextDocumentView view, Object value) {
		record(view, "propertyValue", value);
	}

	public void clearProperty(TextDocumentView view) {
		record(view, "property", null);
	}

	public void setEditable(TextDocumentView view, boolean editable) {
		record(view, "editable", Boolean.valueOf(editable));
	}

	public void dispatchCommand(TextDocumentView view, int command) {
		record(view, "command", Integer.valueOf(command));
	}

	// ---- edit commands of the text view (EditActionHandler)

	/** Moves the selected table cells left by the count. */
	public void shiftLeft(TextDocumentView view, int count) {
		record(view, "shift", Integer.valueOf(-count));
	}

	public void shiftRight(TextDocumentView view, int count) {
		record(view, "shift", Integer.valueOf(count));
	}

	/** Takes the selection away (the caret stays at its start). */
	public void clearSelection(TextDocumentView view) {
		if (view != null) {
			long s = view.getSelectionStart();
			view.setSelection(s, s);
		}
		record(view, "selection", null);
	}

	public void applyFormat(TextDocumentView view) {
		record(view, "format", Boolean.TRUE);
	}

	public void toggleItem(TextDocumentView view) {
		Object v = getActionValue("item");
		record(view, "item", Boolean.valueOf(!Boolean.TRUE.equals(v)));
	}

	public void mergeCells(TextDocumentView view, Object pane) {
		record(view, "merge", Boolean.TRUE);
	}

	public void splitCells(TextDocumentView view) {
		record(view, "split", Boolean.TRUE);
	}

	/** Deletes the selected text. */
	public void deleteContent(TextDocumentView view) {
		if (view != null && view.getSelectionStart() != view.getSelectionEnd()) {
			long s = Math.min(view.getSelectionStart(), view.getSelectionEnd());
			long e = Math.max(view.getSelectionStart(), view.getSelectionEnd());
			view.replaceText("", s, e, null);
			view.setSelection(s, s);
		}
		record(view, "delete", Boolean.TRUE);
	}

	public void insertRow(TextDocumentView view) {
		record(view, "insertRow", Boolean.TRUE);
	}

	public void sortAscending(TextDocumentView view) {
		record(view, "sort", Boolean.TRUE);
	}

	public void copyFormat(TextDocumentView view) {
		record(view, "copyFormat", Boolean.TRUE);
	}

	public void setAlignment(TextDocumentView view, int alignment) {
		record(view, "alignment", Integer.valueOf(alignment));
	}

	/** Pastes the clipboard's text at the selection. */
	public void paste(TextDocumentView view, Object pane, Object source) {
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

	public void revoke(TextDocumentView view, Object source) {
		record(view, "revoke", source);
	}

	public void clearFormatting(TextDocumentView view) {
		record(view, "format", null);
	}
}
