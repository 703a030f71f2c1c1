/*
 * Holds two options through plain getters and setters: whether to show Google Play (true by
 * default) and which payment channel to use (PROVIDER_DEFAULT by default).
 */
package com.prirarel.lib.provision;

public class OnCreateExtra {
    private boolean isShowGooglePlay = true;
    private Channel paymentProvider = Channel.PROVIDER_DEFAULT;

    public enum Channel {PROVIDER_DEFAULT,PROVIDER_FETNET}
    /**
     * Returns the constant, not the stored channel; getPaymentChannel gives the current setting.
     */
    public Channel getChannelDefault(){
        return Channel.PROVIDER_DEFAULT;
    }
    public Channel getChannelFetnet(){
        return Channel.PROVIDER_FETNET;
    }
    public boolean isShowGooglePlay() {
        return isShowGooglePlay;
    }
    public void setIsShowGooglePlay(boolean isShowGooglePlay) {
        this.isShowGooglePlay = isShowGooglePlay;
    }

    public Channel getPaymentChannel() {
        return paymentProvider;
    }

    public void setPaymentChannel(Channel channel) {
        this.paymentProvider = channel;
    }

}
