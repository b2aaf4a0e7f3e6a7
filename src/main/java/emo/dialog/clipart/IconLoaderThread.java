/*
 * Background thread that walks a list of PushButtons, looks up each button's text in a map of
 * image paths, and sets a 70x70 thumbnail as the button's icon. It clears owner.isStoppingGetIcon
 * on start, and another thread can set that flag to stop the loop early.
 */
package emo.dialog.clipart;

import app.ui.PushButton;

import emo.commonkit.image.ImageUtils;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * 剪贴画面板加载图标的线程
 */
class IconLoaderThread extends Thread
{
	/**
	 * 按钮列表
	 */
	Vector items;
	/**
	 * 按钮文字到图片路径的映射
	 */
	HashMap imagePaths;
	/**
	 * 拥有者
	 */
	final InsertClipArt owner;
	/**
	 * 构造函数
	 */
	public IconLoaderThread(InsertClipArt owner, Vector items, HashMap images)
	{
		super();
		this.owner = owner;
		this.items = items;
		this.imagePaths = images;
	}
	@Override
	public void run()
	{
		owner.isStoppingGetIcon = false;
		for(int i = 0; (!owner.isStoppingGetIcon) && (i < items.size()); i++)
		{
			PushButton cateLabel = (PushButton)items.get(i);
			// 图标
			Object obj = imagePaths.get(cateLabel.getText());
			if(obj != null)
			{
				// 缩放图标成标准图标
				BufferedImage img = ImageUtils.loadThumbnail(obj.toString(), 70, 70);
				if(img != null)
				{
					ImageIcon icon = new ImageIcon(img);
					cateLabel.setIcon(icon);
					// 计算图标与文本之间的间距
					int gap = (100 - cateLabel.getFontMetrics(cateLabel.getFont()).getHeight() - icon.getIconHeight() - 8) / 2;
					if(gap > 0)
						cateLabel.setIconTextGap(gap);
				}
			}
		}

        imagePaths = null;
	}
}
