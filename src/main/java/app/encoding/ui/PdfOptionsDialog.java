/*
 * Collects PDF export options. These are a target path and, optionally, an owner password, a user
 * password and eight permission flags set in an advanced panel. The advanced panel is built once,
 * on the first click of the advanced button, and is shown or hidden afterwards by resizing the
 * content panel. actionPerformed and setSecurityEnabled keep dependent checkboxes consistent, for
 * example modify implies assemble and form filling. On confirm, validateAndCollect checks the path
 * and passwords and fills an 11-slot result array, which getResult returns. That array is null
 * unless the last confirm succeeded.
 */
package app.encoding.ui;

import app.ui.AppInfoResolver;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.IconLabelButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;

import app.dialog4.FileFilter;
import app.savedialog.SaveAsDialog;

import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  选项对话框
 *
 */
public class PdfOptionsDialog extends KeyNavDialog implements ActionListener {
    private ChangeLog document;
    /**
     * Provides the widths, padding, column offsets and font metrics used by both layout methods.
     */
    private EncodingListModel metrics;

    private GroupTitleLabel saveToRadio;
    private InputField pathField;
    private PushButton browseButton;
    private IconLabelButton advancedButton;

    private Image advancedIcon;

    private Image normalIcon;
    private IconLabelButton normalButton;
    private BasePanel advancedPanel;
    private GroupTitleLabel securityRadio;
    private IconCheckBox enableSecurityBox;
    private MnemonicLabel ownerPasswordLabel;
    private MnemonicLabel ownerConfirmLabel;
    private AppInfoResolver ownerPasswordInput;
    private AppInfoResolver ownerConfirmInput;
    private TextLabel noteArea;
    private IconCheckBox allowModifyBox;
    private IconCheckBox allowAssembleBox;
    private IconCheckBox allowPrintBox;
    private IconCheckBox allowCopyBox;
    private IconCheckBox allowFormFillBox;
    private IconCheckBox allowLowQualityPrintBox;
    private IconCheckBox allowAnnotateBox;
    private IconCheckBox allowScreenReaderBox;
    private GroupTitleLabel openPasswordLabel;
    private MnemonicLabel userPasswordLabel;
    private MnemonicLabel userConfirmLabel;
    private AppInfoResolver userPasswordInput;
    private AppInfoResolver userConfirmInput;

    /**
     * Slot 0 holds the absolute path. When security is on, slots 1 and 2 hold the owner and user
     * passwords and slots 3 to 10 hold the permission flags; otherwise slots 1 to 10 stay null.
     */
    private Object[] result;

    /**
     * 11 slots: one path, two passwords and eight permission flags.
     */
    private static final int SLOT_COUNT = 11;
    private static final String PDF_EXTENSION = ".pdf";

    public PdfOptionsDialog(Frame owner, ChangeLog document, boolean modal) {
        super(owner, modal);
        this.document = document;

        advancedIcon = IconLoader.getImage(1085, false);
        normalIcon = IconLoader.getImage(1133, false);
        metrics = new EncodingListModel(this);

        // The order matters: components must exist before layout, and setupDialog reads the
        // laid-out path field and buttons.
        initComponents();
        layoutComponents();
        setupDialog();
    }

    public PdfOptionsDialog(Dialog owner, ChangeLog document, boolean modal) {
        super(owner, modal);
        this.document = document;

        advancedIcon = IconLoader.getImage(1085, false);
        normalIcon = IconLoader.getImage(1133, false);
        metrics = new EncodingListModel(this);

        initComponents();
        layoutComponents();
        setupDialog();
    }

