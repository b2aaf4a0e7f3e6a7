/*
 * Paints into an int array of ARGB pixels stored row by row, then copies the array onto a real
 * Graphics in flushTo. Pixels change only through resize, lines, rectangles, setPixel and the
 * gradient fills; the other Graphics methods return at once, or return null or false. translate
 * accumulates an offset that is added to every coordinate. The static fillGradient chooses between
 * a Java2D GradientPaint and this class's own vertical gradient.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.text.AttributedCharacterIterator;

/**
 在整型像素数组上绘制的简易Graphics实现.
 */
public class SoftwareGraphics extends Graphics
{

	public static void fillGradient(Graphics g, int x, int y, int w, int h, Color c0, Color c1)
	{
		// A Graphics2D gets a GradientPaint from c0 at row y to c1 at the last row, and that paint
		// stays set on g after the call. Any other Graphics is cast to SoftwareGraphics and filled
		// with packed ARGB values, so a Graphics of another type throws ClassCastException.
		if(g instanceof Graphics2D) {
			Graphics2D gg = (Graphics2D)g;

			gg.setPaint(new GradientPaint(x, y, c0, x, (y + h) - 1, c1));
			g.fillRect(x, y, w, h);
		}
		else {
			((SoftwareGraphics)g).fillVerticalGradient(x, y, w, h, c0.getRGB(), c1.getRGB());
		}
		return;
	}

	/////////////////////////// SoftwareGraphics ///////////////////////////

	protected int[] pixels;
	/**
	 * Pixel (x, y) is at index x + y * width; after a shrinking resize the array can be longer
	 * than width * height.
	 */
	protected int   width;
	protected int   height;
	/**
	 * Translation offsets added to every coordinate; resize sets them back to 0.
	 */
	protected int   offsetX;
	protected int   offsetY;

	/**
	 * The current colour as a packed ARGB int, set by setColor and by draw3DBorder, and used by
	 * drawLine and setPixel.
	 */
	public int color;

	public SoftwareGraphics(int width, int height)
	{
		this.pixels = new int[width * height];

		this.width = width;
		this.height = height;
	}

	public void resize(int width, int height)
	{
		// A large enough array is reused and only its first width * height entries are zeroed;
		// shrinking from 100x100 to 50x50 keeps the 10000-entry array and zeroes 2500 entries. A
		// null or too small array is replaced by a new zeroed one.
		int size   = width * height;
		int[] arry = this.pixels;
		int i;

		if(arry == null || size > arry.length) {
			this.pixels = new int[size]; }
		else {
			for(i = 0; i < size; i++) {
				arry[i] = 0; }
		}
		offsetX = offsetY  = 0;
		this.width  = width;
		this.height = height;
	}

	// ///////////////////////////////////////////////////////////
	// override Graphics

	public void drawLine(int x, int y, int x1, int y1)
	{
		// When x differs from x1, the line is drawn along row y only, whatever y1 is.
		x += offsetX;
		x1 += offsetX;
		y += offsetY;
		y1 += offsetY;

		// For vertical lines the column must be inside, and the ends are clamped to the first and
		// last row. For horizontal lines the row must be inside, and both ends are clamped to it.
		if(x == x1) {
			if(x >= width || x < 0) {
				return; }

			if(y > y1) {
				int t = y;
				y = y1;
				y1 = t;
			}
			if(y < 0) {
				y = 0;
			}
			if(y1 >= height) {
				y1 = height - 1;
			}
			// Start index of the run; each step down a row adds width. A span entirely above or
			// below the buffer draws nothing, because after clamping y ends up greater than y1.
			int botSelected = y * width + x;

			while(y <= y1) {
				this.pixels[botSelected] = this.color;
				y++;
				botSelected += width;
			}
		}
		else if(y < height && y >= 0) {
			if(x > x1) {
				int t = x;
				x = x1;
				x1 = t;
			}
			if(x1 >= width) {
				x1 = width - 1;
			}
			if(x < 0) {
				x = 0;
			}
			int botSelected = y * width + x;

			while(x <= x1) {
				this.pixels[botSelected] = this.color;
				x++;
				botSelected++;
			}
		}
	}

	// slow!

	public void fillRect(int x, int y, int w, int h)
	{
		// Draws one horizontal drawLine per row, increasing y after each call; an h of 0 or less
		// draws nothing.
		while(h-- > 0) {
			drawLine(x, y, (x + w) - 1, y++);
		}
	}

	public void translate(int x, int y)
	{
		// Offsets add up, so nested translate calls combine.
		offsetX += x;
		offsetY += y;
	}

	public Color getColor()
	{
		return null;
	}

