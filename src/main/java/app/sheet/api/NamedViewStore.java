/*
 * Exposes the workbook's named cell styles ("views") to the macro API. Each name maps, through the
 * book's settings, to a long whose low 32 bits pick a style in the StyleTable and whose high 32
 * bits hold five flags packed by encodeFlags. buildView unpacks such a value into a
 * NamedStyleView, and toCellStyle turns an MStyle back into a CellStyle tagged with the view's
 * name. applyView styles the first given range and the selection, while updateView and removeView
 * walk every cell of every sheet to restyle or reset cells tagged with a name. The name 常规 is
 * applied to the book as a whole instead of to cells.
 */
package app.sheet.api;

import app.solid.image.CellStyle;
import app.solid.image.FormatAttributes;
import app.solid.image.FormatResult;
import app.solid.image.style.BorderSpec;
import app.solid.image.style.BorderStyle;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.style2.StyleCodec;
import app.style2.TextStyle;
import app.paste.CellRange;
import emo.interfaces.ss.ma.MStyle;
import emo.interfaces.ss.ma.MStyles;
import emo.ss.dialog.format.FormatDialog;

import java.util.Vector;

public class NamedViewStore implements MStyles {
    /**
     * The book whose settings, style table and sheets every method here reads and writes.
     */
    private IWorkbook sheet;
    /**
     * A Vector of CellRange. applyView styles only the first element and hands the whole Vector on
     * together with the selection.
     */
    private Vector ranges;

    public NamedViewStore(IWorkbook sheet, Vector ranges) {
        this.sheet = sheet;
        this.ranges = ranges;
    }

