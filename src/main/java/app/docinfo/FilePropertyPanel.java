/*
 * Builds and fills the General tab of the properties dialog. It is a null-layout panel whose text
 * fields show a file's name, type, optional version, location, size, creation and modification
 * times, with two disabled check boxes for the read-only and hidden flags. The constructor places
 * every control once at fixed pixel positions through initLayout. updateInfo must run afterwards
 * to put text into the fields, reading either an open AppDocument (readOnly true) or a bare path
 * (readOnly false). The icon comes from a suffix table in getFileIcon, and the path-only type text
 * comes from getFileTypeName.
 */
package app.docinfo;

import app.dialog4.FileUtils;
import app.system.IconLoader;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import emo.doors.settings.DocumentFormatter;
import emo.enative.ENativeMethods;

import java.awt.Dimension;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class FilePropertyPanel extends JPanel {

    /**
     * True only when the owning dialog is a PropertiesDialog whose canEdit is set. It decides
     * whether the icon label is created and whether updateInfo's document branch fills the name,
     * type, version, location and size fields.
     */
    private boolean showIcon;
    /**
     * Created only when showIcon is true; otherwise it stays null.
     */
    private MnemonicLabel iconLabel;
    /**
     * Each field is created by initLayout and written by updateInfo; versionField is created only
     * when includeVersion is true.
     */
    private FocusableTextField nameField,
            typeField,
            versionField,
            locationField,
            sizeField,
            createdField,
            modifiedField;
    private MnemonicLabel attributesLabel;
    private IconCheckBox readOnlyBox;
    private IconCheckBox hiddenBox;

    /**
     * Passing null to JPanel removes the layout manager, so every child is placed by absolute
     * coordinates. includeVersion decides whether the version row exists, which moves every later
     * row down by 20 pixels.
     */
    public FilePropertyPanel(String path, KeyNavDialog dialog, boolean includeVersion) {
        super(null);
        initLayout(path, dialog, includeVersion);
    }

    /**
     * Rows are placed by pre-incrementing row and turning it into a y offset. Example: the type
     * row uses row 2, so y = 10 + 40 + 12 + 10 = 72. With includeVersion the version row is at 92
     * and location at 112; without it, location takes 92.
     */
    void initLayout(String path, KeyNavDialog dialog, boolean includeVersion) {
        setPreferredSize(new Dimension(360, 380));
        // The instanceof test keeps the cast from failing when the panel sits in another kind of
        // KeyNavDialog.
        showIcon = dialog instanceof PropertiesDialog && ((PropertiesDialog) dialog).canEdit;
        if (showIcon) {
            iconLabel = new MnemonicLabel(getFileIcon(path));
            iconLabel.setPreferredSize(new Dimension(80, 40));
            iconLabel.layoutIn(this, 10, 10);
        }
        nameField = new FocusableTextField(258);
        nameField.added(this, 90, 20);

        JSeparator separator1 = new JSeparator();
        separator1.setBackground(ThemeManager.controlLightColor);
        separator1.setForeground(ThemeManager.controlShadowColor);
        separator1.setBounds(10, 56, 340, 10);
        add(separator1);

        // 行号，每行高 20
        int row = 1;
        typeField = new FocusableTextField(258);
        typeField.addWithLabel(this, 10,
                10 + (++row * 20) + 12 + 10,
                new MnemonicLabel("类型:"), 80, dialog);

        if (includeVersion) {
            versionField = new FocusableTextField(258);
            versionField.addWithLabel(this, 10,
                    10 + (++row * 20) + 12 + 10,
                    new MnemonicLabel("版本:"), 80, dialog);
        }

        locationField = new FocusableTextField(258);
        locationField.addWithLabel(this, 10,
                10 + (++row * 20) + 12 + 10,
                new MnemonicLabel("位置:"), 80, dialog);

        sizeField = new FocusableTextField(258);
        sizeField.addWithLabel(this, 10,
                10 + (++row * 20) + 12 + 10,
                new MnemonicLabel("大小:"), 80, dialog);

        JSeparator separator2 = new JSeparator();
        separator2.setBackground(ThemeManager.controlLightColor);
        separator2.setForeground(ThemeManager.controlShadowColor);
        // The second separator takes its own row increment and adds 18 instead of 12. With the
        // version row shown, row is 6 here, giving y = 10 + 120 + 18 + 10 = 158.
        separator2.setBounds(10, 10 + (++row * 20) + 18 + 10, 340, 10);
        add(separator2);

        createdField = new FocusableTextField(258);
        // Reuses the separator's row without incrementing, so the creation field lands 10 pixels
        // below it (168 when the version row is shown).
        createdField.addWithLabel(this, 10,
                10 + (row * 20) + 18 + 20,
                new MnemonicLabel("创建时间:"), 80, dialog);

        modifiedField = new FocusableTextField(258);
        modifiedField.addWithLabel(this, 10,
                10 + (++row * 20) + 18 + 20,
                new MnemonicLabel("修改时间:"), 80, dialog);

        JSeparator separator3 = new JSeparator();
        separator3.setBackground(ThemeManager.controlLightColor);
        separator3.setForeground(ThemeManager.controlShadowColor);
        // The third separator moves row on once more. With the version row shown, row becomes 8,
        // giving y = 10 + 160 + 18 + 30 = 218.
        separator3.setBounds(10, 10 + (++row * 20) + 18 + 30, 340, 10);
        add(separator3);
        attributesLabel = new MnemonicLabel("属性:");
        attributesLabel.setPreferredSize(new Dimension(130, 20));
        // The attribute label and both check boxes share one line below the third separator; with
        // the version row shown that is y = 10 + 160 + 24 + 40 = 234.
        attributesLabel.layoutIn(this, 10,
                10 + (row * 20) + 24 + 40);

        // Both boxes are disabled, so they only display the flags that updateInfo reads from the
        // file.
        readOnlyBox = new IconCheckBox(" 只读", false, 'r', (PropertiesDialog) dialog, (PropertiesDialog) dialog);
        readOnlyBox.setEnabled(false);
        readOnlyBox.showAt(this, 90, 10 + (row * 20) + 24 + 40);

        hiddenBox = new IconCheckBox(" 隐藏", false, 'd', (PropertiesDialog) dialog, (PropertiesDialog) dialog);
        hiddenBox.setEnabled(false);
        hiddenBox.showAt(this, 240,
                10 + (row * 20) + 24 + 40);
    }

    /**
     * readOnly selects the data source: true reads the open AppDocument and its file info, false
     * reads only the path. docInfo is accepted but not read here. Both branches end by scrolling
     * the location and name fields back to their start.
     */
    public void updateInfo(AppDocument document, String path, boolean readOnly, DocumentProperties docInfo) {
        if (readOnly) {
            // A null attribute returns before any field is written, leaving all fields as they
            // were.
            if (document.getAttribute(600001, 1, 18) == null) {
                return;
            }
            // A state of 0 takes the else branch, which clears the icon, marks both times as
            // unknown, and unchecks and disables the boxes.
            if (document.getFileInfo().getState() != 0) {
                File file = new File(path);
                String fileName = file.getName();
                if (showIcon) {
                    nameField.setText(fileName);
                    typeField.setText(FileUtils.getTypeDescription(file, fileName, false, null));
                    versionField.setText(DocumentFormatter.getVersionText(document));
                    // Location is the path up to the separator before the file name. For
                    // /home/a/b.doc, lastIndexOf("b.doc") is 8, so substring(0, 7) gives /home/a.
                    // If the name starts the path (index 0) or is not found (-1), the field is
                    // left untouched.
                    if (path.indexOf(fileName) > 0) {
                        locationField.setText(path.substring(0, path.lastIndexOf(fileName) - 1));
                    }
                    sizeField.setText(DocumentFormatter.formatFileSize(document.getFileInfo().getFile()));
                }
                // Creation time is read through the native getFileTimeInfo only when osType is 0.
                // The first slot of the three-element array is passed to Date as milliseconds.
                if (ThemeManager.osType == 0) {
                    long[] times = new long[3];
                    if (ENativeMethods.getFileTimeInfo(document.getFileInfo().getFile().getAbsolutePath(), times)) {
                        createdField.setText(DateFormat.getDateTimeInstance().format(new Date(times[0])));
                    } else {
                        createdField.setText("(未知)");
                    }
                } else {
                    createdField.setText("(未知)");
                }
                // File.lastModified returns 0 when the time cannot be read, and that case shows as
                // unknown.
                modifiedField.setText(document.getFileInfo().getFile().lastModified() == 0 ? "(未知)" :
                        DateFormat.getDateTimeInstance().format(new Date(document.getFileInfo().getFile().lastModified())));
                readOnlyBox.setSelected(isReadOnlyFile(file));
                hiddenBox.setSelected(isHiddenFile(file));
            } else {
                iconLabel.setIcon(null);
                createdField.setText("(未知)");
                modifiedField.setText("(未知)");
                readOnlyBox.setSelected(false);
                hiddenBox.setSelected(false);
                readOnlyBox.setEnabled(false);
                hiddenBox.setEnabled(false);
            }
        } else {
            // In the path-only branch, the type text comes from getFileTypeName instead of
            // FileUtils. Location is File.getParent, which is null for a bare file name.
            File file = new File(path);
            String fileName = file.getName();
            nameField.setText(fileName);
            typeField.setText(getFileTypeName(fileName));
            locationField.setText(file.getParent());
            sizeField.setText(DocumentFormatter.formatFileSize(file));
            if (ThemeManager.osType == 0) {
                long[] times = new long[3];
                // When the native call fails, no text is set here.
                if (ENativeMethods.getFileTimeInfo(path, times)) {
                    createdField.setText(DateFormat.getDateTimeInstance().format(new Date(times[0])));
                }
            } else {
                createdField.setText("(未知)");
            }
            // In this branch a zero modification time leaves the field empty instead of showing
            // unknown.
            modifiedField.setText(file.lastModified() == 0 ? "" :
                    DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
            readOnlyBox.setSelected(isReadOnlyFile(file));
            hiddenBox.setSelected(isHiddenFile(file));
        }
        // After setText, scrolling to offset 0 keeps the beginning of long paths and names in
        // view.
        locationField.scrollToOffset(0);
        nameField.scrollToOffset(0);
    }

    static boolean isSupported() {
        return true;
    }

    /**
     * A file counts as read-only only when it can be read but not written. A missing file fails
     * canRead and so reports false.
     */
    private boolean isReadOnlyFile(File file) {
        if (file.canRead() && !file.canWrite()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delegates to File.isHidden, whose meaning depends on the platform: a dot-prefixed name on
     * Unix-like systems, the hidden attribute on Windows.
     */
    private boolean isHiddenFile(File file) {
        return file.isHidden();
    }

    /**
     * The path is lower-cased first, so "Report.DOCX" matches ".docx" and gets IconLoader id 1101.
     * Tests run in order and the first match wins. Any unlisted suffix falls back to id 1130.
     */
    private ImageIcon getFileIcon(String path) {
        ImageIcon icon;
        path = path.toLowerCase();
        if (path.endsWith(".eio") || path.endsWith(".eio")) {
            icon = IconLoader.getIcon(1090);
        } else if (path.endsWith(".doc") || path.endsWith(".dot")
                || path.endsWith(".docx") || path.endsWith(".dotx")) {
            icon = IconLoader.getIcon(1101);
        } else if (path.endsWith(".xls") || path.endsWith(".xlt")
                || path.endsWith(".xlsx") || path.endsWith(".xltx")) {
            icon = IconLoader.getIcon(1103);
        } else if (path.endsWith(".ppt") || path.endsWith(".pps")
                || path.endsWith(".pot") || path.endsWith(".pptx")
                || path.endsWith(".potx")) {
            icon = IconLoader.getIcon(1102);
        } else if (path.endsWith(".eit")) {
            icon = IconLoader.getIcon(1087);
        } else if (path.endsWith(".txt")) {
            icon = IconLoader.getIcon(1129);
        } else if (path.endsWith(".xml")) {
            icon = IconLoader.getIcon(1138);
        } else if (path.endsWith(".html") || path.endsWith("htm")) {
            icon = IconLoader.getIcon(1098);
        } else {
            icon = IconLoader.getIcon(1130);
        }
        return icon;
    }

    /**
     * Unlike getFileIcon, these suffix tests are case-sensitive, so "A.TXT" falls through to the
     * last, default description. Office extensions also get that default.
     */
    public static String getFileTypeName(String fileName) {
        if (fileName.endsWith(".eit") || fileName.endsWith(".eit")) {
            return "Sample Suite 模板文件";
        } else if (fileName.endsWith(".txt")) {
            return "文本文档";
        } else if (fileName.endsWith(".xml")) {
            return "XML 文件";
        } else if (fileName.endsWith(".html") || fileName.endsWith("htm")) {
            return "网页文件";
        } else {
            return "Sample Suite 文件";
        }
    }
}
