/*
 * Lets the user work the active document window from the keyboard, and answers numbered commands
 * from the shared window key handler. Function keys close, restore, minimize or maximize the
 * window, or start a keyboard move (F7) or resize (F8). beginKeyboardDrag records the starting
 * bounds and sets a negative mode for moving or a positive mode for resizing. It also adds a
 * button in the drag layer that receives keys and ends the operation when clicked. handleDragKey
 * then moves or resizes the frame in 10-pixel steps, or 1-pixel steps when a modifier is held,
 * until Escape or Enter. handleCommand serves other numbered requests: key routing, the context
 * menu, caret focus, resolving a reference to a cell range, colour choosing, error messages and
 * palette colours.
 */
package app.desktop;

import app.ui.WindowKeyHandler;
import app.ui.MenuSelectionHandler;
import app.ui.ToolbarButton;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;

import app.dnd2.OfficeContext;
/**
 * 子窗口的键盘控制器，实现无鼠标的关闭、最小化、最大化、还原、移动和调整大小操作。
 */
  public class KeyboardFrameMover extends WindowKeyHandler implements ActionListener
{

	public KeyboardFrameMover(JDesktopPane desktop){
		super(desktop);
	}

	protected void onOperationStart(int keyCode) {
		DocumentFrame frame = DesktopUtils.getActiveFrame();
		if (frame == null) return;
		
		// An iconified frame is moved through its desktop icon.
		JComponent frameOrIcon = frame;
	    if (frame.isIcon()) 
			frameOrIcon = frame.getDesktopIcon();
		
		// All the key codes handled below are under 128, so narrowing to a byte keeps them as they
		// are.
		byte command = (byte) keyCode;
		switch(command) {
		case KeyEvent.VK_W:
		case KeyEvent.VK_F4:
			frame.closeFrame(true);
			break;
		case KeyEvent.VK_F5:
			if (frame.isIcon())
				frame.setIconified(false);
			break;	
		case KeyEvent.VK_F9:
			frame.setIconified(true);
			break;
		case KeyEvent.VK_F10:
			if (frame.isMaximum())
				frame.setMaximized(false);
			else
				frame.setMaximized(true);
			break;	
		case KeyEvent.VK_F7:
			if (frame.isMaximum() == false)
				beginKeyboardDrag(KeyEvent.VK_F7);
			break;	
		case KeyEvent.VK_F8:
			// Resizing is offered only for a frame that is neither maximized nor iconified. Moving
			// also works on the icon.
			if (frame.isMaximum() == false && frameOrIcon == frame)
				beginKeyboardDrag(KeyEvent.VK_F8);
			break;	
		}
	}
	
	public void beginKeyboardDrag(int action) {
		DocumentFrame frame = DesktopUtils.getActiveFrame();
		if (frame == null) return;
		
	    JComponent frameOrIcon = frame;
	    if (frame.isIcon()) 
			frameOrIcon = frame.getDesktopIcon();
	    
		// The starting bounds go into inherited fields. handleDragKey then changes these fields
		// step by step, rather than reading them back from the component.
		frameX = frameOrIcon.getX();
		frameY = frameOrIcon.getY();
		frameW = frameOrIcon.getWidth();
		frameH = frameOrIcon.getHeight();
		
		DesktopManager dm = desktop.getDesktopManager();
		vertKey = horizKey = 0;
		
		if (action == KeyEvent.VK_F7) {
			// A mode of -1 means moving and 1 means resizing. handleDragKey treats a mode of 0 as
			// idle.
			frameOpMode = -1;
			dm.beginDraggingFrame(frameOrIcon);
		} else if (action == KeyEvent.VK_F8) {
			frameOpMode = 1;
			dm.beginResizingFrame(frameOrIcon, 0);
		}
		
		if (frameOrIcon == frame)
			frame.getGlassPane().setVisible(true);
		
		/*
		 * 加入一个虚拟的组件处理拖动和命令信息，这里选择使用了按钮
		 */
		ToolbarButton b = new ToolbarButton(11789);
		// The button sits on the drag layer and is registered with the menu selection handler.
		// When it is clicked, actionPerformed ends the operation.
		desktop.add(b, JLayeredPane.DRAG_LAYER);
		b.setClickListener(this);
		MenuSelectionHandler.register(b);
		pendingTarget = b;
		draggedFrame = frameOrIcon;
	}

