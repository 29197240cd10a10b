/*
 * Opens the member list screen for a result. When a member comes back under the "result" extra, it
 * fills the tapped view with the member's name, phone and optional unit, tagged with the member
 * id. It is a stateless singleton, and each tap builds its own callback around the tapped view.
 */
package com.elrivia.ui.drugapp.adapter

import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.helper.getAppCompatActivity
import com.elrivia.base.better.kotlin.helper.toBundle
import com.elrivia.ui.drugapp.activity.DrugAssMembersActivity
import com.elrivia.ui.drugapp.data.bean.DrugAssMember
import com.elrivia.ui.drugapp.model.DrugAssMembersModel
import com.elrivia.ui.drugapp.widget.FormItem
import com.elrivia.ui.drugapp.widget.FormItemContent
import com.elrivia.ui.drugapp.widget.FormItemView

internal object DrugAssMembersPicker : (FormItemView, FormItem)->Unit{
    override fun invoke(view: FormItemView, item: FormItem) {
        val context = view.context
        val activity: FragmentActivity = context.getAppCompatActivity() ?: return
        val callback = object : ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // A null intent or missing extra returns early and leaves the view unchanged;
                // resultCode and requestCode are not checked.
                val member = data?.getParcelableExtra<DrugAssMember>("result") ?: return
                view.setResult(FormItemContent(
                        text =  member.name + " " + member.tel
                                .let {
                                    // The let binds to member.tel alone, so the unit goes on a new
                                    // line after the phone: name A, tel 123, unit X gives "A
                                    // 123\nX".
                                    if(member.unit.isNullOrEmpty()) it else ""+it+"\n"+member.unit
                                },
                        tag = member.id))
            }
        }
        BridegRequest(activity).startActivityForResult(
            Intent(activity, DrugAssMembersActivity::class.java).apply {
                putExtras(arrayOf(
                    DrugAssMembersModel.KEY_CLIENT_LIST,
                    DrugAssMembersModel.KEY_CHOICE_MODE).toBundle())
            }, 1, callback)
    }
}
