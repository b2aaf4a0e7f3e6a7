/*
 * A Swing toolbar panel with a title row (frame icon, title text, text-box strip and window
 * buttons), a row holding a tab for the current item plus a strip of groups, and an expanded panel
 * underneath when the bar is not collapsed. The constructor sets up shared painting state, the
 * object cache, the text box and three action handlers; getComponent then builds the remaining
 * children once. Callers drive the bar through setValue, whose low command byte picks an
 * operation. Command 3 switches the current type and refreshes at once, while commands 11 and 15
 * only add bits to pendingFlags, which the next doLayout consumes before it places children. Mouse
 * presses and releases go through hitTest, which maps a point to the icon, the item tab or a
 * group, and then open popups, select groups or pass the event to the host frame.
 */
package emo.system.toolbar;

import app.ui.BasePanel;
import app.ui.Fonts;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeColors;
import app.ui.ToolbarButton;

import app.sheet.util.DialogFactory;

import emo.ebeans.data.BeanStore;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.ApplicationInfoProvider;
import app.system.AppSystem;
import app.system.AppTable;
import app.system.ComponentHost;
import app.system.FrameWindow;
import app.system.MenuHandler;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class AppToolBar extends BasePanel implements ActionListener, ComponentHost {
	/**
	 * Object cache keyed by type and slot; commands 12 and 13 read and write it at currentType,
	 * and queryValue reads resources through it.
	 */
	public ObjectCache controller;
	protected ApplicationInfoProvider document;
	protected boolean collapsed;
	protected ExpandedPanel expandedPanel;
	/**
	 * -1 means no type has been set yet; setCollapsed only reselects the strip once a type of 0 or
	 * above exists.
	 */
	protected int currentType = -1;
	protected int currentVersion;
	/**
	 * Set by command 3: 0 for types below 3, otherwise 16384 ORed with the value AppTable resolves
	 * for the type.
	 */
	protected int currentFlags;
	/**
	 * Holds the host Frame until the first paint, which replaces it with the frame's icon image
	 * (scaled to 16 pixels if larger) or null.
	 */
	private Object frameIcon;
	private AppSystem context;
	private ItemStrip textBox;
	private MenuButton firstButton;
	private MenuButton secondButton;
	private MenuButton thirdButton;
	private MenuOption currentItem;
	private String itemText;
	/**
	 * Width of the item tab in pixels: the truncated text width plus 36, or 0 when there is no
	 * visible current item; the strip, groups and hit areas are offset by it.
	 */
	private int itemWidth;
	private ToolBarPanel itemStrip;
	private Object[] menuItems;
	private MenuButton extraButtonA;
	private MenuButton extraButtonB;
	private MenuButton extraButtonC;
	/**
	 * Set from actionPerformed when the popup's mouse event hits the region the popup was opened
	 * from; the next press there then opens no new popup and clears it.
	 */
	private boolean menuOpen;
	/**
	 * Toggled by command 1 and set true when window buttons are built; it picks the toolMenu state
	 * and the border width in command 10, and decides which popup entry is disabled.
	 */
	private boolean editable;
	private String text;
	private int textWidth;
	/**
	 * Either text itself or the truncated form doLayout produces when the title does not fit.
	 */
	private Object displayText;
	private int textX;
	/**
	 * Region hit by the last press, compared with the region under the release.
	 */
	private int hitIndex;
	private ButtonActionHandler mainMenu;
	private ButtonActionHandler toolMenu;
	private ButtonActionHandler contextMenu;
	private static Color fillColor;
	private static Color borderColor;
	private static Color accentColor;
	/**
	 * Refresh bits (see refresh) collected by commands 11 and 15 and consumed at the start of the
	 * next doLayout.
	 */
	private int pendingFlags;

	public AppToolBar(AppSystem system) {
		this.context = system;
		// Command 5 sets this shared state back to null and reverses the tool state and colours
		// set here.
		MenuButton.sharedState = ButtonPainter.obtain(0, 0);
		ThemeColors.initColors(true);
		MenuHandler handler = system.systemConfig;
		this.controller = new ObjectCache(system, this, handler);
		this.textBox = new ItemStrip(system, this, false);
		this.add(this.textBox);
		// 48 is the AWT mouse mask (16) plus the mouse-motion mask (32), so processMouseEvent and
		// processMouseMotionEvent receive events without listeners.
		this.enableEvents(48L);
		this.putClientProperty(".", this);
		// Handler ids 4096, 4097 and 4098 are the ones command 8 maps back to these three
		// handlers.
		this.mainMenu = new ButtonActionHandler(system, this, 4096);
		this.toolMenu = new ButtonActionHandler(system, this, 4097);
		this.contextMenu = new ButtonActionHandler(system, this, 4098);
		system.getToolStates().setState(800, 1);
	}

	public JComponent getComponent() {
		// A non-null itemStrip marks the children as already built, so repeated calls return the
		// same panel unchanged.
		if (this.itemStrip != null) {
			return this;
		} else {
			// A stored value at door key (0, 3, 20) means the bar was left collapsed; setCollapsed
			// writes Boolean.TRUE or null there.
			if (this.context.getDoorManager().getValue(0, 3, 20) != null) {
				this.collapsed = true;
				this.mainMenu.setState(1, -1);
			}

			Frame frame = this.context.getHostFrame();
			// Window buttons exist only for a FrameWindow host; a non-null firstButton also
			// enables the icon hit area, double-click handling and forwarding to the frame.
			if (frame instanceof FrameWindow) {
				this.firstButton = this.createButton(4101, 1, this);
				this.editable = true;
				this.secondButton = this.createButton(4102, 1, this);
				this.thirdButton = this.createButton(4103, 1, this);
				this.frameIcon = frame;
			}

			// Only entries of menu 4444 that resolve to MenuButton become children; doLayout lays
			// them out from the right edge, last entry first.
			this.menuItems = MenuItemData.resolveValues(this.context.systemConfig.getMenuData(4444, 0), this.context.systemConfig, -1, 16897);
			int count = this.menuItems != null ? this.menuItems.length : 0;

			for (int index = 0; index < count; ++index) {
				if (this.menuItems[index] instanceof MenuButton) {
					this.add((MenuButton) this.menuItems[index]);
				}
			}

			this.itemStrip = new ToolBarPanel(this.context, this);
			this.add(this.itemStrip);
			// With the value unchanged this only builds the expanded panel when not collapsed,
			// which needs the item strip created just above.
			this.setCollapsed(this.collapsed, false);
			return this;
		}
	}

	/** The component of a menu item of kind 23 (value 4 picks it: 1 the table-size grid); null for other items. */
	public static Object createItem(MenuItemData item) {
		// The low five bits of flags hold the item kind; only kind 23 builds a component.
		if ((item.flags & 31) != 23) {
			return null;
		}

		String className = null;
		switch (item.findValue((char) 4)) {
			case 1:
				className = "emo.system.b5.j";
			default:
				break;
		}

		if (className != null) {
			// the grid's label is drawn in the bar's colours, also where no bar made them
			ThemeColors.initColors(true);
			try {
				// Any failure while creating the instance yields null instead of a component.
				return BeanStore.newInstanceOf(DialogFactory.classFor(className), MenuItemData.class, item, null, true);
			} catch (Throwable e) {
				return null;
			}
		}
		return null;
	}

	public Object queryValue(int key, int first, int second) {
		return this.controller.readResource(key, first, second);
	}

	// Dispatches a toolbar command; the low byte of command selects the operation.
	public Object setValue(int command, int value, Object arg) {
		switch ((byte) command) {
			case 0:
				// arg must be a non-null String; an equal text skips the re-measure and repaint.
				if (!arg.equals(this.text)) {
					this.text = (String) arg;
					this.textWidth = ComponentUtil2.measureAndTruncate(this.text, Fonts.uiFont, 0, 0);
					this.revalidate();
					this.repaint();
				}

				return null;
			case 1:
				// Values with bit 1 set are ignored; otherwise bits 2 or 4 make the bar editable,
				// so value 2 enables editing and value 0 disables it.
				if ((value & 1) == 0) {
					boolean canEdit = (value & 6) != 0;
					if (canEdit != this.editable) {
						this.editable = canEdit;
						this.toolMenu.setState(canEdit ? 0 : 1, -1);
					}
				}

				return null;
			case 2:
				// Value 0 removes the three extra buttons if present; any other value creates them
				// once, and doLayout puts them at the right end of the second row.
				if (value == 0) {
					if (this.extraButtonA != null) {
						this.remove(this.extraButtonA);
						this.extraButtonA = null;
						this.remove(this.extraButtonB);
						this.extraButtonB = null;
						this.remove(this.extraButtonC);
						this.extraButtonC = null;
						this.revalidate();
					}
				} else if (this.extraButtonA == null) {
					this.extraButtonA = this.createButton(4104, 1, this);
					this.extraButtonB = this.createButton(4105, 1, this);
					this.extraButtonC = this.createButton(4106, 1, this);
					this.revalidate();
				}

				return null;
			case 3:
				int version = this.context.getDocumentState().version;
				// A change of type or of the document version both count as a switch; the full
				// refresh with -1 runs every refresh bit and drops any pending ones.
				if (this.currentType != value || this.currentVersion != version) {
					this.pendingFlags = 0;
					this.currentType = value;
					this.currentVersion = version;
					this.currentFlags = value < 3 ? 0 : 16384 | (Integer) AppTable.resolve(null, value, 3, null);
					ApplicationInfoProvider provider = this.context.getActionRouter().findProvider(null, value);
					Object info = provider.getApplicationInfo(4186, null);
					// The provider's application info 4186 takes the place of the provider when
					// present; command 7 returns it and command 15 checks it.
					this.document = info != null ? (ApplicationInfoProvider) info : provider;
					this.controller.put(-1, -1, null);
					this.refresh(value, -1);
				}

				return null;
			case 4:
				this.itemStrip.refresh(value);
				return null;
			case 5:
				MenuButton.sharedState = null;
				this.context.getToolStates().setState(800, 0);
				ThemeColors.initColors(false);
				ComponentUtil2.disposeTree(this);
				return null;
			case 6:
				return arg instanceof MenuItemData ? createItem((MenuItemData) arg) : null;
			case 7:
				return this.document;
			case 8:
				return value == 4097 ? this.toolMenu : (value == 4098 ? this.contextMenu : (value == 4096 ? this.mainMenu : null));
			case 9:
				return value == 4111 ? this.context.systemConfig.getMenuData(-2, -1) : null;
			case 10:
				// A non-editable bar gets a 6-pixel border frame drawn round the area; an editable
				// one gets none.
				int border = this.editable ? 0 : 6;
				if (arg == null) {
					// With no Graphics the call only repaints a 3-pixel band of the root panel,
					// and only when a border is drawn.
					if (border > 0) {
						this.context.rootPanel.repaint(0, 1, this.getWidth(), 3);
					}

					return null;
				}

				// value packs the width in the low 16 bits and the height in the high 16 bits
				int areaWidth = (char) value;
				int areaHeight = value >> 16;
				int offset = 0;
				Graphics graphics = (Graphics) arg;
				if (border > 0) {
					// Both colours are created once and shared by every instance through the
					// static fields.
					if (borderColor == null) {
						borderColor = new Color(-14407377);
						accentColor = new Color(-4801857);
					}

					graphics.setColor(borderColor);
					graphics.drawRect(0, 0, areaWidth - 1, areaHeight - 1);
					offset = 1;
					areaWidth -= 2;
					areaHeight -= 2;
				}

				Color color = fillColor;
				if (color == null) {
					color = new Color(-65794);
				}

				// The gradient covers the title row (22) or title and tab rows (49), plus 4 when
				// bordered.
				int headerHeight = this.context.isReadOnly() ? 22 : 49;
				ComponentUtil2.fillGradient(graphics, offset, offset, areaWidth, (border == 0 ? 0 : 4) + headerHeight, ThemeColors.borderColor, color);
				if (border > 0) {
					graphics.setColor(color);
					// Example, bordered and not read-only with height 149: the border leaves 147,
					// so the side bands start at 53 and are 95 high.
					int sideTop = headerHeight + 4;
					int sideHeight = areaHeight - (headerHeight + 3);
					graphics.fillRect(1, sideTop, 4, sideHeight);
					graphics.fillRect(4, sideTop + sideHeight - 4, areaWidth - 4, 4);
					graphics.fillRect(areaWidth - 3, sideTop, 4, sideHeight);
					graphics.setColor(accentColor);
					graphics.drawLine(5, sideTop, 5, sideTop + sideHeight - 5);
					graphics.drawLine(areaWidth - 4, sideTop, areaWidth - 4, sideTop + sideHeight - 5);
					graphics.drawLine(5, sideTop + sideHeight - 5, areaWidth - 5, sideTop + sideHeight - 5);
					DoorState[] groups = this.itemStrip.groups;
					int groupRight = this.getWidth() - 60;
					int groupCount = groups != null ? groups.length : 0;

					for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
						groups[groupIndex].paint(graphics, this.itemWidth + 6, groupRight, 3);
					}
				}

				return null;
			case 11:
				// Bits only accumulate here; the refresh itself runs at the next doLayout.
				this.pendingFlags |= value;
				this.revalidate();
				return null;
			case 12:
				return this.controller.get(this.currentType, value);
			case 13:
				this.controller.put(this.currentType, value, arg);
				return null;
			case 14:
				return arg instanceof MenuOption ? this.itemStrip.findEntry((MenuOption) arg) : null;
			case 15:
				// When the cache reports a release and a document is set, a text-box reload (bit
				// 2) is scheduled.
				if (this.controller.release(arg, value) && this.document != null) {
					this.pendingFlags |= 2;
					this.revalidate();
				}

				return null;
		}

		return null;
	}

	private MenuButton createButton(int menuId, int mode, Container container) {
		MenuHandler handler = this.context.systemConfig;
		// Null comes back when the menu data is not MenuItemData or its built item is not a
		// MenuButton; mode is ORed with 512 when the item is built.
		Object menuData = handler.getMenuData(menuId, 0);
		if (menuData instanceof MenuItemData) {
			Object item = ((MenuItemData) menuData).buildItem(handler, null, mode | 512, 0);
			if (item instanceof MenuButton) {
				MenuButton button = (MenuButton) item;
				if (container != null) {
					container.add(button);
				}

				return button;
			}
		}

		return null;
	}

	public Dimension getPreferredSize() {
		// 22 for the title row alone, 49 with the tab row, 149 when the 100-pixel expanded panel
		// is shown at y 49.
		return new Dimension(0, this.context.isReadOnly() ? 22 : (this.collapsed ? 49 : 149));
	}

	public void paintComponent(Graphics graphics) {
		boolean readOnly = this.context.isReadOnly();
		Object icon = this.frameIcon;
		// Only the first paint reads the frame icon; after that frameIcon is an Image or null.
		// Hint 4 is Image.SCALE_SMOOTH.
		if (icon instanceof Frame) {
			Image image = ((Frame) icon).getIconImage();
			icon = image;
			if (image != null) try {
				if (image.getWidth(this) > 16 || image.getHeight(this) > 16) {
					icon = image.getScaledInstance(16, 16, 4);
				}
			} catch (Throwable e) {
			}

			this.frameIcon = icon;
		}

		if (icon != null) {
			Image image = (Image) icon;
			// Centred in a 20-pixel square, so a 16-pixel icon is drawn at (2, 2).
			graphics.drawImage(image, (20 - image.getWidth(this)) / 2, (20 - image.getHeight(this)) / 2, this);
		}

		if (this.text != null) {
			ComponentUtil2.drawText(graphics, this.displayText, this.textX, 6, Fonts.uiFont, 0);
		}

		if (!readOnly && this.itemWidth > 0) {
			ButtonPainter painter = ButtonPainter.obtain(this.itemWidth, 25);
			// Types 0, 1 and 2 each have their own tab colour; every other type shares the fourth.
			int tabColor = this.currentType == 0 ? -12156388 : (this.currentType == 1 ? -14726751 : (this.currentType == 2 ? -3396590 : -4250829));
			painter.fillBackground(2, 1, this.itemWidth - 6, 24, tabColor, 0, 0);
			painter.drawBorder(0, 0, this.itemWidth - 2, 25, tabColor, false);
			painter.paintTo(graphics, 0, 24);
			graphics.setColor(Color.white);
			ComponentUtil2.drawText(graphics, this.itemText, 18, 30, Fonts.uiFont, 0);
		}

		DoorState[] groups = readOnly ? null : this.itemStrip.groups;
		int groupRight = this.getWidth() - 66;
		int groupCount = groups != null ? groups.length : 0;

		for (int index = 0; index < groupCount; ++index) {
			groups[index].paint(graphics, this.itemWidth, groupRight, 24);
		}
	}

	// flags: 1 = current item, 4 = item strip slot, 2 = text box items
	private void refresh(int type, int flags) {
		if ((flags & 1) != 0) {
			Object item = this.controller.get(type, 0);
			this.itemWidth = 0;
			this.currentItem = null;
			if (item instanceof MenuOption) {
				this.currentItem = (MenuOption) item;
				// Text and width are set only when checkVisibility returns the same item;
				// otherwise itemWidth stays 0 and no tab is drawn.
				if (this.currentItem.checkVisibility(this.context.systemConfig, 16) == item) {
					this.itemText = ComponentUtil2.stripHelpSuffix(this.currentItem.getText(0), 7);
					this.itemWidth = ComponentUtil2.measureAndTruncate(this.itemText, Fonts.uiFont, -1, 0) + 36;
				}
			}
		}

		if ((flags & 4) != 0) {
			// Example: type 0x40010000 gives (0x4001) - 16384 = slot 1; types below 3 are used as
			// the slot directly.
			this.itemStrip.switchSlot(type < 3 ? type : (type >> 16) - 16384);
		}

		if ((flags & 2) != 0) {
			this.textBox.loadItems(type);
		}
	}

	public void doLayout() {
		// Pending refreshes run before placement so that new item and text-box widths feed this
		// layout.
		int flags = this.pendingFlags;
		if (flags != 0) {
			this.pendingFlags = 0;
			this.refresh(this.currentType, flags);
		}

		boolean readOnly = this.context.isReadOnly();
		int width = this.getWidth();
		int right = width;
		int top = 26;
		// The second row fills from the right at y 26 in 20-pixel squares: extra buttons C, B, A,
		// then menu buttons in reverse order.
		if (this.extraButtonA != null) {
			this.extraButtonC.setBounds(right -= 20, top, 20, 20);
			this.extraButtonB.setBounds(right -= 20, top, 20, 20);
			this.extraButtonA.setBounds(right -= 20, top, 20, 20);
		}

		Object[] items = this.menuItems;

		int index;
		for (index = items != null ? items.length : 0; index-- > 0; ) {
			if (items[index] instanceof MenuButton) {
				MenuButton button = (MenuButton) items[index];
				button.setBounds(right -= 20, top, 20, 20);
			}
		}

		// The strip starts after the item tab and reports the width it uses within the space left
		// of the buttons.
		this.itemStrip.setBounds(this.itemWidth, 24, this.itemStrip.layoutItems(right - this.itemWidth), 25);
		if (this.expandedPanel != null) {
			this.expandedPanel.setBounds(0, 49, width, 100);
		}

		int titleRight = width;
		if (this.firstButton != null) {
			this.thirdButton.setBounds(titleRight -= 22, 0, 22, 22);
			this.secondButton.setBounds(titleRight -= 22, 0, 22, 22);
			this.firstButton.setBounds(titleRight -= 22, 0, 22, 22);
		}

		DoorState[] groups = readOnly ? null : this.itemStrip.groups;
		int groupsLeft = 0;
		int groupsWidth = 0;
		if (groups != null) {
			// The group extent runs from the first group's start to the last group's end, in strip
			// coordinates; groupsLeft moves it into panel coordinates.
			int start = groups[0].start;
			DoorState last = groups[groups.length - 1];
			groupsWidth = last.start + last.span - start;
			groupsLeft = start + this.itemWidth;
		}

		int left = this.firstButton != null ? 20 : 0;
		// The title row may use space up to the window buttons or the groups, whichever is further
		// left.
		int limit = groupsLeft == 0 ? titleRight : (titleRight < groupsLeft ? titleRight : groupsLeft);
		int available = limit - (left + 2);
		int stripWidth = readOnly ? 0 : this.textBox.layoutItems(available);
		int shownWidth = this.textWidth;
		this.displayText = this.text;
		int x = 0;
		if (readOnly) {
			x = left;
		} else if (this.textWidth > 0 && this.textWidth + stripWidth > available) {
			// not enough room: place the title beside the groups or shrink the text box and truncate
			int space = available - stripWidth;
			int gap = groupsLeft > 0 ? titleRight - (groupsLeft + groupsWidth) : 0;
			int maxWidth;
			// Example: available 500, strip 450, text 200 gives space 50; a free gap of 120 past
			// the groups beats it, so the title is truncated to 120 and centred there.
			if (gap > 75 && gap > space) {
				maxWidth = gap;
			} else {
				gap = 0;
				// The title keeps at least 75 pixels; the text box is laid out again in what is
				// left.
				if (space < 75) {
					space = 75;
				}

				stripWidth = this.textBox.layoutItems(available - space);
				maxWidth = available - stripWidth;
			}

			if (maxWidth < shownWidth) {
				Object[] holder = {this.text};
				shownWidth = (short) ComponentUtil2.measureAndTruncate(holder, Fonts.uiFont, maxWidth, 1024);
				this.displayText = holder[0];
			}

			if (gap > 0) {
				x = groupsLeft + groupsWidth + (gap - shownWidth) / 2;
			}
		} else if (groupsLeft == 0 && left + stripWidth + shownWidth / 2 + 2 <= width / 2) {
			x = (width - shownWidth) / 2;
		}

		// Without a chosen position the title is centred in the space after the text box.
		this.textX = x != 0 ? x : left + (available + stripWidth - shownWidth) / 2 + 2;
		this.textBox.setBounds(left, 0, stripWidth, 22);
	}

	protected void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
			// 501 is MOUSE_PRESSED; the position is kept so the release can compare regions.
			case 501:
				int hit = this.hitTest(event);
				this.hitIndex = hit;
				if (ComponentUtil2.isPopupTrigger(event)) {
					if (hit >= 0) {
						this.forwardMouse(-1, null);
						if (hit == 0) {
							if (event.getClickCount() == 2) {
								this.thirdButton.fireActionEvent(null, 0, -1);
							} else if (!this.menuOpen) {
								this.showPopup(0, 0, true);
							}
						} else if (hit == 1 && !this.menuOpen) {
							// The tab popup opens below the item tab at (0, 24); the packed size
							// holds itemWidth in the high 16 bits and 25 in the low bits.
							ToolbarButton popup = new ToolbarButton(this, 0, 24, 25 | this.itemWidth << 16, 3085);
							popup.groupIndex = 1;
							popup.setClickListener(this);
							popup.stateFlags |= 6144;
							popup.styleFlags |= 1073741824;
							popup.addItems(MenuItemData.resolveValues(this.currentItem, this.context.systemConfig, -1, 16898));
							popup.showAt(null, 0, 0);
						}

						this.menuOpen = false;
					} else if (event.getClickCount() == 2 && this.firstButton != null) {
						this.forwardMouse(-1, null);
						this.secondButton.fireActionEvent(null, 0, -1);
					} else {
						this.forwardMouse(-2, event);
					}
				}
				break;
			// 502 is MOUSE_RELEASED; a group is selected only when press and release land on the
			// same group.
			case 502:
				this.forwardMouse(-1, null);
				if (this.hitIndex >= 4096 && this.hitTest(event) == this.hitIndex) {
					this.itemStrip.selectItem(this.hitIndex);
				} else if (this.firstButton != null && ComponentUtil2.isPrimaryPress(event)) {
					int hitOnRelease = this.hitTest(event);
					// A release on the icon or on no region opens the popup at the pointer.
					if (hitOnRelease <= 0) {
						this.showPopup(event.getX(), event.getY(), false);
					}
				}
		}

		super.processMouseEvent(event);
	}

	protected void processMouseMotionEvent(MouseEvent event) {
		// 506 is MOUSE_DRAGGED; drags are passed to the host frame with action -1.
		if (event.getID() == 506) {
			this.forwardMouse(-1, event);
		}

		super.processMouseMotionEvent(event);
	}

	private void forwardMouse(int action, MouseEvent event) {
		// Only a FrameWindow host creates firstButton, which the cast below relies on.
		if (this.firstButton != null) {
			((FrameWindow) this.context.hostFrame).handleDrag(action, event);
		}
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (!(source instanceof MouseEvent) && source instanceof Object[]) {
			// source holds the popup, the mouse event and the owner
			Object[] parts = (Object[]) source;
			// Only popups owned by this bar are considered, and only when their mouse event is a
			// popup trigger.
			if (parts[2] == this && ComponentUtil2.isPopupTrigger((MouseEvent) parts[1])) {
				this.menuOpen = this.hitTest((MouseEvent) parts[1]) == ((ToolbarButton) parts[0]).groupIndex;
			}
		}
	}

	// Returns 0 for the frame icon, 1 for the item tab, 4096 | index for a group, -1 otherwise.
	private int hitTest(MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		if (x < 20 && y < 20 && this.firstButton != null) {
			return 0;
		} else if (this.context.isReadOnly()) {
			return -1;
		} else if (x >= 0 && x < this.itemWidth && y >= 24 && y < 49) {
			return 1;
		} else if (y < 24) {
			DoorState[] groups = this.itemStrip.groups;
			int count = groups != null ? groups.length : 0;

			for (int index = 0; index < count; ++index) {
				DoorState group = groups[index];
				// Returning -1 as soon as x lies left of a group takes the groups as ordered by
				// start. Example: itemWidth 100, group start 10, span 50, x 130 gives offset 20
				// and result 4096.
				int offset = x - this.itemWidth - group.start;
				if (offset < 0) {
					return -1;
				}

				if (offset < group.span) {
					return 4096 | index;
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	public void setCollapsed(boolean collapsed, boolean toggle) {
		// With toggle set the collapsed argument is ignored and the current state is inverted.
		if (toggle) {
			collapsed = !this.collapsed;
		}

		if (this.collapsed != collapsed) {
			this.collapsed = collapsed;
			this.mainMenu.setState(collapsed ? 1 : 0, -1);
			// The state is stored so that getComponent starts collapsed next time.
			this.context.getDoorManager().putValue(0, 3, 20, collapsed ? Boolean.TRUE : null);
		}

		if (collapsed) {
			ExpandedPanel panel = this.expandedPanel;
			if (panel != null) {
				this.expandedPanel = null;
				this.remove(panel);
				ComponentUtil2.disposeTree(panel);
				this.revalidate();
			}
		} else {
			// Expanding builds a new panel on the item strip; the strip is reselected with -1 only
			// once a type has been set.
			this.expandedPanel = new ExpandedPanel(this.context, this, this.itemStrip);
			this.add(this.expandedPanel);
			if (this.currentType >= 0) {
				this.itemStrip.selectItem(-1);
				this.revalidate();
			}
		}
	}

	private void showPopup(int x, int y, boolean fromIcon) {
		// Popups opened from the icon use size 20 and style 3085 and report back to
		// actionPerformed; popups at the pointer use neither.
		ToolbarButton popup = new ToolbarButton(this, x, y, fromIcon ? 20 : 0, fromIcon ? 3085 : 0);
		if (fromIcon) {
			popup.setClickListener(this);
			popup.stateFlags |= 4096;
		}

		popup.styleFlags |= 1073741824;
		Object button = this.createButton(4098, 2, popup);
		// Entries 4098 and 4099 are enabled in opposite states of editable, so exactly one of the
		// two can be used.
		if (!this.editable) {
			((MenuButton) button).setEnabled(false);
		}

		this.createButton(4097, 2, popup);
		button = this.createButton(4099, 2, popup);
		if (this.editable) {
			((MenuButton) button).setEnabled(false);
		}

		popup.clearPopup();
		this.createButton(4100, 2, popup);
		popup.showAt(null, 0, 0);
	}
}
