/*
 * Painting fills the button with the translucent selection colour when bit 8 of optionFlags is
 * set, or with its background when it is opaque, then draws an arrow sized from the high 16 bits
 * of getCount. Entering the button records it and starts a repeating 100 ms timer. Each tick calls
 * layoutScrolled on the parent PopupMenuPanel with the arrow's direction, then repaints the panel.
 * Leaving the button, or a tick that finds no parent, stops the timer and discards it.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * UI of a popup menu scroll arrow; scrolls the menu repeatedly while the mouse is over the arrow.
 */
public class ArrowButtonUI extends FlatMenuItemUI implements ActionListener
{

	/**
	 * Set by mouseEntered and read on every timer tick, so ticks act on the arrow entered last.
	 */
	private ArrowButton button;
	private Timer repeatTimer;
	
	
	public void paint(Graphics aViewport,JComponent component)
	{
		ArrowButton button=(ArrowButton)component;
		int width=button.getWidth();
		int height=button.getHeight();
		
		final Color aDefaultColor=aViewport.getColor();
    	
    	final boolean paintSelect=(button.optionFlags&8)!=0;
        if(paintSelect||component.isOpaque())
		{
			aViewport.setColor(paintSelect?
					ThemeManager.selectionTranslucent
					:button.getBackground());
			aViewport.fillRect(0,0,width,height);
		}
        aViewport.setColor(paintSelect? ThemeManager.fieldTextColor
        										:button.getForeground());
		
        // Example: a high half of 20 gives 20/3=6, |1 makes 7, >>1 gives 3, and +1 gives an arrow
        // size of 4.
        int arrowSize=(((button.getCount()>>16)/3|1)>>1)+1;
        // The first offset is half of height minus size, so a height of 20 and a size of 4 give 8.
        ComponentUtil2.paintArrow(aViewport,height-arrowSize>>1,width>>1,arrowSize,button.up?0:1,null);
		
		// Restores the caller's colour so later painting with the same Graphics is unaffected.
		aViewport.setColor(aDefaultColor);
	}

	@Override
	public void mouseEntered(MouseEvent event) 
	{
		if(repeatTimer==null)
	    	repeatTimer=new Timer(100,this);
		repeatTimer.setRepeats(true);
		repeatTimer.start();
		button=(ArrowButton)event.getSource();
		button.navigateTo(0);
	}
	
	@Override
	public void mouseExited(MouseEvent event)
	{
		if(repeatTimer!=null)
		{
	    	repeatTimer.stop();
			repeatTimer = null;
	    }
		super.mouseExited(event);
	}

	@Override
	public void actionPerformed(ActionEvent source) 
	{
		ArrowButton button=this.button;
		PopupMenuPanel panel=(PopupMenuPanel)button.getParent();
		// A button with no parent has left the menu, so the timer is stopped here and does not
		// keep firing.
		if(panel==null)
		{
			if(repeatTimer!=null)
			{
				repeatTimer.stop();
				repeatTimer = null;
			}
			return;
		}
		
		panel.layoutScrolled(button,button.up,
				panel.getCurrentIndex(),panel.getHeight(),repeatTimer);
				panel.repaint();
	}
	
}
