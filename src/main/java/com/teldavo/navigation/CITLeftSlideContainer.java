/*
 * Fragment for the left slide panel. It builds a FrameLayout with the id cit_left_slide_container.
 * Once that view exists, it places the fragment given earlier to setCustomLeftSlideFragment inside
 * it as a child. It also marks that child as left slide content and passes it this container's
 * layout name and panel details. The setter must run before the view is created, or nothing is
 * shown.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import teldavo.citnavigationlib.R;

/**
 * Fragment of the left slide panel: holds the panel's own screen in cit_left_slide_container.
 */
public class CITLeftSlideContainer extends CITFragment {
    private CITFragment customLeftSlideFragment;

    public void setCustomLeftSlideFragment(CITFragment customLeftSlideFragment) {
        this.customLeftSlideFragment = customLeftSlideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // The id is what the child fragment manager uses to find and replace the panel content.
        frame.setId(R.id.cit_left_slide_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Does nothing when no custom fragment was set, or when a child is already in place, for
        // example one restored after recreation, so the content is not added twice.
        if (customLeftSlideFragment != null && getChildFragmentManager().findFragmentById(R.id.cit_left_slide_container) == null) {
            // Existing arguments are reused, so values set earlier survive; only the two keys
            // below are overwritten.
            Bundle args = customLeftSlideFragment.getArguments() != null ? customLeftSlideFragment.getArguments() : new Bundle();
            args.putString(CITNavigationConstants.SCREEN_TYPE_KEY, CITNavigationConstants.LEFT_SLIDE_CONTENT_SCREEN);
            args.putString(CITNavigationConstants.LAYOUT_NAME_KEY, getFragmentLayoutName());
            customLeftSlideFragment.setArguments(args);
            // The child gets this container's own left panel details.
            customLeftSlideFragment.setLeftSlidePanelDetails(getLeftSlidePanelDetails());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.cit_left_slide_container, customLeftSlideFragment, getFragmentLayoutName()).commit();
        }
    }
}
