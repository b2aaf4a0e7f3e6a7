/*
 * Shows a dialog for naming a new auto-text entry, prefilled with the first line of text read
 * through AutoCompletePanel.readEntryText. The constructor stores its inputs and then builds the
 * controls and shows the dialog. A document listener on the name field keeps OK enabled only while
 * the field holds text. On OK the typed name is inserted at the front of the caller's list, and
 * the list is passed to the command handler unless TextUtil.isValidName rejects the name.
 */
package app.dialog.autotext;

import app.command.CommandHandler;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.autocorrect.AutoCompletePanel;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;
import app.ui.ThemeManager;
import app.word.fields.codes.TextUtil;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

public class AutoTextDialog extends KeyNavDialog
    implements ActionListener, DocumentChangeListener {

  /**
   * Static, so the value returned by init is handed back to init by every later instance of this
   * dialog.
   */
  private static int initState;
  
  /**
   * The caller's list; on OK the typed name goes in at index 0 and the whole list is passed to the
   * handler.
   */
  private List entries;
  private CommandHandler callback;
  private String name;
  /**
   * The dialog width is the prompt's pixel width plus 16, and the height is fixed at 96; both set
   * where the buttons are placed.
   */
  public int titleWidth;
  public int titleHeight;
  private InputField nameField;
  private MnemonicLabel nameLabel;
private AppSystem appContext;

  public AutoTextDialog(AppSystem appContext, Frame parent, boolean modal, List list,
      CommandHandler activeController) {
    super(parent, modal);
    this.appContext = appContext;
    entries = list;
    callback = activeController;
    // Runs last, because building the controls reads appContext and entries.
    initDialog();
  }

  private void initDialog() {
    setTitle("创建“自动文集”");
    buildControls();
    show();
  }

  private void buildControls() {
    // For example, a prompt measuring 200 px gives a width of 216, which puts Cancel at x 142 and
    // OK at x 60.
    titleWidth = 16 + getFontMetrics(ThemeManager.defaultFont).stringWidth("请命名您的“自动文集”词条(P):");
    titleHeight = 96;

    TextLabel descrLabel = new TextLabel("利用当前所选内容来创建“自动文集”词条。",
        contentPanel, 0, 0, titleWidth, 40);
    nameLabel = new MnemonicLabel("请命名您的“自动文集”词条(P):",
        'P');
    nameField = new InputField("", titleWidth);
    nameField.setUndoable(true);
    nameField.setMaxLength(32);
    nameField.addWithLabel(contentPanel, 0, 26, nameLabel, -1, this);
    // Edits to the name reach insertUpdate and removeUpdate, which toggle the OK button.
    nameField.getTextDocument().addDocumentChangeListener(this);

    altButton = new PushButton("取消");
    altButton.added(contentPanel, titleWidth - 74,
                    titleHeight - 22);
    defaultButton = new PushButton("确定");
    defaultButton.added(contentPanel,
                            titleWidth - 148 - 8 ,
                            titleHeight - 22, this);
    defaultButton.addActionListener(this);
    // Called after defaultButton exists, because it sets that button's enabled state.
    loadName();
    initState = init(initState, titleWidth, titleHeight);
  }

  private void loadName() {
    // read the entry text, keeping only its first line
    name = (String) entries.get(0);
    name = AutoCompletePanel.readEntryText(this.appContext);
    // The text is cut at the first CR and then at the first LF; "abc\r\ndef" and "abc\ndef" both
    // become "abc".
    if (name.indexOf("\r") != -1) {
      name = name.substring(0, name.indexOf("\r"));
    }
    if (name.indexOf("\n") != -1) {
      name = name.substring(0, name.indexOf("\n"));
    }

    nameField.setText(name);
    // Empty text leaves OK disabled from the start.
    defaultButton.setEnabled(name.length() > 0);
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == defaultButton) {
      if (callback != null) {
        if (entries == null) {
          entries = new Vector(1);
        }

        // Re-read from the field, because the user may have edited the prefilled name.
        name = nameField.getText();
        // The insertion shifts existing elements right and happens before validation, so a
        // rejected name is already at index 0.
        entries.add(0, name);

        // Invalid name
        if (!TextUtil.isValidName(this.appContext, name)) {
          // The dialog closes only when the error dialog returns 0; otherwise it stays open for
          // another attempt.
          if (MessageDialog.showErrorCode("q50394") == 0) {
            close();
          }
          return;
        }
        // With no handler, OK skips this and just closes.
        callback.applyProperty(entries, 50,
            0);
      }
      close();
    }
  }

  public void removeUpdate(DocumentChangeEvent evt) {
    // Disables OK only once a removal leaves the field empty; removals that leave text do nothing.
    if (nameField.getText().toUpperCase().length() == 0) {
      defaultButton.setEnabled(false);
    }
  }

  public void changedUpdate(DocumentChangeEvent evt) {}

  public void insertUpdate(DocumentChangeEvent evt) {
    // Any insertion leaves text, so OK is re-enabled.
    if (nameField.getText().toUpperCase().length() != 0) {
      defaultButton.setEnabled(true);
    }
  }

  public void updateStructure(DocumentChangeEvent evt) {}

  @Override
  protected void extraAction() {
    // Releases the dialog's references to the field, label, list and handler.
    nameField = null;
    nameLabel = null;
    entries = null;
    callback = null;
  }
}
