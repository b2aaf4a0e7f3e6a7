/*
 * Shows a 2 by 8 grid of 16 editable color swatches, all created with the same initial color and
 * driven through the SelectableGrid methods by the mouse, key and focus handlers. setSelectedIndex
 * frames the chosen cell, records its paint as selectedColor and sets dirty and changing before
 * asking the owning ChooserPanel to refresh. The dialog's addColor reads changing and lastSelected
 * to decide which swatch receives the next color. The hover cell is tracked separately in
 * focusIndex and is cleared whenever the selection is redrawn.
 */
package ui.colorchooser;

import app.sheet.util.ColorUtil;

import emo.dialog.texture.SelectableGrid;
import emo.dialog.texture.GridFocusListener;
import emo.dialog.texture.SelectionBorder;
import emo.dialog.texture.SwatchPanelBase;
import emo.dialog.texture.TextureKeyHandler;
import emo.dialog.texture.TextureMouseHandler;
import emo.dialog.texture.TexturePreview;

import java.awt.Color;
import java.awt.GridLayout;

public class CustomSwatchPanel extends SwatchPanelBase implements SelectableGrid {

    protected static final int SWATCH_COUNT = 16;
    private static final int ROWS = 2;
    private static final int COLUMNS = 8;

    private TexturePreview[] swatches = new TexturePreview[SWATCH_COUNT];
    /**
     * -1 means no selection, and focusIndex uses the same sentinel.
     */
    private int selectedIndex = -1;
    private int focusIndex = -1;
    Color selectedColor;
    /**
     * Keeps the raw index from the last setSelectedIndex call, even an out-of-range one, whereas
     * selectedIndex becomes -1 in that case.
     */
    int lastSelected;
    boolean dirty;
    /**
     * Set by every selection and cleared by the dialog once it has used lastSelected.
     */
    boolean changing;

    ChooserPanel ownerPanel;

    public CustomSwatchPanel(ChooserPanel panel) {
        super();
        setLayout(new GridLayout(ROWS, COLUMNS, 1, 1));
        ownerPanel = panel;
        for (int i = 0; i < SWATCH_COUNT; ++i) {
            swatches[i] = new TexturePreview(ColorUtil.getColor(128, 128, 128));
            swatches[i].setSize(22, 22);
            swatches[i].addMouseListener(new TextureMouseHandler(this, i));
            add(swatches[i]);
        }
        setOpaque(false);
        addFocusListener(new GridFocusListener(this));
        addKeyListener(new TextureKeyHandler(this));
    }

    public TexturePreview getSwatch(int index) {
        return swatches[index];
    }

    public int getCellCount() {
        return SWATCH_COUNT;
    }

    public int getColumnCount() {
        return COLUMNS;
    }

    public int getRowCount() {
        return ROWS;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        dirty = true;
        changing = true;
        int oldIndex = selectedIndex;
        // An out-of-range index such as 16 or -5 clears the selection to -1, and selectedColor
        // then becomes null.
        if (index >= 0 && index < SWATCH_COUNT) {
            selectedIndex = index;
        } else {
            selectedIndex = -1;
        }
        updateSelection(oldIndex, selectedIndex);
        lastSelected = index;
        selectedColor = selectedIndex != -1 ? (Color) swatches[selectedIndex].getPaint() : null;

        if (ownerPanel != null) {
            ownerPanel.refreshPanel();
        }

    }

    public int getHoverIndex() {
        return focusIndex;
    }

    public void setHoverIndex(int index) {
        // A new in-range index only adds a border, and the current hover index does nothing. An
        // out-of-range index redraws the selection, which unframes the hovered cell and resets
        // focusIndex to -1.
        if (focusIndex != index && index >= 0 && index < SWATCH_COUNT) {
            focusIndex = index;
            swatches[index].setBorder(new SelectionBorder());
        } else if (index < 0 || index >= SWATCH_COUNT) {
            updateSelection(selectedIndex, selectedIndex);
        }
    }

    /**
     * The hovered cell is unframed first, then the old selection if it moved, and then the new
     * selection is framed. Passing the same index twice, as setHoverIndex does, leaves the
     * selection framed.
     */
    private void updateSelection(int oldIndex, int newIndex) {
        if (swatches != null) {
            if (focusIndex != -1) {
                swatches[focusIndex].setFramed(false);
                focusIndex = -1;
            }
            if (oldIndex != -1 && oldIndex != newIndex) {
                swatches[oldIndex].setFramed(false);
            }
            if (newIndex != -1) {
                swatches[newIndex].setFramed(true);
            }
        }
    }

    public int getLastSelected() {
        return lastSelected;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    /**
     * With nothing selected, this falls back to the panel background and caches it, so later calls
     * return that value until the next selection.
     */
    public Color getSelectedColor() {
        if (selectedColor == null) {
            selectedColor = getBackground();
        }
        return selectedColor;
    }

    public boolean isChanging() {
        return changing;
    }

    public void setChanging(boolean changing) {
        this.changing = changing;
    }

    /**
     * Besides dropping the swatches, this empties the owner panel and releases the reference to
     * it.
     */
    public void dispose() {
        for (int i = SWATCH_COUNT - 1; i >= 0; --i) {
            swatches[i] = null;
        }
        swatches = null;

        if (ownerPanel != null) {
            ownerPanel.removeAll();
            ownerPanel = null;
        }
        removeAll();
    }
}
