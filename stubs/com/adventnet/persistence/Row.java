/* Stand-in for the application framework's table row, which can't be had here. */
package com.adventnet.persistence;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The values of one row by column index, 1-based in the table's column order.
 */
public class Row
{
	private final String tableName;
	private final Map<Integer, Object> values = new TreeMap<>();
	/** The table's column names in order, on rows read back from the database. */
	List<String> columns;

	public Row(String tableName)
	{
		this.tableName = tableName;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void set(int columnIndex, Object value)
	{
		values.put(columnIndex, value);
	}

	public Object get(int columnIndex)
	{
		return values.get(columnIndex);
	}

	public Object get(String columnName)
	{
		return get(columns.indexOf(columnName) + 1);
	}
}
