/*
 * Paints and drives a grid of cells laid out in groups, each group optionally topped by a text
 * header, with one selected cell and a separate keyboard cursor and hover index. A cell index
 * packs the group into the high 16 bits and the cell's position within the group into the low 16
 * bits, so group 1 cell 4 is 0x10004; a header uses 0xFFFF as its low half. Mouse, key and focus
 * handlers update focusIndex, cursorIndex and selectedIndex through updateFocus and setActiveIndex
 * and repaint only the cells that changed, while paint reads the same fields to decide where
 * borders and selection go. Bits of the inherited stateFlags switch between the two behaviours:
 * with bit 4 set, the selection itself follows presses and arrow keys.
 */
package app.ui.grid;

import app.ui.Borders;
import app.ui.WindowKeyHandler;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Grid of cells arranged in groups with optional text headers and a single selection.
 */
public class SelectionGrid extends AbstractCellGrid {
	/**
	 * Hover index; -1 means no cell is under the pointer. It is painted as the cursor when there
	 * is no editor and the grid lacks focus.
	 */
	private int focusIndex = -1;
	private int cursorIndex; // the keyboard cursor
	/**
	 * Packed index of the selected cell; negative values, or a low half that is negative as a
	 * short, mean no cell.
	 */
	private int selectedIndex;
	private int pressIndex; // index recorded when the mouse was pressed

	private boolean pendingRelease; // editing cancelled by a press, the matching release is ignored

	private int[] disabledIndexes; // indexes that can't be hovered or selected

	public SelectionGrid(int index, CellProvider provider, int columnWidth, int rowHeight, int rowGap, int columns) {
		super(provider, index, columns);

		// The column width is stored in the inherited mode field; paint later treats 0 there as
		// plain cells, and any other value as the width that icons are scaled against.
		this.mode = columnWidth;
		this.cellHeight = rowHeight;
		this.gap = rowGap;

		// rowHeight becomes the vertical stride including the gap; rowHeight 40 with rowGap 8
		// gives cellHeight 40 and a stride of 48.
		rowHeight += rowGap;
		this.rowHeight = rowHeight;
	}

	/**
	 * Sets indexes that can never be selected via hover or mouse (null to clear).
	 */
	public void setDisabledIndexes(int[] indexes) {
		disabledIndexes = indexes;
	}

	/**
	 * Negative indexes always count as selectable, so -1 passes through unchanged. Other indexes
	 * are rejected only if they appear in disabledIndexes, found by a linear scan.
	 */
	private boolean isSelectable(int index) {
		if (index >= 0 && disabledIndexes != null) {
			for (int disabled : disabledIndexes) {
				if (disabled == index) {
					return false;
				}
			}
		}

		return true;
	}

	public void setFocusIndex(int index) {
		focusIndex = index;
	}

