/*
 * Main application frame that restores, stores and switches its geometry between normal,
 * maximized, screen-filling and resizing states. Bounds are kept as packed longs (x in the top 16
 * bits, then y, width and height) and normalBounds and normalState go to the document manager
 * under keys (0,3,5) and (0,3,7). Component events restart a 200 ms debounce timer whose tick
 * records the settled bounds, while other one-shot timers, told apart in actionPerformed by their
 * delay of 5, 49 or 50 ms, finish work after the current call returns. The int fields flags and
 * stateFlags are separate bit sets: stateFlags bit 1 marks full screen and bit 2 a resize in
 * progress.
 */
package app.system;

import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.ScreenBounds;
import app.ui.ThemeManager;

import emo.doors.DocumentManager;
import emo.enative.ENativeMethods;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * This class, which extends JFrame, is the main frame of the application.
 * 
 *
 */
public class FrameWindow extends JFrame implements ActionListener
{
	
	/** flags.<br>
	 * 
	 */
	int flags;
	
	/** whether window state is normal.<br>
	 * 
	 */
	boolean normalState;
	
	/** normal window bounds.<br>
	 * 
	 */
	long normalBounds;
	
	/** pending size.<br>
	 * 
	 */
	int pendingSize;
	
	/** pending state flags.<br>
	 * 
	 */
	int stateFlags;
	
	/** AppSystem instance.<br>
	 * 
	 */
	AppSystem app;
	
	/** saved bounds.<br>
	 * 
	 */
	private long savedBounds;
	
	/** pending bounds.<br>
	 * 
	 */
	private long pendingBounds;
	
	/** debounce timer.<br>
	 * 
	 */
	private Timer debounceTimer;
	
	/** last extended state.<br>
	 * 
	 */
	private int lastState;
	
	/** deactivated time.<br>
	 * 
	 */
	private long deactivatedAt;
	
	/** drag origin x.<br>
	 * 
	 */
	private int dragStartX;
	
	/** origin y.<br>
	 * 
	 */
	private int dragStartY;
	
	/** origin x.<br>
	 * 
	 */
	private int dragX;
	
	/** origin y.<br>
	 * 
	 */
	private int dragY;
	
	/** origin width.<br>
	 * 
	 */
	private int dragWidth;
	
	/** origin height.<br>
	 * 
	 */
	private int dragHeight;
	
	/** drag mode.<br>
	 * 
	 */
	private int dragMode;
	
	/** previous screen index.<br>
	 * 
	 */
	private int screenIndex;
	
	/** whether the frame was not maximized when entering full screen.<br>
	 * 
	 */
	private boolean wasMaximized;
	
	/** the frame is maximized on first show only while this is zero.<br>
	 * 
	 */
	private int showCount;

	/**Constructs a <code>FrameWindow</code> instance.
	 * 
	 */
	public FrameWindow(AppSystem system, int initFlags)
	{
		app = system;
		ShellMethods.enableInputMethods(this, false);
		// Enabling these masks makes processComponentEvent and processWindowEvent receive events
		// even when no listener is registered.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);
	}
	
	/**Returns the name of this <code>Frame</code>.
	 * 
	 */
	@Override
	public String getName()
	{
		// The name is fixed and does not follow setName.
		return ".A00";
	}
	
