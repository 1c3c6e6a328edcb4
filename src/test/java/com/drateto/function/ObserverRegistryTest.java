/*
 * Checks that ObserverRegistry sends a notification only to observers registered for its
 * ObserverType, calls an observer registered twice for one type only once, and neither calls nor
 * counts an observer after it is unregistered. Each test builds its own registry and records
 * deliveries in a local list or counter, so no state is shared between tests.
 */
package com.drateto.function;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.drateto.function.object.ObserverCallback;
import com.drateto.variable.object.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Window/stock notifications reach the observers of their type, under any of the callback names. */
@RunWith(RobolectricTestRunner.class)
public class ObserverRegistryTest {

    @Test
    public void notifyReachesOnlyObserversOfThatTypeOnce() {
        ObserverRegistry registry = new ObserverRegistry();
        final List<String> calls = new ArrayList<>();
        // Records the request's AFTER_STATUS value, so the assertion proves both that the callback
        // ran and which Bundle reached it.
        ObserverCallback window = new ObserverCallback() {
            @Override
            public void onWindowEvent(EnumSet.ObserverType type, Bundle request, Bundle response) {
                calls.add("window:" + request.getInt("AFTER_STATUS"));
            }
        };
        ObserverCallback touch = new ObserverCallback() {
            @Override
            public void onObserverEvent(EnumSet.ObserverType type, Bundle request, Bundle response) {
                calls.add("touch");
            }
        };
        registry.addObserver(window, EnumSet.ObserverType.WINDOW_CHANGE);
        // Same observer and type a second time; the single expected call means the duplicate adds
        // no second delivery.
        registry.register(window, EnumSet.ObserverType.WINDOW_CHANGE);
        // Under WINDOW_TOUCH, so a WINDOW_CHANGE post must skip it; a call would add "touch" and
        // make the size 2.
        registry.registerObserver(touch, EnumSet.ObserverType.WINDOW_TOUCH);

        Bundle status = new Bundle();
        status.putInt("AFTER_STATUS", 2);
        registry.post(EnumSet.ObserverType.WINDOW_CHANGE, status, null);

        assertEquals(1, calls.size());
        assertEquals("window:2", calls.get(0));
    }

    @Test
    public void removedObserverIsNotCalledAndCountsOnlyReceivers() {
        ObserverRegistry registry = new ObserverRegistry();
        // A one-element array lets the anonymous callback increment a value, because the locals it
        // captures must be effectively final.
        final int[] count = {0};
        ObserverCallback receiver = new ObserverCallback() {
            @Override
            public void onNotify(EnumSet.ObserverType type, Bundle request, Bundle response) {
                count[0]++;
            }
        };
        registry.addObserver(receiver, EnumSet.ObserverType.NOTIFICATION_RECEIVER);
        // Confirms the add took effect, so the later zero is due to unregister and not to a failed
        // registration.
        assertEquals(1, registry.countObservers(EnumSet.ObserverType.NOTIFICATION_RECEIVER));
        registry.unregister(receiver, EnumSet.ObserverType.NOTIFICATION_RECEIVER);
        registry.dispatch(EnumSet.ObserverType.NOTIFICATION_RECEIVER, new Bundle(), null);
        assertEquals(0, count[0]);
        assertEquals(0, registry.countObservers(EnumSet.ObserverType.NOTIFICATION_RECEIVER));
    }
}
