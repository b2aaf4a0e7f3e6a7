package app.docx.text.style;

import app.formula.shared.DocumentSettings;

/**
 * A style read from a DOCX styles part: its name, the style that follows it (its id's hash, -1 none),
 * whether it is a character style and redefines itself automatically, and its attributes.
 */
public class StyleDefinition {

	public String name;
	public int nextStyle = -1;
	public boolean character;
	public boolean autoRedefine;
	/** The attributes of the style. */
	public DocumentSettings attributes = new DocumentSettings();
	/** The same attributes (the readers name them either way). */
	public DocumentSettings settings = attributes;
}
