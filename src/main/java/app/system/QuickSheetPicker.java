/*
 * Shows a centred, borderless popup for cycling among the unlocked document windows with the
 * keyboard and activating the chosen one. Each call to show either opens a session (static sheet
 * list, single instance, shared host window) or, when one is open, steps the selection one place
 * forward or back. A step moves currentIndex through the sheet list and selectedSlot through up to
 * 21 icon labels, and refills the labels when the list is longer than the grid. A global AWT event
 * listener and a 200 ms poll of native key state decide when to confirm or dismiss, and close
 * clears the static state so the next show starts afresh.
 */
package app.system;

import app.ui.BasePanel;
import app.ui.Borders;
import app.ui.MnemonicLabel;
import app.ui.ScreenBounds;
import app.ui.ThemeManager;
import app.ui.TooltipManager;

import emo.enative.ENativeMethods;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JWindow;
import javax.swing.Timer;
import javax.swing.border.Border;

public class QuickSheetPicker extends BasePanel implements AWTEventListener, ActionListener {
	private Timer pollTimer;

	private MnemonicLabel[] iconLabels;

	private MnemonicLabel titleLabel;

	private Border highlightBorder;

	/**
	 * Index into sheets of the window named in the title and activated by confirm; 0 is the active
	 * window.
	 */
	private int currentIndex;

	/**
	 * Index into iconLabels of the highlighted label; with at most 21 sheets the labels map one to
	 * one, so it equals currentIndex.
	 */
	private int selectedSlot;

	/**
	 * Reused across sessions: close only hides it, and the constructor creates it just once.
	 */
	private static JWindow hostWindow;

	/**
	 * Non-null exactly while a session is open; show builds it only when null, and close empties
	 * and drops it.
	 */
	private static Vector sheets;

	/**
	 * The open picker, if any; later calls to show advance it instead of building a new one.
	 */
	private static QuickSheetPicker instance;

	private AppSystem source;

	private static final int ICONS_PER_ROW = 7;

	private static final int PADDING = 3;

	private static final int PANEL_WIDTH = 268;

	/**
	 * With fewer than two unlocked windows nothing is shown and sheets stays null, so there is
	 * nothing to close.
	 */
	public static void show(final AppSystem system, boolean forward) {
		if (sheets == null) {
			sheets = new Vector(0);
			DocumentWindow[] windows = system.documentState.windows;
			int sheetCount = windows.length;
			for (int i = 0; i < sheetCount; ++i) {
				if (!windows[i].locked) {
					sheets.add(windows[i]);
				}
			}
			if (sheets.size() < 2) {
				sheets.removeAllElements();
				sheets = null;
				return;
			}
			// the list starts at the active window (slot 0), so the first step shows the next one
			java.util.Collections.rotate(sheets, -Math.max(0, sheets.indexOf(system.documentState.activeFrame)));
		}
		if (instance == null) {
			instance = new QuickSheetPicker(system);
		}
		instance.advance(forward);
	}

	private QuickSheetPicker(final AppSystem system) {
		super(17);
		this.highlightBorder = BorderFactory.createLineBorder(Color.BLUE, 2);
		this.setLayout(null);
		this.source = system;
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Registers for the event kinds in mask 2136; eventDispatched then sees them from every
		// window until close removes the listener.
		toolkit.addAWTEventListener(this, 2136L);
		// layoutIcons returns the bottom of the last icon row, so the title sits 5 px below the
		// grid; 15 + 238 + 15 equals the 268 px panel width.
		int y = this.layoutIcons() + 5;
		(this.titleLabel = new MnemonicLabel()).setBorder(Borders.titleBorder);
		this.add(this.titleLabel);
		final int x = 15;
		this.titleLabel.setBounds(x, y, 238, 25);
		y += 35;
		this.setPreferredSize(new Dimension(PANEL_WIDTH, y));
		this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		final Insets insets = ScreenBounds.getScreenInsetsAt(0,
				system.getHostFrame());
		final Rectangle bounds = ScreenBounds.getScreenBoundsAt(0);
		// Centres the panel in the usable area of screen 0: a 1920 px wide screen with no insets
		// gives px = (1920 - 268) / 2 = 826.
		final int px = insets.left + (bounds.width - insets.left - insets.right - PANEL_WIDTH) / 2;
		final int py = insets.top + (bounds.height - insets.top - insets.bottom - y) / 2;
		if (QuickSheetPicker.hostWindow == null) {
			QuickSheetPicker.hostWindow = new JWindow(
					system.getHostFrame());
		}
		QuickSheetPicker.hostWindow.setLocation(px, py);
		QuickSheetPicker.hostWindow.add(this);
		QuickSheetPicker.hostWindow.invalidate();
		QuickSheetPicker.hostWindow.pack();
		QuickSheetPicker.hostWindow.setVisible(true);
		(this.pollTimer = new Timer(200, this))
				.setRepeats(true);
		this.pollTimer.start();
	}

