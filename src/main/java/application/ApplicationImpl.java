/*
 * Implements IApplication as a facade over one AppSystem. Most methods pass straight through to
 * it, its renderer, tool states, session state, BarManager or static flag words, after checking
 * argument ranges and throwing MacroRunException when a value falls outside them. Wrapper objects
 * such as the clipboard, workbooks, options and command bars are built on first request and cached
 * in fields. Each ApplicationListener is adapted into a BinderListener that turns binder callbacks
 * into numbered ApplicationEvents. It is also adapted into workbook, worksheet and document
 * listeners attached to every open book and to sheets and documents added later, and the wrapper
 * maps let removal find and detach them. Many switches are bits in AppSystem.systemFlags that the
 * setters only OR in or mask out, so they persist across calls.
 */
package application;

import application.commandbars.CommandBar;
import application.event.ApplicationEvent;
import application.event.ApplicationListener;
import application.event.CustomBarEvent;
import application.event.CustomBarListener;
import application.event.DocumentEvent;
import application.event.DocumentListener;
import application.event.WorkbookEvent;
import application.event.WorkbookListener;
import application.event.WorksheetEvent;
import application.event.WorksheetListener;
import application.exceptions.MacroRunException;
import application.ribbon.RibbonView;
import application.util.Utilities;
import application.workbooks.Workbook;
import application.workbooks.workbook.documents.Document;
import application.workbooks.workbook.print.PrintPreview;
import application.workbooks.workbook.worksheets.Worksheet;

import app.editor.toolstate.AppLookup;
import app.dialog3.FileCopier;
import app.library.LibraryTabbedPane;
import app.dragdrop.PositionUtils;
import app.dnd2.OfficeContext;
import app.sheet.util.EditSession;
import app.ui.WindowKeyHandler;
import app.ui.ThemeManager;
import app.ui.grid.PanelItem;
import app.api.automation.ClipboardService;
import app.view.host.TaskPaneSource;

import emo.doors.DoorsDocument;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.BarManager;
import app.system.DocumentWindow;
import app.system.InstallConfig;
import app.system.MessageDialog;
import app.system.SystemPaths;
import emo.system.binder.BinderEvent;
import emo.system.binder.BinderListener;
import emo.system.link.ClipItem;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

import vba.word.Windows;
public class ApplicationImpl implements IApplication 
{
	/**
	 * The AppSystem every method delegates to. It is package-private so other classes here can
	 * reach it, and it is assigned only in the constructor.
	 */
	AppSystem mainControl;
	
	private Workbooks workbooks;	
	
	private Windows windows;
	
	private Options options;
	
	private CommandBars bars;
	
	private KeyBindings keyBindings;	

	private Clipboard clipboard;
	
	/**
	 * Maps each registered ApplicationListener to the BinderListener wrapper built for it. A
	 * repeat add finds the key and returns, and removal uses the stored wrapper to unregister.
	 */
	private HashMap appListener = new HashMap();	

	/**
	 * Maps each CustomBarListener to the ActionListener wrapper that was placed in
	 * mainControl.actionListener for it.
	 */
	private HashMap customListener = new HashMap();	
	
	/**
	 * Keyed by the model object from Worksheet.getMWorksheet(), with the WorksheetListener
	 * attached to that sheet as the value. removeApplicationListener looks wrappers up by the same
	 * key.
	 */
	private HashMap sheetListener = new HashMap();

	/**
	 * Keyed by Document.getMDocument(), with the DocumentListener attached to that document as the
	 * value.
	 */
	private HashMap docListener = new HashMap();

	/**
	 * Keyed by Workbook.getMWorkbook(), with the WorkbookListener that attaches listeners to
	 * sheets and documents added to that book later.
	 */
	private HashMap bookListener = new HashMap();
	
	private boolean multiInstance;

	/**
	 * Set by govDocCtl from bit 0x02 of its code or by setCanInMark, and returned unchanged by
	 * isCanInMark.
	 */
	private boolean isCanInMark;
	
	private boolean isCanSeal;	
	
	private boolean isCanSig;
	
	private Applet applet;

	private EDialogs dialogs;

	private  RibbonView ribbonView;

	private TaskPanelManager taskPaneManager;

	private RecentFiles recentFiles;

	/**
	 * Written by setCustomEnable and read by isCustomEnable; no other method here uses it.
	 */
	private boolean enableRedefine = false;
	
	/**
	 * Package-private, so instances come only from code in this package. The instance registers
	 * itself in the AppSystem property table under this class as key, which lets code holding the
	 * AppSystem retrieve it.
	 */
	ApplicationImpl(AppSystem sys) 
	{
		mainControl = sys;
		sys.putProperty(ApplicationImpl.class, this);
	}

	
	public AppSystem getMainControl() {
		return mainControl;
	}


	/**
	 * Disposes the AppSystem itself, not just this wrapper. The cached wrapper fields are left as
	 * they are.
	 */
	public void dispose() {
		if (mainControl != null) {
			mainControl.dispose();
		}
	}
	
	
	/**
	 * Sets bit 0x80 of the static ThemeManager.refreshCount. setDialogCOMMode sets the same bit,
	 * and neither method clears it.
	 */
	public void setDialogComMode() {
		ThemeManager.refreshCount |= 0x80;
	}	
	
	
	/**
	 * Closes every document through the door manager and clears the read-only flag before asking
	 * the AppSystem to exit the application.
	 */
	public void exitSystem() {
		mainControl.getDoorManager().closeAll();
		mainControl.clearReadOnlyFlag();
		mainControl.exitApp();
	}	
	
	
	/**
	 * Built on first call around the renderer's ClipboardService and reused afterwards. Creation
	 * is not synchronized.
	 */
	public Clipboard getClipboard() {
		if (clipboard == null) {
			ClipboardService service = mainControl.getRenderer().getClipboardService();
			clipboard = new Clipboard(service);
		}
		return clipboard;
	}