    /** Creates all top-level components (not in advanced panel). */
    private void initComponents() {
        setTitle("输出为 Adobe PDF 文件");
        saveToRadio = new GroupTitleLabel("保存到(T)", metrics.getPrintWidth() - metrics.getPadding());
        saveToRadio.setDisplayedMnemonic('T');
        pathField = new InputField(null, 0);
        browseButton = new PushButton("浏览(B)...", 'B');
        advancedButton = new IconLabelButton("高级(M)", advancedIcon, 'M');

        defaultButton = new PushButton("确定");
        altButton = new PushButton("取消");

        // 加载图像
        MediaTracker tracker = new MediaTracker(advancedButton);
        tracker.addImage(normalIcon, 0);
        tracker.addImage(advancedIcon, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {}
    }

    /** Layout components on the top-level of this dialog (not in advanced panel). */
    private void layoutComponents() {
        int printWidth = metrics.getPrintWidth();
        // The normal view is 90 pixels high; showAdvanced grows it to 310.
        layoutCache = init(layoutCache, printWidth, 90);

        int x = 0;
        int y = 0;
        saveToRadio.added(contentPanel, metrics.getPadding(), y);

        // 浏览
        Dimension size = browseButton.getPreferredSize();
        x = printWidth - size.width;
        y += 20;
        browseButton.added(contentPanel, x, y);

        // 路径编辑框
        size = pathField.getPreferredSize();
        // The path field fills the row up to 24 pixels before the browse button.
        pathField.setPreferredSize(new Dimension(browseButton.getX() - 24, size.height));
        pathField.added(contentPanel, 0, y);

        // 取消
        size = altButton.getPreferredSize();
        x = printWidth - size.width;
        // The button row sits at a fixed y of 62 within the 90-pixel normal view.
        y = 62;
        altButton.added(contentPanel, x, y);

        // 确定
        size = defaultButton.getPreferredSize();
        x = altButton.getX() - size.width - 8;
        defaultButton.added(contentPanel, x, y);

        // 高级
        advancedButton.added(contentPanel, 0, y);
    }

    /** Setup dialog, based on components previously created. */
    private void setupDialog() {
        setDefaultFocus(defaultButton);

        browseButton.addActionListener(this);
        advancedButton.addActionListener(this);
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);

        saveToRadio.setLabelFor(pathField); // save label and mnemonic

        // This runs before the advanced panel exists, so only top-level components are registered
        // here; bindSecurityControls calls it again later.
        applyMnemonics();

        // 计算默认保存路径
        String base = document.getDocument() != null && document.getDocument().getPath() != null ? new File(document.getDocument().getPath()).getAbsoluteFile().getParent() : System.getProperty("user.home");
        File file = new File(base, document.getDocName() + PDF_EXTENSION);
        String path = file.getAbsolutePath();
        pathField.setText(path);
    }

    // show advanced panel
    private void showAdvanced() {
        // The panel is built and wired only once; later calls just show it again.
        if (advancedPanel == null) {
            createAdvancedPanel();
            layoutAdvancedPanel();
            bindSecurityControls();
        }
        // The height of 310 is the 90-pixel normal area plus the 220-pixel advanced panel.
        contentPanel.setPreferredSize(new Dimension(metrics.getPrintWidth(), 310));
        advancedPanel.setVisible(true);
        advancedButton.setVisible(false);
        normalButton.setVisible(true);
        pack();
    }

    // show normal panel
    private void showNormal() {
        // Only reachable through normalButton, which exists only after showAdvanced has built
        // advancedPanel.
        contentPanel.setPreferredSize(new Dimension(metrics.getPrintWidth(), 90));
        advancedPanel.setVisible(false);
        advancedButton.setVisible(true);
        normalButton.setVisible(false);
        pack();
    }

