/*
 * Draws and drives the title bar of a document window. paintComponent paints an active or inactive
 * gradient, shows the four buttons only on an active bar, laying them out from the right edge, and
 * keeps the full title for the tooltip when it is not shown whole. Button clicks reach
 * actionPerformed and are dispatched on each MenuButton's groupIndex, which updateIconButton
 * toggles as the frame is iconified. Frame property changes, heard only while the bar is
 * displayed, cause a repaint or a border and button update. Mouse events are filtered by the
 * window's state before they activate it or open its popup.
 */
package app.system;

import emo.ss1.Sheet;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

class FrameTitleBar extends JComponent implements ActionListener, PropertyChangeListener {
	protected DocumentWindow frame;
	protected boolean maximized;
	protected int iconSpace;
	protected MenuButton minimizeButton;
	protected MenuButton maximizeButton;
	protected MenuButton closeButton;
	protected ToolbarButton systemButton;

	protected Color shadowColorTop;
	protected Color highlightColorTop;
	protected Color shadowColorBottom;
	protected Color highlightColorBottom;
	protected String displayTitle;

	/**
	 * The frame must be a DocumentWindow because of the cast here. Colors and buttons exist before
	 * tooltip help is installed.
	 */
	FrameTitleBar(JInternalFrame frame, boolean max) {
		super();
		this.frame = (DocumentWindow) frame;
		this.maximized = max;
		setLayout(null);
		setFont(ThemeManager.baseFont);

		initColors();
		initButtons();
		ComponentUtil2.setToolTipHelp(this, this);
	}

	public String getName() {
		return ".A03";
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String prop = evt.getPropertyName();
		// Selection and title changes only repaint. Icon and maximum changes remove the border
		// while maximized and update the minimize button. Other properties are ignored.
		if (prop != JInternalFrame.IS_SELECTED_PROPERTY && prop != JInternalFrame.TITLE_PROPERTY) {
			if (prop != JInternalFrame.IS_ICON_PROPERTY && prop != JInternalFrame.IS_MAXIMUM_PROPERTY) {
				return;
			} else {
				boolean isMaximum = frame.isMaximum();
				frame.setBorder(isMaximum ? null : DocumentWindow.defaultBorder);
				updateIconButton();
				return;
			}
		}
		repaint();
	}

	public void actionPerformed(ActionEvent evt) {
		DocumentWindow window = this.frame;
		AppSystem panel = window != null ? window.host : null;
		// Nothing happens without a host or while the frame manager's checkState(4) is non-zero.
		if (panel == null || panel.frameManager.checkState(4) != 0) {
			return;
		}

		if (evt == null) {
			DocumentWindow.notifyState(panel, false);
			return;
		}
		int id = evt.getID();
		Object obj = evt.getSource();
		// The system button builds the window menu; every other source is treated as a MenuButton.
		if (obj instanceof ToolbarButton) {
			DocumentWindow.buildWindowMenu(window.manager, systemButton, window, id);
			return;
		}
		// A low byte of 127 requests a popup, and bits 16 to 23 and bits 24 upward of the ID are
		// passed on to showPopup.
		if ((byte) id == 127) {
			window.activate(true);
			window.showPopup((MenuButton) obj, (byte) (id >> 16), id >> 24, true);
			return;
		}
		// The minimize button's groupIndex switches between 0 and 3 in updateIconButton, so that
		// one button either restores and rearranges or iconifies.
		int actionId = ((MenuButton) obj).groupIndex;
		if (actionId == 0) {
			window.setIconified(false);
			window.manager.arrangeFrames();
		} else if (actionId == 1) {
			panel.frameManager.performCommand(630);
		} else if (actionId == 2) {
			panel.frameManager.performCommand(631);
		} else if (actionId == 3) {
			window.setIconified(true);
		} else if (actionId == 4) {
			window.requestMaximize(true);
		} else if (actionId == 5) {
			window.doDefaultCloseAction();
		}
	}

	private void releaseMouse() {
		MenuButton.openItem(null, 0);
	}

	protected void initColors() {
		shadowColorTop = Color.GRAY;
		highlightColorTop = Color.WHITE;
		shadowColorBottom = Color.GRAY;
		highlightColorBottom = Color.WHITE;
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// Registration follows display, so a removed bar stops receiving frame property events.
		frame.addPropertyChangeListener(this);
	}

	@Override
	public void removeNotify() {
		super.removeNotify();

		frame.removePropertyChangeListener(this);
	}

