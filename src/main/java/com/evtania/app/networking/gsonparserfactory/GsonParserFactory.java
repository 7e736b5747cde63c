/*
 * Connects Gson to the networking layer's Parser.Factory. A reply body is read as a character
 * stream through the TypeAdapter that Gson gives for the requested type. A request value is
 * serialized to JSON text and wrapped as a UTF-8 JSON request body. Both parsers use the one Gson
 * instance passed in, so its settings and adapters decide the JSON form in both directions.
 */
package com.evtania.app.networking.gsonparserfactory;

import com.evtania.app.networking.interfaces.Parser;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Parses reply bodies and writes request bodies as JSON with Gson.
 */
public class GsonParserFactory implements Parser.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    public GsonParserFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Parser<ResponseBody, ?> responseBodyParser(Type type) {
        // The adapter is looked up once, when the parser is made, and every later conversion by
        // that parser reuses it.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Parser<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    return adapter.fromJson(value.charStream());
                } finally {
                    // Closing in finally releases the reply body whether parsing succeeds or
                    // throws, so after convert the body is consumed and cannot be read again.
                    value.close();
                }
            }
        };
    }

    @Override
    public Parser<?, RequestBody> requestBodyParser(final Type type) {
        return new Parser<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // The declared type is passed to toJson, so a generic value is written by that
                // type rather than by its runtime class alone.
                return RequestBody.create(JSON, gson.toJson(value, type));
            }
        };
    }
}
