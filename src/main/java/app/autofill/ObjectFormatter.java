/*
 * Lets the user restyle the object held in the selected cell of the active sheet and stores the
 * result as one undoable edit. The constructor does all the work: it reads the selected cell and
 * calls formatObjectAt, which unwraps wrapper and formula values down to the content, shows the
 * dialog and, on confirm, writes back through storeFormattedObject. selectedObject carries the
 * edited object between those two steps.
 */
package app.autofill;

import app.calc.Recalc;
import app.doors.shift.LinkOps;
import app.doors.undo.ObjectFormatCommand;
import app.editor.CellContent;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.find.ObjectFormatDialog;
import app.media.CloneableValue;
import app.solid.image.SolidPictureContent;
import app.sheet.util.EmbedHelper;
import app.util.value.ValueWrapper;
import emo.doors.undo.CompoundEdit;
import emo.ss1.undo.CellChangeRecord;

import java.awt.Frame;

public class ObjectFormatter
{

    private Frame parentFrame;

    public ObjectFormatter(Frame parent, IWorkbook workbook) {
        parentFrame = parent;
        // A null workbook leaves only the frame set and shows nothing.
        if (workbook == null) {
        	return;
        }
        Sheet cell = workbook.getActiveSheet();
        int aRow = cell.getSelRow();
        int aCol = cell.getSelCol();
        Object value = cell.getCellValue(aRow, aCol);
        formatObjectAt(workbook, cell, aRow, aCol, value, value);
    }

    private void formatObjectAt(IWorkbook bookView, Sheet cell, int aRow, int aCol, 
    		Object orig, Object value)
    {
        // The cell value is unwrapped recursively while orig keeps the outer value, so the wrapper
        // or formula can be written back later.
        if(value instanceof ValueWrapper)
            formatObjectAt(bookView, cell, aRow, aCol, orig, ((ValueWrapper)value).getTarget());
        if(value instanceof FormulaValue)
            formatObjectAt(bookView, cell, aRow, aCol, orig, ((FormulaValue)value).getValue());
        if(value == null)
            return;
        boolean flag = false;
        // Picture content that is not a CloneableValue is replaced by the cell's content object,
        // and flag skips the value write-back for it.
        if(value instanceof SolidPictureContent && !(value instanceof CloneableValue))
        {
            flag = true;
            value = cell.getCellContent(aRow, aCol);
        }
        if(value instanceof CellContent)
        {
            // The undo command and change record are built before the dialog opens; cancelling
            // returns without committing or embedding them.
            CompoundEdit compoundedit = new CompoundEdit();
            compoundedit.add(new ObjectFormatCommand(bookView.getDocument().getBook(), bookView.getActiveSheetIndex(), cell.getSheetId(), aRow, aCol, (CellContent)value));
            compoundedit.add(new CellChangeRecord(cell, aRow, aCol, aRow, aCol, 1));
            selectedObject = (CellContent)value;
            ObjectFormatDialog objectformatdialog = new ObjectFormatDialog(parentFrame, selectedObject);
            objectformatdialog.show();
            boolean flag1 = objectformatdialog.isConfirmed();
            if(!flag1)
                return;
            // Extended attributes go to the cell through setCellExt, apart from the value.
            if(value instanceof ExtendedAttribute)
            	cell.setCellExt(aRow, aCol, (ExtendedAttribute)value, 1);
            if(!flag)
            {
                storeFormattedObject(value, orig, cell, aRow, aCol);
                Recalc.fillRange(bookView, cell, aRow, aCol, aRow, aCol);
            }
            compoundedit.commit();
            if(flag1)
            {
                // The committed edit is embedded under this label, then the sheet is marked
                // modified and the view refreshed.
                EmbedHelper.embedInto(compoundedit, bookView, "对象格式化");
                cell.markModified(0x1000000L);
                bookView.refreshView();
            }
        }
    }
 
    /**
     * Copies the eleven font, alignment, wrap, indent, rotation and shrink settings from the
     * dialog's object to the target.
     */
    private void copyObjectProperties(CellContent from, CellContent to)
    {
        to.setFontName(from.getFontName());
        to.setFontSize(from.getFontSize());
        to.setBold(from.isBold());
        to.setItalic(from.isItalic());
        to.setUnderline(from.isUnderline());
        to.setHAlign(from.getHAlign());
        to.setVAlign(from.getVAlign());
        to.setWrap(from.isWrap());
        to.setIndent(from.getIndent());
        to.setRotation(from.getRotation());
        to.setShrink(from.isShrink());
    }

    private void storeFormattedObject(Object value, Object formula, Sheet cell, 
    		int aRow, int aCol)
    {
        // When value is the dialog's own object, a formula's inner content receives the settings
        // or a wrapper takes the value, and that outer value is what the cell stores; otherwise
        // the settings are copied onto value.
        if(value != selectedObject && (value instanceof CellContent))
            copyObjectProperties(selectedObject, (CellContent)value);
        else
        {
            if(formula instanceof FormulaValue)
            {
                copyObjectProperties(selectedObject, (CellContent)((FormulaValue)formula).getValue());
                value = formula;
            }
            if(formula instanceof ValueWrapper)
            {
                ((ValueWrapper)formula).setValue(value);
                value = formula;
            }
        }
        cell.setCellValue(aRow, aCol, value, 1);
        // Links are refreshed for this one cell only.
        LinkOps.refreshLinksInRect(aRow, aCol, 1, 1, cell);
    }

    private CellContent selectedObject;
}
