/*
 * Draws a half-dial for picking a text angle between -90 and +90 degrees. The dial is a sample
 * text outline with a short tick line, rotated about a pivot near the left edge, beside an arc of
 * thirteen marks spaced 15 degrees apart. The angle is set in two ways. setDegree sets it and may
 * hide the pointer, depending on the text passed earlier through setText. Left-button presses and
 * drags turn the mouse position into an angle and fire a "degree" property change. Every path
 * writes the shared angleRad, rotationRad, selectedIndex and pointerVisible, and paintComponent
 * draws only from that state.
 */
package app.chart.axis;

import app.sheet.util.ColorUtil;
import app.ui.BasePanel;
import app.ui.ThemeManager;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.SwingUtilities;

/**
 * Mouse input is handled by overriding the process methods rather than by adding listeners, which
 * is why the constructor enables mouse and mouse-motion events.
 */
public class AngleDial extends BasePanel {

    /**
     * 刻度多边形坐标
     */
    private int[] polyX, polyY;

    /**
     * 旋转转换
     */
    private AffineTransform transform;

    /**
     * 角度
     */
    private double angleRad;

    /**
     * 旋转角度
     */
    private double rotationRad;

    /**
     * 文本字体
     */
    private Font textFont = ThemeManager.defaultFont;

    /**
     * 渲染
     */
    private FontRenderContext renderContext;

    /**
     * 文本
     */
    private TextLayout textLayout;

    /**
     * 文本轮廓
     */
    private GeneralPath textOutline;

    /**
     * 指针线
     */
    private Line2D tickLine;

    /**
     * 角度文本
     */
    private String text;

    /**
     * 是否显示指针
     */
    private boolean pointerVisible = true;

    /**
     * 刻度角度
     */
    private int[] tickAngles = new int[] { 90, 75, 60, 45, 30, 15, 0, -15, -30,
            -45, -60, -75, -90 };

    // 指针的小红点所在的刻度索引，没有则为 -1
    private int selectedIndex = 6;

    /**
     * Sentinel for "no red tick": 10 lies outside the arc positions -6..6 that paintComponent
     * walks, so it can never match a mark.
     */
    private static final int NO_SELECTION = 10;

    /**
     * Horizontal position of the rotation pivot; the text is laid out from x = 3, so rotation
     * swings it about a point just inside its left end.
     */
    private int initialX = 8;

    /**
     * Pivot of the pointer rotation and reference point for mouse angles; centerY is half the
     * panel height, 57 for the default 115.
     */
    private int centerX, centerY;

    public AngleDial() {
        this(65, 115);
    }

    public AngleDial(int everyWidth, int height) {
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK
                | AWTEvent.MOUSE_EVENT_MASK);
        setOpaque(true);
        setSize(everyWidth, height);

