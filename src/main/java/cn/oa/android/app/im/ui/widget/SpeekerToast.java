/*
 * Shows a custom toast with the message in a full-width bar at the top, offset downward by the top
 * bar's height.
 */
package cn.oa.android.app.im.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.im.R;

public class SpeekerToast {

    public static void show(Context context, CharSequence message, int duration) {
        // The context is cast to Activity to get its inflater, so callers must pass an Activity.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.im_speeker_layout, null);
        ((TextView) layout.findViewById(R.id.top_tip)).setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        int height = (int) context.getResources().getDimension(R.dimen.top_bar_default_height);
        // The y offset equals the top bar height, so the toast appears just below that bar.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, height);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
