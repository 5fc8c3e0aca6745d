/*
 * Picks one random sentence, along with its famous_men value, from the config_text table of
 * tumao3.db, limited to rows whose is_top matches the argument. pickRandomText first collects
 * every matching id through queryIds, then chooses one index at random and queries that single
 * row. All of this runs inside one transaction on a database that the method opens and closes
 * itself.
 */
package com.talviren.pashanqu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class RandomTextDao {

    private Context context;

    public RandomTextDao(Context context) {
        this.context = context;
    }

    /**
     * 随机数字
     * @param range
     * @return
     */
    private int randomIndex(int range) {
        // A new generator seeded with the current time is made on each call. nextInt(range) yields
        // 0 to range-1 and needs range > 0, which the empty check in pickRandomText guarantees.
        Random random = new Random(System.currentTimeMillis());
        return random.nextInt(range);
    }

    /**
     * 查询主键列表
     * @param database
     * @return
     */
    private List<Integer> queryIds(SQLiteDatabase database, String isTop) {
        String table = "config_text";
        String[] columns = new String[]{"id"};
        Cursor cursor = database.query(table, columns, "is_top=?", new String[]{isTop}, null, null, null);
        List<Integer> indexId = new LinkedList<>();
        while (cursor.moveToNext()) {
            indexId.add(cursor.getInt(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return indexId;
    }

    /**
     * 随机获取一句话
     * @return
     */
    public ArrayMap<String, String> pickRandomText(String isTop) {
        String dbPath = this.context.getDatabasePath("tumao3.db").getAbsolutePath();
        SQLiteDatabase database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        database.beginTransaction();
        final List<Integer> indexId = queryIds(database, isTop);
        // No sentence with this flag: nothing to pick, so the map comes back empty.
        if (indexId.isEmpty()) {
            database.endTransaction();
            database.close();
            return new ArrayMap<>();
        }
        // Example: with ids [4, 9, 15] the index falls in 0–2, and an index of 1 selects the row
        // with id 9.
        final int index = randomIndex(indexId.size());
        String table = "config_text";
        String[] columns = new String[]{"text","famous_men"};
        Cursor cursor = database.query(table, columns, "id=?", new String[]{String.valueOf(indexId.get(index))}, null, null, null);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        while (cursor.moveToNext()) {
            // The sentence text is the key and famous_men the value. Because one id selects at
            // most one row, the map holds at most one entry.
            arrayMap.put(cursor.getString(cursor.getColumnIndex("text")),
                    cursor.getString(cursor.getColumnIndex("famous_men")));
        }
        cursor.close();
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
        return arrayMap;
    }

}
