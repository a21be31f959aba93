/*
 * Collects two attribute resource ids into one array, in the order they are declared.
 */
package it.ixdevex.wer;

public final class ResourceIds {

  public static final int[] styleIds = new int[] {
    R.attr.showPanelStatus,
    R.attr.showTamperState,
  };

}
