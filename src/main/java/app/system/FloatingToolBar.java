/*
 * Builds a small undecorated window holding one toggle box per application page, packed left to
 * right, plus an optional extras panel with a collapse toggle to its right. The constructor
 * creates the boxes, sets the static cell width and button count, lays everything out with
 * absolute bounds, and then sizes and positions the window. Every later resize goes through
 * placeWindow, which derives the window width from buttonCount, cellWidth and whether menuHelper
 * is present and enabled. actionPerformed and refreshExtras change the extras state and then call
 * placeWindow, so the window grows or shrinks to match.
 */
package app.system;

import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Toolbar window laid out in button cells after a 14-pixel left margin, each cell as wide as the
 * widest of the three applications' boxes (at least 23 pixels): their pictures are not in the tree,
 * so each box shows its label. The optional extras area starts 4 pixels after the last cell.
 */
public class FloatingToolBar extends JWindow implements ActionListener {
	protected AppSystem app;
	protected CharFormat state;
	protected RadioGroup toolBar;
	/**
	 * Static, so every toolbar instance shares one toggle. When refreshExtras sets it to null, the
	 * toggle is gone for all of them.
	 */
	protected static VisibilityToggleButton toggleButton;
	/**
	 * Counts only the boxes that were actually placed. It is set near the end of the constructor
	 * and read by placeWindow and actionPerformed.
	 */
	static int buttonCount;
	/** The width of a button cell (static as buttonCount). */
	static int cellWidth = 23;
	protected DraggablePanel contentPanel;
	protected AdvertScrollPanel expandedPanel;
	protected AdvertModel menuHelper;
	private boolean extrasEnabled;

