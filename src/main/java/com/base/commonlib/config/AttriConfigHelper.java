package com.base.commonlib.config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built-in table of which device attribute codes are collected for a request path.
 */
public class AttriConfigHelper {

    private static final Map<String, List<Integer>> CODES_BY_PATH = new HashMap<>();

    static {
        CODES_BY_PATH.put("/collector/api/report", Arrays.asList(201, 202, 203, 204, 205));
    }

    /**
     * Returns the codes configured for the path, or an empty list for a path with none.
     */
    public static List<Integer> getCodeListByPath(String path) {
        List<Integer> codes = CODES_BY_PATH.get(path);
        return codes == null ? Collections.<Integer>emptyList() : codes;
    }
}
