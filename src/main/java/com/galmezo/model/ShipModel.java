/*
 * Holds one ship record as 23 string fields, each with a plain getter and setter and no validation
 * or conversion. The fields match the ShipList columns one to one: ShipLocal.readDB fills a new
 * instance from each row, and ShipLocal.insertData reads every getter back when writing.
 */
package com.galmezo.model;

/**
 * A new instance has every field null until its setters are called; readDB calls all 23 setters
 * for each row.
 */
public class ShipModel {
    private String TN;
    private String dwDate;
    /**
     * ShipLocal.insertData matches on this value, so a second record with the same Mmsi overwrites
     * the stored row instead of adding a new one.
     */
    private String Mmsi;
    private String shipname;
    /**
     * Positions stay as text, as do the other fields, so whatever format is written is stored and
     * returned without parsing.
     */
    private String aislat;
    private String aislong;
    /**
     * Declared in lower case, while the table uses the columns Sog and Cog; the mapping goes
     * through getSog, setSog, getCog and setCog.
     */
    private String sog;
    private String cog;
    private String rot;
    private String Headingh;
    private String mid;
    private String TN2;
    private String callsing;
    private String imono;
    private String type1;
    private String a;
    private String b;
    private String c;
    private String d;
    private String Present;
    private String ytime;
    private String Destination;
    /**
     * Last field, bound last in the INSERT column list of ShipLocal.insertData.
     */
    private String THAO;

    public String getTN() {
        return TN;
    }

    public void setTN(String TN) {
        this.TN = TN;
    }

    public String getDwDate() {
        return dwDate;
    }

    public void setDwDate(String dwDate) {
        this.dwDate = dwDate;
    }

    public String getMmsi() {
        return Mmsi;
    }

    /**
     * Assigns the capitalised field directly; the parameter differs only in case, so no this is
     * needed.
     */
    public void setMmsi(String mmsi) {
        Mmsi = mmsi;
    }

    public String getShipname() {
        return shipname;
    }

    public void setShipname(String shipname) {
        this.shipname = shipname;
    }

    public String getAislat() {
        return aislat;
    }

    public void setAislat(String aislat) {
        this.aislat = aislat;
    }

    public String getAislong() {
        return aislong;
    }

    public void setAislong(String aislong) {
        this.aislong = aislong;
    }

    public String getSog() {
        return sog;
    }

    public void setSog(String sog) {
        this.sog = sog;
    }

    public String getCog() {
        return cog;
    }

    public void setCog(String cog) {
        this.cog = cog;
    }

    public String getRot() {
        return rot;
    }

    public void setRot(String rot) {
        this.rot = rot;
    }

    public String getHeadingh() {
        return Headingh;
    }

    public void setHeadingh(String Headingh) {
        this.Headingh = Headingh;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTN2() {
        return TN2;
    }

    public void setTN2(String TN2) {
        this.TN2 = TN2;
    }

    public String getCallsing() {
        return callsing;
    }

    public void setCallsing(String callsing) {
        this.callsing = callsing;
    }

    public String getImono() {
        return imono;
    }

    public void setImono(String imono) {
        this.imono = imono;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getPresent() {
        return Present;
    }

    public void setPresent(String Present) {
        this.Present = Present;
    }

    public String getYtime() {
        return ytime;
    }

    public void setYtime(String ytime) {
        this.ytime = ytime;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String Destination) {
        this.Destination = Destination;
    }

    public String getTHAO() {
        return THAO;
    }

    public void setTHAO(String THAO) {
        this.THAO = THAO;
    }
}
