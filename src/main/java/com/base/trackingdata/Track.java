/*
 * Collects analytics events from the plain, H5 and Flutter report methods, turns each into a
 * TrackModel carrying a shared map of device attributes, and hands it to TrackActions, holding it
 * in a static list until that dispatcher exists. init must run first. It stores identifiers, and
 * only when local tracking is on does it load the persisted config, start the event looper,
 * request a remote config asynchronously and flush the held events. All state is static, so the
 * singleton from getInstance and any other instance share the same identifiers, config, device map
 * and log-level flags. trackLogin persists the user id that the next config request sends, and
 * queryLatestBean reads the newest stored record back as JSON.
 */
package com.base.trackingdata;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.AttriMapTable;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.Scene;
import com.base.commonlib.device.ValueType;
import com.base.trackingdata.api.TrackApi;
import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.config.TrackConfigHelper;
import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.constants.TrackType;
import com.base.trackingdata.dispather.BaseAPI;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.http.HttpClientUtils;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.model.TrackModel;
import com.base.trackingdata.mq.EventMessageLooper;
import com.base.trackingdata.report.ReportTrackInfo;
import com.base.trackingdata.storage.database.BaseBean;
import com.base.trackingdata.storage.database.DbDataHelper;
import com.base.trackingdata.storage.presistent.LoginId;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;
import com.base.trackingdata.storage.presistent.config.PersistentLoader;
import com.base.trackingdata.utils.TrackId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Track implements BaseAPI {

    /**
     * Loaded from the persisted "TRACK_CONFIG" entry during init when local tracking is on; it
     * stays null otherwise. The remote config callback writes the fetched values back into it.
     */
    private static RemoteSDKConfig remoteSDKConfig = null;
    /**
     * Set by init. Every toTrack overload checks it before delivering, and trackLogin and update
     * do nothing while it is false.
     */
    private static boolean isOpenLocal = false;
    /**
     * Stays null until init reaches TrackActions.getInstance. While it is null, toTrack holds
     * models in cacheTrack instead of delivering them.
     */
    private static TrackActions trackActions;
    /**
     * Replaced by trackLogin with any non-empty uid. The config request reads the persisted
     * LOGINID instead of this field.
     */
    public static String user_id = "0";
    public static String track_id = "";
    private static String appStartTime = "";

    private static boolean isInit = false;
    /**
     * Events reported before the dispatcher exists wait here. reportCacheTrack empties the list at
     * the end of init.
     */
    private static List<TrackModel> cacheTrack = Collections.synchronizedList(new ArrayList<TrackModel>());

    private static Application mContext;


    public static String buvid;
    public static String appId;
    public static String udid;
    public static String merchatId;
    public static String channelId;
    public static String serverId;
    public static String sdkVer;
    public static String sdkType;
    public static String proid;
    public static String trackConfigUrl;
    public static String reportUrl;
    public static boolean isEncrypt = false;
    /**
     * Attribute name to value map that formatData attaches to every model. formatCommonDeviceInfo
     * rebuilds it, and Flutter events get a copy with extra keys.
     */
    private static Map<String, String> commonSystemDevice;
    private LoginId loginId;

    private static Track track;

    public void init(boolean isOpenLocalTrack,
                     Application application,
                     String trackConfigUrl,
                     String reportUrl,
                     String proid,
                     String buvid,
                     String appId,
                     String udid,
                     String serverId,
                     String channelId,
                     String merchatId,
                     String sdkType,
                     String sdkVer,
                     boolean isEncrypt) {

        // A null Application makes init a no-op, and isInit stays false, so a later call can still
        // initialise.
        if (application == null) {
            return;
        }
        // Makes repeated init calls no-ops once a full local-tracking init has completed.
        if (isInit) {
            return;
        }

        mContext = application;
        // Null or empty arguments are normalised to "", so these fields are never null after this
        // point. For example, a null buvid is stored as "".
        Track.buvid = TextUtils.isEmpty(buvid) ? "" : buvid;
        Track.appId = TextUtils.isEmpty(appId) ? "" : appId;
        Track.udid = TextUtils.isEmpty(udid) ? "" : udid;
        Track.serverId = TextUtils.isEmpty(serverId) ? "" : serverId;
        Track.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        Track.merchatId = TextUtils.isEmpty(merchatId) ? "" : merchatId;
        Track.sdkType = TextUtils.isEmpty(sdkType) ? "" : sdkType;
        Track.sdkVer = TextUtils.isEmpty(sdkVer) ? "" : sdkVer;
        Track.proid = TextUtils.isEmpty(proid) ? "" : proid;
        Track.trackConfigUrl = TextUtils.isEmpty(trackConfigUrl) ? "" : trackConfigUrl;
        Track.reportUrl = TextUtils.isEmpty(reportUrl) ? "" : reportUrl;


        // The HTTP client and the encryption flag are set up even when local tracking is off. The
        // return below only skips the local pipeline.
        HttpClientUtils.getInstance().init();
        Track.isEncrypt = isEncrypt;

        isOpenLocal = isOpenLocalTrack;

        // With local tracking off, init returns before isInit is set. trackActions stays null, and
        // later reports are dropped instead of held in cacheTrack.
        if (!isOpenLocal) {
            return;
        }
        trackConfig = new TrackConfig();
        TrackId.buildTrackId();

        // The loader must be initialised with a context before loadPersistent can read
        // "TRACK_CONFIG" on the next line.
        PersistentLoader.initLoader(application);

        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");

        // Makes the last persisted config current right away, so a usable config exists while the
        // asynchronous remote request is still pending.
        setTrackConfig(TrackConfigHelper.toJsonConfig(remoteSDKConfig.get()));
        GlobeContext.setGlobeContext(application);
        EventMessageLooper.getInstance().startLooper();
        // trackActions must be assigned before reportCacheTrack runs, because that method delivers
        // nothing while the field is null.
        trackActions = TrackActions.getInstance();
        // Any exception thrown while starting the config request is swallowed, so init still
        // finishes, and the persisted config stays in use.
        try {
            getTrackConfig(Track.sdkType, Track.sdkVer, Track.appId, Track.appId, Track.buvid, Track.udid, remoteSDKConfig);

        } catch (Exception e) {

        }
        if (isOpenLocal) {
            formatCommonDeviceInfo();
        }
        // Flushes events reported before init now that the dispatcher exists. isInit is set only
        // after this, so a failure above lets init run again.
        reportCacheTrack();
        isInit = true;
    }

    /**
     * Rebuilds the shared device map, for example after device values change. It does nothing
     * while local tracking is off.
     */
    public void update() {
        if (isOpenLocal) {
            formatCommonDeviceInfo();
        }
    }

    private static synchronized void formatCommonDeviceInfo() {
        // A new map is built on every call, so an entry that is no longer configured or no longer
        // has a value is dropped.
        commonSystemDevice = new HashMap<>();
        // The attribute codes configured for the report path decide which device values are
        // collected. A null or empty list collects none of them, but the three fixed lookups below
        // still run.
        List<Integer> systemDeviceList = AttriConfigHelper.getCodeListByPath("/collector/api/report");
        if (systemDeviceList != null && !systemDeviceList.isEmpty()) {
            for (int i = 0; i < systemDeviceList.size(); i++) {
                String deviceValue = DeviceUtil.getInstance(mContext).getValueByCode(systemDeviceList.get(i));
                String deviceName = AttriMapTable.getAttriNameByCode(systemDeviceList.get(i), Scene.REPORT);
                // A code is kept only if it resolves to both a non-empty name in the REPORT scene
                // and a non-empty value.
                if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceValue)) {
                    commonSystemDevice.put(deviceName, deviceValue);
                }
            }

        }
        // These three lookups always run and are stored under fixed keys. They overwrite any entry
        // of the same name added by the loop, and they are skipped only when the value is empty.
        String bdid = DeviceUtil.getInstance(mContext).getValueByCode(238);
        if (!TextUtils.isEmpty(bdid)) {
            commonSystemDevice.put("bd_id", bdid);
        }
        String udid = DeviceUtil.getInstance(mContext).getValueByCode(101);
        if (!TextUtils.isEmpty(udid)) {
            commonSystemDevice.put("udid", udid);
        }
        String buvid = DeviceUtil.getInstance(mContext).getValueByCode(102);
        if (!TextUtils.isEmpty(buvid)) {
            commonSystemDevice.put("buvid", buvid);
        }
    }


    /**
     * Attribute name to value, in the REPORT scene, for the device codes configured for the path.
     */
    public Map<String, String> getBsGameDeviceInfo(String path) {
        Map<String, String> deviceInfo = new HashMap<>();
        for (Integer code : AttriConfigHelper.getCodeListByPath(path)) {
            String deviceValue = DeviceUtil.getInstance(mContext).getValueByCode(code);
            String deviceName = AttriMapTable.getAttriNameByCode(code, Scene.REPORT);
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(deviceValue)) {
                deviceInfo.put(deviceName, deviceValue);
            }
        }
        return deviceInfo;
    }

    /**
     * Lazily creates one shared instance under the class lock. Because every field but loginId is
     * static, other instances see the same state.
     */
    public static Track getInstance() {
        synchronized (Track.class) {
            if (track == null) {
                track = new Track();
            }
        }
        return track;
    }


    private static void getTrackConfig(String sdk_type_id,
                                       String sdk_ver,
                                       String game_id,
                                       String game_ver,
                                       String buvid,
                                       String udid,
                                       final RemoteSDKConfig remoteSDKConfig) {
        // The user id comes from the persisted LOGINID written by trackLogin, not from the static
        // user_id. It is "" when nothing has been stored.
        String user_id = "";
        LoginId loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        if (loginId.get() != null) {
            user_id = loginId.get();
        }
        // Sends the request time as epoch milliseconds in string form, for example
        // "1700000000000".
        String currTime = System.currentTimeMillis() + "";

        // The request is asynchronous, so this method returns before the response arrives. The new
        // config replaces trackConfig only later, from the callback.
        TrackApi.getConfig(sdk_type_id, sdk_ver, game_id, game_ver, user_id, udid, buvid, currTime, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        // Any parse failure is swallowed, and both the current and the persisted
                        // config stay unchanged.
                        JSONObject responseJson = new JSONObject(response);
                        TrackConfig trackConfig = new TrackConfig();

                        // The settings sit in a nested "data" object. If it is missing, optString
                        // gives "", new JSONObject("") throws, and the catch leaves the config
                        // untouched. Fields missing from "data" are set as "".
                        JSONObject dataJson = new JSONObject(responseJson.optString("data"));
                        trackConfig.setBatch_count(dataJson.optString("batchCount"));
                        trackConfig.setCache_threshold(dataJson.optString("cacheThreshold"));
                        trackConfig.setInterval(dataJson.optString("interval"));
                        trackConfig.setLocal_factor(dataJson.optString("localFactor"));
                        trackConfig.setLog_enable(dataJson.optString("logEnable"));
                        trackConfig.setLog_stale(dataJson.optString("logStale"));
                        trackConfig.setLocal_max_count(dataJson.optString("localMaxCount"));
                        trackConfig.setWifi_only(dataJson.optString("wifiOnly"));
                        trackConfig.setCache_threshold(dataJson.optString("cacheThreshold"));
                        trackConfig.setLog_level(dataJson.optString("logLevel"));
                        trackConfig.setMaxinterval(dataJson.optString("maxinterval"));


                        // The converted config is persisted first and then made current, so the
                        // next init starts from these values even if its own request fails.
                        TrackConfigHelper.updateLocalConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig), remoteSDKConfig);
                        setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(trackConfig));
                    } catch (Exception e) {

                    }
                }

            }

            // On a failed request, the config loaded from persistence at init stays in effect.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Only the string "0" changes the flag, and only to false. No setter here turns a flag back to
     * true, and any other value leaves it as it is.
     */
    public void setLogLevelDispensable(String logLevelDispensable) {
        if (logLevelDispensable != null && logLevelDispensable.equals("0")) {
            Track.logLevelDispensable = false;
        }
    }

    public void setLogLevelNormal(String logLevelNormal) {
        if (logLevelNormal != null && logLevelNormal.equals("0")) {
            Track.logLevelNormal = false;
        }
    }

    public void setLogLevelImportant(String logLevelImportant) {
        if (logLevelImportant != null && logLevelImportant.equals("0")) {
            Track.logLevelImportant = false;
        }
    }

    public void setLogLevelFull(String logLevelFull) {
        if (logLevelFull != null && logLevelFull.equals("0")) {
            Track.logLevelFull = false;
        }
    }

    public void setWhiteList(String udidList) {
        // The match is a substring test on the raw list string, so udid "ab" matches a list
        // "x,abc". The method can set the flag to true but never clears it.
        if (udid != null && !TextUtils.isEmpty(udid) && udidList != null && udidList.contains(udid)) {
            logWhiteList = true;
        }

    }


    /**
     * 上报事件通用方法
     */
    @Override
    @Deprecated
    public void reportEvent(String eventId, Map<String, String> trackDetail) {
        // The event is built as a BaseBean with the details serialised as one JSON string. A null
        // map leaves the detail unset.
        BaseBean baseBean = new BaseBean();
        baseBean.setEventId(eventId);

        try {
            if (trackDetail != null) {
                JSONObject object = new JSONObject();
                for (Map.Entry<String, String> stringStringEntry : trackDetail.entrySet()) {
                    object.put(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
                baseBean.setTrackDetail(object.toString());
            }
            // Sends straight through ReportTrackInfo. This path skips the isOpenLocal check, the
            // TrackModel pipeline and the pre-init cache, and it swallows every exception.
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(baseBean);
        } catch (Exception e) {

        }
    }


    @Override
    public void reportClickEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        // Each plain report method differs only in the TrackType string it passes. That string
        // becomes the model's track type.
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportPageViewEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.PV.getType());
    }

    @Override
    public void reportExposureEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data, long startTime, long endTime) {
        // Exposure events take the overload that adds the start and end times to the extension
        // map.
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.EXPOSURE.getType(), startTime, endTime);
    }

    @Override
    public void reportSystemEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.SYSTEM.getType());
    }

    @Override
    public void reportClickH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.H5CLICK.getType());
    }

    @Override
    public void reportPageViewH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> data) {
        // H5 page views carry the title and url both in the extension map and as model fields.
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.H5PV.getType(), title, url);
    }

    @Override
    public void reportCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.CUSTOM.getType());
    }

    @Override
    public void reportExposureH5Event(boolean isForce, String pageName, String eventId, String modelName, String logLevel, String title, String url, Map<String, String> data, long startTime, long endTime) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.H5EXPOSURE.getType(), startTime, endTime, title, url);
    }

    // =======flutter相关的接口==========
    @Override
    public void reportFlutterClickEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.FLUTTER_CLICK.getType());
    }

    @Override
    public void reportFlutterPvEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.FLUTTER_PV.getType());
    }

    @Override
    public void reportFlutterExposureEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data, long startTime, long endTime) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.FLUTTER_EXPOSURE.getType(), startTime, endTime);
    }

    @Override
    public void reportFlutterCustomEvent(boolean isForce, String pageName, String eventId, String modelName, String logLevel, Map<String, String> data) {
        toTrack(isForce, pageName, eventId, logLevel, data, trackActions, TrackType.FLUTTER_CUSTOM.getType());
    }

    @Override
    public void reportFlutterSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    @Override
    public void trackLogin(String uid) {

        // Logins are ignored when local tracking is off or the uid is null or empty. In those
        // cases neither the static user_id nor the persisted id changes.
        if (!isOpenLocal) {
            return;
        }
        if (uid != null && !TextUtils.isEmpty(uid)) {
            user_id = uid;
        } else {
            return;
        }
        // Persisting under "LOGINID" is what getTrackConfig reads, so the id reaches the next
        // remote config request.
        loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
        loginId.commit(uid);
    }


    /**
     * Receives the static trackActions as a parameter. The model is always built, even when it is
     * then discarded because local tracking is off.
     */
    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> data, TrackActions trackActions, String actionName) {
        TrackModel model = formatData(isForce, pageName, eventId, logLevel, data, actionName);

        // A null dispatcher means init has not reached TrackActions yet. The model is held in
        // cacheTrack unless init already ran with local tracking off.
        if (trackActions == null) {
            if (mContext == null || isOpenLocal) {
                cacheTrack.add(model);
            }
        } else {
            if (!isOpenLocal) {
                return;
            }
            trackActions.acceptInfo(model);
        }

    }

    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, final Map<String, String> data, TrackActions trackActions, String actionName, long startTime, long endTime) {
        // Copies the caller's map so the added keys never change it. A null map yields only the
        // added keys.
        Map<String, String> eventData = new HashMap<>();
        if (data != null) {
            eventData.putAll(data);
        }
        // These are written after putAll, so they override any "start" or "end" key the caller
        // supplied. For example, startTime 1000 and endTime 2500 give "start"="1000" and
        // "end"="2500".
        eventData.put("start", startTime + "");
        eventData.put("end", endTime + "");

        TrackModel model = formatData(isForce, pageName, eventId, logLevel, eventData, actionName);


        if (trackActions == null) {
            if (mContext == null || isOpenLocal) {
                cacheTrack.add(model);
            }
        } else {
            if (!isOpenLocal) {
                return;
            }
            trackActions.acceptInfo(model);
        }
    }

    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> data, TrackActions trackActions, String actionName, String title, String url) {
        Map<String, String> eventData = new HashMap<>();
        if (data != null) {
            eventData.putAll(data);
        }
        // A null url or title is stored as a null value in the map and is also set on the model
        // below.
        eventData.put("url", url);
        eventData.put("title", title);

        TrackModel model = formatData(isForce, pageName, eventId, logLevel, eventData, actionName);

        // The title and url are set on the model after formatData, so they appear both in the
        // extension and as model fields.
        model.setTitle(title);
        model.setUrl(url);

        if (trackActions == null) {
            if (mContext == null || isOpenLocal) {
                cacheTrack.add(model);
            }
        } else {
            if (!isOpenLocal) {
                return;
            }
            trackActions.acceptInfo(model);
        }
    }

    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> data, final TrackActions trackActions, String actionName, long startTime, long endTime, String title, String url) {
        // Combines the time-range and H5 overloads. The added keys again take priority over the
        // caller's keys of the same name.
        Map<String, String> eventData = new HashMap<>();
        if (data != null) {
            eventData.putAll(data);
        }
        eventData.put("start", startTime + "");
        eventData.put("end", endTime + "");
        eventData.put("url", url);
        eventData.put("title", title);
        TrackModel model = formatData(isForce, pageName, eventId, logLevel, eventData, actionName);
        model.setTitle(title);
        model.setUrl(url);

        if (trackActions == null) {
            if (mContext == null || isOpenLocal) {
                cacheTrack.add(model);
            }
        } else {
            if (!isOpenLocal) {
                return;
            }
            trackActions.acceptInfo(model);
        }
    }

    /**
     * Delivers the held events once the dispatcher exists, each with the device map built by init.
     * If trackActions is still null, nothing is removed and the list is left intact.
     */
    private void reportCacheTrack() {
        synchronized (cacheTrack) {
            if (cacheTrack != null && cacheTrack.size() > 0) {
                // Walking backwards lets remove(i) drop each item without shifting the ones not yet
                // visited. It also delivers the newest first: a list [a, b, c] goes out as c, b, a.
                for (int i = cacheTrack.size() - 1; i >= 0; i--) {
                    if (trackActions != null) {
                        cacheTrack.get(i).setCommonDeviceInfo(commonSystemDevice);
                        trackActions.acceptInfo(cacheTrack.get(i));
                        cacheTrack.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public void autoTrack(final String eventId, final JSONObject properties) {

    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    /**
     * Synchronized on the class, like formatCommonDeviceInfo, so a model never gets a device map
     * that is still being built.
     */
    private static synchronized TrackModel formatData(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> data, String trackType) {

        TrackModel trackModel = new TrackModel();
        trackModel.setForce(isForce);
        trackModel.setEvent_id(eventId);
        trackModel.setExtension(data);
        trackModel.setPage_name(pageName);
        trackModel.setTrackType(trackType);
        trackModel.setLogLevel(logLevel);
        // Any track type containing "flutter" adds CPU, memory and app-start entries to a copy of
        // the shared map, so no other model carries those keys. Before init has built the map
        // there is nothing to copy, and the model gets the map when the cache is delivered.
        Map<String, String> deviceInfo = commonSystemDevice;
        if (trackType.contains("flutter") && commonSystemDevice != null) {
            deviceInfo = new HashMap<>(commonSystemDevice);
            addFlutterDevice(deviceInfo, DeviceUtil.getInstance(mContext));
        }
        // Other models get the shared map object; formatCommonDeviceInfo replaces it rather than
        // changing it.
        trackModel.setCommonDeviceInfo(deviceInfo);


        return trackModel;
    }

    /**
     * CPU and memory values are requested with ValueType.CACHE. appStart is whatever
     * setAppStartTime last stored, or "" if it was never called.
     */
    private static void addFlutterDevice(Map<String, String> deviceInfo, DeviceUtil instance) {
        deviceInfo.put("cpuRate", String.valueOf(instance.getCpuFreq(ValueType.CACHE)));
        deviceInfo.put("appMemory", String.valueOf(instance.getTotalMemory(ValueType.CACHE)));
        deviceInfo.put("appStart", appStartTime);
    }

    /**
     * Returns the newest stored record for the event id as a JSON string. The field names match
     * the bean's names, including "Uploaded" and "isWrite".
     */
    public String queryLatestBean(Context context, String event_id) {
        BaseBean baseBean;
        String json;
        try {
            baseBean = DbDataHelper.getInstance().queryLatestBean(context, event_id);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("logid", baseBean.logid);
            jsonObject.put("trackDetail", baseBean.trackDetail);
            jsonObject.put("eventId", baseBean.eventId);
            jsonObject.put("pageName", baseBean.pageName);
            jsonObject.put("logType", baseBean.logType);
            jsonObject.put("user_id", baseBean.user_id);
            jsonObject.put("deviceInfo", baseBean.deviceInfo);
            jsonObject.put("logLevel", baseBean.logLevel);
            jsonObject.put("trace_id", baseBean.trace_id);
            jsonObject.put("server_id", baseBean.server_id);
            jsonObject.put("game_id", baseBean.game_id);
            jsonObject.put("sdk_ver", baseBean.sdk_ver);
            jsonObject.put("app_id", baseBean.app_id);
            jsonObject.put("model_name", baseBean.model_name);
            jsonObject.put("is_focus", baseBean.is_focus);
            jsonObject.put("trackSn", baseBean.trackSn);
            jsonObject.put("Uploaded", baseBean.Uploaded);
            jsonObject.put("isWrite", baseBean.isWrite);
            json = jsonObject.toString();
        } catch (Exception e) {
            json = null;
        }
        return json;
    }


    /**
     * baseBean日志级别
     */
    public static boolean logLevelDispensable = true;
    /**
     * All four level flags start true, and the setters above can only turn them false.
     * logWhiteList starts false and only setWhiteList sets it true.
     */
    public static boolean logLevelNormal = true;
    public static boolean logLevelImportant = true;
    public static boolean logLevelFull = true;
    public static boolean logWhiteList = false;

    /**
     * Returns null until a local-tracking init has loaded it.
     */
    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    /**
     * 埋点配置文件
     */
    private static TrackConfig trackConfig;

    /**
     * Returns null until init runs with local tracking on. After that it holds the persisted
     * config, and later the one from the remote response.
     */
    public static TrackConfig getTrackConfig() {
        return Track.trackConfig;
    }

    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }


    public static String getAppStartTime() {
        return appStartTime;
    }

    /**
     * Should be set before Flutter events are reported, because addFlutterDevice copies this value
     * into the device map of each such event when it is formatted.
     */
    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }
}
