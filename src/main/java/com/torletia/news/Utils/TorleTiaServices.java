package com.torletia.news.Utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Sends the app's requests to the news API through one Volley queue for the whole app.
 */
public class TorleTiaServices {

    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * Sends a string request with the given Volley method (a Request.Method) and the map as its form
     * parameters. The body of a successful answer goes to the callback on the main thread; a
     * failed request is logged and reported to the callback there.
     */
    public void networkStringRequest(Context context, final Map<String, String> params, String url, int method, final VolleyCallback callback) {

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TorleTiaServices", "Request failed: " + url, error);
                callback.onErrorResponse();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        getRequestQueue(context).add(request);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        // The queue belongs to the application context it was made from.
        if (requestQueue == null || queueContext != appContext) {
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }
}
