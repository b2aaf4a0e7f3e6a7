/*
 * Lets the user pick slides from another presentation file and insert them into the document being
 * edited, either by typing or browsing a path on the first tab or by choosing a saved favorite on
 * the second. A button, list or tree event leads to loadInto, which opens the file through
 * openPresentation and reads its presentation names with getSlideTitles; showTabContent then fills
 * the tree, and showSlides resolves the chosen presentation with getPresentation and lists its
 * slides. Selection listeners record the picked slide indices in the tab's state array, and
 * insertSlides or insertAllSlides hand those slides to the slide editor. Documents opened for
 * favorites are kept in openedDocs so each is opened once and all are released together in
 * extraAction, while both tabs may share one state array when they show the same file.
 */
package app.presentdialog;

import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.BasePanel;
import app.ui.TabbedPane;
import app.ui.InputField;
import app.ui.IconCheckBox;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;

import app.dialog4.FileChooser;
import app.dialog4.FileFilter;

import app.dnd2.OfficeContext;

import app.base.text.model.DocumentChangeEvent;
import app.text.event.DocumentChangeListener;

import app.convert.DocumentIo;
import app.dialog3.FileCopier;
import app.sheet.util.DocumentTools;
import app.solid.image.flags.SlideFinderFavorites;
import app.awt.AwtContext;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.present.collab.slide.ImageFrame;
import app.present.collab.slide.SlideRef;

import emo.doors.AppDocument;
import emo.doors.ChangeLog;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Dialog for picking slides from another presentation file: tab 0 takes a typed or browsed path,
 * tab 1 a saved favorite. Each tab keeps its state in an Object[4]: [0] the opened AppDocument, [1]
 * the presentation titles shown in the tree, [2] a Vector of selected 0-based slide indices as
 * Integer, and [3] the selected tree row as Integer. When both tabs show the same file, firstState
 * and secondState are the same array, and most branches test that identity before clearing or
 * releasing anything.
 */
public class SlideFinderDialog extends KeyNavDialog implements ActionListener,SelectionListener,DocumentChangeListener,ChangeListener,ListSelectionListener,MouseListener,MouseMotionListener,AdjustmentListener {

    /**
     * Both sizes are 98. buttonHeight is also subtracted from x coordinates when the insert
     * buttons are placed, putting them at 299 - 98 = 201 and 381 - 98 = 283, so changing it moves
     * those buttons as well.
     */
    final int buttonWidth = 98;
    final int buttonHeight = 98;

    /**
     * Passed to init at the end of buildUi and replaced by what init returns; no other code in
     * this class reads it.
     */
    private int initResult;  // 对话框初始化状态的返回值
    /**
     * Written by openPresentation from isOpenedFile and cleared by loadInto once it has chosen
     * which message to show, so it only carries information between those two calls.
     */
    private boolean errorShown; // 文档已在程序中打开时为true，此时显示文档已被打开消息，而不显示文档损坏消息

    private MnemonicLabel openFileLabel;  // "文件"标签
    private MnemonicLabel favFileLabel;   // 收藏夹里的文件列表的标签
    private PushButton showButton;       // "显示"按钮
    private MnemonicLabel briefLabel;     // "选定简报:"标签
    private MnemonicLabel slideLabel;     // "选定幻灯片"标签
    private InputField filePathField;   // 所选文件路径
    private SearchableList favList;      // 收藏夹列表
    /**
     * Backs favList. saveFavorites copies its entries in order to SlideFinderFavorites after every
     * add and remove, and mouseMoved shows them as tooltips.
     */
    DefaultListModel favListModel;
    private SearchableList slideList;      // 要插入的幻灯片列表
    private DefaultListModel slideListModel;
    private PushButton browseButton;     // "浏览"按钮
    private PushButton addFavButton;     // "添加到收藏夹"按钮
    private PushButton removeFavButton;  // "从收藏夹中删除"按钮
    private PushButton showFavButton;    // 显示
    private PushButton insertButton;     // "插入"按钮
    private PushButton insertAllButton;  // "全部插入"按钮
    private PushButton closeButton;      // "关闭"按钮
    private IconCheckBox keepFormatCheckBox; // "保留源格式"复选框
    private IconCheckBox previewButton; // "预览幻灯片"按钮
    private IconCheckBox titleViewButton; // "标题视图"按钮
    /**
     * Index 0 is previewButton, which switches to the thumbnail grid, and index 1 is
     * titleViewButton, which switches to the slide list with preview; selected() receives these
     * indices.
     */
    private RadioGroup viewToggle;

    /**
     * Tab 0 is the path tab and tab 1 the favorites tab; nearly every handler uses
     * getSelectedIndex to choose between firstState and secondState.
     */
    TabbedPane tabbedPane;  // 选项卡面板
    private BasePanel openPanel;    // 第一个选项卡上的面板
    private BasePanel favPanel;
    /**
     * Shows slideTree once a file is loaded; its view is set to null whenever the current tab has
     * no usable document.
     */
    private JScrollPane thumbScrollPane;  // 显示简报树的面板
    /**
     * Only placed in grid mode. updateScrollBar sets its maximum to the slide count times 157, and
     * adjustmentValueChanged copies its value into thumbPanel's selected cell.
     */
    private JScrollBar scrollBar;  // 滚动条
    private SinglePreviewPanel previewPanel; // 显示预览幻灯片的面板
    /**
     * Created lazily the first time grid mode is chosen and then reused for both tabs, so it is
     * null until then and several paths check it before use.
     */
    private SlideGridPanel thumbPanel;  // 显示缩略图的面板
    private BasePanel slidePanel;

    /**
     * Not the opened file itself: getPresentation replaces this with the model of the tree node
     * chosen on tab 0 each time it runs, and secondPresentation works the same way for tab 1.
     */
    private DocumentModel firstPresentation;   // 第一个选项里简报文档
    private DocumentModel secondPresentation;  // 第二个选项里简报文档
    private SlideTree slideTree;    // 简报里的幻灯片列表树视图
    private LinkTreeNode rootNode;
    /**
     * Name of the tree node whose slides are listed; mouseClicked compares a double-clicked node
     * with it to skip reloading the same presentation.
     */
    private String selectedNodeName; // 简报树视图中选中的名称
    /**
     * Path of the file tab 0 holds, set only after a successful load and reset to null when
     * loading fails; compared with favPath to decide whether both tabs can share one state array.
     */
    private String currentPath; // 第一个选项里选定的文件路径
    /**
     * Set only by the browse branch; while it is true, mouseClicked reloads a double-clicked node
     * even when its name matches selectedNodeName.
     */
    private boolean pathChanged; // 浏览后所选文件路径是否改变
    /**
     * View modes use the same numbers as viewToggle: 0 is the thumbnail grid and 1 the list with
     * preview. stateChanged restores the toggle from the mode of the tab being shown.
     */
    private int firstViewMode = 1;  // 第一个选项里的视图模式
    private int secondViewMode = 1;  // 第二个选项里的视图模式
    private int favIndex = -1;  // 收藏夹里选定的位置
    /**
     * Starts as the page size of the application's own document and is replaced by the listed
     * presentation's page size in showSlides and mouseClicked.
     */
    Dimension pageSize;
    float minScale;
    /**
     * Slide height divided by slide width in floating point; a slide 540 high and 720 wide gives
     * 540 / 720.0 = 0.75.
     */
    float scale;

    /**
     * Path of the favorite shown on tab 1, set by the show-favorite button or a double-click on
     * the list, and reset to null when that favorite is removed.
     */
    private String favPath;
    /**
     * Replaced in insertSlides and insertAllSlides by the router's current command target when
     * that target is an OfficeContext, and set to null in extraAction.
     */
    private OfficeContext app;
    /**
     * Null until tab 1 first loads a favorite; loadInto sets it back to null on failure, and
     * removing the shown favorite does the same.
     */
    Object[] secondState;
    /**
     * Null until tab 0 first loads a file; loadInto sets it back to null when opening fails or the
     * file has no presentations.
     */
    Object[] firstState;


    /**
     * Maps a favorite path to the AppDocument opened for it. loadInto reuses an entry instead of
     * opening the file again, and the path tab never releases a document whose path is a key here.
     */
    private HashMap openedDocs = new HashMap();  // 已打开的收藏夹下面的简报文档路径和对象,避免重复打开

