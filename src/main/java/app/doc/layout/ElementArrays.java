package app.doc.layout;

import app.doc.io.StreamReader;
import app.system.AppSystem;

import java.io.IOException;

/**
 * Reads the top nodes of an equation (RootElement.readChildren).
 */
final class ElementArrays {

	private ElementArrays() {
	}

	static EquationNode[] read(AppSystem sys, StreamReader reader) throws IOException {
		return RootElement.readChildren(sys, reader);
	}
}
