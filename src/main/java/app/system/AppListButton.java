/*
 * A toolbar button that stands for one AppDocument, shows its caption shortened to fit, and can
 * draw a small drop arrow that opens a list of the document's entries. paint lays out the label
 * and places arrowBounds, and the mouse handlers test the pointer against that rectangle to set
 * bit 16 of state. A click then reaches fireActionPerformed, which calls handleEvent: with bit 16
 * set, a popup is built through addMenuItems, otherwise the document's window or default entry is
 * brought forward. Menu entries carry a groupIndex code that actionPerformed decodes to open an
 * entry or run a command.
 */
package app.system;

import app.ui.MenuButton;
import app.ui.PopupSeparator;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.ToolbarButton;
import app.ui.TooltipManager;
import emo.doors.AppDocument;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

import app.ui.AppInfoResolver;
import app.editor.toolstate.FileTypeItem;
public class AppListButton extends MenuButton implements ActionListener {
    private String         label;
    /**
     * Shared by every instance and loaded once, by the first constructor call, from the editor
     * manager's current icon.
     */
    private static Icon    dropIcon;
    /**
     * Cache of six menu icons shared by all instances, indexed kind + noFrame * 3 for kinds 0 to
     * 2, so each icon is loaded only on first use.
     */
    private static Icon[]  menuIcons;
    /**
     * Bit 16 means the pointer is over the drop arrow; handleEvent and updateHover reset it to 0
     * before each test.
     */
    private int            state;
    protected AppDocument    document;
    /**
     * Only its size is fixed here; paint sets its location, so hit tests made before the first
     * paint use a rectangle at the origin.
     */
    private Rectangle      arrowBounds;

    private static final int ARROW_GAP = 5;
    private static final int MENU_MARGIN = 20;
    private static final int ICON_SIZE = 16;

    public AppListButton() {
        optionFlags |= 0x04008000;
        styleFlags |= 448;
        if (dropIcon == null) {
            dropIcon = AppSystem.getInstance(null).editorManager.currentIcon();
            menuIcons = new Icon[6];
        }
        arrowBounds = new Rectangle(ICON_SIZE, ICON_SIZE);
    }

    public void updateHover() {
        // The state is cleared first so that the arrow bit never outlives the pointer leaving the
        // arrow.
        state = 0;
        if ((optionFlags & 2) != 0) {
            // getMousePosition returns null when the pointer is outside the component, which keeps
            // the bit clear.
            Point mousePosition = getMousePosition();
            if (mousePosition != null && hasArrow() && arrowBounds.contains(mousePosition.getX(), mousePosition.getY())) {
                state |= 16;
            }
        }
    }

    @Override
    public javax.swing.Icon getIcon() {
        return dropIcon;
    }

    @Override
    public String getText() {
        return label;
    }

    @Override
    public void paint(Graphics graphics) {
        int width = getWidth();
        int height = getHeight();
        int scale = isLargeSize() ? 2 : 1;
        // The label is recomputed on every paint from the space left after the scaled drop icon, a
        // 15-pixel gap and the arrow; option bit 512 selects a vertical layout, where height is
        // the limiting side.
        label = ComponentUtil2.abbreviatePath(document.getCaption(), getFont(),
                ((optionFlags & 512) != 0 ? 
                        height - dropIcon.getIconHeight() * scale :
                        width - dropIcon.getIconWidth() * scale) - 15 - ICON_SIZE, '\0');
        super.paint(graphics);
        // Without option bit 2 the hover bit is dropped, so the arrow outline below is not drawn.
        if ((optionFlags & 2) == 0) {
            state = 0;
        }
        if (hasArrow()) {
            Rectangle r1 = arrowBounds;
            if ((optionFlags & 512) != 0) {
                // Vertical layout puts the arrow centred horizontally, ARROW_GAP above the bottom
                // edge; otherwise it sits ARROW_GAP from the right edge and is centred vertically.
                r1.setLocation((width - ICON_SIZE) / 2, height - ICON_SIZE - ARROW_GAP);

            } else {
                r1.setLocation(width - ICON_SIZE - ARROW_GAP, (height - ICON_SIZE) / 2);
            }

            if (isSelected() || (optionFlags & 2) != 0) {
                ComponentUtil2.paintArrow(graphics, r1.y + (r1.height - 3) / 2,
                        r1.x + r1.width / 2, ARROW_GAP, 0, Color.BLACK);
            }

            if ((state & 16) != 0) {
                graphics.drawRoundRect(r1.x, r1.y, r1.width, r1.height, 4, 4);
            }
        }
    }

