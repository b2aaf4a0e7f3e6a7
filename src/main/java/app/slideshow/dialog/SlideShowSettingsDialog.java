/*
 * Builds and shows a dialog that edits a document's slide show settings. The constructor measures
 * label text to size the layout, reads the slide count and first slide number from the document
 * model, then calls layoutControls and shows the dialog. layoutControls places the grouped
 * controls, seeds them from the DocumentModel and SlideShowDisplaySettings, and registers this
 * dialog as listener. Focus on the radio buttons enables or disables dependent controls, and the
 * OK button validates the from/to range, packs the choices into an attribute array for the show
 * controller, stores monitor choices, records the settings and closes. extraAction detaches
 * listeners and drops component references.
 */
package app.slideshow.dialog;

import app.solid.image.options.SlideShowDisplaySettings;
import app.solid.image.Palette;
import app.style2.handler.SlideShowSettingsRecorder;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ScreenBounds;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.pen.PenColorPopup;
import app.ui.pen.PenColorField;
import app.collab.DocumentModel;
import app.dnd2.OfficeContext;

import emo.dialog.texture.MnemonicButton;
import emo.doors.CellOps;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class SlideShowSettingsDialog extends KeyNavDialog implements
		ActionListener, FocusListener, KeyListener {

	/**
	 * Fixed pixel sizes for the layout; the widths left blank here are measured from the default
	 * font in the constructor.
	 */
	final int boxWidth = 250;
	final int fromToWidth, labelWidth;
	final int slideGroupHeight = 110, changeModeGroupHeight = 70,
			dialogWidth, monitorGroupHeight = 98, labelWidthCopy, dialogHeight = 278,
			playGroupHeight = 168;
	/**
	 * Static, so the value returned by init is passed back into init on every later dialog
	 * instance.
	 */
	private static int SLIDE_SHOW_SETTINGS = 0;

	private RadioGroup playModeGroup, rangeGroup, advanceModeGroup;
	private BasePanel playTypeBox = new BasePanel("放映类型", boxWidth,
			playGroupHeight);
	/** 演讲者放映（全屏幕） */
	private RadioIconButton presenterPlay = new RadioIconButton("演讲者放映(全屏幕)(P)", true,
			'P');
	/** 在展台浏览（全屏幕） */
	private RadioIconButton kioskPlay = new RadioIconButton("在展台浏览(全屏幕)(K)", false,
			'k');
	/** 循环放映，按 Esc 键终止 */
	private IconCheckBox loopPlay = new IconCheckBox("循环放映，按 ESC 键终止(L)", false,
			'L', this);
	/** 放映时不加旁白 */
	private IconCheckBox noNarration = new IconCheckBox("放映时不加旁白(D)",
			false, 'D', this);
	/** 放映时不加动画 */
	private IconCheckBox noAnimation = new IconCheckBox("放映时不加动画(I)",
			false, 'i', this);
	private BasePanel slidesBox;
	private RadioIconButton allSlides = new RadioIconButton("全部(A)", true,
			'A'), rangeRadio = new RadioIconButton();
	private NumberSpinner fromSpinner = new NumberSpinner(1, 1, 55);
	private MnemonicLabel fromLabel, toLabel;
	private NumberSpinner toSpinner = new NumberSpinner(1, 1, 55);
	private RadioIconButton customRadio = new RadioIconButton("自定义放映(C):",
			false, 'C');
	private AutoCompleteComboBox customShowCombo;
	private BasePanel advanceBox = new BasePanel("换片方式", boxWidth,
			changeModeGroupHeight);
	private RadioIconButton manualAdvance = new RadioIconButton("手工换片(M)",
			false, 'M');
	private RadioIconButton useRehearsalTimings = new RadioIconButton("若存在排练时间，则使用它(U)",
			true, 'U');
	private MnemonicButton penColorChooser = new MnemonicButton("绘图笔颜色(E):");
	private PenColorPopup slideList;
	private PenColorField penColorField;
	private BasePanel monitorBox;
	private MnemonicButton monitorLabel = new MnemonicButton("幻灯片放映显示于(O):");
	private IconCheckBox presenterView = new IconCheckBox("显示演示者视图(W)", false,
			'W', this);
	private AutoCompleteComboBox monitorCombo;
	private int slideCount;
	/**
	 * rangeInitialized true means the from/to spinners still hold no user range, so focusing the
	 * range radio resets them to the full slide span.
	 */
	private boolean rangeInitialized, rangeDirty = true;
	private int firstSlide;
	private OfficeContext document;
	private DocumentModel playSettings;

	/**
	 * The final width fields must all be assigned here before layoutControls runs, because the
	 * layout reads them.
	 */
	public SlideShowSettingsDialog(Frame parent, boolean isModal,
			OfficeContext document, Palette colorPalette) {
		super(parent, isModal);
		// Width of the from and to labels plus 55 pixels for each spinner; it also sizes both
		// combo boxes.
		fromToWidth = getFontMetrics(ThemeManager.defaultFont).stringWidth(
				"从(F)")
				+ 55
				+ getFontMetrics(ThemeManager.defaultFont).stringWidth("到(T)") + 55;
		// Sized to the longest option text plus 30 pixels before and 20 after, so the right-hand
		// boxes fit that text.
		labelWidth = 30
				+ getFontMetrics(ThemeManager.defaultFont).stringWidth(
						"若存在排练时间，则使用它(U)") + 20;
		// The left column is 258 pixels wide, so the dialog is that plus the measured right
		// column.
		dialogWidth = 258 + labelWidth;
		labelWidthCopy = labelWidth;
		slidesBox = new BasePanel("幻灯片", labelWidth, slideGroupHeight);
		fromLabel = new MnemonicLabel("从(F)", 'F');
		toLabel = new MnemonicLabel("到(T)", 'T');
		customShowCombo = new AutoCompleteComboBox(fromToWidth);

		penColorField = new PenColorField(document.getMainControl(), true, null, this);
		this.document = document;
		playSettings = document.getDocumentModel();
		slideCount = playSettings.getSlideCount();
		firstSlide = playSettings.getFirstSlideNumber();
		this.setTitle("设置放映方式");
		layoutControls(colorPalette);
		// init gets the stored static value and the dialog size, and its result replaces the
		// static value.
		SLIDE_SHOW_SETTINGS = init(SLIDE_SHOW_SETTINGS, dialogWidth,
				dialogHeight);
		this.show();
	}

	/**
	 * Layout uses the slideCount and firstSlide already read by the constructor, so it must run
	 * after them.
	 */
	private void layoutControls(Palette colorPalette) {
		monitorBox = new BasePanel("多监视器", labelWidthCopy, monitorGroupHeight);
		monitorCombo = new AutoCompleteComboBox(new String[] {"主要监视器", "监视器 2 默认监视器"},
				fromToWidth);
		playTypeBox.added(contentPanel, 0, 0);
		playModeGroup = new RadioGroup(new RadioIconButton[] { presenterPlay,
				kioskPlay }, this, null);
		rangeGroup = new RadioGroup(new RadioIconButton[] { allSlides,
				rangeRadio, customRadio }, this, null);
		advanceModeGroup = new RadioGroup(new RadioIconButton[] { manualAdvance,
				useRehearsalTimings }, this, null);
		presenterPlay.placeIn(playTypeBox, 10, 20);
		kioskPlay.placeIn(playTypeBox, 10, 40);
		loopPlay.showAt(playTypeBox, 10, 80);
		noNarration.showAt(playTypeBox, 10, 100);
		noAnimation.showAt(playTypeBox, 10, 120);
		slidesBox.added(contentPanel, 258, 0);
		allSlides.placeIn(slidesBox, 10, 20);
		rangeRadio.placeIn(slidesBox, 10, 40);
		fromSpinner.addWithLabel(slidesBox, 30, 40, fromLabel,
				fromLabel.getPreferredSize().width, this);
		// The to spinner starts after the from label width, 30 pixels of gaps and the from spinner
		// width, plus 3 pixels.
		toSpinner
				.addWithLabel(slidesBox, getFontMetrics(ThemeManager.defaultFont)
						.stringWidth("从(F)")
						+ 20 + 10 + fromSpinner.getWidth() + 3, 40, toLabel,
						toLabel.getPreferredSize().width, this);
		customRadio.placeIn(slidesBox, 10, 60);
		customShowCombo.attachWithAction(slidesBox, 30, 80, null, 0, this);
		// Both spinners span firstSlide to firstSlide - 1 + slideCount; with first slide 1 and 10
		// slides that is 1 to 10, from starting at 1 and to at 10.
		fromSpinner.setLimit(firstSlide, firstSlide - 1 + slideCount, true,
				false, firstSlide);
		toSpinner.setLimit(firstSlide, firstSlide - 1 + slideCount, true,
				false, firstSlide - 1 + slideCount);
		advanceBox.added(contentPanel, 0, playGroupHeight);
		manualAdvance.placeIn(advanceBox, 10, 20);
		useRehearsalTimings.placeIn(advanceBox, 10, 40);
		penColorChooser.setDisplayedMnemonic('e');
		penColorChooser.setLabelFor(penColorField);
		ComponentUtil2.addPreferred(penColorChooser, contentPanel, 258,
				218, 100, 20);
		int penColorLength = getFontMetrics(ThemeManager.defaultFont).stringWidth(
				"绘图笔颜色(E):");
		ComponentUtil2.addPreferred(penColorField, contentPanel, 250
				+ penColorLength + 16, 218, labelWidth - (penColorLength + 8), 20);
		slideList = new PenColorPopup(colorPalette);
		penColorField.setColorSelector(slideList);
		// 多监视器
		monitorBox.added(contentPanel, 258, 110);
		int padding = 10, ys = 20;
		int smallFieldWidth = monitorBox.getWidth() - padding;
		ComponentUtil2.addPreferred(monitorLabel, monitorBox, padding, ys,
				smallFieldWidth, 20);
		int mainMonitorLength = getFontMetrics(ThemeManager.defaultFont).stringWidth(
				"监视器 2 默认监视器");
		ComponentUtil2.addPreferred(monitorCombo, monitorBox, 30, ys + 22,
				mainMonitorLength + 48, 20);
		monitorLabel.setDisplayedMnemonic('o');
		monitorLabel.setLabelFor(monitorCombo);
		presenterView.showAt(monitorBox, padding, ys + 50);
		// OK sits 155 pixels and Cancel 74 pixels left of the right edge, both 22 pixels above the
		// bottom edge.
		defaultButton = new PushButton("确定", contentPanel, dialogWidth - 148
				- 7, dialogHeight - 22, this);
		altButton = new PushButton("取消", contentPanel, dialogWidth
				- 74, dialogHeight - 22,
				this);
		// Show type index follows the group order: 0 is presenter play, 1 is kiosk play, and kiosk
		// play disables looping and the pen color controls.
		playModeGroup.setSelectedIndex(playSettings.getShowType());
		if (playSettings.getShowType() == 1) {
			loopPlay.setEnabled(false);
			penColorField.setEnabled(false);
			penColorChooser.setEnabled(false);
		}
		loopPlay.setSelected(playSettings.isLoopUntilEsc());
		noNarration.setSelected(!(playSettings.isNarrationOn()));
		noAnimation.setSelected(!(playSettings.isAnimationOn()));
		// A pen color index of -1 means a free color is stored instead of a palette entry.
		if (playSettings.getPenColorIndex() != -1)
			slideList.setSelectedColorIndex(playSettings.getPenColorIndex());
		else
			penColorField.setColor(playSettings.getPenColor());
		// With no slides the range option and spinners are disabled, but the stored range type is
		// still selected below.
		if (slideCount <= 0) {
			rangeRadio.setEnabled(false);
			fromSpinner.setEnabled(false);
			toSpinner.setEnabled(false);

		}
		// Range type index follows the group order: 0 all slides, 1 from/to range, 2 custom show.
		rangeGroup.setSelectedIndex(playSettings.getRangeType());
		// A null or empty name list disables the custom show radio and combo.
		String[] items = getCustomShowNames();
		if (items != null && items.length != 0)
			for (int i = 0; i < items.length; i++) {
				customShowCombo.addItem(items[i]);
			}
		else {
			customShowCombo.setEnabled(false);
			customRadio.setEnabled(false);
		}
		// Only the from/to range keeps the spinners enabled and loads the stored begin and end;
		// the other range types leave them disabled.
		if (playSettings.getRangeType() == 0) {
			rangeInitialized = true;
			fromSpinner.setEnabled(false);
			toSpinner.setEnabled(false);
		} else if (playSettings.getRangeType() == 1) {
			rangeInitialized = false;
			int beginRange = playSettings.getRangeBegin();
			fromSpinner.setValue(beginRange);
			int endRange = playSettings.getRangeEnd();
			toSpinner.setValue(endRange);
			setDefaultFocus(fromSpinner.getTextField());
			// Range type 1 with no slides falls back to showing all slides.
			if (slideCount <= 0)
				rangeGroup.selectIndex(0);
		} else if (playSettings.getRangeType() == 2) {
			// A stored custom show type with no first show is rewritten to type 0 in the document
			// model itself.
			if (playSettings.getCustomShows().getShow(0) == null) {
				playSettings.setRangeType(0);
				rangeGroup.setSelectedIndex(playSettings.getRangeType());
				rangeInitialized = true;
				fromSpinner.setEnabled(false);
				toSpinner.setEnabled(false);
			} else {
				rangeInitialized = true;
				fromSpinner.setEnabled(false);
				toSpinner.setEnabled(false);
				int selection = playSettings.getCustomShowIndex();
				int count = customShowCombo.getModel().getSize();
				// A stored index past the end of the list falls back to the first show; with 3
				// shows and stored index 5, index 0 is selected.
				if (count > 0 && selection >= count)
					selection = 0;
				customShowCombo.setSelectedIndex(selection);
				setDefaultFocus(customShowCombo);
			}

		}
		// Monitor choices are only enabled with more than one screen; OK saves them only in that
		// case.
		if (ScreenBounds.getScreenCount() > 1) {
			monitorBox.setEnabled(true);
			monitorLabel.setEnabled(true);
			presenterView.setEnabled(true);
			monitorCombo.setEnabled(true);
			monitorCombo.setSelectedIndex(SlideShowDisplaySettings.getMonitorIndex());
			presenterView.setSelected(SlideShowDisplaySettings.isPresenterViewShown());
		} else {
			monitorBox.setEnabled(false);
			monitorLabel.setEnabled(false);
			presenterView.setEnabled(false);
			monitorCombo.setEnabled(false);
		}
		// Manual advance maps to index 0 and rehearsal timings to index 1.
		advanceModeGroup
				.selectIndex(playSettings.isManualAdvance() ? 0
						: 1);
		// Listeners are added after all seeding so setting initial values does not run the
		// handlers.
		customShowCombo.addActionListener(this);
		defaultButton.addActionListener(this);
		presenterPlay.addFocusListener(this);
		kioskPlay.addFocusListener(this);
		allSlides.addFocusListener(this);
		rangeRadio.addFocusListener(this);
		customRadio.addFocusListener(this);
		fromSpinner.getTextField().addKeyListener(this);
		toSpinner.getTextField().addKeyListener(this);
	}

	/**
	 * Returns null when there are no custom shows; otherwise an array of the count's length where
	 * a slot stays null for a missing show.
	 */
	private String[] getCustomShowNames() {
		String[] customShowName = null;
		int n = playSettings.getCustomShows().getCount();
		if(n > 0){
			customShowName = new String[n];
			for(int i = 0 ; i < n ; i++){
				if(playSettings.getCustomShows().getShow(i) != null)
					customShowName[i] = playSettings.getCustomShows().getShow(i).getName();
			}
			return customShowName;
		}
		return customShowName;
	}

	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();
		// Picking a custom show selects the custom radio, but only when the list holds more than
		// one entry.
		if (object == customShowCombo) {
			if (customShowCombo.getModel() != null)
				if (customShowCombo.getModel().getSize() > 1)
					rangeGroup
							.selectIndex(2);
		} else if (object == defaultButton) {
			// Both spinner texts must parse even when the range option is not selected; a failure
			// focuses that spinner and keeps the dialog open.
			int rangeBegin = 0, rangeEnd = 0;
			try {
				rangeBegin = Integer.parseInt(fromSpinner.getTextField().getText());
			} catch (NumberFormatException ex) {
				// An empty from text, or one whose spinner value is the last slide, is reset to
				// the first slide before refocusing.
				if (fromSpinner.getTextField().getText().trim().length() == 0
						|| fromSpinner.getValue() == firstSlide - 1 + slideCount)
					fromSpinner.setValue(firstSlide);
				fromSpinner.requestFocus();
				return;
			}
			try {
				rangeEnd = Integer.parseInt(toSpinner.getTextField().getText());
			} catch (NumberFormatException ex) {
				// An empty to text, or one whose spinner value is the last slide, is reset to the
				// last slide before refocusing.
				if (toSpinner.getTextField().getText().trim().length() == 0
						|| toSpinner.getValue() == firstSlide - 1 + slideCount)
					toSpinner.setValue(firstSlide - 1 + slideCount);
				toSpinner.requestFocus();
				return;
			}
			// Each check corrects one value and returns, so OK must be pressed again; with slides
			// 1 to 10, from 12 becomes 10, and from 6 to 4 sets to to 6.
			if (rangeRadio.isSelected()) {
				if (rangeBegin > firstSlide - 1 + slideCount) {
					fromSpinner.setValue(firstSlide - 1 + slideCount);
					fromSpinner.requestFocus();
					return;
				} else if (rangeBegin <= firstSlide - 1) {
					fromSpinner.setValue(firstSlide);
					fromSpinner.requestFocus();
					return;
				} else if (rangeEnd > firstSlide - 1 + slideCount) {
					toSpinner.setValue(firstSlide - 1 + slideCount);
					toSpinner.requestFocus();
					return;
				} else if (rangeEnd <= firstSlide - 1) {
					toSpinner.setValue(firstSlide);
					toSpinner.requestFocus();
					return;
				} else if (rangeEnd < rangeBegin) {
					toSpinner.setValue(rangeBegin);
					toSpinner.requestFocus();
					return;
				}
			}
			int customIndex = -1;
			// Settings travel as a 24-entry attribute array; each setAttribute result replaces the
			// array.
			short[] options = CellOps.createAttributes(24);
			options = CellOps.setAttribute(options, 16053,
					playModeGroup.getSelectedIndex(), false);
			options = CellOps.setAttribute(options, 16095, loopPlay.isSelected() ? 1
					: 0, false);
			options = CellOps.setAttribute(options, 16096, noNarration
					.isSelected() ? 0 : 1, false);
			options = CellOps.setAttribute(options, 16097, noAnimation
					.isSelected() ? 0 : 1, false);
			// Pen color is written only while its field is enabled, which it is not for kiosk
			// play; a free color is written as RGB with palette index -1.
			if (penColorField.isEnabled()) {
				customIndex = slideList.getSelectedColorIndex();
				if (customIndex != -1)
					options = CellOps.setAttribute(options, 16058, customIndex, false);
				else {
					options = CellOps.setAttribute(options, 16057, penColorField
							.getColor().getRGB(),
							false);
					options = CellOps.setAttribute(options, 16058, customIndex,
							false);
				}
			}
			int slideKind = rangeGroup.getSelectedIndex();
			options = CellOps.setAttribute(options, 16054, slideKind, false);
			// Range bounds are stored as offsets from the first slide number; with first slide 1,
			// from 3 to 7 is stored as 2 and 6.
			if (slideKind == 1) {
				int firstSlide = playSettings.getFirstSlideNumber();
				options = CellOps.setAttribute(options, 16055,
						(int) fromSpinner.getValue()
								- firstSlide, false);
				options = CellOps.setAttribute(options, 16056,
						(int) toSpinner.getValue()
								- firstSlide, false);
			}
			if (slideKind == 2)
				options = CellOps.setAttribute(options, 16060,
						customShowCombo.getSelectedIndex(), false);
			// The attribute is 1 for manual advance and 0 for rehearsal timings, the reverse of
			// the group index.
			options = CellOps.setAttribute(options, 16098, advanceModeGroup
					.getSelectedIndex() == 0 ? 1 : 0, false);
			// All show attributes go to the show controller in one call after the array is
			// complete.
			document.getShowController().setShowAttributes(options);

			if (monitorBox.isEnabled()) {
				SlideShowDisplaySettings.setMonitorIndex(monitorCombo.getSelectedIndex());
				SlideShowDisplaySettings.setPresenterViewShown(presenterView.isSelected());
			}

			// The recorder receives the raw spinner values, not the offsets, and customIndex stays
			// -1 when the pen color field was disabled.
			SlideShowSettingsRecorder.recordShowSettings(playModeGroup.getSelectedIndex(), loopPlay.isSelected(), !noNarration
					.isSelected(), !noAnimation.isSelected(), rangeGroup.getSelectedIndex(),
					(int) fromSpinner.getValue(),
					(int) toSpinner.getValue(),
					(String) customShowCombo.getSelectedItem(),
					advanceModeGroup
							.getSelectedIndex(),
					customIndex, -1, penColorField.getColor(),
					Color.white);
			close();
		}
	}

	@Override
	protected void extraAction() {
		presenterPlay.removeFocusListener(this);
		kioskPlay.removeFocusListener(this);
		allSlides.removeFocusListener(this);
		rangeRadio.removeFocusListener(this);
		customRadio.removeFocusListener(this);
		fromSpinner.getTextField().removeKeyListener(this);
		toSpinner.getTextField().removeKeyListener(this);
		this.setButton(null, null);
		advanceModeGroup = null;
		rangeGroup = null;
		playModeGroup = null;
		penColorField.release();
		playTypeBox = null;
		slidesBox = null;
		slideList = null;
		penColorField = null;
		if (slideList != null)
			slideList.dispose();
		presenterPlay = null;
		kioskPlay = null;
		loopPlay = null;
		noNarration = null;
		noAnimation = null;
		allSlides = null;
		rangeRadio = null;
		fromSpinner = null;
		toLabel = null;
		toSpinner = null;
		customRadio = null;
		customShowCombo = null;
		advanceBox = null;
		manualAdvance = null;
		useRehearsalTimings = null;
		penColorChooser = null;
		monitorLabel = null;
		presenterView = null;
		monitorCombo = null;
		monitorBox = null;
	}

	/**
	 * Focus on a radio button, not its selection event, drives enabling of the dependent controls.
	 */
	public void focusGained(FocusEvent e) {
		Object object = e.getSource();
		if (object == presenterPlay) {
			loopPlay.setEnabled(true);
			if (!presenterPlay.isSelected())
				loopPlay.setSelected(false);
			penColorField.setEnabled(true);
			penColorChooser.setEnabled(true);
		} else if (object == kioskPlay) {
			// 先保存笔尖颜色信息
			if (slideList.getSelectedColorIndex() != -1)
				playSettings.setPenColorIndex(
						slideList.getSelectedColorIndex());
			else
				playSettings.setPenColor(penColorField.getColor());
			rangeDirty = false;
			// Before the pen color controls are disabled, the current color is saved into the
			// document model as a palette index or a free color; kiosk play then forces looping on
			// and locks it.
			penColorField.setEnabled(false);
			penColorChooser.setEnabled(false);
			loopPlay.setEnabled(false);
			loopPlay.setSelected(true);
		} else if (object == allSlides) {
			fromSpinner.setEnabled(false);
			toSpinner.setEnabled(false);
		} else if (object == rangeRadio) {
			// Focus alone selects the range radio; the spinners are reset to the full span only
			// while rangeInitialized is still set, then it is cleared.
			rangeGroup.selectIndex(1);
			fromSpinner.setEnabled(true);
			fromSpinner.requestFocus();
			toSpinner.setEnabled(true);
			if (rangeInitialized) {
				fromSpinner.setValue(firstSlide);
				toSpinner.setValue(slideCount + firstSlide - 1);
				rangeInitialized = false;
			}
		} else if (object == customRadio) {
			rangeGroup.selectIndex(2);
			fromSpinner.setEnabled(false);
			toSpinner.setEnabled(false);
			customShowCombo.requestFocus();
		}
	}

	public void focusLost(FocusEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		// Rejects with a beep any typed character other than digits, backspace, apostrophe and
		// enter, and also rejects percent.
		if ((c < '0' || c > '9') && c != KeyEvent.VK_BACK_SPACE
				&& c != '\'' &&
				c != '%' && c != KeyEvent.VK_ENTER
				|| e.getKeyChar() == '%') {
			Toolkit.getDefaultToolkit().beep();
			e.consume();
		}
	}

}
