package app.dialog3;

/**
 * Each call returns a new PrimaryTask.
 */
public class PrimaryTaskFactory extends TaskFactory {
	@Override
	public Task create() {
		return new PrimaryTask();
	}
}
