/*
 * Hosts one main content frame whose fragment is replaced by the push methods, an optional tab bar
 * fragment whose per-tab containers keep their own child back stacks, and left or right sliding
 * panels built with SlidingMenu. Fragments report themselves through setCurrentFragment, and
 * getFragmentManagerCIT uses that fragment's screen type to choose between the current tab
 * container's child manager and the activity's support manager. The pushTabBar methods store
 * tabBarDetails and listTabSpec, which the tab helpers need before they do anything. Back presses
 * close an open panel first, then pop the tab stack, then the activity stack, and finish when
 * nothing is left.
 */
package com.teldavo.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import teldavo.citnavigationlib.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Base activity implementing the {@link INavigationCIT} navigation methods.
 * </p>
 */
public class CITActivity extends AppCompatActivity implements INavigationCIT {

    public static boolean LOG_NAVIGATION_LIBRARY = true;
    /**
     * Reference width that slide widths are measured against in getPercentage. It is static and
     * mutable, so a change affects every offset computed afterwards in any instance.
     */
    public static int BASE_WIDTH = 320;
    /**
     * Used only as the log tag when pushSlidePanel swallows an exception.
     */
    private String TAG = "CITActivity";
    /**
     * Stored and returned by the side-fragment setters and getters only; nothing else in this
     * class reads these.
     */
    private Fragment leftSideFragment, rightSideFragment;
    /**
     * Replaced from the tab bar details by every pushTabBar variant; a null or empty list makes
     * the tab helpers return without acting.
     */
    private ArrayList<TabSpecDetails> listTabSpec;
    /**
     * Supplied from outside through setTabHost; until then every method that checks getTabHost
     * does nothing.
     */
    private FragmentTabHost fragmentTabHost;
    /**
     * Per-screen record of whether a screen was stacked. ConcurrentHashMap rejects null keys,
     * which the empty-name checks below keep from being passed.
     */
    private Map<String, Boolean> mapBackStackEntry = new ConcurrentHashMap<>();

    /**
     * A second call with the same name overwrites the earlier flag; null or empty names are
     * ignored.
     */
    public void addBackStackEntry(String screenName, boolean addToStack) {
        if (mapBackStackEntry != null && !TextUtils.isEmpty(screenName)) {
            mapBackStackEntry.put(screenName, addToStack);
        }
    }

    /**
     * push calls this for the screen being left when the new screen is not added to the back
     * stack.
     */
    public void removeBackStackEntry(String screenName) {
        if (mapBackStackEntry != null && !TextUtils.isEmpty(screenName)) {
            mapBackStackEntry.remove(screenName);
        }
    }

    /**
     * Returns the live map, so changes made by a caller show up in this activity's record.
     */
    public Map<String, Boolean> getBackStackEntry() {
        return mapBackStackEntry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // push and pushTabBar replace into R.id.cit_activity_framecontent, so that id has to exist
        // in the view hierarchy set here before they run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cit_main);
    }

    /**
     * <p>
     * Scales (BASE_WIDTH - pxl) from the base width to the screen width.
     * </p>
     *
     * @param pxl : pixel value relative to the base width.
     * @return int : scaled offset in screen pixels
     */
    public int getPercentage(int pxl) {
        // Worked example: with BASE_WIDTH 320, pxl 260 and a 1080 px wide display, uncoveredWidth is
        // 60 and the result is 1080 * 60 / 320 = 202 after integer truncation. The result is the
        // part of the screen left uncovered, so the panel keeps about pxl / 320 of the width. A
        // pxl above BASE_WIDTH gives a negative result.
        final int uncoveredWidth = BASE_WIDTH - pxl;
        // size.x below is the width in pixels reported for the window manager's default display.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Multiplying before dividing keeps the precision. Dividing uncoveredWidth by BASE_WIDTH
        // first would truncate to 0 for any pxl between 1 and 320.
        return size.x * uncoveredWidth / BASE_WIDTH;
    }

    /**
     * One menu per activity, created by the first pushSlidePanel call or supplied through
     * setSlideMenu. Once it is non-null, pushSlidePanel skips all configuration and only swaps the
     * panel content.
     */
    private SlidingMenu menu;

    /**
     * A menu set here before pushSlidePanel bypasses that method's setup and attach steps, so it
     * has to be configured and attached by the caller.
     */
    public void setSlideMenu(SlidingMenu menu) {
        this.menu = menu;
    }


