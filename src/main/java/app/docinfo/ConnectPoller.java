/*
 * Calls tryLoad on its own thread until the dialog leaves the initial and failed states, then
 * opens the document if loading succeeded.
 */
package app.docinfo;

public class ConnectPoller extends Thread {
	private long lastCheckTime;
	private long now;
	private long interval = 1000;

	final ConnectDialog dialog;

	public ConnectPoller(ConnectDialog dialog) {
		super();
		this.dialog = dialog;
		this.lastCheckTime =(now = System.currentTimeMillis());
	}

	@Override
	public void run() {
		while (dialog.state<2) {
			dialog.state = dialog.initialState;
			dialog.tryLoad();
			now = System.currentTimeMillis();
			// A failure within 300 ms of construction is retried at once, while a later failure
			// ends the loop in retryState with the buttons shown; a load within 300 ms first
			// sleeps one interval.
			boolean overtime = (now - lastCheckTime) >= 300;
			if (overtime) {
				if (dialog.state == dialog.failedState) {
					dialog.state = dialog.retryState;
					dialog.updateState(true);				
				}
			} else {
				if (dialog.state == dialog.loadedState) {
					try {
						sleep(interval);
					} catch (InterruptedException ex) {
					}
				}
			}
		}

		if (dialog.state == dialog.loadedState) {
			dialog.openDocument();						
		}
	}
}
