/*
 * Lists the ODBC user data sources, sorted by name, above an info box and a login panel, and
 * returns the selection with the entered credentials. Everything is built once in buildUi with
 * absolute bounds. The dialog's default button starts disabled and is enabled only when at least
 * one source was loaded.
 */
package app.export.wizard;

import app.db.check.report.ErrorReporter;
import app.dataimport.ui.DataException;
import app.dataimport.ui.OdbcSource;
import app.dataimport.ui.OdbcStore;
import app.db.sync.SyncContext;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;

import app.system.IconLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public class OdbcSourcePanel extends BasePanel
{
   private static final long serialVersionUID = 1L;
   private SearchableList list;
   private LoginPanel loginPanel;

   public OdbcSourcePanel(KeyNavDialog dialog, SyncContext connection,
         int width, int height)
   {
      buildUi(dialog, width, height);
   }

   private void buildUi(KeyNavDialog dialog, int width, int height)
   {
      setLayout(null);

      MnemonicLabel osLabel = new MnemonicLabel("用户数据源(U):", 'U');
      final int leftPad = 0;
      int offsetY = 0;
      osLabel.layoutIn(this, leftPad, offsetY);

      ImageIcon icon = IconLoader.getIcon(85);
      final int iconWidth = icon.getIconWidth();
      final int rowHeight = icon.getIconHeight() + 0;

      loginPanel =
         new LoginPanel(dialog, width,
            "输入登录数据库的用户名和密码，如不需要用户名和密码，请直接按确定。");
      offsetY += 26;
      height -= 26;
      list = new SearchableList(-1, -1);
      // Disabled before loading, so a failure or an empty result leaves it off.
      dialog.defaultButton.setEnabled(false);
      try
      {
         // user data sources are only read when the OS type is 0
         Vector v = new Vector();
         if (ThemeManager.osType == 0)
         {
            v = OdbcStore.loadUserDataSources();
         }
         // When nothing was read the empty vector still goes through, giving an empty list.
         list.setListData(sortVector(v));
         if (v.size() > 0)
         {
            list.setSelectedIndex(0);
            dialog.defaultButton.setEnabled(true);
         }
      }
      catch (DataException ex)
      {
         ErrorReporter.report(ex, null);
      }
      JScrollPane listPane = new JScrollPane(list);
      list.addWithMenu(listPane, 0, 0,
         new MnemonicLabel("", 'u'), 0, dialog);
      // There is no button column, so the list spans the full width; its height leaves room for
      // the info box, the login panel and 12 pixels.
      listPane.setBounds(leftPad, offsetY, width,
         (int)(height - 1.2 * rowHeight - loginPanel.getHeight() - 12));
      list.setSize(width, (int)(height - 1.2 * rowHeight
         - loginPanel.getHeight() - 12));
      add(listPane);
      // Uses the bounds just set, so the info box starts 6 pixels below the list.
      offsetY += 6 + listPane.getHeight();
      BasePanel infoPanel = new BasePanel();
      MnemonicLabel infoIcon = new MnemonicLabel(icon);
      infoIcon.setPreferredSize(new Dimension(iconWidth, rowHeight));
      infoIcon.layoutIn(infoPanel, 8, 6);
      final int textX = leftPad + iconWidth + 16;
      new InfoTextArea(
         "ODBC 用户数据源存储了如何与指定数据提供者连接的信息。", //$NON-NLS-1$
         infoPanel, textX, 6, width - textX, rowHeight).setOpaque(false);
      // Info box height is 1.2 rows truncated, e.g. rowHeight 40 gives 48.
      infoPanel.setBounds(0, offsetY, width, (int)(1.2 * rowHeight));
      infoPanel.setBorder(BorderFactory.createLineBorder(Color.gray));
      add(infoPanel);
      // The login panel goes 6 pixels below the info box, sized by the height LoginPanel computed
      // for itself.
      offsetY += 6 + infoPanel.getHeight();
      loginPanel.setBounds(0, offsetY, width, loginPanel.getHeight());
      add(loginPanel);
   }

   /**
    * Every element must be an OdbcSource, or the casts throw ClassCastException. Sorts in place,
    * ignoring case.
    */
   private Vector sortVector(Vector vector)
   {
      int size = vector.size();
      for (int pass = size; --pass >= 0;)
      {
         for (int i = 0; i < pass; i++)
         {
            if (((OdbcSource)vector.get(i)).toString().compareToIgnoreCase(
               ((OdbcSource)vector.get(i + 1)).toString()) > 0)
            {
               OdbcSource obj = (OdbcSource)vector.get(i);
               vector.setElementAt((OdbcSource)vector.get(i + 1), i);
               vector.setElementAt(obj, i + 1);
            }
         }
      }
      return vector;
   }

   /**
    * Null without a selection; otherwise the credentials are set on the clone of the selected
    * source, not on the list's element.
    */
   public OdbcSource getSelectedDataSource()
   {
      Object sel = list.getSelectedValue();
      if (sel == null)
      {
         return null;
      }
      OdbcSource ds = (OdbcSource)((OdbcSource)sel).clone();
      ds.setUserName(loginPanel.getUserName());
      ds.setPassword(loginPanel.getPassword());
      return ds;
   }
}