    // create advanced panel
    private void createAdvancedPanel() {
        advancedPanel = new BasePanel();
        advancedPanel.setLayout(null);
        advancedPanel.setOpaque(false);
        normalButton = new IconLabelButton("常规(L)", normalIcon, 'L');
        securityRadio = new GroupTitleLabel("权限设置", metrics.getPrintWidth() - metrics.getPadding());
        enableSecurityBox = new IconCheckBox("权限设置(E)(使以下权限设置生效)", false, 'E');
        ownerPasswordLabel = new MnemonicLabel("密码(P):", 'P');
        ownerConfirmLabel = new MnemonicLabel("确认(F):", 'F');
        // Each password field accepts at most 32 characters.
        ownerPasswordInput = new AppInfoResolver(100);
        ownerPasswordInput.setMaxLength(32);
        ownerConfirmInput = new AppInfoResolver(100);
        ownerConfirmInput.setMaxLength(32);
        noteArea = new TextLabel("注意：只有设置了以上密码，以下的“文件打开密码”设置才会生效，并能防止其被他人修改。", -1, -1, false);
        noteArea.setLineHeight(18);
        noteArea.setOpaque(false);
        noteArea.setLineWrap(true);
        noteArea.setLineWrap(true);
        noteArea.setEditable(false);
        noteArea.setFocusable(false);
        // Defaults: modify, print, copy and annotate are allowed; setSecurityEnabled then enforces
        // the implied boxes.
        allowModifyBox = new IconCheckBox("允许修改(D)", true, 'D');
        allowAssembleBox = new IconCheckBox("允许文档组合(G)", false, 'G');
        allowPrintBox = new IconCheckBox("允许打印(N)", true, 'N');
        allowCopyBox = new IconCheckBox("允许复制(O)", true, 'O');
        allowFormFillBox = new IconCheckBox("允许填写表单域(M)", false, 'M');
        allowLowQualityPrintBox = new IconCheckBox("允许低质量打印(R)", false, 'R');
        allowAnnotateBox = new IconCheckBox("允许添加注释(A)", true, 'A');
        allowScreenReaderBox = new IconCheckBox("允许启用屏幕阅读器设备(S)", false, 'S');

        openPasswordLabel = new GroupTitleLabel("文件打开密码", metrics.getPrintWidth() - metrics.getPadding());
        userPasswordLabel = new MnemonicLabel("密码(W):", 'W');
        userConfirmLabel = new MnemonicLabel("确认(I):", 'I');
        userPasswordInput = new AppInfoResolver(100);
        userPasswordInput.setMaxLength(32);
        userConfirmInput = new AppInfoResolver(100);
        userConfirmInput.setMaxLength(32);

    }

    private void bindSecurityControls() {
        normalButton.addActionListener(this);
        // Only the checkboxes that drive other checkboxes get listeners; the others are read only
        // at confirm time.
        allowPrintBox.addActionListener(this);
        enableSecurityBox.addActionListener(this);
        allowModifyBox.addActionListener(this);
        allowAnnotateBox.addActionListener(this);
        allowCopyBox.addActionListener(this);

        // AppInfoResolver
        ownerPasswordInput.bind(this);
        ownerConfirmInput.bind(this);
        userPasswordInput.bind(this);
        userConfirmInput.bind(this);

        // Label
        ownerPasswordInput.setItem(ownerPasswordLabel);
        ownerConfirmInput.setItem(ownerConfirmLabel);
        userPasswordInput.setItem(userPasswordLabel);
        userConfirmInput.setItem(userConfirmLabel);

        // options
        String text = enableSecurityBox.getText();
        // Removes the mnemonic marker from the help text, so "权限设置(E)(…)" loses its "(E)".
        text = text.replace("(" + (char)enableSecurityBox.getMnemonic() + ")", "");
        enableSecurityBox.putClientProperty("help", text);
        userPasswordInput.putClientProperty("help.count", "2");
        userConfirmInput.putClientProperty("help.count", "2");

        // Now that the advanced panel holds its components, mnemonics are registered for them as
        // well as again for the top-level ones.
        applyMnemonics();
        // The security box starts unselected, so this disables every advanced control except the
        // box and its group title.
        setSecurityEnabled(enableSecurityBox.isSelected());
    }

