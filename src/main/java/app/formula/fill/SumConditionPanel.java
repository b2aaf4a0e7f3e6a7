/*
 * Builds the wizard step where the user picks the column to sum and assembles up to seven
 * conditions, each made of a condition column, an operator and a compare value, shown as text
 * expressions in a list. actionPerformed handles three sources: the add button checks the chosen
 * column through the AutoFiller before recording a condition, the remove button drops the selected
 * one, and a change of condition column reloads the compare-value choices, caching each column's
 * values. conditionRows and the list model are kept in the same order, so a list index also
 * addresses its stored row. applySettings copies the conditions, sum column and built formulas
 * into the shared FillState; resetPanel rebuilds every choice from the AutoFiller.
 */
package app.formula.fill;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import emo.doors.event.DoorEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * “可变区信息”区面板(包含求和列ComboBox(S)、条件列、运算符、
 * (条件)列值比较、条件列表、首末两个按钮等控件) 
 * 
 */
public class SumConditionPanel extends BasePanel implements ActionListener, ListSelectionListener {

    private static final long serialVersionUID = 1L;

    private int panelWidth, panelHeight;
    // 求和列选择
    private AutoCompleteComboBox sumColumnBox;
    private DefaultComboBoxModel sumColumnModel;
    /**
     * Column captions from the AutoFiller; conditionColumns holds them in the same order, so a
     * given index means the same column in both combos.
     */
    String[] sumColumns;
    // 条件列选择
    private AutoCompleteComboBox conditionColumnBox;
    private DefaultComboBoxModel conditionColumnModel;
    String[] conditionColumns;
    // 运算符选择
    private AutoCompleteComboBox operatorBox;
    String[] operators;
    // 比较值列表
    private AutoCompleteComboBox compareValueBox;
    private String[] compareValues;
    private DefaultComboBoxModel compareValueModel;
    // 添加/删除按钮
    private PushButton addButton;
    private PushButton removeButton;
    // 条件列表(以表达式形式展现)
    private SearchableList conditionList;
    private DefaultListModel conditionListModel;

    private AutoFiller settings;
    private FillState formulaModel;
    /**
     * Counts real conditions only and stays between 0 and 7.
     */
    private int conditionCount; // 已设置的条件个数
    /**
     * One slot per column, null until that column's compare values are first loaded.
     */
    private ArrayList valueCache; // 按条件列缓存其比较值列表
    /**
     * Each element holds the column index mapped by settings.getIndex, the operator index and the
     * compare value text, newest first.
     */
    private ArrayList conditionRows; // 缓存下添加过的各条件值(各元素为Object[3]数组)
    private OwnerWindow owner;

    public SumConditionPanel(OwnerWindow owner, int panelWidth, AutoFiller settings) {
        // The panel is never narrower than 340 pixels.
        this.panelWidth = Math.max(panelWidth, 340);
        this.settings = settings;
        this.owner = owner;

        int rowY = 0, colX = 0;
        final String EMPTY_CONDITION = "(没有条件)";

        this.formulaModel = this.settings.getFillState();

        int rowHeight = 18;
        // Rows of 18 pixels per wrapped line; a text 700 wide in a 340 panel gives 700/340 = 2,
        // plus one, so 3 lines and 54 pixels.
        int textHeight = rowHeight * (1 +
            ComponentUtil2.measureAndTruncate("哪一列包含求和数据？请选择其列标志:", ThemeManager.defaultFont, 0, 0) /
                this.panelWidth);
        new TextLabel("哪一列包含求和数据？请选择其列标志:", this, colX, rowY, this.panelWidth, textHeight);
        rowY += textHeight;
        sumColumns = this.settings.collectCellStrings();
        sumColumnModel = new DefaultComboBoxModel();
        int length = sumColumns.length;
        fillComboModel(length, sumColumns, sumColumnModel);
        sumColumnBox = new AutoCompleteComboBox(sumColumnModel, 120);
        // The label slot is the measured caption plus 12 pixels.
        sumColumnBox.attachWithAction(this, colX, rowY, new MnemonicLabel("求和列(S):", 'S'),
            ComponentUtil2.measureAndTruncate("求和列(S):", ThemeManager.defaultFont, 0, 0) + 12, this.owner);
        sumColumnBox.setSelectedIndex(0);
        rowY += 32;
        textHeight = rowHeight *
            (1 +
                ComponentUtil2.measureAndTruncate("在此指定条件数据列，并键入或从列表中选择比较值。", ThemeManager.defaultFont, 0,
                    0) / this.panelWidth);
        new TextLabel("在此指定条件数据列，并键入或从列表中选择比较值。", this, colX, rowY, this.panelWidth, textHeight);
        rowY += textHeight;
        conditionColumns = (String[]) sumColumns.clone(); // 内容由于引用的同一字串，故也已经是浅拷贝
        conditionColumnModel = new DefaultComboBoxModel();
        fillComboModel(length, conditionColumns, conditionColumnModel);
        conditionColumnBox = new AutoCompleteComboBox(conditionColumnModel, 120);
        conditionColumnBox.attachWithAction(this, colX, rowY, new MnemonicLabel("条件列(C):", 'C'), -1, this.owner);
        conditionColumnBox.setSelectedIndex(0);
        conditionColumnBox.addActionListener(this);
        conditionColumnBox.requestFocus();
        // Filled with nulls so that set works for any column index.
        valueCache = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            valueCache.add(null);
        }

