/*
 * Holds one YPList record as 23 string fields with plain getters and setters and no validation.
 * YPLocal.readDB fills a new instance from each row by column name, while YPLocal.insertData takes
 * a positional String array, so writes never pass through this class.
 */
package com.galmezo.model;

/**
 * Fields start as null; readDB sets all 23 of them for every row it returns.
 */
public class YPModel {
    /**
     * Field order follows the insert array from index 1: Mtime is data[1], Mmsi data[2], and so on
     * to xylist at data[23].
     */
    private String Mtime;
    /**
     * Rows are matched on this column when YPLocal.insertData decides between update and insert.
     */
    private String Mmsi;
    private String Thao;
    private String Tzhu;
    private String Chang;
    private String Kuan;
    /**
     * Maps to the lower-case tn column of YPList; it is a separate field from ShipModel's TN.
     */
    private String tn;
    private String cmb;
    private String tubiao;
    private String size1;
    private String co1;
    private String co2;
    private String BAO;
    private String FNO;
    private String HuTu;
    private String Ntime;
    private String Ctime2;
    private String Ctime1;
    private String Money1;
    private String Jiguan1;
    private String tnum;
    /**
     * xymax and xylist are kept as single strings; no splitting or parsing happens here.
     */
    private String xymax;
    private String xylist;

    public String getMtime() {
        return Mtime;
    }

    public void setMtime(String mtime) {
        // Assigns the capitalised field directly, since the parameter name differs only in case;
        // the other capitalised setters work the same way.
        Mtime = mtime;
    }

    public String getMmsi() {
        return Mmsi;
    }

    public void setMmsi(String mmsi) {
        Mmsi = mmsi;
    }

    public String getThao() {
        return Thao;
    }

    public void setThao(String thao) {
        Thao = thao;
    }

    public String getTzhu() {
        return Tzhu;
    }

    public void setTzhu(String tzhu) {
        Tzhu = tzhu;
    }

    public String getChang() {
        return Chang;
    }

    public void setChang(String chang) {
        Chang = chang;
    }

    public String getKuan() {
        return Kuan;
    }

    public void setKuan(String kuan) {
        Kuan = kuan;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public String getCmb() {
        return cmb;
    }

    public void setCmb(String cmb) {
        this.cmb = cmb;
    }

    public String getTubiao() {
        return tubiao;
    }

    public void setTubiao(String tubiao) {
        this.tubiao = tubiao;
    }

    public String getSize1() {
        return size1;
    }

    public void setSize1(String size1) {
        this.size1 = size1;
    }

    public String getCo1() {
        return co1;
    }

    public void setCo1(String co1) {
        this.co1 = co1;
    }

    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    public String getBAO() {
        return BAO;
    }

    public void setBAO(String BAO) {
        this.BAO = BAO;
    }

    public String getFNO() {
        return FNO;
    }

    public void setFNO(String FNO) {
        this.FNO = FNO;
    }

    public String getHuTu() {
        return HuTu;
    }

    public void setHuTu(String huTu) {
        HuTu = huTu;
    }

    public String getNtime() {
        return Ntime;
    }

    public void setNtime(String ntime) {
        Ntime = ntime;
    }

    public String getCtime2() {
        return Ctime2;
    }

    public void setCtime2(String ctime2) {
        Ctime2 = ctime2;
    }

    public String getCtime1() {
        return Ctime1;
    }

    public void setCtime1(String ctime1) {
        Ctime1 = ctime1;
    }

    public String getMoney1() {
        return Money1;
    }

    public void setMoney1(String money1) {
        Money1 = money1;
    }

    public String getJiguan1() {
        return Jiguan1;
    }

    public void setJiguan1(String jiguan1) {
        Jiguan1 = jiguan1;
    }

    public String getTnum() {
        return tnum;
    }

    public void setTnum(String tnum) {
        this.tnum = tnum;
    }

    public String getXymax() {
        return xymax;
    }

    public void setXymax(String xymax) {
        this.xymax = xymax;
    }

    public String getXylist() {
        return xylist;
    }

    public void setXylist(String xylist) {
        this.xylist = xylist;
    }
}
