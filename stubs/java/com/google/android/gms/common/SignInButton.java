// Stand-in for Google Play services' com.google.android.gms.common.SignInButton (not served by any
// registry here): a frame, usable from layout XML, holding a TextView with the button's words;
// clicks go to the frame's OnClickListener.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {

    public static final int SIZE_WIDE = 1;

    private final TextView mText;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setText("Acceder");
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The wide button names Google. */
    public void setSize(int buttonSize) {
        mText.setText(buttonSize == SIZE_WIDE ? "Acceder con Google" : "Acceder");
    }
}
