package com.journeyapps.barcodescanner.a0;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.x;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base for choosing a preview size against a viewfinder size; subclasses supply the crop rectangle
 * and may override the score.
 */
public abstract class s {
    private static final String a = "s";

    /**
     * Default score is the same for every size, so sorting by it leaves the list order unchanged.
     */
    protected float c(x size, x viewfinder) {
        return 0.5f;
    }

    public abstract Rect d(x preview, x viewfinder);

    // Sorts the given list in place, highest score first
    public List<x> a(List<x> previewSizes, final x viewfinder) {
        if (viewfinder == null) {
            return previewSizes;
        }

        // Collections.sort is stable, so sizes with equal scores keep their incoming order.
        Collections.sort(previewSizes, new Comparator<x>() {
            @Override
            public int compare(x a, x b) {
                float aScore = c(a, viewfinder);
                float bScore = c(b, viewfinder);

                // Arguments are swapped so higher scores sort first.
                return Float.compare(bScore, aScore);
            }
        });
        return previewSizes;
    }

    public x b(List<x> previewSizes, x viewfinder) {
        List<x> rotatedPreferences = a(previewSizes, viewfinder);

        Log.i(a, "Viewfinder size: " + viewfinder);
        Log.i(a, "Preview in order of preference: " + rotatedPreferences);
        // Throws IndexOutOfBoundsException on an empty list; with a null viewfinder the first
        // entry of the unsorted list is returned.
        return rotatedPreferences.get(0);
    }
}
