/*
 * Lays out and drives the icon controls of an object on a host panel: a show-as-icon check box, a
 * description block with the object's icon and label, and, while the icon is shown, a changed-icon
 * preview with a change-icon button. The object's settings live in the host through DataSource,
 * with showIcon caching its flag. The check box and list selection write back to data and call
 * refreshPreview, and setHost moves all controls to a new host and binds its preview button.
 */
package app.fileicon;

import app.dialog4.FileChooser;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.ThemeManager;
import app.ui.MnemonicLabel;
import app.ui.TextLabel;

import emo.commonkit.image.ImageUtils;
import emo.enative.ENativeMethods;
import app.system.AppSystem;
import app.system.SystemPaths;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Icon settings for an object on a host panel. The host must implement DataSource and
 * ObjectTypeListPage, and also FileBrowsePage when it is previewable.
 */
public class ObjectIconPanel implements ActionListener, ItemListener, ListSelectionListener {
	private MnemonicLabel iconLabel;
	private MnemonicLabel changedIconLabel;
	private TextLabel nameLabel;
	private BasePanel descriptionPanel;
	private KeyNavDialog owner;
	private BasePanel changedIconPanel;
	private PushButton changeIconButton;
	private IconCheckBox showAsIconCheckBox;
	private BasePanel host;
	private boolean showIcon;
	private String label;
	private DataSource data;
	/**
	 * Set while the browse file chooser is open, so a second action from the preview button is
	 * ignored until the chooser closes.
	 */
	private boolean busy;
	private AppSystem app;

	public ObjectIconPanel(AppSystem app, KeyNavDialog parentDialog, BasePanel basePanel) {
		this.app = app;
		this.owner = parentDialog;

		this.host = basePanel;
		this.data = (DataSource) this.host;
		this.showIcon = this.data.isIconShown();
		this.label = this.data.getLabel();

		initComponents();
	}

	private void initComponents() {
		// Starts unchecked whatever data reports; setHost is where the box is set from showIcon.
		showAsIconCheckBox = new IconCheckBox("显示为图标(A)", false, 'A', owner);
		showAsIconCheckBox.showAt(host, 306, 114);

		descriptionPanel = new BasePanel("说明", 296, 100, null);
		iconLabel = new MnemonicLabel(data.getIcon());
		iconLabel.setPreferredSize(new Dimension(72, 86));
		iconLabel.layoutIn(descriptionPanel, 0, 6);
		nameLabel = new TextLabel(label, descriptionPanel, 80, 14, 201, 100);

		descriptionPanel.added(host, 6, 142);
		((ObjectTypeListPage)host).getList().addListSelectionListener(this);

		showAsIconCheckBox.addItemListener(this);
	}

	private void refresh() {
		showAsIconCheckBox.showAt(host, 306, 114);
		descriptionPanel.added(host, 6, 142);
		updateChangeIcon();
	}

	/**
	 * Components are created on first need and then reused, and hiding removes the panel from the
	 * host but keeps it. If the button text measures 120 pixels the panel is 128 wide; at 110 or
	 * less it stays 110.
	 */
	private void updateChangeIcon() {
		if (showIcon) {
			int panelWidth = 110;
			if (changedIconPanel == null) {
				int textWidth = host.getFontMetrics(ThemeManager.defaultFont).stringWidth("更改图标(I)...");
				if (textWidth > panelWidth) {
					panelWidth = textWidth + 8;
				}

				changedIconPanel = new BasePanel((String) null, panelWidth, 106);
			}
			if (changedIconLabel == null) {
				changedIconLabel = new MnemonicLabel();
				changedIconLabel.setVerticalAlignment(SwingConstants.CENTER);
				changedIconLabel.setHorizontalAlignment(SwingConstants.CENTER);

				changedIconLabel.setPreferredSize(new Dimension(panelWidth, 110));
				changedIconLabel.layoutIn(changedIconPanel, 0, -8);
			}
			if (changeIconButton == null) {
				changeIconButton = new PushButton("更改图标(I)...", 'I');
				// The button fills the panel's bottom 22 pixels and is 3 pixels narrower than the
				// panel.
				changeIconButton.addTo(changedIconPanel, 0,
						changedIconPanel.getPreferredSize().height - 22, panelWidth - 3, owner);

				changeIconButton.addActionListener(this);
			}

			changedIconPanel.added(host, 306, 134);
		} else {
			if (changedIconPanel != null) {
				host.remove(changedIconPanel);
			}
		}
		refreshPreview();
		host.repaint();
	}

	/**
	 * Switches to another host, which must be a DataSource. A previewable host also needs to be a
	 * FileBrowsePage, and its preview button is routed to actionPerformed's browse branch.
	 */
	public void setHost(BasePanel newHost) {
		this.host = newHost;
		this.data = (DataSource) this.host;
		this.showIcon = this.data.isIconShown();
		// The preview button's actions reach actionPerformed and, not being changeIconButton, take
		// the browse branch.
		if (this.data.isPreviewable()) {
			((FileBrowsePage) this.host).prepareControls();
			PushButton previewButton = ((FileBrowsePage) this.host).getButton();
			previewButton.addActionListener(this);
			previewButton = null;
		}

		showAsIconCheckBox.setSelected(showIcon);
		refresh();
	}

