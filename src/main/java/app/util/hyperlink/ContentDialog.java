package app.util.hyperlink;

import app.util.link.HyperlinkRecord;
import emo.doors.ChangeLog;
import office.graphics.hyperlink.HyperlinkDialog;

import java.awt.Frame;

/**
 * The hyperlink dialog opened on a page of its own (kind 2: a place in this document) for the
 * presentation's action settings (app.presentdialog.ContentSelector): what the user chose, kept as set.
 * STAND-IN like HyperlinkDialog: its controls are not in this tree, so nothing is chosen until a
 * page sets it.
 */
public class ContentDialog extends HyperlinkDialog {

    private HyperlinkRecord hyperlink;
    private boolean selected;
    private boolean ok;
    private boolean rangeOnly;

    public ContentDialog(Frame owner, boolean modal, int kind, HyperlinkRecord link, ChangeLog log, String text, boolean editText) {
        super(owner, modal, kind, link, log, text, editText);
        this.hyperlink = link;
    }

    public HyperlinkRecord getHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(HyperlinkRecord hyperlink) {
        this.hyperlink = hyperlink;
        this.selected = hyperlink != null;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isOK() {
        return ok;
    }

    public void setOK(boolean ok) {
        this.ok = ok;
    }

    public boolean isRangeOnly() {
        return rangeOnly;
    }

    public void setRangeOnly(boolean rangeOnly) {
        this.rangeOnly = rangeOnly;
    }
}
