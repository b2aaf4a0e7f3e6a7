package app.table.render;

import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.render.cell.CellPainter;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import emo.doors.AppDocument;
import emo.doors.DocumentUnits;
import emo.doors.DoorsObject;
import app.system.AppSystem;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

public class CellRenderer
{
    private static ArrayList painters = new ArrayList();
    private static CellPainter cachedPainter;

    private static int cellWidth(LinkValue cellConfig) {
        return cellConfig == null ? 0 : cellConfig.J();
    }

    private static int cellHeight(LinkValue cellConfig) {
        return cellConfig == null ? -1 : cellConfig.K();
    }

    public static void attachTo(AppSystem appSystem, Container container) {
        acquirePainter(appSystem).a3(container);
    }

    public static int rowsHeightWithin(LinkValue cellConfig, int startRow, int maxHeight) {
        if (maxHeight >= cellHeight(cellConfig)) {
            return maxHeight;
        }
        int rowStart = cellConfig.c();
        int rowEnd = cellConfig.d();
        if (startRow > rowEnd || startRow < rowStart) {
            return maxHeight;
        }
        int totalHeight = 0;
        Sheet sheet = cellConfig.k();
        float scale = cellConfig.B();
        int currentHeight = 0;
        int row = startRow;
        while (row <= rowEnd) {
            currentHeight = (int) (scale * sheet.getRowHeight(row));
            totalHeight += currentHeight;
            if (totalHeight >= maxHeight) {
                return totalHeight;
            }
            row += 1;
        }
        return maxHeight;
    }

    public static LinkValue clipToHeight(LinkValue cellConfig, int startRow, int maxHeight, boolean keepFirstRow)
    {
        if (cellConfig == null) {
            return null;
        }

        if (maxHeight >= cellHeight(cellConfig)) {
            return cellConfig;
        }

        int rowStart = cellConfig.c();
        int rowEnd = cellConfig.d();
        if (startRow > rowEnd || startRow < rowStart) {
            return cellConfig;
        }

        Sheet sheet = cellConfig.k();
        float scale = cellConfig.B();

        int heightSum = 0;
        int clippedHeight = 0;

        int row = startRow;
        while (row <= rowEnd) {
            clippedHeight = (int) (scale * sheet.getRowHeight(row));
            heightSum += clippedHeight;
            if (heightSum > maxHeight) {
                if (!keepFirstRow || row != startRow) {
                    row -= 1;
                }
                break;
            }
            if (heightSum == maxHeight) {
                break;
            }
            row += 1;
        }

        LinkValue clipped = (LinkValue) ((DoorsObject) cellConfig).clone();
        if (startRow > row) {
            clipped.g(startRow);
            clipped.h(row);
            return null;
        }

        if (row > rowEnd) {
            row = rowEnd;
        }

        clipped.g(startRow);
        clipped.h(row);
        return clipped;
    }

    public static LinkValue clipRows(LinkValue cellConfig, int startRow, int endRow)
    {
        if (cellConfig == null) {
            return null;
        }

        int rowStart = cellConfig.c();
        int rowEnd = cellConfig.d();

        if (startRow > rowEnd) {
            return null;
        }

        if (endRow < rowStart) {
            return null;
        }

        if (startRow < rowStart) {
            startRow = rowStart;
        }

        if (endRow > rowEnd) {
            endRow = rowEnd;
        }

        LinkValue clipped = (LinkValue) ((DoorsObject) cellConfig).clone();
        if (startRow > endRow) {
            return null;
        }

        clipped.g(startRow);
        clipped.h(endRow);
        return clipped;
    }

    public static void resetStyle(LinkValue cellConfig)
    {
        cellConfig.G(0);
        cellConfig.w(false);
        cellConfig.y(1.0F);
        cellConfig.A(1.0F);
        cellConfig.C(1.0F);
    }

