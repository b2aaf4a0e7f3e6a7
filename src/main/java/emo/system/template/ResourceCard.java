/*
 * Clickable card for one template. It shows the preview image, the title and the download count,
 * and it shows author, count and upload time as a tip on hover. Pressing it downloads the
 * template. The card's height comes from its type through heightFor, and paint places everything
 * relative to that height and CARD_WIDTH. The preview icon is set in the constructor only if the
 * image file already exists; CardIconLoader can set it later.
 */
package emo.system.template;

import app.editor.toolstate.AppLookup;
import app.ui.PushButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ResourceCard extends PushButton implements ActionListener, MouseListener {
    public ResourceInfo info;//模板的基本信息
    /**
     * Public and mutable. paint uses this static value, not the component's actual width, for the
     * white area, the frame and the title centring.
     */
    public static int CARD_WIDTH = 140;//卡片的宽度
    /**
     * Fixed at construction from the type; paint lays out against it rather than getHeight().
     */
    private int cardHeight;
    private static int SHORT_HEIGHT = 160;//卡片的短高度
    private static int TALL_HEIGHT = 220;//卡片的较大高度
    private Image downloadIcon;
    private AppSystem context;

	static Color countColor = new Color(34, 140, 1);
	public static Color textColor = new Color(61, 78, 106);
	static Color borderColor = new Color(229, 236, 244);
	
	/**
	 * 用来显示模板的卡片按钮
	 * @param context 应用系统
	 * @param info 模板的基本信息
	 * @param type 卡片类型，决定卡片的高度
	 */
	public ResourceCard(AppSystem context, ResourceInfo info, int type) {
		this.cardHeight = heightFor(type);
		setPreferredSize(new Dimension(ResourceCard.CARD_WIDTH, this.cardHeight));
		
		this.context = context;
		this.info = info;

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		String file = info.getImagePath();
		File f = new File(file);
		if(f!=null&&f.exists()) {
        	ImageIcon icon = new ImageIcon(file);
    		setIcon(icon);
        }
		
		// With no border set, all framing on the card comes from paint.
		setBorder(null);
		addActionListener(this);
		addMouseListener(this);
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.LIGHT_GRAY);
		g.drawRoundRect(0, 0, getWidth()-1, getHeight()-1, 4, 4);
		g.setColor(Color.WHITE);
		// Example for a tall card: the white area is 133×213 starting at (3,3), and the preview
		// frame is 124×155 starting at (7,6).
		g.fillRect(3, 3, CARD_WIDTH-7, cardHeight-7);
		
		g.setColor(borderColor);
		g.drawRect(7,  6, CARD_WIDTH-16,  cardHeight-65);
		if(getIcon() != null) {
			int w = getIcon().getIconWidth();
			// The icon is centred horizontally at its natural size and placed 8 pixels from the
			// top, just inside the frame.
			int x = (getWidth()-w)/2;
			getIcon().paintIcon(this, g, x, 8);
		}
		
		FontMetrics fontMetrics = getFontMetrics(ThemeManager.defaultFont);
		Color oc = g.getColor();
		Font font = ThemeManager.defaultFont;
		g.setColor(textColor);
		int i = fontMetrics.stringWidth(info.getTitle()); //文字宽度
		// The title is centred on CARD_WIDTH and drawn 35 pixels above the bottom; a title wider
		// than the card gets a negative x.
		ComponentUtil2.drawText(g, info.getTitle(), (CARD_WIDTH-i)/2, cardHeight - 35, font, 0);
		
		String a = info.getDownloadCount();
		int j = fontMetrics.stringWidth(a);
		// The download image is loaded on the first paint and then kept for this card.
		if(downloadIcon == null) {
			downloadIcon =  IconLoader.getImage(6007, true);
		}
		int l = downloadIcon.getWidth(null);
		// Centres the whole group of icon, count and unit character. With a 140-wide card, a
		// 16-pixel icon, a 20-pixel count and a 12-pixel unit, the group starts at (140-48)/2 =
		// 46.
		int i1= (getWidth()-j-l-fontMetrics.stringWidth("次"))/2;
		g.drawImage(downloadIcon, i1, cardHeight - 20, null);
		g.setColor(countColor);
		ComponentUtil2.drawText(g, a, i1+l, cardHeight - 20,font, 0);
		g.setColor(textColor);
		ComponentUtil2.drawText(g, "次", i1+l+j, cardHeight - 20, font, 0);
		// Restores the colour that was current before the text was drawn.
		g.setColor(oc);
	}

	public void actionPerformed(ActionEvent actionevent) {
		AppLookup.getTipManager().hideTip();
		// 下载期间用加载图片盖住父容器
		ImageIcon icon = IconLoader.getIcon(6012);
		MnemonicLabel loader = new MnemonicLabel(icon);
		// The loading label is stacked at index 0 over the parent's visible area and painted at
		// once rather than through repaint, so it shows before TemplateLibrary.download is called.
		JComponent jc = (JComponent)getParent();
		if(jc != null) {
			loader.setOpaque(true);
			loader.setBackground(Color.white);
			Rectangle rect = jc.getVisibleRect();
			loader.setBounds(rect);
			jc.add(loader, 0);
			jc.paintImmediately(rect);loader.paintImmediately(rect);
		}
		TemplateLibrary.download(context, info.getFileUrl());
		// The count is kept as a string and raised locally, so "41" becomes "42" whatever the
		// download did.
		info.setDownloadCount(String.valueOf(Integer.parseInt(info.getDownloadCount()) + 1));
		// Removing the label and repainting brings back the parent's own content.
		if(jc != null) {
			jc.remove(loader);
			jc.repaint();
		}
	}

	public static int heightFor(int type) {
		return type == 2 ? SHORT_HEIGHT : TALL_HEIGHT;
	}

	public void mouseClicked(MouseEvent mouseevent) {
	}

	public void mousePressed(MouseEvent mouseevent) {
	}

	public void mouseReleased(MouseEvent mouseevent) {
	}

	public void mouseEntered(MouseEvent mouseevent) {
		StringBuilder b = new StringBuilder();
		b.append("作者：").append(info.getAuthor()).append("\n");
		b.append("下载次数：").append(info.getDownloadCount()).append("次").append("\n");
		b.append("上传时间：").append(info.getUploadTime());
		// The tip text is built anew on each entry, so it shows the count already raised by
		// actionPerformed.
		AppLookup.getTipManager().showTip(b.toString(), this, mouseevent.getPoint(), 500);
	}

	public void mouseExited(MouseEvent mouseevent) {
		// Leaving the card hides the tip; actionPerformed also hides it before downloading.
		AppLookup.getTipManager().hideTip();
	}
}
