/*
 * Serves as the tracking entry point. init stores the caller's identifiers in static fields. Only
 * when local collection is enabled does it also prepare storage, device data, the message loop,
 * lifecycle callbacks and the tracking configuration. Configuration is first read from the
 * persisted TRACK_CONFIG entry, then replaced when the remote fetch succeeds. Each report method
 * builds a TrackModel through formatData, which attaches the cached common device map, and hands
 * it to TrackActions. All state is static and shared by every instance, so the singleton from
 * getInstance is the access path.
 */
package com.base.track;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.AttriMapTable;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.Scene;
import com.base.commonlib.device.ValueType;
import com.base.track.api.TrackApi;
import com.base.track.config.TrackConfig;
import com.base.track.config.TrackConfigHelper;
import com.base.track.constants.GlobeContext;
import com.base.track.constants.TrackType;
import com.base.track.dispather.BaseAPI;
import com.base.track.dispather.TrackActions;
import com.base.track.dispather.TrackLifecycle;
import com.base.track.http.HttpClientUtils;
import com.base.track.http.StringCallback;
import com.base.track.model.TrackModel;
import com.base.track.mq.EventMessageLooper;
import com.base.track.report.ReportTrackInfo;
import com.base.track.storage.database.BaseBean;
import com.base.track.storage.database.DbDataHelper;
import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;
import com.base.track.storage.presistent.config.PersistentLoader;
import com.base.track.utils.TrackidUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 外部调用sdk
 */
public  class Track  implements BaseAPI {

    /**
     * The caller identifiers below stay null until init runs; from then on they are never null,
     * because init stores null or empty input as an empty string.
     */
    public static String buvid;
    public static String appId;
    public static String udid;
    public static String serverId;//区服id
    public static String channelId;//渠道id
    public static String merchatId;//商户id
    public static String sdkType;//类别
    public static String sdkVer;//版本号
    public static String proid;//产品id

    /**
     * Built by formatCommonDeviceInfo from device codes and read by formatData for every event. It
     * is rebuilt as a fresh map on each init or update, and is null before that.
     */
    private static     Map<String,String> commonSystemDevice ;//公参缓存

    /**
     * Persisted TRACK_CONFIG entry. init reads its stored JSON to seed trackConfig, and a
     * successful remote fetch writes new settings back through it.
     */
    private static RemoteSDKConfig  remoteSDKConfig = null ; //在线参数
    /**
     * Gate checked by every report method except reportEvent. When false, init stops right after
     * the HTTP client set-up.
     */
    private static boolean isOpenLocal   = false;//是否开启本体采集

    public static boolean isEncrypt = false; // 数据是否加密

    private static Application mContext;//application

    /**
     * Receiver of built TrackModels. It is null until init finishes with local collection on, and
     * every toTrack overload returns early while it is null.
     */
    private static TrackActions trackActions ;//action

    /**
     * Starts as a default TrackConfig in init. It is then replaced by the persisted config, and
     * again when the remote fetch succeeds.
     */
    private static TrackConfig trackConfig ; //离线配置

    /**
     * Class loaded by name for the OAID callback. getOaid and getNewOaid share it, so whichever
     * loads it first fixes the class both use.
     */
    private static Class<?> trackClazz;

    /**
     * Instance of trackClazz that receives the OAID value. It is assigned only when a callback
     * finds trackClazz unset.
     */
    private Object object;

    private static Track track ;

    /**
     * Starts as "0" and is replaced by trackLogin with a non-empty login id.
     */
    public static String user_id = "0"; //登录用户id
    private LoginId loginId;
    public static String track_id = ""; //全局TrackId

    /**
     * Set from outside through setAppStartTime and copied into the device map for flutter events.
     */
    private static String appStartTime = "" ;//app启动时间

    private static String riskDeviceLevel = "";// 设备风险等级
    private static String riskFingerprintLevel = "";// 指纹风险等级

    private static List<Integer> systemDeviceList = new ArrayList<>();// 设备参数


    /**
     * Set only at the end of a full init with local collection on. When collection is off, init
     * returns before this point, so a later init call runs again.
     */
    private static boolean isInit = false;

