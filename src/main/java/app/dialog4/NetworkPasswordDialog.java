/*
 * Modal dialog that asks for a password for the source address shown in its second label and hands
 * the text back through getPassword. initComponents places the labels, the password field and the
 * OK and Cancel buttons at fixed coordinates on a null layout. The dialog listens to its own
 * buttons, to its field's keys and to its own showing. Key releases keep the field at 14
 * characters or fewer by remembering the last accepted text, and key presses re-apply that text
 * while the limit is exceeded. OK copies the field's characters into password before closing;
 * Cancel closes and then clears it.
 */
package app.dialog4;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.AppInfoResolver;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class NetworkPasswordDialog extends KeyNavDialog implements ActionListener, ComponentListener, KeyListener{

    /**
     * Its characters are read only through getPasswordChars in readPassword, never as a String
     * from the field.
     */
    private AppInfoResolver passwordField;

    private String password;

    private boolean confirmed;
    
    // Set while the typed text exceeds the length limit.
    private boolean layoutDone;
    
    /**
     * Most recent field text of 14 characters or fewer; it is written back whenever longer text
     * appears.
     */
    private String lastValid;
    
    /**
     * Shared by every instance: each constructor passes the value left by the previous init call
     * back into init and stores the new return.
     */
    private static int initResult;
    

    public NetworkPasswordDialog(Frame parent, String ip, String password) {
    	
        super(parent, true);
        
        initComponents(ip, password);
        
    }

    public NetworkPasswordDialog(Dialog parent, String ip, String password) {
    	
        super(parent, true);
        
        initComponents(ip, password);
        
    }
    
    private void initComponents(String ip, String password) {
    	
    	setTitle("输入网络密码");
    	
    	// With a null layout every child below is placed by explicit coordinates, so moving one
    	// means adjusting the others' offsets and the 400x72 preferred size.
    	this.contentPanel.setLayout(null);
    	
    	this.contentPanel.setPreferredSize(new Dimension(400,72));

		MnemonicLabel messageLabel0 = new MnemonicLabel("输入密码以取得连接。");
		
		messageLabel0.setPreferredSize(new Dimension(320, 20));
		
		messageLabel0.layoutIn(this.contentPanel, 0, 0);
		
		MnemonicLabel messageLabel1 = new MnemonicLabel("来源:" + "      " + "\u202A" + ip);
		
		messageLabel1.setPreferredSize(new Dimension(320, 20));
		
		messageLabel1.layoutIn(this.contentPanel, 0, 26);
		
		MnemonicLabel messageLabel2 = new MnemonicLabel("密码(P):", 'P');
		
		this.passwordField = new AppInfoResolver(240);
		
		this.passwordField.setText(password);
		
		this.passwordField.attachLabel(this.contentPanel, 0, 52, messageLabel2, 72, this);
		
		this.passwordField.addKeyListener(this);
		
		this.defaultButton = new PushButton("确定", contentPanel, 326, 0, this);
		
		this.defaultButton.addActionListener(this);
		
		this.altButton = new PushButton("取消", contentPanel, 326, 28, this);
		
		this.altButton.addActionListener(this);
		
		this.addComponentListener(this);
		
		initResult = init(initResult, 400, 75);

    }
    

    /**
     * Key release comes after the field has applied the key, so the length check sees the new
     * content.
     */
    public void keyReleased(KeyEvent keyevent) {
    	
    	if(keyevent.getSource().equals(this.passwordField)) {
    		
    		String password = this.readPassword();
    		
    		// Passwords are limited to 14 characters; longer input is reverted.
    		if(password.length() <= 14) {
    			
    			this.lastValid = password;
    			
        		this.passwordField.setText(password);
        		
    			this.layoutDone = false;
    			
    		}
    		else{
    			
    			// Example: with 14 characters accepted, typing a 15th reverts the field to those
    			// 14 and sets the flag, so the next key press restores them again before its own
    			// character is applied.
    			this.layoutDone = true;
    			
    			this.passwordField.setText(this.lastValid);
    			
    		}
    		
    		
    	}

    }

    public void keyPressed(KeyEvent keyevent) {
    	
    	// While the limit is exceeded, every press resets the text to the last accepted value, in
    	// addition to the revert done on release.
    	if(keyevent.getSource().equals(this.passwordField) && this.layoutDone) {
    		
    		this.passwordField.setText(this.lastValid);
    		
    	}

    }

    public void keyTyped(KeyEvent keyevent) {
    	
    }

    public void actionPerformed(ActionEvent e) {
    	
        if(e.getSource().equals(this.defaultButton))
            this.confirm();
        else
        	if(e.getSource().equals(this.altButton)) {
                this.cancel();
            }
        
    }

    public void componentHidden(ComponentEvent componentevent) {
    	
    }

    public void componentMoved(ComponentEvent componentevent) {
    	
    }

    public void componentResized(ComponentEvent componentevent) {
    	
    }

    public void componentShown(ComponentEvent componentevent) {
    	
    	if(componentevent.getSource().equals(this)) {
            // Focus and then selection, so that typing replaces any password passed to the
            // constructor.
            this.passwordField.requestFocus();
            this.passwordField.selectAll();
        }
    	
    }
    
	public String getPassword() {
		
		return this.password;
		
	}

    private void confirm(){
    	
        this.confirmed = true;
        
        // readPassword both stores and returns the text, so this assignment writes the same value
        // again.
        this.password = this.readPassword();
        
        this.close();

    }

    private void cancel() {
    	
        this.close();
        
        // Cleared after close because keyReleased calls readPassword, which has been storing the
        // typed text in this field; getPassword therefore returns null after Cancel.
        this.password = null;

    }
    
    /**
     * Builds a String from the field's char array one character at a time and writes it into
     * password as a side effect; an empty field gives the empty string.
     */
    private String readPassword() {
    	
    	this.password = "";
    	
    	char[] cs = this.passwordField.getPasswordChars();
    	
    	for(int i = 0; i < cs.length; i++)
    		this.password += cs[i];
    	
    	return this.password;
    	
    }
    
}
