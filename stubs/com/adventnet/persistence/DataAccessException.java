/* Stand-in for the application framework's persistence exception, which can't be had here. */
package com.adventnet.persistence;

public class DataAccessException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DataAccessException(Throwable cause)
	{
		super(cause);
	}
}
