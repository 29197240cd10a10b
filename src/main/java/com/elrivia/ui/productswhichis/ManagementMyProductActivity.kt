/*
 * Shows one supplier's products so the user can edit a product, delete it after confirming, or, in
 * choose mode, pick one and return it. getProducts posts a form to the server and stores a parsed
 * reply in managementBean. initAdapter and showNoProduct both read managementBean to fill the
 * RecyclerView or show the empty layout. Each row's edit and delete buttons carry their adapter
 * position as a view tag and route to onClick. A successful delete removes the row locally and
 * rebuilds the adapter, while an AddProductEvent triggers a full refetch.
 */
package com.elrivia.ui.productswhichis

import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.BaseBean
import com.elrivia.bean.ManagementMyProductBean
import com.elrivia.bean.event.AddProductEvent
import com.elrivia.bean.event.ChooseProductEvent
import com.elrivia.net.MapUtils
import com.elrivia.ui.R
import com.elrivia.ui.account.CommonDialog
import com.elrivia.utils.click
import com.fingerth.commonadapter.recycleradapter.CommonRecyclerAdapter
import com.fingerth.commonadapter.recycleradapter.Holder
import com.google.gson.Gson
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode

import kotlinx.android.synthetic.main.activity_management_my_product.*

import okhttp3.Call

