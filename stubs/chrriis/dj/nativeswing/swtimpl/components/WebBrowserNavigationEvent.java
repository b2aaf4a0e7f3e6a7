/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserNavigationEvent of DJ Native
 * Swing: a JWebBrowser starts, ends or gives up going to a new location.
 */
package chrriis.dj.nativeswing.swtimpl.components;

public class WebBrowserNavigationEvent extends WebBrowserEvent {

	private static final long serialVersionUID = 1L;

	public WebBrowserNavigationEvent(JWebBrowser webBrowser) {
		super(webBrowser);
	}
}
