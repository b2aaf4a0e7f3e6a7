package app.core.text;

import app.editor.ClipAssistant;

/**
 * The clip record of a text box: the text of one text object of a clip (ClipItem.getTextObjectNodes),
 * given to the flow command of the pasted text object.
 */
public interface TextObjectNode extends ClipAssistant {
}
