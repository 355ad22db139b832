/*
 * Gson deserializer for BioData that hands the JSON element to a fresh Gson instance built by
 * GsonHelper for the BioData class. The stored context goes to that helper on every call, so each
 * deserialize builds a new Gson.
 */
package com.obrato.model;

import android.content.Context;

import com.obrato.util.GsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A deserializer to be used in Gson::registerTypeAdapter(..) prior to parsing BioData object.
 */
public class BioDataDeserializer implements JsonDeserializer<BioData> {

    private Context appContext;

    public BioDataDeserializer(Context context) {
        appContext = context;
    }

    @Override
    public BioData deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // A new Gson is built from the helper for each element; jsonDeserializationContext is not
        // used.
        Gson gson = GsonHelper.getGsonNewInstance(appContext, BioData.class);
        return gson.fromJson(jsonElement, BioData.class);
    }
}
