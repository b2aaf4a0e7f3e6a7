/*
 * Connects the format dialog to the AppSystem's default font. createState builds FormatAttributes
 * seeded from the layout helper's default size and name. setFormat, restoreState and applyFormat
 * write a chosen size and name back. While the system is busy they also update ColumnFontDefaults.
 */
package emo.system.options;

import app.editor.PersistenceHandler;
import app.sheet.util.DialogFactory;
import app.solid.image.FormatAttributes;
import app.style2.layout.ColumnFontDefaults;
import app.ui.KeyNavDialog;

import app.system.AppSystem;

import java.awt.Dialog;

public class FormatDialogHelper implements PersistenceHandler {

    private AppSystem owner;
    private FormatAttributes format;
    private int pointSize;
    private String fontName;

    public FormatDialogHelper(AppSystem as) {
        this.owner = as;
    }

    public void setFormat(FormatAttributes format) {
        applyFormat(owner, format);
    }

    public void showFormatDialog(Dialog p) {
        // The dialog is built by class name with this helper as its persistence handler, so its
        // state calls come back here.
        KeyNavDialog fd = (KeyNavDialog) DialogFactory.create("emo.ss.dialog.format.f", p, owner.getDoorManager().getActiveDocument(), this, 2);
        fd.show();
    }

    public FormatAttributes createState(AppSystem as) {
        // the format dialog asks without a system (it has none): the helper's own
        as = as == null ? owner : as;
        format = new FormatAttributes(as);
        pointSize = as.getLayoutHelper().getDefaultFontSize();
        fontName = as.getLayoutHelper().getDefaultFontName();
        format.setFontSize(pointSize);
        format.setFontName(fontName);

        return format;
    }

    public void restoreState(AppSystem as, FormatAttributes formatObj) { applyFormat(as == null ? owner : as, formatObj); }

    public void applyFormat(AppSystem as, FormatAttributes formatObj) {
        // A null format leaves the defaults and the cached size and name unchanged.
        if (formatObj == null)
            return;
        fontName = formatObj.getFontName();
        pointSize = formatObj.getFontSize();
        as.getLayoutHelper().setDefaultFont(pointSize, fontName);
        // The column font defaults change only while the system is busy.
        if (as.isBusy())
            ColumnFontDefaults.applyDefaultFont(pointSize, fontName);

    }

    public void clear() {
        format = null;
    }
}
