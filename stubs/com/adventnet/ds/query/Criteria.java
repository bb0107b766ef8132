/* Stand-in for the application framework's query criteria, which can't be had here. */
package com.adventnet.ds.query;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * A column compared with a value (EQUAL) or with an array of values (IN), and-ed with the
 * criteria that follow.
 */
public class Criteria
{
	private final Column column;
	private final Object value;
	private final int comparator;
	private final Criteria next;

	public Criteria(Column column, Object value, int comparator)
	{
		this(column, value, comparator, null);
	}

	private Criteria(Column column, Object value, int comparator, Criteria next)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.next = next;
	}

	public Criteria and(Criteria criteria)
	{
		return new Criteria(column, value, comparator, next == null ? criteria : next.and(criteria));
	}

	public Column getColumn()
	{
		return column;
	}

	/**
	 * The SQL condition, with a ? for each value; the values are added to params in order. An IN
	 * with no values matches no row.
	 */
	public String toSQL(List<Object> params)
	{
		String sql;
		if (comparator == QueryConstants.IN)
		{
			Object[] values = (Object[]) value;
			params.addAll(Arrays.asList(values));
			sql = values.length == 0 ? "1 = 0"
					: column.getColumnName() + " IN (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")";
		}
		else
		{
			params.add(value);
			sql = column.getColumnName() + " = ?";
		}
		return next == null ? sql : sql + " AND " + next.toSQL(params);
	}

	/**
	 * Whether a row matches, given the row's value for each column name.
	 */
	public boolean matches(Function<String, Object> row)
	{
		Object actual = row.apply(column.getColumnName());
		boolean match = comparator == QueryConstants.IN ? Arrays.asList((Object[]) value).contains(actual)
				: Objects.equals(value, actual);
		return match && (next == null || next.matches(row));
	}
}
