/*
 * Turns one JSON feature object into a FeatureRecord for Gson, using the integer OBJECTID and the
 * string Image from its attributes object and the x and y numbers from its geometry object.
 */
package com.melsatro.app;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import app.ui2.FeatureRecord;
import app.ui2.Geometry;

public final class FeatDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();

        // If a required key is missing, get returns null and the chained call throws, so each
        // feature must carry all of these keys.
        JsonObject featureAttributes = obj.get("attributes").getAsJsonObject();
        JsonObject geometry = obj.get("geometry").getAsJsonObject();
        int objectId = featureAttributes.get("OBJECTID").getAsInt();
        String keyName = "Image";

        String imageName = featureAttributes.get(keyName).getAsString();
        double x = geometry.get("x").getAsDouble();
        double y = geometry.get("y").getAsDouble();

        Geometry geomObj = new Geometry(x,y);
        // For {"attributes":{"OBJECTID":7,"Image":"a.jpg"},"geometry":{"x":1.5,"y":2.0}} this
        // builds FeatureRecord(7, "a.jpg", Geometry(1.5, 2.0)).
        FeatureRecord record = new FeatureRecord(objectId, imageName, geomObj);

        return record;
    }
}
