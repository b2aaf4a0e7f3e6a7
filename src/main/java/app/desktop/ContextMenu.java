/*
 * Builds and shows the designer's right-click popup menus, where each menu type picks a fixed set
 * of items in buildMenu and each item's command comes from MainFrame.actions by id. A menu made
 * through the (title, type) constructor is built at once and registered with OfficeContext. The
 * drawn-object constructors only keep the application and flags, and show fills the menu for a
 * type before placing it. showAt2 finds a host container, keeps the menu on screen, adds the menu
 * as that host's child and remembers the invoking component for getOwnerComponent. When the
 * VALUE_23 menu is dismissed, it cancels the drag of the selected form designer.
 */
package app.desktop;

import static app.desktop.UiConstants.*;

import app.desktop.tools.panels.ComponentEditor;
import app.dnd2.OfficeContext;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.SubMenu;
import emo.ebeans.data.MenuItemData;
import emo.macro.modules.form.FormFrame;
import app.system.IconLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * 设计器右键上下文菜单，按菜单类型构建菜单项
 */
public class ContextMenu extends app.ui.ToolbarButton {
	/**
	 * Builds no items; menu_type stays 0, which equals VALUE_0 and not VALUE_23, so onDismiss does
	 * nothing for this menu.
	 */
	public ContextMenu() {
	}

	public ContextMenu(int menuType) {
		// The empty title has no effect, because the (title, type) constructor below never reads
		// it and only builds and registers the menu.
		this("", menuType);
	}

	/**
	 * The menu of a sheet's drawn objects (shown with show(type, ...)): it keeps the application,
	 * whether an object's points or text are edited and whether the selection can be grouped.
	 */
	public ContextMenu(app.system.AppSystem app, boolean editing, boolean groupable) {
		// Nothing is built here; this menu gets its items only when show is called with a type.
		this.app = app;
		this.editing = editing;
		this.groupable = groupable;
	}

	/** The menu of a line being edited: it keeps the line's head, tail and dash styles. */
	public ContextMenu(app.system.AppSystem app, int headStyle, int tailStyle, int dashStyle, boolean groupable) {
		this(app, true, groupable);
		// The array order is head, tail, dash, which is the order getLineStyles hands back.
		this.lineStyles = new int[] { headStyle, tailStyle, dashStyle };
	}

	/** Builds the items of the menu type and shows the menu at (x, y) of the component. */
	public void show(int menuType, Component invoker, int x, int y) {
		// Stored before building so that onDismiss can later tell which menu is closing.
		menu_type = menuType;
		// A type that buildMenu does not list adds nothing, so the menu then shows empty.
		buildMenu(menuType);
		// Goes through showAt2, so an invoker that is a text component is placed by the
		// superclass's showAt instead.
		showAt2(invoker, x, y);
	}

	public app.system.AppSystem getApp() {
		return app;
	}

	public boolean isEditing() {
		return editing;
	}

	public boolean isGroupable() {
		return groupable;
	}

	/** {head, tail, dash} style of the edited line, or null. */
	public int[] getLineStyles() {
		// A copy is returned so callers cannot change the stored styles; the result is null when
		// the three-argument constructor made the menu.
		return lineStyles == null ? null : lineStyles.clone();
	}

	private app.system.AppSystem app;
	private boolean editing;
	private boolean groupable;
	private int[] lineStyles;

	public ContextMenu(String title, int menuType) {
		// Set before buildMenu, which reads only its argument, so that onDismiss can check the
		// type later.
		menu_type = menuType;
		//设置菜单项目
		buildMenu(menuType);
		// Registration happens here and, through delegation, in ContextMenu(int); the drawn-object
		// constructors do not register.
		OfficeContext.registerPopup(this);
	}

