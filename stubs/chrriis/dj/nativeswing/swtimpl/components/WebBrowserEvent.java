/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserEvent of DJ Native Swing: an
 * event of a JWebBrowser.
 */
package chrriis.dj.nativeswing.swtimpl.components;

import java.util.EventObject;

public class WebBrowserEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public WebBrowserEvent(JWebBrowser webBrowser) {
		super(webBrowser);
	}

	public JWebBrowser getWebBrowser() {
		return (JWebBrowser) getSource();
	}
}
