/*
 * Shows a modal paste-special dialog in which the user picks plain paste or paste-as-link and then
 * one clipboard format from a list. The constructor reads the source name, a link-enabled flag and
 * a document type code from the passed list, builds the controls and shows the dialog. Each change
 * of radio button runs selected(), which rebuilds the format list from clipboard state, sourceType
 * and the document type. Each change of list selection runs updateDescription(), which sets the
 * description text and a numeric format code. On OK, actionPerformed writes the link flag and
 * format code back into the same list and passes it to the command handler.
 */
package app.linkdialog;

import app.sheet.util.LengthUnits;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.office.convert.DataSource;
import app.office.convert.ProtectSettingsDialog;

import app.system.AppSystem;
import emo.system.link.object.ObjectLinker;
import app.system.MessageDialog;
import app.base.CellRecord;
import app.command.CommandHandler;
import app.clipboard.format.names.PasteFormats;
import app.presentation.PresentationPasteFormats;

import emo.enative.ENativeMethods;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PasteSpecialDialog extends KeyNavDialog implements ActionListener, SelectionListener, ListSelectionListener
{
  private AppSystem host;
  
  private static final long serialVersionUID = 1L;
  
  private int dialogWidth = 330;
  
  private int dialogHeight = 200;
  
  /**
   * Static and so shared by every instance: init receives it and returns its replacement each time
   * a dialog is built, so the value carries over from one dialog to the next.
   */
  private static int initResult;
  
  /**
   * Caller's list, read by position: index 0 is the source name (String), 1 is the link-enabled
   * flag (Boolean), 2 is the document type (Integer); on OK, indices 0 and 1 are overwritten in
   * place with Integers.
   */
  private List data;
  
  private CommandHandler listener;
  
  /**
   * Compared with 0 and 2 in selected() to choose between variants of several format lists.
   */
  private int sourceType;
  
  private MnemonicLabel sourceLabel;
  
  private BasePanel resultList;
  
  private RadioIconButton pasteRadio;
  
  private RadioIconButton linkRadio;
  
  private RadioGroup optionGroup;
  
  private TextLabel descriptionArea;
  
  private SearchableList formatList;
  
  /**
   * Replaced as a whole by selected() on every radio change, so this initial four-slot array is
   * discarded during initControls.
   */
  private String[] formats = new String[4];
  
  private boolean linkMode;
  
  private String sourceName;
  
  /**
   * Set only by updateDescription; if the selected text matches no branch it keeps the code from
   * the previous selection.
   */
  private int selectedFormatCode;
  
  /**
   * Snapshot taken when the dialog opens; later comparisons with the live clipboard detect a
   * switch to a system clipboard source while the dialog is open.
   */
  private boolean fromSystem;
  
  /**
   * Holds the external data source's display name or a fallback label; updateDescription compares
   * list text against it, and it stays null unless the system-image branch sets it.
   */
  private String oleName;
  
  /**
   * data must be a List whose first three elements have the types read in initControls and
   * selected(); type is stored as sourceType.
   */
  public PasteSpecialDialog(AppSystem host, boolean controller, CommandHandler handler, Object data, int type)
  {
    super(host.getHostFrame(), controller);
    this.host = host;
    this.data = ((List)data);
    this.listener = handler;
    this.sourceType = type;
    setTitle("选择性粘贴");
    // Must be set before initControls, because the selected() call made there reads fromSystem.
    this.fromSystem = host.getClipboard().isFromSystem();
    initControls();
    // Runs after initControls, because the list and description label must exist first and the
    // list listener is not yet attached when the first entries are filled.
    updateDescription(this.optionGroup.getSelectedIndex());
    initResult = init(initResult, this.dialogWidth, this.dialogHeight);
    show();
  }
  
  private void initControls()
  {
    this.sourceName = ((String)this.data.get(0));
    FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
    // The name is shortened to fit 310 pixels in the default font before it goes into the label.
    this.sourceName = LengthUnits.truncateToWidth(this.sourceName, fm, 310);
    this.sourceLabel = new MnemonicLabel("源:" + this.sourceName);
    this.sourceLabel.layoutIn(this.contentPanel, 0, 0);
    
    this.pasteRadio = new RadioIconButton("粘贴(P)", false, 'P');
    this.pasteRadio.placeIn(this.contentPanel, 0, 48);
    this.linkRadio = new RadioIconButton("粘贴链接(L)", false, 'L');
    this.linkRadio.placeIn(this.contentPanel, 0, this.pasteRadio.getY() + 20);
    // The link option is usable only if the caller passed true at index 1.
    this.linkRadio.setEnabled(((Boolean)this.data.get(1)).booleanValue());
    this.optionGroup = new RadioGroup(3, this, this.defaultButton, this);
    this.optionGroup.addButton(this.pasteRadio);
    this.optionGroup.addButton(this.linkRadio);
    // The paste option starts selected, matching the selected(…, 0) call below.
    this.optionGroup.selectIndex(0);
    
    this.resultList = new BasePanel("结果", 235, 75, null);
    this.resultList.added(this.contentPanel, 0, this.pasteRadio.getY() + 75);
    this.descriptionArea = new TextLabel("", this.resultList, 10, 17, 220, 90);
    this.formatList = new SearchableList(222, 70);
    this.formatList.setSelectionMode(0);
    
    // Fills the list with the paste formats before the list is placed and before this dialog is
    // registered as its selection listener, so filling it fires no valueChanged.
    selected(this.optionGroup, 0);
    this.formatList.addWithMenu(this.contentPanel, 100, this.pasteRadio.getY() - 20, new MnemonicLabel("形式(A):", 'A'), -1, this);
    this.formatList.addListSelectionListener(this);
    
    // Both buttons share x = 250; OK sits at y = 200 - 44 - 2 - 7 = 147 and Cancel at y = 200 - 22
    // - 2 = 176.
    this.defaultButton = new PushButton("确定", this.contentPanel, 250, this.dialogHeight - 44 - 2 - 7, this);
    this.altButton = new PushButton("取消", this.contentPanel, 250, this.dialogHeight - 22 - 2, this);
    this.defaultButton.addActionListener(this);
    
    this.formatList.setSelectedIndex(0);
  }
  
  /**
   * Any action closes the dialog first; only the OK button then sends a result, so Cancel ends
   * with nothing sent and data unchanged.
   */
  public void actionPerformed(ActionEvent e)
  {
    close();
    // If the clipboard has switched to a system source since the dialog opened, a warning is shown
    // and the paste is abandoned without calling the handler.
    if ((!this.fromSystem) && (this.host.getClipboard().isFromSystem()))
    {
      MessageDialog.showMessage(this, "w11111");
      return;
    }
    List v;
    if (e.getSource() == this.defaultButton)
    {
      v = this.data;
      
      // Example: link mode with "图片" selected gives index 0 = 1 and index 1 = 5; paste mode with
      // the same entry gives 0 and 3.
      v.set(0, this.linkMode?Integer.valueOf(1):Integer.valueOf(0));
      v.set(1, Integer.valueOf(this.selectedFormatCode));
      // With no handler the list is still rewritten, but no command is issued.
      if (this.listener != null) {
        this.listener.applyProperty(v, 43, 0);
      }
    }
  }
  
  /**
   * Reacts only to optionGroup: index 1 builds the link formats and index 0 the paste formats; any
   * other group or index leaves the list as it is.
   */
  public void selected(RadioGroup g, int selected)
  {
    if (g == this.optionGroup) {
      // Same clipboard-switch check as actionPerformed; the dialog is closed, and the list is
      // still rebuilt below.
      if ((!this.fromSystem) && (this.host.getClipboard().isFromSystem()))
      {
        MessageDialog.showMessage(this, "w11111");
        close();
      }
      // index of the format preselected in link mode
      int i = 0;
      // Link formats depend only on the document type at data index 2, except type 9, which also
      // looks at sourceType and the clipboard contents.
      if (selected == 1)
      {
        switch (((Integer)this.data.get(2)).intValue())
        {
        case 0: 
          this.formats = PasteFormats.type0LinkFormats;
          break;
        case 11: 
          this.formats = PasteFormats.type11LinkFormats;
          break;
        case 5: 
          this.formats = PasteFormats.type5LinkFormats;
          break;
        case 3: 
          this.formats = PasteFormats.type3LinkFormats;
          break;
        case 9: 
          // sourceType 2 gets tableLinkFormats entries 0 and 3; any other sourceType gets entries
          // 0, 2 and 3.
          if (this.sourceType == 2)
          {
            this.formats = new String[2];
            this.formats[0] = PasteFormats.tableLinkFormats[0];
            this.formats[1] = PasteFormats.tableLinkFormats[3];
          }
          else
          {
            this.formats = new String[3];
            this.formats[0] = PasteFormats.tableLinkFormats[0];
            this.formats[1] = PasteFormats.tableLinkFormats[2];
            this.formats[2] = PasteFormats.tableLinkFormats[3];
          }
          if (this.host.getClipboard().getClip(this.host) != null)
          {
            Object f = null;
            
            CellRecord p = this.host.getClipboard().getClip(this.host).getAssistant();
            // If the clip's helper record has attributes 2 and 3 both equal to 1, the list becomes
            // entries 0, 1 and 3, and the preselected index stays 0.
            if ((p != null) && (((Integer)p.getAttr(2)).intValue() == 1) && (((Integer)p.getAttr(3)).intValue() == 1))
            {
              this.formats = new String[3];
              this.formats[0] = PasteFormats.tableLinkFormats[0];
              this.formats[1] = PasteFormats.tableLinkFormats[1];
              this.formats[2] = PasteFormats.tableLinkFormats[3];
            }
            else
            {
              // Preselection: 1 for sourceType 2, else 1 when a linked object exists and 2 when
              // none does; for example, sourceType 0 with no linked object selects index 2, which
              // is tableLinkFormats[3].
              i = this.sourceType != 2 ? ObjectLinker.getLinkedObject(this.host) != null ? 1 : 2 : 1;
            }
          }
          else {
            i = this.sourceType != 2 ? ObjectLinker.getLinkedObject(this.host) != null ? 1 : 2 : 1;
          }
          break;
        case -9: 
          this.formats = new String[1];
          this.formats[0] = PasteFormats.tableLinkFormats[2];
          break;
        default: 
          this.formats = PasteFormats.defaultFormats;
        }
        // i is nonzero only in the type 9 branch; every other link type opens on the first entry.
        this.formatList.setListData(this.formats);
        this.formatList.setSelectedIndex(i);
        this.linkMode = true;
      }
      else if (selected == 0)
      {
        if (this.fromSystem)
        {
          // The system image type picks the paste list: 1 gives the first three default formats, 2
          // gives a dropped-file or external-object list, and anything else gives the first two.
          int type = this.host.getClipboard().getSystemImageType(this.host);
          if (type == 1)
          {
            this.formats = new String[3];
            System.arraycopy(PasteFormats.defaultFormats, 0, this.formats, 0, 3);
          }
          else if (type == 2)
          {
            if (ENativeMethods.hasDropObject())
            {
              this.formats = new String[1];
              this.formats[0] = "文件";
              // The label shows the first dropped path, or an empty name when the native call
              // returns no list.
              String fileString = ENativeMethods.getDropFileList() != null ? ENativeMethods.getDropFileList()[0] : "";
              fileString = "源:" + fileString;
              this.sourceLabel.setText(fileString);
            }
            else
            {
              this.formats = new String[2];
              DataSource ole;
              // The external data's display name becomes the first entry and is remembered in
              // oleName so updateDescription can match it.
              if ((ole = ProtectSettingsDialog.getDataSource(this.host)) != null) {
                this.oleName = ole.getDisplayName();
              } else {
                this.oleName = "OLE对象";
              }
              this.formats[0] = this.oleName;
              this.formats[1] = PasteFormats.tableLinkFormats[3];
            }
          }
          else
          {
            this.formats = new String[2];
            System.arraycopy(PasteFormats.defaultFormats, 0, this.formats, 0, 2);
          }
        }
        else
        {
          // For internal clipboard content, a shape type other than -1 picks a fixed label;
          // otherwise a link range, then a single slide, then the document type decides.
          int type = this.host.getClipboard().getCopyShapeType(this.host);
          if (type != -1)
          {
            switch (type)
            {
            case 5: 
              if (this.host.getClipboard().isOleSheetCopy())
              {
                this.formats = new String[1];
                this.formats[0] = "图片";
              }
              else
              {
                this.formats = new String[2];
                this.formats[0] = "图表对象";
                this.formats[1] = "图片";
              }
              break;
            case 6: 
              this.formats = new String[1];
              this.formats[0] = "多媒体对象";
              break;
            case 14: 
              this.formats = new String[1];
              this.formats[0] = "函数图像对象";
              break;
            case 8: 
              if (this.sourceType == 2)
              {
                this.formats = PresentationPasteFormats.getDrawingFormats(this.host);
              }
              else
              {
                this.formats = new String[1];
                this.formats[0] = "绘图对象";
              }
              break;
            case 9: 
              if (this.sourceType == 0)
              {
                this.formats = new String[1];
                
                this.formats[0] = "图片";
              }
              else if (this.sourceType == 2)
              {
                this.formats = new String[1];
                this.formats[0] = "绘图对象";
              }
              else if (AppSystem.modeCache == -1)
              {
                this.formats = new String[2];
                this.formats[0] = "工作表表格";
                this.formats[1] = "图片";
              }
              else
              {
                this.formats = new String[1];
                this.formats[0] = "图片";
              }
              break;
            case 12: 
              this.formats = new String[1];
              this.formats[0] = "OLE";
              break;
            case 11: 
              this.formats = new String[1];
              this.formats[0] = "电子签章";
              break;
            case 10: 
              this.formats = new String[1];
              this.formats[0] = "公式编辑器";
              break;
            case 7: 
              this.formats = new String[1];
              this.formats[0] = "控件对象";
              break;
            case 3: 
              this.formats = new String[1];
              this.formats[0] = "图片";
              break;
            case 4: 
              this.formats = new String[1];
              this.formats[0] = "绘图对象";
              break;
            case 13: 
              this.formats = new String[1];
              this.formats[0] = "条码对象";
              break;
            case 2: 
              if (this.sourceType == 2)
              {
                this.formats = PresentationPasteFormats.getPictureFormats(this.host);
              }
              else
              {
                this.formats = new String[1];
                this.formats[0] = "图片";
              }
              break;
            default: 
              this.formats = new String[1];
              this.formats[0] = "绘图对象";
            }
          }
          else if (this.host.getClipboard().isSingleCopyLinkRange(this.host))
          {
            this.formats = new String[1];
            this.formats[0] = "链接对象";
          }
          else if (this.host.getClipboard().isSingleCopySlide(this.host))
          {
            boolean isPresentation = this.sourceType == 2;
            if (isPresentation)
            {
              this.formats = new String[2];
              this.formats[0] = "图片";
              this.formats[1] = "幻灯片";
            }
            else
            {
              this.formats = new String[1];
              this.formats[0] = "图片";
            }
          }
          else
          {
            int documentType = ((Integer)this.data.get(2)).intValue();
            if (documentType == 9)
            {
              if (this.sourceType == 0)
              {
                this.formats = new String[2];
                this.formats[0] = PasteFormats.defaultFormats[0];
                this.formats[1] = PasteFormats.defaultFormats[1];
              }
              else if (this.host.getClipboard().canPasteAsWorkTable(this.host))
              {
                // Array length follows modeCache: 3 when it is -1, so "工作表表格" can fill slot 2, and
                // 2 otherwise.
                this.formats = new String[AppSystem.modeCache != -1 ? 2 : 3];
                this.formats[0] = PasteFormats.defaultFormats[0];
                this.formats[1] = PasteFormats.defaultFormats[1];
                if (AppSystem.modeCache == -1) {
                  this.formats[2] = "工作表表格";
                }
              }
              else
              {
                this.formats = new String[2];
                this.formats[0] = PasteFormats.defaultFormats[0];
                this.formats[1] = PasteFormats.defaultFormats[1];
              }
            }
            else if (documentType == -9)
            {
              if (this.sourceType == 0)
              {
                this.formats = new String[2];
                this.formats[0] = PasteFormats.defaultFormats[0];
                this.formats[1] = PasteFormats.defaultFormats[1];
              }
              else if (this.host.getClipboard().canPasteAsWorkTable(this.host))
              {
                // Only the first default format is copied; slot 1 is then "自由表格", or "工作表表格"
                // followed by "自由表格" in slot 2 when modeCache is -1.
                this.formats = new String[AppSystem.modeCache != -1 ? 2 : 3];
                System.arraycopy(PasteFormats.defaultFormats, 0, this.formats, 0, 1);
                if (AppSystem.modeCache != -1)
                {
                  this.formats[1] = "自由表格";
                }
                else
                {
                  this.formats[1] = "工作表表格";
                  this.formats[2] = "自由表格";
                }
              }
              else
              {
                this.formats = new String[2];
                System.arraycopy(PasteFormats.defaultFormats, 0, this.formats, 0, 1);
                this.formats[1] = "自由表格";
              }
            }
            else
            {
              this.formats = new String[2];
              System.arraycopy(PasteFormats.defaultFormats, 0, this.formats, 0, 2);
            }
          }
        }
        // Unlike link mode, paste mode always opens on the first entry.
        this.formatList.setListData(this.formats);
        this.formatList.setSelectedIndex(0);
        this.linkMode = false;
      }
    }
  }
  
  /**
   * Recomputes the description and format code for the current radio option on each list selection
   * change.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    updateDescription(this.optionGroup.getSelectedIndex());
  }
  
  /**
   * With no selected value the text and code stay as they were; the same label can map to
   * different codes per option, e.g. "图表对象" gives 5 when pasting and 3 when linking.
   */
  private void updateDescription(int optionSelect)
  {
    if (this.formatList.getSelectedValue() != null)
    {
      String selected = this.formatList.getSelectedValue().toString();
      if (optionSelect == 0)
      {
        if (selected.equals("图片"))
        {
          this.descriptionArea.setText("以“图片”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 3;
        }
        else if (selected.equals("多媒体对象"))
        {
          this.descriptionArea.setText("以“多媒体对象”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 6;
        }
        else if (selected.equals("图表对象"))
        {
          this.descriptionArea.setText("以“图表对象”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 5;
        }
        else if (selected.equals("工作表表格"))
        {
          this.descriptionArea.setText("以“工作表表格”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 9;
        }
        else if (selected.equals("幻灯片对象"))
        {
          this.descriptionArea.setText("以“幻灯片对象”的方式插入“剪贴板”的内容。");
          this.selectedFormatCode = 8;
        }
        else if (selected.equals("幻灯片"))
        {
          this.descriptionArea.setText("以“幻灯片”的形式插入“剪贴板”的内容");
          this.selectedFormatCode = 2;
        }
        else if (selected.equals("无格式文本"))
        {
          this.descriptionArea.setText("以“不带任何格式的文字”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 0;
        }
        else if (selected.equals("带格式文本(RTF)"))
        {
          this.descriptionArea.setText("以“带有字体和表格格式的文字”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 1;
        }
        else if (selected.equals("绘图对象"))
        {
          this.descriptionArea.setText("以“绘图对象”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 4;
        }
        else if (selected.equals("控件对象"))
        {
          this.descriptionArea.setText("以“控件对象”的形式插入“剪贴板”的内容");
          this.selectedFormatCode = 7;
        }
        else if (selected.equals("OLE"))
        {
          this.descriptionArea.setText("以“OLE 对象”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 12;
        }
        else if (selected.equals("公式编辑器"))
        {
          this.descriptionArea.setText("以“公式编辑器”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 10;
        }
        else if (selected.equals("电子签章"))
        {
          this.descriptionArea.setText("以“电子签章”的形式插入“剪贴板”的内容");
          this.selectedFormatCode = 11;
        }
        else if (selected.equals("函数图像对象"))
        {
          this.descriptionArea.setText("以“函数图像对象”的形式插入“剪贴板”的内容");
          this.selectedFormatCode = 14;
        }
        else if (selected.equals("条码对象"))
        {
          this.descriptionArea.setText("以“条码对象”的形式插入“剪贴板”的内容");
          this.selectedFormatCode = 13;
        }
        else if (selected.equals("自由表格"))
        {
          this.descriptionArea.setText("以“自由表格”的形式插入“剪贴板”的内容");
          
          this.selectedFormatCode = 15;
        }
        else if (selected.equals("链接对象"))
        {
          this.descriptionArea.setText("以“链接对象”的形式插入“剪贴板”的内容");
          this.selectedFormatCode = 16;
        }
        else if (selected.equals(this.oleName))
        {
          this.descriptionArea.setText("将“剪贴板”中的内容插入到您的文档中，以便您可以用“" + this.oleName + "”来编辑它。");
          this.selectedFormatCode = 12;
        }
        else if (selected.equals("文件"))
        {
          this.descriptionArea.setText("以“嵌入的文件”的形式插入“剪贴板”的内容。");
          this.selectedFormatCode = 12;
        }
      }
      else if (optionSelect == 1)
      {
        // Link mode knows only these six labels; any other entry leaves the previous text and code
        // in place.
        if (selected.equals("无格式文本"))
        {
          this.descriptionArea.setText("以“不带任何格式的文字”的形式插入“剪贴板”的内容，当链接源改变时，链接目标会同时更新。");
          this.selectedFormatCode = 0;
        }
        else if (selected.equals("带格式文本(RTF)"))
        {
          this.descriptionArea.setText("以“带有字体和表格格式的文字”的形式插入“剪贴板”的内容，当链接源改变时，链接目标会同时更新。");
          this.selectedFormatCode = 1;
        }
        else if (selected.equals("链接区域"))
        {
          this.descriptionArea.setText("以“链接区域”的形式插入“剪贴板”的内容，当链接源改变时，链接目标会同时更新。");
          this.selectedFormatCode = 9;
        }
        else if (selected.equals("图表对象"))
        {
          this.descriptionArea.setText("以“图表对象”的形式插入“剪贴板”的内容，当链接源改变时，链接目标会同时更新。");
          this.selectedFormatCode = 3;
        }
        else if (selected.equals("幻灯片对象"))
        {
          this.descriptionArea.setText("以“幻灯片对象”的形式插入“剪贴板”的内容，当链接源改变时，链接目标会同时更新。");
          this.selectedFormatCode = 11;
        }
        else if (selected.equals("图片"))
        {
          this.descriptionArea.setText("以“图片”的形式插入“剪贴板”的内容，当链接源改变时，链接目标会同时更新。");
          this.selectedFormatCode = 5;
        }
      }
    }
  }
  
  /**
   * Removes this dialog as the list's selection listener and clears the control references; host,
   * data and the command handler are kept.
   */
  @Override
  protected void extraAction()
  {
    this.formatList.removeListSelectionListener(this);
    this.sourceLabel = null;
    this.resultList = null;
    this.pasteRadio = null;
    this.linkRadio = null;
    this.optionGroup = null;
    this.descriptionArea = null;
    this.formatList = null;
  }
}
