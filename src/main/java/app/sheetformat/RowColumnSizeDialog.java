/*
 * Shows one shared value-input form for four size settings of the active sheet (row height, column
 * width and the standard value of each) and applies the value the form reports back. Each show
 * method fills the same DocSettings with a title, a label, the current size and a mode code (3, 4,
 * 5 or 6 under key 256), then opens a ValueInputDialog with this object as its controller.
 * onDialogValueChanged checks the entered value against a maximum for its kind, converts it from
 * display units back to sheet units, and writes it to the workbook or the active sheet. Sizes pass
 * from sheet units through points into the user's length unit and are shown with two decimals.
 */
package app.sheetformat;

import app.dialog.DocSettings;
import app.dialog.PrintController;
import app.editor.IWorkbook;
import app.formula2.FormulaEvaluator;
import app.sheet.util.LengthUnits;
import b.g.format.NumberParser;
import emo.ss.dialog.format.ValueInputDialog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.text.DecimalFormat;
import java.util.Vector;

public class RowColumnSizeDialog implements PrintController {  
  /**
   * Created only when the constructor gets createForm true, and every show method writes into it,
   * so they need an instance built that way.
   */
  private DocSettings formDialog;
  /**
   * Two-decimal format used both to show sizes and to compare an entered value with savedText,
   * e.g. 15 becomes "15.00".
   */
  private DecimalFormat decimalFormat = new DecimalFormat("0.00");
  /**
   * Row height in sheet units, read when the row height dialog opened. It is set only on that
   * path, together with savedText.
   */
  private int savedRowHeightIndex;
  private String savedText;
  private AppSystem appContext;
  private IWorkbook sheet;
  
  public RowColumnSizeDialog(AppSystem appContext, boolean createForm)
  {
    if (createForm) {
      formDialog = new DocSettings(2, 0, 4);
      // Unit name shown beside the field, taken from the app's length unit setting.
      formDialog.setValue(770, LengthUnits.getUnitName(appContext));
    }
    
    this.appContext = appContext;
    // The workbook is fixed here, so later calls act on whichever sheet is active in this
    // workbook, not on a document activated afterwards.
    this.sheet = appContext.getDoorManager().getActiveDocument().getWorkbook();
  }
  
  public void showRowHeightDialog(Frame frame)
  {
    formDialog.setInt(257, 82);
    formDialog.setValue(768, "行高");
    formDialog.setValue(769, "行高(R):");
    // A negative converted height leaves the field empty. Only a non-negative height is remembered
    // for the unchanged-value check in onDialogValueChanged.
    if (LengthUnits.toDisplayUnit(appContext, LengthUnits.unitsToPoints(sheet.getActiveSheet().getRowHeight())) < 0.0F) {
      formDialog.setValue(771, null);
    } else {
      savedRowHeightIndex = sheet.getActiveSheet().getRowHeight();
      savedText = decimalFormat.format(LengthUnits.toDisplayUnit(appContext, LengthUnits.unitsToPoints(savedRowHeightIndex)));
      formDialog.setValue(771, savedText);
    }
    // Mode 3 is the code onDialogValueChanged switches on to set a row height. The other show
    // methods store 5, 4 and 6.
    formDialog.setInt(256, 3);
    new ValueInputDialog(frame, formDialog, this).setVisible(true);
  }
  
  public void showStandardRowHeightDialog(Frame frame)
  {
    formDialog.setInt(257, 83);
    formDialog.setValue(768, "标准行高");
    formDialog.setValue(769, "标准行高(S):");
    formDialog.setValue(771, decimalFormat.format(LengthUnits.toDisplayUnit(appContext, LengthUnits.unitsToPoints(sheet.getActiveSheet().getStandardRowHeight()))));
    formDialog.setInt(256, 5);
    new ValueInputDialog(frame, formDialog, this).setVisible(true);
  }
  
  public void showColumnWidthDialog(Frame frame)
  {
    formDialog.setInt(257, 67);
    formDialog.setValue(768, "列宽");
    formDialog.setValue(769, "列宽(C):");
    if (LengthUnits.toDisplayUnit(appContext, LengthUnits.unitsToPoints(sheet.getActiveSheet().getColumnWidth())) < 0.0F) {
      formDialog.setValue(771, null);
    } else {
      formDialog.setValue(771, decimalFormat.format(LengthUnits.toDisplayUnit(appContext, LengthUnits.unitsToPoints(sheet.getActiveSheet().getColumnWidth()))));
    }
    formDialog.setInt(256, 4);
    new ValueInputDialog(frame, formDialog, this).setVisible(true);
  }
  