	/**
	 * Applies window state changes described by old and new state flags.
	 */
	protected void applyWindowState(int oldState, int newState)
	{
		// diff has one bit set per flag that differs; a negative oldState marks the first call,
		// which loads the icon and stored bounds instead of comparing states.
		int diff = oldState ^ newState;
		if(oldState >= 0)
		{
			if((diff & 1) != 0)
			{
				if((oldState & 1) == 0)
				{
					saveState();
				}
				// Frame.setUndecorated only works on a frame that is not displayable, so the frame
				// is disposed when bit 1 toggles; geometry is saved first if it was decorated
				// before.
				dispose();
			}
			else if((oldState & 1) == 0 || (diff & 2) == 0)
			{
				// With bit 1 unchanged, work continues only when bit 1 was set and bit 2 changed,
				// since only then does the filled area switch between whole screen and screen
				// minus insets.
				return;
			}
		}
		else
		{
			Image icon = null;
			int size = 64;
			int mode = AppSystem.modeCache;
			// A negative modeCache keeps the value 64 for IconLoader.getIcon; values below 3 map
			// to 4502 plus the mode; others ask the config, which may return an Image directly or
			// an Integer for IconLoader.
			if(mode >= 0)
			{
				if(mode < 3)
				{
					size = 4502 + mode;
				}
				else
				{
					Object result = app.systemConfig.getAppInfo(mode, null, 4183, -1, 0, null);
					if(result instanceof Image)
					{
						icon = (Image)result;
					}
					else if(result instanceof Integer)
					{
						size = ((Integer)result).intValue();
					}
				}
			}
			setIconImage(icon != null ? icon : IconLoader.getIcon(size, false));
		}
		
		int screen = -1;
		if(oldState < 0)
		{
			Object value = app.doorManager.getValue(0, 3, 5);
			if(value instanceof Long)
			{
				long packed = normalBounds = ((Long)value).longValue();
				int x = (int)(packed >> 48);
				short y = (short)(int)(packed >> 32);
				int width = (int)packed >> 16;
				short height = (short)(int)packed;
				// Stored bounds are used only when height is at least 50, width is positive and
				// their center lies on a screen; otherwise the default below applies.
				if(height >= 50 && width > 0)
				{
					int index = ScreenBounds.screenIndexAtX(x + width/2, y + height/2);
					Rectangle bounds = ScreenBounds.getScreenBoundsAt(index);
					if(bounds.contains(x + width/2, y + height/2))
					{
						screen = index;
					}
				}
			}
			
			if(screen < 0)
			{
				// default: an eighth of the screen as offset, six eighths as size
				Rectangle bounds = ScreenBounds.getScreenBoundsAt(0);
				int x = bounds.width >> 3;
				int width = x * 6;
				int y = bounds.height >> 3;
				int height = y * 6;
				// Example for a 1920x1080 primary screen: x = 240, width = 1440, y = 135, height =
				// 810; the char cast keeps y within its 16 bits.
				normalBounds = (long)x << 48
					 | (long)(char)y << 32
					 | (width << 16 | height);
				screen = 0;
			}
		}
		else
		{
			screen = ScreenBounds.screenIndexAtX(getX() + getWidth() / 2, getY() + getHeight() / 2);
		}
		
		screenIndex = screen;
		// Bit 1 fills the screen: with 0x400 it sets maximized bounds through fitToScreen,
		// otherwise it sets the bounds directly, leaving out the screen insets when bit 2 is set.
		if((newState & 1) != 0)
		{
			if(oldState < 0 || (diff & 1) != 0)
			{
				setUndecorated(true);
			}
			if((newState & 0x400) != 0)
			{
				fitToScreen(screen, true, true);
			}
			else
			{
				Rectangle bounds = ScreenBounds.getScreenBoundsAt(screen);
				if((newState & 2) != 0)
				{
					Insets insets = ScreenBounds.getScreenInsetsAt(screen, null);
					setBounds(bounds.x + insets.left, bounds.y + insets.top,
						bounds.width - (insets.left + insets.right),
						bounds.height - (insets.top + insets.bottom));
				}
				else
				{
					setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
				}
				normalState = true;
			}
		}
		else if(oldState >= 0)
		{
			if((oldState & 0x400) != 0)
			{
				// Drops the maximized bounds that fitToScreen set while 0x400 was on.
				setMaximizedBounds(null);
			}
			setUndecorated(false);
		}
		
		if(oldState >= 0)
		{
			if((diff & 0x400) != 0 && !normalState)
			{
				setBoundsPacked(normalBounds);
			}
			// The frame may have been disposed above; this 5 ms timer makes actionPerformed call
			// app.showMainFrame after this call returns.
			Timer timer = new Timer(5, this);
			timer.setRepeats(false);
			timer.start();
		}
		else
		{
			// First call: applies the stored bounds, and maximizes at once only on osType 0; other
			// types maximize in setVisible on first show.
			setBoundsPacked(normalBounds);
			Object value = app.doorManager.getValue(0, 3, 7);
			if(value == Boolean.TRUE)
			{
				normalState = true;
			}
			else
			{
				normalState = false;
				if(ThemeManager.osType == 0)
				{
					setExtendedState(Frame.MAXIMIZED_BOTH);
				}
			}
		}
	}
	/**
	 * Clamps frame size constraints to the available screen bounds.
	 */
	protected void fitToScreen(int screen, boolean force, boolean hasMenuBar)
	{
		if(screen < 0)
		{
			// A negative screen means the screen under the frame's center.
			screen = ScreenBounds.screenIndexAtX(getX() + getWidth()/2, getY() + getHeight()/2);
		}
		
		// screenIndex caches the last screen handled, so unforced calls do nothing while the frame
		// stays on one screen.
		if(force || screen != screenIndex)
		{
			screenIndex = (screen);
			Rectangle bounds = ScreenBounds.getScreenBoundsAt(screen);
			Insets insets = ScreenBounds.getScreenInsetsAt(screen, null);
			int x = insets.left;
			int y = insets.top;
			
			int width = bounds.width - (insets.left + insets.right);
			int height = bounds.height - (insets.top + insets.bottom);
			if(ThemeManager.osType == 0 && height == bounds.height && width == bounds.width && (stateFlags & 1) == 0)
			{
				// Runs only on osType 0 when this screen has no insets outside full screen; the
				// loop nulls insets at the first other screen with a nonzero inset, and if none
				// has one the height is reduced by one pixel.
				for(int s = ScreenBounds.getScreenCount(); s-- > 0;)
				{
					if(s != screen)
					{
						insets = ScreenBounds.getScreenInsetsAt(s, null);
						if((insets.left | insets.right | insets.top | insets.bottom) != 0)
						{
							insets = null;
							break;
						}
					}
				}
				if(insets != null)
				{
					--height;
				}
			}
			
			Rectangle currentMax = getMaximizedBounds();
			// Maximized bounds are replaced only when they differ; a frame already maximized
			// without a menu bar passes through ICONIFIED|MAXIMIZED_BOTH and back to maximized so
			// the new bounds are applied.
			if(currentMax == null || currentMax.x != x || currentMax.y != y || currentMax.width != width || currentMax.height != height)
			{
				setMaximizedBounds(new Rectangle(x, y, width, height));
				if(currentMax != null && !hasMenuBar && getExtendedState() == Frame.MAXIMIZED_BOTH)
				{
					setExtendedState(Frame.ICONIFIED | Frame.MAXIMIZED_BOTH);
					setExtendedState(Frame.MAXIMIZED_BOTH);
				}
			}
		}
	}
	/**
	 * Persists current window geometry and maximized flag.
	 */
	protected void saveState()
	{
		// Writes the same keys that applyWindowState reads on its first call.
		DocumentManager dm = app.doorManager;
		dm.setBoolean(0, 3, 7, normalState);
		dm.setValue(0, 3, 5, new Long(normalBounds));
	}
	/**
	 * Enters or leaves full-screen mode.
	 */
	protected void setFullScreen(boolean fullScreen)
	{
		boolean maximize = true;
		boolean old = app.pendingRepaint;
		// Entering full screen during a resize keeps pendingBounds and whether the frame was not
		// maximized, for restoring when full screen ends.
		if(fullScreen && (stateFlags & 2) != 0)
		{
			wasMaximized = (getExtendedState() != Frame.MAXIMIZED_BOTH);
			savedBounds = pendingBounds;
		}
		
		Rectangle bounds = null;
		// When app.pendingRepaint is false the frame is disposed so resizability and decoration
		// can change and its bounds are set to the whole screen; otherwise it stays displayable
		// and is maximized within bounds from fitToScreen.
		if(!old)
		{
			bounds = ScreenBounds.getScreenBoundsAt(ScreenBounds.screenIndexOf(this));
			dispose();
			setResizable(!fullScreen);
		}
		if(fullScreen)
		{
			stateFlags |= 1;
			if(!old)
			{
				setExtendedState(Frame.NORMAL);
				setBounds(bounds);
			}
			else
			{
				fitToScreen(screenIndex, true, false);
				setExtendedState(Frame.MAXIMIZED_BOTH);
			}
		}
		else
		{
			stateFlags &= ~1;
			if(old)
			{
				fitToScreen(screenIndex, true, normalState);
			}
			if((stateFlags & 2) != 0)
			{
				// savedBounds of zero means nothing was kept on entry, so the current bounds stay.
				if(savedBounds != 0)
				{
					setBoundsPacked(savedBounds);
					maximize = wasMaximized;
				}
			}
			else
			{
				maximize = normalState;
				if(maximize || !old)
				{
					setBoundsPacked(normalBounds);
				}
			}
			savedBounds = 0;
		}
		if(!old)
		{
			// Stays undecorated in full screen or when bit 0 of app.modeBits is set.
			setUndecorated(fullScreen || (app.modeBits & 1) != 0);
		}
		// maximize is passed as restore: false maximizes the frame, true leaves the extended state
		// unchanged because hasMenuBar is true.
		applyMaximized(maximize, true);
	}
	/**
	 * Sets the frame to normal or maximized state.
	 */
	protected void applyMaximized(boolean restore, boolean hasMenuBar)
	{
		if(!restore)
		{
			setExtendedState(Frame.MAXIMIZED_BOTH);
			// On osType 1 a 50 ms timer maximizes the frame a second time from actionPerformed.
			if(ThemeManager.osType == 1)
			{
				Timer timer = new Timer(50, this);
				timer.setRepeats(false);
				timer.start();
			}
		}
		else if(!hasMenuBar)
		{
			setExtendedState(Frame.NORMAL);
		}
	}

