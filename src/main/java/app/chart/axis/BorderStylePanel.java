/*
 * Builds the pattern panel for a chart element and keeps an AxisSettingsSource in step with it.
 * The panel has a border box with auto, none and custom radios plus line-style, color and weight
 * pickers, an area box with auto and none radios plus a fill chooser, and a preview below the
 * border box. The constructor creates the controls first and then copies the model's state into
 * them with applyFromModel. After that, actionPerformed and selected write each user change
 * straight back into the model and repaint the preview. Border mode is the radio index in the
 * order auto, none, custom, and picking any line style, color or weight switches it to custom (2).
 */
package app.chart.axis;

import app.ui.fill.FillColorPanel;
import app.ui.BasePanel;
import app.ui.ColorChooserButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BorderStylePanel extends BasePanel implements ActionListener, SelectionListener{

	private BasePanel borderPanel;
	private BasePanel areaPanel;
	private RadioGroup styleGroup;
	private RadioGroup fillGroup;
	private RadioIconButton autoBorderRadio;
	private RadioIconButton noneBorderRadio;
	private RadioIconButton customBorderRadio;
	private RadioIconButton autoAreaRadio;
	private RadioIconButton noneAreaRadio;
	private IconCheckBox shadowBox;
	private IconCheckBox roundBox;
	private ShapePreview preview;
	private LineStyleComboBox lineStyleCombo;
	private ColorChooserButton colorButton;
	private ColorChoiceList weightCombo; // 粗细
	private FillColorPanel patternChooser;
	private Color currentColor;
	private IconCheckBox smoothLineBox;
	/**
	 * Chooses which extra check boxes appear in the border box: 1 adds shadow, 2 adds shadow and
	 * round corners, 4 adds the smooth-line box, and 0 or any other value adds none.
	 */
	private int variant;
	private AxisSettingsSource model;

	public BorderStylePanel(AxisSettingsSource model, KeyNavDialog owner, int variant){
		this(model, owner, variant, false);
	}

	/**
	 * lite is passed on only to the preview.
	 */
	public BorderStylePanel(AxisSettingsSource model, KeyNavDialog owner, int variant, boolean lite){
		this.variant = variant;
		this.model = model;
		// The order matters: applyFromModel writes into the controls that buildControls creates.
		buildControls(owner, lite);
		applyFromModel();
	}

	private void buildControls(KeyNavDialog owner, boolean lite){
		setLayout(null);

		borderPanel = new BasePanel("边框", 190, 230);

		autoBorderRadio = new RadioIconButton(" 自动(A)", false, 'A');
		autoBorderRadio.placeIn(borderPanel, 10, 20);

		noneBorderRadio = new RadioIconButton(" 无(N)", false, 'N');
		noneBorderRadio.placeIn(borderPanel, 10, 40);

		customBorderRadio = new RadioIconButton(" 自定义", false, '\0');
		customBorderRadio.placeIn(borderPanel, 10, 60);

		// style
		MnemonicLabel styleLabel = new MnemonicLabel("样式(S):", 's');
		// color
		MnemonicLabel colorLabel = new MnemonicLabel("颜色(C):", 'C');
		// 粗细
		MnemonicLabel widthLabel = new MnemonicLabel("粗细(W):", 'W');

		ChartFont font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		// The widest of the three label strings plus 2 pixels, so the style, color and weight
		// pickers line up in one column.
		int labelWidth = Math.max(Math.max(font.stringWidth("样式(S):"), font.stringWidth("颜色(C):")), font.stringWidth("粗细(W):")) + 2 + 0;

		// Eight line-style entries. The model stores the list index plus one, so entry 0 is style
		// 1 and entry 7 is style 8.
		Object[] arrayStyle = new Object[8];
		arrayStyle[0] = new Object[]{"1","1"};
		arrayStyle[1] = new Object[]{"1","2"};
		arrayStyle[2] = new Object[]{"1","3"};
		arrayStyle[3] = new Object[]{"1","4"};
		arrayStyle[4] = new Object[]{"1","5"};
		arrayStyle[5] = new Object[]{"8","6"};
		arrayStyle[6] = new Object[]{"8","7"};
		arrayStyle[7] = new Object[]{"8","8"};
		// line style
		lineStyleCombo = new LineStyleComboBox(model.host, arrayStyle, 100);
		lineStyleCombo.attachWithAction(borderPanel, 20, 88, styleLabel, labelWidth, owner);

		colorButton = new ColorChooserButton(100);
		// other color
		colorButton.setTextAndMnemonic("其他颜色(M)...", "其他颜色", 'M');
		// Each picker is placed 28 pixels (a 20-pixel row plus an 8-pixel gap) below the y of the
		// one above it.
		colorButton.attach(borderPanel, 20, lineStyleCombo.getY() + 20 + 8, colorLabel, labelWidth, owner);

		// Four weight entries, again stored in the model as list index plus one.
		Object[] arrayRound = new Object[4];
		arrayRound[0] = new Object[]{"1","1"};
		arrayRound[1] = new Object[]{"2","1"};
		arrayRound[2] = new Object[]{"3","1"};
		arrayRound[3] = new Object[]{"4","1"};
		// weight combo
		weightCombo = new ColorChoiceList(model.host, arrayRound, 100);
		weightCombo.attachWithAction(borderPanel, 20, colorButton.getY() + 20 + 8, widthLabel, labelWidth, owner);


		// Both boxes are created for every variant but placed only by the variant switch below.
		// applyFromModel and actionPerformed still read and set them when they are hidden.
		shadowBox = new IconCheckBox("阴影(D)", false, 'd', owner, this);
		roundBox = new IconCheckBox("圆角(R)", false, 'r', owner, this);

		// The extra 55 matches the height given to the preview, so the right-hand column ends
		// level with the preview under the border box.
		areaPanel = new BasePanel("区域", 190, borderPanel.getPreferredSize().height + 55);

		autoAreaRadio = new RadioIconButton(" 自动(U)", false, 'u');
		autoAreaRadio.placeIn(areaPanel, 10, 20);

		noneAreaRadio = new RadioIconButton(" 无(E)", false, 'e');
		noneAreaRadio.placeIn(areaPanel, 10, 40);

		new MnemonicLabel("颜色:").layoutIn(areaPanel, 10, 68);

		patternChooser = new FillColorPanel(model.host.getSettings().getThemeColor(), model.host.getSettings().getDefaultPaint(), model.getFillPaint(), new Rectangle(13, 88, 163, 24)); // under its label (颜色:), not over the radios
		// buildPanel returns the panel that holds the chooser. The reassignment matters because
		// areaPanel is the panel added to this one further down.
		areaPanel = (BasePanel) patternChooser.buildPanel(owner, areaPanel, 3, this);

		// The groups are built after every radio exists, and this panel is registered so that
		// clicks arrive in selected().
		styleGroup = new RadioGroup(new RadioIconButton[]{autoBorderRadio, noneBorderRadio, customBorderRadio}, owner, this);
		fillGroup = new RadioGroup(new RadioIconButton[]{autoAreaRadio, noneAreaRadio}, owner, this);
		preview = new ShapePreview(model, "示例", 190, 55, lite);

		// Each visible check box sits 10 pixels or more below the weight picker; in variant 2 the
		// round-corner box follows 20 pixels under the shadow box.
		switch (variant) {
		case 0:
			break;
		case 1:
			shadowBox.showAt(borderPanel, 10, weightCombo.getY() + 20 + 8 + 10);
			break;
		case 2:
			shadowBox.showAt(borderPanel, 10, weightCombo.getY() + 20 + 10);
			roundBox.showAt(borderPanel, 10, shadowBox.getY() + 20);
			break;
		case 4:
			smoothLineBox = new IconCheckBox("光滑线", true, 'R');
			smoothLineBox.showAt(borderPanel, 10, weightCombo.getY() + 20 + 8 + 10);
			break;
		}
		// With a null layout, positions are absolute: the border box at (5,0), the preview
		// directly under it, and the area box at x 200.
		borderPanel.added(this, 5, 0);
		preview.added(this, 5, borderPanel.getHeight());
		areaPanel.added(this, 200, 0);

		lineStyleCombo.addActionListener(this);
		colorButton.addActionListener(this);
		weightCombo.addActionListener(this);
	}

	private void applyFromModel(){
		styleGroup.select(model.getBorderMode());

		colorButton.setColor(null);
		// A border color of -1 means no color, so the button and samples get null. Any other value
		// is read as ARGB with its alpha kept.
		currentColor = model.getBorderColor() == -1 ? null : new Color(model.getBorderColor(), true);
		colorButton.setColor(currentColor);

		// Model indices are 1-based and list indices 0-based, so line style 3 selects element 2.
		lineStyleCombo.selectItem(lineStyleCombo.getModel().getElementAt(model.getLineStyleIndex() - 1));
		lineStyleCombo.setLineColor(currentColor);

		weightCombo.selectItem(weightCombo.getModel().getElementAt(model.getWeightIndex() - 1));
		weightCombo.setSelectionColor(currentColor);

		// Shadow mode 2 shows as the third state of a tri-state box (state 1). Mode 1 checks the
		// box and any other mode leaves it unchecked.
		if (model.getShadowMode() == 2){
			shadowBox.setTriState(true);
			shadowBox.setState(1);
		} else {
			shadowBox.setSelected(model.getShadowMode() == 1);
		}
		roundBox.setSelected(model.isRoundCorners());
		int fillMode = model.getAreaMode();
		// Only area modes 0 and 1 have a radio. Any other mode, such as 2 after a fill pick,
		// clears the group with -1.
		if (fillMode == 0 || fillMode == 1) {
			fillGroup.selectIndex(fillMode);
		} else {
			fillGroup.selectIndex(-1);
		}
	}

	/**
	 * Dispatches on the event source. Every branch except a rejected fill choice ends by
	 * repainting the preview.
	 */
	public void actionPerformed(ActionEvent action){
		Object source = action.getSource();
		if (source.equals(lineStyleCombo)){
			int index = lineStyleCombo.getSelectedIndex();
			// Only indices 0 to 7 count. Reselecting the style the model already has does not
			// change the mode, so it does not jump to custom.
			if (index >= 0 && index <= 7){
				if (model.getLineStyleIndex() != index + 1){
					model.setBorderMode(2);
					model.setLineStyleIndex(index+1);
					styleGroup.selectIndex(2);
				}
			}
		} else if (source.equals(colorButton)){
			// Any color choice switches to custom and tints both the line-style and weight samples
			// with the new color.
			Color color = colorButton.getColor();
			styleGroup.selectIndex(2);
			model.setBorderColor(color);
			lineStyleCombo.setLineColor(color);
			lineStyleCombo.repaint();
			weightCombo.setSelectionColor(color);
			weightCombo.repaint();
			model.setBorderMode(2);
		} else if (source.equals(weightCombo)){
			int index = weightCombo.getSelectedIndex();
			if (index >= 0 && index < 4){
				if (model.getWeightIndex() != index + 1){
					model.setBorderMode(2);
					model.setWeightIndex(index+1);
					styleGroup.selectIndex(2);
				}
			}
		} else if (source.equals(shadowBox)){
			// Turning shadow on moves a "none" border or area back to auto (mode 0).
			if (shadowBox.isSelected()){
				if (model.getBorderMode() == 1){
					styleGroup.selectIndex(0);
					model.setBorderMode(0);
				}
				if (model.getAreaMode() == 1){
					fillGroup.selectIndex(0);
					model.setAreaMode(0);
				}
			}
			// State 1 of a checked box is stored as shadow mode 2, the reverse of the mapping in
			// applyFromModel.
			if (shadowBox.isSelected() && shadowBox.getState() == 1) {
				model.setShadowMode(2);
			} else {
				model.setShadowMode(shadowBox.isSelected() ? 1 : 0);
			}
		} else if (source.equals(roundBox)){
			model.setRoundCorners(roundBox.isSelected());
		} else if (source.equals(patternChooser)){
			// Events from the chooser that it reports as not accepted change nothing, not even the
			// preview.
			if (!patternChooser.isAccepted()){
				return;
			}
			model.setFillIndex(patternChooser.getElementIndex());
			Paint selected = patternChooser.getCurrentPaint();
			// A fill pick first sets area mode 2 and stores the color. When the color matches the
			// model's auto color, the mode falls back to 0 only if the area color index is -7, and
			// the group then reselects whatever mode results.
			model.setAreaMode(2);
			if (selected instanceof Color) {
				model.setFillColor((Color) selected);
				fillGroup.selectIndex(-1);
				// 如果点的是自动选项
				if (((Color)selected).getRGB() == model.getAutoColor().getRGB() ) {
					if (model.getAreaColorIndex() == -7) {
						model.setAreaMode(0);
					}
					fillGroup.select(model.getAreaMode());
				}
			} else if (selected != null) { // 如果不是颜色的话，那么可能是填充类型为渐变或图片
				fillGroup.selectIndex(-1);
			}
		}
		preview.repaint();
	}

	/**
	 * Called by both radio groups. The clicked index is written straight into the model as the
	 * border or area mode.
	 */
	public void selected(RadioGroup radioGroup, int index){
		if (radioGroup == styleGroup) // 边框
		{
			model.setBorderMode(index);
			// Auto resets the pickers to the first line style, black samples and no button color.
			// Weight goes to element 0 when the area color index is negative but not -7, otherwise
			// to element 1. For example, -3 gives element 0, while -7 or 5 gives element 1.
			if (index == 0) {
				lineStyleCombo.selectItem(lineStyleCombo.getModel().getElementAt(0)); //重置线型、颜色、粗细为边框默认值
				lineStyleCombo.setLineColor(Color.black);
				lineStyleCombo.repaint();
				colorButton.setColor(null);
				colorButton.repaint();
				weightCombo.selectItem(
						model.getAreaColorIndex() < 0
						&& model.getAreaColorIndex() != -7 ?
								weightCombo.getModel().getElementAt(0)
								: weightCombo.getModel().getElementAt(1));
				weightCombo.setSelectionColor(Color.black);
				weightCombo.repaint();
			} else if ( index == 2) {
				model.setLineStyleIndex(lineStyleCombo.getSelectedIndex() + 1);
				model.setWeightIndex(weightCombo.getSelectedIndex() + 1);
			}
		} else if (radioGroup == fillGroup) // 区域
		{
			model.setAreaMode(index);
			// Auto shows the model's auto color in the fill chooser; any other index clears it.
			if (index == 0) {
				patternChooser.setCurrentPaint(model.getAutoColor());
			} else {
				patternChooser.setCurrentPaint(null);
			}
		}
		preview.repaint();
	}

	/**
	 * Detaches this panel from the combos, button and groups, disposes the fill chooser and nulls
	 * every field. None of the other methods should run after it.
	 */
	public void release() {

		if (borderPanel != null) {
			borderPanel = null;
		}
		if (areaPanel != null) {
			areaPanel = null;
		}
		if (lineStyleCombo != null) {
			lineStyleCombo.removeActionListener(this);
			lineStyleCombo = null;
		}
		if (weightCombo != null) {
			weightCombo.removeActionListener(this);
			weightCombo = null;
		}
		if (colorButton != null) {
			colorButton.removeActionListener(this);
			colorButton = null;
		}
		if (styleGroup != null) {
			styleGroup.removeSelectionListener(this);
			styleGroup = null;
		}
		if (fillGroup != null) {
			fillGroup.removeSelectionListener(this);
			fillGroup = null;
		}
		if (patternChooser != null) {
			patternChooser.dispose();
			patternChooser = null;
		}

		autoBorderRadio = null;
		noneBorderRadio = null;
		customBorderRadio = null;
		autoAreaRadio = null;
		noneAreaRadio = null;
		shadowBox = null;
		roundBox = null;
		preview = null;

		currentColor = null;
		smoothLineBox = null;

		model = null;
	}
}
