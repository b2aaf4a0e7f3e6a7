/*
 * Stand-in for com.xuggle.mediatool.ToolFactory of the Xuggler video library the program was
 * built with. Plain stand-in: there is no video encoder here. The writer it makes keeps the
 * streams added to it and counts the frames and samples handed to it, but encodes nothing; the
 * output file is opened and closed and stays as it was.
 */
package com.xuggle.mediatool;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import com.xuggle.xuggler.IContainer;
import com.xuggle.xuggler.IRational;

public final class ToolFactory {

	private ToolFactory() {
	}

	public static IMediaWriter makeWriter(String url) {
		return new PlainWriter(url);
	}

	private static final class PlainWriter implements IMediaWriter {

		private final String url;
		private final IContainer container = new IContainer();
		private int streams;
		private long videoFrames;
		private long audioSamples;

		PlainWriter(String url) {
			this.url = url;
		}

		public IContainer getContainer() {
			return container;
		}

		public int addVideoStream(int inputIndex, int streamId, IRational frameRate, int width, int height) {
			return streams++;
		}

		public int addAudioStream(int inputIndex, int streamId, int channelCount, int sampleRate) {
			return streams++;
		}

		public void encodeVideo(int streamIndex, BufferedImage image, long timeStamp, TimeUnit timeUnit) {
			videoFrames++;
		}

		public void encodeAudio(int streamIndex, short[] samples) {
			audioSamples += samples.length;
		}

		public void close() {
			container.close();
		}
	}
}
