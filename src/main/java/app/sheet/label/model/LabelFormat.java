package app.sheet.label.model;

import app.editor.content.ContentSource;

/**
 * The format of a chart data label or title text (the text object the label dialog edits).
 */
public class LabelFormat extends ContentSource {
}
