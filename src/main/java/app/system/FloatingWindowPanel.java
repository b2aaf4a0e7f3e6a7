/*
 * Hosts a ToolPanel inside an owned JWindow that the user can move, resize or dock. The
 * constructor builds the window and starts a 200 ms timer. Once the window's parent is showing,
 * the timer handler clamps the saved bounds to a screen work area, shows the window and stops
 * itself. handleClick follows a drag from press (flag < 0) through moves to release (flag > 0),
 * using hoverCursor to choose between moving and resizing, and on release asks the host to dock or
 * float the panel.
 */
package app.system;

import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class FloatingWindowPanel extends ToolPanel
{	
	//初始化位置
	private Point	dragStart;
	/**
	 * Last known window bounds in screen pixels, set by the constructor, refreshed at drag start
	 * and before a recreate, and used as the base that drag offsets are added to.
	 */
	private int	boundsX;
	private int	boundsY;
	private int	boundsWidth;
	private int	boundsHeight;
	/**
	 * Screen point of the latest drag move, overwritten on each move and read on release as the
	 * drop location.
	 */
	private Point	lastMouse;
	/**
	 * Set when the last drag step changed the size; on release it stops docking from being tested.
	 */
	private boolean	resizing;
	private JWindow window;
	/**
	 * Ticks every 200 ms until the window can be shown; it is null once it has fired or after
	 * release.
	 */
	private Timer 	timer;

	/**
	 * createWindow runs before type and bounds are assigned, which works because the timer reads
	 * them only on a later tick.
	 */
	public FloatingWindowPanel(SplitPanel host, int flag, int x, int y, int width, int height) {
		super(host, null, 1);
		createWindow();
		this.type = flag;
		boundsX = x;
		boundsY = y;
		boundsWidth = width;
		boundsHeight = height;
	}

	private void createWindow(){
		// The inherited owner becomes the window's content pane, and this panel is added to it.
		window = new JWindow(host.app.getHostFrame());
		owner = (JComponent)window.getContentPane();
		owner.add(this);
		timer = new Timer(200, this);
		timer.start();
	}

	/* 扩展ToolPanel.actionPerformed方法增加Timer类型处理 */
	@Override
	public void actionPerformed(ActionEvent event){
		if(event.getSource()!=timer){
			super.actionPerformed(event);
			return;
		}
		// Until the parent is showing, a tick does nothing and the timer keeps running.
		if(window!=null && window.getParent().isShowing()){
			timer.stop();
			timer = null;
			int mi = ScreenBounds.getScreenCount();
			Rectangle rect = ScreenBounds.getScreenBoundsAt(mi);
			Insets insets = ScreenBounds.getScreenInsetsAt(mi, window);
			int x = boundsX;
			// If the window would run past the right side of the work area, x is pulled left but
			// never past the left inset; for example with rect.x 0, width 1920, right inset 0 and
			// window width 400, x 1700 becomes 1520.
			if (x > (rect.x + rect.width - insets.right - boundsWidth)) {
				x = rect.x + rect.width - insets.right - boundsWidth;
				if (x < (rect.x + insets.left)) {
					x = rect.x + insets.left;
				}
			} else {
				// With more than one screen, the left-edge check uses the bounds and insets
				// returned for index -1.
				if (mi > 1) {
					rect = ScreenBounds.getScreenBoundsAt(-1);
					insets = ScreenBounds.getScreenInsetsAt(-1, window);
				}
				if (x < (rect.x + insets.left)) {
					x = rect.x + insets.left;
				}
			}
			int y = boundsY;
			// On multiple screens the vertical clamp uses the screen at the window's centre after
			// x was adjusted. The top check runs last, so the top inset wins when the window is
			// taller than the area; e.g. height 1080, bottom inset 40 and window 300 turn y 900
			// into 740.
			if (mi > 1) {
				mi = ScreenBounds.screenIndexAtX(x + boundsWidth / 2, y + boundsHeight / 2);
				rect = ScreenBounds.getScreenBoundsAt(mi);
				insets = ScreenBounds.getScreenInsetsAt(mi, window);
			}
			if (y > (rect.y + rect.height - insets.bottom - boundsHeight)) {
				y = rect.y + rect.height - insets.bottom - boundsHeight;
			}
			if (y < (rect.y + insets.top)) {
				y = rect.y + insets.top;
			}
			window.setBounds(x, y, boundsWidth, boundsHeight);
			this.select(this.type, null, 0, 0);
			window.setVisible(true);
			window.setFocusTraversalPolicy(ComponentUtil2.forMode(1));
		}
	}
	
	@Override
	public void doLayout(){
		// A 24-pixel strip sits at the top with 3-pixel margins at left, right and bottom; width
		// 300 and height 200 give content at (3,24) sized 294x173 and the close button at x 280.
		int closePanelHeight = 24;
		int width = this.getWidth();
		int height = this.getHeight();
		int x, w, h;
		x = 3;
		w = width - 2 * 3;
		h = height - 3 - closePanelHeight;
		closeButton.setBounds(x + w - 17, 4, 16, 16);
		super.layoutPanel(x, closePanelHeight, w, h);
	}
	
	@Override
	protected void release(int flag){
		// Stopping the timer first keeps a pending tick from showing a window that is being
		// released.
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		JWindow win = this.window;
		// Flag 1 disposes the window and runs ToolPanel's release; flag 2 keeps the current bounds
		// and builds a new window whose timer shows it again, skipping ToolPanel's release; flag 0
		// or below leaves the window alone.
		if (flag > 0 && win != null) {
			window = null;
			if (flag == 2) {
				this.boundsX = win.getX();
				this.boundsY = win.getY();
				this.boundsWidth = win.getWidth();
				this.boundsHeight = win.getHeight();
				ComponentUtil2.disposeWindow(win, true);
				this.createWindow();
				return;
			}
			ComponentUtil2.disposeWindow(win, false);
		}
		if (flag < 2) {
			super.release(flag);
		}
	}

	@Override
	protected void handleClick(MouseEvent event, int flag){
		// On press the window bounds are snapshotted and the press point is stored in screen
		// coordinates.
		if (flag < 0) {
			this.boundsX = window.getX();
			this.boundsY = window.getY();
			this.boundsWidth = window.getWidth();
			this.boundsHeight = window.getHeight();
			this.dragStart = new Point(event.getX(), event.getY());
			SwingUtilities.convertPointToScreen(this.dragStart, this);
			this.lastMouse = new Point(0, 0);
		} else {
			Point point = null;
			// Moves or releases without a recorded press are ignored.
			if (dragStart == null) {
				return;
			}
			if (flag > 0) {
				int dockDirection = -1;
				// Docking is tested only after a move. dragStart is reset to (0,0) and converted
				// from host, giving host's top-left on screen. A drop within host's vertical span
				// (plus 10 px) and -20..49 px from its left edge docks left (0), or from its right
				// edge docks right (2). For example, with the host at x 100 and width 800, a drop
				// at 130 gives 0 and a drop at 880 gives 2.
				if (!this.resizing) {
					this.dragStart.y = this.dragStart.x = 0;
					int nx = this.lastMouse.x;
					int ny = this.lastMouse.y;
					JComponent owner = this.host;
					Point dp = this.dragStart;
					SwingUtilities.convertPointToScreen(dp, owner);
					if (ny >= dp.y - 10 && ny < dp.y + owner.getHeight() + 10) {
						int d1 = nx - dp.x;
						if (d1 >= -20 && d1 < 50) {
							dockDirection = 0;
						} else {
							d1 = dp.x + owner.getWidth() - nx;
							if (d1 >= -20 && d1 < 50) {
								dockDirection = 2;
							}
						}
					}
				}
				if(dockDirection>=0)
					host.setPanelBounds(this.type, 0, 0, this.boundsWidth, 0, dockDirection);
				else
					host.setPanelBounds(this.type, window.getX(), window.getY(), window.getWidth(), window.getHeight(), 4096);
				dragStart = null;
				lastMouse = null;
				return;
			}
			// Offsets are taken from the press point and applied to the snapshot, so they do not
			// build up across move events.
			int wid = this.boundsWidth;
			int h = this.boundsHeight;
			int x = this.boundsX;
			int y = this.boundsY;
			point = this.lastMouse;
			point.x = event.getX();
			point.y = event.getY();
			SwingUtilities.convertPointToScreen(point, this);
			int dx = point.x - this.dragStart.x;
			int dy = point.y - this.dragStart.y;
			if (this.hoverCursor == 0) {
				resizing = false;
				x += dx;
				y += dy;
			} else {
				this.resizing = true;
				// Bottom codes 4, 5 and 9 grow the height by dy. Top codes 6, 7 and 8 shrink it
				// and move y so the bottom edge stays put. The minimum is 100, so with height 300
				// and dy 250 h becomes 100 and y moves down by 200.
				switch (this.hoverCursor) {
				case 4:
				case 5:
				case 9: 
					h += dy;
					if (h < 100) {
						h = 100;
					}
					break;
				case 6:
				case 7:
				case 8: 
					h -= dy;
					if (h < 100) {
						h = 100;
					}
					y += this.boundsHeight - h;
					break;
				default:
					break;
				}
				// Left codes 4, 6 and 10 change the width and move x so the right edge stays put;
				// right codes 5, 7 and 11 only change the width; the minimum is 100.
				switch (hoverCursor) {
				case 4:
				case 6:
				case 10: 
					wid -= dx;
					if (wid < 100) {
						wid = 100;
					}
					x += boundsWidth - wid;
					break;
				case 5:
				case 7:
				case 11: 
					wid += dx;
					if (wid < 100) {
						wid = 100;
					}
					break;
				default:
					break;
				}
			}
			window.setBounds(x, y, wid, h);
			window.validate();
			return;
		}
	}

	@Override
	protected int hitTest(int x, int y){
		int width = this.getWidth();
		int height = this.getHeight();
		if (x >= 0 && y >= 0 && x < width && y < height) {
			if (y < 4) {
				if (x < 4) {
					return 6;
				}
				if (x > width - 4) {
					return 7;
				}
				return 8;
			}
			if (y > height - 4) {
				if (x < 4) {
					return 4;
				}
				if (x > width - 4) {
					return 5;
				}
				return 9;
			}
			if (x < 4) {
				return 10;
			}
			if (x > width - 4) {
				return 11;
			}
		}
		return 0;
	}
}
