package app.sheet.player;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the product's native player window (the native engine is not in this tree): a
 * small window with play/pause/stop that plays a file with an EmbeddedPlayer. Also keeps the
 * players of external media by key (get/put), and the open windows by their media object.
 */
public class NativePlayerPool extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final HashMap players = new HashMap();
	private static final List<NativePlayerPool> windows = new ArrayList<NativePlayerPool>();

	private final Object media;
	private final Object host;
	private final int mediaType;
	private EmbeddedPlayer player;
	private final JLabel nameLabel = new JLabel();

	public NativePlayerPool(Component owner, boolean modal, Object media, Object host, int mediaType) {
		this(owner, modal, media, host, mediaType, false);
	}

	public NativePlayerPool(Component owner, boolean modal, Object media, Object host, int mediaType, boolean external) {
		super(owner instanceof Window ? (Window) owner : owner != null ? SwingUtilities.getWindowAncestor(owner) : null);
		setModal(modal);
		this.media = media;
		this.host = host;
		this.mediaType = mediaType;
		JPanel buttons = new JPanel(new FlowLayout());
		JButton play = new JButton("\u25b6");
		JButton pause = new JButton("||");
		JButton stop = new JButton("\u25a0");
		play.addActionListener(e -> { if (player != null) player.play(); });
		pause.addActionListener(e -> { if (player != null) player.pause(); });
		stop.addActionListener(e -> { if (player != null) player.stop(); });
		buttons.add(play);
		buttons.add(pause);
		buttons.add(stop);
		getContentPane().add(nameLabel, BorderLayout.NORTH);
		getContentPane().add(buttons, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public Object getMedia() {
		return media;
	}

	public Object getHost() {
		return host;
	}

	public int getMediaType() {
		return mediaType;
	}

	public EmbeddedPlayer getPlayer() {
		return player;
	}

	/** Loads the file and shows the window (not yet playing). */
	public void open(String path) {
		open(path, false);
	}

	/** Loads the file and shows the window; play: playing starts before the window shows. */
	private void open(String path, boolean play) {
		if (player != null) {
			player.close();
		}
		player = new EmbeddedPlayer(path, mediaType, false);
		player.open(false);
		nameLabel.setText(path == null ? "" : new File(path).getName());
		synchronized (windows) {
			if (!windows.contains(this)) {
				windows.add(this);
			}
		}
		pack();
		setLocationRelativeTo(getOwner());
		if (play) {
			player.play();
		}
		setVisible(true);
	}

	/** Loads the file, shows the window and plays. */
	public void play(String path) {
		open(path, true);
	}

	@Override
	public void dispose() {
		synchronized (windows) {
			windows.remove(this);
		}
		if (player != null) {
			player.close();
			player = null;
		}
		super.dispose();
	}

	private static NativePlayerPool find(Object media) {
		synchronized (windows) {
			for (NativePlayerPool w : windows) {
				if (w.media == media && media != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Whether a player window is open for the media object. */
	public static boolean isPooled(Object media) {
		return find(media) != null;
	}

	/** Whether the media object plays in a player window now. */
	public static boolean isPlaying(Object media) {
		NativePlayerPool w = find(media);
		return w != null && w.player != null && w.player.isPlayingNow();
	}

	/** Closes all player windows. */
	public static void closeAll() {
		NativePlayerPool[] all;
		synchronized (windows) {
			all = windows.toArray(new NativePlayerPool[windows.size()]);
		}
		for (NativePlayerPool w : all) {
			w.dispose();
		}
	}

	/** The external player kept under the key, or null. */
	public static EmbeddedPlayer get(int key) {
		synchronized (players) {
			return (EmbeddedPlayer) players.get(Integer.valueOf(key));
		}
	}

	public static void put(int key, EmbeddedPlayer player) {
		synchronized (players) {
			players.put(Integer.valueOf(key), player);
		}
	}

	/** The external players by key (live map). */
	public static HashMap getPlayers() {
		return players;
	}

	/** Stops and closes every player (kept ones and windows) and forgets them. */
	public static void releaseAll() {
		Object[] kept;
		synchronized (players) {
			kept = players.values().toArray();
			players.clear();
		}
		for (Object p : kept) {
			((EmbeddedPlayer) p).close();
		}
		closeAll();
	}
}
