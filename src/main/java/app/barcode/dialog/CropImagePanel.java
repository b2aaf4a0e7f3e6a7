/*
 * Builds the crop and image-control page. It has four crop-offset spinners and a color-mode combo.
 * Brightness and contrast each appear as a 0–100 scroll bar paired with a percent spinner, and
 * there are reset and compress buttons. Each scroll bar and its spinner keep each other in step
 * through adjustmentValueChanged and stateChanged. After each change, syncPreset ties combo index
 * 0 to a 50/50 level pair and index 3 to 85/15. Crop setters also add the value they show into the
 * owner's cropTotals. setMode must run before crop values are set or read, because it fixes their
 * unit, limits and conversion mode.
 */
package app.barcode.dialog;

import app.chart.wizard.text.ObjectOptionTables;
import app.sheet.util.LengthUnits;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CropImagePanel extends JPanel implements ChangeListener, ActionListener, AdjustmentListener {
	private AppSystem host;
	private ShapeFormatDialog owner;
	
	private AutoCompleteComboBox presetCombo;
	private NumberSpinner brightnessSpinner;
	private NumberSpinner contrastSpinner;
    
	private JScrollBar brightnessScrollBar;
	private JScrollBar contrastScrollBar;
	private JSlider brightnessSlider;
	private JSlider contrastSlider;
	
	private MnemonicLabel brightnessLabel;
	private MnemonicLabel contrastLabel;
	
	private PushButton compressButton;
	private PushButton resetButton;
	
	/**
	 * Stays -1 until setMode runs. It holds the LengthUnits mode used for the crop spinners' unit,
	 * limits and value conversion.
	 */
	private int mode = -1;
	private NumberSpinner topSpinner;
	private NumberSpinner bottomSpinner;
	private NumberSpinner leftSpinner;
	private NumberSpinner rightSpinner;
    
    public CropImagePanel(AppSystem host, KeyNavDialog owner){
    	this.host = host;
    	setLayout(null);
    	this.owner = (ShapeFormatDialog) owner;
    	ChartFont font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
    	
    	new GroupTitleLabel("\u88c1\u526a", 380).added(this, 6, 24);
    	
    	int step2 = 2;
    	int yValue2 = 57;
    	double min = 0.0;
    	double incre2 = 0.1D;
    	int width2 = 90;
    	//左
    	leftSpinner = new NumberSpinner(min, incre2, width2, step2, "", this);
        leftSpinner.enableCheck();
        leftSpinner.initEditor();
        leftSpinner.addWithLabel(this,
        		12, yValue2, new MnemonicLabel("\u5de6(L):", 'L'), 72, owner);
        //右
        yValue2 = 90;
    	rightSpinner = new NumberSpinner(min, incre2, width2, step2, "", this);
        rightSpinner.enableCheck();
        rightSpinner.initEditor();
        rightSpinner.addWithLabel(this,
        		12, yValue2, new MnemonicLabel("\u53f3(R):", 'R'), 72, owner);
        //上
        yValue2 = 57;
        topSpinner = new NumberSpinner(min, incre2, width2, step2, "", this);
        topSpinner.enableCheck();
        topSpinner.initEditor();
        topSpinner.addWithLabel(this,
        		203, yValue2, new MnemonicLabel("\u4e0a(T):", 'T'), 72, owner);
        //下
        yValue2 = 90;
        bottomSpinner = new NumberSpinner(min, incre2, width2, step2, "", this);
        bottomSpinner.enableCheck();
        bottomSpinner.initEditor();
        bottomSpinner.addWithLabel(this,
        		203, yValue2, new MnemonicLabel("\u4e0b(B):", 'B'), 72, owner);
        
        //图像控制
        new GroupTitleLabel("\u56fe\u50cf\u63a7\u5236", 380).added(this, 6, 124);
        
    	// The label column, combo and scroll bars share a 232-pixel row. comboWidth is 232 minus
    	// (widest of the three labels + 28). For example, a widest label of 60 pixels gives
    	// comboWidth 232 - 88 = 144 and a label width of 232 - 144 - 12 = 76.
    	int comboWidth = 232 - (Math.max(font.stringWidth("\u989c\u8272(C):"), Math.max(font.stringWidth("\u4eae\u5ea6(H):"), font.stringWidth("\u5bf9\u6bd4\u5ea6(N):"))) + 40 - 12);
    	int width = 232 - comboWidth - 12;
    	presetCombo = new AutoCompleteComboBox(ObjectOptionTables.colorModes, comboWidth);
    	presetCombo.attachWithAction(this, 
    			12, 
    			154, 
                new MnemonicLabel("\u989c\u8272(C):", 'C'),
                width,
                owner);
        presetCombo.addActionListener(this);
        int yValue = 187;
        brightnessLabel = new MnemonicLabel(
        		"\u4eae\u5ea6(H):", 'H');
        brightnessLabel.layoutIn(this, 12, yValue);
        int xValue = 12;
        int height = 18;
        // Starts at value 50 with extent 1 over the range 0..101. With an extent of 1, the highest
        // value the bar can reach is 100, which matches the spinner's 0–100 limit.
        brightnessScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 50, 1, 0, 101);
        brightnessScrollBar.setUI(new CustomScrollBarUI());
        brightnessScrollBar.setBlockIncrement(10);
        brightnessScrollBar.addAdjustmentListener(this);
        // The bar starts where the combo starts, at x = 232 - comboWidth, and is as wide as the
        // combo.
        xValue = 232 - comboWidth;
        width = comboWidth;
        ComponentUtil2.addPreferred(brightnessScrollBar, this, xValue, yValue, width, height);        
        min = 0.0D;
        double max = 100.0D;
        double incre = 1.0D;
        // Starts at 50 with a step of 1 and a percent unit. setLimit then bounds it to 0..100.
        brightnessSpinner = new NumberSpinner(50.0D, incre, 90, 0, "%", this);//$NON-NLS-1$
        brightnessSpinner.setLimit(min, max, true, false, min);
        brightnessSpinner.enableCheck();
        brightnessSpinner.initEditor();        
        xValue = 275;
        // The label is laid out separately and bound with setLabelFor, so addWithLabel receives no
        // label of its own.
        brightnessLabel.setLabelFor(brightnessSpinner);
        brightnessSpinner.addWithLabel(this, xValue + 0, yValue, null, 0, owner);         
                
        xValue = 12;
        yValue = 220;
        contrastLabel = new MnemonicLabel("\u5bf9\u6bd4\u5ea6(N):", 'N');
        contrastLabel.layoutIn(this, xValue, yValue);

        contrastScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 50, 1, 0, 101);
        contrastScrollBar.setUI(new CustomScrollBarUI());
        contrastScrollBar.setBlockIncrement(10);
        contrastScrollBar.addAdjustmentListener(this);
        xValue = 232 - comboWidth;
        // getWidth reports the brightness bar's current bounds, so this line has to come after
        // that bar is placed above.
        width = brightnessScrollBar.getWidth();
        ComponentUtil2.addPreferred(contrastScrollBar, this, xValue, yValue, width, height);       
        min = 0.0D;
        max = 100.0D;
        incre = 1.0D;
        contrastSpinner = new NumberSpinner(50.0D, incre, 90, 0, "%", this);//$NON-NLS-1$
        contrastSpinner.setLimit(min, max, true, false, min);
        contrastSpinner.enableCheck();
        contrastSpinner.initEditor();        
        contrastLabel.setLabelFor(contrastSpinner);
        xValue = 275;
        contrastSpinner.addWithLabel(this, xValue + 0, yValue, null, 0, owner);
        
        xValue = 12;
        // Both buttons share one width: the reset label's width plus 10, but at least 74. Reset is
        // right-aligned at x = 380 - width, and compress sits at x 12.
        width = Math.max(font.stringWidth("\u91cd\u65b0\u8bbe\u7f6e(S)") + 10, 74);
        yValue = 265;
        resetButton = new PushButton("\u91cd\u65b0\u8bbe\u7f6e(S)", 'S');
        resetButton.added(this, 380 - width, yValue, width, owner);
        resetButton.addActionListener(this);
        
        compressButton = new PushButton("\u538b\u7f29(M)...", 'M');
        compressButton.added(this, xValue, yValue, width, owner);
        compressButton.addActionListener(this);
    }
	
	/**
	 * Skips all work when the mode is unchanged. The crop limit is LengthUnits.convert of 211200
	 * divided by 100, applied to all four spinners as the range -max to +max. Modes below 0 or
	 * above 4 use the default unit name and a step of 1.0.
	 */
	public void setMode(int mode) {
    	if (mode != this.mode) {
    		this.mode = mode;
    		float max = LengthUnits.convert(this.mode, 211200.0F, false) / 100.0F;
    		float min = -max;

    		String unit;
    		if (this.mode < 0 || this.mode > 4) {
    			unit = LengthUnits.getDefaultUnitName();
    			leftSpinner.setIncrement(1.0D);
    			rightSpinner.setIncrement(1.0D);
    			topSpinner.setIncrement(1.0D);
    			bottomSpinner.setIncrement(1.0D);
    		}
    		else {
    			unit = LengthUnits.getUnitName(this.mode);
    		}

    		leftSpinner.setLimit(min, max, true, false, 0.0D);
    		rightSpinner.setLimit(min, max, true, false, 0.0D);
    		topSpinner.setLimit(min, max, true, false, 0.0D);
    		bottomSpinner.setLimit(min, max, true, false, 0.0D);
    		leftSpinner.setUnit(unit);
    		rightSpinner.setUnit(unit);
    		topSpinner.setUnit(unit);
    		bottomSpinner.setUnit(unit);
    	}
    }
    
    /**
     * Reads through ShapeFormatValues with the current mode, so the result depends on setMode
     * having run.
     */
    protected float getLeft() {
    	return ShapeFormatValues.getSpinnerValue(leftSpinner, mode);
    }
    
    /**
     * After writing the spinner, adds the value the spinner now holds, not the raw argument, to
     * owner.cropTotals.horizontal. setRight feeds the same total, and each call adds again.
     */
    protected void setLeft(float value) {
    	ShapeFormatValues.setSpinnerValue(leftSpinner, value, mode);
    	owner.cropTotals.horizontal += (float) leftSpinner.getValue();
    }
    
    protected float getRight() {
    	return ShapeFormatValues.getSpinnerValue(rightSpinner, mode);
    }
    
    protected void setRight(float value) {
    	ShapeFormatValues.setSpinnerValue(rightSpinner, value, mode);
    	owner.cropTotals.horizontal += (float) rightSpinner.getValue();
    }
    
    protected float getTop() {
    	return ShapeFormatValues.getSpinnerValue(topSpinner, mode);
    }
    
    /**
     * Top and bottom feed owner.cropTotals.vertical the same way that left and right feed the
     * horizontal total.
     */
    protected void setTop(float value) {
    	ShapeFormatValues.setSpinnerValue(topSpinner, value, mode);
    	owner.cropTotals.vertical += (float) topSpinner.getValue();
    }
    
    protected float getBottom() {
    	return ShapeFormatValues.getSpinnerValue(bottomSpinner, mode);
    }
    
    protected void setBottom(float value) {
    	ShapeFormatValues.setSpinnerValue(bottomSpinner, value, mode);
    	owner.cropTotals.vertical += (float) bottomSpinner.getValue();
    }
    
    protected void setCropEnabled(boolean enable) {
    	leftSpinner.setEnabled(enable);
    	rightSpinner.setEnabled(enable);
    	topSpinner.setEnabled(enable);
    	bottomSpinner.setEnabled(enable);
    }
    
    /**
     * -1 clears the combo selection. Any other value is used directly as the combo index.
     */
    protected void setPreset(int mode) {
    	if (mode == -1) {
    		presetCombo.setSelectedIndex(-1);
    	}
    	else {
    		presetCombo.setSelectedIndex(mode);
    	}
    }
    
    /**
     * Pushes one level into the paired controls through ShapeFormatValues.syncSliderValue.
     * setContrast does the same for contrast.
     */
    protected void setBrightness(int value) {
    	ShapeFormatValues.syncSliderValue(brightnessScrollBar, brightnessSlider, brightnessSpinner, value);
    }
    
    protected void setContrast(int value) {
    	ShapeFormatValues.syncSliderValue(contrastScrollBar, contrastSlider, contrastSpinner, value);
    }
    
    /**
     * When disabling, both scroll bars are moved to 0. Their adjustment listeners stay attached,
     * so a bar whose value actually changes updates its spinner and runs syncPreset.
     */
    protected void setAdjustEnabled(boolean enable) {//修饰列表是否可激活
    	presetCombo.setEnabled(enable);
    	brightnessSpinner.setEnabled(enable);
    	contrastSpinner.setEnabled(enable);
    	
    	brightnessScrollBar.setEnabled(enable);
    	contrastScrollBar.setEnabled(enable);
    	
    	if (enable == false) {
    		brightnessScrollBar.setValue(0);
    		contrastScrollBar.setValue(0);
    	}
    }
    
    /**
     * Changes the button only while it is enabled. Once disabled, the reset button stays disabled
     * through this method.
     */
    protected void setResetEnabled(boolean enable) {
    	if (resetButton.isEnabled()) {
    		resetButton.setEnabled(enable);
    	}
    }
    
    /**
     * The emptiness checks read the trimmed editor text, so a field holding only spaces counts as
     * empty.
     */
    protected boolean isLeftEmpty() {
    	return leftSpinner.getTextField().getText().trim().equals("");
    }
    
    protected boolean isRightEmpty() {
    	return rightSpinner.getTextField().getText().trim().equals("");
    }
    
    protected boolean isTopEmpty() {
    	return topSpinner.getTextField().getText().trim().equals("");
    }
    
    protected boolean isBottomEmpty() {
    	return bottomSpinner.getTextField().getText().trim().equals("");
    }
    
    protected boolean isBrightnessEmpty() {
    	return brightnessSpinner.getTextField().getText().trim().equals("");
    }
    
    protected boolean isContrastEmpty() {
    	return contrastSpinner.getTextField().getText().trim().equals("");
    }
    
    protected int getPreset() {
    	return presetCombo.getSelectedIndex();
    }
    
    /**
     * Returns -1 for a blank field, otherwise the spinner value truncated to an int. getContrast
     * follows the same rule.
     */
    protected int getBrightness() {
    	if (isBrightnessEmpty()) {
    		return -1;
    	}
    	return (int) brightnessSpinner.getValue();
    }
    
    protected int getContrast() {
    	if (isContrastEmpty()) {
    		return -1;
    	}
    	return (int) contrastSpinner.getValue();
    }
    
    /**
     * Keeps the combo consistent with the two scroll bar levels. Moving away from a tied pair
     * clears the selection to -1, and landing on a pair from -1 selects its index again. For
     * example, with index 0 selected, moving brightness to 51 clears the selection; moving it back
     * to 50 with contrast at 50 reselects 0. Indexes 1 and 2 are never changed here.
     */
    private void syncPreset() {//同步修饰列表
    	if (presetCombo.getSelectedIndex() == 0) {
    		if (brightnessScrollBar.getValue() != 50 || contrastScrollBar.getValue() != 50) {
    			presetCombo.setSelectedIndex(-1);
    		}
    	}
    	else if (presetCombo.getSelectedIndex() == 3) {
    		if (brightnessScrollBar.getValue() != 85 || contrastScrollBar.getValue() != 15) {
    			presetCombo.setSelectedIndex(-1);
    		}
    	}
    	else if (presetCombo.getSelectedIndex() == -1) {
    		if (brightnessScrollBar.getValue() == 50 && contrastScrollBar.getValue() == 50) {
    			presetCombo.setSelectedIndex(0);
    		}
    		else if (brightnessScrollBar.getValue() == 85 && contrastScrollBar.getValue() == 15) {
    			presetCombo.setSelectedIndex(3);
    		}
    	}
    }
    
    /**
     * Copies a spinner's value to its scroll bar with this panel's adjustment listener detached.
     * Without that, adjustmentValueChanged would write the value straight back into the spinner.
     */
    public void stateChanged(ChangeEvent e) {
    	Object src = e.getSource();
    	if (src == brightnessSpinner) {
    		int value = (int) brightnessSpinner.getValue();
    		brightnessScrollBar.removeAdjustmentListener(this);
    		brightnessScrollBar.setValue(value);
    		brightnessScrollBar.addAdjustmentListener(this);
    	}
    	else if (src == contrastSpinner) {
    		int value = (int) contrastSpinner.getValue();
    		
    		contrastScrollBar.removeAdjustmentListener(this);
    		contrastScrollBar.setValue(value);
    		contrastScrollBar.addAdjustmentListener(this);
    	}
    	else if (src == brightnessSlider) {
    		brightnessSpinner.setValue(brightnessSlider.getValue());
    	}
    	else if (src == contrastSlider) {
    		contrastSpinner.setValue(contrastSlider.getValue());
    	}
    	// Runs after every branch, so the preset combo follows any level change made through the
    	// spinners.
    	syncPreset();
    }
    
    public void actionPerformed(ActionEvent e) {
    	Object src = e.getSource();
    	// Only indexes 0 and 3 move the scroll bars. The bars' adjustment events then update the
    	// spinners. Other indexes leave the levels unchanged.
    	if (src == presetCombo) {
    		int index = presetCombo.getSelectedIndex();
    		if (index == 0) {
    			brightnessScrollBar.setValue(50);
    			contrastScrollBar.setValue(50);
    		}
    		else if (index == 3) {
    			brightnessScrollBar.setValue(85);
    			contrastScrollBar.setValue(15);
    		}
    	}
    	else if (src == resetButton) {//清除所有(裁剪、修饰)
    		presetCombo.setSelectedIndex(0);
    		leftSpinner.setValue(0.0D);
        	rightSpinner.setValue(0.0D);
        	topSpinner.setValue(0.0D);
        	bottomSpinner.setValue(0.0D);
    	}
    	else if (src == compressButton) {//压缩
    		ISolidObject[] objs = null;
    		objs = owner.getShapes();
    		CompressImageDialog dialog = new CompressImageDialog(host, owner, objs);
    		dialog.show();
    		if (dialog.isConfirmed()) {
    			ShapeAttributeController manager = owner.getShapeProperties();
    			owner.fillPicturePanel(manager);
    			owner.fillSizePanel(manager, false);
    		}
    		dialog.dispose();
    		objs = null;
    	}
    }
    
    /**
     * Copies the moved bar's level into its spinner, then matches the preset combo to the new
     * pair.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
    	Object src = e.getSource();
    	if (src == brightnessScrollBar) {
    		brightnessSpinner.setValue(brightnessScrollBar.getValue());
    	}
    	else if (src == contrastScrollBar) {
    		contrastSpinner.setValue(contrastScrollBar.getValue());
    	}
    	syncPreset();
    }
    
    /**
     * Removes this panel's listeners and clears its references. Later calls to any accessor would
     * meet null fields.
     */
    public void release() {
    	owner = null;
    	brightnessScrollBar.removeAdjustmentListener(this);
    	contrastScrollBar.removeAdjustmentListener(this);
    	brightnessScrollBar = null;
    	contrastScrollBar = null;
    	brightnessSpinner.removeChangeListener(this);
    	contrastSpinner.removeChangeListener(this);
    	presetCombo.removeActionListener(this);
    	resetButton.removeActionListener(this);
    	presetCombo = null;
    	brightnessSpinner = null;
    	contrastSpinner = null;
    	brightnessLabel = null;
    	contrastLabel = null;
    	resetButton = null;
    	topSpinner = null;
    	bottomSpinner = null;
    	leftSpinner = null;
    	rightSpinner = null;
    	mode = -1;
    	compressButton.removeActionListener(this);
    	compressButton = null;
    }
}
