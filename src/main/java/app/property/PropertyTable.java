package app.property;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of the property window (app.properties.PropertyPanel): the font property editor tells
 * it that editing a value stopped (editingStopped) when Enter closes the editor.
 */
public class PropertyTable extends JTable {

    public PropertyTable(TableModel model) {
        super(model);
    }
}
