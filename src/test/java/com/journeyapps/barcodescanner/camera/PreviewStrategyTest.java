/*
 * Checks how PreviewScalingStrategy.getBestPreviewSize sorts the camera's preview sizes in place
 * and picks one. WidthScore scores by width capped at 1000, so two sizes can tie and the stable
 * order of the sort shows. Without a viewfinder size the list is left as it was and its first
 * entry is returned.
 */
package com.journeyapps.barcodescanner.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewStrategyTest {

    /** Scores by width only, capped so that every size of 1000 or more ties. */
    static class WidthScore extends PreviewScalingStrategy {
        @Override
        protected float getScore(Size size, Size viewfinder) {
            return Math.min(size.width, 1000);
        }

        @Override
        public Rect scalePreview(Size preview, Size viewfinder) {
            // Not used by these tests; only the scoring matters.
            return new Rect();
        }
    }

    @Test
    public void sizesAreOrderedByScoreStablyAndTheBestIsReturned() {
        Size big = new Size(1920, 1080);
        Size small = new Size(320, 240);
        Size wide = new Size(1280, 720);
        List<Size> sizes = new ArrayList<>(Arrays.asList(small, big, wide));
        // Scores are 1000, 320 and 1000; big and wide tie, and the stable sort keeps big first as
        // it stood earlier in the list.
        assertEquals(big, new WidthScore().getBestPreviewSize(sizes, new Size(800, 600)));
        // The caller's list is sorted in place, highest score first.
        assertEquals(Arrays.asList(big, wide, small), sizes);
    }

    @Test
    public void withoutAViewfinderTheListStaysAsGiven() {
        List<Size> sizes = new ArrayList<>(Arrays.asList(new Size(320, 240), new Size(1920, 1080)));
        // With a null viewfinder nothing is scored and the first size as given is returned.
        assertEquals(new Size(320, 240), new WidthScore().getBestPreviewSize(sizes, null));
        assertEquals(new Size(320, 240), sizes.get(0));
    }
}
