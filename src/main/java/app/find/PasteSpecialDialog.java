/*
 * Builds and runs a modal paste-special dialog for the active sheet of an editor. The constructor
 * lays out the dialog and then shows it. Layout measures both label columns to pick a width,
 * places the paste, operation and extra options, and enables each option from the current
 * clipboard item. Picking a paste option turns the five operation boxes on or off. Closing through
 * OK passes the chosen paste index, operation index and the skip-blank and transpose flags to the
 * paste helper, while the link button asks the helper for an area link instead.
 */
package app.find;

import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.paste.ClipPasteHelper;
import app.sheet.validation.DataValidator;
import app.ui.PushButton;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import emo.ss1.cellops.SheetOps;
import emo.system.link.ClipItem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * 选择性粘贴对话框.
 */
public class PasteSpecialDialog extends KeyNavDialog implements ActionListener, SelectionListener {

   /** 编辑器实例. */
   private IWorkbook editor;

   /**
    * Shared by every instance: it is handed to init on each layout and replaced with what init
    * returns.
    */
   private static int savedState = 0;
   /** 运算无IconCheckBox. */
   private IconCheckBox noneBox;
   /** 乘IconCheckBox. */
   private IconCheckBox multiplyBox;
   /** 加IconCheckBox. */
   private IconCheckBox addBox;
   /** 除IconCheckBox. */
   private IconCheckBox divideBox;
   /** 减IconCheckBox. */
   private IconCheckBox subtractBox;

   /** 区域链接按钮. */
   private PushButton linkButton;
   /** 确定、取消按钮. */
   private PushButton okButton, cancelButton;
   /** 跳过空白单元格. */
   private IconCheckBox skipBlankBox;
   /** 转置. */
   private IconCheckBox transposeBox;

   /** 粘贴RadioGroup. */
   private RadioGroup pasteOptions;
   /** 运算RadioGroup. */
   private RadioGroup operationOptions;

   /**
    * 构造方法.
    * @param frame Frame
    * @param editor 编辑器实例
    */
   public PasteSpecialDialog(Frame frame, IWorkbook editor) {
      super(frame, true);
      // Must be assigned before layoutDialog, which reads the clipboard and selection through the
      // editor.
      this.editor = editor;
      layoutDialog();
      this.show();
   }

   /** 布局对话框. */
   private void layoutDialog() {
      int linkX = 0;
      int linkY = 0;
      // Width is the widest left label plus the widest right label plus 60, at least 266, then 20
      // more; for example widths 100 and 90 give 250, raised to 266 and finally 286.
      int dialogX = measureLabels(true) + measureLabels(false) + 60;
      if (dialogX < 266) {
         dialogX = 266;
      }
      dialogX += 20;
      // buildControls returns the y of the button row, so the three buttons sit below every
      // option.
      int dialogY = buildControls(dialogX);

      linkY += dialogY;
      linkButton = new PushButton("区域链接(L)", 'L', contentPanel, linkX, linkY, 84, this);
      linkButton.addActionListener(this);
      ClipAssistant assis = (ClipAssistant) editor.getApplication().getDocument().getClipboard()
            .getClipItem(editor.getApplication().getSystem(), 0).getAssistant();

      // Linking is offered only for a copy, not a cut, with exactly one selected range and a
      // source sheet that has a document; with no assistant or no source sheet the button stays
      // disabled.
      if (assis != null && assis.getSourceSheet() != null) {
         linkButton.setEnabled(!assis.isCut() && editor.getSelectedRanges().size() == 1
               && assis.getSourceSheet().getDocument() != null);
      } else {
         linkButton.setEnabled(false);
      }

      // Buttons are right-aligned from the dialog width: with width 286, Cancel starts at 212 and
      // OK at 131.
      cancelButton = new PushButton("取消", contentPanel, linkX + dialogX - 74, linkY, this);
      okButton = new PushButton("确定", contentPanel, linkX + dialogX - 148 - 7, linkY, this);
      okButton.addActionListener(this);
      // Moves past the 22-pixel button row; init receives the height below it.
      linkY += 22;
      savedState = init(savedState, dialogX, linkY);
   }

