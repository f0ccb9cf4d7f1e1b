/*
 * Receives each client id the push SDK reports through GetuiWrapper.
 */
package com.calralix.sdks.getui;

public interface ReportClientIdListener {
    void onReportClientId(String clientId);
}
