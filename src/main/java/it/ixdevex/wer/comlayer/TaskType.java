package it.ixdevex.wer.comlayer;

/**
 * <p>
 * This enumeration defines possible server tasks.
 * </p>
 *
 */
public enum TaskType {

    LOGIN, // login
    INSERT_PIN, // insert PIN
    ARM, // arms alarm panel
    GET_STATUS, // central unit status
    DISARM, // disarm alarm panel
    /**
     * TaskQueue always enqueues GET_VIDEO, even repeated, and clearVideoTasks() removes only this
     * type.
     */
    GET_VIDEO, // load video
    START_VIDEO_SESSION, // start video session
    /**
     * clearTasks(true) keeps queued tasks of this type.
     */
    STOP_VIDEO_SESSION, // stop video session
    GET_CAMERAS, // get available cameras
    GET_DEVICES, // get devices status
    GET_HISTORY_EVENTS, // get alarm log

    GET_ALL_USERS, // get authorized users

    SET_PUSH_TOKEN, // register for push notifications
    STOP_SIREN, // stop the central unit siren

    GET_SERVER_VERSION,

    SET_LOCATION, // set user location

    SOS_START,
    SOS_DISMISS,
    SEND_VIDEO, // manual video

    SET_PLUG_ON_OFF,
    GET_PLUG_GROUPED_DATA,
    GET_PLUG_REAL_TIME_DATA,

    SET_METERING_MODE,

    GET_USER_DEFAULTS,

    SET_TERMS_AND_CONDITIONS,

    EXECUTE_ACTION,

}
