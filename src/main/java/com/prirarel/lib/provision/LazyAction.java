/*
 * Debounces same-type actions queued through LazyActionManager.
 */
package com.prirarel.lib.provision;

public abstract class LazyAction implements Runnable{
    LazyActionManager.ActionType actionType ;
    public LazyActionManager.ActionType getActionType() {
        return actionType;
    }

    public LazyAction(LazyActionManager.ActionType actionType){
        this.actionType = actionType;
    }

    /**
     * Counts listed actions of its own type, removes itself, and executes only if the count was 1.
     * For example, with three SHOW_VIEW actions queued at the same delay, the first two see counts
     * 3 and 2 and do nothing, and the third sees 1 and executes.
     */
    public void run(){
        int count = 0;
        for (LazyAction lazyAction:LazyActionManager.getInstance().getActions()){
            if(getActionType().name().equals(lazyAction.getActionType().name())){
                count++;
            }
        }
        LazyActionManager.getInstance().getActions().remove(this);
        if (count == 1) {
            execute();
        }
    }

    public abstract void execute();
}