    /**
     * Reads pageSize from the main application's document before any file is opened, then builds
     * every component; buildUi ends with init, so the dialog is complete only once the constructor
     * returns.
     */
    public SlideFinderDialog(Frame f,boolean modal,OfficeContext _app) {

        super(f,modal);

        app = _app;
        pageSize = app.getDocumentModel().getPageSize();
        setTitle("\u5e7b\u706f\u7247\u641c\u7d22\u5668");

        modeFlags |= 4;
        registerOpen();

        // 构建用户界面
        buildUi();
    }


    /**
     * Lays out all components at fixed pixel coordinates in null layouts, then adds the listeners
     * and calls init. The lower area starts with the list panel; the grid panel is only created
     * later by selected(). Most controls start disabled and are enabled once a presentation is
     * loaded.
     */
    private void buildUi() {
        // 初始化组件

        tabbedPane = new TabbedPane();

        scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

        // Both increments equal the 157 per slide that updateScrollBar uses for the bar's maximum.
        scrollBar.setBlockIncrement(157);
        scrollBar.setUnitIncrement(157);

        openFileLabel = new MnemonicLabel("\u6587\u4ef6(F):",'F');
        showButton = new PushButton("\u663e\u793a(D)",'D');
        // Stays disabled until updateButtons sees text in the path field that differs from
        // currentPath.
        showButton.setEnabled(false);
        openPanel = new BasePanel();
        openPanel.setLayout(null);
        // 为"文件"标签定位

        openFileLabel.layoutIn(openPanel,0,0);
        filePathField = new InputField("",230);
        filePathField.addWithLabel(openPanel,0,0,openFileLabel,-1,this);

        setDefaultFocus(filePathField);
        browseButton = new PushButton("\u6d4f\u89c8(B)...",'B');
        // The x position, field width plus 4, puts the button right of the path field; the
        // favorites tab buttons use the same offset.
        browseButton.added(openPanel,
                filePathField.getSize().width + 4,20,this);
        addFavButton = new PushButton("\u6dfb\u52a0\u5230\u6536\u85cf\u5939(A)",'A');
        addFavButton.setEnabled(false);
        addFavButton.added(openPanel,0,50,buttonWidth,this);
        showButton.added(openPanel,234,50,this);
        openPanel.setSize(312,92);

        favPanel = new BasePanel();
        favPanel.setLayout(null);
        favFileLabel = new MnemonicLabel("\u6587\u4ef6(F):",'F');
        removeFavButton = new PushButton("\u5220\u9664(R)",'R');
        removeFavButton.setEnabled(false);
        removeFavButton.added(favPanel,
                filePathField.getSize().width+4,25,this);
        showFavButton = new PushButton("\u663e\u793a(D)",'D');
        showFavButton.setEnabled(false);
        showFavButton.added(favPanel,
                filePathField.getSize().width+4,60,this);

        favListModel = new DefaultListModel();
        // Read before the list is built. A null result means no favorites are stored, which is
        // also what saveFavorites writes once the last entry is removed.
        String[] fav = loadFavorites();
        favList = new SearchableList(favListModel,230,74,true);
        // 当前选项卡面板中如果没有收藏夹列表，则默认显示"搜索简报"选项卡
        favList.setFont(ThemeManager.defaultFont);
        favList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        favList.addListSelectionListener(this);

        favList.addWithMenu(favPanel,0,0,favFileLabel,-1,this);

        tabbedPane.add("\u641c\u7d22\u7b80\u62a5\u5236\u4f5c",openPanel);
        tabbedPane.add("\u6536\u85cf\u5939\u5217\u8868",favPanel);

        // Favorites are added in stored order, and a stored list makes the favorites tab the one
        // shown first.
        if (fav != null) {
            for (int i = 0;i < fav.length;i++)
                favListModel.addElement(fav[i]);
            tabbedPane.setSelectedIndex(1);
            // 选中第二个选项卡
        } else tabbedPane.setSelectedIndex(0);
        setDefaultFocus(tabbedPane);

        ComponentUtil2.addPreferred(
                tabbedPane,contentPanel,0,0,312,132);

        briefLabel = new MnemonicLabel("\u9009\u5b9a\u7b80\u62a5(P):",'P');
        briefLabel.layoutIn(contentPanel,tabbedPane.getWidth()+10,24);
        // 22 and 32 are the Swing constants for always-visible vertical and horizontal scroll
        // bars.
        thumbScrollPane = new JScrollPane(21+1,31+1);
        thumbScrollPane.getViewport().setBackground(Color.WHITE);
        ComponentUtil2.addPreferred(
                thumbScrollPane,contentPanel,tabbedPane.getWidth()+8,44,150,120);

        slideLabel = new MnemonicLabel("\u9009\u5b9a\u5e7b\u706f\u7247(S):",'S');
        slideLabel.layoutIn(contentPanel,0,tabbedPane.getHeight()+15);
        // Disabled together with the slide list until showTabContent enables them for a loaded
        // presentation.
        slideLabel.setEnabled(false);

        final ImageIcon icon1 = IconLoader.getIcon(
                2353);
        final ImageIcon icon1Selected = IconLoader.getIcon(
                2352);

        previewButton = new IconCheckBox(null,
                icon1Selected,false,true);
        previewButton.setOpaque(false);
        previewButton.setToolTipText("\u6309\u5e7b\u706f\u7247\u67e5\u770b");

        previewButton.placeIn(contentPanel,tabbedPane.getWidth()-60-2,
                tabbedPane.getHeight()+3,30,30,this);
        titleViewButton = new IconCheckBox(null,
                icon1,true,true);
        titleViewButton.setOpaque(false);
        titleViewButton.placeIn(contentPanel,tabbedPane.getWidth()-30,
                tabbedPane.getHeight()+3,30,30,this);

        // The dialog itself is passed as listener, so every change of this group arrives in
        // selected().
        viewToggle = new RadioGroup(new IconCheckBox[]{previewButton,titleViewButton},
                this,defaultButton,this);
        // Enabled by showTabContent and disabled again by clearSlides or whenever the current tab
        // has no document.
        viewToggle.setEnabled(false);

        titleViewButton.setToolTipText("\u6309\u6807\u9898\u67e5\u770b");

        slideListModel = new DefaultListModel();
        slideList = new SearchableList(slideListModel,275,145,true);
        slideList.setFont(ThemeManager.defaultFont);
        // Multiple selection lets valueChanged store every selected index in the tab's state
        // vector, which the insert button then passes to insertSlides.
        slideList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        slideList.addListSelectionListener(this);
        slideList.setEnabled(false);

        slidePanel = new BasePanel();
        slidePanel.setLayout(null);

        previewPanel = new SinglePreviewPanel(this,null);

        ComponentUtil2.addPreferred(previewPanel,slidePanel,290,0,180,145);
        slideList.added(slidePanel,0,0);

        // Width is 285 plus the preview panel's width plus 6; selected() re-adds this panel with
        // the same bounds, so both places must change together.
        ComponentUtil2.addPreferred(
                slidePanel,contentPanel,0,167,285+previewPanel.getWidth()+6,145);
        slidePanel.setEnabled(false);
        keepFormatCheckBox = new IconCheckBox("\u4fdd\u7559\u6e90\u683c\u5f0f(K)",false,'K');
        keepFormatCheckBox.setEnabled(false);

        keepFormatCheckBox.showAt(contentPanel,5,327);
        insertButton = new PushButton("\u63d2\u5165(I)",'I');
        insertButton.setEnabled(false);
        insertButton.added(contentPanel,
                299-buttonHeight,327,74,this);

        insertAllButton = new PushButton("\u5168\u90e8\u63d2\u5165(N)",'N');
        insertAllButton.setEnabled(false);
        // 当简报里的文档不为空时才被允许单击

        insertAllButton.addActionListener(this);
        insertAllButton.added(contentPanel,
                381-buttonHeight,327,buttonHeight,this);

        closeButton = new PushButton("\u5173\u95ed");
        closeButton.added(contentPanel,392,327);

        // Listeners are attached only after every component exists; removeListeners must detach
        // the same set.
        addListeners();

        initResult = init(initResult,471,349);
     }

