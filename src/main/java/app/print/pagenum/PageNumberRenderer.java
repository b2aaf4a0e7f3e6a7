/*
 * Turns a sheet's print settings into page-break positions and draws translucent "第 N 页" labels at
 * the centre of each printed page in print-preview mode. Row and column break arrays always start
 * with the first print row (or column) and end with the last. Between those ends they merge the
 * manual breaks with the sheet's extra-break list. updatePageBreaks stores these arrays on the
 * sheet, and drawPageNumbers reads them back, so labels appear only after the arrays have been
 * set. Pages past the last content can be left unlabelled or uncounted when no header text is set
 * and print mode is not 1; findSplitPageIndex applies that rule and keeps its result in the
 * class-wide pageIndex.
 */
package app.print.pagenum;

import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor2.SheetView;
import app.editor2.SheetLayout;
import app.table.layout.RangeUtil;
import app.render.cell.CellPainter;
import app.comment.CellExtension;

import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import emo.doors.DocumentUnits;
import app.ui.DocumentInfo;
import emo.commonkit.font.FontMapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 打印模式下分页线的获取与页码的绘制
 */
public class PageNumberRenderer {

    /**
     * Last result of findSplitPageIndex; each call overwrites it, and the value is shared by every
     * sheet.
     */
    private static int pageIndex;

    /**
     * Grey with alpha 160 of 255, so the label stays translucent over cell content.
     */
    static Color labelColor = new Color(150, 150, 150, 160);

    /**
     * The base size is multiplied by a page extent divided by one of the two reference values. For
     * example, a page 1867 high gives a ratio of 2.0 and a size of 120.
     */
    static int unitSize = 60; // 基准字体大小
    /**
     * Cap on that ratio, so a label is never larger than 2 × 60 = 120.
     */
    private static float maxScale = 2.0f;
    private static float largeRef = 933.5f; // 高度参考值
    private static float smallRef = 551.8f; // 宽度参考值

    /**
     * 绘制虚拟的页码
     *
     * @param g         画布的画笔
     */
    public static void drawPageNumbers(
            SheetView sheetView,
            Graphics g,
            int fr,
            int fc,
            int lr,
            int lc,
            int rel) {

        // drawPageGrid changes the colour and clip, so both are saved here and restored after
        // drawing.
        Color c_color = g.getColor();
        Shape clip = g.getClip();

        Sheet sheet = sheetView.getSheet();
        // The visible range is repacked as {first row, last row, first column, last column}, which
        // is not the parameter order.
        drawPageGrid(sheetView, g, sheet.getColumnPageBreaks(), sheet.getRowPageBreaks(),
                new int[]{fr, lr, fc, lc}, rel);

        g.setColor(c_color);
        g.setClip(clip);
    }

    /**
     * 计算行列分页线（包含首尾行列），并保存到表中
     */
    public static void updatePageBreaks(Sheet sheet) {
        // The stored arrays are what drawPageNumbers later fetches through getColumnPageBreaks and
        // getRowPageBreaks.
        sheet.setColumnPageBreaks(collectColumnBreaks(sheet));
        sheet.setRowPageBreaks(collectRowBreaks(sheet));
    }

    /**
     * 按页面设置计算自动分页线: the automatic breaks, kept as the sheet's extra breaks, where the
     * rows (columns) of the print range at the page setup's zoom overflow its printable height
     * (width), counted anew after each manual break, as CellPrintLayout cuts the pages by size.
     */
    public static void updateAutoBreaks(Sheet sheet) {
        // Zoom is a percentage, so 75 becomes a scale of 0.75. Rows are measured against the
        // printable height and columns against the printable width.
        emo.file.print.PageSetup setup = sheet.getPageSetup();
        sheet.setRowPages(autoBreaks(sheet, true, setup.getPrintableHeight(), setup.getZoom() / 100F));
        sheet.setColumnPages(autoBreaks(sheet, false, setup.getPrintableWidth(), setup.getZoom() / 100F));
    }

