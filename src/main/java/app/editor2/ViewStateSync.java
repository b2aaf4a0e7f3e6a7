/*
 * Copies the view state of a SyncedSheetPane into three shared objects: the context's CharFormat,
 * its ActionTable and the pane's ObjectStateHandler. loadViewState reads the active sheet's zoom,
 * display flags, selection, editor direction and protection. applyCellValue sorts the cell value
 * by the width of its first character, then fills the font and tool states from the cell's
 * CellStyle or the book default. setProperty changes one flag per key and asks the StateRefresher
 * to repaint. dispose clears both fields, so no other method may run after it.
 */
package app.editor2;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.core.layout.style.CellText;
import app.sheet.format.FormatHelper;
import app.solid.image.CellStyle;
import app.sheet.util.SheetUtil;
import emo.commonkit.font.FontMapper;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.DocumentUnits;
import app.system.ActionTable;
import app.system.CharFormat;
import app.system.StateRefresher;

import java.util.Vector;

/**
 * 将工作表视图的状态同步到字符格式、动作表与状态处理器。
 */
public class ViewStateSync implements Disposable {


    /**
     * Taken once from the pane's context in the constructor; every method writes into this shared
     * object rather than a copy of its own.
     */
    private CharFormat charFormat;
    private SyncedSheetPane sheetPane;

    // property keys
    protected final static String DISPLAY_OBJECT = "DISPLAY_OBJECT";
    protected final static String HAS_SHEET_HIDDEN = "HAS_SHEET_HIDDEN";
    protected final static String CELL_ADDRESS_INPUT = "CELL_ADDRESS_INPUT";
    protected final static String SHEETNAME_EDITING = "SHEETNAME_EDITING";
    protected final static String CELL_SELECTION = "CELL_SELECTION";
    protected final static String MULTI_SHEET_SELECTION = "MULTI_SHEET_SELECTION";
    protected final static String MULTI_SHEET_SELECTION_FOR_MACRO = "MULTI_SHEET_SELECTION_FOR_MACRO";
    protected final static String ZOOM = "ZOOM";

    /**
     * sheetPane must be non-null and already have a context, since its CharFormat is read here.
     */
    public ViewStateSync(SyncedSheetPane sheetPane) {
        this.sheetPane = sheetPane;
        charFormat = sheetPane.getContext().getCharFormat();
    }


    /**
     * 加载并同步视图相关状态
     */
    protected void loadViewState() {
        IWorkbook wb = sheetPane.getWorkbook();
        Sheet sheet = wb.getActiveSheet();

        // Keeps the modeFlag last set by applyCellValue before this load; applyCellValue
        // overwrites modeFlag on its next call.
        charFormat.prevModeFlag = charFormat.modeFlag;
        charFormat.zoom = sheet.getZoomFactor();
        // Action 294 gets the zoom as a whole percent, truncated by the int cast: a zoom of 0.756
        // gives 75.6 and then "75%".
        sheetPane.getContext().getActionTable().setItem(294, (int) (charFormat.zoom * 100) + "%");
        charFormat.smallCaps = sheet.getCaseMode();

        ObjectStateHandler vces = sheetPane.getStateHandler();

        vces.selectedRanges = sheetPane.getRangeTracker().getSelectedRanges();
        int icf = sheet.getDisplayFlags();
        // Display flag bits 0-1 (mask 3) set the maximum level of 277, and bits 2-3 (mask 0xc) set
        // that of 278. For example, flags of 4 give 0 for 277 and 1 for 278.
        sheetPane.getContext().getActionTable().setMaxLevel(277, (icf & 3) != 0 ? 1 : 0);

        sheetPane.getContext().getActionTable().setMaxLevel(278, (icf & 0xc) != 0 ? 1 : 0);

        vces.previewMode = sheetPane.getViewModel().getMode();
        // direction is 1 for an active, reversed editor, -1 for an active editor that is not
        // reversed, and 0 when no editor is active.
        if (sheetPane.getEditorHost().isActive()) {
            charFormat.direction = (byte) (sheetPane.getEditorHost().isReversed() ? 1 : -1);
        } else {
            charFormat.direction = 0;
        }
        // True for any range count other than one, including zero.
        charFormat.multiSelect = sheetPane.getViewModel().getRanges().length != 1;

        // readOnly is true as soon as the book's range array holds any entry. isLocked is true for
        // any nonzero protection value.
        vces.readOnly = wb.getRangeArray().length == 0 ? false : true;
        vces.isLocked = sheet.getProtection() == 0 ? false : true;
        charFormat.displayObject = !wb.isHidden();
    }


