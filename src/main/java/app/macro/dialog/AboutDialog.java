package app.macro.dialog;

import app.sheet.util.SheetUtil;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import app.system.IconLoader;
import app.system.InstallConfig;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 宏编辑器的关于对话框
 */
public class AboutDialog extends KeyNavDialog implements ActionListener
{
	/** 关于对话框高度、宽度持久化尺寸 */
	private static int sizeCache;

	/**
	 * Serves as the dialog width, the maximum width of each header label, and the separator
	 * length.
	 */
	private static final int width = 520; // 对话框宽度

	private static final int height = 200;// 对话框高度

	/* 以下是对话框的各个部分 */

	private TextLabel warningArea;// 版权警示信息内容
	private MnemonicLabel logoLabel; // 标志位图

	private MnemonicLabel versionLabel;// 版本号

	private MnemonicLabel controlVersionLabel;// 控件版本号

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            Frame the parent frame of this dialog
	 * @param modal
	 *            boolean if the dislog is modal
	 */
	public AboutDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("关于明远Office 宏编辑器"); // $NON-NLS-1$
		// 设置尺寸
		sizeCache = init(sizeCache, width, height);
		// 布局
		layoutContent();
		// 显示
		show();
	}

	/**
	 * 布局关于对话框
	 */
	private void layoutContent()
	{
		Font f = ThemeManager.baseFont;
		Font f1 = SheetUtil.loadFont(f.getName(), Font.PLAIN, f.getSize());
		FontMetrics fm = this.getFontMetrics(f);
		FontMetrics fm1 = this.getFontMetrics(f1);
		// Each header label gets a height limit of 2 * h, which is twice the ascent plus descent
		// of the base font.
		int h = fm.getAscent() + fm.getDescent(), delta = (fm.getHeight() - fm1
				.getHeight()) * 2 / 3;
		// 显示头部信息
		logoLabel = new MnemonicLabel();
		logoLabel.setPreferredSize(new Dimension(60, 60));
		logoLabel.layoutIn(contentPanel, 22, 6);
		logoLabel.setIcon(IconLoader.getIcon(2007));
		// The text column starts right of the logo: with the 60-pixel preferred width, x = 16 + 60
		// = 76.
		int x = 16 + logoLabel.getPreferredSize().width;
		int xStart = 0;
		int y = 6;

		ComponentUtil2.addPreferred(new MnemonicLabel("明远Office 宏编辑器"),
				contentPanel, x, y, width, 2 * h);
		y += 26;
		String company = "版权所有 ";
		ComponentUtil2.addPreferred(new MnemonicLabel(company), contentPanel, x,
				y, width, 2 * h);
		x += fm.stringWidth(company);
		Font f2 = new Font("Lucida Sans", Font.PLAIN, 12);
		String text = f2.canDisplay('\u00a9') ? "\u00A9" : "(C)"; // 版权符号
		MnemonicLabel cr = new MnemonicLabel(text);
		cr.setFont(f2);
		ComponentUtil2.addPreferred(cr, contentPanel, x, y, width, 2 * h);
		// The width is measured with the plain font's metrics rather than with f2, and 6 pixels of
		// gap are added before the year text.
		x += 6 + fm1.stringWidth(text);
		String tt="";
		String content = "  2010-2012 明远软件有限公司。";
		ComponentUtil2.addPreferred(
				new MnemonicLabel(content), contentPanel, x, y, width, 2 * h);

		ComponentUtil2.addPreferred(new MnemonicLabel(tt),
				contentPanel, x - x + 16 + logoLabel.getPreferredSize().width, y,
				width, 2 * h);
		/* 分割线上方 */
		int slh;// slh是分割线相对于上边界的y值
		// The separator y and the warning box depend on osType. A value of 1 gives a separator at
		// 72 and text at y 94 with height 86. A value of 0 gives 56, 78 and 100. Any other value
		// adds neither, leaving warningArea null.
		if (ThemeManager.osType == 1)
		{
			slh = 72;
			GroupTitleLabel splitLabel;
			splitLabel = new GroupTitleLabel("", width);
			splitLabel.added(contentPanel, 0, slh);

			warningArea = new TextLabel(
					"警告: 本计算机程序受著作权法和国际公约保护。禁止反向工程、反向编译或反汇编。任何未经授权而对本程序进行全部或部分复制或传播的行为，都可能受到严厉的民事及刑事制裁，并将在法律允许的最大范围内追究相关责任。",
					contentPanel, 8, 94, 430, 86);
		}
		else if (ThemeManager.osType == 0)
		{
			slh = 56;
			GroupTitleLabel splitLabel;
			splitLabel = new GroupTitleLabel("", width);
			splitLabel.added(contentPanel, 0, slh);
			warningArea = new TextLabel(
					"警告: 本计算机程序受著作权法和国际公约保护。禁止反向工程、反向编译或反汇编。任何未经授权而对本程序进行全部或部分复制或传播的行为，都可能受到严厉的民事及刑事制裁，并将在法律允许的最大范围内追究相关责任。",
					contentPanel, 8, 78, 430, 100);
		}
		// 版本信息
		String version = "版本 " + InstallConfig.getProperty(7);
		versionLabel = new MnemonicLabel(version);

		// Both version labels sit at y = height - 20 = 180.
		versionLabel.layoutIn(contentPanel, 40, height - 20);

		String controlVersion = "控件版本 " + "0.2";
		controlVersionLabel = new MnemonicLabel(controlVersion);
		controlVersionLabel.layoutIn(contentPanel, 284, height - 20);
		// 添加确认按钮
		altButton = new PushButton("确定");// $NON-NLS-1$
		// x = width - 74 = 446, which with the 74-pixel width set below puts the button's right
		// edge at 520.
		altButton.added(contentPanel, width - 74, 122);
		altButton.setSize(74, 22);
		altButton.bind(this);
		altButton.addActionListener(this);
		// Registers this button as the alternate button, with no default button.
		setButton(null, altButton);
	}

	/**
	 * 关闭关于对话框
	 * 
	 * @param e
	 *            给定的操作事件
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Every action that reaches this listener closes the dialog, because only the one button
		// registers it.
		close();
	}

	protected void extraAction() {
		warningArea = null;
		logoLabel = null;
		versionLabel = null;
		controlVersionLabel = null;
	}
}
