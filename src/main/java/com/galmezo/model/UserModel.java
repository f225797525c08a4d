/*
 * Process-wide singleton holding a mutable list of ShipModel, empty at class load; setShipData
 * replaces the list reference rather than copying entries.
 */
package com.galmezo.model;

import java.util.ArrayList;

public class UserModel {
    private static UserModel instance = new UserModel();

    private UserModel() {
    }

    public static UserModel getInstance() {
        return instance;
    }

    public ArrayList<ShipModel> shipData = new ArrayList<>();

    public ArrayList<ShipModel> getShipData() {
        return shipData;
    }

    public void setShipData(ArrayList<ShipModel> shipData) {
        this.shipData = shipData;
    }
}