	protected boolean handleDragKey(KeyEvent e, int keyCode) {
		// 未处于移动或调整大小状态时不处理
		if (frameOpMode == 0 || 
				MenuSelectionHandler.getInstance().isOtherActive(pendingTarget)) 
			return true;
			
		DesktopManager dm = desktop.getDesktopManager();
		Rectangle desktopBounds = desktop.getBounds();
		Rectangle frameBounds = draggedFrame.getBounds();
		
	    int keyModifier = 1;
		int modifiers = e.getModifiers();
		// With no modifiers each arrow moves 10 pixels. With any modifier held, the step is 1
		// pixel.
		if (modifiers == 0) 
			keyModifier = 10;
		
		if (keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_ENTER) {
			endFrameOperation(keyCode);
			return true;
		}
		
		if (frameOpMode < 0) {
			
			if (keyCode == KeyEvent.VK_UP) {
				frameY -= keyModifier;
				// When moving, at least 5 pixels stay on the desktop. For example, a 400-high
				// frame pushed to y = -396 has 4 pixels showing, so y becomes -395.
				if (frameY + frameBounds.height < 5) 
					// 离开桌面的最上边，移动到在能够合适地看到的程度
					frameY = -(frameBounds.height - 5);
			} else if (keyCode == KeyEvent.VK_DOWN) {
				frameY += keyModifier;
				if (frameY + 5 > desktopBounds.height) 
					// 离开桌面最下边，移动到在能够合适地看到的程度
					frameY = desktopBounds.height - 5;
			} else if (keyCode == KeyEvent.VK_LEFT) {
				frameX -= keyModifier;
				if (frameX + frameBounds.width < 5) 
					// 离开桌面的最左边，移动到在能够合适地看到的程度
					frameX = -(frameBounds.width - 5);  
			} else if (keyCode == KeyEvent.VK_RIGHT) {
				frameX += keyModifier;
				if (frameX + 5 > desktopBounds.width)  
					// 离开桌面的最右边，移动到在能够合适地看到5个像素
					frameX = desktopBounds.width - 5;
			} 
	
			dm.dragFrame(draggedFrame, frameX, frameY);
			
		} else if (keyCode == KeyEvent.VK_DOWN ||
				keyCode == KeyEvent.VK_UP){
			Rectangle desBounds = draggedFrame.getBounds();
			if (keyCode == KeyEvent.VK_DOWN) {
				frameY += keyModifier;
			} else {
				frameY -= keyModifier;
			}
			// When resizing vertically, the top edge moves while the bottom stays fixed. The top
			// is capped at 60 pixels above the bottom, so the height never drops below 60.
			if (frameY > desBounds.y + desBounds.height - 60) {
				frameY = desBounds.y + desBounds.height - 60;
			}
			// The new height keeps the bottom edge where it was. For example, with y = 100 and
			// height 300, pressing Up with a step of 10 gives y = 90 and height 100 - 90 + 300 =
			// 310.
			frameH = desBounds.y - frameY + desBounds.height;
			
			dm.resizeFrame(draggedFrame, frameX, frameY, frameW, frameH);
		} else if (keyCode == KeyEvent.VK_RIGHT ||
				keyCode == KeyEvent.VK_LEFT) {

			if (keyCode == KeyEvent.VK_LEFT) {
				frameW -= keyModifier;
			} else {
				frameW += keyModifier;
			}
			// Horizontal resizing moves only the right edge, and the width never goes below 150.
			frameW = frameW < 150 ? 150 : frameW;
			
			dm.resizeFrame(draggedFrame, frameX, frameY, frameW, frameH);
		}
		
		return true;
	}
	
