/*
 * Runs one queued command synchronously. execute switches on the task type and takes the payload
 * from the task or the user from SessionManager. It then sends the matching request through
 * RequestSender and turns the reply into a model object with a parser chosen for that type. The
 * parser is kept in a field, so after the switch its response code can be copied onto the task
 * even when a later step threw. Several branches also store results in SessionManager. Exceptions
 * are not thrown to the caller: they become a null result, a session error message and, for
 * CommandException, lastError.
 */
package it.ixdevex.wer.comlayer;

import android.util.Log;

import it.ixdevex.wer.d.model.BatteryLevel;
import it.ixdevex.wer.d.model.DeviceOutcome;
import it.ixdevex.wer.d.model.DeviceRef;
import it.ixdevex.wer.d.model.DeviceResult;
import it.ixdevex.wer.d.model.DisplayItem;
import it.ixdevex.wer.d.model.EventBatch;
import it.ixdevex.wer.d.model.EventFilter;
import it.ixdevex.wer.d.model.IntPair;
import it.ixdevex.wer.d.model.LevelStatus;
import it.ixdevex.wer.d.model.OperationResult;
import it.ixdevex.wer.d.model.PanelInfo;
import it.ixdevex.wer.d.model.VideoResponse;
import it.ixdevex.wer.d.parser.AlarmDeviceListParser;
import it.ixdevex.wer.d.parser.BooleanResponseParser;
import it.ixdevex.wer.d.parser.DeviceListParser;
import it.ixdevex.wer.d.parser.EventsParser;
import it.ixdevex.wer.d.parser.HistoryParser;
import it.ixdevex.wer.d.parser.PanelIdParser;
import it.ixdevex.wer.d.parser.PanelSettingsParser;
import it.ixdevex.wer.d.parser.Parseable;
import it.ixdevex.wer.d.parser.ResponseException;
import it.ixdevex.wer.d.parser.StatusParser;
import it.ixdevex.wer.d.parser.TimedValuesParser;
import it.ixdevex.wer.d.parser.UserMapParser;
import it.ixdevex.wer.d.task.GetAllUsersTask;
import it.ixdevex.wer.d.task.GetDevicesTask;
import it.ixdevex.wer.device.CalendarValue;
import it.ixdevex.wer.device.DatedValue;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.device.SessionManager;
import it.ixdevex.wer.device.User;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.DataUtils;
import it.ixdevex.wer.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommandExecutor {

    /**
     * Set to GENERAL at construction and by resetError, to VIDEO_BYTES_LENGTH_IS_ZERO by an empty
     * video download, and to the code of a caught CommandException; successful commands leave it
     * untouched.
     */
    private ErrorCode lastError;
    /**
     * Text used only in the downloadVideo error log.
     */
    private final String nullUserMessage = "User object cannot be null";
    protected final String tag;
    private SessionManager sessionManager = SessionManager.getInstance();
    private final int retryCount = 8;
    /**
     * Parser of the current command; execute resets it to null first, and a branch that never sets
     * it leaves the task's error code unchanged.
     */
    private Parseable parser;

    public CommandExecutor() {
        this.lastError = ErrorCode.GENERAL;
        this.tag = this.getClass().getSimpleName();
    }

    /**
     * Prefers HTTPS, though the two-argument overload still picks http for a verified user.
     */
    private User sendLoginRequest(QueuedCommand task) throws ResponseException {
        return sendLoginRequest(task, true);
    }

    /**
     * Turns each key into an entry pairing ActionKey with the key and ActionValue with its value,
     * so an object holding a=1 becomes a one-element array with ActionKey "a" and ActionValue 1.
     * An entry whose put throws JSONException is dropped, and entry order follows the object's key
     * iterator.
     */
    public static JSONArray toActionList(JSONObject object)
    {
        JSONArray array = new JSONArray();
        Iterator<String> keys = object.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            try {
                array.put(new JSONObject().put("ActionKey", key).put("ActionValue", object.get(key)));
            }
            catch(JSONException ignored) {
            }
        }

        return array;
    }

    /**
     * The task data must be a User, or the cast throws and execute catches it. A verified user
     * always gets http; otherwise useHttps picks https or http. The scheme plus host is written
     * into that User before the request is sent, and PanelIdParser builds the returned User from
     * the reply.
     */
    private User sendLoginRequest(QueuedCommand task, boolean useHttps) throws ResponseException {
        User user = (User) task.getData();
        String scheme = user.isVerified()?"http://":useHttps?"https://":"http://";
        user.setWebsite(scheme + user.getWebsiteHost());
        String reply = RequestSender.sendLoginRequest(task.getConnection(), user);
        this.parser = new PanelIdParser(reply, user);
        return (User) this.parser.parse();
    }

    /**
     * Parses the session user's map reply into a Hashtable and stores it as the session cache
     * before returning it. It overwrites this.parser, so a caller that still needs its own parser
     * must save and restore it, as the history branch does.
     */
    private Hashtable fetchDeviceTable(QueuedCommand task) throws ResponseException {
        User user = this.sessionManager.getUser();
        String reply = RequestSender.sendUserMapRequest(task.getConnection(), user);
        this.parser = new UserMapParser(reply);
        Hashtable deviceTable = (Hashtable) this.parser.parse();
        this.sessionManager.setCache(deviceTable);
        return deviceTable;
    }

    /**
     * Returns null when there is no session user or no correlation id, or when the download is
     * empty, in which case lastError is set. Otherwise the bytes first become a String, and then
     * an image from DataUtils built with bytes.length - 8 replaces it; if image building throws,
     * the String stays the result.
     */
    private Object downloadVideo(QueuedCommand task) {
        User user = this.sessionManager.getUser();
        Object result = null;
        
        VideoResponse data = (VideoResponse)task.getData();
        if (user != null && data.getCorollationId() != null) {
            byte[] bytes;
            
            bytes = RequestSender.sendVideoRequest(user, data.getCorollationId(), data.getClipId());
            
            if (0 == bytes.length) {
                this.lastError = ErrorCode.VIDEO_BYTES_LENGTH_IS_ZERO;
            } else {
           
            	try {
                    result = new String(bytes);
                } catch (Exception ignored) {}
                
                try {
                    result = DataUtils.createEcopImage(DataUtils.copyPayload(bytes, bytes.length - 8));
                } catch (Exception ignored) {}
            }
            
        } else {
            AndroidUtils.log(Log.ERROR, this.tag, "error in "+ this.getClass().toString() + "GetAllUsers error message: " + this.nullUserMessage +" or videoCorollationId==null");
        }

        return result;
    }
    

    public final ErrorCode getLastError() {
        return this.lastError;
    }

    /**
     * retry matters only for LOGIN. The result is the parsed object for the task type, or null for
     * unknown types, for any caught exception, and when a branch yields nothing, such as grouped
     * plug data whose parse returns null.
     */
    public final Object execute(QueuedCommand task, boolean retry) {
        
    	Object result = null;
        boolean sendBlankId = false;
        // Cleared so the response-code copy at the end never uses a parser left over from an
        // earlier command.
        this.parser = null;

        try {
            Object obj = null;
            User user = null;
            String reply = null;
            IntPair armParams;
            
            
            switch (task.getType()) { 
            	
            	// PIN entry reuses the login path, preferring HTTPS unless the user is verified.
            	case INSERT_PIN:
            		
            		obj = this.sendLoginRequest(task);
	                break;
	
	            case GET_ALL_USERS:
	            	
	            	// Also replaces the session cache with the fetched table.
	            	obj = this.fetchDeviceTable(task);
	                break;
	            
	            case SET_METERING_MODE:
	            	 
	                user = this.sessionManager.getUser();

	                DeviceResult deviceResult = (DeviceResult) task.getData();
	                reply = RequestSender.sendMeteringRequest(task.getConnection(), user, deviceResult.getDevice(), deviceResult.getCode());
	                this.parser = new BooleanResponseParser(reply);
	                // The BooleanResponseParser result is cast to LevelStatus; CommandTask later
	                // reads its response code from objects of that type.
	                obj = (LevelStatus) this.parser.parse();
	                break;
	            
	            case SET_PLUG_ON_OFF:
	            	
	            	user = this.sessionManager.getUser();

	                DeviceOutcome deviceOutcome = (DeviceOutcome) task.getData();
	                reply = RequestSender.sendPlugRequest(task.getConnection(), user, deviceOutcome.getDevice(), deviceOutcome.isOn());
	                this.parser = new BooleanResponseParser(reply);
	                obj = (LevelStatus) this.parser.parse();
	                break;
	                
	            case GET_PLUG_GROUPED_DATA:
	            	 
	                user = this.sessionManager.getUser();
	                
	                EventBatch batch = (EventBatch) task.getData();
	                reply = RequestSender.sendPlugGroupedRequest( task.getConnection(), user, batch.getStart(), batch.getEnd(), batch.getCount(), batch.getItems());
	                this.parser = new HistoryParser(reply);
	                ArrayList calendarValues = (ArrayList) this.parser.parse();
	                
	                if (null != calendarValues) {
		                ArrayList valuesCopy = new ArrayList();
		            	  
		                // Each element is cast to CalendarValue while it is copied into a new
		                // list, so an element of another type raises ClassCastException, which is
		                // caught below and leaves the result null.
		                for (Object value : calendarValues) {
		                	valuesCopy.add( (CalendarValue)value );
		                }
		                obj = valuesCopy;
		            }

	                break;
	            
	            case SET_TERMS_AND_CONDITIONS:
	            	 
	                // Terms acceptance takes its User from the task data, not from the session.
	                user = (User) task.getData();
	                reply = RequestSender.sendTermsRequest(task.getConnection(), user);
	                this.parser = new BooleanResponseParser(reply);
	                obj = (LevelStatus) this.parser.parse();
	                break;
	                
	            case SOS_START:
	            	 
	                user = this.sessionManager.getUser();
	                
	                reply = RequestSender.sendSosStartRequest(task.getConnection(), user);
	                this.parser = new BooleanResponseParser(reply);
	                obj = (LevelStatus) this.parser.parse();
	                break;
	                
	            case SOS_DISMISS:
	            	 
	                user = this.sessionManager.getUser();

	                // The task data is a String passed as the last argument of the dismiss
	                // request; reply holds it before being reused for the server reply.
	                reply = (String) task.getData();
	                reply = RequestSender.sendSosDismissRequest(task.getConnection(), user, reply );
	                this.parser = new BooleanResponseParser(reply);
	                obj = (LevelStatus) this.parser.parse();
	                break;
	            
	            case SEND_VIDEO:
	            	 
	                user = this.sessionManager.getUser();

	                HistoryEvent videoEvent = (HistoryEvent) task.getData();
	                reply = RequestSender.sendSendVideoRequest(task.getConnection(), user, videoEvent);
	                this.parser = new BooleanResponseParser(reply);
	                obj = (LevelStatus) this.parser.parse();
	                break;
                
	            case LOGIN:
                    // A first attempt prefers HTTPS, and a retry forces http.
                    if (retry) {
                        obj = this.sendLoginRequest(task, false);
                    } else {
                        obj = this.sendLoginRequest(task);
                    }
                    
                    break;
                    
                case GET_STATUS:
                    user = this.sessionManager.getUser();
                    
                    reply = RequestSender.sendStatusRequest(task.getConnection(), user);
                    this.parser = new StatusParser(reply);
                    obj = (PanelInfo) this.parser.parse();
                    break;

                case GET_SERVER_VERSION:
                    user = this.sessionManager.getUser();
                    
                    // No parser is set here, so the task's error code is left as it was; the raw
                    // reply is the result and, when non-empty, also becomes the session
                    // credentials.
                    obj = RequestSender.sendServerVersionRequest(task.getConnection(), user);
                   
                    if (FormatUtils.isNotEmpty((String) obj)) {
                        SessionManager.getInstance().setCredentials((String) obj);
                    }
                   
                    break;

                case ARM:
                    user = this.sessionManager.getUser();
                    
                    // The IntPair's first and second values become the arm request's two
                    // parameters.
                    armParams = (IntPair) task.getData();
                    reply = RequestSender.sendArmRequest(task.getConnection(), user, armParams.getFirst(), armParams.getSecond());
                    this.parser = new StatusParser(reply);
                    obj = (PanelInfo) this.parser.parse();
                    break;

                case DISARM:
                    user = this.sessionManager.getUser();
                    
                    reply = RequestSender.sendDisarmRequest(task.getConnection(), user);
                    this.parser = new StatusParser(reply);
                    obj = (PanelInfo) this.parser.parse();
                    break;

                case GET_VIDEO:
                    obj = this.downloadVideo(task);
                    break;

                case START_VIDEO_SESSION:
                    user = this.sessionManager.getUser();
                    
                   	OperationResult videoSession = (OperationResult) task.getData();
                	// The start-video reply is returned as is, with no parser, so the task's error
                	// code is not updated.
                	obj = RequestSender.sendStartVideoRequest(task.getConnection(), user, videoSession.getCamera(), videoSession.isResume());
                   
                   	break;
                
                case STOP_VIDEO_SESSION:
                	user = this.sessionManager.getUser();
                    
                    OperationResult stopSession = (OperationResult) task.getData();
                    
                    AndroidUtils.log(Log.INFO, this.tag, "commandStopVideo");
                   	reply = RequestSender.sendStopVideoRequest(task.getConnection(), user, stopSession.getCamera());
                    this.parser = new StatusParser(reply);
                    obj = (PanelInfo) this.parser.parse();
                    break;

                case GET_DEVICES:
                    user = this.sessionManager.getUser();

                    // Only a GetDevicesTask supplies device ids; any other task sends null.
                    int[] deviceIds = task instanceof GetDevicesTask?((GetDevicesTask) task).getDeviceIds():null;
                    reply = RequestSender.sendDevicesRequest(task.getConnection(), user, deviceIds);
                    this.parser = new DeviceListParser(reply);
                    obj = (ArrayList) this.parser.parse();

                    AndroidUtils.isDebuggerAttached();
                    
                    // The parsed list is also stored as the session rooms; a parse failure skips
                    // this because the exception leaves the switch.
                    this.sessionManager.setRooms((ArrayList) obj);
                   
                    break;

                case GET_CAMERAS:
                	
                	user = this.sessionManager.getUser();
	                
                	reply = RequestSender.sendCamerasRequest(task.getConnection(), user);
	                this.parser = new AlarmDeviceListParser(reply);
	                obj = (ArrayList) this.parser.parse();
	                
	                // The camera list is stored as the session devices.
	                this.sessionManager.setDevices((ArrayList) obj);
	                
	                break;
                
                
                case GET_HISTORY_EVENTS:
                    user = this.sessionManager.getUser();
                    
                    EventFilter filter = (EventFilter) task.getData();
                    reply = RequestSender.sendHistoryRequest(task.getConnection(), user, filter.getStart(), filter.getEnd(), filter.getLimit(), filter.getEventCode(), filter.getDeviceId(), filter.getSort());
                    this.parser = new EventsParser(reply);
                    obj = (ArrayList) this.parser.parse();
                    
                    ArrayList<HistoryEvent> eventList = (ArrayList<HistoryEvent>) obj;
                    
                    // FILTRO EVENTI DI BATTERIA: RESTANO SOLO I LIVELLI CRITICAL E DEAD
                    Iterator it = eventList.iterator();
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list inside this loop would throw. For events of type
                    // 1871 the detail must parse as an int; a non-numeric detail throws
                    // NumberFormatException, caught in execute, and the whole history result
                    // becomes null.
                    while(it.hasNext()) {
                        HistoryEvent event = (HistoryEvent) it.next();
                        
                        if (1871 == event.getEventType()
                                && BatteryLevel.Critical != BatteryLevel.fromValue(Integer.parseInt(event.getDetail()))
                                && BatteryLevel.Dead != BatteryLevel.fromValue(Integer.parseInt(event.getDetail()))) {
                        	
                        	it.remove();
                        }
                    }
                    
                    // User names are filled in only when the reply code is 0, the parser found no
                    // user names and events remain. The history parser is saved around
                    // fetchDeviceTable, which replaces this.parser, so the task's error code still
                    // comes from the history reply.
                    if(this.parser.getResponseCode() == 0 && ! ((EventsParser) this.parser).isUserNamePresent() && eventList.size() > 0) {
                        
	                    Parseable historyParser = this.parser;
	                    Hashtable deviceTable = this.fetchDeviceTable(new GetAllUsersTask());
	                    this.parser = historyParser;
	                    if(null != deviceTable) {
		                    for (HistoryEvent histEv : eventList) {
		                        // Each event's state is the key into the device table and is boxed
		                        // to Integer, so table keys must be Integers to match; -1 is
		                        // skipped, and a key missing from the table leaves the user name
		                        // unset.
		                        int id = histEv.getState();
		                        if (id == -1)
		                            continue;
		                        if (deviceTable.containsKey(id)) {
		                            DisplayItem item = (DisplayItem)deviceTable.get(id);
		                            histEv.setUserName(item.getDescription());
		                            continue;
			                    }
		                    }
	                    }
                    }
                    
                    // The filtered list, with any names filled in, is stored as the session alerts
                    // and also returned.
                    this.sessionManager.setAlerts(eventList);
                   
                    break;

                case SET_PUSH_TOKEN:
                    user = this.sessionManager.getUser();
                    
                    // The blank-id flag and the push token come from shared preferences,
                    // defaulting to false and an empty string.
                    sendBlankId = this.sessionManager.getPreferences().getBoolean("SEND_BLANK_ID",false);
                    reply = this.sessionManager.getPreferences().getString("TOKEN_ID","");
                    reply = RequestSender.sendPushTokenRequest(task.getConnection(), user, sendBlankId, reply);
                    this.parser = new BooleanResponseParser(reply);
                    obj = (LevelStatus) this.parser.parse();
                    break;

                case STOP_SIREN:
                    user = this.sessionManager.getUser();
                    
                    reply = RequestSender.sendStopSirenRequest(task.getConnection(), user);
                    this.parser = new StatusParser(reply);
                    obj = (PanelInfo) this.parser.parse();
                    break;
    
                case SET_LOCATION:
                	user = this.sessionManager.getUser();
                    
                    reply = RequestSender.sendLocationRequest(task.getConnection(), user);
                    this.parser = new BooleanResponseParser(reply);
                    obj = (LevelStatus) this.parser.parse();
                    break;
                
                case GET_USER_DEFAULTS:
                	// User defaults use the task's User, which PanelSettingsParser receives
                	// together with the reply.
                	user = (User) task.getData();
                	
                	reply = RequestSender.sendUserDefaultsRequest(task.getConnection(), user);
                    this.parser = new PanelSettingsParser(reply, user);
                    obj = (User) this.parser.parse();
                    
                    break;
                   
                case GET_PLUG_REAL_TIME_DATA:
                	 
	                user = this.sessionManager.getUser();
	                
	                DeviceRef plugRef = (DeviceRef) task.getData();
	                reply = RequestSender.sendPlugRealTimeRequest(task.getConnection(), user, plugRef.getDevice(), plugRef.getFilter());
	                this.parser = new TimedValuesParser(reply);
	                // The parsed timed values are converted by DatedValue.toList before being
	                // returned.
	                obj = DatedValue.toList((ArrayList) this.parser.parse());
	                break;

                default:
                	// Unhandled types send no request and give null.
                	obj = null;
            }

            result = obj;
       
        } catch (CommandException e) {
            this.sessionManager.setErrorMessage(e.toString());
            AndroidUtils.log(Log.ERROR, this.tag, e.toString());
            this.lastError = e.getErrorCode();
        } catch (ResponseException e) {
            this.sessionManager.setErrorMessage(e.toString());
            AndroidUtils.log(Log.ERROR, this.tag, e.toString());
        } catch (Exception e) {
            this.sessionManager.setErrorMessage(e.toString());
            AndroidUtils.log(Log.ERROR, this.tag, e.toString());
        }

        // Runs after success or failure, so a parser created before an exception still passes its
        // response code to the task.
        if (this.parser != null) {
            task.setErrorCode(this.parser.getResponseCode());
        }

        return result;
    }

    /**
     * Back to GENERAL, the value a new executor starts with.
     */
    public final void resetError() {
        this.lastError = ErrorCode.GENERAL;
    }
}
