/*
 * Builds a 60-pixel high strip of buttons taken from the sub-options of one menu option and lays
 * them out in wrapped rows. A 17-pixel column at the right holds three parts: scroll back, scroll
 * forward and open a popup of all the children. The mouse handlers track the hovered part and the
 * pressed part; a press either scrolls by one row, repeated by a timer while it is held, or builds
 * the popup. The layout computes the row count and the scroll flags that painting and scrolling
 * read. Adding the panel to itself serves as a request channel for width queries, scrolling and
 * rebuilds.
 */
package emo.ebeans.data;

import app.ui.BasePanel;
import app.ui.CommandAction;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.SoftwareGraphics;
import app.ui.ThemeColors;
import app.ui.ToolbarButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * The PagerBar is a panel which lays out the buttons of a menu option in rows
 * of a 60 pixel high strip. The right edge holds two arrows that scroll the
 * rows and a button that opens the whole menu as a popup.
 */
public class PagerBar extends BasePanel implements ActionListener {

	MenuOption item;
	CommandAction listener;

	MenuDataProvider owner;
	Object[] children;
	MenuButton[] buttons;
	/**
	 * This is the number of rows scrolled off the top; it is only changed one row at a time.
	 */
	private int scrollOffset;
	/**
	 * This is the total number of button rows found by the last layout.
	 */
	private int pageCount;
	/**
	 * This is how many buttons the width is sized for. The value 0 means 6, and it is read from
	 * the item only when item flag 0x8000 is set.
	 */
	private int visibleCount;
	/**
	 * Each non-preferred width query moves this down, and a negative index in addImpl resets it to
	 * 0.
	 */
	private int currentIndex;

	/**
	 * The part indexes are 0 for back, 1 for forward, 2 for the popup, and -1 for none.
	 */
	private int pressedIndex;
	private int hotIndex;
	private boolean canScrollBack;
	private boolean canScrollForward;
	/**
	 * This counts presses on the popup part. The value -1, set from actionPerformed, makes the
	 * next such press skip opening a popup.
	 */
	private int clickCount;

	/**
	 * The low 16 bits hold the cell width and the high 16 bits the cell height. The value 0 means
	 * unset, so the next button found fixes the size.
	 */
	private int packedSize;
	/**
	 * This is the number of rows that fit in the strip, so each row is 60 / columns pixels high.
	 */
	private int columns;

	private javax.swing.Timer repeatTimer;
	private boolean layoutDone;

	public PagerBar(MenuDataProvider owner, MenuOption item) {
		this.owner = owner;
		this.item = item;
		Action action = item.getAction();
		if (action instanceof CommandAction) {
			this.listener = (CommandAction) action;
		}

		this.hotIndex = this.pressedIndex = -1;
		if ((item.flags & 0x8000) != 0) {
			this.visibleCount = item.getIntAt(1);
		}

		this.enableEvents(48L);
		this.populate();
	}

	private void populate() {
		if (this.listener != null) {
			this.listener.addListener(this);
		}

		// Only sub-options among the children contribute buttons, and only buttons whose count is
		// positive are kept.
		this.children = MenuItemData.resolveValues(this.item.createButtons(0), this.owner, this.item.getCachedCount(), 16640);
		int childCount = this.children != null ? this.children.length : 0;
		ArrayList list = new ArrayList();

		for (int index = 0; index < childCount; ++index) {
			Object child = this.children[index];
			if (child instanceof MenuOption) {
				Object[] entries = (Object[]) ((MenuOption) child).createButtons(16900);
				int entryCount = entries != null ? entries.length : 0;

				for (int entry = 0; entry < entryCount; ++entry) {
					if (entries[entry] instanceof MenuButton) {
						MenuButton button = (MenuButton) entries[entry];
						int size = button.getCount();
						if (size > 0) {
							// The first button fixes the cell size and the number of rows in view
							if (this.packedSize == 0) {
								// The cell height, from the high 16 bits, is snapped to the rows
								// in view. For example, 18 gives 3 rows of 20, 25 gives 2 rows of
								// 30, 45 gives 1 row and stays 45, and 80 is clamped to 60.
								int height = size >> 16;
								if (height > 30) {
									this.columns = 1;
									if (height > 60) {
										height = 60;
									}
								} else if (height <= 21) {
									this.columns = 3;
									height = 20;
								} else {
									this.columns = 2;
									height = 30;
								}

								this.packedSize = size & '\uffff' | height << 16;
							}

							button.optionFlags |= 0x2100;
							button.dispatchCommand(-2, this);
							this.add(button);
							list.add(button);
						}
					}
				}
			}
		}
		this.buttons = new MenuButton[list.size()];
		list.toArray(this.buttons);
	}

