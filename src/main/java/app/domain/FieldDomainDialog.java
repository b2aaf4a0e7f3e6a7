/*
 * Drives a dialog that lists the names of the DomainSettings entries passed in, lets the user
 * insert, delete, locate and rename them and edit three flags, and forwards changes to the
 * CommandHandler as applyProperty calls with code 75 and an action number. The names live in list
 * models built from the entries list: knownNames in start-time order, a name-sorted copy and an
 * unsorted copy, with visibleNames pointing at the one the radio group shows. Typing runs
 * onInputChanged to enable buttons, picking a row runs valueChanged to fill the box and flags, and
 * OK sends every entry before closing.
 */
package app.domain;

import app.command.CommandHandler;
import app.event.Dismissible;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.DocumentChange;
import app.editor.toolstate.TextDocumentView;
import app.text.cell.TextCell;
import app.text.field.template.TemplateMatcher;
import app.table.selection.TypeCodes;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SearchableList;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.sheet.util.StringUtil;

import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to its own buttons, check boxes, radio group, list selection and name-box keys; the
 * radio group gets this in its constructor, the rest in addListeners, and extraAction removes them
 * again.
 */
public class FieldDomainDialog extends KeyNavDialog implements ActionListener, SelectionListener, ListSelectionListener, KeyListener, Dismissible {
    /**
     * Null when built with the two-argument constructor; entries is then null too, so reloadList
     * disables the actions.
     */
    private CommandHandler commandHandler;
    // [0] and [1] hold Long values, [2] the current entry; domain entries start at index 3.
    private List entries;
    /**
     * Static, so the height returned by init is carried over and fed into the next dialog's init
     * call.
     */
    private static int dialogHeight;
    private AutoCompleteComboBox nameInput;
    /**
     * Names of entries[3..] in the order sortAndRefresh leaves them (start time, then name); both
     * display models are copied from it.
     */
    private DefaultListModel knownNames = new DefaultListModel();
    /**
     * Copy of knownNames ordered by name, shown for radio index 0; built lazily by showSortedModel
     * or rebuilt by refreshDisplayList.
     */
    private DefaultListModel sortedNames = new DefaultListModel();
    /**
     * Copy of knownNames in its own order, shown for radio index 1.
     */
    private DefaultListModel unsortedNames = new DefaultListModel();
    /**
     * Once showSortedModel, showUnsortedModel or refreshDisplayList has run, this is the same
     * object as sortedNames or unsortedNames, so writing through it also writes to that model.
     */
    private DefaultListModel visibleNames;
    private SearchableList nameList;
    private RadioGroup sortGroup;
    private RadioIconButton locationOption;
    private RadioIconButton nameOption;
    private PushButton insertButton;
    private PushButton deleteButton;
    private PushButton locateButton;
    private PushButton renameButton;
    private PushButton applyAllButton;
    private PushButton okButton;
    private PushButton newDomainButton;
    private IconCheckBox hiddenBox;
    private IconCheckBox printBox;
    private IconCheckBox readOnlyBox;
    /**
     * Last trimmed text handled by onInputChanged; the same text again changes nothing.
     */
    private String filterText = "";
    /**
     * Name last taken from the list; valueChanged compares against it to skip the same row, and
     * locate puts it back into the box.
     */
    private String selectedName;
    private boolean dirty;
    private ComboBoxModel comboModel;
    private AppSystem appContext;
    /**
     * Package-private because DoubleClickGuardList compares the dialog's wrapper against it.
     */
    PushButton cancelButton;

    /**
     * Builds the dialog with no entries or handler, so reloadList leaves all four actions
     * disabled; main uses this form.
     */
    public FieldDomainDialog(Frame frame, boolean modal) {
        super(frame, modal);
        setTitle("\u516c\u6587\u57df");
        appContext = AppSystem.getInstance(getOwner());
        buildLayout();
        show();
    }

    public static void main(String[] args) {
        ThemeManager.installDefaults(-1);
        new FieldDomainDialog(null, false).show();
    }

    /**
     * The entries list is kept by reference, so inserts, deletes and renames edit the caller's
     * list directly.
     */
    public FieldDomainDialog(Frame frame, boolean modal, List entries, CommandHandler handler) {
        super(frame, modal);
        setTitle("\u516c\u6587\u57df");
        this.entries = entries;
        commandHandler = handler;
        appContext = AppSystem.getInstance(getOwner());
        buildLayout();
        show();
    }

