package emo.chart.control;

import app.editor.CellEditor;
import app.editor.LifecycleListener;
import app.system.AppSystem;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * The editor placed over a sheet while a chart on it is edited; it holds the chart.
 */
public class ChartEditor extends JPanel implements CellEditor, emo.interfaces.graphics.ShapeModel {

    private final EventListenerList listeners = new EventListenerList();

    private ChartControl chart;

    public ChartEditor(ChartControl chart) {
        this.chart = chart;
    }

    /** The chart being edited. */
    public ChartControl getSelectedChart() {
        return chart;
    }

    public void setSelectedChart(ChartControl chart) {
        this.chart = chart;
    }

    private emo.interfaces.graphics.IShapeMediator mediator;

    // The selected chart element (a chart part code); -1 for none, -2 for the whole chart area.
    private int selectedElement = -1;

    /** The mediator of the drawn objects inside the chart (text boxes, shapes), or null. */
    public emo.interfaces.graphics.IShapeMediator getMediator() {
        return mediator;
    }

    public void setMediator(emo.interfaces.graphics.IShapeMediator mediator) {
        this.mediator = mediator;
    }

    public int getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(int element) {
        this.selectedElement = element;
    }

    /** Whether a text of the chart is being edited. */
    public boolean isTextEditing() {
        return chart != null && chart.isTextEditing();
    }

    /** Shows the chart again after its model changed. */
    public void reload() {
        revalidate();
        repaint();
    }

    public Component getComponent() {
        return chart != null ? chart : this;
    }

    public boolean open() {
        Object[] ls = listeners.getListenerList();
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == LifecycleListener.class) {
                ((LifecycleListener) ls[i + 1]).onOpen();
            }
        }
        return true;
    }

    public void close(AppSystem system) {
        Object[] ls = listeners.getListenerList();
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == LifecycleListener.class) {
                ((LifecycleListener) ls[i + 1]).onClose();
            }
        }
    }

    public void addListener(LifecycleListener listener) {
        listeners.add(LifecycleListener.class, listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(LifecycleListener.class, listener);
    }

    public void dispose() {
        Object[] ls = listeners.getListenerList();
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            listeners.remove(LifecycleListener.class, (LifecycleListener) ls[i + 1]);
        }
        chart = null;
    }

    // The drawn objects inside the chart (its drawing layer: a CellExtension).
    private final app.comment.CellExtension drawing = new app.comment.CellExtension();

    public emo.doors.undo.Change addObject(emo.interfaces.graphics.ISolidObject object) {
        return drawing.addObject(object);
    }

    public emo.interfaces.graphics.ISolidObject[] getCurrentObjects() {
        return drawing.getCurrentObjects();
    }

    public void fireStateChangeEvent(Object event) {
        drawing.fireStateChangeEvent(event);
    }

    public void addStateChangeListener(emo.interfaces.graphics.ShapeView view) {
        drawing.addStateChangeListener(view);
    }

    public void removeStateChangeListener(emo.interfaces.graphics.ShapeView view) {
        drawing.removeStateChangeListener(view);
    }

    public void fireUndoableEditUpdate(emo.doors.undo.CellCommand step, String name) {
        drawing.fireUndoableEditUpdate(step, name);
    }

    public emo.doors.undo.Change removeObject(emo.interfaces.graphics.ISolidObject object, int mode) {
        return drawing.removeObject(object, mode);
    }

    /** Puts the chart's shape back as kept (its bounds). */
    public void applyShapeEntry(emo.doors.ShapeEntry entry) {
        if (entry != null) {
            setBounds(entry.getBounds());
        }
    }

    // An element (a drawn object of the chart, entry row of table 49 of the chart's log)
    // leaves or joins the chart; the caller moves the entry, the editor lays the chart out anew.

    public void removeElement(int row) {
        reload();
        repaint();
    }

    public void addElement(int col, int row) {
        reload();
        repaint();
    }
}
