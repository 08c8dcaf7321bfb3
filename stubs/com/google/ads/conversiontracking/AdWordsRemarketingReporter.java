// Stand-in for Google's AdWords conversion tracking SDK (com.google.ads.conversiontracking), whose
// servers can't be had here. It logs each remarketing report it would send.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String screenName,
            Map<String, Object> customParameters) {
        Log.d("AdWordsRemarketing", String.format("Report from %s: conversion %s, label %s, screen %s, parameters %s",
                context.getPackageName(), conversionId, label, screenName, customParameters));
    }
}
