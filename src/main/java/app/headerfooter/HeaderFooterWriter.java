package app.headerfooter;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.editor.IWorkbook;
import app.formula.field.info.FieldInfo;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SectionNode;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.formula.shared.TextRun;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.Resources;
import app.settings.SettingsUtil;
import app.table.edit.field.FieldBuilder;
import app.table.edit.field.TextUtil;
import app.word.fields.layout.SectionLayout;
import app.shape.impl.ShapeObject;
import app.sheet.util.SheetUtil;
import app.region.ui.FormatNames;
import app.table.selection.BitFlags;
import app.table.selection.DocumentData;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import emo.system.link.ClipItem;

import java.util.Arrays;

/**
 * Moves header or footer text between one document, where each line holds left, center and right
 * parts separated by tabs, and three section documents that use "&[...]" tokens in place of
 * fields.
 */
public class HeaderFooterWriter {
    private IWorkbook sheet;
    private AppSystem context;
    private AppDocument document;

    /** The writer of the document's header and footer (a text document has no book: sheet is null). */
    public HeaderFooterWriter(AppDocument doc, AppSystem ctx) {
        document = doc;
        sheet = doc.getWorkbook();
        context = ctx;
    }

    /**
     * Inserts one row per sheet in the list, but only when the context is in mode 1; otherwise
     * nothing is inserted and it returns false. The caller ignores the result.
     */
    private boolean prepareRows(CalcContext cc, IWorkbook ks) {
        int i = 0;
        if (cc.getViewMode() != 1) {
            return false;
        }
        int aeSize = slotCount(ks);
        for (int n = 0; n < aeSize; n++) {
            cc.insertParagraph(i++, new DocumentSettings(), 3, 0);
        }
        return true;
    }

    /**
     * Page width of the paragraph's section minus its left and right indents; for example, 600 -
     * (50 + 50) gives 500.
     */
    private float getAvailableWidth(CalcContext cc, long pos) {
        StyleSet ss = cc.getStyleSet();
        CellText tndc = cc.getParagraph(pos);
        float rw = ss.getPageWidth(ss.getSectionOf(tndc));
        short[] s_margins = ss.getParagraphValues(tndc);
        float lm = ss.getLeftIndent(s_margins);
        float rm = ss.getRightIndent(s_margins);
        return rw - (lm + rm);
    }

    /**
     * Copies the selection of cc into the left slot and the selection of ls into the right slot,
     * for each selected sheet index. With no selected index nothing is copied.
     */
    public void applyHeaderFooter(CalcContext cc, CalcContext ls, FieldBuilder lb, FieldBuilder rb) {
        int i;
        ChangeLog se = document.findDocument(265537);
        CalcContext sg;
        if (se == null) {
            // the store is the document's log 265537 (SheetPrintPreview keeps its rows per sheet)
            se = document.createChangeLog(265537);
            sg = AppLookup.getInstance().createContext(se);
            prepareRows(sg, sheet);
        } else {
            sg = AppLookup.getInstance().createContext(se);
        }
        ensureSlots(se, sheet);
        sg.setProtected(0, true);
        int[] selIdx = sheet == null ? new int[] {0} : sheet.getSelectedIndexes();
        Arrays.sort(selIdx);
        AppSystem as = document.getAppSystem();
        long lat1 = cc.getSelectionStart(0);
        long lat2 = cc.getSelectionEnd(0);
        long rat1 = ls.getSelectionStart(0);
        long rat2 = ls.getSelectionEnd(0);
        long dL = lat2 - lat1;
        long dR = rat2 - rat1;
        // After sorting, this walks the selected indexes from the smallest to the largest.
        for (int k = 0; k < selIdx.length; k++) {
            i = selIdx[k];
            DocumentSettings dfs = null;
            ClipItem ci = as.getClipboard().createClipItem(as);
            // Sheet index i maps to item i * 3 + 1; items 102 and 103 hold the left and right
            // slots.
            SharedFormula sff = (SharedFormula) se.getItem(102, i * 3 + 1);
            SharedFormula sfr = (SharedFormula) se.getItem(103, i * 3 + 1);
            long po1 = sff.getStart(sg);
            // The end is reduced by one so the slot's final position survives the removal.
            long pe1 = sff.getEnd(sg) - po1 - 1;
            sg.delete(po1, pe1);
            // A selection of one position or less leaves the slot emptied, with no paste and no
            // attributes.
            if (dL > 1) {
                cc.copyRange(lat1, lat2, ci);

                sg.paste(po1, ci);
                dfs = new DocumentSettings();
                StyleSet sg_ss = sg.getStyleSet();
                sg_ss.initValues(dfs, new float[]{Float.MIN_VALUE});

                short[] s_margins = null;
                float ava_width = getAvailableWidth(sg, po1);
                // Encodes half and all of the available width as values 1 and 2; a width of 500
                // gives 250 and 500.
                s_margins = BitFlags.merge(s_margins, BitFlags.tabStop(ava_width / 2, 1, 0));
                s_margins = BitFlags.merge(s_margins, BitFlags.tabStop(ava_width, 2, 0));
                sg_ss.setTabStops(dfs, s_margins);
                sg.setAttributes(po1, dL, dfs);
            }
            ((Slot) sff).codes = dL > 1 ? toCodes(cc, lb, lat1, lat2) : null;
            ClipItem ci2 = as.getClipboard().createClipItem(as);
            long po2 = sfr.getStart(sg);
            long pe2 = sfr.getEnd(sg) - po2 - 1;
            sg.delete(po2, pe2);
            if (dR > 1) {
                ls.copyRange(rat1, rat2, ci2);

                sg.paste(po2, ci2);
                // When the left slot was filled, its settings, computed from the left slot's
                // width, are reused here, so the right slot's own width is measured only when the
                // left was skipped.
                if (dfs == null) {
                    dfs = new DocumentSettings();
                    StyleSet sg_ss = sg.getStyleSet();
                    sg_ss.initValues(dfs, new float[]{Float.MIN_VALUE});

                    short[] s_margins = null;
                    float ava_width = getAvailableWidth(sg, po2);
                    s_margins = BitFlags.merge(s_margins, BitFlags.tabStop(ava_width / 2, 1, 0));
                    s_margins = BitFlags.merge(s_margins, BitFlags.tabStop(ava_width, 2, 0));
                    sg_ss.setTabStops(dfs, s_margins);
                }
                sg.setAttributes(po2, dR, dfs);
            }
            ((Slot) sfr).codes = dR > 1 ? toCodes(ls, rb, rat1, rat2) : null;
        }
    }

