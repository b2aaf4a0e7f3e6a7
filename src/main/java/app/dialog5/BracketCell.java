/*
 * Paints one choice in the bracket style picker: a shared icon, an optional left and right bracket
 * for its pattern number, and a focus frame when its paired radio button is both selected and
 * focused. The pattern is turned into a pair of bracket style codes each time the cell paints, and
 * getSides hands that pair to callers that read the chosen style.
 */
package app.dialog5;

import app.ui.MnemonicLabel;
import app.ui.RadioIconButton;
import app.bond.render.BondSymbols;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.ImageIcon;

public class BracketCell extends MnemonicLabel {	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Index of this cell in the picker, 0 to 32; any other value paints no brackets.
	 */
	private int pattern;
	private RadioIconButton button;
	/**
	 * Left and right style codes, where -1 means no bracket on that side. They are filled only
	 * when setPattern runs during painting, so before the first paint getSides returns {-1, -1}.
	 */
	private int[] sides = new int[]{-1, -1};
	private ImageIcon icon;
	
	public BracketCell(int pattern, RadioIconButton button, ImageIcon icon) {
		this.pattern = pattern;
		this.button = button;
		this.icon = icon;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		setPattern(g2, pattern);
		g2.drawImage(icon.getImage(), 6, 8, null);
		
		// Focus is read from the paired button, and this label draws the frame on its behalf.
		if (button.isSelected() && button.hasFocus()) {
			Stroke savedStroke = g2.getStroke();
			g2.setStroke(BondSymbols.focusStroke);
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 2);
			g2.setStroke(savedStroke);
			
		}
	}

	public void setPattern(Graphics2D g2, int pattern) {	
		// Codes 0–5 put the same style on both sides, 6–11 on the left only, 12–17 on the right
		// only, and 18–32 are mixed pairs. BracketPatternPanel.patternFor holds the inverse of
		// this table, so the two must change together.
		switch (pattern){
		case 0:
			sides[0] = 0; sides[1] = 0; break;
		case 1:
			sides[0] = 1; sides[1] = 1; break;
		case 2:
			sides[0] = 2; sides[1] = 2; break;
		case 3:
			sides[0] = 3; sides[1] = 3; break;
		case 4:
			sides[0] = 4; sides[1] = 4; break;
		case 5:
			sides[0] = 5; sides[1] = 5; break;
		case 6:
			sides[0] = 0; sides[1] = -1; break;
		case 7:
			sides[0] = 1; sides[1] = -1; break;
		case 8:
			sides[0] = 2; sides[1] = -1; break;
		case 9:
			sides[0] = 3; sides[1] = -1; break;
		case 10:
			sides[0] = 4; sides[1] = -1; break;
		case 11:
			sides[0] = 5; sides[1] = -1; break;
		case 12:
			sides[0] = -1; sides[1] = 0; break;
		case 13:
			sides[0] = -1; sides[1] = 1; break;
		case 14:
			sides[0] = -1; sides[1] = 2; break;
		case 15:
			sides[0] = -1; sides[1] = 3; break;
		case 16:
			sides[0] = -1; sides[1] = 4; break;
		case 17:
			sides[0] = -1; sides[1] = 5; break;
		case 18:
			sides[0] = 7; sides[1] = 7; break;
		case 19:
			sides[0] = 8; sides[1] = 8; break;
		case 20:
			sides[0] = 5; sides[1] = 6; break;
		case 21:
			sides[0] = 6; sides[1] = 5; break;
		case 22:
			sides[0] = 5; sides[1] = 4; break;
		case 23:
			sides[0] = 4; sides[1] = 5; break;
		case 24:
			sides[0] = 8; sides[1] = -1; break;
		case 25:
			sides[0] = 7; sides[1] = -1; break;
		case 26:
			sides[0] = -1; sides[1] = 6; break;
		case 27:
			sides[0] = 6; sides[1] = -1; break;
		case 28:
			sides[0] = 0; sides[1] = 2; break;
		case 29:
			sides[0] = 2; sides[1] = 0; break;
		case 30:
			sides[0] = -1; sides[1] = 7; break;	
		case 31:
			sides[0] = -1; sides[1] = 8; break;
		case 32:
			sides[0] = 6; sides[1] = 6; break;
		default:
			sides[0] = -1; sides[1] = -1; break;
		}
		// Brackets span from 5 pixels below the top to 5 above the bottom; the left one runs from
		// x 3 to 8 and the right one is mirrored from the right edge.
		if(sides[0] != -1){
			BondSymbols.drawLeftBracket(g2,3, 5,8, getHeight()-5,1, sides[0]);
		}
		if(sides[1] != -1){
			BondSymbols.drawRightBracket(g2,getWidth()-8, 5, getWidth()-3, getHeight()-5,1, sides[1]);
		}
	}
	
	/**
	 * Returns the array itself, so a caller sees later repaints and any change it makes is seen
	 * here.
	 */
	public int[] getSides() {
		return sides;
	}
}
