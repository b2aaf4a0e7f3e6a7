/*
 * Captures microphone audio while the recorder runs. It opens a capture line in the PCM format the
 * recorder settled on and reads raw bytes in a loop until the recorder's stopped flag turns true.
 * It reinterprets each chunk as short values and hands them to the shared writer on stream 1. The
 * line is stopped and closed on exit, including after an error.
 */
package b.g.capture;

import com.xuggle.ferry.IBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

/** 此线程用于执行音频捕获的工作 */
class AudioCaptureThread extends Thread 
{
	TargetDataLine audioLine;
	AudioFormat audioFormat;
	private byte[] buffer;
	final ScreenRecorder recorder;
	
	public AudioCaptureThread(ScreenRecorder recorder)
	{
		super();
		this.recorder = recorder;
	}
	
	public void run() 
	{
		try 
		{
			// 打开并启动捕获音频的 TargetDataLine
			int bytesPerFrame = recorder.sampleSizeBits * recorder.audioChannels / 8;
			audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
					recorder.sampleRate,	recorder.sampleSizeBits, recorder.audioChannels, 
					bytesPerFrame, recorder.sampleRate, false);
			// The requested line buffer holds one second of audio, sampleRate times bytesPerFrame;
			// e.g. 44100 Hz, 16 bits and 2 channels give 4 bytes per frame and 176400 bytes.
			audioLine = (TargetDataLine) AudioSystem.getLine(new DataLine.Info(
					TargetDataLine.class, audioFormat, recorder.sampleRate * bytesPerFrame));
			audioLine.open(audioFormat);
			audioLine.start();
			buffer = new byte[audioLine.getBufferSize()];
			while(!recorder.stopped)
			{
				int nBytesRead = audioLine.read(buffer, 0, buffer.length);
				if(nBytesRead > 0)
				{
					final IBuffer iBuf = IBuffer.make(null, nBytesRead);
					iBuf.put(buffer, 0, 0, nBytesRead);
					short[] array = new short[nBytesRead / 2];
					iBuf.get(0, array, 0, nBytesRead / 2);
					iBuf.delete();
					recorder.writer.encodeAudio(1, array);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(audioLine != null)
			{
				audioLine.stop();
				audioLine.close();
			}
		}
	}
};
