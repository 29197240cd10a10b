/*
 * Fetches the user's integral balance with one POST request and uses the number to fill a TextView
 * or MenuItem, or to decide which dialog to show. obtain() is the single network path: it parses
 * the response's data object and reads integral_return_cash, and the other methods build callbacks
 * on top of it. The deprecated constructor stores a Context for the older showIntegralDialog
 * overloads, while the newer overloads take the Context on each call.
 */
package com.elrivia.utils.byme;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.elrivia.base.better.OldRawResponse;
import com.elrivia.base.better.http.core.OkCallback;
import com.elrivia.base.better.http.core.OkFaker;
import com.elrivia.base.better.http.core.OkSimpleGenericCallback;
import com.elrivia.base.better.http.core.OkSource;
import com.elrivia.base.better.kotlin.helper.StringKt;
import com.calvono.publicframework.tool.ToastUtil;

import java.util.Locale;

public class IntegralHelper {

    private Context mContext;

    public IntegralHelper() {
    }

    @Deprecated
    public IntegralHelper(Context context) {
        mContext = context;
    }

    /**
     * mapResponse turns the raw response into the integer before the callback runs, so callbacks
     * receive the balance directly.
     */
    public void obtain(OkCallback<Integer> callback) {
        OkFaker.newPost("http://www.integral-service.example/api/Login.php?")
                .mapResponse(response -> OkSource.just(OldRawResponse.from(response)
                        .getDataAsJSONObject()
                        .optInt("integral_return_cash"))
                ).enqueue(callback);
    }

    /**
     * The view becomes visible only after a successful fetch; only onSuccess is overridden here.
     */
    public void obtainFor(TextView textView) {
        if (textView == null) {
            return;
        }
        obtain(new OkSimpleGenericCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer integer) {
                // Formats the balance followed by a fixed suffix, using the default locale for the
                // digits.
                String integralText = String.format(Locale.getDefault(), "%d积分", integer);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(integralText);
                }
            }
        });
    }

    public void obtainFor(MenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        obtain(new OkSimpleGenericCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer integer) {
                if (menuItem != null) {
                    menuItem.setVisible(true);
                    // The title is the colored number from getColorText; e.g. a negative balance
                    // shows in red.
                    menuItem.setTitle(getColorText(integer));
                }
            }
        });
    }

    @Deprecated
    public void showIntegralDialog(final String content, final int integral, final DialogUtils.OnConfirmListener<Integer> listener) {
        if (mContext == null) {
            return;
        }
        obtain(new OkCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer data) {
                if (mContext == null) {
                    return;
                }
                // The required amount is at least 1. With integral -1, a balance of 0 opens the
                // recharge dialog. With integral 10, a balance of 9 also opens the recharge
                // dialog, while 10 opens the spend dialog.
                if (data < Math.max(1, integral)) {
                    DialogUtils.showRechargeIntegralDialog(mContext);
                    return;
                }
                DialogUtils.showIntegralDialog(mContext, content, data, integral, listener);
            }

            @Override
            public void onError(Throwable t) {
                if (mContext == null) {
                    return;
                }
                ToastUtil.showShort(mContext, "积分查询失败");
            }
        });
    }

    @Deprecated
    public void showIntegralDialog(String content, final DialogUtils.OnConfirmListener<Integer> listener) {
        showIntegralDialog(content, -1, listener);
    }

    public void showIntegralDialog(final Context context,
                                   final String content, final int integral, final DialogUtils.OnConfirmListener<Integer> listener) {
        if (context == null) {
            return;
        }
        obtain(new OkCallback<Integer>() {
            @Override
            public void onSuccess(@NonNull Integer data) {
                if (data < Math.max(1, integral)) {
                    DialogUtils.showRechargeIntegralDialog(context);
                    return;
                }
                DialogUtils.showIntegralDialog(context, content, data, integral, listener);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.showShort(context, "积分查询失败");
            }
        });
    }

    /**
     * Passing -1 means any positive balance is enough, since the threshold becomes Math.max(1, -1)
     * = 1.
     */
    public void showIntegralDialog(Context context, String content, DialogUtils.OnConfirmListener<Integer> listener) {
        showIntegralDialog(context, content, -1, listener);
    }

    /**
     * Picks yellow for zero, green for positive and red for negative, then spans the whole digit
     * string; e.g. -3 yields "-3" in red.
     */
    @NonNull
    public static CharSequence getColorText(int integer) {
        int color;
        if (integer == 0) {
            color = Color.parseColor("#ffff00");
        } else if (integer > 0) {
            color = Color.parseColor("#00ff00");
        } else {
            color = Color.parseColor("#ff0000");
        }
        String text = String.valueOf(integer);
        return StringKt.withSpan(text, new ForegroundColorSpan(color), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