	public int getActiveIndex() {
		// With bit 4 of stateFlags set the selection is reported, otherwise the hover index.
		return (stateFlags & 4) == 0 ? focusIndex : selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;

		// defer making the selection the active index until the next paint
		if (index >= 0 & (stateFlags & 8) == 0) {
			// Bit 0x100 is cleared in paint, which then calls setActiveIndex once the layout no
			// longer needs work. Indexes below zero never set it.
			stateFlags |= 0x100;
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean isEditing() {
		return (editor != null);
	}

	@Override
	public void paint(Graphics g) {
		int flags = stateFlags;

		// The deferred selection is applied only when ensureLayout(false) returns false, so the
		// index is resolved against the current layout.
		if (!ensureLayout(false) && (flags & 0x100) != 0) {
			stateFlags = flags & ~0x100;
			setActiveIndex(selectedIndex, -1);
		}

		Rectangle r = g.getClipBounds();

		if ((stateFlags & 4) != 0) {
			g.setColor(ThemeManager.frameBackgroundColor);
			g.fillRect(r.x, r.y, r.width, r.height);
		}

		int iconWidth = renderWidth;
		int iconHeight = renderHeight;

		// With no render width the icon fills the cell, less 6 pixels when bit 0x200 is set.
		if (iconWidth == 0) {
			iconWidth = cellWidth;
			if ((flags & 0x200) != 0) {
				iconWidth -= 6;
			}
		} else {
			// keep the width/height ratio when the icon is narrower than the max. width
			int maxWidth = (fixedWidth != 0 ? fixedWidth : mode);
			if (iconWidth < maxWidth) {
				// Scales the height by the same ratio; renderWidth 24 against a maximum of 32
				// turns renderHeight 32 into 24.
				iconHeight = iconHeight * iconWidth / maxWidth;
			}
		}

		// A single empty group draws nothing but a focus border.
		if (groupCount == 1 && groupSizes[0] == 0) {
			int h = rowHeight - 10;

			if (isVisibleRect(g, cellWidth - 10, h) && hasFocus()) {
				Borders.focusBorder.paintBorder(this, g, 1, 1, cellWidth - 2, rowHeight - 2);
			}

			return;
		}

		// draw column separators
		if (groupCount > 0 && (flags & 0x80) == 0) {
			int bottom = groupOffsets[groupCount - 1]; // offset of last group
			int v = groupSizes[groupCount - 1]; // size of last group
			// Rows in the last group are rounded up; 7 cells in 3 columns take 3 rows, so the
			// separators end below the last partial row.
			bottom += rowHeight * ((v + columnsPerRow - 1) / columnsPerRow);

			// Draws columnsPerRow - 1 lines, one pixel left of each column start, since each
			// column is cellWidth + 1 wide.
			for (int i = columnsPerRow; --i > 0;) {
				g.setColor(ThemeManager.toolbarHoverColor);
				int x = i * (cellWidth + 1) - 1;
				g.drawLine(x, 0, x, bottom - 1);
			}
		}

		// offset to center the icon horizontally if its width is smaller than cellWidth
		int iconX = (flags >> 24);
		if (iconWidth > cellWidth - 8) {
			iconWidth = cellWidth - 8;
		}
		// The high byte of stateFlags gives a fixed icon offset. Because the shift is signed,
		// values with its top bit set are negative and, like zero, fall back to centring.
		if (iconX <= 0) {
			iconX = (cellWidth - iconWidth) >> 1;
		}

		// choose which one among focusIndex/cursorIndex should be drawn
		int index;
		if (editor == null && !hasFocus()) {
			index = focusIndex;
		} else {
			index = cursorIndex;
		}
		int selection = selectedIndex;
		// Under bit 4 the border follows the selection.
		if ((flags & 4) != 0) {
			// cursor and selection are equal here
			index = selection;
		} else if ((flags & 2) != 0 && (flags & 0x2000) != 0) {
			// With bits 2 and 0x2000 both set, the hover index stands in for both the cursor and
			// the selection.
			index = selection = focusIndex;
		}
		Font font = ThemeManager.defaultFont;
		int textHeight = ComponentUtil2.getTextHeight(font, 0);

		boolean enabled = isEnabled();

		// Groups, and cells within them, are walked from last to first; each one is painted
		// independently of the others.
		for (int i = groupCount; i-- > 0;) {
			Object value;

			if (headerValues != null && (value = headerValues[i]) instanceof String) {
				int headerY = headerOffsets[i];

				if (headerY + 20 > r.y && headerY < r.y + r.height) {
					String s = (String) value;

					g.setColor(ThemeManager.toolbarHoverColor);
					int width = getWidth();
					g.fillRect(0, headerY, width, 20);

					g.setColor(enabled ? ThemeManager.windowTextColor : ThemeManager.thumbDarkColor);
					ComponentUtil2.drawText(g, s, 4, headerY + (20 - textHeight) / 2, font, 0);

					// header index: group in the high 16 bits, 0xFFFF in the low ones
					if (enabled && hasFocus() && index == (((i + 1) << 16) - 1)) {
						// A header index such as group 2's, (3 << 16) - 1 = 0x2FFFF, is compared
						// with the cursor here.
						Borders.focusBorder.paintBorder(this, g, 1, headerY + 1, width - 2, 18);
					}
				}
			}

			int groupY = groupOffsets[i];

			for (int j = groupSizes[i]; j-- > 0;) {
				// Cell positions come from the low half: j % columnsPerRow picks the column and j
				// / columnsPerRow the row within the group.
				int cellIndex = (i << 16) | j;
				int x = (j % columnsPerRow) * (cellWidth + 1);
				int itemY = groupY + (j / columnsPerRow) * rowHeight;

				// Skips cells that lie wholly outside the clip rectangle, so only the repainted
				// area costs renderer calls.
				if ((x + cellWidth) <= r.x || (itemY + rowHeight) <= r.y || x >= (r.x + r.width)
						|| itemY >= (r.y + r.height)) {
					continue;
				}

				value = getCellValue(cellIndex);
				boolean selected = (selection == cellIndex);

				int textY = itemY + gap / 2;
				// With bit 0x40 set, image values are drawn at half the cell size and centred, and
				// any other value draws nothing.
				if ((flags & 0x40) != 0) {
					if (value instanceof Image) {
						g.drawImage((Image) value, x + cellWidth / 4, textY + rowHeight / 4, cellWidth / 2,
								rowHeight / 2, this);
					}
				} else if (provider != null) {
					painter.paintComponent(g, provider.getCellRenderer(this, value, cellIndex, selected, hasFocus()),
							null, x + iconX, textY + (rowHeight - iconHeight - gap) / 2, iconWidth, iconHeight);
				} else {
					if (!enabled) {
						g.setColor(ThemeManager.thumbDarkColor);
					} else if (selected) {
						g.setColor(ThemeManager.selectionBackgroundColor);
						g.fillRect(x, textY, cellWidth, rowHeight);
						g.setColor(ThemeManager.selectionTextColor);
					} else {
						g.setColor(ThemeManager.windowTextColor);
					}
					if (value instanceof String) {
						ComponentUtil2.drawText(g, value, x + 4, textY + (rowHeight - textHeight) / 2, font, 0);
					}
					// if the cursor is over this text, draw a border
					if (enabled && index == cellIndex) {
						g.setColor(selected ? ThemeManager.frameBackgroundColor
								: ThemeManager.selectionBackgroundColor);
						g.drawRect(x + 1, textY + 1, cellWidth - 3, rowHeight - 3);
					}
					continue; // text is already painted
				}
				if (!enabled) {
					continue;
				}
				if (selected) {
					g.setColor(ThemeManager.selectionBackgroundColor);
					// Under bit 4 with focus, the selected cell gets the focus border; a disabled
					// selected cell gets no further outline.
					if ((flags & 4) != 0 && hasFocus()) {
						Borders.focusBorder.paintBorder(this, g, x + 1, textY - 3, cellWidth - 2, renderHeight + 6);

						if (!isSelectable(cellIndex)) {
							continue;
						}
						g.setColor(ThemeManager.selectionBackgroundColor);
					} else if (isSelectable(cellIndex)) {
						if (mode == 0) {
							g.drawRect(x, textY, cellWidth - 1, rowHeight - 1);
						} else {
							g.drawRect(x + 1, textY - 3, cellWidth - 3, renderHeight + 5);
						}
					} else {
						continue;
					}
				} else {
					// Unselected cells are outlined only when they hold the cursor, and never
					// under bit 4.
					if (index != cellIndex || (flags & 4) != 0) {
						continue;
					}
				}
				if (index == cellIndex) {
					// The popup-menu marker is skipped only when bits 0x2000 and 1 are both set.
					if ((flags & 0x2001) != 0x2001 && provider != null
							&& provider.hasPopupMenu(this, value, cellIndex)) {
						drawPopupMenu(g, cellIndex, x, textY - gap / 2);
					}
					g.setColor(ThemeManager.selectionBackgroundColor);
				}
				if (mode == 0) {
					g.drawRect(x + 1, textY + 1, cellWidth - 3, rowHeight - 3);
				} else {
					g.drawRect(x + 2, textY - 2, cellWidth - 5, renderHeight + 3);
				}
			}
		}
	}

	/** Active index follows the cursor in editor mode and the selection otherwise. */
	@Override
	protected void updateFocus(int index, int mode) {
		if ((stateFlags & 4) != 0) {
			// Mode 2 always moves the selection; mode 1 moves it only for a cell, not a header or
			// -1.
			if (mode == 2 || (mode == 1 && (short) index >= 0)) {
				if ((stateFlags & 0x2000) == 0) {
					stateFlags |= 0x2000;
					// The first move of a gesture stores the prior selection in pressIndex, so a
					// release outside any cell can restore it.
					pressIndex = selectedIndex;
					if (index != selectedIndex) {
						repaintCell(selectedIndex); // deselect old index
					}
				}
				// Header indexes become -1 here, so a header is never selected.
				if ((short) index < 0) {
					index = -1;
				}
				if (selectedIndex != index) {
					repaintCell(selectedIndex); // deselect old cell
					selectedIndex = index;
					repaintCell(index); // select new cell
				}
			}

			return;
		}

		// Modes 1 and 2 also move the keyboard cursor onto a real index; mode 0 only changes the
		// hover index.
		if (mode >= 1 && index >= 0 && cursorIndex != index) {
			repaintCell(cursorIndex); // remove old border
			cursorIndex = index;
			repaintCell(index); // add a new border
		}

		if (focusIndex != index) {
			repaintCell(focusIndex);
			if (cursorIndex != index && cursorIndex != focusIndex) {
				repaintCell(cursorIndex);
			}
			focusIndex = index;

			// Without an editor the cursor follows the hover index, but while focused a move to -1
			// leaves the cursor in place.
			if (editor == null) {
				if (!hasFocus() || index >= 0) {
					cursorIndex = index;
				}
			}
			repaintCell(index); // repaint with a border
		}
	}

	@Override
	protected void processFocusEvent(FocusEvent e) {
		if (e.getID() == FocusEvent.FOCUS_LOST) {
			pendingRelease = false;
			if (editor == null) {
				// Bit 0x10000 is set while the mouse is inside the grid; losing focus then clears
				// the cursor instead of the hover index.
				if ((stateFlags & 0x10000) == 0) {
					focusIndex = -1;
				} else {
					cursorIndex = -1;
				}
			}
		}
		// compute cursor location on gaining focus
		else if (cursorIndex < 0 && (cursorIndex = focusIndex) < 0 && (cursorIndex = selectedIndex) < 0) {
			// The cursor falls back to the hover index, then the selection, then defaultIndex().
			cursorIndex = defaultIndex();
		}

		super.processFocusEvent(e);

		repaint();
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		// Blocked events are dropped before the superclass or any listener sees them.
		if (WindowKeyHandler.isMouseBlocked(this, e, 0)) {
			return;
		}

		super.processMouseMotionEvent(e);
		if (!isEnabled()) {
			return;
		}

		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			handleDrag(e);
		} else if (editor == null) {
			int index = indexAt(e);
			if (!isSelectable(index)) {
				index = -1;
			}
			updateHover(index, e, true);

			// With bit 2 set, dragging also moves the selection (mode 2).
			if ((stateFlags & 2) != 0) {
				updateFocus(index, 2);
			}
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (WindowKeyHandler.isMouseBlocked(this, e, 0)) {
			return;
		}

		super.processMouseEvent(e);
		if (!isEnabled()) {
			return;
		}

		clearEditing(-1);

		int index = 0;
		int id = e.getID();

		ToolbarButton overlay = editor;

		if (id == MouseEvent.MOUSE_PRESSED) {
			stateFlags &= ~0x2000;

			if (overlay != null) {
				// A press that closes an open editor cancels the edit and marks its release to be
				// skipped, so the click that ends editing chooses nothing.
				pendingRelease = true; // ignore the matching mouse release
				editor = null;

				overlay.cancelEdit(-2);
			} else {
				pendingRelease = false;
			}
			requestFocus();

			int pressed = indexAt(e);
			if (!isSelectable(pressed)) {
				pressed = -1;
			}
			// Disabled cells are replaced by -1 before both setActiveIndex and updateFocus, so a
			// press on them clears the active index.
			setActiveIndex(pressed, -1);
			updateFocus(pressed, 1);

			if ((stateFlags & 4) == 0) {
				if (ComponentUtil2.isPrimaryPress(e)) {
					if ((short) pressed >= 0 && overlay == null) {
						commitIndex(pressed);
					}
				} else if (ComponentUtil2.isPopupTrigger(e)) {
					if ((short) pressed >= 0 && updateHover(pressed, e, false)) {
						if (overlay == null) {
							commitIndex(pressed);
						}
						// -2 marks a press already handled by updateHover, so the release does not
						// move the cursor back.
						pressIndex = -2;
					} else if (overlay == null) {
						pressIndex = pressed;
						stateFlags |= 0x2000;
						repaintCell(selectedIndex);
						repaintCell(pressed);
					}
				}
			}
		} else if (id == MouseEvent.MOUSE_RELEASED) {
			int oldSelection = selectedIndex;
			if ((stateFlags & 0x2000) != 0) {
				stateFlags &= ~0x2000;

				// Under bit 4 a release on a selectable cell activates it; elsewhere the selection
				// reverts to pressIndex.
				if ((stateFlags & 4) != 0) {
					index = indexAt(e);
					if (!isSelectable(index)) {
						index = -1;
					}
					if ((short) index < 0) {
						repaintCell(selectedIndex = pressIndex);
					} else {
						activateIndex(index, null);
					}
				} else if (pressIndex != -2 && focusIndex < 0) {
					// Without a hover index, the cursor returns to the selection held before the
					// release.
					repaintCell(cursorIndex); // erase old border
					cursorIndex = oldSelection;
				}
			}

			// Only the release that follows an editor-cancelling press is skipped; the next one is
			// handled.
			if (pendingRelease) {
				pendingRelease = false;
			} else if ((stateFlags & 4) == 0) {
				index = indexAt(e);
				updateFocus(index, 0);

				// A release on a cell notifies the handler when it hits the pressed cell or bit 1
				// is set, and updateHover did not already take it.
				if ((short) index >= 0 && overlay == null && (index != pressIndex || !updateHover(index, e, false))
						&& (index == pressIndex || (stateFlags & 1) != 0)) {
					if (ComponentUtil2.isPopupTrigger(e)) {
						selectedIndex = index;
						activateIndex(index, null);
						stateFlags |= 0x100;
					}
					WindowKeyHandler.sendToHandler(this, 43, null);
				}
			}

			if (index != oldSelection) {
				repaintCell(oldSelection);
			}

			repaintCell(index);

		} else if (id == MouseEvent.MOUSE_ENTERED) {
			// Tracks whether the pointer is inside, which processFocusEvent reads on focus loss.
			stateFlags |= 0x10000;
		} else if (id == MouseEvent.MOUSE_EXITED) {
			stateFlags &= ~0x10000;
			updateHover(-1, e, true);

			if (overlay == null) {
				updateFocus(-1, 0);
			}
		} else if (id == MouseEvent.MOUSE_CLICKED) {
			// edit the cell when double-clicked
			if ((stateFlags & 4) != 0 && e.getClickCount() == 2 && ComponentUtil2.isPopupTrigger(e)) {
				int clicked;
				// A double click that passes isPopupTrigger opens the editor with an empty string,
				// for selectable cells only.
				if ((short) (clicked = indexAt(e)) >= 0 && isSelectable(clicked)) {
					activateIndex(clicked, "");
				}
			}
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int id = e.getID();
		int modifiers = e.getModifiers();

		// Keys act on the cursor normally and on the selection when bit 4 is set.
		int index = ((stateFlags & 4) == 0 ? cursorIndex : selectedIndex);

		// Context-menu key on release without Alt, or Alt+Down or Shift+F10 on press, commits the
		// current index and consumes the event.
		if ((keyCode == KeyEvent.VK_CONTEXT_MENU && (modifiers & InputEvent.ALT_MASK) == 0
				&& id == KeyEvent.KEY_RELEASED)
				|| ((keyCode == KeyEvent.VK_DOWN && modifiers == InputEvent.ALT_MASK)
						|| (keyCode == KeyEvent.VK_F10 && modifiers == InputEvent.SHIFT_MASK))
						&& id == KeyEvent.KEY_PRESSED) {
			e.consume();
			commitIndex(index);
			return;
		}

		int j = index;

		if (id == KeyEvent.KEY_PRESSED) {
			switch (keyCode) {
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_SPACE:
				// Enter and Space act only on cells; headers and -1 fall through to the default
				// case.
				if ((short) index >= 0) {
					if ((stateFlags & 4) == 0) {
						focusIndex = index;

						if (index != selectedIndex) {
							repaintCell(selectedIndex);
							setSelectedIndex(index);
							repaintCell(index);
						}
					} else if (keyCode != KeyEvent.VK_SPACE) {
						// Under bit 4 only Space activates; Enter is passed on to the superclass.
						keyCode = 0;
						break;
					}

					activateIndex(index, null);
					return;
				}
				// fall through
			default:
				// Clearing keyCode leaves the event unconsumed so the superclass receives it.
				keyCode = 0;
				break;
			case KeyEvent.VK_PAGE_UP:
			case KeyEvent.VK_PAGE_DOWN:
			case KeyEvent.VK_END:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_UP:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_DOWN:
				// Modifiers travel in the high 16 bits, so nextIndex sees both the key and, for
				// example, Ctrl.
				j = nextIndex(keyCode | (modifiers << 16), index);
				break;
			}

			// Under bit 4 the selection moves and is activated; otherwise the hover index and
			// cursor move together.
			if (j != index) {
				setActiveIndex(j, -1);
				repaintCell(index); // erase existing cell border
				if ((stateFlags & 4) != 0) {
					selectedIndex = j;
					activateIndex(j, null);
				} else {
					focusIndex = j;
					cursorIndex = j;
				}
				repaintCell(j);
			}

			// Navigation keys are consumed even when nextIndex returned the same index.
			if (keyCode != 0) {
				e.consume();

				return;
			}
		}

		super.processKeyEvent(e);
	}

	/** Adds a group after those set: its title, count cells and their values (icons, texts). */
	public void addGroup(String title, int count, Object[] items, Object extra) {
		setContent(title, count, items, extra);
	}

	public void setProvider(CellProvider p) {
		addCellProvider(p);
	}

	public void removeProvider(CellProvider p) {
		removeCellProvider(p);
	}

	/** The listener hears the cells chosen (as an action listener). */
	public void addGridListener(java.awt.event.ActionListener l) {
		addActionListener(l);
	}

	public void removeGridListener(java.awt.event.ActionListener l) {
		removeActionListener(l);
	}

	/** Sets the cells of the group anew (as setItems). */
	public void resetCells(int group, Object header, int count, Object[] items, Object extra) {
		setItems(group, header, count, items, extra);
	}

	/** Sets the cells of the single group (as setItems). */
	public void setCells(Object header, int count, Object[] items, Object extra) {
		setItems(header, count, items, extra);
	}

	/** The listener hears the cells chosen. */
	public void addListener(java.awt.event.ActionListener l) {
		addActionListener(l);
	}

	/** Sets the cells of the single group: count cells with the items as values (as setItems). */
	public void setOptions(Object header, int count, Object[] items, Object extra) {
		setItems(header, count, items, extra);
	}
	/** The listener hears the cells chosen (as an action listener; see addListener). */
	public void setActionListener(Object l) {
		// Objects that are not action listeners are ignored.
		if (l instanceof java.awt.event.ActionListener) {
			addActionListener((java.awt.event.ActionListener) l);
		}
	}
}
