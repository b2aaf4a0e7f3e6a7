package app.ruler;

import app.core.text.command.CommandHandler;
import app.ui.PushButton;
import app.ui.KeyNavDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * The view options of a text document (which formatting marks are shown): one check box per
 * option of the list; OK hands the list back to the handler (type 53, action 0).
 * The labels are our wording (the product's own dialog page is not in this tree).
 */
public class ViewOptionsDialog extends KeyNavDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static final String[] LABELS = { "段落标记(P)", "制表符(T)", "空格(S)", "隐藏文字(H)", "全部(A)" };

	private final List options;
	private final CommandHandler handler;
	private final JCheckBox[] boxes = new JCheckBox[LABELS.length];

	public ViewOptionsDialog(Frame owner, boolean modal, List options, CommandHandler handler) {
		super(owner, modal);
		this.options = options;
		this.handler = handler;
		setTitle("视图选项");
		for (int i = 0; i < LABELS.length; i++) {
			boxes[i] = new JCheckBox(LABELS[i], i < options.size() && Boolean.TRUE.equals(options.get(i)));
			boxes[i].setBounds(0, i * 22, 200, 20);
			contentPanel.add(boxes[i]);
		}
		int y = LABELS.length * 22 + 6;
		defaultButton = new PushButton("确定", contentPanel, 44, y, this);
		altButton = new PushButton("取消", contentPanel, 126, y, this);
		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
		init(-1, 200, y + 22);
		show();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {
			for (int i = 0; i < boxes.length; i++) {
				if (i < options.size()) {
					options.set(i, Boolean.valueOf(boxes[i].isSelected()));
				} else {
					options.add(Boolean.valueOf(boxes[i].isSelected()));
				}
			}
			if (handler != null) {
				handler.execute(options, 53, 0);
			}
			close();
		} else if (e.getSource() == altButton) {
			close();
		}
	}
}
