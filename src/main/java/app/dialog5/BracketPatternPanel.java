/*
 * Lays out 33 bracket choices, each a radio button with a BracketCell drawn on top, and ties them
 * into one RadioGroup so that a single pattern is selected. When an existing cell is being edited,
 * the constructor looks up its current left and right bracket styles and preselects the matching
 * pattern; otherwise pattern 0 is selected. Arrow keys move the selection by grid row, and a
 * double-click on a button applies the choice through the owning BracketTypeDialog and closes it.
 * The dialog reads the result by taking the selected index from getSelector and the sides from the
 * matching cell in getCells.
 */
package app.dialog5;

import app.core.layout.style.CellText;
import app.editor.toolstate.TextDocumentView;
import app.system.IconLoader;
import app.ui.BasePanel;
import app.ui.RadioIconButton;
import app.ui.RadioGroup;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class BracketPatternPanel extends BasePanel implements SelectionListener,
                                                               MouseListener,
                                                               KeyListener {

	
	private static final long serialVersionUID = 1L;

	private RadioGroup selector;
	
	/**
	 * Three parallel arrays indexed by pattern number; a button's index in the RadioGroup is also
	 * the pattern its cell paints.
	 */
	private BasePanel[] cellPanels = new BasePanel[33];
	private BracketCell[] cells = new BracketCell[33];
	private RadioIconButton[] buttons = new RadioIconButton[33];
	
	private Border cellBorder = BorderFactory.createLoweredBevelBorder();
	/**
	 * Selected pattern, 0 until patternFor sets it.
	 */
	private byte patternCode;
	private BracketTypeDialog dialog;
	
	public BracketPatternPanel(int width, int height, TextDocumentView editor, CellText cellText, BracketTypeDialog dialog) {
		super("风格", width, height);
		this.dialog = dialog;
		// Must come before selectIndex below, because it creates selector.
		buildCells();
		if(cellText != null){
			patternCode = patternFor(editor.getCalcContext().getStyleSet().getLeftBracket(cellText),editor.getCalcContext().getStyleSet().getRightBracket(cellText));
		}
		selector.selectIndex(patternCode);
	}

	private void buildCells() {
		// Six columns of cells with 7-pixel gaps; the 33 patterns fill five rows and three cells
		// of the sixth, and the arrow-key moves in keyPressed depend on that shape.
		setLayout(new GridLayout(6, 6, 7, 7));
		final int length = cellPanels.length;
		int i;
		
		for (i = 0; i < length; i++) {
			cellPanels[i] = new BasePanel();
			cellPanels[i].setLayout(null);
			cellPanels[i].setBorder(cellBorder);
			add(cellPanels[i]);
		}

		// One icon instance is shared by every cell.
		ImageIcon ii = IconLoader.getIcon(1040);
		for (i = 0; i < length; i++) {
			
			buttons[i] = new RadioIconButton();
			ComponentUtil2.addPreferred(buttons[i], cellPanels[i], 1, -3, 55, 45);
			// Each cell keeps its button so it can draw the focus frame when that button is
			// selected and focused.
			cells[i] = new BracketCell(i, buttons[i], ii);
			buttons[i].addMouseListener(this);
			buttons[i].addKeyListener(this);
			ComponentUtil2.addPreferred(cells[i], cellPanels[i], 18, 3, 35, 36);
			
			
			dialog.onAttach(buttons[i]);
		}
		selector = new RadioGroup(buttons, null, this);
	}

	public void selected(RadioGroup selector, int value) {
		cells[value].repaint();
	}

	@Override
	public Insets getInsets() {
		// Fixed insets, so GridLayout keeps the cells clear of the panel's edges whatever border
		// is set.
		return new Insets(22, 12, 10, 10);
	}

	public RadioGroup getSelector() {
		return selector;
	}
	
	public BracketCell[] getCells() {
		return cells;
	}
	/**
	 * Inverse of BracketCell.setPattern; for example, left 5 and right 6 give 20. Any pair not
	 * listed, including -1 on both sides, falls back to 0. It also stores the result in
	 * patternCode.
	 */
	public byte patternFor(int left,int right){
		if(left == 0 && right ==0){
			patternCode = 0;
		}else if(left == 1 && right ==1){
			patternCode = 1;
		}else if(left == 2 && right ==2){
			patternCode = 2;
		}else if(left == 3 && right ==3){
			patternCode = 3;
		}else if(left == 4 && right ==4){
			patternCode = 4;
		}else if(left == 5 && right ==5){
			patternCode = 5;
		}else if(left == 0 && right ==-1){
			patternCode = 6;
		}else if(left ==1 && right ==-1){
			patternCode = 7;
		}else if(left ==2 && right ==-1){
			patternCode = 8;
		}else if(left ==3 && right ==-1){
			patternCode = 9;
		}else if(left ==4 && right ==-1){
			patternCode = 10;
		}else if(left ==5 && right ==-1){
			patternCode = 11;
		}else if(left ==-1 && right ==0){
			patternCode = 12;
		}else if(left ==-1 && right ==1){
			patternCode = 13;
		}else if(left ==-1 && right ==2){
			patternCode = 14;
		}else if(left ==-1 && right ==3){
			patternCode = 15;
		}else if(left ==-1 && right ==4){
			patternCode = 16;
		}else if(left ==-1 && right ==5){
			patternCode = 17;
		}else if(left == 7 && right ==7){
			patternCode = 18;
		}else if(left ==8 && right ==8){
			patternCode = 19;
		}else if(left ==5 && right ==6){
			patternCode = 20;
		}else if(left ==6 && right ==5){
			patternCode = 21;
		}else if(left ==5 && right ==4){
			patternCode = 22;
		}else if(left ==4 && right ==5){
			patternCode = 23;
		}else if(left ==8 && right ==-1){
			patternCode = 24;
		}else if(left ==7 && right ==-1){
			patternCode = 25;
		}else if(left ==-1 && right ==6){
			patternCode = 26;
		}else if(left ==6 && right ==-1){
			patternCode = 27;
		}else if(left ==0 && right ==2){
			patternCode = 28;
		}else if(left ==2 && right ==0){
			patternCode = 29;
		}else if(left ==-1 && right ==7){
			patternCode = 30;
		}else if(left ==-1 && right ==8){
			patternCode = 31;
		}else if(left ==6 && right ==6){
			patternCode = 32;
		}else{
			patternCode = 0;
		}
		
		return patternCode;
	}


public void mouseClicked(MouseEvent event) {
    // Handle double-click as "OK" button.    
    if (event.getClickCount() == 2 && ComponentUtil2.isPopupTrigger(event)) {
        dialog.applyChanges();
        dialog.close();
    }
	
}

public void mouseEntered(MouseEvent event) {}

public void mouseExited(MouseEvent event) {}

public void mousePressed(MouseEvent event) {}

public void mouseReleased(MouseEvent event) {}

/**
 * Key codes 38 and 40 are VK_UP and VK_DOWN. Up: 0–2 wrap to 30–32, 3 goes to 0, 4–5 go to 28–29,
 * and others step back 6. Down: 29 goes to 32, 27–28 go to 3–4, 30–32 wrap to 0–2, and others step
 * forward 6. Any other key re-selects the current index.
 */
public void keyPressed(KeyEvent event) {
    int value = selector.getSelectedIndex();
    if (event.getKeyCode() == 38) {
    	if(value-3 < 0){
    		value = value+30;
    	}else if(value == 3){
    		value = 0;
    	}else if(value <= 5 && value > 3){
    		value = value + 24;
    	}else{
    		value = value - 6;
    	}
    } else if (event.getKeyCode() == 40) {
    	if(value == 29){
    		value = 32;
    	}else if(value > 26 && value <= 28){
    		value = value - 24;
    	}else{
    		// value + 2 >= 31 can only hold for 29 to 32 here, and 29 is handled first, so only
    		// 30–32 wrap to the top row.
    		if(value + 2 >= 31){
    			value = value - 30;
    		}else{
    			value = value + 6;
    		}
    	}
    }   
    // For any starting index from 0 to 32 the result stays in that range; for example, Up from 8
    // gives 2.
    selector.selectIndex(value);
	
}

public void keyReleased(KeyEvent e) {}

public void keyTyped(KeyEvent e) {}
}
