package app.sheet.dialog;

import app.data.cell.source.TableDialogResultHandler;
import app.table.dialog.TableOptionsDialog;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Table properties of the text table at the caret: its options button opens the table options dialog
 * (default cell margins, spacing, automatic fitting), which hands its result to the receiver (66).
 */
public class TablePropertiesDialog extends KeyNavDialog implements ActionListener {

    private static int savedState;
    private final TableDialogResultHandler receiver;
    private final Vector options;
    private final PushButton optionsButton;

    /** options: what the table options dialog starts from (TableDialogHelper.getOptionItems). */
    public TablePropertiesDialog(Frame owner, Vector options, TableDialogResultHandler receiver) {
        super(owner, true);
        this.receiver = receiver;
        this.options = options;
        setTitle("表格属性");
        int width = 240;
        new GroupTitleLabel("表格", width).added(contentPanel, 0, 0);
        optionsButton = new PushButton("选项(O)...", 'O', contentPanel, width - 90, 24, 90, this);
        optionsButton.addActionListener(this);
        optionsButton.setEnabled(options != null);
        defaultButton = new PushButton("确定", contentPanel, width - 155, 60, this);
        altButton = new PushButton("取消", contentPanel, width - 74, 60, this);
        defaultButton.addActionListener(this);
        savedState = init(savedState, width, 82);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == optionsButton) {
            new TableOptionsDialog(this, true, options, receiver).show();
        } else if (e.getSource() == defaultButton) {
            close();
        }
    }
}