    /**
     * Builds and attaches the menu on first use, then places a white FrameLayout with a fixed id
     * as the menu view and commits a container fragment into it. Any exception is logged and
     * swallowed. If one is thrown midway, menu is already non-null, so later calls skip the
     * remaining setup.
     */
    public void pushSlidePanel(CITSlidePanelDetails citSlidePanelDetails) {
        try {
            if (menu == null) {
                menu = new SlidingMenu(this);
                // A zero animation type installs no transformer; types 0 and 1 would draw the
                // panel unchanged anyway.
                if (citSlidePanelDetails.getSideMenuAnimation() != 0)
                    menu.setBehindCanvasTransformer(getCanvasTransformer(citSlidePanelDetails.getSideMenuAnimation()));
                // Full-screen touch mode lets the user drag the panel out from anywhere over the
                // content; TOUCHMODE_NONE leaves only programmatic opening.
                menu.setTouchModeAbove(citSlidePanelDetails.isSwipeEnable() ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);
                menu.setFadeEnabled(true);
                menu.setShadowWidth(citSlidePanelDetails.getShadowWidth());
                menu.setShadowDrawable(citSlidePanelDetails.getShadowDrawable());
                // When shadows are enabled, the built-in drawable replaces the one just taken from
                // the details. The left type gets the left shadow and every other type gets the
                // right one.
                if (citSlidePanelDetails.isShadowEnable()) {
                    if (citSlidePanelDetails.getSlidePanelType() == CITNavigationConstants.LEFT_SLIDE_PANEL) {
                        menu.setShadowDrawable(R.drawable.shadow);
                    } else {
                        menu.setShadowDrawable(R.drawable.shadowright);
                    }
                }
                // The behind offset is the width of content that stays visible while the panel is
                // open.
                menu.setBehindOffset(getPercentage(citSlidePanelDetails.getSlideWidth()));
                menu.setFadeDegree(citSlidePanelDetails.getFadeDegree());
                // Sliding with the action bar selects SLIDING_WINDOW, which moves the whole
                // window; otherwise only the content view slides.
                menu.attachToActivity(this, !citSlidePanelDetails.isSlideWithActionBar() ? SlidingMenu.SLIDING_CONTENT : SlidingMenu.SLIDING_WINDOW, false);
            }
            // The frame gets a fixed id below so the fragment transaction can use it as its
            // container.
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.setBackgroundColor(Color.WHITE);
            // Left and right are tested separately; a type matching neither leaves the menu view
            // unset and commits nothing.
            if (citSlidePanelDetails.getSlidePanelType() == CITNavigationConstants.LEFT_SLIDE_PANEL) {
                frameLayout.setId(R.id.cit_left_slide_view);
                // Calling again with the other type switches the existing menu's side and replaces
                // its view.
                menu.setMode(SlidingMenu.LEFT);
                menu.setMenu(frameLayout);
                Bundle bundleLeftSide = new Bundle();
                // These are the same argument keys pushInsideSlidePanel writes for screens pushed
                // inside the panel.
                bundleLeftSide.putString("cit-screen-type", "left-slide-content");
                bundleLeftSide.putString("layout_name", citSlidePanelDetails.getLayoutName());
                CITLeftSlideContainer citLeftSlideContainer = new CITLeftSlideContainer();
                citLeftSlideContainer.setCustomLeftSlideFragment(citSlidePanelDetails.getSidePanelFragment());
                citLeftSlideContainer.setLeftSlidePanelDetails(citSlidePanelDetails);
                citLeftSlideContainer.setArguments(bundleLeftSide);
                // popSlidePanelScreen, pushInsideSlidePanel and getLeftSliderContainer look the
                // container up by this tag. commit is asynchronous, so those lookups can return
                // null until the transaction has run.
                getSupportFragmentManager().beginTransaction().replace(R.id.cit_left_slide_view, citLeftSlideContainer, "cit_slide_left_container").commit();
            }

            // Mirrors the left branch with the right view id, mode and container tag.
            if (citSlidePanelDetails.getSlidePanelType() == CITNavigationConstants.RIGHT_SLIDE_PANEL) {
                frameLayout.setId(R.id.cit_right_slide_view);
                menu.setMode(SlidingMenu.RIGHT);
                menu.setMenu(frameLayout);
                Bundle bundleRightSide = new Bundle();
                bundleRightSide.putString("cit-screen-type", "right-slide-content");
                bundleRightSide.putString("layout_name", citSlidePanelDetails.getLayoutName());
                CITRightSlideContainer citRightSlideContainer = new CITRightSlideContainer();
                citRightSlideContainer.setCustomRightSlideFragment(citSlidePanelDetails.getSidePanelFragment());
                citRightSlideContainer.setRightSlidePanelDetails(citSlidePanelDetails);
                citRightSlideContainer.setArguments(bundleRightSide);
                getSupportFragmentManager().beginTransaction().replace(R.id.cit_right_slide_view, citRightSlideContainer, "cit_slide_right_container").commit();
            }

        } catch (Exception exception) {
            // String.valueOf turns a null exception message into the text "null" before logging.
            Log.e(TAG, String.valueOf(exception.getMessage()));
        }
    }

    /**
     * Two-panel setup. The left details drive the primary panel and the shared settings: touch
     * mode and attach style. The right details only set the secondary transformer, shadow, fade
     * and offset. Unlike the single-panel overload there is no try block, so exceptions reach the
     * caller, and both sides' content is always replaced.
     */
    public void pushSlidePanel(CITSlidePanelDetails leftSlidePanelDetails, CITSlidePanelDetails rightSlidePanelDetails) {
        if (menu == null) {
            menu = new SlidingMenu(this);

            // Touch mode for both sides comes from the left details only.
            menu.setTouchModeAbove(leftSlidePanelDetails.isSwipeEnable() ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_NONE);

            if (leftSlidePanelDetails.getSideMenuAnimation() != 0) {
                menu.setBehindCanvasTransformer(getCanvasTransformer(leftSlidePanelDetails.getSideMenuAnimation()));
            }

            // Shadow width is set only when shadows are enabled, whereas the single-panel path
            // sets it unconditionally.
            if (leftSlidePanelDetails.isShadowEnable()) {
                menu.setShadowWidth(leftSlidePanelDetails.getShadowWidth());
                menu.setShadowDrawable(R.drawable.shadow);
            }

            menu.setFadeDegree(leftSlidePanelDetails.getFadeDegree());
            menu.setBehindOffset(getPercentage(leftSlidePanelDetails.getSlideWidth()));


            // The secondary setters configure the right-hand panel independently of the primary
            // one.
            if (rightSlidePanelDetails.getSideMenuAnimation() != 0)
                menu.setSecondaryBehindCanvasTransformer(getCanvasTransformer(rightSlidePanelDetails.getSideMenuAnimation()));


            if (rightSlidePanelDetails.isShadowEnable()) {
                menu.setSecondaryShadowWidth(rightSlidePanelDetails.getShadowWidth());
                menu.setSecondaryShadowDrawable(R.drawable.shadowright);
            }

            menu.setSecondaryFadeDegree(rightSlidePanelDetails.getFadeDegree());
            menu.setBehindSecondaryOffset(getPercentage(rightSlidePanelDetails.getSlideWidth()));
            // Same mapping as the single-panel method: sliding with the action bar moves the whole
            // window. This overload uses the two-argument attachToActivity.
            menu.attachToActivity(this, leftSlidePanelDetails.isSlideWithActionBar() ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
        }


        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.setId(R.id.cit_left_slide_view);
        // LEFT_RIGHT mode with setMenu and setSecondaryMenu gives two panels; the left frame is
        // the primary menu.
        menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setMenu(frameLayout);
        Bundle bundleLeftSide = new Bundle();
        bundleLeftSide.putString("cit-screen-type", "left-slide-content");
        bundleLeftSide.putString("layout_name", leftSlidePanelDetails.getLayoutName());
        CITLeftSlideContainer citLeftSlideContainer = new CITLeftSlideContainer();
        citLeftSlideContainer.setCustomLeftSlideFragment(leftSlidePanelDetails.getSidePanelFragment());

        citLeftSlideContainer.setLeftSlidePanelDetails(leftSlidePanelDetails);

        citLeftSlideContainer.setArguments(bundleLeftSide);
        // Uses the same tag as the single-panel path, so tag lookups work whichever overload built
        // the panels.
        getSupportFragmentManager().beginTransaction().replace(R.id.cit_left_slide_view, citLeftSlideContainer, "cit_slide_left_container").commit();

        FrameLayout frameLayout1 = new FrameLayout(this);
        frameLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout1.setBackgroundColor(Color.WHITE);
        frameLayout1.setId(R.id.cit_right_slide_view);
        // The right frame becomes the secondary menu, shown from the right edge in LEFT_RIGHT
        // mode.
        menu.setSecondaryMenu(frameLayout1);
        Bundle bundleRightSide = new Bundle();
        bundleRightSide.putString("cit-screen-type", "right-slide-content");
        bundleRightSide.putString("layout_name", rightSlidePanelDetails.getLayoutName());
        CITRightSlideContainer citRightSlideContainer = new CITRightSlideContainer();
        citRightSlideContainer.setCustomRightSlideFragment(rightSlidePanelDetails.getSidePanelFragment());

        citRightSlideContainer.setRightSlidePanelDetails(rightSlidePanelDetails);

        citRightSlideContainer.setArguments(bundleRightSide);
        // Tagged like the single-panel right container for the same lookups.
        getSupportFragmentManager().beginTransaction().replace(R.id.cit_right_slide_view, citRightSlideContainer, "cit_slide_right_container").commit();
    }


    /**
     * Returns a transformer that SlidingMenu applies to the canvas of the panel behind the content
     * on each frame, keyed by the animation type.
     */
    private SlidingMenu.CanvasTransformer getCanvasTransformer(final int finalAnimationType) {
        final Interpolator interp = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Ease-out cubic: (t - 1)^3 + 1. It maps 0 to 0, 0.5 to 0.875 and 1 to 1, so
                // movement slows as the panel finishes opening.
                t -= 1.0f;
                return t * t * t + 1.0f;
            }
        };