    /**
     * Must list the same registrations as removeListeners. insertAllButton is registered in
     * buildUi and is in neither list, and slideTree gets its mouse listener in fillTree.
     */
    private void addListeners() {
        scrollBar.addAdjustmentListener(this);
        showButton.addActionListener(this);
        // Text changes in the path field reach insertUpdate and removeUpdate, which refresh the
        // show and favorite buttons through updateButtons.
        filePathField.getTextDocument().addDocumentChangeListener(this);
        browseButton.addActionListener(this);
        addFavButton.addActionListener(this);
        removeFavButton.addActionListener(this);
        showFavButton.addActionListener(this);
        favList.addMouseListener(this);
        favList.addMouseMotionListener(this);
        slideList.addMouseListener(this);
        tabbedPane.addChangeListener(this);
        insertButton.addActionListener(this);
        closeButton.addActionListener(this);
    }

    /**
     * Called only from extraAction, before the fields it uses are set to null.
     */
    private void removeListeners() {
        scrollBar.removeAdjustmentListener(this);
        showButton.removeActionListener(this);
        filePathField.getTextDocument().removeDocumentChangeListener(this);
        browseButton.removeActionListener(this);
        addFavButton.removeActionListener(this);
        removeFavButton.removeActionListener(this);
        showFavButton.removeActionListener(this);
        favList.removeMouseListener(this);
        favList.removeMouseMotionListener(this);
        slideList.removeMouseListener(this);
        tabbedPane.removeChangeListener(this);
        insertButton.removeActionListener(this);
        closeButton.removeActionListener(this);
    }

     /**
      * Dispatches on the event source. The browse, show and show-favorite branches share one
      * pattern: drop the tab's previous document unless the other tab shares it, reuse the other
      * tab's state when both name the same file, otherwise load into a fresh or existing array,
      * then show the tab and warn when the presentation has no slides.
      */
     public void actionPerformed(ActionEvent e) {
         Object source = e.getSource();
         if (source == browseButton) {
             // 单击"浏览..."按钮时显示"浏览"对话框
             FileChooser fd = new FileChooser(app.getMainControl(),this);
             // The multi-selection setting is static, so it is set before each use of the chooser.
             FileChooser.setMultiSelection(false);
             // When modeCache is -1 the program's own file types are offered and preselected;
             // otherwise the ppt/pptx filter added below is preselected.
             if (AppSystem.modeCache == -1) {

                 FileFilter filter = new FileFilter("eio",
                         "Lumen Suite \u6587\u4ef6");
                 fd.addFilter(filter);
                 fd.setSelectedFilter(filter);
                 fd.addFilter(new FileFilter("eit",
                         "Lumen Suite \u6a21\u677f\u6587\u4ef6"));
             }

             FileFilter filter = new FileFilter(
                     new String[]{"ppt","pptx"},
                     "Microsoft PowerPoint \u6587\u4ef6");
             fd.addFilter(filter);
             if (AppSystem.modeCache != -1)
                 fd.setSelectedFilter(filter);

             fd.addFilter(new FileFilter(new String[]{"pot","potx"},
                     "Microsoft PowerPoint \u6a21\u677f\u6587\u4ef6"));

             fd.setTitle("\u6d4f\u89c8");
             fd.setApproveText("\u786e\u5b9a");
             fd.setApproveButton("\u786e\u5b9a",' ');

             fd.show();

             // A cancelled chooser or a selection that is not an existing file leaves the path
             // field and all loaded state unchanged.
             if (fd.getSelectedFile() == null || !fd.getSelectedFile().isFile()) {
                 fd.release();
                 return;
             }

             filePathField.setText(fd.getSelectedFile().getPath());
             fd.release();

             // Choosing the file that is already loaded clears pathChanged and reloads nothing.
             if (currentPath != null && currentPath.equals(filePathField.getText())) {
                 pathChanged = false;
                 return;
             } else pathChanged = true;

              showButton.setEnabled(false);

              // Only a document owned by tab 0 alone is dropped; a shared array stays with tab 1
              // and tab 0 gets a fresh one further down. A document whose path is a key in
              // openedDocs is only dereferenced, since tab 1 may still show it and extraAction
              // releases it.
              if (firstState != null && firstState[0] != null
                      && secondState != firstState) {
                  // 第二次加载的简报和第一次加载的简报是不同的，则清除第一次加
                  // 载的简报

                  if (currentPath != null && !openedDocs.containsKey(currentPath))
                      // 第一次加载的简报不是收藏夹内打开的简报时才释放
                      ((AppDocument)firstState[0]).release();

                  firstState[0] = null;
                  // 清除视图数据
                  previewPanel.setSlide(null);
                  // The grid is only touched when it is the active view, which also means
                  // selected() has already created thumbPanel.
                  if (viewToggle.getSelectedIndex() == 0)
                      thumbPanel.setSlides(null);

                  // The vector is emptied rather than replaced, so loadInto keeps it for the new
                  // file and the old selection does not carry over.
                  if (firstState[2] != null)
                      ((Vector)firstState[2]).removeAllElements();

              }

              boolean loaded = false;
              // If tab 1 already shows this same path, tab 0 adopts its array and model instead of
              // opening the file twice; from then on both tabs read and write one selection vector
              // and one tree row.
              if (secondState != null && secondState[0] != null &&
                      filePathField.getText().equals(favPath)) {
                  firstState = secondState;
                  firstPresentation = secondPresentation;
                  loaded = true;
              } else {
                  // A shared array has to be replaced here, otherwise loading would overwrite the
                  // state tab 1 is still showing.
                  if (firstState == null || firstState == secondState)
                      firstState = new Object[4];

                  loaded = loadInto(firstState,0);
                  // On failure loadInto has already cleared the view, set firstState to null and
                  // shown a message; the favorite button is disabled and currentPath dropped so no
                  // stale path is compared later.
                  if (!loaded) {
                      addFavButton.setEnabled(false);
                      currentPath = null;
                      return;

                  }
              }

              // Recorded only after a successful load, so updateButtons and the favorite branches
              // compare against the file tab 0 really holds.
              currentPath = filePathField.getText();
              showTabContent(0);

              if (loaded) {
                  // firstPresentation is the model that showTabContent just resolved through
                  // showSlides and getPresentation, so this checks the presentation selected in
                  // the tree.
                  if (firstPresentation != null && firstPresentation.getSlideCount() == 0)
                      // 简报里没有幻灯片
                      MessageDialog.showMessage("w11298");
              }

          }

          else if (source == showButton) {

              // Same sequence as the browse branch from the release step on, except that
              // pathChanged is left as it is; a change to one branch usually needs the same change
              // in the other.
              showButton.setEnabled(false);

              if (firstState != null && firstState[0] != null
                      && secondState != firstState) {
                  // 第二次加载的简报和第一次加载的简报是不同的，则清除第一次加
                  // 载的简报

                  if (currentPath != null && !openedDocs.containsKey(currentPath))
                      // 第一次加载的简报不是收藏夹内打开的简报时才释放
                      ((AppDocument)firstState[0]).release();

                  firstState[0] = null;
                  // 清除视图数据
                  previewPanel.setSlide(null);
                  if (viewToggle.getSelectedIndex() == 0)
                      thumbPanel.setSlides(null);

                  if (firstState[2] != null)
                      ((Vector)firstState[2]).removeAllElements();

              }

              boolean loaded = false;
              if (secondState != null && secondState[0] != null &&
                      filePathField.getText().equals(favPath)) {
                  firstState = secondState;
                  firstPresentation = secondPresentation;
                  loaded = true;
              } else {
                  if (firstState == null || firstState == secondState)
                      firstState = new Object[4];

                  loaded = loadInto(firstState,0);
                  if (!loaded) {
                      addFavButton.setEnabled(false);
                      currentPath = null;
                      return;

                  }
              }

              currentPath = filePathField.getText();
              showTabContent(0);

              if (loaded) {
                  if (firstPresentation != null && firstPresentation.getSlideCount() == 0)
                      // 简报里没有幻灯片
                      MessageDialog.showMessage("w11298");
              }
          }

          else if (source == showFavButton) {

              // Disabled while loading; valueChanged re-enables it only when a favorite other than
              // the shown one is selected.
              showFavButton.setEnabled(false);

              favIndex = favList.getSelectedIndex();
              favPath = favList.getValue();
              // The previous favorite's document is only dereferenced here, because it stays in
              // openedDocs and extraAction releases it. A shared array is left alone since tab 0
              // still uses it.
              if (secondState != null && secondState[0] != null &&
                      secondState != firstState) {
                  // 清除上一次加载的收藏夹简报
                  secondState[0] = null;

                  if (secondState[2] != null) {
                      ((Vector)secondState[2]).removeAllElements();
                      secondState[2] = null;
                  }
              }

              boolean loaded;
              // The equals call relies on currentPath being set, which a successful tab-0 load
              // does together with filling firstState[0].
              if (firstState != null && firstState[0] != null && currentPath.equals(favPath)) {
                  secondState = firstState;
                  secondPresentation = firstPresentation;
                  loaded = true;
              } else { // 收藏夹简报与文件打开的第一个选项卡中的简报打开的文档是不同的

                  // A shared or missing array is replaced so that loading a different favorite
                  // cannot overwrite tab 0's state.
                  if (secondState == firstState || secondState == null)
                      // 有可能第一个选项卡上加载了，但是第二个选项卡还没有加载
                      secondState = new Object[4];

                  loaded = loadInto(secondState,1);
                  if (!loaded)
                      return;

              }

              showTabContent(1);
              // Registering the document means the favorite is opened only once per path. When the
              // array is shared, tab 0's document is registered too, and from then on the tab-0
              // release paths leave it to extraAction.
              if (!openedDocs.containsKey(favPath))
                  openedDocs.put(favPath,secondState[0]);

              if (loaded) {
                  if (secondPresentation != null && secondPresentation.getSlideCount() == 0)
                      // 简报里没有幻灯片
                      MessageDialog.showMessage("w11298");
              }

          }

          else if (source == addFavButton) {

              // Checked with isValidFile, which applies the same type rules as openPresentation
              // without opening the file. Duplicates are kept out only because updateButtons
              // disables this button for a path already in the list.
              addFavButton.setEnabled(false);

              if (!isValidFile(filePathField.getText())) {
                  MessageDialog.showMessage("w11293");
                  showButton.setEnabled(false);
                  return;
              }

              favListModel.addElement(filePathField.getText());
              saveFavorites(favListModel);

          }

          else if (source == removeFavButton) {

            // Removing the favorite that tab 1 shows also clears the lower panel and drops tab 1's
            // state; a shared array is only unlinked so tab 0 keeps its document. The document
            // stays in openedDocs either way.
            showFavButton.setEnabled(false);
            removeFavButton.setEnabled(false);

            if (favPath != null && favPath.equals(favList.getValue())) {
                // 如果被删除的文档是当前选中的文档，则清除左下方的文档关联的幻灯片列表等信息
                clearSlides();

                // 清除收藏夹简报选项的数据
                favPath = null;
                favIndex = -1;
                if (secondState == firstState) {
                    secondState = null;
                } else if (secondState != null && secondState[0] != null) {
                    secondState[0] = null;
                    if (secondState[2] != null) {
                        ((Vector)secondState[2]).removeAllElements();
                        secondState[2] = null;
                    }

                    secondState = null;

                }

            }

            // The entry removed is the one selected in the list, and the new list is written back
            // at once.
            favListModel.removeElementAt(favList.getSelectedIndex());
            saveFavorites(favListModel);
            // Tab 0's loaded file becomes addable again once its path is no longer among the
            // favorites.
            if (firstState != null && firstState[0] != null &&
                    !favListModel.contains(currentPath))
                addFavButton.setEnabled(true);

        }

        else if (source == insertAllButton) {
            // Inserts every slide of the presentation resolved for the current tab, honouring the
            // keep-format box.
            if (tabbedPane.getSelectedIndex() == 0) {
                insertAllSlides(firstPresentation,keepFormatCheckBox.isSelected());
            } else
                insertAllSlides(secondPresentation,
                        keepFormatCheckBox.isSelected());
        }

        else if (source == insertButton) {
            // Inserts the slides whose indices the current tab's state vector holds, in the order
            // they were stored there.
            if (tabbedPane.getSelectedIndex() == 0) {
                insertSlides(this.toIntArray(
                        ((Vector)firstState[2])),firstPresentation,
                        keepFormatCheckBox.isSelected());
            } else
                insertSlides(this.toIntArray(
                        ((Vector)secondState[2])),
                        secondPresentation,keepFormatCheckBox.isSelected());

        }

        else if (source == closeButton) {
            close();
        }
    }

