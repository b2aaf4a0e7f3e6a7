package app.table.style;

import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The table auto format chooser of the insert table dialog: the 33 table styles (ids 0..32, the
 * names the insert table dialog shows); OK puts the chosen id into the first entry of the ids
 * array given (the caller reads it from there).
 */
public class StyleChooserDialog extends JDialog {

	static final String[] STYLE_NAMES = { "\u8868\u683c\u4e3b\u9898","\u5f69\u8272\u578b 1","\u5f69\u8272\u578b 2","\u5f69\u8272\u578b 3","\u5178\u96c5\u578b","\u53e4\u5178\u578b 1","\u53e4\u5178\u578b 2","\u53e4\u5178\u578b 3","\u53e4\u5178\u578b 4","\u7b80\u660e\u578b 1","\u7b80\u660e\u578b 2","\u7b80\u660e\u578b 3","\u5217\u8868\u578b 1","\u5217\u8868\u578b 2","\u5217\u8868\u578b 3","\u5217\u8868\u578b 4","\u5217\u8868\u578b 5","\u5217\u8868\u578b 6","\u5217\u8868\u578b 7","\u6d41\u884c\u578b","\u666e\u901a\u8868\u683c","\u7ad6\u5217\u578b 1","\u7ad6\u5217\u578b 2","\u7ad6\u5217\u578b 3","\u7f51\u683c\u578b 1","\u7f51\u683c\u578b 2","\u7f51\u683c\u578b 3","\u7f51\u683c\u578b 4","\u7f51\u683c\u578b 5","\u7f51\u683c\u578b 6","\u7f51\u683c\u578b 7","\u7f51\u683c\u578b 8","\u4e13\u4e1a\u578b" };

	private final int[] styleIds;
	private final JList list = new JList(STYLE_NAMES);
	private boolean confirmed;

	public StyleChooserDialog(AppSystem app, Dialog owner, boolean modal, int[] styleIds) {
		this(app, (java.awt.Window) owner, modal, styleIds);
	}

	private StyleChooserDialog(AppSystem app, java.awt.Window owner, boolean modal, int[] styleIds) {
		super(owner, "\u8868\u683c\u81ea\u52a8\u5957\u7528\u683c\u5f0f",
				modal ? Dialog.DEFAULT_MODALITY_TYPE : Dialog.ModalityType.MODELESS);
		this.styleIds = styleIds;
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		int current = styleIds != null && styleIds.length > 0 && styleIds[0] >= 0 && styleIds[0] < STYLE_NAMES.length
				? styleIds[0] : 0;
		list.setSelectedIndex(current);
		list.ensureIndexIsVisible(current);
		JButton ok = new JButton("\u786e\u5b9a");
		JButton cancel = new JButton("\u53d6\u6d88");
		ok.addActionListener(e -> {
			int i = list.getSelectedIndex();
			if (this.styleIds != null && this.styleIds.length > 0 && i >= 0) {
				this.styleIds[0] = i;
			}
			confirmed = true;
			dispose();
		});
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		setSize(260, 320);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * The text table command (SheetActionMenu, command 208) opens it over the main frame; on OK
	 * the chosen style goes to the callback as type 4: a vector whose element 3 is the style index.
	 */
	public StyleChooserDialog(AppSystem app, java.awt.Frame owner, boolean modal, int[] styleIds,
			app.core.command.handler.CommandHandler callback) {
		this(app, (java.awt.Window) owner, modal, styleIds == null || styleIds.length == 0 ? new int[1] : styleIds);
		if (confirmed && callback != null) {
			java.util.Vector<Object> v = new java.util.Vector<Object>();
			v.add(null);
			v.add(null);
			v.add(null);
			v.add(Integer.valueOf(this.styleIds[0]));
			callback.execute(v, 4, 0);
		}
	}

	/** True when the user closed the chooser with OK. */
	public boolean isConfirmed() {
		return confirmed;
	}
}
