/*
 * Draws a bond diagram of eight positions around a central box labelled C and lets the user edit
 * it with the mouse. The positions are indexed 0 to 7 clockwise from the top-left corner; each has
 * a type in types and a flag in flags at index + 1. Mode 0 draws bond lines and a cell at all
 * eight positions, while mode 1 draws only the four side cells and hands bond glyphs to
 * BondSymbols. paintComponent records the geometry that hitTestCell later relies on.
 * processMouseEvent turns presses into type cycling or flag toggling and then repaints.
 */
package app.bond.ui;

import app.bond.render.BondSymbols;
import app.bond.render.StrokeFactory;
import app.sheet.util.ColorUtil;
import app.ui.BasePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

public class BondTypePanel extends BasePanel {
	/**
	 * The grid bounds, panel size and cell size are recomputed on every paint and read by
	 * hitTestCell, so a press before the first paint sees zero sizes.
	 */
	int gridLeft;
	int gridTop;
	int gridRight;
	int gridBottom;
	int panelWidth;
	int panelHeight;
	int cellWidth;
	int cellHeight;
	byte[] types;
	/**
	 * Holds the position index + 1 while the mouse is held on a cell and -1 otherwise; it drives
	 * the press shading and is also the flags index to toggle.
	 */
	int selectedCell = -1;
	byte[] flags;
	boolean highlightAll;
	int mode;