   /**
    * Opens the document for tab 0 from the path field, or for tab 1 from favPath, reusing an
    * openedDocs entry for the latter. On success it fills the given array; on failure it clears
    * the lower panel, sets the tab's state field to null and shows one message, so callers must
    * return without using the array.
    */
   private boolean loadInto(Object[] state,int index) {
       String[] titles = (String[])null;
       AppDocument doc = null;

       if (index == 0) {
           doc = openPresentation(filePathField.getText());
       } else if (index == 1)

           if (openedDocs.containsKey(favPath))
               doc = (AppDocument)openedDocs.get(favPath);
           else
               doc = openPresentation(favPath);
       // errorShown tells an already-open file from other failures and is cleared after use, so
       // the next failure is judged afresh.
       if (doc == null) {

           clearSlides();
           thumbScrollPane.setViewportView(null);
           if (index == 0)
               firstState = null;
           else if (index == 1)
               secondState = null;

           // 如果有相同简报在打开着，则显示已经打开的消息
           if (errorShown) {
               MessageDialog.showMessage("w11341");
               errorShown = false;
           } else    // 否则是文档损坏等其它错误
           MessageDialog.showMessage("w11294");

         return false;
       }



       titles = getSlideTitles(doc);

       // A file with no type-2 entries among its parts is treated as unusable: the document is
       // released and the view cleared much as on an open failure.
       if (titles == null || titles.length == 0) { // 没有取出简报的标题
           doc.release();   // 释放doc文档
           doc = null;

           if (slideList.isEnabled())
               clearSlides();  // 清除当前简报关联的所有数据

           thumbScrollPane.setViewportView(null);
           if (index == 0)
               firstState = null;
           else if (index == 1)
               secondState = null;

           insertAllButton.setEnabled(false);
           keepFormatCheckBox.setEnabled(false);

           MessageDialog.showMessage("w11294");

           return false;
       }
       state[0] = doc;
       state[1] = titles;

       // An existing selection vector is kept; callers that reuse an array empty it beforehand.
       if (state[2] == null)
           state[2] = new Vector();
       // Row 0 is the visible root, so row 1 selects the first presentation in the tree.
       state[3] = 1;

       return true;

   }

   /**
    * Needs the tab's state array to hold titles and a row. The stored row is selected before
    * showSlides runs, because showSlides takes the presentation from the tree's selection path.
    */
   private void showTabContent(int index) {
       if (index == 0) {
           fillTree((String[])firstState[1]);
           slideTree.setSelectionRow(((Integer)firstState[3]).intValue());
       } else if (index == 1) {
           fillTree((String[])secondState[1]);
           slideTree.setSelectionRow(((Integer)secondState[3]).intValue());
       }

       showSlides();
       thumbScrollPane.setViewportView(slideTree);

       viewToggle.setEnabled(true);
       slideLabel.setEnabled(true);
       slideList.setEnabled(true);

   }

    /**
     * Returns the lower area to its empty state and disables every control that needs a loaded
     * presentation; the grid is only reset when it is the active view.
     */
    private void clearSlides() {
       slideListModel.removeAllElements();
       previewPanel.setSlide(null);
       previewPanel.repaint();
       if (viewToggle.getSelectedIndex() == 0) {
           thumbPanel.setSlides(null);
           updateScrollBar();
       }
       slideList.setEnabled(false);
       viewToggle.setEnabled(false);
       slideLabel.setEnabled(false);
       insertAllButton.setEnabled(false);
       insertButton.setEnabled(false);
       keepFormatCheckBox.setEnabled(false);
       addFavButton.setEnabled(false);
       thumbScrollPane.setViewportView(null);
   }

