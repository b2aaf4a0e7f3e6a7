/*
 * Builds and runs a modal or modeless dialog for picking where imported data comes from: JDBC
 * sources, user ODBC sources, system ODBC sources, or saved queries, one tab each. showDialog
 * loads the four vectors from their stores, with ODBC left empty unless ThemeManager.osType is 0,
 * and then constructs the dialog. The constructor builds the absolute-positioned layout, fills and
 * sorts the lists, disables the buttons and registers the dialog as listener. After that, list
 * selections and tab switches decide which buttons are enabled. Button actions add, configure or
 * delete JDBC entries and delete queries, persisting each change at once, or pass the chosen
 * source or query on to QueryColumnDialog or ImportDialog. The static dataSourceType is shared by
 * every instance and by the static openSavedQuery.
 */
package app.dataimport.ui;

import app.db.check.report.ErrorReporter;
import app.editor.IWorkbook;
import app.export.wizard.LoginPanel;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import emo.commonkit.font.FontUtil;

/**
 * The dialog listens to its own buttons, tabs and lists. altButton, defaultButton and contentPanel
 * are not declared here, so they are inherited fields of the superclass chain.
 */
public class DataSourceDialog2 extends KeyNavDialog implements ActionListener, ChangeListener, ListSelectionListener
{
  private static final long serialVersionUID = 1L;
  /**
   * Layout sizes, all in pixels, are computed once in buildComponents and are not changed
   * afterwards.
   */
  private int iconWidth;
  private int iconHeight;
  private int fieldWidth;
  private int panelHeight;
  private int tabWidth;
  private int tabHeight;
  private int dialogWidth;
  private int dialogHeight;
  private Frame ownerFrame;
  /**
   * The four source vectors are kept by reference, so initState's in-place sort also reorders the
   * caller's vectors.
   */
  private Vector jdbcSources;
  private Vector userOdbcSources;
  private Vector systemOdbcSources;
  private Vector savedQueries;
  /**
   * The workbook is passed to each source's open call and supplies the system context used for
   * store loads.
   */
  private IWorkbook connection;
  private PushButton addButton;
  private PushButton deleteButton;
  private PushButton configButton;
  private PushButton openButton;
  private PushButton deleteQueryButton;
  private MnemonicLabel jdbcLabel;
  private MnemonicLabel jdbcIconLabel;
  private MnemonicLabel userLabel;
  private MnemonicLabel userIconLabel;
  private MnemonicLabel systemLabel;
  private MnemonicLabel systemIconLabel;
  private MnemonicLabel queryLabel;
  private MnemonicLabel queryIconLabel;
  private SearchableList jdbcList;
  private SearchableList userList;
  private SearchableList systemList;
  private SearchableList queryList;
  private BasePanel jdbcPanel;
  private BasePanel userPanel;
  private BasePanel systemPanel;
  private BasePanel queryPanel;
  private LoginPanel jdbcDescription;
  private LoginPanel userDescription;
  private LoginPanel systemDescription;
  private LoginPanel queryDescription;
  private TabbedPane tabs;
  private ImageIcon icon;
  private WrapTextArea jdbcInfo;
  private WrapTextArea userInfo;
  private WrapTextArea systemInfo;
  private WrapTextArea queryInfo;
  private BasePanel jdbcBox;
  private BasePanel userBox;
  private BasePanel systemBox;
  private BasePanel queryBox;
  private JScrollPane jdbcScroll;
  private JScrollPane userScroll;
  private JScrollPane systemScroll;
  private JScrollPane queryScroll;
  /**
   * This is passed to the inherited init; nothing in this class assigns it.
   */
  private int dialogType;
  /**
   * The field is static so that the static openSavedQuery can read it; each constructor call
   * overwrites it for all instances.
   */
  private static byte dataSourceType;

  /**
   * Every field must be assigned before init runs, because initState reads the source vectors.
   */
  DataSourceDialog2(IWorkbook conn, Frame owner, boolean modal, Vector jdbcSources, Vector userODBCSrc, Vector systemODBCSrc, Vector savedQueries, byte dataSType)
  {
    super(owner, modal);
    this.connection = conn;
    this.ownerFrame = owner;
    this.jdbcSources = jdbcSources;
    this.userOdbcSources = userODBCSrc;
    this.systemOdbcSources = systemODBCSrc;
    this.savedQueries = savedQueries;
    dataSourceType = dataSType;
    init();
  }

