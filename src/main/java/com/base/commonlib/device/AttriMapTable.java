package com.base.commonlib.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the device attribute codes, per scene.
 */
public class AttriMapTable {

    private static final Map<Integer, String> REPORT_NAMES = new HashMap<>();

    static {
        REPORT_NAMES.put(101, "udid");
        REPORT_NAMES.put(102, "buvid");
        REPORT_NAMES.put(238, "bd_id");
        REPORT_NAMES.put(201, "brand");
        REPORT_NAMES.put(202, "model");
        REPORT_NAMES.put(203, "os_ver");
        REPORT_NAMES.put(204, "sdk_int");
        REPORT_NAMES.put(205, "manufacturer");
    }

    /**
     * Returns the attribute's name in the scene, or null for an unknown code.
     */
    public static String getAttriNameByCode(int code, Scene scene) {
        return scene == Scene.REPORT ? REPORT_NAMES.get(code) : null;
    }
}
