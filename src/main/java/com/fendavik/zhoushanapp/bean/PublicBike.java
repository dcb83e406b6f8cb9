/*
 * Plain data holder for one public bike site record with the same String fields and accessors as
 * CarPark except dqcws; every getter and setter stores or returns its value unchanged, so unset
 * fields read as null.
 */
package com.fendavik.zhoushanapp.bean;

public class PublicBike {
    /**
     * No constructor sets anything, so a fresh object has every field null until its setter runs.
     */
    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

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
     * Coordinates are text, so callers parse longitude and latitude before placing a map point,
     * handling null or bad values themselves.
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
     * Update time is kept as text with no format enforced.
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

    /**
     * Name is stored unchanged; no trimming or empty check happens here.
     */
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
     * zcws holds whatever String was set; this class defines no allowed values for it.
     */
    public String getZcws() {
        return zcws;
    }

    public void setZcws(String zcws) {
        this.zcws = zcws;
    }

    //所属单位
    private String gldw;

    //GIS定位(经度)
    private String gisJd;

    //GIS定位(纬度)
    private String gisWd;

    /**
     * Fields sit after the accessors; Java allows that, and the getters above read these same
     * fields.
     */
    private String zcws;

    private String hcsd;

    private String dqcls;

    private String zcsd;
    //类型
    private String lx;

    private String jgms;

    //名称
    private String mc;
    //备注
    private String bz;
    //地址
    private String dz;
    //负责人
    private String fzr;
    //负责人电话
    private String fzrdh;

    private String ldbh;
    //所属区域
    private String qy;

    private String rl;
    //编号
    private String xh;
    //更新时间
    private String gxsj;
}
