/*
 * Runs the selected macro of its MacroRunListener; that listener posts this task to the Swing
 * event thread. During the run, JarManager.macroRunning and tool state 187 are raised and then
 * reset, and the application is refreshed. On an exception the same reset and refresh happen after
 * the error is logged.
 */
package app.macro.dialog;

import app.dnd2.OfficeContext;
import app.macro.runtime.JarManager;

import app.system.ErrorLog;

/**
 * 执行选定宏的任务。
 */
final class ExecuteMacroTask implements Runnable
{
	/** 拥有者 */
	final MacroRunListener listener;

	/**
	 * 默认构造函数
	 * 
	 * @param owner
	 *            宏运行监听器
	 */
	ExecuteMacroTask(MacroRunListener owner)
	{
		listener = owner;
	}

	/**
	 * 请求接口。 运行选定的宏,并且更新显示情况
	 */
	@Override
	public void run()
	{
		try
		{
			listener.model.prepare();
			JarManager.macroRunning = true;
			listener.app.getToolStates().setState(
					187, 1);
			listener.model.runMacro(listener.macroName);
			listener.app.getToolStates().setState(
					187, 0);
			JarManager.macroRunning = false;
			OfficeContext.refreshAfterMacroRun(listener.app);
		}
		catch (Exception ex)
		{
			// The flag is cleared here as well, so a failing macro does not leave later runs
			// blocked by MacroRunListener.
			JarManager.macroRunning = false;
			listener.app.getToolStates().setState(
					187, 0);
			ErrorLog.log(ex);
			OfficeContext.refreshAfterMacroRun(listener.app);
		}
	}
}
