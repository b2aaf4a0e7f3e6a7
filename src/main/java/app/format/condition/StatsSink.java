/*
 * Three sheet operations: chart setup from an element list, value collection with a hidden-row
 * flag, and table filling from parameters.
 */
package app.format.condition;

import emo.ss1.Sheet;
import app.link.area.ElementList;

import java.util.HashMap;
import java.util.Vector;

public interface StatsSink {

	void setupChart(Sheet sheetModel, ElementList elementList);

	Vector collectValues(Sheet sheetModel, boolean hiddenRow);

	void fillTable(Sheet sheetModel, HashMap params);

}
