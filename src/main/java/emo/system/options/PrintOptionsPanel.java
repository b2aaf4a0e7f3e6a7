/*
 * Builds a print options page for an options dialog. Settings are read from the host and a
 * PrintSettingsManager, shown as check boxes, radio buttons and combo boxes placed at absolute
 * pixel positions, and written back when the page is saved. The integer mode decides which groups
 * can be edited and which values are loaded and saved, while the duplex front and back sides are
 * handled in every mode. initComponents must run before saveSettings, because it loads the values,
 * creates the widgets and sets the initialized flag. Two static fields carry the slide frame
 * choice across panel instances.
 */
package emo.system.options;

import app.show.doc.print.PrintColorModes;
import app.text.doc.options.GlobalPrintOptions;
import app.ui.KeyNavDialog;
import app.ui.IconCheckBox;
import app.ui.AutoCompleteComboBox;
import app.ui.OptionPage;
import app.ui.RadioIconButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.FontUtil;
import emo.commonkit.font.ChartFont;
import emo.file.print.PrintSettings;
import emo.file.print.PrintSettingsManager;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

/**
 * Acts as its own listener: radio group choices arrive through selected, and check box and content
 * combo events arrive through actionPerformed, so release has to detach it from all of them.
 */
public class PrintOptionsPanel extends OptionPage implements SelectionListener, ActionListener {

	private KeyNavDialog container;

	private GroupTitleLabel printOptionsLabel;
	private GroupTitleLabel docDefaultLabel;
	private GroupTitleLabel duplexLabel;

	private MnemonicLabel frontIconLabel, backIconLabel;

	private IconCheckBox frontCheck, backCheck, updateRegionCheck, reverseOrderCheck,
			docPropsCheck, hideTextCheck, bgColorImageCheck;

	private RadioIconButton useRecentRadio, useListRadio;

	private RadioGroup radioGroup;

	private AutoCompleteComboBox contentCombo, colorCombo;

	private IconCheckBox fitPaperCheck, slideFrameCheck, printHiddenCheck;

	private ImageIcon frontIconPlain, frontIconChecked, backIconPlain,
			backIconChecked;

	/**
	 * Loaded duplex values are kept so saveSettings can compare them with the widgets and write
	 * only what changed; loadSettings overwrites both initial values in every mode.
	 */
	private boolean frontSide, backSide = true;
	/**
	 * Filled only in the mode that owns them; outside mode 2, useRecentSettings keeps its initial
	 * true.
	 */
	private boolean updateRegion, reverseOrder, docProperties, hideText,
			bgColorAndImage, useRecentSettings = true;
	/**
	 * Combo indices are held as bytes, and saveSettings writes the selected indices back with a
	 * byte cast.
	 */
	private byte contentIndex, colorIndex;
	private boolean fitToPaper, slideFrame, printHidden;
	/**
	 * Static, so every panel instance shares them: slideFrameFlag is the last frame choice
	 * clicked, and slideFramePreset records that such a choice was saved, which turns off
	 * automatic framing in later panels.
	 */
	private static boolean slideFramePreset, slideFrameFlag;

	/**
	 * Per-instance mark that the frame box was clicked on this page; saveSettings folds it into
	 * slideFramePreset.
	 */
	private boolean slideFrameChanged;

	private int mode;

	/**
	 * Content choices by index: index 5, the last entry, disables slide framing, and indices 1 to
	 * 3 turn framing on by default in actionPerformed.
	 */
	static final String[] contentItems = { "幻灯片",
			"讲义(每页 2 张幻灯片)", "讲义(每页 3 张幻灯片)",
			"讲义(每页 6 张幻灯片)", "备注页", "大纲视图" };
	static final String[] colorItems = PrintColorModes.NAMES;
	PrintSettings printSettings;
	PrintSettingsManager printHelper;
	/**
	 * Set at the end of initComponents, so release only detaches listeners from widgets that
	 * exist.
	 */
	boolean initialized;