	protected void initButtons() {
		JInternalFrame.JDesktopIcon icon = frame.getDesktopIcon();
		// With a CustomDesktopIcon, this bar takes the icon title pane's button objects, so both
		// share the same buttons and groupIndex values.
		if (icon instanceof CustomDesktopIcon) {
			// 最小化图标与标题栏共用同一组按钮
			FrameTitleBar tp = ((CustomDesktopIconUI) icon.getUI()).titlePane;
			minimizeButton = tp.minimizeButton;
			maximizeButton = tp.maximizeButton;
			closeButton = tp.closeButton;
			systemButton = tp.systemButton;
		} else {
			minimizeButton = MenuButton.createFull(null, DocumentWindow.minimizeIcon, "\u6700\u5c0f\u5316", 0x300, 32768, 0x1080);
			minimizeButton.addActionListener(this);
			minimizeButton.setEnabled(true);
			maximizeButton = MenuButton.createFull(null, DocumentWindow.maximizeIcon, "\u6700\u5927\u5316", 0x400, 32768, 0x1080);
			maximizeButton.addActionListener(this);
			closeButton = MenuButton.createFull(null, DocumentWindow.closeIcon, "\u5173\u95ed", 0x500, 32768, 0x1080);
			closeButton.addActionListener(this);
			closeButton.setEnabled(true);
			systemButton = new ToolbarButton(11533);
			systemButton.setClickListener(this);
		}
	}

	protected void updateIconButton() {
		boolean icon = frame.isIcon();
		// Index 0 means restore and 3 means minimize, matching actionPerformed. The icon and
		// tooltip change only when the index changes.
		int gid = icon ? 0 : 3;
		if (gid != minimizeButton.groupIndex) {
			minimizeButton.groupIndex = gid;
			minimizeButton.setIcon(icon ? DocumentWindow.restoreIcon : DocumentWindow.minimizeIcon);
			minimizeButton.putClientProperty("ToolTipText", icon ? "\u6062\u590d" : "\u6700\u5c0f\u5316");
		}
	}

	public void paintComponent(Graphics g) {
		if (getHeight() <= 0) {
			return;
		}
		int activeBar = 0;
		int activeState = 0;
		DocumentWindow window = this.frame;
		FrameDesktopManager manager = window.manager;
		// With no maximized frame, a selected window is active and shows buttons unless flag 17 is
		// set. The maximized window always shows buttons and is active when the manager is
		// inactive or its document id matches the active icon's sheet. Any other window is active
		// only as the manager's active frame.
		if (manager.maximizedFrame == null) {
			if (window.isSelected()) {
				activeState = 1;
				activeBar = !window.hasFlag(17) ? 1 : 0;
			}
		} else if (manager.maximizedFrame == window) {
			activeBar = 1;
			if (!manager.active || window == manager.activeFrame && manager.lastDocId == ((Sheet) manager.activeIcon.invoke(11, null)).getId())
				activeState = 1;
		} else if (window == manager.activeFrame) {
			activeState = 1;
		}
		int width = getWidth();
		int x = 0;

		// Inactive windows and auto-tile mode both use the first palette.
		if ((activeState == 0 || manager.autoTile)) {

			ComponentUtil2.paintVerticalGradient((Graphics2D) g, 0, 0, width, 18, 9, ThemeManager.lightestColor,
					ThemeManager.borderColor, ThemeManager.shadowColor, ThemeManager.highlightColor);
		} else {
			ComponentUtil2.paintVerticalGradient((Graphics2D) g, 0, 0, width, 18, 9, ThemeManager.trackColor,
					ThemeManager.thumbColor, ThemeManager.thumbBorderColor, ThemeManager.hoverColor);
		}

		if(activeBar != 0){
			// The buttons are added only while the system button has another parent or none, and
			// are removed whenever the bar is inactive.
			if (systemButton.getParent() != this) {
				add(systemButton);
				add(minimizeButton);
				add(maximizeButton);
				add(closeButton);
			}
			systemButton.setIcon(frame.getFrameIcon());
			x = 18;
			systemButton.setBounds(0, 0, 20, 17);
			// Buttons step 18 px leftward from the right edge. With width 200: close at 182,
			// maximize at 164, minimize at 146, leaving 146 as the title's right limit.
			closeButton.setBounds(width -= 18, 2, 16, 14);
			maximizeButton.setBounds(width -= 18, 2, 16, 14);
			minimizeButton.setBounds(width -= 18, 2, 16, 14);
		} else {
			remove(systemButton);
			remove(minimizeButton);
			remove(maximizeButton);
			remove(closeButton);
		}

		// Left inset of the title: 18 with the system button shown and 0 otherwise.
		iconSpace = x;

		String title = frame.getTitle();
		if (title == null) {
			return;
		}
		x += 2;

		Font cFont = g.getFont();
		g.setColor(ThemeManager.windowTextColor);
		displayTitle = frame.document != null ? frame.document.getFullTitle() : title;
		int width3 = width - x;

		if (width3 <= 0) {
			return;
		}
		// 标题栏如果没有足够空间以省略号截断的，给出浮动标题
		int result = ComponentUtil2.measureAndTruncate(title, ThemeManager.baseFont, width3, 1056);
		// displayTitle is cleared, turning the tooltip off, only when it is the frame title itself
		// and the upper 16 bits of the measurement result are zero.
		if (displayTitle == title && (result >> 16) == 0) {
			displayTitle = null;// 不需要进行进一步处理
		}
		// Vertical offset centres the font in the 18 px bar: a 12-point base font gives 3.
		ComponentUtil2.drawText(g, null, x, (18 - ThemeManager.baseFont.getSize()) / 2, this, 0);
		g.setFont(cFont);
	}

