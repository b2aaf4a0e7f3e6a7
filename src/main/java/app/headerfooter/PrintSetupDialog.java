/*
 * Hosts a modal page setup dialog whose five tabs all edit one DocSettings object. That object is
 * passed to the controller, and whatever the controller returns replaces it. Tab panels are built
 * lazily: a panel with no components has not been built yet. The first time its tab is shown, the
 * controller fills the settings, and the panel builds and loads from them. Per-tab validation runs
 * through checkListeners, which saves the panel into settings and asks the controller to check it.
 * OK saves the built panels, applies grid and header/footer changes, and closes only when the
 * controller accepts the result.
 */
package app.headerfooter;

import app.dialog.DocSettings;
import app.print.PrintController;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import app.editor.IWorkbook;
import emo.file.print.PrintManager;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 页面设置对话框类，用于管理文档的页面打印设置（页面、版式、网格、页眉页脚、工作表等选项卡）。
 * <p>基于 {@link KeyNavDialog} 的模态对话框，包含五个配置面板：
 * {@link PaperPanel}（页面）、{@link PageSetupPanel}（版式）、{@link GridPanel}（网格）、
 * {@link HeaderFooterPanel}（页眉/页脚）、{@link PrintSheetPanel}（工作表）。通过 {@link TabbedPane} 组织为五个选项卡，
 * 用户点击“确定”按钮后由设置方法保存所有参数到文档。作用：为打印文档提供完整的页面设置图形界面。
 */
public class PrintSetupDialog extends KeyNavDialog implements ChangeListener, ActionListener {
	/** 当前活动的 AppSystem 实例 */
	private AppSystem document;
	/** 布局类型是否为 1 或 15 */
	private boolean tableMode;
	/** 状态标志（初始为 false） */
	private boolean dirtyFlag = false;
	/** 上次选定的选项卡索引 */
	private static int lastTab;
	/** 上次对话框的布局状态 */
	private static int savedLayout;
	/** 文档设置参数集合 */
	private DocSettings settings;
	/** 打印控制器实例 */
	private PrintController controller;
	/** 主选项卡面板容器 */
	private TabbedPane tabPane;
	/**
	 * 页面选项卡面板
	 */
	protected PaperPanel pagePanel;
	/**
	 * 版式选项卡面板
	 */
	private PageSetupPanel layoutPanel;
	/**
	 * 文档网格选项卡面板
	 */
	private GridPanel gridPanel;
	/**
	 * 工作表选项卡面板（打印范围、顺序等设置）
	 */
	private PrintSheetPanel sheetPanel;
	/**
	 * 页眉/页脚选项卡面板
	 */
	private HeaderFooterPanel headerFooterPanel;
	/**
	 * 额外操作按钮（标题取自设置参数）
	 */
	private PushButton extraButton;
	/** The OK and Cancel buttons. */
	private PushButton okButton;
	private PushButton cancelButton;