	@Override
	protected void onDismiss() {
		// Only the VALUE_23 menu reacts: closing it cancels the drag in the designer of the
		// selected FormFrame.
		if (menu_type == VALUE_23) {
			// Any exception while reaching the main frame, its desktop pane or the designer is
			// swallowed, so dismissal still completes.
			try {
				JInternalFrame selectedFrame = MainFrame.instance.getDesktopPane().getSelectedFrame();
				// If no frame is selected, or the selected frame is of another kind, there is
				// nothing to cancel.
				if (selectedFrame instanceof FormFrame) {
					((FormFrame) selectedFrame).getDesigner().cancelDrag();
				}
			} catch (Exception ex) {
			}
		}
	}

    public void showAt2(Component jc, int x, int y) {
        // Text components are shown through the superclass's showAt. Every other component is
        // hosted by the container found below, and only this path sets lastComponent.
        if(!(jc instanceof JTextComponent)){
            // parent starts as the direct parent and keeps that value if the walk finds neither a
            // usable root pane nor a window. It is null only when jc is null or has no parent.
            Container parent = jc == null ? null : jc.getParent();
            search:
            for (Container c = parent; c != null; c = c.getParent()) {
                // Root panes that belong to internal frames are skipped, so the menu is hosted by
                // an outer root pane and not inside the internal frame.
                if (c instanceof JRootPane) {
                    if (!(c.getParent() instanceof JInternalFrame)) {
                        // The layered pane is used only when it sits under a Window; otherwise the
                        // method returns and nothing is shown.
                        parent = ((JRootPane) c).getLayeredPane();
                        //分层面板须位于顶层窗口中
                        for (Container p = parent.getParent(); p != null; p = p.getParent()) {
                            if (p instanceof Window) {
                                break search;
                            }
                        }
                        return;
                    }
                }else if(c instanceof Window) {
                    // A Window reached before any outer root pane hosts the menu directly.
                    parent=c;
                    break;
                }
            }
            // There is no host because jc was null or had no parent.
            if (parent == null) {
                return;
            }
            // Remembered for getOwnerComponent and getDelegate.
            lastComponent =jc;
            Point p;
            p=new Point(x, y);
            // The point is now in screen coordinates, so it can be compared with the screen size.
            SwingUtilities.convertPointToScreen(p, jc);
            Dimension frameDim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension menuDim = getPopup().getPreferredSize();
            // The menu opens upward when its bottom plus a 30-pixel margin would pass the screen
            // bottom. For example, on a 1080-high screen a 300-high menu at y 900 reaches 1230, so
            // top becomes 600.
            if (menuDim.height + p.y + 30 > frameDim.height) { //方向向上或窗口高度不足正常显示
                int top = p.y - menuDim.height;
                // If the upward position would be above the screen, the menu is pinned to 0. If
                // the menu is taller than the whole screen it stays at the clicked y instead: a
                // 1200-high menu at y 200 on a 1080 screen gives top -1000, then 0, then 200.
                if (top < 0) {
                    top = 0;
                    if (frameDim.height < menuDim.height) {
                        top = p.y; //显示不开的话还是向下显示
                    }
                }
                p.y = top;
            }
            // The menu shifts left to keep an 8-pixel right margin. On a 1920-wide screen a
            // 200-wide menu at x 1800 reaches 2008, so x becomes 1712.
            if (menuDim.width + p.x + 8 > frameDim.width) { //方向向左展开
                p.x = frameDim.width - menuDim.width - 8;
            }
            // The point is converted back into the host's coordinates, because the menu is added
            // as the host's child.
            SwingUtilities.convertPointFromScreen(p, parent);
            // Only the location matters here; width and height are passed as 0.
            setBounds(p.x, p.y, 0, 0);
            // In a layered pane the menu goes into POPUP_LAYER at index 0, the front of that
            // layer, so it is drawn above the content.
            if (parent instanceof JLayeredPane) {
                ((JLayeredPane) parent).add(this, JLayeredPane.POPUP_LAYER, 0);
            } else {
                parent.add(this);
            }
            // Runs only after the menu is positioned and added to its host.
            MenuSelectionHandler.startSubmenu(this);
        }else{
            super.showAt(jc, x, y);
        }
    }

