package it.ixdevex.wer.d.model;

import android.util.Log;

import it.ixdevex.wer.utils.AndroidUtils;

import java.util.Vector;

/**
 * Parses dotted version strings of two to four integer parts. Parts that are not given stay 0.
 */
public final class Version
{
	private int major;
	private int minor;
	private int patch;
	private int build;

	public Version(String s)
	{
		parseVersion(s);
	}

	
	private void parseVersion(String s)
	{
		try
		{
			String tmp;

			// A leading quote strips the first and last characters, e.g. "\"1.2.3\"" becomes
			// 1.2.3.
			if (s.startsWith("\""))//$NON-NLS-1$
				tmp = s.substring(1, s.length() - 1);
			else
				tmp = s;

			Vector v = new Vector();
			while (tmp.length() > 0 && tmp.indexOf('.') != -1)
			{
				int n = Integer.parseInt(tmp.substring(0, tmp.indexOf('.')));
				tmp = tmp.substring(tmp.indexOf('.') + 1);
				v.add(Integer.valueOf(n));
			}
			v.add(Integer.valueOf(Integer.parseInt(tmp)));
			// One part, or five or more, sets no field, so all stay 0.
			if (v.size() == 4)
			{
				major = ((Integer) v.elementAt(0)).intValue();
				minor = ((Integer) v.elementAt(1)).intValue();
				patch = ((Integer) v.elementAt(2)).intValue();
				build = ((Integer) v.elementAt(3)).intValue();
			} else if (v.size() == 3)
			{
				major = ((Integer) v.elementAt(0)).intValue();
				minor = ((Integer) v.elementAt(1)).intValue();
				patch = ((Integer) v.elementAt(2)).intValue();
			} else if (v.size() == 2)
			{
				major = ((Integer) v.elementAt(0)).intValue();
				minor = ((Integer) v.elementAt(1)).intValue();
			}
			AndroidUtils.log(Log.INFO, "ServerVersion", "parseVersion : " + toString()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e)
		{
			AndroidUtils.log(Log.ERROR, "ServerVersion", "parseVersion: " + e.getMessage());
			// Null, empty or non-numeric input lands here and resets all four parts to 0.
			build = patch = minor = major = 0;
		}
	}
	
	@Override
	public final String toString()
	{
		// Always prints four parts, e.g. "1.2" prints as 1.2.0.0.
		return major+"."+minor+"."+patch+"."+build;
	}

}
