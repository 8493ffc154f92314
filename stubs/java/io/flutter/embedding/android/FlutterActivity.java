package io.flutter.embedding.android;

import android.app.Activity;

/**
 * Stand-in for the Flutter engine's FlutterActivity, which this project cannot have: a plain
 * Activity, so that MainActivity's own code runs in its host here.
 */
public class FlutterActivity extends Activity {
}