   /**
    * The extent is the panel width and the maximum the slide count times 157, or the width when no
    * slides are set. For 10 slides in a 471-pixel panel this gives extent 471 and maximum 1570.
    */
   private void updateScrollBar() {

       thumbPanel.repaint();
       int except = thumbPanel.getWidth();
       int value = (thumbPanel.getSlides() != null ? thumbPanel.getSlides().getSlideCount()*157 : except);
       scrollBar.setValues(0,except,0,value);
   }


   /**
    * The first call builds the tree, attaches the mouse listener and puts it in the scroll pane;
    * later calls rebuild the root's children in place and refresh with updateUI, keeping the same
    * tree and listener. Each title becomes one child, in document order.
    */
   private void fillTree(String[] s) {

        if (slideTree == null) {
            rootNode = LinkTreeNode.create("\u7b80\u62a5\u5236\u4f5c");

            for (int i = 0;i < s.length;i++) {
                LinkTreeNode localNode = LinkTreeNode.create(s[i]);
                rootNode.add(localNode);
            }

            slideTree = new SlideTree(rootNode);
            slideTree.setRootVisible(true);
            slideTree.putClientProperty("JTree.lineStyle","Angled");

            slideTree.addMouseListener(this);
            thumbScrollPane.setViewportView(slideTree);

        } else {
            rootNode.removeAllChildren();
            for (int i = 0;i < s.length;i++) {
                LinkTreeNode localNode = LinkTreeNode.create(s[i]);
                rootNode.add(localNode);
            }

            slideTree.updateUI();
        }
        previewPanel.setSlide(null);
        previewPanel.repaint();
    }

    /**
     * Lists the slides of the presentation selected in the tree, numbered from 1, so the third
     * slide titled "Results" appears as "3. Results", and restores the tab's saved selection. When
     * the model yields no slide frames the view is cleared and insertion disabled.
     */
    private void showSlides() {
         LinkTreeNode node = (LinkTreeNode)slideTree.getSelectionPath().getLastPathComponent();

         selectedNodeName = node.getUserObject().toString();
         DocumentModel model = getPresentation(selectedNodeName);

         slideListModel.removeAllElements();

         ImageFrame[] x = (ImageFrame[])null;
         if (model != null) {
             x = model.getSlideFrames();
         }

         // 设置简报没有幻灯片时显示的内容
         if (x == null) {
             if (thumbPanel != null) {
                 thumbPanel.setSlides(null);
                 updateScrollBar();
                 thumbPanel.setEnabled(false);
             }
             previewPanel.setSlide(null);
             previewPanel.repaint();
             insertAllButton.setEnabled(false);
             keepFormatCheckBox.setEnabled(false);
             return;
          }

          if (model != null) {
              pageSize = model.getPageSize();
              scale = model.getSlideHeight() / (model.getSlideWidth() * 1.0f);
          }

         for (int i = 0;i < x.length;i++)
         slideListModel.addElement((i+1)+". "+x[i].getTitle());

         // Restoring the saved indices fires valueChanged, which writes the same indices back into
         // the state vector.
         if(tabbedPane.getSelectedIndex() == 0) {
             if (((Vector)firstState[2]).size() == 0) insertButton.setEnabled(false);
             slideList.setSelectedIndices(this.toIntArray(
                     ((Vector)firstState[2])));
         }
         else {
             if (((Vector)secondState[2]).size() == 0) insertButton.setEnabled(false);
             slideList.setSelectedIndices(this.toIntArray(
                     ((Vector)secondState[2])));
         }

         // getSelectedIndex returns the lowest selected index, or -1 when nothing is selected, and
         // that value goes to getSlide as it is.
         previewPanel.setSlide(model.getSlide(slideList.getSelectedIndex()));
         previewPanel.repaint();

         insertAllButton.setEnabled(true);
         keepFormatCheckBox.setEnabled(true);

         x= (ImageFrame[])null;

         if (thumbPanel != null) {
             thumbPanel.setSlides(model);
             updateScrollBar();
         }

     }

    /**
     * Returns false for a null or empty index array. Each index becomes a SlideRef of the given
     * model, so indices must be 0-based slide positions within it.
     */
    private boolean insertSlides(int[] index,DocumentModel model,boolean keep) {

         if (index == null || index.length <= 0) return false;

         SlideRef[] k = new SlideRef[index.length];
         int i = 0;
         int c = index.length;
         for (; i < c; ++i)
             k[i] = model.getSlide(index[i]);

       // Insertion happens only when the model's command target is an OfficeContext, which then
       // replaces this dialog's app; otherwise the method returns false.
       CommandTarget u = app.getMainControl().getActionRouterState();
       if (u instanceof OfficeContext) {
           app = (OfficeContext)u;

           // The source document is set only for the duration of the insertion and cleared again
           // afterwards.
           app.getMainControl().getDoorManager().setSourceDocument(model.getDocument());
           app.getSlideEditor().insertSlides(k,model,keep);
           app.getMainControl().getDoorManager().setSourceDocument(null);
           return true;
       }
        return false;
    }

    /**
     * Returns false for a presentation without slides; otherwise every slide from 0 to count minus
     * 1 is inserted in order, through the same router check and source-document bracketing as
     * insertSlides.
     */
    private boolean insertAllSlides(DocumentModel model,boolean keep) {
         if (model.getSlideCount() > 0) {
             SlideRef[] k = new SlideRef[model.getSlideCount()];
             int i = 0;
             int c = model.getSlideCount();
             for (; i < c; ++i)
                 k[i] = model.getSlide(i);

        CommandTarget u = app.getMainControl().getActionRouterState();
        if (u instanceof OfficeContext) {
            app = (OfficeContext)u;

            app.getMainControl().getDoorManager().setSourceDocument(model.getDocument());
            app.getSlideEditor().insertSlides(k,model,keep);
            app.getMainControl().getDoorManager().setSourceDocument(null);
            return true;
        }
         return false;
         }
         return false;
    }

    /**
     * Returns null for a null path, a file already open in the program, a path that is not a file,
     * an unsupported type or an exception, showing a message only in the last case. Type 1 files
     * are accepted only when countPages reports 6.
     */
    private AppDocument openPresentation(String file) {

         if (file == null) return null;

         // 文件已在程序中打开时不再重复打开
         errorShown = isOpenedFile(file);
         if (errorShown)
             return null;

         File sf = new File(file);
         if (!sf.isFile()) {
             return null;
         }

        AppDocument doc = null;
        // the file's type as File > Open reads it (29 a PowerPoint file)
        int type = DocumentTools.detectType(sf);
        try {
            if (type == 1) {

                if (DocumentIo.countPages(app.getMainControl(), sf, false) == 6) {
                    Object[] y = new Object[] {sf, FileCopier.loadDocument(app.getMainControl(), file, false)};
                    if (y != null) {
                        doc = (AppDocument) y[1];
                        return doc;
                    }
                }
                return null;

            } else if (type == 2 || type == DocumentTools.TYPE_EIO) {
                // the program's own files (.eio, .eit) are read as they are
                doc = FileCopier.loadDocument(app.getMainControl(),file,false);
                if (doc == null) return null;
                return doc;

            } else if (type == 29) {

                // read as File > Open reads it, not shown
                doc = app.getMainControl().fileHandler.convertFile(sf, type, 1, 2);
                return doc;

            } else return null;
        } catch (Exception e) {
            MessageDialog.showMessage("w11294");
            return null;
        } finally {
            // The return statements sit inside try, so this finally block runs for every returned
            // document and calls afterOpen exactly when one was opened.
            if (doc != null)
                app.getMainControl().getDoorManager().afterOpen();
        }
     }

     /**
      * Closing is never vetoed here; cleanup happens in extraAction.
      */
     public boolean canClose() {
         return true;
     }

     /**
      * Compares the path, ignoring case, with the path of every document the door manager lists;
      * paths are compared as given, so "D:\Talks\Q1.ppt" matches an open "d:\talks\q1.PPT" but a
      * relative form of the same file does not.
      */
     private boolean isOpenedFile(String file) {

         File openedFile = null;
         if (file != null)
             openedFile = new File(file);

         AppDocument[] docs = (AppDocument[]) app.getMainControl().getDoorManager().getDocuments().toArray(new AppDocument[0]);
         int length = docs.length;
         for (int i = 0; i < length; i++) {
             if (openedFile != null && openedFile.getPath().toLowerCase().equals(docs[i].getPath().toLowerCase()))
                 return true;
         }
         return false;
     }

