// Stand-in for the Tapjoy SDK's TJPlacement: a video ad placement. requestContent() answers
// onRequestSuccess then onContentReady; showContent() answers onContentShow, then the video is
// closed: the balance is credited with REWARD and onContentDismiss follows. Each answer comes
// later on the main looper.
package com.tapjoy;

public class TJPlacement {

    public static final int REWARD = 10;

    private final TJPlacementListener listener;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSuccess(TJPlacement.this);
                listener.onContentReady(TJPlacement.this);
            }
        });
    }

    public void showContent() {
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                listener.onContentShow(TJPlacement.this);
            }
        });
        Tapjoy.post(new Runnable() {
            @Override
            public void run() {
                Tapjoy.balance += REWARD;
                listener.onContentDismiss(TJPlacement.this);
            }
        });
    }
}
