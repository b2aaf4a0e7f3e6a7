/*
 * Edits a slide's notes in a text area. The ok button copies the area into text and sets accepted;
 * cancel or closing only hides the dialog and leaves text at its last set value. The constructor
 * does not show the dialog, so a caller calls setText, then setVisible, and reads isAccepted and
 * getText afterwards.
 */
package app.editor.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The notes dialog of a slide (command 486): shows the slide's notes text and keeps the text
 * edited when closed with OK (getText).
 */
public class SlideNotesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final Object slide;

	private final JTextArea area = new JTextArea(10, 40);

	private String text = "";

	private boolean accepted;

	public SlideNotesDialog(Frame owner, boolean modal, Object slide) {
		super(owner, "备注", modal);
		this.slide = slide;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("确定");
		JButton cancel = new JButton("取消");
		// Hides rather than disposes, so a modal setVisible returns and the results can still be
		// read.
		ok.addActionListener(e -> {
			text = area.getText();
			accepted = true;
			setVisible(false);
		});
		cancel.addActionListener(e -> setVisible(false));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
	}

	/** The slide the notes belong to. */
	public Object getSlide() {
		return slide;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// Null becomes an empty string, so getText never returns null.
		this.text = text == null ? "" : text;
		area.setText(this.text);
	}

	public boolean isAccepted() {
		return accepted;
	}
}
