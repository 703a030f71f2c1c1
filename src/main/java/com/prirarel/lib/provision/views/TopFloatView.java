/*
 * A black, mostly opaque banner 40 scaled units tall that starts just above its parent's top edge,
 * holding a small circle icon and one line of white text. showMessage sets the text, slides the
 * banner down into view, and 3000 ms later slides it back up; 300 ms after that it removes its own
 * parent from the grandparent. Each slide is a TranslateAnimation whose end position is then made
 * real by shifting the top margin.
 */
package com.prirarel.lib.provision.views;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;

public class TopFloatView extends RelativeLayout {

    private TextView message;
    private Context context;
    public TopFloatView(Context context) {
        super(context);
        this.context = context;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,BaseMethod.getScaleSize(40));
        // A negative top margin equal to the height hides the banner above the parent until it
        // slides in.
        layoutParams.topMargin = -BaseMethod.getScaleSize(40);
        this.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(BaseMethod.getDrawable("sdk_icon_circle"));
        LayoutParams lp = new LayoutParams(BaseMethod.getScaleSize(20),BaseMethod.getScaleSize(20));
        imageView.setLayoutParams(lp);
        this.setPadding(BaseMethod.getScaleSize(10),BaseMethod.getScaleSize(10),0,0);
        this.setBackgroundColor(BaseMethod.colorWithAlpha(0,0,0,0.8f));
        addView(imageView);

        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        // The width is the screen width less 40 scaled units, and the left margin of 40 places the
        // text to the right of the 20-unit icon and the 10-unit padding.
        LayoutParams lpMessage = new LayoutParams(BaseMethod.getScreenSize().x - BaseMethod.getScaleSize(40),BaseMethod.getScaleSize(20));
        lpMessage.leftMargin = BaseMethod.getScaleSize(40);
        message.setLayoutParams(lpMessage);
        addView(message);
    }

    public void showMessage(String message){
        this.message.setText(message);
        // Trace: the top margin goes from -40 to 0 here, back to -40 after 3000 ms, and the parent
        // is removed 300 ms later, about 3.6 s in all.
        applyAnimation(BaseMethod.getScaleSize(40),300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                applyAnimation(-BaseMethod.getScaleSize(40),300);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup)getParent();
                        ViewGroup mainLayout = (ViewGroup)parent.getParent();
                        mainLayout.removeView(parent);
                    }
                },300);
            }
        },3000);
    }

    private void applyAnimation(final int yShift, int duration){
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, yShift);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared and the same shift is added to topMargin, so the view
                // stays where the fill-after animation left it instead of jumping back.
                clearAnimation();
                try {
                    LayoutParams lp = (LayoutParams)getLayoutParams();
                    lp.topMargin += yShift;
                    setLayoutParams(lp);
                    ViewGroup parent = (ViewGroup)getParent();
                    parent.updateViewLayout(TopFloatView.this,lp);
                }catch (Exception e){
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getLayoutParams();
                    lp.topMargin += yShift;
                    setLayoutParams(lp);
                    ViewGroup parent = (ViewGroup)getParent();
                    parent.updateViewLayout(TopFloatView.this,lp);
                }
            }
        });
        startAnimation(anim);
    }

}