    /**
     * Returns the indices where a new page must begin. Sizes are scaled and summed until the next
     * row or column would overflow the page. For example, with page 100, scale 1 and rows 40 high,
     * rows 0 and 1 fill 80, row 2 would reach 120, so 2 becomes a break and the count restarts at
     * 40.
     */
    private static Vector autoBreaks(Sheet sheet, boolean rows, int page, float scale) {
        int first = rows ? sheet.getPrintFirstRow() : sheet.getPrintFirstColumn();
        int end = rows ? sheet.getPrintLastRow() : sheet.getPrintLastColumn();
        Vector manual = rows ? sheet.getRowBreaks() : sheet.getColumnBreaks();
        Vector breaks = new Vector();
        float filled = 0;
        // A negative print start is treated as 0, and end itself is not visited.
        for (int i = Math.max(first, 0); i < end; i++) {
            boolean hidden = rows ? sheet.isRowHidden(i) : sheet.isColumnHidden(i);
            // a row or column larger than the page fills a page of its own
            float size = hidden ? 0 : Math.min(page, (rows ? sheet.getRowHeight(i) : sheet.getColumnWidth(i)) * scale);
            // A manual break already starts a page, so the count restarts there without adding a
            // duplicate to the result.
            if (manual.contains(Integer.valueOf(i))) {
                filled = 0;
            } else if (filled + size > page && i > first) {
                breaks.add(Integer.valueOf(i));
                filled = 0;
            }
            // Each row or column adds its size to the new page, or to the current one.
            filled += size;
        }
        return breaks;
    }

    /**
     * 根据页的高度来确定页码字体大小
     */
    private static int scaleByLargeRef(int refHeight) {
        // Font size from a page height. For example, 1400 / 933.5 ≈ 1.50 gives 89.
        float ratio = (float) (refHeight) / (float) largeRef;
        // Pages shorter than the reference take a third of their height, at most 60. For example,
        // height 120 gives 40.
        if (ratio < 1.0f)
            return Math.min(refHeight / 3, unitSize);
        if (ratio > maxScale)
            ratio = maxScale;

        return (int) (ratio * unitSize);
    }

    /**
     * 根据页的宽度来确定页码字体大小
     */
    private static int scaleBySmallRef(int refWidth) {
        // Font size from a page width, with no lower branch. For example, width 275.9 gives a
        // ratio of 0.5 and size 30, and width 0 gives 0.
        float ratio = (float) (refWidth) / (float) smallRef;
        if (ratio > maxScale)
            ratio = maxScale;

        return (int) (ratio * unitSize);
    }

