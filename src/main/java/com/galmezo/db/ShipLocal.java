/*
 * Keeps ship records in a ShipList table inside the app-private SQLite file YuPai.db and converts
 * rows to and from ShipModel objects. One eagerly built instance holds the open database handle,
 * and dbinit must run before insertData or readDB because that handle is null until then. dbinit
 * opens the file and creates the table only when isTableOk finds no table of that name, so stored
 * rows survive restarts. insertData acts as an upsert keyed on the Mmsi column, and readDB returns
 * every row as a new list of ShipModel.
 */
package com.galmezo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmezo.model.ShipModel;

import java.util.ArrayList;
import java.util.List;

public class ShipLocal {
    /**
     * Shared by every method and assigned only in dbinit, so calling insertData, readDB or
     * isTableOk first dereferences null.
     */
    SQLiteDatabase db;
    /**
     * Created when the class loads, so all callers share one handle and getInstance needs no
     * locking.
     */
    private static ShipLocal instance = new ShipLocal();

    private ShipLocal() {
    }

    public static ShipLocal getInstance() {
        return instance;
    }

    // 创建本地数据表
    public void dbinit(Context context) {

        // openOrCreateDatabase creates the file on first use and reopens it afterwards. YPLocal
        // opens the same file name, so both tables live in one database while each class keeps its
        // own handle.
        db = context.openOrCreateDatabase("YuPai.db",
                Context.MODE_PRIVATE, null);

        // Creation is skipped when the table already exists, which keeps stored rows; the schema
        // is fixed when first created, so columns added to this statement later do not reach an
        // already existing table.
        if (!isTableOk("ShipList")) {
            db.execSQL("DROP TABLE IF EXISTS " + "ShipList");
            // Every data column is text; ID is filled by AUTOINCREMENT and is never copied into a
            // ShipModel by readDB.
            db.execSQL("CREATE TABLE ShipList ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "TN text,"
                    + "dwDate text,"
                    + "Mmsi text,"
                    + "shipname text,"
                    + "aislat text,"
                    + "aislong text,"
                    + "Sog text,"
                    + "Cog text,"
                    + "rot text,"
                    + "Headingh text,"
                    + "mid text,"
                    + "TN2 text,"
                    + "callsing text,"
                    + "imono text,"
                    + "type1 text,"
                    + "a text,"
                    + "b text,"
                    + "c text,"
                    + "d text,"
                    + "Present text,"
                    + "ytime text,"
                    + "Destination text,"
                    + "THAO text)");
        }
    }

    // 保存本地数据库
    public void insertData(ShipModel model) {
        // The row count for this Mmsi picks the branch: for Mmsi "100", the first call finds 0
        // rows and inserts; a later call finds 1 and overwrites all 23 columns of that row.
        Cursor c = db.rawQuery("SELECT * FROM ShipList WHERE Mmsi=?", new String[]{model.getMmsi()});
        // Logs how many rows matched, at info level.
        Log.i("----------------", String.valueOf(c.getCount()));
        // When several rows share the Mmsi, the UPDATE rewrites every one of them with the same
        // values, so duplicates are not merged.
        if (c.getCount() > 0){
            // 更新
            db.execSQL("UPDATE ShipList SET TN = ?,dwDate = ?,Mmsi = ?,shipname = ?,aislat = ?,aislong = ?,Sog = ?,Cog = ?,rot = ?,Headingh = ?,mid = ?,TN2 = ?,callsing = ?,imono = ?,type1 = ?,a = ?,b = ?,c = ?,d = ?,Present = ?,ytime = ?,Destination = ?,THAO = ? WHERE Mmsi=?", new String[]{model.getTN(), model.getDwDate(), model.getMmsi(), model.getShipname(), model.getAislat(), model.getAislong(), model.getSog(), model.getCog(), model.getRot(), model.getHeadingh(), model.getMid(), model.getTN2(), model.getCallsing(), model.getImono(), model.getType1(), model.getA(), model.getB(), model.getC(), model.getD(), model.getPresent(), model.getYtime(), model.getDestination(), model.getTHAO(), model.getMmsi()});
        }else {
            // 插入
            db.execSQL("INSERT INTO ShipList (TN,dwDate,Mmsi,shipname,aislat,aislong,Sog,Cog,rot,Headingh,mid,TN2,callsing,imono,type1,a,b,c,d,Present,ytime,Destination,THAO) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{model.getTN(), model.getDwDate(), model.getMmsi(), model.getShipname(), model.getAislat(), model.getAislong(), model.getSog(), model.getCog(), model.getRot(), model.getHeadingh(), model.getMid(), model.getTN2(), model.getCallsing(), model.getImono(), model.getType1(), model.getA(), model.getB(), model.getC(), model.getD(), model.getPresent(), model.getYtime(), model.getDestination(), model.getTHAO()});
        }
        // The SELECT cursor is only needed for its count and is closed once the write has run.
        c.close();

    }

    // 读取数据库的内容
    public List<ShipModel> readDB() {

        // No ORDER BY, so the order of the returned list is whatever SQLite yields.
        Cursor c = db.rawQuery("SELECT * FROM ShipList",
                null);
        // Stays empty when the table has no rows, so callers get an empty list rather than null.
        List<ShipModel> list = new ArrayList<ShipModel>();
        while (c.moveToNext()) {
            ShipModel model = new ShipModel();
            // Each column is found by name, so the mapping does not depend on the column order
            // that SELECT * produces.
            model.setTN(c.getString(c.getColumnIndex("TN")));
            model.setDwDate(c.getString(c.getColumnIndex("dwDate")));
            model.setMmsi(c.getString(c.getColumnIndex("Mmsi")));
            model.setShipname(c.getString(c.getColumnIndex("shipname")));
            model.setAislat(c.getString(c.getColumnIndex("aislat")));
            model.setAislong(c.getString(c.getColumnIndex("aislong")));
            model.setSog(c.getString(c.getColumnIndex("Sog")));
            model.setCog(c.getString(c.getColumnIndex("Cog")));
            model.setRot(c.getString(c.getColumnIndex("rot")));
            model.setHeadingh(c.getString(c.getColumnIndex("Headingh")));
            model.setMid(c.getString(c.getColumnIndex("mid")));
            model.setTN2(c.getString(c.getColumnIndex("TN2")));
            model.setCallsing(c.getString(c.getColumnIndex("callsing")));
            model.setImono(c.getString(c.getColumnIndex("imono")));
            model.setType1(c.getString(c.getColumnIndex("type1")));
            model.setA(c.getString(c.getColumnIndex("a")));
            model.setB(c.getString(c.getColumnIndex("b")));
            model.setC(c.getString(c.getColumnIndex("c")));
            model.setD(c.getString(c.getColumnIndex("d")));
            model.setPresent(c.getString(c.getColumnIndex("Present")));
            model.setYtime(c.getString(c.getColumnIndex("ytime")));
            model.setDestination(c.getString(c.getColumnIndex("Destination")));
            model.setTHAO(c.getString(c.getColumnIndex("THAO")));
            list.add(model);
        }
        c.close();
        return list;
    }

    /**
     * count(*) yields exactly one row, holding 0 when no table has this name; the name is bound as
     * a parameter rather than spliced into the SQL.
     */
    public boolean isTableOk(String sTableName) {

        String sql = "select count(*) as 'count' from sqlite_master "
                + "where type ='table' and name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{sTableName});

        // Returns true only for a count above zero, closing the cursor before either return.
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                cursor.close();
                return true;
            }
        }
        cursor.close();
        return false;
    }

}
