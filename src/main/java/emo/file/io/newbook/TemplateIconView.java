package emo.file.io.newbook;

import app.resource.bundle.names.TemplateNames;
import app.system.AppSystem;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icon view of the New dialog's list (the big and small icon views, BigIconView and SmallIconView):
 * the folders or template files of the selected tab as icons with their names, in an
 * IconListPanel whose scroll pane (content) is what sits in the tab's panel. On the general tab
 * the blank documents come first, under the names NewDialog.getAppIndex and insertTemp know
 * (TemplateNames). A click tells the dialog (actionPerformed: the preview follows), a double
 * click confirms (okActionPerformed).
 */
public abstract class TemplateIconView extends BasePanel {

	/** The component placed in the tab's panel: the list's scroll pane. */
	public Component content;

	protected final IconListPanel list;

	private NewDialog handler;

	/** True while the selection is set by the program (the dialog is not told). */
	private boolean quiet;

	protected TemplateIconView(NewDialog dialog, String blankName, String[] names, boolean bigIcons) {
		list = new IconListPanel(340, 257, bigIcons, dialog) {
			public void selectItem(int index) {
				super.selectItem(index);
				fireSelected();
			}

			public void notifyItemChanged(boolean fireItemChanged) {
				fireConfirmed();
			}
		};
		content = list.getScrollPane();
		String[] blanks = blankItems(dialog, blankName);
		Icon docIcon = UIManager.getIcon("FileView.fileIcon");
		Icon folderIcon = UIManager.getIcon("FileView.directoryIcon");
		for (int i = 0; i < blanks.length; i++) {
			list.addItem(docIcon, blanks[i]);
		}
		// The names are folders while the dialog browses folders on a category tab.
		boolean folders = dialog.isDirectory && dialog.tabIndex != 0 && !dialog.isLetter;
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				list.addItem(folders ? folderIcon : docIcon, names[i]);
			}
		}
		if (list.getItemCount() > 0) {
			selectIndex(0);
		}
	}

	/**
	 * The blank documents listed first on the general tab (tab index 0): the integrated document
	 * (blankName), then spreadsheet, text document and presentation; with one application
	 * (AppSystem.modeCache >= 0) only its own kind. No blank items on the other tabs.
	 */
	static String[] blankItems(NewDialog dialog, String blankName) {
		if (dialog.tabIndex != 0 || dialog.isLetter) {
			return new String[0];
		}
		String[] kinds = { TemplateNames.sheetNames[0], TemplateNames.wordNames[0],
				TemplateNames.presentationNames[0] };
		int mode = AppSystem.modeCache;
		if (mode >= 0 && mode < kinds.length) {
			return new String[] { kinds[mode] };
		}
		return new String[] { blankName, kinds[0], kinds[1], kinds[2] };
	}

	void fireSelected() {
		if (!quiet && handler != null) {
			handler.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "select"));
		}
	}

	void fireConfirmed() {
		if (handler != null && list.getSelectedIndex() >= 0) {
			handler.okActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "open"));
		}
	}

	/** The dialog told of clicks and double clicks. */
	public void setHandler(NewDialog handler) {
		this.handler = handler;
	}

	/** Places the view's content in the panel at (x, y) for the dialog. */
	public void attachTo(BasePanel panel, int x, int y, NewDialog dialog) {
		handler = dialog;
		ComponentUtil2.addPreferred(content, panel, x, y, 0, 0);
	}

	/** Selects the item at index (without telling the dialog). */
	public void selectIndex(int index) {
		quiet = true;
		try {
			list.selectItem(index);
		} finally {
			quiet = false;
		}
	}

	/** Selects the item of that name; the first item when none has it. */
	public void selectName(String name) {
		int index = 0;
		for (int i = list.getItemCount(); i-- > 0;) {
			if (list.getItemName(i).equals(name)) {
				index = i;
				break;
			}
		}
		selectIndex(list.getItemCount() > 0 ? index : -1);
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public String getItemName(int index) {
		return list.getItemName(index);
	}

	/** Removes the item at index (its file was deleted). */
	public void removeAt(int index) {
		if (index >= 0 && index < list.getItemCount()) {
			((DefaultListModel) list.getModel()).remove(index);
		}
	}

	public void requestFocus() {
		list.requestFocus();
	}

	public synchronized void addKeyListener(KeyListener l) {
		// The keys reach the list, which holds the focus.
		list.addKeyListener(l);
	}

	/** Drops the items and the panel's children. */
	public void release() {
		list.dispose();
		super.release();
	}
}