        return new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                // Types 0 and 1, and any value without a case, leave the canvas untouched.
                switch (finalAnimationType) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        // Shifts the panel down by height * (1 - eased open fraction). At
                        // percentOpen 0 it sits a full height below; at 0.5 it is 12.5% of the
                        // height below; at 1 it is in place.
                        canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
                        break;
                    case 3:
                        // Scales from 0.75 when closed to 1.0 when fully open, pivoting on the
                        // centre; percentOpen 0.5 gives 0.875.
                        float scale = (float) (percentOpen * 0.25 + 0.75);
                        canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
                        break;
                }
            }
        };
    }

    /**
     * Clears everything pushed inside a panel's container. Any mode other than the left constant
     * is treated as the right panel.
     */
    public void popSlidePanelScreen(@CITNavigationConstants.SlidePanelMode int slidePanelMode, String fragmentTagName) {
        if (slidePanelMode == CITNavigationConstants.LEFT_SLIDE_PANEL) {
            CITFragment leftSideFragment = (CITFragment) getSupportFragmentManager().findFragmentByTag("cit_slide_left_container");
            if (leftSideFragment != null) {
                // A null name with the inclusive flag clears the container's whole child back
                // stack, asynchronously.
                FragmentManager fragmentManager = leftSideFragment.getChildFragmentManager();
                // With a null name, the inclusive flag clears the whole back stack of the panel's
                // child manager. The pop is asynchronous.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            // Same clearing for the right panel's container.
            CITFragment rightSideFragment = (CITFragment) getSupportFragmentManager().findFragmentByTag("cit_slide_right_container");
            if (rightSideFragment != null) {
                FragmentManager fragmentManager = rightSideFragment.getChildFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

    }

    /**
     * Replaces the screen inside a panel's container through the container's child manager. It
     * does nothing while the container is not yet attached, for example straight after
     * pushSlidePanel and before that commit has run.
     */
    public void pushInsideSlidePanel(@CITNavigationConstants.SlidePanelMode int slidePanelMode,
                                     @NonNull String layoutname, @Nullable CITFragment panelFragment, @Nullable Bundle bundle, @Nullable String prevFragmentTag, boolean addToStack) {
        Fragment slideContainer = getSupportFragmentManager().findFragmentByTag(slidePanelMode == CITNavigationConstants.LEFT_SLIDE_PANEL ? "cit_slide_left_container" : "cit_slide_right_container");
        if (slideContainer != null) {
            CITFragment citFragment = (CITFragment) slideContainer;
            FragmentManager fragmentManager = slideContainer.getChildFragmentManager();
            if (panelFragment == null)
                panelFragment = new CITFragment();
            // Copies the container's panel details to the new fragment so nested screens carry the
            // same panel configuration.
            if (slidePanelMode == CITNavigationConstants.LEFT_SLIDE_PANEL) {
                panelFragment.setLeftSlidePanelDetails(citFragment.getLeftSlidePanelDetails());
            } else {
                panelFragment.setRightSlidePanelDetails(citFragment.getRightSlidePanelDetails());
            }
            // Argument precedence: an explicit bundle wins; otherwise the fragment's existing
            // arguments are reused and modified; otherwise a new bundle is made.
            if (bundle == null && panelFragment.getArguments() != null) {
                bundle = panelFragment.getArguments();
            } else if (bundle == null) {
                bundle = new Bundle();
            }
            if (slidePanelMode == CITNavigationConstants.LEFT_SLIDE_PANEL) {
                bundle.putString("cit-screen-type", "left-slide-content");
            } else {
                bundle.putString("cit-screen-type", "right-slide-content");
            }

            bundle.putString("layout_name", layoutname);
            panelFragment.setArguments(bundle);

            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (slidePanelMode == CITNavigationConstants.LEFT_SLIDE_PANEL) {
                // The fragment is tagged with its layout name, which later tag lookups rely on.
                ft.replace(R.id.cit_left_slide_container, panelFragment, layoutname);
            } else {
                ft.replace(R.id.cit_right_slide_container, panelFragment, layoutname);

            }
            if (addToStack) {
                // The new back-stack entry is named after prevFragmentTag, not after the screen
                // being shown.
                ft.addToBackStack(prevFragmentTag);
            } else {
                // Without stacking, the top entry is replaced rather than added. Its name is read,
                // popped synchronously, and reused as the new entry's name. Example: entries [A,
                // B] give name B; B is popped and the new entry is named B, so the count stays at
                // 2. On an empty stack nothing is popped and the caller's tag is still used, so an
                // entry is added.
                int index = fragmentManager.getBackStackEntryCount() - 1;
                if (index >= 0) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(index);
                    if (backStackEntry != null) {
                        CITFragment fragment = (CITFragment) fragmentManager.findFragmentByTag(backStackEntry.getName());
                        if (fragment != null) {
                            prevFragmentTag = fragment.getTag();
                        }
                    }
                }
                // The pop runs before ft.commit, so the new transaction is recorded on top of the
                // shortened stack.
                fragmentManager.popBackStackImmediate();
                ft.addToBackStack(prevFragmentTag);
            }
            ft.commit();
        }
    }

    /**
     * True for null, for text that is blank after trimming, or for the literal "null" in any case.
     * Examples: "" → true, "   " → true, "NULL" → true, " null " → false, because the "null"
     * comparison uses the untrimmed text.
     */
    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || TextUtils.isEmpty(str.toString().trim()) || "null".equalsIgnoreCase(str.toString());
    }


    /**
     * Empty hook for subclasses; this class never calls it.
     */
    public void onLeftMenuOpened() {

    }

    /**
     * Empty hook for subclasses; this class never calls it.
     */
    public void onLeftMenuClosed() {

    }

    /**
     * Searches the activity back stack from the bottom for an entry named layoutname, ignoring
     * case. push names entries after the screen being left, so popping inclusive to that entry
     * shows that screen again. Example: A, then B with prev "A", then C with prev "B" gives
     * entries "A" and "B". Asking for "A" pops both and shows A. Otherwise, or with
     * reloadFromStack false, it falls through to a normal push.
     */
    public void pushButPopIfLoaded(@NonNull String layoutname, @Nullable CITFragment castFragment, Bundle bundle, String prevFragmentTag, boolean reloadFromStack, boolean addToStack, boolean isAnimation, String animationType) {
        if (reloadFromStack) {
            int backStack = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < backStack; i++) {
                FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
                if (layoutname.equalsIgnoreCase(backStackEntry.getName())) {
                    CITFragment citFragment = (CITFragment) getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
                    // Pops only while a fragment with that tag still exists and the caller is not
                    // naming the same screen as its previous tag.
                    if (citFragment != null && !layoutname.equalsIgnoreCase(prevFragmentTag)) {
                        // popToNavigate tries the manager from getFragmentManagerCIT first and
                        // falls back to the activity manager.
                        popToNavigate(layoutname);
                        return;
                    }
                }

            }
        }
        push(layoutname, castFragment, bundle, prevFragmentTag, addToStack, isAnimation, animationType);
    }

    public void onTabChanged(String tabid) {
        // Clears the shared static animation flag that the push and pop methods set.
        CITFragment.enableAnimation = false;
    }

    /**
     * Same search as pushButPopIfLoaded, but over the manager returned by getFragmentManagerCIT:
     * the current tab container's when the current fragment is tab content. A null manager skips
     * the search and pushes.
     */
    public void pushInsideTabButPopIfLoaded(@NonNull String layoutname, @Nullable CITFragment fragment, Bundle bundle, String prevFragmentTag, boolean reloadFromStack, boolean addToStack, boolean isAnimation, @CITNavigationConstants.NavigationAnimation String animationType) {
        FragmentManager fragmentManager = getFragmentManagerCIT();
        if (reloadFromStack && fragmentManager != null) {
            int backStack = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < backStack; i++) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                if (layoutname.equalsIgnoreCase(backStackEntry.getName())) {
                    CITFragment citFragment = (CITFragment) fragmentManager.findFragmentByTag(backStackEntry.getName());
                    if (citFragment != null && !layoutname.equalsIgnoreCase(prevFragmentTag)) {
                        popToNavigate(layoutname);
                        return;
                    }
                }

            }
        }
        pushInsideTab(layoutname, fragment, bundle, prevFragmentTag, addToStack, isAnimation, animationType);
    }


    /**
     * Resets a tab to its root screen. For the visible tab its stack is popped now; for another
     * tab the request is passed to that tab's container through updateTabSpecDetailsMap. An index
     * outside the list throws from get, and a missing container makes this a no-op.
     */
    public void popRootViewController(int index) {
        if (getTabHost() != null && tabBarDetails != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
            CITTabContainer citTabContainer = getTabContainer(index);
            final TabSpecDetails currentRootTabDetails = getListTabSpec().get(index);
            if (citTabContainer != null) {
                if (getTabHost().getCurrentTab() != index) {
                    citTabContainer.updateTabSpecDetailsMap("popToRootViewController", currentRootTabDetails);
                } else {
                    // A null tag pops the whole current stack; see popToNavigate for the fallback
                    // when that stack is already empty.
                    popToNavigate(null);
                }
            }
        }
    }

    /**
     * <p>
     * Returns the tab container fragment of the given tab
     * </p>
     *
     * @param index : defined tab index
     * @return define tab fragment container object
     */
    @Nullable
    public CITTabContainer getTabContainer(int index) {
        // The tab bar fragment is tagged by alignment, and its child manager tags each tab
        // container "cit_tab_container_" plus the index; index 2 gives "cit_tab_container_2".
        if (tabBarDetails != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
            String tabTag = tabBarDetails.getTabBarAlignment() == CITNavigationConstants.TOP_TAB ? "top_tabbar" : "bottom_tabbar";
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tabTag);
            if (currentFragment != null) {
                currentFragment = currentFragment.getChildFragmentManager().findFragmentByTag("cit_tab_container_" + index);
                // isInstance is false for null, so an absent container or one of another class
                // yields null.
                if (CITTabContainer.class.isInstance(currentFragment)) {
                    return (CITTabContainer) currentFragment;
                }
            }
        }
        return null;
    }

    /**
     * Replaces a tab's root screen. It rewrites the TabSpecDetails entry and then either clears
     * and refills the visible tab or passes the change to that tab's container. The entry is
     * changed only when the container is found.
     */
    public void changeRootViewController(int index, @Nullable CITFragment citFragment, @NonNull String newScreenName, boolean isAnimation, @CITNavigationConstants.NavigationAnimation String animationType) {
        if (getTabHost() != null && tabBarDetails != null && !tabBarDetails.getListTabSpecDetails().isEmpty()) {
            CITTabContainer citTabContainer = getTabContainer(index);
            final TabSpecDetails currentRootTabDetails = tabBarDetails.getListTabSpecDetails().get(index);
            // Read before setLayoutName overwrites it below.
            final String existingTopScreenName = currentRootTabDetails.getLayoutName();
            if (citTabContainer != null) {
                currentRootTabDetails.setLayoutName(newScreenName);
                // Substituting a fresh CITFragment ensures the tab details always hold a fragment.
                if (citFragment == null) {
                    citFragment = new CITFragment();
                }
                currentRootTabDetails.setFragment(citFragment);
                if (getTabHost().getCurrentTab() != index) {
                    citTabContainer.updateTabSpecDetailsMap("changeRootViewController", currentRootTabDetails);
                } else {
                    // The synchronous pop empties the tab stack before the new root is pushed
                    // without a back-stack entry.
                    popToNavigate(null);
                    pushInsideTab(newScreenName, citFragment, null, existingTopScreenName, false, isAnimation, animationType);
                }
            }
        }
    }

    /**
     * Cached by getFragmentManagerCIT and setFragmentManagerCIT. It keeps its last value when the
     * current tab container cannot be found.
     */
    private

    FragmentManager tabFragmentManager;
    /**
     * Set only through setCurrentFragment and null until then; the isInstance checks throughout
     * treat null as matching neither type.
     */
    private Fragment currentFragment;
    /**
     * Activity back-stack count plus one, taken before a push commits, e.g. 2 entries give 3. It
     * is recorded even when the push does not add an entry or the method ends in a pop.
     */
    private int supportFMPrevCount;

    public int

    getSupportFMPrevCount() {
        return supportFMPrevCount;
    }


    /**
     * <p>
     * Check current fragment is a tab fragment or not. if return true
     * just prevent the framecontent fragment animation.
     * </p>
     *
     * @return true: if current fragment hold by tab bar
     * false: current fragment is a framecontent fragment
     */
    public boolean isCurrentFragmentTab() {
        // True only when the current fragment is a CITFragment whose screen type equals
        // "cit-tab-content" ignoring case; a null current fragment gives false.
        return CITFragment.class.isInstance(getCurrentFragment()) ? "cit-tab-content".equalsIgnoreCase(((CITFragment) getCurrentFragment()).getScreenType()) : false;
    }

    /**
     * Replaces the main frame's content in the activity manager. Exceptions are printed and
     * swallowed, including the IllegalStateException that commit throws after the activity state
     * has been saved.
     */
    public void push(@NonNull String layoutname, @Nullable CITFragment citFragment, @Nullable Bundle bundle, @Nullable String prevFragmentTag, boolean addToStack, boolean isAnimation, @CITNavigationConstants.NavigationAnimation String animationType) {
        try {
            supportFMPrevCount = getSupportFragmentManager().getBackStackEntryCount() + 1;
            if (citFragment == null) {
                citFragment = new CITFragment();
            }
            // Same argument precedence as pushInsideSlidePanel: explicit bundle, then existing
            // arguments, then a new bundle.
            if (bundle == null && citFragment.getArguments() != null) {
                bundle = citFragment.getArguments();
            } else if (bundle == null) {
                bundle = new Bundle();
            }
            if (getCurrentFragment() != null && CITFragment.class.isInstance(getCurrentFragment())) {
                CITFragment tabFragment = ((CITFragment) getCurrentFragment());
                // Tells the outgoing fragment whether the new screen is being stacked on top of
                // it.
                tabFragment.addedToStack(addToStack);
            }

            // Put the fragment layout filename into Fragment.
            bundle.putString("layout_name", layoutname);
            // The layout name is stored under a second key as well, marking this as main-frame
            // content.
            bundle.putString("cit-normal-content", layoutname);
            citFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // No animation when leaving the tab bar or a tab screen.
            if ("bottom_tabbar".equalsIgnoreCase(prevFragmentTag) || "top_tabbar".equalsIgnoreCase(prevFragmentTag) || isCurrentFragmentTab())
                isAnimation = false;

            // When a tab screen is showing, the entry is named after the tab bar tag for its
            // alignment. isTabBar and pushTabBarButPopIfLoaded recognise that name, so back
            // navigation returns to the tab bar.
            if (isCurrentFragmentTab() && tabBarDetails != null) {
                if (tabBarDetails.getTabBarAlignment() == CITNavigationConstants.BOTTOM_TAB) {
                    prevFragmentTag = "bottom_tabbar";
                } else {
                    prevFragmentTag = "top_tabbar";
                }
            }

            // Runs before replace so the enter and exit transitions are attached to the fragments
            // this transaction swaps.
            addFragmentAnimation(isAnimation, animationType, ft, citFragment);
            if (isAnimation) {
                CITFragment.enableAnimation = true;
            }

            // Drops the record of the screen being left; push does not otherwise update the map.
            if (!addToStack)
                removeBackStackEntry(prevFragmentTag);
            ft.replace(R.id.cit_activity_framecontent, citFragment, layoutname);
            if (addToStack) {
                ft.addToBackStack(prevFragmentTag);
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Closes an open slide menu, otherwise pops the current fragment from the backstack</p>
     */
    @Override
    public void onBackPressed() {

        // Set first so back navigation animates; popBackStack may switch it off again when
        // returning to the tab bar.
        CITFragment.enableAnimation = true;
        boolean isSlideMenuOpen = false;
        if (getSlidingMenu() != null) {
            // Captured before toggling, because toggling changes what isMenuShowing reports. An
            // open panel is closed with animation and the back press goes no further.
            if (getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing()) {
                isSlideMenuOpen = true;
            } else {
                isSlideMenuOpen = false;
            }

            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle(true);
            } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().toggle(true);
            }
        }
        if (!isSlideMenuOpen)
            popBackStack();

    }

    /**
     * Tries the current tab's stack first and then the activity stack, finishing the activity when
     * the activity stack is empty.
     */
    public void popBackStack() {
        CITFragment.enableAnimation = true;
        boolean done = false;
        String screenType = "";
        if (IFragmentDetails.class.isInstance(getCurrentFragment())) {
            IFragmentDetails iFragmentDetails = (IFragmentDetails) getCurrentFragment();
            screenType = iFragmentDetails.getFragmentScreenType();
        }
        if ("cit-tab-content".equalsIgnoreCase(screenType) && getFragmentManagerCIT() != null) {
            // Checking the count first avoids a synchronous pop on an empty tab stack; the pop's
            // own result confirms something was removed.
            if (getFragmentManagerCIT().getBackStackEntryCount() > 0 && getFragmentManagerCIT().popBackStackImmediate()) {
                done = true;
            } else {
                done = false;
            }
        }
        if (!done) {
            // Reached when the current screen is not tab content or its tab stack had nothing to
            // pop.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                finish();
            else {
                // When the top entry is the tab bar, the pop back to it runs without animation.
                if (isTabBar()) {
                    CITFragment.enableAnimation = false;
                }
                // This pop is asynchronous, unlike the tab-stack pop above.
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * True only when the activity's top back-stack entry is named with a tab bar tag. Example:
     * entries [A, "bottom_tabbar"] give true, while an empty stack gives false.
     */
    private boolean isTabBar() {
        boolean result = true;
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
            if ("bottom_tabbar".equalsIgnoreCase(backStackEntry.getName()) || "top_tabbar".equalsIgnoreCase(backStackEntry.getName())) {
                return result;
            }
        }
        return false;
    }

    /**
     * <p>
     * Get the {@link Drawable} object for a drawable resource id.
     *
     * @param context    {@link Context}
     * @param resourceId drawable resource id.
     * @return Drawable
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resourceId) {
        // From API 21 the theme-aware overload is used; older levels fall back to the deprecated
        // one-argument call that the annotation covers.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? context.getResources().getDrawable(resourceId, context.getTheme()) : context.getResources().getDrawable(resourceId);
    }

    /**
     * Last tab bar configuration pushed. getTabContainer reads its alignment, and push uses it to
     * name the entry when leaving a tab screen.
     */
    private CITTabBarDetails tabBarDetails;

    public CITTabBarDetails getTabBarDetails() {
        return tabBarDetails;
    }

    /**
     * Shows the tab bar fragment in the main frame without animation. Its tag follows the
     * alignment, so getTabContainer can find it.
     */
    public void pushTabBar(CITTabBarDetails citTabBarDetails, @Nullable String prevFragmentTag, boolean addToStack) {
        Bundle bundle = new Bundle();
        final CITTabFragment citTabFragment = new CITTabFragment();
        // A current fragment that was given slide transitions has its exit transition cleared, so
        // it leaves without sliding.
        if (currentFragment!=null && currentFragment instanceof  CITFragment){
            if (((CITFragment)currentFragment).isAnimated()){
                currentFragment.setExitTransition(null);
            }
        }
        citTabFragment.setTabBarDetails(citTabBarDetails);
        // Set before commit, so the tab helpers see the new tab list at once. getTabContainer
        // still returns null until the tab fragment and its containers are attached.
        tabBarDetails = citTabBarDetails;
        listTabSpec = citTabBarDetails.getListTabSpecDetails();
        // BOTTOM_TAB maps to "bottom_tabbar" and any other alignment to "top_tabbar".
        final String layoutName = citTabBarDetails.getTabBarAlignment() == CITNavigationConstants.BOTTOM_TAB ? "bottom_tabbar" : "top_tabbar";
        bundle.putString("layout_name", layoutName);
        bundle.putInt("default-selected-tab-index", citTabBarDetails.getDefaultSelectedTab());
        citTabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        citTabFragment.addedToStack(addToStack);
        // layoutName is always one of two non-empty literals, so the tagged replace is the branch
        // taken.
        if (!CITActivity.isEmpty(layoutName))
            ft.replace(R.id.cit_activity_framecontent, citTabFragment, layoutName);
        else
            ft.replace(R.id.cit_activity_framecontent, citTabFragment);
        if (addToStack) {
            ft.addToBackStack(prevFragmentTag);
        }
        ft.commit();

    }

    /**
     * Same as the overload above, but it writes into the caller's bundle when one is given and
     * leaves the current fragment's exit transition unchanged.
     */
    public void pushTabBar(CITTabBarDetails citTabBarDetails, Bundle bundle, @Nullable String prevFragmentTag, boolean addToStack) {

        if (bundle == null) {
            bundle = new Bundle();
        }
        final CITTabFragment citTabFragment = new CITTabFragment();
        citTabFragment.setTabBarDetails(citTabBarDetails);
        tabBarDetails = citTabBarDetails;
        listTabSpec = citTabBarDetails.getListTabSpecDetails();
        final String layoutName = citTabBarDetails.getTabBarAlignment() == CITNavigationConstants.BOTTOM_TAB ? "bottom_tabbar" : "top_tabbar";
        bundle.putString("layout_name", layoutName);
        bundle.putInt("default-selected-tab-index", citTabBarDetails.getDefaultSelectedTab());
        citTabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        citTabFragment.addedToStack(addToStack);
        if (!CITActivity.isEmpty(layoutName))
            ft.replace(R.id.cit_activity_framecontent, citTabFragment, layoutName);
        else
            ft.replace(R.id.cit_activity_framecontent, citTabFragment);
        if (addToStack) {
            ft.addToBackStack(prevFragmentTag);
        }
        ft.commit();


    }

    /**
     * Closes an open panel with animation, then finishes; finish is called at once rather than
     * after the close animation ends.
     */
    public void exitFromApplication() {
        if (getSlidingMenu() != null) {
            if (getSlidingMenu().isMenuShowing()) {
                getSlidingMenu().toggle(true);
            } else if (getSlidingMenu().isSecondaryMenuShowing()) {
                getSlidingMenu().toggle(true);
            }
        }
        finish();
    }

    /**
     * If any activity entry carries the tab bar tag, it pops back to it instead of pushing a new
     * tab bar. Unlike pushButPopIfLoaded, it does not check that a fragment with that tag exists.
     * Otherwise it pushes as pushTabBar does, with optional animation.
     */
    public void pushTabBarButPopIfLoaded(CITTabBarDetails citTabBarDetails, @Nullable String prevFragmentTag, boolean addToStack, boolean isAnimation, @CITNavigationConstants.NavigationAnimation String animationType) {
        // Recorded before the search, so it changes even when the method ends in a pop.
        supportFMPrevCount = getSupportFragmentManager().getBackStackEntryCount() + 1;
        final String layoutName = citTabBarDetails.getTabBarAlignment() == CITNavigationConstants.BOTTOM_TAB ? "bottom_tabbar" : "top_tabbar";
        int backStack = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStack; i++) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            if (layoutName.equalsIgnoreCase(backStackEntry.getName())) {
                // Such an entry was added while the tab bar was showing, so an inclusive pop to it
                // returns to the tab bar.
                popToNavigate(layoutName);
                return;
            }
        }
        Bundle bundle = new Bundle();
        final CITTabFragment citTabFragment = new CITTabFragment();
        citTabFragment.setTabBarDetails(citTabBarDetails);
        tabBarDetails = citTabBarDetails;
        listTabSpec = citTabBarDetails.getListTabSpecDetails();
        bundle.putString("layout_name", layoutName);
        bundle.putInt("default-selected-tab-index", citTabBarDetails.getDefaultSelectedTab());
        citTabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Unlike the pushTabBar overloads, this path can animate the tab bar in.
        addFragmentAnimation(isAnimation, animationType, ft, citTabFragment);
        citTabFragment.addedToStack(addToStack);
        if (!CITActivity.isEmpty(layoutName))
            ft.replace(R.id.cit_activity_framecontent, citTabFragment, layoutName);
        else
            ft.replace(R.id.cit_activity_framecontent, citTabFragment);
        if (addToStack) {
            ft.addToBackStack(prevFragmentTag);
        }
        ft.commit();
    }

    /**
     * Bundle-taking twin of the method above; a null bundle is replaced by a new one after the
     * stack search.
     */
    public void pushTabBarButPopIfLoaded(CITTabBarDetails citTabBarDetails, Bundle bundle, @Nullable String prevFragmentTag, boolean addToStack, boolean isAnimation, @CITNavigationConstants.NavigationAnimation String animationType) {
        supportFMPrevCount = getSupportFragmentManager().getBackStackEntryCount() + 1;
        final String layoutName = citTabBarDetails.getTabBarAlignment() == CITNavigationConstants.BOTTOM_TAB ? "bottom_tabbar" : "top_tabbar";
        int backStack = getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStack; i++) {
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager().getBackStackEntryAt(i);
            if (layoutName.equalsIgnoreCase(backStackEntry.getName())) {
                popToNavigate(layoutName);
                return;
            }
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        final CITTabFragment citTabFragment = new CITTabFragment();
        citTabFragment.setTabBarDetails(citTabBarDetails);
        tabBarDetails = citTabBarDetails;
        listTabSpec = citTabBarDetails.getListTabSpecDetails();
        bundle.putString("layout_name", layoutName);
        bundle.putInt("default-selected-tab-index", citTabBarDetails.getDefaultSelectedTab());
        citTabFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        addFragmentAnimation(isAnimation, animationType, ft, citTabFragment);
        citTabFragment.addedToStack(addToStack);

        if (!CITActivity.isEmpty(layoutName))
            ft.replace(R.id.cit_activity_framecontent, citTabFragment, layoutName);
        else
            ft.replace(R.id.cit_activity_framecontent, citTabFragment);
        if (addToStack) {
            ft.addToBackStack(prevFragmentTag);
        }
        ft.commit();


    }


    /**
     * <p>
     * Pushes a fragment into the current tab container, committing with state loss allowed.
     * </p>
     *
     * @param addToStack : boolean true store the fragment in the tab container backstack.
     */
    public void pushInsideTabStateLoss(@NonNull String layoutname, @Nullable Fragment fragment, Bundle bundle, @Nullable String prevFragmentTag,
                                       boolean addToStack, boolean isAnimation, String animationType) {

        // Unlike pushInsideTab, this resolves the visible tab's container manager directly and
        // uses getFragmentManagerCIT only when the container is missing. The transaction is
        // committed with state loss allowed.
        try {
            if (getTabHost() != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
                CITTabContainer citTabContainer = getTabContainer(getTabHost().getCurrentTab());
                FragmentManager fragmentManager;
                /* Assign parent fragment manager */
                fragmentManager = getFragmentManagerCIT();
                if (citTabContainer != null) {
                    fragmentManager = citTabContainer.getChildFragmentManager();
                }
                /* Here the container loaded fragment added to backstack of tab container*/
                if (fragmentManager != null) {
                    if (fragment == null)
                        fragment = new CITFragment();
                    if (bundle == null && fragment.getArguments() != null) {
                        bundle = fragment.getArguments();
                    } else if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("layout_name", layoutname);
                    // Marks the fragment with the screen-type value that isCurrentFragmentTab and
                    // getFragmentManagerCIT compare against.
                    bundle.putString("cit-screen-type", "cit-tab-content");
                    fragment.setArguments(bundle);

                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    // The CITFragment test comes first; the CITTabFragment branch is reached only
                    // for fragments that are not CITFragments.
                    if (CITFragment.class.isInstance(fragment)) {
                        CITFragment citFragment = (CITFragment) fragment;
                        citFragment.addedToStack(addToStack);
                    } else if (CITTabFragment.class.isInstance(fragment)) {
                        CITTabFragment citTabFragment = (CITTabFragment) fragment;
                        citTabFragment.addedToStack(addToStack);

                    }

                    addFragmentAnimation(isAnimation, animationType, ft, fragment);
                    if (isAnimation) {
                        CITFragment.enableAnimation = true;
                    }

                    // cit_tab_container is a view inside the tab container fragment's layout, so
                    // the chosen manager has to belong to that container.
                    ft.replace(R.id.cit_tab_container, fragment, layoutname);
                    if (addToStack) {
                        ft.addToBackStack(prevFragmentTag);
                    }
                    // This goes through even after the activity state has been saved, but the
                    // change can be lost if the activity is recreated.
                    ft.commitAllowingStateLoss();
                    // Caches the manager used, so later pops target this stack until
                    // getFragmentManagerCIT resolves it again.
                    setFragmentManagerCIT(fragmentManager);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing when isAnimation is false. From API 21 it sets Slide transitions on the
     * fragments: index 0 for enter and index 1 for exit. Below that it sets the four transaction
     * animations in enter, exit, popEnter, popExit order.
     */
    public void addFragmentAnimation(boolean isAnimation, @CITNavigationConstants.NavigationAnimation String animationType, FragmentTransaction ft, Fragment citFragment) {
        if (isAnimation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (citFragment != null) {
                    final Slide[] slides = CITNavigationConstants.getSlideAnimation(this, animationType);
                    assert slides != null;
                    // The outgoing screen gets the exit slide only if it is a CITFragment not
                    // already animated; one whose transitions were set here keeps them.
                    if (getCurrentFragment() instanceof CITFragment && (!((CITFragment) getCurrentFragment()).isAnimated())) {
                        getCurrentFragment().setExitTransition(slides[1]);
                    }
                    citFragment.setEnterTransition(slides[0]);
                    citFragment.setExitTransition(slides[1]);
                    // Marking the new fragment animated lets pushTabBar and later calls here see
                    // that its transitions are already set.
                    if (citFragment instanceof CITFragment){
                        ((CITFragment) citFragment).setAnimated(true);
                    }
                }
            } else {
                final int[] animations = CITNavigationConstants.getAnimation(animationType);
                // A null array from getAnimation leaves the transaction without custom animations.
                if (animations != null)
                    ft.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
            }
        }
    }

    /**
     * Pushes into the manager from getFragmentManagerCIT, which is the current tab's container
     * manager only while the current fragment is tab content. Exceptions are printed and
     * swallowed.
     */
    public void pushInsideTab(@NonNull String layoutname, @Nullable Fragment fragment, Bundle bundle, @Nullable String prevFragmentTag,
                              boolean addToStack, boolean isAnimation, String animationType) {

        try {
            if (getTabHost() != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
                getTabContainer(getTabHost().getCurrentTab());
                FragmentManager fragmentManager;
                /* Assign parent fragment manager */
                fragmentManager = getFragmentManagerCIT();
                if (fragmentManager != null) {
                    if (fragment == null)
                        fragment = new CITFragment();
                    if (bundle == null && fragment.getArguments() != null) {
                        bundle = fragment.getArguments();
                    } else if (bundle == null) {
                        bundle = new Bundle();
                    }
                    // Same argument keys and tab-content marker as pushInsideTabStateLoss.
                    bundle.putString("layout_name", layoutname);
                    bundle.putString("cit-screen-type", "cit-tab-content");
                    fragment.setArguments(bundle);

                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    if (CITFragment.class.isInstance(fragment)) {
                        CITFragment citFragment = (CITFragment) fragment;
                        citFragment.addedToStack(addToStack);
                    } else if (CITTabFragment.class.isInstance(fragment)) {
                        CITTabFragment citTabFragment = (CITTabFragment) fragment;
                        citTabFragment.addedToStack(addToStack);
                    }

                    addFragmentAnimation(isAnimation, animationType, ft, fragment);
                    if (isAnimation) {
                        CITFragment.enableAnimation = true;
                    }

                    // Tagged with layoutname. The back-stack entry, when added, is named after
                    // prevFragmentTag.
                    ft.replace(R.id.cit_tab_container, fragment, layoutname);
                    if (addToStack) {
                        ft.addToBackStack(prevFragmentTag);
                    }
                    // Asynchronous commit; it throws after the state has been saved, which the
                    // catch below prints.
                    ft.commit();
                    /* Update the current tab frgament manager. that cause the current container stack update*/

                    setFragmentManagerCIT(fragmentManager);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Pops the backstack up to and including the given fragment tag.</p>
     */
    public void pop(@Nullable String fragmentTag) {
        CITFragment.enableAnimation = true;
        boolean done = false;
        if (getFragmentManagerCIT() != null) {
            // Synchronous inclusive pop on the current manager. If nothing was popped there, e.g.
            // the tag is not in the tab stack, the activity manager gets the same request.
            done = getFragmentManagerCIT().popBackStackImmediate(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (!done) {
            getSupportFragmentManager().popBackStackImmediate(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Same pop-with-fallback as pop(tag) without touching the animation flag. If the first manager
     * has nothing to pop, a null tag then clears the whole activity stack.
     */
    private void popToNavigate(@Nullable String fragmentTag) {
        boolean done = false;
        if (getFragmentManagerCIT() != null) {
            done = getFragmentManagerCIT().popBackStackImmediate(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (!done) {
            getSupportFragmentManager().popBackStackImmediate(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * <p>Pops the whole activity backstack.</p>
     */
    public void pop() {
        // Synchronous; tab containers' child stacks are not touched.
        CITFragment.enableAnimation = true;
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Until this is called, getTabHost returns null and the tab methods return early.
     */
    @Override
    public void setTabHost(@Nullable FragmentTabHost tabHost) {
        this.fragmentTabHost = tabHost;
    }

    @Override
    @Nullable
    public FragmentTabHost getTabHost() {
        return fragmentTabHost;
    }

    /**
     * Has to be kept current, because getFragmentManagerCIT, push, popBackStack and
     * addFragmentAnimation all base their choices on this fragment.
     */
    @Override
    public void setCurrentFragment(@NonNull Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void setRightSideFragment(@NonNull Fragment rightSideFragment) {
        this.rightSideFragment = rightSideFragment;
    }

    @Override
    public void setLeftSideFragment(@NonNull Fragment leftSideFragment) {
        this.leftSideFragment = leftSideFragment;
    }

    @Override
    @Nullable
    public Fragment getRightSideFragment() {
        return rightSideFragment;
    }

    @Override
    @Nullable
    public Fragment getLeftSideFragment() {
        return leftSideFragment;
    }

    /**
     * Returns null before setCurrentFragment has been called.
     */
    @Override
    @NonNull
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    @NonNull
    public CITActivity getActivityCIT() {
        return this;
    }

    /**
     * Returns the list reference taken from the last pushed tab bar details.
     */
    @Override
    @Nullable
    public ArrayList<TabSpecDetails> getListTabSpec() {
        return listTabSpec;
    }

    /**
     * Resolves the manager again on each call. For tab content it is the current tab container's
     * child manager. If the tab host, list or container is unavailable, the cached value is
     * returned, which may be the activity manager or null. For other content it is the activity
     * manager.
     */
    @Override
    @Nullable
    public FragmentManager getFragmentManagerCIT() {
        // setup fragmanager
        String screenType = "";
        if (IFragmentDetails.class.isInstance(getCurrentFragment())) {
            IFragmentDetails iFragmentDetails = (IFragmentDetails) getCurrentFragment();
            screenType = iFragmentDetails.getFragmentScreenType();
        }
        if ("cit-tab-content".equalsIgnoreCase(screenType)) {
            if (getTabHost() != null && getListTabSpec() != null && !getListTabSpec().isEmpty()) {
                int index = getTabHost().getCurrentTab();
                // TabHost reports -1 when no tab is current.
                if (index != -1) {
                    CITTabContainer citTabContainer = getTabContainer(index);
                    if (citTabContainer != null) {
                        tabFragmentManager = citTabContainer.getChildFragmentManager();
                    }
                }
            }
        } else {
            tabFragmentManager = getSupportFragmentManager();
        }
        return tabFragmentManager;
    }

    /**
     * Replaces the tab entry at index. -1 and a null list are ignored; any other out-of-range
     * index throws from set.
     */
    protected void updateTabChildTabManager(int index, TabSpecDetails tabSpecDetails) {

        if (listTabSpec != null && index != -1) {
            listTabSpec.set(index, tabSpecDetails);
        }
    }

    /**
     * The value stays until the next getFragmentManagerCIT call resolves it again.
     */
    @Override
    public void setFragmentManagerCIT(@NonNull FragmentManager fragmentManager) {
        this.tabFragmentManager = fragmentManager;
    }

    /**
     * @return {@link SlidingMenu} Attached {@link SlidingMenu}
     */
    @Override
    @Nullable
    public SlidingMenu getSlidingMenu() {
        return menu;
    }

    @Override
    @Nullable
    public CITLeftSlideContainer getLeftSliderContainer() {
        // Returns null until the container committed by pushSlidePanel is attached; a fragment of
        // another class under this tag would fail the cast.
        return getSupportFragmentManager().findFragmentByTag("cit_slide_left_container") != null ? (CITLeftSlideContainer) getSupportFragmentManager().findFragmentByTag("cit_slide_left_container") : null;
    }

    @Override
    @Nullable
    public CITRightSlideContainer getRightSliderContainer() {
        // Right-panel counterpart of getLeftSliderContainer, using the right container tag.
        return getSupportFragmentManager().findFragmentByTag("cit_slide_right_container") != null ? (CITRightSlideContainer) getSupportFragmentManager().findFragmentByTag("cit_slide_right_container") : null;
    }

}
