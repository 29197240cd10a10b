/*
 * Lets the user tick options parsed from one of three '#'-separated strings passed in the intent,
 * then returns the ticked ones. The int extra "index" chooses the mode. Each mode uses its own
 * string, list, adapter, ListView and title, and the other two sets stay null and hidden. getData1
 * turns the string into Zy_yongyao_jiajian rows, and tapping a row toggles its checked flag and
 * redraws it. The confirm button joins the checked entries into a Zy_medical_template_Bean and
 * SmartDiagnosisManager, posts the bean on the default EventBus and closes the screen.
 */
package com.elrivia.ui.homedoctor.chinesepatient;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrivia.adapter.CommonAdapter;
import com.elrivia.bean.Zy_yongyao_jiajian;
import com.elrivia.holder.ViewHolder;
import com.elrivia.ui.R;
import com.elrivia.ui.homedoctor.medicalhistory.SmartDiagnosisManager;
import com.elrivia.utils.CommonListener;

import dao.Zy_medical_template_Bean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ZyAddsubtractActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView text_one, text_two, text_three;
    private ListView lisview_one, lisview_two, lisview_three;
    private List<Zy_yongyao_jiajian> list_one, list_two, list_three;
    private CommonAdapter<Zy_yongyao_jiajian> commonAdapter_one, commonAdapter_two, commonAdapter_three;
    /**
     * Text built from the checked rows in mode 1, with each entry prefixed by "、". onClick
     * rebuilds it from scratch.
     */
    private String yy = "";//药名
    /**
     * Text built from the checked rows in mode 2, with each entry followed by a newline.
     */
    private String zcy = "";//药名
    /**
     * Text built from the checked rows in mode 3, with each entry followed by a newline.
     */
    private String zyqt = "";
    /**
     * Mode chosen by the caller: 1, 2 or 3. Only the list, adapter and text field of that mode are
     * ever used.
     */
    private int index;//标记

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zy_addsubtract);
        Intent intent = getIntent();
        String subtraction = intent.getStringExtra("subtraction");
        String medicine = intent.getStringExtra("medicine");
        String chinese_therapy = intent.getStringExtra("chinese_therapy");
        // Defaults to 1 when the extra is absent. Any value other than 1, 2 or 3 shows no list,
        // and confirming then posts a bean with no selection set.
        index = intent.getIntExtra("index", 1);
        TextView txt_title = (TextView) findViewById(com.calvono.publicframework.R.id.txt_title);
        txt_title.setText("加减");
        ImageView img_left = (ImageView) findViewById(com.calvono.publicframework.R.id.img_left);
        img_left.setVisibility(View.VISIBLE);
        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("确定");
        txt_right.setTextColor(getResources().getColor(R.color.them_color));
        txt_right.setBackgroundResource(R.drawable.bac_ffffff_05);
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_6);
        txt_right.setPadding(padding, padding, padding, padding);
        txt_right.setOnClickListener(this);
        text_one = (TextView) findViewById(R.id.text_one);
        text_two = (TextView) findViewById(R.id.text_two);
        text_three = (TextView) findViewById(R.id.text_three);
        lisview_one = (ListView) findViewById(R.id.lisview_one);
        lisview_two = (ListView) findViewById(R.id.lisview_two);
        lisview_three = (ListView) findViewById(R.id.lisview_three);
        // Each branch reads only its own string extra, which must be non-null because getData1
        // calls split on it without a null check.
        if (index == 1) {
            list_one = new ArrayList<>();
            getData1(subtraction, list_one);
            txt_title.setText("中药、用量、用法加减");
            lisview_one.setVisibility(View.VISIBLE);
            commonAdapter_one = new CommonAdapter<Zy_yongyao_jiajian>(ZyAddsubtractActivity.this, list_one, R.layout.zy_addsubtract_item) {
                @Override
                public void convert(ViewHolder helper, final Zy_yongyao_jiajian item, int position) {
                    // The row label is the text before '|' immediately followed by the text after
                    // it.
                    helper.setText(R.id.check_box, item.getJiesao() + item.getYongyao());
                    helper.setChecked(R.id.check_box, item.is_checked());
                    // Appending here happens on every redraw, so the text can hold repeats;
                    // onClick clears yy before building the value it actually sends.
                    if (item.is_checked()) {
                        yy += "、" + item.getYongyao();
                    }
                    // The position is bound per row so the listener toggles the item under the
                    // tap, not the one captured when the view was first drawn.
                    helper.setOnClickListener(R.id.add_friends_item_is_select, position, new CommonListener() {
                        @Override
                        public void commonListener(View v, final int position) {
                            if (list_one.get(position).is_checked()) {
                                list_one.get(position).setIs_checked(false);
                            } else {
                                list_one.get(position).setIs_checked(true);
                            }
                            // Without this redraw the checkbox would keep its old state, because
                            // only the model flag changed.
                            commonAdapter_one.notifyDataSetChanged();
                        }
                    });
                }
            };
            lisview_one.setAdapter(commonAdapter_one);

        } else if (index == 2) {
            list_two = new ArrayList<>();
            getData1(medicine, list_two);
            txt_title.setText("中成药加减");
            lisview_two.setVisibility(View.VISIBLE);
            // Same row layout and toggle logic as mode 1, but checked entries are joined with
            // trailing newlines instead of a leading "、".
            commonAdapter_two = new CommonAdapter<Zy_yongyao_jiajian>(ZyAddsubtractActivity.this, list_two, R.layout.zy_addsubtract_item) {
                @Override
                public void convert(ViewHolder helper, final Zy_yongyao_jiajian item, int position) {
                    helper.setText(R.id.check_box, item.getJiesao() + item.getYongyao());
                    helper.setChecked(R.id.check_box, item.is_checked());
                    if (item.is_checked()) {
                        zcy += item.getYongyao() + "\n";
                    }
                    helper.setOnClickListener(R.id.add_friends_item_is_select, position, new CommonListener() {
                        @Override
                        public void commonListener(View v, final int position) {
                            if (list_two.get(position).is_checked()) {
                                list_two.get(position).setIs_checked(false);
                            } else {
                                list_two.get(position).setIs_checked(true);
                            }
                            commonAdapter_two.notifyDataSetChanged();
                        }
                    });
                }
            };
            lisview_two.setAdapter(commonAdapter_two);
        } else if (index == 3) {
            list_three = new ArrayList<>();
            getData1(chinese_therapy, list_three);
            txt_title.setText("中医其他疗法加减");
            lisview_three.setVisibility(View.VISIBLE);
            // Same as mode 2 but backed by the chinese_therapy string and list_three.
            commonAdapter_three = new CommonAdapter<Zy_yongyao_jiajian>(ZyAddsubtractActivity.this, list_three, R.layout.zy_addsubtract_item) {
                @Override
                public void convert(ViewHolder helper, final Zy_yongyao_jiajian item, int position) {
                    helper.setText(R.id.check_box, item.getJiesao() + item.getYongyao());
                    helper.setChecked(R.id.check_box, item.is_checked());
                    if (item.is_checked()) {
                        zyqt += item.getYongyao() + "\n";
                    }
                    helper.setOnClickListener(R.id.add_friends_item_is_select, position, new CommonListener() {
                        @Override
                        public void commonListener(View v, final int position) {
                            if (list_three.get(position).is_checked()) {
                                list_three.get(position).setIs_checked(false);
                            } else {
                                list_three.get(position).setIs_checked(true);
                            }
                            commonAdapter_three.notifyDataSetChanged();
                        }
                    });
                }
            };
            lisview_three.setAdapter(commonAdapter_three);
        }
    }

    /**
     * Splits the input on '#', discards the first segment, and parses each remaining segment as
     * "label|value" into an unchecked item. For "x#A|1#B|2", this adds (A,1) and (B,2).
     */
    private void getData1(String subtraction, List<Zy_yongyao_jiajian> list) {
        String[] split = subtraction.split("\\#");
        for (int i = 0; i < split.length; i++) {
            // Text before the first '#' is never turned into a row.
            if (i != 0) {
                String str = split[i];
                try {
                    // indexOf("") is always 0, so the label runs from the start to the first '|'.
                    // If there is no '|', indexOf returns -1 and substring throws, so that segment
                    // is logged and skipped.
                    String jiesao = str.substring(str.indexOf(""), str.indexOf("|"));
                    String yongyao = str.substring(str.indexOf("|") + 1);
                    Zy_yongyao_jiajian jiajian = new Zy_yongyao_jiajian();
                    jiajian.setIs_checked(false);
                    jiajian.setJiesao(jiesao);
                    jiajian.setYongyao(yongyao);
                    list.add(jiajian);
                } catch (Exception e) {
                    Log.i("tag", e.getMessage().toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the right-hand confirm text reacts; the back arrow has its own listener.
        if (v.getId() == R.id.txt_right) {
            Zy_medical_template_Bean one = new Zy_medical_template_Bean();
            // The diagnosis field is given the same fixed text whatever is selected.
            one.setChinese_medicine_diagnosis("呵呵呵");
            // All three buffers are cleared so that text left over from adapter redraws is not
            // sent.
            yy = "";
            zcy = "";
            zyqt = "";

            if (index == 1) {
                for (int i = 0; i < list_one.size(); i++) {
                    if (list_one.get(i).is_checked()) {
                        // With items B and D checked, yy becomes "、B、D", leading separator
                        // included.
                        yy += "、" + list_one.get(i).getYongyao();
                    }
                }
                one.setPharmacy(yy);
                // The same joined text goes both into the bean and into the SmartDiagnosisManager
                // singleton.
                SmartDiagnosisManager.getInstance().appendChineseMedicine(yy);
            } else if (index == 2) {
                for (int i = 0; i < list_two.size(); i++) {
                    if (list_two.get(i).is_checked()) {
                        // With items B and D checked, zcy becomes "B\nD\n".
                        zcy += list_two.get(i).getYongyao() + "\n";
                    }
                }
                one.setMedicine(zcy);
                SmartDiagnosisManager.getInstance().appendChinesePatentMedicine(zcy);
            } else if (index == 3) {
                for (int i = 0; i < list_three.size(); i++) {
                    if (list_three.get(i).is_checked()) {
                        zyqt += list_three.get(i).getYongyao() + "\n";
                    }
                }
                one.setChinese_therapy(zyqt);
                SmartDiagnosisManager.getInstance().appendChineseOtherTreatment(zyqt);
            }
            // Sent before finish, so any screen registered for Zy_medical_template_Bean receives
            // it.
            EventBus.getDefault().post(one);
            finish();
        }
    }
}
