package com.syberix.chartwidgetjson;

final class NativeManagerHolder {
    /**
     * Class initialization creates this single instance on first access, exactly once.
     */
    static final Nativemanager nativeManager = new Nativemanager((byte) 0);
}