  /**
   * The order is required: buildComponents creates the components that initState configures, and
   * it also computes dialogWidth and dialogHeight for the inherited init.
   */
  private void init()
  {
    buildComponents();
    initState();
    init(this.dialogType, this.dialogWidth, this.dialogHeight);
  }

  private void buildComponents() {
    // Every layout step uses absolute coordinates, with x and y reused as a cursor inside
    // whichever panel is being filled.
    setTitle("\u9009\u62e9\u6570\u636e\u6e90");
    this.jdbcList = new SearchableList(new Vector(), -1, -1, true);
    this.icon = IconLoader.load(85);
    this.iconWidth = this.icon.getIconWidth();
    this.iconHeight = (this.icon.getIconHeight() + 0);

    // The button column width is the measured width of the configure label plus 6 pixels, raised
    // to at least 74 on the next line, so that label always fits.
    int width = FontUtil.getFontMetrics(this.jdbcList.getFont()).stringWidth("\u914d\u7f6e(C)...") + 6;
    width = 74 < width ? width : 74;
    this.jdbcLabel = new MnemonicLabel("JDBC \u6570\u636e\u6e90(U):", 'U');
    this.addButton = new PushButton("\u6dfb\u52a0(D)...", 'D');

    // fieldWidth spans the 320-pixel list, a 10-pixel gap and the button column. For example, a
    // width of 74 gives a fieldWidth of 404 and a tabWidth of 424.
    this.fieldWidth = (320 + width + 10);
    this.panelHeight = (this.iconHeight + 20);
    this.tabWidth = (this.fieldWidth + 20 + 0);

    // Only this panel's height jh is used: it sizes the tab, and a separate LoginPanel is the one
    // added to the JDBC tab below.
    this.jdbcDescription = new LoginPanel(this, this.fieldWidth, "\u8f93\u5165\u767b\u5f55\u6570\u636e\u5e93\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u5982\u4e0d\u9700\u8981\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u8bf7\u76f4\u63a5\u6309\u786e\u5b9a\u3002");
    int jh = this.jdbcDescription.getHeight();
    // The tab height stacks 170 pixels for the label and list, the info box, a 60-pixel margin and
    // the login panel. With an icon 32 pixels high and a jh of 80, that is 170+52+60+80 = 362.
    this.tabHeight = (170 + this.panelHeight + 60 + 0 + jh);

    this.jdbcPanel = new BasePanel("", this.tabWidth, this.tabHeight);
    int x = 10; int y = 10;
    this.jdbcLabel.layoutIn(this.jdbcPanel, x, y);
    y += 20;
    this.jdbcScroll = new JScrollPane(this.jdbcList);
    this.jdbcList.addWithMenu(this.jdbcScroll, 0, 0, new MnemonicLabel("", 'u'), 0, this);

    ComponentUtil2.addPreferred(this.jdbcScroll, this.jdbcPanel, x, y, 320, 150);
    x += 330;
    // The buttons sit 10 pixels right of the list at x 340, stacked 28 pixels apart.
    this.addButton.added(this.jdbcPanel, x, y, width, this);
    y += 28;
    this.deleteButton = new PushButton("\u5220\u9664(R)", 'R', this.jdbcPanel, x, y, width, this);
    y += 28;
    this.configButton = new PushButton("\u914d\u7f6e(C)...", 'C', this.jdbcPanel, x, y, width, this);
    this.jdbcBox = new BasePanel();
    // Only the size set here lasts; the position is replaced by setLocation once the box is
    // filled.
    this.jdbcBox.setBounds(x, y, this.fieldWidth, this.panelHeight);
    this.jdbcBox.setBorder(BorderFactory.createLineBorder(Color.gray));

    x = 10; y = 10;
    this.jdbcIconLabel = new MnemonicLabel(this.icon);
    this.jdbcIconLabel.setPreferredSize(new Dimension(this.iconWidth, this.iconHeight));
    this.jdbcIconLabel.layoutIn(this.jdbcBox, x, y);
    x += 10 + this.iconWidth;
    // y is lowered by 5 and then passed as y+5, so the text area's top lines up with the icon at
    // 10, and it is 5 pixels taller than the icon.
    y -= 5;
    this.jdbcInfo = new WrapTextArea("JDBC \u6570\u636e\u6e90\u5b58\u50a8\u4e86\u5982\u4f55\u4e0e\u6307\u5b9a\u6570\u636e\u63d0\u4f9b\u8005\u8fde\u63a5\u7684\u4fe1\u606f\u3002", this.jdbcBox, x, y + 5, this.fieldWidth - x - 10, this.iconHeight + 5);
    this.jdbcInfo.setOpaque(false);

    // y 190 places the info box 10 pixels below the list, which starts at 30 and is 150 pixels
    // high.
    x = 10; y = 190;
    this.jdbcBox.setLocation(x, y);
    this.jdbcPanel.add(this.jdbcBox);

    // The login panel goes 6 pixels under the info box, at 190 + panelHeight + 6.
    x = 10; y += this.jdbcBox.getHeight() + 6;
    this.jdbcDescription = new LoginPanel(this, this.fieldWidth, "\u8f93\u5165\u767b\u5f55\u6570\u636e\u5e93\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u5982\u4e0d\u9700\u8981\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u8bf7\u76f4\u63a5\u6309\u786e\u5b9a\u3002");
    ComponentUtil2.addPreferred(this.jdbcDescription, this.jdbcPanel, x, y, this.fieldWidth, jh);

    this.userPanel = new BasePanel("", this.tabWidth, this.tabHeight);
    x = 10; y = 10;
    this.userLabel = new MnemonicLabel("\u7528\u6237\u6570\u636e\u6e90(U):", 'U');
    this.userLabel.layoutIn(this.userPanel, x, y);
    y += 20;
    this.userList = new SearchableList(-1, -1);
    this.userScroll = new JScrollPane(this.userList);
    this.userList.addWithMenu(this.userScroll, 0, 0, new MnemonicLabel("", 'u'), 0, this);

    // The ODBC tabs have no buttons, so their lists take the full fieldWidth instead of 320.
    ComponentUtil2.addPreferred(this.userScroll, this.userPanel, x, y, this.fieldWidth, 150);
    this.userBox = new BasePanel();
    this.userBox.setBounds(x, y, this.fieldWidth, this.panelHeight);
    this.userBox.setBorder(BorderFactory.createLineBorder(Color.gray));

    // Only y is reset here; x is still 10 from the list placement, so the icon lands at the same
    // box offset as on the JDBC tab.
    y = 10;
    this.userIconLabel = new MnemonicLabel(this.icon);
    this.userIconLabel.setPreferredSize(new Dimension(this.iconWidth, this.iconHeight));
    this.userIconLabel.layoutIn(this.userBox, x, y);
    x += 10 + this.iconWidth;
    y -= 5;
    this.userInfo = new WrapTextArea("ODBC \u7528\u6237\u6570\u636e\u6e90\u5b58\u50a8\u4e86\u5982\u4f55\u4e0e\u6307\u5b9a\u6570\u636e\u63d0\u4f9b\u8005\u8fde\u63a5\u7684\u4fe1\u606f\u3002", this.userBox, x, y + 5, this.fieldWidth - x - 10, this.iconHeight + 5);
    this.userInfo.setOpaque(false);

    x = 10; y = 190;
    this.userBox.setLocation(x, y);
    this.userPanel.add(this.userBox);

    x = 10; y += this.userBox.getHeight() + 6;
    this.userDescription = new LoginPanel(this, this.fieldWidth, "\u8f93\u5165\u767b\u5f55\u6570\u636e\u5e93\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u5982\u4e0d\u9700\u8981\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u8bf7\u76f4\u63a5\u6309\u786e\u5b9a\u3002");
    ComponentUtil2.addPreferred(this.userDescription, this.userPanel, x, y, this.fieldWidth, jh);

    this.systemPanel = new BasePanel("", this.tabWidth, this.tabHeight);
    x = 10; y = 10;
    this.systemLabel = new MnemonicLabel("\u7cfb\u7edf\u6570\u636e\u6e90(S):", 'S');
    this.systemLabel.layoutIn(this.systemPanel, x, y);
    y += 20;
    this.systemList = new SearchableList(-1, -1);
    this.systemScroll = new JScrollPane(this.systemList);
    this.systemList.addWithMenu(this.systemScroll, 0, 0, new MnemonicLabel("", 's'), 0, this);
    ComponentUtil2.addPreferred(this.systemScroll, this.systemPanel, x, y, this.fieldWidth, 150);
    this.systemBox = new BasePanel();
    this.systemBox.setBounds(x, y, this.fieldWidth, this.panelHeight);
    this.systemBox.setBorder(BorderFactory.createLineBorder(Color.gray));

    y = 10;
    this.systemIconLabel = new MnemonicLabel(this.icon);
    this.systemIconLabel.setPreferredSize(new Dimension(this.iconWidth, this.iconHeight));
    this.systemIconLabel.layoutIn(this.systemBox, x, y);
    x += 10 + this.iconWidth;
    y -= 5;
    this.systemInfo = new WrapTextArea("ODBC \u7cfb\u7edf\u6570\u636e\u6e90\u5b58\u50a8\u4e86\u5982\u4f55\u4e0e\u6307\u5b9a\u6570\u636e\u63d0\u4f9b\u8005\u8fde\u63a5\u7684\u4fe1\u606f\u3002", this.systemBox, x, y + 5, this.fieldWidth - x - 10, this.iconHeight + 5);
    this.systemInfo.setOpaque(false);

    x = 10; y = 190;
    this.systemBox.setLocation(x, y);
    this.systemPanel.add(this.systemBox);

    x = 10; y += this.systemBox.getHeight() + 6;
    this.systemDescription = new LoginPanel(this, this.fieldWidth, "\u8f93\u5165\u767b\u5f55\u6570\u636e\u5e93\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u5982\u4e0d\u9700\u8981\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u8bf7\u76f4\u63a5\u6309\u786e\u5b9a\u3002");
    ComponentUtil2.addPreferred(this.systemDescription, this.systemPanel, x, y, this.fieldWidth, this.systemDescription.getHeight());

    this.queryPanel = new BasePanel("", this.tabWidth, this.tabHeight);
    x = 10; y = 10;
    this.queryLabel = new MnemonicLabel("\u4fdd\u5b58\u7684\u6570\u636e\u5e93\u67e5\u8be2(S):", 'S');
    this.queryLabel.layoutIn(this.queryPanel, x, y);
    y += 20;
    this.queryList = new SearchableList(-1, -1);
    this.queryScroll = new JScrollPane(this.queryList);
    this.queryList.addWithMenu(this.queryScroll, 0, 0, new MnemonicLabel("", 's'), 0, this);
    // The query tab repeats the JDBC layout: a 320-pixel list with its own open and delete buttons
    // at x 340.
    ComponentUtil2.addPreferred(this.queryScroll, this.queryPanel, x, y, 320, 150);
    x += 330;
    this.openButton = new PushButton("\u6253\u5f00(O)", 'O', this.queryPanel, x, y, this);
    y += 28;
    this.deleteQueryButton = new PushButton("\u5220\u9664(D)", 'D', this.queryPanel, x, y, this);
    this.queryBox = new BasePanel();
    this.queryBox.setBounds(x, y, this.fieldWidth, this.panelHeight);
    this.queryBox.setBorder(BorderFactory.createLineBorder(Color.gray));

    x = 10; y = 10;
    this.queryIconLabel = new MnemonicLabel(this.icon);
    this.queryIconLabel.setPreferredSize(new Dimension(this.iconWidth, this.iconHeight));
    this.queryIconLabel.layoutIn(this.queryBox, x, y);
    x += 10 + this.iconWidth;
    y -= 5;
    this.queryInfo = new WrapTextArea("\u4fdd\u5b58\u7684\u6570\u636e\u5e93\u67e5\u8be2\u662f\u7528\u6237\u4f7f\u7528\u5e76\u4fdd\u5b58\u7684\u67e5\u8be2\u8bb0\u5f55\u3002\u7528\u6237\u53ef\u76f4\u63a5\u6253\u5f00\u5e76\u4fee\u6539\u6240\u9009\u62e9\u7684\u67e5\u8be2\u3002", this.queryBox, x, y + 5, this.fieldWidth - x - 10, this.iconHeight + 5);
    this.queryInfo.setOpaque(false);

    x = 10; y = 190;
    this.queryBox.setLocation(x, y);
    this.queryPanel.add(this.queryBox);

    x = 10; y += this.queryBox.getHeight() + 6;
    this.queryDescription = new LoginPanel(this, this.fieldWidth, "\u8f93\u5165\u767b\u5f55\u6570\u636e\u5e93\u7684\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u5982\u4e0d\u9700\u8981\u7528\u6237\u540d\u548c\u5bc6\u7801\uff0c\u8bf7\u76f4\u63a5\u6309\u786e\u5b9a\u3002");
    ComponentUtil2.addPreferred(this.queryDescription, this.queryPanel, x, y, this.fieldWidth, this.queryDescription.getHeight());

    // The tab order changes with osType, so tab indexes are not stable. stateChanged and
    // actionPerformed identify tabs by panel, not by index.
    this.tabs = new TabbedPane();
    // ODBC tabs are only offered when osType is 0
    if (ThemeManager.osType == 0) {
      this.tabs.add("\u7528\u6237 ODBC", this.userPanel);
      this.tabs.add("\u7cfb\u7edf ODBC", this.systemPanel);
    }
    this.tabs.add("JDBC", this.jdbcPanel);
    this.tabs.add("\u67e5\u8be2", this.queryPanel);

    x = 0; y = 0;
    this.tabs.setBounds(x, y, this.tabWidth, this.tabHeight);
    this.contentPanel.add(this.tabs);

    y += this.tabHeight + 10;
    this.altButton = new PushButton("\u53d6\u6d88");
    // Cancel is right-aligned 74 pixels in from the tab edge, and OK sits 81 pixels to its left. A
    // tabWidth of 424 puts them at 350 and 269.
    x = this.tabWidth - 74;
    this.altButton.added(this.contentPanel, x, y);

    this.defaultButton = new PushButton("\u786e\u5b9a");
    x -= 81;
    this.defaultButton.added(this.contentPanel, x, y);

    this.dialogWidth = this.tabWidth;
    // The dialog height ends 22 pixels below the top of the button row.
    this.dialogHeight = (y + 22);
  }

