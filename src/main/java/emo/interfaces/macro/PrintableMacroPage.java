package emo.interfaces.macro;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import emo.file.print.PrintConstants;
import emo.file.print.PrintSession;

/**
 * print uses the codes of java.awt.print.Printable: 0 means that a page exists and 1 means that
 * none does.
 */
public interface PrintableMacroPage extends PrintConstants{

	/**
	 * 准备打印
	 */
	public void beginPrint();

	/**
	 * 设置打印任务
	 */
	public void setPrintJob(PrintSession job);

	/**
	 * 打印
	 * @param graphics
	 * @param pageFormat
	 * @param pageIndex
	 * @return 1-没有可打印作业,0-存在可打印作业
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)throws PrinterException;
	
	/**
	 * 打印完毕
	 */
	public void endPrint();
}
