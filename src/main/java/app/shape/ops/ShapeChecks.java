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

	/** True for a connector (it is drawn between the objects it joins, wherever they are). */
	public static boolean isAnchored(ISolidObject object) {
		return object != null && ShapeTypes.isConnectorType(object.getShapeType());
	}
}
