package emo.file.print;

/**
 * A request to print a book (Sheet.getPrinter(request) hands it to the printer attachment it
 * makes): the print settings asked for.
 */
public class PrintRequest {

	private PrintSettings settings;

	public PrintRequest() {
	}

	public PrintRequest(PrintSettings settings) {
		this.settings = settings;
	}

	public PrintSettings getSettings() {
		return this.settings;
	}

	public void setSettings(PrintSettings settings) {
		this.settings = settings;
	}
}
