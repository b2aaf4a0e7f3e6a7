package app.property;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table of the property window (app.properties.PropertyPanel): the font property editor tells
 * it that editing a value stopped (editingStopped) when Enter closes the editor.
 */
public class ProtectSettingsDialog extends JTable {

    public ProtectSettingsDialog(TableModel model) {
        super(model);
    }
}
