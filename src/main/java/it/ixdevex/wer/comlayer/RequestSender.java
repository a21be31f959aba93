/*
 * Builds, sends and reads every server request of the app. Each public method picks an endpoint
 * name and passes its own parameters as alternating key and value arguments to text, or to post
 * directly for the video bytes. post joins these with the user's credentials into one form body,
 * opens the connection, publishes it in the caller's ConnectionHolder while the request is in
 * flight, and reads the reply fully into memory. Network failures reach callers as the unchecked
 * CommandException, and the holder is emptied whether the request succeeds or fails.
 */
package it.ixdevex.wer.comlayer;

import it.ixdevex.wer.device.CameraDevice;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.device.SmartPlug;
import it.ixdevex.wer.device.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

/**
 * The app's HTTP client. Every request is a form-encoded POST to {@code <website>api/<Name>} that
 * carries user, password and panel (Login only user and password) and the request's own
 * parameters; a null parameter is left out. Replies are returned as text, the video reply as bytes.
 */
public final class RequestSender {

    /**
     * Milliseconds, used in post for both the connect and the read time-out; the read limit
     * applies to each blocking read, so a long reply can take more than 30 s in all.
     */
    private static final int TIMEOUT = 30000;

    public static String sendLoginRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "Login");
    }

    public static String sendUserDefaultsRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "UserDefaults");
    }

    public static String sendTermsRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "AcceptTerms");
    }

    public static String sendStatusRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "Status");
    }

    public static String sendArmRequest(ConnectionHolder holder, User user, int forced, int mode) {
        return text(holder, user, "Arm", "forced", forced, "mode", mode);
    }

    public static String sendDisarmRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "Disarm");
    }

    public static String sendStopSirenRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "StopSiren");
    }

    public static String sendDevicesRequest(ConnectionHolder holder, User user, int[] types) {
        // The array becomes comma-joined text, e.g. {1, 5, 12} gives "[1, 5, 12]" and then
        // "1,5,12". A null array leaves the field out, while an empty one is still sent as
        // "types=" because only null is skipped.
        return text(holder, user, "Devices", "types", types == null ? null : Arrays.toString(types).replaceAll("[\\[\\] ]", ""));
    }

    public static String sendCamerasRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "Cameras");
    }

    public static String sendHistoryRequest(ConnectionHolder holder, User user, Date start, Date end, int limit, String events, String devices, String subtypes) {
        // millis turns each date into epoch milliseconds, and a null date leaves that bound out;
        // limit is an int, so it is always sent.
        return text(holder, user, "History", "start", millis(start), "end", millis(end), "limit", limit, "events", events, "devices", devices, "subtypes", subtypes);
    }

    public static String sendUserMapRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "Users");
    }

    public static String sendPushTokenRequest(ConnectionHolder holder, User user, boolean blank, String token) {
        // With blank set the token goes as an empty value ("token="), which is still sent because
        // only null values are dropped.
        return text(holder, user, "PushToken", "token", blank ? "" : token);
    }

    public static String sendLocationRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "Location");
    }

    public static String sendSosStartRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "SosStart");
    }

    public static String sendSosDismissRequest(ConnectionHolder holder, User user, String id) {
        return text(holder, user, "SosDismiss");
    }

    public static String sendServerVersionRequest(ConnectionHolder holder, User user) {
        return text(holder, user, "ServerVersion");
    }

    public static String sendStartVideoRequest(ConnectionHolder holder, User user, CameraDevice camera, boolean resume) {
        return text(holder, user, "StartVideo", "device", camera.getName(), "resume", resume);
    }

    /**
     * The session is the live session id or the recorded clip's id; clip is that clip's id, null for
     * a live session.
     */
    public static byte[] sendVideoRequest(User user, String session, String clip) {
        // A new holder is created here, so no caller keeps a reference to this connection, and the
        // raw bytes are returned without conversion to text.
        return post(new ConnectionHolder(), user, "Video", "session", session, "clip", clip);
    }

    public static String sendStopVideoRequest(ConnectionHolder holder, User user, CameraDevice camera) {
        return text(holder, user, "StopVideo", "device", camera.getName());
    }

    public static String sendSendVideoRequest(ConnectionHolder holder, User user, HistoryEvent event) {
        return text(holder, user, "SendVideo", "clip", event.getDescription());
    }

    public static String sendPlugRequest(ConnectionHolder holder, User user, SmartPlug plug, boolean on) {
        return text(holder, user, "PlugOnOff", "device", plug.getName(), "on", on);
    }

    public static String sendMeteringRequest(ConnectionHolder holder, User user, SmartPlug plug, int mode) {
        return text(holder, user, "Metering", "device", plug.getName(), "mode", mode);
    }

    public static String send(ConnectionHolder holder, User user, SmartPlug plug, int mode) {
        return sendMeteringRequest(holder, user, plug, mode);
    }

    public static String sendPlugRealTimeRequest(ConnectionHolder holder, User user, SmartPlug plug, String filter) {
        return text(holder, user, "PlugRealTime", "device", plug.getName());
    }

    public static String sendPlugGroupedRequest(ConnectionHolder holder, User user, Date start, Date end, int granularity, ArrayList plugs) {
        String devices = null;
        // Joins device names with commas, e.g. plugs named A and B give "A,B". A null or empty
        // list leaves devices null, so the field is omitted. Every element must be a Device or the
        // cast fails.
        for (int i = 0; plugs != null && i < plugs.size(); i++) {
            devices = (devices == null ? "" : devices + ",") + ((Device) plugs.get(i)).getName();
        }
        return text(holder, user, "PlugHistory", "start", millis(start), "end", millis(end), "granularity", granularity, "devices", devices);
    }

    public static String requestHistory(ConnectionHolder holder, User user, Date from, Date to, int granularity, ArrayList plugs) {
        return sendPlugGroupedRequest(holder, user, from, to, granularity, plugs);
    }

    public static String sendCommand(ConnectionHolder holder, User user, String deviceId, String commandClass, String command, JSONObject args) {
        // args must not be null; its JSON text is sent as one form value.
        return text(holder, user, "Command", "device", deviceId, "class", commandClass, "command", command, "args", args.toString());
    }

    /**
     * Returns a boxed Long so that a missing date stays null and is skipped in the body.
     */
    private static Long millis(Date date) {
        return date == null ? null : date.getTime();
    }

    private static String text(ConnectionHolder holder, User user, String name, Object... params) {
        return new String(post(holder, user, name, params));
    }

    /**
     * Sends one request and reads the whole reply. The open connection stays in the holder so that
     * TaskCanceller can close it.
     */
    private static byte[] post(ConnectionHolder holder, User user, String name, Object... params) {
        // The list alternates key and value, so even indices are keys. For Login the panel value
        // is null and gets dropped.
        List<Object> all = new ArrayList<Object>(Arrays.asList("user", user.getUserId(), "password", user.getPassword(),
                "panel", "Login".equals(name) ? null : user.getName()));
        // params must come in key, value pairs; an odd count makes the body loop read past the end
        // of the list.
        all.addAll(Arrays.asList(params));
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < all.size(); i += 2) {
                // Only values are URL-encoded as UTF-8. Example: user "u" and password "p a" on
                // Login give "user=u&password=p+a".
                if (all.get(i + 1) != null) {
                    body.append(body.length() == 0 ? "" : "&").append(all.get(i)).append('=')
                            .append(URLEncoder.encode(String.valueOf(all.get(i + 1)), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(user.getWebsite() + "api/" + name).openConnection();
            // Stored before any network I/O, so another thread can close the connection while it
            // connects, writes or reads.
            holder.connection = connection;
            if (connection instanceof HttpsURLConnection) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] {new TrustAllManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier(new AllowAllHostnameVerifier());
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Getting the output stream opens the connection, so connect failures and time-outs
            // surface here.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For an HTTP error status HttpURLConnection throws an IOException here, which ends as
            // NO_CONNECTION.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096 bytes at a time until the stream returns -1. The whole reply is kept in
            // memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toByteArray();
        } catch (SocketTimeoutException e) {
            throw new CommandException(ErrorCode.TIME_OUT, e);
        } catch (IOException | GeneralSecurityException e) {
            throw new CommandException(ErrorCode.NO_CONNECTION, e);
        } finally {
            // Runs on success and on every failure, so the holder never keeps a finished
            // connection.
            holder.connection = null;
        }
    }
}
