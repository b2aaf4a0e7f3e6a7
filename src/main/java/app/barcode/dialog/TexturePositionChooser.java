/*
 * A popup chooser with three menu buttons labelled from MenuTables.positionNames; its preview
 * shows the chosen label's text up to the first '('. A choice can come from a click
 * (actionPerformed), from arrow keys followed by Enter, or from a mnemonic key. Each path sets
 * selectedIndex, hides the popup and redraws the preview. selectedIndex -1 means nothing is chosen
 * and leaves the preview without text. keyIndex follows the button reached by keyboard navigation.
 */
package app.barcode.dialog;

import app.chart.wizard.text.MenuTables;
import app.object.paint.TextPainter;
import app.ui.MenuButton;
import app.ui.PopupMenuPanel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import emo.dialog.texture.PopupImageChooser;
import app.system.IconLoader;

/**
 * 三个选项的下拉选择器，预览中显示所选项的文字
 */
public class TexturePositionChooser extends PopupImageChooser {

		private String[] labels = new String[3];
		
		private MenuButton[] buttons = new MenuButton[3];
		
		private char[] mnemonics = new char[]{'S', 'E', 'C'};
		
		private PopupMenuPanel group;
		
		//选中的项
		private int selectedIndex = -1;
		
		/**
		 * Starts at -1, so the first Down gives (−1+1)%3 = 0 and the first Up gives (−1−1+3)%3 =
		 * 1.
		 */
		private int keyIndex = -1;
		
		public TexturePositionChooser() {
			super(new PopupMenuPanel());
			
			group = getPopupPanel();
				
			for (int i = 0; i < 3; i++) {
				labels[i] = MenuTables.positionNames[i];
				buttons[i] = new MenuButton(labels[i], 
							IconLoader.getIcon(1398 + 3 * i));
				buttons[i].addActionListener(this);
				group.add(buttons[i]);
				buttons[i].setMnemonic(mnemonics[i]);
			}
			
			previewLabel.setImage(createPreviewImage());
		}
		
		public void setSelectedIndex(int select) {
			// Any index outside 0–2 becomes -1, and the preview is rebuilt only when the value
			// actually changes.
			if (select < 0 || select > 2)
				select = -1;
		
			if (selectedIndex != select) {
				selectedIndex = select;
				previewLabel.setImage(createPreviewImage());
			}
		}
		
		
		public int getSelectedIndex() {
			return selectedIndex;
		}
		
		@Override
		protected Image createPreviewImage() {
	
			//构造图片
			Image img = new BufferedImage(100, 20, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = ((BufferedImage) img).createGraphics();
			
			//清空背景色
			if (previewLabel.isHighlighted()) {
				g.setColor(Color.white);
			} else {
				g.setColor(ThemeManager.frameBackgroundColor);
				g.fillRect(0, 0, 100, 20);
				g.setColor(ThemeManager.textForegroundColor);
			}
			
			if (selectedIndex >= 0 && selectedIndex <= 2) {
				String text = labels[selectedIndex];
				// Text from the first '(' onward is cut off, for example "Center(C)" becomes
				// "Center".
				int index = text.indexOf('(');
				if (index != -1){
					text = text.substring(0, index);
				}
				
				Rectangle r = new Rectangle(new Rectangle(0, 0, 100, 20));
				TextPainter.drawText(g, text, ThemeManager.defaultFont, r);
			}
			
			g.dispose();
			
			return img;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			MenuButton button = ((MenuButton)e.getSource());
		
			// A source that is none of the three buttons leaves selectedIndex as it was, but the
			// popup is still hidden and the action is still fired.
			if (button.equals(buttons[0]))
				selectedIndex = 0;
			else if (button.equals(buttons[1]))
				selectedIndex = 1;
			else if (button.equals(buttons[2]))
				selectedIndex = 2;
			
			setPopupShown(false);
			previewLabel.setImage(createPreviewImage());
			
			// Only the click path fires the action; the keyboard paths update selection and
			// preview without calling fireAction.
			fireAction(e);
		}
		
		@Override
		public void handleKeyPressed(KeyEvent e) {
			int code = e.getKeyCode();
			
			if (code == KeyEvent.VK_DOWN || code == KeyEvent.VK_RIGHT) {
				keyIndex = (keyIndex + 1) % 3;
				MenuButton.openItem(buttons[keyIndex], 0);
			} else if (code == KeyEvent.VK_UP || code == KeyEvent.VK_LEFT) {
				keyIndex = (keyIndex - 1 + 3) % 3;
				MenuButton.openItem(buttons[keyIndex], 0);
			} else if (code == KeyEvent.VK_ENTER) {
				// An armed button takes precedence over keyIndex; if none is armed and keyIndex is
				// still -1, Enter just closes the popup.
				for (int i = 0; i < buttons.length; i++)
					if (buttons[i].isArmed()) {
						keyIndex = i;
						break;
					}
				if (keyIndex < 0) {
					setPopupShown(false);
					return;
				}
				selectedIndex = keyIndex;
				buttons[keyIndex].setArmedState(false);
				// keyIndex goes back to 0 after a choice, so the next Down arms index 1.
				keyIndex = 0;
				
				setPopupShown(false);
				previewLabel.setImage(createPreviewImage());
				
			} else {
	
				for (int i = 0; i < buttons.length; i++)
					if (code == buttons[i].getMnemonic()) {
						keyIndex = i;
						selectedIndex = keyIndex;
						buttons[keyIndex].setArmedState(false);
						keyIndex = 0;
						
						setPopupShown(false);
						previewLabel.setImage(createPreviewImage());
						
						e.consume();
						break;
					}
			}
		}

		/**
		 * 默认选项
		 */
		@Override
		protected void fireDefault() {
			
			// Sends a synthetic MOUSE_EXITED event to the first button; what that does depends on
			// MenuButton's handling.
			buttons[0].dispatchEvent(new MouseEvent(buttons[0], 
					MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 
					0, 0, 0, false));
		}
}
