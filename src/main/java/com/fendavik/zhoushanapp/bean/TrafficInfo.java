/*
 * Holder for one 交通信息 record as eight Strings with no checking. sj, bt, nr and tp have getters and
 * setters; xh, rksj, shzt and lx are set-only and cannot be read back through this class.
 */
package com.fendavik.zhoushanapp.bean;

/**
 * 交通信息
 *
 */
public class TrafficInfo {
    private String xh;
    private String sj;
    private String bt;
    private String nr;
    private String rksj;
    private String shzt;
    private String lx;
    /**
     * Stays null until setTp is called; getTp returns whatever was set.
     */
    private String tp;

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public void setRksj(String rksj) {
        this.rksj = rksj;
    }

    public void setShzt(String shzt) {
        this.shzt = shzt;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }
}