	/**
	 * 构造一个新的 PrintSetupDialog。
	 *
	 * @param frame  父窗口
	 * @param docSettings  文档设置参数集合
	 * @param printController  打印控制器实例
	 */
	public PrintSetupDialog(Frame frame, DocSettings docSettings, PrintController printController) {
		super(frame, true);
		settings = docSettings;
		controller = printController;
		// The controller must be a PrintManager; this cast and the ones in actionPerformed and
		// processWindowEvent throw ClassCastException for any other PrintController.
		document = ((PrintManager) printController).getView().getAppSystem();
		// tableMode is fixed here from layout type 1 or 15 and is only read through isTableMode
		// afterwards.
		tableMode = (document.getLayoutHelper().getLayoutType() == 1 || document.getLayoutHelper().getLayoutType() == 15);
		setTitle((String) docSettings.getObject(775));
		// The content area is 405 by 380. The tab pane takes the top 350 pixels, and the button
		// row sits at y 358 below it.
		contentPanel.setSize(405, 380);
		tabPane = new TabbedPane();
		tabPane.setBounds(0, 0, 405, 350);
		contentPanel.add(tabPane);
		// Settings mode 281 equal to 2 puts a SlideSettingPanel on the page tab; every other mode
		// uses a plain PaperPanel.
		pagePanel = (docSettings.getInt(281) == 2) ? new SlideSettingPanel(document, this) : new PaperPanel(document, this);
		layoutPanel = new PageSetupPanel(document, this);
		gridPanel = new GridPanel(document, this);
		sheetPanel = new PrintSheetPanel(document, this);
		headerFooterPanel = new HeaderFooterPanel(document, this);
		// The order of these tabs fixes the indexes used everywhere else: 0 page, 1 layout, 2
		// grid, 3 header/footer, 4 sheet. stateChanged and checkListeners switch on these numbers,
		// so reordering tabs means changing both.
		tabPane.addTab("页面", pagePanel);
		tabPane.addTab("版式", layoutPanel);
		tabPane.addTab("文档网格", gridPanel);
		tabPane.addTab("页眉/页脚", headerFooterPanel);
		tabPane.addTab("工作表", sheetPanel);
		tabPane.addChangeListener(this);
		// The page tab always stays enabled; tabs 1 to 4 follow settings flags 7, 8, 20 and 9.
		tabPane.setEnabledAt(1, docSettings.getBoolean(7));
		tabPane.setEnabledAt(2, docSettings.getBoolean(8));
		tabPane.setEnabledAt(3, docSettings.getBoolean(20));
		tabPane.setEnabledAt(4, docSettings.getBoolean(9));
		IWorkbook workbook = ((PrintManager) printController).getView().getWorkbook();
		// A protected active sheet disables the sheet tab even when flag 9 enabled it. A missing
		// workbook or active sheet leaves flag 9's choice in place.
		if (null != workbook && null != workbook.getActiveSheet() && workbook.getActiveSheet().isProtected()) {
			tabPane.setEnabledAt(4, false);
		}
		// The extra button is only created outside mode 4 and view mode 3. Otherwise extraButton
		// stays null and can never equal an event source in actionPerformed.
		if (docSettings.getInt(281) != 4 && document.getViewMode() != 3) {
			extraButton = new PushButton((String) docSettings.getObject(776), (char) docSettings.getInt(282), contentPanel, 0, 358, docSettings.getInt(283) + 0 + 0 + 0 + 0 + 0 + 0, this);
			extraButton.setEnabled(!docSettings.getBoolean(14));
			// In view mode 0, flag 14 disables both the extra button and the header/footer tab.
			if (document.getViewMode() == 0) {
				tabPane.setEnabledAt(3, !docSettings.getBoolean(14));
			}
			extraButton.addActionListener(this);
		}
		okButton = new PushButton("确定", contentPanel, 250, 358, this);
		okButton.addActionListener(this);
		cancelButton = new PushButton("取消", contentPanel, 331, 358, this);
		cancelButton.addActionListener(this);
		// lastTab is static, so without flags 21 to 24 the dialog reopens on the tab kept by the
		// last accepted OK or by setLastTab. The first matching flag wins; for example, 21 and 22
		// both true give tab 3.
		if (docSettings.getBoolean(21)) {
			lastTab = 3;
		} else if (docSettings.getBoolean(22)) {
			lastTab = 4;
		} else if (docSettings.getBoolean(23)) {
			lastTab = 1;
		} else if (docSettings.getBoolean(24)) {
			lastTab = 0;
		}
		tabPane.setSelectedIndex(lastTab);
		// Called directly so the chosen tab's panel is built and loaded even if selecting it
		// raised no change event; if one was raised, this second pass only reloads the panel.
		stateChanged(null);
		// savedLayout is static too: init receives the stored layout state, and its result is kept
		// for the next dialog.
		savedLayout = init(savedLayout, 405, 380);
	}

