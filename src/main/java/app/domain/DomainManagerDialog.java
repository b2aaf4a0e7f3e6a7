/*
 * Edits the two document-domain lists: a candidate list on the left and a displayed list on the
 * right, each backed by a DefaultComboBoxModel loaded from DomainSettings. buildLayout creates the
 * components, loads the models, registers this object as listener, then selects the first
 * candidate. Button clicks are routed through actionPerformed to small edit methods, each of which
 * sets the shared modified flag when it changes a model. valueChanged enables only the buttons
 * that apply to whichever list was last selected and clears the other list's selection, while
 * validateCustomInput records the trimmed custom text in customDomain and enables or disables the
 * add button. On OK, saveDomains runs only when modified is set; it writes both lists back and
 * clears DomainSettings' cached arrays.
 */
package app.domain;

import app.event.Dismissible;
import app.editor.toolstate.DocumentChange;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the user manage the document domain lists: moving candidate domains
 * into the displayed list, ordering that list, deleting candidates and
 * adding user-defined domains.
 *
 */
public class DomainManagerDialog extends app.ui.KeyNavDialog
	implements ActionListener, ListSelectionListener, Dismissible {

    /**
     * Static, so it outlives each dialog: buildLayout passes it to init and stores init's return
     * value, which is then handed to the next dialog that is built.
     */
    private static int savedBounds;
    
    /* Config */
    private AppSystem application;
    
    // UI component refs
    private SearchableList availableList;
    /**
     * Only these two lists are ever edited; the models below are their backing data.
     */
    private SearchableList selectedList;
    private DefaultComboBoxModel availableModel;
    private DefaultComboBoxModel selectedModel;
    private PushButton addButton;
    private PushButton removeButton;
    private PushButton moveUpButton;
    private PushButton moveDownButton;
    private PushButton deleteButton;
    private PushButton addCustomButton;
    private MnemonicLabel availableLabel;
    private MnemonicLabel listLabel;
    private InputField customInput;

    private SearchableList lastSource; // Prev list selected from.    
    /**
     * Holds the trimmed text last seen by validateCustomInput; addCustomDomain inserts exactly
     * this value, and the empty start means nothing is added before any text is entered.
     */
    private String customDomain = ""; // Last processed custom domain text.
    /**
     * Set by every successful list edit; saveDomains runs only when this is true.
     */
    private boolean modified;
    
	/**
	 * Standard constructor.
	 * 
	 * @param app  Application reference.
	 * @param owner  Parent frame.
	 * @param modal  If true, window is modal.
	 */
    public DomainManagerDialog(AppSystem app, 
            Frame owner,
            boolean modal) {
        super(owner, modal);
        
        // Must be assigned before buildLayout, because loadLists reads both domain lists through
        // this reference.
        this.application = app;
        setTitle("公文域名列表管理器"); // UI text
        buildLayout();
        show();
    }

	/**
	 * Standard constructor.
	 * 
	 * @param app  Application reference.
	 * @param owner  Parent Key-Navigation Dialog object.
	 * @param modal  If true, window is modal.
	 */
    public DomainManagerDialog(AppSystem app, 
            KeyNavDialog owner,
            boolean modal) {
        super(owner, modal);
        
        this.application = app;
        setTitle("公文域名列表管理器"); // UI text
        buildLayout();
        show();
    }
	
	/**
	 * Constructs GUI elements and loads list component models.
	 */
    private void buildLayout() {
        int component = 16;
        int buttonWidth = 74;
        FontMetrics metrics = getFontMetrics(ThemeManager.defaultFont);
        
        /* Size strings */
        String str = "删除(D)"; // UI text
        
        /* Panel calculations */
        
        // Horizontal size    	
        int labelDeleteSize = Math.max(metrics.stringWidth(str) + component, 
                buttonWidth);
        
        // The width of the left list, an 8 px gap and the button column. For example, if the
        // delete label measures 40 px, max(40 + 16, 74) = 74, so clusterSize = 282 and the panel
        // is 482 wide once the 200 px right list is added.
        int clusterSize = 200 + 8 + labelDeleteSize;
        int leftSize = clusterSize + 200;
        int totalHSize = leftSize;

        /* Gen layout */
        
        availableList = new SearchableList(200, 199);
        availableLabel = new MnemonicLabel("备选公文域名(S)", 'S');
        availableList.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        
        
        availableList.addWithMenu(contentPanel, 0, 0, 
                            availableLabel, -1, this);
        
        
        // The list buttons share one column at x = 204 and sit 28 px apart, starting at y = 20.
        addButton = new PushButton(">>",
        						contentPanel,
        						200 + 4, 16 + 4, 
        						this);
        
        removeButton = new PushButton("<<", 
        								 contentPanel,
        								 200 + 4,  44 + 4,
        								 this);
        moveUpButton = new PushButton("上移(U)", 'U',
        								 contentPanel, 
        								 200 + 4, 72 + 4,
        								 this);
        moveDownButton = new PushButton("下移(W)", 'W',
        								 contentPanel, 
        								 200 + 4, 100 + 4,
        								 this);
        deleteButton = new PushButton("删除(D)", 'D',
				 contentPanel, 
				 200 + 4, 128 + 4,
				 this);
		
        // Placed at x = clusterSize, so it begins just after the button column.
        selectedList = new SearchableList(200, 199);
        listLabel = new MnemonicLabel("公文域名列表显示(L)", 'L');
        	
    	selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	selectedList.addWithMenu(contentPanel, 
                clusterSize, 0, 
                listLabel, -1, 
                this);
    

    	// Custom domain input.
    	int nextY = 218 + 4;
        customInput = new InputField("", 200);
    	// A 40-character cap, applied in addition to the character checks in validateCustomInput.
    	customInput.setMaxLength(40);
    	customInput.addWithLabel(contentPanel,
        		0,
        		nextY,
        		new MnemonicLabel("自定义公文域名(C)", 'C'),
        		-1,
        		this);
    
    	addCustomButton = new PushButton(
                "添加(A)", 'A', contentPanel,
                200 + 4, nextY + 16 + 4,
                this);
    
        /* Button row */
        int panelSize = totalHSize;
        nextY += 40 + 6;
        
        int componentHSize = 74;

        // defaultButton and altButton are inherited fields. With a 482 px panel, OK sits at 482 -
        // 148 - 7 = 327 and Cancel at 408, both right-aligned in the panel.
        defaultButton = new PushButton("确定");
        defaultButton.added(contentPanel, 
                        panelSize - componentHSize * 2 - 7, 
                        nextY, this);
        
        altButton = new PushButton("取消");
        altButton.added(contentPanel,
                    panelSize - componentHSize, nextY, this);
        
        nextY += 30;
        
        // The models must exist before the selection below, and before registerListeners, so that
        // the handlers never see a list without a model.
        loadLists(); // Inits component models.
        
        registerListeners();
        
        // Set initial focus components
        availableList.setSelectedIndex(0);
        
        
        // Selecting index 0 happens after the listeners are attached, so valueChanged can set the
        // initial button states from that selection.
        savedBounds = init(savedBounds, panelSize, nextY);
    }
    
    private void registerListeners() {
        // Listening
        availableList.addListSelectionListener(this);
        selectedList.addListSelectionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveDownButton.addActionListener(this);
        defaultButton.addActionListener(this);
        deleteButton.addActionListener(this);
        addCustomButton.addActionListener(this);
        customInput.addTextListener(this);
    }
    
    /**
     *  Loads component models with data from the application.
     */
    private void loadLists() {
        // Available domain list.
        availableModel = new DefaultComboBoxModel(
                DomainSettings.loadPublicDomains(application));
        availableList.setModel(availableModel);
        
        // User domain list
        selectedModel = new DefaultComboBoxModel(
                DomainSettings.loadPrivateDomains(application));
        selectedList.setModel(selectedModel);
    }
    
    /**
     *  Tries to append the selected domain to the end of the selectedList
     *  component. Discards if a duplicate is selected.
     */
    private void addToSelected() {
        // Copies rather than moves: the entry stays in the candidate list.
        String append;
        // Get selected domain, if any
        if (availableList.getSelectedIndex() > -1) {
            append = (String)availableModel.getElementAt(
                    availableList.getSelectedIndex());
            /* Discard duplicates (ignore case). */
            int max = selectedModel.getSize();
            String test;
            for (int i = 0; i < max; i++) {
                test = (String)selectedModel.getElementAt(i);
                // The duplicate check ignores case, so "Sales" is silently dropped if "sales" is
                // already displayed.
                if (test.equalsIgnoreCase(append)) {
                    return;
                }
            }
            // Add item to list
            selectedModel.addElement(append);
            modified = true;
        }
    }

    /**
     *  Attempts to remove the selected domain from selectedList.
     */
    private void removeFromSelected() {
        // Get selected domain, if any
        if (selectedList.getSelectedIndex() > -1) {
            // Remove item from list
            selectedModel.removeElementAt(
                    selectedList.getSelectedIndex());
            modified = true;
        }
        
        // Select top item, if present
        if (selectedModel.getSize() == 0) { // List now empty.
            // With nothing left to remove, the button is disabled. Otherwise the first entry is
            // reselected below, which keeps a valid target selected.
            removeButton.setEnabled(false);
        } else {
            selectedList.setSelectedIndex(0);    
        }
    }
    
    private void moveSelectedUp() {
        int index = selectedList.getSelectedIndex();
        // Index 0 (already at the top) and -1 (no selection) leave the list unchanged.
        if (index > 0) {
            // Remember selected item
            Object item = selectedModel.getElementAt(index);
            // Remove selected item from list
            selectedModel.removeElementAt(index);
            // Instert selected item index--
            selectedModel.insertElementAt(item, index - 1);
            // Removing and reinserting the element drops the selection, so it is set again on the
            // item's new position. Example: [A,B,C] with C at 2 becomes [A,B], then [A,C,B], and
            // index 1 is selected.
            selectedList.setSelectedIndex(index - 1);
            modified = true;
        }
    }
    
    private void moveSelectedDown() {
        int size = selectedModel.getSize();
        int index = selectedList.getSelectedIndex();
        
        // Skips the cases of no selection and of the last entry. Example: size 3, index 1 takes
        // [A,B,C] to [A,C] and then to [A,C,B], and index 2 is selected.
        if (index > -1 && index < size - 1) {
            Object item = selectedModel.getElementAt(index);
            // Remove selected item from list
            selectedModel.removeElementAt(index);
            // Instert selected item index++
            selectedModel.insertElementAt(item, index + 1);
            selectedList.setSelectedIndex(index + 1);
            modified = true;
        }
    }
    
    /**
     * Deletes only from the candidate list; a copy already placed in the displayed list stays
     * there.
     */
    private void deleteFromAvailable() {
        // Get selected domain, if any
        if (availableList.getSelectedIndex() > -1) {
            // Remove item from list
            availableModel.removeElementAt(
                    availableList.getSelectedIndex());
            modified = true;
        }

        // Select top item, if present
        if (availableModel.getSize() == 0) { // List now empty.
            deleteButton.setEnabled(false);
        } else {
            availableList.setSelectedIndex(0);    
        }
    }
    
    private void addCustomDomain() {
        // customDomain is already trimmed and checked by validateCustomInput; an empty value adds
        // nothing.
        if (customDomain != null && customDomain.length() > 0) {
            // Discard duplicates (ignore case).
            int size = availableModel.getSize();
            String test;
            for (int i = 0; i < size; i++) {
                test = (String)availableModel.getElementAt(i);
                // Case-insensitive, like the check in addToSelected, so a case variant of an
                // existing candidate is refused with an error message.
                if (test.equalsIgnoreCase(customDomain)) {
                    // Item already present.
                    MessageDialog.showErrorCode("w11432");
                    return;
                }
            }
            
            // Add item to list
            availableModel.addElement(customDomain);
            // No case-insensitive match existed before the append, so getIndexOf finds the new
            // element at the end of the list.
            int index = availableModel.getIndexOf(customDomain);
            availableList.setSelectedIndex(index);
            availableList.ensureIndexIsVisible(index);
            // Clearing the field readies it for the next entry; the stored customDomain is updated
            // from the field by validateCustomInput.
            customInput.setText("");
            modified = true;
        }
    }
    
    private void saveDomains() {
        // Both lists are serialised as '@' before every name, e.g. "@a@b"; splitDomains starts
        // reading at index 1 to skip that leading '@'.
        StringBuffer domainString = new StringBuffer();
        
        // Collect available item list.
        int size = availableModel.getSize();
        for (int i = 0; i < size; i++) {
            domainString.append('@');
            domainString.append(availableModel.getElementAt(i));
        }
        
        // Save list and reset internal list.
        DomainSettings.setPublicDomains(null);
        application.getLayoutHelper().setPublicDomainList(domainString.toString());
        // The buffer is reused for the displayed list, so it must be emptied first.
        domainString.setLength(0); // Reset buffer.
        
        // Collect user item list.
        int userSize = selectedModel.getSize();
        for (int i = 0; i < userSize; i++) {
            domainString.append('@');
            domainString.append(selectedModel.getElementAt(i));
        }
        // Save list and reset internal list.
        DomainSettings.setPrivateDomains(null);
        application.getLayoutHelper().setPrivateDomainList(domainString.toString());
    }

    /* ActionHandler implementation */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        
        // OK writes the lists only if something changed, then closes. Every other branch edits a
        // list and keeps the dialog open.
        if (source == defaultButton) {
            if (modified) {
                saveDomains();
            }
            close();
        }  else if (source == deleteButton) {
            deleteFromAvailable();
        } else if (source == addCustomButton) {
            addCustomDomain();
        } else if (source == moveUpButton) {
            moveSelectedUp();
        } else if (source == moveDownButton) {
            moveSelectedDown();
        } else if (source == removeButton) {
            removeFromSelected();
        } else if (source == addButton) {
            addToSelected();
        }
    }

    /* ListSelectionListener implementation */
    public void valueChanged(ListSelectionEvent lse) {
        // Get source component.
        SearchableList source = (SearchableList)lse.getSource();
        
        // Discard empty lists and no-selections.
        if (source.getModel().getSize() <= 0 
              || source.getSelectedValues().length == 0) {
            // This early return matters because clearSelection on the other list may trigger a
            // handler call with no selection, and that call must not flip the buttons back.
            return;
        }
        // Records the list that was selected last.
        lastSource = source;
        
        // Candidate list active: enable add and delete, and disable the actions that only apply to
        // the displayed list.
        if (source == availableList && availableModel.getSize() > 0) {
            addButton.setEnabled(true);
            removeButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
            deleteButton.setEnabled(true);
            // Prevent invalid selections
            selectedList.clearSelection();
        } else if (source == selectedList && selectedModel.getSize() > 0) {
            // Displayed list active: enable remove and reorder, and disable add and delete.
            addButton.setEnabled(false);
            removeButton.setEnabled(true);
            moveUpButton.setEnabled(true);
            moveDownButton.setEnabled(true);
            deleteButton.setEnabled(false);
            
            // Prevent invalid selections
            availableList.clearSelection();
        }
    }

    /* KeyNavDialog implementation */
    /**
     * Releases listeners and component references.
     */
    @Override
    protected void extraAction() {
        // Cleanup listening
        availableList.removeListSelectionListener(this);
        selectedList.removeListSelectionListener(this);
        selectedList = null;
        availableList = null;
        lastSource = null;
        // Listeners are detached before the references are nulled, so the buttons no longer reach
        // this dialog afterwards.
        addButton.removeActionListener(this);
        removeButton.removeActionListener(this);
        moveUpButton.removeActionListener(this);
        moveDownButton.removeActionListener(this);
        deleteButton.removeActionListener(this);
        addCustomButton.removeActionListener(this);
        addCustomButton = null;
        deleteButton = null;
        moveDownButton = null;
        moveUpButton = null;
        removeButton = null;
        addButton = null;
        customInput.removeTextListener(this);
        customInput = null;
        availableModel = null;
        selectedModel = null;
    }
    
    public void validateCustomInput(DocumentChange change) {
        /* Do canonical checks. */
        String trimmed = customInput.getText().trim();
        // Looks for an exact match and a case-insensitive match among the candidates; the loop
        // stops once both are found.
        int max = availableModel.getSize();
        int equalsIdx = -1;
        int equalsAnyCaseIdx = -1;
        for (int i = 0; i < max; i++) {
            if (equalsIdx == -1 
                    && trimmed.equals(availableModel.getElementAt(i))) {
                equalsIdx = i;
            } 
            if (equalsAnyCaseIdx == -1 
                && trimmed.equalsIgnoreCase(
                        (String)availableModel.getElementAt(i))) {
                equalsAnyCaseIdx = i;
            }
            
            if (equalsIdx != -1 && equalsAnyCaseIdx != -1) {
                break;
            }
        }
        
        // The scan above runs even when the text is unchanged; this check only skips the
        // validation that follows.
        if (trimmed.equals(customDomain)) {
            // Don't waste time reprocessing the same text.
            return;
        } else {
            customDomain = trimmed;
        }
        
        // An exact match is also a case-insensitive match, so this branch amounts to "some
        // candidate equals the text ignoring case".
        if (equalsIdx != -1
                || equalsAnyCaseIdx != -1) {
            // Item already listed; the add button state is left as is.
            
        } else {
            /* Validate input */
            
            int len = customDomain.length();
            // '9' is only a placeholder for empty text, and empty text is rejected by the length
            // test anyway.
            char start = len > 0 ? customDomain.charAt(0) : '9'; 
            
            // Reject empty input and a leading underscore
            if (len == 0 
                || (len > 0 && start == '_')) {
                // Reject
                addCustomButton.setEnabled(false);
            } else {
                // Any one of the listed punctuation characters disables adding. For example
                // "team.a" fails at '.', while letters, digits, spaces, '_' after the first
                // position and non-ASCII text such as "研发部" pass.
                for (int i = 0; i < len; i++) {
                    char thisChar = customDomain.charAt(i);
                
                    if (thisChar == '-' || thisChar == '=' || thisChar == '!'
                            || thisChar == '@' || thisChar == '#'
                            || thisChar == '$' || thisChar == '%'
                            || thisChar == '^' || thisChar == '&'
                            || thisChar == '*' || thisChar == '('
                            || thisChar == ')' || thisChar == '+'
                            || thisChar == '|' || thisChar == '\\'
                            || thisChar == '~' || thisChar == '`'
                            || thisChar == '{' || thisChar == '}'
                            || thisChar == '[' || thisChar == ']'
                            || thisChar == ';' || thisChar == ':'
                            || thisChar == '\'' || thisChar == '"'
                            || thisChar == ',' || thisChar == '<'
                            || thisChar == '>' || thisChar == '.'
                            || thisChar == '/' || thisChar == '?') {
                        // Invalid char in domain string
                        addCustomButton.setEnabled(false);
                        // Stops at the first bad character, so the button is never re-enabled
                        // below.
                        return;
                    }
                }
                // String passed invalidation tests
                addCustomButton.setEnabled(true);
            }
        }
    }
}
