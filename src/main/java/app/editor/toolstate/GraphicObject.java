package app.editor.toolstate;

import app.formula.shared.TextRun;

/** The graphic the text of a cell editor is laid out in (CellEditorComponent.getGraphic). */
public interface GraphicObject {

    /** Puts the run's text in, laid out in a box of the width and height (offset: where it starts). */
    void insertText(TextRun run, int width, int height, double offset);
}
