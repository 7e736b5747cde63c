/*
 * Contract for argument holders that fill themselves from JSON and travel as Parcelables.
 */
package com.evtania.app.web.args;

import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public interface ArgsExtractor extends Parcelable {

    void load(JSONObject params) throws JSONException;

}
