package app.shape.ops;

import java.util.Enumeration;

import app.shape.group.ShapeTypes;
import emo.interfaces.graphics.ISolidObject;

/**
 * Tests on how drawn objects hang together through connectors.
 */
public final class ShapeChecks {

	private ShapeChecks() {
	}

	/** True when connectors are attached to the object. */
	public static boolean isConnected(ISolidObject object) {
		Enumeration connectors = object == null ? null : object.getConnector();
		return connectors != null && connectors.hasMoreElements();
	}

	/**
	 * True when the object's outline encloses an area that takes a fill: every shape but the
	 * straight line (type 20) and the connectors (32 to 40).
	 */
	public static boolean isFillable(ISolidObject object) {
		return object != null && !ShapeTypes.isSpecialLine(object.getShapeType(), false, true);
	}

	/** True when the object can carry a shadow of the type (0 or more; -1 is no shadow). */
	public static boolean supportsShadow(ISolidObject object, int shadowType) {
		return object != null && shadowType >= 0;
	}

	/** True for a connector (it is drawn between the objects it joins, wherever they are). */
	public static boolean isAnchored(ISolidObject object) {
		return object != null && ShapeTypes.isConnectorType(object.getShapeType());
	}
}
