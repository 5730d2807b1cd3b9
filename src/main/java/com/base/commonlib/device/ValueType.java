package com.base.commonlib.device;

/**
 * How a device value is read: CACHE reads it once and then returns the kept value.
 */
public enum ValueType {
    CACHE
}
