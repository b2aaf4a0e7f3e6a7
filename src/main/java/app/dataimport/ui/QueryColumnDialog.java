package app.dataimport.ui;

import app.db.check.report.ErrorReporter;
import app.editor.IWorkbook;
import app.spreadsheet.model.external.ColumnSelection;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The query wizard's column step: the tables of the opened data source, the columns of the chosen
 * table and the query text. "确定" makes the query (SELECT of the chosen columns, or the query
 * text as edited) and hands it to the waiting listener (queryListener, set by a caller that wants
 * the query, used once) or to the import dialog that places its data.
 */
public class QueryColumnDialog extends KeyNavDialog implements ActionListener, ListSelectionListener {

   /** Takes the query made by the dialog (result code 100) instead of the import dialog. */
   public interface QueryListener {
      Object onResult(Object query, int code, int flags);
   }

   /** The listener that takes the next query made, or null for the import dialog. */
   public static QueryListener queryListener;

   private static int lastWidth;
   private final IWorkbook book;
   private final Frame ownerFrame;
   private final DataSource source;
   private final byte sourceType;
   private String queryName;
   private Connection connection;
   private final JList tableList = new JList();
   private final JList columnList = new JList();
   private final JTextArea queryText = new JTextArea();

   /** Opens the column step for a newly opened source and shows it (a failure is reported instead). */
   public QueryColumnDialog(IWorkbook book, Frame owner, boolean modal, DataSource source, byte sourceType) {
      this(book, owner, modal, source, null, sourceType);
      try {
         this.load();
      } catch (SQLException e) {
         this.close();
         ErrorReporter.report(new DataException(e, 2), null);
         return;
      } catch (DataException e) {
         this.close();
         ErrorReporter.report(e, null);
         return;
      }
      this.show();
   }

   /** The column step for a saved query (shown by the caller after selectColumns/applyQueryText). */
   public QueryColumnDialog(IWorkbook book, Frame owner, boolean modal, QueryDefinition query, boolean auto, byte sourceType) throws SQLException, DataException {
      this(book, owner, modal, query.getSource(), query.getName(), sourceType);
      this.load();
   }

   private QueryColumnDialog(IWorkbook book, Frame owner, boolean modal, DataSource source, String name, byte sourceType) {
      super(owner, modal);
      this.book = book;
      this.ownerFrame = owner;
      this.source = source;
      this.queryName = name;
      this.sourceType = sourceType;
      this.buildUi();
   }

   /** Connects to the source and lists its tables. */
   private void load() throws SQLException, DataException {
      this.connection = this.source.connect(this.book);
      if (this.connection == null) {
         throw new DataException(10);
      }
      this.loadTables();
   }

   private void buildUi() {
      this.setTitle("查询向导 - 选择列");
      (new MnemonicLabel("可用的表(T):", 'T')).layoutIn(this.contentPanel, 0, 0);
      (new MnemonicLabel("查询结果中的列(C):", 'C')).layoutIn(this.contentPanel, 210, 0);
      this.tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      this.columnList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      JScrollPane tables = new JScrollPane(this.tableList);
      tables.setBounds(0, 20, 200, 180);
      this.contentPanel.add(tables);
      JScrollPane columns = new JScrollPane(this.columnList);
      columns.setBounds(210, 20, 200, 180);
      this.contentPanel.add(columns);
      (new MnemonicLabel("查询语句(Q):", 'Q')).layoutIn(this.contentPanel, 0, 206);
      this.queryText.setLineWrap(true);
      JScrollPane text = new JScrollPane(this.queryText);
      text.setBounds(0, 226, 410, 60);
      this.contentPanel.add(text);
      this.defaultButton = new PushButton("确定", this.contentPanel, 410 - 155, 294, this);
      this.altButton = new PushButton("取消", this.contentPanel, 410 - 74, 294, this);
      this.defaultButton.addActionListener(this);
      this.tableList.addListSelectionListener(this);
      this.columnList.addListSelectionListener(this);
      lastWidth = this.init(lastWidth, 410, 316);
   }

   private void loadTables() throws SQLException {
      Vector names = new Vector();
      DatabaseMetaData md = this.connection.getMetaData();
      ResultSet rs = md.getTables(null, null, "%", new String[] {"TABLE", "VIEW"});
      try {
         while (rs.next()) {
            String schema = rs.getString("TABLE_SCHEM");
            String table = rs.getString("TABLE_NAME");
            names.add(schema == null || schema.length() == 0 ? table : schema + '.' + table);
         }
      } finally {
         rs.close();
      }
      this.tableList.setListData(names);
   }

   private void loadColumns(String qualified) {
      Vector names = new Vector();
      int dot = qualified.indexOf('.');
      String schema = dot < 0 ? null : qualified.substring(0, dot);
      String table = qualified.substring(dot + 1);
      try {
         ResultSet rs = this.connection.getMetaData().getColumns(null, schema, table, "%");
         try {
            while (rs.next()) {
               names.add(rs.getString("COLUMN_NAME"));
            }
         } finally {
            rs.close();
         }
      } catch (SQLException e) {
         // no columns shown for a table the driver cannot describe
      }
      this.columnList.setListData(names);
   }

   /** Selects the given columns (DbObjectNode or names) of the saved query. */
   public void selectColumns(Vector columns) {
      if (columns == null) {
         return;
      }
      Vector names = new Vector();
      for (int i = 0; i < columns.size(); i++) {
         Object c = columns.get(i);
         names.add(c instanceof DbObjectNode ? ((DbObjectNode) c).getShortName() : String.valueOf(c));
      }
      this.columnList.setListData(names);
      this.columnList.setSelectionInterval(0, names.size() - 1);
   }

   /** Shows the saved query text; it is used as it stands unless columns are chosen again. */
   public void applyQueryText(String sql) {
      this.queryText.setText(sql == null ? "" : sql);
   }

   private String buildSql() {
      Object table = this.tableList.getSelectedValue();
      List chosen = this.columnList.getSelectedValuesList();
      if (table == null) {
         return this.queryText.getText();
      }
      StringBuilder sb = new StringBuilder("SELECT ");
      if (chosen.isEmpty()) {
         sb.append('*');
      } else {
         for (int i = 0; i < chosen.size(); i++) {
            if (i > 0) {
               sb.append(", ");
            }
            sb.append(chosen.get(i));
         }
      }
      return sb.append(" FROM ").append(table).toString();
   }

   public void valueChanged(ListSelectionEvent e) {
      if (e.getValueIsAdjusting()) {
         return;
      }
      if (e.getSource() == this.tableList && this.tableList.getSelectedValue() != null) {
         this.loadColumns(String.valueOf(this.tableList.getSelectedValue()));
      }
      if (this.tableList.getSelectedValue() != null) {
         this.queryText.setText(this.buildSql());
      }
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() != this.defaultButton) {
         return;
      }
      String sql = this.queryText.getText();
      if (sql == null || sql.trim().length() == 0) {
         return;
      }
      Vector columns = new Vector();
      List chosen = this.columnList.getSelectedValuesList();
      for (int i = 0; i < chosen.size(); i++) {
         columns.add(new DbObjectNode(String.valueOf(chosen.get(i)), new DbObjectName(String.valueOf(chosen.get(i)))));
      }
      QueryDefinition query = new QueryDefinition(this.queryName, this.source, sql, new ColumnSelection(columns));
      this.close();
      if (queryListener != null) {
         QueryListener listener = queryListener;
         queryListener = null;
         listener.onResult(query, 100, 0);
      } else {
         new ImportDialog(this.ownerFrame, true, this.book, query).show();
      }
   }
}
