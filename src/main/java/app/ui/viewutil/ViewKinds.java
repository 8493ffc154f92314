package app.ui.viewutil;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * Recognises paging, tab and recycler containers by class name, and reads their positions by
 * reflection, so that no view library is needed to build against.
 */
class ViewKinds {
    /**
     * Class names are compared as strings and matched against superclasses, so subclasses count
     * and no view library is needed on the classpath.
     */
    private static final String[] VIEW_PAGERS = {
            "androidx.viewpager.widget.ViewPager", "androidx.viewpager2.widget.ViewPager2"};
    private static final String TAB_LAYOUT = "com.google.android.material.tabs.TabLayout";
    private static final String RECYCLER_VIEW = "androidx.recyclerview.widget.RecyclerView";

    static boolean isViewPager(ViewGroup parent) {
        for (String name : VIEW_PAGERS) {
            if (ViewInfoUtils.hasSuperclassNamed(parent, name)) {
                return true;
            }
        }
        return false;
    }

    static boolean isTabLayout(ViewGroup parent) {
        return ViewInfoUtils.hasSuperclassNamed(parent, TAB_LAYOUT);
    }

    static boolean isRecyclerView(ViewGroup parent) {
        return ViewInfoUtils.hasSuperclassNamed(parent, RECYCLER_VIEW);
    }

    /**
     * The pager's current item or the tab layout's selected tab; -1 when it cannot be read.
     */
    static int getCurrentPosition(ViewGroup parent) {
        // Any parent that is not a TabLayout is assumed to have getCurrentItem, as both pagers do.
        // A parent without the method throws, which gives -1.
        String getter = isTabLayout(parent) ? "getSelectedTabPosition" : "getCurrentItem";
        try {
            // A null return fails on unboxing inside the try, so it also gives -1.
            return (Integer) parent.getClass().getMethod(getter).invoke(parent);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * This returns -1 both when the position cannot be read and when RecyclerView reports
     * NO_POSITION, which is also -1.
     */
    static int getChildAdapterPosition(View view, ViewGroup parent) {
        try {
            Method method = parent.getClass().getMethod("getChildAdapterPosition", View.class);
            return (Integer) method.invoke(parent, view);
        } catch (Exception e) {
            return -1;
        }
    }
}
