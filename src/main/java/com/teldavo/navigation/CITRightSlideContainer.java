/*
 * Fragment for the right slide panel. It creates a FrameLayout with the id
 * cit_right_slide_container. After the view is created, it adds the fragment supplied through
 * setCustomRightSlideFragment as a child. That child is tagged and given arguments marking it as
 * right slide content, along with this container's layout name and right panel details. The
 * fragment must be supplied before the view is created.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import teldavo.citnavigationlib.R;

/**
 * Fragment of the right slide panel: holds the panel's own screen in cit_right_slide_container.
 */
public class CITRightSlideContainer extends CITFragment {
    private CITFragment customRightSlideFragment;

    public void setCustomRightSlideFragment(CITFragment customRightSlideFragment) {
        this.customRightSlideFragment = customRightSlideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // This id is the container the child transaction below replaces into.
        frame.setId(R.id.cit_right_slide_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Skipped with no custom fragment, or when the child fragment manager already holds one
        // here, as after a restore, so it is never added twice.
        if (customRightSlideFragment != null && getChildFragmentManager().findFragmentById(R.id.cit_right_slide_container) == null) {
            // Any arguments already on the fragment are kept; only the screen type and layout name
            // keys are set over them.
            Bundle args = customRightSlideFragment.getArguments() != null ? customRightSlideFragment.getArguments() : new Bundle();
            args.putString(CITNavigationConstants.SCREEN_TYPE_KEY, CITNavigationConstants.RIGHT_SLIDE_CONTENT_SCREEN);
            args.putString(CITNavigationConstants.LAYOUT_NAME_KEY, getFragmentLayoutName());
            customRightSlideFragment.setArguments(args);
            // The right panel details are handed to the child, not the left ones.
            customRightSlideFragment.setRightSlidePanelDetails(getRightSlidePanelDetails());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.cit_right_slide_container, customRightSlideFragment, getFragmentLayoutName()).commit();
        }
    }
}
