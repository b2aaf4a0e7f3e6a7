/*
 * Runs one step of a modal pivot-table wizard in which the user builds a list of source ranges
 * and, in the multi-page mode, labels each range with up to four page-field items. A typed range
 * is resolved by RangeSourceDialog, kept in sorted order by findInsertIndex, and stored at the
 * same index in selectedAreas (the range objects) and areaListModel (their display strings). The
 * four combo boxes hold one item per range at that same index, and syncField, padFieldItems and
 * setFieldEnabled keep their item counts aligned with the list as rows are added, deleted or
 * selected. Finish and Next both turn the ranges and labels into a FilterSet and then a
 * ControlBlock; Finish lays the table out on the sheet, while Next and Back close this dialog and
 * open the neighbouring step. The constructor must create the buttons, then the controls, then lay
 * out the buttons, because each step uses objects built by the one before.
 */
package emo.ss.dialog.pivot;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.eval.BorderPainter;
import app.sheet.model.ControlBlock;
import app.sheet.model.DataTable;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterSet;
import app.drawing.objects.ClickContext;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.FormulaField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.TextLabel;
import app.sheet.util.SheetUtil;
import app.sheet.util.StringUtil;
import app.sheet.util.TextMeasure;
import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 数据透视表向导 步骤 2b（页字段）
 */
