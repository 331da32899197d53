package com.brabelor.http.api;

/**
 * 적립 포인트 정보 응답.
 */
public class ResGetPoint extends BaseResult {
}
