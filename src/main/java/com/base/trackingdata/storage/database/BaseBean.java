/*
 * Carries one tracking record as public String fields, which DbDataHelper maps onto table columns
 * and toJson maps onto JSON keys, both by reflection over the same field names.
 */
package com.base.trackingdata.storage.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * One stored record; each public field is a column of the record table and a key of its JSON.
 */
public class BaseBean {

    public String logid;
    public String trackDetail;
    public String eventId;
    public String pageName;
    public String logType;
    public String user_id;
    public String deviceInfo;
    public String logLevel;
    public String trace_id;
    public String server_id;
    public String game_id;
    public String sdk_ver;
    public String app_id;
    public String model_name;
    public String is_focus;
    public String trackSn;
    /**
     * DbDataHelper.markUploaded sets this to the text 1; queryNotUploaded returns only rows whose
     * value is the text 0.
     */
    public String Uploaded;
    public String isWrite;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTrackDetail(String trackDetail) {
        this.trackDetail = trackDetail;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        try {
            // Reads the public fields of BaseBean itself, not of this object's runtime class; a
            // null field leaves its key out, since JSONObject.put with a null value removes the
            // key.
            for (Field field : BaseBean.class.getFields()) {
                object.put(field.getName(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