        // The condition row runs left to right: the 120-wide column combo, then the operator combo
        // at +126, then the compare value at a further +86.
        colX += 126;
        operators = this.settings.getOperators();
        operatorBox = new AutoCompleteComboBox(operators, 80);
        operatorBox.attachWithAction(this, colX, rowY, new MnemonicLabel("运算符(I):", 'I'), -1, this.owner);
        operatorBox.setSelectedIndex(0);
        colX += 86;
        // The first compare values belong to column 0, matching the condition combo's first
        // selection, and are cached under that index below.
        compareValues = this.settings.getItemsForIndex(0); // 取自第1列值
        compareValueModel = new DefaultComboBoxModel();
        fillComboModel(compareValues.length, compareValues, compareValueModel);
        compareValueBox = new AutoCompleteComboBox(compareValueModel, 120);
        compareValueBox.attachWithAction(this, colX, rowY, new MnemonicLabel("比较值(T):", 'T'), -1, this.owner);
        compareValueBox.setSelectedIndex(0);
        compareValueBox.setEditable(true); // 比较值允许直接键入
        valueCache.set(0, compareValues);
        rowY += 46;
        colX = 30;
        // Both buttons share one width, the wider caption plus 12 pixels, never under 74.
        int buttonWidth = Math.max(74, Math.max(ComponentUtil2.measureAndTruncate("添加条件(A)", ThemeManager.defaultFont, 0, 0) + 12,
            ComponentUtil2.measureAndTruncate("删除条件(R)", ThemeManager.defaultFont, 0, 0) + 12));
        addButton = new PushButton("添加条件(A)", 'A');
        addButton.attachWidth(this, colX, rowY, buttonWidth, this.owner);
        addButton.addActionListener(this);
        removeButton = new PushButton("删除条件(R)", 'R');
        // The remove button starts 30 pixels to the right of the compare-value box.
        removeButton.attachWidth(this, compareValueBox.getX() + 30, rowY, buttonWidth, this.owner);
        removeButton.setEnabled(false);
        removeButton.addActionListener(this);