	/**
	 * Sets bounds packed as x in the top 16 bits, then y, width and height.
	 */
	private void setBoundsPacked(long bounds)
	{
		// y and height go through short so they keep their sign; example 0x0064_0032_0320_0258
		// gives x 100, y 50, width 800, height 600.
		setBounds((int)(bounds >> 48), (short)(int)(bounds >> 32), (int)bounds >> 16, (short)(int)bounds);
	}
	/**
	 * Starts a resize operation.
	 * @param targetSize optional packed size: width in the low 16 bits, height in the high 16 bits
	 */
	protected void beginResize(boolean begin, int targetSize)
	{
		int flags = stateFlags;
		// Without a target size, and only when no state flags are set, normalState becomes the
		// opposite of begin.
		if(targetSize <= 0)
		{
			if(flags == 0)
			{
				normalState = !begin;
			}
		}
		else if(begin && ThemeManager.osType == 1)
		{
			// On osType 1 the 49 ms timer later applies this size in actionPerformed.
			pendingSize = targetSize;
			Timer timer = new Timer(49, this);
			timer.setRepeats(false);
			timer.start();
		}
		// Bit 2 is set on every call, whether begin is true or false.
		stateFlags = flags | 2;
	}
	/**
	 * Completes a resize operation, optionally rolling back to saved geometry.
	 * @param commit true to keep new size, false to revert
	 */
	protected void endResize(boolean commit)
	{
		stateFlags = stateFlags & ~2;
		savedBounds = 0;
		if(!commit)
		{
			// Without commit the frame goes back to normalBounds and to the normal or maximized
			// state recorded in normalState.
			setBoundsPacked(normalBounds);
			applyMaximized(normalState, false);
		}
	}
	/**
	 * Repaints this frame and its showing owned windows when a pending repaint is due.
	 */
	protected void repaintOwned()
	{
		int flags = this.flags;
		// Repainting takes two calls: 0x100, set on activation after a long deactivation, is first
		// promoted to 0x200, and the next call repaints this frame and its showing owned windows
		// and clears both bits.
		if((flags & 0x200) != 0)
		{
			this.flags = flags & ~0x100 & ~0x200;
			repaint();
			
			Window[] windows = getOwnedWindows();
			for(int i = windows.length; i-- > 0;)
			{
				Window window = windows[i];
				if(window.isShowing())
				{
					window.repaint();
				}
			}
		}
		else if((flags & 0x100) != 0)
		{
			this.flags = flags | 0x200;
		}
	}
	/**
	 * Synchronizes cached extended state flags with the current frame state.
	 */
	protected void syncExtendedState()
	{
		int flags = this.flags;
		int state = 0;
		// Frame.MAXIMIZED_BOTH is 6, so flags bits 0x02 and 0x04 mirror the maximized bits stored
		// by processComponentEvent; a mismatch toggles 0x08, and a mismatch on two calls in a row
		// sets 0x01.
		if((flags & Frame.MAXIMIZED_BOTH) != (getExtendedState() & Frame.MAXIMIZED_BOTH))
		{
			state = flags ^ 0x08;
			if((state & 0x08) == 0)
			{
				state |= 0x01;
			}
		}
		else
		{
			state = flags & ~0x08;
		}
		
		this.flags = state & ~0x01;
		// A 0x01 from that case or left by a move in processComponentEvent posts one synthetic
		// COMPONENT_RESIZED; 0x01 is always cleared from the stored flags.
		if((state & 0x01) != 0)
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			toolkit.getSystemEventQueue().postEvent(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));
		}
	}
	/**
	 * Shows or hides the frame and maximizes it once when first opened.
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// Bit 0x400 of flags marks that the first-show maximize on non-zero osType was done.
		if(visible && ThemeManager.osType != 0 && showCount == 0 && (flags & 0x400) == 0)
		{
			flags |= 0x400;
			if(!normalState)
			{
				setExtendedState(Frame.MAXIMIZED_BOTH);
			}
		}
	}
	/**
	 * Handles timer ticks and caption button actions.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if(source == debounceTimer)
		{
			debounceTimer = null;
			if(getExtendedState() != Frame.MAXIMIZED_BOTH)
			{
				// Packs the settled bounds; a maximized frame keeps its previous normalBounds.
				long newBounds = (long)getX() << 48 | ((long)(char)getY() << 32) | (getWidth() << 16) | getHeight();
				// Bounds count as the normal bounds when no state flags are set, or in full screen
				// with pendingRepaint; during a resize they are held in pendingBounds for
				// setFullScreen.
				if(stateFlags == 0 || ((stateFlags & 1) != 0 && app.pendingRepaint))
				{
					normalState = true;
					normalBounds = newBounds;
					if(stateFlags != 0)
					{
						app.toggleReadOnly(0);
					}
				}
				else
				{
					pendingBounds = newBounds;
				}
			}
			else if(stateFlags == 0)
			{
				normalState = false;
			}
		}
		else if(source instanceof Timer)
		{
			// One-shot timers are told apart by delay: 5 from applyWindowState, 50 from
			// applyMaximized, 49 from beginResize, which falls to the pendingSize branch.
			int delay = ((Timer)source).getDelay();
			if(delay == 5)
			{
				app.showMainFrame();
				if(ThemeManager.osType == 1)
				{
					applyMaximized(normalState, true);
				}
			}
			else if(ThemeManager.osType == 1)
			{
				if(delay == 50)
				{
					setExtendedState(Frame.MAXIMIZED_BOTH);
				}
				else if(pendingSize != 0)
				{
					// Width is in the low 16 bits and height in the high ones: 0x02580320 gives
					// width 800, height 600.
					setSize((char)pendingSize, pendingSize >> 16);
					pendingSize = 0;
				}
			}
		}
		else
		{
			// Any other source is a caption MenuButton: group 0 iconifies, 1 toggles maximized,
			// the rest sends WINDOW_CLOSING through processWindowEvent.
			int kind = ((MenuButton)source).groupIndex;
			if(kind == 0)
			{
				setExtendedState(getExtendedState() | Frame.ICONIFIED);
			}
			else if(kind == 1)
			{
				setExtendedState(getExtendedState() != Frame.MAXIMIZED_BOTH ? Frame.MAXIMIZED_BOTH : Frame.NORMAL);
			}
			else
			{
				processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
			}
		}
	}
	
	/**
	 * Tracks state changes and schedules storing the frame bounds.
	 */
	@Override
	protected void processComponentEvent(ComponentEvent event)
	{
		super.processComponentEvent(event);
		AppSystem system= app;
		// While bit 0x4000 of app.stateFlags is set, events are only passed to the superclass.
		if((system.stateFlags & 0x4000)!=0)return;
		int oldState =lastState;
		// Clears bits 0x06 of flags, copies in the maximized bits of the new state and sets 0x10;
		// lastState keeps that state for the next event.
		flags = flags & ~0x06 | (lastState = getExtendedState()) & Frame.MAXIMIZED_BOTH | 0x10;
		
		if(event.getID() == ComponentEvent.COMPONENT_RESIZED)
		{
			flags &= ~0x01;
			if(getWidth() < 200)
			{
				setSize(200, getHeight());
				// Enforces a 200 pixel minimum width; the return skips the debounce because the
				// resize caused by setSize runs this method again.
				return;
			}
		}
		else if(event.getID() == ComponentEvent.COMPONENT_MOVED)
		{
			system.actionRouter.fireEvent(27, this);
			// A move with no resize queued, while maximized now or before, sets 0x01 so
			// syncExtendedState posts a resize.
			if(Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent(ComponentEvent.COMPONENT_RESIZED) == null
					&& ((lastState| oldState) & Frame.MAXIMIZED_BOTH)!=0)
			{
				flags |= 0x01;
			}
		}
		
		if(system.opened)
		{
			// Each event after app.opened restarts the 200 ms debounce, so only the last event of
			// a burst records bounds.
			if(debounceTimer != null)
			{
				debounceTimer.restart();
			}
			else
			{
				debounceTimer = new Timer(200, this);
				debounceTimer.setRepeats(false);
				debounceTimer.start();
			}
			
			if(system.pendingRepaint && system.workspace != null)
			{
				system.workspace.stateChanged(1, lastState, null);
			}
		}
	}
	
	@Override
	protected void processWindowFocusEvent(WindowEvent event)
	{
		super.processWindowFocusEvent(event);
	}
	
	/**
	 * Handles window opening, activation, iconification and close requests.
	 */
	@Override
	protected void processWindowEvent(WindowEvent event)
	{
		if((AppSystem.systemFlags & 0x4000) == 0)
		{
			switch(event.getID())
			{
				case WindowEvent.WINDOW_CLOSING:
					// An open dialog is cancelled and the close stops there; a non-null answer
					// from the active document window to query 27 also stops it.
					if(app.documentState.dialogCount != 0)
					{
						app.documentState.cancelDialog(null);
						return;
					}
					if(app.documentState.menuState != 0)
					{
						MenuSelectionHandler.clearSelection();
					}
					DocumentWindow window = app.documentState.getActiveFrame();
					if(window != null && window.query(27, null) != null)
					{
						return;
					}
					// WINDOW_CLOSING returns without calling the superclass handler.
					app.exitApp();
					return;
				case WindowEvent.WINDOW_OPENED:
					if(ThemeManager.osType == 0)
					{
						requestFocusInWindow();
					}
					return;
				case WindowEvent.WINDOW_DEACTIVATED:
					if(ThemeManager.osType == 0)
					{
						deactivatedAt = System.currentTimeMillis();
					}
					break;
				
				case WindowEvent.WINDOW_ICONIFIED:
					app.checkFloatingBar(null, 0);
					// Iconify and deiconify call the superclass themselves, between updating the
					// floating bar and the native memory call.
					super.processWindowEvent(event);
					ENativeMethods.lockMemory();
					return;
				case WindowEvent.WINDOW_DEICONIFIED:
					app.checkFloatingBar(this, 0);
					super.processWindowEvent(event);
					ENativeMethods.unlockMemory();
					return;
				
				case WindowEvent.WINDOW_ACTIVATED:
					if(app.frameManager != null)
					{
						app.frameManager.setActiveFrame(app.hostFrame);
					}
					AppSystem.sharedFrame = this;
					if(ThemeManager.osType == 0)
					{
						if(deactivatedAt > 0)
						{
							// On osType 0, activation more than 120000 ms (two minutes) after
							// deactivation sets 0x100 for repaintOwned.
							if(System.currentTimeMillis() - deactivatedAt > 120000)
							{
								flags |= 0x100;
							}
							deactivatedAt = 0;
						}
					}
					break;
			}
		}
		super.processWindowEvent(event);
	}

	/**
	 * Handles mouse drags that move or resize the borderless frame.
	 */
	public void handleDrag(int part, MouseEvent e)
	{
		int newHeight;
		int mode;
		int newWidth;
		// A null event or a maximized frame cancels the drag by setting dragMode to -1.
		if(e == null || (getExtendedState() & Frame.MAXIMIZED_BOTH) != 0)
		{
			dragMode = -1;
		}
		else if(part != -1)
		{
			// Any part other than -1 starts a drag by recording the pointer and frame geometry;
			// later calls with -1 move from these values, not from the current bounds.
			dragMode = part;
			dragStartX = e.getXOnScreen();
			dragStartY = e.getYOnScreen();
			dragX = getX();
			dragY = getY();
			dragWidth = getWidth();
			dragHeight = getHeight();
		}
		else if(dragMode != -1)
		{
			int deltaX = e.getXOnScreen() - dragStartX;
			int deltaY = e.getYOnScreen() - dragStartY;
			int x = dragX;
			int y = dragY;
			int width = dragWidth;
			int height = dragHeight;
			// 0x1 right, 0x10 left, 0x100 bottom, 0x1000 top edge
			switch(dragMode)
			{
			// Parts outside 4 to 11 move the whole frame.
			default:
				mode = 0;
				x += deltaX;
				y += deltaY;
				break;
				case 4:
					mode = 0x110;
					break;
				case 5:
					mode = 0x101;
					break;
				case 6:
					mode = 0x1010;
					break;
				case 7:
					mode = 0x1001;
					break;
				case 8:
					mode = 0x1000;
					break;
				case 9:
					mode = 0x100;
					break;
				case 10:
					mode = 0x10;
					break;
				case 11:
					mode = 0x1;
					break;
			}
			
			if((mode & 0x1) != 0)
			{
				width += deltaX;
			}
			if((mode & 0x10) != 0)
			{
				x += deltaX;
				newWidth = width - deltaX;
				if(newWidth < 200)
				{
					// Example: width 300 dragged left by deltaX 150 gives newWidth 150, so x moves
					// back 50 and width becomes 200, keeping the right edge in place.
					x -= 200 - newWidth;
					newWidth = 200;
				}
				width = newWidth;
			}
			if((mode & 0x100) != 0)
			{
				height += deltaY;
			}
			if((mode & 0x1000) != 0)
			{
				y += deltaY;
				newHeight = height - deltaY;
				if(newHeight < 200)
				{
					y -= 200 - newHeight;
					newHeight = 200;
				}
				height = newHeight;
			}

			// Right and bottom edges clamp to 200 without moving the origin.
			if(width < 200)
			{
				width = 200;
			}
			if(height < 200)
			{
				height = 200;
			}
			setBounds(x, y, width, height);
			// Updates maximized bounds only if the frame's center moved to another screen.
			fitToScreen(-1, false, true);
		}
	}

	/** The mode bits changed: the frame is laid out and painted again. */
	public void updateMode(int preBit, int nextBit) {
		// Equal bits skip the layout and repaint.
		if (preBit != nextBit) {
			validate();
			repaint();
		}
	}
}
