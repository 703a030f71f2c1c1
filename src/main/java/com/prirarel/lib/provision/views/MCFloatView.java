/*
 * Shows a draggable circular button over the whole parent and places a viewWidth-square icon at a
 * stored screen edge and offset. Dragging moves the icon inside the screen and brings it back to
 * full opacity. On release, a small movement counts as a tap and opens the assistive activity; a
 * larger one snaps the icon to the nearest edge with an animation and saves the edge and offset
 * through DbManager. A lazy action then fades the icon to half opacity after 3000 ms. The flags
 * isMoving, isAnimate, leaving, isHidingView and isShowingView keep touch handling, frame resets
 * and fades from overlapping.
 */
package com.prirarel.lib.provision.views;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirarel.lib.ApiCallBack;
import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.DbManager;
import com.prirarel.lib.WecanNotification;
import com.prirarel.lib.provision.AssistiveAct;
import com.prirarel.lib.provision.GameProxy;
import com.prirarel.lib.provision.LazyAction;
import com.prirarel.lib.provision.LazyActionManager;

public class MCFloatView extends BaseView implements View.OnTouchListener {

    ImageView imageView;
    int viewWidth;
    /**
     * Top-left margins where the icon rests; the release handler compares against it to tell a tap
     * from a drag.
     */
    Point currentPoint;
    /**
     * Edge code used by resetPosition and the release handler: 1 top, 2 right, 3 bottom, 4 left.
     */
    int current;
    String account;
    private Context context;

    Point position1;
    Point position2;
    Point position3;
    Point position4;

    private float _xDelta;
    private float _yDelta;

    /**
     * Touch offset inside the icon recorded on ACTION_DOWN, subtracted from raw coordinates so the
     * icon does not jump under the finger.
     */
    private float mPrevX;

    private float mPrevY;


    /**
     * Each flag blocks a second fade in the same direction while one is still running.
     */
    boolean isHidingView = false;
    boolean isShowingView = false;

    /**
     * True during a drag, so resetFrame and resetPosition leave the position alone.
     */
    boolean isMoving = false;


    /**
     * viewWidth must be set before resetPosition, which clamps with it; currentPoint must be
     * filled there before the icon's margins are read below.
     */
    public MCFloatView(Context context, String account) {
        super(context, true);
        this.account = account;
        this.context = context;
        initOrientationListener();
        orientationListener.enable();
        // One scaled size serves as both the icon's width and its height.
        viewWidth = BaseMethod.getScaleSize(50);
        resetPosition();
        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.addView(iv);

        imageView = new ImageView(context);
        imageView.setImageResource(BaseMethod.getDrawable("sdk_icon_circle"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, viewWidth);
        lp.topMargin = currentPoint.y;
        lp.leftMargin = currentPoint.x;

        imageView.setLayoutParams(lp);
        imageView.setOnTouchListener(this);
        imageView.setClickable(true);
        this.addView(imageView);
        // Runs after 3000 ms and dims the icon only when it is fully opaque, not already fading
        // and not in the middle of handling a release.
        LazyActionManager.getInstance().addAction(new LazyAction(LazyActionManager.ActionType.HIDE_VIEW) {
        @Override
        public void execute() {
            if(!leaving && imageView.getAlpha() == 1 && !isHidingView) {
                isHidingView = true;
                BaseMethod.applyAlphaAnimation(imageView, 1, 0.5f, 300, new ApiCallBack() {
                    @Override
                    public void run() {
                        isHidingView = false;
                        isShowingView = false;
                    }
                });
            }
        }
    }, 3000);
    }

    /**
     * Restores full opacity at once, with no animation.
     */
    public void highlight() {
        imageView.setAlpha(1f);
    }

    @Override
    public void initViewListener() {

    }
    @Override
    public void resetFrame() {
        if(!isMoving) {
            super.resetFrame();
            BaseMethod.getMainUiHandler().postDelayed(new Runnable() {
                public void run() {
                    resetPosition();
                    android.view.ViewGroup.MarginLayoutParams mp = new android.view.ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                    mp.topMargin = currentPoint.y;
                    mp.leftMargin = currentPoint.x;
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(mp));
                }
            }, 300);
        }

    }