	private AppSystem host;

	public PrintOptionsPanel(AppSystem host, KeyNavDialog container, int mode) {
		this.container = container;
		this.mode = mode;
		this.host = host;
	}

	protected void initComponents() {
		setLayout(null);

		// Settings must be loaded before the widgets are built, because each check box takes its
		// starting state from the fields filled here.
		loadSettings();

		int left_margin = 16;
		// Two-column layout: the second column starts at left_margin + width / 2, so a dialog
		// width of 400 gives a width of 392 and right-hand boxes at x = 16 + 196 = 212. Rows step
		// down by 20 pixels, and groups by 23.
		int width = OptionsDialog.dialogWidth - 8;

		frontIconPlain = IconLoader.getIcon(2529);
		backIconPlain = IconLoader.getIcon(2531);
		frontIconChecked = IconLoader.getIcon(2530);
		backIconChecked = IconLoader.getIcon(2532);
		FontMetrics font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		int ypos = 0;
		printOptionsLabel = new GroupTitleLabel("打印选项", width);
		printOptionsLabel.added(this, 8, ypos);

		ypos += 20;
		updateRegionCheck = new IconCheckBox("更新域(U)", updateRegion,
				'U', container);
		updateRegionCheck.showAt(this, left_margin, ypos);
		reverseOrderCheck = new IconCheckBox("逆页序打印(V)",
				reverseOrder, 'V', container);
		reverseOrderCheck.showAt(this, left_margin + width / 2, ypos);

		ypos += 20;
		docPropsCheck = new IconCheckBox("文档属性(T)", docProperties,
				'T', container);
		docPropsCheck.showAt(this, left_margin, ypos);
		hideTextCheck = new IconCheckBox("隐藏文字(I)", hideText,
				'I', container);
		hideTextCheck.showAt(this, left_margin + width / 2, ypos);

		ypos += 20;
		bgColorImageCheck = new IconCheckBox("背景色和图像(K)",
				bgColorAndImage, 'K', container);
		bgColorImageCheck.showAt(this, left_margin, ypos);

		ypos = ypos + 23;

		docDefaultLabel = new GroupTitleLabel("文档默认打印设置", width);
		docDefaultLabel.added(this, 8, ypos);
		ypos += 20;
		useRecentRadio = new RadioIconButton("使用最近用过的打印设置(R)",
				true, 'R');
		useRecentRadio.placeIn(this, left_margin, ypos);

		ypos += 20;
		useListRadio = new RadioIconButton("使用下列打印设置(P):", false,
				'P');
		useListRadio.placeIn(this, left_margin, ypos);

		// The panel is passed in as the group's selection listener, which release later removes.
		radioGroup = new RadioGroup(new RadioIconButton[] { useRecentRadio,
				useListRadio }, container, this);

		// Both labels get one width, the wider of the two label texts plus 8 pixels, so the two
		// combos line up at the same x.
		int label_width = Math.max(font.stringWidth("打印内容(W):"),
				font.stringWidth("颜色/灰度(G):")) + 8;
		ypos = ypos + 20;
		// Fits the widest handout item plus 40 pixels; for example, a 120-pixel string gives 160,
		// while a 90-pixel one gives 130, which the floor below raises to 150.
		int c_width = Math.max(font.stringWidth("讲义(每页 2 张幻灯片)"),
				Math.max(font.stringWidth("讲义(每页 3 张幻灯片)"),
						font.stringWidth("讲义(每页 6 张幻灯片)")))
				+ 40;
		// combo boxes are at least 150 pixels wide
		c_width = Math.max(150, c_width);

		contentCombo = new AutoCompleteComboBox(contentItems,
				c_width);
		contentCombo.attachWithAction(this, 24, ypos,
				new MnemonicLabel("打印内容(W):", 'W'), label_width,
				container);

		ypos += 23;
		colorCombo = new AutoCompleteComboBox(colorItems, c_width);
		colorCombo.attachWithAction(this, 24, ypos,
				new MnemonicLabel("颜色/灰度(G):", 'G'), label_width,
				container);

		// The check boxes under the combos start at the same x as the combos, 24 pixels in plus
		// the label width.
		int check_offset = 24 + label_width;
		ypos += 23;
		fitPaperCheck = new IconCheckBox("根据纸张调整大小(F)",
				fitToPaper, 'F', container);
		fitPaperCheck.showAt(this, check_offset, ypos);
		ypos += 20;
		slideFrameCheck = new IconCheckBox("幻灯片加框(M)",
				slideFrame, 'M', container);
		slideFrameCheck.showAt(this, check_offset, ypos);
		ypos += 20;
		printHiddenCheck = new IconCheckBox("打印隐藏幻灯片(H)",
				printHidden, 'H', container);
		printHiddenCheck.showAt(this, check_offset, ypos);

		ypos = ypos + 23;

		duplexLabel = new GroupTitleLabel("双面打印选项", width);
		duplexLabel.added(this, 8, ypos);

		ypos += 23;
		frontIconLabel = new MnemonicLabel();
		frontIconLabel.setIcon(frontIconPlain);
		frontIconLabel.layoutIn(this, left_margin, ypos);
		frontCheck = new IconCheckBox("纸张正面(S)", frontSide, 'S',
				container);
		frontCheck.showAt(this, left_margin
				+ frontIconLabel.getWidth(), ypos);

		backIconLabel = new MnemonicLabel();
		backIconLabel.setIcon(backIconPlain);
		backIconLabel.layoutIn(this, left_margin + width / 2, ypos);
		backCheck = new IconCheckBox("纸张背面(A)", backSide, 'A',
				container);
		backCheck.showAt(this, left_margin + width / 2
				+ backIconLabel.getWidth(), ypos);

		// Listeners are attached only after the stored indices are selected, so restoring
		// contentIndex does not run the framing rules in actionPerformed and overwrite the loaded
		// slideFrame value.
		frontCheck.addActionListener(this);
		backCheck.addActionListener(this);
		contentCombo.setSelectedIndex(contentIndex);
		contentCombo.addActionListener(this);
		slideFrameCheck.addActionListener(this);
		colorCombo.setSelectedIndex(colorIndex);

		initialized = true;
		updateEnabledState();
	}

