package com.evtania.app.networking.interfaces;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Converts a value of one type to another, e.g. a reply body to an object.
 */
public interface Parser<F, T> {

    T convert(F value) throws IOException;

    interface Factory {
        Parser<ResponseBody, ?> responseBodyParser(Type type);

        Parser<?, RequestBody> requestBodyParser(Type type);
    }
}
