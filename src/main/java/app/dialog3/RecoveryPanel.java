package app.dialog3;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

/**
 * The panel of the auto-recover dialog: the files that can be recovered, all chosen at first;
 * the user keeps the ones to open.
 */
class RecoveryPanel extends JPanel {
	private final FileList list;

	RecoveryPanel(KeyNavDialog dialog, String[] addresses) {
		super(new BorderLayout(0, 4));
		setOpaque(false);
		add(new MnemonicLabel("\u8981\u6062\u590d\u7684\u6587\u4ef6:"), BorderLayout.NORTH);
		list = new FileList(addresses != null ? addresses : new String[0]);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	FileList getList() {
		return list;
	}

	/** The list of the recoverable files. */
	static class FileList extends JList {
		FileList(String[] addresses) {
			super(addresses);
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			if (addresses.length > 0) {
				setSelectionInterval(0, addresses.length - 1);
			}
		}

		/** The chosen files, or null when none is chosen. */
		String[] getAllSelected() {
			Object[] values = getSelectedValues();
			if (values.length == 0) {
				return null;
			}
			String[] result = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				result[i] = (String) values[i];
			}
			return result;
		}
	}
}
