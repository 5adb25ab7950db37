package com.torletia.news.Utils;

/**
 * Receives the body of a successful request made through TorleTiaServices, on the main thread,
 * or hears of its failure there.
 */
public interface VolleyCallback {

    void onSuccessResponse(String result);

    default void onErrorResponse() {
    }
}
