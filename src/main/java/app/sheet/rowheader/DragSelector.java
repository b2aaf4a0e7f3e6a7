/*
 * Handles a rectangular control that paintSelection splits at the anchor point into a top-left
 * part and a lower-right part. The lower-right part is highlighted while the selector is active
 * and enabled. handleMouse ignores points in the top-right and bottom-left strips. A press there
 * can clear object selection, call selectAll and, after a primary press, show an ActionDispatcher
 * popup; the following release ends a selection the press started.
 */
package app.sheet.rowheader;

import emo.ss1.Sheet;
import app.editor2.EditTaskController;
import app.editor2.SheetView;
import app.editor2.SheetLayout;
import app.door.check.LayoutUtils;
import app.paste.ClipPasteHelper;
import app.sheet.util.EmbedHelper;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.ActionDispatcher;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

public class DragSelector {
    private AppSystem appSystem;
    /**
     * Set by a press that gets past the selection lock; the next release calls endSelection and
     * clears it.
     */
    private boolean dragged;
    private boolean active;
    private boolean enabled;
    private SheetView view;
    /**
     * The split point in unscaled pixels: x splits horizontally and y vertically. Below zoom 1.0
     * it is scaled and rounded before use.
     */
    private Point anchor;
    /**
     * width and height are compared directly with pointer coordinates, so with x and y at 0 they
     * act as the right and bottom edges.
     */
    private Rectangle bounds;

    public DragSelector(SheetView sheetView) {
        this.bounds = new Rectangle(0, 0, 0, 0);
        this.anchor = new Point(0, 0);
        this.active = false;
        this.enabled = true;
        this.view = sheetView;
        this.appSystem = this.view.getAppSystem();
    }

    /**
     * Unlike updateActive, it does not repaint.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns false while either view flag 256 or 512 is set; the strict comparisons also exclude
     * the border pixels.
     */
    public boolean contains(int mouseX, int mouseY) {
        if ((this.view.getFlags() & 256) == 0 && (this.view.getFlags() & 512) == 0 && mouseX > this.bounds.x && mouseY > this.bounds.y && mouseX < this.bounds.width && mouseY < this.bounds.height) {
            return true;
        }
        return false;
    }

    public String getTag() {
        return ".S03";
    }

    private boolean isOutsideAnchor(int x, int y) {
        int anchorArea = this.anchor.y;
        int freezeRows = this.anchor.x;
        if (this.view != null) {
            float viewScale = this.view.getZoomScale();
            if (viewScale < 1.0f) {
                anchorArea = (int) ((this.anchor.y * viewScale) + 0.5d);
                freezeRows = (int) ((this.anchor.x * viewScale) + 0.5d);
            }
        }
        // Returns false inside the top-right strip (right of the anchor x, above its y) or the
        // bottom-left strip. With anchor (40, 20) at zoom 0.5 the split is (20, 10), so (30, 5)
        // falls in the top-right strip.
        return (x <= freezeRows || x >= this.bounds.width || y <= 0 || y >= anchorArea) && (x <= 0 || x >= freezeRows || y <= anchorArea || y >= this.bounds.height);
    }

    public void setBounds(int x, int y, int w, int h) {
        this.bounds.x = x;
        this.bounds.y = y;
        this.bounds.width = w;
        this.bounds.height = h;
    }

    public Rectangle getBounds() {
        return this.bounds;
    }

    public boolean handleMouse(MouseEvent e, int mouseX, int mouseY) {
        // While command 360 is checked, every event is consumed with no action.
        if (this.view.getAppSystem().getCommandState().isChecked(360)) {
            return true;
        }
        int mouseId = e.getID();
        // Points in the two strips are left unhandled; a move there sets a null cursor.
        if (!isOutsideAnchor(mouseX, mouseY)) {
            if (mouseId == 503) {
                applyCursor(null);
            }
            return false;
        }
        switch (mouseId) {
            case 501:
                handleClick(e);
                break;
            case 502:
                // In any non-zero EmbedHelper mode a release first pastes the internal clip.
                if (EmbedHelper.getMode() != 0) {
                    ClipPasteHelper.pasteInternalClip(this.view.getWorkbook());
                }
                if (this.dragged) {
                    this.view.getSelectionController().endSelection();
                    this.dragged = false;
                    break;
                }
                break;
            case 503:
                if (EmbedHelper.getMode() != 0) {
                    applyCursor(SheetLayout.formatBrushCursor);
                    break;
                } else {
                    applyCursor(SheetLayout.defaultCursor);
                    break;
                }
        }
        return true;
    }

    private void applyCursor(Cursor cursor) {
        this.view.setCursor(cursor);
    }

