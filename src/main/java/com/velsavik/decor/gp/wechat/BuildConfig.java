package com.velsavik.decor.gp.wechat;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
