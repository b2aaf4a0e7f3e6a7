/*
 * An abstract Swing panel with a title strip, a close button, and a content area that shows one
 * component at a time. select records which tab is wanted. run, either immediately or later on the
 * event thread, asks the host for the tab's component or PanelItem and swaps it into a private
 * holder. layoutPanel sizes the content and, when it is taller than the space given, adds 10-pixel
 * scroll strips at the top and bottom. Hovering a strip starts a Swing Timer whose ticks shift
 * scrollOffset and re-layout. Subclasses supply handleClick and may override hitTest to claim
 * cursor areas.
 */
package app.system;

import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.grid.PanelItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * 工具面板的基对象, 包含面板的边框外观和关闭按钮, 标题按钮,
 * 以及初始化方法 initContent().
 */

public abstract class ToolPanel extends JPanel
   implements ActionListener, Runnable
{
   public int type;
   public PanelItem info;
   protected SplitPanel host;
   protected JComponent owner;
   protected JComponent content;
   protected MenuButton titleField;
   protected MenuButton closeButton;
   protected String title, subtitle;
   /**
    * hoverCursor holds a predefined cursor type from hitTest. A value above 0 overrides the cursor
    * and sends presses straight to handleClick.
    */
   protected int hoverCursor, kind;

   private JPanel contentHolder;
   private int panelX, panelWidth;
   /**
    * A nonzero strip value packs the strip's top y into the high 16 bits and a hover flag (1) into
    * the low 16 bits. 0 means no strip.
    */
   private int upperScroll, lowerScroll, scrollOffset;
   private Timer scrollTimer;
   /**
    * mouseState bit 1 is set when the pointer is over the 12-pixel grip at the left of the title,
    * bit 2 when the last state update was a press, and bit 4 while button 1 is held. scrollMarker
    * copies the packed strip value that started the timer.
    */
   private int scrollMarker, mouseState;
   private boolean pendingFocus;
   /**
    * pendingIndex is the tab run should load, or -1 when there is none.
    */
   private int pendingIndex;

   protected ToolPanel(SplitPanel split, JComponent owner, int variant) {
      super(null);
      this.host = split;
      this.kind = variant;
      this.owner = owner;

      // A negative variant gives a 45-pixel header, a positive one a drawn border, and variant <=
      // 0 revalidates the owner on final release.
      int buttonMode = variant < 0 ? 0x400080 : 0x500080;
      MenuButton close = MenuButton.createFull(null, split.app.systemConfig.getIcon(49),
              "关闭", 0, 0x8000,
              buttonMode);
      closeButton = close;
      close.addActionListener(this);
      add(close);

      initContent();
      contentHolder = new JPanel(null);
      contentHolder.setOpaque(false);
      add(contentHolder);

      this.setFocusCycleRoot(true);
      // These are AWT's mouse and mouse-motion event masks. They make the process* overrides
      // receive events without listeners.
      enableEvents(16 | 32);
      if (owner != null) {
         owner.add(this);
      }
   }

   protected void initContent() {
   }

   protected void select(int code, Object src, int defer, int id) {
      // Only the low 16 bits pick the tab. Asking for the tab already shown loads nothing and only
      // handles focus. A negative code drops the current content and reloads the current type.
      int panel = (short) code;
      if (content != null && type == panel) {
         panel = -1;
      } else if (code < 0) {
         panel = type;
         this.release(0);
      }
      pendingIndex = panel;
      pendingFocus = src == this;
      // Codes up to 0x7FFF, including negatives, run at once. Larger ones, such as 0x10005 for tab
      // 5, run later on the event thread.
      if (code <= 0x7FFF) {
         run();
      } else {
         SwingUtilities.invokeLater(this);
      }
   }

   public void run() {
      // A released panel has a null owner and ignores pending work.
      if (owner == null) {
         return;
      }

      int tab = pendingIndex;
      if (tab >= 0) {
         pendingIndex = -1;
         Object spec = host.queryItems(this, tab, null, -1);
         PanelItem itemRef = null;
         JComponent comp = null;
         if (spec instanceof PanelItem) {
            itemRef = (PanelItem) spec;
            comp = itemRef.getComponent();
         } else if (spec instanceof JComponent) {
            comp = (JComponent) spec;
         }

         // The content is replaced only when the host returns a different component, and the
         // scroll position resets with it.
         if (comp != null && comp != content) {
            release(0);
            type = tab;
            info = itemRef;
            comp.setOpaque(false);
            scrollOffset = 0;
            contentHolder.add(comp);
            content = comp;
            if (itemRef != null) {
               itemRef.hasBeenAdded();
            }
            revalidate();
            repaint();
         }
         if (titleField != null) {
            titleField.setText(subtitle);
         }
      }

      if (pendingFocus) {
         pendingFocus = false;
         validate();
         Component target = titleField != null ? titleField : this;
         // Focus moves on with transferFocus unless the host's dispatchInfo reply is the target
         // itself, in which case AppSettings is notified instead.
         if (host.dispatchInfo(-1, -47, this) != target) {
            target.transferFocus();
         } else {
            AppSettings.dispatch(this, 43, null);
         }
      }
   }

   /**
    * panelX and panelWidth are kept for painting and for hit-testing the scroll strips.
    */
   protected final void layoutPanel(int x, int y, int width, int height) {
      this.panelX = x;
      this.panelWidth = width;
      PanelItem item = info;
      JComponent content = this.content;
      if (content == null) {
         return;
      }

      int minimum = 0;
      if (item != null) {
         minimum = item.getMinHeight(width);
      } else if (content.isMinimumSizeSet()) {
         minimum = content.getMinimumSize().height;
      }

      if (height < minimum) {
         // A top strip appears only once the content has been scrolled. Its y is updated while its
         // hover flag is kept.
         if (scrollOffset <= 0) {
            upperScroll = 0;
            scrollOffset = 0;
         } else {
            upperScroll = y << 16 | (short) upperScroll;
            y += 10;
            height -= 10;
         }

         // This clamps scrolling so the content's bottom never rises above the viewport. For
         // example, with minimum 300 and height 190, an offset of 150 becomes 110.
         if (scrollOffset > 0 && height >= minimum - scrollOffset) {
            scrollOffset = minimum - height;
         }
         if (height >= minimum - scrollOffset) {
            lowerScroll = 0;
         } else {
            // For example, minimum 300, height 200 and offset 0 put a bottom strip at y+190 and
            // leave 190 pixels of view.
            lowerScroll = y + height - 10 << 16 | (short) lowerScroll;
            height -= 10;
         }

         if (scrollTimer != null) {
            // The timer is dropped when the strip it was started for no longer matches either
            // strip.
            if ((upperScroll == 0 && scrollMarker != lowerScroll) ||
                    (lowerScroll == 0 && scrollMarker != upperScroll)) {
               scrollTimer.stop();
               scrollTimer = null;
               scrollMarker = 0;
            }
         }
      } else {
         scrollOffset = 0;
         upperScroll = 0;
         lowerScroll = 0;
         minimum = height;
         if (scrollTimer != null) {
            scrollTimer.stop();
            scrollTimer = null;
            scrollMarker = 0;
         }
      }

      contentHolder.setBounds(x, y, width, height);
      int inset = 0;
      if (item != null && item.checkInfo(0x4004, null) != null) {
         inset = minimum - content.getHeight() | width - content.getWidth();
      }
      // The content keeps its full minimum height. The holder's bounds cut it off, and the
      // negative y scrolls it.
      content.setBounds(0, -scrollOffset, width, minimum);
      // The item is notified again only if the size actually changed.
      if (inset != 0) {
         item.checkInfo(0x4004, item);
      }
   }

   protected void release(int flags) {
      PanelItem item = info;
      if (item != null || content != null) {
         contentHolder.removeAll();

         if (item != null) {
            item.willBeRemoved();
         }
         info = null;
         content = null;
      }

      // A positive flag also detaches and disposes the panel. The null owner then turns run,
      // painting and key bindings into no-ops.
      if (flags > 0 && owner != null) {
         owner.remove(this);
         ComponentUtil2.disposeTree(this);
         if (kind <= 0) {
            owner.revalidate();
         }
         owner = null;
      }
   }

   @Override
   protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition,
                                       boolean pressed) {
      // This never delegates to super, so none of this panel's own key bindings run. Key code 121
      // (F10) is reported as consumed when osType is 0.
      return owner != null && ThemeManager.osType == 0 &&
              stroke.getKeyCode() == 121;
   }

   @Override
   protected void paintComponent(Graphics graphics)
   {
      if (owner == null)
         return;
      int W = panelWidth;
      int X = this.panelX;
      ComponentUtil2.paintVerticalGradient((Graphics2D)graphics, X, 0, W | 16384, 24, -1, 
                        ThemeManager.toolbarColor, ThemeManager.toolbarHoverColor, ThemeManager.toolbarPressedColor, ThemeManager.toolbarBorderColor);
      
      if ( titleField == null )
      {
         graphics.setColor(ThemeManager.controlTextColor);
      
         ComponentUtil2.measureAndTruncate(subtitle, ThemeManager.defaultFont, W - 28, 0);  
        
         ComponentUtil2.drawText(graphics, null, X+12, 6, ThemeManager.defaultFont, 0); 
      }
      
      if ( kind == -1 ) 
      {
        graphics.setColor(ThemeManager.toolbarHoverColor);
        // The taller kind -1 header fills rows 24 to 45, which matches the 45-pixel press area.
        graphics.fillRect( X, 24, W, 21 );       
      } 
      int offset = 0;
      if ( X == 0 && kind <= 0 )
         offset = 8;
      
      ComponentUtil2.paintTab( graphics, this, X, 
                offset << 16 | (kind == -1 ? 45 : 24), 16385 );
                  
      X += 4;
      // Two dotted lines mark the grip that updateMouseState detects within 12 pixels of panelX.
      ComponentUtil2.paintDotted(graphics, X, 5, 21, 0);
      ComponentUtil2.paintDotted(graphics, X+3, 5, 21, 0);
      
      for ( int j = 0; j < 2; ++j )
      {
         int C = j == 0 ? upperScroll : lowerScroll;
         if ( C != 0 )
         {

            int Y = C >> 16;
            // A hovered strip, one with its low flag set, is drawn highlighted. The arrow points
            // up for the top strip.
            graphics.setColor( (short)C  != 0 ? ThemeManager.listFocusColor : ThemeManager.controlColor );
            graphics.fillRect( X - 3, Y+1, W - 1, 9 );
            graphics.setColor( (short) C != 0 ? ThemeManager.inputTextColor : ThemeManager.thumbDarkColor );
            graphics.drawRect( X - 4, Y, W - 1, 9 );
            graphics.setColor(Color.black);
            ComponentUtil2.paintArrow( graphics, Y+3, X - 4 + (W >> 1), 4, C == upperScroll ? 1 : 0, null );
         }
      }
      
      if ( kind > 0 )
      {
         graphics.setColor(ThemeManager.buttonBorderColor);
         graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
         graphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
         graphics.setColor(ThemeManager.buttonFaceColor);
         graphics.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
      }
   }

   public void actionPerformed(ActionEvent e)
   {
     Object c = e.getSource();
     
     if ( c == scrollTimer )
     {
         int V = scrollOffset;
         if ( scrollMarker == upperScroll )
         {  if ( V <= 10 ) V = 0; scrollOffset = V - 4; 
         } else
         {  if ( V == 0 ) V = 10; scrollOffset = V + 4; 
         }
         
         revalidate();
         repaint();
         return;
     }
     
     if ( c == closeButton )
     {
        // Other kinds pass the type in the low bits with the high bits set, which makes the value
        // negative.
        if ( kind < 0 ) host.showPanel( -1, false );
        else host.showPanel( 0xFFFF8000 | type, false );
     }
   }
   
  @Override
  protected void processMouseEvent(MouseEvent event)
  {    
    if ( isEnabled() )
    {
      int e = event.getID();
      int f = event.getModifiersEx(), q;
      
      if ( e == MouseEvent.MOUSE_PRESSED )
      {
         // A press with other buttons while button 1 is already tracked is ignored.
         if ( f != InputEvent.BUTTON1_DOWN_MASK && (mouseState & 4) != 0 ) return;
         if ( (f & InputEvent.BUTTON1_DOWN_MASK) != 0 ) mouseState |= 4;
        
         q = event.getY();
         
         if ( hoverCursor > 0 ) 
         {
            handleClick(event, -1);
         }
         else if ( q < ( kind < 0 ? 45 : 24 ) )
         {
            if ( kind < 0 && ComponentUtil2.isPrimaryPress(event) ) 
            {
                AppSettings.dispatch( this, 7, event );
            } else if ( (f & InputEvent.BUTTON1_DOWN_MASK) != 0 )
                {
                   updateMouseState(event, 1);
                   handleClick(event, -1);
               }
           }
         WindowKeyHandler.setMouseTarget(this);
      }
      else if ( e == MouseEvent.MOUSE_RELEASED )
      {
         if ( (mouseState & 4) == 0 || (f & InputEvent.BUTTON1_DOWN_MASK) != 0 ) return;
         mouseState &= ~4;
         WindowKeyHandler.setMouseTarget(null);
      
         q = event.getClickCount();
         // A click count of 0 becomes 1 unless the release is at 0,0. handleClick gets mode 2 only
         // in that case.
         if ( q == 0 && ( event.getX() != 0 || event.getY() != 0 ) ) 
         {  q = 1;  }
         updateMouseState( event, q );
      
         ThemeManager.refreshCount &= ~0x4000;
         handleClick( event, q == 0 ? 2 : 1 );
      }
      else if ( e == MouseEvent.MOUSE_ENTERED || e == MouseEvent.MOUSE_EXITED )
      {
         // Enter and exit go through motion handling so hover and strip state update.
         processMouseMotionEvent(event);
      }
      
      super.processMouseEvent(event);
    }
   }
         
  @Override
  protected void processMouseMotionEvent(MouseEvent event)
   {
      int e = event.getID(), x, y, t, v;
      boolean j;
      
      if ( e == MouseEvent.MOUSE_DRAGGED ) 
      {
         // Drags reach handleClick (mode 0) only while a button-1 press is tracked.
         if ( (mouseState & 4) != 0 ) handleClick(event, 0);
         return;
      }

   if ( event.getModifiers() == 0 )
   {
      if ( ( upperScroll | lowerScroll ) != 0 && ( MenuButton.menuState & 0x180 ) == 0 )
      {
         for ( int k = 0; k < 2; ++k )
         {
            v = k == 0 ? upperScroll : lowerScroll;
            if ( v != 0 )
            {
                x = event.getX(); y = event.getY();
                t = v >> 16;
                // The strip's hit area is 10 pixels tall and as wide as the panel. Work is done
                // only when the hover flag changes.
                j = x >= panelX && y >= t && x < panelX + panelWidth && y < t + 10;

                if ( (short)v != (j ? 1 : 0) )
                {
                   v = t << 16 | (j ? 1 : 0);
                   if ( k == 0 ) upperScroll = v; else lowerScroll = v;
                   repaint( panelX, t, panelWidth, 10 );

                   if ( j )
                   {  
                      if ( scrollTimer == null ) 
                      {
                         // The first tick waits 500 ms, and later ticks come every 20 ms while the
                         // pointer stays on the strip.
                         scrollTimer = new Timer( 500, this );
                         scrollTimer.setDelay( 20 );
                      }
                      else scrollTimer.stop();
                      scrollTimer.start();
                      scrollMarker = v;
                    } else if ( scrollTimer != null )
                      {
                         scrollTimer.stop();
                         scrollTimer = null;
                         scrollMarker = 0;
                      }
                }
            }
         }  //  end of for
      }
      // Every motion without modifiers refreshes the hover cursor and grip state.
      updateMouseState( event, 1 );
    }
   }

   protected int hitTest(int x, int y) {
    // By default no area claims a cursor. Subclasses return a predefined cursor type above 0 to
    // take the press.
    return 0;
   }
   
   private void updateMouseState(MouseEvent event, int code)
   {  
      // The grip bit is recomputed on each call. A code of 0 keeps the previous hoverCursor.
      int n = mouseState & ~1, e = event.getID(), x = event.getX(), y = event.getY();
      
      if ( e == MouseEvent.MOUSE_EXITED ) hoverCursor = 0;
      else 
      if ( code != 0 ) 
      {
         hoverCursor = hitTest(x, y);
         if ( hoverCursor == 0 && y < 24 && x < panelX + 12 ) n |= 1;
      }
      if ( e == MouseEvent.MOUSE_PRESSED ) { mouseState = n | 2;
         // The cursor is applied only on the transition into or out of the pressed state.
         if ( (n & 2) == 0 ) ComponentUtil2.applyCursor( this, this.getCursor(), 3 );
      }
      else { mouseState = n & ~2;
         if ( (n & 2) != 0 ) ComponentUtil2.applyCursor( this, null, 11 );
      }
   }

  @Override
  public Cursor getCursor() {
    if ( hoverCursor > 0 ) return Cursor.getPredefinedCursor(hoverCursor);
    // A hit-test cursor comes first, then the move cursor over the grip or while pressed.
    if ( (mouseState & 3) != 0 ) return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    return (super.getCursor());
  }

  /**
   * Mode -1 is a press, 0 a drag, and 1 or 2 a release.
   */
  protected abstract void handleClick(MouseEvent event, int mode);
}
