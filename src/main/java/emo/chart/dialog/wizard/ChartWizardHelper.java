package emo.chart.dialog.wizard;

import emo.ss1.Sheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers of the chart wizard for charts that come from outside (a chart pasted from the system
 * clipboard): such a chart is linked to the data of the sheet it is pasted on.
 * Stand-in: the wizard's series binding is not in the tree; the link (the chart's cell index
 * on the sheet) is kept and given back by getLinkedCharts.
 */
public final class ChartWizardHelper {

	private static final Map<Sheet, List<Integer>> LINKS = new WeakHashMap<Sheet, List<Integer>>();

	private ChartWizardHelper() {
	}

	/** Links the chart at the cell index of the target sheet to the data of the source sheet. */
	public static synchronized void linkChart(Sheet source, Sheet target, int cellIndex) {
		if (target == null) {
			return;
		}
		List<Integer> list = LINKS.get(target);
		if (list == null) {
			list = new ArrayList<Integer>();
			LINKS.put(target, list);
		}
		if (!list.contains(Integer.valueOf(cellIndex))) {
			list.add(Integer.valueOf(cellIndex));
		}
	}

	/** The cell indexes of the charts linked on the sheet (a copy). */
	public static synchronized List<Integer> getLinkedCharts(Sheet sheet) {
		List<Integer> list = LINKS.get(sheet);
		return list == null ? new ArrayList<Integer>() : new ArrayList<Integer>(list);
	}
}
