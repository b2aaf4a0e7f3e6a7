/*
 * Chooses, creates and recycles the containers that host popup content. Kinds 0 (PopupPanel) and 1
 * (RootPanel) are drawn inside the owner frame or dialog, and kind 2 (OverlayWindow) is a separate
 * window. showPopup picks a kind, takes a popup from a pool or creates one, and packs it. It falls
 * back to kind 2 when an in-frame popup would leave the owner's area, cover a visible owned
 * window, or cover owner content. Kinds 0 and 1 each have one Vector pool. Overlays are pooled per
 * owner window in a Hashtable, and the Hashtable entry is dropped when that window closes. Each
 * pool holds at most two popups, and all pools are guarded by one lock.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

class PopupFactory extends WindowAdapter
{
  private static Object lock = new Object();
  private static Frame sharedOwner;

  private static Frame getSharedOwner()
  {
    synchronized (lock) {
      if (sharedOwner == null)
        sharedOwner = new Frame();
      return sharedOwner;
    }
  }
  /**
   * StringBuffer does not override equals or hashCode, so each key matches only itself.
   */
  private static Object heavyCacheKey = new StringBuffer("EPopupFactory.heavyPopupCache");
  private static Object lightCacheKey = new StringBuffer("EPopupFactory.lightPopupCache");
  private static Object mediumCacheKey = new StringBuffer("EPopupFactory.mediumPopupCache");

  static Hashtable getWindowPool()
  {
    Hashtable pool = (Hashtable)ComponentUtil2.getAppContextValue(heavyCacheKey);
    if (pool == null) {
      pool = new Hashtable(2);
      ComponentUtil2.putAppContextValue(heavyCacheKey, pool);
    }
    return pool;
  }

  private static Vector getPool(int kind)
  {
    Object cacheKey = kind != 0 ? mediumCacheKey : lightCacheKey;
    Vector pool = (Vector)ComponentUtil2.getAppContextValue(cacheKey);
    if (pool == null) {
      pool = new Vector();
      ComponentUtil2.putAppContextValue(cacheKey, pool);
    }
    return pool;
  }

  public void windowClosed(WindowEvent e)
  {
    Window window = (Window)e.getSource();
    // The listener added in recycle is removed and the window's overlay pool is discarded.
    window.removeWindowListener(this);
    getWindowPool().remove(window);
  }

  public void windowClosing(WindowEvent event)
  {
    Object source = event.getSource();
    // A closing JDialog drops its pool at once. Other windows keep their pool until windowClosed.
    if ((source instanceof JDialog))
      windowClosed(event);
  }

  protected void recycle(PopupWindow popup, Component content)
  {
    // i is the pool kind for the popup's class. It stays -1 for any other type, and such a popup
    // is detached but never pooled.
    int i = -1;
    if ((popup instanceof PopupPanel))
      i = 0;
    else if ((popup instanceof OverlayWindow))
      i = 2;
    else if ((popup instanceof RootPanel))
      i = 1;
    // A null content skips detaching, as when showPopup recycles a popup it has already emptied.
    if (content != null) {
      if (i == 2)
        ((OverlayWindow)popup).setVisible(false);
      else
      {
        Component popupComponent = (Component)popup;
        Container parent = popupComponent.getParent();
        if (parent != null) {
          parent.remove(popupComponent);
          parent.repaint(popupComponent.getX(), popupComponent.getY(), popupComponent.getWidth(), popupComponent.getHeight());
        }
      }
      popup.getContainer().remove(content);
    }
    if (i >= 0) {
      synchronized (lock)
      {
        Vector pool;
        if (i == 2) {
          Window ancestor = SwingUtilities.getWindowAncestor((Component)popup);
          Hashtable windowPool = getWindowPool();
          if (windowPool.containsKey(ancestor))
            pool = (Vector)windowPool.get(ancestor);
          else {
            pool = new Vector();
            windowPool.put(ancestor, pool);
            // The factory registers as a listener on a window the first time it pools an overlay
            // for it, so closing that window clears the entry.
            ancestor.addWindowListener(this);
          }
        } else {
          pool = getPool(i);
        }
        // Popups beyond two per pool are not kept.
        if (pool.size() < 2)
          pool.addElement(popup);
      }
    }
  }

  protected PopupWindow obtain(Window owner, int kind)
  {
    Object pool;
    if (kind == 2) {
      // A null owner skips the pool and gets the shared Frame as owner.
      if (owner != null)
        synchronized (lock)
        {
          Hashtable windowPool = getWindowPool();
          if (windowPool.containsKey(owner)) {
            pool = (Vector)windowPool.get(owner);
            if (((Vector)pool).size() > 0) {
              // The oldest pooled popup is reused first.
              PopupWindow popup = (PopupWindow)((Vector)pool).elementAt(0);
              ((Vector)pool).removeElementAt(0);
              return popup;
            }
          }
        }
      else {
        owner = getSharedOwner();
      }
      return new OverlayWindow(owner);
    }
    synchronized (lock)
    {
      pool = getPool(kind);
      if (((Vector)pool).size() > 0) {
        PopupWindow popup = (PopupWindow)((Vector)pool).elementAt(0);
        ((Vector)pool).removeElementAt(0);
        return popup;
      }
    }
    if (kind == 0) {
      return new PopupPanel();
    }
    return new RootPanel();
  }

  public PopupWindow showPopup(Component content, Component invoker, int x, int y)
  {
    Window owner = invoker != null ? SwingUtilities.getWindowAncestor(invoker) : null;
    byte i = 63;
    int kind;
    // kind 2 is a separate window; 0 and 1 are drawn inside the owner frame or dialog
    if ((WindowKeyHandler.sendToHandler((Component)owner, i, null) == null) && (((owner instanceof Dialog)) || ((owner instanceof Frame))) && ((!(invoker instanceof SubMenu)) || ((((SubMenu)invoker).styleFlags & 0x8000000) == 0)))
    {
      // An open PopupMenuPanel gets kind 0 and any other content gets kind 1. Both in-frame kinds
      // require that the handler returns null for request 63, that the owner is a Dialog or Frame,
      // and that the invoker is not a SubMenu with style flag 0x8000000.
      if (((content instanceof PopupMenuPanel)) && (((PopupMenuPanel)content).isOpen()))
        kind = 0;
      else
        kind = 1;
    }
    else
    {
      kind = 2;
    }
    PopupWindow popup = obtain(owner, kind);
    Container container = popup.getContainer();
    container.add(content);
    popup.pack();
    // A separate window is returned without any bounds check.
    if (kind == 2) {
      return popup;
    }
    Rectangle bounds = null;
    JRootPane parentRoot = null;
    if (((owner instanceof JFrame)) || ((owner instanceof JDialog))) {
      bounds = owner.getBounds();
      Insets insets = owner.getInsets();
      // Dialogs lose a further 6 px on each side. For example, a JDialog at (100,100) sized
      // 400×300 with insets top 30 and 4 elsewhere leaves (110,136) sized 380×254.
      int n = (owner instanceof JDialog) ? 6 : 0;
      bounds.x += insets.left + n;
      bounds.y += insets.top + n;
      bounds.width -= insets.left + insets.right + n * 2;
      bounds.height -= insets.top + insets.bottom + n * 2;
      parentRoot = ((RootPaneContainer)owner).getRootPane();
    } else {
      // For other owners, the method walks up from the invoker to the first JApplet or Frame and
      // uses that one's on-screen bounds.
      for (Component parent = invoker.getParent(); ; parent = parent.getParent())
        if (parent == null)
          break;
        else if (((parent instanceof JApplet)) || ((parent instanceof Frame))) {
          bounds = parent.getBounds();
          bounds.setLocation(parent.getLocationOnScreen());
          if ((parent instanceof RootPaneContainer))
            parentRoot = ((RootPaneContainer)parent).getRootPane();
          break;
        }
    }
    if (bounds != null) {
      int k = ((Component)popup).getWidth();
      int m = ((Component)popup).getHeight();
      // The packed popup must lie entirely inside the area. Otherwise the separate-window path
      // below is taken.
      if ((x >= bounds.x) && (x + k <= bounds.x + bounds.width) && (y >= bounds.y) && (y + m <= bounds.y + bounds.height)) {
        Window[] ownedWindows = owner.getOwnedWindows();
        int index = ownedWindows.length;
        // a visible owned window under the popup forces a separate window
        while (index-- > 0) {
          Window ownedWindow = ownedWindows[index];
          if ((ownedWindow != null) && (ownedWindow.isVisible()) && (x + k > ownedWindow.getX()) && (x < ownedWindow.getX() + ownedWindow.getWidth()) && (y + m > ownedWindow.getY()) && (y < ownedWindow.getY() + ownedWindow.getHeight())) {
            ownedWindows = (Window[])null;
            break;
          }
        }
        try {
          // A PopupPanel is also rejected when it covers sizeable root-pane content. An exception
          // from that check falls through to the separate-window path.
          if ((ownedWindows != null) && ((parentRoot == null) || (!(popup instanceof PopupPanel)) || (!overlapsContent(parentRoot, x, y, k, m, bounds.x, bounds.y)))) {
            return popup;
          }
        }
        catch (Throwable ignored)
        {
        }
      }
    }
    // The in-frame popup is emptied and returned to its pool, and the content is repacked in a
    // separate window for the same owner.
    container.remove(content);
    recycle(popup, null);
    PopupWindow heavyPopup = obtain(owner, 2);
    heavyPopup.getContainer().add(content);
    content.invalidate();
    heavyPopup.pack();
    return heavyPopup;
  }

  private boolean overlapsContent(Container container, int x, int y, int width, int height, int originX, int originY)
  {
    int n = container.getComponentCount();
    for (int i = 0; i < n; i++) {
      Component child = container.getComponent(i);
      // MenuButtons and children no larger than 10 px in either direction are ignored. A
      // non-JComponent child counts when it overlaps. A JComponent child counts only if one of its
      // own descendants overlaps, with offsets accumulated from each parent's origin.
      if (!(child instanceof MenuButton)) {
        int m = child.getX() + originX;
        int i1 = child.getY() + originY;
        if ((x + width > m) && (m + child.getWidth() > x) && (y + height > i1) && (i1 + child.getHeight() > y) && (child.getWidth() > 10) && (child.getHeight() > 10) && ((!(child instanceof JComponent)) || (overlapsContent((JComponent)child, x, y, width, height, m, i1))))
          return true;
      }
    }
    return false;
  }
}
