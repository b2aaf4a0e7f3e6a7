/*
 * Declares what a formula container offers its editing code: methods that take and return a
 * FormulaEdit for replacing, splitting and merging element ranges, plus lookup by index, position
 * conversion, count, a modified flag and cache clearing. It also declares methods that work on int
 * index arrays (shift, sort, compact) and one that compares ranges of two ChangeLogs.
 */
package app.doors.build;

import app.core.content.ContentData;
import emo.doors.ChangeLog;

import java.util.ArrayList;

public abstract interface FormulaHost
{
  public abstract void setModified(boolean paramBoolean);

  public abstract FormulaEdit replaceElements(int paramInt1, int paramInt2, ContentData[] paramArrayOfContentData, FormulaEdit paramFormulaEdit);

  public abstract FormulaEdit splitAt(int paramInt1, int paramInt2, int paramInt3, FormulaEdit paramFormulaEdit);

  public abstract FormulaEdit mergeRange(int paramInt1, int paramInt2, int paramInt3, ArrayList paramArrayList, int paramInt4, ArrayList paramArrayList2, int[] paramArrayOfInt, FormulaEdit paramFormulaEdit, boolean paramBoolean);

  public abstract int toPosition(int paramInt);

  public abstract ContentData getElement(int paramInt);

  public abstract int getCount();

  public abstract void shiftIndices(int[] paramArrayOfInt, int paramInt1, int paramInt2);

  public abstract void sortIndices(int[] paramArrayOfInt);

  public abstract void compactIndices(int[] paramArrayOfInt);

  public abstract void clearCache();

  public abstract int compareRange(ChangeLog paramChangeLog1, int paramInt1, ChangeLog paramChangeLog2, int paramInt2, int paramInt3, int paramInt4);
}
