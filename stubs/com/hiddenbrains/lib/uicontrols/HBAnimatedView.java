/*
 * Stand-in for the outside UI/config library's animated view (com.hiddenbrains.lib), which no
 * registry serves: a container that, each time it is shown, plays its animation (a pulse of its
 * transparency, lasting the android:tag's milliseconds or 1500) and then reports it complete.
 */
package com.hiddenbrains.lib.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class HBAnimatedView extends LinearLayout {
    public interface AnimationListener {
        void onAnimationComplete(HBAnimatedView view);
    }

    private AnimationListener listener;

    public HBAnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean shown = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (!shown) return;
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
        pulse.setDuration(getTag() != null ? Long.parseLong(String.valueOf(getTag())) : 1500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(1);
        pulse.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) listener.onAnimationComplete(HBAnimatedView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(pulse);
    }
}
