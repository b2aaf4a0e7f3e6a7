package app.chart.ui.font;

import app.actions.CellFormatActions;
import app.editor.SheetControl;
import app.editor2.SheetView;
import app.solid.image.CellStyle;
import app.solid.image.style.BorderStyle;
import app.system.AppSystem;

import java.awt.Frame;

/**
 * Font dialog of the selected cells (FormatMenuHandler): the font dialog's spreadsheet pages (dialog
 * type 0) on the active cell's font; on OK the attributes it marks changed go on the selected cells.
 */
public class CellFontDialog extends app.font.dialog.FormatDialog {
    private final Object sheetControl;

    public CellFontDialog(Frame owner, Object sheetControl) {
        super(owner, true, cellFont(sheetControl), 0,
                (app.api.doc.command.CommandHandler) (value, id, modId) -> apply(owner, (BorderStyle) value), false);
        this.sheetControl = sheetControl;
    }

    /** The font of the book's active cell; where its style gives no name or size, the defaults (the sheet's font for Chinese). */
    private static BorderStyle cellFont(Object sheetControl) {
        BorderStyle font = new BorderStyle(true);
        emo.ss1.Sheet sheet = ((SheetControl) sheetControl).getSheet();
        CellStyle cell = sheet == null ? null : sheet.getWorkbook().getCurrentStyle();
        if (cell != null) {
            font.setAsianFontName(sheet.getDefaultFontName());
            font.setLatinFontName(cell.fontName != null ? cell.fontName : BorderStyle.defaultLatinName);
            font.setFontSize(cell.fontSize > 0 ? cell.fontSize : sheet.getDefaultFont().getSize2D());
            font.setFontStyle((cell.bold ? 1 : 0) | (cell.italic ? 2 : 0));
            font.setFontColor(cell.fontColor);
            font.setUnderlineStyle(cell.underline);
        }
        return font;
    }

    /** The changed font attributes on the selected cells (font style codes: 1 bold, 2 italic, 3 both). */
    private static Object apply(Frame owner, BorderStyle font) {
        CellFormatActions cells = new CellFormatActions((SheetView) AppSystem.getInstance(owner).getCurrentPage());
        if (font.isLatinFontNameChanged() && font.getLatinFontName() != null) {
            cells.setFontName(font.getLatinFontName());
        }
        if (font.isFontSizeChanged() && font.getFontSize() > 0) {
            cells.setFontSize(font.getFontSize(), null);
        }
        if (font.isFontStyleChanged() && font.getFontStyle() >= 0) {
            cells.setBold((font.getFontStyle() & 1) != 0);
            cells.setItalic((font.getFontStyle() & 2) != 0);
        }
        if (font.isFontColorChanged() && font.getFontColor() != null) {
            cells.setFontColor(font.getFontColor());
        }
        if (font.isUnderlineStyleChanged()) {
            cells.setUnderlineType(font.getUnderlineStyle());
        }
        return null;
    }

    public Object getSheetControl() {
        return sheetControl;
    }
}