    private void setPoint(Point point, int x, int y) {
        point.x = x;
        point.y = y;
    }

    /**
     * Clamps the stored offset so the icon stays on screen. Example: edge 2, screenHeight 1080,
     * viewWidth 150, stored 1000 gives 930 and point (screenWidth-150, 930). Edges 1 and 3 clamp
     * against width, 2 and 4 against height; any other code leaves currentPoint unchanged.
     */
    private void resetPosition() {
        if(!isMoving) {
            current = DbManager.getInstance(context).getPosition();
            int xy = DbManager.getInstance(context).getSetup().getXy();
            if (current == 1) {
                if (xy > screenWidth - viewWidth) {
                    xy = screenWidth - viewWidth;
                }
                currentPoint = new Point(xy, 0);
            }
            if (current == 2) {
                if (xy > screenHeight - viewWidth) {
                    xy = screenHeight - viewWidth;
                }
                currentPoint = new Point(screenWidth - viewWidth, xy);
            }
            if (current == 3) {
                if (xy > screenWidth - viewWidth) {
                    xy = screenWidth - viewWidth;
                }
                currentPoint = new Point(xy, screenHeight - viewWidth);
            }
            if (current == 4) {
                if (xy > screenHeight - viewWidth) {
                    xy = screenHeight - viewWidth;
                }
                currentPoint = new Point(0, xy);
            }
        }
    }

    @Override
    protected void pushToStack() {

    }

    private boolean leaving;


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While the SDK screen is open, touches are not handled here.
        if(GameProxy.isSDKOpened) {
            return false;
        }
        // Consumes touches while the snap animation runs, so the icon cannot be dragged
        // mid-flight.
        if(isAnimate)
            return true;
        float currX=0;
        float currY=0;
        // These params are changed in place and also captured by the snap callback, which commits
        // the final margins.
        android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = event.getX();
                mPrevY = event.getY();
                _xDelta = currX - mPrevX;
                _yDelta = currY - mPrevY;
                break;