public class PivotGuideTwoDialog extends KeyNavDialog
        implements ActionListener, SelectionListener, ListSelectionListener {

    /** 存放控制块*/
    private ControlBlock pivotTable;
    /**
     * View that supplies the workbook and active sheet; after Finish it is the view that gets the
     * new sheet and document.
     */
    private SheetView context;
    /**
     * Never read here; handed unchanged to the previous or next wizard dialog.
     */
    private ClickContext wizard;

    /**
     * Five radio buttons for 0 to 4 page fields; the selected index is the number of enabled field
     * boxes. It exists only when singlePage is false.
     */
    private RadioGroup pageCountGroup;
    /**
     * Item i of each field box is the label of range i in areaList; all four boxes exist only in
     * the multi-page layout.
     */
    private AutoCompleteComboBox field1Box;
    private AutoCompleteComboBox field2Box;
    private AutoCompleteComboBox field3Box;
    private AutoCompleteComboBox field4Box;
    private SearchableList areaList;
    private FormulaField areaField;
    private PushButton finishButton;
    private PushButton nextButton;
    private PushButton cancelButton;
    private PushButton backButton;
    private PushButton addButton;
    private PushButton deleteButton;
    /**
     * Chooses the title, layout and size, whether page-field labels are collected, and the flag
     * passed to FilterSet.create and to the neighbouring dialogs.
     */
    private boolean singlePage;
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Display strings from describeArea, index-for-index with selectedAreas.
     */
    private DefaultListModel areaListModel;
    /**
     * Range objects kept in the order decided by findInsertIndex; removals and insertions must
     * touch this list and areaListModel at the same index.
     */
    private ArrayList selectedAreas;
    /**
     * Row last overwritten by syncField while updatingItems was set; its item is copied as the
     * label of the next range added.
     */
    private int lastItemIndex;
    /**
     * True only around the syncField calls in the Add branch, so that syncField overwrites the
     * selected row's item with the text in the box editor.
     */
    private boolean updatingItems;
    /**
     * Set by addArea while it changes the list selection, so valueChanged ignores the events that
     * change causes.
     */
    private boolean suppressEvents;
    /**
     * Row whose labels are currently shown in the box editors. It starts at 0, so the first
     * selection of row 0 is ignored by valueChanged.
     */
    private int lastSelectedIndex;
    /**
     * Static, so each new instance passes init the value returned by the previous one.
     */
    private static int lastId;

    /**
     * Drops references to the view, table and controls. actionPerformed reads context and
     * pivotTable after close(), so it copies them into locals first.
     */
    @Override
    protected void extraAction() {
        pivotTable = null;
        context = null;
        pageCountGroup = null;
        field1Box = null;
        field2Box = null;
        field3Box = null;
        field4Box = null;
        areaList = null;
        areaField = null;
        finishButton = null;
        backButton = null;
        addButton = null;
        deleteButton = null;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        // The active sheet is read before any branch; Finish and Next build the FilterSet against
        // it.
        IWorkbook book = context.getContext()
                .getWorkbook();
        Sheet sheet = book.getActiveSheet();
        if(source == finishButton){
            //完成
            commitSelection();
            if(selectedAreas.size() == 0) {
                MessageDialog.showErrorCode("w11104");
                return ;
            }
            // Stores the text in each enabled box editor as the label of the selected row before
            // fetchDataAreas reads the items.
            if(!singlePage){
                int i = areaList.getSelectedIndex();
                syncField(field1Box, i, areaList);
                syncField(field2Box, i, areaList);
                syncField(field3Box, i, areaList);
                syncField(field4Box, i, areaList);
            }
            // Ranges are passed in list order, with the labels from fetchDataAreas (null when
            // there are none); a null result aborts with message w10071 and the dialog stays open.
            FilterSet check = FilterSet.create(sheet, (DoorEvent[])(DoorEvent[])selectedAreas.toArray(new DoorEvent[selectedAreas.size()]), fetchDataAreas(), singlePage);
            if(check == null){
                MessageDialog.showErrorCode("w10071");
                return ;
            }
            pivotTable = new ControlBlock(context.getWorkbook(), check);
            createPivotTable();
            try{
                // The view and table are kept in local variables because extraAction clears the
                // context and pivotTable fields.
                SheetView sv = context;
                ControlBlock pt = pivotTable;
                // The dialog is closed before the sheet is activated and the layout is built. Any
                // exception after this point ends the handler with nothing reported.
                close();
                sv.activateSheet(sheet);
                sheet = book.getActiveSheet();
                BorderPainter pl = new BorderPainter(pt, sheet);
                // The observer is attached and the document set only when layoutOn returns true.
                if(pl.layoutOn(pt, sheet)){
                    pl.getObserver().attach(sv);
                    sv.setDocument(pl.getDocument());
                }}
            catch(Exception ex) {return;}
        }else if(source == backButton){ // 返回
            // Passes 0 to the previous step in single-page mode and 1 otherwise.
            SheetView sv = context;
            close();
            new PivotGuideStepTwoDialog(sv.getWorkbook()
                    .getParentFrame(), sv, singlePage ? 0 : 1, wizard).setVisible(true);
        }else if(source == nextButton){ //下一步
            // Same validation and table construction as Finish; the table is then handed to the
            // next step instead of being laid out, with 4 for single-page mode or 5 otherwise.
            commitSelection();
            if(selectedAreas.size() == 0){
                MessageDialog.showErrorCode("w11104");
                return ;
            }
            if(!singlePage){
                int i = areaList.getSelectedIndex();
                syncField(field1Box, i, areaList);
                syncField(field2Box, i, areaList);
                syncField(field3Box, i, areaList);
                syncField(field4Box, i, areaList);
            }
            FilterSet check = FilterSet.create(sheet, (DoorEvent[])selectedAreas.toArray(new DoorEvent[selectedAreas.size()]), fetchDataAreas(), singlePage);
            if(check == null){
                MessageDialog.showErrorCode("w10071");
                return ;
            }
            pivotTable = new ControlBlock(context.getWorkbook(), check);
            createPivotTable();
            SheetView sv = context;
            ControlBlock pt = pivotTable;
            close();
            new PivotGuideThreeDialog(sv.getWorkbook()
                    .getParentFrame(), pt, sv, singlePage ? 4 : 5, wizard).setVisible(true);
        }else {
            if(source == addButton){ //添加
                // A range is rejected, with focus returned to the field, when it cannot be
                // resolved or either of its two index values is -1.
                DoorEvent doorEvent = RangeSourceDialog.resolveRange(areaField.getText(), context.getActiveSheet());
                if(doorEvent == null || doorEvent.getSubIndex() == -1 || doorEvent.getSeqIndex() == -1)
                {
                    MessageDialog.showMessage(this, "w10928");
                    areaField.editor.requestFocus();
                    return ;
                }
                // Before the new row shifts the selection, the label typed for the current row is
                // written into its item. With updatingItems set, syncField only overwrites that
                // item and records its index in lastItemIndex.
                updatingItems = true;
                if(!singlePage && areaList.getModel().getSize() > 0){
                    int i = areaList.getSelectedIndex();
                    syncField(field1Box, i, areaList);
                    syncField(field2Box, i, areaList);
                    syncField(field3Box, i, areaList);
                    syncField(field4Box, i, areaList);
                }
                updatingItems = false;
                addArea(doorEvent);
                areaField.editor.requestFocus();
            }else if(source == deleteButton){ //删除
                // Nothing happens without a selection. Removal keeps all lists aligned: both range
                // lists and, in multi-page mode, each enabled box lose the same index. After
                // deleting row 0, no row is selected.
                int idx = areaList.getSelectedIndex();
                if(idx < 0 || areaListModel.getSize() == 0)
                    return ;
                areaListModel.remove(idx);
                selectedAreas.remove(idx);
                if(idx > 0)
                    areaList.setSelectedIndex(idx - 1);
                areaField.editor.setText("");
                if(!singlePage){
                    if(field1Box.isEnabled())
                        field1Box.removeItemAt(idx);
                    if(field2Box.isEnabled())
                        field2Box.removeItemAt(idx);
                    if(field3Box.isEnabled())
                        field3Box.removeItemAt(idx);
                    if(field4Box.isEnabled())
                        field4Box.removeItemAt(idx);
                }
            }
        }
    }

    /** 创建数据透视表*/
    private void createPivotTable() {
        // Item 0 goes to the secondary items, item 1 to the tertiary items, and items from index 3
        // onward to the primary items; getItemArray must return at least two entries or the
        // indexing fails.
        pivotTable.setLabel("数据透视表1");
        FilterColumn pvtArray[] = pivotTable.getItemArray();
        pivotTable.getSecondaryItems()
                .add(pvtArray[0]);
        pivotTable.getTertiaryItems()
                .add(pvtArray[1]);
        pivotTable.moveItem(-1, 2, 4, 0);
        Vector primary = pivotTable.getPrimaryItems();
        int count = pvtArray.length;
        for(int i = 3; i < count; i++) {
            primary.add(pvtArray[i]);
        }

        // The fixed label set above is passed through assignUniqueName against the active sheet.
        BorderPainter.assignUniqueName(context.getActiveSheet(), pivotTable);
    }

    /**
     * Adds the range typed in the field only when it resolves and findInsertIndex does not report
     * it as already present.
     */
    private void commitSelection() {
        DoorEvent area = RangeSourceDialog.resolveRange(areaField.getText(), context.getActiveSheet());
        if(area != null && findInsertIndex(selectedAreas, area) >= 0)
            addArea(area);
    }

    /**
     * Returns the model's capacity after the insert; it returns 0 without changes when the lists
     * are not built or the range is null.
     */
    private int addArea(DoorEvent area) {
        if(areaListModel == null || area == null || selectedAreas == null)
            return 0;
        int idx = findInsertIndex(selectedAreas, area);
        // A duplicate range is refused with message w10652 and nothing is inserted.
        if(idx == -1){
            MessageDialog.showErrorCode("w10652");
            areaField.editor.requestFocus();
            return areaListModel.capacity();
        }
        suppressEvents = true;
        // An index at or past the end appends, otherwise the range is inserted there, so both
        // lists stay sorted and aligned.
        if(idx >= selectedAreas.size()){
            selectedAreas.add(area);
            areaListModel.addElement(describeArea(area));
        } else{
            selectedAreas.add(idx, area);
            areaListModel.add(idx, describeArea(area));
        }
        areaList.setSelectedIndex(idx);
        // Each enabled box gains an item at the new index. Because the list is now one longer than
        // the box, syncField copies the item at lastItemIndex: boxes ["A","B"] with lastItemIndex
        // 1 and a new range sorted to 0 become ["B","A","B"].
        if(!singlePage){
            syncField(field1Box, idx, areaList);
            syncField(field2Box, idx, areaList);
            syncField(field3Box, idx, areaList);
            syncField(field4Box, idx, areaList);
            lastSelectedIndex = idx;
        }
        suppressEvents = false;
        return areaListModel.capacity();
    }

    /**
     * Selecting k enables the first k field boxes and disables the rest; unlisted indices behave
     * like 0.
     */
    public void selected(RadioGroup radiogroup, int index) {
        if(radiogroup == pageCountGroup)
        {
            switch(index){
                case 0:
                default:
                    setFieldEnabled(field1Box, false);
                    setFieldEnabled(field2Box, false);
                    setFieldEnabled(field3Box, false);
                    setFieldEnabled(field4Box, false);
                    break;

                case 1:
                    setFieldEnabled(field1Box, true);
                    setFieldEnabled(field2Box, false);
                    setFieldEnabled(field3Box, false);
                    setFieldEnabled(field4Box, false);
                    break;

                case 2:
                    setFieldEnabled(field1Box, true);
                    setFieldEnabled(field2Box, true);
                    setFieldEnabled(field3Box, false);
                    setFieldEnabled(field4Box, false);
                    break;

                case 3:
                    setFieldEnabled(field1Box, true);
                    setFieldEnabled(field2Box, true);
                    setFieldEnabled(field3Box, true);
                    setFieldEnabled(field4Box, false);
                    break;

                case 4:
                    setFieldEnabled(field1Box, true);
                    setFieldEnabled(field2Box, true);
                    setFieldEnabled(field3Box, true);
                    setFieldEnabled(field4Box, true);
                    break;
            }
        }
    }

    /**
     * Widens the dialog so the four wizard buttons fit. For example, with widths 60, 80, 80 and 40
     * the minimum is 260 + 28 = 288, so a single-page width of 318 is kept.
     */
    public PivotGuideTwoDialog(Frame parent,SheetView context, ControlBlock pivotTable, boolean singlePage, ClickContext wizard){
        super(parent, true);
        this.singlePage = singlePage;
        this.context = context;
        this.wizard = wizard;
        this.pivotTable = pivotTable;
        setTitle(singlePage ? "数据透视表向导--3 步骤之 2b (单页字段)" : "数据透视表向导--3 步骤之 2b (自定义页字段)");
        if(singlePage){
            dialogWidth = 318;
            dialogHeight = 244;
        } else{
            dialogWidth = 455;
            dialogHeight = 334;
        }
        int nextWidth = TextMeasure.buttonWidth("完成(F)");
        int backWidth =TextMeasure.buttonWidth("下一步(N) >");
        int finishWidth = TextMeasure.buttonWidth("< 上一步(B)");
        int cancelWidth = TextMeasure.buttonWidth("取消");
        // The extra 28 allows for the 7-pixel gaps that layoutButtons puts between and beside the
        // buttons.
        int minWidth = nextWidth + backWidth + finishWidth + cancelWidth + 28;
        if(minWidth > dialogWidth)
            dialogWidth = minWidth;
        String stpInfo = "请键入或选定包含汇总数据的工作表数据区域。";
        // Only the single-page layout spans the prompt across the dialog; if the prompt is too
        // wide, 20 pixels are added to the height and buildControls starts the field at y 40
        // instead of 20.
        boolean bLongInfo = singlePage && TextMeasure.textWidth(stpInfo) > dialogWidth;
        if(bLongInfo)
            dialogHeight += 20;
        lastId = init(lastId, dialogWidth, dialogHeight);
        // Buttons must exist before buildControls, since the radio group is given nextButton.
        createButtons();
        buildControls(bLongInfo);
        // Arguments are the widths measured for Finish, Next, Back and Cancel, in that order,
        // matching how layoutButtons places them.
        layoutButtons(nextWidth, backWidth, finishWidth, cancelWidth);
    }

    /**
     * Only Cancel and Next are created here; setButton registers them with the dialog before the
     * other controls exist.
     */
    private void createButtons(){
        cancelButton = new PushButton("取消");
        nextButton = new PushButton("下一步(N) >", 'N');
        setButton(nextButton, cancelButton);
    }

    /**
     * The parameter is the too-long-prompt flag from the constructor; it is used only in the
     * single-page layout to move the field down.
     */
    private void buildControls(boolean startY){
        // Both range lists are created here even in single-page mode, which has no field boxes.
        selectedAreas = new ArrayList(20);
        areaListModel = new DefaultListModel();
        if(!singlePage){
            new TextLabel("请键入或选定包含汇总数据的工作表数据区域。", contentPanel, 0, 4, 200, 80);
            areaField = new FormulaField("", 235, 72);
            int x = 218;
            areaField.bindTo(contentPanel, x, 0, new MnemonicLabel("选定区域(R):", 'R'), -1, this);
            addButton = new PushButton("添加(A)", 'A');
            addButton.added(contentPanel, x, areaField.getY() + 30, 74, this);
            deleteButton = new PushButton("删除(D)", 'D');
            deleteButton.added(contentPanel, dialogWidth - 74, addButton.getY(), 74, this);
            areaList = new SearchableList(areaListModel, 235, 95, true);
            areaList.addWithMenu(contentPanel, x, addButton.getY() + 22 + 6, new MnemonicLabel("所有区域(L):", 'L'), -1, this);
            areaList.addListSelectionListener(this);
            // The radio row sits below the 95-pixel list, and the field boxes below that in a 2×2
            // grid of 115-pixel boxes, 8 pixels apart horizontally.
            int y = (addButton.getY() + 95) + 44 + 6;
            new TextLabel("请先指定要建立在数据透视表中的页字段的数目。", contentPanel, 0, y, 200, 40);
            RadioIconButton pageRadio0 = new RadioIconButton("0", true, '0');
            pageRadio0.placeIn(contentPanel, x, y);
            int radioX = x + 46;
            RadioIconButton pageRadio1 = new RadioIconButton("1", false, '1');
            pageRadio1.placeIn(contentPanel, radioX, y);
            radioX += 46;
            RadioIconButton pageRadio2 = new RadioIconButton("2", false, '2');
            pageRadio2.placeIn(contentPanel, radioX, y);
            radioX += 46;
            RadioIconButton pageRadio3 = new RadioIconButton("3", false, '3');
            pageRadio3.placeIn(contentPanel, radioX, y);
            radioX += 46;
            RadioIconButton pageRadio4 = new RadioIconButton("4", false, '4');
            pageRadio4.placeIn(contentPanel, radioX, y);
            // Choosing a radio calls back to selected, which enables the matching number of field
            // boxes.
            pageCountGroup = new RadioGroup(new RadioIconButton[] {
                    pageRadio0, pageRadio1, pageRadio2, pageRadio3, pageRadio4
                            }, this, nextButton, this);
            y = (y + 20) + 12 - 4;
            new TextLabel("请为每个页字段指定一个项标志来标识选定的数据区域。", contentPanel, 0, y + 6 + 15, 200, 60);
            field1Box = new AutoCompleteComboBox(new String[0], 115);
            field1Box.attachWithAction(contentPanel, x, y, new MnemonicLabel("字段 1(O):", 'O'), -1, this);
            field2Box = new AutoCompleteComboBox(new String[0], 115);
            field2Box.attachWithAction(contentPanel, (x + 115) + 8, y, new MnemonicLabel("字段 2(T):", 'T'), -1, this);
            field3Box = new AutoCompleteComboBox(new String[0], 115);
            field3Box.attachWithAction(contentPanel, x, (y + 18) + field1Box.getHeight(), new MnemonicLabel("字段 3(E):", 'E'), -1, this);
            field4Box = new AutoCompleteComboBox(new String[0], 115);
            field4Box.attachWithAction(contentPanel, (x + 115) + 8, (y + 18) + field1Box.getHeight(), new MnemonicLabel("字段 4(U):", 'U'), -1, this);
            field1Box.setEditable(true);
            field2Box.setEditable(true);
            field3Box.setEditable(true);
            field4Box.setEditable(true);
        } else{
            int startx = startY ? 40 : 20;
            new TextLabel("请键入或选定包含汇总数据的工作表数据区域。", contentPanel, 0, 4, dialogWidth, startx);
            areaField = new FormulaField("", dialogWidth, 72);
            areaField.bindTo(contentPanel, 0, startx, new MnemonicLabel("选定区域(R):", 'R'), -1, this);
            addButton = new PushButton("添加(A)", 'A');
            addButton.added(contentPanel, 0, areaField.getY() + 30, 74, this);
            deleteButton = new PushButton("删除(D)", 'D');
            deleteButton.added(contentPanel, dialogWidth - 74, addButton.getY(), 74, this);
            areaList = new SearchableList(areaListModel, dialogWidth, 95, true);
            areaList.addWithMenu(contentPanel, 0, addButton.getY() + 22 + 6, new MnemonicLabel("所有区域(L):", 'L'), -1, this);
        }
    }

    /**
     * Buttons are placed right to left from the dialog's right edge on one baseline, 7 pixels
     * apart: Finish, Next, Back, Cancel.
     */
    private void layoutButtons(int minWidth, int nextWidth, int backWidth, int cancelWidth){
        finishButton = new PushButton("完成(F)", 'F');
        int x = dialogWidth - minWidth;
        finishButton.added(contentPanel, x, dialogHeight - 22, minWidth, this);
        x = x - 7 - nextWidth;
        nextButton.addTo(contentPanel, x, finishButton.getY(), nextWidth, this);
        backButton = new PushButton("< 上一步(B)", 'B');
        x = x - 7 - backWidth;
        backButton.added(contentPanel, x, finishButton.getY(), backWidth, this);
        cancelButton.addTo(contentPanel, x - 7 - cancelWidth, finishButton.getY(), cancelWidth, this);
        int idx = 0;
        // When reopened with an existing table whose source is a DataTable, its ranges are
        // restored in their stored order, bypassing the sorting in findInsertIndex.
        if(pivotTable != null){
            Object sourceObj = pivotTable.getModel().getSourceObject();
            if(sourceObj instanceof DataTable){
                DoorEvent doorEvents[] = ((DataTable)sourceObj).getCells();
                for(int j = 0; j < doorEvents.length; j++){
                    selectedAreas.add(doorEvents[j]);
                    areaListModel.addElement(describeArea(doorEvents[j]));
                }

                if(!singlePage){
                    String items[][] = ((DataTable)sourceObj).getLabels();
                    // The column count of the first label row is taken as the number of page
                    // fields and selects the matching radio.
                    int count = items != null && items.length > 0 ? items[0].length : 0;
                    pageCountGroup.selectIndex(count);
                    selected(pageCountGroup, count);
                    if(items != null && count > 0){
                        int rowCount = items.length;
                        // 从最高字段开始依次填入各页字段的项
                        switch(count){
                            default:
                                break;

                            case 4:
                                field4Box.setEnabled(true);
                                for(idx = 0; idx < rowCount; idx++) {
                                    field4Box.addItem(items[idx][3]);
                                }
                            case 3:
                                field3Box.setEnabled(true);
                                for(idx = 0; idx < rowCount; idx++) {
                                    field3Box.addItem(items[idx][2]);
                                }
                            case 2:
                                field2Box.setEnabled(true);
                                for(idx = 0; idx < rowCount; idx++) {
                                    field2Box.addItem(items[idx][1]);
                                }
                            case 1:
                                field1Box.setEnabled(true);
                                for(idx = 0; idx < rowCount; idx++) {
                                    field1Box.addItem(items[idx][0]);
                                }}
                    }
                }
                // Row 0 matches the initial lastSelectedIndex of 0, so valueChanged returns
                // without syncing.
                areaList.setSelectedIndex(0);
            }
        } else if(!singlePage)
            selected(pageCountGroup, 0);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        backButton.addActionListener(this);
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
    }

    /** 返回区域在有序列表中的插入位置，区域已存在时返回 -1 */
    private int findInsertIndex(ArrayList list, DoorEvent doorEvent){
        // Scans from the end and compares keys in order: document name (only when the new range
        // has one), row index, left column, top row, sub index, seq index. The first entry the new
        // range sorts after gives i + 1; a match on every key gives -1; if all entries sort after
        // it, the result is 0. For row indices [1, 3] and a new 2, i=1 skips and i=0 returns 1.
        int addi = 0;
        int idx = list.size();
        if(idx == 0)
            return idx;
        for(int i = idx; i-- > 0;){
            DoorEvent lst = (DoorEvent)list.get(i);
            String strPre1 = doorEvent.getDocName();
            String strPre2 = lst.getDocName();
            // An entry with no document name is passed over when the new range has one.
            if(strPre1 != null && strPre2 == null)
                continue;
            if(strPre1 != null){
                addi = StringUtil.compare(strPre1, strPre2, true);
                if(addi > 0)
                    return i + 1;
                if(addi < 0)
                    continue;
            }
            addi = doorEvent.getRowIndex();
            idx = lst.getRowIndex();
            if(addi > idx)
                return i + 1;
            if(addi < idx)
                continue;
            addi = doorEvent.getLeftCol();
            idx = lst.getLeftCol();
            if(addi > idx)
                return i + 1;
            if(addi < idx)
                continue;
            addi = doorEvent.getTopRow();
            idx = lst.getTopRow();
            if(addi > idx)
                return i + 1;
            if(addi < idx)
                continue;
            addi = doorEvent.getSubIndex();
            idx = lst.getSubIndex();
            if(addi > idx)
                return i + 1;
            if(addi < idx)
                continue;
            addi = doorEvent.getSeqIndex();
            idx = lst.getSeqIndex();
            if(addi > idx)
                return i + 1;
            if(addi < idx)
                continue;
            return -1;
        }
        return 0;
    }

    /**
     * Builds one row per range and one column per enabled page field, or returns null in
     * single-page mode or when 0 fields are chosen.
     */
    private String[][] fetchDataAreas() {
        String textCache[][] = (String[][])null;
        int pageCount;
        if(!singlePage && (pageCount = pageCountGroup.getSelectedIndex()) > 0){
            textCache = new String[selectedAreas.size()][pageCount];
            // The fall-through fills columns from the highest field down to column 0, item k of
            // each box going into row k; rows past a box's item count stay null.
            switch(pageCount){
                default:
                    break;
                case 4:
                    int k = field4Box.getModel().getSize();
                    for(; k-- > 0;)
                        textCache[k][3] = field4Box.getItemAt(k).toString();
                case 3:
                    int j = field3Box.getModel().getSize();
                    for(; j-- > 0;)
                        textCache[j][2] = field3Box.getItemAt(j).toString();
                case 2:
                    int i = field2Box.getModel().getSize();
                    for(; i-- > 0;)
                        textCache[i][1] = field2Box.getItemAt(i).toString();
                case 1:
                    int u = field1Box.getModel().getSize();
                    for(; u-- > 0;)
                        textCache[u][0] = field1Box.getItemAt(u).toString();
                    break;
            }
        }
        return textCache;
    }

    /**
     * On a real selection change in multi-page mode, stores the editor texts as labels of the
     * previous row, pads each enabled box to the list length, and selects the new row so its
     * labels appear.
     */
    public void valueChanged(ListSelectionEvent e) {
        if(singlePage)
            return;
        int idx = areaList.getSelectedIndex();
        if(idx == lastSelectedIndex)
            return;
        if(idx == 0 && lastSelectedIndex < 0)
            return;
        if(suppressEvents)
            return;
        // Here the list is not longer than the boxes, so syncField replaces the previous row's
        // item with the current editor text.
        syncField(field1Box, lastSelectedIndex, areaList);
        syncField(field2Box, lastSelectedIndex, areaList);
        syncField(field3Box, lastSelectedIndex, areaList);
        syncField(field4Box, lastSelectedIndex, areaList);
        lastSelectedIndex = field1Box.getSelectedIndex();
        if(field1Box.isEnabled()){
            padFieldItems(field1Box, areaList);
            field1Box.setSelectedIndex(idx);
        }
        if(field2Box.isEnabled()){
            padFieldItems(field2Box, areaList);
            field2Box.setSelectedIndex(idx);
        }
        if(field3Box.isEnabled()){
            padFieldItems(field3Box, areaList);
            field3Box.setSelectedIndex(idx);
        }
        if(field4Box.isEnabled()){
            padFieldItems(field4Box, areaList);
            field4Box.setSelectedIndex(idx);
        }
        lastSelectedIndex = idx;
        if(areaList.getSelectedIndex() >= 0)
            areaField.editor.setText(areaList.getSelectedValue().toString());
    }

    /**
     * Appends blank items until the box has one per range; for example, 2 items and 4 ranges add 2
     * blanks.
     */
    private void padFieldItems(AutoCompleteComboBox field, SearchableList areaList){
        int modelSize = field.getModel().getSize();
        int listSize = areaList.getModel().getSize();
        if(modelSize < listSize) {
            for(int i = listSize; i-- > modelSize;)
                field.addItem("");
        }
    }

    /**
     * No-op when the state already matches, so repeated radio clicks do not add blanks. Enabling
     * adds one blank per range; disabling removes all items, losing any typed labels.
     */
    private void setFieldEnabled(AutoCompleteComboBox field, boolean enabled){
        if(field.isEnabled() == enabled)
            return;
        if(enabled)
        {
            int i = selectedAreas.size();
            for(; i-- > 0;) field.addItem("");
        } else{
            field.removeAllItems();
        }
        field.setEnabled(enabled);
    }

    /**
     * Has three paths. While updatingItems is set, the item at index is replaced with the editor
     * text. If the list is longer than the box, a new item is inserted, copied from lastItemIndex.
     * Otherwise the item at index is replaced with the editor text. Disabled boxes and negative
     * indices (no selection) are skipped.
     */
    private void syncField(AutoCompleteComboBox field, int index, SearchableList areaList){
        if(!field.isEnabled() || index < 0) return;
        Object textValue = field.getEditor().getItem();
        int modelSize = field.getModel().getSize();
        int listSize = areaList.getModel().getSize();
        if(updatingItems){
            lastItemIndex = index;
            // At the last index the replacement is appended, since after removal no item is left
            // at that position to insert before.
            if(index >= modelSize - 1){
                field.removeItemAt(index);
                field.addItem(textValue);
            } else{
                field.removeItemAt(index);
                field.insertItemAt(textValue, index);
            }
            return;
        }
        if(listSize > modelSize){
            // An empty box has no item to copy, so the editor text becomes the first item.
            if(modelSize == 0){
                field.addItem(textValue);
                return ;
            }
            textValue = field.getItemAt(lastItemIndex);
            if(index > modelSize - 1)
                field.addItem(textValue);
            else
                field.insertItemAt(textValue, index);
            field.setSelectedIndex(index);
        } else{
            field.removeItemAt(index);
            field.insertItemAt(textValue, index);
        }
    }

    /**
     * Produces a quoted sheet reference plus the range, such as 'Sheet2'!followed by the formatted
     * cell range. A range from another document adds its prefix and bracketed document name, and
     * an unknown document or sheet shows *REF!.
     */
    private String describeArea(DoorEvent doorEvent){
        String prefix = doorEvent.getDocName();
        StringBuffer description = new StringBuffer();
        description.append('\'');
        if(prefix != null && prefix.length() > 0){
            description.append(doorEvent.getPrefix());
            description.append('[');
            description.append(prefix);
            description.append(']');
            AppDocument doc = context.getWorkbook()
                    .getDocument()
                    .lookupDocument(prefix);
            if(doc != null){
                Sheet sh = doc.getWorkbook()
                        .getSheetAt(doorEvent.getSheetIndex(context.getWorkbook()));
                if(sh != null)
                    description.append(sh.getName());
                else
                    description.append("*REF!");
            } else{
                description.append("*REF!");
            }
        } else if(doorEvent.getSheetIndex(context.getWorkbook()) > 0){
            Sheet sh = context.getWorkbook()
                    .getSheetAt(doorEvent.getSheetIndex(context.getWorkbook()));
            if(sh != null)
                description.append(sh.getName());
            else
                description.append("*REF!");
        } else{
            description.append(context.getContext()
                    .getName());
        }
        description.append('\'');
        description.append('!');
        // Corners are passed as top row, left column, bottom row, right column.
        description.append(SheetUtil.formatRange(doorEvent.getTopRow(), doorEvent.getLeftCol(), doorEvent.getBottomRow(), doorEvent.getRightCol()));
        return description.toString();
    }
}
