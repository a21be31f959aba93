/*
 * Parses a dotted version string into up to four int parts and prints them back as
 * major.minor.patch.build. Parsing runs once in the constructor and logs its outcome. Every part
 * is left at 0 when the text cannot be parsed.
 */
package it.ixdevex.wer.d.model;

import android.util.Log;

import it.ixdevex.wer.utils.AndroidUtils;

import java.util.Vector;

public final class Version
{
	private int major;
	private int minor;
	private int patch;
	private int build;

	public Version(String version)
	{
		parseVersion(version);
	}

	
	private void parseVersion(String version)
	{
		try
		{
			String tmp;

			// A leading quote makes it drop both the first and the last character, so a quoted
			// "2.1" becomes 2.1.
			if (version.startsWith("\""))//$NON-NLS-1$
				tmp = version.substring(1, version.length() - 1);
			else
				tmp = version;

			Vector parts = new Vector();
			while (tmp.length() > 0 && tmp.indexOf('.') != -1)
			{
				int n = Integer.parseInt(tmp.substring(0, tmp.indexOf('.')));
				tmp = tmp.substring(tmp.indexOf('.') + 1);
				parts.add(Integer.valueOf(n));
			}
			// The text after the last dot, or the whole text when there is no dot, is the final
			// part; "1.2.3" gives 1, 2 and 3 and leaves build at 0. One part, or more than four,
			// sets nothing.
			parts.add(Integer.valueOf(Integer.parseInt(tmp)));
			if (parts.size() == 4)
			{
				major = ((Integer) parts.elementAt(0)).intValue();
				minor = ((Integer) parts.elementAt(1)).intValue();
				patch = ((Integer) parts.elementAt(2)).intValue();
				build = ((Integer) parts.elementAt(3)).intValue();
			} else if (parts.size() == 3)
			{
				major = ((Integer) parts.elementAt(0)).intValue();
				minor = ((Integer) parts.elementAt(1)).intValue();
				patch = ((Integer) parts.elementAt(2)).intValue();
			} else if (parts.size() == 2)
			{
				major = ((Integer) parts.elementAt(0)).intValue();
				minor = ((Integer) parts.elementAt(1)).intValue();
			}
			AndroidUtils.log(Log.INFO, "ServerVersion", "parseVersion : " + toString()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e)
		{
			AndroidUtils.log(Log.ERROR, "ServerVersion", "parseVersion: " + e.getMessage());
			build = patch = minor = major = 0;
		}
	}
	
	@Override
	public final String toString()
	{
		return major+"."+minor+"."+patch+"."+build;
	}

}
