/*
 * Draws a small page thumbnail: a framed page with optional shadow strips, a textured band along
 * one edge, and groups of short lines in the remaining area. computeLayout must run after the
 * component has its size and before painting, because it derives the inner size, the band and the
 * line area from the current width and the page width in key 512; paintComponent only reads those
 * fields. The location argument puts the band at the top (0), bottom (1), left (2) or right (3).
 * Key 291 decides whether the lines run vertically or horizontally.
 */
package app.headerfooter;

import app.dialog.DocSettings;
import app.ui.MnemonicLabel;
import app.ui.PopupMode;

import emo.dialog.texture.TextureHelper;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;

class PatternPreview extends MnemonicLabel {

	private DocSettings settings;
	/**
	 * Frame thickness in pixels; inset is the extra room kept for the shadow strips below and
	 * right of the page.
	 */
	private int margin = 1;
	private int inset = 2;
	private int innerWidth;
	private int innerHeight;
	private int lineCount;

	/**
	 * Pixel distance between neighbouring lines; GAP separates consecutive line blocks when
	 * lineCount is above 1.
	 */
	private static final int STEP = 4;
	private static final int GAP = 2;

	/**
	 * Line area in component pixels, set by computeRegion and then shrunk by computeSpacing; the
	 * clip fields hold the textured band.
	 */
	private int left, top, right, bottom;
	private int stepCount;
	private int lineSpacing;
	private int areaType;
	private int clipLeft, clipTop, clipRight, clipBottom;
	private TexturePaint texture;
	private boolean topBorder, rightBorder;

	public PatternPreview(DocSettings s) {
		setOpaque(false);
		settings = s;
	}

	void setSettings(DocSettings s) {
		settings = s;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		g = g.create();

		// Fill background
		g.setColor(PopupMode.frameBackgroundColor);
		g.fillRect(margin, margin, innerWidth, innerHeight);

		// Draw borders
		drawBorders(g);

		// Draw ruled lines and the shaded band
		if (left + STEP <= right && top + STEP <= bottom) {
			// Reached only when the line area spans at least STEP pixels each way, so very small
			// thumbnails show just the frame.
			drawRuledLines(g);
			fillTexture((Graphics2D) g);
		}
		g.dispose();
	}

	void computeLayout(int location) {
		innerWidth = getWidth() - inset - margin * 2;
		innerHeight = getHeight() - inset - margin * 2;

		// Maps document units to pixels, for example 100 pixels over a page width of 2000 gives
		// 0.05.
		double factor = innerWidth / settings.getDouble(512);
		// computeRegion must run first because computeSpacing shrinks the left, top, right and
		// bottom values it sets.
		layoutRegion(factor, location);
		computeSpacing(factor);
	}

	private void layoutRegion(double factor, int location) {
		computeRegion(location, factor);
	}

	private void computeSpacing(double factor) {
		// Shrink the text area by the scaled margins
		int leftOffset = (int) (settings.getDouble(516) * factor);
		int rightOffset = (int) (settings.getDouble(517) * factor);
		int headerSpace = (int) (settings.getDouble(514) * factor);
		int footerSpace = (int) (settings.getDouble(515) * factor);

		left += leftOffset;
		right -= rightOffset;
		top += headerSpace;
		bottom -= footerSpace;

		// Number of steps along the text direction
		if (settings.getInt(291) != 0 && settings.getInt(291) != 4)
			stepCount = (right - left) / STEP;
		else
			stepCount = (bottom - top) / STEP;

		// Line count
		lineCount = settings.getInt(275);
		// Key 275 gives the number of line blocks; values outside 1 to 4 fall back to 1.
		if (lineCount <= 0 || lineCount > 4)
			lineCount = 1;

		// Line spacing
		if (settings.getInt(291) != 0 && settings.getInt(291) != 4) {
			// The cross size is split evenly among the blocks, less GAP each when there are
			// several; a height of 81 with 2 blocks gives 81 / 2 - 2 = 38. The area is then cut to
			// the first block, and drawRuledLines shifts it by GAP + lineSpacing for each
			// following block.
			lineSpacing = (bottom - top + 1) / lineCount - (lineCount == 1 ? 0 : GAP);
			bottom = top + lineSpacing - 1;
		} else {
			lineSpacing = (right - left + 1) / lineCount - (lineCount == 1 ? 0 : GAP);
			right = left + lineSpacing - 1;
		}
	}

	private void drawBorders(Graphics g) {
		g.setColor(PopupMode.windowTextColor);
		g.fillRect(0, 0, margin, innerHeight + margin * 2); // Left
		g.fillRect(margin, 0, innerWidth + margin, margin); // Top
		g.fillRect(margin, innerHeight + margin, innerWidth + margin, margin); // Bottom
		g.fillRect(innerWidth + margin, margin, margin, innerHeight); // Right

		// Shadow strips below and to the right of the page
		if (topBorder)
			g.fillRect(inset, innerHeight + margin * 2, innerWidth + margin * 2, inset);
		if (rightBorder)
			g.fillRect(innerWidth + margin * 2, inset, inset, innerHeight + margin * 2 - inset);
	}

