/*
 * Receives a request's status, its api path and the response body.
 */
package com.alvevan.api;

public interface ApiCallBack {

    public void fetchDataCallback(String status, String apiName, String result);

}