	/**
	 * Adds the items of one menu type to this menu, and adds nothing for a type it does not list.
	 * Each item's command is looked up by the id given to createMenuItem, and clearPopup is called
	 * between groups of items.
	 */
	private void buildMenu(int menuType) {
		MenuButton menuItem;
		switch (menuType) {
			case VALUE_0:
				//剪切  复制  粘贴  快速信息  切换书签
				add(createMenuItemWithIcon("剪切(T)", IconLoader.getIcon(424), 9, 0, 'T'));
				add(createMenuItemWithIcon("复制(C)", IconLoader.getIcon(423), 10, 0, 'C'));
				add(createMenuItemWithIcon("粘贴(P)", IconLoader.getIcon(438), 11, 0, 'P'));
				clearPopup();
				add(createMenuItemWithIcon("快速信息(Q)", IconLoader.getIcon(2026), 19, 0, 'Q'));
				clearPopup();
				add(createMenuItemWithIcon("切换书签(T)", IconLoader.getIcon(2028), 20, 0, 'T'));
				break;
			case VALUE_1:
				// Position 256 is packed by createMenuItem into 1. Each view item is marked
				// selected when MainFrame reports its view mode (3, 2, 1 or 4) as active.
				menuItem = createMenuItem("运行", 31, 256, '\0');
				menuItem.setSelected(MainFrame.instance.isViewMode(3));
				add(menuItem);
				menuItem = createMenuItem("编辑", 32, 256, '\0');
				menuItem.setSelected(MainFrame.instance.isViewMode(2));
				add(menuItem);
				menuItem = createMenuItem("标准", 33, 256, '\0');
				menuItem.setSelected(MainFrame.instance.isViewMode(1));
				add(menuItem);
				menuItem = createMenuItem("用户窗体", 34, 256, '\0');
				menuItem.setSelected(MainFrame.instance.isViewMode(4));
				add(menuItem);
				break;
			/**输出窗口*/
			case VALUE_2:
				// Action 109 is enabled only while the component editor has content. This is set
				// before the copy item is built from that action.
				MenuActions.setEnabled(109, ComponentEditor.getInstance().hasContent());
				add(createMenuItem("复制到剪贴板(C)", 109, 0, 'C'));
				add(createMenuItem("清空输出窗口(L)", 108, 0, 'L'));
				break;
			/**选项卡*/
			case VALUE_3:
				add(createMenuItem("附加控件(A)...", 103, 0, 'A'));
				add(createMenuItem("增加控件页(T)...", 104, 0, 'T'));
				add(createMenuItem("移除控件页(R)", 111, 0, 'R'));
				break;
			case VALUE_10:
			case VALUE_11:
			case VALUE_12:
			case VALUE_13:
			case VALUE_14:
			case VALUE_15:
				// VALUE_10 to VALUE_15 share these items and differ only in the removal entry
				// chosen below.
				add(createMenuItemWithIcon("代码窗口(C)", IconLoader.getIcon(2079), 24, 0, 'C'));
				add(createMenuItemWithIcon("对象窗口(B)", IconLoader.getIcon(2080), 25, 0, 'B'));
//			添加分隔线
				clearPopup();
				add(createMenuItem("工程属性(E)...", 82, 0, 'E'));
				SubMenu mPlugin = new SubMenu("插入(I)", null, 'I');
				mPlugin.add(createMenuItemWithIcon("用户窗体(U)", IconLoader.getIcon(2045), 39, 0, 'U'));
				mPlugin.add(createMenuItemWithIcon("模块(M)", IconLoader.getIcon(2035), 40, 0, 'M'));
				mPlugin.add(createMenuItemWithIcon("类模块(C)", IconLoader.getIcon(2013), 41, 0, 'C'));
				add(mPlugin);
				// VALUE_11 and VALUE_13 get the same user-form removal, and VALUE_12 gets module
				// removal; all three use action 3. VALUE_14, VALUE_10 and VALUE_15 get a disabled
				// removal item with no action.
				if (menuType == VALUE_11) {
					add(createMenuItem("移除用户窗体(R)...", 3, 0, 'R'));
				} else if (menuType == VALUE_12) {
					add(createMenuItem("移除模块(R)...", 3, 0, 'R'));
				} else if (menuType == VALUE_13) {
					add(createMenuItem("移除用户窗体(R)...", 3, 0, 'R'));
				} else if (menuType == VALUE_14) {
					menuItem = new MenuButton("移除(R)", 'R');
					menuItem.setEnabled(false);
					add(menuItem);
				} else {
					menuItem = new MenuButton("移除(R)", 'R');
					menuItem.setEnabled(false);
					add(menuItem);
				}
				add(createMenuItemWithIcon("打印(P)...", IconLoader.getIcon(441), 5, 0, 'P'));
				break;
			case VALUE_20:
				add(createMenuItem("全选(A)", 13, 0, 'A'));
				add(createMenuItemWithIcon("粘贴(P)", IconLoader.getIcon(438), 11, 0, 'P'));
				add(createMenuItem("清除(L)", 12, 0, 'L'));
				clearPopup();
				add(createMenuItemWithIcon("属性窗口(W)", IconLoader.getIcon(2039), 27, 0, 'W'));
				add(createMenuItemWithIcon("代码窗口(E)", IconLoader.getIcon(2079), 24, 0, 'E'));
				break;
			case VALUE_21:
				add(createMenuItemWithIcon("剪切(T)", IconLoader.getIcon(424), 9, 0, 'T'));
				add(createMenuItemWithIcon("复制(C)", IconLoader.getIcon(423), 10, 0, 'C'));
				add(createMenuItemWithIcon("粘贴(P)", IconLoader.getIcon(438), 11, 0, 'P'));
				add(createMenuItem("清除(L)", 12, 0, 'L'));
				clearPopup();
				add(createMenuItemWithIcon("属性窗口(W)", IconLoader.getIcon(2039), 27, 0, 'W'));
				add(createMenuItemWithIcon("代码窗口(E)", IconLoader.getIcon(2079), 24, 0, 'E'));
				clearPopup();
				// All submenus and group items are created first, then added in the order align,
				// size, group items, order, with clearPopup calls between them.
				SubMenu sAlign = new SubMenu("对齐(A)", 'A');
				MenuButton itemAlign1 = createMenuItemWithIcon("左对齐(L)", IconLoader.getIcon(249), 42, 0, 'L');
				sAlign.add(itemAlign1);
				MenuButton itemAlign2 = createMenuItemWithIcon("居中对齐(C)", IconLoader.getIcon(248), 43, 0, 'C');
				sAlign.add(itemAlign2);
				MenuButton itemAlign3 = createMenuItemWithIcon("右对齐(R)", IconLoader.getIcon(251), 44, 0, 'R');
				sAlign.add(itemAlign3);
				MenuButton itemAlign4 = createMenuItemWithIcon("顶端对齐(T)", IconLoader.getIcon(252), 45, 0, 'T');
				sAlign.add(itemAlign4);
				MenuButton itemAlign5 = createMenuItemWithIcon("中间对齐(M)", IconLoader.getIcon(250), 46, 0, 'M');
				sAlign.add(itemAlign5);
				MenuButton itemAlign6 = createMenuItemWithIcon("底端对齐(B)", IconLoader.getIcon(247), 47, 0, 'B');
				sAlign.add(itemAlign6);
				MenuButton itemAlign7 = createMenuItemWithIcon("对齐到网格线(G)", IconLoader.getIcon(4007), 48, 0, 'G');
				sAlign.add(itemAlign7);
				SubMenu sSize = new SubMenu("统一尺寸(M)", 'M');
				MenuButton itemSize1 = createMenuItemWithIcon("宽度(W)", IconLoader.getIcon(2075), 49, 0, 'W');
				sSize.add(itemSize1);
				MenuButton itemSize2 = createMenuItemWithIcon("高度(H)", IconLoader.getIcon(2058), 50, 0, 'H');
				sSize.add(itemSize2);
				MenuButton itemSize3 = createMenuItemWithIcon("两者(B)", IconLoader.getIcon(2047), 51, 0, 'B');
				sSize.add(itemSize3);
				// These two take their icons by index from MainFrame.actions rather than from
				// IconLoader.
				MenuButton itemGroup1 = createIndexedIconMenuItem("建立组(G)", 258, 66, 0, 'G');
				MenuButton itemGroup2 = createIndexedIconMenuItem("取消组(U)", 265, 67, 0, 'U');
				SubMenu sOrder = new SubMenu("次序(O)", 'O');
				MenuButton itemOrder1 = createMenuItemWithIcon("移至顶层(B)", IconLoader.getIcon(254), 68, 0, 'B');
				sOrder.add(itemOrder1);
				MenuButton itemOrder2 = createMenuItemWithIcon("移至底层(S)", IconLoader.getIcon(262), 69, 0, 'S');
				sOrder.add(itemOrder2);
				MenuButton itemOrder3 = createMenuItemWithIcon("上移一层(F)", IconLoader.getIcon(263), 70, 0, 'F');
				sOrder.add(itemOrder3);
				MenuButton itemOrder4 = createMenuItemWithIcon("下移一层(K)", IconLoader.getIcon(253), 71, 0, 'K');
				sOrder.add(itemOrder4);
				add(sAlign);
				add(sSize);
				clearPopup();
				add(itemGroup1);
				add(itemGroup2);
				clearPopup();
				add(sOrder);
				break;
			case VALUE_22:
				add(createMenuItemWithIcon("剪切(T)", IconLoader.getIcon(424), 9, 0, 'T'));
				add(createMenuItemWithIcon("复制(C)", IconLoader.getIcon(423), 10, 0, 'C'));
				add(createMenuItemWithIcon("粘贴(P)", IconLoader.getIcon(438), 11, 0, 'P'));
				add(createMenuItem("清除(L)", 12, 0, 'L'));
				clearPopup();
				add(createMenuItemWithIcon("属性窗口(W)", IconLoader.getIcon(2039), 27, 0, 'W'));
				add(createMenuItemWithIcon("代码窗口(E)", IconLoader.getIcon(2079), 24, 0, 'E'));
				clearPopup();
				// This is the same order submenu as in VALUE_21, but without the align, size and
				// group entries.
				SubMenu sOrder1 = new SubMenu("次序(O)", 'O');
				MenuButton itemOrder4_1 = createMenuItemWithIcon("移至顶层(B)", IconLoader.getIcon(254), 68, 0, 'B');
				sOrder1.add(itemOrder4_1);
				MenuButton itemOrder4_2 = createMenuItemWithIcon("移至底层(S)", IconLoader.getIcon(262), 69, 0, 'S');
				sOrder1.add(itemOrder4_2);
				MenuButton itemOrder4_3 = createMenuItemWithIcon("上移一层(F)", IconLoader.getIcon(263), 70, 0, 'F');
				sOrder1.add(itemOrder4_3);
				MenuButton itemOrder4_4 = createMenuItemWithIcon("下移一层(K)", IconLoader.getIcon(253), 71, 0, 'K');
				sOrder1.add(itemOrder4_4);
				add(sOrder1);
				break;
			case VALUE_23:
				// This is the menu that onDismiss watches; closing it cancels the form designer's
				// drag.
				add(createMenuItem("移动到这里(M)", 107, 0, 'M'));
				add(createMenuItem("复制到这里(P)", 106, 0, 'P'));
				clearPopup();
				add(createMenuItem("取消(C)", 105, 0, 'C'));
				break;
			case VALUE_24:
				add(createMenuItemWithIcon("代码窗口(C)", IconLoader.getIcon(2079), 24, 0, 'C'));
				add(createMenuItemWithIcon("对象窗口(B)", IconLoader.getIcon(2080), 25, 0, 'B'));
				clearPopup();
				add(createMenuItem("工程属性(E)...", 82, 0, 'E'));
				SubMenu mPlugin1 = new SubMenu("插入(I)", null, 'i');
				mPlugin1.add(createMenuItemWithIcon("用户窗体(U)", IconLoader.getIcon(2045), 39, 0, 'U'));
				mPlugin1.add(createMenuItemWithIcon("模块(M)", IconLoader.getIcon(2035), 40, 0, 'M'));
				mPlugin1.add(createMenuItemWithIcon("类模块(C)", IconLoader.getIcon(2013), 41, 0, 'C'));
				add(mPlugin1);
				clearPopup();
				add(createMenuItemWithIcon("打印(P)...", IconLoader.getIcon(441), 5, 0, 'P'));
				clearPopup();
				// This item is given a null icon.
				add(createMenuItemWithIcon("生成 Jar 文件(J)...", null, 112, 0, 'J'));
				break;
			case VALUE_26:
				add(createMenuItemWithIcon("代码窗口(C)", IconLoader.getIcon(2079), 24, 0, 'C'));
				add(createMenuItemWithIcon("对象窗口(B)", IconLoader.getIcon(2080), 25, 0, 'B'));
				clearPopup();
				add(createMenuItem("工程属性(E)...", 82, 0, 'E'));
				SubMenu sPlugin2 = new SubMenu("插入(I)", null, 'i');
				sPlugin2.add(createMenuItemWithIcon("用户窗体(U)", IconLoader.getIcon(2045), 39, 0, 'U'));
				sPlugin2.add(createMenuItemWithIcon("模块(M)", IconLoader.getIcon(2035), 40, 0, 'M'));
				sPlugin2.add(createMenuItemWithIcon("类模块(C)", IconLoader.getIcon(2013), 41, 0, 'C'));
				add(sPlugin2);
				add(createMenuItemWithIcon("移除类模块(R)...", null, 113, 0, 'R'));
				add(createMenuItemWithIcon("打印(P)...", IconLoader.getIcon(441), 5, 0, 'P'));
				break;
			case VALUE_27:
				add(createMenuItemWithIcon("导入本地目录(R)...", IconLoader.getIcon(2012), 114, 0, 'R'));
				add(createMenuItemWithIcon("导入 jar 文件(L)...", IconLoader.getIcon(2008), 115, 0, 'L'));
				break;
			case VALUE_28:
			case VALUE_29:
			case VALUE_30:
			case VALUE_31:
			case VALUE_32:
			case VALUE_33:
				// Compile is shared by all six types, and the rest depends on the type. For
				// example, VALUE_30 gets compile, build, run and delete, while VALUE_33 gets only
				// compile and build.
				add(createMenuItemWithIcon("编译(C)", IconLoader.getIcon(2015), 75, 0, 'C'));
				if (menuType == VALUE_28) {
					//生成Jar文件
					add(createMenuItemWithIcon("生成 Jar 文件(J)...", null, 112, 0, 'J'));
					clearPopup();
				}
				// Only VALUE_28 and VALUE_29 get compile-all, build-all and the New submenu.
				if (menuType == VALUE_28 || menuType == VALUE_29) {
					add(createMenuItemWithIcon("全部编译(M)", null, 76, 0, 'M'));
				}
				clearPopup();
				add(createMenuItemWithIcon("生成(B)", IconLoader.getIcon(2002), 77, 0, 'B'));
				if (menuType == VALUE_28 || menuType == VALUE_29) {
					add(createMenuItemWithIcon("全部生成(A)", null, 78, 0, 'A'));
				}
				if (menuType == VALUE_30) {
					add(createMenuItemWithIcon("运行(R)", IconLoader.getIcon(2041), 79, 0, 'R'));
				}
				clearPopup();
				if (menuType == VALUE_28 || menuType == VALUE_29) {
					SubMenu mNew = new SubMenu("新建(N)", 'N');
					MenuButton menuItemPackage = createMenuItemWithIcon("包(P)...", IconLoader.getIcon(2006), 117, 0, 'P');
					mNew.add(menuItemPackage);
					SubMenu mClass = new SubMenu("类(C)", 'C');
					MenuButton menuItemClass = createMenuItemWithIcon("Class...", IconLoader.getIcon(2009), 118, 0, 'C');
					mClass.add(menuItemClass);
					MenuButton menuItemInterface = createMenuItemWithIcon("Interface...", IconLoader.getIcon(2003), 119, 0, 'I');
					mClass.add(menuItemInterface);

					mNew.add(mClass);
					add(mNew);
				}
				// Exit-library appears for VALUE_28 and VALUE_31; delete appears for VALUE_29,
				// VALUE_30 and VALUE_32.
				if (menuType == VALUE_28 || menuType == VALUE_31) {
					add(createMenuItemWithIcon("退出 Java 库(E)", null, 120, 0, 'E'));
				}
				if (menuType == VALUE_29 || menuType == VALUE_30 || menuType == VALUE_32) {
					add(createMenuItemWithIcon("删除(D)...", IconLoader.getIcon(2004), 97, 0, 'D'));
				}
				break;
			// The literal types 36, 37 and 40 build the same items as VALUE_0.
			case 36:
			case 37:
			case 40:
				add(createMenuItemWithIcon("剪切(T)", IconLoader.getIcon(424), 9, 0, 'T'));
				add(createMenuItemWithIcon("复制(C)", IconLoader.getIcon(423), 10, 0, 'C'));
				add(createMenuItemWithIcon("粘贴(P)", IconLoader.getIcon(438), 11, 0, 'P'));
				clearPopup();
				add(createMenuItemWithIcon("快速信息(Q)", IconLoader.getIcon(2026), 19, 0, 'Q'));
				clearPopup();
				add(createMenuItemWithIcon("切换书签(T)", IconLoader.getIcon(2028), 20, 0, 'T'));
				break;
			// Any other type leaves the menu without items.
			default:
				break;
		}//end switch
	}

