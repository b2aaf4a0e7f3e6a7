package emo.fc.uof;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;

import java.util.Vector;

import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.ElementPath;
import org.dom4jyz.io.ESAXReader;
import org.html.sax.IProcessor;

/**
 * Base of the UOF document parsers (word processing, spreadsheet, presentation) driven by ESAXReader.
 * Stand-in: the UOF engine that turns the elements into a document model is not part of this tree;
 * the parsers keep the elements handed to them, count progress, and give back the document and pages
 * that were set on them.
 */
public abstract class UofProcessorBase implements IProcessor {

	/** Progress counter of the element handlers. */
	public int progress;
	/** The last progress value reported. */
	protected int reportedProgress;
	/** Log of notable records (code, value, level). */
	public final RecordLog logger = new RecordLog();
	/** Elements finished so far, in order. */
	protected final Vector<Element> finished = new Vector<Element>();

	protected AppDocument document;
	protected ChangeLog[] changeLogs;
	protected Object system;
	protected String path;
	protected byte mode;
	protected int flag;
	protected boolean updating = true;
	protected int batchDepth;

	@Override
	public void prepare(ESAXReader reader, Object system, String path, byte mode, int flag) throws Exception {
		this.system = system;
		this.path = path;
		this.mode = mode;
		this.flag = flag;
		reader.setDefaultHandler(new ElementHandler() {
			public void onStart(ElementPath elementPath) {
			}

			public void onEnd(ElementPath elementPath) {
				if (elementPath.size() == 1) {
					readRoot(elementPath.getCurrent());
				}
			}
		});
	}

	/** Makes the document of the file's root element once it is read; a parser that keeps only its elements makes none. */
	protected void readRoot(Element root) {
	}

	/** Keeps the progress value reached. */
	public void reportProgress(int value) {
		reportedProgress = value;
	}

	public int getReportedProgress() {
		return reportedProgress;
	}

	/** Finishes an element: keeps it in the list of finished elements. */
	public void finishElement(Element e) {
		if (e != null) {
			finished.addElement(e);
		}
	}

	public Vector<Element> getFinishedElements() {
		return finished;
	}

	public AppDocument getDocument() {
		return document;
	}

	public void setDocument(AppDocument document) {
		this.document = document;
	}

	public ChangeLog[] getChangeLogs() {
		return changeLogs;
	}

	public void setChangeLogs(ChangeLog[] changeLogs) {
		this.changeLogs = changeLogs;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public boolean isUpdating() {
		return updating;
	}

	public void beginBatch() {
		batchDepth++;
	}

	public void endBatch() {
		if (batchDepth > 0) {
			batchDepth--;
		}
	}

	/** Drops what the parse kept but the document. */
	public void release() {
		finished.removeAllElements();
	}

	/** Drops everything, the document included. */
	public void dispose() {
		release();
		document = null;
		changeLogs = null;
		system = null;
	}

	/** Records (code, value, level) kept in order. */
	public static class RecordLog {
		private final Vector<int[]> records = new Vector<int[]>();

		public void record(int code, int value, byte level) {
			records.addElement(new int[] { code, value, level });
		}

		public int size() {
			return records.size();
		}

		public int[] get(int index) {
			return records.elementAt(index);
		}
	}
}
