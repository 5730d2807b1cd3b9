package com.bilibili.umamusu.uo.resources;

public final class R {
    private R(){}

    public final static class drawable{
        public static final int unity_static_splash = 2131099911;
        private drawable(){}
    }
}
