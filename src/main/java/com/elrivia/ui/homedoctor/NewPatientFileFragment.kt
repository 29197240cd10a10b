/*
 * Shows the doctor's list of patient files with pull-to-refresh, paging and keyword search, and
 * runs upload and download of patient records after a status check and a password prompt. initData
 * wires the adapter and listeners; onResume, the EventBus event and ActivitySetFragment reload
 * through getData, while refresh and load-more go to search instead whenever the search box holds
 * text. The fragment-level list keeps the last unfiltered result, so clearing the search restores
 * it without another request. The upload and download buttons ask the presenter for a status,
 * which comes back through onSuccess to setShangXia and then to inputPwd, which starts background
 * runnables that report back through uploadFinish and uploadPatientFile.
 */
package com.elrivia.ui.homedoctor

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.elrivia.base.KotlinBaseFragment
import com.elrivia.base.KotlinMvpTo
import com.elrivia.base.better.MineException
import com.elrivia.base.better.mvp.BaseModel
import com.elrivia.bean.PatientFileBean
import com.elrivia.bean.UserBean
import com.elrivia.bean.XYDisseaseRecordBean
import com.elrivia.bean.ZYDisseaseRecordBean
import com.elrivia.bean.event.RefreshDownLoadZxyEvent
import com.elrivia.comm.App
import com.elrivia.comm.DialogHelper
import com.elrivia.comm.LoadingTip
import com.elrivia.database.DbOperator
import com.elrivia.net.NetUtil
import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialog
import com.elrivia.ui.account.CommonDialogssss
import com.elrivia.ui.homedoctor.chinesepatient.ChineseXiangQinActivity
import com.elrivia.ui.homedoctor.patientfile.NewLookPatentBean
import com.elrivia.ui.homedoctor.westertpatient.NewWesternXiangQinActivity
import com.elrivia.ui.new_activity.ToRenewActivity
import com.elrivia.utils.PreferencesUtil
import com.elrivia.utils.StringUtil
import com.elrivia.utils.TimeUtils
import com.elrivia.utils.network.MyHttpClient
import com.elrivia.utils.network.NetWorkReceiverUtils
import com.elrivia.utils.popwindow.DownloadPopWindow
import com.elrivia.utils.search.FindUtil
import com.elrivia.utils.sys.ToastUtils
import com.elrivia.view.Activation_Activity
import com.elrivia.view.GiveMoney
import com.elrivia.view.PatientDialog
import com.elrivia.view.RecycleView.RefreshRecyclerLayout
import com.elrivia.view.SimpleTextWatcher
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.ta.utdid2.android.utils.StringUtils
import dao.Xy_medical_record_Bean
import dao.Xy_medical_record_Dao
import dao.YcyzPrediagnosisBean
import dao.YcyzPrediagnosisDao
import dao.Zy_medical_record_Bean
import dao.Zy_medical_record_Dao
import dao.Zy_medical_record_return_Dao
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import java.util.Locale
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the KotlinMvpTo view for HomeDoctorPresenter.get_status, which reports back through
 * onSuccess and onError with the same flag it was called with (2 for upload, 3 for download).
 */
class NewPatientFileFragment : KotlinBaseFragment(), KotlinMvpTo {

    /**
     * username, etime and realname are sent as the "hao", "qi" and "name" extras by both
     * membership dialogs; initData sets etime and realname to empty strings and nothing shown here
     * changes them.
     */
    private var username: String? = null
    private var etime: String? = null
    private var realname: String? = null
    private var mHemoAdapter: HemoAdapter? = null
    private var mHomeDoctorPresenter: HomeDoctorPresenter? = null
    var img_pith: String? = null
    var img_pith2: String? = null
    private var userBean: UserBean? = null
    var listBeen: List<ZYDisseaseRecordBean.DataListBean>? = null
    var listBeen2: List<XYDisseaseRecordBean.DataListBean>? = null
    private var mDialog: CommonDialog? = null
    private var mDialog2: CommonDialog? = null
    /**
     * Cache of the last unfiltered list from getData; search results are never written here, so
     * clearing the search box can put the pre-search rows back.
     */
    private val list: MutableList<PatientFileBean> = ArrayList()
    private var key: String? = null
    /**
     * Built as "" + userBean?.id, so a missing user makes this the text "null", not an empty
     * string.
     */
    private var user_id = ""
    /**
     * Used for server-side deletes; it is cleared in onDestroyView.
     */
    private val model = PatientOperateModel()

