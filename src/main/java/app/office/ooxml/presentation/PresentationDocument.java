package app.office.ooxml.presentation;

import app.collab.DocumentModel;
import app.formula.shared.SharedFormula;
import app.keymap.XmlElementBuilder;
import app.solid.image.Palette;
import emo.doors.AttrStore;

import java.io.File;

import org.dom4j.Element;

/**
 * The context of writing a presentation as Office Open XML (.pptx): the presentation written
 * (its slide show), the colour scheme of its slides, the numbers given to the embedded parts, and
 * the folder of the presentation part (ppt) under the package's folder.
 */
public class PresentationDocument extends XmlElementBuilder {

	/** The names of the scheme colours by palette index, as DrawingML names them. */
	private static final String[] SCHEME_NAMES = { "bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "hlink",
			"folHlink" };

	/** Gives the numbers of the embedded parts (oleObject1.bin, ...), from 1. */
	public static class IdCounter {
		private int last;

		public int nextId() {
			return ++last;
		}
	}

	public final IdCounter ids = new IdCounter();
	private final DocumentModel slideShow;
	private final Palette palette;

	public PresentationDocument(String basePath, AttrStore attrStore, DocumentModel slideShow, Palette palette) {
		super(basePath, attrStore);
		this.slideShow = slideShow;
		this.palette = palette;
	}

	/** The presentation written. */
	public DocumentModel getSlideShow() {
		return slideShow;
	}

	/** The colour scheme of the slides, or null. */
	public Palette getPalette() {
		return palette;
	}

	/** The folder of the presentation part (ppt), where media and embeddings go. */
	public String getPresentationPath() {
		return basePath + File.separator + "ppt";
	}

	/** The DrawingML name of the scheme colour at the palette index (0 to 7), else null. */
	public String getSchemeColorName(int index) {
		return index >= 0 && index < SCHEME_NAMES.length ? SCHEME_NAMES[index] : null;
	}

	/**
	 * Writes the text as the paragraphs of the text body element. start is the line the text is
	 * written from; placeholderType the placeholder the text is in (its paragraphs take their
	 * formats from the layout, so none is written here).
	 */
	public void writeText(Element element, SharedFormula text, int start, int placeholderType) {
		String[] lines = text == null || text.getText() == null ? new String[0] : text.getText().split("\r\n|\r|\n", -1);
		for (int i = Math.max(0, start); i < lines.length; i++) {
			addParagraph(element, lines[i]);
		}
		if (lines.length <= start) {
			addParagraph(element, "");
		}
	}
}
