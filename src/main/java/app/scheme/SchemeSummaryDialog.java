/*
 * Builds a summary sheet of all the manager's scenarios. summarize parses the result cells and
 * gathers the changing cells of every scenario. It then fills a grid whose first column holds the
 * current values and each further column one scenario, and writes that grid to a newly appended
 * sheet. To read results under each scenario, it passes a snapshot of the current changing-cell
 * values and then the scenario to SchemeManager.clearSchemeCells, and passes the snapshot once
 * more at the end.
 */
package app.scheme;

import app.editor.IWorkbook;
import app.link.area.Scheme;
import app.link.area.SchemeCell;
import app.system.MessageDialog;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Scenario summary (lost class, written from SchemeManager's use): writes a new sheet listing, for
 * every scenario of the active sheet, the values of its changing cells and, computed with each
 * scenario shown, the result cells; the sheet's own values are restored afterwards.
 */
public class SchemeSummaryDialog extends JDialog {

    private final SchemeManager manager;
    private final IWorkbook workbook;
    private final JTextField resultField = new JTextField(20);

    public SchemeSummaryDialog(Frame parent, SchemeManager manager, IWorkbook wb) {
        super(parent, "方案摘要", true);
        this.manager = manager;
        this.workbook = wb;
        JPanel fields = new JPanel(new GridLayout(2, 1));
        fields.add(new JLabel("结果单元格(R):"));
        fields.add(resultField);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        buttons.add(ok);
        buttons.add(cancel);
        ok.addActionListener(e -> summarize());
        cancel.addActionListener(e -> close());
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(parent);
    }

    private void summarize() {
        Sheet sheet = workbook.getActiveSheet();
        // A blank result field means no result rows; text that is not a reference gives null and
        // shows message w10780.
        List<int[]> results = resultField.getText().trim().length() == 0 ? new java.util.ArrayList<int[]>()
                : SchemeEditDialog.parseCells(resultField.getText());
        if (results == null) {
            MessageDialog.showMessage(this, "w10780");
            return;
        }
        Vector schemes = manager.getSchemes();
        // the changing cells of all scenarios, in first-seen order
        Vector<int[]> changing = new Vector<int[]>();
        // Duplicates are found by a linear scan, so a cell shared by several scenarios gets a
        // single row.
        for (Object o : schemes) {
            for (Object c : ((Scheme) o).getCells()) {
                SchemeCell sc = (SchemeCell) c;
                boolean seen = false;
                for (int[] rc : changing) {
                    seen |= rc[0] == sc.getRow() && rc[1] == sc.getColumn();
                }
                if (!seen) {
                    changing.add(new int[] {sc.getRow(), sc.getColumn()});
                }
            }
        }
        // There is one row per changing cell, then one per result cell. Column 0 holds the current
        // value and column s + 1 holds scenario s.
        int rows = changing.size() + results.size();
        Object[][] grid = new Object[rows][schemes.size() + 1];
        for (int r = 0; r < changing.size(); r++) {
            grid[r][0] = sheet.getCellValue(changing.get(r)[0], changing.get(r)[1]);
        }
        for (int r = 0; r < results.size(); r++) {
            grid[changing.size() + r][0] = sheet.getCellValue(results.get(r)[0], results.get(r)[1]);
        }
        // each scenario shown in turn (no undo), its results read, then the sheet's values put back
        Object[] saved = new Object[changing.size()];
        for (int r = 0; r < changing.size(); r++) {
            saved[r] = sheet.getCellValue(changing.get(r)[0], changing.get(r)[1]);
        }
        Vector restore = new Vector();
        for (int r = 0; r < changing.size(); r++) {
            restore.add(new SchemeCell(workbook, sheet.getSheetId(), changing.get(r)[0], changing.get(r)[1], saved[r]));
        }
        // This snapshot scenario has id -1 and an empty name and only carries the saved values; it
        // is never added to the manager.
        Scheme current = new Scheme(workbook, sheet.getSheetId(), -1, "");
        current.setCells(restore);
        for (int s = 0; s < schemes.size(); s++) {
            Scheme scheme = (Scheme) schemes.get(s);
            // The snapshot is passed before each scenario, so every scenario starts from the saved
            // values rather than from the previous scenario's.
            SchemeManager.clearSchemeCells(workbook, sheet, current);
            SchemeManager.clearSchemeCells(workbook, sheet, scheme);
            for (int r = 0; r < changing.size(); r++) {
                // Changing-cell values come from the scenario itself through valueIn, or null
                // where it lacks the cell; results are read back from the sheet.
                grid[r][s + 1] = valueIn(scheme, changing.get(r));
            }
            for (int r = 0; r < results.size(); r++) {
                grid[changing.size() + r][s + 1] = sheet.getCellValue(results.get(r)[0], results.get(r)[1]);
            }
        }
        // The final pass with the snapshot leaves the changing cells at their saved values.
        SchemeManager.clearSchemeCells(workbook, sheet, current);

        Sheet out = workbook.appendSheet();
        // If appendSheet gives null, nothing is written and the book is not marked modified.
        if (out != null) {
            workbook.setSheetName(out, "方案摘要");
            out.setCellValue(0, 1, "方案摘要");
            out.setCellValue(1, 3, "当前值:");
            for (int s = 0; s < schemes.size(); s++) {
                out.setCellValue(1, 4 + s, ((Scheme) schemes.get(s)).getName());
            }
            out.setCellValue(2, 1, "可变单元格:");
            int row = 3;
            // For example, with two changing cells and one result, rows 3 and 4 hold the changing
            // cells, row 5 the result label and row 6 the result. Column 2 holds the reference,
            // column 3 the current value, and column 4 onward one scenario each.
            for (int r = 0; r < rows; r++) {
                // With no changing cells this is true at r = 0, so the result label comes straight
                // after the changing-cell label.
                if (r == changing.size()) {
                    out.setCellValue(row++, 1, "结果单元格:");
                }
                int[] rc = r < changing.size() ? changing.get(r) : results.get(r - changing.size());
                out.setCellValue(row, 2, app.sheet.util.SheetUtil.formatReference(0, 0, rc[1], rc[0], 1, 1, true, false));
                for (int c = 0; c < grid[r].length; c++) {
                    out.setCellValue(row, 3 + c, grid[r][c]);
                }
                row++;
            }
            workbook.setModified();
        }
        // Ends with dispose alone; unlike close, it does not call manager.setVisible.
        dispose();
    }

    private static Object valueIn(Scheme scheme, int[] rc) {
        for (Object o : scheme.getCells()) {
            SchemeCell sc = (SchemeCell) o;
            if (sc.getRow() == rc[0] && sc.getColumn() == rc[1]) {
                return sc.getValue();
            }
        }
        // Null when the scenario does not hold the cell, and that null is what the grid gets for
        // it.
        return null;
    }

    private void close() {
        dispose();
        manager.setVisible(true);
    }
}
