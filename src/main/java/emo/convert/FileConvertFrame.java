/*
 * Runs a desktop window that converts whole folders of documents, in one of two directions, from a
 * source folder to a target folder. buildUi lays out the controls with absolute bounds. It adds
 * extra format, copy and pause controls only when expert mode is on, and can be called again to
 * rebuild the window after that mode is toggled. Pressing convert checks both path combos,
 * disables the inputs and starts a ConvertThread that receives this frame. Helper methods let that
 * thread list files, write UTF-16LE log lines, show a summary and read the selected formats and
 * pause state. Escape, cancel and window closing all end in exitApplication, which waits briefly
 * for the thread, disposes the frame and exits the JVM.
 */
package emo.convert;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.Borders;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.IconCheckBox;
import app.ui.ThemeManager;

import emo.enative.ENativeMethods;
import app.system.AppSystem;
import app.system.ControlSystem;
import app.system.ErrorLog;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.system.ShellMethods;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The frame is its own listener for buttons, window events, every key event in the application
 * (through the Toolkit) and key presses on the two mode boxes. The helper listeners and actions it
 * creates take this frame as their argument.
 */
public class FileConvertFrame extends JFrame implements ActionListener, WindowListener, AWTEventListener, KeyListener {
   private BasePanel contentPanel;
   String outputDirectory;
   private Calendar calendar;
   InputField currentFileField;
   private MnemonicLabel progressLabel;
   PushButton convertButton;
   private PushButton cancelButton;
   private PushButton sourceBrowseButton;
   AutoCompleteComboBox sourcePathBox;
   private PushButton targetBrowseButton;
   PushButton pauseButton;
   AutoCompleteComboBox targetPathBox;
   /**
    * Created lazily by createBrowseDialog and reused for both browse buttons, so browseSide
    * records which combo the current selection belongs to.
    */
   BrowseDialog browseDialog;
   private ProgressDialog progressDialog;
   private Dimension screenSize;
   /**
    * 0 until a browse button is used, then 1 for source and 2 for target. It decides which combo
    * the convert button validates first and which browse button Escape refocuses.
    */
   int browseSide;
   IconCheckBox subfoldersBox;
   IconCheckBox writeLogBox;
   /**
    * Set after the first successful writeLogLine call; once true, later lines are written without
    * their two-byte byte order mark.
    */
   boolean logHeaderWritten;
   boolean exiting;
   private ConvertThread convertThread;
   JProgressBar progressBar;
   SettingsDialog auxDialog;
   private SystemHelper systemHelper;
   private FocusHandler focusHandler;
   private final int MODE_OFFICE_TO_EIO = 2;
   private final int MODE_EIO_TO_OFFICE = 4;
   /**
    * Holds MODE_OFFICE_TO_EIO (2) or MODE_EIO_TO_OFFICE (4). It starts at 2 to match
    * officeToEioButton, which is created selected, and is changed by actionPerformed and
    * keyPressed.
    */
   int conversionMode = 2;
   private ButtonGroup modeGroup;
   private IconCheckBox officeToEioButton;
   private IconCheckBox eioToOfficeButton;
   boolean expertMode;
   private BasePanel formatPanel;
   boolean paused;
   /**
    * Copied from expertMode while that field is still false, so it stays false until setExpertMode
    * changes both.
    */
   boolean pauseEnabled = expertMode;
   private final String pauseText = "暂停(P)";
   private final String resumeText = "恢复(P)";
   private final String rtfLabel = "转换为RTF文档(R)";
   private final String docLabel = "转换为DOC文档(D)";
   private final String pptLabel = "转换为PPT文档(P)";
   private final String xlsLabel = "转换为XLS文档(X)";
   private final String htmlLabel = "转换为HTML文档(H)";
   private final String uofLabel = "转换为UOF文档(U)";
   private final String eioLabel = "转换为EIO文档(O)";
   private final int FORMAT_INDEX_DOC = 0;
   private final int FORMAT_INDEX_RTF = 1;
   private final int FORMAT_INDEX_PPT = 2;
   private final int FORMAT_INDEX_HTML = 3;
   private final int FORMAT_INDEX_XLS = 4;
   private final int FORMAT_INDEX_UOF = 5;
   private final int FORMAT_INDEX_EIO = 6;
   /**
    * One bit per format code from formatCodes: bit (1 << code) is set while that format's box is
    * checked.
    */
   private int selectedFormatMask;
   /**
    * Parallel to formatCodes by index; each label is also the action command of its check box,
    * which is how actionPerformed finds the code.
    */
   private final String[] formatLabels = new String[]{"转换为DOC文档(D)", "转换为RTF文档(R)", "转换为PPT文档(P)", "转换为HTML文档(H)", "转换为XLS文档(X)", "转换为UOF文档(U)", "转换为EIO文档(O)"};
   /**
    * Maps label index to format code; for example the DOC label at index 0 gives code 1 (mask bit
    * 2), and the HTML label at index 3 gives code 2 (mask bit 4).
    */
   private final int[] formatCodes = new int[]{1, 0, 5, 2, 4, 3, 6};
   IconCheckBox copyMs95Box;
   InputField copyMs95PathField;
   PushButton copyMs95BrowseButton;
   IconCheckBox copyEncryptedBox;
   InputField copyEncryptedPathField;
   PushButton copyEncryptedBrowseButton;
   InputField subfolderFilterField;
   String pendingText = "";
   /**
    * Progress through the Alt key sequence in eventDispatched: 0 and 1 count the zeros, 2 and 3
    * the nines, and 4 waits for the final seven.
    */
   private byte keySequenceState;

   /** Starts the converter on its own, the office hidden under it (the constructor starts it where none runs). */
   public static void main(String[] args) {
      new FileConvertFrame();
   }

