/*
 * Base for the library tabs. Subclasses supply a title and a content component. initIfNeeded
 * builds both once and adds them, wrapping the content in a scroll pane, and doLayout stacks the
 * title above the scrolled content.
 */
package app.library;

import app.system.AppSystem;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;

import java.awt.Component;

import javax.swing.JScrollPane;

public abstract class LibraryPanel
	extends BasePanel {

	protected JScrollPane scrollPane;
	protected Component titleComponent;
	protected Component contentComponent;

	protected void initIfNeeded(AppSystem host) {
		Object titleObj;
		Component tpl;
		// This only runs while both fields are null, so once a title or a scroll pane has been
		// added, later calls return at once.
		if (titleComponent == null && scrollPane == null) { //只初始化一次
			titleObj = createTitle(host);
			// A String title is wrapped in a label; any other type leaves the panel without a
			// title.
			if (titleObj instanceof Component) {
				titleComponent = (Component)titleObj;
			}
			else if (titleObj instanceof String) {
				titleComponent = new GroupTitleLabel( (String)titleObj);
			}
			if (titleComponent != null) {
				add(titleComponent);
			}

			tpl = createContent(host);
			if (tpl != null) {
				contentComponent = tpl;
				scrollPane = ComponentUtil2.createScrollPane(tpl,
					0);
				add(scrollPane);
			}
		}
	}

	protected abstract Object createTitle(AppSystem host);

	protected abstract Component createContent(AppSystem host);

	@Override
	public void doLayout() {
		int y = 0;
		final int chatWidth = getWidth();
		final int chatHeight = getHeight();
		int infoHeight = 0;
		if (titleComponent != null) {
			// The title takes a fixed 20-pixel strip. For example, a 300-pixel-high panel puts the
			// scroll pane at y 20 with height 280, or gives it the full 300 when there is no
			// title.
			infoHeight = 20;
			titleComponent.setBounds(0, y, chatWidth, infoHeight);
		}
		if (scrollPane != null) {
			scrollPane.setBounds(0, y + infoHeight, chatWidth,
								 chatHeight - infoHeight);
		}
	}

}
