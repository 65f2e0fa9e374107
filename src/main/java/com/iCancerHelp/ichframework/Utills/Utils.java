/*
 * Stateless helpers for screens: network checks, toasts and dialogs, validation of email, phone
 * and password, keyboard hiding, and styled text built with spans. Each method works only on its
 * arguments and the given Context.
 */
package com.iCancerHelp.ichframework.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.iCancerHelp.ichframework.R;

public class Utils {
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNetworkErrorMsg(Context context) {
        Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
    }

    public static void showCustomDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.IS_TABLET);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null is invalid; otherwise the platform's email pattern must match the whole text.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Ten digits, with an optional +1 or 1 before them and spaces, dots, dashes or brackets between. */
    public static boolean isValidPhoneNo(String phone) {
        // matches() requires the whole string to fit. For example, "(555) 123-4567" and "+1
        // 555.123.4567" pass, while seven digits or any letters fail.
        return phone != null && phone.matches("(\\+?1[ .-]?)?\\(?[0-9]{3}\\)?[ .-]?[0-9]{3}[ .-]?[0-9]{4}");
    }

    /** The ten-digit number without country code or separators. */
    public static String getValidMobileNo(String phone) {
        // Example: "+1 (555) 123-4567" gives the digits "15551234567", eleven long, so the last
        // ten, "5551234567", are kept. Fewer than ten digits come back unchanged, and phone must
        // not be null.
        String digits = getDigits(phone);
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static String getDigits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    public static boolean isPasswordValid(String password) {
        // Only length is checked: null or fewer than eight characters fails, and any eight
        // characters pass.
        return password != null && password.length() >= 8;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static void hideKeypad(Context context) {
        // Only an Activity has a focused view, so other contexts are ignored.
        if (!(context instanceof Activity)) return;
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** The text with its first occurrence of section in bold at the given size (dp). */
    public static CharSequence setSectionOfTextBoldAndSize(String text, String section, float size) {
        SpannableString span = new SpannableString(text);
        // A null or empty section means no styling. Example: text "Total 42" with section "42"
        // gives start 6 and end 8; only the first match is styled.
        int start = section == null || section.isEmpty() ? -1 : text.indexOf(section);
        if (start >= 0) {
            int end = start + section.length();
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The size is cast to int, so 14.7 becomes 14, and true makes it density-independent
            // pixels.
            span.setSpan(new AbsoluteSizeSpan((int) size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The regular text followed by the semi-bold one. */
    public static CharSequence setRegularAndSemiBold(Context context, String regular, String semiBold) {
        // A space joins the two parts, and the span covers the last semiBold.length() characters:
        // "Hi" and "Bob" give "Hi Bob", styled from 3 to 6.
        SpannableString span = new SpannableString(regular + " " + semiBold);
        // The bold font is loaded from the app's assets on every call and drawn in the black_11
        // colour.
        span.setSpan(new CustomTypeFaceSpan("", Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat_Bold.ttf"),
                getColor(context, R.color.black_11)), span.length() - semiBold.length(), span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
