package emo.product.install;

import app.system.InstallConfig;
import app.ui.ThemeManager;

import emo.commonkit.font.FontUtil;

import java.awt.FontMetrics;

/**
 * Texts and sizes of the activation dialog (ActivationDialog): the message for its mode, whether
 * the contact lines and the buy button are shown (the install configuration gives a phone number
 * and a shop address), and the layout widths and heights. It decides nothing about the licence.
 */
final class ChartView {

	private static final int WIDTH = 30 + 4 * 85 + 70 + 30;
	private static final int MESSAGE_HEIGHT = 60;
	private static final int BUTTON_WIDTH = 74;

	private final ActivationDialog dialog;

	ChartView(ActivationDialog dialog) {
		this.dialog = dialog;
	}

	String getMessage() {
		if (dialog.mode == ActivationDialog.MODE_UPGRADE) {
			return "请输入正式版的产品序列号，将本产品升级为正式版。";
		}
		return "请输入产品序列号以激活本产品。";
	}

	boolean showsContact() {
		return notEmpty(InstallConfig.getProperty(0));
	}

	boolean showsBuyButton() {
		return notEmpty(InstallConfig.getProperty(16));
	}

	int getDialogWidth() {
		return WIDTH;
	}

	int getMessageHeight() {
		return MESSAGE_HEIGHT;
	}

	/** The left edge of the button row: the three buttons end at the right margin. */
	int getButtonX() {
		return WIDTH - 30 - 3 * BUTTON_WIDTH - 20;
	}

	int getDialogHeight() {
		// message, contact lines, key fields row and button row with their gaps
		return MESSAGE_HEIGHT + (showsContact() ? 40 : 0) + 10 + 20 + 20 + 22 + 10;
	}

	FontMetrics getFontMetrics() {
		return FontUtil.getFontMetrics(ThemeManager.defaultFont);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
