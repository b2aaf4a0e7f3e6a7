package app.editor;

import java.util.EventListener;

/**
 * Told when the value of a model changes (a sheet model's rows, a cell value model's selection).
 */
public interface ValueChangeListener extends EventListener {

    void valueChanged(ValueChangeEvent event);
}
