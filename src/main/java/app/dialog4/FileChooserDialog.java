/*
 * Builds and runs a Swing open or save file dialog: a places bar, a location tool bar, a file
 * list, name and type combo boxes and default and cancel buttons, all laid out in contentPanel6.
 * The constructors fix the mode and list height, and buildComponents then creates the parts,
 * restores stored bounds and wires listeners. Key handling sends Delete and Alt+1 to Alt+7 to tool
 * bar actions and letter and digit keys to a type-ahead search of the list. On close, saveSettings
 * stores recent names, column widths and bounds, or a captured ViewState.
 */
package app.dialog4;

import app.event.Dismissible;
import app.dialog4.ftp.FtpClient;
import app.dialogstate.ViewStateStore;
import app.editor.toolstate.DocumentChange;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.enative.ENativeMethods;
import emo.enative.Neighborhood;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

// 文件对话框（大对话框）
public class FileChooserDialog extends KeyNavDialog implements ActionListener, Runnable, KeyListener, Dismissible
{
    public static final int BUTTON_WIDTH = 84;
    public static final int FIELD_WIDTH = 110;
    public static final int LIST_MIN_WIDTH = 200;

    /**
     * Set by setBusy; true while the list shows the wait cursor.
     */
    public boolean hasChanged;

    /**
     * Non-final statics shared by every dialog instance; changing one changes layout and the
     * minimum size enforced in processComponentEvent for all dialogs.
     */
    public static int BUTTON_HEIGHT = 22;
    public static int DIALOG_WIDTH = 592;
    public static int LIST_HEIGHT = 374;

    /**
     * Width of the places bar; the file list and the name fields start at this plus MARGIN.
     */
    protected static int LEFT_PANEL_WIDTH = 84;
    protected static int LIST_WIDTH = 500;

    protected static final int MARGIN = 8;
    protected static final int GAP = 6;

    /**
     * Static, so each buildComponents call replaces the value seen by all instances.
     */
    public static Neighborhood neighborhood;

    public PlacesBar pathPanel;

    /**
     * Starts at -1; saveSettings stores no ViewState while it is -1, and applyState picks a
     * default path from values 2, 3 and 4.
     */
    protected int fileTypeIndex = -1;

    /**
     * Connection used by login, whose base path buildFtpUrl prepends to paths that contain a
     * slash.
     */
    public FtpClient ftpSession;

    public FileLocationBar toolBar;

    public boolean multiSelect;

    public AutoCompleteComboBox fileNameCombo;

    protected AutoCompleteComboBox fileTypeCombo;

    protected FileFilter allFilesItem;

    protected MnemonicLabel fileNameLabel;

    protected MnemonicLabel fileTypeLabel;

    protected JSeparator separator; // 横线

    public FileListPanel fileList;

    /** The same file list as the location bar drives it (FileLocationBar reads dialogContext.fileView). */
    public FileListPanel fileView;

    protected boolean filesSelected;

    /**
     * When non-null, buildFtpUrl takes names from this array by index; otherwise it falls back to
     * selectedFile.
     */
    protected File[] selectedFiles;

    protected File selectedFile;

    protected boolean initialized;

    protected boolean bufferedRefresh;

    protected boolean neighborhoodEnabled;

    protected ChangeLog settings;

    protected boolean openMode;

    /**
     * Height used for the file list and the button row: 318 in open mode, 266 in save mode, set
     * after initDialog runs.
     */
    protected int dialogHeight;

    /**
     * Chooses how saveSettings stores state: false stores a ViewState in ViewStateStore, true
     * writes the settings table.
     */
    protected boolean restoreState;

    /**
     * In save mode, false makes saveSettings stop right after saving the location state.
     */
    protected boolean restoreEnabled = true;

    /**
     * Ten slots filled from the name combo's items by saveSettings; unused slots are null.
     */
    protected String[] recentPaths;

    /**
     * Prefix typed so far for the list's type-ahead search; searchTypeAhead lowercases it.
     */
    public String typeAheadBuffer = "";

    /**
     * True when the last search found a row; while false the next search starts one row past the
     * selection.
     */
    private boolean typeAheadMatched;

    public BasePanel contentPanel6;

    protected boolean fileFilterSet;

    protected AppSystem appContext;

    // AppSystem :系统管理类， Frame ：对话框所拥有的框架, boolean ：打开还是另存为
    public FileChooserDialog(AppSystem system, Frame owner, boolean modal, boolean openMode)
    {
        super(owner, modal);
        modeFlags = 1;
        this.appContext = system;
        this.initDialog();
        this.openMode = openMode;
        // buildComponents sizes the list from this value (plus 20 in save mode), and createButtons
        // places the buttons below it.
        this.dialogHeight = openMode ? 318 : 266;
    }

