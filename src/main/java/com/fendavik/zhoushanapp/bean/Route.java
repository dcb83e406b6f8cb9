/*
 * Holder for one segment of a planned route, with every value kept as a String, including the
 * lengths and times and their text forms. All twelve fields can be set, but only coords has a
 * getter, so the rest are stored without being readable through this class.
 */
package com.fendavik.zhoushanapp.bean;

/**
 * 路径规划的一段路线
 *
 */
public class Route {
    private String name;
    private String turn;
    private String length;
    private String lengthText;
    private String sumLength;
    private String sumLengthText;
    private String time;
    private String timeText;
    private String sumTime;
    private String sumTimeText;
    private String edges;
    /**
     * Kept as the raw String it was set with; any splitting into points is left to the caller of
     * getCoords.
     */
    private String coords;

    public void setName(String name) {
        this.name = name;
    }

    public void setTurn(String turn) {
        this.turn = turn;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setLengthText(String lengthText) {
        this.lengthText = lengthText;
    }

    public void setSumLength(String sumLength) {
        this.sumLength = sumLength;
    }

    public void setSumLengthText(String sumLengthText) {
        this.sumLengthText = sumLengthText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public void setSumTimeText(String sumTimeText) {
        this.sumTimeText = sumTimeText;
    }

    public void setEdges(String edges) {
        this.edges = edges;
    }

    public String getCoords() {
        return coords;
    }

    public void setCoords(String coords) {
        this.coords = coords;
    }
}
