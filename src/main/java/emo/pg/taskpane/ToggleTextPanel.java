/*
 * A ColorChooserButton that shows a text choice and a popup of MenuButton items in one of three
 * modes: single choice (ftoggles, selectedIndex3), a two-part choice split after item singleIndex
 * (index2 holds one index from each group), or three flags painted as bold, italic and underline.
 * setItems must run first, since setSingleIndex and setFlags size arrays from popItemCount or read
 * texts. actionPerformed builds the items when the button fires with a nonzero id, and on an
 * item's event updates the selection and display string that paintCustom draws.
 */
package emo.pg.taskpane;

import app.ui.ColorChooserButton;
import app.ui.MenuButton;
import app.ui.ThemeManager;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.ImageIcon;

public final class ToggleTextPanel extends ColorChooserButton {

	/**
	 * 创建一个按钮。
	 */
	public ToggleTextPanel(int mode) {
		super(mode, 0);
	}

	/**
	 * labels decides popItemCount and sizes ftoggles and popItems; null labels leave them as they
	 * were. texts is indexed by item, so it needs at least as many entries.
	 */
	public void setItems(String[] itemNames, String[] itemValues, char[] mnemonics, ImageIcon[] icons) {
		labels = itemNames;
		texts = itemValues;
		mns = mnemonics;
		this.icons = icons;
		if (labels != null) {
			popItemCount = labels.length;
			ftoggles = new boolean[popItemCount];
			popItems = new MenuButton[popItemCount];
		}
	}

	/**
	 * Switches to the two-part mode split after item index3; index2 starts as {0, 0}. -1 is
	 * ignored.
	 */
	public void setSingleIndex(int index3) {
		if (index3 != -1) {
			singleIndex = index3;
			atoggles = new boolean[popItemCount];
			index2 = new int[2];
		}
	}

	/**
	 * Ticks only item index3 and shows its text; -1 changes nothing.
	 */
	public void selectItem(int index3) {
		if (index3 != -1) {
			for (int i = 0; i < popItemCount; i++) {
				ftoggles[i] = i == index3;
			}
			selectedIndex3 = index3;
			diaplayString = texts[index3];
			repaint();
		}
	}

	/**
	 * Needs setSingleIndex first, which allocates index2.
	 */
	public void setSelection(int index1, int index2) {
		this.index2[0] = index1;
		this.index2[1] = index2;
		updateText();
		repaint();
	}

	public boolean isFirstFlag() {
		return flags[0];
	}

	public boolean isSecondFlag() {
		return flags[1];
	}

	public boolean isThirdFlag() {
		return flags[2];
	}

	/**
	 * Bits 1, 2 and 4 of flags become flags[0] to flags[2], so 5 sets the first and third. The
	 * display text is always texts[0]. multi false or flags -1 leaves the flag array untouched.
	 */
	public void setFlags(boolean multi, int flags) {
		multiSelect = multi;
		if (multiSelect && flags != -1) {
			font = new Font(ThemeManager.uiFontName, Font.PLAIN, 12);
			this.flags = new boolean[3];
			this.flags[0] = (flags & 1) != 0;
			this.flags[1] = (flags & 2) != 0;
			this.flags[2] = (flags & 4) != 0;
			diaplayString = texts[0];
			atext = new AttributedString(diaplayString);
			repaint();
		}
	}

	/**
	 * A second index of 4 or 5 joins both texts with a space, so {2, 5} gives texts[2] + " " +
	 * texts[5]; 6 or anything up to 3 shows the first text alone; a first index of -1 or other
	 * values leave the text unchanged.
	 */
	private void updateText() {
		if ((index2[1] > 3) && (index2[1] < 6) && (index2[0] > -1)) {
			diaplayString = texts[index2[0]].concat(" ").concat(texts[index2[1]]);
		} else if ((index2[1] == 6) && (index2[0] > -1)) {
			diaplayString = texts[index2[0]];
		} else if ((index2[0] > -1) && (index2[1] <= 3)) {
			diaplayString = texts[index2[0]];
		}
	}

	public int getSelectedIndex3() {
		return selectedIndex3;
	}

	public int getFirstSelection() {
		return index2[0];
	}

	public int getSecondSelection() {
		return index2[1];
	}

