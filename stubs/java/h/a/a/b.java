// Stand-in for the styled-toast library that the app imports as h.a.a.b (not served by the
// registries reached here): toasts drawn as a coloured rounded label, optionally with an icon.
package h.a.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class b {

    /** A plain toast: light text on a dark label. */
    public static Toast b(Context context, CharSequence message, int duration) {
        return styled(context, message, duration, Color.parseColor("#353A3E"), 0);
    }

    /** A warning toast: dark text on an amber label, with the alert icon when withIcon. */
    public static Toast d(Context context, CharSequence message, int duration, boolean withIcon) {
        return styled(context, message, duration, Color.parseColor("#FFA900"),
                withIcon ? android.R.drawable.ic_dialog_alert : 0);
    }

    /** An error toast: light text on a red label, with the error icon when withIcon. */
    public static Toast c(Context context, CharSequence message, int duration, boolean withIcon) {
        return styled(context, message, duration, Color.parseColor("#D50000"),
                withIcon ? android.R.drawable.stat_notify_error : 0);
    }

    private static Toast styled(Context context, CharSequence message, int duration, int color, int icon) {
        Toast toast = Toast.makeText(context, message, duration);
        TextView label = new TextView(context);
        label.setText(message);
        label.setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
        label.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        label.setCompoundDrawablePadding(pad / 2);
        label.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(pad * 2);
        label.setBackground(background);
        toast.setView(label);
        return toast;
    }
}
