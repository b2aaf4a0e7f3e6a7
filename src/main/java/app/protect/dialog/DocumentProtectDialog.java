/*
 * Runs the document protection dialog: four mutually exclusive protection choices, a lock checkbox
 * tied to the fourth choice, a text field for lock text, a button that opens section protection,
 * and an optional password. The shared options list is read at startup: index 0 holds the section
 * count, 4 enables the lock checkbox and 5 enables the insert-lock choice. On OK, any password
 * must be confirmed; then the chosen mode, password and lock text are written back into the same
 * list and handed to the callback. SectionProtectDialog edits that same list in place.
 */
package app.protect.dialog;

import app.dialog.ConfirmPasswordDialog;
import app.ui.PushButton;
import app.ui.AppInfoResolver;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import app.core.text.command.CommandHandler;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

public class DocumentProtectDialog extends KeyNavDialog implements ActionListener,
		SelectionListener, DocumentChangeListener {

	private AppSystem app;
	private static int initState;

	private AppInfoResolver passwordField;
	private IconCheckBox trackChangesBox;
	private IconCheckBox commentOnlyBox;
	private IconCheckBox lockBox;
	private IconCheckBox insertLockBox;
	private RadioGroup optionGroup;
	private IconCheckBox lockButton;
	
	private InputField lockTextField;
	private PushButton sectionButton;
	private ConfirmPasswordDialog confirmDialog;

	private List options;
	private CommandHandler callback;

	private boolean hasSections;
	private boolean lockEnabled;
	private boolean textLockEnabled;
	private boolean submitted;
	private static final long serialVersionUID = 0x1L;

	public DocumentProtectDialog(AppSystem app, Frame owner, boolean modal,
			List options, CommandHandler callback) {
		super(owner, modal);

		this.app = app;
		this.options = options;
		this.callback = callback;
		setTitle("\u4fdd\u62a4\u6587\u6863");
		initUI();
		show();
	}

	private void initUI() {
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);

		int x = 0;
		int y = 0;
		int width = 0;
		int dw = 210;
		int dh = 0;

		// A null or empty list is replaced by six null slots so that the later options.set calls
		// on indexes 0 to 3 have slots to write into; the three flags stay false, so the section
		// button, insert-lock choice and lock checkbox all stay disabled.
		if ((options == null) || (options.size() < 0x1)) {
			options = new Vector<Object>(0x6);
			options.add(null);
			options.add(null);
			options.add(null);
			options.add(null);
			options.add(null);
			options.add(null);
		} else {
			// Index 0 must be an Integer and indexes 4 and 5 Booleans. The section button can only
			// be enabled when there is more than one section.
			hasSections = (((Integer) options.get(0x0)).intValue() > 0x1);
			lockEnabled = ((Boolean) options.get(0x4)).booleanValue();
			textLockEnabled = ((Boolean) options.get(0x5)).booleanValue();
		}

		x += 0x8;
		y = 0x0;
		width = dw;
		GroupTitleLabel groupLabel = new GroupTitleLabel("\u5982\u4f55\u4fdd\u62a4", width);
		groupLabel.added(contentPanel, x - 0x8, y);

		y = 0x14;
		trackChangesBox = new IconCheckBox("\u5c06\u66f4\u6539\u64cd\u4f5c\u8bb0\u5f55\u4e3a\u4fee\u8ba2(T)", true, 'T');
		trackChangesBox.showAt(contentPanel, x, y);

		y += 0x14;
		commentOnlyBox = new IconCheckBox("\u4ec5\u5141\u8bb8\u63d2\u5165\u6216\u7f16\u8f91\u6279\u6ce8(C)", false, 'C');
		commentOnlyBox.showAt(contentPanel, x, y);

		y += 0x14;
		lockBox = new IconCheckBox("\u9501\u5b9a\u6587\u6863(O)", false, 'O');
		lockBox.showAt(contentPanel, x, y);

		String sectionLabel = "\u8282(S)";
		// The section button sits 8 pixels right of the lock checkbox; its width is the text width
		// plus 16 pixels of padding.
		sectionButton = new PushButton(sectionLabel.concat("..."), 'S',
				contentPanel, x + 0x8 + lockBox.getWidth(), y, 8 + (8 + fm
						.stringWidth(sectionLabel.concat("..."))), this);
		sectionButton.addActionListener(this);
		sectionButton.setEnabled(false);

		y += 0x14;
		insertLockBox = new IconCheckBox("\u63d2\u5165\u9501\u5b9a\u6587\u672c(I):", false, 'I');
		insertLockBox.showAt(contentPanel, x, y);
		insertLockBox.setEnabled(textLockEnabled);

		// This checkbox passes the dialog as its listener, so clicking it reaches actionPerformed.
		lockButton = new IconCheckBox("\u9501\u5b9a(L)", false, 'L',
				this, this);
		lockButton.showAt(contentPanel, x + 0x8 + insertLockBox.getWidth(), y);
		lockButton.setEnabled(lockEnabled);

		// The array order fixes the indexes 0 to 3 that selected(), insertUpdate() and the OK
		// handler test: the fourth box, index 3, is the insert-lock choice.
		optionGroup = new RadioGroup(new IconCheckBox[] { trackChangesBox,
				commentOnlyBox, lockBox, insertLockBox }, this, this);
		optionGroup.selectIndex(0x0);

		y += 0x14;
		lockTextField = new InputField("", dw - x);
		lockTextField.added(contentPanel, x, y);
		lockTextField.setEnabled(false);

		y += 0x14;
		GroupTitleLabel passLabel = new GroupTitleLabel("", dw);
		passLabel.added(contentPanel, 0, y);

		y += 0x14;
		passwordField = new AppInfoResolver(0x78);
		passwordField.setMaxLength(0x10);
		passwordField.addWithLabel(
				contentPanel,
				x,
				y,
				new MnemonicLabel("\u5bc6\u7801(\u53ef\u9009\u9879)(P):", 'P'),
				-1, this);
		// Typing into the password fires insertUpdate(), which ticks the lock checkbox while the
		// fourth choice is selected.
		passwordField.getTextDocument().addChangeListener(this);

		y += 0x14 + 0x14;
		x = dw;
		y += 0x16;
		dh = y + 0x8;

		// buttons sit on the bottom row, right-aligned
		defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel,
				x - 0x94 - 0x8, dh - 0x16, this);
		altButton = new PushButton("\u53d6\u6d88", this.contentPanel,
				x - 0x4a, dh - 0x16, this);

		// initState is static, so the value returned by init is carried from one instance of this
		// dialog to the next.
		initState = init(initState, dw, dh);

		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		
		setDefaultFocus(this.passwordField);
	}

	@Override
	public void selected(RadioGroup evTarget, int evIdx) {
		
		sectionButton.setEnabled(evIdx == 0x2 && hasSections);
		lockTextField.setEnabled(evIdx == 0x3 && textLockEnabled);
		
		if (evIdx == 0x3 && !lockButton.isSelected()) {
			passwordField.setText("");
		}
		
		if (evIdx != 0x3) {
			lockButton.setSelected(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// The submitted flag makes the extra password prompt run at most once per dialog.
		if (source == defaultButton) { // OK

			if (!submitted) {
				// The prompt runs only for a non-empty password on a document that has neither
				// protection info nor protected status.
				boolean setPass = true && (passwordField.getText() != null && passwordField.getText().length() > 0x0);
				setPass = setPass && app.getDocumentState().getProtectionInfo(app, null) == null;
				setPass = setPass && !app.getDocumentState().isProtected(app, null);
				if (setPass) {
					// A result of 0 opens the other password dialog and returns, leaving this
					// dialog open with submitted set. Any other result leaves submitted false, so
					// the same prompt comes back on the next OK.
					if (MessageDialog.showMessage(this, "w51047") == 0) {
						new emo.system.options.PasswordDialog(app, this);
						submitted = true;
						return;
					}
				} else {
					submitted = true;
				}
			}

			String pass = String.valueOf(passwordField.getPasswordChars());
			// A non-empty password must be typed again. Cancelling or a mismatch puts focus back
			// on the field with its text selected and keeps the dialog open.
			if (pass.length() > 0x0) {
				this.confirmDialog = new ConfirmPasswordDialog(this, "\u8bf7\u518d\u6b21\u8f93\u5165\u6587\u6863\u4fdd\u62a4\u5bc6\u7801(R):");
				this.confirmDialog.show();
				if (!this.confirmDialog.confirmed) {
					passwordField.requestFocus();
					passwordField.selectAll();
					return;
				} else if (!pass.equals(this.confirmDialog.password)) {
					MessageDialog.showMessage(this, "w10158");
					passwordField.requestFocus();
					passwordField.selectAll();
					return;
				}
			}

			if (callback != null) {
				// The radio index plus one gives the mode. For example, index 2 gives mode 3, and
				// index 3 gives 4, which is turned into 6 when the lock is ticked and 0 when it is
				// not.
				int iMode = optionGroup.getSelectedIndex() + 0x1;
				if (iMode == 0x4) {
					if (lockButton.isSelected()) {
						iMode = 0x6;
					} else {
						iMode = 0x0;
					}
				}

				options.set(0x0, new Integer(iMode));
				// Section flags at index 1 only matter for mode 3, so other modes clear them.
				if (iMode != 0x3) {
					options.set(0x1, null);
				}
				
				if (pass == null || pass.length() == 0x0) {
					options.set(0x2, null);
				} else {
					options.set(0x2, pass);
				}
				
				// Lock text is stored only for the two insert-lock modes, 0 and 6; otherwise index
				// 3 keeps whatever value it had.
				if (iMode == 0x0 || iMode == 0x6) {
					options.set(0x3, this.lockTextField.getText());
				}				
				
				callback.execute(options, 0x20, 0x0);
			}
			close();
		} else if (source == sectionButton) {
			// This modal dialog gets the same list object, so its change to index 1 is in place
			// when OK runs.
			new SectionProtectDialog(this, true, options);
		} else if (source == lockButton && lockButton.isSelected()) {
			optionGroup.selectIndex(0x3);
			sectionButton.setEnabled(false);
			lockTextField.setEnabled(textLockEnabled);
		} else if (source == lockButton && !lockButton.isSelected()) {
			passwordField.setText("");
		}
	}

	@Override
	protected void extraAction() {
		if (passwordField != null) {
			passwordField.getTextDocument().removeChangeListener(this);
			passwordField = null;
		}
		trackChangesBox = null;
		commentOnlyBox = null;
		lockBox = null;
		insertLockBox = null;
		if (optionGroup != null) {
			optionGroup.removeSelectionListener(this);
			optionGroup = null;
		}
		sectionButton = null;
		confirmDialog = null;
		lockButton = null;
		lockTextField = null;
	}

	@Override
	public void insertUpdate(DocumentChangeEvent e) {
		if (e.getDocument().equals(passwordField.getTextDocument())) {
			if (optionGroup.getSelectedIndex() == 0x3) {
				lockButton.setSelected(true);
			}
		}
	}

	@Override
	public void removeUpdate(DocumentChangeEvent e) {
	}

	@Override
	public void changedUpdate(DocumentChangeEvent e) {
	}

	@Override
	public void updateStructure(DocumentChangeEvent e) {
	}

}
