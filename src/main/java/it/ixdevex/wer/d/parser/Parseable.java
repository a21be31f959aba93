/*
 * Common contract for parsers: call parse, then read the response code it stored.
 */
package it.ixdevex.wer.d.parser;

public interface Parseable {
	public int getResponseCode ();
	public Object parse () throws ResponseException;
}
