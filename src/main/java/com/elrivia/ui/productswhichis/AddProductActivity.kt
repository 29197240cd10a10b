/*
 * Screen for adding or modifying a product: it builds seven item views, fills them from a passed
 * product bean when modifying, checks them and hands a field map plus picture paths to the
 * presenter. Child index in itemsLayout ties everything together. initView adds views in the order
 * of params, lazyLoad and submit address them by the same index, and onActivityResult and onEvent
 * reach children 6 and 4 directly, so reordering views means updating every one of these. Picture
 * picking goes through ChoosePictureUtils.currentFile: request codes 51 and 68 start a crop with
 * PHOTO_REQUEST_CROP, and the cropped file is shown in the picture item.
 */
package com.elrivia.ui.productswhichis

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.elrivia.base.KtBaseActivity
import com.elrivia.bean.ManagementMyProductBean
import com.elrivia.bean.event.InputTextEvent
import com.elrivia.ui.R
import com.elrivia.ui.productswhichis.common.InputTextActivity
import com.elrivia.ui.productswhichis.mvp.addproduct.AddProductPresenter
import com.elrivia.ui.productswhichis.mvp.addproduct.AddProductView
import com.elrivia.ui.productswhichis.view.ChooseItemLinesView
import com.elrivia.ui.productswhichis.view.InputItemView
import com.elrivia.ui.productswhichis.view.RadioItemView
import com.elrivia.ui.productswhichis.view.TwoPicItemView
import com.elrivia.ui.productswhichis.view.base.BaseItemView
import com.elrivia.utils.ChoosePictureUtils
import com.elrivia.utils.click
import com.elrivia.utils.showToast
import com.elrivia.utils.startPhotoZoom
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.activity_add_product.*

class AddProductActivity:KtBaseActivity(R.layout.activity_add_product,true), AddProductView {

    companion object {
        @JvmStatic
        val UI_CODE_ADD = 1
        @JvmStatic
        val UI_CODE_MODIFY = 2

        @JvmStatic
        val PHOTO_REQUEST_CROP = 1050 //截图回调
    }

    private var uiCode = UI_CODE_ADD
    private lateinit var supplierId:String
    private lateinit var presenter:AddProductPresenter
    // Each entry's index equals the child index of its item view. Index 1 is put under "is_cf" by
    // hand, and the empty last entry stands for the picture item, which is never put by name.
    private val params = listOf("product_name", "is_cf", "specifications", "manufacturer", "web_content", "url_content","")
    override fun initToolbar() {
        // A missing extra leaves supplierId empty, and it is still sent as supplier_id.
        supplierId = intent.getStringExtra("supplierId")?:""
        uiCode = intent.getIntExtra("uiCode", UI_CODE_ADD)
        // Any other uiCode skips both branches, so bar is not called and the button keeps its
        // layout text.
        if (uiCode == UI_CODE_ADD) {
            bar("添加产品")
            create_bt.text = "确认添加"
        } else if (uiCode == UI_CODE_MODIFY) {
            bar("修改产品")
            create_bt.text = "确认修改"
        }
    }

    override fun initView() {
        presenter = AddProductPresenter(this)

        itemsLayout.addView(InputItemView(this, R.drawable.name_information_icon, "产品名称", "请输入产品名称"))
        itemsLayout.addView(RadioItemView(this, R.drawable.icon_prescription_drugs, "是否处方药"))
        itemsLayout.addView(InputItemView(this, R.drawable.category_icon, "规格型号", "请输入规格型号"))
        itemsLayout.addView(InputItemView(this, R.drawable.manufacturer_icon, "生产厂家", "请输入产品生产厂家"))
        // The editor gets the current text, and its result comes back as an InputTextEvent handled
        // by onEvent, not through onActivityResult.
        itemsLayout.addView(ChooseItemLinesView(this, R.drawable.introduction_information_icon, "产品详情", "点击输入健康产品详情") {
            val intent = Intent(this, InputTextActivity::class.java)
            intent.putExtra("bar_title", "产品详情")
            intent.putExtra("bar_right", "保存")
            intent.putExtra("et_text", it.getTxt())
            intent.putExtra("et_hint", "输入丰富的内容介绍你的产品")
            startActivity(intent)
        })
        itemsLayout.addView(InputItemView(this, R.drawable.url_icon, "产品详情网址", "请输入产品详情网址"))
        // Both slots open the same chooser dialog, each passing its own argument, and
        // onActivityResult later tells the slots apart by currentFile's path.
        itemsLayout.addView(TwoPicItemView(this, R.drawable.pic_information_icon, "产品图片",
                { ChoosePictureUtils.showDialog(this@AddProductActivity, it) },
                { ChoosePictureUtils.showDialog(this@AddProductActivity, it) }))

        create_bt.click() { submit() }
    }

