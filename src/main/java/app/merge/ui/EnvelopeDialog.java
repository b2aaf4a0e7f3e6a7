package app.merge.ui;

import app.dragdrop.ChartHolder;
import app.dialog.controls.ButtonUI;
import app.dialog.controls.DirectionButton;
import app.paper.PaperOrders;
import app.command.CommandHandler;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.PushButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;

import emo.file.print.PrintItem;
import emo.file.print.PrintSettings;
import app.system.IconLoader;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

public class EnvelopeDialog extends KeyNavDialog implements ActionListener, SelectionListener {

	private static final long serialVersionUID = 1L;
	private int yOffset;
	private PrintSettings printSettings;
	private static int lastState;
	private MnemonicLabel printerLabel;
	private MnemonicLabel printerNameField;
	private ButtonUI uiHandler;
	/** 信封送纸方式按钮 */
	private DirectionButton[] modeButtons;
	private RadioIconButton faceUpBox;
	private RadioIconButton faceDownBox;
	private RadioGroup faceGroup;
	private IconCheckBox rotateBox;
	private RadioIconButton portraitFeedBox;
	private RadioIconButton landscapeFeedBox;
	private RadioGroup modeGroup;
	private RadioGroup feedGroup;
	private FontMetrics metrics;
	private boolean mergeMode;
	private String printerId;
	private CommandHandler owner;

	public EnvelopeDialog(Frame frame, boolean isModal, PrintSettings settings) {
		this(frame, isModal, settings, false, null);
	}

	public EnvelopeDialog(Dialog dialog, boolean isModal, PrintSettings settings) {
		super(dialog, isModal);
		this.yOffset = 156;
		this.setTitle("信封选项");
		this.printSettings = settings;
		this.mergeMode = false;
		this.initLayout();
	}

	public EnvelopeDialog(Frame frame, boolean isModal, PrintSettings settings, boolean flag, CommandHandler owner) {
		super(frame, isModal);
		this.yOffset = 156;
		this.setTitle("信封选项");
		this.owner = owner;
		this.printSettings = settings;
		this.mergeMode = flag;
		this.initLayout();
	}

	private void initLayout() {
		metrics = getFontMetrics(ThemeManager.defaultFont);
		createControls();
		defaultButton = new PushButton("确定", contentPanel, 171, yOffset - 22, this);
		altButton = new PushButton("取消", contentPanel, 253, yOffset - 22, this);
		defaultButton.addActionListener(this);
		lastState = init(lastState, 327, yOffset);
		show();
	}

	private void createControls() {
		printerId = PrintSettings.getDefaultPrinter();
		int[] portraitSettings = printSettings.getPrinterSettings(printerId);
		int width = 8 + metrics.stringWidth("打印机:");
		printerLabel = new MnemonicLabel("打印机:");
		printerLabel.layoutIn(contentPanel, 8, 0);
		printerNameField = new MnemonicLabel(printerId == null ? "" : printerId);
		printerNameField.layoutIn(contentPanel, width, 0);
		printerNameField.setSize(327 - width, 20);
		new GroupTitleLabel("信封送纸方式", 319).added(contentPanel, 8, 20);
		if (uiHandler == null) {
			uiHandler = new ButtonUI((byte) 6);
		}
		modeButtons = new DirectionButton[6];
		modeButtons[0] = new DirectionButton('\u0001', false, 0);
		modeButtons[1] = new DirectionButton('\u0001', false, 1);
		modeButtons[2] = new DirectionButton('\u0001', false, 2);
		modeButtons[3] = new DirectionButton('\u0001', false, 3);
		modeButtons[4] = new DirectionButton('\u0001', false, 4);
		modeButtons[5] = new DirectionButton('\u0001', false, 5);
		int[] bit = getPaperOrder(portraitSettings[1], portraitSettings[2]);
		if (bit == null) {
			bit = PaperOrders.ORDER_BITS_01;
		}
		for (int i = 0; i < 6; i++) {
			modeButtons[i].setIconImage(IconLoader.loadIcon(bit[i]));
			modeButtons[i].setUI(uiHandler);
			modeButtons[i].placeAt(contentPanel, 16 + ((i % 7) * 52), 40, 42, 46, this);
			modeButtons[i].setTooltipText("信封送纸方式");
		}
		// 送纸方式到按钮位置的映射，正面向下时顺序不同
		int[] index = new int[6];
		index[1] = 1;
		index[2] = 2;
		index[3] = 3;
		index[4] = 4;
		index[5] = 5;
		if (portraitSettings[1] == 1) {
			index = new int[6];
			index[0] = 2;
			index[1] = 1;
			index[3] = 5;
			index[4] = 4;
			index[5] = 3;
		}
		modeButtons[index[portraitSettings[0]]].setSelected(true);
		modeGroup = new RadioGroup(modeButtons, this, null);
		metrics.stringWidth("正面向上(U)");
		faceUpBox = new RadioIconButton("正面向上(U)", portraitSettings[1] == 0, 'U');
		faceUpBox.placeIn(contentPanel, 16, 89);
		metrics.stringWidth("正面向下(D)");
		faceDownBox = new RadioIconButton("正面向下(D)", portraitSettings[1] != 0, 'D');
		faceDownBox.placeIn(contentPanel, 156, 89);
		faceGroup = new RadioGroup(new RadioIconButton[] { faceUpBox, faceDownBox }, this, this);
		rotateBox = new IconCheckBox("顺时针旋转(C)", portraitSettings[2] == 0, 'C', this, null);
		metrics.stringWidth("顺时针旋转(C)");
		rotateBox.showAt(contentPanel, 16, 112);
		new GroupTitleLabel("所选打印机 A4 纸送纸方式", 319).added(contentPanel, 8, yOffset - 20);
		Hashtable properties = printSettings.getItem(1).getProperties();
		boolean flag = true;
		if ((properties != null) && (printerId != null) && (properties.get(printerId) != null)
				&& (((Integer) properties.get(printerId)).intValue() == 1)) {
			flag = false;
		}
		portraitFeedBox = new RadioIconButton("纵向送纸(P)", flag, 'P');
		portraitFeedBox.placeIn(contentPanel, 16, yOffset);
		landscapeFeedBox = new RadioIconButton("横向送纸(L)", !flag, 'L');
		landscapeFeedBox.placeIn(contentPanel, 163, yOffset);
		feedGroup = new RadioGroup(new RadioIconButton[] { portraitFeedBox, landscapeFeedBox }, this, this);
		rotateBox.addActionListener(this);
		yOffset += 52;
	}

