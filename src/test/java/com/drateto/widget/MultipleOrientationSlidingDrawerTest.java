/*
 * Exercises MultipleOrientationSlidingDrawer with a 40 px handle and a 10 px content view, added
 * as its first and second children, opening leftwards with content size 2. The first test checks
 * the content width, that visibility follows the open state, and that repeated calls report each
 * change once. The second attaches the drawer to an activity so posted work and animation run on
 * the main looper. It checks that a close right after an animated open leaves the drawer closed.
 */
package com.drateto.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The drawer shows its content only while open and tells each change once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipleOrientationSlidingDrawerTest
{
    @Test
    public void contentShowsWhileOpenAndEachChangeIsToldOnce()
    {
        Application app = RuntimeEnvironment.getApplication();
        MultipleOrientationSlidingDrawer drawer = new MultipleOrientationSlidingDrawer(app);
        View handle = new View(app);
        View content = new View(app);
        drawer.addView(handle, new android.widget.FrameLayout.LayoutParams(40, 40));
        drawer.addView(content, new android.widget.FrameLayout.LayoutParams(10, 40));
        final List<String> told = new ArrayList<String>();
        drawer.setOnDrawerOpenListener(new MultipleOrientationSlidingDrawer.OnDrawerOpenListener()
        {
            @Override
            public void onDrawerOpened()
            {
                told.add("open");
            }
        });
        drawer.setOnDrawerCloseListener(new MultipleOrientationSlidingDrawer.OnDrawerCloseListener()
        {
            @Override
            public void onDrawerClosed()
            {
                told.add("closed");
            }
        });
        // The expected content width of 80 is twice the 40 px handle width.
        drawer.setContentSize(2);
        drawer.setDirection(MultipleOrientationSlidingDrawer.Direction.LEFT);
        drawer.initLayout();
        assertEquals(80, content.getLayoutParams().width);
        // Right after initLayout the drawer is closed and its content hidden.
        assertEquals(View.GONE, content.getVisibility());

        drawer.open();
        // The second open on an already open drawer must not add a second "open" entry.
        drawer.open();
        assertEquals(View.VISIBLE, content.getVisibility());
        // collapse is expected to hide the content and fire the close listener.
        drawer.collapse();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals("[open, closed]", told.toString());
    }

    @Test
    public void instantCloseDuringTheOpeningSlideStaysClosed()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultipleOrientationSlidingDrawer drawer = new MultipleOrientationSlidingDrawer(activity);
        View handle = new View(activity);
        View content = new View(activity);
        drawer.addView(handle, new android.widget.FrameLayout.LayoutParams(40, 40));
        drawer.addView(content, new android.widget.FrameLayout.LayoutParams(10, 40));
        drawer.setContentSize(2);
        drawer.setDirection(MultipleOrientationSlidingDrawer.Direction.LEFT);
        drawer.initLayout();
        // Attaching to the activity's window lets layout and posted callbacks run when the main
        // looper is idled.
        activity.setContentView(drawer);
        drawer.open();
        // Runs the work posted by open before the close, so the next steps start from a settled
        // closed drawer.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        drawer.close();

        // An animated open is started and close is called at once. Idling for one second lets any
        // remaining animation steps run; the content must still end up GONE.
        drawer.animateOpen();
        drawer.close();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, content.getVisibility());
    }
}