	/**
	 * Returns null when displayTitle was cleared, so no tooltip shows.
	 */
	public String getToolTipText() {
		this.putClientProperty("K_FP", "K_FP");
		return displayTitle;
	}

	protected void processMouseEvent(MouseEvent event) {
		DocumentWindow window = this.frame;
		boolean wasIcon = window.isIcon();
		int id = event.getID();
		int clicks = event.getClickCount();
		if (id == MouseEvent.MOUSE_PRESSED) {
			// A press is dropped while checkState answers non-zero; code 2 is checked for a
			// selected window and 3 otherwise.
			if (window.host.frameManager.checkState(window.isSelected() ? 2 : 3) != 0) {
				return;
			}
		} else if (id == MouseEvent.MOUSE_CLICKED) {
			// For an iconified window every click returns here. Only a single left click on a
			// selected icon whose window can be activated opens the system menu; other click
			// counts release the open menu item.
			if (wasIcon) {
				if (event.getModifiers() == MouseEvent.BUTTON1_MASK && window.iconSelected) {
					if (clicks != 1) {
						releaseMouse();
					} else if (window.getActivationState() != 0) {
						window.activate(true);
						// Painting an inactive bar removes the four buttons, so they are re-added
						// together before the system menu opens.
						if (this.systemButton.getParent() != this) {
							add(this.systemButton);
							add(this.minimizeButton);
							add(this.maximizeButton);
							add(this.closeButton);
						}
						MenuButton.openItem(this.systemButton, 2);
					}
				}
				return;
			} else if (!window.isSelected() || (window.hasFlag(17))) {
				return;
			}
		}
		int eventId = id;

		// Default processing is skipped for a right-button press on an icon with a click count
		// other than 1, and whenever the window has activation state 0 or flag 17.
		if ((eventId != MouseEvent.MOUSE_PRESSED || !wasIcon || event.getModifiers() != MouseEvent.BUTTON3_MASK || clicks == 1) && window.getActivationState() != 0 && !window.hasFlag(17)) {
			if (eventId == MouseEvent.MOUSE_PRESSED) {
				// A press on an unselected icon activates it, clears the menu selection and stops
				// there.
				boolean internalized = (wasIcon && !window.isSelected());
				DocumentWindow.notifyState(window.host, false);
				window.activate(true);
				if (internalized) {
					MenuSelectionHandler.clearSelection();
					return;
				}
			}
			super.processMouseEvent(event);
		}

		// A press clears menu selection and activates an unselected icon when allowed. A primary
		// press on a selected window then opens its popup at the press point.
		if (eventId == MouseEvent.MOUSE_PRESSED) {
			MenuSelectionHandler.clearSelection();
			if (wasIcon && window.iconSelected == false) {
				if (window.getActivationState() == 0) {
					return;
				}
				window.activate(true);
			}
			if (ComponentUtil2.isPrimaryPress(event)) {
				if (window.isSelected()) {
					window.showPopup(this, event.getX(), event.getY(), true);
				}
			}
		}
	}
}
