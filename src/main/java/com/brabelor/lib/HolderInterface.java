package com.brabelor.lib;

import com.brabelor.http.api.AdItem;

/**
 * Row taps of the ad list come back through this: the CPI report and the detail page.
 */
public interface HolderInterface {
    void setCpi(AdItem adItem);

    /**
     * Called with the row's page URL and its ad number.
     */
    void startDetailWeb(String detUrl, int adNo);
}
