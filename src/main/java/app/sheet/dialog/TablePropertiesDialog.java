package app.sheet.dialog;

import app.data.cell.source.DataSource;
import app.image.ImageSize;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Table properties of a text table: its columns and rows. On OK the size goes back as type 36.
 */
public class TablePropertiesDialog extends JDialog {

    private final DataSource receiver;
    private final JSpinner columns;
    private final JSpinner rows;
    private ImageSize result;

    public TablePropertiesDialog(Frame owner, ImageSize size, DataSource receiver) {
        super(owner, "表格属性", true);
        this.receiver = receiver;
        columns = new JSpinner(new SpinnerNumberModel(Math.max(1, size == null ? 5 : size.getColumns()), 1, 63, 1));
        rows = new JSpinner(new SpinnerNumberModel(Math.max(1, size == null ? 2 : size.getRows()), 1, 32767, 1));
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
        fields.add(new JLabel("列数(C):"));
        fields.add(columns);
        fields.add(new JLabel("行数(R):"));
        fields.add(rows);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void accept() {
        result = new ImageSize(((Number) columns.getValue()).intValue(), ((Number) rows.getValue()).intValue());
        dispose();
        if (receiver != null) {
            receiver.execute(result, 36, 0);
        }
    }

    public ImageSize getResult() {
        return result;
    }
}