    public static LinkValue mergeStyle(AppSystem appSystem, LinkValue tableCell, LinkValue rowCell)
    {
        if (tableCell == null) {
            return rowCell;
        }

        if (rowCell == null) {
            return tableCell;
        }

        LinkValue result = (LinkValue) ((DoorsObject) rowCell).clone();
        result.w(false);

        if (tableCell.v()) {
            if (rowCell.v()) {
                result.A(rowCell.x() * tableCell.x());
                result.C(rowCell.x() * tableCell.x());
            } else {
                result.A(rowCell.z() * tableCell.x());
                result.C(rowCell.B() * tableCell.x());
            }
        } else if (rowCell.v()) {
            result.A(rowCell.x() * tableCell.z());
            result.C(rowCell.x() * tableCell.B());
        } else {
            result.A(rowCell.z() * tableCell.z());
            result.C(rowCell.B() * tableCell.B());
        }

        int rotationSum = rowCell.F() + tableCell.F();
        if (rotationSum >= 4) {
            rotationSum -= 4;
        }

        result.G(rotationSum);
        result.L(appSystem, tableCell.m());
        return result;
    }

    public static void setPaintFlagD(AppSystem appSystem, boolean flag)
    {
        acquirePainter(appSystem).D(flag);
    }

    public static void setPaintFlagB(AppSystem appSystem, boolean flag)
    {
        acquirePainter(appSystem).B(flag);
    }

    public static void setPaintFlagE(AppSystem appSystem, boolean flag)
    {
        acquirePainter(appSystem).E(flag);
    }

    public static boolean isPaintFlagE(AppSystem appSystem)
    {
        return acquirePainter(appSystem).isE();
    }

    public static void setPaintFlagF(AppSystem appSystem, boolean flag)
    {
        acquirePainter(appSystem).F(flag);
    }

    public static boolean isPaintFlagZ(AppSystem appSystem)
    {
        return acquirePainter(appSystem).Z();
    }

    public static void setPaintFlagG(AppSystem appSystem, boolean flag)
    {
        acquirePainter(appSystem).G(flag);
    }

    /** Marks whether the painter of the application paints a page for printing. */
    public static void setPrinting(AppSystem appSystem, boolean printing)
    {
        acquirePainter(appSystem).a2(printing);
    }

    /** Attaches the painter of the application to the view it paints for. */
    public static void setView(AppSystem appSystem, java.awt.Container view)
    {
        acquirePainter(appSystem).a3(view);
    }

    public static void paintCell(IWorkbook workbook, Graphics g, Rectangle rect, LinkValue cellConfig, boolean borderMode)
    {
        paintCellScaled(workbook, g, rect, cellConfig, borderMode, 1.0F);
    }

    public static void paintCellScaled(IWorkbook workbook, Graphics g, Rectangle rect, LinkValue cellConfig, boolean borderMode, float scale)
    {
        paintCellInRect(
                workbook.getSystem(),
                workbook,
                g,
                rect,
                cellConfig,
                borderMode,
                scale,
                scale,
                cellConfig.Z() ? (cellConfig.k().isGridLine() ? SheetUtil.UNSET : 0) : 0);
    }

    public static void paintCellAt(
            AppSystem appSystem,
            IWorkbook workbook,
            Graphics g,
            int x,
            int y,
            int width,
            int height,
            LinkValue cellConfig,
            boolean borderMode,
            float scale)
    {
        paintCellCore(appSystem,
                workbook,
                g,
                x,
                y,
                width,
                height,
                cellConfig,
                borderMode,
                scale,
                scale,
                cellConfig.Z() ? (cellConfig.k().isGridLine() ? SheetUtil.UNSET : 0) : 0);
    }

    public static void paintCellInRect(
            AppSystem appSystem,
            IWorkbook workbook,
            Graphics g,
            Rectangle rect,
            LinkValue cellConfig,
            boolean borderMode,
            float scaleX,
            float scaleY,
            int style)
    {
        paintCellCore(
                appSystem,
                workbook,
                g,
                rect.x,
                rect.y,
                rect.width,
                rect.height,
                cellConfig,
                borderMode,
                scaleX,
                scaleY,
                style);
    }

