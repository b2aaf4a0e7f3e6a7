/*
 * Lets the user add, remove and configure JDBC driver entries. Drivers come from QueryLoader when
 * the dialog is built and are kept sorted by name in a single-selection list. Each change writes
 * the affected entries back through saveDrivers: additions and edits with persist false, removals
 * with persist true. A removal is refused while any stored data source entry names the selected
 * driver, and Remove and Configure are enabled only while an entry is selected.
 */
package app.dataimport.ui;

import app.db.check.report.ErrorReporter;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DriverManagerDialog extends KeyNavDialog
  implements ActionListener, ListSelectionListener
{
  private static final long serialVersionUID = 1L;
  private MnemonicLabel driverLabel;
  private MnemonicLabel iconLabel;
  private WrapTextArea noteArea;
  private BasePanel iconPanel;
  private JScrollPane scrollPane;
  private PushButton addButton;
  private PushButton removeButton;
  private PushButton configButton;
  private Vector drivers;
  private SearchableList driverList;
  private int dialogResult;

  public DriverManagerDialog(KeyNavDialog owner, boolean modal)
  {
     super(owner, modal);
    setTitle("JDBC 驱动管理");
    initLayout();
    registerListeners();
  }

  private void initLayout() {
    try {
      // A load failure is reported and the dialog opens with an empty list instead of failing.
      drivers = QueryLoader.loadDrivers(AppSystem.getInstance(this));
    } catch (DataException e) {
      ErrorReporter.report(e, null);
      drivers = new Vector();
    }

    driverList = new SearchableList(sortByName(drivers), -1, -1, true);
    ImageIcon icon = IconLoader.loadIcon(85);
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight() + 0;

    // The side buttons are as wide as the widest caption plus 6, but at least 74. They start at x
    // = 328, 8 pixels right of the 320-wide list, so the note panel, 320 + labelWidth + 8 wide,
    // ends flush with them.
    int labelWidth = Math.max(74, FontUtil.getFontMetrics(driverList.getFont()).stringWidth("配置(C)...") + 6);

    int panelWidth = 320 + labelWidth + 8;
    int panelHeight = iconHeight + 12;

    int contentWidth = panelWidth;
    // With a 32-pixel icon, panelHeight is 44 and dialogHeight is 150 + 44 + 20 + 22 + 12 = 248.
    int dialogHeight = 150 + panelHeight + 20 + 22 + 12;

    int buttonX = 0;
    int buttonY = 0;

    driverLabel = new MnemonicLabel("JDBC 驱动(J):");
    driverLabel.layoutIn(contentPanel, buttonX, buttonY);

    buttonY += 20;
    scrollPane = new JScrollPane(driverList);
    driverList.addWithMenu(scrollPane, 0, 0, new MnemonicLabel("", 'J'), 0, this);
    ComponentUtil2.addPreferred(scrollPane, contentPanel, buttonX, buttonY, 320, 150);

    buttonX += 328;
    addButton = new PushButton("添加(D)...", 'D', contentPanel, buttonX, buttonY, labelWidth, this);

    buttonY += 28;
    removeButton = new PushButton("删除(R)", 'R', contentPanel, buttonX, buttonY, labelWidth, this);

    buttonY += 28;
    configButton = new PushButton("配置(C)...", 'C', contentPanel, buttonX, buttonY, labelWidth, this);

    int iconX = 0;
    // 176 is the label row's 20 plus the list's 150 plus a 6-pixel gap.
    int iconY = 176;

    iconPanel = new BasePanel();
    iconPanel.setSize(panelWidth, panelHeight);
    iconPanel.setBorder(BorderFactory.createLineBorder(Color.gray));

    iconLabel = new MnemonicLabel(icon);
    iconLabel.setPreferredSize(new Dimension(iconWidth, iconHeight));
    iconLabel.layoutIn(iconPanel, 0, 6);

    noteArea = new WrapTextArea("JDBC 驱动程序允许支持 JDBC 的程序从 JDBC 数据源获取信息。", iconPanel, iconWidth + 8, 6, panelWidth - (iconWidth + 8), iconHeight + 12);

    noteArea.setOpaque(false);

    iconPanel.added(contentPanel, iconX, iconY);

    // Close sits 6 pixels below the note panel, right-aligned at contentWidth - 74.
    int closeY = iconY + (iconPanel.getHeight() + 6);

    altButton = new PushButton("关闭");

    altButton.added(contentPanel, contentWidth - 74, closeY);
    // dialogResult is still 0 when it is passed here, and init's return value is stored back into
    // it.
    dialogResult = init(dialogResult, contentWidth, dialogHeight);
  }

  private void registerListeners()
  {
    // This runs before any selection exists, so Remove and Configure start disabled.
    updateButtons();
    driverList.setSelectionMode(0);
    addButton.addActionListener(this);
    removeButton.addActionListener(this);
    configButton.addActionListener(this);
    driverList.addListSelectionListener(this);
  }

  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    int result;
    if (source == altButton)
    {
      close();
    }
    else if (source == addButton)
    {
      // A returned driver is inserted at its sorted position, selected, and saved on its own as a
      // one-element vector.
      DriverInfo info = DriverInfo.prompt(this);
      saveDrivers(addItem(driverList, info), false);
    }
    else if (source == removeButton)
    {
      // Removal stops if the driver is in use or the user declines. A different confirmation code
      // is shown when the entry is the last one, a result of 0 confirms, and the removed entry is
      // saved with persist true.
      if (isDriverInUse())
        return;
      if (driverList.getModel().getSize() == 1)
      {
        result = MessageDialog.showMessage(this, "w20223");
        if (result != 0)
          return;
      }
      else
      {
        result = MessageDialog.showMessage(this, "w20117");
        if (result != 0)
          return;
      }
      saveDrivers(removeSelected(driverList), true);
    }
    else if (source == configButton)
    {
      editSelected();
    }
  }

  // Counts the data source entries that use the selected driver and warns if any do.
  private boolean isDriverInUse()
  {
    int count = 0;
    Vector sources;
    try
    {
      // If the entries cannot be loaded, or there are none, the driver counts as unused and
      // removal goes ahead.
      sources = DataSourceStore.loadEntries(AppSystem.getInstance(this));
    }
    catch (DataException e)
    {
      return false;
    }

    if ((sources == null) || (sources.size() == 0))
    {
      return false;
    }

    DriverInfo selectedValue = (DriverInfo)driverList.getSelectedValue();

    for (int i = sources.size() - 1; i >= 0; i--)
    {
      // The match is case-sensitive against the selected driver's label, and the count is passed
      // into message w11628.
      if (((DataSourceEntry)sources.get(i)).getDriverName().equals(selectedValue.getLabel()))
      {
        count++;
      }
    }

    if (count > 0)
    {
      MessageDialog.showTitledMessageIn(this, "w11628", Integer.toString(count), "");
      return true;
    }

    return false;
  }

  private void editSelected()
  {
    DriverInfo selectedValue = (DriverInfo)driverList.getSelectedValue();
    selectedValue.edit(this);
    // Only custom drivers are written back after editing, as a one-element vector with persist
    // false.
    if (selectedValue.isCustom())
    {
      Vector vector = new Vector();
      vector.add(selectedValue);
      saveDrivers(vector, false);
    }
  }

  public boolean containsDriver(String name)
  {
    return containsItem(driverList, name);
  }

  public Vector getDrivers()
  {
    return listItems(driverList);
  }

  // Returns null when the list has no entries.
  private Vector listItems(SearchableList list)
  {
    Vector items = new Vector();
    ListModel model = list.getModel();
    if (model.getSize() != 0)
    {
      for (int i = 0; i < model.getSize(); i++)
        items.addElement(model.getElementAt(i));
    }
    else {
      items = null;
    }
    return items;
  }

  /**
   * Matches each entry's toString ignoring case; an empty list yields false.
   */
  private boolean containsItem(SearchableList list, String name)
  {
    boolean found = false;
    Vector items = listItems(list);
    if (items != null)
    {
      for (int i = 0; i < items.size(); i++)
      {
        if (items.get(i).toString().compareToIgnoreCase(name) == 0)
        {
          return true;
        }
      }
    }
    return found;
  }

  private void saveDrivers(Vector drivers, boolean persist)
  {
    try
    {
      QueryLoader.saveDrivers(drivers, persist);
    } catch (DataException e) {
      ErrorReporter.report(e, this);
    }
  }

  /**
   * Removes by index, resets the list data, then keeps the selection near the old place. It
   * selects the first entry when index 0 was removed, the same index (now the following entry)
   * inside the list, or the new last entry when the last one went. For three entries, removing
   * index 1 or index 2 both select index 1. Returns only the removed value.
   */
  private Vector removeSelected(SearchableList list)
  {
    Vector items = listItems(list);
    int size = items.size();
    int selectedIndex = list.getSelectedIndex();
    Object selectedValue = list.getSelectedValue();
    items.removeElementAt(selectedIndex);
    list.setListData(items);
    if (selectedIndex <= 0)
    {
      list.setSelectedIndex(0);
    }
    else if (selectedIndex < size - 1)
    {
      list.setSelectedIndex(selectedIndex);
    }
    else {
      list.setSelectedIndex(selectedIndex - 1);
    }
    Vector selected = new Vector();
    selected.add(selectedValue);
    return selected;
  }

  /**
   * For a non-null value the list is re-sorted with it, and the value is selected and scrolled
   * into view; the vector returned then holds only that value.
   */
  private Vector addItem(SearchableList list, Object value)
  {
    Vector items = listItems(list);
    if (items == null)
      items = new Vector();
    if (value != null)
    {
      items.addElement(value);
      Vector sorted = sortByName(items);
      list.setListData(sorted);
      list.setSelectedIndex(sorted.indexOf(value));
      list.ensureIndexIsVisible(list.getSelectedIndex());
      items = new Vector();
      items.addElement(value);
    }
    return items;
  }

  // In-place bubble sort by display text, ignoring case.
  private Vector sortByName(Vector vector)
  {
    // Same in-place bubble sort as in DataSourceDialog, comparing toString texts. The vector
    // passed in is reordered and returned, and an empty one is left as is.
    int size = vector.size();
    while (--size >= 0)
    {
      for (int i = 0; i < size; i++)
      {
        if (vector.get(i).toString().compareToIgnoreCase(vector.get(i + 1).toString()) > 0)
        {
          Object temp = vector.get(i);
          vector.setElementAt(vector.get(i + 1), i);
          vector.setElementAt(temp, i + 1);
        }
      }
    }
    return vector;
  }

  public void valueChanged(ListSelectionEvent event)
  {
    updateButtons();
  }

  private void updateButtons()
  {
    // An empty list disables both buttons; otherwise they follow whether an entry is selected.
    boolean hasItems = driverList.getModel().getSize() != 0;
    removeButton.setEnabled(hasItems);
    configButton.setEnabled(hasItems);
    if (hasItems)
    {
      boolean hasSelection = !driverList.isSelectionEmpty();
      removeButton.setEnabled(hasSelection);
      configButton.setEnabled(hasSelection);
    }
  }
}
