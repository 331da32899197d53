package com.brabelor.http.api;

/**
 * 적립포인트 차감 응답.
 */
public class ResSetPoint extends BaseResult {
}
