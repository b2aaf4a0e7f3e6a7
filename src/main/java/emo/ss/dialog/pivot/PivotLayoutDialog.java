package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.ui.KeyNavDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The pivot table layout dialog: the fields of the pivot model as buttons in the field list, and
 * four areas (0 page, 1 row, 2 column, 3 data; Alt+P/R/C/D) the buttons are dragged or moved into.
 * A button taken from the field list is copied into the area; one dragged out of its area leaves
 * it. The areas open with the model's fields; OK writes them back to the model (applyLayout).
 */
public class PivotLayoutDialog extends KeyNavDialog {

    private static final String[] AREA_TITLES = {"\u9875", "\u884c", "\u5217", "\u6570\u636e"};

    /** The panel the field list and the area panels sit in (buttons' coordinates are taken in it). */
    JPanel contentPanel;
    /** Set when a button was moved with the keyboard (Alt+P/R/C/D). */
    boolean keyboardMoved;

    private final ControlBlock model;
    private final EditorContext table;
    private final JPanel fieldPanel = new JPanel(new GridLayout(0, 1, 2, 2));
    private final JPanel[] areaPanels = new JPanel[4];
    private PivotFieldButton selected;
    private JPanel dropMarker;
    private int dragSource = -1;
    private boolean accepted;

    public PivotLayoutDialog(Frame owner, ControlBlock model, EditorContext table) {
        super(owner, true);
        this.model = model;
        this.table = table;
        build();
    }

    public PivotLayoutDialog(Dialog owner, ControlBlock model) {
        super(owner, true);
        this.model = model;
        this.table = null;
        build();
    }

    /** The layout of the pivot model the field belongs to. */
    public PivotLayoutDialog(Dialog owner, FilterColumn field) {
        this(owner, field == null ? null : field.getPivotModel());
    }

