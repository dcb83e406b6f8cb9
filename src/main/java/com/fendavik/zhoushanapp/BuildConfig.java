package com.fendavik.zhoushanapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
