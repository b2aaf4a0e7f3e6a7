/*
 * Paints Swing cell components and chart controls into cell rectangles of a caller's Graphics.
 * Both paint methods adopt the component as a child if needed, size it, translate and clip the
 * graphics to the cell, paint, and then undo the translation and restore the clip. The no-op
 * overrides for validation, invalidation, repaint, paint and property-change events keep these
 * adoptions and resizes from triggering work on the pane itself.
 */
package app.render.cell;

import app.sheet.util.CellAttributeUtil;

import emo.chart.control.ChartControl;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;

public class CellRendererPane2  extends CellRendererPane implements Accessible{
    private static final long serialVersionUID = 1L;
    /**
     * Bounds and identity of the last chart painted. The whole pane holds one set, which
     * paintChartCell compares on every call. The chart reference is transient, so it is left out
     * of serialization.
     */
    private int cachedX, cachedY, cachedWidth, cachedHeight;
    private transient ChartControl cachedChart;

	@Override
	public boolean isOpaque() {
		return true;
	}

	@Override
	public void validate() {
	}
	@Override
	protected void validateTree() {
	}

	@Override
	public void invalidate() {
	}
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
	}
	@Override
	protected void firePropertyChange(String propertyName, Object oldValue,
									  Object newValue) {
	}
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue,
								   boolean newValue) {
	}
	@Override
	protected void firePropertyChange(String propertyName, int oldValue,
									  int newValue) {
	}
	@Override
	public void paint(Graphics g) {
	}
	@Override
	public void update(Graphics g) {
	}
	/**
	 * 重写，在本地绘制时，不重复增加
	 */
	protected void addImpl(Component c, Object constraints, int index) {
        // A component that is already a child returns here before super.addImpl. Adding it again
        // would take it out of this pane and put it back on every cell paint.
        if(c.getParent()==this){
            return;
        }
        super.addImpl(c, constraints, index);
	}
	public void paintCellComponent(Graphics g, Component cellRendererComponent,
								   int x, int y, int w, int h, boolean shouldValidate) {
		g:{
            if (cellRendererComponent == null || !cellRendererComponent.isVisible()){
                break g;
            }
            // The renderer's bounds and the clip are saved first, because painting changes both,
            // and both are put back at the end. The cast below requires a JComponent.
            Rectangle oldBounds=cellRendererComponent.getBounds();
            Shape shape=   g.getClip();;

            ((JComponent)cellRendererComponent).setDoubleBuffered(false);
            if (cellRendererComponent.getParent() != this) {
                this.add( cellRendererComponent);
            }

            cellRendererComponent.setSize(w, h);
            if (shouldValidate) {
                cellRendererComponent.validate();
            }
            // Translating first makes the clip and the component's own painting relative to the
            // cell's top-left corner. The translation is reversed right after painting.
            g.translate(x, y);
            g.clipRect(0, 0, w, h);
            cellRendererComponent.paint(g);
            g.translate(-x, -y);
            g.setClip(shape);
            cellRendererComponent.setBounds(oldBounds);
        }
	}

    public void paintChartCell( Graphics g , ChartControl chart, int x, int y, int w, int h,boolean shouldValidate){
    	if(chart==null){
			return;
		}
		chart.setDoubleBuffered(false);
		Shape shape= g.getClip();
		if (chart.getParent() != this) {
			this.add( chart);
		}
		// The pane holds one set of cached bounds, not one per chart. The chart model is reapplied
		// and refreshed when validation is forced or when a paint uses a different chart or
		// rectangle from the previous one.
		if(shouldValidate || cachedChart != chart || (cachedX != x || cachedY != y
				|| cachedWidth != w || cachedHeight != h)){
			CellAttributeUtil.applyTo(chart.dataModel, chart.viewState, true);
			chart.refresh();
			chart.setBounds(x, y, w, h);
			cachedChart = chart;
			cachedX = x;
			cachedY = y;
			cachedWidth = w;
			cachedHeight  = h;
		}
		// On a forced call, validation runs after the bounds update, even when the cached bounds
		// already matched.
		if(shouldValidate){
			chart.validate();
		}
		g.translate(x, y);
		g.clipRect(0, 0, w, h);
		chart.paintComponent(g);
		g.translate(-x, -y);
		g.setClip(shape);
   }

    /**
     * Discards this renderer's children before serializing.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        // Children are removed before default serialization, so the written pane carries none of
        // the renderers it adopted while painting.
        removeAll();
        s.defaultWriteObject();
    }

    ///////////////////
    // Accessibility support
    ///////////////////

    protected AccessibleContext accessibleContext = null;

    /**
     * Gets the AccessibleContext for this pane, creating it on first use.
     *
     * @return an AccessibleContext
     */

    public AccessibleContext getAccessibleContext() {
        // Created on the first request and returned unchanged after that.
        if (accessibleContext == null) {
            accessibleContext = new CellAccessibleContext(this);
        }
        return accessibleContext;
    }

}