	/**
	 * Label and icon are read from the current host on each call; the changed icon is rebuilt only
	 * while it is shown and its label exists.
	 */
	private void refreshPreview() {
		DataSource tempData = (DataSource) this.host;
		nameLabel.setText(tempData.getLabel());
		this.iconLabel.setIcon(tempData.getIcon());
		if (this.changedIconLabel != null && showIcon) {
			this.changedIconLabel.setIcon(createIcon());
		}
	}

	/**
	 * A null or empty icon name falls back to one built from the icon index, so index 3 gives
	 * "object3.ico". If getFileIconNum reports no icons, createNullEmf is called with the temp
	 * path, otherwise getFileIconByIndex with iconNumber; a false return from either, a null temp
	 * path or an image that fails to load gives null.
	 */
	public ImageIcon createIcon() {
		String systemIconPath = getSystemIconPath();
		String iconName = data.getIconName();
		if ((iconName == null) || ((iconName != null) && (iconName.length() <= 0))) {
			iconName = getIconFileName(data.getIconIndex());
		}
		BufferedImage bufferedImage = null;
		String iconPath = data.getIconPath();
		int iconNumber = data.getIconNumber();
		if (systemIconPath != null) {
			if (ENativeMethods.getFileIconNum(iconName) <= 0) {

				if (!ENativeMethods.createNullEmf(systemIconPath, iconPath)) {
					return null;
				}
			} else {
				if (!ENativeMethods.getFileIconByIndex(systemIconPath, iconName, iconNumber, iconPath)) {
					return null;
				}
			}

			bufferedImage = ImageUtils.loadImage(systemIconPath, false, null, false);
			if (bufferedImage != null) {
				return new ImageIcon(bufferedImage);
			}
		}
		return null;
	}

	/**
	 * The host reloads its data for the new list selection before the preview reads it.
	 */
	public void valueChanged(ListSelectionEvent listSelectionEvent) {
		((ObjectTypeListPage)data).refreshData();

		refreshPreview();
	}

	public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() == changeIconButton) {
			refreshPreview();
			changeIcon();
		} else if (!busy) {
			busy = true;
			FileChooser fileChooser = new FileChooser(app, owner);
			fileChooser.setSelectionMode(javax.swing.JFileChooser.FILES_ONLY, 0);
			String defaultDirectory = data.getFilePath();
			if (defaultDirectory != null) {
				File dirFile = new File(defaultDirectory);
				if ((dirFile != null) && (dirFile.exists())) {
					if (!dirFile.isDirectory()) {
						defaultDirectory = dirFile.getParent();
					}
					fileChooser.setDirectory(defaultDirectory);
				} else {
					fileChooser.setDirectory(SystemPaths.getDefaultPath(0).getPath());
				}
			}
			fileChooser.setDialogTitle("浏览");
			fileChooser.setApproveMnemonic("插入(S)", 'S');
			fileChooser.setMultiSelection(false);
			fileChooser.show();
			File selectedFile = fileChooser.getSelectedFile();
			if (selectedFile != null) {
				((FileBrowsePage) host).setPath(selectedFile.getPath());
			}
			fileChooser.dispose();
			refreshPreview();
			busy = false;
		}				
	}

	/**
	 * The icon name and number are written back unchanged along with the new flag, and
	 * refreshNeeded is cleared before the change-icon controls are rebuilt.
	 */
	public void itemStateChanged(ItemEvent itemEvent) {
		showIcon = ((IconCheckBox) itemEvent.getSource()).isSelected();
		data.setIconName(data.getIconName());
		data.setShowIcon(showIcon);
		data.setRefreshNeeded(false);
		data.setIconNumber(data.getIconNumber());
		updateChangeIcon();
	}

	public void setChangedIcon(ImageIcon imageIcon) {
		this.changedIconLabel.setIcon(imageIcon);
	}

	/**
	 * After this data is null, so createIcon, itemStateChanged and actionPerformed would throw if
	 * called.
	 */
	public void release() {
		label = null;
		data = null;
	}

	// --- What the owning insert-object dialog gave (its class is not in the tree) ---

	/** The temporary file the system icon is drawn into before it is loaded (null: none). */
	private static String getSystemIconPath() {
		String tmp = System.getProperty("java.io.tmpdir");
		return tmp == null ? null : new File(tmp, "eio_object_icon.emf").getPath();
	}

	/** The icon file of an object type when the data names none (index below 0: none). */
	private static String getIconFileName(int iconIndex) {
		return iconIndex < 0 ? "" : "object" + iconIndex + ".ico";
	}

	/**
	 * Change icon: the original icon dialog is not in the tree; an icon file (.ico, .exe, .dll)
	 * is chosen and its first icon used.
	 */
	private void changeIcon() {
		FileChooser chooser = new FileChooser(app, owner);
		chooser.setFilter(new String[] { "ico", "exe", "dll" });
		chooser.setDialogTitle("更改图标");
		chooser.show();
		File file = chooser.getSelectedFile();
		chooser.dispose();
		// A chosen file becomes the icon name with icon 0 and marks the data for refresh;
		// cancelling changes nothing.
		if (file != null) {
			data.setIconName(file.getPath());
			data.setIconNumber(0);
			data.setRefreshNeeded(true);
			if (changedIconLabel != null) {
				setChangedIcon(createIcon());
			}
		}
	}
}