	/**
	 * Returns the rootPanel field of the AppSystem. refresh() casts this value to JComponent
	 * before revalidating it.
	 */
	public Container getInstance() {
		return mainControl.rootPanel;
	}
	
	
	public Frame getMainFrame() {
		return mainControl.getHostFrame();
	}
	
	
	public KeyBindings getKeyBindings() {
		if (keyBindings == null) {
			// Created once, bound to the renderer's key handler, and cached.
			keyBindings = new KeyBindings(this, mainControl.getRenderer().getKeyHandler());
		}
		return keyBindings;
	}
	
	
	public void gotoProduct(int index)
	{
		// Does nothing unless AppSystem.modeCache is -1. The index is range-checked only after
		// that test, so a bad index goes unreported while modeCache is set.
		if (AppSystem.modeCache != - 1) {
			return;
		}
		// Only 0, 1 and 2 are accepted; anything else throws MacroRunException.
		if ((index < 0) || (index > 2)) {
			throw new MacroRunException("产品类型参数超出可以接受的范围");
		}
		mainControl.controlSystem.addNewApplication(index);
		// After the new application is added, the action router is switched to mode 0x100000.
		mainControl.getActionRouter().setMode(0x100000);
	}	
	
	
	public String getSystemPath(int index)
	{
		// Indexes outside 0..7 give null rather than an exception. Valid ones go to
		// SystemPaths.getPath.
		if ((index < 0) || (index > 7)) {
			return null;
		}
		return SystemPaths.getPath(index);
	}
	
	
	public String getTemplatePath(int type)
	{
		return mainControl.getDoorManager().getTemplate(type);
	}
	
	
	public String getCustomTemplatePath()
	{
		return EditSession.getCustomTemplate(mainControl, 2);
	}
	
	
	public Workbooks getWorkbooks() {
		// Shares the AppSystem's door manager, which also backs exitSystem and clearUndoList.
		if (workbooks == null) {
			workbooks = new Workbooks(this, mainControl.getDoorManager());
		}
		return workbooks;
	}
	
	
	public Windows getWindows() {
		if (windows == null) {
			// Taken from the vba.word Application instance for this AppSystem, then cached.
			windows = vba.word.Application.getInstance(mainControl).getWindows();
		}
		return windows;
	}

	public int addPanel(Object tp) {
		// Returns whatever sessionState.setPanel reports for the add. removePanel makes the same
		// call with false.
		return mainControl.sessionState.setPanel(tp, true);
	}
	
	
	public void removePanel(Object tp)
	{
		mainControl.sessionState.setPanel(tp, false);
	}
	
	
	public void setTaskPanelVisible(int type, boolean visible)
	{
		mainControl.sessionState.showPanel(type, visible);
	}	
	
	
	public boolean isTaskPaneVisible(int type)
	{
		return mainControl.sessionState.hasPanel(type);
	}	
	
	
	public void setMetaPanelVisible(boolean visible)
	{
		// Session panel slot 5 is used only when it holds a LibraryTabbedPane. Otherwise the
		// setter does nothing and the getter below reports false.
		PanelItem tp = mainControl.sessionState.getPanelInfo(5);
		if ((tp == null) || !(tp instanceof LibraryTabbedPane)) {
			return;
		}
		((LibraryTabbedPane)tp).setStaticLibEnabled(visible);
	}	
	
	
	public boolean isMetaPanelVisible()
	{
		PanelItem tp = mainControl.sessionState.getPanelInfo(5);
		if ((tp == null) || !(tp instanceof LibraryTabbedPane)) {
			return false;
		}
		return ((LibraryTabbedPane)tp).isStaticLibEnabled();
	}	
	
	
	public void setUIStyle(int style)
	{
		// Accepts 0 to 4096 and ORs the value into AppSystem.systemFlags, so bits can be added but
		// never removed here. For example, style 64 sets the same 0x40 bit that hideApplicationBar
		// sets.
		if ((style < 0) || (style > 4096)) {
			throw new MacroRunException("输入参数不符合范围，请重新输入");
		}
		AppSystem.systemFlags |= style;
	}
	
