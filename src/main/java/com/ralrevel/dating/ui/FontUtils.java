/*
 * Sets the app's fonts on text views. Each public method maps to an asset path and goes through
 * use, which asks getTypeface. getTypeface loads a path from the assets on its first request and
 * serves the cached typeface afterwards, so each file is loaded once however many views use it.
 * overrideTextViewFont applies one Roboto weight to a whole view tree.
 */
package com.ralrevel.dating.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's fonts, loaded from assets/fonts once and kept.
 */
public class FontUtils {

    /**
     * Each constant carries the asset path of one Roboto weight.
     */
    public enum RobotoFont {
        LIGHT("fonts/Roboto-Light.ttf"),
        REGULAR("fonts/Roboto-Regular.ttf"),
        MEDIUM("fonts/Roboto-Medium.ttf");

        private final String path;

        private RobotoFont(String path) {
            this.path = path;
        }
    }

    private static final String NERIS_LIGHT = "fonts/Neris-Light.ttf";
    private static final String NERIS_REGULAR = "fonts/Neris-Regular.ttf";
    private static final String NERIS_BOLD = "fonts/Neris-Bold.ttf";

    /**
     * Keyed by asset path; only getTypeface reads or writes it, under the class lock.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    public static void useNerisLightFont(TextView view) {
        use(view, NERIS_LIGHT);
    }

    public static void useNerisRegularFont(TextView view) {
        use(view, NERIS_REGULAR);
    }

    public static void useNerisBoldFont(TextView view) {
        use(view, NERIS_BOLD);
    }

    public static void useRobotoLightFont(TextView view) {
        use(view, RobotoFont.LIGHT.path);
    }

    public static void useRobotoRegularFont(TextView view) {
        use(view, RobotoFont.REGULAR.path);
    }

    public static void useRobotoMediumFont(TextView view) {
        use(view, RobotoFont.MEDIUM.path);
    }

    public static void overrideTextViewFont(View root) {
        overrideTextViewFont(root, RobotoFont.REGULAR);
    }

    /**
     * Every text view in the tree under root, root included, gets the font.
     */
    public static void overrideTextViewFont(View root, RobotoFont font) {
        // A TextView, which includes EditText and Button, gets the font and is not descended into;
        // views that are neither kind are left alone.
        if (root instanceof TextView) {
            use((TextView) root, font.path);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideTextViewFont(group.getChildAt(i), font);
            }
        }
    }

    /**
     * A password field falls back to a monospace font; this gives it the normal one and keeps the
     * dots.
     */
    public static void fixPasswordFontSpacing(EditText passwordText) {
        passwordText.setTypeface(Typeface.DEFAULT);
        passwordText.setTransformationMethod(new PasswordTransformationMethod());
    }

    private static void use(TextView view, String path) {
        view.setTypeface(getTypeface(view.getContext(), path));
    }

    /**
     * Synchronized so that two threads asking for the same path cannot both load it. The static
     * cache outlives any screen, so loading goes through the application context's assets.
     */
    private static synchronized Typeface getTypeface(Context context, String path) {
        Typeface typeface = TYPEFACES.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
            TYPEFACES.put(path, typeface);
        }
        return typeface;
    }
}
