/*
 * Runs on the event loop thread. Each model becomes a BaseBean that gets a log id, the tracker's
 * ids and a sequence number, and is inserted as unsent. The unsent records are then read back and
 * posted as one JSON array. Marking them sent happens later on the HTTP worker thread.
 */
package com.base.trackingdata.report;

import android.content.Context;

import com.base.trackingdata.Track;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stores each record with the tracker's ids and uploads the records not yet sent to
 * Track.reportUrl as a JSON array, once batch_count of them wait or at once for a forced one.
 * Uploaded records are marked when the collector answers code 0.
 */
public class ReportTrackInfo {

    private static ReportTrackInfo instance;
    /**
     * Numbers records from 1 in each process; it starts again from 0 when the process restarts.
     */
    private static int trackSn = 0;
    private Context context;

    public static synchronized ReportTrackInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ReportTrackInfo();
        }
        // Every call replaces the context, so the latest caller's context is used.
        instance.context = context;
        return instance;
    }

    public void reportTrackInfo(TrackModel model) {
        BaseBean bean = new BaseBean();
        bean.setEventId(model.getEvent_id());
        bean.setTrackDetail(toJson(model.getExtension()));
        bean.pageName = model.getPage_name();
        bean.logType = model.getTrackType();
        bean.logLevel = model.getLogLevel();
        bean.deviceInfo = toJson(model.getCommonDeviceInfo());
        bean.is_focus = String.valueOf(model.isForce());
        save(bean);
        int batchCount;
        try {
            // E.g. with "10", the tenth unsent record, forced or not, uploads all ten; an
            // unparseable value falls back to 1, so every record uploads at once.
            batchCount = Integer.parseInt(Track.getTrackConfig().getBatch_count());
        } catch (Exception e) {
            batchCount = 1;
        }
        // Includes the record just saved and any earlier ones not yet marked sent.
        List<BaseBean> waiting = DbDataHelper.getInstance().queryNotUploaded(context);
        if (model.isForce() || waiting.size() >= batchCount) {
            upload(waiting);
        }
    }

    /**
     * Stores the record and uploads it at once with any others waiting.
     */
    public void reportQuickInfo(BaseBean bean) {
        save(bean);
        upload(DbDataHelper.getInstance().queryNotUploaded(context));
    }

    private void save(BaseBean bean) {
        bean.logid = UUID.randomUUID().toString();
        bean.user_id = Track.user_id;
        bean.trace_id = Track.track_id;
        bean.server_id = Track.serverId;
        bean.game_id = Track.appId;
        bean.app_id = Track.appId;
        bean.sdk_ver = Track.sdkVer;
        synchronized (ReportTrackInfo.class) {
            // The class lock keeps increments from different threads apart; pre-increment makes
            // the first record "1".
            bean.trackSn = String.valueOf(++trackSn);
        }
        // "0" keeps the record in queryNotUploaded until markUploaded runs.
        bean.Uploaded = "0";
        bean.isWrite = "1";
        DbDataHelper.getInstance().insert(context, bean);
    }

    private void upload(final List<BaseBean> beans) {
        if (beans.isEmpty()) {
            return;
        }
        // Captured now so the callback marks records through the context current at upload time,
        // even if getInstance replaces the field later.
        final Context uploadContext = context;
        JSONArray records = new JSONArray();
        try {
            for (BaseBean bean : beans) {
                records.put(bean.toJson());
            }
        } catch (Exception e) {
            // One record that fails to convert stops the whole upload; all records stay unsent.
            return;
        }
        HttpClientUtils.getInstance().postJson(Track.reportUrl, records.toString(), new StringCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Only a JSON reply with code 0 marks the batch; a missing code reads as -1,
                    // and a non-JSON reply throws and is ignored, so the records stay unsent.
                    if (new JSONObject(response).optInt("code", -1) == 0) {
                        DbDataHelper.getInstance().markUploaded(uploadContext, beans);
                    }
                } catch (Exception e) {
                }
            }

            // The records stay waiting and go with the next upload.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    private static String toJson(Map<String, String> map) {
        // A null map becomes "{}".
        return map == null ? "{}" : new JSONObject(map).toString();
    }
}