    public static void paintCellCore(
            AppSystem appSystem,
            IWorkbook workbook,
            Graphics g,
            int x,
            int y,
            int width,
            int height,
            LinkValue cellConfig,
            boolean borderMode,
            float scaleX,
            float scaleY,
            int style)
    {
        AppDocument doc = appSystem.getDoorManager().getDocument(cellConfig.m());
        if (doc != null) {
            workbook = doc.getWorkbook();
        }

        Sheet sheet = cellConfig.k();
        if (workbook != null && sheet == null) {
            sheet = workbook.getActiveSheet();
        }

        if (workbook == null || sheet == null) {
            return;
        }

        if (cellConfig.av()) {
            Shape clipShape = g.getClip();
            Color color = g.getColor();

            char[][] text = cellConfig.aw();
            if (text == null) {
                return;
            }

            float scale = scaleX > scaleY ? scaleY : scaleX;
            g.setColor(Color.BLACK);

            Font font = workbook.getNoteStyle() != null ? workbook.getNoteStyle().font : DocumentUnits.defaultFont;

            FontMetrics fm = SheetUtil.getFontMetrics(SheetUtil.loadFont(
                    font.getName(),
                    font.getStyle(),
                    (int) (font.getSize() * scale)));

            Font boldFont = new Font(
                    font.getName(),
                    font.getStyle() | java.awt.Font.BOLD,
                    (int) (font.getSize() * scale));

            FontMetrics boldFm = SheetUtil.getFontMetrics(boldFont);

            int lineHeight = fm.getAscent() + fm.getDescent() + fm.getLeading();
            int textX =
                    (int) (cellConfig.r() * scale) +
                            java.lang.Math.max(boldFm.stringWidth("\u5907\u6ce8:"), boldFm.stringWidth("\u5355\u5143\u683c:"));
            int textY = (int) (cellConfig.t() * scale) + fm.getAscent();
            int lineStart = 1;

            for (int lineIndex = 0; lineIndex < text.length; lineIndex++) {
                String prefix = text[lineIndex][0] == '\u0001' ? "\u5355\u5143\u683c:" : text[lineIndex][0] == '\u0002' ? "\u5907\u6ce8:" : "";
                if (prefix.length() != 0) {
                    g.setFont(boldFont);
                    g.drawString(prefix, textX - boldFm.stringWidth(prefix), textY);
                }

                g.setFont(new Font(font.getName(), font.getStyle(), (int) (font.getSize() * scale)));

                lineStart = 1;
                int charIndex;
                for (charIndex = 1; charIndex < text[lineIndex].length; charIndex++) {
                    if (text[lineIndex][charIndex] == '\n') {
                        if (charIndex > lineStart) {
                            g.drawChars(text[lineIndex], lineStart, charIndex - lineStart, textX, textY);
                        }

                        textY += lineHeight;
                        lineStart = charIndex + 1;
                    }
                }

                if (charIndex > lineStart) {
                    g.drawChars(text[lineIndex], lineStart, charIndex - lineStart, textX, textY);
                }

                textY += lineHeight;
            }

            g.setColor(color);
            g.setClip(clipShape);
            return;
        }

        // Store color and clip
        Color color = g.getColor();
        Shape clipShape = g.getClip();

        LinkValue currentCell = cellConfig;

        // Get graphic transform
        AffineTransform oldTransform = ((Graphics2D) g).getTransform();

        // Acquire a painter for the appSystem
        CellPainter painter = acquirePainter(appSystem);

        painter.a2(true);

        double scaleXFactor;
        double scaleYFactor;
        int paintWidth;

        if (!borderMode) {
            scaleXFactor = 1.0;
            scaleYFactor = 1.0;

            if (!painter.H()) {
                scaleXFactor = oldTransform.getScaleX();
                scaleYFactor = oldTransform.getScaleY();

                if (scaleXFactor <= 0.0 || scaleYFactor <= 0.0) {
                    scaleYFactor = 1.0;
                    scaleXFactor = 1.0;
                }

                ((Graphics2D) g).scale(1.0 / scaleXFactor, 1.0 / scaleYFactor);

                double scaledX = x * scaleXFactor + 0.5;
                double scaledY = y * scaleYFactor + 0.5;
                double scaledWidth = width * scaleXFactor;
                double scaledHeight = height * scaleYFactor;

                x = (int) java.lang.Math.floor(scaledX);
                y = (int) java.lang.Math.floor(scaledY);
                width = (int) java.lang.Math.ceil(scaledX + scaledWidth) - x;
                height = (int) java.lang.Math.ceil(scaledY + scaledHeight) - y;
            }

            painter.A(x, y, width, height, workbook, sheet);
            painter.Y(scaleXFactor, scaleYFactor);
        } else if (!EmbedHelper.hasAnyFlag() || painter.C()) {
            paintWidth = cellWidth(currentCell);

            int baseHeight = cellHeight(currentCell);
            float widthScale = (float) width / paintWidth;
            float heightScale = (float) height / baseHeight;

            int adjustedWidth =
                    currentCell == null ? 0 : (int) currentCell.ax(widthScale);

            int adjustedHeight =
                    currentCell == null ? 0 : (int) currentCell.a0(heightScale);

            painter.A(x, y, adjustedWidth, adjustedHeight, workbook, sheet);

            painter.Y(
                    widthScale * adjustedWidth / width,
                    heightScale * adjustedHeight / height);
        } else {
            painter.A(x, y, width, height, workbook, sheet);
            painter.Y(scaleX, scaleY);
        }

        painter.I(sheet, cellConfig, style);

        // Paint the cell
        painter.paint(g);

        // Reset transform
        ((Graphics2D) g).setTransform(oldTransform);

        // Reset color and clip
        g.setColor(color);
        g.setClip(clipShape);
    }