            case MotionEvent.ACTION_MOVE:
                isMoving = true;
                // Brightens only a dimmed icon, and only once per drag.
                if(imageView.getAlpha() == 0.5f && !isShowingView) {
                    isShowingView = true;
                    BaseMethod.applyAlphaAnimation(imageView, 0.5f, 1f, 300, new ApiCallBack() {
                        @Override
                        public void run() {
                            isShowingView = false;
                        }
                    });
                }
                currX= event.getRawX();
                currY= event.getRawY();
                // Example: raw x 500 with mPrevX 20 gives a left margin of 480, then clamped to
                // [0, screenWidth - viewWidth]; the top margin works the same way against the
                // height.
                float leftMargin = currX - mPrevX;
                if(leftMargin < 0) leftMargin = 0;
                if(leftMargin > screenWidth - viewWidth) leftMargin = screenWidth - viewWidth;
                float topMargin = currY - mPrevY;
                if(topMargin < 0) topMargin = 0;
                if(topMargin > screenHeight - viewWidth) topMargin = screenHeight - viewWidth;
                layoutParams.leftMargin=(int) leftMargin;
                layoutParams.topMargin=(int) topMargin;
                imageView.setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                // Ignores another release until the tap or the snap animation has finished; while
                // it is set, scheduled fades also do nothing.
                if(!leaving) {
                leaving=true;
                int centerX = layoutParams.leftMargin +  viewWidth / 2;
                int centerY = layoutParams.topMargin + viewWidth / 2;


                // Distance from the resting point; below 10 scaled units on both axes it counts as
                // a tap.
                int xShiftAbs = Math.abs(currentPoint.x - layoutParams.leftMargin);
                int yShiftAbs = Math.abs(currentPoint.y - layoutParams.topMargin);

                // Barely moved: treat as a tap and open the assistive screen
                if(xShiftAbs < BaseMethod.getScaleSize(10) && yShiftAbs < BaseMethod.getScaleSize(10)) {

                    // Puts the icon back exactly at its resting point, undoing any small drift.
                    layoutParams.leftMargin = currentPoint.x;
                    layoutParams.topMargin = currentPoint.y;
                    imageView.setLayoutParams(layoutParams);

                    imageView.setOnClickListener(null);
                    BaseMethod.fireNotification(WecanNotification.assistive_displayed, null);
                    getContext().startActivity(AssistiveAct.newIntent(getContext(), account));

                    // No animation runs on a tap, so leaving is cleared at once and the fade is
                    // scheduled again.
                    leaving = false;
                    LazyActionManager.getInstance().addAction(new LazyAction(LazyActionManager.ActionType.HIDE_VIEW) {
                        @Override
                        public void execute() {
                            if(!leaving && imageView.getAlpha() == 1 && !isHidingView) {
                                isHidingView = true;
                                BaseMethod.applyAlphaAnimation(imageView, 1, 0.5f, 300, new ApiCallBack() {
                                    @Override
                                    public void run() {
                                        isHidingView = false;
                                        isShowingView = false;
                                    }
                                });
                            }
                        }
                    }, 3000);

                    break;
                }
                // Snap to the nearest screen edge: 1 top, 2 right, 3 bottom, 4 left
                if(centerY < screenHeight / 2 && centerY < centerX && centerY < screenWidth - centerX) {
                    current = 1;
                    int xy = centerX - viewWidth / 2;
                    currentPoint = new Point(xy, 0);
                } else if(centerX >= screenWidth / 2 &&  screenWidth - centerX < centerY && screenWidth - centerX < screenHeight - centerY) {
                    current = 2;
                    int xy = centerY - viewWidth / 2;
                    currentPoint = new Point(screenWidth - viewWidth, xy);
                } else if(centerY > screenHeight / 2 && screenHeight - centerY < centerX && screenHeight - centerY < screenWidth - centerX) {
                    current = 3;
                    int xy = centerX - viewWidth / 2;
                    currentPoint = new Point(xy, screenHeight - viewWidth);
                } else {
                    current = 4;
                    int xy = centerY - viewWidth / 2;
                    currentPoint = new Point(0, xy);
                }
                // Offsets for the translate animation, measured from the current margins to the
                // snapped point.
                int xShift = currentPoint.x - layoutParams.leftMargin;
                int yShift = currentPoint.y - layoutParams.topMargin;
                isAnimate = true;
                // Offset along the chosen edge, x for top and bottom, y for left and right;
                // resetPosition reads it back in the same way.
                final int xy = current == 1 ||  current == 3 ? currentPoint.x : currentPoint.y;
                BaseMethod.applyAnimationWithCallback(imageView, xShift, yShift, 300, new ApiCallBack() {
                    @Override
                    public void run() {
                        isAnimate = false;
                        leaving = false;
                        // Sets the real margins to the animated end point so layout and drawing
                        // agree.
                        layoutParams.leftMargin = currentPoint.x;
                        layoutParams.topMargin = currentPoint.y;
                        imageView.setLayoutParams(layoutParams);
                        LazyActionManager.getInstance().addAction(new LazyAction(LazyActionManager.ActionType.HIDE_VIEW) {
                            @Override
                            public void execute() {
                                if(!leaving && imageView.getAlpha() == 1 && !isHidingView) {
                                    isHidingView = true;
                                    BaseMethod.applyAlphaAnimation(imageView, 1, 0.5f, 300, new ApiCallBack() {
                                        @Override
                                        public void run() {
                                            isHidingView = false;
                                            isShowingView = false;
                                        }
                                    });
                                }
                            }
                        }, 3000);
                    }
                });

                // Saved right away, before the animation ends.
                DbManager.getInstance(context).updatePosition(current, xy);
                }
                break;
        }

        // Returning false lets the image view's own touch handling still run.
        return false;
    }
}
