/*
 * Decides whether to initialise on this device by checking build values against a rule given as
 * two parallel comma lists, one of comparison codes and one of values. The constructor takes
 * positions 1, 3, 4 and 5 from each list; needInit then requires the Android API level, the SDK
 * version, the brand and the model all to pass. A code that none of the match methods handles
 * counts as a pass.
 */
package com.base.baseconnnect;

import android.os.Build;
import android.text.TextUtils;

public class StrategyInfo {
    private int key_sysVer;
    private int sysVer;

    private int key_sdkVer;
    private String sdkVer;

    private int key_brand;
    private String brand;

    private int key_model;
    private String model;


    /**
     * Both lists must split into exactly seven parts; otherwise every field keeps its default, no
     * code matches and needInit returns true. A non-numeric code, or a non-numeric API-level
     * value, throws NumberFormatException.
     */
    public StrategyInfo(String type, String data) {
//注意：类型和数据的是一一对应的
        String[] keys = type.split(",", -1);
        String[] values = data.split(",", -1);
        if (keys.length == 7 && values.length == 7) {
            sysVer = Integer.parseInt(values[1]);
            sdkVer = values[3];
            brand = values[4];
            model = values[5];
            key_sysVer = Integer.parseInt(keys[1]);
            key_sdkVer = Integer.parseInt(keys[3]);
            key_brand = Integer.parseInt(keys[4]);
            key_model = Integer.parseInt(keys[5]);

        }
    }


    public boolean needInit(String pSdkver) {
        return matchSysVer() && matchSdkVer(pSdkver) && matchBrand() && matchModel();
    }

    private String getBrand() {
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    private String getModel() {
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }

    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }


    private boolean matchSysVer() {
        // Example: codes "0,3,0,0,0,0,0" with values ",28,,,,," give key_sysVer 3, so this passes
        // only when SDK_INT is at least 28.
        switch (key_sysVer) {
            case 1://不等于
                return sysVer != getSysVer();
            case 2://小于等于
                return getSysVer() <= sysVer;
            case 3://大于等于
                return getSysVer() >= sysVer;
            case 4://等于
                return sysVer == getSysVer();
        }
        return true;
    }

    private boolean matchSdkVer(String pSdkver) {
        // Example: with pSdkver "2.1" and a stored version of "2.1", this returns false and
        // needInit fails; a stored "0" or an empty pSdkver always passes.
        if (!TextUtils.isEmpty(pSdkver) && !"0".equals(sdkVer)) {//未传入sdkver号时，默认本地策略生效
            return !pSdkver.equals(sdkVer);
        } else {
            return true;
        }
    }

    private boolean matchBrand() {
        // Code 1 requires the brand to differ and code 4 requires it to match exactly, case
        // included; a missing device brand compares as an empty string.
        switch (key_brand) {
            case 1:
                return !getBrand().equals(brand);
            case 4:
                return getBrand().equals(brand);
        }

        return true;
    }

    private boolean matchModel() {
        switch (key_model) {
            case 1:
                return !getModel().equals(model);
            case 4:
                return getModel().equals(model);
        }

        return true;
    }
}
