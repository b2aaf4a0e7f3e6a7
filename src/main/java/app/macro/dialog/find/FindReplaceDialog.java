/*
 * Builds and runs the find and replace dialog, whose layout and behaviour depend on a mode code:
 * 100 gives find only, and 200 adds a replace row and a replace-all button. Options, the
 * recent-text histories and the last texts are kept in the FindSettings instance from getInstance.
 * The dialog reads them while building and writes them back through saveSettings on close, so a
 * reopened dialog starts from the same state. The buttons pass the current text and the four-entry
 * options array to the settings' find, replace and replaceAll. Outside window scope, runScopeLoop
 * then keeps asking the searcher to continue until a match is found or the search ends. Edits to
 * the find text and changes to the options reset the search.
 */
package app.macro.dialog.find;

import app.dnd2.OfficeContext;
import app.office.editor.ActiveEditor;
import app.search.common.options.DirectionOptions;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ThemeManager;

import app.system.AppSystem;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;

public class FindReplaceDialog extends KeyNavDialog implements ItemListener, DocumentChangeListener, ActionListener {
   private AppSystem host;
   private static final int MARGIN_TOP = 0;
   private static final int MARGIN_LEFT = 0;
   /**
    * These sizes are static and shared by every instance; the constructor rewrites dialogHeight
    * for the mode before buildUi reads it.
    */
   private static int dialogWidth = 390;
   private static int dialogHeight = 100;
   /**
    * Holds the value returned by init, which is passed back to init on the next open, so it is
    * kept across instances.
    */
   private static int dialogSize = 0;
   /**
    * A titled panel that holds the two scope radio buttons.
    */
   private BasePanel searchButton;
   PushButton findButton;
   PushButton cancelButton;
   PushButton replaceButton;
   PushButton replaceAllButton;
   IconCheckBox wholeWordCheck;
   IconCheckBox caseSensitiveCheck;
   AutoCompleteComboBox directionCombo;
   AutoCompleteComboBox findCombo;
   AutoCompleteComboBox replaceCombo;
   RadioIconButton currentWindowRadio;
   RadioIconButton currentProjectRadio;
   RadioGroup scopeGroup;
   private String findText;
   private String replaceText;
   /**
    * Layout: [0] scope index, [1] direction index, [2] whole word as 1 or 0, [3] case sensitive as
    * 1 or 0. readOptions refills this same array.
    */
   private int[] options;
   /**
    * Recent-text models, newest first, taken from settings in buildUi and handed back to settings
    * by saveSettings.
    */
   private DefaultComboBoxModel findHistory;
   private DefaultComboBoxModel replaceHistory;
   FindSettings settings;

   /**
    * The mode is stored in settings first because buildUi branches on settings.getMode(), and
    * dialogHeight is set before buildUi for the same reason. init runs after buildUi with the
    * final size. Any mode other than 200 gives the find layout.
    */
   public FindReplaceDialog(AppSystem system, Frame owner, boolean modal, int mode) {
      super(owner, modal);
      this.findText = "";
      this.replaceText = "";
      this.options = new int[4];
      this.replaceAllButton = new PushButton("全部替换(A)", 'A');
      this.settings = FindSettings.getInstance();
      this.host = system;
      if (mode == 200) {
         dialogHeight = 125;
         this.setTitle("替换");
      } else {
         dialogHeight = 100;
         this.setTitle("查找文本");
      }

      this.settings.setMode(mode);
      this.buildUi();
      dialogSize = this.init(dialogSize, dialogWidth, dialogHeight);
      // The policy is installed once every component exists, because it reads the dialog's fields
      // on each traversal.
      super.setFocusTraversalPolicy(new FindFocusOrderPolicy(this));
      this.show();
   }

