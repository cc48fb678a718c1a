/*
 * Checked exception for a backup XML that is malformed or has an unsupported version.
 */
package com.symedex.controller.backup;

public class ParseXMLException extends Exception {
	private static final long serialVersionUID = 45L;

	public ParseXMLException() {
		super();
	}

	public ParseXMLException(String s) {
		super(s);
	}

}
