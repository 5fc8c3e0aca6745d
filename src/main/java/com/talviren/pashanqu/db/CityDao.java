/*
 * Reads one column of the config_city table in the local tumao1.db database and returns its values
 * as strings, in cursor order, opening and closing the database on each call.
 */
package com.talviren.pashanqu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class CityDao {

    private Context context;

    public CityDao(Context context){
        this.context = context;
    }

    /**
     * 查询省市名称
     * @param columnName
     * @param selection
     * @param selectionArgs
     * @param groupBy
     * @param orderBy
     * @return
     */
    public List<String> queryCities(String columnName, String selection, String[] selectionArgs, String groupBy, String orderBy) {
        // OPEN_READWRITE without a create flag does not make the file, so tumao1.db must already
        // exist here.
        String dbPath = this.context.getDatabasePath("tumao1.db").getAbsolutePath();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        database.beginTransaction();
        String table = "config_city";
        String[] columns = new String[]{columnName};
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, null, orderBy);
        List<String> values = new LinkedList<>();
        while (cursor.moveToNext()) {
            // columnName is the only projected column, so getColumnIndex always finds it; with no
            // matching rows the list comes back empty.
            values.add(cursor.getString(cursor.getColumnIndex(columnName)));
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return values;
    }

}
