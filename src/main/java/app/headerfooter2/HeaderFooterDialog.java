/*
 * Shows a dialog of check boxes that lets the user choose which placeholders a master or a single
 * note item carries, and writes the choice back through the owner's placeholder handler. One
 * constructor takes a SlideNoteItem and fixes mode 4. The other takes an EditedMaster and uses its
 * edit mode to pick one of four setup methods. Each setup method places a subset of the shared
 * check boxes on a panel and loads their state from hasPlaceholder; for masters it also records
 * that state so saveSelections can tell which boxes were newly ticked. The default button saves,
 * refreshes the view for masters and closes, and any other action closes without saving.
 */
package app.headerfooter2;

import app.collab.slides.EditedMaster;
import app.collab.slides.PlaceholderMaster;
import app.collab.slides.HandoutPlaceholders;
import app.collab.slides.SlideNoteItem;
import app.config.PresentationViewRefresher;
import app.tools.edit.layout.LayoutEdition;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * Serves as the ActionListener for both of its own buttons, so actionPerformed must tell them
 * apart by event source.
 */
public class HeaderFooterDialog extends KeyNavDialog implements ActionListener {

  /**
   * Equals the buttons' right edge: they sit at x = 128 and are 60 wide, and 128 + 60 = 188. It is
   * passed to init together with each mode's panel height.
   */
  final int          WIDTH = 188;
  /**
   * Static, so one value is shared by every instance: each setup passes it to init and stores the
   * result, and the next dialog starts from that result.
   */
  private static int position;
  // 0, 1: slide masters; 2: lecture master; 3: note master; 4: single note item
  int 
    mode = -1;
  
  /**
   * All nine are created in initComponents whatever the mode; each setup shows only the boxes its
   * mode uses, and saveSelections reads only the boxes the current mode shows.
   */
  IconCheckBox
      titleCheck,
      textCheck,
      dateCheck,
      slideNumCheck,
      footerCheck,
      pageNumCheck,
      headerCheck,
      bodyCheck,
      slideImageCheck;
  
  PushButton cancelButton;
  
  /**
   * Set only by the EditedMaster constructor and read by the setups and saves of modes 0 to 3 and
   * by the refresh; stays null in mode 4.
   */
  EditedMaster source;
  /**
   * Set only by the SlideNoteItem constructor; used by setupNoteItem and by the mode 4 branch of
   * saveSelections.
   */
  SlideNoteItem noteItem;
  
  /**
   * Snapshots of the initial check states, one group per master mode. Only the current mode's
   * group is written by its setup method, and saveSelections compares the boxes against it to
   * report false-to-true changes.
   */
  private boolean
    masterTitleWasSelected,
    masterTextWasSelected, 
    masterDateWasSelected, 
    masterSlideNumWasSelected, 
    masterFooterWasSelected,
    masterSecondTitleWasSelected, 
    masterSecondTextWasSelected, 
    masterSecondDateWasSelected, 
    masterSecondSlideNumWasSelected, 
    masterSecondFooterWasSelected, 
    lectureDateWasSelected, 
    lecturePageNumWasSelected, 
    lectureHeaderWasSelected, 
    lectureFooterWasSelected,
    noteSlideImageWasSelected, 
    noteBodyWasSelected, 
    noteDateWasSelected, 
    notePageNumWasSelected, 
    noteHeaderWasSelected, 
    noteFooterWasSelected;
  
  /**
   * Mode 4 is fixed before initComponents and setupNoteItem run, because saveSelections branches
   * on it. show comes last so the boxes are placed and loaded before the dialog appears.
   */
  public HeaderFooterDialog(Frame parent, boolean modal, SlideNoteItem item) {
    super(parent, modal);
    
    noteItem = item;
    mode = 4;
    
    initComponents();
    setupNoteItem();
    show();
  }
  
  /**
   * The mode read here stays fixed for the dialog's life, so saveSelections later takes the branch
   * matching the setup that ran.
   */
  public HeaderFooterDialog(Frame parent, boolean modal, EditedMaster source) {
    super(parent, modal);

    this.source = source;
    mode = source.getEditMode();
    
    initComponents();
    
    // Each value picks one setup method; a value outside 0 to 3 falls through with nothing placed.
    if (mode == 0)  
      setupMasterEdition();
    else
      if (mode == 1)  
        setupMasterEditionDirect();
      else
        if (mode == 2)  
          setupLectureMasterEdition();
        else
          if (mode == 3)  
            setupNoteMasterEdition();

    show();
  }
  
