/*
 * Lets the user edit five linked formula font sizes (full size, sub/superscript, second-level
 * sub/superscript, symbol and sub-symbol), keeping every size other than the full size as a ratio
 * of it. Sizes come in and go out as thousandths of a point. The constructor turns the incoming
 * array into baseSize and ratios, and buildLayout draws one text field per size. The button
 * handler validates the fields, and syncFromFields folds any edits back into currentSize and
 * ratios. Apply or OK then push the sizes to the editor through setFontSizes, while enlarge and
 * shrink scale currentSize by 1.2 and updateFields redraws every field, all rounded to half
 * points.
 */
package app.bond.ui;

import app.doors.build.FontSettings;
import app.editor.core.FormulaEditor;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * 设置不同字体的大小。 如上标下标,次上标下标,符号,次符号的大小.全和上下标是有依赖性的.
 */
public class FontSizeDialog extends KeyNavDialog implements ActionListener, MouseListener, DocumentChangeListener{

	private AppSystem app;

	private MnemonicLabel iconLabel; // 图标
	private BasePanel previewPanel;

	/**
	 * One field per size, in the caption order: 0 full, 1 sub/superscript, 2 second-level
	 * sub/superscript, 3 symbol, 4 sub-symbol; ratios uses the same indexes.
	 */
	private InputField[] sizeFields = new InputField[5];
	private MnemonicLabel[] separatorLabels = new MnemonicLabel[5]; // 磅符号

	private MnemonicLabel[] dividers = new MnemonicLabel[5]; // 分隔线标签

	private MnemonicLabel[] captionLabels = new MnemonicLabel[5];

	private PushButton[] fontButtons = new PushButton[4];

	private IconCheckBox applyCheck;

	/**
	 * Static, so it is shared by every instance: it is handed to init and replaced by init's
	 * return value, which carries it from one dialog to the next.
	 */
	private static int lastState;

	/**
	 * True only while the reset button refills the fields, so that currentSizes returns the fixed
	 * presets instead of the computed sizes.
	 */
	private boolean resetting; // 初始化标志

	/**
	 * Each size divided by the full size, so ratios[0] stays 1. With the defaults, 12 × 0.58 =
	 * 6.96, which roundSize shows as 7.0.
	 */
	private float ratios[] = {1.0f, 0.58f, 0.42f, 1.5f, 1.0f}; // 比例

	/**
	 * Set by syncFromFields when a derived field no longer matches its ratio, and cleared once the
	 * sizes have been pushed to the editor.
	 */
	private boolean dirty; // 修改标志

	/**
	 * Set once Apply or OK has pushed sizes to the editor, so that OK still saves them as defaults
	 * after an earlier Apply has left nothing new to push.
	 */
	private boolean applied; // 应用标志

	/**
	 * Full size last received or pushed to the editor; currentSize is the working value changed by
	 * the full-size field, enlarge and shrink, and OK and Apply push only when the two differ.
	 */
	private float baseSize = 12.0f; // 基准字体大小

	/**
	 * Bounds checked by validateSizes, and used by updateFields to clamp values and to choose
	 * which scale button to disable.
	 */
	final float maxSize = 1638.0f; // 最大字号
	final float minSize = 2.0f; // 最小字号

	private float currentSize = 12.0f; // 当前字体大小

	private int panelHeight;

	public FontSizeDialog(AppSystem app, Frame owner, boolean modal, int[] data) {
		super(owner, modal);
		this.app = app;

		setTitle("大小设置");

		setResizable(false);

		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);

		// Incoming values are thousandths of a point in the editor's order: 0 full, 1 symbol, 2
		// sub/superscript, 3 second-level, 4 sub-symbol. With data[0]=12000 and data[2]=7000,
		// baseSize is 12 and ratios[1] is 7000/12/1000 ≈ 0.583.
		if (data != null) {
			baseSize = data[0] / 1000.0f;
			currentSize = baseSize;

			ratios[1] = (data[2] / baseSize)  / 1000.0f ; // 上/下标与全长的比例
			ratios[2] = (data[3] / baseSize)  /  1000.0f; // 次上/下标与全长的比例
			ratios[3] = (data[1] / baseSize)  / 1000.0f;
			ratios[4] = (data[4] / baseSize)  / 1000.0f;
		}

		buildLayout();

