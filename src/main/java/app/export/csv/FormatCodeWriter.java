/*
 * Builds a header or footer format string from a span of document rows. Each row's text cells are
 * split at tabs into left, center and right sections. Each text run gets font and decoration codes
 * in front of it, a brace field group becomes a single ampersand code, and an embedded object
 * becomes an &G marker recorded in a six-slot array. formatTopCell and formatBottomCell drive
 * buildFormatString, which walks the cells through appendSegments and appendText; shared fields
 * carry the section index, column cursor and on/off state between them. setStyleConfig must be
 * called before formatting, and formatTopCell allocates the slot array that formatBottomCell then
 * reuses.
 */
package app.export.csv;

import app.base.text.model.FormulaDescriptor;
import app.core.layout.style.CellText;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.solid.image.CellStyle;
import app.text.fonts.FontTables;

import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;

import java.util.Arrays;

public class FormatCodeWriter {

    /**
     * Source of the span value, of cell values and of per-row column counts.
     */
    private ChangeLog document;

    /**
     * Store that appendObjectMarker looks embedded objects up in.
     */
    private ChangeLog model;

    /**
     * Text of the left section; sb2 and sb3 hold the center and right sections, and the three are
     * joined in that order.
     */
    private StringBuffer sb1 = new StringBuffer();

    private StringBuffer sb2 = new StringBuffer();

    private StringBuffer sb3 = new StringBuffer();

    /**
     * Per row, true until the matching section gets its first non-empty text in that row, which is
     * when newline padding is added.
     */
    private boolean nb1, nb2, nb3;

    /**
     * On/off state of the toggle codes &U, &E, &S, &X and &Y across the whole string, so each code
     * is written once to turn on and once to turn off.
     */
    private boolean is_u, is_e, is_s, is_x, is_y;

    /**
     * True until the section code &L, &C or &R has been written for the matching section.
     */
    private boolean isfirst1, isfirst2, isfirst3;

    /**
     * Number of newlines already written into each section, so padding only adds the missing ones.
     */
    private int ln1, ln2, ln3;

    private StyleSet sl;

    // Position right after the font size code, or -1 when none was written
    private int cur;

    /**
     * Descriptor of the run being written; the font and decoration lookups read it.
     */
    private FormulaDescriptor id;

    private FormulaDescriptor _is;

    /**
     * Current column in the row, shared with appendBraceGroup so that cells it consumes are not
     * visited again by the row loop.
     */
    private int x;

    /**
     * First row of the span, added back to a row offset to get an absolute row.
     */
    private int start;

    /**
     * Slot index for the next object: 0 to 2 for the top sections, 3 to 5 for the bottom ones.
     */
    private int obc;

    private ISolidObject[] obgl;

    private boolean isTop;

    /**
     * True once any object has been recorded in a slot.
     */
    private boolean cont;

    // Placeholder character standing for an embedded object
    private char[] JOPT_COM = {8};

    private CellStyle kf;

    /**
     * Section index for the current row: 0 left, 1 center, 2 right, 3 stop reading the row.
     */
    private int hs;

    /**
     * Both the store and the style set are derived from the document here, so every later call
     * reads through them.
     */
    public FormatCodeWriter(ChangeLog document) {
        this.document = document;
        // the store the header and footer text is kept in (the document's own when it has none apart)
        model = document.getModel() instanceof ChangeLog ? (ChangeLog) document.getModel() : document;
        sl = StyleSet.forDocument(document);
    }

    /**
     * Every row spans one column.
     */
    public int getColumnSpan(int row) {
        return 1;
    }

