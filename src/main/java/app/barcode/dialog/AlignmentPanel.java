/*
 * Builds an alignment panel with three parts: horizontal placement controls, vertical placement
 * controls and four tri-state option boxes. It copies values from an AlignmentOptions object into
 * those controls and later writes the edits back, setting a per-field dirty flag for each change.
 * The constructor builds the controls and then fills them. The owner calls saveSettings to push
 * the edits back. Each radio group enables only its chosen row of combos and spinner. Spinner
 * values are converted between stored units and display units, and leftValue and rightValue cache
 * the last value shown.
 */
package app.barcode.dialog;

import app.dialog.support.AlignmentOptions;
import app.dialog.support.OptionFlags;
import app.sheet.util.BooleanConverter;
import app.sheet.util.LengthUnits;
import app.system.AppSystem;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel is its own listener: radio groups report through selected, combos through
 * itemStateChanged and check boxes through actionPerformed.
 */
public class AlignmentPanel extends BasePanel implements SelectionListener, ItemListener, ChangeListener, ActionListener{
	private static final long serialVersionUID = 1L;
	private AppSystem system;
	private AdvancedFormatDialog page;
	OptionFlags settings;
	AlignmentOptions options;
	/**
	 * Spinner step sizes. Metric mode always uses index 2 (a step of 1), while other modes use
	 * index unitMode, so unitMode must lie in 0..4.
	 */
	private double[] steps = {0.05, 0.1, 1, 3.6, 0.3};
	private boolean isMetric;
	private int unitMode;
	/**
	 * Symmetric bound applied to both spinners, so each accepts -maxValue..maxValue.
	 */
	private double maxValue;
	/**
	 * Cached display-unit values of the horizontal (leftValue) and vertical (rightValue) spinners.
	 * loadSettings resets them to -1 so that the first fill does not count as an edit.
	 */
	private float rightValue, leftValue;
	
	private RadioGroup modeGroup;
	private RadioIconButton horizontalModeButtons[];
	private AutoCompleteComboBox horizontalCombo, horizontalFrameCombo, cellCombo;
	private AutoCompleteComboBox relativeRCombo, relativeOCombo;
	private NumberSpinner horizontalSpinner;
	
	private RadioGroup verticalModeGroup;
	private RadioIconButton[] verticalModeButtons;
	private AutoCompleteComboBox verticalCombo, wrapCombo, verticalRefCombo;
	private NumberSpinner verticalSpinner;
	
	private IconCheckBox moveWithTextCheck;
	private IconCheckBox lockCheck;
	private IconCheckBox overlapCheck;
	private IconCheckBox cellFormatCheck;
	
	/**
	 * buildControls must run first, because loadSettings selects items in the combos and radio
	 * groups it creates.
	 */
	public AlignmentPanel(AppSystem system, AdvancedFormatDialog page, OptionFlags settings, AlignmentOptions options) {
		this.system = system;
		this.page = page;
		this.settings = settings;
		this.options = options;
		buildControls();
		loadSettings();
	}
	
	private void buildControls()
	{
		isMetric = system.getLayoutHelper().isMetric();
		unitMode = system.getLayoutHelper().getUnitMode();
		// mode is 1 only for non-metric unitMode 2 and 2 otherwise, the same 1-or-2 split used to
		// round maxValue below.
		int mode = !isMetric && unitMode == 2 ? 1 : 2;
		// The metric bound is rounded to the nearest whole number by adding 0.5 and truncating;
		// for example, a scale of 0.5 gives 792.
		if(isMetric)
			maxValue = (int)(1584 * LengthUnits.scale + 0.5);
		else {
			maxValue = LengthUnits.toUnit(1584.0F, unitMode);
			maxValue = BooleanConverter.round(maxValue, unitMode == 2 ? 1 : 2);
		}
		FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);
		int ow = 80;
		int cw = 16;
		// Group titles span the page width less 19 px.
		int maxLeftLabelWidth = page.width - 24 + 5;
		GroupTitleLabel label = new GroupTitleLabel("水平对齐", maxLeftLabelWidth);
		label.added(this, 8, 0);
		
