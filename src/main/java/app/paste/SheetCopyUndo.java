/*
 * Saves the target and source sheet settings that a sheet copy changes and puts them back on undo.
 * The constructor must run before the copy, because it reads each value as it stands at that
 * moment: range lists, source files, style indices, tab selection and color, default sizes,
 * protection, hidden state and chart elements. Undo writes these back to both sheets, resumes
 * their drawing and relinks formulas from source back to target. Redo calls copySheetState with no
 * edit, so only sheet-level settings are applied again. Undo and redo both do nothing and return
 * false when either sheet no longer belongs to a book.
 */
package app.paste;

import app.editor.ElementContext;
import emo.ss1.Sheet;
import app.calc.DrawUtil;
import app.formula.FormulaTokens;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.edit.CellAction;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

/**
 * Undo/redo record for a whole-sheet copy.
 *
 * <p>Captures the source- and target-sheet settings that
 * {@link SheetCopier} changes so they can be restored on undo;
 * redo runs {@link SheetCopier#copySheetState} again.</p>
 */
class SheetCopyUndo extends CellAction {
  private Sheet target;
  private Sheet source;
  /**
   * Copy of the target's range list, built by cloning each CellRange element; undo installs it on
   * the target.
   */
  private Vector copiedShapes;
  /**
   * Deep copy of the source's range list; undo installs it on the source.
   */
  private Vector originalShapes;
  /**
   * Source file of the target sheet, or null when it has no source path; on undo, null clears the
   * target's source name and location.
   */
  private File newFile;
  private File oldFile;
  private boolean sourceSelected;
  private Color sourceColor;
  private boolean targetSelected;
  private Color targetColor;
  /**
   * Style indices of the two sheets; -1 is a valid saved value, because the copier resets the
   * source to -1.
   */
  int sourceIndex;
  int targetIndex;
  private int targetWidth, targetHeight;
  private boolean sourceProtected;
  private boolean sourceHidden;
  private boolean targetProtected;
  private boolean targetHidden;
  /**
   * Chart elements of each sheet, passed back through storeChartObjects on undo.
   */
  private ElementContext[] sourceSpans;
  private ElementContext[] targetSpans;

  SheetCopyUndo(Sheet source, Sheet target) {
    // A null target range list is saved as an empty list, not as null.
    Vector vector = target.getRangeList();
    this.copiedShapes = new Vector();
    if (vector != null) {
      int cnt = vector.size();
      for (int i = 0; i < cnt; ++i) {
        this.copiedShapes.add(((CellRange)vector.get(i)).clone());
      }
    }
    this.originalShapes = (Vector)SheetUtil.deepCopy(source.getRangeList());
    // The path is read from the sheet that the book holds at the target's index, not from the
    // target object directly.
    String filePath = target.getBook().getSheet(target.getSheetIndex()).getSourcePath();
    if (filePath != null) {
      this.newFile = new File(filePath);
    }
    filePath = source.getBook().getSheet(source.getSheetIndex()).getSourcePath();
    if (filePath != null) {
      this.oldFile = new File(filePath);
    }
    this.targetIndex = target.getStyleIndex();
    this.sourceIndex = source.getStyleIndex();
    this.source = source;
    this.target = target;
    this.targetSelected = target.isTabSelected();
    this.targetColor = target.getTabColor();
    this.sourceSelected = source.isTabSelected();
    this.sourceColor = source.getTabColor();
    this.targetWidth = target.getDefaultWidth();
    this.targetHeight = target.getDefaultHeight();
    this.sourceProtected = source.isProtected();
    this.sourceHidden = source.isHidden();
    this.targetProtected = target.isProtected();
    this.targetHidden = target.isHidden();
    this.sourceSpans = source.getElements();
    this.targetSpans = target.getElements();
  }

  @Override
  public boolean undo() {
    // The book checks stop the restore when either sheet has been detached from its book.
    if (super.undo() && this.target.getBook() != null && this.source.getBook() != null) {
      this.target.setRangeList(this.copiedShapes);
      if (this.newFile != null) {
        this.target.setSourceFile(this.newFile);
      } else {
        this.target.setSourceName(null);
        this.target.setSourceLocation(null);
      }
      this.target.setStyleIndex(this.targetIndex);
      this.target.setTabSelected(this.targetSelected);
      this.target.setTabColor(this.targetColor);
      // As in the copier, the target is marked changed whether or not the saved default size
      // differs from the current one.
      if (this.targetWidth != this.target.getDefaultWidth()) {
        this.target.setDefaultWidth(this.targetWidth);
      } else {
        this.target.markChanged(8L);
      }
      if (this.targetHeight != this.target.getDefaultHeight()) {
        this.target.setDefaultHeight(this.targetHeight);
      } else {
        this.target.markChanged(4L);
      }
      this.source.setRangeList(this.originalShapes);
      this.source.setTabSelected(this.sourceSelected);
      this.source.setTabColor(this.sourceColor);
      if (this.oldFile != null) {
        this.source.setSourceFile(this.oldFile);
      } else {
        this.source.setSourceName(null);
        this.source.setSourceLocation(null);
      }
      // Unlike the copier, which can only set these flags, undo writes the saved protection and
      // hidden values on both sheets in either direction.
      this.source.setProtected(this.sourceProtected);
      this.source.setHidden(this.sourceHidden);
      this.target.setProtected(this.targetProtected);
      this.target.setHidden(this.targetHidden);
      this.source.setStyleIndex(this.sourceIndex);
      SheetCopyCommands.storeChartObjects(this.target, this.targetSpans);
      SheetCopyCommands.storeChartObjects(this.source, this.sourceSpans);
      // Drawing of both sheets is resumed once their state is restored.
      DrawUtil.setSuspended(this.source, false);
      DrawUtil.setSuspended(this.target, false);
      this.target.markChanged(16777216L);
      Sheet[] oldSheet = new Sheet[]{this.target};
      Sheet[] newSheet = new Sheet[]{this.source};
      // Relinking uses the reverse direction of the copy, target book to source book, so that
      // other books' references point back at the target.
      FormulaTokens.relinkOtherBooks(this.target.getBook(), this.source.getBook(), oldSheet, newSheet, false);
      return true;
    }
    return false;
  }

  @Override
  public boolean redo() {
    if (super.redo() && this.target.getBook() != null && this.source.getBook() != null) {
      // A null edit makes copySheetState skip cell copying and formula relinking, so only
      // settings, ranges and tab state are applied again.
      SheetCopier.copySheetState(this.source, this.target, null);
      this.target.markChanged(262144L);
      this.target.markChanged(16777216L);
      return true;
    }
    return false;
  }

  @Override
  public void dispose() {
    // Drops the range-list copy and both sheet references after the base class has been disposed.
    super.dispose();
    this.copiedShapes = null;
    this.source = null;
    this.target = null;
  }
}
