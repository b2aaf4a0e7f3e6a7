/*
 * Builds the general options tab, which edits the default document language (or the digit style),
 * complex-script cursor movement, the default view direction and the right-to-left sheet setting.
 * buildUi first calls loadSettings to copy the host's current options into fields, then places
 * controls at absolute positions, using those fields as their initial selections; the chinese flag
 * chooses between two layouts. A change in the language combo runs itemStateChanged, which resets
 * the direction controls and calls updateEnabled. applyOptions compares each control against the
 * loaded fields and writes back only what changed, also recording each change while the host is
 * recording.
 */
package emo.system.options;

import app.macro.record.options.OptionRecorder;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;

import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class GeneralOptionsPanel extends BasePanel implements ItemListener {
	private AppSystem host;
	private KeyNavDialog listener;
	private int mode;
	/**
	 * Loaded with the default language, but itemStateChanged overwrites it with each new combo
	 * index, so afterwards it holds the previously selected index; saveSettings compares against
	 * language instead.
	 */
	private int savedLanguage;
	private boolean built;

	/**
	 * Chooses the layout: true gives a language section with a listening combo, false adds the
	 * syllable, stretch and digit controls.
	 */
	private boolean chinese;
	/**
	 * Gates the two view-direction radios in updateEnabled, while hasViewFeature gates the sheet
	 * checkbox.
	 */
	private boolean hasCursorFeature;
	private boolean hasViewFeature;
	/**
	 * Holds the default language in the chinese layout and the digit style otherwise; it is both
	 * the combo's initial index and the baseline that saveSettings compares against.
	 */
	private int language;
	private int wordMoveMode;
	private int viewDirection;
	private boolean rtlWorkTableSaved;
	private boolean syllableBreak;
	private boolean longCharMode;
	
	private GroupTitleLabel sectionLabel;
	private MnemonicLabel moveLabel, viewLabel;
	private AutoCompleteComboBox languageCombo;
	private RadioIconButton logicRadio, intuitiveRadio, ltrRadio, rtlRadio;
	private RadioGroup moveGroup, viewGroup;
    private IconCheckBox rtlWorkTable, syllableBreakCheck, longCharCheck;
	
	/**
	 * 构造函数。
	 * @param owner  系统对象
	 * @param listener  按键监听对象
	 * @param mode  面板模式
	 */
	public GeneralOptionsPanel(final AppSystem owner, final KeyNavDialog listener, final int mode) {
		this.host = owner;
		this.listener = listener;
		this.mode = mode;
	}
	
	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		buildUi();
	}

	/** Writes the tab's settings back. */
	public void applyOptions() {
		saveSettings();
	}

	/**
	 * 构造面板上所有控件。
	 */
	protected void buildUi() {
		// With a null layout every control is placed by the coordinates computed below, and rowy
		// moves down 20 pixels per row.
		setLayout(null);
		loadSettings();
		
		final int labelx = 8;
		final int rowx = labelx + 8;
		final int width = OptionsDialog.dialogWidth - labelx;
        int rowy = 0;
        int rowh = 0;
        
		final FontMetrics fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        // Splits the width right of the row indent into thirds; radios sit at col3 and 2*col3. For
        // example, a dialog width of 400 gives (400-16)/3 = 128 and 256.
        int col3 = (OptionsDialog.dialogWidth - rowx) / 3;

		String[] items;
		if (chinese) {
			sectionLabel = new GroupTitleLabel("\u8bed\u8a00",	width);
			sectionLabel.added(this, labelx, rowy);
			rowy += 20;
			items = new String[] {
				"\u4e2d\u6587(\u7b80\u4f53)", "\u963f\u62c9\u4f2f\u8bed", "\u4fc4\u8bed", "\u6cd5\u8bed", "\u54c8\u8428\u514b\u8bed",
				"\u671d\u9c9c\u8bed", "\u67ef\u5c14\u514b\u5b5c\u65cf\u8bed", "\u8c6a\u6492\u8bed", "\u8001\u631d\u8bed", "\u8499\u53e4\u8bed",
				"\u7f05\u7538\u8bed", "\u65e5\u8bed", "\u65af\u74e6\u5e0c\u91cc\u8bed", "\u6cf0\u8bed", "\u571f\u8033\u5176\u8bed",
				"\u7ef4\u543e\u5c14\u8bed", "\u897f\u73ed\u7259\u8bed", "\u85cf\u8bed", "\u5370\u5ea6\u5c3c\u897f\u4e9a\u8bed", "\u82f1\u8bed",
				"\u8d8a\u5357\u8bed", "\u4e2d\u6587(\u7e41\u4f53)" };
            // Sizes the combo from the widest of the first three items' pixel widths plus 20 on
            // each side.
            rowh = 20 + Math.max(fm.stringWidth(items[0]), Math.max(fm.stringWidth(items[1]), fm.stringWidth(items[2]))) + 20;
			final int labelWidth = OptionsDialog.dialogWidth / 3 - rowx - 2;
            languageCombo = new AutoCompleteComboBox(items, rowh);
            languageCombo.attachWithAction(this, rowx, rowy, new MnemonicLabel("默认文档语言(D):", 'D'), labelWidth, listener);
            // The index is set before the listener is added, so the initial selection does not
            // trigger itemStateChanged.
            languageCombo.setSelectedIndex(language);
			languageCombo.addItemListener(this);
			rowy += 20;
		} else {
			// This title is created here but placed further down, after the sheet checkbox, where
			// the extra controls of this layout begin.
			sectionLabel = new GroupTitleLabel("\u5e38\u89c4", width);
			items = new String[] { "阿拉伯语", "印地语" };
            rowh = 20 + Math.max(fm.stringWidth(items[0]), fm.stringWidth(items[1])) + 20;
		}

		final GroupTitleLabel label = new GroupTitleLabel("\u590d\u6742\u6587\u79cd\u7684\u5149\u6807\u63a7\u5236", width);
		label.added(this, labelx, rowy);
		rowy += 20;
		moveLabel = new MnemonicLabel("移动");
		moveLabel.layoutIn(this, rowx, rowy);

        logicRadio = new RadioIconButton("\u903b\u8f91(G)", wordMoveMode == 0, 'G');
		logicRadio.placeIn(this, col3, rowy);
        intuitiveRadio = new RadioIconButton("直观(V)", wordMoveMode == 1, 'V');
		intuitiveRadio.placeIn(this, col3 * 2, rowy);
        // Button order fixes the group index: 0 and 1 match the wordMoveMode values used for the
        // initial selection and in saveSettings.
        moveGroup = new RadioGroup(new RadioIconButton[] { logicRadio, intuitiveRadio }, listener, null);
		rowy += 20;

		final GroupTitleLabel label2 = new GroupTitleLabel("\u67e5\u770b\u65b9\u5411", width);
		label2.added(this, labelx, rowy);
		rowy += 20;
		viewLabel = new MnemonicLabel("\u9ed8\u8ba4");
		viewLabel.layoutIn(this, rowx, rowy);

        ltrRadio = new RadioIconButton("从左向右(L)", viewDirection == 0, 'L');
		ltrRadio.placeIn(this, col3, rowy);
        rtlRadio = new RadioIconButton("从右向左(R)", viewDirection == 1, 'R');
		rtlRadio.placeIn(this, col3 * 2, rowy);
        viewGroup = new RadioGroup(new RadioIconButton[] { ltrRadio, rtlRadio }, listener, null);
		rowy += 20;

        rtlWorkTable = new IconCheckBox("从右向左查看当前工作表(W)", rtlWorkTableSaved, 'W', listener);
		rtlWorkTable.showAt(this, col3 + 2, rowy);
		rowy += 20;

		if (!chinese) {
			sectionLabel.added(this, labelx, rowy);
			rowy += 20;

            syllableBreakCheck = new IconCheckBox("按音节断行(Y)", syllableBreak, 'Y');
			syllableBreakCheck.showAt(this, rowx, rowy);
			rowy += 20;

            longCharCheck = new IconCheckBox("拉长字符模式(M)", longCharMode, 'M');
			longCharCheck.showAt(this, rowx, rowy);
			rowy += 20;

            // This combo gets no item listener, so changing the digit style never runs
            // itemStateChanged.
            languageCombo = new AutoCompleteComboBox(items, rowh);
            languageCombo.attachWithAction(this, rowx + 3, rowy, new MnemonicLabel("数字(N):", 'D'),
                                           fm.stringWidth("数字(N):") + 8, listener);
            languageCombo.setSelectedIndex(language);
		}

		// built must be set before release can clear anything. The initial enable state uses the
		// same index test as itemStateChanged.
		built = true;
		// Complex-script controls start enabled only for language index 1 or 15.
		updateEnabled(this.language == 1 || this.language == 15);
	}
	
	
	/**
	 * 获取当前设置和选项。
	 */
	private void loadSettings() {
		chinese = true;
		// Feature checks are read once per build and later decide which direction controls
		// updateEnabled may enable.
		hasCursorFeature = host.getFeatures().isEnabled(326);
		hasViewFeature = host.getFeatures().isEnabled(327);
		if (chinese) {
            savedLanguage = host.getOptions().getDefaultLanguage();
            language = savedLanguage;
		} else {
            language = host.getOptions().getDigitStyle();
            syllableBreak = host.getOptions().isSyllableBreak(host);
            longCharMode = host.getOptions().isStretchMode(host);
		}
        wordMoveMode = host.getOptions().getCursorMovement();
        viewDirection = host.getOptions().getViewDirection();
        rtlWorkTableSaved = host.getOptions().isRightToLeftSheet(host);
	}
	
	/**
	 * 保存选项、执行命令。
	 */
	protected void saveSettings() {
		// Read once, so either all the changes below are recorded as macro steps or none are.
		boolean applied = host.isRecording();
        final int i = moveGroup.getSelectedIndex();
        if (i != wordMoveMode) {
            host.getOptions().setCursorMovement(host, i);
            if (applied) {
                OptionRecorder.recordCursorMovement(i);
            }
		}
        final int j = viewGroup.getSelectedIndex();
        if (j != viewDirection) {
            host.getOptions().setViewDirection(host, j);
            if (applied) {
                OptionRecorder.recordViewDirection(j);
            }
		}
        final boolean rtl = rtlWorkTable.isSelected();
        if (rtl != rtlWorkTableSaved) {
            host.getOptions().setRightToLeftSheet(host, rtl);
            if (applied) {
                OptionRecorder.recordRightToLeftSheet(rtl);
            }
		}
        // In the chinese layout the index is a default language, otherwise a digit style; each
        // goes to its own setter below.
        final int num = languageCombo.getSelectedIndex();
		if (!chinese) {
            final boolean flag = syllableBreakCheck.isSelected();
            if (flag != syllableBreak) {
                host.getOptions().setSyllableBreak(host, flag);
                if (applied) {
                    OptionRecorder.recordSyllableBreak(flag);
                }
            }
            final boolean flag2 = longCharCheck.isSelected();
            if (flag2 != longCharMode) {
                host.getOptions().setStretchMode(host, flag2);
                if (applied) {
                    OptionRecorder.recordStretchMode(flag2);
                }
            }
            if (num != language) {
                host.getOptions().setDigitStyle(num);
                if (applied) {
                    OptionRecorder.recordDigitStyle(num);
                }
            }
		} else {
            if (num != language) {
                host.getOptions().setDefaultLanguage(host, num);
                if (applied) {
                    OptionRecorder.recordDefaultLanguage(num);
                }
            }
		}
	}
	
	/**
	 * 设置复杂文种相关控件有效或无效。
	 * @param available  复杂文种相关控件是否可用
	 */
	private void updateEnabled(boolean available) {
		if (chinese) {
			logicRadio.setEnabled(available);
			intuitiveRadio.setEnabled(available);

			// Beyond the language test, direction controls also need mode 0 and the matching host
			// feature.
			ltrRadio.setEnabled(mode == 0 && available && this.hasCursorFeature);
			rtlRadio.setEnabled(mode == 0 && available && this.hasCursorFeature);
			rtlWorkTable.setEnabled(mode == 0 && available && this.hasViewFeature);
		} else {
			ltrRadio.setEnabled(mode == 0 && this.hasCursorFeature);
			rtlRadio.setEnabled(mode == 0 && this.hasCursorFeature);

			rtlWorkTable.setEnabled(mode == 0 && this.hasViewFeature);
            // In this layout the combo is enabled only when mode is not 0, and the available flag
            // is not used.
            languageCombo.setEnabled(mode != 0);
		}
		// These checkboxes exist only in the non-chinese layout, so they stay null otherwise.
		if (syllableBreakCheck != null) {
			syllableBreakCheck.setEnabled(mode != -1);
		}
		if (longCharCheck != null) {
			longCharCheck.setEnabled(mode != -1);
		}
	}
	
	/**
	 * ItemListener实现方法。
	 * @param e  ItemEvent对象
	 */
	public void itemStateChanged(final ItemEvent e) {
        final int i = languageCombo.getSelectedIndex();
		int j = 1;
		int k = 15;
		// Skips everything when both the new and the previous index are 1 or 15. Example: 1 to 15
		// keeps the user's choices; 0 to 1 selects view index 1, ticks the sheet box and enables;
		// 1 to 0 resets movement to 0, view to 0 and disables.
		if ((i != j && i != k) || (this.savedLanguage != j && this.savedLanguage != k)) {
			final boolean flag = i == j || i == k;
			if (!flag) {
				moveGroup.selectIndex(0);
			}
			viewGroup.selectIndex(flag ? 1 : 0);
			// The sheet checkbox is changed only in mode 0 or when the host has an open document.
			if (mode == 0 || this.host.getDocument() != null) {
				rtlWorkTable.setSelected(flag);
			}
			updateEnabled(flag);
		}
		// Stored so the next change can tell whether it leaves one of the two indexes.
		this.savedLanguage = i;
	}
	
	/**
	 * 对话框关闭时调用。释放所占资源。
	 */
	public void release() {
		// Without a build the controls were never created, so there is nothing to clear.
		if (built) {
			listener = null;
			sectionLabel = null;
			viewLabel = moveLabel = null;
            languageCombo = null;
            rtlRadio = ltrRadio = null;
            intuitiveRadio = logicRadio = null;
            viewGroup = moveGroup = null;
            rtlWorkTable = null;
		}
	}
}
