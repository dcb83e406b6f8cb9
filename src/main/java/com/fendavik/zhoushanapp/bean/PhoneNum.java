/*
 * Holder for one 便民电话 entry as four Strings; mc and dhhm have getters and setters, while xh and lx
 * can only be set.
 */
package com.fendavik.zhoushanapp.bean;

/**
 * 便民电话
 *
 */
public class PhoneNum {
    private String xh;
    private String mc;
    private String dhhm;
    private String lx;

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getDhhm() {
        return dhhm;
    }

    public void setDhhm(String dhhm) {
        this.dhhm = dhhm;
    }

    public void setLx(String lx) {
        this.lx = lx;
    }
}