  private void initState()
  {
    // setListData receives the same vectors, now sorted in place.
    this.jdbcList.setListData(sortVector(this.jdbcSources));
    this.userList.setListData(sortVector(this.userOdbcSources));
    this.systemList.setListData(sortVector(this.systemOdbcSources));
    this.queryList.setListData(sortVector(this.savedQueries));

    // Every button starts disabled; valueChanged enables them once a list gets a selection.
    this.defaultButton.setEnabled(false);
    this.deleteButton.setEnabled(false);
    this.configButton.setEnabled(false);
    this.openButton.setEnabled(false);
    this.deleteQueryButton.setEnabled(false);

    // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedValue always refers to the only
    // selected row.
    this.jdbcList.setSelectionMode(0);
    this.userList.setSelectionMode(0);
    this.systemList.setSelectionMode(0);
    this.queryList.setSelectionMode(0);

    this.tabs.addChangeListener(this);
    this.addButton.addActionListener(this);
    this.deleteButton.addActionListener(this);
    this.configButton.addActionListener(this);
    this.deleteQueryButton.addActionListener(this);
    this.openButton.addActionListener(this);
    this.defaultButton.addActionListener(this);
    this.jdbcList.addListSelectionListener(this);
    this.userList.addListSelectionListener(this);
    this.systemList.addListSelectionListener(this);
    this.queryList.addListSelectionListener(this);
  }

