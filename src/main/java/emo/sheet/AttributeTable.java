package emo.sheet;

import app.editor.StyleTable;

/**
 * The style table of a book kept in its attribute store.
 */
public class AttributeTable extends StyleTable {
}
