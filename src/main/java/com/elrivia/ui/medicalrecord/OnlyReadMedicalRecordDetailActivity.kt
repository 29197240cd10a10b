/*
 * Shows a medical record in a tabbed pager. The view model is started when the screen is prepared;
 * when its requireInfo emits a pair of a record file and a tab list, a new pager adapter is built
 * from it and handed to a helper that joins the tab layout and the pager. Each page is a history
 * fragment chosen by the tab's type, given the tab id and the record, and paired with a new
 * presenter.
 */
package com.elrivia.ui.medicalrecord

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.homedoctor.medicalhistory.Contract
import com.elrivia.ui.homedoctor.medicalhistory.HospitalMedicalHistoryFragment
import com.elrivia.ui.homedoctor.medicalhistory.HospitalMedicalHistoryModel
import com.elrivia.ui.homedoctor.medicalhistory.HospitalMedicalHistoryPresenter
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryFragment
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryModel
import com.elrivia.ui.homedoctor.medicalhistory.MedicalHistoryPresenter
import com.elrivia.utils.TabViewPagerHelper
import com.elrivia.view.NoAnimViewPager
import com.elrivia.view.TitleBar
import dao.RecordFileBean

class OnlyReadMedicalRecordDetailActivity : NiceViewModelActivity<OnlyReadMedicalRecordDetailModel>(
        R.layout.activity_medical_history_detail) {

    /**
     * The view model is obtained lazily through viewModels() and read only through the viewModel
     * getter.
     */
    private val viewModelDelegate: Lazy<OnlyReadMedicalRecordDetailModel> = viewModels()

    /**
     * The lazy helper looks up the tab layout and pager on first use, which is inside the
     * requireInfo observer.
     */
    private val viewPagerHelper by lazy {
        TabViewPagerHelper<PagerAdapter>(
                findViewById(R.id.tab_layout) as TabLayout,
                findViewById(R.id.view_pager) as NoAnimViewPager
        )
    }

    override val viewModel: OnlyReadMedicalRecordDetailModel
        get() = viewModelDelegate.value

    override fun onBindView(savedInstanceState: Bundle?) {
        findViewById<TitleBar>(R.id.title_bar).setTitle("病历详情")
    }

    override fun onBindEvent(savedInstanceState: Bundle?) {
        // Null emissions are skipped, and each non-null one replaces the pager's adapter with a
        // new one.
        viewModel.requireInfo.observe(this, Observer { pair ->
            pair ?: return@Observer
            viewPagerHelper.setAdapter(ViewPagerAdapter(supportFragmentManager, pair))
        })
    }

    override fun onPrepared(savedInstanceState: Bundle?) {
        viewModel.start()
    }

    /**
     * The pair's first value is the record passed to every page, and its second value lists the
     * tabs in page order.
     */
    private class ViewPagerAdapter(fm: FragmentManager, private val info: Pair<RecordFileBean, List<TabData>>) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return info.second.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return info.second[position].title
        }

        /**
         * The pager calls this whenever it needs a page's fragment, so a new fragment and
         * presenter are made each time.
         */
        override fun getItem(position: Int): Fragment {
            val f = info.second[position]
            // Tabs of type 4 get the hospital history fragment, and all other tabs get the general
            // one, which also receives the page position.
            return if (f.type == 4) {
                HospitalMedicalHistoryFragment.newInstance(f.id.toString(), info.first, true)
                        .apply {
                            // The presenter is not kept here; the cast throws ClassCastException
                            // if the fragment does not implement Contract.HospitalDetailView.
                            HospitalMedicalHistoryPresenter(
                                    HospitalMedicalHistoryModel(),
                                    this as Contract.HospitalDetailView
                            )
                        }
            } else {
                MedicalHistoryFragment.newInstance(f.id.toString(), info.first, position, true)
                        .apply {
                            // The cast likewise requires the fragment to implement
                            // Contract.DetailView.
                            MedicalHistoryPresenter(
                                    MedicalHistoryModel(),
                                    this as Contract.DetailView
                            )
                        }
            }
        }
    }
}
