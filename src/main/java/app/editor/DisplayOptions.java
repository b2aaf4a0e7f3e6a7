package app.editor;

/**
 * Display options a book keeps for itself (IWorkbook.getDisplayOptions): the view switch that
 * custom views record and put back (ViewManagerDialog; the application's own switch is
 * DocumentSettings.setSwitch).
 */
public class DisplayOptions {
	private boolean switchOn;

	public boolean isSwitchOn() {
		return switchOn;
	}

	public void setSwitch(boolean on) {
		this.switchOn = on;
	}
}
