/*
 * Stand-in for com.xuggle.mediatool.IMediaWriter of the Xuggler video library the program was
 * built with: encodes video frames and audio samples into a container. See ToolFactory for the
 * plain stand-in that implements it.
 */
package com.xuggle.mediatool;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IRational;

public interface IMediaWriter {

	IContainer getContainer();

	int addVideoStream(int inputIndex, int streamId, IRational frameRate, int width, int height);

	int addAudioStream(int inputIndex, int streamId, int channelCount, int sampleRate);

	void encodeVideo(int streamIndex, BufferedImage image, long timeStamp, TimeUnit timeUnit);

	void encodeAudio(int streamIndex, short[] samples);

	void close();
}
