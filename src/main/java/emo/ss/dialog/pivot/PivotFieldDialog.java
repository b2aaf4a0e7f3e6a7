/*
 * Modal dialog that edits one pivot-table field: its display name, its subtotal functions
 * (automatic, a custom set picked from an eleven-entry function list, or none) and which of its
 * items are hidden. When opened from a field button it edits the caller's field in place. When
 * opened from a frame it works on a copy of the pivot model and, on OK, passes that copy to
 * layoutOn. initLayout creates the OK and Cancel buttons first, sizes the columns from measured
 * text, then places the field controls and the button column to their right. The OK handler checks
 * the name, then writes the name, subtotal choice, hidden flags and sort back to the field before
 * closing.
 */
package emo.ss.dialog.pivot;

import app.editor.EditorContext;
import app.editor.PersistenceHandler;
import app.solid.image.FormatAttributes;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.formula.eval.BorderPainter;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.sheet.util.TextMeasure;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PivotFieldDialog extends KeyNavDialog implements ActionListener, SelectionListener, ListSelectionListener, PersistenceHandler {
   /**
    * Height returned by the superclass init and fed back to it on the next opening; because it is
    * static, every instance of the dialog shares it.
    */
   private static int layoutHeight = 0;
   private RadioGroup radioGroup;
   private PushButton hideButton;
   private PushButton advancedButton;
   private PushButton layoutButton;
   private PushButton numberFormatButton;
   private InputField nameField;
   private SearchableList functionList;
   private SearchableList hiddenList;
   private int currentX;
   private int currentY;
   /**
    * The field being edited; with the frame constructor it belongs to the copied model, not to the
    * caller's.
    */
   private FilterColumn field;
   /**
    * Set only by the first constructor; when present, the hide action calls its select instead of
    * invalidating through sheetHost.
    */
   private PivotFieldButton host;
   private ControlBlock pivotModel;
   /**
    * Set only by the frame constructor; when it is null the OK handler skips the relayout and the
    * format dialog gets a null sheet.
    */
   private EditorContext sheetHost;

   /**
    * Works directly on the caller's field and model, so OK changes them at once and no relayout is
    * started from here.
    */
   public PivotFieldDialog(KeyNavDialog parent, FilterColumn f, PivotFieldButton host, ControlBlock pivotModel) {
      super(parent, true);
      this.field = f;
      this.host = host;
      this.pivotModel = pivotModel;
      this.initLayout();
   }

   /**
    * Copies the pivot model and looks the field up in the copy by its field index, so edits stay
    * in the copy until OK passes it to layoutOn.
    */
   public PivotFieldDialog(Frame parent, FilterColumn f, ControlBlock pivotModel, EditorContext sheetHost) {
      super(parent, true);
      this.sheetHost = sheetHost;
      this.pivotModel = pivotModel.copy();
      this.field = this.pivotModel.findItemById(f.getFieldIndex());
      this.initLayout();
   }

   public void initLayout() {
      this.setTitle("数据透视表字段");
      // The buttons must exist before layoutFieldControls runs, because it hands defaultButton to
      // the RadioGroup.
      this.createButtons();
      int radioColumn = this.radioWidth();
      int listColumn = this.summaryWidth();
      // Dialog width is the radio column, a 10 px gap, the function list, the widest button and 16
      // px of margin; the field controls get the first three plus 8 px as their content width.
      int dialogWidth = radioColumn + 10 + listColumn + this.maxButtonWidth() + 16;
      layoutHeight = super.init(layoutHeight, dialogWidth, 257);
      this.layoutFieldControls(radioColumn, listColumn, radioColumn + 10 + listColumn + 8);
      this.layoutButtons();
   }

   private void layoutFieldControls(int radioWidth, int listWidth, int contentWidth) {
      // Label width is the measured caption plus 8 px, and the name field takes the rest of the
      // content width.
      int labelWidth = TextMeasure.stringWidth("字段名(A):") + 8;
      this.nameField = new InputField(this.field.getDisplayName(), contentWidth - labelWidth);
      this.nameField.addWithLabel(this.contentPanel, this.currentX, this.currentY, new MnemonicLabel("字段名(A):", 'A'), labelWidth, this);
      GroupTitleLabel subtotalLabel = new GroupTitleLabel("分类汇总", contentWidth);
      subtotalLabel.added(this.contentPanel, this.currentX, this.currentY += 20);
      RadioIconButton autoButton = new RadioIconButton("自动(T)", true, 'T');
      // currentX and currentY act as a cursor: each += moves it before a control is placed, here
      // indenting the radio buttons 10 px and stacking them 22 px apart.
      autoButton.placeIn(this.contentPanel, this.currentX += 10, this.currentY += 20);
      RadioIconButton customButton = new RadioIconButton("自定义(U)", false, 'U');
      customButton.placeIn(this.contentPanel, this.currentX, this.currentY += 22);
      RadioIconButton noneButton = new RadioIconButton("无(N)", false, 'N');
      noneButton.placeIn(this.contentPanel, this.currentX, this.currentY += 22);
      this.radioGroup = new RadioGroup(new RadioIconButton[]{autoButton, customButton, noneButton}, this, this.defaultButton, this);
      String[] functions = new String[]{"求和", "计数", "平均值", "最大值", "最小值", "乘积", "计数值", "标准偏差", "总体标准偏差", "方差", "总体方差"};
      this.functionList = new SearchableList(functions, listWidth, 95, true);
      // The function list sits right of the radio column, 44 px below the name field's top;
      // currentX then moves past the list so layoutButtons starts the button column after it.
      this.functionList.addWithMenu(this.contentPanel, this.currentX += radioWidth + 8, this.currentY = this.nameField.getY() + 44, null, 0, this);
      this.currentX += listWidth;
      this.functionList.setSelectedIndices(new int[0]);
      this.functionList.disableDoubleClick();
      this.functionList.setSelectionMode(2);
      this.functionList.setShiftSelect(true);
      // Initial radio state: a non-empty selection in default state means automatic (0) with
      // nothing listed, a non-empty custom selection means custom (1) with those functions
      // selected, and null or empty means none (2).
      int[] selection = this.field.getSelection();
      if (selection != null && selection.length > 0) {
         if (this.field.isDefaultState()) {
            this.functionList.setSelectedIndices(new int[0]);
            this.radioGroup.selectIndex(0);
         } else {
            this.functionList.setSelectedIndices(selection);
            this.radioGroup.selectIndex(1);
         }
      } else {
         this.functionList.setSelectedIndices(new int[0]);
         this.radioGroup.selectIndex(2);
      }

      // The hidden-items list spans the full content width from the left edge, starting 95 px (the
      // function list's height) below the function list's top.
      this.hiddenList = new SearchableList(this.field.getItemTexts(this.pivotModel), contentWidth, 95, true);
      this.hiddenList.addWithMenu(this.contentPanel, 0, this.currentY += 95, new MnemonicLabel("隐藏数据项(I):", 'I'), -1, this);
      this.hiddenList.setSelectionMode(2);
      this.hiddenList.setShiftSelect(true);
      this.hiddenList.disableDoubleClick();
      // Checked items are the hidden ones; the first pass counts them to size the array exactly
      // and the second fills it, so checked flags false, true, true give hidden = {1, 2}.
      FilterItem[] items = this.field.getItems();
      int hiddenCount = 0;

      for(int index = 0; index < items.length; ++index) {
         if (items[index].isChecked()) {
            ++hiddenCount;
         }
      }

      int[] hidden = new int[hiddenCount];
      int next = 0;

      for(int index = 0; index < items.length; ++index) {
         if (items[index].isChecked()) {
            hidden[next++] = index;
         }
      }

      this.hiddenList.setSelectedIndices(hidden);
      // Listeners are added only after the initial selections are set, so that setup does not run
      // valueChanged, which would force the custom radio or disable OK.
      this.hiddenList.addListSelectionListener(this);
      this.functionList.addListSelectionListener(this);
   }

   /**
    * Width of the widest of the three radio captions plus 16 px.
    */
   private int radioWidth() {
      int autoWidth = TextMeasure.stringWidth("自动(T)");
      int customWidth = TextMeasure.stringWidth("自定义(U)");
      int noneWidth = TextMeasure.stringWidth("无(N)");
      autoWidth = Math.max(Math.max(autoWidth, customWidth), noneWidth);
      autoWidth += 16;
      return autoWidth;
   }

   /**
    * At least 100 px, otherwise the widest function name plus 16 px; the captions repeat those of
    * the function list, so renaming a function means changing both places.
    */
   private int summaryWidth() {
      int width = 100;
      width = Math.max(width, TextMeasure.stringWidth("求和") + 16);
      width = Math.max(width, TextMeasure.stringWidth("计数") + 16);
      width = Math.max(width, TextMeasure.stringWidth("平均值") + 16);
      width = Math.max(width, TextMeasure.stringWidth("最大值") + 16);
      width = Math.max(width, TextMeasure.stringWidth("最小值") + 16);
      width = Math.max(width, TextMeasure.stringWidth("乘积") + 16);
      width = Math.max(width, TextMeasure.stringWidth("计数值") + 16);
      width = Math.max(width, TextMeasure.stringWidth("标准偏差") + 16);
      width = Math.max(width, TextMeasure.stringWidth("总体标准偏差") + 16);
      width = Math.max(width, TextMeasure.stringWidth("方差") + 16);
      width = Math.max(width, TextMeasure.stringWidth("总体方差") + 16);
      return width;
   }

   /**
    * At least 100 px or the widest button caption; the number-format caption counts only when that
    * button will be created.
    */
   private int maxButtonWidth() {
      int width = 100;
      width = Math.max(width, TextMeasure.stringWidth("确定"));
      width = Math.max(width, TextMeasure.stringWidth("取消"));
      width = Math.max(width, TextMeasure.stringWidth("隐藏(H)"));
      width = Math.max(width, TextMeasure.stringWidth("高级(V)..."));
      width = Math.max(width, TextMeasure.stringWidth("布局(L)..."));
      if (this.field.isUnavailable()) {
         width = Math.max(width, TextMeasure.stringWidth("数字(M)..."));
      }

      return width;
   }

   private void createButtons() {
      this.altButton = new PushButton("取消");
      this.defaultButton = new PushButton("确定");
   }

   /**
    * Button width starts from the OK button's own width and grows to fit each caption plus 12 px;
    * the number-format caption gets no padding here.
    */
   private void layoutButtons() {
      int width = this.defaultButton.getWidth();
      width = Math.max(width, TextMeasure.stringWidth("确定") + 12);
      width = Math.max(width, TextMeasure.stringWidth("取消") + 12);
      width = Math.max(width, TextMeasure.stringWidth("隐藏(H)") + 12);
      width = Math.max(width, TextMeasure.stringWidth("高级(V)...") + 12);
      width = Math.max(width, TextMeasure.stringWidth("布局(L)...") + 12);
      if (this.field.isUnavailable()) {
         width = Math.max(width, TextMeasure.stringWidth("数字(M)..."));
      }

      // The button column starts 7 px right of the function list, level with the name field, and
      // each button sits 28 px below the one before it.
      this.defaultButton.added(this.contentPanel, this.currentX += 7, this.currentY = this.nameField.getY(), this);
      this.defaultButton.setSize(width, this.defaultButton.getHeight());
      this.altButton.added(this.contentPanel, this.currentX, this.currentY += 28, this);
      this.altButton.setSize(width, this.defaultButton.getHeight());
      this.hideButton = new PushButton("隐藏(H)", 'H', this.contentPanel, this.currentX, this.currentY += 28, this);
      this.hideButton.setSize(width, this.defaultButton.getHeight());
      this.advancedButton = new PushButton("高级(V)...", 'V', this.contentPanel, this.currentX, this.currentY += 28, this);
      this.advancedButton.setSize(width, this.defaultButton.getHeight());
      this.layoutButton = new PushButton("布局(L)...", 'L', this.contentPanel, this.currentX, this.currentY += 28, 100, this);
      this.layoutButton.setSize(width, this.defaultButton.getHeight());
      // The number-format button exists only when isUnavailable is true; otherwise
      // numberFormatButton stays null.
      if (this.field.isUnavailable()) {
         this.numberFormatButton = new PushButton("数字(M)...", 'M', this.contentPanel, this.currentX, this.currentY += 28, this);
         this.numberFormatButton.setSize(width, this.defaultButton.getHeight());
         this.numberFormatButton.addActionListener(this);
      }

      this.defaultButton.addActionListener(this);
      this.advancedButton.addActionListener(this);
      this.hideButton.addActionListener(this);
      // The layout button is placed but always disabled, and it gets no action listener.
      this.layoutButton.setEnabled(false);
   }

   /**
    * Dispatches on the event source; only the hide and OK branches close the dialog.
    */
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.advancedButton) {
         (new PivotSortTopDialog(this, this.field, this.pivotModel)).setVisible(true);
      } else if (event.getSource() == this.hideButton) {
         // From a field button the hide goes through host.select; from a sheet it invalidates,
         // passing the field's position among the model's primary items.
         if (this.host != null) {
            this.host.select();
         } else {
            this.sheetHost.invalidate(1, this.pivotModel.getPrimaryItems().indexOf(this.field), 0, -1);
         }

         this.close();
      } else {
         // The format dialog gets this dialog as its persistence handler, so it reads and writes
         // the field's type and text through createState and restoreState; with no sheetHost it
         // gets a null sheet.
         if (event.getSource() == this.numberFormatButton) {
            (new emo.ss.dialog.format.FormatCellsDialog(this, this.sheetHost == null ? null : this.sheetHost.getSelection().getDocument().getActiveSheet(), this, 6)).setVisible(true);
         } else if (event.getSource() == this.defaultButton) {
            // An empty name is rejected with message w10929 and focus returns to the name field,
            // leaving the dialog open.
            String text = this.nameField.getText();
            if (text.equals("")) {
               MessageDialog.showMessage(this, "w10929");
               this.nameField.requestFocus();
               return;
            }

            // a new name must not clash with another field's name
            if (!text.equals(this.field.getDisplayName())) {
               // Checks every field in the model, scanning from the last; an unchanged name skips
               // the scan, so the field cannot clash with itself.
               for(int index = this.pivotModel.getItemArray().length; index-- > 0; ) {
                  if (this.pivotModel.getItemArray()[index].getDisplayName().equals(text)) {
                     MessageDialog.showMessage(this, "w10929");
                     this.nameField.requestFocus();
                     return;
                  }
               }
            }

            this.field.setCustomName(text);
            // Index 0 restores the default subtotal, 1 stores the listed functions, 2 clears them;
            // choosing custom with no function selected stores an empty array, which the next
            // opening shows as none.
            switch(this.radioGroup.getSelectedIndex()) {
            case 0:
               this.field.resetSelection();
               break;
            case 1:
               this.field.setSelection(this.functionList.getSelectedIndices());
               break;
            case 2:
               this.field.setSelection(null);
            }

            // Clears every hidden flag first, so the hidden list's selection alone decides which
            // items end up hidden.
            for(int index = this.field.getItems().length; index-- > 0; this.field.getItems()[index].setChecked(false)) {
            }

            boolean changed = false;
            boolean selectionHidden = false;
            int selectedIndex = this.field.getSelectedIndex();

            // Marks each selected item hidden and notes whether the field's currently selected
            // item is among them.
            for(int index = this.hiddenList.getSelectedIndices().length; index-- > 0; ) {
               int itemIndex = this.hiddenList.getSelectedIndices()[index];
               this.field.getItems()[itemIndex].setChecked(true);
               if (selectedIndex == itemIndex) {
                  selectionHidden = true;
               }
            }

            // If the field's selected item just became hidden, selection falls back to index 0, which
            // setSelectedIndex counts among the visible items only: the first visible item.
            if (selectionHidden) {
               this.field.setSelectedIndex(0);
            }

            // Items are re-sorted only when the field has a non-zero sort mode and getExtent
            // returns 0.
            if (this.field.getSortMode() != 0 && this.field.getExtent() == 0) {
               this.field.sortItems();
            }

            // Only the frame path relayouts, from the edited copy; on the field-button path the
            // caller's model has already been changed in place.
            if (this.sheetHost != null) {
               ((BorderPainter)this.sheetHost).layoutOn(this.pivotModel, null);
            }

            this.close();
            return;
         }

      }
   }

   /**
    * Listens to both lists. Selecting every item as hidden disables OK and shows warning w10966;
    * the next change after that re-enables OK and returns at once.
    */
   public void valueChanged(ListSelectionEvent event) {
      if (event.getSource() == this.hiddenList) {
         if (this.hiddenList.getSelectedIndices().length == this.field.getItems().length) {
            this.defaultButton.setEnabled(false);
            MessageDialog.showMessage(this, "w10966");
            return;
         }

         if (!this.defaultButton.isEnabled()) {
            this.defaultButton.setEnabled(true);
            return;
         }
      }

      // Any change in the function list switches the group to custom.
      if (event.getSource() == this.functionList) {
         this.radioGroup.selectIndex(1);
      }

   }

   /**
    * Automatic and none mean no explicit functions, so the function list is cleared; clearing it
    * can trigger valueChanged, which selects custom, so selecting the chosen index again
    * afterwards restores the user's choice.
    */
   public void selected(RadioGroup group, int index) {
      if (this.radioGroup.getSelectedIndex() == 0) {
         this.functionList.clearSelection();
         this.radioGroup.selectIndex(0);
      } else if (this.radioGroup.getSelectedIndex() == 2) {
         this.functionList.clearSelection();
         this.radioGroup.selectIndex(2);
      }

   }

   /**
    * Hands the field's data type and text to the format dialog as its starting state.
    */
   public FormatAttributes createState(AppSystem system) {
      FormatAttributes attributes = new FormatAttributes(system);
      attributes.setDataType(this.field.getDataType());
      attributes.setText(this.field.getText());
      return attributes;
   }

   /**
    * Writes the format dialog's result back onto the field.
    */
   public void restoreState(AppSystem system, FormatAttributes attributes) {
      this.field.setTextAndType(attributes.getDataType(), attributes.getText());
   }

   public void afterRestore(FormatAttributes attributes) {
   }

   /**
    * Removes the dialog as a radio-group listener and drops its references to controls, field,
    * models and hosts, so any handler running afterwards finds these fields null.
    */
   protected void extraAction() {
      this.radioGroup.removeSelectionListener(this);
      this.radioGroup = null;
      this.hideButton = null;
      this.advancedButton = null;
      this.layoutButton = null;
      this.numberFormatButton = null;
      this.nameField = null;
      this.functionList = null;
      this.hiddenList = null;
      this.field = null;
      this.host = null;
      this.pivotModel = null;
      this.sheetHost = null;
   }
}