   public FileConvertFrame() {
      this.setTitle("晨星办公 文件转换器");
      this.screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      AppSystem.exiting = true;
      // Only when no main instance exists is the control system started with the "hid" argument
      // and the native running count increased.
      if(AppSystem.mainInstance == null) {
         ControlSystem.main(new String[]{"hid"});
         ENativeMethods.addEIORuningCount();
      }

      if(AppSystem.mainInstance != null) {
         AppSystem.mainInstance.controlSystem.isAuthorized(true);
      }

      // The UI is built after the control system step so that every widget exists before the frame
      // becomes visible.
      this.buildUi();
      this.setIconImage(IconLoader.getImage(64, false));
      this.setResizable(false);
      this.setVisible(true);
   }

   private void buildUi() {
      // On a rebuild the old panel is dropped and every widget is created again, so items already
      // entered in the path combos are not carried over.
      if(this.contentPanel != null) {
         this.remove(this.contentPanel);
      }

      this.contentPanel = new MainPanel();
      int rightPadding = 8;
      int contentLeft = 12;
      int contentTop = 10;
      // y is the running top edge; each row adds its height plus spacing before the next widget is
      // placed.
      int y = contentTop;
      this.sourcePathBox = new AutoCompleteComboBox();
      // The combo itself takes no focus; focus goes to its editor, which is reached through the
      // Alt key binding below or the focus handler.
      this.sourcePathBox.setFocusable(false);
      this.sourcePathBox.setAutoCompleteEnabled(true);
      this.sourcePathBox.setEditable(true);
      this.sourcePathBox.setMaximumRowCount(3);
      MnemonicLabel sourceLabel = new MnemonicLabel("源文件位置(F)", 'F');
      this.contentPanel.add(sourceLabel);
      FontMetrics metrics = sourceLabel.getFontMetrics(sourceLabel.getFont());
      int labelPadding = 10;
      int sourceLabelWidth = metrics.stringWidth("源文件位置(F)") + labelPadding;
      // Example: if both labels measure under 90 pixels, labelWidth becomes the floor of 100.
      int labelWidth = Math.max(metrics.stringWidth("目标文件位置(A)") + labelPadding, sourceLabelWidth);
      if(labelWidth < 100) {
         labelWidth = 100;
      }

      sourceLabel.setBounds(contentLeft, y, labelWidth, 20);
      boolean centered = false;
      // centered is a constant false, so the 96-pixel width and the narrow "..." buttons are the
      // ones in effect.
      int browseButtonWidth = centered?40:96;
      this.contentPanel.add(this.sourcePathBox);
      // With labelWidth 100 the combo starts at x 110 and is 350 - (100 - 96) = 346 wide, ending
      // at 456 just left of the browse button at 463.
      this.sourcePathBox.setBounds(labelWidth + 2 + 8, 10, 350 - (labelWidth - browseButtonWidth), 20);
      // Input map 2 is WHEN_IN_FOCUSED_WINDOW, so Alt+F (key code 70, modifier 8) fires anywhere
      // in the window even though the combo is not focusable.
      this.sourcePathBox.getInputMap(2).put(KeyStroke.getKeyStroke(70, 8), "askFocus");
      this.sourcePathBox.getActionMap().put("askFocus", new SourceFocusAction(this));
      if(this.sourcePathBox.getEditor() != null && this.sourcePathBox.getEditor().getEditorComponent() != null) {
         this.sourcePathBox.getEditor().getEditorComponent().addKeyListener(new SourceKeyListener(this));
      }

      this.targetPathBox = new AutoCompleteComboBox();
      this.targetPathBox.setFocusable(false);
      this.targetPathBox.setAutoCompleteEnabled(true);
      this.targetPathBox.setEditable(true);
      this.targetPathBox.setMaximumRowCount(3);
      // Same binding as the source combo, with Alt+A (key code 65) moving focus to the target
      // combo.
      this.targetPathBox.getInputMap(2).put(KeyStroke.getKeyStroke(65, 8), "askFocus");
      this.targetPathBox.getActionMap().put("askFocus", new TargetFocusAction(this));
      if(this.targetPathBox.getEditor() != null && this.targetPathBox.getEditor().getEditorComponent() != null) {
         this.targetPathBox.getEditor().getEditorComponent().addKeyListener(new TargetKeyListener(this));
      }

      ((InputField)this.targetPathBox.getEditor()).addFocusListener(this.getFocusHandler());
      ((InputField)this.sourcePathBox.getEditor()).addFocusListener(this.getFocusHandler());
      MnemonicLabel targetLabel = new MnemonicLabel("目标文件位置(A)", 'A');
      this.contentPanel.add(targetLabel);
      y += 26;
      targetLabel.setBounds(contentLeft, y, labelWidth, 20);
      this.contentPanel.add(this.targetPathBox);
      this.targetPathBox.setBounds(labelWidth + 2 + 8, 36, 350 - (labelWidth - browseButtonWidth), 20);
      String browseText = centered?"フォルダ参照":"...";
      this.sourceBrowseButton = new PushButton(browseText);
      this.sourceBrowseButton.addActionListener(this);
      if(centered) {
         this.sourceBrowseButton.added(this.contentPanel, 403, contentTop);
         this.sourceBrowseButton.setSize(80, 20);
      } else {
         this.sourceBrowseButton.added(this.contentPanel, 463, contentTop);
         this.sourceBrowseButton.setSize(24, 20);
      }

      this.targetBrowseButton = new PushButton(browseText);
      this.targetBrowseButton.addActionListener(this);
      if(centered) {
         this.targetBrowseButton.added(this.contentPanel, 403, contentTop + 6 + 20);
         this.targetBrowseButton.setSize(80, 20);
      } else {
         this.targetBrowseButton.added(this.contentPanel, 463, contentTop + 6 + 20);
         this.targetBrowseButton.setSize(24, 20);
      }

      // Created in both modes because collectFilesRecursive reads its selected state; it is added
      // to the panel only in expert mode.
      this.subfoldersBox = new IconCheckBox("包括子文件(X)", false, 'X');
      if(this.expertMode) {
         y += 26;
         this.contentPanel.add(this.subfoldersBox);
         this.subfoldersBox.setBounds(contentLeft, y, 120, 20);
         this.subfoldersBox.addChangeListener(new SubfolderChangeListener(this));
         this.subfolderFilterField = new InputField();
         this.subfolderFilterField.setToolTipText("转换特定字符开头的子文件夹中的文件，默认时全部转换");
         this.contentPanel.add(this.subfolderFilterField);
         this.subfolderFilterField.setBounds(labelWidth + 2 + 8, y, 120, 20);
         // The filter field starts hidden unless the box is already checked;
         // SubfolderChangeListener receives this frame for later changes.
         this.subfolderFilterField.setVisible(this.subfoldersBox.isSelected());
      }

      this.writeLogBox = new IconCheckBox("log 写入日志(W)", false, 'W');
      y += 26;
      this.modeGroup = new ButtonGroup();
      this.officeToEioButton = new IconCheckBox("微软 Office 文件转换为晨星办公 文件(E)", true, 'E');
      this.eioToOfficeButton = new IconCheckBox("晨星办公 文件转换为微软 Office 文件(M)", false, 'M');
      this.officeToEioButton.addActionListener(this);
      this.eioToOfficeButton.addActionListener(this);
      // The ButtonGroup keeps the two mode boxes mutually exclusive.
      this.modeGroup.add(this.eioToOfficeButton);
      this.modeGroup.add(this.officeToEioButton);
      this.contentPanel.add(this.officeToEioButton);
      // The width is at least 320 and grows to fit the longer of the two mode labels plus padding.
      int radioWidth = Math.max(320, metrics.stringWidth("微软 Office 文件转换为晨星办公 文件(E)") + labelPadding);
      radioWidth = Math.max(radioWidth, metrics.stringWidth("晨星办公 文件转换为微软 Office 文件(M)") + labelPadding);
      this.officeToEioButton.setBounds(contentLeft, y, radioWidth, 18);
      y += 20;
      if(this.expertMode) {
         this.formatPanel = new BasePanel();
         // With 7 labels, rowCount = (7 + 1) / 2 = 4, so the grid has 4 rows of 2 and the last
         // cell stays empty.
         int rowCount = (this.formatLabels.length + 1) / 2;
         byte columnCount = 2;
         this.formatPanel.setLayout(new GridLayout(rowCount, columnCount));
         int labelIndex = 0;
         int formatPanelHeight = 0;

         // formatPanelHeight grows by 26 per row, so 4 rows give a 104-pixel panel.
         for(int row = 0; row < rowCount; formatPanelHeight += 26) {
            // The labelIndex check stops the second column of the last row once all labels are
            // placed.
            for(int column = 0; column < columnCount && labelIndex < this.formatLabels.length; ++column) {
               // The mnemonic is the character before the closing parenthesis, for example 'D'
               // from the DOC label.
               IconCheckBox checkBox = new IconCheckBox(this.formatLabels[labelIndex], false, this.formatLabels[labelIndex].charAt(this.formatLabels[labelIndex].length() - 2));
               checkBox.setActionCommand(this.formatLabels[labelIndex]);
               ++labelIndex;
               this.formatPanel.add(checkBox);
               checkBox.addActionListener(this);
            }

            ++row;
         }

         this.contentPanel.add(this.formatPanel);
         this.formatPanel.setBorder(Borders.panelBorder);
         int indent = 25;
         this.formatPanel.setBounds(contentLeft + indent, y, 320, formatPanelHeight);
         y += formatPanelHeight + 2;
         // The copy options start with their path fields and browse buttons hidden and read-only;
         // only their check boxes are visible at first.
         this.copyMs95Box = new IconCheckBox("将MS95文件拷贝到指定目录(Z)", false, 'Z');
         this.copyMs95Box.addActionListener(new Ms95CopyAction(this));
         this.contentPanel.add(this.copyMs95Box);
         int checkBoxWidth = 200;
         this.copyMs95Box.setBounds(contentLeft + indent - 3, y, checkBoxWidth, 20);
         this.copyMs95PathField = new InputField();
         this.copyMs95PathField.setEditable(false);
         this.copyMs95PathField.setVisible(false);
         this.contentPanel.add(this.copyMs95PathField);
         this.copyMs95PathField.setBounds(contentLeft + indent - 3 + checkBoxWidth + 8, y, 248 - (rightPadding + indent - 3), 20);
         this.copyMs95BrowseButton = new PushButton(browseText);
         this.copyMs95BrowseButton.setVisible(false);
         this.copyMs95BrowseButton.added(this.contentPanel, 463, y);
         this.copyMs95BrowseButton.setSize(20, 20);
         this.copyMs95BrowseButton.addActionListener(new Ms95BrowseAction(this));
         y += 20;
         this.copyEncryptedBox = new IconCheckBox("将密码保护文件拷贝到指定目录", false, 'N');
         this.copyEncryptedBox.addActionListener(new EncryptedCopyAction(this));
         this.contentPanel.add(this.copyEncryptedBox);
         this.copyEncryptedBox.setBounds(contentLeft + indent - 3, y, checkBoxWidth, 20);
         this.copyEncryptedPathField = new InputField();
         this.copyEncryptedPathField.setEditable(false);
         this.copyEncryptedPathField.setVisible(false);
         this.contentPanel.add(this.copyEncryptedPathField);
         this.copyEncryptedPathField.setBounds(rightPadding + indent - 3 + checkBoxWidth + 8, y, 248 - (rightPadding + indent - 3), 20);
         this.copyEncryptedBrowseButton = new PushButton(browseText);
         this.copyEncryptedBrowseButton.setVisible(false);
         this.copyEncryptedBrowseButton.added(this.contentPanel, 463, y);
         this.copyEncryptedBrowseButton.setSize(20, 20);
         this.copyEncryptedBrowseButton.addActionListener(new EncryptedBrowseAction(this));
         y += 20;
      }

      // The second mode box is placed after the expert block, so the format panel sits between the
      // two mode boxes.
      this.contentPanel.add(this.eioToOfficeButton);
      this.eioToOfficeButton.setBounds(contentLeft, y, radioWidth, 18);
      y += 20;
      this.progressLabel = new MnemonicLabel("正在转换的文件:");
      int progressLabelWidth = Math.max(100, metrics.stringWidth("正在转换的文件:") + labelPadding);
      this.currentFileField = new InputField();
      this.currentFileField.setFocusable(false);
      this.currentFileField.setEditable(false);
      this.currentFileField.setBorder(null);
      this.currentFileField.setOpaque(false);
      this.contentPanel.add(this.progressLabel);
      this.progressLabel.setBounds(contentLeft, y, progressLabelWidth, 20);
      this.contentPanel.add(this.currentFileField);
      // With progressLabelWidth 100 the field starts at x 110 and is 370 wide; a wider label moves
      // it right and shrinks it by the same amount.
      this.currentFileField.setBounds(progressLabelWidth + 2 + 8, y, 370 - (progressLabelWidth - 100), 18);
      y += 20;
      this.progressBar = new JProgressBar(0, 100);
      this.progressBar.setUI(new ProgressBarUI());
      this.contentPanel.add(this.progressBar);
      // The bar is narrower (227 rather than 310) when pause is enabled, to leave room for the
      // pause button at x 245.
      this.progressBar.setBounds(contentLeft, y + 6, this.pauseEnabled?227:310, 8);
      this.progressBar.setVisible(false);
      this.progressBar.setFocusable(false);
      this.progressBar.setForeground(new Color(3, 25, 143));
      ButtonMouseHandler mouseHandler = new ButtonMouseHandler(this);
      // The pause button exists only when pauseEnabled is true; other code checks pauseButton for
      // null or tests pauseEnabled first.
      if(this.pauseEnabled) {
         this.convertButton = new PushButton("转换(C)", this.contentPanel, 245, y, null);
         this.convertButton.setMnemonic('C');
         this.convertButton.addActionListener(this);
         this.pauseButton = new PushButton("暂停(P)", this.contentPanel, 327, y, null);
         this.pauseButton.setMnemonic('P');
         this.pauseButton.addActionListener(this);
         this.pauseButton.setEnabled(false);
         this.pauseButton.addMouseListener(mouseHandler);
      } else {
         this.convertButton = new PushButton("转换(C)", this.contentPanel, 327, y, null);
         this.convertButton.setMnemonic('C');
         this.convertButton.addActionListener(this);
      }

      this.cancelButton = new PushButton("取消", this.contentPanel, 409, y, null);
      this.cancelButton.addActionListener(this);
      this.cancelButton.addMouseListener(mouseHandler);
      // Enter in the window triggers the convert button.
      this.rootPane.setDefaultButton(this.convertButton);
      y += 28;

      try {
         // The Windows look and feel is applied only when osType is 0; any failure is ignored and
         // the current look and feel stays.
         if(ThemeManager.osType == 0) {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            SwingUtilities.updateComponentTreeUI(this);
         }
      } catch (Exception e) {
         ;
      }

      // Removing the listener before adding it keeps a rebuild from registering this frame twice;
      // mask 8 is AWTEvent.KEY_EVENT_MASK.
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      Toolkit.getDefaultToolkit().addAWTEventListener(this, 8L);
      // Same remove-then-add pattern, so repeated buildUi calls leave one window listener.
      this.removeWindowListener(this);
      this.addWindowListener(this);
      this.officeToEioButton.addKeyListener(this);
      this.eioToOfficeButton.addKeyListener(this);
      this.setContentPane(this.contentPanel);
      String osName = System.getProperty("os.name");
      int heightExtra = 3;
      // Window decorations differ by platform, so Windows XP gets 8 extra pixels instead of 3.
      if("Windows XP".equalsIgnoreCase(osName)) {
         heightExtra = 8;
      }

      int frameHeight = y + heightExtra + 24 + 4;
      if(ThemeManager.osType != 0) {
         frameHeight += 4;
      }

      // Grow the frame on screens above 96 dpi
      double scale = (double)Toolkit.getDefaultToolkit().getScreenResolution() / 96.0D;
      if(scale > 1.0D) {
         // Example: at 120 dpi the scale is 1.25, so a height of 250 becomes (int)(250 + 0.25 *
         // 18) = 254.
         frameHeight = (int)((double)frameHeight + (scale - 1.0D) * 18.0D);
      }

      this.setSize(502, frameHeight);
      this.setLocation(this.screenSize.width / 2 - 248, this.screenSize.height / 2 - frameHeight / 2);
      ((InputField)this.sourcePathBox.getEditor()).requestFocus();
   }

