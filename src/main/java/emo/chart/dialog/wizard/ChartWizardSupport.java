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

	/**
	 * The ranges the chart held in the cell cellIndex of the sheet sheetIndex draws from (its data
	 * range text); when that chart keeps none, the sheet's selected ranges (selectionOnly or not).
	 */
	static java.util.Vector collectRanges(emo.ss1.Sheet sheet, int sheetIndex, int cellIndex, boolean selectionOnly)
	{
		java.util.Vector ranges = new java.util.Vector();
		if (sheet == null)
		{
			return ranges;
		}
		app.core.model.CellValidator chart = sheet.getBook() == null ? null : sheet.getBook().getCellValidator(sheetIndex);
		if (chart != null && chart.getCellIndex() == cellIndex && chart.getControl() != null)
		{
			Object range = chart.getControl().getElementAttribute(ChartObjectWizardPage.ATTR_DATA_RANGE);
			if (range != null && range.toString().length() > 0)
			{
				ranges.add(range.toString());
			}
		}
		if (ranges.isEmpty() && sheet.getRanges() != null)
		{
			ranges.addAll(sheet.getRanges());
		}
		return ranges;
	}

	/** The chart's source can be edited: it is not empty and its sheet was found. */
	static boolean isValidSource(boolean chartEmpty, emo.doors.ChangeLog log, emo.ss1.Sheet sheet, int cellIndex)
	{
		return !chartEmpty && log != null && sheet != null && cellIndex >= 0;
	}

	/** The application the open wizard belongs to, null when none is open. */
	static synchronized AppSystem getSystem()
	{
		return system;
	}
}
