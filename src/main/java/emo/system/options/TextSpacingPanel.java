/*
 * Options tab for character spacing in the document being edited: whether kerning applies to
 * Western text only or also to punctuation, punctuation compression, and standard or custom
 * line-start and line-end punctuation sets. buildUi calls readSettings, which takes the target
 * document from a view chosen by mode, then lays out three radio groups and two text fields
 * holding the loaded values. Editing either field marks the panel dirty and switches to custom;
 * switching back to standard asks before restoring the default sets. applySettings gathers only
 * the changed values into one StyleChange applied to the document, and may also pass them to
 * saveToDocument for new documents.
 */
package emo.system.options;

import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.formula.shared.TableOps;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.macro.record.options.OptionRecorder;
import app.sheet.util.DialogFactory;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.editor.toolstate.Lookup;
import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;
import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JScrollPane;

public class TextSpacingPanel extends BasePanel implements KeyListener, SelectionListener, DocumentChangeListener{
	boolean built;
	/**
	 * True for mode 2; buildUi then disables every control.
	 */
	boolean readOnly;
	private AppSystem host;
	private KeyNavDialog listener;
	private IconCheckBox defaultCheck;
	private GroupTitleLabel spacingLabel;
	private GroupTitleLabel ctrlSpacingLabel;
	private GroupTitleLabel firstLastLabel;
	private TextLabel postPunctField;
	private TextLabel prePunctField;
	private RadioIconButton onlyWesternRadio, westernAndPunctRadio, noCompressRadio, punctCompressRadio, standardRadio, customRadio;
	private RadioGroup spacingGroup, compressGroup, firstLastGroup;
	private int mode;
	private boolean listening = true;  //首、末字符文本框内容是否被修改
	
	/**
	 * Holds getKerningWithPunct, so true selects the second radio, kerning for Western text and
	 * punctuation.
	 */
	private boolean westernOnly;
	private boolean compressOn;
	private boolean customFirstLast;
	private String savedPostPunct;
	private String savedPrePunct;
	/**
	 * Set by edits in either text field and when a custom line-break setting is loaded; while
	 * true, choosing standard asks for confirmation before the fields are overwritten.
	 */
	private boolean dirty;
	private CalcContext targetDoc;
	private StyleSet docSettings;
	
	/**
	 * 构造函数。
	 * @param pane  系统对象
	 * @param listener  按键监听对象
	 * @param mode  面板模式，为2时控件只读
	 */
	public TextSpacingPanel(AppSystem pane, final KeyNavDialog listener, int mode) {
		host = pane;
		this.listener = listener;
		this.mode = mode;
		readOnly = mode == 2;
	}
	
	/**
	 * 获取设置值。
	 */
	private void readSettings() {
		// Modes 1 and 3 take the view from the host lookup, mode 2 from the action router state.
		// When no view is found, modes other than 1 fall back to the default punctuation sets and
		// targetDoc stays null, which turns applySettings into a no-op.
		TextDocumentView docView = null;
		if (mode == 1 || mode == 3) {
			docView = AppLookup.getView(host);
		} else if (mode == 2) {
			docView = Lookup.findView(host.getActionRouterState());
		}
		if (docView != null) {
			targetDoc = docView.getDocument();
			docSettings = targetDoc.getStyles();
			westernOnly = docSettings.getKerningWithPunct(targetDoc);
			compressOn = docSettings.getCompressPunct(targetDoc);
			customFirstLast = docSettings.isCustomLineBreak(targetDoc);
			// A loaded custom setting counts as edited text, so returning to standard still
			// triggers the confirmation.
			if (customFirstLast) {
				dirty = true;
			}
			savedPostPunct = docSettings.getLineStartChars(targetDoc);
			savedPrePunct = docSettings.getLineEndChars(targetDoc);
		} else if (mode != 1) {
			savedPostPunct = FontMapper.DEFAULT_FOLLOWING_PUNCT;
			savedPrePunct = FontMapper.DEFAULT_LEADING_PUNCT;
		}
	}
	
	/** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
	public void initUI() {
		buildUi();
	}

	/** Writes the tab's settings back. */
	public void applyOptions() {
		applySettings();
	}

