package app.shape.edit;

import app.ui.PushButton;
import app.ui.KeyNavDialog;

import emo.interfaces.graphics.ISolidObject;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the text of a selected object (its field or WordArt text) of a text document: the text
 * given, OK keeps the edited text (getText) for the object.
 * STAND-IN: the object's text engine is not in this tree; the edited text is kept by the dialog.
 */
public class TextEditDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final JTextArea area;
	private final ISolidObject object;
	private final int mode;
	private String text;
	private boolean ok;

	public TextEditDialog(Frame owner, boolean modal, String text, ISolidObject object, int mode) {
		super(owner, modal);
		this.object = object;
		this.mode = mode;
		this.text = text;
		setTitle("编辑文字");
		area = new JTextArea(text == null ? "" : text);
		JScrollPane sp = new JScrollPane(area);
		sp.setBounds(0, 0, 300, 120);
		contentPanel.add(sp);
		defaultButton = new PushButton("确定", contentPanel, 136, 128, this);
		altButton = new PushButton("取消", contentPanel, 218, 128, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 300, 150);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			text = area.getText();
			ok = true;
			close();
		} else if (e.getSource() == altButton) {
			close();
		}
	}

	public boolean isOK() {
		return ok;
	}

	public String getText() {
		return text;
	}

	public ISolidObject getObject() {
		return object;
	}

	public int getMode() {
		return mode;
	}
}
