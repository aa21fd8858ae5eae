/*
 * Holds one JDBC connection with auto-commit switched off, so every statement sent through query
 * stays pending until commit or rollback. Either ending also closes the connection, so each object
 * serves one unit of work. Query rows come back as Object arrays in the order of the selected
 * columns.
 */
package com.fensalix.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Work on the profile's database, ended by commit or rollback. Folders and items are their ids.
 */
public class Transaction {
	private final Connection connection;

	public Transaction(Connection connection) throws SQLException {
		this.connection = connection;
		connection.setAutoCommit(false);
	}

	public List folders() {
		return query("SELECT ID, NAME FROM FOLDER ORDER BY ID");
	}

	public List items(Object folder) {
		// Items with a null POS are left out; insertItem and appendItem are the methods that set
		// POS.
		return query("SELECT ID, NAME, TEXT FROM ITEM WHERE FOLDER = ? AND POS IS NOT NULL ORDER BY POS", folder);
	}

	public Object createItem(Object folder, String name, String text) {
		query("INSERT INTO ITEM(FOLDER, NAME, TEXT) VALUES (?, ?, ?)", folder, name, text);
		// The highest ID is taken to be the row just inserted.
		return ((Object[]) query("SELECT MAX(ID) FROM ITEM").get(0))[0];
	}

	public void insertItem(Object folder, Object item, Object relativeTo, boolean after) {
		// E.g. with relativeTo at POS 2, placing before gives 2 and after gives 3. Items of the
		// folder at or past that slot then move down one, and the item takes the slot.
		int pos = (Integer) ((Object[]) query("SELECT POS FROM ITEM WHERE ID = ?", relativeTo).get(0))[0] + (after ? 1 : 0);
		query("UPDATE ITEM SET POS = POS + 1 WHERE FOLDER = ? AND POS >= ?", folder, pos);
		query("UPDATE ITEM SET FOLDER = ?, POS = ? WHERE ID = ?", folder, pos, item);
	}

	public void appendItem(Object folder, Object item) {
		// COALESCE gives 0 for an empty folder; a folder with POS 0 to 4 gives 5.
		query("UPDATE ITEM SET FOLDER = ?, POS = (SELECT COALESCE(MAX(POS) + 1, 0) FROM ITEM WHERE FOLDER = ?) WHERE ID = ?", folder, folder, item);
	}

	public void commit() {
		end(true);
	}

	public void rollback() {
		end(false);
	}

	private void end(boolean commit) {
		// Try-with-resources closes the connection after either ending.
		try (Connection c = connection) {
			if (commit) {
				c.commit();
			} else {
				c.rollback();
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private List query(String sql, Object... values) {
		List rows = new ArrayList();
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			// execute returns true only for a result set, so an INSERT or UPDATE yields an empty
			// list.
			if (statement.execute()) {
				ResultSet result = statement.getResultSet();
				while (result.next()) {
					Object[] row = new Object[result.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = result.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}
}