    /**
     * Places controls at absolute coordinates. max is 250, so the list is 169 wide (250 - 74 - 7),
     * the name box 149 wide with the new-field button at x 152, and the action buttons form a
     * column at x 176 stepping down 28 pixels from y 20.
     */
    private void buildLayout() {
        int max = Math.max(250, 236);
        int listWidth = max - 74 - 7;
        comboModel = new DefaultComboBoxModel(DomainSettings.loadPrivateDomains(appContext));
        nameInput = new AutoCompleteComboBox(listWidth - 20);
        nameInput.setEditable(true);
        // Names longer than 40 characters cannot be typed.
        nameInput.editorField.setMaxLength(40);
        nameInput.setModel(comboModel);
        // No combo item is preselected, so the box starts empty.
        nameInput.setSelectedIndex(-1);
        nameInput.attachWithAction(contentPanel, 0, 0, new MnemonicLabel("\u516c\u6587\u57df\u540d(F)", 'F'), -1, this);
        newDomainButton = new PushButton(IconLoader.getIcon(2034));
        newDomainButton.added(contentPanel, listWidth - 20 + 3, 23);
        visibleNames = new DefaultListModel();
        int y = 40;
        nameList = new DoubleClickGuardList(this, visibleNames, listWidth, 112, true);
        nameList.addWithMenu(contentPanel, 0, y, null, 0, this);
        int buttonY = 20;
        // y tracks the next free row: 152 for the sort options after the 112-pixel list, 175 for
        // the group title, 195 for the check boxes, 217 for apply-all, 239 for the separator and
        // 257 for OK and Cancel.
        y += 112;
        new MnemonicLabel("\u6392\u5e8f\u6309:").layoutIn(contentPanel, 0, y);
        FontMetrics fontMetrics = this.getFontMetrics(ThemeManager.defaultFont);
        // Each option's x is the width of the preceding label text in the default font plus
        // padding of 8 or 28 pixels.
        int sortLabelWidth = 8 + fontMetrics.stringWidth("\u6392\u5e8f\u6309:");
        int nameOptionWidth = 28 + fontMetrics.stringWidth("\u540d\u79f0(N)");
        this.nameOption = new RadioIconButton("\u540d\u79f0(N)", true, 'N');
        this.nameOption.placeIn(this.contentPanel, sortLabelWidth, y);
        locationOption = new RadioIconButton("\u4f4d\u7f6e(L)", false, 'L');
        this.locationOption.placeIn(this.contentPanel, sortLabelWidth + nameOptionWidth, y);
        RadioIconButton[] sortOptions = new RadioIconButton[]{this.nameOption, locationOption};
        // Index 0 is the name option and index 1 the location option; selected() maps them to the
        // sorted and unsorted models.
        this.sortGroup = new RadioGroup(sortOptions, this, this);
        this.sortGroup.setStyle(1);
        y += 23;
        this.insertButton = new PushButton("\u63d2\u5165(I)", 'I', this.contentPanel, max - 74, buttonY, this);
        buttonY += 28;
        this.deleteButton = new PushButton("\u5220\u9664(D)", 'D', this.contentPanel, max - 74, buttonY, this);
        buttonY += 28;
        this.locateButton = new PushButton("\u5b9a\u4f4d(G)", 'G', this.contentPanel, max - 74, buttonY, this);
        buttonY += 28;
        this.renameButton = new PushButton("\u91cd\u547d\u540d(E)", 'E', this.contentPanel, max - 74, buttonY, this);
        (new GroupTitleLabel("\u516c\u6587\u57df\u5c5e\u6027", max)).added(this.contentPanel, 0, y);
        y += 20;
        this.hiddenBox = new IconCheckBox("\u9690\u85cf(H)", false, 'H', this);
        this.hiddenBox.showAt(this.contentPanel, 0, y);
        this.printBox = new IconCheckBox("\u6253\u5370(P)", true, 'P', this);
        this.printBox.showAt(this.contentPanel, 81, y);
        this.readOnlyBox = new IconCheckBox("\u53ea\u8bfb(R)", false, 'R', this);
        this.readOnlyBox.showAt(this.contentPanel, 162, y);
        y += 22;
        this.applyAllButton = new PushButton("\u5e94\u7528\u4e8e\u5168\u90e8(A)", 'A', this.contentPanel, 0, y, fontMetrics.stringWidth("\u5e94\u7528\u4e8e\u5168\u90e8(A)") + 16, this);
        y += 22;
        (new GroupTitleLabel("", max)).added(this.contentPanel, 0, y);
        y += 18;
        // Cancel lines up under the locate button at x 176, and OK sits 81 pixels to its left, at
        // 95.
        cancelButton = new PushButton("\u53d6\u6d88", this.contentPanel, this.locateButton.getX(), y, this);
        this.okButton = new PushButton("\u786e\u5b9a", this.contentPanel, this.locateButton.getX() - 74 - 7, y, this);
        y += 22;
        // The final y, 279, is the content height passed to init.
        dialogHeight = init(dialogHeight, max, y);
        // Runs after sortGroup and nameList exist, which it uses, and before addListeners, so
        // restoring the current entry triggers none of this dialog's handlers.
        reloadList();
        addListeners();
        nameInput.requestFocus();
        setButton(this.locateButton, this.cancelButton);
    }