    /**
     * The pane's text from start to end as the store keeps it for the pages: its page number, page count, date, time, file
     * path, file name and sheet name fields as the codes renderField reads ("&[页码]"...), other fields as their text, '&'
     * of the text doubled (walkCodes reads them back).
     */
    private static String toCodes(CalcContext cc, FieldBuilder fb, long start, long end) {
        StringBuilder codes = new StringBuilder();
        FieldInfo[] fields = fb.getFields(start, end - start);
        long at = start;
        for (int i = 0; fields != null && i < fields.length; i++) {
            int type = fields[i].getType();
            String code = type == 55 ? "&[\u9875\u7801]" : type == 58 || type == 98 ? "&[\u603b\u9875\u6570]"
                    : type == 75 || type == 76 ? "&[\u65e5\u671f]" : type == 80 ? "&[\u65f6\u95f4]" : type == 46 ? "&[\u8def\u5f84]"
                    : type == 90 || type == 91 ? "&[\u6587\u4ef6]" : type == 49 ? "&[\u6807\u7b7e\u540d]" : null;
            if (code != null) {
                codes.append(cc.getText(at, fields[i].getStart(cc) - at).replace("&", "&&")).append(code);
                at = fields[i].getEnd(cc);
            }
        }
        return codes.append(cc.getText(at, end - at).replace("&", "&&")).toString();
    }

