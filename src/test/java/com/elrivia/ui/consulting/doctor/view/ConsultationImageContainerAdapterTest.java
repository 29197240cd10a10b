/*
 * Shows ConsultationImageContainerAdapter in a horizontal RecyclerView inside a bare activity,
 * holding two image paths, and logs every callback as code@position. The deletable flag decides
 * whether the delete mark is shown. Each test taps the show and delete views of a row and compares
 * the log with the expected codes and positions.
 */
package com.elrivia.ui.consulting.doctor.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pictures of a consultation form (add / reply: with delete marks) and of its detail (view
 * only): a tap reports 501 to view and a delete mark 502, with the picture's position.
 */
@RunWith(ChatProgramRunner.class)
public class ConsultationImageContainerAdapterTest {

    /**
     * Callback log; the list's toString gives the form "[501@1, 502@1]" that the assertions
     * compare with.
     */
    private final List<String> clicks = new ArrayList<>();

    private RecyclerView show(boolean deletable) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> images = new ArrayList<>(Arrays.asList("/upload/4/a.png", "/upload/4/b.png"));
        ConsultationImageContainerAdapter adapter = new ConsultationImageContainerAdapter(images, activity);
        adapter.setIsDelete(deletable);
        adapter.setOnSimpleOnclickListener((code, position) -> clicks.add(code + "@" + position));
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // A fixed 1000 by 400 size, followed by idling the main looper, lays the list out so rows
        // exist as children before getChildAt is called.
        activity.setContentView(list, new ViewGroup.LayoutParams(1000, 400));
        ShadowLooper.idleMainLooper();
        return list;
    }

    @Test
    public void theFormsPicturesCanBeViewedAndDeleted() {
        RecyclerView list = show(true);
        // Child 1 is the second picture, so both taps report position 1.
        View second = list.getChildAt(1);

        second.findViewById(R.id.consul_image_container_show).performClick();
        second.findViewById(R.id.consul_image_container_delete).performClick();

        assertEquals("[501@1, 502@1]", clicks.toString());
    }

    @Test
    public void theDetailsPicturesHaveNoDeleteMark() {
        RecyclerView list = show(false);

        // With deletable false the delete mark is GONE, yet a tap on the picture still reports 501
        // with position 0.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.consul_image_container_delete).getVisibility());
        list.getChildAt(0).findViewById(R.id.consul_image_container_show).performClick();
        assertEquals("[501@0]", clicks.toString());
    }
}
