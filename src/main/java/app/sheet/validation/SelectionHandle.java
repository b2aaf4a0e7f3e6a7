/*
 * Tracks a square handle for one drop-down tool and turns mouse presses on it into opening or
 * closing that tool. setHandle fixes the square, hitTest and paintHandle use it, and dispatchMouse
 * swaps the book's cursor while the pointer is over the handle. The dragging flag toggles: a press
 * while it is false starts the open path, and the next press ends it and either opens the tool
 * with a click context or closes it. Before opening, a cell edit in progress is committed or
 * stopped.
 */
package app.sheet.validation;

import app.sheet.cellvalue.ChartContent;
import app.editor.DocumentWindow;
import app.drawing.objects.ClickContext;
import app.editor2.SheetLayout;
import app.comment.CommentMediator;
import app.editor2.SheetView;
import app.dragdrop.BaseStyledPane;
import app.ui.WindowKeyHandler;
import app.ui.ComponentUtil2;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

class SelectionHandle {
    /**
     * Cursor in place before the first pushCursor; null means nothing is saved.
     */
    Cursor savedCursor;
    CellDropDown tool;
    int x;
    int y;
    /**
     * Side length of the square; paintHandle draws only when it exceeds 1.
     */
    int size;
    /**
     * True from startDrag until endDrag; the next press reads it to choose between ending and
     * starting.
     */
    boolean dragging;
    Rectangle bounds = new Rectangle();
    DocumentWindow host;
    /**
     * When false, paintHandle draws nothing, while hit testing still works.
     */
    private boolean showHandles;
    ISolidObject[] selectedObjects;

    protected SelectionHandle(DocumentWindow host, CellDropDown tool) {
        this(host, tool, true);
    }

    protected SelectionHandle(DocumentWindow host, CellDropDown tool, boolean showHandles) {
        this.host = host;
        this.tool = tool;
        this.showHandles = showHandles;
    }

    public void setHandle(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
        this.bounds.setBounds(x, y, size, size);
    }

    public boolean handleMouse(MouseEvent event, int mouseX, int mouseY) {
        return this.dispatchMouse(event, mouseX, mouseY, (ClickContext)null, (Vector)null);
    }

    /**
     * Only presses (MouseEvent.MOUSE_PRESSED) while the host is not busy act on the tool. Enter
     * and move events set the default cursor, and exit restores the saved one; exit is the only
     * case reported as not handled.
     */
    public boolean dispatchMouse(MouseEvent event, int mouseX, int mouseY, ClickContext context, Vector objects) {
        int id = event.getID();
        boolean handled = true;
        if (id != 501 || this.host.isBusy()) {
            if (id != 504 && id != 503) {
                if (id == 505) {
                    this.popCursor(this.tool.getBook());
                    handled = false;
                }
            } else {
                this.pushCursor(this.tool.getBook());
            }
        } else {
            if (this.dragging) {
                this.endDrag(false);
                if (context != null) {
                    this.tool.open(false, false, 0, 0, context, objects);
                } else {
                    this.tool.close(false, false);
                }
            } else if (event.getModifiers() == 16 && WindowKeyHandler.queryStateFor(this.tool.getBook(), 7) == 0) {
                this.startDrag(mouseX, mouseY, context, objects);
            }
        }

        return handled;
    }

    protected void startDrag(int mouseX, int mouseY, ClickContext context, Vector objects) {
        // dragging is set first, so it stays true when the book is null or when commitEdit returns
        // 1 below.
        this.dragging = true;
        SheetView book = this.tool.getBook();
        if (book == null) {
            return;
        }
        book.setPendingAction(null);
        if (book.isEditing()) {
            Component component = this.host.getCanvas();
            SheetView parent = (SheetView)component.getParent();
            if (!(component instanceof BaseStyledPane)) {
                parent.stopEditing();
            } else {
                // The value is read only from a CellEditorComponent editor; any other editor gives
                // null, which is still passed to commitEdit.
                Object value = book.getCellEditor() instanceof emo.text.input.CellEditorComponent ? ((emo.text.input.CellEditorComponent) book.getCellEditor()).getValue() : null;
                int result = DataValidator.commitEdit(book, value);
                // -1 puts focus back on the pane and abandons the drag; 1 cancels the edit and
                // returns without opening; any other result stops editing and inserts the value
                // into the tool.
                if (result == -1) {
                    BaseStyledPane pane = (BaseStyledPane)component;
                    pane.requestFocusInWindow();
                    this.dragging = false;
                    return;
                }

                if (result == 1) {
                    parent.cancelEdit();
                    return;
                }

                parent.stopEditing();
                this.tool.insertValue(value, null, null);
            }
        }

        // Input focus leaves the book and the editor is drawn at the tool's cell before the tool
        // opens at the press point.
        book.setInputFocus(false);
        if (this.tool.editor != null) {
            this.tool.editor.drawAt(this.tool.listener, this.tool.row, this.tool.col);
        }

        this.tool.open(true, false, mouseX, mouseY, context, objects);
    }

