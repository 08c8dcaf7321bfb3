package com.ralrevel.dating.feature.signup;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevel.dating.app.ILoveFragment;

/**
 * A page of the sign-up wizard. The activity asks each page whether its input is valid and has it
 * merge that input into the registration attributes; pages talk to the activity, and to each
 * other, through SignUpEvents on the bus.
 */
public abstract class SignUpBaseFragment extends ILoveFragment {

    /**
     * Checks the page's input and shows what is wrong.
     */
    protected abstract boolean isValid();

    protected abstract void merge(SignUpRegistrationAttributesBuilder builder);

    /**
     * True when the view lies on this page.
     */
    public boolean contains(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == getView()) {
                return true;
            }
        }
        return false;
    }

    protected View findViewById(int id) {
        return getView().findViewById(id);
    }

    protected void fireAttributeChanged(String key, Object value) {
        bus.post(new SignUpEvents.AttributeChangedEvent(key, value));
    }

    protected void fireGoNextPage() {
        bus.post(new SignUpEvents.GoNextPageEvent());
    }

    /**
     * Goes to the next page on the keyboard's done or go action, and on enter; next only moves the
     * focus on.
     */
    protected TextView.OnEditorActionListener newFireGoNextPageEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
                if (handled) {
                    fireGoNextPage();
                }
                return handled;
            }
        };
    }

    /**
     * The field's text without line breaks, blanks kept.
     */
    protected String sanitize(EditText editText) {
        CharSequence text = editText.getText();
        return text == null ? "" : text.toString().replaceAll("[\\r\\n]", "");
    }
}