  // Bubble sort in place by case-insensitive string value.
  private Vector sortVector(Vector v)
  {
    // Each outer pass moves the largest remaining item to position last. An empty or one-item
    // vector ends without any comparison. Items are compared through toString, so they must be
    // non-null. For example, b, A, c becomes A, b, c after the first swap.
    int last = v.size();
    while (--last >= 0)
    {
      for (int i = 0; i < last; i++)
      {
        if (v.get(i).toString().compareToIgnoreCase(v.get(i + 1).toString()) > 0)
        {
          Object tmp = v.get(i);
          v.setElementAt(v.get(i + 1), i);
          v.setElementAt(tmp, i + 1);
        }
      }
    }
    return v;
  }

  // Returns the list's items, or null when the list is empty.
  private Vector listItems(SearchableList l)
  {
    Vector v = new Vector();
    ListModel m = l.getModel();
    if (m.getSize() == 0) {
      return v = null;
    }

    // The model is copied into a fresh vector, so callers can edit it without touching the list
    // until they call setListData.
    for (int i = 0; i < m.getSize(); i++) {
      v.addElement(m.getElementAt(i));
    }
    return v;
  }

  // Adds and selects the item; returns a vector holding only the added item.
  private Vector addItem(SearchableList l, Object item)
  {
    // An empty list gives null from listItems, which is replaced here so the new item can still be
    // added.
    Vector v = listItems(l);
    if (v == null) {
      v = new Vector();
    }

    // With a null item the list is left as it was, and the returned vector holds the current items
    // rather than a single one.
    if (item != null)
    {
      v.addElement(item);
      Vector newList = sortVector(v);
      l.setListData(newList);
      // After sorting, indexOf finds where the item ended up, so the new entry is selected and
      // scrolled into view.
      l.setSelectedIndex(newList.indexOf(item));
      l.ensureIndexIsVisible(l.getSelectedIndex());
      v = new Vector();
      v.addElement(item);
    }
    return v;
  }