	public void setColor(Color c)
	{
		// Keeps only the packed ARGB value; a null c throws NullPointerException.
		this.color = c.getRGB();
	}

	public void setPaintMode()
	{
		return;
	}

	public void setXORMode(Color c1)
	{
		return;
	}

	public Font getFont()
	{
		return null;
	}

	public void setFont(Font font)
	{
		return;
	}

	public FontMetrics getFontMetrics(Font f)
	{
		return null;
	}

	public Rectangle getClipBounds()
	{
		return null;
	}

	public Shape getClip()
	{
		return null;
	}

	// ///////////////////////////////////////////////////////////
	// override Graphics

	public Graphics create()
	{
		return null;
	}

	public void clearRect(int x, int y, int width, int height)
	{
		return;
	}

	public void clipRect(int x, int y, int width, int height)
	{
		return;
	}

	public void setClip(int x, int y, int width, int height)
	{
		return;
	}

	public void setClip(Shape clip)
	{
		return;
	}

	public void copyArea(int x, int y, int width, int height, int dx, int dy)
	{
		return;
	}

	public void dispose()
	{
		return;
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		return;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer)
	{
		return false;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer)
	{
		return false;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		return false;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
	{
		return false;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		return false;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		return false;
	}

	public void drawOval(int x, int y, int width, int height)
	{
		return;
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		return;
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)
	{
		return;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		return;
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y)
	{
		return;
	}

	public void drawString(String str, int x, int y)
	{
		return;
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		return;
	}

	public void fillOval(int x, int y, int width, int height)
	{
		return;
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)
	{
		return;
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		return;
	}

	// ///////////////////////////////////////////////////////////
	// gradient proxies

	public void fillVerticalGradient(int x, int y, int w, int h, int c0, int c1)
	{
		// Coordinates are translated first. A start past the right edge draws nothing, a left
		// overhang shortens w, and widths and heights past the right or bottom edge are trimmed.
		x += offsetX;
		y += offsetY;

		if(x >= width) {
			return; }

		if(x < 0) {
			w += x; x = 0; }
		if((x + w) > width) {
			w = width - x; }
		if((y + h) > height) {
			h = height - y; }

		// get component values; the alpha byte of the result is
		// always 0xFF

		int r0 = (c0 >> 16) & 0xFF;
		int r1 = (c1 >> 16) & 0xFF;
		int g0 = (c0 >> 8) & 0xFF;
		int g1 = (c1 >> 8) & 0xFF;
		int b0 = c0 & 0xFF;
		int b1 = c1 & 0xFF;

		int[] buffer = this.pixels;
		// Using at least 1 avoids dividing by zero; a single row gets c0.
		int ylast = (h > 1) ? h - 1 : 1;

		for(int i = 0; i < h; i++) {
			int row = ((width * (y + i)) + x);
			// Each channel is interpolated linearly between the two colours; with h 5 and red
			// going from 0 to 200, the rows get 0, 50, 100, 150 and 200.
			int c = 0xFF000000 | (((ylast - i) * r0 + (i * r1)) / ylast) << 16 | (((ylast - i) * g0 + (i * g1)) / ylast) << 8 | (((ylast - i) * b0 + (i * b1)) / ylast);

			for(int j = 0; j < w;) {
				buffer[row++] = c;
				j++;
			}
		}
	}

	// splits a rectangle into two halves and fill each half with a different
	// vertical gradient
	// if h == ysplit, then a single vertical gradient will fill the rectangle

	public void fillSplitGradient(int x, int y, int w, int h, int ysplit, int c0, int c1, int c2, int c3)
	{
		fillVerticalGradient(x, y, w, ysplit, c0, c1);
		// The second band starts right below the first, at y + ysplit, with the remaining h -
		// ysplit rows.
		fillVerticalGradient(x, y + ysplit, w, h - ysplit, c2, c3);
	}

	public void fillHorizontalGradient(int x, int y, int w, int h, int c0, int c1)
	{
		// Uses the same clipping and interpolation as fillVerticalGradient, but across columns;
		// each column has a single colour and is filled top to bottom by stepping width through
		// the array.
		x += offsetX;
		y += offsetY;

		if(x >= width) {
			return; }

		if(x < 0) {
			w += x; x = 0; }
		if((x + w) > width) {
			w = width - x; }
		if((y + h) > height) {
			h = height - y; }

		// get component values; the alpha byte of the result is
		// always 0xFF

		int r0 = (c0 >> 16) & 0xFF;
		int r1 = (c1 >> 16) & 0xFF;
		int g0 = (c0 >> 8) & 0xFF;
		int g1 = (c1 >> 8) & 0xFF;
		int b0 = c0 & 0xFF;
		int b1 = c1 & 0xFF;

		int[] buffer = this.pixels;
		// A single column gets c0, and the value of at least 1 avoids dividing by zero.
		int xlast = (w > 1) ? w - 1 : 1;

		for(int i = 0; i < w; i++) {
			int row = ((y * this.width) + x) + i;
			int c = 0xFF000000 | (((xlast - i) * r0 + (i * r1)) / xlast) << 16 | (((xlast - i) * g0 + (i * g1)) / xlast) << 8 | (((xlast - i) * b0 + (i * b1)) / xlast);

			for(int j = 0; j < h;) {
				buffer[row] = c;
				row += this.width;
				j++;
			}
		}
	}

	// alpha < 256: 各分量加上alpha; alpha < 2560: 各分量乘以alpha/256;
	// 否则alpha的三个低字节为各分量的有符号增量.
	public int applyAlpha(int color, int alpha)
	{
		// Worked examples: an alpha of 512 falls in the second range and doubles each channel, so
		// 100 becomes 200 and 200 is clamped to 255. A negative alpha takes the first branch and
		// darkens the colour.
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = color & 0xFF;

		if(alpha < 256) {
			r += alpha;
			g += alpha;
			b += alpha;
		}
		else if(alpha < 2560) {
			r = (r * alpha) >> 8;
			g = (g * alpha) >> 8;
			b = (b * alpha) >> 8;
		}
		else {
			// The casts to byte make each low byte signed, so 0xF0 adds -16.
			r += (byte)(alpha >> 16);
			g += (byte)(alpha >> 8);
			b += (byte)alpha;
		}
		// Clamps each channel to 0..255 and keeps the original alpha byte.
		return (color & 0xFF000000) | (b < 0 ? 0 : (b > 255 ? 255 : b)) | ((g < 0 ? 0 : (g > 255 ? 255 : g)) << 8) | ((r < 0 ? 0 : (r > 255 ? 255 : r)) << 16);
	}

	public void setPixel(int x, int y)
	{
		// After translation, a point outside the buffer is ignored.
		x += offsetX;
		y += offsetY;

		if(x < 0 || x >= width || y < 0 || y >= height) {
			return; }
		pixels[x + y * width] = this.color;
	}

	// topAlpha/bottomAlpha为0或-1时使用默认的变亮或变暗值
	public void draw3DBorder(int x, int y, int w, int h, int rgb, int topAlpha, int bottomAlpha)
	{
		// A topAlpha of 0 selects 660500, which falls in applyAlpha's increment range, and -1
		// selects 512, which doubles each channel; bottomAlpha uses these two defaults the other
		// way round. The bottom colour is left in the color field, so drawRect outlines in it, and
		// it stays set after the call.
		int colorTop = applyAlpha(rgb, (topAlpha == 0)?660500:((topAlpha == -1)?512:topAlpha));

		color = applyAlpha(rgb, (bottomAlpha == 0)?512:((bottomAlpha == -1)?660500:bottomAlpha));

		// With h 20, half_h is 9 and the second band covers 20 - 2 - 9 = 9 rows, so together they
		// fill rows y + 1 through y + 18 inside the outline.
		int half_h = (h/2) - 1;

		fillVerticalGradient(x + 1, y + 1, w - 2, half_h, color, colorTop);
		fillVerticalGradient(x + 1, y + 1 + half_h, w - 2, h - 2 - half_h, colorTop, color);
		// The inherited Graphics.drawRect draws its edges through this class's drawLine.
		drawRect(x, y, w - 1, h - 1);
	}

	public void paintOverlay(Graphics g, MenuButton c)
	{
		return;
	}

	public void flushTo(Graphics g, int x, int y)
	{
		Toolkit   toolkit  = Toolkit.getDefaultToolkit();
		// The whole array is wrapped as an image with width as the scan length, so only the first
		// width * height entries are shown.
		int[]     pixelsht = pixels;

		g.drawImage(toolkit.createImage(new MemoryImageSource(width, height, pixelsht, 0, width)), x, y, null);

		// 缓冲区比当前尺寸大得多时释放
		if(pixelsht.length - width * height > 30720) {
			pixels = null; }
	}
	/** A vertical gradient from c0 (top row) to c1 (last row), colours as ARGB ints. */
	public void fillGradient(int x, int y, int w, int h, int c0, int c1)
	{
		fillVerticalGradient(x, y, w, h, c0, c1);
	}

	/** The rectangle filled from c0 at the top to c1 at the bottom (equal colours: a plain fill). */
	public void fillRect(int x, int y, int w, int h, int c0, int c1)
	{
		fillVerticalGradient(x, y, w, h, c0, c1);
	}
}
