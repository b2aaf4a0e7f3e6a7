/*
 * A modal dialog that renames the item currently selected in an ObjectEditor. The name field
 * starts with that item's name. The rename button passes non-blank text to renameItem and then
 * closes the dialog. Both buttons are sized from the measured width of the rename label in the
 * PopupMode font, and keyTyped stops input beyond 260 characters.
 */
package app.headerfooter2;

import app.dnd2.ObjectEditor;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.PopupMode;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class RenameMasterDialog extends KeyNavDialog implements ActionListener,KeyListener {

	private String originalName;
	/**
	 * Static, so the position returned by init carries over between instances.
	 */
	private static int lastPosition;

	private FontMetrics metrics;
	private MnemonicLabel nameLabel;
	private InputField nameField;
	private ObjectEditor template;

	public RenameMasterDialog(Frame parent, ObjectEditor template) {
		super(parent, true);
		this.template = template;
		// The name is captured once at construction and only seeds the field; renameItem later
		// reads the selection again.
		originalName = template.getCurrent().getSelectedItem().getName();
		metrics = getFontMetrics(PopupMode.FONT);
		String title = "\u91cd\u547d\u540d\u6bcd\u7248";
		setTitle(title);
		initComponents();
	}

	
	private void initComponents() {
		String name = "\u6bcd\u7248\u540d\u79f0(M):";
		nameLabel = new MnemonicLabel(name, 'M');
		nameLabel.layoutIn(contentPanel, 0, 0);
		nameField = new InputField(originalName, 260);
		nameField.addWithLabel(contentPanel, 0, 20, null, -1, this);
		nameField.addKeyListener(this);
		nameLabel.setLabelFor(nameField);

		// buttons, both sized by the rename label
		String text = "\u91cd\u547d\u540d(R)";
		// Both buttons get the rename label's width plus 24 pixels of padding. For example, a
		// 60-pixel label gives 84-pixel buttons and a dialog width of 268 + 84 = 352.
		int tempWidth = metrics.stringWidth(text);
		int width = tempWidth + 24;
		defaultButton = new PushButton(text,
				'R', contentPanel, 268, 0, width, this);
		defaultButton.addActionListener(this);
		text = "\u53d6\u6d88";
		altButton = new PushButton(text, contentPanel, 268, 28, this);
		altButton.setSize(tempWidth + 24, 22);
		setButton(defaultButton, altButton);
		setDefaultFocus(nameField);
		width += 268;
		int height = 50;
		lastPosition = init(lastPosition, width, height);
	}

	
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == defaultButton) {
			String text = nameField.getText();
			// Empty or whitespace-only text is ignored, and the dialog stays open.
			if(text == "" || text.trim().length() == 0) return;
			template.renameItem(template.getCurrent().getSelectedItem(), text);
			close();
		}

	}

	@Override
	protected void extraAction() {
		// Drops the references that initComponents created; template is not cleared.
		metrics = null;
		nameLabel = null;
		nameField = null;
	}

	public void keyTyped(KeyEvent e) {
		// Typed keys are consumed once the text is longer than 260 characters, unless the text
		// equals the field's default text.
		if(nameField.getText().length() > 260 && !nameField.getText().equals(nameField.getDefaultText())){
			e.consume();
		}
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	

}