  /**
   * Builds all nine boxes, each with a label and a mnemonic character, then the two buttons in the
   * inherited contentPanel at x = 128. The buttons stand at y = 6 and y = 31 and are 22 high,
   * which leaves 3 units between them (6 + 22 = 28).
   */
  private void initComponents() {
    titleCheck = new IconCheckBox("\u6807\u9898(T)" , true, 't', this);
    textCheck = new IconCheckBox("\u6587\u672c(X)", true, 'x', this);
    dateCheck = new IconCheckBox("\u65e5\u671f(D)", true, 'd', this);
    slideNumCheck = new IconCheckBox("\u5e7b\u706f\u7247\u7f16\u53f7(S)", true, 's', this);
    footerCheck = new IconCheckBox("\u9875\u811a(F)", true, 'f', this);
    pageNumCheck = new IconCheckBox("\u9875\u7801(N)", true, 'n', this);
    headerCheck = new IconCheckBox("\u9875\u7709(H)", true, 'h', this);
    bodyCheck = new IconCheckBox("\u6b63\u6587(B)", true, 'b', this);
    slideImageCheck = new IconCheckBox("\u5e7b\u706f\u7247\u56fe\u50cf(S)", true, 's', this);
    
    // The key codes follow the same order and letters as the mnemonic characters above; the setup
    // methods then set each shown box's state.
    onItemRemoved(titleCheck, KeyEvent.VK_T);
    onItemRemoved(textCheck, KeyEvent.VK_X);
    onItemRemoved(dateCheck, KeyEvent.VK_D);
    onItemRemoved(slideNumCheck, KeyEvent.VK_S);
    onItemRemoved(footerCheck, KeyEvent.VK_F);
    onItemRemoved(pageNumCheck, KeyEvent.VK_N);
    onItemRemoved(headerCheck, KeyEvent.VK_H);
    onItemRemoved(bodyCheck, KeyEvent.VK_B);
    onItemRemoved(slideImageCheck, KeyEvent.VK_S);
    
    // defaultButton is inherited, and actionPerformed compares the event source against it, so it
    // must be assigned before any event arrives.
    defaultButton = new PushButton("\u786e\u5b9a", contentPanel, 128, 6, this);
    defaultButton.setSize(60, 22);
    
    cancelButton = new PushButton("\u53d6\u6d88", contentPanel, 128, 31, this);
    cancelButton.setSize(60, 22);
    
    defaultButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the default button saves. cancelButton, and any other source that delivers an action
    // here, goes to closeDialog without touching the item or the master.
    if (e.getSource() == defaultButton)
      saveSelections();
    else
      closeDialog();
  }
  
  /**
   * Unlike the master setups, both boxes stay enabled and no initial state is recorded. The mode 4
   * branch of saveSelections sends both current states, so a cleared box is passed on as false.
   */
  private void setupNoteItem() {
    setTitle("\u5907\u6ce8\u7248\u5f0f");
    
    BasePanel panel = new BasePanel("\u5360\u4f4d\u7b26", 120, 70, null);
    panel.added(contentPanel, 0, 0);
    
    slideImageCheck.showAt(panel , 10, 20);
    onAttach(slideImageCheck);
    bodyCheck.showAt(panel , 10, 40);
    
    // Loads the state from the note item, replacing the value given in initComponents.
    slideImageCheck.setSelected(noteItem.isSlideImageShown());
    bodyCheck.setSelected(noteItem.isBodyShown());
    
    // 70 matches this mode's panel height.
    position = init(position, WIDTH, 70);
  }
  
