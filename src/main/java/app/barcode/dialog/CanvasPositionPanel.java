/*
 * Builds a null-layout panel with two position spinners and, beside each, a combo box that chooses
 * what that coordinate is measured relative to. It converts values between internal lengths and
 * the display unit. The owner must call setCoordinateMode before setHorizontal or setVertical,
 * because unit, limits and conversion all read coordinateMode. Each setter bounds its spinner by
 * the range of the owner's current shapes, resets its base combo to index 0, and shows the
 * sentinel 2.1474836E09F as a blank field. Each getter turns a blank field back into that sentinel
 * and otherwise rounds to two decimals. Picking a base while its spinner is blank fills the
 * spinner with 0.
 */
package app.barcode.dialog;

import app.sheet.util.LengthUnits;
import app.ui.AutoCompleteComboBox;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import app.chart.wizard.text.ObjectOptionTables;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CanvasPositionPanel extends JPanel implements ChangeListener, ActionListener {

	private ShapeFormatDialog owner;
	/**
	 * Starts at -1, so the first setCoordinateMode call with any other value sets the units.
	 * release puts it back to -1.
	 */
	private int coordinateMode = -1;
	
	private NumberSpinner horizontalSpinner;
    private NumberSpinner verticalSpinner;
	
	private AutoCompleteComboBox horizontalBase;
    private AutoCompleteComboBox verticalBase;
    
    public CanvasPositionPanel(ShapeFormatDialog owner){
    	this.owner = owner;
    	setLayout(null);
    	
    	int xValue = 6;
    	int yValue = 24;
    	int width = 380;
    	GroupTitleLabel title2 = new GroupTitleLabel(
    			"\u5728\u753b\u5e03\u4e0a\u7684\u4f4d\u7f6e", width);//$NON-NLS-1$
    	title2.added(this, xValue, yValue);
    	xValue = 14;
    	yValue = 53;
    	// Label widths come from the default theme font plus 8 pixels of padding. The vertical row
    	// reuses the same width, so both spinners line up.
    	FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
    	width = fm.stringWidth(
    			"\u6c34\u5e73(H):") + 8;//$NON-NLS-1$
    	int cellWidth1 = 95;
    	double min = 0.0D;
    	double incre = 0.1D;
    	// Both position spinners share a minimum of 0, a step of 0.1 and a 95-pixel cell.
    	// setCoordinateMode can raise the step to 1, and setHorizontal and setVertical replace the
    	// limits later.
    	horizontalSpinner = new NumberSpinner(min, incre, cellWidth1, 2, "", this);//$NON-NLS-1$
        horizontalSpinner.enableCheck();
        horizontalSpinner.initEditor();
        horizontalSpinner.addWithLabel(this, 
        	xValue, 
        	yValue, 
            new MnemonicLabel(
            		"\u6c34\u5e73(H):", 'H'),//$NON-NLS-1$
            width,
            owner);
        yValue = 79;
        verticalSpinner = new NumberSpinner(min, incre, cellWidth1, 2, "", this);//$NON-NLS-1$
        verticalSpinner.enableCheck();
        verticalSpinner.initEditor();
        verticalSpinner.addWithLabel(this, 
        	xValue, 
        	yValue, 
            new MnemonicLabel(
            	"\u5782\u76f4(V):", 'V'),//$NON-NLS-1$
            width,
            owner);
        
        xValue = 172;
        yValue = 53;
        width = fm.stringWidth(
        		"\u76f8\u5bf9\u4e8e(F):") + 8;//$NON-NLS-1$
        int cellWidth2 = 140;
        horizontalBase = new AutoCompleteComboBox(cellWidth2);
        horizontalBase.attachWithAction(this, 
        		xValue,
        		yValue, 
                new MnemonicLabel(
                		"\u76f8\u5bf9\u4e8e(F):", 'F'), //$NON-NLS-1$
                width,
                owner);
        // Only the first two entries of ObjectOptionTables.anchorPositions are offered, so
        // getHorizontalBase and getVerticalBase report an index into those two entries.
        for (int i = 0; i < 2; i++) {
        	horizontalBase.addItem(ObjectOptionTables.anchorPositions[i]);
        }
        horizontalBase.setSelectedIndex(0);// 默认为0
        // The listener is added after the default selection, so the initial setSelectedIndex(0)
        // does not reach actionPerformed.
        horizontalBase.addActionListener(this);
        
        yValue = 79;
        verticalBase = new AutoCompleteComboBox(cellWidth2);
        verticalBase.attachWithAction(this, 
        		xValue,
        		yValue, 
                new MnemonicLabel(
                		"\u76f8\u5bf9\u4e8e(R):", 'R'), //$NON-NLS-1$
                width,
                owner);
        for (int i = 0; i < 2; i++) {
        	verticalBase.addItem(ObjectOptionTables.anchorPositions[i]);
        }
        verticalBase.setSelectedIndex(0);// 默认为0
        verticalBase.addActionListener(this);
    }
    
    /**
     * Does nothing when the mode is unchanged. Modes 0 to 4 take their unit name from
     * LengthUnits.getUnitName. Any other value uses the default unit name and sets a step of 1.0
     * on both spinners. In-range modes leave the step as it was.
     */
    protected void setCoordinateMode(int coordinateMode) {
    	if (coordinateMode != this.coordinateMode) {
        	this.coordinateMode = coordinateMode;
        	String unit;
        	if (this.coordinateMode < 0 || this.coordinateMode > 4) {
        		unit = LengthUnits.getDefaultUnitName();
        		horizontalSpinner.setIncrement(1.0D);
        		verticalSpinner.setIncrement(1.0D);
        	}
        	else {
        		unit = LengthUnits.getUnitName(this.coordinateMode);
        	}
        	horizontalSpinner.setUnit(unit);
            verticalSpinner.setUnit(unit);
        }
    }
    
    /**
     * Resets the base combo to its first entry, then bounds the spinner by the horizontal range of
     * the owner's shapes, with point.x as the minimum and point.y as the maximum. Each bound is
     * multiplied by 100 before conversion, rounded to an integer, then divided by 100. For
     * example, if convert returned its input unchanged, 1.234 would become 123.4, then 123, then
     * 1.23.
     */
    protected void setHorizontal(float x) {
    	horizontalBase.setSelectedIndex(0);// 默认为0
    	Point2D.Float point = shape.ops.ShapeLayout.getPositionRange(owner.getShapes(), true);
    	float max = Math.round(LengthUnits.convert(coordinateMode, point.y * 100.0F, false)) / 100.0F;
    	float min = Math.round(LengthUnits.convert(coordinateMode, point.x * 100.0F, false)) / 100.0F;
    	horizontalSpinner.setLimit((double) min, (double) max, true, false, 0.0D);
    	// The sentinel that getHorizontal returns for a blank field is shown as empty text rather
    	// than as a number.
    	if (x == 2.1474836E09F) {
    		horizontalSpinner.setTextValue(null);
    	}
    	else {
    		horizontalSpinner.setValue(
    				Math.round(LengthUnits.toDisplayUnit(coordinateMode, x) * 100.0F) / 100.0F);
    	}
    }
    
    /**
     * Converts the displayed value back with fromDisplayUnit and rounds to two decimals. A value
     * passed through setHorizontal and then getHorizontal can therefore differ from the original
     * by rounding.
     */
    protected float getHorizontal() {
    	// an empty field is reported as 2.1474836E09F
    	if (isHorizontalEmpty()) {
    		return 2.1474836E09F;
    	}
    	float value = Math.round(LengthUnits.fromDisplayUnit(
    			coordinateMode, (float) horizontalSpinner.getValue())
    			* 100.0F) / 100.0F;
    	return value;
    }
    
    /**
     * Works the same as setHorizontal, except getPositionRange is called with false to get the
     * vertical range. Rounding and sentinel handling are the same.
     */
    protected void setVertical(float y) {
    	verticalBase.setSelectedIndex(0);// 默认为0
    	Point2D.Float point = shape.ops.ShapeLayout.getPositionRange(owner.getShapes(), false);
    	float max = Math.round(LengthUnits.convert(coordinateMode, point.y * 100.0F, false)) / 100.0F;
    	float min = Math.round(LengthUnits.convert(coordinateMode, point.x * 100.0F, false)) / 100.0F;
    	verticalSpinner.setLimit((double) min, (double) max, true, false, 0.0D);
    	if (y == 2.1474836E09F) {
    		verticalSpinner.setTextValue(null);
    	}
    	else {
    		verticalSpinner.setValue(
    				Math.round(LengthUnits.toDisplayUnit(coordinateMode, y) * 100.0F) / 100.0F);
    	}
    }
    
    /**
     * Returns the same sentinel as getHorizontal for a blank field, otherwise the two-decimal
     * value converted out of the display unit.
     */
    protected float getVertical() {
    	if (isVerticalEmpty()) {
    		return 2.1474836E09F;
    	}
    	float value = Math.round(
    			LengthUnits.fromDisplayUnit(coordinateMode, (float) verticalSpinner.getValue())
    			* 100.0F) / 100.0F;
    	return value;
    }
    
    /**
     * Returns the selected index of the horizontal base combo. setHorizontal resets it to 0 on
     * every call.
     */
    protected int getHorizontalBase() {
    	return horizontalBase.getSelectedIndex();
    }
    
    protected int getVerticalBase() {
    	return verticalBase.getSelectedIndex();
    }
    
    protected void setHorizontalBaseEnabled(boolean enable) {
    	horizontalBase.setEnabled(enable);
    }
    
    protected void setVerticalBaseEnabled(boolean enable) {
    	verticalBase.setEnabled(enable);
    }
    
    /**
     * Switches both spinners and both base combos together. The owner can also switch each base
     * combo on its own.
     */
    protected void setValuesEnabled(boolean enable) {
    	horizontalSpinner.setEnabled(enable);
    	verticalSpinner.setEnabled(enable);
    	setHorizontalBaseEnabled(enable);
    	setVerticalBaseEnabled(enable);
    }
    
    /**
     * A field counts as blank when its editor text is empty after trimming, whatever numeric value
     * the spinner still holds.
     */
    private boolean isHorizontalEmpty() {
    	return horizontalSpinner.getTextField().getText().trim().equals("");
    }
    
    private boolean isVerticalEmpty() {
    	return verticalSpinner.getTextField().getText().trim().equals("");
    }
    
    /**
     * Changing a base while its spinner is blank writes 0, so the coordinate stops reading as the
     * empty sentinel.
     */
    public void actionPerformed(ActionEvent e) {
    	Object src = e.getSource();
    	if (src == horizontalBase) {
    		if (isHorizontalEmpty()) {
    			horizontalSpinner.setValue(0.0D);
    		}
    	}
    	else if (src == verticalBase) {
    		if (isVerticalEmpty()) {
    			verticalSpinner.setValue(0.0D);
    		}
    	}
    }
    
    /**
     * Spinner change events are ignored in this panel.
     */
    public void stateChanged(ChangeEvent e) {
    	
    }
    
    /**
     * Detaches this panel from all four controls and clears every reference. Every other method
     * uses these fields, so none of them may be called afterwards.
     */
    public void release() {
    	horizontalSpinner.removeChangeListener(this);
    	verticalSpinner.removeChangeListener(this);
    	horizontalBase.removeActionListener(this);
    	verticalBase.removeActionListener(this);
    	owner = null;
    	coordinateMode = -1;
    	horizontalSpinner = null;
    	verticalSpinner = null;
    	horizontalBase = null;
    	verticalBase = null;
    }
}