   private void buildUi() {
      // The whole-word label width plus 16. It decides how the space to the left of the button
      // column is split between the scope panel and the option column.
      int checkWidth = this.textWidth("全字匹配(O)") + 16 + 0;
      // The combo width is the dialog width minus the 74-pixel button column, minus 24, minus the
      // shared label width: 390 - 74 - 24 = 292, less the label.
      this.findCombo = new AutoCompleteComboBox(this.settings.getFindHistory(), 
            dialogWidth - 74 - 0 - 24 - this.labelWidth("查找内容(F): "));
      if (this.settings.getMode() == 100) {
         // Scope panel height: in find mode 100 - 26 = 74 below y 26; in replace mode 125 - 52 =
         // 73 below y 52, which leaves room for the replace row.
         this.searchButton = new BasePanel("搜索", this.computeComboWidth(checkWidth), dialogHeight - 20 - 6);
         this.replaceButton = new PushButton("替换(R)...", 'R');
      } else {
         this.replaceCombo = new AutoCompleteComboBox(this.settings.getReplaceHistory(), 
               dialogWidth - 74 - 0 - 24 - this.labelWidth("查找内容(F): "));
         this.searchButton = new BasePanel("搜索", this.computeComboWidth(checkWidth), dialogHeight - 40 - 12);
         this.replaceButton = new PushButton("替换(R)", 'R');
      }

      // computeComboWidth and computeRightLimit always add up to dialogWidth - 74, so the option
      // column at dialogWidth - 74 - rightWidth + 8 starts 8 pixels past the scope panel's right
      // edge.
      int rightWidth = this.computeRightLimit(checkWidth);
      this.directionCombo = new AutoCompleteComboBox(DirectionOptions.DIRECTIONS, 
            rightWidth - this.textWidth("方向(D):") - 6 - 24);
      this.currentWindowRadio = new RadioIconButton("当前窗口(C)", true, 'C');
      this.currentProjectRadio = new RadioIconButton("当前工程(B)", false, 'B');
      this.wholeWordCheck = new IconCheckBox("全字匹配(O)", false, 'O', this);
      this.caseSensitiveCheck = new IconCheckBox("区分大小写(S)", false, 's', this);
      this.findButton = new PushButton("查找(N)", 'n');
      this.cancelButton = new PushButton("取消");
      this.scopeGroup = new RadioGroup(new RadioIconButton[]{this.currentWindowRadio, this.currentProjectRadio}, this, null);
      this.findCombo.setEditable(true);
      this.findCombo.attachWithAction(this.contentPanel, 0, 0, new MnemonicLabel("查找内容(F): ", 'F'), this.labelWidth("查找内容(F): ") + 8, this);
      this.findCombo.editorField.setText(this.settings.getLastFindText());
      this.findCombo.addItemListener(this);
      if (this.settings.getMode() == 100) {
         this.searchButton.added(this.contentPanel, 0, 26);
      } else {
         this.searchButton.added(this.contentPanel, 0, 52);
         this.replaceCombo.setEditable(true);
         this.replaceCombo.attachWithAction(this.contentPanel, 0, 26, new MnemonicLabel("替换为(W): ", 'W'), this.labelWidth("查找内容(F): ") + 8, this);
         this.replaceCombo.editorField.addActionListener(this);
         this.replaceCombo.editorField.setText(this.settings.getLastReplaceText());
      }

      // The radios sit inside the scope panel, so their coordinates are relative to it.
      this.currentWindowRadio.placeIn(this.searchButton, 8, 20);
      this.currentWindowRadio.addItemListener(this);
      this.currentProjectRadio.placeIn(this.searchButton, 8, 41);
      this.currentProjectRadio.addItemListener(this);
      if (this.settings.getMode() == 100) {
         this.directionCombo.attachWithAction(this.contentPanel, dialogWidth - 74 - 0 - rightWidth + 8, 32, 
               new MnemonicLabel("方向(D):", 'D'), this.textWidth("方向(D):") + 6, this);
         this.wholeWordCheck.showAt(this.contentPanel, dialogWidth - 74 - 0 - rightWidth + 8, 58);
         this.caseSensitiveCheck.showAt(this.contentPanel, dialogWidth - 74 - 0 - rightWidth + 8, 78);
      } else {
         this.directionCombo.attachWithAction(this.contentPanel, dialogWidth - 74 - 0 - rightWidth + 8, 58, 
               new MnemonicLabel("方向(D):", 'D'), this.textWidth("方向(D):") + 6, this);
         this.wholeWordCheck.showAt(this.contentPanel, dialogWidth - 74 - 0 - rightWidth + 8, 84);
         this.caseSensitiveCheck.showAt(this.contentPanel, dialogWidth - 74 - 0 - rightWidth + 8, 104);
      }

      this.directionCombo.addItemListener(this);
      this.wholeWordCheck.addItemListener(this);
      this.caseSensitiveCheck.addItemListener(this);
      // Button column: x = 390 - 74 - 8 = 308 with width 82, so it ends at the dialog's width;
      // rows are at y 0, 28, 56 and 84.
      this.findButton.added(this.contentPanel, dialogWidth - 74 - 0 - 8, 0, 82, this);
      this.findButton.addActionListener(this);
      this.setButton(this.findButton, this.cancelButton);
      this.replaceButton.added(this.contentPanel, dialogWidth - 74 - 8 - 0, 28, 82, this);
      this.replaceButton.addActionListener(this);
      if (this.settings.getMode() == 100) {
         this.cancelButton.added(this.contentPanel, dialogWidth - 74 - 0 - 8, 56, 82, this);
      } else {
         this.replaceAllButton.added(this.contentPanel, dialogWidth - 74 - 0 - 8, 56, 82, this);
         this.replaceAllButton.addActionListener(this);
         this.cancelButton.added(this.contentPanel, dialogWidth - 74 - 0 - 8, 84, 82, this);
      }

      this.cancelButton.addActionListener(this);
      // Restores scope, direction and check boxes from the saved options, then takes the history
      // models, sets the buttons for the restored text and sets the default focus to the find
      // editor.
      this.applyOptions(this.settings.getOptions());
      this.findHistory = this.settings.getFindHistory();
      this.replaceHistory = this.settings.getReplaceHistory();
      this.updateButtonStates();
      this.setDefaultFocus((Component)this.findCombo.getEditor());
      // Disables the project radio when settings reports it unavailable. After this, the find
      // editor's text document gets this dialog as its change listener.
      this.refreshScope();
      ((InputField)this.findCombo.getEditor().getEditorComponent()).getTextDocument().addChangeListener(this);
   }

