/*
 * Builds one clickable tile from a data map: an icon picked by the "indexid" value, an optional
 * number badge taken from "cnt", and a click action. The action opens a browser for "url", or
 * shows a dialog that leads to the binding screen when the entry needs validation. The map
 * constructor must parse every field before initView runs, because initView reads index and count.
 * The AttributeSet constructors go straight to initView with those fields unset.
 */
package com.prirarel.lib.provision.views.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarel.lib.BaseMethod;
import com.prirarel.lib.provision.AssistiveAct;
import com.prirarel.lib.provision.GameProxy;

import java.util.Map;

public class AssistiveColumn extends RelativeLayout {

    Integer count;
    public Integer getPosition() {
        return position;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getPoint() {
        return point;
    }

    Integer position;
    ImageView imageView;
    TextView point;
    String index;
    String url;
    View pointContainer;
    boolean needValidate;

    /**
     * The map values are read as String or Double. Other types are ignored for cnt and url, but a
     * non-String "indexid" or "position" throws ClassCastException.
     */
    public AssistiveColumn(Context context, Map data) {
        super(context);
        index = (String)data.get("indexid");
        String position = (String)data.get("position") ;

        if(position != null){
            // Integer.valueOf throws NumberFormatException for text that is not a whole number,
            // for example "1.5".
            this.position = Integer.valueOf(position);
        }

        Object cnt = data.get("cnt");
        if(cnt != null){
            // A Double is truncated, so 3.0 becomes 3 and 2.9 becomes 2. A String such as "7" is
            // parsed to 7, and any other type leaves count null, which hides the badge.
            if(cnt instanceof Double){
                this.count = ((Double)cnt).intValue();
            }else if(cnt instanceof String){
                this.count = Integer.valueOf((String)cnt);
            }
        }

        // A numeric "url" of 1 means the entry requires validation instead of a link
        Object urlValue = data.get("url");
        if(urlValue instanceof Double){
            Double d = (Double) urlValue;
            if(d.doubleValue() == 1){
                needValidate = true;
            }
        }else {
            this.url = (String) data.get("url");
        }

        initView();
    }

    public AssistiveColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AssistiveColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView(){
        inflate(getContext(), BaseMethod.getLayout("assistive_column"),this);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(needValidate){
                    // The cast requires this view to have been created with an AssistiveAct as its
                    // context. Otherwise the click throws ClassCastException.
                    AssistiveAct act = (AssistiveAct)getContext();
                    act.getAlertDialog("訊息", "請先進行驗證", "確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean hasBackAction = false;
                            // The binding screen is opened before this activity finishes. The
                            // "cancel" listener below does nothing, so the user stays on this
                            // screen.
                            GameProxy.openBindingActFromShortcut(getContext(), hasBackAction, true);
                            ((Activity)getContext()).finish();
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                }else{
                    BaseMethod.openBrowser(getContext(), url);
                }

            }
        });

        pointContainer = findViewById(BaseMethod.getId("point_container"));
        imageView = findViewById(BaseMethod.getId("imageView"));
        point = findViewById(BaseMethod.getId("point"));
        // The drawable name is built from index, so an index of "2" looks up "sdk_icon_btn_2".
        imageView.setImageResource(BaseMethod.getDrawable("sdk_icon_btn_" + index));

        if(count != null){
            point.setText(String.valueOf(count));
        }else{
            // Setting alpha to 0 hides the badge but keeps its space in the layout, unlike a
            // change in visibility.
            pointContainer.setAlpha(0f);

        }
    }
}
