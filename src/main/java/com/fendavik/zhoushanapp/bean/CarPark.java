/*
 * Plain data holder for one car park record: every field is a String with a getter and setter that
 * store and return it unchanged, with no constructor, checks or conversion, so any field never set
 * reads as null.
 */
package com.fendavik.zhoushanapp.bean;

/**
 * 停车场
 *
 */
public class CarPark {
    //泊位所属单位
    private String gldw;

    //GIS定位(经度)
    private String gisJd;

    //GIS定位(纬度)
    private String gisWd;

    //电子屏显示的剩余车位
    private String dqcws;

    //车位是否占用
    private String zcws;

    private String hcsd;
    //电子屏显示的上次验证时间
    private String dqcls;

    private String zcsd;
    //停车场类型
    private String lx;

    private String jgms;

    //泊位名称
    private String mc;
    //备注
    private String bz;
    //地址
    private String dz;
    //负责人
    private String fzr;
    //负责人电话
    private String fzrdh;
    //经纬度的地理编码
    private String ldbh;
    //:所属区域--收费
    private String qy;
    //总的额定车位
    private String rl;
    //编号
    private String xh;
    //更新时间
    private String gxsj;

    /**
     * Remaining free spaces come back as raw text; callers parse it themselves, and a null or
     * non-numeric value is not caught here.
     */
    public String getDqcws() {
        return dqcws;
    }

    public void setDqcws(String dqcws) {
        this.dqcws = dqcws;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * Last check time is kept as text; no date format is enforced here.
     */
    public String getDqcls() {
        return dqcls;
    }

    public void setDqcls(String dqcls) {
        this.dqcls = dqcls;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }

    public String getFzr() {
        return fzr;
    }

    public void setFzr(String fzr) {
        this.fzr = fzr;
    }

    public String getFzrdh() {
        return fzrdh;
    }

    public void setFzrdh(String fzrdh) {
        this.fzrdh = fzrdh;
    }

    /**
     * Longitude and latitude are kept as text, so a caller building a map point must parse both
     * and handle null or bad values.
     */
    public String getGisJd() {
        return gisJd;
    }

    public void setGisJd(String gisJd) {
        this.gisJd = gisJd;
    }

    public String getGisWd() {
        return gisWd;
    }

    public void setGisWd(String gisWd) {
        this.gisWd = gisWd;
    }

    public String getGldw() {
        return gldw;
    }

    public void setGldw(String gldw) {
        this.gldw = gldw;
    }

    /**
     * Update time is kept as text, with no format enforced.
     */
    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getHcsd() {
        return hcsd;
    }

    public void setHcsd(String hcsd) {
        this.hcsd = hcsd;
    }

    public String getJgms() {
        return jgms;
    }

    public void setJgms(String jgms) {
        this.jgms = jgms;
    }

    public String getLdbh() {
        return ldbh;
    }

    public void setLdbh(String ldbh) {
        this.ldbh = ldbh;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getQy() {
        return qy;
    }

    public void setQy(String qy) {
        this.qy = qy;
    }

    /**
     * Total rated spaces, also text, so comparing it with dqcws needs both parsed first.
     */
    public String getRl() {
        return rl;
    }

    public void setRl(String rl) {
        this.rl = rl;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getZcsd() {
        return zcsd;
    }

    public void setZcsd(String zcsd) {
        this.zcsd = zcsd;
    }

    /**
     * Occupancy is stored as whatever String was set; this class defines no allowed values.
     */
    public String getZcws() {
        return zcws;
    }

    public void setZcws(String zcws) {
        this.zcws = zcws;
    }
}
