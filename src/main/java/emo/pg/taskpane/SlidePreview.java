/*
 * Draws a scaled preview of one slide inside a bordered component and keeps the grid it belongs to
 * repainted. It registers with the presentation as a slide listener at construction. Each slide
 * selection, insertion, deletion or object change then repaints the grid passed in rather than
 * this component. paint skips a grouped frame that is no longer a child of its parent, and
 * otherwise scales the shape to the component's current size.
 */
package emo.pg.taskpane;

import app.collab.DocumentModel;
import app.collab.event.AnimationOwner;
import app.present.collab.slide.SlideFrame;
import app.collab.shape.PreviewShape;
import app.event.SelectableItem;
import app.event.model.ObjectChangeEvent;
import app.sheet.util.ColorUtil;
import app.ui.grid.SelectionGrid;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public final class SlidePreview extends JComponent implements AnimationOwner {
    private DocumentModel presentation;
    private int width;
    private int height;
    public PreviewShape shape;
    private SelectionGrid layoutList;

    public SlidePreview(SelectionGrid grid, PreviewShape s, DocumentModel pres, int width, int height) {
        // No layout manager; children, if any, keep the bounds set on them.
        setLayout(null);
        // Calls the override below, which stores the size only; the component's bounds come from
        // its container.
        setSize(width, height);
        shape = s;
        presentation = pres;
        this.width = width;
        this.height = height;
        layoutList = grid;
        setBorder(BorderFactory.createLineBorder(ColorUtil.borderColor));
        // The preview stays registered with the presentation; the code never removes it.
        presentation.addSlideListener(this);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The current component size replaces the stored size before drawing, so the value from
        // setSize affects only code that reads the fields between paints.
        width = getWidth();
        height = getHeight();
        SelectableItem frame = shape.getSelectable();
        // A grouped frame is drawn only while it has a parent that still lists it as a child, so a
        // frame removed from its group paints nothing.
        if (frame.isGrouped()) {
            if (frame.getParent() == null)
                return;
            if (frame.getParent().indexOfChild((SlideFrame)frame) < 0)
                return;
        }
        // The scale factors are component size over slide size; a 120-pixel-wide preview of a
        // 960-unit-wide slide gives 0.125 horizontally.
        shape.drawPreview(g, 0, 0, width, height, 0f, -1, (float)width / (float)presentation.getSlideSize().width, (float)height / (float)presentation.getSlideSize().height, true, 1);
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onSlideSelected(ObjectChangeEvent evt) {
        if (layoutList != null) layoutList.repaint();
    }

    public void onSlideInserted(ObjectChangeEvent evt) {
        if (layoutList != null) layoutList.repaint();
    }

    public void onSlideDeleted(ObjectChangeEvent evt) {
        if (layoutList != null) layoutList.repaint();
    }

    public void objectChanged(ObjectChangeEvent e) {
        if (layoutList != null) {
            layoutList.repaint();
        }
    }
}
