/*
 * Stores BaseBean records in one SQLite table whose columns are built from BaseBean's public
 * fields, and reads rows back into beans by the same field names. One shared instance lazily
 * creates a single SQLiteOpenHelper on the first call that needs the database, so every method
 * takes a Context. insert writes a bean, queryNotUploaded and markUploaded serve the upload path,
 * and queryLatestBean finds the newest record of an event; both reads go through query.
 */
package com.base.trackingdata.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The record table in the tracker's SQLite database: one column per BaseBean field, in insertion
 * order.
 */
public class DbDataHelper {

    private static final String TABLE = "track_bean";
    private static DbDataHelper instance;
    private SQLiteOpenHelper openHelper;

    public static synchronized DbDataHelper getInstance() {
        if (instance == null) {
            instance = new DbDataHelper();
        }
        return instance;
    }

    private synchronized SQLiteDatabase database(Context context) {
        if (openHelper == null) {
            // The application context keeps the helper from holding a caller's Activity, and the
            // method lock ensures only one helper is ever made.
            openHelper = new SQLiteOpenHelper(context.getApplicationContext(), "track_data.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Each field becomes a TEXT column with the field's name, after an
                    // autoincrement _id that orders rows by insertion.
                    StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                    for (Field field : BaseBean.class.getFields()) {
                        sql.append(", ").append(field.getName()).append(" TEXT");
                    }
                    db.execSQL(sql.append(")").toString());
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    public void insert(Context context, BaseBean bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : BaseBean.class.getFields()) {
                // Every BaseBean field is a String, so the cast holds; a null field is stored as
                // SQL NULL.
                values.put(field.getName(), (String) field.get(bean));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        database(context).insert(TABLE, null, values);
    }

    /**
     * The records not yet uploaded, oldest first.
     */
    public List<BaseBean> queryNotUploaded(Context context) {
        // A row whose Uploaded is NULL does not match, since comparing NULL with a value is never
        // true in SQL.
        return query(context, "Uploaded = ?", new String[]{"0"}, "_id", null);
    }

    public void markUploaded(Context context, List<BaseBean> beans) {
        ContentValues values = new ContentValues();
        values.put("Uploaded", "1");
        for (BaseBean bean : beans) {
            // Rows are matched by logid, so every row sharing a bean's logid is marked.
            database(context).update(TABLE, values, "logid = ?", new String[]{bean.logid});
        }
    }

    /**
     * The newest record of the event, or null when there is none.
     */
    public BaseBean queryLatestBean(Context context, String eventId) {
        // Newest means highest _id: with rows 5 and 9 for the event, the DESC order and limit 1
        // return row 9.
        List<BaseBean> beans = query(context, "eventId = ?", new String[]{eventId}, "_id DESC", "1");
        return beans.isEmpty() ? null : beans.get(0);
    }

    private List<BaseBean> query(Context context, String selection, String[] args, String orderBy, String limit) {
        List<BaseBean> beans = new ArrayList<>();
        try (Cursor cursor = database(context).query(TABLE, null, selection, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                BaseBean bean = new BaseBean();
                for (Field field : BaseBean.class.getFields()) {
                    // The _id column has no field and is not read; a field with no matching column
                    // makes getColumnIndexOrThrow throw.
                    field.set(bean, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                beans.add(bean);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return beans;
    }
}
