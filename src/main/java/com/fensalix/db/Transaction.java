package com.fensalix.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One unit of work on the profile's database: the folders and the ordered items inside them.
 * Folders and items are their ids; commit or rollback ends the transaction and closes it.
 */
public class Transaction {
	private final Connection connection;

	public Transaction(Connection connection) throws SQLException {
		this.connection = connection;
		connection.setAutoCommit(false);
	}

	/**
	 * Rows of {id, name} of the folders, in the order they were made.
	 */
	public List folders() {
		return query("SELECT ID, NAME FROM FOLDER ORDER BY ID");
	}

	/**
	 * Rows of {id, name, text} of the folder's items, in their order.
	 */
	public List items(Object folder) {
		return query("SELECT ID, NAME, TEXT FROM ITEM WHERE FOLDER = ? AND POS IS NOT NULL ORDER BY POS", folder);
	}

	/**
	 * Makes an item of the folder that has no place yet: insertItem or appendItem places it.
	 */
	public Object createItem(Object folder, String name, String text) {
		update("INSERT INTO ITEM(FOLDER, NAME, TEXT) VALUES (?, ?, ?)", folder, name, text);
		return ((Object[]) query("SELECT MAX(ID) FROM ITEM").get(0))[0];
	}

	/**
	 * Places the item in the folder just before the given item, or just after it.
	 */
	public void insertItem(Object folder, Object item, Object relativeTo, boolean after) {
		int pos = ((Number) ((Object[]) query("SELECT POS FROM ITEM WHERE ID = ?", relativeTo).get(0))[0]).intValue() + (after ? 1 : 0);
		update("UPDATE ITEM SET POS = POS + 1 WHERE FOLDER = ? AND POS >= ?", folder, pos);
		update("UPDATE ITEM SET FOLDER = ?, POS = ? WHERE ID = ?", folder, pos, item);
	}

	/**
	 * Places the item last in the folder; an item of another folder moves there.
	 */
	public void appendItem(Object folder, Object item) {
		update("UPDATE ITEM SET FOLDER = ?, POS = (SELECT COALESCE(MAX(POS) + 1, 0) FROM ITEM WHERE FOLDER = ?) WHERE ID = ?", folder, folder, item);
	}

	public void commit() {
		end(true);
	}

	public void rollback() {
		end(false);
	}

	private void end(boolean commit) {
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

	private PreparedStatement prepare(String sql, Object[] values) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}

	private void update(String sql, Object... values) {
		try (PreparedStatement statement = prepare(sql, values)) {
			statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private List query(String sql, Object... values) {
		List rows = new ArrayList();
		try (PreparedStatement statement = prepare(sql, values); ResultSet result = statement.executeQuery()) {
			int columns = result.getMetaData().getColumnCount();
			while (result.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = result.getObject(i + 1);
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}
}
