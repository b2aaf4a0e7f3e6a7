package app.base;

/**
 * A record of copied content kept by a clip: a range of cells, a text node or a shape node.
 * The clip assistants (app.editor.ClipAssistant) are such records.
 */
public interface CellRecord {
}
