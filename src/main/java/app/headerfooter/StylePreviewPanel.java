/*
 * Builds a page preview inside a fixed 160 by 124 pixel area from two PatternPreview thumbnails
 * that share one DocSettings. updateLayout scales the page size in keys 512 and 513 to fit, sets
 * the shadow strips, and then removes, positions, lays out and re-adds the thumbnails according to
 * keys 290, 258, 269, 285 and 291. The result is a single page, two pages side by side, or a page
 * split into halves. Some layouts swap a pair of margin values in the shared settings while one
 * thumbnail is laid out and restore them before the other, so the caller's settings are unchanged
 * on return.
 */
package app.headerfooter;

import app.dialog.DocSettings;
import app.ui.BasePanel;

public class StylePreviewPanel extends BasePanel {
	private PatternPreview leftPreview;
	private PatternPreview rightPreview;

	/**
	 * Both thumbnails start with the same settings object and are placed by an initial
	 * updateLayout.
	 */
	public StylePreviewPanel(String tooltip, int w, int h, DocSettings s) {
		super(tooltip, w, h);
		leftPreview = new PatternPreview(s);
		rightPreview = new PatternPreview(s);

		updateLayout(s);
	}

	public void updateLayout(DocSettings settings) {
		int x = 20;
		int y = 20;
		// The page is fitted into the area less 20 pixels on each side, 120 by 84; s holds width,
		// height and the x and y offsets that centre it.
		int[] s = computeBounds(settings.getDouble(512), settings.getDouble(513), 160 - x * 2, 124 - y * 2);

		// Set borders
		leftPreview.setBorder(0, true);
		// All strips start visible; the bottom strip of the left thumbnail is then hidden only for
		// key 269 = 2 with key 285 = 1, and its right strip for 269 = 3 or 4, or 269 = 2 with 285
		// = 0.
		leftPreview.setBorder(1, true);
		rightPreview.setBorder(0, true);
		rightPreview.setBorder(1, true);

		// Bottom shadow
		if (settings.getInt(285) == 1 && settings.getInt(269) == 2)
			leftPreview.setBorder(0, false);
		else
			leftPreview.setBorder(0, true);

		// Right shadow
		if (settings.getInt(269) == 3 || settings.getInt(269) == 4
				|| (settings.getInt(269) == 2 && settings.getInt(285) == 0)) {
			leftPreview.setBorder(1, false);
		} else {
			leftPreview.setBorder(1, true);
		}

		// Key 290 = 0 shows one centred page: key 258 = 1 puts the band on top, other non-zero
		// values put it on the right, and 0 lets key 291 choose left (0 or 4) or right.
		if (settings.getInt(290) == 0) {
			remove(leftPreview);
			remove(rightPreview);
			leftPreview.setSettings(settings);
			leftPreview.setBounds(s[2] + x, s[3] + y + 5, s[0], s[1]);

			if (settings.getInt(258) == 0) {
				if (settings.getInt(291) == 0 || settings.getInt(291) == 4)
					leftPreview.computeLayout(2);
				else
					leftPreview.computeLayout(3);
			} else if (settings.getInt(258) == 1) {
				leftPreview.computeLayout(0);
			} else {
				leftPreview.computeLayout(3);
			}
			add(leftPreview);
		}

		else if (settings.getInt(290) == 2) {
			// If a full-size page fits in half the width with a half-margin to spare, both pages
			// keep size s; for example s[0] = 50 gives 75 - 50 = 25 > 10.
			if ((160 - x / 2) / 2 - s[0] > x / 2) {
				remove(leftPreview);
				leftPreview.setSettings(settings);
				leftPreview.setBounds((160 - x / 2) / 2 - s[0], y + 5, s[0], s[1]);

				if (settings.getInt(258) == 0)
					leftPreview.computeLayout(3);
				else
					leftPreview.computeLayout(0);
				add(leftPreview);

				remove(rightPreview);
				rightPreview.setSettings(settings);
				rightPreview.setBounds((160 + x / 2) / 2, y + 5, s[0], s[1]);
				if (settings.getInt(258) == 0)
					rightPreview.computeLayout(2);
				else
					rightPreview.computeLayout(0);
				add(rightPreview);
			} else {
				// Otherwise both pages are scaled to 65 pixels wide, for example 65 / 120 ≈ 0.54
				// for a 120-pixel page, and centred vertically about y 72.
				double half = (160 - 3 * x / 2) / 2.0 / s[0];
				remove(leftPreview);
				leftPreview.setSettings(settings);
				leftPreview.setBounds((160 - x / 2) / 2 - (int) (s[0] * half), (124 + y) / 2 - (int) (s[1] / 2 * half),
						(int) (s[0] * half), (int) (s[1] * half));
				leftPreview.computeLayout(3);
				add(leftPreview);

				remove(rightPreview);
				rightPreview.setSettings(settings);
				rightPreview.setBounds((160 + x / 2) / 2, (124 + y) / 2 - (int) (s[1] / 2 * half), (int) (s[0] * half),
						(int) (s[1] * half));
				rightPreview.computeLayout(2);
				add(rightPreview);
			}
		}

		// The left page is laid out with the two side margins swapped, then they are restored
		if (settings.getInt(269) == 1) {
			// Uses the same fit test and scaling as the key 290 = 2 branch, and replaces whatever
			// placement the key 290 checks made.
			if ((160 - x / 2) / 2 - s[0] > x / 2) {
				remove(leftPreview);
				double leftSpace = settings.getDouble(516);
				double rightSpace = settings.getDouble(517);

				settings.setDouble(516, rightSpace);
				settings.setDouble(517, leftSpace);

				leftPreview.setSettings(settings);
				leftPreview.setBounds((160 - x / 2) / 2 - s[0], y + 5, s[0], s[1]);
				leftPreview.computeLayout(3);
				add(leftPreview);

				remove(rightPreview);
				// Restoring before the right page is laid out gives the second thumbnail the
				// original margins.
				settings.setDouble(516, leftSpace);
				settings.setDouble(517, rightSpace);

				rightPreview.setSettings(settings);
				rightPreview.setBounds((160 + x / 2) / 2, y + 5, s[0], s[1]);
				rightPreview.computeLayout(2);
				add(rightPreview);
			} else {
				double half = (160 - 3 * x / 2) / 2.0 / s[0];
				remove(leftPreview);

				double leftSpace = settings.getDouble(516);
				double rightSpace = settings.getDouble(517);

				settings.setDouble(516, rightSpace);
				settings.setDouble(517, leftSpace);

				leftPreview.setSettings(settings);
				leftPreview.setBounds((160 - x / 2) / 2 - (int) (s[0] * half), (124 + y) / 2 - (int) (s[1] / 2 * half),
						(int) (s[0] * half), (int) (s[1] * half));
				leftPreview.computeLayout(3);
				add(leftPreview);

				remove(rightPreview);
				settings.setDouble(516, leftSpace);
				settings.setDouble(517, rightSpace);

				rightPreview.setSettings(settings);
				rightPreview.setBounds((160 + x / 2) / 2, (124 + y) / 2 - (int) (s[1] / 2 * half), (int) (s[0] * half),
						(int) (s[1] * half));
				rightPreview.computeLayout(2);
				add(rightPreview);
			}
		}

		else if (settings.getInt(269) == 2) {
			// Key 269 = 2 splits the page. With key 285 = 1 it makes top and bottom halves that
			// overlap by 4 pixels, and the first half is laid out with keys 514 and 515 swapped;
			// computeSpacing uses these as the top and bottom offsets. With 285 = 0 it makes left
			// and right halves, and the first half has its side margins swapped.
			if (settings.getInt(285) == 1) {
				remove(leftPreview);
				double topSpace = settings.getDouble(514);
				double bottomSpace = settings.getDouble(515);

				settings.setDouble(514, bottomSpace);
				settings.setDouble(515, topSpace);

				leftPreview.setSettings(settings);
				leftPreview.setBounds(s[2] + x, s[3] + y + 5, s[0], s[1] / 2 + 2);
				leftPreview.computeLayout(0);
				add(leftPreview);

				remove(rightPreview);
				settings.setDouble(514, topSpace);
				settings.setDouble(515, bottomSpace);

				rightPreview.setSettings(settings);
				rightPreview.setBounds(s[2] + x, s[3] + y + 5 + s[1] / 2 - 2, s[0], s[1] / 2);
				rightPreview.computeLayout(1);
				add(rightPreview);
			} else if (settings.getInt(285) == 0) {
				remove(leftPreview);

				double leftSpace = settings.getDouble(516);
				double rightSpace = settings.getDouble(517);

				settings.setDouble(516, rightSpace);
				settings.setDouble(517, leftSpace);

				leftPreview.setSettings(settings);
				leftPreview.setBounds(s[2] + x + 2, s[3] + y + 5, s[0] / 2, s[1]);
				leftPreview.computeLayout(2);
				add(leftPreview);

				remove(rightPreview);
				settings.setDouble(516, leftSpace);
				settings.setDouble(517, rightSpace);

				rightPreview.setSettings(settings);
				rightPreview.setBounds(s[2] + x + s[0] / 2 - 2, s[3] + y + 5, s[0] / 2, s[1]);
				rightPreview.computeLayout(3);
				add(rightPreview);
			}
		}

		else if (settings.getInt(269) == 3 || settings.getInt(269) == 4) {
			// Values 3 and 4 of key 269 use the same halves with side margins swapped for the
			// first half. In the top and bottom split the first half loses its bottom strip; in
			// the side split key 291 picks which outer edge carries each band.
			if (settings.getInt(285) == 1) {
				remove(leftPreview);
				double leftSpace = settings.getDouble(516);
				double rightSpace = settings.getDouble(517);

				settings.setDouble(516, rightSpace);
				settings.setDouble(517, leftSpace);

				leftPreview.setSettings(settings);
				leftPreview.setBorder(0, false);
				leftPreview.setBorder(1, true);
				leftPreview.setBounds(s[2] + x, s[3] + y + 5, s[0], s[1] / 2 + 2);
				leftPreview.computeLayout(0);
				add(leftPreview);

				remove(rightPreview);
				settings.setDouble(516, leftSpace);
				settings.setDouble(517, rightSpace);

				rightPreview.setSettings(settings);
				rightPreview.setBounds(s[2] + x, s[3] + y + 5 + s[1] / 2 - 2, s[0], s[1] / 2);
				rightPreview.computeLayout(1);
				add(rightPreview);
			} else {
				remove(leftPreview);

				double leftSpace = settings.getDouble(516);
				double rightSpace = settings.getDouble(517);

				settings.setDouble(516, rightSpace);
				settings.setDouble(517, leftSpace);

				leftPreview.setSettings(settings);
				leftPreview.setBounds(s[2] + x + 2, s[3] + y + 5, s[0] / 2, s[1]);

				if (settings.getInt(291) != 0 && settings.getInt(291) != 4)
					leftPreview.computeLayout(2);
				else
					leftPreview.computeLayout(3);
				add(leftPreview);

				remove(rightPreview);
				settings.setDouble(516, leftSpace);
				settings.setDouble(517, rightSpace);

				rightPreview.setSettings(settings);
				rightPreview.setBounds(s[2] + x + s[0] / 2 - 2, s[3] + y + 5, s[0] / 2, s[1]);
				if (settings.getInt(291) != 0 && settings.getInt(291) != 4)
					rightPreview.computeLayout(3);
				else
					rightPreview.computeLayout(2);
				add(rightPreview);
			}
		}
	}

	/**
	 * The smaller ratio is used for both axes so the page keeps its shape; 2000 by 3000 into 120
	 * by 84 gives 0.028, a 56 by 84 page offset 32 pixels horizontally.
	 */
	private int[] computeBounds(double totalW, double totalH, int viewW, int viewH) {
		int[] result = new int[4];
		double widthRatio = viewW / totalW;
		double heightRatio = viewH / totalH;
		double scale = widthRatio > heightRatio ? heightRatio : widthRatio;

		result[0] = (int) (totalW * scale);
		result[1] = (int) (totalH * scale);
		result[2] = (viewW - result[0]) / 2; // x offset
		result[3] = (viewH - result[1]) / 2; // y offset
		return result;
	}

	public void release() {
		// The null checks let release be called more than once.
		if (leftPreview != null) {
			leftPreview.release();
			leftPreview = null;
		}
		if (rightPreview != null) {
			rightPreview.release();
			rightPreview = null;
		}
	}
}
