/*
 * Lets the user pick a replacement for each font the document lacks, and registers the choices
 * with FontMapper when OK is pressed. Each list entry is one string: the missing font name, a
 * newline, then the replacement name. fillFontList copies the given array into the list model,
 * buildLayout builds the controls and selects the first entry, and bindListeners then wires the
 * events. Picking a list entry fills the read-only field, the preview and the combo. Choosing in
 * the combo rebuilds the selected entry. OK walks all entries and stops at the first pair
 * FontMapper rejects.
 */
package app.dialog.fontreplace;

import app.solid.image.font.FontListSource;
import app.dialog.renderer.FontCellRenderer;
import app.ui.AutoCompleteComboBox;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import app.core.command.base.CommandHandler;

import emo.commonkit.font.FontMapper;
import emo.doors.AppDocument;
import app.system.MessageDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 字体替换对话框
 */
public class FontReplaceDialog extends KeyNavDialog implements ActionListener, ItemListener, ListSelectionListener {

    private static final long serialVersionUID = 1L;

    /**
     * 字体映射列表（缺失字体与替换字体以换行分隔）
     */
    private String[] fontNames;

    /**
     * 命令处理器
     */
    private CommandHandler commandHandler;

    /**
     * 窗口状态
     */
    private static int windowState;

    /**
     * 窗口宽度
     */
    private int width = 450;

    /**
     * 窗口高度
     */
    private int height = 270;

    /**
     * 字体列表
     */
    private SearchableList fontList;

    /**
     * 字体列表模型
     */
    private DefaultListModel fontModel;

    /**
     * 缺失字体输入框
     */
    private InputField missingFontField;

    /**
     * 替换字体下拉框
     */
    private AutoCompleteComboBox replaceFontCombo;

    /**
     * 字体替换预览标签
     */
    private MnemonicLabel previewLabel;

    /**
     * 文档上下文
     */
    private AppDocument docContext;

    /**
     * 构造函数
     */
    public FontReplaceDialog(Frame parent, boolean modal, String[] fonts, AppDocument doc, CommandHandler handler) {
        // The order matters: buildLayout reads fontModel, so fillFontList runs first, and the
        // first entry is selected before bindListeners adds this dialog as list and combo
        // listener.
        super(parent, modal);
        fontNames = fonts;
        docContext = doc;
        commandHandler = handler;
        setTitle("字体替换");
        fillFontList();
        buildLayout();
        bindListeners();
        // The static windowState carries init's result over to the next instance of this dialog,
        // which passes it back in together with the 450x270 size.
        windowState = init(windowState, width, height);
        show();
    }

    /**
     * 构造函数
     */
    public FontReplaceDialog(Dialog parent, boolean modal, String[] fonts, AppDocument doc, CommandHandler handler) {
        // Same setup as the Frame constructor, with a Dialog as owner.
        super(parent, modal);
        fontNames = fonts;
        docContext = doc;
        commandHandler = handler;
        setTitle("字体替换");
        fillFontList();
        buildLayout();
        bindListeners();
        windowState = init(windowState, width, height);
        show();
    }

    /**
     * 填充字体列表
     */
    private void fillFontList() {
        fontModel = new DefaultListModel<>();
        // A null array leaves the model empty; otherwise entries are copied one-to-one, so model
        // index i matches fontNames index i.
        if (fontNames != null) {
            for (int i = 0; i < fontNames.length; i++) {
                fontModel.addElement(fontNames[i]);
            }
        }
    }

    /**
     * 构建布局
     */
    private void buildLayout() {
        int x = 0;
        int y = 0;

        // 标题
        GroupTitleLabel title = new GroupTitleLabel("字体替换", width);
        title.added(contentPanel, x, y);

        // 替换字体标签
        x += 8;
        // Controls are placed at absolute pixel positions; the left column starts at x 8 and the
        // first row at y 20.
        y += 20;
        MnemonicLabel replaceLabel = new MnemonicLabel("替换字体");
        replaceLabel.layoutIn(contentPanel, 195, y);

        // 字体列表
        fontList = new SearchableList(fontModel, 442, 120, true);
        fontList.setCellRenderer(new FontCellRenderer(4));
        fontList.disableDoubleClick();
        fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        MnemonicLabel missingFontLabel = new MnemonicLabel("文档所缺字体(M)", 'M');
        fontList.addWithMenu(contentPanel, x, y, missingFontLabel, -1, this);

        // 缺失字体输入框
        y += 152;
        missingFontField = new InputField("", 216);
        missingFontField.addWithLabel(contentPanel, x, y, new MnemonicLabel("文档所缺字体:"), -1, null);
        // The field only displays the missing font of the selected entry and is filled by
        // showFontMapping.
        missingFontField.setEnabled(false);
        // This text is replaced when showFontMapping runs for the first entry at the end of
        // buildLayout.
        missingFontField.setText("hahahah");

        // 替换字体下拉框
        x += 227;
        replaceFontCombo = new AutoCompleteComboBox(FontListSource.getFontNames(), 216);
        MnemonicLabel replaceComboLabel = new MnemonicLabel("替换字体(S):", 'S');
        replaceFontCombo.attachWithAction(contentPanel, x, y, replaceComboLabel, -1, this);

        // 预览区域
        x = 8;
        y += 44;
        previewLabel = new MnemonicLabel("");
        ComponentUtil2.addPreferred(previewLabel, contentPanel, x, y, 442, 20);
        previewLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // 按钮区域
        int okX = width - 148 - 8;
        int buttonY = height - 22;
        defaultButton = new PushButton("确定", contentPanel, okX, buttonY, this);
        int cancelX = width - 74;
        altButton = new PushButton("取消", contentPanel, cancelX, buttonY, this);

        // 底部间隔
        GroupTitleLabel spacer = new GroupTitleLabel("", width);
        spacer.added(contentPanel, 0, buttonY - 20);

        // 初始化选中第一项
        fontList.setSelectedIndex(0);
        String firstFont = fontModel.getElementAt(0).toString();
        showFontMapping(firstFont);
        // The replacement is everything after the first newline, untrimmed: for "A\nB" indexOf
        // gives 1 and substring(2) gives "B".
        final String replaceFont = firstFont.substring(firstFont.indexOf('\n') + 1);
        replaceFontCombo.setSelectedItem(replaceFont);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        defaultButton.addActionListener(this);
        fontList.addListSelectionListener(this);
        replaceFontCombo.addItemListener(this);
    }

