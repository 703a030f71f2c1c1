// Stand-in for the daai ActionSheet library's ActionSheetItem: one choice of an action sheet, its title
// and what choosing it does.
package me.tuoxie.daai;

public class ActionSheetItem {
    public interface ActionSheetItemOnClickListener {
        void onClick();
    }

    final String title;
    final ActionSheetItemOnClickListener listener;

    public ActionSheetItem(String title, ActionSheetItemOnClickListener listener) {
        this.title = title;
        this.listener = listener;
    }
}