    public FileChooserDialog(AppSystem system, JDialog owner, boolean modal, boolean openMode)
    {
        super(owner, modal);
        modeFlags = 1;
        this.appContext = system;
        this.initDialog();
        this.openMode = openMode;
        this.dialogHeight = openMode ? 318 : 266;
    }

    private void initDialog()
    {
        this.init(-1, this.getWidth(), this.getHeight());
        // Mask 1 is AWTEvent.COMPONENT_EVENT_MASK, so resize events reach processComponentEvent
        // even without a listener.
        this.enableEvents(1L);
    }

    protected void buildDialog(boolean focusTarget)
    {
        this.buildComponents(focusTarget, true);
    }

    protected void buildComponents(boolean focusTarget, boolean addListeners)
    {
        CustomLayout layout = new CustomLayout(this.getWidth(), this.getHeight(), this);

        this.contentPanel.setLayout(layout);

        this.contentPanel.setBorder(new ButtonEdgeBorder());

        this.contentPanel6 = new BasePanel();

        this.contentPanel6.setPreferredSize(new Dimension(this.getWidth(), this.getHeight()));

        this.bufferedRefresh = this.initialized;

        new FileListMetrics();

        this.neighborhood = Neighborhood.getNeighborhood();

        this.neighborhoodEnabled = FileListMetrics.isAvailable();

        this.settings = appContext.getDoorManager().getTable(0);

        this.ftpSession = new FtpClient();

        // createButtons needs contentPanel6 and dialogHeight, so it runs after the panel exists;
        // it also creates the combos that later steps use.
        this.createButtons();

        this.pathPanel = new PlacesBar(this, this.openMode);

        this.pathPanel.setPreferredSize(new Dimension(LEFT_PANEL_WIDTH, LIST_HEIGHT));
        if (this.openMode)
        {
            this.toolBar = new FileLocationBar(this.appContext, this);
            this.fileList = new FileDetailPanel(this.appContext, this);
            this.fileList.setPreferredSize(new Dimension(LIST_WIDTH, this.dialogHeight));
        }
        else
        {
            this.toolBar = new FileLocationBar(this.appContext, this);
            this.fileList = new FileListPanel(this.appContext, this);
            this.fileList.setPreferredSize(new Dimension(LIST_WIDTH, this.dialogHeight + 20));
        }
        // The places bar and the list sit one button height plus GAP below the tool bar, which
        // takes row 0; the list starts at x = 84 + 8 = 92.
        this.pathPanel.added(this.contentPanel6, 0, BUTTON_HEIGHT + GAP);
        this.toolBar.added(this.contentPanel6, 0, 0);
        this.fileList.added(this.contentPanel6, LEFT_PANEL_WIDTH + MARGIN, BUTTON_HEIGHT + GAP);
        this.fileView = this.fileList;
        String title;
        if (this.openMode)
        {
            title = "打开(O)";
            // Strips the mnemonic suffix: "打开(O)" has "(O)" at index 2, so the title becomes "打开".
            int ind = title.indexOf("(O)");
            if (ind > 0)
            {
                title = title.substring(0, ind);
            }
        }
        else
        {
            title = "另存为";
        }

        this.setTitle(title);

        this.onShow(focusTarget);

        // Queues run() on the event thread, to run after this build finishes.
        SwingUtilities.invokeLater(this);

        // Passes the top margin from getTopMargin (0 unless overridden) and a 592 by 402 size (374
        // + 22 + 6) to init, and hands the height it returns to onHeightResolved.
        int height = this.init(this.getTopMargin(), DIALOG_WIDTH, LIST_HEIGHT + BUTTON_HEIGHT + GAP);

        this.onHeightResolved(height);

        this.setResizable(true);

        this.contentPanel6.setLayout(new FileDialogBoxLayout(DIALOG_WIDTH, LIST_HEIGHT + BUTTON_HEIGHT + GAP, this));

        this.getContentPane().setLayout(new BorderLayout(MARGIN, GAP));

        this.contentPanel.add(this.contentPanel6);

        this.contentPanel6.setOpaque(false);

        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);

        this.getRootPane().setBackground(this.fileList.getBackground());

        // Packs to preferred sizes first, so stored bounds, if any, override the packed size.
        this.pack();

        if (!this.neighborhoodEnabled)
        {
            this.removeNotify();
        }
        // Slots 5 to 8 of section 14 (open) or 15 (save) hold the x, y, width and height written
        // by saveSettings; the bounds are restored only when all four are present.
        Integer d1 = (Integer) this.settings.getValue(this.openMode ? 14 : 15, 5);
        Integer d2 = (Integer) this.settings.getValue(this.openMode ? 14 : 15, 6);
        Integer d3 = (Integer) this.settings.getValue(this.openMode ? 14 : 15, 7);
        Integer d4 = (Integer) this.settings.getValue(this.openMode ? 14 : 15, 8);

