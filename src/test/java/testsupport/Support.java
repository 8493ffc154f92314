package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebChromeClient;

import app.core.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/** Helpers shared by the tests. */
public final class Support {
    private Support() {
    }

    /** Room refuses the main thread, where Robolectric tests run. */
    public static <T> T offMainThread(Callable<T> work) throws Exception {
        // A fresh single-thread executor per call, shut down afterwards. A failure in the work is
        // rethrown by get as ExecutionException.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(work).get();
        } finally {
            thread.shutdown();
        }
    }

    /** Waits up to ten seconds for the condition, checked off the main thread. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 100 checks 100 ms apart, about ten seconds plus the time the checks take.
        for (int i = 0; i < 100; i++) {
            if (offMainThread(condition)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Runs the main looper until the condition holds (five seconds at most), as the app's main thread would. */
    public static boolean settleUntil(BooleanSupplier condition) throws InterruptedException {
        // Idling first runs posted work before each check: 100 rounds 50 ms apart.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * The config service stand-in on port 80 (the hosts file points appnetconfig.test.example here),
     * with two fresh RSA key pairs: the service signs with one, whose public half BaseCore hands the
     * app; the app signs with the other, whose public half the service checks. CertConfigManager
     * passes useTestEnv as BaseCore's release flag, so the test environment reads the release keys.
     */
    public static StubServer configService() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair service = generator.generateKeyPair();
        KeyPair app = generator.generateKeyPair();
        Base64.Encoder base64 = Base64.getEncoder();
        System.setProperty("basecore.public.release", base64.encodeToString(service.getPublic().getEncoded()));
        System.setProperty("basecore.private.release", base64.encodeToString(app.getPrivate().getEncoded()));
        StubServer server = new StubServer(80);
        server.setKeys(base64.encodeToString(service.getPrivate().getEncoded()), base64.encodeToString(app.getPublic().getEncoded()));
        return server;
    }

    /** The file server stand-in with a 64x48 PNG (files/photo.png) and an 85-byte animated GIF (files/spinner.gif). */
    public static StubServer imageServer() throws Exception {
        StubServer server = new StubServer(0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("photo.png", png.toByteArray());
        // getResourceAsStream returns null for a missing resource, which fails here on
        // readAllBytes.
        try (InputStream gif = Support.class.getResourceAsStream("/images/anim.gif")) {
            server.putFile("spinner.gif", gif.readAllBytes());
        }
        return server;
    }

    /** What a page's file input hands the chooser: one accept type, capture or not. */
    public static WebChromeClient.FileChooserParams fileInput(String accept, boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            // Exactly one accept type is offered.
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /** Initialises AppContext with this test's application and sets its network: a type, or none (-1). */
    public static void appWithNetwork(int type) {
        // AppContext is re-initialised on every call.
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A negative type means no active network; any other type gives a connected network of
        // that type.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
