/*
 * Fragment for one tab. Its arguments carry the tab index, and it builds a FrameLayout with the id
 * cit_tab_container. When that view is created empty, it looks up the tab's spec in the hosting
 * activity's list and shows that spec's fragment as root, or a new CITFragment if the spec has
 * none. Each time it shows a root, it gives its child fragment manager to the activity, so later
 * navigation stays inside this tab. The host must implement INavigationCIT, and changing the root
 * also requires a CITActivity.
 */
package com.teldavo.navigation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The content of one tab: shows the tab's root screen in cit_tab_container and keeps its stack.
 */
public class CITTabContainer extends Fragment {

    private int getTabIndex() {
        // With no arguments or no index key, the tab counts as index 0.
        return getArguments() != null ? getArguments().getInt(CITNavigationConstants.TAB_INDEX_KEY, 0) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setId(teldavo.citnavigationlib.R.id.cit_tab_container);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only an empty container gets a root, so a child restored by the fragment manager is not
        // replaced.
        if (getChildFragmentManager().findFragmentById(teldavo.citnavigationlib.R.id.cit_tab_container) == null) {
            showRoot(rootSpec());
        }
    }

    private TabSpecDetails rootSpec() {
        java.util.ArrayList<TabSpecDetails> specs = ((INavigationCIT) getActivity()).getListTabSpec();
        // A null list or an index past its end gives null. showRoot then does nothing and the tab
        // stays blank.
        return specs != null && getTabIndex() < specs.size() ? specs.get(getTabIndex()) : null;
    }

    private void showRoot(TabSpecDetails spec) {
        if (spec == null) return;
        // The spec's own fragment is reused when present, but its arguments are replaced by the
        // fresh Bundle below, not merged.
        CITFragment fragment = spec.getFragment() != null ? spec.getFragment() : new CITFragment();
        Bundle args = new Bundle();
        args.putString(CITNavigationConstants.LAYOUT_NAME_KEY, spec.getLayoutName());
        args.putString(CITNavigationConstants.SCREEN_TYPE_KEY, CITNavigationConstants.TAB_CONTENT_SCREEN);
        fragment.setArguments(args);
        // The layout name is the tag, so the root can be found by tag.
        getChildFragmentManager().beginTransaction()
                .replace(teldavo.citnavigationlib.R.id.cit_tab_container, fragment, spec.getLayoutName()).commit();
        ((INavigationCIT) getActivity()).setFragmentManagerCIT(getChildFragmentManager());
    }

    /**
     * Applied when this tab shows again: pops to its root, or changes its root to the given spec.
     */
    public void updateTabSpecDetailsMap(String action, TabSpecDetails spec) {
        FragmentManager manager = getChildFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry at once, leaving
        // only the root, before any root change.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Any other action stops after popping. CHANGE_ROOTVIEW_CONTROLLER first records the new
        // spec for this tab in the activity, then shows it as root.
        if (CITNavigationConstants.CHANGE_ROOTVIEW_CONTROLLER.equals(action)) {
            ((CITActivity) getActivity()).updateTabChildTabManager(getTabIndex(), spec);
            showRoot(spec);
        }
    }
}
