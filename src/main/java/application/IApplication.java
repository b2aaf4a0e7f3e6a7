/*
 * Describes the application object that scripting code talks to. It gives access to the core
 * AppSystem, dialogs, workbooks, windows, clipboard and options, plus toggles for toolbars, panes,
 * status bar, full screen and permissions. Listener registration and template or custom-node data
 * exchange also go through it. Several settings come in set/is pairs that report back the stored
 * state. EDialogs is built from this interface and reads getMainControl once in its constructor.
 */
package application;

import application.event.ApplicationListener;
import application.event.CustomBarListener;
import application.ribbon.RibbonView;
import application.util.Utilities;

import app.system.AppSystem;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.util.List;

import javax.swing.ImageIcon;

import vba.word.Windows;
public interface IApplication {
	
	/**
	 * 返回AppSystem的实例
	 * @return AppSystem实例对象
	 */
	public AppSystem getMainControl();
	
	/**
	 * 释放该对象成员占用的资源
	 */
	public void dispose();

	/**
	 * Takes no arguments. Any mode change it makes is internal to the implementation.
	 */
	public void setDialogComMode();

	/**
	 * 获得剪贴板对象
	 *
	 * @return application.Clipboard
	 */
	public Clipboard getClipboard();

	/**
	 * 关闭全部窗口并退出此Office
	 */
	public void exitSystem();

	public Container getInstance();

	public Frame getMainFrame();

	public KeyBindings getKeyBindings();

	public void gotoProduct(int productCode);

	public String getSystemPath(int pathType);

	public String getTemplatePath(int template);

	/**
	 * Entry point to the open workbooks collection.
	 */
	Workbooks getWorkbooks();

	Windows getWindows();
	
	
	/** 
	* @param panel 面板
	* @return int 与面板对应的id
	*/ 
	
    int addPanel(Object panel); 
	/** 
	 * 移除面板
	 * @param id Object
	 **/
	void removePanel(Object id);
	
	/** 
	 * 设置任务窗格的可见性
	 * @param type int
	 * @param visible boolean
	 * <br> false ,true 
	 **/
	void setTaskPanelVisible(int type, boolean visible);
	/** 
	 * <b>isTaskPaneVisible 返回指定任务窗格是否可见</b><p>
	 *
	 * @param type int
	 * @return boolean
	 **/
	boolean isTaskPaneVisible(int type);
	
	/** 
	 * <b>setUIStyle 设置界面风格</b><p>
	 **/
	void setUIStyle(int type);

	/** 
	 * 设置编辑器公式工具条可见性
	 **/
	void setFormulaBarVisible(int mode);
	/** 
	 * <b>isFormulaBarVisible 返回公式工具条是否可见</b><p>
	 **/
	boolean isFormulaBarVisible();
	
	/**
	 * 设置状态栏可见性
	 * @param visible 
	 */
	void setStatusBarVisible(boolean visible);
	/**
	 * Reports the state set through setStatusBarVisible.
	 */
	boolean isStatusBarVisible();
	
	/** 
	 * 设置指定操作是否可用
	 **/
	void setActionEnable(int id, boolean visible);
	
	/** 
	 * 返回指定操作是否可用
	 **/
	boolean isActionEnable(int id);
	
	/** 
	 * 隐藏应用程序栏
	 **/
	void hideApplicationBar();
	/** 
	 * 隐藏任务窗格
	 **/
	void hideTaskPane(int val);
	/** 
	 * <b></b>禁用自定义保存功能<p>
	 *<br> 
	 **/
	void disableCustomizeSave();
	
	/** 
	 * setToolbarVisible 通过工具条名称设置工具条可见性
	 **/
	void setToolbarVisible(String name, boolean visible);
	
	/**
	 * Name-based counterpart of setToolbarVisible(String, boolean).
	 */
	boolean isToolbarVisible(String name);
	/** 
	 * setToolbarVisible 通过工具条Id设置工具条可见性
	 **/
	void setToolbarVisible(int id, boolean visible);
	
	/**
	 * Id-based counterpart of setToolbarVisible(int, boolean). Toolbars can be addressed either by
	 * name or by id.
	 */
	boolean isToolbarVisible(int id);
	
	/**
	 * Applies one visibility value to every toolbar at once, unlike the per-name and per-id
	 * setters above.
	 */
	void setAllToolbarVisible(boolean visible);
	
	/** 
	 * 设置全屏幕状态
	 */
	void setFullScreenVisible(boolean fullScreen);

	/**
	 * Reports the state set through setFullScreenVisible.
	 */
	boolean isFullScreenVisible();
	
	/**
	 * 设置应用程序主窗口的状态
	 */
	void setMainFrameStatus(int frameStatus);
	/**
	 * 获得应用程序主窗口的状态
	 */
	int getMainFrameStatus();

	
	/** 
	 * 设置界面外观
	 **/
	void setLookFeel(int id);
	
	int getActiveProductType();
	
	/** 
	 * 设置状态栏文本
	 **/
	void setStatusBarText(String text);
	
	CommandBars getCommandBars();

	public void requestFocus();

	public void refresh(); 

	public Options getOptions();

    /**
     * Paired with isShowErrorDialog. In EDialogs, setShowErrorDialog flips the MessageDialog
     * suppression flag.
     */
    public void setShowErrorDialog(boolean isShow);

