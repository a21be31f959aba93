package it.ixdevex.wer.d.model;

/**
 * Mutable panel state filled through setters. Unset fields read as 0, null or false.
 */
public final class PanelState
{

	private int code;
	private int index;
	private String label;
	private boolean armed;
	private boolean tampered;
	private boolean connected;
	
	public final String getLabel()
	{
		return label;
	}

	public final void setCode(int i)
	{
		this.code = i;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final void setArmed(boolean b)
	{
		this.armed = b;
	}
	
	public final void setIndex(int i)
	{
		this.index = i;
	}

	public final void setConnected(boolean b)
	{
		this.connected = b;
	}

	public final boolean isArmed()
	{
		return armed;
	}

	public final void setTampered(boolean b)
	{
		this.tampered = b;		
	}

	public final boolean isTampered()
	{
		return tampered;
	}

	public final boolean isConnected()
	{
		return connected;
	}

}
