/*
 * Creates defined names from label cells on the edges of the selected ranges, driven by a modal
 * dialog. buildRangeData reads each range's bounds and the text of its top row, left column, right
 * column, bottom row and corners. fillRangeNames and the two adjust methods turn that text into
 * suggested edge bits, and the first range's bits preselect the check boxes. On OK, applyCellNames
 * checks each range's chosen edges against its size, shrinks it to the body and names body rows
 * and columns after their labels. The static namesChanged flag, reset first, decides whether the
 * name list is refreshed, the edit embedded and the sheet recalculated.
 */
package app.cell.naming;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.calc.Recalc;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;
import app.ui.PushButton;
import app.dialog3.FileCopier;
import app.ui.record.macro.Highlighter;
import app.autofill.DefinedNameManager;
import app.editor.keyinput.FormulaBar;
import app.system.MessageDialog;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 选择区域生成单元格名称对话框.
 * 
 */
public class CellNameDialog extends KeyNavDialog implements ActionListener {
    
    /**
     * Window id that is handed to init and replaced by its result on each build; being static, it
     * is shared by every instance of the dialog.
     */
    private static int windowId;
    private IconCheckBox topRowBox, leftColBox, bottomRowBox, rightColBox;
    private Sheet sheet;
    private int[][] ranges;					//选择的多个区域坐标
    private String[][][] names;				//选择的多个区域边上单元格内容
    /**
     * Static, so it carries across the helper calls of one apply: applyCellNames resets it to
     * false first, and the edge and corner steps set it once a name has been set.
     */
    private static boolean namesChanged;	//单元格名称列表变化，自动重算

    /**
     * 构造函数，加载区域，生成文本控件.
     * @param wb 工作簿对象
     * @param sv 当前sheet视图对象
     */
    public CellNameDialog(Frame owner, IWorkbook wb, SheetView sv) {
        // Modal, so show() below blocks until the dialog is closed.
        super(owner, true);                

        sheet = wb.getActiveSheet();
        setTitle("指定名称");

        // The selection is read with flag false, so each range's edge bits are trimmed to the
        // suggestions that fit its size and contents.
        Vector vector = sheet.getSelectedRanges();
        Object[] obs = buildRangeData(sheet, vector, false);
        // A null result means nothing was selected; ranges and names then stay null.
        if(obs != null) {
            if(obs[0] instanceof int[][])
                ranges = (int[][])obs[0];
            if(obs[1] instanceof String[][][])
                names = (String[][][])obs[1];
        }

        buildControls();
        if(sv != null) {
            // Ends any cell edit in progress before names are created from cell text.
            sv.stopEditing();
        }
        // Installs a fresh compound edit so that the name changes made while the dialog is open
        // are gathered into one edit, which applyCellNames ends and embeds.
        DefinedNameManager.setChangeListener(new CompoundEdit());

        show();
        // The dialog is modal; once it has closed without confirming, the listener is still set here.
        DefinedNameManager.setChangeListener(null);
    }
    
    /**
     * 加载多区域选择位置及边框单元格内容.
     * @return 多区域范围，多区域边框内单元格内容，四个角落单元格内容
     * [0][][]:区域range[][]（前一维表示选择多区域序号，后一维0~3表示矩形范围，4表示边标志）
     * [1][][]:区域边上单元格内容string[][][]（前一维表示选择多区域序号，中间维度表示边0~3，最后一维每条边上的单元格序号）
     * [1][][4][]:4个角落单元格内容
     */
    public static Object[] buildRangeData(Sheet sheet, Vector vector, 
        boolean flag) {        
        // An empty or missing selection yields null rather than empty arrays.
        if(vector == null || vector.size() <= 0) 
            return null;		 // 没有选择区域                

        int[][] range = new int[vector.size()][5];   //[0～4]:起始行, 起始列, 结束行, 结束列, bitSet
        String[][][] names = new String[range.length][5][];     // 单元格内容，area[index][0]，area[index][1]，area[index][2]，area[index][3]四条边上单元格              
           
        // Walks the ranges from last to first; a null entry leaves its row of range at zeros and
        // its names slots null.
        for(int i = range.length; i-- > 0;) {

            CellRange cr = (CellRange)vector.get(i);
            if(cr == null) {
                continue;
            }
		
            range[i][0] = cr.getStartRow();
            range[i][1] = cr.getStartCol();
            range[i][2] = cr.getEndRow();
            range[i][3] = cr.getEndCol();

            // Slot 4 of each range holds the edge bits computed while reading that range's border
            // text.
            range[i][4] = fillRangeNames(names, flag, sheet, i, range[i][0], range[i][1], range[i][2], range[i][3]);
        }
        return new Object[] { range, names };
    }
    
