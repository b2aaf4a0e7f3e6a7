package b.editor.dialog.find;

import app.ui.PushButton;
import app.ui.KeyNavDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The find dialog of a text document (non-modal, one at a time): finds the text typed in the
 * active text view and selects it.
 */
public class SearchDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static SearchDialog instance;

	private final JTextField field = new JTextField();
	private final Object owner;
	private long from;

	public static SearchDialog getInstance() {
		return instance;
	}

	public SearchDialog(Frame frame, boolean modal, Object owner) {
		super(frame, modal);
		this.owner = owner;
		instance = this;
		setTitle("查找");
		JLabel l = new JLabel("查找内容(N):");
		l.setBounds(0, 0, 90, 22);
		contentPanel.add(l);
		field.setBounds(92, 0, 200, 22);
		contentPanel.add(field);
		defaultButton = new PushButton("查找下一处(F)", contentPanel, 128, 30, this);
		altButton = new PushButton("关闭", contentPanel, 210, 30, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 292, 52);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			findNext();
		} else if (e.getSource() == altButton) {
			instance = null;
			close();
		}
	}

	/** Selects the next place of the text in the active text view, from the last one found. */
	private void findNext() {
		app.system.AppSystem sys = app.system.AppSystem.instances.isEmpty() ? null : (app.system.AppSystem) app.system.AppSystem.instances.get(0);
		app.editor.toolstate.TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(sys);
		String what = field.getText();
		if (view == null || what.length() == 0) {
			return;
		}
		String text = view.getText();
		int i = text.indexOf(what, (int) Math.min(from, text.length()));
		if (i < 0 && from > 0) {
			i = text.indexOf(what);
		}
		if (i >= 0) {
			view.setSelection(i, i + what.length());
			from = i + what.length();
		}
	}

	public Object getOwnerHandler() {
		return owner;
	}
}
