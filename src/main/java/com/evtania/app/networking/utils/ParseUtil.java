/*
 * Holds one process-wide parser factory, created lazily as a Gson-backed default unless
 * setParserFactory supplied one first.
 */
package com.evtania.app.networking.utils;

import com.google.gson.Gson;
import com.evtania.app.networking.gsonparserfactory.GsonParserFactory;
import com.evtania.app.networking.interfaces.Parser;

public class ParseUtil {
    private static Parser.Factory parserFactory;

    public static Parser.Factory getParserFactory(){
        if(parserFactory == null){
            parserFactory = new GsonParserFactory(new Gson());
        }
        return parserFactory;
    }

    public static void setParserFactory(Parser.Factory parserFactory) {
        ParseUtil.parserFactory = parserFactory;
    }

    /**
     * Clearing the field makes the next getParserFactory call build a new default Gson factory.
     */
    public static void shutDown(){
        if(parserFactory != null){
            parserFactory = null;
        }
    }
}
