/*
 * Shows one checkbox per section and records which sections stay protected. Options index 0 holds
 * the section count, index 1 a boolean array of flags or null for all protected, and index 3 the
 * Integer index of the section to highlight. On OK the ticks are copied back into the flag array,
 * which is stored at index 1 only if some section is unticked, or replaced by null otherwise. The
 * list is changed in place, so the caller sees the result, and the callback form also passes it to
 * setUsers.
 */
package app.protect.dialog;

import app.dialog.checklist.CheckItem;
import app.dialog.checklist.CheckItemRenderer;
import app.dialog.checklist.CheckListBox;
import app.lock.UserListener;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import app.system.AppSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;

public class SectionProtectDialog extends KeyNavDialog implements
		ActionListener {

	private static int initState;

	private TextLabel noticeLabel;

	private List options;
	private UserListener callback;

	private DefaultListModel listModel;
	private CheckListBox sectionList;
	private boolean[] protectedFlags;
	private static final long serialVersionUID = 0x1L;

	public SectionProtectDialog(KeyNavDialog owner, boolean modal, List options) {
		super(owner, modal);

		this.options = options;		
		setTitle("\u8282\u4fdd\u62a4");
		initUI();		
		show();
	}

	public SectionProtectDialog(AppSystem app, UserListener callback, List options) {
		super(app.getHostFrame(), true);

		this.callback = callback;
		this.options = options;
		setTitle("\u8282\u4fdd\u62a4");
		initUI();
		show();
	}

	private void initUI() {

		// no stored flags means every section is protected
		Object temp = null;
		if (options.size() > 0x1) {
			temp = options.get(0x1);			
		}		
		if (temp == null) {
			// The array length comes from the section count at index 0. For example, 3 sections
			// give {true, true, true}.
			protectedFlags = new boolean[((Integer) options.get(0x0)).intValue()];			
			for (int i = 0x0; i < protectedFlags.length; i++) {
				protectedFlags[i] = true;
			}
		} else {
			// The stored array itself is used, not a copy, so OK overwrites the caller's array in
			// place.
			protectedFlags = (boolean[]) temp;
		}

		listModel = new DefaultListModel();
		String name = "\u8282 ";
		// Items are numbered from 1, so flag i belongs to the item showing i + 1.
		for (int i = 0x0; i < protectedFlags.length; i++) {
			listModel.addElement(new CheckItem(
					name.concat(Integer.toString(0x1 + i)), protectedFlags[i]));
		}

		sectionList = new CheckListBox(210, 0x55);
		sectionList.disableDoubleClick();
		sectionList.setCellRenderer(new CheckItemRenderer());
		sectionList.setModel(listModel);
		// Index 3 must hold an Integer, which is unboxed to pick the row and scroll it into view.
		sectionList.setSelectedIndex((Integer) options.get(0x3));
		sectionList.ensureIndexIsVisible((Integer) options.get(0x3));
		sectionList.addTo(contentPanel, 0x0, 0x0, new MnemonicLabel(
				"\u53d7\u4fdd\u62a4\u7684\u8282(P):", 'p'), -0x1, this);		
		
		int dw = 210;
		int y = 0x69;
		// 105 + 60 + 22 + 8 gives a height of 195, so the buttons sit at y = 173.
		int dh = y + 0x3c + 0x16 + 0x8;
		
		noticeLabel = new TextLabel(
				"\u9009\u4e2d\u7684\u8282\u53d7\u5230\u4fdd\u62a4\uff0c\u4e0d\u5141\u8bb8\u8fdb\u884c\u7f16\u8f91\u64cd\u4f5c\u3002\u5982\u9700\u89e3\u9664\u5bf9\u67d0\u8282\u7684\u4fdd\u62a4\uff0c\u8bf7\u6e05\u7a7a\u5b83\u524d\u9762\u7684\u590d\u9009\u6846\u3002",
				contentPanel, 0x0, y + 0x6, dw, 0x3c);

		defaultButton = new PushButton("\u786e\u5b9a", this.contentPanel,
				0x36, dh - 0x16, this);
		altButton = new PushButton("\u53d6\u6d88", this.contentPanel,
				0x88, defaultButton.getY(), this);
		initState = init(initState, dw, dh);
		defaultButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == defaultButton) {

			boolean isModified = false;			
			// Every flag is overwritten from the checkboxes, and a single unticked section marks
			// the result as modified.
			for (int i = 0x0; i < protectedFlags.length; i++) {
				protectedFlags[i] = sectionList.isChecked(i);
				if (!protectedFlags[i]) {
					isModified = true;
				}
			}

			if (isModified) {
				options.set(0x1, protectedFlags);
			} else {
				// All ticked is stored as null, the same state that initUI reads as every section
				// protected.
				options.set(0x1, null);
			}
			
			if (callback != null) {
				callback.setUsers(options);
			}
			close();
		}
	}

	@Override
	protected void extraAction() {
		defaultButton.removeActionListener(this);
		options = null;
		protectedFlags = null;
		sectionList = null;
		listModel.removeAllElements();
		listModel = null;
	}

}
