/*
 * Edits the scale, spacing, position, kerning and grid-snap settings of a BorderStyle model and
 * shows the result in a FontPreview. buildUi copies the model's values into the panel's fields,
 * lays out the rows and then registers listeners. Those listeners write scale, spacing type,
 * position type and snap state straight into the model and refresh the preview. validateAndApply
 * and validateCharSpacing check the typed values; on bad input they show a message and return
 * false, otherwise they store the values in the model. syncToModel then compares the values
 * captured in buildUi with the model to set its changed flags, and release drops references and
 * disposes of the preview.
 */
package app.font.dialog;

import app.sheet.util.LengthUnits;
import app.font.dialog.FontPreview;
import app.ui.IconCheckBox;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.BasePanel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;

import app.system.AppSystem;
import app.system.MessageDialog;
import app.solid.image.Palette;
import app.solid.image.style.BorderStyle;
import app.solid.image.font.FontListSource;
import app.text.fonts.FontTables;

import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * The panel is its own listener: focus loss on the scale editor, item changes on the three combo
 * boxes and actions from the grid check box all arrive here.
 */
public class SpacingPanel extends BasePanel implements 
FocusListener, 
ItemListener, 
ActionListener
{
	private static final long serialVersionUID = 1;
	private KeyNavDialog owner;
	private Palette contextProvider;
	/**
	 * Cast from the constructor's Object argument and cleared by release, after which no other
	 * method may run.
	 */
	BorderStyle model;
	
	private int docType;
	private String displayText;
	private boolean autoSpacing;
	/**
	 * Filled from chineseDigits each time validateCharSpacing reaches its Chinese-character
	 * branch; entries build up over calls, but only contains is used on it, so repeats do not
	 * change results.
	 */
	private Vector numeralList = new Vector();
	
	private AutoCompleteComboBox scaleBox;
	protected AutoCompleteComboBox spacingBox;
	protected SignToggleField spacingField;
	protected AutoCompleteComboBox positionBox;
	protected SignToggleField positionField;
	private IconCheckBox charSpacingCheck;
	protected NumericInputField charSpacingInput;
	public FontPreview previewPanel;
	private IconCheckBox gridCheck;
	
	private MnemonicLabel charSpacingLabel;
	
	/**
	 * The fields from here to gridRelative hold the values read in buildUi; syncToModel compares
	 * them with the model to decide what changed.
	 */
	private float scale;
	// spacing type; -1 leaves the spacing value untouched
	private int spacingMode;
	/**
	 * Kept with its sign flipped when spacingMode is 2, so a stored 3 with type 2 is held as -3.
	 */
	private float spacing;
	private int positionMode;
	private float position;
	/**
	 * True for snap value 2; gridRelative is true for snap value 1, and both go to the grid check
	 * box.
	 */
	private boolean gridAligned;
	private boolean gridRelative;
	
	// 字符间距调整
	private float charSpacing;
	// 数字转换信息
	private final char[] chineseDigits = { 
			'\u521d', '\u5c0f', '\u4e00', '\u4e8c', '\u4e09', '\u56db',//初小一二三四 
			'\u4e94', '\u516d', '\u4e03', '\u516b', '\u53f7'
	};//五六七八号 
	private final float[] fontSizeTable = {42, 0, 26, 22, 16, 14, (float) 10.5, (float) 7.5, (float) 5.5, (float) 5};
	
	/**
	 * Only stores references; no component exists until buildUi runs, and a model that is not a
	 * BorderStyle throws ClassCastException here.
	 */
	public SpacingPanel(KeyNavDialog owner, Object model, int docType, Palette contextProvider) {
		this.owner = owner;
		this.docType = docType;
		this.contextProvider = contextProvider;
		this.model = (BorderStyle) model;
	}

	public void buildUi() {
		FontMetrics font = getFontMetrics(ThemeManager.defaultFont);
		// Without a model the defaults are scale -1 (scale box left blank), kerning -1 (check box
		// built in its mixed state) and the relative grid flag set.
		if (model != null) {
			scale = model.getScale();
			spacingMode = model.getSpacingType();
			spacing = spacingMode == 2 ? -model.getSpacing() : model.getSpacing();
			positionMode = model.getPositionType();
			position = positionMode == 2 ? -model.getPosition() : model.getPosition();
			charSpacing = model.getKerning();
			gridAligned = model.getSnapToGrid() == 2;
			gridRelative = model.getSnapToGrid() == 1;
		} else {
			scale = -1;
			spacing = 0;
			position = 0;
			gridRelative = true;
			charSpacing = -1;
		}
		
		int left = 8;
		
		// The label column is as wide as the widest of the three row labels plus 8 pixels, so the
		// three combo boxes line up.
		int aLabelWidth = Math.max(Math.max(font.stringWidth("\u7f29\u653e(C):"), //缩放(C):
			font.stringWidth("\u95f4\u8ddd(S):")), //间距(S):
			font.stringWidth("\u4f4d\u7f6e(P):") //位置(P):
		) + 8;
		int aValueWidth = Math.max(font.stringWidth("\u78c5\u503c(B):"), //磅值(B):
			font.stringWidth("\u78c5\u503c(Y):") //磅值(Y):
		) + 8;
		
		// 缩放行 scaling row
		
		scaleBox = new AutoCompleteComboBox(FontTables.zoomLevels, 122);
		scaleBox.attachWithAction(this, 7, 26,
			new MnemonicLabel("\u7f29\u653e(C):", 'C'), //缩放(C):
			aLabelWidth, owner);
		scaleBox.setEditable(true);
		// A scale of 1.25 becomes Math.round(125.0) and is shown as "125%"; -1 leaves the box with
		// no selection.
		if (scale != -1) {
			String s1 = Integer.toString(Math.round(scale * 100));
			String s2 = new StringBuilder(String.valueOf(s1)).append("%").toString();
			scaleBox.setSelectedItem(s2);
		} else
			scaleBox.setSelectedIndex(-1);
		
		// Spacing row
		
		spacingBox = new AutoCompleteComboBox(FontTables.fontWidths, 122);
		// Each row sits 38 pixels (20 + 18) below the one above it.
		spacingBox.attachWithAction(this, 7, scaleBox.getY() + 20 + 18,
			new MnemonicLabel("\u95f4\u8ddd(S):", 'S'), //间距(S):
			aLabelWidth, owner);
		spacingBox.setSelectedIndex(spacingMode);
		spacingField = new SignToggleField(spacing, 0.1f, 122, 2,
			spacingBox, false, true, this);
		// The same 0 to 1584 range is checked again in validateAndApply before the value is
		// stored.
		spacingField.setLimit(0, 1584, true, true, 0);
		spacingField.applyLimit();
		spacingField.attachWithLabel(this, left + 210, scaleBox.getY() + 20 + 18,
			new MnemonicLabel("\u78c5\u503c(B):", 'B'), //磅值(B):
			aValueWidth,
			owner);
		
		// 位置行 position row
		
		positionBox = new AutoCompleteComboBox(FontTables.baselineModes, 122);
		positionBox.attachWithAction(this, 7, spacingBox.getY() + 20 + 18,
			new MnemonicLabel("\u4f4d\u7f6e(P):", 'P'), //位置(P):
			aLabelWidth, owner);
		positionBox.setSelectedIndex(positionMode);
		positionField = new SignToggleField(position, 1, 122, 2,
			positionBox, false, false, this);
		positionField.setLimit(0, 1584, true, true, 0);
		positionField.applyLimit();
		positionField.attachWithLabel(this, left + 210, spacingBox.getY() + 20 + 18,
			new MnemonicLabel("\u78c5\u503c(Y):", 'Y'), //磅值(Y):
			aValueWidth,
			owner);
		
		// 字符间距调整行
		
		int charSpacingCheckWidth = font.stringWidth("\u4e3a\u5b57\u4f53\u8c03\u6574\u5b57\u95f4\u8ddd(K):"); //为字体调整字间距(K):
		charSpacingCheck = new IconCheckBox("\u4e3a\u5b57\u4f53\u8c03\u6574\u5b57\u95f4\u8ddd(K):", //为字体调整字间距(K):
				charSpacing > 0, 'K', owner, null, charSpacing < 0);
		charSpacingCheck.showAt(this, left, positionField.getY() + 20 + 18);
		charSpacingInput = new NumericInputField(charSpacing, 0.10000000149011612,
			75, 1, charSpacingCheck, !BorderStyle.useCharUnits, this);
		charSpacingInput.setLimit(1, 1638, true, true, 0);
		charSpacingInput.applyLimit();
		charSpacingInput.placeAt(this, left + charSpacingCheckWidth + 30, charSpacingCheck.getY());
		charSpacingInput.bindOwner(owner);
		
		charSpacingLabel =
			new MnemonicLabel("\u78c5\u6216\u66f4\u5927(O)", ////磅或更大(O)
				FontTables.letterCodes[5]);
		charSpacingLabel.layoutIn(this, left + charSpacingCheckWidth + 30 + 74 + 12, charSpacingInput.getY());
		charSpacingLabel.setLabelFor(charSpacingInput);
		// A kerning of 0 shows an empty field; a positive one is formatted in points or character
		// units according to BorderStyle.useCharUnits.
		if (charSpacing >= 0) {
			charSpacingCheck.setSelected(charSpacing > 0);
			charSpacingInput.getTextField().setText(
				charSpacing == 0 ? "" : NumericInputField.formatValue(
					!BorderStyle.useCharUnits, charSpacing, 0));
		} else
			charSpacingInput.getTextField().setText("");
		// View modes 0 and 2 disable the whole kerning row; the grid check box below stays enabled
		// only in mode 1.
		int i = AppSystem.getInstance(owner).getViewMode();
		if (i == 0
				|| i == 2)
		{
			charSpacingInput.setEnabled(false);
			charSpacingCheck.setEnabled(false);
			charSpacingLabel.setEnabled(false);
		}
		
		// 如果定义了文档网格，则对齐网格 grid alignment
		
		gridCheck = new IconCheckBox(
			"\u5982\u679c\u5b9a\u4e49\u4e86\u6587\u6863\u7f51\u683c\uff0c\u5219\u5bf9\u9f50\u7f51\u683c(W)", //如果定义了文档网格，则对齐网格(W)
			gridAligned, 'W', owner, this, gridRelative);
		gridCheck.showAt(this, left, charSpacingCheck.getY() + 20 + 6);
		if (i != 1)
			gridCheck.setEnabled(false);
		
		// 预览框
		
		int tempY = 268;
		// The preview group starts at y 268 and moves down 62 pixels when the grid mode is 1 or 2
		// and docType is not 10, 11 or 12.
		if ((AppSystem.getInstance(owner).getLayoutHelper().getGridMode() == 1
				|| AppSystem.getInstance(owner).getLayoutHelper().getGridMode() == 2)
			&& docType != 10
			&& docType != 11
			&& docType != 12)
			tempY += 62;
		previewPanel = new FontPreview(0, contextProvider, model.getPreviewContext());
		new GroupTitleLabel("\u9884\u89c8", 394).added(this, 8, tempY); //预览
		ComponentUtil2.addPreferred(previewPanel, this, 16, tempY + 20, 373, 61);
		previewPanel.updatePreview(model);
		// Listeners are added only after the initial selections above, so setting up the boxes
		// does not call itemStateChanged and write into the model.
		scaleBox.addItemListener(this);
		scaleBox.editorField.addFocusListener(this);
		spacingBox.addItemListener(this);
		spacingField.getTextField().addFocusListener(this);
		positionBox.addItemListener(this);
		gridCheck.addActionListener(this);
	}
	
	// 缩放
	// Reads the scale box as a percentage; NaN when the text is not a valid number.
	
	private float parseScale() {
		String s = LengthUnits.normalize(scaleBox.editorField.getText().trim());
		float f = 100.0F;
		float f1 = 100.0F;
		if (s.length() != 0){
			String s1 = s;
			String s2 = "";
			if (s1.length() != 0){
				for (int i = 0; i < s.length(); i++) {
					char c = s.charAt(i);
					if (c > '9' || c < '0' && c != '.') {
						s1 = s.substring(0, i);
						s2 = s.substring(i);
						break;
					}
				}
				for (int j = 0; j < s2.length(); j++) {
					if (s2.charAt(j) != ' ' && s2.charAt(j) != '%')
						return Float.NaN;
				}
			}else{
				return Float.NaN;
			}
			if (!(s1.length() == 0)){
				try {
					f1 = Float.parseFloat(s1);
				} catch (NumberFormatException numberformatexception) {
					return Float.NaN;
				}
				return f1;
			}else{
				return f;
			}
		}else{
			return Float.NaN;
		}
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	/**
	 * Blank or invalid text counts as 100; values outside 1 to 600 are skipped here and rejected
	 * later by validateAndApply.
	 */
	public void focusLost(FocusEvent e) {
		if (e.getSource() == scaleBox.editorField) {
			if (model == null)
				return;
			float f = parseScale();
			if (Float.isNaN(f))
				f = 100;
			if (f > 600 || f < 1)
				return;
			model.setScale(f / 100);
			previewPanel.updatePreview(model);
			return;
		}
	}
	
	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getSource();
		if (obj == scaleBox) {
			// State change 2 is ItemEvent.DESELECTED, so only the selection half of a change is
			// handled.
			if (e.getStateChange() == 2)
				return;
			float f = parseScale();
			if (Float.isNaN(f) || f <= 0)
				return;
			int i = FontTables.zoomLevels.length;
			
			// The model is updated only when the value equals one of the zoomLevels entries with
			// its trailing character removed; a typed custom value waits for focusLost.
			for (int j = 0; j < i; j++)
				if (f == Float.parseFloat(FontTables.zoomLevels[j].substring(0, FontTables.zoomLevels[j].length() - 1))) {
					model.setScale(f / 100);
					previewPanel.updatePreview(model);
					return;
				}
				
			return;
		}
		if (obj == spacingBox) {
			int k = spacingBox.getSelectedIndex();
			// Index 0 clears the matching value field; the position box does the same below.
			if (k == 0)
				spacingField.getTextField().setText("");
			model.setSpacingType(k);
			previewPanel.updatePreview(model);
			return;
		}
		if (obj == positionBox) {
			int l = positionBox.getSelectedIndex();
			if (l == 0)
				positionField.getTextField().setText("");
			model.setPositionType(l);
			previewPanel.updatePreview(model);
			return;
		}
	}
	
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == gridCheck) {
			// The check box state goes to the model unchanged, matching buildUi reading 2 as
			// aligned and 1 as relative.
			int state = gridCheck.getState();
			model.setSnapToGrid(state);
		}
	}
	
	public boolean validateAndApply() {
		// This local hides the scale field, so the field keeps the value from buildUi that
		// syncToModel compares against.
		float scale = parseScale();
		if (Float.isNaN(scale)) {
			// Text that does not parse shows an error and resets the model scale to 1; an empty
			// box stores -1 instead.
			if (scaleBox.editorField.getText().trim().length() != 0) {
				MessageDialog.showErrorCode("w10972");
				scaleBox.editorField.requestFocus();
				scaleBox.editorField.selectAll();
				model.setScale(1);
				previewPanel.updatePreview(model);
				return false;
			}
			
			model.setScale(-1);
		}
		else if ((scale > 600.0F) || (scale < 1.0F)) {
			if (scale == -1.0F) {
				model.setScale(-1);
			} else {
				MessageDialog.showErrorCode("w10474");
				scaleBox.editorField.requestFocus();
				scaleBox.editorField.selectAll();
				return false;
			}
		} else {
			model.setScale(scale / 100);
		}
		

		int tt = 1584;
		// A positive result means the value is out of the 0 to 1584 range and is reported; -1
		// means it is valid and is converted by FontListSource.toInternal before storing; any
		// other result leaves the model's spacing as it was.
		int spacingVal = LengthUnits.checkRange(tt, 0, spacingField, true);
		if (spacingVal > 0) {
			LengthUnits.showRangeError(owner, tt, 0, spacingField, LengthUnits.getUnit(), spacingVal, false);
			return false;
		}
		if (spacingVal == -1) {
			int t = FontListSource.toInternal((float)spacingField.getValue());
			model.setSpacing(t);
		}
		
		tt = 1584;
		int positionVal = LengthUnits.checkRange(tt, 0, positionField, true);
		if (positionVal > 0) {
			LengthUnits.showRangeError(owner, tt, 0, positionField, LengthUnits.getUnit(), positionVal, false);
			return false;
		}
		if (positionVal == -1) {
			int t = FontListSource.toInternal((float)positionField.getValue());
			model.setPosition(t);
		}
		
		return true;
	}
	
	public void focusScaleField() {
		scaleBox.editorField.requestFocus();
	}
	

	public void syncToModel() {
		// State 0 clears the kerning; state 1 keeps what validateCharSpacing stored; any other
		// state leaves the model's kerning untouched.
		byte b = (byte)charSpacingCheck.getState();
		if (b != 1) {
			if (b == 0)
				model.setKerning(0.0F);
		} 
		
		// Each changed flag is OR-ed with its old value, so once set it stays set across calls.
		model.setKerningChanged((model.isKerningChanged()) || (charSpacing != model.getKerning()));
		
		model.setScaleChanged((model.isScaleChanged()) || (scale != model.getScale()));
		
		// A spacing that ends up zero with a known type resets the type to 0.
		if ((spacingMode != -1) && (model.getSpacing() == 0.0F))
			model.setSpacingType(0);
		model.setSpacingTypeChanged((model.isSpacingTypeChanged()) || (spacingMode != model.getSpacingType()));
		// The comparison flips the sign for type 2 as buildUi did: a held -3 against a stored 3 of
		// type 2 counts as unchanged.
		model.setSpacingChanged((model.isSpacingTypeChanged()) || (model.isSpacingChanged()) || (spacing != (model.getSpacingType() == 2 ? -1.0F * model.getSpacing() : model.getSpacing())));
		
		model.setSpacingTypeChanged((model.isSpacingTypeChanged()) || (model.isSpacingChanged()));
		
		model.setPositionTypeChanged((model.isPositionTypeChanged()) || (positionMode != model.getPositionType()));
		model.setPositionChanged((model.isPositionTypeChanged()) || (model.isPositionChanged()) || (position != (model.getPositionType() == 2 ? -1.0F * model.getPosition() : model.getPosition())));
		
		model.setPositionTypeChanged((model.isPositionTypeChanged()) || (model.isPositionChanged()));
		
		model.setSnapChanged((model.isSnapChanged()) || (gridAligned != (model.getSnapToGrid() == 2)));
	}
	
	
	/**
	 * Accepts an empty field, a Chinese size name or a point number; otherwise it shows a message,
	 * puts the caret at the first bad character and returns false.
	 */
	public boolean validateCharSpacing() {
		boolean bFlag = true;
		int i = 0;
		String s1 = LengthUnits.normalize(charSpacingInput.getTextField().getText().trim());
		if (s1.length() > 0) {
			if (!(!FontListSource.isChineseChar(s1.charAt(0)) && !FontListSource.isDigit(s1.charAt(0)))){
				String s2;
				if (!FontListSource.isDigit(s1
					.charAt(0))) {
					for (int k = 0; k < chineseDigits.length; k++)
						numeralList.add(k, new Character(chineseDigits[k]));
					
					// Two leading numeral characters are matched against the first 16
					// fontSizeNames and stored as the matching fontSizePoints entry; no match is
					// an error.
					if (s1.length() > 1 && numeralList.contains(new Character(s1.charAt(0))) && numeralList.contains(new Character(s1.charAt(1)))) {
						s2 = s1.substring(0, 2);
						bFlag = false;
						for (int l = 0; l < 16; l++)
							if (s2.equals(FontTables.fontSizeNames[l])) {
								bFlag = true;
								model.setKerning(FontTables.fontSizePoints[l]);
								return bFlag;
							}
					} else if (numeralList.contains(new Character(s1
						.charAt(0))) && s1.charAt(0) != '\u5c0f' && s1.charAt(0) != '\u53f7') {// 小号
						for (int i1 = 0; i1 < chineseDigits.length; i1++) {
							if (s1.charAt(0) != chineseDigits[i1]) 
								continue;
							model.setKerning(fontSizeTable[i1]);
							return true;
						}
						
					} else {
						bFlag = false;
					}
				}else {
					// process number.
					for (int j = 0; j < s1.length(); j++) {
						if (!FontListSource.isDigit(s1.charAt(j))
							&& s1.charAt(j) != '.') {
							i = j;
							bFlag = false;
							break;
						}
						// Digits after the dot may only be 0 or 5: "10.5" passes, while "10.3"
						// fails with the caret placed at index 3.
						if (s1.charAt(j) == '.') {
							int i2 = j + 1;
							do {
								if (i2 >= s1.length())
									break;
								if (s1.charAt(i2) != '0' && s1.charAt(i2) != '5') {
									bFlag = false;
									i = i2;
									break;
								}
								i2++;
							} while (true);
							if (!bFlag) {
								bFlag = false;
								break;
							}
						}
						// A dot after position 4 means an integer part of five or more digits,
						// which is checked against 1638 right away.
						if(s1.indexOf('.') > 4){
							String s = s1.substring(0,s1.indexOf('.'));
							float c = Float.valueOf(s).floatValue();
							if (c > 1638) {
								MessageDialog.showMessage(owner, "w10347");
								charSpacingInput.requestFocus();
								charSpacingInput.getTextField().selectAll();
								return false;
							}
						}
						
					}
				}
				
				/* error.*/
				if (!bFlag) {
					MessageDialog.showMessage(owner, "w10996");
					charSpacingInput.requestFocus();
					charSpacingInput.getTextField().getCaret()
						.setDot(i);
					charSpacingInput.getTextField().getCaret()
						.moveDot(i);
				} else {
					
					// n stays -1 when parsing fails, which falls into the 1 to 1638 range error
					// below.
					float n = -1;
					try {
						n = Float.valueOf(
							LengthUnits.normalize(charSpacingInput.getTextField().getText()))
							.floatValue();
					} catch (Exception e) {
					}
					
					if ((n > 1638) || (n < 1)) {
						MessageDialog.showMessage(owner, "w10347");
						charSpacingInput.requestFocus();
						if (i != 0) {
							charSpacingInput.getTextField().getCaret()
								.setDot(i);
							charSpacingInput.getTextField().getCaret()
								.moveDot(i);
						} else {
							charSpacingInput.getTextField().selectAll();
						}
						
						bFlag = false;
					}
					model.setKerning((float) charSpacingInput.getValue());
				}
			}else{
				MessageDialog.showMessage(owner, "w10996");
				charSpacingInput.requestFocus();
				charSpacingInput.getTextField().selectAll();
				bFlag = false;
			}
		} else if (s1.length() == 0) {
			// Both sides of the conditional yield charSpacing, so an empty field restores the
			// kerning read in buildUi.
			model.setKerning(charSpacing == -1 ? -1 : charSpacing);
		}
		
		return bFlag;
		
	}
	
	/**
	 * A missing or empty text comes back as "1".
	 */
	final String getDisplayText()
	{
		if (displayText == null || displayText.equals("")) {
			return "1";
		}
		return displayText;
	}
	
	final boolean isAutoSpacing()
	{
		return autoSpacing;
	}
	
	public void updateDisplayText(float f)
	{
		// autoSpacing follows the unit setting of the most recent call, in the same way as
		// getUnitFlag.
		autoSpacing = !BorderStyle.useCharUnits;
		if (f <= 0.0F) {
			displayText = "1";
		} else {
			displayText = FontListSource.formatSize(f);
		}
	}
	

	/**
	 * Only the scale editor's focus listener is removed, and the two sign fields get cleanup;
	 * previewPanel is used without a null check, so buildUi must have run first.
	 */
	public void release()
	{
		owner = null;
		model = null;
		if (spacingBox != null) {
			spacingBox = null;
		}
		if (positionBox != null) {
			positionBox = null;
		}
		if (scaleBox != null) {
			scaleBox.editorField.removeFocusListener(this);
			scaleBox = null;
		}
		if (spacingField != null) {
			spacingField.cleanup();
			spacingField = null;
		}
		if (positionField != null) {
			positionField.cleanup();
			positionField = null;
		}
		if (charSpacingInput != null) {
			charSpacingInput = null;
		}
		previewPanel.dispose();
		previewPanel = null;
	}

	/** True when the kerning size is given in points (the document does not use character units). */
	boolean getUnitFlag() {
		return !BorderStyle.useCharUnits;
	}

	/** The text the kerning field gets when its check box is turned on: the kerning kept, else 1. */
	String getDefaultValueText() {
		// A kerning of 0 or -1 gives the formatted text for 1.
		return NumericInputField.formatValue(getUnitFlag(), charSpacing > 0 ? charSpacing : 1, 0);
	}
}
