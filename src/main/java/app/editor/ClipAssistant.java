package app.editor;

/**
 * The source or target area of a copy, cut or paste between sheets.
 */
public interface ClipAssistant {
}
