/*
 * Shows a fixed 6 by 8 grid of 48 preset swatches built from a table of RGB triplets, driven
 * through SelectableGrid by the shared mouse, key and focus handlers. Selecting a cell frames it,
 * stores its paint as selectedColor, marks the palette dirty and makes the owning ChooserPanel
 * refresh, which is how the panel learns of the pick. Unlike CustomSwatchPanel, it keeps no
 * changing flag and no raw last index. The key and focus listeners are held in fields so that
 * dispose can remove them.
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

public class SwatchPalette extends SwatchPanelBase implements SelectableGrid {

    protected static final int SWATCH_COUNT = 48;
    private static final int ROWS = 6;
    private static final int COLUMNS = 8;

    /**
     * Created in the constructor and set to null by dispose.
     */
    private TexturePreview[] swatches;
    private int selectedIndex = -1;
    private int focusIndex = -1;
    /**
     * Sized to SWATCH_COUNT, and holds the same Color objects the swatches are created with.
     */
    private Color[] colors = new Color[48];
    private TextureKeyHandler keyListener;
    private GridFocusListener focusListener;
    Color selectedColor;
    boolean dirty;

    ChooserPanel ownerPanel;

    public SwatchPalette(ChooserPanel panel) {
        super();
        setLayout(new GridLayout(ROWS, COLUMNS, 1, 1));
        ownerPanel = panel;
        swatches = new TexturePreview[SWATCH_COUNT];
        // RGB triplets, row by row
        int[] data = new int[]{
                255, 128, 128, 255, 255, 128, 128, 255, 128, 0, 255, 128, 128, 255, 255, 0, 128, 255, 255, 128, 192, 255, 128, 255,
                255, 0, 0, 255, 255, 0, 128, 255, 0, 0, 255, 64, 0, 255, 255, 0, 128, 192, 128, 128, 192, 255, 0, 255,
                128, 64, 64, 255, 128, 64, 0, 255, 0, 0, 128, 128, 0, 64, 128, 128, 128, 255, 128, 0, 64, 255, 0, 128,
                128, 0, 0, 255, 128, 0, 0, 128, 0, 0, 128, 64, 0, 0, 255, 0, 0, 160, 128, 0, 128, 128, 0, 255,
                64, 0, 0, 128, 64, 0, 0, 64, 0, 0, 64, 64, 0, 0, 128, 0, 0, 64, 64, 0, 64, 64, 0, 128,
                0, 0, 0, 128, 128, 0, 128, 128, 64, 128, 128, 128, 64, 128, 128, 192, 192, 192, 64, 0, 64, 255, 255, 255
        };
        int[] colorData = data;
        for (int i = 0; i < SWATCH_COUNT; ++i) {
            // Swatch i reads entries 3i, 3i+1 and 3i+2. For example, swatch 9 reads entries 27 to
            // 29, which is the second triplet of the table's second line, matching grid row 1,
            // column 1.
            colors[i] = ColorUtil.getColor(colorData[i * 3], colorData[i * 3 + 1], colorData[i * 3 + 2]);
            swatches[i] = new TexturePreview(colors[i]);
            swatches[i].setSize(22, 22);
            // Each mouse handler is bound to its cell index, so clicks and hovers report i back to
            // this grid.
            swatches[i].addMouseListener(new TextureMouseHandler(this, i));
            add(swatches[i]);
        }

        keyListener = new TextureKeyHandler(this);
        focusListener = new GridFocusListener(this);
        addFocusListener(focusListener);
        addKeyListener(keyListener);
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

    public void setSelectedIndex(int index) {
        dirty = true;
        int oldIndex = selectedIndex;
        // An out-of-range index such as 48 clears the selection to -1 and sets selectedColor to
        // null.
        if (index >= 0 && index < SWATCH_COUNT) {
            selectedIndex = index;
        } else {
            selectedIndex = -1;
        }
        // The frames are redrawn before the color is read, and the owner refresh below then sees
        // the new selectedColor.
        updateSelection(oldIndex, selectedIndex);
        selectedColor = selectedIndex != -1 ? (Color) swatches[selectedIndex].getPaint() : null;

        if (ownerPanel != null) {
            ownerPanel.refreshPanel();
        }
    }

    public int getHoverIndex() {
        return focusIndex;
    }

    public void setHoverIndex(int index) {
        // A new in-range index only adds a border. An out-of-range index redraws the selection,
        // which unframes the hovered cell and resets focusIndex to -1.
        if (focusIndex != index && index >= 0 && index < SWATCH_COUNT) {
            focusIndex = index;
            swatches[index].setBorder(new SelectionBorder());
        } else if (index < 0 || index >= SWATCH_COUNT) {
            updateSelection(selectedIndex, selectedIndex);
        }
    }

    /**
     * The hovered cell is unframed first, then the old selection if it moved, and then the new one
     * is framed.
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

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    /**
     * Returns null when nothing is selected, with no fallback to the background.
     */
    public Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * The stored key and focus listeners are removed before the children are cleared. The owner
     * panel is also emptied and released.
     */
    public void dispose() {
        for (int i = SWATCH_COUNT - 1; i >= 0; --i) {
            swatches[i] = null;
        }
        swatches = null;
        colors = null;

        removeKeyListener(keyListener);
        removeFocusListener(focusListener);
        removeAll();

        if (ownerPanel != null) {
            ownerPanel.removeAll();
            ownerPanel = null;
        }
        removeAll();
    }
}
