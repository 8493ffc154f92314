/*
 * Subclasses the scanner library's PreviewScalingStrategy with an area-based score and a preview
 * rect that fills the viewfinder. It then asks for the best of four preview sizes for a 1200x700
 * viewfinder, and again for two sizes with no viewfinder.
 */
package examples;

import android.graphics.Rect;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller's preview size strategy: prefers the size whose area is closest to the viewfinder's. */
@RunWith(RobolectricTestRunner.class)
public class PreviewStrategyExample {

    static class ClosestArea extends PreviewScalingStrategy {
        @Override
        protected float getScore(Size size, Size viewfinder) {
            // The viewfinder area is 1200*700 = 840000; 1280x720 gives 921600/840000 ≈ 1.097 and
            // 1920x1080 gives about 2.469, while 640x480 and 320x240 give about 0.366 and 0.091.
            float ratio = (float) (size.width * size.height) / (viewfinder.width * viewfinder.height);
            // Ratios above 1 are folded to their reciprocal, so too large and too small are scored
            // alike, peaking at 1 for equal areas: 1280x720 scores about 0.911 and 1920x1080 about
            // 0.405, so 1280x720 ranks first.
            return ratio > 1 ? 1 / ratio : ratio;
        }

        @Override
        public Rect scalePreview(Size preview, Size viewfinder) {
            // The whole viewfinder is returned whatever the preview's aspect ratio, so the preview
            // is stretched to fit.
            return new Rect(0, 0, viewfinder.width, viewfinder.height);
        }
    }

    @Test
    public void run() {
        List<Size> sizes = new ArrayList<>(Arrays.asList(new Size(1920, 1080), new Size(640, 480), new Size(1280, 720), new Size(320, 240)));
        Size viewfinder = new Size(1200, 700);
        System.out.println("preview sizes: " + sizes + ", viewfinder " + viewfinder);
        Size chosen = new ClosestArea().getBestPreviewSize(sizes, viewfinder);
        System.out.println("chosen: " + chosen + ", in order of preference: " + sizes);
        // getScore dereferences the viewfinder, so any result printed for a null viewfinder comes
        // from the base class without scoring.
        System.out.println("without a viewfinder: " + new ClosestArea().getBestPreviewSize(new ArrayList<>(Arrays.asList(new Size(640, 480), new Size(1920, 1080))), null));
    }
}
