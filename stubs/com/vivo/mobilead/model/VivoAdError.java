package com.vivo.mobilead.model;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 */
public class VivoAdError {
    private final int errorCode;
    private final String errorMsg;

    public VivoAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorCode + " " + errorMsg;
    }
}
