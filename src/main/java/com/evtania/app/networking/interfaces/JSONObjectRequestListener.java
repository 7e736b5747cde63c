package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;
import org.json.JSONObject;

/**
 * Receives a reply body parsed as a JSON object, or the failure.
 */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
