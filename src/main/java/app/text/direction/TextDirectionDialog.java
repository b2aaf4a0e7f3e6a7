/*
 * Lets the user pick a text direction and an apply-to scope, then sends both to the command
 * handler packed into one integer. The constructor takes the title from the scope byte and lays
 * out the direction buttons, a preview panel and a scope combo. It then unpacks the initial
 * integer to preselect a direction, choose the preview icon and fill the combo. Clicking a button
 * updates the preview through selected. OK packs the choice and calls the handler at most once,
 * and extraAction drops the dialog's references.
 */
package app.text.direction;

import app.core.command.handler.CommandHandler;
import app.dialog.controls.DirectionButton;
import app.dialog.controls.DirectionButtonUI;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public final class TextDirectionDialog extends KeyNavDialog implements ActionListener, SelectionListener {
   private static final long serialVersionUID = 1L;
   public static final byte SCOPE_MAIN = 0;
   public static final byte SCOPE_TABLE_CELL = 1;
   public static final byte SCOPE_TEXT_BOX = 2;
   public static final byte SCOPE_TEXT_FRAME = 3;
   public static final byte SCOPE_SECTION = 4;
   public static final byte SCOPE_SELECTION = 5;
   static final String[] DIRECTION_NAMES;
   static final String[] SCOPE_NAMES;
   /**
    * One of the SCOPE_ constants; 0 leaves the scope combo enabled, and any other value disables
    * it and fixes the target scope.
    */
   private byte scope;
   private BasePanel directionPanel;
   private ScopeIconPanel previewPanel;
   private DirectionButton[] directionButtons;
   private DirectionButtonUI buttonUI;
   private RadioGroup directionGroup;
   private AutoCompleteComboBox scopeCombo;
   private static int savedState;
   private CommandHandler owner;
   private Integer initialValue;
   /**
    * Rows of indexes into SCOPE_NAMES; bits 4 to 7 of the initial value pick the row whose names
    * fill the combo.
    */
   public static final int[][] SCOPE_INDEX_TABLE;
   /**
    * Set after the first execute, so a repeated OK does not send the command a second time.
    */
   private boolean applied;
   private boolean wide;
   static final int WIDE_OFFSET = 50;
   private int value;
   private int direction;
   private int scopeIndex;

   public TextDirectionDialog(Frame frame, boolean modal, CommandHandler handler, Object initial) {
      this(frame, modal, (byte)0, handler, initial);
   }

   public TextDirectionDialog(Frame frame, boolean modal, byte scope, CommandHandler handler, Object initial) {
      super(frame, modal);
      this.scope = scope;
      this.owner = handler;
      this.initialValue = (Integer)initial;
      // Scopes 0 to 2 index DIRECTION_NAMES directly; scope 4 reuses the table-cell title, scope 5
      // the text-box title and scope 3 the text-frame title.
      if (this.scope == 4) {
         this.setTitle(DIRECTION_NAMES[1]);
      } else if (this.scope == 5) {
         this.setTitle(DIRECTION_NAMES[2]);
      } else if (this.scope == 3) {
         this.setTitle(DIRECTION_NAMES[3]);
      } else {
         this.setTitle(DIRECTION_NAMES[scope]);
      }

      this.buildLayout();
      this.loadValue();
      int baseWidth = 303;
      // The dialog is 303 wide, plus 50 in wide mode, and 215 high; the value init returns is kept
      // statically for the next dialog.
      savedState = this.init(savedState, baseWidth + (this.wide ? 50 : 0), 215);
      this.show();
   }

   private void buildLayout() {
      // Ends any edit in progress in the owner's view, so owner must already be non-null here.
      if (this.owner.getView() != null) this.owner.getView().endEdit();
      this.wide = false;
      this.directionPanel = new BasePanel("方向(O)", 148 + (this.wide ? 50 : 0), 160, (LayoutManager)null);
      this.directionPanel.added(this.contentPanel, 0, 2);
      this.directionPanel.setMnemonic('o');
      // With wide false there are five buttons. Indexes 0 and 4 are 121 by 26 bars at y 20 and y
      // 122 (20 + index / 4 * 102), and indexes 1 to 3 are 30 by 62 columns at y 53.
      this.directionButtons = new DirectionButton[this.wide ? 6 : 5];
      if (this.buttonUI == null) {
         this.buttonUI = new DirectionButtonUI((byte)8);
      }

      byte top = 20;

      for(int index = 0; index < this.directionButtons.length; ++index) {
         boolean horizontal = index == 0 || index == 4;
         int buttonWidth = horizontal ? 121 + (this.wide ? 50 : 0) : 30 + (this.wide ? 5 : 0);
         int buttonHeight = horizontal ? 26 : 62;
         this.directionButtons[index] = new DirectionButton('O', index == 0, index);
         this.directionButtons[index].setCustomPainted(true);
         this.directionButtons[index].setUI(this.buttonUI);
         int y = horizontal ? top + index / 4 * 102 : 53;
         boolean leftAligned = index == 0 || index == 2 || index == 4;
         int x;
         if (this.wide && index == 5) {
            x = 58;
         } else if (leftAligned) {
            x = 13;
         } else {
            // Without wide, index 1 sits at x 58 and index 3 at x 103, so from the left the
            // vertical buttons run 2, 1, 3.
            x = index == 1 ? 13 + (this.wide ? 2 : 1) * 45 : 13 + (this.wide ? 3 : 2) * 45;
         }

         this.directionButtons[index].placeIn(this.directionPanel, x, y, buttonWidth, buttonHeight, this);
         String label = "文字abc" + (this.wide && (index == 1 || index == 5) ? "\r文字↓" : "");
         this.directionButtons[index].setText(label);
      }

      // The dialog is passed as both the action listener and the selection listener, so picking a
      // button reaches selected and refreshes the preview.
      this.directionGroup = new RadioGroup(this.directionButtons, this, this);
      this.previewPanel = new ScopeIconPanel("预览", 148, 160, (LayoutManager)null);
      this.previewPanel.added(this.contentPanel, 156 + (this.wide ? 50 : 0), 2);
      FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
      int labelWidth = metrics.stringWidth("应用于(Y):");
      byte labelPadding = 8;
      labelWidth += labelPadding;
      this.scopeCombo = new AutoCompleteComboBox(SCOPE_NAMES, 145);
      MnemonicLabel scopeLabel = new MnemonicLabel("应用于(Y):", 'Y');
      this.scopeCombo.attachWithAction(this.contentPanel, 0, 166, scopeLabel, labelWidth, this);
      // When not wide, OK sits at x 148 and Cancel at x 229.
      int okX = 303 + (this.wide ? 50 : 0) - 148 - 7;
      this.defaultButton = new PushButton("确定", this.contentPanel, okX, 193, this);
      this.defaultButton.addActionListener(this);
      this.altButton = new PushButton("取消", this.contentPanel, 303 + (this.wide ? 50 : 0) - 74, 193, this);
   }

   // The low nibble holds the direction (10 means none), the next nibble the scope table row.
   private void loadValue() {
      // initialValue must be a non-null Integer whose scope bits give a row from 0 to 4. Example:
      // 0x23 gives direction 3 and row 2, so the combo lists SCOPE_NAMES entries 0, 1 and 2.
      this.value = this.initialValue;
      this.direction = this.value & 15;
      this.scopeIndex = (this.value & 240) >> 4;
      // Direction 10 leaves no button selected and shows the sixth preview icon, index 5.
      if (this.direction != 10) {
         this.directionGroup.selectIndex(this.direction);
         this.previewPanel.setIconIndex(this.direction);
      } else {
         this.directionGroup.selectIndex(-1);
         this.previewPanel.setIconIndex(5);
      }

      this.previewPanel.repaint();
      this.scopeCombo.removeAllItems();
      int[] scopeRow = SCOPE_INDEX_TABLE[this.scopeIndex];
      int count = scopeRow.length;

      for(int index = 0; index < count; ++index) {
         this.scopeCombo.addItem(SCOPE_NAMES[scopeRow[index]]);
      }

      // Outside the main scope the combo is disabled with nothing selected, because
      // actionPerformed then uses a fixed target.
      if (this.scope != 0) {
         this.scopeCombo.setEnabled(false);
         this.scopeCombo.setSelectedIndex(-1);
      }

   }

   public void actionPerformed(ActionEvent event) {
      // Only the OK button is handled here; events from any other source do nothing in this
      // method.
      if (event.getSource() == this.defaultButton) {
         int selectedDirection = this.directionGroup.getSelectedIndex();
         int selectedScope = this.scopeCombo.getSelectedIndex();
         int target;
         // Non-main scopes map to fixed targets 5, 6, 0, 7 and 8. The main scope maps the combo
         // index through the same table row that filled the combo, so it needs a combo selection.
         if (this.scope == 1) {
            target = 5;
         } else if (this.scope == 4) {
            target = 6;
         } else if (this.scope == 2) {
            target = 0;
         } else if (this.scope == 5) {
            target = 7;
         } else if (this.scope == 3) {
            target = 8;
         } else {
            target = SCOPE_INDEX_TABLE[(this.initialValue & 240) >> 4][selectedScope];
         }

         // The command is skipped and the dialog just closes only when the direction is unchanged
         // and the scope row is 4.
         if (selectedDirection != this.direction || this.scopeIndex != 4) {
            // An unselected direction is sent as 10. Example: direction 1 with target 1 gives 1 |
            // 16 = 17.
            int result = (selectedDirection < 0 ? 10 : selectedDirection) | target << 4;
            this.close();
            if (!this.applied) {
               this.owner.execute(new Integer(result), 18, 0);
               this.applied = true;
            }

            return;
         }

         this.close();
      }

   }

   public void selected(RadioGroup group, int index) {
      if (group == this.directionGroup) {
         this.previewPanel.setIconIndex(index);
         this.previewPanel.repaint();
      }

   }

   /**
    * index must lie within the button array, 0 to 4 when not wide.
    */
   public void focusDirectionButton(int index) {
      this.directionButtons[index].requestFocus();
   }

   @Override
   protected boolean checkKey(KeyEvent event) {
      int id = event.getID();
      char keyChar = event.getKeyChar();
      // 401 is KeyEvent.KEY_PRESSED. The 'o' mnemonic moves focus to the selected direction
      // button, or to the first one when none is selected.
      if (id == 401 && (keyChar == 'o' || keyChar == 'O')) {
         this.directionButtons[Math.max(0, this.directionGroup.getSelectedIndex())].requestFocus();
         return true;
      } else {
         return super.checkKey(event);
      }
   }

   @Override
   public String getTitleText() {
      // Returns the first four characters of the main-document title.
      return DIRECTION_NAMES[0].substring(0, 4);
   }

   @Override
   public void extraAction() {
      // The listener is removed first, while defaultButton is still set; afterwards the fields
      // read by actionPerformed and selected are null.
      this.defaultButton.removeActionListener(this);
      if (this.directionButtons != null) {
         int count = this.directionButtons.length;

         for(int index = 0; index < count; ++index) {
            ;
         }

         this.directionButtons = null;
      }

      this.buttonUI = null;
      this.directionGroup = null;
      this.directionPanel = null;
      this.previewPanel = null;
      this.scopeCombo = null;
      this.owner = null;
   }

   static {
      DIRECTION_NAMES = new String[]{"文字方向 - 主文档", "文字方向 - 表格单元格", "文字方向 - 文本框", "文字方向 - 文本框架"};
      SCOPE_NAMES = new String[]{"本节", "插入点之后", "整篇文档", "所选文字", "所选节"};
      SCOPE_INDEX_TABLE = new int[][]{{2, 1}, {3, 2}, {0, 1, 2}, {3, 4, 2}, {4, 2}};
   }
}
