package app.properties;

import app.dialog.PropertyWindow;
import app.system.AppSystem;
import app.ui.ThemeManager;
import emo.doors.ChangeLog;
import emo.interfaces.macro.ViewObject;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the property window (PropertyWindow): the properties (name, value) of the shown
 * form object (ViewObject.getProperties), sorted by name. A value edited in the table is set on
 * the object's component (PropertyWindow.applyProperties) and reported to the object
 * (ViewObject.updateView).
 */
public class PropertyPanel extends JPanel {

	private final AppSystem app;
	private final Frame frame;
	private final PropertyModel model = new PropertyModel();
	private final JTable table = new app.property.PropertyTable(model);
	private ViewObject current;
	private Sheet sheet;
	private ChangeLog document;

	public PropertyPanel(AppSystem app, Frame frame) {
		super(new BorderLayout());
		this.app = app;
		this.frame = frame;
		add(new JScrollPane(table), BorderLayout.CENTER);
		refreshAppearance();
	}

	/** Takes the colours of the current theme. */
	public void refreshAppearance() {
		if (ThemeManager.controlColor != null) {
			setBackground(ThemeManager.controlColor);
		}
		table.repaint();
	}

	/** The rows shown: each an Object[] {name, value}. */
	public Object[] getItems() {
		Object[] items = new Object[model.names.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Object[] {model.names.get(i), model.getValueAt(i, 1)};
		}
		return items;
	}

	/** Shows the properties of an object of the sheet. */
	public void showElement(Sheet sheet, ViewObject object) {
		this.sheet = sheet;
		showObject(object);
	}

	/** Shows the properties of an object of the document (the change log). */
	public void showDocument(ChangeLog document, ViewObject object) {
		this.document = document;
		showObject(object);
	}

	public void showObject(ViewObject object) {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
		current = object;
		model.load(object);
	}

	public ViewObject getObject() {
		return current;
	}

	private final class PropertyModel extends AbstractTableModel {
		final List<String> names = new ArrayList<String>();
		HashMap values = new HashMap();

		void load(ViewObject object) {
			names.clear();
			values = object != null && object.getProperties() != null ? object.getProperties() : new HashMap();
			for (Object key : values.keySet()) {
				names.add(String.valueOf(key));
			}
			Collections.sort(names);
			fireTableDataChanged();
		}

		public int getRowCount() {
			return names.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return column == 0 ? "属性" : "值";
		}

		public Object getValueAt(int row, int column) {
			String name = names.get(row);
			return column == 0 ? name : values.get(name);
		}

		public boolean isCellEditable(int row, int column) {
			Object v = column == 1 ? values.get(names.get(row)) : null;
			return column == 1 && current != null && (v == null || v instanceof String);
		}

		public void setValueAt(Object value, int row, int column) {
			String name = names.get(row);
			Object old = values.get(name);
			values.put(name, value);
			if (current != null && current.getComponent() != null) {
				HashMap one = new HashMap();
				one.put(name, value);
				PropertyWindow.applyProperties(current.getComponent(), one);
				current.updateView(name, value, old);
			}
			fireTableCellUpdated(row, column);
		}
	}

	/** The table of the panel (a value editor reports to it that editing stopped). */
	public app.property.PropertyTable getPropertyTable() {
		return (app.property.PropertyTable) table;
	}
}
