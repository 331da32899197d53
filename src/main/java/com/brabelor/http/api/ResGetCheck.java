package com.brabelor.http.api;

/**
 * 정책설정 응답.
 */
public class ResGetCheck extends BaseResult {
}
