package app.editor.toolstate;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import emo.interfaces.graphics.ShapeView;

/**
 * Text edit controller of a TextDocumentView (TextDocumentView.getController()): ends the edit under way
 * and pastes into the view.
 *
 * Stand-in: the word-processor's edit engine is not in the tree; paste inserts the plain text of
 * the system clipboard at the selection (the paste types choosing formats are not applied).
 */
public class EditController {

	/** Ends the text edit under way in the view. */
	public void finish(TextDocumentView view) {
		if (view != null) {
			view.endEdit();
		}
	}

	/** Ends the text edit under way in the view (same as finish). */
	public void finishEditing(TextDocumentView view) {
		finish(view);
	}

	/** Pastes the clipboard's text over the view's selection. */
	public void paste(TextDocumentView view, int types) {
		if (view == null) {
			return;
		}
		try {
			Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				String s = (String) t.getTransferData(DataFlavor.stringFlavor);
				view.replaceText(s, view.getSelectionStart(), view.getSelectionEnd(), view.getTextStyle());
			}
		} catch (Exception e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/** The queue the view's document changes are posted to: the controller itself (see post). */
	public EditController getEventQueue() {
		return this;
	}

	/** Hands the change to the document it concerns (CalcContext.fireEvent). */
	public void post(app.base.text.model.DocumentChangeEvent event) {
		if (event != null && event.getDocument() != null) {
			event.getDocument().fireEvent(event);
		}
	}

	/** The shape view the text of the view belongs to (the first shape view attached to it), or null. */
	public ShapeView getView(TextDocumentView view) {
		if (view != null) {
			for (Object o : view.getAttachedViews()) {
				if (o instanceof ShapeView) {
					return (ShapeView) o;
				}
			}
		}
		return null;
	}

	/** Turns the view's fit-to-window zoom on or off (kept per document, NumberingStore.isFitToWindow). */
	public void setFitToWindow(TextDocumentView view, boolean fit) {
		if (view != null) {
			app.table.selection.NumberingStore.setFitToWindow(view.getDocument(), fit);
		}
	}

	/** One zoom step of the view: 10 percent in or out, within 10..500. */
	public void stepZoom(TextDocumentView view, boolean increase) {
		if (view == null) {
			return;
		}
		int percent = Math.round(view.getZoom() * 100f) + (increase ? 10 : -10);
		view.setZoom(Math.max(10, Math.min(500, percent)) / 100f);
	}

	/** Removes the watermark of the view's document (kept by app.writer.layout.DocumentWatermark). */
	public void clearWatermark(TextDocumentView view) {
		app.writer.layout.DocumentWatermark.clearWatermark(view);
	}

	/** Puts the view's document into the view mode and shows the view again. */
	public void switchMode(TextDocumentView view, int mode) {
		if (view != null && view.getDocument() != null) {
			view.getDocument().setViewMode(mode);
			view.repaint();
		}
	}

	// ---- For the app/chart/action handlers: text commands of a view.

	/** Inserts an object (a picture, a field...) at the caret: its text form replaces the selection. */
	public void insert(TextDocumentView view, Object style, Object object) {
		if (view != null && object != null) {
			view.replaceText(String.valueOf(object), view.getSelectionStart(), view.getSelectionEnd(), view.getTextStyle());
		}
	}

	/** STAND-IN: the hyperlink dialog of the text view is not in this tree; the request is kept on the view. */
	public void editHyperlink(TextDocumentView view) {
		view.setAttribute(-7001, view.getSelectedText());
	}

	public void removeHyperlink(TextDocumentView view) {
		view.setAttribute(-7001, null);
	}

	public void deleteSelection(TextDocumentView view) {
		view.getActions().deleteSelection(view);
	}

    // The editing options of the controller (the header/footer panes edit in fixed mode)
    private boolean fixedMode;

    /** The controller's editing options (kept on the controller itself). */
    public EditController getOptions() {
        return this;
    }

    /** Fixed mode: the pane keeps its size while its text is edited. */
    public void setFixedMode(boolean fixedMode) {
        this.fixedMode = fixedMode;
    }

    public boolean isFixedMode() {
        return fixedMode;
    }
    // Text commands callers use that the class lacked (were generated stand-ins). Settings without an
    // engine here are kept on the view (TextDocumentView.setAttribute) under these keys and read back there.
    private static final int TITLE_KEY = -7002;
    private static final int BACKGROUND_KEY = -7003;
    private static final int AUDIT_KEY = -7004;
    private static final int TEXTBOX_INDEX_KEY = -7005;
    private static final int SETTING_KEY = -7006;
    private static final int ALTERNATE_SETTING_KEY = -7007;
    private static final int TEXTBOX_KEY = -7008;
    public void applyAlternateSetting(app.editor.toolstate.TextDocumentView a0, Object a1) {
        a0.setAttribute(ALTERNATE_SETTING_KEY, a1);
    }
    public void applySetting(app.editor.toolstate.TextDocumentView a0, Object a1) {
        a0.setAttribute(SETTING_KEY, a1);
    }
    /** Edits the hyperlink of the selection (see editHyperlink(view)); gives the link kept. */
    public Object editHyperlink(app.editor.toolstate.TextDocumentView a0, Object a1) {
        editHyperlink(a0);
        return a0.getAttribute(-7001);
    }
    /** Types the character of the code point over the selection. */
    public void insertSymbol(app.editor.toolstate.TextDocumentView a0, int a1) {
        a0.replaceText(new String(Character.toChars(a1)), a0.getSelectionStart(), a0.getSelectionEnd(), a0.getTextStyle());
    }
    /** STAND-IN (no text-box engine here): the range, kind and id of the text box asked for are kept on the view. */
    public void insertTextBox(app.editor.toolstate.TextDocumentView a0, long a1, long a2, int a3, String a4, boolean a5) {
        a0.setAttribute(TEXTBOX_KEY, new Object[] {Long.valueOf(a1), Long.valueOf(a2), Integer.valueOf(a3), a4, Boolean.valueOf(a5)});
        a0.repaint();
    }
    /** A state of the view changed (a1: the command): the view shows it anew. */
    public void notifyState(app.editor.toolstate.TextDocumentView a0, int a1) {
        a0.repaint();
    }
    /** Opens the hyperlink kept on the view (editHyperlink) in the desktop's browser. */
    public void openHyperlink(app.editor.toolstate.TextDocumentView a0) {
        Object link = a0.getAttribute(-7001);
        if (link == null || !java.awt.Desktop.isDesktopSupported()) {
            return;
        }
        try {
            java.awt.Desktop.getDesktop().browse(new java.net.URI(link.toString().trim()));
        } catch (Exception e) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
    }
    public void refresh(app.editor.toolstate.TextDocumentView a0) {
        a0.repaint();
    }
    public void setAudit(app.editor.toolstate.TextDocumentView a0, Object a1) {
        a0.setAttribute(AUDIT_KEY, a1);
    }
    /** The document's background: kept on the view; a colour is painted as the view's background. */
    public void setBackground(app.editor.toolstate.TextDocumentView a0, Object a1) {
        a0.setAttribute(BACKGROUND_KEY, a1);
        if (a1 instanceof java.awt.Color) {
            a0.setBackground((java.awt.Color) a1);
        }
        a0.repaint();
    }
    public void setTextBoxIndex(app.editor.toolstate.TextDocumentView a0, Object a1) {
        a0.setAttribute(TEXTBOX_INDEX_KEY, a1);
    }
    public void setTitle(app.editor.toolstate.TextDocumentView a0, String a1) {
        a0.setAttribute(TITLE_KEY, a1);
    }
}
