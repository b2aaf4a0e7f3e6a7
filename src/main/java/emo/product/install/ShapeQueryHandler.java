package emo.product.install;

import app.system.AppSystem;
import app.system.ErrorLog;

import java.awt.Frame;

/**
 * STAND-IN THAT REFUSES. The install flow run after an accepted key (writing the key file and the
 * registration) is not in this tree and is not written here: the licence stays in force. run
 * writes nothing (no key is ever accepted: InstallKit.validateCDKey answers false).
 */
final class ShapeQueryHandler {

	private final String[] arguments;

	private ShapeQueryHandler(String[] arguments) {
		this.arguments = arguments;
	}

	static ShapeQueryHandler create(String[] arguments, Frame owner) {
		return new ShapeQueryHandler(arguments);
	}

	/** Stand-in: nothing is installed or registered. */
	void run(AppSystem context, String encodedKey) {
		ErrorLog.log(new IllegalStateException("activation install flow not available"));
	}
}
