// Stand-in for xUtils 2's com.lidroid.xutils.db.sqlite.Selector (library not served here).
package com.lidroid.xutils.db.sqlite;

/**
 * A query for the rows of one entity class, optionally filtered; run it with DbUtils.findAll(Selector).
 */
public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** Keeps only the rows where {@code columnName op value}. */
	public Selector where(String columnName, String op, Object value) {
		where = WhereBuilder.b(columnName, op, value);
		return this;
	}

	/** The entity class queried (used by DbUtils). */
	public Class<?> getEntityType() {
		return entityType;
	}

	/** The filter, or null for every row (used by DbUtils). */
	public WhereBuilder getWhere() {
		return where;
	}
}