    /**
     * 加载单区域边框内的单元格内容.
     * names{
     *     [0] 首行数据
     *     [1] 最左列数据
     *     [2] 最右列数据
     *     [3] 末行数据
     *     [4] 四个角数据
     * }
     * @param names 区域边上单元格内容数组
     * @param needDel 为true时不调整边标志
     * @param sheet sheet对象
     * @param index 保存的位置
     * @param left 区域起始行
     * @param top 区域起始列
     * @param right 区域结束行
     * @param bottom 区域结束列
     * @return bitset 非空（有数据）的边
     */
    private static int fillRangeNames(String[][][] names, boolean needDel, Sheet sheet, int index, 
        int left, int top, int right, int bottom) {
         
        // Here left and right are the start and end rows and top and bottom the start and end
        // columns, so the top and bottom rows hold bottom - top + 1 texts and the two columns
        // right - left + 1.
        IWorkbook wb = sheet.getWorkbook();                
        // Bits 1, 2, 4 and 8 mark the top row, left column, right column and bottom row as having
        // at least one non-null cell text.
        int bitSet = 0x0000;
           
        //首行
        names[index][0] = new String[bottom - top + 1]; 
        for(int j = top, k = 0; j <= bottom; j++, k++) {
            names[index][0][k] = NameDialog.cellText(wb, sheet, left, j);
            if(names[index][0][k] != null) {
                bitSet |= 0x0001;     //1
            }
        }
        
        //最左列
        names[index][1] = new String[right - left + 1]; 
        for(int j = left, k = 0; j <= right; j++, k++) {
            names[index][1][k] = NameDialog.cellText(wb, sheet, j, top);
            if(names[index][1][k] != null) {
                bitSet |= 0x0002;    //2
            }
        }
        
        //最右列
        names[index][2] = new String[right - left + 1]; 
        for(int j = left, k = 0; j <= right; j++, k++) {
            names[index][2][k] = NameDialog.cellText(wb, sheet, j, bottom);
            if(names[index][2][k] != null) {
                bitSet |= 0x0004;    //4
            }
        }                                    
                  
        //末行
        names[index][3] = new String[bottom - top + 1];
        for(int j = top, k = 0; j <= bottom; j++, k++) {            
            names[index][3][k] = NameDialog.cellText(wb, sheet, right, j);
            if(names[index][3][k] != null) {
                bitSet |= 0x0008;    //8
            }
        }
        
        // With needDel false the raw bits are first cut down to what the range size allows, then
        // cleared for edges whose only text would be a corner shared with another chosen edge.
        if(!needDel) {
            bitSet = adjustFlagsForSize2(adjustFlagsForSize(bitSet, left, top, right, bottom), names[index]);
        }
        
        // Corners are stored as top-left, top-right, bottom-left, bottom-right, read after the
        // bits are settled so they never change them.
        names[index][4] = new String[] {NameDialog.cellText(wb, sheet, left, top), NameDialog.cellText(wb, sheet, left, bottom),
        		NameDialog.cellText(wb, sheet, right, top), NameDialog.cellText(wb, sheet, right, bottom)};
              
        return bitSet;        
    }
    