	/**
	 * Modes 0, 1 and 2 use fixed icons; any other mode is looked up through AppTable, with a
	 * default icon when that yields null.
	 */
	private Icon iconFor(final DocumentWindow document) {
		final int mode = document.mode;
		switch (mode) {
		case 0: {
			return IconLoader.getIcon(467);
		}
		case 2: {
			return IconLoader.getIcon(462);
		}
		case 1: {
			return IconLoader.getIcon(471);
		}
		default: {
			final Icon icon = (Icon) AppTable.resolve(null, mode, 22,
					this.source.systemConfig);
			return (icon == null) ? IconLoader.getIcon(2154) : icon;
		}
		}
	}

	/**
	 * The first call creates up to 21 labels, one per sheet, and returns the bottom edge of the
	 * last row; later calls only refill icons around selectedSlot, and their return value goes
	 * unused.
	 */
	private int layoutIcons() {
		int iconCount = 0;
		int y = 0;
		if (this.iconLabels == null) {
			iconCount = Math.min(QuickSheetPicker.sheets.size(), 21);
			this.iconLabels = new MnemonicLabel[iconCount];
			// Centring offset for a single row: 3 icons give (268 - 102) / 2 = 83.
			final int startX = (PANEL_WIDTH - iconCount * 34) / 2;
			for (int i = 0; i < iconCount; ++i) {
				(this.iconLabels[i] = new MnemonicLabel(
						this.iconFor((DocumentWindow) QuickSheetPicker.sheets
								.get(i)))).setPreferredSize(new Dimension(34, 34));
				this.add(this.iconLabels[i]);
				int x = 0;
				// More than 7 icons use a grid of 7 per row from x 15; with 21 icons the last row
				// starts at y 10 + 2 * 34 = 78, so the method returns 112.
				if (iconCount > 7) {
					x = 15 + i % 7 * 34;
					y = 10 + i / 7 * 34;
				} else {
					x = startX + i * 34;
					y = 10 + i / 7 * 34;
				}
				this.iconLabels[i].setBounds(x, y, 34, 34);
			}
		} else {
			iconCount = this.iconLabels.length;
			// Puts sheets[currentIndex] at selectedSlot, fills later slots with the following
			// sheets and earlier slots with the preceding ones, wrapping at both ends of the list.
			int startCurrent = this.selectedSlot - 1;
			int index = this.currentIndex - 1;
			while (++startCurrent < iconCount) {
				if (++index >= QuickSheetPicker.sheets.size()) {
					index = 0;
				}
				this.iconLabels[startCurrent].setIcon(this
						.iconFor((DocumentWindow) QuickSheetPicker.sheets
								.get(index)));
			}
			startCurrent = this.selectedSlot;
			index = this.currentIndex;
			while (--startCurrent >= 0) {
				if (--index < 0) {
					index = QuickSheetPicker.sheets.size() - 1;
				}
				this.iconLabels[startCurrent].setIcon(this
						.iconFor((DocumentWindow) QuickSheetPicker.sheets
								.get(index)));
			}
		}
		return y + 34;
	}

	private void advance(final boolean forward) {
		// updateTitle must run first: it moves currentIndex, which layoutIcons reads when
		// moveHighlight scrolls.
		this.updateTitle(forward);
		this.moveHighlight(forward);
	}

	private void updateTitle(final boolean forward) {
		if (forward) {
			if (++this.currentIndex >= QuickSheetPicker.sheets.size()) {
				this.currentIndex = 0;
			}
		} else if (--this.currentIndex < 0) {
			this.currentIndex = QuickSheetPicker.sheets.size() - 1;
		}
		String title = " "
				+ ((DocumentWindow) QuickSheetPicker.sheets
						.get(this.currentIndex)).getTitleText();
		if (((DocumentWindow) QuickSheetPicker.sheets
				.get(this.currentIndex)).mode == 0) {
			title = title + " - \u7535\u5b50\u8868\u683c";
		}
		this.titleLabel.setText(title);
	}