    // layout advanced panel
    private void layoutAdvancedPanel() {
        FontMetrics fm = metrics.getFontMetrics();
        int printWidth = metrics.getPrintWidth();
        // advanced panel
        advancedPanel.setPreferredSize(new Dimension(printWidth, 220));
        // The panel sits directly below the 90-pixel normal area.
        advancedPanel.added(contentPanel, 0, 90);
        // normal button
        normalButton.added(contentPanel, advancedButton.getX(), advancedButton.getY());
        int padding = metrics.getPadding();
        // These two values, with padding, are the x positions of the three checkbox columns.
        int groupPadding = metrics.getDocWidth();
        int rowOffset = metrics.getGroupWidth();

        int x;
        int y = 0;

        // 权限设置标签
        securityRadio.added(advancedPanel, 0, y);
        y += 20;
        // 权限设置启用框
        enableSecurityBox.showAt(advancedPanel, 10, y);
        y += 23;
        // 所有者密码设置
        ownerPasswordLabel.layoutIn(advancedPanel, 20, y);
        x = ownerPasswordLabel.getX() + ownerPasswordLabel.getPreferredSize().width + 8;
        ownerPasswordInput.placeInput(advancedPanel, x, y);
        // 所有者密码确认
        x = printWidth/2;
        ownerConfirmLabel.layoutIn(advancedPanel, x, y);
        x += ownerConfirmLabel.getPreferredSize().width + 8;
        ownerConfirmInput.placeInput(advancedPanel, x, y);
        y += 23;
        x = ownerPasswordLabel.getX() + 10; // 微调
        // w is the usable note width, from x to 10 pixels before the right edge of the owner
        // confirm field.
        int w = ownerConfirmInput.getX() + ownerConfirmInput.getWidth() - 10 - x;
        // number of wrapped lines, then height in pixels
        w = (fm.stringWidth("注意：只有设置了以上密码，以下的“文件打开密码”设置才会生效，并能防止其被他人修改。") + w -1)/w;
        // The height is the number of lines times the font height, plus 10 pixels.
        w = w * fm.getHeight() + 10; //10是padding
        noteArea.setPreferredSize(new Dimension(ownerConfirmInput.getX() + ownerConfirmInput.getWidth() - 10 - x, w));
        noteArea.added(advancedPanel, x, y);
        y += noteArea.getHeight();
        // 权限设置选项
        allowModifyBox.showAt(advancedPanel, padding, y);
        allowAssembleBox.showAt(advancedPanel, groupPadding, y);
        allowPrintBox.showAt(advancedPanel, rowOffset, y);
        y += 20;
        allowCopyBox.showAt(advancedPanel, padding, y);
        allowFormFillBox.showAt(advancedPanel, groupPadding, y);
        allowLowQualityPrintBox.showAt(advancedPanel, rowOffset + 10, y);
        y += 20;
        allowAnnotateBox.showAt(advancedPanel, padding, y);
        allowScreenReaderBox.showAt(advancedPanel, groupPadding, y);
        y += 20;
        // 文件打开密码
        x = padding;
        openPasswordLabel.added(advancedPanel, x, y);
        y += 20;
        // 用户口令输入
        userPasswordLabel.layoutIn(advancedPanel, x+10, y);
        x = userPasswordLabel.getX() + userPasswordLabel.getPreferredSize().width + 8;
        userPasswordInput.placeInput(advancedPanel, x, y);
        // 用户口令确认
        x = printWidth/2;
        userConfirmLabel.layoutIn(advancedPanel, x, y);
        x += userConfirmLabel.getPreferredSize().width + 8;
        userConfirmInput.placeInput(advancedPanel, x, y);
    }

