/*
 * Shows a dialog in which each row of a check list can be given a caption tag and a caption
 * position, working on a five-slot list passed in by the caller. The constructor calls
 * buildLayout, which unpacks that list, fills the tag combo from the tag names and the check list
 * from the item names, and then shows the dialog. Selecting a row, or pressing Space, runs
 * updateRow. It picks the row's tag and reads the position from the Long setting at the same index
 * in tagValues. On OK, the same list is refilled in its original slot order and handed to
 * host.applyProperty.
 */
package app.dialog.pagenumber;

import app.core.control.command.CommandHandler;
import app.dialog.checklist.CheckItem;
import app.dialog.checklist.CheckItemRenderer;
import app.dialog.checklist.CheckListBox;
import app.document.field.caption.CaptionUtils;
import office.resources.strings.wp.DialogStrings;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AutoCaptionDialog extends KeyNavDialog implements ActionListener, MouseListener, KeyListener, ListSelectionListener {

   private CheckListBox checkList;
   private PushButton numberButton, newTagButton;
   private DefaultListModel listModel = new DefaultListModel();
   private AutoCompleteComboBox tagCombo, positionCombo;
   private DefaultComboBoxModel tagModel = new DefaultComboBoxModel();
   /**
    * Tag currently shown in tagCombo for selectedRow.
    */
   private String currentTag;
   /**
    * positionIndex is 0 when CaptionUtils.isPositionBefore holds for the tag's setting and 1
    * otherwise. selectedRow is the row whose tag and position the editors show.
    */
   private int positionIndex, selectedRow;
   /**
    * initialFlags holds the check states received in slot 2 and is overwritten on OK.
    * selectedFlags is only used to seed the check items.
    */
   private boolean[] initialFlags, selectedFlags;

   /**
    * Caller's list: read at slots 0 to 4 in buildLayout, then reused as the outgoing buffer for
    * every host.applyProperty call.
    */
   private List data;
   /**
    * Parallel vectors: tagValues.get(i) is the Long setting of the tag name tagNames.get(i), and
    * every lookup goes through tagNames.indexOf.
    */
   private Vector tagNames = new Vector(3), tagValues = new Vector(3);
   /**
    * defaultTags[i] is the tag of row i, where null means none chosen yet. itemNames gives the row
    * labels and fixes the row count.
    */
   private String[] defaultTags, itemNames;

   /**
    * Static, so the value returned by init carries over to the next instance of this dialog.
    */
   private static int dialogState;
   private CommandHandler host;


   /**
    * data must be assigned before buildLayout, which reads its slots.
    */
   public AutoCaptionDialog(Frame frm, boolean modal, List list, CommandHandler handler) {

       super(frm, modal);
       this.setTitle("自动添加题注");

       this.data = list;
       host =handler;
       buildLayout();
       this.show();

    }


    /**
     * Sizes columns from font metrics. The label column is the wider label text plus 8 pixels, at
     * least 60. The button column is the wider button text plus 16, at least 74. The combo is the
     * widest position name plus 23, at least 140. The dialog is the sum of these plus 8, at least
     * 300.
     */
    private void buildLayout() {

        // Slots must hold exactly these types, or the casts throw ClassCastException.
        tagNames = (Vector)data.get(0); tagValues = (Vector)data.get(1);
        initialFlags = (boolean[])data.get(2);
        defaultTags = (String[])data.get(3); itemNames = (String[])data.get(4);

        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);

        int btnWidth = metrics.stringWidth("标签(L):")+8,
            labelWidth = metrics.stringWidth("位置(P):"),
            textLabelWidth = 8+Math.max(btnWidth, labelWidth),
            comboWidth=0, extraWidth = metrics.stringWidth("新建标签(N)...");

        int minbtnWidth = 60, mincomboWidth = 140,
        minextraWidth = 74;

        btnWidth = Math.max(minbtnWidth, textLabelWidth);
        extraWidth = Math.max(minextraWidth, 16+Math.max(extraWidth, metrics.stringWidth("编号(U)...")));

        for (int i = 0; i < DialogStrings.positionNames.length; ++i) { comboWidth=Math.max(comboWidth, metrics.stringWidth(DialogStrings.positionNames[i]) );}
        comboWidth=Math.max(mincomboWidth, comboWidth+23);

        int dialogWidth = Math.max( (btnWidth+comboWidth+8+extraWidth), 300);

        checkList = new CheckListBox(dialogWidth, 100);
        checkList.disableDoubleClick();
        checkList.setCellRenderer(new CheckItemRenderer());
        checkList.attachWithAction(contentPanel, 0, 0, new MnemonicLabel("插入时添加题注(A):", 'A'), -1, this);
        // Controls are stacked by advancing panelY after each row.
        int panelY = 120;
        (new GroupTitleLabel("选项", dialogWidth)).added(contentPanel, 0, panelY);
        
        tagCombo = new AutoCompleteComboBox(comboWidth);
        tagCombo.setMaximumRowCount(4);

        panelY += 20;
        tagCombo.attachWithAction(contentPanel, 8, panelY,
            new MnemonicLabel("标签(L):", 'L'), btnWidth-8, this);
        panelY += 23;
        positionCombo = new AutoCompleteComboBox(DialogStrings.positionNames, comboWidth);
        positionCombo.attachWithAction(contentPanel, 8, panelY,
            new MnemonicLabel("位置(P):", 'P'), btnWidth-8, this);
        // Both side buttons are right-aligned and take their y from the combo beside them.
        newTagButton = new PushButton("新建标签(N)...", 'N', contentPanel, dialogWidth-extraWidth,
            tagCombo.getY(), extraWidth, this);
        numberButton = new PushButton("编号(U)...", 'u', contentPanel, dialogWidth-extraWidth,
            positionCombo.getY(), extraWidth, this);
        panelY += 23;

        (new GroupTitleLabel("", dialogWidth)).added(contentPanel, 0, panelY);
        panelY += 18;

        defaultButton = new PushButton("确定", contentPanel, (dialogWidth-148-8), panelY, this);
        altButton = new PushButton("取消", contentPanel, dialogWidth-74, panelY, this);
        // init returns the state that the next dialog of this class receives.
        dialogState = init(dialogState, dialogWidth, panelY+22);

        // tagModel is filled only after syncLists, so the combo lists the names in the order
        // syncLists leaves in tagNames.
        CaptionUtils.syncLists(tagNames, tagValues, true);
        int countLabels = tagNames.size();
        for (int i = 0; i < countLabels; ++i) {  tagModel.addElement((String)tagNames.elementAt(i));  }
        tagCombo.setModel(tagModel);

        // initialFlags must be at least as long as itemNames.
        selectedFlags = new boolean[itemNames.length];
        for (int i = 0; i < itemNames.length; i++) {
            selectedFlags[i] = initialFlags[i];
            listModel.addElement(new CheckItem(itemNames[i], selectedFlags[i])); }

        checkList.setModel(listModel);
        // The first checked row becomes the selection, or row 0 if none is checked. updateRow is
        // called directly because the selection listener is only added below.
        selectedRow=0;
        for (int i=0; i<itemNames.length; ++i) {
            if (checkList.isChecked(i)) {  selectedRow=i; break; }
        }
        checkList.setSelectedIndex(selectedRow); updateRow(selectedRow);

        // Listeners are attached after the initial selections above, so setting up the rows and
        // combos does not run the handlers.
        checkList.addListSelectionListener(this);
        checkList.addKeyListener(this);
        checkList.addMouseListener(this);

        tagCombo.addActionListener(this);
        positionCombo.addActionListener(this);
        newTagButton.addActionListener(this);
        numberButton.addActionListener(this);

        defaultButton.addActionListener(this);
    }

    /**
     * Picks the row's tag and syncs both editors; -1 means no selection.
     */
    private void updateRow(int row) {
        if (row==-1) {return;}

        currentTag=defaultTags[row];

        // With no tag stored, the row label is compared, ignoring case, with entries of labelNames
        // to pick a builtinTags entry, with builtinTags[2] as the fallback. The choice is saved so
        // later visits reuse it.
        if (currentTag==null) {
            if ( listModel.getElementAt(row).toString().equalsIgnoreCase(DialogStrings.labelNames[1]) ) { currentTag = DialogStrings.builtinTags[3];  }
            else if ( listModel.getElementAt(row).toString().equalsIgnoreCase(DialogStrings.labelNames[3]) ) { currentTag = DialogStrings.builtinTags[0];  }
            else if ( listModel.getElementAt(row).toString().equalsIgnoreCase(DialogStrings.labelNames[2]) ) { currentTag = DialogStrings.builtinTags[4];  }
            else  if ( listModel.getElementAt(row).toString().equalsIgnoreCase(DialogStrings.labelNames[4]) ) { currentTag = DialogStrings.builtinTags[1];  }
            else if ( listModel.getElementAt(row).toString().equalsIgnoreCase(DialogStrings.labelNames[5]) ) { currentTag = DialogStrings.builtinTags[5];  }
            else { currentTag = DialogStrings.builtinTags[2]; }
            defaultTags[row]=currentTag;
        }

        tagCombo.setSelectedItem(currentTag);

        // The chosen tag must be present in tagNames for this lookup.
        positionIndex = CaptionUtils.isPositionBefore(((Long)tagValues.get(tagNames.indexOf(currentTag))).longValue())?0:1;
        positionCombo.setSelectedIndex(positionIndex);
        // Editors are usable only while the row is checked.
        setEditorsEnabled(checkList.isChecked(row));

    }

    private void setEditorsEnabled(boolean enableit) {
        tagCombo.setEnabled(enableit);
        positionCombo.setEnabled(enableit);
        newTagButton.setEnabled(enableit);
        numberButton.setEnabled(enableit);
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source==defaultButton) {
            // Copies check states back into the caller's array. Unchecked rows also lose their
            // tag, so updateRow picks a default again next time.
            for (int i=itemNames.length; i>0; --i) {
                if (checkList.isChecked(i-1)) {  initialFlags[i-1]=true; } else {  initialFlags[i-1]=false; defaultTags[i-1]=null; }
            }
            // Refills the list in the same slot order that buildLayout reads.
            data.clear();
            data.add(0, tagNames);
            data.add(1, tagValues);
            data.add(2, initialFlags);
            data.add(3, defaultTags);
            data.add(4, itemNames);
            host.applyProperty(data, 48, 0);
            this.close();
            return;
        }
        // Names that are empty after trimming are ignored.
        if(source==newTagButton) {

           LabelDialog dlg = new LabelDialog(this, true);
           String returnString = dlg.getLabel().trim();

           if (returnString.length()>0) {
               // Uniqueness is checked against tagModel while counting with tagNames.size(), which
               // relies on both having the same length.
               boolean unique=true; int size = tagNames.size();
               for (int i = 0; i<size; ++i) {
                    if (((String)tagModel.getElementAt(i)).equals(returnString)) {
                        unique=false; break;
                    }
               }
               // The host gets the new name in a one-element list before the tag is added locally,
               // with a setting that uses the current positionIndex.
               if (unique) {
                  data.clear();
                  data.add(0, returnString);
                  host.applyProperty(data, 48, 35);
                  long returnValue = CaptionUtils.createValue(0, positionIndex==0, 0, false, 0);
                  tagNames.add(returnString); tagValues.add(Long.valueOf(returnValue));
                  CaptionUtils.syncLists(tagNames, tagValues, true); size++;
                  // Finds where syncLists put the new name and inserts it there in tagModel, so
                  // model and vectors stay aligned. For example, if it lands at index 2, size
                  // becomes 2 and the model gets it at index 2.
                  for (int i = 0; i < size; ++i) {   if (((String) tagNames.elementAt(i)).equals(returnString)) {
                      size = i; break;
                      }
                   }
                  tagModel.insertElementAt((String)tagNames.elementAt(size), size);
               }
               // An existing name is simply selected. The cancel button is relabelled because the
               // host has already been told of the new tag.
               currentTag = returnString;

               tagCombo.setSelectedItem(currentTag); altButton.setText("关闭");
               this.setButton(defaultButton, altButton); defaultButton.requestFocus();
               return;
            }
         }
         else if(source==numberButton) {

           // The edited setting is stored only if PageNumberDialog is confirmed, and it reaches
           // the host only with OK.
           if (tagCombo.getSelectedIndex()==-1) { return; }
           String oldTag=tagCombo.getSelectedItem().toString();
           long settings=((Long)tagValues.get(tagNames.indexOf(oldTag))).longValue();
           PageNumberDialog dlg = new PageNumberDialog(host.getMainControl(), this, settings, true);

           if (dlg.isConfirmed()) {
               settings = dlg.getSettings();
               tagValues.set(tagNames.indexOf(oldTag), Long.valueOf(settings));
               this.setButton(defaultButton, altButton); defaultButton.requestFocus();
           }
        }
        else if (source==tagCombo) {
            // Records the tag for selectedRow and shows that tag's stored position.
            if (tagCombo.getSelectedIndex()>-1) {
               currentTag = tagCombo.getSelectedItem().toString();
               defaultTags[selectedRow]=currentTag;
               long value = ((Long)tagValues.get(tagNames.indexOf(currentTag))).longValue();
               positionCombo.setSelectedIndex(CaptionUtils.isPositionBefore(value)?0:1);
            }
         }
         else if(source == positionCombo) {
            // Position is stored per tag, so every row using the same tag shares the change.
            if (positionCombo.getSelectedIndex()>-1) {
                positionIndex=positionCombo.getSelectedIndex();
                String tag = tagCombo.getSelectedItem().toString();
                int index = tagNames.indexOf(tag);
                long settings = ((Long)tagValues.get(index)).longValue();
                settings = CaptionUtils.withPosition(settings, positionIndex);
                tagValues.set(index, Long.valueOf(settings));
            }
         }

    }

  public void valueChanged(ListSelectionEvent event) {
        // Intermediate adjusting events are skipped, so each selection is handled once.
        if (!event.getValueIsAdjusting()) {
            selectedRow=checkList.getSelectedIndex();
            updateRow(selectedRow);
        }
    }


   public void keyPressed(KeyEvent e) {
        // Re-runs updateRow, which re-reads the row's check state to enable or disable the
        // editors.
        if (e.getKeyCode()==java.awt.event.KeyEvent.VK_SPACE) {
            updateRow(selectedRow);
        }
    }

   public void keyTyped(KeyEvent e) {
   }

   public void keyReleased(KeyEvent e) {
   }


    public void mouseClicked(MouseEvent evt){
     }

   /**
    * A left press re-reads the selected row's check state. If the row is checked it stops there;
    * otherwise the buttons are reset and focus returns to the list.
    */
   public void mousePressed(MouseEvent evt){
        if (SwingUtilities.isLeftMouseButton(evt)) {
            boolean changed = checkList.isChecked(selectedRow);
            setEditorsEnabled(checkList.isChecked(selectedRow));
            if (changed) { return; }
            setButton(defaultButton, altButton);
            checkList.requestFocus();
            }
    }
    public void mouseReleased(MouseEvent evt){}
    public void mouseEntered(java.awt.event.MouseEvent evt){}
    public void mouseExited(java.awt.event.MouseEvent evt){}

    /**
     * Detaches every listener added in buildLayout and drops references. tagNames and tagValues
     * are the same vector objects taken from the caller's list, so clearing them empties those
     * objects too.
     */
    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        tagCombo.removeActionListener(this);
        positionCombo.removeActionListener(this);
        newTagButton.removeActionListener(this);
        numberButton.removeActionListener(this);

        checkList.removeListSelectionListener(this);
        checkList.removeKeyListener(this);
        checkList.removeMouseListener(this);

        tagModel.removeAllElements(); tagModel = null;
        positionCombo = null; tagCombo = null; numberButton = null; newTagButton = null;
        selectedFlags = null;

        tagNames.clear(); tagValues.clear();
        tagNames = null; tagValues = null;
        initialFlags = null; defaultTags = null; itemNames = null;
        listModel.removeAllElements(); listModel = null;
        checkList = null; data=null; host = null;
    }
}
