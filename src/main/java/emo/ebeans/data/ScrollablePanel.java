/*
 * Lays out menu entries, MenuButton and MenuTitlePanel children, in one column and paints a
 * 17-pixel scroll strip at the right edge when the content is taller than the panel. Sizes are
 * packed ints, with width in the low 16 bits, read as a short, and height in the high 16.
 * collectChildren fills the per-child sizes, and measure sums them into cachedSize. computeLayout
 * decides whether a strip is needed and caps the height at whole items. doLayout stacks the
 * children shifted up by scrollOffset, and paintComponent derives the thumb position from that
 * offset. Mouse and wheel input is turned into scrollBy calls.
 */
package emo.ebeans.data;

import app.ui.BasePanel;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.SoftwareGraphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.Timer;

/**
 * Lays out its items vertically and paints its own scroll bar
 * when they do not fit into the visible height.
 */
public class ScrollablePanel extends BasePanel implements ActionListener
{
    private MenuOption host;
    private Object[] children;
    /**
     * Holds one packed size per entry of children, in the same order; entries with zero height are
     * skipped by layout.
     */
    private int[] sizes;
    /**
     * Positive means the strip is shown and reserves 17 pixels of width, zero means undecided, and
     * negative means no strip; computeLayout turns 0 into 1 or -1.
     */
    private int scrollMode;
    private int scrollOffset;
    private int contentHeight;
    private int thumbTop;
    private int thumbHeight;
    /**
     * Part codes are 0 for none, 1 for the top button, 2 for the bottom button, 3 for the thumb
     * and 4 for the track; pressedPart uses the same codes.
     */
    private int hitPart;
    private int pressedPart;
    private int dragStartY;
    private int dragStartOffset;
    /**
     * Zero means not yet measured; computeLayout may overwrite it with a height capped to the
     * visible space.
     */
    private int cachedSize;
    private Timer scrollTimer;

    public ScrollablePanel(int scrollMode)
    {
        this.scrollMode = scrollMode;
    }

    public ScrollablePanel(MenuOption host, Object[] children)
    {
        this.host = host;
        // Collects once with maxWidth 0; later collections happen only for a positive width.
        collectChildren(children, 0);
    }

    /**
     * Computes information for the layout manager.
     */
    public void computeLayout(long hbound, int vbound, int vmin)
    {
        // The low half of hbound is the available width and the high half is subtracted from the
        // larger of vbound and vmin. A negative extraWidth marks content that does not fit; it is
        // corrected by the height change each time items are remeasured at another width.
        int maxWidth = (int)hbound;
        int size = measure(0);
        int extraWidth = (vmin > vbound) ? vmin : vbound;
        extraWidth -= (int)(hbound >> 32);
        int width = (short)size;
        if (width < maxWidth)
        {
            // Remeasures at the available width, less the strip when one is already committed,
            // since MenuTitlePanel heights depend on width.
            int newSize = measure(maxWidth - ((scrollMode > 0) ? 17 : 0));
            extraWidth += (size >> 16) - (newSize >> 16);
            size = newSize;
            if ((scrollMode == 0) && (extraWidth < 0))
            {
                // When undecided and not fitting, the width leaves room for the strip, but never
                // less than the content width.
                width = maxWidth - 17;
                if (width < (short)size)
                    width = (short)size;
            }
        }
        if (scrollMode >= 0)
        {
            if (extraWidth < 0)
            {
                if (scrollMode == 0)
                {
                    scrollMode = 1;
                    int newSize = measure(width);
                    extraWidth += (size >> 16) - (newSize >> 16);
                    size = newSize;
                }
                // limit is the content height plus the negative shortfall, and the loop keeps only
                // whole items within it. For heights 20, 20, 20 and limit 50, total becomes 40. If
                // the first item alone exceeds the limit, or the item that overflows is a
                // MenuTitlePanel, the full limit is used.
                int limit = (size >> 16) + extraWidth;
                int total = 0;
                int end = sizes.length;
                for (int j = 0; j < end; j++)
                {
                    int temp = sizes[j] >> 16;
                    if ((total + temp) <= limit)
                    {
                        total += temp;
                        continue;
                    }
                    if ((total == 0) || (children[j] instanceof MenuTitlePanel))
                    {
                        total = limit;
                    }
                    break;
                }
                // The capped height goes into cachedSize, so the measure(0) calls from
                // getPreferredSize report it without recomputing.
                cachedSize = (short)size | (total << 16);
                return;
            }
            if (scrollMode == 0)
            {
                // Content that fits fixes the panel as strip-less for later layouts.
                scrollMode = -1;
            }
        }
    }

