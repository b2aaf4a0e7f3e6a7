/*
 * A dialog that embeds a native web browser so the user can open a page, mark its body and table
 * elements with icons injected by JavaScript, and import the marked elements into a workbook. The
 * constructors build the address bar, the browser and the buttons through initLayout. The browser
 * listener callbacks then keep the buttons, status line and address history in step with
 * navigation. Each time loading reaches 100 they redraw the icons, and in edit mode they replay
 * the saved selection once. Selection state lives in the page as img elements whose ids run over
 * all body elements first and then all table elements. Java reads that state back as "tag-index"
 * strings, and importPage passes the result to a WebImportConfig.
 */
package app.dataimport.ui;

import app.ui.MnemonicLabel;

import app.dataimport.web.WebQueryHolder;
import app.editor.IWorkbook;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.IconButton;
import app.ui.KeyNavDialog;
import app.ui.ProgressBarView;

import app.system.IconLoader;
import app.system.SystemPaths;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;
import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserListener;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent;
import chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent;


import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JPanel;
import javax.swing.JRootPane;


/**
 * Acts as the ActionListener for the address-bar buttons and as the WebBrowserListener for
 * navigation events, so both kinds of callback land on this one instance.
 */
public class WebImportDialog extends KeyNavDialog implements ActionListener,
        WebBrowserListener {

    /**
     * Owner passed on to the options dialog and to the ImportDataDialog opened from importPage.
     */
    private Frame parentFrame;

    /**
     * Workbook handed unchanged into every WebImportConfig built here and into ImportDataDialog.
     */
    private IWorkbook dataSource;// 目标文档

    /**
     * The first constructor replaces this unless its argument is empty; the edit constructor
     * replaces it with the saved config's name.
     */
    private String startUrl = "http://www.vendor.example/indexch.jsp";// 默认页面

    /**
     * True only when built by the edit constructor; importPage then writes the config back to
     * editTarget instead of opening a new import dialog.
     */
    private boolean editMode = false;

    /**
     * Set by the edit constructor and cleared the first time loading reaches 100, so the saved
     * selection is replayed on that load only, not after later navigation.
     */
    private boolean loadPending = false; // 编辑模式下的页面载入标志位

    /**
     * Set by maximize, cleared by restore, and read through isMaximized.
     */
    private boolean maximized = false;

    /**
     * Query being edited; assigned only by the edit constructor and used only when editMode is
     * true.
     */
    private WebQueryHolder editTarget;

    /**
     * Captured on the first maximize and reused by restore; stays null until then, and restore
     * substitutes a centred half-screen rectangle in that case.
     */
    private Rectangle restoreBounds = null;

    /**
     * Built once by getDrawIconsScript; the icon paths it embeds are fixed per instance, so the
     * text never needs rebuilding.
     */
    private String drawScriptCache = null; // 脚本缓存

    /**
     * Built once by getClearIconsScript and reused on every hide.
     */
    private String clearScriptCache = null;

    /**
     * Static, so the value returned by the inherited init call in initLayout is shared by every
     * instance and fed back in on the next layout.
     */
    private static int layoutState;

    /**
     * Static and shared by all instances: setImportFlags replaces the array, the options dialog
     * receives this same reference, and importPage passes it into the config.
     */
    private static boolean[] importFlags;

    /**
     * Package-private; initBrowser opens NativeInterface before the first navigate, and
     * extraAction disposes the native peer and nulls this field.
     */
    JWebBrowser browser = new JWebBrowser(); // 浏览器内核

    /**
     * Holds the address label, the address box and the right-aligned navigation buttons.
     */
    private JPanel northPanel = new JPanel(new BorderLayout());

    /**
     * Holds the hint row, the browser, and the status label with the progress bar.
     */
    private JPanel centerPanel = new JPanel(new BorderLayout());

    /**
     * Holds the Import and Cancel buttons, right-aligned.
     */
    private JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    /**
     * Created in initBrowser rather than here, so updateStatus can only run once initBrowser has
     * built it.
     */
    private MnemonicLabel statusLabel;

    /**
     * Also created in initBrowser; updateStatus sets it back to 0 whenever loading completes.
     */
    private ProgressBarView progressBar;

    /**
     * Placed west of the address box and also passed to addressBox.setItem.
     */
    private MnemonicLabel addressLabel = new MnemonicLabel("地址(D):", 'D');

    /**
     * Package-private; several methods read and write its editorField directly. Item 0 is always
     * the most recent history entry.
     */
    AutoCompleteComboBox addressBox = new AutoCompleteComboBox();

    /**
     * Created in initButtons, after the address bar and browser have been built.
     */
    private PushButton importButton, cancelButton;
    /**
     * Adds the typed address to the history and then navigates (onGoClicked).
     */
    private PushButton goButton = new PushButton("转到(G)", 'G');

    /**
     * Enabled only through updateNavButtons, once the native peer reports that back navigation is
     * possible.
     */
    private IconButton backButton = new IconButton(IconLoader.getIcon(4510), "返回");

    /**
     * Enabled only through updateNavButtons, from the browser's forward-navigation state.
     */
    private IconButton forwardButton = new IconButton(IconLoader.getIcon(4511), "向前");

    /**
     * Enabled by locationChanging and disabled again by locationChanged, so it is only clickable
     * while a navigation is in progress.
     */
    private IconButton stopButton = new IconButton(IconLoader.getIcon(4512), "停止");

    /**
     * Reloads history item 0 through resetAddress rather than asking the browser to reload.
     */
    private IconButton refreshButton = new IconButton(IconLoader.getIcon(4513), "刷新");

    /**
     * Each click flips iconsHidden, then either clears or redraws the in-page icons and swaps its
     * tooltip.
     */
    private IconCheckBox iconToggleButton = new IconCheckBox(IconLoader.getIcon(4514),
            "隐藏图标");

    /**
     * Disabled while a page is changing and enabled once the location has changed.
     */
    private IconButton saveButton = new IconButton(IconLoader.getIcon(4515), "保存查询");

    /**
     * Opens WebQueryOptionsDialog on the shared importFlags array.
     */
    private PushButton optionsButton = new PushButton("选项(O)...", 'O');

    /**
     * While true, loads that reach 100 skip drawIcons, so no selection icons exist on the page.
     */
    private boolean iconsHidden = false;

    /*
     * 下面的变量用于生成图标文件的绝对路径，供浏览器中的脚本使用。
     */
    private String lineSeparator = System.getProperty("line.separator", "\n"); // 换行符

    private String pathSeparator = "/"; // 路径分隔符

    /**
     * Icon files are written as JPEG, so each path ends with this suffix, such as "1.jpeg".
     */
    private String imageSuffix = ".jpeg"; // 图标保存格式

    // the install's picture folder, made where it is not there yet (the icons are written into it)
    private String imageDir = SystemPaths.getTempDir(5)
            .replace("\\", "/") + pathSeparator;

    /**
     * Field initializers run in declaration order, so imageDir and imageSuffix are already set
     * here; state 1 gives imageDir + "1.jpeg", which the script uses as icons[0].
     */
    private String iconPathNormal = extractIconFile(4516, 1);

    /**
     * State 2 gives imageDir + "2.jpeg", shown as icons[1] while the pointer is over an unselected
     * icon.
     */
    private String iconPathHover = extractIconFile(4517, 2);

    /**
     * State 3 gives imageDir + "3.jpeg", shown as icons[2] once an icon is selected.
     */
    private String iconPathSelected = extractIconFile(4518, 3);

    /**
     * Builds the dialog for a new query; startUrl must not be null, and an empty string keeps the
     * default page.
     */
    public WebImportDialog(Frame parentFrame, IWorkbook dataSource,
            String startUrl) {

        super(parentFrame, true);
        this.setTitle("新建 Web 查询");

        this.parentFrame = parentFrame;
        this.dataSource = dataSource;

        if (!startUrl.equals("")) {
            this.startUrl = startUrl;
        }

        // Resets the shared static flags to their defaults, so a new query does not inherit the
        // flags of an earlier edit.
        setImportFlags(null);// 使用默认导入标志

        // Inside initLayout the address bar is built before the browser, so the address box
        // already holds startUrl when initBrowser navigates.
        initLayout();

        this.setResizable(true);
        // Removes the root pane's own window decoration.
        this.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        // Minimum width matches the 900-pixel preferred width set in initLayout.
        this.setMinimumSize(new Dimension(900, 600));

        addMouseListener(new WebImportMouseListener(this, false));

    }

    /**
     * 编辑现有查询构造器
     */
    public WebImportDialog(Frame parentFrame, IWorkbook dataSource,
            WebQueryHolder queryHolder) {

        // Builds the dialog for an existing query; its config supplies the address, the flags and,
        // after the first load, the selection to replay.
        super(parentFrame, true);
        this.setTitle("编辑 Web 查询");
        WebImportConfig config = queryHolder.getConfig();

        this.parentFrame = parentFrame;
        this.dataSource = dataSource;
        // The saved config's name is used as the address to navigate to.
        this.startUrl = config.getName();
        this.editMode = true;
        this.loadPending = true;
        this.editTarget = queryHolder;

        // The query's own flags become the shared array that the options dialog and importPage
        // use.
        setImportFlags(config.getFlags()); // 显示当前查询的导入标志

        initLayout();

        this.setResizable(true);
        this.setMinimumSize(new Dimension(900, 600));

        addMouseListener(new WebImportMouseListener(this, false));

    }

    /**
     * Reports the flag kept by maximize and restore.
     */
    public boolean isMaximized() {
        return maximized;
    }

    /**
     * Fills the screen less a fixed strip at the bottom; the bounds from before the first maximize
     * are kept, so a second call does not overwrite them.
     */
    public void maximize() {

        maximized = true;

        if (restoreBounds == null) {

            restoreBounds = this.getBounds();
        }

        int toolBarHeight = 30; // 任务栏高度
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        screen.height -= toolBarHeight;
        // A Rectangle built from a Dimension sits at the origin; a 1920x1080 screen gives (0, 0,
        // 1920, 1050).
        setBounds(new Rectangle(screen));

    }

    /**
     * Returns to the saved bounds, or to a centred half-size window when maximize never ran; a
     * 1920x1080 screen gives (480, 270, 960, 540).
     */
    public void restore() {

        maximized = false;

        if (restoreBounds == null) {

            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            restoreBounds = new Rectangle(screen.width / 4, screen.height / 4,
                    screen.width / 2, screen.height / 2);
        }
        setBounds(restoreBounds);

    }

    /**
     * 设置导入标志位，为空时使用默认标志
     * 
     * @param flags
     *            boolean[8]
     */

    public void setImportFlags(boolean[] flags) {
        // Null or an empty array means eight flags with indexes 2, 3 and 4 true and the rest
        // false; any other array is stored by reference as given.
        if (flags == null || flags.length == 0) {// 全局变量，使用默认值
            WebImportDialog.importFlags = new boolean[8];
            importFlags[2] = true;
            importFlags[3] = true;
            importFlags[4] = true;
        } else {
            WebImportDialog.importFlags = flags;
        }

    }

    /**
     * Lays out the content at 900x686, then builds the address bar, the browser and the buttons in
     * that order, because initBrowser navigates using the address box text.
     */
    private void initLayout() {
        int height = 686;
        this.contentPanel.setPreferredSize(new Dimension(900, height));
        this.contentPanel.setLayout(new BorderLayout());

        this.contentPanel.add(this.centerPanel, BorderLayout.CENTER);
        this.contentPanel.add(this.southPanel, BorderLayout.SOUTH);
        this.contentPanel.add(this.northPanel, BorderLayout.NORTH);

        initAddressBar();
        initBrowser();
        initButtons();

        // The result of the inherited init call is stored in the static layoutState for the next
        // layout.
        layoutState = init(layoutState, 900, height);

    }

    /**
     * 为浏览器对象初始化
     */
    void initBrowser() {

        // The native interface is opened before the browser is first told to navigate.
        NativeInterface.open();
        // Loads whatever the address box editor holds, which is startUrl at this point.
        navigateToAddress();

        // 设置浏览器各种属性
        browser.setBarsVisible(false);
        browser.setMenuBarVisible(false);
        // Routes the navigation and progress callbacks below to this dialog.
        browser.addWebBrowserListener(this);
        browser.setFocusCycleRoot(true);

        centerPanel.add(browser, BorderLayout.CENTER);

        // The hint row shows image 4516, the same image written to iconPathNormal, so it matches
        // the icon drawn beside each element.
        MnemonicLabel label1 = new MnemonicLabel("单击要选择的表旁边的");
        MnemonicLabel icon = new MnemonicLabel(IconLoader.getIcon(4516));
        MnemonicLabel label2 = new MnemonicLabel("，然后单击“导入”。");
        JPanel topLabel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        topLabel.add(label1);
        topLabel.add(icon);
        topLabel.add(label2);

        centerPanel.add(topLabel, BorderLayout.NORTH);

        statusLabel = new MnemonicLabel();
        progressBar = new ProgressBarView();

        progressBar.setForeground(Color.blue);
        progressBar.setBackground(Color.lightGray);

        JPanel bottomPanel = new JPanel(new BorderLayout());

        bottomPanel.add(statusLabel, BorderLayout.CENTER);
        bottomPanel.add(progressBar, BorderLayout.EAST);

        centerPanel.add(bottomPanel, BorderLayout.SOUTH);

        // Shows the initial status before any page has loaded.
        updateStatus();

    }

    /**
     * 为底部Panel 初始化按钮
     */
    void initButtons() {

        importButton = new PushButton("导入(I)", 'I');
        cancelButton = new PushButton("取消");

        southPanel.add(importButton);
        southPanel.add(cancelButton);

        // Both listeners receive this dialog so they can act on it from the Import button.
        importButton.addKeyListener(new EnterKeyReleaseListener(this));

        importButton.addMouseListener(new WebImportMouseListener(this, true));
    }

    /**
     * 执行页面导出操作,转移到数据导入窗口
     */
    void importPage() {

        // A null page content returns early, leaving the dialog open with nothing imported.
        String content = browser.getHTMLContent();

        if (content == null) { // 页面载入出错
            return;
        }

        this.close();

        /*
         * 创建导入的配置类型。
         * 
         * web配置对象保存有网页url,html,若干范围选择和 各种标志位。
         */
        WebImportConfig config = new WebImportConfig(dataSource, browser
                .getResourceLocation(), browser.getHTMLContent(),
                getSelectedItems(), importFlags);

        if (editMode) { // 编辑模式

            // Replaces the edited query's config and asks the holder to refresh.
            editTarget.setConfig(config); // 把更新后的属性传回去
            editTarget.refresh(true, null); // 重新刷新

        } else {
            // 生成导入
            new ImportDataDialog(parentFrame, true, dataSource, config);
        }

    }

    /**
     * 初始化地址栏
     * 
     * 转到按钮
     */

    void initAddressBar() {
        // widget添加
        northPanel.add(addressLabel, BorderLayout.WEST);
        northPanel.add(addressBox, BorderLayout.CENTER);
        addressBox.setItem(addressLabel);
        addressBox.bindTarget(this);

        // 北按钮Panel 设置
        JPanel northButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
                2, 0));
        northButtonPanel.add(goButton);
        northButtonPanel.add(backButton);
        northButtonPanel.add(forwardButton);
        northButtonPanel.add(stopButton);
        northButtonPanel.add(refreshButton);
        northButtonPanel.add(iconToggleButton);
        northButtonPanel.add(optionsButton);

        northPanel.add(northButtonPanel, BorderLayout.EAST);

        stopButton.setEnabled(false);
        saveButton.setEnabled(false);
        // Runs before the native peer exists, so both back and forward start disabled.
        updateNavButtons();

        addressBox.setEditable(true);
        // startUrl becomes history item 0, which resetAddress reads.
        addressBox.addItem(startUrl);

        // 注册监听器
        goButton.addActionListener(this);
        backButton.addActionListener(this);
        forwardButton.addActionListener(this);
        stopButton.addActionListener(this);
        refreshButton.addActionListener(this);
        iconToggleButton.addActionListener(this);
        optionsButton.addActionListener(this);

        addressBox.addActionListener(new PopupActionListener(this));
        addressBox.editorField.addKeyListener(new EnterKeyListener(this));
    }

    @Override
    public void onIndexChanged(int newIndex) {
        if (newIndex == 27) { // Esc
            this.close();
        }
    }

    /**
     * Before the native peer is initialized the browser is not queried and both buttons stay
     * disabled; called after every completed or cancelled location change.
     */
    void updateNavButtons() {

        boolean backEnabled = false;
        boolean forwardEnabled = false;

        if (browser.isNativePeerInitialized()) {
            backEnabled = browser.isBackNavigationEnabled();
            forwardEnabled = browser.isForwardNavigationEnabled();
        }

        backButton.setEnabled(backEnabled);
        forwardButton.setEnabled(forwardEnabled);

    }

    /**
     * 监听北部Panel的ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {

        // Dispatches on the identity of the event source; events from any other source are
        // ignored.
        Object source = ae.getSource();

        if (source == optionsButton) { // 定制查询

            new WebQueryOptionsDialog(parentFrame, true, importFlags);

        } else if (source == goButton) { // 转到

            onGoClicked();

        } else if (source == refreshButton) { // 重新载入

            // Reloads history item 0, which after a completed load is the browser's own resolved
            // location.
            resetAddress();

        } else if (source == backButton) { // 返回

            browser.navigateBack();

        } else if (source == forwardButton) { // 向前

            browser.navigateForward();

        } else if (source == stopButton) { // 停止

            browser.stopLoading();

            // Stopping a load re-enables Import, which locationChanging had disabled, so a partly
            // loaded page can still be imported.
            importButton.setEnabled(true);

        }

        else if (source == iconToggleButton) { // 图标显示开关

            // The tooltip always names the action the next click will perform.
            iconsHidden = !iconsHidden;

            if (iconsHidden) {
                clearIcons();
                iconToggleButton.setToolTipText("显示图标");
            } else {
                drawIcons();
                iconToggleButton.setToolTipText("隐藏图标");
            }

        }

    }

    /**
     * 导航
     */
    void navigateToAddress() {

        // Reads the editor text rather than the selected item, so typed but unconfirmed text is
        // used.
        String theAddress = addressBox.editorField.getText();

        browser.navigate(theAddress);
    }

    /**
     * 添加地址到历史
     */
    void addToHistory(String url) {

        // Moves an existing entry to the front or inserts a new one at index 0. For example, [a,
        // b, c] with c gives [c, a, b], and with d gives [d, a, b, c], so the list holds no
        // duplicates.
        boolean inHistory = false;
        int count = addressBox.getItemCount();

        LOOP: for (int i = count - 1; i >= 0; i--) {

            String oldItem = (addressBox.getItemAt(i)).toString();

            if (oldItem.equals(url)) {
                inHistory = true;
                if (i != 0) // 调整到最前
                {
                    addressBox.removeItemAt(i);
                    addressBox.insertItemAt(oldItem, 0);
                }
                break LOOP;
            }
        }

        if (!inHistory) {
            addressBox.insertItemAt(url, 0);
        }

        // 重写地址
        addressBox.editorField.setText((addressBox.getItemAt(0)).toString());
        // After the editor text is rewritten to item 0, selecting index 0 keeps the selection and
        // the text on the same entry.
        addressBox.setSelectedIndex(0);
    }

    /**
     * 转到按钮被点击的处理
     */
    void onGoClicked() {
        // Empty or null text is ignored. Otherwise the typed address is pushed to the history
        // before navigating, and the resolved location is added again when loading reaches 100.
        String url = addressBox.editorField.getText();

        if (url == null || url.equals("")) {
            return;
        }

        addToHistory(url);
        navigateToAddress();
    }

    void resetAddress() {
        // Expects at least one history entry; the constructor's addItem of startUrl provides it.
        addressBox.editorField.setText(addressBox.getItemAt(0).toString());
        navigateToAddress();
    }

    /**
     * 画出选择图标
     */
    void drawIcons() {
        // The cached script counts the body and table elements at the moment it runs and numbers
        // the new icons from 0.
        browser.executeJavascript(getDrawIconsScript());
    }

    /**
     * 根据配置，应用选择
     */
    void applySelection(String[][] selection) {

        // Null or empty input does nothing; each entry is a {tag, index} pair as produced by
        // getSelectedItems.
        if (selection == null || selection.length == 0) {
            return;
        }

        String tagGroup1 = "body";
        String tagGroup2 = "table";

        // 获取两组标签的数量。
        int num1 = ((Double) browser
                .executeJavascriptWithResult(getCountScript(tagGroup1)))
                .intValue();
        int num2 = ((Double) browser
                .executeJavascriptWithResult(getCountScript(tagGroup2)))
                .intValue();

        int size = selection.length;

        // 如果要选择全部表格，就什么都不做
        if (num1 + num2 == size) {
            return;
        }

        // Icons must already exist; loadingProgressChanged runs drawIcons just before this call
        // unless iconsHidden is set.
        for (int i = 0; i < size; i++) {

            String tagName = selection[i][0];
            // A non-numeric index here throws NumberFormatException.
            int id = Integer.parseInt(selection[i][1]);

            if (tagName.equals(tagGroup1)) { // [body]标签
                browser.executeJavascript(getClickIconScript(id));
            } else { // [table]标签 ID要重新加以编排

                // Icon ids put all body elements first, so a table's group index is shifted by the
                // body count: with num1 = 1, the pair table-2 clicks importWebIconID3.
                browser.executeJavascript(getClickIconScript(id + num1));
            }

        }

    }

    /**
     * 移除选择图标
     */
    void clearIcons() {
        // Also clears the grey highlight of selected elements, so hiding discards the selection;
        // showing again draws fresh, unselected icons.
        browser.executeJavascript(getClearIconsScript());
    }

    /**
     * 更新进度信息
     */
    void updateStatus() {

        // An empty or null status, or progress 100, shows "完毕" and resets the bar to 0; for
        // example, progress 40 with a message shows both unchanged.
        String message = browser.getStatusText();
        int progress = browser.getLoadingProgress();

        statusLabel.setText(message);
        progressBar.setProgressValue(progress);

        if (message == null || message.equals("") || progress == 100) {
            statusLabel.setText("完毕");
            progressBar.setProgressValue(0);
        }

    }

    /**
     * 获取选中的节点的在每个Tag组中索引的列表（js中的函数Array）
     * 
     * @return String[数量][2]， 第二维：0tag名称，1tag在组内的索引
     */

    String[][] getSelectedItems() {

        // The script's JavaScript array arrives as an Object[] whose entries are strings such as
        // "table-2".
        Object[] items = (Object[]) browser.executeJavascriptWithResult(getSelectedScript());

        if (items == null || items.length == 0) { // 如果没有任何表格被选择，取全部

            // With nothing marked, the whole page is taken: every body element and then every
            // table.
            items = (Object[]) browser.executeJavascriptWithResult(getAllItemsScript());
        }
        // 如果页面上没有任何表格，就不能处理了。
        if (items == null || items.length == 0) {

            return null;
        }

        int len = items.length;
        String[][] split = new String[len][2];

        for (int i = 0; i < len; i++) {
            // Each entry is split on "-", so "table-2" becomes {"table", "2"}; the split array
            // replaces the preallocated row.
            split[i] = ((String) items[i]).split("-");
        }

        return split;
    }

    /**
     * Commands, status text, titles and window events are not used by this dialog, so these
     * callbacks stay empty.
     */
    public void commandReceived(WebBrowserCommandEvent arg0) {
    }

    /**
     * Progress 100 marks both a finished and a stopped load. Icons are drawn before the saved
     * selection is replayed, because applySelection clicks icons by their ids.
     */
    public void loadingProgressChanged(WebBrowserEvent event) {
        updateStatus();

        int progress = event.getWebBrowser().getLoadingProgress();

        if (progress == 100) { // 页面载入完毕，或终止

            try {
                Thread.sleep(100); // 延缓片刻
            } catch (InterruptedException e) {
            }

            if (!iconsHidden) {
                drawIcons();
            }

            if (editMode && loadPending) { // 页面重新载入完毕

                // Cleared before replaying so that later loads, including those triggered by
                // navigation inside the page, leave the selection alone.
                loadPending = false;

                WebImportConfig config = editTarget.getConfig();

                applySelection(config.getPairs());

            }

            // Records the browser's resolved location, which may differ from the text that was
            // typed.
            addToHistory(browser.getResourceLocation());

        }

    }

    /**
     * A cancelled navigation only refreshes the back and forward buttons and the status line.
     */
    public void locationChangeCanceled(WebBrowserNavigationEvent arg0) {
        updateNavButtons();
        updateStatus();

    }

    /**
     * Once the location has changed, Import and Save are enabled and Stop is disabled. The editor
     * then shows the browser's actual location.
     */
    public void locationChanged(WebBrowserNavigationEvent arg0) {
        stopButton.setEnabled(false);
        saveButton.setEnabled(true);

        importButton.setEnabled(true); // 导入按钮被激活

        updateNavButtons();
        updateStatus();

        addressBox.editorField.setText(browser.getResourceLocation());

    }

    /**
     * Import stays disabled while the page is changing, until the location change completes or
     * Stop is pressed.
     */
    public void locationChanging(WebBrowserNavigationEvent arg0) {
        saveButton.setEnabled(false);

        importButton.setEnabled(false); // 导入按钮失效

        stopButton.setEnabled(true);

        updateStatus();

    }

    public void statusChanged(WebBrowserEvent arg0) {
    }

    public void titleChanged(WebBrowserEvent arg0) {
    }

    public void windowClosing(WebBrowserEvent arg0) {
    }

    public void windowOpening(WebBrowserWindowOpeningEvent arg0) {
    }

    public void windowWillOpen(WebBrowserWindowWillOpenEvent arg0) {
    }

    // =============================脚本生成器=========================================//

    /**
     * 生成图标文件，三个状态各一个
     * 
     * @return 文件绝对路径
     */
    private String extractIconFile(int imageId, int state) {
        // Writes the icon for one state to imageDir + state + ".jpeg", for example state 2 gives
        // "2.jpeg". An existing file is reused as it is, whatever its content.
        String path = imageDir + state + imageSuffix;

        if (new File(path).exists()) { // 如果文件已经存在就不用创建了
            return path;
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            BufferedImage bufImage = IconLoader.getImage(imageId);
            BufferedImage rgbImage = new BufferedImage(bufImage.getWidth(), bufImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            // The image is drawn onto an opaque RGB canvas with a white background before
            // encoding.
            rgbImage.createGraphics().drawImage(bufImage, 0, 0, Color.WHITE, null); // JPEG has no alpha
            javax.imageio.ImageIO.write(rgbImage, "jpeg", fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            // Errors are only printed, and the path is returned anyway.
            e.printStackTrace();
        }

        return path;
    }

    /**
     * 生成脚本用来画出图标
     */
    String getDrawIconsScript() {
        // The script draws a 13-pixel image before each body and table element. The image's name
        // attribute holds 0 or 1 as the selection flag. Hovering shows icons[1] and a 4-pixel blue
        // border; clicking toggles the selection and a grey background; window.onresize
        // repositions the icons.
        if (drawScriptCache == null) {
            StringBuffer sb = new StringBuffer();

            sb.append("var bodyElement = document.getElementsByTagName('body');").append(
                    lineSeparator);
            sb.append("var tableElement = document.getElementsByTagName('table');").append(
                    lineSeparator);

            sb.append("var bodyNum = bodyElement.length;").append(lineSeparator);
            sb.append("var tableNum = tableElement.length;").append(lineSeparator);
            // One running index across both loops gives body i the id i and table j the id bodyNum
            // + j. getSelectedScript, getClearIconsScript and applySelection all rely on this
            // numbering.
            sb.append("var index = 0;").append(lineSeparator); // 全局标号。

            sb.append("var iconID = 'importWebIconID';").append(lineSeparator);
            sb.append("var body0 = document.getElementsByTagName('body')[0];").append(
                    lineSeparator);
            sb.append("var size = '13';").append(lineSeparator);
            sb.append("").append(lineSeparator); // 空行，方便阅读脚本

            sb.append("var icons = new Array(3);").append(lineSeparator);
            sb.append("icons[0] = 'file:///").append(this.iconPathNormal).append("';").append(
                    lineSeparator);
            sb.append("icons[1] = 'file:///").append(this.iconPathHover).append("';").append(
                    lineSeparator);
            sb.append("icons[2] = 'file:///").append(this.iconPathSelected).append("';").append(
                    lineSeparator);
            sb.append("").append(lineSeparator);

            sb.append("for(var i=0; i<bodyNum; i++)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("new drawIcon(bodyElement[i]);").append(lineSeparator);
            sb.append("index++;").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            sb.append("for(var i=0; i<tableNum; i++)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("new drawIcon(tableElement[i]);").append(lineSeparator);
            sb.append("index++;").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            sb.append("").append(lineSeparator);

            // 用于画单个图标的函数
            sb.append("function drawIcon(obj)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("var oRect = obj.getBoundingClientRect();").append(lineSeparator);
            sb.append("var iconImg = document.createElement('img');").append(lineSeparator);
            sb.append("iconImg.style.position = 'absolute';").append(lineSeparator);
            sb.append("").append(lineSeparator);

            sb.append("iconImg.src = icons[0];").append(lineSeparator);
            sb.append("iconImg.id = iconID + index;").append(lineSeparator);
            // name 0 means unselected and 1 means selected; getSelectedScript and
            // getClearIconsScript read this attribute.
            sb.append("iconImg.name = 0;").append(lineSeparator); // 指示是否选中
            sb.append("iconImg.width = size;").append(lineSeparator);
            sb.append("iconImg.height = size;").append(lineSeparator);

            // The icon sits 13 pixels left of the element when there is room and is inset 4 pixels
            // otherwise; a left of 100 gives 87, a left of 5 gives 9. In the same case its top
            // also moves down 4.
            sb.append("iconImg.style.left = oRect.left > size ? (oRect.left - size) : (oRect.left + 4);").append(
                    lineSeparator);
            sb.append("iconImg.style.top = oRect.left > size ? oRect.top : (oRect.top + 4);").append(
                    lineSeparator);
            sb.append("body0.appendChild(iconImg);").append(lineSeparator);
            sb.append("").append(lineSeparator);

            // 鼠标滑入
            sb.append("iconImg.onmouseover=function()").append(lineSeparator);
            sb.append("{").append(lineSeparator);

            sb.append("if (iconImg.name == 0)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("iconImg.src = icons[1];").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            // The border div is added only when the element has a positive width and height. The
            // onmouseout handler is assigned inside that branch and removes the same div.
            sb.append("var oRect = obj.getBoundingClientRect();").append(lineSeparator);
            sb.append("var o = document.createElement('div');").append(lineSeparator);
            sb.append("o.style.position = 'absolute';").append(lineSeparator);

            sb.append("").append(lineSeparator);

            sb.append("var w = oRect.right - oRect.left ;").append(lineSeparator);
            sb.append("var h = oRect.bottom - oRect.top ;").append(lineSeparator);
            sb.append("").append(lineSeparator);
            sb.append("if (h > 0 && w > 0)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("o.style.left = oRect.left;").append(lineSeparator);
            sb.append("o.style.top = oRect.top;").append(lineSeparator);
            sb.append("o.style.height = h;").append(lineSeparator);
            sb.append("o.style.width = w;").append(lineSeparator);
            sb.append("").append(lineSeparator);
            sb.append("o.style.border = 'solid #0660cb 4px';").append(lineSeparator);
            sb.append("body0.appendChild(o);").append(lineSeparator);

            sb.append("").append(lineSeparator); // 添加完毕

            // 鼠标滑出
            sb.append("iconImg.onmouseout=function()").append(lineSeparator);
            sb.append("{").append(lineSeparator);

            sb.append("if (iconImg.name == 0)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("iconImg.src = icons[0];").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            sb.append("body0.removeChild(o);").append(lineSeparator);
            sb.append("};").append(lineSeparator); // 结束onmouseout
            sb.append("}").append(lineSeparator); // 结束 if
            sb.append("};").append(lineSeparator); // 结束onmouseover

            // 单击
            sb.append("iconImg.onclick=function()").append(lineSeparator);
            sb.append("{").append(lineSeparator);

            // Clicking toggles the flag. Deselecting shows the hover image, because the pointer is
            // still over the icon.
            sb.append("if (iconImg.name == 0)").append(lineSeparator); // 从未选中变为选中
            sb.append("{").append(lineSeparator);
            sb.append("iconImg.name = 1;").append(lineSeparator);
            sb.append("iconImg.src = icons[2];").append(lineSeparator);
            sb.append("obj.style.backgroundColor='#cccccc';").append(lineSeparator);
            sb.append("}").append(lineSeparator);
            sb.append("else").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("iconImg.name = 0;").append(lineSeparator);
            sb.append("iconImg.src = icons[1];").append(lineSeparator);
            sb.append("obj.style.backgroundColor='';").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            sb.append("};").append(lineSeparator); // 单击
            sb.append("}").append(lineSeparator); // 结束 drawIcon

            // 窗口大小变化时的处理
            sb.append("").append(lineSeparator);
            // Re-walks bodies and then tables with the same numbering as the drawing loops, moving
            // each icon to its element's current position.
            sb.append("window.onresize=function()").append(lineSeparator);
            sb.append("{").append(lineSeparator);

            sb.append("var id = 0;").append(lineSeparator);
            sb.append("for(var i=0; i<bodyNum; i++)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("changePosition(bodyElement[i], id);").append(lineSeparator);
            sb.append("id++;").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            sb.append("for(var i=0; i<tableNum; i++)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("changePosition(tableElement[i], id);").append(lineSeparator);
            sb.append("id++;").append(lineSeparator);
            sb.append("}").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            // 更改控件位置的函数
            sb.append("").append(lineSeparator);
            sb.append("function changePosition(obj, id)").append(lineSeparator);
            sb.append("{").append(lineSeparator);

            sb.append("var oRect = obj.getBoundingClientRect();").append(lineSeparator);
            sb.append("var iconImg = document.getElementById(iconID + id);").append(lineSeparator);
            sb.append("iconImg.style.left = oRect.left > size ? (oRect.left - size) : oRect.left;").append(
                    lineSeparator);
            sb.append("iconImg.style.top = oRect.top;").append(lineSeparator);

            sb.append("}").append(lineSeparator); // 更改位置的函数

            drawScriptCache = sb.toString();
        }

        return drawScriptCache;
    }

    /**
     * 生成获取全部[body, table]索引的脚本
     */
    String getAllItemsScript() {

        // Returns every element in icon order; for example, 1 body and 2 tables give body-0,
        // table-0 and table-1.
        StringBuffer sb = new StringBuffer();
        //返回所有table,body数组索引合并。
        sb.append("var bodyElement = document.getElementsByTagName('body');").append(
                lineSeparator);
        sb.append("var tableElement = document.getElementsByTagName('table');").append(
                lineSeparator);
        sb.append("var bodyNum = bodyElement.length;").append(lineSeparator);
        sb.append("var tableNum = tableElement.length;").append(lineSeparator);
        sb.append("var all= new Array();").append(lineSeparator);
        sb.append("var size = bodyNum  + tableNum;").append(lineSeparator);
        sb.append("").append(lineSeparator);
        sb.append("for (var i = 0; i < size; i++)").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("if (i < bodyNum)").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("all[i] ='body-' + i;").append(lineSeparator);
        sb.append("}else").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("all[i] ='table-' + (i - bodyNum);").append(lineSeparator);
        sb.append("}").append(lineSeparator);
        sb.append("}").append(lineSeparator);
        sb.append("return all;").append(lineSeparator);

        return sb.toString();
    }

    /**
     * 生成获取选中的[body, table]的js ID数组
     */

    String getSelectedScript() {
        // Scans every icon id and converts selected table ids back to group indexes; with bodyNum
        // = 1, a selected importWebIconID3 yields "table-2". Each icon must exist on the page.
        StringBuffer sb = new StringBuffer();

        // 返回选中的table,body数组索引合并。
        sb.append("var bodyElement = document.getElementsByTagName('body');").append(
                lineSeparator);
        sb.append("var tableElement = document.getElementsByTagName('table');").append(
                lineSeparator);
        sb.append("var bodyNum = bodyElement.length;").append(lineSeparator);
        sb.append("var tableNum = tableElement.length;").append(lineSeparator);
        sb.append("").append(lineSeparator);
        sb.append("var iconID = 'importWebIconID';").append(lineSeparator);
        sb.append("var selectedIcons = new Array();").append(lineSeparator);
        sb.append("var count = 0;").append(lineSeparator);
        sb.append("for (var i = 0; i < (bodyNum  + tableNum); i++)").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("if (document.getElementById(iconID + i).name == 1)").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("if (i < bodyNum)").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("selectedIcons[count] ='body-' + i;").append(lineSeparator);
        sb.append("}else").append(lineSeparator);
        sb.append("{").append(lineSeparator);
        sb.append("selectedIcons[count] ='table-' + (i - bodyNum);").append(lineSeparator);
        sb.append("}").append(lineSeparator);
        sb.append("count++;").append(lineSeparator);
        sb.append("}").append(lineSeparator);
        sb.append("}").append(lineSeparator);
        sb.append("return selectedIcons;").append(lineSeparator);

        return sb.toString();
    }

    /**
     * 移除按钮图标的脚本
     */
    String getClearIconsScript() {
        // For each icon, the highlight is cleared when it was selected, and the icon is then
        // removed from the first body element.
        if (clearScriptCache == null) {
            StringBuffer sb = new StringBuffer();

            sb.append("var bodyElement = document.getElementsByTagName('body');").append(
                    lineSeparator);
            sb.append("var tableElement = document.getElementsByTagName('table');").append(
                    lineSeparator);
            sb.append("var bodyNum = bodyElement.length;").append(lineSeparator);
            sb.append("var tableNum = tableElement.length;").append(lineSeparator);
            sb.append("").append(lineSeparator);
            sb.append("var iconID = 'importWebIconID';").append(lineSeparator);
            sb.append("var body0 = document.getElementsByTagName('body')[0];").append(
                    lineSeparator);
            sb.append("").append(lineSeparator);

            sb.append("for (var i = 0; i < (bodyNum  + tableNum); i++)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("var icon = document.getElementById(iconID + i);").append(lineSeparator);
            sb.append("if (icon.name == 1)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("if (i < bodyNum)").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("bodyElement[i].style.backgroundColor='';").append(lineSeparator);
            sb.append("}else").append(lineSeparator);
            sb.append("{").append(lineSeparator);
            sb.append("tableElement[i - bodyNum].style.backgroundColor='';").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            sb.append("}").append(lineSeparator);
            sb.append("body0.removeChild(icon);").append(lineSeparator);
            sb.append("}").append(lineSeparator);

            clearScriptCache = sb.toString();
        }

        return clearScriptCache;
    }

    /**
     * 获取节点数量 不是Array。
     */

    String getCountScript(String groupName) {
        // Returns a plain number rather than an array; groupName is pasted into the script text,
        // and applySelection passes only "body" and "table".
        StringBuffer sb = new StringBuffer();
        sb.append("var sub = document.getElementsByTagName('").append(groupName).append("');").append(
                lineSeparator);
        sb.append("var num = sub.length;").append(lineSeparator);
        sb.append("return num;").append(lineSeparator);

        return sb.toString();
    }

    /**
     * Calling click() runs the icon's onclick handler, so each call toggles that icon's selection.
     */
    String getClickIconScript(int id) {
        StringBuffer sb = new StringBuffer();

        sb.append("document.getElementById('").append(("importWebIconID" + id)).append(
                "').click();").append(lineSeparator);

        return sb.toString();
    }

    @Override
    public void extraAction() {
        browser.disposeNativePeer();

        contentPanel.removeAll();
        contentPanel = null;
        browser = null;
        northPanel = null;
        centerPanel = null;
        southPanel = null;
        statusLabel = null;
        progressBar = null;
        addressLabel = null;

        addressBox.removeAll();
        addressBox = null;

        goButton.removeAll();
        goButton = null;

        backButton = null;
        forwardButton = null;
        stopButton = null;
        refreshButton = null;
        iconToggleButton = null;
        saveButton = null;

        optionsButton.removeAll();
        optionsButton = null;

        if (NativeInterface.isOpen()) {
            NativeInterface.close();
        }
    }

}
