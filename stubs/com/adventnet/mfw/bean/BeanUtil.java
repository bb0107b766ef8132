/* Stand-in for the application framework's bean registry, which can't be had here. */
package com.adventnet.mfw.bean;

import com.adventnet.persistence.Persistence;

public class BeanUtil
{
	private static Persistence persistence;

	/**
	 * The "Persistence" bean, one per process; no other bean is served.
	 */
	public static synchronized Object lookup(String beanName)
	{
		if (!"Persistence".equals(beanName))
		{
			return null;
		}
		if (persistence == null)
		{
			persistence = new Persistence();
		}
		return persistence;
	}
}