	public FloatingToolBar(AppSystem appContext, Frame frame, int initState,
			int initPos) {
		super(frame);
		this.app = appContext;
		this.state = appContext.getPageManager();
		this.setFocusableWindowState(true);
		this.setFocusTraversalPolicy(ComponentUtil2.forMode(0));
		int pageOffset = this.app.getPageOffset();
		this.contentPanel = new DraggablePanel(this, appContext.controlSystem);
		// Read once here. refreshExtras compares later config values against this snapshot.
		this.extrasEnabled = this.isExtrasEnabled();
		if (this.extrasEnabled) {
			this.menuHelper = new AdvertModel(this);
		}

		this.addMouseListener(this.contentPanel);
		this.addMouseMotionListener(this.contentPanel);
		// The first three slots are always filled, so pageOffset must be at least 3. Slots from
		// index 3 onward stay null unless the loop below fills them.
		IconCheckBox[] builtinBoxes = new IconCheckBox[pageOffset];
		builtinBoxes[0] = new IconCheckBox(new short[] { (short) 4591,
				(short) 4594, (short) 4592, (short) 4593 }, "\u7535\u5b50\u8868\u683c", 0,
				0);
		builtinBoxes[1] = new IconCheckBox(new short[] { (short) 4595,
				(short) 4598, (short) 4596, (short) 4597 }, "\u6587\u5b57\u5904\u7406", 0,
				0);
		builtinBoxes[2] = new IconCheckBox(new short[] { (short) 4587,
				(short) 4590, (short) 4588, (short) 4589 }, "\u7b80\u62a5\u5236\u4f5c", 0,
				0);
		int buttonIndex = 0;
		// Reset before measuring because the field is static and a previous instance may have
		// widened it. The widest built-in box sets the width of every cell, extra ones included.
		cellWidth = 23;
		for (int i = 0; i < 3; i++) {
			cellWidth = Math.max(cellWidth, builtinBoxes[i].getPreferredSize().width);
		}

		for (int i = 0; i < pageOffset; ++i) {
			IconCheckBox extraCheckBox = builtinBoxes[i];
			if (i >= 3) {
				// Shift binds looser than plus, so this is (16384 + i - 3) << 16. For i = 3 that
				// gives 16384 << 16 = 1073741824, and selectButton turns that back into index 3.
				int identifier = 16384 + i - 3 << 16;
				if (AppTable.resolve(null,
						identifier, 19, null) == null) {
					builtinBoxes[i] = extraCheckBox = new IconCheckBox(
							Integer.valueOf(identifier),
							AppTable.resolve(null, identifier, 1,
									appContext.systemConfig)
									.toString(),
							0, 0);
				}
			}

			// Null slots are skipped and buttonIndex counts only placed boxes, so cells pack
			// without gaps. With cellWidth 23, the third placed box starts at 2*23+14 = 60.
			if (extraCheckBox != null) {
				extraCheckBox.setBounds(buttonIndex * cellWidth + 14, 1, cellWidth, 23);
				extraCheckBox.addMouseListener(this.contentPanel);
				extraCheckBox.addMouseMotionListener(this.contentPanel);
				this.contentPanel.add(extraCheckBox);
				++buttonIndex;
			}
		}

		// The group gets the whole array, null slots included. Selection indexes are therefore
		// array positions, not placement positions.
		this.toolBar = new RadioGroup(builtinBoxes, null,
				this.contentPanel);
		this.toolBar.setStyle(4);
		this.selectButton(initState);
		// Must be stored before placeWindow runs below, because that method sizes the window from
		// this count.
		buttonCount = buttonIndex;
		if (this.extrasEnabled) {
			this.expandedPanel = new AdvertScrollPanel(this,
					this.menuHelper);
			this.expandedPanel
					.setBounds(
							buttonIndex * cellWidth + 14
									+ 4,
							0, this.menuHelper.getBaseX(), 25);
			this.contentPanel.add(this.expandedPanel);
			// menuHelper is enabled before the toggle is placed, so the toggle's x includes
			// getBaseX() and the toggle sits just right of the extras panel.
			toggleButton = new VisibilityToggleButton(this, true);
			this.menuHelper.setEnabled(true);
			toggleButton.setBounds(buttonIndex
					* cellWidth
					+ 14
					+ 4
					+ (this.menuHelper.isEnabled() ? this.menuHelper
							.getBaseX() : 0), 0, 8, 25);
			this.contentPanel.add(toggleButton);
			toggleButton.addActionListener(this);
			this.menuHelper.addListener(toggleButton);
			this.menuHelper.startLoading();
		}

		if (initPos > 0) {
			// low 16 bits hold x, high 16 bits hold y
			this.placeWindow((char) initPos, initPos >> 16, -1);
		} else {
			int screenIndex = ScreenBounds.screenIndexOf(frame);
			Rectangle screenBounds = ScreenBounds.getScreenBoundsAt(screenIndex);
			Insets screenInsets = ScreenBounds.getScreenInsetsAt(screenIndex,
					this);
			Point framePosition = frame.getLocationOnScreen();
			int posY = 40 + (framePosition == null ? screenInsets.top
					: framePosition.y);
			// Same total width that placeWindow computes. Three 23-pixel cells with no extras give
			// 69+18 = 87.
			int toolBarX = cellWidth * buttonIndex
					+ 18
					+ (this.menuHelper != null ? 8 + (this.menuHelper
							.isEnabled() ? this.menuHelper.getBaseX() : 0)
							: 0);
			// The window's left edge is put toolBarX plus 90 or 95 pixels in from the right edge
			// of the work area, and 40 pixels below the frame's top, or below the top inset when
			// there is no frame location.
			int offset = ThemeManager.osType == 1 ? 95 : 90;
			this.placeWindow(
					screenBounds.x + screenBounds.width - screenInsets.right
							- (toolBarX + offset), posY, screenIndex);
		}

		this.getContentPane().add(this.contentPanel);
	}

	@Override
	public String getName() {
		return ".A01";
	}

	/**
	 * Values below 3 are used as they are. Larger ones are extra-page identifiers: 1073741824 >>
	 * 16 = 16384, and 16384 - 16384 + 3 = 3.
	 */
	public void selectButton(int selection) {
		if (selection >= 3) {
			selection = (selection >> 16) - 16384 + 3;
		}

		this.toolBar.selectIndex(selection);
	}

	void placeWindow(int x, int y, int screenIndex) {
		// With extras enabled and getBaseX() 100, three 23-pixel cells give 69+18+8+100 = 195.
		// With menuHelper disabled but present it is 95, and with no menuHelper it is 87.
		int windowWidth = cellWidth * buttonCount
				+ 14
				+ 4
				+ (this.menuHelper != null ? 8 + (this.menuHelper.isEnabled() ? this.menuHelper
						.getBaseX() : 0) : 0);
		int windowHeight = 25;
		int screenCount = ScreenBounds.getScreenCount();
		Rectangle screenBounds = ScreenBounds.getScreenBoundsAt(-1);
		Insets screenInsets = ScreenBounds.getScreenInsetsAt(-1, this);
		// x is clamped first, against the left inset of screen -1 or the right edge of the screen
		// picked here. y is clamped afterwards, against the screen chosen below.
		if (x < screenBounds.x + screenInsets.left) {
			x = screenBounds.x + screenInsets.left;
		} else {
			if (screenCount > 1) {
				screenBounds = ScreenBounds.getScreenBoundsAt(screenCount);
				screenInsets = ScreenBounds.getScreenInsetsAt(screenCount,
						this);
			}

			int maxX = screenBounds.x + screenBounds.width - windowWidth
					- screenInsets.right;
			if (x > maxX) {
				x = maxX;
			}
		}

		if (screenCount > 1) {
			if (screenIndex < 0) {
				// With no screen given, the screen is chosen by the window's horizontal centre at
				// the already clamped x.
				screenIndex = ScreenBounds.screenIndexAtX(x + windowWidth / 2, y);
			}

			screenBounds = ScreenBounds.getScreenBoundsAt(screenIndex);
			screenInsets = ScreenBounds.getScreenInsetsAt(screenIndex, this);
		}

		if (y < screenBounds.y + screenInsets.top) {
			y = screenBounds.y + screenInsets.top;
		} else {
			int maxY = screenBounds.y + screenBounds.height - windowHeight
					- screenInsets.bottom;
			if (y > maxY) {
				y = maxY;
			}
		}

		this.setBounds(x, y, windowWidth, windowHeight);
	}

