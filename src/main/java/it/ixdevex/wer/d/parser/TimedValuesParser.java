/*
 * Converts the "Points" array of a graph reply into DatedValue entries, each with a parsed
 * "DateTime", an integer "Value" and a "SerialNo", keeping the order of the list.
 */
package it.ixdevex.wer.d.parser;

import it.ixdevex.wer.device.DatedValue;
import it.ixdevex.wer.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimedValuesParser extends ResponseParser implements Parseable {
	
	public TimedValuesParser (String rawResponse) {
		super(rawResponse);
	}
	
	private ArrayList parseTimedValues () throws ResponseException {
		ArrayList timedValues = new ArrayList();
		try {
			JSONObject graph = new JSONObject (json);
			response = parseResponse (graph);
			// Unlike HistoryParser, a missing or null "Points" here is an error, not an empty
			// list.
			JSONArray points = graph.getJSONArray ("Points");
			for (int i=0 ; i < points.length() ; i++) {
				JSONObject p = (JSONObject)points.get(i);
				// A point missing any of its three fields fails the whole parse, with the response
				// code already read.
				int value = p.getInt ("Value");
				String serialNo = p.getString ("SerialNo");
				Date date = FormatUtils.parseDate(p.getString("DateTime"));
				timedValues.add (new DatedValue (date, value, serialNo));
			}
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return timedValues;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseTimedValues();
	}
}
