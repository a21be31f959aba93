/*
 * AsyncTask base whose background step runs a subclass's doWork and wraps the outcome in a
 * TaskResult. When doWork returns a value and the code is still 0, a response code is taken from
 * it: from the Response field of a JSONObject or of a String holding JSON, or from a LevelStatus.
 * An exception from doWork is stored in the result instead of being thrown.
 */
package it.ixdevex.wer.comlayer;

import android.os.AsyncTask;

import it.ixdevex.wer.d.model.LevelStatus;
import it.ixdevex.wer.d.parser.ResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommandTask extends AsyncTask {
    protected TaskResult result;

    public CommandTask() {
    }

    private TaskResult executeTask(Object... params) {
       this.result = new TaskResult();

        try {
            Object obj = this.doWork(params);
            this.result.setValue(obj);

            // A String that is not JSON makes the JSONObject constructor throw; the catch below
            // swallows that, so the code stays 0.
            if (obj != null && this.result.getResponseCode() == 0) {
                
                try {
                    Object json = obj instanceof String ? new JSONObject((String) obj) : obj;
                    if (json instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) json;
                        // -1 means the field is missing or not numeric, and in that case the code
                        // is left as it was.
                        int responseCode = jsonObject.optInt("Response", -1);
                        if (responseCode != -1) {
                            this.result.setResponseCode(responseCode);
                        }
                    } else if (LevelStatus.class.isAssignableFrom(obj.getClass())) {
                        LevelStatus levelStatus = (LevelStatus) obj;
                        this.result.setResponseCode(levelStatus.getResponseCode());
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Exception e) {
            this.result.setException(e);
        }

        return this.result;
    }

    protected abstract Object doWork(Object... params) throws ResponseException, JSONException;

    @Override
    protected Object doInBackground(Object[] params) {
        return this.executeTask(params);
    }
}
