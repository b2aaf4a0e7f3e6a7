/*
 * Copies every scenario of another sheet of the book into the active sheet. The constructor lists
 * each non-null sheet except the active one, keeping sheets and the list rows at the same index.
 * Selecting a row shows how many scenario ids that sheet holds, and OK runs merge, which builds a
 * renamed copy of each scenario under a fresh id and hands it to the manager. findMaxSchemeId
 * scans the same per-sheet id arrays across a document's book.
 */
package app.scheme;

import app.editor.IWorkbook;
import app.link.area.Scheme;
import app.link.area.SchemeCell;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Merge scenarios (lost class, written from SchemeManager's use): copies the scenarios of another
 * sheet of the book into the active sheet under new ids, then goes back to the manager.
 */
public class SchemeMergeDialog extends JDialog {

    private final SchemeManager manager;
    private final IWorkbook workbook;
    /**
     * Parallel to the list model: row i of sheetList is sheets.get(i).
     */
    private final Vector sheets = new Vector();
    private final JList<String> sheetList;
    private final JLabel countLabel = new JLabel(" ");

    public SchemeMergeDialog(Frame parent, SchemeManager manager, IWorkbook wb) {
        super(parent, "合并方案", true);
        this.manager = manager;
        this.workbook = wb;
        DefaultListModel<String> model = new DefaultListModel<String>();
        Sheet active = wb.getActiveSheet();
        for (int i = 0; i < wb.getSheetCount(); i++) {
            Sheet s = wb.getSheet(i);
            if (s != null && s != active) {
                sheets.add(s);
                model.addElement(s.getName());
            }
        }
        sheetList = new JList<String>(model);
        sheetList.addListSelectionListener(e -> {
            // With no row selected, the count shows 0.
            int n = sheetList.getSelectedIndex() < 0 ? 0 : codesOf(workbook, (Sheet) sheets.get(sheetList.getSelectedIndex())).length;
            countLabel.setText("源工作表上有 " + n + " 个方案。");
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        buttons.add(ok);
        buttons.add(cancel);
        ok.addActionListener(e -> merge());
        cancel.addActionListener(e -> close());
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JLabel("工作表(E):"), BorderLayout.NORTH);
        content.add(new JScrollPane(sheetList), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(countLabel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        setSize(300, 300);
        setLocationRelativeTo(parent);
    }

    private static int[] codesOf(IWorkbook wb, Sheet sheet) {
        Object codes = wb.getSheetAttribute(sheet.getSheetId(), 210, 11);
        // Anything other than an int array, including a missing attribute, counts as no scenarios.
        return codes instanceof int[] ? (int[]) codes : new int[0];
    }

    /**
     * The highest scenario id used in the book of the document: on the sheet with the index, or
     * on every sheet when allSheets.
     */
    public static int findMaxSchemeId(AppDocument doc, int bookId, int sheetIndex, boolean allSheets) {
        // Returns 0 when there is no document, no workbook, or no ids on the scanned sheets.
        IWorkbook wb = doc == null ? null : doc.getWorkbook();
        int max = 0;
        if (wb == null) {
            return max;
        }
        for (int i = 0; i < wb.getSheetCount(); i++) {
            // When allSheets is true, sheetIndex is ignored. Otherwise only that one index is
            // read, and an index out of range finds nothing and gives 0.
            if (!allSheets && i != sheetIndex) {
                continue;
            }
            Sheet s = wb.getSheet(i);
            if (s == null) {
                continue;
            }
            for (int code : codesOf(wb, s)) {
                max = Math.max(max, code);
            }
        }
        return max;
    }

    private void merge() {
        int sel = sheetList.getSelectedIndex();
        // With no row selected, nothing is copied and the dialog just closes.
        if (sel >= 0) {
            Sheet source = (Sheet) sheets.get(sel);
            Sheet target = workbook.getActiveSheet();
            for (int code : codesOf(workbook, source)) {
                Scheme from = new Scheme(workbook, source.getSheetId(), code);
                String name = from.getName();
                // a name the active sheet has already gets the source sheet's name and a number
                for (int n = 2; manager.isNameTaken(name, null); n++) {
                    name = from.getName() + " " + source.getName() + " " + n;
                }
                // Each copy gets a fresh id from nextFreeId; the source's id is not reused.
                Scheme copy = new Scheme(workbook, target.getSheetId(), manager.nextFreeId(), name);
                copy.setComment(from.getComment());
                copy.setHidden(from.isHidden());
                copy.setLocked(from.isLocked());
                Vector cells = new Vector();
                for (Object o : from.getCells()) {
                    SchemeCell c = (SchemeCell) o;
                    // Each cell is rebuilt with the active sheet's id, keeping its row, column and
                    // value, so the copy shares no SchemeCell objects with the source.
                    cells.add(new SchemeCell(workbook, target.getSheetId(), c.getRow(), c.getColumn(), c.getValue()));
                }
                copy.setCells(cells);
                // refreshState runs once for each scenario the manager accepts.
                if (manager.addScheme(copy, name)) {
                    manager.refreshState();
                }
            }
            // The book is marked modified once after the loop, even when the source sheet had no
            // scenarios.
            workbook.setModified();
        }
        close();
    }

    private void close() {
        dispose();
        manager.setVisible(true);
    }
}
