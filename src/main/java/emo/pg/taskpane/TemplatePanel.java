/*
 * Task-pane panel that shows a three-group thumbnail grid and applies the chosen design. Group 0
 * holds previews of the document's own slides, group 1 holds built-in template preview images, and
 * group 2 holds template files collected from disk. The constructor builds the controls and fills
 * the groups in that order. Model events (modelChanged) and host notices (checkInfo, hasBeenAdded)
 * rebuild group 0 and recompute the lock and enable state through refreshState and
 * setControlsEnabled. A grid position packs the group in its high 16 bits and the index in its low
 * 16 bits; getPopupMenus stores it for the later menu command in actionPerformed. willBeRemoved
 * releases everything and must be the last call.
 */
package emo.pg.taskpane;

import app.config.prefs.TaskPaneSettings;
import app.event.model.SelectionModel;
import app.event.model.SelectionEvent;
import app.event.model.SelectionListener;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dialog3.FileCopier;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.slides.collab.frame.SlideFrame;
import app.pres.model.render.SlideView;
import app.dnd2.OfficeContext;
import app.dnd2.ObjectEditor;
import app.dnd2.ToolbarHelper;
import app.ui.scroll.FocusTabbedPane;
import app.res.text.pg.FilterStrings;
import app.res.text.pg.TemplateStrings;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.grid.CellProvider;
import app.ui.grid.LinkButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;
import emo.commonkit.image.ImageUtils;
import app.system.AppSystem;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * 模板面板
 */
