package app.formula.shared;

import app.base.text.model.FormulaDescriptor;

/**
 * A set of text attributes (font, size, colour, underline ...) being built to apply to a stretch
 * of rich text, as the triples of FormulaDescriptor. Not emo.doors.settings.DocumentSettings
 * (the program's option store).
 */
public class DocumentSettings extends FormulaDescriptor {

    public DocumentSettings() {
    }

    public DocumentSettings(short[] attributes) {
        super(attributes);
    }
}
