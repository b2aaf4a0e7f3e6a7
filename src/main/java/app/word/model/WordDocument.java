package app.word.model;

/** The text (word processing) document as the UOF writer takes it; its main change log. */
public interface WordDocument {

	emo.doors.ChangeLog getMainLog();
}