    	/**
    	 * 执行指定菜单命令  
    	 * @param type
    	 * @return boolean
    	 */
    public boolean actionPerformed(int type);
	/**
	 * Variant of actionPerformed(int) that takes a second int, with both values passed on to the
	 * command. The boolean reports the outcome.
	 */
	public boolean actionPerformed(int type, int with);
	
    public boolean isShowErrorDialog();

    public void clearUndoList();
    
    public void disableExitSystem();

	public String getVersion();
	
	/** 
	 * 添加自定义的程序事件监听器
	 **/
	public void addApplicationListener(ApplicationListener listener);
	
	 /** 
	 * 删除自定义的程序事件监听器
	 **/
 	public void removeApplicationListener(ApplicationListener listener);
	
 	/** 
 	* addCustomBarListener 添加自定义工具条监听器
 	**/
 	public void addCustomBarListener(CustomBarListener listener);

	/**
	 * Removes a listener added through addCustomBarListener.
	 */
	public void removeCustomBarListener(CustomBarListener listener);

	public int getOS();

	public int getLanguageVersion();

	public void govDocCtl(int type, String conditon);
	
	public void setCanInMark(boolean canInMark);

	public boolean isCanInMark();
	
	public void setCanInkSig(boolean canInkSig);

	public boolean isCanInSig();
	
	public void setCanInSeal(boolean canInSeal);

	public boolean isCanInSeal();
	
	/**
	 * Returns the dialog helper. Its constructor needs this application's getMainControl, so the
	 * AppSystem must exist first.
	 */
	public EDialogs getDialogs();
	
	/** 
	 * 弹出或关闭系统等待
	 **/
	public void wait(boolean canWait);
	
	/** 
	 * 获取applet信息
	 **/
	public Applet getApplet();
	
	/** 
	 * 设置applet信息
	 **/
	public void setApplet(Applet applet);
	
	/** 
	 * 获取最近使用的文件
	 **/
	public RecentFiles getRecentFiles();
	
	/** 
	 * 设置是否记录宏
	 **/
	void setRecordMacroEnable(boolean recorded);
	
	/** 
	 * 是否记录宏
	 **/
	boolean isRecordMacroEnable();
	/** 
	 * 设置是否允许显示对话框
	 * @param show boolean
	 **/
	void setShowDialogEnabled(boolean show);

	public TaskPanelManager getTaskPaneManager();
	
	/** 
	 * getPreviewIcon 预览图标
	 * @param oper String
	 **/
	public ImageIcon getPreviewIcon(String oper);
	
	/** 
	 * 设置是否应用于所有产品
	 **/
	public void applyForAllProduct(boolean canApplyForAll);
	
	/** 
	 * 控制应用程序是否允许拷贝数据
	 **/
	public void setCanCopyOut(boolean canCopyOut);
	
	/** 
	 * 获取是否允许拷贝数据
	 **/
	public boolean isCanCopyOut();
	
	public void exitPreview();
	
	/** 
	 * 获得保存文档的路径
	 * @return String
	 **/
	public String getFileSavePath();
	
	/** 
	 * 设置应用程序主窗口
	 **/
	public void setMainframe(Frame frame);
	
	/** 
	 * 设置任务窗格的可用性<p>
	 *
	 * @param id int
	 * @param enable boolean
	 * <br> true,false
	 **/
	public void setTaskPaneEnable(int id, boolean enable);
	
	/** 
	 * 设置节点面板的可见性
	 **/
	public void setMetaPanelVisible(boolean visible);
	/** 
	 * isMetaPanelVisible
	 * @return boolean
	 **/
	public boolean isMetaPanelVisible();
	
	/**
	 * Redeclaring equals adds no requirement, because every implementing class already inherits
	 * Object.equals.
	 */
	public boolean equals(Object obj);
	
	    /**
     * 设置指定编号的插件可用
     * @param plugins
     * @param enable
     */
    void setPluginEnabled(int plugins, boolean enable);
    
    /** 
     * 返回指定编号的插件是否可用
     * @param plugins
     */
    boolean isPluginEnabled(int plugins);

	/**
	 * Returns custom node data as bytes, which loadCustomNode accepts back.
	 */
	public byte[] saveCustomNode();

	/**
	 * Takes a byte array such as the one produced by saveCustomNode.
	 */
	public void loadCustomNode(byte[] cstmXML);

	public void addCustomMeta(List data);
	
	public void addFixedBase(String[] filter);

	int getTreeType();
	/** 
	 * 获取模板内容
	 **/
	public byte[] getTemplateContents();
	
	/** 
	 * 设置文件所需模板内容
	 **/
	public void setTemplateContents(byte[] template);
	
	/** 
	 * 获取文件模板路径
	 **/
	public String getTemplatePath();
	/**
	 * Adds one entry made of a key, a value and a type string.
	 */
	public void addDataToBase(String key, String value, String type);
	/**
	 * Takes the same key, value and type triple as addDataToBase, but adds the entry to the
	 * template.
	 */
	public void addDataToTemplate(String key, String value, String type);

	Utilities getUtilities();
	
	public void setTitle(String title);
	
	/**
	 * Gives access to the application's RibbonView.
	 */
	public RibbonView getRibbonView();
}