    private void build() {
        setTitle("\u6570\u636e\u900f\u89c6\u8868\u5e03\u5c40");
        contentPanel = new JPanel(new BorderLayout(6, 6)) {
            @Override
            protected void paintChildren(Graphics g) {
                super.paintChildren(g);
                if (dropMarker != null) {
                    Rectangle r = SwingUtilities.convertRectangle(dropMarker.getParent(), dropMarker.getBounds(), this);
                    g.setColor(Color.BLUE);
                    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
                }
            }
        };
        JPanel areas = new JPanel(new GridLayout(2, 2, 4, 4));
        for (int i = 0; i < 4; i++) {
            areaPanels[i] = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
            JPanel wrapper = new JPanel(new BorderLayout());
            wrapper.setBorder(BorderFactory.createTitledBorder(AREA_TITLES[i]));
            wrapper.add(areaPanels[i], BorderLayout.CENTER);
            areas.add(wrapper);
        }
        contentPanel.add(areas, BorderLayout.CENTER);
        contentPanel.add(fieldPanel, BorderLayout.EAST);
        FilterColumn[] items = model == null ? null : model.getItems();
        if (items != null) {
            for (FilterColumn item : items) {
                if (item != null) {
                    fieldPanel.add(new PivotFieldButton(this, item, model));
                }
            }
            Vector[] lists = {model.getPrimaryItems(), model.getSecondaryItems(), model.getTertiaryItems(), model.getItemList()};
            for (int i = 0; i < 4; i++) {
                for (Object item : lists[i]) {
                    if (item instanceof FilterColumn) {
                        areaPanels[i].add(new PivotFieldButton(this, (FilterColumn) item, model, false));
                    }
                }
            }
        }
        JButton ok = new JButton("\u786e\u5b9a");
        JButton cancel = new JButton("\u53d6\u6d88");
        ok.addActionListener(e -> {
            accepted = true;
            applyLayout();
            dispose();
        });
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 360);
        setLocationRelativeTo(getOwner());
    }

    /**
     * Writes the areas to the model in their order: a field goes to the page, row or column list
     * it is in here (and leaves the others), the data fields no longer here leave the data list and
     * the new ones join it.
     */
    private void applyLayout() {
        if (model == null) {
            return;
        }
        List<FilterColumn> placed = new ArrayList<>();
        for (int area = 0; area < 3; area++) {
            for (FilterColumn field : getAreaFields(area)) {
                model.moveItem(0, field.getFieldIndex(), area + 1, -1);
                placed.add(field);
            }
        }
        for (FilterColumn field : model.getItems()) {
            if (!placed.contains(field)) {
                model.moveItem(0, field.getFieldIndex(), 0, -1);
            }
        }
        List<FilterColumn> data = getAreaFields(3);
        Vector list = model.getItemList();
        for (int i = list.size(); i-- > 0;) {
            if (!data.contains(list.get(i))) {
                model.moveItem(4, i, 0, -1);
            }
        }
        for (FilterColumn field : data) {
            if (!list.contains(field)) {
                model.moveItem(0, field.getFieldIndex(), 4, -1);
            }
        }
    }

    public ControlBlock getModel() {
        return model;
    }

    public EditorContext getTable() {
        return table;
    }

    public boolean isAccepted() {
        return accepted;
    }

    /** The area panel (0 page, 1 row, 2 column, 3 data). */
    public JPanel getAreaPanel(int area) {
        return areaPanels[area];
    }

    /** The area the button is in (0-3), or 4 for the field list. */
    public int getArea(PivotFieldButton button) {
        Container parent = button.getParent();
        for (int i = 0; i < 4; i++) {
            if (areaPanels[i] == parent) {
                return i;
            }
        }
        return 4;
    }

    /** The field index (in the pivot model) of the button's field. */
    public int getFieldIndex(PivotFieldButton button) {
        return button.getCell() == null ? -1 : button.getCell().getFieldIndex();
    }

    /** The fields in the area, in order. */
    public List<FilterColumn> getAreaFields(int area) {
        List<FilterColumn> fields = new ArrayList<>();
        for (Component c : areaPanels[area].getComponents()) {
            if (c instanceof PivotFieldButton) {
                fields.add(((PivotFieldButton) c).getCell());
            }
        }
        return fields;
    }

    public PivotFieldButton getSelectedButton() {
        return selected;
    }

    public void selectButton(PivotFieldButton button) {
        selected = button;
        button.requestFocusInWindow();
    }

    /**
     * Moves the button into the panel: a button of the field list is copied there (the list keeps
     * it); a button of an area leaves its area. A field already in the panel is not added twice.
     */
    public void moveButton(JPanel target, PivotFieldButton button) {
        if (target == null || button.getParent() == target) {
            return;
        }
        for (Component c : target.getComponents()) {
            if (c instanceof PivotFieldButton && ((PivotFieldButton) c).getCell() == button.getCell()) {
                return;
            }
        }
        PivotFieldButton moved = button;
        if (button.getParent() == fieldPanel) {
            moved = button.copy();
        } else if (button.getParent() != null) {
            removeFrom(button);
        }
        target.add(moved);
        target.revalidate();
        target.repaint();
        selected = moved;
    }

    private void removeFrom(PivotFieldButton button) {
        Container parent = button.getParent();
        parent.remove(button);
        parent.revalidate();
        parent.repaint();
    }

    /** The area panel under the point (contentPanel coordinates), or -1. */
    private int areaAt(int x, int y) {
        for (int i = 0; i < 4; i++) {
            Container wrapper = areaPanels[i].getParent();
            Rectangle r = SwingUtilities.convertRectangle(wrapper.getParent(), wrapper.getBounds(), contentPanel);
            if (r.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public void clearDropMarker() {
        if (dropMarker != null) {
            dropMarker = null;
            contentPanel.repaint();
        }
    }

    /** Marks the area under the dragged button. */
    public void dragTo(int x, int y, PivotFieldButton button) {
        int area = areaAt(x, y);
        dropMarker = area < 0 ? null : areaPanels[area];
        contentPanel.repaint();
    }

    /** Notes where the drag started (the area, or -1 for the field list). */
    public void dragFrom(int x, int y, PivotFieldButton button) {
        dragSource = areaAt(x, y);
    }

    /** Drops the button: into the area under the point, or out of its area when dropped elsewhere. */
    public void dropAt(int x, int y, PivotFieldButton button) {
        int area = areaAt(x, y);
        if (area >= 0) {
            moveButton(areaPanels[area], button);
        } else if (dragSource >= 0 && button.getParent() != fieldPanel && button.getParent() != null) {
            removeFrom(button);
            if (selected == button) {
                selected = null;
            }
        }
        dragSource = -1;
    }
}
