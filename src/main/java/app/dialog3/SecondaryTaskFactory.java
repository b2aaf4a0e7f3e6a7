package app.dialog3;

/**
 * Each call returns a new MouseHandler.
 */
public class SecondaryTaskFactory extends TaskFactory {
	@Override
	public AddressActionListener create() {
		return new MouseHandler();
	}
}
