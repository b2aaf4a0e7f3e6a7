package app.ui;

import javax.swing.Icon;

/**
 * Bar item of menu type 11 (MenuOption.createItem): an icon button with a drop-down part whose
 * popup holds the item's children. PushButtonUi closes its popup on a second press.
 * The three int constants are named after their values.
 */
public class ColumnNames extends ToolbarButton {
    public static final int VALUE_200 = 200;
    public static final int VALUE_95 = 95;
    public static final int VALUE_50 = 50;

    public ColumnNames(Icon icon) {
        // Kind 1: the button opens its popup (as a type-9 button without text, MenuOption).
        super(icon, null, 1);
    }
}
