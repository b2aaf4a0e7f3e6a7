/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowOpeningEvent of DJ
 * Native Swing: a page opens a new browser window. The Swing stand-in browser opens none.
 */
package chrriis.dj.nativeswing.swtimpl.components;

public class WebBrowserWindowOpeningEvent extends WebBrowserEvent {

	private static final long serialVersionUID = 1L;

	public WebBrowserWindowOpeningEvent(JWebBrowser webBrowser) {
		super(webBrowser);
	}
}
