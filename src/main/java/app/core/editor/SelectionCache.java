package app.core.editor;

/**
 * The editing state of the input bar and of the selection of an application (AppSystem.selectionCache).
 */
public class SelectionCache {
}
