// Stand-in for xUtils 2's com.lidroid.xutils.DbUtils (library not served here): entities in Android's SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps entities in tables of a SQLite database. The table is {@link Table#name()} (else the class's
 * simple name), created on first use; the columns are the non-static, non-transient fields of the
 * types the app stores (String, int, boolean) of the class and its superclasses, named by
 * {@link Column#column()} (else the field name). The field named {@code id} is the key: an id of 0 inserts the row and takes
 * the new row id, another id updates that row. Values are always bound as parameters.
 * <p>
 * Instances on the same database file share one open helper, which is closed when the last of them
 * is closed, so several may be open at once on different threads.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	/** Open helpers by database file path. */
	private static final Map<String, SQLiteOpenHelper> helpers = new HashMap<String, SQLiteOpenHelper>();
	/** How many open DbUtils use each helper. */
	private static final Map<String, Integer> users = new HashMap<String, Integer>();

	private final String path;
	private final SQLiteDatabase db;
	private boolean allowTransaction;
	private boolean debug;
	private boolean closed;

	/**
	 * Where the database lives: context, file name and version.
	 */
	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}

	private DbUtils(String path, SQLiteDatabase db) {
		this.path = path;
		this.db = db;
	}

	/** Opens (or creates) the database the config names. */
	public static DbUtils create(DaoConfig config) {
		String path = config.context.getDatabasePath(config.dbName).getPath();
		synchronized (helpers) {
			SQLiteOpenHelper helper = helpers.get(path);
			if (helper == null) {
				helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						// Tables are created on first use.
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
				helpers.put(path, helper);
			}
			SQLiteDatabase db = helper.getWritableDatabase();
			Integer count = users.get(path);
			users.put(path, count == null ? 1 : count + 1);
			// Each call returns a new DbUtils that shares the helper for that file. xUtils instead
			// hands back the same cached instance for a database name.
			return new DbUtils(path, db);
		}
	}

	/** When true, saveOrUpdate runs in a transaction. */
	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	/** When true, the SQL run is logged. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	/** Every row of the entity's table, in insertion order (an empty list when there is none). */
	public <T> List<T> findAll(Class<T> entityType) {
		// When the table does not exist yet, this stub creates it and returns an empty list.
		// xUtils returns null in that case.
		return query(entityType, null);
	}

	/** The rows the selector picks, in insertion order. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) {
		return (List<T>) query(selector.getEntityType(), selector.getWhere());
	}

	/** Inserts the entity when its id is 0 (and sets the id), else updates (or inserts) the row with that id. */
	public void saveOrUpdate(Object entity) {
		// No DbException is declared or wrapped here, so SQLite and reflection errors escape
		// unchecked. In xUtils these methods throw the checked DbException.
		List<Field> fields = columns(entity.getClass());
		String table = createTableIfNotExist(entity.getClass(), fields);
		Field id = idField(entity.getClass(), fields);
		String idColumn = quote(columnName(id));
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			if (field != id) {
				put(values, quote(columnName(field)), get(field, entity));
			}
		}
		Object idValue = get(id, entity);
		long key = idValue == null ? 0 : ((Number) idValue).longValue();
		if (allowTransaction) {
			db.beginTransaction();
		}
		try {
			if (key == 0) {
				debug("INSERT INTO " + table + " " + values.keySet());
				long rowId = db.insertOrThrow(table, idColumn, values);
				set(id, entity, (int) rowId);
			} else {
				debug("UPDATE " + table + " " + values.keySet() + " WHERE " + idColumn + "=" + key);
				if (db.update(table, values, idColumn + "=?", new String[] { String.valueOf(key) }) == 0) {
					values.put(idColumn, key);
					db.insertOrThrow(table, idColumn, values);
				}
			}
			if (allowTransaction) {
				db.setTransactionSuccessful();
			}
		} finally {
			if (allowTransaction) {
				db.endTransaction();
			}
		}
	}

	/** Deletes the rows of the entity's table that match where. */
	public void delete(Class<?> entityType, WhereBuilder where) {
		String table = createTableIfNotExist(entityType, columns(entityType));
		debug("DELETE FROM " + table + " WHERE " + where.getSql());
		db.delete(table, where.getSql(), where.getArgs());
	}

	/** Deletes every row of the entity's table. */
	public void deleteAll(Class<?> entityType) {
		String table = createTableIfNotExist(entityType, columns(entityType));
		debug("DELETE FROM " + table);
		db.delete(table, null, null);
	}

	/** Releases this instance; the database closes with the last open instance. Safe to call twice. */
	public void close() {
		synchronized (helpers) {
			if (closed) {
				return;
			}
			closed = true;
			int left = users.get(path) - 1;
			if (left > 0) {
				users.put(path, left);
			} else {
				users.remove(path);
				helpers.remove(path).close();
			}
		}
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder where) {
		List<Field> fields = columns(entityType);
		String table = createTableIfNotExist(entityType, fields);
		// Rows are sorted by rowid here. xUtils adds no ORDER BY to a findAll without orderBy, so
		// SQLite's row order is not guaranteed there.
		String sql = "SELECT * FROM " + table + (where == null ? "" : " WHERE " + where.getSql()) + " ORDER BY rowid";
		debug(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, where == null ? null : where.getArgs());
		try {
			while (cursor.moveToNext()) {
				T entity = newInstance(entityType);
				for (Field field : fields) {
					int index = cursor.getColumnIndex(columnName(field));
					if (index < 0) {
						continue;
					}
					Object value = read(cursor, index, field.getType());
					if (value != null || !field.getType().isPrimitive()) {
						set(field, entity, value);
					}
				}
				list.add(entity);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Creates the entity's table when missing and returns its quoted name. */
	private String createTableIfNotExist(Class<?> entityType, List<Field> fields) {
		Table annotation = entityType.getAnnotation(Table.class);
		String table = quote(annotation != null ? annotation.name() : entityType.getSimpleName());
		Field id = idField(entityType, fields);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (")
				.append(quote(columnName(id))).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : fields) {
			if (field != id) {
				sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
			}
		}
		sql.append(')');
		debug(sql.toString());
		db.execSQL(sql.toString());
		return table;
	}

	private void debug(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	/** The persisted fields of the class and its superclasses. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Only String, int and boolean fields become columns, and fields of other types
				// are silently skipped. xUtils also keeps other types such as long, double and
				// Date.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * Only a field named id is taken as the key. xUtils also accepts a field marked with its Id
	 * annotation or one named _id.
	 */
	private static Field idField(Class<?> entityType, List<Field> fields) {
		for (Field field : fields) {
			if (field.getName().equals("id")) {
				return field;
			}
		}
		throw new IllegalArgumentException(entityType.getName() + " has no id field");
	}

	private static String columnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column != null ? column.column() : field.getName();
	}

	private static String quote(String name) {
		return '"' + name + '"';
	}

	/** The column type for a field type, or null when the type is not kept. */
	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == boolean.class) {
			return "INTEGER";
		}
		return null;
	}

	private static void put(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, (Boolean) value ? 1 : 0);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == int.class) {
			return cursor.getInt(index);
		}
		if (type == boolean.class) {
			return cursor.getInt(index) != 0;
		}
		return cursor.getString(index);
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field field, Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static <T> T newInstance(Class<T> entityType) {
		try {
			java.lang.reflect.Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