   /**
    * 当被选择时.
    * @param group RadioGroup
    * @param offset group中选择项的下标
    */
   @Override
   public void selected(RadioGroup group, int offset) {
      // Offsets follow the order buttons were added to pasteOptions: 0 all, 1 formulas, 2 values,
      // 6 all except borders, 8 values and formats keep the operations usable, while formats,
      // comments, validation and column widths disable all five.
      if (offset == 0 || offset == 1 || offset == 2 || offset == 6 || offset == 8) {
         noneBox.setEnabled(true);
         addBox.setEnabled(true);
         subtractBox.setEnabled(true);
         multiplyBox.setEnabled(true);
         divideBox.setEnabled(true);
      } else {
         noneBox.setEnabled(false);
         addBox.setEnabled(false);
         subtractBox.setEnabled(false);
         multiplyBox.setEnabled(false);
         divideBox.setEnabled(false);
      }
   }

   /**
    * 事件响应接口.
    * @param e ActionEvent
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      // The dialog closes first for every source, so Cancel needs no branch of its own and nothing
      // below runs on a null event.
      this.close();
      if (e == null) {
         return;
      }

      Object source = e.getSource();
      if (source == okButton) {
         Sheet sheet = editor.getActiveSheet();
         // Without an active sheet the dialog just closes and nothing is pasted.
         if (sheet == null) {
            return;
         }
         int[] wnd = editor.getSelectedIndexes();
         Vector vnds = sheet.getSelectionRanges();
         // Both indexes are positions in add order, so the operation index is none 0, add 1,
         // subtract 2, multiply 3, divide 4, which differs from the on-screen order.
         ClipPasteHelper.pasteFromClipboard(editor, sheet, wnd, vnds, pasteOptions.getSelectedIndex(),
               operationOptions.getSelectedIndex(), skipBlankBox.isSelected(), transposeBox.isSelected());
      } else if (source == linkButton) {
         ClipPasteHelper.createAreaLink(editor);
      }
   }

   /**
    * 测量标签长度.
    * @param is 是左边
    * @return int
    */
   private int measureLabels(boolean is) {
      // Keeps the largest width measured so far; it starts at zero, so the result is the width of
      // the widest label in the chosen column.
      int xy = 0;
      int labelX = 0;
      // The true branch measures the labels of the left column, the false branch those of the
      // right column, matching where buildControls places them.
      if (is) {

         labelX = ComponentUtil2.measureAndTruncate(" 全部(A)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 公式(F)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 数值(V)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 格式(T)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 无(O)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 加(D)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 减(S)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 跳过空白单元格(B)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
      } else {
         labelX = ComponentUtil2.measureAndTruncate(" 批注(C)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 有效性验证(N)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 边框除外(X)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 列宽(W)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 乘(M)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 除(I)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
         labelX = ComponentUtil2.measureAndTruncate(" 转置(E)", ThemeManager.defaultFont, 0, 0);
         xy = (xy < labelX) ? labelX: xy;
      }
      return xy;
   }

   /**
    * 构建控件.
    * @param dialogX 对话框宽
    * @return int
    */
   private int buildControls(final int dialogX) {
      setTitle("电子表格中的选择性粘贴");

      // The third title has empty text and only separates the skip-blank and transpose row.
      GroupTitleLabel paste_Label = new GroupTitleLabel("粘贴", dialogX);
      GroupTitleLabel operation_Label = new GroupTitleLabel("运算", dialogX);
      GroupTitleLabel skipBlank_Label = new GroupTitleLabel("", dialogX);

      // 粘贴IconCheckBox.
      IconCheckBox all_Box = new IconCheckBox(" 全部(A)", true, 'A');
      IconCheckBox comment_Box = new IconCheckBox(" 批注(C)", false, 'C');
      IconCheckBox formula_Box = new IconCheckBox(" 公式(F)", false, 'F');
      IconCheckBox verify_Box = new IconCheckBox(" 有效性验证(N)", false, 'n');
      IconCheckBox number_Box = new IconCheckBox(" 数值(V)", false, 'V');
      IconCheckBox edeExcept_Box = new IconCheckBox(" 边框除外(X)", false, 'x');
      IconCheckBox style_Box = new IconCheckBox(" 格式(T)", false, 't');
      IconCheckBox columnWidth_Box = new IconCheckBox(" 列宽(W)", false, 'W');
      IconCheckBox conditioning_Box = new IconCheckBox(" 数值和格式(R)", false, 'R');
      // 运算IconCheckBox.
      noneBox = new IconCheckBox(" 无(O)", true, 'o');
      multiplyBox = new IconCheckBox(" 乘(M)", false, 'M');
      addBox = new IconCheckBox(" 加(D)", false, 'd');
      divideBox = new IconCheckBox(" 除(I)", false, 'i');
      subtractBox = new IconCheckBox(" 减(S)", false, 's');
      skipBlankBox = new IconCheckBox(" 跳过空白单元格(B)", false, 'b', this);
      transposeBox = new IconCheckBox(" 转置(E)", false, 'e', this);
      // RadioGroups.
      pasteOptions = new RadioGroup(8, this, okButton, this);
      operationOptions = new RadioGroup(5, this, okButton, null);

      // Build UI.
      int all_x = 10;
      // Right-column x is chosen so the widest right label ends 25 pixels before the dialog width.
      int comment_x = dialogX - measureLabels(false) - 25;
      // Each row is 20 pixels; the three titles and seven option rows end with all_y at 220.
      int all_y = 0;
      paste_Label.added(contentPanel, 0, all_y);
      all_y += 20;
      all_Box.showAt(contentPanel, all_x, all_y);
      comment_Box.showAt(contentPanel, comment_x, all_y);
      all_y += 20;
      formula_Box.showAt(contentPanel, all_x, all_y);
      verify_Box.showAt(contentPanel, comment_x, all_y);
      all_y += 20;
      number_Box.showAt(contentPanel, all_x, all_y);
      edeExcept_Box.showAt(contentPanel, comment_x, all_y);
      all_y += 20;
      style_Box.showAt(contentPanel, all_x, all_y);
      columnWidth_Box.showAt(contentPanel, comment_x, all_y);
      all_y += 20;
      conditioning_Box.showAt(contentPanel, all_x, all_y);
      all_y += 20;
      operation_Label.added(contentPanel, 0, all_y);
      all_y += 20;
      noneBox.showAt(contentPanel, all_x, all_y);
      multiplyBox.showAt(contentPanel, comment_x, all_y);
      all_y += 20;
      addBox.showAt(contentPanel, all_x, all_y);
      divideBox.showAt(contentPanel, comment_x, all_y);
      all_y += 20;
      subtractBox.showAt(contentPanel, all_x, all_y);
      all_y += 20;
      skipBlank_Label.added(contentPanel, all_x + 4, all_y);
      all_y += 20;
      skipBlankBox.showAt(contentPanel, all_x + 2, all_y);
      transposeBox.showAt(contentPanel, comment_x, all_y);

      // 复选框状态更新.
      ClipItem clip = editor.getApplication().getDocument().getClipboard()
            .getClip(editor.getApplication().getSystem());
      ClipAssistant assis;
      // Only a source object type of 0 yields a cell-range assistant; any other type leaves both
      // boxes below in their default state.
      if (clip.getSourceObjectType() == 0) {
         assis = (ClipAssistant) clip.getAssistant();
      } else {
         assis = null;
      }
      if (assis != null) {
         // Comments can be pasted only when the copied range has comments and exactly one target
         // index is selected.
         comment_Box.setEnabled(assis.hasComments() && editor.getSelectedIndexes().length == 1);
         // Validation can be pasted only when the sheet is not protected and the copied range
         // holds validation rules.
         verify_Box.setEnabled(!SheetOps.isProtected(editor)
               && DataValidator.hasValidation(assis.getSourceSheet(), assis.getStartRow(), assis.getStartColumn(),
                     assis.getEndRow(), assis.getEndColumn()));
      }
      pasteOptions.addButton(all_Box);
      pasteOptions.addButton(formula_Box);
      pasteOptions.addButton(number_Box);
      pasteOptions.addButton(style_Box);
      pasteOptions.addButton(comment_Box);
      pasteOptions.addButton(verify_Box);
      pasteOptions.addButton(edeExcept_Box);
      pasteOptions.addButton(columnWidth_Box);
      pasteOptions.addButton(conditioning_Box);
      // Selecting index 0 makes all the default paste option, matching the box built as selected.
      pasteOptions.selectIndex(0);

      operationOptions.addButton(noneBox);
      operationOptions.addButton(addBox);
      operationOptions.addButton(subtractBox);
      operationOptions.addButton(multiplyBox);
      operationOptions.addButton(divideBox);
      // Operation defaults to none, the box built as selected, so a plain OK pastes with no
      // arithmetic.
      operationOptions.selectIndex(0);

      // Adds the last row's 20 pixels and an 8-pixel gap: 220 + 28 gives 248 as the button row's
      // y.
      return all_y + 20 + 8;
   }
}
