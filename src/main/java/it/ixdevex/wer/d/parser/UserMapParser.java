/*
 * Builds a table of DisplayItem users, keyed by their id, from a reply that is a bare JSON array.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.d.model.DisplayItem;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserMapParser extends ResponseParser implements Parseable {
	
	public UserMapParser (String rawResponse) {
		super (rawResponse);
	}
	
	private Hashtable parseUserMap () throws ResponseException {
		Hashtable maps = new Hashtable ();
		try {
			// The reply has no "Response" member, so the response code is never read and stays 0.
			JSONArray usersArray = new JSONArray (json);
			for (int i=0 ; i<usersArray.length() ; i++) {
				JSONObject user_JSONObj = (JSONObject) usersArray.get(i);
				DisplayItem user = parseUser (user_JSONObj);
				// Users that parseUser could not build are skipped, and a repeated id keeps the
				// later user.
				if (user != null) maps.put (user.getValue(), user);
			}
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), 0);
		}
		return maps;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseUserMap();
	}

}