	/**
	 * 刷新页面版式设置面板。如果面板尚未初始化，先向控制器请求页面设置参数。
	 */
	public void refreshLayout() {
		// Repeats the lazy build of tab 1 in stateChanged, for callers that need the layout panel
		// current outside a tab switch.
		if (layoutPanel.getComponentCount() == 0) {
			settings = controller.handle(settings, -1, 2);
			layoutPanel.build(settings);
		}
		layoutPanel.loadSettings(settings);
	}

	/**
	 * 选项卡标签页切换时的处理逻辑。根据选中的选项卡索引，从控制器加载对应的设置数据并显示到面板上。
	 * 各选项卡对应的设置类型代码：页面(1)、版式(2)、网格(3)、工作表(4)。
	 * @param changeEvent  标签切换事件
	 */
	public void stateChanged(ChangeEvent changeEvent) {
		// Each case builds its panel only on first show and reloads it from settings on every
		// show. The header/footer tab builds from the current settings without a controller call.
		switch (tabPane.getSelectedIndex()) {
			case 0:
				if (pagePanel.getComponentCount() == 0) {
					settings = controller.handle(settings, -1, 1);
					pagePanel.build(settings);
				}
				pagePanel.loadSettings(settings);
				break;
			case 1:
				if (layoutPanel.getComponentCount() == 0) {
					settings = controller.handle(settings, -1, 2);
					layoutPanel.build(settings);
				}
				layoutPanel.loadSettings(settings);
				break;
			case 2:
				if (gridPanel.getComponentCount() == 0) {
					settings = controller.handle(settings, -1, 3);
					gridPanel.build(settings);
				}
				gridPanel.loadSettings(settings);
				break;
			case 3:
				if (headerFooterPanel.getComponentCount() == 0) {
					headerFooterPanel.build(settings);
				}
				headerFooterPanel.loadSettings(settings);
				break;
			case 4:
				if (sheetPanel.getComponentCount() == 0) {
					settings = controller.handle(settings, -1, 4);
					sheetPanel.build(settings);
				}
				sheetPanel.loadSettings(settings);
				break;
		}
	}

