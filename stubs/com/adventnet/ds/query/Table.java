/* Stand-in for the application framework's query table, which can't be had here. */
package com.adventnet.ds.query;

public class Table
{
	private final String tableName;

	public Table(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}
}
