package com.example.lib_garlavel_adslistener;

public final class R {
    public static final class string{
        /**
         * 应用名称
         */
        public static final int app_name=2131427368;
        private string() {}
    }
    private R() {}
}
