/*
 * Plain holder for one 加油站 record: four String fields jd, wd, mc and dz, each read and written
 * only through its getter and setter, with no checking or conversion.
 */
package com.fendavik.zhoushanapp.bean;

/**
 * 加油站
 *
 */
public class GasStation {
    private String jd;
    private String wd;
    private String mc;
    private String dz;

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

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getDz() {
        return dz;
    }

    public void setDz(String dz) {
        this.dz = dz;
    }
}
