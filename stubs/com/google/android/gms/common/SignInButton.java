// Stand-in for the Google Play services SignInButton: a plain red button reading "Sign in with Google".
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
        setAllCaps(false);
        setBackgroundColor(Color.rgb(0xC5, 0x22, 0x1F));
        setTextColor(Color.WHITE);
    }
}
