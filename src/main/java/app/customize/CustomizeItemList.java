package app.customize;

import app.system.AppSystem;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;

import java.awt.Container;
import java.awt.Dimension;
import java.lang.reflect.Array;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A list of the customize pages: the categories (the command groups of NameResolver.getIdList) or
 * the functions of the category chosen. Each row shows a name and keeps its data: a group id, a
 * menu entry id, or the key of a named item. getValue and getSelectedData give the data of the
 * selected row; getSelectedValue its name in a list of functions, its id in a list of categories
 * (whose rows are their ids, shown by name); kind and type tell what the functions are (0:
 * commands, menu entries).
 */
public class CustomizeItemList extends JList {

    public int kind;
    public int type;

    private Object[] data = new Object[0];
    private final JComponent scrollPane;

    /** A list of the names, with the ids (an int[] or Object[], or null) as their data. */
    public CustomizeItemList(Object ids, Object names, int width, int height) {
        this(width, height);
        final Object[] shown = names instanceof Object[] ? (Object[]) names : new Object[0];
        setRows(ids, shown);
        if (ids != null) {
            setListData(data);
            setCellRenderer(new javax.swing.DefaultListCellRenderer() {
                public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                    return super.getListCellRendererComponent(list, index >= 0 && index < shown.length ? shown[index] : value, index, selected, focus);
                }
            });
        }
        if (getModel().getSize() > 0) {
            setSelectedIndex(0);
        }
    }

    /** An empty list (the functions, filled by fill). */
    public CustomizeItemList(int width, int height) {
        setFont(ThemeManager.defaultFont);
        setFixedCellHeight(13);
        setSelectionMode(0);
        SearchableList.applyColors(this);
        scrollPane = ComponentUtil2.createScrollPane(this, 22);
        scrollPane.setPreferredSize(new Dimension(width, height));
    }

    private void setRows(Object ids, Object[] names) {
        int n = names.length;
        data = new Object[n];
        for (int i = 0; ids != null && i < n && i < Array.getLength(ids); i++) {
            data[i] = Array.get(ids, i);
        }
        setListData(names);
    }

    /**
     * Fills the list with the functions of the category: its group's items, named as the table of
     * the flags (0 keys, 1 menus, 2 tool bars) names them; with names given (category -1), those.
     * Gives the kind of the functions (0: commands).
     */
    public int fill(AppSystem app, Integer category, String[] names, int flags) {
        int group = category.intValue();
        if (names != null) {
            setRows(null, names);
        } else {
            // a negative category is a group of the key table (ShortcutKeyPanel's menu mode)
            Object ids = app.getToolBar().getCodes(group < 0 ? -group : group, group < 0 ? 0 : flags);
            setRows(ids, app.getToolBar().getNames(ids, flags));
        }
        if (getModel().getSize() > 0) {
            setSelectedIndex(0);
            ensureIndexIsVisible(0);
        }
        kind = type = 0;
        return type;
    }

    /** fill, for the menu page. */
    public void loadFunctions(AppSystem app, Integer category, Object names, int flags) {
        fill(app, category, (String[]) names, flags);
    }

    /** The data of the selected row (an Integer id or a String key), or null. */
    public Object getSelectedData() {
        int i = getSelectedIndex();
        return i >= 0 && i < data.length ? data[i] : null;
    }

    public Object getValue() {
        return getSelectedData();
    }

    /** Places the list (in its scroll pane) at (x, y) in the parent, under its label, whose key moves the focus to it. */
    public void addWithMenu(Container parent, int x, int y, MnemonicLabel label, int layout, KeyNavDialog owner) {
        Dimension size = scrollPane.getPreferredSize();
        if (label != null) {
            Dimension labelSize = label.getPreferredSize();
            label.setBounds(x, y, Math.max(size.width, labelSize.width), labelSize.height);
            label.setLabelFor(this);
            parent.add(label);
            y += labelSize.height;
            if (owner != null) {
                owner.onItemAdded(this, label.getDisplayedMnemonic());
            }
        }
        scrollPane.setBounds(x, y, size.width, size.height);
        parent.add(scrollPane);
    }

    public void placeIn(Container parent, int x, int y, MnemonicLabel label, int layout, KeyNavDialog owner) {
        addWithMenu(parent, x, y, label, layout, owner);
    }
}
