/*
 * Second wizard step that lets the user pick a pivot table already in the workbook as the source
 * for a new one. The constructor creates the inherited buttons, initialises the dialog, fills the
 * list from the editor contexts of every sheet, and then lays out the button row. actionPerformed
 * reads the list selection to do one of three things: go back to step one, continue to step three
 * with a new block built from the chosen model, or build and place the table at once.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.model.ControlBlock;
import app.formula.eval.BorderPainter;
import app.drawing.objects.ClickContext;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.sheet.util.TextMeasure;
import app.paste.CellRange;
import emo.sheet.Cell2;
import emo.ss1.cellops.CellArrayUtil;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 选择另一个数据透视表作为新数据透视表的数据源
 */
public class ExistingPivotDialog extends KeyNavDialog implements ActionListener {

    private static int initFlags;
    private SearchableList candidateList;
    private PushButton finishButton;
    private PushButton prevButton;
    private SheetView context;
    private ClickContext pivotInfo;
    /**
     * Holds one ControlBlock per list entry in the same order as the labels, so a list index picks
     * the matching model.
     */
    private Vector candidates;
    private int buttonY, finishX;

    public ExistingPivotDialog(Frame frame, SheetView context, ClickContext pivotInfo) {
        super(frame, true);
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5411\u5bfc--3 \u6b65\u9aa4\u4e4b 2 (\u53e6\u4e00\u6570\u636e\u900f\u89c6\u8868)");
        this.context = context;
        this.pivotInfo = pivotInfo;

        createButtons();
        // Static, so every instance passes the current value to init along with 317 and 118 and
        // stores the result back for the next dialog of this class.
        this.initFlags = init(initFlags, 317, 118);
        loadPivotTables();
        layoutButtons();
    }

    /**
     * 加载数据透视表模型。这些数据透视表可能存在于文档中的各页面上。
     */
    private void loadPivotTables() {
        Vector sheets = context.getWorkbook().getSheets();
        Vector labels = new Vector();
        candidates = new Vector();
        Sheet activeSheet = context.getSheet();

        for (int i = 0; i < sheets.size(); i++) {
            Sheet sheet = (Sheet) sheets.get(i);
            // The same sheet object is cast to Cell2 to reach its editor contexts; a sheet whose
            // contexts are null adds no entries.
            EditorContext[] contexts = ((Cell2)sheets.get(i)).getContexts();

            if (contexts != null) {
                for (int j = 0; j < contexts.length; j++) {
                    // Each context is treated as a BorderPainter, and its model is what a later
                    // button copies.
                    ControlBlock model = ((BorderPainter) contexts[j]).getModel();
                    candidates.add(model);
                    String name = model.getLabel();

                    if (name == null) {
                        name = "";
                    }

                    // Tables on other sheets get the sheet name as a prefix: table T1 on sheet
                    // Data becomes Data!T1 when another sheet is active, and a null label gives
                    // just Data!.
                    if (activeSheet != sheet) {
                        name = sheet.getName().concat("!").concat(name);
                    }

                    labels.add(name);
                }
            }
        }

        // The list is 70 high and at least 317 wide, wider only if the prompt text measures
        // longer.
        candidateList = new SearchableList(labels, Math.max(317, TextMeasure.measure("\u8bf7\u9009\u5b9a\u5305\u542b\u6240\u9700\u6570\u636e\u7684\u6570\u636e\u900f\u89c6\u8868(W):")), 70, true);
        // buttonY and finishX are still 0 here because layoutButtons runs after this, so the list
        // and its label go at the panel origin.
        candidateList.addWithMenu(contentPanel, buttonY, finishX, new MnemonicLabel("\u8bf7\u9009\u5b9a\u5305\u542b\u6240\u9700\u6570\u636e\u7684\u6570\u636e\u900f\u89c6\u8868(W):", 'W'), -1, this);
    }

    /**
     * 创建对话框按钮
     */
    private void createButtons() {
        // altButton and defaultButton are inherited fields; they are created here but placed later
        // in layoutButtons.
        altButton = new PushButton("\u53d6\u6d88");
        defaultButton = new PushButton("\u4e0b\u4e00\u6b65(N) >", 'N');
    }