     /**
      * An empty model stores null rather than an empty array, which loadFavorites later returns
      * and buildUi reads as no favorites.
      */
     private void saveFavorites(DefaultListModel m) {
         int s = m.getSize();
         if (s > 0) {
             String[] fav = new String[s];
             for (int i = 0; i < s; i++)
                 fav[i] = (String) m.getElementAt(i);
             SlideFinderFavorites.setFavoriteFiles(fav);
         } else // 如果删除到最后一个，则保存null
             SlideFinderFavorites.setFavoriteFiles(null);

     }

     private String[] loadFavorites() {
         return SlideFinderFavorites.getFavoriteFiles();

     }

     /**
      * Collects the names of all parts whose type is 2, in stored order. getPresentation looks
      * each name up again with the same type, so these names are the keys that connect tree nodes
      * to models.
      */
     private String[] getSlideTitles(AppDocument doc) {
         ArrayList list = new ArrayList();
         String name = null;
         Vector changeLogs = doc.getParts();
         int count = changeLogs.size();
         for (int i = 0; i < count; i++) {
           ChangeLog pptObject = (ChangeLog) changeLogs.get(i);
           int type = pptObject.getType();
           if (type == 2) {
             name = pptObject.getName();
             list.add(name);
           }
         }
         String[] t = (String[]) list.toArray(new String[0]);
         return t;

     }

     /**
      * Applies the same type rules as openPresentation without opening the document or checking
      * whether it is already open, so the two must be changed together.
      */
     private boolean isValidFile(String file) {

          File sf = new File(file);
          if (!sf.isFile())
         return false;

          int t = DocumentTools.detectType(sf);
          if (t == 1) {

             if (DocumentIo.countPages(app.getMainControl(), sf, false) == 6) {
                 return true;
              } else return false;

          } else if (t == 2 || t == DocumentTools.TYPE_EIO) {
              return true;
          } else if (t == 29) {
              return true;
          }
         return false;
     }

    /**
     * Besides returning the model, this sets firstPresentation or secondPresentation for the
     * current tab, which the insert buttons use afterwards. A model not yet loaded is loaded from
     * its entry here, on first selection.
     */
    private DocumentModel getPresentation(String name) {

        // 简报树中的节点被选中或双击时，加载并获得新的简报对象
        ChangeLog scopeLog = null;
        if (tabbedPane.getSelectedIndex() == 0) {
            scopeLog = ((AppDocument)firstState[0]).findEntry(
                    name,2);
            firstPresentation = (DocumentModel) AwtContext.getModel(scopeLog);
            if (firstPresentation != null && !firstPresentation.isLoaded())
                firstPresentation.load(scopeLog);

            return firstPresentation;
        }

        if (tabbedPane.getSelectedIndex() == 1) {
            scopeLog = ((AppDocument)secondState[0]).findEntry(
                    name,2);
            secondPresentation = (DocumentModel) AwtContext.getModel(scopeLog);

            if (secondPresentation != null && !secondPresentation.isLoaded())
                secondPresentation.load(scopeLog);

            return secondPresentation;
        }

        return null;
    }

     /**
      * Records the chosen mode for the current tab and swaps the lower area: index 0 replaces the
      * list panel with the grid and scroll bar placed 35 pixels below the tab pane, index 1 puts
      * the list panel back. The grid panel is created once with the current tab's model and reused
      * afterwards.
      */
     public void selected(RadioGroup g, int index) {
         if (tabbedPane.getSelectedIndex() == 0) {
                if (index == 0)
                    firstViewMode = 0;
                else firstViewMode = 1;
           }
         if (tabbedPane.getSelectedIndex() == 1) {
            if (index == 0)
                secondViewMode = 0;
            else secondViewMode = 1;
         }
         if (index == 0) {
             contentPanel.remove(slidePanel);
             // The scroll bar is sized here for the new panel by the same computation
             // updateScrollBar performs.
             if (thumbPanel == null) {
                 if (tabbedPane.getSelectedIndex() == 0)
                     thumbPanel = new SlideGridPanel(this,firstPresentation);
                 else
                     thumbPanel = new SlideGridPanel(this,secondPresentation);

                 thumbPanel.addMouseListener(this);

                 int ex = thumbPanel.getWidth();
                 int value = (thumbPanel.getSlides() != null ? thumbPanel.getSlides().getSlideCount()*157 : ex);
                 scrollBar.setValues(0,ex,0,value);
             }
             ComponentUtil2.addPreferred(thumbPanel,contentPanel,
                             0,tabbedPane.getHeight()+15+20,471,thumbPanel.getHeight());
             ComponentUtil2.addPreferred(scrollBar,contentPanel,
                     0,tabbedPane.getHeight()+15+20+thumbPanel.getHeight(),471,scrollBar.getHeight());
             contentPanel.revalidate();
             contentPanel.repaint();
         }
         if (index == 1) {
             // 移除缩略图面板和滚动条，重新显示幻灯片列表面板
             if (thumbPanel != null)
                contentPanel.remove(thumbPanel);
             contentPanel.remove(scrollBar);
             ComponentUtil2.addPreferred(
                 slidePanel,contentPanel,
                    0,167,285+previewPanel.getWidth()+6,145);

             contentPanel.revalidate();
             contentPanel.repaint();
       }

     }

     /**
      * Restores the newly shown tab. When both tabs share one state array the lower area already
      * shows the right document, so only the view mode is copied and nothing is redrawn. Otherwise
      * the toggle and panel follow the tab's saved mode, and the tab is either cleared or shown
      * again through showTabContent.
      */
     public void stateChanged(ChangeEvent e) {
       if (tabbedPane.getSelectedIndex()== 0) {
            if (secondState == firstState) {
                firstViewMode = secondViewMode;
                return;
            }
           // selectIndex sets the toggle, and selected() is then called directly to swap the
           // panel.
           viewToggle.selectIndex(firstViewMode);

           selected(viewToggle,firstViewMode);

            if (firstState == null || firstState[0] == null) {
                insertAllButton.setEnabled(false);
                keepFormatCheckBox.setEnabled(false);
                insertButton.setEnabled(false);

                rootPane.setDefaultButton(closeButton);

                // In mode 0 thumbPanel exists, since selected() created it just above.
                if (firstViewMode == 0) {
                    thumbPanel.setSlides(null);
                    updateScrollBar();
                    thumbPanel.setEnabled(false);

                }
                else if (firstViewMode == 1) {
                    slideListModel.removeAllElements();
                    previewPanel.setSlide(null);
                    previewPanel.repaint();
                    slideList.setEnabled(false);

               }
                viewToggle.setEnabled(false);
                slideLabel.setEnabled(false);
                thumbScrollPane.setViewportView(null);
            }
           else
           {
               // An empty selection makes the close button the default, so Enter does not insert.
               if (firstState[2] == null || ((Vector)firstState[2]).size() == 0) {
                   insertButton.setEnabled(false);
                   rootPane.setDefaultButton(closeButton);
               }
               if (firstViewMode == 0) {
                   thumbPanel.setSlides(firstPresentation);
                   thumbPanel.setEnabled(true);
               }
               showTabContent(0);
            }

       }

       else {
            // Mirrors the tab-0 branch for secondState and secondViewMode.
            if (secondState == firstState) {
                secondViewMode = firstViewMode;
                return;
            }
            viewToggle.selectIndex(secondViewMode);
               selected(viewToggle,secondViewMode);

               if (secondState == null || secondState[0] == null) {
                   insertAllButton.setEnabled(false);
                   keepFormatCheckBox.setEnabled(false);
                   insertButton.setEnabled(false);

                   rootPane.setDefaultButton(closeButton);

                    if (secondViewMode == 0) {
                        thumbPanel.setSlides(null);
                        updateScrollBar();
                        thumbPanel.setEnabled(false);
                    }
                    else if (secondViewMode == 1) {
                        slideListModel.removeAllElements();
                        previewPanel.setSlide(null);
                        previewPanel.repaint();
                        slideList.setEnabled(false);

                   }
                    viewToggle.setEnabled(false);
                    slideLabel.setEnabled(false);
                    thumbScrollPane.setViewportView(null);
               } else {
                   if (secondState[2] == null || ((Vector)secondState[2]).size() == 0) {
                       insertButton.setEnabled(false);
                       rootPane.setDefaultButton(closeButton);
                   }
                   if (secondViewMode == 0) {
                       thumbPanel.setSlides(secondPresentation);
                       thumbPanel.setEnabled(true);
                       slideList.setEnabled(true);
                   } else if (secondViewMode == 1) {
                       slideList.setEnabled(true);
                    }
                   showTabContent(1);

             }

         }
       }

