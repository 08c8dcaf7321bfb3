package com.ralrevel.dating.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jestadigital.ilove.api.exception.UnprocessableEntityException;
import com.jestadigital.ilove.api.net.exception.EntityError;
import com.ralrevel.dating.R;
import com.ralrevel.dating.app.ILoveAlertDialog;
import com.ralrevel.dating.ui.ILoveToast;
import com.ralrevel.dating.util.ActivityUtils;
import com.ralrevel.dating.util.AlertUtils;

import java.io.IOException;

/**
 * A callback of a screen: progress shows from onPreExecute until the failure or onFinally. A
 * failure that reached the default onException (or onThrowable) is reported in onFinally(false):
 * an alert with the first error of an UnprocessableEntityException, the no-network alert for an
 * IOException, a toast otherwise. A caller that reports a failure itself does not call
 * super.onException, or passes true to super.onFinally. Nothing is shown once the screen is
 * finishing.
 */
public class ProgressUICallback<T> extends AsyncCallback<T> {

    private Throwable failureToReport;

    public ProgressUICallback(Context context) {
        super(context);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (isScreenRunning()) {
            showProgress();
        }
    }

    /**
     * A failure ends the progress at once, also when the caller's onException or onFinally does
     * not call super.
     */
    @Override
    public void setException(Throwable exception) {
        super.setException(exception);
        hideProgress();
    }

    @Override
    public void onException(Exception ex) {
        super.onException(ex);
        failureToReport = ex;
    }

    @Override
    public void onThrowable(Throwable t) {
        super.onThrowable(t);
        failureToReport = t;
    }

    @Override
    public void onFinally(boolean success) {
        hideProgress();
        if (!success && failureToReport != null) {
            Log.w("iLOVE", "Call failed", failureToReport);
            if (isScreenRunning()) {
                showError(failureToReport);
            }
        }
        super.onFinally(success);
    }

    /**
     * Shown from onPreExecute; none here.
     */
    protected void showProgress() {
    }

    /**
     * Hidden on failure and in onFinally, so it may run more than once.
     */
    protected void hideProgress() {
    }

    protected boolean isScreenRunning() {
        return !(getContext() instanceof Activity) || !ActivityUtils.isActivityFinishing((Activity) getContext());
    }

    private void showError(Throwable t) {
        Context context = getContext();
        if (t instanceof UnprocessableEntityException) {
            AlertUtils.alert(context, R.string.error_title, firstErrorOf((UnprocessableEntityException) t));
        } else if (t instanceof IOException && context instanceof Activity) {
            ILoveAlertDialog.newNoNetworkAlert((Activity) context).show();
        } else {
            ILoveToast.makeText(context, R.string.error_unexpected_generic_message).show();
        }
    }

    /**
     * The server's text for the first error, without the "^" that marks a full sentence.
     */
    private String firstErrorOf(UnprocessableEntityException ex) {
        for (EntityError error : ex.getEntityErrors()) {
            if (error.getDefaultMessage() != null) {
                return error.getDefaultMessage().replaceFirst("^\\^", "");
            }
            return String.format("%s %s", error.getAttribute(), error.getMessage());
        }
        return getContext().getString(R.string.error_unexpected_generic_message);
    }
}
