package it.ixdevex.wer.comlayer;

/**
 * <p>
 * Defines possible errors occurrence.
 * </p>
 * 
 */

public enum ErrorCode {
	
	// General
	GENERAL,
	NO_CONNECTION,  
	
	// Login
	WRONG_PASSWORD, 
	
	// PIN
	INVALID_USER_CODE,
	/**
	 * perform() maps server codes 2, 11, 28 and 50 to WRONG_PASSWORD, LOCK_OUT, INVALID_USER_CODE
	 * and SERVICE_SUSPENDED.
	 */
	LOCK_OUT,

	PANEL_NOT_CONNECTED,	// the communication center is not connected with the
							// alarm panel
	ARM_FAILED_OPEN_DEVICE,	// open device blocks arm operation
	ARM_FAILED_TAMPERED_DEVICE,	// tampered device blocks arm operation
	ARM_FAILED_DEVICE_CONNECTION_LOST,	// connection lost with some device

	UNKNOWN_ERROR,
	
	NO_DEVICES,	// there are no devices associated to the central unit

	TIME_OUT,
	
	FEATURE_NOT_SUPPORTED,
	
	SERVICE_SUSPENDED,
	
	VIDEO_ERROR_CLIP_IN_PROGRESS,
	VIDEO_ERROR_STREAM_IN_PROCESS,
	/**
	 * VideoQueueManager reports these two when a clip ends with state 2 or 3.
	 */
	VIDEO_ERROR_STREAM_STOPED_DUE_TO_CLIP,
	VIDEO_ERROR_STREAM_STOPED_DUE_TO_PRIORITY,
	VIDEO_ERROR_INVALID_COMMAND,
	VIDEO_ERROR_UNRECOGNIZED_DEVICE,
	VIDEO_ERROR_SIREN_IN_SUPERVISORY_LOST,
	VIDEO_ERROR_DEVICE_IN_SUPERVISORY_LOST,
	NO_VIDEO_FOR_GUID,
	VIDEO_BYTES_LENGTH_IS_ZERO
}
