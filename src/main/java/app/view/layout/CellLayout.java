package app.view.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import app.solid.image.CellStyle;
import emo.ss1.Sheet;

/**
 * Size of a cell's laid-out text, as row-height and column-width fitting (RowHeightUtil) reads it.
 * STAND-IN for the text layout engine: the shown text of the cell is measured line by line in the
 * cell style's font at the display scale (LengthUnits.scale); wrapped text is broken at spaces to
 * the column width. Rotation, rich text runs and indents are not laid out.
 */
public final class CellLayout {

	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
	/** Lines are measured as the view's graphics lay them (whole pixels a line). */
	private static final java.awt.Graphics2D METRICS = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();

	private CellLayout() {
	}

	/**
	 * Height of the cell's text (all its lines). rotated: the text is measured as written
	 * vertically (the width of the text becomes its height).
	 */
	public static int getCellBorderHeight(Sheet sheet, int row, int col, boolean rotated) {
		CellStyle style = sheet.getCellStyle(row, col);
		Font font = fontOf(style);
		String[] lines = linesOf(sheet, row, col, style, font);
		if (rotated) {
			return (int) Math.ceil(widest(lines, font));
		}
		// the view draws each line a font-metrics height apart, from 1 pixel below the cell's top
		return (int) Math.ceil(lineHeight(font) * Math.max(1, lines.length)) + 2;
	}

	/**
	 * Width of the cell's text (its widest line). includeColumnWidth: wrapped text is measured as
	 * broken to the column width (so it is no wider than the column); else each line as it is.
	 */
	public static int getCellFormatStyle(Sheet sheet, int row, int col, boolean includeColumnWidth) {
		CellStyle style = sheet.getCellStyle(row, col);
		Font font = fontOf(style);
		String[] lines = includeColumnWidth ? linesOf(sheet, row, col, style, font) : textOf(sheet, row, col).split("\n", -1);
		return (int) Math.ceil(widest(lines, font));
	}

	private static String textOf(Sheet sheet, int row, int col) {
		String text = SheetUtil.getCellString(sheet, row, col);
		return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n');
	}

	private static Font fontOf(CellStyle style) {
		Font font = style == null ? null : style.font;
		if (font == null) {
			String name = style != null && style.fontName != null ? style.fontName : "Dialog";
			float size = style != null && style.fontSize > 0 ? style.fontSize : 12f;
			font = new Font(name, Font.PLAIN, 1).deriveFont(size);
		}
		return LengthUnits.scale == 1f ? font : font.deriveFont(font.getSize2D() * LengthUnits.scale);
	}

	private static float lineHeight(Font font) {
		return METRICS.getFontMetrics(font).getHeight();
	}

	private static double widthOf(String text, Font font) {
		Rectangle2D bounds = font.getStringBounds(text, FRC);
		return bounds.getWidth();
	}

	private static double widest(String[] lines, Font font) {
		double width = 0;
		for (String line : lines) {
			width = Math.max(width, widthOf(line, font));
		}
		return width;
	}

	/** The lines of the cell's text; with wrapping on, broken at spaces to the column width. */
	private static String[] linesOf(Sheet sheet, int row, int col, CellStyle style, Font font) {
		if (style == null || !style.wrapText) {
			return textOf(sheet, row, col).split("\n", -1);
		}
		return wrap(textOf(sheet, row, col), font, sheet.getColumnWidth(col, true) - 4); // the view keeps 2 pixels each side
	}

	/** The text in lines broken at spaces to width (a wrapped cell's lines, as the sheet view draws them too). */
	public static String[] wrap(String text, Font font, int width) {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (String line : text.split("\n", -1)) {
			StringBuilder current = new StringBuilder();
			for (String word : line.split(" ", -1)) {
				String next = current.length() == 0 ? word : current + " " + word;
				if (current.length() > 0 && widthOf(next, font) > width) {
					out.add(current.toString());
					current.setLength(0);
					current.append(word);
				} else {
					current.setLength(0);
					current.append(next);
				}
			}
			out.add(current.toString());
		}
		return out.toArray(new String[0]);
	}
}