    /**
     * 本体初始化
     * @param application
     * @param buvid
     */
    public void init(boolean isOpenLocal ,
                     Application application ,
                     String proId , String buvid  ,
                     String appId, String udid ,
                     String serverId , String channelId, String merchatId,
                     String sdkType, String sdkVer  , boolean isEncrypt){
        // Without an application nothing is stored, not even the identifiers.
        if(application == null){
            return;
        }
        // A second init after a full one is ignored, so identifiers cannot be changed by
        // initialising again.
        if(isInit){
            return;
        }
        mContext = application;
        // Every identifier is replaced with "" when null or empty, so these fields are never null
        // once this block has run.
        Track.buvid = TextUtils.isEmpty(buvid)?"":buvid ;
        Track.appId = TextUtils.isEmpty(appId)?"":appId;
        Track.udid = TextUtils.isEmpty(udid)?"":udid;
        Track.serverId = TextUtils.isEmpty(serverId)?"":serverId;
        Track.channelId = TextUtils.isEmpty(channelId)?"":channelId;
        Track.merchatId = TextUtils.isEmpty(merchatId)?"":merchatId;
        Track.sdkType = TextUtils.isEmpty(sdkType)?"":sdkType;
        Track.sdkVer = TextUtils.isEmpty(sdkVer)?"":sdkVer;
        Track.proid = TextUtils.isEmpty(proId)?"":proId;

        // The client is set up before the isOpenLocal gate, so it is ready in both modes.
        HttpClientUtils.getInstance().init();
        Track.isEncrypt = isEncrypt;
        Track.isOpenLocal = isOpenLocal;
        // With collection off, only the identifiers, the HTTP client and the two flags are set.
        // The cache, device data, message loop, lifecycle hooks and configuration are never
        // started.
        if(!isOpenLocal){
            return;
        }
        // A default config holds until the persisted one replaces it a few steps below.
        trackConfig = new TrackConfig();
        TrackidUtils.buildTrackId();//获取trackId

        //缓存工具初始化
        PersistentLoader.initLoader(application);
        //设备参数初始化
        DeviceUtil.getInstance().init(application);
        //线上最新配置
        remoteSDKConfig = (RemoteSDKConfig) PersistentLoader.loadPersistent("TRACK_CONFIG");
        // This read comes only after the persistent loader has been initialised above.
        String jsonStr = (String) remoteSDKConfig.get();
        TrackConfig remoteConfig = TrackConfigHelper.toJsonConfig(jsonStr);
        // The stored JSON becomes the active config now, before the network fetch below may
        // replace it.
        setTrackConfig(remoteConfig);


        //全局上下文初始化
        GlobeContext.setGlobeContext(application);
        //打开消息队列
        EventMessageLooper.getInstance().startLooper();
        // Once this is set, the toTrack overloads stop returning early and start forwarding
        // events.
        trackActions = TrackActions.getInstance();

        //绑定生命周期
        TrackLifecycle trackLifecycle = new TrackLifecycle();
        // Callbacks are registered on the application, so they cover activities started after this
        // point.
        mContext.registerActivityLifecycleCallbacks(trackLifecycle);
        // Exceptions thrown while starting the fetch are swallowed so that init still completes
        // and sets isInit.
        try {
            //拉最新配置
            getTrackConfig(Track.sdkType,Track.sdkVer,Track.appId,Track.appId,Track.buvid,Track.udid,remoteSDKConfig);
        }catch (Exception e){
        }
        // isOpenLocal is always true here because of the early return above. The common device map
        // is built last, after DeviceUtil has been initialised.
        if (isOpenLocal) {
            formatCommonDeviceInfo();
        }
        isInit = true ;
    }

    /**
     * 只能在初始化后调用 ,用于公参信息获取后再次更新
     */
    public void update() {
        // Rebuilds the common device map from current device values, for values that became
        // available after init. With collection off it does nothing.
        if (isOpenLocal) {
            formatCommonDeviceInfo();
        }
    }