    override fun lazyLoad() {
        // The local copy below gives a stable non-null value inside the if, which the mutable
        // property would not.
        oldData = intent.getSerializableExtra("ManagementMyProductBeanDataBean") as ManagementMyProductBean.DataBean?
        val oldData = this.oldData
        if (uiCode == UI_CODE_MODIFY && oldData != null) {
            (0 until params.size).forEach {
                val itemView = itemsLayout.getChildAt(it) as BaseItemView
                when (it) {
                    0 -> itemView.setTxt(oldData.product_name ?: "")
                    // is_cf "0" becomes radio 1, "1" becomes radio 0, and anything else becomes 2.
                    // Submit applies the reverse swap to getTxt, so "0" and "1" survive a round
                    // trip.
                    1 -> itemView.setRadio(if (oldData.is_cf == "0") 1 else if (oldData.is_cf == "1") 0 else 2)
                    2 -> itemView.setTxt(oldData.specifications ?: "")
                    3 -> itemView.setTxt(oldData.manufacturer ?: "")
                    4 -> itemView.setTxt(oldData.web_content ?: "")
                    5 -> itemView.setTxt(oldData.url_content ?: "")
                    6 -> itemView.setIv(oldData.imageUrl1, oldData.imageUrl2)
                }
            }
        }
    }

    private fun submit() {
        // image and image2 start empty so the keys always exist. In modify mode they are
        // overwritten with the stored values.
        val map = mutableMapOf(
                "type" to "1",
                "image" to "",
                "image2" to "",
                "supplier_id" to "$supplierId"
        )

        (0 until params.size).forEach {
            val itemView = itemsLayout.getChildAt(it) as BaseItemView
            val txt = itemView.getTxt()
            when (it) {
                // Fields are checked in child order. Index 5 may be blank, but the first other
                // blank field shows its hint and returns, so the presenter is never called.
                0, 2, 3, 4, 5 -> {
                    if (it==5||txt.isNotBlank()) {//产品详情网址不用必传
                        map.put(params[it],txt)
                    } else {
                        itemView.getHintStr().showToast(this)
                        return
                    }
                }
                1 -> {
                    var zt = "2"
                    if (txt == "0") {
                        zt = "1"
                    } else if (txt == "1") {
                        zt = "0"
                    }
                    map.put("is_cf",zt)
                }
                // Pictures come last, so presenter.sure is reached only after every text field has
                // passed and is called once.
                6 -> {
                    //图片,只有修改的时候才有默认图片,新增的时候必须传图片,且传过来的没有图片路径
                    val picList = itemView.getPicList()

                    // A slot with no stored image needs a newly chosen file, recognised by its
                    // file name in picList. A slot with a stored image may stay unchanged. If
                    // oldData is null, no id is added and no picture check runs.
                    if (uiCode == UI_CODE_MODIFY) {
                        if (oldData != null) {
                            // The double bang throws if the bean has no id.
                            map.put("id", oldData!!.id!!)
                            map.put("image", oldData!!.image ?: "")
                            map.put("image2", oldData!!.image2 ?: "")
                            if (oldData!!.image.isNullOrBlank()) {
                                if (!picList.contains(TwoPicItemView.AddProduct1FileName)) {
                                    "请上传产品图片".showToast(this)
                                    return
                                }
                            }
                            if (oldData!!.image2.isNullOrBlank()) {
                                if (!picList.contains(TwoPicItemView.AddProduct2FileName)) {
                                    "请上传产品图片".showToast(this)
                                    return
                                }
                            }
                        }
                    } else {
                        //如果是添加的时候就有两张图,存在没有上传图片的情况
                        if (picList.size != 2) {
                            "请上传产品图片".showToast(this)
                            return
                        }
                    }
                    presenter.sure(picList,map)
                }
            }
        }
    }

    private var oldData: ManagementMyProductBean.DataBean? = null
    // Cancelled or failed results are ignored, so currentFile keeps whatever it held.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) { //判断消息码是RESULT_OK
            // 按图片文件决定裁剪尺寸
            val path = ChoosePictureUtils.currentFile.absolutePath
            val headerW: Int
            val headerH: Int
            // The crop size follows the slot: the first slot is 450x315, the second 1200x658, and
            // any other file 360x360.
            if (path == TwoPicItemView.AddProduct1File.absolutePath) {
                headerW = 450
                headerH = 315
            } else if (path == TwoPicItemView.AddProduct2File.absolutePath) {
                headerW = 1200
                headerH = 658
            } else {
                headerW = 360
                headerH = 360
            }

            // Code 51 crops from currentFile's own Uri. Code 68 crops the Uri returned in data,
            // and a null data skips the crop. Both write the crop into currentFile.
            if (requestCode == 51) {
                startPhotoZoom(this, PHOTO_REQUEST_CROP, Uri.fromFile(ChoosePictureUtils.currentFile), headerW, headerH, ChoosePictureUtils.currentFile)
            } else if (requestCode == 68) {
                data?.let {
                    startPhotoZoom(this, PHOTO_REQUEST_CROP, it.data, headerW, headerH, ChoosePictureUtils.currentFile)
                }
            } else if (requestCode == PHOTO_REQUEST_CROP) {
                // The crop output sits in currentFile, so its path is handed to the picture item
                // at child 6.
                val picItemView=itemsLayout.getChildAt(6) as TwoPicItemView
                picItemView.setPic(ChoosePictureUtils.currentFile.absolutePath)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode){
            // Codes 17 and 34 only show a toast when the first result is missing or denied, and
            // nothing is retried.
            17->{
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    "请手动打开相机权限".showToast(this)
                }
            }
            34->{
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    "请手动打开文件管理权限".showToast(this)
                }
            }
        }
    }

    // Delivery on the main thread lets the handler update child 4, the product-detail item,
    // directly.
    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEvent(event: InputTextEvent) {
        (itemsLayout.getChildAt(4) as ChooseItemLinesView).tex(event.str)
    }
}
