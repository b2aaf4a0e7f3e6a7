package app.pdf.ui.frame;

import app.outline.OutlinePanel;
import app.page.PageStatusBar;
import app.pdf.ui.scroll.ScrollPosition;
import app.system.AppSystem;
import app.viewer.PdfDocumentView;
import app.viewer.SideBar;
import app.viewer.ViewUtils;
import app.viewer.command.NavigationCommandHandler;
import app.viewer.command.ViewCommandHandler;
import app.viewer.command.ZoomCommandHandler;

import emo.doors.AppDocument;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

/**
 * The window of the PDF viewer (ViewUtils.openPdf makes it for a PDF opened with File > Open): the
 * page view in its scrolling area and, beside it, the side bar with the document's outline; above
 * them the tool bar of the viewer's commands, run by its handlers (app.viewer.command), which also
 * take the page keys; below them the status bar (PageStatusBar: the page shown and the zoom slider).
 * Closing it disposes the view and closes the document.
 */
public class PdfViewerFrame extends JFrame implements ViewContainer {

	private final PageViewport viewport = new PageViewport();
	private final PdfDocumentView view;

	/** The viewer's command handlers, asked in turn for a command of the tool bar or a key. */
	private final app.base.view.api.CommandHandler[] handlers = { new NavigationCommandHandler(),
			new ZoomCommandHandler(), new ViewCommandHandler() };

	/** The tool bar's commands: label, command id and key (null: none). */
	private static final Object[][] COMMANDS = { { "首页", 28673, "HOME" }, { "上一页", 28674, "PAGE_UP" },
			{ "下一页", 28675, "PAGE_DOWN" }, { "末页", 28676, "END" }, { "跳至页面...", 28677, "ctrl G" },
			{ "后退", 28683, "alt LEFT" }, { "前进", 28684, "alt RIGHT" }, { "缩放到...", 28678, null },
			{ "1:1", 28679, null }, { "适合页面", 28680, null }, { "适合宽度", 28681, null },
			{ "适合高度", 28682, null }, { "打印...", 14, "ctrl P" } };

	public PdfViewerFrame(final AppSystem app, final AppDocument doc, final PdfDocumentView view) {
		super(doc.getName());
		this.view = view;
		OutlinePanel outline = new OutlinePanel(app);
		outline.setDocument(view);
		SideBar bar = new SideBar(outline.getComponent());
		app.putProperty(SideBar.class, bar);
		JScrollPane pages = new JScrollPane();
		pages.setViewport(viewport);
		viewport.setView(view);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, bar.getPanel(), pages);
		getContentPane().add(split);
		JToolBar tools = new JToolBar();
		for (final Object[] command : COMMANDS) {
			AbstractAction action = new AbstractAction((String) command[0]) {
				public void actionPerformed(ActionEvent e) {
					// the handlers find this window's view as the application's viewer view (ViewUtils.getView)
					app.putProperty(PdfDocumentView.class, view);
					for (app.base.view.api.CommandHandler handler : handlers) {
						((emo.ebeans.data.HandlerNode) handler).context = app;
						if (handler.execute((Integer) command[1], 0, null, 0, 1)) {
							break;
						}
					}
				}
			};
			tools.add(action).setFocusable(false);
			if (command[2] != null) {
				getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke((String) command[2]), command[0]);
				getRootPane().getActionMap().put(command[0], action);
				// the split and scroll panes would take the page keys first (to scroll or move the divider)
				split.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke((String) command[2]), "none");
				pages.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke((String) command[2]), "none");
			}
		}
		getContentPane().add(tools, BorderLayout.NORTH);
		// the status bar: the page in view of the pages and the zoom slider, following the pages scrolled and zoomed
		final PageStatusBar status = new PageStatusBar(view);
		status.setPageText(0);
		getContentPane().add(status, BorderLayout.SOUTH);
		viewport.addChangeListener(e -> javax.swing.SwingUtilities.invokeLater(() -> {
			status.setPageText(ViewUtils.getPageIndex(view));
			status.setZoom(view.getZoom());
			status.repaint();
		}));
		// the pages are laid out to the width shown
		viewport.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				view.refresh();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			// the page takes the keys (else the status bar's slider would, turning the page keys to zoom)
			public void windowOpened(WindowEvent e) {
				view.requestFocusInWindow();
			}

			public void windowClosed(WindowEvent e) {
				app.putProperty(SideBar.class, null);
				if (app.getProperty(PdfDocumentView.class) == view) {
					app.putProperty(PdfDocumentView.class, null);
				}
				view.getDocument().dispose();
				view.dispose();
				app.getDoorManager().closeDocument(doc);
			}
		});
		setSize(800, 600);
	}

	/** The page view shown. */
	public PdfDocumentView getView() {
		return view;
	}

	public ScrollPosition getScrollPosition() {
		return viewport;
	}

	/** The scrolling area of the pages. */
	static class PageViewport extends JViewport implements ScrollPosition {

		public Point getPosition() {
			return getViewPosition();
		}

		public void setPosition(Point position) {
			setViewPosition(position);
		}
	}
}
