/*
 * Holder for one 客运站点 record, with every field kept as a String and no checking or conversion.
 * Only mc, jd, wd and lx can be read back; the other nine fields have setters only, so values put
 * there are stored but not exposed by this class.
 */
package com.fendavik.zhoushanapp.bean;

/**
 * 客运站点
 *
 */
public class PassengerTransportation {
    private String bh;
    private String mc;
    private String ldbh;
    private String jd;
    private String wd;
    private String qy;
    private String bz;
    private String sjwd;
    private String dwdz;
    private String yzbm;
    private String lxdh;
    private String lx;
    private String xh;

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setLdbh(String ldbh) {
        this.ldbh = ldbh;
    }

    public String getJd() {
        return jd;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public void setQy(String qy) {
        this.qy = qy;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setSjwd(String sjwd) {
        this.sjwd = sjwd;
    }

    public void setDwdz(String dwdz) {
        this.dwdz = dwdz;
    }

    public void setYzbm(String yzbm) {
        this.yzbm = yzbm;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getLx() {
        return lx;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }
}
