package app.desktop.tools.panels;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The output window of the macro editor: the text the macros print, which can be copied to the
 * clipboard or cleared (its context menu).
 */
public class ComponentEditor extends JPanel {
	private static ComponentEditor instance;

	private final JTextArea output = new JTextArea();

	public static synchronized ComponentEditor getInstance() {
		if (instance == null) {
			instance = new ComponentEditor();
		}
		return instance;
	}

	private ComponentEditor() {
		super(new BorderLayout());
		output.setEditable(false);
		add(new JScrollPane(output), BorderLayout.CENTER);
	}

	/** Whether the output window shows any text. */
	public boolean hasContent() {
		return output.getDocument().getLength() > 0;
	}

	public void append(String text) {
		output.append(text);
	}

	public String getText() {
		return output.getText();
	}

	public void clear() {
		output.setText("");
	}

	/** Copies the whole output to the clipboard. */
	public void copyToClipboard() {
		output.selectAll();
		output.copy();
		output.select(0, 0);
	}
}