    /**
     * 在每个分页区域的中心绘制页码
     *
     * @param clip      限定区域 {首行, 尾行, 首列, 尾列}
     */
    private static void drawPageGrid(SheetView sheetView, Graphics g,
                                     int[] col_break, int[] row_break,
                                     int[] clip, int relate) {
        // Band i of a break array runs from break[i] to break[i + 1] - 1, so n breaks make n - 1
        // bands.
        int t = clip[0];
        int b = clip[1];
        int l = clip[2];
        int r = clip[3];
        // Nothing is drawn until updatePageBreaks has stored both arrays on the sheet.
        if (row_break == null || col_break == null) {
            return;
        }

        emo.file.print.PageSetup df = sheetView.getSheet().getPageSetup();
        // When isOverThenDown() is false, pages are numbered across each row band before moving
        // down; otherwise they run down each column band first.
        boolean vertical = !df.isOverThenDown();
        int rc = row_break.length;
        int cc = col_break.length;
        String head_left_str = df.getHeaderLeft();
        String head_right_str = df.getHeaderRight();
        String head_middle_str = df.getHeaderCenter();

        Sheet sheet = sheetView.getSheet();
        StyleTable styleTable = sheet.getWorkbook().getStyleTable();
        CellExtension cellExt = (CellExtension) sheet.getExtension();
        int[] offsets = new int[]{sheet.getLastRow(), sheet.getLastColumn()};

        /*没有页眉页脚时，最后一排页需要根据实际内容来决定是否绘制页码*/
        boolean isBottom = true;
        // Any non-empty header part, or print mode 1, turns off the content check, so every page
        // in the last band is labelled.
        if (head_left_str != null && head_left_str.length() != 0 ||
                head_right_str != null && head_right_str.length() != 0 ||
                head_middle_str != null && head_middle_str.length() != 0 ||
                df.getPrintMode() == 1) {
            isBottom = false;
        }

        int[] y = new int[2];
        Rectangle rc_ = new Rectangle(0, 0, 0, 0);
        // Row bands are the outer loop here, so the last row band is visited last.
        if (vertical) {
            for (int i = 0; i < rc - 1; i++) {
                // Skips row bands lying wholly outside the visible rows t..b.
                if (row_break[i] > b || row_break[i + 1] < t) continue;
                int rHeight = sheetView.getRowsHeight(row_break[i], row_break[i + 1] - 1);
                for (int j = 0; j < cc - 1; j++) {
                    if (col_break[j + 1] < l || col_break[j] > r) continue;
                    int rWidth = sheetView.getColumnsWidth(col_break[j], col_break[j + 1] - 1);

                    /* 绘制当前页号 */
                    int scale = Math.min(scaleBySmallRef(rWidth), scaleByLargeRef(rHeight));

                    // The reset fields are replaced at once by the bounds of the band's top-left
                    // cell, and the label is centred from that corner by half the band's width and
                    // height.
                    rc_.x = 0;
                    rc_.y = 0;
                    rc_.height = 0;
                    rc_.width = 0;
                    rc_ = sheetView.getCellBounds(relate, row_break[i], col_break[j], false);

                    // Row-major number. For example, with 3 column bands, row band 1 and column
                    // band 2 give 1 × 3 + 2 + 1 = 6.
                    int pIndex = i * (cc - 1) + j + 1;
                    // On the last row band, my becomes one past the furthest column that any row
                    // in the band reaches, counting both its extent and text overflowing from its
                    // last cell.
                    if (isBottom && i == rc - 2) {
                        int my = 0, tempY = 0;
                        for (int m = row_break[i]; m <= row_break[i + 1] - 1; m++) {
                            tempY = Math.max(RangeUtil.getRowExtent(sheet, m), my);
                            y[0] = sheet.getLastColumn(m);
                            // getTextEndColumn minus 1 is the last column the text spills into. An
                            // empty row, with a negative last column, keeps its value.
                            y[1] = y[0] >= 0 ? (short) (int) SheetLayout.getTextEndColumn(sheet, styleTable,
                                    sheet.getCell(m, y[0]), null, (int) y[0], m, false, null) - 1 : y[0];
                            tempY = Math.max(y[1] + 1, tempY);
                            my = tempY;
                        }

                        // Once a page starts past that content, and the sheet's last row or last
                        // column lies before the page, the method returns. That also leaves every
                        // later page of this last band unlabelled.
                        if ((my - 1 < col_break[j]) && (offsets[0] < row_break[i] || offsets[1] < col_break[j])) {
                            return;
                        }
                        drawPageLabel(g, pIndex, scale, rc_.x + rWidth / 2, rc_.y + rHeight / 2, sheetView);
                    } else
                        drawPageLabel(g, pIndex, scale, rc_.x + rWidth / 2, rc_.y + rHeight / 2, sheetView);
                }
            }
        } else {
            // Column bands are the outer loop here, so the last column band is drawn last.
            for (int j = 0; j < cc - 1; j++) {
                if (col_break[j + 1] < l || col_break[j] > r) continue;
                int rWidth = sheetView.getColumnsWidth(col_break[j], col_break[j + 1] - 1);
                for (int i = 0; i < rc - 1; i++) {
                    if (row_break[i] > b || row_break[i + 1] < t) continue;
                    int rHeight = sheetView.getRowsHeight(row_break[i], row_break[i + 1] - 1);

                    /* 绘制当前页号 */
                    int scale = Math.min(scaleBySmallRef(rWidth), scaleByLargeRef(rHeight));
                    rc_.x = 0;
                    rc_.y = 0;
                    rc_.height = 0;
                    rc_.width = 0;
                    rc_ = sheetView.getCellBounds(relate, row_break[i], col_break[j], false);

                    // Column-major number. For example, with 4 row bands, column band 1 and row
                    // band 2 give 1 × 4 + 2 + 1 = 7.
                    int pIndex = j * (rc - 1) + i + 1;
                    // On the last column band, mx becomes one past the furthest row whose content
                    // reaches this band.
                    if (isBottom && j == cc - 2) {
                        int mx = 0;
                        /*找到该列区域内内容最远的行*/
                        for (int m = col_break[j]; m <= col_break[j + 1] - 1; m++) {
                            mx = Math.max(RangeUtil.getColumnExtent(sheet, m), mx);
                        }

                        /*找到内容延伸到该列区域的最远行*/
                        for (int m = 0; m <= row_break[rc - 1] - 1; m++) {
                            // Each row up to the last break is checked for whether its extent or
                            // overflowing text reaches the band's first column.
                            int tempR = RangeUtil.getRowExtent(sheet, m) - 1;
                            int tempC = sheet.getLastColumn(m);
                            if (tempC >= 0) {
                                tempC = (short) (int) SheetLayout.getTextEndColumn(sheet, styleTable,
                                        sheet.getCell(m, tempC), null, (int) tempC, m, false, null) - 1;
                            }
                            int tempMax = Math.max(tempC, tempR);
                            if (tempMax >= col_break[j]) {
                                mx = Math.max(m + 1, mx);
                            }
                        }

                        // Once a page starts below that content, and the sheet's last column or
                        // last row lies before the page, the method returns and the rest of this
                        // band stays unlabelled.
                        if (mx - 1 < row_break[i] && (offsets[1] < col_break[j] || offsets[0] < row_break[i])) {
                            return;
                        }
                        drawPageLabel(g, pIndex, scale, rc_.x + rWidth / 2, rc_.y + rHeight / 2, sheetView);
                    } else
                        drawPageLabel(g, pIndex, scale, rc_.x + rWidth / 2, rc_.y + rHeight / 2, sheetView);


                }
            }
        }

    }

