package emo.macro.model;

/**
 * Runs the macros of a macro module, all at once or a statement at a time (the step dialog).
 * Stand-in: the macro language runtime is not part of this tree; the runner keeps its module, class
 * loader and step dialog, and running a macro asks the module (MacroEntry.runMacro), which refuses.
 */
public class MacroRunner {

	private static final MacroRunner INSTANCE = new MacroRunner();

	private MacroEntry entry;
	private ClassLoader classLoader;
	private Object stepDialog;
	private boolean running;
	private String lastMacro;

	public static MacroRunner getInstance() {
		return INSTANCE;
	}

	public void setEntry(MacroEntry entry) {
		this.entry = entry;
	}

	public MacroEntry getEntry() {
		return entry;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	/** The dialog that steps through the macro (told of each step), or null. */
	public void setStepDialog(Object stepDialog) {
		this.stepDialog = stepDialog;
	}

	public Object getStepDialog() {
		return stepDialog;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
		lastMacro = null;
	}

	public boolean isRunning() {
		return running;
	}

	/** Runs the next statement of the macro of the project. */
	public void stepNext(Object project, String macroName) {
		lastMacro = macroName;
		if (entry != null) {
			entry.runMacro(macroName);
		}
	}

	/** Runs the rest of the macro of the project. */
	public void runAll(Object project, String macroName) {
		lastMacro = macroName;
		if (entry != null) {
			entry.runMacro(macroName);
		}
		stop();
	}

	/** The macro last run or stepped, null when stopped. */
	public String getLastMacro() {
		return lastMacro;
	}
}
