/*
 * Lets the user pick a character encoding and writes the given text to a file in it. Each pick in
 * the list is checked against the first part of the text. An unsupported or unfit encoding is
 * marked in the list model, shows a warning and disables OK, and a marked entry is not encoded
 * again. OK writes the whole text with CR LF line ends and stores in confirmed whether the write
 * succeeded. saveText writes with the platform default encoding and shows no dialog.
 */
package app.encoding;

import app.resource.EncodingStrings;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;
import app.ui.ThemeManager;

import app.system.ErrorLog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SaveEncodingDialog extends KeyNavDialog implements ActionListener, ListSelectionListener {
	private static final long serialVersionUID = -6635933553646521210L;
	/**
	 * A list position is used directly as a position in this array. The last entry is the platform
	 * default, so looking up the default encoding finds at least that entry.
	 */
	private String[] encodingNames = {"Cp1257", "Cp775", "MacCentralEurope", "KOI8_R", "Cp1251", "ISO8859_2", "Cp1250", "Cp1253", "Cp875","Cp1255", "ISO8859_15",
			"GB18030", "GBK", "EUC_CN", "MS936", "Big5", "EUC_TW","MS950", "Cp950", "SJIS",
			"ISO2022JP", "EUC_JP", "JISAutoDetect", "EUC_KR", "ISO2022KR", "MS949", "x-Johab", "KOI8_R", "Cp866",
			"MS874", "Cp874", "MacThai",  "UnicodeLittleUnmarked", "UnicodeBigUnmarked","UTF8", "UTF-16",
			"CP1258","ISO8859_1","Cp1252", "Cp850","ISO8859_6","Cp420","MacArabic",	System.getProperties().getProperty("file.encoding")};
	private boolean confirmed;
	private PushButton okButton, cancelButton;
	private SearchableList encodingList;
	private MnemonicLabel warningLabel;
	/**
	 * Static, so the value returned by init carries over from one dialog to the next.
	 */
	private static int dialogState;
	private String text, filePath;
	private String defaultEncoding = System.getProperties().getProperty("file.encoding");
	private String selectedEncoding = defaultEncoding;
	private String sampleText;

	public SaveEncodingDialog(Frame owner, String path, String text, boolean modal) {
		super(owner, modal);
		this.filePath = path;
		this.text = text;
		// only the first 4096 characters are used to test whether an encoding fits
		if (text.length() > 0x1000) {
			sampleText = text.substring(0, 0x1000);
		} else {
			sampleText = text;
		}
		setTitle("转换文件:");
		buildComponents();
		// The selection listener is added in buildComponents before this selection is made, so the
		// default encoding can be checked by valueChanged.
		int i = indexOfEncoding(defaultEncoding);
		encodingList.setSelectedIndex(i);
		encodingList.ensureIndexIsVisible(i);
		show();
	}

	/**
	 * Returns the first entry that the given name ends with, or 0 if none does. For example
	 * "Cp1252" gives 38, and KOI8_R, which is listed twice, gives 3, so marking and checking both
	 * use that position.
	 */
	private int indexOfEncoding(String encoding) {
		int i, n;
		n = encodingNames.length;
		for (i = 0; i < n; i++) {
			if (encoding.endsWith(encodingNames[i])) {
				break;
			}
		}
		return (i < n ? i : 0);
	}

	private void buildComponents() {
		FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
		int x, y, w, h;
		// The dialog is at least 240 pixels wide. A label wider than 224 sets the width to the
		// label width plus 16, so a 300-pixel label gives 316.
		int fw = 240;
		if (fm.stringWidth("请选择使文档可读的编码。") > 224) {
			fw = fm.stringWidth("请选择使文档可读的编码。") + 16;
		}
		x = 14 + 2;
		y = 0;
		MnemonicLabel encodingLabel = new MnemonicLabel("请选择使文档可读的编码。", 'E');		
		w = fw - 16;
		h = 186;
		encodingList = new SearchableList(new FlaggedListModel(EncodingStrings.ENCODING_NAMES), w, h, true);
		encodingList.setCellRenderer(new MarkedCellRenderer());
		encodingList.addListSelectionListener(this);
		encodingList.addWithMenu(contentPanel, x, y, encodingLabel, -1, this);
		x = 14 + 2;
		// The list ends at 186, the warning sits at 206 and the buttons at 226, and 248 is passed
		// to init as the final height.
		y += h + 14 + 6;
		warningLabel = new MnemonicLabel("无法用所选编码正确保存");
		warningLabel.layoutIn(contentPanel, x, y);
		warningLabel.setVisible(false);
		okButton = new PushButton("确定");
		cancelButton = new PushButton("取消");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		x = fw - 148 - 8;
		y += 14 + 6;
		okButton.added(contentPanel, x, y);
		cancelButton.added(contentPanel, fw - 74, y);
		y += 22;
		dialogState = init(dialogState, fw, y);
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okButton)) {
			// confirmed stays false when writeTextFile fails, and the dialog closes either way.
			confirmed = writeTextFile(filePath, selectedEncoding, text);
			close();
		} else if (e.getSource().equals(cancelButton)) {
			close();
		}
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource().equals(encodingList)) {
			int index = encodingList.getSelectedIndex();
			selectedEncoding = encodingNames[index];
			// The warning and OK are changed only when the result differs from what is shown, so
			// repeated invalid or valid picks leave them alone.
			if (!isEncodingValid(selectedEncoding)) {
				if (!warningLabel.isVisible()) {
					warningLabel.setVisible(true);
					okButton.setEnabled(false);
					// Redraws the list so the entry just marked by isEncodingValid shows as
					// marked.
					encodingList.repaint();
				}
			} else {
				if (warningLabel.isVisible()) {
					warningLabel.setVisible(false);
					okButton.setEnabled(true);
				}
			}
		}
	}

	private boolean isEncodingDisabled(String encoding) {
		int i = indexOfEncoding(encoding);
		return ((FlaggedListModel)encodingList.getModel()).isMarked(i);
	}
	
	private void markEncodingUnavailable(String encoding) {
		int i = indexOfEncoding(encoding);
		((FlaggedListModel)encodingList.getModel()).mark(i);
	}

	/**
	 * Support is checked first, then a stored mark, then encoding of the sample. Every failure
	 * marks the entry, so a later pick stops at the second check. newEncoder can throw for a
	 * charset that only decodes, and the catch turns that into false.
	 */
	private boolean isEncodingValid(String encoding) {
		if (!Charset.isSupported(encoding)) {
			markEncodingUnavailable(encoding);
			return false;
		}
		if (isEncodingDisabled(encoding)) {
			return false;
		}
		Charset charset = Charset.forName(encoding);
		synchronized (sampleText) {
			try {
				if (charset.newEncoder().canEncode(sampleText)) {
					return true;
				}
				markEncodingUnavailable(encoding);
				return false;
			} catch (Exception e) {
				markEncodingUnavailable(encoding);
				return false;
			}
		}
	}

	private static boolean writeTextFile(String path, String encoding, String text) {
		FileOutputStream fileOutputStream = null;
		OutputStreamWriter outputStreamWriter = null;
		BufferedWriter bufferedWriter = null;
		// Checked before the file is opened, because opening it empties an existing file.
		if (!Charset.isSupported(encoding)) {
			return false;
		}
		try {
			fileOutputStream = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			ErrorLog.log("WP026004", e);
			return false;
		}
		try {
			outputStreamWriter = new OutputStreamWriter(fileOutputStream, encoding);
		} catch (UnsupportedEncodingException e) {
			ErrorLog.log("WP026005", e);
			return false;
		}
		bufferedWriter = new BufferedWriter(outputStreamWriter);
		try {
			// close() flushes the buffer, so the text is fully written only once it returns. Each
			// paragraph ends with a line end (CR LF), as other programs read text files.
			bufferedWriter.write(text.replaceAll("\r\n|\r|\n", "\r\n"));
			bufferedWriter.close();
		} catch (IOException e) {
			ErrorLog.log("WP026006", e);
			try {
				fileOutputStream.close();
			} catch (IOException ignored) {
			}
			return false;
		}
		return true;
	}
	
	/**
	 * The result of writeTextFile is dropped.
	 */
	public static void saveText(String path, String text) {
		String encoding = System.getProperties().getProperty("file.encoding");
		writeTextFile(path, encoding, text);
	}
	
}
