/*
 * Drives a screen recording into an AVI file. startRegion, or startFullScreen for the whole
 * screen, loads the cursor image, picks a frame source and probes for a supported audio format. It
 * then opens the writer on the truncated output file, adds a video stream, adds an audio stream
 * when audio is available, and starts low-priority capture threads. Those threads read the
 * protected fields directly and loop until the volatile stopped flag is set. stop sets that flag,
 * releases the frame source, waits for both threads to end and only then closes the writer.
 */
package b.g.capture;

import com.xuggle.mediatool.IMediaWriter;
import com.xuggle.mediatool.ToolFactory;
import com.xuggle.xuggler.Global;
import com.xuggle.xuggler.IContainerFormat;
import com.xuggle.xuggler.IRational;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JLabel;

public class ScreenRecorder
{
	// 屏幕捕获相关
	protected final int frameOffsetX = 0;
	protected final int frameOffsetY = 0;
	protected IRational frameRate;
	protected int captureX, captureY, captureWidth, captureHeight;

	// 音频捕获相关
	protected final int audioStreamIndex = 1;
	/**
	 * These indexes must match what the capture threads pass to the writer: the video thread
	 * encodes to 0 and the audio thread to 1.
	 */
	protected final int videoStreamIndex = 0;
	/**
	 * Defaults that chooseAudioFormat overwrites when it finds a supported line; it is also the
	 * only place that sets audioEnabled to true.
	 */
	protected int audioChannels = 2;
	protected int sampleRate = 44100;
	protected int sampleSizeBits = 16;
	protected boolean audioEnabled;

	// 将屏幕截图转换为 .avi 文件
	protected String outputPath;
	protected IMediaWriter writer;
	
	// 捕获进程的状态
	protected Thread audioThread;
	protected Thread videoThread;
	protected Image cursorImage;
	/**
	 * Starts true so isRecording is false before the first start; volatile because both capture
	 * threads poll it from their own threads.
	 */
	protected volatile boolean stopped = true;
	
	// 要捕获的帧源
	protected FrameSource frameSource;
	// 帧源是否由本类创建
	private boolean ownFrameSource;
	
	static
	{
		Global.setFFmpegLoggingLevel(-1);
	}
	
	protected ScreenRecorder() { }
	
	/** 需要指定要编码的文件路径，按 15 帧每秒的帧率进行编码 */
	public ScreenRecorder(String outputFilePath)
	{
		this(outputFilePath, 0);
	}
	
	/** 需要指定要编码的文件路径、帧率 */
	public ScreenRecorder(String outputFilePath, int frameRate)
	{
		this.outputPath = outputFilePath;
		// A rate of zero or below falls back to 15 frames per second, stored as the rational 15/1.
		this.frameRate = IRational.make(frameRate <= 0 ? 15 : frameRate, 1);
	}

	/** 停止捕获过程 */
	public void stop()
	{
		// The lock and flag check make a repeated stop do nothing. Setting stopped first ends both
		// capture loops, and the writer is closed only once both threads have died, so neither
		// encodes into a closed writer.
		synchronized(this)
		{
			if(!this.stopped)
			{
				this.stopped = true;
				try
				{
					// 释放资源
					getFrameSource().release();
					// Polls every 50 ms until neither thread is alive; a thread that was never
					// started counts as finished.
					while(audioThread != null && audioThread.isAlive() || 
							videoThread != null && videoThread.isAlive()) 
						Thread.sleep(50);
					writer.close();
				}
				catch(Exception e)
				{ }
			}
		}
	}
	
	/** 获取输出文件路径 */
	public String getOutputPath()
	{
		return outputPath;
	}
	
	/** 设置帧源 */
	public void setFrameSource(FrameSource src)
	{
		frameSource = src;
		ownFrameSource = false;
	}
	
	/** 获取帧源 */
	public FrameSource getFrameSource()
	{
		return frameSource;
	}
	
	/** 开始全屏捕获过程 */
	public void startFullScreen()
	{
		// 获取屏幕尺寸
		Dimension screenBounds = Toolkit.getDefaultToolkit().getScreenSize();
		startRegion(0, 0, screenBounds.width, screenBounds.height);
	}

