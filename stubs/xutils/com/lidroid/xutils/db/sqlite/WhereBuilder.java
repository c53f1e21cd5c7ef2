// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.WhereBuilder (library not served here).
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause of conditions joined by AND. Each value becomes a bound parameter;
 * {@code column = null} becomes {@code column IS NULL}.
 */
public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private WhereBuilder() {
	}

	/** Starts a clause with the condition {@code columnName op value}. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder where = new WhereBuilder();
		where.append(columnName, op, value);
		return where;
	}

	/** Adds {@code AND columnName op value}. */
	public WhereBuilder and(String columnName, String op, Object value) {
		sql.append(" AND ");
		append(columnName, op, value);
		return this;
	}

	private void append(String columnName, String op, Object value) {
		sql.append('"').append(columnName).append('"');
		// A null value with <> or != binds the text null here, where xUtils writes IS NOT NULL.
		if (value == null && "=".equals(op)) {
			sql.append(" IS NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(String.valueOf(value));
		}
	}

	/** The clause text, with a {@code ?} for each value (used by DbUtils). */
	public String getSql() {
		return sql.toString();
	}

	/** The values, in the order of the {@code ?} marks (used by DbUtils). */
	public String[] getArgs() {
		return args.toArray(new String[0]);
	}
}
