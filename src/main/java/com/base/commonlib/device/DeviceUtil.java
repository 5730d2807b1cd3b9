/*
 * Gives device values by attribute code through one instance bound to the Application context. The
 * ids for 102 and 238 are random UUIDs without dashes, made on first request and read back from
 * the base_device preferences on later requests. CPU frequency and total memory are read from the
 * system once and then returned from fields.
 */
package com.base.commonlib.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Reads device attributes by code. 101 is ANDROID_ID; 102 and 238 are ids made on first use and
 * kept in SharedPreferences; 201-205 come from Build. Unknown codes give "".
 */
public class DeviceUtil {

    /**
     * Created by the first getInstance call; later calls get the same instance whatever context
     * they pass.
     */
    private static DeviceUtil instance;
    private final Context context;
    /**
     * -1 means not read yet; any value from 0 up is returned as kept.
     */
    private long cpuFreq = -1;
    private long totalMemory = -1;

    private DeviceUtil(Context context) {
        // The Application context is kept so the process-wide instance holds no Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtil(context);
        }
        return instance;
    }

    public String getValueByCode(int code) {
        switch (code) {
            case 101:
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            case 102:
                return keptId("buvid");
            case 238:
                return keptId("bd_id");
            case 201:
                return Build.BRAND;
            case 202:
                return Build.MODEL;
            case 203:
                return Build.VERSION.RELEASE;
            case 204:
                return String.valueOf(Build.VERSION.SDK_INT);
            case 205:
                return Build.MANUFACTURER;
        }
        return "";
    }

    /**
     * Synchronized so two first requests cannot make two different ids. commit writes before
     * returning, so the same id is read back later.
     */
    private synchronized String keptId(String key) {
        SharedPreferences sp = context.getSharedPreferences("base_device", Context.MODE_PRIVATE);
        String id = sp.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key, id).commit();
        }
        return id;
    }

    /**
     * Maximum frequency of cpu0 in kHz, 0 when it cannot be read; with CACHE it is read once.
     */
    public synchronized long getCpuFreq(ValueType type) {
        if (cpuFreq < 0) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
                // An unreadable file, an empty file or a non-number lands in the catch and stores
                // 0, which is not below zero, so it is not read again.
                cpuFreq = Long.parseLong(reader.readLine().trim());
            } catch (Exception e) {
                cpuFreq = 0;
            }
        }
        return cpuFreq;
    }

    /**
     * Total memory in bytes; with CACHE it is read once.
     */
    public synchronized long getTotalMemory(ValueType type) {
        if (totalMemory < 0) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            // totalMem is in bytes; from here on the stored value is returned without asking the
            // ActivityManager again.
            totalMemory = info.totalMem;
        }
        return totalMemory;
    }
}