	/** 开始特定区域捕获过程 */
	public void startRegion(int x, int y, int w, int h)
	{
		// 捕获光标设置
		try 
		{
			// 加载一个光标图像
			cursorImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/emo/rs/img/arrow.png"));
			// MediaTracker blocks until the image has loaded, so the cursor is ready before the
			// video thread first draws it; any load failure is ignored.
			MediaTracker tracker = new MediaTracker(new JLabel());
			tracker.addImage(cursorImage, 0);
			// 等待光标图像加载完成
			tracker.waitForAll();
		}
		catch(Exception e)
		{ }
		
		RandomAccessFile file = null;
		try
		{
			// 根据区域捕获指定初始化捕获相关变量
			captureX = x; 
			captureY = y; 
			captureWidth = w; 
			captureHeight = h;
			// 如果帧源未指定，则创建新的屏幕捕获帧源
			if(frameSource == null || ownFrameSource)
			{
				// A source given through setFrameSource is kept, while one made here is replaced
				// on each start so it follows the new region.
				frameSource = new ScreenCapture(x, y, w, h);
				ownFrameSource = true;
			}
		
			// 标记为正在捕获
			stopped = false;
			// Must run before the streams are added, since it decides audioEnabled and the channel
			// count and rate the audio stream is given.
			chooseAudioFormat();
	
			// 为文件编码创建 IMediaWriter 实例
			writer = ToolFactory.makeWriter("");
			
			// "rw" creates the file if missing; an existing file is cut to zero length.
			file = new RandomAccessFile(new File(outputPath), "rw");
			file.setLength(0);
			IContainerFormat containerFormat = IContainerFormat.make();
			containerFormat.setOutputFormat("avi", outputPath, "video/msvideo");
			writer.getContainer().open(file, containerFormat);		

			// 添加具有指定帧率的视频流
			writer.addVideoStream(videoStreamIndex, 0, 
					this.frameRate, w, h);
			
			// 如果音频编码可用，则添加音频流
			if(audioEnabled)
			{
				// 添加音频流
				writer.addAudioStream(audioStreamIndex, 0, 
						audioChannels, sampleRate);
	
				// 创建一个新的线程来捕获音频
				audioThread = new Thread(new AudioCaptureThread(this));
				audioThread.setPriority(Thread.MIN_PRIORITY);
				audioThread.start();
			}
	
			// 创建一个新的线程来捕获视频
			videoThread = new Thread(new VideoCaptureThread(this));
			videoThread.setPriority(Thread.MIN_PRIORITY);
			videoThread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The file is closed only when setup fails; on success the container keeps the open
			// handle.
			if(file != null)
			{
				try { file.close(); } catch(Exception ce) { }
			}
		}
	}
	
	/** 选择支持的 AudioFormat */
	private void chooseAudioFormat() 
	{
		AudioFormat audioFormat = null;
		DataLine.Info dataLineInfo = null;
		// 采样位数，通道数，采样率
		int[] sampleSizes = {8, 16};
		int[] channels = {1, 2};
		int[] sampleRates = {8000, 11025, 16000, 22050, 44100};
		// The loops run from each array's last element, so the first supported format is the
		// richest. The order is 44100 Hz before lower rates, then 16 bits before 8, then stereo
		// before mono. Example: if only 22050 Hz 16-bit mono is supported, the four 44100 Hz
		// combinations and 22050/16/stereo fail first. If nothing is supported, the fields keep
		// their values.
		for(int i = sampleRates.length - 1; i >= 0; i--)
		{
			for(int j = sampleSizes.length - 1; j >= 0; j--)
			{
				for(int k = channels.length - 1; k >= 0; k--)
				{
					int bytesPerFrame = sampleSizes[j] * channels[k] / 8;
					audioFormat = new AudioFormat(
							AudioFormat.Encoding.PCM_SIGNED,
							sampleRates[i], sampleSizes[j], 
							channels[k], bytesPerFrame, 
							sampleRates[i], false);
					dataLineInfo = new DataLine.Info(TargetDataLine.class, 
							audioFormat, sampleRates[i] * bytesPerFrame);
					
					if(AudioSystem.isLineSupported(dataLineInfo)) 
					{
						sampleRate = sampleRates[i];
						sampleSizeBits = sampleSizes[j];
						audioChannels = channels[k];
						audioEnabled = true;
						return;
					}
				}
			}
		}
	}

	/** 检查是否开始录制 */
	public boolean isRecording()
	{
		return !this.stopped;
	}
}
