/*
 * The first step of a pivot table wizard: a picture on the left and four radio choices for the
 * data source, namely a sheet data list, external data, multiple consolidation ranges and another
 * pivot table. Choosing a source swaps the picture and enables Finish for every source but
 * external data. Next closes this step and opens the dialog for the chosen source, while Finish
 * builds the pivot at once on a newly inserted sheet when it can derive a source range and
 * otherwise acts like Next. init must create the buttons before the radio group, which takes
 * defaultButton, and addButton continues from the x and y left by addDataHeadstream.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.model.ControlBlock;
import app.formula.eval.BorderPainter;
import app.drawing.objects.ClickContext;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import emo.sheet.Cell2;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class PivotGuideOneDialog extends KeyNavDialog implements ActionListener,SelectionListener{
    private MnemonicLabel photoLabel;// 照片标签
    private RadioGroup dataHeadstreamButtonGroup;// 数据源类型按钮组
    private PushButton completeButton;// 完成按钮
    private PushButton backButton;// 上一步按钮
    /**
     * Supplies the workbook, the active sheet and the frame for the next dialog; extraAction sets
     * it to null.
     */
    private SheetView table;
    /**
     * Passed unchanged to whichever dialog follows this step.
     */
    private ClickContext list;
    /**
     * Static and shared by all instances; init receives it and its return value replaces it.
     */
    private static int id;

    /**
     * Layout cursor starting at 0; addDataHeadstream advances it and addButton reads where it
     * stopped.
     */
    private int x;
    private int y;

    private int type;//默认选中项

    /**
     * type stays 0, so the switch in addDataHeadstream is skipped and the first choice, created
     * selected, stays selected.
     */
    public PivotGuideOneDialog(Frame paramFrame, SheetView table, ClickContext list) {
        super(paramFrame, true);
        init(table, list);
    }

    /**
     * Type 2, 3 or 4 preselects another pivot table, external data or consolidation; any other
     * nonzero value selects the data list.
     */
    public PivotGuideOneDialog(Frame paramFrame, SheetView table, int type, ClickContext list) {
        super(paramFrame, true);
        this.type = type;
        init(table, list);
    }

    private void init(SheetView table, ClickContext list) {
        this.table = table;
        this.list = list;
        setTitle("数据透视表向导--3 步骤之 1");
        initButton();// 初始化按钮

        // The fixed 478 x 240 size is passed to init before any content is added.
        id = init(id, 478, 240);
        addPhoto();// 添加照片
        addDataHeadstream();// 添加数据源类型
        addButton();// 添加按钮



    }

    private void addPhoto() {
        photoLabel = new MnemonicLabel(IconLoader.getIcon(4011));
        ComponentUtil2.addPreferred(photoLabel, this.contentPanel, 0, 0, 150, 240);
    }

    private void addDataHeadstream() {

        int height = 20;
        GroupTitleLabel tipLabel2 = new GroupTitleLabel("请指定待分析数据的数据源类型:", 328);
        // The cursor moves to x = 160, y = 6 for the title, then to x = 170 with y = 26, 46, 66
        // and 86 for the four choices.
        tipLabel2.added(this.contentPanel, x+=160, y+=6);

        RadioIconButton button1 = new RadioIconButton("Acme Suite 电子表格数据列表(L)", true, 'L');
        button1.placeIn(this.contentPanel, x+=10, y+=height);

        RadioIconButton button2 = new RadioIconButton("外部数据源(E)", false, 'E');
        button2.placeIn(this.contentPanel, x, y+=height);


        RadioIconButton button5 = new RadioIconButton("多重合并计算数据区域(C)", false, 'C');
        button5.placeIn(this.contentPanel, x, y+=height);

        RadioIconButton button4 = new RadioIconButton("另一个数据透视表(A)", false, 'A');
        button4.placeIn(this.contentPanel, x, y+=height);
        // The last choice starts enabled only when the active sheet has pivot tables.
        EditorContext[] plist =  ((Cell2)this.table.getActiveSheet()).getPivotTables();
        if(plist != null && plist.length > 0){
            button4.setEnabled(true);
        }else {
            button4.setEnabled(false);
        }

        // Group order fixes the indices used in every method below: 0 data list, 1 external data,
        // 2 consolidation, 3 another pivot table.
        dataHeadstreamButtonGroup = new RadioGroup(new RadioIconButton[]{button1, button2, button5, button4}, this, this.defaultButton, this);

        Vector vobj = this.table.getWorkbook().getSheets();
        int size = vobj.size();
        // Scans the sheets from last to first and enables the last choice if any has pivot tables;
        // the loop only enables, so it never undoes the check above.
        while (size-->0){
            Cell2 cell = (Cell2)vobj.get(size);
            EditorContext[] plist2 =  cell.getPivotTables();
            if(plist2 != null && plist2.length != 0){
                button4.setEnabled(true);
            }
        }

        // With type 0 the selection made at construction is kept.
        if(type != 0){
            switch (type){
                case 2:
                    dataHeadstreamButtonGroup.selectIndex(3);
                    photoLabel.setIcon(IconLoader.getIcon(4014));
                    break;
                case 3:
                    dataHeadstreamButtonGroup.selectIndex(1);
                    photoLabel.setIcon(IconLoader.getIcon(4012));
                    break;
                case 4:
                    dataHeadstreamButtonGroup.selectIndex(2);
                    photoLabel.setIcon(IconLoader.getIcon(4013));
                    break;
                default:
                    dataHeadstreamButtonGroup.selectIndex(0);
                    photoLabel.setIcon(IconLoader.getIcon(4011));
                    break;
            }
        }


    }

    private void initButton() {
        altButton = new PushButton("取消");
        defaultButton = new PushButton("下一步(N) >", 'N');
    }

    private void addButton() {
        // Buttons run left to right from x - 10 = 160 in 81-pixel steps: Cancel at 160, Back at
        // 241, Next at 322 and Finish at 403, all at y = 218.
        int left = x - 10;
        altButton.added(this.contentPanel, left, y = 218, 74, this);
        left+=74+7;
        backButton = new PushButton("< 上一步(B)", 'B', this.contentPanel, left, y,74, this);
        left+=74+7;
        defaultButton.added(this.contentPanel, left, y, 74, this);
        left+=74+7;
        completeButton = new PushButton("完成(F)", 'F', this.contentPanel, left, y, this);
        // Finish starts disabled for external data, matching what selected() does later.
        completeButton.setEnabled(dataHeadstreamButtonGroup.getSelectedIndex() != 1);
        // Back stays disabled, as there is no earlier step.
        backButton.setEnabled(false);

        defaultButton.addActionListener(this);
        completeButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent paramActionEvent) {
        if (paramActionEvent.getSource() == defaultButton)
            okAction();
        else if (paramActionEvent.getSource() == completeButton)
            completeAction();
    }

    @Override
    public void selected(RadioGroup paramRadioGroup, int paramInt) {
        // Swaps the picture for the chosen source and disables Finish only for external data;
        // other groups and indices are ignored.
        if (paramRadioGroup == dataHeadstreamButtonGroup)
            switch (paramInt) {
                case 0:
                    photoLabel.setIcon(IconLoader.getIcon(4011));
                    completeButton.setEnabled(true);
                    break;
                case 1:
                    photoLabel.setIcon(IconLoader.getIcon(4012));
                    completeButton.setEnabled(false);
                    break;
                case 2:
                    photoLabel.setIcon(IconLoader.getIcon(4013));
                    completeButton.setEnabled(true);
                    break;
                case 3:
                    photoLabel.setIcon(IconLoader.getIcon(4014));
                    completeButton.setEnabled(true);
                    break;
            }
    }

    private void okAction() {
        prepareClose();
        // close() clears the field, so keep a local reference
        SheetView table = this.table;
        // Each condition reads the selection before close() runs, while the group still exists.
        if (dataHeadstreamButtonGroup.getSelectedIndex() == 0) {
            close();
            new RangeSourceDialog(table.getSystem().getFrame(), table, list).setVisible(true);
        } else if (dataHeadstreamButtonGroup.getSelectedIndex() == 1) {
            close();
            new ExternalSourceDialog(table.getSystem().getFrame(), table, null, list).setVisible(true);
        } else if (dataHeadstreamButtonGroup.getSelectedIndex() == 2) {
            close();
            new PivotGuideStepTwoDialog(table.getSystem().getFrame(), table, list).setVisible(true);
        } else if (dataHeadstreamButtonGroup.getSelectedIndex() == 3) {
            close();
            new ExistingPivotDialog(table.getSystem().getFrame(), table, list).setVisible(true);
        }
    }

    private void completeAction() {

        IWorkbook workbook = table.getWorkbook();
        // A locked workbook closes the wizard and shows a message instead of building anything.
        if (workbook.isLocked()) {
            close();
            MessageDialog.showMessage("w11414");
            return;
        }
        Sheet sheet = workbook.getActiveSheet();
        ControlBlock selection = null;

        switch (dataHeadstreamButtonGroup.getSelectedIndex()) {
            case 0:
                // The source range comes from the current selection on the active sheet.
                selection = BorderPainter.createFromSelection(sheet);
                break;
            // External data has no range here, so selection stays null and the check below falls
            // back to okAction.
            case 1:
                break;
            case 2:
                // Consolidation shows a message and goes straight to the next step with a null
                // range and true.
                MessageDialog.showMessage("w11104");
                SheetView view = table;
                close();
                new PivotGuideTwoDialog(view.getSystem().getFrame(), view, selection, true, list).setVisible(true);
                return;
            case 3:
                //另一个数据透视表
                Vector pts =  table.getWorkbook().getSheets();
                // Takes the first sheet in order that holds pivot tables and builds the range from
                // its first pivot's owner; if no sheet has one, selection stays null.
                for (int k = 0;k < pts.size();k++){
                    Cell2 cell = (Cell2)pts.get(k);
                    EditorContext[] plist =  cell.getPivotTables();
                    if(plist != null && plist.length > 0){
                        selection  = new ControlBlock(table.getSystem(), ((BorderPainter)plist[0]).getOwner2());
                        break;
                    }
                }
                break;
            default:
                return;
        }
        // Without a range, Finish acts like Next and opens the dialog for the chosen source.
        if (selection == null) {
            okAction();
            return;
        }

        // close() clears the field, so keep a local reference
        SheetView table = this.table;
        this.close();

        // As the last step's new-sheet choice: the pivot goes on a new sheet, not over the list.
        sheet = workbook.insertSheet();
        table.activateSheet(sheet);
        // The sheet is read again after activation, and the pivot is built on whatever the
        // workbook reports as active.
        sheet = workbook.getActiveSheet();
        BorderPainter piovt = new BorderPainter(selection, sheet);

        // Only a successful layout attaches the view, adds the document, sets hasShapeFormat,
        // refreshes and notifies the action router; otherwise nothing follows the sheet insertion.
        if (piovt.layoutOn(selection, sheet)) {
            piovt.getObserver().attach(table);
            table.addDocument(piovt.getDocument());
            ObjectStateHandler state = (ObjectStateHandler) table.getSystem().getActionRouter()
                    .getHandler(null, 0);
            state.hasShapeFormat = true;
            table.refresh();
            table.getSystem().getActionRouter().notifyChange(8388608);
        }

    }


    /**
     * Keeps the chosen data source before the step closes (as the type a new first step
     * preselects: index 3 another pivot table -> 2, 1 external data -> 3, 2 consolidation -> 4).
     */
    private void prepareClose() {
        // A null group counts as index 0, which yields type 0.
        int index = dataHeadstreamButtonGroup == null ? 0 : dataHeadstreamButtonGroup.getSelectedIndex();
        this.type = index == 3 ? 2 : index == 1 ? 3 : index == 2 ? 4 : 0;
    }

    /**
     * Clears the references and detaches this dialog from the group, so nothing here may use those
     * fields afterwards; the callers above keep table in a local across close() for this reason.
     */
    @Override
    protected void extraAction() {
        photoLabel  = null;
        dataHeadstreamButtonGroup.removeSelectionListener(this);
        dataHeadstreamButtonGroup = null;
        completeButton = null;
        table = null;
    }
}
