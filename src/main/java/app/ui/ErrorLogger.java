package app.ui;

/**
 * Every field in this interface is implicitly public, static and final, and each name spells out
 * its value. A different value therefore needs a new name.
 */
public interface ErrorLogger {
    int VALUE_303 = 303;
    int VALUE_215 = 215;
    int VALUE_148 = 148;
    int VALUE_160 = 160;
    int VALUE_121 = 121;
    int VALUE_26 = 26;
    int VALUE_30 = 30;
    int VALUE_62 = 62;
    int VALUE_13 = 13;
    int VALUE_20 = 20;
    int VALUE_7 = 7;
    int VALUE_15 = 15;
    int VALUE_145 = 145;
}
