/*
 * Builds and runs a modal dialog that lists the schemes stored on the active sheet of a workbook
 * and shows the changing cells and comment of the selected one. loadSchemes reads the sheet's
 * scheme codes and wraps each in a Scheme. schemes and schemeModel share indexes and hold only
 * what the list shows, while allSchemes also keeps hidden schemes that are left out on a read-only
 * sheet. Buttons open the add, edit, merge and summary dialogs, or apply or delete the selection
 * directly. Static helpers keep the sheet's code array in step when schemes are attached or
 * detached.
 */
package app.scheme;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.toolstate.Resources;
import app.formula2.CellRef;
import app.formula2.FormulaEvaluator;
import app.calc.Recalc;
import app.sheet.api.SchemeStore;
import app.door.check.DoorCheck;
import app.link.area.Scheme;
import app.link.area.SchemeCell;
import app.table.layout.RangeUtil;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import b.g.format.Formatter;
import b.g.format.StringUtil;
import app.sheet.util.BooleanConverter;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.TextLabel;
import app.ui.PushButton;
import app.ui.record.macro.Highlighter;
import app.system.MessageDialog;
import emo.doors.undo.CompoundEdit;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.ss1.cellops.SheetOps;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 方案管理器。显示方案名称列表以及所选方案的基本信息。
 */
public class SchemeManager extends KeyNavDialog implements ActionListener, ListSelectionListener {

    private Frame parentFrame;
    private IWorkbook workbook;
    /**
     * Static, so the position returned by init carries over between dialog instances and is passed
     * back in when the next one opens.
     */
    private static int dialogPosition; //init的返回值，供下次打开时使用。

    /**
     * Holds scheme names in the same order as schemes; valueChanged, removeSelected and
     * updateSchemeName use one list position for both.
     */
    private DefaultListModel schemeModel = new DefaultListModel(); //列表模型。
    /**
     * Blank text shared by every place that clears the range and remark fields.
     */
    private String emptyValue = "";
    /**
     * Created by refreshState the first time there is at least one scheme, so it stays null while
     * the sheet has none; getSelectedIndex and selectIndex check for that.
     */
    private SearchableList schemeListBox; //方案列表框。
    private TextLabel noSchemeHint; //未定义方案说明标签。
    /**
     * Shows the changing cells text after stripSheetNames has removed the sheet names.
     */
    private TextLabel rangeField; //可变单元格栏。
    private TextLabel remarkField; //备注栏。

    private PushButton showButton;
    private PushButton closeButton;
    private PushButton addButton;
    private PushButton deleteButton;
    private PushButton editButton;
    private PushButton mergeButton;
    private PushButton summaryButton;
    //工作表处于保护状态且未设0x4000标志时为真。
    public boolean readOnly;

    //保存控制面板中出现的方案列表。
    private Vector schemes = new Vector();
    //保存全部方案列表。
    private Vector allSchemes = new Vector();

    /**
     * Text of the first scheme, filled by refreshState before layoutPanels builds rangeField and
     * remarkField from these two values.
     */
    private String rangeText; //可变单元格。
    private String remarkText; //备注文本。
    /**
     * Vertical layout cursor. createButtons starts it at 15 and adds 25 after each button except
     * the last, so the summary button lands at 165; layoutPanels then adds 22, giving 187 for the
     * remark row.
     */
    private int layoutY; //布局用游标。
    /**
     * Set in layoutPanels to layoutY + 20 + 50, which is 257 with the fixed button layout, and
     * passed to init as the dialog height.
     */
    private int dialogHeight;

    /**
     * Convenience form that builds the interface as well as loading the data.
     */
    public SchemeManager(final Frame parent, final IWorkbook wb) {
        this(parent, wb, true);
    }

    //参数show决定是否构建界面。
    public SchemeManager(Frame parent, IWorkbook wb, boolean show) {
        super(parent, true);
        this.parentFrame = parent;
        this.workbook = wb;
        // Loading comes before layout because refreshState takes the first entry of schemes and
        // the size of schemeModel to decide what to show.
        loadSchemes();

        // With show false only the data is loaded: createButtons is not called, so the buttons,
        // list and fields stay null and the UI methods must not be used on such an instance.
        if (show) {
            setTitle("方案管理器");
            layoutPanels();
            // Width is fixed at 272; the returned position is stored for the next opening.
            dialogPosition = init(dialogPosition, 272, dialogHeight);
        }
    }

