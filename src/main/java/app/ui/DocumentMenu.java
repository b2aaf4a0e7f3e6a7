package app.ui;

/**
 * This interface holds only int constants, and the name of each states its value.
 */
public interface DocumentMenu {
    int VALUE_20 = 20;
    int VALUE_10 = 10;
    int VALUE_160 = 160;
    int VALUE_90 = 90;
    int VALUE_310 = 310;
}
