package com.torletia.news.Utils;

/**
 * Receives the body of a successful request made through TorleTiaServices, on the main thread.
 */
public interface VolleyCallback {

    void onSuccessResponse(String result);
}
