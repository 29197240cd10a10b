/*
 * Covers entering a batch through the stock-in form and listing stored entries with their dealer.
 * The form is a FormItemLayout of labelled rows, and Pharmacy's choice, input and radio find a row
 * by its label. The drug and the dealer are picked through pick(), which builds the picker screen
 * from the form's for-result request and feeds its result back to the form. After the save, the
 * test checks the toast, the next screen, the stored drugs_storage record and the start screen's
 * total.
 */
package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.drugapp.Pharmacy.batch;
import static com.elrivia.ui.drugapp.Pharmacy.choice;
import static com.elrivia.ui.drugapp.Pharmacy.clickInRow;
import static com.elrivia.ui.drugapp.Pharmacy.drug;
import static com.elrivia.ui.drugapp.Pharmacy.input;
import static com.elrivia.ui.drugapp.Pharmacy.insert;
import static com.elrivia.ui.drugapp.Pharmacy.pick;
import static com.elrivia.ui.drugapp.Pharmacy.radio;
import static com.elrivia.ui.drugapp.Pharmacy.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.drugapp.activity.CommonAdditionActivity;
import com.elrivia.ui.drugapp.activity.DrugAssMembersActivity;
import com.elrivia.ui.drugapp.activity.DrugManagedListActivity;
import com.elrivia.ui.drugapp.activity.DrugStartActivity;
import com.elrivia.ui.drugapp.activity.DrugStockRecordsActivity;
import com.elrivia.ui.drugapp.widget.FormItemLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Stock-in: a batch of a drug from a dealer is entered, and the start screen's stock grows by it. */
@RunWith(ChatProgramRunner.class)
public class DrugStockInTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
    }

    @Test
    public void stockInOfABatchRaisesTheDrugsStock() {
        // The drug already holds 40 boxes, so adding 10 should make its row show 50.
        batch(drug("阿莫西林胶囊", "1"), "A1", 40, 400);
        // The only dealer, type "1"; the saved entry is expected to carry it as jxs "1".
        insert("my_dealer", "name", "李经理", "tel", "13900000000", "dw", "康达医药", "type", "1");
        DrugStartActivity start = Robolectric.buildActivity(DrugStartActivity.class).setup().get();
        View list = start.findViewById(R.id.inner_recycler_view);
        // Waiting for the first load makes the later wait for 50 a real change.
        waitFor(() -> texts(list).contains("40盒"));

        start.findViewById(R.id.drug_start_tab_storage_btn).performClick();
        CommonAdditionActivity form = Robolectric.buildActivity(CommonAdditionActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        FormItemLayout items = form.findViewById(R.id.items_container);
        // the drug and the dealer are picked from their lists
        choice(items, "药品");
        // Ticking the checker in the drug's row makes the picker finish; pick then hands its
        // result to the form.
        pick(form, DrugManagedListActivity.class, drugs -> clickInRow(drugs.findViewById(R.id.inner_recycler_view), "阿莫西林胶囊", R.id.drug_List_item_checker));
        choice(items, "经销商");
        pick(form, DrugAssMembersActivity.class, dealers -> clickInRow(dealers.findViewById(R.id.inner_recycler_view), "李经理", R.id.drug_dealer_item_checker));
        input(items, "进货价格", "11.5");
        input(items, "入库数量", "10");
        input(items, "生产批号", "20260301");
        input(items, "备注", "春季补货");
        // the expiry date: a year on from today on the picker's wheels
        choice(items, "有效期");
        Dialog picker = ShadowDialog.getLatestDialog();
        // firstNumberPicker searches the dialog's view tree depth-first, so it returns the first
        // wheel in layout order, taken as the year.
        NumberPicker year = firstNumberPicker(picker.getWindow().getDecorView());
        year.setValue(year.getValue() + 1);
        // tv_select confirms the date on the wheels into the expiry row.
        picker.findViewById(R.id.tv_select).performClick();
        // Position 1 of the payment row is stored as is_pay "1", checked below.
        radio(items, "货款", 1);
        form.findViewById(R.id.main_button).performClick();

        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // After saving, the form starts the stock records screen.
        assertEquals(DrugStockRecordsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<Map<String, Object>> entries = DoctorApi.records("drugs_storage");
        // Index 1, since index 0 is the A1 batch entered before the form.
        Map<String, Object> entry = entries.get(1);
        assertEquals("10", entry.get("in_num"));
        assertEquals("1", entry.get("jxs"));
        assertEquals("1", entry.get("is_pay"));
        // Only the first four characters, the year, are compared, because the picker set only the
        // year wheel.
        assertEquals(Pharmacy.day(365).substring(0, 4), String.valueOf(entry.get("endtime")).substring(0, 4));
        // 40 + 10 = 50 on the start screen's list once it reloads.
        waitFor(() -> texts(list).contains("50盒"));
    }

    @Test
    public void stockRecordsListTheEntriesWithTheirDealer() {
        // The dealer's id is stored in the entry's jxs, so the records screen can show the dealer.
        String dealer = insert("my_dealer", "name", "李经理", "tel", "13900000000", "dw", "康达医药", "type", "1");
        insert("drugs_storage", "did", drug("阿莫西林胶囊", "1"), "iprice", "11.5", "in_num", "10", "s_num", "10", "batch_num", "20260301",
                "endtime", Pharmacy.day(300), "jxs", dealer, "is_pay", "0", "remark", "春季补货", "addtime", "2026-03-01 08:00:00");
        DrugStockRecordsActivity records = Robolectric.buildActivity(DrugStockRecordsActivity.class).setup().get();
        View list = records.findViewById(R.id.inner_recycler_view);
        // Waits for the quantity line, which shows once the entries are loaded.
        waitFor(() -> texts(list).contains("入库数量：10盒"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("阿莫西林胶囊") && shown.contains("进货价格：11.5元/盒")
                && shown.contains("生产批号：20260301") && shown.contains("　　备注：春季补货"));
        // The dealer line gives company, name and phone; startsWith lets any further text follow
        // them.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("　经销商：康达医药（李经理 13900000000）")));
    }

    /**
     * Depth-first search for the first NumberPicker under the view; returns null when the tree
     * holds none.
     */
    private static NumberPicker firstNumberPicker(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstNumberPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
