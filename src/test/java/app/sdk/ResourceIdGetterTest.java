/*
 * Checks, with Robolectric's application context, that ResourceIdGetter.getResourceId returns the
 * generated R id for a packaged drawable looked up by name and type, and 0 for a name no resource
 * has.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdGetterTest {
    @Test
    public void findsPackagedResourcesByNameAtTheIdsTheCodeHolds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(com.torbetor.tpxxtw.R.drawable.bg1, ResourceIdGetter.getResourceId(context, "bg1", "drawable"));
        assertEquals(0, ResourceIdGetter.getResourceId(context, "no_such_image", "drawable"));
    }
}
