/*
 * Tests the singleton EventDispatcher, which sends success and error results to the listeners
 * registered under a key. Because the instance is shared, each test unregisters its listeners at
 * the end so the next test starts clean.
 */
package net.renvotor;

import static org.junit.Assert.assertEquals;

import app.util.ApiError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EventDispatcherTest {
    private final List<String> heard = new ArrayList<>();

    private KeyedListener listener(String name) {
        return new KeyedListener() {
            public void onError(ApiError error, String key) {
                heard.add(name + " error " + error.getCode() + " " + key);
            }

            public void onSuccess(Object response, String key) {
                heard.add(name + " " + response + " " + key);
            }
        };
    }

    @Test
    public void dispatchReachesEveryListenerOfTheKeyAndOnlyThose() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        KeyedListener a = listener("a");
        KeyedListener b = listener("b");
        dispatcher.register(a, "orders");
        dispatcher.registerAll(b, Arrays.asList("orders", "profile"));
        // Neither the null listener nor the empty-key registration ever produces a delivery;
        // "lost" is heard by no one.
        dispatcher.register(null, "orders");
        dispatcher.register(a, "");

        dispatcher.dispatchSuccess("ok", "orders");
        dispatcher.dispatchError(new ApiError("401", "no"), "profile");
        dispatcher.dispatchSuccess("lost", "");
        assertEquals("[a ok orders, b ok orders, b error 401 profile]", heard.toString());

        heard.clear();
        // One unregister removes b from both of its keys.
        dispatcher.unregister(b);
        dispatcher.dispatchSuccess("again", "orders");
        dispatcher.dispatchSuccess("again", "profile");
        assertEquals("[a again orders]", heard.toString());
        dispatcher.unregister(a);
    }

    @Test
    public void aListenerRegisteredTwiceHearsTwiceUntilUnregistered() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        KeyedListener twice = listener("t");
        dispatcher.register(twice, "cart");
        // Duplicate registrations are kept, so one dispatch reaches this listener twice.
        dispatcher.register(twice, "cart");
        dispatcher.dispatchSuccess("x", "cart");
        assertEquals(2, heard.size());
        dispatcher.unregister(twice);
        dispatcher.dispatchSuccess("y", "cart");
        // 3 is the earlier 2 plus 1: unregister removed only one of the two registrations. The
        // second unregister below clears the other.
        assertEquals(3, heard.size());
        dispatcher.unregister(twice);
    }
}