    /**
     * Orders entries[3..] in place by start time, breaking ties with StringUtil.compare on the
     * names, then rebuilds knownNames in that order. The exchange sort swaps whenever a later
     * entry is smaller than the one at i; for start times 5, 2, 9 the pass for i = 3 swaps 5 and
     * 2, giving 2, 5, 9, and later passes swap nothing.
     */
    private void sortAndRefresh() {
        int entryCount = entries.size();

        // Index 3 is the first domain entry; slots 0 to 2 are never moved.
        for (int i = 3; i < entryCount; ++i) {
            for (int j = i; j < entryCount; ++j) {
                DomainSettings first = (DomainSettings) entries.get(i);
                DomainSettings second = (DomainSettings) entries.get(j);
                if (second.getStartTime() < first.getStartTime()) {
                    entries.set(i, second);
                    entries.set(j, first);
                } else if (second.getStartTime() == first.getStartTime() && StringUtil.compare(nameOf(second), nameOf(first), false) < 0) {
                    entries.set(i, second);
                    entries.set(j, first);
                }
            }
        }

        // Cleared first, so the rebuild also replaces any name added to knownNames before the
        // call.
        knownNames.setSize(0);
        for (int i = 3; i < entryCount; ++i) {
            DomainSettings item = (DomainSettings) entries.get(i);
            knownNames.addElement(this.nameOf(item));
        }

    }

    /**
     * Restores the saved display mode and, when at least one domain entry exists, sorts them and
     * shows the chosen model. If entries[2] holds a current entry, that entry is selected and its
     * name and flags are copied into the controls.
     */
    private void reloadList() {
        this.sortGroup.selectIndex(DomainSettings.getDisplayMode());
        // Size 3 means only the fixed slots, so there is nothing to list.
        if (null != entries && entries.size() > 3) {
            Object current = this.entries.get(2);
            DomainSettings currentEntry = null;
            if (null != current) {
                currentEntry = (DomainSettings) current;
            }

            this.sortAndRefresh();
            // Fresh empty models make showSortedModel or showUnsortedModel rebuild from knownNames
            // instead of reusing a cached copy.
            this.sortedNames = new DefaultListModel();
            this.unsortedNames = new DefaultListModel();
            if (DomainSettings.getDisplayMode() == 0) {
                this.showSortedModel();
            } else {
                this.showUnsortedModel();
            }

            if (currentEntry != null) {
                this.selectedName = this.nameOf(currentEntry);
                nameList.setSelectedValue(this.selectedName, true);
                this.nameInput.editorField.setText(this.selectedName);
                this.nameInput.editorField.selectAll();
                this.loadFlagsFor(this.selectedName);
            } else {
                this.setActionStates(false, false, false, false);
            }
        } else {
            this.setActionStates(false, false, false, false);
        }

    }

    /**
     * Only the first occurrence is replaced, and a name not in the model leaves it unchanged;
     * rename relies on this for the model already edited through visibleNames.
     */
    private void replaceName(DefaultListModel model, String oldName, String newName) {
        int index = model.indexOf(oldName);
        if (index > -1) {
            model.set(index, newName);
        }
    }

    private String nameOf(DomainSettings item) {
        String name = item.getDomainName();
        return name.startsWith("@") ? name.substring(1, name.length()) : name;
    }

    private void addListeners() {
        this.nameInput.editorField.addTextListener(this);
        this.nameInput.addKeyListener(this);
        this.nameList.addListSelectionListener(this);
        this.insertButton.addActionListener(this);
        this.deleteButton.addActionListener(this);
        this.locateButton.addActionListener(this);
        this.renameButton.addActionListener(this);
        this.applyAllButton.addActionListener(this);
        this.okButton.addActionListener(this);
        this.hiddenBox.addActionListener(this);
        this.printBox.addActionListener(this);
        this.readOnlyBox.addActionListener(this);
        this.newDomainButton.addActionListener(this);
    }

    /**
     * Sets only the four action buttons; apply-all, OK and the check boxes are left alone.
     */
    private void setActionStates(boolean insertState, boolean deleteState, boolean locateState, boolean renameState) {
        this.insertButton.setEnabled(insertState);
        this.deleteButton.setEnabled(deleteState);
        this.locateButton.setEnabled(locateState);
        this.renameButton.setEnabled(renameState);
    }

