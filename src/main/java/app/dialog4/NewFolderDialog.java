/*
 * Modal dialog that asks for a folder name under a given parent path and, depending on kind,
 * either returns the name or creates the folder there. The constructor lays out the abbreviated
 * parent path, the name field and the OK and Cancel buttons, then queues run so the name field
 * takes focus. OK runs confirm. It rejects an empty name, or one with characters illegal on the
 * platform, with a message that lets the user retry or give up. Otherwise it builds the full path,
 * refuses existing entries and calls mkdir. getResult returns the name or full path, or null when
 * the dialog was abandoned or failed.
 */
package app.dialog4;

import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.SwingUtilities;

public class NewFolderDialog extends KeyNavDialog implements ActionListener, KeyListener, Runnable {

	final int dialogWidth = 389;

	final int dialogHeight = 66;

	private static int initResult;

	/**
	 * Selects the outcome of confirm: 7, 11 and 15 return the bare name, and any other value
	 * creates the folder.
	 */
	private int kind;

	/**
	 * Never modified, since String.concat returns new strings; confirm joins onto it for each
	 * attempt.
	 */
	private String parentPath;

	private String result;

	private InputField nameField;

	private MnemonicLabel currentFolderLabel;

	private MnemonicLabel nameLabel;

	private MnemonicLabel pathLabel;

	public NewFolderDialog(Dialog parent, String parentPath, int kind) {

		super(parent, true);

		this.kind = kind;

		this.parentPath = parentPath;

		setTitle("新建文件夹");

		this.currentFolderLabel = new MnemonicLabel("当前文件夹");

		this.currentFolderLabel.layoutIn(this.contentPanel, 0, 0);

		// Abbreviated so a long parent path fits the label width.
		this.pathLabel = new MnemonicLabel(this.abbreviatePath(parentPath));

		this.pathLabel.layoutIn(this.contentPanel, 0, 23);

		this.nameLabel = new MnemonicLabel("名字(N):", 'N');

		this.nameField = new InputField("", 240);
		
		this.nameField.setWidthHint(200);

		this.nameField.addWithLabel(this.contentPanel, 0, 46, this.nameLabel, 67, this);

		this.nameField.addKeyListener(this);

		this.defaultButton = new PushButton("确定", this.contentPanel, 315, 0, this);

		this.defaultButton.addActionListener(this);

		this.altButton = new PushButton("取消", this.contentPanel, 315, 25, this);

		this.altButton.addActionListener(this);

		// Queues run() on the event dispatch thread, so the focus request happens after the
		// current work is done.
		SwingUtilities.invokeLater(this);

		initResult = init(-1, dialogWidth, dialogHeight);

	}

	public void keyPressed(KeyEvent keyevent) {

		// Escape pressed in the name field closes with a null result; processKeyEvent handles
		// Escape delivered to the dialog itself.
		if(keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {

			this.result = null;

			close();

		}

		if(keyevent.getSource().equals(this.nameField))
			this.buildPath();

	}

	public void keyReleased(KeyEvent keyevent) {

	}

	public void keyTyped(KeyEvent keyevent) {

	}

	public void run() {

		this.nameField.requestFocus();

	}

	// The joined path is discarded; the parent path stays unchanged.
	private void buildPath() {

		String name = this.nameField.getText();

		if(this.parentPath.trim().endsWith(File.separator))
			this.parentPath.concat(name);
		else
			this.parentPath.concat(File.separator).concat(name);

	}

	protected void processKeyEvent(KeyEvent e) {

		// Only Escape with neither Ctrl nor Alt closes; the event is passed to the superclass in
		// every case.
		if((e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)) == 0) {

			int eventID = e.getID();

			int keyCode = e.getKeyCode();

			if(eventID == KeyEvent.KEY_PRESSED && keyCode == KeyEvent.VK_ESCAPE) {

				this.result = null;

				this.close();

			}

		}

		super.processKeyEvent(e);
	}

	public String getResult() {

		return this.result;

	}