    override fun initData() {
        // Paired with the unregister in onDestroy; without it onRefreshTianJiaYhkEvent never
        // fires.
        EventBus.getDefault().register(this)
        userBean = DbOperator.getInstance()!!.selectUserInfo()
        username = userBean?.username
        etime = ""
        realname = ""
        user_id = "" + userBean?.id
        // Both membership dialogs are built up front so setShangXia can show them as soon as a
        // status arrives.
        setDioHuaKuang()
        key = arguments?.getString("key")
        mHomeDoctorPresenter = HomeDoctorPresenter()
        mHemoAdapter = HemoAdapter()
        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.adapter = mHemoAdapter
        // Child-view clicks registered in HemoAdapter.convert through addOnClickListener are
        // handled by PatientFileItemChildClickListener, which receives this fragment.
        mHemoAdapter?.onItemChildClickListener = PatientFileItemChildClickListener(this)
        mHemoAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, out BaseViewHolder>, view: View?, position: Int) {
                val patientFileBean = adapter.getItem(position) as? PatientFileBean
                // A tap on a row marks that patient file as viewed; it does not open anything.
                patientFileBean?.let { updateHuanZheDangAn(it) }
            }
        }
        mHemoAdapter?.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, out BaseViewHolder>, view: View?, position: Int): Boolean {
                val patientFileBean = adapter.getItem(position) as? PatientFileBean
                // Only a non-null bean reaches showCaozuo, and so showDeleteDialog, whose bean!!
                // depends on that.
                patientFileBean?.let { showCaozuo(view, patientFileBean) }
                return false
            }

        }
        // Swipe gestures never show the progress dialog (isShowLoading is false); the search text
        // decides whether the presenter's search or its plain listing is paged.
        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.setOnSwipeListener(object : RefreshRecyclerLayout.OnSwipeListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                val s = view?.findViewById<EditText>(R.id.seach)?.text?.toString()
                if (!s.isNullOrBlank()) {
                    search(s, false, false)
                } else {
                    getData(false, false)
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val s = view?.findViewById<EditText>(R.id.seach)?.text?.toString()
                if (!s.isNullOrBlank()) {
                    search(s, true, false)
                } else {
                    getData(true, false)
                }
            }

        })
        view?.findViewById<LinearLayout>(R.id.linear_zhineng)?.let {
            it.setOnClickListener { startActivity(Intent(activity, MedicalTreatmentActivity::class.java)) }
        }
        // Opens the patient-file editor through an implicit action and category; "type" 0 here,
        // while showCaozuo prepares type 1 along with the bean.
        view?.findViewById<LinearLayout>(R.id.addBtn)?.setOnClickListener {
            val intent = Intent()
            intent.action = "my_action"
            intent.addCategory("my_category")
            intent.putExtra("type", 0)
            startActivity(intent)
        }

        // Flag 2 comes back in onSuccess and becomes setShangXia(obj, 1), the upload path; flag 3
        // on the next button becomes type 2, the download path.
        view?.findViewById<LinearLayout>(R.id.uploadBtn)?.setOnClickListener { mHomeDoctorPresenter?.get_status(2, activity!!, this@NewPatientFileFragment) }//上传数据

        view?.findViewById<LinearLayout>(R.id.downloadBtn)?.setOnClickListener { mHomeDoctorPresenter?.get_status(3, activity!!, this@NewPatientFileFragment) }//下载数据

        // Unlike swipe refresh, a button search shows progress and clears the list first; an empty
        // box restores the cached list instead of querying.
        view?.findViewById<TextView>(R.id.coomit_seach)?.setOnClickListener {
            //点击搜索框开始搜索
            val toSearch = view?.findViewById<EditText>(R.id.seach)?.text?.toString()
            //收起软键盘
            val mInputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (mInputManager.isActive) {
                // toggleSoftInput flips the keyboard state, so this closes a keyboard that is
                // already open.
                mInputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
            }
            if (toSearch?.isEmpty() == false) {
                search(toSearch, false, true)
            } else {
                // toMutableList hands the adapter a copy, so its later add and remove calls leave
                // the cache untouched.
                mHemoAdapter?.setNewData(list.toMutableList())
            }
        }

        view?.findViewById<EditText>(R.id.seach)?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke cancels a search still in flight, so a late reply for older text
                // cannot replace the rows.
                mHomeDoctorPresenter?.cancelSearch()
                if (s.isNullOrBlank()) {
                    mHemoAdapter?.setNewData(list.toMutableList(), null)
                }
                // The clear button is shown only while the box holds non-blank text.
                view?.findViewById<AppCompatImageView>(R.id.btn_clear)?.visibility = if (s.isNullOrBlank()) View.GONE else View.VISIBLE
            }

        })

        view?.findViewById<AppCompatImageView>(R.id.btn_clear)?.let {
            it.setOnClickListener {
                // Setting null text fires the watcher above, which restores the cache and hides
                // this button.
                view?.findViewById<EditText>(R.id.seach)?.setText(null)
            }
        }
    }

    /**
     * Changes the bean in memory first, then writes _isnew to the patient_file row for
     * jkb_patient_id; the adapter is refreshed only when the database reports at least one updated
     * row.
     */
    private fun updateHuanZheDangAn(data: PatientFileBean) {
        //设置已查看
        data.isnew = "2"
        val values = ContentValues()
        values.put("_isnew", data.isnew)
        if (DbOperator.getInstance()!!.updateData2("patient_file", values, data.jkb_patient_id) > 0) {
            mHemoAdapter?.notifyDataSetChanged()//刷新列表
        }
    }

    /**
     * Builds one list for the dialog from local records: Chinese-medicine records first with type
     * 1, then Western ones with type 2. Tapping tv_copy on an entry opens the matching detail
     * screen with the record id, the patient file and "type" "1"; the Western screen also gets the
     * record's cid as "sid". With no records the dialog opens empty.
     */
    fun showPatientDialog(data: PatientFileBean?) {

        val zy_list_bean = Zy_medical_record_Dao.queryLove(context, data?.jkb_patient_id)
        val xy_list_bean = Xy_medical_record_Dao.queryBYPatient_id(context, data?.jkb_patient_id)
        val bingliDatas = ArrayList<NewLookPatentBean>()
        if (zy_list_bean.isNotEmpty()) {
            for (bean in zy_list_bean) {
                bingliDatas.add(NewLookPatentBean(1, "" + bean?.id, "就诊时间", bean?.upload_time
                        , "诊　　断", bean?.chinese_medicine_diagnosis, "" + bean?.yuanc_id
                        , bean?.is_new_zy, "" + bean?.type))
            }
        }
        if (xy_list_bean.isNotEmpty()) {
            for (bean in xy_list_bean) {
                val newLookPatentBean = NewLookPatentBean(2, "" + bean?.id, "就诊时间", bean?.upload_time
                        , "诊　　断", bean?.western_medicine_diagnosis, "" + bean?.yuanc_id
                        , bean?.is_new_xy, bean?.type)
                bingliDatas.add(newLookPatentBean)
            }
        }
        val mPatientDialog = PatientDialog(activity, bingliDatas)
        mPatientDialog.setTitleString("选择病历" + "\t" + "添加复诊")
        mPatientDialog.setAdapterOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, out BaseViewHolder>, view: View, position: Int) {
                val bean = adapter.getItem(position) as NewLookPatentBean
                if (view.id == R.id.tv_copy) {
                    val intent = Intent()
                    when (bean.type) {
                        1 -> {
                            intent.setClass(activity, ChineseXiangQinActivity::class.java)
                            intent.putExtra("id", bean.id)
                            intent.putExtra("patientFileBean", data)
                            intent.putExtra("type", "1")
                            startActivity(intent)
                        }
                        2 -> {
                            intent.setClass(activity, NewWesternXiangQinActivity::class.java)
                            intent.putExtra("id", bean.id)
                            intent.putExtra("sid", bean.cid)
                            intent.putExtra("patientFileBean", data)
                            intent.putExtra("type", "1")
                            startActivity(intent)
                        }
                    }

                }

            }
        })
        mPatientDialog.show()


    }

    /**
     * mDialog is shown for status 105 and sends the user to GiveMoney; mDialog2 is shown for
     * status 106 and sends them to ToRenewActivity. Both read realname, username and etime when
     * the button is clicked, not when the dialogs are built.
     */
    private fun setDioHuaKuang() {
        mDialog = CommonDialog(activity, R.style.dialog)
        mDialog?.setContent("该服务需要加入医师联盟会员")
        mDialog?.setRightBtnText("前往成为会员")
        mDialog?.setLeftBtnText("取消")
        mDialog?.setListener(object : CommonDialog.DialogClickListener {
            override fun onLeftBtnClick(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onRightBtnClick(dialog: Dialog) {
                val bundle = Bundle()
                bundle.putString("name", realname)
                bundle.putString("hao", username)
                bundle.putString("qi", etime)
                val mIntent = Intent(activity, GiveMoney::class.java)
                mIntent.putExtras(bundle)
                startActivity(mIntent)
            }
        })
        mDialog2 = CommonDialog(activity, R.style.dialog)
        mDialog2?.setContent("您好，您的医师宝账号已过期，为不影响相关功能正常使用，请点击前往续费")
        mDialog2?.setRightBtnText("前往续费")
        mDialog2?.setLeftBtnText("取消")
        mDialog2?.setListener(object : CommonDialog.DialogClickListener {
            override fun onLeftBtnClick(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onRightBtnClick(dialog: Dialog) {
                val bundle = Bundle()
                bundle.putString("name", realname)
                bundle.putString("hao", username)
                bundle.putString("qi", etime)
                val mIntent = Intent(activity, ToRenewActivity::class.java)
                mIntent.putExtras(bundle)
                startActivity(mIntent)
            }

        })
    }

    /**
     * Shows an action popup over the list and dims the activity window to 0.7 alpha while it is
     * open. Choosing an entry closes the popup, restores full alpha and, for "删除", goes on to the
     * delete confirmation; "取消" only closes.
     */
    private fun showCaozuo(v: View?, bean: PatientFileBean?) {
        val popContent = arrayListOf<String>("删除", "取消")
        var lp: WindowManager.LayoutParams? = null
        val mLayoutInflater: LayoutInflater = LayoutInflater.from(activity)
        val mView: View = mLayoutInflater.inflate(R.layout.pop_doctor_recyclerview, null)
        val mTextView = mView.findViewById<View>(R.id.item_doctor_name) as TextView
        mTextView.text = "操作"
        val mCaozuoAdapter: StringAdapter = StringAdapter()
        val mRecylerView: RecyclerView = mView.findViewById<View>(R.id.list_doctor) as RecyclerView
        mRecylerView.layoutManager = LinearLayoutManager(activity)
        mRecylerView.setHasFixedSize(true)
        mRecylerView.adapter = mCaozuoAdapter
        mCaozuoAdapter.setNewData(popContent)
        val mTermsPopupWindow = PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT)
        mTermsPopupWindow.isFocusable = true
        // PopupWindow needs a background drawable for isOutsideTouchable to dismiss it on older
        // platform versions; an empty BitmapDrawable meets that.
        mTermsPopupWindow.setBackgroundDrawable(BitmapDrawable())
        mTermsPopupWindow.isOutsideTouchable = true
        //屏蔽背后
        lp = activity?.window?.attributes
        lp?.alpha = 0.7f
        activity?.window?.attributes = lp
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        mCaozuoAdapter.setOnItemClickListener { adapter1, _, position ->
            mTermsPopupWindow.dismiss()
            val lp = activity?.window?.attributes
            lp?.alpha = 1f
            activity?.window?.attributes = lp
            when (popContent[position]) {
                "删除" -> showDeleteDialog(bean)
                "修改" -> {
                    val intent = Intent()
                    intent.action = "my_action"
                    intent.addCategory("my_category")
                    intent.putExtra("type", 1)//修改患者档案 1
                    intent.putExtra("bean", bean)
                    startActivity(intent)
                }
                else -> {
                }
            }
        }
        // Restores window alpha however the popup closes, including an outside touch or back
        // press, which skip the item-click path.
        mTermsPopupWindow.setOnDismissListener {
            lp?.alpha = 1f
            activity?.window?.attributes = lp
            mTermsPopupWindow.dismiss()
        }
        if (mTermsPopupWindow.isShowing) {
            mTermsPopupWindow.dismiss()
        }
        //显示窗口
        mTermsPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0)
        mTermsPopupWindow.showAsDropDown(v, 0, 15)
    }

    /**
     * Nothing is deleted until the right button is pressed; the left button only dismisses.
     */
    private fun showDeleteDialog(bean: PatientFileBean?) {
        val deleteDialog = CommonDialogssss(activity, R.style.dialog)
        deleteDialog.setContent("删除后不可恢复，确定要删除？")
        deleteDialog.setRightBtnText("确定")
        deleteDialog.setLeftBtnText("取消")
        deleteDialog.setListener(object : CommonDialogssss.DialogClickListener {
            override fun onLeftBtnClick(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onRightBtnClick(dialog: Dialog) {
                deletePatientFile(bean!!)
            }
        })
        deleteDialog.show()
    }

    /**
     * Deletes on the server through model first; only on success are the local patient_file row
     * (matched on _jkb_patient_id), the adapter row and the cached entry removed. The rows are
     * found by equality with the returned result, and the cache's remove is a no-op when no equal
     * item is held. On failure, a MineException's message is shown, otherwise a generic text.
     */
    private fun deletePatientFile(patientFileBean: PatientFileBean) {
        LoadingTip.showProgress(requireContext())
        model.deletePatient(patientFileBean, object : BaseModel.Callback<PatientFileBean?> {
            override fun onSuccess(result: PatientFileBean) {
                LoadingTip.dismissProgress()
                DbOperator.getInstance()!!.deleteData("patient_file", "_jkb_patient_id", patientFileBean.jkb_patient_id)
                showToast("删除成功")
                mHemoAdapter?.remove(result)
                this@NewPatientFileFragment.list.remove(result)
            }

            override fun onError(error: Throwable?) {
                LoadingTip.dismissProgress()
                showToast(if (error is MineException) error.message!! else "删除失败")
            }

        })
    }

    /**
     * The model's lifetime follows the view, while the EventBus registration follows the whole
     * fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        model.onCleared()
    }

    /**
     * Loads the unfiltered list through the presenter; progress shows only for a first-page load
     * that asks for it. An isLocalAll result replaces everything and passes false to
     * finishLoadMore. Otherwise refresh replaces the rows and empties the cache, and load-more
     * appends, passing true only when the page has items. Each page then goes into the cache, e.g.
     * refresh with 20 rows leaves 20 cached, a further page of 20 gives 40, and an empty page
     * changes nothing.
     */
    fun getData(isLoadMore: Boolean, isShowLoading: Boolean) {
        if (!isLoadMore && isShowLoading) {
            LoadingTip.showProgress(context)
        }
        mHomeDoctorPresenter?.getPatients(isLoadMore, object : BaseModel.Callback<HomeDoctorPresenter.Companion.PatientData?> {
            override fun onSuccess(result: HomeDoctorPresenter.Companion.PatientData) {
                LoadingTip.dismissProgress()
                if (result.isLocalAll) {
                    val list = result.list
                    if (list != null) {
                        mHemoAdapter?.setNewData(list, null)
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishLoadMore(false)
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishRefresh()
                        this@NewPatientFileFragment.list.clear()
                        this@NewPatientFileFragment.list.addAll(list)
                    }
                } else {
                    val patientFileBeans = result.list
                    if (isLoadMore) {
                        // ArrayList(it) gives the adapter its own copy, so the page list that is
                        // also added to the cache below is not shared.
                        patientFileBeans?.let { mHemoAdapter?.addData(ArrayList(it)) }
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishLoadMore(patientFileBeans != null && patientFileBeans.isNotEmpty())
                    } else {
                        patientFileBeans?.let { mHemoAdapter?.setNewData(it, null) }
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishRefresh()
                        this@NewPatientFileFragment.list.clear()
                    }
                    if (patientFileBeans != null) {
                        this@NewPatientFileFragment.list.addAll(patientFileBeans)
                    }
                }


            }

            // Both refresh and load-more are finished because either gesture could have started
            // this request.
            override fun onError(error: Throwable) {
                LoadingTip.dismissProgress()
                view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishRefresh()
                view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishLoadMore()
                ToastUtils.showToast(
                        requireContext(),
                        if (error is MineException) error.message else "加载失败"
                )
            }

        })
    }

    /**
     * Mirrors getData but never touches the cached list, so the rows from before the search stay
     * available. With progress on, the adapter is emptied first, so stale rows are not visible
     * while the search runs.
     */
    private fun search(key: String, isLoadMore: Boolean, isShowLoading: Boolean) {
        if (!isLoadMore && isShowLoading) {
            mHemoAdapter?.setNewData(null)
            LoadingTip.showProgress(context, "正在搜索，请稍等...")
        }
        mHomeDoctorPresenter?.search(key, isLoadMore, object : BaseModel.Callback<HomeDoctorPresenter.Companion.PatientData?> {
            override fun onSuccess(result: HomeDoctorPresenter.Companion.PatientData) {
                LoadingTip.dismissProgress()
                if (result.isLocalAll) {
                    val list = result.list
                    if (list != null) {
                        mHemoAdapter?.setNewData(list, null)
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishLoadMore(false)
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishRefresh()
                    }

                } else {
                    val patientFileBeans = result.list
                    if (isLoadMore) {
                        patientFileBeans?.let { mHemoAdapter?.addData(ArrayList(it)) }//搜索加载更多
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishLoadMore(patientFileBeans != null && patientFileBeans.isNotEmpty())
                    } else {
                        patientFileBeans?.let { mHemoAdapter?.setNewData(it, null) }//替换数据
                        view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishRefresh()
                    }
                }
            }

            override fun onError(error: Throwable) {
                LoadingTip.dismissProgress()
                view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishRefresh()
                view?.findViewById<RefreshRecyclerLayout>(R.id.mRecyclerView)?.finishLoadMore()
                ToastUtils.showToast(
                        requireContext(),
                        if (error is MineException) error.message else "搜索失败"
                )
            }

        })
    }

    /**
     * Binds each PatientFileBean to a row. The number, name and address are highlighted in red by
     * FindUtil.findSearch whenever keywords is non-blank. The three record-list fields are only
     * scratch storage for getWeiDuShuLiang.
     */
    class HemoAdapter : BaseQuickAdapter<PatientFileBean, BaseViewHolder>(R.layout.patient_file_list_item_to) {

        private var zy_list_bean: List<Zy_medical_record_Bean>? = null
        private var xy_list_bean: List<Xy_medical_record_Bean>? = null
        private var yc_list_bean: List<YcyzPrediagnosisBean>? = null
        private var keywords: String? = null

        /**
         * Replaces the rows and stores the keywords that convert uses for highlighting; the base
         * single-argument setNewData leaves the stored keywords unchanged.
         */
        fun setNewData(data: List<PatientFileBean>?, keywords: String?) {
            super.setNewData(data)
            this.keywords = keywords
        }

        override fun convert(helper: BaseViewHolder?, item: PatientFileBean?) {
            val isEmptyKeywords = keywords.isNullOrBlank()
            // String.format writes a null number as "null", so such a row reads "null号".
            val number = if (isEmptyKeywords) String.format(Locale.getDefault(), "%s号", item?.number)
            else FindUtil.findSearch(Color.RED, String.format(Locale.getDefault(), "%s号", item?.number), keywords)
            val patientName = if (isEmptyKeywords) StringUtil.isNull(item?.patient_name)
            else FindUtil.findSearch(Color.RED, StringUtil.isNull(item?.patient_name), keywords)
            val address = if (isEmptyKeywords) StringUtil.isNull(item?.address)
            else FindUtil.findSearch(Color.RED, StringUtil.isNull(item?.address), keywords)

            helper?.setText(R.id.patient_number1, number)
                    ?.setText(com.calvono.publicframework.R.id.name, patientName)
                    ?.setText(R.id.age, TimeUtils.getAge(item?.birthday))
                    ?.setText(R.id.region, address)
                    ?.setImageResource(R.id.sex_img, getSex(item?.sex))
                    ?.addOnClickListener(R.id.tv_yuzhan, 2131299963)

            // A null num counts as zero; setGone with false hides the badge, so a count appears
            // only when at least one item is unread.
            val weiDuShuLiang = item?.num ?: 0


            if (weiDuShuLiang == 0) {
                helper?.setGone(R.id.tv_huanzhe_bingli_total, false)
            } else {
                helper?.setGone(R.id.tv_huanzhe_bingli_total, true)
                helper?.setText(R.id.tv_huanzhe_bingli_total, weiDuShuLiang.toString())
            }
        }


        /**
         * Removes by equality with the stored rows; a null bean or one not shown is ignored.
         */
        fun remove(bean: PatientFileBean?) {
            val indexOf = bean?.let { mData.indexOf(it) } ?: -1
            if (indexOf >= 0) {
                remove(indexOf)
            }
        }

        /**
         * Only the exact value "女" gives the women icon; null, empty or any other value gives the
         * man icon.
         */
        private fun getSex(sex: String?): Int {
            return if (StringUtil.isEmpty(sex)) {
                R.drawable.man
            } else when (sex) {
                "女" -> R.drawable.women
                else -> R.drawable.man
            }
        }

        /**
         * Counts unread items for one patient. A Chinese record counts 1 if is_new_zy is "1", or
         * else if any return visit linked by its yuanc_id is unread. Western records follow the
         * same rule through queryBYPID, and each prediagnosis counts if is_new_ycyz is "1".
         * Example: one unread Chinese record, one read Chinese record with an unread follow-up, a
         * read Western record without follow-ups and one unread prediagnosis give 3.
         */
        @SuppressLint("DefaultLocale")
        fun getWeiDuShuLiang(mContext: Context, jkb_patient_id: String): Int {
            var weiduShuliang = 0
            var weidu: String?
            zy_list_bean = Zy_medical_record_Dao.queryLove(mContext, jkb_patient_id)
            if (zy_list_bean?.isNotEmpty() == true) {
                for (a in zy_list_bean!!.indices) {
                    weidu = zy_list_bean?.get(a)?.is_new_zy
                    if ("1" == weidu) {
                        weiduShuliang += 1
                    } else {
                        // Records with a null or empty yuanc_id have no follow-ups to look up; the
                        // break below keeps a record at 1 however many of its follow-ups are
                        // unread.
                        val yuanc_id = zy_list_bean?.get(a)?.yuanc_id ?: continue//复诊
                        if ("" == yuanc_id) {
                            continue
                        }
                        val fuzhengZyList = Zy_medical_record_return_Dao.queryLoveByYuanCId(mContext, yuanc_id)//复诊中
                        var isInclude = false
                        if (fuzhengZyList != null && fuzhengZyList.isNotEmpty()) {
                            for (b in fuzhengZyList.indices) {
                                weidu = fuzhengZyList[b]?.is_new_zy
                                if ("1" == weidu) {
                                    isInclude = true
                                    break
                                }
                            }
                        }
                        if (isInclude) {
                            weiduShuliang += 1
                        }
                    }
                }
            }
            xy_list_bean = Xy_medical_record_Dao.queryBYPatient_id(mContext, jkb_patient_id)
            if (xy_list_bean?.isNotEmpty() == true) {
                for (a in xy_list_bean!!.indices) {
                    weidu = xy_list_bean?.get(a)?.is_new_xy
                    if ("1" == weidu) {
                        weiduShuliang += 1
                    } else {
                        val yuanc_id = xy_list_bean?.get(a)?.yuanc_id ?: continue//复诊
                        if ("" == yuanc_id.toString()) continue
                        val fuzhen_xy_list = Xy_medical_record_Dao.queryBYPID(mContext, "" + yuanc_id)//复诊中
                        var isInclude = false
                        if (fuzhen_xy_list != null && fuzhen_xy_list.isNotEmpty()) {
                            for (b in fuzhen_xy_list.indices) {
                                weidu = fuzhen_xy_list[b]?.is_new_xy
                                if ("1" == weidu) {
                                    isInclude = true
                                    break
                                }
                            }
                        }
                        if (isInclude) {
                            weiduShuliang += 1
                        }
                    }
                }
            }
            yc_list_bean = YcyzPrediagnosisDao.queryLoveByPid(mContext, jkb_patient_id)
            if (yc_list_bean?.isNotEmpty() == true) {
                for (a in yc_list_bean!!.indices) {
                    val weidu = yc_list_bean?.get(a)?.is_new_ycyz
                    if ("1" == weidu) {
                        weiduShuliang += 1
                    }
                }
            }
            return weiduShuliang

        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.patient_file
    }

    override fun onResume() {
        super.onResume()
        // Reloads the first page with progress each time the fragment resumes, so returning from
        // the editor or a detail screen shows current data.
        getData(false, true)
    }

    /**
     * Flag 1 is ignored; 2 (upload) and 3 (download) reach setShangXia as type 1 and 2.
     */
    override fun onSuccess(flag: Int, obj: String) {
        when (flag) {
            1 -> {
            }
            2 -> {//上传
                setShangXia(obj, 1)
            }
            3 -> {//下载
                setShangXia(obj, 2)
            }
        }
    }

    /**
     * The reply must be JSON with a "status" field, or getString throws. "1" records
     * Registration_State as true and asks for the password; 113 and 118 record false and show
     * showMessage 1 or 2; 105 and 106 open the membership or renewal dialog. Any other status does
     * nothing.
     */
    fun setShangXia(obj: String, type: Int) {
        val json: JSONObject = JSONObject(obj)
        val downLoadStatus = json.getString("status")
        when (downLoadStatus) {
            "1" -> {
                PreferencesUtil.put(activity, "Registration_State", true)
                inputPwd(type)
            }
            "113" -> {
                PreferencesUtil.put(activity, "Registration_State", false)
                showMessage(1)
            }
            "118" -> {
                PreferencesUtil.put(activity, "Registration_State", false)
                showMessage(2)
            }
            "105" -> {
                mDialog?.show()
            }
            "106" -> {
                mDialog2?.show()
            }
        }
    }

    /**
     * Every flag ends the same way, with the presenter's message in a toast.
     */
    override fun onError(flag: Int, message: String) {
        when (flag) {
            1 -> showToast(message)
            else -> showToast(message)
        }

    }

    /**
     * Shows DownloadPopWindow.messages in a dialog that cannot be cancelled. Type 1 offers only an
     * OK button; any other type adds a button that opens Activation_Activity with user_id.
     */
    private fun showMessage(type: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        builder.setIcon(R.drawable.alert_icon)
        builder.setTitle("提示")
        builder.setCancelable(false)
        builder.setMessage(DownloadPopWindow.messages)
        if (type == 1) {
            builder.setPositiveButton(
                "确定",
                null
            )
            builder.create().show()
        } else {
            builder.setPositiveButton(
                "前往完善资料"
            ) { _: DialogInterface?, _: Int ->
                val mIntent = Intent(activity, Activation_Activity::class.java)
                mIntent.putExtra("user_id", "" + user_id)
                Log.e("666user_id", user_id)
                startActivity(mIntent)
            }
            builder.setNegativeButton("取消", null)
            builder.create().show()
        }
    }

    /**
     * Checks the network, then shows a password popup at 80% of the screen width, e.g. 1080 px
     * gives 1080 * 8 / 10 = 864, and dims the window to 0.5. OK rejects empty input, then input
     * not matching the stored user record, which also clears the field; then it checks the network
     * again. Type 1 starts the upload; otherwise the three downloads each start their own thread,
     * so they run at the same time with no fixed order of completion.
     */
    @SuppressLint("InflateParams", "ClickableViewAccessibility")
    private fun inputPwd(type: Int) {
        //添加输入密码弹窗
        if (!NetUtil.hasNetwork(activity)) {
            ToastUtils.showToast(activity, "请连接网络！")
            return
        }
        val view = View.inflate(activity, R.layout.common_layout_dilaog_shuru, null)
        val popInput = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        popInput.isFocusable = true // 获取焦点
        popInput.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        val et_password: EditText = view.findViewById(R.id.pwd)
        val name: TextView = view.findViewById(R.id.name)
        val title: TextView = view.findViewById(R.id.common_dialog_content)
        val dbOperator = DbOperator.getInstance()
        val userBean = dbOperator!!.selectUserInfo()
        // Without a stored username the account label keeps its layout text.
        if (userBean == null || userBean.username == null) {
        } else {
            name.text = "医师宝账号：" + userBean.username
        }
        title.text = if (type == 1) "上传电子病历验证" else "下载电子病历验证"
        val width = activity?.windowManager?.defaultDisplay?.width
        popInput.width = width!! * 8 / 10
        popInput.showAtLocation(activity?.findViewById<View>(R.id.patient_file_layout), Gravity.CENTER, 0, 0)
        //设置输入密码界面的屏幕变暗
        val lp1 = activity?.window?.attributes
        lp1?.alpha = 0.5f
        activity?.window?.attributes = lp1
        (activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
            1000, InputMethodManager.HIDE_NOT_ALWAYS
        )
        view.findViewById<TextView>(R.id.common_dialog_cancle).setOnClickListener {
            popInput.dismiss()
            dissmiss_popwindow()
        }
        view.findViewById<TextView>(R.id.common_dialog_ok).setOnClickListener {
            val userName = userBean?.username
            val password = et_password.text.toString()
            if (StringUtils.isEmpty(password) || StringUtils.isEmpty(userName)) {
                ToastUtils.showToast(activity, "请输入密码！")
            } else {
                if (userBean!!.mm != password) {
                    ToastUtils.showToast(activity, "密码错误！")
                    et_password.setText("")
                    return@setOnClickListener
                }
                if (!NetUtil.hasNetwork(activity)) {
                    ToastUtils.showToast(activity, "请连接网络！")
                    return@setOnClickListener
                }
                popInput.dismiss()
                if (type == 1) {
                    dissmiss_popwindow()
                    uploadData()
                } else {
                    downLoadDataNew()
                    downLoadDisseaseRecordXY()
                    downLoadDisseaseRecordZY()
                    dissmiss_popwindow()
                }
            }
        }
    }

    /**
     * Puts the window alpha back to 1 after inputPwd dims it; it needs an attached activity
     * because of the !!.
     */
    private fun dissmiss_popwindow() {
        val lp1 = activity!!.window.attributes
        lp1.alpha = 1f
        activity!!.window.attributes = lp1
    }

    //上传数据
    private fun uploadData() {
        // The progress dialog shows before UploadDataRunnable starts on a new thread with this
        // fragment passed in.
        LoadingTip.showProgress(activity, "正在收集要上传的数据...")
        Thread(UploadDataRunnable(this)).start()
    }

    /**
     * Called from a worker thread, so the dialog is posted to the UI thread; a detached fragment
     * returns without showing anything. An error text is shown as given when it ends with either
     * of the two listed endings, and otherwise gets "！" added; with no error, mCount goes into the
     * summary.
     */
    fun uploadFinish(mCount: Int, successCount: Int, wrongInfo: String?) {
        if (activity == null) {
            return
        }
        activity!!.runOnUiThread(Runnable {
            var alertMsg: String? = null
            if (wrongInfo != null) {
                alertMsg = if (wrongInfo.endsWith("13800000000") || wrongInfo.endsWith("0000-00000000")) {
                    wrongInfo
                } else {
                    "$wrongInfo！"
                }
            } else {
                alertMsg = "上传" + mCount + "条患者档案！"
            }
            DialogHelper.showConfirmDialog(activity, alertMsg)
        })
    }

    /**
     * 上传收集到的数据
     */
    fun uploadPatientFile(hospitalInfo: List<LinkedHashMap<String, String>>): Array<String?> {

        // Stops at the first row found without a network, so later rows stay unsent. field2json's
        // action value (index 2) picks add, modify or delete, and rows with any other action are
        // skipped.
        for (map in hospitalInfo) {
            if (!NetUtil.hasNetwork(App.getInstance())) {
                break
            }

            val idAndJson = field2json(map)
            if ("add" == idAndJson[2]) {
                // Each call starts its own thread, so this loop finishes before any server reply
                // is handled.
                uploadPatientFileNew(idAndJson[3], "add", idAndJson[0])
            } else if ("modify" == idAndJson[2]) {
                uploadPatientFileNew(idAndJson[3], "modify", idAndJson[0])
            } else if ("delete" == idAndJson[2]) {
                uploadPatientFileNew(idAndJson[3], "delete", idAndJson[0])
            }
        }
        return arrayOf("${0}", null)
    }

    /**
     * 访问服务器，提交数据
     */
    private fun uploadPatientFileNew(data_list: String?, type: String?, r_id: String?) {
        val building = StringBuilder("http://www.doctor-api.example/api/Submit.php?")
        // The network check runs on the calling thread, and no thread is started when it fails.
        if (!NetWorkReceiverUtils.getInstance().network) {
            ToastUtils.showToast(activity, "请连接网络!")
            return
        }
        Log.e("datalist", data_list.toString())
        Thread {
            val params = ArrayList<NameValuePair>()
            params.add(BasicNameValuePair("action", "patient"))
            params.add(BasicNameValuePair("type", type))
            params.add(BasicNameValuePair("data", data_list))
            val response = MyHttpClient().posts(params, building.toString(), activity)
            Log.e("response===", response)
            try {
                val dataList = JSONObject(response).getString("dataList")
                val json = JSONObject(dataList!!).optString("id")
                val number = JSONObject(dataList).optString("p_number")
                val jkb_patient_id = JSONObject(dataList).optString("jkb_patient_id")
                if (!StringUtil.isEmpty(dataList) && "add" == type) {
                    try {
                        // A non-numeric id throws NumberFormatException, which is caught just
                        // below, so the row stays unmarked and will be collected again next time.
                        if (json.toInt() > 0) {
                            val values = ContentValues()
                            values.put("_operation", 0)//标记为上传成功
                            values.put("_cid", jkb_patient_id)
                            values.put("number", number)
                            try {
                                DbOperator.getInstance()!!.updateData2("patient_file", values, json)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                if ("modify" == type) {
                    val values = ContentValues()
                    values.put("_operation", 0)//标记为上传成功
                    DbOperator.getInstance()!!.updateData("patient_file", values, r_id)
                } else if ("delete" == type) {
                    val values = ContentValues()
                    DbOperator.getInstance()!!.deleteData("deleted_patient_file", r_id)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                Log.e("aaaaaaaaaaaaaaa===", e.toString())
            }
        }.start()
    }

    /**
     * 将病历中的数据转化为json格式字符串
     */
    private fun field2json(fieldValues: LinkedHashMap<String, String>): Array<String?> {
        var localId: String? = null
        val build = StringBuilder()
        val builder = build.append("{")
        var id: String? = null
        var action: String? = null
        var picInfo: String? = null
        for ((key, value1) in fieldValues) {
            var value: String? = value1
            if ("local_id" == key) {
                localId = value
                continue
            }
            if ("id" == key) {
                id = value
                continue
            }
            if ("action" == key) {
                action = value
                continue
            }
            if ("pic" == key) {
                picInfo = value
                continue
            }
            builder.append("\"").append(key).append("\"").append(":")
                    .append("\"")
            if (value != null) {//这里把这个字段html解码
                val html = Html.fromHtml(value)
                value = html.toString()
            }
            // A null value is written as an empty string rather than left out, so every
            // non-special key appears in the JSON.
            if (value == null) {
                value = ""
            }
            builder.append(JSONObject.quote(value).let { it.substring(1, it.length - 1) })
                    .append("\"").append(",")
        }
        // Each field is followed by a comma, so the last one is dropped before the closing brace.
        builder.deleteCharAt(builder.length - 1)//删除最后一个逗号
        build.append("}")
        return arrayOf(localId, id, action, build.toString(), picInfo)
    }

    /**
     * 下载患者档案
     */
    private fun downLoadDataNew() {
        // A one-element array handed to DownLoadDataRunnable, so the runnable can write a value
        // that stays visible through this reference.
        val retVal = intArrayOf(0)
        val building = StringBuilder("http://www.doctor-api.example/api/Query.php?")
        // Without a network no thread is started.
        if (!NetWorkReceiverUtils.getInstance().network) {
            ToastUtils.showToast(activity, "请连接网络!")
            return
        }
        Thread(DownLoadDataRunnable(this, building, retVal)).start()
    }

    /**
     * 下载西医电子病历
     */
    private fun downLoadDisseaseRecordXY() {
        // Starts DownLoadDiseaseRecordRunnable on its own thread; the no-network toast uses
        // DownloadPopWindow.context instead of this fragment's activity.
        val building = StringBuilder("http://www.doctor-api.example/api/Query.php?")
        //获得当前网络状态
        if (!NetWorkReceiverUtils.getInstance().network) {
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }
        Thread(DownLoadDiseaseRecordRunnable(this, building)).start()
    }

    /**
     * 下载中医电子病历
     */
    private fun downLoadDisseaseRecordZY() {
        // Same pattern as the Western download, but with DownloadDiseaseRecordRunnable.
        val building = StringBuilder("http://www.doctor-api.example/api/Query.php?")
        //获得当前网络状态
        if (!NetWorkReceiverUtils.getInstance().network) {
            ToastUtils.showLongToast(DownloadPopWindow.context, "请连接网络!")
        }
        Thread(DownloadDiseaseRecordRunnable(this, building)).start()
    }

    /**
     * Public entry point that reloads the first page with progress, the same as onResume.
     */
    fun ActivitySetFragment() {
        getData(false, true)
    }

    override fun onDestroy() {
        // Unregisters before the base teardown, matching the register in initData.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Delivered on the main thread, so the adapter and refresh-layout calls in getData run on the
     * UI thread; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onRefreshTianJiaYhkEvent(event: RefreshDownLoadZxyEvent?) {
        if (event != null) {
            getData(false, true)
        }
    }
}
