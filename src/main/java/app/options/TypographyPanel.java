/*
 * Builds the typography tab of the paragraph dialog: three line-wrap boxes, three
 * character-spacing boxes, an alignment combo box and a button that opens the options dialog.
 * buildUi copies the current DoorState values into private fields and places the controls at fixed
 * pixel positions. It enables the spacing boxes and the button only when advanced options are
 * allowed. saveSettings writes the control values into a DoorState supplied by the caller and
 * flags changed options against the loaded snapshot. applyToSettings sets change flags on the live
 * settings from that same snapshot.
 */
package app.options;

import app.editor.preview.LayoutOptions;
import app.solid.image.state.DoorState;
import app.system.AppSystem;
import emo.system.options.OptionsDialog;
import app.ui.AutoCompleteComboBox;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 版式选项面板类
 */
public class TypographyPanel extends BasePanel implements ActionListener {
  /**
   * 宿主应用
   */
  private AppSystem host;
  /**
   * 按中文习惯控制首尾字符的状态
   */
  private byte wrapChineseCharacters;
  /**
   * 允许西文在单词中间换行的状态
   */
  private byte westernWordWrap;
  /**
   * 允许标点溢出边界的状态
   */
  private byte allowPunctuationOverflow;
  /**
   * 允许行首标点压缩的状态
   */
  private byte compressLeadingPunctuation;
  /**
   * 自动调整中文与西文间距的状态
   */
  private byte chineseWesternSpacing;
  /**
   * 自动调整中文与数字间距的状态
   */
  private byte chineseDigitSpacing;
  /**
   * 对话框模式
   */
  private int dialogMode;
  /**
   * 对齐索引
   */
  private int alignIndex;
  /**
   * 中文字符换行复选框
   */
  private IconCheckBox wrapChineseCheck;
  /**
   * 标点符号溢出复选框
   */
  private IconCheckBox punctuationOverflowCheck;
  /**
   * 西文单词断开复选框
   */
  private IconCheckBox westernWordWrapCheck;
  /**
   * 压缩标点复选框
   */
  private IconCheckBox compressPunctuationCheck;
  /**
   * 中文与西文之间的间距复选框
   */
  private IconCheckBox chineseWesternSpacingCheck;
  /**
   * 中文与数字之间的间距复选框
   */
  private IconCheckBox chineseDigitSpacingCheck;
  /**
   * 对齐下拉框
   */
  private AutoCompleteComboBox alignCombo;
  /**
   * 选项按钮
   */
  private PushButton optionsButton;
  /**
   * 换行标题
   */
  private GroupTitleLabel newlineLabel;
  /**
   * 字符间距标题
   */
  private GroupTitleLabel spacingLabel;
  /**
   * 所属对话框
   */
  private KeyNavDialog owner;
  /**
   * 预览组件
   */
  private LayoutOptions layoutOptions;
  /**
   * 文档设置
   */
  private DoorState settings;
  /**
   * 是否允许高级选项
   */
  private boolean allowAdvanced = true;
  /**
   * 是否修改
   */
  private boolean changed;

  /**
   * 构造函数
   * @param appSystem 应用系统
   * @param parent 父对话框
   * @param layout 预览组件
   * @param settings 文档设置
   * @param mode 对话框模式
   * @param allowAdvancedSpacing 是否允许高级间距
   */
  public TypographyPanel(AppSystem appSystem, KeyNavDialog parent, LayoutOptions layout, DoorState settings, int mode, boolean allowAdvancedSpacing) {
    // allowAdvanced must be set here, before buildUi, because loadSettings and the enabling rules
    // both read it.
    this.owner = parent;
    this.host = appSystem;
    this.layoutOptions = layout;
    this.settings = settings;
    this.dialogMode = mode;
    this.allowAdvanced = allowAdvancedSpacing;
  }

