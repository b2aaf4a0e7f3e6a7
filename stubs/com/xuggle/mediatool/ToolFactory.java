/*
 * Stand-in for com.xuggle.mediatool.ToolFactory of the Xuggler video library the program was
 * built with. The writer it makes writes into the file its container is opened on an AVI movie
 * (through the Monte Media library's AVIOutputStream): each video stream as Motion-JPEG frames
 * (ImageIO's JPEG writer) at the stream's frame rate, each audio stream as 16-bit PCM. A frame is
 * put at the frame of its time stamp: one that comes late fills the frames missed, one whose frame
 * is already filled is left out.
 */
package com.xuggle.mediatool;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;

import org.monte.media.avi.AVIOutputStream;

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
		private AVIOutputStream out;
		/** For each stream: its frame rate (video) or channel count (audio, as a negative number). */
		private final List<Double> streams = new ArrayList<Double>();
		/** For each stream: the frames written. */
		private final List<Long> frames = new ArrayList<Long>();

		PlainWriter(String url) {
			this.url = url;
		}

		public IContainer getContainer() {
			return container;
		}

		/** The movie over the container's file, started on the first stream. */
		private AVIOutputStream movie() throws IOException {
			if (out == null) {
				RandomAccessFile file = container.getFile();
				file.setLength(0);
				out = new AVIOutputStream(new FileImageOutputStream(file));
			}
			return out;
		}

		public synchronized int addVideoStream(int inputIndex, int streamId, IRational frameRate, int width, int height) {
			double rate = frameRate.getDouble();
			try {
				movie().addVideoTrack("MJPG", 1000, Math.round(rate * 1000), width, height, 24, 1);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return add(rate);
		}

		public synchronized int addAudioStream(int inputIndex, int streamId, int channelCount, int sampleRate) {
			try {
				movie().addAudioTrack(1, 1, sampleRate, channelCount, 16, false, 1, channelCount * 2);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			return add(-channelCount);
		}

		private int add(double kind) {
			streams.add(kind);
			frames.add(0L);
			return streams.size() - 1;
		}

		public synchronized void encodeVideo(int streamIndex, BufferedImage image, long timeStamp, TimeUnit timeUnit) {
			long frame = (long) (timeUnit.toNanos(timeStamp) / 1e9 * streams.get(streamIndex));
			long written = frames.get(streamIndex);
			if (frame < written) {
				return;
			}
			try {
				ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", jpeg);
				byte[] data = jpeg.toByteArray();
				for (; written <= frame; written++) {
					out.writeSample(streamIndex, data, 0, data.length, true);
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			frames.set(streamIndex, written);
		}

		public synchronized void encodeAudio(int streamIndex, short[] samples) {
			int channels = (int) -streams.get(streamIndex);
			byte[] data = new byte[samples.length * 2];
			for (int i = 0; i < samples.length; i++) {
				data[2 * i] = (byte) samples[i];
				data[2 * i + 1] = (byte) (samples[i] >> 8);
			}
			try {
				out.writeSamples(streamIndex, samples.length / channels, data, 0, data.length, true);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			frames.set(streamIndex, frames.get(streamIndex) + samples.length / channels);
		}

		/** Ends the movie (its index and headers) and closes the file. */
		public synchronized void close() {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				container.close();
			}
		}
	}
}