    /** 布局。 */
    private void layoutPanels() {
        // Buttons must exist before refreshState, which enables and disables them.
        createButtons();

        //未定义方案时的提示。
        noSchemeHint = new TextLabel(
            "未定义方案。要增加方案，请选定“添加”按钮。",
            180, 120, false);
        // The hint is display-only: disabled and not focusable.
        noSchemeHint.setEnabled(false);
        noSchemeHint.setFocusable(false);

        // Runs before the remark and range fields exist. refreshState checks them for null and
        // here only sets rangeText and remarkText, which the fields below are built from.
        refreshState();
        // Moves the cursor from the summary button at 165 down to 187 for the remark row.
        layoutY += 22;

        remarkField = new TextLabel(remarkText, 272, 50, false);
        remarkField.addWithLabel(contentPanel, 0, layoutY, new MnemonicLabel("备注:"), -1, this);
        //取JScrollPane(只在文本放在滚动窗格中时)。
        if (remarkField.getParent() != null && remarkField.getParent().getParent() instanceof JScrollPane) {
        ((JScrollPane) remarkField.getParent().getParent()).setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ((JScrollPane) remarkField.getParent().getParent()).setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        // Display-only, like the hint.
        remarkField.setEnabled(false);
        remarkField.setFocusable(false);
        // With the fixed layout: 187 + 20 + 50 = 257.
        dialogHeight = layoutY + 20 + 50;

        rangeField = new TextLabel(stripSheetNames(rangeText), 180, 20, false);
        //取JScrollPane(只在文本放在滚动窗格中时)。
        if (rangeField.getParent() != null && rangeField.getParent().getParent() instanceof JScrollPane) {
        ((JScrollPane) rangeField.getParent().getParent()).setHorizontalScrollBarPolicy(
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        ((JScrollPane) rangeField.getParent().getParent()).setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        // Placed 40 above the remark row, at y 147 with the fixed layout.
        rangeField.addWithLabel(contentPanel, 0, layoutY - 40, new MnemonicLabel("可变单元格:"), -1, this);
        rangeField.setEnabled(false);
        rangeField.setFocusable(false);
    }

    //创建按钮等控件。
    void createButtons() {
        // The button column sits at x 198. Each button advances the cursor by 25.
        layoutY = 15;

        //显示方案。
        showButton = new PushButton("显示(S)", 'S');
        showButton.addActionListener(this);
        showButton.added(contentPanel, 198, layoutY, this);
        layoutY += 25;

        //关闭。
        closeButton = new PushButton("关闭");
        // The close button gets no action listener here and has no branch in actionPerformed. It
        // is passed to setButton below together with showButton.
        closeButton.added(contentPanel, 198, layoutY, this);
        layoutY += 25;

        //添加方案，默认焦点。
        addButton = new PushButton("添加(A)...", 'A');
        addButton.addActionListener(this);
        // Add is the default focus; setVisible changes focus to Show when Show is enabled.
        setDefaultFocus(addButton);
        addButton.added(contentPanel, 198, layoutY, this);
        layoutY += 25;

        //删除方案。
        deleteButton = new PushButton("删除(D)", 'D');
        deleteButton.addActionListener(this);
        deleteButton.added(contentPanel, 198, layoutY, this);
        layoutY += 25;

        //编辑方案。
        editButton = new PushButton("编辑(E)...", 'E');
        editButton.addActionListener(this);
        editButton.added(contentPanel, 198, layoutY, this);
        layoutY += 25;

        //合并方案。
        mergeButton = new PushButton("合并(M)...", 'M');
        mergeButton.addActionListener(this);
        mergeButton.added(contentPanel, 198, layoutY, this);
        layoutY += 25;

        //建立方案摘要。
        summaryButton = new PushButton("摘要(U)...", 'U');
        summaryButton.addActionListener(this);
        // The cursor is not advanced after the last button, which leaves it at 165 for
        // layoutPanels.
        summaryButton.added(contentPanel, 198, layoutY, this);

        setButton(showButton, closeButton);
    }

    //先设定焦点按钮。
    @Override
    public void setVisible(boolean b) {
        // Picks the focus target before the dialog becomes visible: Show when it is enabled, that
        // is when a scheme is selected, otherwise Add.
        if (showButton.isEnabled()) {
            showButton.requestFocus();
        } else {
            addButton.requestFocus();
        }
        super.setVisible(b);
    }

    //配置窗体状态。
    public void refreshState() {
        // Two cases. With no schemes, the list is hidden, the hint is shown and every button that
        // needs a selection is disabled. Otherwise the list is created or shown again, and the
        // first scheme is selected and displayed.
        if (schemeModel.getSize() == 0) {
            if (schemeListBox != null) {
                schemeListBox.setVisible(false);
            }
            // The hint is added at (0, 13), over the area the list would use.
            noSchemeHint.addWithLabel(contentPanel, 0, 13, null, -1, this);
            noSchemeHint.setVisible(true);
            rangeText = emptyValue;
            remarkText = emptyValue;

            // Add and Merge stay enabled, so a scheme can still be created or merged in.
            showButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            summaryButton.setEnabled(false);

            // Null checks are needed because the first call comes from layoutPanels before these
            // fields are built.
            if (rangeField != null) {
                rangeField.setText(stripSheetNames(rangeText));
            }
            if (remarkField != null) {
                remarkField.setText(remarkText);
            }
            contentPanel.revalidate();
            contentPanel.repaint();
        } else {
            noSchemeHint.setVisible(false);

            // The list box is built once; later calls only make it visible again.
            if (schemeListBox == null) {
                schemeListBox = new SearchableList(schemeModel, 180, 120, true);
                schemeListBox.addWithMenu(contentPanel, 0, 0, new MnemonicLabel("方案(C):", 'C'), -1, this);
                schemeListBox.addListSelectionListener(this);
            } else {
                schemeListBox.setVisible(true);
            }

            // Resets the selection to the first scheme whatever was selected before.
            schemeListBox.setSelectedIndex(0);
            schemeListBox.ensureIndexIsVisible(0); //选定首个方案。
            //以下设置显示内容。
            Scheme scheme = (Scheme) schemes.get(0);
            // The changing cells text depends on the current embed setting.
            rangeText = scheme.getChangingCellsText(EmbedHelper.isEnabled());
            remarkText = scheme.getComment();

            showButton.setEnabled(true);
            // On a read-only sheet a locked scheme can be shown but not edited or deleted.
            // Otherwise every scheme is editable.
            if (readOnly) { //控件状态。
                editButton.setEnabled(!scheme.isLocked());
                deleteButton.setEnabled(!scheme.isLocked());
            } else {
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }
            summaryButton.setEnabled(true);

            if (rangeField != null) {
                rangeField.setText(stripSheetNames(rangeText));
            }
            if (remarkField != null) {
                remarkField.setText(remarkText);
            }

            contentPanel.revalidate();
            contentPanel.repaint();
        }
    }

    //自当前工作簿载入方案数据。
    private void loadSchemes() {
        Sheet as = workbook.getActiveSheet();
        int sheetID = as.getSheetId();
        // The sheet attribute under keys 210 and 11 is read as the sheet's array of scheme codes.
        // A null result leaves every collection empty.
        int[] schemeCodes = (int[]) workbook.getSheetAttribute(sheetID, 210, 11);
        // True only when the sheet is protected and bit 0x00004000 of its protection flags is
        // clear. For example, a protected sheet with that bit set is not read-only.
        readOnly = as.isProtected() && (((as.getProtectFlags()) & 0x00004000) == 0);

        if (schemeCodes != null) {
            for (int i = 0; i < schemeCodes.length; ++i) {
                Scheme a = new Scheme(workbook, sheetID, schemeCodes[i]);
                // On a read-only sheet hidden schemes go into allSchemes only, so the two vectors
                // can then differ in length and in index.
                if (!readOnly) {
                    schemes.add(a);
                    schemeModel.addElement(a.getName());
                } else {
                    //保护状态下不列出隐藏的方案。
                    if (!a.isHidden()) {
                        schemes.add(a);
                        schemeModel.addElement(a.getName());
                    }
                }
                // allSchemes follows the order of the code array, which removeSelected depends on.
                allSchemes.add(a);
            }
        }
    }

    //事件处理。
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        if (src == addButton) { //添加方案。
            // The limit of 252 is checked against the listed schemes in schemes, not against
            // allSchemes.
            if (schemes.size() >= 252) { //最多定义252方案。
                MessageDialog.showMessage(this, "w10778");
                return;
            }
            // The manager hides itself before each sub-dialog opens. SchemeEditDialog is passed
            // false for adding and true for editing.
            setVisible(false);
            new SchemeEditDialog(parentFrame, this, workbook, "添加方案", false).show();
        } else if (src == editButton) { //编辑选定的方案。
            setVisible(false);
            new SchemeEditDialog(parentFrame, this, workbook, "编辑方案", true).show();
        } else if (src == mergeButton) { //方案合并。
            setVisible(false);
            new SchemeMergeDialog(parentFrame, this, workbook).show();
        } else if (src == summaryButton) { //方案摘要。
            setVisible(false);
            new SchemeSummaryDialog(parentFrame, this, workbook).show();
        } else if (src == showButton) { //所选方案装载到工作簿中。
            // The argument is the list position. applyScheme returns at once for -1, which means
            // no selection.
            applyScheme(workbook, schemeListBox.getSelectedIndex());
            schemeListBox.requestFocus();
        } else if (src == deleteButton) { //删除选定的方案。
            // The document is marked modified after the scheme is removed from the lists and the
            // sheet attribute.
            removeSelected();
            workbook.setModified(); //使文档变为已修改状态。

            // When the last scheme is gone Delete is disabled, so focus moves to Add instead.
            if (schemeModel.getSize() == 0) {
                addButton.requestFocus();
            } else {
                deleteButton.requestFocus();
            }
        }
    }

    //将选定方案中的数据装载到活动工作表对应单元格。
    private void applyScheme(IWorkbook wb, int schemeID) {
        // schemeID is a position in schemes, not a scheme id; a negative value means nothing is
        // selected.
        if (schemeID < 0) {
            return;
        }
        Scheme scheme = (Scheme) schemes.get(schemeID);
        //获取方案对象包含的单元格列表。
        Vector schemeCells = scheme.getCells();
        Sheet prs = wb.getActiveSheet();
        //准备命令。
        CompoundEdit ce = new CompoundEdit(); //待撤消操作。
        // The undo command gets a deep copy of the scheme's cells made before any write. It then
        // gathers each target cell's old value through addOldCell.
        SchemeCommand undo = new SchemeCommand(wb,
            prs,
            (Vector) SheetUtil.deepCopy(schemeCells));

        // A null or empty cell list writes nothing, and no notification or message follows.
        if (schemeCells != null && schemeCells.size() > 0) {
            //收集方案涉及的单元格区域。
            Vector allRngs = new Vector();
            int rngRow = -1;
            int rngRow2 = -1;

            // First pass: each cell becomes a one-cell CellRange, with start and end equal, which
            // RangeUtil.mergeRange folds into allRngs so the checks below can run on areas.
            for (int i = schemeCells.size() - 1; i >= 0; --i) {
                SchemeCell sc = (SchemeCell) schemeCells.get(i);
                rngRow = sc.getRow();
                // rngRow2 holds the column despite its name.
                rngRow2 = sc.getColumn();
                allRngs = RangeUtil.mergeRange(
                    allRngs,
                    new CellRange(rngRow, rngRow2, rngRow, rngRow2)
                    );
            }

            // Either check failing returns before any value is written and before the undo is
            // added to ce, so a refused apply leaves no undo entry.
            if (!SheetOps.canMoveCells(wb, new Sheet[] {prs}, allRngs)) {
                return;
            }

            int len = allRngs.size();
            for (int k = 0; k < len; ++k) {
                CellRange rr = (CellRange) allRngs.get(k);
                if (DoorCheck.isBlockedRect(
                        prs,
                        rr.getStartRow(),
                        rr.getStartColumn(),
                        rr.getEndRow(),
                        rr.getEndColumn())
                    ) {
                    return;
                }
            }

            // The undo is added only after both checks pass.
            ce.addEdit(undo);
            //追踪单元格改变情况。
            CellRef[] modlist = new CellRef[schemeCells.size()];
            // Becomes true when at least one target cell is left unchanged because it is locked.
            boolean contSame = false; //是否有单元格未被覆盖。

            for (int i = schemeCells.size() - 1; i >= 0; --i) {
                SchemeCell c = (SchemeCell) schemeCells.get(i);
                rngRow = c.getRow();
                rngRow2 = c.getColumn();

                // The current value is saved for undo before any write, including for locked cells
                // that end up unchanged.
                undo.addOldCell(new SchemeCell(
                    wb,
                    prs.getSheetId(),
                    rngRow,
                    rngRow2,
                    prs.getCellValue(rngRow, rngRow2)
                    ));

                if (c != null) {
                    // A string value is passed to FormulaEvaluator.computeSilent with the target
                    // sheet, row and column, and its result is what gets written.
                    Object val = c.getValue(); //字符串值先行解析。
                    if (val instanceof String) {
                        val = FormulaEvaluator.computeSilent((String) val, prs, rngRow, rngRow2);
                    }
                    Object cel = prs.getCell(rngRow, rngRow2);
                    // A cell is skipped only when it already exists and is locked. A position with
                    // no cell object is written.
                    if (cel != null && prs.isCellLocked(prs, rngRow, rngRow2)) {
                        contSame = true;
                    } else {
                        // Only the row of this cell is refreshed after the write.
                        prs.setCellValue(rngRow, rngRow2, val, 1);
                        //更新显示。
                        prs.refreshRows(rngRow, rngRow, true);
                    }
                    //记录被修改的单元格。
                    modlist[i] = new CellRef(wb.getName(), prs.getSheetId(), rngRow, rngRow2);
                }
            }

            // The compound edit is closed before recalculation runs over the changed cells listed
            // in modlist.
            ce.end();
            Recalc.applyPatchList(wb, modlist);
            prs.setDirtyFlags(16777216L);

            // The embed step runs only when every cell was written. When any cell was kept, the
            // user gets message w10828 instead.
            if (!contSame) {
                EmbedHelper.embedInto(
                    ce,
                    wb,
                    "显示");
            }
            // The Highlighter is told about the shown scheme whether or not some cells were kept.
            Highlighter.schemeShown(wb.getMainControl().getDocument(), scheme.getName());

            if (contSame) {
                MessageDialog.showMessage(this, "w10828");
            }
        }
    }

    //删除选定的方案。
    private void removeSelected() {
        // Uses the selected list position. Selection is moved first, then the scheme is removed
        // from every collection and from the sheet attribute.
        int sel = schemeListBox.getSelectedIndex();
        int size = schemeModel.size();
        if (sel < 0 || sel > size) {
            return;
        }

        // The selection moves to a neighbour before removal. For example, deleting item 3 selects
        // item 2, and deleting item 0 selects item 1, which slides to position 0 once item 0 is
        // removed.
        if (sel > 0) {
            schemeListBox.setSelectedIndex(sel - 1);
            schemeListBox.ensureIndexIsVisible(sel - 1);

        } else {
            if (size > 0 && (sel == 0 || (sel + 1) == 0)) {
                schemeListBox.setSelectedIndex(1);
                schemeListBox.ensureIndexIsVisible(1);

            } else {
                rangeField.setText(emptyValue);
                remarkField.setText(emptyValue);
                schemeListBox.removeListSelectionListener(this);
            }
        }

        // Removal from schemes and schemeModel uses the same index, which keeps the two aligned.
        Scheme removedScheme = (Scheme) schemes.get(sel);
        schemes.removeElementAt(sel);
        schemeModel.removeElementAt(sel);
        String oldName = removedScheme.getName();
        // The id, not the position, is used to find the same scheme in allSchemes.
        int selectedSchemeCode = removedScheme.getId();
        Scheme a;

        // allSchemes was filled in the order of the sheet's code array, so the position found here
        // is used below as the index into that array.
        for (int i = allSchemes.size() - 1; i >= 0; --i) {
            a = (Scheme) allSchemes.get(i);
            if (a.getId() == selectedSchemeCode) {
                a.dispose();
                allSchemes.removeElementAt(i);
                //改为在全部方案中的序号，以便于后面操作。
                sel = i;
                break;
            }
        }

        IWorkbook wb = workbook;
        Sheet targetSheet = wb.getActiveSheet();
        int targetSheetID = targetSheet.getSheetId();
        int[] schemeCodes = (int[]) wb.getSheetAttribute(targetSheetID, 210, 11);
        int[] newCodes = (int[]) null;

        // With more than one code, the entries after sel shift left by one and the first length-1
        // are kept. For example, {5,7,9} with sel 1 becomes {5,9}. A single code leaves newCodes
        // null, so the attribute is set to null.
        if (schemeCodes.length != 1) {
            if (sel != schemeCodes.length - 1) {
                System.arraycopy(schemeCodes, //源数组。
                    sel + 1, //源数组中的起始位置。
                    schemeCodes, //目标数组。
                    sel, //目标数组中的起始位置。
                    schemeCodes.length - sel - 1); //要复制的数组元素的数量。
            }
            //拷贝。
            newCodes = new int[schemeCodes.length - 1];
            for (int i = 0; i < newCodes.length; ++i) {
                newCodes[i] = schemeCodes[i];
            }
        }
        wb.setSheetAttribute(targetSheetID, 210, 11, newCodes);

        removedScheme.dispose();

        Highlighter.schemeRemoved(wb.getMainControl().getDocument(), oldName);

        //已无方案。
        if (schemeModel.getSize() == 0) {
            // Only when the last scheme is gone does refreshState switch to the empty layout.
            refreshState();
        }
    }

    /** 清除某方案在文档中的记录。 */
    private static void removeFromDocument(IWorkbook wb, Scheme scheme) {
        // Matches on the record id, not on getId, and removes only the first matching code. For
        // example, {4,6,8} without 6 gives {4,8}; a single matching code sets the attribute to
        // null. The attribute is not written when no code matches.
        int code = scheme.getRecordId();
        Sheet sheet = wb.getActiveSheet();
        int[] codes = (int[]) wb.getSheetAttribute(sheet.getSheetId(), 210, 11);
        int len = codes.length;

        for (int i = 0; i < len; ++i) {
            if (codes[i] == code) {
                int[] newCodes = (int[]) null;
                if (len > 1) {
                    newCodes = new int[len - 1];
                    // The three cases copy around the removed position: drop the head, drop the
                    // tail, or join the parts before and after i.
                    if (i == 0) {
                        System.arraycopy(codes, 1, newCodes, 0, len - 1);
                    } else if (i == len - 1) {
                        System.arraycopy(codes, 0, newCodes, 0, len - 1);
                    } else {
                        System.arraycopy(codes, 0, newCodes, 0, i);
                        System.arraycopy(codes, i + 1, newCodes, i, len - i - 1);
                    }
                }
                wb.setSheetAttribute(sheet.getSheetId(), 210, 11, newCodes);
                return;
            }
        }
    }

    //列表选择事件。
    public void valueChanged(ListSelectionEvent e) {
        int sel = schemeListBox.getSelectedIndex();

        // No selection disables Show, Edit and Delete.
        if (sel < 0) {
            showButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);

        } else if (sel < schemes.size()) { //必须小于。注意！
            // Positions at or past schemes.size() go to the last branch, which blanks the fields.
            Scheme scheme = (Scheme) schemes.get(sel);

            if (scheme != null) {
                rangeField.setText(stripSheetNames(scheme.getChangingCellsText(EmbedHelper.isEnabled())));
                remarkField.setText(scheme.getComment());

                showButton.setEnabled(true);
                // Same lock rule as in refreshState.
                if (readOnly) {
                    editButton.setEnabled(!scheme.isLocked());
                    deleteButton.setEnabled(!scheme.isLocked());
                } else {
                    editButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                    showButton.setEnabled(true);
                }
            }
        } else { //索引超出列表范围。
            rangeField.setText(emptyValue);
            remarkField.setText(emptyValue);

            // Only a read-only sheet disables Edit and Delete here. Otherwise the buttons keep
            // their previous state.
            if (readOnly) {
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
        }
    }

    //向对话框中追加新方案对象。
    public boolean addScheme(Scheme a, String schemeName) {
        //若为首个方案。
        boolean addToEmpty = (schemeModel.size() == 0);
        // Registers the scheme with SchemeStore, then appends it to the end of the model, schemes
        // and allSchemes. The return value is true only when the model was empty before, in which
        // case the list box may not exist yet.
        SchemeStore.register(workbook, workbook.getActiveSheet(), a);
        schemeModel.addElement(schemeName);
        schemes.add(a);
        allSchemes.add(a);

        return addToEmpty;
    }

    /** 更新列表中方案的名称。 */
    public void updateSchemeName(Scheme a) {
        // Finds the listed entry with the same id and replaces the string at that position. A
        // scheme missing from schemes, such as a hidden one on a read-only sheet, gets no list
        // update.
        for (int i = schemes.size() - 1; i >= 0; --i) {
            if (a.getId() == ((Scheme) schemes.get(i)).getId()) {
                schemeModel.remove(i);
                schemeModel.add(i, a.getName());
                break;
            }
        }
    }

    //此方案的名称是否已存在。
    public boolean isNameTaken(String s, Scheme a) {
        // Searches allSchemes, so hidden schemes count too, and compares names with equals, which
        // is case-sensitive. With a null a any match counts. Otherwise only a match with a
        // different id counts, so a scheme may keep its own name.
        for (int i = allSchemes.size() - 1; i >= 0; --i) {
            if (s.equals(((Scheme) allSchemes.get(i)).getName())) {
                // 空代表为新建而不是编辑。
                if (a == null) {
                    return true;
                } else if (((Scheme) allSchemes.get(i)).getId() != a.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    public static String formatRangeText(AppDocument wb) {
        // The embed flag becomes a double through BooleanConverter, then a color through
        // ColorUtil. The first string of resource group 1 is formatted with it, and the formatted
        // text is returned.
        boolean embedMode = EmbedHelper.isEnabled();
        double embedModeCode = BooleanConverter.toDouble(embedMode);
        String modeLabel = Resources.getStrings(1)[0];
        return Formatter.format(
            0, ColorUtil.fromDouble(embedModeCode),
            11,
            modeLabel,
            Formatter.getDefaultFormat(),
            SheetUtil.getCleanFormatState(),
            200,
            embedMode).getText();
    }

    /** 取下一个可用方案代码。 */
    public int nextFreeId() {
        // Starts one above the largest id that SchemeMergeDialog.findMaxSchemeId reports for this
        // book and sheet index, then steps past any id already in allSchemes. For example, a
        // maximum of 4 with ids 5 and 6 in allSchemes gives 7.
        int m = SchemeMergeDialog.findMaxSchemeId(workbook.getMainControl().getDocument(),
            workbook.getBookId(),
            workbook.getActiveSheet().getSheetIndex(),
            true);
        //+1为下一个可用代码。
        m += 1;
        while (isIdUsed(m)) {
            m += 1;
        }
        return m;
    }

    /** 此码已被使用了吗？ */
    private boolean isIdUsed(int id) {
        // A linear scan over allSchemes, so hidden schemes reserve their ids too.
        for (int i = allSchemes.size() - 1; i >= 0; --i) {
            if (id == ((Scheme) allSchemes.get(i)).getId()) {
                return true;
            }
        }
        return false;
    }

    /** 将方案中的值写入工作表单元格，不记录撤消。 */
    public static void clearSchemeCells(IWorkbook wb, Sheet sheet, Scheme scheme) {
        // Uses the same write loop as applyScheme but skips the move and protection checks, the
        // locked-cell test, the row refresh and the notifications. String values are still
        // evaluated, and recalculation still runs over modlist.
        Vector cellVec = scheme.getCells(); //获取方案内容。

        //更新单元格。
        if (cellVec != null && cellVec.size() > 0) {
            CellRef[] modlist = new CellRef[cellVec.size()];

            for (int i = cellVec.size() - 1; i >= 0; --i) {
                SchemeCell c = (SchemeCell) cellVec.get(i);
                int rngRow = c.getRow();
                int rngRow2 = c.getColumn();

                if (c != null) {
                    Object val = c.getValue();
                    if (val instanceof String) {
                        val = FormulaEvaluator.computeSilent(
                            (String) val,
                            sheet,
                            rngRow,
                            rngRow2);
                    }
                    sheet.setCellValue(rngRow, rngRow2, val, 1);
                    modlist[i] = new CellRef(wb.getName(), sheet.getSheetId(), rngRow, rngRow2);
                }
            }
            Recalc.applyPatchList(wb, modlist);
            sheet.setDirtyFlags(16777216L);
        }
    }

    /** 将方案记录追加到工作表属性中。 */
    public static void attachScheme(IWorkbook wb, Sheet as, Scheme a) {
        // Appends the record id at the end of the code array, or makes a one-element array when
        // none is stored. For example, {3,5} becomes {3,5,id}.
        int[] codes = (int[]) wb.getSheetAttribute(as.getSheetId(), 210, 11);
        int[] newCodes = (codes != null) ? new int[codes.length + 1] : new int[1];
        if (codes != null) {
            System.arraycopy(codes, 0, newCodes, 0, codes.length);
        }
        newCodes[newCodes.length - 1] = a.getRecordId();
        wb.setSheetAttribute(as.getSheetId(),
            210,
            11,
            newCodes);
        // The main control is marked dirty so the attribute change counts as a document change.
        wb.getMainControl().markDirty();
    }

    public static void detachScheme(IWorkbook wb, Scheme a) {
        // Delegates to removeFromDocument, which matches on the record id.
        removeFromDocument(wb, a);
    }

    public DefaultListModel getSchemeModel() {
        // Returns the live model that the list box displays.
        return schemeModel;
    }

    public Vector getSchemes() {
        // Returns the live vector, which is null after close.
        return schemes;
    }

    public int getSelectedIndex() {
        // the list box is made with the first scheme
        return schemeListBox == null ? -1 : schemeListBox.getSelectedIndex();
    }

    public Scheme getScheme(int index) {
        // index is a list position, the same as for the model.
        return (Scheme) schemes.get(index);
    }

    public void selectIndex(int index) {
        // Does nothing while the list box does not exist.
        if (schemeListBox != null) {
            schemeListBox.setSelectedIndex(index);
            schemeListBox.ensureIndexIsVisible(index);
        }
    }

    public int getSchemeCount() {
        // Counts only listed schemes, which excludes hidden ones on a read-only sheet.
        return schemes.size();
    }

    /** 将可变单元格字段中的工作表名去掉。 */
    private String stripSheetNames(String rangeText) {
        // Splits on the locale list separator and drops everything up to the first '!' in each
        // piece. For example, with ';' as the separator, "Sheet1!A1;Sheet1!B2" becomes "A1;B2".
        // Text with no '!' is returned unchanged, and null gives an empty string.
        if (rangeText != null) {
            if (rangeText.indexOf('!') == -1) {
                return rangeText;
            }
            StringBuffer ret = new StringBuffer();
            int gtPos = 0;
            int semPos = 0;
            String test = null;

            // The loop stops after the last piece, once no separator is left and semPos is -1.
            while (semPos != -1 && rangeText != null && rangeText.length() != 0) {
                if (ret.length() != 0) {
                    ret.append(StringUtil.getListSeparator());
                }
                semPos = rangeText.indexOf(StringUtil.getListSeparator());
                if (semPos == -1) {
                    test = rangeText;
                } else {
                    test = rangeText.substring(0, semPos);
                    rangeText = rangeText.substring(semPos + 1);
                }
                gtPos = test.indexOf("!");

                if (gtPos == -1) {
                    ret.append(test);
                } else {
                    ret.append(test.substring(gtPos + 1));
                }
            }
            return ret.toString();
        } else {
            return "";
        }
    }

    @Override
    public void close() {
        // After the parent closes, both vectors are set to null, so the methods that read schemes
        // or allSchemes must not run on a closed manager.
        super.close();
        allSchemes = null;
        schemes = null;
    }
}
