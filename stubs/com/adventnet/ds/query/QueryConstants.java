/* Stand-in for the application framework's query constants, which can't be had here. */
package com.adventnet.ds.query;

public interface QueryConstants
{
	/** The column equals the value. */
	public static final int EQUAL = 0;

	/** The column equals one of the values of an array. */
	public static final int IN = 1;
}
