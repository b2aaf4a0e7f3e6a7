package app.constraint;

/**
 * The solver parameters view that opens the constraint dialog: its list of constraints (the
 * selected row, adding and replacing a constraint) and showing it again when the constraint
 * dialog closes.
 */
public interface ConstraintListView {

	/** The row selected in the constraint list (-1 when none). */
	int getSelectedIndex();

	/** Shows the view again. */
	void show();

	/** Adds the constraint to the list. */
	void addItem(Constraint constraint);

	/** Replaces the selected constraint of the list with this one. */
	void replaceItem(Constraint constraint);
}
