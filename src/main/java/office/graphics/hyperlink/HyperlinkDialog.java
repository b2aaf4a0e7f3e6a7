package office.graphics.hyperlink;

import java.awt.Frame;
import java.util.List;

import javax.swing.JDialog;

/**
 * The hyperlink dialog: kind, the link being edited (null for a new one), the change log of the text and its display text.
 * STAND-IN: the dialog's own page (its controls) is not in this tree; it keeps what it is opened
 * with (getValues) and the listener it answers (getListener).
 */
public class HyperlinkDialog extends JDialog {

    private Object values;
    private office.core.doc.editor.DialogListener listener;

    private int kind;
    private Object link;
    private emo.doors.ChangeLog changeLog;
    private String text;

    public HyperlinkDialog(Frame owner, boolean modal, int kind, Object link, emo.doors.ChangeLog changeLog, String text, boolean editText) {
        super(owner, modal);
        this.kind = kind;
        this.link = link;
        this.changeLog = changeLog;
        this.text = text;
        this.values = new Object[] {Integer.valueOf(kind), link, text, Boolean.valueOf(editText)};
    }

    public int getKind() {
        return kind;
    }

    public Object getLink() {
        return link;
    }

    public emo.doors.ChangeLog getChangeLog() {
        return changeLog;
    }

    public String getText() {
        return text;
    }


    /** What the dialog was opened with. */
    public Object getValues() {
        return values;
    }

    /** Who receives what the dialog applies. */
    public office.core.doc.editor.DialogListener getListener() {
        return listener;
    }
}
