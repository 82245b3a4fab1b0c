// Stand-in for the MTA analytics send strategy; analytics record nothing here.
package com.tencent.stat;

public enum StatReportStrategy {
    PERIOD
}
