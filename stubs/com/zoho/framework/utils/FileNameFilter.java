/* Stand-in for the application framework's file name filter, which can't be had here. */
package com.zoho.framework.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Takes the files whose names start with the prefix and end with the suffix; a null one takes any.
 */
public class FileNameFilter implements FilenameFilter
{
	private final String prefix;
	private final String suffix;

	public FileNameFilter(String prefix, String suffix)
	{
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		return (prefix == null || name.startsWith(prefix)) && (suffix == null || name.endsWith(suffix));
	}
}