    /**
     * Assigns a new map rather than clearing the old one, so models built earlier keep the map
     * they were given. Synchronized on the class, like formatData, so no model gets a map that is
     * still being built.
     */
    private synchronized static void formatCommonDeviceInfo() {
        commonSystemDevice  = new HashMap<>();

        // The codes configured for the report path decide which attributes are collected. Each
        // code is mapped to its report-scene name, and only pairs with both a name and a value are
        // stored. For example, a code with a value but no name is skipped.
        List<Integer> commonCodeList = AttriConfigHelper.getCodeListByPath("/collector/api/report");
        if (commonCodeList != null && !commonCodeList.isEmpty()) {
            for (int index = 0; index < commonCodeList.size(); index++) {
                String value = DeviceUtil.getInstance().getValueByCode(commonCodeList.get(index));
                String name = AttriMapTable.getAttriNameByCode(commonCodeList.get(index), Scene.REPORT);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                    commonSystemDevice.put(name, value);
                }
            }
        }

        // bd_id
        String bdId = DeviceUtil.getInstance().getValueByCode(238);
        // The three fixed codes are added after the configured list. Under the keys bd_id, udid
        // and buvid they replace any entry the list produced with the same name, and empty values
        // are left out.
        if (!TextUtils.isEmpty(bdId)) {
            commonSystemDevice.put("bd_id", bdId);
        }

        //udid
        String udid = DeviceUtil.getInstance().getValueByCode(101);
        if (!TextUtils.isEmpty(udid)) {
            commonSystemDevice.put("udid", udid);
        }