  /**
   * 构建用户界面
   */
  protected void buildUi() {
    // Loads first, since the boxes and the combo box read the fields it fills.
    this.loadSettings(this.settings);
    this.setLayout(null);
    this.newlineLabel = new GroupTitleLabel("换行", 0x180);
    this.newlineLabel.added(this, 8, 0);
    // Same three-state pattern as in PageBreakPanel: the second argument is true only for state 2,
    // the sixth is forced true in dialog mode 2, and setState then applies the full value.
    this.wrapChineseCheck = new IconCheckBox("按中文习惯控制首尾字符(U)", this.wrapChineseCharacters == 2, 'U',
        this.owner, null, this.dialogMode == 2 ? true : this.wrapChineseCharacters == 1);
    this.wrapChineseCheck.setState(this.wrapChineseCharacters);
    this.wrapChineseCheck.showAt(this, 16, this.newlineLabel.getY() + 20);
    this.westernWordWrapCheck = new IconCheckBox("允许西文在单词中间换行(W)", this.westernWordWrap == 2, 'W',
        this.owner, null, this.dialogMode == 2 ? true : this.westernWordWrap == 1);
    this.westernWordWrapCheck.setState(this.westernWordWrap);
    this.westernWordWrapCheck.showAt(this, 16, this.wrapChineseCheck.getY() + 20);
    this.punctuationOverflowCheck = new IconCheckBox("允许标点溢出边界(N)", this.allowPunctuationOverflow == 2, 'N',
        this.owner, null, this.dialogMode == 2 ? true : this.allowPunctuationOverflow == 1);
    this.punctuationOverflowCheck.setState(this.allowPunctuationOverflow);
    this.punctuationOverflowCheck.showAt(this, 16, this.westernWordWrapCheck.getY() + 20);
    this.spacingLabel = new GroupTitleLabel("字符间距", 0x180);
    // Placed 26 pixels below the last wrap box, 6 more than the normal row step.
    this.spacingLabel.added(this, 8, this.punctuationOverflowCheck.getY() + 20 + 6);
    // For the spacing boxes, the sixth argument also requires allowAdvanced, except in dialog mode
    // 2.
    this.compressPunctuationCheck = new IconCheckBox("允许行首标点压缩(C)",
        this.compressLeadingPunctuation == 2, 'C', this.owner, null, this.dialogMode == 2 ? true : (this.allowAdvanced && this.compressLeadingPunctuation == 1));
    this.compressPunctuationCheck.setState(this.compressLeadingPunctuation);
    this.compressPunctuationCheck.showAt(this, 16, this.spacingLabel.getY() + 20);
    this.chineseWesternSpacingCheck = new IconCheckBox("自动调整中文与西文的间距(E)",
        this.chineseWesternSpacing == 2, 'E', this.owner, null, this.dialogMode == 2 ? true : (this.allowAdvanced && this.chineseWesternSpacing == 1));
    this.chineseWesternSpacingCheck.setState(this.chineseWesternSpacing);
    this.chineseWesternSpacingCheck.showAt(this, 16, this.compressPunctuationCheck.getY() + 20);
    this.chineseDigitSpacingCheck = new IconCheckBox("自动调整中文与数字的间距(S)",
        this.chineseDigitSpacing == 2, 'S', this.owner, null, this.dialogMode == 2 ? true : (this.allowAdvanced && this.chineseDigitSpacing == 1));
    this.chineseDigitSpacingCheck.setState(this.chineseDigitSpacing);
    this.chineseDigitSpacingCheck.showAt(this, 16, this.chineseWesternSpacingCheck.getY() + 20);
    MnemonicLabel alignLabel = new MnemonicLabel("文本对齐方式(A):", 'A');
    this.alignCombo = new AutoCompleteComboBox(DoorState.alignmentItems, 100);
    // The label sits in front of the combo box at its preferred width; the combo box sits 26
    // pixels below the last spacing box.
    this.alignCombo.attachWithAction(this, 16, this.chineseDigitSpacingCheck.getY() + 20 + 6, alignLabel,
        alignLabel.getPreferredSize().width, this.owner);
    // Restores the loaded alignment index.
    this.alignCombo.setSelectedIndex(this.alignIndex);
    // The button's x is 32 pixels past the combo box's right edge, on the same row; the same
    // position is passed again to added.
    this.optionsButton = new PushButton("选项(O)...", 'O', this, this.alignCombo.getX() + this.alignCombo.getWidth() + 32,
        this.alignCombo.getY(), 84, this.owner);
    this.optionsButton.added(this, this.alignCombo.getX() + this.alignCombo.getWidth() + 32, this.alignCombo.getY(), this.owner);
    // The owner must be a ParagraphDialog, or this cast throws. The preview heading sits 12
    // pixels lower in the extended form.
    if (((ParagraphDialog) this.owner).isExtended()) {
      new GroupTitleLabel("预览", 0x180).added(this, 8, 244);
    } else {
      new GroupTitleLabel("预览", 0x180).added(this, 8, 232);
    }
    this.add(this.layoutOptions);
    // The spacing boxes are editable only when advanced options are allowed and the dialog is not
    // in mode 1; the sixth constructor argument above does not depend on this.
    this.compressPunctuationCheck.setEnabled(this.allowAdvanced && (this.dialogMode != 1));
    this.chineseWesternSpacingCheck.setEnabled(this.allowAdvanced && (this.dialogMode != 1));
    this.chineseDigitSpacingCheck.setEnabled(this.allowAdvanced && (this.dialogMode != 1));
    // The button needs advanced options and a host view mode other than 0. Its listener is
    // attached only when it is enabled, so actionPerformed cannot fire otherwise.
    this.optionsButton.setEnabled(this.allowAdvanced && (this.host.getViewMode() != 0));
    if (this.optionsButton.isEnabled()) {
      this.optionsButton.addActionListener(this);
    }
  }

