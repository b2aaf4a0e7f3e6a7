/*
 * Builds a two-tab collaboration options dialog and saves its values when the user confirms. The
 * meeting-room tab holds the user name, avatar, recall count, meeting port, online-user limit and
 * service auto-start. The collaboration tab can clear the active document's change and talk
 * history, and it holds the share port and share user limit. Controls start from ChatServer
 * getters and one door-manager attribute. actionPerformed checks each change against the stored
 * value and confirms it, then clears the requested history sheets and writes everything back as
 * attributes under (0, 35). Callers read isOK and isClearTalkHistory after the dialog closes.
 */
package emo.net.onlinediscussion;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;
import app.ui.GroupTitleLabel;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;
import app.editor.IWorkbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * 协作选项窗口
 */
class SOptionWindow extends KeyNavDialog implements ActionListener {

	/*
	 * 头像数量
	 */
	private final static int IMAGE_COUNT = 10;
	
	/*
	 * 主控制器
	 */
	private AppSystem mainControl;
	
	/*
	 * 当前文档对象
	 */
	private AppDocument binder;
	
	/*
	 * 是否点击了<确定>DefaultButton
	 */
	private boolean isOK;
	
	/*
	 * 是否清空了交谈历史记录
	 */
	private boolean isClearTalkHistory;

	/*
	 * 用户信息分割线
	 */
	private GroupTitleLabel separator1;

	/*
	 * 名字标签
	 */
	private MnemonicLabel jLabel1;

	/*
	 * 名字
	 */
	private InputField jTextField1;
	
	private MnemonicLabel jLabel2;

	/*
	 * 头像
	 */
	private AutoCompleteComboBox jComboBox1;
	
	private MnemonicLabel jLabel3;

	private GroupTitleLabel separator3;
	
	private MnemonicLabel jLabel4;
	
	private MnemonicLabel jLabel5;
	
	private GroupTitleLabel separator2;

	private IconCheckBox jCheckBoxAutoStart;
	
	/*
	 * 会议端口
	 */
	private NumberSpinner portSpinner1;

	/*
	 * 允许最多联机的人数
	 */
	private NumberSpinner permittedNumSpinner1;

	/*
	 * 记住最近呼叫过的用户个数
	 */
	private NumberSpinner calledNumSpinner1;

	private GroupTitleLabel separator2_1;

	private IconCheckBox jCheckBox2_1;

	private IconCheckBox jCheckBox2_2;

	private GroupTitleLabel separator2_2;

	private MnemonicLabel jLabel2_1;

	private MnemonicLabel jLabel2_2;
	
	private NumberSpinner portSpinner2;

	private NumberSpinner permittedNumSpinner2;

	private BasePanel chatPane;

	private BasePanel sharePane;

	private TabbedPane tabPane;
	
