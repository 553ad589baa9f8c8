/*
 * Starts MainActivity with a 360 by 640 dp screen and waits until the pager has pages. It then
 * walks the window's view tree depth first and writes the text of every visible TextView, one per
 * line, to a file and to the console. Finally it lays the root out at 1080 by 1920 pixels and
 * draws it into a PNG.
 */
package com.obvevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.test.AppTest;
import com.obvevo.test.Phone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (mvn test -Dtest=Start): the stand-in server answering, MainActivity runs, the
 * landing page loads, and what the screen shows goes to target/start-screen.txt and .png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager slider = (ViewPager) activity.findViewById(R.id.pager);
        // The landing page counts as loaded only once the pager has an adapter with at least one
        // page.
        Phone.waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getCount() > 0);

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        new File("target").mkdirs();
        try (PrintWriter out = new PrintWriter("target/start-screen.txt", "UTF-8")) {
            out.print(texts);
        }
        System.out.println("The screen shows:\n" + texts);

        // The root is measured and laid out at exactly the bitmap's size before drawing, so every
        // view has bounds inside the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view, whether invisible or gone, is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty text views add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
