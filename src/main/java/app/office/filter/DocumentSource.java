package app.office.filter;

import app.system.AppSystem;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;

/** A reader of a document file of another format (e.g. UOF): parse, then getDocument / getPages; release at the end. */
public interface DocumentSource {

	int getFileType();

	void clean();

	void parse(AppSystem system, int flag) throws Exception;

	void finish();

	AppDocument getDocument();

	ChangeLog[] getPages();

	void release();
}
