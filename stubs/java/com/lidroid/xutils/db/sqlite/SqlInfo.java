// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.db.sqlite;

/** A SQL statement with its `?` arguments, bound in order. */
public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}
}
