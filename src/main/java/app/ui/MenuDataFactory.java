package app.ui;

/**
 * VALUE_122 and VALUE_122_ALT hold equal values as separate fields. Changing one does not change
 * the other.
 */
public interface MenuDataFactory {
    int VALUE_80 = 80;
    int VALUE_60 = 60;
    int VALUE_170 = 170;
    int VALUE_122 = 122;
    int VALUE_122_ALT = 122;
}
