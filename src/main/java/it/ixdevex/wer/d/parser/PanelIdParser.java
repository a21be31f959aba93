/*
 * Reads a JSON reply holding a response code and a panel entry, and writes them into the User
 * given at construction. parse returns that same User, with its role set to the response code and
 * its name set to the panel Id. ServerDns is read only for the debug log.
 */
package it.ixdevex.wer.d.parser;

import android.util.Log;

import it.ixdevex.wer.device.User;
import it.ixdevex.wer.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PanelIdParser implements Parseable
{

	private int response;
    User user;
    String json;
	
	protected final String tag = getClass().getSimpleName();

	public PanelIdParser(String json, User user)
	{
		this.json = json;
        this.user = user;
	}
	
	private User parseResponse() throws ResponseException
	{

        String panelId;
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(this.json);
            response = Integer.parseInt(jsonObject.getString("Response"));
			panelId =jsonObject.getJSONArray("Value").getJSONObject(0).getJSONObject("Value").getString("Id");
            String serverDns = jsonObject.getJSONArray("Value").getJSONObject(0).getJSONObject("Value").getString("ServerDns");
			AndroidUtils.log(Log.DEBUG, tag, "panelId=" + panelId + " ServerDns=" + serverDns + " response=" + response);

		} catch (JSONException e)
		{
			// response holds the code if it was parsed before the failure; otherwise it keeps its
			// earlier value, which is 0 on a first parse.
			throw new ResponseException(getClass().toString(), response);
		}

        user.setRole(response);
        user.setName(panelId);
		return user;
	}

	@Override
	public final int getResponseCode()
	{
		return response;
	}

	@Override
	public final Object parse() throws ResponseException
	{
		return parseResponse();
	}
}
