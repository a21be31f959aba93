/*
 * Builds a list of HistoryEvent objects from an event-history reply, with a display date and a
 * storage date plus device and user details, kept newest first by EventTimeComparator. Some
 * entries with code 1201 are filtered out. The storage date and user id of one event carry over to
 * the next when missing. It also records whether any event carried a user name, which callers read
 * afterwards through isUserNamePresent.
 */
package it.ixdevex.wer.d.parser;

import android.util.Log;

import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.comlayer.StatusCode;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.FormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventsParser extends ResponseParser implements Parseable {
	
	String storagePattern = "yyyy-MM-dd HH-mm-ss";
	SimpleDateFormat storageFormat = new SimpleDateFormat (storagePattern);
	/**
	 * Display dates use the default locale's full date style with a medium time style.
	 */
	DateFormat displayFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
	
	/**
	 * Set to true the first time an event has a readable UserName and never reset, so it covers
	 * every event parsed by this instance.
	 */
	private boolean userNamePresent;
	
	public EventsParser (String rawResponse) {
		super (rawResponse);
	}
	
	private ArrayList parseEvents () throws ResponseException {
		ArrayList events = new ArrayList ();
		try {
			JSONObject eventList = new JSONObject (json);
			response = parseResponse (eventList);
			AndroidUtils.log(Log.DEBUG, "parsing", "response="+response);
			// "Events" holds a string that itself contains a JSON array, so it is read as text and
			// parsed a second time.
			String eventsString = eventList.getString("Events");
			JSONArray eventsArray = new JSONArray(eventsString);
			// storage date and user id carry over from the previous event when missing
			String reformattedEventDate = null;
			int state=-1;
			for (int i=0 ; i<eventsArray.length(); i++) {
				JSONObject eventHistory = eventsArray.getJSONObject(i);
				JSONArray objectEvents = eventHistory.getJSONArray("Events");
				// Only the first inner event of each history entry is used, and an empty inner
				// array throws and fails the whole parse.
				JSONObject eventObject = objectEvents.getJSONObject(0); 
				String eventAdditionalData = eventObject.getString("AdditionalData");
				int id = eventObject.getInt("EventCodeId");
				// of the 1201 events with data, keep only dongle add/remove and device removed
				if (id==1201 && FormatUtils.isNotEmpty(eventAdditionalData)) {
					// The status label is the first comma-separated field of AdditionalData, and
					// an empty label keeps the event.
					String statusLabel = eventAdditionalData.split(",")[0]; 
					if (FormatUtils.isNotEmpty(statusLabel) && 
							!statusLabel.equals(StatusCode.AddRemoveDongleStatus.getLabel()) && !statusLabel.equals(StatusCode.DeviceRemovedStatus.getLabel()))
						continue;
				}
				JSONObject data = eventObject.getJSONObject("Header");
				String eventDate;
				Date eventDateTime;
				try {
					eventDateTime = FormatUtils.parseDate(data.getString("Time"));
					eventDate = displayFormat.format(eventDateTime);
					reformattedEventDate = storageFormat.format(eventDateTime);
				}
				catch (Exception ex) {
					// When Time is missing or cannot be parsed, the event gets an empty display
					// date and a null timestamp, while reformattedEventDate keeps the previous
					// event's value.
					eventDate = "";
					eventDateTime = null;
				}
				String deviceName = data.getString ("DeviceLabel");
				// A literal "null" string in DeviceLabel becomes an empty name.
				if ((deviceName == null) || deviceName.equals("null")) deviceName = "";
				int iconCode = data.getInt ("DeviceType");
				DeviceType subType = DeviceType.fromCode(data.optInt("SubDeviceType", -1));
				try {
					state = eventObject.getInt ("UserId");
				}
				catch (Exception ex) {}
				
				String description = null;
				try {
					description = eventObject.getString("ImageGroupId");
				}
				catch (Exception ex) {}
								
				HistoryEvent event = new HistoryEvent (eventDate, reformattedEventDate, iconCode, id);
				event.setState (state);
				event.setDeviceType(subType);
				event.setTimestamp(eventDateTime);
				try {
					event.setUserName(eventObject.getString("UserName"));
					userNamePresent = true;
				}
				catch (Exception ex) {}
				event.setDeviceName(deviceName);
				event.setDetail(eventAdditionalData);
				events.add (event);
				if (description != null)
					event.setDescription(description);
				// Sorting runs after every added event, so the list stays newest first. Events
				// without a timestamp compare equal to any other event.
				Collections.sort(events, new EventTimeComparator());
			}
		} catch (JSONException e) {
			throw new ResponseException (getClass().toString(), response);
		}
		return events;
	}
	
	@Override
	public final Object parse () throws ResponseException {
		return parseEvents();
	}

	public final boolean isUserNamePresent () {
		return userNamePresent;
	}
}
