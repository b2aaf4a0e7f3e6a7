/*
 * Paints toolbar and combo-box button decorations into an off-screen SoftwareGraphics buffer, then
 * copies the buffer onto the component's Graphics with flushTo. paintOverlay picks one of four
 * styles: the trimmed drop-down area of a ComboBox, buttons with bit 15 of optionFlags,
 * ToolbarButtons, and other buttons. Each style is built from the helpers fillBackground,
 * drawEdges, gradient fills and hand-placed check-mark pixels. All drawing goes through the
 * inherited color field, which every helper sets before it draws. obtain hands out one shared
 * instance, so a caller should finish painting and flushing before anyone calls obtain again.
 */
package emo.system.toolbar;

import app.ui.ComboBox;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.ComponentUtil2;
import app.ui.SoftwareGraphics;
import app.ui.ToolbarButton;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.Icon;

public class ButtonPainter extends SoftwareGraphics
{
    /**
     * The one instance shared by obtain; its buffer and current color carry over from one caller
     * to the next.
     */
    private static ButtonPainter cached;

    /** Returns a shared instance, resized to the requested dimensions. */
    public static ButtonPainter obtain(int w, int h)
    {
        ButtonPainter inst = cached;
        // Only the first call allocates; later calls resize the same object, so an earlier
        // caller's reference now has the new size.
        if(inst==null){
            return cached = new ButtonPainter(w, h);
        }
        inst.resize(w, h);
        return inst;
    }

    public ButtonPainter(int w, int h)
    {
        super(w, h);
    }

    /** Draws a rounded rectangle outline. */
    public void drawBorder(int x, int y, int w, int h, int color, boolean full)
    {
        // The color field drives every drawLine and setPixel that follows; it is switched to a
        // faded shade below for the corner pixels.
        this.color = color;
        /* top edge */
        drawLine(x+3, y, x+w-4, y);
        drawLine(x+2, y+1, x+2, y+1);
        drawLine(x+w-3, y+1, x+w-3, y+1);
        // With full set, the sides stop at y+h-2 and a single pixel marks each bottom outer
        // corner; otherwise the sides run straight down to y+h-1. For x=0 and w=10 the top edge
        // spans columns 3..6, with row-1 pixels at 2 and 7.
        if(full){
            drawLine(x+1, y+2, x+1, y+h-2);
            drawLine(x, y+h-1, x, y+h-1);
            drawLine(x+w-2, y+2, x+w-2, y+h-2);
            drawLine(x+w-1, y+h-1, x+w-1, y+h-1);
        } else {
            drawLine(x+1, y+2, x+1, y+h-1);
            drawLine(x+w-2, y+2, x+w-2, y+h-1);
        }
        // The four outer corner pixels get a shade of the same color through applyAlpha with
        // amount 40, which softens the rounded top.
        this.color = applyAlpha(color, 40);
        setPixel(x+2, y);
        setPixel(x+1, y+1);
        setPixel(x+w-3, y);
        setPixel(x+w-2, y+1);
    }