  /**
   * 请求初始焦点
   */
  protected void requestInitialFocus() {
    // Throws if called before buildUi.
    this.wrapChineseCheck.requestFocus();
  }

  /**
   * 加载设置
   * @param s 文档设置
   */
  private void loadSettings(DoorState s) {
    this.wrapChineseCharacters = s.isWrapChineseCharacters();
    this.westernWordWrap = s.isWesternWordWrap();
    this.allowPunctuationOverflow = s.isAllowPunctuationOverflow();
    // Without advanced options, the three spacing fields keep their default of 0.
    if (this.allowAdvanced) {
      this.compressLeadingPunctuation = s.getCompressLeadingPunctuation();
      this.chineseWesternSpacing = s.getChineseWesternSpacing();
      this.chineseDigitSpacing = s.getChineseDigitSpacing();
    }
    this.alignIndex = s.getAlignIndex();
  }

  /**
   * 释放资源
   */
  public void release() {
    // Detaches the listener before the button reference is dropped. Afterwards, any other method
    // that touches the controls, settings or host throws.
    this.optionsButton.removeActionListener(this);
    this.optionsButton = null;
    this.spacingLabel = null;
    this.newlineLabel = null;
    this.alignCombo = null;
    this.punctuationOverflowCheck = null;
    this.westernWordWrapCheck = null;
    this.wrapChineseCheck = null;
    this.compressPunctuationCheck = null;
    this.chineseWesternSpacingCheck = null;
    this.chineseDigitSpacingCheck = null;
    this.owner = null;
    this.settings = null;
    this.layoutOptions = null;
    this.host = null;
  }

  /**
   * 根据加载时的值设置各项的更改标志
   */
  void applyToSettings() {
    // Compares the snapshot with the live settings; each flag becomes true where the two differ
    // and false where they match.
    this.settings.setChineseWrapChanged(this.wrapChineseCharacters != this.settings.isWrapChineseCharacters());
    this.settings.setWesternWordWrapChanged(this.westernWordWrap != this.settings.isWesternWordWrap());
    this.settings.setPunctuationOverflowChanged(this.allowPunctuationOverflow != this.settings.isAllowPunctuationOverflow());
    this.settings.setCompressLeadingPunctuationChanged(this.compressLeadingPunctuation != this.settings.getCompressLeadingPunctuation());
    this.settings.setChineseWesternSpacingChanged(this.chineseWesternSpacing != this.settings.getChineseWesternSpacing());
    this.settings.setChineseDigitSpacingChanged(this.chineseDigitSpacing != this.settings.getChineseDigitSpacing());
    this.settings.setAlignIndexChanged(this.alignIndex != this.settings.getAlignIndex());
  }

