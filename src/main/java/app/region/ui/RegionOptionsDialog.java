/*
 * Shows a tabbed dialog for composing a field's switch text. The field type id chooses which tabs
 * are built and which rows of the FormatNames tables fill their lists. Picking a list entry (Add
 * button, double click or Enter) appends that entry's code to the tab's input field. A two-slot
 * history lets the matching Undo button strip the last addition. Switching tabs copies the text
 * across through the shared text field. Focus changes are deferred: code sets index, then queues
 * this Runnable with invokeLater, and run moves focus to the target that index names.
 */
package app.region.ui;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.TabbedPane;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 域选项dialog
 */
public class RegionOptionsDialog extends KeyNavDialog implements ChangeListener, ActionListener, MouseListener,
		KeyListener, ListSelectionListener, Runnable, FocusListener {

	/**
	 * WIDTH and HEIGHT size both the content layout and the area passed to init.
	 */
	public static final int WIDTH = 330;
	/**
	 * 域选项dialog的高度
	 */
	public static final int HEIGHT = 280;

	/**
	 * Shared by every instance; updated from init's return value on each construction.
	 */
	public static int lastPosition = 0;

	/**
	 * Used only in actionPerformed for a type check on the owner.
	 */
	private Dialog owner;

	/**
	 * tab
	 */
	private TabbedPane tabbedPane;
	/**
	 * panel width
	 */
	private int panelWidth;
	/**
	 * panel height
	 */
	private int panelHeight;
	/**
	 * 通用描述
	 */
	private TextLabel generalDesc;
	/**
	 * 域描述
	 */
	private TextLabel regionDesc;
	/**
	 * 通用inputfield
	 */
	private InputField generalText;
	/**
	 * 域inputfield
	 */
	private InputField regionText;
	/**
	 * 通用list
	 */
	private SearchableList generalList;
	/**
	 * 数字list
	 */
	private SearchableList numberList;
	/**
	 * 域list
	 */
	private SearchableList regionList;

	/**
	 * 通用面板
	 */
	private BasePanel generalPanel;

	/**
	 * 域面板
	 */
	private BasePanel regionPanel;
	/**
	 * 添加到域
	 */
	private PushButton addButton;
	/**
	 * 撤销添加
	 */
	private PushButton undoAddButton;
	/**
	 * 域面板的添加到域
	 */
	private PushButton addButton1;
	/**
	 * 域面板的撤销添加
	 */
	private PushButton undoButton1;
	/**
	 * Label for general tab
	 */
	private MnemonicLabel generalCodeLabel;
	/**
	 * Label for region tab
	 */
	private MnemonicLabel textCodeLabel;
	/**
	 * 域的类型id
	 */
	private int id;
	/**
	 * 输入框文本内容
	 */
	private String text;
	/**
	 * 通用数组
	 */
	private String[] generalValues;
	/**
	 * 域数组
	 */
	private String[] regionNames;
	/**
	 * 通用代码数组
	 */
	private String[] generalCodes;
	/**
	 * 当前使用的list
	 */
	private SearchableList usedList;
	/**
	 * 插入队列
	 */
	private String[] previousInsertions = new String[2];

	/**
	 * 指定焦点到某个组件的操作，用于线程 1为回到默认按钮，2为回到输入框
	 */
	private int index;

	public RegionOptionsDialog(Dialog parent, boolean bl, int n, String string) {
		super(parent, bl);
		this.owner = parent;
		this.id = n;
		this.text = string;
		setTitle("域选项");
		// Buttons, tab pane and tabs all exist before init sizes and places the dialog.
		buildButtons();
		lastPosition = init(lastPosition, WIDTH, HEIGHT);
		show();
	}

	private void buildButtons() {
		altButton = new PushButton("取消");
		// Both buttons are anchored bottom-right. OK is shifted left by twice its own preferred
		// width plus an 8 px gap so it sits beside Cancel.
		altButton.added(contentPanel, WIDTH - altButton.getPreferredSize().width, HEIGHT
				- altButton.getPreferredSize().height, this);
		defaultButton = new PushButton("确定");
		defaultButton
				.added(contentPanel, WIDTH - defaultButton.getPreferredSize().width * 2 - 8,
						HEIGHT - defaultButton.getPreferredSize().height, this);
		defaultButton.addActionListener(this);
		// The key listener lets keyReleased send focus from OK back to the input field when the Up
		// arrow is released.
		defaultButton.addKeyListener(this);

		panelWidth = WIDTH;
		// The tab pane fills the height above the buttons, minus a 6 px gap.
		panelHeight = HEIGHT - defaultButton.getPreferredSize().height - 6;

		tabbedPane = new TabbedPane();
		contentPanel.add(tabbedPane);
		tabbedPane.setBounds(0, 0, panelWidth, panelHeight);
		// buildTab reads panelWidth and panelHeight, so both must be set first.
		buildTab(id);
	}

	/**
	 * 根据域的类型id建立页面
	 */
	private void buildTab(int id) {
		// Rows are indexed id - 50: id 50 maps to row 0, and an id below 50 throws. The rows are
		// fetched before the switch so removeFirstEntry can trim them.
		generalValues = FormatNames.formatNames[id - 50];
		generalCodes = FormatNames.formatCodes[id - 50];
		switch (id) {
		// These ids get only the compact general tab.
		case 55:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 88:
		case 102:
		case 111:
		case 124:
		case 125:
		case 128:
		case 129:
		case 130:
			buildGeneralTabCompact();
			break;
		// These ids get the general tab with the added number list.
		case 56:
		case 57:
		case 58:
		case 93:
		case 97:
		case 98:
		case 99:
			buildGeneralTab();
			break;
		// Two tabs, plus a change listener so that text typed in one tab follows into the other.
		case 59:
			buildGeneralTabCompact();
			buildRegionTab();
			tabbedPane.addChangeListener(this);
			break;
		// Only the switch tab is built, so the general-tab fields and usedList stay null.
		case 70:
		case 74:
		case 81:
		case 86:
		case 87:
			buildRegionTab();
			break;
		case 71:
			buildGeneralTab();
			buildRegionTab();
			tabbedPane.addChangeListener(this);
			break;
		// The first format entry is dropped before the tabs are built, so the list and the code
		// array stay aligned index for index.
		case 73:
		case 91:
			removeFirstEntry();
			buildGeneralTabCompact();
			buildRegionTab();
			tabbedPane.addChangeListener(this);
			break;
		// Any other id builds no tab and leaves the pane empty.
		default:
			break;
		}
		// index is still 0 here, so the queued run gives focus to the tab pane.
		SwingUtilities.invokeLater(this);
	}

	/**
	 * 绘制含有格式list和数字list的通用页面
	 */
	private void buildGeneralTab() {
		int width1 = 120;
		generalPanel = new BasePanel();
		generalPanel.setBorder(null);
		tabbedPane.addTab("通用开关", generalPanel);

		// Rows stack upward from the panel bottom: field-code label at -132, input at -112, "说明"
		// title at -86 and description at -66.
		generalDesc = new TextLabel(FormatNames.descriptions[id - 50], generalPanel, 8, panelHeight - 60 - 6, panelWidth - 16, 40);

		// 说明label
		new GroupTitleLabel("说明", panelWidth - 16 - 3).added(generalPanel, 8, panelHeight - 80 - 6);

		generalText = new InputField(text, panelWidth - 16 - 3);
		generalText.added(generalPanel, 8, panelHeight - 100 - 12);

		MnemonicLabel codeTitleLabel = new MnemonicLabel("域代码(F):");
		codeTitleLabel.layoutIn(generalPanel, 8, panelHeight - 120 - 12);

		generalCodeLabel = new MnemonicLabel(FormatNames.fieldCodes[id - 50]);
		generalCodeLabel.layoutIn(generalPanel, 32 + codeTitleLabel.getPreferredSize().width, panelHeight - 120 - 12);

		// label of list
		MnemonicLabel formatCodeLabel = new MnemonicLabel("格式(O)", 'o');
		formatCodeLabel.layoutIn(generalPanel, 8, 0);

		// With panelWidth 330 this is (330 - 48) / 2 = 141. The number list then starts at x 157
		// and is 330 - 24 - 141 - 2 = 163 px wide.
		int listWidth = (panelWidth - 48) / 2;
		generalList = new SearchableList(generalValues, listWidth, 60, true);
		generalList.added(generalPanel, 8, 20);
		generalList.setItem(formatCodeLabel);
		generalList.addMouseListener(this);
		generalList.addKeyListener(this);
		// Selecting before adding the listener means this first selection does not fire
		// valueChanged.
		generalList.setSelectedIndex(0);
		generalList.addListSelectionListener(this);
		generalList.addFocusListener(this);

		int numberX = 16 + listWidth;
		MnemonicLabel numberCodeLabel = new MnemonicLabel("数字(N)", 'n');
		numberCodeLabel.layoutIn(generalPanel, numberX, 0);

		numberList = new SearchableList(FormatNames.numberFormatNames, panelWidth - 24 - listWidth - 2, 60, true);
		numberList.added(generalPanel, numberX, 20);
		numberList.setItem(numberCodeLabel);
		numberList.addMouseListener(this);
		numberList.addKeyListener(this);
		numberList.addListSelectionListener(this);
		// if not clean the default selection,
		// corresponding general format will be shown for one time
		numberList.getSelectionModel().clearSelection();
		numberList.addFocusListener(this);

		addButton = new PushButton("添加到域(A)", 'a');
		// The Add button is 92 px wide and ends 8 px left of the number column; Undo starts at
		// that column.
		addButton.added(generalPanel, numberX - 8 - (width1 - 24 - 4), 86, width1 - 24 - 4, this);
		addButton.addActionListener(this);
		undoAddButton = new PushButton("撤销添加(U)", 'u');
		undoAddButton.added(generalPanel, numberX, 86, width1 - 24 - 4, this);
		undoAddButton.addActionListener(this);
		// Undo stays disabled until something has been added.
		undoAddButton.setEnabled(false);

		usedList = generalList; // initialize it
	}

	/**
	 * compact general tab, 说明inputfield+格式list
	 */
	private void buildGeneralTabCompact() {
		int width1 = 120;
		int height = 90;

		generalPanel = new BasePanel();
		generalPanel.setBorder(null);
		tabbedPane.addTab("通用开关", generalPanel);

		generalDesc = new TextLabel(FormatNames.descriptions[id - 50], generalPanel, 8, panelHeight - 60 - 6, panelWidth - 16, 40);

		// label
		new GroupTitleLabel("说明", panelWidth - 16 - 3).added(generalPanel, 8, panelHeight - 80 - 6);

		generalText = new InputField(text, panelWidth - 16 - 3);
		generalText.added(generalPanel, 8, panelHeight - 100 - 12);

		MnemonicLabel codeTitleLabel = new MnemonicLabel("域代码(F):");
		codeTitleLabel.layoutIn(generalPanel, 8, panelHeight - 120 - 12);

		generalCodeLabel = new MnemonicLabel(FormatNames.fieldCodes[id - 50]);
		generalCodeLabel.layoutIn(generalPanel, 32 + codeTitleLabel.getPreferredSize().width, panelHeight - 120 - 12);

		// label for list
		MnemonicLabel formatCodeLabel = new MnemonicLabel("格式(O)", 'o');
		formatCodeLabel.layoutIn(generalPanel, 8, 0);

		// The list is 210 px wide at panelWidth 330, and the buttons sit in a column at x 226.
		generalList = new SearchableList(generalValues, panelWidth - width1, height, true);
		generalList.added(generalPanel, 8, 20);
		generalList.setItem(formatCodeLabel);
		generalList.addMouseListener(this);
		generalList.addKeyListener(this);
		// The compact tab registers no selection or focus listener on the list, so usedList stays
		// generalList and the description never changes.
		generalList.setSelectedIndex(0);

		addButton = new PushButton("添加到域(A)", 'a');
		addButton.added(generalPanel, panelWidth - width1 + 16, 20, width1 - 24 - 4, this);
		addButton.addActionListener(this);
		undoAddButton = new PushButton("撤销添加(U)", 'u');
		undoAddButton.added(generalPanel, panelWidth - width1 + 16, 49, width1 - 24 - 4,
				this);
		undoAddButton.addActionListener(this);
		undoAddButton.setEnabled(false);

		usedList = generalList; // initialize it
	}

	/**
	 * build region tab
	 */
	private void buildRegionTab() {
		int width1 = 120;
		int height = 90;

		regionPanel = new BasePanel();
		regionPanel.setBorder(null);
		tabbedPane.addTab("域专用开关", regionPanel);

		// Row 0 of the descriptions matches the initial selection made below at index 0.
		regionDesc = new TextLabel(FormatNames.switchDescriptions[id - 50][0], regionPanel, 8, panelHeight - 60 - 6, panelWidth - 16, 40);

		// label
		new GroupTitleLabel("说明", panelWidth - 16 - 3)
				.added(regionPanel, 8, panelHeight - 80 - 6);

		regionText = new InputField(text, panelWidth - 16 - 3);
		regionText.added(regionPanel, 8, panelHeight - 100 - 12);

		MnemonicLabel codeTitleLabel = new MnemonicLabel("域代码(F):");
		codeTitleLabel.layoutIn(regionPanel, 8, panelHeight - 120 - 12);

		textCodeLabel = new MnemonicLabel(FormatNames.fieldCodes[id - 50]);
		textCodeLabel.layoutIn(regionPanel, 32 + codeTitleLabel.getPreferredSize().width, panelHeight - 120 - 12);

		// label for list
		MnemonicLabel formatCodeLabel = new MnemonicLabel("格式(O)", 'o');
		formatCodeLabel.layoutIn(regionPanel, 8, 0);

		// The switch names are both shown and inserted, so there is no separate code array for
		// this tab.
		regionNames = FormatNames.switchNames[id - 50];
		regionList = new SearchableList(regionNames, panelWidth - width1, height, true);
		regionList.added(regionPanel, 8, 20);
		regionList.setItem(formatCodeLabel);
		regionList.addKeyListener(this);
		regionList.addMouseListener(this);
		regionList.setSelectedIndex(0);
		regionList.addListSelectionListener(this);

		addButton1 = new PushButton("添加到域(A)", 'a');
		addButton1.added(regionPanel, panelWidth - width1 + 16, 20, width1 - 24 - 4, this);
		addButton1.addActionListener(this);
		undoButton1 = new PushButton("撤销添加(U)", 'u');
		undoButton1.added(regionPanel, panelWidth - width1 + 16, 49, width1 - 24 - 4, this);
		undoButton1.addActionListener(this);
		undoButton1.setEnabled(false);
	}

	/**
	 * 删除通用列表和通用代码数组中的第一项
	 */
	private void removeFirstEntry() {
		// Both arrays are replaced by copies one shorter. An empty array would ask for length -1
		// and throw NegativeArraySizeException.
		String[] oGeneralValues = new String[generalValues.length - 1];
		System.arraycopy(generalValues, 1, oGeneralValues, 0, generalValues.length - 1);
		generalValues = oGeneralValues;

		String[] oGeneralCodes = new String[generalCodes.length - 1];
		System.arraycopy(generalCodes, 1, oGeneralCodes, 0, generalCodes.length - 1);
		generalCodes = oGeneralCodes;
	}

	/**
	 * 选中项添加后的事件
	 */
	private void insertGeneralEntry() {
		undoAddButton.setEnabled(true);
		// Slot 0 holds the latest addition and slot 1 the one before, so undoing restores slot 1
		// as the next thing that can be stripped.
		previousInsertions[1] = previousInsertions[0];
		// 如果结尾是空格就不再加空格
		if (generalText.getText().endsWith(" ")) {
			previousInsertions[0] = generalCodes[generalList.getSelectedIndex()];
		} else {
			previousInsertions[0] = " ".concat(generalCodes[generalList.getSelectedIndex()]);
		}
		text = generalText.getText().concat(previousInsertions[0]);
		generalText.setText(text);
		// After adding, focus moves to OK, so Enter can confirm straight away.
		index = 1;
		SwingUtilities.invokeLater(this);
	}

	/**
	 * insert a number entry when number list item was selected
	 */
	private void insertNumberEntry() {
		undoAddButton.setEnabled(true);
		previousInsertions[1] = previousInsertions[0];
		// 如果结尾是空格就不再加空格
		if (generalText.getText().endsWith(" ")) {
			// Number codes go into the same input field and share the same Undo button and history
			// as the format codes.
			previousInsertions[0] = FormatNames.numberFormatCodes[numberList.getSelectedIndex()];
		} else {
			previousInsertions[0] = " ".concat(FormatNames.numberFormatCodes[numberList.getSelectedIndex()]);
		}
		text = generalText.getText().concat(previousInsertions[0]);
		generalText.setText(text);
		index = 1;
		SwingUtilities.invokeLater(this);
	}

	/**
	 * add域 when item of region list was selected
	 */
	private void insertRegionEntry() {
		// Switch-tab additions use their own Undo button but share the history slots with the
		// general tab.
		undoButton1.setEnabled(true);
		previousInsertions[1] = previousInsertions[0];
		// 如果结尾是空格就不再加空格
		if (regionText.getText().endsWith(" ")) {
			previousInsertions[0] = regionNames[regionList.getSelectedIndex()];
		} else {
			previousInsertions[0] = " ".concat(regionNames[regionList.getSelectedIndex()]);
		}
		text = regionText.getText().concat(previousInsertions[0]);
		regionText.setText(text);
		index = 1;
		SwingUtilities.invokeLater(this);
	}

	/**
	 * when tabs switched, synchronize text before tab switch to after tab switch
	 * 
	 * @param e
	 */
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() != tabbedPane)
			return;

		// Copies the text from the tab just left into the tab now shown, keeping text in step with
		// both fields.
		if (tabbedPane.getSelectedComponent() == generalPanel) {
			text = regionText.getText();
			generalText.setText(text);
		} else {
			text = generalText.getText();
			regionText.setText(text);
		}
	}

	/**
	 * handle action events of buttons
	 * 
	 * @param ae
	 */
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == defaultButton) {
			boolean animated = this.owner instanceof FieldPreviewingDialog;
			close();
		} else if (source == addButton) {
			if (usedList == numberList) {
				insertNumberEntry();
			} else {
				insertGeneralEntry();
			}
		} else if (source == undoAddButton) {
			// Undo disables itself, so one undo is allowed per addition. If the text no longer
			// ends with the last addition, for example after manual editing, nothing is removed.
			undoAddButton.setEnabled(false);
			String st = generalText.getText();
			if (!st.endsWith(previousInsertions[0])) {
				return;
			} else {
				// Example: text "a X" with slot 0 " X" becomes "a".
				text = st.substring(0, st.length() - previousInsertions[0].length());
				previousInsertions[0] = previousInsertions[1];
				generalText.setText(text);
				index = 1;
				SwingUtilities.invokeLater(this);
			}
		} else if (source == addButton1) {
			insertRegionEntry();
		} else if (source == undoButton1) {
			// Same one-step undo as the general tab, applied to the switch-tab field.
			undoButton1.setEnabled(false);
			String st = regionText.getText();
			if (!st.endsWith(previousInsertions[0])) {
				return;
			} else {
				text = st.substring(0, st.length() - previousInsertions[0].length());
				previousInsertions[0] = previousInsertions[1];
				regionText.setText(text);
				index = 1;
				SwingUtilities.invokeLater(this);
			}
		}
	}

	/**
	 * mouseClicked = double click in this case
	 */
	public void mouseClicked(MouseEvent me) {
		// Only a left-button double click adds an entry. The general and number lists also set
		// usedList so the Add button later uses the same list.
		if (SwingUtilities.isLeftMouseButton(me) && (me.getSource() == generalList)
				&& me.getClickCount() >= 2) {
			usedList = generalList;
			insertGeneralEntry();
		} else if (SwingUtilities.isLeftMouseButton(me) && (me.getSource() == regionList)
				&& me.getClickCount() >= 2) {
			insertRegionEntry();
		} else if (SwingUtilities.isLeftMouseButton(me) && (me.getSource() == numberList)
				&& me.getClickCount() >= 2) {
			usedList = numberList;
			insertNumberEntry();
		}
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void keyPressed(KeyEvent ke) {
	}

	/**
	 * 选择后释放上键，获取输入焦点
	 */
	public void keyReleased(KeyEvent ke) {
		// Releasing Up on OK queues focus back to the input field of the current tab, with its
		// text selected.
		if (ke.getKeyCode() == KeyEvent.VK_UP && (ke.getSource() == defaultButton)) {
			index = 2;
			SwingUtilities.invokeLater(this);
		}
	}

	/**
	 * 选中项回车后添加
	 */
	public void keyTyped(KeyEvent ke) {
		// Enter typed on a list adds that list's selected entry, just as a double click does.
		if (ke.getKeyChar() == KeyEvent.VK_ENTER && (ke.getSource() == generalList)) {
			usedList = generalList;
			insertGeneralEntry();
		} else if (ke.getKeyChar() == KeyEvent.VK_ENTER && (ke.getSource() == regionList)) {
			insertRegionEntry();
		} else if (ke.getKeyChar() == KeyEvent.VK_ENTER && (ke.getSource() == numberList)) {
			usedList = numberList;
			insertNumberEntry();
		}
	}

	/**
	 * the description should be changed on list selection change, i.e.
	 * navigate up and down in list
	 * 
	 * @param lse
	 */
	public void valueChanged(ListSelectionEvent lse) {
		if (lse.getSource() == regionList) {
			regionDesc.setText(FormatNames.switchDescriptions[id - 50][regionList.getSelectedIndex()]);
		} else if (lse.getSource() == generalList) {
			// Ignores the deselection that the other list's clearSelection causes; without this
			// guard, clearing one list would switch usedList back to it.
			if (generalList.getSelectedIndex() == -1) {
				return;
			}
			usedList = generalList;
			generalDesc.setText(FormatNames.descriptions[id - 50]);

			// Only one of the two lists keeps a selection, so usedList always matches the visible
			// choice.
			if (numberList != null)
				numberList.clearSelection();
		} else if (lse.getSource() == numberList) {
			if (numberList.getSelectedIndex() == -1) {
				return;
			}
			usedList = numberList;
			generalList.clearSelection();
			// The description is switched to fixed number-option text while a number entry is
			// selected.
			generalDesc.setText("数字显示选项(数字图片开关)");
		}
	}

	/**
	 * moves the focus to the component requested by index
	 */
	public void run() {
		// 1 focuses OK; 2 selects all text in the current tab's input and focuses it; any other
		// value focuses the tab pane.
		if (index == 1) {
			defaultButton.requestFocus();
		} else if (index == 2) {
			if (tabbedPane.getSelectedComponent() == generalPanel) {
				generalText.selectAll();
				generalText.requestFocus();
			} else {
				regionText.selectAll();
				regionText.requestFocus();
			}
		} else {
			tabbedPane.requestFocus();
		}
	}

	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		// Keeps usedList on the list that last took focus, even when its selection did not change.
		if (source == generalList) {
			usedList = generalList;
		} else if (source == numberList) {
			usedList = numberList;
		}
	}

	public void focusLost(FocusEvent e) {
	}

	@Override
	protected void extraAction() {
		// Only OK's listeners are removed here; the list and Add/Undo button listeners stay
		// attached.
		defaultButton.removeActionListener(this);
		defaultButton.removeKeyListener(this);
	}
}
