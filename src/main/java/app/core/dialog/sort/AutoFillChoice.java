package app.core.dialog.sort;

import javax.swing.JOptionPane;

/**
 * 排序警告: data lies beside a one-row or one-column selection. choose returns 0 to cancel, 1 to
 * widen the selection to the surrounding region, 2 to keep the selection. In batch mode nothing
 * is asked and the default (widen when widen is true) is returned.
 */
public class AutoFillChoice {

	public static int choose(int mode, boolean widen, boolean batchMode) {
		if (batchMode) {
			return widen ? 1 : 2;
		}
		Object[] choices = {"扩展选定区域", "以当前选定区域排序", "取消"};
		int answer = JOptionPane.showOptionDialog(null, "选定区域旁边还有数据。", "排序警告",
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, choices,
				choices[widen ? 0 : 1]);
		return answer == 0 ? 1 : answer == 1 ? 2 : 0;
	}
}
