// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entity storage on SQLite. Table = @Table(name); columns = the non-static, non-@Transient fields of
 * a stored type, named as the fields; key = the @Id field, else a field named "id" (an int/long key
 * without @NoAutoIncrement is AUTOINCREMENT). Tables are created on the first write. All methods are
 * synchronized on the instance; every SQL error is thrown as DbException.
 */
public class DbUtils {
	private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<Class<?>, Entity>();

	private final SQLiteOpenHelper helper;

	private DbUtils(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/** Opens (creating when needed) the database dbName in the context's database folder. */
	public static DbUtils create(Context context, String dbName) {
		// Each call builds a new DbUtils with its own open helper. xUtils instead returns one
		// shared instance per database name, so two calls with the same name here give separate
		// objects that do not share the instance lock.
		return new DbUtils(new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
	}

	public synchronized boolean tableIsExist(Class<?> entityType) throws DbException {
		return tableExists(entity(entityType).table);
	}

	public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		Entity e = entity(entityType);
		if (e.id == null) {
			throw new DbException("no id column in " + entityType.getName());
		}
		List<T> list = query(entityType, new SqlInfo("SELECT * FROM " + q(e.table) + " WHERE " + q(e.id.getName()) + " = ?", idValue), 1);
		return list.isEmpty() ? null : list.get(0);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query((Class<T>) selector.getEntityType(), selector.toSqlInfo(entity(selector.getEntityType()).table), 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.toSqlInfo(entity(selector.getEntityType()).table), Integer.MAX_VALUE);
	}

	public synchronized void save(Object entity) throws DbException {
		insert(entity, false, false);
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		inTransaction(entities, false);
	}

	/** Inserts the entity and writes a generated key back into its id field. */
	public synchronized boolean saveBindingId(Object entity) throws DbException {
		return insert(entity, false, true);
	}

	/** Insert-or-replace by key; an auto-increment key of 0 is inserted and the new key bound. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		insert(entity, true, true);
	}

	public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
		inTransaction(entities, true);
	}

	/** Sets the given columns (all non-key columns when none) from the entity on the rows matching where. */
	public synchronized void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		Entity e = entity(entity.getClass());
		if (!tableExists(e.table)) {
			return;
		}
		List<Field> fields = new ArrayList<Field>();
		for (Field f : e.columns) {
			if (columns == null || columns.length == 0 ? f != e.id : Arrays.asList(columns).contains(f.getName())) {
				fields.add(f);
			}
		}
		if (fields.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(q(e.table)).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (Field f : fields) {
			sql.append(args.isEmpty() ? "" : ", ").append(q(f.getName())).append(" = ?");
			args.add(get(f, entity));
		}
		if (where != null) {
			sql.append(" WHERE ").append(where.getSql());
			args.addAll(where.getBindArgs());
		} else if (e.id != null) {
			sql.append(" WHERE ").append(q(e.id.getName())).append(" = ?");
			args.add(get(e.id, entity));
		}
		execute(sql.toString(), args.toArray());
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		Entity e = entity(entityType);
		if (tableExists(e.table)) {
			execute("DELETE FROM " + q(e.table) + (where == null ? "" : " WHERE " + where.getSql()),
					where == null ? new Object[0] : where.getBindArgs().toArray());
		}
	}

	public synchronized void deleteById(Class<?> entityType, Object idValue) throws DbException {
		Entity e = entity(entityType);
		if (e.id == null) {
			throw new DbException("no id column in " + entityType.getName());
		}
		if (tableExists(e.table)) {
			execute("DELETE FROM " + q(e.table) + " WHERE " + q(e.id.getName()) + " = ?", idValue);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public synchronized Cursor execQuery(String sql) throws DbException {
		try {
			return db().rawQuery(sql, null);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void execNonQuery(String sql) throws DbException {
		try {
			db().execSQL(sql);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	public synchronized void execNonQuery(SqlInfo sqlInfo) throws DbException {
		execute(sqlInfo.getSql(), sqlInfo.getBindArgs());
	}

	/** Closes the database; a later call opens it again. */
	public synchronized void close() {
		helper.close();
	}

	// ----------------------------------------------------------------------------------------------

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	private static String q(String name) {
		return "\"" + name + "\"";
	}

	private boolean tableExists(String table) throws DbException {
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
			return c.moveToFirst();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void createTable(Entity e) throws DbException {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(e.table)).append(" (");
		for (int i = 0; i < e.columns.size(); i++) {
			Field f = e.columns.get(i);
			sql.append(i == 0 ? "" : ", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
			if (f == e.id) {
				sql.append(e.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		execute(sql.append(')').toString());
	}

	private void inTransaction(List<?> entities, boolean replace) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		SQLiteDatabase db;
		try {
			db = db();
			db.beginTransaction();
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		try {
			for (Object entity : entities) {
				insert(entity, replace, replace);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * INSERT (or INSERT OR REPLACE) of the entity. An auto-increment key is written only when replace is
	 * set and it is non-zero, else SQLite makes one; with bindId that new key is set on the entity.
	 */
	private boolean insert(Object entity, boolean replace, boolean bindId) throws DbException {
		Entity e = entity(entity.getClass());
		createTable(e);
		Object key = e.id == null ? null : get(e.id, entity);
		boolean newKey = e.autoId && (!replace || key == null || ((Number) key).longValue() == 0);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field f : e.columns) {
			if (f == e.id && newKey) {
				continue;
			}
			names.append(args.isEmpty() ? "" : ", ").append(q(f.getName()));
			marks.append(args.isEmpty() ? "?" : ", ?");
			args.add(get(f, entity));
		}
		String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + q(e.table)
				+ " (" + names + ") VALUES (" + marks + ")";
		SQLiteStatement st = null;
		try {
			st = db().compileStatement(sql);
			bind(st, args.toArray());
			long rowId = st.executeInsert();
			if (rowId == -1) {
				return false;
			}
			if (bindId && newKey) {
				e.id.set(entity, e.id.getType() == long.class || e.id.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
			}
			return true;
		} catch (RuntimeException ex) {
			throw new DbException(ex);
		} catch (IllegalAccessException ex) {
			throw new DbException(ex);
		} finally {
			if (st != null) {
				st.close();
			}
		}
	}

	private void execute(String sql, Object... args) throws DbException {
		SQLiteStatement st = null;
		try {
			st = db().compileStatement(sql);
			bind(st, args);
			st.execute();
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			if (st != null) {
				st.close();
			}
		}
	}

	private static void bind(SQLiteStatement st, Object[] args) {
		for (int i = 0; i < args.length; i++) {
			Object v = args[i];
			if (v == null) {
				st.bindNull(i + 1);
			} else if (v instanceof Boolean) {
				st.bindLong(i + 1, (Boolean) v ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				st.bindDouble(i + 1, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				st.bindLong(i + 1, ((Number) v).longValue());
			} else {
				st.bindString(i + 1, v.toString());
			}
		}
	}

	/** Runs a SELECT (missing table: empty list) and maps up to max rows into new instances. */
	private <T> List<T> query(Class<T> type, SqlInfo sqlInfo, int max) throws DbException {
		Entity e = entity(type);
		List<T> list = new ArrayList<T>();
		if (!tableExists(e.table)) {
			return list;
		}
		Object[] bindArgs = sqlInfo.getBindArgs();
		String[] args = new String[bindArgs.length];
		for (int i = 0; i < args.length; i++) {
			Object v = bindArgs[i];
			args[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
		}
		Cursor c = null;
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			c = db().rawQuery(sqlInfo.getSql(), args);
			while (list.size() < max && c.moveToNext()) {
				T item = constructor.newInstance();
				for (Field f : e.columns) {
					int index = c.getColumnIndex(f.getName());
					if (index >= 0) {
						set(f, item, c, index);
					}
				}
				list.add(item);
			}
			return list;
		} catch (RuntimeException ex) {
			throw new DbException(ex);
		} catch (ReflectiveOperationException ex) {
			throw new DbException(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private static void set(Field f, Object target, Cursor c, int index) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (c.isNull(index)) {
			if (!t.isPrimitive()) {
				f.set(target, null);
			}
		} else if (t == int.class || t == Integer.class) {
			f.set(target, c.getInt(index));
		} else if (t == long.class || t == Long.class) {
			f.set(target, c.getLong(index));
		} else if (t == short.class || t == Short.class) {
			f.set(target, c.getShort(index));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(target, c.getInt(index) != 0);
		} else if (t == double.class || t == Double.class) {
			f.set(target, c.getDouble(index));
		} else if (t == float.class || t == Float.class) {
			f.set(target, c.getFloat(index));
		} else {
			f.set(target, c.getString(index));
		}
	}

	private static Object get(Field f, Object entity) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** SQL type of a stored field type, or null when the type is not stored. */
	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		// Fields of any other type, such as Date, byte[] or char, get no SQL type here, so the
		// entity scan skips them and they are never stored or read back. xUtils stores such fields
		// through its column converters.
		return t == String.class ? "TEXT" : null;
	}

	private static Entity entity(Class<?> type) {
		Entity e = ENTITIES.get(type);
		if (e == null) {
			e = new Entity(type);
			ENTITIES.put(type, e);
		}
		return e;
	}

	/** Table, columns and key of an entity class, read once by reflection. */
	private static final class Entity {
		final String table;
		final List<Field> columns = new ArrayList<Field>();
		final Field id;
		final boolean autoId;

		Entity(Class<?> type) {
			Table t = type.getAnnotation(Table.class);
			table = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_').replace('$', '_');
			Field idField = null;
			Field named = null;
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
							|| f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) {
						continue;
					}
					f.setAccessible(true);
					columns.add(f);
					if (idField == null && f.isAnnotationPresent(Id.class)) {
						idField = f;
					} else if (named == null && "id".equals(f.getName())) {
						named = f;
					}
				}
			}
			id = idField != null ? idField : named;
			Class<?> idType = id == null ? null : id.getType();
			autoId = id != null && !id.isAnnotationPresent(NoAutoIncrement.class)
					&& (idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class);
		}
	}
}
