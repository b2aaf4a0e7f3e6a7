/*
 * Source of frames for the video thread: capture supplies each frame, and isSupported decides
 * whether a cursor is drawn on it.
 */
package b.g.capture;

import java.awt.image.BufferedImage;

public interface FrameSource
{
	/** 释放 */
	public void release();
	
	public void onFrame(BufferedImage previewImage);
	
	/** 捕获一帧数据 */
	public BufferedImage capture();
	
	/** 是否在捕获的帧上绘制光标 */
	public boolean isSupported();
}