	public BondTypePanel(byte[] flags, byte[] types, int mode) {
		// 16 is the AWT mouse event mask, which makes presses and releases reach processMouseEvent
		// without a listener.
		enableEvents(16L);
		this.types = types;
		this.flags = flags;
		this.mode = mode;
		setBorder(BorderFactory.createLoweredBevelBorder());
	}

	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);

		Graphics2D g2 = (Graphics2D) graphics;
		Stroke stroke = g2.getStroke();
		RenderingHints renderingHints = g2.getRenderingHints();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, getWidth(), getHeight());
		this.panelWidth = this.getWidth();
		this.panelHeight = this.getHeight();
		graphics.setColor(Color.white);
		// The central box spans the middle third, inset by 5 pixels. For a 90×90 panel, gridLeft =
		// gridTop = 35, gridRight = gridBottom = 55, and cellWidth = cellHeight = 55 - 35 - 4 =
		// 16.
		this.gridLeft = this.panelWidth / 3 + 5;
		this.gridRight = this.panelWidth * 2 / 3 - 5;
		this.gridTop = this.panelHeight / 3 + 5;
		this.gridBottom = this.panelHeight * 2 / 3 - 5;
		this.cellWidth = this.gridRight - this.gridLeft - 4;
		this.cellHeight = this.gridBottom - this.gridTop - 4;
		graphics.fillRect(this.gridLeft, this.gridTop, this.cellWidth, this.cellHeight);
		g2.setColor(Color.BLACK);

		if (mode == 0) {
			drawBondLines(g2, stroke);
		} else {
			drawGridCells(g2, stroke);
		}
		g2.drawRect(this.gridLeft, this.gridTop, this.gridRight - this.gridLeft, this.gridBottom - this.gridTop);
		g2.drawRect(this.gridLeft + 1, this.gridTop + 1, this.gridRight - this.gridLeft - 1,
				this.gridBottom - this.gridTop - 1);
		// The width of 'C' is used to centre it on both axes.
		int charWidth = g2.getFontMetrics(g2.getFont()).charWidth('C');
		g2.drawString("C", this.panelWidth / 2 - charWidth / 2, this.panelHeight / 2 + charWidth / 2);
		// Restores the stroke and rendering hints saved on entry, undoing the per-cell stroke
		// changes.
		g2.setStroke(stroke);
		g2.setRenderingHints(renderingHints);
	}

	/**
	 * Mode 1 painting. x comes out 0 for the corner positions, so the x != 0 test skips them and
	 * only sides 1, 3, 5 and 7 are drawn. A side cell is shaded when pressed or when highlightAll
	 * is set, and gets a two-segment tick when its flag is 1 and its type is not 2. A bond glyph
	 * is drawn in the 15-pixel gap between each cell and the central box.
	 */
	private void drawGridCells(Graphics2D g2, Stroke stroke) {
		int gap = 4;
		float arrowLength = 15.0F;
		Stroke arrowStroke = StrokeFactory.create(2.0F);

		for (int idx = 0; idx < this.types.length; ++idx) {
			int x = idx == 7 ? gap
					: (idx != 1 && idx != 5 ? (idx == 3 ? this.panelWidth - this.cellWidth - gap : 0)
							: (this.panelWidth - this.cellWidth) / 2);
			int y = idx == 1 ? gap
					: (idx != 3 && idx != 7 ? (idx == 5 ? this.panelHeight - this.cellHeight - gap : 0)
							: (this.panelHeight - this.cellHeight) / 2);
			// only the four side positions (1, 3, 5, 7) get a cell in this mode
			if (x != 0) {
				if (this.selectedCell == idx + 1 || this.highlightAll) {
					g2.setColor(ColorUtil.rgb(204, 204, 204));
					g2.fillRect(x, y, this.cellWidth, this.cellHeight);
					g2.setColor(Color.BLACK);
				}

				g2.drawRect(x, y, this.cellWidth, this.cellHeight);
				g2.drawRect(x + 1, y + 1, this.cellWidth - 1, this.cellHeight - 1);
				if (this.types[idx] != 2 && this.flags[idx + 1] == 1) {
					g2.setStroke(arrowStroke);
					g2.drawLine(x + this.cellWidth / 12 + 3, y + this.cellWidth / 2 + 1,
							x + this.cellWidth * 2 / 5 + 1, y + this.cellWidth * 3 / 4);
					g2.drawLine(x + this.cellWidth * 2 / 5 + 1, y + this.cellWidth * 3 / 4,
							x + this.cellWidth * 11 / 12 - 2, y + this.cellWidth / 4);
					g2.setStroke(stroke);
				}

				// The glyph sits below the top cell, above the bottom cell, right of the left cell
				// and left of the right cell; the last argument is true only for the top and
				// bottom cells.
				if (idx == 1) {
					int arrowY = y + this.cellHeight;
					BondSymbols.drawBond(g2, x, arrowY, x + this.cellWidth, arrowY + arrowLength, 1.0F, this.types[idx],
							true);
				} else if (idx == 5) {
					BondSymbols.drawBond(g2, x, y - arrowLength, x + this.cellWidth, y, 1.0F, this.types[idx],
							true);
				} else if (idx == 7) {
					int edgeX = x + this.cellWidth;
					BondSymbols.drawBond(g2, gap + this.cellWidth, y, gap + this.cellWidth + arrowLength,
							y + this.cellWidth, 1.0F, this.types[idx], false);
				} else {
					BondSymbols.drawBond(g2, x - arrowLength, y, x, y + this.cellWidth, 1.0F,
							this.types[idx], false);
				}
			}
		}
	}

	/**
	 * Mode 0 painting. For each position, pts[0] is the single line from the panel edge to the
	 * central box, and pts[1] and pts[2] are two lines on either side of it, filled in only for
	 * types 2 and 3. Type 1 draws the single line, type 2 the pair and type 3 both. Types 0 and 2
	 * also get a gray hint stroke along the single line. Each position's cell is then cleared,
	 * placed, shaded and possibly ticked.
	 */
	private void drawBondLines(Graphics2D g2, Stroke stroke) {
		int gap = 4;
		int[][] pts = new int[3][4];
		Stroke arrowStroke = StrokeFactory.create(2.0F);

		for (int idx = 0; idx < this.types.length; ++idx) {
			g2.setStroke(stroke);
			g2.setColor(Color.black);
			byte type = this.types[idx];
			if (idx == 0) {
				pts[0][0] = gap / 2;
				pts[0][1] = pts[0][0];
				pts[0][2] = this.gridLeft;
				pts[0][3] = this.gridTop;
				// For types 0 and 1, pts[1] and pts[2] keep the previous position's values; these
				// are never drawn, because only types 2 and 3 use them.
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = gap;
					pts[1][1] = 0;
					pts[1][2] = this.gridLeft + gap / 2;
					pts[1][3] = this.gridTop - gap / 2;
					pts[2][0] = 0;
					pts[2][1] = pts[1][0];
					pts[2][2] = this.gridLeft - gap / 2;
					pts[2][3] = this.gridTop + gap / 2;
				}
			} else if (idx == 1) {
				pts[0][0] = this.panelWidth / 2;
				pts[0][1] = 0;
				pts[0][2] = pts[0][0];
				pts[0][3] = this.gridTop;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					// gap × sin(0.785) = 4 × 0.707 ≈ 2.83, which the cast turns into 2, so the
					// pair sits 2 pixels either side of the centre line.
					pts[1][0] = this.panelWidth / 2 - (int) ((double) gap * Math.sin(0.785D));
					pts[1][1] = 0;
					pts[1][2] = pts[1][0];
					pts[1][3] = pts[0][3];
					pts[2][0] = this.panelWidth / 2 + (int) ((double) gap * Math.sin(0.785D));
					pts[2][1] = pts[1][1];
					pts[2][2] = pts[2][0];
					pts[2][3] = pts[0][3];
				}
			} else if (idx == 2) {
				pts[0][0] = this.panelWidth - gap / 2;
				pts[0][1] = gap / 2;
				pts[0][2] = this.gridRight;
				pts[0][3] = this.gridTop;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = this.panelWidth - gap;
					pts[1][1] = 0;
					pts[1][2] = this.gridRight - gap / 2;
					pts[1][3] = this.gridTop - gap / 2;
					pts[2][0] = this.panelWidth;
					pts[2][1] = gap;
					pts[2][2] = this.gridRight + gap / 2;
					pts[2][3] = this.gridTop + gap / 2;
				}
			} else if (idx == 3) {
				pts[0][0] = this.gridRight;
				pts[0][1] = this.panelHeight / 2;
				pts[0][2] = this.panelWidth;
				pts[0][3] = this.panelHeight / 2;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = this.gridRight;
					pts[1][1] = this.panelHeight / 2 - (int) ((double) gap * Math.sin(0.785D));
					pts[1][2] = this.panelWidth;
					pts[1][3] = pts[1][1];
					pts[2][0] = pts[1][0];
					pts[2][1] = this.panelHeight / 2 + (int) ((double) gap * Math.sin(0.785D));
					pts[2][2] = this.panelWidth;
					pts[2][3] = pts[2][1];
				}
			} else if (idx == 4) {
				pts[0][0] = this.gridRight;
				pts[0][1] = this.gridBottom;
				pts[0][2] = this.panelWidth - gap / 2;
				pts[0][3] = this.panelHeight - gap / 2;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = this.panelWidth;
					pts[1][1] = this.panelHeight - gap;
					pts[1][2] = this.gridRight + gap / 2;
					pts[1][3] = this.gridBottom - gap / 2;
					pts[2][0] = this.panelWidth - gap;
					pts[2][1] = this.panelHeight;
					pts[2][2] = this.gridRight - gap / 2;
					pts[2][3] = this.gridBottom + gap / 2;
				}
			} else if (idx == 5) {
				pts[0][0] = this.panelWidth / 2;
				pts[0][1] = this.gridBottom;
				pts[0][2] = this.panelWidth / 2;
				pts[0][3] = this.panelHeight;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = this.panelWidth / 2 - (int) ((double) gap * Math.sin(0.785D));
					pts[1][1] = this.panelHeight;
					pts[1][2] = pts[1][0];
					pts[1][3] = this.gridBottom;
					pts[2][0] = this.panelWidth / 2 + (int) ((double) gap * Math.sin(0.785D));
					pts[2][1] = this.panelHeight;
					pts[2][2] = pts[2][0];
					pts[2][3] = this.gridBottom;
				}
			} else if (idx == 6) {
				pts[0][0] = gap / 2;
				pts[0][1] = this.panelHeight - gap / 2;
				pts[0][2] = this.gridLeft;
				pts[0][3] = this.gridBottom;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = 0;
					pts[1][1] = this.panelHeight - gap;
					pts[1][2] = this.gridLeft - gap / 2;
					pts[1][3] = this.gridBottom - gap / 2;
					pts[2][0] = gap;
					pts[2][1] = this.panelHeight;
					pts[2][2] = this.gridLeft + gap / 2;
					pts[2][3] = this.gridBottom + gap / 2;
				}
			} else if (idx == 7) {
				pts[0][0] = 0;
				pts[0][1] = this.panelHeight / 2;
				pts[0][2] = this.gridLeft;
				pts[0][3] = this.panelHeight / 2;
				if (this.types[idx] == 2 || this.types[idx] == 3) {
					pts[1][0] = 0;
					pts[1][1] = this.panelHeight / 2 - (int) ((double) gap * Math.sin(0.785D));
					pts[1][2] = this.gridLeft;
					pts[1][3] = pts[1][1];
					pts[2][0] = 0;
					pts[2][1] = this.panelHeight / 2 + (int) ((double) gap * Math.sin(0.785D));
					pts[2][2] = this.gridLeft;
					pts[2][3] = pts[2][1];
				}
			}

			if (type == 1 || type == 3) {
				g2.drawLine(pts[0][0], pts[0][1], pts[0][2], pts[0][3]);
			}

			if (type == 2 || type == 3) {
				g2.drawLine(pts[1][0], pts[1][1], pts[1][2], pts[1][3]);
				g2.drawLine(pts[2][0], pts[2][1], pts[2][2], pts[2][3]);
			}

			// For type 2 the hint runs between the two strokes; for type 0 it is the only mark.
			if (type == 0 || type == 2) {
				g2.setColor(Color.gray);
				g2.setStroke(BondSymbols.hintStroke);
				g2.drawLine(pts[0][0], pts[0][1], pts[0][2], pts[0][3]);
				g2.setColor(Color.black);
				g2.setStroke(stroke);
			}

			// x, y is the outer corner of the position's slot, and clearing a square of side
			// cellWidth + 4 there erases the line ends under the cell. For a 90×90 panel, the left
			// column is 0, the middle is 45 - 8 = 37 and the right is 90 - 16 - 4 = 70.
			int x = idx != 0 && idx != 7 && idx != 6 ? (idx != 1 && idx != 5 ? this.panelWidth - this.cellWidth - 4
					: this.panelWidth / 2 - this.cellWidth / 2)
					: 0;
			int y = idx != 0 && idx != 1 && idx != 2 ? (idx != 3 && idx != 7
					? this.panelHeight - this.cellHeight - 4 : this.panelHeight / 2 - this.cellHeight / 2)
					: 0;
			g2.setColor(Color.white);
			g2.fillRect(x, y, this.cellWidth + 4, this.cellHeight + 4);
			// These differ from x, y only for the left column and top row, which start at 4
			// instead of 0.
			int x2 = idx != 0 && idx != 7 && idx != 6 ? (idx != 1 && idx != 5 ? this.panelWidth - this.cellWidth - 4
					: this.panelWidth / 2 - this.cellWidth / 2)
					: 4;
			int y2 = idx != 0 && idx != 1 && idx != 2 ? (idx != 3 && idx != 7
					? this.panelHeight - this.cellHeight - 4 : this.panelHeight / 2 - this.cellHeight / 2)
					: 4;
			// corner cells are pulled 7 pixels towards the centre
			if (idx == 0) {
				// For a 90×90 panel, the top-left cell lands at 4 + 7 = 11 and the top-right at 70
				// - 7 = 63, the constants hitTestCell tests.
				x2 += 7;
				y2 += 7;
				g2.fillRect(x2, y2, this.cellWidth, this.cellHeight);
			} else if (idx == 2) {
				x2 -= 7;
				y2 += 7;
				g2.fillRect(x2, y2, this.cellWidth, this.cellHeight);
			} else if (idx == 4) {
				x2 -= 7;
				y2 -= 7;
				g2.fillRect(x2, y2, this.cellWidth, this.cellHeight);
			} else if (idx == 6) {
				x2 += 7;
				y2 -= 7;
				g2.fillRect(x2, y2, this.cellWidth, this.cellHeight);
			}

			if (this.selectedCell == idx + 1 || this.highlightAll) {
				g2.setColor(ColorUtil.rgb(204, 204, 204));
				g2.fillRect(x2, y2, this.cellWidth, this.cellHeight);
			}

			g2.setColor(Color.black);
			g2.drawRect(x2, y2, this.cellWidth, this.cellHeight);
			g2.drawRect(x2 + 1, y2 + 1, this.cellWidth - 1, this.cellHeight - 1);
			// The tick appears only for a flagged position whose type is not 0, which matches the
			// flag clearing BondTypeDialog does on OK in mode 0.
			if (type != 0 && this.flags[idx + 1] == 1) {
				g2.setStroke(arrowStroke);
				g2.drawLine(x2 + this.cellWidth / 12 + 3, y2 + this.cellWidth / 2 + 1, x2 + this.cellWidth * 2 / 5 + 1,
						y2 + this.cellWidth * 3 / 4);
				g2.drawLine(x2 + this.cellWidth * 2 / 5 + 1, y2 + this.cellWidth * 3 / 4,
						x2 + this.cellWidth * 11 / 12 - 2, y2 + this.cellWidth / 4);
				g2.setStroke(stroke);
			}
		}
	}

	@Override
	public void processMouseEvent(MouseEvent event) {
		// 501 is MOUSE_PRESSED and 502 is MOUSE_RELEASED.
		if (event.getID() == 501) {
			int cell = this.hitTestCell(event);
			if (cell == -1) {
				return;
			}

			// A result of 0 to 7 hits the bond area between a cell and the box and cycles its
			// type; 11 to 18 hits a cell and toggles its flag.
			if (cell < 10) {
				if (cell >= 0) {
					++this.types[cell];
					if (this.mode == 0) {
						// Mode 0 cycles 0→1→2→3→0. In the conversion view a flagged position skips
						// type 0, which would clear its flag: type 3 with flags[cell + 1] == 1
						// wraps to 0 and then steps to 1.
						this.types[cell] = (byte)(this.types[cell] % 4);
						this.types[cell] = (byte)(this.types[cell]
								+ (this.highlightAll && this.types[cell] == 0
										&& this.flags[cell + 1] == 1 ? 1 : 0));
					} else {
						// Mode 1 cycles 0 to 7 and, in the conversion view, skips type 2 for a
						// flagged position: type 1 goes to 2 and then to 3.
						this.types[cell] = (byte)(this.types[cell] % 8);
						this.types[cell] = (byte)(this.types[cell]
								+ (this.highlightAll && this.types[cell] == 2
										&& this.flags[cell + 1] == 1 ? 1 : 0));
					}
				}
			} else if (!this.highlightAll) {
				// cell - 10 gives the position + 1 (11 → 1), which is both the shading key and the
				// flags index.
				this.selectedCell = cell - 10;
				// Odd values are corner positions, which have no cell in mode 1. This returns
				// without toggling or repainting, and selectedCell stays set until release.
				if (this.mode == 1 && this.selectedCell % 2 != 0) {
					return;
				}

				// Any value other than 1 toggles to 1.
				this.flags[this.selectedCell] = (byte) (this.flags[this.selectedCell] == 1 ? 0 : 1);
			}

			this.repaint();
		}

		if (event.getID() == 502) {
			// Release clears the press shading.
			this.selectedCell = -1;
			this.repaint();
		}

	}

	// Returns 0-7 for a bond position, 11-18 for the cell around it, -1 for no hit.
	private int hitTestCell(MouseEvent event) {
		// The fixed coordinates fit a 90×90 panel with 16-pixel cells, while cellWidth, cellHeight
		// and the grid bounds come from the last paint. Cells are tested before bond areas and the
		// first match wins. All bounds are strict, so a press exactly on an edge returns -1.
		if (event.getID() == 501) {
			int x = event.getX();
			int y = event.getY();
			if (x > 11 && x < 11 + this.cellWidth && y > 11 && y < 11 + this.cellHeight) {
				return 11;
			}

			if (x > 37 && x < 37 + this.cellWidth && y > 4 && y < 4 + this.cellHeight) {
				return 12;
			}

			if (x > 63 && x < 63 + this.cellWidth && y > 11 && y < 11 + this.cellHeight) {
				return 13;
			}

			if (x > 70 && x < 70 + this.cellWidth && y > 37 && y < 37 + this.cellHeight) {
				return 14;
			}

			if (x > 63 && x < 63 + this.cellWidth && y > 63 && y < 63 + this.cellHeight) {
				return 15;
			}

			if (x > 37 && x < 37 + this.cellWidth && y > 70 && y < 70 + this.cellHeight) {
				return 16;
			}

			if (x > 11 && x < 11 + this.cellWidth && y > 63 && y < 63 + this.cellHeight) {
				return 17;
			}

			if (x > 4 && x < 4 + this.cellWidth && y > 37 && y < 37 + this.cellHeight) {
				return 18;
			}

			// A corner bond area is the gap between the corner cell and the central box; for the
			// top-left one on a 90×90 panel, x and y both lie between 27 and 35.
			if (x > 11 + this.cellWidth && x < this.gridLeft && y > 11 + this.cellHeight && y < this.gridTop) {
				return 0;
			}

			if (x > 37 && x < 37 + this.cellWidth && y > 4 + this.cellHeight && y < this.gridTop) {
				return 1;
			}

			if (x > this.gridRight && x < 63 && y > 11 + this.cellHeight && y < this.gridTop) {
				return 2;
			}

			if (x > this.gridRight && x < 70 && y > 37 && y < 37 + this.cellHeight) {
				return 3;
			}

			if (x > this.gridRight && x < 63 && y > this.gridBottom && y < 63) {
				return 4;
			}

			if (x > 37 && x < 37 + this.cellWidth && y > this.gridBottom && y < 70) {
				return 5;
			}

			if (x > 11 + this.cellWidth && x < this.gridLeft && y > this.gridBottom && y < 63) {
				return 6;
			}

			if (x > 4 + this.cellWidth && x < this.gridLeft && y > 37 && y < 37 + this.cellHeight) {
				return 7;
			}
		}

		return -1;
	}

	/**
	 * Keeps the given array itself, so later clicks change the caller's array.
	 */
	public void setTypes(byte[] types) {
		this.types = types;
	}

	/**
	 * Returns the live array, which later clicks still change.
	 */
	public byte[] getTypes() {
		return this.types;
	}

	public byte[] getFlags() {
		return this.flags;
	}

	public void setFlags(byte[] flags) {
		this.flags = flags;
	}
}