    public static Image renderCellImage(AppSystem appSystem, LinkValue cellConfig)
    {
        AppDocument doc = appSystem.getDoorManager().getDocument(cellConfig.m());
        if (doc == null) {
            return null;
        }
        IWorkbook workbook = doc.getWorkbook();

        if (workbook == null) {
            return null;
        }

        Sheet sheet = workbook.getSheet(cellConfig.M());
        if (sheet == null) {
            return null;
        }

        int imageWidth = cellConfig.J();
        int imageHeight = cellConfig.K();

        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics imageGraphics = image.getGraphics();
        acquirePainter(appSystem).A(0.0F, 0.0F, imageWidth, imageHeight, workbook, sheet);
        acquirePainter(appSystem).I(sheet, cellConfig, 0);
        acquirePainter(appSystem).paint(imageGraphics);

        return image;
    }

    public static synchronized void releasePainters()
    {
        if (cachedPainter != null) {
            cachedPainter.dispose();
            cachedPainter = null;
        }

        if (painters != null && painters.size() > 0) {
            Iterator iter = painters.iterator();
            while (iter.hasNext()) {
                CellPainter painter =
                        (CellPainter) iter.next();
                painter.dispose();
            }

            painters.clear();
        }

        painters = null;
    }

    private static synchronized CellPainter acquirePainter(AppSystem appSystem)
    {
        if (painters != null && painters.size() > 0) {
            Iterator iter = painters.iterator();
            CellPainter painter;
            Thread currentThread = Thread.currentThread();
            while (iter.hasNext()) {
                painter = (CellPainter) iter.next();
                if (painter.a6() != null && currentThread == painter.a6() &&
                        painter.a4() == appSystem) {
                    return painter;
                }
            }
        }

        cachedPainter = new CellPainter(appSystem);
        cachedPainter.a5();
        if (painters == null) {
            painters = new ArrayList();
        }

        painters.add(cachedPainter);
        return cachedPainter;
    }

    public static synchronized void startPainter(AppSystem appSystem)
    {
        if (painters != null && painters.size() > 0) {
            Iterator iter = painters.iterator();
            CellPainter painter;
            while (iter.hasNext()) {
                painter = (CellPainter) iter.next();
                if (painter.a6() == null) {
                    painter.a5();
                    return;
                }
            }
        }

        CellPainter painter = new CellPainter(appSystem);
        painter.a5();
        if (painters == null) {
            painters = new ArrayList();
        }

        painters.add(painter);
    }

    public static synchronized void stopPainter(AppSystem appSystem)
    {
        if (painters != null && painters.size() > 0) {
            Iterator iter = painters.iterator();
            Thread currentThread = Thread.currentThread();
            while (iter.hasNext()) {
                CellPainter painter =
                        (CellPainter) iter.next();
                if (painter.a6() != null && currentThread == painter.a6() &&
                        painter.a4() == appSystem) {
                    painter.a7();
                }
            }
        }
    }
}