    /**
     * Both match indices are computed before the unchanged-text check. An exact match enables
     * every action and makes locate the paired button. The name field calls it by this name on each
     * edit (InputField.textChanged).
     */
    public void onInputChanged(DocumentChange event) {
        // Trimmed, so "  A  " is matched and stored as "A".
        String text = this.nameInput.editorField.getText().trim();

        int size = this.visibleNames.getSize();
        int exactIndex = -1;
        int ignoreCaseIndex = -1;

        // One pass over the visible names, stopping once both kinds of match are found; each index
        // keeps the first row it meets.
        for (int index = 0; index < size; ++index) {
            if (exactIndex == -1 && text.equals(this.visibleNames.get(index))) {
                exactIndex = index;
            }

            if (ignoreCaseIndex == -1 && text.equalsIgnoreCase((String) this.visibleNames.get(index))) {
                ignoreCaseIndex = index;
            }

            if (exactIndex != -1 && ignoreCaseIndex != -1) {
                break;
            }
        }

        if (text.equals(this.filterText)) {
            return;
        }

        // Stored before the checks below, so a rejected name is remembered too and is not checked
        // again until the text changes.
        this.filterText = text;

        if (exactIndex != -1) {
            setButton(this.locateButton, this.cancelButton);
            this.setActionStates(true, true, true, true);
            return;
        }

        int length = this.filterText.length();
        char first = '9';
        if (length > 0) {
            first = this.filterText.charAt(0);
        }

        // Empty names and names starting with '_' are not allowed.
        if (length == 0 || length > 0 && first == '_') {
            this.setActionStates(false, false, false, false);
            setButton(this.locateButton, this.cancelButton);
            return;
        }

        // Any one of these punctuation characters anywhere in the name disables all four actions;
        // letters, digits, inner spaces, '_' after the first position and other characters pass.
        for (int i = 0; i < length; ++i) {
            char ch = this.filterText.charAt(i);
            if (ch == '-' || ch == '=' || ch == '!' || ch == '@' || ch == '#' || ch == '$' || ch == '%' || ch == '^' || ch == '&' || ch == '*' || ch == '(' || ch == ')' || ch == '+' || ch == '|' || ch == '\\' || ch == '~' || ch == '`' || ch == '{' || ch == '}' || ch == '[' || ch == ']' || ch == ';' || ch == ':' || ch == '\'' || ch == '"' || ch == ',' || ch == '<' || ch == '>' || ch == '.' || ch == '/' || ch == '?') {
                this.setActionStates(false, false, false, false);
                setButton(this.locateButton, this.cancelButton);
                return;
            }
        }

        // A match that differs only in case enables every action but, unlike an exact match, does
        // not call setButton.
        if (ignoreCaseIndex != -1) {
            this.setActionStates(true, true, true, true);
        } else {
            // For a new name, insert is turned on only when canInsert allows it and is otherwise
            // left as it was, while the insert button becomes the paired one.
            if (this.canInsert()) {
                this.insertButton.setEnabled(true);
            }

            setButton(this.insertButton, this.cancelButton);
            this.deleteButton.setEnabled(false);
            this.locateButton.setEnabled(false);
            // Rename stays possible while a row is selected, so the typed text can become that
            // row's new name.
            this.renameButton.setEnabled(this.nameList.getSelectedIndex() > -1);
        }
    }

