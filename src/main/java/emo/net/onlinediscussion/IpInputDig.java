/*
 * A modal dialog that picks a call target either by host name, from an editable combo box of
 * remembered names, or as four fields joined into a dotted IPv4 address. Host names are saved in
 * option group 35 from index 100 upward, most recent first, and up to getEBRCallCount of them are
 * reloaded on open. On OK the target starts a CallThread and the dialog closes. When osType is not
 * 0, only the IP mode is available.
 */
package emo.net.onlinediscussion;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.net.onlinediscussion.dialogboxes.LimitedIntTextField;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * 呼叫对话框：以主机名或 IP 地址呼叫
 */

class IpInputDig extends KeyNavDialog implements ActionListener {

	private AppSystem mainControl;
	
	private static int id;

	/**
	 * Ordered oldest first, with the most recent name last; option 100 always mirrors the last
	 * element.
	 */
	private Vector hostNameRecords;
	
	private int maxLabelW;
	private RadioIconButton callNameRtn;
	private RadioIconButton callIpRtn;
	
	private AutoCompleteComboBox usersBox;
	
	private JPanel ipInputPanel;
	
	private LimitedIntTextField oneIpField;
	private LimitedIntTextField twoIpField;
	private LimitedIntTextField threeIpField;
	private LimitedIntTextField fourIpField;
	private MnemonicLabel oneLbl;
	private MnemonicLabel twoLbl;
	private MnemonicLabel threeLbl;

	protected IpInputDig(AppSystem _mainControl,Frame owner){
		super(owner,true);
		
		this.mainControl = _mainControl;
		setTitle("呼叫");
		initComponents();
		if(ThemeManager.osType==0){
			setDefaultFocus(usersBox.getEditor().getEditorComponent());
		}else{
			setDefaultFocus(oneIpField);
		}
			
		// Width fits the wider radio label, the combo box and a 40 px margin; height reaches 22 px
		// below the OK button.
		id = init(id,
				maxLabelW+usersBox.getWidth()+40, defaultButton.getY()+22);
		if(ThemeManager.osType!=0){
			ComponentUtil2.startHelpTimer(ComponentUtil2.getHelpKey(
					this,"dialog/",getTitle(),callIpRtn.getText(),null), 500);
		}
	}