	public void setTaskPaneEnable(int type, boolean enabled) {
		mainControl.sessionState.setPanelEnabled(type, enabled);
	}

	
	public void setFormulaBarVisible(int type)
	{
		// Only 0, 1 and 2 are forwarded to the action router.
		if ((type < 0) || (type > 2)) {
			throw new MacroRunException("输入参数不符合范围，请重新输入");
		}
		mainControl.getActionRouter().setFormulaBar(type);
	}		
	
	
	public boolean isFormulaBarVisible()
	{
		return mainControl.getActionRouter().isFormulaBar();
	}		
	
	
	public void setStatusBarVisible(boolean show)
	{
		mainControl.getLayoutHelper().setStatusVisible(mainControl, show, 0);
	}		
	
	
	public boolean isStatusBarVisible() {
		// Visibility is read from tool state 76, not from the layout helper that the setter uses.
		return mainControl.getToolStates().isChecked(76);
	}	
	
	
	public void setActionEnable(int type, boolean enable) {
		if (type == 0) {
			// -2049 is the bitwise complement of 2048 (~0x800), so enabling and disabling pass the
			// two forms of the same bit to setState. Type 0 also updates state 283 before its own
			// state.
			mainControl.getToolStates().setState(283, enable ? -2049 : 2048);
		}
		mainControl.getToolStates().setState(type, enable ? -2049 : 2048);
	}

	
	public boolean isActionEnable(int type) {
		return mainControl.getToolStates().isChecked(type);
	}		
	
	
	public void hideApplicationBar()
	{
		AppSystem.systemFlags |= 0x40;
	}
		
	
	public void hideTaskPane(int type) {
		// Has the same effect as setTaskPaneEnable(type, false).
		mainControl.sessionState.setPanelEnabled(type, false);
	}	
	
	
	public void disableCustomizeSave()
	{
		AppSystem.systemFlags |= 0x80;
	}		
	
	
	public void setToolbarVisible(String id, boolean visible) 
	{
		BarManager bar = mainControl.editorManager;
		
		// The id is passed as both name arguments with kind 7. A negative result means no toolbar
		// matched, and the method then does nothing.
		int index = bar.findItemIndex(null, id, id, 7);
		
		if (index >= 0) {
			bar.activateItem(index, visible);
			
			if (visible == true) {
				// Scrolling the bar into view is done only in run mode 1 and only when the index
				// is at or beyond the manager's totalCount.
				if (AppSystem.runMode == 1
					&& index >= bar.totalCount) {
					bar.ensureVisible(index);
				}	
			}
		}
	}	
	
	
	public boolean isToolbarVisible(String id)
	{
		BarManager bar = mainControl.editorManager;
		
		int index = bar.findItemIndex(null, id, id, 7);
		
		if (index >= 0) {
			return bar.isLatched(index);
		}
		return false;
	}
	
	
	public void setToolbarVisible(int index, boolean visible) 
	{
		BarManager bar = mainControl.editorManager;
		
		// Indices the BarManager cannot create are ignored entirely.
		if (!bar.canCreate(index)) {
			return;
		}
	
		if (bar.hasItem(index)) {
			// Index 100 is remapped to 0 before activation. The remapped value is also used by
			// ensureVisible below, but only when hasItem was true.
			index = (index == 100) ? 0 : index;
			bar.activateItem(index, visible);
		}
		
		if (visible == true) {
			if (AppSystem.runMode == 1) {		
				bar.ensureVisible(index);
			}
		}
	}
	
	
	public boolean isToolbarVisible(int index)
	{
		return mainControl.editorManager.isLatched(index);
	}	

	
	/**
	 * Applies the same visibility to a fixed set of 39 indices. Because each call goes through
	 * setToolbarVisible(int, boolean), any index the BarManager cannot create is skipped.
	 */
	public void setAllToolbarVisible(boolean visible) 
	{
		setToolbarVisible(0, visible);
		setToolbarVisible(1, visible);
		setToolbarVisible(2, visible);
		setToolbarVisible(3, visible);
		setToolbarVisible(4, visible);
		setToolbarVisible(5, visible);
		setToolbarVisible(6, visible);
		setToolbarVisible(7, visible);
		setToolbarVisible(9, visible);
		setToolbarVisible(10, visible);
		setToolbarVisible(11, visible);
		setToolbarVisible(13, visible);
		setToolbarVisible(14, visible);
		setToolbarVisible(15, visible);
		setToolbarVisible(16, visible);
		setToolbarVisible(17, visible);
		setToolbarVisible(18, visible);
		setToolbarVisible(20, visible);
		setToolbarVisible(23, visible);
		setToolbarVisible(24, visible);
		setToolbarVisible(25, visible);
		setToolbarVisible(26, visible);
		setToolbarVisible(27, visible);
		setToolbarVisible(28, visible);
		setToolbarVisible(29, visible);
		setToolbarVisible(30, visible);
		setToolbarVisible(31, visible);
		setToolbarVisible(35, visible);
		setToolbarVisible(37, visible);
		setToolbarVisible(38, visible);
		setToolbarVisible(39, visible);
		setToolbarVisible(40, visible);
		setToolbarVisible(41, visible);
		setToolbarVisible(42, visible);
		setToolbarVisible(43, visible);
		setToolbarVisible(45, visible);
		setToolbarVisible(46, visible);
		setToolbarVisible(47, visible);
		setToolbarVisible(48, visible);
	}

	
	public void setFullScreenVisible(boolean visible)
	{
		// Full-screen state is stored as the AppSystem read-only mode: true passes 1 to
		// toggleReadOnly and false passes 0.
		mainControl.toggleReadOnly(visible ? 1 : 0);
	}	
	
	
	public boolean isFullScreenVisible()
	{
		return mainControl.isReadOnly();
	}	
	
	
	public void setMainFrameStatus(int type)
	{
		// Accepts 0, 1 and 2. Values 0 and 1 are passed directly as Frame.NORMAL and
		// Frame.ICONIFIED, while 2 is mapped to JFrame.MAXIMIZED_BOTH, which is 6.
		if ((type > 2) || (type < 0)) {
			throw new MacroRunException("输入参数不符合范围，请重新输入");
		}
		if (type == 2) {
			mainControl.getHostFrame().setExtendedState(JFrame.MAXIMIZED_BOTH);
		}else {
			mainControl.getHostFrame().setExtendedState(type);
		}
	}	
	
	
	public int getMainFrameStatus()
	{
		// Maps the AWT extended state back to the 0..2 scale. For example, 0 gives 0, 1 gives 1, 6
		// (maximized) gives 2, and 7 (iconified and maximized) gives 1. States 2 to 5 give 2.
		int status = mainControl.getHostFrame().getExtendedState();
		if(status <= 1)
		{
			return status;
		}else if(status > 1 && status != 7)
		{
			return 2;
		}else{
			return 1;
		}
	}	
	
	
	public void setLookFeel(int type)
	{
		// Only 100 or 0..3 pass the check. Any other value throws before a flag is read.
		if (type == 100 || (type >= 0 && type <= 3)) {
		} else {
			throw new MacroRunException("输入参数不符合范围，请重新输入");
		}
		
		if (type >= 0 && type <= 3) {
			// Once bit 1 of systemFlags is set, for instance by a type-100 call, later calls with
			// 0..3 return without dispatching.
			if ((AppSystem.systemFlags & 1) != 0) {
				return;
			}
			
		} else {
			// Type 100 is skipped when bit 2 is set. Otherwise bit 1 is set first, which blocks
			// later calls with 0..3.
			if ((AppSystem.systemFlags & 2) != 0) {
				return;
			}
			
			AppSystem.systemFlags |= 1;
			
			// type 100: take the theme colors from the current UIManager defaults
			UIDefaults st = UIManager.getDefaults();
			
			{
				ThemeManager.menuTextColor = (Color)st.get("menuText");
				ThemeManager.windowBackgroundColor = (Color) st.get("menu");
				// brighter() and darker() return new Color objects, so the light and dark
				// backgrounds follow the menu color without changing it.
				ThemeManager.lightBackgroundColor = ThemeManager.windowBackgroundColor.brighter();
				ThemeManager.darkBackgroundColor = ThemeManager.windowBackgroundColor.darker();
				
				ThemeManager.windowTextColor = (Color)st.get("textText");
				
				ThemeManager.frameBackgroundColor = (Color)st.get("window");
				ThemeManager.inactiveBorderColor = (Color)st.get("inactiveCaptionBorder");
				ThemeManager.inactiveTextColor = (Color)st.get("inactiveCaptionText");
				ThemeManager.inactiveCaptionColor = (Color)st.get("inactiveCaption");
				ThemeManager.inactiveGradientColor = (Color)st.get("inactiveCaption");
				ThemeManager.activeBorderColor = (Color)st.get("activeCaptionBorder");
				ThemeManager.activeCaptionTextColor = (Color)st.get("activeCaptionText");
				ThemeManager.activeCaptionColor = (Color) st.get("activeCaption");
				ThemeManager.activeGradientColor = (Color)st.get("activeCaption");
				
				ThemeManager.infoTextColor = (Color)st.get("infoText");
				ThemeManager.infoColor = (Color)st.get("info");
				ThemeManager.controlTextColor = (Color)st.get("controlText");
				ThemeManager.controlColor = (Color) st.get("control");
				ThemeManager.controlShadowColor = ThemeManager.controlColor.darker();
				ThemeManager.controlLightColor = ThemeManager.controlColor.brighter();
				ThemeManager.scrollThumbFaceColor = ThemeManager.controlColor;
				// Each channel is the midpoint between 255 and the control color. A control
				// channel of 200 gives (255 + 200) / 2 = 227.
				ThemeManager.scrollTrackFaceColor = new Color(
									(255 + ThemeManager.controlColor.getRed()) / 2, 
									(255 + ThemeManager.controlColor.getGreen()) / 2, 
									(255 + ThemeManager.controlColor.getBlue()) / 2);
				ThemeManager.controlDarkColor = ThemeManager.controlShadowColor;
				ThemeManager.lightBorderColor = new Color(230, 230, 230);
				ThemeManager.borderShadowColor = new Color(210, 210, 210);
				
				{
					ThemeManager.textForegroundColor = ThemeManager.windowTextColor;
					ThemeManager.selectionTextColor = (Color) st.get("textHighlightText");
					ThemeManager.selectionBackgroundColor = (Color) st.get("textHighlight");
					ThemeManager.textHighlightColor = ThemeManager.menuTextColor; 
					
					ThemeManager.selectionTranslucent = (Color) st.get("MenuItem.selectionBackground");
					ThemeManager.fieldTextColor = (Color) st.get("MenuItem.selectionForeground");
					ThemeManager.mdiBackgroundColor = (Color) st.get("desktop");
					// Averages each desktop channel with 180. A channel of 0 becomes 90, and 255
					// becomes 217.
					ThemeManager.mdiMixColor = new Color((ThemeManager.mdiBackgroundColor.getRed() + 180) / 2, 
														(ThemeManager.mdiBackgroundColor.getGreen() + 180) / 2, 
														(ThemeManager.mdiBackgroundColor.getBlue() + 180) / 2);
					ThemeManager.controlTranslucentColor = ThemeManager.selectionTranslucent;
					// Same RGB as MenuItem.selectionBackground, with alpha 70 out of 255 so the
					// selection overlay stays translucent.
					ThemeManager.selectionTranslucentColor = new Color(ThemeManager.selectionTranslucent.getRed(), 
											ThemeManager.selectionTranslucent.getGreen(), 
											ThemeManager.selectionTranslucent.getBlue(), 
											70);
					ThemeManager.deepBlueColor = ThemeManager.selectionTranslucentColor.darker();
					// Scales each control channel by 44/64 and adds 77, which keeps the result
					// within 0..255. A channel of 192 gives 132 + 77 = 209, and 255 gives 175 + 77
					// = 252.
					ThemeManager.lightFaceColor = new Color(ThemeManager.controlColor.getRed() * 44 / 64 + 77, 
									ThemeManager.controlColor.getGreen() * 44 / 64 + 77, 
									ThemeManager.controlColor.getBlue() * 44 / 64 + 77);
					ThemeManager.controlMutedColor = ThemeManager.controlColor;
					ThemeManager.controlHighlightColor = ThemeManager.controlColor;
					ThemeManager.gradientStartColor = ThemeManager.windowBackgroundColor;
					ThemeManager.gradientMidColor = ThemeManager.windowBackgroundColor;
					ThemeManager.gradientLowColor = ThemeManager.windowBackgroundColor;
					ThemeManager.gradientEndColor = ThemeManager.windowBackgroundColor;
					ThemeManager.disabledTextColor = ThemeManager.windowBackgroundColor;
					ThemeManager.buttonBorderColor = Color.gray;
					ThemeManager.buttonColor = Color.black;
					ThemeManager.selectionBaseColor = ThemeManager.controlColor;
					ThemeManager.selectionColor = ThemeManager.controlColor;
					ThemeManager.toolbarColor = ThemeManager.controlColor;
					ThemeManager.toolbarHoverColor = ThemeManager.controlColor;
					ThemeManager.toolbarPressedColor = ThemeManager.controlColor;
					ThemeManager.toolbarBorderColor = ThemeManager.controlColor;
					ThemeManager.scrollTrackColor = ThemeManager.controlColor;
					ThemeManager.scrollThumbColor = ThemeManager.controlColor;
					ThemeManager.scrollBorderColor = ThemeManager.controlColor;
					ThemeManager.listSelectedColor = ThemeManager.controlColor;
					ThemeManager.listFocusColor = ThemeManager.controlColor;
					ThemeManager.listAccentColor = ThemeManager.controlColor;
					ThemeManager.listHoverColor = ThemeManager.controlColor;
					ThemeManager.dropdownColor = ThemeManager.controlColor;
					ThemeManager.dropdownHoverColor = ThemeManager.controlColor;
					ThemeManager.dropdownPressedColor = ThemeManager.controlColor;
					ThemeManager.dropdownBorderColor = ThemeManager.controlColor;
					ThemeManager.buttonHoverColor = ThemeManager.controlColor;
					ThemeManager.buttonShadowColor = ThemeManager.controlColor;
					ThemeManager.menuHighlightColor = ThemeManager.controlColor;
					ThemeManager.menuSelectedColor = ThemeManager.controlColor;
					ThemeManager.paleColor = ThemeManager.controlColor;
					ThemeManager.paleAccentColor = ThemeManager.controlColor;
					ThemeManager.paleBorderColor = ThemeManager.controlColor;
					ThemeManager.paleHighlightColor = ThemeManager.controlColor;
					ThemeManager.trackColor = ThemeManager.controlColor;
					ThemeManager.thumbBorderColor = ThemeManager.controlColor;
					ThemeManager.hoverColor = ThemeManager.controlColor;
					ThemeManager.lightestColor = ThemeManager.controlColor;
					ThemeManager.borderColor = ThemeManager.controlColor;
					ThemeManager.shadowColor = ThemeManager.controlColor;
					ThemeManager.highlightColor = ThemeManager.controlColor;
					ThemeManager.thumbColor = ThemeManager.controlColor;
					ThemeManager.backgroundMixColor = ThemeManager.windowBackgroundColor;
					ThemeManager.selectionDarkColor = ThemeManager.controlTextColor;
					ThemeManager.selectionShadowColor = ThemeManager.menuTextColor;
					ThemeManager.toolbarEdgeColor = ThemeManager.controlShadowColor;
				}
			}
			
			return;
		}
		
		// Reached only for types 0..3 when bit 1 is clear, and sends the type to the action router
		// as the command's value argument.
		mainControl.getActionRouter().dispatch(2, 61, 0, null, type, 0);
		
	}	
	
	
	public int getActiveProductType()
	{
		// Returns -2 when the router has no state, which setStatusBarText treats as having no
		// active application.
		if (mainControl.getActionRouterState() == null) {
			return -2;
		}
		return mainControl.getViewMode();
	}
	
	
	public void setStatusBarText(String text)
	{
		OfficeContext product = null;
		// Modes 0 and 1 write through the extension host and AppLookup. Mode 2 casts the router
		// state to OfficeContext. Any other value, including -2, throws MacroRunException.
		switch (getActiveProductType())
		{
		case 0: 

			mainControl.getExtensionHost().setStatusText(text);
			break;
		case 1: 
			AppLookup
				.forApp(mainControl).getStatusBar().setText(text);
			break;
		case 2: 
			product = (OfficeContext)mainControl.getActionRouterState();
			product.getStatusBar().setText(text);
			break;
		default: 
			throw new MacroRunException("当前没有激活的应用程序");
		}
	}
	
	
	public boolean isDisplayTooltips()
	{
		return false;
	}
	
	
	public void setDisplayTooltips(boolean display)
	{
	}	
	
	
	public boolean isDisplayKeysInTooltips()
	{
		return false;
	}
	
	
	public void displayKeysInTooltips(boolean display)
	{
	}	
	
	
	public boolean isLargeButtons()
	{
		return false;
	}
	
	
	public void setLargeButtons(boolean large)
	{
		
	}	
	
	
	public CommandBar getActiveMenuBar()
	{
		
		return null;
	}	

	
	public CommandBars getCommandBars() {
		if (bars == null) {
			bars = new CommandBars(this, mainControl.getRenderer().getCommandBarHost());
		}
		return bars;
	}
	
	
	public void requestFocus() {
		mainControl.getFrameManager().handleCommand(43, null);
	}


	
	public void refresh() {
		((JComponent)getInstance()).revalidate();
	}
		
	
	public Options getOptions() {
		if (options == null) {
			options = new Options(this, mainControl);
		}
		return options;
	}
	
	
	public void setShowErrorDialog(boolean show) {
		MessageDialog.setSuppressed(!show);
	}
	
	
	public boolean isShowErrorDialog() {
		return !MessageDialog.isSuppressed();
	}
	
	
	/**
	 * Several public command ids map to a two-argument performAction. For example, 1106 becomes
	 * (106, 134), 223 becomes (223, 392) and 1223 becomes (223, 393). Ids without a special case
	 * use the one-argument form.
	 */
	public boolean actionPerformed(int command) {
		if(command == 1106){
			return mainControl.getToolStates().performAction(106, 134);
		}else if(command == 223){
			return mainControl.getToolStates().performAction(223, 392);
		}else if(command == 1223){
			return mainControl.getToolStates().performAction(223, 393);
		}else if(command == 0){
			return mainControl.getToolStates().performAction(0, 1091);
		}else if(command == 13){
			return mainControl.getToolStates().performAction(13, 0x0f);
		}else if(command == 65){
			return mainControl.getToolStates().performAction(65, 70);
		}else{
			return mainControl.getToolStates().performAction(command);	
		}
	}
	
	
	public boolean actionPerformed(int command, int prodctType) {
		return mainControl.getToolStates().performAction(command, prodctType);
	}
	
	
	public void clearUndoList() {
		// Every non-null entry in the undo list is cast to DoorsDocument and has its undo manager
		// cleared. A null list returns without doing anything.
		Vector undolist = mainControl.getDoorManager().getUndoList();
		if(undolist !=null){
			for(int i=0;i<undolist.size() ;i++){
				Object obj = undolist.get(i);
				if(obj != null) {
					((DoorsDocument)obj).getUndoManager().clear();
				}
			}
		}else {
			return;
		}
	}
	
	
	public void disableExitSystem() {
		AppSystem.systemFlags |= 0x100;
	}
	
	
	public String getVersion() {
		return InstallConfig.getProperty(7);
	}
	
	
	/**
	 * Synchronized with removeApplicationListener, so registration and removal do not interleave.
	 * A listener already in appListener is ignored, which keeps wrappers from being duplicated.
	 */
	public synchronized void addApplicationListener(final ApplicationListener listener) {
		if (appListener == null) {
			appListener = new HashMap();
		}
		if (appListener.containsKey(listener)) {
			return ;
		}
		BinderListener bl = new BinderListener(){
			
			// The before/after hooks that return boolean report !isCancel(), so a listener can
			// veto the binder action by cancelling the event. For this hook the code is 6.
			public boolean beforePrintWorkbook(BinderEvent binderEvent) {
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 6);
				listener.statusChanged(ae);
				return !ae.isCancel();
			}
			
			
			public boolean afterPrintWorkbook(BinderEvent binderEvent) {
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 13);
				listener.statusChanged(ae);
				return !ae.isCancel();
			}
		
			
			public boolean beforeSaveWorkbook(BinderEvent binderEvent) {
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 7);
				listener.statusChanged(ae);
				return !ae.isCancel();
			}
		
			
			public void workbookActivate(BinderEvent binderEvent) {
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 8);
				listener.statusChanged(ae);
			}
			
			
			public void workbookDeactivate(BinderEvent binderEvent) {
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 9);
				listener.statusChanged(ae);
			}
			
			
			public void afterOpenBinder(BinderEvent binderEvent) {
				 // Opening a binder sends code 0 and then attaches the book, sheet and document
				 // listeners to the new workbook.
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 0);
				listener.statusChanged(ae);
				 addBookListener(book, listener);
			}
		
			
			public boolean beforeCloseBinder(BinderEvent binderEvent) {
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 1);
				listener.statusChanged(ae);
				return !ae.isCancel();
			}
		
			
			public void beforeExit(BinderEvent binderEvent) {
				// Exit has no workbook, so the event carries a null book and code -1.
				ApplicationEvent ae = new ApplicationEvent(mainControl, null, -1);
				listener.statusChanged(ae);
			}
			
			
			public void windowActivate(BinderEvent binderEvent) {
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				 DocumentWindow win = binderEvent.getWindow();
				ApplicationEvent ae = null;
				// win.mode values 0, 1 and 2 give codes 3, 4 and 5. Any other value falls back to 8,
				// the same code workbookActivate uses.
				switch (win.mode) {
				case 0:
					ae = new ApplicationEvent(mainControl, book, 3);
					break;
				case 1:
					ae = new ApplicationEvent(mainControl, book, 4);
					break;
				case 2:
					ae = new ApplicationEvent(mainControl, book, 5);
					break;
				default:
					ae = new ApplicationEvent(mainControl, book, 8);
					break;
				}
				listener.statusChanged(ae);
			}
			
			
			public void windowDeactivate(BinderEvent binderEvent) {
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				 DocumentWindow win = binderEvent.getWindow();
				ApplicationEvent ae = null;
				// win.mode values 0, 1 and 2 give codes 10, 11 and 12. Any other value falls back to
				// 9, the same code workbookDeactivate uses.
				switch (win.mode) {
				case 0:
					ae = new ApplicationEvent(mainControl, book, 10);
					break;
				case 1:
					ae = new ApplicationEvent(mainControl, book, 11);
					break;
				case 2:
					ae = new ApplicationEvent(mainControl, book, 12);
					break;
					default:
						ae = new ApplicationEvent(mainControl, book, 9);
						break;
				}
				listener.statusChanged(ae);
			}
			
		
			// Resize callbacks are not forwarded to the listener.
			public void windowResize(BinderEvent binderEvent) {
			}
			
			
			public void afterCreateBinder(BinderEvent binderEvent) {
				// Creating a binder sends code 2 and, like afterOpenBinder, attaches listeners to
				// the new book.
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 2);
				listener.statusChanged(ae);
				 addBookListener(book, listener);
			}
		
			
			public void afterBinderReveredSave(BinderEvent binderEvent) {
				Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 14);
				listener.statusChanged(ae);
			}
			
			
			public void saveTree(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				// Tree and template callbacks forward codes 254, 255 and 3840 to 3844. None of
				// them returns a cancel result.
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 254);
				listener.statusChanged(ae);
			}
			
			
			public void loadTree(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 255);
				listener.statusChanged(ae);
			}
		
			
			public void saveTemplate(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 3840);
				listener.statusChanged(ae);
			}
		
			
			public void loadTemplate(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 3841);
				listener.statusChanged(ae);
			}
		
			
			public void delTemplate(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 3842);
				listener.statusChanged(ae);
			}
			
			
			public void loadCustomMeta(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 3843);
				listener.statusChanged(ae);
			}
			
			
			public void loadFixedBase(BinderEvent binderEvent){
				 Workbook book = getWorkbooks().getWorkbook(binderEvent.getWorkbookIndex());
				ApplicationEvent ae = new ApplicationEvent(mainControl, book, 3844);
				listener.statusChanged(ae);
			}
		};	
		// Listeners are attached to the books already open before the binder wrapper is
		// registered. Books opened later are covered by afterOpenBinder and afterCreateBinder.
		Workbook[] books = getWorkbooks().getAllWorkbooks();
		for (int i = 0; i < books.length; i++) {
			addBookListener(books[i], listener);
		}
		
		mainControl.registerBinding(bl, 0);
		
		// The wrapper is stored last, keyed by the caller's listener, so removeApplicationListener
		// can unregister it.
		appListener.put(listener, bl);
	}
	
	
	/**
	 * Wraps the listener for one sheet. Sheet event types that translate to -1 are dropped.
	 */
	final void addSheetListener(Worksheet ws, final ApplicationListener listener) {
		WorksheetListener wl = new WorksheetListener() {
			
			
			public void sheetChanged(WorksheetEvent worksheetEvent) {
				int type = translateWorksheetID(worksheetEvent.getType());
				if(type != -1){
					ApplicationEvent ae = new ApplicationEvent(type, mainControl, worksheetEvent.getWorkbook(),
							worksheetEvent.getWorksheet(), worksheetEvent.getAddress());
					
					listener.statusChanged(ae);
					// The listener's cancel decision is copied back into the worksheet event,
					// which lets the sheet operation see it.
					worksheetEvent.setCancel(ae.isCancel());
				}
			}
		};
		ws.addWorksheetListener(wl);
		
		sheetListener.put(ws.getMWorksheet(), wl);
	}

	
	final void addDocumentListener(Document doc, final ApplicationListener listener) {
		// A null document is ignored. This guard matters because the workbook listener below
		// passes whatever object a type-7 event carries.
		if(doc == null) {
			return;
		}
		
		DocumentListener docl = new DocumentListener() {
			
			
			public void documentChanged(DocumentEvent documentEvent) {
				// Only the two document types handled by translateDocumentID are forwarded.
				// Document events carry no cancel result back.
				int type = translateDocumentID(documentEvent.getType());
				if(type != -1){
					ApplicationEvent ae = new ApplicationEvent(type, mainControl,
							documentEvent.getWorkbook(), documentEvent.getDocument());
					listener.statusChanged(ae);
				}
			}
		};
		doc.addDocumentListener(docl);
		
		docListener.put(doc.getMDocument(), docl);
	}
	
	
	/**
	 * Maps worksheet event types to ApplicationEvent codes: 4 to 17, 16 to 18, 32 to 19 and 128 to
	 * 16. Any other type gives -1, meaning the event is not forwarded.
	 */
	final int translateWorksheetID(int type) {
		int newid = -1;
		switch (type)
		{
		case 4: 
			newid = 17;
			break;
		case 16: 
			newid = 18;
			break;
		case 32: 
			newid = 19;
			break;
		case 128: 
			newid = 16;
			break;
		}
		return newid;
	}
	
	
	/**
	 * Maps document event types 5 to 20 and 6 to 21. Everything else gives -1.
	 */
	final int translateDocumentID(int type) {
		int newid = -1;
		switch (type)
		{
			case 5:  
				newid = 20;
				break;
			case 6: 
				newid = 21;
				break;
		}
		return newid;
	}
	
	
	final void addBookListener(Workbook book, final ApplicationListener listener) {
		// modeCache -1 attaches both sheet and document listeners. 0 attaches only sheet listeners
		// and 1 only document listeners.
		int product = AppSystem.modeCache;
		if (product == -1 || product == 0) {
			if (book.getWorksheets() != null) {
				Worksheet[] sheets = book.getWorksheets().getAllWorksheets();
				for (int i = 0; i < sheets.length; i++) {
					addSheetListener(sheets[i], listener);
				}
			}
		}
		if (product == -1 || product == 1) {
			if (book.getDocuments() != null) {
				Document[] docs = book.getDocuments().getAllDocuments();
				for (int i = 0; i < docs.length; i++) {
					addDocumentListener(docs[i], listener);
				}
			}
		}
		
		WorkbookListener bkl = new WorkbookListener() {
			
			
			public void bookChanged(WorkbookEvent workbookEvent) {
				// Event type 6 carries a newly added Worksheet and type 7 a newly added Document,
				// so new content gets the same listener.
				if (workbookEvent.getType() == 6) {
					Worksheet sheet = (Worksheet) workbookEvent.getObject();
					addSheetListener(sheet, listener);
				}else if (workbookEvent.getType() == 7) {
					Document doc = (Document) workbookEvent.getObject();
					
					addDocumentListener(doc, listener);
				}
			}
		};
		book.addWorkbookListener(bkl);
		
		// Keyed by the book's model object, which is the key removeApplicationListener uses to
		// detach it.
		bookListener.put(book.getMWorkbook(), bkl);
	}
	
	
	/**
	 * Unregisters the binder wrapper, drops the map entry, and detaches the workbook listener,
	 * (for modeCache -1 or 0) the sheet listeners and (for modeCache -1 or 1) the document
	 * listeners of every open book.
	 */
	public synchronized void removeApplicationListener(ApplicationListener listener) {
		if (appListener == null) {
			return ;
		}
		BinderListener bl = (BinderListener)appListener.get(listener);
		if (bl != null) {
			mainControl.unregisterBinding(bl);
		}
		appListener.remove(listener);
		
		// The detach loop runs over all open books even when no wrapper was found for the
		// listener.
		Workbook[] books = getWorkbooks().getAllWorkbooks();
		for (int i = 0; i < books.length; i++) {
			Workbook book = books[i];
			book.removeWorkbookListener((WorkbookListener)bookListener.get(book.getMWorkbook()));
			// modeCache is read again for each book, with the same -1, 0 and 1 meaning as in
			// addBookListener.
			int product = AppSystem.modeCache;
			if ((product == -1 || product == 0) && book.getWorksheets() != null) {
				Worksheet[] sheets = book.getWorksheets().getAllWorksheets();
				for (int j = 0; j < sheets.length; j++) {
					WorksheetListener wl = (WorksheetListener)sheetListener.get(sheets[j].getMWorksheet());
					sheets[j].removeWorksheetListener(wl);
					sheetListener.remove(sheets[j].getMWorksheet());
				}
			}
			if ((product == -1 || product == 1) && book.getDocuments() != null) {
				Document[] docs = book.getDocuments().getAllDocuments();
				for (int j = 0; j < docs.length; j++) {
					if (docs[j] == null) {
						continue;
					}
					DocumentListener dl = (DocumentListener)docListener.get(docs[j].getMDocument());
					docs[j].removeDocumentListener(dl);
					docListener.remove(docs[j].getMDocument());
				}
			}
		}
	}
	
	
	public void addCustomBarListener(CustomBarListener listener) {
		if (customListener == null) {
			customListener = new HashMap();
		}
		if (customListener.containsKey(listener)) {
			return ;
		}
		final CustomBarListener cbl = listener;
		// Adapts menu clicks into CustomBarEvents that carry the source and id of the AWT event.
		ActionListener cl = new ActionListener() {
			
			public void actionPerformed(ActionEvent paramActionEvent) {
				CustomBarEvent cb = new CustomBarEvent(paramActionEvent.getSource(),
						paramActionEvent.getID());
				cbl.menuClicked(cb);
				
				if (cb.isCancel()) {
					throw new NullPointerException();
				}
			}
		};
		// The AppSystem has a single actionListener slot, so the most recent registration is the
		// one that receives clicks.
		mainControl.actionListener = cl;
		
		customListener.put(listener, cl);
	}
	
	
	public void removeCustomBarListener(CustomBarListener listener) {
		if (customListener == null) {
			return ;
		}
		ActionListener al = (ActionListener)customListener.get(listener);
		if (al != null) {
			// Sets the shared slot to null whichever wrapper it currently holds, then drops the
			// map entry.
			mainControl.actionListener = null;
			customListener.remove(listener);
		}
	}
	
	
	public int getOS() {
		return ThemeManager.osType;
	}
	
	
	public int getLanguageVersion() {
		return 0;
	}
	
	
	public void setDesignMode(boolean design) {
		// Design mode is sent as the last dispatch argument: 1 for true and 0 for false.
		mainControl.getActionRouter().dispatch(12,
				 0x155, -1, null,
				 0, design ? 1 : 0);
	}
	
	
	public void setContentManagerKeyFlag(boolean enabled) {
		Workbooks bs = getWorkbooks();
		bs.setContentManagerKeyFlag(enabled);
	}
	
	
	public void setShapeType(int[] params) {
		// A null array is ignored and leaves the existing shape parameters in place.
		if(params ==null) {
			return;
		}
		mainControl.setShapeParams(params);
	}
	
	
	public int[] getShapeType() {
		return mainControl.getShapeParams();
	}
	
	
	public void setShapeMode(int mode) {
		// Only modes 0 to 4 are accepted. The message includes the rejected value.
		if (mode < 0 || mode > 4) {
			throw new MacroRunException("常量不存在: " + mode);
		}
		mainControl.setShapeMode(mode);
	}
	
	
	public int getShapeMode() {
		return mainControl.getShapeModeChecked();
	}
	
	
	public void setPluginStatusData(Object data) {
		// Stored in the AppSystem property table under the same key that getPluginStatusData
		// reads.
		mainControl.putProperty("PluginSolidObject", data);
	}
	
	
	public Object getPluginStatusData() {
		return mainControl.getProperty("PluginSolidObject");
	}
	
	
	/**
	 * Text is returned only when clip 0 holds AppDocument data; any other content gives null.
	 */
	public String getClipbordData() {
		ClipItem clip = mainControl.getClipboard().getClip(mainControl, 0);
		if(clip != null){
			if ((clip.getData() instanceof AppDocument)) {
				return clip.toString();
			}
		}
		return null;
	}
	
	
	public void setVisibleTaskPaneForStyle(boolean is) {
		PositionUtils.applyStyleVisible(is);
	}
	
	
	public void disableMenuItem() {
		AppSystem.systemFlags |= 0x200;
	}
	
	
	public boolean checkCD_key() {
		// The key file path is built from an environment variable plus a fixed relative path. The
		// result reports only whether that file exists.
		String cdkeyFilePath = System.getenv("EIO_HOME");
		cdkeyFilePath = cdkeyFilePath.concat("/config/EIOKey.store");
		File key = new File(cdkeyFilePath);
		return key.exists();
	}
	
	
	public void setExitState(boolean state) {
		if(state){
			// true clears bit 0x4000. false sets the bit and, when the frame is a JFrame, makes
			// its close button do nothing.
			AppSystem.systemFlags &= ~0x4000;
		}else{
			Frame app = getMainFrame();
			if(app instanceof JFrame){
				((JFrame)app).setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			}
			AppSystem.systemFlags |= 0x4000;
		}
	}
	
	
	public void setMainFrameVisible(boolean state) {
		if (state) {
			// Bit 0x8000 records the hidden state. The frame itself is changed only when it is a
			// JFrame: showing goes through showMainFrame, hiding through setVisible(false).
			AppSystem.systemFlags &= ~0x8000;
		} else {
			AppSystem.systemFlags |= 0x8000;
		}
		Frame frame = getMainFrame();
		if (frame instanceof JFrame) {
			if(state) {
				mainControl.showMainFrame();
			}
			else {
				frame.setVisible(state);
			}
		}
	}
	
	
	public void openException() {
		AppSystem.systemFlags |= 0x800;
	}
	
	
	public void govDocCtl(int code, String userName) {
		// Expects an active workbook with an active document, because the chain has no null
		// checks.
		Document doc = getWorkbooks().getActiveWorkbook().getDocuments().getActiveDocument();
		// Bits of code: 0x01 protects the document with type 2 if it is not already protected and
		// disables action 170, and a clear bit unprotects it. 0x02, 0x04 and 0x08 set the in-mark,
		// ink-signature and seal flags. For example, code 11 (0x0B) protects the document and
		// enables in-mark and seal, but not signature.
		if ((code & 0x01) == 1) {
			if (!doc.isProtected()) {
				doc.protect(2, "PROTECTION_PASSWORD");
				setActionEnable(170,  false);
			}
		} else {
			doc.unprotect("PROTECTION_PASSWORD");
		}
		
		setCanInMark((code & 0x02) == 2);
		
		setCanInkSig((code & 0x04) == 4);
		
		setCanInSeal((code & 0x08) == 8);
		
		// The in-mark flag is applied to the document as well as to this application.
		doc.setNeedInMark((code & 0x02) == 2);
		
		Options o = getOptions();
		o.setUserName(userName);
	}
	
	
	public void setCanInMark(boolean value) {
		isCanInMark = value;
	}
	
	
	public boolean isCanInMark() {
		return isCanInMark;
	}

	
	public void setCanInkSig(boolean value) {
		isCanSig = value;
	}
	
	
	public boolean isCanInSig() {
		return isCanSig;
	}	

	
	public void setCanInSeal(boolean value) {
		isCanSeal = value;
	}
	
	
	public boolean isCanInSeal() {
		return isCanSeal;
	}
	
	
	public EDialogs getDialogs() {
		if(dialogs == null) {
			dialogs = new EDialogs(this);
		}
		return dialogs;
	}
	
	
	public void setNetUserWorkSpace(String workSpace) {
		mainControl.putProperty("NetUserWorkSpace", workSpace);
	}
	
	
	public void setCanCopyOut(boolean can) {
		// The boolean is autoboxed to a Boolean in the property table.
		mainControl.putProperty("CanCopyOut", can);
	}
	
	
	public boolean isCanCopyOut(){
		// Unboxes the stored property, so setCanCopyOut must have stored a value first.
		return (Boolean) mainControl.getProperty("CanCopyOut");
	}
	
	
	public void exitPreview() {
		// Reads the field rather than getWorkbooks(), so calling this before the workbooks wrapper
		// exists does nothing and does not create it.
		if(workbooks == null){
			return;
		}
		Workbook workbook = workbooks.getActiveWorkbook();
		if(workbook == null) {
			return;
		}
		
		// Product 1 closes the active document's preview and 0 the active worksheet's. Other
		// products leave pv null and nothing is closed.
		int product = workbook.getActiveProductType();
		PrintPreview pv =null;
		if(product == 1) {
			pv = workbook.getDocuments().getActiveDocument().getPrintPreview();
		}else if(product == 0) {
			pv = workbook.getWorksheets().getActiveWorksheet().getPrintPreview();
		}
		if(pv != null) {
			pv.closePreview();
		}
	}
	
	
	public void setMainframe(Frame frame) {
		if (frame == null) {
			
			return;
		}
		// The frame is used only while bit 0x800 of the AppSystem stateFlags is set, and it is
		// passed to initialize with mode 1.
		if ((mainControl.stateFlags & 0x800) != 0) {
			mainControl.initialize(frame, null, 1, 0);
		}
		
	}
	
	
	/**
	 * Overloads Object.wait with a boolean parameter, so it does not block. It only switches
	 * AppSystem logging.
	 */
	public void wait(boolean state){
		AppSystem.setLogging(state);
	}
	
	
	public Applet getApplet() {
		return applet;
	}
	
	
	public void setApplet(Applet app) {
		applet = app;
		// The applet is also published in the property table under "applet" for code that holds
		// only the AppSystem.
		mainControl.putProperty("applet", app);
	}
	
	
	public void setRecordMacroEnable(boolean enable) {
		// Macro recording is stored as the AppSystem busy flag, and isRecordMacroEnable reads the
		// same flag.
		mainControl.setBusy(enable);
	}
	
	
	public boolean isRecordMacroEnable() {
		return mainControl.isBusy();
	}
	
	
	public RecentFiles getRecentFiles() {
		if (recentFiles == null) {
			recentFiles = new RecentFiles(this, mainControl.getRenderer().getRecentSource());
		}
		return recentFiles;
	}
	
	
	/**
	 * Error dialogs are suppressed whatever the argument is. Only bit 0x1000 of
	 * WindowKeyHandler.stateFlags follows enabled.
	 */
	public void setShowDialogEnabled(boolean enabled) {
		setShowErrorDialog(false);
		if (enabled) {
			WindowKeyHandler.stateFlags &= ~0x1000;
		}
		else {
			WindowKeyHandler.stateFlags |= 0x1000;
		}
	}
	
	
	public TaskPanelManager getTaskPaneManager() {
		if (taskPaneManager == null) {
			TaskPaneSource tps = mainControl.getRenderer().getTaskPaneSource();
			taskPaneManager = new TaskPanelManager(this, tps);
		}
		return taskPaneManager;
	}	
	
	
	public ImageIcon getPreviewIcon(String link) {
		ImageIcon icon = null;
		File file = new File(link);
		// new File never returns null, so only existence is actually tested. A missing file, or no
		// preview from resolvePreview, gives null.
		if(file != null && file.exists()){
			File target = FileCopier.resolvePreview(mainControl, file);
			if(target == null){return null;}
			String url = target.getPath();
			icon = new ImageIcon(url);
		}
		return icon;
	}
	
	
	public void applyForAllProduct(boolean value) {
		mainControl.getRenderer().applyToAll(value);
	}
	
	
	public void webUpdataStatus(int i) {
		if (i == 1) {
			// Only status 1 does anything: it fetches configuration component 1 and shows it as a
			// panel.
			JComponent con = (JComponent) mainControl.getSystemConfig().query(1, null);
			
			mainControl.showPanel(con);
		}
	}
	
	
	public void setRunMode(int mode) {
		// Values other than 0, 1 and 2 are ignored and leave AppSystem.runMode unchanged.
		switch (mode) {
		case 0:
		case 1:
		case 2:
			if (AppSystem.runMode != mode) {
				AppSystem.runMode = mode;
			}
			break;
		}
	}
	
	
	public void setDialogCOMMode() {
		ThemeManager.refreshCount |= 0x80;
	}
	
	
	public String getFileSavePath(){
		// Same as getSystemPath(0) but without the range check.
		return  SystemPaths.getPath(0);
	}
	
	
	public byte[] saveCustomNode() {
		return EditSession.saveNode(mainControl);
	}
	
	
	public void loadCustomNode(byte[] bs) {
		EditSession.loadNode(mainControl, bs);
	}
	
	
	public void addCustomMeta(List list) {
		EditSession.addMeta(mainControl, list);
	}
	
	
	public void addFixedBase(String[] strings) {
		EditSession.addFixed(mainControl, strings);		
	}	
	
	
	public void addDataToBase(String id, String key, String value) {
		EditSession.addData(mainControl, id, key, value);
	}
	
	
	public void addDataToTemplate(String id, String key, String value) {
		EditSession.addTemplateData(mainControl, id, key, value);
	}
	
	
	public int getTreeType() {
		// These accessors read and write static EditSession fields, so the values are shared by
		// every application instance.
		return EditSession.treeType;
	}
	
	
	public byte[] getTemplateContents() {
		return EditSession.templateContents;
	}
	
	
	public void setTemplateContents(byte[] contents) {
		EditSession.templateContents = contents;
	}
	
	
	public String getTemplatePath() {
		return EditSession.templatePath;
	}
	
	
	public void setSaveTreeMode(boolean value) {
		// Stores the inverse: true enables tree saving by clearing treeSaveDisabled.
		EditSession.treeSaveDisabled = !value;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(o == this) {
			return true;
		}
		if(o instanceof IApplication) {
			IApplication v = (IApplication) o;
			if(mainControl == v.getMainControl()) {
				return true;
			}
		}
		if(o instanceof AppSystem) {
			AppSystem obj =(AppSystem) o;
			if(mainControl == obj) {
				return true;
			}
		}
		return false;
	}
	
	
	public void setPluginEnabled(int type, boolean enabled) {
		mainControl.getRenderer().setEnabled(type, enabled);
	}
	
	
	public boolean isPluginEnabled(int type) {
		return mainControl.getRenderer().isEnabled(type);
	}	
	
	
	public Utilities getUtilities() {
		// Returns a new Utilities on every call; nothing is cached.
		return new Utilities();
	}
	
	
	public void setTitle(String title) {
		mainControl.getDocumentState().setTitle(title);
	}
	
    
    public RibbonView getRibbonView() {
		// Returns null while the AppSystem pendingRepaint flag is false. Otherwise the view is
		// built once on the renderer's ribbon host and cached.
		if(!mainControl.pendingRepaint) {
			return null;
		}
		if(ribbonView == null) {
			ribbonView = new RibbonView(this, this, mainControl.getRenderer().getRibbonHost());
		}
		return ribbonView;
    }
    
    
    public void setCustomEnable(boolean b) {
    	enableRedefine = b;
    }
    
    
    public boolean isCustomEnable() {
    	return enableRedefine;
    }
}
