package com.elrivia.ui.homedoctor.westertpatient

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.elrivia.adapter.ShowImageAdapter
import com.elrivia.base.KotlinBaseActivity
import com.elrivia.base.KotlinMvpTo
import com.elrivia.comm.ImageHelper
import com.elrivia.ui.R
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.StringUtil
import com.elrivia.utils.byme.StringUtils
import com.elrivia.view.MoneyEditText
import com.elrivia.view.NoScrollGridView
import com.calvono.publicframework.activity.ImagePagerActivity
import com.calvono.publicframework.widget.data_pick.CustomDatePicker
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.Xy_medical_record_category_Dao
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NewWesternXiangQinActivity : KotlinBaseActivity(), KotlinMvpTo {
	internal var adapter: ShowImageAdapter? = null
	internal var sid: String? = null
	internal var shouZhenBean: Xy_medical_record_Bean? = null
	private var xiYiAdapter: NewWesternXiangQingAdapter? = null
	private var list: MutableList<Xy_medical_record_Bean>? = null
	private var beanList: List<String> = ArrayList()
	internal var dianzi: String? = null
	private var dian_zi = ""
	private var imageList: MutableList<String> = ArrayList()
	private var time = ""
	private val TAG = "NewWesternXiangQinActivity"

	//取出图片路径并加入图片列表
	fun getimageList(obj: String): MutableList<String> {

		// Throws if obj is not valid JSON or has no "dataList" object. Each call appends one
		// pic_path to the shared imageList field, so repeated calls accumulate paths.
		val dataList = JSONObject(obj)
		val json_list = dataList.optJSONObject("dataList")
		val optString = json_list.optString("pic_path")

		imageList.add(optString)

		return imageList

	}





	//是否有复诊,控制收费的显示位置
	fun setVisibleFuZhen(type: String, position: Int) {
		//是否有复诊
		val bean = Xy_medical_record_Dao.queryByYuanc_id(this,sid)
		// With no record for sid, or one whose app_bh is blank, the separate fee rows show and the
		// placeholder row hides; otherwise the reverse.
		if (bean == null || StringUtils.isBlank(bean.app_bh)) {
			findViewById<LinearLayout>(R.id.ll_qian_yaofei_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_zhiliaofei_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_jianchafei_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_qita_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_heji_xy_add).visibility = View.VISIBLE
			findViewById<LinearLayout>(R.id.ll_qian_zhanwei_xy_add).visibility = View.GONE
		} else {
			findViewById<LinearLayout>(R.id.ll_qian_yaofei_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_zhiliaofei_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_jianchafei_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_qita_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_heji_xy_add).visibility = View.GONE
			findViewById<LinearLayout>(R.id.ll_qian_zhanwei_xy_add).visibility = View.VISIBLE

		}

		// The preference default means dian_zi is never null here.
		dian_zi = PreferencesUtil.get(
				this,
				"DianZi_QianZhang",
				"") as String
		findViewById<LinearLayout>(R.id.mLinearLayout_FuZhen).visibility = View.VISIBLE
		when (type) {
			"3" -> {
				// Type "3" drops the entry at position from list. When list is non-null, position
				// must be a valid index there or this throws.
				list?.remove(if (null == list) null else list!![position])
				if (xiYiAdapter != null) {
					xiYiAdapter!!.notifyDataSetChanged()
				}

				// Logs "null" when no record exists for sid.
				Log.w("  ****bean.toString  ", bean.toString())
			    //    设置收费数据
				if (null != bean) {
					var textView = findViewById<TextView>(R.id.xiangqiang_tv_time_xy)
                    if(textView!=null)textView?.setText(StringUtil.isNull(bean?.upload_time))
					var ed_xiaXiang = findViewById<EditText>(R.id.ed_Complain)
					ed_xiaXiang?.setText(StringUtil.isNull(bean?.now_disease_history))

					var ed_physical = findViewById<EditText>(R.id.ed_physical).setText(StringUtil.isNull(bean?.physical_check))
					//辅助检查
					var ed_assist = findViewById<EditText>(R.id.ed_assist).setText(StringUtil.isNull(bean?.assist_check))
					//西医诊断
					var ed_xy_zhenduan= findViewById<EditText>(R.id.ed_xy_zhenduan).setText(StringUtil.isNull(bean?.western_medicine_diagnosis))
					//西医治疗
					var ed_xy_zzhiliao= findViewById<EditText>(R.id.ed_xy_zzhiliao).setText(StringUtil.isNull(bean?.western_medicine_treatment))
					//中医保健
					var ed_qita1=  findViewById<EditText>(R.id.ed_qita1).setText(StringUtil.isNull(bean?.chinese_therapy))

					//挂号费
					var xiangqing_et_guahao= findViewById<MoneyEditText>(R.id.xiangqing_et_guahao).setText(StringUtil.isNull(bean?.registration_fee))
					//药费
					var xiangqing_et_yaofei = findViewById<MoneyEditText>(R.id.xiangqing_et_yaofei).setText(StringUtil.isNull(bean?.medicine_fee))
					//诊疗费
					var xiangqing_et_zhiliao = findViewById<MoneyEditText>(R.id.xiangqing_et_zhiliao).setText(StringUtil.isNull(bean?.treatment_fee))
					//检查费
					var xiangqing_et_jiancha = findViewById<MoneyEditText>(R.id.xiangqing_et_jiancha).setText(StringUtil.isNull(bean?.inspection_fee))
					//其他费
					var xiangqing_et_qita= findViewById<MoneyEditText>(R.id.xiangqing_et_qita).setText(StringUtil.isNull(bean?.other_fee))

					var xiyifuzhenbeizhu= findViewById<EditText>(R.id.xiyifuzhenbeizhu).setText(StringUtil.isNull(bean?.getBeizhu()))

					//签名
					dianzi = bean?.sign
					Log.w(TAG, " sign : " + dianzi)
					// sign is used as a local file path; nothing is loaded when it is null.
					if (dianzi != null) Glide.with(this).load(File(dianzi!!)).into(findViewById<ImageView>(R.id.image_qianming)!!)
					//图片
					if (!StringUtil.isEmpty(bean?.pic)) {
						// pic holds comma-separated paths, which become the grid's image list
						// below.
						beanList = bean?.pic!!.split(",")
					}
				}
			}
			else -> {
				// Every type other than "3" reloads the same record only for its signature.
				shouZhenBean = Xy_medical_record_Dao.queryByYuanc_id(this,sid)
				dianzi = shouZhenBean?.sign
				Log.w(TAG, " sign :" + if (shouZhenBean == null) null else shouZhenBean!!.sign)
				if (dianzi != null) {
					Glide.with(this).load(File(dianzi!!)).into(findViewById<ImageView>(R.id.image_qianming)!!)
				}
			}
		}

		// A position of -1 means a new follow-up is being added; any other value means an existing
		// one is edited.
		if (position == -1) {
			findViewById<TextView>(R.id.tv_titles).text = "以上为原电子病历，以下为添加复诊"
		} else {
			findViewById<TextView>(R.id.tv_titles).text = "修改复诊"
		}

		//就诊时间
		findViewById<TextView>(R.id.xiangqiang_tv_jz_time)?.text = Html.fromHtml(getHtmlString("就诊时间", "", 2))

		//前次诊疗后病情的变化
		findViewById<TextView>(R.id.tv_fuzhen)?.text = Html.fromHtml(getHtmlString("前次诊疗后病情的变化", "", 3))
		//西医诊断
		findViewById<TextView>(R.id.xiangqiangtv_xiyizhenduan)?.text = Html.fromHtml(getHtmlString("西医诊断", "", 3))
		//西医治疗
		findViewById<TextView>(R.id.xiangqiang_tv_xiyizhiliao)?.text = Html.fromHtml(getHtmlString("西医治疗", "", 3))
		//签名
		findViewById<TextView>(R.id.xiangqiang_tv_sing)?.text = Html.fromHtml(getHtmlString("签名", "", 3))

		//添加View

		adapter = ShowImageAdapter(this, beanList)
		// beanList stays empty unless the type "3" branch filled it from pic.
		adapter?.setLongClickable(true)
		val gridView = (findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView)
		gridView.adapter = adapter
		val cd = Calendar.getInstance(Locale.CHINA)// 获取当前日期
		val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
		// Minute precision, matching the picker format.
		time = sdf.format(cd.time)
		//时间，为空时填入当前时间

		if ((findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text.toString() != null) {
			// The current time is filled in only when the field is empty, so a loaded upload_time
			// is kept.
			if ((findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text.toString().equals(
					"")) {
				(findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text = time
			}
		} else {
			(findViewById<View>(R.id.xiangqiang_tv_time_xy) as TextView).text = time
		}

		//一、图片添加点击按钮
		findViewById<Button>(R.id.shangBtn).setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Caps the gallery at 10 images before opening the picker.
				if (adapter!!.count >= 10) {
					showToast("最多保存10张图片！")
				} else {
					ImageHelper.selectPicture(this@NewWesternXiangQinActivity, 1, null)
				}
			}
		})
		findViewById<Button>(R.id.paizhaoBtn)?.setOnClickListener(PaizhaoClickListener(this@NewWesternXiangQinActivity))

		//二、图片展示的单击事件
		(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).onItemClickListener = object : AdapterView.OnItemClickListener {
			override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
				// Each grid cell carries its image path as the bean_tag tag; the cast fails if
				// that tag is not a String.
				val path = view.getTag(R.id.bean_tag) as String
				val intent = Intent(this@NewWesternXiangQinActivity, ImagePagerActivity::class.java)
				// Passes every image plus the tapped one, so the pager can open on the tapped
				// image.
				intent.putStringArrayListExtra("imagepath", ArrayList(adapter!!.getPics()!!))
				intent.putExtra("url", path)
				startActivity(intent)
			}
		}
		//三、图片展示的长按事件
		(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).onItemLongClickListener = ItemLongClickListener(this@NewWesternXiangQinActivity)

		//展示医生的模板
		findViewById<Button>(R.id.mButton_znzl)?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				// Templates open only when the category query returns rows; otherwise the user is
				// told none are downloaded.
				val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "" + 2)
				if (list.size > 0) {
					val intent = Intent(this@NewWesternXiangQinActivity, Xy_moban_Activity::class.java)
					startActivity(intent)

				} else {
					showToast("尚未下载模板")
				}
			}
		})

		//展示症状描述
		findViewById<Button>(R.id.mButton_znz2)?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View?) {
				val list = Xy_medical_record_category_Dao.queryLove2(this@NewWesternXiangQinActivity, "" + 2)
				if (list.size > 0) {
					val intent = Intent(this@NewWesternXiangQinActivity, Xy_mobanSymptom_Activity::class.java)
					startActivity(intent)

				} else {
					showToast("尚未下载模板")
				}
			}
		})

		//返回保存复诊
		findViewById<Button>(R.id.mButton_baoc)?.setOnClickListener(object : View.OnClickListener{
			override fun onClick(v: View?) {
				save_fz(type, position)
			}

		})

		//签字
		findViewById<ImageView>(R.id.image_qianming)?.setOnClickListener(ImageClickListener(this))



		//收费备注的监听事件
		jisuan(findViewById<View>(R.id.xiangqing_et_guahao) as MoneyEditText, "1")
		// Fee fields are bound with codes 1 to 5 in the order registration, medicine, treatment,
		// inspection, other.
		jisuan(findViewById<View>(R.id.xiangqing_et_yaofei) as MoneyEditText, "2")
		jisuan(findViewById<View>(R.id.xiangqing_et_zhiliao) as MoneyEditText, "3")
		jisuan(findViewById<View>(R.id.xiangqing_et_jiancha) as MoneyEditText, "4")
		jisuan(findViewById<View>(R.id.xiangqing_et_qita) as MoneyEditText, "5")
		showTempData()

	}

	/**
	 * 弹出就诊时间选择器，选中后写入就诊时间
	 */
	private fun initTime() {
		val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
		val date = Date(System.currentTimeMillis())
		val now = formatter.format(date)
		val datePicker = CustomDatePicker(this, object : CustomDatePicker.ResultHandler {
			override fun handle(time: String) { // 回调接口，获得选中的时间
				// An empty selection leaves the visit time unchanged.
				if (!TextUtils.isEmpty(time))
					findViewById<TextView>(R.id.xiangqiang_tv_time_xy).text = time

			}
		}, "2010-01-01 00:01", "2099-12-31 23:59")
		datePicker.showSpecificTime(true) // 显示时和分
		datePicker.setIsLoop(true) // 允许循环滚动
		// The picker opens at the current time, not at the value already in the field.
		datePicker.show(now)
	}

	internal inner class ItemLongClickListener : AdapterView.OnItemLongClickListener {
		private var activity: Activity? = null

		constructor(activity: Activity) {
			this.activity = activity
		}

		override fun onItemLongClick(arg0: AdapterView<*>, arg1: View, position: Int, id: Long): Boolean {
			val mBuilder = AlertDialog.Builder(activity)
			mBuilder.setTitle("注意")
			mBuilder.setMessage("确定要删除此图片？")
			//确认删除图片
			mBuilder.setPositiveButton("确定") { dialog, which ->
				val list = ArrayList<String>()
				(adapter!!.mPics as ArrayList<String>).removeAt(position)
				// The picked image is first removed from the shown adapter's own list, which must
				// be an ArrayList. A copy of the remaining paths then backs a new adapter on the
				// grid.
				list.addAll(adapter!!.mPics as ArrayList<String>)
				(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).adapter = ShowImageAdapter(activity, list)
				(findViewById<View>(R.id.xiangqiang_gridView) as NoScrollGridView).invalidate()
			}
			//取消删除
			mBuilder.setNegativeButton("取消") { dialog, which ->
				if (dialog != null) {
					dialog.dismiss()
				}
			}
			mBuilder.create().show()
			// Returning true consumes the long press, so the item click does not also fire.
			return true
		}
	}

}
