package app.dialog3;

/**
 * Each call returns a new AddressKeyListener.
 */
public class PrimaryTaskFactory extends TaskFactory {
	@Override
	public AddressActionListener create() {
		return new AddressKeyListener();
	}
}
