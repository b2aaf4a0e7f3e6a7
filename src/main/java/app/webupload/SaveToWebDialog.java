/*
 * Collects upload settings (protocol, server, port, user, password, upload and custom paths, file
 * name and save format), copies the current document into a temporary folder in the chosen format
 * and hands those copies to a WebUploader. Choosing a protocol rebuilds the server list from the
 * recent-upload store and rebuilds the save-type list. Choosing a server fills the other fields
 * from its stored row. After a successful upload the settings can be stored as a seven-string row
 * and the dialog closes. The temporary folder is deleted after every upload attempt, whether or
 * not it succeeds.
 */
package app.webupload;

import app.dialog3.FileCopier;
import app.dialog4.FileFilter;
import app.dialog4.FileUtils;
import app.sheet.util.DocumentTools;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import emo.doors.AppDocument;
import emo.net.upload.RecentUploads;
import app.ui.ColumnInfo;
import emo.net.upload.WebUploader;
import app.ui.MenuDataFactory;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;

/**
 * The dialog is its own action and item listener, so actionPerformed and itemStateChanged tell
 * widgets apart by comparing the event source with the fields.
 */
public class SaveToWebDialog extends KeyNavDialog implements ActionListener, ItemListener {
   private AppSystem context;
   /**
    * Each stored row is read and written by index: 0 protocol, 1 server, 2 port, 3 user, 4
    * password, 5 upload path, 6 custom path.
    */
   private RecentUploads recentStore;
   /**
    * Resolved lazily, first the active document and then the default one. Once it is non-null it
    * is kept for the life of the dialog.
    */
   private AppDocument document;
   private AutoCompleteComboBox protocolBox;
   private AutoCompleteComboBox saveTypeBox;
   private AutoCompleteComboBox serverBox;
   private InputField portField;
   private InputField userField;
   private AppInfoResolver passwordField;
   private InputField uploadPathField;
   private InputField customPathField;
   private InputField fileNameField;
   private IconCheckBox rememberCheck;
   private PushButton clearButton;
   private BasePanel panel;
   private static final String HTTP_NAME = "HTTP";
   private static final String FTP_NAME = "FTP";
   private static final String SMB_NAME = "SMB";
   private static final String WEBDAV_NAME = "WebDAV";
   /**
    * Static, so it is shared by every instance. It is passed to init and replaced by init's return
    * value, which carries it from one dialog to the next.
    */
   private static int savedState;

   public SaveToWebDialog(AppSystem context, Frame parent) {
      super(parent, true);
      this.context = context;
      this.recentStore = new RecentUploads(context);
      // buildUi must finish before show, because show displays the fully built content panel.
      this.buildUi();
      this.show();
   }

