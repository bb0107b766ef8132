/* Stand-in for the application framework's select query, which can't be had here. */
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery
{
	public void addSelectColumn(Column column);

	public void setCriteria(Criteria criteria);

	public String getTableName();

	/** The SQL of the query; the criteria's values are added to params in order. */
	public String toSQL(List<Object> params);
}
