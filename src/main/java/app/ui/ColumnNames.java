package app.ui;

/**
 * These three int constants are named after their values.
 */
public interface ColumnNames {
    int VALUE_200 = 200;
    int VALUE_95 = 95;
    int VALUE_50 = 50;
}
