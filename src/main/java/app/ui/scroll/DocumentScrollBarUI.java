package app.ui.scroll;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.IntFunction;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * The look of the presentation panes' scroll bars (outline, notes, slide strip).
 * STAND-IN: the program's own painting of these bars is lost; this keeps Swing's (Metal) scroll bar
 * and adds what the panes' listeners use: the arrow buttons with press-and-hold scrolling
 * (ScrollTimerListener, ThumbMouseAdapter), the last mouse position on the track, the pane the bar
 * scrolls for (target), a view that snaps to an index when the button is let go (linkedView) and the
 * tip window beside the thumb while it is dragged (TooltipWindow, with the lines thumbTip gives).
 */
public class DocumentScrollBarUI extends MetalScrollBarUI {

    /** Font of the tip window shown while the thumb is dragged. */
    static final Font tipFont = new Font("Dialog", Font.PLAIN, 12);

    /** A scroll bar that shows whether one of its arrow buttons is held down. */
    public static class Bar extends JScrollBar {
        private boolean arrowPressed;

        public Bar(int orientation) {
            super(orientation);
        }

        public boolean isArrowPressed() {
            return arrowPressed;
        }

        public void setArrowPressed(boolean pressed) {
            arrowPressed = pressed;
            repaint();
        }
    }

    /** A view whose items the bar scrolls through (the slide strip). */
    public interface LinkedView {
        int indexAt(int value);

        void scrollToIndex(int index);
    }

    /** The last mouse position on the track; a dragged thumb shows the tip until it is let go. */
    class TrackPosition extends MouseAdapter {
        int currentMouseX;
        int currentMouseY;

        public void mousePressed(MouseEvent e) {
            currentMouseX = e.getX();
            currentMouseY = e.getY();
        }

        public void mouseDragged(MouseEvent e) {
            currentMouseX = e.getX();
            currentMouseY = e.getY();
            if (isDragging && thumbTip != null) {
                if (tip == null) {
                    tip = new TooltipWindow(DocumentScrollBarUI.this);
                }
                String[] texts = thumbTip.apply(scrollbar.getValue());
                tip.setTexts(texts[0], texts[1]);
                Point at = scrollbar.getLocationOnScreen();
                tip.setPosition(at.x, at.y + getThumbBounds().y);
                tip.setVisible(true);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (tip != null) {
                // disposed, not hidden: a hidden window keeps its native window and, through its owner, the strip
                tip.dispose();
                tip = null;
            }
        }
    }

    Bar scrollbar;
    JButton incrButton;
    JButton decrButton;
    ChangeListener modelListener;
    ScrollTimerListener scrollListener;
    Timer scrollTimer;
    TrackPosition trackListener;
    ScrollPropertyListener propertyListener;
    DragTarget target;
    LinkedView linkedView;
    /** The title and detail line of the tip for a value of the bar (null: no tip). */
    IntFunction<String[]> thumbTip;
    TooltipWindow tip;

    public DocumentScrollBarUI(DragTarget target) {
        this.target = target;
    }

    public void installUI(JComponent c) {
        if (c instanceof Bar) {
            scrollbar = (Bar) c;
        }
        super.installUI(c);
        modelListener = new LayoutChangeListener(this);
        ((JScrollBar) c).getModel().addChangeListener(modelListener);
        propertyListener = new ScrollPropertyListener(this);
        c.addPropertyChangeListener(propertyListener);
        scrollListener = new ScrollTimerListener(this);
        scrollTimer = new Timer(60, scrollListener);
        scrollTimer.setInitialDelay(300);
        trackListener = new TrackPosition();
        c.addMouseListener(trackListener);
        c.addMouseMotionListener(trackListener);
    }

    public void uninstallUI(JComponent c) {
        scrollTimer.stop();
        ((JScrollBar) c).getModel().removeChangeListener(modelListener);
        c.removePropertyChangeListener(propertyListener);
        c.removeMouseListener(trackListener);
        c.removeMouseMotionListener(trackListener);
        super.uninstallUI(c);
    }

    /** The bar's arrow buttons are ScrollArrowButtons (ScrollPropertyListener turns their arrows with the bar). */
    protected JButton createIncreaseButton(int orientation) {
        incrButton = new app.ui.ScrollArrowButton();
        ((app.ui.ScrollArrowButton) incrButton).setDirection(orientation);
        incrButton.addMouseListener(new ThumbMouseAdapter(this));
        return incrButton;
    }

    protected JButton createDecreaseButton(int orientation) {
        decrButton = new app.ui.ScrollArrowButton();
        ((app.ui.ScrollArrowButton) decrButton).setDirection(orientation);
        decrButton.addMouseListener(new ThumbMouseAdapter(this));
        return decrButton;
    }

    public void setLinkedView(LinkedView view) {
        linkedView = view;
    }

    public void setThumbTip(IntFunction<String[]> thumbTip) {
        this.thumbTip = thumbTip;
    }

    protected Rectangle getThumbBounds() {
        return super.getThumbBounds();
    }

    protected void scrollByBlock(int direction) {
        super.scrollByBlock(direction);
    }

    protected void scrollByUnit(int direction) {
        super.scrollByUnit(direction);
    }
}
