/*
 * Stand-in for chrriis.dj.nativeswing.swtimpl.components.WebBrowserCommandEvent of DJ Native
 * Swing: a command sent by a page's script. The Swing stand-in browser runs no scripts, so it
 * never sends one.
 */
package chrriis.dj.nativeswing.swtimpl.components;

public class WebBrowserCommandEvent extends WebBrowserEvent {

	private static final long serialVersionUID = 1L;

	public WebBrowserCommandEvent(JWebBrowser webBrowser) {
		super(webBrowser);
	}
}
