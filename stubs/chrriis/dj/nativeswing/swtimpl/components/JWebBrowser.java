/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.components.JWebBrowser of DJ Native Swing, which
 * embedded a native web browser. Here a Swing JEditorPane shows the page: it loads HTML 3.2-level
 * pages, follows links and keeps a back/forward history, and reports navigation and loading to
 * its WebBrowserListeners. It has no script engine: executeJavascript runs nothing and
 * executeJavascriptWithResult gives null. It has no tool, address or menu bars to show.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class JWebBrowser extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JEditorPane editor = new JEditorPane();
	private final List<WebBrowserListener> listeners = new ArrayList<WebBrowserListener>();
	private final List<URL> history = new ArrayList<URL>();
	private int historyIndex = -1;
	private URL location;
	private String statusText = "";
	private int loadingProgress = 100;
	private boolean barsVisible = true;
	private boolean menuBarVisible = true;

	public JWebBrowser() {
		super(new BorderLayout());
		editor.setEditable(false);
		editor.setContentType("text/html");
		add(new JScrollPane(editor), BorderLayout.CENTER);
		editor.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
					load(e.getURL(), true);
			}
		});
		editor.addPropertyChangeListener("page", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (loadingProgress == 100)
					return; // stopped meanwhile
				loadingProgress = 100;
				setStatus("");
				fireNavigation(2);
				fireEvent(0);
				fireEvent(1);
			}
		});
	}

	/** The stand-in has no bars; the setting is only kept. */
	public void setBarsVisible(boolean visible) {
		barsVisible = visible;
		menuBarVisible = visible;
	}

	/** The stand-in has no menu bar; the setting is only kept. */
	public void setMenuBarVisible(boolean visible) {
		menuBarVisible = visible;
	}

	public void addWebBrowserListener(WebBrowserListener listener) {
		listeners.add(listener);
	}

	/** Goes to the address (a URL, a file path, or a host name taken as http). */
	public boolean navigate(String resourceLocation) {
		URL url;
		try {
			url = new URL(resourceLocation);
		} catch (MalformedURLException e) {
			try {
				File file = new File(resourceLocation);
				url = file.exists() ? file.toURI().toURL() : new URL("http://" + resourceLocation);
			} catch (MalformedURLException e2) {
				setStatus(e2.getMessage());
				return false;
			}
		}
		return load(url, true);
	}

	public boolean isBackNavigationEnabled() {
		return historyIndex > 0;
	}

	public boolean isForwardNavigationEnabled() {
		return historyIndex < history.size() - 1;
	}

	public void navigateBack() {
		if (isBackNavigationEnabled() && load(history.get(historyIndex - 1), false))
			historyIndex--;
	}

	public void navigateForward() {
		if (isForwardNavigationEnabled() && load(history.get(historyIndex + 1), false))
			historyIndex++;
	}

	/** Ends the current load; the part shown so far stays. */
	public void stopLoading() {
		if (loadingProgress < 100) {
			loadingProgress = 100;
			setStatus("");
			fireNavigation(3);
		}
	}

	/** The page as HTML, as the editor holds it. */
	public String getHTMLContent() {
		return editor.getText();
	}

	public String getResourceLocation() {
		return location == null ? "about:blank" : location.toString();
	}

	public String getStatusText() {
		return statusText;
	}

	public int getLoadingProgress() {
		return loadingProgress;
	}

	public boolean isNativePeerInitialized() {
		return isDisplayable();
	}

	/** Drops the page and the history. */
	public void disposeNativePeer() {
		stopLoading();
		editor.setDocument(editor.getEditorKit().createDefaultDocument());
		history.clear();
		historyIndex = -1;
		location = null;
	}

	/** The stand-in has no script engine: the script is not run. */
	public void executeJavascript(String javascript) {
	}

	/** The stand-in has no script engine: the script is not run and the result is null. */
	public Object executeJavascriptWithResult(String javascript) {
		return null;
	}

	private boolean load(URL url, boolean addToHistory) {
		fireNavigation(1);
		loadingProgress = 0;
		setStatus("Loading " + url + " ...");
		fireEvent(0);
		try {
			// A new document each time, so the same address is read again.
			Document doc = editor.getEditorKit().createDefaultDocument();
			editor.setDocument(doc);
			location = url;
			if (addToHistory) {
				while (history.size() > historyIndex + 1)
					history.remove(history.size() - 1);
				history.add(url);
				historyIndex++;
			}
			editor.setPage(url);
			return true;
		} catch (IOException e) {
			loadingProgress = 100;
			setStatus(e.toString());
			fireNavigation(3);
			return false;
		}
	}

	private void setStatus(String text) {
		statusText = text;
		fireEvent(2);
	}

	/** 0 loading progress, 1 title, 2 status. */
	private void fireEvent(int kind) {
		WebBrowserEvent e = new WebBrowserEvent(this);
		for (WebBrowserListener l : new ArrayList<WebBrowserListener>(listeners)) {
			if (kind == 0)
				l.loadingProgressChanged(e);
			else if (kind == 1)
				l.titleChanged(e);
			else
				l.statusChanged(e);
		}
	}

	/** 1 changing, 2 changed, 3 canceled. */
	private void fireNavigation(int kind) {
		WebBrowserNavigationEvent e = new WebBrowserNavigationEvent(this);
		for (WebBrowserListener l : new ArrayList<WebBrowserListener>(listeners)) {
			if (kind == 1)
				l.locationChanging(e);
			else if (kind == 2)
				l.locationChanged(e);
			else
				l.locationChangeCanceled(e);
		}
	}
}