    /**
     * Preferred width is the measured caption plus 15, a margin of 20 (40 at large size) and 16
     * for the arrow; a caption 100 pixels wide gives 100 + 15 + 20 + 16 = 151, or 171 at large
     * size.
     */
    public int computeWidth() {
        return ComponentUtil2.measureAndTruncate(
                ComponentUtil2.abbreviatePath(document.getCaption(), getFont(), 0.0F, '\0'),
               getFont(), 0, 0) + 15 +
               (isLargeSize() ? MENU_MARGIN * 2 : MENU_MARGIN) + 16;
    }

    // groupIndex encodes 0x1000 | item index (0 = root), with the "no frame" flag in bit 16
    private void addMenuItems(int kind, ToolbarButton menu) {
        AppSystem app = document.getAppSystem();
        // Kind 0 is the document's root entry and adds at most one item; other kinds add one item
        // per matching entry of document.getItems().
        if (kind == 0) {
            if (document.getRoot() == null || document.getRoot().getChildCount() == 0) {
                return;
            }
            DocumentWindow[] frames = app.getDocumentState().getFrames(document, kind, null);
            boolean hasFrame = frames != null && frames.length > 0;
            // A locked first frame hides the root entry entirely.
            if (hasFrame && frames[0].locked) {
                return;
            }
            int iconIdx = hasFrame ? 0 : 1;
            Icon icon = menuIcons[0 + iconIdx * 3];
            if (icon == null) {
                icon = IconLoader.load(hasFrame ? 467 : 466);
                menuIcons[0 + iconIdx * 3] = icon;
            }
            MenuButton btn = MenuButton.obtain("电子表格", icon, 16, 0);
            btn.setEnabled(true);
            btn.setSelected(hasFrame && frames[0] == app.getDocumentState().getActiveFrame());
            btn.addActionListener(this);
            // The item index is 0 for the root; the flag is 1 when no frame exists, and
            // actionPerformed checks it before opening.
            btn.groupIndex = 4096 + (iconIdx << 16);
            menu.add(btn);
            return;
        }

        Object[][] items = document.getItems();
        int count = items != null ? items.length : 0;
        for (int i = 0; i < count; i++) {
            // An entry is listed only when its kind matches and bit 4 of its second int array is
            // clear; hasArrow skips the same entries.
            if (((int[]) items[i][0])[1] == kind && (((int[]) items[i][1])[1] & 4) == 0) {
                DocumentWindow[] frames = app.getDocumentState().getFrames(document, -1, items[i]);
                // An entry with no open frame gets the second icon variant and is never marked
                // selected.
                int noFrameIdx = frames.length == 0 ? 1 : 0;
                Object alt = null;
                Icon icon;
                if (kind < 3) {
                    icon = menuIcons[kind + noFrameIdx * 3];
                    if (icon == null) {
                        if (kind == 1) {
                            icon = IconLoader.load(noFrameIdx == 0 ? 471 : 470);
                        } else {
                            icon = IconLoader.load(noFrameIdx == 0 ? 462 : 461);
                        }
                        menuIcons[kind + noFrameIdx * 3] = icon;
                    }
                } else {
                    // Kinds 3 and up get their icon from AppInfoResolver rather than the static
                    // cache.
                    icon = (Icon) AppInfoResolver.resolve(document, kind, noFrameIdx == 0 ? 22 : 20, app.systemConfig);
                }
                MenuButton btn = MenuButton.obtain((String) items[i][2], icon, 16, 0);
                if (noFrameIdx == 0) {
                    btn.setSelected(frames[0] == app.getDocumentState().getActiveFrame());
                }
                btn.setEnabled(true);
                btn.addActionListener(this);
                // i + 1 keeps 0 free for the root entry; for i = 2 without a frame the code is
                // 4096 + 3 + 65536 = 69635.
                btn.groupIndex = 4096 + i + 1 + (noFrameIdx << 16);
                menu.add(btn);
            }
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent mouseEvent) {
        AppSystem app = document.getAppSystem();
        // Events are ignored while the window manager is busy or setting 68 is non-zero, so
        // neither tooltips nor clicks react then.
        if (mouseEvent.isConsumed() || WindowManager.busy || app.utilityWindowManager.getSetting(68) != 0) {
            return;
        }
        switch (mouseEvent.getID()) {
            // A press that is a popup trigger with more than one click opens the document, but
            // only when nothing is maximized, tool state 2 is checked and the pointer is not over
            // the arrow.
            case 501:
                if (state == 0 && ComponentUtil2.isPopupTrigger(mouseEvent) && mouseEvent.getClickCount() > 1
                        && app.getDocumentState().maximizedFrame == null && app.getToolStates().isChecked(2)) {
                    app.openDocument(document, true, false);
                    return;
                }
                // fall through
            case 504:
            case 505:
                handleEvent(mouseEvent);
                break;
            case 502:
                // On release of button 3 a context popup is built; it is skipped when the action
                // router is busy, setting 3 is on, or the event was consumed.
                if (mouseEvent.getButton() == 3) {
                    if (app.getActionRouter().getRouterStatus() != 0 || app.utilityWindowManager.getSetting(3) != 0 || mouseEvent.isConsumed()) {
                        return;
                    }
                    MenuButton menuItem = null;
                    if (app.getToolStates().isChecked(3)) {
                        // The command code 32773 keeps bit 32768 and low byte 5, which
                        // actionPerformed maps to closing all frames.
                        menuItem = MenuButton.createWithListener("\u5168\u90e8\u5173\u95ed(E)", 'E', 32773, this);
                    }
                    int filterMask = app.viewManager.queryFlags(document, null, null);
                    // With no close-all item and none of the mask bits 1, 32 or 1024 set, no popup
                    // is shown.
                    if (menuItem == null && (filterMask & 1057) == 0) {
                        break;
                    }
                    ToolbarButton popup = new ToolbarButton(13);
                    if ((filterMask & 1) != 0) {
                        popup.addItems(NewDocMenu.buildMenuItems(app, document, -1, true, false));
                        popup.clearPopup();
                        // Codes 32769, 32770 and 32771 carry low bytes 1, 2 and 3 for
                        // actionPerformed.
                        popup.add(MenuButton.createWithListener("\u5bfc\u5165(I)...", 'I', 32769, this));
                    }
                    if ((filterMask & 32) != 0) {
                        popup.add(MenuButton.createWithListener("\u5bfc\u51fa(E)...", 'E', 32770, this));
                    }
                    if ((filterMask & 1024) != 0) {
                        popup.add(MenuButton.createWithListener("\u5173\u95ed(C)", 'C', 32771, this));
                    }
                    if (menuItem != null) {
                        popup.add(menuItem);
                    }
                    popup.showAt(this, mouseEvent.getX() + 2, mouseEvent.getY());
                }
                break;
            default:
                break;
        }
        // Button-3 events never reach the superclass, so a right click does not press or fire the
        // button.
        if (mouseEvent.getButton() == 3) {
            return;
        }
        super.processMouseEvent(mouseEvent);
    }

    @Override
    protected void fireActionPerformed(ActionEvent actionEvent) {
        super.fireActionPerformed(actionEvent);
        // handleEvent returns 0 for a plain click that neither opened the list nor opened the
        // document, and only then is the document brought forward.
        if (handleEvent(actionEvent) == 0) {
            FrameDesktopManager desktop = document.getAppSystem().getDocumentState();
            if (desktop.activeDocument != document || desktop.maximizedFrame != null) {
                Object target = findTarget(document);
                if (target instanceof DocumentWindow) {
                    DocumentWindow frame = (DocumentWindow) target;
                    // With a frame maximized, a frame whose mode is non-zero is left as it is.
                    if (desktop.maximizedFrame != null && frame.mode != 0) {
                        return;
                    }
                    // Un-iconifying may clear locked, so locked is tested again before activating.
                    if (frame.locked) {
                        desktop.setFrameIconified(frame, false);
                    }
                    if (!frame.locked) {
                        frame.activate(true);
                    }
                } else if (target != null) {
                    document.getAppSystem().getViewManager().openValue(document, target);
                }
            }
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent mouseEvent) {
        if (mouseEvent.isConsumed() || WindowManager.busy || document.getAppSystem().utilityWindowManager.getSetting(68) != 0) {
            return;
        }
        // Only moves (503) update the tooltip; other motion events go straight to the superclass.
        if (mouseEvent.getID() == 503) {
            handleEvent(mouseEvent);
        }
        super.processMouseMotionEvent(mouseEvent);
    }

    /**
     * For mouse events the result is the event id; for action events it is 1 when the list popup
     * was shown, 2 when the document was opened, else 0.
     */
    public int handleEvent(AWTEvent awtEvent) {
        AppSystem app = document.getAppSystem();
        int id = awtEvent.getID();
        if (awtEvent instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) awtEvent;
            state = 0;
            int modifiers = mouseEvent.getModifiersEx();
            // Only a press (501) inside the arrow sets the arrow bit here; enter and move set it
            // in their own branches below.
            if (id == 501 && hasArrow() && arrowBounds.contains(mouseEvent.getX(), mouseEvent.getY())) {
                state |= 16;
            }
            // While button 1, 2 or 3 is held (down masks 1024, 2048 and 4096, together 7168) the
            // tooltip is hidden and nothing else changes.
            if ((modifiers & 7168) != 0) {
                TooltipManager.updateTip(null, null, -1, 0, 0);
                return id;
            }
            if (id == 504) {
                if (hasArrow() && arrowBounds.contains(mouseEvent.getX(), mouseEvent.getY())) {
                    TooltipManager.updateTip(this, "应用列表", -1, mouseEvent.getX(), mouseEvent.getY());
                    state |= 16;
                } else {
                    TooltipManager.updateTip(this, document.getDisplayName(), -1, mouseEvent.getX(), mouseEvent.getY());
                }
            } else if (id == 503) {
                if (hasArrow() && arrowBounds.contains(mouseEvent.getX(), mouseEvent.getY())) {
                    TooltipManager.updateTip(this, "应用列表", -1, mouseEvent.getX(), mouseEvent.getY());
                    state |= 16;
                } else {
                    TooltipManager.updateTip(this, document.getDisplayName(), -1, mouseEvent.getX(), mouseEvent.getY());
                }
            } else if (id == 505) {
                TooltipManager.updateTip(null, null, -1, 0, 0);
            }
            repaint();
        } else if (awtEvent instanceof ActionEvent) {
            id = 0;
            TooltipManager.updateTip(null, null, -1, 0, 0);
            if ((state & 16) != 0) {
                ToolbarButton popup = new ToolbarButton(3853);
                popup.stateFlags = 2048;
                // Kinds 0 to 2 are always tried; further kinds come from the node tree's children
                // from index 3 on whose flag 0x20000 is set, using each child's key as the kind.
                for (int i = 0; i < 3; i++) {
                    addMenuItems(i, popup);
                }
                DocNode module = app.getViewManager().getNodeTree(document);
                int childCount = module == null ? 0 : module.getChildCount();
                for (int i = 3; i < childCount; i++) {
                    DocNode fileType = (DocNode) module.getChildAt(i);
                    if ((fileType.flags & 0x20000) != 0) {
                        addMenuItems(fileType.key, popup);
                    }
                }
                PopupSeparator separator = new PopupSeparator();
                separator.setPreferredSize(new Dimension(getWidth(), 0));
                // The separator, as wide as the button, is inserted at position 1, right after the
                // first entry.
                popup.add(separator, 1);
                add(popup);

                Insets insets = ScreenBounds.getScreenInsetsAt(0, this);
                Rectangle bounds = ScreenBounds.getScreenBoundsAt(0);
                // Vertical layout opens the list beside the button at the arrow's height, moving
                // it to x 0 with option bit 16 when it would pass the screen's right inset edge.
                if ((optionFlags & 512) != 0) {
                    int rightEdge = bounds.width - insets.right;
                    if (popup.getLocationOnScreen().x + popup.getPopup().getPreferredSize().width > rightEdge) {
                        popup.optionFlags |= 16;
                        popup.setLocation(0, arrowBounds.y);
                    } else {
                        popup.setLocation(getWidth(), arrowBounds.y);
                    }
                } else {
                    int xPos = 0;
                    int yPos = 0;
                    int bottomEdge = bounds.height - insets.bottom;
                    // Otherwise the list opens below the button if it fits above the bottom inset
                    // edge, or above it.
                    if (popup.getLocationOnScreen().y + getHeight() + popup.getPopup().getPreferredSize().height < bottomEdge) {
                        yPos = getHeight();
                    } else {
                        yPos = -popup.getPopup().getPreferredSize().height + popup.getInsets().bottom;
                    }
                    int rightEdge = bounds.width - insets.right;
                    if (popup.getLocationOnScreen().x + popup.getPopup().getPreferredSize().width > rightEdge) {
                        // Right overflow is turned into a negative shift; with a right edge of
                        // 1920, a screen x of 1800 and a width of 200 the list moves by 1920 -
                        // 2000 = -80.
                        xPos = rightEdge - (popup.getLocationOnScreen().x + popup.getPopup().getPreferredSize().width);
                    }
                    popup.setLocation(xPos, yPos);
                }
                popup.showAt(null, 0, 0);
                return 1;
            } else if ((state & 4) != 0 && app.getDocumentState().maximizedFrame == null) {
                app.openDocument(document, true, false);
                id = 2;
            }
        }
        return id;
    }

    private boolean isRestricted() {
        AppSystem app = document.getAppSystem();
        // Restricted only in view mode 0 when the router reports permission 98304.
        return (app.viewMode == 0 && app.getActionRouter().hasPermission(98304));
    }

    public void actionPerformed(ActionEvent actionEvent) {
        AppSystem app = document.getAppSystem();
        int groupIndex = 0;
        MenuButton.openItem(null, 0);
        MenuButton item = (MenuButton) actionEvent.getSource();
        // A groupIndex of -1 repeats the bring-forward path of fireActionPerformed, without its
        // maximized-frame check.
        if (item.groupIndex == -1) {
            Object target = findTarget(document);
            if (target instanceof DocumentWindow) {
                DocumentWindow frame = (DocumentWindow) target;
                if (frame.locked) {
                    app.getDocumentState().setFrameIconified(frame, false);
                }
                if (!frame.locked) {
                    frame.activate(true);
                }
            } else if (target != null) {
                app.getViewManager().openValue(document, target);
            }
        } else if ((item.groupIndex & 4096) != 0) {
            int iconIdx = item.groupIndex >> 16;
            // The mask clears bit 12 and the short cast drops the flag bits; 69635 gives iconIdx 1
            // and itemIdx 3, so entry 2 of getItems() is opened.
            int itemIdx = (short) (item.groupIndex & 0xFFFFEFFF);
            // Entries without a frame are not opened while the router is blocked or the view is
            // restricted.
            if (iconIdx != 0 && (app.getActionRouter().isBlocked() || isRestricted())) {
                return;
            }
            if (itemIdx == 0 && (document.getDefaultIndex() == 0 || iconIdx != 2)) {
                app.getViewManager().openValue(document, document.getRoot().getDefaultChild());
            } else {
                app.getViewManager().openValue(document, document.getItems()[itemIdx - 1]);
            }
        } else if ((item.groupIndex & 32768) != 0) {
            // The low byte of the code picks the command; codes not listed here do nothing.
            byte command = (byte) item.groupIndex;
            if (command == 1) {
                app.getDoorManager().toggleDoor(document);
            } else if (command == 2) {
                app.getDoorManager().moveDoor(document, -1, -1);
            } else if (command == 3) {
                app.openDocument(document, true, false);
            } else if (command == 5) {
                app.getDocumentState().closeAll(false, true);
            }
        }
    }

    // the arrow is shown only when more than one item could be listed
    private boolean hasArrow() {
        // A non-negative modeCache hides the arrow regardless of the document's entries.
        if (AppSystem.modeCache >= 0) {
            return false;
        }

        Object[][] pair = document.getItems();
        int count = 0;

        if (document.getRoot() != null && document.getRoot().getChildCount() > 0) {
            // The root entry counts only when its first frame exists and is unlocked, matching the
            // kind-0 case of addMenuItems.
            DocumentWindow[] frames = document.getAppSystem().getDocumentState().getFrames(document, 0, null);
            if (frames != null && frames.length > 0 && !frames[0].locked) {
                count++;
            }
        }
        if (pair != null) {
            for (int i = pair.length; i-- > 0;) {
                boolean empty = (((int[]) pair[i][1])[1] & 4) != 0;
                // Entries whose third code is 265537 are not counted, although addMenuItems may
                // still list them.
                boolean report = ((int[]) pair[i][0])[2] == 265537;
                if (!empty && !report && ++count > 1) {
                    return true;
                }
            }
        }
        if (count > 1) {
            return true;
        }
        return false;
    }

    private Object findTarget(AppDocument doc) {
        AppSystem app = doc.getAppSystem();
        FrameDesktopManager desktop = app.getDocumentState();
        int animation = app.utilityWindowManager.getSetting(15);

        // No target is chosen while the desktop state or cascade offset is non-zero, or setting 15
        // is anything other than 0 or -1.
        if (desktop.state != 0 || desktop.cascadeOffset != 0 || (animation != 0 && animation != -1)) {
            return null;
        }

        DocumentWindow[] frames = desktop.getFrames(doc, -1, null);
        Object target = null;
        // The first unlocked frame is preferred, then the first frame whose activation state is
        // non-zero, then the root's default child, else null.
        for (int i = 0; i < frames.length; i++) {
            if (!frames[i].locked) {
                target = frames[i];
                break;
            }
        }
        if (target == null) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i].getActivationState() != 0) {
                    target = frames[i];
                    break;
                }
            }
        }
        if (target == null && doc.getRoot() != null) {
            target = doc.getRoot().getDefaultChild();
        }
        return target;
    }
}
