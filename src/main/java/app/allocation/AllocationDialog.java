/*
 * Runs a modal dialog where the user sets up an allocation: the area to allocate, a total, a unit
 * and a list of cells whose fixed values are held out of the total. Initial values come from the
 * owning driver through loadFromOwner, which fills two snapshots, one for the existing area and
 * one for a new area. The radio group switches the working fields between them through applyMode.
 * Adding, modifying and deleting fixed cells keep totalAmount equal to their subtotal and track
 * the widest list row. On OK the range list, the total minus the subtotal, the unit, the cells and
 * the total text go back to the owner.
 */
package app.allocation;

import app.paste.ClipPasteHelper;
import app.ui.PushButton;
import app.ui.DocumentManager;
import app.ui.FormulaField;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.IconCheckBox;
import app.ui.PopupMode;
import app.ui.RadioGroup;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import b.g.format.Formatter;
import b.g.format.NumberFormatter;
import b.g.format.NumberParser;
import b.g.format.StringUtil;

import emo.commonkit.font.FontUtil;
import emo.commonkit.font.ChartFont;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own controls: button actions and forwarded input events, list selection, radio
 * selection, focus, and changes of the cell field.
 */
public class AllocationDialog
        extends DocumentManager
        implements ActionListener, SelectionListener, ListSelectionListener, FocusListener, ChangeListener {
    /**
     * Shared by every instance: the value returned by init at the end of the constructor is stored
     * here and passed to the next dialog's init.
     */
    private static int layoutHeight;

    /**
     * Set by handleInputEvent and stateChanged, and read only by addOrModify to choose between its
     * two branches.
     */
    private boolean rangeMode = true; //true: 添加单元格; false: 修改固定值
    /**
     * Set by loadFromOwner when the owner's existing range text is empty; the existing-area radio
     * is then disabled and never enabled again.
     */
    private boolean noExisting;       //没有已有的分配区域
    /**
     * Cleared once by updateRadioState; after that both radios stay disabled for the life of the
     * dialog.
     */
    private boolean radiosActive  = true; //是否处于新旧区域的选择状态?
    /**
     * Rows shown by the list; the vertical scroll bar is enabled only when cellList has at least
     * this many entries.
     */
    private int visibleRowCount;
    /**
     * Starting area choice from the owner: 1 selects the new area in loadFromOwner, and the value
     * is also the radio index, where index 0 is the existing area.
     */
    private int mode;
    private double unitValue = 1.0d;
    /**
     * Subtotal of the fixed values in cellList, not the total the user types; every add, modify
     * and delete adjusts it, and parseSubtotal rounds it to the displayed text.
     */
    private double totalAmount;
    /**
     * Text of the total field, refreshed by syncTotalText on input events and passed to the owner
     * on OK.
     */
    private String totalText;
    //保存原数据以备撤销操作时恢复
    private String rangeText;
    /**
     * Working CellRange list of the area being allocated; it is replaced only when
     * validateNewRange accepts a changed range text.
     */
    private Vector rangeList = new Vector();
    private Vector cellList  = new Vector();
    //保存属性值
    private double savedUnitValue;
    private double savedTotalAmount;
    private String savedRangeText;
    private String savedTotalText;

    /**
     * Snapshot of the new area, restored by applyMode(false); a new area starts with unit 1 and no
     * fixed cells.
     */
    private String originalRangeText;
    private String originalTotalText;
    private Vector savedCells;
    private Vector savedRanges;

    private Vector originalRanges;

    /**
     * Index in cellList of the entry last picked in the list; modify and delete act on it, and -1
     * means none has been picked yet.
     */
    private int selectedIndex = -1;
    private JScrollBar  scrollBar;
    private SearchableList cellListView;
    private PushButton      addButton;
    private PushButton      deleteButton;
    private FormulaField cellField;

    private FormulaField  rangeField;
    private IconCheckBox    existingRadio;
    private IconCheckBox    newRadio;
    private RadioGroup       radioGroup;
    private NumberSpinner         unitField;
    private MnemonicLabel rangeLabel;
    private MnemonicLabel subtotalLabel;
    private MnemonicLabel subtotalValue;
    private InputField           unitEditor;
    private InputField           totalInput;
    private InputField           amountInput;
    private DataToolDriver           owner;
    private int[]                maxWidthInfo   = new int[2]; //[0] 最宽项的宽度, [1] 最宽项的索引
    /**
     * Measures label widths for the layout and list row text for maxWidthInfo.
     */
    private ChartFont            metrics;

    /**
     * 设定对话框最大尺寸和提示标签支持的宽/高
     */
    public AllocationDialog(Frame frame, DataToolDriver ownerItem) {
        super(frame, true);
        setTitle("分配");
        owner = ownerItem;

        metrics = (ChartFont) FontUtil.getFontMetrics(PopupMode.dialogFont);
        // The label column for total, unit and the list is as wide as the widest of these three
        // labels, kept in wh6.
        int wh3 = metrics.stringWidth("总额(T):");
        int wh4 = metrics.stringWidth("单位(O):");
        int wh5 = metrics.stringWidth("固定值列表(F):");
        int wh6;
        if (wh3 > wh4) {
            wh6 = wh3;
        }
        else {
            wh6 = wh4;
        }
        if (wh6 > wh5) {
            wh6 = wh6;
        }
        else {
            wh6 = wh5;
        }

        // wh11 becomes the widest of the cell, fixed value and subtotal labels; wh3 is reused here
        // for the fixed-value label.
        int wh2 = metrics.stringWidth("待分配的区域(R):");
        int wh11 = metrics.stringWidth("单元格(C):");
        wh3 = metrics.stringWidth("固定值(V):");
        int wh12 = metrics.stringWidth("固定值小计:");
        if (wh11 > wh3) {
            wh11 = wh11;
        }
        else {
            wh11 = wh3;
        }
        if (wh11 > wh12) {
            wh11 = wh11;
        }
        else {
            wh11 = wh12;
        }

        // Derived widths, for example with wh11 = 60: wh5_1 = 64, wh9 = 64 + 120 + 4 = 188, wh7 =
        // (188 - 4) / 2 = 92 for each of the two buttons, and contentWidth = 188 + 140 + 6 + 4 =
        // 338.
        int wh8 = wh2 + 4;
        int wh10 = wh6 + 8;
        int wh5_1 = wh11 + 4;
        int wh9 = wh5_1 + 120 + 4;
        int wh7 = (wh9 - 4) / 2;
        int contentWidth = wh9 + 140 + 6 + 4;

        // The range field takes the rest of the row after its label and a 6-pixel margin.
        int wh1 = contentWidth - wh8 - 6;

        int existingRadioWidth = metrics.stringWidth(" 已有区域(E)") + 60;
        int newRadioX = 6 + existingRadioWidth;
        int subtotalValueX = contentWidth - 124;
        // Delete sits just right of the add button, which starts at x 150 and is wh7 wide.
        int deleteButtonX = 150 + wh7 + 4;
        int okButtonX = contentWidth - 148 - 7;
        int cancelButtonX = contentWidth - 74;
        // Must run before any control is built, since rangeText, totalText, unitValue, totalAmount
        // and cellList seed the fields below.
        loadFromOwner();

        final int visibleRows = 7;
        visibleRowCount = visibleRows;

        new GroupTitleLabel("分配区域", contentWidth).added(contentPanel, 0, 0);

        rangeField = new FormulaField(rangeText, wh1, 4097);
        rangeField.bindTo(contentPanel, 6, 44, new MnemonicLabel("待分配的区域(R):", 'R'), wh8, this);

        totalInput = new InputField(totalText, 124);
        totalInput.setInputMode(32);
        totalInput.bindTo(contentPanel, 6, 88, new MnemonicLabel("总额(T):", 'T'), wh10, this);
        existingRadio = new IconCheckBox(" 已有区域(E)", true, 'E');
        existingRadio.placeIn(contentPanel, 6, 20);
        newRadio = new IconCheckBox(" 新区域(N)", false, 'N');
        newRadio.placeIn(contentPanel, newRadioX, 20);
        totalInput.addTextListener(this);

        new GroupTitleLabel("分配条件", contentWidth).added(contentPanel, 0, 68);

        unitField = new NumberSpinner(unitValue, 1.0d, 124, 6, null, null);
        unitField.bindTo(contentPanel, 6, 112, new MnemonicLabel("单位(O):", 'O'), wh10, this);
        unitField.setMaximum(100000.0d);
        unitEditor = unitField.getTextField();
        // Focus on the unit editor runs a silent range check in focusGained, and its text events
        // keep unitValue in sync.
        unitEditor.addFocusListener(this);
        unitEditor.addTextListener(this);

        defaultButton = new PushButton("确定", contentPanel, okButtonX, 260, this);
        defaultButton.addActionListener(this);

        altButton = new PushButton("取消", contentPanel, cancelButtonX, 260, this);

        rangeLabel = new MnemonicLabel("固定值列表(F):", 'F');
        rangeLabel.placeIn(contentPanel, 6, 136);
        cellListView = new SearchableList(cellList, 140, 92, true);
        cellListView.setCellRenderer(new ReferenceListRenderer());
        cellListView.bindTo(contentPanel, 6, 156, null, 70, this);
        cellListView.setItem(rangeLabel);
        cellListView.addListSelectionListener(this);
        cellListView.clearSelection();
        cellListView.addFocusListener(this);

        cellField = new FormulaField("", 124, 4097);
        cellField.bindTo(contentPanel, 150, 156, new MnemonicLabel("单元格(C):", 'C'), wh5_1, this);
        // Typing in the cell field switches the add button back to add mode; changes of the field
        // do the same through stateChanged.
        cellField.editor.addInputListener(this);
        cellField.addChangeListener(this);

        amountInput = new InputField("", 124);
        amountInput.setInputMode(32);
        amountInput.bindTo(contentPanel, 150, 180, new MnemonicLabel("固定值(V):", 'V'), subtotalValueX - 150,
                  this);
        // Stays disabled until onCellSelected loads an entry into it or an amount edit enables it.
        amountInput.setEnabled(false);
        amountInput.addFocusListener(this);
        amountInput.addTextListener(this);
        subtotalLabel = new MnemonicLabel("固定值小计:");
        ComponentUtil2.addPreferred(subtotalLabel, contentPanel, 150, 204, wh5_1, 20);
        // The subtotal label starts from totalAmount formatted with the General format.
        subtotalValue = new MnemonicLabel(Formatter.format(totalAmount, 0, "General", false));
        subtotalValue.setHorizontalAlignment(AbstractButton.RIGHT);
        subtotalValue.setForeground(Color.red);
        ComponentUtil2.addPreferred(subtotalValue, contentPanel, subtotalValueX, 204, wh9 - wh5_1, 20);
        addButton = new PushButton("添加(A)", 'a', contentPanel, 150, 228, wh7, this);
        addButton.addActionListener(this);
        // Enabled once the cell field has text or the list gains focus while it has entries.
        addButton.setEnabled(false);
        deleteButton = new PushButton("删除(D)", 'd', contentPanel, deleteButtonX, 228, wh7, this);
        deleteButton.addActionListener(this);

        subtotalLabel.setEnabled(false);
        deleteButton.setEnabled(false);

        // The list sits in a viewport inside a scroll pane, so two getParent steps reach the pane.
        JScrollPane pane = (JScrollPane) cellListView.getParent().getParent();
        pane.setHorizontalScrollBarPolicy(30);
        scrollBar = pane.getVerticalScrollBar();
        if (cellList.size() < visibleRowCount) {
            scrollBar.setEnabled(false);
        }

        radioGroup = new RadioGroup(new IconCheckBox[] {
            existingRadio, newRadio
        }, this, this);
        radioGroup.selectIndex(mode);
        // With no existing area only the new-area radio stays usable, and focus starts on the
        // total.
        if (noExisting) {
            existingRadio.setEnabled(false);
        }

        if (noExisting) {
            setDefaultFocus(totalInput);
        }

        layoutHeight = init(layoutHeight, contentWidth, 282);
    }

    // ListSelectionListener 事件处理-------------------------
    public void valueChanged(ListSelectionEvent e) {
        // Every selection change loads the picked entry into the cell and fixed-value fields.
        onCellSelected();
    }

    //SelectionListener 事件处理-----------------------
    public void selected(RadioGroup gm, int button_id) {
        // Button 0 is the existing area. After switching, any half-done edit is dropped: both
        // fields cleared, the fixed value disabled and no list row selected.
        if (button_id == 0) {
            applyMode(true);
        }
        else {
            applyMode(false);
        }
        subtotalLabel.setEnabled(false);
        deleteButton.setEnabled(false);
        amountInput.setText("");
        cellField.setText("");
        amountInput.setEnabled(false);
        cellListView.clearSelection();
        cellListView.revalidate();
        cellListView.repaint();
        repaint();
    }

    public void actionPerformed(ActionEvent e) {
        if (e == null) {
            return;
        }
        Object comp = e.getSource();
        // ID -1 marks an input event from one of the text fields, handled by handleInputEvent; any
        // other ID is a button press.
        if (e.getID() == -1) {
            handleInputEvent((InputField) comp);
        }
        else {
            if (comp == addButton) {
                addOrModify();
            }
            else if (comp == deleteButton) {
                deleteSelected();
            }
            else if (comp == defaultButton) {
                // The dialog stays open when validation fails, so the user can correct the field
                // that was given focus.
                if (!confirmAllocation()) {
                    return;
                }
                close();
            }
        }
    }

    @Override
    public void extraAction() { //做撤销动作

        // Clears the owner's marks unless a cut is pending, in which case the cut is canceled
        // instead; confirmAllocation ends the same way.
        if (ClipPasteHelper.hasCutContent()) {
            ClipPasteHelper.cancelCut(owner.document);
        }
        else {
            owner.clearMarks();
        }
    }

    /**
     * 从本层的父组件读取数据并给相应变量赋值,
     * 必须在创建控件之前调用
     */
    private void loadFromOwner() {
        //从父组件取得所有需要的初始值
        mode = owner.getMode();
        savedRangeText = owner.getExistingRangeText();
        originalRangeText = owner.getNewRangeText();
        savedRanges = owner.getExistingRanges();
        originalRanges = owner.getNewRanges();
        originalTotalText = owner.getNewTotalText();
        //保存备用数据
        int length1 = savedRangeText.length();
        int length2 = originalRangeText.length();
        if (length1 != 0) {
            savedTotalText = owner.getExistingTotalText();
            savedUnitValue = owner.getExistingUnit();
            savedCells = owner.getExistingCells();
            savedTotalAmount = 0;
            int size = savedCells.size();
            for (int i = 0; i < size; i++) {
                savedTotalAmount
                = NumberFormatter.subtract(savedTotalAmount, -((CellEntry) savedCells.elementAt(i)).getAmount());
            }
        }
        else {
            noExisting = true;
        }

        //分配模式
        if (mode == 1) { //当前区域为新区域
            rangeText = originalRangeText;
            totalText = originalTotalText;
            // The new range list is copied only when the new range text is not empty.
            if (length2 != 0) {
                rangeList.addAll(originalRanges);
            }
        }
        else { //当前区域为已有区域
            rangeText = savedRangeText;
            totalText = savedTotalText;
            unitValue = savedUnitValue;
            totalAmount = savedTotalAmount;
            cellList.addAll(savedCells);
            rangeList.addAll(savedRanges);
        }
    }

    private void syncTotalText() {
        this.totalText = totalInput.getText();
    }

    private void syncUnitFromInput() {
        this.unitValue = unitField.getValue();
    }

    //根据已有分配或新增分配调整区域和单元格的显示
    private void applyMode(boolean exist) {
        // The working Vectors are emptied and refilled, so they remain separate objects from the
        // snapshots, while the CellEntry objects in them are the same ones.
        if (exist) {
            rangeText = savedRangeText;
            totalText = savedTotalText;
            unitValue = savedUnitValue;
            totalAmount = savedTotalAmount;
            rangeList.removeAllElements();
            rangeList.addAll(savedRanges);
            cellList.removeAllElements();
            cellList.addAll(savedCells);
            // An empty range text clears the owner's marks.
            if (rangeText.length() == 0) {
                owner.clearMarks();
            }
        }
        else {
            // A new area restarts with unit 1, subtotal 0 and no fixed cells.
            unitValue = 1.0d;
            totalAmount = 0;
            totalText = originalTotalText;
            rangeText = originalRangeText;
            rangeList.removeAllElements();

            rangeList.addAll(originalRanges);

            cellList.removeAllElements();
            if (rangeText.length() == 0) {
                owner.clearMarks();
            }
        }
        rangeField.setText(rangeText);
        totalInput.setText(totalText);
        unitField.setValue(unitValue);
        // Routing the subtotal through its formatted text keeps totalAmount equal to what the
        // label shows.
        String str = Formatter.format(totalAmount, 0, "General", false);
        subtotalValue.setText(str);
        parseSubtotal(str);

        if (cellList.size() < visibleRowCount) {
            scrollBar.setEnabled(false);
        }
        else {
            scrollBar.setEnabled(true);
        }

        cellListView.revalidate();
        cellListView.repaint();
        repaint();
    }

    private void parseSubtotal(String str) { //解析固定值小计字符串

        // Parsing the formatted text rounds totalAmount to the displayed value; text that does not
        // parse gives NaN, which the self-comparison detects and turns into 0.
        totalAmount = NumberParser.parseNumber(str);
        if (totalAmount != totalAmount) { //NaN
            totalAmount = 0;
        }
    }

    /**
     * Locks both radios at the first edit of the fixed cells or the first focus on a non-empty
     * list; with no existing area the radios are left as they are.
     */
    private void updateRadioState() {
        if (radiosActive && !noExisting) {

            existingRadio.setEnabled(false);
            newRadio.setEnabled(false);
            radiosActive = false;
        }
    }

    /**
     * Shows the error for a rejected range, selects the range text and focuses it; returns true
     * when the range is unchanged or accepted.
     */
    private boolean validateRangeText() {
        String valid = validateNewRange();
        if (valid.length() > 0) {
            MessageDialog.showErrorCode(valid);
            rangeField.editor.selectAll();
            rangeField.editor.requestFocus();
            return false;
        }
        return true;
    }

    private String validateNewRange() { //返回错误码, 空串表示新区域合法
        Vector vt = new Vector();
        String newRangeText = rangeField.getText();
        //新旧泛围相同，直接退出
        String errorCode = "";
        // Unchanged text is accepted without parsing again, and nothing is committed.
        if (newRangeText.equals(rangeText)) {
            return errorCode;
        }
        // Checks stop at the first failure: parsing, then per range protection, shapes, cell limit
        // and memory limit, then the table check over all ranges, then overlap.
        vt = parseRanges(newRangeText);
        if (vt == null) {
            errorCode = "w10111";
            return errorCode;
        }
        int size = vt.size();
        for (int i = 0; i < size; i++) {
            CellRange cr = (CellRange) vt.elementAt(i);
            int r1 = cr.getStartRow();
            int c1 = cr.getStartColumn();
            int r2 = cr.getEndRow();
            int c2 = cr.getEndColumn();
            if (owner.isProtected(r1, c1, r2, c2)) {
                errorCode = "w10412";
                return errorCode;
            }
            if (owner.hasShapes(r1, c1, r2, c2)) {
                errorCode = "w10411";
                return errorCode;
            }
            if (owner.exceedsCellLimit(r1, c1, r2, c2, false)) {
                errorCode = "w11392";
                return errorCode;
            }
            if (owner.exceedsMemoryLimit(r1, c1, r2, c2)) {
                errorCode = "w10505";
                return errorCode;
            }
        }
        if (!owner.isValidTableRange(vt)) {
            errorCode = "c10370";
            return errorCode;
        }
        if (hasOverlap(vt)) {
            errorCode = "w10113";
            return errorCode;
        }
        // Only a fully accepted range replaces rangeText and rangeList, and fixed cells outside it
        // are then dropped.
        rangeText = newRangeText;
        rangeList.removeAllElements();
        rangeList.addAll(vt);
        removeUncoveredCell();
        return errorCode;
    }

    private void removeUncoveredCell() { //从列表中删除不包括在新范围内的固定值。
        // Walks backward so removing an element does not shift the indexes still to visit; each
        // removed entry's amount comes off the subtotal.
        for (int i = cellList.size() - 1; i >= 0; i--) {
            CellEntry entry = (CellEntry) cellList.get(i);
            if (!isCovered(entry.getRow(), entry.getColumn())) {
                totalAmount = NumberFormatter
                                     .subtract(totalAmount, entry.getAmount());
                String str = Formatter.format(totalAmount, 0, "General", false);
                subtotalValue.setText(str);
                parseSubtotal(str);
                cellField.setText("");
                amountInput.setText("");
                amountInput.setEnabled(false);
                addButton.setText("添加(A)");
                addButton.setMnemonic('A');
                cellField.editor.requestFocus();
                cellList.removeElementAt(i);
            }
        }
        if (cellList.size() == 0) {
            subtotalLabel.setEnabled(false);
        }
        // Afterward no entry is picked for add or delete, so both buttons are disabled.
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);

        if (cellList.size() < visibleRowCount) {
            scrollBar.setEnabled(false);
        }
        else {
            scrollBar.setEnabled(true);
        }
        cellListView.setSelectedIndex(0);
        cellListView.requestFocus();
        cellListView.revalidate();
        cellListView.repaint();
        // Changing the range counts as an edit, so the radios are locked.
        updateRadioState();
    }

    private boolean isCovered(int row, int col) { //固定值是否包含在新设分配区域范围内
        int size = rangeList.size();
        for (int i = size - 1; i >= 0; i--) {
            CellRange cr = (CellRange) rangeList.elementAt(i);
            // Bounds are inclusive: for rows 2 to 5 and columns 1 to 3, cell (5, 3) is covered and
            // (6, 3) is not.
            if (row >= cr.getStartRow() && row <= cr.getEndRow()
                    && col >= cr.getStartColumn() && col <= cr.getEndColumn()) {
                return true;
            }
        }
        return false;
    }

    private void onCellSelected() {
        // Ignores an empty list or no selection; otherwise remembers the index for modify and
        // delete and shows the entry's address and formatted amount.
        int cellIndex = cellListView.getSelectedIndex();
        if (cellIndex < 0 || cellList.size() == 0) {
            return;
        }
        selectedIndex = cellIndex;
        CellEntry entry = (CellEntry) cellList.get(selectedIndex);

        cellField.setText(entry.getAddress());
        if (!amountInput.isEnabled()) {
            amountInput.setEnabled(true);
        }
        amountInput.setText(entry.formatAmount());
        amountInput.validate();
    }

    //添加或修改固定值
    private void addOrModify() {
        /*
         * 添加或修改后处理:
         *subValue,scrollBar的可用性
         */
        //比较新旧区域获取最新数据
        if (!validateRangeText()) {
            return;
        }
        boolean nonZero = false;
        double tmp = 0;
        if (rangeMode) { //添加固定值

            // This local holds the cell text typed by the user and hides the field of the same
            // name.
            String rangeText = cellField.getText();
            if (rangeText == null || rangeText.length() == 0) {
                return;
            }
            // findCells returns null when the text cannot be read as cells, and an empty list when
            // none of them lie in the range.
            Vector tmpVect = owner.findCells(rangeList, rangeText);
            if (tmpVect == null) {
                cellField.showError(6);
                cellField.editor.requestFocus();
                return;
            }
            if (tmpVect.size() == 0) {
                MessageDialog.showErrorCode("w10025");
                cellField.editor.requestFocus();
                return;
            }
            // With an empty list and a single reference, the found cells are appended as returned;
            // otherwise each goes through insertCell, which keeps position order and skips a cell
            // already listed.
            if (cellList.size() == 0
                    && rangeText.indexOf(StringUtil.getSeparator()) == -1) {
                addCells(tmpVect);
                nonZero = true;
            }
            else {
                int size = tmpVect.size();
                for (int i = 0; i < size; i++) {
                    CellEntry entry = owner.createEntry((DoorEvent) tmpVect
                                        .elementAt(i));
                    boolean flag = insertCell(entry);
                    if (flag) {
                        nonZero = true;
                        // Adds the amount to the subtotal by subtracting its negation.
                        tmp = -entry.getAmount();
                        totalAmount = NumberFormatter.subtract(totalAmount, tmp);
                    }
                }
            }
            if (cellListView.getSelectedIndex() < 0) {
                cellListView.setSelectedIndex(0);
            }
            amountInput.setText("");
            amountInput.setEnabled(false);
            cellField.editor.setText("");
            cellField.editor.requestFocus();
            updateRadioState();
        }
        else { //处于修改固定值状态
            // Modify mode: the amount must be a number, not negative and not above the total typed
            // so far.
            double amount = amountInput.getNumber(null, -1);
            if (!NumberFormatter.isNumber(amount)) {
                MessageDialog.showErrorCode("w10061");
                amountInput.requestFocus();
                return;
            }
            if (amount < 0) {
                MessageDialog.showErrorCode("w11072");
                amountInput.requestFocus();
                return;
            }
            if (amount > totalInput.getNumber(null, -1)) {
                MessageDialog.showErrorCode("w10410");
                amountInput.requestFocus();
                return;
            }
            CellEntry entry = (CellEntry) cellList.get(selectedIndex);
            totalAmount = NumberFormatter.subtract(totalAmount, entry.getAmount()); //修改时,恢复小计中被修改项的原值

            // Example: subtotal 30 with this entry changed from 10 to 25 gives 30 - 10 + 25 = 45.
            totalAmount = NumberFormatter.subtract(totalAmount, -amount);
            entry.setAmount(amount);

            int diff;
            if (maxWidthInfo[1] == selectedIndex) { //选中的就是最宽的项

                // The widest entry may have become narrower, so all rows are measured again to
                // find the new widest one.
                maxWidthInfo[0] = 0;
                for (int i = cellList.size() - 1; i >= 0; i--) {
                    entry = (CellEntry) cellList.get(i);
                    diff = metrics.stringWidth(entry.getAddress().concat(" -- ")
                                    .concat(entry.formatAmount()));
                    if (maxWidthInfo[0] < diff) {
                        maxWidthInfo[0] = diff;
                        maxWidthInfo[1] = i;
                    }
                }
            }
            else { //选中的不是最宽的项
                //比较新旧项宽以更新界面
                diff = metrics.stringWidth(entry.getAddress()
                                .concat(" -- ").concat(entry.formatAmount()));
                if (maxWidthInfo[0] < diff) { //新项比原项宽，则更新宽度
                    maxWidthInfo[0] = diff;
                    maxWidthInfo[1] = selectedIndex;
                }
            }
        }

        if (cellList.size() < visibleRowCount) {
            scrollBar.setEnabled(false);
        }
        else {
            scrollBar.setEnabled(true);
        }

        // Fixes every list row at the widest measured width.
        cellListView.setFixedCellWidth(maxWidthInfo[0]);
        cellListView.requestFocus();
        cellListView.revalidate();
        cellListView.repaint();

        //固定值小计可用
        if (nonZero) {
            subtotalLabel.setEnabled(true);
            // Delete is disabled after an add; it comes back with focus on the list or an amount
            // edit.
            deleteButton.setEnabled(false);
        }
        String str = Formatter.format(totalAmount, 0, "General", false);
        subtotalValue.setText(str);
        parseSubtotal(str);
    }

    //删除已选的固定值
    private void deleteSelected() {
        // The range is checked first, so a pending range change is applied before an entry is
        // removed.
        if (!validateRangeText()) {
            return;
        }
        if (selectedIndex < 0) {
            return;
        }

        CellEntry entry = (CellEntry) cellList.get(selectedIndex);

        // The deleted entry's amount comes off the subtotal before it leaves the list.
        totalAmount = NumberFormatter.subtract(totalAmount, entry.getAmount());

        String str = Formatter.format(totalAmount, 0, "General", false);
        subtotalValue.setText(str);
        parseSubtotal(str);

        cellField.setText("");
        amountInput.setText("");
        amountInput.setEnabled(false);

        addButton.setText("添加(A)");
        addButton.setMnemonic('A');

        cellField.editor.requestFocus();

        cellList.removeElementAt(selectedIndex); //删除已选项
        //更新界面
        if (maxWidthInfo[1] > selectedIndex) {
            maxWidthInfo[1]--;
        }
        else if (maxWidthInfo[1] == selectedIndex) {
            maxWidthInfo[0] = 0;
            for (int i = cellList.size() - 1; i >= 0; i--) {
                entry = (CellEntry) cellList.get(i);
                int w = metrics.stringWidth(entry.getAddress()
                                .concat(" -- ").concat(entry.formatAmount()));
                if (maxWidthInfo[0] < w) {
                    maxWidthInfo[0] = w;
                    maxWidthInfo[1] = i;
                }
            }
            cellListView.setFixedCellWidth(maxWidthInfo[0]);
        }

        //删除后如果列表没有固定值
        if (cellList.size() == 0) {
            subtotalLabel.setEnabled(false);
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
            subtotalValue.setText("0");

        }
        //调整选中索引
        if (selectedIndex > cellList.size() - 1) {
            selectedIndex--;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        if (cellList.size() < visibleRowCount) {
            scrollBar.setEnabled(false);
        }
        else {
            scrollBar.setEnabled(true);
        }

        cellListView.setSelectedIndex(selectedIndex);
        cellListView.requestFocus();
        cellListView.revalidate();
        cellListView.repaint();
        updateRadioState();
        validate();
        repaint();
    }

    private Vector parseRanges(String rangeText) { //将新区域解析为CellRange 列表
        Vector vt = new Vector();
        // Null means the text is empty or some part is not a valid reference.
        if (rangeText == null || rangeText.length() == 0) {
            return null;
        }
        Vector arr = owner.splitRanges(rangeText);
        if (arr == null) {
            return null;
        }
        CellRange cr;
        Vector names = owner.toRangeStrings(arr);
        int s1 = names.size();
        for (int i = 0; i < s1; i++) {
            String str = (String) names.elementAt(i);
            boolean isValidRange = owner.parseRange(str);
            if (!isValidRange) {
                return null;
            }
            int s = owner.getParsedStartRow();
            int si = owner.getParsedStartColumn();
            int e = owner.getParsedEndRow();
            int ei = owner.getParsedEndColumn();
            // An end row of -1 from the owner's parse marks a single cell, so the range becomes
            // that one cell.
            if (e == -1) {
                e = s;
                ei = si;
            }
            cr = new CellRange(s, si, e, ei);
            vt.addElement(cr);
        }
        return vt;
    }

    private boolean hasOverlap(Vector vct) {
        // Tests each pair of ranges once through the owner; fewer than two ranges cannot overlap.
        int s1 = vct.size();
        if (s1 < 2) {
            return false;
        }
        int si, sj, ei, ej;
        CellRange[] crs = (CellRange[]) vct.toArray(new CellRange[0]);
        for (int i = 0; i < s1 - 1; i++) {
            si = crs[i].getStartRow();
            sj = crs[i].getStartColumn();
            ei = crs[i].getEndRow();
            ej = crs[i].getEndColumn();
            for (int j = i + 1; j < s1; j++) {
                int si2 = crs[j].getStartRow();
                int sj2 = crs[j].getStartColumn();
                int ei2 = crs[j].getEndRow();
                int ej2 = crs[j].getEndColumn();
                if (owner.overlaps(si, sj, ei, ej, si2, sj2, ei2, ej2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addCells(Vector tmp) {
        // Appends entries in the given order without a duplicate check, adding each amount to the
        // subtotal; s1 is the append position, recorded when the entry becomes the widest.
        int s = tmp.size();
        for (int i = 0; i < s; i++) {
            CellEntry entry = owner.createEntry((DoorEvent) tmp.elementAt(i));
            int s1 = cellList.size();
            int w = metrics.stringWidth(entry.getAddress()
                            .concat(" -- ").concat(entry.formatAmount()));
            if (maxWidthInfo[0] < w) {
                maxWidthInfo[0] = w;
                maxWidthInfo[1] = s1;
            }
            cellList.add(s1, entry);
            totalAmount = NumberFormatter
                                 .subtract(totalAmount, -entry.getAmount());
        }
    }

    //将固定值插入到已有缓存列表，已有返回false
    private boolean insertCell(CellEntry entry) {
        //为固定项找到合适的插入索引
        int index = 0;
        if (cellList.size() == 0) {
        }
        //如果列表不空，对固定值排序
        else {
            // Inserts before the first entry that sorts after the new one; if none does, index
            // stays at the list size and it is appended. With (row 1, col 2) and (row 4, col 2)
            // listed, (row 3, col 2) goes to index 1.
            index = cellList.size();
            for (int i = 0; i < index; i++) {
                CellEntry lv = (CellEntry) cellList.get(i);
                int v = entry.comparePosition(lv);
                if (v == 0) { //列表中已存在的固定项直接返回；

                    return false;
                }
                else if (v < 0) {
                    index = i;
                    break;
                }
            }
        }
        //本项宽度与最宽项比较以更新界面
        int w = metrics.stringWidth(entry.getAddress()
                        .concat(" -- ").concat(entry.formatAmount()));
        if (maxWidthInfo[0] < w) {
            maxWidthInfo[0] = w;
            maxWidthInfo[1] = index;
        }
        cellList.add(index, entry);
        return true;
    }

    //确定分配操作
    private boolean confirmAllocation() {
        double tmp = 0;
        if (!validateRangeText()) { //有效新区域或无变化
            return false;
        }
        // This local is the typed total and hides the field, which holds the fixed subtotal.
        double totalAmount = totalInput.getNumber(null, -1);
        if (!NumberFormatter.isNumber(totalAmount)) { //总额为非数字
            MessageDialog.showErrorCode("w10061");
            totalInput.requestFocus();
            return false;
        }
        if (totalAmount < 0) { //总额为负数
            MessageDialog.showErrorCode("w11071");
            totalInput.requestFocus();
            return false;
        }
        if (totalAmount < this.totalAmount) { //总额小于固定列表小计
            MessageDialog.showErrorCode("w10410");
            totalInput.requestFocus();
            return false;
        }
        // A non-zero code from the unit spinner means its value is rejected, and the spinner
        // reports it.
        int errorCode = unitField.getErrorCode();
        if (errorCode != 0) {

            unitField.showError(errorCode);
            return false;
        }
        // The owner receives what remains after the fixed values: a total of 100 with a subtotal
        // of 30 passes 70.
        tmp = NumberFormatter.subtract(totalAmount, this.totalAmount);
        owner.applyAllocation(rangeList, tmp, unitValue, cellList, totalText);

        if (ClipPasteHelper.hasCutContent()) {
            ClipPasteHelper.cancelCut(owner.document);
        }
        else {
            owner.clearMarks();
        }
        return true;
    }

    public void focusGained(FocusEvent e) {
        // Focus on the unit editor checks the range silently; focus on a non-empty list enables
        // add and delete, picks the first row if none and locks the radios; any other source
        // checks the range and reports errors.
        Object source = e.getSource();
        if (source == unitEditor) {
            validateNewRange();
        }
        else if (source == cellListView) {
            if (cellList.size() > 0) {
                addButton.setEnabled(true);
                deleteButton.setEnabled(true);
                if (cellListView.getSelectedIndex() == -1) {
                    cellListView.setSelectedIndex(0);
                }
                updateRadioState();
            }
            onCellSelected();
        }
        else {
            validateRangeText();
        }
    }

    public void focusLost(FocusEvent e) {
    }

    private void handleInputEvent(InputField inputSource) {
        // Keeps totalText and unitValue in sync with their inputs and sets rangeMode: typing a
        // cell reference selects add, typing an amount selects modify and relabels the button.
        if (inputSource == totalInput) {
            syncTotalText();

        }
        else if (inputSource == unitEditor) {
            syncUnitFromInput();
        }
        else if (inputSource == cellField.editor) {
            if (cellField.getText().length() == 0) {
                addButton.setEnabled(false);
            }
            else {
                amountInput.setText("");
                amountInput.setEnabled(false);
                addButton.setEnabled(true);
                addButton.setText("添加(A)");
                addButton.setMnemonic('A');
                deleteButton.setEnabled(false);
            }
            rangeMode = true;
        }
        else if (inputSource == amountInput) {
            rangeMode = false;
            amountInput.setEnabled(true);
            addButton.setText("修改(M)");
            addButton.setMnemonic('M');
            deleteButton.setEnabled(true);
        }
    }

    // ------  ChangeListener 事件处理 ---------------------------------
    public void stateChanged(ChangeEvent e) {
        // Any change of the cell field returns to add mode and enables add only while the field
        // has text.
        rangeMode = true;
        addButton.setEnabled(cellField.getText().length() != 0);
    }
}