	/**
	 * 隐藏内部框架的玻璃面板
	 */
	protected void hideGlassPane(JComponent jc) {
		if (jc instanceof JInternalFrame) 
			((JInternalFrame)jc).getGlassPane().setVisible(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		int id = e.getID();
		// An action id of 0 from the drag button ends the operation with code 0. pendingTarget is
		// cleared first, so this runs only once.
		if (id == 0 && pendingTarget != null) {
			pendingTarget = null;
			endFrameOperation(0);
		}
	}

	public Object handleCommand(int cmd, Object data) {
		if ((short) cmd == 51) {
			// a dialog closed (KeyNavDialog.close, its mode above): where no showing window has the keys then (no
			// window manager handed them back), no modal dialog of the main window stays and no window opened since
			// (as the PDF viewer 打开 opens, still to be activated) takes them, they go back to the part of the main
			// window that had them last
			final java.util.List<java.awt.Window> before = java.util.Arrays.asList(java.awt.Window.getWindows());
			javax.swing.SwingUtilities.invokeLater(() -> {
				java.awt.Window active = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
				java.awt.Frame frame = OfficeContext.getAppSystem() == null ? null : OfficeContext.getAppSystem().getHostFrame();
				Component last = frame == null ? null : frame.getMostRecentFocusOwner();
				for (java.awt.Window owned : frame == null ? new java.awt.Window[0] : frame.getOwnedWindows()) {
					if (owned.isShowing() && owned instanceof java.awt.Dialog && ((java.awt.Dialog) owned).isModal()) {
						return;
					}
				}
				for (java.awt.Window opened : java.awt.Window.getWindows()) {
					if (opened.isShowing() && opened.isFocusableWindow() && !before.contains(opened)) {
						return;
					}
				}
				// Focus is given back only when no window is active, or the active one is no
				// longer showing, and the last focus owner is still showing.
				if ((active == null || !active.isShowing()) && last != null && last.isShowing()) {
					last.requestFocus();
				}
			});
			return null;
		}
		switch(cmd) {
		case 45:
			KeyEvent e = (KeyEvent)data;
			int keyCode = e.getKeyCode();
			
			// Key events are passed to tryStart, and the same event is returned to the caller.
			tryStart(keyCode);

			return data;
		case 5:
			return MainFrame.instance;
		case 7:
			MouseEvent el = (MouseEvent)data;
			JComponent jc = (JComponent)el.getSource();
			ContextMenu menu = new ContextMenu(1);
			menu.showAt2(jc, el.getX(), el.getY());
			break;
		case 10:
			// 将光标设置到当前选择的文档
			OfficeContext.getCurrentEditor().focusCaret();
			break;
		case 38:
			// 引用文本(FormulaField.evaluate)求值为活动工作簿中的区域(工作表以序号给出), 不是区域时为 null
			emo.doors.AppDocument doc = OfficeContext.getAppSystem().getDoorManager().getActiveDocument();
			// from a text document (the mail merge data source) the reference is read in the spreadsheet
			// last opened, and names that book (name and path, as MailMergeController finds its sheet)
			boolean other = doc != null && doc.getWorkbook() == null;
			// When the active document has no workbook, the loop keeps overwriting doc, so the
			// last open document that has a workbook is used.
			if (other) {
				for (Object open : OfficeContext.getAppSystem().getDoorManager().getDocuments()) {
					if (((emo.doors.AppDocument) open).getWorkbook() != null) {
						doc = (emo.doors.AppDocument) open;
					}
				}
			}
			emo.doors.event.DoorEvent ref = doc == null ? null : app.autofill.DefinedNameManager.toCellRange(doc.getWorkbook(), (String) data);
			if (ref != null) {
				// toCellRange gives the sheets by id
				ref.setStartSheet(doc.getWorkbook().getSheetIndex(ref.getStartSheet()));
				ref.setEndSheet(doc.getWorkbook().getSheetIndex(ref.getEndSheet()));
				if (other) {
					ref.setBookName(doc.getName());
					ref.setFileName(doc.getName());
					// The path falls back to the document name when the document has no path.
					ref.setPath(doc.getPath() != null ? doc.getPath() : doc.getName());
				}
			}
			return ref;
		case 26:
			// 其他颜色 of a colour palette (ColorPalette, ColorChooserButton): {owner window, colour shown}; the colour chosen, null when cancelled
			Object[] chooser = (Object[]) data;
			// A Dialog owner goes to the dialog form of the chooser. Otherwise a Frame owner is
			// used, or the main frame when the owner is anything else.
			return chooser[0] instanceof java.awt.Dialog
					? ui.colorchooser.ColorChooser.showDialog(0, (java.awt.Dialog) chooser[0], "\u989c\u8272", (java.awt.Color) chooser[1])
					: ui.colorchooser.ColorChooser.choose(0, chooser[0] instanceof java.awt.Frame ? (java.awt.Frame) chooser[0] : MainFrame.instance, "\u989c\u8272", (java.awt.Color) chooser[1]);
		case 25:
			// 输入框的出错提示(FormulaField.showError): {目标, 消息代码}, 在目标对话框之上显示代码的消息
			Object[] refusal = (Object[]) data;
			// The message appears over the target only when that target is a Dialog. Otherwise the
			// owner is null.
			return app.system.MessageDialog.showMessage(refusal[0] instanceof java.awt.Dialog ? refusal[0] : null,
					(String) refusal[1]);
		}
		// 256 to 295: the colours of the palettes (ColorPalette.addColorItems), by index
		if (cmd >= 256 && cmd < 256 + app.ui.fill.StandardColors.colorTable.length) {
			return app.ui.fill.StandardColors.colorTable[cmd - 256];
		}
		return null;
	}

	protected int routeKeyEvent(Component source, int keyCode, boolean state) {
		if (state == true) {
			// Only key presses with a true state are routed to the command router's key handler.
			// All others return -1.
			return MainFrame.commandRouter.getKeyHandler().processKey(source, keyCode, 0, 0);
		}
		return -1;
	}

}