	public static int[] getPaperOrder(int sign, int state) {
		int[] bit = (int[]) null;
		if (sign == 0) {
			if (state == 0) {
				bit = PaperOrders.ORDER_BITS_00;
			} else {
				bit = PaperOrders.ORDER_BITS_01;
			}
		} else {
			if (state == 0) {
				bit = PaperOrders.ORDER_BITS_10;
			} else {
				bit = PaperOrders.ORDER_BITS_11;
			}
		}
		return bit;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == defaultButton) {
			close();
			int[] index = new int[6];
			index[1] = 1;
			index[2] = 2;
			index[3] = 3;
			index[4] = 4;
			index[5] = 5;
			if (faceGroup.getSelectedIndex() == 1) {
				index = new int[6];
				index[0] = 2;
				index[1] = 1;
				index[3] = 5;
				index[4] = 4;
				index[5] = 3;
			}
			printSettings.setPrintParams(new int[] { index[modeGroup.getSelectedIndex()], faceGroup.getSelectedIndex(),
					rotateBox.isSelected() ? 0 : 1 });
			int selectedIndex = feedGroup.getSelectedIndex();
			if (selectedIndex != -1 && printerId != null) {
				PrintItem item = printSettings.getItem(1);
				Hashtable properties = item.getProperties();
				if (properties == null) {
					properties = new Hashtable();
				}
				properties.put(printerId, selectedIndex);
				item.setProperties(properties);
			}
			if (mergeMode) {
				if (app.system.AppSystem.mainInstance != null && app.system.AppSystem.mainInstance.getActionRouterState() instanceof ChartHolder) {
					owner.applyProperty(printSettings, 71, 0);
				}
			}
		} else if (source == rotateBox) {
			int[] bit = (int[]) null;
			if (rotateBox.isSelected()) {
				if (faceUpBox.isSelected()) {
					bit = PaperOrders.ORDER_BITS_00;
				} else {
					bit = PaperOrders.ORDER_BITS_10;
				}
			} else if (faceUpBox.isSelected()) {
				bit = PaperOrders.ORDER_BITS_01;
			} else {
				bit = PaperOrders.ORDER_BITS_11;
			}
			for (int i = 0; i < 6; i++) {
				modeButtons[i].setIconImage(IconLoader.loadIcon(bit[i]));
			}
			repaint();
			return;
		}
	}

	@Override
	public void selected(RadioGroup radioGroup, int index) {
		if (radioGroup == faceGroup) {
			int[] bit = (int[]) null;
			if (index == 0) {
				if (rotateBox.isSelected()) {
					bit = PaperOrders.ORDER_BITS_00;
				} else {
					bit = PaperOrders.ORDER_BITS_01;
				}
			} else {
				if (rotateBox.isSelected()) {
					bit = PaperOrders.ORDER_BITS_10;
				} else {
					bit = PaperOrders.ORDER_BITS_11;
				}
			}
			if (bit == null) {
				return;
			}
			for (int i = 0; i < 6; i++) {
				modeButtons[i].setIconImage(IconLoader.loadIcon(bit[i]));
			}
			repaint();
		}
	}

	@Override
	protected void extraAction() {
		defaultButton.removeActionListener(this);
		rotateBox.removeActionListener(this);
		faceGroup.removeSelectionListener(this);
		modeGroup.removeSelectionListener(this);
		printSettings = null;
		printerLabel = null;
		printerNameField = null;
		uiHandler = null;
		if ((modeButtons != null) && (modeButtons.length == 6)) {
			for (int i = 0; i < 6; i++) {
				modeButtons[i] = null;
			}
		}
		modeButtons = null;
		faceUpBox = null;
		faceDownBox = null;
		faceGroup = null;
		rotateBox = null;
		modeGroup = null;
		metrics = null;
		owner = null;
	}
}
