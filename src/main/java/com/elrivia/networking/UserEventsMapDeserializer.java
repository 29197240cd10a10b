/*
 * Deserializes JSON into a map from string keys to lists of UserEvent. It hands the element to a
 * private Gson instance that knows the Date and ImydJid adapters.
 */
package com.elrivia.networking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.velsavio.domain.funcional.ImydJid;
import com.velsavio.domain.model.UserEvent;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserEventsMapDeserializer implements JsonDeserializer<Map<String, List<UserEvent>>> {

    /**
     * Kept separate from the Gson that registers this deserializer, because passing the same type
     * back through the context would call deserialize again and recurse without end.
     */
    private final Gson mGson;

    public UserEventsMapDeserializer() {
        super();
        GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonDateAdapter())
                .registerTypeAdapter(ImydJid.class, new GsonImydJidAdapter());
        mGson = gsonBuilder.create();
    }

    @Override
    public Map<String, List<UserEvent>> deserialize(final JsonElement json,
                                                    final Type typeOfT,
                                                    final JsonDeserializationContext context) throws JsonParseException {

        // typeOfT is passed through unchanged, so the result has whatever map type Gson asked for.
        return mGson.fromJson(json, typeOfT);

    }

}