  // Removes the selected item; returns a vector holding only the removed item.
  private Vector removeSelectedItem(SearchableList list)
  {
    Vector v = listItems(list);
    // size is taken before the removal, so the reselection below compares against the old length.
    int size = v.size();
    int selectedIndex = list.getSelectedIndex();
    Object selection = list.getSelectedValue();

    v.removeElementAt(selectedIndex);
    list.setListData(v);

    // For 3 items: removing index 0 selects the new first item, removing 1 selects index 1 (the
    // item that slid up), and removing 2 selects index 1 (the new last item). On a list that is
    // now empty, JList ignores an index of 0.
    if (selectedIndex <= 0)
      list.setSelectedIndex(0);
    else if (selectedIndex < size - 1)
      list.setSelectedIndex(selectedIndex);
    else {
      list.setSelectedIndex(selectedIndex - 1);
    }
    v = new Vector();
    v.add(selection);
    return v;
  }

  /**
   * The delete flag goes straight to the store. Failures are reported with this dialog as parent,
   * and the dialog stays open.
   */
  private void saveDataSources(Vector v, boolean delete)
  {
    try
    {
      DataSourceStore.save(v, delete);
    }
    catch (DataException e) {
      ErrorReporter.report(e, this);
    }
  }

  private void saveQueries(Vector v, boolean delete)
  {
    try {
      QueryStore.save(v, delete);
    } catch (DataException e) {
      ErrorReporter.report(e, this);
    }
  }

