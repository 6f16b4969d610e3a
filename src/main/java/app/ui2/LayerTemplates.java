/*
 * Builds two in-memory templates once, when the class is initialized. Each template is a nested
 * structure of ordered maps and lists that describes a service with a single point layer. The
 * static block fills the two final fields first, then points the two non-final fields at those
 * same objects, so each template is reachable under two names. Nothing here copies the structures,
 * so every reader shares the same mutable maps and lists. Values are held under raw types, so a
 * reader gets Object back and must cast to the type the key holds, such as Integer, Double, Long,
 * Boolean, String, List or Map.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import tuples.NamedValue;
import collections.ListFactory;
import collections.MapAccess;

/**
 * Declared abstract and given only static members, so it cannot be instantiated directly and acts
 * purely as a holder. The Java runtime runs its static initializer once per class loader, on first
 * use of the class. Both templates share one top-level shape: a single key "layers" mapped to a
 * list built from a one-element array, whose only element is the layer map with "id" 0. A reader
 * must go through "layers", then index 0, before reaching keys such as "drawingInfo", "extent" or
 * "templates".
 */
public abstract class LayerTemplates {
    /**
     * Point layer template. The field's type is LinkedHashMap, whose iteration follows insertion
     * order, so iterating it yields keys in the order the pairs are written here. Each literal is
     * boxed with its Java type: "minScale" is Integer 2311163, and the extent corners are Double.
     * "lastEditDate" needs its L suffix because 1455126059440 exceeds the int maximum of
     * 2147483647, so it is stored as a Long. "labelingInfo" and the nine prototype attributes map
     * to null, so containsKey returns true for them while get returns null.
     */
    public static final LinkedHashMap featureLayerJson;
    /**
     * Oriented imagery template. It repeats most keys of the point template but adds
     * "orientedImageryInfo" with a nested property map, and sets "hasM" to true. Its marker symbol
     * also differs. The fill list ends in 255 instead of 100, and the outline list is 26, 26, 26,
     * 255. The outline width is Double 0.75 where the point template has Integer 1. Its
     * "drawingInfo" holds only "renderer", with no "transparency" or "labelingInfo" key, so get
     * returns null here just as it does for the point template's null "labelingInfo", but
     * containsKey tells the two cases apart. "cameraHeight" is a Double, while "imageRotation" and
     * "cameraHeading" are Integers.
     */
    public static final LinkedHashMap orientedImageryLayerJson;
    /**
     * Not final, so other code may assign a different map here. Until that happens, it is the same
     * object as featureLayerJson, not a copy. The empty "fields", "indexes", "types" and
     * "relationships" lists and the empty "editFieldsInfo" map are each created once, during
     * initialization. Adding a field definition through this name therefore changes the list that
     * featureLayerJson also reaches, and every later reader of either name sees it. A caller that
     * wants a fresh layer per use has to build its own structure rather than edit these nested
     * objects in place.
     */
    public static LinkedHashMap oicTemplate;
    /**
     * Not final, so other code may assign a different map here. Until then, it refers to the same
     * map as orientedImageryLayerJson. Nested parts such as "orientedImageryProperties", the
     * symbol color lists and the prototype attribute map are single shared instances. Setting,
     * say, "cameraHeading" through this name changes the value that orientedImageryLayerJson
     * returns too. Reassigning this field, by contrast, only rebinds this name and leaves the
     * final field pointing at the map built below.
     */
    public static LinkedHashMap oilTemplate;
    static {

        // Service description of an empty point feature layer
        featureLayerJson = MapAccess.linkedMapOf(
                new NamedValue("layers", ListFactory.arrayListOf(new Map[]{MapAccess.linkedMapOf(
                        new NamedValue("id", 0),
                        new NamedValue("name", ""),
                        new NamedValue("type", "Feature Layer"),
                        new NamedValue("displayField", ""),
                        new NamedValue("description", ""),
                        new NamedValue("copyrightText", ""),
                        new NamedValue("defaultVisibility", true),
                        new NamedValue("ownershipBasedAccessControlForFeatures", MapAccess.linkedMapOf(
                                new NamedValue("allowOthersToQuery", false),
                                new NamedValue("allowOthersToDelete", false),
                                new NamedValue("allowOthersToUpdate", false)
                        )),
                        new NamedValue("editFieldsInfo", new LinkedHashMap<String, Object>()),
                        new NamedValue("editingInfo", MapAccess.linkedMapOf(
                                new NamedValue("lastEditDate", 1455126059440L)
                        )),
                        new NamedValue("relationships", new ArrayList<>()),
                        new NamedValue("isDataVersioned", false),
                        new NamedValue("supportsCalculate", true),
                        new NamedValue("supportsAttachmentsByUploadId", true),
                        new NamedValue("supportsRollbackOnFailureParameter", true),
                        new NamedValue("supportsStatistics", true),
                        new NamedValue("supportsAdvancedQueries", true),
                        new NamedValue("supportsValidateSql", true),
                        new NamedValue("supportsCoordinatesQuantization", true),
                        new NamedValue("supportsApplyEditsWithGlobalIds", true),
                        new NamedValue("advancedQueryCapabilities", MapAccess.linkedMapOf(
                                new NamedValue("supportsPagination", true),
                                new NamedValue("supportsQueryWithDistance", true),
                                new NamedValue("supportsReturningQueryExtent", true),
                                new NamedValue("supportsStatistics", true),
                                new NamedValue("supportsOrderBy", true),
                                new NamedValue("supportsDistinct", true),
                                new NamedValue("supportsQueryWithResultType", true),
                                new NamedValue("supportsSqlExpression", true),
                                new NamedValue("supportsReturningGeometryCentroid", true)
                        )),
                        new NamedValue("useStandardizedQueries", false),
                        new NamedValue("geometryType", "esriGeometryPoint"),
                        new NamedValue("minScale", 2311163),
                        new NamedValue("maxScale", 1128),
                        new NamedValue("extent", MapAccess.linkedMapOf(
                                new NamedValue("xmin", -13090714.7671127880),
                                new NamedValue("ymin", 3841739.091465729),
                                new NamedValue("xmax", -12922032.654624918),
                                new NamedValue("ymax", 3962581.2727843975),
                                new NamedValue("spatialReference", MapAccess.linkedMapOf(
                                        new NamedValue("wkid", 102100),
                                        new NamedValue("latestWkid", 3857)
                                ))
                        )),
                        new NamedValue("drawingInfo", MapAccess.linkedMapOf(
                                new NamedValue("renderer", MapAccess.linkedMapOf(
                                        new NamedValue("type", "simple"),
                                        new NamedValue("symbol", MapAccess.linkedMapOf(
                                                new NamedValue("color", ListFactory.arrayListOf(new Integer[]{76, 230, 0, 100})),
                                                new NamedValue("size", 10),
                                                new NamedValue("angle", 0),
                                                new NamedValue("xoffset", 0),
                                                new NamedValue("yoffset", 0),
                                                new NamedValue("type", "esriSMS"),
                                                new NamedValue("style", "esriSMSCircle"),
                                                new NamedValue("outline", MapAccess.linkedMapOf(
                                                        new NamedValue("color", ListFactory.arrayListOf(new Integer[]{76, 230, 0, 100})),
                                                        new NamedValue("width", 1),
                                                        new NamedValue("type", "esriSLS"),
                                                        new NamedValue("style", "esriSLSSolid")
                                                ))
                                        ))
                                )),
                                new NamedValue("transparency", 0),
                                new NamedValue("labelingInfo", null)
                        )),
                        new NamedValue("allowGeometryUpdates", true),
                        new NamedValue("hasAttachments", false),
                        new NamedValue("htmlPopupType", "esriServerHTMLPopupTypeNone"),
                        new NamedValue("hasM", false),
                        new NamedValue("hasZ", false),
                        new NamedValue("objectIdField", "FID"),
                        new NamedValue("typeIdField", ""),
                        new NamedValue("fields", new ArrayList<>()),
                        new NamedValue("indexes", new ArrayList<>()),
                        new NamedValue("types", new ArrayList<>()),
                        new NamedValue("templates", ListFactory.arrayListOf(new Map[]{MapAccess.linkedMapOf(
                                new NamedValue("name", "New Feature"),
                                new NamedValue("description", ""),
                                new NamedValue("drawingTool", "esriFeatureEditToolPoint"),
                                new NamedValue("prototype", MapAccess.linkedMapOf(
                                        new NamedValue("attributes", MapAccess.linkedMapOf(
                                                new NamedValue("AREA", null),
                                                new NamedValue("PERIMETER", null),
                                                new NamedValue("MUSYM", null),
                                                new NamedValue("MUKEY", null),
                                                new NamedValue("DESCRIPTIO", null),
                                                new NamedValue("CATEGORY", null),
                                                new NamedValue("OBJECTID_1", null),
                                                new NamedValue("SHP_ID_ARE", null),
                                                new NamedValue("SHP_ID_LEN", null)
                                        ))
                                ))
                        )})),
                        new NamedValue("supportedQueryFormats", "JSON"),
                        new NamedValue("hasStaticData", false),
                        new NamedValue("maxRecordCount", 2000),
                        new NamedValue("standardMaxRecordCount", 4000),
                        new NamedValue("tileMaxRecordCount", 4000),
                        new NamedValue("maxRecordCountFactor", 1),
                        new NamedValue("capabilities", "Create,Delete,Query,Update,Editing,Extract,Sync"),
                        new NamedValue("exceedsLimitFactor", 1)
                )})));

        // Service description of an empty oriented imagery layer
        orientedImageryLayerJson = MapAccess.linkedMapOf(
                new NamedValue("layers", ListFactory.arrayListOf(new Map[]{MapAccess.linkedMapOf(
                        new NamedValue("id",0),
                        new NamedValue("name",""),
                        new NamedValue("type","Oriented Imagery Layer"),
                        new NamedValue("displayField",""),
                        new NamedValue("orientedImageryInfo",MapAccess.linkedMapOf(
                                new NamedValue("imageField","imagepath"),
                                new NamedValue("orientedImageryProperties",MapAccess.linkedMapOf(
                                        new NamedValue("imagePathPrefix",""),
                                        new NamedValue("depthImagePathSuffix",""),
                                        new NamedValue("elevationSource",null),
                                        new NamedValue("orientedImageryType","Horizontal"),
                                        new NamedValue("timeIntervalUnit","Days"),
                                        new NamedValue("maximumDistance",100),
                                        new NamedValue("imagePathSuffix",""),
                                        new NamedValue("depthImagePathPrefix",""),
                                        new NamedValue("verticalMeasurementUnit","Meter"),
                                        new NamedValue("imageRotation",15),
                                        new NamedValue("cameraRoll",0),
                                        new NamedValue("cameraHeight",1.5),
                                        new NamedValue("demPathPrefix",""),
                                        new NamedValue("horizontalFieldOfView",60),
                                        new NamedValue("farDistance",100),
                                        new NamedValue("nearDistance",1),
                                        new NamedValue("coveragePercent",0),
                                        new NamedValue("horizontalMeasurementUnit","Meter"),
                                        new NamedValue("orientationAccuracy",""),
                                        new NamedValue("verticalFieldOfView",40),
                                        new NamedValue("demPathSuffix",""),
                                        new NamedValue("cameraHeading",-999),
                                        new NamedValue("cameraPitch",90)
                                ))
                        )),
                        new NamedValue("description",""),
                        new NamedValue("copyrightText",""),
                        new NamedValue("defaultVisibility",true),
                        new NamedValue("ownershipBasedAccessControlForFeatures",MapAccess.linkedMapOf(
                                new NamedValue("allowOthersToQuery",false),
                                new NamedValue("allowOthersToDelete",false),
                                new NamedValue("allowOthersToUpdate",false)
                        )),
                        new NamedValue("editFieldsInfo",new LinkedHashMap<String, Object>()),
                        new NamedValue("editingInfo",MapAccess.linkedMapOf(
                                new NamedValue("lastEditDate",1455126059440L)
                        )),
                        new NamedValue("relationships",new ArrayList<>()),
                        new NamedValue("isDataVersioned",false),
                        new NamedValue("supportsCalculate",true),
                        new NamedValue("supportsAttachmentsByUploadId",true),
                        new NamedValue("supportsRollbackOnFailureParameter",true),
                        new NamedValue("supportsStatistics",true),
                        new NamedValue("supportsAdvancedQueries",true),
                        new NamedValue("supportsValidateSql",true),
                        new NamedValue("supportsCoordinatesQuantization",true),
                        new NamedValue("supportsApplyEditsWithGlobalIds",true),
                        new NamedValue("advancedQueryCapabilities",MapAccess.linkedMapOf(
                                new NamedValue("supportsPagination",true),
                                new NamedValue("supportsQueryWithDistance",true),
                                new NamedValue("supportsReturningQueryExtent",true),
                                new NamedValue("supportsStatistics",true),
                                new NamedValue("supportsOrderBy",true),
                                new NamedValue("supportsDistinct",true),
                                new NamedValue("supportsQueryWithResultType",true),
                                new NamedValue("supportsSqlExpression",true),
                                new NamedValue("supportsReturningGeometryCentroid",true)
                        )),
                        new NamedValue("useStandardizedQueries",false),
                        new NamedValue("geometryType","esriGeometryPoint"),
                        new NamedValue("minScale",2311163),
                        new NamedValue("maxScale",1128),
                        new NamedValue("extent",MapAccess.linkedMapOf(
                                new NamedValue("xmin",-13090714.7671127880),
                                new NamedValue("ymin",3841739.091465729),
                                new NamedValue("xmax",-12922032.654624918),
                                new NamedValue("ymax",3962581.2727843975),
                                new NamedValue("spatialReference",MapAccess.linkedMapOf(
                                        new NamedValue("wkid",102100),
                                        new NamedValue("latestWkid",3857)
                                ))
                        )),
                        new NamedValue("drawingInfo",MapAccess.linkedMapOf(
                                new NamedValue("renderer",MapAccess.linkedMapOf(
                                        new NamedValue("type","simple"),
                                        new NamedValue("symbol",MapAccess.linkedMapOf(
                                                new NamedValue("type","esriSMS"),
                                                new NamedValue("color",ListFactory.arrayListOf(new Integer[]{76, 230, 0, 255})),
                                                new NamedValue("angle",0),
                                                new NamedValue("xoffset",0),
                                                new NamedValue("yoffset",0),
                                                new NamedValue("size",10),
                                                new NamedValue("style","esriSMSCircle"),
                                                new NamedValue("outline",MapAccess.linkedMapOf(
                                                        new NamedValue("type","esriSLS"),
                                                        new NamedValue("color",ListFactory.arrayListOf(new Integer[]{26, 26, 26, 255})),
                                                        new NamedValue("width",0.75),
                                                        new NamedValue("style","esriSLSSolid")
                                                ))
                                        ))
                                ))
                        )),
                        new NamedValue("allowGeometryUpdates",true),
                        new NamedValue("hasAttachments",false),
                        new NamedValue("htmlPopupType","esriServerHTMLPopupTypeNone"),
                        new NamedValue("hasM",true),
                        new NamedValue("hasZ",false),
                        new NamedValue("objectIdField","FID"),
                        new NamedValue("typeIdField",""),
                        new NamedValue("fields",new ArrayList<>()),
                        new NamedValue("indexes",new ArrayList<>()),
                        new NamedValue("types",new ArrayList<>()),
                        new NamedValue("templates",ListFactory.arrayListOf(new Map[]{MapAccess.linkedMapOf(
                                new NamedValue("name","New Feature"),
                                new NamedValue("description",""),
                                new NamedValue("drawingTool","esriFeatureEditToolPoint"),
                                new NamedValue("prototype",MapAccess.linkedMapOf(
                                        new NamedValue("attributes",MapAccess.linkedMapOf(
                                                new NamedValue("AREA",null),
                                                new NamedValue("PERIMETER",null),
                                                new NamedValue("MUSYM",null),
                                                new NamedValue("MUKEY",null),
                                                new NamedValue("DESCRIPTIO",null),
                                                new NamedValue("CATEGORY",null),
                                                new NamedValue("OBJECTID_1",null),
                                                new NamedValue("SHP_ID_ARE",null),
                                                new NamedValue("SHP_ID_LEN",null)
                                        ))
                                ))
                        )})),
                        new NamedValue("supportedQueryFormats","JSON"),
                        new NamedValue("hasStaticData",false),
                        new NamedValue("maxRecordCount",2000),
                        new NamedValue("standardMaxRecordCount",4000),
                        new NamedValue("tileMaxRecordCount",4000),
                        new NamedValue("maxRecordCountFactor",1),
                        new NamedValue("capabilities","Create,Delete,Query,Update,Editing,Extract,Sync"),
                        new NamedValue("exceedsLimitFactor",1)
                )}))
        );
        // This assignment must come after both map constructions. Java runs a static block in
        // textual order, and reading a blank final field before it is definitely assigned is a
        // compile error. Only the reference is copied, so the two names now share one map. If
        // building either map throws, class initialization fails with ExceptionInInitializerError,
        // and later uses of the class fail with NoClassDefFoundError. None of the four fields is
        // then readable.
        oicTemplate = featureLayerJson;
        // Binds the second alias last, mirroring the line above for the oriented imagery template.
        // Because orientedImageryLayerJson is final, a later reassignment of oilTemplate never
        // affects it, so after such a reassignment the two names point to different structures.
        // Before any reassignment, an identity check between the two names returns true, and they
        // always report the same contents.
        oilTemplate = orientedImageryLayerJson;
    }
}
