package app.system;

/**
 * Gives the information of an application (menus, toolbars, resources) by info id.
 */
public interface ApplicationInfoProvider {
	Object getApplicationInfo(int infoId, Object arg);

	/**
	 * The number typed into the tool bar field of the command (the button's text, property 7), in
	 * the application's length unit; NaN when it is no number.
	 */
	static double computeSelectionValue(AppSystem system, int id, app.ui.MenuButton button, int data, int strID) {
		Object text = button == null ? null : button.queryProperty(7);
		return text == null ? Double.NaN
				: app.dialog.field.NumericField.parseValue(text.toString(), 0, app.sheet.util.LengthUnits.getWidthUnit(system), 2);
	}
}
