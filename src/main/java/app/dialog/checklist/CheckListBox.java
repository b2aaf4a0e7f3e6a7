package app.dialog.checklist;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import app.ui.ComponentUtil2;
import app.ui.MnemonicLabel;
import app.ui.ValueHolder;

/**
 * A list of CheckItems shown as check boxes (CheckItemRenderer) in a scroll pane of the given size:
 * a click on the check box, the space key or (unless disabled) a double click toggles an item.
 */
public class CheckListBox extends JList implements ValueHolder {

    /** Width of the check box area at the left of each row. */
    private static final int CHECK_WIDTH = 18;

    private final JScrollPane scroll;
    private MnemonicLabel item;
    private String text2;
    private boolean doubleClickToggles = true;

    public CheckListBox(int width, int height) {
        this(new DefaultListModel(), width, height, false);
    }

    /** multiSelect allows a selection of several rows (the checks are independent of it). */
    public CheckListBox(ListModel model, int width, int height, boolean multiSelect) {
        super(model);
        setSelectionMode(multiSelect ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        scroll = new JScrollPane(this);
        scroll.setPreferredSize(new Dimension(width, height));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = locationToIndex(e.getPoint());
                if (row < 0 || !getCellBounds(row, row).contains(e.getPoint())) {
                    return;
                }
                if (e.getX() - getCellBounds(row, row).x < CHECK_WIDTH
                        || (doubleClickToggles && e.getClickCount() == 2)) {
                    toggle(row);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) {
                    toggle(getSelectedIndex());
                    e.consume();
                }
            }
        });
    }

    /** A double click no longer toggles an item. */
    public void disableDoubleClick() {
        doubleClickToggles = false;
    }

    private void toggle(int row) {
        setChecked(!isChecked(row), row);
    }

    public boolean isChecked(int row) {
        Object o = row >= 0 && row < getModel().getSize() ? getModel().getElementAt(row) : null;
        return o instanceof CheckItem && ((CheckItem) o).isChecked();
    }

    public void setChecked(boolean checked, int row) {
        Object o = row >= 0 && row < getModel().getSize() ? getModel().getElementAt(row) : null;
        if (o instanceof CheckItem) {
            ((CheckItem) o).setChecked(checked);
            java.awt.Rectangle r = getCellBounds(row, row);
            if (r != null) {
                repaint(r);
            }
        }
    }

    /** The texts of the checked items, in list order. */
    public String[] getAllSelected() {
        List<String> names = new ArrayList<String>();
        ListModel m = getModel();
        for (int i = 0; i < m.getSize(); i++) {
            if (isChecked(i)) {
                names.add(m.getElementAt(i).toString());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /** Places the list (in its scroll pane) with its label on parent (see ComponentUtil2.layoutPair). */
    public void addTo(Container parent, int x, int y, MnemonicLabel label, int layout, Object handler) {
        ComponentUtil2.layoutPair(this, scroll, parent, x, y, label, layout);
        if (label != null) {
            label.setLabelFor(this);
        }
    }

    public void attachWithAction(Container parent, int x, int y, MnemonicLabel label, int layout, Object handler) {
        addTo(parent, x, y, label, layout, handler);
    }

    public void setItem(MnemonicLabel item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text) {
        this.text2 = text;
    }

    public void refresh() {
        repaint();
    }

    /** Places the list with its label like addTo (the list's item menu is the list's own). */
    public void addWithMenu(Container parent, int x, int y, MnemonicLabel label, int layout, Object handler) {
        addTo(parent, x, y, label, layout, handler);
    }

    /** Same as isChecked. */
    public boolean isItemChecked(int row) {
        return isChecked(row);
    }

    /** Same as setChecked. */
    public void setItemChecked(boolean checked, int row) {
        setChecked(checked, row);
    }

    /** Same as addTo. */
    public void attach(Container parent, int x, int y, MnemonicLabel label, int layout, Object handler) {
        addTo(parent, x, y, label, layout, handler);
    }
}
