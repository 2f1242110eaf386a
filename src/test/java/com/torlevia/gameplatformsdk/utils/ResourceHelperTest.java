/*
 * Three Robolectric tests share ResourceHelper's static state. Two of them call init with the test
 * application before calling get(). The third calls no init and expects the SDK application class
 * set in its Config to have done it. The main test reads resources.txt, one resource kind and its
 * names per line. It collects every name that resolves to 0 or cannot be found, then fails once at
 * the end with the whole list rather than stopping at the first miss.
 */
package com.torlevia.gameplatformsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Every resource name the code asks ResourceHelper for (test data resources.txt) exists, and each layout inflates with its ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {

    @Test
    public void everyNamedResourceIsFoundAndEveryLayoutInflates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceHelper.init(app);
        ResourceHelper res = ResourceHelper.get();
        List<String> missing = new ArrayList<>();
        int layouts = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/resources.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Blank lines are skipped as well as comment lines, because a blank line would
                // give w[0] as an empty kind and fall into default, which throws.
                if (line.startsWith("#") || line.isEmpty()) continue;
                // A line such as "layout foo title ok" splits into [layout, foo, title, ok]: the
                // kind, the layout name, then the ids that layout must contain.
                String[] w = line.split(" ");
                switch (w[0]) {
                    case "layout":
                        layouts++;
                        int layout = res.getLayoutId(w[1]);
                        if (layout == 0) {
                            missing.add("layout " + w[1]);
                            // This break leaves the switch, so a layout that was not found is
                            // reported but never inflated.
                            break;
                        }
                        // With a null parent the layout is inflated on its own, so findViewById
                        // below searches only this layout's views.
                        View root = LayoutInflater.from(app).inflate(layout, null);
                        for (int i = 2; i < w.length; i++) {
                            // An id name that resolves to 0 is reported at once. One that resolves
                            // but is absent from this layout's tree is also reported, as
                            // "layoutName/idName".
                            if (res.getId(w[i]) == 0 || root.findViewById(res.getId(w[i])) == null) missing.add(w[1] + "/" + w[i]);
                        }
                        break;
                    case "drawable":
                        for (int i = 1; i < w.length; i++) {
                            if (res.getDrawableId(w[i]) == 0) missing.add("drawable " + w[i]);
                            else assertNotNull(app.getResources().getDrawable(res.getDrawableId(w[i])));
                        }
                        break;
                    case "color":
                        for (int i = 1; i < w.length; i++) if (res.getColorId(w[i]) == 0) missing.add("color " + w[i]);
                        break;
                    case "style":
                        for (int i = 1; i < w.length; i++) if (res.getStyleId(w[i]) == 0) missing.add("style " + w[i]);
                        break;
                    default:
                        // An unknown kind fails at once and reports the whole line, so a misspelt
                        // kind cannot silently skip its names.
                        throw new AssertionError(line);
                }
            }
        }
        // Every layout line is counted, found or not, so this fixed total catches a resources.txt
        // that has lost or gained layout lines.
        assertEquals(66, layouts);
        assertTrue("missing: " + missing, missing.isEmpty());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.torlevia.gameplatformsdk.platform.open.ZQSDKApplication.class)
    public void sdkApplicationInitsTheLookupByItself() throws Exception {
        // appContext is private and static, so it is read by reflection to prove that the
        // configured application itself called init; this test never does.
        java.lang.reflect.Field context = ResourceHelper.class.getDeclaredField("appContext");
        context.setAccessible(true);
        assertEquals(RuntimeEnvironment.getApplication(), context.get(null));
        assertNotEquals(0, ResourceHelper.get().getLayoutId("activity_zq_pay"));
    }

    @Test
    public void unknownNameGivesZero() {
        ResourceHelper.init(RuntimeEnvironment.getApplication());
        // A name with no matching resource gives 0 rather than throwing.
        assertEquals(0, ResourceHelper.get().getLayoutId("no_such_layout"));
        // Two different drawables must get different ids; this catches a lookup that returns the
        // same value for every name.
        assertNotEquals(ResourceHelper.get().getDrawableId("zq_acc_down_arrow"), ResourceHelper.get().getDrawableId("zq_acc_up_arrow"));
    }
}
