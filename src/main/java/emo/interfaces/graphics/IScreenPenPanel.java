/*
 * Declares a screen pen drawing surface. setScreenPenType sets a pen type with interval and width,
 * and may throw ScreenPenTypeException. Other members paint at points, clear the surface, and
 * expose the stroke, paint, component, brush pen and push pen.
 */
package emo.interfaces.graphics;

import app.sheet.util.common.errors.ScreenPenTypeException;
import app.shape.arc.labels.ScreenPenType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JComponent;

public interface IScreenPenPanel {
    /**
     * 设置屏幕笔样式
     */
    void setScreenPenType(ScreenPenType penType, int interval, double width) throws ScreenPenTypeException;

    void setPoint(Point p);

    void paintScreenPen(ScreenPenType labels, Point p, double x, double y, Point2D poin);

    void clear();

    /**
     * Same as the first setter, but also sets the paint and alpha.
     */
    void setScreenPenType(ScreenPenType type, int interval, double width, Paint paint, float alpha) throws ScreenPenTypeException;

    BasicStroke getScreenPenStroke();

    JComponent getComponent();

    Paint getScreenPenColor();

    IBrushPen getBrushPen();

    IPushPen getPushPen();

    /**
     * Changed colour and changed line width each keep a value and a boolean flag, both set through
     * overloaded setters.
     */
    Color getChangedColor();

    boolean isChangedColor();

    int getChangedineWidth();

    void setChangedColor(Color c);

    void setChangedColor(boolean b);

    boolean isChangedLineWidth();

    void setChangedineWidth(int width);

    void setChangedLineWidth(boolean b);
}
