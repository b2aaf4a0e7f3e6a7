/*
 * Each track paint recolours the track from the theme and decides whether the bar can scroll. When
 * that changes, both arrow buttons are enabled or disabled together, and the base class's track
 * listener is detached or reattached. Mouse events keep recalled true while the pointer is over
 * the thumb, and paintThumb passes it with isDragging to ComponentUtil2.paintButtonBorder. Both
 * arrow buttons come from ToggleIconButton.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**Scroll bar UI that highlights the thumb under the mouse and disables the
 * arrow buttons while there is nothing to scroll.
 */
public class HoverScrollBarUI extends BasicScrollBarUI implements MouseListener,MouseMotionListener
{
  /**
   * True while trackListener is detached, so each removal is paired with exactly one later re-add
   * and the listener is never added twice.
   */
  private boolean trackListenerRemoved;
  private boolean recalled;
  
  public static ComponentUI createUI(JComponent c)
  {
    return new HoverScrollBarUI();
  }
  
  @Override
  protected void paintTrack(Graphics g, JComponent c, Rectangle r)
  {
    // Assigned before the base paint on every call, so theme changes appear on the next repaint.
    trackColor = ThemeManager.scrollTrackFaceColor;
    super.paintTrack(g,c,r);
    if(!scrollbar.isEnabled())return;
    
  // Example: a visible amount of 10 on a range of 0 to 100 is scrollable; a thumb with any area
  // also counts as scrollable.
  boolean scrollable = !thumbRect.isEmpty()
          || scrollbar.getVisibleAmount() <
          (scrollbar.getMaximum() - scrollbar.getMinimum());
  // The decrease button's state stands for both buttons, so setEnabled is called only on a change
  // rather than on every paint.
  if(scrollable != decrButton.isEnabled() ) 
  {
      decrButton.setEnabled( scrollable);
      incrButton.setEnabled( scrollable);
  }
  
  if(scrollable){
    if(trackListenerRemoved)
    {
      trackListenerRemoved =false;
      scrollbar.addMouseListener(trackListener);
    }
  }
  else
  {
      if(!trackListenerRemoved)
      {
        trackListenerRemoved=true;
        scrollbar.removeMouseListener(trackListener);
       }
    }
  }

  protected void paintThumb(Graphics g, JComponent c, Rectangle r)
  {
  if( !scrollbar.isEnabled() ) return;
      int style= scrollbar.getOrientation();
      if(decrButton instanceof ToggleIconButton){
          // Only the 0x40000000 bit of the button's style is added to the orientation value.
          style|=((ToggleIconButton)decrButton).styleFlags&0x40000000;
      }
      ComponentUtil2.paintButtonBorder((Graphics2D)g,r,style,recalled,isDragging);
  }

  @Override
  protected void installListeners(){
    super.installListeners();
    scrollbar.addMouseListener(this);
    scrollbar.addMouseMotionListener(this);
  }
  
  @Override
  protected void uninstallListeners(){
    scrollbar.removeMouseListener(this);
    scrollbar.removeMouseMotionListener(this);
    super.uninstallListeners();
  }          
  
           @Override
 	protected JButton createDecreaseButton(int orientation) 
           {
               return ToggleIconButton.createIconButton(orientation);
 	}    
           @Override
 	protected JButton createIncreaseButton(int orientation) 
           {
               return ToggleIconButton.createIconButton(orientation);
 	}
  
  public void mouseClicked(MouseEvent e) 
  {                            
  
  }
  public void mousePressed(MouseEvent e) 
  {                            
     // Repaints so the thumb shows the pressed drag state.
     scrollbar.repaint();
  }                            

  public void mouseReleased(MouseEvent e) 
  {
      
  }

  public void mouseEntered(MouseEvent e) 
  {
      mouseMoved(e);
  }

  public void mouseExited(MouseEvent e) 
  {
      // A null event clears the hover flag, since no point lies inside the thumb.
      mouseMoved(null);
  }                            
  
  public void mouseDragged(MouseEvent e) {
  
  }                            
  
  @Override
  public void mouseMoved(MouseEvent e) 
  {//tracks whether the mouse is over the thumb
    // Hover tracking is off while bit 14 of ThemeManager.refreshCount is set. The thumb is
    // repainted only when the flag changes, and only within thumbRect.
    if(thumbRect!=null&&(
            ThemeManager.refreshCount
             &(1<<14)
    )==0)
      {
          boolean r=e==null?false:thumbRect.contains(e.getX(),e.getY());
          if(recalled!=r)
          {
              recalled=r;
              scrollbar.repaint(thumbRect);
          }
      }
  }
  
}
