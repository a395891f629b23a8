/*
 * Hands out IDs made of the uppercased prefix followed by a per-prefix counter kept in the
 * id_sequence table, one call at a time through a single synchronized instance. Each call borrows
 * a pool connection, makes sure the table exists, bumps or creates the prefix's row, reads the new
 * value and returns the connection.
 */
package tool.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** 按前缀取库中的序号，ID 形如 ERPL7024904（表 id_sequence，首次使用时建立） */
public class IdDBGenerator {
	private static final IdDBGenerator instance = new IdDBGenerator();

	public static IdDBGenerator getInstance() {
		return instance;
	}

	public synchronized String getSequenceId(String prefix) throws SQLException {
		Connection con = DBPool.getInstance().getConnection();
		try {
			Statement st = con.createStatement();
			st.execute("create table if not exists id_sequence (prefix varchar(64) primary key, seq bigint not null)");
			st.close();
			// A new prefix starts at 1 and an existing one adds 1; last_insert_id(expr) keeps that
			// value for this connection, so the select must use the same one. E.g. seq 41 for erpl
			// gives ERPL42.
			PreparedStatement ps = con.prepareStatement("insert into id_sequence (prefix, seq) values (?, last_insert_id(1))"
					+ " on duplicate key update seq = last_insert_id(seq + 1)");
			ps.setString(1, prefix);
			ps.executeUpdate();
			ResultSet rs = ps.executeQuery("select last_insert_id()");
			rs.next();
			String id = prefix.toUpperCase() + rs.getLong(1);
			ps.close();
			return id;
		} finally {
			DBPool.getInstance().releaseConnection(con);
		}
	}
}
