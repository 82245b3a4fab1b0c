// Stand-in for the MTA analytics report info (app key, channel); analytics record nothing here.
package com.tencent.stat;

public class StatSpecifyReportedInfo {
    public void setAppKey(String appKey) {
    }

    public void setInstallChannel(String channel) {
    }
}