		// The combo column x starts at 134 and moves right if the widest radio label does not fit.
		// That width is counted as 8 px margin, the 16 px button indent, 20 px and the text.
		int adWidth = 0;//Advance Width
		int x = 134;
		int x2 = 236;
		for(int i=0;i<LayoutLabels.horizontalLabels.length;i++)
			adWidth = Math.max(fontMetrics.stringWidth(LayoutLabels.horizontalLabels[i]), adWidth);
		for(int i=0;i<LayoutLabels.verticalLabels.length;i++)
			adWidth = Math.max(fontMetrics.stringWidth(LayoutLabels.verticalLabels[i]), adWidth);
		adWidth = 8 + cw + 20 + adWidth;
		// x2 moves by the same amount, so the two columns stay 102 px apart. For example, a widest
		// label of 100 px gives adWidth 144, x 144 and x2 246.
		if(x < adWidth) {
			x2 += adWidth - x;
			x = adWidth;
		}
		horizontalModeButtons = new RadioIconButton[3];
		// LayoutLabels.horizontalLabels and horizontalIcons need at least 3 entries. The third button
		// starts selected, and rows are 26 px apart.
		for(int i=0;i<3;i++) {
			horizontalModeButtons[i] = new RadioIconButton(LayoutLabels.horizontalLabels[i], (i==2), LayoutLabels.horizontalIcons[i]);
			horizontalModeButtons[i].placeIn(this, cw, 20 + i * 26);
		}
		// page and this are handed to the group; this receives selected callbacks when the user
		// changes mode.
		modeGroup = new RadioGroup(horizontalModeButtons, page, this);
		horizontalCombo = new AutoCompleteComboBox(LayoutLabels.horizontalItems, ow);
		horizontalCombo.addItemListener(this);
		horizontalCombo.attachAt(this, x, 20);
		horizontalFrameCombo = new AutoCompleteComboBox(LayoutLabels.horizontalFrameItems, ow);
		horizontalFrameCombo.addItemListener(this);
		horizontalFrameCombo.attachAt(this, x, 46);
		
		cellCombo = new AutoCompleteComboBox(LayoutLabels.referenceItems, ow);
		cellCombo.addItemListener(this);
		cellCombo.attachAt(this, x, 72);
		
		// lw5 becomes the label width for every right-column control: the widest of the five
		// labels plus 8 px, but never under 81 px, so those controls line up.
		int lw1 = fontMetrics.stringWidth("相对于(E):");
		int lw2 = Math.max(fontMetrics.stringWidth("相对于(O):"), lw1);
		int lw3 = Math.max(fontMetrics.stringWidth("相对于(R):"), lw2);
		int lw4 = Math.max(fontMetrics.stringWidth("右侧(T):"), lw3);
		int lw5 = Math.max(fontMetrics.stringWidth("下侧(W):"), lw4);
		lw5 += 8;
		if(81 > lw5)
			lw5 = 81;
		
		relativeRCombo = new AutoCompleteComboBox(LayoutLabels.referenceItems, ow);
		relativeRCombo.addItemListener(this);
		relativeRCombo.attachWithAction(this, x2, 20, new MnemonicLabel("相对于(R):", 'R'), lw5, page);
		relativeOCombo = new AutoCompleteComboBox(LayoutLabels.relativeOItems, ow);
		relativeOCombo.addItemListener(this);
		relativeOCombo.attachWithAction(this, x2, 46, new MnemonicLabel("相对于(O):", 'O'), lw5, page);
		
		// The unit name and step follow the same metric/non-metric split as maxValue.
		if(isMetric)
			horizontalSpinner = new NumberSpinner(0.0, steps[2], ow, mode, LengthUnits.getDefaultUnitName(), this);
		else
			horizontalSpinner = new NumberSpinner(0.0, steps[unitMode], ow, mode, LengthUnits.getUnitName(unitMode), this);
		horizontalSpinner.setLimit(-maxValue, maxValue, true, false, 0.0);
		horizontalSpinner.enableCheck();
		horizontalSpinner.refreshValue();
		horizontalSpinner.attachWithLabel(this, x2, 72, new MnemonicLabel("右侧(T):", 'T'), lw5, page);
		
		// The vertical group starts at 98, below the three horizontal rows, which sit 26 px apart
		// from y 20.
		int y = 20 + 78;
		label = new GroupTitleLabel("垂直对齐", maxLeftLabelWidth);
		label.added(this, 8, y);
		