	/**
	 * 构造面板上所有控件。
	 */
	protected void buildUi() {
		
		this.setLayout(null);
		
		// 获取选项信息
		readSettings();
		
		int rowy = 0;
		
		FontMetrics fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
		int tabskip = Math.max(fm.stringWidth("后置标点(A):"), fm.stringWidth("后置标点(A):")) + 8;
		int labelx = 8;
		int rowx = labelx + 8;
		int width = OptionsDialog.dialogWidth - labelx;
		
        spacingLabel = new GroupTitleLabel("字距调整", width);
        spacingLabel.added(this, labelx, rowy);
		rowy += 20;
		
		// The saved flag is inverted for the first radio, so exactly one of the pair starts
		// selected.
		onlyWesternRadio  = new RadioIconButton("只用于西文(L)", !westernOnly, 'L');
		onlyWesternRadio.placeIn(this, rowx, rowy);
		rowy += 20;
		westernAndPunctRadio  = new RadioIconButton("用于西文和标点符号(P)", westernOnly, 'P');
		westernAndPunctRadio.placeIn(this, rowx, rowy);
		spacingGroup = new RadioGroup(new RadioIconButton[] { onlyWesternRadio, westernAndPunctRadio }, listener, null);

		rowy += 23;
		ctrlSpacingLabel = new GroupTitleLabel("控制字符间距", width);
		ctrlSpacingLabel.added(this, labelx, rowy);
		rowy += 20;
		
		noCompressRadio  = new RadioIconButton("不压缩(D)", !compressOn, 'D');
		noCompressRadio.placeIn(this, rowx, rowy);
		rowy += 20;
		punctCompressRadio  = new RadioIconButton("只压缩标点符号(C)", compressOn, 'C');
		punctCompressRadio.placeIn(this, rowx, rowy);
		compressGroup = new RadioGroup(new RadioIconButton[] { noCompressRadio, punctCompressRadio }, listener, null);

		rowy += 23;
		firstLastLabel = new GroupTitleLabel("首尾字符", width);
		firstLastLabel.added(this, labelx, rowy);
		rowy += 20;
		standardRadio  = new RadioIconButton("标准(S)", !customFirstLast, 'S');
		standardRadio.placeIn(this, rowx, rowy);
		customRadio  = new RadioIconButton("自定义(M)", customFirstLast, 'M');
		customRadio.placeIn(this, rowx + OptionsDialog.dialogWidth / 2, rowy);
		// Only this group passes the panel as its selection listener, so selected runs just for
		// the standard/custom choice.
		firstLastGroup = new RadioGroup(new RadioIconButton[] { standardRadio, customRadio }, listener, this);
		
		// Leaves room below the radios for the two three-line-high text areas that follow.
		rowy += 44;
		int txtW = OptionsDialog.dialogWidth - rowx - tabskip;
		postPunctField = new TextLabel(savedPostPunct, txtW, 35, false);
		postPunctField.addWithLabel(this, rowx, rowy, new MnemonicLabel("后置标点(A):", 'A'), tabskip, listener);
		rowy += 38;
		prePunctField = new TextLabel(savedPrePunct, txtW, 35, false);
		prePunctField.addWithLabel(this, rowx, rowy, new MnemonicLabel("前置标点(O):", 'O'), tabskip, listener);
		
		((JScrollPane) postPunctField.getParent().getParent()).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		((JScrollPane) prePunctField.getParent().getParent()).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		
		postPunctField.setBackground(ThemeManager.frameBackgroundColor);
		prePunctField.setBackground(ThemeManager.frameBackgroundColor);
		
		rowy += 95;
        defaultCheck  = new IconCheckBox("设为新文档的默认值(T)", false, 'T', listener);
        defaultCheck.showAt(this, rowx, rowy);
        
        // Listeners are attached after the fields get their loaded text, so that text does not
        // mark the panel dirty.
        postPunctField.addKeyListener(this);
        prePunctField.addKeyListener(this);
        postPunctField.getTextDocument().addDocumentChangeListener(this);
        prePunctField.getTextDocument().addDocumentChangeListener(this);

        built = true;
        
        if(readOnly) {
        	spacingLabel.setEnabled(false);
            onlyWesternRadio.setEnabled(false);
            spacingGroup.setEnabled(false);
            ctrlSpacingLabel.setEnabled(false);
            compressGroup.setEnabled(false);
            defaultCheck.setEnabled(false);
            firstLastGroup.setEnabled(false);
            postPunctField.setEnabled(false);
            prePunctField.setEnabled(false);
        }
	}
	
	/**
	 * 去掉字串两端的空白，并删除其中所有的半角和全角空格。
	 * @param buf  要过滤的原字串
	 */
	private String trimSpaces(String buf) {
		buf = buf.trim();
		// 12288 is the code point of the full-width space matched literally on the next line;
		// strings without either space return after the trim alone.
		if (buf.indexOf(" ") == -1 && buf.indexOf(12288) == -1) return buf;  // 只在有空格时才处理
		return buf.replaceAll(" ", "").replaceAll(String.valueOf('　'), "");
	}
	
