/*
 * Builds and shows a tabbed settings dialog whose set of tabs depends on app.viewMode and, in the
 * default view mode, on the view type of the given item. Each constructor stores its arguments and
 * then calls showDialog. Tabs start as empty BasePanels and only the selected one is filled at
 * build time. stateChanged fills any other tab the first time it is picked, so a tab's component
 * count also marks whether it was visited. On OK, actionPerformed applies settings only from
 * filled tabs and closes; close refreshes the completion panel, and extraAction releases the
 * panels and clears the fields.
 */
package app.autocorrect;

import app.editor.toolstate.FileTypeItem;
import app.editor.toolstate.Lookup;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AutoCorrectDialog extends KeyNavDialog implements ActionListener, ChangeListener, Runnable {

	private AppSystem app;
	private final int PANEL_WIDTH = 388;
	protected final static int PANEL_HEIGHT = 380;
	private final int TAB_HEIGHT = 380;
	private final int DIALOG_HEIGHT = 413;
	/**
	 * Index of the tab to select on open; the constructors that take no model leave it at 0, so
	 * the auto-correct tab is chosen.
	 */
	private int initialTab;
	private TabbedPane tabbedPane;
	/**
	 * Static, so the value returned by super.init is kept across dialog instances and passed back
	 * in the next time a dialog is built.
	 */
	private static int savedSize;
	private AutoCorrectTab autoCorrectPanel;
	private AutoFormatPanel formatPanel;
	private AutoHyperlinkPanel inputFormatPanel;
	private BasePanel inputFormatTab;
	private AutoCompletePanel autoTextPanel;
	private BasePanel autoCorrectTab;
	private BasePanel formatTab;
	private BasePanel autoTextTab;
	/**
	 * Passed to every panel: 1 for viewMode 1 or 3, 2 for viewMode 2, 0 otherwise. Only mode 2
	 * makes the completion panel apply textFlag.
	 */
	private int mode;
	public PushButton okButton;
	/**
	 * Only the boolean constructor changes this, and it reaches the completion panel through
	 * enableControls only when mode is 2.
	 */
	private boolean textFlag = true;

	protected AppSystem getApp() {
		return app;
	}

	public AutoCorrectDialog(AppSystem application, KeyNavDialog parent, boolean modal, int model) {
		super(parent, modal);
		this.app = application;
		initialTab = model;
		showDialog(null);
	}

	public AutoCorrectDialog(AppSystem application, Frame parent, boolean modal, FileTypeItem type) {
		super(parent, modal);
		this.app = application;
		showDialog(type);
	}

	public AutoCorrectDialog(AppSystem application, Frame parent, boolean modal, int model) {
		super(parent, modal);
		this.app = application;
		initialTab = model;
		showDialog(null);
	}

	public AutoCorrectDialog(AppSystem application, Frame parent, boolean modal, int model, FileTypeItem type) {
		super(parent, modal);
		this.app = application;
		initialTab = model;
		showDialog(type);
	}

	public AutoCorrectDialog(AppSystem application, Frame parent, boolean modal) {
		super(parent, modal);
		this.app = application;
		showDialog(null);
	}

	public AutoCorrectDialog(AppSystem application, Frame parent, boolean modal, boolean enabled) {
		super(parent, modal);
		this.app = application;
		this.textFlag = enabled;
		showDialog(null);
	}

	/**
	 * 显示自动更正对话框。
	 */
	private void showDialog(FileTypeItem type) {
		// Stored before the UI is built, so it is already in place while buildUi constructs panels
		// that receive this dialog.
		this.currentSelection = type;
		buildUi(type);
		// Called only after every tab, button and listener exists.
		setVisible(true);
	}

	private void buildUi(FileTypeItem type) {
		setTitle("\u81ea\u52a8\u66f4\u6b63");
		int modelCopy = initialTab;
		tabbedPane = new TabbedPane();
		tabbedPane.setOption(true);
		tabbedPane.setBounds(0, 0, PANEL_WIDTH, TAB_HEIGHT);
		okButton = new PushButton("\u786e\u5b9a", contentPanel, PANEL_WIDTH - 156, DIALOG_HEIGHT - 22, this);
		altButton = new PushButton("\u53d6\u6d88", contentPanel, PANEL_WIDTH - 74, DIALOG_HEIGHT - 22, this);
		// Example: viewMode 2 gives mode 2 and the three-tab layout; viewMode 0 with a null type
		// gives mode 0, a filled auto-correct tab and an empty second tab that stateChanged later
		// fills with an AutoHyperlinkPanel.
		switch (app.viewMode) {
		case 1:
		case 3:
			mode = 1;
			buildTabs(modelCopy, mode);
			break;
		case 2:
			mode = 2;
			buildTabs(modelCopy, mode);
			break;
		default:
			mode = 0;
			if (type != null) {
				// In the default view mode only view type 12 gets the three-tab layout; every
				// other type gets the same two tabs as a null type.
				if (type.getViewType() == 12) {
					buildTabs(modelCopy, mode);
				} else {
					autoCorrectTab = new BasePanel();
					autoCorrectPanel = new AutoCorrectTab(this, mode);
					autoCorrectTab.setBorder(null);
					autoCorrectTab.add(autoCorrectPanel);
					autoCorrectPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
					inputFormatTab = new BasePanel();
					tabbedPane.addTab("\u81ea\u52a8\u66f4\u6b63", autoCorrectTab);
					tabbedPane.addTab("\u952e\u5165\u65f6\u81ea\u52a8\u5957\u7528\u683c\u5f0f", inputFormatTab);
				}
			} else {
				autoCorrectTab = new BasePanel();
				autoCorrectPanel = new AutoCorrectTab(this, mode);
				autoCorrectTab.setBorder(null);
				autoCorrectTab.add(autoCorrectPanel);
				autoCorrectPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
				inputFormatTab = new BasePanel();
				tabbedPane.addTab("\u81ea\u52a8\u66f4\u6b63", autoCorrectTab);
				tabbedPane.addTab("\u952e\u5165\u65f6\u81ea\u52a8\u5957\u7528\u683c\u5f0f", inputFormatTab);
			}
			break;
		}
		contentPanel.add(tabbedPane);
		// The change listener is added only after this, so the tab selection made in buildTabs
		// fires no stateChanged, and focus must be set here for whichever tab ended up selected.
		int selIndex = tabbedPane.getSelectedIndex();
		if (selIndex == 0) {
			setDefaultFocus(autoCorrectPanel.focusField);
		} else if (selIndex == 1) {
			if (formatPanel != null)
				setDefaultFocus(formatPanel.autoFormatCheck);
		} else if (selIndex == 2)
			setDefaultFocus(autoTextPanel.inputField);
		tabbedPane.addChangeListener(this);
		okButton.addActionListener(this);
		savedSize = super.init(savedSize, PANEL_WIDTH, DIALOG_HEIGHT);
	}

	/**
	 * 建立三个标签页，并按 initModel 选中其中一页。
	 * 
	 * @param initModel
	 * @param mode
	 */
	private void buildTabs(int initModel, int mode) {
		// Each branch fills only the tab it selects, except model 2, which also fills the format
		// tab; any other initModel adds no tabs at all.
		if (initModel == 0) {
			autoCorrectTab = new BasePanel();
			autoCorrectPanel = new AutoCorrectTab(this, mode);
			autoCorrectTab.setBorder(null);
			autoCorrectTab.add(autoCorrectPanel);
			autoCorrectPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			formatTab = new BasePanel();
			autoTextTab = new BasePanel();
			tabbedPane.addTab("\u81ea\u52a8\u66f4\u6b63", autoCorrectTab);
			tabbedPane.addTab("\u81ea\u52a8\u5957\u7528\u683c\u5f0f", formatTab);
			tabbedPane.addTab("\u81ea\u52a8\u6587\u96c6", autoTextTab);
			// The third tab is enabled only when tool state 95 reports enabled; its panel is not
			// built here.
			tabbedPane.setEnabledAt(2, app.getToolStates().isEnabled(95));
		} else if (initModel == 1) {
			autoCorrectTab = new BasePanel();
			formatTab = new BasePanel();
			formatPanel = new AutoFormatPanel(this);
			formatTab.setBorder(null);
			formatTab.add(formatPanel);
			formatPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			autoTextTab = new BasePanel();
			tabbedPane.addTab("\u81ea\u52a8\u66f4\u6b63", autoCorrectTab);
			tabbedPane.addTab("\u81ea\u52a8\u5957\u7528\u683c\u5f0f", formatTab);
			tabbedPane.addTab("\u81ea\u52a8\u6587\u96c6", autoTextTab);
			tabbedPane.setSelectedIndex(1);
		} else if (initModel == 2) {
			autoCorrectTab = new BasePanel();
			formatTab = new BasePanel();
			formatPanel = new AutoFormatPanel(this);
			formatTab.setBorder(null);
			formatTab.add(formatPanel);
			formatPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			autoTextTab = new BasePanel();
			autoTextPanel = new AutoCompletePanel(this, mode);
			if (mode == 2) {
				autoTextPanel.enableControls(textFlag);
				autoTextPanel.repaint();
			}
			autoTextTab.setBorder(null);
			autoTextTab.add(autoTextPanel);
			autoTextPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			tabbedPane.addTab("\u81ea\u52a8\u66f4\u6b63", autoCorrectTab);
			tabbedPane.addTab("\u81ea\u52a8\u5957\u7528\u683c\u5f0f", formatTab);
			tabbedPane.addTab("\u81ea\u52a8\u6587\u96c6", autoTextTab);
			tabbedPane.setSelectedIndex(2);
		}
	}

	// ----------------- implementation of ChangeListener------------------------------
	public void stateChanged(ChangeEvent e) {
		// A tab whose BasePanel is still empty has never been shown, so its panel is created on
		// first selection and reused on later selections.
		int no = tabbedPane.getSelectedIndex();
		if (no == 0) {
			if (autoCorrectTab.getComponentCount() == 0) {
				autoCorrectPanel = new AutoCorrectTab(this, mode);
				autoCorrectTab.setBorder(null);
				autoCorrectTab.add(autoCorrectPanel);
				autoCorrectPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			}
			setDefaultFocus(autoCorrectPanel.focusField);
		} else if (no == 1) {
			// formatTab is non-null only in the three-tab layout and inputFormatTab only in the
			// two-tab layout, so index 1 means a different panel in each layout.
			if (formatTab != null) {
				if (formatTab.getComponentCount() == 0) {
					formatPanel = new AutoFormatPanel(this);
					formatTab.setBorder(null);
					formatTab.add(formatPanel);
					formatPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
				}
				setDefaultFocus(formatPanel.autoFormatCheck);
			} else if (inputFormatTab != null) {
				if (inputFormatTab.getComponentCount() == 0) {
					inputFormatPanel = new AutoHyperlinkPanel(this);
					inputFormatTab.setBorder(null);
					inputFormatTab.add(inputFormatPanel);
					inputFormatPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
				}
				setDefaultFocus(inputFormatPanel.hyperlinkCheck);
			}
		} else if (no == 2) {
			if (autoTextTab.getComponentCount() == 0) {
				autoTextTab.setBorder(null);
				autoTextPanel = new AutoCompletePanel(this, mode);
				if (mode == 2) {
					autoTextPanel.enableControls(textFlag);
					autoTextPanel.repaint();
				}
				autoTextTab.add(autoTextPanel);
				autoTextPanel.setBounds(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
			}
			setDefaultFocus(autoTextPanel.inputField);
		}
		// Focus is requested later on the event thread through run, after the tab switch itself
		// has been handled.
		SwingUtilities.invokeLater(this);
	}

	// ----------------- end of implementation of ChangeListener------------------------------

	// ----------------- implementation of ActionListener------------------------------
	public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource();
		// Only the OK button is handled here; other sources do nothing in this method.
		if (src == okButton) {
			switch (app.viewMode) {
			case 1:
			case 2:
			case 3:
				// Unvisited tabs hold no panel, so their settings are left as they were.
				if (autoCorrectTab.getComponentCount() != 0) {
					autoCorrectPanel.applyChanges();
				}
				if (formatTab.getComponentCount() != 0) {
					formatPanel.applyChanges();
				}
				if (autoTextTab.getComponentCount() != 0) {
					autoTextPanel.saveSettings();
				}
				break;
			default:
				// With router state 65536 set, settings are applied only when a selection exists
				// (non-null array, and edit mode 1 or a non-null first object) and Lookup.find
				// returns an item for it; otherwise nothing is applied, but the dialog still
				// closes.
				if ((app.getActionRouter().hasState(65536))) {
					IShapeMediator sm = app.getShapeMediator();
					ISolidObject[] selObj = sm.getSelectedObjects();
					if (selObj != null && (sm.getView().getEditMode() == 1 || selObj[0] != null)) {
						if (Lookup.find(selObj) != null) {
							if (autoCorrectTab.getComponentCount() != 0) {
								autoCorrectPanel.applyChanges();
							}
							if (formatTab != null && formatTab.getComponentCount() != 0) {
								formatPanel.applyChanges();
							}
							if (autoTextTab != null && autoTextTab.getComponentCount() != 0) {
								autoTextPanel.saveSettings();
							}
						}
					}
				} else {
					// Two-tab layout: only the auto-correct and input format panels can exist
					// here.
					if (autoCorrectTab.getComponentCount() != 0)
						autoCorrectPanel.applyChanges();
					if (inputFormatTab.getComponentCount() != 0)
						inputFormatPanel.applyChanges();
				}
				break;
			}
			// Reached for OK in every branch, whether or not anything was applied.
			close();
		}
	}

	public void dismiss() {
		close();
	}

	public void close() {
		// The completion panel exists only if its tab was opened first or visited.
		if (autoTextPanel != null) {
			autoTextPanel.refresh();
		}
		super.close();
	}

	// ----------------- end of implementation of actionPerformed------------------------------
	public PushButton getCancelButton() {
		return altButton;
	}

	public AutoCorrectTab getAutoCorrectPanel() {
		return autoCorrectPanel;
	}

	public void processKeyEvent(KeyEvent event) {
		super.processKeyEvent(event);
	}

	public void run() {
		// Index 1 focuses the hyperlink panel when it exists (two-tab layout), otherwise the
		// format panel.
		int no = tabbedPane.getSelectedIndex();
		if (no == 0) {
			autoCorrectPanel.focusField.requestFocus();
		} else if (no == 1) {
			if (inputFormatPanel != null)
				inputFormatPanel.hyperlinkCheck.requestFocus();
			else
				formatPanel.autoFormatCheck.requestFocus();
		} else if (no == 2)
			autoTextPanel.inputField.requestFocus();
	}

	/**
	 * Releases each panel that was created and nulls every tab, panel and OK button field; after
	 * this, the handlers above have nothing left to work on.
	 */
	protected void extraAction() {
		if (autoTextPanel != null) {
			autoTextPanel.releaseResources();
			autoTextPanel = null;
		}
		if (autoCorrectPanel != null) {
			autoCorrectPanel.releaseResources();
			autoCorrectPanel = null;
		}
		if (formatPanel != null) {
			formatPanel.releaseControls();
			formatPanel = null;
		}
		tabbedPane = null;
		inputFormatTab = null;
		autoTextTab = null;
		formatTab = null;
		autoCorrectTab = null;
		okButton = null;
	}

	/** The text view the dialog was opened from (its selection fills the replacement field), or null. */
	private FileTypeItem currentSelection;

	public FileTypeItem getCurrentSelection() {
		return currentSelection;
	}

	/** The button that is the default when the dialog opens (OK). */
	public PushButton getInitialButton() {
		return okButton;
	}
}
