/*
 * Edits a merged-character run (its text, font name and size), starting from a four-element input
 * list, and hands the edited values to a CommandHandler. The constructor builds the layout, loads
 * the input values, attaches listeners and then shows the dialog. Edits refresh a preview through
 * collectResult(false), which writes into the shared result list. The confirm and delete buttons
 * first validate the size with collectResult(true), then pass that same list to the host and close
 * the dialog.
 */
package app.dialog.font;

import app.core.text.command.CommandHandler;
import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.dialog.preview.EffectPreview;
import app.sheet.util.LengthUnits;
import app.solid.image.font.FontListSource;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

public class CharMergeDialog extends KeyNavDialog implements ActionListener, DocumentChangeListener, FocusListener, ItemListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Input values read by loadValues: index 0 is the text, 1 a String array of font-name choices,
	 * 2 a Float size and 3 a Boolean that enables the delete button.
	 */
	private List sourceValues;
	/**
	 * Created on first use by collectResult and reused afterwards; after a successful call,
	 * positions 0, 1 and 2 hold that call's text, font name and size.
	 */
	private List result;
	private CommandHandler host;

	/**
	 * Static, so the value init returns for one dialog is handed to init by the next instance.
	 */
	private static int initResult;

	/**
	 * Last size parsed from the size editor, starting at 5.5; it keeps its previous value whenever
	 * parsing fails.
	 */
	private Float fontSize = new Float(5.5);
	private String fontName;

	private InputField textField;
	private AutoCompleteComboBox fontCombo;
	private AutoCompleteComboBox sizeCombo;
	private EffectPreview preview;
	private PushButton deleteButton;

	private String[] fontNames = FontListSource.getFontNames();
	private String[] fontSizes = {
			"4", "5", "6", 
			"7", "8",  "9", 
			"10", "10.5", "11", 
			"12", "14",  "16", 
			"18", "20", "22", 
			"24", "26", "28", 
			"36", "48", "72"};

	private boolean suppressEvents;
	/**
	 * Marks a pending, unvalidated edit of the size text; commitSize validates only while it is
	 * set.
	 */
	private boolean sizeEdited;

	/** Opened by a host of another handler kind: the host gets the result when it is a CommandHandler. */
	public CharMergeDialog(Frame frame, boolean modal, List list, Object host) {
		this(frame, modal, list, host instanceof CommandHandler ? (CommandHandler) host : null);
	}

	public CharMergeDialog(Frame frame, boolean modal, List list, CommandHandler c) {
		super(frame, modal);
		sourceValues = list;
		host = c;
		
		this.setTitle("合并字符");

		buildUi();
		show();

	}

	private void buildUi() {

		ChartFont fm = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);

		int alignWidth = Math.max(Math.max(fm.stringWidth("文字(T):"), fm.stringWidth("字体(F):")), fm.stringWidth("字号(S):")) + 8;

		textField = new PunctuationFilterField("", 224);
		textField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("文字(T):", 'T'), alignWidth, this);

		int y = 26;
		fontCombo = new AutoCompleteComboBox(fontNames, 150);
		fontCombo.attachWithAction(contentPanel, 0, y, new MnemonicLabel("字体(F):", 'F'), alignWidth, this);
		fontCombo.setEditable(true);
		y+=26;

		sizeCombo = new AutoCompleteComboBox(fontSizes, 75);
		sizeCombo.attachWithAction(contentPanel, 0, y, new MnemonicLabel("字号(S):", 'S'), alignWidth, this);
		sizeCombo.setEditable(true);
		y+=20;

		// The preview sits right of the inputs, 74 pixels wide and 72 high (y is 26 + 26 + 20
		// here); for example, alignWidth 60 places it from x 292 to 366.
		int x = alignWidth+232;
		int offsetx = 74;
		preview = new EffectPreview(2, "", AppSystem.getInstance(this));
		ComponentUtil2.addPreferred(preview, contentPanel, x, 0, offsetx, y);
		new MnemonicLabel("预览").layoutIn(contentPanel, x, y);

		x += offsetx;
		// the right edge of the preview is the dialog width
		int dialogWidth = x;
		// Buttons start 236 pixels left of that edge and step right by 81 (79 plus a 2-pixel gap):
		// delete, then confirm, then cancel.
		x-=222;
		x-=14;

		y += 26;
		deleteButton = new PushButton("删除(R)", 'R');
		deleteButton.added(contentPanel, x, y);

		x+=79+2;
		defaultButton = new PushButton("确定", contentPanel, x, y, this);
		x+=79+2;
		altButton = new PushButton("取消", contentPanel, x, y, this);
		y+=22;
		initResult = init(initResult, dialogWidth, y);

		// Values are loaded before listeners are added, so filling the fields here does not
		// trigger the document handlers.
		loadValues();
		
		addListeners();
	}

	public void loadValues() {

		String title = sanitize((String)sourceValues.get(0));
		textField.setText(title);

		String[] fontNameInfo = (String[])sourceValues.get(1);
		// Element 2 of the font info chooses the name: 0 picks element 0 and any other integer
		// picks element 1; non-numeric text throws NumberFormatException.
		String fontName_ = Integer.parseInt(fontNameInfo[2])==0 ? fontNameInfo[0] : fontNameInfo[1];
		// Only a name found in fontNames is copied to the editor; otherwise fontName, if still
		// null, falls back to the first list entry.
		for(int i=0;i<fontNames.length;i++) {
			if(fontNames[i].equals(fontName_)) {
				fontCombo.editorField.setText(fontName_);
				fontName = fontName_;
				break;
			}
		}

		if (fontName == null) {
			fontName = fontNames[0];
		}
		float currentFontSize = (Float)sourceValues.get(2);

		boolean b = false;
		// The size is matched exactly against the preset list: 10.5 selects "10.5", while a size
		// such as 13 is written into the editor instead.
		for(int i=0; i< fontSizes.length; i++) {
			if (Float.parseFloat(fontSizes[i]) == currentFontSize) {
				sizeCombo.setSelectedIndex(i);
				b = true;
				break;
			}
		}
		if (! b) {
			float sizeFloat = FontListSource.normalize(currentFontSize);
			// A fractional part under 0.5 is truncated for display: a normalized 13.2 shows as
			// "13", while 13.7 shows as "13.7".
			if (sizeFloat - (int)sizeFloat < 0.5) {
				sizeCombo.editorField.setText(String.valueOf((int)sizeFloat));
			} else {
				sizeCombo.editorField.setText(String.valueOf(sizeFloat));
			}
		}

		textField.selectAll();

		this.deleteButton.setEnabled((Boolean)sourceValues.get(3));

		defaultButton.setEnabled((textField.getText() != null && textField.getText().length()>0));

		updatePreview();
	}

	public void addListeners() {
		textField.getTextDocument().addDocumentChangeListener(this);
		textField.addFocusListener(this);

		fontCombo.addActionListener(this);
		fontCombo.editorField.getTextDocument().addDocumentChangeListener(this);
		fontCombo.editorField.addFocusListener(this);

		sizeCombo.addItemListener(this);
		sizeCombo.editorField.addFocusListener(this);
		sizeCombo.editorField.getTextDocument().addDocumentChangeListener(this);

		defaultButton.addActionListener(this);
		deleteButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();

		// A font picked from the list refreshes the preview; index -1, such as a typed name
		// matching no entry, is skipped.
		if (o == fontCombo) {
			if (fontCombo.getSelectedIndex() != -1) {
				fontCombo.getEditor().selectAll();
				updatePreview();
			}			
		}
		else if (o == defaultButton || o == deleteButton) {
			// When this fails the dialog stays open, with parseSize's message and focus back in
			// the size editor, or silently for an empty font name.
			boolean b = collectResult(true);
			if (! b) return;

			if (o == defaultButton) {
				host.execute(result, 45, 0);
			} else {
				host.execute(result, 45, 4);
			}
			this.close();
		}
	}

	/**
	 * With is true, the size text is validated through parseSize and sent as typed. With is false
	 * (the preview path), no message is shown and the size is doubled: "12" gives 12.0 to the host
	 * but 24.0 to the preview.
	 */
	private boolean collectResult(boolean is) {
		if (is == true) {
			sizeEdited = true;
			float currentSize = parseSize();
			if (currentSize == -1) {
				sizeEdited = false;
				return false;
			}
		}

		if (result==null) result = new ArrayList();

		String title = sanitize(textField.getText());
		result.add(0, title);

		if(fontName==null || fontName.length()==0) {
			return false;
		}
		result.add(1,fontName);

		// A size that fails to parse, such as empty text during preview, leaves fontSize at its
		// last value.
		try {
			fontSize = Float.parseFloat(app.sheet.util.SheetUtil.toHalfWidth(sizeCombo.editorField.getText().trim()));
		} catch (Exception e) {
		}				

		result.add(2, Float.valueOf(is ? fontSize.floatValue() : fontSize.floatValue()*2));

		return true;
	}

	/**
	 * Returns the size, or -1 after showing a message and reselecting the editor text. Values out
	 * of range, such as 0.5 or 2000, get one message and non-numbers another; 1 and 1638 pass.
	 */
	private float parseSize() {

		String str = app.sheet.util.SheetUtil.toHalfWidth(sizeCombo.editorField.getText().trim()); 
		float size =  -1f;
		try {
			size = Float.parseFloat(str);
			if (size < 1f || size > 1638) {
				size = -1f;
				MessageDialog.showMessage(this, "w10347");
				sizeCombo.editorField.requestFocus();
				sizeCombo.editorField.selectAll();
			}

		} catch (NumberFormatException e) {
			MessageDialog.showMessage(this, "w10611");
			sizeCombo.editorField.requestFocus();
			sizeCombo.editorField.selectAll();
		}

		return size;
	}

	/**
	 * Truncates at the first carriage return, then at the first line feed, then at the first
	 * listed control character. Once the loop truncates at i, the length drops to i and the loop
	 * ends. For example, "ab\r\ncd" becomes "ab".
	 */
	private String sanitize(String value) {

		int index = value.indexOf("\r");
		if (index != -1) {
			value = value.substring(0, index);
		}


		index=-1;
		index = value.indexOf("\n");
		if(index!=-1) {
			value = value.substring(0, index);
		}

		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == 0x0000001 ||
					value.charAt(i) == 0x00000003 ||
					value.charAt(i) == 0x00000002 ||
					value.charAt(i) == 0x00000002 ||
					value.charAt(i) == 0x00000005 ||
					value.charAt(i) == 0x00000006 ||
					value.charAt(i) == 0x00000008 ||
					value.charAt(i) == 0x0000000F ||
					value.charAt(i) == 0x0000000B ||
					value.charAt(i) == 0x0000000C ||
					value.charAt(i) == 0x0000000E ||
					value.charAt(i) == 0x00000009) {
				value = value.substring(0, i);
			}
		}

		return value;
	}

	private void updateOkState() {
		defaultButton.setEnabled((textField.getText().length()>0));
	}

	/**
	 * fontName changes only on an exact match, so a partly typed name leaves the last valid font
	 * in the preview.
	 */
	private void syncFontFromEditor() {
		String currentFontName = ((InputField)(fontCombo.getEditor().getEditorComponent())).getText();

		for(int i=0;i<fontNames.length;i++) {
			if(fontNames[i].equals(currentFontName)) {
				fontName = fontNames[i];
			}
		}
	}

	/**
	 * Clears the flag before validating, so one edit is reported at most once; empty text is
	 * skipped without any message.
	 */
	private void commitSize() {
		if (! sizeEdited)  return;
		sizeEdited = false;

		String sizeString = app.sheet.util.SheetUtil.toHalfWidth(sizeCombo.editorField.getText().trim());
		if (sizeString.equals("")) return;

		float currentFontSize = parseSize();
		if (currentFontSize == -1) return;
	}

	/**
	 * Text edits are skipped during input method composition, and font edits resync the font
	 * before redrawing. Size edits only mark sizeEdited, so the preview waits for a list selection
	 * or for focus moving to the text or font field.
	 */
	public void insertUpdate(DocumentChangeEvent e) {
		CalcContext c = e.getDocument();

		if (suppressEvents)	return;

		if (c.equals(textField.getTextDocument())) {
			if (textField.isComposing()) return;
			updateOkState();
			updatePreview();
		} else if (c.equals(fontCombo.editorField.getTextDocument())) {
			syncFontFromEditor();
			updatePreview();
		} else if (c.equals(sizeCombo.editorField.getTextDocument())) {
			sizeEdited = true;
		}
	}

	public void removeUpdate(DocumentChangeEvent e) {
		CalcContext c = e.getDocument();

		if (suppressEvents)	return;

		if (c.equals(textField.getTextDocument())) {
			if (textField.isComposing()) return;
			updateOkState();
			updatePreview();
		} else if (c.equals(fontCombo.editorField.getTextDocument())) {
			syncFontFromEditor();
			updatePreview();
		} else if (c.equals(sizeCombo.editorField.getTextDocument())) {
			sizeEdited = true;
		}
	}

	public void changedUpdate(DocumentChangeEvent e) {
		if (sizeEdited) {
			sizeEdited = false;
		}
	}

	public void updateStructure(DocumentChangeEvent e) {
	}


	/**
	 * Source is the component gaining focus and opposite the one losing it, so this runs when
	 * focus leaves the size editor for the text or font field.
	 */
	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		Component opposite = e.getOppositeComponent();

		if (opposite == sizeCombo.editorField && (source == textField || source == fontCombo.editorField)) {
			commitSize();
			updatePreview();
		}
	}

	/**
	 * Losing focus while the size list is open drops the pending edit, so the following
	 * focusGained does not validate it.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getSource() == sizeCombo.editorField) {
			if (sizeCombo.isPopupVisible()) {
				sizeEdited = false;
			}
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (sizeCombo.getSelectedIndex() == -1) return;
		updatePreview();
	}

	private void updatePreview() {
		boolean b = collectResult(false);
		if (b) {
			preview.showPreview(result);
		}
	}

	/**
	 * Removes each listener attached in addListeners, disposes the preview and drops the
	 * component, font list and host references.
	 */
	@Override
	protected void extraAction() {
		textField.getTextDocument().removeDocumentChangeListener(this);
		textField.removeFocusListener(this);

		fontCombo.removeActionListener(this);
		fontCombo.editorField.getTextDocument().removeDocumentChangeListener(this);		
		fontCombo.editorField.removeFocusListener(this);

		sizeCombo.removeItemListener(this);	
		sizeCombo.editorField.removeFocusListener(this);				
		sizeCombo.editorField.getTextDocument().removeDocumentChangeListener(this);

		defaultButton.removeActionListener(this);
		deleteButton.removeActionListener(this);

		if (preview != null) {
			preview.dispose();
			preview = null;
		}

		textField = null;
		fontCombo = null;
		sizeCombo = null;
		deleteButton = null;
		
		fontNames = null;
		fontSizes = null;
		host = null;
	}

}
