/*
 * Covers the start screen's category and client tabs, adding one of each and checking it is
 * listed. A tab click only records the intent it started, so each test takes that intent from the
 * start screen's shadow and builds the next activity with it. Adding goes through the screen's
 * main button: a dialog with an edit field for a category, and a separate form activity for a
 * client. Each result is checked three ways: on the list, in the toast and in the DoctorApi table.
 */
package com.elrivia.ui.drugapp;

import static com.elrivia.testsupport.doctor.DoctorScreens.waitFor;
import static com.elrivia.ui.drugapp.Pharmacy.input;
import static com.elrivia.ui.drugapp.Pharmacy.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.doctor.DoctorApi;
import com.elrivia.ui.R;
import com.elrivia.ui.drugapp.activity.CommonAdditionActivity;
import com.elrivia.ui.drugapp.activity.DrugAssMembersActivity;
import com.elrivia.ui.drugapp.activity.DrugCategoriesActivity;
import com.elrivia.ui.drugapp.activity.DrugStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The start screen's category and client tabs: a category and a client are added and listed. */
@RunWith(ChatProgramRunner.class)
public class DrugMembersTest {

    /**
     * Rebuilt in setUp for each test, after the reset, so its tabs start from empty tables.
     */
    private DrugStartActivity start;

    @Before
    public void setUp() {
        DoctorApi.reset();
        start = Robolectric.buildActivity(DrugStartActivity.class).setup().get();
    }

    @Test
    public void addedCategoryShowsInTheCategoryList() {
        // Stored before the categories screen opens so it shows on the first load; the one added
        // through the dialog then becomes the second drugstype record, read at get(1) below.
        Pharmacy.insert("drugstype", "name", "抗生素", "username", "");
        start.findViewById(R.id.drug_start_tab_category_btn).performClick();
        // getNextStartedActivity gives the intent the tab click asked for; building the activity
        // with it hands over whatever extras the start screen set.
        DrugCategoriesActivity categories = Robolectric.buildActivity(DrugCategoriesActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(categories.findViewById(R.id.drug_category_list_layout)).contains("抗生素"));

        // The main button opens a dialog holding an edit field and a toolbar whose menu item
        // submits it.
        categories.findViewById(R.id.main_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.edit)).setText("解热镇痛");
        // the sheet's title bar item submits it
        android.support.v7.widget.Toolbar bar = sheet.findViewById(R.id.toolbar);
        // performIdentifierAction fires the submit menu item as a tap would; 0 means no flags.
        bar.getMenu().performIdentifierAction(R.id.drug_input_submit, 0);
        waitFor(() -> texts(categories.findViewById(R.id.drug_category_list_layout)).contains("解热镇痛"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Index 1, since index 0 is the category inserted at the start of the test.
        assertEquals("解热镇痛", DoctorApi.records("drugstype").get(1).get("name"));
    }

    @Test
    public void addedClientShowsInTheClientList() {
        start.findViewById(R.id.drug_start_tab_client_btn).performClick();
        DrugAssMembersActivity clients = Robolectric.buildActivity(DrugAssMembersActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The title text checks that the screen opened on the client list; the same activity
        // serves as the dealer picker in the stock-in form.
        assertTrue(texts(clients).contains("我的客户"));
        clients.findViewById(R.id.main_button).performClick();
        // The client form is a CommonAdditionActivity started by the list's main button, built
        // here from that intent.
        CommonAdditionActivity form = Robolectric.buildActivity(CommonAdditionActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        android.view.View items = form.findViewById(R.id.items_container);
        // input finds the form row by its label under items_container and sets the text of its
        // edit field.
        input(items, "姓名", "张先生");
        input(items, "手机号", "13700000000");
        form.findViewById(R.id.main_button).performClick();
        // The form finishes once it has saved, so waiting for isFinishing orders the checks after
        // the save.
        waitFor(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> members = DoctorApi.records("my_dealer");
        // The new member is stored with type "2", the value that marks a client; dealers carry
        // "1".
        assertEquals("2", members.get(0).get("type"));
        // The client list reloads after the form closes; waitFor polls until the name appears, and
        // the phone number must show in the same list.
        waitFor(() -> texts(clients.findViewById(R.id.inner_recycler_view)).toString().contains("张先生"));
        assertTrue(texts(clients.findViewById(R.id.inner_recycler_view)).toString().contains("13700000000"));
    }
}
