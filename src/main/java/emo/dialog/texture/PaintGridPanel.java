/*
 * Shows a 2x2 grid of gradient swatches, one per paint index 0 to 3, and turns the selected cell
 * into a paint for a separate sample area. Mouse and key handlers are attached to the cells and
 * the panel, and a focus listener moves the hover; selection and hover changes both pass through
 * updateSelection. That method reframes the cells, announces the first selection with a
 * "hasSelected" property change and refreshes the sample area. The four cell paints share one
 * type, colour list and fraction list, which the setters push to all four and re-apply to the
 * cells. Type 5 shrinks the grid to two cells by hiding cells 2 and 3.
 */
package emo.dialog.texture;

import app.ui.ComponentUtil2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

public class PaintGridPanel extends SwatchPanelBase implements SelectableGrid {

    /**
     * Nominal 58x58 cell box. It is the gradient bounds for the cell paints, the fallback bounds
     * in createPaint and half of the panel's fixed size.
     */
    protected static final Rectangle CELL_SIZE = new Rectangle(58, 58);

    private TexturePreview[] cells;
    private ColorGradientPaint[] paints;
    /**
     * The single paint handed out by createPaint, updated in place on later calls rather than
     * rebuilt.
     */
    private ColorGradientPaint sharedPaint;
    
    /**
     * selectedIndex and hoverIndex use -1 for none; type is the gradient type given to every
     * paint.
     */
    private int type, selectedIndex = -1, hoverIndex = -1;
    private TexturePreview sampleArea;
    private int variant;

    public PaintGridPanel(int variant, int type) {
        this.variant = variant;
        this.type = type;
        this.setLayout(new GridLayout(2, 2));
        Color[] c = { DialogColors.LIGHT, Color.darkGray };
        // One fraction with two colours is the starting gradient; setFractions and setColors
        // replace it later.
        float[] f = { 1f };
        paints = new ColorGradientPaint[4];
        for (int i = 0; i < 4; i++) {
            // The second argument is the cell index, so the four paints differ only in that index.
            paints[i] = new ColorGradientPaint(type, i, CELL_SIZE, f, c);
        }
        cells = new TexturePreview[4];

        for (int i = 0; i < 4; i++) {
            cells[i] = new TexturePreview(null);
            cells[i].setSize(50, 50);
            cells[i].setPaint(paints[i]);
            add(cells[i]);
            // Each cell's mouse handler is given that cell's own index.
            cells[i].addMouseListener(new TextureMouseHandler(this, i));
        }
        addKeyListener(new TextureKeyHandler(this));
        this.addFocusListener(new GridFocusListener(this));
    }

    public int getCellCount() {
        // Type 5 uses only the top row of two cells; every other type uses all four.
        return type == 5 ? 2 : 4;
    }
    
    public GridCell[] getCells() {
        return type == 5 ? new GridCell[] { cells[0], cells[1] } : cells;
    }
    
    public int getSelectedIndex() {
        return selectedIndex;
    }
    
    public void setSelectedIndex(int index) {
        int oldIndex = selectedIndex;
        // The valid range comes from the type: types 0 to 4 allow four cells, any other type two.
        // On a two-cell grid an out-of-range index other than -1 folds by parity, so index 3
        // selects 1 and index 2 selects 0. On a four-cell grid an out-of-range index clears the
        // selection.
        int num = (type >= 0 && type <= 4) ? 4 : 2;
        if (index >= 0 && index < num) {
            selectedIndex = index;
        } else if (num == 2 && index != -1) {
            if (index % 2 == 0) {
                selectedIndex = 0;
            } else {
                selectedIndex = 1;
            }
        } else {
            selectedIndex = -1;
        }
        updateSelection(oldIndex, selectedIndex);
    }
    
    public int getHoverIndex() {
        return hoverIndex;
    }

    public int getColumnCount() {
        return 2;
    }
    
    public int getRowCount() {
        return type == 5 ? 1 : 2;
    }
    