   private void buildUi() {
      this.setTitle("保存到 Web");
      // The label column is as wide as the widest of the nine captions in the default font, so
      // every field starts at the same x position.
      int labelWidth = ComponentUtil2.measureAndTruncate("传输协议(P):", ThemeManager.defaultFont, 0, 0);
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("保存类型(T):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("服务器地址(I):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("端口(O):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("用户名(U):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("密码(W):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("上传位置(D):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("自定义位置(S):", ThemeManager.defaultFont, 0, 0));
      labelWidth = Math.max(labelWidth, ComponentUtil2.measureAndTruncate("文件名(F):", ThemeManager.defaultFont, 0, 0));
      int labelColumnWidth = labelWidth + 5;
      int width = 350;
      // The dialog width is 350 plus the label column plus a 20 pixel margin. For example, an 80
      // pixel widest label gives a column of 85 and a width of 455.
      width += labelColumnWidth + 20;
      // The width grows only if the two check-box captions, each padded by 20, plus a 30 pixel gap
      // need more room than the fields do.
      width = Math.max(
         width,
         ComponentUtil2.measureAndTruncate("仅发送当前文档(O)", ThemeManager.defaultFont, 0, 0)
            + 20
            + (ComponentUtil2.measureAndTruncate("记住输入的信息(M)", ThemeManager.defaultFont, 0, 0) + 20)
            + 30
      );
      // This leaves fields 350 pixels wide unless the caption check above widened the dialog.
      int fieldWidth = width - labelColumnWidth - 20;
      int panelHeight = 275;
      // The panel starts on the card named FTP. itemStateChanged later switches cards by protocol
      // name.
      this.panel = new BasePanel("FTP", width, panelHeight);
      int x = 10;
      int y = 20;
      // The protocol list is fixed and not editable. The last step of buildUi applies whichever
      // entry is selected at that point.
      this.protocolBox = new AutoCompleteComboBox(new String[]{"FTP", "SMB", "WebDAV", "HTTP"}, fieldWidth);
      this.protocolBox.setEditable(false);
      this.protocolBox.attachWithAction(this.panel, x, y, new MnemonicLabel("传输协议(P):", 'P'), labelColumnWidth, this);
      this.protocolBox.addItemListener(this);
      // Rows are 25 pixels apart starting at y = 20, so the nine rows and the check box end near
      // 245, inside the 275 pixel panel.
      y += 25;
      this.saveTypeBox = new AutoCompleteComboBox(fieldWidth);
      this.saveTypeBox.setEditable(false);
      this.saveTypeBox.attachWithAction(this.panel, x, y, new MnemonicLabel("保存类型(T):", 'T'), labelColumnWidth, this);
      this.saveTypeBox.addItemListener(this);
      y += 25;
      this.serverBox = new AutoCompleteComboBox(fieldWidth);
      this.serverBox.attachWithAction(this.panel, x, y, new MnemonicLabel("服务器地址(I):", 'I'), labelColumnWidth, this);
      // The server box is editable so a new host can be typed. actionPerformed reads its editor
      // for this reason, not the selected item.
      this.serverBox.setEditable(true);
      this.serverBox.addItemListener(this);
      y += 25;
      this.portField = new InputField("", fieldWidth);
      this.portField.addWithLabel(this.panel, x, y, new MnemonicLabel("端口(O):", 'O'), labelColumnWidth, this);
      y += 25;
      this.userField = new InputField("", fieldWidth);
      this.userField.addWithLabel(this.panel, x, y, new MnemonicLabel("用户名(U):", 'U'), labelColumnWidth, this);
      y += 25;
      this.passwordField = new AppInfoResolver(fieldWidth);
      this.passwordField.attachWithAction(this.panel, x, y, new MnemonicLabel("密码(W):", 'W'), labelColumnWidth, this);
      y += 25;
      this.uploadPathField = new InputField("", fieldWidth);
      this.uploadPathField.addWithLabel(this.panel, x, y, new MnemonicLabel("上传位置(D):", 'D'), labelColumnWidth, this);
      y += 25;
      this.customPathField = new InputField("", fieldWidth);
      this.customPathField.addWithLabel(this.panel, x, y, new MnemonicLabel("自定义位置(S):", 'S'), labelColumnWidth, this);
      y += 25;
      this.fileNameField = new InputField("", fieldWidth);
      this.fileNameField.addWithLabel(this.panel, x, y, new MnemonicLabel("文件名(F):", 'F'), labelColumnWidth, this);
      y += 25;
      // Starts checked. actionPerformed treats state 2 as checked when it decides whether to
      // remember the settings.
      this.rememberCheck = new IconCheckBox("记住输入的信息(M)", true, 'M');
      this.rememberCheck.showAt(this.panel, x, y);
      this.panel.added(this.contentPanel, 0, 0);
      // The button row sits 10 pixels below the panel.
      y = panelHeight + 10;
      this.clearButton = new PushButton("清除记忆信息(C)", 'C');
      int buttonWidth = ComponentUtil2.measureAndTruncate("清除记忆信息(C)", ThemeManager.defaultFont, 0, 0);
      // Clear is at least 74 wide. Cancel sits at width-74 and Upload at width-156. Clear ends 8
      // pixels before Upload: with buttonWidth 100 it starts at width-264 and ends at width-164.
      buttonWidth = Math.max(buttonWidth + 16, 74);
      this.clearButton.added(this.contentPanel, width - (74 * 2 + buttonWidth + 16), y, buttonWidth, this);
      // Clear is enabled only while the store holds saved rows.
      this.clearButton.setEnabled(this.recentStore.hasSaved());
      this.clearButton.addActionListener(this);
      this.defaultButton = new PushButton("上传", this.contentPanel, width - (74 * 2 + 8), y, this);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, width - 74, y, this);
      // The dialog height passed to init is the button row's y plus 22, leaving room for the
      // buttons.
      savedState = this.init(savedState, width, y + 22);
      // This must run last, because it clears and refills fields and the save-type list, and all
      // of them must already exist.
      this.setProtocol(this.protocolBox.getSelectedText());
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      // Only the Upload and Clear buttons are handled. Cancel and other sources do nothing here.
      Object src = e.getSource();
      if (src == this.defaultButton) {
         String server = (String)this.serverBox.getEditor().getItem();
         String hostname = server == null ? null : server.trim();
         // A blank or whitespace-only host stops the upload with an error message before anything
         // is copied.
         if (hostname != null && !hostname.isEmpty()) {
            String user = null;
            String password = null;
            String destPath = null;
            String customLoc = null;
            String fileName = null;
            // parsePort returns -2 for non-numeric text, which aborts. A result of -1 (blank or
            // out of range) lets the upload go ahead with port -1. For example, "abc" stops here,
            // while "70000" continues.
            int port = this.parsePort(this.portField.getText());
            if (port == -2) {
               MessageDialog.showErrorCode("c11568");
               return;
            }

            if (this.document == null) {
               this.document = this.context.getDoorManager().getActiveDocument();
            }

            if (this.document == null) {
               this.document = this.context.getDoorManager().getDefaultDocument();
            }

            // If neither the active nor the default document exists, the method ends without any
            // message.
            if (this.document != null) {
               String[] tempFiles = null;
               String trimmed = this.userField.getText();
               user = trimmed == null ? null : trimmed.trim();
               trimmed = this.passwordField.getText();
               password = trimmed == null ? null : trimmed.trim();
               trimmed = this.uploadPathField.getText();
               destPath = trimmed == null ? null : trimmed.trim();
               // An upload path is required. Without one the else branch shows an error and
               // nothing is copied.
               if (destPath != null && !destPath.isEmpty()) {
                  trimmed = this.customPathField.getText();
                  customLoc = trimmed == null ? null : trimmed.trim();
                  trimmed = this.fileNameField.getText();
                  fileName = trimmed == null ? null : trimmed.trim();
                  FileCopier recieve = this.document.getFileCopier();
                  FileFilter fileType = (FileFilter)this.saveTypeBox.getSelectedItem();
                  // Copies go under FileCopier.tempDirectory in a subfolder named UploadTemp, with
                  // a separator on each side.
                  String tempDir = FileCopier.tempDirectory.concat(File.separator).concat("UploadTemp").concat(File.separator);
                  // This checks the file name, not the remote path, against local naming rules. A
                  // false result means a message has already been shown and focus moved to the
                  // file name.
                  if (!this.validateUploadPath(fileName, tempDir)) {
                     return;
                  }

                  // Returns the paths of the copies. On null the partly filled temporary folder is
                  // emptied and removed before returning.
                  tempFiles = recieve.copyToTemp(tempDir, fileName, fileType.getExtension());
                  if (tempFiles == null) {
                     MessageDialog.showErrorCode("c11570");
                     File tempDirFile = new File(tempDir);
                     // Contents go first because File.delete does not remove a directory that
                     // still has entries.
                     this.deleteDirectoryContents(tempDirFile);
                     tempDirFile.delete();
                     return;
                  }

                  boolean success = false;
                  // All four branches build the same WebUploader. HTTP passes null as the custom
                  // location, which matches setProtocol disabling that field for HTTP. Any other
                  // protocol text leaves success false.
                  String protocol = this.protocolBox.getSelectedText();
                  if ("FTP".equalsIgnoreCase(protocol)) {
                     WebUploader worker = new WebUploader(protocol, hostname, port, user, password, destPath, customLoc, fileName, tempFiles);
                     success = worker.upload();
                  } else if ("SMB".equalsIgnoreCase(protocol)) {
                     WebUploader smb = new WebUploader(protocol, hostname, port, user, password, destPath, customLoc, fileName, tempFiles);
                     success = smb.upload();
                  } else if ("WebDAV".equalsIgnoreCase(protocol)) {
                     WebUploader dav = new WebUploader(protocol, hostname, port, user, password, destPath, customLoc, fileName, tempFiles);
                     success = dav.upload();
                  } else if ("HTTP".equalsIgnoreCase(protocol)) {
                     WebUploader http = new WebUploader(protocol, hostname, port, user, password, destPath, null, fileName, tempFiles);
                     success = http.upload();
                  }

                  // The folder of the first copy is emptied and removed after every attempt. On
                  // failure the dialog stays open with its fields intact so the user can retry.
                  if (tempFiles != null && tempFiles.length > 0) {
                     File tempFolder = new File(tempFiles[0]).getParentFile();
                     this.deleteDirectoryContents(tempFolder);
                     tempFolder.delete();
                  }

                  if (success) {
                     // Settings are remembered only after a successful upload with the check box
                     // checked. A port of -1 is stored as an empty string.
                     if (this.rememberCheck.getState() == 2) {
                        String[] newline = new String[]{
                           this.protocolBox.getSelectedText(),
                           hostname,
                           port > 0 ? Integer.toString(port) : "",
                           user,
                           password,
                           destPath,
                           customLoc
                        };
                        this.recentStore.addRecent(newline);
                        // The first remembered row turns Clear on. An already enabled button is
                        // left as it is.
                        if (!this.clearButton.isEnabled()) {
                           this.clearButton.setEnabled(this.recentStore.hasSaved());
                        }
                     }

                     this.close();
                  }
               } else {
                  MessageDialog.showErrorCode("c11569");
               }
            }
         } else {
            MessageDialog.showErrorCode("c11567");
         }
      } else if (src == this.clearButton) {
         // The button state is re-read from the store, not forced off, so it reflects whatever the
         // store reports after clearing.
         this.recentStore.clearRecent();
         this.clearButton.setEnabled(this.recentStore.hasSaved());
      }
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      Object source = e.getSource();
      // State change 1 is ItemEvent.SELECTED. Deselection events are ignored.
      if (e.getStateChange() == 1) {
         if (source == this.protocolBox) {
            String protocol = (String)e.getItem();
            // The card is switched before setProtocol resets the fields and lists for the new
            // protocol.
            this.panel.showCard(protocol);
            this.setProtocol(protocol);
         } else if (source == this.serverBox) {
            String ip = (String)e.getItem();
            // Uses the protocol currently selected, so the same host stored under another protocol
            // is not applied.
            this.fillFromServer(this.protocolBox.getSelectedText(), ip);
         } else if (source == this.saveTypeBox) {
            FileFilter filter = (FileFilter)e.getItem();
            String ext = filter.getExtension();
            // The extension is normalised before the comparison. For bmp, png, gif, jpg or tiff,
            // the file name field is disabled, and any other type enables it again.
            ext = DocumentTools.getDefaultExtension(this.context, ext);
            if (ext != null
               && (
                  ext.equalsIgnoreCase(".bmp")
                     || ext.equalsIgnoreCase(".png")
                     || ext.equalsIgnoreCase(".gif")
                     || ext.equalsIgnoreCase(".jpg")
                     || ext.equalsIgnoreCase(".tiff")
               )) {
               this.fileNameField.setEnabled(false);
            } else {
               this.fileNameField.setEnabled(true);
            }
         }
      }
   }

   private void setProtocol(String protocol) {
      // The store is reloaded on every call, so rows added or cleared earlier in this dialog are
      // reflected.
      String[][] recent = this.recentStore.loadSaved();
      // SMB disables the port. HTTP keeps the port but disables the custom location. FTP and
      // WebDAV enable both.
      if (protocol.equalsIgnoreCase("SMB")) {
         this.portField.setEnabled(false);
         this.customPathField.setEnabled(true);
      } else {
         this.portField.setEnabled(true);
         if (protocol.equalsIgnoreCase("HTTP")) {
            this.customPathField.setEnabled(false);
         } else {
            this.customPathField.setEnabled(true);
         }
      }

      // Clearing leaves the file name field as it is. It empties only the server list and the
      // connection fields.
      this.clearFields();

      // Servers are added in store order for rows whose protocol matches regardless of case. A
      // host stored in several rows appears more than once.
      for (int i = 0; i < recent.length; i++) {
         if (protocol.equalsIgnoreCase(recent[i][0])) {
            this.serverBox.addItem(recent[i][1]);
         }
      }

      this.populateSaveTypes(protocol);
   }

   private void clearFields() {
      this.serverBox.removeAllItems();
      this.portField.setText("");
      this.userField.setText("");
      this.passwordField.setText("");
      this.uploadPathField.setText("");
      this.customPathField.setText("");
   }

   private void fillFromServer(String protocol, String server) {
      String[][] recent = this.recentStore.loadSaved();

      // Every matching row is applied in turn, so when a host is stored more than once the last
      // matching row wins.
      for (int i = 0; i < recent.length; i++) {
         if (protocol.equalsIgnoreCase(recent[i][0]) && server.equalsIgnoreCase(recent[i][1])) {
            // The stored port is not written while the port field is disabled, as it is for SMB.
            if (this.portField.isEnabled()) {
               this.portField.setText(recent[i][2]);
            }

            this.userField.setText(recent[i][3]);
            this.passwordField.setText(recent[i][4]);
            this.uploadPathField.setText(recent[i][5]);
            this.customPathField.setText(recent[i][6]);
         }
      }
   }

   private void populateSaveTypes(String protocol) {
      // Items are added in display order. The first added filter whose extension equals the
      // document's extension becomes the selection.
      this.saveTypeBox.removeAllItems();
      boolean defaultSet = false;
      // The native format is always first and is the fallback selection.
      FileFilter officeFilter = new FileFilter("eio", "永中Office 文件");
      this.addSaveType(officeFilter);
      // The same lazy lookup as in actionPerformed is needed here, because this runs from buildUi
      // before any upload.
      if (this.document == null) {
         this.document = this.context.getDoorManager().getActiveDocument();
      }

      if (this.document == null) {
         this.document = this.context.getDoorManager().getDefaultDocument();
      }

      // The document must be non-null from here on; the value compared against each filter's file
      // type is the extension of its file (FileCopier).
      String ext = this.document.getFileCopier().getExtension();
      // View modes 0, 1 and 2 each add one legacy binary format that can be preselected. Mode 3
      // gets none of them.
      if (this.context.getViewMode() == 0) {
         defaultSet = this.addTypeIfMatch("xls", "Microsoft Excel 97/2000/XP/2003 文件", ext, defaultSet);
      } else if (this.context.getViewMode() == 1) {
         defaultSet = this.addTypeIfMatch("doc", "Microsoft Word 97/2000/XP/2003 文件", ext, defaultSet);
      } else if (this.context.getViewMode() == 2) {
         defaultSet = this.addTypeIfMatch("ppt", "Microsoft PowerPoint 97/2000/XP/2003 文件", ext, defaultSet);
      }

      // A single filter covering three extensions. It is never preselected.
      FileFilter filter = new FileFilter(new String[]{"doc", "xls", "ppt"}, "全部 Microsoft Office 格式");
      this.addSaveType(filter);
      // These standard formats are listed only when DocumentTools reports support. uof is offered
      // in every mode except 3, and the 2.0 variant extension depends on the mode.
      if (DocumentTools.isUofSupported()) {
         if (this.context.getViewMode() != 3) {
            defaultSet = this.addTypeIfMatch("uof", "中文办公软件标准格式", ext, defaultSet);
         }

         if (this.context.getViewMode() == 0) {
            defaultSet = this.addTypeIfMatch("uos", "中文办公软件标准格式 2.0", ext, defaultSet);
         } else if (this.context.getViewMode() == 1) {
            defaultSet = this.addTypeIfMatch("uot", "中文办公软件标准格式 2.0", ext, defaultSet);
         } else if (this.context.getViewMode() == 2) {
            defaultSet = this.addTypeIfMatch("uop", "中文办公软件标准格式 2.0", ext, defaultSet);
         }
      }

      filter = new FileFilter("pdf", "Adobe PDF 文件");
      this.addSaveType(filter);
      if (this.context.getViewMode() == 1) {
         defaultSet = this.addTypeIfMatch("rtf", "RTF 格式", ext, defaultSet);
      }

      // Web page output is not offered over HTTP or in view mode 3.
      if (!protocol.equalsIgnoreCase("HTTP") && this.context.getViewMode() != 3) {
         String[] webTypes = new String[]{"htm", "html"};
         filter = new FileFilter(webTypes, "网页文件");
         this.addSaveType(filter);
      }

      if (this.context.getViewMode() == 0) {
         filter = new FileFilter("dbf", "DBF 4（dBase IV）");
         this.addSaveType(filter);
      }

      // Mode 0 gets two tab-separated text variants, both flagged 0, plus CSV. Every other mode
      // gets the four image formats, and mode 1 also gets two plain-text types first.
      if (this.context.getViewMode() == 0) {
         FileFilter tab = new FileFilter("txt", "文本文件（制表符分隔）");
         tab.setFlag(0);
         this.addSaveType(tab);
         FileFilter unicode = new FileFilter("txt", "Unicode 文本");
         unicode.setFlag(0);
         this.addSaveType(unicode);
         filter = new FileFilter("csv", "CSV （逗号分隔）");
         this.addSaveType(filter);
      } else {
         if (this.context.getViewMode() == 1) {
            filter = new FileFilter("txt", "纯文本");
            this.addSaveType(filter);
            filter = new FileFilter("txt", "编码文本");
            this.addSaveType(filter);
         }

         filter = new FileFilter("jpg", "JPEG 文件交换格式");
         this.addSaveType(filter);
         filter = new FileFilter("png", "PNG 可移植式网络图象格式");
         this.addSaveType(filter);
         filter = new FileFilter("bmp", "与装置无关的位图格式");
         this.addSaveType(filter);
         filter = new FileFilter("tiff", "TIFF 格式");
         this.addSaveType(filter);
      }

      // fall back to the native format when the document's own type was not listed
      if (!defaultSet) {
         this.selectSaveType(officeFilter);
      }
   }

   /**
    * Filters are added as objects, so itemStateChanged and actionPerformed cast the selected item
    * back to FileFilter.
    */
   public void addSaveType(FileFilter filter) {
      this.saveTypeBox.addItem(filter);
   }

   private boolean addTypeIfMatch(String extension, String name, String defExtension, boolean current) {
      FileFilter created = new FileFilter(extension, name);
      return this.addAndSelectIfMatch(created, defExtension, current);
   }

   /**
    * Always adds the filter, but selects it only when nothing has been selected yet and its
    * extension matches. For example, with "doc" in mode 1 the doc filter is selected, and a later
    * match keeps current true and is not selected.
    */
   private boolean addAndSelectIfMatch(FileFilter filter, String defExtension, boolean current) {
      this.addSaveType(filter);
      if (!current && defExtension.equalsIgnoreCase(filter.getExtension())) {
         this.selectSaveType(filter);
         return true;
      } else {
         return current;
      }
   }

   public void selectSaveType(FileFilter filter) {
      this.saveTypeBox.setSelectedItem(filter);
   }

   // -1 for an empty or out-of-range port, -2 for text that is not a number
   private int parsePort(String text) {
      // Surrounding spaces are ignored: " 21 " gives 21, "0" or "65536" gives -1, and "8080" is
      // returned as 8080.
      String value = text == null ? null : text.trim();
      if (value != null && !value.isEmpty()) {
         int port = -1;

         try {
            port = Integer.parseInt(value);
            return port < 1 || port >= 65536 ? -1 : port;
         } catch (NumberFormatException ex) {
            return -2;
         }
      } else {
         return -1;
      }
   }

   /**
    * Checks run only when FileUtils.isStrictPath() is true. Null or blank names pass, and names
    * over 215 characters fail with a message.
    */
   private boolean validateUploadPath(String dest, String baseDir) {
      if (!FileUtils.isStrictPath()) {
         return true;
      } else if (dest == null) {
         return true;
      } else if (dest.length() > 215) {
         MessageDialog.showTitledMessageIn(this, "c10621", dest, "");
         return false;
      } else if (!dest.trim().equals("") && !dest.startsWith("\\\\") && !dest.toLowerCase().startsWith("ftp:\\")) {
         // 46 is '.'. A name whose last dot is its first character, such as ".txt", is rejected.
         if (dest.trim().lastIndexOf(46) == 0) {
            MessageDialog.showMessage(this, "e10860");
            this.fileNameField.requestFocus();
            this.fileNameField.selectAll();
            return false;
         } else if (dest.startsWith(File.separator)) {
            File file = new File(baseDir.concat(dest));
            if (file.isDirectory() && file.exists()) {
               return true;
            } else {
               String winTail = ThemeManager.osType == 1 ? "/usr/local/filename" : "D:\\location\\filename";
               MessageDialog.showCheckMessageInDialog(this, "c10278", dest, winTail, true);
               this.fileNameField.requestFocus();
               this.fileNameField.selectAll();
               return false;
            }
         } else if (dest.startsWith("\\\\")) {
            return true;
         } else if (dest.indexOf("*") < 0 && dest.indexOf("?") < 0 && dest.indexOf("\"") < 0) {
            // Names with <, >, |, / or the separator are treated as paths. An existing path
            // passes. Otherwise the parent is probed by creating and deleting a temporary file, to
            // see whether it can be written.
            if (dest.indexOf("<") >= 0
               || dest.indexOf(">") >= 0
               || dest.indexOf(File.separator) >= 0
               || dest.indexOf("|") >= 0
               || dest.indexOf("/") >= 0) {
               File file = new File(dest);
               if (file.exists()) {
                  return true;
               } else {
                  boolean canWrite = false;

                  try {
                     if (file.getParentFile() != null) {
                        File tmp = File.createTempFile("temp", "eio", file.getParentFile());
                        canWrite = tmp.exists();
                        tmp.delete();
                     }
                  } catch (IOException ex) {
                     canWrite = false;
                  }

                  if (!canWrite && !file.isDirectory()) {
                     String driveTail = ThemeManager.osType == 1 ? "/usr/local/filename" : "D:\\location\\filename";
                     // 58 is ':'. A name like "X:" plus the separator, with its only colon at
                     // index 1, gets the drive message instead of the example-path one.
                     if (dest.endsWith(":" + File.separator) && dest.lastIndexOf(58) == 1) {
                        MessageDialog.showMessage(this, "e40043");
                     } else {
                        MessageDialog.showCheckMessageInDialog(this, "c10278", dest, driveTail, true);
                     }

                     this.fileNameField.requestFocus();
                     this.fileNameField.selectAll();
                     return false;
                  } else {
                     return true;
                  }
               }
            } else if (!dest.equals(".") && !dest.equals(File.separator)) {
               // Plain names pass unless they end with ':'. For example, "C:" must exist, and its
               // colon at index 1 selects the drive message.
               if (!dest.endsWith(":")) {
                  return true;
               } else if (new File(dest).exists()) {
                  return true;
               } else {
                  String shortDrive = ThemeManager.osType == 1 ? "/usr/local/filename" : "D:\\location\\filename";
                  if (dest.lastIndexOf(58) == 1) {
                     MessageDialog.showMessage(this, "e40043");
                  } else {
                     MessageDialog.showCheckMessageInDialog(this, "c10278", dest, shortDrive, true);
                  }

                  this.fileNameField.requestFocus();
                  this.fileNameField.selectAll();
                  return false;
               }
            } else {
               this.fileNameField.setText("");
               return false;
            }
         } else {
            String pathTail = ThemeManager.osType == 1 ? "/usr/local/filename" : "D:\\location\\filename";
            MessageDialog.showCheckMessageInDialog(this, "c10278", dest, pathTail, true);
            this.fileNameField.requestFocus();
            this.fileNameField.selectAll();
            return false;
         }
      } else {
         return true;
      }
   }

   /**
    * Deletes files and subdirectories depth-first, walking the listing from the end. The directory
    * itself is left for the caller to delete, and a non-directory is ignored.
    */
   private void deleteDirectoryContents(File dir) {
      if (dir.isDirectory()) {
         File[] files = dir.listFiles();
         int i = files.length;

         while (i-- > 0) {
            if (files[i].isFile()) {
               files[i].delete();
            } else if (files[i].isDirectory()) {
               this.deleteDirectoryContents(files[i]);
               files[i].delete();
            }
         }
      }
   }
}
