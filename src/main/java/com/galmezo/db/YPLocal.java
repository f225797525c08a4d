/*
 * Stores records in a YPList table in the same YuPai.db file that ShipLocal uses, writing them
 * from a positional string array and reading them back as YPModel objects. The eager singleton's
 * database handle is set by dbinit, which must run before insertData or readDB and creates the
 * table only when isTableOk reports it missing. insertData updates the rows whose Mmsi equals
 * data[2], or inserts one new row when none match, and readDB returns all rows.
 */
package com.galmezo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galmezo.model.YPModel;

import java.util.ArrayList;
import java.util.List;

public class YPLocal {
    /**
     * Assigned only by dbinit; every other method uses it and fails with a null dereference if
     * dbinit has not run.
     */
    SQLiteDatabase db;
    private static YPLocal instance = new YPLocal();

    private YPLocal() {}
    public static YPLocal getInstance() {
        return instance;
    }
    // 创建本地数据表
    public void dbinit(Context context) {
        // 将YPList数据表创建在YuPai.db数据库中
        db = context.openOrCreateDatabase("YuPai.db",
                Context.MODE_PRIVATE, null);
        // An existing YPList keeps its rows and its original columns; the CREATE runs only for a
        // missing table.
        if (!isTableOk("YPList")) {
            db.execSQL("DROP TABLE IF EXISTS " + "YPList");
            // All 23 data columns are text; ID autoincrements and is not read back.
            db.execSQL("CREATE TABLE YPList ("
                    + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " Mtime text,"
                    + " Mmsi text,"
                    + " Thao text,"
                    + "Tzhu text,"
                    + "Chang text,"
                    + "Kuan text,"
                    + "tn text,"
                    + "cmb text,"
                    + "tubiao text,"
                    + "size1 text,"
                    + "co1 text,"
                    + "co2 text,"
                    + "BAO text,"
                    + "FNO text,"
                    + "HuTu text,"
                    + "Ntime text,"
                    + "Ctime2 text,"
                    + "Ctime1 text,"
                    + "Money1 text,"
                    + "Jiguan1 text,"
                    + "tnum text,"
                    + "xymax text,"
                    + "xylist text)");
        }
    }

    // 保存本地数据库
    public void insertData(String[] data) {
        // data needs at least 24 entries, because indices 1 through 23 are bound and index 0 is
        // never written; data[2] is the Mmsi key used for the lookup.
        Cursor c = db.rawQuery("SELECT * FROM YPList WHERE Mmsi=?", new String[]{data[2]});
        Log.i("----------------", String.valueOf(c.getCount()));
        // Either branch maps positions to columns in order: data[1] to Mtime, data[2] to Mmsi,
        // data[3] to Thao, up to data[23] to xylist; the UPDATE binds data[2] once more for its
        // WHERE clause.
        if (c.getCount() > 0){
            // 更新
            db.execSQL("UPDATE YPList SET Mtime = ?,Mmsi = ?,Thao = ?,Tzhu = ?,Chang = ?,Kuan = ?,tn = ?,cmb = ?,tubiao = ?,size1 = ?,co1 = ?,co2 = ?,BAO = ?,FNO = ?,HuTu = ?,Ntime = ?,Ctime2 = ?,Ctime1 = ?,Money1 = ?,Jiguan1 = ?,tnum = ?,xymax = ?,xylist = ? WHERE Mmsi=?", new String[]{data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16], data[17], data[18], data[19], data[20], data[21], data[22], data[23], data[2]});
        }else {
            // 插入
            db.execSQL("INSERT INTO YPList (Mtime, Mmsi, Thao,Tzhu,Chang,Kuan,tn,cmb,tubiao,size1,co1,co2,BAO,FNO,HuTu,Ntime,Ctime2,Ctime1,Money1,Jiguan1,tnum,xymax,xylist) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{data[1], data[2], data[3], data[4], data[5], data[6], data[7], data[8], data[9], data[10], data[11], data[12], data[13], data[14], data[15], data[16], data[17], data[18], data[19], data[20], data[21], data[22], data[23]});
        }
        // Closed after the write; the cursor served only to count existing rows.
        c.close();

    }

    // 读取数据库的内容
    public List<YPModel> readDB() {

        Cursor c = db.rawQuery("SELECT * FROM YPList",
                null);
        // Empty when the table has no rows; no ORDER BY is given, so row order is not guaranteed.
        List<YPModel> list = new ArrayList<YPModel>();
        while (c.moveToNext()) {
            YPModel model = new YPModel();
            // Columns are read by name, so each setter receives its own column whatever order
            // SELECT * returns.
            model.setMtime(c.getString(c.getColumnIndex("Mtime")));
            model.setMmsi(c.getString(c.getColumnIndex("Mmsi")));
            model.setThao(c.getString(c.getColumnIndex("Thao")));
            model.setTzhu(c.getString(c.getColumnIndex("Tzhu")));
            model.setChang(c.getString(c.getColumnIndex("Chang")));
            model.setKuan(c.getString(c.getColumnIndex("Kuan")));
            model.setTn(c.getString(c.getColumnIndex("tn")));
            model.setCmb(c.getString(c.getColumnIndex("cmb")));
            model.setTubiao(c.getString(c.getColumnIndex("tubiao")));
            model.setSize1(c.getString(c.getColumnIndex("size1")));
            model.setCo1(c.getString(c.getColumnIndex("co1")));
            model.setCo2(c.getString(c.getColumnIndex("co2")));
            model.setBAO(c.getString(c.getColumnIndex("BAO")));
            model.setFNO(c.getString(c.getColumnIndex("FNO")));
            model.setHuTu(c.getString(c.getColumnIndex("HuTu")));
            model.setNtime(c.getString(c.getColumnIndex("Ntime")));
            model.setCtime2(c.getString(c.getColumnIndex("Ctime2")));
            model.setCtime1(c.getString(c.getColumnIndex("Ctime1")));
            model.setMoney1(c.getString(c.getColumnIndex("Money1")));
            model.setJiguan1(c.getString(c.getColumnIndex("Jiguan1")));
            model.setTnum(c.getString(c.getColumnIndex("tnum")));
            model.setXymax(c.getString(c.getColumnIndex("xymax")));
            model.setXylist(c.getString(c.getColumnIndex("xylist")));
            list.add(model);
        }
        c.close();
        return list;
    }

    /**
     * Queries sqlite_master with the name bound as a parameter; count(*) returns a single row that
     * is 0 when the table is absent.
     */
    public boolean isTableOk(String sTableName) {

        String sql = "select count(*) as 'count' from sqlite_master "
                + "where type ='table' and name = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{sTableName});

        // True only for a count above zero; the cursor is closed on both the true and false paths.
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
