package app.pdf.ui.frame;

import app.outline.OutlinePanel;
import app.pdf.ui.scroll.ScrollPosition;
import app.system.AppSystem;
import app.viewer.DocumentView2;
import app.viewer.SideBar;

import emo.doors.Document2;

import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

/**
 * The window of the PDF viewer (ViewUtils.openPdf makes it for a PDF opened with File > Open): the
 * page view in its scrolling area and, beside it, the side bar with the document's outline.
 * Closing it disposes the view and closes the document.
 */
public class PdfViewerFrame extends JFrame implements ViewContainer {

	private final PageViewport viewport = new PageViewport();
	private final DocumentView2 view;

	public PdfViewerFrame(final AppSystem app, final Document2 doc, final DocumentView2 view) {
		super(doc.getName());
		this.view = view;
		OutlinePanel outline = new OutlinePanel(app);
		outline.setDocument(view);
		SideBar bar = new SideBar(outline.getComponent());
		app.putProperty(SideBar.class, bar);
		JScrollPane pages = new JScrollPane();
		pages.setViewport(viewport);
		viewport.setView(view);
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, bar.getPanel(), pages));
		// the pages are laid out to the width shown
		viewport.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				view.refresh();
			}
		});
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				app.putProperty(SideBar.class, null);
				view.getDocument().dispose();
				view.dispose();
				app.getDoorManager().closeDocument(doc);
			}
		});
		setSize(800, 600);
	}

	/** The page view shown. */
	public DocumentView2 getView() {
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
