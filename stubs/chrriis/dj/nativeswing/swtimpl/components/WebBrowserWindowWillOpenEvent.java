/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserWindowWillOpenEvent of DJ
 * Native Swing: a page is about to open a new browser window. The Swing stand-in browser opens
 * none.
 */
package chrriis.dj.nativeswing.swtimpl.components;

public class WebBrowserWindowWillOpenEvent extends WebBrowserEvent {

	private static final long serialVersionUID = 1L;

	public WebBrowserWindowWillOpenEvent(JWebBrowser webBrowser) {
		super(webBrowser);
	}
}
