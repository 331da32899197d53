package com.brabelor.http.api;

/**
 * Vungle 광고 정보 응답.
 */
public class ResGetVungle extends BaseResult {
}
