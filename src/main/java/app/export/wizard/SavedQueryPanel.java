/*
 * Shows the user's saved database queries, sorted by name, above an info box and a login panel,
 * and yields the data source of the chosen query with the typed credentials. buildUi loads the
 * queries once from QueryStore, enables the dialog's default button only when one was found, and
 * places all children with absolute coordinates. The ExportWizardDialog is kept so updateButtons
 * can resync that button later.
 */
package app.export.wizard;

import app.db.check.report.ErrorReporter;
import app.dataimport.ui.DataException;
import app.dataimport.ui.DataSource;
import app.dataimport.ui.QueryDefinition;
import app.dataimport.ui.QueryStore;
import app.db.sync.SyncContext;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.system.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SavedQueryPanel extends JPanel
{
   private static final long serialVersionUID = 1L;
   private ExportWizardDialog parent;
   private SearchableList list;
   private LoginPanel loginPanel;

   public SavedQueryPanel(ExportWizardDialog EWizard, SyncContext connection,
         int width, int height)
   {
      parent = EWizard;
      buildUi(EWizard, connection, width, height);
   }

   private void buildUi(KeyNavDialog dialog, SyncContext connection, int width,
         int height)
   {
      setLayout(null);

      MnemonicLabel label = new MnemonicLabel("保存的数据库查询(S):", 'S');
      final int leftPad = 0;
      int offsetY = 0;
      label.layoutIn(this, leftPad, offsetY);

      ImageIcon icon = IconLoader.getIcon(85);
      final int iconWidth = icon.getIconWidth();
      final int rowHeight = icon.getIconHeight() + 0;

      loginPanel =
         new LoginPanel(dialog, width,
            "输入登录数据库的用户名和密码，如不需要用户名和密码，请直接按确定。");
      offsetY += 26;
      height -= 26;
      list = new SearchableList(-1, -1);
      JScrollPane listPane = new JScrollPane(list);
      try
      {
         // Disabled first, so a load failure or an empty result leaves it disabled.
         dialog.defaultButton.setEnabled(false);
         Vector rawList =
            QueryStore.loadSavedQueries(connection.getOwner().getApplication().getMainControl());
         list.setListData(sortVector(rawList));
         if (rawList.size() > 0)
         {
            list.setSelectedIndex(0);
            dialog.defaultButton.setEnabled(true);
         }
      }
      catch (DataException ex)
      {
         // Reported without a parent component; the list data is then never set and the list stays
         // empty.
         ErrorReporter.report(ex, null);
      }
      list.addWithMenu(listPane, 0, 0,
         new MnemonicLabel("", 'u'), 0, dialog);

      // Full-width list. Its height is what remains after the 26-pixel label row, the 1.2-row info
      // box, the login panel and 12 pixels, e.g. 274 - 48 - 100 - 12 = 114.
      ComponentUtil2.addPreferred(listPane, this, leftPad, offsetY,
         width, (int)(height - 1.2 * rowHeight
            - loginPanel.getHeight() - 12));
      list.setSize(width, (int)(height - 1.2 * rowHeight
         - loginPanel.getHeight() - 12));

      offsetY += 6 + listPane.getHeight();

      BasePanel infoPanel = new BasePanel();
      MnemonicLabel infoIcon = new MnemonicLabel(icon);
      infoIcon.setPreferredSize(new Dimension(iconWidth, rowHeight));
      infoIcon.layoutIn(infoPanel, 8, 6);

      final int textX = leftPad + iconWidth + 16;
      InfoTextArea infoArea =
         new InfoTextArea(
            "保存的数据库查询是用户使用并保存的查询记录。" //$NON-NLS-1$
            + "用户可直接打开并修改所选择的查询。", //$NON-NLS-1$
            infoPanel, textX, 6, width - textX, rowHeight);
      infoArea.setOpaque(false);

      // rowHeight + rowHeight / 5 gives 1.2 rows in integer arithmetic, e.g. 48 for 40.
      infoPanel.setBounds(0, offsetY, width, rowHeight + rowHeight / 5);
      infoPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
      add(infoPanel);

      // The compound assignment truncates the double sum back to int.
      offsetY += 6 + 1.2 * rowHeight;

      ComponentUtil2.addPreferred(loginPanel, this, 0, offsetY, width,
         loginPanel.getHeight());
   }

   /**
    * In-place, case-insensitive bubble sort by toString, so it works on any element type; returns
    * the same vector.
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
    * Only the default button depends on the list here; it is enabled exactly when the model is
    * non-empty.
    */
   protected void updateButtons()
   {
      boolean anyItem = list.getModel().getSize() != 0;
      parent.defaultButton.setEnabled(anyItem);
   }

   public DataSource getSelectedDataSource()
   {
      Object obj = list.getSelectedValue();
      // Covers both no selection and a selected element that is not a query.
      if (!(obj instanceof QueryDefinition))
      {
         return null;
      }
      QueryDefinition queryDef = (QueryDefinition)obj;
      // Any exception, such as a NullPointerException from a query with no source, yields null, as
      // does a clone that returns null.
      try
      {
         DataSource ds = (DataSource)queryDef.getSource().clone();
         if (ds == null)
         {
            return null;
         }
         // The credentials go onto the clone, not onto the query's own source.
         ds.setUserName(loginPanel.getUserName());
         ds.setPassword(loginPanel.getPassword());
         return ds;
      }
      catch (Exception ignore)
      {
         return null;
      }
   }
}
