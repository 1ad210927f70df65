/*
 * Pairs a channel with its weight so that a list of them can be sorted by weight.
 */
package com.garlavel.config.model;

import com.garlavel.ads.util.AdsChannel;

/**
 * 渠道权重, 排序时权重高的在前。
 */
public class WeightInfo implements Comparable<WeightInfo> {
    private AdsChannel channel;
    private int channelWeight;

    public AdsChannel getChannel() {
        return channel;
    }

    public void setChannel(AdsChannel channel) {
        this.channel = channel;
    }

    public void setChannelWeight(Integer channelWeight) {
        this.channelWeight = channelWeight;
    }

    @Override
    public int compareTo(WeightInfo other) {
        // The arguments are swapped to sort in descending order: with this at 5 and other at 2,
        // compare(2, 5) is -1, so weight 5 comes first.
        return Integer.compare(other.channelWeight, channelWeight);
    }
}