    /**
     * Scrolls the container so that a specified component gets
     * full or partial visibility.
     */
    public void scrollToComponent(Component c)
    {
        int offset = 0;
        Component temp = c;
        // Child positions already include the -scrollOffset shift from doLayout, so the summed
        // offset is relative to the visible top.
        while (temp != null && temp != this)
        {
            offset += temp.getY();
            temp = temp.getParent();
        }
        int height = getHeight();
        int scrollOffset = this.scrollOffset;

        if (offset < 0)
        {
            temp = c.getParent();
            // When the target sits inside a direct child that is partly above the top and shorter
            // than the panel, that child's top is aligned instead, so the whole group shows.
            if (temp != this && temp.getParent() == this && temp.getY() < 0 && temp.getHeight() < height)
            {
                offset = temp.getY();
            }
            scrollOffset += offset;
        }
        else
        {
            // Scrolls down just far enough to bring the target's bottom edge to the panel's bottom
            // edge.
            int overflow = offset + (c.getHeight() - height);
            if (overflow > 0)
                scrollOffset += overflow;
        }
        if (scrollOffset != this.scrollOffset)
        {
            this.scrollOffset = scrollOffset;
            revalidate();
            repaint();
        }
    }

    /**
     * Collects information about the child components.
     */
    private void collectChildren(Object[] children, int maxWidth)
    {
        int[] array = this.sizes;
        // Once sizes exist, only calls with a positive width redo the work.
        if ((array != null) && (maxWidth == 0))
            return;

        // Falls back to the stored children array, then to the panel's current components.
        if ((children == null) && ((children = this.children) == null) && ((children = getComponents()) == null))
        {
            children = new Object[0];
        }
        int end = children.length;
        int[] temp = array;
        if (array == null)
        {
            array = new int[end];
            this.sizes = array;
            this.children = children;
            // Events are enabled once, when the size array is first created.
            this.enableEvents(131120L);
        }

        for (int j = 0; j < end; j++)
        {
            Object component = children[j];
            if (component instanceof MenuButton)
            {
                // MenuButtons are measured and added only on the first pass, and only if getCount
                // is positive; their sizes then stay fixed.
                if (temp != null)
                    continue;
                MenuButton b = (MenuButton)component;
                int temp2 = b.getCount();
                if (temp2 > 0)
                {
                    array[j] = temp2;
                    add(b);
                }
            }
            else if (component instanceof MenuTitlePanel)
            {
                // Title panels are relaid out at the given width on every pass, so their heights
                // track the width.
                array[j] = ((MenuTitlePanel)component).layoutItems(maxWidth, false);
            }
        }
    }

    /**
     * Measures the size of the menu that is determined by the number of items and the width of the longest one.
     */
    private int measure(int maxWidth)
    {
        // A cached value is reused only for non-positive widths; a real width forces remeasuring.
        if ((cachedSize != 0) && (maxWidth <= 0))
            return cachedSize;

        this.collectChildren(null, maxWidth);
        int[] array = this.sizes;
        int width = 0;
        int height = 0;
        int j = array.length;
        while (j-- > 0)
        {
            int size = array[j];
            if (width < (short)size)
                width = (short)size;
            height += (size >> 16);
        }
        // Width is the widest entry plus 17 when the strip is shown; heights are summed. Sizes
        // (20<<16)|100 and (30<<16)|80 give 100 | (50<<16), or width 117 with the strip.
        int temp = width + ((this.scrollMode > 0) ? 17 : 0);
        temp |= (height << 16);
        cachedSize = temp;
        return temp;
    }

    /**
     * Returns the preferred size of this scrollable panel.
     */
    @Override
    public Dimension getPreferredSize()
    {
        int size = measure(0);
        return new Dimension((short)size, size >> 16);
    }

    /**
     * Lays out the child components.
     */
    @Override
    public void doLayout()
    {
        int width = getWidth();
        int minHeight = 0;
        // Children are narrowed by the strip width so that it is not painted over.
        int maxWidth = width - ((this.scrollMode > 0) ? 17 : 0);
        int end = this.sizes.length;

        for (int j = 0; j < end; j++)
        {
            int height = this.sizes[j] >> 16;
            if (height > 0)
            {
                ((Component)this.children[j]).setBounds(0, minHeight - this.scrollOffset, maxWidth, height);
                minHeight += height;
            }
        }

        // Holds the unshifted total height, which painting, dragging and scrollBy use as the
        // scrollable range.
        this.contentHeight = minHeight;
    }

