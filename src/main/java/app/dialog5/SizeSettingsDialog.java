/*
 * Dialog that edits seven size values shown as percentages of fractions, rounded to half steps by
 * roundSize. OK and Apply validate all fields and pass each value / 100 to
 * EquationSupport.applySizes. OK also stores the values ×10 as ints when the default checkbox is
 * ticked. Enlarge and shrink rescale every field by 1.2 or its inverse and disable themselves at
 * the 2 and 1638 limits until a field is edited. Clicking a label or focusing one of the first
 * five fields swaps the preview icon, and the arrow keys move focus between fields.
 */
package app.dialog5;

import app.ui.MnemonicLabel;
import app.ui.KeyNavDialog;
import app.ui.BasePanel;
import app.ui.Initializer;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;
import app.ui.PushButton;
import app.ui.IconCheckBox;

import app.system.IconLoader;
import app.system.AppSystem;
import app.system.MessageDialog;

import app.base.text.model.DocumentChangeEvent;
import app.text.event.DocumentChangeListener;
import app.equation.EquationSettings;
import app.equation.model.EquationSupport;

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

public class SizeSettingsDialog extends KeyNavDialog implements ActionListener, MouseListener, DocumentChangeListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Percent bounds; validateSizes and scaleSizes use the same 1638 and 2 as literals.
	 */
	final float maxValue = 1638.0F;
	final float minValue = 2.0F;
	private MnemonicLabel iconLabel;
	private BasePanel contentPanel8;
	/**
	 * sizeFields, percentLabels and sizeLabels share one index per size row, 0 to 6.
	 */
	private Initializer[] sizeFields = new Initializer[7];
	private MnemonicLabel[] percentLabels = new MnemonicLabel[7];
	private MnemonicLabel[] dividerLines = new MnemonicLabel[7];
	private MnemonicLabel[] sizeLabels = new MnemonicLabel[7];
	/**
	 * Index 0 enlarges, 1 shrinks, 2 applies and 3 loads defaults.
	 */
	private PushButton[] actionButtons = new PushButton[4];
	private IconCheckBox defaultCheck;
	private static int savedPosition;
	/**
	 * Set true each time OK or Apply sends sizes to applySizes.
	 */
	private boolean changed;
	private int panelHeight;
	/**
	 * Fractions, so 1.0 shows as 100; the first seven entries are read.
	 */
	private float[] sizes;

	public SizeSettingsDialog(Frame frame, boolean modal, float[] sizes) {
		super(frame, modal);
		setTitle("大小设置");
		setResizable(false);
		// Enables focus (4), key (8) and mouse (16) event delivery through the AWTEvent masks.
		enableEvents(16L);
		enableEvents(8L);
		enableEvents(4L);
		this.sizes = sizes;
		buildLayout();
		savedPosition = init(savedPosition, 495, contentPanel8.getY() + contentPanel8.getHeight());
	}

	/**
	 * The size panel must exist before buildSizeFields and buildDividers add to it.
	 */
	private void buildLayout() {
		panelHeight = 220;
		contentPanel8 = new BasePanel("", 230, panelHeight);
		contentPanel8.added(contentPanel, 0, 10);
		contentPanel8.setBorder(BorderFactory.createLineBorder(Color.black));
		buildPreview();
		buildSizeFields();
		buildDividers();
		buildButtons(contentPanel);
	}

	public void buildPreview() {
		ImageIcon icon = IconLoader.loadIcon(1041);
		iconLabel = new MnemonicLabel(icon);
		// 0 is SwingConstants.CENTER, which centres the icon.
		iconLabel.setHorizontalAlignment(0);
		iconLabel.setOpaque(true);
		iconLabel.setBackground(ThemeManager.frameBackgroundColor);
		iconLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		ComponentUtil2.addPreferred(iconLabel, contentPanel, 250, 10, 138, 138);
		defaultCheck = new IconCheckBox("设置为默认大小(D)", false, 'D', this);
		defaultCheck.showAt(contentPanel, 250, 153);
	}

	public void buildSizeFields() {
		float[] values = sizes;
		int top = 10;
		sizeLabels[0] = new MnemonicLabel("全长(F)", 'F');
		sizeLabels[1] = new MnemonicLabel("上/下标(S)", 'S');
		sizeLabels[2] = new MnemonicLabel("次上/下标(U)", 'U');
		sizeLabels[3] = new MnemonicLabel("符号(Y)", 'Y');
		sizeLabels[4] = new MnemonicLabel("次符号(M)", 'M');
		sizeLabels[5] = new MnemonicLabel("自定义大小1(T)", 'T');
		sizeLabels[6] = new MnemonicLabel("自定义大小2(H)", 'H');

		for (int index = 0; index < 7; index++) {
			sizeFields[index] = new Initializer();
			percentLabels[index] = new MnemonicLabel("%");
			int gapX = 5;
			int offsetY = 0;
			int column = 2;
			// Each row sits 30 px below the last, starting at y 10. The field goes at x 145 (120 +
			// 10 * 2 + 5) and its % label at x 205 within the size panel.
			sizeFields[index].placeField(contentPanel8, 10, top, sizeLabels[index], 120 + 10 * column + gapX, this);
			percentLabels[index].layoutIn(contentPanel8, 165 + 20 * column + offsetY, top);
			sizeFields[index].setSize(45, 20);
			// Fractions are shown as rounded percentages: 0.583 gives 58.3, which roundSize makes
			// 58.5.
			sizeFields[index].setText(String.valueOf(roundSize(values[index] * 100.0F)));
			sizeFields[index].addDocumentChangeListener(this);
			// Label presses reach mousePressed, which swaps the icon and focuses the matching
			// field.
			sizeLabels[index].addMouseListener(this);
			top += 30;
		}

	}

	public void buildDividers() {
		int x = 2;
		// Lines start 24 px below the first row, at y 34, and repeat every 30 px, so the six lines
		// fall between the seven rows.
		int y = 34;
		dividerLines[0] = new MnemonicLabel();
		dividerLines[1] = new MnemonicLabel();
		dividerLines[2] = new MnemonicLabel();
		dividerLines[3] = new MnemonicLabel();
		dividerLines[4] = new MnemonicLabel();
		dividerLines[5] = new MnemonicLabel();

		for (int idx = 0; idx < 6; idx++) {
			dividerLines[idx].setBackground(Color.black);
			dividerLines[idx].setForeground(Color.black);
			dividerLines[idx].setBounds(x, y, 230, 1);
			dividerLines[idx].setOpaque(true);
			contentPanel8.add(dividerLines[idx]);
			y += 30;
		}

	}

	private void buildButtons(Container container) {
		int x = 418;
		int y = 7;
		// All buttons share one column at x 418, each 29 px below the previous one.
		int step = 29;
		defaultButton = new PushButton("确定", container, x, y, this);
		altButton = new PushButton("取消", container, x, y + step, this);
		actionButtons[0] = new PushButton("字体放大(I)", 'I', container, x, y + step * 2, 74, this);
		actionButtons[1] = new PushButton("字体缩小(O)", 'O', container, x, y + step * 3, 74, this);
		actionButtons[2] = new PushButton("应用(A)", 'A', container, x, y + step * 4, 74, this);
		actionButtons[3] = new PushButton("初始设置(N)", 'N', container, x, y + step * 5, 74, this);
		defaultButton.setBounds(x, y, 74, 22);
		altButton.setBounds(x, y + step, 74, 22);

		for (int index = 0; index < 4; index++) {
			actionButtons[index].addActionListener(this);
		}

		defaultButton.addActionListener(this);
		altButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// The AppSystem of the first field is the one applySizes receives.
		AppSystem system = sizeFields[0].appSystem;
		if (source == defaultButton) {
			// State 1 accepts every field from 2 to 1638 inclusive.
			if (validateSizes(1)) {
				// Each percentage goes back to a fraction, so 58.5 becomes 0.585.
				EquationSupport.applySizes(readSize(0) / 100.0F, readSize(1) / 100.0F, readSize(2) / 100.0F,
						readSize(3) / 100.0F, readSize(4) / 100.0F, readSize(5) / 100.0F, readSize(6) / 100.0F,
						system);
				changed = true;
				// Defaults are stored as tenths of a percent in ints, so 58.5 is saved as 585.
				// This happens only when the checkbox is ticked.
				if (changed && defaultCheck.isSelected()) {
					EquationSettings.saveDefaultSizes(
							new int[] { (int) (readSize(0) * 10.0F), (int) (readSize(1) * 10.0F),
									(int) (readSize(2) * 10.0F), (int) (readSize(3) * 10.0F),
									(int) (readSize(4) * 10.0F), (int) (readSize(5) * 10.0F),
									(int) (readSize(6) * 10.0F) });
				}

				close();
			}
		} else if (source == altButton) {
			close();
		} else if (source == actionButtons[0]) {
			// Enlarging validates with state 2, which rejects a field already at 1638.
			if (validateSizes(2)) {
				scaleSizes(1.2F);
			}
		} else if (source == actionButtons[1]) {
			// Shrinking validates with state 3, which rejects a field already at 2.
			if (validateSizes(3)) {
				// 0.8333333 is about 1 / 1.2, so one shrink roughly undoes one enlarge.
				scaleSizes(0.8333333F);
			}
		} else if (source == actionButtons[2]) {
			// Apply sends the sizes as OK does but keeps the dialog open and saves no defaults.
			if (validateSizes(1)) {
				EquationSupport.applySizes(readSize(0) / 100.0F, readSize(1) / 100.0F, readSize(2) / 100.0F,
						readSize(3) / 100.0F, readSize(4) / 100.0F, readSize(5) / 100.0F, readSize(6) / 100.0F,
						system);
				changed = true;
			}
		} else if (source == actionButtons[3]) {
			// Default fractions are fetched by id in field order and only shown; nothing is
			// applied until OK or Apply.
			float[] defaults = new float[] { EquationSettings.getDefaultSize(100), EquationSettings.getDefaultSize(102),
					EquationSettings.getDefaultSize(103), EquationSettings.getDefaultSize(101),
					EquationSettings.getDefaultSize(104), EquationSettings.getDefaultSize(105),
					EquationSettings.getDefaultSize(106) };

			for (int index = 0; index < 7; index++) {
				sizeFields[index].setText(String.valueOf(roundSize(defaults[index] * 100.0F)));
			}
			return;
		}

	}

	/**
	 * Returns 0 when the text does not parse; otherwise returns the value rounded to a half step.
	 */
	private float readSize(int index) {
		float value = 0.0F;
		try {
			value = roundSize(
					(float) sizeFields[index].parseNumber(sizeFields[index].getText(), -1));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Walks fields 0 to 6 and stops at the first failure. Text that does not parse, or is NaN or
	 * infinite, shows w10326, and a value out of range for the state shows w10796. The failing
	 * field is then selected and focused and false returned; true means all seven passed. 1638
	 * passes states 1 and 3 but fails state 2, and states other than 1 to 3 accept any finite
	 * value.
	 */
	private boolean validateSizes(int state) {
		int index = 0;

		while (true) {
			if (index < 7) {
				try {
					float value = (float) sizeFields[index].parseNumber(sizeFields[index].getText(), -1);
					if (!Float.isNaN(value) && !Float.isInfinite(value)) {
						switch (state) {
						case 1:
							if (value <= 1638.0F && value >= 2.0F) {
								++index;
								continue;
							}

							MessageDialog.showMessage(this, "w10796");
							break;
						case 2:
							if (value < 1638.0F && value >= 2.0F) {
								++index;
								continue;
							}

							MessageDialog.showMessage(this, "w10796");
							break;
						case 3:
							if (value <= 1638.0F && value > 2.0F) {
								++index;
								continue;
							}

							MessageDialog.showMessage(this, "w10796");
							break;
						default:
							++index;
							continue;
						}
					} else {
						MessageDialog.showMessage(this, "w10326");
					}
				} catch (Exception e) {
					MessageDialog.showMessage(this, "w10326");
				}
				break;
			}

			return true;
		}

		sizeFields[index].selectAll();
		sizeFields[index].requestFocus();
		return false;
	}

	/**
	 * Rescales from field 6 down to 0. Results strictly between 2 and 1638 are written, results at
	 * or above 1638 become 1638 with state 3, and an exact 2 is written with state 2. A result
	 * below 2 leaves the field as it was. Later assignments win, so the lowest-index field that
	 * hit a limit decides the state; 2.5 × 0.8333333 ≈ 2.083 rounds to 2.0, giving state 2.
	 */
	private void scaleSizes(float factor) {
		int state = 1;

		for (int index = 6; index >= 0; --index) {
			float scaled = roundSize(readSize(index) * factor);
			if (scaled < 1638.0F && scaled > 2.0F) {
				sizeFields[index].setText(String.valueOf(scaled));
			} else if (scaled >= 1638.0F) {
				sizeFields[index].setText(String.valueOf(1638.0F));
				state = 3;
			} else if (scaled == 2.0F) {
				sizeFields[index].setText(String.valueOf(2.0F));
				state = 2;
			}
		}

		updateButtons(state);
	}

	/**
	 * State 2 disables shrinking, state 3 disables enlarging and state 1 enables both; other
	 * values change nothing.
	 */
	private void updateButtons(int state) {
		switch (state) {
		case 1:
			actionButtons[0].setEnabled(true);
			actionButtons[1].setEnabled(true);
			break;
		case 2:
			actionButtons[0].setEnabled(true);
			actionButtons[1].setEnabled(false);
			break;
		case 3:
			actionButtons[0].setEnabled(false);
			actionButtons[1].setEnabled(true);
		}

	}

	// Rounds to whole or half steps.
	private float roundSize(float value) {
		// Truncates toward zero, then picks the step from the fraction. A fraction up to 0.224
		// rounds down, from 0.725 rounds up to the next whole, and anything between becomes .5, so
		// 58.3 gives 58.5 and 58.8 gives 59.0.
		int whole = (int) value;
		float frac = value % 1.0F;
		float offset;
		if (frac <= 0.224F) {
			offset = 0.0F;
		} else if (frac >= 0.725F) {
			offset = 0.0F;
			++whole;
		} else {
			offset = 0.5F;
		}

		return whole + offset;
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		Object source = event.getSource();

		// Only the first five labels react; the two custom-size labels change neither the icon nor
		// the focus.
		for (int index = 0; index < 5; index++) {
			if (source == sizeLabels[index]) {
				if (index == 0) {
					iconLabel.setIcon(IconLoader.loadIcon(1041));
				} else if (index == 1) {
					iconLabel.setIcon(IconLoader.loadIcon(1042));
				} else if (index == 2) {
					iconLabel.setIcon(IconLoader.loadIcon(1043));
				} else if (index == 3) {
					iconLabel.setIcon(IconLoader.loadIcon(1044));
				} else if (index == 4) {
					iconLabel.setIcon(IconLoader.loadIcon(1045));
				}

				sizeFields[index].requestFocus();
			}
		}

	}

	public void mouseReleased(MouseEvent event) {
	}

	@Override
	protected boolean checkKey(KeyEvent event) {
		// Up arrow (38) keeps -1, while down (40) sets 1 and falls into the shared case.
		int delta = -1;
		switch (event.getKeyCode()) {
		case 40:
			delta = 1;
			// falls through: down arrow moves forward, up arrow backward
		case 38:
			for (int index = 0; index < 7; ++index) {
				if (sizeFields[index].hasFocus()) {
					int next = index + delta;
					// Focus stops at the ends, so up on field 0 stays on 0 and down on field 6
					// stays on 6.
					if (next < 0) {
						next = 0;
					} else if (next > 6) {
						next = 6;
					}

					sizeFields[next].requestFocus();
					return true;
				}
			}
			break;
		default:
			break;
		}
		// Other keys, and arrows pressed while no size field has focus, go to the base handling.
		return super.checkKey(event);
	}

	/**
	 * Applies the same icon mapping as mousePressed when one of the first five fields is the
	 * target, then hands the event on to onFocusChange.
	 */
	protected void showIconFor(Object target, boolean focus) {
		int index = 0;

		while (true) {
			if (index < 5) {
				if (target == sizeFields[index]) {
					if (index == 0) {
						iconLabel.setIcon(IconLoader.loadIcon(1041));
					} else if (index == 1) {
						iconLabel.setIcon(IconLoader.loadIcon(1042));
					} else if (index == 2) {
						iconLabel.setIcon(IconLoader.loadIcon(1043));
					} else if (index == 3) {
						iconLabel.setIcon(IconLoader.loadIcon(1044));
					} else if (index == 4) {
						iconLabel.setIcon(IconLoader.loadIcon(1045));
					}
					break;
				}

				++index;
				continue;
			}

			break;
		}

		super.onFocusChange(target, focus);
	}

	@Override
	protected void extraAction() {
		// Detaches this dialog from all six buttons, so their presses no longer reach
		// actionPerformed.
		defaultButton.removeActionListener(this);
		altButton.removeActionListener(this);

		for (int index = 0; index < 4; index++) {
			actionButtons[index].removeActionListener(this);
		}

	}

	public void changedUpdate(DocumentChangeEvent event) {
	}

	/**
	 * Any typed change re-enables both scale buttons, lifting a limit set by scaleSizes.
	 */
	public void insertUpdate(DocumentChangeEvent event) {
		if (event.getDocument() != null) {
			updateButtons(1);
		}

	}

	public void removeUpdate(DocumentChangeEvent event) {
		if (event.getDocument() != null) {
			updateButtons(1);
		}

	}

	public void updateStructure(DocumentChangeEvent event) {
	}
}
