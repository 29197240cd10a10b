/*
 * Builds a read-only preview screen from intent extras and app-wide data. The "list_title" strings
 * are joined into one HTML line with a colored arrow between items, and the "zd" extra is shown on
 * its own. The entries of App's map_end_cuancan are split into two newline-joined texts by whether
 * is_yy equals "0". The only button passes zd and both texts to FileListActivity with type "xy",
 * then finishes this activity.
 */
package com.elrivia.ui.homedoctor

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elrivia.comm.App
import com.elrivia.ui.BaseActivity
import com.elrivia.ui.R
import com.elrivia.utils.StringUtil

class MedicalPreviewActivity : BaseActivity() {

    private var list_title: List<String>? = ArrayList<String>()
    /**
     * Collects the HTML built from list_title; it is only appended to, once, in onCreate.
     */
    private var string:String = ""
    private var zd:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.medical_preview)

        val tv_title:TextView = findViewById<View>(com.calvono.publicframework.R.id.txt_title) as TextView
        tv_title.setText("智能诊疗")
        val img_left:ImageView = findViewById<View>(com.calvono.publicframework.R.id.img_left) as ImageView
        img_left.setVisibility(View.VISIBLE)
        img_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        try {
            // A failure while reading either extra is caught and printed, and the field keeps its
            // earlier value.
            list_title = intent.getStringArrayListExtra("list_title")
            zd =  intent.getStringExtra("zd")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list_title != null) {
            if (!list_title!!.isEmpty()) {
                // Example: ["A","B","C"] becomes A<arrow>B<arrow>C, since the last item gets no
                // arrow; a null or empty list leaves string empty, so the view shows nothing.
                for (i in 0..list_title!!.size-1) {
                    string = string + (if (i == list_title!!.size - 1) list_title!![i] else (list_title!![i] + "<font color=\"#00b192\"> → </font>"))
                }
            }
        }
        var  mTextView:TextView = findViewById<TextView>(R.id.mTextView)
        mTextView.setText( Html.fromHtml(string))


        var map_end = App.getInstance().map_end_cuancan
        var xy_zl = ""
        var qt_lf = ""
        // Each entry lands in exactly one of the two texts, and every value is followed by "\n",
        // so three entries give three lines with a trailing newline.
        for (key in map_end.keys) {
            Log.i("aaaaa",key+map_end[key])
            if (map_end[key]!!.is_yy == "0"){
                xy_zl = xy_zl + map_end[key]!!.yy_yongyao+ "\n"
            }else{
                qt_lf = qt_lf + map_end[key]!!.yy_yongyao+ "\n"
            }
        }

        var  mTextView1:TextView = findViewById<TextView>(R.id.mTextView1)
        mTextView1.setText(StringUtil.isNull(zd))

        var  mTextView2:TextView = findViewById<TextView>(R.id.mTextView2)
        mTextView2.setText(xy_zl)

        var  mTextView3:TextView = findViewById<TextView>(R.id.mTextView3)
        mTextView3.setText(qt_lf)


        var but1:Button = findViewById<Button>(R.id.but1)
        but1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The click handler captures xy_zl and qt_lf as computed once in onCreate, so
                // later changes to map_end_cuancan do not reach the next screen.
                var intent_ques = Intent(this@MedicalPreviewActivity,FileListActivity::class.java)
                intent_ques.putExtra("type", "xy")
                intent_ques.putExtra("zd", zd)
                intent_ques.putExtra("xy_zl", xy_zl)
                intent_ques.putExtra("qt_lf", qt_lf)
                startActivity(intent_ques)
                finish()
            }
        })

    }

}
