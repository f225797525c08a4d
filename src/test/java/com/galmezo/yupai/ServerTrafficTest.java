/*
 * Tests how the app decodes and stores server text. Raft records are kept one row per Mmsi,
 * inserted first and updated when resent. A record cut across two reads, or sharing a read with
 * the next one, is stored whole. Only G replies of kind 2 reach the map and its ship list, where
 * each ship is kept once. No cursor is left open afterwards.
 */
package com.galmezo.yupai;

import static org.junit.Assert.assertEquals;

import com.galmezo.model.ShipModel;
import com.galmezo.model.UserModel;
import com.galmezo.model.YPModel;
import com.galmezo.net.TestSocketCallback;
import com.galmezo.net.YPScoket;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerTrafficTest extends AppTest {

    @Test
    public void raftRecordsAreStoredOncePerMmsi() throws Exception {
        login("zhangsan", "123456");
        waitFor(() -> rafts().size() == 2);
        YPModel raft = rafts().get(0);
        assertEquals("412000001", raft.getMmsi());
        assertEquals("闽宁渔01", raft.getThao());
        // The Tzhu field is kept in the hex form it arrived in.
        assertEquals("D5C5C8FD", raft.getTzhu());
        assertEquals("118.9010;24.8020", raft.getXylist());

        // YPLocal logs how many rows already hold the Mmsi: 0 before an insert, 1 before an update.
        YPScoket.getInstance().socketSend("u,0,\r\n");
        waitFor(() -> logs("----------------").size() == 4);
        assertEquals(Arrays.asList("0", "0", "1", "1"), logs("----------------"));
        assertEquals(2, rafts().size());
        assertEquals(0, openCursors());
    }

    @Test
    public void aRecordSplitAcrossReadsOrSharingOneIsStoredWhole() throws Exception {
        login("zhangsan", "123456");
        waitFor(() -> rafts().size() == 2);
        Field callback = YPScoket.class.getDeclaredField("callback");
        callback.setAccessible(true);
        TestSocketCallback reader = (TestSocketCallback) callback.get(YPScoket.getInstance());
        // Fields 4 to 23 are filler, so each record has the full field count.
        String fields = ",4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,\r\n";
        byte[] packet = ("u,t,412000009,沪渔09" + fields + "u,t,412000010,沪渔10" + fields).getBytes("GB2312");
        // The first read ends inside the two bytes of 沪; the second holds the rest and the next record.
        int cut = "u,t,412000009,".length() + 1;
        // receive is called directly on YPScoket's callback, so no network is involved in this
        // test.
        reader.receive(Arrays.copyOfRange(packet, 0, cut));
        reader.receive(Arrays.copyOfRange(packet, cut, packet.length));
        // Four rows: the two from login, then the two new records in arrival order.
        waitFor(() -> rafts().size() == 4);
        assertEquals(Arrays.asList("412000009 沪渔09", "412000010 沪渔10"),
                Arrays.asList(rafts().get(2).getMmsi() + " " + rafts().get(2).getThao(), rafts().get(3).getMmsi() + " " + rafts().get(3).getThao()));
    }

    @Test
    public void shipsOfKindTwoAreKeptAndReachTheMapAsNewOrKnown() throws Exception {
        map map = openMap();
        map.onLocationChanged(location(0, 24.80, 118.90));
        waitFor(() -> ships().size() == 3);

        // A packet of another kind, then one with the three known ships followed by a new one.
        YPScoket.getInstance().socketSend("G,118.90,24.80,1000,3,5,\r\n");
        // Radius 1000 also reaches 412000009 near 31.23,121.47, about 750 km away, which was
        // outside the earlier 500. The kind-3 packet before it leaves no log entry.
        YPScoket.getInstance().socketSend("G,118.90,24.80,1000,2,5,\r\n");
        waitFor(() -> ships().size() == 4);

        // map logs the MMSI of each new ship (message 1) and 更新 for each known one (message 2).
        assertEquals(Arrays.asList("412000001", "412000002", "412000003", "更新", "更新", "更新", "412000009"), logs("log"));

        List<String> kept = new ArrayList<String>();
        for (ShipModel ship : UserModel.getInstance().getShipData()) {
            kept.add(ship.getMmsi() + " " + ship.getTN());
        }
        // Each ship once, in the order it first arrived.
        assertEquals(Arrays.asList("412000001 2", "412000002 2", "412000003 2", "412000009 2"), kept);
        assertEquals(0, openCursors());
        ShipModel far = ships().get(3);
        // The fields read back in the order kind, date, mmsi, number, longitude, latitude, speed,
        // course.
        assertEquals(Arrays.asList("2", "2026-12-15 08:03:00", "412000009", "沪渔09", "121.4700", "31.2300", "0.3", "180"),
                Arrays.asList(far.getTN(), far.getDwDate(), far.getMmsi(), far.getTHAO(), far.getAislong(), far.getAislat(), far.getSog(), far.getCog()));
    }
}