	/**
	 * Side 0 sets topBorder, which drawBorders uses for the strip below the page; side 1 sets the
	 * right strip; other sides are ignored.
	 */
	void setBorder(int side, boolean visible) {
		if (side == 0) {
			if (visible)
				topBorder = true;
			else
				topBorder = false;
		}

		if (side == 1) {
			if (visible)
				rightBorder = true;
			else
				rightBorder = false;
		}
	}

	private void drawRuledLines(Graphics g) {
		if (settings.getInt(291) != 0 && settings.getInt(291) != 4) {
			int x0 = left + STEP;
			int top1 = top;
			int bottom1 = bottom;

			for (int line = 0; line < lineCount; line++) {
				for (int i = 0; i <= stepCount; i++) {
					int tick = 0;
					int half = 0;

					if (i % 5 == 0) {
						tick = STEP;
					} else if (i % 5 == 3) {
						half = lineSpacing / 2;
					} else if (i % 5 == 4) {
						continue;
					}

					int x = x0 + STEP * i;
					// stepCount is rounded from the area size and counting starts one STEP in, so
					// the last positions can fall past the edge and are dropped.
					if (x < right) {
						g.drawLine(x, top1 + tick, x, bottom1 - half);
					}
				}

				top1 += GAP + lineSpacing;
				bottom1 += GAP + lineSpacing;
			}
		} else {
			int left1 = left;
			int y0 = top + STEP;
			int right1 = right;

			for (int line = 0; line < lineCount; line++) {
				for (int i = 0; i <= stepCount; i++) {
					int tick = 0;
					int half = 0;
					if (i % 5 == 0) {
						tick = STEP;
					} else if (i % 5 == 3) {
						half = lineSpacing / 2;
					} else if (i % 5 == 4) {
						continue;
					}

					int y = y0 + STEP * i;
					if (y < bottom) {
						g.drawLine(left1 + tick, y, right1 - half, y);
					}
				}

				left1 += GAP + lineSpacing;
				right1 += GAP + lineSpacing;
			}
		}
	}

	private void fillTexture(Graphics2D g2d) {
		// The texture is created on first paint and reused; release drops it.
		if (texture == null) {
			texture = TextureHelper.createPaint(PopupMode.windowTextColor, PopupMode.frameBackgroundColor);
		}

		g2d.setPaint(texture);
		// The clip bounds are inclusive pixel coordinates, hence the + 1 on width and height.
		g2d.fillRect(clipLeft, clipTop, clipRight - clipLeft + 1, clipBottom - clipTop + 1);
	}

	/**
	 * Computes the shaded band and the remaining text area for the given
	 * position of the band.
	 */
	private void computeRegion(int location, double factor) {
		switch (location) {
		case 0:
			areaType = 0;
			clipLeft = 1;
			clipTop = 1;
			clipRight = innerWidth;
			// Band thickness is key 518 scaled by factor; 400 units at 0.05 gives rows 1 to 20,
			// and the line area starts at row 21.
			clipBottom = clipTop + (int) (settings.getDouble(518) * factor) - 1;
			left = 1;
			top = clipBottom + 1;
			right = innerWidth;
			bottom = innerHeight;
			break;

		case 1:
			areaType = 1;
			clipLeft = 1;
			clipTop = 1 + innerHeight - (int) (settings.getDouble(518) * factor);
			clipRight = innerWidth;
			clipBottom = innerHeight;
			left = 1;
			top = 1;
			right = innerWidth;
			bottom = clipTop - 1;
			break;

		case 2:
			areaType = 2;
			clipLeft = 1;
			clipTop = 1;
			clipRight = clipLeft + (int) (settings.getDouble(518) * factor) - 1;
			clipBottom = innerHeight - clipTop + 1;
			left = clipRight + 1;
			top = 1;
			right = innerWidth;
			bottom = clipBottom;
			break;

		case 3:
			areaType = 3;
			clipLeft = innerWidth - (int) (settings.getDouble(518) * factor) + 1;
			clipTop = 1;
			clipRight = innerWidth;
			clipBottom = innerHeight;
			left = 1;
			top = 1;
			right = clipLeft - 1;
			bottom = innerHeight;
			break;
		// Any other location leaves the previous band and area values in place.
		default:
			break;
		}
	}

	protected void release() {
		// computeLayout reads settings, so setSettings must be called again before the next
		// layout.
		settings = null;
		texture = null;
	}
}