        if (d1 != null && d2 != null && d3 != null && d4 != null)
        {
            this.setBounds(d1.intValue(), d2.intValue(), d3.intValue(), d4.intValue());
        }
        if (addListeners)
        {
            this.addListeners();
        }
        this.setButton(this.defaultButton, this.altButton);
    }

    protected void onHeightResolved(int height)
    {
    }

    protected int getTopMargin()
    {
        return 0;
    }

    public void onShow(boolean focusTarget)
    {
    }

    protected void createButtons()
    {
        int x = LEFT_PANEL_WIDTH + MARGIN;
        // Open mode: y = 22 + 318 + 12 = 352; save mode: 22 + 266 + 12 = 300. The default button
        // sits at x = 592 - 84 = 508, and cancel one button height lower.
        int y = BUTTON_HEIGHT + this.dialogHeight + GAP * 2;
        int width = DIALOG_WIDTH;

        if (this.openMode)
        {
            this.defaultButton = new PushButton("  " + "打开(O)", 'o', this.contentPanel6, width - BUTTON_WIDTH, y, BUTTON_WIDTH, this);

            this.defaultButton.addActionListener(this);

            this.contentPanel6.add(this.defaultButton);
        }
        else
        {
            this.defaultButton = new PushButton("保存(S)", 's', this.contentPanel6, width - BUTTON_WIDTH, y, BUTTON_WIDTH, this);
        }
        this.defaultButton.requestFocus();

        this.defaultButton.setPreferredSize(new Dimension(BUTTON_WIDTH, 22));

        this.altButton = new PushButton("取消", this.contentPanel6, width - BUTTON_WIDTH, y + BUTTON_HEIGHT, this);

        this.altButton.setPreferredSize(new Dimension(BUTTON_WIDTH, 22));

        this.fileNameLabel = new MnemonicLabel("文件名(N):", 'n');

        this.fileNameLabel.setPreferredSize(new Dimension(FIELD_WIDTH, 20));

        this.fileTypeLabel = new MnemonicLabel(this.openMode ? "文件类型(T):" : "保存类型(T):", 't');

        this.fileTypeLabel.setPreferredSize(new Dimension(FIELD_WIDTH, 20));

        // 创建框框
        this.fileNameCombo = new AutoCompleteComboBox();
        this.fileNameCombo.setFocusable(false);
        this.fileNameCombo.setAutoCompleteEnabled(true);

        this.fileNameCombo.bindTarget(this);
        this.fileNameCombo.setEditableFrom(appContext, true);
        this.fileNameCombo.setMaximumRowCount(6);
        this.fileNameCombo.setItem(this.fileNameLabel);
        // Width = 592 - 92 - 16 - 84 - 110 = 290, leaving room for the label and the button
        // column.
        this.fileNameCombo.setPreferredSize(new Dimension(width - x - MARGIN * 2 - BUTTON_WIDTH - FIELD_WIDTH, 20));

        this.setDefaultFocus(this.fileNameCombo.getEditor().getEditorComponent());
        this.fileTypeCombo = new AutoCompleteComboBox();
        this.fileTypeCombo.bindTarget(this);
        this.fileTypeCombo.setAutoCompleteEnabled(true);
        this.fileTypeCombo.setItem(this.fileTypeLabel);
        this.fileTypeCombo.setMaximumRowCount(6);
        if (this.openMode)
        {
            // Only the open dialog lists an all-files entry; getSelectedFilter and addTypeFilter
            // map to it.
            this.allFilesItem = new FileFilter("*", "所有文件");
            this.fileTypeCombo.addItem(this.allFilesItem);
        }

        // The editor component must be an InputField; the cast throws ClassCastException
        // otherwise.
        InputField field = (InputField) this.fileNameCombo.getEditor().getEditorComponent();

        field.bind(this);

        this.fileTypeCombo.setPreferredSize(new Dimension(width - x - MARGIN * 2 - BUTTON_WIDTH - FIELD_WIDTH, 20));

        this.layoutControls(x, y, width);
    }

    protected void addListeners()
    {
        this.defaultButton.addKeyListener(this);

        // Only open mode adds this listener in createButtons; removing it first means save mode
        // gets it here and open mode does not get it twice.
        this.defaultButton.removeActionListener(this);
        this.defaultButton.addActionListener(this);

        this.altButton.addActionListener(this);
        if (this.openMode)
        {
            // Only open mode reacts to actions on the name combo; removeListeners removes it in
            // both modes, which is a no-op when it is absent.
            this.fileNameCombo.addActionListener(this);
        }

        this.fileNameCombo.getEditor().getEditorComponent().addKeyListener(this);

        this.fileTypeCombo.addKeyListener(this);

        this.fileTypeCombo.addActionListener(this);
    }

    /** Takes off the listeners addListeners put on. */
    protected void removeListeners()
    {
        this.defaultButton.removeKeyListener(this);
        this.defaultButton.removeActionListener(this);
        this.altButton.removeActionListener(this);
        this.fileNameCombo.removeActionListener(this);
        this.fileNameCombo.getEditor().getEditorComponent().removeKeyListener(this);
        this.fileTypeCombo.removeKeyListener(this);
        this.fileTypeCombo.removeActionListener(this);
    }

    protected void layoutControls(int x, int y, int width)
    {
    }

    protected void processComponentEvent(ComponentEvent e)
    {
        super.processComponentEvent(e);
        // 101 is ComponentEvent.COMPONENT_RESIZED. This keeps the dialog at least 592 wide and 402
        // tall: a resize to 500 x 450 becomes 592 x 450, and 700 x 300 becomes 700 x 402.
        if (e.getID() == 101)
        {
            int width = this.getWidth();
            int height = this.getHeight();
            int h2 = LIST_HEIGHT + BUTTON_HEIGHT + GAP;
            if (width < DIALOG_WIDTH && height >= h2)
            {
                this.setSize(DIALOG_WIDTH, height);
            }
            else if (width >= DIALOG_WIDTH && height < h2)
            {
                this.setSize(width, h2);
            }
            else if (width < DIALOG_WIDTH && height < h2)
            {
                this.setSize(DIALOG_WIDTH, h2);
            }
        }
    }

    protected void onOpen()
    {
    }

    protected final void setOkEnabled(boolean enabled)
    {
        // Does nothing before createButtons has made the button.
        if (this.defaultButton == null)
        {
            return;
        }
        this.defaultButton.setEnabled(enabled);
    }

    public void onEnableChanged(boolean enabled)
    {
    }

    protected int[] getSizeAt(int row)
    {
        // Column 4 of the file table holds an int[] for the row; column 0 holds its name object.
        return (int[]) this.fileList.getFileTable().getValueAt(row, 4);
    }

    protected Object getNameAt(int row)
    {
        return this.fileList.getFileTable().getValueAt(row, 0);
    }

    protected void setBusy(boolean busy)
    {
        // Cursor type 3 is Cursor.WAIT_CURSOR.
        this.hasChanged = busy;
        this.fileList.setCursor(busy ? Cursor.getPredefinedCursor(3) : Cursor.getDefaultCursor());
    }

    public boolean login(String user, String password)
    {
        // A blank password shows the w10644 message and returns false without connecting.
        if (password.trim().equals(""))
        {
            MessageDialog.showTitledMessageIn(this, "w10644", password, "");

            return false;
        }
        this.ftpSession.connect(user, password, true);
        if (this.ftpSession.getReplyCode() != 0)
        {
            MessageDialog.showTitledMessageIn(this, "w10644", "", "");
        }
        // A reply code of 0 counts as success; any other code shows the message and returns false.
        return this.ftpSession.getReplyCode() == 0;
    }

    protected final String canonicalPathOf(File file)
    {
        String filePath = file.getPath();
        // A path ending in a colon, such as "C:", gets a separator appended, so it resolves to
        // that drive's root rather than its current directory.
        File f = filePath.endsWith(":") ? new File(filePath.concat(File.separator)) : file;
        try
        {
            return f.getCanonicalPath();
        }
        catch (Exception e)
        {
        }
        // Returns a single space, not null, when resolving the canonical path fails.
        return " ";
    }

    protected void setViewMode(int x)
    {
        this.toolBar.setSortOrder(x);
    }

    protected void triggerDetailView()
    {
        this.toolBar.upLevelAction.actionPerformed(null);
    }

    protected void onRefresh()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    protected void triggerUp()
    {
        this.toolBar.renameAction.actionPerformed(null);
    }

    public void updateRowCount(boolean refresh)
    {
        int h = this.fileList.getHeight();
        int d = FileListMetrics.rowCount;
        // Rows that fit after 20 pixels are subtracted: with a height of 374 and a row height of
        // 18, (374 - 20) / 18 = 19.
        FileListMetrics.rowCount = (h - 20) / FileListMetrics.rowHeight;
        // The list is rebuilt only when the count changed and the caller asked for a refresh.
        if (d != FileListMetrics.rowCount && refresh)
        {
            this.fileList.refreshRows();
        }
    }

    public void refreshRowCount()
    {
        this.updateRowCount(true);
    }

    protected final String buildFtpUrl(int index)
    {
        String currentPath = this.toolBar.getCurrentPath();
        String url;

        if (currentPath.indexOf("/") < 0)
        {
            url = currentPath.concat("/").concat(this.selectedFiles != null ? selectedFiles[index].getName() : selectedFile.getName());
        }
        else
        {
            url = this.ftpSession.getBasePath().concat(currentPath).concat("/").concat(this.selectedFiles != null ? selectedFiles[index].getName() : selectedFile.getName());
        }

        if (!url.toLowerCase().startsWith("ftp://"))
        {
            url = "ftp://".concat(url);
        }
        // The URL is always built, but null is returned unless isSelectionReady holds.
        return this.isSelectionReady() ? url : null;
    }

    public final boolean isSelectionReady()
    {
        if (this.toolBar == null)
        {
            return false;
        }
        int type = this.toolBar.getCurrentType();
        // Open mode depends on the list's view mode, save mode on the tool bar's current type.
        return this.openMode ? this.fileList.getViewMode() == 12 : type == 11 || type == 7;
    }

    public void refreshList()
    {
        this.fileList.reload();
    }

    public void handleKeyPressed(KeyEvent e)
    {
        int type = e.getID();
        int code = e.getKeyCode();
        // 401 is KEY_PRESSED and 127 is VK_DELETE, so Delete runs the delete action; type-ahead
        // works on KEY_RELEASED (402) without Alt or Ctrl.
        if (type == 401 && code == 127)
        {
            this.toolBar.deleteAction.actionPerformed(null);
        }
        else if (e.getID() == 402 && !e.isAltDown() && !e.isControlDown())
        {
            this.typeAhead(e);
        }
    }

    // 按键输入时在文件列表中查找匹配的项
    private final void typeAhead(KeyEvent e)
    {
        int code = e.getKeyCode();
        // Accepts letters, digits, numeric-pad keys and some punctuation and editing keys; any
        // other key leaves the buffer unchanged.
        boolean isValid = (code >= 65 && code <= 90) || (code >= 45 && code <= 57) || (code >= 96 && code <= 105) || code == 8 || code == 32 || (code == 35) || (code == 36) || code == 37 || code == 39 || code == 59 || code == 61 || code == 91 || (code == File.separatorChar) || code == 93 || (code == 106) || (code == 107) || (code == 109) || (code == 110) || (code == 111) || (code == 127) || code == 192 || code == 222;

        if (!isValid)
        {
            return;
        }
        // Backspace, Delete, Home, End and the arrow keys, keypad arrows included, pass the first
        // test but are excluded here, so they never change the buffer.
        if ((code != 8) && (code != 226) && (code != 227) && (code != 225) && (code != 224) && (code != 127) && (code != 36) && (code != 35) && code != 37 && code != 39 && code != 40 && code != 38)
        {
            // Pressing the same key when the buffer holds only that key resets the buffer and the
            // match flag, so repeated presses step to the next name starting with that letter.
            if (this.typeAheadBuffer.equalsIgnoreCase(KeyEvent.getKeyText(code)))
            {
                this.typeAheadMatched = false;

                this.typeAheadBuffer = "";
            }

            this.typeAheadBuffer = typeAheadBuffer.concat(KeyEvent.getKeyText(code));

            this.searchTypeAhead();

            // When the longer prefix finds nothing, the search restarts with just this key: a
            // buffer "re" plus X that matches no name becomes "X" and is searched again.
            if (!this.typeAheadMatched && this.typeAheadBuffer.length() >= 1)
            {
                this.typeAheadBuffer = KeyEvent.getKeyText(code);
                this.searchTypeAhead();
            }
            return;
        }
    }

    private void searchTypeAhead()
    {
        String[] names = this.fileList.getFileTable().getItemNames();

        String name = null;

        int row = this.fileList.getFileTable().getSelectedRow();

        if (row < 0)
        {
            row = 0;
        }

        if (this.typeAheadBuffer.trim().equals("") || names.length <= 0)
        {
            return;
        }
        // After a failed or reset search the scan starts one row past the selection, wrapping from
        // the last row to 0; after a match it starts on the selected row, so a longer prefix can
        // keep it.
        if (!this.typeAheadMatched)
        {
            if (row >= names.length - 1)
            {
                row = 0;
            }
            else if (row < names.length - 1)
            {
                row++;
            }
        }
        this.typeAheadBuffer = typeAheadBuffer.toLowerCase();
        // Scans from the start row to the end, then from 0 up to it, so each name is checked at
        // most once.
        for (int i = row; i < names.length; i++)
        {
            name = names[i];
            if (name != null)
            {
                if (FileListMetrics.labelOf(name).toLowerCase().startsWith(this.typeAheadBuffer))
                {
                    this.fileList.getFileTable().setSelectedRow(i);
                    this.fileList.refreshSelection();
                    this.typeAheadMatched = true;
                    return;
                }
            }
        }

        for (int i = 0; i < row; i++)
        {
            name = names[i];
            if (name != null)
            {
                if (FileListMetrics.labelOf(name).toLowerCase().startsWith(this.typeAheadBuffer))
                {
                    this.fileList.getFileTable().setSelectedRow(i);
                    this.fileList.refreshSelection();
                    this.typeAheadMatched = true;
                    return;
                }
            }
        }
        // Left false when no name has the prefix; typeAhead then retries with a one-key buffer.
        this.typeAheadMatched = false;
    }

    public File getSelectedFile()
    {
        // In save mode, a file whose canonical path cannot be resolved shows c10722 and is
        // dropped, so null is returned.
        if (this.selectedFile != null && !this.openMode)
        {
            try
            {
                this.selectedFile.getCanonicalPath();
            }
            catch (IOException e)
            {
                MessageDialog.showMessage(this, "c10722");

                this.selectedFile = null;
            }
        }
        return this.selectedFile;
    }

    // 根据输入的前缀补全文件名
    public String completeName(String pattern)
    {
        if (pattern.trim().equals(""))
        {
            return null;
        }

        // 获得当前选中目录下 所有的文件的名字
        String[] names = fileList.getFileTable().getItemNames();

        if (names == null || names.length == 0)
        {
            return null;
        }

        String lowerPattern = pattern.toLowerCase();

        // Save mode searches only the first getVisibleCount names.
        int count = this.openMode ? names.length : this.fileList.getFileTable().getVisibleCount();

        for (int i = 0; i < count; i++)
        {
            String f = names[i];
            if (f == null)
            {
                continue;
            }

            String fileName = FileListMetrics.nameOf(f);

            if (fileName.toLowerCase().startsWith(lowerPattern))
            {
                // Keeps the typed case and appends the rest of the match: "rep" and "Report.doc"
                // give "report.doc".
                return pattern.concat(fileName.substring(pattern.length()));
            }
        }
        return null;
    }

    public void focusTarget(boolean keepSelection)
    {
        if (keepSelection)
        {
            // 文件列表获得焦点
            this.fileList.getFocusTarget().requestFocus();
        }
        else
        {
            // 文件名控件获得焦点
            this.fileNameCombo.getEditor().getEditorComponent().requestFocus();

            // 文件名控件被选中
            this.fileNameCombo.getEditor().selectAll();
        }
    }

    public String[] getSelectedPaths()
    {
        return this.getPathsFor(0);
    }

    public String[] getPathsFor(int index)
    {
        if (this.toolBar == null)
        {
            return new String[0];
        }
        // Holds the URL from buildFtpUrl and the location bar's last two user-info entries.
        String[] paths = new String[]{this.buildFtpUrl(index), this.toolBar.lastUserInfo[0], this.toolBar.lastUserInfo[1]};

        // Returns an empty array, not null, when the selection is not ready.
        return this.isSelectionReady() ? paths : new String[0];
    }

    public void setPath(String path)
    {
    }

    public void restoreViewState(int viewType, int sortColumn)
    {
        if (this.toolBar == null || this.fileList == null)
        {
            return;
        }
        // The first argument sets the view type on both the tool bar and the list; the second sets
        // the sort column.
        this.toolBar.setViewType(viewType);
        this.fileList.setViewType(viewType);
        this.toolBar.setSortColumn(sortColumn);
    }

    public int[] getViewPosition()
    {
        // Elements 0 and 1 become captureState's sortIndex and order; without a tool bar both are
        // 0.
        if (this.toolBar != null)
        {
            return this.toolBar.getSortState();
        }
        return new int[2];
    }

    public void setColumnWidths(int[] widths)
    {
        if (this.fileList != null)
        {
            this.fileList.setColumnWidths(widths);
        }
    }

    public int[] getColumnWidths()
    {
        if (this.fileList != null)
        {
            return this.fileList.getColumnWidths();
        }
        // Four zeros when there is no list, matching the four widths the settings table stores.
        return new int[4];
    }

    // 加载该视图的状态
    protected void applyState(ViewState state)
    {
        // Without a saved state the path comes from the layout helper by fileTypeIndex. Index 2
        // also switches both the tool bar and the list to view type 3, and any other index passes
        // a null path to setPath.
        if (state == null)
        {
            String path = null;
            if (this.fileTypeIndex == 2)
            {
                path = appContext.getLayoutHelper().getNetworkPath();

                this.toolBar.setViewType(3);

                this.fileList.setViewType(3);
            }
            else if (this.fileTypeIndex == 3)
            {
                path = appContext.getLayoutHelper().getFtpPath();
            }
            else if (this.fileTypeIndex == 4)
            {
                path = appContext.getLayoutHelper().getLocalPath();
            }
            this.setPath(path);
        }
        else
        {
            this.setPath(state.title);
            // sortIndex and order come from elements 0 and 1 of getViewPosition in captureState,
            // so a captured state restores the same pair.
            this.restoreViewState(state.sortIndex, state.order);
            this.setColumnWidths(state.widths);
            this.setBounds(state.bounds);
        }
    }

    // 捕获对象视图
    public ViewState captureState()
    {
        ViewState state = new ViewState();
        state.order = this.getViewPosition()[1];
        state.sortIndex = this.getViewPosition()[0];
        state.title = this.toolBar.getCurrentPath();
        state.widths = this.getColumnWidths();
        state.bounds = this.getBounds();

        return state;
    }

    public void setRestoreState(boolean restore)
    {
        this.restoreState = restore;
    }

    // 保存设置
    protected void saveSettings()
    {
        // Returns early when any part it reads is missing.
        if (this.fileNameCombo == null || this.settings == null || this.toolBar == null || this.fileList == null)
        {
            return;
        }

        this.toolBar.saveFtpSites();
        if (!this.restoreState)
        {
            if (fileTypeIndex == -1 || !this.openMode && fileTypeIndex == 5)
            {
                return;
            }
            // The captured ViewState goes to ViewStateStore under fileTypeIndex, and the settings
            // table is left untouched on this path.
            ViewStateStore.instance.save(this.captureState(), this.fileTypeIndex);
            return;
        }
        if (!this.openMode)
        {
            this.toolBar.saveLocationState(false);

            if (!this.restoreEnabled)
            {
                return;
            }
        }
        // Copies up to ten combo items: with 3 items, slots 0 to 2 get them and slots 3 to 9
        // become null, so names from an earlier save are cleared.
        int count = this.fileNameCombo.getItemCount();

        if (recentPaths == null)
        {
            this.recentPaths = new String[10];
        }
        for (int i = 0; i < 10; i++)
        {
            if (i < count)
            {
                String item = (String) this.fileNameCombo.getItemAt(i);

                this.recentPaths[i] = item;
            }
            else
            {
                this.recentPaths[i] = null;
            }
        }
        // Slot 13 holds the count, always 10, and slots 14 to 23 hold the names.
        this.settings.putInt(this.openMode ? 14 : 15, 13, this.recentPaths.length);

        for (int i = 1; i <= this.recentPaths.length; i++)
        {
            this.settings.putString(this.openMode ? 14 : 15, 13 + i, this.recentPaths[i - 1]);
        }

        if (this.openMode)
        {
            this.toolBar.saveLocationState(true);
        }

        // Slots 1 to 4 take the column widths and slots 5 to 8 the bounds that buildComponents
        // reads back.
        int[] widths = this.fileList.getColumnWidths();

        this.settings.putInt(this.openMode ? 14 : 15, 1, widths[0]);

        this.settings.putInt(this.openMode ? 14 : 15, 2, widths[1]);

        this.settings.putInt(this.openMode ? 14 : 15, 3, widths[2]);

        this.settings.putInt(this.openMode ? 14 : 15, 4, widths[3]);

        Rectangle r = this.getBounds();

        this.settings.putInt(this.openMode ? 14 : 15, 5, r.x);

        this.settings.putInt(this.openMode ? 14 : 15, 6, r.y);

        this.settings.putInt(this.openMode ? 14 : 15, 7, r.width);

        this.settings.putInt(this.openMode ? 14 : 15, 8, r.height);
    }

    public void close()
    {
        // saveSettings runs first, so the widths, names and bounds it stores are read before
        // super.close runs.
        this.saveSettings();
        super.close();
        ENativeMethods.unloadneighbor();
    }

    public boolean canChangeDir()
    {
        return false;
    }

    public void focusFileNameField()
    {
        this.fileNameCombo.getEditor().getEditorComponent().requestFocus();
    }

    public Object getSelectedFilter()
    {
        // An entry whose text is a single space stands for the all-files filter.
        if (this.fileTypeCombo.getSelectedItem().toString().equals(" "))
        {
            return this.allFilesItem;
        }
        else
        {
            return this.fileTypeCombo.getSelectedItem();
        }
    }

    public void onPathChanged(String path)
    {
    }

    public void onOpenDir()
    {
    }

    public void onDialogClosing()
    {
    }

    public boolean isDirectoryOnly()
    {
        return false;
    }

    public void onShown()
    {
    }

    public AppDocument getDoorsView()
    {
        return null;
    }

    public void run()
    {
    }

    public void onSelectionChanged(DocumentChange e)
    {
        // Once the name field holds text, a disabled default button is enabled again and
        // registered as default again.
        if (this.defaultButton != null && !this.defaultButton.isEnabled())
        {
            if (!this.fileNameCombo.getEditor().getItem().equals(""))
            {
                this.setOkEnabled(true);

                this.setButton(this.defaultButton, this.altButton);
            }
        }
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // Only key releases from the name editor without Alt reach the onKeyReleased hook.
        if (e.getSource().equals(this.fileNameCombo.getEditor().getEditorComponent()) && !e.isAltDown())
        {
            this.onKeyReleased(e);
        }
    }

    // 对在输入框那的输入进行反映
    public void onKeyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }

    protected boolean handleAltShortcut(KeyEvent e)
    {
        int type = e.getID();
        int keyCode = e.getKeyCode();
        // Handles only KEY_PRESSED with Alt and VK_1 to VK_7 (49 to 55); other events return false
        // so the caller can process them.
        if (!(type == 401 && e.isAltDown() && keyCode >= 49 && keyCode <= 55))
        {
            return false;
        }
        if (keyCode == 49)
        {
            this.toolBar.backAction.actionPerformed(null);
        }
        else if (keyCode == 50)
        {
            this.toolBar.upLevelAction.actionPerformed(null);
        }
        else if (keyCode == 51)
        {
            this.toolBar.websiteAction.actionPerformed(null);
        }
        else if (keyCode == 52)
        {
            this.toolBar.deleteAction.actionPerformed(null);
        }
        else if (keyCode == 53)
        {
            this.toolBar.newFolderAction.actionPerformed(null);
        }
        else if (keyCode == 54)
        {
            // Alt+6 returns true even when the view menu is disabled and nothing is done.
            if (this.toolBar.viewMenu.isEnabled())
            {
                this.toolBar.cycleView(this.openMode);
            }
        }
        else if (keyCode == 55)
        {
            this.toolBar.updateToolsMenu();
        }
        return true;
    }

    // ---- The location bar's find options (FileLocationBar.showOptionsDialog) and location state

    /** The list component the location bar last sorted (FileLocationBar.applyViewOptions). */
    public static java.awt.Component focusOwner;

    /** The text of the type criteria of the last find ("type;type"). */
    protected String typeFilterText = "";

    /** The index of the location (the location bar's list) the dialog shows. */
    protected int locationType = -1;

    /** True while a find of the location bar runs. */
    protected boolean searching;

    /** The filters of the file type list (FileFilter entries). */
    public java.util.Vector getFilterList() {
        java.util.Vector list = new java.util.Vector();
        // A null type combo gives an empty vector; entries that are not FileFilter are skipped.
        for (int i = 0; this.fileTypeCombo != null && i < this.fileTypeCombo.getItemCount(); i++) {
            Object item = this.fileTypeCombo.getItemAt(i);
            if (item instanceof FileFilter) {
                list.addElement(item);
            }
        }
        return list;
    }

    /** The descriptions of the file type list's filters, in its order. */
    public String[] getFilterDescriptions() {
        java.util.Vector list = this.getFilterList();
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.elementAt(i).toString();
        }
        return names;
    }

    /** The file name field. */
    public AutoCompleteComboBox getFileNameField() {
        return this.fileNameCombo;
    }

    /** Shows the name pattern of a find in the file name field ("" clears it). */
    public void setFileNamePattern(String pattern) {
        if (this.fileNameCombo != null) {
            this.fileNameCombo.getEditor().setItem(pattern == null ? "" : pattern);
        }
    }

    /** Starts the type criteria of a find with the type: the list's type filters are cleared. */
    public void setTypeFilter(String type) {
        // A null type is stored as an empty string, so later appends never add the text "null".
        this.typeFilterText = type == null ? "" : type;
        ListingHelper helper = this.fileView == null ? null : this.fileView.getListingHelper();
        if (helper != null) {
            helper.setFilters(null);
        }
    }

    /** Separates the next type of the type criteria. */
    public void appendTypeSeparator() {
        this.typeFilterText = this.typeFilterText + ";";
    }

    /**
     * Lists the files of the type too: the type list's filter of that description ("所有文件" or a
     * type not in the list: all files).
     */
    public void addTypeFilter(String type) {
        if (type == null) {
            return;
        }
        // Skipping a type the text already ends with keeps setTypeFilter("A") then
        // addTypeFilter("A") at "A"; after appendTypeSeparator and addTypeFilter("B") the text is
        // "A;B".
        if (!this.typeFilterText.endsWith(type)) {
            this.typeFilterText = this.typeFilterText + type;
        }
        ListingHelper helper = this.fileView == null ? null : this.fileView.getListingHelper();
        if (helper == null) {
            return;
        }
        FileFilter found = null;
        java.util.Vector list = this.getFilterList();
        // Keeps scanning after a hit, so with duplicate descriptions the last matching filter
        // wins.
        for (int i = 0; i < list.size(); i++) {
            if (type.equals(list.elementAt(i).toString())) {
                found = (FileFilter) list.elementAt(i);
            }
        }
        if (found == null || found == this.allFilesItem) {
            helper.setFilters(null);
        } else {
            // Adds to the helper's current list without duplicates, so the listing combines every
            // type added since the last reset.
            java.util.ArrayList filters = helper.getFilters() == null ? new java.util.ArrayList() : helper.getFilters();
            if (!filters.contains(found)) {
                filters.add(found);
            }
            helper.setFilters(filters);
        }
        // The list refreshes after each added type, also when the filters were cleared.
        this.fileView.refresh();
    }

    /** The text of the type criteria of the last find. */
    public String getTypeFilterText() {
        return this.typeFilterText;
    }

    /** Called by the location bar when the dialog shows another location (its list index). */
    public void onLocationTypeChanged(int index) {
        this.locationType = index;
    }

    public int getLocationType() {
        return this.locationType;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public boolean isSearching() {
        return this.searching;
    }
}