    /**
     * 放置对话框按钮
     */
    private void layoutButtons() {
        buttonY = 243;
        // buttonY is passed in the first position and steps down by 81, giving 243, 162, 81 and 0
        // for finish, next, back and cancel. finishX becomes 96 and is shared by all four, so they
        // form one row.
        finishButton = new PushButton("\u5b8c\u6210(F)", 'F', contentPanel, buttonY, finishX += 96, this);
        buttonY -= 81;
        defaultButton.added(contentPanel, buttonY, finishX, 74, this);
        buttonY -= 81;
        prevButton = new PushButton("< \u4e0a\u4e00\u6b65(B)", 'B', contentPanel, buttonY, finishX, 74, this);
        buttonY -= 81;
        altButton.added(contentPanel, buttonY, finishX, this);

        defaultButton.addActionListener(this);
        finishButton.addActionListener(this);
        prevButton.addActionListener(this);
    }

    /**
     * 按钮事件处理
     */
    public void actionPerformed(ActionEvent ev) {
        // Back closes this dialog and reopens step one with 2 and the same pivotInfo.
        if (ev.getSource() == prevButton) {
            close();
            new PivotGuideOneDialog(context.getApp().getHostFrame(), context, 2, pivotInfo).setVisible(true);
        } else if (ev.getSource() == defaultButton) {
            // With nothing selected, Next does nothing and the dialog stays open.
            if (candidateList.getSelectedIndex() < 0) {
                return;
            }
            close();
            // A new ControlBlock is built from the selected candidate's model, named uniquely on
            // the current sheet, and handed to step three.
            ControlBlock block = new ControlBlock(context.getApp(), ((ControlBlock) candidates.get(candidateList.getSelectedIndex())).getModel());

            if (block == null) {
                return;
            }

            BorderPainter.assignUniqueName(context.getSheet(), block);
            new PivotGuideThreeDialog(context.getApp().getHostFrame(), block, context, 2, pivotInfo).setVisible(true);
        } else if (ev.getSource() == finishButton) {
            try {
                IWorkbook workbook = context.getWorkbook();
                Sheet activeSheet = workbook.getActiveSheet();
                // Any exception from here through the layout is caught below and its message
                // shown.
                ControlBlock block = new ControlBlock(context.getApp(), ((ControlBlock) candidates.get(candidateList.getSelectedIndex())).getModel());
                BorderPainter.assignUniqueName(activeSheet, block);
                int r = context.getRow();
                int c = context.getCol();
                CellRange speicalRange = null;
                // For an unmerged cell such as B2 the region is B2:B2, so the rows and columns
                // match and that cell becomes the target. For a cell inside a larger merge,
                // speicalRange stays null.
                CellRange range = CellArrayUtil.getMergeRegion(context.getSheet(), r, c);
                // 当前单元格不属于合并区域时，在该位置放置数据透视表
                if ((range.getLastRow() == -1 || range.getFirstRow() == range.getLastRow()) && (range.getLastCol() == -1 || range.getFirstCol() == range.getLastCol())) {
                    speicalRange = range;
                } else {
                    // Otherwise the active sheet is set on the view again and re-read before
                    // layout.
                    context.setActiveSheet(activeSheet);
                    activeSheet = workbook.getActiveSheet();
                }
                close();
                EditorContext editorContext = new BorderPainter(block, activeSheet);
                // Only when layout succeeds is the view attached as observer and the new table's
                // range selected.
                if (((BorderPainter) editorContext).layoutAt(block, activeSheet, speicalRange)) {
                    ((BorderPainter) editorContext).getObserver().attach(context);
                    context.setSelectedRange(editorContext.getDocument());
                }
            } catch (Exception ex) {
                MessageDialog.showMessage(this, ex.getMessage());
                return;
            }
        }
    }

    /**
     * 释放对话框引用的对象
     */
    @Override
    protected void extraAction() {
        candidateList = null;
        prevButton = null;
        finishButton = null;
        // Elements are removed before the reference is dropped.
        candidates.removeAllElements();
        candidates = null;
        context = null;
    }
}
