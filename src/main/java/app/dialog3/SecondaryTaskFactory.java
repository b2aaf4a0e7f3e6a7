package app.dialog3;

/**
 * Each call returns a new SecondaryTask.
 */
public class SecondaryTaskFactory extends TaskFactory {
	@Override
	public Task create() {
		return new SecondaryTask();
	}
}