   /**
    * A change of scope or of either check box resets the search, and a scope change is also
    * flagged; a direction change is only flagged. Choosing an entry in the find combo, when
    * history is not empty, copies it into the editor. Button states are refreshed only when that
    * entry differs from the last remembered find text.
    */
   public void itemStateChanged(ItemEvent event) {
      Object source = event.getSource();
      if (source != this.findCombo) {
         if (source == this.directionCombo) {
            this.settings.setDirectionChanged(true);
         } else if (source == this.currentWindowRadio || source == this.currentProjectRadio) {
            this.settings.setScopeChanged(true);
            this.settings.resetSearch();
         } else if (source == this.wholeWordCheck || source == this.caseSensitiveCheck) {
            this.settings.resetSearch();
         }
      } else if (this.findHistory.getSize() != 0) {
         String selected = (String)this.findCombo.getSelectedItem();
         if (selected != null && selected != "" && this.findCombo.getEditor() != null) {
            this.findCombo.getEditor().setItem(selected);
            if (!selected.equals(this.findText)) {
               this.updateButtonStates();
            }
         }
      }

   }

   /**
    * In find mode the replace button switches to replace mode; in replace mode it replaces one
    * match.
    */
   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if (source == this.findButton) {
         this.performFind(event);
         this.findButton.requestFocus();
      } else if (source == this.replaceButton) {
         if (this.settings.getMode() == 100) {
            // reopen this dialog in replace mode
            this.rememberFindText();
            // Saved before closing so that the replace-mode dialog built next reads the same
            // options, histories and text from settings.
            this.saveSettings();
            this.close();
            new FindReplaceDialog(this.host, OfficeContext.getFrame(this.host), true, 200);
         } else {
            this.rememberFindText();
            this.rememberReplaceText();
            this.replaceText = this.getReplaceText();
            this.options = this.readOptions();
            this.settings.replace(this.findText, this.replaceText, this.options);
            // Action 1 marks the scope loop as a replace; the loop only does work outside window
            // scope.
            this.runScopeLoop(1);
            this.refreshScope();
         }
      } else if (source == this.replaceAllButton) {
         this.rememberReplaceText();
         this.rememberFindText();
         this.replaceText = this.getReplaceText();
         this.options = this.readOptions();
         // Unlike a single replace, no scope loop follows and the scope radios are not refreshed.
         this.settings.replaceAll(this.findText, this.replaceText, this.options);
         this.replaceAllButton.requestFocus();
      } else if (source == this.cancelButton) {
         this.close();
      }

   }

   /**
    * Null is ignored, and the editor is cast to InputField, so it must be one.
    */
   public void setFindText(String text) {
      if (text != null) {
         ((InputField)this.findCombo.getEditor()).setText(text);
         this.updateButtonStates();
      }

   }

   /**
    * Also overwrites findText with the editor's current item, which performFind relies on after
    * calling rememberFindText.
    */
   public String getFindText() {
      this.findText = (String)this.findCombo.getEditor().getItem();
      return this.findText;
   }

   public String getReplaceText() {
      return this.replaceCombo.editorField.getText();
   }

   /**
    * Skips empty text and text equal to the last remembered one. Otherwise it moves the text to
    * the front and removes any earlier copy. For example, history [a,b,c,d,e] with "c" becomes
    * [c,a,b,d,e]; with "f" it becomes [f,a,b,c,d] once the sixth entry is dropped.
    */
   public void rememberFindText() {
      String item = (String)this.findCombo.getEditor().getItem();
      if (!this.findText.equals(item) && !item.equals("")) {
         this.findText = item;
         ((InputField)this.findCombo.getEditor()).getTextDocument().removeChangeListener(this);
         this.findHistory.removeElement(this.findText);
         this.findHistory.insertElementAt(this.findText, 0);
         // history keeps at most five entries
         if (this.findHistory.getSize() > 5) {
            this.findHistory.removeElementAt(5);
         }

         // setModel and setSelectedIndex refill the editor. Because the document listener is
         // detached around this block, that refill does not count as typing and does not reset the
         // search.
         this.findCombo.setModel(this.findHistory);
         this.findCombo.setSelectedIndex(0);
         ((InputField)this.findCombo.getEditor()).getTextDocument().addChangeListener(this);
      }

   }

   /**
    * Same front insert, de-duplication and trim to five as rememberFindText. No document listener
    * is attached to the replace editor, so none needs detaching.
    */
   private void rememberReplaceText() {
      String text = this.replaceCombo.editorField.getText();
      if (!this.replaceText.equals(text) && !text.equals("")) {
         this.replaceText = text;
         this.replaceHistory.removeElement(this.replaceText);
         this.replaceHistory.insertElementAt(this.replaceText, 0);
         if (this.replaceHistory.getSize() > 5) {
            this.replaceHistory.removeElementAt(5);
         }

         this.replaceCombo.setModel(this.replaceHistory);
         this.replaceCombo.setSelectedIndex(0);
      }

   }

   /**
    * Expects at least four entries laid out as in options, with values[1] a valid direction index;
    * 1 means checked and any other value unchecked.
    */
   public void applyOptions(int[] values) {
      this.scopeGroup.selectIndex(values[0]);
      this.directionCombo.setSelectedIndex(values[1]);
      this.wholeWordCheck.setSelected(values[2] == 1);
      this.caseSensitiveCheck.setSelected(values[3] == 1);
   }

   /**
    * Returns the dialog's own array rather than a copy, so a caller that keeps it sees the values
    * of later reads.
    */
   public int[] readOptions() {
      this.options[0] = this.scopeGroup.getSelectedIndex();
      this.options[1] = this.directionCombo.getSelectedIndex();
      this.options[2] = this.wholeWordCheck.isSelected() ? 1 : 0;
      this.options[3] = this.caseSensitiveCheck.isSelected() ? 1 : 0;
      return this.options;
   }

   /**
    * Only toggles the radio; refreshScope also moves the selection off a disabled project scope.
    */
   public void setProjectScopeEnabled(boolean enabled) {
      this.currentProjectRadio.setEnabled(enabled);
   }

   /**
    * find is called only for non-empty text, but the scope loop, caret hiding and scope refresh
    * run every time.
    */
   private void performFind(ActionEvent event) {
      this.rememberFindText();
      if (this.getFindText().length() != 0) {
         this.settings.find(this.findText, this.readOptions());
      }

      this.runScopeLoop(0);
      ActiveEditor.getInstance().getCaret().setVisible(false);
      this.refreshScope();
   }

   /**
    * Buttons are enabled only while the find editor holds text. In find mode only the find button
    * follows this, so the replace button stays usable as the mode switch. setEnabled is called
    * only when the state actually changes.
    */
   private void updateButtonStates() {
      boolean hasText = !this.findCombo.getEditor().getItem().toString().equals("");
      if (this.settings.getMode() == 100) {
         if (this.findButton.isEnabled() != hasText) {
            this.findButton.setEnabled(hasText);
         }
      } else {
         if (this.findButton.isEnabled() != hasText) {
            this.findButton.setEnabled(hasText);
         }

         if (this.replaceButton.isEnabled() != hasText) {
            this.replaceButton.setEnabled(hasText);
         }

         if (this.replaceAllButton.isEnabled() != hasText) {
            this.replaceAllButton.setEnabled(hasText);
         }
      }

   }

   /**
    * Empty texts are not saved, so clearing a field keeps the previous last text. replaceCombo is
    * null in find mode, which is why it is guarded.
    */
   private void saveSettings() {
      this.settings.setOptions(this.readOptions());
      this.settings.setFindHistory(this.findHistory);
      this.settings.setReplaceHistory(this.replaceHistory);
      if (this.findCombo.getEditor() != null) {
         this.findText = ((InputField)this.findCombo.getEditor()).getText();
         if (!this.findText.equals("")) {
            this.settings.setLastFindText(this.findText);
         }
      }

      if (this.replaceCombo != null && this.replaceCombo.getEditor() != null) {
         this.replaceText = ((InputField)this.replaceCombo.getEditor()).getText();
         if (!this.replaceText.equals("")) {
            this.settings.setLastReplaceText(this.replaceText);
         }
      }

   }

   /**
    * Measures whichever of text and the replace label has more characters, not more pixels.
    * "查找内容(F): " has 9 characters against 8, so it is the one measured.
    */
   private int labelWidth(String text) {
      String replaceLabel = "替换为(W): ";
      if (replaceLabel.length() > text.length()) {
         text = replaceLabel;
      }

      return this.textWidth(text);
   }

   /**
    * Pixel width in the theme's base font.
    */
   private int textWidth(String text) {
      return this.getFontMetrics(ThemeManager.baseFont).stringWidth(text);
   }

   /**
    * The space left of the button column minus checkWidth, capped at two fifths of the dialog.
    * With 390 and checkWidth 100, 316 - 100 = 216, which is capped to 156.
    */
   private int computeComboWidth(int checkWidth) {
      int width = dialogWidth - 74 - 0 - checkWidth;
      if (width > 2 * dialogWidth / 5) {
         width = 2 * dialogWidth / 5;
      }

      return width;
   }

   /**
    * The complement of computeComboWidth. With the same numbers it returns 316 - 156 = 160; when
    * there is no cap it returns checkWidth itself.
    */
   private int computeRightLimit(int checkWidth) {
      return dialogWidth - 74 - 0 - checkWidth > 2 * dialogWidth / 5 ? dialogWidth - 74 - 0 - 2 * dialogWidth / 5 : checkWidth;
   }

   /**
    * Skipped in window scope (index 0) or when settings does not ask for the next module. Each
    * pass clears that flag, calls searchNext with the action (0 find, 1 replace) and code 10 for
    * scope index 1 or 11 otherwise, and takes focus back. It stops once settings reports that the
    * search ended or a match was found, so ending the loop depends on the searcher setting one of
    * them.
    */
   private void runScopeLoop(int action) {
      boolean ended = false;
      boolean found = false;
      if (this.scopeGroup.getSelectedIndex() != 0 && this.settings.needsNextModule()) {
         do {
            this.settings.setNeedsNextModule(false);
            if (this.scopeGroup.getSelectedIndex() == 1) {
               this.settings.getSearcher().searchNext(action, 10);
            } else {
               this.settings.getSearcher().searchNext(action, 11);
            }

            this.requestFocus();
            ended = this.settings.isSearchEnded();
            found = this.settings.isMatchFound();
         } while(!ended && !found);
      }

   }

   /**
    * Falls back to window scope only when the project radio is selected and is now disabled.
    */
   private void refreshScope() {
      boolean projectDisabled = this.settings.isProjectScopeDisabled(this.host);
      this.setProjectScopeEnabled(!projectDisabled);
      if (this.currentProjectRadio.isSelected() && projectDisabled) {
         this.scopeGroup.selectIndex(0);
      }

   }

   @Override
   protected void processWindowEvent(WindowEvent event) {
      super.processWindowEvent(event);
      // 201 is WindowEvent.WINDOW_CLOSING, which KeyNavDialog.close() also posts. Settings are persisted on every close.
      if (event.getID() == 201) {
         this.saveSettings();
      }

   }

   public void changedUpdate(DocumentChangeEvent event) {
   }

   /**
    * Any edit to the find text re-evaluates the buttons and resets the search in settings before
    * the next find.
    */
   public void insertUpdate(DocumentChangeEvent event) {
      this.updateButtonStates();
      this.settings.resetSearch();
   }

   public void removeUpdate(DocumentChangeEvent event) {
      this.updateButtonStates();
      this.settings.resetSearch();
   }

   public void updateStructure(DocumentChangeEvent event) {
   }

   @Override
   public void close() {
      super.close();
   }

   @Override
   protected void extraAction() {
   }
}
