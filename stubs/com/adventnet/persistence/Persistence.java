/*
 * Stand-in for the application framework's persistence service, which can't be had here: it hands
 * on to an in-memory H2 database, whose tables come from schema.sql.
 */
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Persistence
{
	private static final String URL = "jdbc:h2:mem:pushnotifier;DB_CLOSE_DELAY=-1";

	public Persistence()
	{
		try (Connection con = DriverManager.getConnection(URL))
		{
			con.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public DataObject get(String tableName, Criteria criteria) throws DataAccessException
	{
		SelectQuery query = new SelectQueryImpl(new Table(tableName));
		query.setCriteria(criteria);
		return get(query);
	}

	/**
	 * The rows read back keep the table's column positions, whichever columns were selected.
	 */
	public DataObject get(SelectQuery query) throws DataAccessException
	{
		List<Object> params = new ArrayList<>();
		String sql = query.toSQL(params);
		DataObject dobj = new WritableDataObject();
		try (Connection con = DriverManager.getConnection(URL);
				ResultSet rs = prepare(con, sql, params).executeQuery())
		{
			List<String> columns = columns(con, query.getTableName());
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next())
			{
				Row row = new Row(query.getTableName());
				row.columns = columns;
				for (int i = 1; i <= meta.getColumnCount(); i++)
				{
					row.set(columns.indexOf(meta.getColumnName(i)) + 1, rs.getObject(i));
				}
				dobj.addRow(row);
			}
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
		return dobj;
	}

	public void add(DataObject dobj) throws DataAccessException
	{
		try (Connection con = DriverManager.getConnection(URL))
		{
			for (Row row : dobj.rows)
			{
				List<Object> values = new ArrayList<>();
				int count = columns(con, row.getTableName()).size();
				for (int i = 1; i <= count; i++)
				{
					values.add(row.get(i));
				}
				String sql = "INSERT INTO " + row.getTableName() + " VALUES ("
						+ String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
				prepare(con, sql, values).executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
	}

	public void delete(Criteria criteria) throws DataAccessException
	{
		List<Object> params = new ArrayList<>();
		String sql = "DELETE FROM " + criteria.getColumn().getTableName() + " WHERE " + criteria.toSQL(params);
		try (Connection con = DriverManager.getConnection(URL))
		{
			prepare(con, sql, params).executeUpdate();
		}
		catch (SQLException e)
		{
			throw new DataAccessException(e);
		}
	}

	private static PreparedStatement prepare(Connection con, String sql, List<Object> params) throws SQLException
	{
		PreparedStatement statement = con.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++)
		{
			statement.setObject(i + 1, params.get(i));
		}
		return statement;
	}

	/** The table's column names, in order. */
	private static List<String> columns(Connection con, String tableName) throws SQLException
	{
		List<String> columns = new ArrayList<>();
		try (ResultSet rs = con.createStatement().executeQuery("SELECT * FROM " + tableName + " WHERE 1 = 0"))
		{
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
			{
				columns.add(rs.getMetaData().getColumnName(i));
			}
		}
		return columns;
	}
}
