/*
 * Swaps a sheet's row and column breaks and row and column page lists, and optionally its print
 * left, top, right and bottom values, print option flag and print scale and name, between a
 * captured copy and the sheet's live values. The constructor takes the copy; applySettings trades
 * saved and live values, so each undo or redo reverses the call before it. The sheet is found
 * again by workbook name and sheet index on every call.
 */
package app.doors.undo;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import emo.doors.al.BaseAction;
import emo.file.print.PrintSettings;
import app.system.AppSystem;

import java.util.Vector;

public class PageSettingsAction extends BaseAction {

	private boolean savedFlag;
    private boolean hasPrintState;
    private int pageIndex;
    private int savedLeft;
    private int savedTop;
    private int savedRight;
    private int savedBottom;
    private float savedScale;
    private String sheetName;
    private String savedName;
    private AppSystem document;
    private PrintSettings printSettings;
    private Vector itemsA, itemsB, itemsC, itemsD;

    /**
     * sheetName receives the workbook's name, later used to find the book. Each list is copied
     * into a new Vector, or kept null when the sheet has none. Print values are read only when
     * hasState is true; printSettings is kept as a reference, and only its scale and name are
     * saved.
     */
    private PageSettingsAction(String sheetName, Sheet sheet, boolean hasState) {
        this.sheetName = sheetName;
        pageIndex = sheet.getIndex();
        document = sheet.getParent().getSystem();
        itemsA = sheet.getRowBreaks() == null ? null : new Vector(sheet.getRowBreaks());
        itemsB = sheet.getColumnBreaks() == null ? null : new Vector(sheet.getColumnBreaks());
        itemsC = sheet.getRowPages() == null ? null : new Vector(sheet.getRowPages());
        itemsD = sheet.getColumnPages() == null ? null : new Vector(sheet.getColumnPages());
        hasPrintState = hasState;
        if (hasState) {
            savedLeft = sheet.getPrintLeft();
            savedTop = sheet.getPrintTop();
            savedRight = sheet.getPrintRight();
            savedBottom = sheet.getPrintBottom();
            savedFlag = sheet.isPrintOption();
            printSettings = sheet.getPrintSettings();
            // Scale is kept as a fraction: 150 is saved as 1.5 and written back as (int)(1.5 *
            // 100.0f) = 150. The cast truncates. A sheet with no print settings of its own (none
            // set in the page style) has none to swap, as applySettings takes it.
            if (printSettings != null) {
                savedScale = printSettings.getScale() / 100.0f;
                savedName = printSettings.getName();
            }
        }
    }

    /**
     * Works on the active sheet and saves print values when hasPrint is true.
     */
    public PageSettingsAction(IWorkbook workbook, boolean hasPrint) {
        this(workbook.getName(), workbook.getActiveSheet(), hasPrint);
    }

    /**
     * Works on the given sheet and never saves print values.
     */
    public PageSettingsAction(IWorkbook workbook, int sheetIndex) {
        this(workbook.getName(), workbook.getSheet(sheetIndex), false);
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        applySettings();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        applySettings();
        return true;
    }

    private void applySettings() {
        IWorkbook wb = document.getDoorManager().getBookByName(sheetName).getWorkbook();
        Sheet sheet = wb.getSheet(pageIndex);
        if (hasPrintState) {
            // The held PrintSettings is changed in place, trading its scale and name with the
            // saved ones; the live scale is read before being overwritten.
            if (printSettings != null) {
                float temp = printSettings.getScale() / 100.0f;
                String tempName = printSettings.getName();
                printSettings.setScale((int)(savedScale * 100.0f));
                printSettings.setName(savedName);
                savedScale = temp;
                savedName = tempName;
            }
            int left = sheet.getPrintLeft();
            int top = sheet.getPrintTop();
            int right = sheet.getPrintRight();
            int bottom = sheet.getPrintBottom();
            sheet.setPrintLeft(savedLeft);
            sheet.setPrintTop(savedTop);
            sheet.setPrintRight(savedRight);
            sheet.setPrintBottom(savedBottom);
            savedLeft = left;
            savedTop = top;
            savedRight = right;
            savedBottom = bottom;
            boolean temp5 = sheet.isPrintOption();
            sheet.setPrintOption(savedFlag);
            savedFlag = temp5;
        }
        // Copies are taken before the setters run, so the vectors handed to the sheet are not ones
        // kept for the next swap.
        Vector temp = sheet.getRowBreaks() == null ? null : new Vector(sheet.getRowBreaks());
        Vector temp2 = sheet.getColumnBreaks() == null ? null : new Vector(sheet.getColumnBreaks());
        Vector temp3 = sheet.getRowPages() == null ? null : new Vector(sheet.getRowPages());
        Vector temp4 = sheet.getColumnPages() == null ? null : new Vector(sheet.getColumnPages());
        sheet.setRowPages(itemsC);
        sheet.setColumnPages(itemsD);
        sheet.setRowBreaks(itemsA);
        sheet.setColumnBreaks(itemsB);
        itemsA = temp;
        itemsB = temp2;
        itemsC = temp3;
        itemsD = temp4;
        // Both change notices are sent whether or not print state is kept.
        sheet.notifyChange(268435456L);
        sheet.notifyChange(16777216L);
    }

    @Override
    public void dispose() {
        super.dispose();
        sheetName = null;
        // Only the action's own copies are cleared; every swap hands its vectors to the sheet and
        // keeps fresh copies instead.
        if (itemsA != null) {
            itemsA.clear();
            itemsA = null;
        }
        if (itemsB != null) {
            itemsB.clear();
            itemsB = null;
        }
        if (itemsC != null) {
            itemsC.clear();
            itemsC = null;
        }
        if (itemsD != null) {
            itemsD.clear();
            itemsD = null;
        }
        printSettings = null;
        document = null;
    }
}
