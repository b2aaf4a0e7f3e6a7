/*
 * Lets the user view and change options for saving and opening documents, inside a hosting
 * KeyNavDialog. loadSettings copies each stored value from DocumentSettings into an m_ snapshot
 * field, and initComponents builds the controls seeded from those fields. The listener methods
 * keep dependent controls consistent while the user edits. applySettings compares each control
 * with its snapshot and writes back only the values that changed, logging each change through
 * OptionLogger when host.isBusy() returns true. initUI must run before applyOptions, checkInput or
 * chooseFilePath, because these read the controls that initComponents creates; release then drops
 * those controls.
 */
package emo.system.options;

import app.dialog.renderer.FontCellRenderer;
import app.savedialog.SaveAsDialog;
import app.dialog4.FileFilter;
import app.record.script.options.OptionLogger;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.SearchableList;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.DocumentTools;
import app.sheet.util.LengthUnits;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import emo.doors.settings.DocumentSettings;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Panel where the user sets options for saving and opening documents.
 */
public class SaveOptionsPanel extends BasePanel implements
		ActionListener, MouseListener, PopupMenuListener {

	/**
	 * the application system providing the option storage
	 */
	private AppSystem host;

    /**
     * Set once in the constructor, true when the hosting dialog is a StandaloneSaveOptions. In
     * that mode the send-type combo and the open-options group are never loaded, built, applied or
     * released, so sendTypeCombo and the open check boxes stay null.
     */
    boolean isSpecialMode;

	/**
	 * the message to prompt saving in the native format before closing documents
	 */
	private String m_closePrompt = "关闭文件时提示保存晨曦套件 文件(C)";

	/**
	 * the message to prompt saving as original format
	 */
	private String m_loadPrompt = "读入 Microsoft Office 文件默认保存为原格式(S)";

	/**
	 * Flag indicating if the panel is built.
	 */
	boolean built;

	/**
	 * the labels of the file types whose default locations can be changed.
	 */
	static final String[] fileTypeLabels = { "打开文件\n", "用户模板\n",
			"图片文件\n", "声音文件\n", "电影文件\n" };

	/**
	 * the dialog hosting the panel.
	 */
	KeyNavDialog frame;

	/**
	 * Holds the first group header and is then reassigned to the second, so release clears only
	 * the last one.
	 */
	private GroupTitleLabel headerLabel;

	/**
	 * Each box starts from its matching m_ field; applySettings writes a value only when the box
	 * differs from that field.
	 */
	private IconCheckBox backupCheck, propertiesCheck, macroCheck,
			compressCheck, closePromptCheck, keepFormatCheck, intervalCheck,
			extraCheck;

	/**
	 * Its selected index is stored through setPreviewDelay. Index 4 of its six labels triggers the
	 * confirmation in validateOptions.
	 */
	AutoCompleteComboBox sendTypeCombo;

	/**
	 * Its selected index is stored through setMaxHistory. Index 0 decides how closePromptCheck is
	 * enabled.
	 */
	private AutoCompleteComboBox saveTypeCombo;

	private IconCheckBox sendCurrentCheck;

	/**
	 * checkIntervalInput accepts values from 1 to 120 only while the spinner is enabled, which
	 * happens when intervalCheck is ticked.
	 */
	private NumberSpinner intervalSpinner;

	private SearchableList fileList;

	/**
	 * Entry i is fileTypeLabels[i] followed by m_filePath[i], so list indexes line up with both
	 * arrays.
	 */
	private DefaultListModel fileListModel;

	private PushButton modifyButton;

	/**
	 * the components for the open options
	 */
	private GroupTitleLabel openHeader;

	/**
	 * openXlsCheck exists whenever the open group is built, and its label follows
	 * AppSystem.modeCache. openDocCheck and openPptCheck exist only when modeCache is none of 0, 1
	 * or 2. openRtfCheck exists when modeCache is 1 or none of 0 to 2.
	 */
	private IconCheckBox openXlsCheck, openDocCheck, openPptCheck, openRtfCheck;

	/**
	 * the default locations of the file types listed in fileTypeLabels.
	 */
	private String[] m_filePath = new String[fileTypeLabels.length];

	/**
	 * These m_ fields are the values read in loadSettings; they are compared with the controls in
	 * applySettings, and m_xlsOpt and m_rtfOpt also serve to revert the open boxes.
	 */
	private boolean m_autoBackupOpt, m_propOpt, m_macroOpt;

	private boolean m_compressOpt, m_closePromptOpt, m_loadPromptOpt;

	private boolean m_sendCurrentOpt;

	private boolean m_autoSaveOpt, m_dummy;

	private int m_delay;

	/**
	 * The list index that chooseFilePath is currently editing.
	 */
	private int m_typeSelected;

	private int m_sendType;

	private int m_saveType;

	private int m_typePrevious;

	private boolean m_xlsOpt, m_docOpt, m_pptOpt, m_rtfOpt;

	/**
	 * True means no deferred save-type change is pending. actionPerformed sets it false when it
	 * defers, and onSaveTypeChanged does nothing while it is true, so each deferral is handled at
	 * most once.
	 */
	private boolean m_initialized = true;

	/**
	 * Set when the save-type popup is cancelled, so the next combo action event is deferred
	 * instead of handled; actionPerformed then clears it.
	 */
	private boolean m_dropFlag;

	/**
	 * Creates a new panel for specifying some factors about saving documents.
	 * 
	 * @param frame the dialog to contain this panel.
	 */
	public SaveOptionsPanel(AppSystem host, KeyNavDialog frame) {
		this.host = host;
		this.frame = frame;
		// Every later branch on isSpecialMode rests on this one check of the frame's type.
		isSpecialMode = this.frame instanceof StandaloneSaveOptions;
	}
	
	/**
	 * retrieve the factors from the Preference storage.
	 */
	private void loadSettings() {
		// Fills only the snapshot fields and the list model. The controls are built afterwards
		// from these values.
		DocumentSettings datas = host.getLayoutHelper();

		this.m_autoBackupOpt = datas.isRecentListOn();

		this.m_propOpt = datas.isDocPropsOn();

		this.m_macroOpt = datas.isSaveThumbnail();

		this.m_compressOpt = datas.isBackupFlag();

		// Auto-save state and interval are read through the door manager, the same way
		// applySettings writes them.
		this.m_autoSaveOpt = datas.isAutoSaveTimer(host.getDoorManager());

		this.m_delay = datas.getAutoSaveInterval(host.getDoorManager());

		if(!isSpecialMode) {
		// In special mode m_sendType keeps its default of 0.
		this.m_sendType = datas.getPreviewDelay();
		}

		this.m_saveType = datas.getMaxHistory();

		this.m_closePromptOpt = datas.isDefaultNameFlag();

		this.m_loadPromptOpt = datas.isConfirmAtStart();

		this.m_sendCurrentOpt = datas.isShowHints();

		// A fresh model is made on each load; initComponents hands it to the file list.
		this.fileListModel = new DefaultListModel<Object>();

		int length = fileTypeLabels.length;

		// Entry 0 comes from getNameSlot0, and entries 1 onward come from getNameAt(i + 1). For
		// example, list entry 4 reads storage index 5; chooseFilePath writes with the same offset.
		this.m_filePath[0] = datas.getNameSlot0();
			
		for (int i = 1; i < length; i++) {
			this.m_filePath[i] = datas.getNameAt(i + 1);
		}

		for (int i = 0; i < length; i++) {

			// Each label ends in a newline, so an entry shows the label and then the path.
			// String.concat needs a non-null path from storage.
			this.fileListModel.addElement(fileTypeLabels[i]
							.concat(this.m_filePath[i]));

		}

		if(!isSpecialMode) {
		// With modeCache -1, all three link flags (indexes 0, 1, 2) are read. Otherwise only
		// m_xlsOpt is read, using modeCache as the index, so it stands for the single type of that
		// mode while m_docOpt and m_pptOpt stay false.
		if (AppSystem.modeCache == -1) {
			this.m_xlsOpt = datas.isLinked(host, 0);
			this.m_docOpt = datas.isLinked(host, 1);
			this.m_pptOpt = datas.isLinked(host, 2);
		} else {
			this.m_xlsOpt = datas.isLinked(host,AppSystem.modeCache);
		}
		this.m_rtfOpt = datas.isRtfLinked(host);
		}

	}

	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		initComponents();
	}

	/** Writes the tab's settings back. */
	public void applyOptions() {
		applySettings();
	}

	/** Takes over the text typed into the interval field. */
	public void commitEdits() {
		// The null check lets this run before the tab has been built.
		if (intervalSpinner != null) {
			intervalSpinner.commit();
		}
	}

	/** True when the interval is within its limits (else the error is shown). */
	public boolean checkInput() {
		// Passing false makes the panel's own validateSpinner show any message, and its result is
		// returned.
		return checkIntervalInput(false);
	}

	/** Checks the interval; with hostCheck the hosting dialog reports the error. */
	public boolean verify(boolean hostCheck) {
		return checkIntervalInput(hostCheck);
	}

	/** Moves the focus to the interval field. */
	public void focusInvalidField() {
		if (intervalSpinner != null) {
			intervalSpinner.requestFocus();
		}
	}

	/**
	 * Creates and lays out the components of the panel.
	 */
	protected void initComponents() {
		// A null layout means every control below is placed with explicit pixel coordinates.
		// loadSettings must come first because the constructors read the m_ fields.
		this.setLayout(null);
		loadSettings();
		int initX, width, height;
		initX = 16;
		width = OptionsDialog.dialogWidth - 8;
		// height is used as the file list's width and to place the "修改位置" label.
		height = OptionsDialog.dialogWidth - initX;

		FontMetrics fm;
		// fm only measures label widths to position the columns and combos.
		fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);

		/** **************general options**************** */
		int initY = 0;
		this.headerLabel = new GroupTitleLabel("保存选项", width);
		this.headerLabel.added(this, 8, initY);

		// x position of the second column
		int maxWidth = Math.max(OptionsDialog.dialogWidth / 2, 52
				+ Math.max(fm.stringWidth("总是创建备份文件(R)"),
						fm.stringWidth("保存宏运行文件(E)")));
		// Check-box rows are 20 px apart; combo rows further down use 23 px.
		initY += 20;

		this.backupCheck = new IconCheckBox("总是创建备份文件(R)",
				this.m_autoBackupOpt, 'R', this.frame);
		this.backupCheck.showAt(this, initX, initY);

		this.propertiesCheck = new IconCheckBox("提示保存文件属性(T)",
				this.m_propOpt, 't', this.frame);
		this.propertiesCheck
				.showAt(this, maxWidth, initY);

		initY += 20;

		this.macroCheck = new IconCheckBox("保存宏运行文件(E)",
				this.m_macroOpt, 'e', this.frame);
		this.macroCheck.showAt(this, initX, initY);

		this.compressCheck = new IconCheckBox("自动进行文件压缩(A)",
				this.m_compressOpt, 'A', this.frame);
		this.compressCheck.showAt(this, maxWidth, initY);

		initY += 20;

		this.intervalCheck = new IconCheckBox("定时保存时间间隔(I):",
				this.m_autoSaveOpt, 'I', this.frame);

		// The listener enables or disables the spinner as this box is ticked (see
		// actionPerformed).
		this.intervalCheck.addActionListener(this);

		this.intervalCheck.showAt(this, initX, initY);

		this.intervalSpinner =

		new NumberSpinner(this.m_delay, 1, 60);

		// The limits given here, 1.0 and 120.0, match the range checkIntervalInput enforces.
		this.intervalSpinner.setLimit(1.0, 120.0, true, false, this.m_delay);

		int rightBound = initX + this.intervalCheck.getWidth();
		// If the interval box runs past the second column, the spinner sits 8 px after it;
		// otherwise it aligns with that column. For example, 16 + 200 = 216 > 200 gives x = 224.
		rightBound = rightBound > maxWidth ? rightBound
				+ 8 : maxWidth;

		this.intervalSpinner.addWithLabel(this, rightBound, initY, null,
				0, this.frame);

		this.intervalSpinner.setEnabled(this.m_autoSaveOpt);

		MnemonicLabel minuteLabel = new MnemonicLabel("分钟(U)", 'U');

		// The unit label sits 60 px plus an 8 px gap to the right of the spinner's x.
		minuteLabel.layoutIn(this, this.intervalSpinner.getX()
						+ 60 + 8, initY);

		minuteLabel.setLabelFor(this.intervalSpinner);

		/** ***********DEFAULT FORMAT*************** */
		initY += 20;

		this.headerLabel = new GroupTitleLabel("默认格式", width);

		this.headerLabel.added(this, 8, initY);

		initY += 20;

		// m_loadPrompt is still untrimmed here, so this label keeps its mnemonic suffix.
		this.keepFormatCheck =	
                new IconCheckBox(m_loadPrompt,
				this.m_loadPromptOpt, 'S', this.frame);

		this.keepFormatCheck.showAt(this, initX, initY);

		String str, str2, str3;

		// The wording of these two labels depends on whether a single mode is set (modeCache other
		// than -1).
		str = AppSystem.modeCache != -1 ? "Microsoft Office 格式(A)"
				: "全部 Microsoft Office 格式(*.doc;*.xls;*.ppt)(A)";

		str2 = AppSystem.modeCache != -1 ? "晨曦套件 格式和 Microsoft Office 格式(I)"
				: "晨曦套件 格式和全部 Microsoft Office 格式(I)";

		// Cutting the last three characters drops the "(X)"-style mnemonic suffix, for example
		// "...(C)" loses "(C)". The trimmed prompts are later passed as message arguments. A
		// second run of initComponents would cut three more characters.
		this.m_closePrompt = this.m_closePrompt.substring(0,
				this.m_closePrompt.length()  - 3);
		this.m_loadPrompt = this.m_loadPrompt.substring(0,
				this.m_loadPrompt.length()  - 3);
		String S_eio_suffix = "晨曦套件 格式(*.eio)(E)";
		S_eio_suffix = S_eio_suffix.substring(0, S_eio_suffix.length() - 3);
		str = str.substring(0, str.length() - 3);
		str2 = str2.substring(0, str2.length() - 3);
		
		String S_pdf_suffix = "Adobe PDF 格式(*.pdf)(P)";
		S_pdf_suffix = S_pdf_suffix.substring(0, S_pdf_suffix.length() - 3);
		String S_eet_suffix = "版式信息方式(T)" ;
		S_eet_suffix = S_eet_suffix.substring(0, S_eet_suffix.length() - 3);
		 
		// labels1 feeds the send-type combo; its entry at index 4 is the one validateOptions asks
		// about.
		final String[] labels1 = { S_eio_suffix, str, str2,S_pdf_suffix,S_eet_suffix, "按照用户选择类型" };
		
		String[] labels2 ; 
        // labels2 has four entries in the Chinese edition and two otherwise, so a stored save-type
        // index must fit the list that is shown.
        if (DocumentTools.isChineseEdition()){
            labels2 = new String[] { "晨曦套件 文件(*.eio)", "Microsoft Office 文件(*.doc;*.xls;*.ppt)", "中文办公软件格式(*.uof)","中文软件标准格式 2.0 (*.uot; *.uos; *.uop)" };
        } else {
            labels2 = new String[] { "晨曦套件 文件(*.eio)", "Microsoft Office 文件(*.doc;*.xls;*.ppt)" };
        }

		initY += 20;

		// The combo width is 40 px plus the widest of the first five labels1 entries; labels2 is
		// not measured.
		int maxWidth_1 = 40 + Math.max(fm.stringWidth(labels1[0]), Math.max(
				fm.stringWidth(labels1[1]), Math.max(fm.stringWidth(labels1[2]),
						Math.max(fm.stringWidth(labels1[3]),fm.stringWidth(labels1[4])))));

		int width_1 = OptionsDialog.dialogWidth - initX - maxWidth_1;

		this.saveTypeCombo = new AutoCompleteComboBox(labels2, maxWidth_1);

		this.saveTypeCombo.attachWithAction(this, initX, initY,
				new MnemonicLabel("默认保存类型(D):", 'D'), width_1, this.frame);

		initY += 23;

		this.closePromptCheck = new IconCheckBox(
				"关闭文件时提示保存晨曦套件 文件(C)", this.m_closePromptOpt, 'C',
				this.frame);

		this.closePromptCheck.showAt(this, initX, initY);

		initY += 23;

		// In special mode no send-type row is added and initY does not advance, so the later rows
		// move up by 23 px.
		if (!isSpecialMode) {

		this.sendTypeCombo = new AutoCompleteComboBox(labels1, maxWidth_1);

		this.sendTypeCombo.attachWithAction(this, initX, initY,
				new MnemonicLabel("默认发送类型(Y):", 'y'), width_1, this.frame);

		initY += 23;
		}

		this.sendCurrentCheck = new IconCheckBox("仅发送当前文档(O)",
				this.m_sendCurrentOpt, 'O', this.frame);

		this.sendCurrentCheck.showAt(this, initX, initY);

		initY += 20;

		new MnemonicLabel("修改位置").layoutIn(this, initX + height / 2, initY);

		this.modifyButton = new PushButton("修改(M)...", 'M');

		// The button is placed 74 px in from the right edge and 6 px above the row.
		this.modifyButton.added(this, OptionsDialog.dialogWidth - 74,
				initY - 6, this.frame);

		this.fileList = new SearchableList(this.fileListModel, height,
				78, false);

		this.fileList.setCellRenderer(new FontCellRenderer());

		// Double clicks are handled by mousePressed instead, which presses the modify button.
		this.fileList.disableDoubleClick();

		this.fileList.addWithMenu(this, initX, initY,
				new MnemonicLabel("文件类型(F)", 'f'), -1, this.frame);

		if(!isSpecialMode)	
		{		
		// Skips past the file list before the open-options group.
		initY += 101;

		this.openHeader = new GroupTitleLabel("打开选项", width);

		this.openHeader.added(this, 8, initY);

		initY += 20;

		boolean showRtf = false;
		// modeCache 0, 1 and 2 each get a single open box. Any other value gets three boxes plus
		// rtf; mode 1 also gets rtf.
		if (AppSystem.modeCache == 0) {
			this.openXlsCheck = new IconCheckBox(
					"用晨曦表格打开 xls 和 xlsx 文件(N)", this.m_xlsOpt, 'N',
					this.frame);
		} else if (AppSystem.modeCache == 1) {
			showRtf = true;
			this.openXlsCheck = new IconCheckBox("用晨曦文字打开 doc 和 docx 文件(N)",
					this.m_xlsOpt, 'N', this.frame);
		} else if (AppSystem.modeCache == 2) {
			this.openXlsCheck = new IconCheckBox("用晨曦简报打开 ppt 和 pptx 文件(N)",
					this.m_xlsOpt, 'N', this.frame);
		} else {
			showRtf = true;
			this.openXlsCheck = new IconCheckBox("用晨曦套件 打开 xls 和 xlsx 文件(X)",
					this.m_xlsOpt, 'X', this.frame);

			this.openPptCheck = new IconCheckBox(
					"用晨曦套件 打开 ppt 和 pptx 文件(P)", this.m_pptOpt, 'P',
					this.frame);

			this.openDocCheck = new IconCheckBox(
					"用晨曦套件 打开 doc 和 docx 文件(N)", this.m_docOpt, 'N',
					this.frame);
		}

		this.openXlsCheck.showAt(this, initX, initY);

		// openDocCheck and openPptCheck are created together, so checking one covers both.
		if (this.openDocCheck != null) {
			initY += 20;

			this.openPptCheck.showAt(this, initX, initY);

			initY += 20;

			this.openDocCheck.showAt(this, initX, initY);
			this.openDocCheck.addActionListener(this);
			this.openPptCheck.addActionListener(this);
		}

		if (showRtf) {
			initY += 20;
			if (AppSystem.modeCache == 1) {
				this.openRtfCheck = new IconCheckBox("用晨曦文字打开 rtf 文件(L)",
						this.m_rtfOpt, 'L', this.frame);
			} else {
				this.openRtfCheck = new IconCheckBox("用晨曦套件 打开 rtf 文件(L)",
						this.m_rtfOpt, 'L', this.frame);
			}
			this.openRtfCheck.showAt(this, initX, initY);
			this.openRtfCheck.addActionListener(this);
		}

		// The send-type selection is set only here, inside the non-special branch.
		this.sendTypeCombo.setSelectedIndex(this.m_sendType);

		this.openXlsCheck.addActionListener(this);
		}

		// When a single mode is set, these two boxes are disabled, but applySettings still reads
		// them.
		if (AppSystem.modeCache != -1) {
			this.keepFormatCheck.setEnabled(false);

			this.sendCurrentCheck.setEnabled(false);
		}

		this.macroCheck.setEnabled(true);

		// The selection is set before the listener is added on the save-type combo further down,
		// so this setup does not fire the message in actionPerformed.
		this.saveTypeCombo.setSelectedIndex(this.m_saveType);
		// Close prompting is offered when any save type other than index 0 is chosen or the
		// keep-format option is on.
		this.closePromptCheck.setEnabled(this.m_saveType != 0
				|| this.m_loadPromptOpt);

		this.fileList.addMouseListener(this);

		this.modifyButton.addActionListener(this);

		// Selecting the first entry gives chooseFilePath a valid index from the start.
		this.fileList.setSelectedIndex(0);

		this.keepFormatCheck.addActionListener(this);

		this.saveTypeCombo.addActionListener(this);

		this.saveTypeCombo.addPopupMenuListener(this);
		this.built = true;

	}

	/**
	 * Asks for confirmation when the send type is changed to the fifth entry.
	 * 
	 * @return false if the user declined the change
	 */
	protected boolean validateOptions() {
		if (isSpecialMode) {
			return true;
		}
		// The comparison is against the stored value, so an unchanged index 4 is not asked about
		// again.
		int oldSendType = m_sendType;
		int newSendType = sendTypeCombo.getSelectedIndex();

		if (oldSendType != newSendType) {
			if (newSendType == 4) {
				// A result of 0 accepts the change; any other result returns false.
				int n1 = MessageDialog
						.showErrorCode("w51073");

				if (n1 == 0) {

				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Applies a save type selection that was deferred while the popup was open.
	 */
	protected void onSaveTypeChanged() {
		// Returns unless actionPerformed deferred a change. Setting the flag true makes a later
		// call a no-op.
		if (this.m_initialized) {

			return;
		}
		this.m_initialized = true;

		int selectedIndex = this.saveTypeCombo.getSelectedIndex();

		if (selectedIndex < 0) {
			return;
		}

		this.m_typePrevious = selectedIndex;

		boolean isEIOselected = selectedIndex == 0;

		// For index 0, the enable state set here is replaced by the keep-format state, and the box
		// is forced on. For any other index, a message with the trimmed close prompt is shown.
		this.closePromptCheck.setEnabled(!isEIOselected);

		if (isEIOselected) {
			this.closePromptCheck.setEnabled(this.keepFormatCheck
					.isSelected());
			this.closePromptCheck.setSelected(true);
		} else {
			MessageDialog.showTitledMessageIn(this.frame,
					"w10973", this.m_closePrompt, "");
		}
	}

	/**
	 * Runs the deferred task on a new thread.
	 */
	protected void runAsync() {
		// The new thread only posts onSaveTypeChanged back to the Swing event thread, so the call
		// runs after the events already queued and still touches components on that thread.
		new Thread(() -> javax.swing.SwingUtilities.invokeLater(this::onSaveTypeChanged))
				.start();

	}

	/**
	 * Writes the changed options back to the option storage.
	 */
	protected void applySettings() {
		// Each block compares one control with its snapshot and writes only when they differ, so
		// untouched options are never rewritten.
		DocumentSettings datas = host.getLayoutHelper();

		boolean selected = this.backupCheck.isSelected();
		if (this.m_autoBackupOpt != selected) {
			datas.setRecentListOn(selected);
			if (host.isBusy()) {
				OptionLogger.logBackup(selected);
			}
		}

		selected = this.propertiesCheck.isSelected();
		if (this.m_propOpt != selected) {
			datas.setDocPropsOn(host,selected);
			if (host.isBusy()) {
				OptionLogger.logProperties(selected);
			}
		}

		selected = this.macroCheck.isSelected();
		if (this.m_macroOpt != selected) {
			datas.setSaveThumbnail(selected);
			if (host.isBusy()) {
				OptionLogger.logMacro(selected);
			}
		}

		selected = this.compressCheck.isSelected();
		if (this.m_compressOpt != selected) {
			datas.setBackupFlag(selected);
			if (host.isBusy()) {
				OptionLogger.logCompress(selected);
			}
		}

		selected = this.closePromptCheck.isSelected();
		if (this.m_closePromptOpt != selected) {
			datas.setDefaultNameFlag(selected);
			if (host.isBusy()) {
				OptionLogger.logClosePrompt(selected);
			}
		}

		selected = this.sendCurrentCheck.isSelected();
		if (this.m_sendCurrentOpt != selected) {
			datas.setShowHints(selected);
			host.isBusy();
		}

		selected = this.keepFormatCheck.isSelected();
		if (this.m_loadPromptOpt != selected) {
			datas.setConfirmAtStart(selected);
			if (host.isBusy()) {
				OptionLogger.logKeepFormat(selected);
			}
		}

		// The save-type index is stored as is; its meaning depends on the labels2 order.
		int sel = this.saveTypeCombo.getSelectedIndex();
		if (this.m_saveType != sel) {
			datas.setMaxHistory(sel);
			if (host.isBusy()) {
				OptionLogger.logSaveType(sel);
			}
		}
		if(!isSpecialMode){
		sel = this.sendTypeCombo.getSelectedIndex();

		if (this.m_sendType != sel) {
			datas.setPreviewDelay(sel);
			if (host.isBusy()) {
				OptionLogger.logSendType(sel);
			}
		}

		// selected is reused here for the xls box and later for the interval box.
		selected = this.openXlsCheck.isSelected();

		// This is the new state of the rtf box, or false when the box was not created.
		boolean rtfChanged = this.openRtfCheck != null ? this.openRtfCheck.isSelected() : false;
				
		if (AppSystem.modeCache == -1) {
			// The XOR is true exactly when a box changed; for example, loaded false and now true
			// gives true. The rtf pair is passed with each of the three calls.
			datas.applyLinkFlags(host, m_xlsOpt ^ selected, selected, 0,
					m_rtfOpt ^ rtfChanged, rtfChanged);
				
			selected = this.openDocCheck.isSelected();
			datas.applyLinkFlags(host, m_docOpt ^ selected, selected, 1,
					m_rtfOpt ^ rtfChanged, rtfChanged);
			
			selected = this.openPptCheck.isSelected();
				
			datas.applyLinkFlags(host, m_pptOpt ^ selected, selected, 2,
					m_rtfOpt ^ rtfChanged, rtfChanged);

		} else {
			// In single mode, m_xlsOpt and openXlsCheck stand for the type at index modeCache.
			datas.applyLinkFlags(host, m_xlsOpt ^ selected, selected, AppSystem.modeCache,
					m_rtfOpt ^ rtfChanged, rtfChanged);
		}

		if (host.isBusy()) {
			OptionLogger.logOpenXls(this.openXlsCheck.isSelected());
		}
		}

		// The assignment inside the condition leaves selected holding the interval box state.
		if (this.m_autoSaveOpt != (selected = this.intervalCheck
				.isSelected())) {
			datas.setAutoSaveTimer(host.getDoorManager(),selected);
			host.isBusy();
		}
		// The interval is written only while the spinner is enabled, and its value is truncated to
		// int.
		if (this.intervalSpinner.isEnabled()) {
			sel = (int) this.intervalSpinner.getValue();
			if (this.m_delay != sel) {
				datas.setAutoSaveInterval(host.getDoorManager(),sel);
				host.isBusy();
			}
		}
	}

	/**
	 * Chooses a new folder for the selected file type.
	 * 
	 * @return true if the path has been changed
	 */
	protected boolean chooseFilePath() {

		// The index picks both the starting folder and the slot to update.
		this.m_typeSelected = this.fileList.getSelectedIndex();

		// The dialog runs in folder mode and starts at the current path for that type.
		SaveAsDialog fileDialog = new SaveAsDialog(host,
				this.frame, this.m_filePath[this.m_typeSelected], true);

		FileFilter ff = new FileFilter("    ",
				"All EIO files");
		fileDialog.addFileType(ff);

		fileDialog.setPath(this.m_filePath[m_typeSelected]);

		fileDialog.setDialogTitle("修改位置");

		fileDialog.setFolderMode();

		fileDialog.setDefaultButton();

		fileDialog.show();

		// A null result means no folder was chosen, and the method returns false.
		File selEioFile = fileDialog.getSelectedFile();

		// Dialog resources are released before the result is used; the File was already taken.
		fileDialog.releaseResources();

		if (selEioFile != null) {
			String filePath = selEioFile.toString();

			// The path is written to the list and to storage at once, not in applySettings.
			this.m_filePath[this.m_typeSelected] = filePath;

			this.fileListModel.setElementAt(
					fileTypeLabels[this.m_typeSelected].concat(filePath),
					this.m_typeSelected);

			// originalFile is the new path stored just above.
			String originalFile = this.m_filePath[this.m_typeSelected];

			// the storage has no slot 1, so later entries are shifted by one
			if (this.m_typeSelected == 0) {
				// Entry 0 is read through getNameSlot0 in loadSettings but written here through
				// setNameAt with index 0.
				host.getLayoutHelper().setNameAt(originalFile,
						this.m_typeSelected);
				if (host.isBusy()) {
					OptionLogger.logFilePath(originalFile,
							this.m_typeSelected);
				}
			} else {
				host.getLayoutHelper().setNameAt(originalFile,
						this.m_typeSelected + 1);
				if (host.isBusy()) {
					OptionLogger.logFilePath(originalFile,
							this.m_typeSelected + 1);
				}
			}
			return true;
		}
		return false;

	}

	/**
	 * Checks if the interval doesn't satisfy the requirement between 1 and 120
	 * and force it to come back after signaling the error.
	 * 
	 * @param hasError indicating whether the hosting dialog does the check.
	 * @return true if the interval doesn't exceed the limit
	 */
	protected boolean checkIntervalInput(boolean hasError) {
		// A disabled spinner always passes, since its value is not saved.
		if (this.intervalSpinner.isEnabled()) {
			if (!hasError) {
				return this.validateSpinner(this.intervalSpinner, 1, 120, false);
			} else {
				((OptionsDialog) this.frame).validateSpinner(this.intervalSpinner,
						1, 120, false);

				// In this branch the OptionsDialog's validateSpinner reports the error, and this
				// method returns true.
				return true;
			}
		} else {

			return true;
		}
	}
	
	private boolean validateSpinner(NumberSpinner spinner, int low, int up, boolean keepOldValueEnabled) {

        // The raw text is checked as well as the parsed value, because the value alone cannot
        // reveal a typed decimal point.
        String value = spinner.getTextField().getText().trim();
      
        float val = (float) spinner.getValue(true);

      
            // Any "." is rejected even when the value is in range, for example "2.5". A NaN value
            // is rejected when the text is non-empty or keepOldValueEnabled is false.
            if ((value.indexOf('.') > -1) || (String.valueOf(val).trim().equals("NaN") && (value.length() > 0 || !keepOldValueEnabled))) {
                spinner.getTextField().selectAll();
                MessageDialog.showErrorCode("w10085");
                spinner.requestFocus();
                return false;
         
        } else if ((val > up) || (val < low)) {
            spinner.getTextField().selectAll();
           MessageDialog.showTitledMessage("w10327",
                    LengthUnits.rangeText(low, up), "");
            spinner.requestFocus();
            return false;
        }
        return true;
    }

	/**
	 * Handles the actions of the panel's components.
	 */
	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		if (source == this.modifyButton) {
			if (this.chooseFilePath()) {
				// The path is already stored at this point, so the other dialog button is
				// relabelled.
				this.frame.altButton.setText("关闭");
			}
		} else if (source == this.keepFormatCheck) {

			boolean selected = this.keepFormatCheck.isSelected();

			// The confirmation appears only when the box is ticked, not when it is cleared.
			if (selected) {
				MessageDialog.showCheckMessageInDialog(this.frame,
						"w10997", m_loadPrompt, m_closePrompt, true);
			}

			// With save type index 0, closePromptCheck is enabled only while keep-format is
			// ticked, and clearing keep-format forces closePromptCheck on.
			if (this.saveTypeCombo.getSelectedIndex() == 0) {

				if (!selected) {
					this.closePromptCheck.setSelected(!selected);
				}
				this.closePromptCheck.setEnabled(selected);
			}
		} else if (source == this.saveTypeCombo) {

			// while the popup is open the change is left to onSaveTypeChanged()
			if (this.m_dropFlag || this.saveTypeCombo.isPopupVisible()
					&& event.getModifiers() == 0) {
				this.m_initialized = false;
				this.m_dropFlag = false;
				return;
			}
			this.m_initialized = true;

			int selectedIndex = this.saveTypeCombo.getSelectedIndex();
			if (selectedIndex < 0) {
				return;
			}

			this.m_typePrevious = selectedIndex;

			boolean isEIOselected = selectedIndex == 0;

			this.closePromptCheck.setEnabled(!isEIOselected);

			if (isEIOselected) {
				this.closePromptCheck
						.setEnabled(this.keepFormatCheck.isSelected());
				this.closePromptCheck.setSelected(true);
			} else {
				MessageDialog.showTitledMessageIn(
						this.frame, "w10973", this.m_closePrompt,
						"");
			}

		} else if (source == this.intervalCheck) {
			this.intervalSpinner.setEnabled(this.intervalCheck.isSelected());
		} else if (source == this.openXlsCheck || source == this.openRtfCheck) {

			// On osType 1 without restricted use, changes to the open boxes are refused: a message
			// appears and the boxes revert to their loaded values.
			if (ThemeManager.osType == 1 && !SystemPaths.isRestrictedUse()) {
				MessageDialog.showMessage(this.frame,
						"w11440");

				this.openXlsCheck.setSelected(this.m_xlsOpt);

				if (this.openRtfCheck != null) {
					this.openRtfCheck.setSelected(this.m_rtfOpt);
				}
			}
		}
	}

	/**
	 * Only mousePressed reacts among the mouse methods; among the popup methods, only
	 * popupMenuCanceled acts.
	 */
	public void mouseClicked(MouseEvent event) {

	}

	public void mousePressed(MouseEvent event) {
		// Only a double press on the file list triggers the modify action.
		if (event.getClickCount() == 2) {
			// The click runs actionPerformed, which chooses the path and relabels the button.
			PushButton.fireClick(this.modifyButton);
			this.modifyButton.requestFocus();
		}
	}

	public void mouseReleased(MouseEvent event) {

	}

	public void mouseEntered(MouseEvent event) {

	}

	public void mouseExited(MouseEvent event) {

	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent event) {

	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {

	}

	public void popupMenuCanceled(PopupMenuEvent event) {
		// The cancellation is only recorded here; the combo's next action event reads it.
		this.m_dropFlag = true;
	}

	/**
	 * Removes the listeners and clears the references to the components.
	 */
	@Override
	public void release() {
		// Listeners are removed only when initComponents finished, since the controls are null
		// otherwise.
		if (this.built) {
			this.fileList.removeMouseListener(this);
			this.modifyButton.removeActionListener(this);
		}
		this.frame = null;
		this.headerLabel = null;
		this.backupCheck = null;
		this.propertiesCheck = null;
		this.macroCheck = null;
		this.compressCheck = null;
		this.closePromptCheck = null;
		this.keepFormatCheck = null;
		this.extraCheck = null;
		if (this.saveTypeCombo != null) {
			this.saveTypeCombo.removePopupMenuListener(this);
			this.saveTypeCombo = null;
		}
		// In special mode these controls were never created.
		if(!isSpecialMode) {
		this.sendTypeCombo = null;
		this.openHeader = null;
		this.openXlsCheck = null;
		this.openRtfCheck = null;
		}
		this.fileList = null;
		this.fileListModel = null;
		this.modifyButton = null;

		this.m_filePath = null;
	}
}