  private void connect(DataSource ds)
  {
    // The dialog is hidden while the source opens. On failure the error is reported without a
    // parent, and the dialog is shown again so another source can be picked.
    setVisible(false);
    try {
      ds.open(this.connection);
    } catch (DataException e) {
      ErrorReporter.report(e, null);
      setVisible(true);
      return;
    }
    close();
    // A skipped open closes the dialog without a follow-up. Otherwise a modal QueryColumnDialog
    // continues with the shared dataSourceType.
    if (!ds.isSkipped())
      new QueryColumnDialog(this.connection, this.ownerFrame, true, ds, dataSourceType);
  }

  private void openQuery()
  {
    // The dialog closes before the query is read, so it is not reshown if opening fails.
    close();
    QueryDefinition q = (QueryDefinition)this.queryList.getSelectedValue();
    try {
      String name = this.queryDescription.getUserName();
      // The typed credentials replace the query's stored ones only when a user name was entered.
      // Exceptions here are ignored so that the query still opens.
      if ((name != null) && (name.length() > 0)) {
        q.getSource().setUser(name);
        q.getSource().setPassword(this.queryDescription.getPassword());
      }
    }
    catch (Exception exception)
    {
    }
    openSavedQuery(this.connection, this.ownerFrame, q, true);
  }

  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == this.tabs)
    {
      // Clearing every list and disabling every button resets the state before the new tab's list
      // selects its first row.
      this.jdbcList.clearSelection();
      this.userList.clearSelection();
      this.systemList.clearSelection();
      this.queryList.clearSelection();

      this.defaultButton.setEnabled(false);
      this.deleteButton.setEnabled(false);
      this.configButton.setEnabled(false);
      this.openButton.setEnabled(false);
      this.deleteQueryButton.setEnabled(false);

      // The tab is known by its panel (the ODBC tabs are there only when osType is 0). Selecting
      // index 0 of the chosen list fires valueChanged, which turns the buttons back on when that
      // list has items.
      Object tab = this.tabs.getSelectedComponent();
      if (tab == this.jdbcPanel) {
        this.jdbcList.setSelectedIndex(0);
      } else if (tab == this.userPanel) {
        this.userList.setSelectedIndex(0);
      } else if (tab == this.systemPanel) {
        this.systemList.setSelectedIndex(0);
      } else if (tab == this.queryPanel) {
        this.queryList.setSelectedIndex(0);
      }
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    // Each button is identified by reference; altButton only closes the dialog.
    Object src = e.getSource();

    if (src == this.altButton)
    {
      close();
    } else if (src == this.addButton)
    {
      // The new entry is built from the loaded source list and the current entries. It is then
      // inserted and selected, and only that entry is saved, with delete false.
      DataSourceEntry sd = DataSourceEntry.create(this, loadJdbcSources(), listItems(this.jdbcList));
      saveDataSources(addItem(this.jdbcList, sd), false);
    } else if (src == this.deleteButton)
    {
      // The deletion goes ahead only when the confirmation dialog returns 0.
      if (MessageDialog.showMessage(this, "w20084") == 0)
      {
        saveDataSources(removeSelectedItem(this.jdbcList), true);

        // Removing an item reselects a neighbour, which re-enables the buttons through
        // valueChanged. Once the list is empty they have to be turned off here.
        if (this.jdbcList.getModel().getSize() == 0) {
          this.defaultButton.setEnabled(false);
          this.deleteButton.setEnabled(false);
          this.configButton.setEnabled(false);
        }
      }
    } else if (src == this.configButton)
    {
      DataSourceEntry st = (DataSourceEntry)this.jdbcList.getSelectedValue();
      // A clone keeps the old key, because configure edits the selected entry in place.
      DataSourceEntry originalValue = (DataSourceEntry)st.clone();

      Vector jdbcs = loadJdbcSources();
      // loadJdbcSources has already reported the failure, so the entry is left unedited.
      if (jdbcs == null) {
        return;
      }
      st.configure(this, jdbcs, listItems(this.jdbcList));
      if (!st.isCancelled())
      {
        Vector v = new Vector();
        v.add(st);
        saveDataSources(v, false);

        // The key changed: remove the entry stored under the old key.
        if (!st.getKey().equals(originalValue.getKey())) {
          v.clear();
          v.add(originalValue);
          saveDataSources(v, true);
        }
        try {
          // The list is reloaded from the store, so it shows what was saved, including the removal
          // of the old key.
          this.jdbcList.setListData(sortVector(DataSourceStore.load(this.connection.getContext().getSystem())));
        } catch (DataException e1) {
          ErrorReporter.report(e1, null);
          return;
        }
        this.jdbcList.repaint();
        this.jdbcList.requestFocus();
        // The edited entry is found again by key, because the reload replaced the list contents
        // and sorting may have moved it.
        int index = findItemIndex(st);
        if (index == -1) {
          return;
        }
        this.jdbcList.setSelectedIndex(index);
      }
    }
    else if (src == this.openButton)
    {
      openQuery();
    }
    else if (src == this.deleteQueryButton)
    {
      if (MessageDialog.showMessage(this, "w20010") == 0)
      {
        saveQueries(removeSelectedItem(this.queryList), true);
        if (this.queryList.getModel().getSize() == 0) {
          this.defaultButton.setEnabled(false);
          this.openButton.setEnabled(false);
          this.deleteQueryButton.setEnabled(false);
        }
      }
    } else if (src == this.defaultButton)
    {
      DataSource ds = null;
      // The active tab is detected through panel visibility, with the query tab checked first, so
      // OK on that tab opens the query instead of connecting.
      if (this.queryPanel.isVisible()) {
        openQuery();
      }
      else {
        if (this.jdbcPanel.isVisible())
          ds = (DataSource)this.jdbcList.getSelectedValue();
        else if (this.userPanel.isVisible())
          ds = (DataSource)this.userList.getSelectedValue();
        else if (this.systemPanel.isVisible()) {
          ds = (DataSource)this.systemList.getSelectedValue();
        }
        // The active tab's user name and password are copied onto the source before it connects
        // (the tab known by its panel: the ODBC panels, visible, are not in the tabs where osType is not 0).
        Object tab = this.tabs.getSelectedComponent();
        if (tab == this.userPanel) {
          ds.setUser(this.userDescription.getUserName());
          ds.setPassword(this.userDescription.getPassword());
        } else if (tab == this.systemPanel) {
          ds.setUser(this.systemDescription.getUserName());
          ds.setPassword(this.systemDescription.getPassword());
        } else if (tab == this.jdbcPanel) {
          ds.setUser(this.jdbcDescription.getUserName());
          ds.setPassword(this.jdbcDescription.getPassword());
        }
        connect(ds);
      }
    }
  }

  /**
   * On a load failure the error is reported and null is returned. The configure branch stops on
   * null; the add branch passes it to DataSourceEntry.create.
   */
  public Vector loadJdbcSources()
  {
    try {
      Vector v = QueryLoader.load(this.connection.getContext().getSystem());

      return v;
    } catch (DataException e) {
      ErrorReporter.report(e, null);
    }return null;
  }

  /**
   * The scan runs from the end, so the last entry with an equal key wins, and -1 means no match.
   */
  private int findItemIndex(DataSourceEntry selectedItem)
  {
    ListModel m = this.jdbcList.getModel();
    if (m.getSize() == 0) return -1;

    for (int i = m.getSize() - 1; i >= 0; --i) {
      DataSourceEntry entry = (DataSourceEntry)m.getElementAt(i);
      if (entry.getKey().equals(selectedItem.getKey())) {
        return i;
      }
    }
    return -1;
  }

  public void valueChanged(ListSelectionEvent e)
  {
    // The cast holds because only the four SearchableLists are registered with this listener.
    SearchableList theList = (SearchableList)e.getSource();
    Object src = e.getSource();

    // OK is enabled while a non-empty list has a selection. Delete and configure apply only to the
    // JDBC list; open and delete-query apply only to the query list.
    boolean on = (theList.getModel().getSize() > 0) && !theList.isSelectionEmpty();
    this.defaultButton.setEnabled(on);

    if (src == this.jdbcList)
    {
      this.deleteButton.setEnabled(on);
      this.configButton.setEnabled(on);
    }
    else if (src == this.queryList)
    {
      this.openButton.setEnabled(on);
      this.deleteQueryButton.setEnabled(on);
    }
  }

  /**
   * The method is static, so a query can be opened without a dialog instance; openQuery calls it
   * with auto set to true.
   */
  public static void openSavedQuery(IWorkbook conn, Frame owner, QueryDefinition def, boolean auto)
  {
    try {
      // The source is disabled during an automatic open, and the finally block restores it to
      // enabled even when open throws.
      def.getSource().setEnabled(!auto);
      try {
        def.getSource().open(conn);
      } finally {
        def.getSource().setEnabled(true);
      }
      // A skipped open ends here, with no dialog shown and no listener notified.
      if (def.getSource().isSkipped()) {
        return;
      }
      if (auto) {
        // A pending queryListener receives the result once and is then cleared, so the next
        // automatic open shows an ImportDialog instead.
        if (QueryColumnDialog.queryListener == null) {
          new ImportDialog(owner, true, conn, def).show();
        } else {
          QueryColumnDialog.queryListener.onResult(def, 100, 0);
          QueryColumnDialog.queryListener = null;
        }
      } else {
        QueryColumnDialog dlg = null;
        try {
          // The dialog is preloaded with the saved columns and SQL text before it is shown.
          dlg = new QueryColumnDialog(conn, owner, true, def, auto, dataSourceType);

          dlg.selectColumns(def.getLayout().getColumns());
          dlg.applyQueryText(def.getSql());
          dlg.show();
        }
        catch (SQLException e1) {
          // A dialog that was partly built when selectColumns or applyQueryText failed is closed
          // before the error is reported.
          if (dlg != null) {
            dlg.close();
          }
          // A SQLException is wrapped as a DataException with code 2, so the error reporter only
          // ever receives DataException.
          ErrorReporter.report(new DataException(e1, 2), null);
        }
        catch (DataException e2) {
          if (dlg != null) {
            dlg.close();
          }
          ErrorReporter.report(e2, null);
        }
      }
    } catch (DataException e) {
      ErrorReporter.report(e, null);
    }
  }

  public static void showDialog(IWorkbook c, Frame owner, boolean fromDocument) {
    Vector jdbcSources = null;
    Vector userOdbcSources = null;
    Vector systemOdbcSources = null;
    Vector savedQueries = null;
    try {
      // All four lists are loaded before the dialog is built. Any DataException is reported and
      // the dialog is not created.
      AppSystem region = c.getContext().getSystem();

      jdbcSources = DataSourceStore.load(region);
      if (ThemeManager.osType == 0) {
        userOdbcSources = OdbcStore.loadUser();
        systemOdbcSources = OdbcStore.loadSystem();
      } else {
        userOdbcSources = new Vector();
        systemOdbcSources = new Vector();
      }
      savedQueries = QueryStore.load(region);
    } catch (DataException e) {
      ErrorReporter.report(e, null);
      return;
    }
    // dataSourceType here is the static field's current value, so the new dialog keeps it.
    // fromDocument becomes the modal flag.
    DataSourceDialog2 dialog = new DataSourceDialog2(c, owner, fromDocument, jdbcSources, 
      userOdbcSources, systemOdbcSources, savedQueries, dataSourceType);

    dialog.show();
  }
}
