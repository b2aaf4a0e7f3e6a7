/*
 * Beeps, then shows a dialog warning that the workbook has links that cannot be updated, with an
 * icon beside a wrapped message and two buttons, Continue and Edit Links. buildUI works out every
 * position from a few fixed sizes and the text label's measured size, places the components on
 * contentPanel, then passes the final size to init. Pressing either button records the choice in
 * editLink and closes the dialog, so a caller reads isEditLink after the dialog has gone.
 */
package emo.ss.dialog.format;

import app.style2.TextStyle;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.system.IconLoader;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;

public class LinkWarningDialog extends KeyNavDialog implements ActionListener,WindowListener{
	private static final long serialVersionUID = 1L;
	/**
	 * True only after the Edit Links button was pressed; a boolean field starts false, so every
	 * other way out of the dialog reports false.
	 */
	private boolean editLink;
	
	public LinkWarningDialog(Frame frame,boolean b) {
		super(frame,b);
		Toolkit.getDefaultToolkit().beep();
		buildUI();
	}

	private void buildUI() {
		setTitle("Acme Suite");
		int offset = 8,gap = 8;
		int decoratorHeight = 18;
		int contolHeight = 22;
		int btnWidth = 74;
		int dialogWidth,dialogHeight;
		int containWidth = 260,containHeight;
		int photoHeight = 32;
		
		ImageIcon img = IconLoader.getIcon(1063);
		MnemonicLabel iconLabel = new MnemonicLabel();
		iconLabel.setIcon(img);
		
		TextLabel textLabel = new TextLabel();
		textLabel.setEditable(false);
		
		TextStyle prop = (TextStyle)textLabel.getContent().getRoot().getStyle();
		prop.setWidth(500f);
		prop.setVerticalAlignment((short)2);
		prop.setHorizontalAlignment((short)2);
		
		// The measured text width is rounded, and anything under 260 is replaced by 260 * 1.33,
		// cast to 345, so a short text still gets a wide dialog.
		dialogWidth = (int)(prop.getTextWidth() + 0.5);
		if(dialogWidth < containWidth){
			dialogWidth = (int)(containWidth*1.33);
		}				
		containHeight = (int)(prop.getTextHeight());
		// Text shorter than the 32-pixel icon gets a fixed height of 53.
		if(containHeight < photoHeight){
			containHeight = 53;
		} 
		// text width plus the icon column on the left and a margin on the right
		dialogWidth  = dialogWidth + offset + photoHeight + gap * 2 + gap * 2;
		// With both minimums the width becomes 345 + 8 + 32 + 16 + 16 = 417 and the height 53 + 18
		// + 22 = 93, and the icon is centred against the text block at y = |53 - 32| / 2 + 8 - 2 =
		// 16.
		dialogHeight = containHeight + decoratorHeight + contolHeight;
		int x = offset,y = Math.abs(containHeight - photoHeight)/2+offset-2;
		ComponentUtil2.addPreferred(iconLabel, this.contentPanel, x, y, photoHeight, photoHeight);

		textLabel.setOpaque(false);
		textLabel.setFocusable(false);
		textLabel.setFocusable(false);
		textLabel.setBorder(null);
		textLabel.setLineWrap(true);
		String message = "此工作薄包含一个或多个不能更新的链接。" + "\n" + "\n";
		message += "﹡如果要更改链接源，"+"或"+"试图再次更新值，请单击“编辑链接”。" + "\n";
		message += "﹡如果要就这样打开该工作薄，请单击“继续”。";
		textLabel.setText(message);
		textLabel.relayout();
		// The text starts right of the icon column, at 8 + 32 + 16 = 56, and its width ends 16
		// pixels before the right edge, 417 - 56 - 16 = 345 in the minimal case.
		x = offset + photoHeight + gap * 2;
		y = offset - 2;
		ComponentUtil2.addPreferred(textLabel,this.contentPanel,x,y,dialogWidth - x - gap * 2,containHeight);
		
		// Continue sits left of centre and Edit Links just right of it, both on the last row at
		// dialogHeight - 22; with width 417 that gives x = 84 and x = 212, and each button is then
		// resized to 120 wide.
		defaultButton =new PushButton("继续(C)",'C',contentPanel,dialogWidth/2-gap/2-btnWidth-46,dialogHeight-contolHeight,this);
		defaultButton.setSize(120,contolHeight);
		defaultButton.addActionListener(this);
		
		altButton = new PushButton("编辑链接(L)...",'L',contentPanel,dialogWidth/2+gap/2,dialogHeight-contolHeight,this);
				
		altButton.setSize(120,contolHeight);
		altButton.addActionListener(this);
		
		init(-1,dialogWidth,dialogHeight);
		this.addWindowListener(this);
	}
	
	/**
	 * Any source other than the two buttons is ignored and leaves the dialog open.
	 */
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		Object target = evt.getSource();
		if (target == this.defaultButton) {
			editLink = false;
			this.close();
		}else if (target == this.altButton) {
			editLink = true;
			this.close();
		}
	}

	/**
	 * The dialog registers itself as its own window listener in buildUI, and every one of these
	 * callbacks has an empty body.
	 */
	@Override
	public void windowActivated(WindowEvent arg0) {
		
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		
	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		
		
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		
		
	}

	public boolean isEditLink() {
		return editLink;
	}

}
