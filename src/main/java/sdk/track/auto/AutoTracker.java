/*
 * Turns UI callbacks into JSON properties: view, dialog, menu, list, radio-group and tab events,
 * plus activity and fragment lifecycle changes. Page events and view, dialog and adapter clicks
 * are sent through EventReporter. Page and element details come from PageTrackUtils and
 * ViewInfoUtils, and click paths copy element info into the activity's page info before calling
 * reportClickWithRule. The shared state is a static per-object timestamp map and a timestamp
 * string tagged on each clicked view, and both are used to drop repeats within 500 ms. Most entry
 * points catch and print exceptions instead of throwing into the host's callback.
 */
package sdk.track.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.json.JSONObject;

import sdk.track.api.TrackKeys;
import app.track.report.EventReporter;
import app.track.report.PageTrackUtils;
import app.ui.viewutil.ViewInfoUtils;

/**
 * 自动埋点的调用类
 */
public class AutoTracker {
    /**
     * Last event time in milliseconds per object, keyed by hashCode(). Distinct objects with equal
     * hash codes share one slot, and the code here only adds or overwrites entries.
     */
    private static SparseArray<Long> lastClickTimes = new SparseArray<>();

    /**
     * Reports whether obj repeats within 500 ms of its previous call, and always records the
     * current time, even when the call is ignored. Example: calls at 0, 400 and 800 ms return
     * false (no earlier entry), true (400 < 500) and true (800 - 400 = 400). Taps that keep coming
     * 400 ms apart therefore stay suppressed after the first.
     */
    private static boolean isDuplicateObjectEvent(Object obj) {
        long currentTime = System.currentTimeMillis();

        Long lastClickTime = lastClickTimes.get(obj.hashCode());
        boolean shouldIgnore = lastClickTime != null && (currentTime - lastClickTime) < 500L;
        lastClickTimes.put(obj.hashCode(), currentTime);

        return shouldIgnore;
    }