        //buvid
        String buvid = DeviceUtil.getInstance().getValueByCode(102);
        if(!TextUtils.isEmpty(buvid)){
            commonSystemDevice.put("buvid", buvid);
        }

    }

    /**
     * 获取本体单例
     * @return
     */
    public static Track getInstance(){
        // Lazy singleton; creation happens under the class lock, so concurrent first calls get one
        // instance.
        synchronized (Track.class){
            if(track == null){
                track = new Track();
            }
        }
        return track;
    }

    //拉取线上配置
    private static void getTrackConfig(final String sdk_type_id,
                                       final String sdk_ver, String game_id ,
                                       String game_ver, String buvid,
                                       String udid, final RemoteSDKConfig remoteSDKConfig) {
        // An empty user id is sent when no login id has been persisted.
        String userId = "";
        LoginId loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");

        if(loginId.get() !=null){
            userId = loginId.get() ;
        }
        // Current time in milliseconds as a decimal string, sent with the request.
        String systemTime = System.currentTimeMillis()+"";
        TrackApi.getConfig(sdk_type_id,sdk_ver,game_id,game_ver,userId,udid, buvid,systemTime, new StringCallback() {
            @Override
            public void onSuccess(String response) {

                // A null response, a non-JSON body or a missing data object leaves the current
                // config untouched. A missing data object gives optString "", and new
                // JSONObject("") throws; all parse errors are swallowed.
                if (response != null ){
                    try {
                        JSONObject object = new JSONObject(response);
                        TrackConfig config = new TrackConfig();
                        JSONObject data = new JSONObject(object.optString("data"));
                        // Each setting is read as a string; optString returns an empty string for
                        // absent keys.
                        config.setBatch_count(data.optString("batchCount"));
                        config.setCache_threshold(data.optString("cacheThreshold"));
                        config.setInterval(data.optString("interval"));
                        config.setLocal_factor(data.optString("localFactor"));

                        config.setLog_enable(data.optString("logEnable"));
                        config.setLog_stale(data.optString("logStale"));
                        config.setLocal_max_count(data.optString("localMaxCount"));
                        config.setWifi_only(data.optString("wifiOnly"));
                        config.setCache_threshold(data.optString("cacheThreshold"));
                        config.setLog_level(data.optString("logLevel"));
                        config.setMaxinterval(data.optString("maxinterval"));
                        // The derived config is persisted through remoteSDKConfig before it is
                        // made active, so the next init seeds from the same values.
                        TrackConfig  remoteConfig = TrackConfigHelper.getRemoteTrackConfig(config);
                        TrackConfigHelper.updateLocalConfig(remoteConfig, remoteSDKConfig);
                        setTrackConfig(TrackConfigHelper.getRemoteTrackConfig(config));
                    }catch (Exception e){

                    }
                }
            }
            @Override
            public void onError(Exception exception) {

            }
        });
    }




    @Override
    public void reportEvent(String logType,Map<String, String> extensionMap) {
        //外部接收事件
        BaseBean baseBean = new BaseBean();
        baseBean.setEventId(logType);
        try {
            if(extensionMap!=null){
                JSONObject deviceInfoObject = new JSONObject();
                Iterator<Map.Entry<String, String>> entries = extensionMap.entrySet().iterator();
                while (entries.hasNext()){
                    Map.Entry<String, String> entry = entries.next();
                    deviceInfoObject.put(entry.getKey(),entry.getValue());
                }
                baseBean.setTrackDetail(deviceInfoObject.toString());
            }
            ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(baseBean);
        }catch (Exception e){
        }

    }

    @Override
    public void reportClickEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        // Every report method below opens with this gate. With local collection off, or before
        // init has run, the event is dropped silently.
        if(!isOpenLocal){
            return;
        }
        // The report methods differ only in the TrackType string they pass and in which toTrack
        // overload they use.
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.CLICK.getType());
    }

    @Override
    public void reportPageViewEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if(!isOpenLocal){
            return;
        }
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.PV.getType());
    }

    @Override
    public void reportExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension, long startTime, long endTime) {
        if(!isOpenLocal){
            return;
        }
        // Exposure events take the overload that adds the start and end times to the extension
        // map.
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.EXPOSURE.getType(),startTime,endTime);
    }

    @Override
    public void reportSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if(!isOpenLocal){
            return;
        }
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.SYSTEM.getType());
    }

    //上报h5数据

    @Override
    public void reportClickH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if(!isOpenLocal){
            return;
        }
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.H5CLICK.getType());
    }

    @Override
    public void reportPageViewH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, String title, String url, Map<String, String> extension) {
        if(!isOpenLocal){
            return;
        }
        // H5 page views also carry title and url, both in the map and on the model.
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.H5PV.getType(),title,url);
    }

    @Override
    public void reportCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if(!isOpenLocal){
            return;
        }
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.CUSTOM.getType());
    }

    @Override
    public void reportExposureH5Event(boolean isForce, String page_name, String event_id, String model_name, String logLevel, String title, String url, Map<String, String> extension, long startTime, long endTime) {
        if(!isOpenLocal){
            return;
        }
        // Combines the time and H5 overloads, adding start, end, url and title.
        toTrack(isForce, page_name, event_id,logLevel,extension, trackActions, TrackType.H5EXPOSURE.getType(),startTime,endTime,title,url);
    }

    @Override
    public void reportFlutterClickEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_CLICK.getType());
    }

    @Override
    public void reportFlutterPvEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_PV.getType());
    }

    @Override
    public void reportFlutterExposureEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension, long startTime, long endTime) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_EXPOSURE.getType(), startTime, endTime);
    }

    @Override
    public void reportFlutterCustomEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_CUSTOM.getType());
    }

    @Override
    public void reportFlutterSystemEvent(boolean isForce, String page_name, String event_id, String model_name, String logLevel, Map<String, String> extension) {
        if (!isOpenLocal) {
            return;
        }
        toTrack(isForce, page_name, event_id, logLevel, extension, trackActions, TrackType.FLUTTER_SYSTEM.getType());
    }

    @Override
    public void trackLogin(String loginId) {
        if(!isOpenLocal){
            return;
        }
        // Null or empty ids are ignored and the previous user id is kept. Otherwise the id becomes
        // user_id and is persisted under LOGINID, which getTrackConfig reads and sends on later
        // fetches.
        if (loginId != null && !TextUtils.isEmpty(loginId)) {
            user_id = loginId;
            //登录信息缓存
            this.loginId = (LoginId) PersistentLoader.loadPersistent("LOGINID");
            this.loginId.commit(loginId);
        }
    }

    //上报普通事件数据
    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> extension,
                         TrackActions trackActions, String trackActionDataType) {
        if (trackActions == null) {
            return;
        }
        // Plain events pass the caller's extension map through unchanged.
        TrackModel trackModel = formatData(isForce, pageName, eventId, logLevel, extension, trackActionDataType);
        trackActions.acceptInfo(trackModel);
    }


    //上报曝光数据

    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> extension,
                         TrackActions trackActions, String trackActionDataType, long startTime, long endTime) {
        if (trackActions == null) {
            return;
        }
        // The caller's map is copied, so it is not modified. start and end are put after the copy,
        // so they replace caller keys of the same name. For example, startTime 1500 and endTime
        // 4200 are stored as "1500" and "4200".
        Map<String,String> extMap = new HashMap<>();
        if (extension != null) {extMap.putAll(extension);}
        extMap.put("start",startTime+"");
        extMap.put("end",endTime+"");
        TrackModel trackModel = formatData(isForce, pageName, eventId, logLevel, extMap, trackActionDataType);
        trackActions.acceptInfo(trackModel);
    }

    //上报h5数据
    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> extension,
                         TrackActions trackActions, String trackActionDataType, String title, String url) {
        if (trackActions == null) {
            return;
        }
        // url and title overwrite caller keys of the same name; HashMap stores null values as
        // given.
        Map<String,String> extMap = new HashMap<>();
        if (extension != null) {extMap.putAll(extension);}
        extMap.put("url",url);
        extMap.put("title",title);
        // After formatting, title and url are also set on the model's own fields, in addition to
        // the extension map.
        TrackModel trackModel = formatData(isForce, pageName, eventId, logLevel, extMap, trackActionDataType);
        //title
        trackModel.setTitle(title);
        trackModel.setUrl(url);
        trackActions.acceptInfo(trackModel);
    }

    //上报曝光h5数据

    private void toTrack(boolean isForce, String pageName, String eventId, String logLevel, Map<String, String> extension,
                         TrackActions trackActions, String trackActionDataType, long startTime, long endTime,
                         String title, String url) {
        if (trackActions == null) {
            return;
        }
        // start, end, url and title are all put after the caller's entries, so they win over
        // duplicate keys.
        Map<String,String> extMap = new HashMap<>();
        if (extension != null) {extMap.putAll(extension);}
        extMap.put("start",startTime+"");
        extMap.put("end",endTime+"");
        extMap.put("url",url);
        extMap.put("title",title);
        TrackModel trackModel = formatData(isForce, pageName, eventId, logLevel, extMap, trackActionDataType);
        trackModel.setTitle(title);
        trackModel.setUrl(url);
        trackActions.acceptInfo(trackModel);
    }

    /**
     * No automatic tracking happens; the call is accepted and ignored.
     */
    @Override
    public void autoTrack(String h5Url, JSONObject jsonObject) {

    }

    /**
     * Always reports that auto tracking is off, matching the empty autoTrack.
     */
    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    /**
     * Static and synchronized on the class, like formatCommonDeviceInfo, so no build gets the
     * commonSystemDevice map while it is being filled.
     */
    private synchronized static TrackModel formatData(boolean isForce, String pageName, String eventId, String logLevel,
                                             Map<String, String> extension, String trackActioinDataType) {
        TrackModel trackModel = new TrackModel();
        trackModel.setForce(isForce);
        trackModel.setEvent_id(eventId);
        trackModel.setExtension(extension);
        trackModel.setPage_name(pageName);
        trackModel.setTrackType(trackActioinDataType);
        trackModel.setLogLevel(logLevel);

        // For any type string containing "flutter", keys for CPU, memory and app start are written
        // into a copy of the shared cache map, so no other model carries them.
        Map<String,String> deviceInfo = commonSystemDevice;
        if (trackActioinDataType.contains("flutter")) {
            deviceInfo = new HashMap<>(commonSystemDevice);
            addFlutterDevice(deviceInfo,DeviceUtil.getInstance());
        }
        // Other events get the shared cache map, not a map built for this event.
        trackModel.setCommonDeviceInfo(deviceInfo);

        return trackModel;
    }

    private static void addFlutterDevice(Map<String,String> commonSystemDevice,DeviceUtil deviceUtil) {
        // Cached CPU and memory readings are stored as strings. appStart is "" until
        // setAppStartTime is called.
        commonSystemDevice.put("cpuRate", String.valueOf(deviceUtil.getCpuFreq(ValueType.CACHE)));
        commonSystemDevice.put("appMemory", String.valueOf(deviceUtil.getTotalMemory(ValueType.CACHE)));
        commonSystemDevice.put("appStart", appStartTime);

    }

    @Override
    public void getOaid(Context context) {
        // Asks DeviceUtil for the OAID and forwards the result by reflection to
        // getOaidCallBack(String) on an instance of a class loaded by name. Every failure,
        // including a class that cannot be loaded, is swallowed, and the value is then not
        // delivered.
        try {
            DeviceUtil.getInstance().getOaid(new DeviceUtil.OAidCallBack() {
                @Override
                public void onResult(String value) {
                    try {
                        // The receiving instance is created only while trackClazz is unset; later
                        // results reuse object.
                        if (trackClazz == null) {
                            object = Track.getOaidCallbackClazz();
                        }
                        // The method is looked up again on every result.
                        Method method = trackClazz.getMethod("getOaidCallBack", new Class[]{String.class});
                        method.setAccessible(true);
                        method.invoke(object, value);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void getNewOaid(Context context) {
        // Follows the same flow as getOaid, but the first load uses a different class name.
        // Because trackClazz is shared, whichever variant loads first decides the class for both.
        try {
            DeviceUtil.getInstance().getOaid(new DeviceUtil.OAidCallBack() {
                @Override
                public void onResult(String value) {
                    try {
                        if (trackClazz == null) {
                            object = Track.getOaidNewCallbackClazz();
                        }
                        Method method = trackClazz.getMethod("getOaidCallBack", new Class[]{String.class});
                        method.setAccessible(true);
                        method.invoke(object, value);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    private static Object getOaidCallbackClazz() {
        // Loads the class once under the class lock, then creates a new instance through its
        // no-argument constructor on every call. Any failure returns null.
        try {
            synchronized (Track.class){
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.bilibili.baseconnect.BaseSDKConnectManager");
                }
            }
            return trackClazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static Object getOaidNewCallbackClazz() {
        // Same as getOaidCallbackClazz with the other class name; if trackClazz is already set,
        // the name here is not used.
        try {
            synchronized (Track.class) {
                if (trackClazz == null) {
                    trackClazz = Class.forName("com.base.baseconnnect.BaseSDKConnectManager");
                }
            }
            return trackClazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 查询最新一条数据
     * @param context
     * @param eventId
     * @return
     */

    public String queryLatestBean(Context context ,String eventId) {
        // Copies the latest stored record for eventId into a JSON object string. Any exception
        // during the query or the copy makes the method return null.
        JSONObject jsonObject = null ;
        try {
            BaseBean baseBean = DbDataHelper.getInstance().queryLatestBean(context,eventId);
            jsonObject  = new JSONObject();
            jsonObject.put("logid",baseBean.logid);
            jsonObject.put("trackDetail",baseBean.trackDetail);
            jsonObject.put("eventId",baseBean.eventId);
            jsonObject.put("pageName",baseBean.pageName);
            jsonObject.put("logType",baseBean.logType);

            jsonObject.put("user_id",baseBean.user_id);
            jsonObject.put("deviceInfo",baseBean.deviceInfo);
            jsonObject.put("logLevel",baseBean.logLevel);
            jsonObject.put("trace_id",baseBean.trace_id);
            jsonObject.put("server_id",baseBean.server_id);
            jsonObject.put("game_id",baseBean.game_id);

            jsonObject.put("sdk_ver",baseBean.sdk_ver);
            jsonObject.put("app_id",baseBean.app_id);
            jsonObject.put("model_name",baseBean.model_name);
            jsonObject.put("is_focus",baseBean.is_focus);
            jsonObject.put("trackSn",baseBean.trackSn);

            jsonObject.put("Uploaded",baseBean.Uploaded);
            jsonObject.put("isWrite",baseBean.isWrite);
            return jsonObject.toString();
        }catch (Exception e){
        }
        return null;
    }

    /**
     * null until init runs with local collection on.
     */
    public static RemoteSDKConfig getRemoteSDKConfig() {
        return remoteSDKConfig;
    }

    /**
     * null before init; with collection off, init never sets it.
     */
    public static TrackConfig getTrackConfig() {
        return trackConfig;
    }

    /**
     * Private, so only init and the remote fetch callback change the active config.
     */
    private static void setTrackConfig(TrackConfig trackConfig) {
        Track.trackConfig = trackConfig;
    }

    public static String getAppStartTime() {
        return appStartTime;
    }

    /**
     * Read whenever a flutter event is built, so a value set before or after init takes effect on
     * the next such event.
     */
    public static void setAppStartTime(String appStartTime) {
        Track.appStartTime = appStartTime;
    }

}
