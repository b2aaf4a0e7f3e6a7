/*
 * Represents a sound or movie clip embedded in a document: it loads a file, builds a preview image
 * and plays the clip through one of several routes. loadMedia classifies the path with
 * MediaInserter.detectMediaType and picks the preview. setupPlayer finds the file, then hands
 * playback to an mplayer process, to a background thread driving native devices (run, then
 * prepareVideoWindow/startVideo or startAudio), or to an EmbeddedPlayer component attached through
 * a PlayerListener. stopPlayer, pause, resume and isActive test the same flags (swf, stopped,
 * usingMplayer, osType) to reach whichever route is running. The static finished flag and
 * mplayerProcess are shared by every instance, and listeners hear the GetImage and Finish property
 * changes.
 */
package app.media;

import app.awt.AwtContext;
import emo.commonkit.image.ImageUtils;
import app.sheet.media.format.FormatChecker;
import app.sheet.player.NativePlayerPool;
import app.sheet.player.EmbeddedPlayer;
import app.ui.MenuUtil;
import app.ui.ThemeManager;
import app.dialog3.FileCopier;
import app.view.window.ChildWindow;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import emo.doors.ChangeLog;
import emo.doors.model.ByteWriter;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.ISolidObject;
import app.system.SystemPaths;
import app.system.IconLoader;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import sun.awt.EmbeddedFrame;

public final class EmbeddedMediaObject extends CloneableValue implements MouseListener, Runnable {
	/**
	 * 1 for a movie and 0 for a sound; getBytes writes it as the record's last byte, and isVideo
	 * and getContentType read it.
	 */
	private byte video;

	public transient URL mediaUrl;
	private transient String mediaPath;

	/**
	 * Static, so loading or ending any one clip changes what isFinished() and the setup checks see
	 * for all clips.
	 */
	private static transient boolean finished = false;

	private transient Component playerComponent;
	private transient boolean componentReady;
	private transient boolean attached;

	private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	private transient boolean looping;
	private transient Window window;
	/** The view showing the clip inline, null while none is set. */
	private transient MediaHost excludedComponent;

	private transient Component parentComponent;
	private transient double offsetX;
	private transient double offsetY;
	private transient Point2D origin;

	private transient Thread playThread;

	private transient Rectangle bounds;
	private transient Point location;
	/**
	 * Handle returned by the ENativeMethods open calls; 0 means the open failed, and it is passed
	 * back for pause, resume and close.
	 */
	private transient int deviceHandle;

	/** 动画是否停止 */
	public transient boolean stopped;
	/*当弹出时为 true, 点继续时为 false*/
	private transient boolean paused;

	/**
	 * Property names fired to listeners: GET_IMAGE when refreshImage finishes, FINISH from
	 * notifyFinished.
	 */
	public static final transient String GET_IMAGE = "GetImage";
	public static final transient String JMF_ERROR = "JmfError";
	public final static transient String FINISH = "Finish";

	private transient ISolidObject shape;

	// 是否使用部件播放器播放视频
	private transient boolean inlinePlayer;

	/**
	 * True while nothing plays; stopPlayer sets it, awaitEnd quits its replay loop on seeing it,
	 * and isActive returns its negation on the native route.
	 */
	private transient boolean idle = true;

	public transient boolean added;

	/** 动画是否成功从文件加载到内存中 */
	public transient boolean imageReady;
	/** 是否为flash文件 */
	public transient boolean swf;

	private transient int width;
	private transient int height;

	private transient boolean hasImage;

	/**
	 * 动画是否处理完毕
	 */
	public transient boolean pending = true;

	/**
	 * Receives onFinished and attaches or detaches the player component; notifyFinished and
	 * stopPlayer both clear it.
	 */
	private transient PlayerListener host;

	// swf文件是否在外部播放
	private transient boolean external = false;

	private transient EmbeddedPlayer player;

	/** 是否使用 mplayer 播放 */
	private transient boolean usingMplayer;
	/** mplayer 程序进程; */
	public static transient Process mplayerProcess;
	private transient boolean playing;

	/**
	 * -1 while unset; setupPlayer passes this as the rate argument of startPlaybackThread.
	 */
	private transient float startTime = -1;
	private transient float endTime = -1;

	/**
	 * Time of the last single press, used by mousePressed to ignore presses less than a second
	 * apart.
	 */
	private transient long lastClickTime;

	/**
	 * True only when osType is 1, the clip uses neither the inline nor the external player, the
	 * machine is not x86, and a `which mplayer` lookup succeeds.
	 */
	private boolean canPlayExternal() {
		if (ThemeManager.osType != 1) {
			return false;
		}
		if (inlinePlayer || external) {
			return false;
		}

		if (MediaInserter.isX86()) {
			return false;
		} else {
			 if (isMplayerAvailable()) {
				 return true;
			 }
		}
		return false;
	}

