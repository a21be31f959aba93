/*
 * A serializable login record that holds the user id, the encoded password and PIN, the website,
 * some flags and the option the user picked. SessionManager stores it under the key "user".
 * selectOption picks one SelectableOption from a list and keeps it for isSelectedEnabled.
 */
package it.ixdevex.wer.device;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import it.ixdevex.wer.utils.FormatUtils;

public final class User implements Serializable {

	private String accessToken;
	/**
	 * Only userId and email get an empty-string default here; name and phone start as null.
	 */
	private String name, userId = "";
	private String phone, email = "";
	private boolean autoLogin = false;
	private SelectableOption selectedOption;
	private ArrayList options;
	private double latitude, longitude;
	private long timestamp;
	private boolean verified;
	private String website;
	private int role;

	public User(String userId, String password, String pin, String website) {
		this.userId = userId;
		// The password and PIN are kept encoded, in the stored email and phone fields, and decoded
		// only by their getters.
		this.email = FormatUtils.encodeCredential(password);
		this.phone = FormatUtils.encodeCredential(pin);
		this.website = website;
		this.autoLogin = false;
	}

	public final void setRole(int role) {
		this.role = role;
	}
	public final void setName(String name) {
		this.name = name;
	}
	/**
	 * A null title or a one-item list first selects item 0. Then every option whose title matches,
	 * ignoring case, is also selected, and the last match becomes selectedOption. With titles A
	 * and B and the title "b", B wins. With a null title the list needs at least one item, or
	 * get(0) throws.
	 */
	public final void selectOption(ArrayList options, String selectedTitle) {
		this.options = options;
		if(selectedTitle == null || selectedTitle == JSONObject.NULL || this.options.size() == 1) {
			((SelectableOption) this.options.get(0)).select();
			selectedOption = ((SelectableOption) this.options.get(0));
		}

		// Defined option
		SelectableOption opt;
		for(int i = 0; i < this.options.size(); i++) {
			opt = ((SelectableOption) this.options.get(i));
			if(opt.getTitle().equalsIgnoreCase(selectedTitle)) {
				opt.select();
				selectedOption = opt;
			}
		}
	}

	public final void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}
	public final String getUserId() {
		return userId;
	}
	public final java.lang.String getName() {
		return name;
	}
	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}
	public final long getTimestamp() {
		return timestamp;
	}
	public final boolean isAutoLogin() {
		return autoLogin;
	}
	public final boolean isSelectedEnabled() {
		// Returns false until selectOption has picked something.
		return (selectedOption != null) ? selectedOption.isEnabled() : false;
	}
	public final void setWebsite(String site) {
		this.website = site;
	}
	public final String getWebsite() { 
		return website;
	}
	public final void setVerified(boolean l)			{ verified = l; }
	public final String getWebsiteHost() {
		String site = website;

		try {
			int i = site.indexOf("//");

			if(i != - 1) {
				site = site.substring(i + 2);
			}
			i = site.indexOf("www.");
			if(i != - 1) {
				site = site.substring(i + 4);
			}
		} catch(Exception e) { }

		return site;
	}
	public final boolean isVerified()		{ return verified; }
	public final void setAccessToken(String l)			{ accessToken = l; }
	public final String getPin()			{ return FormatUtils.decodeCredential(phone); }
	public final String getPassword()			{ return FormatUtils.decodeCredential(email); }
	public final String toString() {
		// Prints only the user id.
		return userId;
	}

}
