package com.base.commonlib.device;

/**
 * Where a device attribute is sent; each scene has its own attribute names.
 */
public enum Scene {
    REPORT
}
