/*
 * Frame source that grabs a fixed screen rectangle with an AWT Robot, created on the first
 * capture. A failed grab returns null, which the video thread skips. Release and onFrame do
 * nothing, and cursor drawing is always requested.
 */
package b.g.capture;

import app.system.ErrorLog;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;

public class ScreenCapture implements FrameSource
{
	protected Robot robot;
	protected Rectangle captureArea;
	
	public ScreenCapture(int x, int y, int w, int h)
	{
		// 设置捕获区域
		captureArea = new Rectangle(x, y, w, h);
	}
	
	public void release()
	{
	}
	
	public void onFrame(BufferedImage previewImage)
	{
	}

	public BufferedImage capture()
	{
		// 创建一个 Robot 对象，用于捕获屏幕
		if(robot == null)
			try
			{
				robot = new Robot();
			}
			catch(Exception ex)
			{
				ErrorLog.log(ex);
			}
		try
		{
			return robot.createScreenCapture(captureArea);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public boolean isSupported()
	{
		return true;
	}
}