  /**
   * 点击选项按钮时打开选项对话框
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == this.optionsButton) {
      // Constructs the options dialog with the host and this panel's owner. Afterwards, focus
      // returns to the control that last had it in the owner dialog, if there is one.
      new OptionsDialog(this.host, this.owner, true, 5);
      if (this.owner.getMostRecentFocusOwner() != null) this.owner.getMostRecentFocusOwner().requestFocus();
    }
  }

  /**
   * 保存设置
   * @param s 文档设置
   */
  protected void saveSettings(DoorState s) {
    // Values go into the given object s, but the already-flagged test reads this.settings, so s
    // can pick up flags set on the live settings. An option is flagged unless its state is 1, when
    // it differs from the snapshot or was already flagged: snapshot 0 and now 2 flags it, and now
    // 1 never does.
    byte chineseWrap = (byte) this.wrapChineseCheck.getState();
    s.setWrapChineseCharacters(chineseWrap);
    if ((chineseWrap != 1) && ((chineseWrap != this.wrapChineseCharacters) || this.settings.isChineseWrapChanged())) {
      s.setChineseWrapChanged(true);
      this.changed = true;
    }
    byte westernWrap = (byte) this.westernWordWrapCheck.getState();
    s.setWesternWordWrap(westernWrap);
    if ((westernWrap != 1) && ((westernWrap != this.westernWordWrap) || this.settings.isWesternWordWrapChanged())) {
      s.setWesternWordWrapChanged(true);
      this.changed = true;
    }
    byte punctuationOverflow = (byte) this.punctuationOverflowCheck.getState();
    s.setAllowPunctuationOverflow(punctuationOverflow);
    if ((punctuationOverflow != 1) && ((punctuationOverflow != this.allowPunctuationOverflow) || this.settings.isPunctuationOverflowChanged())) {
      s.setPunctuationOverflowChanged(true);
      this.changed = true;
    }
    // Without advanced options, the three spacing values and their flags in s are left untouched.
    if (this.allowAdvanced) {
      byte compressPunctuation = (byte) this.compressPunctuationCheck.getState();
      s.setCompressLeadingPunctuation(compressPunctuation);
      if ((compressPunctuation != 1)
          && ((compressPunctuation != this.compressLeadingPunctuation) || this.settings.isCompressLeadingPunctuationChanged())) {
        s.setCompressLeadingPunctuationChanged(true);
        this.changed = true;
      }
      byte chineseWesternSpacing = (byte) this.chineseWesternSpacingCheck.getState();
      s.setChineseWesternSpacing(chineseWesternSpacing);
      if ((chineseWesternSpacing != 1) && ((chineseWesternSpacing != this.chineseWesternSpacing) || this.settings.isChineseWesternSpacingChanged())) {
        s.setChineseWesternSpacingChanged(true);
        this.changed = true;
      }
      byte chineseDigitSpacing = (byte) this.chineseDigitSpacingCheck.getState();
      s.setChineseDigitSpacing(chineseDigitSpacing);
      if ((chineseDigitSpacing != 1) && ((chineseDigitSpacing != this.chineseDigitSpacing) || this.settings.isChineseDigitSpacingChanged())) {
        s.setChineseDigitSpacingChanged(true);
        this.changed = true;
      }
    }
    // The index is narrowed to a byte; -1 (no selection) is written but never flagged. Unlike the
    // boxes, an index equal to the snapshot is not flagged even if the live settings already carry
    // the flag.
    byte alignIndex = (byte) this.alignCombo.getSelectedIndex();
    s.setAlignIndex(alignIndex);
    if ((alignIndex != -1) && (alignIndex != this.alignIndex)) {
      s.setAlignIndexChanged(true);
      this.changed = true;
    }
  }

  /**
   * 检查是否修改
   * @return true=已修改
   */
  protected boolean isChanged() {
    // Once set by saveSettings, it stays true.
    return this.changed;
  }
}