	/**
	 * Brings the icons and enabled states in line with the loaded values and the mode; it runs
	 * once, after all widgets exist.
	 */
	private void updateEnabledState() {
		frontIconLabel.setIcon(frontSide ? frontIconChecked
				: frontIconPlain);
		backIconLabel.setIcon(backSide ? backIconChecked : backIconPlain);

		// document options are only editable in mode 1
		if (mode != 1) {
			printOptionsLabel.setEnabled(false);
			updateRegionCheck.setEnabled(false);
			reverseOrderCheck.setEnabled(false);
			docPropsCheck.setEnabled(false);
			hideTextCheck.setEnabled(false);
			bgColorImageCheck.setEnabled(false);
		}

		// default print settings are only editable in mode 2
		if (mode != 2) {
			docDefaultLabel.setEnabled(false);
			useRecentRadio.setEnabled(false);
			useListRadio.setEnabled(false);
		}

		// Restores the loaded radio choice, so outside mode 2 the first radio is shown.
		radioGroup.selectIndex(useRecentSettings ? 0 : 1);

		// The list settings can be edited only while defaults are being edited and the second
		// radio is chosen; framing also stays off for content index 5.
		boolean enabled = mode == 2 && !useRecentSettings;
		contentCombo.setEnabled(enabled);
		colorCombo.setEnabled(enabled);
		fitPaperCheck.setEnabled(enabled);
		slideFrameCheck.setEnabled(enabled
				&& contentCombo.getSelectedIndex() != 5);
		printHiddenCheck.setEnabled(enabled);
	}

