package com.vivo.mobilead.model;

/**
 * Stand-in for the vivo ad SDK (an ad service: no ad server is called). 
 * The request of a banner, native or splash ad: its position id.
 */
public class AdParams {
    public final String positionId;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public AdParams build() {
            return new AdParams(positionId);
        }
    }
}
