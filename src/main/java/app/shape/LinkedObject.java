package app.shape;

/**
 * A cell value that stands for an object linked to the cell (the object itself is kept apart and
 * found by its id). Filling records the id with the source and target cells instead of copying it.
 */
public interface LinkedObject {

	int getId();
}
