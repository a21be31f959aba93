/*
 * Outcome of one CommandTask run: the returned value, a response code starting at 0, and any
 * exception doWork threw; setResponseCode writes the errorCode field.
 */
package it.ixdevex.wer.comlayer;

public final class TaskResult {

    private Object value = null;
    private int errorCode = 0;
    private Exception exception = null;

    public final Exception getException() {
        return this.exception;
    }

    public final void setResponseCode(int code) {
        this.errorCode = code;
    }

    public final void setException(Exception e) {
        this.exception = e;
    }

    public final void setValue(Object v) {
        this.value = v;
    }

    public final int getResponseCode() {
        return this.errorCode;
    }
}