	/**
	 * 保存选项、执行命令。
	 */
	public void applySettings() {
		// Without a target document nothing is read or written.
		if (targetDoc == null) { 
			return;
		}
		boolean booleanOpt = false;
		base.view.change.StyleChange properties = new base.view.change.StyleChange();
		boolean inInventory = host.isRecording();

		boolean val1 = firstLastGroup.getSelectedIndex() == 1;
		String s1 = blankRepeatedChars(postPunctField.getText());
		String s2 = blankRepeatedChars(prePunctField.getText());
		// A change of mode is forced back to standard when both deduplicated strings equal the
		// defaults. For example, choosing custom but leaving the default text stores false.
		if (customFirstLast != val1) {
			booleanOpt = true;
			if(s1.equals(FontMapper.DEFAULT_FOLLOWING_PUNCT) && s2.equals(FontMapper.DEFAULT_LEADING_PUNCT)) {
				val1 = false;
				docSettings.setCustomLineBreak(properties, false);
				if (inInventory) {
					OptionRecorder.recordCustomLineBreak(false);
				}
			} else {
				val1 = true;
				docSettings.setCustomLineBreak(properties, true);
				if (inInventory) {
					OptionRecorder.recordCustomLineBreak(true);
				}
			}
		}
		boolean val2 = spacingGroup.getSelectedIndex() == 1;
		boolean val3 = compressGroup.getSelectedIndex() == 1;
		char[] s3 = s1.toCharArray();
		char[] s4 = s2.toCharArray();
		// Only the stored copies are sorted; change detection compares the unsorted strings.
		// Example: saved "ab", field "ba" counts as changed and stores "ab".
		Arrays.sort(s3);
		Arrays.sort(s4);
		if (westernOnly != val2) {
			booleanOpt = true;
			docSettings.setKerningWithPunct(properties, val2);
			if (inInventory) {
				OptionRecorder.recordKerning(val2, defaultCheck.isSelected());
			}
		}
		if (compressOn != val3) {
			booleanOpt = true;
			docSettings.setCompressPunct(properties, val3);
			if (inInventory) {
				OptionRecorder.recordCompression(val3, defaultCheck.isSelected());
			}
		}
		if (!savedPostPunct.equals(s1)) {
			booleanOpt = true;
			docSettings.setLineStartChars(properties, String.valueOf(s3));
		}
		if (!savedPrePunct.equals(s2)) {
			booleanOpt = true;
			docSettings.setLineEndChars(properties, String.valueOf(s4));
		}
        // The list order (kerning, compression, custom flag, start set, end set) is the order
        // saveToDocument reads by index.
        if(defaultCheck.isSelected()) {
            ArrayList list = new ArrayList();
            list.add(Integer.valueOf(val2 ? 1 : 0));
            list.add(Integer.valueOf(val3 ? 1 : 0));
            list.add((val1 ? 1 : 0));
            list.add(String.valueOf(s3));
            list.add(String.valueOf(s4));
            saveToDocument(targetDoc, list);
        }
		
		// Every changed setting above arrives as a single change; mode 1 then refreshes the view,
		// and lays it out again only when something changed.
		targetDoc.applyChange(properties);
		if (mode == 1) {
			TextDocumentView view = AppLookup.getView(host);
			view.updateView();
			if (booleanOpt) {
				view.relayout();
			}
		}
		FontMapper.applyLineBreakRules(targetDoc);
	}
	
	/**
	 * KeyListener实现方法，在对话框中捕捉按键动作。
	 * @param e  KeyEvent对象
	 */
	public void keyPressed(final KeyEvent e){
        final int keyCode = e.getKeyCode();
        if (keyCode == 27 || keyCode == 10) {
            return;
        }
        if ((e.getModifiers() & 0x2) != 0x0 && keyCode != 86 && keyCode != 88) {
            return;
        }
        if ((e.getModifiers() & 0x8) != 0x0) {
            return;
        }

	}
	
	/**
	 * KeyListener实现方法，在对话框中捕捉按键输入事件。
	 * @param e  KeyEvent对象
	 */
	public void keyTyped(KeyEvent e) {
		// Enter applies and closes whichever of the two dialog types owns the panel; other dialog
		// types are ignored.
		char keyChar = e.getKeyChar();
		if (keyChar == '\n') {
			if(listener instanceof OptionsDialog)
				((OptionsDialog) listener).applyAndClose();
			else if(listener instanceof AltOptionsDialog)
				((AltOptionsDialog) listener).applyAndClose();
			return;
		}
		else if (keyChar == '\u001b') {
			return;
		}
	}
	
	/**
	 * KeyListener实现方法，在对话框中捕捉按键松开事件。
	 * @param e  KeyEvent对象
	 */
	public void keyReleased(KeyEvent e) {
		
	}
	/**************** 以下为DocumentChangeListener的四个方法 ****************/
	
