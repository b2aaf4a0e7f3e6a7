/*
 * Holds one parsed cell range in static fields and shares it with later calls. setContext resolves
 * a defined name or reference, parses it against the active sheet and stores the sheet name, book
 * key, sheet indices and row and column bounds. The other methods read those fields, so setContext
 * must run first, and each call overwrites the previous context.
 */
package app.macro.cell;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.RangeReferenceHelper;
import app.solid.image.RangeArea;
import app.autofill.DefinedNameManager;
import app.util.RangeParser;

import b.g.format.StringUtil;

import emo.doors.AppDocument;
import emo.doors.event.DoorEvent;
import app.formula.ColumnNames;

public class ActiveSheetContext {
    private static IWorkbook app;
    private static String sheetName;
    private static String sheetKey;
    private static int sheetIndex;
    private static int sheetSpan;
    private static int startCol;
    private static int endCol;
    private static int startRow;
    private static int endRow;
    
    /**
     * When the text cannot be resolved or parsed, only the four bounds are reset to -1. The sheet
     * name, key and indices keep the values from the previous call.
     */
    public static void setContext(IWorkbook app, String range) {
        ActiveSheetContext.app = app;
        range = StringUtil.normalize(range);
        range = resolveSheetName(app, range);
        if(range==null || range.length()<1) {
            ActiveSheetContext.startCol = -1;
            ActiveSheetContext.startRow = -1;
            ActiveSheetContext.endCol = -1;
            ActiveSheetContext.endRow = -1;
            return;
        }
        RangeArea ra = RangeParser.parse(range, app.getActiveSheet(), 0, 0);
        if(ra==null) {
            ActiveSheetContext.startCol = -1;
            ActiveSheetContext.startRow = -1;
            ActiveSheetContext.endCol = -1;
            ActiveSheetContext.endRow = -1;
        } else {
            ActiveSheetContext.sheetName = ra.sheetName;
            ActiveSheetContext.sheetKey = ra.bookFile;
            ActiveSheetContext.sheetIndex = ra.getFirstSheetId(app.getOwner().getAppSystem().getDoorManager());
            ActiveSheetContext.sheetSpan = ra.getLastSheetId(app.getOwner().getAppSystem().getDoorManager());
            ActiveSheetContext.startCol = ra.firstCol;
            ActiveSheetContext.startRow = ra.firstRow;
            ActiveSheetContext.endCol = ra.lastCol;
            // A reference with no end column or end row reports a negative last value, and the end
            // then takes the start value. A single-cell reference therefore has start equal to end
            // on both axes.
            if (endCol < 0) {
            	ActiveSheetContext.endCol = ra.firstCol;
            }
            ActiveSheetContext.endRow = ra.lastRow;
            if (endRow < 0) {
            	ActiveSheetContext.endRow = ra.firstRow;
            }
        }
    }

    // Replaces a defined name by its reference; returns null when the text is neither a name nor a parsable range
    private static String resolveSheetName(IWorkbook app, String range) {
        String cmd;
        
        if (range != null && range.trim().length() >= 1) {
            if ((cmd = DefinedNameManager.normalizeRef(app, range)) != null && cmd.trim().length() >= 1) {
                range = cmd;
            } else if (RangeParser.parse(range, app.getActiveSheet(), 0, 0) == null) {
                return null;
            }

            // Whether the text was a defined name or a plain range, it is qualified through
            // RangeReferenceHelper before being returned.
            range = RangeReferenceHelper.qualify(app, range);
        }
        return range;
    }
    
    /**
     * Fails when no sheet resolves, when the sheet id is 0 or below, or when the sheet is marked
     * invalid. It also fails when the start column falls outside 0 to 16383 or the start row
     * outside 0 to 1048575. The end bounds are not checked.
     */
    public static boolean isValidRange() {
    	if(currentSheetModel()==null || currentSheetModel().getId()<=0
    			|| currentSheetModel().isInvalid()
    			|| startCol<0 || startCol>16383
    			|| startRow<0 || startRow>1048575) {
    		return false;
    	} else {
    		return true;
    	}
    }

    public static IWorkbook currentApp() {
        // A non-empty book key means the range names another document. That document is looked up
        // by the sheet name followed by the key, and null is returned if it is not open.
        if (sheetKey != null && sheetKey.length() != 0) {
            AppDocument doc = app.getOwner().getAppSystem().getDoorManager().getDocument(sheetName.concat(sheetKey));
            if(doc!=null) {
            	return doc.getWorkbook();
            }
            return null;
        } else {
            return app;
        }
    }

    public static Sheet currentSheetModel() {
        IWorkbook app;
        if ((app = currentApp()) == null) {
            return null;
        } else {
            // A sheet index of -1 stands for the active sheet of the resolved workbook.
            return sheetIndex == -1 ? app.getActiveSheet() : app.getSheet(sheetIndex);
        }
    }

    public static int currentSheetIndex() {
        return sheetIndex == -1 ? ActiveSheetContext.app.getActiveSheet().getId() : sheetIndex;
    }

    public static int getStartCol() {
        return startCol;
    }

    public static int getEndCol() {
        return endCol;
    }

    public static int getStartRow() {
        return startRow;
    }

    public static int getEndRow() {
        return endRow;
    }
    
    /**
     * The parameter order is start column, start row, end column, end row, but DoorEvent receives
     * both columns before both rows. The sheet indices, key and name come from the last setContext
     * call.
     */
    public static String buildCellLink(int baseRow, int baseCol, int startCol, int startRow, int endCol, int endRow) {
        // When the range spans a single column, the end column is passed as -1.
        if(startCol==endCol) {
        	endCol = -1;
        }
    	DoorEvent options = new DoorEvent(sheetIndex, sheetSpan, 
    				startCol, endCol, startRow, endRow,
    			true, true, true, true, sheetKey, sheetName);
    	return ColumnNames.formatValue(app.getOwner().getAppSystem(), options, baseRow, baseCol);
    }

}
