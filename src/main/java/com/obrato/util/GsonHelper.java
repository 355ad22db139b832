/*
 * Builds Gson instances that carry custom deserializers for User, BioData and UserToUpdate, each
 * given the context. The two-argument form can leave one of the three out, so a deserializer can
 * use a Gson that parses its own type by plain field mapping.
 */
package com.obrato.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrato.model.BioData;
import com.obrato.model.BioDataDeserializer;
import com.obrato.model.User;
import com.obrato.model.UserDeserializer;
import com.obrato.model.UserToUpdate;
import com.obrato.model.UserToUpdateDeserializer;

public class GsonHelper {

    private GsonHelper() {
    }

    /**
     * null matches none of the three classes, so all three deserializers are registered.
     */
    public static Gson getGsonNewInstance(Context context) {
        return getGsonNewInstance(context, null);
    }

    /**
     * Leaves out the deserializer of the given class, so that deserializer can parse its own type
     * without calling itself again.
     */
    public static Gson getGsonNewInstance(Context context, Class<?> without) {
        GsonBuilder builder = new GsonBuilder();
        if (without != User.class) {
            builder.registerTypeAdapter(User.class, new UserDeserializer(context));
        }
        if (without != BioData.class) {
            builder.registerTypeAdapter(BioData.class, new BioDataDeserializer(context));
        }
        if (without != UserToUpdate.class) {
            builder.registerTypeAdapter(UserToUpdate.class, new UserToUpdateDeserializer(context));
        }
        // Returns a new instance on every call; nothing is cached.
        return builder.create();
    }
}
