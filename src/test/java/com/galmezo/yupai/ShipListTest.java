/*
 * Tests that ShipList shows one row per stored ship, that an empty table gives an empty list, and
 * that storing a ship with an MMSI already present does not add a second row.
 */
package com.galmezo.yupai;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.galmezo.db.ShipLocal;
import com.galmezo.model.ShipModel;

import org.junit.Test;

public class ShipListTest extends AppTest {

    @Test
    public void showsARowForEachStoredShip() {
        ListView empty = start(ShipList.class, null).findViewById(R.id.ships);
        assertEquals(0, empty.getCount());

        ShipLocal local = ShipLocal.getInstance();
        // The third insert repeats 412000001, yet the list ends with two rows, so a repeated MMSI
        // is not added again.
        for (String mmsi : new String[] {"412000001", "412000002", "412000001"}) {
            ShipModel ship = new ShipModel();
            ship.setMmsi(mmsi);
            // substring(7) takes the last two digits, so 412000002 becomes 闽宁渔02.
            ship.setTHAO("闽宁渔" + mmsi.substring(7));
            ship.setAislat("24.8021");
            ship.setAislong("118.9012");
            ship.setDwDate("2026-12-15 08:00:00");
            local.insertData(ship);
        }
        ListView list = start(ShipList.class, null).findViewById(R.id.ships);
        assertEquals(2, list.getCount());
        assertEquals("船号:闽宁渔01\n识别码:412000001\n位置:24.8021  118.9012\n定位日期:2026-12-15 08:00:00", list.getItemAtPosition(0));
        assertEquals("船号:闽宁渔02\n识别码:412000002\n位置:24.8021  118.9012\n定位日期:2026-12-15 08:00:00", list.getItemAtPosition(1));
    }
}
