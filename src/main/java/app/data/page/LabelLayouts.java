package app.data.page;

import java.util.HashMap;
import java.util.Map;

/**
 * The label sheet layouts of the application by id (AppSystem.getPageLayouts). The product's
 * own list of label products is not in the tree: layouts are there once registered.
 */
public class LabelLayouts {

	private final Map<Integer, LabelSheetLayout> layouts = new HashMap<Integer, LabelSheetLayout>();

	public void register(int id, LabelSheetLayout layout) {
		layouts.put(Integer.valueOf(id), layout);
	}

	/** The layout of the id, null where none is registered. */
	public LabelSheetLayout findLayout(Integer id) {
		return id == null ? null : layouts.get(id);
	}
}
