/*
 * Holder that lets code in this package share one HttpURLConnection reference.
 */
package it.ixdevex.wer.comlayer;

import java.net.HttpURLConnection;

public final class ConnectionHolder {

    HttpURLConnection connection = null;
}