  public void showStandardColumnWidthDialog(Frame frame)
  {
    formDialog.setInt(257, 83);
    formDialog.setValue(768, "标准列宽");
    formDialog.setValue(769, "标准列宽(S):");
    formDialog.setValue(771, decimalFormat.format(LengthUnits.toDisplayUnit(appContext, LengthUnits.unitsToPoints(sheet.getActiveSheet().getStandardColumnWidth()))));
    formDialog.setInt(256, 6);
    new ValueInputDialog(frame, formDialog, this).setVisible(true);
  }
  
  /**
   * Turns automatic row height on or off for the active sheet's selected ranges. With no selection
   * (null) it does nothing.
   */
  public void setRowAutoFit(boolean fit)
  {
    Vector rows = sheet.getActiveSheet().getSelectedRanges();
    if (rows == null) return;
    if (fit) {
      sheet.applyAutoFit(rows);
    } else
      sheet.removeAutoFit(rows);
  }
  
  /**
   * Reads the entered number from key 771 as a Float. It returns null to reject the value after
   * showing the limit message, or returns the same settings after applying it.
   */
  public DocSettings onDialogValueChanged(DocSettings setting, int index, int type) {
    float value = ((Float)setting.getValue(771)).floatValue();
    // 3/5: row heights, 4/6: column widths, each with its own upper limit
    if ((index == 3) || (index == 5)) {
      // The limit is 409 points converted to the display unit, formatted and parsed back, so the
      // comparison uses the same two-decimal value the message shows. Negative input is also
      // rejected.
      String v = decimalFormat.format(LengthUnits.toDisplayUnit(appContext, 409.0F));
      Double max = NumberParser.parseNumber(v);
      if ((value < 0.0F) || (max == null) || (value > max.floatValue())) {
        MessageDialog.showTitledMessage("w10264", v.concat(LengthUnits.getUnitName(appContext)), "");
        return null;
      }
    }
    if ((index == 4) || (index == 6)) {
      // Columns use 1530 points as their limit, read back through the formula evaluator instead of
      // the number parser.
      String v = decimalFormat.format(LengthUnits.toDisplayUnit(appContext, 1530.0F));
      Double max = FormulaEvaluator.evaluateInSheet(sheet.getDocument().getAppSystem(), v);
      if ((value < 0.0F) || (max == null) || (value > max.floatValue())) {
        MessageDialog.showTitledMessage("w10265", v.concat(LengthUnits.getUnitName(appContext)), "");
        return null;
      }
    }
    int v;
    // When a row height is typed back unchanged (e.g. savedText "15.00" and value 15), the stored
    // sheet-unit height is reused. This way the round trip through display units and two decimals
    // cannot alter it.
    if ((index == 3) && decimalFormat.format(value).equals(savedText))
      v = savedRowHeightIndex;
    else
      v = LengthUnits.pointsToUnits(LengthUnits.fromDisplayUnit(appContext, value));
    switch (index) {
    case 3: 
      sheet.setRowHeight(v);
      break;
    case 5: 
      // the standard sizes are the active sheet's, as the dialog shows them
      sheet.getActiveSheet().setStandardRowHeight(v);
      break;
    case 4: 
      sheet.setColumnWidth(v);
      break;
    case 6: 
      sheet.getActiveSheet().setStandardColumnWidth(v);
    }
    // the book's views show the new sizes
    sheet.repaintAll();
    
    return setting;
  }
  
  public boolean canClose()
  {
    return false;
  }

  // "default size" of the selected columns (true) or rows (false), menu 145/146 item 1. The
  // sheet's standard sizes are taken again: rows go back to automatic height; column widths have no
  // kept standard value here (STAND-IN: the standard width page is showStandardColumnWidthDialog).
  public void applyDefaultSize(boolean columns)
  {
    // Only the rows case acts, by turning on auto-fit for the selection. With columns true nothing
    // changes.
    if (!columns) {
      setRowAutoFit(true);
    }
  }
}
