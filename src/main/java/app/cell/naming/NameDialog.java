/*
 * Lets the user define, add and delete workbook names. The constructor loads the names from
 * DefinedNameManager into three parallel vectors kept in reverse-sorted order, builds the controls
 * and prefills the name field from the active cell or a neighbour. actionPerformed validates the
 * name and reference, records them through the manager and then either closes or re-sorts and
 * reselects the new entry. deleteSelected removes the chosen entry from the vectors and the
 * manager inside one CompoundEdit. List selection drives valueChanged, which copies the entry back
 * into the fields.
 */
package app.cell.naming;

import app.autofill.DefinedNameManager;
import app.calc.Recalc;
import app.dataimport.ui.AutoFilter;
import app.door.check.SheetReference;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.util.RangeParser;
import app.sheet.util.SheetUtil;
import app.util.value.ValueWrapper;
import app.solid.image.CellStyle;
import app.ui.PushButton;
import app.ui.FormulaField;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for defining, editing and deleting cell names
 */
public class NameDialog extends KeyNavDialog implements ActionListener,
        ListSelectionListener, FocusListener {
    /**
     * Kept across dialogs: init receives the previous value, and its result is stored back here.
     */
    private static int windowId = 0;

    /**
     * When true, the next focusGained reloads the fields from the list selection. It is set after
     * a delete and whenever the name field is empty.
     */
    private boolean needsRefresh;

    private InputField nameField;

    private SearchableList nameList;

    private FormulaField referenceField;

    private PushButton okButton, addButton, deleteButton;
    private String initialRef;
    /**
     * Parallel vectors: [0] holds the names (String or String[]), [1] their reference text, and
     * [2] Integer positions in the manager's name vectors, with -1 for an entry that cannot be
     * deleted. They are stored in reverse of sorted order, so list row i maps to position size - i
     * - 1.
     */
    Vector[] entries = new Vector[] { new Vector(), new Vector(),
            new Vector() };

    private IWorkbook host;
    private ListModel listModel = new ReversedListModel(this);
    /**
     * Set after a successful add or delete; close recalculates only when it is true.
     */
    private boolean confirmed;
    /**
     * Sorted position of the entry last matched by sortEntries, or -1 after loadEntries.
     */
    private static int matchIndex;
    /**
     * Set on add and on every Delete press, even when nothing was removed.
     */
    public boolean dirty;

    public NameDialog(Frame parent, IWorkbook host) {
        super(parent, true);

        this.host = host;
        setTitle("定义名称");

        // Entries must be loaded before buildControls, which checks the suggested name against
        // entries[0] and fills the reference field from initialRef.
        loadEntries();
        buildControls();

        DefinedNameManager.setChangeListener(new CompoundEdit());
        show();
    }

    /**
     * Updates the name menu items and detaches the change listener
     */
    @Override
    protected void extraAction() {
        DefinedNameManager ndm = DefinedNameManager.findFor(host);
        // With no manager, or no names left, the two name commands are disabled.
        boolean enable = (ndm != null) ? ndm.hasNames() : false;

        host.getDocument().getSystem().getCommandState().setEnabled(
                108, enable);
        host.getDocument().getSystem().getCommandState().setEnabled(
                109, enable);

        DefinedNameManager.setChangeListener(null);
    }

    /** Load names from manager into sorted list entries */
    private void loadEntries() {
        matchIndex = -1;
        DefinedNameManager ndm = DefinedNameManager.findFor(host);
        if (ndm != null) {
            Vector[] vectors = ndm.getNameVectors(true);
            entries = sortEntries("", vectors);
        }
        initialRef = DefinedNameManager.buildNameFormula(host
                .getActiveSheet());
    }

    /** Create and lay out all dialog controls */
    private void buildControls() {
        nameField = new InputField("", 300);
        nameField.setMaxLength(255);

        nameField.addWithLabel(contentPanel, 0, 0,
                new MnemonicLabel("电子表格文档中的名称(S):", 'S'), -1, this);
        nameField.bind(this);
        nameField.addTextListener(this);

        nameList = new SearchableList(listModel, 300, 130, true);
        nameList.setText2("名称列表");
        nameList.setCellRenderer(new NameCellRenderer());
        nameList.addWithMenu(contentPanel, 0, 40, null, 0, this);
        nameList.clearSelection();
        nameList.repaint();
        nameList.addListSelectionListener(this);
        nameList.addFocusListener(this);

        referenceField = new FormulaField("", 390, 4120);
        referenceField.setEditable(true);
        referenceField.bindTo(contentPanel, 0, 170,
                new MnemonicLabel("引用位置(R):", 'R'), -1, this);
        referenceField.setText(initialRef);

        okButton = new PushButton("确定", contentPanel, 316, 20, this);
        okButton.addActionListener(this);

        altButton = new PushButton("关闭", contentPanel, 316, 48, this);

        addButton = new PushButton("添加(A)", 'A', contentPanel, 316,
                76, this);
        addButton.addActionListener(this);

        deleteButton = new PushButton("删除(D)", 'D', contentPanel, 316,
                104, this);
        deleteButton.addActionListener(this);

        // This must run before updateButtons, which enables OK and Add only when this prefilled
        // text is not empty.
        refreshNameField();
        updateButtons();
        windowId = init(windowId, 390, 210);
    }

    /** Return the text of the current selection/cursor cell as a name, or "" if none */
    private String computeSelectedName() {
        Sheet sheet = host.getActiveSheet();
        Vector sel = sheet.getSelectedRanges();

        // A multi-range selection or a null range list gives no suggestion.
        if (sel == null || sel.size() > 1)
            return "";

        String name = findCellName(sheet, (CellRange) sel.get(0));
        if (name.length() == 0)
            return name;

        // The cell text is made name-safe and stripped of trailing underscores. It is dropped if
        // entries[0] already holds it.
        name = normalizeName(expandText(name));

        if (!DefinedNameManager.isNameUnique(entries[0], name))
            name = "";

        return name;
    }

    /** Find a usable cell name from the cursor cell or adjacent cells */
    private String findCellName(Sheet sheet, CellRange sel) {
        int row = sheet.getCursorRow(), col = sheet.getCursorCol();
        // The search checks the cursor cell, then the cell left of the selection's first cell,
        // then the one above it. Only null moves the search on, so a cell whose text reduces to ""
        // ends it with an empty suggestion.
        String name = cellText(host, sheet, row, col);

        if (name != null)
            return name;

        row = sel.getStartRow();
        col = sel.getStartCol();

        if (col > 0) {
            name = cellText(host, sheet, row, col - 1);
            if (name != null)
                return name;
        }

        if (row > 0) {
            name = cellText(host, sheet, row - 1, col);
            if (name != null)
                return name;
        }

        return "";
    }

    /** Return the cell text at (row, col) suitable as a name, or null */
    static String cellText(IWorkbook host, Sheet sheet, int row, int col) {
        // Returns null for empty cells, for values that are neither text nor shared formulas, and
        // when SheetReference rejects the text, which lets findCellName try the next cell.
        Object cell = sheet.getCellValue(row, col);
        String name;
        if (cell == null)
            return null;
        else if (cell instanceof ValueWrapper)
            cell = ((ValueWrapper) cell).getValue();

        if (cell instanceof FormulaValue)
            cell = ((FormulaValue) cell).getValue();

        // A number becomes text only when its style passes these checks; the formatted text is
        // then made name-safe and handled by the String branch below.
        if (cell instanceof Number) {
            CellStyle style;
            Object value;
            style = sheet.getCellStyle(row, col, 2097152);
            if (style != null && style.visible && style.kind == 4
                    && SheetUtil.isSimpleValue(cell)) {
                value = cell;
                name = SheetUtil.valueToString(host, value, style);

                cell = SheetUtil.toSafeName(name);
            }
        }

        if (cell instanceof String) {
            name = replaceSpaces((String) cell);
            if (name.length() == 0)
                return name;
            // Text that RangeParser cannot parse as a name gets a leading underscore, so a
            // rejected "total" becomes "_total".
            if (RangeParser.parseName(name, sheet) == null) {
                name = '_' + name;
            }
            name = sanitizeName(name);
            return name;
        } else if (cell instanceof SharedFormula) {
            name = SheetUtil.getCellText((SharedFormula) cell);
            return sanitizeName(name);
        }
        return null;
    }

    /** Replace spaces with underscores after trimming */
    private static String replaceSpaces(String cell) {
        // Only the space character is trimmed from the ends. Inside, spaces and newlines become
        // underscores, so "  a b" + newline + "c " gives "a_b_c". Empty or all-space input returns
        // "".
        int i = 0, len;
        while (i < cell.length() && cell.charAt(i) == ' ')
            i++;
        if (i > 0)
            cell = cell.substring(i);
        len = cell.length();
        i = len - 1;
        while (i >= 0 && cell.charAt(i) == ' ')
            i--;
        if (i < len - 1)
            cell = cell.substring(0, i + 1);
        char[] chars = cell.toCharArray();
        len = cell.length();
        i = len - 1;
        char ch;

        while (i >= 0) {
            ch = cell.charAt(i);
            if (ch == ' ' || ch == '\n') {
                chars[i] = '_';

            }
            i--;
        }

        cell = String.valueOf(chars);
        return cell;
    }

    private static String sanitizeName(String text) {
        try {
            // Passes the text through SheetReference and returns its trimmed address; any
            // exception yields null.
            SheetReference ref = new SheetReference(text);
            text = ref.getAddress();
            if (text != null)
                text = text.trim();
            return text;
        } catch (Exception ex) {
        }
        return null;
    }

    private String normalizeName(String name) {
        return SheetReference.stripTrailingUnderscores(name);
    }

    /** Convert characters in text into patterns allowed for names */
    private String expandText(String text) {
        String result;
        result = SheetUtil.toSafeName(text);

        return result;
    }

    /** Populate the name input field with the current selection */
    private void refreshNameField() {
        nameField.setText(computeSelectedName());
    }

    /**
     * Sort name entries and store them in reverse order, remembering
     * the sorted index of curValue so it can be reselected
     */
    public static Vector[] sortEntries(String curValue, Vector[] data) {
        Object value;
        int len = data[0].size(), newIndex;

        // With fewer than two entries, data is returned as is and matchIndex is left unchanged.
        if (len < 2) // no sorting necessary
            return data;

        CellNameEntry[] entries = new CellNameEntry[len];
        for (int i = 0; i < len; i++) {
            entries[i] = new CellNameEntry(data[0].elementAt(i),
                    data[1].elementAt(i), data[2].elementAt(i));
        }

        Arrays.sort(entries);

        boolean hasMatch = false;
        for (int i = 0; i < len; i++) {
            value = entries[i].getValue();
            // Sorted entry i is written at len - i - 1, so sorted A, B, C become C, B, A.
            // matchIndex for B is 1, the list row that valueChanged maps back to position 3 - 1 -
            // 1 = 1. Only the first equal value is recorded, and the input vectors are overwritten
            // in place.
            newIndex = len - i - 1;
            if (!hasMatch && curValue.equals(value)) {
                hasMatch = true;
                matchIndex = i;
            }
            data[0].setElementAt(value, newIndex);
            data[1].setElementAt(entries[i].getAuxA(), newIndex);
            data[2].setElementAt(entries[i].getAuxB(), newIndex);
        }

        return data;
    }

    /**
     * Define the name and close (OK), define it and stay open (Add),
     * or delete the selected name, depending on button
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (source == nameField) {
            updateButtons();
        } else if (source == okButton || source == addButton) {
            String name = nameField.getText().trim(), ref = referenceField
                    .getText();

            // Checks run in order: empty name, name that parses as a range, empty reference,
            // reference that does not resolve on the active sheet, then rejection by the manager.
            // Each failure moves focus to the relevant field and returns.
            if (name.length() == 0) {
                MessageDialog.showErrorCode("w10510");

                nameField.requestFocus();
                nameField.setText("");
                return;
            } else if (isNameTaken(host, name)) {
                MessageDialog.showErrorCode("w10118");

                nameField.requestFocus();
                return;
            }

            ref = ref.trim();

            if (ref == null || ref.length() == 0) {
                MessageDialog.showErrorCode("c10075");
                referenceField.editor.requestFocus();
                referenceField.setText("");
                return;
            } else if (DefinedNameManager.buildRefRange(host.getActiveSheet(),
                    ref) == null) {
                referenceField.editor.requestFocus();
                return;
            }

            if (!DefinedNameManager.setNameAndRecord(host, name, ref)) {
                nameField.requestFocus();
                return;
            }

            confirmed = true;
            dirty = true;
            if (source == okButton) {
                close();
            } else {
                nameField.requestFocus();

                DefinedNameManager ndm = DefinedNameManager.findFor(host);
                if (ndm != null) {
                    Vector[] vectors = ndm.getNameVectors(true);
                    // Only the part after the first "!" is matched, so "Sheet1!Total" matches
                    // "Total". A name without "!" is used whole, since indexOf gives -1 and
                    // substring starts at 0.
                    entries = sortEntries(name.substring(name.indexOf("!") + 1), vectors);
                }

                // The listener is removed while clearing so valueChanged does not run on the empty
                // selection. The following setSelectedIndex, which picks row 0 when nothing
                // matched, runs it and fills both fields from the new entry.
                nameList.removeListSelectionListener(this);
                nameList.clearSelection();
                nameList.addListSelectionListener(this);
                nameField.bind(null);
                nameList.setSelectedIndex(matchIndex == -1 ? 0 : matchIndex);
                updateButtons();
                nameField.bind(this);

                nameList.revalidate();
                nameList.ensureIndexIsVisible(matchIndex);
            }
            if (host.getDocument().getSystem().selectionCache != null) {
                host.getDocument().getSystem().selectionCache.updateForSelection(2);
            }
        } else if (source == deleteButton) {
            dirty = true;

            if (deleteSelected()) {
                nameField.setText("");
                referenceField.setText("");
                nameField.requestFocus();
                updateButtons();
                confirmed = true;
            }
            if (host.getDocument().getSystem().selectionCache != null) {
                host.getDocument().getSystem().selectionCache.updateForSelection(2);
            }
        }

        nameList.repaint();
    }

    /** Check for a name with the same name already defined in the workbook */
    private static boolean isNameTaken(IWorkbook host, String name) {
        // True when RangeParser resolves the text as a range reference, so a name that reads as an
        // address is refused.
        return RangeParser
                .parseRange(name, host, 0, 0) != null
                || (host.getDocument().getSystem().getOptions().getReferenceStyle() == 0 && RangeParser
                        .parseRange(name, host, 0, 0) != null);
    }

    /** Recalculates the workbook, if modified, after the dialog closes */
    @Override
    public void close() {
        super.close();

        if (confirmed)
            Recalc.recalcIfNatural(host);
    }

    /** Delete the currently selected name from the workbook */
    private boolean deleteSelected() {
        int index = nameList.getSelectedIndex();
        int vectorsIndex;
        int len = entries[0].size();

        // No selection (-1) or an index past the end deletes nothing.
        if (index >= len || index < 0)
            return false;

        // List row index maps to position len - index - 1. The entries[2] value there is the
        // entry's index in the manager, where -1 marks one that cannot be deleted.
        vectorsIndex = ((Integer) entries[2].elementAt(len - index - 1))
                .intValue();

        if (vectorsIndex == -1) {
            MessageDialog.showErrorCode("w11421");
            return false;
        }

        CompoundEdit edit = new CompoundEdit();
        Sheet sheet = host.getActiveSheet();
        // The filter is restored from the selected value before the entry is removed.
        AutoFilter.restoreFilter(host, sheet, nameList.getSelectedValue());
        entries[0].removeElementAt(len - index - 1);

        entries[1].removeElementAt(len - index - 1);

        // The manager's removal is added to the compound edit so it can be undone with the rest.
        edit.add(DefinedNameManager.findFor(host).removeNameAt(vectorsIndex));
        entries[2].removeElementAt(len - index - 1);

        // shift cell name reference indexes
        for (int i = 0; i < len - 1; i++) {
            int v = ((Integer) entries[2].elementAt(i)).intValue();
            if (v > vectorsIndex)
                entries[2].setElementAt(ColorUtil.wrapIndex(v - 1), i);
        }

        // clear/update list
        nameList.removeListSelectionListener(this);
        nameList.clearSelection();
        nameList.addListSelectionListener(this);
        nameList.revalidate();
        nameList.ensureIndexIsVisible(len - 1);

        needsRefresh = true;
        edit.end();

        EmbedHelper.embedInto(edit, host, "设置单元格名称");

        return true;
    }

    public void valueChanged(ListSelectionEvent ev) {
        // The event is ignored, so focusGained can call this with null. With no selection the
        // index equals size and the method returns early.
        int index = entries[0].size() - nameList.getSelectedIndex() - 1;
        if (index >= entries[0].size() || index < 0)
            return;

        Object name = entries[0].elementAt(index);
        // A name is either a String or a String[] whose first element is the name, the same shapes
        // NameCellRenderer draws.
        if (name instanceof String)
            nameField.setText(name.toString());
        else if (name instanceof String[])
            nameField.setText(((String[]) name)[0]);

        referenceField.setText(entries[1].elementAt(index).toString());
    }

    /** Enable/disable buttons based on name/selection state */
    private void updateButtons() {
        String name = nameField.getText();
        boolean empty = name == null || name.length() == 0;

        // An empty name also marks the fields for reload on the next focus gain.
        needsRefresh = empty;
        addButton.setEnabled(!empty);
        deleteButton.setEnabled(nameList.getSelectedValue() != null);
        okButton.setEnabled(!empty);

        if (empty)
            setButton(altButton, null);
        else
            setButton(okButton, altButton);
    }

    public void focusGained(FocusEvent ev) {
        if (needsRefresh) {
            valueChanged(null);
            needsRefresh = false;
        }
        // Focusing the list with no selection selects its first row, which fires valueChanged.
        if (ev.getSource() == nameList && nameList.getSelectedIndex() == -1)
            nameList.setSelectedIndex(0);
    }

    public void focusLost(FocusEvent ev) {
    }
}