	/**
	 * 创建菜单项目
	 * @param sMenuText String
	 * @param mId int
	 * @param mPosition int
	 * @param mAcceleratorKey char
	 * @return MenuButton
	 */
	public static MenuButton createMenuItem(String sMenuText, int mId, int mPosition,
											char mAcceleratorKey) {
		// The cast binds before the shift, so the packed value is (low byte of mPosition) << 16 |
		// mPosition >> 8. A position of 256 gives 0 | 1 = 1, and 0 gives 0. The action is looked
		// up by mId in MainFrame.actions.
		return (MenuButton) MenuItemData.createComponent(sMenuText,
				MainFrame.actions.getAction(mId),
				(byte) mPosition << 16 | mPosition >> 8, 3,
				mAcceleratorKey);
	}

	/**
	 * Works like createMenuItem, then sets the icon at imageIndex from MainFrame.actions; a
	 * negative index keeps whatever icon the item already has.
	 */
	public static MenuButton createIndexedIconMenuItem(String sMenuText, int imageIndex, int mId, int mPosition,
													   char mAcceleratorKey) {
		MenuButton menuButton = createMenuItem(sMenuText, mId, mPosition, mAcceleratorKey);
		if (imageIndex >= 0) {
			menuButton.setIcon(MainFrame.actions.getIcon(imageIndex));
		}
		return menuButton;
	}

	/**
	 * Sets the given icon on the new item, even when that icon is null.
	 */
	public MenuButton createMenuItemWithIcon(String sMenuText, Icon icon, int mId, int mPosition,
											 char mAcceleratorKey) {
		MenuButton menuButton = createMenuItem(sMenuText, mId, mPosition, mAcceleratorKey);
		menuButton.setIcon(icon);
		return menuButton;
	}

	/**
	 * Returns the component last passed to showAt2 on the non-text path; it is null until that
	 * happens.
	 */
	@Override
	public Component getOwnerComponent() {
		return lastComponent;
	}

	private Component lastComponent;
	//组件全局使用的菜单类型
	private int menu_type;
    // Member callers use that the class lacked (was a generated stand-in)
    /** The component the menu stands in for: the one showAt2 placed it over (getOwnerComponent). */
    public java.awt.Component getDelegate() {
        return getOwnerComponent();
    }
}
