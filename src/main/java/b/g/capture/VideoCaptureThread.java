/*
 * Records video frames while the recorder runs. Each pass captures a frame from the recorder's
 * frame source, converts it to TYPE_3BYTE_BGR and draws the cursor when the source asks for it. It
 * encodes the frame on stream 0 with a timestamp measured from the loop's start, then sleeps one
 * frame period. A null capture is skipped without sleeping.
 */
package b.g.capture;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

class VideoCaptureThread extends Thread 
{
	final ScreenRecorder recorder;
	
	VideoCaptureThread(ScreenRecorder recorder)
	{
		super();
		this.recorder = recorder;
	}
	
	public void run()
	{
		try
		{
			// Start time of the loop; each frame's timestamp is the nanoseconds elapsed since it,
			// so slow captures show as real gaps in the video.
			long frameInterval = System.nanoTime();
			
			while(!recorder.stopped)
			{
				// 捕获一帧
				BufferedImage screen = recorder.frameSource.capture();
				if(screen == null)
					continue;
				
				// 将图像转换为 TYPE_3BYTE_BGR 类型，需要时把光标绘制到图像上
				BufferedImage bgrScreen = convertAndDrawCursor(screen, 5);
				// 把转换好的图像编码视频写入输出文件
				recorder.writer.encodeVideo(0, bgrScreen, System.nanoTime() - frameInterval, TimeUnit.NANOSECONDS);
				
				// 释放资源
				screen.flush();
				bgrScreen.flush();

				// The sleep is the whole frame period in whole milliseconds, e.g. 15 fps gives
				// 1000/15 = 66 ms, added on top of capture and encode time.
				Thread.sleep((long)(1000 / recorder.frameRate.getDouble()));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 将图像转换为 TYPE_3BYTE_BGR 类型，帧源要求时把光标绘制到图像上 */
	BufferedImage convertAndDrawCursor(BufferedImage screen, int imageType)
	{
		BufferedImage bgrScreen;
		// 将 BufferedImage 转换为 TYPE_3BYTE_BGR 类型
		if(screen.getType() == imageType)
			bgrScreen = screen;
		else
		{
			bgrScreen = new BufferedImage(screen.getWidth(), 
					screen.getHeight(), imageType);
			// 在屏幕截图时，需要转换颜色类型
			bgrScreen.getGraphics().drawImage(screen, 0, 0, null);
		}
		
		// 帧源要求时绘制光标
		if(recorder.frameSource != null && recorder.frameSource.isSupported())
			try
			{
				Point position = MouseInfo.getPointerInfo().getLocation();
				// 在鼠标位置偏移 (-5, -3) 处绘制光标图像
				int x = (int)position.getX() - recorder.captureX - 5;
				int y = (int)position.getY() - recorder.captureY - 3;
				bgrScreen.getGraphics().drawImage(recorder.cursorImage, x, y, null);
			}
			catch(Exception e) 
			{ }
		return bgrScreen;
	}
};
