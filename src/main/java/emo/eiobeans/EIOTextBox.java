package emo.eiobeans;

import javax.swing.JTextArea;

/**
 * The text box control placed on a sheet or page. While page sizing is on, the box keeps its
 * text laid out to the page size it is given by setBounds; callers switch it off to move the box
 * without laying the text out again.
 */
public class EIOTextBox extends JTextArea {

	private boolean doPageSize = true;

	public EIOTextBox() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	public boolean isDoPageSize() {
		return doPageSize;
	}

	public void setDoPageSize(boolean doPageSize) {
		this.doPageSize = doPageSize;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (doPageSize) {
			revalidate();
		}
	}
}