    /**
     * Draws "第 index 页" in the label colour, centred horizontally on cx and vertically on cy.
     */
    private static void drawPageLabel(Graphics g, int index, int scale, int cx, int cy, SheetView sheetView) {
        g.setColor(labelColor);

        // Style 0 with size scale, so the label font follows the page-size computation above.
        Font f_ = SheetUtil.getFont(DocumentUnits.DEFAULT_FONT_NAME,
                0, scale);

        g.setFont(f_);
        char[] i_ = ("第 ".concat(Integer.toString(index))).concat(" 页")
                .toCharArray();
        // The characters are normalized in place before measuring, so the measured width matches
        // the drawn string.
        FontMapper.normalizeChars(i_, 0, i_.length, 0);
        String label = new String(i_);
        FontMetrics fs = SheetUtil.getFontMetrics(f_);
        int w = fs.stringWidth(label);
        // Right-to-left views mirror the centre across the view width.
        if (sheetView.isRightToLeft())
            cx = sheetView.getWidth() + 1 - cx;
        // Subtracting half the font height and adding the ascent puts the text's vertical middle
        // at cy.
        g.drawString(label,
                cx - w / 2, cy - fs.getHeight() / 2 + fs.getAscent());
    }

    /**
     * Merges manual row breaks with the extra row breaks into one ascending array from the first
     * print row tr to the last br. The merge assumes both lists are ascending. For example, tr 0,
     * br 50, manual [20] and extra [10, 30, 40] give [0, 10, 20, 30, 40, 50].
     */
    private static int[] collectRowBreaks(Sheet sheet) {
        emo.file.print.PageSetup docInfo = sheet.getPageSetup();
        int tr = sheet.getPrintFirstRow();
        int br = sheet.getPrintLastRow();

        Vector sYBreak = sheet.getRowBreakList();
        // Fit to a set number of pages tall drops the manual row breaks, leaving only the extra
        // ones.
        if (docInfo.isFitToPage() && docInfo.getFitPagesTall() != -1) {
            sYBreak = new Vector();
        }
        Vector sExtraYBreak = sheet.getExtraRowBreakList();
        int sYBreakSize = 0;
        int sExtraYBreakSize = 0;

        if (sYBreak != null) sYBreakSize = sYBreak.size();
        if (sExtraYBreak != null) sExtraYBreakSize = sExtraYBreak.size();

        // m walks the extra breaks and is never rewound; pv holds the previous manual value so
        // that repeats are skipped.
        int m = 0, pv = -1;
        ArrayList<Integer> yArray = new ArrayList<Integer>(
                sYBreakSize + sExtraYBreakSize);
        {
            // tr is always the first entry, so extra breaks at or before it are passed over first.
            yArray.add(tr);//起始行作为第一条分页线
            while (m < sExtraYBreakSize
                    && ((Integer) sExtraYBreak.get(m)).intValue() <= tr) {
                m++;
            }

            // The extra pass a == size stands for br as a closing break.
            for (int a = 0; a <= sYBreakSize; a++) {
                Integer obj = null;
                int v = -1;
                if (a == sYBreakSize) {
                    v = br;
                } else {
                    obj = (Integer) sYBreak.get(a);
                    v = obj.intValue();
                }

                if (v == pv)
                    continue;

                pv = v;
                // Manual breaks at or before tr would be dropped here, since tr is already first.
                if (v <= tr)
                    continue;

                // A break at or past br is clamped to br, and setting a past the last index ends
                // the loop after this pass. Extra breaks beyond br are never added.
                if (v >= br) {
                    v = br;
                    a = sYBreakSize + 1;
                    obj = ColorUtil.toInteger(br);
                }

                // Extra breaks below the current manual break are inserted before it; the rest
                // wait for later passes.
                for (; m < sExtraYBreakSize; m++) {
                    Integer obj2 = (Integer) sExtraYBreak.get(m);
                    int v2 = obj2.intValue();
                    if (v2 >= v)
                        break;

                    yArray.add(obj2);
                }
                yArray.add(obj);
            }
        }
        yArray.trimToSize();

        int s = yArray.size();
        int[] y = new int[s];
        for (int i = 0; i < s; i++) {
            y[i] = yArray.get(i).intValue();
        }
        return y;
    }

