package com.base.baseconnnect;

public final class R {

    private R() {}

}
