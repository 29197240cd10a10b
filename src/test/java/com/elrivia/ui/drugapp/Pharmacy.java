package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.testsupport.doctor.DoctorApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The pharmacy's records on the doctor API stand-in, and what the tests read off its screens. */
final class Pharmacy {

    private Pharmacy() {
    }

    /** A drug as add_drugs stores it: warnings at 5 boxes and 30 days. */
    static String drug(String name, String categoryId) {
        return insert("drugs", "name", name, "size", "0.25g*24粒", "dosage", "胶囊", "price", "20",
                "manufacture", "华北制药", "approval", "国药准字H1", "type_id", categoryId, "i_warning", "5", "v_warning", "30");
    }

    /** A stock entry (batch) of boxes left, expiring days from today. */
    static String batch(String drugId, String batchNumber, int boxes, int days) {
        return insert("drugs_storage", "did", drugId, "iprice", "12", "in_num", String.valueOf(boxes),
                "s_num", String.valueOf(boxes), "batch_num", batchNumber, "endtime", day(days), "is_pay", "1",
                "addtime", "2026-01-05 10:00:00");
    }

    /** The date (yyyy-MM-dd) days from today. */
    static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days)));
    }

    /** Stores the record; gives its id. */
    static String insert(String table, String... keysAndValues) {
        return (String) DoctorApi.call("insert", table, DoctorApi.map((Object[]) keysAndValues));
    }

    /** Every text shown under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible view whose text begins with the text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The screen the host started for a result, built with that intent; act picks on it, and what
     * it hands back goes to the host (as the system answers the request).
     */
    static <T extends Activity> T pick(Activity host, Class<T> type, java.util.function.Consumer<T> act) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        T child = org.robolectric.Robolectric.buildActivity(type, request.intent).setup().get();
        act.accept(child);
        waitFor(child::isFinishing);
        shadowOf(host).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor(() -> true);
        return child;
    }

    /** Clicks the view of the id in the list row showing the text (at the start of one of its texts). */
    static void clickInRow(View list, String rowText, int id) {
        waitFor(() -> withText(list, rowText) != null);
        View row = withText(list, rowText);
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(id).performClick();
    }

    /** The form row (FormItemView) named name under root. */
    static View row(View root, String name) {
        View label = labelOf(root, name);
        if (label == null) throw new AssertionError("no form row " + name);
        View row = label;
        while (!(row instanceof com.elrivia.ui.drugapp.widget.FormItemView)) row = (View) row.getParent();
        return row;
    }

    private static View labelOf(View view, String name) {
        if (view.getId() == com.elrivia.ui.R.id.item_name && name.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = labelOf(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void choice(View root, String name) {
        row(root, name).findViewById(com.elrivia.ui.R.id.item_click_choice).performClick();
    }

    static void input(View root, String name, String text) {
        ((TextView) row(root, name).findViewById(com.elrivia.ui.R.id.item_input_edit)).setText(text);
    }

    static void radio(View root, String name, int position) {
        ((ViewGroup) row(root, name).findViewById(com.elrivia.ui.R.id.item_radio_choice)).getChildAt(position).performClick();
    }
}