        centerX = initialX;
        centerY = getSize().height / 2;
        // This translation only places the text outline at x = 3 with its baseline 3 px below the
        // pivot; paintComponent later overwrites the same transform with a rotation.
        transform = AffineTransform.getTranslateInstance(3, centerY + 3);
        renderContext = new FontRenderContext(transform, /*
                                                         * is anti-aliased
                                                         */false, false);
        textLayout = new TextLayout("\u6587\u672c", // 文本
                textFont, renderContext);
        textOutline = (GeneralPath) textLayout.getOutline(transform);
        // The tick line starts 6 px past the text's right edge and runs 20 px along the pivot's
        // horizontal, so once rotated it continues the direction of the text.
        tickLine = new Line2D.Double(textOutline.getBounds().width + 6,
                centerY, textOutline.getBounds().width + 26, centerY);
    }

    /**
     * Rounds the radians to whole degrees and looks them up among the tick angles, which run 90 -
     * 15k for index k. Any angle off a 15-degree step, e.g. 37, gives -1 so no tick turns red,
     * while 45 gives index 3.
     */
    private int angleToIndex(double rad) {
        int degree = ColorUtil.round(
                (rad * 180) / Math.PI).intValue();
        return indexOfAngle(degree);
    }

    private int indexOfAngle(int degree) {
        int index = -1;
        for (int i = 0; i < tickAngles.length; i++) {
            if (degree == tickAngles[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Converts a mouse point to an angle from the pivot; screen y grows downward, so the numerator
     * is centerY - y. With the pivot at (8, 57), a click at (58, 7) gives atan(50 / 50), i.e. 45
     * degrees, and results stay within -90..90 degrees.
     */
    private double angleFromPoint(int x, int y) {
        double rad = 0.0D;
        if (x > centerX)
        // this check protects against / by zero div
        {
            rad = Math.atan((double) (centerY - y) / (double) (x - centerX));
        } else
        // the slope is nearly vertical (looks like infinity) so return
        // PI/2 with the sign of y
        {
            // Points at or left of the pivot snap to straight up or down; a point exactly level
            // with the pivot counts as down (-90).
            rad = (y < centerY ? Math.PI / 2D : -Math.PI / 2D);
        }
        return rad;
    }

    /**
     * Enables/disables the text indicator so hides/reveals the angle
     * indicator.
     * 
     * @param flag
     *            specifies whether the text indicator should be visible
     */
    void setPointerVisible(boolean flag) {
        pointerVisible = flag;
        repaint();
    }

    /**
     * Sets the current angle in degrees.
     * 
     * @param i
     *            the new angle (degrees: -+90)
     */
    void setDegree(int i) {
        // Out-of-range values are ignored entirely, leaving the previous angle and pointer state
        // untouched.
        if ((i < -90) || (i > 90))
            return;

        angleRad = (i * Math.PI) / 180;
        rotationRad = -angleRad;
        // Gives -1 for degrees not in tickAngles, which suppresses the red marker.
        selectedIndex = indexOfAngle(i);
        pointerVisible = true;

        // At zero the pointer is hidden when the last text passed to setText is empty or not an
        // integer, so setText has to be called first for this check to see the current text. A
        // null text makes parseInt throw, but the null test below keeps the pointer visible.
        if (i == 0) {
            // 文本为空或不是数字时不显示指针
            boolean isNum = true;
            try {
                Integer.parseInt(text);
            } catch (Exception e) {
                isNum = false;
            }

            if (text != null && (text.length() == 0 || isNum == false)) {
                selectedIndex = -1;
                pointerVisible = false;
            }
        }

        repaint();
    }

    /**
     * Sets the text checked when the angle is set to zero.
     * 
     * @param text
     *            the text
     */
    void setText(String text) {
        this.text = text;
    }

    public void paintComponent(Graphics g1) {
        super.paintComponent(g1);
        Graphics2D g = (Graphics2D) g1;

        // Antialiasing is on only for the rotated text and line, and is switched back off so the
        // tick marks below keep hard pixel edges.
        if (pointerVisible) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // Rotates about the pivot by rotationRad; the outline was built already translated, so
            // only the rotation is applied here.
            transform.setToRotation(rotationRad, centerX, centerY);
            GeneralPath outline = (GeneralPath) textOutline
                    .createTransformedShape(transform);
            g.setColor(ThemeManager.textForegroundColor);
            g.fill(outline);
            g.draw(transform.createTransformedShape(tickLine));

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // Maps the tick index to the loop's arc position: index k sits at 90 - 15k degrees, which
        // is position 6 - k, e.g. index 2 (60 degrees) becomes 4.
        int spec = (selectedIndex == -1 ? NO_SELECTION : 6 - selectedIndex);
        for (int i = 6; i > -7; i--) {
            // Marks lie on a radius-51 arc centred at the fixed pixel point (6, 57), with position
            // i at i times 15 degrees: i = 6 is the top, 0 the middle and -6 the bottom.
            int x = 6 + (int) Math.round(51 * Math.cos((i * Math.PI) / 12));
            int y = 57 - (int) Math.round(51 * Math.sin((i * Math.PI) / 12));
            // Every third mark (90, 45, 0, -45, -90 degrees) is a 3-pixel diamond outlined in the
            // text colour; the rest are 1-pixel dots.
            if ((i % 3) == 0) {
                polyX = new int[] { x - 3, x, x + 3, x };
                polyY = new int[] { y, y - 3, y, y + 3 };
                if (spec != NO_SELECTION && spec == i) {
                    g.setColor(Color.red);
                } else if (isEnabled()) {
                    g.setColor(Color.black);
                } else {
                    g.setColor(Color.lightGray);
                }
                g.fillPolygon(polyX, polyY, 4);
                g.setColor(ThemeManager.textForegroundColor);
                g.drawPolygon(polyX, polyY, 4);
            } else {
                // Disabled dials draw every dot light gray, so a red dot appears only while
                // enabled, whereas a selected diamond stays red either way.
                if (isEnabled()) {
                    if (spec != NO_SELECTION && spec == i) {
                        g.setColor(Color.red);
                    } else {
                        g.setColor(Color.black);
                    }
                    g.fillRect(x - 1, y - 1, 1, 1);
                    g.drawRect(x - 1, y - 1, 1, 1);
                } else {
                    g.setColor(Color.lightGray);
                    g.fillRect(x - 1, y - 1, 1, 1);
                    g.drawRect(x - 1, y - 1, 1, 1);
                }
            }
        }
    }

    /**
     * Only left-button drags change the angle, and only while the dial is enabled.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);

        if (e.getID() != MouseEvent.MOUSE_DRAGGED) {
            return;
        }

        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (isEnabled()) {
            // The old degree is read before angleRad is replaced so the property change carries
            // both values; equal values produce no notification under the standard property-change
            // rules.
            int oldDegree = ColorUtil.round(
                    (angleRad * 180) / Math.PI).intValue();
            angleRad = angleFromPoint(e.getX(), e.getY());
            int newDegree = ColorUtil.round(
                    (angleRad * 180) / Math.PI).intValue();
            rotationRad = -angleRad; // Annoying, but the rotation angle is
            // negativly versus the
            // *visual* representation
            selectedIndex = angleToIndex(angleRad);
            pointerVisible = true; // Reenable the Angle-Indicator
            firePropertyChange("degree", ColorUtil.valueOf (oldDegree),
                    ColorUtil.valueOf (newDegree));
            repaint();
        }
    }

    /**
     * A left press jumps straight to the clicked angle with the same steps as a drag, so a click
     * without movement also fires the property change.
     */
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        if (e.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }

        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        if (isEnabled()) {
            int oldDegree = ColorUtil.round(
                    (angleRad * 180) / Math.PI).intValue();
            angleRad = angleFromPoint(e.getX(), e.getY());
            int newDegree = ColorUtil.round(
                    (angleRad * 180) / Math.PI).intValue();
            rotationRad = -angleRad; // Annoying, but the rotation angle is
            // negativly versus the
            // *visual* representation
            selectedIndex = angleToIndex(angleRad);
            pointerVisible = true; // Reenable the Angle-Indicator
            firePropertyChange("degree", ColorUtil.valueOf (oldDegree),
                    ColorUtil.valueOf (newDegree));
            repaint();
        }
    }

}
