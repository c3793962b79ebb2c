/*
 * Runs the whole start-up as one test in one Robolectric sandbox, with native graphics so drawing
 * yields real pixels. Each started intent's component class name is loaded, cast to Activity and
 * built with that intent as the next screen. The loop ends at the first activity that starts
 * nothing, whose screen is then read and saved.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host here, Robolectric: starts the replacement backend, launches
 * SplashScreenActivity under the app's own Application, follows the activities it starts, then prints the screen it ends on and writes
 * it to target/screen.png. Run it with the README's start command.
 */
@RunWith(MemoTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoStart {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each screen is followed once
        // and the loop stops when the newest activity started none.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Runs pending main-thread work before the screen is read and drawn.
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which must be non-zero for createBitmap
        // to succeed.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream output = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        output.close();
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE together with its
     * children. An empty TextView prints its hint in brackets, and one with neither text nor hint
     * prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println(text);
            } else if (hint != null) {
                System.out.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
