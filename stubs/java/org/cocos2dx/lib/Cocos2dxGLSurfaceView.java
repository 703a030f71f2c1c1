// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: the game's GL view. No renderer is set and
// no GL thread runs, so onResume/onPause do nothing (GLSurfaceView's own need a renderer). It opens and
// closes the soft keyboard for the game's text field.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private Cocos2dxEditText textField;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public void setTextField(Cocos2dxEditText textField) {
        this.textField = textField;
    }

    public void openIMEKeyboard() {
        if (textField == null) {
            return;
        }
        textField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textField, 0);
    }

    public void closeIMEKeyboard() {
        if (textField == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
    }
}