    private void handleClick(MouseEvent e) {
        // Bit 2 is InputEvent.CTRL_MASK: shift alone gives toggle and ctrl alone gives extend.
        boolean toggle = e.isShiftDown() && (e.getModifiers() & 2) == 0;
        boolean extend = !e.isShiftDown() && (e.getModifiers() & 2) != 0;
        // While a cell is being edited, only a non-primary press selects all; nothing else
        // happens.
        if (this.view.getEditState().isEditing()) {
            if (!ComponentUtil2.isPrimaryPress(e)) {
                this.view.selectAll(extend, toggle);
                return;
            }
            return;
        }
        boolean selected = this.view.getObjectMediator().getSelectedObjects() != null && this.view.getObjectMediator().getSelectedObjects().length > 0;
        if (selected) {
            this.view.getObjectMediator().deSelectAll(true);
            if (this.view.getAppSystem().getAutoShapeManager().selectedState == 2) {
                this.view.getAppSystem().getAutoShapeManager().selectedState = 0;
            }
            this.view.getAppSystem().refreshSelection();
        }
        // Cell focus is requested only when no drawing object was selected before the press.
        this.view.setCellFocus(!selected);
        if (!this.active || !ComponentUtil2.isPrimaryPress(e)) {
            this.view.selectAll(extend, toggle);
        }
        if (this.view.getEditState().isSelectionLocked()) {
            return;
        }
        this.appSystem.getActionRouter().resetPending();
        // Marked even when no popup follows, so the release will end the selection.
        this.dragged = true;
        if (ComponentUtil2.isPrimaryPress(e)) {
            // Web import is enabled only around creating the popup and is switched off on both
            // exit paths.
            EditTaskController.setWebImportEnabled(true);
            boolean hasData = LayoutUtils.hasValueAt(this.view.getActiveSheet(), this.view.getActiveRow(), this.view.getActiveColumn());
            if ((this.view.getWorkbook().getOptionFlags() & 32) == 0) {
                EditTaskController.setWebImportEnabled(false);
                return;
            }
            // isSheetFull runs before the popup is shown at the press point on the source
            // component.
            new ActionDispatcher(this.view.getAppSystem(), false, this.view.getActiveSheet().isPreviewMode() ? 128 : 0, hasData, false, isSheetFull()).show(0, (Component) e.getSource(), e.getX(), e.getY());
            EditTaskController.setWebImportEnabled(false);
        }
    }

    // Random probes first so that a sheet with empty cells is rejected quickly, then a full scan.
    private boolean isSheetFull() {
        Sheet sheet = this.view.getActiveSheet();
        for (int i = 16384; i > 0; i--) {
            if (sheet.getCell((int) (Math.random() * 1048576.0d), i) == null) {
                return false;
            }
        }
        // The full scan returns false at the first null cell and true only if no cell in the index
        // ranges is null.
        for (int i2 = 1048576; i2 > 0; i2--) {
            for (int i3 = 16384; i3 > 0; i3--) {
                if (sheet.getCell(i2, i3) == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Paints the bounds at once instead of queueing a repaint.
     */
    public void repaintBounds() {
        this.view.paintImmediately(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
    }

    public void paintSelection(Graphics graphics) {
        int yBreak = this.anchor.y;
        int xBreak = this.anchor.x;
        if (this.view != null) {
            float scale = this.view.getZoomScale();
            if (scale < 1.0f) {
                yBreak = (int) ((this.anchor.y * scale) + 0.5d);
                xBreak = (int) ((this.anchor.x * scale) + 0.5d);
            }
        }
        // In right-to-left views the drawing is mirrored by the view's transform, and the original
        // transform is restored at the end.
        boolean hasTransform = this.view.isRightToLeft();
        Graphics2D g2d = (Graphics2D) graphics;
        AffineTransform transform = g2d.getTransform();
        if (hasTransform) {
            g2d.transform(this.view.getRtlTransform());
        }
        graphics.setColor(ThemeManager.controlColor);
        graphics.fillRect(this.bounds.x, this.bounds.y, xBreak, yBreak);
        boolean highlight = shouldHighlight();
        if (highlight) {
            graphics.setColor(ThemeManager.deepBlueColor);
        }
        // The lower-right part keeps the control colour unless it is highlighted.
        graphics.fillRect(xBreak, yBreak, this.bounds.width - xBreak, this.bounds.height - yBreak);
        graphics.setColor(Color.GRAY);
        graphics.drawRect(this.bounds.x, this.bounds.y, this.bounds.width - 1, this.bounds.height - 1);
        // Gray divider lines run across the whole control at the split point.
        graphics.drawLine(xBreak, 0, xBreak, this.bounds.height - 1);
        graphics.drawLine(0, yBreak, this.bounds.width - 1, yBreak);
        if (highlight) {
            graphics.setColor(Color.WHITE);
            graphics.drawRect(xBreak, yBreak, (this.bounds.width - 1) - xBreak, (this.bounds.height - 1) - yBreak);
        }
        if (hasTransform) {
            g2d.setTransform(transform);
        }
    }

    /**
     * Repaints at once, and only when the state actually changes.
     */
    public void updateActive(boolean nowActive) {
        if (this.active != nowActive) {
            this.active = nowActive;
            this.view.paintImmediately(this.bounds);
        }
    }

    /**
     * Only stores the value; the new state shows at the next paint through shouldHighlight.
     */
    public void setEnabled(boolean enabled2) {
        if (this.enabled != enabled2) {
            this.enabled = enabled2;
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Point getAnchor() {
        return this.anchor;
    }

    public void setAnchorX(int x) {
        if (x == this.anchor.x) {
            return;
        }
        this.anchor.x = x;
    }

    public void setAnchorY(int y) {
        if (y == this.anchor.y) {
            return;
        }
        this.anchor.y = y;
    }

    public void setAnchor(int x, int y) {
        if (x == this.anchor.x && y == this.anchor.y) {
            return;
        }
        this.anchor.x = x;
        this.anchor.y = y;
    }

    /**
     * Clears the anchor, view and bounds; methods that read them fail if called afterwards.
     */
    public void release() {
        this.anchor = null;
        this.view = null;
        this.bounds = null;
    }

    private boolean shouldHighlight() {
        // No highlight while the view is referencing a sheet other than the one being edited.
        if (this.view.isReferencing() && this.view.getActiveSheet() != this.view.getEditState().getEditSheet()) {
            return false;
        }
        if (!this.enabled || !this.active) {
            return false;
        }
        return true;
    }
}