public final class TemplatePanel extends JPanel implements ActionListener, CellProvider, PanelItem,
		SelectionListener {
	/**
	 * Editor taken from the document in the constructor; the action handlers ask the document for
	 * its editor again on each call.
	 */
	private ObjectEditor templateHelper;

	private OfficeContext document;

	/**
	 * Model of the current document; this panel is registered as its listener whenever the field
	 * is non-null, and every place that replaces or clears it first removes that registration.
	 */
	private DocumentModel masterSet;
	private MnemonicLabel templateLabel;
	private LinkButton browseButton;

	private SelectionGrid thumbnailGrid;

	private JScrollPane gridScroll;

	/**
	 * View type cached from the model each time a popup is built; refreshState reads its own local
	 * copy instead.
	 */
	private int viewType;
	/**
	 * True for 144x108 cells and false for 72x54 cells; it is loaded from and saved to
	 * TaskPaneSettings.
	 */
	private boolean largeThumbs;

	/**
	 * 具体模板文件的字符串 列表
	 */
	private String[] fileNames;

	// 设计模板
	private LinkButton designTabButton;
	private LinkButton colorSchemeButton;
	private LinkButton animationSchemeButton;

	/**
	 * Group 0 previews; each preview's shape is disposed before the array is rebuilt or the panel
	 * is removed.
	 */
	private SlidePreview[] slideItems;
	/**
	 * Group 1 thumbnails, one per path from buildTemplatePaths; the array stays null when there
	 * are none.
	 */
	private ThumbnailLabel[] builtinItems;
	/**
	 * Group 2 thumbnails, one per template file, built from fileLabels.
	 */
	private ThumbnailLabel[] fileItems;

	/**
	 * Length of slideItems and slideLabels as of the last loadSlides call; the label-only refresh
	 * in modelChanged reuses it.
	 */
	private int slideCount;

	/**
	 * Lock flag set by refreshState from the active view's state; when true, popup apply items are
	 * disabled and the grid shows no selection.
	 */
	private boolean applyDisabled;

	/**
	 * Packed grid position of the last right-clicked cell, read by the menu-command branches of
	 * actionPerformed.
	 */
	private int popupPosition;

	/**
	 * 幻灯片名称列表
	 */
	private String[] slideLabels;
	/**
	 * files, fileNames and fileLabels are parallel: index i of each describes the same template
	 * file, and i is the group 2 slot.
	 */
	private File[] files;
	/**
	 * Set when the host reports the panel as detached; setControlsEnabled then disables the scheme
	 * buttons and clears group 0.
	 */
	private boolean detached;

	/**
	 * Static, so it is shared by every instance; it must be assigned before buildTemplatePaths
	 * runs.
	 */
	private static String templateDir;
	/**
	 * 模板文件名称列表
	 */
	private String[] fileLabels;

	/**
	 * Image loader shared by all group 1 and group 2 thumbnails; it is detached in willBeRemoved.
	 */
	private ThumbnailImageLoader itemListener;

	private AppSystem host;

	public TemplatePanel(AppSystem host) {
		super(null);

		itemListener = new ThumbnailImageLoader();

		this.host = host;

		// May be null when no document is open; every document-dependent step below checks for
		// that.
		document = (OfficeContext) host.getActionRouterState();
		if (document != null && document.getViewMode() < 4
				&& document.getSelector() != null) {
			FocusTabbedPane tabPanel = document.getSelector().getTabs();
			// For view modes below 4, the selector's tab 1 is brought to the front when the panel
			// opens; the color and animation handlers repeat this.
			if (tabPanel != null && tabPanel.getSelectedIndex() != 1) {
				tabPanel.setSelectedIndex(1);
			}
		}

		largeThumbs = TaskPaneSettings.isLargeThumbnails();

		// 设计模板
		designTabButton = new LinkButton("设计模板", null, IconLoader.getIcon(296));
		add(designTabButton);
		designTabButton.setHandCursor(true);// icon换成手
		// 配色方案
		colorSchemeButton = new LinkButton("配色方案", null, IconLoader.getIcon(1923));
		add(colorSchemeButton);
		colorSchemeButton.addActionListener(this);
		// 动画方案
		animationSchemeButton = new LinkButton("动画方案", null, IconLoader.getIcon(1924));
		add(animationSchemeButton);
		animationSchemeButton.addActionListener(this);

		// 应用设计模板
		templateLabel = new MnemonicLabel("应用设计模板:");
		add(templateLabel);

		// 浏览
		browseButton = new LinkButton("浏览...", null, IconLoader.getIcon(1920));
		add(browseButton);
		browseButton.addActionListener(this);

		// 模板网格
		thumbnailGrid = new SelectionGrid(3, this, 72, 54, 10, 3);
		gridScroll = thumbnailGrid.getScrollPane();
		add(gridScroll);
		thumbnailGrid.addActionListener(this);
		if (largeThumbs) {
			thumbnailGrid.setCellSize(144, 108);
		}

		// Each setContent call seems to append one group, so an empty group is still added here to
		// keep the slides at group 0, built-ins at 1 and files at 2.
		if (document == null) {
			thumbnailGrid.setContent(null, 0, null, null);
		} else {
			loadSlides();
			thumbnailGrid.setContent(TemplateStrings.groupTitles[0], slideCount, slideItems, slideLabels);
		}

		ArrayList fileList = new ArrayList();
		ArrayList nameList = new ArrayList();
		ArrayList labelList = new ArrayList();
		// collectTemplates fills the three lists in step and returns the folder holding the
		// built-in preview images, which buildTemplatePaths needs.
		TemplatePanel.templateDir = ToolbarHelper.collectTemplates(host, fileList, nameList, labelList);
		// A null result (no configured names) is treated the same as an empty array.
		String[] paths = buildTemplatePaths();
		int count = 0;
		if (paths != null) {
			count = paths.length;
		}
		if (count != 0) {
			builtinItems = new ThumbnailLabel[count];
			for (int i = 0; i < count; i++) {
				builtinItems[i] = new ThumbnailLabel(thumbnailGrid, largeThumbs ? 144 : 72,
						largeThumbs ? 108 : 54, paths[i]);
				builtinItems[i].setImageLoader(itemListener);
			}
			thumbnailGrid.setContent(TemplateStrings.groupTitles[1], count, builtinItems, null);
		} else {
			thumbnailGrid.setContent(null, 0, null, null);
		}

		count = 0;
		// 模板文件
		count = fileList.size();
		files = new File[count];
		fileNames = new String[count];
		fileLabels = new String[count];
		for (int i = 0; i < count; i++) {
			files[i] = (File) fileList.get(i);
			fileNames[i] = (String) nameList.get(i);
			fileLabels[i] = (String) labelList.get(i);
		}

		if (count != 0) {
			fileItems = new ThumbnailLabel[count];
			for (int i = 0; i < count; i++) {
				fileItems[i] = new ThumbnailLabel(thumbnailGrid, largeThumbs ? 144 : 72,
						largeThumbs ? 108 : 54, fileLabels[i]);
				fileItems[i].setImageLoader(itemListener);
			}
			thumbnailGrid.setContent(TemplateStrings.groupTitles[2], count, fileItems, null);
		} else {
			thumbnailGrid.setContent(null, 0, null, null);
		}
		if (document != null) {
			templateHelper = document.getEditor();
			// Registers for model events only if loadSlides has not already done so, so the panel
			// is not added as a listener twice.
			if (masterSet == null) {
				masterSet = document.getDocument();
				masterSet.addModelListener(this);
			}

		} else {
			// With no document, the grid, label and browse link are disabled, and so are the
			// scheme buttons, because document is null.
			setControlsEnabled(false);
		}
	}

	/**
	 * Rebuilds the group 0 previews and labels from the model; masterSet must already be set or
	 * obtainable from document.
	 */
	private void loadSlides() {
		if (document != null) {
			if (masterSet == null) {
				masterSet = document.getDocument();
				masterSet.addModelListener(this);
			}
		}
		// The model's slide count sets the size of both rebuilt arrays, so slideItems and
		// slideLabels always have equal length.
		slideCount = masterSet.getSlideCount();
		// Old previews hold shapes that must be disposed before the array is replaced.
		if (slideItems != null) {
			for (int i = 0; i < slideItems.length; i++) {
				if (slideItems[i] != null && slideItems[i].shape != null) {
					slideItems[i].shape.dispose();
				}
			}
		}
		slideItems = new SlidePreview[slideCount];
		slideLabels = new String[slideCount];

		for (int i = 0; i < slideCount; i++) {
			slideLabels[i] = ImageIo.getLabel(masterSet.getSlide(i), true);
			slideItems[i] = new SlidePreview(thumbnailGrid, new SlideView(
					masterSet.getSlide(i)), masterSet,
					largeThumbs ? 144 : 72, largeThumbs ? 108 : 54);
		}
	}

	@Override
	public void doLayout() {
		layoutControls(getWidth(), true);
	}

	/**
	 * Lays out the fixed controls; with move false (from getMinHeight) the grid scroller is left
	 * where it is.
	 */
	private void layoutControls(int width, boolean move) {
		// Leaves a 6-pixel bottom margin; with a 400-pixel panel, height is 394, the browse link
		// sits at y 374 and the grid gets 394 - 100 = 294 pixels from y 80.
		int height = getHeight() - 6;

		ComponentUtil2.setPreferredBounds(designTabButton, this, 5, 0, 0, 0);
		ComponentUtil2.setPreferredBounds(colorSchemeButton, this, 5, 18, 0, 0);
		ComponentUtil2.setPreferredBounds(animationSchemeButton, this, 5, 36, 0, 0);
		ComponentUtil2.setPreferredBounds(templateLabel, this, 5, 60, 0, 0);
		ComponentUtil2.setPreferredBounds(browseButton, this, 5, height - 20, 0, 0);
		if (move) {
			ComponentUtil2.setPreferredBounds(gridScroll, this, 5, 80, width - 10, height - 40 - 54 - 6);
		}
	}

	public Component getCellRenderer(Component parent, Object item, int index, boolean highlighted,
			boolean focused) {
		// Grid items are already components (previews or thumbnail labels), so each item draws
		// itself.
		return (Component) item;
	}

	public Object getCellToolTip(Component parent, Object item, int pos) {
		// Decodes a packed position: pos 0x20003 gives group 2 and slot 3; the short cast keeps
		// only the low 16 bits, read as a signed value.
		int slot = pos;
		// 高 16 位为分组, 低 16 位为组内序号
		int type = pos >> 16;
		slot = (short) pos;
		// Only template files have a tooltip, their name from fileNames; the other groups return
		// null.
		if (type == 2) {
			return fileNames[slot];
		}
		return null;
	}

	public boolean hasPopupMenu(Component parent, Object item, int pos) {
		return true;
	}

	/**
	 * Builds the context menu for the cell at pos and remembers pos in popupPosition, because the
	 * chosen item's command reaches actionPerformed later without a position.
	 */
	public Component[] getPopupMenus(Component parent, Object item, int pos) {
		popupPosition = pos;
		int type = pos;
		Component[] popups = (Component[]) null;

		Component miLayout;

		pos = type;
		viewType = masterSet.getViewType();
		type = pos >> 16;

		MenuButton miUseAll = MenuButton.createWithListener(TemplateStrings.templateMenu[0], 'A', 1, this);
		MenuButton miUseSelected = MenuButton.createWithListener("应用于选定幻灯片(S)", 'S',
				2, this);
		// The size toggle is built with the current largeThumbs flag, and its command is
		// templateMenu[2].
		miLayout = MenuButton.createWithOptions(TemplateStrings.templateMenu[2], null, 'L', largeThumbs);
		((MenuButton) miLayout).addActionListener(this);

		// The apply-to-master and replace-selected items are only offered when the model has more
		// than one slide.
		boolean multiSelect = masterSet.getSlideCount() > 1;

		// View types 0 to 3 disable the master and selected items while applyDisabled is set; file
		// templates get the same item set as the other groups, with a null entry before the size
		// toggle.
		if (viewType >= 0 && viewType < 4) {
			MenuButton miApplyMaster = null;
			if (multiSelect) {
				miApplyMaster = MenuButton.createWithListener("应用于母版(M)", 'M',
						0, this);
				miApplyMaster.setEnabled(!applyDisabled);
			}
			miUseSelected.setEnabled(!applyDisabled);

			if (type == 2) {
				if (multiSelect) {
					popups = new Component[] { miApplyMaster, miUseAll, miUseSelected, null, miLayout };
				} else {
					popups = new Component[] { miUseAll, miUseSelected, null, miLayout };
				}

				return popups;
			}
			if (multiSelect) {
				popups = new Component[] { miApplyMaster, miUseAll, miUseSelected, null, miLayout };
			} else {
				popups = new Component[] { miUseAll, miUseSelected, null, miLayout };
			}

			return popups;
		}

		// Master view (type 5) offers apply design, replace the selected design and delete, in
		// place of the slide-apply items.
		if (viewType == 5) {
			MenuButton miApply = MenuButton.createWithListener(TemplateStrings.masterMenu[0], 'A', 0, this);
			MenuButton miDelete = MenuButton.createWithListener(TemplateStrings.masterMenu[1], 'D', 2,
					this);

			MenuButton miReplace = null;
			if (multiSelect) {
				miReplace = MenuButton.createWithListener("替换所选设计(S)", 'S', 1, this);
				miReplace.setEnabled(!applyDisabled);
			}

			if (type == 2) {
				if (multiSelect) {
					popups = new Component[] { miApply, miReplace, miDelete, null, miLayout };
				} else {
					popups = new Component[] { miApply, miDelete, null, miLayout };
				}

				return popups;
			}
			if (multiSelect) {
				popups = new Component[] { miApply, miReplace, miDelete, null, miLayout };
			} else {
				popups = new Component[] { miApply, miDelete, null, miLayout };
			}

			return popups;
		}

		// View type 9 offers the same items as types 0 to 3 but does not check the lock.
		if (viewType == 9) {
			MenuButton miApplyMaster = null;
			if (multiSelect) {
				miApplyMaster = MenuButton.createWithListener("应用于母版(M)", 'M',
						0, this);
			}
			if (type == 2) {
				if (multiSelect) {
					popups = new Component[] { miApplyMaster, miUseAll, miUseSelected, null, miLayout };
				} else {
					popups = new Component[] { miUseAll, miUseSelected, null, miLayout };
				}

				return popups;
			}
			if (multiSelect) {
				popups = new Component[] { miApplyMaster, miUseAll, miUseSelected, null, miLayout };
			} else {
				popups = new Component[] { miUseAll, miUseSelected, null, miLayout };
			}

			return popups;
		}

		// Any other view type gets only apply to all, apply to selected and the size toggle.
		popups = new Component[] { miUseAll, miUseSelected, null, miLayout };

		return popups;
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Fixes the fixed controls for the given width, then reports 164 pixels, or 218 for large
	 * thumbnails.
	 */
	public int getMinHeight(int width) {
		layoutControls(width, false);
		return largeThumbs ? 218 : 164;
	}

	/**
	 * Releases the loader, thumbnails, listeners and slide shapes, then drops the model listener;
	 * fields are nulled, so no other method may run on this panel afterwards.
	 */
	public void willBeRemoved() {
		if (itemListener != null) {
			itemListener.detach();
			itemListener = null;
		}
		int count = 0;

		if (fileItems != null) {
			count = fileItems.length;
			for (int i = 0; i < count; i++) {
				fileItems[i].release();
			}
		}
		if (builtinItems != null) {
			count = builtinItems.length;
			for (int i = 0; i < count; i++) {
				builtinItems[i].release();
			}
		}
		if (colorSchemeButton != null) {
			colorSchemeButton.removeActionListener(this);
			colorSchemeButton = null;
		}
		if (animationSchemeButton != null) {
			animationSchemeButton.removeActionListener(this);
			animationSchemeButton = null;
		}
		designTabButton = null;
		templateLabel = null;
		if (browseButton != null) {
			browseButton.removeActionListener(this);
		}
		browseButton = null;
		if (thumbnailGrid != null) {
			thumbnailGrid.removeActionListener(this);
			thumbnailGrid.removeAll();
		}
		thumbnailGrid = null;
		gridScroll = null;

		if (fileNames != null) {
			count = fileNames.length;
			for (int i = 0; i < count; i++) {
				fileNames[i] = null;

			}
		}
		if (slideItems != null) {
			count = slideItems.length;
			for (int i = 0; i < count; i++) {
				if (slideItems[i] != null) {
					if (slideItems[i].shape != null) {
						slideItems[i].shape.dispose();
					}
					slideItems[i] = null;
				}
			}
		}

		// 清除面板
		ComponentUtil2.disposeTree(this);

		if (masterSet != null) {
			masterSet.removeModelListener(this);
			masterSet = null;
		}
	}

	/**
	 * Called when the panel is shown again; it disables everything if no document or model is
	 * present, otherwise it recomputes state.
	 */
	public void hasBeenAdded() {
		detached = false;
		if (document == null || masterSet == null) {
			setControlsEnabled(false);
			return;
		}
		refreshState();
	}

	/**
	 * Handles host notices by kind and always returns null. Kind 0 means the active document may
	 * have changed. Kind 1 means it was detached. Kinds 18 and 19 only disable the panel. Kind 4
	 * re-runs hasBeenAdded.
	 */
	public Object checkInfo(int infoKind, Object info) {
		switch (infoKind) {
			case 0:
				detached = false;
				// Only a different document triggers the listener swap; the new context is
				// expected to be non-null, since getDocument is called on it directly.
				OfficeContext doc = (OfficeContext) host.getActionRouterState();
				if (document != doc) {
					if (masterSet != null) {
						masterSet.removeModelListener(this);
					}
					document = doc;
					masterSet = document.getDocument();
					masterSet.addModelListener(this);
					refreshState();
				}
				break;
			case 1:
				// detached is set and controls disabled while document is still set, so
				// setControlsEnabled clears group 0 before document is dropped.
				detached = true;
				setControlsEnabled(false);
				document = null;
				if (masterSet != null) {
					masterSet.removeModelListener(this);
					masterSet = null;
				}
				break;
			case 18:
			case 19:
				detached = true;
				setControlsEnabled(false);
				break;
			case 4:
				// Falls through to the default, which also returns null.
				hasBeenAdded();
			default:
				return null;
		}
		return null;
	}

	/**
	 * Recomputes the enable and lock state from the model's view type and selection, and rebuilds
	 * group 0 when something is selected.
	 */
	private void refreshState() {
		int viewType = masterSet.getViewType();
		// With nothing selected, only master view (type 5) stays usable, with its lock taken from
		// the master panel.
		if (masterSet.getSelectedCount() == 0) {
			if (viewType == 5) {
				applyDisabled = document.getMasterPanel().getMasterState().isLocked();
				setControlsEnabled(true);
				return;
			}

			setControlsEnabled(false);
			return;
		}

		setControlsEnabled(true);

		loadSlides();
		thumbnailGrid.setItems(0, TemplateStrings.groupTitles[0], slideCount, slideItems, slideLabels);

		if (viewType == 5) {
			thumbnailGrid.setSelectedIndex(masterSet.getCurrentIndex());
		} else {
			thumbnailGrid.setSelectedIndex(ImageIo.getActiveSlideIndex(masterSet));
		}

		thumbnailGrid.repaint();

		// Each view family takes its lock from a different owner: types 0 to 2 from the selector,
		// 5 from the master panel, 3 from slide options (unlocked if absent), and 9 is never
		// locked; 7 and 8 disable the panel and other types keep the previous flag.
		if (viewType >= 0 && viewType < 3) {
			if (document.getSelector() != null) {
				applyDisabled = document.getSelector().getState().isLocked();
			}
			browseButton.setEnabled(!applyDisabled);
		} else if (viewType == 5) {
			applyDisabled = document.getMasterPanel().getMasterState().isLocked();
		} else if (viewType == 3) {
			applyDisabled = document.getSlideOptions() != null ? document.getSlideOptions()
					.isSlideLocked() : false;
			browseButton.setEnabled(!applyDisabled);
		} else if ((viewType == 7) || (viewType == 8)) {
			setControlsEnabled(false);
		} else if (viewType == 9) {
			applyDisabled = false;
		}

		// Re-selects the current entry only when unlocked; a locked view shows no selection (-1).
		if (!applyDisabled) {
			if (viewType == 5) {
				thumbnailGrid.setSelectedIndex(masterSet.getCurrentIndex());
			} else {
				thumbnailGrid.setSelectedIndex(ImageIo.getActiveSlideIndex(masterSet));
			}
			thumbnailGrid.repaint();
		} else {
			thumbnailGrid.setSelectedIndex(-1);
		}
	}

	/**
	 * Enables or disables the label, grid and browse link together; the three scheme buttons
	 * depend only on having an attached document.
	 */
	private void setControlsEnabled(boolean enable) {
		designTabButton.setEnabled(document != null && !detached);
		colorSchemeButton.setEnabled(document != null && !detached);
		animationSchemeButton.setEnabled(document != null && !detached);
		templateLabel.setEnabled(enable);

		if (enable) {
			// Enabling reads masterSet, so it must be non-null on this path.
			thumbnailGrid.setSelectedIndex(masterSet.getCurrentIndex());
			thumbnailGrid.repaint();
		} else {
			thumbnailGrid.setSelectedIndex(-1);
			// Clears group 0 only after a detach notice while the document reference is still set.
			if (document != null && detached) {
				thumbnailGrid.setItems(0, null, 0, null, null);
			}
		}
		thumbnailGrid.setEnabled(enable);
		browseButton.setEnabled(enable);
	}

	/**
	 * More than one slide enables the master and replace options in menus and the file dialog.
	 */
	private static boolean hasMultipleSlides(DocumentModel doc) {
		return doc.getSlideCount() > 1;
	}

	/**
	 * Returns {labels, mnemonics} for the file dialog; their order must match the result decoding
	 * in showApplyDialog.
	 */
	private static Object[] buildDialogOptions(DocumentModel doc) {
		Object[] options = (Object[]) null;
		String[] labels = null;
		char[] chars = null;

		if (doc.getViewType() == 5) {
			if (hasMultipleSlides(doc)) {
				labels = new String[] { TemplateStrings.masterMenu[0], "替换所选设计(S)", TemplateStrings.masterMenu[1] };
				chars = new char[] { 'A', 'S', 'D' };
			} else {
				labels = new String[] { TemplateStrings.masterMenu[0], TemplateStrings.masterMenu[1] };
				chars = new char[] { 'A', 'D' };
			}
		} else if (hasMultipleSlides(doc)) {
			labels = new String[] { "应用于母版(M)", TemplateStrings.templateMenu[0], "应用于选定幻灯片(S)" };
			chars = new char[] { 'M', 'A', 'S' };
		} else {
			labels = new String[] { TemplateStrings.templateMenu[0], "应用于选定幻灯片(S)" };
			chars = new char[] { 'A', 'S' };
		}

		options = new Object[] { labels, chars };
		return options;
	}

	/**
	 * Handles clicks from the links and grid, and the popup commands; every path except the color
	 * and animation links ends by refreshing the document view and slide options.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String cmd = e.getActionCommand();

		if (source == browseButton) {
			showApplyDialog(document);
		} else if (source == colorSchemeButton) {
			// Opens the scheme panels 514 or 515 and returns early, so the view refresh at the end
			// is skipped.
			document.getSystem().getSessionState().showPanel(514, true);
			int viewMode = document.getViewMode();
			if (viewMode >= 0 && viewMode < 4
					&& document.getSelector() != null) {
				FocusTabbedPane tabPanel = document.getSelector().getTabs();
				if (tabPanel != null && tabPanel.getSelectedIndex() != 1) {
					tabPanel.setSelectedIndex(1);
				}
			}
			return;
		} else if (source == animationSchemeButton) {
			document.getSystem().getSessionState().showPanel(515, true);
			int viewMode = document.getViewMode();
			if (viewMode >= 0 && viewMode < 4
					&& document.getSelector() != null) {
				FocusTabbedPane tabPanel = document.getSelector().getTabs();
				if (tabPanel != null && tabPanel.getSelectedIndex() != 1) {
					tabPanel.setSelectedIndex(1);
				}
			}
			return;
		} else if ((source == thumbnailGrid)) {
			// A direct grid click acts on the active cell: in master view it deletes or removes
			// the design depending on multi-slide mode. Otherwise it applies to the selected
			// slides when more than one is selected, and to the master when not. Group 1 has no
			// direct action.
			int pos = thumbnailGrid.getActiveIndex();
			int type = pos >> 16;
			int slot = (short) pos;
			if (type == 0) {
				if (masterSet.getViewType() == 5) {
					if (document.isMultiSlideMode()) {
						document.getEditor().deleteSlide((short) slot);
					} else {
						document.getEditor().removeSlide((short) slot);
					}
				} else if (masterSet.getSelectedSlideCount() > 1) {
					document.getEditor().applyTemplateTo((short) slot, SelectionModel.Select);
				} else {
					document.getEditor().applyTemplateTo((short) slot, SelectionModel.Master);
				}
			} else if (type == 2) {
				File file = files[slot];

				if (masterSet.getViewType() == 5) {
					if (document.isMultiSlideMode()) {
						document.getEditor().deleteFile( file);
					} else {
						document.getEditor().removeFile(file);
					}
				} else if (masterSet.getSelectedSlideCount() > 1) {
					document.getEditor().applyFileTo(file, SelectionModel.Select, false);
				} else {
					document.getEditor().applyFileTo(file, SelectionModel.Master, false);
				}
				thumbnailGrid.setSelectedIndex(pos);
			}
		}

		// Commands are compared by reference, so they match only when the item was built from the
		// same String object; identical literals are interned by the JVM, so the literal branches
		// below match items built from those literals.
		if (cmd == TemplateStrings.templateMenu[2]) {
			// Flipping the size resizes the grid cells and every item in all three groups, then
			// persists the choice.
			largeThumbs = !largeThumbs;
			thumbnailGrid.setCellSize(largeThumbs ? 144 : 72, largeThumbs ? 108 : 54);
			for (int i = 0; i < slideCount; i++) {
				slideItems[i].setSize(largeThumbs ? 144 : 72, largeThumbs ? 108 : 54);
			}

			int count = 0;
			if (builtinItems != null) {
				count = builtinItems.length;
				for (int i = 0; i < count; i++) {
					builtinItems[i].setSize(largeThumbs ? 144 : 72, largeThumbs ? 108 : 54);
				}
			}
			if (fileItems != null) {
				count = fileItems.length;
				for (int i = 0; i < count; i++) {
					fileItems[i].setSize(largeThumbs ? 144 : 72, largeThumbs ? 108 : 54);
				}
			}
			TaskPaneSettings.setLargeThumbnails(largeThumbs);
		} else if (cmd == TemplateStrings.templateMenu[0]) {
			// Menu commands act on the cell that was right-clicked, decoded from popupPosition
			// with the same 16-bit split as the tooltip.
			int type = popupPosition >> 16;
			int slot = (short) popupPosition;
			if (type == 0) {
				document.getEditor().applyTemplateTo((short) slot, SelectionModel.All);
			} else if (type == 2) {
				File file = files[slot];
				document.getEditor().applyFileTo(file, SelectionModel.All, false);
			}
			thumbnailGrid.setSelectedIndex(popupPosition);
		} else if (cmd == "应用于选定幻灯片(S)") {
			int type = popupPosition >> 16;
			int slot = (short) popupPosition;
			if (type == 0) {
				document.getEditor().applyTemplateTo((short) slot, SelectionModel.Select);
			} else if (type == 2) {
				File file = files[slot];
				document.getEditor().applyFileTo(file, SelectionModel.Select, false);
			}
			thumbnailGrid.setSelectedIndex(popupPosition);
		} else if (cmd == "用于所有新简报(N)") {
			document.getEditor().applyToNewSlides();
		} else if (cmd == TemplateStrings.masterMenu[0]) {
			int type = popupPosition >> 16;
			int slot = (short) popupPosition;
			if (type == 0) {
				document.getEditor().applyDesignAt((short) slot);
			} else if (type == 2) {
				File file = files[slot];
				document.getEditor().applyDesignFile(file);
			}
			thumbnailGrid.setSelectedIndex(popupPosition);
		} else if (cmd == TemplateStrings.masterMenu[1]) {
			int type = popupPosition >> 16;
			int slot = (short) popupPosition;
			// Group 0 entries are deleted by slot and group 2 entries by file; group 1 entries are
			// left unchanged.
			if (type == 0) {
				document.getEditor().deleteSlide((short) slot);
			} else if (type == 1) {

			} else if (type == 2) {
				File file = files[slot];
				document.getEditor().deleteFile(file);
			}
		} else if (cmd == "应用于母版(M)") {
			int type = popupPosition >> 16;
			int slot = (short) popupPosition;
			if (type == 0) {
				document.getEditor().applyTemplateTo((short) slot, SelectionModel.Master);
			} else if (type == 2) {
				File file = files[slot];
				document.getEditor().applyFileTo(file, SelectionModel.Master, false);
			}
		} else if (cmd == "替换所选设计(S)") {
			// Replace uses the grid's active cell, not popupPosition.
			int pos = thumbnailGrid.getActiveIndex();
			int type = pos >> 16;
			int slot = (short) pos;
			if (type == 0) {
				document.getEditor().removeSlide((short) slot);
			} else if (type == 2) {
				File file = files[slot];
				document.getEditor().removeFile(file);
			}
		}

		// Refreshes the current view mode after any grid or menu action so the applied design
		// shows.
		document.updateView(document.getViewMode(), true);

		if (document.getSlideOptions() != null) {
			document.getSlideOptions().refresh();
		}
	}

	/**
	 * Static so it can be called without a panel; it asks for a template file and applies it
	 * according to the button pressed and the view type.
	 */
	public static void showApplyDialog(OfficeContext cc) {
		DocumentModel doc = cc.getDocument();

		FileChooser chooser = new FileChooser(cc.getSystem(), cc.getSystem()
				.getMainFrame(), 5);
		chooser.setResizable(false);
		chooser.setTitle("应用设计模板");
		FileFilter filter = new FileFilter(FilterStrings.description,
				FilterStrings.extensions[0]);
		chooser.addFilter(filter);
		chooser.setFilter(filter);
		chooser.setOwner(cc.getSystem().getMainFrame());
		chooser.setSelectionMode(2, 0);
		chooser.setApproveButton("应用(A)", 'A');
		// The chooser is marked busy while it is set up and shown, and cleared once show returns
		// and the result can be read.
		chooser.setBusy(true);

		Object[] options = buildDialogOptions(doc);
		String[] labels = (String[]) options[0];
		chooser.setOptions(labels, (char[]) options[1]);

		chooser.show();
		chooser.setBusy(false);

		File file = chooser.getSelectedFile();
		int viewType = doc.getViewType();

		// Only an existing regular file is handled; a cancelled choice or a directory does
		// nothing.
		if ((file != null) && (file.isFile())) {
			Object editor = null;

			if (!FileCopier.isSupportedFile(file)) {
				MessageDialog.showErrorCode("w10612");
			} else if (chooser.getResult() == 0) {
				if (viewType == 5) {
					if (hasMultipleSlides(doc)) {
						if (cc.isMultiSlideMode()) {
							cc.getEditor().deleteFile(file);
						} else {
							cc.getEditor().removeFile(file);
						}
					} else {
						cc.getEditor().applyDesignFile(file);
					}
				} else if (doc.getSelectedSlideCount() == 1) {
					cc.getEditor().applyFileTo(file, SelectionModel.Master, false);
				} else if (doc.getSelectedSlideCount() > 1) {
					cc.getEditor().applyFileTo(file, SelectionModel.Select, false);
				}
			} else if (chooser.getResult() >= 1) {
				String cmd = null;
				int index = chooser.getResult() - 1;
				cmd = labels[index];

				if ("应用于母版(M)".equals(cmd)) {
					cc.getEditor().applyFileTo(file, SelectionModel.Master, false);
				} else if (TemplateStrings.templateMenu[0].equals(cmd)) {
					cc.getEditor().applyFileTo(file, SelectionModel.All, false);
				} else if ("应用于选定幻灯片(S)".equals(cmd)) {
					cc.getEditor().applyFileTo(file, SelectionModel.Select, false);
				} else if (TemplateStrings.masterMenu[0].equals(cmd)) {
					cc.getEditor().applyDesignFile(file);
				} else if (TemplateStrings.masterMenu[1].equals(cmd)) {
					cc.getEditor().deleteFile(file);
				} else if ("替换所选设计(S)".equals(cmd)) {
					cc.getEditor().removeFile(file);
				}
			}
		}
		// The chooser is disposed on every normal path, including cancel and an unsupported file.
		chooser.dispose();
	}

	/**
	 * refreshState runs first for every event, then the event kind decides how much of group 0 is
	 * rebuilt or reselected.
	 */
	public void modelChanged(SelectionEvent e) {
		refreshState();

		int kind = e.getKind();

		switch (kind) {
			// Kind 101 falls through to 122: a full rebuild, selecting the active frame's index
			// outside master view and the current index inside it.
			case 101:

			case 122:
				loadSlides();
				thumbnailGrid.setItems(0, TemplateStrings.groupTitles[0], slideCount, slideItems, slideLabels);

				int activeIndex = -1;
				if (masterSet.getViewType() != 5) {
					SlideFrame activeFrame = masterSet.getFrameSet().getActiveFrame();
					activeIndex = masterSet.indexOfFrame(activeFrame);
				} else {
					activeIndex = masterSet.getCurrentIndex();
				}
				thumbnailGrid.setSelectedIndex(activeIndex);
				thumbnailGrid.repaint();
				break;
			case 108:
			case 109:
				loadSlides();
				thumbnailGrid.setItems(0, TemplateStrings.groupTitles[0], slideCount, slideItems, slideLabels);
				thumbnailGrid.setSelectedIndex(masterSet.getCurrentIndex());
				thumbnailGrid.repaint();
				break;
			// Kind 100 only relabels the existing previews and reuses slideCount from the last
			// rebuild.
			case 100:
				slideLabels = new String[slideCount];
				for (int i = 0; i < slideCount; i++) {
					slideLabels[i] = ImageIo.getLabel(masterSet.getSlide(i),true);
				}
				thumbnailGrid.setItems(0, TemplateStrings.groupTitles[0], slideCount, slideItems, slideLabels);
				thumbnailGrid.repaint();
				break;
			case 110:
				if (!applyDisabled) {
					thumbnailGrid.setSelectedIndex(masterSet.getCurrentIndex());
					thumbnailGrid.repaint();
				} else {
					thumbnailGrid.setSelectedIndex(-1);
				}
				break;
			// Kind 107 falls through to 114, which only repaints.
			case 107:

			case 114:
				thumbnailGrid.repaint();
		}
	}

	/**
	 * Builds one preview image path per configured template name: templateDir, then the base name
	 * from ImageUtils.getFileBaseName, then .png. A base name of Ocean gives templateDir +
	 * "Ocean.png". It returns null when no names are configured.
	 */
	private String[] buildTemplatePaths() {
		String[] names = TaskPaneSettings.getTemplateNames();
		String[] paths = null;

		if (names != null) {
			int count = names.length;
			paths = new String[count];
			for (int i = 0; i < count; i++) {
				String name = ImageUtils.getFileBaseName(names[i]);
				paths[i] = new StringBuilder().append(templateDir).append(name)
						.append(".png").toString();
			}
		}

		return paths;
	}


}
