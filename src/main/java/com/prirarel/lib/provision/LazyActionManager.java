package com.prirarel.lib.provision;

import com.prirarel.lib.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class LazyActionManager {

    static LazyActionManager instance;
    List<LazyAction> actions = new ArrayList<>();
    public List<LazyAction> getActions() {
        return actions;
    }
    public static LazyActionManager getInstance(){
        if (instance == null){
            instance = new LazyActionManager();
        }
        return instance;
    }

    /**
     * delayMillis is the postDelayed delay in milliseconds. The action is listed before posting so it
     * counts itself when it runs.
     */
    public void addAction(LazyAction action, int delayMillis){
        actions.add(action);
        BaseMethod.getMainUiHandler().postDelayed(action,delayMillis);
    }
    public enum ActionType{
        SHOW_VIEW, HIDE_VIEW
    }

}
