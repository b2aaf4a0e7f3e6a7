package app.dialog.style;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The font/border style dialog (cell or text border style).
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler under the dialog id it was opened with (modId 0), as the pages would on OK.
 */
public class FormatDialog extends JDialog {

    private static int initialTab;

    private final app.solid.image.style.BorderStyle style;
    private final int id;
    private final CommandHandler handler;
    private final boolean single;
    private final int tab;

    public FormatDialog(Frame owner, boolean modal, app.solid.image.style.BorderStyle style, int id, CommandHandler handler, boolean single) {
        super(owner, modal);
        this.style = style;
        this.id = id;
        this.handler = handler;
        this.single = single;
        this.tab = initialTab;
        initialTab = 0;
    }

    // R4A: form used by the chart text editor (ChartMenuHandler): the textOnly flag and the chart part
    // being edited are kept for the pages (not in this tree).
    private boolean textOnly;
    private int part = -1;

    public FormatDialog(Frame owner, boolean modal, app.solid.image.style.BorderStyle style, int id, app.command.CommandHandler handler, boolean single, boolean textOnly, int part) {
        // the chart handler takes the result through applyProperty (value, dialog id, 0)
        this(owner, modal, style, id, handler == null ? null : (CommandHandler) (value, dialogId, modId) -> handler.applyProperty(value, dialogId, modId), single);
        this.textOnly = textOnly;
        this.part = part;
    }

    /** The form used by the shape format command (FormatMenuHandler, root object of the drawing). */
    public FormatDialog(Frame owner, boolean modal, app.solid.image.style.BorderStyle style, int id, app.command.CommandHandler handler, boolean single) {
        this(owner, modal, style, id, handler, single, false, -1);
    }

    public int getPart() { return part; }
    public boolean isTextOnly() { return textOnly; }

    /** Hands the result to the handler (its dialog id, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, id, 0);
    }

    /** The tab the next dialog opens on (used once). */
    public static void setInitialTab(int tab) {
        initialTab = tab;
    }

    public int getTab() {
        return tab;
    }

    public app.solid.image.style.BorderStyle getStyle() {
        return style;
    }

    public boolean isSingle() {
        return single;
    }
}
