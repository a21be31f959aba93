package it.ixdevex.wer.comlayer;

/**
 * Thrown by RequestSender when a request fails on the network: TIME_OUT for a socket time-out,
 * NO_CONNECTION for any other I/O failure. CommandExecutor keeps the code as its last error.
 */
public final class CommandException extends RuntimeException {

    private final ErrorCode errorCode;

    public CommandException(ErrorCode errorCode, Exception cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public final ErrorCode getErrorCode() {
        return this.errorCode;
    }
}
