/*
 * Describes available updates: a force flag and two MetaBean entries, one for the app and one for
 * the bed. Either entry is null unless something has set it, since the class has no setters.
 */
package com.pelrolio.smart_bed.bean;

public class OtaBean {

    private boolean force_update;

    private MetaBean app_ota;
    private MetaBean bed_ota;

    public MetaBean getAppOta() {
        return app_ota;
    }

    public MetaBean getBedOta() {
        return bed_ota;
    }

    public boolean isForceUpdate() {
        return force_update;
    }

    /**
     * Per-target update details: version, download address, size, MD5 checksum and a message text,
     * exposed read-only through camelCase getters.
     */
    public static class MetaBean {

        private String version;
        private String download_url;
        private long size;
        private String md5;
        private String update_msg;

        public String getDownloadUrl() {
            return download_url;
        }

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }

        public String getUpdateMsg() {
            return update_msg;
        }

        public String getVersion() {
            return version;
        }
    }
}
