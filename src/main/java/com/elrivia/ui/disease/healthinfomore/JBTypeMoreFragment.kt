/*
 * Shows a list of categories and a searchable list of child items for the selected category,
 * backed by JBTypeMoreModel. NiceFragment's hooks run the setup in stages: onBind passes the
 * arguments to the model, onBindView attaches the adapters and shows the city, onBindEvent wires
 * up the clicks, the city change and the search, and onPrepared observes the model and starts the
 * category fetch. Choosing a category or a city fetches the children again, and a progress
 * indicator stays up until the fetch callback dismisses it. Tapping a child opens
 * ProductdetailActivity with that child's details.
 */
package com.elrivia.ui.disease.healthinfomore

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.elrivia.base.better.kotlin.NiceFragment
import com.elrivia.base.better.kotlin.ViewModelOwner
import com.elrivia.base.better.kotlin.helper.dismissProgress
import com.elrivia.base.better.kotlin.helper.getErrorMessage
import com.elrivia.base.better.kotlin.helper.setGone
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.helper.showProgress
import com.elrivia.base.better.kotlin.helper.toast
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.disease.JBTypeFramgBean
import com.elrivia.ui.famousdoctor.ProductdetailActivity
import com.elrivia.utils.AddressSelectorCallBack
import com.elrivia.utils.AddressSelectorUtils
import com.elrivia.view.RecycleView.RefreshRecyclerLayout

class JBTypeMoreFragment : NiceFragment(R.layout.fragment_health_info_more), ViewModelOwner<JBTypeMoreModel> {

    override val viewModel by viewModels<JBTypeMoreModel>()

    /**
     * Both adapters are lazy because requireContext() works only once the fragment is attached.
     */
    private val categoriesAdapter by lazy { CategoriesAdapter(requireContext()) }

    private val childrenAdapter by lazy { ChildrenAdapter(requireContext()) }


    override fun onBind(savedInstanceState: Bundle?) {
        viewModel.init(arguments)
    }

    override fun onBindView(savedInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.categories_recycler_view).adapter = categoriesAdapter
        view!!.findViewById<RefreshRecyclerLayout>(R.id.children_recycler_view).adapter = childrenAdapter
        view!!.findViewById<TextView>(R.id.city_tv).setString(viewModel.city.toString())
        // If the model reports no categories, the category list is hidden and only the children
        // remain.
        if (viewModel.isCategoryEmpty)
            view!!.findViewById<RecyclerView>(R.id.categories_recycler_view).setGone(true)
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        categoriesAdapter.onItemClick { adapter, holder ->
            viewModel.fetchChildren(adapter[holder.adapterPosition].id.toString()) { dismissProgress() }
            showProgress()
        }
        childrenAdapter.onItemClick { adapter, holder ->
            val data = adapter[holder.adapterPosition]
            startActivity(Intent(context, ProductdetailActivity::class.java).apply {
                putExtra("id", data.id.toString())
                putExtra("data", JBTypeFramgBean.JBTypeFrBean().apply {
                    title = data.title
                    content = data.content
                    remark = data.remark
                })
                putExtra("type", "3")
                putExtra("phone", data.mobile)
                // Uses the selected category's pid, or the model's categoryId when no category is
                // selected yet.
                putExtra("leibieNameId", categoriesAdapter.selectedItem?.pid?.toString() ?: viewModel.categoryId)
                putExtra("Hx_account", data.doctorUserName)
            })
        }
        view!!.findViewById<TextView>(R.id.change_city_btn)?.setOnClickListener {
            // Without a province in the model, the button does nothing.
            viewModel.province?.let {
                AddressSelectorUtils.showAddressSelectorSingleLinkInProvince(requireActivity(), it, object : AddressSelectorCallBack {
                    override fun onAddressStr(province: String, city: String, county: String) {
                        view!!.findViewById<TextView>(R.id.city_tv).setString(city)
                        viewModel.city = city

                        // Runs after the new city is stored in the model. It uses the selected
                        // category's id, or the model's categoryId when none is selected.
                        viewModel.fetchChildren(categoriesAdapter.selectedItem?.id?.toString() ?: viewModel.categoryId) { dismissProgress() }
                        showProgress()
                    }
                })
            }
        }
        view!!.findViewById<EditText>(R.id.search_words_edit)?.addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // Filters on every keystroke through the adapter's Filter, so the search
                        // narrows only the items already loaded.
                        childrenAdapter.filter.filter(s)
                    }
                }
        )
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.categories.observe(this, Observer { result ->
            result?.onSuccess { list -> categoriesAdapter.setItems(list) }
                    ?.onFailure { toast(it.getErrorMessage() ?: "加载失败") }
        })
        viewModel.children.observe(this, Observer {
            // A failed or null result passes null to setOriginalItems.
            childrenAdapter.setOriginalItems(it?.getOrNull())
        })
        // The category fetch starts only after both observers are registered. Its callback
        // dismisses the progress shown next.
        viewModel.fetchCategories { dismissProgress() }
        showProgress()
    }
}
