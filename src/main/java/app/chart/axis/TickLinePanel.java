/*
 * Builds a fixed-layout editor for an axis or series line and, depending on tickType, its tick
 * types or data markers, reading and writing everything through one AxisSettingsSource. The
 * constructors all reach the five-argument form, which records its flags, builds the controls and
 * then copies stored values into them. Picker edits in actionPerformed switch the line or marker
 * mode to custom (2), and radio choices in selected apply presets. The size spinner feeds
 * stateChanged. Each handler repaints the shared line preview, and dispose detaches this panel as
 * listener and drops its references.
 */
package app.chart.axis;

import app.sheet.cellvalue.DataAccess;
import app.chart.draw.ChartDrawing;
import app.sheet.util.CellAttributeUtil;
import app.ui.BasePanel;
import app.ui.ColorChooserButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One instance is the action, selection and change listener for all of its own controls, so each
 * handler dispatches on the event source or the group.
 */
public class TickLinePanel extends BasePanel implements ActionListener,
		SelectionListener, ChangeListener {

	private BasePanel mainTickPanel;
	private BasePanel secondaryTickPanel;
	private BasePanel linePanel;
	private RadioGroup lineTypeGroup;

	private RadioGroup markGroup;
	private RadioIconButton noneLineButton;
	private ColorChooserButton colorButton;
	private ColorChooserButton foregroundButton;
	private ColorChooserButton backgroundButton;

	private NumberSpinner sizeSpinner;
	/**
	 * Inclusive bounds in points for the marker size, enforced both by the spinner limit and by
	 * clamping in stateChanged.
	 */
	private static final int MIN_SIZE = 2;
	private static final int MAX_SIZE = 32;

	private LineStylePreview previewPanel;

	/**
	 * Selects the right-hand column: 0 gives three tick option groups, 3 gives the marker panel,
	 * and any other value gives an empty 190 by 190 panel. Types 1 and 2 also disable the none
	 * line option.
	 */
	private int tickType;
	private RadioIconButton[] mainOptions;
	private RadioIconButton[] secondaryOptions;
	private RadioIconButton[] markOptions;
	private RadioGroup mainTypeGroup;
	private RadioGroup secondaryTypeGroup;
	private RadioGroup markFlagGroup;

	/**
	 * When set, every option made by createOption (the twelve tick type and tick mark choices)
	 * starts disabled.
	 */
	private boolean readOnly;
	private AxisSettingsSource settings;

	/**
	 * Marker sizes for width positions 0 to 3, used only by resolveWidth.
	 */
	private int lineWidths[] = { 5, 7, 9, 11 };

	/**
	 * True only for tickType 3 in compact mode on kind 2 or 4. It decides whether smoothCheck
	 * exists, so every use of smoothCheck is null-guarded.
	 */
	private boolean hasSmoothOption;
	private boolean compact;

	public TickLinePanel(KeyNavDialog dialog, AxisSettingsSource settings,
			int tickType) {
		// Defaults to editable and not compact.
		this(dialog, settings, tickType, false);
	}

	public TickLinePanel(KeyNavDialog dialog, AxisSettingsSource settings,
			int tickType, boolean readOnly) {
		this(dialog, settings, tickType, readOnly, false);
	}

	public TickLinePanel(KeyNavDialog dialog, AxisSettingsSource settings,
			int tickType, boolean readOnly, boolean compact) {
		// The arrays are allocated for every tickType, so dispose can walk them even when only
		// tickType 0 fills them.
		mainOptions = new RadioIconButton[4];
		secondaryOptions = new RadioIconButton[4];
		markOptions = new RadioIconButton[4];

		this.tickType = tickType;
		this.settings = settings;
		this.readOnly = readOnly;
		this.compact = compact;
		initComponents(dialog);
		loadSettings();
	}

	protected void initComponents(KeyNavDialog dialog) {
		setLayout(null);

		// Must be computed before the line panel is created, because it sets that panel's height:
		// 214 makes room for the smooth check box under the width list, otherwise 174.
		hasSmoothOption = (tickType == 3 && compact && (settings
				.getKind() == 4 || settings
				.getKind() == 2));
		
		if (hasSmoothOption) {
			linePanel = new BasePanel("线型", 190, 214);
		} else {
			linePanel = new BasePanel("线型", 190, 174);
		}
		linePanel.added(this, 5, 0);

		autoLineButton = new RadioIconButton(" 自动(A)", true, 'A');
		autoLineButton.placeIn(linePanel, 10, 20);
		noneLineButton = new RadioIconButton(" 无(N)",
				false, 'N');
		noneLineButton.placeIn(linePanel, 10, 40);

		customLineButton = new RadioIconButton(" 自定义", false, (char) 0);
		customLineButton.placeIn(linePanel, 10, 60);

		RadioIconButton[] arrs = new RadioIconButton[] { autoLineButton,
				noneLineButton, customLineButton };
		lineTypeGroup = new RadioGroup(arrs, dialog, this);

		Object[][] items = new Object[][] { { "1", "1" },
				{ "1", "2" }, { "1", "3" },
				{ "1", "4" }, { "1", "5" },
				{ "8", "6" }, { "8", "7" },
				{ "8", "8" } };
		styleList = new LineStyleComboBox(settings.sheet, items, 100);
		styleList.attach(linePanel, 20, 88, new MnemonicLabel("样式(S):", 'S'), 60, dialog);
		styleList.addActionListener(this);

		colorButton = new ColorChooserButton(100);
		colorButton.setTextAndMnemonic("其他颜色(M)...",
				"其他颜色", 'M');
		colorButton.attach(linePanel, 20, styleList.getY() + 20 + 8,
				new MnemonicLabel("颜色(C):", 'C'), 60, dialog);
		colorButton.addActionListener(this);

		items = new Object[][] { { "1", "1" },
				{ "2", "1" }, { "3", "1" },
				{ "4", "1" } };
		widthList = new ColorChoiceList(settings.sheet, items, 100);
		widthList.attach(linePanel, 20, colorButton.getY() + 20 + 8,
				new MnemonicLabel("粗细(W):", 'W'), 60,
				dialog);
		widthList.addActionListener(this);

		if (hasSmoothOption) {
			smoothCheck = new IconCheckBox("平滑线(M)", false,
					'm', dialog, this);
			smoothCheck.showAt(linePanel, 10, widthList.getY() + 20 + 10);
		}

		previewPanel = new LineStylePreview(settings, "示例", 190, 55);
		previewPanel.added(this, 5, linePanel.getHeight());

		// The three groups are stacked at y 0, 80 and 160 inside a column placed at x 200. Their
		// indices are stored directly as the main, secondary and mark types.
		if (tickType == 0) {
			BasePanel basePanel = new BasePanel("", 190, 285);

			mainTickPanel = new BasePanel("主要刻度线类型", 190, 70);
			mainOptions[0] = createOption("无");
			mainOptions[0].placeIn(mainTickPanel, 10, 20);
			mainOptions[1] = createOption("外部");
			mainOptions[1].placeIn(mainTickPanel, 105, 20);
			mainOptions[2] = createOption("内部");
			mainOptions[2].placeIn(mainTickPanel, 10, 40);
			mainOptions[3] = createOption("交叉");
			mainOptions[3].placeIn(mainTickPanel, 105, 40);
			mainTypeGroup = new RadioGroup(mainOptions, dialog, this);
			mainTickPanel.added(basePanel, 0, 0);

			secondaryTickPanel = new BasePanel("次要刻度线类型", 190, 70);
			secondaryOptions[0] = createOption("无");
			secondaryOptions[0].placeIn(secondaryTickPanel, 10, 20);
			secondaryOptions[1] = createOption("外部");
			secondaryOptions[1].placeIn(secondaryTickPanel, 105, 20);
			secondaryOptions[2] = createOption("内部");
			secondaryOptions[2].placeIn(secondaryTickPanel, 10, 40);
			secondaryOptions[3] = createOption("交叉");
			secondaryOptions[3].placeIn(secondaryTickPanel, 105, 40);
			secondaryTypeGroup = new RadioGroup(secondaryOptions, dialog, this);
			secondaryTickPanel.added(basePanel, 0, 80);

			BasePanel markPanel = new BasePanel("刻度线标志", 190, 70);
			markOptions[0] = createOption("无");
			markOptions[0].placeIn(markPanel, 10, 20);
			markOptions[1] = createOption("高端");
			markOptions[1].placeIn(markPanel, 105, 20);
			markOptions[2] = createOption("低端");
			markOptions[2].placeIn(markPanel, 10, 40);
			markOptions[3] = createOption("轴旁");
			markOptions[3].placeIn(markPanel, 105, 40);
			markFlagGroup = new RadioGroup(markOptions, dialog, this);
			markPanel.added(basePanel, 0, 160);

			basePanel.added(this, 200, 0);

		} else if (tickType == 3) {
			BasePanel markPanel = new BasePanel("标记", 190, 285);

			autoMarkButton = new RadioIconButton(" 自动(U)", false, 'u');
			autoMarkButton.placeIn(markPanel, 10, 20);
			noneMarkButton = new RadioIconButton(" 无(E)",
					false, 'e');
			noneMarkButton.placeIn(markPanel, 10, 40);
			customMarkButton = new RadioIconButton(" 自定义", false, (char) 0);
			customMarkButton.placeIn(markPanel, 10, 60);
			markGroup = new RadioGroup(new RadioIconButton[] { autoMarkButton,
					noneMarkButton, customMarkButton }, dialog, this);

			MnemonicLabel styleLabel = new MnemonicLabel("样式(L):", 'L');
			MnemonicLabel foregroundLabel = new MnemonicLabel("前景色(F):", 'F');
			MnemonicLabel backgroundLabel = new MnemonicLabel("背景色(B):", 'B');
			// The label column is as wide as the widest of the three captions, plus 2, so the
			// three pickers line up.
			ChartFont f = (ChartFont) FontUtil.getFontMetrics(foregroundLabel.getFont());
			int maxWidth = Math.max(
					Math.max(f.stringWidth("样式(L):"), f
							.stringWidth("前景色(F):")),
					f.stringWidth("背景色(B):"));

			markStyleList = new LineWeightComboBox(100, settings.getTickMode());
			markStyleList.attach(markPanel, 20, 88, styleLabel, maxWidth + 2,
					dialog);
			markStyleList.addActionListener(this);

			foregroundButton = new ColorChooserButton(100);
			foregroundButton.setTextAndMnemonic("其他颜色(M)...",
					"其他颜色", 'M');
			foregroundButton.attach(markPanel, 20, 116, foregroundLabel,
					maxWidth + 2, dialog);
			foregroundButton.addActionListener(this);

			backgroundButton = new ColorChooserButton(100);
			backgroundButton.setTextAndMnemonic("其他颜色(M)...",
					"其他颜色", 'M');
			backgroundButton.attach(markPanel, 20, 144, backgroundLabel,
					maxWidth + 2, dialog);
			backgroundButton.addActionListener(this);

			sizeSpinner = new NumberSpinner(1, 1, 60, 0, "点", this);
			// The spinner is held to MIN_SIZE to MAX_SIZE (2 to 32).
			sizeSpinner.setLimit(MIN_SIZE, MAX_SIZE, true, true, 5);
			sizeSpinner.enableCheck();
			sizeSpinner.addWithLabel(markPanel, 10, 192, new MnemonicLabel("大小(Z):", 'Z'), 60, dialog);

			markPanel.added(this, 200, 0);
		} else {
			// Placeholder that keeps the right column's space for other tick types.
			BasePanel basePanel = new BasePanel();
			basePanel.setPreferredSize(new Dimension(190, 190));
			basePanel.added(this, 200, 0);
		}
	}

	/**
	 * Called once after initComponents, because it fills controls that must already exist. Stored
	 * style and width indices are 1-based. A null stored colour tints the lists with the default
	 * colour.
	 */
	private void loadSettings() {
		colorButton.setColor(settings.getColor());
		Color color = settings.getColor();

		styleList.setSelectedItemQuiet(styleList.getModel().getElementAt(
				settings.getStyleIndex() - 1));
		styleList
				.setLineColor(color == null ? settings.getDefaultColor()
						: color);
		widthList.setSelectedItemQuiet(widthList.getModel().getElementAt(
				settings.getWidthIndex() - 1));
		widthList.setLineColor(color == null ? settings.getDefaultColor()
				: color);	
		// Smooth lines are shown disabled while the line type is none (1).
		if (hasSmoothOption) {
			smoothCheck.setSelected(settings.getSmooth() == 1);
			if(settings.getMode() == 1)
				smoothCheck.setEnabled(false);
		}

		lineTypeGroup.select(settings.getMode());
		if (tickType == 0) {
			mainTypeGroup.select(settings.getMainType());
			secondaryTypeGroup.select(settings.getSecondaryType());
			markFlagGroup.select(settings.getMarkType());
			
			// For kind 7, any nonzero main type is shown as cross (3), and only none and cross
			// stay selectable, and only when the element is not linked. The secondary outside and
			// inside options are always disabled. The cast requires settings to be a
			// ChartElementProps here and at 503 and 514.
			if (settings.getKind() == 7) {
				if (settings.getMainType() != 0)
					mainTypeGroup.selectIndex(3);
				
				boolean isASLabelEnabled = ((ChartElementProps) settings).isLinked();
				mainOptions[0].setEnabled(!isASLabelEnabled);
				mainOptions[1].setEnabled(false);
				mainOptions[2].setEnabled(false);
				mainOptions[3].setEnabled(!isASLabelEnabled);
				secondaryOptions[1].setEnabled(false);
				secondaryOptions[2].setEnabled(false);
			}

			// Kinds 0 or 1 with depth above 2 lose the high mark option, and chart types 1 or 3
			// also lose the low one. Kind 7 loses both.
			if ((settings.getKind() == 0 || settings
					.getKind() == 1)
					&& settings.getDepth() > 2) {
				markOptions[1].setEnabled(false);
				int chartType = ((ChartElementProps) settings).chartType;
				if (chartType == 1 ||  chartType == 3)
					markOptions[2].setEnabled(false);
			} else {
				if (settings.getKind() == 7) {
					markOptions[1].setEnabled(false);
					markOptions[2].setEnabled(false);
				}
			}

			// A locked cell disables mark options by chart type: types 0 and 4 lose high, type 1
			// loses high and low, and other types keep every option.
			if (DataAccess.isLocked(settings.sheet, settings.cell)) {
				switch (((ChartElementProps) settings).chartType) {
				case 0:
				case 4:
					markOptions[1].setEnabled(false);
					break;
				case 1:
					markOptions[1].setEnabled(false);
					markOptions[2].setEnabled(false);
					break;
				default:
					break;
				}
			}
		}

		if (tickType == 1
				|| tickType == 2) {
			noneLineButton.setEnabled(false);
		}

		// 标记设置
		if (tickType == 3) {
			markGroup.select(settings.getTickMode());
			Color foreground = settings.getForeground();
			Color background = settings.getBackground();
			// Both colour buttons start empty. In the custom branch a colour is shown only when it
			// differs from the palette colour, so a stored palette colour appears as no choice.
			foregroundButton.setColor(null);
			backgroundButton.setColor(null);
			if (settings.getTickMode() != 1) {
				// 自动和自定义
				if (settings.getTickMode() == 0) {
					sizeSpinner.setValue(settings.getSizeValue());
				} else {
					// 自定义
					sizeSpinner.setValue(settings.getSizeValue());
					// Palette slot is the line index plus 8 when the variant is 0. For example,
					// line index 2 with variant 0 compares against slot 10. The stored foreground
					// and background must be non-null for this comparison.
					int variant = CellAttributeUtil.getVariant(settings.sheet, settings.cell);
					if (foreground.getRGB() != ChartDrawing.colorAt(settings.getLineIndex() + (variant == 0 ? 8 : 0), DataAccess.getRowKind(settings.sheet, settings.cell), CellAttributeUtil.getColumnKind(settings.sheet, settings.cell), variant)
							.getRGB())
						foregroundButton.setColor(foreground);
					if (background.getRGB() != ChartDrawing.colorAt(settings.getLineIndex() + (variant == 0 ? 8 : 0), DataAccess.getRowKind(settings.sheet, settings.cell), CellAttributeUtil.getColumnKind(settings.sheet, settings.cell), variant)
							.getRGB())
						backgroundButton.setColor(background);
				}
				int index = settings.getMarkIndex() - 1;
				markStyleList.setSelectedItemQuiet(markStyleList.getModel()
						.getElementAt(index));
				markStyleList.setLineColor(foreground);
				markStyleList.setFillColor(background);
			} else {
				// 无
				markStyleList.setLineColor(foreground);
				markStyleList.setFillColor(background);
				// In none mode the mark index wraps into the first eight entries. For example, a
				// mark index of 10 selects entry (10 - 1) % 8 = 1.
				int index = (settings.getMarkIndex() - 1) % 8;
				markStyleList.setSelectedItemQuiet(markStyleList.getModel()
						.getElementAt(index));
				sizeSpinner.setValue(settings.getSizeValue());
			}
		}
	}

	/**
	 * Unselected and without mnemonic. In read-only mode the option is disabled as well.
	 */
	private RadioIconButton createOption(String caption) {
		RadioIconButton radio = new RadioIconButton(caption, false, (char) 0);
		if (readOnly)
			radio.setEnabled(false);
		return radio;
	}

	// ActionListener接口
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Sources are compared with equals, so a control that was never built (null) simply
		// matches no branch.
		if (source.equals(styleList)) {
			int index = styleList.getSelectedIndex();
			if (index >= 0 && index < 8) {
				// Settings change only when the pick differs from the stored index, so
				// re-selecting the current style leaves the line type unchanged.
				if (settings.getStyleIndex() != index + 1) {
					settings.setLineType(2);
					settings.setStyleIndex(index + 1);
					lineTypeGroup.selectIndex(2);
					if(smoothCheck != null)
						smoothCheck.setEnabled(true);
				}
			}
		} else if (source.equals(colorButton)) {
			Color color = colorButton.getColor();
			settings.setLineColor(color);
			lineTypeGroup.selectIndex(2);
			if(smoothCheck != null)
				smoothCheck.setEnabled(true);
			// A null colour means automatic, so the swatches fall back to the default colour.
			styleList.setLineColor(color == null ? settings.getDefaultColor()
					: color);
			styleList.repaint();
			widthList.setLineColor(color == null ? settings.getDefaultColor()
					: color);
			widthList.repaint();
			settings.setLineType(2);
		} else if (source.equals(widthList)) {
			int index = widthList.getSelectedIndex();
			if (index >= 0 && index < 4) {
				if (settings.getWidthIndex() != index + 1) {
					settings.setLineType(2);
					settings.setWidthIndex(index + 1);
					lineTypeGroup.selectIndex(2);
					if(smoothCheck != null)
						smoothCheck.setEnabled(true);
					// While markers are automatic, the marker size follows the line width: width
					// position 0 gives size 3 and position 3 gives 9. The spinner shows the stored
					// size unless the marker mode is none.
					if (tickType == 3) {
						if (markGroup.getSelectedIndex() == 0) {
							settings.setSizeValue(3 + index * 2);
						}
						if (settings.getTickMode() != 1) {
							sizeSpinner.setValue(settings.getSizeValue());
						}
					}
				}
			}
		} else if (source.equals(this.markStyleList)) {
			// Choosing a marker style forces the marker mode to custom (2) and sets the list's
			// weight to match.
			if (settings.getMarkIndex() != markStyleList.getSelectedIndex() + 1) {
				settings.setMarkIndex(markStyleList.getSelectedIndex() + 1);
				settings.setMarkMode(2);
				markGroup.selectIndex(2);
				markStyleList.setWeight(2);
			}
		} else if (source.equals(foregroundButton)) {
			Color foreground = foregroundButton.getColor();
			settings.setForeground(foreground);
			markGroup.selectIndex(2);
			markStyleList.setLineColor(foreground == null ? settings
					.getDefaultColor() : foreground);
			markStyleList.repaint();
			settings.setMarkMode(2);
		} else if (source.equals(backgroundButton)) {
			Color background = backgroundButton.getColor();
			settings.setBackground(background);
			markGroup.selectIndex(2);
			markStyleList.setFillColor(background == null ? settings
					.getDefaultColor() : background);
			markStyleList.repaint();
			settings.setMarkMode(2);
		} else if(smoothCheck != null && source.equals(smoothCheck)) {
			settings.setSmooth(smoothCheck.isSelected() ? 1 : 0);
		}
		
		// Runs after every action, including sources that matched no branch.
		previewPanel.repaint();
	}

	// SelectionListener接口
	public void selected(RadioGroup radioGroup, int index) {
		// Automatic (0) restores the first style, the default tint and a preset width. Type 2 uses
		// width entry 3, and otherwise a negative line index gives 1 and any other line index
		// gives 2. None (1) stores width 2 and disables smoothing. Custom (2) copies the current
		// picks into settings.
		if (radioGroup == lineTypeGroup) {
			settings.setLineType(index);
			if (index == 0) {
				styleList.setSelectedItemQuiet(styleList.getModel()
						.getElementAt(0));
				styleList.setLineColor(settings.getDefaultColor());
				styleList.repaint();
				colorButton.setColor(null);
				colorButton.repaint();
				if(smoothCheck != null)
					smoothCheck.setEnabled(true);
				if (tickType == 2) {
					widthList
							.setSelectedItemQuiet(widthList.getModel()
									.getElementAt(2));
					settings.setWidthIndex(3);
				} else {
					widthList
							.setSelectedItemQuiet(settings.getLineIndex() < 0 ? widthList
									.getModel().getElementAt(0)
									: widthList.getModel().getElementAt(1));
					settings.setWidthIndex(settings.getLineIndex() < 0 ? 1 : 2);
				}
				widthList.setLineColor(settings.getDefaultColor());
				widthList.repaint();
			} else if (index == 1) {
				settings.setWidthIndex(2);
				if(smoothCheck != null)
					smoothCheck.setEnabled(false);
			} else if (index == 2) {
				settings.setLineColor(colorButton.getColor());
				settings.setStyleIndex(styleList.getSelectedIndex() + 1);
				settings.setWidthIndex(widthList.getSelectedIndex() + 1);
				if(smoothCheck != null)
					smoothCheck.setEnabled(true);
			}
			// Auto markers track the width again: size = (width index - 1) * 2 + 3, so a width
			// index of 2 gives 5.
			if (markGroup != null && markGroup.getSelectedIndex() == 0) {
				settings.setSizeValue((settings.getWidthIndex() - 1) * 2 + 3);
				sizeSpinner.setValue((settings.getWidthIndex() - 1) * 2 + 3);
			}
		}

		if (radioGroup == markGroup) {
			settings.setMarkMode(index);
			markStyleList.setWeight(index);
			// Automatic markers take the default mark colour for both fill and outline, the
			// default mark index, and the width-derived size. The colour buttons are cleared.
			if (index == 0)
			{
				Color color = settings.getDefaultMarkColor();
				foregroundButton.setColor(null);
				foregroundButton.repaint();
				backgroundButton.setColor(null);
				backgroundButton.repaint();

				markStyleList.setLineColor(color);
				markStyleList.setFillColor(color);
				markStyleList.setSelectedItemQuiet(markStyleList.getModel()
						.getElementAt(settings.getDefaultMarkIndex() - 1));
				settings.setForeground(color);
				settings.setBackground(color);
				settings.setSizeValue((settings.getWidthIndex() - 1) * 2 + 3);
				settings.setMarkIndex(settings.getDefaultMarkIndex());
				sizeSpinner.setValue(settings.getSizeValue());
			}
			markStyleList.repaint();
		}

		// The tick option groups store their index as is: 0 none, then the options in the order
		// they were built.
		if (radioGroup == mainTypeGroup) {
			settings.setMainType(index);
		}

		if (radioGroup == secondaryTypeGroup) {
			settings.setSecondaryType(index);
		}

		if (radioGroup == markFlagGroup) {
			settings.setMarkType(index);
		}

		previewPanel.repaint();
	}

	/**
	 * In automatic marker mode, any width position from 0 to 3 yields the table size, so position
	 * 2 gives 9. Any other case returns the stored size.
	 */
	public int resolveWidth(AxisSettingsSource action, int lineWidth) {
		if (lineWidth >= 0 && lineWidth <= 3) {
			if (action.getTickMode() == 0) {
				if (action.getSizeValue() != lineWidths[lineWidth])
					return lineWidths[lineWidth];
			}
		}
		return action.getSizeValue();
	}

	/**
	 * Any spinner edit makes the markers custom. A NaN reading, detected by height != height, puts
	 * the stored size back. Other readings are clamped and truncated, so 40 becomes 32 and 2.7
	 * becomes 2.
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource().equals(sizeSpinner)) {
			markGroup.selectIndex(2);
			double height = sizeSpinner.getValue(true);
			// NaN: restore the stored size
			if (height != height) {
				sizeSpinner.setValue(settings.getSizeValue());
			} else {
				if (height < MIN_SIZE)
					height = MIN_SIZE;
				else if (height > MAX_SIZE)
					height = MAX_SIZE;
				settings.setSizeValue((int) height);
			}
			settings.setMarkMode(2);
		}
		previewPanel.repaint();
	}

	/**
	 * Removes this panel as listener and nulls its fields, so no handler may run afterwards. Every
	 * handler ends by repainting previewPanel, which is null after this call.
	 */
	public void dispose() {
		if (this.mainOptions != null) {
			int count = mainOptions.length;
			for (int i = 0; i < count; i++) {
				if (mainOptions[i] != null) {
					mainOptions[i] = null;
				}
			}
		}
		if (this.secondaryOptions != null) {
			int count = secondaryOptions.length;
			for (int i = 0; i < count; i++) {
				if (secondaryOptions[i] != null) {
					secondaryOptions[i] = null;
				}
			}
		}
		if (this.markOptions != null) {
			int count = markOptions.length;
			for (int i = 0; i < count; i++) {
				if (markOptions[i] != null) {
					markOptions[i] = null;
				}
			}
		}
		// The spinner's text field is released before the reference is dropped.
		if(this.sizeSpinner != null) {
			if(this.sizeSpinner.getEditor() != null && sizeSpinner.getEditor().getField() != null)
				sizeSpinner.getTextField().getField().release();
			sizeSpinner = null;
		}
		if(styleList != null) {
			 styleList.removeActionListener(this);
			 styleList = null;
		}
		if(widthList != null) {
			widthList.removeActionListener(this);
			widthList = null;
		}
		if(colorButton != null) {
			colorButton.removeActionListener(this);
			colorButton = null;
		}
		if (backgroundButton != null) {
			backgroundButton.removeActionListener(this);
			backgroundButton = null;
		}
		if(foregroundButton != null) {
			foregroundButton.removeActionListener(this);
			foregroundButton = null;
		}
		if(lineTypeGroup != null) {
			lineTypeGroup.removeSelectionListener(this);
			lineTypeGroup = null;
		}
		if(markGroup != null) {
			markGroup.removeSelectionListener(this);
			markGroup = null;
		}
		if(mainTypeGroup != null) {
			mainTypeGroup.removeSelectionListener(this);
			mainTypeGroup = null;
		}
		if(secondaryTypeGroup != null) {
			secondaryTypeGroup.removeSelectionListener(this);
			secondaryTypeGroup = null;
		}
		if(markFlagGroup != null) {
			markFlagGroup.removeSelectionListener(this);
			markFlagGroup =null;
		}
		mainTickPanel = null;
		secondaryTickPanel = null;
		linePanel = null;
		autoLineButton =  null;
		noneLineButton = null;
		customLineButton =null;
		autoMarkButton = null;
		noneMarkButton = null;
		customMarkButton = null;
		markStyleList =null;
		previewPanel = null;
		smoothCheck = null;
		settings = null;
	}

	
	/**
	 * Built in initComponents for every tickType and used by every load and handler path.
	 */
	private LineStyleComboBox styleList;
	private ColorChoiceList widthList;
	/**
	 * Exists only for tickType 3. markGroup, sizeSpinner and the colour buttons are also null for
	 * other types.
	 */
	private LineWeightComboBox markStyleList;
	private RadioIconButton autoMarkButton;
	private RadioIconButton noneMarkButton;
	private RadioIconButton customMarkButton;
	/**
	 * Non-null only when hasSmoothOption is true.
	 */
	private IconCheckBox smoothCheck; //平滑线(M)
	private RadioIconButton autoLineButton;
	private RadioIconButton customLineButton;
}