    // implements ActionListener
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == browseButton) {
            browseForFile();
        } else if (source == advancedButton) {
            showAdvanced();
        } else if (source == normalButton) {
            showNormal();
        } else if (source == allowPrintBox) {
            // Toggling print always clears low-quality print, and low-quality print is editable
            // only while print is allowed.
            allowLowQualityPrintBox.setSelected(false);
            allowLowQualityPrintBox.setEnabled(allowPrintBox.isSelected());
        } else if (source == enableSecurityBox) {
            setSecurityEnabled(enableSecurityBox.isSelected());
        } else if (source == allowModifyBox) {
            // While modify is on, assemble is forced on and locked. Turning modify off leaves
            // assemble selected but editable. Form filling is implied in the same way by modify or
            // annotate.
            allowAssembleBox.setSelected(allowModifyBox.isSelected() || allowAssembleBox.isSelected());
            allowAssembleBox.setEnabled(!allowModifyBox.isSelected());
            allowFormFillBox.setSelected(allowModifyBox.isSelected()
                          || allowAnnotateBox.isSelected()
                          || allowFormFillBox.isSelected());
            allowFormFillBox.setEnabled(!allowModifyBox.isSelected() && !allowAnnotateBox.isSelected());
        } else if (source == allowAnnotateBox) {
            allowFormFillBox.setSelected(allowModifyBox.isSelected()
                          || allowAnnotateBox.isSelected()
                          || allowFormFillBox.isSelected());
            allowFormFillBox.setEnabled(!allowModifyBox.isSelected() && !allowAnnotateBox.isSelected());
        } else if (source == allowCopyBox) {
            // Copy implies the screen reader permission in the same way.
            allowScreenReaderBox.setSelected(allowCopyBox.isSelected() || allowScreenReaderBox.isSelected());
            allowScreenReaderBox.setEnabled(!allowCopyBox.isSelected());
        } else if (source == defaultButton) {
            confirmAndClose();
        } else if (source == altButton) {
            close();
        }
    }

    // set security components state
    private void setSecurityEnabled(boolean enabled) {
        // Walks the advanced panel backwards, toggling every component except the enable box and
        // its group title.
        int count = advancedPanel.getComponentCount();
        while (count-- > 0) {
            Component comp = advancedPanel.getComponent(count);
            if (comp == enableSecurityBox) {
                continue;
            }
            if (comp == securityRadio) {
            	continue;
            }
            comp.setEnabled(enabled);
        }
        // The blanket toggle above would unlock implied boxes, so the dependency rules are
        // reapplied, each ANDed with enabled.
        allowLowQualityPrintBox.setEnabled(enabled && allowPrintBox.isSelected());
        allowAssembleBox.setSelected(allowModifyBox.isSelected() || allowAssembleBox.isSelected());
        allowAssembleBox.setEnabled(enabled && !allowModifyBox.isSelected());
        allowFormFillBox.setSelected(allowModifyBox.isSelected() || allowAnnotateBox.isSelected() || allowFormFillBox.isSelected());
        allowFormFillBox.setEnabled(enabled && !allowModifyBox.isSelected() && !allowAnnotateBox.isSelected());
        allowScreenReaderBox.setSelected(allowCopyBox.isSelected() || allowScreenReaderBox.isSelected());
        allowScreenReaderBox.setEnabled(enabled && !allowCopyBox.isSelected());
    }

    /**
     * Registers mnemonics only for MnemonicLabel, PushButton and IconCheckBox; other component
     * types are passed over.
     */
    private void applyMnemonics() {
        // normal components
        int count = contentPanel.getComponentCount();
        // Only MnemonicLabel, PushButton and IconCheckBox children are registered; other children
        // are skipped.
        while (count-- > 0) {
            Component comp = contentPanel.getComponent(count);
            if (comp instanceof MnemonicLabel) {
                ComponentUtil2.registerRef(this, comp,
                        ((MnemonicLabel)comp).getMnemonic());
            } else if (comp instanceof PushButton) {
                ComponentUtil2.registerRef(this, comp,
                        ((PushButton)comp).getMnemonic());
            } else if (comp instanceof IconCheckBox) {
                ComponentUtil2.registerRef(this, comp,
                        ((IconCheckBox)comp).getMnemonic());
            }
        }
        // advanced components
        if( advancedPanel != null)
        {
            // The advanced panel is null until first shown, so its components are registered only
            // after it is built.
            count = advancedPanel.getComponentCount();
            while (count-- > 0) {
                Component comp = advancedPanel.getComponent(count);
                if (comp instanceof MnemonicLabel) {
                    ComponentUtil2.registerRef(this, comp,
                            ((MnemonicLabel)comp).getMnemonic());
                } else if (comp instanceof PushButton) {
                    ComponentUtil2.registerRef(this, comp,
                            ((PushButton)comp).getMnemonic());
                } else if (comp instanceof IconCheckBox) {
                    ComponentUtil2.registerRef(this, comp,
                            ((IconCheckBox)comp).getMnemonic());
                }
            }
        }
    }

    // browse for file
    private void browseForFile() {
        SaveAsDialog dialog = new SaveAsDialog(AppSystem.getInstance(this), this, pathField.getText(), false);
        FileFilter filter;
        filter = new FileFilter("pdf", "Adobe PDF 文件");
        dialog.addFileType(filter);
        filter = new FileFilter("*", "所有文件");
        dialog.addFileType(filter);
        dialog.setDialogTitle("另存 Adobe PDF 文件为");
        dialog.setConfirmButton("保存(S)", 'S');
        dialog.setAllowNewFile(false);
        dialog.show();
        // A null selection leaves the path field unchanged.
        File file = dialog.getSelectedFile();
        if (file != null) {
            String fileName = file.getAbsolutePath();
            // The check is case-sensitive, so "a.PDF" becomes "a.PDF.pdf".
            if (!fileName.endsWith(PDF_EXTENSION)) {
			    fileName = fileName + PDF_EXTENSION;
            }
            pathField.setText(fileName);
        }
        dialog.releaseResources();
    }

    // validate values and collect results
    private boolean validateAndCollect() {
        int which = 0;
        // A fresh array is created on every attempt, so no values are left over from an earlier
        // failed attempt.
        result = new Object[SLOT_COUNT];
        // fileName collection
        String fileName = pathField.getText();
        if (!fileName.endsWith(PDF_EXTENSION)) {
            fileName = fileName + PDF_EXTENSION;
        }
        File file = new File(fileName);
        // A bare name such as "out.pdf" has no parent File and is rejected, as is a missing
        // folder.
        if (file.getParentFile() == null || !file.getParentFile().exists()) {
            MessageDialog.showMessage(this, "w11310");
            pathField.requestFocus();
            return false;
        }
        // check writability
        try {
            // Creating and deleting a temporary file proves the folder is writable; any
            // IOException rejects the path.
            File temp = File.createTempFile("temp", "eio", file.getParentFile());
            temp.delete();
            temp = null;
        } catch (IOException ioEx) {
            MessageDialog.showMessage(this, "w11310");
            pathField.requestFocus();
            return false;
        }
        // already exists
        if (file.exists()) {
            // Any answer other than 0 keeps the dialog open with focus on the path.
            if (MessageDialog.showTitledMessageIn(this, "w50041", file.getName(), "") != 0) {
                pathField.requestFocus();
                return false;
            }
            // check if read-only
            RandomAccessFile raf = null;
            try {
                // Opening in "rw" mode fails for a read-only file. A successful handle is closed
                // at once in finally.
                raf = new RandomAccessFile(file, "rw");
            } catch (IOException e) {
                MessageDialog.showTitledMessage("w10851", file.getPath(), "");
                pathField.requestFocus();
                return false;
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                        raf = null;
                    }
                } catch (Exception e) {
                    // A failure to close the handle also rejects the path, without a message.
                    return false;
                }
            }
        }
        result[which++] = file.getAbsolutePath();

        // Passwords and flags are collected only if the advanced panel was built and security is
        // enabled.
        if( advancedPanel != null && enableSecurityBox.isSelected() )
        {
            // owner password
            String ownerPassword = ownerPasswordInput.getText();
            if( !ownerPassword.equals( ownerConfirmInput.getText() ) )
            {
                MessageDialog.showMessage( this, "w11313" );//两次输入的所有者密码不一致
                ownerPasswordInput.requestFocus();
                return false;
            }
            result[which++] = ownerPassword;

            // user password
            String userPassword = userPasswordInput.getText();
            if( !userPassword.equals( userConfirmInput.getText() ) )
            {
                MessageDialog.showMessage( this, "w11313" );//两次重复输入的打开文档密码不一致
                userPasswordInput.requestFocus();
                return false;
            }
            // A user password requires an owner password, and the two may not match unless both
            // are empty. Two empty passwords pass and are stored as empty strings.
            if( ownerPassword.length() == 0 && userPassword.length() != 0 )
            {
                MessageDialog.showMessage( this, "w11311" );//使用打开文档密码前请先输入所有者密码
                ownerPasswordInput.requestFocus();
                return false;
            }
            if( ownerPassword.equals( userPassword ) && ownerPassword.length() != 0 )
            {
                MessageDialog.showMessage( this, "w11312" );//所有者密码不能和打开文档密码相同
                userPasswordInput.requestFocus();
                return false;
            }
            result[which++] = userPassword;

            // The flags occupy slots 3 to 10 in the order modify, assemble, print, copy, form
            // fill, low-quality print, annotate, screen reader.
            result[which++] = allowModifyBox.isSelected();
            result[which++] = allowAssembleBox.isSelected();
            result[which++] = allowPrintBox.isSelected();
            result[which++] = allowCopyBox.isSelected();
            result[which++] = allowFormFillBox.isSelected();
            result[which++] = allowLowQualityPrintBox.isSelected();
            result[which++] = allowAnnotateBox.isSelected();
            result[which++] = allowScreenReaderBox.isSelected();
        }
        // ok
        return true;
    }

    // close dialog after success validation
    private void confirmAndClose() {
        if (validateAndCollect()) {
            close();
        } else {
            // After a failed check the dialog stays open and getResult reports null until a later
            // confirm succeeds.
            result = null;
        }
    }

    // return result
    public Object[] getResult()
    {
 		// Returns null if the dialog was cancelled before any successful confirm.
 		return result;
    }

    @Override
    protected void extraAction() {
        // Releases listeners, components and icons. The advanced controls are touched only if the
        // panel was ever built.
        browseButton.removeActionListener(this);
        advancedButton.removeActionListener(this);
        defaultButton.removeActionListener(this);
        altButton.removeActionListener(this);

        browseButton = null;
        advancedButton = null;
        defaultButton = null;
        altButton = null;

        saveToRadio = null;
        pathField = null;

        advancedIcon.flush();
        normalIcon.flush();

        advancedIcon = null;
        normalIcon = null;

        metrics = null;

        if (advancedPanel != null) {
            normalButton.removeActionListener(this);
            allowPrintBox.removeActionListener(this);
            enableSecurityBox.removeActionListener(this);
            allowModifyBox.removeActionListener(this);
            allowAnnotateBox.removeActionListener(this);
            allowCopyBox.removeActionListener(this);

            normalButton = null;
            advancedPanel = null;
            securityRadio = null;
            enableSecurityBox = null;
            ownerPasswordLabel = null;
            ownerConfirmLabel = null;
            ownerPasswordInput = null;
            ownerConfirmInput = null;
            noteArea = null;
            allowModifyBox = null;
            allowAssembleBox = null;
            allowPrintBox = null;
            allowCopyBox = null;
            allowFormFillBox = null;
            allowLowQualityPrintBox = null;
            allowAnnotateBox = null;
            allowScreenReaderBox = null;
            openPasswordLabel = null;
            userPasswordLabel = null;
            userConfirmLabel = null;
            userPasswordInput = null;
            userConfirmInput = null;
        }
    }

    /**
     * Static, so all instances share this layout value.
     */
    private static int layoutCache;
}
