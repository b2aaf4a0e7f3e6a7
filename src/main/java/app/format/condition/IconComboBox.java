/*
 * A combo box of the page layout items that draws icon rows through FormatComboRenderer, lays out
 * with ComboLayout and paints its display area with CurrentValuePainter. In custom mode it reports
 * item 0 as selected and shows a custom label. getBaseSelectedIndex still returns the real
 * selection.
 */
package app.format.condition;

import app.layout.page.PageLayouts;
import app.ui.AutoCompleteComboBox;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.DefaultComboBoxModel;

public class IconComboBox extends AutoCompleteComboBox
{
    protected boolean customMode;

    public IconComboBox(int width) {
        super(width);
        setModel(new DefaultComboBoxModel(PageLayouts.items));
        setRenderer(new FormatComboRenderer(this, this));
        setPreferredSize(new Dimension(width, 24));
        setLayout(createLayout());
    }

    public int getBaseSelectedIndex() {
        return super.getSelectedIndex();
    }

    @Override
    public int getSelectedIndex() {
        // While custom mode is on, the index and item getters both report item 0, whatever the
        // model actually holds.
        return customMode ? 0 : super.getSelectedIndex();
    }

    @Override
    public Object getSelectedItem() {
        return customMode ? super.getItemAt(0) : super.getSelectedItem();
    }

    @Override
    public void setSelectedIndex(int index) {
        // Any index selection leaves custom mode. Passing -1 clears the selection, and any other
        // value outside 0 to size-1 throws.
        customMode = false;
        int size = dataModel.getSize();
        if (index == -1) {
            setSelectedItem(null);
        } else {
            if (index < -1 || index >= size) {
                throw new IllegalArgumentException("setSelectedIndex: " + index + " out of bounds");
            }
            setSelectedItem(dataModel.getElementAt(index));
        }
    }

    @Override
    protected LayoutManager createLayout() {
        return new ComboLayout(this);
    }

    @Override
    public void updateUI() {
        // The arrow button is created before the UI is installed, so it exists before the custom
        // painter is set.
        arrowButton = createButton();
        setUI(new CurrentValuePainter(this));
    }

    /**
     * Custom mode only affects what is reported and painted; the model's selection does not
     * change.
     */
    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
        repaint();
    }

    public boolean isCustomMode() {
        return customMode;
    }
}
