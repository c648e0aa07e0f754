/*
 * Adds a hidden tap target, right-aligned in a full-width strip laid over the activity's content,
 * that acts as a mode switch. After enough taps it opens a dialog offering to flip the stored
 * "isAudit" preference. If the user accepts, it relaunches StartActivity so the app starts again
 * in the other mode.
 */
package com.xy.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.main.CmgameApplication;
import com.game.main.StartActivity;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;

public class ViewUtils {
    /**
     * Static, so taps from every activity that called setAuditview add to the same total, and the
     * total survives after an activity closes until a dialog resets it.
     */
    static int count = 0;
    public static void setAuditview(final Activity activity){
        //隐形的View，连续点击超过五次切换审核和正常的模式
        LinearLayout linearLayout=new LinearLayout(activity);
        linearLayout.setGravity(Gravity.RIGHT);
        TextView textView=new TextView(activity);
        // The strip spans the full width, so the RIGHT gravity pushes the tap target to the right
        // edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(     LinearLayout.LayoutParams.MATCH_PARENT,     LinearLayout.LayoutParams.WRAP_CONTENT);
        // The TextView has no text or background, so it is invisible but still clickable; 20 is
        // converted from dp to pixels.
        linearLayout.addView(textView,new LinearLayout.LayoutParams(Utils.dip2px(CmgameApplication.mContext,20),Utils.dip2px(CmgameApplication.mContext,20)));
        activity.addContentView(linearLayout, layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                // The check runs after the increment, so the dialog opens on the sixth tap; the
                // counter is then reset, and each later dialog needs six more taps.
                if (count>5){
                    count=0;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The flag is read once when the dialog is built, and the positive button
                    // writes its negation, so accepting toggles the value that was current when
                    // the dialog opened.
                    final boolean isAudit= SpUtils.getBoolean(activity,"isAudit");
                    builder.setTitle(isAudit?"是否切换为正式模式":"是否切换审核模式")
                            .setPositiveButton("是，切换重启", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    SpUtils.put(activity, "isAudit",!isAudit);
                                    // StartActivity is started before this activity finishes, so
                                    // the app reruns its start flow with the new mode in place.
                                    activity.startActivity(new Intent(activity, StartActivity.class));
                                    activity.finish();
                                }
                            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                            dialog.cancel();
                        }
                    });
                    // The dialog can't be dismissed by back or an outside tap, so only one of the
                    // two buttons closes it.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        });
    }
}