		y += 20;
		verticalModeButtons = new RadioIconButton[2];
		for(int i=0;i<2;i++) {
			verticalModeButtons[i] = new RadioIconButton(LayoutLabels.verticalLabels[i], (i==1), LayoutLabels.verticalIcons[i]);
			verticalModeButtons[i].placeIn(this, cw, y + i * 26);
		}
		verticalModeGroup = new RadioGroup(verticalModeButtons, page, this);
		verticalCombo = new AutoCompleteComboBox(LayoutLabels.verticalItems, ow);
		verticalCombo.addItemListener(this);
		verticalCombo.attachAt(this, x, y);
		wrapCombo = new AutoCompleteComboBox(LayoutLabels.wrapItems, ow);
		wrapCombo.addItemListener(this);
		// y+20+6 places the second row 26 px down, matching the radio button spacing.
		wrapCombo.attachAt(this, x, y+20+6);
		verticalRefCombo = new AutoCompleteComboBox(LayoutLabels.verticalRefItems, ow);
		verticalRefCombo.addItemListener(this);
		verticalRefCombo.attachWithAction(this, x2, y, new MnemonicLabel("相对于(E):", 'E'), lw5, page);
		if(isMetric)
			verticalSpinner = new NumberSpinner(0.0, steps[2], ow, mode, LengthUnits.getDefaultUnitName(), this);
		else
			verticalSpinner = new NumberSpinner(0.0, steps[unitMode], ow, mode, LengthUnits.getUnitName(unitMode), this);
		verticalSpinner.setLimit(-maxValue, maxValue, true, false, 0.0);
		verticalSpinner.enableCheck();
		verticalSpinner.refreshValue();
		verticalSpinner.attachWithLabel(this, x2, y+20+6, new MnemonicLabel("下侧(W):", 'W'), lw5, page);
		
		// The options group sits at a fixed y of 170, below the two vertical rows.
		y = 170;
		label = new GroupTitleLabel("选项", maxLeftLabelWidth);
		label.added(this, 8, y);
		y += 20;
		
		int cbw = 20 + fontMetrics.stringWidth("对象随文字移动(M)");
		moveWithTextCheck = new IconCheckBox("对象随文字移动(M)", false, 'M', page);
		// getFlag indexes 0..3 match the box order used by setOptionState and getOptionState; the
		// actual states are set later by loadSettings.
		moveWithTextCheck.setTriState(settings.getFlag(0));
		moveWithTextCheck.showAt(this, cw, y);
		moveWithTextCheck.addActionListener(this);
		
		cbw = 20 + fontMetrics.stringWidth("锁定标记(L)");
		lockCheck = new IconCheckBox("锁定标记(L)", false, 'L', page);
		lockCheck.setTriState(settings.getFlag(1));
		lockCheck.showAt(this, cw, y+20);
		lockCheck.addActionListener(this);
		
		cbw = 20 + fontMetrics.stringWidth("允许重叠(V)");
		overlapCheck = new IconCheckBox("允许重叠(V)", false, 'V', page);
		overlapCheck.setTriState(settings.getFlag(2));
		overlapCheck.showAt(this, x2, y);
		overlapCheck.addActionListener(this);
		
