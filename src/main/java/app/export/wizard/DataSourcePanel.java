/*
 * Lets the user pick a JDBC data source from a sorted list, with buttons to add, delete and
 * reconfigure entries, an info box, and a login panel for user name and password. buildUi loads
 * the entries and the extra query items from DataSourceStore and QueryLoader once. It lays
 * everything out with absolute coordinates and enables the dialog's default button only when the
 * list is non-empty. actionPerformed routes button clicks, and each change is written back through
 * saveItems, either as entries to save or as entries to delete; updateButtons then resyncs the
 * enabled state. getDataSource hands the wizard the selection with the typed credentials attached.
 */
package app.export.wizard;

import app.db.check.report.ErrorReporter;
import app.dataimport.ui.DataException;
import app.dataimport.ui.DataSourceEntry;
import app.dataimport.ui.DataSourceStore;
import app.dataimport.ui.QueryLoader;
import app.db.sync.SyncContext;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class DataSourcePanel extends JPanel implements ActionListener
{
   private static final long serialVersionUID = 1L;
   private ExportWizardDialog parent;
   /**
    * Entries as loaded in buildUi, passed to DataSourceEntry.create and configure alongside
    * extraItems; stays null if loading threw.
    */
   private Vector items;
   private Vector extraItems;
   private SearchableList list;
   private SyncContext connection;
   private PushButton addButton;
   private PushButton deleteButton;
   private PushButton configButton;
   private LoginPanel loginPanel;

   public DataSourcePanel(ExportWizardDialog dialog, SyncContext syncContext, int width,
         int height)
   {
      parent = dialog;
      connection = syncContext;
      buildUi(dialog, syncContext, width, height);
   }

   private void buildUi(ExportWizardDialog dialog, SyncContext syncContext, int width, int height)
   {
      // Null layout: every child is placed with explicit bounds, so the arithmetic below alone
      // decides where everything sits.
      setLayout(null);

      MnemonicLabel dsLabel = new MnemonicLabel("JDBC 数据源(U):", 'U');
      final int leftPad = 0;
      int offsetY = 0;
      dsLabel.layoutIn(this, leftPad, offsetY);

      ImageIcon icon = IconLoader.getIcon(85);
      final int iconWidth = icon.getIconWidth();
      final int rowHeight = icon.getIconHeight() + 0;

      loginPanel =
         new LoginPanel(dialog, width,
            "输入登录数据库的用户名和密码，如不需要用户名和密码，请直接按确定。");
      // Content starts below the 26-pixel label row, and the remaining height shrinks by the same
      // amount.
      offsetY += 26;
      height -= 26;
      list = new SearchableList(-1, -1);
      JScrollPane listPane = new JScrollPane(list);
      try
      {
         items = DataSourceStore.loadDataSources(syncContext.getOwner().getApplication().getMainControl());
         extraItems = QueryLoader.load(syncContext.getOwner().getApplication().getMainControl());
         list.setListData(sortVector(items));
         if (items.size() > 0)
         {
            list.setSelectedIndex(0);
         }
      }
      catch (DataException ex)
      {
         // On failure items stays null; the null checks below rely on that to disable the buttons
         // instead of dereferencing it.
         ErrorReporter.report(ex, null);
      }
      if (items == null || items.size() == 0)
      {
         parent.defaultButton.setEnabled(false);
      }
      list.addWithMenu(listPane, 0, 0,
         new MnemonicLabel("", 'u'), 0, dialog);

      // The list pane takes the width minus the 74-pixel button column and an 8-pixel gap. Its
      // height is what is left after the info box (1.2 rows), the login panel and 12 pixels of
      // spacing; for example, 274 left after the label row, rowHeight 40 and a 100-pixel login
      // panel give 274 - 48 - 100 - 12 = 114.
      ComponentUtil2.addPreferred(listPane, this, leftPad, offsetY,
         width - 74 - 8, (int)(height - 1.2 * rowHeight
            - loginPanel.getHeight() - 12));
      list.setSize(width - 74 - 8, (int)(height - 1.2 * rowHeight
         - loginPanel.getHeight() - 12));

      // Buttons stack in the right-hand column beside the list, each 22 high with a 6-pixel gap,
      // so they sit at offsetY, offsetY + 28 and offsetY + 56.
      int buttonY = offsetY;
      addButton = new PushButton("添加(D)...", 'D');
      addButton.setBounds(width - 74, buttonY, 74, 22);
      add(addButton);
      addButton.addActionListener(this);
      buttonY += 22 + 6;

      deleteButton = new PushButton("删除(R)", 'R');
      deleteButton.setBounds(width - 74, buttonY, 74, 22);
      add(deleteButton);
      deleteButton.addActionListener(this);
      buttonY += 22 + 6;

      configButton = new PushButton("配置(C)...", 'C');
      configButton.setBounds(width - 74, buttonY, 74, 22);
      add(configButton);
      configButton.addActionListener(this);

      if (items == null || items.size() == 0)
      {
         deleteButton.setEnabled(false);
         configButton.setEnabled(false);
         dialog.defaultButton.setEnabled(false);
      }
      else
      {
         list.setSelectedIndex(0);
      }

      offsetY += 6 + listPane.getHeight();

      BasePanel infoPanel = new BasePanel();
      MnemonicLabel infoIcon = new MnemonicLabel(icon);
      infoIcon.setPreferredSize(new Dimension(iconWidth, rowHeight));
      infoIcon.layoutIn(infoPanel, 8, 6);

      final int textX = leftPad + iconWidth + 16;
      InfoTextArea infoArea =
         new InfoTextArea("JDBC 数据源存储了如何与指定数据提供者连接的信息。",
            infoPanel, textX, 6, width - textX, rowHeight); //$NON-NLS-1$
      infoArea.setOpaque(false);

      // Info box height is rowHeight plus a fifth in integer arithmetic, e.g. 40 + 8 = 48.
      infoPanel.setBounds(0, offsetY, width, rowHeight + rowHeight / 5);
      infoPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
      add(infoPanel);

      // The compound assignment narrows the double sum back to int by truncation, so with
      // rowHeight 40 this adds 54.
      offsetY += 6 + 1.2 * rowHeight;

      ComponentUtil2.addPreferred(loginPanel, this, 0, offsetY, width,
         loginPanel.getHeight());
   }

   /**
    * Case-insensitive bubble sort on toString, done in place and returned for chaining. Each pass
    * moves the largest remaining element up to index pass, so i + 1 never exceeds size - 1; an
    * empty vector skips both loops.
    */
   private Vector sortVector(Vector vector)
   {
      int size = vector.size();
      for (int pass = size; --pass >= 0;)
      {
         for (int i = 0; i < pass; i++)
         {
            if (vector.get(i).toString().compareToIgnoreCase(
               vector.get(i + 1).toString()) > 0)
            {
               Object obj = vector.get(i);
               vector.setElementAt(vector.get(i + 1), i);
               vector.setElementAt(obj, i + 1);
            }
         }
      }
      return vector;
   }

   /**
    * Called after every add or delete; enables the wizard's default button and the delete and
    * configure buttons exactly when the list model holds at least one entry.
    */
   protected void updateButtons()
   {
      boolean anyItem = list.getModel().getSize() != 0;
      parent.defaultButton.setEnabled(anyItem);
      deleteButton.setEnabled(anyItem);
      configButton.setEnabled(anyItem);
   }

   public void actionPerformed(ActionEvent e)
   {
      Object originator = e.getSource();

      if (originator == addButton)
      {
         // If create returns null, addItem leaves the list alone and returns a copy of the current
         // entries instead of a single new one.
         DataSourceEntry ds = DataSourceEntry.create(
            parent, extraItems, items);

         Vector added = addItem(list, ds);
         saveItems(added, false);
         updateButtons();
      }
      else if (originator == deleteButton)
      {
         if (list.getSelectedIndex() == -1)
         {
            return;
         }
         // Asks for confirmation; only option 0 goes on to delete.
         int options =
            MessageDialog.showMessage(
               connection.getOwner().getApplication().getMainControl().getFrame(), "w20084");

         if (options == 0)
         {
            // removeSelected updates the list and returns just the removed entry, which saveItems
            // is told to delete.
            Vector removed = removeSelected(list);
            saveItems(removed, true);
            updateButtons();
         }
      }
      else if (originator == configButton)
      {
         DataSourceEntry selected =
            (DataSourceEntry)list.getSelectedValue();
         if (selected == null)
         {
            return;
         }
         // The backup is taken before configure edits the entry in place, so the old name is still
         // known afterwards.
         DataSourceEntry selectedBak = (DataSourceEntry)selected.clone();
         selected.configure(parent, extraItems, items);
         if (selected.isCancelled())
         {
            return;
         }

         Vector saved = new Vector();
         saved.add(selected);
         saveItems(saved, false);
         // A rename saves the entry under its new name and then deletes the backup, so the old
         // name does not remain in the store.
         if (!selected.getName().equals(
            selectedBak.getName()))
         {
            saved.clear();
            saved.add(selectedBak);
            saveItems(saved, true);
         }

         try
         {
            // Reloads from the store rather than reusing the list's contents, sorted as at
            // start-up.
            Vector rawList = DataSourceStore.loadDataSources(
               connection.getOwner().getApplication().getMainControl());
            list.setListData(sortVector(rawList));
         }
         catch (DataException ex)
         {
            ErrorReporter.report(ex, null);
            return;
         }
         list.repaint();
         list.requestFocus();

         // Reselects by name, since the reload replaced the list contents.
         int foundIndex = findIndex(selected);
         if (foundIndex != -1)
         {
            list.setSelectedIndex(foundIndex);
         }
      }
   }

   /**
    * Scans from the end, so with duplicate names the last match wins; returns -1 when the list is
    * empty or no name matches.
    */
   private int findIndex(DataSourceEntry ds)
   {
      ListModel model = list.getModel();
      if (model.getSize() == 0)
      {
         return -1;
      }
      for (int i = model.getSize() - 1; i >= 0; i--)
      {
         DataSourceEntry target = (DataSourceEntry)model.getElementAt(i);
         if (target.getName().equals(
            ds.getName()))
         {
            return i;
         }
      }
      return -1;
   }

   private Vector removeSelected(SearchableList list2)
   {
      // The early return on index -1 in actionPerformed keeps this from running on an empty list,
      // where copyListItems returns null.
      Vector copied = copyListItems(list2);
      copied = removeSelectedItems(list2, copied);
      return copied;
   }

   /**
    * Appends obj, re-sorts, shows the new list, and selects and scrolls to obj; returns a vector
    * holding only obj so saveItems writes just the new entry. A null obj leaves the list untouched
    * and returns the copied entries, or an empty vector.
    */
   private Vector addItem(SearchableList list2, Object obj)
   {
      Vector copied = copyListItems(list2);
      if (copied == null)
      {
         copied = new Vector();
      }
      if (obj != null)
      {
         copied.addElement(obj);
         copied = sortVector(copied);
         list2.setListData(copied);
         list2.setSelectedIndex(copied.indexOf(obj));
         list2.ensureIndexIsVisible(list2.getSelectedIndex());
         copied = new Vector();
         copied.addElement(obj);
      }
      return copied;
   }

   /**
    * Returns null, not an empty vector, when the model is empty, so callers must check.
    */
   private Vector copyListItems(SearchableList list2)
   {
      Vector copied = new Vector();
      ListModel model = list2.getModel();
      if (model.getSize() != 0)
      {
         for (int i = 0; i < model.getSize(); i++)
         {
            copied.addElement(model.getElementAt(i));
         }
      }
      else
      {
         copied = null;
      }
      return copied;
   }

   private Vector removeSelectedItems(SearchableList list2, Vector v)
   {
      int oldSize = v.size();
      int idx = list2.getSelectedIndex();
      Object obj = list2.getSelectedValue();
      v.removeElementAt(idx);
      list2.setListData(v);
      // Selection rule: the first item when the first was removed, the same index when a later
      // item slid into its place, otherwise the new last item. For example, removing index 2 of 3
      // selects index 1.
      if (idx <= 0)
      {
         list2.setSelectedIndex(0);
      }
      else if (idx < oldSize - 1)
      {
         list2.setSelectedIndex(idx);
      }
      else
      {
         list2.setSelectedIndex(idx - 1);
      }
      Vector removed = new Vector();
      removed.add(obj);
      return removed;
   }

   /**
    * Failures are reported against the wizard dialog and not rethrown; the list already shows the
    * change.
    */
   private void saveItems(Vector saveList, boolean doDelete)
   {
      try
      {
         DataSourceStore.saveDataSources(saveList, doDelete);
      }
      catch (DataException ex)
      {
         ErrorReporter.report(ex, parent);
      }
   }

   /**
    * Returns null without a selection; otherwise the user name and password from the login panel
    * are set on the clone, not on the list's element.
    */
   public DataSourceEntry getDataSource()
   {
      Object sel = list.getSelectedValue();
      if (sel == null)
      {
         return null;
      }
      DataSourceEntry ds = (DataSourceEntry)((DataSourceEntry)sel).clone();
      ds.setUserName(loginPanel.getUserName());
      ds.setPassword(loginPanel.getPassword());
      return ds;
   }
}
