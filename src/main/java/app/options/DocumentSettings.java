package app.options;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The paragraph dialog (first-commit app.options.DocumentSettings), opened on the paragraph attributes of the selection.
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 2 (modId 0), as the pages would on OK.
 */
public class DocumentSettings extends app.ui.KeyNavDialog {

    private final java.util.List attributes;
    private final CommandHandler handler;
    private final boolean metric;

    public DocumentSettings(Frame owner, boolean modal, java.util.List attributes, CommandHandler handler, boolean metric) {
        super(owner, modal);
        this.attributes = attributes;
        this.handler = handler;
        this.metric = metric;
    }

    /** Hands the result to the handler (dialog id 2, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 2, 0);
    }

    public DocumentSettings(Frame owner, boolean modal, java.util.List attributes, CommandHandler handler) {
        this(owner, modal, attributes, handler, false);
    }

    public java.util.List getAttributes() {
        return attributes;
    }

    public boolean isMetric() {
        return metric;
    }

    /** True for the larger form of the dialog (its pages' preview sits lower); this form is the plain one. */
    private boolean extended;

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }
}
