package app.shape.model;

import app.system.AppSystem;
import app.ui.MenuButton;

/**
 * The number a size command (819: table width or cell size) carries: the toolbar field's value in
 * the button's text, NaN when there is none.
 */
public final class ApplicationInfoProvider {

    private ApplicationInfoProvider() {
    }

    public static double computeDefaultValue(AppSystem system, int command, MenuButton button, int value, int data) {
        String text = button == null ? null : button.getText();
        if (text == null) {
            return data > 0 ? data : Double.NaN;
        }
        StringBuilder number = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            if (Character.isDigit(c) || c == '.' || (c == '-' && number.length() == 0)) {
                number.append(c);
            } else if (number.length() > 0) {
                break;
            }
        }
        try {
            return number.length() == 0 ? Double.NaN : Double.parseDouble(number.toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
