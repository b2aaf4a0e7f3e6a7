package emo.file.print;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The print preview of the active document (PrintSession.showPreview): its pages on the paper of the
 * page setup (PrintSession.pageFormat, else the printer's default page), one under the other, a zoom
 * box and a close button. While it shows, the main window is disabled; closing it enables it again.
 * A text document's pages are its view's pages as the printer prints them (PrintRunner.paintPage); a sheet's used
 * cells are cut into pages of the rows and columns that fit the printable area.
 * STAND-IN rendering of a sheet's page (there is no layout engine in this tree): its plain text, line by line.
 */
public class PrintPreviewWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Zoom choices of the zoom box (percent). */
	static final int[] ZOOMS = {50, 75, 100, 150, 200};

	private final AppSystem system;
	private final Frame owner;
	private final PageFormat page;
	private final List<String> pages;
	/** The document previewed and its sheet (null: a text), whose header and footer the pages carry. */
	private final emo.doors.AppDocument document;
	private final emo.ss1.Sheet sheet;
	/** The text's view, whose pages are previewed (null: a sheet). */
	private final TextDocumentView view;
	private final JComboBox<String> zoomBox = new JComboBox<String>();
	private final JPanel pagePanel = new JPanel();
	private final javax.swing.event.ChangeListener closeListener;
	private float zoom = 1F;

	public PrintPreviewWindow(AppSystem system, PageFormat page, javax.swing.event.ChangeListener closeListener) {
		super(system.getHostFrame(), "\u6253\u5370\u9884\u89c8", false);
		this.system = system;
		this.owner = system.getHostFrame();
		this.page = page;
		this.closeListener = closeListener;
		this.pages = collectPages(system, page);
		this.document = system.getDoorManager().getActiveDocument();
		this.sheet = system.getCurrentPage() instanceof app.editor2.SheetView ? ((app.editor2.SheetView) system.getCurrentPage()).getSheet() : null;
		this.view = AppLookup.getActiveView(system);
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(new JLabel("\u663e\u793a\u6bd4\u4f8b(Z):"));
		for (int z : ZOOMS) {
			zoomBox.addItem(z + "%");
		}
		zoomBox.setSelectedItem("100%");
		zoomBox.addActionListener(e -> setZoom(Integer.parseInt(((String) zoomBox.getSelectedItem()).replace("%", "")) / 100F));
		bar.add(zoomBox);
		bar.add(new JLabel("\u5171 " + pages.size() + " \u9875"));
		JButton close = new JButton("\u5173\u95ed(C)");
		close.addActionListener(e -> close());
		bar.add(close);
		pagePanel.setLayout(new javax.swing.BoxLayout(pagePanel, javax.swing.BoxLayout.Y_AXIS));
		pagePanel.setBackground(Color.GRAY);
		for (int i = 0; i < pages.size(); i++) {
			pagePanel.add(Box.createVerticalStrut(10));
			pagePanel.add(new PagePane(pages.get(i), i));
		}
		getContentPane().add(bar, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(pagePanel), BorderLayout.CENTER);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		if (owner != null) {
			setBounds(owner.getBounds());
		} else {
			setSize(800, 600);
		}
	}

	/** Shows the preview and disables the main window until it is closed. */
	public void open() {
		AppLookup.setPreviewOpen(system, true);
		system.setEnabled(false);
		if (owner != null) {
			owner.setEnabled(false);
		}
		setVisible(true);
	}

	/** Closes the preview: back to the normal view, the main window enabled. */
	public void close() {
		dispose();
		AppLookup.setPreviewOpen(system, false);
		system.setEnabled(true);
		if (owner != null) {
			owner.setEnabled(true);
			owner.toFront();
		}
		if (closeListener != null) {
			closeListener.stateChanged(new javax.swing.event.ChangeEvent(this));
		}
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The zoom (1 = 100 %) the pages are shown at. */
	public float getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		pagePanel.revalidate();
		pagePanel.repaint();
	}

	/** The text of each page of the active document. */
	private static List<String> collectPages(AppSystem system, PageFormat page) {
		List<String> list = new ArrayList<String>();
		TextDocumentView view = AppLookup.getActiveView(system);
		Object current = system.getCurrentPage();
		if (view != null) {
			String text = view.getText();
			for (int i = 0, n = view.getPageCount(); i < n; i++) {
				int end = i + 1 < n ? (int) view.getPageStart(i + 1) : text.length();
				list.add(text.substring((int) view.getPageStart(i), end).replace("\f", ""));
			}
		} else if (current instanceof app.editor2.SheetView) {
			emo.ss1.Sheet sheet = ((app.editor2.SheetView) current).getSheet();
			// the pages are the sheet's page bands: the print range cut at its manual page breaks and
			// at the automatic ones of its page setup (those the page break preview shows)
			app.print.pagenum.PageNumberRenderer.updateAutoBreaks(sheet);
			int[] rowEdges = app.print.pagenum.PageNumberRenderer.getRowBreaks(sheet);
			int[] colEdges = app.print.pagenum.PageNumberRenderer.getColumnBreaks(sheet);
			for (int ci = 0; ci + 1 < colEdges.length; ci++) {
				for (int ri = 0; ri + 1 < rowEdges.length; ri++) {
					StringBuilder sb = new StringBuilder();
					for (int r = rowEdges[ri]; r < rowEdges[ri + 1]; r++) {
						for (int c = colEdges[ci]; c < colEdges[ci + 1]; c++) {
							Object v = sheet.getCellValue(r, c);
							if (v instanceof emo.ss1.attr.ObjectValue) {
								v = ((emo.ss1.attr.ObjectValue) v).getRawValue();
							}
							sb.append(c > colEdges[ci] ? "\t" : "").append(v == null ? "" : v);
						}
						sb.append('\n');
					}
					list.add(sb.toString());
				}
			}
		}
		if (list.isEmpty()) {
			list.add("");
		}
		return list;
	}

	/**
	 * One page: the paper at the zoom; a text's page as the printer prints it (PrintRunner.paintPage), else its text inside the
	 * margins (stand-in rendering), its header and footer.
	 */
	private class PagePane extends JPanel {

		private static final long serialVersionUID = 1L;
		/** The page's lines: a text's paragraphs end in '\r', a sheet's rows in '\n'. */
		private final String[] lines;
		private final int index;

		PagePane(String text, int index) {
			this.lines = text.split("\r|\n");
			this.index = index;
			setBackground(Color.WHITE);
			setAlignmentX(CENTER_ALIGNMENT);
		}

		public Dimension getPreferredSize() {
			return new Dimension((int) (page.getWidth() * zoom), (int) (page.getHeight() * zoom));
		}

		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (view != null) {
				java.awt.Graphics2D text = (java.awt.Graphics2D) g.create();
				text.scale(zoom, zoom);
				PrintRunner.paintPage(text, page, view, index);
				text.dispose();
				return;
			}
			g.setColor(Color.BLACK);
			int x = (int) (page.getImageableX() * zoom);
			int y = (int) (page.getImageableY() * zoom);
			int step = Math.max(1, (int) (14 * zoom));
			// the lines' font scales with the zoom as their step does
			g.setFont(getFont().deriveFont(getFont().getSize2D() * zoom));
			for (String line : lines) {
				y += step;
				g.drawString(line.replace('\t', ' '), x, y);
			}
			java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
			g2.scale(zoom, zoom);
			app.headerfooter.HeaderFooterWriter.paintHeaderFooter(g2, document, sheet == null ? 1 : 0, sheet, index + 1, pages.size(), page);
			g2.dispose();
		}
	}
}
