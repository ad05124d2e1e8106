/*
 * Hosts one screen of the navigation library by inflating the layout whose name arrives in the
 * fragment arguments. Depending on the screen-type argument, it registers itself with the hosting
 * CITActivity as the left-side, right-side or current fragment, and it repeats this in onCreate,
 * onViewCreated and onActivityCreated. It also writes a per-layout flag into the activity's
 * back-stack map: true in onCreate, and false in onPause, onStop and onDestroyView.
 * shouldCallLifeCycle reads that flag back. The inflated view is kept and reused, and
 * onCreateAnimation either disables animations or hooks the transition callbacks onto the loaded
 * animation.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import teldavo.citnavigationlib.R;

public class CITFragment extends Fragment implements IFragmentDetails {

    /**
     * Static, so it turns animations off or on for every CITFragment at once; onCreateAnimation
     * reads it.
     */
    public static boolean enableAnimation = true;
    private boolean isAnimated;
    private int layoutID;
    private String layout;
    private Bundle bundle;
    /**
     * Cached root view, inflated once and returned again by every later onCreateView call on this
     * instance.
     */
    private View v = null;
    private boolean tabFragment;
    CITActivity citActivity;
    private Animation animation;
    private String screenType;
    private CITSlidePanelDetails citLeftSlidePanelDetails;
    private CITSlidePanelDetails citRightSlidePanelDetails;
    /**
     * True when the last onCreateView inflated a fresh view and false when it reused the cached
     * one; shouldCallLifeCycle also overwrites it with the stored back-stack flag.
     */
    private boolean shouldCall = true;
    /**
     * Public and true by default; while it stays true, shouldCallLifeCycle returns true without
     * consulting the activity's map.
     */
    public boolean addedToStack = true;

    /**
     * Example: with addedToStack false and the map holding this layout name, the result is false
     * after onPause wrote false and true after onCreate wrote true.
     */
    public boolean shouldCallLifeCycle() {
        // With no screen type, a different CITFragment in the main frame container means this one
        // is not the shown screen, so the answer is false. Layout names are compared ignoring
        // case.
        if (CITActivity.isEmpty(getScreenType())) {
            Fragment currentFragment = citActivity.getSupportFragmentManager().findFragmentById(R.id.cit_activity_framecontent);
            if (CITFragment.class.isInstance(currentFragment)) {
                if (!this.getFragmentLayoutName().equalsIgnoreCase(((CITFragment) currentFragment).getFragmentLayoutName())) {
                    return false;
                }
            }
        }
        // Any missing piece of information, whether the activity, the map or this layout's entry,
        // defaults to true.
        if (isAddedToStack() || citActivity == null || citActivity.getBackStackEntry() == null
                || !citActivity.getBackStackEntry().containsKey(this.getFragmentLayoutName())) {
            return true;
        }
        // The stored flag is unboxed and also cached in shouldCall.
        shouldCall = citActivity.getBackStackEntry().get(this.getFragmentLayoutName());
        return shouldCall;
    }

    public boolean isTabFragment() {
        return tabFragment;
    }

    public void addedToStack(boolean addedToStack) {
        this.addedToStack = addedToStack;
    }

    public boolean isAddedToStack() {
        return addedToStack;
    }

    public void setTabFragment(boolean tabFragment) {
        this.tabFragment = tabFragment;
    }

    public void setLeftSlidePanelDetails(@Nullable CITSlidePanelDetails citLeftSlidePanelDetails) {
        this.citLeftSlidePanelDetails = citLeftSlidePanelDetails;
    }

    public void setRightSlidePanelDetails(@Nullable CITSlidePanelDetails citRightSlidePanelDetails) {
        this.citRightSlidePanelDetails = citRightSlidePanelDetails;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    public CITSlidePanelDetails getLeftSlidePanelDetails() {
        return citLeftSlidePanelDetails;
    }

    @Nullable
    public CITSlidePanelDetails getRightSlidePanelDetails() {
        return citRightSlidePanelDetails;
    }

    @Override
    public void onPause() {
        super.onPause();
        log("CITFragment", "onPause >>> " + this.getFragmentLayoutName()+" addedToStack "+addedToStack);

        // Marks this layout as inactive in the activity's map, and does nothing when no activity
        // reference was kept.
        if (citActivity != null) {
            citActivity.addBackStackEntry(this.getFragmentLayoutName(), false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (citActivity != null) {
            citActivity.addBackStackEntry(this.getFragmentLayoutName(), false);
        }
    }

    /**
     * Empty logging hook, so the lifecycle messages in this class have no effect unless a subclass
     * overrides it.
     */
    public void log(String tag, String message){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation. A missing layout name or screen type falls back
        // to an empty string.
        bundle = this.getArguments();
        layout = bundle.getString(CITNavigationConstants.LAYOUT_NAME_KEY, "");
        screenType = bundle.getString(CITNavigationConstants.SCREEN_TYPE_KEY, "");
        // An empty name gives id 0 without a lookup. Otherwise the name is resolved as a layout in
        // the activity's package, and getIdentifier also returns 0 when no such layout exists.
        layoutID = CITActivity.isEmpty(layout) ? 0 : getActivity().getResources().getIdentifier(layout, "layout", getActivity().getPackageName());
        // The host must be a CITActivity, or this cast throws ClassCastException.
        citActivity = (CITActivity) getActivity();
        // Screen types are compared ignoring case. Anything other than the two slide types,
        // including the empty default, makes this the current fragment.
        if (CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType)) {
            citActivity.setLeftSideFragment(this);
        } else if (CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType)) {
            citActivity.setRightSideFragment(this);
        } else {
            citActivity.setCurrentFragment(this);
        }
        // Records this layout as active (true) in the map that shouldCallLifeCycle reads; later
        // callbacks overwrite the entry with false.
        citActivity.addBackStackEntry(this.getFragmentLayoutName(), true);
        log("CITFragment", "onCreate >>> " + this.getFragmentLayoutName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching to the container, and only while no view is cached.
        if (v == null) {
            v = inflater.inflate(layoutID, container, false);
            shouldCall = true;
        } else {
            shouldCall = false;
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (citActivity != null) {
            citActivity.addBackStackEntry(this.getFragmentLayoutName(), false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate runs once per instance but the view can be created again, so the registration
        // is repeated here.
        citActivity = (CITActivity) getActivity();
        if (CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType)) {
            ((CITActivity) getActivity()).setLeftSideFragment(this);
        } else if (CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType)) {
            ((CITActivity) getActivity()).setRightSideFragment(this);
        } else {
            ((CITActivity) getActivity()).setCurrentFragment(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        log("CITFragment", "onActivityCreated >>> " + this.getFragmentLayoutName());

        citActivity = (CITActivity) getActivity();
        // The same registration is done once more after the activity has finished its own
        // creation.
        if (CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType)) {
            ((CITActivity) getActivity()).setLeftSideFragment(this);
        } else if (CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN.equalsIgnoreCase(screenType)) {
            ((CITActivity) getActivity()).setRightSideFragment(this);
        } else {
            ((CITActivity) getActivity()).setCurrentFragment(this);
        }
    }

    /**
     * Called by animationListener when an animation loaded from a non-zero nextAnim ends;
     * subclasses can override it.
     */
    protected void onScreenTransitionCompleted() {
        log("onTransitionCompleted", "" + this.getFragmentLayoutName());

    }

    /**
     * Called when such an animation starts; empty here.
     */
    protected void onScreenTransitionStart() {
    }

    /**
     * Attached only to animations loaded from a non-zero nextAnim, so zero-duration and default
     * animations never fire the transition hooks.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            onScreenTransitionStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onScreenTransitionCompleted();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Both of the first two branches apply whenever enableAnimation is false, on enter or
        // exit. An anonymous Animation with duration 0 then replaces whatever was requested.
        if (enter && !enableAnimation) {
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else if (!enableAnimation) {
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else {
            // The base Fragment result is kept when nextAnim is 0. A non-zero nextAnim is loaded
            // as an animation resource and given the listener.
            animation = super.onCreateAnimation(transit, enter, nextAnim);
            if (nextAnim != 0) {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                animation.setAnimationListener(animationListener);
            }
        }
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        log("CITFragment", "onResume >>> " + this.getFragmentLayoutName());
    }

    @Override
    public String getFragmentLayoutName() {
        return layout;
    }

    @Override
    public int getFragmentLayoutResourceId() {
        return layoutID;
    }


    @Override
    public String getFragmentScreenType() {
        return screenType;
    }

    /**
     * Assumes the host activity implements INavigationCIT; otherwise the cast throws.
     */
    @Override
    public INavigationCIT getNavigationDetails() {
        return (INavigationCIT) getActivity();
    }

    /**
     * Null until onCreateView has run.
     */
    @Override
    public View getFragmentViewCIT() {
        return v;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    public int getLayoutID() {
        return layoutID;
    }

    /**
     * Changes only the field; a view that is already cached keeps the layout it was inflated from.
     */
    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public View getV() {
        return v;
    }

    public void setV(View v) {
        this.v = v;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public CITSlidePanelDetails getCitRightSlidePanelDetails() {
        return citRightSlidePanelDetails;
    }

    public void setCitRightSlidePanelDetails(CITSlidePanelDetails citRightSlidePanelDetails) {
        this.citRightSlidePanelDetails = citRightSlidePanelDetails;
    }

    public CITSlidePanelDetails getCitLeftSlidePanelDetails() {
        return citLeftSlidePanelDetails;
    }

    public void setCitLeftSlidePanelDetails(CITSlidePanelDetails citLeftSlidePanelDetails) {
        this.citLeftSlidePanelDetails = citLeftSlidePanelDetails;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }
}
