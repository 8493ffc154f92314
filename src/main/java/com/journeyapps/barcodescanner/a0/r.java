package com.journeyapps.barcodescanner.a0;

import com.journeyapps.barcodescanner.y;

public interface r {

    void b(y result);

    void a(Exception exception);
}