  /**
   * Mode 0 setup places five boxes at 20-unit steps from y = 20 to y = 100 in a 130-high panel. It
   * loads them from ids 1, 2, 6, 7 and 8, in the same order saveSelections lists them.
   */
  private void setupMasterEdition() {
    setTitle("\u6bcd\u7248\u7248\u5f0f");
    
    BasePanel panel = new BasePanel("\u5360\u4f4d\u7b26", 120, 130, null);
    panel.added(contentPanel, 0, 0);
    
    titleCheck.showAt(panel , 10, 20);
    textCheck.showAt(panel , 10, 40);
    dateCheck.showAt(panel , 10, 60);
    slideNumCheck.showAt(panel , 10, 80);
    footerCheck.showAt(panel , 10, 100);
    
    // Mode 0 needs the source to also be a PlaceholderMaster, or this cast throws ClassCastException.
    titleCheck.setSelected(((PlaceholderMaster)source).hasPlaceholder(1));
    textCheck.setSelected(((PlaceholderMaster)source).hasPlaceholder(2));
    dateCheck.setSelected(((PlaceholderMaster)source).hasPlaceholder(6));
    slideNumCheck.setSelected(((PlaceholderMaster)source).hasPlaceholder(7));
    footerCheck.setSelected(((PlaceholderMaster)source).hasPlaceholder(8));
    
    // A box that is already ticked is disabled, so the dialog can add missing placeholders but not
    // remove existing ones; unticked boxes stay enabled.
    titleCheck.setEnabled(! titleCheck.isSelected());
    textCheck.setEnabled(! textCheck.isSelected());
    dateCheck.setEnabled(! dateCheck.isSelected());
    slideNumCheck.setEnabled(! slideNumCheck.isSelected());
    footerCheck.setEnabled(! footerCheck.isSelected());
    
    // Recorded after the loads above, so the flags hold the master's state before the user edits
    // anything.
    masterTitleWasSelected = titleCheck.isSelected();
    masterTextWasSelected = textCheck.isSelected();
    masterDateWasSelected = dateCheck.isSelected();
    masterSlideNumWasSelected = slideNumCheck.isSelected();
    masterFooterWasSelected = footerCheck.isSelected();
    
    position = init(position, WIDTH, 130);
  }
  
  /**
   * Mode 1 setup uses the same five boxes and layout as mode 0, but title and text read ids 3 and
   * 10 instead of 1 and 2. It calls EditedMaster.hasPlaceholder without a cast and stores the
   * snapshot in the second-master flags.
   */
  private void setupMasterEditionDirect() {
    setTitle("\u6bcd\u7248\u7248\u5f0f");
    
    BasePanel panel = new BasePanel("\u5360\u4f4d\u7b26", 120, 130, null);
    panel.added(contentPanel, 0, 0);
    
    titleCheck.showAt(panel , 10, 20);
    textCheck.showAt(panel , 10, 40);
    dateCheck.showAt(panel , 10, 60);
    slideNumCheck.showAt(panel , 10, 80);
    footerCheck.showAt(panel , 10, 100);
    
    titleCheck.setSelected(source.hasPlaceholder(3));
    textCheck.setSelected(source.hasPlaceholder(10));
    dateCheck.setSelected(source.hasPlaceholder(6));
    slideNumCheck.setSelected(source.hasPlaceholder(7));
    footerCheck.setSelected(source.hasPlaceholder(8));
    
    titleCheck.setEnabled(! titleCheck.isSelected());
    textCheck.setEnabled(! textCheck.isSelected());
    dateCheck.setEnabled(! dateCheck.isSelected());
    slideNumCheck.setEnabled(! slideNumCheck.isSelected());
    footerCheck.setEnabled(! footerCheck.isSelected());
    
    masterSecondTitleWasSelected = titleCheck.isSelected();
    masterSecondTextWasSelected = textCheck.isSelected();
    masterSecondDateWasSelected = dateCheck.isSelected();
    masterSecondSlideNumWasSelected = slideNumCheck.isSelected();
    masterSecondFooterWasSelected = footerCheck.isSelected();
    
    position = init(position, WIDTH, 130);
  }
  
  /**
   * Mode 2 setup places four boxes in a 110-high panel. Header reads id 9 and footer id 8, so the
   * ids do not follow the screen order, and saveSelections repeats 6, 7, 9, 8 to keep each box
   * paired with its id.
   */
  private void setupLectureMasterEdition() {
    setTitle("\u8bb2\u4e49\u6bcd\u7248\u7248\u5f0f");
    
    BasePanel panel = new BasePanel("\u5360\u4f4d\u7b26", 120, 110, null);
    panel.added(contentPanel, 0, 0);
    
    dateCheck.showAt(panel , 10, 20);
    pageNumCheck.showAt(panel , 10, 40);
    headerCheck.showAt(panel , 10, 60);
    footerCheck.showAt(panel , 10, 80);
    
    // Mode 2 needs the source to also be a HandoutPlaceholders, or this cast throws
    // ClassCastException.
    dateCheck.setSelected(((HandoutPlaceholders)source).hasPlaceholder(6));
    pageNumCheck.setSelected(((HandoutPlaceholders)source).hasPlaceholder(7));
    headerCheck.setSelected(((HandoutPlaceholders)source).hasPlaceholder(9));
    footerCheck.setSelected(((HandoutPlaceholders)source).hasPlaceholder(8));
    
    // Same rule as for the slide masters: only boxes that started unticked can be changed.
    dateCheck.setEnabled(! dateCheck.isSelected());
    pageNumCheck.setEnabled(! pageNumCheck.isSelected());
    headerCheck.setEnabled(! headerCheck.isSelected());
    footerCheck.setEnabled(! footerCheck.isSelected());
    
    lectureDateWasSelected = dateCheck.isSelected();
    lecturePageNumWasSelected = pageNumCheck.isSelected();
    lectureHeaderWasSelected = headerCheck.isSelected();
    lectureFooterWasSelected = footerCheck.isSelected();

    position = init(position, WIDTH, 110);
  }
  
