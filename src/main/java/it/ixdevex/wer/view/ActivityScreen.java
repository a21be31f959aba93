package it.ixdevex.wer.view;

/**
 * Screens of the application, used to check which screen is currently
 * presented, e.g. when the back button is pressed.
 */
public enum ActivityScreen {

    /**
     * getCurrentScreen returns one of these. LOGIN is exempt from the logged-out finish in
     * onResume.
     */
    ABOUT,
    CAMERAS,
    CHOOSE_ITEM,
    DASHBOARD,
    DEVICES,
    HISTORY,
    HISTORY_WATCH_VIDEO,
    INSERT_PIN,
    LOGIN,
    PUSH_NOTIFICATION,
    SETTINGS,
    VIDEO,
    SMART_HOME,
    TOTAL_USAGE,
    REAL_TIME_CONSUMPTION,
    DIALOG_ACTIVITY,
    THERMOSTAT_ACTIVITY,
    SWITCH_ACTIVITY,
}
