package emo.doors.preview;

/** The preview options of PreviewOptions under the name the DOCX settings reader uses. */
public final class PreviewFlags extends emo.doors.options.PreviewOptions {

	private PreviewFlags() {
	}
}