  /**
   * Mode 3 setup places six boxes from y = 20 to y = 120 in a 150-high panel and reads them
   * through EditedMaster.hasPlaceholder with ids 4, 5, 6, 7, 9 and 8.
   */
  private void setupNoteMasterEdition() {
    setTitle("\u5907\u6ce8\u6bcd\u7248\u7248\u5f0f");
    
    BasePanel panel = new BasePanel("\u5360\u4f4d\u7b26", 120, 150, null);
    panel.added(contentPanel, 0, 0);
    
    slideImageCheck.showAt(panel , 10, 20);
    bodyCheck.showAt(panel , 10, 40);
    dateCheck.showAt(panel , 10, 60);
    pageNumCheck.showAt(panel , 10, 80);
    headerCheck.showAt(panel , 10, 100);
    footerCheck.showAt(panel , 10, 120);
    
    slideImageCheck.setSelected(source.hasPlaceholder(4));
    bodyCheck.setSelected(source.hasPlaceholder(5));
    dateCheck.setSelected(source.hasPlaceholder(6));
    pageNumCheck.setSelected(source.hasPlaceholder(7));
    headerCheck.setSelected(source.hasPlaceholder(9));
    footerCheck.setSelected(source.hasPlaceholder(8));
    
    slideImageCheck.setEnabled(! slideImageCheck.isSelected());
    bodyCheck.setEnabled(! bodyCheck.isSelected());
    dateCheck.setEnabled(! dateCheck.isSelected());
    pageNumCheck.setEnabled(! pageNumCheck.isSelected());
    headerCheck.setEnabled(! headerCheck.isSelected());
    footerCheck.setEnabled(! footerCheck.isSelected());
    
    noteSlideImageWasSelected = slideImageCheck.isSelected();
    noteBodyWasSelected = bodyCheck.isSelected();
    noteDateWasSelected = dateCheck.isSelected();
    notePageNumWasSelected = pageNumCheck.isSelected();
    noteHeaderWasSelected = headerCheck.isSelected();
    noteFooterWasSelected = footerCheck.isSelected();

    position = init(position, WIDTH, 150);
  }
  
