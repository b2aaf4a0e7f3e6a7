/*
 * Read-only JTable of files that tracks the pointer and opens a file on click. Moving the mouse
 * moves the single-row selection to the row under the pointer. A left click joins the row's
 * directory and file name into a path and hands it to the panel's file manager. Both constructors
 * apply the same selection mode, colours and listener registration.
 */
package emo.system.template;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

class FileTable extends JTable implements MouseListener, MouseMotionListener {
	final TemplateCenterPanel panel;

	FileTable(TemplateCenterPanel panel, DefaultTableModel defaulttablemodel) {
		super(defaulttablemodel);
		this.panel = panel;
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION; the highlight colour matches
		// FileCellRenderer's.
		setSelectionMode(0);
		setSelectionBackground(new Color(240, 222, 122));
		// The table listens to its own events, so these handlers run for every table built by
		// either constructor.
		addMouseListener(this);
		addMouseMotionListener(this);
		setForeground(ResourceCard.textColor);
	}

	FileTable(TemplateCenterPanel panel, Object rows[][], Object columnNames[]) {
		super(rows, columnNames);
		this.panel = panel;
		setSelectionMode(0);
		setSelectionBackground(new Color(240, 222, 122));
		addMouseListener(this);
		addMouseMotionListener(this);
		setForeground(ResourceCard.textColor);
	}

	public Component prepareRenderer(TableCellRenderer tablecellrenderer, int i, int j) {
		// The renderer is never told a cell has focus; only the selection state comes from
		// isCellSelected.
		Component component = tablecellrenderer.getTableCellRendererComponent(this, getValueAt(i, j), isCellSelected(i, j), false, i, j);
		return component;
	}

	public boolean isCellEditable(int i, int j) {
		return false;
	}

	/**
	 * A click count of one is enough. The row under the pointer is opened; a click below the last
	 * row opens nothing.
	 */
	public void mouseClicked(MouseEvent mouseevent) {
		if (mouseevent.getButton() == 1 && mouseevent.getClickCount() >= 1)
			try {
				// 第 2 列是所在目录，第 1 列是文件名
				int i = rowAtPoint(mouseevent.getPoint());
				if (i < 0)
					return;
				String s = (String) getModel().getValueAt(i, 1);
				// FTP directories are joined with "/" and others with File.separator: directory
				// "/home/docs" and name "a.doc" on a system whose separator is "/" give
				// "/home/docs/a.doc".
				if (s.toLowerCase().startsWith("ftp://"))
					s = (new StringBuilder(String.valueOf(s))).append("/").toString();
				else
					s = (new StringBuilder(String.valueOf(s))).append(File.separator).toString();
				s = (new StringBuilder(String.valueOf(s))).append((String) getModel().getValueAt(i, 0)).toString();
				// Any failure while building the path or opening the file is printed, and the
				// click has no further effect.
				this.panel.context.getFileManager().openFile(s);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}

	public void mousePressed(MouseEvent mouseevent) {
	}

	public void mouseReleased(MouseEvent mouseevent) {
	}

	public void mouseEntered(MouseEvent mouseevent) {
	}

	public void mouseExited(MouseEvent mouseevent) {
	}

	public void mouseDragged(MouseEvent mouseevent) {
	}

	public void mouseMoved(MouseEvent mouseevent) {
		// Hovering selects the row, so a following click opens the highlighted row; outside any
		// row the selection is left as it was.
		int i = rowAtPoint(mouseevent.getPoint());
		if (i >= 0)
			changeSelection(i, 0, false, false);
	}
}