	/**
	 * Exit code 0 from `which mplayer` means found. The probe process is kept in the static
	 * mplayerProcess, so a later stopMplayer destroys it; an I/O failure or interrupt returns
	 * false.
	 */
	public static boolean isMplayerAvailable() {
		try {
			mplayerProcess = Runtime.getRuntime().exec("which mplayer");
			return mplayerProcess.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 使用 mplayer 程序播放
	 *
	 * @param media     多媒体摄制单元
	 * @param mediaPath 要播放的多媒体路径
	 * @param wait      是否要等播放完后继续
	 */
	public static void startPlaybackThread(EmbeddedMediaObject media, float rate, String mediaPath, boolean wait) {
		// Returns at once; the wait flag is only handed to MplayerRunner, which runs on the new
		// thread.
		Thread thread = new Thread(new MplayerRunner(rate, mediaPath, wait, media));
		thread.start();
	}

	/**
	 * Hands the stream to a StreamDrainer on its own thread, so the caller does not block reading
	 * it.
	 */
	static void consumeStream(InputStream stream) {
		Thread t = new Thread(new StreamDrainer(stream));
		t.start();
	}

	/**
	 * Does nothing when no process is held; otherwise destroys it and clears the shared reference.
	 */
	public static void stopMplayer() {
		if (mplayerProcess != null) {
			mplayerProcess.destroy();
			mplayerProcess = null;
		}
	}

	public EmbeddedMediaObject() {
		setState(1);
	}

	public EmbeddedMediaObject(String path) throws Exception {
		this(path, true, false);
	}

	/**
	 * With load false only the path and a file URL are recorded, with no existence check and no
	 * preview; the shared finished flag is still cleared.
	 */
	public EmbeddedMediaObject(String path, boolean load, boolean video) throws Exception {
		if (load) {
			setVideo(video);
			loadMedia(path);
		} else {
			setPath(path);
			mediaUrl = new URL("file:" + getPath());
			finished = false;
		}
	}

	/**
	 * The path and video flag are stored even when the path is null or empty; only the loading is
	 * skipped.
	 */
	public void openMedia(String path, boolean video) throws Exception {
		setPath(path);
		setVideo(video);
		String s = getPath();
		if (s != null && !s.equals("")) {
			loadMedia(s);
		}
	}

	/**
	 * Resets the preview and component state first, so a reload never shows the previous clip's
	 * image.
	 */
	private void loadMedia(String path) throws Exception {
		hasImage = false;
		setPath(path);
		playerComponent = null;
		componentReady = false;
		finished = false;
		String p = getPath();
		File file = new File(p);
		// The URL is set only for an existing file, so a missing file leaves mediaUrl as it was,
		// null on a new object, which selects the drawn-icon branch below.
		if (file.exists()) {
			mediaUrl = new URL("file:" + p);
		}
		// A path without a dot is not taken as swf below.
		int type = MediaInserter.detectMediaType(p);

		// 判断是否为swf文件
		boolean isSwf = p.lastIndexOf(".") >= 0 && p.substring(p.lastIndexOf(".")).equalsIgnoreCase(".swf");
		// Either the detected type 4 or a ".swf" extension in any case marks a Flash clip, e.g.
		// "intro.SWF".
		if (type == 4 || isSwf) {
			swf = true;
		}

		// Types 2 and 4, and any unlisted type below, show the placeholder with the inline player
		// off; types 1 and 3 use the inline player.
		if (type == 2 || type == 4) {
			inlinePlayer = false;
			setState(2);
			showPlaceholder();
		} else if (type == 1 || type == 3) {
			inlinePlayer = true;
			setState(1);
			if (video == 1) {
				// External, Flash or missing-file movies cannot give a frame, so a blank canvas
				// with a centred icon is drawn instead.
				if (external || swf || mediaUrl == null) {
					Image image = null;

					// Only the exact suffixes ".avi" and ".AVI" have their header size read;
					// "clip.Avi" keeps the default size.
					if (p.endsWith(".avi") || p.endsWith(".AVI")) {
						readAviSize(p);
					}

					// swf 文件的图标由程序自带
					if (MediaInserter.detectMediaType(p) == 3) {
						// Type 3 clips are marked for the external player and take their size from
						// the SWF header.
						external = true;
						readSwfSize(p);
					}
					// A header that gave nothing, or a non-positive size, falls back to a 300 by
					// 200 canvas.
					if (width <= 0 || height <= 0) {
						width = 300;
						height = 200;
					}

					image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
					Graphics2D g = (Graphics2D) image.getGraphics();

					Image icon;
					if (MediaInserter.detectMediaType(p) == 3) {
						icon = IconLoader.loadImage(2483, true);
					} else {
						icon = IconLoader.loadImage(2120, true);
					}

					//图像相对于界面有些缩放
					int newWidth = width / 2;
					int newHeight = height / 2;
					// The icon takes half of each side and is centred: on 300 by 200 it is drawn
					// 150 by 100 at (75, 50).
					g.drawImage(icon, (width - newWidth) / 2, (height - newHeight) / 2, newWidth, newHeight, null);
					imageReady = true;
					hasImage = true;
					setState(1);

					// Blocks until the image is loaded; an interrupt is ignored and the image is
					// used as is.
					MediaTracker tracker = new MediaTracker(AwtContext.getFrame());
					tracker.addImage(image, 0);
					try {
						tracker.waitForID(0);
					} catch (InterruptedException e2) {
					}
					setImage(image);
				} else if (mediaUrl != null) {
					refreshImage();
				}
			} else {
				// Sound clips always get the same fixed icon, whatever the file.
				setImage(IconLoader.loadIcon(460, true));
			}
		} else {
			inlinePlayer = false;
			setState(2);
			showPlaceholder();
		}
	}

	public boolean isVideo() {
		return video == 1;
	}

	/** The kind of the drawn object that shows the clip: 5 a sound, 6 a movie (as run() and the slide writers read it). */
	@Override
	public int getContentType() {
		return isVideo() ? 6 : 5;
	}

	public void setVideo(boolean video) {
		this.video = video ? (byte) 1 : (byte) 0;
	}

	public boolean getHasImage() {
		return hasImage;
	}

	public void setHasImage(boolean has) {
		hasImage = has;
	}

	public void showPlaceholder() {
		showImage(AwtContext.getPlaceholderImage(), false);
	}

	private void showImageFromPath(String src) {
		BufferedImage image = (BufferedImage) MenuUtil.loadImage(src);
		if (image != null) {
			showImage(image, false);
		} else {
			showImage(AwtContext.getPlaceholderImage(), false);
		}
	}

	private void showBusyImage() {
		setState(1);
		setImage(IconLoader.loadIcon(716, true));
	}

	/**
	 * The null checks here and below are needed because dispose sets changeSupport to null.
	 */
	public void addChangeListener(PropertyChangeListener listener) {
		if (changeSupport != null) {
			changeSupport.addPropertyChangeListener(listener);
		}
	}

	public void removeChangeListener(PropertyChangeListener listener) {
		if (changeSupport != null) {
			changeSupport.removePropertyChangeListener(listener);
		}
	}

	public void addNamedChangeListener(String name, PropertyChangeListener listener) {
		if (changeSupport != null) {
			changeSupport.addPropertyChangeListener(name, listener);
		}
	}

	public void setMediaHost(MediaHost host) {
		this.excludedComponent = host;
	}

	public MediaHost getMediaHost() {
		return excludedComponent;
	}

	/**
	 * When a host is set but not yet ready this returns at once, without an image or a GetImage
	 * event.
	 */
	private void refreshImage() {
		if (excludedComponent != null) {
			if (!this.excludedComponent.isReady()) {
				return;
			}
		}
		Image image = null;
		hasImage = false;
		// Any existing player is used to fetch a frame, and is then closed and dropped, so player
		// is always null after the inline branch.
		if (inlinePlayer) {
			if (player == null) {
				player = new EmbeddedPlayer(shape, this, getPath(), getDisplayMode(), true);
			}
			image = player.fetchImage();

			if (image != null) {
				width = image.getWidth(null);
				height = image.getHeight(null);
			}
			player.close();
			player = null;
		} else {
			setState(2);
			showPlaceholder();
		}

		MediaTracker tracker = new MediaTracker(AwtContext.getFrame());
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e2) {
		}
		setImage(image);
		if (image != null) {
			hasImage = true;
		}

		// Fires GetImage from false to true, so listeners hear it on every completed call.
		imageReady = true;
		if (changeSupport != null) {
			changeSupport.firePropertyChange(GET_IMAGE, false, true);
		}
	}

	/**
	 * The path is cleared before the superclass clears its content.
	 */
	@Override
	public void clearContent() {
		this.setPath(null);
		super.clearContent();
	}

	public static boolean isFinished() {
		return finished;
	}

	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * A double click toggles full screen. A single press starts or pauses the player, but only
	 * when the previous single press was at least 1000 ms earlier. The time is stored even for
	 * ignored presses, so presses at 0, 600 and 1500 ms are all ignored after the first, because
	 * each gap is under a second.
	 */
	public void mousePressed(MouseEvent e) {
		long a = lastClickTime;
		long b = System.currentTimeMillis();
		if (e.getClickCount() == 2) {
			toggleFullScreen();
			e.consume();
		} else {
			lastClickTime = b;
			if (b - a < 1000) {
				return;
			}
			if (player != null) {
				if (player.isPlayingNow()) {
					pause();
				} else {
					halt();
				}
				e.consume();
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Always clears pending before returning, on every route. A null path, a file found nowhere,
	 * or a machine without audio mixers ends setup early; the last two show error w10406 when
	 * showError is set.
	 */
	public void setupPlayer(boolean looping, Window window, Component parent, double offsetX, double offsetY,
			Point2D origin, ISolidObject shape, boolean showError, PlayerListener host) {
		String path = getPath();
		if (path == null) {
			pending = false;
			return;
		}


		this.host = host;

		File file = new File(path);

		if (file == null || !file.exists()) {

			String currentPath = path;

			try {
				// A missing file is looked for by name in the document's folder. Only a backslash
				// path is cut to its last part, so "C:\m\a.mp3" with the document in /docs becomes
				// /docs/a.mp3. A path without a backslash is appended whole. Any exception, e.g.
				// from a null shape, leaves the file missing.
				if (currentPath.lastIndexOf("\\") > 0) {
					currentPath = path.substring(currentPath.lastIndexOf("\\") + 1, currentPath.length());
				}
				String p = new File(shape.getCellObjectSheet().getDocument().getPath()).getParent() + File.separator;
				currentPath = p + currentPath;

				file = new File(currentPath);
			} catch (Exception e) {
			}

			if (file == null || !file.exists()) {
				pending = false;
				if (showError) {
					MessageDialog.showErrorCode("w10406");
				}
				return;
			}
			path = currentPath;
		}
		 // 判断是否有音频设备
		boolean deviceExist = true;
		// No mixers at all is reported like a missing file.
		if (AudioSystem.getMixerInfo().length == 0) {
			deviceExist = false;
		}

		// 无音频设备提示
		if (!deviceExist) {
			pending = false;
			if (showError) {
				MessageDialog.showErrorCode("w10406");
			}
			return;
		}

		try {
			mediaUrl = new URL("file:" + path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is non-null here, so this clears the shared finished flag.
		finished = path == null;
		mediaPath = path;

		this.looping = looping;
		this.window = window;
		this.parentComponent = parent;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.origin = origin;

		this.shape = shape;
		// The first route that applies wins: mplayer, then native Flash on osType 0 on a
		// background thread, then the embedded player.
		if (this.canPlayExternal()) {
			usingMplayer = true;
			pending = false;
			startPlaybackThread(this, startTime, mediaPath, waitForEnd);
		} else if (swf && ThemeManager.osType == 0) {
			// The Flash route stops early when the shared finished flag is set or hasContent() is
			// false.
			if (finished || !hasContent()) {
				pending = false;
				return;
			}

			if (AwtContext.isBlankEnabled()) {
				showImage(null, false);
			}

			playThread = new Thread(this);
			playThread.start();
			pending = false;
		} else {
			pending = false;
			// Display mode 2 outside a ChildWindow is handed to NativePlayerPool, which opens the
			// file itself; a clip already pooled is not opened a second time.
			if (getDisplayMode() == 2 && !(window instanceof ChildWindow) && path != null) {
				if (NativePlayerPool.isPooled(this)) {
					return;
				}

				NativePlayerPool pool = new NativePlayerPool( excludedComponent == null ? null : excludedComponent.getOwner(), false, this, excludedComponent, MediaInserter.detectMediaType(path),  false);
				pool.open(path);
				return;
			}

			// Remembers whether a player existed before the pool lookup; if so the method returns
			// after the lookup, without placing or opening it again.
			boolean opened = player != null;
			player = NativePlayerPool.get(hashCode());

			if (player == null) {
				player = new EmbeddedPlayer(shape, this, path,
						getDisplayMode(), window instanceof ChildWindow, external);
				// Only external players with a host go into the pool, keyed by this object's
				// hashCode, so a later setup reuses them.
				if (external && host != null) {
					player.setHost(host);
					NativePlayerPool.put(hashCode(), player);
				}
			} else {
				playerComponent = player;
			}

			if (opened) {
				return;
			}

			// 如果是内嵌的流媒体，添加视频显示
			if (inlinePlayer) {
				player.reposition(offsetX, offsetY, origin);
				placeComponent();
			} else {
				if (getDisplayMode() == 2 && !(window instanceof ChildWindow)) {
					placeComponent();
				}
			}

			// Opens the clip with the waitForEnd flag, then shows the player.
			player.open(waitForEnd);
			player.show();
		}
	}

	/**
	 * Runs on the thread that setupPlayer starts for Flash; type 6 (movie) takes the video-window
	 * route, and anything else takes the audio route.
	 */
	public void run() {
		if (getContentType() == 6) {
			prepareVideoWindow();
		} else {
			startAudio();
		}
	}

	/**
	 * Sets stopped so that resume() and isActive() go through the player rather than the native
	 * device handle, then starts the player (one made for the file when there is none yet).
	 */
	public void halt() {
		playing = true;
		stopped = true;
		paused = false;
		finished = false;
		idle = false;
		if (this.player == null) {
			this.player = new EmbeddedPlayer(shape, this, getPath(), getDisplayMode(), false);
		}
		this.player.play();
	}

	/**
	 * Without a player this starts playback through halt instead of toggling.
	 */
	public void toggleFullScreen() {
		if (player != null) {
			player.toggleFullScreen();
		} else {
			halt();
		}
	}

	/**
	 * Converts the shape's top-left corner from parent-component space to screen space, then into
	 * the space of the window, or of its root pane for a non-embedded, non-looping window, so the
	 * native window lands over the shape.
	 */
	private synchronized void prepareVideoWindow() {
		stopped = false;
		idle = false;

		if (!finished) {
			bounds = ImageUtils.toViewShape(shape, offsetX, offsetY, origin, true).getBounds();

			location = new Point(bounds.x, bounds.y);
			SwingUtilities.convertPointToScreen(location, parentComponent);
			if (looping) {
				SwingUtilities.convertPointFromScreen(location, window);
			} else {
				if (window instanceof EmbeddedFrame) {
					SwingUtilities.convertPointFromScreen(location, window);
				} else {
					SwingUtilities.convertPointFromScreen(location, ((JFrame)window).getRootPane());
				}
			}

			startVideo(location.x, location.y, bounds.width, bounds.height);
		} else {
			pending = false;
		}
	}

	/**
	 * With waitForEnd set, the awaitEnd replay loop takes over, and the device is opened only
	 * inside it.
	 */
	private synchronized void startVideo(int x, int y, int w, int h) {
		if (waitForEnd) {
			awaitEnd(waitForEnd);
			return;
		}
		if (MediaInserter.detectMediaType(getPath()) == 3) {
			deviceHandle = ENativeMethods.openFlashDev(ENativeMethods.getComponentHwnd(window), x, y, w, h);
			ENativeMethods.playFlash(deviceHandle, mediaPath, false);
		} else {
			playing = true;
			String p = mediaPath;
			deviceHandle = ENativeMethods.openVideoDev(window, "Media", p);
			pending = false;
			if (deviceHandle != 0) {
				ENativeMethods.setWindowPos("Media", x, y, w, h);
				int rc = ENativeMethods.playVideo(deviceHandle, "Media", looping);
				// notifyFinished runs before playing is cleared because it tells the host only
				// while playing is still true; a non-zero return code marks the clip finished.
				notifyFinished();
				playing = false;
				finished = (rc != 0);
			} else {
				finished = true;
				MessageDialog.showErrorCode("w10406");
			}
		}
	}

	private synchronized void startAudio() {
		String path = mediaPath;

		// The test matches names ending in "midi" or "MIDI" only, so "song.MIDI" is copied as
		// "song.MID", while "song.Midi" is played from its own path.
		if (path.endsWith("midi") || path.endsWith("MIDI")) {
			File file =  new File(path);
			// Copies the file into a working directory with the last character of the name
			// dropped, so "song.midi" becomes "song.mid". An existing copy is replaced, or reused
			// if it cannot be deleted, and either way the copy is deleted when the JVM exits.
			String cFilePath = SystemPaths.getDirectory(6) + File.separator + file.getName().substring(0, file.getName().length() - 1);
			File cFile = new File(cFilePath);
			if (!cFile.exists() || cFile.delete()) {
				if (FileCopier.copyFile(file, cFile, 0, -1L)) {
					path = cFilePath;
					cFile.deleteOnExit();
				}
			} else {
				path = cFilePath;
				cFile.deleteOnExit();
			}
		}

		// The format check applies only to clips that are not inline.
		if (!inlinePlayer && !FormatChecker.isSupported(path)) {
			pending = false;
			MessageDialog.showErrorCode("w10418");
			return;
		}

		stopped = false;
		idle = false;
		playing = true;
		if (waitForEnd) {
			awaitEnd(waitForEnd);
		} else {
			// Only other OS types open a sound device; on osType 1 the handle test below sees
			// whatever handle was left before, 0 on a new object.
			if (ThemeManager.osType == 1) {
				pending = false;
			} else {
				deviceHandle = ENativeMethods.openSoundDev("Media", path);
			}
			pending = false;
			if (deviceHandle != 0) {
				int rc = ENativeMethods.playSound(deviceHandle, "Media");
				notifyFinished();
				playing = false;
				finished = (rc != 0);
			} else {
				finished = true;
				MessageDialog.showErrorCode("w10406");
			}
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * The host hears onFinished only if the object is not released, is still playing and has a
	 * host. The host is then cleared, so a second call cannot notify it again, but Finish still
	 * fires to listeners on each call.
	 */
	public void notifyFinished() {
		 if (!released && playing && host != null) {
			 host.onFinished();
		 }
		 host = null;
		 if (changeSupport != null) {
			 changeSupport.firePropertyChange(FINISH, false, true);
		 }
	}

	public void stop() {
		stopPlayer(true);
	}

	/**
	 * With removePlayer false, a type 4 clip is left playing. Otherwise the stop mirrors
	 * setupPlayer's route: close the native Flash or generic device, destroy the mplayer process,
	 * or stop the embedded player and detach its component.
	 */
	public void stopPlayer(boolean removePlayer) {
		String path = getPath();
		if (!removePlayer) {
			if (MediaInserter.detectMediaType(path) == 4) {
				return;
			}
		}

		playing = false;
		idle = true;
		if (swf && !stopped && ThemeManager.osType == 0) {
			if (MediaInserter.detectMediaType(getPath()) == 3) {
				ENativeMethods.closeFlash(deviceHandle);
			} else {
				ENativeMethods.close(deviceHandle);
			}
			pending = true;
		} else if (usingMplayer) {
			stopMplayer();
			pending = true;
		} else {
			pending = true;
			// A type 2 clip releases the whole native player pool, not only this clip's entry.
			if (MediaInserter.detectMediaType(path) == 2) {
				NativePlayerPool.releaseAll();
			}

			if (player != null) {
				player.stop();
			}

			if (playerComponent != null) {
				if (host != null) {
					playerComponent.removeMouseListener(this);
					HashMap players = NativePlayerPool.getPlayers();

					boolean isNativeSwingClose = false;
					// When this is the last pooled external player, it is removed and
					// NativeInterface is closed; with others still pooled the component is only
					// hidden.
					if (external) {
						if (players != null && players.size() == 1) {
							players.remove(hashCode());

							NativeInterface.close();
							isNativeSwingClose = true;
						}
					}
					if (external && !isNativeSwingClose) {
						playerComponent.setVisible(false);
					} else {
						Container p = playerComponent.getParent();
						host.detach(playerComponent);

						// Repaints the area the component left, but only while the player still
						// has a component.
						if (p != null && player != null && player.getComponent() != null) {
							p.repaint(playerComponent.getX(),
									playerComponent.getY(),
									playerComponent.getWidth(),
									playerComponent.getHeight());
						}
					}
				}

				playerComponent = null;
				attached = false;
				added = false;
			}
		}

		// External players are not closed here, only dereferenced.
		if (player != null && !external) {
			player.close();
		}
		player = null;
		host = null;
	}

	/**
	 * Native Flash on osType 0 that was not started through halt is paused on the device; every
	 * other route pauses the player, if any.
	 */
	public void pause() {
		paused = true;
		playing = false;
		if (swf && !stopped) {
			if (ThemeManager.osType == 1) {
				if (player != null) {
					player.pause();
				}
			} else {
				ENativeMethods.pause(deviceHandle);
			}
		} else {
			if (player != null) {
				player.pause();
			}
		}
	}

	/**
	 * paused is cleared on every route, but playing is not set back to true.
	 */
	public void resume() {
		paused = false;
		if (stopped || ThemeManager.osType == 1) {
			if (player != null) {
				player.play();
			}
		} else {
			ENativeMethods.resume(deviceHandle);
		}
	}

	/**
	 * Only after halt (stopped true), and only while the clip is unfinished and has content, this
	 * polls every 100 ms for up to 5000 ms, about 50 polls. Polling stops once componentReady is
	 * set or a component exists.
	 */
	public Component waitForComponent() {
		if (stopped) {
			if (!finished && hasContent()) {
				long t0 = System.currentTimeMillis();
				long limit = 5000;
				long now = t0;
				while (!componentReady && playerComponent == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					now = System.currentTimeMillis();
					if (now - t0 >= limit) {
						break;
					}
				}
				// A movie that still has no component is marked finished on the shared flag.
				if (playerComponent == null && getContentType() == 6) {
					finished = true;
				}
				return playerComponent;
			}
			return null;
		}
		return null;
	}

	/**
	 * Uses the offsets and origin stored by setupPlayer.
	 */
	private void placeComponent() {
		Rectangle bounds = ImageUtils
				.toViewShape(shape, offsetX, offsetY, origin, true)
				.getBounds();
		// In display mode 2 a 150 by 40 bar is centred under the shape: for a shape at (100, 50),
		// 200 by 100, the bar sits at (125, 150).
		if (getDisplayMode() == 2) {
			player.setPlacement(2);
			int BUTTON_WIDTH = 150;
			int BUTTON_HEIGHT = 40;
			Rectangle r = bounds;
			bounds = new Rectangle(r.x - (BUTTON_WIDTH - r.width) / 2,
					r.y + r.height, BUTTON_WIDTH, BUTTON_HEIGHT);
		} else {
			player.setPlacement(1);
		}

		// Attaches only once; the component is kept hidden while its bounds are set, then shown.
		if (playerComponent == null) {
			playerComponent = player;
			playerComponent.setCursor(Cursor.getDefaultCursor());
			playerComponent.setVisible(false);
			playerComponent.setBounds(bounds);
			if (host != null) {
				host.attach(playerComponent);
			}

			playerComponent.setVisible(true);
			added = true;
		}
	}

	/**
	 * The player route reports the player's own state; the native route reports !idle.
	 */
	public boolean isActive() {
		if (stopped || ThemeManager.osType == 1) {
			if (player != null) {
				return player.isPlayingNow();
			}

			return false;
		} else {
			return !idle;
		}
	}

	/**
	 * Repeats the native open-and-play steps of startVideo or startAudio, without notifying or
	 * showing errors. For movies it relies on location and bounds from prepareVideoWindow.
	 */
	private synchronized void reopenDevice() {
		String p = mediaPath;
		if (getContentType() == 6) {
			deviceHandle = ENativeMethods.openVideoDev(window, "Media", p);
			pending = false;
			if (deviceHandle != 0) {
				ENativeMethods.setWindowPos("Media", location.x, location.y,
						bounds.width, bounds.height);
				int rc = ENativeMethods.playVideo(deviceHandle, "Media", looping);
				finished = (rc != 0);
			} else {
				finished = true;
			}
		} else {
			deviceHandle = ENativeMethods.openSoundDev("Media", p);
			pending = false;
			if (deviceHandle != 0) {
				int rc = ENativeMethods.playSound(deviceHandle, "Media");
				finished = (rc != 0);
			} else {
				finished = true;
			}
		}
	}

	/**
	 * w never changes inside the loop, so only a null playThread, or idle being set, ends it. Each
	 * pass replays the clip. stopPlayer is not synchronized, so it can set idle while this method
	 * holds the lock.
	 */
	private synchronized void awaitEnd(boolean w) {
		while (w) {
			if (playThread == null) {
				break;
			}
			if (idle) {
				stop();
				break;
			}
			reopenDevice();
		}
	}

	@Override
	public int getDoorsObjectType() {
		return 1716480;
	}

	@Override
	public int getInternalType() {
		return 1716480;
	}

	/**
	 * The clip is reopened from its path only when no cached data exists; any failure is ignored
	 * before the superclass reloads.
	 */
	@Override
	public void reload() {
		if (getCachedData() == null) {
			try {
				openMedia(getPath(), (video == 1));
			} catch (Exception e) {
			}
		}
		super.reload();
	}

	/**
	 * Drops window, player, thread and geometry references and binds a new PropertyChangeSupport,
	 * so the copy has no component, player or listeners of its own.
	 */
	@Override
	public Object clone() {
		EmbeddedMediaObject media = (EmbeddedMediaObject) super.clone();
		media.playerComponent = null;
		media.changeSupport = new PropertyChangeSupport(media);
		media.window = null;
		media.parentComponent = null;
		media.origin = null;
		media.playThread = null;
		media.bounds = null;
		media.location = null;
		media.shape = null;
		media.player = null;
		return media;
	}

	/**
	 * The record is the superclass bytes, if any, followed by one byte holding the video flag,
	 * written between adjustBeforeSave and adjustAfterSave.
	 */
	@Override
	public byte[] getBytes(ChangeLog changeLog, int e) {
		adjustBeforeSave(changeLog, -1, -1);
		final ByteWriter writer = new ByteWriter();
		byte[] data = super.getBytes(changeLog, e);
		if (data != null) {
			writer.write(data);
		}
		// The last reserved slot receives the flag, so the record always ends with it.
		writer.reserve(1);
		writer.buffer[writer.count - 1] = video;
		adjustAfterSave(changeLog, -1, -1);
		return writer.toByteArray();
	}

	@Override
	public void dispose() {
		window = null;
		parentComponent = null;
		if (changeSupport != null) {
			PropertyChangeListener[] list = changeSupport.getPropertyChangeListeners();
			if (list != null) {
				// Listeners are removed from last to first before changeSupport is nulled, which
				// is why the listener methods check for null.
				for (int i = list.length - 1; i >= 0; i--) {
					removeChangeListener(list[i]);
				}
			}
			changeSupport = null;
		}
		if (player != null) {
			player.close();
			player = null;
		}
		super.dispose();
	}

	/**
	 * 从文件头位置 64-72 读取 avi 影片画面宽度与高度.
	 */
	private void readAviSize(String filePath) {
		try {
			byte[] buff = new byte[72];
			InputStream fis = new FileInputStream(new File(filePath));
			fis.read(buff);
			fis.close();

			// Each size is a little-endian 32-bit value: bytes 64 to 67 of 0x40, 0x01, 0, 0 give
			// 320. A file shorter than 72 bytes leaves zeros, so loadMedia falls back to 300 by
			// 200.
			width = ((buff[67] & 0x000000ff) << 24)
					| ((buff[66] & 0x000000ff) << 16)
					| ((buff[65] & 0x000000ff) << 8) | (buff[64] & 0x000000ff);
			height = ((buff[71] & 0x000000ff) << 24)
					| ((buff[70] & 0x000000ff) << 16)
					| ((buff[69] & 0x000000ff) << 8) | (buff[68] & 0x000000ff);
		} catch (IOException e) {
			width = 0;
			height = 0;
		}
	}

	/**
	 * 从文件头位置 8 开始读取 swf 影片画面宽度与高度.
	 */
	public void readSwfSize(String filePath) {
		try {
			byte[] buff = new byte[21];
			InputStream fis = new FileInputStream(new File(filePath));
			fis.read(buff);
			fis.close();

			int[] ret = new int[4];
			if (buff[0] == 0x43) {
				width = 550;
				height = 400;
			} else if (buff[0] == 0x46) {
				int[] b = new int[21];
				// Turns each signed byte into its unsigned value, e.g. -1 becomes 255.
				for (int i = 0; i < 21; i++)
					if (buff[i] < 0)
						b[i] = (buff[i] & 0x7F) | 0x80;
					else {
						b[i] = buff[i];
					}

				// Reads four fixed 15-bit fields starting at bit 3 of byte 8; with Xmin 0 and Xmax
				// 11000, the division by 20 below gives a width of 550.
				ret[0] = ((b[8] & 0x07) << 12) | ((b[9] << 4)) | ((b[10] & 0xF0) >> 4);
				ret[1] = ((b[10] & 0x0F) << 11) | ((b[11] << 3))
						| ((b[12] & 0xE0) >> 5);
				ret[2] = ((b[12] & 0x1F) << 10) | ((b[13] << 2))
						| ((b[14] & 0xC0) >> 6);
				ret[3] = ((b[14] & 0x3F) << 9) | ((b[15] << 1))
						| ((b[16] & 0x80) >> 7);

				width = ((ret[1] - ret[0]) / 20);
				height = ((ret[3] - ret[2]) / 20);
			}
		} catch (IOException e) {
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public float getStartTime() {
		return startTime;
	}

	public void setStartTime(float startTime) {
		this.startTime = startTime;
	}

	public float getEndTime() {
		return endTime;
	}

	public void setEndTime(float endTime) {
		this.endTime = endTime;
	}

	@Override
	public void onRemoved() {
		super.onRemoved();
		stop();
	}

	/**
	 * Display mode 2 uses a 180 by 40 box centred on the shape in both directions: for a shape at
	 * (100, 50), 200 by 100, that is (110, 80). Without a player this stops playback instead.
	 */
	public void repositionComponent(double offsetX, double offsetY, Point2D origin) {
		if (player != null) {
			Rectangle bounds = ImageUtils.toViewShape(shape, offsetX, offsetY, origin, true).getBounds();
			if (getDisplayMode() == 2) {
 				int BUTTON_WIDTH = 180;
				int BUTTON_HEIGHT = 40;
				bounds = new Rectangle(bounds.x - (BUTTON_WIDTH - bounds.width) / 2,
						bounds.y - (BUTTON_HEIGHT - bounds.height) / 2, BUTTON_WIDTH, BUTTON_HEIGHT);
			}
			if (playerComponent != null) {
				playerComponent.setBounds(bounds);
			}
			player.refresh(null);
		} else {
			stopPlayer(true);
		}
	}

	/** The name of the media (its file path; "" when it has none). */
	public String getMediaName() {
		String path = getPath();
		return path == null ? "" : path;
	}
}
