/* Stand-in for the application framework's select query, which can't be had here. */
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects the added columns (all of them when none was added) of one table, where the criteria
 * hold.
 */
public class SelectQueryImpl implements SelectQuery
{
	private final Table table;
	private final List<String> columns = new ArrayList<>();
	private Criteria criteria;

	public SelectQueryImpl(Table table)
	{
		this.table = table;
	}

	@Override
	public void addSelectColumn(Column column)
	{
		columns.add(column.getColumnName());
	}

	@Override
	public void setCriteria(Criteria criteria)
	{
		this.criteria = criteria;
	}

	@Override
	public String getTableName()
	{
		return table.getTableName();
	}

	@Override
	public String toSQL(List<Object> params)
	{
		String sql = "SELECT " + (columns.isEmpty() ? "*" : String.join(", ", columns)) + " FROM " + getTableName();
		return criteria == null ? sql : sql + " WHERE " + criteria.toSQL(params);
	}
}
