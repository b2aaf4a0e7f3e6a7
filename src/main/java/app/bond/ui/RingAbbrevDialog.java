/*
 * Lets the user pick a ring abbreviation type from a combo box, with a RingPreview showing the
 * type and its byte pattern and a checkbox for the long-hexagon form. The caller passes either a
 * starting type, pattern and hexagon mode, or nothing, which gives type 4 and primaryPattern. The
 * combo and checkbox listeners keep the preview and hexagonMode in step. OK copies the preview's
 * type and pattern into typeIndex and resultPattern, which the getters return.
 */
package app.bond.ui;

import app.draw.shape.ring.RingTypes;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RingAbbrevDialog extends KeyNavDialog implements ActionListener, ItemListener, ChangeListener {
	/**
	 * Static, so every instance shares it: it is handed to init and replaced by init's return
	 * value.
	 */
	private static int lastState;
	int dialogWidth;
	int height;
	private RingPreview preview;
	private AutoCompleteComboBox typeCombo;
	private IconCheckBox hexagonCheck;
	private int hexagonMode;

	/**
	 * Pattern shown for every type except 2 and 3, which use alternatePattern.
	 */
	final byte[] primaryPattern = new byte[]{2,1,2,1,2,1,0,0};
	final byte[] alternatePattern = new byte[]{1,1,1,1,1};
	/**
	 * Stays -1 from the short constructor until OK; layoutComponents then selects type 4.
	 */
	private int typeIndex = -1;
	private byte[] resultPattern;

	public RingAbbrevDialog(Frame owner, boolean modal, int typeIndex, byte[] pattern, int hexagonMode) {
		super(owner, modal);
		this.typeIndex = typeIndex;
		// Prefilled with a copy of the incoming pattern, so the original comes back unless OK
		// replaces it or another action clears it.
		this.resultPattern = (byte[])pattern.clone();
		this.hexagonMode = hexagonMode;

		setTitle("环状简写式类型转换");
		preview = new RingPreview(typeIndex, pattern);
		layoutComponents();
		show();
	}

	public RingAbbrevDialog(Frame owner, boolean modal) {
		super(owner, modal);
		setTitle("环状简写式类型");
		preview = new RingPreview(4, primaryPattern);
		layoutComponents();
		show();
	}


	private void layoutComponents() {
		int maxWidth = 0;
		for (int i = 0; i < RingTypes.names.length; i++) {
			maxWidth = Math.max(maxWidth,
					getFontMetrics(ThemeManager.defaultFont).stringWidth(RingTypes.names[i]));
		}
		MnemonicLabel abbrevLabel = new MnemonicLabel("简写式类型(S):", 'S');
		int cy = 0;
		preview.setBorder(BorderFactory.createLoweredBevelBorder());
		ComponentUtil2.addPreferred(preview, contentPanel, 5, cy, 68, 70);
		cy += 75;

		maxWidth += 25;
		typeCombo = new AutoCompleteComboBox(RingTypes.names, maxWidth);
		typeCombo.attachWithAction(contentPanel, 2, cy,
				abbrevLabel, abbrevLabel.getPreferredSize().width + 5, this);
		typeCombo.setSelectedIndex(typeIndex == -1 ? 4 : typeIndex);
		// The listener is added after the first selection, so selecting the starting type does not
		// replace the passed-in pattern in the preview.
		typeCombo.addItemListener(this);
		cy += typeCombo.getHeight();

		cy += 5;

		hexagonCheck = new IconCheckBox("长型六角环(L)", hexagonMode == 1, 'L', this);
		hexagonCheck.showAt(contentPanel, 2, cy);
		// The long-hexagon option is enabled only for types above 3.
		hexagonCheck.setEnabled(preview.getType() > 3);
		hexagonCheck.addChangeListener(this);

		dialogWidth = abbrevLabel.getWidth() + typeCombo.getPreferredSize().width;
		cy += hexagonCheck.getHeight() + 5;
		TextLabel tipLabel = new TextLabel("单击背景线可改变环状简写式。", contentPanel, 2, cy, dialogWidth, 22 * 1);
		// The buttons are right-aligned within the width of the label plus the combo.
		int btnX = dialogWidth - 74;
		defaultButton = new PushButton("确定", contentPanel, btnX, 10, this);
		altButton = new PushButton("取消", contentPanel, btnX, 10 + defaultButton.getHeight() + 10, this);
		defaultButton.addActionListener(this);
		height = preview.getHeight() + abbrevLabel.getHeight()
				+ hexagonCheck.getHeight() +
				tipLabel.getPreferredSize().height + 10;
		lastState = init(lastState, dialogWidth, height);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if(e.getSource() == typeCombo){
			int typeIndex = typeCombo.getSelectedIndex();
			preview.setType(typeIndex);
			// Types 2 and 3 get the five-entry alternatePattern, and all other types get the
			// eight-entry primaryPattern.
			byte[] pattern = typeIndex == 2 || typeIndex == 3 ? alternatePattern : primaryPattern;
			preview.setPattern(pattern);
			preview.repaint();
			if(hexagonCheck != null){
				hexagonCheck.setEnabled(typeIndex > 3);
			}
		}
	}

	@Override
	public void stateChanged(ChangeEvent e){
		if(e.getSource() == hexagonCheck){
			hexagonMode = hexagonCheck.isSelected() ? 1 : 0;
		}
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		// OK takes the preview's current type and pattern, which may differ from those passed in.
		// Any other action only sets resultPattern to null.
		if(e.getSource() == defaultButton){
			typeIndex = preview.getType();
			resultPattern = preview.getPattern();
			close();
		}else {
			// cancel
			resultPattern = null;
		}
	}

	public int getTypeIndex(){
		return typeIndex;
	}

	public byte[] getResultPattern(){
		return resultPattern;
	}

	public int getHexagonFlag(){
		// 1 when the long-hexagon box is checked, otherwise 0. It starts at the passed value, or
		// at 0 from the short constructor.
		return hexagonMode;
	}
	/** The ring type chosen in the type box (getTypeIndex). */
	public int getRingOrder() {
		return getTypeIndex();
	}
}
