/*
 * A null-layout panel that places two parts on either side of a divider bar: side by side when
 * orientation is 1, stacked otherwise. The setters change a part, the divider's size or its
 * position, then revalidate so that Swing calls doLayout. doLayout reads those fields and sets the
 * bounds of both parts and of the bar. The bar is the SplitPaneView added in the constructor.
 */
package app.office.panes.split;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A pane cut in two parts by a divider bar: orientation 1 puts the upper (first) part left and
 * the lower part right, orientation 0 puts the upper part on top. splitPosition is where the
 * divider starts (pixels from the left or top); the bar is dividerSize wide.
 */
public class SplitPaneBase extends JPanel {

    protected int orientation;
    protected boolean continuousLayout;
    protected int splitPosition;
    protected int dividerSize = 4;
    protected Component upperComponent;
    protected Component lowerComponent;
    private final SplitPaneView view;

    public SplitPaneBase(int orientation, boolean continuousLayout, Component upper, Component lower) {
        // A null layout manager: the bounds of the parts and the bar come only from doLayout.
        super(null);
        this.orientation = orientation;
        this.continuousLayout = continuousLayout;
        this.view = new SplitPaneView(orientation);
        add(view);
        setUpperComponent(upper);
        setLowerComponent(lower);
    }

    /** The divider bar. */
    public JComponent getView() {
        return view;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isContinuousLayout() {
        return continuousLayout;
    }

    public void setUpperComponent(Component c) {
        // The old part is removed first, so the panel never holds two upper parts; passing null
        // just empties that side.
        if (upperComponent != null) {
            remove(upperComponent);
        }
        upperComponent = c;
        if (c != null) {
            add(c);
        }
        revalidate();
    }

    public Component getUpperComponent() {
        return upperComponent;
    }

    public void setLowerComponent(Component c) {
        if (lowerComponent != null) {
            remove(lowerComponent);
        }
        lowerComponent = c;
        if (c != null) {
            add(c);
        }
        revalidate();
    }

    public Component getLowerComponent() {
        return lowerComponent;
    }

    public void setDividerSize(int size) {
        dividerSize = size;
        revalidate();
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public void setDividerPosition(int position) {
        splitPosition = position;
        revalidate();
        repaint();
    }

    public int getDividerPosition() {
        return splitPosition;
    }

    public void doLayout() {
        int w = getWidth();
        int h = getHeight();
        // A negative position counts as 0, and a position past the panel's edge is cut to it. For
        // example, with orientation 1, a width of 300 and splitPosition 500, pos becomes 300: the
        // bar starts at the right edge and the lower part's width is max(0, 300 - 300 - 4) = 0.
        int pos = Math.max(0, splitPosition);
        if (orientation == 1) {
            pos = Math.min(pos, w);
            if (upperComponent != null) {
                upperComponent.setBounds(0, 0, pos, h);
            }
            view.setBounds(pos, 0, dividerSize, h);
            if (lowerComponent != null) {
                // The lower part starts just after the bar: with width 300, pos 100 and a 4-pixel
                // bar, it gets x 104 and width 196.
                lowerComponent.setBounds(pos + dividerSize, 0, Math.max(0, w - pos - dividerSize), h);
            }
        } else {
            pos = Math.min(pos, h);
            if (upperComponent != null) {
                upperComponent.setBounds(0, 0, w, pos);
            }
            view.setBounds(0, pos, w, dividerSize);
            if (lowerComponent != null) {
                lowerComponent.setBounds(0, pos + dividerSize, w, Math.max(0, h - pos - dividerSize));
            }
        }
    }

    public Dimension getPreferredSize() {
        // Without a preferred size set by the caller, the panel asks for 200 by 200.
        return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(200, 200);
    }

    /** Lets the parts go. */
    public void dispose() {
        // This also removes the divider bar, so the panel is left empty.
        removeAll();
        upperComponent = null;
        lowerComponent = null;
    }
}
