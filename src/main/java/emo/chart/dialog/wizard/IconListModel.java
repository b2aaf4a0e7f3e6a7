/*
 * Builds one IconItem per text, loading the icon whose id has the same index through IconLoader.
 * iconIds must be at least as long as texts.
 */
package emo.chart.dialog.wizard;

import app.system.IconLoader;

import javax.swing.DefaultListModel;
import javax.swing.Icon;

public class IconListModel extends DefaultListModel {
	public IconListModel(String[] texts, int[] iconIds) {
		int length = texts.length;
		for (int i = 0; i < length; i++) {
			addElement(new IconItem(texts[i],
					IconLoader.loadIcon(iconIds[i])));
		}
	}

	/**
	 * Both accessors cast the element to IconItem, so they only accept entries this model created.
	 */
	public String getText(Object obj) {
		return ((IconItem) obj).getText();
	}

	public Icon getIcon(Object obj) {
		return ((IconItem) obj).getIcon();
	}
}