	// overrides superclass, paint the current selection
	@Override
	protected void paintCustom(Graphics g, Rectangle rc) {
		g.setColor(ThemeManager.windowTextColor);
		if (!multiSelect) {
			if (diaplayString != null) {
				g.drawString(diaplayString, rc.x, rc.y + 10);
			}
		} else {
			if (diaplayString != null) {
				boolean bold = flags[0];
				boolean italic = flags[1];
				boolean underline = flags[2];
				// mask packs the three flags as bits 1, 2 and 4; the low two pick the font style
				// and bit 4 the underline. Bold with underline gives 5: a bold font drawn through
				// the attributed string. The font is derived only when its style differs.
				int mask = 0;
				mask &= ~1;// bold
				mask |= bold ? 1 : 0;
				mask &= ~2;// italic
				mask |= italic ? 2 : 0;
				mask &= ~4;// underline
				mask |= underline ? 4 : 0;
				int style = 0;
				switch (mask) {
					case 0:
					case 4:
						style = Font.PLAIN;
						font = font.getStyle() == style ? font : font.deriveFont(style);
						break;
					case 1:
					case 5:
						style = Font.BOLD;
						font = font.getStyle() == style ? font : font.deriveFont(style);
						break;
					case 2:
					case 6:
						style = Font.ITALIC;
						font = font.getStyle() == style ? font : font.deriveFont(style);
						break;
					case 3:
					case 7:
						style = Font.BOLD | Font.ITALIC;
						font = font.getStyle() == style ? font : font.deriveFont(style);
						break;
				}
				setFont(font);
				if (4 > mask && mask >= 0) {
					g.drawString(diaplayString, rc.x, rc.y + 10);
				} else if (8 > mask && mask >= 4) {
					atext.addAttribute(TextAttribute.FONT, getFont());
					atext.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, 0, diaplayString.length()); // 下划线
					g.drawString(atext.getIterator(), rc.x, rc.y + 10);
				}
			}

		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object object = event.getSource();
		if (object == this) {
			// Id 0 comes when the popup closes; any other id from the button itself builds the
			// popup items.
			if (event.getID() == 0) {
				performAction(this);// do action
			} else {
				if (singleIndex == -1) {
					if (!multiSelect) {
						if (labels != null) {
							for (int i = 0; i < popItemCount; i++) {
								popItems[i] = MenuButton.createWithOptions(labels[i],
										icons != null ? icons[i] : null, mns[i], ftoggles[i]);
								popItems[i].addActionListener(this);
								add(popItems[i]);
							}
						}
					} else {
						for (int i = 0; i < popItemCount; i++) {
							popItems[i] = MenuButton.createWithOptions(labels[i],
									icons != null ? icons[i] : null, mns[i], flags[i]);
							popItems[i].addActionListener(this);
							add(popItems[i]);
						}
					}
				} else {
					if (labels != null) {
						for (int i = 0; i < popItemCount; i++) {
							// Items up to singleIndex are ticked against index2[0], later ones
							// against index2[1], with a separator after item singleIndex.
							if (i <= singleIndex) {
								atoggles[i] = i == index2[0];
							} else {
								atoggles[i] = i == index2[1];
							}
							popItems[i] = MenuButton.createWithOptions(labels[i],
									icons != null ? icons[i] : null, mns[i], atoggles[i]);
							popItems[i].addActionListener(this);
							add(popItems[i]);
							if (i == singleIndex) {
								addSeparator();
							}
						}
					}
				}
			}
		} else {
			// An event from a popup item: single mode ticks only the chosen item; multi mode flips
			// the matching flag; two-part mode sends items 0 to 3 to index2[0] and later ones to
			// index2[1], a split fixed at 3 rather than taken from singleIndex. An unmatched
			// source keeps selectedIndex3 as it was.
			if (singleIndex == -1) {
				if (!multiSelect) {
					for (int i = 0; i < popItemCount; i++) {
						if (object == popItems[i]) {
							selectedIndex3 = i;
							break;
						}
					}
					if (selectedIndex3 != -1) {
						for (int i = 0; i < popItemCount; i++) {
							ftoggles[i] = selectedIndex3 == i;
						}
						diaplayString = texts[selectedIndex3];
					}
				} else {
					for (int i = 0; i < popItemCount; i++) {
						if (object == popItems[i]) {
							flags[i] = !flags[i];
						}
					}
					diaplayString = texts[0];
				}
			} else {
				for (int i = 0; i < popItemCount; i++) {
					if (object == popItems[i]) {
						selectedIndex3 = i;
						break;
					}
				}
				if (selectedIndex3 != -1) {
					if (selectedIndex3 <= 3) {
						index2[0] = selectedIndex3;
						updateText();
					} else {
						index2[1] = selectedIndex3;
						updateText();
					}
				}
			}
		}
	}

	/**
	 * Always 0; the choice is read through getSelectedIndex3, getFirstSelection and
	 * getSecondSelection.
	 */
	@Override
	public int getSelectedIndex() {
		return 0;
	}

	private String[] labels;
	private String[] texts;
	private char[] mns;
	private ImageIcon[] icons;
	private String diaplayString;
	/**
	 * -1 means the two-part mode is off; setSingleIndex sets it.
	 */
	private int singleIndex = -1;

	private boolean[] ftoggles;
	private boolean[] atoggles;
	private MenuButton[] popItems;
	private int popItemCount;
	private int selectedIndex3 = -1;
	/**
	 * Two-part selection: [0] from the first group, [1] from the second.
	 */
	private int[] index2;

	private boolean multiSelect;
	protected boolean[] flags;
	private Font font;
	private AttributedString atext;

	/** The popup closes (event id 0): its items go, as the colour button's do; the choice made stays. */
	private void performAction(ToggleTextPanel source) {
		disposeTree(source);
	}
}