class ManagementMyProductActivity : KtBaseActivity(R.layout.activity_management_my_product, true),View.OnClickListener{
override  fun  initToolbar(){

    // The mode comes from the launching intent and defaults to management; any value other than
    // the two codes leaves the toolbar title unset.
    addGoodsCode = intent.getIntExtra("addGoodsCode", ADD_GOODS_CODE_MANAGEMENT)
        if (addGoodsCode == ADD_GOODS_CODE_MANAGEMENT) {
            bar("产品管理")
        }else if(addGoodsCode == ADD_GOODS_CODE_CHOOSE){
            bar("选择产品")
        }
    }
    private  lateinit var  supplierId :String
    override  fun  initView(){
        // A missing extra becomes an empty string, which is then sent as supplier_id in every
        // request.
        supplierId = intent.getStringExtra("supplierId") ?: ""
        click(add_product) {
            toAddAct(AddProductActivity.UI_CODE_ADD)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
    }
    override  fun  lazyLoad(){
        getProducts()
    }
    private var adapter: CommonRecyclerAdapter<ManagementMyProductBean.DataBean>? = null
    private  var managementBean: ManagementMyProductBean? =null
    /**
     * Requests up to 1000 products in a single page, so no later page is ever fetched; the filter
     * goes JSON-encoded under the data key, and these entries overwrite any same-named keys in the
     * map MapUtils.getMap returns.
     */
    private fun getProducts() {
        val ajaxContent = mutableMapOf("type" to "2", "supplier_id" to supplierId)
        val data = mutableMapOf("action" to "product", "page" to "1", "pagesize" to "1000")
        if (ajaxContent.isNotEmpty()) {
            val json = Gson().toJson(ajaxContent)
            data["data"] = json
        }
        val map = MapUtils.getMap(this)
        data.forEach {
            map[it.key] = it.value
        }
        Log.v("netlog", "map  = " + Gson().toJson(map))
        val builder = OkHttpUtils.post()
        map.forEach {
            builder.addParams(it.key, it.value)
        }
        builder.url("http://www.app-server.example/api/jkb.php?")
        builder.build().execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.v("netlog", "response = " + response)
                val bean: ManagementMyProductBean? = try {
                    Gson().fromJson(response, ManagementMyProductBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // A null or unparsable reply keeps the previous managementBean, so any list
                // already loaded stays visible and the empty layout shows only if nothing was
                // loaded before.
                bean?.let { success(it) } ?: showNoProduct()
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                showNoProduct()
            }
        })
    }
     /**
      * The adapter is given the list when it is constructed, so initAdapter builds a new one over
      * the new data before visibility is updated.
      */
     fun success(mBean: ManagementMyProductBean?) {
        this.managementBean = mBean
        initAdapter()
         showNoProduct()
    }
    /**
     * Only status 1 counts as success; an index beyond the current size leaves the data unchanged
     * but still rebuilds the view.
     */
    private fun deleteSuccess(mBean: BaseBean?,deleteIndex:Int){
        if (mBean?.status==1){
            if (managementBean?.data?.size!!>deleteIndex){
                managementBean?.data?.removeAt(deleteIndex)
            }
            initAdapter()
          showNoProduct()
        }
    }
    /**
     * pos -1 means add mode with no product attached; pos 2, for example, sends data[2], so any
     * pos of 0 or more must be a valid index into managementBean.data.
     */
    private fun toAddAct(uiCode: Int, pos: Int = -1) {
        val intent = Intent(this, AddProductActivity::class.java)
        intent.putExtra("supplierId", supplierId)
            .putExtra("uiCode", uiCode)
        if (pos > -1) managementBean?.data?.let { intent.putExtra("ManagementMyProductBeanDataBean", it[pos]) }
        startActivity(intent)
    }
   fun  deleteProduct(deleteId:String="",deleteIndex:Int=0){
        // Type 3 marks a delete request, as opposed to type 2 used by getProducts to list.
        val ajaxContent = mutableMapOf("type" to "3", "id" to deleteId, "supplier_id" to supplierId)//type=3 删除
        val data = mutableMapOf("action" to "product", "page" to "1", "pagesize" to "20")
        if (ajaxContent.isNotEmpty()) {
            val json = Gson().toJson(ajaxContent)
            data["data"] = json
        }
        val map = MapUtils.getMap(this)
        data.forEach {
            map[it.key] = it.value
        }
        Log.v("netlog", "map  = " + Gson().toJson(map))
        val builder = OkHttpUtils.post()
        map.forEach {
            builder.addParams(it.key, it.value)
        }
       builder.url("http://www.app-server.example/api/jkb.php?")
        builder.build().execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.v("netlog", "response = " + response)
                val bean: BaseBean? = try {
                    Gson().fromJson(response, BaseBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                bean?.let {deleteSuccess(it,deleteIndex) }
                // A null bean compares unequal to 1, so a parse failure also shows the failure
                // toast; on success deleteSuccess has already updated the list.
                if (bean?.status != 1) Toast.makeText(this@ManagementMyProductActivity, "删除失败", Toast.LENGTH_SHORT).show()
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                Toast.makeText(this@ManagementMyProductActivity, "删除失败", Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Null data and an empty list both count as no products.
     */
    private  fun showNoProduct(){
      if (managementBean?.data.isNullOrEmpty()){
          recyclerView.visibility=View.GONE
          noProductLayout.visibility=View.VISIBLE
      }else{
          recyclerView.visibility=View.VISIBLE
          noProductLayout.visibility=View.GONE
      }
    }
    override fun onClick(view: View?) {
        if (view?.id==R.id.product_edit){
            // The tag is the adapter position set in onBind, not a product id, so it indexes
            // managementBean.data.
            val id =view.getTag(R.id.information_edit_id) as Int
            toAddAct(AddProductActivity.UI_CODE_MODIFY,id)
        }else if (view?.id==R.id.product_delete){
            val index =view.getTag(R.id.information_delete_id) as Int
            // The size check skips the dialog when the tapped position no longer exists in the
            // list.
            if (managementBean?.data?.size!!>index){
                val dialog = CommonDialog(this, R.style.dialog)
                dialog.setContent("您确定删除该产品吗？")
                dialog.setRightBtnText("确定")
                dialog.setLeftBtnText("取消")
                dialog.listener = object : CommonDialog.DialogClickListener {
                    override fun onLeftBtnClick(dialog: Dialog) {
                        dialog.dismiss()
                    }

                    override fun onRightBtnClick(dialog: Dialog) {
                        dialog.dismiss()
                        // Id and index are read when the user confirms, so the delete targets
                        // whichever row is at that index at that moment.
                        val deleteId=managementBean?.data!![index].id!!
                        deleteProduct(deleteId,index)
                    }
                }
                dialog.show()
            }
        }
    }
    /**
     * Always ends with a freshly built adapter: if one exists it is dropped and the method calls
     * itself once, which then takes the first branch.
     */
    private  fun  initAdapter(){
        if (adapter==null){
            adapter  =  object :CommonRecyclerAdapter<ManagementMyProductBean.DataBean>(this,managementBean?.data){
                override fun  setLayoutId(viewType: Int)=R.layout.item_rv_my_product_management_view
                override fun onBind(holder: Holder, position: Int, data: ManagementMyProductBean.DataBean?) {
                    val imageView:ImageView  =holder.getView(R.id.product_pic)
                    val isCfView: TextView =holder.getView(R.id.product_cf)
                    data?.let {
                        Glide.with(context).load("http://www.app-server.example" + data.image).error(R.drawable.no_pic).into(imageView)
                        holder.setText(R.id.product_name,data.product_name)
                        // Value 1 shows the label selected with prescription text, 0 shows it
                        // unselected, and 2 hides it but keeps its space; any other value leaves
                        // the view as it was last bound.
                        when(data.is_cf){
                            "0","1"->{
                                isCfView.visibility=View.VISIBLE
                                isCfView.isSelected  = data.is_cf=="1"//1标记1
                                isCfView.text  = if (data.is_cf =="1")"处方药" else "非处方药"
                            }
                            "2"->{
                                isCfView.visibility=View.INVISIBLE//标记2 无标记 占位
                            }
                        }
                        val  editView:View =holder.getView(R.id.product_edit)
                        editView.setTag(R.id.information_edit_id,position)
                        editView.setOnClickListener(this@ManagementMyProductActivity)
                        val  deleteView:View=holder.getView(R.id.product_delete)
                        deleteView.setTag(R.id.information_delete_id, position)
                        deleteView.setOnClickListener(this@ManagementMyProductActivity)
                        holder.setText(R.id.product_content,data.specifications)
                        holder.setText(R.id.product_manufacturer,data.manufacturer)
                        // The spacer below a row shows only on the last row, e.g. position 4 of a
                        // 5-item list.
                        holder.getView<View>(R.id.below_view).visibility =  if (position==managementBean?.data?.size!!-1)View.VISIBLE else View.GONE
                    }
                }
            }
            recyclerView.adapter = adapter
            // In choose mode a row tap posts the chosen product and closes the screen, so
            // addGoodsCode must be set before the first adapter is built.
            if (addGoodsCode == ADD_GOODS_CODE_CHOOSE) {
                //选择商品
                adapter?.setOnItemClickListener { i, o ->
                    EventBus.getDefault().post(ChooseProductEvent(managementBean?.data!![i]))
                    finish()
                }
            }
        }else{
            adapter = null
            initAdapter()
        }
       }

    /**
     * Refetches the whole list when a product is added, which rebuilds the adapter through success
     * once a reply parses.
     */
    @Subscribe(threadMode = ThreadMode.MainThread) fun  onEvent(event:AddProductEvent){
        getProducts()
    }
    /**
     * Codes for the addGoodsCode intent extra: 1 lists products for management, 2 lets the user
     * choose one.
     */
    companion object {
        @JvmStatic
        val ADD_GOODS_CODE_MANAGEMENT = 1
        @JvmStatic
        val ADD_GOODS_CODE_CHOOSE = 2
    }

   /**
    * Stays 1 until initToolbar reads the intent; both the toolbar title and initAdapter branch on
    * it.
    */
   private var addGoodsCode=ADD_GOODS_CODE_MANAGEMENT
}