	/**
	 * 按钮点击事件处理。模式参数为 0 时先初始化尚未初始化的面板，然后保存各面板的设置。
	 * 额外操作按钮在校验当前选项卡后调用控制器执行相应操作。
	 * 确定按钮应用网格和页眉页脚面板的设置，控制器接受后关闭对话框。
	 * @param actionEvent  操作事件
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Object source = actionEvent.getSource();
		// Cancel closes at once, without saving any panel or validating.
		if (source == cancelButton) {
			close();
			return;
		}
		// OK with a field whose text is no number (or out of its range): the field tells it and the dialog stays
		if (source == okButton && !super.checkListeners(null)) {
			return;
		}
		// In mode 0, the page, header/footer and sheet panels are built and loaded before saving
		// even if their tabs were never opened, so their values are included. The layout and grid
		// panels are not forced.
		if(settings.getInt(281) == 0) {
			if (pagePanel.getComponentCount() == 0) {
				settings = controller.handle(settings, -1, 1);
				pagePanel.build(settings);
				pagePanel.loadSettings(settings);
			}
			if (headerFooterPanel.getComponentCount() == 0) {
				settings = controller.handle(settings, -1, 4);
				headerFooterPanel.build(settings);
				headerFooterPanel.loadSettings(settings);
			}
			if (sheetPanel.getComponentCount() == 0) {
				settings = controller.handle(settings, -1, 4);
				sheetPanel.build(settings);
				sheetPanel.loadSettings(settings);
			}
		}
		// Runs for both OK and the extra button. The page, layout and grid panels are saved only
		// when flags 2, 3 and 5 allow; the header/footer panel is never saved here.
		saveAllSettings();
		if (source == extraButton) {
			// Flag 16 is true on this path and false on OK. Here the full per-tab check on the
			// selected tab runs, and a failure stops before the controller is called. In mode 1
			// the controller runs code 6 only when the confirmation returns 0; other modes run
			// code 5 directly. This path never closes the dialog.
			settings.setBoolean(16, true);
			if (!checkListeners(null)) {
				return;
			}
			if (settings.getInt(281) == 1) {
				if (MessageDialog.showMessage("q51005") == 0) {
					controller.handle(settings, -1, 6);
				}
				return;
			}
			controller.handle(settings, -1, 5);
		} else if (source == okButton) {
			((PrintManager) controller).getView().prepareApply();
			settings.setBoolean(16, false);
			if (gridPanel.getComponentCount() != 0) {
				gridPanel.applyChanges();
			}
			if (headerFooterPanel.getComponentCount() != 0) {
				headerFooterPanel.applyChanges();
			}
			if (controller.handle(settings, 7, 0) != null) {
				lastTab = tabPane.getSelectedIndex();
				close();
			}
		}
	}

	/**
	 * 检查设置面板输入内容的有效性。
	 * 如果传入组件为 null，则检查当前选项卡的设置，否则检查对应的面板。
	 * 验证失败时显示提示并聚焦到相应错误区域。
	 * @param component  要检查的组件
	 * @return 所有设置均有效返回 true，否则返回 false
	 */
	@Override
	protected boolean checkListeners(Component component) {
		// The base checks run first, and a failure there skips the tab check. A null component
		// checks the selected tab; otherwise the tab holding that component is checked.
		if (!super.checkListeners(component)) {
			return false;
		}
		switch(component == null? tabPane.getSelectedIndex() : tabPane.indexOfComponent(component)) {
			case 0:// 页面
				// Each checked tab first saves its panel into settings, so the controller
				// validates the values on screen. On an error flag, the panel reloads the settings
				// the controller returned and moves focus to the faulty field.
				pagePanel.saveSettings(settings);
				// Slide mode 2 skips controller validation for the page tab.
				if(settings.getInt(281) == 2) {
					return true;
				}
				settings = controller.handle(settings, -1, 7);
				if (settings.getBoolean(10)) {
					pagePanel.loadSettings(settings);
					pagePanel.restoreFocus(settings);
					return false;
				}
				return true;
			case 1:// 版式
				layoutPanel.saveSettings(settings);
				settings = controller.handle(settings, -1, 8);
				if (settings.getBoolean(11)) {
					layoutPanel.loadSettings(settings);
					layoutPanel.restoreFocus(settings);
					return false;
				}
				return true;
			case 2:// 文档网格
				gridPanel.saveSettings(settings);
				return !gridPanel.hasErrors();
			// The header/footer tab and any index outside 0 to 4 pass without further checks.
			case 3:
			default:
				break;
			case 4:// 工作表
				sheetPanel.saveSettings(settings);
				// A sheet error shows message w10254 instead of reloading the panel; restoreFocus
				// then clears flag 13.
				settings = controller.handle(settings, -1, 10);
				if (settings.getBoolean(13)) {
					MessageDialog.showMessage("w10254");
					sheetPanel.restoreFocus(settings);
					return false;
				}
				return true;
		}
		return true;
	}

	/**
	 * 将已初始化的选项卡面板中的当前设置保存到 DocSettings 中。
	 * 页面、版式和网格面板仅在对应标志为 true 时保存，工作表面板只要已初始化即保存。
	 */
	private void saveAllSettings() {
		// These null checks matter after extraAction, which clears the panels it released.
		if (pagePanel != null) {
			if (pagePanel.getComponentCount() != 0 && settings.getBoolean(2)) {
				pagePanel.saveSettings(settings);
			}
		}
		if (layoutPanel != null) {
			if (layoutPanel.getComponentCount() != 0 && settings.getBoolean(3)) {
				layoutPanel.saveSettings(settings);
			}
		}
		if (gridPanel != null) {
			if (gridPanel.getComponentCount() != 0 && settings.getBoolean(5)) {
				gridPanel.saveSettings(settings);
			}
		}
		if (sheetPanel != null) {
			if (sheetPanel.getComponentCount() != 0) {
				sheetPanel.saveSettings(settings);
			}
		}
	}