    /**
     * The number of pages the sheet prints on: the pages down times the pages across.
     */
    public static int countPages(Sheet sheet) {
        // For example, rows [0, 20, 50] and columns [0, 10] give 2 × 1 = 2 pages. The max(0, …)
        // guards keep an empty array from producing a negative count.
        int[] rows = getRowBreaks(sheet);
        int[] cols = getColumnBreaks(sheet);
        return Math.max(0, rows.length - 1) * Math.max(0, cols.length - 1);
    }

    /**
     * 获取行分页位置（包含首尾行）
     *
     * @param sheet
     * @return
     */
    public static int[] getRowBreaks(Sheet sheet) {
        // Builds the row-break array, including tr and br, from the manual and extra breaks. Its
        // bounds rules differ from collectRowBreaks.
        emo.file.print.PageSetup docInfo = sheet.getPageSetup();
        int tr = sheet.getPrintFirstRow();
        int br = sheet.getPrintLastRow();
        Vector sYBreaks = sheet.getRowBreakList();
        Vector sExtraRBreaks = sheet.getExtraRowBreakList();
        int sYBreakSize = 0, sEYBreakSize = 0;

        // Fit to a set number of pages tall drops the manual row breaks.
        if (docInfo.isFitToPage() && docInfo.getFitPagesTall() != -1) {
            sYBreaks = new Vector();
        }
        if (sYBreaks != null) sYBreakSize = sYBreaks.size();
        if (sExtraRBreaks != null) sEYBreakSize = sExtraRBreaks.size();

        int yints[] = new int[sYBreakSize + sEYBreakSize + 2],
                m = 0, k = 0, v = -1, pv = -1;

        // With no breaks of either kind the result is just [tr, br].
        if (sYBreakSize + sEYBreakSize == 0) {
            yints[0] = tr;
            yints[1] = br;
            return yints;
        }

        // The manual breaks are framed by tr and br so that one merge loop handles both ends.
        Vector yBreaks = new Vector(sYBreakSize + 2); //另加首尾两行
        yBreaks.add(ColorUtil.toInteger(tr));
        for (int a = 0; a < sYBreakSize; a++) //复制所有行分页符
            yBreaks.add(sYBreaks.get(a));

        yBreaks.add(ColorUtil.toInteger(br));
        sYBreakSize += 2; //因为已经加入了首行tr与尾行br

        // Clipping to tr..br happens when a print area or titles are set, or when tr is not -1.
        if ((sheet.isPrintAreaSet() | sheet.isPrintTitleSet()) | tr != -1) {
            ArrayList<Integer> yArray = new ArrayList<Integer>(sYBreakSize
                    + sEYBreakSize);
            for (int a = 0; a < sYBreakSize; a++, pv = v) {
                Integer obj = (Integer) yBreaks.get(a);
                v = obj.intValue();
                // Repeats of the previous value are skipped.
                if (v == pv)
                    continue;
                // Values below tr are dropped, but tr itself is kept, so it starts the result.
                if (v >= tr) {
                    if (v >= br) {
                        v = br;
                        a = sYBreakSize;
                        // Reaching br sets a to the size, which ends the loop, and takes the last
                        // framed entry, which is br.
                        obj = (Integer) yBreaks.get(a - 1);
                    }

                    // k records how many extra breaks have been consumed, so each pass resumes
                    // there.
                    m = k;
                    while (m < sEYBreakSize) {
                        Integer obj2 = (Integer) sExtraRBreaks.get(m);
                        int v2 = obj2.intValue();
                        // Only extra breaks strictly between tr and the current value are
                        // inserted.
                        if (v2 >= v || v2 <= tr)
                            break;

                        yArray.add(obj2);
                        k = ++m;
                    }
                    yArray.add(obj);
                }
            }

            yArray.trimToSize();
            int s = yArray.size();
            int[] y = new int[s];
            for (int a = 0; a < s; a++) {
                y[a] = ((Integer) yArray.get(a)).intValue();
            }
            return y;
        } else {
            int[] y = new int[sYBreakSize + sEYBreakSize];
            int n = 0;

            for (int a = 0; a < sYBreakSize; a++, pv = v) {
                v = ((Integer) yBreaks.get(a)).intValue();
                if (v == pv)
                    continue;

                m = k;
                while (m < sEYBreakSize) {
                    int v2 = ((Integer) sExtraRBreaks.get(m))
                            .intValue();
                    if (v2 >= v)
                        break;

                    y[n++] = v2;
                    k = ++m;
                }

                y[n++] = v;
            }

            for (int a = k; a < sEYBreakSize; a++) {
                int v2 = ((Integer) sExtraRBreaks.get(a)).intValue();
                y[n++] = v2;
            }

            return y;
        }
    }

