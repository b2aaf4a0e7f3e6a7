/*
 * Fills in missing icons on a grid of ResourceCard instances: for each non-null card with no icon
 * it makes sure the image file exists locally, downloading it from the card's image URL when
 * absent, then sets an ImageIcon and repaints the card and its parent. A card whose download
 * returns false or throws keeps a null icon, so a later run will try it again.
 */
package emo.system.template;

import app.sheet.util.DocumentTools;

import java.io.File;

import javax.swing.ImageIcon;

final class CardIconLoader implements Runnable {
	final TemplateLibrary library;
	/**
	 * Rows may differ in length and may contain null entries; the loops cope with both.
	 */
	private final ResourceCard cards[][];

	CardIconLoader(TemplateLibrary library, ResourceCard cards[][]) {
		this.library = library;
		this.cards = cards;
	}

	public void run() {
		Object obj = null;
		for (int i = 0; i < cards.length; i++) {
			for (int j = 0; j < cards[i].length; j++) {
				// Cards that already have an icon are skipped, so running again only touches the
				// ones still missing.
				if (cards[i][j] != null && cards[i][j].getIcon() == null) {
					String s = cards[i][j].info.getImagePath();
					File file = new File(s);
					// 本地没有图片时先下载，下载失败则跳过该卡片
					if (file == null || !file.exists()) {
						try {
							if (!DocumentTools.downloadFile(cards[i][j].info.getImageUrl(), s))
								continue;
						} catch (Exception exception) {
							continue;
						}
					}
					// Reached only when the file already existed or the download reported success.
					ImageIcon imageicon = new ImageIcon(s);
					cards[i][j].setIcon(imageicon);
					cards[i][j].repaint();
					// An attached card also repaints its parent; an unattached card only repaints
					// itself.
					if(cards[i][j].getParent() != null) {
						cards[i][j].getParent().repaint();
					}
				}
			}
		}
	}
}