    /**
     * keepFocus false hands focus back to the book.
     */
    protected void endDrag(boolean keepFocus) {
        this.dragging = false;
        SheetView book = this.tool.getBook();
        if (book == null) {
            return;
        }

        if (!keepFocus) {
            book.requestFocus();
        }
    }

    void pushCursor(SheetView book) {
        // Saving only when empty keeps the first cursor across repeated enter and move events.
        if (this.savedCursor == null) {
            this.savedCursor = book.getCursor();
        }

        book.setCursor(Cursor.getPredefinedCursor(0));
    }

    /**
     * Restores whatever pushCursor saved and clears it for the next hover.
     */
    void popCursor(SheetView book) {
        book.setCursor(this.savedCursor);
        this.savedCursor = null;
    }

    private void deselectAll(SheetView book) {
        CommentMediator mediator = book.getCommentMediator();
        if (mediator != null) {
            mediator.stopEditingView();
            ShapeView view = mediator.getView();
            this.selectedObjects = mediator.getSelectedObjects();
            if (this.selectedObjects != null) {
                int count = this.selectedObjects.length;

                for(int index = 0; index < count; ++index) {
                    this.selectedObjects[index].setSelected(view, false);
                    if (this.selectedObjects[index].getObjectType() == 3) {
                        SolidContentInterface content = this.selectedObjects[index].getDataByPointer();
                        if (content instanceof ChartContent) {
                            ((ChartContent)content).getChart().setSelectedElement(-1);
                        }
                    }
                }
            }
        }

        mediator.repaintViews();
    }

    private void reselectAll() {
        SheetView book = this.tool.getBook();
        ShapeView view = book.getCommentMediator().getView();
        if (this.selectedObjects != null) {
            int count = this.selectedObjects.length;

            for(int index = 0; index < count; ++index) {
                this.selectedObjects[index].setSelected(view, true);
                if (this.selectedObjects[index].getObjectType() == 3 && book != null) {
                    book.getCommentMediator().setObjectSelected(true);
                    book.getCommentMediator().synchronizeState(this.selectedObjects[index]);
                }
            }
        }

        if (book != null) {
            book.getCommentMediator().repaintViews();
        }
    }

    void paintHandle(Graphics graphics) {
        if (this.size > 1 && this.showHandles) {
            // An inline tool gets a blue frame, and the previous graphics color is restored after;
            // both frame styles receive the dragging flag.
            if (this.tool.inline) {
                Color color = graphics.getColor();
                graphics.setColor(Color.BLUE);
                ComponentUtil2.paintBorderFrame((Graphics2D)graphics, this.x, this.y, this.size, this.size, 134242304, true, this.dragging, this.dragging);
                graphics.setColor(color);
            } else {
                ComponentUtil2.paintBorderFrame((Graphics2D)graphics, this.x, this.y, this.size, this.size, 16384, true, this.dragging, this.dragging);
            }
        }
    }

    /**
     * The mouse point is mapped into cell offset coordinates first. Both edges count, so a handle
     * of size 10 at x 5 accepts x from 5 to 15. A hidden tool never hits.
     */
    public boolean hitTest(int mouseX, int mouseY) {
        if (!this.tool.visible) {
            return false;
        } else {
            Point point = SheetLayout.getCellOffsetPoint(this.tool.getBook(), mouseX, mouseY);
            return point.x >= this.x && point.x <= this.x + this.size && point.y >= this.y && point.y <= this.y + this.size;
        }
    }
}
