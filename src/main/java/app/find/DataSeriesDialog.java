package app.find;

import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.Initializer;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fill series (TableEditMenu): fills each selected range from its first cell, along each row or
 * down each column, with a linear series (the step is added) or a growth series (the value is
 * multiplied by the step), or an auto fill (ColumnFill: the leading cells go on as a trend, or
 * through the name list they belong to, Options > custom lists). A stop value ends the series
 * before it passes that value.
 */
public class DataSeriesDialog extends KeyNavDialog implements ActionListener {
    private static int savedWindowState;

    private final IWorkbook book;

    /** 0 in rows (along each row), 1 in columns (down each column). */
    private final RadioGroup direction;

    /** 0 linear, 1 growth, 2 auto fill. */
    private final RadioGroup type;

    private final Initializer stepField = new Initializer();

    private final Initializer stopField = new Initializer();

    public static void showSeriesDialog(Frame owner, IWorkbook book, Object options) {
        if (book == null || book.getActiveSheet() == null) return;
        new DataSeriesDialog(owner, book);
    }

    public DataSeriesDialog(Frame owner, IWorkbook book) {
        super(owner, true);
        this.book = book;
        setTitle("序列");
        app.paste.CellRange first = book.getSelectedRanges() != null && book.getSelectedRanges().size() > 0
                && book.getSelectedRanges().get(0) instanceof app.paste.CellRange
                ? (app.paste.CellRange) book.getSelectedRanges().get(0) : null;
        // a range of more rows than columns is filled down its columns
        boolean down = first != null && first.getEndRow() - first.getStartRow() > first.getEndColumn() - first.getStartColumn();

        new GroupTitleLabel("序列产生在", 100).added(contentPanel, 0, 0);
        RadioIconButton rows = new RadioIconButton(" 行(R)", !down, 'R');
        rows.placeIn(contentPanel, 12, 20);
        RadioIconButton columns = new RadioIconButton(" 列(C)", down, 'C');
        columns.placeIn(contentPanel, 12, 40);
        direction = new RadioGroup(new RadioIconButton[] { rows, columns }, this, null);

        new GroupTitleLabel("类型", 100).added(contentPanel, 110, 0);
        RadioIconButton linear = new RadioIconButton(" 等差序列(L)", true, 'L');
        linear.placeIn(contentPanel, 122, 20);
        RadioIconButton growth = new RadioIconButton(" 等比序列(G)", false, 'G');
        growth.placeIn(contentPanel, 122, 40);
        RadioIconButton autoFill = new RadioIconButton(" 自动填充(F)", false, 'F');
        autoFill.placeIn(contentPanel, 122, 60);
        type = new RadioGroup(new RadioIconButton[] { linear, growth, autoFill }, this, null);

        stepField.setText("1");
        stepField.setPreferredSize(new Dimension(60, 20));
        stepField.attachLabeled(contentPanel, 0, 88, new MnemonicLabel("步长值(S):", 'S'), 70, this);
        stopField.setPreferredSize(new Dimension(60, 20));
        stopField.attachLabeled(contentPanel, 0, 114, new MnemonicLabel("终止值(O):", 'O'), 70, this);

        defaultButton = new PushButton("确定", contentPanel, 70, 144, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, 151, 144, this);
        savedWindowState = init(savedWindowState, 225, 166);
        show();
    }

    public void actionPerformed(ActionEvent event) {
        if (type.getSelectedIndex() == 2) {
            close();
            sheet.fill.ColumnFill.fill(book, false, direction.getSelectedIndex() == 1 ? sheet.fill.SimpleFill.DOWN
                    : sheet.fill.SimpleFill.RIGHT, 0, 0, 0, true);
            return;
        }
        double step;
        Double stop;
        try {
            step = Double.parseDouble(stepField.getText().trim());
            String stopText = stopField.getText().trim();
            stop = stopText.length() == 0 ? null : Double.valueOf(stopText);
        } catch (NumberFormatException e) {
            // a value that is no number keeps the dialog open
            stepField.requestFocus();
            return;
        }
        close();
        fill(direction.getSelectedIndex() == 1, type.getSelectedIndex() == 1, step, stop);
    }

    /** Fills each selected range from the first cell of each of its lines. */
    private void fill(boolean down, boolean growth, double step, Double stop) {
        emo.ss1.Sheet sheet = book.getActiveSheet();
        java.util.Vector ranges = book.getSelectedRanges();
        for (int i = 0, n = ranges == null ? 0 : ranges.size(); i < n; i++) {
            if (!(ranges.get(i) instanceof app.paste.CellRange)) continue;
            app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
            int r1 = Math.min(r.getStartRow(), r.getEndRow()), r2 = Math.max(r.getStartRow(), r.getEndRow());
            int c1 = Math.min(r.getStartColumn(), r.getEndColumn()), c2 = Math.max(r.getStartColumn(), r.getEndColumn());
            int lines = down ? c2 - c1 : r2 - r1;
            int count = down ? r2 - r1 : c2 - c1;
            for (int line = 0; line <= lines; line++) {
                int row = down ? r1 : r1 + line;
                int col = down ? c1 + line : c1;
                Object first = sheet.getCellValue(row, col);
                if (!(first instanceof Number)) continue;
                double v = ((Number) first).doubleValue();
                for (int k = 1; k <= count; k++) {
                    v = growth ? v * step : v + step;
                    if (stop != null && (step >= (growth ? 1 : 0) ? v > stop.doubleValue() : v < stop.doubleValue())) break;
                    if (down) sheet.setCellValue(r1 + k, col, Double.valueOf(v));
                    else sheet.setCellValue(row, c1 + k, Double.valueOf(v));
                }
            }
        }
    }
}