    private void updateSelection(int oldIndex, int newIndex) {
        // The property fires only on the change from no selection to some selection, not on later
        // moves or on clearing.
        if (oldIndex == -1 && newIndex != -1) {
            firePropertyChange("hasSelected", false, true);
        }
        if (cells != null) {
            // Any hover frame is dropped first so that only the selected cell stays framed.
            if (hoverIndex != -1) {
                cells[hoverIndex].setFramed(false);
                hoverIndex = -1;
            }
            // The old cell is unframed only if it differs, so reselecting the same index keeps its
            // frame.
            if (oldIndex != -1 && oldIndex != newIndex) {
                cells[oldIndex].setFramed(false);
            }
            if (newIndex != -1) {
                cells[newIndex].setFramed(true);
            }
        }
        // The sample area is rebuilt only when the selection really changed; hover updates pass
        // equal indices and skip it.
        if (sampleArea != null && oldIndex != newIndex) {
            sampleArea.setPaint(createPaint(new Rectangle(sampleArea.getSize())));
        }
    }

    public void setHoverIndex(int index) {
        // Hover accepts 0 to 3 whatever the type. Calling updateSelection with the unchanged
        // selection first clears the previous hover and reframes the selected cell, and only then
        // is the new hover border set.
        if (hoverIndex != index && (index >= 0 && index < 4) && cells != null) {
            updateSelection(selectedIndex, selectedIndex);
            hoverIndex = index;
            cells[index].setBorder(new SelectionBorder());

            String[] arrs = {"dialog/填充效果/渐进色", "选项"};
            ComponentUtil2.postHelp(arrs, null);
        } else if (index < 0 || index >= 4) {
            updateSelection(selectedIndex, selectedIndex);
        }
    }

    public Paint createPaint(Shape shape) {
        // Falls back to the 58x58 cell box when the shape is null or has zero width or height.
        Rectangle bounds = new Rectangle(CELL_SIZE);
        if (shape != null && shape.getBounds().width > 0 && shape.getBounds().height > 0) {
            bounds = shape.getBounds();
        }
        int index = getSelectedIndex();
        // After the first call every call returns the same object, so a paint obtained earlier
        // changes when createPaint runs again. Fractions and colours always come from cell 0's
        // paint.
        if (sharedPaint == null) {
            sharedPaint = new ColorGradientPaint(type, index, bounds, paints[0].getFractions(),
                    paints[0].getColors());
        } else {
            sharedPaint.update(type, index, bounds, paints[0]
                    .getFractions(), paints[0].getColors());
        }
        return sharedPaint;
    }
    
    public ColorGradientPaint getBasePaint() {
        return paints[0];
    }

    public void setType(int type) {
        this.type = type;
        
        if (cells != null) {
        	for (int i = 0; i < 4; i++) {
                paints[i].setType(type);
                cells[i].setPaint(paints[i]);
            }
            
        	// Type 5 hides the bottom row, matching getCellCount and getCells.
        	if (type == 5) {
                cells[2].setVisible(false);
                cells[3].setVisible(false);
            } else {
                cells[2].setVisible(true);
                cells[3].setVisible(true);
            }
        }
    }

    public void setFractions(float[] frcs) {
        if (cells != null) {
        	for (int i = 0; i < 4; i++) {
                paints[i].setFractions(frcs);
                cells[i].setPaint(paints[i]);
            }
        }
    }

    public void setColors(Color[] c) {
        if (cells != null)
            for (int i = 0; i < 4; i++) {
                paints[i].setColors(c);
                cells[i].setPaint(paints[i]);
            }
    }

    public void setColorsAndFractions(Color[] c, float[] f) {
        if (cells != null) {
        	for (int i = 0; i < 4; i++) {
        		paints[i].setColors(c);
            	paints[i].setFractions(f);
            	cells[i].setPaint(paints[i]);
            }
        }
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(CELL_SIZE.width * 2, CELL_SIZE.height * 2);
    }

    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getMinimumSize();
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The requested width and height are ignored. The panel always takes its 116x116 preferred
        // size at the given position.
        super.setBounds(x, y, getPreferredSize().width, getPreferredSize().height);
    }

    public void setSampleArea(TexturePreview sampleArea) {
        this.sampleArea = sampleArea;
    }

    public void dispose() {
    	// removeAll detaches the cells from the panel before the references are dropped. After
    	// this the type, colour and fraction setters find cells null and do nothing.
    	removeAll();
    	
    	cells[3] = null;
    	cells[2] = null;
    	cells[1] = null;
    	cells[0] = null;
    	cells = null;
    	
    	hoverIndex = -1;
    	selectedIndex = -1;
        paints = null;
        sampleArea = null;
    }
}
