/*
 * Builds and lays out a template start page. The left column is a fixed 215 pixels wide and holds
 * a banner link, either one category list or three tabbed lists, a ranking list and an auto-start
 * checkbox. The right column has a header with create, open and upload buttons and, optionally, a
 * recent-files table; below it a body shows either a paged grid of template cards or a
 * network-error message. reload() must run first, because it sets the category, the
 * TemplateLibrary, the name arrays and the ranking model that layout reads. After initialized is
 * set, each doLayout copies the parent size into the layout code, which creates components on
 * first use and afterwards mostly repositions them. Selections, tab changes, search and relayout
 * all reach showResults, which fetches items and computes paging; the paging controls then move
 * currentPage and call showPage over the stored items.
 */
package emo.system.template;

import app.editor.format.NumberFormatter;
import app.sheet.util.UrlLauncher;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.IconLoader;
import app.system.InstallConfig;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * One panel is the listener for its own buttons, lists, tab pane, text fields and command events,
 * so every handler tells events apart by comparing the event source with the fields below.
 */
public class TemplateCenterPanel extends BasePanel implements ActionListener,
	ListSelectionListener, ChangeListener, KeyListener, CommandTarget
{

	private BasePanel spacerPanel;

	private BasePanel leftPanel;

	private BasePanel contentPanel;

	private JScrollPane leftScroll;

	private JScrollPane contentScroll;

	private BasePanel headerPanel;

	/**
	 * Lower part of the content column, below headerPanel; it holds the title bar, the card scroll
	 * pane and the pager, or the error panel when there is no data.
	 */
	BasePanel bodyPanel;

	private int parentWidth;

	private int parentHeight;

	/**
	 * Application object; it supplies the layout helper that persists preferences, the text
	 * manager that lists recent files, the file actions behind the create and open buttons, and
	 * the showPanel call.
	 */
	AppSystem context;

	/**
	 * Width of the left column, set to 215 on every layout pass before anything in the left column
	 * is positioned.
	 */
	private int leftWidth;

	/**
	 * Width available to the right column: the parent width minus leftWidth, raised to at least
	 * MIN_CONTENT_WIDTH, and reduced by 20 when the vertical scroll bar shows.
	 */
	private int contentWidth;

	private PushButton openButton;

	private PushButton uploadButton;

	private PushButton newIntegrateButton,newTextButton,newSheetButton,newReportButton;

	private InputField searchField;

	private PushButton searchButton;

	TabbedPane tabPane;

	private FileTable recentTable;

	private DefaultTableModel recentTableModel;

	/**
	 * Source of template names, ranking entries, search results and per-card view updates; it
	 * stays null when TemplateLibrary.create() returns nothing, and hasData records that case.
	 */
	TemplateLibrary dataSource;

	// 检查是否有可显示的数据
	private boolean hasData;

	// 模板列表中的文件名
	private String[] templateNames;

	// 当前模板分类
	int category;

	// 按分类管理的模板文件名
	private String[] textNames;

	private String[] sheetNames;

	private String[] reportNames;

	/**
	 * Rows of the recent-files table with four columns: file name, directory, size text and
	 * modification time text.
	 */
	Object[][] recentRows;

	/**
	 * Number of items in the current result set; showResults sets it for the page count and
	 * showPage recomputes it from items.
	 */
	private int itemCount;

	private FileList templateList;

	private FileList textList;

	private FileList sheetList;

	private FileList reportList;

	private BasePanel cardPanel;

	private int bodyHeight;

	private BasePanel titleBar;

	private MnemonicLabel titleLabel;

	private JScrollPane cardScroll;

	private BasePanel rankPanel;

	private FileList rankList;

	private DefaultListModel rankModel;

	private JScrollPane textScroll;

	private JScrollPane sheetScroll;

	private JScrollPane reportScroll;

	private BasePanel leftTopPanel;

	private BasePanel categoryPanel;

	private MnemonicLabel categoryLabel;

	private BasePanel rankHeader;

	private MnemonicLabel rankLabel;

	private BasePanel createBar;

	private BasePanel recentIcon;

	private MnemonicLabel recentLabel;

	private JScrollPane recentScroll;

	private MnemonicLabel networkIconLabel;

	private BasePanel errorPanel;

	private JScrollPane templateScroll;

	private ImagePanel bannerIcon;

	private JScrollPane rankScroll;

	private MenuButton websiteLink;

	private BasePanel pagerPanel;

	private MnemonicLabel countLabel;

	private MnemonicLabel networkErrorLabel;

	private MnemonicLabel checkNetworkLabel;

	private MnemonicLabel networkOkLabel;

	private MnemonicLabel menuHintLabel;

	private MnemonicLabel onlineTemplateLabel;

	private MnemonicLabel officeStyleLabel;

	private PushButton nextPageButton;

	private PushButton prevPageButton;

	private PushButton firstPageButton;

	private PushButton lastPageButton;

	private PushButton goButton;

	private InputField pageField;

	/**
	 * One-based index of the page shown in the card grid; showPage clamps it to pageCount.
	 */
	private int currentPage = 1;

	/**
	 * Number of pages for the current result set; it is 0 when there are no items.
	 */
	private int pageCount = 0;

	private MnemonicLabel pageCountLabel;

	/**
	 * Result set kept between page changes, so the paging buttons can redraw from it without
	 * fetching again.
	 */
	private ResourceInfo[] items;

	/**
	 * Despite the name, this is the number of card columns per page, derived from the viewport
	 * width in showResults.
	 */
	private int pagesPerRow;

	/**
	 * Card rows per page: 4 for category 2, otherwise 3.
	 */
	private int rowCount;

	/**
	 * Height of the header area: 168 while the recent list is shown and 53 when it is hidden;
	 * layoutComponents recomputes it on every pass.
	 */
	private int headerHeight = 168;

	/**
	 * Gap in pixels added around each card; it is used both for the column pitch and for the row
	 * pitch.
	 */
	private static final int CELL_GAP = 25;

	private static final int MIN_CONTENT_WIDTH = 720;

	/**
	 * Lower bound for the parent height used by the layout; the content panel does not shrink
	 * below it and scrolls instead.
	 */
	private int MIN_CONTENT_HEIGHT = 538;

	/**
	 * Until this is true, doLayout runs only the superclass layout and builds none of the page.
	 */
	boolean initialized;

	/**
	 * Metrics of the theme's default font, used to size buttons and labels from their text widths.
	 */
	private FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);

	/**
	 * True while the card grid shows search results; it selects the title text and is passed back
	 * into showResults on relayout.
	 */
	private boolean searchActive;

	private IconCheckBox autoStartCheck;

	private PushButton toggleButton;

	// 是否显示最近使用的文件列表
	private boolean localMode;

	// 构造函数
	public TemplateCenterPanel(AppSystem app)
	{
		// 保存主程序对象
		this.context = app;
		// The initial visibility of the recent-files list comes from the persisted layout
		// preference.
		localMode = app.getLayoutHelper().isRecentListShown();
	}

	/**
	 * Lays out both columns for the current parentWidth and parentHeight, then refills the body,
	 * reusing components it created on earlier calls.
	 */
	private void layoutComponents()
	{
		// Only the first call creates the left scroll pane; later calls just resize it.
		if(leftPanel == null)
		{
			// 初始化布局(第一次调用)
			leftPanel = new BasePanel();
			leftScroll =
					ComponentUtil2.createScrollPane(
					leftPanel,
					5);
			leftScroll.setViewportView(leftPanel);
			leftScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
					new Color(204, 204, 204)));
			add(leftScroll);
			
			// 初始化左侧全部模板展示
			leftPanel.setBounds(0, 0, leftWidth, parentHeight);
		}

		// 记录左侧宽度
		leftWidth = 215;
		leftScroll.setBounds(0, 0, leftWidth, parentHeight);
		layoutLeftPanel();
		// For example, a parent 1000 wide leaves 785 here; a parent 900 wide leaves 685, which the
		// minimum below raises to 720.
		contentWidth = parentWidth - leftWidth;

		if(contentPanel == null)
		{
			contentPanel = new BasePanel();
			contentPanel.setOpaque(true);
			contentPanel.setBackground(Color.WHITE);
			contentPanel.setBorder(null);

			contentScroll =
					ComponentUtil2.createScrollPane(
					contentPanel,
					5);
			contentScroll.setViewportView(contentPanel);
			contentScroll.getViewport().setUI(
					new javax.swing.plaf.basic.BasicViewportUI());
			contentScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			contentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			contentScroll.setWheelScrollingEnabled(true);
			contentScroll.getHorizontalScrollBar().setUnitIncrement(50);
			contentScroll.getVerticalScrollBar().setUnitIncrement(30);
			contentScroll.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 0,
					new Color(204, 204, 204)));
			add(contentScroll);
		}

		// The scroll pane takes the real remaining width, while the content panel inside it may be
		// wider and so scroll horizontally.
		contentScroll.setBounds(leftWidth, 0, contentWidth, parentHeight);
		// 确保主容器宽度不小于最小宽度
		contentWidth = Math.max(MIN_CONTENT_WIDTH, contentWidth);
		// Raising parentHeight here also raises the height that every later step uses: the header,
		// the body and the card viewport.
		parentHeight = Math.max(MIN_CONTENT_HEIGHT, parentHeight);
		contentPanel.setPreferredSize(new Dimension(contentWidth - 20,
				parentHeight - 3));
		// The scroll pane is laid out at once so that scroll-bar visibility reflects the new
		// preferred size before it is tested.
		contentScroll.doLayout();
		// 滚动条出现.减去滚动条宽度
		if(contentScroll.getVerticalScrollBar().isVisible())
		{
			// With the scroll bar showing, the content keeps 20 pixels clear of it: 785 becomes
			// 765.
			contentWidth -= 20;
		}
		// 168 is the 53-pixel button strip plus room for the recent-files table. Example: a parent
		// height of 600 leaves a body height of 432 with the list shown and 547 without it.
		headerHeight = localMode ? 53 + 48 + 67 : 53;
		bodyHeight = parentHeight - headerHeight;
		if(headerPanel == null)
		{
			headerPanel = new BasePanel();
			headerPanel.setOpaque(true);
			headerPanel.setBackground(Color.WHITE);
			headerPanel.setBorder(null);
		}
		ComponentUtil2.addPreferred(headerPanel, contentPanel,
				0, 
				0,
				contentWidth, 
				headerHeight);
		// 创建并添加 body 面板
		if(bodyPanel == null)
		{
			bodyPanel = new BasePanel();
			bodyPanel.setOpaque(true);
			bodyPanel.setBackground(Color.WHITE);
		}
		ComponentUtil2.addPreferred(bodyPanel, contentPanel,
				0, 
				headerHeight, 
				contentWidth, 
				parentHeight - headerHeight);
		layoutHeader();
		// 设置主内容区布局
		if((templateNames != null) && (templateNames.length > 0)
				&& (templateList != null))
		{
			// The current list selection is kept across relayout; with no selection the first
			// category name is used.
			int selected = templateList.getSelectedIndex() >= 0 ? templateList
					.getSelectedIndex()
					: 0;
			showResults(templateNames[selected], category, searchActive, items);
		}
		else if(hasData)
		{
			// Tab order is sheet list, text list, report list, and the three list kinds map to
			// categories 1, 0 and 2. When the selected tab's list is empty, the name stays "" and
			// the tab index is passed on as the category unchanged.
			if(tabPane != null)
			{
				int i = tabPane.getSelectedIndex();
				String s = "";
				if((i == 0) && (sheetNames != null)
						&& (sheetNames.length > 0) && (sheetList != null))
				{
					s = sheetNames[Math.max(0, sheetList.getSelectedIndex())];
					i = 1;
				}
				else if((i == 1) && (textNames != null)
						&& (textNames.length > 0) && (textList != null))
				{
					s = textNames[Math.max(0, textList.getSelectedIndex())];
					i = 0;
				}
				else if((i == 2) && (reportNames != null)
						&& (reportNames.length > 0) && (reportList != null))
				{
					s = reportNames[Math.max(0, reportList.getSelectedIndex())];
					i = 2;
				}
				showResults(s, i, searchActive, items);
			}
		}
		else
		{
			// Without a template source, the body shows the network message instead of cards.
			showError();
		}
	}

	/**
	 * Rebuilds the recent-files table model from the text manager's file names; nothing changes
	 * while the recent list is hidden.
	 */
	public void loadRecentFiles()
	{
		// Returning early leaves the old recentRows in place; turning the list on calls this
		// method again.
		if(!localMode) return;
		String[] files = context.getTextManager().getFileNames();
		if(recentTableModel == null)
		{
			recentTableModel = new DefaultTableModel();
		}
		if(files != null)
		{
			int length = files.length;
			// One row per file name, in the order the text manager returns them.
			recentRows = new Object[length][4];

			for(int k = 0; k < length; k++)
			{
				File f = new File(files[k]);
				if(f != null)
				{
					// 将文件添加到显示中
					String dateTimeStr = "";
					// A zero-length or missing file gets an empty date; formatSize also returns ""
					// for it, so such rows show only name and directory.
					if(f.length() != 0)
					{
						// The local UTC offset is added before dividing by a day of milliseconds,
						// so the serial number carries local time. 25569 shifts the Unix-epoch day
						// count onto the spreadsheet serial-day scale. Example: 86,400,000 ms at
						// offset 0 gives 1 + 25569 = 25570.
						long lastModified = f.lastModified();
						// 换算为表格日期序列值（以天为单位）
						double dLastModifiedDate =
								(lastModified + TimeZone.getDefault()
										.getOffset(lastModified))
										/ (1000.0 * 60 * 60 * 24)
										+ 25569;
						dateTimeStr =
								NumberFormatter.formatDate(
										dLastModifiedDate,
										"   yyyy-MM-dd HH:mm");
					}
					// 截取目录部分
					String filePath = directoryOf(files[k]);
					// 提取文件名
					int pos =
							Math.max(files[k].lastIndexOf('\\'), files[k]
									.lastIndexOf('/'));
					// The file name is cut at the last slash of either kind, while directoryOf
					// splits on the platform separator only. Example: "a/b\c.txt" yields the name
					// "c.txt".
					String sname =
							pos >= 0 ? files[k].substring(pos + 1) : files[k];
					recentRows[k] =
							new Object[] { sname, filePath, formatSize(f),
									dateTimeStr };
				}
			}
		}
		else
		{
			// With no file list, the table is emptied rather than kept as it was.
			recentRows = new Object[0][4];
		}
		// The column headers are left blank; the four columns are still needed so that
		// layoutHeader can set their widths by index.
		recentTableModel.setDataVector(recentRows, new String[] { "", "", "",
				"" });
	}

	/**
	 * Replaces the ranking list contents with one "title;id" string per entry; a null array leaves
	 * the list empty.
	 */
	private void fillRankList(ResourceInfo[] rankingTemplates)
	{
		rankModel.clear();
		if(rankingTemplates != null)
		{
			int length = rankingTemplates.length;
			for(int i = 0; i < length; i++)
				rankModel.addElement(rankingTemplates[i].getTitle() + ";"
						+ rankingTemplates[i].getId());
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object src = ae.getSource();
		// Each create button passes a different kind code to newDocument: -1 for integrate, 1 for
		// text, 0 for sheet and 2 for report.
		if(src == openButton)
		{
			context.fileActions.openFile();
		}
		else if(src == newIntegrateButton)
		{
			context.fileActions.newDocument(false,-1);
		}
		else if(src == newTextButton)
		{
			context.fileActions.newDocument(false,1);
		}
		else if(src == newSheetButton)
		{
			context.fileActions.newDocument(false,0);
		}
		else if(src == newReportButton)
		{
			context.fileActions.newDocument(false,2);
		}
		else if(src == searchButton)
		{
			search();
		}
		else if(src == websiteLink)
		{
			UrlLauncher.openUrl(context, InstallConfig.getProperty(2));
		}
		else if(src == nextPageButton)
		{
			// The previous and next buttons do nothing at the ends. They call showPage with
			// newData false, so the stored items are paged again rather than fetched.
			if(currentPage < pageCount)
			{
				currentPage++;
				pageField.setText(currentPage + "");
				showPage(null, false);
			}
		}
		else if(src == prevPageButton)
		{
			if(currentPage > 1)
			{
				currentPage--;
				pageField.setText(currentPage + "");
				showPage(null, false);
			}
		}
		else if(src == firstPageButton)
		{
			currentPage = 1;
			pageField.setText(currentPage + "");
			showPage(null, false);
		}
		else if(src == lastPageButton)
		{
			// When there are no results pageCount is 0, so this sets page 0; showPage then draws
			// no cards because itemCount is 0.
			currentPage = pageCount;
			pageField.setText(currentPage + "");
			showPage(null, false);
		}
		else if(src == goButton)
		{
			gotoInputPage();
		}
		else if(src == toggleButton)
		{
			// Toggling the recent list changes headerHeight on the next layout pass, so doLayout
			// runs at once to move the body up or down.
			localMode = !localMode;
			context.getLayoutHelper().setRecentListShown(localMode);
			loadRecentFiles();
			doLayout();
		}
		else if(src == autoStartCheck)
		{
			// Only the preference is stored here; the checkbox state is read back from the layout
			// helper the next time the left column is built.
			context.getLayoutHelper().setStartPageShown(
					autoStartCheck.isSelected());
		}
		else if(src == uploadButton)
		{
			UrlLauncher.openUrl(context,"http://www.vendor.example/zypt/templates.jsp");
		}
	}

	/**
	 * A selection in any list shows that entry's templates. Selection events with index -1, such
	 * as a cleared selection, are ignored.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		int selected;
		Object src = e.getSource();
		if(src == templateList)
		{
			selected = templateList.getSelectedIndex();
			if(selected >= 0) showResults(templateNames[selected], category, false, null);
		}
		else if(src == textList)
		{
			selected = textList.getSelectedIndex();
			if(selected >= 0) showResults(textNames[selected], 0, false, null);
		}
		else if(src == sheetList)
		{
			selected = sheetList.getSelectedIndex();
			if(selected >= 0) showResults(sheetNames[selected], 1, false, null);
		}
		else if(src == reportList)
		{
			selected = reportList.getSelectedIndex();
			if(selected >= 0) showResults(reportNames[selected], 2, false, null);
		}
	}

	/**
	 * Switching tabs shows the first name of the new tab's list and reloads the ranking list for
	 * that tab's category: tab 0 is category 1, tab 1 is category 0 and tab 2 is category 2.
	 */
	public void stateChanged(ChangeEvent e)
	{
		if(e.getSource() == tabPane)
		{
			switch(tabPane.getSelectedIndex())
			{
				case 0:
				{
					// An empty list passes "" as the type, so dataSource decides what an empty
					// type returns.
					showResults(sheetNames != null && sheetNames.length > 0 ? sheetNames[0] : "", 1, false, null);
					fillRankList(dataSource.getRankingTemplates(1));
					break;
				}
				case 1:
				{
					showResults(textNames != null && textNames.length > 0 ? textNames[0] : "", 0, false, null);
					fillRankList(dataSource.getRankingTemplates(0));
					break;
				}
				case 2:
				{
					showResults(reportNames != null && reportNames.length > 0 ? reportNames[0] : "", 2, false, null);
					fillRankList(dataSource.getRankingTemplates(2));
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Jumps to the page typed in pageField. Any non-digit character, an empty field, an
	 * overflowing number or a page outside 1..pageCount leaves the page unchanged.
	 */
	private void gotoInputPage()
	{
		String s = pageField.getText();
		if(s != null && s.length() > 0)
		{
			char[] chars = s.toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				// This rejects "-3" and "2.5" before parsing, so only the overflow case reaches
				// the catch below.
				if(!Character.isDigit(chars[i])) return;
			}
			int number;
			try
			{
				// For example, "99999999999" passes the digit check but overflows int and is
				// dropped here.
				number = new Integer(s).intValue();
			}
			catch(NumberFormatException ex)
			{
				return;
			}
			// The field is not reset on rejection, so an out-of-range value stays visible until
			// the next page change.
			if(number > 0 && number <= pageCount)
			{
				currentPage = number;
				showPage(null, false);
			}
		}
	}

	/**
	 * Runs a search for the text in searchField and shows the matches as category-1 results; empty
	 * text does nothing.
	 */
	private void search()
	{
		int i = 1;
		String s = searchField.getText();
		if(s != null && s.length() > 0)
		{
			if(i == 0)
			{
				new Thread(new FileListLoader(this, s)).start();
			}
			else if(dataSource != null)
			{
				// The matches are copied into an array so that showResults can page them like any
				// other result set.
				ArrayList resources = dataSource.search(s);
				if(resources != null && resources.size() > 0)
				{
					ResourceInfo[] results = (ResourceInfo[]) resources
							.toArray(new ResourceInfo[0]);
					// With isSearchResults true, showResults keeps this array instead of fetching
					// by type and does not change the data source category.
					showResults(null, 1, true, results);
				}
				else
				{
					// A null result set still goes through showResults, so the title changes to
					// the no-results text and the grid is emptied.
					showResults(null, 1, true, null);
				}
			}
		}
	}

	/**
	 * Formats a file size in whole kilobytes with locale grouping; a null or zero-length file
	 * yields "".
	 */
	final String formatSize(File file)
	{
		if(file != null && file.length() != 0)
		{
			long value = file.length();
			double dsize = 0;
			String sunit = "KB";
			String sSize = "";

			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(3);
			// Example: 1536 bytes gives 1.5 here, which the cast below truncates to "1 KB";
			// 2,097,152 bytes gives "2,048 KB" in a locale that groups by thousands.
			dsize = (double) (value / 1024.0);
			// Files smaller than one kilobyte are rounded up, so a 100-byte file shows "1 KB"
			// instead of "0 KB".
			if(dsize > 0 && dsize < 1)
			{
				dsize = 1;
			}

			sSize = String.valueOf(format.format((long) dsize));
			sSize += " " + sunit;
			return sSize;
		}

		return "";
	}

	/**
	 * The directory part of a recent path. FTP paths always use '/'. Local paths use the platform
	 * separator. With no separator the path stays whole; one only at index 0 leaves the root.
	 */
	static String directoryOf(String path)
	{
		int idx;
		// The prefix test ignores case because the path is lowercased only for the comparison; the
		// returned text keeps its original case.
		if(path.toLowerCase().startsWith("ftp://"))
			idx = path.lastIndexOf("/");
		else
			idx = path.lastIndexOf(File.separator);
		if(idx >= 0)
		{
			// Example with "\" as the separator: "C:\docs\a.txt" gives "C:\docs", and "\a.txt"
			// gives "\".
			path = path.substring(0, idx > 0 ? idx : 1);
		}
		return path;
	}

	public void keyTyped(KeyEvent e)
	{

	}

	/**
	 * Enter in searchField runs a search and Enter in pageField runs the page jump; other keys and
	 * other sources are ignored.
	 */
	public void keyPressed(KeyEvent e)
	{
		Object source = e.getSource();
		if(source == searchField)
		{
			if(e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				// An empty field is filtered here as well as in search(), so Enter on an empty
				// search box does nothing.
				if(searchField.getText() == null || searchField.getText().length() < 1) return;
				search();
			}
		}
		else if(source == pageField)
		{
			if(e.getKeyCode() == KeyEvent.VK_ENTER)
			{
				gotoInputPage();
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{

	}

	// 实现命令目标接口的函数
	public boolean isReady()
	{
		// The panel always reports false here, whatever state it is in.
		return false;
	}

	/**
	 * Handles two command events. Event 14 defers a layout refresh to the Swing event queue, and
	 * event 29 asks the application to show the spacer panel.
	 */
	public void notifyEvent(int number1, Object obj)
	{
		// The number is narrowed to short before matching, so only its low 16 bits select the
		// case.
		switch((short) number1)
		{
			case 14:
			{
				// invokeLater queues the refresh behind pending events instead of laying out
				// inside the caller's call stack.
				SwingUtilities.invokeLater(new LayoutRefresher(this));
				break;
			}

			case 29:
			{
				context.showPanel(getSpacerPanel());
				break;
			}
		}
	}

	/**
	 * Query 1 returns the shared spacer panel; every other query returns null.
	 */
	public Object queryValue(int number, Object object)
	{
		Object ret;
		switch((short) number)
		{
			case 1:
			{
				ret = getSpacerPanel();
				break;
			}

			default:
			{
				ret = null;
				break;
			}
		}
		return ret;
	}

	/**
	 * Creates the spacer panel on first request and returns the same instance afterwards, so
	 * notifyEvent and queryValue hand out one object.
	 */
	private BasePanel getSpacerPanel()
	{
		if(spacerPanel == null)
		{
			spacerPanel = new BasePanel(16);
			spacerPanel.setPreferredSize(new Dimension(0, 20));
		}
		return spacerPanel;
	}

	/**
	 * Builds the left column. The top two thirds hold the banner and the template lists, and the
	 * bottom third holds the ranking list, with the auto-start checkbox in the last 22 pixels.
	 */
	private void layoutLeftPanel()
	{
		// 左侧面板内部布局 - 根据 category 返回不同UI
		int margin = 5;
		int totalHeight = parentHeight;
		// Example: a height of 600 puts listTop at 400, the ranking panel at 400 to 578 and the
		// checkbox at 578 to 600.
		int listTop = totalHeight - totalHeight / 3;

		// 在左侧面板中加入展示模板的面板
		if(leftTopPanel == null)
		{
			leftTopPanel = new BasePanel();
			leftTopPanel.setOpaque(true);
			leftTopPanel.setBackground(Color.WHITE);
			leftTopPanel.setBorder(null);
		}
		ComponentUtil2.addPreferred(leftTopPanel, leftPanel, 0, 0,
				leftWidth, listTop);
		// Banner header

		int bannerHeight = 48;
		if(bannerIcon == null)
		{
			Image logoIconImageNormal = IconLoader.getImage(6001);
			bannerIcon = new ImagePanel(this, logoIconImageNormal);
			bannerIcon.setOpaque(true);
			bannerIcon.setBackground(Color.WHITE);
			bannerIcon.setBorder(null);
		}
		// The banner starts 6 pixels down and is 6 pixels shorter, keeping a white strip above it.
		ComponentUtil2.addPreferred(bannerIcon, leftTopPanel, 0, 6,
				leftWidth, bannerHeight - 6);
		// website link
		
		if(websiteLink == null)
		{
			websiteLink = new MenuButton("http://www.vendor.example", null, 8421376,
					68682112);
			websiteLink
					.setToolTipText("http://www.vendor.example");
			websiteLink.setFont(ThemeManager.defaultFont);
			websiteLink.setForeground(Color.WHITE);
			websiteLink.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			websiteLink.addActionListener(this);
			websiteLink.setFocusable(false);
		}
		// The link is placed inside the banner image, not beside it, so it is drawn over the
		// banner.
		ComponentUtil2.addPreferred(websiteLink, bannerIcon, 
				margin, 
				0, 
				leftWidth - margin, 
				bannerHeight - 15);

		// category panel - 根据 category 设置内容
		// List area (section header + ListBox)
		int curHeight = bannerHeight;
		int listAreaW = leftWidth - margin;
		// category is set by reload. A single category gets one labelled list; -1 gets the
		// three-tab layout. Only the branch taken creates its components.
		if(category != -1)
		{
			// 分类面板部分
			if(categoryPanel == null)
			{
				categoryPanel = new BasePanel();
				categoryPanel.setOpaque(true);
			}
			ComponentUtil2.addPreferred(categoryPanel, leftTopPanel, 0, 
					curHeight, 
					leftWidth, 
					22);
			// 添加分类面板主内容
			if(categoryLabel == null)
			{
				categoryLabel = new MnemonicLabel("模板分类");
			}
			categoryLabel.layoutIn(categoryPanel, 10, 0);
			// 创建模板列表（左侧）
			if(templateList == null)
			{
				if(templateNames == null)
				{
					templateList = new FileList(this,
							listAreaW, listTop - 22);
				}
				else
				{
					templateList = new FileList(this,
							templateNames, listAreaW, listTop - 22, true);
				}
				templateList.addListSelectionListener(this);
			}
			// The label strip takes the first 22 pixels, so the list and its scroll pane start 22
			// pixels lower and lose 22 pixels of height.
			templateList.added(categoryPanel, 0, 22);

			if(templateScroll == null)
			{
				templateScroll = new JScrollPane();
				templateScroll.setBorder(null);
			}
			// The viewport is set on every pass, so a list created after the scroll pane is still
			// attached.
			templateScroll.setViewportView(templateList);
			ComponentUtil2.addPreferred(templateScroll, leftTopPanel,
					0,
					curHeight + 22,
					leftWidth,
					listTop - 22 - curHeight);
		}
		else
		{
			// 多分类面板部分 - 创建TabbedPane
			if(textScroll == null)
			{
				textScroll = new JScrollPane();
				Color bk = new Color(245, 245, 245);
				textScroll.getViewport().setOpaque(true);
				textScroll.getViewport().setBackground(bk);
			}
			if(sheetScroll == null)
			{
				sheetScroll = new JScrollPane();
				Color bk = new Color(245, 245, 245);
				sheetScroll.getViewport().setOpaque(true);
				sheetScroll.getViewport().setBackground(bk);
			}
			if(reportScroll == null)
			{
				reportScroll = new JScrollPane();
				Color bk = new Color(245, 245, 245);
				reportScroll.getViewport().setOpaque(true);
				reportScroll.getViewport().setBackground(bk);
			}
			if(textList == null)
			{
				if(textNames == null)
				{
					textList = new FileList(this,
							listAreaW, listTop - 22);
				}
				else
				{
					textList = new FileList(this,
							textNames, listAreaW, listTop - 22, false);
				}
				textList.addListSelectionListener(this);
			}
			if(sheetList == null)
			{
				if(sheetNames == null)
				{
					sheetList = new FileList(this,
							listAreaW, listTop - 22);
				}
				else
				{
					sheetList = new FileList(this,
							sheetNames, listAreaW, listTop - 22, false);
				}
				sheetList.addListSelectionListener(this);
			}
			if(reportList == null)
			{
				if(reportNames == null)
				{
					reportList = new FileList(this,
							listAreaW, listTop - 22);
				}
				else
				{
					reportList = new FileList(this,
							reportNames, listAreaW, listTop - 22, false);
				}
				reportList.addListSelectionListener(this);
			}
			textScroll.setViewportView(textList);
			sheetScroll.setViewportView(sheetList);
			reportScroll.setViewportView(reportList);
			textScroll.setBorder(null);
			sheetScroll.setBorder(null);
			reportScroll.setBorder(null);
			if(tabPane == null)
			{
				tabPane = new TabbedPane();
				// Tab order fixes the index mapping used in stateChanged and layoutComponents: the
				// sheet list is tab 0, the text list is tab 1 and the report list is tab 2.
				tabPane.addTab("文字模板", sheetScroll);
				tabPane.addTab("表格模板", textScroll);
				tabPane.addTab("简报模板", reportScroll);
				tabPane.setDoubleBuffered(true);
				tabPane.setSelectedIndex(0);
				tabPane.addChangeListener(this);
				tabPane.setForeground(ResourceCard.textColor);
			}
			// The tab pane is one pixel wider than the column, so its right edge runs under the
			// content column's border.
			ComponentUtil2.addPreferred(tabPane, leftTopPanel, 
					0, 
					curHeight,
					leftWidth + 1, 
					listTop - curHeight);
		}
		if(rankPanel == null)
		{
			rankPanel = new BasePanel();
			rankPanel.setOpaque(true);
			rankPanel.setBorder(null);
		}
		// The ranking panel leaves the last 22 pixels of the column free for the auto-start
		// checkbox.
		ComponentUtil2.addPreferred(rankPanel, leftPanel, 0, 
				listTop, 
				leftWidth, 
				totalHeight - listTop - 22);
		// label
		if(rankHeader == null)
		{
			Image rankHeaderImg = IconLoader.getImage(6003);
			rankHeader = new ImagePanel(this, rankHeaderImg);
		}
		ComponentUtil2.addPreferred(rankHeader, rankPanel, 0, 0, leftWidth, 22);
		if(rankLabel == null)
		{
			rankLabel = new MnemonicLabel("排行榜");
		}
		rankLabel.layoutIn(rankHeader, 10, 0);
		// list
		if(rankScroll == null)
		{
			rankScroll = new JScrollPane();
			rankScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
					new Color(204, 204, 204)));
			// The scroll pane sits below the 22-pixel ranking header, so its height is the panel
			// height minus another 22: 600 - 400 - 44 gives 156.
			ComponentUtil2.addPreferred(rankScroll, rankPanel, 0, 22,
					leftWidth, totalHeight - listTop - 44);
		}
		else
		{
			rankScroll.setBounds(0, 22, leftWidth, totalHeight - listTop - 44);
		}
		if(rankList == null)
		{
			// The ranking list is bound to rankModel when it is created, and a double-click
			// listener handles activation of its entries.
			rankList = new FileList(this, rankModel,
					leftWidth, totalHeight - listTop - 22, false);
			rankList.addMouseListener(new DoubleClickListener(this));
		}
		else
		{
			rankList.setBounds(0, 0, leftWidth, totalHeight - listTop - 44);
		}
		// Each relayout clears the ranking selection.
		rankList.clearSelection();
		rankScroll.setViewportView(rankList);
		// autoStart
		if(autoStartCheck == null)
		{
			// The initial check state comes from the persisted start-page preference, and 'S' is
			// passed as the checkbox's mnemonic character.
			autoStartCheck = new IconCheckBox("启动显示开始页",
					context.getLayoutHelper().isStartPageShown(), 'S');
			autoStartCheck.addActionListener(this);
			ComponentUtil2.addPreferred(autoStartCheck, leftPanel,
					0, parentHeight - 22, 
					leftWidth, 22);
		}
		else
		{
			autoStartCheck.setBounds(0, parentHeight - 22, leftWidth, 22);
		}
	}

	/**
	 * Lays out the header: a recent-files tab on the left, a blue bar of create, open and upload
	 * buttons to its right and, when the recent list is shown, the recent-files table below.
	 */
	private void layoutHeader()
	{
		// 主内容区头部（新建按钮区域）
		int margin = 5;
		String s = "最近使用";
		int len = fontMetrics.stringWidth(s);
		int x1stHeadW = len + 23 + 16;
		// The tab is the label width plus 39 pixels, and the label is centered with a left offset
		// of 39 / 2 = 19 pixels.
		int offsetX = (x1stHeadW - len) / 2;
		int uiOffset = 15;
		int barH = 33;
		// create bar
		int btnH = barH - 4;
		if(createBar == null)
		{
			createBar = new BasePanel();
			createBar.setOpaque(true);
			createBar.setBackground(new Color(48, 138, 220));
			// The bar is given the full contentWidth but starts at x1stHeadW, so it extends past
			// the right edge of the header.
			ComponentUtil2.addPreferred(createBar, headerPanel, x1stHeadW,
					uiOffset, contentWidth, barH);
		}
		else
		{
			createBar.setBounds(x1stHeadW, uiOffset, contentWidth, barH);
		}
		// icon
		if(recentIcon == null)
		{
			Image recentIconImg = IconLoader.getImage(6005);
			recentIcon = new ImagePanel(this, recentIconImg);
			recentIcon.setOpaque(true);
			recentIcon.setBackground(Color.WHITE);
			ComponentUtil2.addPreferred(recentIcon, headerPanel, 0, uiOffset,
					x1stHeadW, barH + 5);
		}
		else
		{
			recentIcon.setBounds(0, uiOffset, x1stHeadW, barH + 5);
		}
		if(recentLabel == null)
		{
			recentLabel = new MnemonicLabel("最近使用");
			recentLabel.setSize(x1stHeadW, 20);
			recentLabel.setForeground(Color.WHITE);
			recentLabel.layoutIn(recentIcon, offsetX, margin + 3);
		}
		else
		{
			recentLabel.setLocation(offsetX, margin + 3);
		}
		// 创建对应的新建按钮（在createBar中）
		int x2ndHeadW = 0;
		int gap = 3;
		// The category decides which create buttons appear. -1 shows all four, from left to right
		// text, sheet, report, integrate; 0 shows only the sheet button, 1 only the text button
		// and 2 only the report button.
		switch(category)
		{
			case -1:
			{
				// Each button is its text width plus 43 pixels for icon and padding, and is drawn
				// 3 pixels narrower to leave a gap before the next one.
				int textW = fontMetrics.stringWidth("新建文字") + 23 + 16 + 4;
				if(newTextButton == null)
				{
					ImageIcon openIcon = IconLoader.getIcon(471);
					newTextButton =
							new PushButton("新建文字",
									openIcon);
					newTextButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newTextButton.setUI(new CustomButtonUI());
					newTextButton.setPreferredSize(new Dimension(
							textW - gap, btnH));
					newTextButton.addActionListener(this);
					newTextButton.added(createBar, x2ndHeadW, 2);
				}
				else
				{
					newTextButton.setLocation(x2ndHeadW, 2);
				}
				// Each following button starts where the previous button's full slot ends, so the
				// gap stays on each button's right side.
				int sheetX = x2ndHeadW + textW;

				// ---------------新建表格--------------
				int x3ndHeadW =
						fontMetrics.stringWidth("新建表格") + 23 + 16 + 4;
				if(newSheetButton == null)
				{
					ImageIcon newIcon = IconLoader.getIcon(467);
					newSheetButton =
							new PushButton("新建表格",
									newIcon);
					newSheetButton.setUI(new CustomButtonUI());
					newSheetButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newSheetButton.setPreferredSize(new Dimension(
							x3ndHeadW - gap, btnH));
					newSheetButton.addActionListener(this);
					newSheetButton.added(createBar, sheetX, 2);
				}
				else
				{
					newSheetButton.setLocation(sheetX, 2);
				}
				int reportX = sheetX + x3ndHeadW;
				// ---------------新建简报--------------
				int x4ndHeadW =
						fontMetrics.stringWidth("新建简报") + 23 + 16 + 4;
				if(newReportButton == null)
				{
					ImageIcon saveIcon = IconLoader.getIcon(462);
					newReportButton =
							new PushButton("新建简报",
									saveIcon);
					newReportButton.setUI(new CustomButtonUI());
					newReportButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newReportButton.setPreferredSize(new Dimension(
							x4ndHeadW - gap, btnH));
					newReportButton.addActionListener(this);
					newReportButton.added(createBar, reportX, 2);
				}
				else
				{
					newReportButton.setLocation(reportX, 2);
				}
				int integrateX = reportX + x4ndHeadW;
				// ---------------新建集成--------------
				x1stHeadW =
						fontMetrics.stringWidth("新建集成") + 23 + 16 + 4;
				// From here x1stHeadW holds the integrate button's width, and the open and upload
				// buttons below reuse it as their own width.
				if(newIntegrateButton == null)
				{
					ImageIcon integrateIcon = IconLoader.getIcon(6002);
					newIntegrateButton =
							new PushButton("新建集成",
									integrateIcon);
					newIntegrateButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newIntegrateButton.setUI(new CustomButtonUI());
					newIntegrateButton.setPreferredSize(new Dimension(x1stHeadW - gap,
							btnH));
					newIntegrateButton.addActionListener(this);
					newIntegrateButton.added(createBar, integrateX, 2);
				}
				else
				{
					newIntegrateButton.setLocation(integrateX, 2);
				}
				// x2ndHeadW ends at the right edge of the last create button, which is where the
				// open button is placed.
				x2ndHeadW = integrateX + x1stHeadW;
				break;
			}
			case 0:
			{
				// In the single-category cases x1stHeadW is replaced by that one button's width,
				// which the open and upload buttons then copy.
				x1stHeadW = fontMetrics.stringWidth("新建表格") + 23 + 16 + 4;
				if(newSheetButton == null)
				{
					ImageIcon newIcon = IconLoader.getIcon(467);
					newSheetButton =
							new PushButton("新建表格",
									newIcon);
					newSheetButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newSheetButton.setUI(new CustomButtonUI());
					newSheetButton.setPreferredSize(new Dimension(
							x1stHeadW - gap, btnH));
					newSheetButton.addActionListener(this);
					newSheetButton.added(createBar, x2ndHeadW, 2);
				}
				else
				{
					newSheetButton.setLocation(x2ndHeadW, 2);
				}
				x2ndHeadW += x1stHeadW;
				break;
			}
			case 1:
			{
				x1stHeadW = fontMetrics.stringWidth("新建文字") + 23 + 16 + 4;
				if(newTextButton == null)
				{
					ImageIcon openIcon = IconLoader.getIcon(471);
					newTextButton =
							new PushButton("新建文字",
									openIcon);
					newTextButton.setUI(new CustomButtonUI());
					newTextButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newTextButton.setPreferredSize(new Dimension(
							x1stHeadW - gap, btnH));
					newTextButton.addActionListener(this);
					newTextButton.added(createBar, x2ndHeadW, 2);
				}
				else
				{
					newTextButton.setLocation(x2ndHeadW, 2);
				}
				x2ndHeadW += x1stHeadW;
				break;
			}
			case 2:
			{
				x1stHeadW = fontMetrics.stringWidth("新建简报") + 23 + 16 + 4;
				if(newReportButton == null)
				{
					ImageIcon saveIcon = IconLoader.getIcon(462);
					newReportButton =
							new PushButton("新建简报",
									saveIcon);
					newReportButton.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					newReportButton.setUI(new CustomButtonUI());
					newReportButton.setPreferredSize(new Dimension(
							x1stHeadW - gap, btnH));
					newReportButton.addActionListener(this);
					newReportButton.added(createBar, x2ndHeadW, 2);
				}
				else
				{
					newReportButton.setLocation(x2ndHeadW, 2);
				}
				x2ndHeadW += x1stHeadW;
				break;
			}
			default:
				break;
		}
		// create open button
		if(openButton == null)
		{
			// The open button is created only once, so its width comes from whichever category was
			// current at creation; later passes only move it.
			ImageIcon openFileIcon = IconLoader.getIcon(436);
			openButton = new PushButton("　打开　",
					openFileIcon);
			openButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			openButton.setUI(new CustomButtonUI());
			openButton
					.setPreferredSize(new Dimension(x1stHeadW - gap, btnH));
			openButton.addActionListener(this);
			openButton.added(createBar, x2ndHeadW, 2);
		}
		else
		{
			openButton.setLocation(x2ndHeadW, 2);
		}
		if(uploadButton == null)
		{
			ImageIcon uploadIcon = IconLoader.getIcon(4519);
			uploadButton =
					new PushButton("上传模板",
							uploadIcon);
			uploadButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			uploadButton.setUI(new CustomButtonUI());
			uploadButton.setPreferredSize(new Dimension(x1stHeadW - gap, btnH));
			uploadButton.addActionListener(this);
			// The upload button is placed from the bar's current width, which stays 0 until the
			// bar has been given a size, so on the first pass this x can be negative.
			uploadButton.added(createBar, createBar.getWidth() - x1stHeadW
					- x1stHeadW - 5, 2);
		}
		else
		{
			uploadButton.setLocation(createBar.getWidth() - x1stHeadW - x1stHeadW - 5, 2);
		}
		Math.max(100, fontMetrics.stringWidth("本地"));
		int recentWidth =
				x2ndHeadW - Math.max(len, fontMetrics.stringWidth("模板"));
		// ScrollPane create / update
		if(localMode)
		{
			// The recent table exists only while the list is shown; when it is hidden, the header
			// height of 53 leaves no room for it.
			if(recentScroll == null)
			{
				recentScroll = new JScrollPane();
				recentScroll.getViewport().setOpaque(true);
				recentScroll.getViewport().setBackground(Color.WHITE);
				recentScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
				recentScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			}
			// The scroll pane fills the header below the bar: with headerHeight 168 its height is
			// 168 - 15 - 33 - 5 = 115.
			ComponentUtil2.addPreferred(recentScroll, headerPanel, 
					5, 
					uiOffset + barH + 5,
					contentWidth - 6,
					headerHeight - uiOffset - barH - 5);
			if(recentTable == null)
			{
				recentTable = new FileTable(this, recentTableModel);
				recentTable.setRowHeight(22);
				recentTable.setShowGrid(false);
				recentScroll.setViewportView(recentTable);
			}
			// The minimum column widths follow the content width: with contentWidth 765 they are
			// 191, 275, 76 and 127 for name, directory, size and date.
			recentTable.getColumnModel().getColumn(0).setMinWidth(
					contentWidth / 4);
			recentTable.getColumnModel().getColumn(1).setMinWidth(
					contentWidth / 3 + 20);
			recentTable.getColumnModel().getColumn(2).setMinWidth(
					contentWidth / 10);
			recentTable.getColumnModel().getColumn(3).setMinWidth(
					contentWidth / 6);
			recentTable.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
			// 文件大小列右对齐
			DefaultTableCellRenderer r = new DefaultTableCellRenderer();
			// A new right-aligned renderer is set on the size column on every pass.
			r.setHorizontalAlignment(SwingConstants.RIGHT);
			recentTable.getColumnModel().getColumn(2).setCellRenderer(r);
			recentScroll.setBorder(null);
		}
	}

	/**
	 * Fills the body with a title bar, a search box, the card grid and the pager. A non-search
	 * call fetches templates for the given type and category; a search call shows the array it is
	 * given. It then calls showPage to draw page 1.
	 */
	final void showResults(String type, int categoryIndex, boolean isSearchResults, ResourceInfo[] searchResults)
	{
		// Only non-search calls change the data source category. A search therefore keeps the
		// previous category for the card height and the row count.
		searchActive = isSearchResults;
		if(!isSearchResults)
			dataSource.setCategory(categoryIndex);
		// top part
		// title bar
		if(titleBar == null)
		{
			// The title bar and toggle button are shared with showError, so whichever method runs
			// first creates them.
			Image titleBarImg = IconLoader.getImage(6003);
			titleBar = new ImagePanel(this, titleBarImg);
			titleBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
					new Color(204, 204, 204)));
		}
		ComponentUtil2.addPreferred(titleBar, bodyPanel, 
				0,
				0, 
				contentWidth, 24);
		// The title shows search results or no results for a search; otherwise it shows my
		// templates, or the network text when there is no data source.
		String sTitle =
				isSearchResults ? (searchResults != null ? "搜索结果" : "无搜索结果")
						: ((!hasData) ? "网络未连接好" : "我的模板");
		if(titleLabel == null)
		{
			titleLabel = new MnemonicLabel(sTitle);
		}
		else
		{
			titleLabel.setText(sTitle);
		}
		titleLabel.layoutIn(titleBar, 10, 1);
		// 最近使用列表的显示切换按钮
		if(toggleButton == null)
		{
			toggleButton = new PushButton();
			toggleButton.setBackground(Color.WHITE);
			toggleButton.setOpaque(true);
			toggleButton.setUI(new CustomButtonUI());
			toggleButton.addActionListener(this);
			ComponentUtil2.addPreferred(toggleButton, titleBar,
					contentWidth / 2 - 10,
					1,
					44, 
					22);
		}
		else
		{
			toggleButton.setBounds(contentWidth / 2 - 10, 1, 44, 22);
		}
		// The toggle icon follows localMode, so it changes after each toggle.
		toggleButton.setIcon(IconLoader.getIcon(!localMode ? 3027 : 3034));
		// The search button is kept 36 pixels from the right edge and the 160-pixel search field
		// sits just to its left.
		int newTomanX = contentWidth - 20 - 16;
		// ---------------create search button----------------------------
		if(searchButton == null)
		{
			ImageIcon searchImg = IconLoader.getIcon(6006);
			searchButton = new PushButton(
					searchImg);
			searchButton.setUI(new CustomButtonUI());
			searchButton.setBackground(Color.WHITE);
			searchButton.setOpaque(true);
			searchButton.setPreferredSize(new Dimension((20 - 8), 20));
			searchButton.addActionListener(this);
			ComponentUtil2.addPreferred(searchButton, titleBar, newTomanX, 1, 20 + 2, 22);
		}
		else
		{
			searchButton.setBounds(newTomanX, 1, 20 + 2, 22);
		}
		int x2ndHeadW = 160;
		int searchX = newTomanX - x2ndHeadW;
		// search field
		if(searchField == null)
		{
			searchField =
					new InputField("", x2ndHeadW);
			searchField.addKeyListener(this);
			searchField.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			searchField.added(titleBar, searchX, 2);
		}
		else
		{
			searchField.setLocation(searchX, 2);
		}
		// ---------------- middle part ----------------------
		if(cardScroll == null)
		{
			cardScroll = new JScrollPane();
			cardScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			cardScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			cardScroll.getViewport().setOpaque(true);
			cardScroll.getViewport().setBackground(Color.WHITE);
			cardScroll.getHorizontalScrollBar().setUnitIncrement(50);
			cardScroll.getVerticalScrollBar().setUnitIncrement(30);
		}
		int pagerHeight = 28;
		int viewportW = contentWidth - 20;
		// Example: a body height of 432 gives a card viewport 432 - 24 - 28 = 380 pixels tall,
		// with the pager at y = 404.
		int viewportH = bodyHeight - 22 - 2 - pagerHeight;
		ComponentUtil2.addPreferred(cardScroll, bodyPanel, 20, 24, viewportW, viewportH);
		if(cardPanel == null)
		{
			cardPanel = new BasePanel();
			cardPanel.setOpaque(true);
			cardPanel.setBackground(Color.WHITE);
		}
		else
		{
			// A reused card panel is emptied here; showPage empties it again before it adds cards.
			cardPanel.removeAll();
			cardPanel.resetLayout();
		}
		cardScroll.setBorder(null);
		if(!isSearchResults)
		{
			// The array passed in is ignored for non-search calls and replaced by the data
			// source's templates for this type and category.
			searchResults = dataSource.getTemplates(type, categoryIndex);
		}
		// 创建并管理 pagerPanel (固定在底部)
		if(pagerPanel == null)
		{
			pagerPanel = new BasePanel();
			pagerPanel.setOpaque(true);
			pagerPanel.setBackground(Color.WHITE);
		}
		ComponentUtil2.addPreferred(pagerPanel, bodyPanel, 0, bodyHeight - pagerHeight,
				contentWidth, pagerHeight);
		itemCount = searchResults != null ? searchResults.length : 0;
		// 总数标签
		String countStr = "共 " + itemCount + " " + "个";
		if(countLabel == null)
		{
			countLabel = new MnemonicLabel(countStr);
			countLabel.setForeground(Color.DARK_GRAY);
		}
		else
		{
			countLabel.setText(countStr);
		}
		// The item count label starts one third of the way across and the page buttons start 80
		// pixels to its right.
		countLabel.layoutIn(pagerPanel, contentWidth / 3, 0);
		// pagination controls
		int x6ndHeadW = contentWidth / 3 + 80;
		if(firstPageButton == null)
		{
			ImageIcon firstImg = IconLoader.getIcon(237);
			firstPageButton = new PushButton(
					firstImg);
			firstPageButton.setBackground(Color.WHITE);
			firstPageButton.setUI(new CustomButtonUI());
			firstPageButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			firstPageButton.setPreferredSize(new Dimension(22 + 1, 22 + 1));
			firstPageButton.addActionListener(this);
		}
		// The four paging buttons sit 23 pixels apart, and the page-count label follows 60 pixels
		// after the last one.
		firstPageButton.added(pagerPanel, x6ndHeadW, 0);
		x6ndHeadW += 22 + 1;
		if(prevPageButton == null)
		{
			ImageIcon prevImg = IconLoader.getIcon(243);
			prevPageButton = new PushButton(prevImg);
			prevPageButton.setBackground(Color.WHITE);
			prevPageButton.setUI(new CustomButtonUI());
			prevPageButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			prevPageButton.setPreferredSize(new Dimension(22 + 1, 22 + 1));
			prevPageButton.addActionListener(this);
		}
		prevPageButton.added(pagerPanel, x6ndHeadW, 0);
		x6ndHeadW += 22 + 1;
		if(nextPageButton == null)
		{
			ImageIcon nextImg = IconLoader.getIcon(242);
			nextPageButton = new PushButton(nextImg);
			nextPageButton.setBackground(Color.WHITE);
			nextPageButton.setUI(new CustomButtonUI());
			nextPageButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			nextPageButton.setPreferredSize(new Dimension(22 + 1, 22 + 1));
			nextPageButton.addActionListener(this);
		}
		nextPageButton.added(pagerPanel, x6ndHeadW, 0);
		x6ndHeadW += 22 + 1;
		if(lastPageButton == null)
		{
			ImageIcon lastImg = IconLoader.getIcon(238);
			lastPageButton = new PushButton(lastImg);
			lastPageButton.setBackground(Color.WHITE);
			lastPageButton.setUI(new CustomButtonUI());
			lastPageButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			lastPageButton.setPreferredSize(new Dimension(22 + 1, 22 + 1));
			lastPageButton.addActionListener(this);
		}
		lastPageButton.added(pagerPanel, x6ndHeadW, 0);
		x6ndHeadW += 60;
		int cellW = ResourceCard.CARD_WIDTH + CELL_GAP;
		// Example: for a card width of 150 the pitch is 175, and a viewport 745 wide fits 745 /
		// 175 = 4 columns. The test divides contentWidth, which is at least 720.
		pagesPerRow =
				contentWidth / cellW > 0 ? viewportW
						/ cellW : 1;
		// Report cards are read from the data source's current category, which a search does not
		// change.
		rowCount = dataSource.getCategory() == 2 ? 4 : 3;
		pageCount = itemCount / (pagesPerRow * rowCount);
		// Ceiling division: 25 items at 4 × 3 = 12 per page gives 25 / 12 = 2 full pages plus a
		// remainder of 1, so 3 pages.
		if(itemCount - pagesPerRow * rowCount * pageCount > 0) pageCount++;
		int sw = fontMetrics.stringWidth("共 " + pageCount + " " + "页");
		String goStr = "共 " + pageCount + " " + "页";
		if(pageCountLabel == null)
		{
			pageCountLabel = new MnemonicLabel(goStr);
			pageCountLabel.setForeground(Color.DARK_GRAY);
		}
		else
		{
			pageCountLabel.setText(goStr);
		}
		pageCountLabel.setSize(sw + 16, 22);
		pageCountLabel.layoutIn(pagerPanel, x6ndHeadW, 0);
		x6ndHeadW += sw + 32;
		// input for page
		if(pageField == null)
		{
			pageField = new InputField("", 40);
			pageField.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			pageField.setPreferredSize(new Dimension(40, 22));
			pageField.addKeyListener(this);
			pageField.setForeground(Color.DARK_GRAY);
		}
		pageField.setText(currentPage + "");
		pageField.added(pagerPanel, x6ndHeadW, 0);
		x6ndHeadW += 48;
		int goW = fontMetrics.stringWidth("GO");
		if(goButton == null)
		{
			goButton = new PushButton("GO");
			goButton.setUI(new CustomButtonUI());
			goButton.setBackground(Color.WHITE);
			goButton.setForeground(Color.DARK_GRAY);
			goButton.setPreferredSize(new Dimension(goW + 16, 22));
			goButton.addActionListener(this);
			goButton.setCursor(Cursor
					.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		goButton.added(pagerPanel, x6ndHeadW, 0);
		showPage(searchResults, true);
		this.repaint();
	}

	/**
	 * Draws the cards of currentPage. newData true stores a new result set and returns to page 1;
	 * false pages the stored items again.
	 */
	private void showPage(ResourceInfo[] pageItems, boolean newData)
	{
		// 页面切换
		if(newData)
		{
			items = pageItems;
			currentPage = 1;
			if(pageField != null)
			{
				pageField.setText(currentPage + "");
			}
		}
		// itemCount is recomputed from the stored items, so the paging buttons cannot drift from
		// what is drawn.
		itemCount = items != null ? items.length : 0;
		// 清空
		cardPanel.removeAll();
		cardPanel.resetLayout();
		// Page 1 on an empty result becomes page 0; nothing is drawn in that case because
		// itemCount is 0.
		if(currentPage > pageCount)
		{
			currentPage = pageCount;
		}
		if(itemCount > 0)
		{
			int itemsPerPage = rowCount * pagesPerRow;
			ResourceCard[][] gridUnits = new ResourceCard[rowCount][pagesPerRow];
			int pageStartOffset = 10;
			int cardTopOffset = 10;
			// Example: page 3 with 12 items per page starts at item 24.
			int curOffset = (currentPage - 1) * itemsPerPage;
			int rightSpace = pagesPerRow * (25 + ResourceCard.CARD_WIDTH)
					+ pageStartOffset + CELL_GAP;
			// Spare width is shared out per column. For a card width of 150, contentWidth 765 and
			// 4 columns, rightSpace is 4 × 175 + 10 + 25 = 735 and hgap is (765 - 735) / 4 = 7.
			int hgap =
					(contentWidth - rightSpace)
							/ pagesPerRow;
			// Because startX equals CELL_GAP plus hgap, the width given to addPreferred below
			// reduces to exactly CARD_WIDTH, and the height reduces to heightFor(category).
			int startX = CELL_GAP + hgap;
			int iLeadingX = CELL_GAP * 1 + ResourceCard.CARD_WIDTH;
			int iLeadingY = CELL_GAP * 1 + ResourceCard.heightFor(dataSource.getCategory());
			for(int i = 0; i < rowCount; i++)
			{
				int j = 0;
				while(j < pagesPerRow && curOffset < itemCount)
				{
					gridUnits[i][j] = new ResourceCard(context, items[curOffset],
							dataSource.getCategory());
					// Column j starts at 10 + j × (CARD_WIDTH + 25 + hgap) and row i at 10 + i ×
					// (cardHeight + 25); the last page fills rows left to right and stops at the
					// last item.
					ComponentUtil2.addPreferred(gridUnits[i][j], cardPanel, pageStartOffset + 
							(j * (iLeadingX + hgap)), 
							cardTopOffset
							+ (i * (iLeadingY)), 
							iLeadingX + hgap - startX, 
							iLeadingY - CELL_GAP);
					j++;
					curOffset++;
				}
			}
			// The card grid is passed to the data source, including the null cells on a partly
			// filled last page.
			dataSource.updateView(gridUnits);
		}
		cardScroll.setViewportView(cardPanel);
		// The panel height always fits a full rowCount of rows, so a short last page keeps the
		// same scroll height.
		cardPanel.setPreferredSize(new Dimension(contentWidth,
				rowCount * (ResourceCard.heightFor(dataSource.getCategory()) + CELL_GAP)));
		cardScroll.doLayout();
	}

	/**
	 * Shows the no-network message in the body and disables the tab pane.
	 */
	private void showError()
	{
		if(tabPane != null)
		{
			tabPane.setEnabled(false);
		}
		// top part
		if(titleBar == null)
		{
			Image titleBarImg = IconLoader.getImage(6003);
			titleBar = new ImagePanel(this, titleBarImg);
			titleBar.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
					new Color(204, 204, 204)));
		}
		// The title bar here is 22 pixels tall, while showResults makes it 24.
		ComponentUtil2.addPreferred(titleBar, bodyPanel, 0, 0, contentWidth, 22);
		String sTitle =
				searchActive ? "搜索结果" : ((!hasData) ? "网络未连接好" : "我的模板");
		if(titleLabel == null)
		{
			titleLabel = new MnemonicLabel(sTitle);
		}
		else
		{
			titleLabel.setText(sTitle);
		}
		titleLabel.layoutIn(titleBar, 10, 0);
		// 最近使用列表的显示切换按钮
		if(toggleButton == null)
		{
			toggleButton = new PushButton();
			toggleButton.setBackground(Color.WHITE);
			toggleButton.setOpaque(true);
			toggleButton.setUI(new CustomButtonUI());
			toggleButton.addActionListener(this);
			ComponentUtil2.addPreferred(toggleButton, titleBar,
					contentWidth / 2 - 10,
					1,
					44, 22);
		}
		else
		{
			toggleButton.setBounds(contentWidth / 2 - 10, 1, 44, 22);
		}
		toggleButton.setIcon(IconLoader.getIcon(!localMode ? 3027 : 3034));
		if(errorPanel == null)
		{
			errorPanel = new BasePanel();
		}
		ComponentUtil2.addPreferred(errorPanel, bodyPanel, 0, 0,
				contentWidth, 440);
		// 网络不可用时的提示信息
		int fm = 25;
		Font bigFont = new Font(ThemeManager.defaultFont
				.getFontName(), Font.BOLD, 16);
		FontMetrics fmBig = getFontMetrics(bigFont);
		// fmW is the widest of the six message lines, measured in the fonts they are drawn in, and
		// is used to place the block of text.
		int fmW = Math.max(fmBig.stringWidth("您的网络可能出现问题了哦"),
				fontMetrics.stringWidth("快去检查下网络连接或请您稍后再试。"));
		fmW =
				Math.max(fmW, fmBig.stringWidth("网络正常时"));
		fmW =
				Math.max(fmW, fontMetrics.stringWidth("您可通过菜单栏“开始”，"));
		fmW =
				Math.max(fmW, fontMetrics.stringWidth("访问ExampleSuite 海量、专业的在线模板。"));
		fmW =
				Math.max(fmW, fontMetrics.stringWidth("实现更松松便捷的办公方式！"));
		ImageIcon logo = IconLoader.getIcon(6008);
		// Example: contentWidth 765 and fmW 300 give x = (765 - 150) / 2 = 307 after the halving
		// below, and every text line starts there.
		int x = contentWidth - fmW / 2;
		int y = (bodyHeight - 22) / 2 - 50;
		x /= 2;
		if(networkErrorLabel == null)
		{
			networkErrorLabel = new MnemonicLabel("您的网络可能出现问题了哦");
			networkErrorLabel.setForeground(new Color(0x4971BA));
			networkErrorLabel.setFont(new Font(ThemeManager.defaultFont
					.getFontName(), Font.BOLD, 16));
			networkErrorLabel.setPreferredSize(new Dimension(contentWidth / 2, fm));
		}
		networkErrorLabel.layoutIn(errorPanel, x, y);
		y += fm;
		if(checkNetworkLabel == null)
		{
			checkNetworkLabel = new MnemonicLabel("快去检查下网络连接或请您稍后再试。");
		}
		checkNetworkLabel.layoutIn(errorPanel, x, y);
		y += 40;
		if(networkOkLabel == null)
		{
			networkOkLabel = new MnemonicLabel("网络正常时");
			networkOkLabel.setForeground(new Color(0x4971BA));
			networkOkLabel.setFont(new Font(ThemeManager.defaultFont
					.getFontName(), Font.BOLD, 16));
			networkOkLabel.setPreferredSize(new Dimension(contentWidth / 2, fm));
		}
		networkOkLabel.layoutIn(errorPanel, x, y);
		if(networkIconLabel == null)
		{
			networkIconLabel = new MnemonicLabel(logo);
		}
		// The logo is placed half the text width to the left of the text and centered vertically
		// on the "网络正常时" line.
		networkIconLabel.layoutIn(errorPanel, x - fmW / 2, y - logo.getIconHeight() / 2);
		y += fm;
		if(menuHintLabel == null)
		{
			menuHintLabel = new MnemonicLabel("您可通过菜单栏“开始”，");
		}
		menuHintLabel.layoutIn(errorPanel, x, y);
		y += 20;
		if(onlineTemplateLabel == null)
		{
			onlineTemplateLabel = new MnemonicLabel("访问ExampleSuite 海量、专业的在线模板。");
		}
		onlineTemplateLabel.layoutIn(errorPanel, x, y);
		y += 20;
		if(officeStyleLabel == null)
		{
			officeStyleLabel = new MnemonicLabel("实现更松松便捷的办公方式！");
		}
		officeStyleLabel.layoutIn(errorPanel, x, y);
	}

	/**
	 * 重载doLayout方法。当主窗口大小改变时，修改对象的宽和高。
	 */
	@Override
	public void doLayout()
	{
		// The superclass layout always runs, even before initialization.
		super.doLayout();
		if(!initialized) return;
		if(getParent() != null)
		{
			// The panel sizes itself from its parent rather than from its own bounds; with no
			// parent, the previous size is kept.
			this.parentWidth = getParent().getWidth();
			this.parentHeight = getParent().getHeight();
		}
		// The full layout rebuild runs on every resize; it is cheap on later passes because
		// components are reused.
		layoutComponents();
		this.repaint();
	}

	/**
	 * Reloads recent files, the category, the template source, the name arrays and a new ranking
	 * model; it must run before layout reads them. In all-category mode the ranking list starts
	 * with category 1, which matches tab 0.
	 */
	final void reload()
	{
		loadRecentFiles();
		category = AppSystem.modeCache;
		dataSource = TemplateLibrary.create();
		// A null source sets hasData false, so the name arrays are not refreshed and
		// layoutComponents shows the error panel.
		hasData = dataSource != null;
		ResourceInfo[] rankingTemplates = null;

		if(hasData)
		{
			// A single category fills only templateNames; -1 fills the three per-kind arrays that
			// back the tabbed lists.
			if(category != -1)
			{
				templateNames = dataSource.getNames(category);
				rankingTemplates =
						dataSource.getRankingTemplates(category);
			}
			else
			{
				textNames = dataSource.getNames(0);
				sheetNames = dataSource.getNames(1);
				reportNames = dataSource.getNames(2);
				rankingTemplates = dataSource.getRankingTemplates(1);
			}
		}
		// 初始化排行榜数据模型
		rankModel = new DefaultListModel();
		// 填充排行榜列表
		fillRankList(rankingTemplates);
	}
}
