package emo.net.onlinediscussion.dialogboxes;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * One part of an IP address (IpInputDig): takes up to three digits with a value of at most 255.
 * When the third digit is typed, or '.', the focus goes on to the next field; Backspace in an
 * empty field goes back to the last one.
 */
public class LimitedIntTextField extends JTextField {

	private static final int MAX_LENGTH = 3;
	private static final int MAX_VALUE = 255;

	private JComponent nextComponent;
	private JComponent lastComponent;

	public LimitedIntTextField() {
		super();
		setDocument(new PlainDocument() {
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				}
				StringBuilder digits = new StringBuilder();
				for (int i = 0; i < str.length(); i++) {
					char c = str.charAt(i);
					if (c >= '0' && c <= '9') {
						digits.append(c);
					}
				}
				if (digits.length() == 0) {
					return;
				}
				String old = getText(0, getLength());
				String text = old.substring(0, offs) + digits + old.substring(offs);
				if (text.length() > MAX_LENGTH || Integer.parseInt(text) > MAX_VALUE) {
					return;
				}
				super.insertString(offs, digits.toString(), a);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if (c == '.') {
					e.consume();
					if (getText().length() > 0) {
						focusNext();
					}
				}
			}

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE && getText().length() == 0
						&& lastComponent != null) {
					e.consume();
					lastComponent.grabFocus();
				}
			}

			public void keyReleased(KeyEvent e) {
				char c = e.getKeyChar();
				if (c >= '0' && c <= '9' && getText().length() == MAX_LENGTH && getCaretPosition() == MAX_LENGTH) {
					focusNext();
				}
			}
		});
	}

	/** The field that gets the focus after this one is filled (null: none). */
	public void setNextJComponent(JComponent next) {
		this.nextComponent = next;
	}

	/** The field that gets the focus on Backspace in this empty field (null: none). */
	public void setLastJComponent(JComponent last) {
		this.lastComponent = last;
	}

	private void focusNext() {
		if (nextComponent != null) {
			nextComponent.grabFocus();
			if (nextComponent instanceof JTextField) {
				((JTextField) nextComponent).selectAll();
			}
		}
	}
}
