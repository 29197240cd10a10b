/*
 * Opens DrugManagedListActivity in choice mode against an empty drug store holding one category,
 * 抗生素, and checks the empty message. It then adds a drug through CommonAdditionActivity.
 * Pharmacy.input fills form fields by their labels, and Pharmacy.pick takes the category from
 * DrugCategoriesActivity. After saving, the stored drug carries the category's name and id, and
 * the list shows the new drug.
 */
package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.drugapp.Pharmacy.choice;
import static com.elrivia.ui.drugapp.Pharmacy.clickInRow;
import static com.elrivia.ui.drugapp.Pharmacy.input;
import static com.elrivia.ui.drugapp.Pharmacy.pick;
import static com.elrivia.ui.drugapp.Pharmacy.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.drugapp.activity.CommonAdditionActivity;
import com.elrivia.ui.drugapp.activity.DrugCategoriesActivity;
import com.elrivia.ui.drugapp.activity.DrugManagedListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The pharmacy's drug list (as stock-in opens it to choose): a drug of a category is added and listed. */
@RunWith(ChatProgramRunner.class)
public class DrugAdditionTest {

    @Before
    public void setUp() {
        DoctorApi.reset();
    }

    @Test
    public void addedDrugShowsInTheDrugList() {
        // The only category inserted after the reset; the drug's type_id is later expected to be
        // "1".
        Pharmacy.insert("drugstype", "name", "抗生素", "username", "");
        android.content.Intent open = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrugManagedListActivity.class);
        Bundle choiceMode = new Bundle();
        choiceMode.putBoolean("choiceMode", true);
        // choiceMode true opens the list the way stock-in does, to choose a drug.
        open.putExtras(choiceMode);
        DrugManagedListActivity drugs = Robolectric.buildActivity(DrugManagedListActivity.class, open).setup().get();
        // The list view is kept so its texts can be checked after the form has closed.
        View list = drugs.findViewById(R.id.inner_recycler_view);
        waitFor(() -> texts(drugs).contains("还没有添加药品~"));

        drugs.findViewById(R.id.main_button).performClick();
        CommonAdditionActivity form = Robolectric.buildActivity(CommonAdditionActivity.class, shadowOf(drugs).getNextStartedActivity()).setup().get();
        View items = form.findViewById(R.id.items_container);
        input(items, "批准文号", "国药准字H13023964");
        input(items, "条形码", "6901234567890");
        input(items, "药品名称", "阿莫西林胶囊");
        input(items, "剂型", "胶囊");
        input(items, "规格", "0.25g*24粒");
        input(items, "生产单位", "华北制药");
        choice(items, "所属类别");
        // pick runs the given action on DrugCategoriesActivity, ticking the checker in the 抗生素
        // row, and the choice returns to the form.
        pick(form, DrugCategoriesActivity.class, categories -> clickInRow(categories.findViewById(R.id.inner_recycler_view), "抗生素", R.id.drug_category_item_checker));
        input(items, "零售价格", "20");
        input(items, "有效期预警", "30");
        input(items, "库存预警数", "5");
        form.findViewById(R.id.main_button).performClick();

        // Saving completes asynchronously; the form finishing marks it done.
        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> drug = DoctorApi.records("drugs").get(0);
        assertEquals("抗生素", drug.get("type_name"));
        assertEquals("1", drug.get("type_id"));
        // The barcode is stored under the key "barcord".
        assertEquals("6901234567890", drug.get("barcord"));
        // The list updates after the form closes, so the test waits until it shows the new drug.
        waitFor(() -> texts(list).contains("阿莫西林胶囊"));
    }
}
