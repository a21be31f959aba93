/*
 * Mutable holder for an int value with a name and a description; until set, the value reads 0 and
 * the strings read null.
 */
package it.ixdevex.wer.d.model;

public final class DisplayItem
{
	private int value;
	private String name;
	private String description;

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int value)
	{
		this.value = value;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getDescription()
	{
		return description;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

}
