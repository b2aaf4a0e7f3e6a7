/*
 * Starts a run of the selected macro when its action fires. actionPerformed returns at once while
 * JarManager.macroRunning is set. Otherwise it starts a new thread in the macro thread group with
 * this object as its body. run only posts an ExecuteMacroTask to the Swing event queue, so the
 * macro itself runs on the event thread. The fields are package-visible so that task can read
 * them.
 */
package app.macro.dialog;

import app.macro.runtime.JarManager;
import app.macro.runtime.MacroThreads;

import emo.macro.model.MacroEntry;
import app.system.AppSystem;
import app.system.ErrorLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * 运行选定宏的监听器
 */
public class MacroRunListener implements ActionListener, Runnable
{
	/** 所属应用对象 */
	AppSystem app;

	/** 当前选定宏实体 */
	MacroEntry model;

	/** 当前选定宏的名字 */
	String macroName;

	/**
	 * 默认构造函数
	 * 
	 * @param app
	 *            所属应用
	 * @param model
	 *            被选定的宏实体
	 * @param macroName
	 *            选定的宏的名字
	 */
	public MacroRunListener(AppSystem app, MacroEntry model, String macroName) {
		super();
		this.app = app;
		this.model = model;
		this.macroName = macroName;
	}

	/**
	 * 请求接口，已有宏在运行时忽略
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (JarManager.macroRunning)
			{
				return;
			}
			// Failures when starting the thread are logged instead of propagating to the event
			// dispatcher.
			new Thread(MacroThreads.getThreadGroup(), this).start();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * 延迟运行选定的宏任务
	 */
	public void run()
	{
		SwingUtilities.invokeLater(new ExecuteMacroTask(this));
	}
}
