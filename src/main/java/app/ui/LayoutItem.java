package app.ui;

/**
 * These three int constants are named after their own values.
 */
public interface LayoutItem {
    int VALUE_55 = 55;
    int VALUE_4 = 4;
    int VALUE_36 = 36;
}
