/*
 * Hosts an editable list whose adapter comes from the view model, and keeps a summary line in step
 * with it. Each content change from the adapter rewrites that line. The submit button hands the
 * work to the view model, and a menu item opens the records screen.
 */
package com.elrivia.ui.drugapp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.Menu
import android.view.MenuItem
import com.elrivia.base.better.kotlin.NiceViewModelActivity
import com.elrivia.base.better.kotlin.helper.setString
import com.elrivia.base.better.kotlin.viewModels
import com.elrivia.ui.R
import com.elrivia.ui.drugapp.adapter.DrugDeliveryEditorAdapter
import com.elrivia.ui.drugapp.model.DrugDeliveryModel
import com.elrivia.view.HighlightTextView

class DrugDeliveryActivity : NiceViewModelActivity<DrugDeliveryModel>(R.layout.activity_drug_delivery) {

  override val viewModel: DrugDeliveryModel by viewModels()
  /**
   * Lazy, so the list view is looked up on first use in onBindEvent, not at construction when no
   * views exist yet.
   */
  private val adapter: DrugDeliveryEditorAdapter by lazy {
    viewModel.getAdapter(findViewById(R.id.drug_delivery_list))
  }

  override fun onBindEvent(savedInstanceState: Bundle?) {
    // For example, num 3, pack 5 and price 12.50 show as "3个药品，共5盒   合计：￥12.50". toPlainString
    // keeps the price out of exponent form.
    adapter.onContentChange { num, pack, price ->
      findViewById<HighlightTextView>(R.id.drug_delivery_price_info_text)
          .setString(num.toString().plus("个药品，共").plus(pack).plus("盒")
              .plus("   合计：").plus("￥").plus(price.toPlainString()))
    }

    findViewById<AppCompatButton>(R.id.drug_delivery_submit_btn)?.setOnClickListener {
      viewModel.submit()
    }

  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menu.add(0, MENU_ITEM_RECORD_ID, 0, "出库记录")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      // The same id given to menu.add ties the added item to this branch; other items fall through
      // to super.
      MENU_ITEM_RECORD_ID -> {
        startActivity(Intent(this, DrugDeliveryRecordsActivity::class.java))
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {
    private const val MENU_ITEM_RECORD_ID = 99
  }
}
