package com.ralrevel.dating.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils {

    /**
     * visible true shows the view, false removes it from the layout (GONE).
     */
    public static void setGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * visible true shows the view, false hides it but keeps its room (INVISIBLE).
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View container, int id) {
        return (T) container.findViewById(id);
    }

    /**
     * The container and every view under it whose tag equals the given one, in layout order.
     */
    public static List<View> findViewsByTag(View container, Object tag) {
        List<View> views = new ArrayList<View>();
        collectViewsByTag(container, tag, views);
        return views;
    }

    private static void collectViewsByTag(View view, Object tag, List<View> views) {
        if (tag.equals(view.getTag())) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViewsByTag(group.getChildAt(i), tag, views);
            }
        }
    }

    /**
     * Removes every child except the one with the given id (typically its progress view).
     */
    public static void removeAllViewsExcept(ViewGroup group, int id) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i).getId() != id) {
                group.removeViewAt(i);
            }
        }
    }

    public static void inject(Object target, View view) {
        ButterKnife.inject(target, view);
    }

    @SuppressWarnings("deprecation")
    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public static int getDisplayWidth(Context context) {
        return getDisplay(context).getWidth();
    }

    /**
     * The width an image is best loaded at: the display's shorter side, so it fits in portrait.
     */
    @SuppressWarnings("deprecation")
    public static int getPreferedWidth(Context context) {
        Display display = getDisplay(context);
        return Math.min(display.getWidth(), display.getHeight());
    }

    public static float getTransX(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public static void showKeyboard(Context context, View view) {
        getInputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Nothing to do without a view, for example when no view has the focus.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            getInputMethodManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Shows the string as a link: touching it runs the listener.
     */
    public static void span(Context context, TextView textView, int resId, final View.OnClickListener listener) {
        SpannableString text = new SpannableString(context.getText(resId));
        text.setSpan(new ClickableSelectorSpan() {
            @Override
            public void doOnClick(View widget) {
                listener.onClick(widget);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
