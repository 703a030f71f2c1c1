// Stand-in for the cocos2d-x engine's Cocos2dxActivity: the base activity of the game. It only keeps
// the package name the game hands it; the lifecycle is Activity's own.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    private String packageName;

    protected void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
