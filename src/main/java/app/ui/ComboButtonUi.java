/*
 * Paints a combo-style menu button and routes its mouse events. paintMenuItem draws an optional
 * icon and label, then either a plain editable field (bit 0x2000000 of styleFlags2) or a field
 * plus an arrow area whose look comes from a derived state. processPointer classifies the pointer
 * position into optionFlags, and the mouse handlers call it before opening, navigating or ensuring
 * the editor. The editable field is written only while painting, from the enabled state, and every
 * mouse handler here except mouseDragged checks it first.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;

import javax.swing.Icon;

public class ComboButtonUi 
extends PushButtonUi {

    @Override
    protected void paintMenuItem( Graphics g, MenuButton c, Color arrowColor,
                                       Color bgColor )
    {
	// The cast assumes every component given to this UI is a ComboBox; any other MenuButton raises
	// ClassCastException.
	ComboBox combo = (ComboBox)c;
        int width = combo.getWidth();
        int height = combo.getHeight();
        int flags = combo.optionFlags;
        Object active = null;
        int top = 0;
        // hasFocus holds the enabled state, not keyboard focus; combo.hasFocus() is queried
        // separately for the flat highlight.
        boolean hasFocus = combo.isEnabled();
	MenuButton label = combo.labelComponent;
	// startX moves past the icon and then the text, and everything after it fits in adjWidth; e.g.
	// iconWidth 16, textWidth 40 and width 120 give startX 56 and adjWidth 64.
	int startX = combo.iconWidth;
	Icon menuIcon;
	if( startX > 0 ) {
	    menuIcon = hasFocus ? label.getIcon() : label.getDisabledIcon();
	    if( menuIcon != null )
		menuIcon.paintIcon( c,g,2,top+1+5 );
	}

	if( combo.textWidth > 0 ) {
	    String itemText = label.getText();
	    Font itemFont = ThemeManager.labelFont;
	    ComponentUtil2.drawText(g , itemText, startX, 
                                     top+1+5, itemFont, hasFocus ? 0 : 16  );
	    startX += combo.textWidth;

	}
	// The shared SoftwareGraphics overlay is used only when bit 0x40000000 of styleFlags is set;
	// with it, the plain background fills are skipped.
	SoftwareGraphics sw = (combo.styleFlags&
		0x40000000)!=0?MenuButton.sharedState:null;

        int adjWidth = width - startX;
	// Editable-field style paints background and value across the whole remaining width with no
	// arrow area, then returns before the arrow logic.
	if( (combo.styleFlags2 & 0x2000000) != 0 ) {
	    combo.editable = hasFocus;
		if(sw != null) {
            sw.paintOverlay(g ,combo);
                }
		if(combo.editor==null){
                    if(sw==null) {
                        g.setColor(hasFocus?
                          ThemeManager.frameBackgroundColor:
                                   combo.getBackground() );
				g.fillRect( startX+1, !hasFocus?2:2 ,
                                            adjWidth-2, ( height-5 ) );

                    }
		    // The selected value's toString supplies the text; a null or empty selection leaves
		    // the field blank.
		    Object officerId = combo.getSelected();
		    String treeText = ( officerId != null ? officerId.toString() : null);
		    if( treeText != null && treeText.length() > 0 ) {

                        g.setColor( hasFocus ? ThemeManager.windowTextColor : Color.gray);
                        Font stringFont = c.getFont();
                        char substrLen=(char)ComponentUtil2.measureAndTruncate
                                            ( treeText , (Font)stringFont,  adjWidth-3, 32 );
                        // (height - text height)/2 centres the text vertically; e.g. height 22 and
                        // text height 14 give y 4.
                        ComponentUtil2.drawText(g,   null,  startX+3,
                        (height-ComponentUtil2.getTextHeight(stringFont,0))/2,
                        (Font)stringFont, 768 );
                    }

		}
		return;
	}

        // With bit 0x1000000 of styleFlags2, two arrows are stacked and a non-flat arrow area
        // widens from 14 to 17.
        boolean isGadget=( ( combo.styleFlags2 & 0x1000000 ) != 0 );

        if( hasFocus ) {

            active = combo.getSelected();
            // With bit 0x1000 of optionFlags and no selection, an empty item list (getItems(1)
            // null or zero length) makes the control paint and behave as disabled.
            if( active==null &&  ( flags & 0x1000 ) != 0 ) {
		Object array[]= combo.getItems( 1 );
		if( array==null || array.length==0 )
		    hasFocus = false;
	    }
        }
        // Writing editable here arms the mouse handlers, which return early while it is false.
        combo.editable=hasFocus;


	Color previousColor = g.getColor();
        Color fillColor = combo.getBackground();
        boolean hasFlat=( (combo.styleFlags&0x10000 )!=0);

	int borderWidth = 0;
	int ofs = 0;
        int arrowWidth=15;
        // Non-flat style adds a one-pixel border and a two-pixel offset; flat keeps arrowWidth 15
        // with no border.
        if(!hasFlat) {
            borderWidth=1;
            ofs=2;
            arrowWidth=isGadget? 14+3:14;

        }

	// -1: disabled, 1 and 2: arrow button painted with a gradient
	int state = 0;
	// State 1 needs bit 8 of optionFlags while the menu selection's last element is another
	// component; state 2 covers an editor, bits 0x108, or bit 2 with 0x20040 clear (flags 2 gives
	// 2, flags 0x42 does not). Disabled always wins as -1.
	if( !hasFocus )
	    state = -1;
	else if( ( flags & 8 ) != 0
	 && MenuSelectionHandler.sharedInstance.getLastElement() != combo )
	    state= 1;
	else if( combo.editor!=null || (flags&0x108)!=0 || (flags & 0x20042)==2  )
	    state= 2;



        if(sw != null) {
            sw.paintOverlay( g, combo );
        }
	// With an editor attached, the field is left undrawn because the editor component shows the
	// value.
	if(combo.editor==null){
            if(sw==null) {
                if( hasFocus )	{
                    if( hasFlat ) {
                        if( combo.hasFocus() ) {
                            g.setColor(ThemeManager.selectionBackgroundColor );
                            // Flat and focused: all but the last 16 pixels, the arrow area, get
                            // the selection colour and a border.
                            g.fillRect( startX+1, 1, adjWidth-16, (height-2) );
                            Borders.borderPainter.paintBorder(combo, g,  startX+1, 1, adjWidth-16, (height-2) );
                        }
                    }
                    else {
                        g.setColor( ThemeManager.frameBackgroundColor );
                        g.fillRect( startX+borderWidth, 2, adjWidth-15, (height-5) );

                    }
                }
                else {
                    g.setColor( fillColor );
                    g.fillRect( startX+2, !hasFlat?2:2, adjWidth-3, (height-5) );
                }
            }

		// Content is drawn only when enabled with a selection; paintCellRenderer gets first
		// chance, and toString text is drawn only when it returns false.
		if(hasFocus && active!=null ){
                                    Font stringFont = c.getFont();
			if( hasFlat  && combo.hasFocus() )
			    g.setColor( ThemeManager.selectionTextColor );
			else
                            g.setColor( ThemeManager.windowTextColor );

                        // This is where I deal with painting the combo box contents into
                        // the box itself.
			if( combo.paintCellRenderer(g, active, borderWidth+1, borderWidth+1,
					 adjWidth-( 1+borderWidth*2+arrowWidth ),
					 height-2-borderWidth-ofs ) ){
			} else {
                        //Non-generic combobox text painting code.
		                String officerId = active.toString();
		                char substrLen=(char)ComponentUtil2.measureAndTruncate
                                            ( officerId , (Font)stringFont,  adjWidth-3, 32 );
		                int ofsX=startX+3;
                            int clipX = startX+3;
                            // The clip runs from startX+3 to the arrow area; e.g. adjWidth 64 and
                            // arrowWidth 14 give clipWidth 47.
                            int clipWidth = adjWidth-(3+arrowWidth);
                            Shape junk = null;
                            // The clip is narrowed only in non-flat style when text would cross
                            // it; the previous clip is kept in junk and restored after drawing.
                            if( !hasFlat && ( ofsX < clipX || ofsX+substrLen > clipX+clipWidth ) ) {
                                junk = g.getClip();
				g.setClip( clipX, 0, clipWidth, height );
			    }
                            ComponentUtil2.drawText(g,   null,  ofsX, (height-ComponentUtil2.getTextHeight(stringFont,0))/2,
                                    (Font)stringFont, 768 );
                            if( junk != null ) {
				g.setClip( junk );
			        }

			}
		}
                // In state 0, non-flat and without overlay, an outline 12 pixels wide marks the
                // arrow box starting 14 pixels from the right edge.
                if( state==0 && !hasFlat && sw==null ) {
			    g.setColor( ThemeManager.frameBackgroundColor );
			    g.drawRect( startX+adjWidth-14, ( 2 ), 12,(height-6) );
			}
	}

        if(sw==null) {
            // The arrow background is painted for flat enabled controls or states 1 and 2; states
            // 1 and 2 use gradients with different colour sets, and a flat state-0 control gets a
            // solid fill.
            if(  hasFlat && hasFocus || (state==1||state==2))  {
                    int ox = startX+adjWidth-(arrowWidth-1);
                    // ay is the arrow area height and ay>>1 its midpoint for the gradient; e.g.
                    // height 22 non-flat gives 17 and 8.
                    int ay = (height-borderWidth-ofs-2);
                    if( state == 1 )
                        ComponentUtil2.paintVerticalGradient(( Graphics2D )g, ox,borderWidth+1,
                                   arrowWidth-2, ay, ay>>1,ThemeManager.dropdownColor, ThemeManager.dropdownHoverColor,
                                                       ThemeManager.dropdownPressedColor, ThemeManager.dropdownBorderColor );
			else if( state == 2 )
			{
                ComponentUtil2.paintVerticalGradient(( Graphics2D )g, ox,borderWidth+1
                         , arrowWidth-2, ay, ay>>1,ThemeManager.listSelectedColor, ThemeManager.listFocusColor,
                                    ThemeManager.listAccentColor, ThemeManager.listHoverColor );
                    }
                    else {
                        g.setColor( ThemeManager.controlColor );
                        g.fillRect(startX+1+adjWidth-arrowWidth, 1, arrowWidth-2, ay );
                    }
            }
                    g.setColor( hasFocus ? ThemeManager.windowTextColor : Color.gray);

		    if( isGadget ) {
			// Arrows are centred at startX+adjWidth-((arrowWidth+1)/2+borderWidth); e.g.
			// 56+64-(9+1) = 110 for arrowWidth 17. The pair sits 6 above and 4 below the vertical
			// centre.
			ComponentUtil2.paintArrow( g, (height>>1)-6,
              startX+adjWidth-((arrowWidth+1)/2+borderWidth), 3 ,1, null);
			ComponentUtil2.paintArrow( g, (height>>1)+4,
              startX+adjWidth-((arrowWidth+1)/2+borderWidth), 3 ,0, null);
		    }
		    else
			ComponentUtil2.paintArrow( g, (height>>1)-1,  startX+adjWidth- ((arrowWidth+1)/2+borderWidth),
			    hasFocus ? 4 : 3 ,0, Color.lightGray);

        }

        // Restores the colour saved before the field was painted.
        g.setColor(previousColor);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ComboBox c = (ComboBox)e.getSource();
        // Returns unless the control is editable and ComponentUtil2.isPopupTrigger accepts the
        // event.
        if( !c.editable
          || !ComponentUtil2.isPopupTrigger(e) )
            return;
	// A press on the prefix or field navigates with 3 when bit 0x20000 is set, otherwise sets flag
	// 1 and clears e, which later forces navigateTo(0) and ensureEditor; an arrow press on a
	// double-arrow control calls handleRepeat instead.
	if( processPointer( e, c ) ) {
		if((c.optionFlags&0x20000)!=0) {
                    c.navigateTo(3);
                    return;
		}
                c.updateOptionFlags( 1 );
                e = null;
	}
	else if( (c.styleFlags2&0x1000000)!=0  ) {
                c.updateOptionFlags( 1 );
                c.handleRepeat( 1 );
                return;
	}
        boolean popupVisible = c.isPopupVisible();
                if( ( c.optionFlags&0x400) != 0 && e != null && popupVisible ) {
                    c.navigateTo(3);
		    return;
		}
                // navigateTo gets 1 to open a hidden popup and 0 otherwise; a field press (e null)
                // always gives 0.
                c.navigateTo( e != null?( popupVisible ? 0 : 1):0 );

                if (e == null || !popupVisible )
                    c.ensureEditor();
                return;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
	ComboBox c = ( ComboBox )e.getSource();
        if(!c.editable )
	    return;
	// The return value is ignored; the call only refreshes the hover flags.
	processPointer( e, c );

                if( MenuSelectionHandler.sharedInstance.isActiveFor(c) ) {
            boolean promisingPopup=true;

                // openSubMenu's result decides whether the popup counts as opening: outside a menu
                // container with any mouse button held (0x1c00 covers the three AWT button-down
                // bits), a negative result stops the follow-up.
                int result=c.openSubMenu(true);
                if( !c.isInMenuContainer() ) {
                    if( (e.getModifiersEx()&0x1c00)!=0 ) {
                        if( ( c.optionFlags & 1 ) != 0 )
			    c.updateOptionFlags( -65 );
	            promisingPopup = result>= 0;
		    }
                }
		if( promisingPopup ) {
                    c.updateOptionFlags( -65 );
			if( c.editor==null ) {
                        if( c.isInMenuContainer() )
                            c.navigateTo( 0 );
                        else if( MenuSelectionHandler.sharedInstance.getFirstElement() != c ) {
                            // When this control is not the first menu element, the active item is
                            // also cleared if the control is hidden or the result carries bit
                            // 0x100000.
                            c.navigateTo( -2 );

                            if(!c.isShowing() || result> 0 && ( result&0x100000 ) != 0 )
                                MenuSelectionHandler.setActiveItem(null,-1);
                        }
                    }
		// A non-negative result clears bit 2 of the shared MenuButton.menuState.
		if(result>=0)
		    MenuButton.menuState &= ~2;
	    }

        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ComboBox c = (ComboBox) e.getSource();
        // When not editable, bit 4 of optionFlags is cleared directly instead of running the hit
        // test.
        if (c.editable)
            processPointer( e, c );
	else
	    c.optionFlags &= ~4;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Dragging is handled exactly like moving.
        mouseMoved(e);
    }

    /** Updates the pointer state flags; returns true when the pointer is not over the arrow button. **/
    protected boolean processPointer(MouseEvent me, ComboBox c) {
    int x = me.getX();
        int y = me.getY();
    int startX = c.textWidth + c.iconWidth;
    // Inside the icon-plus-text prefix it returns true at once; e.g. prefix 56 and x 30.
    if( startX > 0 ) {
        if( x < startX ) {
                    c.updateOptionFlags( 131076 );
		    return true;
	    }
	    c.updateOptionFlags( -131073 );
        }
	// Editable-field style has no arrow, so any position past the prefix counts as the field.
	if( (c.styleFlags2&0x2000000)!=0 ) {
	    c.optionFlags |= 4;
	    return true;
	}
        // Arrow hit testing happens only while bit 0x400 of optionFlags is clear; otherwise it
        // falls through to false.
        if( (c.optionFlags&0x400)==0 ) {
            boolean wideNav=(c.styleFlags2&0x1000000) != 0;
            int lastWidth = wideNav?17:14;
            // (x|y)>=0 checks both coordinates are non-negative in one test, because the OR is
            // negative if either sign bit is set. The arrow zone is the rightmost lastWidth+2
            // pixels; e.g. width 100 and 14 give field x < 84.
            if( (x|y)>=0 && x<(c.getWidth()-(lastWidth+2)) && y < c.getHeight() ) {
	        c.updateOptionFlags( 4 );
                return true;
            }
            if( wideNav ) {
                // For the double-arrow style, the lowest bit of styleFlags records whether the
                // pointer is in the upper half, and the control repaints only when that bit
                // changes.
                int state = c.styleFlags & ~1;
                if( y<(c.getHeight()/2) )
			state |= 1;
                    if ( state != c.styleFlags ) {
                        c.styleFlags = state;
                        c.repaint();
                    }
                }
            }

	c.updateOptionFlags( -5 );
	return false;
    }
}
