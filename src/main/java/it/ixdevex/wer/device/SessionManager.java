/*
 * Keeps the app's session state in one lazily created instance: the device, room, alert and
 * favorite lists, the user, the camera, panel info, credentials, an error message and a cache. The
 * user is written to and read from an ObjectFileStore under the key "user". Settings go through a
 * PreferenceStore that keeps separate push and general sets. init must run before any storage or
 * preference call, because both stores are null until then. Most methods are synchronized on the
 * instance. clear drops the in-memory session but keeps the user, the panel info and both stores.
 */
package it.ixdevex.wer.device;

import android.content.Context;
import android.content.SharedPreferences;

import it.ixdevex.wer.d.model.PanelInfo;
import it.ixdevex.wer.d.model.Price;
import it.ixdevex.wer.d.model.Version;
import it.ixdevex.wer.utils.ObjectFileStore;
import it.ixdevex.wer.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Hashtable;
import java.util.Iterator;

public final class SessionManager {
	protected final String tag = getClass().getSimpleName();
	private ArrayList rooms, alerts, devices;
	private ArrayList favorites;
	private String errorMessage;
	private PanelInfo panelInfo;

	private User user;
	private CameraDevice camera;
	private ObjectFileStore storage;
	private static SessionManager instance;
	private Price price;
	private Version credentials;
	private PreferenceStore preferences;
	
	private Hashtable cache;

	private SessionManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static SessionManager getInstance() {
		if(instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	private synchronized void clearPrice() {
		price = null;
	}
	
	/**
	 * Walks the list from getDevices and returns the first entry whose name matches, ignoring
	 * case, and whose type equals the given one; a null type matches any type. Returns null when
	 * nothing matches. That list and each device name must be non-null.
	 */
	public final synchronized Device findDevice(String name, Integer type) {
		Device dev;
		Iterator iterator = getDevices().iterator();
		while (iterator.hasNext()) {
			dev = (Device)iterator.next();
			if(dev.getName().equalsIgnoreCase(name) && (type == null || type == dev.getType()))
				return dev;
		}
		
		return null;
	}

	/**
	 * Loads any saved user right away; if this gives null, getUser tries the load again later.
	 */
	public final void init(Context ctx) {
		storage = new ObjectFileStore(ctx);
		preferences = new PreferenceStore(ctx);
		user = (User)storage.loadObject("user");
	}

	public final synchronized void setCamera(CameraDevice cam) {
		camera = cam;
	}

	public final synchronized void setUser(User usr) {
		user = usr;
		// Writes the user to storage at once, so init or getUser can load it back in a later
		// session.
		storage.saveObject("user", usr);
	}

	public final void setPanelInfo(PanelInfo panelInfo) {
		this.panelInfo = panelInfo;
	}
	public final synchronized void setCredentials(String credentials) {
		this.credentials = new Version(credentials);
	}

	/**
	 * putPreference writes to the push settings and putUserPreference to the general ones;
	 * getPreferences and getDefaultPreferences read them back in the same pairing.
	 */
	public final synchronized void putPreference(String key, Object item) {
		preferences.putPushSetting(key, item);
	}

	public final synchronized void setDevices(ArrayList l) {
		devices = l;
	}
	
	public final synchronized void setCache(Hashtable hash) {
		cache = hash;
	}
	
	public final synchronized User getUser() {
		if(user == null) 
			user = (User)storage.loadObject("user");
		
		return user;
	}

	public final synchronized void setErrorMessage(String message) {
		errorMessage = message;
	}

	public final synchronized void setRooms(ArrayList r) {
		rooms = r;
	}

	public final synchronized void putUserPreference(String key, Object item) {
		preferences.putSetting(key, item);
	}

	public final synchronized SharedPreferences getPreferences() {
		return preferences.getPushSettings();
	}

	public final synchronized void setFavorites(ArrayList l) {
		favorites = l;
	}

	public final synchronized SharedPreferences getDefaultPreferences() {
		return preferences.getSettings();
	}

	public final synchronized void setAlerts(ArrayList l) {
		alerts = l;
	}

	public final PanelInfo getPanelInfo() {
		return panelInfo;
	}
	public final synchronized CameraDevice getCamera() {
		return camera;
	}
	public final synchronized ArrayList getDevices() {
		return favorites;
	}

	/**
	 * The SmartPlug entries. A type-115 device listed without attributes is a plain Device, and is
	 * left out.
	 */
	public final synchronized ArrayList getSmartPlugs() {
		Device dev;
		ArrayList plugs = new ArrayList();
		ArrayList devices = getDevices();
		// Keeps list order and returns a new list on each call; the list from getDevices must be
		// non-null.
		for(int i = 0; i < devices.size(); i++) {
			dev = (Device)devices.get(i);
			if(dev instanceof SmartPlug)
				plugs.add(dev);
		}

		return plugs;
	}

	public final synchronized String getErrorMessage() {
		return errorMessage;
	}
	public final synchronized boolean hasPrice() {
		Price p = getPrice();
		return (p != null && p.getCurrency() != null && p.getAmount() != null);
	}
	public final synchronized Price getPrice() {
		// Each call builds a new Price of 16 in US dollars, so hasPrice depends only on what that
		// Price reports.
		return new Price(Currency.getInstance("USD"), 16d);
	}
	public final boolean isCelsius() {
		// Reads TEMP_SCALE from the general settings and defaults to Celsius when the key is
		// absent.
		return getDefaultPreferences().getBoolean("TEMP_SCALE", true);
	}
	public final synchronized void clear() {
		// Holds the instance monitor across all the setters it calls, so no other synchronized
		// call sees a half-cleared session.
		setCamera(null);
		setDevices(null);
		setRooms(null);
		setFavorites(null);
		setAlerts(null);
		setErrorMessage(null);
		setCredentials(null);
		setCache(null);
		clearPrice();
	}
}