	/**
	 * Choosing the first radio resets both combos to index 0 and clears the three boxes before
	 * disabling them, so switching back to the list shows defaults rather than the earlier picks;
	 * choosing the second enables them.
	 */
	public void selected(RadioGroup itemGroup, int which) {
		boolean flag = which == 1;
		if (!flag) {
			contentCombo.setSelectedIndex(0);
			colorCombo.setSelectedIndex(0);
			fitPaperCheck.setSelected(flag);
			slideFrameCheck.setSelected(flag);
			printHiddenCheck.setSelected(flag);
		}
		contentCombo.setEnabled(flag);
		colorCombo.setEnabled(flag);
		fitPaperCheck.setEnabled(flag);
		slideFrameCheck.setEnabled(flag);
		printHiddenCheck.setEnabled(flag);
	}

	/**
	 * Keeps the duplex icons in step with their boxes and applies the slide framing rules when the
	 * content choice or the frame box changes.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == frontCheck) {
			frontIconLabel.setIcon(frontCheck.isSelected() ? frontIconChecked
					: frontIconPlain);
		} else if (source == backCheck) {
			backIconLabel.setIcon(backCheck.isSelected() ? backIconChecked
					: backIconPlain);
			backIconLabel.repaint();
		} else if (source == contentCombo) {
			int index = contentCombo.getSelectedIndex();
			slideFrameCheck.setEnabled(index != 5);

			// keep the user's own choice once the frame option was touched
			if (slideFramePreset || slideFrameChanged) {
				slideFrameCheck.setSelected(index != 5
						&& slideFrameFlag);
			} else {
				slideFrameCheck.setSelected(index == 1 || index == 2
						|| index == 3);
			}
		} else if (source == slideFrameCheck) {
			// Kept in a static field, so other panel instances see this choice even before it is
			// saved.
			slideFrameFlag = slideFrameCheck.isSelected();
			slideFrameChanged = true;
		}
	}

	/**
	 * Reads the duplex sides in every mode, the document options only in mode 1 and the stored
	 * default print settings only in mode 2; any other mode keeps the initial field values.
	 */
	private void loadSettings() {
		printHelper = new PrintSettingsManager(host, mode);
		printSettings = printHelper.getSettings(mode);
		frontSide = host.getPrintPreferences().isPrintFrontSide();
		backSide = host.getPrintPreferences().isPrintBackSide();

		if (mode == 1) {
			updateRegion = host.getPrintPreferences().isUpdateFields();
			reverseOrder = host.getPrintPreferences().isReversePrint();
			docProperties = host.getPrintPreferences().isPrintDocProperties();
			hideText = host.getPrintPreferences().isPrintHiddenText();
			bgColorAndImage = host.getPrintPreferences().isPrintBackground();
		} else if (mode == 2) {
			useRecentSettings = printSettings
					.isUseRecentSettings();
				contentIndex = printSettings
					.getPrintContentIndex();
				colorIndex = printSettings
					.getColorModeIndex();
				fitToPaper = printSettings.isScaleToFit();
				slideFrame = printSettings.isFrameSlides();
				printHidden = printSettings.isPrintHiddenSlides();
		}
	}