    /**
     * Clears edge bits whose text lies only in a corner cell that another set edge already uses.
     * Each check skips the shared end: index 0 under the top row or left column, the last index
     * under the right column and in the final top-row pass. Example, a 3 by 3 range with top row
     * [null,A,B], left column [null,x,y], right column [B,null,null], bottom row [y,null,null]:
     * bits start at 15, the top-row pass clears 4, the left-column pass clears 8, leaving 3, top
     * row and left column.
     */
    private static int adjustFlagsForSize2(int bitSet, String[][] names) {

        // Without gathered edge text no edge is suggested.
        if(names == null) {
            return 0;
        }
        
            String[] nameValueXArray = null;
            boolean hasNames;
            
            //only the four sides are checked, not the corners
            if((bitSet & 1) != 0) {  //top row
                nameValueXArray = names[1];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 1; k < nameValueXArray.length; k++) {    //skip 0                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 13;    //bit 2, 0x0002 clear
                    }
                }
                nameValueXArray = names[2];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 1; k < nameValueXArray.length; k++) {    //skip 0                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 11;    //bit 3, 0x0004 clear
                    }
                }
            }
            
            // Tests the bits left by the top-row pass, so an edge cleared there no longer clears
            // others.
            if((bitSet & 2) != 0) {  //left column
                nameValueXArray = names[0];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 1; k < nameValueXArray.length; k++) {    //skip 0                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 14;    //bit 1, 0x0001 clear
                    }
                }
                nameValueXArray = names[3];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 1; k < nameValueXArray.length; k++) {    //skip 0                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 7;   //bit 4, 0x0008 clear
                    }
                }
            }
            
            // With the right column set, the top-right and bottom-right corners belong to it, so
            // the last cell of the top and bottom rows is left out.
            if((bitSet & 4) != 0) {  //right column
                nameValueXArray = names[0];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 0; k < nameValueXArray.length - 1; k++) { //skip last                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 14;    //bit 1, 0x0001 clear
                    }
                }
                nameValueXArray = names[3];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 0; k < nameValueXArray.length - 1; k++) {    //skip last                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 7;   //bit 4, 0x0008 clear
                    }
                }
            }
            
            // A second top-row pass leaves out each column's last cell, the corner shared with the
            // bottom row, so a column keeps its bit only if it has text both past its first cell
            // and before its last.
            if((bitSet & 1) != 0) {  //top row, columns without the last row
                nameValueXArray = names[1];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 0; k < nameValueXArray.length - 1; k++) {    //skip last               
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 13;    //bit 2, 0x0002 clear
                    }
                }
                nameValueXArray = names[2];
                hasNames = false;
                if (nameValueXArray != null) {
                    for (int k = 0; k < nameValueXArray.length - 1; k++) {    //skip last                
                        if (nameValueXArray[k] != null && nameValueXArray[k].length() > 0) {
                            hasNames = true;
                            break;
                        }
                    }
                    if (!hasNames) {
                        bitSet = bitSet & 11;    //bit 3, 0x0004 clear
                    }
                }
            }
            
            return bitSet;
        }
    
    /**
     * Cuts the edge bits down to what the range size can hold; width is rows minus 1 and height
     * columns minus 1. A single cell keeps no edge; one row or one column keeps a single edge,
     * left before right and top before bottom; two rows drop the bottom row when the top is set;
     * two columns drop the right column when the left is set. Example: 1 row by 4 columns with
     * bits 6 gives 2.
     */
    private static int adjustFlagsForSize(int bitSet, int left, int top, int right, int bottom) {
        
        int width = right - left;    //rows - 1
        int height = bottom - top;   //columns - 1

        switch(width) {
            case 0:    //single row
                switch(height) {
                    case 0:    //single cell
                        bitSet = 0;
                        break;
                    default:   //1 row x n columns
                        if((bitSet & 0x0002) != 0) {
                            bitSet = 2;//left column
                        } else {
                            if((bitSet & 0x0004) != 0) {
                                bitSet = 4;//right column
                            } else {
                                bitSet = 0;
                            }
                        }
                        break;
                }
                break;

            case 1:
                switch(height) {
                    case 0:    //2 rows x 1 column
                        if((bitSet & 0x0001) != 0) {
                            bitSet = 1;
                        } else {
                            if((bitSet & 0x0008) != 0) {
                                bitSet = 8;
                            } else {
                                bitSet = 0;
                            }
                        }
                        break;
                    case 1:    //2x2
                        if((bitSet & 0x0001) != 0) {
                            bitSet = bitSet & 7;  //top row, exclude bottom row
                        } 
                        if((bitSet & 0x0002) != 0) {
                            bitSet = bitSet & 11; //left column, exclude right column
                        }
                        
                        break;
                    default:   //2 rows x n columns
                        if((bitSet & 0x0001) != 0) {
                            bitSet = bitSet & 7;  //top row, exclude bottom row
                        }
                        break;
                } 
                break;

            default: //n rows (n>=3)
                switch(height) {
                    case 0: //n rows x 1 column
                        if((bitSet & 0x0001) != 0) {
                            bitSet = 1;//top row
                        } else {
                            if((bitSet & 0x0008) != 0) {
                                bitSet = 8;//bottom row
                            } else {                               
                                bitSet = 0;    
                            }
                        }
                        break;
                    case 1: //n rows x 2 columns
                        if((bitSet & 0x0002) != 0) {
                            bitSet = bitSet & 11;//left column, exclude right column
                        } 
                        
                        break;
                    default:    //n rows x n columns
                        break;
                }
                break;
        } 
          
        return bitSet;
    }
    
    /**
     * Lays out the group label, the four edge check boxes and the two buttons, taking the default
     * ticks from the first range's bits only.
     */
    private void buildControls() {
        
        GroupTitleLabel lLabel = new GroupTitleLabel("名称创建于", 161);
        lLabel.added(contentPanel, 0, 0);
        
        topRowBox = new IconCheckBox("首行(T)",false,'T',this);
        leftColBox = new IconCheckBox("最左列(L)",false,'L',this);
        bottomRowBox = new IconCheckBox("末行(B)",false,'B',this);
        rightColBox = new IconCheckBox("最右列(R)",false,'R',this);

        topRowBox.showAt(contentPanel, 5, 20);
        leftColBox.showAt(contentPanel, 5, 40);
        bottomRowBox.showAt(contentPanel, 5, 60);
        rightColBox.showAt(contentPanel, 5, 80);
        
        //bitSet: 1 top row, 2 left column, 4 right column, 8 bottom row
        int bitSet = ranges[0][4];        
        topRowBox.setSelected((bitSet & 1) != 0);
        leftColBox.setSelected((bitSet & 2) != 0);
        // The bottom row and right column are preselected only when their opposite edge is not, so
        // the defaults never pick both rows or both columns.
        if((bitSet & 1) == 0) 
             bottomRowBox.setSelected((bitSet & 8) != 0);
        if((bitSet & 2) == 0)
            rightColBox.setSelected((bitSet & 4) != 0);
        defaultButton = new PushButton("确定");
        defaultButton.added(contentPanel, 0, 108);
        defaultButton.addActionListener(this);
        
        altButton = new PushButton("取消");
        altButton.added(contentPanel, 84, 108);
        // init receives the stored window id and its result is kept for the next dialog.
        windowId = init(windowId, 161, 130);                 
    }    

    public void actionPerformed(ActionEvent evt) {
                 
        // Flags follow the edge order used by names and applyRangeNames: top row, left column,
        // right column, bottom row, unlike the box layout where the bottom row comes before the
        // right column.
        boolean[] flags = new boolean[4];
        flags[0] = topRowBox.isSelected();
        flags[1] = leftColBox.isSelected();
        flags[2] = rightColBox.isSelected();
        flags[3] = bottomRowBox.isSelected();   
                    
        // The dialog closes first; names are then applied with thisIsWizardModule true, so the
        // name list is refreshed and the sheet recalculated when anything changed.
        close();
        applyCellNames(ranges, names, sheet, flags, true);
    }    

    /** 应用-创建单元格名称.
     * @param ranges 所选区域
     * @param names 边框内所含单元格内容
     * @param sheet 应用该命令的sheet
     * @param flags 首行、最左列、最右列、末行是否选中
     * @param thisIsWizardModule 是否刷新名称列表并重算
     */
    public static void applyCellNames(int[][] ranges, String[][][] names, Sheet sheet, 
        boolean[] flags, boolean thisIsWizardModule) {        
            
        IWorkbook wb = sheet.getWorkbook();        
        // The workbook's file copier is disabled while names are set and restored afterwards to
        // whatever enabled state it had before.
        final FileCopier set = wb.getFileCopier();

        boolean em = set.isEnabled();
        set.setEnabled(false);

        // Reset so that only names set by this call decide the refresh below.
        namesChanged = false;

        applyRanges(ranges, names, sheet, flags);               
        set.setEnabled(em);                   

        //名称列表发生变化时刷新并重算
        if (thisIsWizardModule && namesChanged) {
            // The system's selectionCache is cast to the formula bar, whose name list is reloaded
            // to show the new names.
            FormulaBar currentFormulaBar = (FormulaBar) sheet.getDocument().getSystem().selectionCache;
            currentFormulaBar.populateNameList(true);
            // Ends the compound edit installed by the dialog and hands it to EmbedHelper with the
            // action label before recalculating.
            CompoundEdit oper = DefinedNameManager.getChangeListener(); 
            oper.end();
            EmbedHelper.embedInto(oper, wb, "设置单元格名称");

            Recalc.recalcSelection(wb);
        }
        
        // Cleared whether or not any name changed.
        DefinedNameManager.setChangeListener(null);
    }         
    
    //Sheet, CellRange(ranges[i])
    private static void applyRanges(int[][] ranges, String[][][] names, Sheet sheet, boolean[] flags) {                                         
        
        // Ranges are handled in selection order, and the walk stops at the first range whose
        // chosen edges do not fit or whose names fail, leaving names set on earlier ranges in
        // place.
        if (ranges != null) {
			int length = ranges.length;
            for (int i = 0; i < length; i++) {
                //check selection dimension
                if (!isRangeValid(ranges[i], flags)) {
                    // The size warning appears only when an earlier range has already set names; a
                    // first range that fails the check stops silently.
                    if(namesChanged) {
                       MessageDialog.showErrorCode("w10700");
                    }
                    // The cached sheet is cleared on each way out of this method.
                    DefinedNameManager.cachedSheet = null;
                    return;
                } else {
                    if(!applyRangeNames(sheet, ranges[i], flags, names[i])) {
                       DefinedNameManager.cachedSheet = null;
                       return;
                    }
                }                                                         
            }
        }
        
        DefinedNameManager.cachedSheet = null;
    }
    
    /**
     * Rejects edge choices that would use the only row or column as a label, or take both opposite
     * edges of a range two cells across, which would leave no body cells; width counts rows and
     * height columns. Example: a 2 by 5 range with top and bottom chosen gives width 2 and fails,
     * while top alone passes.
     */
    private static boolean isRangeValid(int[] range, boolean[] flags) {
        
        int width = range[2] -range[0] + 1;
        int height = range[3] -range[1] + 1;
        
        if ( (width == 1 && (flags[0] || flags[3])) ||
            (height == 1 && (flags[1] || flags[2])) ||
            (width == 2 && flags[0] && flags[3]) ||
            (height == 2 && flags[1] && flags[2])           
            ) {
                return false;
            } else {
                return true;
            }
    }
    
    private static boolean applyRangeNames(Sheet sheet, int[] range, boolean[] flags, String[][] names) {

        // Positions are start row, start column, end row, end column, so left and right are rows
        // and top and bottom are columns.
        final int left = range[0];
        final int top = range[1];
        final int right = range[2];
        final int bottom = range[3];
                 
        // Starts from the full range and removes each chosen edge, leaving the body the names
        // refer to. Example: rows 0 to 4 and columns 0 to 3 with top row and left column chosen
        // give body rows 1 to 4 and columns 1 to 3.
        int newLeft = left;
        int newTop = top;
        int newRight = right;
        int newBottom = bottom;
        
        //shrink selection range
        if(flags[0]) newLeft = left + 1;
        if(flags[1]) newTop = top + 1;
        if(flags[2]) newBottom = bottom - 1;
        if(flags[3]) newRight = right - 1;
                
        //apply as range names
        if(flags[0]) {
            // A chosen neighbour edge owns the shared corner cell, so the top row skips its first
            // label when the left column is chosen and its last when the right column is chosen.
            boolean[] adjacentRanges = new boolean[] {false, false};
            if(flags[1]) {
                adjacentRanges[0] = true;
            }
                
            if(flags[2]) {
                adjacentRanges[1] = true;
            }
            
            if(!applyEdgeNames(sheet, newLeft, newTop, newRight, newBottom, 
                adjacentRanges[0], adjacentRanges[1], 0, names[0])) {  // top row
                return false;
            }
        } 
        
        // Edges are applied top, left, bottom, right, and the first failed name returns false for
        // the whole range.
        if(flags[1]) {
            // The left column skips the corners it shares with the top and bottom rows when those
            // rows are chosen.
            boolean[] adjacentRanges = new boolean[] {false, false};
            if(flags[0]) {
                adjacentRanges[0] = true;
            }
                
            if(flags[3]) {
                adjacentRanges[1] = true;
            }
        
            //left column
            if(!applyEdgeNames(sheet, newLeft, newTop, newRight, newBottom, 
                adjacentRanges[0], adjacentRanges[1], 1, names[1])) {
                return false;
            }
        }
        
        if(flags[3]) {
            // The bottom row skips its first label under a chosen left column and its last under a
            // chosen right column.
            boolean[] adjacentRanges = new boolean[] {false, false};
                if(flags[1]) {
                    adjacentRanges[0] = true;
                }
                
                if(flags[2]) {
                    adjacentRanges[1] = true;
                }
                
            //bottom row
            if(!applyEdgeNames(sheet, newLeft, newTop, newRight, newBottom, 
                adjacentRanges[0], adjacentRanges[1], 3, names[3]))
                return false;            
        }
        
        if(flags[2]) {
            // The right column skips its first label under a chosen top row and its last under a
            // chosen bottom row.
            boolean[] adjacentRanges = new boolean[] {false, false};
            if(flags[0]) {
                adjacentRanges[0] = true;
            }
                
            if(flags[3]) {
                adjacentRanges[1] = true;
            }
                    
            //right column
            if(!applyEdgeNames(sheet, newLeft, newTop, newRight, newBottom, 
                adjacentRanges[0], adjacentRanges[1], 2, names[2])) {
                return false;
            }
        } 
        
        // Without corner texts the method returns here, before the highlight step.
        if(names[4] == null)  {
            return true;
        }
        
        // names[4]: top-left, top-right, bottom-left, bottom-right
        //apply top-left range name
        if(flags[0] && flags[1]) {
            // A corner label where two chosen edges meet names the whole body range; empty corner
            // text is passed over without setting a name.
            if(!applyNameIfPresent(sheet, newLeft, newTop, newRight, newBottom, names[4][0])) {
                return false;
            }
        } 
        
        //apply top-right range name
        if(flags[0] && flags[2]) {
            if(!applyNameIfPresent(sheet, newLeft, newTop, newRight, newBottom, names[4][1])) {
                return false;
            } else {
                namesChanged = true;
            }
        }
            
        //apply bottom-left range name
        if(flags[1] && flags[3]) {
            if(!applyNameIfPresent(sheet, newLeft, newTop, newRight, newBottom, names[4][2])) {
                return false;
            } else {
                namesChanged = true;
            }
        }
            
        //apply bottom-right range name
        if(flags[2] && flags[3]) {
            if(!applyNameIfPresent(sheet, newLeft, newTop, newRight, newBottom, names[4][3])) {
                return false;
            } else {
                namesChanged = true;
            }
        } 
        
        // Highlights the chosen edges, passed as top row, left column, bottom row, right column.
        Highlighter.highlight(sheet.getDocument().getSystem(), flags[0], flags[1], flags[3], flags[2]);
        
        return true;
    }
    
    //edge: top row(0), left column(1), right column(2), bottom row(3)
    //return false: operation failed, true: do next
    private static boolean applyEdgeNames(Sheet sheet, int left, int top, int right, 
        int bottom, boolean angleBefore, boolean angleAfter, int edge, String[] names) {

		// An edge with no gathered text sets nothing and lets the caller go on.
		if (names == null) {
			return true;
		}

        // Labels and body cells line up by index: when the corner before is skipped the body also
        // starts one cell later, so label startIndex sits on the body's first row or column, and
        // endIndex drops the far corner the same way.
        int startIndex = 0;
        if(angleBefore) {
            startIndex = 1;
        }
        
        int endIndex = names.length;
       
        if(angleAfter) {
            endIndex = endIndex - 1;
        }
        
        switch(edge) {
        case 0: //top row, one name per column
            
            // Here left and right are the body rows and r walks its columns, so each top-row label
            // names the body column below it. Example: labels [null, A, B] on columns 0 to 2 with
            // the left column chosen start at index 1, naming column 1 after A and column 2 after
            // B.
            for(int i = startIndex, r = top; i < endIndex && r <= bottom; i++, r++) {
                
                // Null or empty labels are skipped without ending the edge.
                if(names[i] == null || names[i].length() <= 0) {
                    continue;
                } else {
					if (!setCellName(sheet, names[i], left, r, right, r)) {
						return false;
					} else {
						namesChanged = true;
					}
                }
            }
                        
            break;

        case 1: //left column, one name per row
            // c walks the body rows from its start row, and each left-column label names its row
            // across the body columns top to bottom.
            for(int i = startIndex, c = left; i < endIndex && c <= right; i++, c++) {
                
                if(names[i] == null || names[i].length() <= 0) {
                    continue;
                } else {
					if (!setCellName(sheet, names[i], c, top, c, bottom)) {
						return false;
					} else {
						namesChanged = true;
					}
                }
            }
            
            break;
            
       case 2:   //right column, one name per row

            // Same walk as the left column: each right-column label names the body row beside it.
            for(int i = startIndex, c = left; i < endIndex && c <= right; i++, c++) {
                
                if(names[i] == null || names[i].length() <= 0) {
                    continue;
                } else {
					if (!setCellName(sheet, names[i], c, top, c, bottom)) {
						return false;
					} else {
						namesChanged = true;
					}
                }
            }    
        
            break;
            
       case 3:   //bottom row, one name per column
        
            // Same walk as the top row: each bottom-row label names the body column above it.
            for(int i = startIndex, r = top; i < endIndex && r <= bottom; i++, r++) {
                
                if(names[i] == null || names[i].length() <= 0) {
                    continue;
                } else {
					if (!setCellName(sheet, names[i], left, r, right, r)) {
						return false;
					} else {
						namesChanged = true;
					}
                }
            }   
        
            break;
        } 
        
        return true;       
    }
    
    private static boolean applyNameIfPresent(Sheet sheet, int left, int top, int right, int bottom, String name) {
        
        // Null or empty text counts as success with nothing set.
        if(name == null || name.length() == 0) {
            return true;
        } else {
            return setCellName(sheet, name, left, top, right, bottom);
        }
    }
    
    private static boolean setCellName(Sheet sheet, String name, int sc, int sr, int ec, int er) {
        
        // The workbook's NAME module is used when present; otherwise a new manager is constructed
        // for the workbook.
        DefinedNameManager dnm = (DefinedNameManager)sheet.getWorkbook().getModule("NAME"); 
        if (dnm == null) {
            dnm = new DefinedNameManager(sheet.getWorkbook());
        }
        
        // The result decides whether the caller goes on; false ends the whole apply.
        return dnm.setRangeName(sheet, name, sc, sr, ec, er, true);
    }
    
    @Override
    public void extraAction() {
        // Clears the dialog's references to its check boxes, sheet and gathered range data.
        topRowBox = null;
        leftColBox = null;
        bottomRowBox = null;
        rightColBox = null;
        sheet = null;
        ranges = null;
        names = null;
    }
}
