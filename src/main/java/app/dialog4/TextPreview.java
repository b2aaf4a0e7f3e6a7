/*
 * Shows a file as read-only wrapped text in a borderless scroll pane. showFile reads at most about
 * 50000 characters, with an encoding chosen from the file's byte order mark, sets the text, and
 * then queues this component on the event thread so that run scrolls back to the top. The recorded
 * path is what FilePreviewPanel compares to skip reloading the same file.
 */
package app.dialog4;

import app.ui.Borders;
import app.ui.TextLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

class TextPreview extends JComponent implements Runnable {
	private TextLabel textArea;
	private JScrollPane scrollPane;

	private String path;

	final FilePreviewPanel owner;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public TextPreview(FilePreviewPanel owner) {
		super();
		this.owner = owner;
		textArea = new TextLabel(owner.width, owner.height, true);
		scrollPane = new JScrollPane(textArea);
		textArea.setEditable(false);
		scrollPane.setBorder(Borders.emptyBorder);
		setLayout(new BorderLayout());
		// Black text on a white selection makes selected text look the same as unselected text.
		textArea.setSelectedTextColor(Color.black);
		textArea.setSelectionColor(Color.white);
		add(scrollPane, BorderLayout.CENTER);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
	}

	protected void processMouseEvent(MouseEvent e) {
	}

	public void showFile(File file) {
		textArea.setLineWrap(true);
		String textContent = readText(file);
		textArea.setText(textContent);
		// Queued so the scroll reset runs after the layout that the new text causes, which would
		// otherwise keep the old position.
		SwingUtilities.invokeLater(this);
	}

	public String readText(File file) {
		String enc = detectEncoding(file);

		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(file), enc);

			StringBuffer sb = new StringBuffer();
			BufferedReader br = new BufferedReader(reader);

			String line;
			int count = 0;
			// Only characters are counted, not line breaks, and the check runs after appending, so
			// a line may overshoot: two 30000-character lines are both kept, with a count of
			// 60000.
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
				count += line.length();
				if (count >= 50000) {
					break;
				}
			}
			// An IOException yields an empty string, so the preview shows blank text.
			return sb.toString();
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	private String detectEncoding(File file) {
		if (file == null) {
			return System.getProperties().getProperty("file.encoding");
		}
		FileInputStream fis = null;
		int length = (int) file.length();
		// At most five bytes are read, and fewer for a shorter file; bytes a short read leaves
		// unfilled stay zero.
		byte[] head = new byte[5 > length ? length : 5];
		try {
			fis = new FileInputStream(file);
			fis.read(head);
		} catch (IOException e) {
			return System.getProperties().getProperty("file.encoding");
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		// byte order marks
		if (head.length >= 2 && ((head[0] == (byte) 0xFF && head[1] == (byte) 0xFE)
				|| (head[0] == (byte) 0xFE && head[1] == (byte) 0xFF))) {
			// FF FE and FE FF are both mapped to UTF-16, whose decoder uses the mark to choose the
			// byte order.
			return "UTF-16";
		} else if (head.length >= 3 && head[0] == (byte) 0xEF
				&& head[1] == (byte) 0xBB && head[2] == (byte) 0xBF) {
			return "UTF-8";
		} else {
			// With no mark, or when reading fails, the platform's file.encoding is used.
			return System.getProperties().getProperty("file.encoding");
		}
	}

	public void run() {
		scrollPane.getViewport().setViewPosition(new Point(0, 0));
	}

	/**
	 * Releases the text area and drops both references; the null check makes a second call
	 * harmless.
	 */
	public void dispose() {
		if (textArea != null) {
			textArea.release(false);
			textArea = null;
		}
		scrollPane = null;
	}
}
