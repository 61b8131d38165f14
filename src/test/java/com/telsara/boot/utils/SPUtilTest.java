/*
 * Checks SPUtil against the application context. Values of five types read back through get by the
 * default's type; remove, clear and contains act on one file; and any other type throws.
 */
package com.telsara.boot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachSupportedTypeReadsBackByItsDefaultsType() {
        // Each row holds a key, a value to store and a default. get must return the default first
        // and the stored value after put.
        Object[][] values = {{"s", "text", ""}, {"i", 7, 0}, {"b", true, false}, {"f", 1.5f, 0f}, {"l", 9L, 0L}};
        for (Object[] v : values) {
            assertEquals(v[2], SPUtil.get(context, (String) v[0], v[2]));
            SPUtil.put(context, (String) v[0], v[1]);
            assertEquals(v[1], SPUtil.get(context, (String) v[0], v[2]));
        }
        // Five keys, one per type, all in the same file.
        assertEquals(5, SPUtil.getAll(context).size());
        // Reading FILE_NAME directly shows that SPUtil writes to that file.
        assertEquals(7, context.getSharedPreferences(SPUtil.FILE_NAME, Context.MODE_PRIVATE).getInt("i", 0));
    }

    @Test
    public void removeClearAndContainsActOnTheOneFile() {
        SPUtil.put(context, "a", 1);
        SPUtil.put(context, "b", 2);
        SPUtil.remove(context, "a");
        assertFalse(SPUtil.contains(context, "a"));
        assertTrue(SPUtil.contains(context, "b"));
        assertEquals(Map.of("b", 2), SPUtil.getAll(context));
        SPUtil.clear(context);
        assertTrue(SPUtil.getAll(context).isEmpty());
    }

    @Test
    public void unsupportedTypeThrowsAndWritesNothing() {
        // A double is rejected by both put and get, and the rejected put leaves no entry for d.
        assertThrows(IllegalArgumentException.class, () -> SPUtil.put(context, "d", 1.0d));
        assertThrows(IllegalArgumentException.class, () -> SPUtil.get(context, "d", 1.0d));
        assertFalse(SPUtil.contains(context, "d"));
    }
}
