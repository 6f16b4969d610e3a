package app.ui2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Holds fixed, JSON-shaped layer templates as static fields and has no instance members. Both
 * fields are assigned exactly once in the static block, as final requires. If anything in that
 * block throws, class initialization fails with ExceptionInInitializerError, and later uses of the
 * class fail with NoClassDefFoundError. final fixes only the references. The maps, and the lists
 * and maps reached through them, are one set of mutable objects shared by every reader. A caller
 * that fills in name, fields or extent for its own layer has to work on a deep copy instead of
 * writing into these, or every later reader sees the change.
 */
public abstract class LayerTemplates {
    public static final LinkedHashMap featureLayerJson;
    /**
     * Service description of an empty oriented imagery layer. It repeats the feature layer's keys
     * and values except in these places. The type is "Oriented Imagery Layer", and an
     * orientedImageryInfo block names "imagepath" as the image field. hasM is true. Marker and
     * outline are fully opaque (alpha 255), and the outline is [26, 26, 26] at width 0.75 instead
     * of matching the fill at width 1. drawingInfo has no transparency or labelingInfo keys.
     * Nothing here derives one map from the other, so a change to a shared key has to be made in
     * both. Key order also differs: orientedImageryInfo sits right after displayField, and the
     * symbol lists "type" first. The two maps therefore iterate in different orders even where
     * their values match.
     */
    public static final LinkedHashMap orientedImageryLayerJson;
    public static LinkedHashMap oicTemplate;
    public static LinkedHashMap oilTemplate;
    static {

        // Service description of an empty point feature layer
        featureLayerJson = MapsKt.linkedMapOf(
                new Pair("layers", CollectionsKt.arrayListOf(new Map[]{MapsKt.linkedMapOf(
                        new Pair("id", 0),
                        new Pair("name", ""),
                        new Pair("type", "Feature Layer"),
                        new Pair("displayField", ""),
                        new Pair("description", ""),
                        new Pair("copyrightText", ""),
                        new Pair("defaultVisibility", true),
                        new Pair("ownershipBasedAccessControlForFeatures", MapsKt.linkedMapOf(
                                new Pair("allowOthersToQuery", false),
                                new Pair("allowOthersToDelete", false),
                                new Pair("allowOthersToUpdate", false)
                        )),
                        new Pair("editFieldsInfo", new LinkedHashMap<String, Object>()),
                        new Pair("editingInfo", MapsKt.linkedMapOf(
                                new Pair("lastEditDate", 1455126059440L)
                        )),
                        new Pair("relationships", new ArrayList<>()),
                        new Pair("isDataVersioned", false),
                        new Pair("supportsCalculate", true),
                        new Pair("supportsAttachmentsByUploadId", true),
                        new Pair("supportsRollbackOnFailureParameter", true),
                        new Pair("supportsStatistics", true),
                        new Pair("supportsAdvancedQueries", true),
                        new Pair("supportsValidateSql", true),
                        new Pair("supportsCoordinatesQuantization", true),
                        new Pair("supportsApplyEditsWithGlobalIds", true),
                        new Pair("advancedQueryCapabilities", MapsKt.linkedMapOf(
                                new Pair("supportsPagination", true),
                                new Pair("supportsQueryWithDistance", true),
                                new Pair("supportsReturningQueryExtent", true),
                                new Pair("supportsStatistics", true),
                                new Pair("supportsOrderBy", true),
                                new Pair("supportsDistinct", true),
                                new Pair("supportsQueryWithResultType", true),
                                new Pair("supportsSqlExpression", true),
                                new Pair("supportsReturningGeometryCentroid", true)
                        )),
                        new Pair("useStandardizedQueries", false),
                        new Pair("geometryType", "esriGeometryPoint"),
                        new Pair("minScale", 2311163),
                        new Pair("maxScale", 1128),
                        new Pair("extent", MapsKt.linkedMapOf(
                                new Pair("xmin", -13090714.7671127880),
                                new Pair("ymin", 3841739.091465729),
                                new Pair("xmax", -12922032.654624918),
                                new Pair("ymax", 3962581.2727843975),
                                new Pair("spatialReference", MapsKt.linkedMapOf(
                                        new Pair("wkid", 102100),
                                        new Pair("latestWkid", 3857)
                                ))
                        )),
                        new Pair("drawingInfo", MapsKt.linkedMapOf(
                                new Pair("renderer", MapsKt.linkedMapOf(
                                        new Pair("type", "simple"),
                                        new Pair("symbol", MapsKt.linkedMapOf(
                                                new Pair("color", CollectionsKt.arrayListOf(new Integer[]{76, 230, 0, 100})),
                                                new Pair("size", 10),
                                                new Pair("angle", 0),
                                                new Pair("xoffset", 0),
                                                new Pair("yoffset", 0),
                                                new Pair("type", "esriSMS"),
                                                new Pair("style", "esriSMSCircle"),
                                                new Pair("outline", MapsKt.linkedMapOf(
                                                        new Pair("color", CollectionsKt.arrayListOf(new Integer[]{76, 230, 0, 100})),
                                                        new Pair("width", 1),
                                                        new Pair("type", "esriSLS"),
                                                        new Pair("style", "esriSLSSolid")
                                                ))
                                        ))
                                )),
                                new Pair("transparency", 0),
                                new Pair("labelingInfo", null)
                        )),
                        new Pair("allowGeometryUpdates", true),
                        new Pair("hasAttachments", false),
                        new Pair("htmlPopupType", "esriServerHTMLPopupTypeNone"),
                        new Pair("hasM", false),
                        new Pair("hasZ", false),
                        new Pair("objectIdField", "FID"),
                        new Pair("typeIdField", ""),
                        new Pair("fields", new ArrayList<>()),
                        new Pair("indexes", new ArrayList<>()),
                        new Pair("types", new ArrayList<>()),
                        new Pair("templates", CollectionsKt.arrayListOf(new Map[]{MapsKt.linkedMapOf(
                                new Pair("name", "New Feature"),
                                new Pair("description", ""),
                                new Pair("drawingTool", "esriFeatureEditToolPoint"),
                                new Pair("prototype", MapsKt.linkedMapOf(
                                        new Pair("attributes", MapsKt.linkedMapOf(
                                                new Pair("AREA", null),
                                                new Pair("PERIMETER", null),
                                                new Pair("MUSYM", null),
                                                new Pair("MUKEY", null),
                                                new Pair("DESCRIPTIO", null),
                                                new Pair("CATEGORY", null),
                                                new Pair("OBJECTID_1", null),
                                                new Pair("SHP_ID_ARE", null),
                                                new Pair("SHP_ID_LEN", null)
                                        ))
                                ))
                        )})),
                        new Pair("supportedQueryFormats", "JSON"),
                        new Pair("hasStaticData", false),
                        new Pair("maxRecordCount", 2000),
                        new Pair("standardMaxRecordCount", 4000),
                        new Pair("tileMaxRecordCount", 4000),
                        new Pair("maxRecordCountFactor", 1),
                        new Pair("capabilities", "Create,Delete,Query,Update,Editing,Extract,Sync"),
                        new Pair("exceedsLimitFactor", 1)
                )})));

        // Service description of an empty oriented imagery layer
        orientedImageryLayerJson = MapsKt.linkedMapOf(
                new Pair("layers", CollectionsKt.arrayListOf(new Map[]{MapsKt.linkedMapOf(
                        new Pair("id",0),
                        new Pair("name",""),
                        new Pair("type","Oriented Imagery Layer"),
                        new Pair("displayField",""),
                        new Pair("orientedImageryInfo",MapsKt.linkedMapOf(
                                new Pair("imageField","imagepath"),
                                new Pair("orientedImageryProperties",MapsKt.linkedMapOf(
                                        new Pair("imagePathPrefix",""),
                                        new Pair("depthImagePathSuffix",""),
                                        new Pair("elevationSource",null),
                                        new Pair("orientedImageryType","Horizontal"),
                                        new Pair("timeIntervalUnit","Days"),
                                        new Pair("maximumDistance",100),
                                        new Pair("imagePathSuffix",""),
                                        new Pair("depthImagePathPrefix",""),
                                        new Pair("verticalMeasurementUnit","Meter"),
                                        new Pair("imageRotation",15),
                                        new Pair("cameraRoll",0),
                                        new Pair("cameraHeight",1.5),
                                        new Pair("demPathPrefix",""),
                                        new Pair("horizontalFieldOfView",60),
                                        new Pair("farDistance",100),
                                        new Pair("nearDistance",1),
                                        new Pair("coveragePercent",0),
                                        new Pair("horizontalMeasurementUnit","Meter"),
                                        new Pair("orientationAccuracy",""),
                                        new Pair("verticalFieldOfView",40),
                                        new Pair("demPathSuffix",""),
                                        new Pair("cameraHeading",-999),
                                        new Pair("cameraPitch",90)
                                ))
                        )),
                        new Pair("description",""),
                        new Pair("copyrightText",""),
                        new Pair("defaultVisibility",true),
                        new Pair("ownershipBasedAccessControlForFeatures",MapsKt.linkedMapOf(
                                new Pair("allowOthersToQuery",false),
                                new Pair("allowOthersToDelete",false),
                                new Pair("allowOthersToUpdate",false)
                        )),
                        new Pair("editFieldsInfo",new LinkedHashMap<String, Object>()),
                        new Pair("editingInfo",MapsKt.linkedMapOf(
                                new Pair("lastEditDate",1455126059440L)
                        )),
                        new Pair("relationships",new ArrayList<>()),
                        new Pair("isDataVersioned",false),
                        new Pair("supportsCalculate",true),
                        new Pair("supportsAttachmentsByUploadId",true),
                        new Pair("supportsRollbackOnFailureParameter",true),
                        new Pair("supportsStatistics",true),
                        new Pair("supportsAdvancedQueries",true),
                        new Pair("supportsValidateSql",true),
                        new Pair("supportsCoordinatesQuantization",true),
                        new Pair("supportsApplyEditsWithGlobalIds",true),
                        new Pair("advancedQueryCapabilities",MapsKt.linkedMapOf(
                                new Pair("supportsPagination",true),
                                new Pair("supportsQueryWithDistance",true),
                                new Pair("supportsReturningQueryExtent",true),
                                new Pair("supportsStatistics",true),
                                new Pair("supportsOrderBy",true),
                                new Pair("supportsDistinct",true),
                                new Pair("supportsQueryWithResultType",true),
                                new Pair("supportsSqlExpression",true),
                                new Pair("supportsReturningGeometryCentroid",true)
                        )),
                        new Pair("useStandardizedQueries",false),
                        new Pair("geometryType","esriGeometryPoint"),
                        new Pair("minScale",2311163),
                        new Pair("maxScale",1128),
                        new Pair("extent",MapsKt.linkedMapOf(
                                new Pair("xmin",-13090714.7671127880),
                                new Pair("ymin",3841739.091465729),
                                new Pair("xmax",-12922032.654624918),
                                new Pair("ymax",3962581.2727843975),
                                new Pair("spatialReference",MapsKt.linkedMapOf(
                                        new Pair("wkid",102100),
                                        new Pair("latestWkid",3857)
                                ))
                        )),
                        new Pair("drawingInfo",MapsKt.linkedMapOf(
                                new Pair("renderer",MapsKt.linkedMapOf(
                                        new Pair("type","simple"),
                                        new Pair("symbol",MapsKt.linkedMapOf(
                                                new Pair("type","esriSMS"),
                                                new Pair("color",CollectionsKt.arrayListOf(new Integer[]{76, 230, 0, 255})),
                                                new Pair("angle",0),
                                                new Pair("xoffset",0),
                                                new Pair("yoffset",0),
                                                new Pair("size",10),
                                                new Pair("style","esriSMSCircle"),
                                                new Pair("outline",MapsKt.linkedMapOf(
                                                        new Pair("type","esriSLS"),
                                                        new Pair("color",CollectionsKt.arrayListOf(new Integer[]{26, 26, 26, 255})),
                                                        new Pair("width",0.75),
                                                        new Pair("style","esriSLSSolid")
                                                ))
                                        ))
                                ))
                        )),
                        new Pair("allowGeometryUpdates",true),
                        new Pair("hasAttachments",false),
                        new Pair("htmlPopupType","esriServerHTMLPopupTypeNone"),
                        new Pair("hasM",true),
                        new Pair("hasZ",false),
                        new Pair("objectIdField","FID"),
                        new Pair("typeIdField",""),
                        new Pair("fields",new ArrayList<>()),
                        new Pair("indexes",new ArrayList<>()),
                        new Pair("types",new ArrayList<>()),
                        new Pair("templates",CollectionsKt.arrayListOf(new Map[]{MapsKt.linkedMapOf(
                                new Pair("name","New Feature"),
                                new Pair("description",""),
                                new Pair("drawingTool","esriFeatureEditToolPoint"),
                                new Pair("prototype",MapsKt.linkedMapOf(
                                        new Pair("attributes",MapsKt.linkedMapOf(
                                                new Pair("AREA",null),
                                                new Pair("PERIMETER",null),
                                                new Pair("MUSYM",null),
                                                new Pair("MUKEY",null),
                                                new Pair("DESCRIPTIO",null),
                                                new Pair("CATEGORY",null),
                                                new Pair("OBJECTID_1",null),
                                                new Pair("SHP_ID_ARE",null),
                                                new Pair("SHP_ID_LEN",null)
                                        ))
                                ))
                        )})),
                        new Pair("supportedQueryFormats","JSON"),
                        new Pair("hasStaticData",false),
                        new Pair("maxRecordCount",2000),
                        new Pair("standardMaxRecordCount",4000),
                        new Pair("tileMaxRecordCount",4000),
                        new Pair("maxRecordCountFactor",1),
                        new Pair("capabilities","Create,Delete,Query,Update,Editing,Extract,Sync"),
                        new Pair("exceedsLimitFactor",1)
                )}))
        );
        oicTemplate = featureLayerJson;
        oilTemplate = orientedImageryLayerJson;
    }
}
