/*
 * Holds one titled choice with an enabled flag and a SystemGeneration type; User.selectOption
 * marks the chosen one.
 */
package it.ixdevex.wer.device;

import it.ixdevex.wer.comlayer.SystemGeneration;

public final class SelectableOption {

	public SelectableOption(String title, String subTitle, boolean enabled, SystemGeneration type) {
		this.title = title;
		this.subtitle = subTitle;
		this.enabled = enabled;
		this.type = type;
	}
	
	private String title, subtitle;
	private boolean enabled, selected;
	SystemGeneration type;

	public final String getTitle()		{ return title; }
	public final boolean isEnabled()	{ return enabled; }

	/**
	 * Only sets the flag; nothing here clears it again.
	 */
	public final void select() 			{ selected = true; }

}
