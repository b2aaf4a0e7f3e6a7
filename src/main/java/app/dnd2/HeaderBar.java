/*
 * Status bar that places three text labels in a strip on the left and a zoom slider in the
 * rightmost 190 pixels. doLayout positions these by hand, and paint draws a sunken bevel around
 * each label. The middle and overwrite labels take double clicks, which reach the active EditView
 * through the owning AppSystem. release clears the labels, detaches those listeners and drops the
 * owner.
 */
package app.dnd2;

import app.editor.toolstate.Lookup;
import app.doc.prefs.ConfigStore;
import app.ui.BasePanel;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.system.AppSystem;
import app.system.ZoomSlider;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import javax.swing.SwingConstants;

/*
 * 状态栏：左、中、改写三个文本区，右侧为缩放滑块。
 */
public final class HeaderBar extends BasePanel implements MouseListener {
	/**
	 * Passes the state to the three labels; mouseClicked also ignores clicks while the bar is
	 * disabled.
	 */
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		this.mnClass.setEnabled(enable);
		this.mnStyle.setEnabled(enable);
		this.mnOW.setEnabled(enable);
	}

	private MnemonicLabel mnClass = new MnemonicLabel();
	private MnemonicLabel mnStyle = new MnemonicLabel();
	private MnemonicLabel mnOW = new MnemonicLabel();
	protected ZoomSlider mnZoom;
	// 行高。
	private static final int ROW_HEIGHT = 20;
	private BasePanel cells = new BasePanel();
	private AppSystem owner;

	public HeaderBar(AppSystem ui) {
		super(null);
		this.owner = ui;
		this.setPreferredSize(new Dimension(0, HeaderBar.ROW_HEIGHT));

		// Only the alignment is applied here; each cell's size comes from doLayout.
		this.setCellAlignment(this.mnClass, 250, HeaderBar.ROW_HEIGHT,
				SwingConstants.CENTER);
		this.setCellAlignment(this.mnStyle, 250, HeaderBar.ROW_HEIGHT,
				SwingConstants.CENTER);
		this.setCellAlignment(this.mnOW, 100, HeaderBar.ROW_HEIGHT,
				SwingConstants.CENTER);

		this.setOverwriteMode(true);
		this.add(this.cells);

		this.cells.add(this.mnClass);
		this.cells.add(this.mnStyle);
		this.cells.add(this.mnOW);

		this.mnZoom = new ZoomSlider(ui);
		this.mnZoom.setRange(10, 200, 100, 10);
		this.add(this.mnZoom);

		this.mnStyle.addMouseListener(this);
		this.mnOW.addMouseListener(this);
	}

	public void setZoom(int min, int max) {
		if (this.mnZoom != null) {

			// The last argument is 5 when min is 5 and 10 otherwise.
			this.mnZoom.setRange(min, max, 100, (min == 5 ? 5 : 10));
		}
	}

	@Override
	public void doLayout() {
		// The slider keeps a fixed 190 pixels at the right, and the label strip gets the rest.
		int pw = this.getWidth() - 190;
		int ph = this.getHeight();
		ComponentUtil2.setPreferredBounds(this.cells, this, 0, 0, pw, ph);

		if (this.mnZoom != null) {
			ComponentUtil2.setPreferredBounds(this.mnZoom, this, pw, 0, 190,
					HeaderBar.ROW_HEIGHT);
		}

		// The labels share the strip width, capped at 600: the first two get 5/12 each and the
		// overwrite cell gets the rest. At bar width 990 that is 250, 250 and 100; at 590 it is
		// 166, 166 and 68.
		ph = pw > 600 ? 600 : pw;
		pw = ph * 5 / 12;

		ComponentUtil2.setPreferredBounds(this.mnClass, this.cells, 0, 0, pw,
				HeaderBar.ROW_HEIGHT);
		ComponentUtil2.setPreferredBounds(this.mnStyle, this.cells, pw, 0,
				pw, HeaderBar.ROW_HEIGHT);
		ComponentUtil2.setPreferredBounds(this.mnOW, this.cells, pw * 2, 0,
				ph - pw * 2, HeaderBar.ROW_HEIGHT);
	}

	private void setCellAlignment(MnemonicLabel mnc, int width,
			int height, int align) {
		mnc.setHorizontalAlignment(align);
	}

	public void showAdjustHint() {
		this.setLeftText("可以将指针放在调整控点上，拖动并调整。");
		this.setMiddleText("");
		this.setOverwriteMode(false);
	}

	public void setLeftText(String text) {
		this.mnClass.setText(text);
	}

	public void setMiddleText(String text) {
		this.mnStyle.setText(text);
	}

	public void release() {
		this.mnClass.setText("");
		this.mnStyle.setText("");
		this.mnOW.setText("");
		this.mnStyle.removeMouseListener(this);
		this.mnOW.removeMouseListener(this);
		this.owner = null;
	}

	/**
	 * 设置改写区的文字
	 * 
	 * @param ow
	 */
	public void setOverwriteMode(boolean ow) {
		this.mnOW.setText(ow ? "改写" : "");
	};

	/**
	 * 双击中间区时激活，双击改写区时切换改写状态
	 */
	public void mouseClicked(MouseEvent e) {
		// Acts only when all of these hold: the owner is not dirty, the active router state is an
		// EditView, the bar is enabled, and the click is a double click that ComponentUtil2 counts
		// as a popup trigger.
		if (!this.owner.dirty
				&& this.owner.getActionRouterState() instanceof EditView) {
			if (!this.isEnabled())
				return;
			if (e.getClickCount() == 2 && ComponentUtil2.isPopupTrigger(e)) {
				Object obj = e.getSource();
				EditView ec = (EditView) this.owner.getActionRouterState();
				if (obj == this.mnStyle) {
					ec.getPresenter().activate();
				} else if (obj == this.mnOW
						&& Lookup.find(ec.getSelection()) != null) {
					// Stores the inverse of the current visibility under the view's key. The
					// overwrite text is shown only when the new value is true.
					boolean vs = ec.getSettings().isVisible();
					ConfigStore.setBoolean(ec.getKey(), !vs);
					this.mnOW.setText(vs ? "" : "改写");
				}
			}
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Draws a sunken edge: gray on the top and left, white on the bottom and right. The horizontal
	 * lines run one pixel past w.
	 */
	private void drawBevel(Graphics g, int ox, int oy, int w, int h) {
		g.setColor(Color.gray);
		g.drawLine(ox, oy, ox + w + 1, oy);
		g.drawLine(ox, oy + 1, ox, oy + h);
		g.setColor(Color.white);
		g.drawLine(ox, oy + h, ox + w + 1, oy + h);
		g.drawLine(ox + w, oy + 1, ox + w, oy + h);
	}

	@Override
	public void paint(Graphics g) {
		ComponentUtil2.paintStripes(g, this, 2);
		this.paintChildren(g);

		ComponentUtil2.paintStripes(g, this, 2);
		this.paintChildren(g);
		if ((this.mnClass == null) || (this.mnStyle == null)
				|| (this.mnOW == null))
			return;

		// Each bevel spans one label; positions come from adding up the label widths from x 0.
		int x = 0;
		int y = 0;
		int h = HeaderBar.ROW_HEIGHT - 1;
		int w = this.getWidth();
		w = this.mnClass.getWidth() - 1;
		this.drawBevel(g, x, y, w, h);

		x = x + this.mnClass.getWidth();
		this.drawBevel(g, x, y, this.mnStyle.getWidth() - 1, h);

		x = x + this.mnStyle.getWidth();
		this.drawBevel(g, x, y, this.mnOW.getWidth() - 1, h);

		// When the bar is wider than 545, a further sunken frame runs from the end of the
		// overwrite cell to two pixels short of the right edge, around the space that includes the
		// slider.
		if (this.getWidth() > 545) {
			x = x + this.mnOW.getWidth();
			g.setColor(Color.gray);
			g.drawLine(x, y, this.getWidth() - 2, y);
			g.drawLine(x, y, x, y + h);
			g.setColor(Color.white);
			g.drawLine(this.getWidth() - 2, y + 1, this.getWidth() - 2, y + h);
			g.drawLine(x, y + h, this.getWidth() - 2, y + h);
		}
	}
}
