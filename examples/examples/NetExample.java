/*
 * Shows two network helpers. AsyncRequest reads cached JSON from two files, one holding an order
 * list and one empty. Its OrderList-typed callback records an onSuccess or onError line in a
 * shared list, and the test waits until both lines arrive. After that, a single KeyedListener is
 * registered with the EventDispatcher singleton under two keys and receives a success, an error,
 * and a success for a key nobody registered. The listener is unregistered at the end so the
 * singleton keeps no reference to it after the test.
 */
package examples;

import static testsupport.Support.settleUntil;

import androidx.annotation.NonNull;

import app.util.ApiError;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melsatia.ResponseStatus;
import net.melsatia.async.AsyncRequest;
import net.melsatia.async.GenericSimpleCallback;
import net.renvotor.EventDispatcher;
import net.renvotor.KeyedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cached requests into a bean, and results dispatched by key. */
@RunWith(RobolectricTestRunner.class)
public class NetExample {

    /** A cached answer as an app keeps it. */
    public static class OrderList implements ResponseStatus {
        /**
         * Filled from the JSON keys of the same names that run writes to the cache file.
         */
        String code;
        String msg;
        List<String> orders;

        /**
         * Success means exactly the code "0000"; equals is called on the literal, so a null code
         * counts as failure rather than throwing.
         */
        public boolean isSuccess() { return "0000".equals(code); }
        public String getErrorCode() { return code; }
        public String getMessage() { return msg; }
    }

    static class Printer extends GenericSimpleCallback<OrderList> {
        /**
         * Shared with run, which waits until it holds one line per request.
         */
        final List<String> delivered;

        Printer(List<String> delivered) {
            this.delivered = delivered;
        }

        @Override
        public void onSuccess(@NonNull OrderList response, Object payload) {
            // The payload is printed with each line so the two requests' lines can be told apart.
            delivered.add("onSuccess(" + payload + "): code=" + response.code + " orders=" + response.orders);
        }

        @Override
        public void onError(@NonNull ApiError error, Object payload) {
            delivered.add("onError(" + payload + "): " + error);
        }
    }

    @Test
    public void run() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File cached = new File(dir, "orders.json");
        Files.write(cached.toPath(), "{\"code\":\"0000\",\"msg\":\"ok\",\"orders\":[\"A-1\",\"A-2\"]}".getBytes());
        File empty = new File(dir, "empty.json");
        Files.write(empty.toPath(), new byte[0]);

        List<String> delivered = new ArrayList<>();
        new AsyncRequest(cached.getPath(), "orders page").execute(new Printer(delivered));
        new AsyncRequest(empty.getPath(), "empty page").execute(new Printer(delivered));
        // Two entries means both requests finished, whichever callback each took; the list order
        // follows the order of delivery.
        settleUntil(() -> delivered.size() == 2);
        delivered.forEach(System.out::println);

        KeyedListener listener = new KeyedListener() {
            public void onError(ApiError error, String key) { System.out.println("  [" + key + "] error " + error); }
            public void onSuccess(Object response, String key) { System.out.println("  [" + key + "] success " + response); }
        };
        EventDispatcher.getInstance().registerAll(listener, Arrays.asList("orders", "profile"));
        System.out.println("dispatching to orders and profile:");
        EventDispatcher.getInstance().dispatchSuccess("3 orders", "orders");
        EventDispatcher.getInstance().dispatchError(new ApiError("401", "session expired"), "profile");
        // "cart" was not registered, so the output shows whether a key with no listener prints
        // anything.
        EventDispatcher.getInstance().dispatchSuccess("nobody listens", "cart");
        // The dispatcher comes from getInstance, so without this the listener would stay
        // registered for anything run later in the process.
        EventDispatcher.getInstance().unregister(listener);
    }
}
