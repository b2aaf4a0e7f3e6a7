/*
 * Builds the spelling tab of an options dialog out of absolutely placed check boxes and buttons,
 * loads their ticks from the document settings object and writes back only the options the user
 * changed. buildUI must run first: it creates the controls and ends by calling loadSettings, which
 * keeps each stored value in a matching state field so that saveSettings can compare each box
 * against that snapshot. checkMode gates behaviour: modes 1 and 3 enable the typing-check box and
 * its dependents, and only mode 1 enables the check-document button. The hide-errors choice is
 * tracked apart from its box, because actionPerformed forces the box ticked whenever typing check
 * is off.
 */
package emo.system.options;

import app.editor.toolstate.AppLookup;
import app.text.spell.sync.SpellSettingsSync;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.spell.spelling.ControlSpelling;
import emo.commonkit.spell.spelling.CustomDictionaryDialog;
import emo.commonkit.spell.spelling.GrammarSettingsDialog;
import emo.commonkit.spell.spelling.SpellingMarks;
import emo.commonkit.spell.spelling.SpellingStore;
import emo.doors.settings.DocumentSettings;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SpellCheckOptionsPanel extends BasePanel
    implements ActionListener {
  // 是否初始化了panel
  boolean initialized;
    // 选项面板上的两个组标签：“拼写”和“校对工具”
    private GroupTitleLabel spellingGroup, proofingGroup;
    /**
     * The dialog is handed to every control and used to look up the AppSystem instance. release
     * clears it.
     */
    private KeyNavDialog context;

    // 检查模式
    private int checkMode;
    private IconCheckBox checkWhileTyping,        // 键入时检查拼写
            hideErrors,           // 隐藏文档中的拼写错误
            ignoreDigitWords,     // 忽略带数字的单词
            ignoreCapitalizedWords, // 忽略首字母大写的单词
            ignoreMixedCaseWords,   // 忽略大小写混合的单词
            flagRepeatedWords,      // 提醒重复的单词
            flagCompoundWords,      // 提醒复合词
            ignoreAllCapsWords,     // 忽略所有字母都大写的单词
            ignoreInternetAddresses,// 忽略 Internet 和文件地址
            //英文检查时，是否区分大小写
            caseSensitive,
            suggestCorrections;     // 总提出更正建议
    // 检查文档
    private PushButton checkDocumentButton;
    // 自定义词典、语法设置
    private PushButton dictionaryButton, grammarButton;
    /**
     * Snapshots taken by loadSettings. saveSettings compares each box with its snapshot, so
     * unchanged options are never written or announced. Before loadSettings runs, their false
     * defaults only seed the boxes' initial ticks.
     */
    private boolean ignoreDigitWordsState, ignoreCapitalizedState,
        ignoreMixedCaseState, flagRepeatedState, flagCompoundState,
        ignoreAllCapsState, ignoreInternetState, caseSensitiveState,
        suggestState, checkWhileTypingState;
    /**
     * The hide-errors flag as read from settings. saveSettings writes hideErrorsState only when it
     * differs from this value.
     */
    private boolean hideErrorsStored;
    /**
     * The pending hide-errors choice, which can differ from what the box shows: while typing check
     * is off, the box is forced ticked but this field keeps its own value.
     */
    private boolean hideErrorsState;
    /**
     * Set while actionPerformed changes the hide-errors box itself, so that any event this raises
     * is not taken as a user choice.
     */
    private boolean updatingHideErrors;
    /**
     * Becomes true the first time the user toggles hide-errors and is never reset by this class.
     */
    private boolean hideErrorsUserSet;

    private app.ui.IconCheckBox checkChinese;
    /**
     * Updated on every click of the Chinese box, not only on save.
     */
    private boolean checkChineseState;

    /**
     * Controls are not built here; initUI must be called before the panel is used or saved. Only
     * modes 1 and 3 enable the typing-check controls, and only mode 1 enables the check-document
     * button.
     */
    public SpellCheckOptionsPanel(KeyNavDialog dialog, int mode) {
        this.context = dialog;
        checkMode = mode;
    }

    /** Builds the tab's controls (the options dialog calls this when the tab is first shown). */
    public void initUI() {
        buildUI();
    }

    /** Writes the tab's settings back. */
    public void applyOptions() {
        saveSettings();
    }

    protected void buildUI() {
        // With a null layout, every control is placed at explicit coordinates through showAt,
        // added or the PushButton constructor.
        setLayout(null);
        // 拼写选项的起始x坐标
        final int X = 16;
        // “拼写”组标签
        spellingGroup = new GroupTitleLabel("\u62fc\u5199", OptionsDialog.dialogWidth - 8);
        spellingGroup.added(this, 8, 0);

        // 用于计算按钮文字宽度
        ChartFont cf = (ChartFont) emo.commonkit.font.FontUtil.getFontMetrics(ThemeManager.defaultFont);
        // 拼写选项的起始y坐标
        int Y = spellingGroup.getY() + 20;
        // 键入时检查拼写
        checkWhileTyping = new IconCheckBox("\u952e\u5165\u65f6\u68c0\u67e5\u62fc\u5199(C)", checkWhileTypingState,
                                            'C', context);
        checkWhileTyping.showAt(this, X, Y);
        // 隐藏文档中的拼写错误
        hideErrors = new IconCheckBox("\u9690\u85cf\u6587\u6863\u4e2d\u7684\u62fc\u5199\u9519\u8bef(E)", hideErrorsStored,
                                      'E', context);
        hideErrors.showAt(this, X, Y + 20);

        // 同时检查中文
        checkChinese = new IconCheckBox("\u540c\u65f6\u68c0\u67e5\u4e2d\u6587(H)",
                checkChineseState, 'H', context);
        // Shares the row of the typing-check box, starting at the middle of the dialog width.
        checkChinese.showAt(this, OptionsDialog.dialogWidth/2, Y );


        // 总提出更正建议
        Y += 40;
        // Y has moved past the two rows used by typing check and hide errors. Each later box steps
        // 20 pixels further down.
        suggestCorrections = new IconCheckBox("\u603b\u63d0\u51fa\u66f4\u6b63\u5efa\u8bae(L)",
                suggestState, 'L', context);
        suggestCorrections.showAt(this, X, Y);
        Y += 20;
        // 忽略带数字的单词
        ignoreDigitWords = new IconCheckBox("\u5ffd\u7565\u5e26\u6570\u5b57\u7684\u5355\u8bcd(D) (\u5982 Y2K)",
                                            ignoreDigitWordsState,
                                            'D', context);
        ignoreDigitWords.showAt(this, X, Y);
        // 忽略首字母大写的单词
        ignoreCapitalizedWords = new IconCheckBox(
            "\u5ffd\u7565\u9996\u5b57\u6bcd\u5927\u5199\u7684\u5355\u8bcd(P) (\u5982 Shanghang)",
            ignoreCapitalizedState, 'P', context);
        ignoreCapitalizedWords.showAt(this, X, Y + 20);
        // 忽略大小写混合的单词
        ignoreMixedCaseWords = new IconCheckBox(
            "\u5ffd\u7565\u5927\u5c0f\u5199\u6df7\u5408\u7684\u5355\u8bcd(M) (\u5982 superBase)",
            ignoreMixedCaseState, 'M', context);
        ignoreMixedCaseWords.showAt(this, X, Y + 40);
        // 忽略所有字母都大写的单词
        ignoreAllCapsWords = new IconCheckBox(
            "\u5ffd\u7565\u6240\u6709\u5b57\u6bcd\u90fd\u5927\u5199\u7684\u5355\u8bcd(W) (\u5982 ASAD)",
            ignoreAllCapsState,
            'W', context);
        ignoreAllCapsWords.showAt(this, X, Y + 60);
        //忽略 Internet 和 文件地址
        ignoreInternetAddresses = new IconCheckBox("\u5ffd\u7565 Internet \u548c\u6587\u4ef6\u5730\u5740(F)",
                                                   ignoreInternetState,
                                                   'F', context);
        ignoreInternetAddresses.showAt(this, X, Y + 80);
        // 提醒复合词
        flagCompoundWords = new IconCheckBox(
            "\u63d0\u9192\u590d\u5408\u8bcd(T) (\u5982 co-operation)",
            flagCompoundState,
            'T', context);
        flagCompoundWords.showAt(this, X, Y + 100);
        // 提醒重复的单词
        flagRepeatedWords = new IconCheckBox("\u63d0\u9192\u91cd\u590d\u7684\u5355\u8bcd(R) (\u5982 the the)",
                                             flagRepeatedState, 'R', context);
        flagRepeatedWords.showAt(this, X, Y + 120);
         // 区分大小写
        caseSensitive=new IconCheckBox("\u533a\u5206\u5927\u5c0f\u5199(S)",caseSensitiveState,
                                              'S', context);
        caseSensitive.showAt(this,X,Y+140);
        // “检查文档”按钮的文字
        String clstr = "\u91cd\u65b0\u68c0\u67e5\u6587\u6863(K)";
        String temp = "\u68c0\u67e5\u6587\u6863(K)";
        // The label depends on whether a check has already run. The button width is the measured
        // label width plus 24 pixels, the same rule the other two buttons use.
        String str = ControlSpelling.hasChecked() ? clstr : temp;
        int len = 24 + cf.stringWidth(str);
        // “校对工具”组标签
        proofingGroup = new GroupTitleLabel("\u6821\u5bf9\u5de5\u5177", OptionsDialog.dialogWidth - 8);
        // Placed one row below the last check box, so its position follows the box layout above.
        proofingGroup.added(this, 8, caseSensitive.getY()+20);
        // “检查文档”按钮

        checkDocumentButton = new PushButton(str, 'K', this,
                                               312, proofingGroup
                                               .getY() + 20, len, context);
        // “自定义词典”和“语法设置”按钮
        String dicStr = "\u81ea\u5b9a\u4e49\u8bcd\u5178(U)...", grammarStr = "\u8bed\u6cd5\u8bbe\u7f6e(G)...";
        dictionaryButton = new PushButton(dicStr, 'U', this, X, proofingGroup.getY() + 20, 24 + cf.stringWidth(dicStr), context);
        // Placed 8 pixels right of the dictionary button, whose width is known only after that
        // button is built.
        grammarButton = new PushButton(grammarStr, 'G', this, dictionaryButton.getX() + dictionaryButton.getWidth() + 8, proofingGroup.getY() + 20, 24 + cf.stringWidth(grammarStr), context);
        dictionaryButton.addActionListener(this);
        grammarButton.addActionListener(this);
        //启用、禁用面板上的控件
        if (checkWhileTyping != null) {
            // Only in modes 1 and 3 does this panel listen to the typing-check, hide-errors and
            // Chinese boxes. In other modes typing check is disabled, and loadSettings disables
            // the other two.
            if (checkMode == 1 || checkMode == 3) {
                checkWhileTyping.addActionListener(this);
                hideErrors.addActionListener(this);
                if (checkChinese != null){
                    checkChinese.addActionListener(this);
                }
            } else {
                checkWhileTyping.setEnabled(false);
            }
        }
        // 仅在模式1时启用“检查文档”按钮。
        if (checkMode == 1) {
            checkDocumentButton.addActionListener(this);
        } else {
            checkDocumentButton.setEnabled(false);
        }
        // 初始化完成
        initialized = true;
        // Runs last because it sets ticks and enabled states on controls that must already exist.
        loadSettings();
    }

    /**
     * 加载拼写检查相关设置
     */
    private void loadSettings() {
        // Each option is read through a differently named getter. This pairing must match the
        // setter pairing in saveSettings, or a value will be saved to a different flag than it was
        // loaded from.
        DocumentSettings layoutHelper = AppSystem.getInstance(context).getLayoutHelper();

        ignoreDigitWordsState = layoutHelper.isPromptOnSave();
        ignoreDigitWords.setSelected(ignoreDigitWordsState);
        ignoreCapitalizedState = layoutHelper.isPromptOnLoad();
        ignoreCapitalizedWords.setSelected(ignoreCapitalizedState);
        ignoreMixedCaseState = layoutHelper.isPromptOnExport();
        ignoreMixedCaseWords.setSelected(ignoreMixedCaseState);
        flagRepeatedState = layoutHelper.isPromptOnPrint();
        flagRepeatedWords.setSelected(flagRepeatedState);
        flagCompoundState = layoutHelper.isPromptOnClose();
        flagCompoundWords.setSelected(flagCompoundState);
        ignoreAllCapsState = layoutHelper.isPromptOnUndo();
        ignoreAllCapsWords.setSelected(ignoreAllCapsState);
        ignoreInternetState = layoutHelper.isPromptOnRedo();
        ignoreInternetAddresses.setSelected(ignoreInternetState);
        caseSensitiveState = layoutHelper.isPromptOnFind();
        caseSensitive.setSelected(caseSensitiveState);
        suggestState = layoutHelper.isPromptOnReplace();
        suggestCorrections.setSelected(suggestState);


        if (checkWhileTyping != null) {
            checkWhileTypingState = layoutHelper.isExtraFlagC();
            checkWhileTyping.setSelected(checkWhileTypingState);

            hideErrorsStored = layoutHelper.isExtraFlagG();
            // The pending value starts as the stored one: the box shows ticked when typing check is off or
            // the stored flag is set.
            hideErrorsState = hideErrorsStored;
            hideErrors.setSelected(checkWhileTypingState == false || hideErrorsStored);
            // Editable only when the mode allows typing checks and typing check is on. For
            // example, in mode 2 it stays disabled whatever is stored. actionPerformed later
            // follows the typing-check tick.
            hideErrors.setEnabled((checkMode == 1 || checkMode == 3) && checkWhileTypingState);

            checkChineseState = layoutHelper.isExtraFlagE();
            if (checkChinese != null){
                checkChinese.setSelected(checkChineseState);
                checkChinese.setEnabled((checkMode == 1 || checkMode == 3) && checkWhileTypingState);
            }
        }
    }

    /**
     * 根据复选框状态保存拼写检查设置
     */
    protected void saveSettings() {
        AppSystem system = AppSystem.getInstance(context);
        // Notifications through SpellSettingsSync are sent only when isBusy returns true. The
        // settings themselves are written either way.
        boolean editable = system.isBusy();
        // Set only by the eight ignore, flag and case options, not by suggestions, typing check,
        // hide errors or Chinese. In mode 1 it disables the check-document button and refreshes
        // the tool state.
        boolean changed = false;

        // Each block below compares the box with its loaded snapshot, so saving without edits
        // writes nothing.
        boolean selected = ignoreDigitWords.isSelected();
        if(ignoreDigitWordsState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnSave(selected);
            if(editable) {
                SpellSettingsSync.notifyIgnoreDigitWords(selected, this.checkMode);
            }
        }

        selected = ignoreCapitalizedWords.isSelected();
        if(ignoreCapitalizedState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnLoad(selected);
            if(editable) {
                SpellSettingsSync.notifyIgnoreCapitalizedWords(selected, this.checkMode);
            }
        }

        selected = ignoreMixedCaseWords.isSelected();
        if(ignoreMixedCaseState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnExport(selected);
            if(editable) {
                SpellSettingsSync.notifyIgnoreMixedCaseWords(selected, this.checkMode);
            }
        }

        selected = flagRepeatedWords.isSelected();
        if(flagRepeatedState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnPrint(selected);
            if(editable) {
                SpellSettingsSync.notifyFlagRepeatedWords(selected, this.checkMode);
            }
        }

        selected = flagCompoundWords.isSelected();
        if(flagCompoundState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnClose(selected);
            if(editable) {
                SpellSettingsSync.notifyFlagCompoundWords(selected, this.checkMode);
            }
        }

        selected = ignoreAllCapsWords.isSelected();
        if(ignoreAllCapsState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnUndo(selected);
            if(editable) {
                SpellSettingsSync.notifyIgnoreAllCapsWords(selected, this.checkMode);
            }
        }

        selected = ignoreInternetAddresses.isSelected();
        if(ignoreInternetState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnRedo(selected);
            if(editable) {
                SpellSettingsSync.notifyIgnoreInternetAddresses(selected, this.checkMode);
            }
        }

        selected = caseSensitive.isSelected();
        if(caseSensitiveState != selected) {
            changed = true;
            system.getLayoutHelper().setPromptOnFind(selected);
            if(editable) {
                SpellSettingsSync.notifyCaseSensitive(selected, this.checkMode);
            }
        }

        // Unlike the blocks above, this one leaves changed untouched, and its notification carries
        // no mode.
        selected = suggestCorrections.isSelected();
        if(suggestState != selected) {
            system.getLayoutHelper().setPromptOnReplace(selected);
            if(editable) {
                SpellSettingsSync.notifySuggestCorrections(selected);
            }
        }

        if (checkWhileTyping != null) {
            selected = checkWhileTyping.isSelected();
            if (this.checkWhileTypingState != selected) {
                // The typing-check flag is written through applyExtraFlagC, which is also given
                // the system and the mode, rather than through a plain setter.
                system.getLayoutHelper().applyExtraFlagC(system, selected, this.checkMode);
                if (editable) {
                    SpellSettingsSync.notifyCheckWhileTyping(selected, this.checkMode);
                }
            }
        }

        if(hideErrors != null) {
            // Compares the pending value rather than the box, so a tick that was forced while
            // typing check was off is not saved.
            if(hideErrorsStored != hideErrorsState) {
                system.getLayoutHelper().setExtraFlagG(hideErrorsState, checkMode);
                if(editable) {
                    SpellSettingsSync.notifyHideErrors(hideErrorsState, checkMode);
                }
            }
            // Marks are refreshed on every save while the hide-errors box exists, even when
            // nothing changed.
            SpellingMarks.refresh();
        }

        // Written only when changed: other kinds of document read the stored value as off, and
        // saving that would clear the text documents' setting.
        if(checkChinese != null && checkChineseState != system.getLayoutHelper().isExtraFlagE()) {
            system.getLayoutHelper().setExtraFlagD(checkChineseState);
        }

        if (checkMode == 1 && changed) {
            checkDocumentButton.setEnabled(false);
            AppLookup.getInstance().refresh(system, 1);
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();
        if (obj == checkWhileTyping) {
           boolean state = checkWhileTyping.isSelected();
           // Both dependent boxes follow the typing-check tick.
           hideErrors.setEnabled(state);

            if(checkChinese != null) {
                checkChinese.setEnabled(state);
            }

           // Guards the change to the hide-errors box below.
           updatingHideErrors = true;
           boolean flag = AppSystem.getInstance(context).getDoorManager().findItem(0, 11, 1)==null;
           // If typing check is off, the box is forced ticked and the pending value is kept. If
           // typing check is on, the pending value is recomputed and shown. When findItem(0, 11,
           // 1) returns null, the value survives only if the user has toggled hide-errors before.
           // Example: typing check turned on, findItem null, no earlier toggle, pending true: it
           // becomes false and the box clears.
           hideErrors.setSelected(state ? (hideErrorsState = flag ? hideErrorsUserSet && hideErrorsState : hideErrorsState) : true);
           updatingHideErrors = false;
        } else if(obj == hideErrors) {
            // Programmatic changes made by the typing-check branch are skipped here.
            if(updatingHideErrors == false) {
                hideErrorsUserSet = true;
                hideErrorsState = hideErrors.isSelected();
            }
        } else if(obj == checkChinese) {
            checkChineseState = checkChinese.isSelected();
        } else if (obj == checkDocumentButton&&MessageDialog.showMessage(context,"c50789") == 0) {
            // Reached only when the message dialog returns 0. The stored spelling entries are
            // cleared and the tool state is refreshed.
            checkDocumentButton.setEnabled(false);
            SpellingStore.getEntries().clear();
            // 更新按钮状态
            AppSystem system = AppSystem.getInstance(context);
            AppLookup.getInstance().refresh(system, 1);
        } else if (obj == dictionaryButton) {
            // Both dialogs are constructed and not kept; the panel holds no reference to them.
            new CustomDictionaryDialog(context, true);
        } else if (obj == grammarButton) {
            new GrammarSettingsDialog(context, true);
        }

    }

    /**
     * 将本对像引用的一些对像赋空值
     */
    @Override
    public void release() {
        // This must follow any saveSettings or loadSettings call, since both dereference these
        // fields.
        spellingGroup = null;
        proofingGroup = null;
        context = null;
        checkChinese = null;
        hideErrors = null;
        checkWhileTyping = null;
        ignoreDigitWords = null;
        ignoreCapitalizedWords = null;
        ignoreMixedCaseWords = null;
        flagRepeatedWords = null;
        flagCompoundWords = null;
        ignoreAllCapsWords = null;
        ignoreInternetAddresses = null;
        caseSensitive = null;
        suggestCorrections = null;
        checkDocumentButton = null;
        dictionaryButton = null;
        grammarButton = null;
    }

}
