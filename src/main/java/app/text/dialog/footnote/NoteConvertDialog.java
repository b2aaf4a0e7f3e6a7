/*
 * Offers three note conversions for a FootnoteDialog owner as radio choices: all footnotes to
 * endnotes, all endnotes to footnotes, or swapping both. The mode passed in presets which choices
 * are enabled, and selected() tracks the user's pick. OK sends the mode to the CommandHandler with
 * 20 and 0 and reports a follow-up mode back to the owner. The constructor shows the dialog, so a
 * modal caller reads isConfirmed afterwards.
 */
package app.text.dialog.footnote;

import app.command.CommandHandler;
import app.ui.KeyNavDialog;
import app.ui.RadioIconButton;
import app.ui.RadioGroup;
import app.ui.PushButton;
import app.ui.SelectionListener;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NoteConvertDialog extends KeyNavDialog implements ActionListener, SelectionListener {
    private CommandHandler noteDocument;
    public int dialogWidth;
    public static final int DIALOG_HEIGHT = 88;
    /**
     * Shared across instances: it is passed to init with the fixed height and replaced by init's
     * result.
     */
    public static int lastHeight;
    private RadioIconButton toFootnoteCheck;
    private RadioIconButton toEndnoteCheck;
    private RadioIconButton swapCheck;
    private RadioGroup radioGroup;
    private int mode;
    private boolean confirmed;
    private FootnoteDialog parentDialog;

    /**
     * The owner must be a FootnoteDialog, because it is cast for the setConvertMode call-back.
     */
    public NoteConvertDialog(KeyNavDialog owner, boolean modal, int mode, CommandHandler handler) {
        super(owner, modal);
        this.parentDialog = (FootnoteDialog)owner;
        this.noteDocument = handler;
        this.mode = mode;
        this.setTitle("转换注释");
        this.buildDialog();
    }

    private void buildDialog() {
        this.buildControls();
        lastHeight = this.init(lastHeight, this.dialogWidth, 88);
        this.show();
    }

    private void buildControls() {
        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
        int textWidth = Math.max(Math.max(metrics.stringWidth("脚注全部转换成尾注(F)"), metrics.stringWidth("尾注全部转换成脚注(E)")), metrics.stringWidth("脚注和尾注相互转换(S)"));
        // The width fits the longest label plus 44 px and is at least 155 px.
        this.dialogWidth = Math.max(textWidth + 20 + 24, 155);
        this.altButton = new PushButton("取消");
        this.altButton.added(this.contentPanel, this.dialogWidth - 74, 66, this);
        this.defaultButton = new PushButton("确定");
        this.defaultButton.added(this.contentPanel, this.dialogWidth - 148 - 8, 66, this);
        this.defaultButton.addActionListener(this);
        this.toFootnoteCheck = new RadioIconButton("脚注全部转换成尾注(F)", false, 'f');
        this.toFootnoteCheck.placeIn(this.contentPanel, 0, 0);
        this.toEndnoteCheck = new RadioIconButton("尾注全部转换成脚注(E)", false, 'e');
        this.toEndnoteCheck.placeIn(this.contentPanel, 0, this.toFootnoteCheck.getY() + 20);
        this.swapCheck = new RadioIconButton("脚注和尾注相互转换(S)", false, 's');
        this.swapCheck.placeIn(this.contentPanel, 0, this.toEndnoteCheck.getY() + 20);
        this.radioGroup = new RadioGroup(new RadioIconButton[]{this.toFootnoteCheck, this.toEndnoteCheck, this.swapCheck}, this, this);
        // Mode -1 disables every choice. OK then only closes the dialog, though it still reports
        // confirmation.
        if (this.mode == -1) {
            this.toFootnoteCheck.setEnabled(false);
            this.toEndnoteCheck.setEnabled(false);
            this.swapCheck.setEnabled(false);
        }

        if (this.mode == 0) {
            this.toFootnoteCheck.setSelected(true);
            this.toEndnoteCheck.setEnabled(false);
            this.swapCheck.setEnabled(false);
        } else if (this.mode == 1) {
            this.toFootnoteCheck.setEnabled(false);
            this.toEndnoteCheck.setSelected(true);
            this.swapCheck.setEnabled(false);
        } else if (this.mode == 2) {
            this.toFootnoteCheck.setSelected(true);
            this.toEndnoteCheck.setEnabled(true);
            this.swapCheck.setEnabled(true);
            this.mode = 0;
        }

    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.defaultButton) {
            this.confirmed = true;
            if (this.mode != -1) {
                this.noteDocument.applyProperty(new Integer(this.mode), 20, 0);
                this.parentDialog.setConvertMode(this.mapMode(this.mode));
            }

            this.close();
        }

    }

    /**
     * Maps a finished conversion to the owner's next preset: 0 becomes 1, 1 becomes 0, and
     * anything else becomes 2. Example: after footnotes are converted to endnotes, the next dialog
     * opens with only the endnote-to-footnote choice.
     */
    private int mapMode(int mode) {
        if (mode == 0) {
            return 1;
        } else {
            return mode == 1 ? 0 : 2;
        }
    }

    /**
     * The group index becomes the mode sent on OK: 0, 1 or 2 in radio order.
     */
    public void selected(RadioGroup group, int mode) {
        if (this.radioGroup == group) {
            this.mode = mode;
        }

    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    @Override
    protected void extraAction() {
        this.defaultButton.removeActionListener(this);
        this.radioGroup.removeSelectionListener(this);
        this.toFootnoteCheck = null;
        this.toEndnoteCheck = null;
        this.swapCheck = null;
        this.parentDialog = null;
    }
}
