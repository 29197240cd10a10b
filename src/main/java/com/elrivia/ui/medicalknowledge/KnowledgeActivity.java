/*
 * Hosts a knowledge screen with a five-tab bottom bar, where each tab click swaps the fragment
 * shown in frag_container and recolours the bar so only the tapped tab looks selected. Tab
 * fragments are created on their first click and kept in fields, so later clicks reuse the same
 * instance. onCreate calls initiaView before any click can arrive, because onClick and the
 * highlight helpers use the views it looks up. A keyword search queries the local database on a
 * worker thread, then returns to the UI thread to open a results screen or show a dialog.
 */
package com.elrivia.ui.medicalknowledge;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrivia.bean.ArticleListBean;
import com.elrivia.comm.DialogHelper;
import com.elrivia.comm.LoadingTip;
import com.elrivia.database.DbOperator;
import com.elrivia.ui.BaseFragmentActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.knowledge.KnowledgeTabFragment;
import com.elrivia.ui.livestreaming.fragment.LiveStreamingListFragment;
import com.elrivia.ui.new_fragment.JingDianFragment;

import java.util.List;

public class KnowledgeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds the fragment last passed to switchFragment, which hides it before showing the next
	 * one; onClick neither reads nor updates it.
	 */
	private Fragment currentFragment = new Fragment();
	private KnowledgeFirstFrag knowledgeFirstFrag;
	/**
	 * Both tab fragments share one class and differ only in the number passed to newInstance in
	 * onClick; each stays null until its tab is first clicked.
	 */
	private KnowledgeTabFragment booksReadFragment;
	private KnowledgeTabFragment videoWatchFragment;

	private LiveStreamingListFragment liveStreamingListFragment;

	private JingDianFragment jingDianFragment;

	private ImageView footone, foottwo, footthree, footfour;
	private TextView one_text, two_text, three_text, four_text;
	private View viewone, viewtwo, viewthree, viewfour, rg_group,viewfour1;
	private View knowledge_background;

	private TextView four_text1;

	private ImageView footfour1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//屏幕常亮
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_knowledge);
		initiaView();
		initiaSubMenu();

		// The first-tab fragment is added only on a fresh launch; after recreation the fragment
		// manager restores the container's contents itself, so adding here as well would stack a
		// second copy.
		knowledgeFirstFrag = new KnowledgeFirstFrag();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frag_container, knowledgeFirstFrag).commit();
		}
		rg_group = findViewById(R.id.rg_group);
	}

	@Override
	protected void initiaView() {
		super.initiaView();
		// Only the first tab changes this background, and other tabs never reset it, so the colour
		// stays after switching away.
		knowledge_background = (LinearLayout) findViewById(R.id.knowledge_background);
		rg_group = findViewById(R.id.rg_group);
		// The five tab views are found inside rg_group and share this activity as their click
		// listener, which onClick dispatches by view id; icons and labels are found on the whole
		// activity.
		viewone = rg_group.findViewById(R.id.rb_shuiyuan);
		viewone.setOnClickListener(this);
		viewtwo = rg_group.findViewById(R.id.rb_weizhi);
		viewtwo.setOnClickListener(this);
		viewthree = rg_group.findViewById(R.id.rb_car);
		viewthree.setOnClickListener(this);
		viewfour = rg_group.findViewById(R.id.rb_jingdian);
		viewfour.setOnClickListener(this);
		viewfour1 = rg_group.findViewById(R.id.rb_livestreaming);
		viewfour1.setOnClickListener(this);
		footone = (ImageView) findViewById(R.id.footone);
		foottwo = (ImageView) findViewById(R.id.foottwo);
		footthree = (ImageView) findViewById(R.id.footthree);
		footfour1 = (ImageView) findViewById(R.id.footfour1);
		footfour = (ImageView) findViewById(R.id.footfour);

		one_text = (TextView) findViewById(R.id.text_one);
		two_text = (TextView) findViewById(R.id.text_two);
		three_text = (TextView) findViewById(R.id.text_three);
		four_text = (TextView) findViewById(R.id.text_four);
		four_text1 = (TextView) findViewById(R.id.text_four1);
	}

	/**
	 * Overrides the base class's search hook. The progress tip goes up first, the database query
	 * runs off the main thread so the UI does not block, and the result is posted back with
	 * runOnUiThread because views and dialogs must be touched on the main thread.
	 */
	@Override
	protected void searchByKeyWord(final String keyWord) {
		// 点击搜索按钮，通过查询本地数据库实现搜索
		LoadingTip.showProgress(this, "正在搜索，请稍等...");
		new Thread() {
			@Override
			public void run() {
				// 查询本地数据库
				final List beanList = DbOperator.getInstance()
						.searchArticles(keyWord, KnowledgeActivity.this);

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The progress tip is dismissed before either branch, so it closes whether
						// or not anything was found.
						LoadingTip.dismissProgress();
						// A null list and an empty list both lead to the dialog; only a non-empty
						// list is wrapped in an ArticleListBean and handed to
						// KnowledgeSearchActivity.start.
						if (beanList != null && beanList.size() > 0) {// 有结果
							ArticleListBean resultListBean = new ArticleListBean(
									beanList);
							KnowledgeSearchActivity.start(
									KnowledgeActivity.this, resultListBean);
						} else {
							// 没结果，提示换关键词重新搜索
							DialogHelper.showConfirmDialog(
									KnowledgeActivity.this,
									"没有相关搜索结果，请更换搜索关键词再试试！");
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// A new transaction is begun on every click; for an id not listed below, the default
		// branch leaves it uncommitted, so nothing changes.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		switch (v.getId()) {
		case R.id.rb_shuiyuan:
			oneLinner();
			// replace removes whatever sits in frag_container and adds the chosen fragment; for
			// example, clicking rb_weizhi and then rb_shuiyuan shows the cached knowledgeFirstFrag
			// again rather than a new one.
			if (knowledgeFirstFrag == null) {
				knowledgeFirstFrag = new KnowledgeFirstFrag();
			}
			ft.replace(R.id.frag_container, knowledgeFirstFrag).commit();
			knowledge_background.setBackgroundColor(Color
					.parseColor("#f5fffe"));
			break;
		case R.id.rb_weizhi:
			twoLinner();
			if (booksReadFragment == null) {
				// 11 and 12 are the only things that set the two KnowledgeTabFragment tabs apart,
				// so changing either changes which content that tab loads.
				booksReadFragment = KnowledgeTabFragment
						.newInstance(11);
			}
			ft.replace(R.id.frag_container, booksReadFragment)
					.commit();
			break;
		case R.id.rb_car:
			threeLinner();
			if (videoWatchFragment == null) {
				videoWatchFragment = KnowledgeTabFragment
						.newInstance(12);
			}
			ft.replace(R.id.frag_container, videoWatchFragment)
					.commit();
			break;
		case R.id.rb_jingdian:
			fourLinner();
			if (jingDianFragment == null) {
				jingDianFragment = new JingDianFragment();
			}
			ft.replace(R.id.frag_container,
					jingDianFragment).commit();
			break;
		case R.id.rb_livestreaming:
			four1Linner();
			if (liveStreamingListFragment == null) {
				liveStreamingListFragment = new LiveStreamingListFragment();
			}
			ft.replace(R.id.frag_container,
					liveStreamingListFragment).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the five highlight helpers sets all ten bar views, five icons and five labels: the
	 * chosen tab gets its pressed drawable plus the accent tint and colour, and the other four get
	 * their normal drawable, no tint and the grey text colour. Adding a tab means updating all
	 * five helpers.
	 */
	private void oneLinner() {
		footone.setImageResource(R.drawable.shu_press);
		foottwo.setImageResource(R.drawable.book_normal);
		footthree.setImageResource(R.drawable.shipin_normal);
		footfour.setImageResource(R.drawable.jingdian_normal);
		footfour1.setImageResource(R.drawable.live_normal);
		footone.setColorFilter(Color.parseColor("#01b192"));
		foottwo.clearColorFilter();
		footthree.clearColorFilter();
		footfour1.clearColorFilter();
		footfour.clearColorFilter();
		one_text.setTextColor(Color.parseColor("#01b192"));
		two_text.setTextColor(Color.parseColor("#6A8D88"));
		three_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text1.setTextColor(Color.parseColor("#6A8D88"));
	}

	private void twoLinner() {
		footone.setImageResource(R.drawable.shu_normal);
		foottwo.setImageResource(R.drawable.book_press);
		footthree.setImageResource(R.drawable.shipin_normal);
		footfour.setImageResource(R.drawable.jingdian_normal);
		footfour1.setImageResource(R.drawable.live_normal);
		footone.clearColorFilter();
		foottwo.setColorFilter(Color.parseColor("#01b192"));
		footthree.clearColorFilter();
		footfour1.clearColorFilter();
		footfour.clearColorFilter();
		one_text.setTextColor(Color.parseColor("#6A8D88"));
		two_text.setTextColor(Color.parseColor("#01b192"));
		three_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text1.setTextColor(Color.parseColor("#6A8D88"));
	}

	private void threeLinner() {
		footone.setImageResource(R.drawable.shu_normal);
		foottwo.setImageResource(R.drawable.book_normal);
		footthree.setImageResource(R.drawable.shipin_press);
		footfour.setImageResource(R.drawable.jingdian_normal);
		footfour1.setImageResource(R.drawable.live_normal);
		footone.clearColorFilter();
		foottwo.clearColorFilter();
		footthree.setColorFilter(Color.parseColor("#01b192"));
		footfour1.clearColorFilter();
		footfour.clearColorFilter();
		one_text.setTextColor(Color.parseColor("#6A8D88"));
		two_text.setTextColor(Color.parseColor("#6A8D88"));
		three_text.setTextColor(Color.parseColor("#01b192"));
		four_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text1.setTextColor(Color.parseColor("#6A8D88"));
	}
	/**
	 * Highlights the live-streaming tab (footfour1 and four_text1) and is called for
	 * rb_livestreaming.
	 */
	private void four1Linner() {
		footone.setImageResource(R.drawable.shu_normal);
		foottwo.setImageResource(R.drawable.book_normal);
		footthree.setImageResource(R.drawable.shipin_normal);
		footfour.setImageResource(R.drawable.jingdian_normal);
		footfour1.setImageResource(R.drawable.live_press);
		footone.clearColorFilter();
		foottwo.clearColorFilter();
		footthree.clearColorFilter();
		footfour.clearColorFilter();
		footfour1.setColorFilter(Color.parseColor("#01b192"));

		one_text.setTextColor(Color.parseColor("#6A8D88"));
		two_text.setTextColor(Color.parseColor("#6A8D88"));
		three_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text1.setTextColor(Color.parseColor("#01b192"));
	}
	/**
	 * Highlights the rb_jingdian tab (footfour and four_text), not the live-streaming one, despite
	 * the similar name.
	 */
	private void fourLinner() {
		footone.setImageResource(R.drawable.shu_normal);
		foottwo.setImageResource(R.drawable.book_normal);
		footthree.setImageResource(R.drawable.shipin_normal);
		footfour.setImageResource(R.drawable.jingdian_press);
		footfour1.setImageResource(R.drawable.live_normal);
		footone.clearColorFilter();
		foottwo.clearColorFilter();
		footthree.clearColorFilter();
		footfour1.clearColorFilter();
		footfour.setColorFilter(Color.parseColor("#01b192"));

		one_text.setTextColor(Color.parseColor("#6A8D88"));
		two_text.setTextColor(Color.parseColor("#6A8D88"));
		three_text.setTextColor(Color.parseColor("#6A8D88"));
		four_text.setTextColor(Color.parseColor("#01b192"));
		four_text1.setTextColor(Color.parseColor("#6A8D88"));
	}

	/**
	 * 用add加载fragment，并隐藏优先前的fragment
	 */
	private FragmentTransaction switchFragment(Fragment fragment) {
		// The first time a fragment is passed, it is added to R.id.tihuan with its class name as
		// tag and the previous one is hidden. Later calls only hide and show, so added fragments
		// keep their view state. The returned transaction is not committed; the caller must commit
		// it.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (!fragment.isAdded()) { // 如果该Fragment在集合中没有添加，则添加
			if (currentFragment != null) { // 判断上一个Fragment是否为空，不为空就隐藏起来
				transaction.hide(currentFragment);
			}
			// 将fragment添加到R.id.tihuan容器中
			transaction.add(R.id.tihuan, fragment, fragment.getClass().getName());
		} else {
			// If the fragment passed in is already currentFragment, it is hidden and then shown in
			// the same transaction, so it stays visible.
			transaction.hide(currentFragment).show(fragment); // 直接隐藏上一个fragment，显示当前Fragment
		}
		currentFragment = fragment; // 保存当前的fragment
		return transaction;

	}
}
