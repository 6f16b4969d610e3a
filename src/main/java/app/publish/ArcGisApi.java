/*
 * A Retrofit interface in which each relative path resolves against the base URL of the Retrofit
 * instance the caller builds, so that base must end in "/". The JsonObject and JsonArray return
 * types need a Gson converter on that instance. Retrofit leaves out any @Query parameter that is
 * null, and sends a List as one repeated parameter per element.
 */
package app.publish;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The ArcGIS REST calls of the publisher. Each is made against the base URL its caller builds
 * (portal, user content, item, feature service, layer, admin layer or geometry server).
 */
public interface ArcGisApi {
    @GET("isServiceNameAvailable")
    Call<JsonObject> checkServiceName(@Query("name") String name, @Query("type") String type, @Query("f") String f, @Query("token") String token);

    /**
     * Returns the raw ResponseBody rather than parsed JSON, so the caller must read and close it.
     */
    @GET("search")
    Call<ResponseBody> searchItems(@Query("q") String q, @Query("f") String f, @Query("token") String token);

    /**
     * Form-encoded: tags are sent as one repeated tags field per element, and the booleans go as
     * the text true or false.
     */
    @FormUrlEncoded
    @POST("createService")
    Call<JsonObject> createFeatureService(@Field("createParameters") String createParameters, @Field("outputType") String outputType,
                                          @Field("f") String f, @Field("token") String token, @Field("description") String description,
                                          @Field("isView") boolean isView, @Field("snippet") String snippet,
                                          @Field("tags") List<String> tags, @Field("overwrite") boolean overwrite);

    /**
     * Shares the update endpoint with updateItemThumbnail and updateItemDescription; which item
     * changes depends only on the base URL used.
     */
    @FormUrlEncoded
    @POST("update")
    Call<JsonObject> updateTypeKeywords(@Field("f") String f, @Field("token") String token, @Field("typeKeywords") List<String> typeKeywords);

    @Multipart
    @POST("update")
    Call<JsonObject> updateItemThumbnail(@Part MultipartBody.Part thumbnail, @Part("token") RequestBody token, @Part("f") RequestBody f,
                                         @Part("description") RequestBody description);

    /**
     * Resolves to a FeatureServer segment under the base URL and lists that service's layers.
     */
    @GET("FeatureServer")
    Call<JsonObject> getLayers(@Query("f") String f, @Query("token") String token);

    /**
     * Identical in shape to addToDefinition below; both post a JSON string to the same endpoint.
     */
    @FormUrlEncoded
    @POST("addToDefinition")
    Call<JsonObject> addFieldsToDefinition(@Field("addToDefinition") String data, @Field("token") String token, @Field("f") String f);

    @FormUrlEncoded
    @POST("addToDefinition")
    Call<JsonObject> addToDefinition(@Field("addToDefinition") String layerData, @Field("token") String token, @Field("f") String f);

    /**
     * Retrofit URL-encodes itemId into the path segment.
     */
    @GET("items/{itemId}")
    Call<JsonObject> getItem(@Path("itemId") String itemId, @Query("token") String token, @Query("f") String f);

    @FormUrlEncoded
    @POST("update")
    Call<JsonObject> updateItemDescription(@Field("token") String token, @Field("f") String f, @Field("description") String description);

    @FormUrlEncoded
    @POST("updateDefinition")
    Call<JsonObject> updateDefinition(@Field("updateDefinition") String definition, @Field("token") String token, @Field("f") String f);

    /**
     * inSR and outSR are typed Object and pass through Retrofit's string conversion, so either a
     * number or JSON text can be given; this call sends no token.
     */
    @GET("project")
    Call<JsonObject> projectGeometries(@Query("geometries") String geometries, @Query("inSR") Object inSR, @Query("outSR") Object outSR,
                                       @Query("f") String f);

    @GET("search")
    Call<JsonObject> searchItemsByType(@Query("q") String q, @Query("filter") String type, @Query("token") String token, @Query("f") String f);

    @FormUrlEncoded
    @POST("addItem")
    Call<JsonObject> addItem(@Field("title") String title, @Field("type") String type, @Field("text") String text,
                             @Field("tags") List<String> tags, @Field("token") String token, @Field("f") String f);

    /**
     * The reply must be a JSON array; an object reply would fail Gson's conversion to JsonArray.
     */
    @FormUrlEncoded
    @POST("applyEdits")
    Call<JsonArray> applyEdits(@Field("edits") String edits, @Field("token") String token, @Field("f") String f);

    /**
     * The path "." resolves to the base URL itself, so the caller's base must already point at the
     * attachment query resource; a null resultOffset or definitionExpression is left out of the
     * query.
     */
    @GET(".")
    Call<JsonObject> queryAttachments(@Query("f") String f, @Query("token") String token, @Query("objectIds") String objectIds,
                                      @Query("resultOffset") Integer resultOffset, @Query("definitionExpression") String definitionExpression);

    /**
     * Like queryAttachments, this posts to the base URL itself rather than to a sub-path.
     */
    @FormUrlEncoded
    @POST(".")
    Call<JsonObject> deleteAttachments(@Field("f") String f, @Field("token") String token, @Field("attachmentIds") String attachmentIds);

    @FormUrlEncoded
    @POST("deleteFeatures")
    Call<JsonObject> deleteFeatures(@Field("f") String f, @Field("token") String token, @Field("objectIds") String objectIds);

    /**
     * layerId fills the single path segment under the base URL, e.g. "0" for the first layer.
     */
    @GET("{layerId}")
    Call<JsonObject> getServiceDetails(@Path("layerId") String layerId, @Query("token") String token, @Query("f") String f);

    /**
     * Each outFields entry becomes its own outFields parameter, and a null resultOffset fetches
     * from the start.
     */
    @GET("query")
    Call<JsonObject> queryFeatures(@Query("f") String f, @Query("token") String token, @Query("where") String where,
                                   @Query("outFields") List<String> outFields, @Query("resultOffset") Integer resultOffset,
                                   @Query("returnGeometry") boolean returnGeometry);

    /**
     * The attachment part names itself, the same way the thumbnail part does in
     * updateItemThumbnail.
     */
    @Multipart
    @POST("addAttachment")
    Call<JsonObject> addAttachment(@Part MultipartBody.Part attachment, @Part("token") RequestBody token, @Part("f") RequestBody f);
}