	private void confirm() {

		// Surrounding spaces are dropped before any check, so a name of only spaces counts as
		// empty.
		String folderName = this.nameField.getText().trim();

		this.result = folderName;

		if(folderName.equals("")) {

			int i;

			// A return of 0 keeps the dialog open with a cleared, focused field; any other return
			// closes it with a null result.
			if((i = MessageDialog.showMessage(this, "c20054")) == 0) {

				this.nameField.setText("");

				this.nameField.requestFocus();

			}
			else {

				this.result = null;

				this.close();
					
			}

			return;

		}

		// On Windows any of < > \ | / * ? rejects the name; when ThemeManager.osType is 1 only /
		// does. Example: "a/b" is refused in both cases, "a*b" only on Windows.
		if((FileUtils.isWindows() && (folderName.indexOf("<") >= 0 || folderName.indexOf(">") >= 0 || folderName.indexOf("\\") >= 0 || folderName.indexOf("|") >= 0 || folderName.indexOf("/") >= 0 || folderName.indexOf("*") >= 0 || folderName.indexOf("?") >= 0)) || (ThemeManager.osType == 1 && folderName.indexOf("/") >= 0)) {

			int i;

			if((i = MessageDialog.showTitledMessageIn(this, "w20480", folderName, "")) == 0) {

				this.nameField.requestFocus();

				this.nameField.selectAll();

			}
			else {

				this.result = null;

				this.close();

			}

			return;

		}

		// These kinds only return the name; the others create the folder on disk.
		if(kind == 7 || kind == 11 || kind == 15)
			this.result = folderName;
		else {

			// Example: parent "/tmp" with name "a" gives "/tmp/a", and parent "/tmp/" gives
			// "/tmp/a" too, with no doubled separator.
			if(this.parentPath.trim().endsWith(File.separator))
				this.result = this.parentPath.concat(this.result);
			else
				this.result = this.parentPath.concat(File.separator).concat(this.result);

			File file = new File(this.result);

			// File normalizes the joined path, so a name that adds nothing but separators can
			// collapse back to the parent; that case shows a message and closes with null.
			if(file.getPath().equals(parentPath)) {
				
				MessageDialog.showTitledMessageIn(this, "c10050", folderName, "");

				this.result = null;

				this.close();
				
				return;

			}

			if(file.exists()) {

				// Separate message ids for an existing folder and an existing file of that name; a
				// return of 0 lets the user edit the name again.
				String messageId = file.isDirectory() ? "c20051" : "c21292";

				int judge = MessageDialog.showTitledMessageIn(this, messageId, folderName, "");

				if(judge == 0) {

					this.nameField.requestFocus();

					this.nameField.selectAll();

				}
				else {

					this.result = null;

					this.close();

				}

				return;

			}
			else
				if(!file.mkdir()) {

					MessageDialog.showTitledMessageIn(this, "c10050", folderName, "");

					this.result = null;

				}

		}

		this.close();

	}

	private void cancel() {

		this.result = null;

	}

	public void actionPerformed(ActionEvent e) {

		// Any source other than the OK button goes to cancel.
		if(e.getSource().equals(this.defaultButton))
			this.confirm();
		else
			this.cancel();

	}

	/**
	 * Keeps the drive prefix (the first three characters, such as "C:\") or a leading separator
	 * and trims characters from the front of the rest until measureAndTruncate reports 280 or
	 * less. It then puts "..." after the kept prefix. Example: a too-wide "/home/user/docs/x"
	 * becomes "/..." followed by the tail that fits. A path that already fits is returned
	 * unchanged.
	 */
	private String abbreviatePath(String path) {

		String abPath = path;

		String driver = "";

		if(path.length() < 2) 
			return path;
		
		if(path.substring(1, 2).equals(":")) {
			
			abPath = path.substring(3);
			
			driver = path.substring(0, 3);
			
		}
		else
			if(path.startsWith(File.separator)) {

				abPath = path.substring(1);
				
				driver = path.substring(0, 1);

			}

		boolean abbreviated = false;

		// Drop leading characters until the rest fits in 280 pixels.
		while(ComponentUtil2.measureAndTruncate(abPath, ThemeManager.defaultFont, 0, 0) > 280) {

			abbreviated = true;

			abPath = abPath.substring(1);

		}

		if(abbreviated)
			abPath = driver.concat("...") + abPath;
		else
			abPath = path;

		return abPath;

	}

}