    /**
     * Dispatches on the event source. Insert, delete, locate, rename and OK call
     * commandHandler.applyProperty with code 75 and an action number: 3 insert, 4 delete, 2
     * locate, 8 rename, 0 OK. Apply-all and the check boxes change the entry objects directly.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.insertButton) {
            String name = this.nameInput.editorField.getText().trim();
            if (name.length() < 1) {
                return;
            }

            // With no entries list nothing is inserted.
            if (this.entries != null) {
                int size = this.visibleNames.size();

                // Duplicates are checked against the visible names ignoring case and reported with
                // error code w11432.
                for (int i = 0; i < size; ++i) {
                    if (((String) this.visibleNames.get(i)).equalsIgnoreCase(name)) {
                        MessageDialog.showErrorCode("w11432");
                        this.nameInput.editorField.requestFocus();
                        return;
                    }
                }

                // The new entry takes the two Long values from entries[0] and entries[1] and the
                // three check-box states.
                DomainSettings entry = new DomainSettings(name, (Long) this.entries.get(0), (Long) this.entries.get(1), this.hiddenBox.isSelected(), this.printBox.isSelected(), this.readOnlyBox.isSelected());
                this.commandHandler.applyProperty(entry, 75, 3);
                this.knownNames.addElement(name);
                this.entries.add(entry);
                // Re-sorting places the new entry by start time, and refreshDisplayList rebuilds
                // both display models while keeping the selected row.
                this.sortAndRefresh();
                this.refreshDisplayList(this.sortGroup.getSelectedIndex() == 0);
                this.cancelButton.setText("\u5173\u95ed");
                this.deleteButton.setEnabled(this.nameList.getSelectedIndex() > -1);
                this.locateButton.setEnabled(this.nameList.getSelectedIndex() > -1);
                return;
            }
        } else {
            if (source == this.deleteButton) {
                // Without a selected row, the target is the first visible name equal to the box
                // text ignoring case; here the untrimmed text is compared.
                int selectedIndex = this.nameList.getSelectedIndex();
                if (selectedIndex == -1) {
                    String text = this.nameInput.editorField.getText();
                    int size = this.visibleNames.getSize();

                    for (int i = 0; i < size; ++i) {
                        if (text.equalsIgnoreCase((String) this.visibleNames.get(i))) {
                            selectedIndex = i;
                            break;
                        }
                    }
                }

                String name;
                // With no match the trimmed box text itself becomes the target and the
                // confirmation still appears; the loop below then finds no entry and only the
                // controls are reset.
                if (selectedIndex == -1) {
                    if (this.nameInput.editorField.getText().trim() == null) {
                        return;
                    }

                    name = this.nameInput.editorField.getText().trim();
                } else {
                    name = (String) this.visibleNames.get(selectedIndex);
                }

                // Choice 2 cancels; choices 0 and 1 proceed and append false or true after the
                // entry in the command.
                int choice = DomainDeleteDialog.confirmDelete(this, name);
                if (choice == 2) {
                    return;
                }

                int size = this.entries.size();
                Vector command = new Vector();
                int index = 3;
                // Only the first entry whose stripped name equals the target exactly is removed,
                // from entries and all three models, and sent with action 4 as [entry, flag].
                while (index < size) {
                    DomainSettings entry = (DomainSettings) this.entries.get(index);
                    if (!this.nameOf(entry).equals(name)) {
                        ++index;
                        continue;
                    }

                    command.add(entry);
                    if (choice == 0) {
                        command.add(Boolean.valueOf(false));
                    } else if (choice == 1) {
                        command.add(Boolean.valueOf(true));
                    }

                    this.sortedNames.removeElement(name);
                    this.unsortedNames.removeElement(name);
                    this.knownNames.removeElement(name);
                    this.entries.remove(index);
                    this.commandHandler.applyProperty(command, 75, 4);
                    command.removeAllElements();
                    entry = null;
                    break;
                }

                // Afterwards the box and selection are cleared, all four actions disabled,
                // Cancel's label replaced, and setButton given cancelButton with no partner.
                this.setActionStates(false, false, false, false);
                this.nameInput.editorField.setText("");
                this.selectedName = "";
                this.nameList.setSelectedIndex(-1);
                this.cancelButton.setText("\u5173\u95ed");
                setButton(this.cancelButton, null);
                this.nameInput.grabFocus();
                return;
            }

            if (source == this.locateButton) {
                int selectedIndex = this.nameList.getSelectedIndex();
                if (selectedIndex == -1 && this.nameInput.editorField.getText().trim() == null) {
                    return;
                }

                // Resolves the target like delete, but compares the trimmed text.
                int targetIndex = selectedIndex;
                if (targetIndex == -1) {
                    String text = this.nameInput.editorField.getText().trim();
                    int size = this.visibleNames.size();

                    for (int i = 0; i < size; ++i) {
                        if (((String) this.visibleNames.get(i)).equalsIgnoreCase(text)) {
                            targetIndex = i;
                            break;
                        }
                    }
                }

                String name;
                if (targetIndex == -1) {
                    if (this.nameInput.editorField.getText().trim() == null) {
                        return;
                    }

                    name = this.nameInput.editorField.getText().trim();
                } else {
                    name = (String) this.visibleNames.get(targetIndex);
                }

                int entryCount = this.entries.size();

                // Sends the first entry whose name matches with action 2; a typed name with no
                // entry sends nothing.
                for (int i = 3; i < entryCount; ++i) {
                    DomainSettings entry = (DomainSettings) this.entries.get(i);
                    if (this.nameOf(entry).equals(name)) {
                        this.commandHandler.applyProperty(entry, 75, 2);
                        break;
                    }
                }

                // Selecting a different row lets valueChanged refill the box; when the row is
                // unchanged the box gets selectedName back instead.
                if (selectedIndex != targetIndex) {
                    this.nameList.setSelectedIndex(targetIndex);
                } else {
                    this.nameInput.editorField.setText(this.selectedName);
                }

                this.nameInput.requestFocus();
                this.nameInput.editorField.selectAll();
                setButton(this.cancelButton, null);
                this.insertButton.setEnabled(false);
                this.renameButton.setEnabled(false);
                this.cancelButton.setText("\u5173\u95ed");
                return;
            }

            if (source == this.renameButton) {
                // Renames the selected row to the trimmed box text; without a selected row nothing
                // happens.
                int selectedIndex = this.nameList.getSelectedIndex();
                if (selectedIndex == -1) {
                    return;
                }

                String newName = this.nameInput.editorField.getText().trim();
                if (newName == null || newName.equals("")) {
                    return;
                }

                int size = this.visibleNames.size();

                // The check ignores case and includes the selected row itself, so changing only
                // the case of a name is refused with w11432.
                for (int i = 0; i < size; ++i) {
                    if (((String) this.visibleNames.get(i)).equalsIgnoreCase(newName)) {
                        MessageDialog.showErrorCode("w11432");
                        this.nameInput.editorField.requestFocus();
                        return;
                    }
                }

                String oldName = (String) this.visibleNames.get(selectedIndex);
                int entryCount = this.entries.size();
                Vector command = new Vector();
                int index = 3;

                // Updates the first entry matching the old name: its visible row, the other two
                // models through replaceName, selectedName and the entry itself, then sends
                // ["@old", "@new"] with action 8.
                while (index < entryCount) {
                    DomainSettings entry = (DomainSettings) this.entries.get(index);
                    if (!this.nameOf(entry).equals(oldName)) {
                        ++index;
                        continue;
                    }

                    this.visibleNames.set(selectedIndex, newName);
                    this.replaceName(this.knownNames, oldName, newName);
                    this.replaceName(this.sortedNames, oldName, newName);
                    this.replaceName(this.unsortedNames, oldName, newName);
                    this.selectedName = newName;
                    // The entry stores the name without '@', while the command carries both names
                    // with '@' in front.
                    entry.setDomainName(newName);
                    command.add("@" + oldName);
                    command.add("@" + newName);
                    this.commandHandler.applyProperty(command, 75, 8);
                    command.removeAllElements();
                    entry = null;
                    break;
                }

                this.cancelButton.setText("\u5173\u95ed");
                return;
            }

            if (source == this.applyAllButton) {
                // Copies the three box states to every entry using the mapping loadFlagsFor reads
                // back: hidden into setEnabled, print into setHidden, read-only into setReadOnly.
                // Nothing goes to the handler here; the changed objects reach it on OK.
                boolean hidden = this.hiddenBox.isSelected();
                boolean print = this.printBox.isSelected();
                boolean readOnly = this.readOnlyBox.isSelected();
                int entryCount = this.entries.size();

                for (int i = 3; i < entryCount; ++i) {
                    DomainSettings entry = (DomainSettings) this.entries.get(i);
                    entry.setEnabled(hidden);
                    entry.setHidden(print);
                    entry.setReadOnly(readOnly);
                }

                return;
            }

            if (source == this.okButton) {
                // Sends every domain entry, from index 3 on, as one Vector with action 0, then
                // closes the dialog.
                int entryCount = this.entries.size();
                Vector command = new Vector();

                for (int i = 3; i < entryCount; ++i) {
                    command.add((DomainSettings) this.entries.get(i));
                }

                this.commandHandler.applyProperty(command, 75, 0);
                command.removeAllElements();
                command = null;
                this.close();
                return;
            }

            if (source == this.hiddenBox) {
                // Changes every entry whose name equals the selected row; without a selection the
                // box change is not stored in any entry.
                if (this.nameList.getSelectedIndex() > -1) {
                    String name = (String) this.visibleNames.get(this.nameList.getSelectedIndex());
                    int entryCount = this.entries.size();

                    for (int i = 3; i < entryCount; ++i) {
                        DomainSettings entry = (DomainSettings) this.entries.get(i);
                        if (this.nameOf(entry).equals(name)) {
                            entry.setEnabled(this.hiddenBox.isSelected());
                        }
                    }

                    return;
                }
            } else if (source == this.printBox) {
                // Same as the hidden box, but the print box is written through setHidden.
                if (this.nameList.getSelectedIndex() > -1) {
                    String name = (String) this.visibleNames.get(this.nameList.getSelectedIndex());
                    int entryCount = this.entries.size();

                    for (int i = 3; i < entryCount; ++i) {
                        DomainSettings entry = (DomainSettings) this.entries.get(i);
                        if (this.nameOf(entry).equals(name)) {
                            entry.setHidden(this.printBox.isSelected());
                        }
                    }

                    return;
                }
            } else if (source == this.readOnlyBox) {
                // Unlike the other two boxes, read-only re-evaluates insert afterwards, with or
                // without a selected row, because canInsert depends on this box.
                if (this.nameList.getSelectedIndex() > -1) {
                    String name = (String) this.visibleNames.get(this.nameList.getSelectedIndex());
                    int entryCount = this.entries.size();

                    for (int i = 3; i < entryCount; ++i) {
                        DomainSettings entry = (DomainSettings) this.entries.get(i);
                        if (this.nameOf(entry).equals(name)) {
                            entry.setReadOnly(this.readOnlyBox.isSelected());
                        }
                    }
                }

                this.insertButton.setEnabled(this.canInsert());
            } else if (source == this.newDomainButton) {
                // The combo list is reloaded from DomainSettings.loadPrivateDomains once the
                // manager dialog's constructor returns, and left with no item selected.
                new DomainManagerDialog(this.appContext, this, true);
                this.comboModel = new DefaultComboBoxModel(DomainSettings.loadPrivateDomains(this.appContext));
                this.nameInput.setModel(this.comboModel);
                this.nameInput.setSelectedIndex(-1);
            }
        }

    }

    /**
     * Rebuilds both display models from knownNames, sorts the name copy, shows the one chosen by
     * sorted and reselects the previous value. If StringUtil.compare ranks A before B before C,
     * names C, A, B become A, C, B in the pass for i = 0 and A, B, C in the pass for i = 1.
     */
    private void refreshDisplayList(boolean sorted) {
        // Read before the models change, since setModel replaces what the list shows.
        Object selectedValue = nameList.getSelectedValue();
        DefaultListModel source = this.knownNames;
        this.sortedNames.setSize(0);
        int size = source.size();

        for (int i = 0; i < size; ++i) {
            this.sortedNames.add(i, source.get(i));
        }

        for (int i = 0; i < size; ++i) {
            for (int j = i; j < size; ++j) {
                String current = (String) this.sortedNames.get(i);
                if (StringUtil.compare((String) this.sortedNames.get(j), (String) this.sortedNames.get(i), false) < 0) {
                    this.sortedNames.setElementAt(this.sortedNames.get(j), i);
                    this.sortedNames.setElementAt(current, j);
                }
            }
        }

        this.unsortedNames.setSize(0);

        for (int i = 0; i < size; ++i) {
            this.unsortedNames.add(i, source.get(i));
        }

        if (sorted) {
            this.visibleNames = this.sortedNames;
        } else {
            this.visibleNames = this.unsortedNames;
        }

        nameList.setModel(this.visibleNames);
        // Follows the previous list value, which is null if nothing was selected.
        this.selectedName = (String) selectedValue;
        nameList.setSelectedValue(selectedValue, true);
    }

