/*
 * Shows the colour schemes of the current slide as a grid of preview cells and applies a chosen
 * scheme to the document through its formatter. The constructor, checkInfo and hasBeenAdded attach
 * the panel to the active OfficeContext and register it on that document's DocumentModel, whose
 * changes reach refreshState through modelChanged. refreshState weighs view mode, slide count and
 * whether an editor is editing, then either empties and disables the grid or refills it via
 * loadScheme and buildPreview. A cell click or popup command ends in actionPerformed, which
 * records the choice when recording is on and applies the scheme.
 */
package emo.pg.taskpane;

import app.event.model.SelectionModel;
import app.event.model.listener.ModelChangeListener;
import app.event.model.SelectionEvent;
import app.paint.scheme.ColorSchemePaneSettings;
import app.solid.image.Palette;
import app.res.text.slide.PaneStrings;
import app.slide.dialog.scheme.ColorSchemeDialog;
import app.slide.dialog.scheme.PreviewCell;
import app.collab.DocumentModel;
import app.present.collab.slide.SlideRef;
import app.dnd2.OfficeContext;
import app.ui.scroll.FocusTabbedPane;
import app.ui.MenuButton;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.grid.CellProvider;
import app.ui.grid.LinkButton;
import app.ui.grid.PanelItem;
import app.ui.grid.SelectionGrid;
import app.system.AppSystem;
import app.system.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class SchemePanel extends JPanel
		implements ActionListener, CellProvider, PanelItem, ModelChangeListener {
	private MnemonicLabel schemeLabel;
	private LinkButton editButton;

	private SelectionGrid previewGrid;

	/**
	 * Eight colours per scheme, copied by buildPreview from each palette's colours 0 to 7; row i
	 * is handed to previewCells[i].
	 */
	private Color[][] previewColors;
	/**
	 * Palettes of the current slide in grid order, so grid index i stands for schemes[i] in
	 * selectScheme and actionPerformed.
	 */
	private Palette[] schemes;
	private PreviewCell[] previewCells;
	/**
	 * Grid index the popup was opened on, stored by getPopupMenus; every popup command in
	 * actionPerformed applies schemes[popupIndex].
	 */
	private int popupIndex;
	/**
	 * 预览图大小
	 */
	private boolean largePreview = false;
	/**
	 * Length of schemes after the last buildPreview; it bounds the grid refill and the preview
	 * resize loop.
	 */
	private int schemeCount;

	private SlideRef selectedScheme;

	/**
	 * Active document, or null when none is open; updateEnabled keeps the three link buttons
	 * disabled while it is null.
	 */
	private OfficeContext document;
	private DocumentModel model;

	private LinkButton designButton;
	private LinkButton colorButton;
	private LinkButton animationButton;
	private JScrollPane scrollPane;

	/**
	 * View mode cached by getPopupMenus when the popup is built.
	 */
	private int modelType;
	private AppSystem context;

	/**
	 * Set by checkInfo codes 18 and 19 and cleared by code 0 and hasBeenAdded; while true,
	 * updateEnabled disables the three link buttons whatever flag it gets.
	 */
	private boolean suspended;

	/**
	 * Reads the document from the action router state, builds the controls, and fills the grid
	 * only when a document is present.
	 */
	public SchemePanel(AppSystem context) {
		super(null);
		this.context = context;
		document = (OfficeContext) this.context.getActionRouterState();
		if (document != null) {
			// In view types below 4 the slide pane's tab 1 is made current before the panel is
			// built; the design and animation buttons repeat this step.
			if (document.getViewType() < 4)
			{
				if (document.getSlidePane() != null) {
					FocusTabbedPane tabpane = document.getSlidePane().getTabbedPane();
					if (tabpane != null) {
						int index = tabpane.getSelectedIndex();
						if (index != 1) {
							tabpane.setSelectedIndex(1);
						}
					}
				}
			}
		}
		designButton = new LinkButton("\u8bbe\u8ba1\u6a21\u677f", null, IconLoader.getIcon(296));
		add(designButton);
		designButton.addActionListener(this);

		colorButton = new LinkButton("\u914d\u8272\u65b9\u6848", null, IconLoader.getIcon(1923));
		add(colorButton);
		colorButton.setHandCursor(true);

		animationButton = new LinkButton("\u52a8\u753b\u65b9\u6848", null, IconLoader.getIcon(1924));
		add(animationButton);
		animationButton.addActionListener(this);

		schemeLabel = new MnemonicLabel("\u5e94\u7528\u914d\u8272\u65b9\u6848:");
		add(schemeLabel);

		editButton = new LinkButton("\u7f16\u8f91\u914d\u8272\u65b9\u6848...", null, null);
		add(editButton);
		editButton.addActionListener(this);

		largePreview = ColorSchemePaneSettings.isLargePreview();

		// The grid starts with 70 by 59 cells; a stored large-preview setting enlarges them to 144
		// by 108 just below, matching the sizes buildPreview gives each PreviewCell.
		previewGrid = new SelectionGrid(1, this, largePreview ? 70 : 70, largePreview ? 59 : 59, 10, 3);
		previewGrid.addGridListener(this);
		this.scrollPane = previewGrid.getScrollPane();
		add(this.scrollPane);
		if (largePreview) {
			previewGrid.setCellSize(largePreview ? 144 : 0, largePreview ? 108 : 108);
		}

		// model is still null here, so the branch turns on the document alone: with one, the panel
		// listens to its model, builds previews for the current slide and marks the slide's
		// scheme; without one, label, grid and edit button are disabled.
		if ((document != null) && (model == null)) {
			model = document.getDocumentModel();
			model.addModelListener(this);
			selectedScheme = model.getCurrentSlide();

			buildPreview(selectedScheme);
			previewGrid.setCells(null, schemeCount, previewCells, null);
			selectScheme(selectedScheme == null ? null : selectedScheme.getColorScheme());
		} else {
			schemeLabel.setEnabled(false);
			updateEnabled(false);
		}
	}

	@Override
	public void doLayout() {
		layoutControls(getWidth(), true);
	}

	/**
	 * Places controls absolutely, since the panel has no layout manager: link buttons at y 0, 18
	 * and 36, the label at 60, the edit button 26 pixels above the bottom, and the scroll pane
	 * from y 80 with the height minus 106. For a panel 300 high the scroll pane is 194 high and
	 * ends at 274, where the edit button starts. With flag false the scroll pane is left where it
	 * is.
	 */
	private void layoutControls(int width, boolean flag) {
		ComponentUtil2.setPreferredBounds(designButton, this, 5, 0, 0, 0);
		ComponentUtil2.setPreferredBounds(colorButton, this, 5, 18, 0, 0);
		ComponentUtil2.setPreferredBounds(animationButton, this, 5, 36, 0, 0);
		ComponentUtil2.setPreferredBounds(schemeLabel, this, 5, 60, 0, 0);
		ComponentUtil2.setPreferredBounds(editButton, this, 5, this.getHeight() - 20 - 6, 0, 0);
		if (flag) {
			ComponentUtil2.setPreferredBounds(scrollPane, this, 5, 80, width - 10, this.getHeight() - 40 - 54 - 12);
		}
	}

	/**
	 * Grid cells are the PreviewCell components themselves, so each object serves as its own
	 * renderer.
	 */
	public Component getCellRenderer(Component component, Object obj, int i, boolean flag, boolean flag1) {
		return (Component) obj;
	}

	public Object getCellToolTip(Component component, Object obj, int i) {
		return null;
	}

	public boolean hasPopupMenu(Component component, Object obj, int i) {
		return true;
	}

	/**
	 * Builds the popup for cell i from the current view mode and remembers i in popupIndex for the
	 * command handlers. Each array leaves the slot before the large-preview toggle null, and that
	 * toggle is always last.
	 */
	public Component[] getPopupMenus(Component component, Object obj, int i) {
		popupIndex = i;
		modelType = model.getViewMode();
		MenuButton mnuApplyAll = MenuButton.createWithListener(PaneStrings.applyItems[0], 'A', 1, this);
		MenuButton mnuApplySel = MenuButton.createWithListener(PaneStrings.applyItems[1], 'S', 2, this);
		MenuButton mnuLargerPreview = MenuButton.createWithOptions(PaneStrings.applyItems[2], null, 'L', largePreview);
		mnuLargerPreview.addActionListener(this);
		// View modes 0 to 3 get the applyItems pair, handled in actionPerformed with
		// SelectionModel.All and Select, preceded by an item handled with SelectionModel.Master
		// only when the model has more than one master.
		if ((modelType >= 0) && (modelType < 4)) {
			MenuButton item = null;
			boolean hasMultiLayouts = model.getMasterCount() > 1;
			if (hasMultiLayouts) {
				item = MenuButton.createWithListener("\u5e94\u7528\u4e8e\u6bcd\u7248(M)", 'M', 0, this);
			}

			Component[] pane4;
			if (hasMultiLayouts) {
				pane4 = new Component[5];
				pane4[0] = item;
				pane4[1] = mnuApplyAll;
				pane4[2] = mnuApplySel;
				pane4[4] = mnuLargerPreview;
			} else {
				pane4 = new Component[4];
				pane4[0] = mnuApplyAll;
				pane4[1] = mnuApplySel;
				pane4[3] = mnuLargerPreview;
			}
			return pane4;
		} else if ((modelType == 5))
		{
			Component[] pane4;
			MenuButton mnuA = MenuButton.createWithListener(PaneStrings.altApplyItems[0], 'A', 0, this);
			MenuButton mnuSel = MenuButton.createWithListener(PaneStrings.altApplyItems[1], 'S', 1, this);
			pane4 = new Component[4];
			pane4[0] = mnuA;
			pane4[1] = mnuSel;
			pane4[3] = mnuLargerPreview;
			return pane4;
		} else if ((modelType == 7))
		{
			Component[] pane4;
			MenuButton item = MenuButton.createWithListener("\u5e94\u7528\u4e8e\u8bb2\u4e49\u6bcd\u7248(H)", 'H', 0, this);
			pane4 = new Component[3];
			pane4[0] = item;
			pane4[2] = mnuLargerPreview;
			return pane4;
		} else if ((modelType == 8)) // 主控备注模式
		{
			Component[] pane4;
			MenuButton item = MenuButton.createWithListener("\u5e94\u7528\u4e8e\u5907\u6ce8\u6bcd\u7248(N)", 'N', 0, this);
			pane4 = new Component[3];
			pane4[0] = item;
			pane4[2] = mnuLargerPreview;
			return pane4;
		} else if (modelType == 9) {
			Component[] pane4;
			MenuButton mnuA = MenuButton.createWithListener(PaneStrings.extraApplyItems[0], 'A', 0, this);
			MenuButton mnuSel = MenuButton.createWithListener(PaneStrings.extraApplyItems[1], 'N', 1, this);
			pane4 = new Component[4];
			pane4[0] = mnuA;
			pane4[1] = mnuSel;
			pane4[3] = mnuLargerPreview;
			return pane4;
		}
		Component[] arrMenu = new Component[4];
		arrMenu[0] = mnuApplyAll;
		arrMenu[1] = mnuApplySel;
		arrMenu[3] = mnuLargerPreview;
		return arrMenu;
	}

	public JComponent getComponent() {
		return this;
	}

	/**
	 * Positions the fixed controls for width i without touching the scroll pane and reports the
	 * minimum height, 218 with large previews and 169 otherwise.
	 */
	public int getMinHeight(int i) {
		layoutControls(i, false);
		return largePreview ? 218 : 169;
	}

	/**
	 * Detaches the panel from its buttons, grid and model and drops its references; the model
	 * listener is removed after ComponentUtil2.disposeTree runs on the panel.
	 */
	public void willBeRemoved() {
		if (designButton != null) {
			designButton.removeActionListener(this);
			designButton = null;
		}
		if (animationButton != null) {
			animationButton.removeActionListener(this);
			animationButton = null;
		}
		colorButton = null;
		schemeLabel = null;
		editButton = null;
		if (previewCells != null) {
			int len = previewCells.length;
			for (int i = 0; i < len; i++) {
				previewCells[i] = null;
			}
		}
		if (previewGrid != null) {
			previewGrid.removeGridListener(this);
			previewGrid.removeAll();
		}
		previewGrid = null;
		scrollPane = null;
		selectedScheme = null;
		ComponentUtil2.disposeTree(this);
		if (model != null) {
			model.removeModelListener(this);
			model = null;
		}
	}

	/**
	 * Clears suspended and refreshes from the model when attached; otherwise label, grid and edit
	 * button stay disabled.
	 */
	public void hasBeenAdded() {
		suspended = false;
		if ((document != null) && (model != null)) {
			refreshState();
		} else {
			schemeLabel.setEnabled(false);
			updateEnabled(false);
		}
	}

	/**
	 * Reacts to a context notice by code i and always returns null; codes not listed are ignored.
	 */
	public Object checkInfo(int i, Object obj) {

		OfficeContext appContext2;
		switch (i) {
			// Code 0 switches to a changed router state, moving the model listener from the old
			// model to the new one; the new state is dereferenced directly, so it must not be
			// null.
			case 0:
				suspended = false;
				appContext2 = (OfficeContext) context.getActionRouterState();
				if (document != appContext2) {
					if (model != null) {
						model.removeModelListener(this);
					}
					document = appContext2;
					model = document.getDocumentModel();
					model.addModelListener(this);
					selectedScheme = model.getCurrentSlide();
					designButton.setEnabled(true);
					colorButton.setEnabled(true);
					animationButton.setEnabled(true);
					refreshState();
				}
				break;
			// Code 1 detaches from the document and disables every control.
			case 1:
				document = null;
				if (model != null) {
					model.removeModelListener(this);
					model = null;
				}
				schemeLabel.setEnabled(false);
				colorButton.setEnabled(false);
				designButton.setEnabled(false);
				animationButton.setEnabled(false);
				updateEnabled(false);
				break;
			case 18:
			case 19:
				suspended = true;
				schemeLabel.setEnabled(false);
				updateEnabled(false);
				break;
			case 4:
				hasBeenAdded();
				break;
		}
		return null;
	}

	/**
	 * The link buttons follow document and suspended, not flag; flag governs only the edit button
	 * and grid. The grid is emptied on every call, so a caller that enables it must refill it, as
	 * loadScheme does after refreshState's updateEnabled(true).
	 */
	private void updateEnabled(boolean flag) {
		designButton.setEnabled(document != null && !suspended);
		colorButton.setEnabled(document != null && !suspended);
		animationButton.setEnabled(document != null && !suspended);
		editButton.setEnabled(flag);
		previewGrid.resetCells(0, null, 0, null, null);
		previewGrid.setEnabled(flag);
	}

	/**
	 * Selects the grid cell whose palette equals scheme; the loop does not stop early, so with
	 * duplicates the last match wins, and with no match or a null scheme the grid selection is
	 * left alone.
	 */
	private void selectScheme(Palette scheme) {
		if (scheme == null) {
			return;
		}
		int idx = -1;
		int len = schemes.length;
		for (int i = 0; i < len; i++) {
			if (scheme.equals(schemes[i])) {
				idx = i;
			}
		}
		if (idx != -1) {
			previewGrid.setSelectedIndex(idx);
		}
	}

	/**
	 * A null slide keeps the previous arrays. Otherwise fresh arrays are made on every call, each
	 * cell sized by the current largePreview (144 by 108 or 70 by 59), so the grid must be handed
	 * the new previewCells afterwards.
	 */
	private void buildPreview(SlideRef slideRef) {
		if (slideRef == null) {
			return;
		}
		schemes = slideRef.getColorSchemes();
		schemeCount = schemes.length;
		previewColors = new Color[schemeCount][8];
		previewCells = new PreviewCell[schemeCount];
		for (int i = 0; i < schemeCount; i++) {
			previewColors[i][0] = schemes[i].getColor(0);
			previewColors[i][1] = schemes[i].getColor(1);
			previewColors[i][2] = schemes[i].getColor(2);
			previewColors[i][3] = schemes[i].getColor(3);
			previewColors[i][4] = schemes[i].getColor(4);
			previewColors[i][5] = schemes[i].getColor(5);
			previewColors[i][6] = schemes[i].getColor(6);
			previewColors[i][7] = schemes[i].getColor(7);
			previewCells[i] = new PreviewCell(null, largePreview ? 144 : 70, largePreview ? 108 : 59);
			previewCells[i].setPreviewSize(largePreview ? 144 : 70, largePreview ? 108 : 59, largePreview);
			previewCells[i].setColors(previewColors[i]);
		}
	}

	/**
	 * Button and grid sources are handled first; the design and animation buttons return at once,
	 * while the other sources go on to the command checks below.
	 */
	public void actionPerformed(ActionEvent e) {

		Object src = e.getSource();
		String cmd = e.getActionCommand();

		if (src == editButton) {
			new ColorSchemeDialog(document.getSystem().getHostFrame(), model, this);
		} else if (src == previewGrid) {
			// With no active cell the first scheme is applied.
			int selectedIndex = previewGrid.getActiveIndex();
			if (selectedIndex == -1) {
				selectedIndex = 0;
			}

			// More than one master in view mode 0 or 3 applies to masters, more than one master in
			// mode 5 applies to the selection without recording, and every other case applies to
			// all; a single master in mode 0, for example, lands in the last branch.
			if ((model.getMasterCount() > 1) && ((model.getViewMode() == 0) || (model.getViewMode() == 3))) {
				if (document.isRecording()) {
					document.getRecorder().recordColorScheme(document, schemes[selectedIndex], SelectionModel.Master);
				}
				document.getFormatter().applyColorScheme(schemes[selectedIndex], SelectionModel.Master);
			} else if ((model.getMasterCount() > 1) && (model.getViewMode() == 5)) {
				document.getFormatter().applyColorScheme(schemes[selectedIndex], SelectionModel.Select);
			} else {
				if (document.isRecording()) {
					document.getRecorder().recordColorScheme(document, schemes[selectedIndex], SelectionModel.All);
				}
				document.getFormatter().applyColorScheme(schemes[selectedIndex], SelectionModel.All);
			}
		} else if (src == designButton) {
			// Opens panel 513 through the session state, then makes tab 1 current in the slide
			// pane for view types 0 to 3; the animation branch does the same with panel 515.
			document.getMainControl().getSessionState().showPanel(513, true);
			int enumOp = document.getViewType();
			if (enumOp >= 0 && enumOp < 4) {
				if (document.getSlidePane() != null) {
					FocusTabbedPane tabpane = document.getSlidePane().getTabbedPane();
					if (tabpane != null) {
						int index = tabpane.getSelectedIndex();
						if (index != 1) {
							tabpane.setSelectedIndex(1);
						}
					}
				}

			}
			return;
		} else if (src == animationButton) {
			document.getMainControl().getSessionState().showPanel(515, true);
			int enumOp = document.getViewType();
			if (enumOp >= 0 && enumOp < 4) {
				if (document.getSlidePane() != null) {
					FocusTabbedPane tabpane = document.getSlidePane().getTabbedPane();
					if (tabpane != null) {
						int index = tabpane.getSelectedIndex();
						if (index != 1) {
							tabpane.setSelectedIndex(1);
						}
					}
				}
			}
			return;
		}

		// Popup commands act on schemes[popupIndex]; only the applyItems pair records when
		// recording is on, and every apply except the master item also moves the grid selection to
		// that cell.
		if (cmd == PaneStrings.applyItems[0]) {
			if (document.isRecording()) {
				document.getRecorder().recordColorScheme(document, schemes[popupIndex], SelectionModel.All);
			}
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.All);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == PaneStrings.applyItems[1]) {
			if (document.isRecording()) {
				document.getRecorder().recordColorScheme(document, schemes[popupIndex], SelectionModel.Select);
			}
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.Select);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == PaneStrings.altApplyItems[0]) {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.All);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == PaneStrings.altApplyItems[1]) {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.Select);
			previewGrid.setSelectedIndex(popupIndex);
		}
		else if (cmd == "\u5e94\u7528\u4e8e\u8bb2\u4e49\u6bcd\u7248(H)") {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.Select);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == "\u5e94\u7528\u4e8e\u5907\u6ce8\u6bcd\u7248(N)") {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.Select);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == PaneStrings.extraApplyItems[0]) {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.All);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == PaneStrings.extraApplyItems[1]) {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.Select);
			previewGrid.setSelectedIndex(popupIndex);
		} else if (cmd == PaneStrings.applyItems[2]) {
			// Toggles the preview size: the grid and existing cells are resized in place without
			// rebuilding, and the choice is stored so the constructor reads it next time.
			largePreview = !largePreview;
			previewGrid.setCellSize(largePreview ? 144 : 70, largePreview ? 108 : 59);
			for (int i = 0; i < schemeCount; i++) {
				previewCells[i].setPreviewSize(largePreview ? 144 : 70, largePreview ? 108 : 59, largePreview);
			}
			ColorSchemePaneSettings.setLargePreview(largePreview);
		} else if (cmd == "\u5e94\u7528\u4e8e\u6bcd\u7248(M)") {
			document.getFormatter().applyColorScheme(schemes[popupIndex], SelectionModel.Master);
		}
	}

	public void modelChanged(SelectionEvent event) {
		refreshState();
	}

	/**
	 * updateEnabled(true) first empties the grid; each path then either disables it again or
	 * refills it through loadScheme. With no slides only modes 5, 7 and 8 can load, mode 5 only
	 * while the notes editor is idle; with slides, the outline (mode 3), notes (mode 5) or slide
	 * editor being mid-edit disables the grid.
	 */
	private void refreshState() {
		int modelType = model.getViewMode();
		int type = model.getSlideCount();
		updateEnabled(true);
		if (type == 0) {
			if (modelType == 5) {
				schemeLabel.setEnabled(true);
				if (document.getNotesPane().getEditor().isEditing()) {
					updateEnabled(false);
				} else {
					loadScheme();
				}
			} else if (modelType == 7 || modelType == 8) {
				schemeLabel.setEnabled(true);
				loadScheme();
			} else {
				schemeLabel.setEnabled(false);
				updateEnabled(false);
			}
		} else {
			schemeLabel.setEnabled(true);
			if (modelType == 3) {
				if (document.getOutlinePane() != null && document.getOutlinePane().isEditing()) {
					updateEnabled(false);
				} else {
					loadScheme();
				}
			} else if (modelType == 5) {
				if (document.getNotesPane().getEditor().isEditing()) {
					updateEnabled(false);
				} else {
					loadScheme();
				}
			} else {
				if (document.getSlidePane() != null && document.getSlidePane().getEditor().isEditing())
					updateEnabled(false);
				else {
					loadScheme();
				}
			}
		}
	}

	/**
	 * Same decision as refreshState, computed from a document and a view mode alone without a
	 * panel; with no slides and mode 7, for example, it returns true.
	 */
	public static boolean isAvailableFor(OfficeContext doc, int index) {
		if (doc.getDocumentModel().getSlideCount() == 0) {
			if (index == 5) {
				return doc.getNotesPane().getEditor().isEditing() ? false : true;
			} else {
				if (index == 7 || index == 8) {
					return true;
				}
				return false;
			}
		} else {
			if (index == 3) {
				return doc.getOutlinePane() != null && doc.getOutlinePane().isEditing() ? false : true;
			} else {
				if (index == 5) {
					return doc.getNotesPane().getEditor().isEditing() ? false : true;
				} else {
					return doc.getSlidePane() != null && doc.getSlidePane().getEditor().isEditing() ? false : true;
				}
			}
		}
	}

	/**
	 * Enables the edit button and grid, rebuilds previews for the current slide, refills the grid
	 * with them and marks the slide's scheme.
	 */
	private void loadScheme() {
		SlideRef sectionRef = model.getCurrentSlide();
		editButton.setEnabled(true);
		previewGrid.setEnabled(true);
		buildPreview(sectionRef);
		previewGrid.resetCells(0, null, schemeCount, previewCells, null);
		selectScheme(sectionRef.getColorScheme());
	}
}