	private void initComponents(){
		callNameRtn = new RadioIconButton("以主机名呼叫(N)",true,'N');
		callIpRtn = new RadioIconButton("以 IP 地址呼叫(A)",false,'A');
		FontMetrics fm = callNameRtn.getFontMetrics(ThemeManager.defaultFont);
		// The combo box and the IP panel are placed 25 px to the right of the wider label.
		maxLabelW = Math.max(fm.stringWidth("以主机名呼叫(N)"),fm.stringWidth("以 IP 地址呼叫(A)"));
		usersBox = new AutoCompleteComboBox(140);
		usersBox.setText2("以主机名呼叫(N)");
		ipInputPanel = new JPanel();
		oneLbl = new MnemonicLabel();
		twoLbl = new MnemonicLabel();
		threeLbl = new MnemonicLabel();
		oneIpField = new LimitedIntTextField();
		twoIpField = new LimitedIntTextField();
		threeIpField = new LimitedIntTextField();
		fourIpField = new LimitedIntTextField();
		//四个 IP 输入框使用同一帮助
		oneIpField.putClientProperty("help","以 IP 地址呼叫(A)");
		twoIpField.putClientProperty("help","以 IP 地址呼叫(A)");
		threeIpField.putClientProperty("help","以 IP 地址呼叫(A)");
		fourIpField.putClientProperty("help","以 IP 地址呼叫(A)");
		
		defaultButton = new PushButton("确定",contentPanel,67,90,this);

		altButton = new PushButton("取消",contentPanel,157,90,this);

		//读取已保存的主机名记录
		hostNameRecords = new Vector();
		Object records = null;
		// Loading stops at the call count or at the first unset index. Options 100="b" and 101="a"
		// load as [a, b], and the box lists b first.
		int display = ChatServer.getEBRCallCount(mainControl);
		for(int i=0;i<display && (records= 
			mainControl.getDoorManager().getOption(0, 35, (100+i)))!=null;i++){
			hostNameRecords.add(0, records.toString());
			usersBox.addItem(records);
		}

		usersBox.setEditable(true);
		usersBox.attachAt(contentPanel,maxLabelW+25,10);usersBox.setMaximumRowCount(4);usersBox.bindTarget(this);

		//setNextJComponent() 和 setLastJComponent() 设定各输入框间的焦点顺序
		oneIpField.setNextJComponent(twoIpField);
		twoIpField.setNextJComponent(threeIpField);
		threeIpField.setNextJComponent(fourIpField);
		fourIpField.setNextJComponent(defaultButton);

		oneIpField.setLastJComponent(null);
		twoIpField.setLastJComponent(oneIpField);
		threeIpField.setLastJComponent(twoIpField);
		fourIpField.setLastJComponent(threeIpField);

		ipInputPanel.setLayout(null);
		ipInputPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		ipInputPanel.setBackground(ThemeManager.frameBackgroundColor);

		oneIpField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		oneIpField.setFont(ThemeManager.defaultFont);
		oneIpField.setOpaque(false);
		ipInputPanel.add(oneIpField);
		// Fields sit at x 4, 39, 76 and 113, with the dot labels between them at 32, 69 and 106.
		oneIpField.setBounds(4, 2, 27, 17);

		twoIpField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		twoIpField.setFont(ThemeManager.defaultFont);
		twoIpField.setOpaque(false);
		ipInputPanel.add(twoIpField);
		twoIpField.setBounds(39, 2, 27, 17);

		threeIpField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		threeIpField.setFont(ThemeManager.defaultFont);
		threeIpField.setOpaque(false);
		ipInputPanel.add(threeIpField);
		threeIpField.setBounds(76, 2, 27, 17);

		fourIpField.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
		fourIpField.setFont(ThemeManager.defaultFont);
		fourIpField.setOpaque(false);
		ipInputPanel.add(fourIpField);
		fourIpField.setBounds(113, 2, 27, 17);

		oneLbl.setText(".");
		ipInputPanel.add(oneLbl);
		oneLbl. setBounds(32,0, 3, 20);

		twoLbl.setText(".");
		ipInputPanel.add(twoLbl);
		twoLbl. setBounds(69,0, 3, 20);

		threeLbl.setText(".");
		ipInputPanel.add(threeLbl);
		threeLbl. setBounds(106,0, 3, 20);
		
		// Name mode is selected at start, so the IP fields begin disabled.
		setJPanelIpInputEnabled(false);
		ComponentUtil2.addPreferred(ipInputPanel,contentPanel,
				maxLabelW+25,50,140,20); 

		callNameRtn.addActionListener(this);
		callIpRtn.addActionListener(this);
		callNameRtn.placeIn(contentPanel,0,10);
		callIpRtn.placeIn(contentPanel,0,50);
		callNameRtn.bindTarget(this);
		callIpRtn.bindTarget(this);
		usersBox.addActionListener(this);
		defaultButton.addActionListener(this);

		//osType 不为 0 时只能以 IP 地址呼叫
		if(ThemeManager.osType!=0){
			// Simulates a click on the IP radio so the same switching code runs, then blocks the
			// name radio.
			actionPerformed(new ActionEvent(callIpRtn,0,null));
			callNameRtn.setEnabled(false);
		}
	}
	
	private void setJPanelIpInputEnabled(boolean _bool){
		oneIpField.setEnabled(_bool);
		twoIpField.setEnabled(_bool);
		threeIpField.setEnabled(_bool);
		fourIpField.setEnabled(_bool);
		Color bgColor = (_bool)? ThemeManager.frameBackgroundColor : ThemeManager.controlColor;
		oneLbl.setBackground(bgColor);
		twoLbl.setBackground(bgColor);
		threeLbl.setBackground(bgColor);
		ipInputPanel.setBackground(bgColor);
	}
	