     /**
      * For the slide list, the selection replaces the tab's state vector, enables insertion, makes
      * insert the default button and, once the selection stops adjusting, previews the lowest
      * selected slide. For the favorites list it enables removal and allows showing only a
      * favorite other than the one already shown.
      */
     public void valueChanged(ListSelectionEvent e) {

        Object source = e.getSource();
        if (source == slideList && !slideList.isSelectionEmpty()) {
                insertButton.setEnabled(true);
                rootPane.setDefaultButton(insertButton);
            int[] selectedIndices = slideList.getSelectedIndices();

            DocumentModel model ;
            if (tabbedPane.getSelectedIndex() == 0) {
                // The vector is created when missing, since removing a favorite or switching the
                // shown favorite sets it to null.
                if (firstState[2] == null) firstState[2] = new Vector();
                ((Vector)firstState[2]).removeAllElements();
                for (int i = 0; i < selectedIndices.length; i++) {
                    ((Vector)firstState[2]).add(Integer.valueOf(selectedIndices[i]));
                }

                model = firstPresentation;

            } else {

                if (secondState[2] == null) secondState[2] = new Vector();
                ((Vector)secondState[2]).removeAllElements();
                for (int i = 0; i < selectedIndices.length; i++) {
                    ((Vector)secondState[2]).add(Integer.valueOf(selectedIndices[i]));
                }

                model = secondPresentation;

            }
            if (!e.getValueIsAdjusting() && slideList.getSelectedIndex() > -1) {

                ImageFrame frame = model.getSlide(slideList.getSelectedIndex());

                // 预览面板显示幻灯片
                previewPanel.setSlide(frame);
                previewPanel.repaint();

            }

          } else if (source == favList && !favList.isSelectionEmpty()) {

           if (favPath != null && favPath.equals(favList.getValue()))
               showFavButton.setEnabled(false);
           else
               showFavButton.setEnabled(true);

           removeFavButton.setEnabled(true);

          }
          return;
        }


    /**
     * Ignores events while the knob is being dragged, then copies the bar's value into the grid's
     * selected cell and repaints only when that cell changed.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        JScrollBar bar = (JScrollBar)e.getSource();
        if (bar.getValueIsAdjusting()) return;
        int sampleIdx = thumbPanel.getSelectedCell();
        thumbPanel.setSelectedCell(bar.getValue());
        if (sampleIdx == thumbPanel.getSelectedCell()) return;
            thumbPanel.repaint();
    }

    /**
     * A double-click on a leaf lists that presentation's slides, much like showSlides. Choosing a
     * row other than the stored one stores it and empties the selection vector, so old indices are
     * not applied to another presentation.
     */
    public void mouseClicked(MouseEvent e) {
      Object source = e.getSource();
      if (source == slideTree && e.getClickCount() == 2) {

            TreePath path = slideTree.getPathForLocation(e.getX(),e.getY());

            if (path == null)
              return;

            LinkTreeNode node = (LinkTreeNode)path.getLastPathComponent();
            if (!node.isLeaf())
                return;    // 双击非叶子节点只改变树的展开状态

            if (tabbedPane.getSelectedIndex() == 0) {
            if (((Integer)firstState[3]).intValue() != slideTree.getRowForPath(path)) {
                             firstState[3] = slideTree.getRowForPath(path);
                             ((Vector)firstState[2]).clear();
            }
            }

            if (tabbedPane.getSelectedIndex() == 1) {
            if (((Integer)secondState[3]).intValue() != slideTree.getRowForPath(path)) {
                    secondState[3] = slideTree.getRowForPath(path);
                    ((Vector)secondState[2]).clear();
            }
            }

            String nodeName = node.getUserObject().toString();
            // The same node is not reloaded unless a new file was browsed since.
            if (selectedNodeName.equals(nodeName) &&
                   !pathChanged) {
                pathChanged = false;
                return;
            }
            selectedNodeName = nodeName;
            DocumentModel model = getPresentation(selectedNodeName);
            insertButton.setEnabled(false);

            if (slideList.isEnabled())
               slideListModel.removeAllElements();
            ImageFrame[] slides = (ImageFrame[])null;
            if (model != null) {
                slides = model.getSlideFrames();
            }

            // Unlike showSlides, a presentation without slide frames also shows a message here.
            if (slides == null) {
                if (thumbPanel != null) {
                    thumbPanel.setSlides(null);
                    updateScrollBar();
                    thumbPanel.setEnabled(false);

                }

                previewPanel.setSlide(null);
                previewPanel.repaint();

                insertAllButton.setEnabled(false);
                keepFormatCheckBox.setEnabled(false);

                MessageDialog.showMessage("w11298");

                return;

            }

            if (model != null) {
                pageSize = model.getPageSize();
                scale = model.getSlideHeight() / (model.getSlideWidth() * 1.0f);
            }
            for (int i = 0; i < slides.length; i++)
                slideListModel.addElement((i+1) +". " +
                        slides[i].getTitle());

            if (tabbedPane.getSelectedIndex() == 0)
                slideList.setSelectedIndices(this.toIntArray(
                (Vector)firstState[2]));
            else
                slideList.setSelectedIndices(this.toIntArray(
                (Vector)secondState[2]));

            insertAllButton.setEnabled(true);
            keepFormatCheckBox.setEnabled(true);

            previewPanel.setSlide(model.getSlide(slideList.getSelectedIndex()));
            previewPanel.repaint();

            slides= (ImageFrame[])null;

            if (thumbPanel != null) {

                thumbPanel.setSlides(model);
                updateScrollBar();

            }

            return;
        }
     }

