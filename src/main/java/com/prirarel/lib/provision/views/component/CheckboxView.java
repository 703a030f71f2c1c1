/*
 * Draws a checkbox row in code: a scaled icon box followed by a text label, inside a horizontal
 * cell that fills the width. The isChecked flag and the icon are kept in step: init sets both from
 * its arguments, and toggle, called on each click of the whole row, flips the flag and swaps the
 * drawable. Callers read the state with isChecked.
 */
package com.prirarel.lib.provision.views.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;

public class CheckboxView extends LinearLayout {


    ImageView toggleTipIcon;
    boolean isChecked;

    /**
     * The flag is flipped first and the image is then chosen from the new value, so two toggles
     * bring back both the state and the drawable.
     */
    public void toggle(){
        isChecked = !isChecked;
        if(isChecked){
            toggleTipIcon.setImageResource(BaseMethod.getDrawable("checkbox_checked"));
        }else{
            toggleTipIcon.setImageResource(BaseMethod.getDrawable("checkbox"));
        }
    }

    public boolean isChecked(){
        return  isChecked;
    }

    /**
     * Views built from XML attributes get no label text and start unchecked. The attributes
     * themselves are only passed on to LinearLayout.
     */
    public CheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(null,false);
    }

    public CheckboxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(null,false);
    }

    public CheckboxView(Context context) {
        super(context);
        init(null,false);
    }

    public CheckboxView(Context context, String title, boolean isChecked) {
        super(context);
        init(title, isChecked);
    }

    private void init(String title, boolean isChecked) {
        this.isChecked = isChecked;
        // The row's width is the parent's full width and its height wraps the 40-scaled-unit cell.
        // This replaces any layout params the caller set before the constructor finished.
        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        String functionName = title;
        // This icon is only the first image shown. The isChecked branch near the end of init sets
        // the real one.
        int functionIcon =  BaseMethod.getDrawable("checkbox_checked");


        LinearLayout cell = new LinearLayout(getContext());

        cell.setOrientation(LinearLayout.HORIZONTAL);

        this.addView(cell);


        // BaseMethod.getScaleSize turns design units into sizes, so every dimension here scales
        // the same way.
        cell.setPadding(BaseMethod.getScaleSize(1), BaseMethod.getScaleSize(1),BaseMethod.getScaleSize(1),BaseMethod.getScaleSize(1));

        cell.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));



        RelativeLayout iconRl = new RelativeLayout(getContext());
        iconRl.setGravity(Gravity.CENTER);
        // The icon box is 30 by 40 scaled units with 5 units of padding and its content centred,
        // which leaves room for the 16-by-16 icon.
        iconRl.setLayoutParams(new LinearLayout.LayoutParams(
                BaseMethod.getScaleSize(30),
                BaseMethod.getScaleSize(40)));

        iconRl.setPadding(BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(5));
        cell.addView(iconRl);

        toggleTipIcon = new ImageView(getContext());
        toggleTipIcon.setLayoutParams(new RelativeLayout.LayoutParams(
                BaseMethod.getScaleSize(16),
                BaseMethod.getScaleSize(16)
        ));
        toggleTipIcon.setImageResource(functionIcon);
        iconRl.addView(toggleTipIcon);

        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setGravity(Gravity.CENTER_VERTICAL);

        // The label container is 40 units tall, matching the icon box, and its content is centred
        // vertically so the text lines up with the icon.
        rl.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                BaseMethod.getScaleSize(40)
        ));
        rl.setPadding(BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(5),BaseMethod.getScaleSize(10),BaseMethod.getScaleSize(5));
        cell.addView(rl);

        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.DKGRAY);
        tv.setTextSize(16);
        // A null title, as passed by the XML constructors, leaves the label empty.
        tv.setText(functionName);
        rl.addView(tv);

        if(isChecked){
            toggleTipIcon.setImageResource(BaseMethod.getDrawable("checkbox_checked"));
        }else{
            toggleTipIcon.setImageResource(BaseMethod.getDrawable("checkbox"));
        }


        setClickable(true);
        // The listener is on this outer view, so a tap anywhere on the row toggles the box, not
        // only a tap on the icon.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              toggle();
            }
        });
    }
}