		// buildLayout must run first, because the dialog height is taken from the last button it
		// creates: that button's top plus its 22-pixel height.
		lastState = init(lastState, 495, fontButtons[3].getY()+22);
	}

	/**
	 * 初始化布局
	 */
	private void buildLayout() {
		panelHeight  = 160;
		// Bordered box that holds the five size rows and the lines between them.
		previewPanel = new BasePanel("", 230, panelHeight);
		previewPanel.added(contentPanel, 0, 10);
		previewPanel.setBorder(BorderFactory.createLineBorder(Color.black));

		// 图标
		buildIconPanel();
		// 输入框和标题文本
		buildSizeFields();
		// 分隔线
		buildDividers();
		// 按钮
		buildButtons(contentPanel);

	}

	/**
	 * 图标
	 */
	public void buildIconPanel() {
		ImageIcon icon = IconLoader.getIcon(1041);
		iconLabel = new MnemonicLabel(icon);
		iconLabel.setHorizontalAlignment(JLabel.CENTER);
		iconLabel.setOpaque(true);
		iconLabel.setBackground(ThemeManager.frameBackgroundColor);
		iconLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		ComponentUtil2.addPreferred(iconLabel, contentPanel, 250, 10, 138, 138);
		// Checked by default; OK reads it to decide whether applied sizes are also saved through
		// FontSettings.
		applyCheck = new IconCheckBox("应用到新公式(L)", true, 'L', this);
		applyCheck.showAt(contentPanel, 250, 153);
	}

	/**
	 * 构建盛放字体大小框的panel.
	 */
	public void buildSizeFields() {
		// 取到各个字体的大小值,采用数组保存比较容易操作.
		float[] data = currentSizes();
		int cy = 10;

        //caption
        captionLabels[0] = new MnemonicLabel("全长(F)", 'F');
        captionLabels[1] = new MnemonicLabel("上/下标(S)", 'S');
        captionLabels[2] = new MnemonicLabel("次上/下标(U)", 'U');
        captionLabels[3] = new MnemonicLabel("符号(Y)", 'Y');
        captionLabels[4] = new MnemonicLabel("次符号(M)", 'M');


		// Rows sit 30 pixels apart at y 10, 40, 70, 100 and 130. At construction resetting is
		// false, so the fields are filled from computeSizes, which also resets currentSize to
		// baseSize.
		for (int i = 0; i < 5; i++) {
			sizeFields[i] = new InputField();
			separatorLabels[i] = new MnemonicLabel("磅"); // 磅符号
			sizeFields[i].addWithLabel(previewPanel, 10, cy, captionLabels[i], 145, this);
			separatorLabels[i].layoutIn(previewPanel, 205, cy);
			sizeFields[i].setSize(45, 20);
			sizeFields[i].setText(String.valueOf(data[i]));
			sizeFields[i].addDocumentChangeListener(this);
			captionLabels[i].addMouseListener(this);
			cy += 30;
		}
	}


	/**
	 * 取标准字体大小数据.
	 * @return float[]
	 */
	private float[] currentSizes() {
		return resetting ? presetSizes() : computeSizes();
	}

	/**
	 * 初始设置的字体大小数据.
	 * @return float[]
	 */
	private float[] presetSizes() {
		float data[];
		data = new float[5];
		// Fixed preset sizes in points, in field order. They touch neither ratios nor currentSize,
		// so syncFromFields later turns them into new ratios.
		data[0] = 12;
		data[1] = 7;
		data[2] = 5;
		data[3] = 18;
		data[4] = 12;
		return data;
	}

	/**
	 * 通过基准字体大小和比例算出各字体大小.
	 * @return float[]
	 */
	private float[] computeSizes() {
		float data[];
		// Any unapplied working size is discarded here, because currentSize goes back to baseSize.
		currentSize = baseSize;
		data = new float[5];
		data[0] = roundSize(baseSize);
		data[1] = roundSize(baseSize * ratios[1]);
		data[2] = roundSize(baseSize * ratios[2]);
		data[3] = roundSize(baseSize * ratios[3]);
		data[4] = roundSize(baseSize * ratios[4]);
		return data;
	}

	/**
	 * 分隔线
	 */
	public void buildDividers() {
		// Four 1-pixel lines at y 34, 64, 94 and 124, each falling between two of the size rows.
		int cy = 34;
		int x = 2;
		dividers[0] = new MnemonicLabel();
		dividers[1] = new MnemonicLabel();
		dividers[2] = new MnemonicLabel();
		dividers[3] = new MnemonicLabel();
		for (int i = 0; i < 4; i++) {
			dividers[i].setBackground(Color.black);
			dividers[i].setForeground(Color.black);
			dividers[i].setBounds(x, cy, 230, 1);
			dividers[i].setOpaque(true);
			previewPanel.add(dividers[i]);
			cy += 30;
		}
	}

	/**
	 * 按钮的初始化
	 * @param cp 按钮所在的容器
	 */
	private void buildButtons(Container cp) {
		// OK, Cancel, enlarge, shrink, apply and reset are stacked in one column at x 418, 29
		// pixels apart.
		int x = 418;
		int y = 7;
		int cy = 29;
		defaultButton = new PushButton("确定", cp, x, y, this);
		altButton = new PushButton("取消", cp, x, y + cy , this);
		fontButtons[0] = new PushButton("字体放大(I)", 'I', cp, x, y + cy * 2, 74, this);
		fontButtons[1] = new PushButton("字体缩小(O)", 'O', cp, x, y + cy * 3, 74, this);
		fontButtons[2] = new PushButton("应用(A)", 'A', cp, x, y + cy * 4, 74, this);
		fontButtons[3] = new PushButton("初始设置(N)", 'N', cp, x, y + cy * 5, 74, this);
		defaultButton.setBounds(x, y, 74, 22);
		altButton.setBounds(x, y + cy, 74, 22);
		int size = fontButtons.length;
		for (int i = 0; i < size; i++) {
			fontButtons[i].addActionListener(this);
		}

		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		FormulaEditor service = null;
		int[] data = null;
		if (source == defaultButton) {
			//保存
			if (validateSizes(1) == true) {
				syncFromFields();
				service = app.getHelpProvider();
				// Pushes only when a ratio changed or the full size differs from the editor's.
				// Sizes go out in thousandths, in the editor's order: symbol, full,
				// sub/superscript, second-level, sub-symbol.
				if (dirty || baseSize != currentSize) {
					baseSize = currentSize;
					service.setFontSizes(
							(int)(ratios[3] * baseSize * 1000),
							(int)(baseSize * 1000),
							(int)(ratios[1] * baseSize * 1000),
							(int)(ratios[2] * baseSize * 1000),
							(int)(ratios[4] * baseSize * 1000));
					applied = true;
					dirty = false;
				}
				// Saves what the editor now holds, so sizes from an earlier Apply are saved too
				// even when nothing new was pushed here.
				if (applied && applyCheck.isSelected()) {
					data = service.getSettings().getFontSizes();
					FontSettings.saveFontSizes(app, data);
				}
				close();
			}
			return;
		}

		if (source == altButton) {

			//取消
			close();
			return;
		}

		// Flag 2 rejects any field already at maxSize. From 12 the size becomes roundSize(14.4) =
		// 14.5, capped at maxSize, and updateFields then rewrites all fields from the ratios.
		if (source == fontButtons[0]) {
			if(validateSizes(2) == true) {
				syncFromFields();
				currentSize = roundSize(currentSize * 1.2f);
				if (currentSize >= maxSize) {
					currentSize = maxSize;
				}
				updateFields();
			}
			return;
		}

		if (source == fontButtons[1]) {
			// Flag 3 rejects any field at or below minSize. From 12 the size becomes 12 / 1.2 =
			// 10, shown as 10.0.
			if(validateSizes(3) == true) {
				syncFromFields();
				currentSize = roundSize(currentSize / 1.2f);
				updateFields();
			}
			return;
		}

		// Same push as OK, but the dialog stays open and nothing is saved as a default.
		if (source == fontButtons[2]) {
			if(validateSizes(1) == true) {
				syncFromFields();
				if (dirty || baseSize != currentSize) {
					baseSize = currentSize;
					app.getHelpProvider().setFontSizes(
							(int)(ratios[3] * baseSize * 1000),
							(int)(baseSize * 1000),
							(int)(ratios[1] * baseSize * 1000),
							(int)(ratios[2] * baseSize * 1000),
							(int)(ratios[4] * baseSize * 1000));
					dirty = false;
					applied = true;
				}
			}
			return;
		}
		if (source == fontButtons[3]) {
			float sizes[];
			// Only the field texts are replaced here; currentSize and ratios take the presets at
			// the next syncFromFields, when the fields are read back.
			resetting = true;
			sizes = currentSizes();
			for (int i = 0; i < 5; i++) {
                sizeFields[i].setText(String.valueOf(sizes[i]));
            }
			resetting = false;
			return;
		}
	}

	/**
	 * 取得指定索引的字体大小
	 * @param i int
	 * @return float
	 */
	private float readSize(int i) {
		// Parses a field and rounds it to half points, giving 0 on any parse failure; each caller
		// runs validateSizes first.
		float size = 0;
		try {
			size = (float)sizeFields[i].parseNumber(
					sizeFields[i].getText(), -1);
			size = roundSize(size);
		} catch (Exception ex) {
			size = 0;
		}
		return size;
	}

	/**
	 * 判断字号的范围是否合法
	 * @param flag int flag=1(全字号) 字号超过maxSize或者小于minSize时报错。
	 * 	 flag=2(增大字号) 字号超过或等于maxSize或者小于minSize时报错。
	 *   flag=3(缩小字号) 字号超过maxSize或者小于或等于minSize时报错。
	 * @return boolean 字号合法，则返回true.
	 */
	private boolean validateSizes(int flag) {
		float size;
		// Stops at the first bad field, in field order, then shows one message, selects that
		// field's text and focuses it. Unparsable, NaN or infinite input gets one message, and an
		// out-of-range value gets the other.
		for (int i = 0; i < 5; i++) {
			try {
				size = (float)sizeFields[i].parseNumber(
						sizeFields[i].getText(), -1);
				if(!Float.isNaN(size) && !Float.isInfinite(size)) {
					switch(flag) {
					case 1:
						// 大小须在2-maxSize这个范围.
						if (size > maxSize || size < minSize) {
							// 字号超过maxSize或者小于minSize时报错。
							MessageDialog.showMessage(this,
									"w10796");
							sizeFields[i].selectAll();
							sizeFields[i].requestFocus();
							return false;
						}
						break;
					case 2:
						if (size >= maxSize || size < minSize) {/*
							 * 放大时，提示范围 增大字号 字号超过或等于maxSize 或者小于minSize时报错。
							 */
							MessageDialog.showMessage(this,
									"w10796");
							sizeFields[i].selectAll();
							sizeFields[i].requestFocus();
							return false;
						}
						break;
					case 3:
						if (size > maxSize || size <= minSize) {
							/**
							 * 缩小字号 字号超过maxSize 或者小于或等于minSize时报错。
							 */
							MessageDialog.showMessage(this,
									"w10796");
							sizeFields[i].selectAll();
							sizeFields[i].requestFocus();
							return false;
						}
						break;
					}
				}else{
					MessageDialog.showMessage(this,
							"w10326");
					sizeFields[i].selectAll();
					sizeFields[i].requestFocus();
					return false;
				}
			} catch (Exception ex) {
				MessageDialog.showMessage(this,
						"w10326");
				sizeFields[i].selectAll();
				sizeFields[i].requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * 从视图上更新模型数据
	 */
	private void syncFromFields() {
		float size = readSize(0);

		// The full-size field replaces currentSize only when it differs from the rounded
		// currentSize, so an unrounded working value survives when the field was not edited.
		if (roundSize(currentSize) != size) {
			currentSize = size;
		}

		// A derived field that differs from its ratio-based value becomes a new ratio against
		// currentSize. Typing 8 next to a full size of 12 sets ratios[1] to 0.667 and marks the
		// dialog dirty. Untouched fields keep their ratios, so a new full size scales them.
		for (int i = 1; i < 5; i++) {
			size = readSize(i);

			if (size != roundSize(currentSize * ratios[i])) {
				dirty = true;
				ratios[i] = size / currentSize;
			}
		}
	}

	/**
	 * 从模型更新视图
	 */
	private void updateFields() {

		// State 1 enables both scale buttons, 2 disables shrink and 3 disables enlarge. A later
		// clamp overrides an earlier one, and the full-size field is checked last.
		int currentState = 1;

		float data;
		// A derived value at or above maxSize shows maxSize and exactly minSize shows minSize; any
		// other value below minSize leaves that field's text as it was.
		for (int i = sizeFields.length - 1; i > 0; i--) {
			data = roundSize(currentSize * ratios[i]);
			if (data < maxSize && data > minSize) {
				sizeFields[i].setText(String.valueOf(data));
			} else {
				if (data >= maxSize) {
					sizeFields[i].setText(String.valueOf(maxSize));
					currentState = 3;
				} else if (data == minSize) {
					sizeFields[i].setText(String.valueOf(minSize));
					currentState = 2;
				}
			}
		}

		if (currentSize < maxSize && currentSize > minSize) {
			sizeFields[0].setText(String.valueOf(currentSize));
		} else if (currentSize == maxSize) {
			sizeFields[0].setText(String.valueOf(maxSize));
			currentState = 3;
		} else if (currentSize == minSize) {
			sizeFields[0].setText(String.valueOf(minSize));
			currentState = 2;
		}

		updateFontButtons(currentState);
	}

	/**
	 * 根据字号范围更新按钮状态
	 * @param currentState int
	 */
	private void updateFontButtons(int currentState) {
		// Any state other than 1, 2 or 3 leaves both buttons unchanged.
		switch(currentState) {
		case 1:
			fontButtons[0].setEnabled(true);
			fontButtons[1].setEnabled(true);
			break;
		case 2:
			fontButtons[0].setEnabled(true);
			fontButtons[1].setEnabled(false);
			break;
		case 3:
			fontButtons[0].setEnabled(false);
			fontButtons[1].setEnabled(true);
			break;
		}
	}

	/**
	 * 大小四舍五入精确到0.5小数位.
	 * @param size float
	 * @return float
	 */
	private float roundSize(float size) {
		float frac;
		int base = (int) size;
		float left = size % 1.0f;

		// Rounds to the nearest half. A fractional part up to 0.224 is dropped, 0.725 or more
		// rounds up, and anything between becomes .5: 6.96 gives 7.0, 14.4 gives 14.5 and 10.2
		// gives 10.0.
		if (left <= 0.224f) {
			frac = 0.0f;
		} else if (left >= 0.725f) {
			frac = 0.0f;
			base++;
		} else {
			frac = 0.5f;
		}

		return base + frac;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		Object source = e.getSource();
		int size = sizeFields.length;
		for (int i = 0; i < size; i++) {
            // Pressing a size's caption shows that size's icon in iconLabel and moves focus to its
            // field.
            if (source == captionLabels[i]) {
                if (i == 0) {
                    //全字号
                	iconLabel.setIcon(IconLoader.getIcon(1041));
                } else if (i == 1) {
                    //上/下标
                	iconLabel.setIcon(IconLoader.getIcon(1042));
                } else if (i == 2) {
                    //次上/下标
                	iconLabel.setIcon(IconLoader.getIcon(1043));
                } else if (i == 3) {
                    //符号
                	iconLabel.setIcon(IconLoader.getIcon(1044));
                } else if (i == 4) {
                    //次符号
                	iconLabel.setIcon(IconLoader.getIcon(1045));
                }
                sizeFields[i].requestFocus();
            }
        }
	}

	public void mouseReleased(MouseEvent e) {
	}

	@Override
	protected boolean checkKey(KeyEvent event) {
		int code = event.getKeyCode();

		int dir = 0;
		switch (code) {
		// There is no break here: Down sets dir to 1 and falls into the Up case, so Up moves focus
		// by -1 and Down by +1, clamped to the first and last fields. Returns true when a size
		// field had focus; otherwise the key goes to the base class.
		case KeyEvent.VK_DOWN:
			dir = 1;
		case KeyEvent.VK_UP:
			int size = sizeFields.length;
			for (int i = 0; i < size; i++) {
				if (sizeFields[i].hasFocus()) {
					int next = i + (-1 + dir * 2);
					if (next < 0) {
						next = 0;
					} else if (next > size - 1) {
						next = size - 1;
					}

					sizeFields[next].requestFocus();

					return true;
				}
			}
			break;
		}
		return super.checkKey(event);
	}

	@Override
	public void showHelp(Object id, Object help) {
		int size = sizeFields.length;
		for (int i = 0; i < size; i++) {
            // Does the same icon switch as mousePressed when help is shown for a size field, then
            // runs the base help.
            if (id == sizeFields[i]) {
                if (i == 0) {
                    //全字号
                	iconLabel.setIcon(IconLoader.getIcon(1041));
                } else if (i == 1) {
                    //上/下标
                	iconLabel.setIcon(IconLoader.getIcon(1042));
                } else if (i == 2) {
                    //次上/下标
                	iconLabel.setIcon(IconLoader.getIcon(1043));
                } else if (i == 3) {
                    //符号
                	iconLabel.setIcon(IconLoader.getIcon(1044));
                } else if (i == 4) {
                    //次符号
                	iconLabel.setIcon(IconLoader.getIcon(1045));
                }
                break;
            }
        }

		super.showHelp(id, help);
	}

	@Override
	protected void extraAction() {
		// Detaches this dialog from all six buttons it was registered on in buildButtons.
		defaultButton.removeActionListener(this);
		altButton.removeActionListener(this);
		int size = fontButtons.length;
		for (int i = 0; i < size; i++) {
			fontButtons[i].removeActionListener(this);
		}
	}

	public void changedUpdate(DocumentChangeEvent e) {
	}

	public void insertUpdate(DocumentChangeEvent e) {
		// Any real edit re-enables both scale buttons, since the new value may have moved away
		// from a limit.
		if (e.getChange() != null){
			updateFontButtons(1);
		}
	}

	public void removeUpdate(DocumentChangeEvent e) {
		if (e.getChange() != null)
		{
			updateFontButtons(1);
		}
	}

	public void updateStructure(DocumentChangeEvent e) {
	}
}
