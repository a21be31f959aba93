package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.d.model.LevelStatus;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanResponseParser extends ResponseParser implements Parseable {

	public BooleanResponseParser(String rawResponse) {
		super(rawResponse);
	}
	
	/**
	 * Expects {"Response": int, "Value": boolean}. If "Value" fails after "Response" was read, the
	 * exception carries that code; otherwise it carries the previous value of response.
	 */
	private LevelStatus parseBoolean () throws ResponseException {
		LevelStatus response_ = null;
		try {
			JSONObject status = new JSONObject (json);
			response = status.getInt ("Response");
			boolean status_temp = status.getBoolean ("Value");
			response_ = new LevelStatus (response, status_temp);
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return response_;
	}

	@Override
	public final Object parse () throws ResponseException {
		return parseBoolean();
	}

}
