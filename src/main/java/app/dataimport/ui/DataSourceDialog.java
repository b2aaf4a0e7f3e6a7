/*
 * Offers two ways to start a data import into a workbook. showDataSourceDialog loads stored ODBC
 * user data source entries (only when ThemeManager.osType is 0) and shows them sorted in a list.
 * On confirmation it opens the chosen source and hands it to QueryColumnDialog. chooseDataSource
 * instead lets the user pick a file or type a URL, then routes by filter result and extension:
 * Access databases become an ODBC source for QueryColumnDialog, text files go to the text import
 * wizard, web pages may go to WebImportDialog, and everything else is loaded as a document whose
 * chosen sheet feeds ImportDialog. The mode value passed in reaches the follow-up dialog
 * unchanged.
 */
package app.dataimport.ui;

import app.db.check.report.ErrorReporter;
import app.dialog3.FileCopier;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.allocation.DataModel;
import app.spreadsheet.dataimport.text.TextImportInfo;
import app.allocation.TextWizardDialog;
import app.sheet.util.DocumentTools;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import emo.commonkit.font.FontUtil;
import emo.doors.AppDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataSourceDialog extends KeyNavDialog
  implements ActionListener, ListSelectionListener
{
  private static final long serialVersionUID = 1L;
  private ImageIcon icon;
  private int iconWidth;
  private int iconHeight;
  private int listWidth;
  private int noteHeight;
  private int contentWidth;
  private int contentHeight;
  private int dialogWidth;
  private int dialogHeight;
  private Frame owner;
  private Vector entries;
  private IWorkbook document;
  private JScrollPane sourceScrollPane;
  private SearchableList sourceList;
  private BasePanel contentPanel4;
  private int offsetX;
  /**
   * Static, so every instance shares it: each constructor call overwrites it, and openSelected
   * passes the latest value to QueryColumnDialog as a byte.
   */
  private static int openMode;

  /**
   * Builds the whole layout and wires the listeners at once; the caller still has to show the
   * dialog. The entries vector is sorted in place, so the caller's own vector is reordered.
   */
  DataSourceDialog(IWorkbook document, Frame frame, boolean modal, Vector entries, int mode)
  {
    super(frame, modal);
    this.document = document;
    owner = frame;
    this.entries = entries;
    openMode = mode;
    buildUi();
  }

  private void buildUi()
  {
    createComponents();
    bindListeners();

    init(offsetX, dialogWidth, dialogHeight);
  }

  private void createComponents()
  {
    setTitle("数据连接");
    icon = IconLoader.loadIcon(85);
    iconWidth = icon.getIconWidth();
    iconHeight = icon.getIconHeight() + 0;
    noteHeight = iconHeight + 20;
    sourceList = new SearchableList(-1, -1);
    sourceScrollPane = new JScrollPane(sourceList);

    // The side column is at least 74 wide but grows to fit the widest caption plus 6. For a
    // caption measuring 80 pixels, titleWidth is 86 and listWidth becomes 320 + 86 + 10 = 416.
    int titleWidth = FontUtil.getFontMetrics(sourceList.getFont()).stringWidth("配置(C)...") + 6;
    listWidth = 320 + (74 < titleWidth ? titleWidth : 74) + 10;

    contentWidth = listWidth + 20 + 0;
    // The height allows 170 for the label and the 150-high list, then the note panel, then 60
    // more. With a 32-pixel icon, noteHeight is 52 and contentHeight is 282.
    contentHeight = 170 + noteHeight + 60 + 0;
    contentPanel4 = new BasePanel("", contentWidth, contentHeight);

    int marginX = 10;
    int marginY = 10;

    MnemonicLabel userSourceLabel = new MnemonicLabel("用户数据源(U):", 'U');
    userSourceLabel.layoutIn(contentPanel4, marginX, marginY);

    marginY += 20;
    sourceList.addWithMenu(sourceScrollPane, 0, 0, new MnemonicLabel("", 'u'), 0, this);
    ComponentUtil2.addPreferred(sourceScrollPane, contentPanel4, marginX, marginY, 320, 150);

    BasePanel sourcePanel = new BasePanel();
    // Places the bordered note panel 5 pixels above the bottom of the content area; with
    // contentHeight 282 and noteHeight 52 it starts at y = 225.
    int sourcePanelY = contentHeight - noteHeight - 5;
    sourcePanel.setBounds(marginX, sourcePanelY, listWidth, noteHeight);
    sourcePanel.setBorder(BorderFactory.createLineBorder(Color.gray));
    sourcePanel.added(contentPanel4, marginX, sourcePanelY);
    MnemonicLabel iconLabel = new MnemonicLabel(icon);
    iconLabel.setPreferredSize(new Dimension(iconWidth, iconHeight));
    int iconX = 0;
    int iconY = 0;
    iconLabel.layoutIn(sourcePanel, iconX, iconY);

    int textX = 10 + iconWidth;
    // The note text starts 10 pixels right of the icon and stops 10 short of the panel's right
    // edge.
    WrappedTextArea noteArea = new WrappedTextArea("ODBC 用户数据源存储了如何与指定数据提供者连接的信息。", sourcePanel, textX, iconY + 5, listWidth - textX - 10, iconHeight + 5);
    noteArea.setOpaque(false);

    int contentX = 0;
    int contentY = 0;
    contentPanel4.setBounds(contentX, contentY, contentWidth, contentHeight);
    contentPanel.add(contentPanel4);

    // The buttons sit 10 below the content panel. Cancel is right-aligned at contentWidth - 74 and
    // OK sits 81 pixels further left. The dialog is made 22 pixels taller than the button row.
    int buttonY = contentY + (contentHeight + 10);
    altButton = new PushButton("取消");
    int buttonX = contentWidth - 74;
    altButton.added(contentPanel, buttonX, buttonY);
    defaultButton = new PushButton("确定");
    buttonX -= 81;
    defaultButton.added(contentPanel, buttonX, buttonY);

    dialogWidth = contentWidth;
    dialogHeight = buttonY + 22;
  }

  private void bindListeners()
  {
    // OK starts disabled and only valueChanged enables it, so actionPerformed reads a selection
    // only when one exists. Selection mode 0 is ListSelectionModel.SINGLE_SELECTION.
    sourceList.setListData(sortEntries(entries));
    defaultButton.setEnabled(false);
    sourceList.setSelectionMode(0);
    defaultButton.addActionListener(this);
    sourceList.addListSelectionListener(this);
  }

  // In-place bubble sort by display text, ignoring case.
  private Vector sortEntries(Vector vector)
  {
    // Each pass of the while loop carries the largest remaining entry up to position size and
    // shrinks the unsorted range by one. For ["b", "A", "c"] the first pass swaps the first two,
    // giving ["A", "b", "c"]. Every element must be an OdbcSource or the casts fail. An empty or
    // one-element vector comes back unchanged.
    int size = vector.size();
    while (--size >= 0)
    {
      for (int i = 0; i < size; i++)
      {
        if (((OdbcSource)vector.get(i)).toString().compareToIgnoreCase(((OdbcSource)vector.get(i + 1)).toString()) > 0)
        {
          OdbcSource temp = (OdbcSource)vector.get(i);
          vector.setElementAt((OdbcSource)vector.get(i + 1), i);
          vector.setElementAt(temp, i + 1);
        }
      }
    }
    return vector;
  }

  private void openSelected(DataSource source)
  {
    // The dialog is hidden, and the source disabled, while the source opens. On failure the error
    // is reported and the dialog reappears so another entry can be picked. On success the dialog
    // closes, and column selection follows unless the source reports itself skipped.
    setVisible(false);
    try {
      source.setEnabled(false);
      source.open(document);
      source.setEnabled(true);
    } catch (DataException e) {
      ErrorReporter.report(e, null);
      setVisible(true);
      return;
    }
    close();
    if (!source.isSkipped())
      new QueryColumnDialog(document, owner, true, source, (byte) openMode);
  }

  public void onChange(ChangeEvent e)
  {
  }

  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    if (source == altButton)
    {
      close();
    }

    if (source == defaultButton)
    {
      // The selected list entry is opened as a DataSource.
      openSelected((DataSource)sourceList.getSelectedValue());
    }
  }

  /**
   * Enables OK while an entry of a non-empty list is selected, and disables it otherwise.
   */
  public void valueChanged(ListSelectionEvent event)
  {
    if ((((SearchableList)event.getSource()).getModel().getSize() > 0) && (((SearchableList)event.getSource()).getSelectedValue() != null))
    {
      defaultButton.setEnabled(true);
    }
    else defaultButton.setEnabled(false);
  }

  public static void showDataSourceDialog(IWorkbook document, Frame frame, boolean modal, int mode)
  {
    Vector loaded;
    try
    {
      // Entries are loaded only when osType is 0; otherwise the list stays empty, so OK can never
      // be enabled. A load failure is reported and no dialog appears.
      if (ThemeManager.osType == 0)
      {
        loaded = OdbcStore.loadEntries();
      }
      else loaded = new Vector();
    }
    catch (DataException e) {
      ErrorReporter.report(e, null);
      return;
    }
    DataSourceDialog dialog = new DataSourceDialog(document, frame, modal, loaded, mode);
    dialog.show();
  }

  public static void chooseDataSource(IWorkbook document, AppSystem app, boolean modal, int mode)
  {
    File file = null;
    AppDocument opened = null;
    String typedPath = null;

    FileChooser chooser = new FileChooser(app, app.getHostFrame());
    chooser.setTitle("选取数据源");
    chooser.init();

    // the two Access filters are only offered when osType is 0
    int filterCount = 14;
    if (ThemeManager.osType != 0)
    {
      filterCount -= 2;
    }
    // The array needs exactly one slot per assignment below: twelve filters are always added, plus
    // the two Access filters when osType is 0, giving 14 or 12.
    FileFilter[] filters = new FileFilter[filterCount];
    String[] allExtensions;
    if (ThemeManager.osType == 0)
    {
      // The combined filter covers every extension of the single filters that follow, and it
      // includes mdb and accdb only when osType is 0.
      allExtensions = new String[] { "eio", "eiw", "eit", "xls", "xlsx", "xlt", "xltx", "html", "htm", "mht", "mhtml", "asp", "jsp", "txt", "csv", "dbf", "db", "uof", "xml", "mdb", "accdb" };
    }
    else
    {
      allExtensions = new String[] { "eio", "eiw", "eit", "xls", "xlsx", "xlt", "xltx", "html", "htm", "mht", "mhtml", "asp", "jsp", "txt", "csv", "dbf", "db", "uof", "xml" };
    }

    int filterIndex = 0;
    // Order matters here: with osType 0 the Access filters land at positions 10 and 11, the same
    // numbers that the resultType check after show() tests.
    filters[(filterIndex++)] = new FileFilter(allExtensions, "所有支持的数据源文件");
    filters[(filterIndex++)] = new FileFilter("eio", "Sampleware 文件");
    filters[(filterIndex++)] = new FileFilter(new String[] { "xls", "xlsx" }, "Microsoft Excel 文件");
    filters[(filterIndex++)] = new FileFilter(new String[] { "txt", "csv" }, "文本文件");
    filters[(filterIndex++)] = new FileFilter("eit", "Sampleware 模板文件");
    filters[(filterIndex++)] = new FileFilter(new String[] { "xlt", "xltx" }, "Microsoft Excel 模板文件");
    filters[(filterIndex++)] = new FileFilter(new String[] { "html", "htm", "mht", "mhtml", "asp", "jsp" }, "网页文件");
    filters[(filterIndex++)] = new FileFilter("dbf", "DBF 4（dBase IV）");
    filters[(filterIndex++)] = new FileFilter("db", "Paradox 文件");
    filters[(filterIndex++)] = new FileFilter("eiw", "Sampleware 工作区文件");
    if (ThemeManager.osType == 0)
    {
      filters[(filterIndex++)] = new FileFilter("mdb", "Access 数据库");
      filters[(filterIndex++)] = new FileFilter("accdb", "Access 数据库");
    }
    filters[(filterIndex++)] = new FileFilter("uof", "中文办公软件标准格式");
    filters[(filterIndex++)] = new FileFilter("xml", "XML 文档");

    for (int i = 0; i < filters.length; i++)
    {
      chooser.addFilter(filters[i]);
    }

    // applyOpenButton relabels the approve button and calls init again, and only when osType is 0.
    if (ThemeManager.osType == 0)
    {
      applyOpenButton(chooser);
    }
    chooser.show();

    // When no file was selected, the method falls back to a typed path; if that is null as well,
    // the method ends.
    file = chooser.getSelectedFile();
    if (file == null)
    {
      typedPath = chooser.getUrl();
      if (typedPath == null) {
        return;
      }

      // remote paths are downloaded to a temporary text file first
      if ((typedPath.toUpperCase().startsWith("HTTP:")) || (typedPath.toUpperCase().startsWith("FTP:")))
      {
        try
        {
          // The download target is the temp directory plus the current time in milliseconds plus
          // .txt, so a downloaded page reaches the text-file branch below unless the filter result
          // routes it to the Access path first. A failed or throwing download ends the method with
          // no message.
          String localPath = new StringBuilder(String.valueOf(DocumentTools.getTempDir())).append(System.currentTimeMillis()).append(".txt").toString();
          if (!DocumentTools.download(typedPath, localPath)) {
            return;
          }
          file = new File(localPath);
        } catch (Exception e) {
          return;
        }
      }

      // A typed path that is not HTTP or FTP leaves file null, so the method ends here, as it also
      // does for a missing file.
      if ((file == null) || (!file.exists())) {
        return;
      }
    }

    // resultType is getResult() minus one. A value of 10 or 11, or an mdb/accdb name when osType
    // is 0, sends the file to the Access path, and the chooser is released afterwards.
    int resultType = chooser.getResult() - 1;
    boolean isDirectory = (resultType == 10) || (resultType == 11);
    if ((isDirectory) || (isAccessFile(file)))
    {
      openAccessFile(document, app.getHostFrame(), file, mode);
      chooser.release();
      chooser = null;
    }
    else {
      // All other paths release the chooser before any further dialog is opened.
      chooser.release();
      chooser = null;
      typedPath = null;
      String lowerName = file.getName().toLowerCase();

      // Names are lower-cased first, so .TXT matches too. Text files go to the import wizard and
      // skip the document loading below.
      if (lowerName.endsWith(".txt"))
      {
        openTextFile(document, app, file);
        return;
      }

      if ((lowerName.endsWith(".html")) || (lowerName.endsWith(".htm")) || (lowerName.endsWith(".mht")) || (lowerName.endsWith(".mhtml")) || (lowerName.endsWith(".asp")) || (lowerName.endsWith(".jsp")))
      {
        // Web pages get the dedicated import dialog only when osType is 0; otherwise they load as
        // a document like the remaining types.
        if (ThemeManager.osType == 0)
        {
          new WebImportDialog(app.getHostFrame(), document, file.getAbsolutePath()).show();
          return;
        }
        opened = FileCopier.loadDocument(app, file.getAbsolutePath(), true);
      }
      else {
        opened = FileCopier.loadDocument(app, file.getAbsolutePath(), true);
      }
      // If loading fails, error w11535 is shown and the target document is closed as well.
      if (opened == null)
      {
        MessageDialog.showErrorCode("w11535");
        app.getDoorManager().closeDocument(document.getDocument());
        return;
      }

      IWorkbook workbook = opened.getWorkbook();
      // A workbook with no sheet list or no sheets is rejected. The loaded copy is closed, and the
      // document manager reloaded, only when it can be replaced and is not the target workbook
      // itself; the target document is then closed.
      if ((workbook == null) || (workbook.getSheets() == null) || (workbook.getSheets().size() == 0))
      {
        MessageDialog.showErrorCode("w11524");
        if ((opened.canReplace()) && (document != workbook))
        {
          opened.closeDocument();
          app.getDoorManager().reload();
        }
        app.getDoorManager().closeDocument(document.getDocument());
        return;
      }

      Sheet sheet = null;
      // With more than one sheet the user chooses one; a single sheet is taken directly.
      if (workbook.getSheets().size() > 1)
      {
        SheetChooserDialog chooser2 = new SheetChooserDialog(app.getHostFrame(), workbook, file);
        chooser2.setVisible(true);
        // Cancelling the sheet choice closes the opened copy but does not remove the target document.
        if (chooser2.isCancelled()) {
          if ((opened.canReplace()) && (document != workbook))
          {
            opened.closeDocument();
            app.getDoorManager().reload();
          }
          return;
        }
        sheet = chooser2.getSelectedSheet();
      }
      else
      {
        sheet = workbook.getFirstSheet();
      }
      // A null sheet from either branch shows w11524 and closes the target document.
      if (sheet == null)
      {
        MessageDialog.showErrorCode("w11524");
        app.getDoorManager().closeDocument(document.getDocument());
        return;
      }

      QueryDefinition query = new QueryDefinition();
      query.setSheet(sheet);
      String workbookName = workbook.getName();
      // The query is named after the workbook without its last extension: "q1.sales.xls" gives
      // "q1.sales".
      query.setName(workbookName.substring(0, workbookName.lastIndexOf('.')));
      query.setKind("3");
      ImportDialog importDialog = new ImportDialog(app.getHostFrame(), true, document, query);
      importDialog.show();

      // Runs after the import dialog returns, with the same guard, so the target workbook itself
      // is never closed here.
      if ((opened.canReplace()) && (document != workbook))
      {
        opened.closeDocument();
        app.getDoorManager().reload();
      }
    }
  }

  /**
   * Suffix check that ignores case, like the lower-cased checks in chooseDataSource.
   */
  private static boolean isAccessFile(File file)
  {
    // Always false when osType is not 0, so such files then go down the ordinary document-loading
    // path.
    if (ThemeManager.osType == 0)
    {
      String name = file.getName().toLowerCase();
      if ((name.endsWith("mdb")) || (name.endsWith("accdb")))
      {
        return true;
      }
    }
    return false;
  }

  private static void applyOpenButton(FileChooser chooser)
  {
    // init runs again after the label and mnemonic change, on top of the call chooseDataSource
    // already made before this.
    chooser.setApproveText("打开(O)");
    chooser.setApproveMnemonic("打开(O)", 'O');
    chooser.init();
  }

  private static void openAccessFile(IWorkbook document, Frame frame, File file, int mode)
  {
    try
    {
      String name = file.getName();

      // The connection string selects the Access ODBC driver and points DBQ at the absolute path,
      // and the file name becomes the source's display name. Any exception is only printed, so the
      // user sees nothing on failure.
      String connectionString = "driver={Microsoft Access Driver (*.mdb, *.accdb)};DBQ=" + file.getAbsolutePath();

      OdbcSource source = new OdbcSource(name, connectionString);
      new QueryColumnDialog(document, frame, true, source, (byte) mode);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private static void openTextFile(IWorkbook document, AppSystem app, File file)
  {
    // The detected encoding is used both to read the file and to prepare the import info. If
    // prepare returns false, the method ends without showing anything. Otherwise the parsed rows
    // are attached to the target's first sheet and shown in the wizard, starting from row 0.
    String encoding = DocumentTools.detectEncoding(file);

    TextImportInfo info = new TextImportInfo(0);
    String content = ConfigUtil.readFileText(file, encoding);
    boolean ok = info.prepare(encoding, content);
    if (!ok)
    {
      return;
    }
    info.attach(document, document.getFirstSheet());
    DataModel model = new DataModel(info.getRows(), true);
    model.setFirstRow(0);
    TextWizardDialog wizard = new TextWizardDialog(app, app.getHostFrame(), true, model, info, true);
    wizard.show();
  }
}
