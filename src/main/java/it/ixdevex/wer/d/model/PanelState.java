/*
 * Describes one panel device by id, type and label, plus flags for tamper, open state and lost
 * supervision. It is filled field by field through setters; until then the ints read 0, the label
 * null and each flag false.
 */
package it.ixdevex.wer.d.model;

public final class PanelState
{

	private int deviceId;
	private int deviceType;
	private String label;
	private boolean tampered;
	private boolean open;
	private boolean supervisionLost;
	
	public final String getLabel()
	{
		return label;
	}

	public final void setDeviceId(int deviceId)
	{
		this.deviceId = deviceId;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final void setTampered(boolean tampered)
	{
		this.tampered = tampered;
	}
	
	public final void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}

	public final void setSupervisionLost(boolean supervisionLost)
	{
		this.supervisionLost = supervisionLost;
	}

	public final boolean isTampered()
	{
		return tampered;
	}

	public final void setOpen(boolean open)
	{
		this.open = open;		
	}

	public final boolean isOpen()
	{
		return open;
	}

	public final boolean isSupervisionLost()
	{
		return supervisionLost;
	}

}