    /**
     * Column counterpart of collectRowBreaks, running from the first print column lc to the last
     * rc.
     */
    private static int[] collectColumnBreaks(Sheet sheet) {
        emo.file.print.PageSetup docInfo = sheet.getPageSetup();
        Vector sXBreak = sheet.getColumnBreakList();
        // Fit to a set number of pages wide drops the manual column breaks.
        if (docInfo.isFitToPage() && docInfo.getFitPagesWide() != -1) {
            sXBreak = new Vector();
        }

        Vector sExtraXBreak = sheet.getExtraColumnBreakList();
        int sXBreakSize = 0;
        int sExtraXBreakSize = 0;

        if (sXBreak != null) sXBreakSize = sXBreak.size();
        if (sExtraXBreak != null) sExtraXBreakSize = sExtraXBreak.size();

        int lc = sheet.getPrintFirstColumn();
        int rc = sheet.getPrintLastColumn();

        int m = 0;
        ArrayList<Integer> xArray = new ArrayList<Integer>(
                sXBreakSize + sExtraXBreakSize);
        {
            // lc always leads, and extra breaks at or before it are skipped.
            xArray.add(lc);
            while (m < sExtraXBreakSize
                    && ((Integer) sExtraXBreak.get(m)).intValue() <= lc) {
                m++;
            }
            for (int a = 0, p = -1; a <= sXBreakSize; a++) {
                int v = -1;
                Integer obj = null;
                if (a == sXBreakSize) {
                    v = rc;
                } else {
                    obj = (Integer) sXBreak.get(a);
                    v = obj.intValue();
                }

                if (v == p)
                    continue;

                p = v;

                if (v <= lc)
                    continue;

                // Clamping to rc and setting a past the end makes rc the final entry and ends the
                // merge.
                if (v >= rc) {
                    v = rc;
                    a = sXBreakSize + 1;
                    obj = ColorUtil.toInteger(rc);
                }

                // Extra breaks below the current value are inserted ahead of it.
                for (; m < sExtraXBreakSize; m++) {
                    Integer obj2 = (Integer) sExtraXBreak.get(m);
                    int v2 = obj2.intValue();
                    if (v2 >= v)
                        break;

                    xArray.add(obj2);
                }
                xArray.add(obj);
            }
        }

        xArray.trimToSize();
        int s = xArray.size();
        int[] x = new int[s];
        for (int i = 0; i < s; i++) {
            x[i] = ((Integer) xArray.get(i)).intValue();
        }
        return x;
    }