    /**
     * The buffer is resized to the painted area, drawn into, and flushed once at the end of each
     * branch; the ComboBox branch returns early with its own flush.
     */
    @Override
    public void paintOverlay(Graphics g, MenuButton btn)
    {
        int w = btn.getWidth();
        int h = btn.getHeight();
        // opt is a local copy of the button's flags; the ToolbarButton branch clears bit 17 in
        // this copy only, and the button keeps its optionFlags.
        int opt = btn.optionFlags;
        // For a combo box only the part right of the icon and text is painted; the buffer width is
        // cut by arrowW and the result is flushed at x = arrowW.
        if(btn instanceof ComboBox){
            ComboBox combo = btn instanceof ComboBox ? (ComboBox)btn : null;
            int arrowW = combo.iconWidth+combo.textWidth;
            w -= arrowW;
            resize(w, h);
            boolean dropDown = combo.editable;
            // Bit 25 of styleFlags2 selects the flat style, with one outline and no arrow segment;
            // otherwise a state value drives the divider, the segment highlight and the arrows.
            if((combo.styleFlags2&(1<<25))!=0){
                if(dropDown){
                    color = -1;
                    fillRect(1, 2, w-2, h-4);
                }
                // The base outline color is used only with no editor, none of the 0x108 bits set,
                // and the box either not editable or (opt&0x20042) not equal to 2; every other
                // case gets the applyAlpha(..., -50) variant.
                if(combo.editor==null
                    && (opt&0x108)==0 && (!dropDown || (opt&0x20042)!=2)){
                    color = dropDown?-4801857:-4144960;
                } else {
                    color = applyAlpha(-4801857, -50);
                }
                drawRect(0, 1, w-1, h-4);
            } else {
                boolean splitStyle = (combo.styleFlags2&(1<<24))!=0;
                // state is -1 when not editable and 0 when idle. Values above 0 draw the divider,
                // and values above 1 also paint a highlighted segment. For example,
                // (opt&0x20046)==2 with splitStyle and (opt&3)==3 gives 3.
                int state = 0;
                if(!dropDown){
                    state = -1;
                } else {
                    // The checks run when the style is split, bit 3 of opt is clear, or this combo
                    // is the last element of the shared menu selection; otherwise state becomes 4.
                    if(splitStyle || (opt&8)==0
                        || MenuSelectionHandler.sharedInstance.getLastElement()==combo){
                        if((opt&0x20046)==2){
                            state = splitStyle && (opt&3)==3 ? 3 : 2;
                        } else
                        if(combo.editor!=null){
                            state = splitStyle?1:2;
                        } else
                        if((opt&0x108)!=0 || (opt&0x20042)==2){
                            state = 1;
                        }
                    } else {
                        state = 4;
                    }
                }
                // w0 is the width of the arrow segment, so the divider sits at x0 = w-w0. For w=80
                // with split style that is 63, and for h=22 the middle row ym is 11.
                int w0 = splitStyle?17:14;
                if(dropDown){
                    color = -1;
                    fillRect(2, 2, w-4, h-4);
                }
                color = state>0 ? applyAlpha(-4801857, -50) : (dropDown?-4801857:-4144960);
                drawRect(1, 1, w-2-1, h-3);
                int x0 = w-w0, x1 = h;
                int ym = x1/2;
                if(state>0){
                    if(state==1){
                        // Only state 1 gets the gradient in the arrow segment; it is 14 wide in
                        // split style and 11 otherwise.
                        fillVerticalGradient(x0+1, 2, splitStyle?14:11, h-4,
                            -1907998, applyAlpha(-1907998, 20));
                    }
                    drawLine(x0, 2, x0, h-3);
                    if(splitStyle){
                        drawLine(x0+1, ym, x0+17-2, ym);
                    }
                }
                // Turning state 2 into 1 gives that segment the shaded fill of type 1, while
                // drawEdges still maps the value to a preset. States 3 and 4 keep their values: 3
                // gets a shaded fill and 4 a flat one.
                if(state>1){
                    if(state==2){
                        state = 1;
                    }
                    int by;
                    int bw;
                    int bh;
                    // In split style, bit 0 of stateFlags picks the upper half, otherwise the
                    // lower half. With h=22 and ym=11, the upper half starts at y=2 with height 10
                    // and the lower at y=12 with height 8.
                    if(splitStyle){
                        bw = 15;
                        if((combo.stateFlags&1)!=0){
                            by = 2;
                            bh = ym-1;
                        } else {
                            by = ym+1;
                            bh = h-ym-3;
                        }
                    } else {
                        by = 1;
                        bw = w0-1;
                        bh = h-2;
                    }
                    // Flags 15 square all four corners, so the highlighted segment is a plain
                    // rectangle inside the rounded outline.
                    drawEdges(x0, by, bw, bh, state, 15);
                    fillBackground(x0, by, bw, bh, state);
                }
                setColor(dropDown?Color.black:Color.gray);
                // x0 now marks the arrow column. For w=80 and w0=17 it is 80-9-1 = 70.
                x0 = w-(w0+1)/2-1;
                // Split style paints two arrows, one above and one below the middle row, with
                // direction arguments 1 and 0; the single style centres one arrow on ym-1.
                if(splitStyle){
                    ComponentUtil2.paintArrow(this, ym-6, x0, 3, 1, null);
                    ComponentUtil2.paintArrow(this, ym+4, x0, 3, 0, null);
                } else {
                    ComponentUtil2.paintArrow(this, ym-1, x0, 3, 0, null);
                }
            }
            flushTo(g, arrowW, 0);
            return;
        }
        // The other three styles paint over the whole button.
        resize(w, h);
        int styleFlags = btn.styleFlags;
        boolean isEnabled;
        isEnabled = btn.isEnabled();
        int kind = btn.kindFlags;
        int drawColor = 0;
        if((opt&(1<<15))!=0){
            if((styleFlags&(1<<17))==0){
                // The check-box square needs opt bit 0x20 and styleFlags bit 29. Its color comes
                // from, in order, disabled, (opt&3)==3, or (opt&0x42)==2, falling back to gray,
                // and is drawn as an 11x11 gradient at (2,5) with an outer and an inner outline.
                if((opt&0x20)!=0 && (styleFlags&(1<<29))!=0){
                    Color bg;
                    if(!isEnabled){
                        bg = Color.lightGray;
                    } else
                    if((opt&3)==3){
                        bg = new Color(-40960);
                    } else
                    if((opt&0x42)==2){
                        bg = new Color(-40960);
                    } else
                    bg = Color.gray;
                    color = bg.getRGB();
                    fillVerticalGradient(2, 5, 11, 11, applyAlpha(color, 150), applyAlpha(color, 200));
                    drawRect(1, 4, 12, 12);
                    color = applyAlpha(color, 60);
                    drawRect(3, 6, 8, 8);
                    // The check mark is drawn relative to (3,6) by the translate pair, in three
                    // passes. Each pass fades the previous color again with applyAlpha(..., 90),
                    // so the later pixels form a softer fringe.
                    if(btn.isSelected() && btn.showsCheckMark()){
                        color = (isEnabled ? Color.black : Color.gray).getRGB();
                        translate(3, 6);
                        setPixel(7, 1);
                        setPixel(6, 2);
                        setPixel(6, 3);
                        setPixel(5, 4);
                        setPixel(5, 5);
                        setPixel(2, 5);
                        setPixel(2, 6);
                        setPixel(3, 6);
                        setPixel(4, 6);
                        setPixel(3, 7);
                        setPixel(4, 7);
                        setPixel(4, 7);
                        color = applyAlpha(color, 90);
                        setPixel(7, 0);
                        setPixel(6, 1);
                        setPixel(7, 2);
                        setPixel(5, 3);
                        setPixel(6, 4);
                        setPixel(4, 5);
                        setPixel(1, 5);
                        setPixel(5, 6);
                        setPixel(3, 8);
                        setPixel(4, 8);
                        color = applyAlpha(color, 90);
                        setPixel(6, 0);
                        setPixel(8, 1);
                        setPixel(5, 2);
                        setPixel(7, 3);
                        setPixel(4, 4);
                        setPixel(2, 4);
                        setPixel(6, 5);
                        setPixel(5, 7);
                        setPixel(2, 7);
                        translate(-3, -6);
                    }
                } else
                if((opt&3)!=3 && (opt&(1<<28))==0){
                    if(((opt&0x108)!=0) || (isEnabled && (opt&0x42)==2)){
                        fillBackground(0, 0, w, h, 1);
                        drawColor = -2181296;
                    } else
                    if(btn.isSelected() && isEnabled){
                        fillBackground(0, 0, w, h, 2);
                        drawColor = -2181296;
                    }
                } else
                if(isEnabled){
                    fillBackground(0, 0, w, h, 3);
                    drawColor = -6917120;
                }
            }
            // drawColor stays 0 when nothing was filled, so no edges are drawn; bit 23 of opt also
            // suppresses them. Disabled buttons use the -4801857 edge color.
            if(drawColor!=0){
                if((opt&(1<<23))==0){
                    drawEdges(0, 0, w, h, isEnabled?drawColor:-4801857, 0);
                }
            }
        } else if(btn instanceof ToolbarButton){
            // Bit 1 of kindFlags marks a button with a drop-down part. fillState 256 is later ORed
            // into the drawEdges color so that drawEdges picks its second preset. For example
            // 1|256 = 257 has low byte 1 and maps to -3618616, while 3|256 = 259 has low byte 3
            // and maps to -6917120.
            boolean hasDropdown = (kind&2)!=0;
            int fillState = hasDropdown && isEnabled && btn.queryProperty(3)==null ? 256 : 0;
            if((opt&(1<<17))!=0
                && (!isEnabled || fillState!=0)){
                // Bit 17 is dropped for disabled buttons and for those with fillState set, so they
                // never get fill type 2 from it.
                opt &= ~(1<<17);
            }
            int state = 0;
            int fillColor = 0;
            if((opt&(1<<17))!=0){
                fillColor = 2;
                state = 2;
            }
            // When bit 3 is set and the button is not the last menu-selection element, both parts
            // get the flat type 4 fill and fillState is cleared.
            if((opt&8)!=0 && MenuSelectionHandler.sharedInstance.getLastElement()!=btn){
                state = 4;
                fillColor = 4;
                fillState = 0;
            } else
            if(hasDropdown && (opt&3)==3){
                if(fillState==0){
                    fillColor = 3;
                }
            } else
            if((opt&0x108)!=0 || (isEnabled && (opt&0x42)==2)
                || ((styleFlags&(1<<23))!=0 && btn.hasFocus())){
                if(isEnabled && hasDropdown && (opt&0x42)==2){
                    if((opt&4)!=0){
                        if(fillState==0){
                            fillColor = 1;
                        }
                    } else {
                        state = 1;
                    }
                } else {
                    state = 1;
                    fillColor = 1;
                }
            }
            // Bit 29 splits the button vertically, with the main part in the top h/2+1 rows and
            // the arrow below; otherwise the arrow occupies the right end. For w=40 and h=22 the
            // main part is 12 rows tall or 28 columns wide.
            if(fillColor!=0){
                if(hasDropdown){
                    if((opt&(1<<29))!=0){
                        fillBackground(0, 0, w, h/2+1, fillColor);
                    } else {
                        fillBackground(0, 0, w-12, h, fillColor);
                    }
                } else {
                    fillBackground(0, 0, w, h, fillColor);
                }
            }
            if(hasDropdown && state!=0){
                // State 4 maps to the flat type 2 fill for the arrow part, which is drawn
                // overlapping the main part by one pixel at the seam.
                int stateMode = state==4?2:state;
                if((opt&(1<<29))!=0){
                    fillBackground(0, h/2, w, h/2, stateMode);
                } else {
                    fillBackground(w-13, 0, 13, h, stateMode);
                }
            }
            // The edge flags square the corners where the two parts meet, and the second part
            // skips the shared edge. Flags 6 square both bottom corners and 137 skips the top edge
            // and squares the top corners; flags 3 square the right corners and 76 skips the left
            // edge and squares the left corners.
            if((fillColor|state)!=0){
                if(hasDropdown){
                    if((opt&(1<<29))!=0){
                        int bw = h/2+1;
                        drawEdges(0, 0, w, bw, fillColor|fillState, 6);
                        drawEdges(0, bw, w, h-bw, state, 137);
                    } else {
                        int bw = w-12;
                        drawEdges(0, 0, bw, h, fillColor|fillState, 3);
                        drawEdges(bw, 0, w-bw, h, state, 76);
                    }
                } else {
                    drawEdges(0, 0, w, h, fillColor, 0);
                }
            }
        } else
        if((styleFlags&(1<<17))!=0){
            color = -1907998;
            fillRect(0, 0, w, h);
        } else {
            // The 0x108 bits give a shaded type 1 fill inset by one pixel on the left and right,
            // with edges in the enabled or disabled preset color.
            if((opt&0x108)!=0){
                fillBackground(1, 0, w-2, h, 1);
                drawEdges(1, 0, w-2, h, isEnabled?-2181296:-4801857, 0);
            }
            // A swatch is drawn when bit 0x10 or 0x20 is set. The icon is taken only when exactly
            // 0x20 is set; with no icon, property 9 may supply a Color, and a selected button
            // falls back to a state color. A Color whose getRGB() is 0 counts as no color.
            if((opt&0x30)!=0){
                boolean checkMode;
                checkMode = btn.isSelected();
                Icon ico = (opt&0x30)==32 ? btn.getIcon() : null;
                int sChk = 0;
                if(ico==null){
                    Object iv = btn.queryProperty(9);
                    if(iv instanceof Color){
                        sChk = ((Color)iv).getRGB();
                    }
                }
                if(sChk==0){
                    if(checkMode){
                        sChk = isEnabled ? -41984 : -4144960;
                    }
                }
                if(sChk!=0){
                    // The fill keeps the swatch's RGB but forces alpha to 0x40. For h=22 it is a
                    // 16x16 square at (4,3) inside 18x18 edges at (3,2).
                    color = sChk&0xffffff|0x40000000;
                    fillRect(4, 3, h-6, h-6);
                    drawEdges(3, 2, h-4, h-4, sChk, 0);
                    // With no icon, a selected button gets the check mark positioned at (h/2-2,
                    // h/2-5), which is (9,6) for h=22. Four passes each fade the color with
                    // applyAlpha(..., 64), and the closing translate undoes the offset.
                    if(checkMode && ico==null){
                        color = isEnabled?-16777216:-8355712;
                        translate(h/2-2, h/2-5);
                        setPixel(6, 0);
                        setPixel(6, 1);
                        setPixel(5, 3);
                        setPixel(5, 4);
                        setPixel(4, 5);
                        setPixel(0, 5);
                        setPixel(4, 6);
                        setPixel(0, 6);
                        setPixel(1, 7);
                        setPixel(3, 7);
                        setPixel(1, 8);
                        setPixel(2, 8);
                        setPixel(3, 8);
                        setPixel(2, 9);
                        setPixel(2, 10);
                        color = applyAlpha(color, 64);
                        setPixel(7, 0);
                        setPixel(5, 2);
                        setPixel(6, 2);
                        setPixel(4, 4);
                        setPixel(1, 6);
                        setPixel(0, 7);
                        setPixel(1, 9);
                        color = applyAlpha(color, 64);
                        setPixel(5, 5);
                        setPixel(3, 6);
                        setPixel(4, 7);
                        setPixel(3, 9);
                        setPixel(1, 10);
                        color = applyAlpha(color, 64);
                        setPixel(7, 1);
                        setPixel(5, 1);
                        setPixel(6, 3);
                        setPixel(3, 5);
                        setPixel(2, 7);
                        translate(-(h/2-2), -(h/2-5));
                    }
                }
            }
        }
        // The buffer was resized to the full button, so it is flushed at the origin.
        flushTo(g, 0, 0);
    }

