/*
 * Holds the string and int constants that the navigation library passes through bundles and
 * fragment tags, plus support-annotation types that limit parameters to the allowed values. Two
 * helpers turn a navigation animation name into transition data. getAnimation returns four
 * animation resource ids and getSlideAnimation returns a pair of Slide transitions. Both handle
 * only PUSH and PUSH_FROM_LEFT and return null for every other name.
 */
package com.teldavo.navigation;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.StringDef;
import android.transition.Slide;
import android.view.Gravity;

import teldavo.citnavigationlib.R;

public class CITNavigationConstants {
    public static final String PUSH = "push";
    public static final String PRESENT = "present";
    public static final String FLIP = "flip";
    public static final String PUSH_FROM_LEFT = "push_from_left";

    /**
     * CITFragment.onCreate reads these two bundle keys; the screen-type values follow.
     */
    public static final String LAYOUT_NAME_KEY = "layout_name";
    public static final String SCREEN_TYPE_KEY = "cit-screen-type";
    public static final String NORMAL_CONTENT_SCREEN = "cit-normal-content";
    public static final String TAB_CONTENT_SCREEN = "cit-tab-content";
    public static final String LEFT_SLIDE_CONTENT_SCREEN = "left-slide-content";
    public static final String RIGHT_SLIDE_CONTENT_SCREEN = "right-slide-content";
    public static final String TAB_INDEX_KEY = "cit-tab-index";
    public static final String DEFAULT_TAB_INDEX_KEY = "default-selected-tab-index";
    public static final String LEFT_FRAGMENT_CONTAINER_TAG = "cit_slide_left_container";
    public static final String RIGHT_FRAGMENT_CONTAINER_TAG = "cit_slide_right_container";

    public static final int BOTTOM_TAB = 0;
    public static final int TOP_TAB = 1;

    public static final int LEFT_SLIDE_PANEL = 0;
    public static final int RIGHT_SLIDE_PANEL = 1;

    @IntDef({BOTTOM_TAB, TOP_TAB})
    public @interface TabBarAlignment {

    }

    /**
     * ZOOM equals SCALE | SLIDE, so these are single choices for ChangeTabProperty, not bit flags
     * to combine.
     */
    public static final int NONE = 0x0000;
    public static final int SCALE = 0x0001;
    public static final int SLIDE = 0x0002;
    public static final int ZOOM = 0x0003;

    @IntDef({NONE, SCALE, SLIDE, ZOOM})
    public @interface ChangeTabProperty {

    }

    /**
     * A null name throws NullPointerException from the string switch.
     */
    public static int[] getAnimation(@NavigationAnimation String navigationAnimation) {
        int[] animArray = null;
        switch (navigationAnimation) {
            case CITNavigationConstants.PUSH: {
                // The ids follow the argument order of
                // FragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit).
                // PUSH_FROM_LEFT uses the same four ids with the two pairs swapped, so its push
                // pair is PUSH's pop pair and the reverse.
                animArray = new int[]{R.anim.cit_slide_in_right, R.anim.cit_slide_out_left, R.anim.cit_slide_in_left, R.anim.cit_slide_out_right};
                break;
            }

            case CITNavigationConstants.PUSH_FROM_LEFT: {
                animArray = new int[]{R.anim.cit_slide_in_left, R.anim.cit_slide_out_right, R.anim.cit_slide_in_right,
                        R.anim.cit_slide_out_left};
                break;
            }
            default: {
                animArray = null;
                break;
            }
        }
        return animArray;
    }

    public static Slide[] getSlideAnimation(Context context, @NavigationAnimation String navigationAnimation) {
        // Slide transitions need API 21 (Lollipop), so older devices get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Integer mediumAnimDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
            final Integer shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            // START and END follow layout direction, so the sides swap in right-to-left layouts.
            final Slide slideRight = new Slide(Gravity.END);
            final Slide slideLeft = new Slide(Gravity.START);

            slideRight.setDuration(mediumAnimDuration);
            // The left slide runs 50 ms shorter; for example, a medium time of 400 ms gives it 350
            // ms.
            slideLeft.setDuration(mediumAnimDuration - 50);

            switch (navigationAnimation) {
                case CITNavigationConstants.PUSH: {
                    // PUSH puts the END-side slide first, and PUSH_FROM_LEFT returns the same two
                    // slides in the opposite order.
                    return new Slide[]{slideRight, slideLeft};
                }

                case CITNavigationConstants.PUSH_FROM_LEFT: {
                    return new Slide[]{slideLeft, slideRight};
                }
                default: {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static final String POP_TO_ROOT_VIEW_CONTROLLER = "popToRootViewController";
    public static final String CHANGE_ROOTVIEW_CONTROLLER = "changeRootViewController";

    /**
     * These are the allowed navigation names. POP_TO_ROOT_VIEW_CONTROLLER is not among them, and
     * only PUSH and PUSH_FROM_LEFT produce animations in the helpers above.
     */
    @StringDef({CITNavigationConstants.PUSH, CITNavigationConstants.PRESENT, CITNavigationConstants.CHANGE_ROOTVIEW_CONTROLLER, CITNavigationConstants.PUSH_FROM_LEFT, CITNavigationConstants.FLIP})
    public @interface NavigationAnimation {

    }

    @IntDef({CITNavigationConstants.LEFT_SLIDE_PANEL, CITNavigationConstants.RIGHT_SLIDE_PANEL})
    public @interface SlidePanelMode {

    }

    /**
     * Slide panels accept only PUSH as their animation value.
     */
    @StringDef({CITNavigationConstants.PUSH})
    public @interface SlidePanelAnimation {

    }

}
