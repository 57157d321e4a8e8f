/*
 * Tints a button's background with a color state list by one of three routes: support-library
 * tinting for AppCompat buttons, the framework tint on Lollipop and later, and otherwise wrapping
 * the current background drawable and tinting that.
 */
package ir.hi.callernamespeaker.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.widget.Button;

public class ButtonColorUtils {
    public static void setButtonColor(Button button, ColorStateList colorStateList) {
        // The background is read before the branch, but only the pre-Lollipop branch uses it.
        Drawable drawable = button.getBackground();
        // AppCompatButton is tested first, so such buttons take the support route even on Lollipop
        // and later.
        if (button instanceof AppCompatButton) {
            ((AppCompatButton) button).setSupportBackgroundTintList(colorStateList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            button.setBackgroundTintList(colorStateList);
        } else {
            //Tint the wrapped background on versions below Lollipop
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(drawable, colorStateList);
            button.setBackgroundDrawable(drawable);
        }
    }
}