  /**
   * Each branch builds two parallel arrays, placeholder ids and the matching box states, and hands
   * both to applyPlaceholders in one call. It then reports each false-to-true change to
   * LayoutEdition. The arrays must keep the same length and order, or one box's state would be
   * written to another placeholder.
   */
  private void saveSelections() {
    // placeholders that were newly switched on are reported by mode and check box index
    if (mode == 0) {
      int [] placeholders = {
          1,
          2,
          6,
          7,
          8,
      };
      
      boolean [] values = {
          titleCheck.isSelected(),
          textCheck.isSelected(),
          dateCheck.isSelected(),
          slideNumCheck.isSelected(),
          footerCheck.isSelected(),
      };
      
      source.getOwner().getController().getPlaceholderHandler().applyPlaceholders(source, placeholders, values);
      
      // Example: the title box started unticked and is now ticked, so placeholderAdded(0, 0) runs.
      // A box that started ticked was disabled and reports nothing.
      if (! masterTitleWasSelected && titleCheck.isSelected()) 
        LayoutEdition.placeholderAdded(0, 0);
      
      if (! masterTextWasSelected && textCheck.isSelected()) 
        LayoutEdition.placeholderAdded(0, 1);
      
      if (! masterDateWasSelected && dateCheck.isSelected()) 
        LayoutEdition.placeholderAdded(0, 2);
      
      if (! masterSlideNumWasSelected && slideNumCheck.isSelected()) 
        LayoutEdition.placeholderAdded(0, 3);
      
      if (! masterFooterWasSelected && footerCheck.isSelected()) 
        LayoutEdition.placeholderAdded(0, 4);
    }
    else
      if (mode == 1) {
        int [] placeholders = {
            3,
            10,
            6,
            7,
            8,
        };
        
        boolean [] values = {
            titleCheck.isSelected(),
            textCheck.isSelected(),
            dateCheck.isSelected(),
            slideNumCheck.isSelected(),
            footerCheck.isSelected(),
        };
        
        source.getOwner().getController().getPlaceholderHandler().applyPlaceholders(source, placeholders, values);
        
        if (! masterSecondTitleWasSelected && titleCheck.isSelected())
          LayoutEdition.placeholderAdded(1, 0);
        
        if (! masterSecondTextWasSelected && textCheck.isSelected())
          LayoutEdition.placeholderAdded(1, 1);
        
        if (! masterSecondDateWasSelected && dateCheck.isSelected())
          LayoutEdition.placeholderAdded(1, 2);
        
        if (! masterSecondSlideNumWasSelected && slideNumCheck.isSelected())
          LayoutEdition.placeholderAdded(1, 3);
        
        if (! masterSecondFooterWasSelected && footerCheck.isSelected())
          LayoutEdition.placeholderAdded(1, 4);
      }
      else
        if (mode == 2) {
          // Header is id 9 and footer id 8, so index 2 holds 9 and index 3 holds 8, matching the
          // values array below.
          int [] placeholders = {
              6,
              7,
              9,
              8
          };
          
          boolean [] values = {
              dateCheck.isSelected(),
              pageNumCheck.isSelected(),
              headerCheck.isSelected(),
              footerCheck.isSelected(),
          };
          
          source.getOwner().getController().getPlaceholderHandler().applyPlaceholders(source, placeholders, values);
          
          if (! lectureDateWasSelected && dateCheck.isSelected())
            LayoutEdition.placeholderAdded(2, 0);
          
          if (! lecturePageNumWasSelected && pageNumCheck.isSelected())
            LayoutEdition.placeholderAdded(2, 1);
          
          if (! lectureHeaderWasSelected && headerCheck.isSelected())
            LayoutEdition.placeholderAdded(2, 2);
          
          if (! lectureFooterWasSelected && footerCheck.isSelected())
            LayoutEdition.placeholderAdded(2, 3);
        }
        else
          if (mode == 3) {
            int [] placeholders = {
                4,
                5,
                6,
                7,
                9,
                8,
            };
            
            boolean [] values = {
                slideImageCheck.isSelected(),
                bodyCheck.isSelected(),
                dateCheck.isSelected(),
                pageNumCheck.isSelected(),
                headerCheck.isSelected(),
                footerCheck.isSelected(),
            };
            
            source.getOwner().getController().getPlaceholderHandler().applyPlaceholders(source, placeholders, values);
            
            // Example: ticking only the header box, at index 4 with id 9, yields
            // placeholderAdded(3, 4).
            if (! noteSlideImageWasSelected && slideImageCheck.isSelected())
              LayoutEdition.placeholderAdded(3, 0);
            
            if (! noteBodyWasSelected && bodyCheck.isSelected())
              LayoutEdition.placeholderAdded(3, 1);
            
            if (! noteDateWasSelected && dateCheck.isSelected())
              LayoutEdition.placeholderAdded(3, 2);
            
            if (! notePageNumWasSelected && pageNumCheck.isSelected())
              LayoutEdition.placeholderAdded(3, 3);
            
            if (! noteHeaderWasSelected && headerCheck.isSelected())
              LayoutEdition.placeholderAdded(3, 4);
            
            if (! noteFooterWasSelected && footerCheck.isSelected())
              LayoutEdition.placeholderAdded(3, 5);
          }
          else
          if (mode == 4) {
            // Ids 11 and 12 appear only in this branch, not among the ids the master modes use.
            int [] placeholders = {
                11,
                12,
            };
            
            boolean [] values = {
                slideImageCheck.isSelected(),
                bodyCheck.isSelected(),
            };
            
            // source is null in this mode, so the handler is reached through noteItem instead.
            noteItem.getOwner().getController().getPlaceholderHandler().applyPlaceholders(noteItem, placeholders, values);
            
            // Both states are sent whether or not they changed, since this mode records no initial
            // state.
            LayoutEdition.setPlaceholderShown(4, 0, slideImageCheck.isSelected());
            LayoutEdition.setPlaceholderShown(4, 1, bodyCheck.isSelected());
          }
    
    // Only the EditedMaster constructor sets source. In mode 4 it stays null, so no refresh runs for
    // a note item.
    if (source != null) 
      PresentationViewRefresher.refresh(source, source.getOwner().getPane().getView());
    // Runs in every mode, after any refresh.
    close();
  }
  
  /**
   * Closes with no save and no refresh.
   */
  private void closeDialog() {
    close();
  }
  
  @Override
    protected String getHelpId(Object itemToFind) {
      return "\u5907\u6ce8\u7248\u5f0f";
    }
}
