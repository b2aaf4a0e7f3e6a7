/*
 * Dialog for choosing which special cells to locate in the sheet shown by the given view. Three
 * radio groups hold the choices: the main option, the level (direct or all) and the compare mode
 * (all or same). The type check boxes, level group and compare group are switched on or off by the
 * main option through selected. When OK fires, actionPerformed closes the dialog and packs the
 * choices into an int array through collectOptions. It then hands that array to a
 * SelectionCollector for the workbook, and shows an error message if the search reports failure.
 */
package app.find;

import app.editor.IWorkbook;
import app.editor2.SheetView;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import emo.ss1.cellops.SheetOps;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 特殊定位对话框
 */

public class SpecialCellDialog extends KeyNavDialog implements ActionListener
,SelectionListener{

    /**
     * Its selected index follows the order of the array built in the constructor, from 0 for
     * comments to 14 for validation; selected and collectOptions both rely on that order.
     */
    protected RadioGroup mainOptionGroup;
    protected RadioGroup levelGroup;
    protected RadioGroup compareModeGroup;

    protected IconCheckBox commentBox;
    protected IconCheckBox constantBox;
    protected IconCheckBox formulaBox;
    protected IconCheckBox blankBox;
    protected IconCheckBox currentRegionBox;
    protected IconCheckBox currentArrayBox;
    protected IconCheckBox floatingObjectBox;
    protected IconCheckBox rowDiffBox;
    protected IconCheckBox colDiffBox;
    protected IconCheckBox precedentBox;
    protected IconCheckBox dependentBox;
    protected IconCheckBox lastCellBox;
    protected IconCheckBox visibleCellBox;
    protected IconCheckBox conditionalFormatBox;
    protected IconCheckBox validationBox;

    /**
     * Level choices; the group is enabled only for main options 9 and 10 (precedents and
     * dependents).
     */
    protected IconCheckBox directBox;
    protected IconCheckBox allLevelsBox;

    /**
     * Compare choices; the group is enabled only for main options 13 and 14 (conditional formats
     * and validation).
     */
    protected IconCheckBox allBox;
    protected IconCheckBox sameBox;

    /**
     * Value-type filters; all start checked and are enabled only for main options 1 and 2
     * (constants and formulas).
     */
    protected IconCheckBox numberTypeBox;
    protected IconCheckBox textTypeBox;
    protected IconCheckBox logicalTypeBox;
    protected IconCheckBox errorTypeBox;

    protected PushButton okButton;
    protected PushButton cancelButton;

    /**
     * Static, so the value that init returns is kept and passed back in by every later instance of
     * the dialog.
     */
    private static int windowHandle;

    private SheetView sheetContext;

    public SpecialCellDialog(Frame f, SheetView sv, boolean modal) {
        super(f, modal);
        this.sheetContext = sv;
        this.setTitle("特殊定位");
        GroupTitleLabel label = new GroupTitleLabel("选择", 260);
        label.added(this.contentPanel, 0, 0);

        commentBox = new IconCheckBox(" 批注(C)", true, 'C');
        constantBox = new IconCheckBox(" 常量(O)", false, 'O');
        formulaBox = new IconCheckBox(" 公式(F)", false, 'F');
        blankBox = new IconCheckBox(" 空值(K)", false, 'K');

        currentRegionBox = new IconCheckBox(" 当前区域(R)", false, 'R');
        currentArrayBox = new IconCheckBox(" 当前数组(A)", false, 'A');
        floatingObjectBox = new IconCheckBox(" 浮动对象(B)", false, 'B');
        rowDiffBox = new IconCheckBox(" 行差异单元格(W)", false, 'W');
        colDiffBox = new IconCheckBox(" 列差异单元格(M)", false, 'M');
        precedentBox = new IconCheckBox(" 引用单元格(P)", false, 'P');
        dependentBox = new IconCheckBox(" 从属单元格(D)", false, 'D');
        lastCellBox = new IconCheckBox(" 最后一个单元格(S)", false,'S');
        visibleCellBox = new IconCheckBox(" 可见单元格(Y)", false, 'Y');

        conditionalFormatBox = new IconCheckBox(" 条件格式(T)", false, 'T');
        validationBox = new IconCheckBox(" 数据有效性(V)", false, 'V');


        commentBox.showAt(this.contentPanel, 5, 20);
        constantBox.showAt(this.contentPanel, 5, 40);
        formulaBox.showAt(this.contentPanel, 5, 60);
        blankBox.showAt(this.contentPanel, 5, 160);
        currentRegionBox.showAt(this.contentPanel, 5, 180);
        currentArrayBox.showAt(this.contentPanel, 5, 200);
        floatingObjectBox.showAt(this.contentPanel, 5, 220);

        // The floating-object option is enabled only when isSingleCellSelection passes its
        // workbook checks.
        floatingObjectBox.setEnabled(this.isSingleCellSelection());

        rowDiffBox.showAt(this.contentPanel, 130, 20);
        colDiffBox.showAt(this.contentPanel, 130, 40);
        precedentBox.showAt(this.contentPanel, 130, 60);
        dependentBox.showAt(this.contentPanel, 130, 80);
        lastCellBox.showAt(this.contentPanel, 130, 140);
        visibleCellBox.showAt(this.contentPanel, 130, 160);

        conditionalFormatBox.showAt(this.contentPanel, 130, 180);
        validationBox.showAt(this.contentPanel, 130, 200);

        // The array order fixes each option's index, so reordering it changes what selected
        // enables and what collectOptions reports.
        mainOptionGroup = new RadioGroup(new IconCheckBox[] {
                                             commentBox, constantBox,
                                             formulaBox, blankBox,
                                             currentRegionBox, currentArrayBox,
                                             floatingObjectBox,
                                             rowDiffBox, colDiffBox,
                                             precedentBox, dependentBox, lastCellBox,
                                             visibleCellBox,
                                             conditionalFormatBox, validationBox
        }, this, this);

        directBox = new IconCheckBox(" 直属(I)", true, 'I');
        allLevelsBox = new IconCheckBox(" 所有级别(L)", false, 'L');
        directBox.showAt(this.contentPanel, 140, 100);
        allLevelsBox.showAt(this.contentPanel, 140, 120);

        levelGroup = new RadioGroup(new IconCheckBox[] {
            directBox, allLevelsBox}, this, this);

        allBox = new IconCheckBox(" 全部(L)", true, 'L');
        sameBox = new IconCheckBox(" 相同(E)", false, 'E');
        allBox.showAt(this.contentPanel, 140, 220);
        sameBox.showAt(this.contentPanel, 140, 240);

        compareModeGroup = new RadioGroup(new IconCheckBox[] {
            allBox, sameBox}, this, this);

        numberTypeBox = new IconCheckBox(" 数字型(U)", true, 'U',this);
        textTypeBox = new IconCheckBox(" 文本型(X)", true, 'X',this);
        logicalTypeBox = new IconCheckBox(" 逻辑型(G)", true, 'G',this);
        errorTypeBox = new IconCheckBox(" 错误型(E)", true, 'E',this);

        numberTypeBox.showAt(this.contentPanel, 15, 80);
        textTypeBox.showAt(this.contentPanel, 15, 100);
        logicalTypeBox.showAt(this.contentPanel, 15, 120);
        errorTypeBox.showAt(this.contentPanel, 15, 140);

        okButton = new PushButton("确定");
        okButton.addActionListener(this);
        cancelButton = new PushButton("取消");

        okButton.added(this.contentPanel, 107, 269,this);
        cancelButton.added(this.contentPanel, 186, 269,this);

        this.setButton(okButton, cancelButton);

        // Applies the enabling rules for index 0: the type boxes, level group and compare group
        // all start disabled.
        selected(mainOptionGroup,0);

        // Each object in the chain is checked for null before the length is read, so a missing
        // shape mediator or selection skips the step.
        if(sv.getMainControl().getShapeMediator() != null && sv.getMainControl().getShapeMediator().getSelectedObjects() != null
                && sv.getMainControl().getShapeMediator().getSelectedObjects().length >0)
        {
            disableUnsupportedOptions();
        }

        windowHandle = init(windowHandle, 260, 291);
    }

    /**
     * Returns false when there is no workbook, when the workbook is read-only, or when more than
     * one sheet is selected; otherwise it returns true.
     */
    private boolean isSingleCellSelection(){
        IWorkbook book = sheetContext.getWorkbook();
        if(book == null)
            return false;

        if (SheetOps.isReadOnly(book))
            return false;

        if(book.getSelectedSheets().length > 1)
            return false;

        return true;
    }

    /**
     * Runs when any of the three groups changes, but only the main group triggers work. For
     * example, index 2 (formulas) enables the four type boxes and leaves the level and compare
     * groups disabled, while index 10 (dependents) enables only the level group.
     */
    public void selected(RadioGroup sender, int selectedIndex) {
        if (sender == mainOptionGroup) {
            boolean typeEnabeld = selectedIndex == 1 ||
            selectedIndex == 2 ;
            numberTypeBox.setEnabled(typeEnabeld);
            textTypeBox.setEnabled(typeEnabeld);
            logicalTypeBox.setEnabled(typeEnabeld);
            errorTypeBox.setEnabled(typeEnabeld);
            levelGroup.setEnabled(selectedIndex == 9 ||
                selectedIndex == 10 );
            compareModeGroup.setEnabled(selectedIndex == 13 ||
                 selectedIndex == 14);
        }
    }

    /**
     * The dialog is closed before the options are read, and the values are then taken from the
     * boxes.
     */
    public void actionPerformed(ActionEvent e) {
       this.close();
       int options[] = collectOptions();

       IWorkbook book = sheetContext.getWorkbook();
       SelectionCollector collector = new SelectionCollector(book);

       // A false result from execute, given the main control and mapped options, shows message
       // code w10089.
       if(!collector.execute(sheetContext.getMainControl(), options)){
            MessageDialog.showErrorCode("w10089");
       }

    }

    /**
     * 收集用户的选择
     * @return int[]
     */
    private int[] collectOptions() {
        // Layout is: [0] main index, [1] level index, [2] compare index, [3..6] number, text,
        // logical and error flags as 1 or 0; the raw array is passed through mapSelectType and its
        // result is returned.
        int options[] = new int[7];

        options[0] = mainOptionGroup.getSelectedIndex();
        options[1] = levelGroup.getSelectedIndex();
        options[2] = compareModeGroup.getSelectedIndex();

        options[3] = numberTypeBox.isSelected() ? 1 : 0;
        options[4] = textTypeBox.isSelected() ? 1 : 0;
        options[5] = logicalTypeBox.isSelected() ? 1 : 0;
        options[6] = errorTypeBox.isSelected() ? 1 : 0;

        return SelectionCollector.mapSelectType(options);
    }

    /**
     * 存在选择区域时，以下的选项无效。
     */
    private void disableUnsupportedOptions()
    {
        // Options that work from the cell selection are turned off while shapes are selected;
        // comments, constants, formulas, blanks and floating objects stay as they were.
        currentRegionBox.setEnabled(false);
        currentArrayBox.setEnabled(false);
        rowDiffBox.setEnabled(false);
        colDiffBox.setEnabled(false);
        precedentBox.setEnabled(false);
        dependentBox.setEnabled(false);
        visibleCellBox.setEnabled(false);
        conditionalFormatBox.setEnabled(false);
        validationBox.setEnabled(false);
        // The last-cell option is turned off as well when the active sheet is protected.
        if(sheetContext.getWorkbook().getActiveSheet().isProtected()){
            lastCellBox.setEnabled(false);
        }
    }

}
