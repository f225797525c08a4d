/*
 * Shows every ship stored through ShipLocal as one four-line text row in the ships ListView. The
 * rows are built once in onCreate, so later database changes show only when the activity is
 * created again.
 */
package com.galmezo.yupai;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmezo.db.ShipLocal;
import com.galmezo.model.ShipModel;

import java.util.ArrayList;
import java.util.List;

public class ShipList extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ship_list);
        ShipLocal mShipLocal = ShipLocal.getInstance();
        // dbinit has to run before readDB so the singleton reads this context's database.
        mShipLocal.dbinit(this);
        List<String> rows = new ArrayList<String>();
        for (ShipModel smv : mShipLocal.readDB()) {
            // For example, ShipListTest's first row reads 船号:闽宁渔01, 识别码:412000001, 位置:24.8021
            // 118.9012 (two spaces) and 定位日期:2026-12-15 08:00:00.
            rows.add("船号:" + smv.getTHAO() + "\n识别码:" + smv.getMmsi() + "\n位置:" + smv.getAislat() + "  " + smv.getAislong() + "\n定位日期:" + smv.getDwDate());
        }
        ((ListView) findViewById(R.id.ships)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}