	/**
	 * 获取当前打印控制器的引用。
	 *
	 * @return PrintController 实例
	 */
	public PrintController getController() {
		return controller;
	}

	/**
	 * 关闭页面设置对话框。调用父类关闭方法。
	 */
	@Override
	public void close() {
		super.close();
	}

	/**
	 * 处理窗口事件。在窗口正在关闭时通知控制器，然后交由父类处理。
	 * @param windowEvent  窗口事件
	 */
	@Override
	protected void processWindowEvent(WindowEvent windowEvent) {
		// 201 is WindowEvent.WINDOW_CLOSING, so the controller receives code 13 before the base
		// class handles the closing. The null check covers a dialog already cleaned up by
		// extraAction.
		if (windowEvent.getID() == 201 && controller != null) {
			controller.handle(settings, 7, 13);
		}
		super.processWindowEvent(windowEvent);
	}

	/**
	 * 设置上次选定的选项卡索引。
	 *
	 * @param tabIndex  选项卡索引
	 */
	public void setLastTab(int tabIndex) {
		// Because the field is static, the value is shared by all instances and takes effect when
		// a dialog is next constructed, unless flags 21 to 24 override it.
		lastTab = tabIndex;
	}

	/**
	 * 查询布局类型是否为 1 或 15。
	 *
	 * @return 是返回 true，否则返回 false
	 */
	protected boolean isTableMode() {
		return tableMode;
	}

	/**
	 * 返回状态标志。
	 *
	 * @return 状态标志
	 */
	protected boolean isDirty() {
		return dirtyFlag;
	}

	/**
	 * 释放页面设置对话框的资源。清理选项卡面板、各选项卡面板、额外操作按钮、控制器引用等，
	 * 防止内存泄漏。
	 */
	@Override
	protected void extraAction() {
		// Only built panels are released, each by its own method, and then nulled. Panels never
		// built stay referenced, and okButton and cancelButton are not cleared. Clearing
		// controller stops processWindowEvent from calling it afterwards.
		tabPane = null;
		if (pagePanel != null) {
			if (pagePanel.getComponentCount() != 0) {
				pagePanel.dispose();
				pagePanel = null;
			}
		}
		if (layoutPanel != null) {
			if (layoutPanel.getComponentCount() != 0) {
				layoutPanel.release();
				layoutPanel = null;
			}
		}
		if (gridPanel != null) {
			if (gridPanel.getComponentCount() != 0) {
				gridPanel.release();
				gridPanel = null;
			}
		}
		if (headerFooterPanel != null) {
			if (headerFooterPanel.getComponentCount() != 0) {
				headerFooterPanel.releaseResources();
				headerFooterPanel = null;
			}
		}
		if (sheetPanel != null) {
			if (sheetPanel.getComponentCount() != 0) {
				sheetPanel.release();
				sheetPanel = null;
			}
		}
		extraButton = null;
		controller = null;
		settings = null;
	}

	/**
	 * 获取页面设置选项卡面板的引用。
	 *
	 * @return 页面设置面板实例
	 */
	public PaperPanel getPagePanel() {
		return pagePanel;
	}

	/**
	 * 获取版式设置选项卡面板的引用。
	 *
	 * @return 版式设置面板实例
	 */
	public PageSetupPanel getLayoutPanel() {
		return layoutPanel;
	}

	/**
	 * 获取网格设置选项卡面板的引用。
	 *
	 * @return 网格设置面板实例
	 */
	public GridPanel getGridPanel() {
		return gridPanel;
	}

	/**
	 * 获取工作表设置选项卡面板的引用。
	 *
	 * @return 工作表设置面板实例
	 */
	public PrintSheetPanel getSheetPanel() {
		return sheetPanel;
	}

	/**
	 * 获取主选项卡面板容器的引用。
	 *
	 * @return TabbedPane 实例
	 */
	public TabbedPane getTabPane() {
		return tabPane;
	}
}