    /**
     * Walks text kept in codes (toCodes): hands each piece of text ('&' escapes dropped) to the sink with a null code,
     * and each code with a null text.
     */
    private static void walkCodes(String codes, java.util.function.BiConsumer<String, String> sink) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < codes.length(); i++) {
            int close = codes.indexOf(fieldEnd, i);
            String code = close < 0 ? null : codes.substring(i, close + 1);
            if (code != null && code.matches("&\\[(\u9875\u7801|\u603b\u9875\u6570|\u65e5\u671f|\u65f6\u95f4|\u8def\u5f84|\u6587\u4ef6|\u6807\u7b7e\u540d)]")) {
                sink.accept(text.length() > 0 ? text.toString() : null, null);
                sink.accept(null, code);
                text.setLength(0);
                i = close;
            } else if (codes.charAt(i) != '&') {
                text.append(codes.charAt(i));
            } else if (i + 1 < codes.length()) {
                text.append(codes.charAt(++i));
            }
        }
        sink.accept(text.toString(), null);
    }

    /**
     * The text of a header or footer kept in codes (toCodes) on a page: page number and count, date, time, file path and
     * name as the fields renderField makes show them (TextUtil.fieldText, TextUtil.formatPage), the sheet's name.
     */
    public static String fillCodes(String codes, AppSystem system, String sheetName, int page, int pages) {
        StringBuilder text = new StringBuilder();
        walkCodes(codes, (piece, code) -> text.append(piece != null ? piece : code == null ? ""
                : code.equals("&[\u9875\u7801]") ? TextUtil.formatPage(0, page)
                : code.equals("&[\u603b\u9875\u6570]") ? TextUtil.formatPage(0, pages)
                : code.equals("&[\u65e5\u671f]") ? TextUtil.fieldText(system, 76, "CREATEDATE \\@ " + Resources.getDateFormats(SettingsUtil.getLocale(null))[7])
                : code.equals("&[\u65f6\u95f4]") ? TextUtil.fieldText(system, 80, "TIME \\@ \"h:mm\"")
                : code.equals("&[\u8def\u5f84]") ? TextUtil.fieldText(system, 46, "FilePath")
                : code.equals("&[\u6587\u4ef6]") ? TextUtil.fieldText(system, 91, FormatNames.NAMES[41])
                : sheetName == null ? "" : sheetName));
        return text.toString();
    }

    /** Writes text kept in codes (toCodes) into the emptied view, each code as the field renderField makes of it. */
    void writeCodes(TextDocumentView dv, String codes) {
        long[] ps = {0};
        walkCodes(codes, (piece, code) -> {
            if (piece != null) {
                dv.getContext().insert(ps[0], piece, null);
                ps[0] += piece.length();
            } else if (code != null) {
                ps[0] = renderField(dv, ps[0], code, new DocumentSettings(), null);
            }
        });
    }

    /** The codes (toCodes) of the header (part 102) or footer (part 103) of the slot (a sheet's index, 0 for a text) kept in the store, null when it has none. */
    static String codesOf(ChangeLog se, int part, int slot) {
        Object kept = se == null ? null : se.getItem(part, slot * 3 + 1);
        return kept instanceof Slot ? ((Slot) kept).codes : null;
    }

    /**
     * Draws the page's header and footer as File > Page Setup keeps them for the document (the slot of the sheet, or of a
     * text without one): the header's lines from its distance below the paper's top edge, the footer's lines up to its
     * distance above the bottom edge (DocumentInfo of the kind, 0 sheets and 1 texts; half an inch where none was set, as
     * PageSetup's), each line's parts split at its tabs at the left margin, the middle and the right margin, with the fields
     * filled for the page (fillCodes). The graphics draw in points of the paper the page format gives.
     */
    public static void paintHeaderFooter(java.awt.Graphics2D g, AppDocument doc, int kind, emo.ss1.Sheet sheet, int page, int pages,
            java.awt.print.PageFormat pf) {
        ChangeLog se = doc.findDocument(265537);
        int slot = sheet == null ? 0 : doc.getWorkbook().sectionsOf(sheet);
        double[] distances = emo.file.print.DocumentInfo.create(doc, null, kind).getHeaderFooter();
        g.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 9));
        g.setColor(java.awt.Color.BLACK);
        java.awt.FontMetrics m = g.getFontMetrics();
        for (int part = 102; part <= 103; part++) {
            String codes = codesOf(se, part, slot);
            if (codes == null) {
                continue;
            }
            String[] lines = fillCodes(codes, doc.getAppSystem(), sheet == null ? null : sheet.getName(), page, pages).split("\n");
            double distance = distances == null ? 36 : distances[part == 102 ? 2 : 3];
            double y = part == 102 ? distance + m.getAscent() : pf.getHeight() - distance - m.getDescent() - (lines.length - 1) * m.getHeight();
            for (String line : lines) {
                String[] parts = line.split("\t", 3);
                for (int i = 0; i < parts.length; i++) {
                    double width = m.stringWidth(parts[i]);
                    double x = i == 0 ? pf.getImageableX() : i == 1 ? pf.getImageableX() + (pf.getImageableWidth() - width) / 2
                            : pf.getImageableX() + pf.getImageableWidth() - width;
                    g.drawString(parts[i], (float) x, (float) y);
                }
                y += m.getHeight();
            }
        }
    }

    /**
     * Draws the page's watermark and line numbers as 格式 > 水印... and 格式 > 行号 keep them for the document (DocumentInfo
     * of the kind), before its text is drawn: the watermark's text in its font, size and colour (half transparent where
     * so chosen) across the paper's middle, slanting up where 斜式, or its picture at its scale (fitting the printable area
     * where automatic, washed out where so chosen) in the middle; each line's number (every interval-th) ending at the
     * distance before the left margin (a quarter inch where automatic) on the line's baseline, counted from the start
     * number on from the document's first line (continuous), its section's (each section) or the page's (each page).
     * lines: the baselines of the page's lines; before: the lines before the page in the document and in its section.
     * The graphics draw in points of the paper the page format gives.
     */
    public static void paintPageMarks(java.awt.Graphics2D g, AppDocument doc, int kind, java.awt.print.PageFormat pf, float[] lines,
            int[] before) {
        emo.file.print.DocumentInfo info = emo.file.print.DocumentInfo.create(doc, null, kind);
        Object[] watermark = info.getWatermark();
        java.util.List values = watermark == null ? null : (java.util.List) watermark[1];
        java.awt.Graphics2D w = (java.awt.Graphics2D) g.create();
        w.translate(pf.getWidth() / 2, pf.getHeight() / 2);
        if (values != null && values.get(0).equals(2)) {
            w.setFont(new java.awt.Font((String) values.get(2), java.awt.Font.PLAIN, (Integer) values.get(3)));
            // half transparent on the paper: half its colour, half white (with an alpha the printer would print the page as a
            // picture of its printable area, without what stands in the margins)
            java.awt.Color c = (java.awt.Color) values.get(4);
            w.setColor((Boolean) values.get(5) ? new java.awt.Color((c.getRed() + 255) / 2, (c.getGreen() + 255) / 2, (c.getBlue() + 255) / 2) : c);
            if ((Boolean) values.get(6)) {
                w.rotate(-Math.PI / 4);
            }
            java.awt.FontMetrics m = w.getFontMetrics();
            w.drawString((String) values.get(1), -m.stringWidth((String) values.get(1)) / 2f, (m.getAscent() - m.getDescent()) / 2f);
        } else if (values != null && values.get(0).equals(1)) {
            java.awt.image.BufferedImage picture = watermarkPicture((String) values.get(1), (Boolean) values.get(3));
            if (picture != null) {
                // the picture's pixels at 96 to the inch, in points
                double scale = (Boolean) values.get(4) ? Math.min(pf.getImageableWidth() / picture.getWidth(), pf.getImageableHeight() / picture.getHeight())
                        : 0.75 * (Integer) values.get(2) / 100;
                w.scale(scale, scale);
                w.drawImage(picture, -picture.getWidth() / 2, -picture.getHeight() / 2, null);
            }
        }
        w.dispose();
        if (info.getLineNumbering() == 0) {
            return;
        }
        g.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 9));
        g.setColor(java.awt.Color.BLACK);
        java.awt.FontMetrics m = g.getFontMetrics();
        int first = info.getLineStart() + (info.getLineRestart() == 2 ? before[0] : info.getLineRestart() == 1 ? before[1] : 0);
        double right = pf.getImageableX() - (info.getLineDistance() > 0 ? info.getLineDistance() : 18);
        for (int i = 0; i < lines.length; i++) {
            if ((first + i) % Math.max(1, info.getLineInterval()) == 0) {
                String number = String.valueOf(first + i);
                g.drawString(number, (float) (right - m.stringWidth(number)), lines[i]);
            }
        }
    }

    /** The picture watermark read last (its file and whether washed out) and the picture as drawn, read once for all pages. */
    private static String watermarkKey;
    private static java.awt.image.BufferedImage watermarkPicture;

    /**
     * The picture of the file as the watermark draws it, null where it can't be read; washed out: the picture a third as strong
     * on white, mixed apart (no alpha on the paper, as for the text). Read again only for another file or choice.
     */
    private static synchronized java.awt.image.BufferedImage watermarkPicture(String path, boolean washed) {
        if (!(path + washed).equals(watermarkKey)) {
            java.awt.image.BufferedImage picture = emo.commonkit.image.ImageLoader.getInstance().loadImage(path);
            if (picture != null && washed) {
                java.awt.image.BufferedImage light = new java.awt.image.BufferedImage(picture.getWidth(), picture.getHeight(),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D l = light.createGraphics();
                l.setColor(java.awt.Color.WHITE);
                l.fillRect(0, 0, picture.getWidth(), picture.getHeight());
                l.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.3f));
                l.drawImage(picture, 0, 0, null);
                l.dispose();
                picture = light;
            }
            watermarkKey = path + washed;
            watermarkPicture = picture;
        }
        return watermarkPicture;
    }

    /**
     * Gives each sheet of the book (a text document: its one page style) its slots in the store, where missing (the text engine that
     * made them is not in this tree): the header (table 102) and footer (table 103) of sheet i, at
     * entry i * 3 + 1, are paragraphs 2i and 2i + 1 of the store's text.
     */
    public static void ensureSlots(ChangeLog se, IWorkbook book) {
        CalcContext sg = AppLookup.getInstance().createContext(se);
        int count = slotCount(book);
        String text = sg.getTextRange(0, Long.MAX_VALUE);
        int marks = text.length() - text.replace("\n", "").length();
        for (; marks < 2 * count; marks++) {
            sg.insert(sg.getTextRange(0, Long.MAX_VALUE).length(), "\n", null);
        }
        for (int i = 0; i < count; i++) {
            if (se.getItem(102, i * 3 + 1) == null) {
                se.putEntry(102, i * 3 + 1, new Slot(se, 2 * i));
            }
            if (se.getItem(103, i * 3 + 1) == null) {
                se.putEntry(103, i * 3 + 1, new Slot(se, 2 * i + 1));
            }
        }
    }

    /** The slots of the store: one a sheet of the book, one for a text document (no book). */
    private static int slotCount(IWorkbook book) {
        return book == null ? 1 : book.getSheetList().size();
    }

    /** A slot of the store: paragraph k of its text (mark included), wherever edits moved it. */
    private static final class Slot extends SharedFormula {
        private final int paragraph;
        /** The slot's text with its fields as codes (toCodes), filled for each page where pages are drawn; null: empty. */
        private String codes;

        Slot(ChangeLog store, int paragraph) {
            super(store, paragraph, paragraph);
            this.paragraph = paragraph;
        }

        @Override
        public long getStart(CalcContext text) {
            CellText p = text.getParagraph(paragraph);
            return p == null ? text.getTextRange(0, Long.MAX_VALUE).length() : p.getStartOffset(text);
        }

        @Override
        public long getEnd(CalcContext text) {
            CellText p = text.getParagraph(paragraph);
            return p == null ? text.getTextRange(0, Long.MAX_VALUE).length() : p.getEndOffset(text);
        }

        @Override
        public int getStartRow(Object text) {
            return (int) getStart((CalcContext) text);
        }

        @Override
        public int getEndRow(Object text) {
            return (int) getEnd((CalcContext) text);
        }
    }

    private static final String fieldStart = "&[";
    private static final String fieldEnd = "]";

    /**
     * Rebuilds dv from the three sections: line n becomes "left\tcenter\tright" from each
     * section's n-th paragraph. Missing paragraphs still get both tabs, and solids needs three
     * entries in left, center, right order.
     */
    protected long renderSections(TextDocumentView dv, TextDocumentView dvLS,
                                  TextDocumentView dvCS, TextDocumentView dvRS, ISolidObject[] solids) {
        CalcContext ccLS = dvLS.getContext();
        CalcContext ccCS = dvCS.getContext();
        CalcContext ccRS = dvRS.getContext();
        SectionNode nodeLS = ccLS.getParagraphNode(0);
        SectionNode nodeCS = ccCS.getParagraphNode(0);
        SectionNode nodeRS = ccRS.getParagraphNode(0);
        CalcContext ccDV = dv.getContext();
        long ps = 0;
        long len3 = ccDV.getLength(ps);
        ccDV.delete(ps, len3);
        // the fields of the text deleted go with it
        new FieldBuilder(context, dv).refresh();
        dv.getCaret().moveTo(ps);
        DocumentSettings dst = new DocumentSettings();
        ccDV.setAttributes(ps, 1L, dst);
        while (nodeLS != null || nodeCS != null || nodeRS != null) {
            if (nodeLS != null) {
                ps = renderSegment(dv, ps, dvLS, nodeLS, dst, solids[0]);
                nodeLS = nodeLS.next();
            }
            ccDV.insert(ps, "\t", dst);
            ps++;
            if (nodeCS != null) {
                ps = renderSegment(dv, ps, dvCS, nodeCS, dst, solids[1]);
                nodeCS = nodeCS.next();
            }
            ccDV.insert(ps, "\t", dst);
            ps++;
            if (nodeRS != null) {
                ps = renderSegment(dv, ps, dvRS, nodeRS, dst, solids[2]);
                nodeRS = nodeRS.next();
            }
            // A newline goes only between lines, never after the last one.
            if (nodeLS != null || nodeCS != null || nodeRS != null) {
                ccDV.insert(ps, "\n", dst);
                ps++;
            }
        }
        // A result of 2 or less means only the two tabs were written, since all sections were
        // empty, so 0 is returned instead.
        if (ps <= 2) {
            return 0;
        }
        return ps;
    }

    /**
     * Writes one section paragraph into dv at ps, turning each "&[...]" up to the first following
     * "]" into a field or object, and returns the position after the written text. The length
     * excludes the paragraph's closing mark.
     */
    private long renderSegment(TextDocumentView dv, long ps, TextDocumentView dvSec, SectionNode nodeSec,
                               DocumentSettings baseDst, ISolidObject solid) {
        CalcContext ccDV = dv.getContext();
        CalcContext ccSec = dvSec.getContext();
        long aL = nodeSec.getStart();
        // the last paragraph of the plain-text model has no closing mark to leave out
        long len = nodeSec.getEnd() - aL - (ccSec.getText(nodeSec.getEnd() - 1, 1).equals("\n") ? 1 : 0);
        String text = ccSec.getText(aL, len);
        long pe;
        long ps2 = aL;
        int hi = 0;
        DocumentSettings dstField;
        while (true) {
            if (hi >= len) {
                return ps;
            }
            int fs = text.indexOf(fieldStart, hi);
            if (fs < 0) {
                return copyTextRange(ccDV, ccSec, ps, ps2, aL + text.length(), baseDst);
            }
            pe = copyTextRange(ccDV, ccSec, ps, ps2, aL + fs, baseDst);
            short[] s_tt_dft = ccSec.getRunAt(aL + fs).getAttributes();
            dstField = (DocumentSettings) baseDst.clone();
            if (s_tt_dft != null && s_tt_dft.length > 0) {
                dstField.addValues(s_tt_dft);
            }
            int fe = text.indexOf(fieldEnd, fs + 1);
            // indexOf gives -1 when no "]" follows, which is always <= fs.
            if (fe <= fs) {
                ps2 = aL + fs;
                break;
            }
            String content = text.substring(fs, fe + 1);
            ps = renderField(dv, pe, content, dstField, solid);
            hi = fe + 1;
            ps2 = aL + fe + 1;
        }
        // unterminated field marker: the rest is written as plain text
        String rm = text.substring((int) (ps2 - aL));
        if (rm != null) {
            ccDV.insert(pe, rm, dstField);
            pe += rm.length();
        }
        return pe;
    }

    /**
     * Copies the source from ps2 to pe into the target at ps, one run per piece as typed, and
     * returns the target position after the last insert.
     */
    private long copyTextRange(CalcContext ccTar, CalcContext ccSrc, long ps, long ps2, long pe, DocumentSettings baseDst) {
        // copies run by run so that each piece keeps its own attributes
        long ps0 = ps2;
        while (true) {
            // Clamping keeps the first piece from starting before ps2 when ps2 lies inside a run.
            long psLeft = Math.max(ps2, ccSrc.rangeStart(ps0));
            short[] s_tt_dft = ccSrc.getRunAt(ps0).getAttributes();
            DocumentSettings dstField = (DocumentSettings) baseDst.clone();
            if (s_tt_dft != null && s_tt_dft.length > 0) {
                dstField.addValues(s_tt_dft);
            }
            long c = ccSrc.rangeEnd(ps0);
            // The run reaching pe is the last piece, and it is cut at pe.
            if (c >= pe) {
                String rm = ccSrc.getText(ps0, pe - psLeft);
                if (rm != null && rm.length() > 0) {
                    if (rm != null) {
                        ccTar.insert(ps, rm, dstField);
                        ps += rm.length();
                    }
                }
                break;
            }
            String rm = ccSrc.getText(ps0, c - psLeft);
            if (rm != null && rm.length() > 0) {
                if (rm != null) {
                    ccTar.insert(ps, rm, dstField);
                    ps += rm.length();
                }
            }
            ps0 = c;
        }
        return ps;
    }

    /**
     * Tokens are tried in a fixed order and the first one found wins. Text before it is written
     * as typed; for example "&[a" followed by a token writes "&[a".
     */
    private long renderField(TextDocumentView dv, long ps, String content, DocumentSettings dst, ISolidObject solid) {
        CalcContext ccDV = dv.getContext();
        String rm;
        // The object token inserts the section's object, which takes one position, hence ps + 1.
        // Without an object nothing is inserted and ps is unchanged.
        int index = content.indexOf("&[\u56fe\u7247]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            if (solid != null) {
                SectionLayout sLayout = (SectionLayout) dv.getRootView();
                sLayout.insertObject(null, ps, (ShapeObject) solid, dst, -1, -1, 0, true, true);
                return ps + 1;
            }
            return ps;
        }

        FieldBuilder fb = new FieldBuilder(context, dv);
        index = content.indexOf("&[\u9875\u7801]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            return fb.insertField(ps, 55, FormatNames.NAMES[5], dst).getEnd(ccDV); // 第N页
        }
        index = content.indexOf("&[\u603b\u9875\u6570]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            return fb.insertField(ps, 98, FormatNames.NAMES[48], dst).getEnd(ccDV); // 共N页
        }
        index = content.indexOf("&[\u65e5\u671f]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            String ds = Resources.getDateFormats(SettingsUtil.getLocale(dv))[7];
            return fb.insertField(ps, 76, "CREATEDATE \\@ " + ds, dst).getEnd(ccDV); // 日期
        }
        index = content.indexOf("&[\u65f6\u95f4]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            return fb.insertField(ps, 80, "TIME \\@ \"h:mm\"", dst).getEnd(ccDV); // 时间
        }
        index = content.indexOf("&[\u8def\u5f84]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            return fb.insertField(ps, 46, "FilePath", dst).getEnd(ccDV); // 路径
        }
        index = content.indexOf("&[\u6587\u4ef6]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            return fb.insertField(ps, 91, FormatNames.NAMES[41], dst).getEnd(ccDV); // 文件名
        }
        index = content.indexOf("&[\u6807\u7b7e\u540d]");
        if (index >= 0) {
            if (index > 0) {
                rm = content.substring(0, index);
                if (rm != null) {
                    ccDV.insert(ps, rm, dst);
                    ps += rm.length();
                }
            }
            return fb.insertField(ps, 49, "WorksheetName", dst).getEnd(ccDV); // 标签名
        }
        // Unknown tokens are written as typed text.
        rm = content;
        if (rm != null) {
            ccDV.insert(ps, rm, dst);
            ps += rm.length();
        }
        return ps;
    }

    /**
     * After this the writer can't be used again, since its methods dereference sheet and context.
     */
    public void release() {
        sheet = null;
        context = null;
        document = null;
    }

    /**
     * Inverse of renderSections: clears the three sections and splits each dv paragraph at tabs
     * into them, then restores tokens for fields. Returns the objects found for left, center and
     * right, null where there is none.
     */
    protected ISolidObject[] splitSections(TextDocumentView dv, TextDocumentView dvLS, TextDocumentView dvCS, TextDocumentView dvRS) {
        CalcContext ccLS = dvLS.getContext();
        long len = ccLS.getLength(0);
        ccLS.delete(0, len);

        CalcContext ccCS = dvCS.getContext();
        len = ccCS.getLength(0);
        ccCS.delete(0, len);

        CalcContext ccRS = dvRS.getContext();
        len = ccRS.getLength(0);
        ccRS.delete(0, len);

        CalcContext cc = dv.getContext();
        SectionNode nodeHeader = cc.getParagraphNode(0);
        SectionNode node = cc.getRunNode(0);

        DocumentSettings baseDst = new DocumentSettings();

        ISolidObject[] solids = new ISolidObject[3];
        long psLS = 0, psCS = 0, psRS = 0;
        int addLS = 1, addCS = 1, addRS = 1;
        // part numbers dv paragraphs from 1; addLS, addCS and addRS record the last paragraph in
        // which that section received text.
        // an empty header (no run in the plain-text model) has nothing to split
        for (int part = 1; nodeHeader != null && node != null; part++, nodeHeader = nodeHeader.next()) {
            long pe = nodeHeader.getEnd();

            long psSec = node.getStart();
            long peSec = node.getEnd();

            boolean zeroLS = true, zeroCS = true, zeroRS = true;
            // Counts tabs seen in this paragraph: 0 goes to left, 1 to center, 2 to right. It is
            // reset for every paragraph.
            short fieldCount = 0;
            while (node != null && peSec <= pe) {
                String str = cc.getText(psSec, peSec - psSec);
                short[] s_tt_dft = node.getRun().getAttributes();
                DocumentSettings dstTT = (DocumentSettings) baseDst.clone();
                if (s_tt_dft != null && s_tt_dft.length > 0) {
                    dstTT.addValues(s_tt_dft);
                }

                int index = str.indexOf('\t');
                String split = str.replace("\n", "");
                String tmp = str;
                if (index >= 0) {
                    split = tmp.substring(0, index);
                }
                while ((index >= 0) || (tmp.length() > 0)) {
                    if (split != null && split.length() > 0 && !split.equals("\n")) {

                        TextRun textRun = (TextRun) node.getRun();
                        int gi = cc.getStyleSet().getObjectIndex(textRun);
                        ISolidObject o = (ISolidObject) DocumentData.getCell(cc.getChangeLog(), 49, gi);
                        switch (fieldCount) {
                            case 0:
                                if (zeroLS) {
                                    // Pads with empty lines so section lines match dv paragraphs.
                                    // Left text in paragraphs 1 and 3 inserts 0 newlines, then 3 -
                                    // 1 = 2.
                                    for (int i = 0; i < part - addLS; i++) {
                                        ccLS.insert(psLS, "\n", (DocumentSettings) baseDst.clone());
                                        psLS += 1;
                                    }
                                    addLS = part;
                                }
                                zeroLS = false;
                                // An object of type 0 is written as the object token, and only its
                                // clone is kept; a later object in the same section replaces it.
                                if (o != null && o.getObjectType() == 0) {
                                    ccLS.insert(psLS, "&[\u56fe\u7247]", dstTT);
                                    psLS += "&[\u56fe\u7247]".length();

                                    solids[0] = (ISolidObject) o.clone(cc.getChangeLog(), cc.getChangeLog(),
                                            268435456, false);
                                } else {
                                    ccLS.insert(psLS, split, dstTT);
                                    psLS += split.length();
                                }
                                break;
                            case 1:
                                if (zeroCS) {
                                    for (int i = 0; i < part - addCS; i++) {
                                        ccCS.insert(psCS, "\n", (DocumentSettings) baseDst.clone());
                                        psCS += 1;
                                    }
                                    addCS = part;
                                }
                                zeroCS = false;
                                if (o != null && o.getObjectType() == 0) {
                                    ccCS.insert(psCS, "&[\u56fe\u7247]", dstTT);
                                    psCS += "&[\u56fe\u7247]".length();
                                    solids[1] = (ISolidObject) o.clone(cc.getChangeLog(), cc.getChangeLog(),
                                            268435456, false);
                                } else {
                                    ccCS.insert(psCS, split, dstTT);
                                    psCS += split.length();
                                }
                                break;
                            case 2:
                                if (zeroRS) {
                                    for (int i = 0; i < part - addRS; i++) {
                                        ccRS.insert(psRS, "\n", (DocumentSettings) baseDst.clone());
                                        psRS += 1;
                                    }
                                    addRS = part;
                                }
                                zeroRS = false;
                                if (o != null && o.getObjectType() == 0) {
                                    ccRS.insert(psRS, "&[\u56fe\u7247]", dstTT);
                                    psRS += "&[\u56fe\u7247]".length();
                                    solids[2] = (ISolidObject) o.clone(cc.getChangeLog(), cc.getChangeLog(),
                                            268435456, false);
                                } else {
                                    ccRS.insert(psRS, split, dstTT);
                                    psRS += split.length();
                                }
                                break;
                        }
                    }
                    if (index < 0) {
                        break;
                    }

                    fieldCount++;
                    // Text after the third tab of a paragraph is dropped, and later runs of that
                    // paragraph match no case.
                    if (fieldCount > 2) {
                        break;
                    }

                    tmp = tmp.substring(index + 1);
                    index = tmp.indexOf('\t');
                    if (index >= 0) {
                        split = tmp.substring(0, index);
                    } else {
                        // The piece after the last tab loses its paragraph newline so it isn't
                        // copied into the section.
                        split = tmp.replace("\n", "");
                    }
                }

                node = node.next();
                if (node == null) {
                    break;
                }
                psSec = node.getStart();
                peSec = node.getEnd();
            }
        }

        // Must run after the split, because it searches the sections for the text the fields
        // showed in dv.
        replaceFieldTokens(dv, ccLS, ccCS, ccRS);
        dvLS.refresh();
        dvCS.refresh();
        dvRS.refresh();
        return solids;
    }

    /**
     * For each field in dv, replaces its shown text in every section with the matching token;
     * author and file-name fields get their literal value instead.
     */
    private void replaceFieldTokens(TextDocumentView dv, CalcContext ccLS, CalcContext ccCS, CalcContext ccRS) {
        CalcContext cc = dv.getContext();
        FieldBuilder fb = new FieldBuilder(context, dv);
        long len = cc.getLength(0);
        FieldInfo[] fis = fb.getFields(0, len);
        if (fis != null) {
            for (int i = 0; i < fis.length; i++) {
                String token = readFieldText(cc, fis[i]);
                switch (fis[i].getType()) {
                    // 75 and 76 both become the date token, and 58 and 98 the total-pages token.
                    // renderField writes back 76 and 98, so a round trip changes 75 and 58.
                    case 76:
                    case 75:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u65e5\u671f]"); // 日期
                        break;
                    case 80:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u65f6\u95f4]"); // 时间
                        break;
                    case 46:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u8def\u5f84]"); // 路径
                        break;
                    case 91:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u6587\u4ef6]"); // 文件名
                        break;
                    case 49:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u6807\u7b7e\u540d]"); // 标签名
                        break;
                    case 58:
                    case 98:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u603b\u9875\u6570]"); // 共N页
                        break;
                    case 55:
                        replaceInAll(ccLS, ccCS, ccRS, token, "&[\u9875\u7801]"); // 第N页
                        break;
                    case 88:
                        String formatted = fb.getProperty(FormatNames.NAMES[38], "Author");
                        replaceInAll(ccLS, ccCS, ccRS, token, formatted); // 创建者
                        break;
                    case 90:
                        TextUtil.update(TextUtil.getFieldContext(cc, fis[i]), 90);

                        String fn = SheetUtil.getFileName(document.getFilePath());
                        replaceInAll(ccLS, ccCS, ccRS, token, fn);
                        break;
                }
            }
        }
    }

    /**
     * Returns the field's shown text trimmed, or "" for a null field, a negative start, an empty
     * range or null text.
     */
    public static String readFieldText(CalcContext cc, FieldInfo fi) {
        if (fi != null) {
            long ps = fi.getStart(cc), pe = fi.getEnd(cc);
            long len = pe - ps;
            if (ps < 0) {
                return "";
            }
            if (len < 1) {
                return "";
            }
            String str = cc.getText(ps, len);
            if (str == null) {
                return "";
            } else {
                return str.trim();
            }
        }
        return "";
    }

    /**
     * Only the first occurrence in each section is replaced, matched by text, so identical plain
     * text earlier in a section is replaced instead of the field.
     */
    private void replaceInAll(CalcContext ccLS, CalcContext ccCS, CalcContext ccRS, String token, String rePlace) {
        String str = ccLS.getText(0, ccLS.getLength(0));
        int index = -1;
        // A section of length one or less is skipped.
        if (str != null && str.length() > 1) {
            index = str.indexOf(token);
            if (index >= 0) {
                ccLS.replace(index, token.length(), rePlace);
            }
        }
        str = ccCS.getText(0, ccCS.getLength(0));
        if (str != null && str.length() > 1) {
            index = str.indexOf(token);
            if (index >= 0) {
                ccCS.replace(index, token.length(), rePlace);
            }
        }
        str = ccRS.getText(0, ccRS.getLength(0));
        if (str != null && str.length() > 1) {
            index = str.indexOf(token);
            if (index >= 0) {
                ccRS.replace(index, token.length(), rePlace);
            }
        }
    }
}