	protected SOptionWindow(AppSystem mainControl, JDialog dialog, boolean isModal) {
		super(dialog, isModal);
		this.mainControl = mainControl;
		setTitle("联机协作选项");
		initComponent();
		// initComponent must run first because it creates defaultButton. The dialog height is the
		// OK button's top plus 22, so 308 + 22 gives 330.
		init(0, 400, defaultButton.getY() + 22);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initComponent() {
		// Both buttons sit at y 308, below the tab pane, which is added at height 300 further
		// down.
		defaultButton = new PushButton("确定", contentPanel, 245, 308, this);
		altButton = new PushButton("取消", contentPanel, 326, defaultButton.getY(), this);
		tabPane = new TabbedPane();
		chatPane = new BasePanel();
		
		int textWidth = 400 - 20;
		
		separator1 = new GroupTitleLabel("用户信息", textWidth);
		jLabel1 = new MnemonicLabel("名字(N):", 'N');
		jTextField1 = new InputField("", 100);
		jLabel2 = new MnemonicLabel("头像(U):", 'U');
		jComboBox1 = new AutoCompleteComboBox(50);
		jLabel3 = new MnemonicLabel("记住最近呼叫过的用户个数(L):", 'L');
		Object obj = mainControl.getDoorManager().getAttribute(0, 35, 9);
		// An attribute that was never stored reads as null and is treated as auto-start off.
		boolean isAutoStart = obj == null ?  false : (Boolean) obj;
		
		separator3 = new GroupTitleLabel("服务", textWidth);
		jCheckBoxAutoStart = new IconCheckBox("运行Acme Suite 时启动会议室服务(E)", isAutoStart, 'E', this);
		
		// A stored count of 0 is treated as unset and starts the spinner at 1. setLimit then sets
		// its range to 1..256.
		if (ChatServer.getEBRCallCount(mainControl) == 0) {
			calledNumSpinner1 = new NumberSpinner(1, 1, 60);
		} else {
			calledNumSpinner1 =  new NumberSpinner(ChatServer.getEBRCallCount(mainControl), 1, 60);
		}
		calledNumSpinner1.setLimit(1, 256, false, false, 1.0d);
		calledNumSpinner1.enableCheck();
		
		separator2 = new GroupTitleLabel("网络设置", textWidth);
		jLabel4 = new MnemonicLabel("端口号(P):", 'P');
		// A stored port of 0 likewise starts at 1. The limit of 1..65535 covers every valid TCP
		// port number.
		if (ChatServer.getEBRPort(mainControl) == 0) {
			portSpinner1 = new NumberSpinner(1, 1, 60);
		} else {
			portSpinner1 = new NumberSpinner(ChatServer.getEBRPort(mainControl), 1, 60);
		}
		portSpinner1.setLimit(1, 65535, false, false, 1.0d);
		portSpinner1.enableCheck();
		jLabel5 = new MnemonicLabel("允许同时上线的最多人数(M):", 'M');
		if (ChatServer.getEBRUserAllowed(mainControl) == 0) {
			permittedNumSpinner1 = new NumberSpinner(1, 1, 60);
		} else {
			permittedNumSpinner1 = new NumberSpinner(ChatServer.getEBRUserAllowed(mainControl), 1, 60);
		}
		permittedNumSpinner1.setLimit(1, 65535, false, false, 1.0d);
		permittedNumSpinner1.enableCheck();

		// Names are capped at 13 characters before the stored name is put in the field.
		jTextField1.setMaxLength(13);
		jTextField1.setText(ChatServer.getEBRName(mainControl));
		
		// Combo index i shows icon 1660 + i. The selected index is therefore the avatar number
		// that is stored and compared.
		for (int i = 0; i < IMAGE_COUNT; i++) {
			jComboBox1.addItem(IconLoader.getIcon(1660 + i));
		}
		jComboBox1.setSelectedIndex(ChatServer.getEBRHeadIndex(mainControl));
		jComboBox1.setMaximumRowCount(6);
		
		// Each row is placed 32 pixels below the previous component's y. With separator1 at 10,
		// the name and avatar row lands at 42 and the recall row at 74.
		int x = 20;
		int y = 32;
		int posx = 200;
		separator1.added(chatPane, 10, 10);
		
		jTextField1.addWithLabel(chatPane, x, separator1.getY() + y, jLabel1, jLabel1.getPreferredSize().width + 10, this);
		jComboBox1.attachWithAction(chatPane, posx, jTextField1.getY(), jLabel2, jLabel2.getPreferredSize().width + 10, this);
		// The combo gets a fixed 65x25 size after attachWithAction has placed it.
		jComboBox1.setSize(65, 25);
		calledNumSpinner1.addWithLabel(chatPane, x, jComboBox1.getY() + y, jLabel3, jLabel3.getPreferredSize().width + 10, this);
		
		separator2.added(chatPane, 10, calledNumSpinner1.getY() + y);
		portSpinner1.addWithLabel(chatPane, x, separator2.getY() + y, jLabel4, jLabel4.getPreferredSize().width + 10, this);
		permittedNumSpinner1.addWithLabel(chatPane, x, portSpinner1.getY() + y, jLabel5, jLabel5.getPreferredSize().width + 10, this);
		
		separator3.added(chatPane, 10, permittedNumSpinner1.getY() + y);
		jCheckBoxAutoStart.showAt(chatPane, x, separator3.getY() + y);
		
		chatPane.setBorder(null);
		
		sharePane = new BasePanel();
		
		separator2_1 = new GroupTitleLabel("协作信息", textWidth);
		jCheckBox2_1 = new IconCheckBox("清空当前文件的修改历史记录(C)", false, 'C', this);
		jCheckBox2_2 = new IconCheckBox("清空当前文件的谈话历史记录(D)", false, 'D', this);
		
		separator2_2 = new GroupTitleLabel("网络设置", textWidth);
		jLabel2_1 = new MnemonicLabel("端口号(P):", 'P');
		// The share spinners take the stored share values directly, with no 0-to-1 fallback, and
		// are then given the 1..65535 range.
		portSpinner2 = new NumberSpinner(ChatServer.getSharePort(mainControl), 1, 60);
		portSpinner2.setLimit(1, 65535, false, false, 1.0d);
		portSpinner2.enableCheck();
		jLabel2_2 = new MnemonicLabel("允许同时上线的最多人数(M):", 'M');
		permittedNumSpinner2 = new NumberSpinner(ChatServer.getShareUserAllowed(mainControl), 1, 60);
		permittedNumSpinner2.setLimit(1, 65535, false, false, 1.0d);
		permittedNumSpinner2.enableCheck();
		
		// The collaboration tab uses absolute y positions instead of the chained offsets of the
		// first tab.
		separator2_1.added(sharePane, 10, 10);
		jCheckBox2_1.showAt(sharePane, x, 40);
		jCheckBox2_2.showAt(sharePane, x, 80);
		separator2_2.added(sharePane, 10, 120);
		
		portSpinner2.addWithLabel(sharePane, x, 150, 
				jLabel2_1, jLabel2_1.getPreferredSize().width + 10, this);
		permittedNumSpinner2.addWithLabel(sharePane, x, 190,
				jLabel2_2, jLabel2_2.getPreferredSize().width + 10, this);
		sharePane.setBorder(null);
		
		// The meeting room becomes tab 0 and collaboration tab 1. setEnabledAt(1, ...) below
		// depends on this order.
		tabPane.add(chatPane, "会议室");
		tabPane.addTab("在线协作", sharePane);
		ComponentUtil2.addPreferred(tabPane, contentPanel, 0, 0, 400, 300);
		
		jComboBox1.addActionListener(this);
		jCheckBox2_2.addActionListener(this);
		jCheckBox2_1.addActionListener(this);
		defaultButton.addActionListener(this);
		
		// binder is captured once, here. The collaboration tab is usable only when the view mode
		// is 0 and the active document exists with a non-zero online mode.
		binder = mainControl.getDoorManager().getActiveBinder();
		tabPane.setEnabledAt(1, (mainControl.getViewMode() == 0
				&& binder != null && binder.getOnlineMode() != 0));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// With no active document, ticking either clear box shows an error and unticks it.
		// Otherwise a confirmation answer other than 0 unticks it. As a result, a box still ticked
		// at OK implies that binder is non-null.
		if (obj == jCheckBox2_1) {
			if (jCheckBox2_1.isSelected() && binder == null) {
				MessageDialog.showErrorCode("w10453");
				jCheckBox2_1.setSelected(false);
			} else if (jCheckBox2_1.isSelected() && MessageDialog.showErrorCode("w20402") != 0) {
				jCheckBox2_1.setSelected(false);
			}
		} else if (obj == jCheckBox2_2) {
			if (jCheckBox2_2.isSelected() && binder == null) {
				MessageDialog.showErrorCode("w10453");
				jCheckBox2_2.setSelected(false);
			} else if (jCheckBox2_2.isSelected() && MessageDialog.showErrorCode("w50487") != 0) {
				jCheckBox2_2.setSelected(false);
			}
		} else if (obj == defaultButton) {
			//修改了端口号
			int oldPort = ChatServer.getEBRPort(mainControl);
			int oldAllowed = ChatServer.getEBRUserAllowed(mainControl);
			// A port change is refused while more than one user is connected. On any refusal the
			// spinner is reset to the stored value and the method returns, so nothing is written
			// and the dialog stays open.
			if (ChatServer.getUsersSize(mainControl) > 1 &&  oldPort != (int) portSpinner1.getValue()) {
				MessageDialog.showErrorCode("w10385");
				portSpinner1.setValue(ChatServer.getEBRPort(mainControl));
				return;
			} else if (oldAllowed != (int) permittedNumSpinner1.getValue()) {
				int res = MessageDialog.showErrorCode("c20393");
				if (res != 0) {
					permittedNumSpinner1.setValue(ChatServer.getEBRUserAllowed(mainControl));
					return;
				}
			}

			oldPort = ChatServer.getSharePort(mainControl);
			oldAllowed = ChatServer.getShareUserAllowed(mainControl);
			// Only one share confirmation appears per click. A changed share port takes
			// precedence, and a changed limit is asked about only when the port is unchanged.
			if (oldPort != (int) portSpinner2.getValue()) {
				int res = MessageDialog.showErrorCode("c20337");
				if (res != 0) {
					portSpinner2.setValue(ChatServer.getSharePort(mainControl));
					return;
				}
			} else if (oldAllowed != (int) permittedNumSpinner2.getValue()) {
				int res = MessageDialog.showErrorCode("c20338");
				if (res != 0) {
					permittedNumSpinner2.setValue(ChatServer.getShareUserAllowed(mainControl));
					return;
				}
			}
			
			//检查是否清空了协作历史记录
			if (jCheckBox2_1.isSelected()) {
				// binder is non-null here, as argued at the checkbox handler. Columns 1..20 of the
				// change log are cleared, its first line is re-created, and the workbook's notice
				// table is repainted.
				IWorkbook workbook = binder.getWorkbook();
				ChangeLog changeLog = workbook.getBinder().getAttributeSheet(600005);
				changeLog.clearColumns(1, 20);
				RecsTableModel.initFirstLine(changeLog); //inserts the first line
				RecsView.instance(mainControl).getNoticeTable(workbook.getBookName()).repaint();
			}
			//检查是否清空了交谈历史记录
			if (jCheckBox2_2.isSelected()) {
				// STextPane stores talk records as a name in column 1 and text in column 2 of this
				// sheet, so both columns are cleared.
				binder.getAttributeSheet(600013).clearColumns(1, 2);
				isClearTalkHistory = true;
			}
			
			//写配置使用的信息
			Integer callCount = (int) calledNumSpinner1.getValue();
			Integer meetingPort = (int) portSpinner1.getValue();
			Integer meetingAllowed = (int) permittedNumSpinner1.getValue();
			Integer sharePort = (int) portSpinner2.getValue();
			Integer shareAllowed = (int) permittedNumSpinner2.getValue();
			// Attributes 4 to 8 are rewritten on every OK, whether or not they changed.
			mainControl.getDoorManager().setAttribute(0, 35, 4, callCount);
			mainControl.getDoorManager().setAttribute(0, 35, 5, meetingPort);
			mainControl.getDoorManager().setAttribute(0, 35, 6, meetingAllowed);
			mainControl.getDoorManager().setAttribute(0, 35, 7, sharePort);
			mainControl.getDoorManager().setAttribute(0, 35, 8, shareAllowed);
			// Name and avatar are saved only if one of them differs from the stored values. An
			// empty name falls back to the stored name, so clearing the field keeps the old one.
			if (!jTextField1.getText().equals(ChatServer.getEBRName(mainControl))
					|| jComboBox1.getSelectedIndex() != ChatServer.getEBRHeadIndex(mainControl)) {
				
				String name = jTextField1.getText(); //name
				name = (name != null && name.length() != 0) ? name : ChatServer.getEBRName(mainControl);
				mainControl.getDoorManager().setAttribute(0, 35, 2, name);
				mainControl.getDoorManager().setIntAttribute(0, 35, 3, jComboBox1.getSelectedIndex());
				
				ChatClient.getInstance(mainControl).clientChangeInfo();
				// Shared sessions are refreshed only when the client reports more than one room.
				if (ChatClient.getInstance(mainControl).getRoomCount() > 1) {
					ShareClient.instance(mainControl).refreshNameAndIcon();
				}
			}
			// This writes the same attribute slot that initComponent reads to set the checkbox.
			mainControl.getDoorManager().setBooleanAttribute(0, 35, 9, jCheckBoxAutoStart.isSelected());
			// isOK becomes true only on this path, just before the dialog closes.
			isOK = true;
			close();
		}
	}
	
	@Override
	public boolean isOK() {
		return isOK;
	}

	/**
	 * Returns true only after an OK that cleared the talk sheet. Callers can use it to refresh
	 * open chat panes.
	 */
	protected boolean isClearTalkHistory() {
		return isClearTalkHistory;
	}
}
