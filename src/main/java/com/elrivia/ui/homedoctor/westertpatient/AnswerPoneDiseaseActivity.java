/*
 * Shows one disease record, received as a serialized intent extra, in a fixed set of text fields.
 * It also lists the record's attached images in a grid. The image paths are read from the local
 * database on a background thread, added to the grid's list on the UI thread, and the adapter is
 * then notified. Tapping an image opens it in a dialog, and long presses are consumed. The adapter
 * is cleared when the activity is destroyed.
 */
package com.elrivia.ui.homedoctor.westertpatient;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elrivia.adapter.ShowImageAdapter;
import com.elrivia.bean.DiseaseRecordBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;
import com.elrivia.view.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 接诊详情
 */
public class AnswerPoneDiseaseActivity extends BaseActivity {

    /**
     * Must be set before initiaView runs, because every text field and the image query read from
     * it without a null check.
     */
    private DiseaseRecordBean bean;
    private TextView tvTime,tvComplain,tvPresent,tvPhysicalCheck,tvAuxiliaryCheck,tvInitialDiagnosis,tvPrescription,tvDoctorAdvice;
    private NoScrollGridView gridView;
    /**
     * This list is handed to ShowImageAdapter. getImageFromDb adds paths to it and then calls
     * notifyDataSetChanged.
     */
    private List<String> beanList;
    private ShowImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_phone_disease_record);

        // Extra key "bean". The caller must put a DiseaseRecordBean under this key.
        bean = (DiseaseRecordBean) getIntent().getSerializableExtra("bean");

        initiaView();
    }

    @Override
    protected void initiaView() {
        // The title view's id comes from the shared framework's R class, not this app's R.
        TextView tvTitle = findViewById(com.calvono.publicframework.R.id.txt_title);
        tvTitle.setText("病历详情");

        tvTime = findViewById(R.id.tv1);
        tvTime.setText(bean.getTime());

        tvComplain = findViewById(R.id.tv_forth);
        tvComplain.setText(bean.getComplain());

        tvPresent = findViewById(R.id.tv_fifth);
        tvPresent.setText(bean.getPresent());

        tvPhysicalCheck = findViewById(R.id.tv_sixth);
        tvPhysicalCheck.setText(bean.getPhysicalCheck());

        tvAuxiliaryCheck = findViewById(R.id.tv_auxiliary_check);
        tvAuxiliaryCheck.setText(bean.getAuxiliaryCheck());

        tvInitialDiagnosis = findViewById(R.id.tv_initial_diagnosis);
        tvInitialDiagnosis.setText(bean.getInitialDiagnosis());

        tvPrescription = findViewById(R.id.tv_prescription);
        tvPrescription.setText(bean.getPrescription());

        tvDoctorAdvice = findViewById(R.id.tv_doctor_advice);
        tvDoctorAdvice.setText(bean.getDoctorAdvice());

        gridView = findViewById(R.id.gridview);
        beanList = new ArrayList<String>();
        adapter = new ShowImageAdapter(this, beanList);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The path is read from the cell's tag under R.id.bean_tag and wrapped with
                // Uri.fromFile. Entries are therefore treated as local file paths.
                String imageUrl = (String) view.getTag(R.id.bean_tag);
                DialogHelper.showImageDialog(AnswerPoneDiseaseActivity.this,
                        Uri.fromFile(new File(imageUrl)));
            }
        });
        // Returning true marks the long press as handled, so no click is delivered after it.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //禁用长按
                return true;
            }
        });

        getImageFromDb();


    }


    // 从数据库读取图片路径
    private void getImageFromDb() {
        // Waits one second, then queries. If the sleep is interrupted, the stack trace is printed
        // and the query still runs.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Asks for the images stored against table name "disease_record" and this record's
                // id. The result is one comma-joined string.
                String imageBeans = DbOperator.getInstance()
                        .selectImages("disease_record", bean.getId());
                // A null or empty result adds nothing, so the grid stays empty.
                if (imageBeans != null && !"".equals(imageBeans)) {
                    // For example, "a.jpg,b.jpg" splits into two entries, giving two grid cells.
                    final String paths[] = imageBeans.split(",");
                    // The list change and the notify run on the UI thread, where the grid reads
                    // the adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String path : paths) {
                                beanList.add(path);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is still null if the activity is destroyed before initiaView creates it.
        if (adapter != null)
            adapter.clear();
    }
}