    public boolean containsName(String name) {
        // Reads the book's property array (0, 18), not the setting keys that getView and
        // getViewNames use. Null entries are skipped, and a missing array gives false.
        Object[] collection = this.sheet.getPropertyArray(0, 18);
        int size = collection != null ? collection.length : 0;
        for (int i = 0; i < size; i++) {
            if (collection[i] != null && collection[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    public MStyle getView(String name) {
        if (name == null || this.sheet == null) {
            return null;
        }
        // The int cast keeps the low 32 bits, which pick the style. The full value goes to
        // buildView so it can read the flag bits.
        long settingLong = this.sheet.getSettingLong(name);
        return buildView(this.sheet.getStyleTable().getStyle((int) settingLong), name, settingLong);
    }

    public void applyView(MStyle state) {
        if (this.ranges == null || state == null) {
            return;
        }
        CellRange ran = (CellRange) this.ranges.get(0);
        int diff = 1;
        CellStyle cs = toCellStyle(state);
        StyleTable st = this.sheet.getStyleTable();
        // The flags go into the high 32 bits. For example, flags L and P give 9, and with style
        // index 5 the stored value is (9L << 32) | 5.
        long flag = ((long) encodeFlags(state)) << 32;
        // The style named 常规 is applied to the book as a whole and then stored, without touching
        // any cells.
        if ("常规".equals(state.getName())) {
            this.sheet.applyStyle(cs);
            long idx = ((long) st.getStyleIndex(cs)) | flag;
            this.sheet.putSetting("常规", idx);
            return;
        }
        int r1 = ran.getStartRow();
        int c1 = ran.getStartColumn();
        int r2 = ran.getEndRow();
        int c2 = ran.getEndColumn();
        // Walks the first range from its bottom-right cell back to its top-left, styling each cell
        // of the active sheet with mode 1.
        for (int r = r2; r >= r1; r--) {
            for (int c = c2; c >= c1; c--) {
                this.sheet.getActiveSheet().setCellStyle(r, c, cs, diff);
            }
        }
        // The style then goes over the current selection as well. Only after that is the index the
        // style table gives for cs saved, together with the flags, under the view's name.
        this.sheet.applyCellStyle(this.sheet.getSelectedCells(), this.ranges, cs, 0);
        long idx2 = ((long) st.getStyleIndex(cs)) | flag;
        this.sheet.putSetting(state.getName(), idx2);
    }

    public MStyle[] getViews() {
        if (this.sheet == null) {
            return null;
        }
        Vector ss = this.sheet.getSettingKeys();
        if (ss == null || ss.size() <= 0) {
            return null;
        }
        NamedStyleView[] data = new NamedStyleView[ss.size()];
        // Fills the array from the last key back to the first, each at its own position, so the
        // array order matches the key order.
        int n = ss.size() - 1;
        while (n >= 0) {
            String name = (String) ss.get(n);
            long idx = this.sheet.getSettingLong(name);
            data[n] = buildView(this.sheet.getStyleTable().getStyle((int) idx), name, idx);
            n--;
        }
        return data;
    }

    public String[] getViewNames() {
        if (this.sheet == null) {
            return null;
        }
        Vector ss = this.sheet.getSettingKeys();
        if (ss == null || ss.size() <= 0) {
            return null;
        }
        int length = ss.size();
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = (String) ss.get(i);
        }
        return names;
    }

    public int getViewCount() {
        Object[] arr = this.sheet.getPropertyArray(0, 18);
        // Half the length of property array (0, 18), rounded down; 0 when the array is missing.
        return (arr != null ? arr.length : 0) / 2;
    }

    public void updateView(MStyle sd) {
        if (this.sheet == null || this.ranges == null || sd == null) {
            return;
        }
        if (sd.getName() != null) {
            String name = sd.getName();
            CellStyle cs = toCellStyle(sd);
            StyleTable st = this.sheet.getStyleTable();
            long flag = ((long) encodeFlags(sd)) << 32;
            // As in applyView, 常规 is applied to the whole book and stored, with no walk over
            // cells.
            if ("常规".equals(name)) {
                this.sheet.applyStyle(cs);
                long idx = ((long) st.getStyleIndex(cs)) | flag;
                this.sheet.putSetting("常规", idx);
                return;
            }
            Vector sheets = this.sheet.getSheets();
            // Visits every sheet from last to first, skipping null entries. In each sheet, every
            // cell from the last row and column back to (0, 0) whose style is applied and carries
            // this name gets the rebuilt style.
            int j = sheets.size();
            while (true) {
                int j2 = j - 1;
                if (j > 0) {
                    Sheet cs1 = (Sheet) sheets.get(j2);
                    if (cs1 == null) {
                        j = j2;
                    } else {
                        int rows = cs1.getRowCount() - 1;
                        int cols = cs1.getColumnCount() - 1;
                        int rs = rows;
                        while (rs >= 0) {
                            int cos = cols;
                            while (cos >= 0) {
                                CellStyle cs2 = cs1.getCellStyle(rs, cos);
                                if (cs2 != null && cs2.applied && cs2.styleName.equals(name)) {
                                    cs1.setCellStyle(rs, cos, cs, 0);
                                }
                                cos--;
                            }
                            rs--;
                        }
                        j = j2;
                    }
                } else {
                    // Only once all sheets are done is the name saved with the new style's index
                    // and flags.
                    long idx2 = ((long) st.getStyleIndex(cs)) | flag;
                    this.sheet.putSetting(name, idx2);
                    return;
                }
            }
        }
    }

    public void removeView(String name) {
        if (name == null) {
            return;
        }
        // Same walk as updateView, except that matching cells go back to their sheet's default
        // style. The setting is removed only after the walk.
        Vector sheets = this.sheet.getSheets();
        int j = sheets.size();
        while (true) {
            int j2 = j - 1;
            if (j <= 0) {
                break;
            }
            Sheet cs = (Sheet) sheets.get(j2);
            if (cs == null) {
                j = j2;
            } else {
                int rows = cs.getRowCount() - 1;
                int cols = cs.getColumnCount() - 1;
                int rs = rows;
                while (rs >= 0) {
                    int cos = cols;
                    while (cos >= 0) {
                        CellStyle cs2 = cs.getCellStyle(rs, cos);
                        if (cs2 != null && cs2.applied && cs2.styleName.equals(name)) {
                            cs.setCellStyle(rs, cos, cs.getDefaultStyle(), 0);
                        }
                        cos--;
                    }
                    rs--;
                }
                j = j2;
            }
        }
        this.sheet.removeSetting(name);
    }

    public void mergeViewNames(String n) {
        if (this.sheet == null || n == null) {
            return;
        }
        // incomingNames holds this book's keys. ss below holds the keys of the document named n,
        // which is opened through the door manager.
        Vector incomingNames = this.sheet.getSettingKeys();
        Vector foundName = new Vector();
        IWorkbook temSheet = this.sheet.getSystem().getDoorManager().getDocument(n).getWorkbook();
        Vector ss = temSheet.getSettingKeys();
        if (ss != null) {
            int length = ss.size();
            while (true) {
                int length2 = length - 1;
                if (length > 0) {
                    String name = (String) ss.get(length2);
                    boolean matched = false;
                    int i = 0;
                    // Scans all of this book's keys. A name that already exists here is left
                    // alone, so existing views are never overwritten by the other document's.
                    while (i < incomingNames.size()) {
                        if (((String) incomingNames.get(i)).equals(name)) {
                            matched = true;
                        }
                        i++;
                    }
                    if (!matched) {
                        foundName.add(name);
                    }
                    length = length2;
                } else {
                    if (foundName != null) {
                        int j = 0;
                        while (j < foundName.size()) {
                            String name2 = (String) foundName.get(j);
                            long idx = temSheet.getSettingLong(name2);
                            CellStyle cs = temSheet.getStyleTable().getStyle((int) idx);
                            // Keeps the source flags in the high 32 bits and replaces the low half
                            // with the index this book's style table gives for a clone of the
                            // source style. For example, source (9L << 32) | 5 with local index 12
                            // gives (9L << 32) | 12.
                            this.sheet.putSetting(name2, (idx & 0xFFFFFFFF00000000L) | ((long) this.sheet.getStyleTable().getStyleIndex((CellStyle) cs.clone())));
                            j++;
                        }
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Unpacks a stored setting. Bits 1, 2, 4, 8 and 16 of its high half are flags L, N, R, P and
     * T, the reverse of encodeFlags.
     */
    private NamedStyleView buildView(CellStyle cs, String name, long data) {
        boolean flagT;
        boolean flagP;
        boolean flagR;
        boolean flagL;
        boolean flagN;
        NamedStyleView rs = new NamedStyleView();
        int flag = (int) (data >> 32);
        // When no style exists at that index, the view is built from a new default CellStyle with
        // all five flags set, whatever the stored bits say.
        if (cs == null) {
            cs = new CellStyle(this.sheet.getDocument());
            rs.setFlagT(true);
            rs.setFlagP(true);
            rs.setFlagR(true);
            rs.setFlagN(true);
            rs.setFlagL(true);
        } else {
            if ((flag & 16) != 0) {
                flagT = true;
            } else {
                flagT = false;
            }
            rs.setFlagT(flagT);
            if ((flag & 8) != 0) {
                flagP = true;
            } else {
                flagP = false;
            }
            rs.setFlagP(flagP);
            if ((flag & 4) != 0) {
                flagR = true;
            } else {
                flagR = false;
            }
            rs.setFlagR(flagR);
            if ((flag & 1) != 0) {
                flagL = true;
            } else {
                flagL = false;
            }
            rs.setFlagL(flagL);
            if ((flag & 2) != 0) {
                flagN = true;
            } else {
                flagN = false;
            }
            rs.setFlagN(flagN);
        }
        // Font index 0 is used when the style has no font of its own.
        int fontId = cs.fontSet ? cs.fontIndex : 0;
        rs.setFont(StyleCodec.readAt(this.sheet.getDocument().getAttrStore(), 268435479, fontId));
        rs.setFormatId(new BorderSpec());
        rs.setBorderId(app.find.FindReplacePanel.applyFontStyle(null, cs));
        // The view gets cs.clone(), not cs itself.
        rs.setStyle((CellStyle) cs.clone());
        rs.setName(name);
        return rs;
    }

    /**
     * Writes the view's font into the document's attribute store to get a font index. The format,
     * border and style parts then go through FormatDialog.buildStyle with all six switches on.
     */
    private CellStyle toCellStyle(MStyle sd) {
        CellStyle sourceStyle = new CellStyle(this.sheet.getDocument());
        sourceStyle.fontIndex = StyleCodec.writeAt((TextStyle) sd.getFont(), this.sheet.getDocument().getAttrStore(), 268435479);
        FormatResult fontObj = new FormatResult();
        fontObj.setFont(sourceStyle.fontIndex);
        BorderSpec b = (BorderSpec) sd.getFormatId();
        BorderStyle br = (BorderStyle) sd.getBorderId();
        FormatAttributes atr = sourceStyle.getAttributes(sd.getStyle());
        CellStyle cs = FormatDialog.buildStyle(this.sheet.getDocument(), true, true, true, true, true, true, atr, b, fontObj, br);
        // When buildStyle returns null, a new default CellStyle is used instead, and it still
        // receives the name.
        if (cs == null) {
            cs = new CellStyle(this.sheet.getDocument());
        }
        // This name is what updateView and removeView match cells on.
        cs.styleName = sd.getName();
        return cs;
    }

    /**
     * Packs the five flags into bits L=1, N=2, R=4, P=8 and T=16. Because i starts at 0, each
     * else-mask only clears a bit that was never set, so the result is the OR of the set flags,
     * from 0 to 31. For example, N and T only give 2 | 16 = 18.
     */
    private int encodeFlags(MStyle sd) {
        int i = 0;
        if (sd.isFlagL()) {
            i = 0 | 1;
        } else {
            i &= 30;
        }
        if (sd.isFlagN()) {
            i |= 2;
        } else {
            i &= 29;
        }
        if (sd.isFlagP()) {
            i |= 8;
        } else {
            i &= 23;
        }
        if (sd.isFlagR()) {
            i |= 4;
        } else {
            i &= 27;
        }
        if (sd.isFlagT()) {
            return i | 16;
        }
        return i & 15;
    }
}
