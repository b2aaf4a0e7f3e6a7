/*
 * Panel that stretches an optional image over its whole area, or paints the library's stripe
 * pattern while no image is set.
 */
package emo.net.onlinediscussion;

import app.ui.BasePanel;
import app.ui.ComponentUtil2;

import java.awt.Graphics;
import java.awt.Image;

/**
 * 
 *可设置背景图片的面板
 */
class SPanel extends BasePanel{
	
	private Image im;

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (im != null) {
			g.drawImage(im, 0, 0, getWidth(), getHeight(), this);
		} else {
			ComponentUtil2.paintStripes(g, this, 0);
		}
	}
	
	void setImage(Image image) {
		im = image;
	}
}
