/*
 * Stand-in for the outside SlidingMenu library (a modified copy with secondary-menu settings),
 * which no registry serves. A plain frame: the activity's content stays on top, and a menu view
 * (left, right, or both) is shown over it, leaving the behind offset uncovered, while it is open.
 * Unless the touch mode is NONE, a swipe over the content opens the menu on the side it comes from
 * (right to left: the right one); a swipe back or a tap beside an open menu closes it.
 * Canvas transformers and shadows are kept but not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts the activity's first content view inside this frame and stacks the menus over it, switching
 * them between GONE and VISIBLE; placeMenu sets each menu's side and margin, and
 * dispatchTouchEvent decides on finger-up whether a swipe or tap opens or closes one.
 */
public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    private int mode = LEFT;
    private int behindOffset, secondaryBehindOffset;
    private View menu, secondaryMenu;
    private int touchMode = TOUCHMODE_MARGIN;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        attachToActivity(activity, slideStyle, false);
    }

    public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView() : (ViewGroup) activity.findViewById(android.R.id.content);
        View above = parent.getChildAt(0);
        parent.removeView(above);
        addView(above, 0);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (menu != null) placeMenu(menu, mode == RIGHT ? Gravity.END : Gravity.START, mode == RIGHT ? secondaryBehindOffset : behindOffset);
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        addView(view);
        placeMenu(view, mode == RIGHT ? Gravity.END : Gravity.START, behindOffset);
    }

    public void setSecondaryMenu(View view) {
        if (secondaryMenu != null) removeView(secondaryMenu);
        secondaryMenu = view;
        addView(view);
        placeMenu(view, Gravity.END, secondaryBehindOffset);
    }

    private void placeMenu(View view, int gravity, int offset) {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, gravity);
        if (gravity == Gravity.START) lp.rightMargin = offset; else lp.leftMargin = offset;
        view.setLayoutParams(lp);
        view.setVisibility(View.GONE);
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        if (menu != null) menu.setVisibility(View.VISIBLE);
    }

    public void showSecondaryMenu() {
        if (secondaryMenu != null) secondaryMenu.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        if (menu != null) menu.setVisibility(View.GONE);
        if (secondaryMenu != null) secondaryMenu.setVisibility(View.GONE);
    }

    public void toggle() {
        toggle(true);
    }

    /**
     * The animate flag is ignored, so the change is instant, unlike the library, which slides the
     * menu when it is true.
     */
    public void toggle(boolean animate) {
        if (isMenuShowing() || isSecondaryMenuShowing()) showContent(); else showMenu();
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setBehindSecondaryOffset(int offset) {
        secondaryBehindOffset = offset;
    }

    /**
     * The transformer is dropped here, while the library applies it to the menu's canvas as it
     * opens.
     */
    public void setBehindCanvasTransformer(CanvasTransformer t) {
    }

    public void setSecondaryBehindCanvasTransformer(CanvasTransformer t) {
    }

    public void setTouchModeAbove(int mode) {
        touchMode = mode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            boolean swipe = Math.abs(dx) > getWidth() / 8f;
            View left = mode == RIGHT ? null : menu;
            View right = mode == RIGHT ? menu : secondaryMenu;
            View open = isMenuShowing() ? menu : isSecondaryMenuShowing() ? secondaryMenu : null;
            View opening = null;
            boolean closing = false;
            if (open != null) {
                // A swipe toward the open menu's side, or a tap on the content beside it.
                closing = swipe ? (dx > 0) == (open == right) : downX < open.getLeft() || downX >= open.getRight();
            } else if (swipe && touchMode != TOUCHMODE_NONE) {
                opening = dx < 0 ? right : left;
            }
            if (closing || opening != null) {
                if (closing) showContent(); else opening.setVisibility(View.VISIBLE);
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setSecondaryFadeDegree(float degree) {
    }

    public void setShadowWidth(int width) {
    }

    public void setSecondaryShadowWidth(int width) {
    }

    /**
     * Loads the drawable and discards it, while the library draws it as the shadow beside the
     * content.
     */
    public void setShadowDrawable(int resId) {
        getContext().getResources().getDrawable(resId);
    }

    public void setShadowDrawable(Drawable d) {
    }

    public void setSecondaryShadowDrawable(int resId) {
        getContext().getResources().getDrawable(resId);
    }
}
