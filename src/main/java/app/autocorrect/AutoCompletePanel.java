package app.autocorrect;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The "auto text" tab of AutoCorrectDialog: named text entries (name -> text) and the switch that
 * shows the completion tip while typing. The panel edits a copy; saveSettings stores it as the
 * entries in force (kept for the session: getEntries/isShowTip). enableControls turns the
 * editing parts on or off.
 */
public class AutoCompletePanel extends BasePanel implements ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;

	/** The entries in force, name -> text. */
	private static final Hashtable ENTRIES = new Hashtable();
	private static boolean showTip = true;

	/** The name field, which gets the focus when the tab is shown. */
	public InputField inputField;
	private IconCheckBox tipBox;
	private DefaultListModel listModel;
	private JList list;
	private PushButton addButton, deleteButton;
	private final Hashtable edited = new Hashtable();
	private AutoCorrectDialog owner;
	private final int mode;
	/** Text a new entry gets (its name unless setEntryText gave another). */
	private String entryText;

	public AutoCompletePanel(AutoCorrectDialog dialog, int mode) {
		this.owner = dialog;
		this.mode = mode;
		setLayout(null);
		setBorder(null);
		edited.putAll(ENTRIES);
		int y = 6;
		tipBox = new IconCheckBox(" 显示“自动图文集”提示(S)", showTip, 's', dialog);
		tipBox.showAt(this, 8, y);
		y += 26;
		inputField = new InputField("", 240);
		inputField.addWithLabel(this, 8, y, new MnemonicLabel("在此键入“自动图文集”词条(T):", 'T'), -1, dialog);
		y += 47;
		listModel = new DefaultListModel();
		refresh();
		list = new JList(listModel);
		list.setBackground(ThemeManager.frameBackgroundColor);
		list.addListSelectionListener(this);
		JScrollPane scroll = new JScrollPane(list);
		add(scroll);
		scroll.setBounds(8, y, 280, 220);
		addButton = new PushButton("添加(A)", 'A', this, 296, y, dialog);
		deleteButton = new PushButton("删除(D)", 'D', this, 296, y + 28, dialog);
		addButton.addActionListener(this);
		deleteButton.addActionListener(this);
	}

	public int getMode() {
		return mode;
	}

	/** Turns the editing parts (name field, list and buttons) on or off. */
	public void enableControls(boolean enabled) {
		inputField.setEnabled(enabled);
		list.setEnabled(enabled);
		addButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}

	/** Fills the list again from the entries being edited (sorted names). */
	public void refresh() {
		if (listModel == null) {
			return;
		}
		listModel.clear();
		Vector names = new Vector(edited.keySet());
		java.util.Collections.sort(names);
		for (Enumeration e = names.elements(); e.hasMoreElements();) {
			listModel.addElement(e.nextElement());
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == addButton) {
			String name = inputField.getText();
			if (name != null && name.length() > 0) {
				edited.put(name, entryText != null ? entryText : name);
				refresh();
			}
		} else if (source == deleteButton) {
			Object name = list.getSelectedValue();
			if (name != null) {
				edited.remove(name);
				refresh();
			}
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		Object name = list.getSelectedValue();
		if (name != null) {
			inputField.setText(name.toString());
		}
	}

	/** The text the next added entry gets (the window's selection, when the caller knows it). */
	public void setEntryText(String text) {
		entryText = text;
	}

	/** Stores the edited entries and the switch as the ones in force. */
	public void saveSettings() {
		ENTRIES.clear();
		ENTRIES.putAll(edited);
		showTip = tipBox.isSelected();
	}

	/** The entries in force, name -> text. */
	public static Hashtable getEntries() {
		return ENTRIES;
	}

	public static boolean isShowTip() {
		return showTip;
	}

	/** The text a new entry is made of: the selected text of the active view ("" without one). */
	public static String readEntryText(app.system.AppSystem system) {
		app.editor.toolstate.TextDocumentView view = system == null ? null : app.editor.toolstate.AppLookup.getView(system);
		String text = view == null ? null : view.getSelectedText();
		return text == null ? "" : text;
	}

	/** Drops the listeners and parts; the panel is not used afterwards. */
	public void releaseResources() {
		if (addButton != null) {
			addButton.removeActionListener(this);
			deleteButton.removeActionListener(this);
			list.removeListSelectionListener(this);
		}
		addButton = null;
		deleteButton = null;
		list = null;
		listModel = null;
		inputField = null;
		tipBox = null;
		owner = null;
	}
}