	/**
	 * Each toggle press either removes and disposes the extras panel or builds a new one. It then
	 * repositions the window in place so its width follows the change.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == toggleButton) {
			if (toggleButton.isHidden()) {
				toggleButton
						.setHidden(!toggleButton.isHidden()); // toggle
				toggleButton.setBounds(buttonCount * cellWidth + 14 + 4, 0, 8, 25);
				this.contentPanel.remove(this.expandedPanel);
				// Disabled before placeWindow so the width drops the getBaseX() term. The 8 pixels
				// for the toggle remain because menuHelper is still non-null.
				this.menuHelper.setEnabled(false);
				this.placeWindow(this.getX(), this.getY(), -1);
				this.expandedPanel.dispose();
				this.expandedPanel = null;
			} else {
				toggleButton
						.setHidden(!toggleButton.isHidden()); // toggle
				// A fresh panel is built here because the other branch disposes and nulls the
				// previous one.
				this.expandedPanel = new AdvertScrollPanel(this,
						this.menuHelper);
				this.contentPanel.add(this.expandedPanel);
				this.expandedPanel.setBounds(buttonCount * cellWidth + 14 + 4, 1,
						this.menuHelper.getBaseX(), 23);
				this.expandedPanel.setMinimumSize(new Dimension(this.menuHelper
						.getBaseX(), 23));
				this.menuHelper.setEnabled(true);
				toggleButton.setBounds(buttonCount
								* cellWidth
								+ 14
								+ 4
								+ this.menuHelper.getBaseX(), 0,
						8, 25);
				toggleButton
						.setMinimumSize(new Dimension(8, 25));
				this.placeWindow(this.getX(), this.getY(), -1);
			}

			this.validate();
		} else if (event.getSource() instanceof Timer && this.menuHelper != null
				&& (this.state.flags & 2) != 0) {
			((Timer) event.getSource()).stop();
			// The timer is stopped only when menuHelper exists and bit 2 of the page manager flags
			// is set. Otherwise it keeps firing and this check runs again.
			this.menuHelper.syncWithConfig();
		}

	}

	/**
	 * Property 23 decides: 0 means off, 2 defers to bit 4 of property 17, and 1 or any other
	 * number means on. A non-numeric value throws NumberFormatException.
	 */
	private boolean isExtrasEnabled() {
		int configValue = Integer.valueOf(
				InstallConfig.getProperty(23))
				.intValue();
		if (configValue == 0) {
			return false;
		} else if (configValue == 1) {
			return true;
		} else if (configValue == 2) {
			int flags = Integer.valueOf(
					InstallConfig.getProperty(17)).intValue();
			return (flags & 4) != 0;
		} else {
			return true;
		}
	}

	/**
	 * Only a change to disabled tears anything down: panel, shared toggle, then helper. A change
	 * to enabled just records the flag. The final placeWindow sees menuHelper as null and shrinks
	 * the window to the cells plus 18 pixels.
	 */
	public void refreshExtras() {
		boolean configValue = this.isExtrasEnabled();
		if (configValue != this.extrasEnabled) {
			this.extrasEnabled = configValue;
			if (!this.extrasEnabled) {
				if (this.expandedPanel != null) {
					this.contentPanel.remove(this.expandedPanel);
					this.expandedPanel.dispose();
					this.expandedPanel = null;
				}

				if (toggleButton != null) {
					this.contentPanel.remove(toggleButton);
					toggleButton.clearIcon();
					toggleButton = null;
				}

				if (this.menuHelper != null) {
					this.menuHelper.release();
					this.menuHelper = null;
				}

				this.placeWindow(this.getX(), this.getY(), -1);
			}
		}

	}
}
