/*
 * Parser failure carrying a message and the response code known at that point.
 */
package it.ixdevex.wer.d.parser;

public final class ResponseException extends Exception {
	String message;
	int code;
	
	public ResponseException (String message, int code) {
		super (message);
		this.message = message;
		this.code = code;
	}
	
}