	/**
	 * Writes back only the values that differ from those loaded, comparing each widget with its
	 * field; the settings are marked modified first, whatever changed.
	 */
	protected void saveSettings() {
		printSettings.setModified(true);
		// when set, changed options are also passed on to the shared print options
		boolean show_dialog = host.isSyncGlobalOptions();

		boolean temp = frontCheck.isSelected();
		if (frontSide != temp) {
			printSettings.setPrintFrontSide(host, temp);
			if (show_dialog) {
				GlobalPrintOptions.setPrintFrontSide(temp);
			}
		}

		temp = backCheck.isSelected();
		if (backSide != temp) {
			printSettings.setPrintBackSide(host, temp);
			if (show_dialog) {
				GlobalPrintOptions.setPrintBackSide(temp);
			}
		}

		// Mode 1 changes go straight through the setters that take the host, and nothing here
		// calls printHelper.saveSettings for this mode.
		if (mode == 1) {
			temp = updateRegionCheck.isSelected();
			if (updateRegion != temp) {
				printSettings.setUpdateFields(host, temp);
				if (show_dialog) {
					GlobalPrintOptions.setUpdateFields(temp);
				}
			}

			temp = reverseOrderCheck.isSelected();
			if (reverseOrder != temp) {
				printSettings.setReversePrint(host, temp);
				if (show_dialog) {
					GlobalPrintOptions.setReversePrint(temp);
				}
			}

			temp = docPropsCheck.isSelected();
			if (docProperties != temp) {
				printSettings.setPrintDocProperties(host, temp);
				if (show_dialog) {
					GlobalPrintOptions.setPrintDocProperties(temp);
				}
			}

			temp = hideTextCheck.isSelected();
			if (hideText != temp) {
				printSettings.setPrintHiddenText(host, temp);
				if (show_dialog) {
					GlobalPrintOptions.setPrintHiddenText(temp);
				}
			}

			temp = bgColorImageCheck.isSelected();
			if (bgColorAndImage != temp) {
				printSettings.setPrintBackground(host, temp);
				if (show_dialog) {
					GlobalPrintOptions.setPrintBackground(temp);
				}
			}

		} else if (mode == 2) {
			// True when the first radio, the recent settings option, is chosen.
			boolean b = radioGroup.getSelectedIndex() == 0;
			// The recent and custom flags are always written as opposites, and only when the radio
			// choice differs from the loaded one.
			if (useRecentSettings != b) {
				printSettings.setUseRecentSettings(b);
				printSettings.setUseCustomSettings(!b);
			}
			// With the list option, every list value is written whether it changed or not, with
			// the index and display name written together.
			if (!b) {
				byte index = (byte) contentCombo
						.getSelectedIndex();
				printSettings.setPrintContentName(contentCombo
						.getSelectedItem().toString());
				printSettings.setPrintContentIndex(index);
				index = (byte) colorCombo
						.getSelectedIndex();
				printSettings.setColorModeName(colorCombo
						.getSelectedItem().toString());
				printSettings.setColorModeIndex(index);
				b = fitPaperCheck.isSelected();
				printSettings.setScaleToFit(b);
				b = slideFrameCheck.isSelected();
				// Once a frame click has been saved, slideFramePreset stays true from then on, so
				// later panels stop picking framing from the content item.
				slideFramePreset = slideFramePreset || slideFrameChanged;

				printSettings.setFrameSlides(b);
				b = printHiddenCheck.isSelected();
				printSettings.setPrintHiddenSlides(b);
			}

			// Mode 2 saves through the manager even when the recent option is chosen.
			printHelper.saveSettings(mode, printSettings);
		}
	}

	@Override
	public void release() {
		if (initialized) {
			frontCheck.removeActionListener(this);
			backCheck.removeActionListener(this);
			contentCombo.removeActionListener(this);
			slideFrameCheck.removeActionListener(this);
			radioGroup.removeSelectionListener(this);
		}
		container = null;
		printOptionsLabel = null;
		docDefaultLabel = null;
		duplexLabel = null;

		frontIconPlain = null;
		backIconPlain = null;
		backIconChecked = null;
		frontIconChecked = null;
		frontCheck = null;
		backCheck = null;
		updateRegionCheck = null;
		reverseOrderCheck = null;
		docPropsCheck = null;
		hideTextCheck = null;
		bgColorImageCheck = null;
		useRecentRadio = null;
		useListRadio = null;
		radioGroup = null;
		contentCombo = null;
		colorCombo = null;
		fitPaperCheck = null;
		slideFrameCheck = null;
		printHiddenCheck = null;
		printSettings = null;
		printHelper = null;
	}
}