    /**
     * Same 500 ms rule as isDuplicateObjectEvent, but the last time lives on the view itself as a
     * string, and it is overwritten even for a suppressed click. Example: tag "1000" and now 1300
     * gives 300 < 500, a duplicate; now 1600 gives 600, not a duplicate. A missing or unparsable
     * tag counts as no earlier click.
     */
    private static boolean isDuplicateViewClick(View view) {
        long currentTime = System.currentTimeMillis();
        // The cast throws ClassCastException if anything other than a String is stored under this
        // key; trackViewClick catches it and reports nothing.
        String clickTimestamp = (String) view.getTag(TrackKeys.clickTimeTagKey);
        boolean sameTime = false;
        //重复点击
        if (!TextUtils.isEmpty(clickTimestamp)) {
            try {
                long clickTime = Long.parseLong(clickTimestamp);
                sameTime = currentTime - clickTime < 500L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //存起当前的点击时间
        view.setTag(TrackKeys.clickTimeTagKey, String.valueOf(currentTime));
        return sameTime;
    }

    /**
     * Accepts only androidx or framework fragments; anything else returns at once. For a ViewGroup
     * root, setTagRecursive receives the fragment's simple class name and its hashCode. A single
     * view receives only the name, under pageNameTagKey. The page context is then reported from
     * pageInfo(fragment), and any exception is printed and swallowed.
     */
    public static void trackViewCreated(Object fragment, View view, Bundle savedInstanceState) {
        String fragmentPageName = null;
        try {
            if (!(fragment instanceof Fragment) && !(fragment instanceof android.app.Fragment)) {
                return;
            }
            if (fragment instanceof Fragment) {
                fragmentPageName = (((Fragment) fragment).getClass().getSimpleName());
            } else if (fragment instanceof android.app.Fragment) {
                fragmentPageName = (((android.app.Fragment) fragment).getClass().getSimpleName());
            }

            //为Fragment的View添加PageName
            if (view instanceof ViewGroup) {
                ViewInfoUtils.setTagRecursive(fragmentPageName, fragment.hashCode(), (ViewGroup) view);
            } else {
                view.setTag(TrackKeys.pageNameTagKey, fragmentPageName);
            }
            //上报页面context
            EventReporter.reportContextInfo(PageTrackUtils.pageInfo(fragment));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports context first and page show second, with a separate activityPageInfo call for each.
     * A null activity reports nothing.
     */
    public static void trackActivityResume(Activity activity) {
        try {
            if (activity != null) {
                EventReporter.reportContext(PageTrackUtils.activityPageInfo(activity));
                EventReporter.reportPageShow(PageTrackUtils.activityPageInfo(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a page stop for the activity; null is ignored.
     */
    public static void trackActivityPause(Activity activity) {
        try {
            if (activity != null) {
                EventReporter.reportPageStop(PageTrackUtils.activityPageInfo(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page was shown at resume; stop is reported like pause, with reportPageStop.
     */
    public static void trackActivityStop(Activity activity) {
        try {
            if (activity != null) {
                EventReporter.reportPageStop(PageTrackUtils.activityPageInfo(activity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框按钮点击
     *
     * @param dialogInterface 对话框
     * @param whichButton     哪个按钮
     */
    public static void trackDialogClick(DialogInterface dialogInterface, int whichButton) {
        // Only real Dialog instances are tracked, and clicks on the same dialog within 500 ms are
        // dropped. The activity is found from the dialog's context, or else from its owner
        // activity; if neither yields one, screen name and title are left out. The content is the
        // pressed button's text, or for list dialogs the clicked item when that item is a String.
        try {
            Dialog dialog = dialogInterface instanceof Dialog ? ((Dialog) dialogInterface) : null;

            if (dialog == null) {
                return;
            }

            if (isDuplicateObjectEvent(dialog)) {
                return;
            }

            Activity activity = ViewInfoUtils.getActivity(dialog.getContext());
            if (activity == null) {
                activity = dialog.getOwnerActivity();
            }
            JSONObject properties = new JSONObject();
            if (activity != null) {
                // org.json's put removes the key when the value is null, so an activity class with
                // no canonical name, such as an anonymous one, leaves trackScreenName out.
                properties.put(TrackKeys.trackScreenName, activity.getClass().getCanonicalName());
                String activityTitle = ViewInfoUtils.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    properties.put(TrackKeys.trackTitle, activityTitle);
                }
            }
            properties.put(TrackKeys.trackElementType, "Dialog");
            if (dialog instanceof AlertDialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                // getButton returns null unless whichButton is BUTTON_POSITIVE, BUTTON_NEGATIVE or
                // BUTTON_NEUTRAL. For a list-item click, whichButton is the item's position, which
                // the else branch uses as the adapter index.
                Button button = alertDialog.getButton(whichButton);
                if (button != null) {
                    if (!TextUtils.isEmpty(button.getText())) {
                        CharSequence buttonText = button.getText();
                        properties.put(TrackKeys.trackElementContent, buttonText);
                    }
                } else {
                    ListView listView = alertDialog.getListView();
                    if (listView != null) {
                        // A list view with no adapter throws here; the outer catch prints the
                        // exception and the click is not reported.
                        Object itemObject = listView.getAdapter().getItem(whichButton);
                        if (itemObject != null && itemObject instanceof String) {
                            String itemString = (String) itemObject;
                            properties.put(TrackKeys.trackElementContent, itemString);
                        }
                    }
                }
            } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) dialog;
                Button button = alertDialog.getButton(whichButton);
                if (button != null) {
                    if (!TextUtils.isEmpty(button.getText())) {
                        CharSequence buttonText = button.getText();
                        properties.put(TrackKeys.trackElementContent, buttonText);
                    }
                } else {
                    ListView listView = alertDialog.getListView();
                    if (listView != null) {
                        Object itemObject = listView.getAdapter().getItem(whichButton);
                        if (itemObject != null && itemObject instanceof String) {
                            String itemString = (String) itemObject;
                            properties.put(TrackKeys.trackElementContent, itemString);
                        }
                    }
                }
            }

            // Dialog clicks are sent as clicks, under the rule that matches the page.
            EventReporter.reportClickWithRule(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tags the view with element info whose content is "Close", then runs the normal click path,
     * so debouncing and page info work as for any view click. The tag stays on the view
     * afterwards. A null view skips the tag, and trackViewClick then throws inside its own try and
     * reports nothing.
     */
    public static void trackViewClose(View view) {
        try {
            JSONObject elementInfo = new JSONObject();
            elementInfo.put(TrackKeys.trackElementContent, "Close");
            if (view != null) {
                view.setTag(TrackKeys.elementTagKey, elementInfo);
            }
            trackViewClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as trackViewClose, with the content "Open".
     */
    public static void trackViewOpen(View view) {
        try {
            JSONObject elementInfo = new JSONObject();
            elementInfo.put(TrackKeys.trackElementContent, "Open");

            if (view != null) {
                view.setTag(TrackKeys.elementTagKey, elementInfo);
            }
            trackViewClick(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds click properties for a child row: view path, activity title, screen name from
     * describeView, the list's resource name as element id, and the position as "group:child".
     * Example: group 2, child 5 gives "2:5". Content comes from the row's text, and the method
     * returns early when no text is found.
     */
    public static void trackExpandableChildClick(ExpandableListView parent, View view, int groupPosition,
                                                 int childPosition) {

        try {
            Activity activity = ViewInfoUtils.getActivityFromView(parent);
            JSONObject properties = new JSONObject();

            String viewPath = ViewInfoUtils.getViewPath(view);
            if (!TextUtils.isEmpty(viewPath)) {
                properties.put(TrackKeys.trackElementViewpath, viewPath);
            }

            if (activity != null) {
                String activityTitle = ViewInfoUtils.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    properties.put(TrackKeys.trackTitle, activityTitle);
                }
            }

            String screenName = ViewInfoUtils.describeView(activity, parent);
            if (!TextUtils.isEmpty(screenName)) {
                properties.put(TrackKeys.trackScreenName, screenName);
            }

            String ID = ViewInfoUtils.getViewResourceName(parent);
            if (!TextUtils.isEmpty(ID)) {
                properties.put(TrackKeys.trackElementId, ID);
            }
            // Locale.CHINA fixes the formatting locale, so %d prints ASCII digits whatever the
            // device default is.
            properties.put(TrackKeys.trackElementPosition,
                    String.format(Locale.CHINA, "%d:%d", groupPosition, childPosition));
            properties.put(TrackKeys.trackElementType, "ExpandableListView");


            try {
                if (view instanceof ViewGroup) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String text = ViewInfoUtils.collectText(stringBuilder, (ViewGroup) view);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    // text is non-empty here, so length - 1 is at least 0; a one-character result
                    // becomes "" after its last character is dropped.
                    text = text.substring(0, text.length() - 1);
                    properties.put(TrackKeys.trackElementContent, text);
                } else {
                    // A row that is not a ViewGroup uses its own text through getViewText; empty
                    // or null text ends the method.
                    CharSequence text = ViewInfoUtils.getViewText(view);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    properties.put(TrackKeys.trackElementContent, text.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Group-row counterpart of trackExpandableChildClick; the position is the single group index,
     * so 3 gives "3".
     */
    public static void trackExpandableGroupClick(ExpandableListView parent, View view, int position) {
        try {
            Activity activity = ViewInfoUtils.getActivityFromView(parent);
            JSONObject properties = new JSONObject();

            String viewPath = ViewInfoUtils.getViewPath(view);
            if (!TextUtils.isEmpty(viewPath)) {
                properties.put(TrackKeys.trackElementViewpath, viewPath);
            }
            if (activity != null) {
                String activityTitle = ViewInfoUtils.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    properties.put(TrackKeys.trackTitle, activityTitle);
                }
            }

            String screenName = ViewInfoUtils.describeView(activity, parent);
            if (!TextUtils.isEmpty(screenName)) {
                properties.put(TrackKeys.trackScreenName, screenName);
            }

            String ID = ViewInfoUtils.getViewResourceName(parent);
            if (!TextUtils.isEmpty(ID)) {
                properties.put(TrackKeys.trackElementId, ID);
            }
            properties.put(TrackKeys.trackElementPosition, String.format(Locale.CHINA, "%d", position));
            properties.put(TrackKeys.trackElementType, "ExpandableListView");


            try {
                if (view instanceof ViewGroup) {
                    StringBuilder stringBuilder = new StringBuilder();
                    String text = ViewInfoUtils.collectText(stringBuilder, (ViewGroup) view);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    text = text.substring(0, text.length() - 1);
                    properties.put(TrackKeys.trackElementContent, text);
                } else {
                    CharSequence text = ViewInfoUtils.getViewText(view);
                    if (TextUtils.isEmpty(text)) {
                        return;
                    }
                    properties.put(TrackKeys.trackElementContent, text.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps page-appear reporting in its own try. trackFragmentResumed and
     * trackFragmentVisibilityChanged have no try of their own, so this keeps exceptions thrown
     * while building or sending the page info from reaching them.
     */
    private static void reportPageAppear(Object pageObj) {
        try {
            EventReporter.reportPageAppear(PageTrackUtils.pageInfo(pageObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the type and evaluates the canonical class name without using it; no event or log
     * results.
     */
    public static void logFragmentName(Object target) {
        //不上报
        try {
            if (!(target instanceof Fragment)) {
                return;
            } else {
                ((Fragment) target).getClass().getCanonicalName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A fragment counts as visible when it is not hidden and its user-visible hint is set. If it
     * has a parent fragment, the parent must pass the same two tests; only the direct parent is
     * checked. For framework fragments, the parent is read only on API 17 (JELLY_BEAN_MR1) and
     * later, and the hint only on API 15 (ICE_CREAM_SANDWICH_MR1) and later. Below API 15 the hint
     * stays false and nothing is reported.
     */
    public static void trackFragmentVisible(Object target) {
        try {
            if (target instanceof Fragment) {

                Fragment fragment = (Fragment) target;
                Fragment parent = fragment.getParentFragment();
                boolean isVisibility = parent == null ?
                        !(fragment.isHidden()) && fragment.getUserVisibleHint()//无父Fragment
                        : !(fragment.isHidden()) && fragment.getUserVisibleHint()
                        && !(parent.isHidden()) && parent.getUserVisibleHint();//有父Fragment
                if (isVisibility) {
                    reportPageAppear(fragment);
                }
            } else if (target instanceof android.app.Fragment) {

                android.app.Fragment fragment = (android.app.Fragment) target;
                android.app.Fragment parent = null;
                boolean parentIsVisibility = false;
                boolean isVisibility = false;
                if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                    parent = fragment.getParentFragment();
                }
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 <= Build.VERSION.SDK_INT) {
                    isVisibility = fragment.getUserVisibleHint();
                }


                if (parent == null) {

                    if (!(fragment.isHidden()) && isVisibility) {
                        reportPageAppear(fragment);
                    }
                } else {
                    if (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 <= Build.VERSION.SDK_INT) {
                        parentIsVisibility = parent.getUserVisibleHint();
                    }

                    if (!(fragment.isHidden()) && isVisibility && !(parent.isHidden()) && parentIsVisibility) {
                        reportPageAppear(fragment);
                    }
                }

            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only androidx fragments are handled. Visibility comes from the isVisibleToUser argument
     * rather than from the fragment's own hint. The fragment, and its parent if it has one, must
     * be resumed and not hidden, and the parent also needs its user-visible hint. Example: a
     * resumed, shown child of a hidden parent reports nothing.
     */
    public static void trackFragmentResumed(Object fragment, boolean isVisibleToUser) {
        if (!(fragment instanceof Fragment)) {
            return;
        }

        Fragment current = (Fragment) fragment;
        Fragment parent = current.getParentFragment();
        if (parent == null) {
            if (isVisibleToUser && current.isResumed() && !(current.isHidden())) {
                reportPageAppear(current);
            }
        } else {
            if (isVisibleToUser && parent.getUserVisibleHint() &&
                    current.isResumed() && parent.isResumed() &&
                    !(current.isHidden())
                    && !(parent.isHidden())) {
                reportPageAppear(current);
            }
        }

    }

    /**
     * Merges the view's element info, plus the item position as a string (position 4 gives "4"),
     * into the activity page info and reports it as a click. Unlike trackViewClick, this path does
     * not debounce.
     */
    public static void trackAdapterItemClick(AdapterView<?> parent, View view, int position) {
        try {
            Activity activity = ViewInfoUtils.getActivityFromView(view);
            JSONObject properties = PageTrackUtils.activityPageInfo(activity);
            JSONObject elementInfo = PageTrackUtils.elementInfo(view);
            //添加item位置
            elementInfo.put(TrackKeys.trackElementPosition, String.valueOf(position));
            ViewInfoUtils.copyJson(elementInfo, properties);

            //上报
            EventReporter.reportClickWithRule(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Repeated taps on the same item within 500 ms are dropped. A ctx that is not a Context leaves
     * out the screen name, title and element id. A non-empty item title becomes the content, and
     * the type is "MenuItem".
     */
    public static void trackMenuItemClick(Object ctx, MenuItem item) {
        try {
            if (isDuplicateObjectEvent(item)) {
                return;
            }


            Context context = ctx instanceof Context ? ((Context) ctx) : null;
            Activity activity = ViewInfoUtils.getActivity(context);
            JSONObject properties = new JSONObject();
            if (activity != null) {
                properties.put(TrackKeys.trackScreenName, activity.getClass().getCanonicalName());
                String activityTitle = ViewInfoUtils.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    properties.put(TrackKeys.trackTitle, activityTitle);
                }
            }

            if (context != null) {
                //添加控件id
                try {
                    // getResourceEntryName throws for ids with no resource entry, such as 0 or
                    // generated ids. The local catch lets the title and type still be added.
                    String idString = context.getResources().getResourceEntryName(item.getItemId());
                    if (!TextUtils.isEmpty(idString)) {
                        properties.put(TrackKeys.trackElementId, idString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(item.getTitle())) {
                properties.put(TrackKeys.trackElementContent, item.getTitle());
            }
            properties.put(TrackKeys.trackElementType, "MenuItem");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hidden is the new hidden state from the callback. With no parent, a page appear is reported
     * only when the fragment is shown, resumed and has its user-visible hint. With a parent, the
     * parent must also be not hidden, resumed and visible. For framework fragments the hint needs
     * API 15 and the parent needs API 17, as in trackFragmentVisible.
     */
    public static void trackFragmentVisibilityChanged(Object fragment, boolean hidden) {
        if (!(fragment instanceof Fragment) && !(fragment instanceof android.app.Fragment)) {
            return;
        }

        Object parent = null;
        boolean isParentVisible = false;
        boolean isParentResumed = false;
        boolean isFragmentVisible = false;
        boolean isFragmentResumed = false;

        if (fragment instanceof Fragment) {
            Fragment f = (Fragment) fragment;
            parent = f.getParentFragment();
            isFragmentResumed = f.isResumed();
            isFragmentVisible = f.getUserVisibleHint();
        } else if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            isFragmentResumed = f.isResumed();
            if (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 <= Build.VERSION.SDK_INT) {
                isFragmentVisible = f.getUserVisibleHint();
            }
            if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                parent = f.getParentFragment();
            }
        }


        if (null == parent) {
            if (!hidden && isFragmentResumed && isFragmentVisible) {
                reportPageAppear(fragment);
            }
        } else {
            boolean isParentHide = false;
            if (parent instanceof Fragment) {
                Fragment p = ((Fragment) parent);
                isParentHide = p.isHidden();
                isParentResumed = p.isResumed();
                isParentVisible = p.getUserVisibleHint();
            } else if (parent instanceof android.app.Fragment) {
                android.app.Fragment p = (android.app.Fragment) parent;
                isParentHide = p.isHidden();
                isParentResumed = p.isResumed();
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 <= Build.VERSION.SDK_INT) {
                    isParentVisible = p.getUserVisibleHint();
                }
            }
            if (!hidden && !isParentHide
                    && isFragmentResumed && isParentResumed
                    && isFragmentVisible && isParentVisible) {
                reportPageAppear(fragment);
            }
        }

    }

    /**
     * Collects title, screen name, the group's resource name and the type "RadioButton", then the
     * checked button's text and view path. The checked button comes from getCheckedRadioButtonId,
     * not from checkedId. With nothing checked that is -1, findViewById returns null, and text and
     * path are left out. A view with that id that is not a RadioButton throws ClassCastException,
     * which is caught locally.
     */
    public static void trackRadioGroupChanged(RadioGroup radioGroup, int checkedId) {

        try {
            Activity activity = ViewInfoUtils.getActivityFromView(radioGroup);
            JSONObject properties = new JSONObject();

            if (activity != null) {
                String activityTitle = ViewInfoUtils.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    properties.put(TrackKeys.trackTitle, activityTitle);
                }
            }

            String screenName = ViewInfoUtils.describeView(activity, radioGroup);
            if (!TextUtils.isEmpty(screenName)) {
                properties.put(TrackKeys.trackScreenName, screenName);
            }

            String ID = ViewInfoUtils.getViewResourceName(radioGroup);
            if (!TextUtils.isEmpty(ID)) {
                properties.put(TrackKeys.trackElementId, ID);
            }
            properties.put(TrackKeys.trackElementType, "RadioButton");


            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            if (activity != null) {
                try {
                    RadioButton radioButton = activity.findViewById(radioButtonId);
                    if (radioButton != null) {
                        if (!TextUtils.isEmpty(radioButton.getText())) {
                            String rbText = radioButton.getText().toString();
                            if (!TextUtils.isEmpty(rbText)) {
                                properties.put(TrackKeys.trackElementContent, rbText);
                            }
                        }

                        String rbVP = ViewInfoUtils.getViewPath(radioButton);
                        if (!TextUtils.isEmpty(rbVP)) {
                            properties.put(TrackKeys.trackElementViewpath, rbVP);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the tab name as content and "TabHost" as type into a new JSON object; put drops the key
     * when tabName is null.
     */
    public static void trackTabChanged(String tabName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(TrackKeys.trackElementContent, tabName);
            properties.put(TrackKeys.trackElementType, "TabHost");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The activity is resolved before the duplicate check, but page and element info are built
     * only for clicks that pass it. The page info object, with the element fields copied in, is
     * what gets sent.
     */
    public static void trackViewClick(View view) {
        try {
            //View所在的Activity
            Activity activity = ViewInfoUtils.getActivityFromView(view);

            if (isDuplicateViewClick(view)) {
                return;
            }
            JSONObject activityInfo = PageTrackUtils.activityPageInfo(activity);

            JSONObject elementInfo = PageTrackUtils.elementInfo(view);

            //把控件信息合并到页面信息
            ViewInfoUtils.copyJson(elementInfo, activityInfo);
            EventReporter.reportClickWithRule(activityInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or non-View arguments are ignored; a View goes through trackViewClick.
     */
    public static void trackObjectClick(Object view) {
        if (view == null) {
            return;
        }
        try {
            if (!(view instanceof View)) {
                return;
            } else {
                trackViewClick((View) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty; calls return without effect.
     */
    public static void trackNothing(Object view, int id) {
    }


}
