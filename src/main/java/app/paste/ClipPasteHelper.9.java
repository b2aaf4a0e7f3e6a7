package app.paste;

import app.editor.ActionContext;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.formula.shared.TextRun;
import app.formula2.FormulaEvaluator;
import app.calc.Recalc;
import app.door.check.Batch;
import app.door.check.RevisionTracker;
import app.sheet.layout.CellHelper;
import app.doors.shift.LinkOps;
import app.editor2.SheetView;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.util.link.Hyperlink2;
import app.paste.CellRange;
import emo.doors.edit.CellCommand;
import emo.doors.edit.CompoundEdit;
import emo.ss1.cellops.SheetOps;
import emo.system.link.ClipItem;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ClipPasteHelper
{
    private static int accumulatedWidth;
    private static int cursorState;
    private static boolean dirty;

    private static void mergeLineSegments(Sheet sheet, Vector textRuns, Vector outRuns,
                                           Vector outLinks, HashMap linkMap)
    {
        if (textRuns == null || textRuns.size() <= 0)
        {
            return;
        }
        Vector pending = new Vector();
        Hyperlink2 activeLink = null;
        Iterator iter = textRuns.iterator();
        while (iter.hasNext())
        {
            TextRun run = (TextRun) iter.next();
            Vector segments = splitAtLineBreaks(sheet, run);
            if (segments == null)
            {
                continue;
            }
            Hyperlink2 currentLink = (Hyperlink2) linkMap.get(run);
            if (run.length() == 1 && (run.charAt(0) == '\u000b' || run.charAt(0) == '\n' || run.charAt(0) == '\r'))
            {
                currentLink = null;
            }
            if (currentLink != null)
            {
                activeLink = (activeLink != null) ? null : currentLink;
            }

            TextRun first = (TextRun) segments.firstElement();
            String text = first.getText();
            int len = text.length();
            if (len > 0)
            {
                if (text.charAt(len - 1) == 11 || text.charAt(len - 1) == '\n' || text.charAt(len - 1) == '\r')
                {
                    first.delete(len - 1, 1);
                    if (pending.size() > 0)
                    {
                        pending.add(first);
                        outRuns.add(CellHelper.mergeRuns(sheet, (TextRun[]) pending.toArray(new TextRun[0])));
                    }
                    else
                    {
                        outRuns.add(first);
                    }
                    outLinks.add(activeLink);
                    pending.clear();
                    activeLink = null;
                }
                else
                {
                    pending.add(first);
                }
            }

            segments.removeElementAt(0);
            int count = segments.size();
            if (count == 0)
            {
                continue;
            }

            TextRun last = (TextRun) segments.lastElement();
            segments.removeElement(last);
            count--;

            for (int i = 0; i < count; i++)
            {
                TextRun seg = (TextRun) segments.get(i);
                if (seg.length() > 0)
                {
                    seg.delete(seg.length() - 1, 1);
                }
                outRuns.add(seg);
                outLinks.add(currentLink);
            }

            if (last.length() > 0 && (last.charAt(last.length() - 1) == 11 || last.charAt(last.length() - 1) == '\n' || last.charAt(last.length() - 1) == '\r'))
            {
                last.delete(last.length() - 1, 1);
                outRuns.add(last);
                outLinks.add(currentLink);
            }
            else
            {
                pending.add(last);
            }
        }

        if (pending.size() > 0)
        {
            String lastText = ((TextRun) pending.lastElement()).getText();
            if (lastText.length() > 0 && lastText.charAt(lastText.length() - 1) != '\n' && lastText.charAt(lastText.length() - 1) != '\r')
            {
                pending.add(CellHelper.createRun(sheet, ""));
            }
            if (pending.size() > 1)
            {
                outRuns.add(CellHelper.mergeRuns(sheet, (TextRun[]) pending.toArray(new TextRun[0])));
            }
            else
            {
                outRuns.add(pending.elementAt(0));
            }
            outLinks.add(activeLink);
        }
    }

    private static Vector splitAtLineBreaks(Sheet sheet, TextRun run)
    {
        if (run == null)
        {
            return null;
        }
        String text = run.getText();
        if (text == null)
        {
            return null;
        }

        Vector result = new Vector();
        if (text.indexOf(11) >= 0)
        {
            // one run per piece, each vertical tab (11) kept at the end of its piece
            int len = text.length();
            int searchFrom = 0;
            for (int pos = 0; pos >= 0 && pos < len; pos = searchFrom)
            {
                int brk = text.indexOf(11, pos);
                String segment;
                if (brk >= 0)
                {
                    segment = text.substring(pos, ++brk);
                }
                else
                {
                    segment = text.substring(pos);
                }
                TextRun segRun = (TextRun) run.copy(sheet, -1, sheet, -1, 0, BaseLabels.copyMode);
                segRun.setChars(segment.toCharArray());
                result.add(segRun);
                searchFrom = brk;
            }
        }
        else
        {
            result.add(run);
        }

        return result;
    }

    public static Object parseCellValue(String input, Sheet sheet, int col, int row)
    {
        if (input == null || input.length() == 0)
        {
            return null;
        }
        if (sheet.getCell(col, row) != null && sheet.getCell(col, row).type == 9)
        {
            return input;
        }
        Object result = FormulaEvaluator.computeQuiet(input, sheet, col, row);
        if (result == null)
        {
            return input;
        }
        return result;
    }

    public static CellCommand pasteTextIntoCells(String text, ClipItem item, Workbook2 wb,
                                                  Sheet activeSheet, int[] allowedFlags,
                                                  Vector clipRanges, boolean skipEmpty,
                                                  SheetView sheetView)
    {
        wb.getEditor().stopEditing();

        boolean locked = activeSheet.getOwner().getDocument().getSettings().isFlagSet(16384);
        if (locked && sheetView != null)
        {
            return BaseLabels.pasteObject(activeSheet,
                    sheetView.getSelectedRange(), item);
        }

        if (clipRanges == null || clipRanges.size() > 1)
        {
            warnOnce("w10011");
            return null;
        }

        int startRow = ((CellRange) clipRanges.get(0)).getStartRow();
        int startCol = ((CellRange) clipRanges.get(0)).getStartColumn();
        CompoundEdit compound = new CompoundEdit();

        boolean trackingEnabled = (wb.getShareInfo().isShared() ? dirty : SheetOps.isTrackingChanges(wb)) &&
                (!EmbedHelper.disabled);

        if (text == null || text.length() == 0)
        {
            for (int i = 0; i < allowedFlags.length; i++)
            {
                if (trackingEnabled)
                {
                    Sheet target = wb.getSheet(allowedFlags[i]);
                    ActionContext aRec = (ActionContext)
                            DialogFactory.create("b.a3.j.m.p",
                                    "\u4fee\u8ba2\u5355\u5143\u683c", target.getSheetId(),
                                    target.getCellValue(startRow, startCol), null, startRow, startCol, wb);
                    target.setCellAttribute(startRow, startCol, 16249,
                            RevisionTracker.record(wb, aRec));
                    Batch be = new Batch(wb, RevisionTracker.revisionCount);
                    compound.add(be);
                    RevisionTracker.revisionCount = 0;
                    RevisionTracker.limitReached = false;
                }
                CellCommand cmd = wb.getSheet(allowedFlags[i]).clearRange(startRow, startCol, 1, 1, null, 5);
                compound.add(cmd);
                LinkOps.refresh(startRow, startCol, 1, 1, wb.getSheet(allowedFlags[i]));
                Recalc.fillRange(wb, wb.getSheet(allowedFlags[i]), startRow, startCol, startRow, startCol);
            }
            compound.end();
            return compound;
        }

        int[] bounds = null;
        int index = allowedFlags.length;
        while (--index >= 0)
        {
            if (!wb.getSheet(allowedFlags[index]).isProtected())
            {
                compound.add(new Attachment(wb.getDocument(), allowedFlags[index],
                        startRow, startCol, text, "\u6b63\u5728\u7c98\u8d34")
                        .execute(wb.getEditor().getComponent(), skipEmpty));
                bounds = Attachment.getLastBounds();
            }
        }
        if (bounds == null)
        {
            return null;
        }
        accumulatedWidth += bounds[0] - startRow + 1;
        cursorState = cursorState < bounds[1] - startCol + 1
                ? bounds[1] - startCol + 1 : cursorState;
        if (sheetView != null)
        {
            Vector selRanges = new Vector();
            selRanges.add(new CellRange(startRow, startCol,
                    Math.min(bounds[0], 1048575),
                    Math.min(bounds[1], 16383)));
            sheetView.setSelection(selRanges);
        }
        activeSheet.addState(16777216L);
        compound.end();
        return compound;
    }
}