    /**
     * Reuses sortedNames when it already holds names and builds it from knownNames only when it is
     * null or empty, so insert, delete and rename must keep this cache in step.
     */
    private void showSortedModel() {
        Object selectedValue = nameList.getSelectedValue();
        if (this.sortedNames == null || this.sortedNames.size() == 0) {
            if (null == this.sortedNames) {
                this.sortedNames = new DefaultListModel();
            }

            DefaultListModel source = this.knownNames;
            int size = source.size();

            int i;
            for (i = 0; i < size; ++i) {
                this.sortedNames.add(i, source.get(i));
            }

            for (i = 0; i < size; ++i) {
                for (int j = i; j < size; ++j) {
                    String current = (String) this.sortedNames.get(i);
                    if (StringUtil.compare((String) this.sortedNames.get(j), (String) this.sortedNames.get(i), false) < 0) {
                        this.sortedNames.setElementAt(this.sortedNames.get(j), i);
                        this.sortedNames.setElementAt(current, j);
                    }
                }
            }
        }

        this.visibleNames = this.sortedNames;
        nameList.setModel(this.visibleNames);
        this.selectedName = (String) selectedValue;
        nameList.setSelectedValue(selectedValue, true);
    }

    /**
     * Same caching as showSortedModel, but the copy keeps knownNames order without sorting.
     */
    private void showUnsortedModel() {
        Object selectedValue = this.nameList.getSelectedValue();
        if (this.unsortedNames == null || this.unsortedNames.size() == 0) {
            if (null == this.unsortedNames) {
                this.unsortedNames = new DefaultListModel();
            }

            DefaultListModel source = this.knownNames;
            int size = source.size();

            for (int i = 0; i < size; ++i) {
                this.unsortedNames.add(i, source.get(i));
            }
        }

        this.visibleNames = this.unsortedNames;
        nameList.setModel(this.visibleNames);
        this.selectedName = (String) selectedValue;
        nameList.setSelectedValue(selectedValue, true);
    }