		cbw = 20 + fontMetrics.stringWidth("表格单元格中的版式(C)");
		cellFormatCheck = new IconCheckBox("表格单元格中的版式(C)", false, 'C', page);
		cellFormatCheck.setTriState(settings.getFlag(3));
		cellFormatCheck.showAt(this, x2, y+20);
		cellFormatCheck.addActionListener(this);
	}
	
	/**
	 * Horizontal index mapping: -1 selects mode 2 (cell combo plus spinner), 0..2 select mode 0
	 * with that combo entry, and 3 or more select mode 1 with frame combo entry index-3. A whole
	 * selection forces mode 2 with a blank spinner.
	 */
	public void loadSettings()
	{
		// With the caches at -1, setLeftValue below stores the loaded value without setting the
		// left dirty flag.
		rightValue = leftValue = -1;
		if(options.isWholeSelection()) {//全部选中的情况
			modeGroup.selectIndex(2);
			cellCombo.setSelectedIndex(options.getReferenceIndex());
			horizontalSpinner.getTextField().setText("");
		}else if(options.getHorizontalIndex()==-1) {
			modeGroup.selectIndex(2);
			cellCombo.setSelectedIndex(options.getReferenceIndex());
			// hasTextValue being true leads to a blank field here, so a blank spinner and
			// hasTextValue go together.
			if(!options.hasTextValue())
				setLeftValue(options.getLeftValue());
			else
				horizontalSpinner.getTextField().setText("");
		}else {
			modeGroup.selectIndex(options.getHorizontalIndex() > 2 ? 1 : 0);
			if(options.getHorizontalIndex() < 3) {
				horizontalCombo.setSelectedIndex(options.getHorizontalIndex());
				relativeRCombo.setSelectedIndex(options.getReferenceIndex());
			}else {
				horizontalFrameCombo.setSelectedIndex(options.getHorizontalIndex()-3);
				relativeOCombo.setSelectedIndex(options.getReferenceIndex());
			}
		}
		// Called explicitly, so only the controls of the loaded mode are enabled from the start.
		updateModeState(modeGroup.getSelectedIndex());
		
		if(options.isVerticalWhole()) {
			verticalModeGroup.selectIndex(1);
			wrapCombo.setSelectedIndex(options.getWrapIndex());
			verticalSpinner.getTextField().setText("");
		}else if(options.getVerticalIndex()==-1) {
			verticalModeGroup.selectIndex(1);
			wrapCombo.setSelectedIndex(options.getWrapIndex());
			if(!options.hasBottomText())
				setRightValue(options.getRightValue());
			else
				verticalSpinner.getTextField().setText("");
		}else {
			verticalModeGroup.selectIndex(0);
			verticalCombo.setSelectedIndex(options.getVerticalIndex());
			// Stored wrap index 3 is shown as reference entry 2; saveSettings maps entry 2 back to
			// 3.
			verticalRefCombo.setSelectedIndex((options.getWrapIndex()==3) ? 2 : options.getWrapIndex());
		}
		updateVerticalModeState(verticalModeGroup.getSelectedIndex());
		
		moveWithTextCheck.setState(options.getMoveWithText());
		lockCheck.setState(options.getLockState());
		overlapCheck.setState(options.getOverlapState());
		cellFormatCheck.setState(options.getCellFormatState());
	}
	
	/**
	 * Each dirty flag is ORed with its old value, so a field marked dirty stays dirty over
	 * repeated saves. Each comparison runs before the matching setter, because it needs the old
	 * stored value.
	 */
	public void saveSettings()
	{
		if(modeGroup.getSelectedIndex()==0) {
			options.setHorizontalDirty(options.isHorizontalDirty() || options.getHorizontalIndex()!=horizontalCombo.getSelectedIndex());
			options.setHorizontalIndex(horizontalCombo.getSelectedIndex());
			options.setReferenceDirty(options.isReferenceDirty() || options.getReferenceIndex()!=relativeRCombo.getSelectedIndex());
			options.setReferenceIndex((int)relativeRCombo.getSelectedIndex());
		}else if(modeGroup.getSelectedIndex()==1) {
			// Frame mode stores the combo index plus 3; for example, frame entry 1 is saved as 4
			// and reloads as mode 1, entry 1.
			options.setHorizontalDirty(options.isHorizontalDirty() || (options.getHorizontalIndex()-3) != horizontalFrameCombo.getSelectedIndex());
			options.setHorizontalIndex(horizontalFrameCombo.getSelectedIndex()+3);
			options.setReferenceDirty(options.isReferenceDirty() || options.getReferenceIndex()!=relativeOCombo.getSelectedIndex());
			options.setReferenceIndex(relativeOCombo.getSelectedIndex());
		}else {
			options.setHorizontalDirty(options.isHorizontalDirty() || options.getHorizontalIndex() != -1);
			options.setHorizontalIndex(-1);
			options.setReferenceDirty(options.isReferenceDirty() || options.getReferenceIndex()!=cellCombo.getSelectedIndex());
			options.setReferenceIndex(cellCombo.getSelectedIndex());
			
			// A blank spinner marks the left value empty. It is dirty only if the stored state was
			// not already blank, as read through hasTextValue.
			if(horizontalSpinner.getTextField().getText().trim().length()==0) {
				options.setLeftDirty(options.isLeftDirty() || !options.hasTextValue());
				options.setLeftEmpty(true);
			}else {
				// Compares the spinner with the cached display value within 0.0001, so reading
				// back an unchanged value does not count as an edit.
				options.setLeftDirty(options.isLeftDirty() || !isEqual(leftValue, (float)horizontalSpinner.getValue()));
				options.setLeftEmpty(false);
				options.setLeftValue(getLeftValue());
			}
		}
		
		if(verticalModeGroup.getSelectedIndex()==0) {
			options.setVerticalDirty(options.isVerticalDirty() || options.getVerticalIndex()!=verticalCombo.getSelectedIndex());
			options.setVerticalIndex(verticalCombo.getSelectedIndex());
			// Reference entry 2 is stored as wrap index 3, the inverse of the mapping in
			// loadSettings.
			options.setWrapDirty(options.isWrapDirty() || options.getWrapIndex()!=((verticalRefCombo.getSelectedIndex()==2) ? 3 : verticalRefCombo.getSelectedIndex()));
			options.setWrapIndex((verticalRefCombo.getSelectedIndex()==2) ? 3 : verticalRefCombo.getSelectedIndex());
		}else {
			options.setVerticalDirty(options.isVerticalDirty() || options.getVerticalIndex()!=-1);
			options.setVerticalIndex(-1);
			options.setWrapDirty(options.isWrapDirty() || options.getWrapIndex()!=wrapCombo.getSelectedIndex());
			options.setWrapIndex(wrapCombo.getSelectedIndex());
			
			// Same blank/non-blank handling as the horizontal spinner, using the bottom fields and
			// the rightValue cache.
			if(verticalSpinner.getTextField().getText().trim().length()==0) {
				options.setBottomDirty(options.isBottomDirty() || !options.hasBottomText());
				options.setBottomEmpty(true);
			}else {
				options.setBottomDirty(options.isBottomDirty() || !isEqual(rightValue, (float)verticalSpinner.getValue()));
				options.setBottomEmpty(false);
				options.setBottomValue(getRightValue());
			}
		}
		
		// state 1 is the indeterminate (gray) state of a tri-state check box
		if(moveWithTextCheck.getState() != 1) {
			// A move-with-text change also marks the bottom value and wrap dirty, since that box
			// and the wrap combo drive each other.
			options.setMoveWithTextDirty(options.isMoveWithTextDirty() || options.getMoveWithText() != moveWithTextCheck.getState());
			if(options.isMoveWithTextDirty()) {
				options.setBottomDirty(true);
				options.setWrapDirty(true);
			}
			options.setMoveWithText((byte) moveWithTextCheck.getState());
		}
		
		// The other three boxes are saved only when not gray, so a mixed state leaves the stored
		// value as it was.
		if(lockCheck.getState() != 1) {
			options.setLockDirty(options.isLockDirty() || options.getLockState() != lockCheck.getState());
			options.setLockState((byte) lockCheck.getState());
		}
		
		if(overlapCheck.getState() != 1) {
			options.setOverlapDirty(options.isOverlapDirty() || options.getOverlapState() != overlapCheck.getState());
			options.setOverlapState((byte) overlapCheck.getState());
		}
		
		if(cellFormatCheck.getState() != 1) {
			options.setCellFormatDirty(options.isCellFormatDirty() || options.getCellFormatState() != cellFormatCheck.getState());
			options.setCellFormatState((byte) cellFormatCheck.getState());
		}
	}
	
	/**
	 * Tolerance compare: 1.23 and 1.23004 count as equal, while 1.23 and 1.2302 do not.
	 */
	private boolean isEqual(float a, float b){
		if(Math.abs(a - b) < 0.0001)
			return true;
		return false;
	}
	//SelectionListener start
	public void selected(RadioGroup group, int index) {
		if(group == modeGroup)
			updateModeState(index);
		else if(group == verticalModeGroup)
			updateVerticalModeState(index);
	}
	
	/**
	 * The index must be 0..2, or the array access throws ArrayIndexOutOfBoundsException. All six
	 * horizontal combos and the spinner are turned off first, then only the chosen row is turned
	 * back on.
	 */
	void updateModeState(int index) {
		disableHorizontalControls();
		// disableHorizontalControls leaves the radio buttons alone, so this only re-enables the
		// chosen one.
		horizontalModeButtons[index].setEnabled(true);
		switch(index) {
		case 0:
			horizontalCombo.setEnabled(true);
			relativeRCombo.setEnabled(true);
			break;
		case 1:
			horizontalFrameCombo.setEnabled(true);
			relativeOCombo.setEnabled(true);
			break;
		case 2:
			cellCombo.setEnabled(true);
			horizontalSpinner.setEnabled(true);
			break;
		default:
		}
	}
	
	/**
	 * The vertical counterpart, with the index limited to 0..1.
	 */
	void updateVerticalModeState(int index) {
		disableVerticalControls();
		verticalModeButtons[index].setEnabled(true);
		switch(index) {
		case 0:
			verticalCombo.setEnabled(true);
			verticalRefCombo.setEnabled(true);
			break;
		case 1:
			wrapCombo.setEnabled(true);
			verticalSpinner.setEnabled(true);
			break;
		default:
		}
	}
	
	private void disableHorizontalControls()
	{
		horizontalCombo.setEnabled(false);
		relativeRCombo.setEnabled(false);
		
		horizontalFrameCombo.setEnabled(false);
		relativeOCombo.setEnabled(false);
		
		cellCombo.setEnabled(false);
		horizontalSpinner.setEnabled(false);
	}
	
	private void disableVerticalControls()
	{
		verticalCombo.setEnabled(false);
		verticalRefCombo.setEnabled(false);
		
		wrapCombo.setEnabled(false);
		verticalSpinner.setEnabled(false);
	}
	
	//ItemEvent start
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();
		if(source == wrapCombo){
			int index = wrapCombo.getSelectedIndex();
			if(index == 0 || index == 1)
				moveWithTextCheck.setState(0);
			else if(index == 2 || index == 3)
				moveWithTextCheck.setState(2);
			// A non-blank vertical spinner is refilled with the default for the new wrap entry,
			// taken from settings row 1.
			if(!options.hasBottomText())
				setRightValue(settings.getDefaultValue(1, index));
		}
		// A cell combo change always refills the horizontal spinner with the default from settings
		// row 0, whether or not the field was blank.
		if(source == cellCombo){
			int index = cellCombo.getSelectedIndex();
			setLeftValue(settings.getDefaultValue(0, index));
		}
	}
	//ChangeEvent start
	public void stateChanged(ChangeEvent event) {	
	}
	//ActionEvent start
	public void actionPerformed(ActionEvent event) {
		// The reverse link: state 2 selects wrap entry 2 and state 0 selects entry 1. If that
		// raises itemStateChanged, it sets the box to the same state again.
		if(event.getSource() == moveWithTextCheck)
		{
			if(moveWithTextCheck.getState() == 2)
			{
				wrapCombo.setSelectedIndex(2);
			}else if(moveWithTextCheck.getState() == 0)//此状态因该和正文环绕与对齐这两项相关联
			{
				wrapCombo.setSelectedIndex(1);
			}
		}
	}
	
	public int getHorizontalMode() { return modeGroup.getSelectedIndex(); }
	public int getVerticalMode() { return verticalModeGroup.getSelectedIndex(); }
	
	/**
	 * Metric values are rounded by adding 0.5 and truncating: 12.6 becomes 13, but -2.7 becomes
	 * -2. Other units are converted for display and rounded to two decimals. The spinner is
	 * updated only when the result differs from the cache, and the left dirty flag is set only if
	 * the cache held a real value.
	 */
	public void setLeftValue(float leftValue)
	{
		if(isMetric) {
			if((int)(leftValue+0.5f) != this.leftValue) {
				if(this.leftValue != -1)
					options.setLeftDirty(true);
				this.leftValue = (int)(leftValue+0.5f);
				horizontalSpinner.setValue((int)this.leftValue);
			}
		}else {
			float temp = (float)(Math.round(LengthUnits.toDisplayUnit(unitMode, leftValue) * 100) / 100.0f);
			if(temp != this.leftValue) {
				if(this.leftValue != -1)
					options.setLeftDirty(true);
				this.leftValue = temp;
				horizontalSpinner.setValue(this.leftValue);
			}
		}
	}
	
	public float getLeftValue()
	{
		// -1 means the field is empty
		if(horizontalSpinner.getTextField().getText().trim().length() < 1)
			return -1;
		// Zero is returned as is. Metric values are returned unconverted, and other units are
		// converted back to stored units and rounded to two decimals.
		float v = (float)horizontalSpinner.getValue(true);
		if(v == 0) return 0;
		return isMetric ? v : (float)(Math.round(LengthUnits.fromDisplayUnit(unitMode, v) * 100) / 100.0f);
	}
	
	/**
	 * A blank field is read by saveSettings as an empty left value, and by getLeftValue as -1.
	 */
	public void clearLeftText()
	{
		horizontalSpinner.getTextField().setText("");
	}
	
	/**
	 * Uses the same rounding as setLeftValue, but always overwrites the cache and spinner and
	 * never sets a dirty flag.
	 */
	public void setRightValue(float rightValue)
	{
		if(isMetric) {
			this.rightValue = (int)(rightValue+0.5f);
			verticalSpinner.setValue((int)this.rightValue);
		}else {
			this.rightValue = (float) (Math.round(LengthUnits.toDisplayUnit(unitMode, rightValue) * 100) / 100.0f);
			verticalSpinner.setValue(this.rightValue);
		}
	}
	
	/**
	 * Mirrors getLeftValue for the vertical spinner: -1 when blank, otherwise converted back to
	 * stored units.
	 */
	public float getRightValue()
	{
		if(verticalSpinner.getTextField().getText().trim().length() < 1)
			return -1;
		float v = (float)verticalSpinner.getValue(true);
		if(v == 0) return 0;
		return isMetric ? v : (float)(Math.round(LengthUnits.fromDisplayUnit(unitMode, v) * 100) / 100.0f);
	}
	
	/**
	 * A blank field is read by saveSettings as an empty bottom value.
	 */
	public void clearRightText()
	{
		verticalSpinner.getTextField().setText("");
	}
	
	/**
	 * Puts one option box into the gray state 1, which saveSettings skips. Indexes outside 0..3 do
	 * nothing.
	 */
	public void setOptionState(int index)
	{
		switch(index)
		{
		case 0:
			moveWithTextCheck.setState(1);
			break;
		case 1:
			lockCheck.setState(1);
			break;
		case 2:
			overlapCheck.setState(1);
			break;
		case 3:
			cellFormatCheck.setState(1);
			break;
		}
	}
	
	/**
	 * Returns 0 for indexes outside 0..3.
	 */
	public int getOptionState(int index)
	{
		switch(index)
		{
		case 0:return moveWithTextCheck.getState();
		case 1:return lockCheck.getState();
		case 2:return overlapCheck.getState();
		case 3:return cellFormatCheck.getState();
		}
		return 0;
	}
	
	/**
	 * Switches every control on or off regardless of the selected modes. After true, all rows stay
	 * enabled together until updateModeState or updateVerticalModeState runs again.
	 */
	public void setAllEnabled(boolean flag)
	{
		horizontalModeButtons[0].setEnabled(flag);
		horizontalModeButtons[1].setEnabled(flag);
		horizontalModeButtons[2].setEnabled(flag);
		horizontalCombo.setEnabled(flag);
		horizontalFrameCombo.setEnabled(flag);
		cellCombo.setEnabled(flag);
		relativeRCombo.setEnabled(flag);
		relativeOCombo.setEnabled(flag);
		horizontalSpinner.setEnabled(flag);
		
		verticalModeButtons[0].setEnabled(flag);
		verticalModeButtons[1].setEnabled(flag);
		verticalCombo.setEnabled(flag);
		wrapCombo.setEnabled(flag);
		verticalRefCombo.setEnabled(flag);
		verticalSpinner.setEnabled(flag);
		
		moveWithTextCheck.setEnabled(flag);
		lockCheck.setEnabled(flag);
		overlapCheck.setEnabled(flag);
		cellFormatCheck.setEnabled(flag);
	}
}
