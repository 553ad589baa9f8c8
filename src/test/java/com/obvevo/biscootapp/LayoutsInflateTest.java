/*
 * Inflates, under the app theme, every layout resource whose XML file is in the app's own layout
 * folder, and collects each failure instead of stopping at the first. The R.layout fields are read
 * by reflection and filtered by checking for the file on disk, relative to the working directory.
 * Each layout is inflated against a FrameLayout parent that it is never attached to. The final
 * count check keeps the test from passing when the path finds no files at all.
 */
package com.obvevo.biscootapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvevo.test.AppTest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(application = Application.class)
public class LayoutsInflateTest extends AppTest {

    /** Every layout of the app (the R.layout fields with a file in src/main/res/layout) inflates. */
    @Test
    public void everyAppLayoutInflates() throws Exception {
        // The theme wrapper gives layouts that refer to theme attributes a theme to resolve them
        // against.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout parent = new FrameLayout(context);
        int inflated = 0;
        List<String> failures = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) {
                continue; // a library's layout
            }
            try {
                // The fields are static, so getInt takes no instance. Passing a parent with
                // attachToRoot false lets the root's layout params be built without adding the
                // view.
                inflater.inflate(field.getInt(null), parent, false);
                inflated++;
            } catch (RuntimeException e) {
                // A failure is recorded with its cause, when there is one, so a wrapped inflation
                // error still shows what went wrong underneath.
                failures.add(field.getName() + ": " + e + (e.getCause() != null ? " <- " + e.getCause() : ""));
            }
        }
        assertEquals("layouts that do not inflate", new ArrayList<String>(), failures);
        assertTrue(inflated > 0);
    }
}
