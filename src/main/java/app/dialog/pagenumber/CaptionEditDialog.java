/*
 * Lets the user edit a caption's text and pick its tag and position, with the tag-derived prefix
 * of the text kept read-only. buildLayout unpacks seven slots from the caller's list: parallel
 * tagNames, tagValues (Long settings) and tagTypes (Integer styles) vectors, presets, a
 * position-enabled flag, the initial tag and an original value. Picking a tag, creating one or
 * changing its numbering rebuilds the prefix with CaptionUtils.buildCaption and keeps the text
 * typed after it. protectedLength marks where the prefix ends, and the key handlers block edits
 * before that point. OK, or Enter in the field, runs commitAndClose. Closing the window without
 * committing sends the original value to the host instead.
 */
package app.dialog.pagenumber;

import app.core.control.command.CommandHandler;
import app.document.field.caption.CaptionUtils;
import office.resources.strings.wp.DialogStrings;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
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
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class CaptionEditDialog extends KeyNavDialog implements ActionListener, KeyListener, Runnable, WindowListener {

   private InputField textEditor;

   private PushButton  newButton, deleteButton,
       renameButton, autoAddButton;
   private AutoCompleteComboBox tagCombo, positionCombo;

   private DefaultComboBoxModel tagModel = new DefaultComboBoxModel();

   /**
    * tagNames, tagValues and tagTypes are parallel: index i in each describes the same tag.
    */
   private Vector tagNames = new Vector(3);
   private Vector tagValues = new Vector(3);
   private Vector tagTypes = new Vector(3);
   /**
    * caption is the last built prefix. captionTail is the user's text after it, recomputed before
    * each rebuild.
    */
   private String caption, captionTail, currentTag;

   private String[] presets;
   /**
    * Slot 6; if not null, it is sent back when the window closes without a commit.
    */
   private Long originalValue;
   /**
    * protectedLength is the length of the current prefix and stays 0 until one is built.
    * enabledFlag comes from slot 4 and controls the position combo. committed stops windowClosing
    * from reverting.
    */
   private int positionIndex, protectedLength;
   private boolean enabledFlag, committed;
   /**
    * Caller's list, cleared and reused as the message for every host.applyProperty call.
    */
   private List result;

   /**
    * Static, so the state from init carries over to the next instance.
    */
   private static int dialogState;
   private Frame owner;
   private CommandHandler host;


    public CaptionEditDialog(Frame frm, boolean modal, List list, CommandHandler handler) {

        super(frm, modal);
        owner = frm;
       this.setTitle("题注");
        host = handler;

        result = list;
        buildLayout();
        this.show();
    }

    /**
     * The combo width is fixed at 140. The dialog width is label column plus button column plus
     * combo plus 8, at least 300.
     */
    private void buildLayout() {

       FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);

       int btnWidth = metrics.stringWidth("标签(L):")+8,
           labelWidth = metrics.stringWidth("位置(P):"),
           textLabelWidth = 8+Math.max(btnWidth, labelWidth),
           comboWidth=0, btnWidth1=metrics.stringWidth("新建标签(N)..."),
           btnWidth2=metrics.stringWidth("编号(U)...");

       int minbtnWidth = 60, mincomboWidth = 140,
           minbtnWidth1 = 74;

       btnWidth = Math.max(minbtnWidth, textLabelWidth);
       btnWidth1 = Math.max(minbtnWidth1, 16+Math.max(Math.max(btnWidth1, btnWidth2), metrics.stringWidth("删除标签(D)")));

       comboWidth=mincomboWidth;
       int dialogWidth = Math.max((btnWidth+btnWidth1+comboWidth+8), 300);

       // Slots must hold these types, or the casts throw ClassCastException.
       tagNames = (Vector)result.get(0); tagValues = (Vector)result.get(1);
       tagTypes = (Vector)result.get(2); presets = (String[])result.get(3);

       enabledFlag = ((Boolean)result.get(4)).booleanValue();
       currentTag = (String)result.get(5);
       originalValue = (Long)result.get(6);

       // The combo is filled only after syncTagLists, so its order matches the vectors used for
       // index lookups.
       CaptionUtils.syncTagLists(tagNames, tagValues, tagTypes, true);
       int countLabels = tagNames.size();
       for (int i = 0; i < countLabels; ++i) {  tagModel.addElement(tagNames.elementAt(i));}

       int panelY = 0;
       textEditor = new InputField("", dialogWidth);
       textEditor.setEditable(true);
       textEditor.addWithLabel(contentPanel, 0, panelY,
           new MnemonicLabel("题注(C):", 'C'), -1, this);
       textEditor.setBackground(ThemeManager.frameBackgroundColor);
       panelY +=40;

       GroupTitleLabel tempLabel = new GroupTitleLabel("选项", dialogWidth);
       tempLabel.added(contentPanel, 0, panelY); panelY += 20;

       tagCombo = new AutoCompleteComboBox(tagModel, comboWidth);
       tagCombo.setMaximumRowCount(4);
       tagCombo.attachWithAction(contentPanel, 8, panelY,
            new MnemonicLabel("标签(L):", 'L'), btnWidth-8, this);
       panelY += 25;
       positionCombo = new AutoCompleteComboBox(DialogStrings.positionNames, comboWidth);
       positionCombo.attachWithAction(contentPanel, 8, panelY,
           new MnemonicLabel("位置(P):", 'P'), btnWidth-8, this);
       positionCombo.setEnabled(enabledFlag);

       newButton = new PushButton("新建标签(N)...", 'N', contentPanel, dialogWidth-btnWidth1, tagCombo.getY(), btnWidth1, this);
       deleteButton = new PushButton("删除标签(D)", 'D', contentPanel, dialogWidth-btnWidth1, positionCombo.getY(), btnWidth1, this);
       panelY += 25;

       renameButton = new PushButton("编号(U)...", 'u', contentPanel, dialogWidth-btnWidth1, panelY, btnWidth1, this);
       panelY += 25;

       tempLabel = new GroupTitleLabel("", dialogWidth);
       tempLabel.added(contentPanel, 0, panelY); panelY += 18;

       btnWidth2=74;
       // The auto-add button is its text width plus 16, at least 74.
       btnWidth2=Math.max(btnWidth2, 16+metrics.stringWidth("自动添加题注(A)..."));

       autoAddButton = new PushButton("自动添加题注(A)...", 'A', contentPanel, 0, panelY, btnWidth2, this);
       defaultButton = new PushButton("确定", contentPanel, (dialogWidth-148-8), panelY, this);
       altButton = new PushButton("取消", contentPanel, dialogWidth-74, panelY, this);
       dialogState = init(dialogState, dialogWidth, panelY+22);


       tagCombo.addActionListener(this);
       newButton.addActionListener(this);
       deleteButton.addActionListener(this);
       renameButton.addActionListener(this);
       autoAddButton.addActionListener(this);

       // If the initial tag is not in tagNames, the position comes from the first tag, so the list
       // must not be empty. The combo selection and delete state still use the original name.
       tagCombo.setSelectedItem(currentTag);
       setDeleteEnabledFor(currentTag);
       int index = tagNames.indexOf(currentTag); if (index ==-1) {
           currentTag = (String)tagNames.get(0); index = 0;
       }
       positionIndex = CaptionUtils.isPositionBefore(((Long)tagValues.get(index)).longValue())?0:1;

       positionCombo.setSelectedIndex(positionIndex); if (!enabledFlag) { positionCombo.setEnabled(false); }
       positionCombo.addActionListener(this);

       textEditor.addKeyListener(this);
       defaultButton.addActionListener(this);
       altButton.addActionListener(this);
       addWindowListener(this);

    }


    public void actionPerformed(ActionEvent evt) {
       Object source = evt.getSource();
       if (source==defaultButton) {
           commitAndClose();
           return;
       }
       else if(source==newButton) {
           // A null label means the name dialog was cancelled.
           LabelDialog dlg = new LabelDialog(this, true);
           if (dlg.getLabel()==null) {return;}
           String returnString = dlg.getLabel().trim();
           if (returnString.length()>0) {
              boolean unique=true; int size = tagNames.size();
              for (int i = 0; i<size; ++i) {
                  if (((String)tagModel.getElementAt(i)).equals(returnString)) {
                    unique=false; break;}
              }
              // A new tag gets default settings and style 1, is announced to the host in a
              // one-element list, and is inserted into tagModel at the index syncTagLists gave it,
              // keeping model and vectors aligned.
              if (unique) {
                  result.clear();
                  result.add(0, returnString);
                  host.applyProperty(result, 29, 35);

                  long returnValue = CaptionUtils.createValue(0, false, 0, false, 0);
                  int style = 1;
                  tagNames.add(returnString); tagValues.add(Long.valueOf(returnValue)); tagTypes.add(Integer.valueOf(style));
                  CaptionUtils.syncTagLists(tagNames, tagValues, tagTypes, true);
                  size++;

                  for (int i = 0; i < size; ++i) {
                     if (((String)tagNames.elementAt(i)).equals(returnString)) {
                        size = i; break;}
                  }
                  tagModel.insertElementAt((String)tagNames.elementAt(size), size);
              }
              currentTag = returnString;
           }
           else return;

           // Rebuilds the prefix and keeps the tail. For example, if the old prefix was 8
           // characters and the text is that prefix plus " abc", the tail is " abc". A new
           // 7-character prefix then sets protectedLength to 7 and the text to the prefix plus "
           // abc".
           long returnValue = ((Long)tagValues.get(tagNames.indexOf(currentTag))).longValue();
           int style = ((Integer)tagTypes.get(tagNames.indexOf(currentTag))).intValue();
           tagCombo.setSelectedItem(currentTag); altButton.setText("关闭");
           captionTail = textEditor.getText().substring(protectedLength);
           caption = CaptionUtils.buildCaption(currentTag, returnValue, style, presets);
           protectedLength = caption.length();
           textEditor.moveCaretTo(protectedLength); textEditor.setText(caption + captionTail);
           textEditor.requestFocus(); textEditor.setSelectionEnd(protectedLength);
      }
      else if (source==deleteButton) {
          // Removes the same index from all three vectors and the model, which relies on the combo
          // index matching the vector index. The host is told first.
          int index = tagCombo.getSelectedIndex(); if (index==-1) { return; }
          currentTag = tagCombo.getSelectedItem().toString();
          result.clear();
          result.add(0, currentTag);
          host.applyProperty(result, 29, 36);
          tagNames.removeElementAt(index);
          tagValues.removeElementAt(index);
          tagTypes.removeElementAt(index);
          tagModel.removeElementAt(index);

          altButton.setText("关闭");
          // Moves focus to altButton through run() after this event has finished.
          SwingUtilities.invokeLater(this);
      }
      else if (source==renameButton) {
         // Unlike the OK path, confirmed numbering settings are sent to the host at once, and the
         // prefix is rebuilt with them.
         if (tagCombo.getSelectedIndex()==-1) { return; }
         currentTag = tagCombo.getSelectedItem().toString();
         long settings=((Long)tagValues.get(tagNames.indexOf(currentTag))).longValue();
         PageNumberDialog dlg = new PageNumberDialog(host.getMainControl(), this, settings, true);

         if (dlg.isConfirmed()) {
             settings = dlg.getSettings();
             int style = ((Integer)tagTypes.get(tagNames.indexOf(currentTag))).intValue();
             tagValues.set(tagNames.indexOf(currentTag), Long.valueOf(settings));
             result.clear();
             result.add(0, currentTag); result.add(1, Long.valueOf(settings));
             host.applyProperty(result, 29, 37);

             altButton.setText("关闭");
             captionTail = textEditor.getText().substring(protectedLength);
             caption = CaptionUtils.buildCaption(currentTag, settings, style, presets);
             protectedLength = caption.length();
             textEditor.moveCaretTo(protectedLength); textEditor.setText(caption + captionTail);
             textEditor.requestFocus(); textEditor.setSelectionEnd(protectedLength);
            }
         }
       else if (source==autoAddButton) {
           // Hands the tag vectors to the host together with a request for automatic captions.
           result.clear(); result.add(0, tagNames); result.add(1, tagValues);
           this.close(); host.applyProperty(result, 29, 38);
           return;
       }
       else if (source==tagCombo) {
           // A tag change rebuilds the prefix the same way as a new tag, updates the delete button
           // and shows the tag's stored position. With no selection, delete is disabled.
           if (tagCombo.getSelectedIndex()>-1) {
              currentTag = tagCombo.getSelectedItem().toString();
              long value=((Long)tagValues.get(tagNames.indexOf(currentTag))).longValue();
              int type=((Integer)tagTypes.get(tagNames.indexOf(currentTag))).intValue();
              captionTail = textEditor.getText().substring(protectedLength);
              caption = CaptionUtils.buildCaption(currentTag, value, type, presets);
              protectedLength = caption.length();
              textEditor.moveCaretTo(protectedLength);
              textEditor.setText(caption + captionTail);
              setDeleteEnabledFor(currentTag);
              positionIndex = CaptionUtils.isPositionBefore(value) ? 0 : 1;
              positionCombo.setSelectedIndex(positionIndex);
           }
           else {deleteButton.setEnabled(false);}
        }
        else if(source == positionCombo) {
            // Only records the index; commitAndClose writes it into the tag's setting.
            if (positionCombo.getSelectedIndex()>-1) {
                positionIndex = positionCombo.getSelectedIndex();
            }
         }
   }

   /**
    * Escape and Enter pass through. So do Ctrl combinations other than V and X, and all Alt
    * combinations. For example, with protectedLength 7 and the caret at 7, Backspace and Left are
    * consumed while Right passes.
    */
   public void keyPressed(KeyEvent evt) {
      int keycode = evt.getKeyCode();
      if (keycode==KeyEvent.VK_ESCAPE || keycode==KeyEvent.VK_ENTER) { return; }
      if ((evt.getModifiers() & KeyEvent.CTRL_MASK)!=0) {
         if (keycode!=KeyEvent.VK_V && keycode!=KeyEvent.VK_X) {
            return; } }
      if ((evt.getModifiers() & KeyEvent.ALT_MASK)!=0) {
         return; } 

      if (textEditor.getCaretPosition()<=protectedLength) {
      if (keycode==KeyEvent.VK_BACK_SPACE || keycode==KeyEvent.VK_LEFT) evt.consume(); }
      // Delete, Backspace, paste and cut are consumed when the caret or selection starts inside the prefix.
      if (textEditor.getSelectionStart()<protectedLength) {
         if (keycode==KeyEvent.VK_DELETE || keycode==KeyEvent.VK_BACK_SPACE
             || (evt.getModifiers() & KeyEvent.CTRL_MASK)!=0) evt.consume(); }
   }


 /**
  * Because KeyEvent.VK_ENTER equals '\n', Enter commits and then returns on the next check.
  */
 public void keyTyped(KeyEvent evt) {
      char keychar = evt.getKeyChar();
      if (keychar=='\n') {commitAndClose();}
      if (keychar==KeyEvent.VK_ESCAPE || keychar==KeyEvent.VK_ENTER) { return; }
      if (textEditor.getCaretPosition()<=protectedLength) {
         if (keychar==KeyEvent.VK_BACK_SPACE) evt.consume(); }
      // Typing over a selection that starts inside the prefix is blocked.
      if (textEditor.getSelectionStart()<protectedLength
          && textEditor.getSelectionEnd()>textEditor.getSelectionStart()) { evt.consume(); }
   }

   public void keyReleased(KeyEvent e) {
   }

   /**
    * Sets committed first so windowClosing does not revert. An unknown tag falls back to index 0,
    * and the chosen position is written into that tag's stored setting.
    */
   private void commitAndClose() {
       committed = true;
       int index;
       currentTag = tagCombo.getSelectedItem().toString();
       index = tagNames.indexOf(currentTag);
       if (index == -1 || index >= tagValues.size()) { index = 0; }
       long settings = CaptionUtils.withPosition(((Long) tagValues.get(index)).longValue(), positionIndex);
       tagValues.set(index, Long.valueOf(settings));

       captionTail = textEditor.getText().substring(protectedLength);

       // Slot 7 of the incoming list is read before the clear and forwarded as slot 3, defaulting
       // to FALSE when it is absent or not a Boolean.
       Boolean preserved = Boolean.FALSE;
       if (result.size() >= 8) {
           Object old = result.get(7);
           if (old instanceof Boolean) {
               preserved = (Boolean) old;
           }
       }
       // Outgoing layout: tag, trailing text, whether the position is before, and the forwarded
       // flag.
       result.clear();
       result.add(0, currentTag);
       result.add(1, captionTail);
       result.add(2, Boolean.valueOf(positionIndex == 0));
       result.add(3, preserved);
       host.applyProperty((List) result, 29, 0);
       close();
   }

   /**
    * Tags equal (case-sensitive) to an entry in builtinTags cannot be deleted.
    */
   private void setDeleteEnabledFor(String tag) {
     for (int i = 0; i<DialogStrings.builtinTags.length; i++) {
        if (tag.equals(DialogStrings.builtinTags[i])) {
           deleteButton.setEnabled(false);
           return;
        } }

     deleteButton.setEnabled(true);
   }

   /**
    * Runs on the event thread through invokeLater after a delete.
    */
   public void run() {altButton.requestFocus();}

   public void windowOpened(WindowEvent e) {
   }

   /**
    * Reverts by sending originalValue in a one-element list unless a commit already happened.
    */
   public void windowClosing(WindowEvent e) {
      if (!committed && originalValue!=null) {
         result.clear(); result.add(0, originalValue);
         host.applyProperty((List)result, 29, 1);
      }
   }

   public void windowClosed(WindowEvent e) {
   }

   public void windowIconified(WindowEvent e) {
   }

   public void windowDeiconified(WindowEvent e) {
   }

   public void windowActivated(WindowEvent e) {
   }

   public void windowDeactivated(WindowEvent e) {
   }

   /**
    * Detaches every listener, makes the field read-only and drops references. The tag vectors are
    * only unreferenced here, not cleared.
    */
   @Override
   protected void extraAction() {
      defaultButton.removeActionListener(this);
      altButton.removeActionListener(this);
      tagCombo.removeActionListener(this);
      positionCombo.removeActionListener(this);
      newButton.removeActionListener(this);
      deleteButton.removeActionListener(this);
      renameButton.removeActionListener(this);
      autoAddButton.removeActionListener(this);
      textEditor.removeKeyListener(this);

      tagModel.removeAllElements(); tagModel = null;
      positionCombo = null; tagCombo = null; autoAddButton = null; 
      renameButton = null; deleteButton = null; newButton = null;
      textEditor.setEditable(false); textEditor = null;
      tagNames = null; tagValues = null; tagTypes = null;  currentTag = null;
      presets = null; caption = null; captionTail = null;
      result = null; host=null;
   }
}
