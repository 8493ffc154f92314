package com.journeyapps.barcodescanner.camera;

import com.journeyapps.barcodescanner.SourceData;

public interface PreviewCallback {

    void onPreview(SourceData result);

    void onPreviewError(Exception exception);
}
