/*
 * Opens a template from a FileList on a left double-click: it works out the category, takes that
 * category's ranking templates from the panel's data source, and passes the file URL of the entry
 * at the list's selected index to TemplateLibrary.download. Any exception on this path is printed
 * and otherwise ignored.
 */
package emo.system.template;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class DoubleClickListener implements MouseListener {
	final TemplateCenterPanel panel;

	DoubleClickListener(TemplateCenterPanel panel) {
		this.panel = panel;
	}

	public void mouseReleased(MouseEvent mouseevent) {
	}

	public void mousePressed(MouseEvent mouseevent) {
	}

	public void mouseExited(MouseEvent mouseevent) {
	}

	public void mouseEntered(MouseEvent mouseevent) {
	}

	public void mouseClicked(MouseEvent mouseevent) {
		// Button 1 is the left button; because the test is two or more clicks, triple clicks also
		// start a download.
		if (mouseevent.getButton() == 1 && mouseevent.getClickCount() >= 2)
			try {
				FileList filelist = (FileList) mouseevent.getSource();
				int i = this.panel.category;
				if (this.panel.category == -1) {
					// 未指定分类时由当前选项卡决定，前两个选项卡对应的分类互换
					i = this.panel.tabPane.getSelectedIndex();
					if (i == 0) {
						i = 1;
					} else if (i == 1) {
						i = 0;
					}
				}
				ResourceInfo templates[] = this.panel.dataSource.getRankingTemplates(i);
				// The selected index is used directly as a position in getRankingTemplates for the
				// same category, so the list order must match that array.
				int j = filelist.getSelectedIndex();
				TemplateLibrary.download(this.panel.context, templates[j].getFileUrl());
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}
}
