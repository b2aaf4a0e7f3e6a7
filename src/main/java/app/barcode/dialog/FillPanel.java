/*
 * Builds a page with a color chooser and a transparency check, a 0–100 height level shown as a
 * scroll bar paired with a spinner, and a numeric value spinner whose unit depends on the
 * LengthUnits mode. setDocument must supply the attribute store before setColorIndex or a color
 * action, because both read it. The height bar and spinner mirror each other, and heightValue
 * keeps the last level seen from either. Choosing a color enables or disables the transparency
 * check according to the color state read from the document.
 */
package app.barcode.dialog;

import app.sheet.util.AttrReader;
import app.sheet.util.LengthUnits;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import emo.dialog.texture.MnemonicButton;
import emo.doors.AttrStore;
import emo.doors.CellOps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FillPanel extends JPanel implements ActionListener, ChangeListener, AdjustmentListener {

	private AttrStore document;
	private MnemonicButton colorLabel;
	private MnemonicButton heightLabel;
	private ColorFillButton colorChooser;
	private IconCheckBox transparentCheck;
	
	private JScrollBar heightScrollBar;
	private JSlider heightSlider;
	private NumberSpinner heightSpinner;
	
	private NumberSpinner valueSpinner;
    
	/**
	 * Stays -1 until setMode runs. Modes 0 to 4 convert the value spinner through
	 * LengthUnits.unitScale; any other mode uses it unchanged.
	 */
	private int mode = -1;
	
	/**
	 * Written only by adjustmentValueChanged and stateChanged, and returned by getHeightValue.
	 */
	private int heightValue;
	
    public FillPanel(KeyNavDialog owner){
    	setLayout(null);
    	
    	int xValue1 = 17;
    	int yValue1 = 53;
    	int specValue = 30;
    	int width1 = 380;
    	
    	new GroupTitleLabel("\u6db2\u4f53", width1).added(this, 6, 24);
    	
    	colorLabel = new MnemonicButton("\u989c\u8272(C):");
    	colorLabel.setDisplayedMnemonic('C');
    	int width2 = colorLabel.getPreferredSize().width;
    	// The label is drawn 65 pixels wide, but the chooser is offset by the label's preferred
    	// width plus 30.
    	ComponentUtil2.addPreferred(colorLabel, this, xValue1, yValue1, 65, 20);
    	int transWidth = 95;
    	colorChooser = new ColorFillButton(transWidth, false);
    	colorChooser.setMode(0, true);
    	colorChooser.attach(this, xValue1, yValue1, colorLabel, width2 + specValue, owner);
        colorChooser.addActionListener(this);
        
        transparentCheck = new IconCheckBox("\u900f\u660e(T)", false, 't', owner);
        transparentCheck.showAt(this, colorChooser.getX() + transWidth + specValue, yValue1);
        transparentCheck.addActionListener(this);
        
        xValue1 = 17;
    	yValue1 = 83;
    	
    	heightLabel = new MnemonicButton("\u9ad8\u5ea6(H):");
    	heightLabel.setDisplayedMnemonic('h');
    	width2 = heightLabel.getPreferredSize().width;
    	ComponentUtil2.addPreferred(heightLabel, this, xValue1, yValue1, width2, 20);
    	xValue1 = xValue1 + width2 + specValue;
    	
    	// Starts at value 0 with extent 1 over the range 0..101. The bar therefore reaches at most
    	// 100, the same top as the spinner's limit.
    	heightScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 101);
		heightScrollBar.setUI(new CustomScrollBarUI());
		heightScrollBar.setBlockIncrement(10);
		heightScrollBar.addAdjustmentListener(this);
		ComponentUtil2.addPreferred(heightScrollBar, this, xValue1, yValue1, 95, 20);
		
		int width = 80;
		double min = 0.0D;
		double incre = 1.0D;
		heightSpinner = new NumberSpinner(min, incre, width, 2, "%", this);//$NON-NLS-1$
		heightSpinner.setLimit(min, 100.0D, true, false, min);
		heightSpinner.enableCheck();
		heightSpinner.initEditor();
		
		// The spinner sits 50 pixels past the right edge of the 95-pixel scroll bar.
		xValue1 = xValue1 + 95 + 50;
		heightSpinner.addWithLabel(this, xValue1, yValue1, null, width, owner);
		xValue1 = 104;
		heightSpinner.addChangeListener(this);
		
		heightLabel.setLabelFor(heightSpinner);
		owner.onItemAdded(heightSpinner, xValue1);
		
		xValue1 = 17;
    	yValue1 = 113;
		
    	new GroupTitleLabel("\u5bfc\u7ba1", width1).added(this, 6, yValue1);
    	
    	yValue1 = 143;
    	MnemonicLabel valueLabel = new MnemonicLabel("\u5bfc\u7ba1\u5185\u5f84(M)", 'm');
    	width = 80;
    	min = 0.0D;
    	incre = 0.1D;
    	// Starts with a step of 0.1 and a fixed unit suffix. setMode replaces both the unit and
    	// the step for modes outside 0 to 4.
    	valueSpinner = new NumberSpinner(min, incre, width, 1, " \u5398\u7c73", this);
    	valueSpinner.enableCheck();
    	valueSpinner.initEditor();
    	valueSpinner.addWithLabel(this, xValue1, yValue1, valueLabel, valueLabel.getPreferredSize().width, owner);
    	valueSpinner.addChangeListener(this);
    }
	
	public void setDocument(AttrStore document) {
		this.document = document;
	}
    
    protected int getColorValue() {
    	return colorChooser.getSelectedIndex();
    }
    
    /**
     * Binds the chooser to the current document first. The index is selected only when it is not
     * -1 and the document defines attribute 268435479 at that index; otherwise the chooser is
     * cleared.
     */
    protected void setColorIndex(int colorIndex) {
    	colorChooser.setStore(this.document, false, false);
    	if (colorIndex != -1 && CellOps.isDefined(this.document.getAttr(
    			268435479, colorIndex, -233))) {
    		colorChooser.selectIndex(colorIndex);
		} else {
			colorChooser.clearColor();
		}
    }
    
    protected int getTransparency() {
    	return ShapeFormatValues.getCheckState(transparentCheck);
    }
    
    protected void setTransparency(int count) {
    	ShapeFormatValues.setCheckState(transparentCheck, count);
    }
    
    public int getHeightValue() {
    	return heightValue;
    }
    
    /**
     * Truncates the value toward zero before syncing, so 42.9 shows as 42.
     */
    public void setHeight(float value) {
    	int newValue = (int) value;
    	ShapeFormatValues.syncSliderValue(heightScrollBar, heightSlider, heightSpinner, newValue);
    }
    
    /**
     * For modes 0 to 4, the displayed value is multiplied by LengthUnits.unitScale and rounded to
     * a whole number. For any other mode, the displayed value is returned unchanged.
     */
    public float getValue() {
    	float newValue = (float) valueSpinner.getValue();
    	if (mode >= 0 && mode <= 4) {
    		newValue = Math.round(newValue * LengthUnits.unitScale);
    	}
    	return newValue;
    }
    
    /**
     * For modes 0 to 4, the value is divided by unitScale and rounded to one decimal, the reverse
     * of the scaling in getValue.
     */
    public void setValue(float value) {
    	if (value == -1.0F) {
    		valueSpinner.setValue(-1.0D);
    	}
    	if (mode >= 0 && mode <= 4) {
    		value = Math.round(value * 10.0F / LengthUnits.unitScale) / 10.0F;
    	}
    	valueSpinner.setValue(value);
    }
    
    /**
     * Disabling the color also disables transparency. Enabling it leaves transparency as it was,
     * because the color action in actionPerformed decides that.
     */
    protected void setColorEnabled(boolean enable) {
    	colorLabel.setEnabled(enable);
    	colorChooser.setEnabled(enable);
    	if (enable == false) {
    		transparentCheck.setEnabled(false);
    	}
    }
    
    protected void setHeightEnabled(boolean enable) {
    	heightLabel.setEnabled(enable);
    	heightScrollBar.setEnabled(enable);
    	heightSpinner.setEnabled(enable);
    }
    
    protected void setTransparencyEnabled(boolean enable) {
    	transparentCheck.setEnabled(enable);
    }
    
    protected void setValueEnabled(boolean enable) {
    	valueSpinner.setEnabled(enable);
    }
    
    /**
     * Skips all work when the mode is unchanged. Outside 0 to 4, the upper limit is 15 in the
     * default unit with a step of 1. Inside that range, the limit is 15 converted with LengthUnits
     * mode 1 and rounded to one decimal, and the unit is left as it was.
     */
    protected void setMode(int mode) {
    	if (mode != this.mode) {
    		this.mode = mode;
    		float max;
    		if (this.mode < 0 || this.mode > 4) {
    			max = 15.0F;
    			valueSpinner.setUnit(LengthUnits.getDefaultUnitName());
    			valueSpinner.setIncrement(1.0D);
    		}
    		else {
    			max = Math.round(LengthUnits.convert(1, 15F, false) * 10.0F) / 10.0F;
    		}
    		valueSpinner.setLimit(0.0D, max, true, false, 0.0D);
    	}
    }
    
    protected boolean isHeightEmpty() {
    	return heightSpinner.getTextField().getText().trim().equals("");
    }
    
    /**
     * Swing keeps duplicate listeners, so each call registers again. Calls that are not paired
     * with removeTransparencyListener deliver repeated events.
     */
    protected void addTransparencyListener() {
    	transparentCheck.addActionListener(this);
    }
    
    protected void removeTransparencyListener() {
    	transparentCheck.removeActionListener(this);
    }
    
    /**
     * Stores the bar's value and copies it into the spinner.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
    	heightValue = heightScrollBar.getValue();
		heightSpinner.setValue(heightValue);
    }
    
    /**
     * Transparency is enabled when the color state is 2, or when it is -1 and the chooser has a
     * color selected. Any other state disables it.
     */
    public void actionPerformed(ActionEvent e) {
    	Object src = e.getSource();
    	if (src == colorChooser) {
    		boolean flag = true;
    		int state = AttrReader.getColorState(document, 268435479, getColorValue());
    		if (state == 2 || (state == -1 && !colorChooser.isNoneSelected())) {
    			flag = true;
    		}
    		else {
    			flag = false;
    		}
    		setTransparencyEnabled(flag);
    	}
    }
    
    /**
     * Copies the spinner's level to the bar with this panel's adjustment listener detached, so
     * adjustmentValueChanged does not write it straight back.
     */
    public void stateChanged(ChangeEvent e) {
    	Object src = e.getSource();
    	if (src == heightSpinner) {
    		heightValue = (int) heightSpinner.getValue();

    		heightScrollBar.removeAdjustmentListener(this);
    		heightScrollBar.setValue(heightValue);
    		heightScrollBar.addAdjustmentListener(this);
    	}
    	if (src == heightSlider) {
    		heightSpinner.setValue(heightSlider.getValue());
    	}
    }
    
    /**
     * Removes this panel's listeners and clears its control references. The panel must not be used
     * after this.
     */
    public void release() {
    	colorChooser.removeActionListener(this);
    	transparentCheck.removeActionListener(this);
    	heightScrollBar.removeAdjustmentListener(this);
    	heightScrollBar = null;
    	heightSpinner.removeChangeListener(this);
    	valueSpinner.removeChangeListener(this);
    	
    	colorLabel = null;
    	heightLabel = null;
    	colorChooser = null;
    	transparentCheck = null;
    	heightSpinner = null;
    	
    	valueSpinner = null;
    	
    	mode = -1;
    }
}
