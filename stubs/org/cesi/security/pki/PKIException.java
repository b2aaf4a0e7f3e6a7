/*
 * Stand-in for org.cesi.security.pki.PKIException of the PKI (digital seal and certificate)
 * library the program was built with: the exception its seal, certificate and envelope
 * operations declare.
 */
package org.cesi.security.pki;

public class PKIException extends Exception {

	private static final long serialVersionUID = 1L;

	public PKIException() {
		super();
	}

	public PKIException(String message) {
		super(message);
	}

	public PKIException(String message, Throwable cause) {
		super(message, cause);
	}
}
