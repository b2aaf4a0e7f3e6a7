/*
 * Installs the spinner's input field and its up and down buttons as children. It also creates a
 * repeat timer, 500 ms for the first tick and then 60 ms, whose listener is the spinner itself;
 * uninstallUI removes all of these again. paint lays out the children on every call. A qualifying
 * press on a button steps once and starts the timer, and the release stops it; the arrow keys also
 * step. Typed changes mark the spinner dirty and commit at once unless it is armed, in which case
 * losing focus commits them.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.ComponentUI;

class SpinnerFieldUI extends ComponentUI implements FocusListener, KeyListener, MouseListener
{
	/**
	 * The spinner this UI is installed on; null after uninstallUI.
	 */
	private NumberSpinner field;
	
	public void installUI(JComponent dependent)
	{
		(this.field=(NumberSpinner)dependent).setEnabled(dependent.isEnabled());
		dependent.setOpaque(true);
		
		NumberSpinner flexElement=field;
		flexElement.setBorder(Borders.fieldBorder);
		
		InputField field=flexElement.input;
		field.setOpaque(true);
		flexElement.setLayout(null);
		flexElement.add(field);
		
		flexElement.add(flexElement.upButton);
		flexElement.add(flexElement.downButton);
		
		flexElement.repeatTimer = new Timer(60, flexElement);
			flexElement.repeatTimer.setInitialDelay(500);

		field.addKeyListener(this);
		flexElement.upButton.addMouseListener(this);
		flexElement.downButton.addMouseListener(this);
		
		flexElement.input.addFocusListener(this);
	}
	
	@Override
	public void uninstallUI(JComponent dependent)
	{
		NumberSpinner flexElement=(NumberSpinner)dependent;
		flexElement.repeatTimer.stop();
		flexElement.upButton.removeMouseListener(this);
		flexElement.downButton.removeMouseListener(this);
		flexElement.input.removeKeyListener(this);
		flexElement.removeAll();
		flexElement.repeatTimer = null;
		flexElement.downButton = null;
		flexElement.upButton = null;
		
		// Must come before input is cleared, because this line still reads it.
		flexElement.input.removeFocusListener(this);
		flexElement.input=null;
		field=null;
	}
	
	@Override
	public void focusGained(FocusEvent e)
	{
	}
	
	@Override
	public void focusLost(FocusEvent e)
	{
		NumberSpinner m=this.field;
	if(m!=null)
		{
		// An unarmed spinner was already committed on key release, so only armed ones commit here;
		// dirty is cleared in both cases.
		if(m.armed)
		{
			if(m.dirty)
				m.commit();
		}
		m.dirty=false;
		}
	}
	

	public void paint(Graphics g,JComponent component)
	{
		NumberSpinner flexElement=(NumberSpinner)component;
		/* GUI-PADDING GAP */
		int h=component.getHeight()-4;
		int w=component.getWidth()-4;
		int buttonWidth;
		buttonWidth=Math.min(h>16?h:15//minimum button size 15
				, w>>1);
		
		flexElement.input.setBounds(2, 2, w-buttonWidth, h);
		int l=h>>1;
		flexElement.upButton.setBounds(w+=(2-buttonWidth), 2, buttonWidth, l);
		flexElement.downButton.setBounds(w, 2-l+h, buttonWidth, l);
	    
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		NumberSpinner theField=this.field;
		// Stops any repeat still running before the press is examined.
		theField.repeatTimer.stop();
		if(theField.input.isEnabled() &&
		ComponentUtil2.isPopupTrigger(event))
		{
			SelectionHandler handler=ComponentUtil2.deref(theField.targetRef);
			if(handler instanceof KeyNavDialog)
			{
				// A false result from the dialog's listeners vetoes the step.
				if(((KeyNavDialog)handler).notifyListeners(null,theField,1)==false)
				{
					return;//vetoed
				}
			}
			
			theField.step( event.getSource() == theField.upButton );
				// The timer starts after one immediate step, and the key -129 dispatched next is
				// paired with the 128 sent on release.
				theField.repeatTimer.start();
			(theField.input).dispatchKey(-129);
			theField.input.requestFocus();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event)
	{
		field.repeatTimer.stop();
		field.input.dispatchKey(128);
	}

	@Override
	public void mouseEntered(MouseEvent event)
	{
	}

	@Override
	public void mouseExited(MouseEvent event)
	{
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
		
	}

	@Override
	public void keyPressed(KeyEvent e) 
	{
	    NumberSpinner theField=this.field;
		int i=e.getKeyCode();
		if (i == KeyEvent.VK_UP)
	    {				
	    	theField.step(true);
	    }
	    else if (i == KeyEvent.VK_DOWN)
	    {   
	  			theField.step(false);
	    }
	}
	
	@Override
	public void keyReleased(KeyEvent e)
	{
	NumberSpinner theField=this.field;
		String text=theField.input.getText();
			// lastText must not be null; key releases that leave the text unchanged do nothing.
			if(theField.lastText.compareTo(text)!=0)
			{
				theField.lastText=text;
					theField.dirty=true;
				if(!theField.armed)
					theField.commit();
			}
			
	}

}
