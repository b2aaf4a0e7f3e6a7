/*
 * Shows one image at its natural size in a Swing component, framed by a lowered bevel border that
 * setTextured swaps for a SelectionBorder while it is true. All three size methods report the
 * image's own width and height, so layouts neither stretch nor shrink it.
 */
package emo.chart.dialog.wizard;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import emo.dialog.texture.SelectionBorder;

public class TexturedImagePanel extends JComponent {

	Image image;
	String title;
	boolean textured;
	
	public TexturedImagePanel(Image image) {
		this.image = image;
		setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public String getName() {
		return ".N11";
	}

	public void setTextured(boolean textured) {
		this.textured = textured;
		if(this.textured)
			setBorder(new SelectionBorder());
		else
			setBorder(BorderFactory.createLoweredBevelBorder());
	}
	
	public void paintComponent(Graphics g) {
		// After clear, or with a null image, nothing is drawn here and only the border remains.
		if(image == null) return;
		Graphics2D g2d = (Graphics2D)g;
		g2d.drawImage(image, 0, 0, this);
	}
	
	public Dimension getMinimumSize() {
		// Needs a non-null image; while its dimensions are still unknown, AWT reports -1 for them.
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}
	
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	
	public Dimension getMaximumSize() {
		return getMinimumSize();
	}
	
	public Dimension getImageSize(){
		return new Dimension(image.getWidth(this), image.getHeight(this));
	}
	
	public void setImage(Image image){
		this.image = image;
	}
	
	public void clear(){
		this.image = null;
		this.title = null;
	}
}
