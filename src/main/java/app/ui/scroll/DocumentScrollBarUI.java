package app.ui.scroll;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The look of the presentation panes' scroll bars (outline, notes, slide strip).
 * STAND-IN: the program's own painting of these bars is lost; this keeps Swing's basic scroll bar
 * and adds what the panes' listeners use: the arrow buttons with press-and-hold scrolling
 * (ScrollTimerListener, ThumbMouseAdapter), the last mouse position on the track, the pane the bar
 * scrolls for (target) and a view that snaps to an index when the button is let go (linkedView).
 */
public class DocumentScrollBarUI extends BasicScrollBarUI {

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

    /** The last mouse position on the track. */
    static class TrackPosition extends MouseAdapter {
        int currentMouseX;
        int currentMouseY;

        public void mousePressed(MouseEvent e) {
            currentMouseX = e.getX();
            currentMouseY = e.getY();
        }

        public void mouseDragged(MouseEvent e) {
            currentMouseX = e.getX();
            currentMouseY = e.getY();
        }
    }

    Bar scrollbar;
    JButton incrButton;
    JButton decrButton;
    ChangeListener modelListener;
    ScrollTimerListener scrollListener;
    Timer scrollTimer;
    TrackPosition trackListener;
    DragTarget target;
    LinkedView linkedView;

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
        c.addPropertyChangeListener(new ScrollPropertyListener(this));
        scrollListener = new ScrollTimerListener(this);
        scrollTimer = new Timer(60, scrollListener);
        scrollTimer.setInitialDelay(300);
        trackListener = new TrackPosition();
        c.addMouseListener(trackListener);
        c.addMouseMotionListener(trackListener);
    }

    protected JButton createIncreaseButton(int orientation) {
        incrButton = super.createIncreaseButton(orientation);
        incrButton.addMouseListener(new ThumbMouseAdapter(this));
        return incrButton;
    }

    protected JButton createDecreaseButton(int orientation) {
        decrButton = super.createDecreaseButton(orientation);
        decrButton.addMouseListener(new ThumbMouseAdapter(this));
        return decrButton;
    }

    public void setLinkedView(LinkedView view) {
        linkedView = view;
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
