// Stand-in written for this project for LitePal (org.litepal): its SQLite storage, internal.
package org.litepal.crud;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Internal to the stand-in: the database behind LitePal and LitePalSupport. */
public final class LitePalStore {

    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Set<String> readyTables = new HashSet<>();

    private LitePalStore() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            if (appContext == null) {
                init(currentApplication());
            }
            // The database name and version are fixed here, and no table is made when the database
            // is created. LitePal itself takes the name, the version and the mapped classes from
            // litepal.xml in assets.
            helper = new SQLiteOpenHelper(appContext, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException ignored) {
        }
        throw new IllegalStateException("LitePal.initialize(Context) was not called");
    }

    private static String table(Class<?> c) {
        return "\"" + c.getSimpleName() + "\"";
    }

    /** The column fields: non-static, non-transient, of a supported type, except "id". */
    private static List<Field> columns(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null
                        || f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    /**
     * Fields of any other type are skipped and get no column in this stub. LitePal also stores
     * types such as Date, short and char.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        return null;
    }

    /** Creates the table, or adds the columns that a newer model class has. */
    private static SQLiteDatabase ready(Class<?> c) {
        SQLiteDatabase db = db();
        synchronized (readyTables) {
            // Each class's table is created, or given its missing columns, on that class's first
            // use in a process, and columns are only ever added. LitePal instead creates and
            // upgrades tables from litepal.xml and its version number.
            if (readyTables.add(c.getName())) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table(c) + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
                Set<String> have = new HashSet<>();
                try (Cursor cur = db.rawQuery("PRAGMA table_info(" + table(c) + ")", null)) {
                    while (cur.moveToNext()) have.add(cur.getString(cur.getColumnIndexOrThrow("name")).toLowerCase());
                }
                for (Field f : columns(c)) {
                    if (!have.contains(f.getName().toLowerCase())) {
                        db.execSQL("ALTER TABLE " + table(c) + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                    }
                }
            }
        }
        return db;
    }

    static boolean save(LitePalSupport model) {
        Class<?> c = model.getClass();
        SQLiteDatabase db = ready(c);
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(c)) {
                Object v = f.get(model);
                String name = f.getName();
                if (v == null) values.putNull(name);
                else if (v instanceof Boolean) values.put(name, (Boolean) v ? 1 : 0);
                else if (v instanceof Number && sqlType(f.getType()).equals("REAL")) values.put(name, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(name, ((Number) v).longValue());
                else values.put(name, v.toString());
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        if (model.baseObjId > 0
                && db.update(table(c), values, "id = ?", new String[]{String.valueOf(model.baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table(c), null, values);
        if (id == -1) return false;
        model.baseObjId = id;
        setId(model, id);
        return true;
    }

    private static void setId(Object model, long id) {
        for (Class<?> k = model.getClass(); k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (!f.getName().equalsIgnoreCase("id") || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    if (f.getType() == long.class || f.getType() == Long.class) f.set(model, id);
                    else if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
                } catch (IllegalAccessException ignored) {
                }
                return;
            }
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static int deleteAll(Class<?> c, String... conditions) {
        return ready(c).delete(table(c), clause(conditions), args(conditions));
    }

    public static <T> T findFirst(Class<T> c, String... conditions) {
        SQLiteDatabase db = ready(c);
        try (Cursor cur = db.query(table(c), null, clause(conditions), args(conditions), null, null, "id", "1")) {
            if (!cur.moveToFirst()) return null;
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            long id = cur.getLong(cur.getColumnIndexOrThrow("id"));
            if (model instanceof LitePalSupport) ((LitePalSupport) model).baseObjId = id;
            setId(model, id);
            for (Field f : columns(c)) {
                int i = cur.getColumnIndex(f.getName());
                if (i < 0 || cur.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(model, cur.getString(i));
                else if (t == int.class || t == Integer.class) f.set(model, cur.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cur.getLong(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cur.getInt(i) != 0);
                else if (t == double.class || t == Double.class) f.set(model, cur.getDouble(i));
                else if (t == float.class || t == Float.class) f.set(model, cur.getFloat(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + c.getName(), e);
        }
    }
}
