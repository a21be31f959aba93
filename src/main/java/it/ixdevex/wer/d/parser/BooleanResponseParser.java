/*
 * Reads a reply holding an integer "Response" and a boolean "Value" and wraps both in a
 * LevelStatus.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.d.model.LevelStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanResponseParser extends ResponseParser implements Parseable {

	public BooleanResponseParser(String rawResponse) {
		super(rawResponse);
	}
	
	private LevelStatus parseBoolean () throws ResponseException {
		LevelStatus result = null;
		try {
			JSONObject status = new JSONObject (json);
			// Unlike parseResponse, a missing "Response" here throws and ends in a
			// ResponseException, with no fallback to -1.
			response = status.getInt ("Response");
			boolean value = status.getBoolean ("Value");
			result = new LevelStatus (response, value);
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return result;
	}

	@Override
	public final Object parse () throws ResponseException {
		return parseBoolean();
	}

}
