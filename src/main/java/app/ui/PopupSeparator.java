package app.ui;

/**
 * Stand-in for what AppListButton asks of a PopupSeparator (setPreferredSize); the original is
 * lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class PopupSeparator extends javax.swing.JPopupMenu.Separator {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public void setPreferredSize(java.awt.Dimension a0) {
        values.put("PreferredSize", a0);
    }

}