	public void detachListener() {
		if (this.listener != null) {
			this.listener.removeListener(this);
		}

	}

	/**
	 * Adding the panel to itself carries requests: an int[] constraint asks
	 * for the width, code -3 scrolls to a button or rebuilds the buttons.
	 */
	@Override
	protected void addImpl(Component comp, Object constraint, int index) {
		if (comp == this) {
			if (constraint instanceof int[]) {
				// A non-negative index gets the current width with 60 << 16, the strip height, in
				// the high bits written into that array slot.
				if (index < 0) {
					this.currentIndex = 0;
				} else {
					((int[]) constraint)[index] = this.computeWidth(false) | 0x3c0000;
				}
			} else {
				// The index carries a command id in its upper bits and a code in its low byte.
				// With code -3, a button constraint scrolls to it; anything else clears the cell
				// size so it is re-derived, disposes the old buttons, repopulates and lays out
				// again.
				int id = index >> 8;
				if ((id < 0 || id == this.item.commandId) && (byte) index == -3) {
					if (constraint instanceof MenuButton) {
						this.scrollToButton((MenuButton) constraint, false, false);
					} else {
						this.packedSize = 0;
						ComponentUtil2.disposeTree(this);
						this.populate();
						this.doLayout();
					}
				}
			}
		} else {
			super.addImpl(comp, constraint, index);
		}

	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source instanceof ToolbarButton) {
			// A toolbar button event with id 0 resets the popup press count, so the next press
			// opens the popup again.
			if (this.clickCount > 0 && event.getID() == 0) {
				this.clickCount = 0;
			}
		} else if (source instanceof Object[]) {
			Object[] values = (Object[]) source;
			if (values[2] == this && ComponentUtil2.isPopupTrigger((MouseEvent) values[1]) && this.hotIndex == 2) {
				this.clickCount = -1;
			}
		} else {
			if (source instanceof MenuButton) {
				this.scrollToButton((MenuButton) source, true, false);
			} else if (source == this.repeatTimer && !this.advanceScroll()) {
				this.repeatTimer.stop();
				this.repeatTimer = null;
			}

		}
	}

	private void scrollToButton(MenuButton button, boolean refresh, boolean forceLayout) {
		MenuItemData data = button != null ? button.dataSource : null;
		// Buttons are matched by the command id of their data, or by group index when there is no
		// data; a null button matches the selected one.
		int key = button == null ? 0 : (data != null ? (int) data.commandId : button.groupIndex);
		if (refresh) {
			// The index -3 gives id -1 and code -3, so this rebuilds all buttons before they are
			// searched.
			this.addImpl(this, null, -3);
		}

		for (int index = 0; index < this.buttons.length; ++index) {
			MenuButton candidate = this.buttons[index];
			boolean found = false;
			if (button == null) {
				found = candidate.isSelected();
			} else if (data == null && candidate.groupIndex == key || data != null && candidate.dataSource != null && key == candidate.dataSource.commandId) {
				found = true;
			}

			if (found) {
				int y = candidate.getY();
				// Only the first match is handled, and it is scrolled into view one row at a time.
				// For example, with 2 rows of 30, a button at y 65 and 20 high ends at 85, so two
				// steps bring its bottom to 25.
				int rowHeight = 60 / this.columns;
				if (y < 0) {
					while (this.scrollOffset > 0 && y < 0) {
						--this.scrollOffset;
						y += rowHeight;
					}

					candidate = null;
				} else {
					y += candidate.getHeight();
					if (y > 60) {
						while (y > 60) {
							++this.scrollOffset;
							y -= rowHeight;
						}

						candidate = null;
					}
				}

				if (candidate == null) {
					if (forceLayout) {
						this.doLayout();
					} else {
						this.revalidate();
					}
				}

				return;
			}
		}

	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(this.computeWidth(true), 60);
	}

	private int computeWidth(boolean preferred) {
		// The cell width times the button count, plus 15 for the arrow column and 4 more, gives
		// the width; 100 is used when no cell size is known.
		int width = (short) this.packedSize;
		int count = this.visibleCount;
		if (width > 0) {
			if (count == 0) {
				count = 6;
			}

			if (count > this.buttons.length) {
				count = this.buttons.length;
			}

			// Each query here shrinks the count by one and stores it. For example, with 6 buttons
			// 30 wide and currentIndex 0, the index becomes 5, since 150 is at least 39, so the
			// width covers 5 buttons and the next call gives 4. A step reaching a total under 39
			// pixels is taken back by one.
			if (!preferred && count > 1) {
				int index = this.currentIndex - 1;
				if (index == 0) {
					count = 1;
				} else {
					if (index < 0 || index >= count) {
						index = count - 1;
					}

					if (width * index < 39) {
						++index;
					}

					count = index;
					this.currentIndex = index;
				}
			}

			width *= count;
		}

		return width == 0 ? 100 : width + 15 + 4;
	}

	@Override
	public void paintComponent(Graphics graphics) {
		int width = this.getWidth();
		int height = this.getHeight();
		graphics.setColor(ThemeColors.accentColor);
		graphics.drawLine(0, 0, width - 16, 0);
		graphics.drawLine(0, height - 1, width - 16, height - 1);
		graphics.drawLine(0, 1, 0, height - 2);
		// The arrow column is drawn into a shared 15 by 60 buffer and copied 17 pixels from the
		// right edge. Its three parts span y 0 to 20, 21 to 39 and 40 to 59, which matches the
		// splits in updateHover.
		SoftwareGraphics buffer = MenuButton.sharedState;
		if (buffer != null) {
			buffer.resize(15, 60);
			this.paintArrow(buffer, 0, 0, 21, this.canScrollBack);
			buffer.color = this.canScrollBack ? -16777216 : -4144960;
			ComponentUtil2.paintArrow(buffer, 9, 7, 3, 1, null);
			this.paintArrow(buffer, 1, 21, 19, this.canScrollForward);
			buffer.color = this.canScrollForward ? -16777216 : -4144960;
			ComponentUtil2.paintArrow(buffer, 29, 7, 3, 0, null);
			this.paintArrow(buffer, 2, 40, 20, true);
			buffer.color = -16777216;
			buffer.drawLine(4, 47, 10, 47);
			ComponentUtil2.paintArrow(buffer, 50, 7, 3, 0, null);
			buffer.flushTo(graphics, width - 17, 0);
		}

	}

	private void paintArrow(SoftwareGraphics buffer, int part, int top, int length, boolean enabled) {
		// The raised or sunken border is drawn only for the hovered part while enabled, and it is
		// sunken when that part is also pressed.
		if (enabled && this.hotIndex == part) {
			int inset = part == 1 ? 0 : 1;
			buffer.draw3DBorder(1, top + inset, 13, length - 2 * inset, -2181296, this.pressedIndex == part ? 50 : 0, this.pressedIndex == part ? -1 : 0);
		}

		buffer.color = enabled ? (this.hotIndex == part ? (this.pressedIndex == part ? -6917120 : -2181296) : -4801857) : -4144960;
		int bottom = top + length - 1;
		buffer.drawLine(0, top, 0, bottom);
		if (part == 0) {
			buffer.drawLine(1, top, 13, top);
			buffer.drawLine(1, bottom, 13, bottom);
			++top;
			buffer.drawLine(14, top, 14, bottom);
			buffer.drawLine(13, top, 13, top);
		} else if (part == 1) {
			buffer.drawLine(14, top, 14, bottom);
		} else {
			buffer.drawLine(1, top, 14, top);
			buffer.drawLine(1, bottom, 13, bottom);
			buffer.drawLine(14, top + 1, 14, bottom - 1);
		}

	}

	/**
	 * Places the buttons row by row, leaving 17 pixels at the right edge for
	 * the arrows.
	 */
	@Override
	public void doLayout() {
		int width = this.getWidth();
		short cellWidth = (short) this.packedSize;
		int cellHeight = this.packedSize >> 16;
		int rows = 0;
		int rowsInView = this.columns;
		if (rowsInView > 0) {
			int rowHeight = 60 / rowsInView;
			// The first row's cells are centered vertically and shifted up by the scrolled rows.
			// For example, with 2 rows of 30 and cells 22 high, y starts at 4 - offset * 30.
			int y = (rowHeight - cellHeight) / 2 - this.scrollOffset * rowHeight;
			int x = 1;

			for (int index = 0; index < this.buttons.length; ++index) {
				// A cell that would run into the 17-pixel arrow column wraps to the next row.
				if (x + cellWidth > width - 17) {
					x = 1;
					y += rowHeight;
					++rows;
				}

				this.buttons[index].setBounds(x, y, cellWidth, cellHeight);
				x += cellWidth;
			}
		}

		this.pageCount = rows + 1;
		this.canScrollBack = rowsInView > 0 && this.scrollOffset > 0;
		// Forward scrolling is possible while the rows past the offset exceed the rows in view.
		this.canScrollForward = rowsInView > 0 && this.scrollOffset < this.pageCount - rowsInView;
		if (!this.layoutDone) {
			// The flag is set before the call because the forced layout in scrollToButton calls
			// doLayout again, which would otherwise recurse.
			this.layoutDone = true;
			this.scrollToButton(null, false, true);
		}

	}

	@Override
	protected void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
		// MOUSE_PRESSED: the hovered part becomes the pressed part.
		case 501:
			if (ComponentUtil2.isPopupTrigger(event)) {
				this.pressedIndex = this.hotIndex;
				if (this.hotIndex == 2) {
					if (this.clickCount >= 0) {
						ToolbarButton popup = new ToolbarButton(this, 0, 0, 0, 3085);
						popup.optionFlags |= 0x3002;
						popup.styleFlags |= 1073741824;
						popup.attachOwner(this);
						// The children array is cloned so that replacing options with title panels
						// and items with built items leaves the stored children unchanged.
						Object[] items = this.children != null ? (Object[]) this.children.clone() : null;
						int index = items != null ? items.length : 0;

						while (index-- > 0) {
							if (items[index] instanceof MenuItemData) {
								MenuItemData data = (MenuItemData) items[index];
								items[index] = data instanceof MenuOption ? new MenuTitlePanel(null, (MenuOption) data, this) : data.buildItem(this.owner, null, 514, 0);
							}
						}

						popup.addItems(items);
						this.add(popup);
						popup.showAt(null, 0, 0);
					}

					++this.clickCount;
				} else if (this.hotIndex >= 0 && this.advanceScroll()) {
					if (this.repeatTimer == null) {
						// The constructor sets both the initial delay and the repeat delay to 500
						// ms, and setDelay then changes only the repeat delay. The first repeat
						// comes after 500 ms and the following ones every 20 ms.
						this.repeatTimer = new javax.swing.Timer(500, this);
						this.repeatTimer.setDelay(20);
					} else {
						this.repeatTimer.stop();
					}

					this.repeatTimer.start();
				}
			}
			break;
		// MOUSE_RELEASED clears the pressed part. The repeat timer then stops on its next tick
		// because advanceScroll finds no step.
		case 502:
			if (this.pressedIndex >= 0) {
				this.pressedIndex = -1;
				this.repaint();
			}
			break;
		// MOUSE_ENTERED updates the hover, and MOUSE_EXITED clears it.
		case 504:
			this.updateHover(event);
			break;
		case 505:
			this.updateHover(null);
		}

		super.processMouseEvent(event);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent event) {
		// MOUSE_MOVED updates the hover.
		if (event.getID() == 503) {
			this.updateHover(event);
		}

		super.processMouseMotionEvent(event);
	}

	private boolean advanceScroll() {
		int offset = this.scrollOffset;
		if (this.pressedIndex == 0) {
			if (offset > 0) {
				--offset;
			}
		} else if (this.pressedIndex == 1 && offset < this.pageCount - this.columns) {
			++offset;
		}

		// A possible step returns true even when the pointer has left the pressed part, without
		// applying it. The timer therefore keeps running, and scrolling resumes when the pointer
		// returns.
		if (offset != this.scrollOffset) {
			if (this.pressedIndex == this.hotIndex) {
				this.scrollOffset = offset;
				this.revalidate();
			}

			return true;
		} else {
			return false;
		}
	}

	private void updateHover(MouseEvent event) {
		// The x is measured from 3 pixels inside the right edge, so 0 to 14 covers the arrow
		// column. For example, on a width of 200 that is event x from 183 to 197.
		int x = event == null ? -1 : this.getWidth() - event.getX() - 3;
		int y = event == null ? -1 : event.getY();
		int part = x >= 0 && y >= 0 && x < 15 && y < this.getHeight() ? (y < 21 ? 0 : (y < 40 ? 1 : 2)) : -1;
		if (part != this.hotIndex) {
			this.hotIndex = part;
			this.repaint();
		}

	}
}