        colX = 0;
        rowY += rowHeight + 10;
        conditionListModel = new DefaultListModel();
        conditionListModel.addElement(EMPTY_CONDITION);
        conditionList = new SearchableList(conditionListModel, this.panelWidth, 60, true);
        conditionList.addWithMenu(this, colX, rowY, null, -1, this.owner);
        conditionList.addListSelectionListener(this);
        conditionList.setSelectedIndex(-1); // “无条件”项不予选中
        panelHeight = rowY + 60 + 6;
        conditionRows = new ArrayList();
        // EMPTY_CONDITION非实质项目，故不计作有效条件
        conditionCount = 0;
    }

    public void actionPerformed(ActionEvent e) {
        // A new array per event keeps each stored condition a separate object.
        Object[] conditionRow = new Object[3]; // 保存当前添加的条件元素
        Object src = e.getSource();

        if (src == addButton) {
            // Both checks use the column index mapped through settings.getIndex; if either fails,
            // nothing is added and focus does not move.
            if (!settings.checkRowClear(settings.getIndex(conditionColumnBox.getSelectedIndex()))) {
                return;
            }

            DoorEvent selectionRange = formulaModel.getRange();
            // The column check starts one row below the current range's row, at its column, on the
            // fill state's sheet.
            if (!settings
                .checkColumnClear(selectionRange.getRow() + 1, selectionRange.getColumn(),
                    settings.getIndex(conditionColumnBox.getSelectedIndex()), formulaModel.getSheet())) {
                return;
            }

            // The owner is marked as having conditions before the limit check, so this also
            // happens when seven already exist.
            owner.setConditionActive(true);
            if (conditionCount < 7) { // 最多设置7个条件
                if (conditionCount == 0) {
                    conditionListModel.remove(0); // 添加第一个条件前先删除EMPTY_CONDITION项
                }
                conditionRow[0] = settings.getIndex(conditionColumnBox.getSelectedIndex()); // 条件列序号
                conditionRow[1] = operatorBox.getSelectedIndex(); // 运算符序号
                conditionRow[2] = compareValueBox.editorField.getText(); // 选定或键入的比较值
                if (conditionRows == null) {
                    conditionRows = new ArrayList();
                    conditionRows.add(conditionRow);
                } else {
                    // Inserting at 0 mirrors the list insert below, keeping both orders the same.
                    conditionRows.add(0, conditionRow);
                }
                // The expression is caption, operator and value joined; for example "Amount", ">"
                // and "100" give "Amount>100".
                conditionListModel.insertElementAt( // 将条件作为表达式添加至条件列表
                    new StringBuilder(String.valueOf((String) conditionColumnBox.getSelectedItem())).append(operatorBox
                        .getSelectedItem()).append(conditionRow[2]).toString(), 0);
                conditionCount++;
            }
            if (conditionCount == 7) {
                addButton.setEnabled(false); // 添加条件达最多，应禁用“添加”按钮
            }
            conditionColumnBox.requestFocus();
        } else if (src == removeButton) {
            // Both removals use the same selected index, relying on conditionRows and the list
            // model sharing one order.
            conditionRows.remove(conditionList.getSelectedIndex());
            conditionListModel.remove(conditionList.getSelectedIndex());
            // The button stays disabled until valueChanged sees a new selection.
            removeButton.setEnabled(false);
            this.addButton.setEnabled(true); // 有条件被删除，“添加条件”从而应解禁
            conditionCount--;
            // When the last condition goes, the placeholder returns and the owner is told no
            // condition is active.
            if (conditionCount == 0) {
                conditionListModel.addElement("(没有条件)");
                owner.setConditionActive(false);
            }
            conditionColumnBox.requestFocus();
        } else if (src == conditionColumnBox) {
            // A fresh model is built and swapped in with setModel rather than clearing the old
            // one.
            compareValueModel = new DefaultComboBoxModel();
            int columnIndex = conditionColumnBox.getSelectedIndex();
            // Values come from the AutoFiller once per column; later selections of that column
            // read the cache.
            if (valueCache.get(columnIndex) != null) {
                compareValues = (String[])valueCache.get(columnIndex);
            } else {
                compareValues = settings.getItemsForIndex(columnIndex);
                valueCache.set(columnIndex, compareValues);
            }
            int length = compareValues.length;
            for (int i = 0; i < length; i++) {
                compareValueModel.addElement(compareValues[i]);
            }
            compareValueBox.setModel(compareValueModel);
        }
    }

    protected int getPanelWidth() {
        return panelWidth;
    }

    protected int getPanelHeight() {
        return panelHeight;
    }

    /**
     * The formulas are built only after the conditions and sum column have been stored in the fill
     * state; the sum column is looked up in getColumns by the sum combo's index.
     */
    protected void applySettings() {
        formulaModel.setConditions(conditionRows);
        formulaModel.setSumColumn(formulaModel.getColumns()[sumColumnBox.getSelectedIndex()]);
        formulaModel.setFormulas(settings.buildSumFormulas());
        formulaModel.setConditionList(conditionListModel);
    }

    protected void focusConditionColumn() {
        conditionColumnBox.requestFocus();
    }

    /**
     * 清空用户已选定的条件、缓存的条件列表，并恢复各选择区域的默认值及对应的list
     * 
     */
    protected void resetPanel() {
        // Captions are fetched again, so the combos, the cache size and the compare values follow
        // the AutoFiller's current cells.
        conditionRows = new ArrayList();
        conditionCount = 0;
        sumColumns = settings.collectCellStrings();
        int length = sumColumns.length;
        sumColumnModel = new DefaultComboBoxModel();
        fillComboModel(length, sumColumns, sumColumnModel);
        sumColumnBox.setModel(sumColumnModel);
        valueCache = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            valueCache.add(null);
        }
        conditionColumns = (String[]) sumColumns.clone();
        conditionColumnModel = new DefaultComboBoxModel();
        fillComboModel(length, conditionColumns, conditionColumnModel);
        conditionColumnBox.setModel(conditionColumnModel);
        compareValueModel = new DefaultComboBoxModel();
        compareValues = settings.getItemsForIndex(0);
        fillComboModel(compareValues.length, compareValues, compareValueModel);
        compareValueBox.setModel(compareValueModel);
        addButton.setEnabled(true);
        removeButton.setEnabled(false);
        // The placeholder becomes the only list entry again.
        conditionListModel.removeAllElements();
        conditionListModel.addElement("(没有条件)");
        operatorBox.setSelectedIndex(0);
    }

    /**
     * 填充ComboBoxModel數據
     * 
     */
    private void fillComboModel(int itemCount, String[] itemSource, DefaultComboBoxModel comboModel) {
        // itemCount must not exceed itemSource.length, or the loop runs past the array.
        for (int i = 0; i < itemCount; i++) {
            comboModel.addElement(itemSource[i]);
        }
    }

    /**
     * After this call the event handlers would dereference null, so the panel must not be used
     * again.
     */
    protected void clearReferences() {
        sumColumnBox = null;
        conditionColumnBox = null;
        operatorBox = null;
        compareValueBox = null;
        compareValueModel = null;
        addButton = null;
        removeButton = null;
        conditionListModel = null;
        conditionList = null;
        settings = null;
        formulaModel = null;
        owner = null;
    }

    /**
     * The placeholder entry cannot enable removal because conditionCount is 0 while it is shown.
     */
    public void valueChanged(ListSelectionEvent evt) { // 删除按钮可用状态控制
        if ((conditionList.getSelectedIndex() >= 0) && (conditionCount > 0)) {
            removeButton.setEnabled(true);
        }
    }
}