   /**
    * Dispatches on the event source. Each branch returns when done, and any exception is logged
    * rather than propagated to the event thread.
    */
   public void actionPerformed(ActionEvent event) {
      try {
         Object source = event.getSource();
         if(source.equals(this.sourceBrowseButton)) {
            if(this.sourceBrowseButton.isEnabled()) {
               this.browseSide = 1;
               // The dialog is modal, so this call blocks until it closes and getSelectedFile then
               // reflects the user's choice.
               this.showBrowseDialog(true, "选择源文件夹");
               File file = this.browseDialog.getSelectedFile();
               if(file != null) {
                  String path = file.getPath();
                  if(path != null) {
                     this.addPathToCombo(this.sourcePathBox, path, true);
                     this.sourcePathBox.requestFocus();
                  }
               }
            }

            return;
         }

         if(source.equals(this.targetBrowseButton)) {
            if(this.targetBrowseButton.isEnabled()) {
               this.browseSide = 2;
               this.showBrowseDialog(true, "选择目标文件夹");
               File file = this.browseDialog.getSelectedFile();
               if(file != null) {
                  String path = file.getPath();
                  if(path != null) {
                     this.addPathToCombo(this.targetPathBox, path, true);
                     this.targetPathBox.requestFocus();
                  }
               }
            }

            return;
         }

         if(source.equals(this.convertButton)) {
            if(this.convertButton.isEnabled()) {
               boolean entryOk;
               // An earlier thread reference is dropped so that a failed validation leaves no
               // stale thread for cancel or pause to act on.
               if(this.convertThread != null) {
                  this.convertThread = null;
               }

               // The combo last browsed is validated first; if it fails the method returns at
               // once. The other combo's result then alone decides entryOk.
               if(this.browseSide == 1) {
                  if(!this.applyComboEntry(this.sourcePathBox)) {
                     if(this.isRootOrEmpty(this.sourcePathBox)) {
                        // The message appears only for an empty or root-only entry; other
                        // rejections, such as an unaccepted network path, return here without it.
                        MessageDialog.showTitledMessageIn(this, "c10266", "", "");
                        ((InputField)this.sourcePathBox.getEditor()).requestFocus();
                     }

                     return;
                  }

                  entryOk = this.applyComboEntry(this.targetPathBox);
                  if(!entryOk && this.isRootOrEmpty(this.targetPathBox)) {
                     MessageDialog.showTitledMessageIn(this, "c10266", "", "");
                     ((InputField)this.targetPathBox.getEditor()).requestFocus();
                  }
               } else {
                  if(!this.applyComboEntry(this.targetPathBox)) {
                     if(this.isRootOrEmpty(this.targetPathBox)) {
                        MessageDialog.showTitledMessageIn(this, "c10266", "", "");
                        ((InputField)this.targetPathBox.getEditor()).requestFocus();
                     }

                     return;
                  }

                  entryOk = this.applyComboEntry(this.sourcePathBox);
                  if(!entryOk && this.isRootOrEmpty(this.sourcePathBox)) {
                     MessageDialog.showTitledMessageIn(this, "c10266", "", "");
                     ((InputField)this.sourcePathBox.getEditor()).requestFocus();
                  }
               }

               if(entryOk) {
                  // Inputs are disabled before the thread starts so the paths and options cannot
                  // change mid-run; cancel and pause stay enabled.
                  this.setControlsEnabled(false);
                  this.convertThread = new ConvertThread(this);
                  this.convertThread.start();
               }
            }

            return;
         }

         if(source.equals(this.cancelButton)) {
            this.confirmExit();
            return;
         }

         // Pause only works while a thread reference exists; otherwise the click is ignored.
         if(this.pauseEnabled && source.equals(this.pauseButton)) {
            if(this.convertThread != null) {
               this.setPaused(!this.paused);
            }

            return;
         }

         if(source.equals(this.officeToEioButton)) {
            this.conversionMode = 2;
            return;
         }

         if(source.equals(this.eioToOfficeButton)) {
            this.conversionMode = 4;
            return;
         }

         // Only boxes whose action command matches a format label change the mask; other
         // IconCheckBox sources fall through the loop unchanged.
         if(source instanceof IconCheckBox) {
            IconCheckBox checkBox = (IconCheckBox)source;
            String command = checkBox.getActionCommand();
            int count = this.formatLabels.length;

            for(int index = 0; index < count; ++index) {
               if(this.formatLabels[index].equals(command)) {
                  this.setFormatSelected(this.formatCodes[index], checkBox.isSelected());
               }
            }

            return;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   /**
    * The button text is swapped before the flag changes; pauseButton is null when pause is not
    * enabled, and only the flag is set then.
    */
   final void setPaused(boolean pausedState) {
      if(this.pauseButton != null) {
         this.pauseButton.setText(pausedState?"恢复(P)":"暂停(P)");
      }

      this.paused = pausedState;
   }

   /**
    * Returns true for a null or empty editor item, for a lone "\\", and for a lone "/" when osType
    * is 0. For example "C:" and "/x" return false.
    */
   private boolean isRootOrEmpty(AutoCompleteComboBox box) {
      Object item = box.getEditor().getItem();
      if(item == null) {
         return true;
      } else {
         String text = item.toString();
         if(text != null && text.length() > 0) {
            char first = text.charAt(0);
            return text.length() == 1 && (first == '/' && ThemeManager.osType == 0 || first == '\\')?true:false;
         } else {
            return true;
         }
      }
   }

   /**
    * Validates the text, then reuses an equal existing item or appends a new one, and selects it.
    * It returns false for empty, root-only or rejected network entries.
    */
   private boolean addPathToCombo(AutoCompleteComboBox box, Object item, boolean fromBrowse) {
      if(item == null) {
         return false;
      }

      String text = item.toString();
      if(text == null) {
         return false;
      } else if(text.length() <= 0) {
         return false;
      }

      // A single slash or backslash is treated as a bare root and rejected, with the same rule as
      // isRootOrEmpty.
      if(text.length() == 1) {
         char first = text.charAt(0);
         if(first == '/' && ThemeManager.osType == 0 || first == '\\') {
            return false;
         }
      }

      // Finds the first item equal to the entry. If none is found, the index becomes itemCount,
      // which is where addItem will put it; an empty combo keeps index 0.
      int itemCount = box.getItemCount();
      int index = 0;
      boolean found = false;
      if(itemCount > 0) {
         for(int i = 0; i < itemCount; ++i) {
            if(box.getItemAt(i).equals(item)) {
               found = true;
               index = i;
               break;
            }
         }

         if(!found) {
            index = itemCount;
         }
      }

      // Network paths are checked before they are added
      if(!found && text.startsWith("\\\\")) {
         if(this.systemHelper == null) {
            this.initSystemHelper();
         }

         // A network path is added and selected only if SystemHelper accepts it; otherwise the
         // combo is left unchanged.
         boolean accepted = this.systemHelper.checkNetworkPath(this, text, true);
         if(accepted) {
            box.addItem(item);
            box.setSelectedIndex(index);
         }

         return accepted;
      }

      if(!found) {
         box.addItem(item);
      }

      // For an existing entry this just reselects it, so repeated paths do not create duplicates.
      box.setSelectedIndex(index);
      return true;
   }

   /**
    * One shared handler serves both combo editors and is created on first use.
    */
   private FocusHandler getFocusHandler() {
      if(this.focusHandler == null) {
         this.focusHandler = new FocusHandler(this);
      }

      return this.focusHandler;
   }

   /**
    * Returns the raw editor item without validation; the value is null when box is null.
    */
   final Object getComboText(AutoCompleteComboBox box) {
      return box == null?null:box.getEditor().getItem();
   }

   /**
    * Typed text goes through the same checks and history update as a browsed path.
    */
   private boolean applyComboEntry(AutoCompleteComboBox box) {
      return this.addPathToCombo(box, box.getEditor().getItem(), false);
   }

   public SystemHelper getSystemHelper() {
      if(this.systemHelper == null) {
         this.initSystemHelper();
      }

      return this.systemHelper;
   }

   private void initSystemHelper() {
      this.systemHelper = SystemHelper.getInstance();
   }

   /**
    * Receives key events for every component in the application, not only this frame, because the
    * listener is registered on the Toolkit.
    */
   public void eventDispatched(AWTEvent event) {
      if(event instanceof KeyEvent) {
         KeyEvent keyEvent = (KeyEvent)event;
         int id = keyEvent.getID();
         // 402 is KEY_RELEASED, so Escape acts on release.
         if(keyEvent.getKeyChar() == '\u001b' && id == 402) {
            if(this.browseDialog != null && this.browseDialog.isVisible()) {
               // While the dialog is editing, the first Escape only ends editing; a second one
               // closes the dialog and returns focus to the browse button that opened it.
               if(!this.browseDialog.isEditing()) {
                  this.setBrowseDialogVisible(false);
                  if(this.browseSide == 1) {
                     this.sourceBrowseButton.requestFocus();
                  } else if(this.browseSide == 2) {
                     this.targetBrowseButton.requestFocus();
                  }

                  keyEvent.consume();
               } else {
                  this.browseDialog.setEditing(false);
               }
            } else if(this.progressDialog != null && this.progressDialog.isVisible()) {
               this.progressDialog.setVisible(false);
               keyEvent.consume();
            } else {
               // Escape with no dialog open behaves like the cancel button.
               this.confirmExit();
            }
         }

         // Alt+0,0,9,9,7 toggles expert mode while no conversion is running
         if(id == 402) {
            int modifiers = keyEvent.getModifiers();
            int keyCode = keyEvent.getKeyCode();
            // Only releases with Alt held (modifier 8) advance the sequence; releases without Alt
            // leave the state untouched.
            if((modifiers & 8) != 0) {
               switch(this.keySequenceState) {
               case 2:
                  if(keyCode == 57) {
                     this.keySequenceState = 3;
                  } else {
                     this.keySequenceState = 0;
                  }
                  break;
               case 3:
                  if(keyCode == 57) {
                     this.keySequenceState = 4;
                  } else {
                     this.keySequenceState = 0;
                  }
                  break;
               case 4:
                  // The toggle happens only when no conversion is running or it has finished;
                  // either way the sequence restarts at 0.
                  if(keyCode == 55 && (this.convertThread == null || this.convertThread.finished)) {
                     this.setExpertMode(!this.expertMode);
                     // buildUi is needed because the expert widgets are created or omitted only
                     // there.
                     this.buildUi();
                  }

                  this.keySequenceState = 0;
                  break;
               // States 0 and 1 land here: each '0' (key code 48) adds one, so two zeros reach
               // state 2; any other key resets.
               default:
                  if(keyCode == 48) {
                     ++this.keySequenceState;
                  } else if(this.keySequenceState != 0) {
                     this.keySequenceState = 0;
                  }
               }
            }
         }
      }

   }

   /**
    * Exits at once when nothing is running. Otherwise it pauses the thread, asks for confirmation
    * with message suppression turned off, and then restores the caller's suppression setting.
    */
   private void confirmExit() {
      if(this.convertThread == null || this.convertThread.finished) {
         this.exitApplication();
      } else {
         boolean suppressed = MessageDialog.isSuppressed();
         MessageDialog.setSuppressed(false);
         boolean wasPaused = this.paused;
         this.setPaused(true);
         // A nonzero answer keeps the conversion going, and the earlier pause state is restored
         // rather than forced to running.
         boolean keepRunning = MessageDialog.showMessage(this, "w51023") != 0;
         MessageDialog.setSuppressed(suppressed);
         if(keepRunning) {
            this.setPaused(wasPaused);
         } else {
            this.exitApplication();
         }

      }
   }

   /**
    * Every control is null-checked because the expert-only widgets exist only after an expert-mode
    * build.
    */
   final void setControlsEnabled(boolean enabled) {
      if(this.convertButton != null) {
         this.convertButton.setEnabled(enabled);
      }

      if(this.sourcePathBox != null) {
         this.sourcePathBox.setEnabled(enabled);
      }

      if(this.sourceBrowseButton != null) {
         this.sourceBrowseButton.setEnabled(enabled);
      }

      if(this.targetPathBox != null) {
         this.targetPathBox.setEnabled(enabled);
      }

      if(this.targetBrowseButton != null) {
         this.targetBrowseButton.setEnabled(enabled);
      }

      if(this.officeToEioButton != null) {
         this.officeToEioButton.setEnabled(enabled);
      }

      if(this.eioToOfficeButton != null) {
         this.eioToOfficeButton.setEnabled(enabled);
      }

      // Each check box in the format grid is switched as well as the panel, since disabling a
      // container does not disable its children.
      if(this.formatPanel != null) {
         Component[] components = this.formatPanel.getComponents();
         if(components != null) {
            int count = components.length;
            for(int index = 0; index < count; ++index) {
               Component component = this.formatPanel.getComponent(index);
               if(component != null) {
                  component.setEnabled(enabled);
               }
            }
         }

         this.formatPanel.setEnabled(enabled);
      }

      if(this.copyMs95Box != null) {
         this.copyMs95Box.setEnabled(enabled);
      }

      if(this.copyMs95PathField != null) {
         this.copyMs95PathField.setEnabled(enabled);
      }

      if(this.copyMs95BrowseButton != null) {
         this.copyMs95BrowseButton.setEnabled(enabled);
      }

      if(this.copyEncryptedBox != null) {
         this.copyEncryptedBox.setEnabled(enabled);
      }

      if(this.copyEncryptedPathField != null) {
         this.copyEncryptedPathField.setEnabled(enabled);
      }

      if(this.copyEncryptedBrowseButton != null) {
         this.copyEncryptedBrowseButton.setEnabled(enabled);
      }

   }

   private void setBrowseDialogVisible(boolean visible) {
      this.showBrowseDialog(visible, "");
   }

   /**
    * Creates the dialog on first use. The convert button is disabled while the dialog is shown and
    * enabled again when it is hidden through this method.
    */
   final void showBrowseDialog(boolean visible, String title) {
      if(this.browseDialog == null) {
         this.createBrowseDialog();
      }

      // Modal is set before setVisible, so showing the dialog blocks the caller until it closes.
      this.browseDialog.setModal(true);
      if(visible) {
         this.browseDialog.setTitle(title);
      }

      this.convertButton.setEnabled(!visible);
      this.browseDialog.setVisible(visible);
   }

   /**
    * Starts at the top level, so the subfolder prefix filter applies to the direct subfolders of
    * directory.
    */
   final void collectFiles(Vector files, File directory) {
      this.collectFilesRecursive(files, directory, false);
   }

   /**
    * Adds to files every entry that is not a readable directory and recurses into readable ones.
    * Recursion is not gated by subfoldersBox; that box only decides whether the prefix filter is
    * read.
    */
   private void collectFilesRecursive(Vector files, File directory, boolean inSubfolder) {
      if(directory != null && directory.isDirectory()) {
         File[] children = directory.listFiles();
         String lowerSuffix = ".files";
         String upperSuffix = ".FILES";
         String prefix = null;
         boolean filtered = false;
         // The filter field exists only in expert mode. An empty field means no filtering, and the
         // prefix is upper-cased so the match ignores case.
         if(this.subfoldersBox.isSelected() && this.subfolderFilterField != null) {
            prefix = this.subfolderFilterField.getText();
            filtered = prefix != null && prefix.length() > 0;
            if(filtered) {
               prefix = prefix.toUpperCase();
            }
         }

         if(children == null) {
            return;
         }

         // Children are visited from last to first, so files are appended in the reverse of
         // listFiles order.
         for(int index = children.length - 1; index >= 0; --index) {
            if(children[index].isDirectory() && children[index].canRead()) {
               String name = children[index].getName();
               // Directories whose names end in ".files" or ".FILES" are skipped entirely; other
               // case mixes are not matched.
               if(!name.endsWith(lowerSuffix) && !name.endsWith(upperSuffix)) {
                  // The prefix applies only at the top level. For example, with filter "ab" a
                  // top-level "Abc" is entered and "xyz" is not, and everything below "Abc" is
                  // entered.
                  if(inSubfolder || !filtered || filtered && name.toUpperCase().startsWith(prefix)) {
                     this.collectFilesRecursive(files, children[index], true);
                  }
               }
            } else {
               files.addElement(children[index]);
            }
         }
      }

   }

   // Writes the line as UTF-16LE; the byte order mark goes only before the first line
   final void writeLogLine(FileOutputStream out, String text, int mode) {
      try {
         // Mode 2 omits the timestamp. Hours, minutes and seconds are not zero-padded, so 9:05:03
         // prints as "[9:5:3] ".
         if(mode != 2) {
            this.calendar = Calendar.getInstance();
            int hour = this.calendar.get(11);
            int minute = this.calendar.get(12);
            int second = this.calendar.get(13);
            text = "[" + hour + ":" + minute + ":" + second + "] " + text;
         }

         // Mode 1 omits the CRLF, so a caller can continue the same line with a later mode 2 call.
         if(mode != 1) {
            text = text + "\r\n";
         }

         // Java's "UTF-16" encoder writes big-endian with a leading FE FF byte order mark.
         byte[] bytes = text.getBytes("UTF-16");

         // Swapping each byte pair turns the output into little-endian; for "a" the bytes FE FF 00
         // 61 become FF FE 61 00.
         for(int index = 0; index < bytes.length; index += 2) {
            byte swap = bytes[index];
            bytes[index] = bytes[index + 1];
            bytes[index + 1] = swap;
         }

         int offset = 0;
         // After the first write, skipping 2 bytes drops the byte order mark, so the file holds
         // one mark at its start.
         if(this.logHeaderWritten) {
            offset = 2;
            if(bytes.length < 2) {
               return;
            }
         }

         out.write(bytes, offset, bytes.length - offset);
         this.logHeaderWritten = true;
      } catch (Exception e) {
         ErrorLog.log(e);
      }

   }

   private void createBrowseDialog() {
      this.browseDialog = new BrowseDialog(this, true);
      this.browseDialog.addWindowListener(new BrowseWindowListener(this));
      this.browseDialog.addComponentListener(new BrowseComponentListener(this));
   }

   /**
    * The modal dialog is created once and reused; the three counts and outputDirectory are passed
    * through to setSummary before it is shown.
    */
   final void showProgressDialog(int first, int second, int third) {
      if(this.progressDialog == null) {
         this.progressDialog = new ProgressDialog(this, true);
      }

      this.progressDialog.setSummary(first, second, third, this.outputDirectory);
      this.progressDialog.setVisible(true);
   }

   /**
    * Calls delete on each file in the tree and recurses into each subdirectory.
    */
   final void deleteRecursively(File directory) {
      File[] children = directory.listFiles();
      int count = children.length;

      for(int index = 0; index < count; ++index) {
         if(children[index].isFile()) {
            children[index].delete();
         } else if(children[index].isDirectory()) {
            this.deleteRecursively(children[index]);
         }
      }

   }

   /**
    * Sets exiting before waiting, so the flag is visible to any code that reads it during the
    * wait.
    */
   private void exitApplication() {
      this.exiting = true;
      int tries = 0;

      try {
         // Polls up to 40 times at 10 ms intervals, about 400 ms in total, for the thread to
         // report it has stopped.
         while(tries++ < 40 && !this.convertThread.hasStopped()) {
            Thread.currentThread();
            Thread.sleep(10L);
         }

         // A thread still running after the wait is stopped with Thread.stop; any exception during
         // the wait or stop is ignored so shutdown still proceeds.
         if(!this.convertThread.hasStopped()) {
            this.convertThread.stop();
         }
      } catch (Exception e) {
         ;
      }

      this.dispose();
      // The native close call is made after the frame is disposed and before the JVM exits.
      ShellMethods.closeEIOFileConvert();
      System.exit(0);
   }

   public void windowActivated(WindowEvent event) {
   }

   public void windowClosed(WindowEvent event) {
   }

   /**
    * Closing the window skips the confirmation that cancel and Escape show and exits directly.
    */
   public void windowClosing(WindowEvent event) {
      if(event.getSource() == this) {
         this.exitApplication();
      }

   }

   public void windowDeactivated(WindowEvent event) {
   }

   public void windowDeiconified(WindowEvent event) {
   }

   public void windowIconified(WindowEvent event) {
   }

   public void windowOpened(WindowEvent event) {
   }

   public void keyTyped(KeyEvent event) {
   }

   /**
    * Acts only when no Alt, Ctrl or Shift modifier is held and one of the two mode boxes has
    * focus.
    */
   public void keyPressed(KeyEvent event) {
      int modifiers = event.getModifiers();
      if((modifiers & 8) != 8 && (modifiers & 2) != 2 && (modifiers & 1) != 1 && (this.officeToEioButton.hasFocus() || this.eioToOfficeButton.hasFocus())) {
         int keyCode = event.getKeyCode();
         // Key codes 37 to 40 are the arrow keys, which flip the selection. E (69) and M (77) pick
         // a mode directly, and other keys are ignored.
         if(keyCode != 37 && keyCode != 39 && keyCode != 38 && keyCode != 40) {
            if(keyCode == 69) {
               this.conversionMode = 2;
               this.officeToEioButton.setSelected(true);
               this.eioToOfficeButton.setSelected(false);
               this.officeToEioButton.requestFocus();
            } else if(keyCode == 77) {
               this.conversionMode = 4;
               this.officeToEioButton.setSelected(false);
               this.eioToOfficeButton.setSelected(true);
               this.eioToOfficeButton.requestFocus();
            }
         } else {
            // Example: with officeToEioButton selected, Down makes selected true, so the
            // EIO-to-office box is selected, the mode becomes 4 and it takes focus.
            boolean selected = this.officeToEioButton.isSelected();
            this.officeToEioButton.setSelected(!selected);
            this.eioToOfficeButton.setSelected(selected);
            this.conversionMode = selected?4:2;
            if(selected) {
               this.eioToOfficeButton.requestFocus();
            } else {
               this.officeToEioButton.requestFocus();
            }
         }
      }

   }

   public void keyReleased(KeyEvent event) {
   }

   @Override
   public void dispose() {
      // The global key listener is removed first; otherwise the Toolkit keeps sending every key
      // event to this frame.
      Toolkit.getDefaultToolkit().removeAWTEventListener(this);
      this.contentPanel = null;
      this.outputDirectory = null;
      this.calendar = null;
      this.sourceBrowseButton = null;
      this.sourcePathBox = null;
      this.targetBrowseButton = null;
      this.targetPathBox = null;
      if(this.browseDialog != null) {
         this.browseDialog.dispose();
         this.browseDialog = null;
      }

      if(this.progressDialog != null) {
         this.progressDialog.dispose();
         this.progressDialog = null;
      }

      this.screenSize = null;
      this.subfoldersBox = null;
      this.writeLogBox = null;
      this.focusHandler = null;
      this.pendingText = null;
   }

   /**
    * Example: checking HTML passes code 2, giving mask |= 4; unchecking it clears the same bit
    * with & ~4.
    */
   private void setFormatSelected(int format, boolean selected) {
      if(selected) {
         this.selectedFormatMask |= 1 << format;
      } else {
         this.selectedFormatMask &= ~(1 << format);
      }

   }

   /**
    * True only when the bit for that code is set; codes come from formatCodes, so 0 to 6 are used.
    */
   final boolean isFormatSelected(int format) {
      int bit = 1 << format;
      return (this.selectedFormatMask & bit) == bit;
   }

   /**
    * Keeps pauseEnabled equal to expertMode; the change only reaches the window after buildUi runs
    * again.
    */
   private void setExpertMode(boolean enabled) {
      this.expertMode = enabled;
      this.pauseEnabled = this.expertMode;
   }
}
