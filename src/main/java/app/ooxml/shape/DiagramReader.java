package app.ooxml.shape;

import emo.interfaces.graphics.ISolidObject;

/**
 * Tests on diagram objects (organization charts and the other diagrams a drawing can hold),
 * which lay their parts out themselves, so the group layout of the sheet drawing reader leaves
 * them alone.
 */
public final class DiagramReader {

	private DiagramReader() {
	}

	/** True for a diagram object (ISolidObject.isOrganization). */
	public static boolean isDiagram(ISolidObject object) {
		return object != null && object.isOrganization();
	}
}
