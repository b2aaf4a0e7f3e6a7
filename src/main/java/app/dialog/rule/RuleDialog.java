package app.dialog.rule;

import app.api.doc.command.CommandHandler;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The paragraph indent and tab dialog (ruler settings).
 * STAND-IN: the dialog's pages are not in this tree. It keeps what it was opened with, and accept
 * hands a result to the handler as dialog id 8 (modId 0), as the pages would on OK.
 */
public class RuleDialog extends JDialog {

    private final Object attributes;
    private final CommandHandler handler;

    public RuleDialog(Frame owner, boolean modal, Object attributes, CommandHandler handler) {
        super(owner, modal);
        this.attributes = attributes;
        this.handler = handler;
    }

    public Object getAttributes() {
        return attributes;
    }

    /** Hands the result to the handler (dialog id 8, modId 0) and closes the dialog. */
    public Object accept(Object value) {
        dispose();
        return handler == null ? null : handler.execute(value, 8, 0);
    }

    /** The settings for a horizontal ruler step (type 1 to 3). */
    public static RuleSettings createHorizontalSettings(float leftGap, float firstIndent, float firstSpacing, float rightGap,
            float leftIndent, float leftSpacing, int type, int formatType, float defaultTab, float tabSize, int textDirection,
            boolean rotate) {
        return new RuleSettings(leftGap, firstIndent, firstSpacing, rightGap, leftIndent, leftSpacing, type, formatType,
                defaultTab, tabSize, textDirection, rotate);
    }

    /** The settings for a vertical ruler step; hanging is true for a first-line (hanging) indent. */
    public static RuleSettings createVerticalSettings(float leftGap, float firstIndent, float firstSpacing, float rightGap,
            float leftIndent, float leftSpacing, int formatType, float defaultTab, float tabSize, int textDirection,
            boolean rotate, boolean hanging) {
        RuleSettings settings = new RuleSettings(leftGap, firstIndent, firstSpacing, rightGap, leftIndent, leftSpacing, 0,
                formatType, defaultTab, tabSize, textDirection, rotate);
        settings.setHanging(hanging);
        return settings;
    }
}
