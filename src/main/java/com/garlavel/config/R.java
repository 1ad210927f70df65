package com.garlavel.config;

public final class R {
    public static final class string {
        public static final int app_name= 2131427368;
        private string() {}
    }
    private R() {}
}
