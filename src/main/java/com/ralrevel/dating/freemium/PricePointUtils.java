package com.ralrevel.dating.freemium;

import android.content.Context;

import com.ralrevel.dating.R;
import com.jestadigital.ilove.api.domain.freemium.PayoutType;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts and sums of the flirt packages' price points.
 */
public class PricePointUtils {

    /**
     * The amount in a store price such as "€29,99", "$1,299.00" or "29.99 EUR": digits with
     * grouping marks, then a mark and one or two decimals.
     */
    private static final Pattern AMOUNT = Pattern.compile("(\\d[\\d.,]*?)(?:([.,])(\\d{1,2}))?(?![.,]?\\d)");

    /**
     * "1 month", "3 months"...
     */
    public static String getPayoutTitle(Context context, PayoutType payoutType) {
        return context.getResources().getQuantityString(R.plurals.freemium_flirt_packages_months,
                payoutType.getMonths(), payoutType.getMonths());
    }

    /**
     * The title of the longest package.
     */
    public static String getMaxPayoutTitle(Context context) {
        PayoutType longest = PayoutType.values()[0];
        for (PayoutType payoutType : PayoutType.values()) {
            if (payoutType.getMonths() > longest.getMonths()) {
                longest = payoutType;
            }
        }
        return getPayoutTitle(context, longest);
    }

    /**
     * The store price divided by the package's months, in the price's own notation: "€29,99" for
     * three months gives "€10,00". A price without an amount stays as it is.
     */
    public static String getPricePerMonth(PayoutType payoutType, String price) {
        Matcher matcher = AMOUNT.matcher(price == null ? "" : price);
        if (!matcher.find()) {
            return price;
        }
        String separator = matcher.group(2) == null ? "." : matcher.group(2);
        String amount = matcher.group(1).replaceAll("[.,]", "") + (matcher.group(3) == null ? "" : "." + matcher.group(3));
        double perMonth = computePricePerMonth(Double.parseDouble(amount), payoutType);
        String formatted = String.format(Locale.US, "%.2f", perMonth).replace(".", separator);
        return price.substring(0, matcher.start()) + formatted + price.substring(matcher.end());
    }

    public static double computePricePerMonth(double price, PayoutType payoutType) {
        return price / payoutType.getMonths();
    }
}
