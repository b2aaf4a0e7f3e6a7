/*
 * Fills a header or footer span of a pane with a preset. Each public method names its sections and
 * hands them to write; a section is either a field type (an Integer) or an Object[] that mixes
 * literal strings and field types. write empties the span, lays the sections out with tabs so that
 * fewer than three leave the left part empty, and inserts strings and fields in order while
 * advancing one insertion position. codeOf supplies the code each field is written with, and the
 * editor is refreshed both before and after the insertions.
 */
package app.region.text.parse;

import app.base.text.model.CalcContext;
import app.dragdrop.BaseStyledPane;
import app.editor.toolstate.Resources;
import app.region.ui.FormatNames;
import app.settings.SettingsUtil;
import app.table.edit.field.FieldBuilder;

/**
 * Writes the preset headers and footers of page setup into a pane: each preset is one to three
 * sections (one: centred; two: centre and right; three: left, centre and right, split by tabs)
 * of text and fields (page 55, pages 98, date 76, sheet name 49, file name 91, path 46, author 88).
 */
public final class TextParser {

    /**
     * These are Integers, so they can sit among String pieces in one Object[] and be told apart by
     * instanceof in write.
     */
    private static final Integer PAGE = 55, PAGES = 98, DATE = 76, SHEET = 49, FILE = 91, PATH = 46, AUTHOR = 88;

    private TextParser() {
    }

    public static void insertPageNumber(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, (Object) page());
    }

    public static void insertPageOfTotal(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, page(), new Object[] {"\u5171 ", PAGES, " \u9875"});
    }

    public static void insertSheetName(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, SHEET);
    }

    public static void insertConfidential(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, confidential(pane), DATE, page());
    }

    public static void insertFileName(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, FILE);
    }

    public static void insertFilePath(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, PATH);
    }

    public static void insertSheetAndPage(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, SHEET, page());
    }

    public static void insertSheetConfidentialAndPage(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, SHEET, confidential(pane), page());
    }

    public static void insertFileNameAndPage(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, FILE, page());
    }

    public static void insertFilePathAndPage(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, PATH, new Object[] {"Page ", PAGE});
    }

    public static void insertPageAndSheet(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, page(), SHEET);
    }

    public static void insertPageAndFileName(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, page(), FILE);
    }

    public static void insertPageAndFilePath(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, new Object[] {"Page ", PAGE}, PATH);
    }

    public static void insertAuthorPageAndDate(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, AUTHOR, page(), DATE);
    }

    public static void insertAuthorLabelDateAndPage(BaseStyledPane pane, FieldBuilder editor, int span) {
        write(pane, editor, span, new Object[] {"\u4f5c\u8005: ", AUTHOR, " ", DATE}, page());
    }

    private static Object[] page() {
        return new Object[] {"\u7b2c ", PAGE, " \u9875"};
    }

    /** The document's confidentiality mark (its property 12) and the word for confidential. */
    private static String confidential(BaseStyledPane pane) {
        emo.doors.AppDocument doc = pane.getSystem() == null || pane.getSystem().getDoorManager() == null ? null
                : pane.getSystem().getDoorManager().getActiveDocument();
        Object mark = doc == null ? null : doc.getProperty(600001, 1, 12);
        // With no mark the result is the word alone; with a mark it is the mark, a space, then the
        // word.
        return (mark == null ? "" : mark + " ") + "\u673a\u5bc6";
    }

    /** Empties the span and writes the sections into it; an Integer piece is a field of that type. */
    private static void write(BaseStyledPane pane, FieldBuilder editor, int span, Object... sections) {
        CalcContext text = pane.getCalc();
        text.setClip(span, null);
        // the fields of the text emptied go with it
        editor.refresh();
        // Every piece below is written at this insertion position, and the position is then moved
        // past that piece.
        long ps = text.startOf(span);
        // Fewer than three sections start at -1 so that one leading tab is written first: two
        // sections give "\tA\tB" (centre, right) and one gives "\tA" (centre). Three sections
        // start at 0 and give "A\tB\tC".
        for (int i = sections.length < 3 ? -1 : 0; i < sections.length; i++) {
            if (i < 0) {
                text.insert(ps++, "\t", null);
                continue;
            }
            if (i > 0) {
                text.insert(ps++, "\t", null);
            }
            // A bare section, which is one Integer field, is wrapped in an array so that both
            // shapes are walked the same way.
            Object[] pieces = sections[i] instanceof Object[] ? (Object[]) sections[i] : new Object[] {sections[i]};
            for (Object piece : pieces) {
                if (piece instanceof Integer) {
                    int type = ((Integer) piece).intValue();
                    // A field's length in the text is not known ahead of time, so the position
                    // continues from the end that the inserted field reports.
                    ps = editor.insertField(ps, type, codeOf(pane, type), null).getEnd(text);
                } else {
                    text.insert(ps, (String) piece, null);
                    // Plain text advances the position by its own length; for "Page " that is 5.
                    ps += ((String) piece).length();
                }
            }
        }
        editor.refresh();
    }

    /** The field code a field of the type is written with (as HeaderFooterWriter writes them). */
    private static String codeOf(BaseStyledPane pane, int type) {
        switch (type) {
            case 76:
                return "DATE \\@ " + Resources.getDateFormats(SettingsUtil.getLocale(pane))[7];
            case 49:
                return "WorksheetName";
            case 46:
                return "FilePath";
            default:
                // Other types index the name table from 50: page 55 reads entry 5, pages 98 entry
                // 48, file name 91 entry 41 and author 88 entry 38.
                return FormatNames.NAMES[type - 50];
        }
    }
}
