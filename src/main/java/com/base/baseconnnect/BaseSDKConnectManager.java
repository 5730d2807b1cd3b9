/*
 * Forwards analytics and configuration calls to a tracking class that is looked up by name at run
 * time, so this code holds no compile-time reference to it. One shared instance keeps the settings
 * passed to initTrack and a tracker object that is created when first needed. Each report or
 * setting method makes sure that object exists, finds the matching public method by name and exact
 * parameter types, and invokes it. switchNewVersion chooses which class name is loaded, so it must
 * run before the first lookup. Almost all failures are caught and ignored, so a missing class or
 * method turns a call into a silent no-op.
 */
package com.base.baseconnnect;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseSDKConnectManager implements BaseSDKConnect{

    /**
     * Static and read only inside getTrackObject, so changing it affects only tracker objects
     * created afterwards; one that already exists keeps its class.
     */
    private static boolean isNew=true;

    /**
     * Lazily created shared instance returned by getInstance; the settings and tracker fields
     * below live on it.
     */
    private static BaseSDKConnectManager baseSDKConnectImp;
    private Object trackObject;
    private Class<?> trackClazz;

    /**
     * The class-level lock makes the null check and the creation atomic, so concurrent first
     * callers still share one instance.
     */
    public static BaseSDKConnectManager getInstance() {
        synchronized (BaseSDKConnectManager.class) {
            if (baseSDKConnectImp == null) {
                baseSDKConnectImp = new BaseSDKConnectManager();
            }
        }
        return baseSDKConnectImp;
    }


    /**
     * Sets trackClazz and trackObject as side effects; callers use those fields and ignore the
     * return value. If loading or construction throws, the fields keep their earlier values, which
     * on the first call are null.
     */
    private Object getTrackObject(){

        try {

            // true loads the first class name and false loads the second; see switchNewVersion.
            if(isNew){
                trackClazz=Class.forName("com.base.trackingdata.Track");
            }else{
                trackClazz=Class.forName("com.base.track.Track");
            }
            // Needs a public no-argument constructor; a fresh tracker replaces any earlier one
            // each time this runs.
            trackObject=trackClazz.newInstance();

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Settings captured by initTrack and passed to the tracker's init only when setSwitchTrack's
     * posted task runs.
     */
    String trackConfigUrl;
    String reportUrl;
    String buvid;
    String proId;
    String appId;
    String udid;
    String serverId;
    String channelId;
    String merchatId;
    String sdkType;
    String sdkVer;
    Application context;

    /**
     * Only stores its arguments and starts nothing; setSwitchTrack is what hands these values to
     * the tracker, so call this first.
     */
    @Override
    public void initTrack(Application mContext,String mTrackConfigUrl,String mReportUrl,String mProId,String mBuvid,String mAppId,String mUdid,String mServerId,String mChannelId,String mMerchatId,String mSdkType,String mSdkVer){

        try {

            this.context=mContext;
            this.trackConfigUrl=mTrackConfigUrl;
            this.reportUrl=mReportUrl;
            this.buvid=mBuvid;
            this.appId=mAppId;
            this.udid=mUdid;
            this.serverId=mServerId;
            this.channelId=mChannelId;
            this.merchatId=mMerchatId;
            this.sdkType=mSdkType;
            this.sdkVer=mSdkVer;
            this.proId=mProId;
        }catch (Exception e){}

    }


    /**
     * Both flags only ever move from false to true in setSwitchTrack; they are passed to the
     * tracker's init.
     */
    boolean isOpen=false;
    boolean isEncrypt=false;


    /**
     * The lookup uses the exact signature (boolean, five Strings as declared, Map), so a tracker
     * method with different parameter types is not found and the event is dropped.
     */
    @Override
    public void reportClickEvent(boolean isForce,String pageName,String eventId,String modelName,String logLevel,Map<String,String> params){
        try {
            // If the class cannot be loaded, trackClazz stays null and getMethod below throws; the
            // empty catch absorbs it and nothing is reported.
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportClickEvent",boolean.class,String.class,String.class,
                    String.class,String.class,Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params);
        } catch (Exception e) { }

    }


    @Override
    public void reportPageViewEvent(boolean isForce,String pageName,String eventId,String modelName,String logLevel, Map<String,String> params){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportPageViewEvent",boolean.class,String.class,String.class,String.class,
                    String.class, Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params);
        }catch (Exception e) { }
    }



    /**
     * The two trailing longs are passed as primitives, so the tracker method must declare long
     * rather than Long to be found.
     */
    @Override
    public void reportExposureEvent(boolean isForce,String pageName,String eventId,String modelName,String logLevel,Map<String,String> params,long startTime,long endTime){
        try {

            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportExposureEvent",boolean.class,String.class,String.class,String.class,
                    String.class,Map.class,long.class,long.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params,startTime,endTime);

        } catch (Exception e) {
            // The only report method that logs its failure; the tag is empty, and String.valueOf
            // keeps a null message from failing the log call.
            Log.e("",String.valueOf(e.getMessage()));
        }

    }

    @Override
    public void reportSystemEvent(boolean isForce,String pageName, String eventId, String modelName,String logLevel, Map<String,String> params){

        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportSystemEvent",boolean.class,String.class,String.class,String.class,
                    String.class, Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params);
        }catch (Exception e) { }
    }


    @Override
    public void reportClickH5Event(boolean isForce,String pageName,String eventId,String modelName,String logLevel,Map<String,String> params){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportClickH5Event",boolean.class,String.class,String.class,
                    String.class,String.class,Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params);
        } catch (Exception e) { }

    }

    @Override
    public void reportPageViewH5Event(boolean isForce,String pageName,String eventId,String modelName,String logLevel,String title,String url,Map<String,String> params)
    {
        try {
            if(trackObject==null){
                getTrackObject();
            }

            Method m = trackClazz.getMethod("reportPageViewH5Event",boolean.class,String.class,String.class,String.class,
                    String.class,String.class,String.class, Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,title,url,params);
        }catch (Exception e) { }

    }


    /**
     * Like the page-view H5 variant, this one forwards title and url, so the lookup has seven
     * String parameters.
     */
    @Override
    public void reportExposureH5Event(boolean isForce,String pageName,String eventId,String modelName,String logLevel,String title,String url,Map<String,String> params,long startTime,long endTime){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportExposureH5Event",boolean.class,String.class,String.class,String.class,
                    String.class,String.class,String.class,Map.class,long.class,long.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,title,url,params,startTime,endTime);
        } catch (Exception e) { }

    }


    /**
     * Forwards to the tracker's reportFlutterCustomEvent, which takes the same parameters.
     */
    @Override
    public void reportFlutterEvent(boolean isForce,String pageName,String eventId, String modelName,
                                   String logLevel, Map<String,String> params){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportFlutterCustomEvent",boolean.class,String.class,String.class,
                    String.class,String.class, Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params);
        }catch (Exception e) { }

    }

    @Override
    public void reportCustomEvent(boolean isForce,String pageName,String eventId,String modelName,String logLevel,Map<String,String> params){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportCustomEvent",boolean.class,String.class,String.class,String.class,
                    String.class,Map.class);
            m.invoke(trackObject,isForce,pageName,eventId,modelName,logLevel,params);
        } catch (Exception e) { }
    }

    /**
     * Only the exact string "1" selects the first class; null or any other value, such as "true",
     * selects the second.
     */
    public void switchNewVersion(String mIsNewVersion){


        if(mIsNewVersion!=null&&mIsNewVersion.equals("1")){
            isNew=true;
        }else{
            isNew=false;
        }
    }

    /**
     * Minimal form that forwards just an event id and its parameter map.
     */
    @Override
    public void reportEvent(String event_id,Map<String,String> params){

        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("reportEvent",String.class,Map.class);
            m.invoke(trackObject,event_id,params);
        } catch (Exception e) { }

    }


    /**
     * Calls the tracker's no-argument update method.
     */
    public void update(){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("update");
            m.invoke(trackObject);
        } catch (Exception e) { }

    }

    /**
     * Forwards the user id unchanged.
     */
    @Override
    public void trackLogin(String userId) {

        try {

            if(trackObject==null){
                getTrackObject();
            }

            Method m = trackClazz.getMethod("trackLogin",String.class);
            m.invoke(trackObject,userId);
        } catch (Exception e) { }
    }


    /**
     * A null context returns early and stores nothing; otherwise the flag is written through
     * SPUtil under the TRACKOPEN key.
     */
    public void saveTrackConfig(Context context,boolean mTrackOpen){

        if(context==null){
            return;
        }
        SPUtil.put(context,BaseSDKConstant.TRACKOPEN,mTrackOpen);
    }

    public void saveFingerprintConfig(Context context,boolean mOpen){

        if(context==null){
            return;
        }
        SPUtil.put(context,BaseSDKConstant.FIGERPRINT,mOpen);
    }

    /**
     * Returns false for a null context or when nothing has been stored under the FIGERPRINT key.
     */
    public boolean getFingerprintConfig(Context context){

        if(context==null){
            return false;
        }
        return (boolean)SPUtil.get(context,BaseSDKConstant.FIGERPRINT,false);
    }


    /**
     * Same lookup as getFingerprintConfig but for the TRACKOPEN key.
     */
    public boolean getTrackConfig(Context context){

        if(context==null){
            return false;
        }
        return (boolean)SPUtil.get(context,BaseSDKConstant.TRACKOPEN,false);
    }


    /**
     * Example: setSwitchTrack("1", "0") sets isOpen true and leaves isEncrypt as it was; a later
     * call cannot turn either flag back to false.
     */
    public void setSwitchTrack(String mIsOpen,String mIsEncrypt ){

        try {

            if(mIsOpen!=null&&mIsOpen.equals("1")){
                isOpen=true;
            }

            if(mIsEncrypt!=null&&mIsEncrypt.equals("1")){
                isEncrypt=true;
            }

            // The tracker's init runs later on the main thread, not inside this call, and reads
            // the fields only when it runs, so a later initTrack still takes effect if it comes
            // first.
            Handler handler=  new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Always calls getTrackObject, replacing any tracker already created by
                        // earlier report calls, so init targets a fresh object.
                        getTrackObject();
                        Method method =trackClazz.getMethod("init",boolean.class,Application.class,String.class,String.class,String.class,
                                String.class,String.class,String.class,String.class,String.class,String.class,String.class,String.class,boolean.class);

                        // The argument order must match the fourteen-parameter lookup above:
                        // isOpen, the Application, the eleven stored Strings, then isEncrypt.
                        method.invoke(trackObject,isOpen,context,trackConfigUrl,reportUrl,proId,buvid,appId,udid,serverId,channelId,merchatId,sdkType,sdkVer,isEncrypt);

                    }catch (Exception e){

                    }
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Returns an empty map when the lookup or call throws; the tracker method it calls is named
     * getBsGameDeviceInfo.
     */
    public Map<String,Object> getBsDeviceInfo(String path){

        Map<String,Object> deviceInfo=new HashMap<>();
        try {

            if(trackObject==null){
                getTrackObject();
            }

            Method method =trackClazz.getMethod("getBsGameDeviceInfo",String.class);
            // The raw Map cast is unchecked, so the value types come from the tracker; a null
            // result from invoke is returned as null.
            deviceInfo= (Map)method.invoke(trackObject,path);
        }catch (Exception e){

        }
        return deviceInfo;
    }

    /**
     * Returns an empty string when the tracker call throws.
     */
    public String getLatestBeanInfo(Context context,String mEventId){

        String latestInfo="";
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method method =trackClazz.getMethod("queryLatestBean",Context.class,String.class);
            latestInfo= (String)method.invoke(trackObject,context,mEventId);
        }catch (Exception e){

        }
        return latestInfo;
    }

    /**
     * Each setting method below forwards one String to the tracker method of the same name.
     */
    public void setWhiteList(String val){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("setWhiteList",String.class);
            m.invoke(trackObject,val);
        } catch (Exception e) { }
    }

    /**
     * Like setWhiteList, a missing tracker or method leaves the call with no effect.
     */
    public void setLogLevelDispensable(String val){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("setLogLevelDispensable",String.class);
            m.invoke(trackObject,val);
        } catch (Exception e) { }
    }

    public void setLogLevelNormal(String val){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("setLogLevelNormal",String.class);
            m.invoke(trackObject,val);
        } catch (Exception e) { }
    }

    public void setLogLevelImportant(String val){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("setLogLevelImportant",String.class);
            m.invoke(trackObject,val);
        } catch (Exception e) { }
    }

    public void setLogLevelFull(String val){
        try {
            if(trackObject==null){
                getTrackObject();
            }
            Method m = trackClazz.getMethod("setLogLevelFull",String.class);
            m.invoke(trackObject,val);
        } catch (Exception e) { }
    }



}
