package app.core.layout.text;

import app.editor.content.ContentSource;

/**
 * The text content of a drawn object whose text flows in the object (a text box): pasting such
 * an object builds a flow command for its text (ClipPasteHelper, SheetRangeUtil.createFlowCommand).
 */
public class A11yAware extends ContentSource {

    public A11yAware() {
    }
}
