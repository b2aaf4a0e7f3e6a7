/*
 * A push button that paints an image beside its label. getText pads the label with spaces to leave
 * room for the image and records whether the label contains a parenthesis. paintComponent uses
 * that record to choose where the image goes.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import app.sheet.util.TextMeasure;

/**
 icon为按钮上的图标,label为按钮上显示的文本信息.mnemonic为助记符.
 该类的根本目的:
    画图标,并设置图标位置;获得文本字符串.
 */
public class IconLabelButton extends PushButton
{
	private Image   icon;
	private String  label;
	private boolean hasParenthesis;

	public IconLabelButton(String label, Image icon, char mnemonic)
	{
		super(label, mnemonic);
		this.icon   = icon;
		this.label  = label;
	}

	public String getText()
	{
		// For example, "Print(P)" becomes "Print   (P)" and "Print" becomes "  Print"; a "(" at
		// index 0 counts as no parenthesis.
		String label = super.getText();
		int    index;
		
		if((index = label.indexOf("(")) > 0) {
			hasParenthesis = true;
			label = label.substring(0, index).concat("   ").concat(label.substring(index));
		}
		else {
			label = "  ".concat(label);
		}
		return label;
	}

	/**
	 画图标,并设置图标位置.先判断文本中是否有"(",若有,
    则图标在"("的前上方,若没有,则在按钮的左侧.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;

		// hasParenthesis is set only by getText and is never cleared in this class.
		if(hasParenthesis) {
			String textShown = getText();
			int    index     = textShown.indexOf("(");

			if(index > 2) {
				// Measures the text before the last two inserted spaces, so the image lands inside
				// the gap in front of "(", offset from where the centred text starts.
				int textWidth = TextMeasure.measureWidth(textShown.substring(0, index - 2));
				
				//居中放置图标.
				int iconX = (this.getWidth() - TextMeasure.measureWidth(getText()) - 2)/2 + textWidth;
				g2d.drawImage(this.icon, iconX, this.getHeight()/3, null);

				return;
			}
		}
		//在按钮的左侧放置图标.
		int iconX = (this.getWidth() - TextMeasure.measureWidth(this.label) - 4);
		g2d.drawImage(this.icon, 6, this.getHeight()/3, null);

		return;
	}

	public void setIcon(Image icon)
	{
		this.icon = icon;
		repaint();
	}    
}
