/*
 * Wraps an EditableTextField and a drop PushButton, which doLayout creates on first use and places
 * beside the editor. Every request to the application goes through callHost, which finds the
 * enclosing Frame and sends a numeric command to its handler. The drop button hides the dialog
 * reached through targetRef and opens a TextEditDialog on the expression. Any other action event
 * notifies the change listener, restarts the poll timer and shows that dialog again. evaluate,
 * getErrorKind, canLeave and showError form the validation path, while setTarget, setItem and
 * setVisible keep the target registration and the label binding in step.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**Formula input field with a button that opens the formula editor dialog.
*/
public class FormulaField extends JComponent 
                          implements ActionListener, 
                                     FormulaValidator, ValueHolder
 {
    public EditableTextField editor;
     
    /**
     * Holds the last string given to setText; user edits are read from the editor, not from here.
     */
    String text;
    /**
     * Bit flags from the constructor: 1024 disables evaluation and hands the field itself to the
     * edit dialog, 1 selects host codes 36 and 30, 64 accepts empty text, 6 marks the field
     * read-only, and any bit of 0x1410 stops it from listening to a KeyNavDialog target.
     */
    int flags;
    boolean inline;
    /**
     * One-shot 100 ms timer created by startTimer; its tick dispatches key 128 to the editor.
     */
    Timer pollTimer;
    private MnemonicLabel binding;
    private String label;
    /**
     * Handle returned by ComponentUtil2.registerRef; getDialog dereferences it to the owning
     * dialog.
     */
    private WeakReference targetRef;
    private ChangeListener changeListener;
    /**
     * Copied from the bound label in setItem; while it is zero the label is not pointed at the
     * editor.
     */
    private int mnemonic;
    
    PushButton dropButton;
    TextEditDialog popupHelper;
    
    protected FormulaField(String s,int columns,int buttonType,boolean inline)
    {
        this.inline=inline;
        this.flags=buttonType;
        add(editor=new EditableTextField(this));
        setBorder(Borders.fieldBorder);
        // columns is used as a pixel width with a floor of 21, so 10 gives 21 and 40 gives 40; the
        // height is fixed at 20.
        setPreferredSize(new Dimension(columns<21? 21: columns,20));
        if(s!=null)
            setText(s);
    }
    
    public FormulaField(String s,int columns,int buttonType)
    {
        this(s,columns,buttonType,false);
    }
    
    public FormulaField(String s,int columns,boolean visibleButton)
    {
        // A hidden button maps to flag 16, one of the 0x1410 bits that block listener registration
        // in setTarget.
        this(s,columns,visibleButton? 0:16); 
    }
    
    /**looks up the enclosing Frame and passes the request to its handler
    */
    protected Object callHost(int methodIndex1,Object param)
    {
    Component c=getParent();
        while(c!=null&&!(c instanceof Frame))
            c=c.getParent();
        return WindowKeyHandler.sendToHandler(c, methodIndex1, param);
        
    }
    
    
    
    public void doLayout(){
    	if(dropButton==null)
    	{
            // The command sits in the high 16 bits above the low code 0x34, and inline fields
            // request 0x4F instead of 0x4E.
            int cmd=inline?0x4F:0x4E;
            Icon icon=(Icon)callHost(0x34|cmd<<16,null);
            dropButton=new PushButton(this, icon, 3);
            updateButtonState(this.isEnabled());
    		add(dropButton);
    	}
        int h=getHeight()-4;//4=paddingTop+paddingBottom
    	int w=getWidth();
        
    	// Example: a 100x20 field puts the editor at x 2, 79 wide and 16 high, and the button at x
    	// 82, 16 wide, which leaves 2 pixels for the right border.
    	editor.setBounds(2, 2, w-21, h);
        dropButton.setBounds(w-18, 2, 16, h);
    }
 

    public void actionPerformed(ActionEvent e) 
    {
    EditableTextField editor= this.editor;
        // A null event is a direct request to return focus to the editor; it does nothing in
        // inline mode, when there is no dialog, or when the editor already owns the dialog's
        // focus.
        if(e==null)
        {//return the focus to the editor
            if(inline)
                return;
            JDialog fDialog=getDialog();
            if(fDialog==null||fDialog.getFocusOwner()==editor)
                return;
            editor.internalFlags|=1;
            editor.requestFocus();
	        editor.selectAll();
            editor.internalFlags&=~1;
            return;
        }
        Object src=e.getSource();
        if(src==pollTimer)
        {
            editor.dispatchKey(128);
        }
        else if(src==dropButton)
        {
            if(inline)
            {
                popupHelper.close();
                return;
            }
            JDialog fDialog= getDialog();
            if(fDialog==null)
                return;
            // When bit 2 of the editor's internalFlags is set, the host receives null instead of
            // the current text.
            String infix=(editor.internalFlags&2)==0? editor.getText(): null;
    		Object expr;
    		// The host converts the text with code 35, or 36 when flag 1 is set; a null answer
    		// cancels and leaves the dialog visible.
    		if((flags & 1024)==0)
	    		expr=callHost((flags&1)==0?35:36,infix);
	    	else
    			expr=this;
			if(expr==null)  
				return; //cancel
            // The dialog is hidden before the edit dialog opens over its parent, which must be a
            // Dialog or a Frame for the cast to succeed.
            fDialog.setVisible(false);
		    editor.dispatchKey(1024);
            Container w=fDialog.getParent();
            (w instanceof Dialog
                    ? new TextEditDialog((Dialog)w)
                    : new TextEditDialog((Frame)w)).openWith(fDialog,this,expr);
        }
        else if(editor!=null)
        	{            
                if(this.changeListener!=null) 
                    changeListener.stateChanged(new ChangeEvent(this));
                editor.dispatchKey(-1153);
                startTimer();
                // Shows again the dialog that the drop-button branch hid.
                JDialog fDialog=getDialog();
                if(fDialog!=null)
                    fDialog.setVisible(true);
            }
    }
    
    
    void updateButtonState(boolean b)
    {
    	// Editor mode 2, or a non-null answer to host code 0x1B, keeps the button disabled;
    	// setEnabled runs in every case.
    	if(editor!=null&&editor.state.mode==2)
    		b=false;
    	if(b&&callHost(0x1B,null)!=null)b=false;
    		dropButton.setEnabled(b);
    }
    
    /**enable a single 'ChangeListener'
    */	
    public void setChangeListener(ChangeListener aListener)
	{
		changeListener=aListener;
	}
    
    /**@return NULL if the editor is empty, holds only '=' or the field is in hide-mode
    */
    public Object evaluate()
    {
    if((flags & 1024)!=0)
			return null;
		String expr=editor.getText();
    int len;
        if(expr==null||(len= expr.length())<=0)
            return null;
        	// A leading '=' is dropped, so "=A1" is evaluated as "A1" and "=" alone gives null;
        	// other text is sent unchanged.
        	if(expr.charAt(0)=='=')
        	{
				if(len<2){
					return null;}
				else
	            	expr=expr.substring(1,len);
			}
        return callHost(38,expr);
	}

    
    public String getText(){
		return editor.getText();
	 }

    /** The accessible context of the field is that of its text editor (the dialogs name it). */
    public javax.accessibility.AccessibleContext getAccessibleContext() {
        return editor.getAccessibleContext();
    }
     
    public void setText(String s) 
    {
    // Must not be called after refresh, which sets editor to null.
    EditableTextField src= this.editor;
        text= s;
    	src.setText(text);
    }
    
    /**determine allowance for manual editing by the user
    */
    public void setEditable(boolean value)
    {
    	// Making the field editable clears bits 2 and 4; making it read-only sets both.
    	flags= value? flags&~6: flags|6;
    }
    
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        editor.setEnabled(enabled);
        if(dropButton!=null)
            updateButtonState(enabled);
        if(binding!=null)
            binding.setActive(enabled);
    }
    
    public void bindTo(Container container, int emphasis, int depth, MnemonicLabel logTag, int uniRadius, SelectionHandler aHandler)
	{
		ComponentUtil2.layoutPair(this,this,container,emphasis,depth,logTag,uniRadius);
		if(aHandler!=null)
		    setTarget(aHandler);
	}

	public void setItem(MnemonicLabel value)
    {
		// A null label is ignored. If a target is already registered, it is registered again so
		// the new mnemonic takes effect.
		if (value!=null) {
			this.mnemonic=value.getDisplayedMnemonic();
			binding=value;
			if(targetRef!=null)
				setTarget(targetRef);
		}
	}
	
	public MnemonicLabel getItem()
    {
        return binding;
	}
	
	public void setText2(String s)
	{
		this.label=s;
	}
	
    public String getText2() 
    {
		return label;
	}
	
	/**releases references, the label binding and the editor
    */
    public void refresh()
    {
        // After this call editor is null, so setText, getText, setEnabled and other methods that
        // use it must no longer be called.
        targetRef=null;
        pollTimer=null;
        changeListener=null;
        if(binding!=null){
            binding.assignLabelFor(null);
            binding=null;}
        if(editor!=null)
        {
            editor.dispose();
            (editor)=null;
        }
        dropButton=null;
        removeAll();
        this.label=null;
	}	
	
	public void setTarget(Object aRef)
    {
		if(aRef==null)
        {
			clearTarget();
			targetRef=null;
		}
        else 
        {
			// Each call registers again and gets a new handle. Only a KeyNavDialog referent gains
			// this field as a listener, and only when no 0x1410 bit is set.
			targetRef=ComponentUtil2.registerRef(aRef,editor,mnemonic);
			aRef=ComponentUtil2.deref(targetRef);
			if(aRef instanceof KeyNavDialog) 
            {
				if((flags&0x1410)==0)
					((KeyNavDialog)aRef).addListener(this);
			}
		}
		if(binding!=null&&mnemonic!=0)
			(binding).assignLabelFor(editor);
	}
    
    public void clearTarget()
    {
        ComponentUtil2.notifyReferent(editor,targetRef);
    }
	
	public void setVisible(boolean b)
    {	
		super.setVisible(b);
	    if(binding!=null)
        {
			binding.setVisible(b);
	    }
	    // Showing the field registers the target again; hiding it only notifies the target and
	    // keeps targetRef for the next show.
	    if(b){
            if(targetRef!=null)
	            setTarget(targetRef);
	    }else
            clearTarget();
	}
    
    JDialog getDialog()
    {
    // The referent must be a JDialog or null, or the cast fails.
    return (JDialog)ComponentUtil2.deref(targetRef);
	}
    
    void startTimer()
    {
        // The first call creates the timer and later calls restart it, so a burst of calls yields
        // one tick 100 ms after the last.
        if(pollTimer==null)
        {
            pollTimer=new Timer(100,this);
            pollTimer.setRepeats(false);
            pollTimer.start();
        }
        else   
            pollTimer.restart();
	}

    public boolean canLeave(Object environment, int FormulaValidator_targetIndepended)
    {
        // Checks run only when the second argument is 0; any other value always allows leaving.
        if(FormulaValidator_targetIndepended==0)
        {
            int kind= getErrorKind();
            if(kind > 0)
            {
                showError(kind);
                return false;
            }
        }
        return true;
    }
    
    /**@return 0 if the content is acceptable, otherwise the error kind passed to 'showError'
    */
    public int getErrorKind()
    {
        // When evaluation gives null, the raw text is classified. Empty text is kind 6 unless flag
        // 64 is set, and text that parses as a number is kind 2. Text that starts with a digit and
        // whose first non-digit is an ASCII letter is kind 5, and anything else is kind 3.
        // Examples: "12ab" gives 5, "1-a" gives 3 and "=" gives 3.
        Object val=evaluate();
        if(val==null)
        {
            String t=this.editor.getText();
            if(t==null||t.length()==0)
                return (flags&64)==0? 6:0;
            try
            {
                Double.parseDouble(t);
                return 2;
            }
            catch(Exception x)
            {
                char c;
                if((c=t.charAt(0))>=48&&c<=57)
	    			for(int i=1;i<t.length();i++)
	    			{
	    				c=t.charAt(i);
		    			if((c<65||c>90)&&(c<97||c>122))
	    				{
	    					if(c>=48&&c<=57) continue;
			    			else return 3;
	    				}
	    				else
	    					return 5;
	    			}
                return 3;
            }
	    }
        // With flag 1 the host checks the value through code 30: null accepts it, the same object
        // returned gives kind 2, and any other object gives kind 1.
        if((flags&1)==1)
    	{
            Object checked=callHost(30,val);
            if(checked!=null)
            	return checked==val ? 2: 1;
        }
        return 0;
    }
    
    public void showError(int errorKind1)
    {
        editor.selectAll();
	    editor.requestFocus();
        // Kinds 2 and 5 share one message key; kind 1 and unknown kinds use the default key.
        String messageKey="w10268";
        if(errorKind1==2)
            messageKey="w10071";
        else if(errorKind1==3)
            messageKey="w10110";
        else if(errorKind1==5)
            messageKey="w10071";
        else if(errorKind1==6)
            messageKey="w10111";
        callHost(25,new Object[]{ComponentUtil2.deref(targetRef), messageKey});
    }
    

    /** Whether the field takes a list source (values separated by commas, or a range). */
    private boolean listMode;

    public void setListMode(boolean listMode) {
        this.listMode = listMode;
    }

    public boolean isListMode() {
        return this.listMode;
    }

    /** Whether the field takes a cell reference (picked on the sheet) as its value. */
    private boolean cellReferenceMode;

    public void setCellReferenceMode(boolean cellReferenceMode) {
        this.cellReferenceMode = cellReferenceMode;
    }

    public boolean isCellReferenceMode() {
        return this.cellReferenceMode;
    }

    /** The object (a reference into a book, DoorEvent) the field's formula is linked to; null when none. */
    private Object linkedObject;

    public void setLinkedObject(Object linkedObject) {
        this.linkedObject = linkedObject;
    }

    public Object getLinkedObject() {
        return this.linkedObject;
    }

    /** Same as setChangeListener (the field tells one listener). */
    public void addChangeListener(ChangeListener aListener) {
        setChangeListener(aListener);
    }
}
