package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;


/**
 * Receives a reply body as text, or the failure.
 */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
