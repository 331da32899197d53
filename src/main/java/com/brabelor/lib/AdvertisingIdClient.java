package com.brabelor.lib;

/**
 * Google advertising id lookup; only its result type is used.
 */
public class AdvertisingIdClient {

    /**
     * Has no members, so an instance carries no value.
     */
    public static final class AdInfo {
    }
}
