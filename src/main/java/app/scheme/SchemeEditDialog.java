/*
 * Lets the user add or edit one scenario of the active sheet from the scenario manager. The
 * constructor fills the fields from the manager's selected scenario, or from the book's selection
 * for a new one. OK runs apply, which checks the name and the changing-cell text through
 * parseCells, asks for the cell values in a second dialog, writes them into a Scheme and hands it
 * to the manager. Both OK and Cancel end in close, which disposes this dialog and shows the
 * manager again.
 */
package app.scheme;

import app.editor.IWorkbook;
import app.link.area.Scheme;
import app.link.area.SchemeCell;
import app.sheet.api.SchemeStore;
import app.system.MessageDialog;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Add or edit a scenario (lost class, written from SchemeManager's use): name, changing cells
 * (references such as A1,B2:B4), comment, prevent changes / hide; OK asks the values of the
 * changing cells, stores the scenario on the sheet and goes back to the scenario manager.
 */
public class SchemeEditDialog extends JDialog {

    private final SchemeManager manager;
    private final IWorkbook workbook;
    private final boolean edit;
    /**
     * Null when adding; otherwise this is the scenario that apply updates in place instead of
     * creating a new one.
     */
    private final Scheme scheme;
    private final JTextField nameField = new JTextField(24);
    private final JTextField cellsField = new JTextField(24);
    private final JTextArea commentArea = new JTextArea(3, 24);
    private final JCheckBox lockedBox = new JCheckBox("防止更改(P)");
    private final JCheckBox hiddenBox = new JCheckBox("隐藏(D)");

    public SchemeEditDialog(Frame parent, SchemeManager manager, IWorkbook wb, String title, boolean edit) {
        super(parent, title, true);
        this.manager = manager;
        this.workbook = wb;
        int sel = manager.getSelectedIndex();
        // Editing needs a selected row: with edit true but a selected index below 0, the dialog
        // works as an add.
        this.edit = edit && sel >= 0;
        this.scheme = this.edit ? manager.getScheme(sel) : null;
        Sheet sheet = wb.getActiveSheet();
        if (scheme != null) {
            nameField.setText(scheme.getName());
            // Any dollar signs are removed for display; parseCells ignores them too.
            cellsField.setText(scheme.getChangingCellsText(false).replace("$", ""));
            commentArea.setText(scheme.getComment());
            lockedBox.setSelected(scheme.isLocked());
            hiddenBox.setSelected(scheme.isHidden());
        } else {
            cellsField.setText(selectionText(wb));
            commentArea.setText("创建者 " + System.getProperty("user.name", ""));
            // A new scenario starts with the prevent-changes box checked and the hide box clear.
            lockedBox.setSelected(true);
        }
        JPanel fields = new JPanel(new GridLayout(4, 1));
        fields.add(new JLabel("方案名(N):"));
        fields.add(nameField);
        fields.add(new JLabel("可变单元格(C):"));
        fields.add(cellsField);
        JPanel middle = new JPanel(new BorderLayout());
        middle.add(new JLabel("备注(O):"), BorderLayout.NORTH);
        middle.add(new JScrollPane(commentArea), BorderLayout.CENTER);
        JPanel protect = new JPanel(new GridLayout(1, 2));
        protect.setBorder(BorderFactory.createTitledBorder("保护"));
        protect.add(lockedBox);
        protect.add(hiddenBox);
        middle.add(protect, BorderLayout.SOUTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        buttons.add(ok);
        buttons.add(cancel);
        ok.addActionListener(e -> apply(sheet));
        cancel.addActionListener(e -> close());
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.NORTH);
        content.add(middle, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(parent);
    }

    /** The selected ranges of the book as references (A1:B2,C3). */
    private static String selectionText(IWorkbook wb) {
        Vector ranges = wb.getSelectedRanges();
        StringBuilder sb = new StringBuilder();
        // A null selection list gives an empty string, and entries that are not a CellRange are
        // skipped.
        for (int i = 0; ranges != null && i < ranges.size(); i++) {
            if (!(ranges.get(i) instanceof app.paste.CellRange)) {
                continue;
            }
            app.paste.CellRange r = (app.paste.CellRange) ranges.get(i);
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Width and height are last minus first plus one, so a range over columns 0 to 1 and
            // row 0 alone is passed as 2 columns by 1 row.
            sb.append(app.sheet.util.SheetUtil.formatReference(0, 0, r.getFirstCol(), r.getFirstRow(),
                    r.getLastCol() - r.getFirstCol() + 1, r.getLastRow() - r.getFirstRow() + 1, false, false));
        }
        return sb.toString();
    }

    /** The cells {row, column} of references such as A1, $B$2, C3:D5 joined by commas; null when one is not a reference. */
    static List<int[]> parseCells(String text) {
        return parseCells(text, Integer.MAX_VALUE);
    }

    /** As parseCells(text), stopping once past max cells. */
    static List<int[]> parseCells(String text, int max) {
        List<int[]> out = new ArrayList<int[]>();
        // Dollar signs are removed before splitting on commas or semicolons, so $A$1;B2 reads as
        // A1 and B2. Blank parts, such as those from a trailing comma, are skipped, and empty text
        // yields an empty list.
        for (String part : text.replace("$", "").split("[,;]")) {
            String p = part.trim();
            if (p.length() == 0) {
                continue;
            }
            int bang = p.lastIndexOf('!');
            // Anything up to the last exclamation mark is dropped as a sheet prefix; the cells are
            // not tied to that sheet.
            if (bang >= 0) {
                p = p.substring(bang + 1);
            }
            String[] ends = p.split(":");
            int[] a = parseCell(ends[0]);
            int[] b = ends.length > 1 ? parseCell(ends[1]) : a;
            // A third end such as A1:B2:C3, or any end that is not a cell, rejects the whole text.
            if (a == null || b == null || ends.length > 2) {
                return null;
            }
            // Min and max let a range be given in either order: B3:A1 gives the same six cells as
            // A1:B3, row by row.
            for (int r = Math.min(a[0], b[0]); r <= Math.max(a[0], b[0]); r++) {
                for (int c = Math.min(a[1], b[1]); c <= Math.max(a[1], b[1]); c++) {
                    out.add(new int[] {r, c});
                    // The loop stops at max + 1 cells so a caller can tell the limit was passed:
                    // with max 32, C1:C40 returns 33 cells, not 40.
                    if (out.size() > max) {
                        return out;
                    }
                }
            }
        }
        return out;
    }

    private static int[] parseCell(String ref) {
        String s = ref.trim().toUpperCase();
        int i = 0;
        int col = 0;
        // The letters build the column in base 26, with A as 1. For example, XFD is 24*676 + 6*26
        // + 4 = 16384, the highest column accepted.
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
            col = col * 26 + (s.charAt(i) - 'A' + 1);
            i++;
        }
        // No leading letter (1A) or no digits after the letters (AB) means the text is no
        // reference.
        if (i == 0 || i == s.length()) {
            return null;
        }
        try {
            int row = Integer.parseInt(s.substring(i));
            // Returns zero-based {row, column}, so B3 gives {2, 1}. Row 0, rows above 1048576 and
            // columns above 16384 give null.
            return row < 1 || col > 16384 || row > 1048576 ? null : new int[] {row - 1, col - 1};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void apply(Sheet sheet) {
        String name = nameField.getText().trim();
        // An empty name, or one that isNameTaken reports for this name and the scenario being
        // edited, shows message w10779 and keeps the dialog open.
        if (name.length() == 0 || manager.isNameTaken(name, scheme)) {
            MessageDialog.showMessage(this, "w10779");
            nameField.requestFocus();
            return;
        }
        List<int[]> cells = parseCells(cellsField.getText(), 32);
        // With max 32, parseCells returns at most 33 cells, so the size test catches more than 32
        // changing cells. Null covers text that is not a reference.
        if (cells == null || cells.isEmpty() || cells.size() > 32) {
            MessageDialog.showMessage(this, "w10780");
            cellsField.requestFocus();
            return;
        }
        // the values of the changing cells: the scenario's own when it has the cell, else the sheet's
        JPanel valuePanel = new JPanel(new GridLayout(cells.size(), 2, 4, 2));
        JTextField[] valueFields = new JTextField[cells.size()];
        for (int i = 0; i < cells.size(); i++) {
            int[] rc = cells.get(i);
            Object value = sheet.getCellValue(rc[0], rc[1]);
            if (scheme != null) {
                // There is no break, so if the scenario lists a cell twice, the last matching
                // entry's value is shown.
                for (Object o : scheme.getCells()) {
                    SchemeCell sc = (SchemeCell) o;
                    if (sc.getRow() == rc[0] && sc.getColumn() == rc[1]) {
                        value = sc.getValue();
                    }
                }
            }
            valueFields[i] = new JTextField(value == null ? "" : value.toString(), 12);
            valuePanel.add(new JLabel(app.sheet.util.SheetUtil.formatReference(0, 0, rc[1], rc[0], 1, 1, true, false)));
            valuePanel.add(valueFields[i]);
        }
        int answer = JOptionPane.showConfirmDialog(this, new JScrollPane(valuePanel), "方案变量值",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Closing or cancelling the value dialog returns to this dialog with nothing stored.
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }
        Vector schemeCells = new Vector();
        for (int i = 0; i < cells.size(); i++) {
            int[] rc = cells.get(i);
            String text = valueFields[i].getText();
            Object value = sheet.parseValue(text, rc[0], rc[1]);
            schemeCells.add(new SchemeCell(workbook, sheet.getSheetId(), rc[0], rc[1], value));
        }
        // A new scenario takes its id from manager.nextFreeId; an edited one keeps its own and
        // only gets the name set again.
        Scheme target = scheme != null ? scheme : new Scheme(workbook, sheet.getSheetId(), manager.nextFreeId(), name);
        target.setName(name);
        target.setComment(commentArea.getText());
        target.setCells(schemeCells);
        target.setLocked(lockedBox.isSelected());
        target.setHidden(hiddenBox.isSelected());
        // An edited scenario is stored again with SchemeStore.register. A new one goes through
        // addScheme, and refreshState runs only when that returns true.
        if (scheme != null) {
            SchemeStore.register(workbook, sheet, target);
            manager.updateSchemeName(target);
        } else if (manager.addScheme(target, name)) {
            manager.refreshState();
        }
        // The book is marked modified on both branches, even when addScheme returned false.
        workbook.setModified();
        close();
    }

    private void close() {
        dispose();
        manager.setVisible(true);
    }
}