    /**
     * Starts a fresh slot array and clears the object flag, so top and bottom objects from earlier
     * calls are dropped here; any failure yields an empty string.
     */
    public String formatTopCell(int row) {
        try {
            obgl = new ISolidObject[6];
            isTop = true;
            cont = false;
            obc = 0;

            Object value = document.getValue(102, 3 * row + 1);

            return buildFormatString(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps the slot array from formatTopCell and writes its objects into slots 3 to 5; any
     * failure yields an empty string.
     */
    public String formatBottomCell(int row) {
        try {
            isTop = false;
            obc = 3;

            Object value = document.getValue(103, 3 * row + 1);

            return buildFormatString(value);

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Clears the toggle state, section codes, newline counts and section buffers so one call never
     * carries text into the next.
     */
    private void resetState() {
        is_u = false;
        is_e = false;
        is_s = false;
        is_x = false;
        is_y = false;

        isfirst1 = true;
        isfirst2 = true;
        isfirst3 = true;

        ln1 = 0;
        ln2 = 0;
        ln3 = 0;

        sb1.setLength(0);
        sb2.setLength(0);
        sb3.setLength(0);
    }

    /**
     * Only a SharedFormula value produces text; any other value leads to the empty-string result
     * below.
     */
    private String buildFormatString(Object value) {
        resetState();

        if (value != null && (value instanceof SharedFormula)) {
            SharedFormula ael = (SharedFormula) value;
            _is = ael.getDescriptor();

            int talign;
            start = ael.getStartRow();
            int end = ael.getEndRow();
            for (int TopRow = start; TopRow <= end; TopRow++) {
                // Each row starts over in the left section with padding pending in every section.
                hs = 0;
                StringBuffer stringbuffer = sb1;
                nb1 = true;
                nb2 = true;
                nb3 = true;
                x = 1;
                talign = document.getColumnCount(TopRow);
                for (; x < talign; x++) {
                    if (hs != 3) {
                        Object object = document.getValue(TopRow, x);
                        if (object != null && (object instanceof CellText)) {
                            CellText ca = (CellText) object;
                            String s = ca.getText();
                            // The last cell of a row loses its final character; when that leaves
                            // nothing, the rest of the row is skipped.
                            if (x == talign - 1) {
                                int ll = s.length();
                                if (ll > 1) {
                                    s = s.substring(0, ll - 1);
                                } else {
                                    break;
                                }
                            }
                            // The returned buffer is the section the text ended in, so the next
                            // cell continues there until a tab moves it on.
                            stringbuffer = appendSegments(ca, s, TopRow - start, talign, stringbuffer);
                        }
                    } else {
                        break;
                    }
                }
            }
        }

        // Sections are joined left, center, right; a result of two characters or fewer (such as a
        // lone "&L") or over 255 characters becomes empty.
        String s = new StringBuilder(String.valueOf(sb1.toString())).append(sb2.toString()).append(sb3.toString()).toString();

        int len = s.length();
        if (len <= 2 || len > 255) {
            s = "";
        }
        return s;
    }

    /**
     * Each tab moves to the next section. For "a\tb\tc" with hs 0, "a" goes to sb1, "b" to sb2 and
     * "c" to sb3, and sb3 is returned. A third tab writes the text before it and sets hs to 3, so
     * the text after it is dropped and the row loop stops.
     */
    private StringBuffer appendSegments(CellText ca, String s, int ni,
                                        int cellCount, StringBuffer buffer) {
        StringBuffer ret = buffer;

        id = ca.getDescriptor();

        int index;
        if ((index = s.indexOf('\t')) >= 0) {
            if (hs == 0) {
                appendText(ca, s.substring(0, index), ni, cellCount, buffer);

                buffer = sb2;
                hs = 1;
                ret = appendSegments(ca, s.substring(index + 1), ni, cellCount, buffer);
            } else if (hs == 1) {
                appendText(ca, s.substring(0, index), ni, cellCount, buffer);

                buffer = sb3;
                hs = 2;
                ret = appendSegments(ca, s.substring(index + 1), ni, cellCount, buffer);
            } else {
                ret = appendText(ca, s.substring(0, index), ni, cellCount, buffer);
                hs = 3;
            }
        } else {
            ret = appendText(ca, s, ni, cellCount, buffer);
        }
        return ret;
    }

    /**
     * Pads a section up to limit newlines and returns the new count; with n 0 and limit 2 it
     * writes two newlines and returns 2, and with n at or above limit it writes nothing and
     * returns n.
     */
    private int appendNewlines(StringBuffer sb, int n, int limit) {
        int ln = n;
        for (int i = n; i < limit; i++) {
            sb.append("\n");
            ln++;
        }
        return ln;
    }

    /**
     * The first text a section ever receives writes its section code and needs no padding. Later,
     * the first non-empty text in a row pads with newlines up to the row offset ni, so the
     * section's lines follow the source rows. Both paths also set the object slot for that
     * section.
     */
    private StringBuffer appendText(CellText ca, String s, int ni,
                                    int cellCount, StringBuffer buffer) {
        StringBuffer ret = buffer;
        int len = s.length();

        if (hs == 0) {
            if (isfirst1) {
                isfirst1 = false;
                nb1 = false;
                buffer.append("&L");
                obc = (isTop) ? 0 : 3;
            } else if (nb1 && len > 0) {
                nb1 = false;
                ln1 = appendNewlines(buffer, ln1, ni);
                obc = (isTop) ? 0 : 3;
            }
        } else if (hs == 1) {
            if (isfirst2) {
                isfirst2 = false;
                nb2 = false;
                buffer.append("&C");
                obc = (isTop) ? 1 : 4;
            } else if (nb2 && len > 0) {
                nb2 = false;
                ln2 = appendNewlines(buffer, ln2, ni);
                obc = (isTop) ? 1 : 4;
            }
        } else {
            if (isfirst3) {
                isfirst3 = false;
                nb3 = false;
                buffer.append("&R");
                obc = (isTop) ? 2 : 5;
            } else if (nb3 && len > 0) {
                nb3 = false;
                ln3 = appendNewlines(buffer, ln3, ni);
                obc = (isTop) ? 2 : 5;
            }
        }

        if (len <= 0) {
            return ret;
        }

        // A run made only of the placeholder character becomes an object marker instead of text.
        char[] ach = s.toCharArray();
        if (Arrays.equals(ach, JOPT_COM)) {
            appendObjectMarker(ca, buffer);
            return ret;
        }

        // Reset so that the digit check below only acts when appendFontCode wrote a size in this
        // call.
        cur = -1;

        // A run without a descriptor, or a bare newline, gets only decoration toggles and no font
        // code.
        if (id != null && !"\n".equals(s)) {
            appendFontCode(ach, buffer);
        } else {
            appendDecorations(buffer);
        }

        if (isField(id, s)) {
            // The row offset is turned back into an absolute row because the brace group reads
            // further cells itself.
            appendBraceGroup(ni + start, cellCount, s, buffer);
        } else {

            buffer.append(s);

        }

        // Separate a leading digit of the text from the font size before it
        if (cur > 0 && cur < buffer.length()) {
            char c = buffer.charAt(cur);
            if (c >= '0' && c <= '9') {
                buffer.insert(cur, " ");
            }
        }
        return ret;
    }

    /**
     * Each slot takes at most one object. Attributes must be three shorts whose first matches the
     * marker value; the second gives the high 16 bits and the third the unsigned low 16 bits, so 1
     * and -1 give (1 << 16) | 0xFFFF = 131071. An index with the sign bit set is rejected, and
     * only objects of type 0 are recorded.
     */
    private void appendObjectMarker(CellText ca, StringBuffer buffer) {
        if (obgl[obc] != null) {
            return;
        }

        short[] aword0 = ca.getAttributes();

        if (aword0 == null || aword0.length != 3) {
            return;
        }

        if (aword0[0] != 32732) {
            return;
        }

        int index = ((aword0[1] << 16) | (char) aword0[2]);

        if (index < 0) {
            return;
        }

        ISolidObject solidobject = (ISolidObject) model.getValue(49, index);

        if (solidobject != null) {
            if (solidobject.getObjectType() == 0) {
                cont = true;
                obgl[obc] = solidobject;
                buffer.append("&G");
                return;
            }
        }
    }

    /**
     * Writes &"name,style"&size. It writes nothing at all, not even decoration toggles, when the
     * run matches the configured style, so the toggle state stays unchanged for such runs.
     */
    private void appendFontCode(char[] ach, StringBuffer buffer) {
        boolean flag = containsHighChar(ach);
        String f = flag ? sl.getAsianFontName(id) : sl.getFontName(id);

        if (f == null || f.length() == 0) {
            return;
        }

        if (matchesConfig(flag)) {
            return;
        }

        buffer.append('&');
        buffer.append('"');
        buffer.append(f);
        buffer.append(',');

        int style = sl.getFontStyle(id);

        // Styles 1 to 3 pick their own entry in the style table; any other value falls back to
        // entry 0.
        String[] astring = FontTables.fontStyles;

        if (style == 1) {
            buffer.append(astring[1]);
        } else if (style == 2) {
            buffer.append(astring[2]);
        } else if (style == 3) {
            buffer.append(astring[3]);
        } else {
            buffer.append(astring[0]);
        }

        buffer.append('"');
        buffer.append('&');

        float fSize;
        if (_is != null) {
            fSize = sl.getFontSize(id);
        } else {
            fSize = sl.getFontSize(id);
        }

        // The size is truncated, so 10.5 is written as 10.
        int size = (int) fSize;
        buffer.append(size);

        // Marks where the text will begin, so a leading digit can be kept apart from the size.
        cur = buffer.length();

        appendDecorations(buffer);
    }

    /**
     * Each code is a toggle: it is written when its attribute turns on and written again when it
     * turns off. Underline value 2 maps to &U and value 3 to &E, strikethrough to &S, and script
     * values 1 and 2 to &X and &Y. A missing descriptor counts as all off and closes any open
     * toggles.
     */
    private void appendDecorations(StringBuffer buffer) {
        int ul = 0;
        if (id != null) {
            ul = sl.getUnderline(id);
        }
        if (ul == 2) {
            if (!is_u) {
                buffer.append('&');
                buffer.append('U');
                is_u = true;
            }
        } else if (ul == 3) {
            if (!is_e) {
                buffer.append('&');
                buffer.append('E');
                is_e = true;
            }
        } else {
            if (is_u && ul != 2) {
                buffer.append('&');
                buffer.append('U');
                is_u = false;
                is_e = false;
            } else if (is_e && ul != 3) {
                buffer.append('&');
                buffer.append('E');
                is_u = false;
                is_e = false;
            }
        }

        int st = 0;
        if (id != null) {
            st = sl.getStrikethrough(id);
        }
        if (st != 0) {
            if (!is_s) {
                buffer.append('&');
                buffer.append('S');
                is_s = true;
            }
        } else if (is_s) {
            buffer.append('&');
            buffer.append('S');
            is_s = false;
        }

        int tp = 0;
        if (id != null) {
            tp = sl.getScript(id);
        }
        if (tp == 1) {
            if (!is_x) {
                buffer.append('&');
                buffer.append('X');
                is_x = true;
            }
        } else if (tp == 2) {
            if (!is_y) {
                buffer.append('&');
                buffer.append('Y');
                is_y = true;
            }
        } else {
            if (is_x && tp != 1) {
                buffer.append('&');
                buffer.append('X');
                is_x = false;
                is_y = false;
            } else if (is_y && tp != 2) {
                buffer.append('&');
                buffer.append('Y');
                is_x = false;
                is_y = false;
            }
        }
    }

    private boolean containsHighChar(char[] ach) {
        int i = ach.length - 1;
        for (; i >= 0; i--) {
            // Any character above '~' (outside printable ASCII) selects the East Asian font
            // name.
            if (ach[i] > '~') {
                return true;
            }
        }
        return false;
    }

    /**
     * If the run is exactly "{", its keyword is in the next cell. The rest of the row is then read
     * until the braces balance: nested "{" cells raise the depth, "|" cells are skipped, and "}{"
     * cells are read as further keywords. Other text is copied only when no keyword code was
     * written. Cells "{PAGE", "|", "3", "}" give "&P", and the "3" is dropped.
     */
    private void appendBraceGroup(int ni, int cellCount, String s, StringBuffer sb) {
        int bc = 1;

        boolean done;
        if (!"{".equals(s)) {
            done = appendKeywordCode(s, sb);
        } else {
            s = ((CellText) document.getValue(ni, ++x)).getText();
            done = appendKeywordCode(s, sb);
        }

        while (x + 1 < cellCount) {
            CellText element = (CellText) document.getValue(ni, ++x);
            s = element.getText();

            if (s.startsWith("{")) {
                bc++;
                continue;
            } else if ("|".equals(s) && bc > 0) {
                continue;
            } else if ("}".equals(s)) {
                bc--;

                if (bc == 0) {
                    break;
                } else {
                    continue;
                }
            } else if (s.startsWith("}")) {
                if (s.charAt(1) == '{') {
                    done = appendKeywordCode(s, sb);
                    continue;
                }
            }

            if (!done) {
                sb.append(s);
            }
        }
    }

    /**
     * Removes a leading "{" or "}{" and anything from the first "|" on, so "{DATE x|y" is looked
     * up as "DATE x", whose first word maps to &D. Returns whether a code was written.
     */
    private boolean appendKeywordCode(String s, StringBuffer sb) {
        int index;

        if (s.startsWith("{")) {
            s = s.substring(1);

            if ((index = s.indexOf("|")) > 0) {
                s = s.substring(0, index);
            }
        } else if (s.startsWith("}")) {
            if (s.charAt(1) == '{') {
                s = s.substring(2);

                if ((index = s.indexOf("|")) > 0) {
                    s = s.substring(0, index);
                }
            }
        }

        switch (getFieldCode(s)) {
            case 91:
                sb.append('&');
                sb.append('F');
                return true;
            case 58:
            case 98:
                sb.append('&');
                sb.append('N');
                return true;
            case 76:
                sb.append('&');
                sb.append('D');
                return true;
            case 80:
                sb.append('&');
                sb.append('T');
                return true;
            case 55:
                sb.append('&');
                sb.append('P');
                return true;
            case 46:
                sb.append('&');
                sb.append('Z');
                return true;
            case 49:
                sb.append('&');
                sb.append('A');
                return true;
            default:
                return false;
        }
    }

    /**
     * Drops the slot array when no object was recorded, so callers get null in that case.
     */
    public ISolidObject[] getObjectSlots() {
        if (cont) {
            return obgl;
        }

        obgl = null;
        return null;
    }

    /**
     * Clears one half of the slots; the object flag is cleared only once the other half is empty
     * too.
     */
    public void clearSlots(boolean isTop) {
        if (!cont) {
            return;
        }
        if (isTop) {
            obgl[0] = null;
            obgl[1] = null;
            obgl[2] = null;

            if (obgl[3] == null && obgl[4] == null && obgl[5] == null) {
                cont = false;
            }
        } else {
            obgl[3] = null;
            obgl[4] = null;
            obgl[5] = null;
            if (obgl[0] == null && obgl[1] == null && obgl[2] == null) {
                cont = false;
            }
        }
    }

    /**
     * The style that matchesConfig compares each run against; it must be set before any run with a
     * font name is formatted.
     */
    public void setStyleConfig(CellStyle config) {
        kf = config;
    }

    /**
     * Runs in the same order as the code it replaces: font name for the same script choice, style,
     * size capped at 409 and truncated, then underline, strikethrough and script, and it stops at
     * the first difference.
     */
    private boolean matchesConfig(boolean flag) {
        String f = flag ? sl.getAsianFontName(id) : sl.getFontName(id);

        if (!f.equals(flag ? kf.eastAsianFontName : kf.fontName)) {
            return false;
        }

        int style = sl.getFontStyle(id);
        if (style != kf.fontStyle) {
            return false;
        }

        float fsize = kf.fontSize;
        if (fsize > 409) {
            fsize = 409;
        }

        // The configured size is compared in points with getFontSize, the same units written as
        // the size code. The cap at 409 limits the result to 409.
        int size = (int) fsize;

        float f2 = (float) sl.getFontSize(id);
        if ((int) f2 != size) {
            return false;
        }

        if (sl.getUnderline(id) != kf.underline) {
            return false;
        }

        if (sl.getStrikethrough(id) != kf.strikethrough) {
            return false;
        }

        if (sl.getScript(id) != kf.script) {
            return false;
        }

        return true;
    }

    public boolean hasObjectSlots() {
        return cont;
    }

    /**
     * Drops every reference, so the writer cannot format again after this call.
     */
    public void release() {
        document = null;
        model = null;

        sb1 = null;
        sb2 = null;
        sb3 = null;

        sl = null;
        id = null;
        _is = null;

        obgl = null;
        JOPT_COM = null;
        kf = null;
    }

    // --- The field helpers the text model gave (app.field.code.text.TextUtil and the
    // style set's field test are not in the tree) ---

    /** A run is a field when its text opens a brace group ("{KEYWORD ..."). */
    private static boolean isField(FormulaDescriptor attrs, String text) {
        // The descriptor is not consulted; only the opening brace decides.
        return text != null && text.startsWith("{");
    }

    /**
     * The field code of a field keyword (its first word, any case): FILENAME 91, NUMPAGES 58,
     * SECTIONPAGES 98, DATE 76, TIME 80, PAGE 55, FILEPATH 46, SHEETNAME 49; -1 for others.
     */
    private static int getFieldCode(String keyword) {
        if (keyword == null) {
            return -1;
        }
        // Only the first word counts, upper-cased with the root locale so the match does not
        // depend on the default locale.
        String word = keyword.trim();
        int space = word.indexOf(' ');
        if (space > 0) {
            word = word.substring(0, space);
        }
        switch (word.toUpperCase(java.util.Locale.ROOT)) {
            case "FILENAME": return 91;
            case "NUMPAGES": return 58;
            case "SECTIONPAGES": return 98;
            case "DATE": return 76;
            case "TIME": return 80;
            case "PAGE": return 55;
            case "FILEPATH": return 46;
            case "SHEETNAME": return 49;
            default: return -1;
        }
    }
}
