/*
 * Opens a fresh H2 connection for each transaction and runs the bundled schema.sql on the first
 * one.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.Driver;
import org.h2.api.ErrorCode;

import com.fensalix.db.Transaction;
import com.fensalix.db.exceptions.DatabaseLockedException;

/**
 * An embedded H2 file, open only while a transaction runs, so that another process may hold it.
 */
public class Repository {
	private final String url;
	/**
	 * Set per instance, so each new Repository, which every setRepository call makes, runs the
	 * schema again on its first begin.
	 */
	private boolean ready;

	public Repository(String location) {
		url = "jdbc:h2:" + location;
	}

	public Transaction begin() throws DatabaseLockedException {
		try {
			Connection connection = new Driver().connect(url, new Properties());
			if (!ready) {
				// The schema is read as UTF-8 from the resource next to this class.
				connection.createStatement().execute(new String(Repository.class.getResourceAsStream("schema.sql").readAllBytes(), StandardCharsets.UTF_8));
				ready = true;
			}
			return new Transaction(connection);
		} catch (SQLException e) {
			// H2 reports a file held open elsewhere with this code; FolderManager.refresh turns it
			// into a locked profile.
			if (e.getErrorCode() == ErrorCode.DATABASE_ALREADY_OPEN_1) {
				throw new DatabaseLockedException(e);
			}
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
