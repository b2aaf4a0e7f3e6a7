package app.page.setup.paper;

/**
 * Facts of the paper types of the label sheets (index 0..11 as PageLayoutUtil's size tables).
 * directions: 1 for papers taller than wide (width <= height in those tables), 0 for the others;
 * derived from the size tables, the product's own table is not in the tree.
 */
public interface LabelPaperDirections {

	int[] directions = { 1, 0, 1, 0, 1, 0, 1, 1, 1, 1, 0, 1 };
}