    @Override
    protected void extraAction() {
        this.insertButton.removeActionListener(this);
        this.deleteButton.removeActionListener(this);
        this.locateButton.removeActionListener(this);
        this.renameButton.removeActionListener(this);
        this.applyAllButton.removeActionListener(this);
        this.okButton.removeActionListener(this);
        this.hiddenBox.removeActionListener(this);
        this.printBox.removeActionListener(this);
        this.readOnlyBox.removeActionListener(this);
        this.newDomainButton.removeActionListener(this);
        this.newDomainButton = null;
        this.okButton = null;
        this.applyAllButton = null;
        this.renameButton = null;
        this.locateButton = null;
        this.deleteButton = null;
        this.insertButton = null;
        this.readOnlyBox = null;
        this.printBox = null;
        this.hiddenBox = null;
        this.entries = null;
        if (nameList != null) {
            nameList.removeListSelectionListener(this);
            nameList = null;
        }

        this.commandHandler = null;
        this.locationOption = null;
        this.nameOption = null;
        if (this.sortGroup != null) {
            this.sortGroup.removeSelectionListener(this);
            this.sortGroup = null;
        }

        this.filterText = null;
        if (knownNames != null) {
            knownNames.removeAllElements();
            knownNames = null;
        }

        if (unsortedNames != null) {
            unsortedNames.removeAllElements();
            unsortedNames = null;
        }

        if (sortedNames != null) {
            sortedNames.removeAllElements();
            sortedNames = null;
        }

        this.visibleNames = null;
        if (this.nameInput != null) {
            this.nameInput.editorField.removeTextListener(this);
            this.nameInput.removeKeyListener(this);
            this.nameInput = null;
        }

        this.appContext = null;
    }

