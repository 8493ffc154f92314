/*
 * Tests AsyncRequest, which reads a cached file at a path, parses it and delivers the result or an
 * ApiError to a GenericSimpleCallback together with the request's payload. It also tests the parse
 * methods of GenericCallback and StringCallback. Recorder turns each delivery into a string, so a
 * whole run is checked against one list text. run waits with settleUntil until something is
 * delivered.
 */
package net.melsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Support.settleUntil;

import android.os.Looper;

import androidx.annotation.NonNull;

import app.util.ApiError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.melsatia.async.AsyncRequest;
import net.melsatia.async.GenericSimpleCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cached requests and the result parsers. */
@RunWith(RobolectricTestRunner.class)
public class CachedRequestTest {

    /**
     * Filled from the JSON keys code and msg. Only a code of "0" counts as success.
     */
    public static class Status implements ResponseStatus {
        String code;
        String msg;

        public boolean isSuccess() { return "0".equals(code); }
        public String getErrorCode() { return code; }
        public String getMessage() { return msg; }
    }

    static class Recorder extends GenericSimpleCallback<Status> {
        final List<String> delivered = new ArrayList<>();

        @Override
        public void onSuccess(@NonNull Status response, Object payload) {
            delivered.add("success " + response.msg + " " + payload);
        }

        @Override
        public void onError(@NonNull ApiError error, Object payload) {
            delivered.add("error " + error.getCode() + " " + error.getMessage() + " " + payload);
        }
    }

    /**
     * Writes the content into the app's cache directory and returns its path for AsyncRequest.
     */
    private static String file(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes());
        return file.getPath();
    }

    private static List<String> run(String path) throws Exception {
        Recorder recorder = new Recorder();
        // The payload "p" appears at the end of every delivered line.
        new AsyncRequest(path, "p").execute(recorder);
        assertTrue(settleUntil(() -> !recorder.delivered.isEmpty()));
        return recorder.delivered;
    }

    @Test
    public void aCachedFileIsParsedAndASuccessfulResultDelivered() throws Exception {
        assertEquals("[success ok p]", run(file("ok.json", "{\"code\":\"0\",\"msg\":\"ok\"}")).toString());
    }

    @Test
    public void unsuccessfulEmptyOrUnparsableContentIsAnError9999() throws Exception {
        String failed = "{\"code\":\"7\",\"msg\":\"no\"}";
        // An unsuccessful status is reported as code 9999 with the raw file text as its message,
        // not msg.
        assertEquals("[error 9999 " + failed + " p]", run(file("failed.json", failed)).toString());
        assertEquals("[error 9999 Cache file content is empty! p]", run(file("empty.json", "")).toString());
        // For unparsable text the message begins with the Gson exception's class name.
        assertTrue(run(file("bad.json", "{not json")).get(0).startsWith("error 9999 com.google.gson"));
    }

    @Test
    public void aSecondExecuteReplacesTheFirstAndCancelDeliversNothing() throws Exception {
        String path = file("twice.json", "{\"code\":\"0\",\"msg\":\"ok\"}");
        AsyncRequest request = new AsyncRequest(path, "p");
        Recorder recorder = new Recorder();
        request.execute(recorder);
        // Executing twice must still deliver once. The extra 200 ms and a looper idle give a late
        // second delivery the time to show up.
        request.execute(recorder);
        assertTrue(settleUntil(() -> !recorder.delivered.isEmpty()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recorder.delivered.size());

        AsyncRequest cancelled = new AsyncRequest(path, "p");
        Recorder silent = new Recorder();
        cancelled.execute(silent);
        // A cancel right after execute must suppress the delivery, even after waiting and running
        // the main looper.
        cancelled.cancel();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(silent.delivered.isEmpty());
    }

    @Test
    public void parsersTurnTextIntoTheTypeArgumentOrReportAnIOException() throws Exception {
        // The type argument is taken from the anonymous subclass, so parse yields a Status.
        GenericCallback<Status> typed = new GenericCallback<Status>() {
            public void onSuccess(@NonNull Status data, Object tag) {
            }
        };
        assertEquals("ok", typed.parse("{\"code\":\"0\",\"msg\":\"ok\"}").msg);
        // A JSON array, malformed text and a non-String each fail with IOException, not a runtime
        // exception.
        for (Object bad : new Object[]{"[1,2]", "{oops", 42}) {
            try {
                typed.parse(bad);
                throw new AssertionError("parsed " + bad);
            } catch (IOException expected) {
            }
        }
        @SuppressWarnings("rawtypes")
        GenericCallback raw = new GenericCallback() {
            public void onSuccess(@NonNull Object data, Object tag) {
            }
        };
        try {
            raw.parse("{}");
            throw new AssertionError("a raw subclass parsed");
        } catch (IOException expected) {
        }

        StringCallback text = new StringCallback() {
            public void onSuccess(@NonNull String response, Object tag) {
            }
        };
        // StringCallback hands the text back unchanged, and null input fails with IOException.
        assertEquals("{\"a\":1}", text.parse("{\"a\":1}"));
        try {
            text.parse(null);
            throw new AssertionError("parsed null");
        } catch (IOException expected) {
        }
    }
}