    /** Fills the inside of the given area; types 2 and 4 get a flat fill, the others a shaded one. */
    public void fillBackground(int x, int y, int w, int h, int type)
    {
        if(type==2 || type==4){
            color = -202863;
            fillRect(x+1, y+1, w-2, h-2);
        } else {
            // Type 1 passes (0, 0) to draw3DBorder and every other shaded type passes (50, -1);
            // both fills are inset one pixel on every side.
            int dark = type==1 ? 0 : -1;
            draw3DBorder(x+1, y+1, w-2, h-2, -2181296, dark==0?dark:50, dark);
        }
    }

    /** Draws rect edges with rounded corners. Flags 0x08/0x01/0x04/0x02 square the
     *  top-left/top-right/bottom-left/bottom-right corner; 0x80/0x20/0x40/0x10 skip the
     *  top/bottom/left/right edge. A non-negative color selects a preset color. */
    public void drawEdges(int x, int y, int w, int h, int color, int flags)
    {
        // Non-negative values are preset selectors, mapped by their low byte first. For example 3
        // or 259 gives -6917120, 256 or 257 gives -3618616, and 0, 1 or 2 gives -2181296; negative
        // values are used as colors directly.
        if(color>=0){
            color = (byte)color>=3 ? -6917120 : color>=256 ? -3618616 : -2181296;
        }
        this.color = color;
        // x2 and y2 are the last pixel column and row inside the rectangle, so a rectangle 10 wide
        // at x=0 has x2=9.
        int x2 = x+w-1;
        int y2 = y+h-1;
        if((flags&0x80)==0){
            // An edge stops two pixels short of a rounded corner and runs to the end at a squared
            // one. The corner pixels below are filled with two further applyAlpha shades of the
            // same color.
            drawLine((flags&8)==0?x+2:x, y, (flags&1)==0?x2-2:x2, y);
        }
        if((flags&0x20)==0){
            drawLine((flags&4)==0?x+2:x, y2, (flags&2)==0?x2-2:x2, y2);
        }
        if((flags&0x40)==0){
            drawLine(x, (flags&8)==0?y+2:y, x, (flags&4)==0?y2-2:y2);
        }
        if((flags&0x10)==0){
            drawLine(x2, (flags&1)==0?y+2:y, x2, (flags&2)==0?y2-2:y2);
        }
        this.color = applyAlpha(color, 657950);
        if((flags&8)==0){
            setPixel(x+1, y+1);
        }
        if((flags&1)==0){
            setPixel(x2-1, y+1);
        }
        if((flags&4)==0){
            setPixel(x+1, y2-1);
        }
        if((flags&2)==0){
            setPixel(x2-1, y2-1);
        }
        this.color = applyAlpha(color, 1973840);
        if((flags&8)==0){
            setPixel(x+1, y);
            setPixel(x, y+1);
        }
        if((flags&1)==0){
            setPixel(x2-1, y);
            setPixel(x2, y+1);
        }
        if((flags&4)==0){
            setPixel(x+1, y2);
            setPixel(x, y2-1);
        }
        if((flags&2)==0){
            setPixel(x2, y2-1);
            setPixel(x2-1, y2);
        }
    }
    /** A separator: the top ysplit rows run c0 to c1, the rest c2 to c3 (see fillSplitGradient). */
    public void drawSeparator(int x, int y, int w, int h, int ysplit, int c0, int c1, int c2, int c3)
    {
        // Pure delegation.
        fillSplitGradient(x, y, w, h, ysplit, c0, c1, c2, c3);
    }

    /** Fills the area with the colour, lightened (or darkened) by top at the top and by bottom at the bottom. */
    public void fillBackground(int x, int y, int w, int h, int color, int top, int bottom)
    {
        // top and bottom are applyAlpha amounts applied to the one base color to get the
        // gradient's two ends.
        fillVerticalGradient(x, y, w, h, applyAlpha(color, top), applyAlpha(color, bottom));
    }

    /** The colour lightened by the amount (see applyAlpha). */
    public int mixColor(int color, int amount)
    {
        return applyAlpha(color, amount);
    }

    /** Draws the painted buffer into g at (x, y) (see flushTo). */
    public void paintTo(java.awt.Graphics g, int x, int y)
    {
        flushTo(g, x, y);
    }

    /** The colour lightened (positive amount) or darkened (negative) by the amount (see applyAlpha). */
    public int shade(int color, int amount)
    {
        return applyAlpha(color, amount);
    }
}
