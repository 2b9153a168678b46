// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT on the table of an entity class. Conditions are combined left to right, each side in
 * parentheses: where(A).or(B) is (A) OR (B).
 */
public class Selector {
	private final Class<?> entityType;
	private String where;
	private final List<Object> args = new ArrayList<Object>();
	private final StringBuilder orderBy = new StringBuilder();
	private int limit = -1;
	private int offset = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public Selector where(String column, String op, Object value) {
		return where(WhereBuilder.b(column, op, value));
	}

	public Selector where(WhereBuilder builder) {
		where = null;
		args.clear();
		return join(null, builder);
	}

	public Selector and(String column, String op, Object value) {
		return join("AND", WhereBuilder.b(column, op, value));
	}

	public Selector or(String column, String op, Object value) {
		return join("OR", WhereBuilder.b(column, op, value));
	}

	public Selector or(WhereBuilder builder) {
		return join("OR", builder);
	}

	private Selector join(String op, WhereBuilder builder) {
		String part = "(" + builder.getSql() + ")";
		where = where == null ? part : "(" + where + ") " + op + " " + part;
		args.addAll(builder.getBindArgs());
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ", ");
		orderBy.append('"').append(column).append('"').append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	/** The statement for the given table name, with the condition values as bind arguments. */
	public SqlInfo toSqlInfo(String tableName) {
		StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(tableName).append('"');
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		sql.append(orderBy);
		if (limit >= 0 || offset >= 0) {
			sql.append(" LIMIT ").append(limit);
			if (offset >= 0) {
				sql.append(" OFFSET ").append(offset);
			}
		}
		return new SqlInfo(sql.toString(), args.toArray());
	}
}