    protected void applyCellValue(IWorkbook wb,
                                  Object st, CellStyle cs,
                                  int mode, int sizeLevel, int orientation) {
        // d sorts the value by width. It is 0 for an empty text, a Number, or a FormulaValue under
        // a text format. It is 1 when the first character is double- or full-width, and 1 for any
        // other object, null included.
        int d = 0;
        boolean isFontMapper = false;
        if (st instanceof String) {
            String text = (String) st;
            if (text.length() > 0) {
                char c = text.charAt(0);
                if (SheetUtil.isDoubleWidthChar(c) || SheetUtil.isFullWidthChar(c)) {
                    d = 1;
                } else {
                    if (isFontMapper && FontMapper.isWideChar(c)) {
                        d = 2;
                    } else {
                        d = 0;
                    }
                }
            }
        } else if (st instanceof CellText) {
            String text = SheetUtil.getCellText((CellText) st);
            if (text != null && text.length() > 0) {
                char c = text.charAt(0);
                if (SheetUtil.isDoubleWidthChar(c) || SheetUtil.isFullWidthChar(c)) {
                    d = 1;
                } else {
                    if (isFontMapper && FontMapper.isWideChar(c)) {
                        d = 2;
                    } else {
                        d = 0;
                    }
                }
            }
        } else if (st instanceof Number ||
                (cs != null && cs.isTextFormat && st instanceof FormulaValue)) {
            d = 0;
        } else {
            d = 1;
        }

        // apply style/mode
        ActionTable at = sheetPane.getContext().getActionTable();
        // With a style, fontStyle bit 1 gives bold and bit 2 gives italic, so 3 sets both.
        // Underline needs hasUnderline and a nonzero underlineStyle, while precision gets
        // underlineStyle unchanged.
        if (cs != null) {
            // font selection based on detection
            if (d == 2) {
                charFormat.fontFamily = cs.mixedWidthFont;
            } else {
                charFormat.fontFamily = (d == 0) ? cs.defaultFont : cs.fullWidthFont;
            }

            charFormat.fontSize = cs.fontSize;
            charFormat.bold = (cs.fontStyle & 1) != 0;
            charFormat.italic = (cs.fontStyle & 2) != 0;
            charFormat.underline = cs.hasUnderline && cs.underlineStyle != 0;
            charFormat.precision = cs.underlineStyle;
            charFormat.alignment = cs.alignCode;
            charFormat.sizeLevel = cs.sizeLevel;
            // wordWrap is true only for wrapMode 0; the same raw mode goes to state 326.
            charFormat.wordWrap = cs.wrapMode == 0;
            at.setState(326, cs.wrapMode);
            at.setEnabled(302, cs.protectedFlag);
            charFormat.charset = cs.charsetCode;
            charFormat.customData = cs.customData;
            charFormat.indent = cs.indent;

            // When the book has no data vector, action 295 and fontName keep what an earlier call
            // left there.
            Vector dataVector = wb.getDataVector();
            if (dataVector != null) {
                at.setProperty(295, "data", dataVector.toArray());
                at.setProperty(295, "displayData", null);
                charFormat.fontName = cs.fontName != null ? cs.fontName : "常规";
            }
        } else {
            // From here cs is the book default, not null, so the mark, line, border and note
            // states below read the default style's fields.
            cs = wb.getDefaultStyle();
            if (d == 2) {
                charFormat.fontFamily = cs.mixedWidthFont;
            } else {
                charFormat.fontFamily = (d == 0) ? DocumentUnits.DEFAULT_FONT_FAMILY
                        : DocumentUnits.ALT_FONT_FAMILY;
            }
            charFormat.fontSize = DocumentUnits.DEFAULT_FONT_SIZE;
            charFormat.bold = false;
            charFormat.italic = false;
            charFormat.underline = false;
            // The returned int is used like a style's wrapMode: 0 turns word wrap on.
            int wrapMode = SheetUtil.isNumericCell(sheetPane.getContext());
            charFormat.wordWrap = wrapMode == 0;
            at.setState(326, wrapMode);
            charFormat.sizeLevel = 0;
            at.setEnabled(302, false);
            charFormat.charset = 2;
            charFormat.customData = null;
            charFormat.indent = 0;

            Vector dataVector = wb.getDataVector();
            if (dataVector != null) {
                at.setProperty(295, "data", dataVector.toArray());
                at.setProperty(295, "displayData", null);
                charFormat.fontName = "常规";
            }
        }

        // modeFlag is true for any nonzero mode. fixedLayout follows mode 2 when a mode is given,
        // else the settings' view mode 2. For example, mode 0 with view mode 2 gives modeFlag
        // false and fixedLayout true.
        charFormat.modeFlag = mode != 0;
        charFormat.fixedLayout = charFormat.modeFlag ? mode == 2 : sheetPane.getContext().getSettings().getViewMode() == 2;

        charFormat.level = sizeLevel;

        ObjectStateHandler vces = sheetPane.getStateHandler();
        vces.orientation = orientation;

        vces.currentTarget = st;

        // Enabled only when the style has a mark of type 2.
        at.setEnabled(513,
                cs == null ? false : (cs.hasMark ? cs.markType == 2 : false));

        int flag = cs == null ? 0 : (cs.hasLine ? (cs.lineStyle == 1 ? 1 : 0) : 0);
        int flag2 = cs == null ? 0 : (cs.hasLine ? (cs.lineStyle == 2 ? 1 : 0) : 0);
        // State 514 is 5 for lineStyle 1, 6 for lineStyle 2, and -1 otherwise or when hasLine is
        // false.
        at.setState(514, flag != 0 ? 5 : flag2 != 0 ? 6 : -1);
        flag = cs == null ? 0 : (cs.hasBorder ? ((cs.borderBits & (1)) != 0 ? 1 : 0) : 0);
        flag2 = cs == null ? 0 : (cs.hasBorder ? ((cs.borderBits & (1 << 1)) != 0 ? 1 : 0) : 0);
        int flag3 = cs == null ? 0 : (cs.hasBorder ? ((cs.borderBits & (1 << 2)) != 0 ? 1 : 0) : 0);
        int flag4 = cs == null ? 0 : (cs.hasBorder ? ((cs.borderBits & (1 << 3)) != 0 ? 1 : 0) : 0);
        // Border bit 0 gives 7, else bit 2 gives 8, else bit 3 gives 9, else -1. Bit 1 alone
        // drives 516. For example, borderBits 0b1100 sets 515 to 8 and 516 to -1.
        at.setState(515, flag != 0 ? 7 : (flag3 != 0 ? 8 : (flag4 != 0 ? 9 : -1)));
        at.setState(516, flag2 != 0 ? 1 : -1);
        int tt = -1;
        // noteKind 1 gives 10, any other nonzero kind gives 11, and 0 leaves -1; states 518 and
        // 517 both receive this value.
        if (cs != null && cs.noteKind != 0) tt = cs.noteKind == 1 ? 10 : 11;
        at.setState(518, tt);
        at.setState(517, tt);

        at.setChecked(304, -1, FormatHelper.intersectsSelection(wb.getActiveSheet()));
        // These four actions are enabled on every call, whatever the cell holds.
        at.setEnabled(37, true);
        at.setEnabled(38, true);
        at.setEnabled(20, true);
        at.setEnabled(21, true);
    }


