package com.journeyapps.barcodescanner.a0;

import com.journeyapps.barcodescanner.SourceData;

public interface r {

    void b(SourceData result);

    void a(Exception exception);
}
