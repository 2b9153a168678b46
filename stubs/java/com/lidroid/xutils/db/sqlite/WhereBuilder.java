// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/** A condition of `"col" op ?` terms joined by AND; the values are kept as bind arguments. */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().term(null, column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return term("AND", column, op, value);
	}

	private WhereBuilder term(String join, String column, String op, Object value) {
		if (join != null) {
			sql.append(' ').append(join).append(' ');
		}
		sql.append('"').append(column).append('"');
		if (value == null) {
			sql.append("=".equals(op.trim()) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(value);
		}
		return this;
	}

	public String getSql() {
		return sql.toString();
	}

	public List<Object> getBindArgs() {
		return args;
	}
}