    /**
     * For the grid, three cells are checked, and the slide under a cell is the selected cell plus
     * the cell's position: with selected cell 4, a press on cell 1 toggles slide index 5 in the
     * tab's vector and syncs the list. A double-click also inserts that slide; its two presses
     * toggle it twice, so the selection ends as before.
     */
    public void mousePressed(MouseEvent e) {

          Object source = e.getSource();
          if (source == thumbPanel) {
              for (int i = 0; i <= 2; i++) {
                  if (thumbPanel.getCellBounds(i).contains(e.getPoint())) {
                      // A press past the last slide is ignored; with 5 slides and selected cell 4,
                      // cells 1 and 2 point beyond the end.
                      if (thumbPanel.getSlides() == null ||
                              thumbPanel.getSelectedCell() + i >=
                              thumbPanel.getSlides().getSlideCount())
                          return;


                     // Creates a missing vector for tab 0 here; tab 1 does the same further down.
                     if (firstState != null && firstState[2] == null) firstState[2] = new Vector();
                     if (tabbedPane.getSelectedIndex() == 0) {

                         if (e.getClickCount() == 2)
                             insertSlides(new int[]{thumbPanel.getSelectedCell()+i},firstPresentation,keepFormatCheckBox.isSelected());
                         if (((Vector)firstState[2]).contains(thumbPanel.getSelectedCell() + i))
                             ((Vector)firstState[2]).removeElement(thumbPanel.getSelectedCell() + i);
                         else
                             ((Vector)firstState[2]).addElement(thumbPanel.getSelectedCell() + i);

                         slideList.setSelectedIndices(toIntArray((Vector)firstState[2]));

                         if (((Vector)firstState[2]).size() == 0) {
                            insertButton.setEnabled(false);
                            rootPane.setDefaultButton(closeButton);
                         } else {
                            insertButton.setEnabled(true);
                            rootPane.setDefaultButton(insertButton);
                         }
                     } else if (tabbedPane.getSelectedIndex() == 1) {
                         if (secondState != null && secondState[2] == null) secondState[2] = new Vector();
                         if (e.getClickCount() == 2)
                             insertSlides(new int[]{thumbPanel.getSelectedCell()+i},secondPresentation,keepFormatCheckBox.isSelected());
                         if (((Vector)secondState[2]).contains(thumbPanel.getSelectedCell() + i))
                             ((Vector)secondState[2]).removeElement(thumbPanel.getSelectedCell() + i);
                         else
                             ((Vector)secondState[2]).addElement(thumbPanel.getSelectedCell() + i);

                         slideList.setSelectedIndices(this.toIntArray((Vector)secondState[2]));
                         if (((Vector)secondState[2]).size() == 0) {
                            insertButton.setEnabled(false);
                            rootPane.setDefaultButton(closeButton);
                         } else {
                             insertButton.setEnabled(true);
                             rootPane.setDefaultButton(insertButton);
                         }

                      }
                      thumbPanel.repaint();
                    }
                }

              return;

          } else if (source == favList && e.getClickCount() == 2) {
              // A double-click on the favorite already shown, or where no item is selected, does
              // nothing; otherwise this repeats the show-favorite button's branch.
              if (favPath != null && favPath.equals(favList.getValue()) ||
                      favList.getValue() == null)
                  return;

           favIndex = favList.getSelectedIndex();
           favPath = favList.getValue();
           showFavButton.setEnabled(false);

           if (secondState != null && secondState[0] != null && secondState != firstState) {
               // 清除上一次加载的收藏夹简报
               secondState[0] = null;
               if (secondState[2] != null) {
                   ((Vector)secondState[2]).removeAllElements();
                   secondState[2] = null;
               }
           }

           boolean loaded = false;
           if (firstState != null && firstState[0] != null && currentPath.equals(favPath)) {
               secondState = firstState;
               secondPresentation = firstPresentation;
               loaded = true;
           } else { // 收藏夹简报与文件打开的第一个选项卡中的简报打开的文档是不同的

               if (secondState == firstState || secondState == null)
                   // 有可能第一个选项卡上加载了，但是第二个选项卡还没有加载
                   secondState = new Object[4];
               loaded = loadInto(secondState,1);
               if (!loaded) return;

           }

           showTabContent(1);
           if (!openedDocs.containsKey(favPath))
               openedDocs.put(favPath,secondState[0]);

           if (loaded) {
               if (secondPresentation != null && secondPresentation.getSlideCount() == 0)
                   // 简报里没有幻灯片
                   MessageDialog.showMessage("w11298");
           }

       } else if (source == slideList && e.getClickCount() == 2) {
           // Inserts the slide under the pointer directly, whatever else is selected; -1 means the
           // point is not over any item.
           int x = slideList.locationToIndex(e.getPoint());
           if (x == -1) return;
           if (tabbedPane.getSelectedIndex() == 0)
              insertSlides(new int[]{x},firstPresentation,keepFormatCheckBox.isSelected());
           else if (tabbedPane.getSelectedIndex() == 1)
              insertSlides(new int[]{x},secondPresentation,keepFormatCheckBox.isSelected());
        }

        return;

    }
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {}

    /**
     * Shows the full path of the favorite under the pointer as a tooltip and clears it when no
     * item is under the pointer.
     */
    public void mouseMoved(MouseEvent e) {
       if (e.getSource() == favList) {
        int idx = favList.locationToIndex(e.getPoint());
        if (idx == -1)
        {
            favList.setToolTipText(null);
            return;
        }

        String tip = favListModel.getElementAt(idx).toString();
        favList.setToolTipText(tip);
       }
    }

    /**
     * Every element must be an Integer, as valueChanged, mousePressed and mouseClicked store; the
     * result keeps the vector's order.
     */
    private int[] toIntArray(Vector v) {
        int[] array = new int[v.size()];
        for (int i = 0; i < v.size(); i++)
            array[i] = ((Integer)v.elementAt(i)).intValue();

        return array;
    }

    /**
     * Compares ignoring case, so "a.ppt" and "A.PPT" count as the same favorite.
     */
    private boolean containsFavorite(String v) {

        for(int i = 0;i < favListModel.getSize();i++)
        if(favListModel.getElementAt(i).toString().toLowerCase().
               equals(v.toLowerCase()))
    	    return true;

        return false;
    }

     /**
      * The add button is enabled for any non-empty path not already a favorite, even before it is
      * loaded; the show button only for non-empty text that differs from the loaded path. With
      * currentPath "x.ppt", typing "y.ppt" enables show, and editing back to "x.ppt" disables it
      * again.
      */
     private void updateButtons(String in) {
         if (containsFavorite(in) || in.length() == 0)
             addFavButton.setEnabled(false);
         else
             addFavButton.setEnabled(true);

         if (currentPath == null) {
             if (in.length() == 0) {
                 showButton.setEnabled(false);
                 rootPane.setDefaultButton(showButton);
             } else {
                 showButton.setEnabled(true);
                 rootPane.setDefaultButton(showButton);
             }

         } else if (currentPath != null) {
             if (in.length() == 0 || in.equals(currentPath)) {
                 showButton.setEnabled(false);
                 return;
             }
             if (!in.equals(currentPath)) {
                 showButton.setEnabled(true);
                 rootPane.setDefaultButton(showButton);

             }

         }
     }

    /**
     * Both updates pass the document text from offset 0 with a length of getLength minus one.
     */
    public void insertUpdate(DocumentChangeEvent e) {
        updateButtons(e.getDocument().getText(0L,
                e.getDocument().getLength(0L)-1L));
    }

    public void removeUpdate(DocumentChangeEvent e) {
        updateButtons(e.getDocument().getText(0L,
                e.getDocument().getLength(0L)-1L));
    }

    public void changedUpdate(DocumentChangeEvent e) {}
    public void updateStructure(DocumentChangeEvent e) {}

    /**
     * Tears the dialog down: listeners come off first so no handler runs against fields being
     * cleared, then panels are released, tab 0's document is released unless it is a value in
     * openedDocs, tab 1's is only dereferenced, and every document in openedDocs is released at
     * the end.
     */
    @Override
    public void extraAction() {
        removeListeners();

        openFileLabel = null;
        app = null;
        favFileLabel = null;
        showButton = null;
        briefLabel = null;
        slideLabel = null;
        filePathField = null;
        favList = null;
        favListModel = null;
        slideList = null;
        slideListModel = null;
        browseButton = null;
        addFavButton = null;
        removeFavButton = null;
        showFavButton = null;
        insertButton = null;
        insertAllButton = null;
        closeButton = null;
        keepFormatCheckBox = null;
        previewButton = null;
        titleViewButton = null;
        viewToggle = null;
        tabbedPane = null;
        openPanel = null;
        favPanel = null;
        thumbScrollPane = null;
        scrollBar = null;

        if (previewPanel != null) {
            previewPanel.release();
            previewPanel = null;

        }
        if (thumbPanel != null) {
            thumbPanel.release();
            thumbPanel = null;

        }
        slidePanel = null;

        // 释放简报对象的引用
        firstPresentation = null;
        secondPresentation = null;

        // When the tabs share one array, this block already empties it, so the tab-1 block below
        // finds its document slot null and skips.
        if (firstState != null && firstState[0] != null) {
            if (!openedDocs.containsValue(firstState[0]))
                ((AppDocument)firstState[0]).release();

            firstState[0] = null;
            if (firstState[2] != null)
                ((Vector)firstState[2]).removeAllElements();
            firstState[2] = null;
            firstState = null;

        }
        if (secondState != null && secondState[0] != null) {
            secondState[0] = null;
            if (secondState[2] != null)
                ((Vector)secondState[2]).removeAllElements();
            secondState[2] = null;
            secondState = null;
        }

        // 释放树对象的引用
        slideTree = null;
        rootNode = null;

        ImageIo.setCurrent(null);

        // Documents opened for favorites, including a tab-0 document that was shared with tab 1,
        // are released here.
        Iterator it = openedDocs.values().iterator();
        while (it.hasNext()) {
            ((AppDocument)it.next()).release();
        }
        Object doc = null;
        openedDocs.clear();
        openedDocs = null;
    }
}