	private void moveHighlight(final boolean forward) {
		final int oldSlot = this.selectedSlot;
		if (forward) {
			++this.selectedSlot;
			if (this.selectedSlot >= this.iconLabels.length) {
				// With more than 21 sheets, running off the end scrolls instead of wrapping: the
				// highlight goes to slot 14, the start of the last row, and the refill puts the 14
				// preceding sheets in the first two rows.
				if (QuickSheetPicker.sheets.size() > 21) {
					this.selectedSlot = 14;
					this.layoutIcons();
				} else {
					this.selectedSlot = 0;
				}
			}
		} else {
			--this.selectedSlot;
			if (this.selectedSlot < 0) {
				// Backward, the mirror case puts the highlight at slot 6, the end of the first
				// row, with the 14 following sheets after it.
				if (QuickSheetPicker.sheets.size() > 21) {
					this.selectedSlot = 6;
					this.layoutIcons();
				} else {
					this.selectedSlot = this.iconLabels.length - 1;
				}
			}
		}
		this.iconLabels[oldSlot].setBorder(null);
		this.iconLabels[this.selectedSlot].setBorder(this.highlightBorder);
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		// Drawn after the children so the frame one pixel outside the title label stays on top.
		g.setColor(ThemeManager.selectionColor);
		g.drawRect(this.titleLabel.getX() - 1, this.titleLabel.getY() - 1,
				this.titleLabel.getWidth() + 2, this.titleLabel.getHeight() + 2);
	}

	private void close() {
		// The instance check makes repeated calls harmless; only the first one tears down.
		if (QuickSheetPicker.instance != null) {
			QuickSheetPicker.instance = null;
			this.pollTimer.stop();
			this.pollTimer = null;
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
			if (QuickSheetPicker.hostWindow != null) {
				QuickSheetPicker.hostWindow.remove(this);
				QuickSheetPicker.hostWindow.setVisible(false);
			}
			this.removeAll();
			// Dropping sheets makes the next show rebuild the list from the current windows; the
			// host window stays alive, only hidden.
			QuickSheetPicker.sheets.removeAllElements();
			QuickSheetPicker.sheets = null;
			this.iconLabels = null;
			this.titleLabel = null;
			this.highlightBorder = null;
		}
	}

	private void confirm() {
		((DocumentWindow) QuickSheetPicker.sheets.get(this.currentIndex))
				.activate(true);
		this.close();
	}

	private void dismiss() {
		this.close();
	}

	@Override
	public void eventDispatched(final AWTEvent event) {
		final int id = event.getID();
		if (event instanceof KeyEvent) {
			final KeyEvent k = (KeyEvent) event;
			final int code = k.getKeyCode();
			final int state = k.getModifiersEx();
			// Key codes 9, 117 and 17 with modifier bit 0x80 clear confirm the current sheet.
			if ((code == 9 || code == 117 || code == 17)
					&& (state & 0x80) == 0x0) {
				TooltipManager.hideTip();
				this.confirm();
			} else if (id == 401 && code != 0 && code != 9 && code != 117
					&& code != 16 && code != 17) {
				this.dismiss();
			}
		} else if (event instanceof MouseEvent) {
			if (id == 501 || id == 502) {
				this.dismiss();
			}
		} else if (event instanceof WindowEvent) {
			final Object source = event.getSource();
			final Window oppositeWindow = ((WindowEvent) event)
					.getOppositeWindow();
			// Focus leaving a FrameWindow or Dialog for anything but a JWindow, the kind the
			// picker's host is, closes the picker.
			if ((source instanceof FrameWindow || source instanceof Dialog)
					&& !(oppositeWindow instanceof JWindow)) {
				this.dismiss();
			}
		}
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// A result of -1 is taken as unknown and keeps the picker open; otherwise bit 0x80 clear
		// closes it without switching.
		final int state = ENativeMethods.getKeyState(17);
		if (state != -1 && (state & 0x80) == 0x0) {
			this.dismiss();
		}
	}
}