    /**
     * 按钮事件处理
     */
    public void actionPerformed(ActionEvent e) {
        // Only the OK button is handled here; any other source is ignored.
        if (e.getSource().equals(defaultButton)) {
            // 确定按钮
            String fontMapping;
            int separatorIndex;
            String missingFont;
            String replaceFont;
            boolean success = true;

            // Entries before a rejected one are already registered with FontMapper when the loop
            // breaks. The dialog then stays open so another font can be chosen.
            for (int i = 0; i < fontModel.getSize(); i++) {
                fontMapping = fontModel.getElementAt(i).toString();
                // The confirmed entry is written back into the caller's array at the same index,
                // so the caller sees the edited mappings.
                fontNames[i] = fontMapping;
                separatorIndex = fontMapping.indexOf('\n');
                missingFont = fontMapping.substring(0, separatorIndex);
                replaceFont = fontMapping.substring(separatorIndex + 1);

                // 无法替换时提示并停止
                if (!FontMapper.isReplaceable(missingFont, replaceFont)) {
                    // Shows the message for that key and leaves the dialog open because success
                    // becomes false.
                    MessageDialog.showMessage(this, "w10129");
                    success = false;
                    break;
                }

                // 添加字体映射
                FontMapper.addFontReplacement(docContext, missingFont, replaceFont);
            }

            if (success) {
                close();
            }
        }
    }

    /**
     * 下拉框选择变化
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource().equals(replaceFontCombo)) {
            int selectedIndex = fontList.getSelectedIndex();
            // The missing part comes from the field, which showFontMapping filled with the trimmed
            // name. For example, field "A" with combo choice "C" stores "A\nC".
            String newMapping = missingFontField.getText().concat("\n").concat(replaceFontCombo.getSelectedItem().toString());
            fontModel.setElementAt(newMapping, selectedIndex);
            // The preview is rebuilt from the entry just stored, so it matches the model.
            showFontMapping(fontList.getSelectedValue().toString());
        }
    }

    /**
     * 列表选择变化
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource().equals(fontList)) {
            // Shows the selected entry, then moves the combo to the part after its first newline.
            String selectedValue = fontList.getSelectedValue().toString();
            showFontMapping(selectedValue);
            selectedValue = selectedValue.substring(selectedValue.indexOf('\n') + 1);
            replaceFontCombo.setSelectedItem(selectedValue);
        }
    }

    /**
     * 构建预览文本
     */
    private String buildPreviewText(String missingFont, String replaceFont) {
        // Builds the preview sentence by placing the missing and replacement font names inside
        // fixed quoted text.
        String beginStr = "\u201c".concat(missingFont).concat("\u201d \u5c06\u4ee5 \u201c").concat(replaceFont)
                .concat("\u201d \u6765\u663e\u793a\u548c\u6253\u5370\u3002");
        return beginStr;
    }

    /**
     * 显示字体映射
     */
    private void showFontMapping(String mapping) {
        if (mapping != null) {
            // Splits at the first newline and trims both halves, so extra spaces around either
            // name do not reach the field or preview.
            int separatorIndex = mapping.indexOf('\n');
            String missingFont = mapping.substring(0, separatorIndex).trim();
            String replaceFont = mapping.substring(separatorIndex + 1).trim();
            missingFontField.setText(missingFont);
            previewLabel.setText(buildPreviewText(missingFont, replaceFont));
        }
    }

    /**
     * 额外清理
     */
    @Override
    protected void extraAction() {
        // Listeners are detached before the fields are cleared, so no later list or combo event
        // reaches handlers that read them.
        fontList.removeListSelectionListener(this);
        replaceFontCombo.removeItemListener(this);
        fontList = null;
        fontModel = null;
        missingFontField = null;
        replaceFontCombo = null;
        previewLabel = null;
        docContext = null;
    }
}
