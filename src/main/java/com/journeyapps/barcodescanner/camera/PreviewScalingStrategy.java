/*
 * Ranks camera preview sizes against a viewfinder size. Subclasses supply scalePreview and may
 * override getScore, getBestPreviewOrder sorts the candidates by descending score, and
 * getBestPreviewSize logs that order and takes its head.
 */
package com.journeyapps.barcodescanner.camera;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PreviewScalingStrategy {
    private static final String TAG = "PreviewScalingStrategy";

    /**
     * Every size scores 0.5 unless overridden, so all comparisons tie and the stable sort leaves
     * the input order unchanged.
     */
    protected float getScore(Size size, Size viewfinder) {
        return 0.5f;
    }

    public abstract Rect scalePreview(Size preview, Size viewfinder);

    // Sorts the given list in place, highest score first
    public List<Size> getBestPreviewOrder(List<Size> previewSizes, final Size viewfinder) {
        if (viewfinder == null) {
            return previewSizes;
        }

        Collections.sort(previewSizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                float aScore = getScore(a, viewfinder);
                float bScore = getScore(b, viewfinder);

                // The arguments are swapped for descending order: a scoring 0.8 and b 0.3 gives a
                // negative result, so a comes first.
                return Float.compare(bScore, aScore);
            }
        });
        return previewSizes;
    }

    public Size getBestPreviewSize(List<Size> previewSizes, Size viewfinder) {
        List<Size> rotatedPreferences = getBestPreviewOrder(previewSizes, viewfinder);

        Log.i(TAG, "Viewfinder size: " + viewfinder);
        Log.i(TAG, "Preview in order of preference: " + rotatedPreferences);
        // An empty list makes get(0) throw IndexOutOfBoundsException, and a null viewfinder
        // returns the unsorted first entry.
        return rotatedPreferences.get(0);
    }
}