    /**
     * 获取列分页位置（包含首尾列）
     *
     * @param sheet
     * @return
     */
    public static int[] getColumnBreaks(Sheet sheet) {
        // Column counterpart of getRowBreaks, with the same clipped and unclipped branches.
        emo.file.print.PageSetup docInfo = sheet.getPageSetup();
        Vector sXBreak = sheet.getColumnBreakList();
        Vector sExtraXBreak = sheet.getExtraColumnBreakList();
        int sXBreakSize = 0;
        int sExtraXBreakSize = 0;

        if (docInfo.isFitToPage() && docInfo.getFitPagesWide() != -1) {
            sXBreak = new Vector();
        }
        if (sXBreak != null) sXBreakSize = sXBreak.size();
        if (sExtraXBreak != null) sExtraXBreakSize = sExtraXBreak.size();

        // With no breaks at all, only xints[0] and xints[1] (lc and rc) are used.
        int xints[] = new int[sXBreakSize + sExtraXBreakSize + 2], m = 0, k = 0, v = -1, pv = -1;
        int lc = sheet.getPrintFirstColumn();
        int rc = sheet.getPrintLastColumn();

        if (sXBreakSize + sExtraXBreakSize == 0) {
            xints[0] = lc;
            xints[1] = rc;
            return xints;
        }

        Vector xBreaks = new Vector(sXBreakSize + 2); //另加首尾两列
        xBreaks.add(ColorUtil.toInteger(lc));
        for (int a = 0; a < sXBreakSize; a++) //复制所有列分页符
            xBreaks.add(sXBreak.get(a));

        xBreaks.add(ColorUtil.toInteger(rc));
        sXBreakSize += 2; //因为已经加入了首列lc与尾列rc

        // Clipping to lc..rc applies when a print area or titles are set, or when lc is not -1.
        if ((sheet.isPrintAreaSet() | sheet.isPrintTitleSet()) | lc != -1) {
            ArrayList xArray = new ArrayList(sXBreakSize + sExtraXBreakSize);

            for (int a = 0; a < sXBreakSize; a++, pv = v) {
                Integer obj = (Integer) xBreaks.get(a);
                v = obj.intValue();
                if (v == pv) continue;

                if (v >= lc) {
                    if (v >= rc) {
                        v = rc;
                        a = sXBreakSize;
                        obj = (Integer) xBreaks.get(a - 1);
                    }

                    m = k;
                    while (m < sExtraXBreakSize) {
                        Integer obj2 = (Integer) sExtraXBreak.get(m);
                        int v2 = obj2.intValue();
                        // Only extra breaks strictly between lc and the current value are kept.
                        if (v2 >= v || v2 <= lc) break;

                        xArray.add(obj2);
                        k = ++m;
                    }

                    xArray.add(obj);
                }
            }
            xArray.trimToSize();
            int s = xArray.size();
            int x[] = new int[s];
            for (int a = 0; a < s; a++) {
                x[a] = ((Integer) xArray.get(a)).intValue();
            }
            return x;
        } else {
            // Unclipped branch: all values in order, with any remaining extra breaks after rc.
            int x[] = new int[sXBreakSize + sExtraXBreakSize];
            int n = 0;
            for (int a = 0; a < sXBreakSize; a++, pv = v) {
                v = ((Integer) xBreaks.get(a)).intValue();
                if (v == pv) continue;

                m = k;
                while (m < sExtraXBreakSize) {
                    int v2 = ((Integer) sExtraXBreak.get(m)).intValue();
                    if (v2 >= v) break;

                    x[n++] = v2;
                    k = ++m;
                }

                x[n++] = v;
            }

            for (int a = k; a < sExtraXBreakSize; a++) {
                int v2 = ((Integer) sExtraXBreak.get(a)).intValue();
                x[n++] = v2;
            }

            return x;
        }
    }