    /**
     * Paints the scroll bar.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        // Only the strip is painted here, into the shared MenuButton.sharedState buffer sized 17
        // by the panel height and flushed at the right edge.
        if (this.scrollMode <= 0) return;

        SoftwareGraphics s = MenuButton.sharedState;
        if (s == null) return;

        int height = getHeight();
        s.resize(17, height);
        int color = (contentHeight > height) ? 0xffb6babf : 0xffc0c0c0;
        s.color = color;
        drawBorder(s, 1, 0, 15, 17);
        drawBorder(s, 1, height - 17, 15, 17);

        // A zero thumbHeight signals to updateHitPart that the strip has no active parts.
        thumbHeight = 0;

        if (contentHeight > height)
        {
            // The track is the height minus both 17-pixel buttons and one pixel. The thumb length
            // is proportional to the visible share of the content, at least 20, and its top moves
            // through the free track in proportion to scrollOffset. For height 200, content 400
            // and offset 100: track 165, thumb 82, free 83, 83*100/200 = 41, so thumbTop is 58.
            int total = height - 35;
            int barHeight = (height * total) / contentHeight;
            if (barHeight < 20)
                barHeight = 20;
            this.thumbHeight = barHeight;

            total -= barHeight;
            total *= scrollOffset;
            total /= (contentHeight - height);
            this.thumbTop = total + 17;

            drawBorder(s, 1, thumbTop, 15, barHeight);
            drawThumb(s, 2, 1, 13, 15, 1);
            drawThumb(s, 2, height - 16, 13, 15, 2);
            drawThumb(s, 2, thumbTop + 1, 13, barHeight - 2, 3);

            s.color = color;
            total = 0;
            // Draws four grip lines two pixels apart around the middle of the thumb.
            barHeight = thumbTop + (thumbHeight / 2) - 4;
            while (total < 4)
            {
                s.drawLine(5, barHeight, 11, barHeight);
                total++;
                barHeight += 2;
            }
        }

        s.color = (contentHeight > height) ? 0xff000000 : 0xffc0c0c0;

        ComponentUtil2.paintArrow(s, 7, 8, 4, 1, null);
        ComponentUtil2.paintArrow(s, height - 10, 8, 4, 0, null);
        s.flushTo(g, getWidth() - 17, 0);
    }

    private void drawBorder(SoftwareGraphics s, int x, int y, int w, int h)
    {
        s.drawLine(x + 1, y, x + w - 2, y);
        s.drawLine(x, y + 1, x, y + h - 2);
        s.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 2);
        s.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
    }

    /**
     * Draws the top or bottom button or the bar of the scroll bar.
     */
    private void drawThumb(SoftwareGraphics s, int x, int y, int w, int h, int type)
    {
        // Type uses the part codes; a pressed part gets a flat fill, and a hovered one a stronger
        // gradient than idle.
        if (pressedPart == type)
        {
            s.color = s.applyAlpha(0xffb6babf, 20);
            s.fillRect(x, y, w, h);
            return;
        }

        int c1 = s.applyAlpha(0xffb6babf, 80);
        if (hitPart == type)
        {
            c1 = s.applyAlpha(0xffb6babf, 100);
        }
        s.fillHorizontalGradient(x, y, w, h, c1, s.applyAlpha(c1, -40));
    }

    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        switch (e.getID())
        {
            case MouseEvent.MOUSE_PRESSED:
                // Presses are handled only when ComponentUtil2.isPopupTrigger accepts the event.
                if (ComponentUtil2.isPopupTrigger(e))
                {
                    updateHitPart(e);
                    pressedPart = hitPart;
                    if (hitPart > 0)
                    {
                        if (hitPart <= 2)
                        {
                            // An arrow press scrolls one item at once; the timer then repeats it
                            // every 20 ms after a 500 ms initial delay, and restarts if already
                            // running.
                            if (scrollBy(0, 0))
                            {
                                if (scrollTimer == null)
                                {
                                    scrollTimer = new Timer(500, this);
                                    scrollTimer.setDelay(20);
                                }
                                else
                                {
                                    scrollTimer.stop();
                                }
                                scrollTimer.start();
                            }
                        }
                        else
                        {
                            int y = e.getY();
                            if (hitPart == 3)
                            {
                                dragStartY = y;
                                dragStartOffset = thumbTop;
                            }
                            else
                            {
                                // A track click pages by one panel height toward the click.
                                scrollBy(y < thumbTop ? -getHeight() : getHeight(), 0);
                            }
                        }
                        repaint();
                    }
                }
                break;

            case MouseEvent.MOUSE_RELEASED:
                // The timer keeps running after release; its next tick finds no pressed part, so
                // scrollBy moves nothing and actionPerformed stops it.
                pressedPart = 0;
                repaint();
                break;

            case MouseEvent.MOUSE_ENTERED:
                updateHitPart(e);
                break;

            case MouseEvent.MOUSE_EXITED:
                updateHitPart(null);
                break;
        }

        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_MOVED)
        {
            updateHitPart(e);
        }
        else if (pressedPart == 3)
        {
            // Inverts the paint mapping: the thumb's new top, measured from below the top button,
            // scaled by the scrollable range over the free track length.
            int y = dragStartOffset + (e.getY() - dragStartY) - 17;
            int height = getHeight();
            int scrollOffset = ((contentHeight - height) * y) / (height - (34 + thumbHeight + 1));
            if (this.scrollOffset != scrollOffset)
            {
                scrollBy(scrollOffset - this.scrollOffset, 0);
            }
        }

        super.processMouseMotionEvent(e);
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e)
    {
        if (contentHeight > getHeight())
        {
            // The wheel amount is passed as mode, so the wheel steps by whole items rather than
            // pixels.
            scrollBy(0, e.getWheelRotation() * e.getScrollAmount());
        }
    }

    /**
     * A non-zero delta scrolls by pixels. With a zero delta, an arrow press or a non-zero mode
     * steps by items: |mode| items for the wheel and one for an arrow. Upward steps look at the
     * top edge, -1, and downward steps at the bottom edge, the height. Returns true whenever the
     * clamped offset would change.
     */
    private boolean scrollBy(int delta, int mode)
    {
        int minOffset = 0;
        int offset = scrollOffset;
        int refOffset = offset;
        int type = pressedPart;
        int height = getHeight();

        if (delta == 0)
        {
            if ((type == 1) || (type == 2) || (mode != 0))
            {
                if (mode > 0)
                    delta = mode;
                else if (mode == 0)
                    delta = 1;
                else
                    delta = -mode;

                // Step by whole items: find the item crossing the top or bottom edge.
                minOffset = ((mode != 0) ? (mode < 0) : (type == 1)) ? -1 : height;
                while (delta-- > 0)
                {
                    int end = sizes.length;
                    for (int j = 0; j < end; j++)
                    {
                        if (sizes[j] > 0)
                        {
                            Component c = (Component)children[j];
                            // Adjusts each child's laid-out position by the steps already taken in
                            // this call, since layout is not redone between steps.
                            int y = (c.getY() + (refOffset - offset));
                            int temp = c.getHeight();
                            if ((y <= minOffset) && (y + temp) > minOffset)
                            {
                                // Upward steps bring the straddling item's top to the top edge;
                                // downward steps bring its bottom to the bottom edge.
                                offset += (minOffset < 0) ? y : (y + temp - minOffset);
                                break;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            offset += delta;
        }

        if (offset < 0)
            offset = 0;
        else if (offset > (contentHeight - height))
            offset = contentHeight - height;

        if (offset != scrollOffset)
        {
            // A change is applied only while dragging, while the pressed part is still under the
            // mouse, or for the wheel. Returning true anyway keeps an arrow's timer alive while
            // the mouse is off the button.
            if ((type == 3) || (type == this.hitPart) || (mode != 0))
            {
                scrollOffset = offset;
                revalidate();
                repaint();
            }
            return true;
        }
        return false;
    }

    private void updateHitPart(MouseEvent e)
    {
        if (thumbHeight <= 0)
        {
            hitPart = 0;
            return;
        }

        // value is the distance from the right edge; only the 15 rightmost pixels count as the
        // strip, and a null event clears the hit part.
        int value = (e != null) ? (getWidth() - e.getX()) : -1;
        int y = (e != null) ? e.getY() : -1;
        int part = 0;

        if ((value >= 0) && (y >= 0) && (value < 15))
        {
            int height = getHeight();
            if (y < height)
            {
                part = (y < 17) ? 1 : (y > height - 17) ? 2 : (y >= thumbTop && y < thumbTop + thumbHeight) ? 3 : 4;
            }
        }

        if (part != hitPart)
        {
            hitPart = part;
            repaint();
        }
    }

    /**
     * Keeps scrolling while the timer runs and stops it once nothing moves.
     */
    public void actionPerformed(ActionEvent e)
    {
        // A false return, at either end or after release, stops the timer and drops it, so the
        // next arrow press creates a new one.
        if (!scrollBy(0, 0))
        {
            scrollTimer.stop();
            scrollTimer = null;
        }
    }
}
