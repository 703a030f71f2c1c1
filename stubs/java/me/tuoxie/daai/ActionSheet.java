// Stand-in for the daai ActionSheet library's ActionSheet: a list dialog with the given title and the
// items' titles; choosing one runs that item's listener.
package me.tuoxie.daai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

public class ActionSheet {
    public static void showWithItems(Context context, String title, final List<ActionSheetItem> items) {
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        items.get(which).listener.onClick();
                    }
                })
                .show();
    }
}