    /**
     * Returns the number of the last page to print. That is the total page count unless the
     * content check below finds an earlier last page with content.
     */
    public static int findSplitPageIndex(Sheet sheet) {
        int y[] = getRowBreaks(sheet);
        int x[] = getColumnBreaks(sheet);

        int rc = y.length;
        int cc = x.length;
        // An empty break array gives 0 pages.
        if (rc == 0 || cc == 0) return 0;

        // The total pages start as the default result.
        pageIndex = (rc - 1) * (cc - 1);
        emo.file.print.PageSetup docInfo = sheet.getPageSetup();
        String head_left_str = docInfo.getHeaderLeft();
        String head_right_str = docInfo.getHeaderRight();
        String head_middle_str = docInfo.getHeaderCenter();
        StyleTable styleTable = sheet.getWorkbook().getStyleTable();
        int[] y_ = new int[2];

        /*没有页眉页脚时，最后一页需要根据实际内容来确定*/
        if ((head_left_str == null ||
                head_left_str.length() == 0) &&
                (head_right_str == null ||
                        head_right_str.length() == 0) &&
                (head_middle_str == null ||
                        head_middle_str.length() == 0) &&
                docInfo.getPrintMode() != 1) {
            // Mirrors drawPageGrid: this flag picks row-major numbering, and the last band of that
            // order is examined.
            boolean vertical = !sheet.getPageSetup().isOverThenDown();

            // Passed to getTextEndColumn in place of the null that drawPageGrid uses.
            CellPainter cellRenderer = new CellPainter();

            if (vertical) {
                // rc - 2 is the index of the last row band.
                int row = rc - 2;
                int rowHeight = 0;
                for (int i = y[row]; i <= y[row + 1] - 1; i++) {
                    y_[0] = sheet.getLastColumn(i);
                    if (y_[0] != -1) {
                        y_[1] = (short) (int) SheetLayout.getTextEndColumn(sheet, styleTable,
                                sheet.getCell(i, y_[0]), null, (int) y_[0], i, false, cellRenderer) - 1;
                        // Despite its name, rowHeight becomes one past the furthest column reached
                        // by any row of the last row band.
                        rowHeight = Math.max(Math.max(y_[1], y_[0]) + 1,
                                Math.max(RangeUtil.getRowExtent(sheet, i), rowHeight));
                    }
                }
                // Column bands are scanned from the right. The first whose start column is reached
                // by content, or that lies at or before the sheet's last row and column, gives the
                // page number.
                for (int m = cc - 2; m >= 0; m--) {
                    int[] offsets = new int[]{sheet.getLastRow(), sheet.getLastColumn()};
                    // For example, with 3 column bands, content reaching only band 1 of row band 2
                    // gives 2 × 3 + 1 + 1 = 8.
                    if ((rowHeight - 1 >= x[m]) || (offsets[0] >= y[row] && offsets[1] >= x[m])) {
                        pageIndex = row * (cc - 1) + m + 1;
                        break;
                    }
                }

            } else {
                // cc - 2 is the index of the last column band.
                int column = cc - 2;
                int columnWidth = 0;
                /*找到该列区域内内容最远的行*/
                for (int i = x[column]; i <= x[column + 1] - 1; i++) {
                    columnWidth = Math.max(RangeUtil.getColumnExtent(sheet, i), columnWidth);
                }

                /*找到内容延伸到该列区域的最远行*/
                for (int i = 0; i <= y[rc - 1] - 1; i++) {
                    // Despite its name, columnWidth collects one past the furthest row whose
                    // content reaches this band.
                    int r = RangeUtil.getRowExtent(sheet, i) - 1;
                    y_[0] = sheet.getLastColumn(i);
                    y_[1] = y_[0] >= 0 ? (short) (int) SheetLayout.getTextEndColumn(sheet, styleTable,
                            sheet.getCell(i, y_[0]), null, (int) y_[0], i, false, cellRenderer) - 1 : y_[0];
                    int max = Math.max(y_[1], r);
                    if (max >= x[column]) {
                        columnWidth = Math.max(i + 1, columnWidth);
                    }
                }

                // Row bands are scanned from the bottom, and the first one reached by content sets
                // the column-major page number.
                for (int m = rc - 2; m >= 0; m--) {
                    int[] offsets = new int[]{sheet.getLastRow(), sheet.getLastColumn()};
                    if ((columnWidth - 1) >= y[m] || (offsets[1] >= x[column] && offsets[0] >= y[m])) {
                        pageIndex = column * (rc - 1) + m + 1;
                        break;
                    }
                }
            }
        }

        // If no band met the condition, the result stays at the total page count.
        return pageIndex;
    }
}