    /**
     * Radio group callback: switches to the sorted (index 0) or unsorted model only when the
     * visible list has names, but always saves the choice through DomainSettings.setDisplayMode,
     * which reloadList reads when the next dialog opens.
     */
    public void selected(RadioGroup radioGroup, int selectedIndex) {
        if (this.visibleNames.getSize() > 0) {
            if (selectedIndex == 0) {
                this.showSortedModel();
            } else {
                this.showUnsortedModel();
            }
        }

        DomainSettings.setDisplayMode(this.sortGroup.getSelectedIndex());
        this.cancelButton.setText("\u5173\u95ed");
    }

    /**
     * Acts once per settled selection and only when the row's name differs from selectedName, so
     * selecting the same name again changes nothing.
     */
    public void valueChanged(ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            if (nameList.getSelectedIndex() > -1) {
                String name = (String) nameList.getSelectedValue();
                if (name == null) {
                    return;
                }

                if (!name.equals(this.selectedName)) {
                    this.selectedName = name;
                    this.nameInput.editorField.setText(this.selectedName);
                    this.nameInput.editorField.selectAll();
                    this.deleteButton.setEnabled(true);

                    // Locate is judged against the caret in the active text view; with no view, or
                    // no cell found for the name, the locate button keeps its current state.
                    TextDocumentView view = AppLookup.findView(this.appContext);
                    if (view != null) {

                        int caretCode = TypeCodes.getType(view.getDocument(), view.getCaret().getPosition());

                        // The document handler fetched with id 23 is cast to TemplateMatcher and
                        // looks up the field cell by name.
                        TemplateMatcher matcher = (TemplateMatcher) view.getDocument().getHandler(23);
                        TextCell cell = matcher.find(name);
                        if (cell != null) {
                            // Locating is only possible when the field lies in the same part as the caret.
                            if (caretCode == TypeCodes.getType(view.getDocument(), cell.readStartPos(view.getDocument()))) {
                                locateButton.setEnabled(true);
                            } else {
                                locateButton.setEnabled(false);
                            }
                        }
                    }

                    this.loadFlagsFor(this.selectedName);
                    if (this.canInsert()) {
                        this.insertButton.setEnabled(true);
                    }

                    this.renameButton.setEnabled(true);
                    setButton(this.locateButton, this.cancelButton);
                }
            }

        }
    }

    /**
     * Copies the flags of the first entry with that name into the three boxes, using the getters
     * that match the setters apply-all and the boxes use; with no match the boxes stay as they
     * were.
     */
    private void loadFlagsFor(String name) {
        int entryCount = this.entries.size();
        for (int i = 3; i < entryCount; ++i) {
            DomainSettings entry = (DomainSettings) this.entries.get(i);
            if (this.nameOf(entry).equals(name)) {
                this.hiddenBox.setSelected(entry.isEnabled());
                this.printBox.setSelected(entry.isHidden());
                this.readOnlyBox.setSelected(entry.isReadOnly());
                return;
            }
        }
    }

    public void keyPressed(KeyEvent keyEvent) {
    }

    public void keyReleased(KeyEvent keyEvent) {
        // 40 and 38 are KeyEvent.VK_DOWN and VK_UP.
        int keyCode = keyEvent.getKeyCode();
        // Up/down arrows move the list selection while the list itself has no focus.
        if ((keyCode == 40 || keyCode == 38) && !nameList.hasFocus()) {
            // Bounded moves: down on the last row and up on the first keep the index. With no
            // selection, down picks row 0 and up leaves -1; on an empty list down also stays at
            // -1, since size - 1 is -1.
            int selectedIndex = nameList.getSelectedIndex();
            int newIndex;
            if (keyCode == 40) {
                if (selectedIndex == nameList.getModel().getSize() - 1) {
                    newIndex = selectedIndex;
                } else {
                    newIndex = selectedIndex + 1;
                }
            } else if (selectedIndex > 0) {
                newIndex = selectedIndex - 1;
            } else {
                newIndex = selectedIndex;
            }

            nameList.setSelectedIndex(newIndex);
        }
    }

    public void keyTyped(KeyEvent keyEvent) {
    }

    private boolean canInsert() {
        // Insert is allowed when the read-only box is clear, or when the Long values in entries[0]
        // and entries[1] differ; longValue makes equal values in distinct Long objects count as
        // equal.
        return !this.readOnlyBox.isSelected() || ((Long) this.entries.get(0)).longValue() != ((Long) this.entries.get(1)).longValue();
    }

}
