package app.dialog.support;

/** The flags of a format dialog's options (whether an option is mixed among the objects) and their default values. */
public interface OptionFlags {

	/** Whether option i is mixed (its check box shows a third state). */
	boolean getFlag(int i);

	/** The default value of a position (kind 0 left, 1 right/vertical) for the reference index. */
	float getDefaultValue(int kind, int index);
}
