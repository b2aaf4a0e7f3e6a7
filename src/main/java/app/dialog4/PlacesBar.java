/*
 * Draws a vertical row of toggle buttons for fixed places (history or network space, desktop,
 * documents, computer, an optional network neighbor, then any extra site buttons) and drives the
 * host dialog's toolbar when a button is clicked or Enter is pressed on it. Clicks set pendingText
 * until the click has been handled, so that selectPath, which keeps the buttons in step with the
 * shown folder, can choose by button text during that window and by fixed button index otherwise.
 * Leaving history restores the filter that was recorded when history was entered.
 */
package app.dialog4;

import app.ui.BasePanel;
import app.ui.Borders;
import app.ui.IconCheckBox;
import app.ui.RadioGroup;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.SystemPaths;

import emo.enative.ENativeMethods;
import emo.enative.Neighborhood;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;

public class PlacesBar extends BasePanel
		implements
			KeyListener,
			ActionListener {
	/**
	 * Each button gets this size; the panel lays the buttons out with a centered FlowLayout that
	 * has no gaps.
	 */
	int buttonWidth = 85, buttonHeight = 64;

	protected IconCheckBox neighborButton;

	private RadioGroup group;
	private IconCheckBox firstButton;
	private IconCheckBox desktopButton;
	private IconCheckBox documentsButton;
	private IconCheckBox computerButton;
	private BevelBorder border;
	private Vector buttons;
	private FileChooserDialog host;
	/**
	 * Text of the button whose click is being handled; it is empty at every other time, and that
	 * emptiness chooses the path-matching branch of selectPath.
	 */
	private String pendingText = "";
	private String neighborName;
	protected String appDirPath;

	protected String documentsPath;

	protected String ftpLabel;

	protected String ftpPath;

	private String desktopLabel = FileUtils.desktopDir.toString();
	/**
	 * Filter text saved when history is entered; the next choice of another place passes it to
	 * onPathChanged and then clears it.
	 */
	private String historyState;
	/**
	 * Index into buttons of the place last matched by selectPath, or -1 when no place matched.
	 */
	private int selectedIndex;

	/**
	 * Appends a site button after the fixed ones. Only the last added button's label and path are
	 * remembered, so click handling and path matching recognise only that button.
	 */
	public void addButton(Object icon, String text, String label, String path) {
		if(icon == null && text == null) {
			return;
		}
		this.ftpLabel= label;
		ftpPath = path;
		IconCheckBox button = new IconCheckBox(icon, label, buttonWidth, buttonHeight);
		button.setText(text);
		button.bind(host);
		button.setMnemonicStyle(true, '!',
				null);
		button.setToggleStyle(true);
		add(button);
		button.addActionListener(this);
		button.addKeyListener(this);
		buttons.add(button);
		group.addButton(button);
	}


	/**
	 * Order of buttons in the vector and the group sets the indices that selectPath relies on: 0
	 * first, 1 desktop, 2 documents, 3 computer, 4 neighbor when present.
	 */
	public PlacesBar(FileChooserDialog host, boolean networkLoaded) {
		boolean networkAvailable = false;
		this.host = host;
		initLayout();
		buttons = new Vector();
		group = new RadioGroup();

		appDirPath = FileUtils.getShortcutFolder();
		networkAvailable = FileUtils.isNetworkEnabled();
		File appDir = new File(appDirPath);
		// mkdir creates only the last folder of the path, so a missing parent leaves the folder
		// absent.
		if (!appDir.exists() || !appDir.isDirectory()) {
			appDir.mkdir();
		}
		documentsPath = SystemPaths.getPath(0);

		boolean neighborEnabled = false;

		// The neighbor button appears only when networking is enabled, the Neighborhood is loaded
		// and the native layer reports a neighbor.
		if (networkAvailable) {
			if(Neighborhood.getNeighborhood().isLoad()) {
				if (ENativeMethods.hasNeighbor()) {
					neighborEnabled = true;
					neighborName = ENativeMethods.getNeighborName();
			}
		}
		}

		// In shared mode the first button is network space and starts disabled;
		// setFirstButtonEnabled changes only that variant.
		if (AppSystem.getInstance(this.host).sharedMode) {
			firstButton = new IconCheckBox(IconLoader.getIcon(1096),
					"网络空间", buttonWidth, buttonHeight);
			firstButton.setText("网络空间");
			firstButton.bind(this.host);
			firstButton.setMnemonicStyle(true, '!', null);
			firstButton.setEnabled(false);
		} else {
			firstButton = new IconCheckBox(IconLoader.getIcon(1096),
					"历史", buttonWidth, buttonHeight);
			firstButton.setText("历史");
			firstButton.bind(this.host);
			firstButton.setMnemonicStyle(true, '!', null);
		}
		desktopButton = new IconCheckBox(IconLoader.getIcon(1079),
				"桌面", buttonWidth, buttonHeight);
		desktopButton.setText("桌面");
		desktopButton.bind(this.host);
		desktopButton.setMnemonicStyle(true, '!', null);
		documentsButton = new IconCheckBox(IconLoader.getIcon(1089),
				"我的文档", buttonWidth, buttonHeight);
		documentsButton.setText("我的文档");
		documentsButton.bind(this.host);
		documentsButton.setMnemonicStyle(true, '!', null);

		firstButton.setToggleStyle(true);
		desktopButton.setToggleStyle(true);
		documentsButton.setToggleStyle(true);
		computerButton = new IconCheckBox(IconLoader.getIcon(2146),
				"我的电脑", buttonWidth, buttonHeight);
		computerButton.setText("我的电脑");
		computerButton.bind(this.host);
		computerButton.setMnemonicStyle(true, '!', null);
		computerButton.setToggleStyle(true);


		firstButton.addActionListener(this);
		firstButton.addKeyListener(this);
		desktopButton.addActionListener(this);
		desktopButton.addKeyListener(this);
		documentsButton.addActionListener(this);
		documentsButton.addKeyListener(this);
		computerButton.addActionListener(this);
		computerButton.addKeyListener(this);

		add(firstButton);
		add(desktopButton);
		add(documentsButton);
		add(computerButton);

		buttons.add(firstButton);
		buttons.add(desktopButton);
		buttons.add(documentsButton);
		buttons.add(computerButton);
		group.addButton(firstButton);
		group.addButton(desktopButton);
		group.addButton(documentsButton);
		group.addButton(computerButton);
		
		if (networkAvailable && neighborEnabled) {
			neighborButton = new IconCheckBox(IconLoader.getIcon(1136),
					neighborName, buttonWidth, buttonHeight);
			neighborButton.setText(neighborName);
			neighborButton.bind(host);
			neighborButton.setMnemonicStyle(true, '!', null);
			neighborButton.setToggleStyle(true);
			add(neighborButton);
			neighborButton.addActionListener(this);
			neighborButton.addKeyListener(this);
			buttons.add(neighborButton);
			group.addButton(neighborButton);
		}
	}

	/**
	 * Alt shortcuts are offered to the host first; Enter on a place button acts like a click and
	 * is consumed so it does not reach other handlers.
	 */
	public void keyPressed(KeyEvent e) {
		if (this.host.handleAltShortcut(e))
			return;
		if ((e.getSource() instanceof IconCheckBox)) {
			if (e.getKeyCode() == '\n') {
				activate(e);

				e.consume();
				return;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Follows the same routing as actionPerformed, but sets the selection here by text; it calls
	 * onOpenDir when entering history and does not handle site buttons.
	 */
	public void activate(KeyEvent e) {
		this.host.focusFileNameField();
		String buttonText = ((JToggleButton) e.getSource()).getText();

		for (int i = 0; i < buttons.size(); i++) {
			JToggleButton button = (JToggleButton) buttons.elementAt(i);
			// Matching is by text, so two buttons with the same text would both be selected.
			if (buttonText.equals(button.getText()))
				button.setSelected(true);
			else {
				button.setSelected(false);
			}
		}
		if (buttonText.equals("桌面")) {
			this.host.toolBar.clearDynamicItems();
			this.host.toolBar.selectLocationIndex(0);
		} else if (buttonText.equals("我的电脑")) {
			this.host.toolBar.clearDynamicItems();
			this.host.toolBar.selectLocationIndex(1);
		} else if (buttonText.equals("历史")) {
			File appDir = new File(appDirPath);
			if (!appDir.exists() || !appDir.isDirectory()) {
				appDir.mkdir();
			}
			this.host.toolBar.showPath(appDir.getPath());
		} else if(buttonText.equals(neighborName)) {
			this.host.toolBar.selectNetworkItem(host.openMode);
		} else if(buttonText.equals("我的文档")) {
			File docDir = null;
			docDir = new File(documentsPath);
			if (!docDir.exists() || !docDir.isDirectory()) {
				docDir.mkdir();
			}
			this.host.toolBar.showPath(docDir.getPath());
		} else if(buttonText.equals("网络空间")) {
			this.host.toolBar.showNetworkPath(buttonText);
		}
		if (buttonText.equals("历史")) {
			historyState = host.getSelectedFilter().toString();
			host.onOpenDir();
		} else {
			if (historyState != null) {
				host.onPathChanged(historyState);
				historyState = null;
			}
		}
	}

	private void initLayout() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setBorder(Borders.emptyBorder);
	}

	/**
	 * With no click pending, the path is matched to fixed indices and the loop stops at the first
	 * match; each index passed on the way that is not matched and does not match the site path is
	 * deselected.
	 */
	public void selectPath(String path) {
		selectedIndex = -1;
		int counts = buttons.size();
		if (pendingText.equals("")) {
			for (int i = 0; i < counts; i++) {
				if (path.equalsIgnoreCase(desktopLabel)
						&& i == 1) {
					selectedIndex = 1;
					group.selectIndex(1);
					return;
				} else if (i == 4 && neighborName != null && path.equals(neighborName.trim())) {
					selectedIndex = 4;
					group.selectIndex(4);
					return;
				} else if (path.equalsIgnoreCase("网络空间") && i == 0) {
					selectedIndex = 0;
					host.toolBar.newFolderAction.setEnabled(false);
					group.selectIndex(0);
					return;
				}
				else if (path.equalsIgnoreCase(appDirPath)
						&& i == 0) {
					selectedIndex = 0;
					host.toolBar.newFolderAction.setEnabled(false);
					group.selectIndex(0);
					return;
				} else if (path.equalsIgnoreCase(documentsPath)
						&& i == 2) {
					selectedIndex = 2;
					group.selectIndex(2);
					return;
				} else if (
						(path.equalsIgnoreCase("我的电脑") || path.equalsIgnoreCase("/")
									|| 
						(Neighborhood.getNeighborhood().isLoad() && path
								.equalsIgnoreCase(ENativeMethods.getDriveName())))
						&& i == 3) {
					selectedIndex = 3;
					group.selectIndex(3);
					return;
				} else {
					if (ftpPath != null) {
						if (path.equalsIgnoreCase(ftpPath)) {
							selectedIndex = i;
							group.selectIndex(i);
						} else if(ftpPath.toLowerCase().startsWith("ftp://")) {
							String site = ftpPath.substring(6);
							int startIndex = site.indexOf("/");
							if(startIndex < 0) {
								site = ftpPath.substring(6);
							} else {
								site = site.substring(0, startIndex);
							}
							if(path.equalsIgnoreCase(site)) {
								selectedIndex = i;
								group.selectIndex(i);
							} else {
								JToggleButton button = (JToggleButton) buttons
										.elementAt(i);
									button.setSelected(false);
							}
						
						} else {
							JToggleButton button = (JToggleButton) buttons
								.elementAt(i);
							button.setSelected(false);
						}
					} else {
						JToggleButton button = (JToggleButton) buttons
								.elementAt(i);
						button.setSelected(false);
					}
				}
			}
			return;
		}

		// During a click, the button whose text equals pendingText is selected and every other
		// button is deselected.
		for (int i = 0; i < counts; i++) {
			JToggleButton button = (JToggleButton) buttons.elementAt(i);
			if (pendingText.equalsIgnoreCase(button.getText())) {
				selectedIndex = i;
				if (path.equalsIgnoreCase(appDirPath)
						|| path.equalsIgnoreCase("网络空间")) {
					host.toolBar.newFolderAction.setEnabled(false);
				}
				// The last button is taken as the site button: when the path is not the whole site
				// path, it stays selected only if the path equals the site's host.
				if (i == counts - 1 && ftpPath != null && !path.equals(ftpPath)) {
							if(ftpPath.toLowerCase().startsWith("ftp://")) {
								String site = ftpPath.substring(6);
								int startIndex = site.indexOf("/");
								if(startIndex < 0) {
									site = ftpPath.substring(6);
								} else {
									site = site.substring(0, startIndex);
								}
								if(path.equalsIgnoreCase(site)) {
									button.setSelected(true);
								} else {
									button.setSelected(false);
								}
							} else {
								button.setSelected(false);
							}
				} else {
					button.setSelected(true);
				}
			} else {
				button.setSelected(false);
			}
		}
	}

	/**
	 * Removes this bar's listeners from the buttons and drops its references; firstButton becoming
	 * null makes any later call return at once.
	 */
	public void release() {
		// released already: SaveAsDialog.releaseResources releases the bar of a closed dialog, whose
		// tree KeyNavDialog disposes later (when the next dialog closes)
		if (firstButton == null) {
			return;
		}
		firstButton.removeActionListener(this);
		firstButton.removeKeyListener(this);
		desktopButton.removeActionListener(this);
		desktopButton.removeKeyListener(this);
		documentsButton.removeActionListener(this);
		documentsButton.removeKeyListener(this);
		if (neighborButton != null) {
			neighborButton.removeActionListener(this);
			neighborButton.removeKeyListener(this);
		}

		group = null;
		firstButton = null;
		desktopButton = null;
		documentsButton = null;
		neighborButton = null;
		border = null;
		buttons = null;
		host = null;

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Routes the clicked place to the toolbar, then handles the history filter state. pendingText
	 * is reset at the end, so selectPath calls made while the toolbar handles the click match by
	 * this button's text.
	 */
	public void actionPerformed(ActionEvent e) {
		this.host.focusFileNameField();
		pendingText = ((JToggleButton) e.getSource()).getText();

		if (pendingText.equals("桌面")) {

			this.host.toolBar.clearDynamicItems();
			this.host.toolBar.selectLocationIndex(0);
		} else if (pendingText.equals("我的电脑")) {
			this.host.toolBar.clearDynamicItems();
			this.host.toolBar.selectLocationIndex(1);

		} else if (pendingText.equals("历史")) {
			File appDir = null;
			appDir = new File(appDirPath);
			if (!appDir.exists() || !appDir.isDirectory()) {
				appDir.mkdir();
			}
			this.host.toolBar.showPath(appDir.getPath());
		} else if(pendingText.equals(neighborName)) {
			this.host.toolBar.selectNetworkItem(host.openMode);
		} else if(pendingText.equals("我的文档")) {
			File docDir = null;
			docDir = new File(documentsPath);
			if (!docDir.exists() || !docDir.isDirectory()) {
				docDir.mkdir();
			}
			this.host.toolBar.showPath(docDir.getPath());
		} else if(pendingText.equals("网络空间")) {
			this.host.toolBar.showNetworkPath(pendingText);
		} else {
			// A site button opens its ftp host through showFtpSite, or any other path through
			// showPath.
			if(ftpLabel != null) {
				if (ftpLabel.equals(pendingText)) {
					if(ftpPath.toLowerCase().startsWith("ftp://")) {
						String site = ftpPath.substring(6);
						int startIndex = site.indexOf("/");
						if(startIndex < 0) {
							site = ftpPath.substring(6);
						} else {
							site = site.substring(0, startIndex);
						}
						this.host.toolBar.showFtpSite(site);
					} else {
						this.host.toolBar.showPath(ftpPath);
					}
				}
			}
		}
		if (pendingText.equals("历史")) {
			// 记录当前状态
			historyState = host.getSelectedFilter().toString();
		} else {
			if (historyState != null) {
				host.onPathChanged(historyState);
				historyState = null;
			}
		}
		pendingText = "";

	}

	public void setFirstButtonEnabled(boolean flag) {
		if(firstButton.getText().equals("网络空间")) {
			firstButton.setEnabled(flag);
		}
	}

	public IconCheckBox getDocumentsButton() {
		return documentsButton;
	}

	/** Selects the place button of the folder (as selectPath does for a path shown elsewhere). */
	public void setCurrentFolder(String path) {
		selectPath(path);
	}

	/** The selected place button (the documents button when none is): the source of a click on it. */
	public IconCheckBox getSourceComponent() {
		// Range check, because selectedIndex is -1 when no place matched.
		if (selectedIndex >= 0 && selectedIndex < buttons.size()) {
			return (IconCheckBox) buttons.get(selectedIndex);
		}
		return documentsButton;
	}
}
