package com.melsatro.app;

import parse.InputFilter;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import app.ui2.FeatureRecord;
import app.ui2.Geometry;

/**
 * Builds a FeatureRecord from a JSON object whose "attributes" member holds OBJECTID and whose
 * "geometry" member holds x and y.
 */
public final class FeatDeserializer implements JsonDeserializer {
    @Override
    public final Object a(JsonElement json, Type typeOfT, InputFilter context) {
        JsonObject obj = json.j();

        JsonObject featureAttributes = obj.o("attributes").j();
        JsonObject geometry = obj.o("geometry").j();
        int objectId = featureAttributes.o("OBJECTID").h();
        String keyName = null;

        String imageName = featureAttributes.o(keyName).n();
        double x = geometry.o("x").e();
        double y = geometry.o("y").e();

        Geometry geomObj = new Geometry(x,y);
        FeatureRecord record = new FeatureRecord(objectId, imageName, geomObj);

        return record;
    }
}