	/**
	 * 文本内容改变事件处理函数。
	 */
	public void insertUpdate(DocumentChangeEvent event) {
		// listening is false while selected restores the defaults, so that programmatic text does
		// not mark dirty or reselect custom.
		if (listening) {
			this.dirty = true;
			if (firstLastGroup.getSelectedIndex() != 1) {
				firstLastGroup.selectIndex(1);
			}
		}
	}
	
	/**
	 * 从文本删除指定范围。
	 */
	public void removeUpdate(DocumentChangeEvent event) {
		if (listening) {
			this.dirty = true;
			if (firstLastGroup.getSelectedIndex() != 1) {
				firstLastGroup.selectIndex(1);
			}
		}
	}
	
	/**
	 * 属性改变事件处理函数。
	 */
	public void changedUpdate(DocumentChangeEvent event) {
	}
	
	/**
	 * 该方法不用处理。
	 */
	public void updateStructure(DocumentChangeEvent event) {
	}
	
/**************** ↑↑↑以上为DocumentChangeListener的四个方法↑↑↑ ****************/
	
	/**
	 * SelectionListener实现方法，处理单选框组的事件。
	 * @param group  RadioGroup对象
	 * @param button  被选中单选按钮索引号
	 */
	public void selected(RadioGroup group, final int button) {
		// Only a switch to standard after edits asks; a return of 0 from the confirmation restores
		// the defaults, and any other result reselects custom and moves focus to it.
		if (group.equals(firstLastGroup) && button == 0 && dirty) {
			if (MessageDialog.showConfirm("q50978") == 0) {
				listening = false;
				dirty = false;
				postPunctField.setText(FontMapper.DEFAULT_FOLLOWING_PUNCT);
				prePunctField.setText(FontMapper.DEFAULT_LEADING_PUNCT);
				listening = true;
			} else {
				firstLastGroup.selectIndex(1);
				customRadio.requestFocus();
			}
		}
	}
	
	/**
	 * 把设置存于文档中。
	 * @param doc  CalcContext对象
	 * @param vector  存储设置的列表
	 */
	public static void saveToDocument(final CalcContext doc, final ArrayList vector) {
		if (doc == null) {
			return;
		}
		// Returns without writing when the document has no main change log.
		final ChangeLog changes = doc.getMainLog();
		if(changes == null) return;
		// The settings are written into the Normal template's defaults (StyleSet.NORMAL_TEMPLATE:
		// what documents without settings of their own read), not into doc.
		final base.view.change.StyleChange properties = new base.view.change.StyleChange();
		// The document's style set only fills the change, which is then applied to the Normal
		// template rather than to doc.
		final StyleSet docSettings = doc.getStyleSet();
		docSettings.setKerningWithPunct(properties, ((Integer) vector.get(0)).intValue() == 1);
		docSettings.setCompressPunct(properties, ((Integer) vector.get(1)).intValue() == 1);
		docSettings.setCustomLineBreak(properties, ((Integer) vector.get(2)).intValue() == 1);
		docSettings.setLineStartChars(properties, (String) vector.get(3));
		docSettings.setLineEndChars(properties, (String) vector.get(4));
		StyleSet.apply(StyleSet.NORMAL_TEMPLATE, properties);
	}
	
	/**
	 *   将前置标点和后置标点字串内的所有重复字符，重复字符只保留首个字符，其它都去掉。
	 * @param buf  要处理的原字串
	 * @return 处理后的字串
	 **/
	private String blankRepeatedChars(String buf) {
		// Each pass blanks later copies of the character at i with spaces, and trimSpaces then
		// removes the spaces. Example: "a,a," becomes "a, ," then "a,  ", then "a,". The length
		// never changes, so j stays the same.
		int i, j = buf.length();
		for (i = 0; i < j - 1; i++) {
			buf = buf.substring(0, i + 1).concat(buf.substring(i + 1).replace(buf.charAt(i), ' '));
			j = buf.length();
		}
		return trimSpaces(buf);
	}
	
	/**
	 * 对话框关闭时调用。释放所占资源。
	 */
	@Override
	public void dispose() {
		// Key listeners and text fields exist only after a build; the remaining references are
		// cleared in every case.
		if (built) {
			postPunctField.removeKeyListener(this);
			prePunctField.removeKeyListener(this);
			postPunctField.release(false);
			prePunctField.release(false);
		}
		
		postPunctField = prePunctField = null;
		listener = null;
		defaultCheck = null;
		firstLastLabel = ctrlSpacingLabel = spacingLabel = null;
		westernAndPunctRadio = onlyWesternRadio = punctCompressRadio = noCompressRadio = null;
		customRadio = standardRadio = null;
		firstLastGroup = compressGroup = spacingGroup = null;
		targetDoc = null;
		docSettings = null;
		host = null;
	}
}
