/*
 * Builds a radio group whose choices depend on type: three options for type 0 and two for type 3,
 * with the first selected by default in each. getOption and setOption pass the index straight to
 * that group. For any other type no group is created.
 */
package app.barcode.dialog;

import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.GroupTitleLabel;

import javax.swing.JPanel;

public class ObjectPositionPanel extends JPanel {
	private RadioGroup optionGroup;

	/**
	 * Each radio button is placed 20 pixels below the previous one, starting at y 55 under the
	 * group title.
	 */
	public ObjectPositionPanel(KeyNavDialog owner, int type) {
		setLayout(null);

		int xValue = 6;
		int yValue = 24;
		int width = 380;
		GroupTitleLabel title = new GroupTitleLabel("\u5bf9\u8c61\u4f4d\u7f6e", width); //$NON-NLS-1$
		title.added(this, xValue, yValue);

		xValue = 14;
		yValue = 55;
		if (type == 0) {
			RadioIconButton radio1 = new RadioIconButton(
					" \u968f\u5355\u5143\u683c\u4e00\u8d77\u79fb\u52a8" + //$NON-NLS-1$
							"\u5e76\u6539\u53d8\u5927\u5c0f(S)", true, 's'); //$NON-NLS-1$
			radio1.placeIn(this, xValue, yValue);
			yValue += 20;
			RadioIconButton radio2 = new RadioIconButton(
					" \u968f\u5355\u5143\u683c\u79fb\u52a8\u4f46\u4e0d" + //$NON-NLS-1$
							"\u968f\u5355\u5143\u683c\u6539\u53d8\u5927\u5c0f(M)", //$NON-NLS-1$
					false, 'm');
			radio2.placeIn(this, xValue, yValue);
			yValue += 20;
			RadioIconButton radio3 = new RadioIconButton(
					" \u4e0d\u968f\u5355\u5143\u683c\u79fb\u52a8\u4e5f" + //$NON-NLS-1$
							"\u4e0d\u968f\u5355\u5143\u683c\u6539\u53d8\u5927\u5c0f(D)", //$NON-NLS-1$
					false, 'd');
			radio3.placeIn(this, xValue, yValue);
			optionGroup = new RadioGroup(new RadioIconButton[] { radio1, radio2,
					radio3 }, owner, null);
		} else if (type == 3) {
			RadioIconButton radio1 = new RadioIconButton(
					" \u5927\u5c0f\u968f\u56fe\u8868\u6539\u53d8(S)", //$NON-NLS-1$
					true, 's');
			radio1.placeIn(this, xValue, yValue);
			yValue += 20;
			RadioIconButton radio2 = new RadioIconButton(
					" \u5927\u5c0f\u56fa\u5b9a(D)", false, 'd'); //$NON-NLS-1$
			radio2.placeIn(this, xValue, yValue);
			optionGroup = new RadioGroup(new RadioIconButton[] { radio1, radio2 },
					owner, null);
		}
	}

	protected int getOption() {
		return optionGroup.getSelectedIndex();
	}

	protected void setOption(int index) {
		optionGroup.selectIndex(index);
	}

	/**
	 * Drops the group reference, so getOption and setOption must not be called afterwards.
	 */
	public void release() {
		optionGroup = null;
	}
}
