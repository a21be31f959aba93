/*
 * Lists the status codes 0x00 to 0x0a, each paired with a label string that spells out its own
 * constant name; getLabel is the only accessor.
 */
package it.ixdevex.wer.comlayer;

public enum StatusCode {

    AddRemoveDongleStatus(0x00, "AddRemoveDongleStatus"),
    ProcessingSingleScenarioPacketStatus(0x01,
            "ProcessingSingleScenarioPacketStatus"),
    EndingUploadScenarioStatus(0x02, "EndingUploadScenarioStatus"),
    StartingScenarioExecutionStatus(0x03,
            "StartingScenarioExecutionStatus"),
    EndingScenarioExecutionStatus(0x04, "EndingScenarioExecutionStatus"),
    StartingScenarioDownloadStatus(0x05, "StartingScenarioDownloadStatus"),
    EndingScenarioDownloadStatus(0x06, "EndingScenarioDownloadStatus"),
    CommandExecutionErrorStatus(0x07, "CommandExecutionErrorStatus"),
    DeviceRemovedStatus(0x08, "DeviceRemovedStatus"),
    DeviceNotRespondingStatus(0x09, "DeviceNotRespondingStatus"),
    DeviceRestoredStatus(0x0a, "DeviceRestoredStatus"),
    ;

    int code;
    String label;

    /**
     * The label is stored exactly as passed, so renaming a constant leaves its label unchanged;
     * the two must be kept in step by hand.
     */
    StatusCode(int code, String labelId) {
        this.code = code;
        label = labelId;
    }

    public final String getLabel() {
        return label;
    }
}