	public void actionPerformed(ActionEvent e){
		// Every action, radio clicks included, first requires a local host name; without one it
		// shows w10308 and changes nothing.
		if(SUtility.getLocalHostName()==null){
			MessageDialog.showErrorCode("w10308");
			return;
		}
		Object src = e.getSource();
		if(src==callNameRtn){
			callIpRtn.setSelected(false);
			usersBox.setEnabled(true);
			setJPanelIpInputEnabled(false);
			callNameRtn.setSelected(true);
			usersBox.getEditor().getEditorComponent().requestFocus();
		}
		else if(src==callIpRtn){
			callNameRtn.setSelected(false);
			usersBox.setEnabled(false);
			callIpRtn.setSelected(true);
			setJPanelIpInputEnabled(true);
			oneIpField.grabFocus();
		}
		else if(src==usersBox){
			//列表弹出时不处理
			if(!usersBox.isPopupVisible()){
				String hostName = ((InputField)usersBox.getEditor().getEditorComponent()).getText();
				// An empty name only beeps and returns focus to the box.
				if(hostName==null || hostName.length()<1){
					Toolkit.getDefaultToolkit().beep();
					usersBox.grabFocus();
				}
				else{//记录最后输入的主机名
					// Saving writes the vector back in reverse. For example, [a, b] plus "c"
					// becomes [a, b, c] and is stored as 100=c, 101=b, 102=a. Every entry is
					// written, even past the call count.
					if(!hostNameRecords.contains(hostName)){
						hostNameRecords.add(hostName);
						for(int i=0,size=hostNameRecords.size();size>0;i++){
							mainControl.getDoorManager().setOption(0,
									35, 100+i, hostNameRecords.get(--size));
						}
					}
					else{//将已有的主机名移到最优先位置
						// Moving an existing name to the end makes it option 100 after the
						// rewrite.
						hostNameRecords.remove(hostName);
						hostNameRecords.add(hostName);
						for(int i=0,size=hostNameRecords.size();size>0;i++){
							mainControl.getDoorManager().setOption(0,
									35, 100+i, hostNameRecords.get(--size));
						}
					}
				}
			}
		}
		else if (src == defaultButton) {
			String ip = "";
			if (callNameRtn.isSelected()) {
				String hostName = ((InputField)usersBox.getEditor().getEditorComponent()).getText();
				if(hostName==null || hostName.length()<1){
					Toolkit.getDefaultToolkit().beep();
					usersBox.grabFocus();
					return;
				}
				
				//不能呼叫本机
				else if(hostName.equals(SUtility.getLocalHostName())){
					MessageDialog.showErrorCode("c10304");
					return;
				}
				
				else{//记录最后输入的主机名
					if(!hostNameRecords.contains(hostName)){
						hostNameRecords.add(hostName);
						for(int i=0,size=hostNameRecords.size();size>0;i++){
							mainControl.getDoorManager().setOption(0,
									35, 100+i, hostNameRecords.get(--size));
						}
					}
					else{//将已有的主机名移到最优先位置
						hostNameRecords.remove(hostName);
						hostNameRecords.add(hostName);
						for(int i=0,size=hostNameRecords.size();size>0;i++){
							mainControl.getDoorManager().setOption(0,
									35, 100+i, hostNameRecords.get(--size));
						}
					}
				}
				ip = hostName;
			} else {
				//判断各段是否为空
				if (oneIpField.getText().length() == 0) {
					Toolkit.getDefaultToolkit().beep();
					oneIpField.grabFocus();
					return;
				}
				if (twoIpField.getText().length() == 0) {
					Toolkit.getDefaultToolkit().beep();
					twoIpField.grabFocus();
					return;
				}
				if (threeIpField.getText().length() == 0) {
					Toolkit.getDefaultToolkit().beep();
					threeIpField.grabFocus();
					return;
				}
				if (fourIpField.getText().length() == 0) {
					Toolkit.getDefaultToolkit().beep();
					fourIpField.grabFocus();
					return;
				}
				ip = oneIpField.getText() + "." + twoIpField.getText() + "."
						+ threeIpField.getText() + "." + fourIpField.getText();
			}
			// The dialog closes as soon as the call thread starts, without waiting for the call's
			// outcome.
			new CallThread(mainControl,ip).start();
			close();
		}
	}
}
