/*
 * Checks values typed into spreadsheet cells against the data validation rule that covers each
 * cell, and shows the input hints and list drop-downs that go with those rules. commitInput and
 * commitEdit turn the typed text into a cell value, send it to the validator for the rule's type,
 * and map the answer from the error dialog to a result code for the caller. The validators share
 * static state: loadOperands stores the rule's evaluated bounds in firstOperand and secondOperand,
 * and matchRow/matchCol give the anchor cell used to shift relative formulas to the cell under
 * test. resetEditState and findInvalidCells rescan whole validation ranges to mark invalid cells.
 * The hint methods keep at most one popup per view in hintPopups.
 */
package app.sheet.validation;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.layout.style.CellText;
import app.formula.shared.SharedFormula;
import app.solid.image.CellStyle;
import app.solid.image.RangeArea;
import app.sheet.api.CellAttributes;
import app.formula2.FormulaEvaluator;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.calc.Recalc;
import app.comment.CellExtension;
import app.editor.keyinput.FormulaBar;
import app.door.check.ValidationRange;
import app.door.check.ValidationRule;
import app.actions.ConditionalFormats;
import app.autofill.FormatPainter;
import app.dataimport.ui.AutoFilter;
import app.find.RangeReferenceHelper;
import app.editor2.SheetView;
import app.status.bar.cell.StatusUpdater;
import app.status.bar.cell.ValidationTips;
import app.ui.ThemeManager;
import app.sheet.util.EmbedHelper;
import app.util.RangeParser;
import app.sheet.util.SheetUtil;
import b.g.format.StringUtil;
import app.util.value.ValueWrapper;
import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;
import emo.doors.value.ErrorValue;
import emo.sheet.Cell2;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class DataValidator extends FormatPainter {
   // Validation types, as returned by ValidationRule.getType()
   private static final int TYPE_WHOLE_NUMBER = 1;
   private static final int TYPE_DECIMAL = 2;
   private static final int TYPE_LIST = 3;
   private static final int TYPE_DATE = 4;
   private static final int TYPE_TIME = 5;
   private static final int TYPE_TEXT_LENGTH = 6;
   private static final int TYPE_FORMULA = 7;
   /**
    * Set by collectListItems to the sheet a range-based list was read from.
    */
   static Sheet activeSheet;
   /**
    * One HintPopup per SheetView, created lazily by showPopupHint; closeHint sets it back to null
    * once disposing leaves it empty.
    */
   private static Vector hintPopups = null;
   /**
    * Bounds loaded by loadOperands from the rule's first and second formulas and read later by
    * checkOperands, validateFormula and collectListItems. They are static, so each validation must
    * load them right before reading them. A load of the first only leaves secondOperand as the
    * previous call left it.
    */
   private static Object firstOperand;
   private static Object secondOperand;

   /**
    * Sends the cell's rule to the status bar's validation tips, or clears the tips when rule is
    * null; updateStatus also refreshes status item 18 first.
    */
   static void showHintAt(Sheet sheet, int row, int column, boolean updateStatus, ValidationRule rule) {
      if(updateStatus) {
         StatusUpdater.updateItem(18, 0);
      }

      if(rule == null) {
         ValidationTips.setCellValidation(sheet.getContainer().getAppSystem(), (CellAttributes)null);
      } else {
         CellAttributes attributes = new CellAttributes(rule, row, column, sheet);
         ValidationTips.setCellValidation(sheet.getContainer().getAppSystem(), attributes);
      }

   }

   /**
    * Returns 0 when the input stands or there is nothing to check, -1 when the user chose to retry
    * (or No: the caller keeps the edit open with the typed text), and 1 for Cancel, which drops the
    * value (see handleAlertResult).
    */
   public static int commitInput(SheetView view, Sheet sheet, Object value, int row, int column) {
      // A null view or sheet, or a sheet with no workbook, means there is nothing to validate, so
      // the input stands.
      if(view != null && sheet != null) {
         IWorkbook workbook;
         if((workbook = sheet.getWorkbook()) == null) {
            return 0;
         } else {
            boolean usedActiveCell = false;
            // Negative row and column both mean "use the current cell": the cell being edited if
            // an edit is open, otherwise the sheet's active cell. Only on this path is a trailing
            // carriage return cut from text input, e.g. "12\r" becomes "12".
            if(row < 0 && column < 0) {
               usedActiveCell = true;
               if(view.isCellEditing()) {
                  row = view.getEditRow();
                  column = view.getEditColumn();
               } else {
                  row = sheet.getActiveRow();
                  column = sheet.getActiveColumn();
               }

               if(value instanceof String) {
                  int length;
                  if((length = ((String)value).length()) > 0 && ((String)value).charAt(length - 1) == '\r') {
                     value = ((String)value).substring(0, length - 1);
                  }
               }
            }

            ValidationRule rule;
            if((rule = getFormatAt(sheet, row, column, false)) != null) {
               // With no active editor and the error alert turned off, a failure could not be
               // reported, so the check is skipped.
               if(view.getActiveEditor() == null && !rule.isShowErrorAlert()) {
                  return 0;
               } else if(rule.isIgnoreBlank() && (value == null || value.toString().length() == 0)) {
                  resetEditState(view, workbook, sheet, ((Cell2)sheet).circleInvalid, false);
                  return 0;
               } else {
                  int type = rule.getType();
                  boolean valid = true;
                  CellStyle style;
                  AppSystem system;
                  Object newValue;
                  // Text-formatted cells (when not on the active-cell path) and cells of format
                  // type 9 keep the typed object as is; any other cell has its text parsed by
                  // RangeReferenceHelper.evaluate, so "5" can become a number or "=A1" a formula.
                  if((style = sheet.getCellStyle(row, column)) != null && (style.textInput && !usedActiveCell || style.formatType == 9)) {
                     newValue = value;
                  } else {
                     newValue = RangeReferenceHelper.evaluate(sheet, row, column, value.toString());
                  }

                  if(newValue instanceof String) {
                     int length;
                     if((length = ((String)newValue).length()) > 0 && ((String)newValue).charAt(length - 1) == '\r') {
                        newValue = ((String)newValue).substring(0, length - 1);
                     }
                  } else if(newValue instanceof FormulaValue) {
                     ((FormulaValue)newValue).setCalcMode(sheet.getCalcMode());
                  }

                  // Put the new value in temporarily so that dependent formulas see it while validating
                  Object oldValue = sheet.getCellValue(row, column);
                  // The candidate value is written and recalculated before the switch so
                  // formula-based rules and bounds that refer to this cell see it. The old value
                  // is written back and recalculated after the switch on every path, so the check
                  // leaves the cell unchanged.
                  sheet.setCellValue(row, column, newValue);
                  Recalc.markSkipNextFor(system = sheet.getContainer().getAppSystem());
                  Recalc.applyCellOnSheet(system, sheet.getWorkbook().getBookName(), sheet.getSheetId(), row, column);
                  // Each rule type code picks its validator; an unknown type leaves valid true, so
                  // the input is accepted.
                  switch(type) {
                  case 1:
                     valid = validateInteger(sheet, row, column, newValue, rule, false);
                     break;
                  case 2:
                     valid = validateDecimal(sheet, row, column, newValue, rule);
                     break;
                  case 3:
                     valid = validateList(sheet, row, column, newValue, rule);
                     break;
                  case 4:
                     valid = validateDate(sheet, row, column, newValue, rule);
                     break;
                  case 5:
                     valid = validateTime(sheet, row, column, newValue, rule);
                     break;
                  case 6:
                     valid = validateTextLength(sheet, row, column, newValue, rule);
                     break;
                  case 7:
                     valid = validateFormula(sheet, row, column, newValue, rule);
                     break;
                  default:
                     break;
                  }

                  if(oldValue instanceof FormulaValue) {
                     ((FormulaValue)oldValue).setCalcMode(sheet.getCalcMode());
                  }

                  sheet.setCellValue(row, column, oldValue);
                  Recalc.markSkipNextFor(system);
                  Recalc.applyCellOnSheet(system, sheet.getWorkbook().getBookName(), sheet.getSheetId(), row, column);
                  // An invalid value with the error alert turned off is accepted silently.
                  if(!valid) {
                     if(!rule.isShowErrorAlert()) {
                        return 0;
                     } else {
                        // The dialog choice goes through handleAlertResult. On 0 the cell is
                        // circled if invalid-cell circling is on for the sheet; on 1 the edit is
                        // reopened holding the text exactly as typed, not the parsed value.
                        int result = handleAlertResult(view, showValidationAlert(view, rule));
                        if(result == 0 && ((Cell2)sheet).circleInvalid) {
                           view.markInvalidCell(new int[]{row, column});
                        } else if(result == 1) {
                           view.getInputBar().reopenEdit(row, column, value.toString());
                        }

                        return result;
                     }
                  } else {
                     // A valid value removes any invalid-cell circle left on this cell.
                     view.clearInvalidCell(row, column);
                     return 0;
                  }
               }
            } else {
               return 0;
            }
         }
      } else {
         return 0;
      }
   }

   /**
    * Validates a value for the active cell of the workbook's active sheet. Unlike commitInput, the
    * candidate is not written to the cell or recalculated first, and the check runs only when the
    * rule shows an error alert.
    */
   public static int commitEdit(SheetView view, Object value) {
      IWorkbook workbook;
      if((workbook = view.getWorkbook()) == null) {
         return 0;
      } else {
         Sheet sheet;
         if((sheet = workbook.getActiveSheet()) == null) {
            return 0;
         } else {
            int row = sheet.getActiveRow();
            int column = sheet.getActiveColumn();
            ValidationRule rule;
            if((rule = getFormatAt(sheet, row, column, false)) != null && rule.isShowErrorAlert()) {
               // Under an ignore-blank rule the empty value is written at once with mode 1 and the
               // cell counts as valid.
               if(rule.isIgnoreBlank() && (value == null || value.toString().length() == 0)) {
                  sheet.setCellValueWithMode(row, column, value, 1);
                  resetEditState(view, workbook, sheet, ((Cell2)sheet).circleInvalid, false);
                  return 0;
               }

               int type = rule.getType();
               boolean valid = true;
               CellStyle style;
               Object newValue;
               // Here a text-formatted cell keeps the raw value whatever path led here, since
               // there is no active-cell case to tell apart.
               if((style = sheet.getCellStyle(row, column)) != null && (style.textInput || style.formatType == 9)) {
                  newValue = value;
               } else {
                  newValue = RangeReferenceHelper.evaluate(sheet, row, column, value.toString());
               }

               if(newValue instanceof String) {
                  int length;
                  if((length = ((String)newValue).length()) > 0 && ((String)newValue).charAt(length - 1) == '\r') {
                     newValue = ((String)newValue).substring(0, length - 1);
                  }
               }

               switch(type) {
               case 1:
                  valid = validateInteger(sheet, row, column, newValue, rule, false);
                  break;
               case 2:
                  valid = validateDecimal(sheet, row, column, newValue, rule);
                  break;
               case 3:
                  valid = validateList(sheet, row, column, newValue, rule);
                  break;
               case 4:
                  valid = validateDate(sheet, row, column, newValue, rule);
                  break;
               case 5:
                  valid = validateTime(sheet, row, column, newValue, rule);
                  break;
               case 6:
                  valid = validateTextLength(sheet, row, column, newValue, rule);
                  break;
               case 7:
                  valid = validateFormula(sheet, row, column, newValue, rule);
                  break;
               default:
                  break;
               }

               if(!valid) {
                  // resetEditState may clear or rebuild the view's invalid cells, so the list is
                  // saved first. For results 0 and 1 it is put back; for -1 the reset list stands.
                  // Result 1 also reopens the edit with the typed text.
                  int result = handleAlertResult(view, showValidationAlert(view, rule));
                  int[][] invalidCells = view.getInvalidCells();
                  int[][] cells = invalidCells;
                  resetEditState(view, workbook, sheet, ((Cell2)sheet).circleInvalid, false);
                  if(result == 1 || result == 0) {
                     if(result == 1) {
                        view.getInputBar().reopenEdit(row, column, value.toString());
                     }

                     view.setInvalidCells(cells);
                  }

                  return result;
               }
            }

            view.clearInvalidCell(row, column);
            return 0;
         }
      }
   }

   /**
    * Runs for the view on the current page only. It applies the auto filter at the current cell
    * and refreshes the drop-down, then shows the rule's input message as a persistent popup. It
    * hides this view's popup when there is no rule, no message, tracking is on, or no shape
    * mediator is ready or a shape is selected.
    */
   public static void hideHint(SheetView view) {
      if(view != null && view == view.getMainControl().getCurrentPage()) {
         IWorkbook workbook;
         if((workbook = view.getWorkbook()) == null) {
            return;
         }

         Sheet sheet;
         if((sheet = workbook.getActiveSheet()) == null) {
            return;
         }

         boolean hide = false;
         int row = view.getCurrentRow();
         int column = view.getCurrentColumn();
         AutoFilter.applyAt(workbook, sheet, row, column);
         refreshHint(view);
         ValidationRule rule;
         if((rule = getFormatAt(sheet, row, column, false)) != null && rule.isShowInputMessage() && !((CellExtension)sheet.getExtension()).isTracking() && view.getShapeMediator() != null && view.getShapeMediator().getCurrentBean() == null) {
            String message = rule.getInputMessage();
            // An empty input message counts as no message, so the popup is hidden rather than
            // shown empty.
            if(message.length() != 0) {
               hide = false;
               showPopupHint(view, row, column, rule.getInputTitle(), message, true);
            } else {
               hide = true;
            }
         } else {
            hide = true;
         }

         // Searches from the end for the popup owned by this view; if none is found the method
         // returns without hiding anything.
         if(hide && hintPopups != null) {
            int index = hintPopups.size();
            do {
               if(index-- <= 0) {
                  return;
               }
            } while(((HintPopup)hintPopups.get(index)).getView() != view);

            ((HintPopup)hintPopups.get(index)).hidePopup(false);
         }

      }
   }

   /**
    * Hides this view's popup. With dispose it also removes that popup and drops the whole list
    * once empty, so the next hint builds a fresh list. Only the last popup found for the view is
    * handled.
    */
   public static void closeHint(SheetView view, boolean dispose) {
      if(hintPopups != null) {
         int index = hintPopups.size();

         while(index-- > 0) {
            if(((HintPopup)hintPopups.get(index)).getView() == view) {
               ((HintPopup)hintPopups.get(index)).hidePopup(dispose);
               if(dispose) {
                  hintPopups.remove(index);
               }
               break;
            }
         }

         if(dispose && hintPopups.size() == 0) {
            hintPopups = null;
         }

      }
   }

   /**
    * Shows or hides the popup of this view without changing its content or place; nothing happens
    * if the view has none.
    */
   public static void setHintVisible(SheetView view, boolean visible) {
      if(hintPopups != null) {
         int index = hintPopups.size();
         do {
            if(index-- <= 0) {
               return;
            }
         } while(((HintPopup)hintPopups.get(index)).getView() != view);

         ((HintPopup)hintPopups.get(index)).setVisible(visible);
      }
   }

   /** True when a data validation rule of the sheet covers a cell of the range (first and last rows and columns). */
   public static boolean hasValidation(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
      // Entries that are not ValidationRange objects are skipped. The test is an inclusive overlap
      // on both axes: a range on rows 2–5, columns 1–3 matches a query of rows 5–8, columns 3–4
      // because 2 <= 8, 5 >= 5, 1 <= 4 and 3 >= 3.
      java.util.Vector list = sheet == null ? null : sheet.getValidations();
      for (int i = 0; list != null && i < list.size(); i++) {
         Object o = list.get(i);
         if (o instanceof app.door.check.ValidationRange) {
            app.door.check.ValidationRange v = (app.door.check.ValidationRange) o;
            if (v.getTop() <= endRow && v.getBottom() >= startRow && v.getLeft() <= endCol && v.getRight() >= startCol) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Checks a stored value with no dialog and no temporary write, as findInvalidCells needs. Null
    * or empty text passes under ignore-blank; otherwise it is checked as "". A type code outside
    * 1–7 passes.
    */
   public static boolean isValidValue(Sheet sheet, Object value, int row, int column, ValidationRule rule) {
      if(value == null || value.toString().length() == 0) {
         if(rule.isIgnoreBlank()) {
            return true;
         }

         value = "";
      }

      int type = rule.getType();
      boolean valid = true;
      switch(type) {
      case 1:
         valid = validateInteger(sheet, row, column, value, rule, false);
         break;
      case 2:
         valid = validateDecimal(sheet, row, column, value, rule);
         break;
      case 3:
         valid = validateList(sheet, row, column, value, rule);
         break;
      case 4:
         valid = validateDate(sheet, row, column, value, rule);
         break;
      case 5:
         valid = validateTime(sheet, row, column, value, rule);
         break;
      case 6:
         valid = validateTextLength(sheet, row, column, value, rule);
         break;
      case 7:
         valid = validateFormula(sheet, row, column, value, rule);
      }

      return valid;
   }

   /**
    * With circleInvalid false it clears the circled cells, the status flag and the sheet's flag.
    * With it true it rescans all validation ranges and stores the flag. If the sheet has no ranges
    * it only clears the view's cells and leaves the flag untouched. refresh repaints through the
    * undo manager. A null sheet means the workbook's active sheet is used.
    */
   public static void resetEditState(SheetView view, IWorkbook workbook, Sheet sheet, boolean circleInvalid, boolean refresh) {
      if(view != null) {
         if(sheet == null) {
            workbook = view.getWorkbook();
            sheet = workbook.getActiveSheet();
         }

         if(!circleInvalid) {
            if(refresh) {
               EmbedHelper.resolveUndoManager(view.getMainControl()).refreshSheet(workbook.getBookId(), sheet.getSheetId());
            }

            StatusUpdater.setCircleInvalidState(view.getMainControl(), circleInvalid);
            view.setInvalidCells((int[][])null);
            ((Cell2)sheet).circleInvalid = false;
         } else {
            Vector ranges = sheet.getValidationRanges();
            if(ranges != null && ranges.size() != 0) {
               int[][] invalidCells = findInvalidCells(ranges, sheet);
               view.setInvalidCells(invalidCells);
               if(refresh) {
                  EmbedHelper.resolveUndoManager(view.getMainControl()).refreshSheet(workbook.getBookId(), sheet.getSheetId());
               }

               StatusUpdater.setCircleInvalidState(view.getMainControl(), circleInvalid);
               ((Cell2)sheet).circleInvalid = circleInvalid;
            } else {
               view.setInvalidCells((int[][])null);
            }
         }
      }
   }

   /**
    * Collects the row and column of every cell in every validation range whose stored value fails
    * its rule. It returns null when none fail, or when the embed-level prompt answers 2, which
    * stops the whole scan.
    */
   private static int[][] findInvalidCells(Vector ranges, Sheet sheet) {
      int count = 0;
      int capacity = 50;
      int[][] cells = new int[capacity][2];
      int size = ranges.size();
      IWorkbook workbook = sheet.getWorkbook();

      for(int index = 0; index < size; ++index) {
         ValidationRange range = (ValidationRange)((ValidationRange)ranges.elementAt(index)).clone();
         int top = range.getTop();
         int left = range.getLeft();
         int bottom = range.getBottom();
         int right = range.getRight();
         // The validators shift relative rule formulas by the offset from this anchor, so it must
         // be the range's top-left cell before any cell in it is checked.
         matchRow = top;
         matchCol = left;
         ValidationRule rule = range.getValidation();
         // When embedded, the prompt is shown once per range; answer 0 recalculates the workbook
         // before the check.
         if(EmbedHelper.getEmbedLevel() != 0) {
            switch(MessageDialog.showErrorCode("c60871")) {
            case 0:
               Recalc.recalcFull(workbook);
               break;
            case 2:
               return null;
            default:
               break;
            }
         }

         for(int row = top; row <= bottom; ++row) {
            for(int column = left; column <= right; ++column) {
               if(!isValidValue(sheet, sheet.getCellValue(row, column), row, column, rule)) {
                  ++count;
                  // The buffer doubles when full: the 51st invalid cell grows it from 50 to 100
                  // rows and copies the first 50 across before storing the new one.
                  if(count > capacity) {
                     capacity *= 2;
                     int[][] grown = new int[capacity][2];
                     System.arraycopy(cells, 0, grown, 0, count - 1);
                     cells = grown;
                  }

                  cells[count - 1] = new int[]{row, column};
               }
            }
         }
      }

      if(count == 0) {
         return null;
      }

      int[][] result = new int[count][2];
      System.arraycopy(cells, 0, result, 0, count);
      return result.length == 0?null:result;
   }

   /**
    * Loads both bounds, then compares the value with them. allowFraction false rejects a Double
    * with a fractional part; parse failures in the bounds reject the value.
    */
   private static boolean validateInteger(Sheet sheet, int row, int column, Object value, ValidationRule rule, boolean allowFraction) {
      if(!loadOperands(sheet, row, column, rule, true)) {
         return false;
      } else {
         return checkOperands(value, rule, allowFraction);
      }
   }

   /**
    * Decimal rules share the whole-number path with fractions allowed, so 3.5 can pass here but
    * not under a whole-number rule.
    */
   private static boolean validateDecimal(Sheet sheet, int row, int column, Object value, ValidationRule rule) {
      return validateInteger(sheet, row, column, value, rule, true);
   }

   /**
    * Strips nested FormulaValue layers until a plain result is left.
    */
   private static Object unwrapReference(Object value) {
      if(value instanceof FormulaValue) {
         return unwrapReference(((FormulaValue)value).getValue());
      }

      return value;
   }

   /**
    * Accepts the value when it matches an entry of the rule's list. When the list was read from a
    * range on another sheet, no value is accepted.
    */
   private static boolean validateList(Sheet sheet, int row, int column, Object value, ValidationRule rule) {
      Vector items;
      if((items = collectListItems(sheet, row, column, rule)) == null) {
         return false;
      } else {
         int size = items.size();
         Object last = items.get(size - 1);
         if(last instanceof Sheet && last != sheet) {
            return false;
         } else {
            // Values are compared both ways. Numbers are compared with numbers by double value.
            // Text is compared after formatting the value with this cell's number format, so a
            // number shown as "1,000" can match the text "1,000".
            Object plainValue = unwrapReference(value);
            String text = SheetUtil.valueToString(sheet.getWorkbook(), plainValue, sheet.getNumberFormat(row, column));

            // Entries are read as triples of text, source row and source column.
            for(int index = 0; index < size; index += 3) {
               try {
                  String item = (String)items.elementAt(index);
                  Object itemRow = items.elementAt(index + 1);
                  Object itemColumn = items.elementAt(index + 2);
                  Object cellValue = null;
                  if(itemRow != null && itemColumn != null) {
                     int sourceRow = -1;
                     int sourceColumn = -1;

                     try {
                        sourceRow = ((Integer)itemRow).intValue();
                        sourceColumn = ((Integer)itemColumn).intValue();
                     } catch (NumberFormatException e) {
                        return false;
                     }

                     // A list range that holds the cell being checked accepts it at once, so a
                     // cell never fails because of its own value.
                     if(row == sourceRow && column == sourceColumn) {
                        return true;
                     }

                     cellValue = sheet.getCellValue(sourceRow, sourceColumn);
                     // A source cell's value is unwrapped from ValueWrapper and then from
                     // FormulaValue so the computed result is compared, not the formula.
                     if(cellValue instanceof ValueWrapper) {
                        cellValue = ((ValueWrapper)cellValue).getValue();
                     }

                     if(cellValue instanceof FormulaValue) {
                        cellValue = ((FormulaValue)cellValue).getValue();
                     }
                  }

                  if(cellValue instanceof Number) {
                     if(plainValue instanceof Number && ((Number)cellValue).doubleValue() == ((Number)plainValue).doubleValue()) {
                        return true;
                     }
                  } else if(cellValue instanceof String) {
                     if(plainValue instanceof String && text.equals(cellValue)) {
                        return true;
                     }
                  } else {
                     // Entries with no source cell, such as typed list items, match a number by
                     // evaluating the entry text, and any value by equal text.
                     if(plainValue instanceof Number) {
                        double itemNumber = FormulaEvaluator.evaluateInCellFull(item, sheet);
                        if(((Number)plainValue).doubleValue() == itemNumber) {
                           return true;
                        }
                     }

                     if(text.equals(item)) {
                        return true;
                     }
                  }
               } catch (Exception e) {
                  return false;
               }
            }

            return false;
         }
      }
   }

   /**
    * Builds the list for a list rule as triples of text, source row and source column. A
    * range-based list adds its source sheet as one more final element; a typed list uses nulls for
    * row and column.
    */
   static Vector collectListItems(Sheet sheet, int row, int column, ValidationRule rule) {
      if(!loadOperands(sheet, row, column, rule, false)) {
         return null;
      } else {
         // Entries come in triples: display text, source row, source column
         Vector items = new Vector();
         if(firstOperand instanceof FormulaValue) {
            // The list formula is shifted from the anchor cell to this cell before its range is
            // taken, so a relative list range moves with the cell.
            RangeArea area = CellFormulaEngine.rangeOf((FormulaValue)FormatPainter.translateFormula(sheet, (FormulaValue)firstOperand, matchRow, matchCol, row - matchRow, column - matchCol), sheet, row, column);
            // A formula that yields no range, names a workbook that is not open, or names a
            // missing sheet gives a list with one empty entry.
            if(area == null) {
               items.addElement("");
               items.addElement((Object)null);
               items.addElement((Object)null);
               return items;
            }

            int startRow = area.firstRow;
            int startColumn = area.firstCol;
            int endRow = area.lastRow;
            int endColumn = area.lastCol;
            AppDocument document = sheet.getContainer().getAppSystem().getDoorManager().findDocument(area.bookFile);
            // An empty workbook name means this workbook; otherwise the open document with that
            // file is used.
            IWorkbook workbook = area.bookFile.length() == 0?sheet.getWorkbook():(document != null?document.getWorkbook():null);
            if(workbook == null) {
               items.addElement("");
               items.addElement((Object)null);
               items.addElement((Object)null);
               return items;
            }

            Sheet source = area.sheetName.length() == 0?sheet:workbook.getSheet(area.sheetName);
            if(source == null) {
               items.addElement("");
               items.addElement((Object)null);
               items.addElement((Object)null);
               return items;
            }

            activeSheet = source;
            int lastRow;
            // The range is clipped to the source sheet's size. If clipping puts the end before the
            // start, the end is set to the start, so at least one cell is read.
            if(endRow > (lastRow = source.getRowCount() - 1)) {
               endRow = lastRow;
            }

            int lastColumn;
            if(endColumn > (lastColumn = source.getColumnCount() - 1)) {
               endColumn = lastColumn;
            }

            if(endRow < startRow) {
               endRow = startRow;
            }

            if(endColumn < startColumn) {
               endColumn = startColumn;
            }

            // When the source sheet hides zeros, a zero cell gives an empty entry but keeps its
            // row and column, so validateList still compares it by value.
            boolean hideZero = !source.isZeroDisplayed(workbook.getViewSettings());

            for(int sourceRow = startRow; sourceRow <= endRow; ++sourceRow) {
               for(int sourceColumn = startColumn; sourceColumn <= endColumn; ++sourceColumn) {
                  Object cellValue = source.getCellValue(sourceRow, sourceColumn);
                  if(cellValue instanceof DoorsObject) {
                     int objectType = ((DoorsObject)cellValue).getDoorsObjectType();
                     // Doors objects of these two type codes are left out of the list.
                     if(objectType == 65536 || objectType == 3080192) {
                        continue;
                     }
                  } else if(cellValue instanceof Number && hideZero && ((Number)cellValue).doubleValue() == 0.0D) {
                     items.addElement("");
                     items.addElement(Integer.valueOf(sourceRow));
                     items.addElement(Integer.valueOf(sourceColumn));
                     continue;
                  }

                  items.addElement(SheetUtil.valueToString(workbook, cellValue, source.getNumberFormat(sourceRow, sourceColumn)));
                  items.addElement(Integer.valueOf(sourceRow));
                  items.addElement(Integer.valueOf(sourceColumn));
               }
            }

            // The last element names the sheet the list was read from
            items.add(source);
         } else {
            // A typed list is split on the locale's list separator, and only spaces are trimmed
            // from each item. With a comma, "a, b ,,c" gives "a", "b" and "c"; the empty piece
            // between the commas is dropped.
            String list = firstOperand.toString();
            int length = list.length();
            char separator = StringUtil.getListSeparator();

            int end;
            for(int start = 0; start < length; start = end + 1) {
               if((end = list.indexOf(separator, start)) < 0) {
                  end = length;
               }

               int itemEnd = end;

               while(start < itemEnd && list.charAt(start) == 32) {
                  ++start;
               }

               while(start < itemEnd && list.charAt(itemEnd - 1) == 32) {
                  --itemEnd;
               }

               if(start < itemEnd) {
                  String item = list.substring(start, itemEnd);
                  items.addElement(item);
                  items.addElement((Object)null);
                  items.addElement((Object)null);
               }
            }
         }

         // An empty result still holds one empty triple, so callers always find at least three
         // elements.
         if(items.size() == 0) {
            items.addElement("");
            items.addElement((Object)null);
            items.addElement((Object)null);
         }

         return items;
      }
   }

   private static boolean validateDate(Sheet sheet, int row, int column, Object value, ValidationRule rule) {
      return validateDateOrTime(sheet, row, column, value, rule, true);
   }

   /**
    * Turns the value into a number and checks it against the rule's bounds. Only numbers and
    * formula results are parsed; empty text counts as 0, any other text fails. Dates must lie
    * between 2 and 2958466; times between 0 and 1.
    */
   private static boolean validateDateOrTime(Sheet sheet, int row, int column, Object value, ValidationRule rule, boolean isDate) {
      Object plainValue;
      if(value instanceof FormulaValue) {
         FormulaValue formula = (FormulaValue)value;
         plainValue = formula.getValue();
      } else {
         plainValue = value;
      }

      if(plainValue == null) {
         plainValue = "";
      }

      double number = -2.0D;
      if(!(plainValue instanceof FormulaValue) && !(plainValue instanceof Long) && !(plainValue instanceof Double)) {
         if(!(plainValue instanceof String) || plainValue.toString().length() != 0) {
            return false;
         }

         number = 0.0D;
      } else {
         Double parsed;
         if(!((parsed = FormulaEvaluator.evaluateInCellFull(plainValue.toString(), sheet)) instanceof Number)) {
            return false;
         }

         number = ((Number)parsed).doubleValue();
      }

      if(isDate) {
         if(number > 2.958466E6D || number < 2.0D) {
            return false;
         }
      } else if(number > 1.0D || number < 0.0D) {
         Object formula1 = rule.getFormula1();
         if(formula1 instanceof FormulaValue) {
            Object translated = FormatPainter.translateFormula(sheet, (FormulaValue)formula1, matchRow, matchCol, row - matchRow, column - matchCol);
            if(translated.toString().equals("0")) {
               // A zero that comes from an empty referenced cell does not restrict the value
               String formulaText = ColumnNames.toText((FormulaValue)translated, sheet, 0, 0);
               RangeArea area;
               if((area = RangeParser.parseRange(formulaText.substring(formulaText.indexOf("=") + 1), sheet.getWorkbook(), row, column)) != null && sheet.getCellValue(area.firstRow, area.firstCol) == null) {
                  return true;
               }
            }
         }

         return false;
      }

      Object formula2 = rule.getFormula2();
      Object formula1 = rule.getFormula1();
      double upper = 0.0D;
      double lower = 0.0D;
      // Each bound formula is shifted to this cell and evaluated. If it does not evaluate to a
      // number the value fails. A bound of 0 whose referenced cell is empty accepts the value at
      // once. Plain, non-formula bounds are evaluated as text and stay 0 when they do not give a
      // number.
      if(formula2 instanceof FormulaValue) {
         Object translated = FormatPainter.translateFormula(sheet, (FormulaValue)formula2, matchRow, matchCol, row - matchRow, column - matchCol);
         Double bound;
         if(!((bound = FormulaEvaluator.evaluateInCellFull(translated.toString(), sheet)) instanceof Number)) {
            return false;
         }

         upper = ((Number)bound).doubleValue();
         if(upper == 0.0D) {
            String formulaText = ColumnNames.toText((FormulaValue)translated, sheet, 0, 0);
            RangeArea area;
            if((area = RangeParser.parseRange(formulaText.substring(formulaText.indexOf("=") + 1), sheet.getWorkbook(), row, column)) != null && sheet.getCellValue(area.firstRow, area.firstCol) == null) {
               return true;
            }
         }
      } else if(formula2 != null) {
         Double bound;
         if((bound = FormulaEvaluator.evaluateInCellFull(formula2.toString(), sheet)) instanceof Number) {
            upper = ((Number)bound).doubleValue();
         }
      }

      if(formula1 instanceof FormulaValue) {
         Object translated = FormatPainter.translateFormula(sheet, (FormulaValue)formula1, matchRow, matchCol, row - matchRow, column - matchCol);
         Double bound;
         if(!((bound = FormulaEvaluator.evaluateInCellFull(translated.toString(), sheet)) instanceof Number)) {
            return false;
         }

         lower = ((Number)bound).doubleValue();
         if(lower == 0.0D) {
            String formulaText = ColumnNames.toText((FormulaValue)translated, sheet, 0, 0);
            RangeArea area;
            if((area = RangeParser.parseRange(formulaText.substring(formulaText.indexOf("=") + 1), sheet.getWorkbook(), row, column)) != null && sheet.getCellValue(area.firstRow, area.firstCol) == null) {
               return true;
            }
         }
      } else if(formula1 != null) {
         Double bound;
         if((bound = FormulaEvaluator.evaluateInCellFull(formula1.toString(), sheet)) instanceof Number) {
            lower = ((Number)bound).doubleValue();
         }
      }

      // Formula2 is the upper bound and formula1 the lower, as compareOperands expects.
      return compareOperands(rule.getOperator(), number, lower, upper);
   }

   private static boolean validateTime(Sheet sheet, int row, int column, Object value, ValidationRule rule) {
      return validateDateOrTime(sheet, row, column, value, rule, false);
   }

   /**
    * Checks the length of the value's text against the rule, through the whole-number path.
    */
   private static boolean validateTextLength(Sheet sheet, int row, int column, Object value, ValidationRule rule) {
      if(value instanceof ValueWrapper) {
         value = ((ValueWrapper)value).getValue();
      }

      if(value instanceof FormulaValue) {
         FormulaValue formula = (FormulaValue)value;
         value = formula.getValue();
      }

      // A null value fails under this rule; isValidValue turns blanks into "" before calling, so
      // they reach the length check as 0.
      if(value == null) {
         return false;
      } else {
         int length = 0;
         if(value instanceof String) {
            String text = (String)value;
            if(text.length() > 0) {
               // A leading apostrophe only marks the entry as text
               if(text.charAt(0) == 39) {
                  length = text.length() - 1;
               } else {
                  length = text.length();
               }

               // A trailing carriage return is not counted, so "'abc\r" has length 3: one less for
               // the apostrophe and one for the return.
               if(text.charAt(text.length() - 1) == '\r') {
                  --length;
               }
            }
         } else {
            // Non-text values are measured by their string form, e.g. the Double 12.5 gives
            // "12.5", length 4.
            length = value.toString().length();
         }

         // The length is passed as an Integer, so the fraction check in checkOperands never
         // applies here.
         return validateInteger(sheet, row, column, Integer.valueOf(length), rule, false);
      }
   }

   /**
    * Writes the plain value into the cell with mode 1, evaluates the rule's formula against it,
    * and judges the first operand's truth. The old value is restored whichever way the load goes.
    */
   private static boolean validateFormula(Sheet sheet, int row, int column, Object value, ValidationRule rule) {
      Object oldValue = sheet.getCellValue(row, column);
      Object plainValue = value;
      if(value instanceof FormulaValue) {
         FormulaValue formula = (FormulaValue)value;
         plainValue = formula.getValue();
      }

      sheet.setCellValueWithMode(row, column, plainValue, 1);
      if(!loadOperands(sheet, row, column, rule, true)) {
         sheet.setCellValueWithMode(row, column, oldValue, 1);
         return false;
      } else {
         boolean valid = ConditionalFormats.isTrue(firstOperand);
         sheet.setCellValueWithMode(row, column, oldValue, 1);
         return valid;
      }
   }

   /**
    * Falls back to built-in title and message text when the rule leaves them empty. Style 0 shows
    * the message alone; style 1 and any other style add a closing question, and style 1 also
    * passes an extra dialog flag.
    */
   private static int showValidationAlert(SheetView view, ValidationRule rule) {
      String title;
      if((title = rule.getAlertTitle()).length() == 0) {
         title = "星河文档";
      }

      String message;
      if((message = rule.getAlertMessage()).length() == 0) {
         message = "输入值非法。\n\n某用户已经限定了可以输入该单元格的数值。";
      }

      int alertStyle;
      if((alertStyle = rule.getAlertStyle()) == 0) {
         return MessageDialog.showIconMessage(title, -1, -4, message);
      } else if(alertStyle == 1) {
         return MessageDialog.showIconMessageWithFlags(title, -2, -6, message + "\n\n继续吗？", 2097152);
      } else {
         return MessageDialog.showIconMessage(title, -3, -2, message + "\n\n继续吗？");
      }
   }

   /**
    * Focus returns to the view before the choice is mapped. Choices 1 and 5 give -1, 2 gives 1,
    * and any other gives 0.
    */
   private static int handleAlertResult(SheetView view, int choice) {
      view.requestFocus();
      switch(choice) {
      case 1:
      case 5:
         return -1;
      case 2:
         return 1;
      default:
         return 0;
      }
   }

   /**
    * For a cell inside a merged range, it returns the rectangle from the merge's first cell,
    * widened and heightened to cover every merged column and row. Other cells get their own
    * rectangle; without a workbook or active sheet it returns null.
    */
   private static Rectangle getCellBounds(SheetView view, int row, int column) {
      if(view == null) {
         return null;
      } else {
         IWorkbook workbook;
         if((workbook = view.getWorkbook()) != null) {
            Sheet sheet;
            if((sheet = workbook.getActiveSheet()) != null) {
               Vector mergedRanges = sheet.getMergedRanges();
               int size;
               if(mergedRanges != null && (size = mergedRanges.size()) != 0) {
                  for(int index = 0; index < size; ++index) {
                     CellRange range;
                     if((range = (CellRange)mergedRanges.get(index)) != null && range.contains(row, column)) {
                        Rectangle bounds = view.getCellRect(range.getStartRow(), range.getStartColumn());
                        bounds.width = view.getColumnsWidth(range.getStartColumn(), range.getEndColumn());
                        bounds.height = view.getRowsHeight(range.getStartRow(), range.getEndRow());
                        return bounds;
                     }
                  }
               }

               return view.getCellRect(row, column);
            }
         }

         return null;
      }
   }

   /**
    * Places the hint popup of a showing view and shows it. Persistent hints reuse the one popup
    * kept for the view, or add one to hintPopups.
    */
   private static void showPopupHint(SheetView view, int row, int column, String title, String message, boolean persistent) {
      if(view.isShowing()) {
         HintPopup popup = null;
         if(persistent) {
            if(hintPopups == null) {
               hintPopups = new Vector();
            }

            boolean found = false;
            int index = hintPopups.size();

            while(index-- > 0) {
               if(((HintPopup)hintPopups.get(index)).getView() == view) {
                  popup = (HintPopup)hintPopups.get(index);
                  found = true;
                  break;
               }
            }

            if(!found) {
               hintPopups.add(popup = new HintPopup(view));
            }
         }

         Point screen = view.getLocationOnScreen();
         Rectangle cellBounds = null;
         Sheet sheet = view.getSheet();
         // Stored popup position: x in the low 16 bits, y in the high bits
         int location = persistent?((Cell2)sheet).hintLocation:0;
         int x;
         int y;
         // A stored location is unpacked as (char) for the low 16 bits and >> 16 for the rest.
         // E.g. 0x00320064 gives x = 100 and y = 50, each added to the view's screen position.
         if(location != 0) {
            x = (char)location + screen.x;
            y = (location >> 16) + screen.y;
         } else {
            if((cellBounds = getCellBounds(view, row, column)) == null) {
               return;
            }

            if(view.isRightToLeft()) {
               cellBounds.x = view.getWidth() - cellBounds.x - cellBounds.width - popup.getWidth();
            }

            // With no stored location, the popup starts at the cell's horizontal centre; a
            // persistent one sits 5 pixels below the cell, others 5 pixels above it.
            x = cellBounds.x + screen.x + cellBounds.width / 2;
            if(persistent) {
               y = cellBounds.y + screen.y + cellBounds.height + 5;
            } else {
               y = cellBounds.y + screen.y - 5 - popup.getFontMetrics(ThemeManager.defaultFont).getHeight();
            }
         }

         Rectangle visible = view.getVisibleRect();
         visible.x += screen.x;
         visible.y += screen.y;
         int popupStyle = 4;
         if(persistent) {
            popupStyle = 1;
         }

         popup.setContent(view, title, message, popupStyle);
         int width = popup.getWidth();
         int height = popup.getHeight();
         // Clamps are applied in turn: right edge, top, bottom, then left last, so the left edge
         // wins when the popup is wider than the area. E.g. visible x 0, width 300, popup width
         // 120 and x 250 give x = 180.
         if(x + width > visible.x + visible.width) {
            x = visible.width + visible.x - width;
         }

         if(persistent) {
            if(y < visible.y) {
               y = visible.y;
            }
         } else {
            // A non-persistent popup that would cover the column header moves to the right of the
            // cell instead, level with the cell or just below the header.
            int headerHeight = view.getColumnHeaderHeight();
            if(y < visible.y + headerHeight) {
               x = cellBounds.x + cellBounds.width + screen.x + 5;
               y = Math.max(cellBounds.y, visible.y + headerHeight);
            }
         }

         if(y + height > visible.y + visible.height) {
            y = visible.height + visible.y - height;
         }

         if(x < visible.x) {
            x = visible.x;
         }

         // The popup is hidden rather than moved when the current row or column is hidden.
         if(sheet.isRowHidden(view.getCurrentRow()) || sheet.isColumnHidden(view.getCurrentColumn())) {
            popup.setVisible(false);
         } else {
            popup.showAt(x, y, visible);
         }

      }
   }

   /**
    * Works only for the view on the current page. A list rule with an in-cell drop-down opens the
    * drop-down; any other rule does nothing. With no rule, given items open the drop-down filled
    * with them, and no items hide any open drop-down.
    */
   public static void updateHint(SheetView view, Vector listItems) {
      if(view == null) {
         return;
      }

      if(view != view.getMainControl().getCurrentPage()) {
         return;
      }

      Sheet sheet = view.getSheet();
      if(sheet == null) {
         return;
      }

      int row = view.getCurrentRow();
      int column = view.getCurrentColumn();
      ValidationRule rule;
      if((rule = getFormatAt(sheet, row, column, false)) != null) {
         if(rule.getType() != 3 || !rule.isInCellDropDown()) {
            return;
         }

         showHint(view);
      } else if(listItems != null) {
         showListHint(view, false);
         CellDropDown dropDown;
         (dropDown = view.getDropDown()).setVisible(true);
         dropDown.open(true, true, 0, 0, (app.drawing.objects.ClickContext)null, listItems);
      } else {
         CellDropDown dropDown;
         if((dropDown = view.getDropDown()) != null) {
            dropDown.setVisible(false);
         }
      }

   }

   public static void refreshHint(SheetView view) {
      updateHint(view, (Vector)null);
   }

   public static void showListHint(SheetView view, boolean flag) {
      openListHint(view, flag);
   }

   public static void showHint(SheetView view) {
      openHintPopup(view);
   }

   /**
    * Reuses the view's drop-down by moving it to the current cell, or creates one with the given
    * flag, then shows it.
    */
   private static void openListHint(SheetView view, boolean flag) {
      CellDropDown dropDown = view.getDropDown();
      int row = view.getCurrentRow();
      int column = view.getCurrentColumn();
      if(dropDown == null) {
         view.setDropDown(dropDown = new CellDropDown(view, row, column, flag));
      } else {
         dropDown.setPosition(row, column);
      }

      dropDown.setVisible(true);
   }

   /**
    * Same as openListHint, but a new drop-down is built with the constructor that takes no flag.
    */
   private static void openHintPopup(SheetView view) {
      CellDropDown dropDown = view.getDropDown();
      int row = view.getCurrentRow();
      int column = view.getCurrentColumn();
      if(dropDown == null) {
         view.setDropDown(dropDown = new CellDropDown(view, row, column));
      } else {
         dropDown.setPosition(row, column);
      }

      dropDown.setVisible(true);
   }

   /**
    * Loops at most twice: the first pass stores formula1 in firstOperand, and when both is set a
    * second pass stores formula2 in secondOperand. A missing rule fails the load.
    */
   private static boolean loadOperands(Sheet sheet, int row, int column, ValidationRule rule, boolean both) {
      if(rule == null) {
         return false;
      } else {
         Object formula = rule.getFormula1();
         int index = 0;
         int type = rule.getType();
         IWorkbook workbook = sheet.getWorkbook();

         while(true) {
            Object operand;
            if(formula instanceof FormulaValue) {
               // An error-valued formula fails the load at once, so the value is rejected.
               if(formula instanceof ErrorValue) {
                  return false;
               }

               // Formulas are evaluated against this cell, shifted from the anchor
               // matchRow/matchCol. List rules keep the formula unevaluated so collectListItems
               // can take its range.
               if(type != 3) {
                  operand = ConditionalFormats.evaluateRef(sheet, (FormulaValue)formula, matchRow, matchCol, row, column);
                  if(operand == null) {
                     operand = "";
                  }
               } else {
                  operand = formula;
               }

               // A "0" that comes from an empty referenced cell becomes Boolean.TRUE;
               // checkOperands then accepts any value when this is the first operand.
               if(operand.equals("0")) {
                  // A zero that comes from an empty referenced cell counts as no restriction
                  String formulaText;
                  RangeArea area;
                  if((area = RangeParser.parseRange((formulaText = ColumnNames.toText((FormulaValue)formula, sheet, 0, 0)).substring(formulaText.indexOf("=") + 1), workbook, row, column)) != null && sheet.getCellValue(area.firstRow, area.firstCol) == null) {
                     operand = Boolean.TRUE;
                  }
               }
            } else if(formula instanceof SharedFormula) {
               operand = SheetUtil.getCellText((SharedFormula)formula);
            } else {
               operand = formula;
               if(operand == null) {
                  operand = "";
               }
            }

            if(index == 0) {
               firstOperand = operand;
            } else {
               secondOperand = operand;
            }

            if(!both) {
               return true;
            }

            index = 1;
            formula = rule.getFormula2();
            both = false;
         }
      }
   }

   /**
    * Parses both operands to doubles, missing or empty ones as 0. A parse failure rejects the
    * value unless the first operand is Boolean.TRUE. That TRUE fails to parse, which skips parsing
    * the second operand, and then accepts any value that is not a shared formula, is numeric text,
    * and passes the fraction check.
    */
   private static boolean checkOperands(Object value, ValidationRule rule, boolean allowFraction) {
      double lower = 0.0D;
      double upper = 0.0D;

      try {
         if(firstOperand != null && (!(firstOperand instanceof String) || ((String)firstOperand).length() != 0)) {
            if(firstOperand instanceof Number) {
               lower = ((Number)firstOperand).doubleValue();
            } else if(firstOperand instanceof String) {
               lower = Double.parseDouble((String)firstOperand);
            } else {
               lower = Double.parseDouble(firstOperand.toString());
            }
         } else {
            lower = 0.0D;
         }

         if(secondOperand != null && (!(secondOperand instanceof String) || ((String)secondOperand).length() != 0)) {
            if(secondOperand instanceof Number) {
               upper = ((Number)secondOperand).doubleValue();
            } else if(secondOperand instanceof String) {
               upper = Double.parseDouble((String)secondOperand);
            } else {
               upper = Double.parseDouble(secondOperand.toString());
            }
         } else {
            upper = 0.0D;
         }
      } catch (NumberFormatException e) {
         if(firstOperand == null || !firstOperand.equals(Boolean.TRUE)) {
            return false;
         }
      }

      Object plainValue = value;
      double number = 0.0D;
      // The value is reduced to a number. A formula gives its result, cell text gives its string,
      // and other objects are parsed from their text. Empty text counts as 0; text that is not a
      // number, or a shared formula, fails.
      if(value instanceof FormulaValue) {
         FormulaValue formula = (FormulaValue)value;
         plainValue = formula.getValue();
      } else if(value instanceof CellText) {
         plainValue = SheetUtil.getCellText((CellText)value);
      }

      if(plainValue instanceof SharedFormula) {
         return false;
      } else if(plainValue instanceof Number) {
         number = ((Number)plainValue).doubleValue();
      } else {
         String text = null;
         if(plainValue instanceof String) {
            text = (String)plainValue;
         } else if(plainValue != null) {
            text = plainValue.toString();
         }

         if(text != null && text.length() > 0) {
            try {
               number = Double.parseDouble(text);
            } catch (NumberFormatException e) {
               return false;
            }
         }
      }

      // Math.rint finds a fraction: for 3.5, rint gives 4.0 and the difference -0.5 is not zero,
      // so whole-number rules reject it. Only Double values are checked this way.
      if(!allowFraction && plainValue instanceof Double && number - Math.rint(number) != 0.0D) {
         return false;
      } else if(firstOperand != null && firstOperand.equals(Boolean.TRUE)) {
         return true;
      } else {
         return compareOperands(rule.getOperator(), number, lower, upper);
      }
   }

   /**
    * Operators 0–7 are between, not between, equal, not equal, greater, less, at least and at
    * most. Only the first two use both bounds, and both include their limits: between 1 and 10
    * accepts 10. An unknown operator accepts the value.
    */
   private static boolean compareOperands(int operator, double value, double first, double second) {
      switch(operator) {
      case 0:
         if(first <= value && value <= second) {
            return true;
         }

         return false;
      case 1:
         if(!(value > second) && !(value < first)) {
            return false;
         }

         return true;
      case 2:
         if(value == first) {
            return true;
         }

         return false;
      case 3:
         if(value != first) {
            return true;
         }

         return false;
      case 4:
         if(value > first) {
            return true;
         }

         return false;
      case 5:
         if(value < first) {
            return true;
         }

         return false;
      case 6:
         if(value >= first) {
            return true;
         }

         return false;
      case 7:
         if(value <= first) {
            return true;
         }

         return false;
      default:
         return true;
      }
   }

   /**
    * Resets both shared operands so a later check cannot read bounds left by an earlier rule.
    */
   public static void clearOperands() {
      secondOperand = null;
      firstOperand = null;
   }

   /**
    * Scans ranges from last to first and returns true at the first one whose rectangle, built from
    * its top, left, height and width, intersects the given one.
    */
   public static boolean intersectsValidationRange(Sheet sheet, int x, int y, int width, int height) {
      Vector ranges = sheet.getValidationRanges();
      if(ranges != null && ranges.size() != 0) {
         int index = ranges.size();
         ValidationRange range;

         do {
            if(index-- <= 0) {
               return false;
            }

            range = (ValidationRange)ranges.get(index);
         } while(!(new Rectangle(range.getTop(), range.getLeft(), range.getHeight(), range.getWidth())).intersects(x, y, width, height));

         return true;
      } else {
         return false;
      }
   }
}
