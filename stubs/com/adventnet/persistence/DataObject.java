/* Stand-in for the application framework's set of rows, which can't be had here. */
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataObject
{
	final List<Row> rows = new ArrayList<>();

	public void addRow(Row row) throws DataAccessException
	{
		rows.add(row);
	}

	/**
	 * The first row of the table that matches the criteria, or null.
	 */
	public Row getRow(String tableName, Criteria criteria) throws DataAccessException
	{
		for (Row row : rows)
		{
			if (row.getTableName().equals(tableName) && criteria.matches(row::get))
			{
				return row;
			}
		}
		return null;
	}

	/**
	 * The values of one column of the table's rows.
	 */
	public Iterator get(String tableName, int columnIndex) throws DataAccessException
	{
		List<Object> values = new ArrayList<>();
		for (Row row : rows)
		{
			if (row.getTableName().equals(tableName))
			{
				values.add(row.get(columnIndex));
			}
		}
		return values.iterator();
	}
}
