package emo.chart.dialog.wizard;

import app.system.AppSystem;

/**
 * State of the chart wizard while it is open: prepareEdit when a wizard is being set up,
 * attachTo with the application it opens in, finishEdit when it was finished. Kept in memory.
 */
final class ChartWizardSupport
{
	private static boolean editing;
	private static AppSystem system;

	private ChartWizardSupport()
	{
	}

	/** A chart wizard is being set up. */
	static synchronized void prepareEdit()
	{
		editing = true;
	}

	/** The wizard opens in the given application. */
	static synchronized void attachTo(AppSystem app)
	{
		system = app;
	}

	/** The wizard was finished: no wizard is open any more. */
	static synchronized void finishEdit()
	{
		editing = false;
		system = null;
	}

	static synchronized boolean isEditing()
	{
		return editing;
	}

	/** The application the open wizard belongs to, null when none is open. */
	static synchronized AppSystem getSystem()
	{
		return system;
	}
}
