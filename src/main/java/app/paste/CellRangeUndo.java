/*
 * Records a paste of row heights or column widths so it can be undone and redone. The constructor
 * stores the target start offset, the saved sizes and the hidden and state flags. configure then
 * names the target and source documents and their sheet indices, and it must run before undo or
 * redo because both look the documents up by those names. undo writes the saved values back into
 * the target sheet. redo reads the current sizes from the source sheet again and writes them into
 * each repeated block of the target.
 */
package app.paste;

import emo.ss1.Sheet;
import emo.doors.AppDocument;
import emo.doors.edit.CellAction;
import app.system.AppSystem;

/**
 * Undo record for row heights or column widths taken from a source
 * sheet into a target sheet, possibly repeated several times.
 *
 * <p>Stores the source offset, start offset, repeat count and the
 * saved sizes and flags so the change can be undone and redone.</p>
 */
class CellRangeUndo extends CellAction {
  /**
   * Start row of the source block; in column mode it holds a negated column index, read back as
   * -sourceOffset.
   */
  private int sourceOffset;
  private String sheetName;
  private String sourceSheetName;
  /**
   * First target row, or the negated first target column in column mode, as with sourceOffset.
   */
  private int startOffset;
  /**
   * Number of times the source block is laid into the target; never 0, because the constructor
   * stores a count of 0 as 1.
   */
  private int repeatCount;
  /**
   * Saved sizes for every target row or column across all repeats; savedFlags and savedStates are
   * indexed in step with it and must be at least as long.
   */
  private int[] values;
  private boolean[] savedFlags;
  private boolean byRow;
  private boolean[] savedStates;
  private int sheetIndex;
  private int sourceIndex;
  AppSystem workbookManager;

  CellRangeUndo(AppSystem _workbookManager, int _offset, int start, int count, int[] _values, boolean[] _env, boolean _byRow, boolean[] _envStates) {
    this.workbookManager = _workbookManager;
    this.sourceOffset = _offset;
    this.startOffset = start;
    // A count of 0 becomes 1 so that the block-size division in redo cannot divide by zero.
    this.repeatCount = count == 0 ? 1 : count;
    this.values = _values;
    this.savedFlags = _env;
    this.byRow = _byRow;
    this.savedStates = _envStates;
  }

  public void configure(String sourceSheetName, String sheetName, int sourceIndex, int sheetIndex) {
    this.sheetName = sheetName;
    this.sourceSheetName = sourceSheetName;
    this.sheetIndex = sheetIndex;
    this.sourceIndex = sourceIndex;
  }

  @Override
  public boolean undo() {
    // The base action decides whether undo may proceed; on false nothing in the sheet is touched.
    if (!super.undo()) {
      return false;
    }
    AppDocument doc = this.workbookManager.getDoorManager().findDocument(this.sheetName);
    Sheet sheet = doc.getSheetBook().getSheet(this.sheetIndex);
    int i;
    if (this.byRow) {
      // Index i maps to target row startOffset + i, so one pass restores every repeat; the hidden
      // flag is written only when it differs from the sheet's current flag.
      for (i = this.values.length - 1; i >= 0; --i) {
        if (this.savedFlags[i] != sheet.isRowHidden(this.startOffset + i)) {
          sheet.setRowHidden(this.startOffset + i, this.savedFlags[i]);
        }
        sheet.setRowHeight(this.startOffset + i, this.values[i], this.savedStates[i]);
      }
    } else {
      for (i = this.values.length - 1; i >= 0; --i) {
        // Columns use -startOffset + i because the column offset is stored negated; for a
        // startOffset of -3 and i = 1, column 4 is restored.
        if (this.savedFlags[i] != sheet.isColumnHidden(-this.startOffset + i)) {
          sheet.setColumnHidden(-this.startOffset + i, this.savedFlags[i]);
        }
        sheet.setColumnWidth(-this.startOffset + i, this.values[i], this.savedStates[i]);
      }
    }
    return true;
  }

  @Override
  public boolean redo() {
    if (!super.redo()) {
      return false;
    }
    // Returns false when the source document can no longer be found.
    AppDocument doc = this.workbookManager.getDoorManager().findDocument(this.sourceSheetName);
    if (doc == null) {
      return false;
    }
    Sheet sheet1 = doc.getSheetBook().getSheet(this.sourceIndex);
    AppDocument doc2 = this.workbookManager.getDoorManager().findDocument(this.sheetName);
    Sheet sheet2 = doc2.getSheetBook().getSheet(this.sheetIndex);
    int i;
    int k;
    int m;
    if (this.byRow) {
      // Block size i is values.length / repeatCount; with 6 values and 3 repeats, i is 2 and
      // blocks start at startOffset, startOffset + 2 and startOffset + 4, each copied from
      // sourceOffset and sourceOffset + 1.
      for (i = this.values.length / this.repeatCount, k = 0; k < this.repeatCount; ++k) {
        m = this.startOffset + k * i;
        for (int n = i - 1; n >= 0; --n) {
          sheet2.setRowHeight(m + n,
              sheet1.getRowHeight(this.sourceOffset + n, true), true);
          if (sheet2.isRowHidden(m + n) == sheet1.isRowHidden(this.sourceOffset + n)) continue;
          sheet2.setRowHidden(m + n, sheet1.isRowHidden(this.sourceOffset + n));
        }
      }
    } else {
      for (i = this.values.length / this.repeatCount, k = 0; k < this.repeatCount; ++k) {
        m = -this.startOffset + k * i;
        for (int n = i - 1; n >= 0; --n) {
          sheet2.setColumnWidth(m + n,
              sheet1.getColumnWidth(-this.sourceOffset + n, true), true);
          if (sheet2.isColumnHidden(m + n) == sheet1.isColumnHidden(-this.sourceOffset + n)) continue;
          sheet2.setColumnHidden(m + n, sheet1.isColumnHidden(-this.sourceOffset + n));
        }
      }
    }
    return true;
  }

  @Override
  public void dispose() {
    super.dispose();
    this.sheetName = null;
    this.values = null;
    this.savedFlags = null;
    this.sourceSheetName = null;
    this.workbookManager = null;
  }
}
