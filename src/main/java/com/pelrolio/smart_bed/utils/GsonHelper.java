/*
 * Lazily created singleton that shares one Gson instance through its gson field.
 */
package com.pelrolio.smart_bed.utils;

import com.google.gson.Gson;

public class GsonHelper {

    public Gson gson = new Gson();

    public static GsonHelper getInstance() {
        return CoreCls.INSTANCE;
    }

    public static final class CoreCls {
        public static final GsonHelper INSTANCE = new GsonHelper();
    }
}
