package emo.macro.model;

/**
 * Runs the macros of a macro module, all at once or a statement at a time (the step dialog).
 * The macro language runtime is not part of this tree: a macro's code is the step lines the macro
 * recorder wrote (app.text.style.group.GroupManager), and running it (MacroEntry.runMacro) replays
 * each step through the command the recording captured (runStep).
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

	/**
	 * Runs one step line of a recorded macro (the action, then its arguments in brackets, as the
	 * recorder writes them) on the active document of the application, through the command the
	 * recording captured: "input(row, column, text)" puts the text into that cell of the active sheet
	 * as typing does (Sheet.setCellContent, as the sheet view commits a typed cell); the cell format
	 * steps of the formatting commands (bold, italic, font name, wrap, alignment, borders, number
	 * formats) format the selected cells through CellFormatActions, as those commands do. The other
	 * steps the recorder writes are not replayed. False when the step was not run.
	 */
	public boolean runStep(app.system.AppSystem app, String step) {
		int open = step.indexOf('(');
		if (open <= 0 || !step.endsWith(")")) {
			return false;
		}
		String action = step.substring(0, open);
		java.util.List<String> args = arguments(step.substring(open + 1, step.length() - 1));
		emo.doors.AppDocument doc = app.getDoorManager().getActiveDocument();
		if (doc == null || !(doc.getWorkbook() instanceof emo.ss1.Sheet)) {
			return false;
		}
		if (action.equals("input") && args.size() == 3) {
			((emo.ss1.Sheet) doc.getWorkbook()).setCellContent(args.get(2), Integer.parseInt(args.get(0)),
					Integer.parseInt(args.get(1)), 0, null);
			return true;
		}
		if (!(app.getCurrentPage() instanceof app.editor2.SheetView)) {
			return false;
		}
		app.actions.CellFormatActions format = new app.actions.CellFormatActions((app.editor2.SheetView) app.getCurrentPage());
		String arg = args.isEmpty() ? null : args.get(0);
		switch (action) {
		case "bold":
			format.setBold(Boolean.parseBoolean(arg));
			return true;
		case "italic":
			format.setItalic(Boolean.parseBoolean(arg));
			return true;
		case "fontName":
			format.setFontName(arg);
			return true;
		case "wrapText":
			format.setWrapText();
			return true;
		case "alignLeft":
			format.setCellAlignmentLeft();
			return true;
		case "alignCenter":
			format.setCellAlignmentCenter();
			return true;
		case "alignRight":
			format.setCellAlignmentRight();
			return true;
		case "borderNone":
			format.setCellBorderNone();
			return true;
		case "borderAll":
			format.setCellBorderAll();
			return true;
		case "borderOutside":
			format.setCellBorderOutside();
			return true;
		case "borderInside":
			format.setCellBorderInside();
			return true;
		case "borderTop":
			format.setCellBorderTop();
			return true;
		case "borderBottom":
			format.setCellBorderBottom();
			return true;
		case "percent":
			format.setPercentFormat();
			return true;
		case "thousands":
			format.setThousandsSeparator();
			return true;
		case "increaseDecimal":
			format.increaseDecimalPlaces();
			return true;
		case "decreaseDecimal":
			format.decreaseDecimalPlaces();
			return true;
		default:
			return false;
		}
	}

	/** The arguments of a step, split at the commas between them; a quoted one loses its quotes and escapes. */
	private static java.util.List<String> arguments(String text) {
		java.util.List<String> args = new java.util.ArrayList<String>();
		StringBuilder arg = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted && c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
				arg.append('"');
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == ',' && !quoted) {
				args.add(arg.toString());
				arg.setLength(0);
				if (i + 1 < text.length() && text.charAt(i + 1) == ' ') {
					i++;
				}
			} else {
				arg.append(c);
			}
		}
		if (text.length() > 0) {
			args.add(arg.toString());
		}
		return args;
	}
}