    public void setProperty(String key, Object value) {
        // The defaults stay unless the value's type matches. For example, ZOOM with a Double sets
        // the zoom to 1.0, and a Boolean key given a non-Boolean sets false.
        boolean bool = false;
        float num = 1.0f;
        ObjectStateHandler vces = sheetPane.getStateHandler();
        StateRefresher uri = sheetPane.getContext().getStateRefresher();
        if (value instanceof Boolean) {
            bool = (Boolean) value;
        } else if (value instanceof Float) {
            num = (Float) value;
        }
        // A key that matches none of the constants changes nothing.
        if (key.equals(DISPLAY_OBJECT)) {
            charFormat.displayObject = bool;
            uri.requestRepaint();
        } else if (key.equals(HAS_SHEET_HIDDEN)) {
            vces.readOnly = bool;
            uri.requestRepaint();
        } else if (key.equals(SHEETNAME_EDITING)) {
            // Sets preview mode and the refresher's waiting state from the same flag, without a
            // repaint.
            vces.previewMode = bool;
            uri.setWaiting(bool);
        } else if (key.equals(CELL_SELECTION)) {
            // The value must be a CellRange[] or null, or the cast throws.
            vces.selectedRanges = (CellRange[]) value;
            uri.requestRepaint();
        } else if (key.equals(MULTI_SHEET_SELECTION)) {
            charFormat.multiSelect = bool;
            // The reset is skipped when the context mode is 4 or the handler's mode is 0x4000. The
            // macro variant below always repaints.
            if (sheetPane.getContext().getCurrentMode() != 4 && vces.currentMode != 0x4000)
                uri.reset();
        } else if (key.equals(MULTI_SHEET_SELECTION_FOR_MACRO)) {
            charFormat.multiSelect = bool;
            uri.requestRepaint();
        } else if (key.equals(ZOOM)) {
            // Zoom is applied only when the current view shows this same sheet. The current view
            // must be a SyncedSheetPane or null.
            SyncedSheetPane comp = (SyncedSheetPane) sheetPane.getContext().getCurrentView();
            if (comp != null &&
                    comp.getSheet() ==
                            sheetPane.getSheet()) {
                charFormat.zoom = num;
                uri.requestRepaint();
            }
        }
    }

    /**
     * After this, the other methods would dereference the null fields.
     */
    @Override
    public void dispose() {
        sheetPane = null;
        charFormat = null;
    }
}
