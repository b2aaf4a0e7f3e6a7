package app.embed.ole;

import emo.interfaces.graphics.SolidContentInterface;

/**
 * The content of an embedded (OLE) object: the file embedded and the picture shown for it.
 */
public interface EmbeddedOfficeObject extends SolidContentInterface {

	/** The file holding the embedded object. */
	String getFilePath();

	/** The picture file the object is shown with. */
	String getPreviewPath();
}
