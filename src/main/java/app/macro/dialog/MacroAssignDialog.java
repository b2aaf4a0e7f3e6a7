/*
 * Lets the user pick, name, create, edit or record a macro for one position in the current
 * document, which is kept as cellRow and cellCol. Each constructor binds the office context and
 * stores the position in the document model before loading the macro names. It also sets the
 * button states before showing the dialog. The name field, the list and the selectedName field are
 * kept in step by the key, mouse and selection handlers. New and Edit take turns in the same
 * button slot. OK saves selectedName as the recorded name for the position under the session key.
 * New and Edit work in the "RecordMacros" module, and Record opens a RecordDialog and starts
 * recording.
 */
package app.macro.dialog;

import app.base.dialog.event.DialogListener;
import app.dnd2.OfficeContext;
import app.macro.util.MacroCodec;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import emo.doors.AppDocument;
import emo.macro.model.DocumentModel;
import emo.macro.model.MacroEntry;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MacroAssignDialog extends KeyNavDialog implements ActionListener, ListSelectionListener, MouseListener, KeyListener, DialogListener {
    private AppSystem owner;
    /**
     * Shared by all instances: init gets the previous value and returns the replacement, so state
     * carries from one opening to the next.
     */
    private static int initFlag;
    private static final int DEFAULT_WIDTH = 350;
    private static final int DEFAULT_HEIGHT = 250;
    private int cellRow;
    private int cellCol;
    private DefaultListModel macroModel;
    private PushButton okButton;
    private PushButton cancelButton;
    private PushButton newButton;
    private PushButton editButton;
    private PushButton recordButton;
    private InputField nameField;
    private SearchableList macroList;
    private DocumentModel macroService;
    /**
     * Holds the name that New, Edit, Record and OK act on; it can be a full name from the list
     * such as "RecordMacros.Sum" or the text typed so far.
     */
    private String selectedName;

    public MacroAssignDialog(final AppSystem app, final Frame frame, final boolean defaultValue, final int row, final int col, final String s) {
        super(frame, defaultValue);
        this.macroModel = new DefaultListModel();
        this.owner = app;
        this.setTitle("分配宏");
        // The numbers passed to init are the same values as DEFAULT_WIDTH and DEFAULT_HEIGHT.
        MacroAssignDialog.initFlag = this.init(MacroAssignDialog.initFlag, 350, 250);
        this.cellRow = row;
        this.cellCol = col;
        // documentModel is read only after bind(owner); all three constructors keep this order.
        OfficeContext.bind(this.owner);
        this.macroService = OfficeContext.documentModel();
        // The position is set under the document key before loadMacroNames reads the recorded name
        // for the same row and column.
        this.macroService.setRecordPosition(this.owner.getDoorManager().getDocKey(), this.cellRow, this.cellCol);
        this.buildControls();
        this.loadMacroNames();
        this.updateButtons();
        this.show();
    }

    public MacroAssignDialog(final AppSystem app, final Frame frame, final boolean defaultValue, final int n, final int n2, final int n3, final String s) {
        super(frame, defaultValue);
        this.macroModel = new DefaultListModel();
        this.owner = app;
        this.setTitle("分配宏");
        MacroAssignDialog.initFlag = this.init(MacroAssignDialog.initFlag, 350, 250);
        // Packs two numbers into one row value, e.g. n = 2 and n2 = 15 give 2015.
        this.cellRow = n * 1000 + n2;
        this.cellCol = n3;
        OfficeContext.bind(this.owner);
        this.macroService = OfficeContext.documentModel();
        this.macroService.setRecordPosition(this.owner.getDoorManager().getDocKey(), this.cellRow, this.cellCol);
        this.buildControls();
        this.loadMacroNames();
        this.updateButtons();
        this.show();
    }

    public MacroAssignDialog(final AppSystem app, final Frame frame, final boolean defaultValue, final int row, final int col) {
        super(frame, defaultValue);
        this.macroModel = new DefaultListModel();
        this.owner = app;
        this.setTitle("分配宏");
        MacroAssignDialog.initFlag = this.init(MacroAssignDialog.initFlag, 350, 250);
        this.cellRow = row;
        this.cellCol = col;
        OfficeContext.bind(this.owner);
        this.macroService = OfficeContext.documentModel();
        this.macroService.setRecordPosition(this.owner.getDoorManager().getDocKey(), this.cellRow, this.cellCol);
        this.buildControls();
        this.loadMacroNames();
        this.updateButtons();
        this.show();
    }

    /**
     * The edit button is created and wired but not placed; it later takes the new button's slot at
     * (276, 84) through showEditButton.
     */
    private void buildControls() {
        this.nameField = new InputField("", 268);
        this.macroList = new SearchableList(this.macroModel, 268, 204, false);
        this.okButton = new PushButton("确定");
        this.cancelButton = new PushButton("取消");
        this.newButton = new PushButton("新建(N) ", 'N');
        this.editButton = new PushButton("编辑(E) ", 'E');
        this.recordButton = new PushButton("录制(R)...", 'R');
        this.nameField.addWithLabel(this.contentPanel, 0, 0, new MnemonicLabel("宏名称(M): ", 'M'), -1, this);
        this.nameField.setWidth(280);
        this.nameField.setShift(-129);
        this.macroList.addWithMenu(this.contentPanel, 0, 40, new MnemonicLabel(""), 0, null);
        this.okButton.added(this.contentPanel, 276, 18);
        this.cancelButton.added(this.contentPanel, 276, 46);
        this.newButton.added(this.contentPanel, 276, 84);
        this.recordButton.added(this.contentPanel, 276, 112);
        this.okButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        this.newButton.addActionListener(this);
        this.editButton.addActionListener(this);
        this.recordButton.addActionListener(this);
        // Stays disabled until keyReleased sees a valid identifier in the name field.
        this.newButton.setEnabled(false);
        this.setButton(this.okButton, this.cancelButton);
        this.macroList.addListSelectionListener(this);
        this.macroList.addMouseListener(this);
        this.nameField.addKeyListener(this);
    }

    /**
     * Fills the list with the document's macro names, then selects the name already recorded for
     * this position if the list holds it; with no recorded name it selects the first row, and with
     * a recorded name missing from the list nothing is selected.
     */
    private void loadMacroNames() {
        final String[] macroNames = OfficeContext.listMacros(this.owner.getDoorManager().getDocKey());
        for (int i = 0; i < macroNames.length; ++i) {
            this.macroModel.addElement(macroNames[i]);
        }
        final String recordedName = OfficeContext.documentModel().getRecordedName(OfficeContext.sessionKey(), this.cellRow, this.cellCol);
        if (recordedName != null) {
            final int index = this.macroModel.indexOf(recordedName);
            if (index > -1) {
                this.macroList.setSelectedIndex(index);
                this.nameField.setText(recordedName);
                this.nameField.setCaret(0);
                this.repaint();
            }
        } else if (this.macroList.getModel().getSize() >= 1) {
            this.macroList.setSelectedIndex(0);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final Object source = actionEvent.getSource();
        if (source == this.okButton) {
            this.applySelection();
        } else if (source == this.nameField) {
            // Enter in the name field clicks New when it is enabled; otherwise it clicks OK and
            // then closes.
            if (this.newButton.isEnabled()) {
                this.newButton.doClick();
            } else {
                this.okButton.doClick();
                this.close();
            }
        } else if (source == this.cancelButton) {
            this.close();
        } else if (source == this.newButton) {
            // The recording flag is set before the lock check, so it stays set even when the check
            // fails.
            OfficeContext.recording = true;
            if (!this.canEditMacro(this.owner.getDoorManager().getActiveDocument())) {
                return;
            }
            if (this.selectedName == null || this.selectedName.equals("")) {
                return;
            }
            // Kept in a local because the dialog is hidden and closed before the name is used.
            final String selectedName = this.selectedName;
            this.setVisible(false);
            this.close();
            // Makes sure a "RecordMacros" module exists, creating it and looking it up again if
            // needed.
            MacroEntry macroEntry = this.macroService.findMacro(this.owner.getDoorManager().getDocKey(), "RecordMacros");
            if (macroEntry == null) {
                this.macroService.createMacro(this.owner.getDoorManager().getDocKey(), "RecordMacros");
                macroEntry = this.macroService.findMacro(this.owner.getDoorManager().getDocKey(), "RecordMacros");
            }
            this.saveMacro(macroEntry, selectedName);
            this.owner.getToolStates().setSelected(187, false);
        } else if (source == this.editButton) {
            if (!this.canEditMacro(this.owner.getDoorManager().getActiveDocument())) {
                return;
            }
            if (this.selectedName == null || this.selectedName.equals("")) {
                return;
            }
            this.setVisible(false);
            this.close();
            // Edit passes the name through MacroCodec.encode before saving it into the
            // "RecordMacros" entry.
            final String encode = MacroCodec.encode(this.selectedName);
            final MacroEntry macroEntry2 = this.macroService.findMacro(this.owner.getDoorManager().getDocKey(), "RecordMacros");
            OfficeContext.saveRecordedMacro(this.owner, macroEntry2, encode);
            this.owner.getToolStates().setSelected(187, false);
        } else if (source == this.recordButton) {
            this.setVisible(false);
            final RecordDialog recordDialog = new RecordDialog(this.owner, this.owner.getHostFrame(), true);
            // Pre-fills the record dialog with the name without its module prefix.
            recordDialog.setMacroName(this.simpleName(this.selectedName));
            final boolean confirm = recordDialog.confirm(true);
            if (confirm) {
                this.owner.getPageManager().setAllowed(true);
                this.owner.editorManager.setFlag(15, true);
                try {
                    this.owner.getToolStates().setSelected(188, true);
                    app.macro.desktop.AppContext.startRecording(this.owner);
                    // The recorded name for this position becomes "RecordMacros." plus the name
                    // entered in the record dialog.
                    OfficeContext.documentModel().saveRecordedName(OfficeContext.sessionKey(), this.cellRow, this.cellCol, "RecordMacros." + RecordDialog.getRecordName());
                } catch (Exception ex) {
                    ErrorLog.log("MA074018", ex);
                }
            } else {
                this.owner.getToolStates().setSelected(188, false);
                this.owner.editorManager.setFlag(15, false);
            }
            // The dialog closes whether or not recording was confirmed.
            this.close();
        }
    }

    /**
     * When the module already has a macro named s, asks first and only on a result of 0 deletes it
     * and writes new info; otherwise writes the info and saves the recorded macro. The info is the
     * current date, an author label and the owner's data string 38.
     */
    private void saveMacro(final MacroEntry macroEntry, final String s) {
        if (macroEntry.isNamed(s)) {
            final int showTitledMessageIn = MessageDialog.showTitledMessageIn(this, "c60462", s, "");
            if (showTitledMessageIn == 0) {
                this.macroService.deleteMacro(macroEntry, s);
                this.macroService.setMacroInfo(macroEntry, s, this.currentDateText() + "作者:" + this.owner.getDataString(38));
            }
        } else {
            this.macroService.setMacroInfo(macroEntry, s, this.currentDateText() + "作者:" + this.owner.getDataString(38));
            OfficeContext.saveRecordedMacro(this.owner, macroEntry, s);
        }
    }

    /**
     * An empty name leaves only Cancel enabled; a name plus a non-empty list copies the selected
     * row into the field and enables the buttons; a name with an empty list changes nothing.
     */
    private void updateButtons() {
        if (this.nameField.getText().equals("")) {
            this.okButton.setEnabled(false);
            this.cancelButton.setEnabled(true);
            this.recordButton.setEnabled(false);
            this.newButton.setEnabled(false);
            this.editButton.setEnabled(false);
        } else if (!this.macroModel.isEmpty()) {
            this.macroList.requestFocus();
            if (this.macroList.getSelectedValue() != null) {
                this.nameField.setText(this.macroList.getSelectedValue().toString());
                this.nameField.setCaret(0);
            }
            this.enableButtons();
        }
    }

    private void enableButtons() {
        this.okButton.setEnabled(true);
        this.cancelButton.setEnabled(true);
        this.newButton.setEnabled(true);
        this.editButton.setEnabled(true);
        // Record is always left disabled when the other buttons are enabled.
        this.recordButton.setEnabled(false);
    }

    /**
     * Only ASCII letters, '_' and '$' may start the name, and digits are also allowed after that:
     * "Sum1" passes, while "1Sum", "a-b" and "é" fail.
     */
    protected boolean isValidIdentifier(final String s) {
        if (s == null || s.equals("")) {
            return false;
        }
        final int length = s.length();
        final char char1 = s.charAt(0);
        if ((char1 < 'A' || char1 > 'Z') && (char1 < 'a' || char1 > 'z') && char1 != '_' && char1 != '$') {
            return false;
        }
        for (int i = 1; i < length; ++i) {
            final char char2 = s.charAt(i);
            if ((char2 < 'A' || char2 > 'Z') && (char2 < 'a' || char2 > 'z') && (char2 < '0' || char2 > '9') && char2 != '_' && char2 != '$') {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the new button out of the button group and the panel and puts Edit in the same slot,
     * enabling OK and disabling Record.
     */
    private void showEditButton() {
        this.detachButton(this.newButton);
        this.contentPanel.remove(this.newButton);
        this.editButton.added(this.contentPanel, 276, 84);
        this.editButton.setEnabled(true);
        this.recordButton.setEnabled(false);
        this.okButton.setEnabled(true);
        this.repaint();
    }

    /**
     * The reverse of showEditButton; the OK and Record states are left as they are.
     */
    private void showNewButton() {
        this.detachButton(this.editButton);
        this.contentPanel.remove(this.editButton);
        this.newButton.added(this.contentPanel, 276, 84);
        this.newButton.setEnabled(true);
        this.repaint();
    }

    private String currentDateText() {
        // Formatted with the default locale's date style.
        return DateFormat.getDateInstance().format(new Date(System.currentTimeMillis()));
    }

    /**
     * 46 is '.', so "RecordMacros.Sum" gives "Sum"; a dot at index 0 is not treated as a
     * separator, so ".x" stays ".x".
     */
    private String simpleName(final String s) {
        final int lastIndex = s.lastIndexOf(46);
        if (lastIndex > 0) {
            return s.substring(lastIndex + 1);
        }
        return s;
    }

    /**
     * Does nothing for a null or empty name; otherwise saves it for this position under the
     * session key and closes.
     */
    private void applySelection() {
        if (this.selectedName != null && !this.selectedName.equals("")) {
            OfficeContext.documentModel().saveRecordedName(OfficeContext.sessionKey(), this.cellRow, this.cellCol, this.selectedName);
            this.close();
        }
    }

    private boolean containsName(final String s) {
        return this.macroModel.contains(s);
    }

    /**
     * Returns true at the first row whose name after the last dot equals the text, and stores the
     * full row name, e.g. typing "Sum" selects "RecordMacros.Sum".
     */
    private boolean selectMatchingName(final String selectedName) {
        for (int i = 0; i < this.macroList.getModel().getSize(); ++i) {
            final String s = (String)this.macroModel.getElementAt(i);
            if (selectedName.equals(this.simpleName(s))) {
                this.selectedName = s;
                return true;
            }
        }
        return false;
    }

    /**
     * Key codes 40 and 38 are KeyEvent.VK_DOWN and VK_UP. With two or more rows the selection
     * moves one step inside the bounds; with one row either arrow copies that row into the field
     * and shows Edit.
     */
    private void navigateList(final KeyEvent keyEvent) {
        final int selectedIndex = this.macroList.getSelectedIndex();
        final int size = this.macroModel.size();
        if (size > 1) {
            if (keyEvent.getKeyCode() == 40 && selectedIndex + 1 < size) {
                this.macroList.setSelectedIndex(selectedIndex + 1);
                this.macroList.ensureIndexIsVisible(selectedIndex + 1);
                this.okButton.setEnabled(true);
            } else if (keyEvent.getKeyCode() == 38 && selectedIndex - 1 >= 0) {
                this.macroList.setSelectedIndex(selectedIndex - 1);
                this.macroList.ensureIndexIsVisible(selectedIndex - 1);
                this.okButton.setEnabled(true);
            }
        } else if (keyEvent.getKeyCode() == 40 || keyEvent.getKeyCode() == 38) {
            final String selectedName = (String)this.macroList.getSelectedValue();
            this.selectedName = selectedName;
            this.nameField.setText(selectedName);
            this.nameField.setCaret(0);
            this.showEditButton();
        }
    }

    private void selectFromList() {
        this.nameField.setText((String)this.macroList.getSelectedValue());
        this.selectedName = this.nameField.getText();
        this.nameField.setCaret(0);
        this.showEditButton();
    }

    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
        if (this.macroList.getSelectedValue() == null) {
            return;
        }
        if (mouseEvent.getClickCount() >= 2) {
            this.applySelection();
        }
        this.selectFromList();
    }

    @Override
    public void keyTyped(final KeyEvent keyEvent) {
    }

    @Override
    public void keyPressed(final KeyEvent keyEvent) {
        // Arrows are only handled when a row is selected, so an unselected list ignores them.
        if ((keyEvent.getKeyCode() == 38 || keyEvent.getKeyCode() == 40) && this.macroList.getSelectedIndex() != -1) {
            this.macroList.requestFocus();
            this.navigateList(keyEvent);
        }
    }

    @Override
    public void keyReleased(final KeyEvent keyEvent) {
        final String text = this.nameField.getText();
        // An empty field disables every button but Cancel and sets selectedName to "".
        if (text.length() == 0) {
            this.newButton.setEnabled(false);
            this.editButton.setEnabled(false);
            this.recordButton.setEnabled(false);
            this.okButton.setEnabled(false);
            this.selectedName = text;
            return;
        }
        // Action keys and 18, 17 and 16 (KeyEvent.VK_ALT, VK_CONTROL and VK_SHIFT) are skipped, so
        // modifier presses alone do not change the buttons.
        if (!keyEvent.isActionKey() && keyEvent.getKeyCode() != 18 && keyEvent.getKeyCode() != 17 && keyEvent.getKeyCode() != 16) {
            this.showNewButton();
            final boolean validIdentifier = this.isValidIdentifier(text);
            this.newButton.setEnabled(validIdentifier);
            if (this.owner.isBusy()) {
                this.recordButton.setEnabled(false);
            } else {
                this.recordButton.setEnabled(validIdentifier);
            }
            if (!this.macroModel.isEmpty()) {
                // With a non-empty list OK is enabled only when the text is not a valid
                // identifier; a later name match can enable it again through showEditButton.
                this.okButton.setEnabled(!validIdentifier);
            }
            if (!this.macroModel.isEmpty()) {
                // Example: with the list holding "RecordMacros.Sum", typing "Sum" is a valid
                // identifier, has no exact match, but matches by simple name, so Edit is shown, OK
                // is enabled and selectedName becomes "RecordMacros.Sum".
                if (this.containsName(text)) {
                    this.showEditButton();
                    this.selectedName = text;
                } else if (this.selectMatchingName(text)) {
                    this.showEditButton();
                } else {
                    this.okButton.setEnabled(false);
                    this.selectedName = text;
                }
            } else {
                this.selectedName = text;
            }
            // The default button follows the state: OK when it is enabled and visible, otherwise
            // New when it is.
            if (this.okButton.isEnabled() && this.okButton.isVisible()) {
                this.setButton(this.okButton, this.cancelButton);
            } else if (this.newButton.isEnabled() && this.newButton.isVisible()) {
                this.setButton(this.newButton, this.cancelButton);
            }
        }
    }

    @Override
    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
        // Each selection change copies the selected row into selectedName and the field and swaps
        // in the Edit button.
        final String selectedName = (String)this.macroList.getSelectedValue();
        this.selectedName = selectedName;
        this.nameField.setText(selectedName);
        this.nameField.setCaret(0);
        this.showEditButton();
    }

    @Override
    public void mouseEntered(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseExited(final MouseEvent mouseEvent) {
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
    }

    @Override
    protected void extraAction() {
        // Drops the references to the name field and the list.
        this.nameField = null;
        this.macroList = null;
    }

    /**
     * An unlocked document passes at once. A locked one that is not yet unlocked closes this
     * dialog, shows the modal password dialog and checks again; false is returned only when it is
     * still locked.
     */
    private boolean canEditMacro(final AppDocument document2) {
        if (this.macroService.isLocked(document2)) {
            if (!this.macroService.isUnlocked(document2)) {
                this.close();
                new MacroPasswordDialog(this.owner, this.owner.getHostFrame(), true, document2);
                if (!this.macroService.isUnlocked(document2)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
