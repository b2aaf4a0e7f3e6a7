/*
 * Dialog that asks for an icon source file, an icon index and a caption, filled in from the owning
 * convert dialog. On OK it stores the three values back on the owner. It then has the native layer
 * write that icon and caption into a new temporary EMF file, and hands the file's path and a
 * preview to the owner when the file loads as an image. The dialog closes after OK whether or not
 * the icon was made.
 */
package app.office.convert;

import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import emo.commonkit.image.ImageUtils;
import emo.enative.ENativeMethods;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The "更改图标" dialog of the convert dialog: the file the icon is taken from, the icon's index
 * in it and the caption under it. OK writes the icon with its caption to the object's picture
 * (EMF) file and shows it in the convert dialog.
 */
public class ChangeIconDialog extends KeyNavDialog implements ActionListener {

	/**
	 * Static, so it is shared by all instances: init takes the previous offset and returns the one
	 * to keep, and the next dialog passes that back in.
	 */
	private static int layoutOffset;

	private final OfficeConvertDialog owner;

	private InputField fileInput;

	private InputField indexInput;

	private InputField captionInput;

	public ChangeIconDialog(AppSystem system, OfficeConvertDialog owner, boolean modal) {
		super(system.getHostFrame(), modal);
		this.owner = owner;
		setTitle("更改图标");
		int labelW = 80;
		int w = 330;
		fileInput = new InputField(owner.getIconSourcePath() == null ? "" : owner.getIconSourcePath(), w - 12 - labelW);
		fileInput.addWithLabel(contentPanel, 6, 6, new MnemonicLabel("文件名(F): ", 'F'), labelW, this);
		indexInput = new InputField(String.valueOf(owner.getIconIndex()), w - 12 - labelW);
		indexInput.addWithLabel(contentPanel, 6, 36, new MnemonicLabel("图标序号(N): ", 'N'), labelW, this);
		captionInput = new InputField(owner.getDisplayName(), w - 12 - labelW);
		captionInput.addWithLabel(contentPanel, 6, 66, new MnemonicLabel("标题(T): ", 'T'), labelW, this);
		defaultButton = new PushButton("确定", contentPanel, w - 155, 100, this);
		altButton = new PushButton("取消", contentPanel, w - 74, 100, this);
		defaultButton.addActionListener(this);
		layoutOffset = init(layoutOffset, w, 100 + defaultButton.getHeight());
		show();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() != defaultButton) {
			return;
		}
		// A blank or non-numeric index falls back to 0, so "abc" or "" gives icon 0.
		int index;
		try {
			index = Integer.parseInt(indexInput.getText().trim());
		} catch (NumberFormatException ex) {
			index = 0;
		}
		String file = fileInput.getText().trim();
		String caption = captionInput.getText();
		// The owner is updated before the icon is made, so the typed values are kept even when
		// creating or filling the EMF fails.
		owner.setIconSourcePath(file);
		owner.setIconIndex(index);
		owner.setDisplayName(caption);
		java.io.File emf;
		try {
			emf = java.io.File.createTempFile("icon", ".emf");
		} catch (java.io.IOException ex) {
			close();
			return;
		}
		// The preview and EMF path change only when the native call reports success and the file
		// loads as an image; otherwise the owner keeps its previous picture.
		if (ENativeMethods.getFileIconByIndex(emf.getPath(), file, index, caption)) {
			BufferedImage image = ImageUtils.loadImage(emf.getPath(), false, null, false);
			if (image != null) {
				owner.setEmfPath(emf.getPath());
				owner.setPreviewIcon(new ImageIcon(image));
			}
		}
		close();
	}
}
