/*
 * Static helpers that describe Android views for tracking. They produce a view's resource entry
 * name, a slash-separated path of class names and sibling indexes from the root down, its position
 * inside pagers, adapter views or recycler views, and the owning activity and its title. They also
 * build a page description from tags, gather visible text from a subtree, and stamp the tracking
 * tags onto leaf views. Many of the methods catch every exception and return null or -1 instead of
 * throwing. The only shared state is one date formatter, which copyJson locks while using it.
 */
package app.ui.viewutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.track.api.TrackKeys;

public class ViewInfoUtils {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so its one use in copyJson
     * synchronizes on this instance.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    /**
     * Returns the entry-name part of the view's id resource, or null when the view has no id or
     * the lookup throws, as it does for ids that have no resource entry, such as ids generated at
     * runtime.
     */
    public static String getViewResourceName(View view) {
        try {
            if (view.getId() != View.NO_ID) {
                return view.getContext().getResources().getResourceEntryName(view.getId());
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Climbs from the target through its ViewGroup parents, recording "canonical class
     * name[sibling index]" at each level, and stops at the first parent that is not a ViewGroup.
     * For a Button in a LinearLayout in a DecorView, the list is Button[0], LinearLayout[0],
     * DecorView[-1]; after the reversal the loop skips element 0 (the root) and yields
     * "android.widget.LinearLayout[0]/android.widget.Button[0]".
     */
    public static String getViewPath(View targetView) {
        if (targetView == null) {
            return null;
        }
        try {
            List<String> controlPathList = new ArrayList<>();
            View currentView = targetView;
            android.view.ViewParent parent;
            do {
                parent = currentView.getParent();
                int index = getViewIndex(parent, currentView);
                String path = currentView.getClass().getCanonicalName() + "[" + index + "]";
                controlPathList.add(path);
                // When the parent is not a ViewGroup, currentView stays unchanged, but the while
                // condition ends the loop in the same pass.
                if (parent instanceof ViewGroup) {
                    currentView = (ViewGroup) parent;
                }
            }
            while (parent instanceof ViewGroup);
            Collections.reverse(controlPathList);
            StringBuilder value = new StringBuilder();
            for (int i = 1; i < controlPathList.size(); i++) {
                value.append(controlPathList.get(i));
                if (i != controlPathList.size() - 1) {
                    value.append("/");
                }
            }
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The view must be non-null because nothing is caught here. The result is -1 unless the parent
     * is a known container. A pager or tab layout parent reports its own current page, not the
     * view's index. AdapterView reports -1 when it cannot find the view, and a negative
     * RecyclerView adapter position is folded to -1.
     */
    public static int getViewPosition(View view) {
        int position = -1;

        android.view.ViewParent viewParent = view.getParent();
        if (viewParent == null || !((view.getParent()) instanceof ViewGroup)) {
            return position;
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (ViewKinds.isViewPager(parent) || ViewKinds.isTabLayout(parent)) {
            position = ViewKinds.getCurrentPosition(parent);
        } else if (parent instanceof AdapterView) {
            position = ((AdapterView) parent).getPositionForView(view);
        } else if (ViewKinds.isRecyclerView(parent)) {
            int pos = ViewKinds.getChildAdapterPosition(view, parent);
            position = pos >= 0 ? pos : position;
        }

        return position;
    }

    /**
     * Requests at most one running task and returns the class name of that task's top activity; a
     * null list gives null.
     */
    private static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> topActivity = am.getRunningTasks(1);
        if (topActivity != null) {
            return topActivity.get(0).topActivity.getClassName();
        }
        return null;
    }

    /**
     * Only one level of ContextWrapper is unwrapped, so an activity wrapped twice yields null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof android.content.ContextWrapper) {
            Context wrapperContext = ((android.content.ContextWrapper) context).getBaseContext();
            if (wrapperContext instanceof Activity) {
                return (Activity) wrapperContext;
            }
        }
        return null;
    }

    /**
     * Same lookup as getActivity, starting from the view's context.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof android.content.ContextWrapper) {
            Context wrapperContext = ((android.content.ContextWrapper) context).getBaseContext();
            if (wrapperContext instanceof Activity) {
                return (Activity) wrapperContext;
            }
        }
        return null;
    }

    /**
     * Prefers a non-empty support action bar title on an AppCompatActivity and otherwise falls
     * back to the activity's own title. A null activity gives null, and any exception, such as a
     * null activity title, is swallowed and also gives null.
     */
    public static String getActivityTitle(Activity activity) {
        try {
            String title = null;
            if (activity != null) {
                if (activity instanceof AppCompatActivity) {
                    ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                    if (supportActionBar != null && !TextUtils.isEmpty(supportActionBar.getTitle())) {
                        title = supportActionBar.getTitle().toString();
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    //noinspection ConstantConditions
                    title = activity.getTitle().toString();
                }
            }
            return title;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Joins the activity's simple class name and the view's page-name tag, for example
     * "MainActivity|Checkout". It uses either part alone when the other is empty, and returns null
     * when both are empty or the view is null. A tag that is not a String fails the cast and also
     * ends in null.
     */
    public static String describeView(Activity activity, View view) {
        try {
            String currentViewDescription = null;
            if (view != null) {
                String viewDescription = (String) view.getTag(TrackKeys.pageNameTagKey);
                String activityClassName = null;
                if (activity != null) {
                    activityClassName = activity.getClass().getSimpleName();
                }
                if (!TextUtils.isEmpty(viewDescription)
                        && !TextUtils.isEmpty(activityClassName)) {
                    currentViewDescription = String.format(Locale.CHINA, "%s|%s",
                            activityClassName, viewDescription);
                } else if (!TextUtils.isEmpty(viewDescription)) {
                    currentViewDescription = viewDescription;
                } else if (!TextUtils.isEmpty(activityClassName)) {
                    currentViewDescription = activityClassName;
                }
            }
            return currentViewDescription;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies each top-level key, overwriting any same key already in toJson, and stores Date
     * values as text in the formatter's year-month-day hours:minutes:seconds.millis pattern.
     * Exceptions are caught inside, so a failure part-way leaves toJson partly filled and nothing
     * is thrown to the caller.
     */
    public static void copyJson(JSONObject fromJson, JSONObject toJson) throws JSONException {
        try {
            Iterator<String> iterator = fromJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = fromJson.get(key);
                if (value instanceof Date) {
                    synchronized (dateFormat) {
                        toJson.put(key, dateFormat.format(value));
                    }
                } else {
                    toJson.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the 0-based index of the view among siblings whose class is, or extends, the view's
     * class, matched by canonical name. With children TextView a, Button b and TextView c, the
     * index for c is 2, because Button extends TextView and is counted. It returns -1 when the
     * parent is not a ViewGroup or the view is not found.
     */
    private static int getViewIndex(android.view.ViewParent parent, View view) {
        try {
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) parent;
                String viewName = getViewResourceName(view);
                int index = -1;
                String canonicalName = view.getClass().getCanonicalName();
                for (int i = 0; i < parentGroup.getChildCount(); i++) {
                    View itemView = parentGroup.getChildAt(i);
                    if (!hasSuperclassNamed(itemView, canonicalName)) {
                        continue;
                    }
                    index++;
                    String itemViewName = getViewResourceName(itemView);
                    if ((viewName == null || viewName.equals(itemViewName)) && itemView == view) {
                        return index;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Walks the class chain starting with the object's own class, comparing canonical names. The
     * walk stops at Object, or at any class whose canonical name is null, such as an anonymous
     * class, and returns false in that case.
     */
    public static boolean hasSuperclassNamed(Object object, String targetClassName) {
        Class clazz = object.getClass();
        while (clazz.getCanonicalName() != null) {
            if (clazz.getCanonicalName().equals(targetClassName)) {
                return true;
            }
            if (clazz == Object.class) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    /**
     * Depth-first walk that skips any child not VISIBLE, together with its whole subtree. It
     * appends each leaf's non-empty text followed by "-", for example "OK-Cancel-". ViewGroups add
     * no text of their own. The builder is changed in place, and the returned string includes any
     * text it held on entry.
     */
    public static String collectText(StringBuilder currentText, ViewGroup parentView) {
        try {
            if (parentView == null) {
                return currentText.toString();
            }
            int count = parentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parentView.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (child instanceof ViewGroup) {
                    collectText(currentText, (ViewGroup) child);
                } else {
                    CharSequence text = getViewText(child);
                    if (!TextUtils.isEmpty(text)) {
                        currentText.append(text.toString());
                        currentText.append("-");
                    }
                }
            }
            return currentText.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentText.toString();
    }

    /**
     * The branch order matters because CheckBox, RadioButton and ToggleButton are all Buttons, and
     * CheckedTextView is a TextView; checking the parent type first would capture them. Switches
     * and toggle buttons report their on or off label for the current state, and images report
     * their content description. Empty text becomes null.
     */
    public static CharSequence getViewText(View view) {
        //noinspection CatchMayIgnoreException
        try {
            Class switchCompatClass = null;
            try {
                // SwitchCompat is looked up by name on every call; if the class cannot be loaded,
                // that branch is simply skipped.
                switchCompatClass = Class.forName("androidx.appcompat.widget.SwitchCompat");
            } catch (Exception e1) {
            }
            CharSequence text = null;
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                text = checkBox.getText();
            } else if (switchCompatClass != null && switchCompatClass.isInstance(view)) {
                CompoundButton switchCompat = (CompoundButton) view;
                Method method;
                if (switchCompat.isChecked()) {
                    method = view.getClass().getMethod("getTextOn");
                } else {
                    method = view.getClass().getMethod("getTextOff");
                }
                text = (String) method.invoke(view);
            } else if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                text = radioButton.getText();
            } else if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                if (toggleButton.isChecked()) {
                    text = toggleButton.getTextOn();
                } else {
                    text = toggleButton.getTextOff();
                }
            } else if (view instanceof Button) {
                Button button = (Button) view;
                text = button.getText();
            } else if (view instanceof CheckedTextView) {
                CheckedTextView textView = (CheckedTextView) view;
                text = textView.getText();
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                text = textView.getText();
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    text = imageView.getContentDescription().toString();
                }
            }
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the page-name and position tags on every leaf under parentView. ListView, GridView,
     * Spinner and RadioGroup are tagged as single units and are not descended into. Other
     * ViewGroups are not tagged themselves. An empty tag or a null parent does nothing.
     * describeView reads the page-name tag set here.
     */
    public static void setTagRecursive(String tag, int position, ViewGroup parentView) {
        try {
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            if (parentView == null) {
                return;
            }
            int count = parentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parentView.getChildAt(i);
                if (child instanceof ListView
                        || child instanceof GridView
                        || child instanceof Spinner
                        || child instanceof RadioGroup) {
                    child.setTag(TrackKeys.pageNameTagKey, tag);
                    child.setTag(TrackKeys.viewTagKey, position);
                } else if (child instanceof ViewGroup) {
                    setTagRecursive(tag, position, (ViewGroup) child);
                } else {
                    child.setTag(TrackKeys.pageNameTagKey, tag);
                    child.setTag(TrackKeys.viewTagKey, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
