/*
 * Shows a paged, pull-to-refresh list of patient files and lets the user search it, open a file,
 * start a face lookup or add a patient. The presenter drives the data: it passes lists to
 * setPatientFiles or addPatientFiles with a keyword string, and ensureAdapter uses whether that
 * keyword is null to swap the list between a browse adapter and a search adapter. Both adapters
 * share one item-click listener. newInstance packs a source code, a simple flag and a title into
 * the arguments, and the presenter's getFrom and isSimple values decide which buttons, banner and
 * title-bar menus appear.
 */
package com.elrivia.ui.homedoctor.newpatientfile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.elrivia.base.better.adapter.BaseRecyclerAdapter;
import com.elrivia.base.better.adapter.BaseViewHolder;
import com.elrivia.base.better.adapter.OnItemClickListener;
import com.elrivia.base.better.mvp.BaseMvpFragment;
import com.elrivia.bean.AccountData;
import com.elrivia.ui.account.integral.IntegralLogActivity;
import com.elrivia.ui.homedoctor.newpatientfile.face.FaceRecActivity;
import com.elrivia.ui.informationandservice.ServiceSingleActivity;
import com.elrivia.ui.new_activity.WebViewActivity;
import com.elrivia.utils.TimeUtils;
import com.elrivia.utils.byme.DialogUtils;
import com.elrivia.utils.byme.FragmentUtils;
import com.elrivia.utils.byme.ImageLoader;
import com.elrivia.utils.byme.IntegralHelper;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.search.FindUtil;
import com.elrivia.view.BadgeActionProvider;
import com.elrivia.view.BannerImageView;
import com.elrivia.view.RecycleView.RefreshRecyclerLayout;
import com.elrivia.view.SimpleTextWatcher;
import com.elrivia.view.TitleBar;
import com.calvono.publicframework.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import dao.RecordFileBean;

import java.util.List;
import java.util.Locale;

public class PatientFilesFragment extends BaseMvpFragment<PatientsContract.PatientListPresenter>
        implements PatientsContract.PatientListView, View.OnClickListener {

    private TitleBar mTitleBar;
    private BannerImageView mBanner;
    private EditText mEtSearch;
    private ImageButton mBtnClear;
    private Button mBtnAdd;
    private RefreshRecyclerLayout mRecyclerView;

    /**
     * Two adapters over the same recycler view: mAdapter holds the browse list and mSearchAdapter
     * holds keyword results, so ending a search brings the earlier list back without a reload.
     */
    private PatientFilesAdapter mAdapter;
    private PatientFilesAdapter mSearchAdapter;
    /**
     * Set only by addNetMedicalMenu; it stays null until then, and onResume hands it to
     * IntegralHelper either way.
     */
    private MenuItem integralItem;

    public static PatientFilesFragment newInstance(@PatientsContract.FromWhere int from) {
        return newInstance(from, false);
    }


    public static PatientFilesFragment newInstance(@PatientsContract.FromWhere int from, String title) {
        return newInstance(from, false, title);
    }


    public static PatientFilesFragment newInstance(@PatientsContract.FromWhere int from, boolean simple) {
        return newInstance(from, simple, null);
    }


    /**
     * The other three factories delegate here, with simple defaulting to false and title to null;
     * all three values go into the argument bundle under fixed keys.
     */
    public static PatientFilesFragment newInstance(@PatientsContract.FromWhere int from, boolean simple, String title) {
        Bundle args = new Bundle();
        args.putInt("KEY_FROM", from);
        args.putBoolean("KEY_SIMPLE", simple);
        args.putString("title", title);
        PatientFilesFragment fragment = new PatientFilesFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int layoutID() {
        return com.elrivia.ui.R.layout.fragment_patient_files;
    }


    @Override
    public void onBindView(@Nullable Bundle savedInstanceState) {
        mTitleBar = findViewById(R.id.title_bar);
        mBanner = findViewById(com.elrivia.ui.R.id.iv_advertising);
        mEtSearch = findViewById(com.elrivia.ui.R.id.edit_search);
        mBtnClear = findViewById(R.id.btn_clear);
        mBtnAdd = findViewById(com.elrivia.ui.R.id.btn_add_patient);
        mRecyclerView = findViewById(R.id.patient_file_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        final PatientsContract.PatientListPresenter presenter = getPresenter();
        // Both adapters take the same source code, so rows render the same way whichever list is
        // showing.
        mRecyclerView.setAdapter(mAdapter = new PatientFilesAdapter(requireContext(), presenter.getFrom()));
        mSearchAdapter = new PatientFilesAdapter(requireContext(), presenter.getFrom());

        int from = presenter.getFrom();
        // Only source codes 10 and 1 show the add-patient button; for every other code it keeps
        // its layout visibility.
        if (from == 10 || from == 1) {
            mBtnAdd.setVisibility(View.VISIBLE);
        }
        // Simple mode hides the title bar and banner and returns early, so the default banner
        // image below is never set in that mode.
        if (presenter.isSimple()) {
            mTitleBar.setVisibility(View.GONE);
            mBanner.setVisibility(View.GONE);
            return;
        }
        if (from == 2 || from == 6) {
            mBanner.setDefaultDrawable(com.elrivia.ui.R.drawable.guanggao1);
        }
    }

    @Override
    public void onBindEvent(@Nullable Bundle savedInstanceState) {
        findViewById(com.elrivia.ui.R.id.btn_search_submit).setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        // Clearing the search box switches the list back to the browse adapter right away. Typing
        // text only shows the clear button; a search runs only when the submit button is pressed.
        mEtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mBtnClear.setVisibility(View.GONE);
                    ensureAdapter(false);
                } else {
                    mBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        mRecyclerView.setOnSwipeListener(new RefreshRecyclerLayout.OnSwipeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down asks for a fresh first page, swipe-up asks for the next page; the
                // second argument is false in both cases.
                requirePresenter().load(true, false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requirePresenter().load(false, false);
            }
        });

        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.finishActivityOnFragment(PatientFilesFragment.this);
            }
        });

        final OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseRecyclerAdapter<?> adapter, @NonNull BaseViewHolder holder) {
                // The item comes from whichever adapter raised the click, so the same listener
                // resolves rows correctly in both browse and search mode.
                RecordFileBean fileBean = (RecordFileBean) adapter.getItem(holder.getLayoutPosition());
                PatientDetailActivity.start(requireContext(), requirePresenter().getFrom(), fileBean, requirePresenter().getTitle());
            }
        };
        mAdapter.setOnItemClickListener(listener);
        mSearchAdapter.setOnItemClickListener(listener);

        // Face lookup gets the current source code as the "from" extra.
        findViewById(com.elrivia.ui.R.id.btn_face_search).setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), FaceRecActivity.class);
            intent.putExtra("from", requirePresenter().getFrom());
            startActivity(intent);
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the list is reloaded each time the user
        // comes back to this screen.
        requirePresenter().start();
        // Clears any earlier "no more data" state so load-more works again after the reload.
        mRecyclerView.setNoMoreData(false);
        new IntegralHelper().obtainFor(integralItem);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_clear) {
            // Emptying the text fires the watcher above, which hides this button and restores the
            // browse adapter.
            mEtSearch.setText(null);
        } else if (id == com.elrivia.ui.R.id.btn_search_submit) {
            requirePresenter().search(true, true);
        } else if (id == com.elrivia.ui.R.id.btn_add_patient) {
            // When showNoNetDialog returns true, the add screen is not opened.
            if (DialogUtils.showNoNetDialog(requireContext()))
                return;
            // 跳转到添加页面
            Intent intent = new Intent("my_action");
            intent.addCategory("my_category");
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.setTitle(title);
    }

    @Override
    public void addNetMedicalMenu(String title) {
        // Runs only on an empty title bar, so repeat calls add nothing.
        int size = mTitleBar.getMenu().size();
        if (size > 0) {
            return;
        }

        // integral
        integralItem = mTitleBar.addMenu(0, 0, 0, "0");
        // The integral item starts hidden, with the title "0" and order 0, so it sits first; the
        // notice item gets order 2.
        integralItem.setVisible(false)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        integralItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startActivity(IntegralLogActivity.class);
                return true;
            }
        });

        // notice
        MenuItem notice = mTitleBar.addMenu(0, 0, 2, "提示");
        notice.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        notice.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                WebViewActivity.start(requireContext(), "提示");
                return true;
            }
        });
    }

    @Override
    public void addServiceMenu(AccountData item) {
        int size = mTitleBar.getMenu().size();
        // Runs only while the title bar holds at most one item and no record entry, so repeat
        // calls do not add a second record entry. Order 1 places it between the integral item
        // (order 0) and the notice item (order 2).
        if (size > 1) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // contentEquals compares the item's CharSequence title with the text, so a styled
            // title still matches.
            if ("记录".contentEquals(mTitleBar.getMenu().getItem(i).getTitle())) {
                return;
            }
        }
        MenuItem add = mTitleBar.getMenu().add(0, 0, 1, "记录");
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The badge provider draws the item's view, which is why its title is set on the provider
        // as well as on the menu item.
        BadgeActionProvider provider = new BadgeActionProvider(requireContext());
        MenuItemCompat.setActionProvider(add, provider);
        provider.setTitle("记录");

        // The item carries the account data in a ServiceSingleActivity intent; returning false
        // from the click listener below lets the menu go on to launch that intent.
        Intent intent = new Intent(getContext(), ServiceSingleActivity.class);
        intent.putExtra("userInfo", item);
        add.setIntent(intent);

        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Opening the record screen hides its badge first.
                BadgeActionProvider actionProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(item);
                actionProvider.hideBadge();
                return false;
            }
        });
    }

    @Override
    public void showBadge() {
        // The badge is shown only when the item at index 0 is titled "记录"; for any other title, or
        // no item, nothing happens.
        MenuItem menuItem = mTitleBar.getMenuItem(0);
        if (menuItem == null || !"记录".contentEquals(menuItem.getTitle())) {
            return;
        }
        BadgeActionProvider provider = (BadgeActionProvider) MenuItemCompat.getActionProvider(menuItem);
        provider.showBadge();
    }

    @Override
    public void showBanner(int from) {
        mBanner.showBanner(from, com.elrivia.ui.R.drawable.guanggao4);
    }

    @Override
    public String getKeywords() {
        return mEtSearch.getText().toString();
    }

    @Override
    public void setPatientFiles(List<RecordFileBean> files, String keywords) {
        // A non-null keyword, even an empty one, selects the search adapter; null selects the
        // browse adapter. The adapter is attached to the view before it gets the items.
        PatientFilesAdapter adapter = ensureAdapter(keywords != null);
        adapter.setItems(files, keywords);
    }

    @Override
    public void addPatientFiles(List<RecordFileBean> files, String keywords) {
        PatientFilesAdapter adapter = ensureAdapter(keywords != null);
        // Uses the same keyword rule as setPatientFiles, but hands the files to replaceItems.
        adapter.replaceItems(files, keywords);
    }

    @Override
    public void removePatientFile(RecordFileBean fileBean) {
        // A deleted file is removed from both adapters, so it is gone from the list that is not on
        // screen as well.
        if (mSearchAdapter != null) {
            mSearchAdapter.removeItem(fileBean);
        }

        if (mAdapter != null) {
            mAdapter.removeItem(fileBean);
        }
    }

    @Override
    public RefreshRecyclerLayout getRefreshRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Swaps the recycler view's adapter only when the other one is attached and returns the
     * adapter for the requested mode. Calling it twice with the same flag leaves the view
     * unchanged.
     */
    private PatientFilesAdapter ensureAdapter(boolean search) {
        if (search) {
            if (mRecyclerView.getAdapter() == mAdapter) {
                mRecyclerView.setAdapter(mSearchAdapter);
            }
            return mSearchAdapter;
        }

        if (mRecyclerView.getAdapter() == mSearchAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        return mAdapter;
    }

    private void showDeleteDialog(final RecordFileBean fileBean) {
        // Asks for confirmation first; only the positive button passes the file to the presenter's
        // delete.
        DialogUtils.appAlertDialog(getContext())
                .setMessage("是否确认删除此患者档案？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        requirePresenter().delete(fileBean);
                    }
                })
                .show();
    }


    /**
     * Binds one row per RecordFileBean and highlights the current keywords in red.
     */
    private static class PatientFilesAdapter extends BaseRecyclerAdapter<RecordFileBean> {
        private final int mFrom;
        /**
         * Set together with each new list, so rows are always highlighted with the keywords of the
         * list they belong to.
         */
        private String mKeywords;

        PatientFilesAdapter(Context context, int from) {
            super(context);
            this.mFrom = from;
        }

        void setItems(List<RecordFileBean> files, String keywords) {
            this.mKeywords = keywords;
            setItems(files);
        }

        void replaceItems(List<RecordFileBean> files, String keywords) {
            this.mKeywords = keywords;
            replaceItems(files);
        }

        @Override
        public View onCreateItemView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
            return layoutInflater.inflate(com.elrivia.ui.R.layout.patient_file_list_item_to, parent, false);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull RecordFileBean item, @NonNull List<Object> payloads) {
            // With blank keywords the fields are shown as plain text; otherwise FindUtil marks the
            // matches in red. Number 12 becomes "12号", and with keyword "12" that text is
            // highlighted.
            CharSequence number = StringUtils.isBlank(mKeywords) ? String.format(Locale.getDefault(), "%s号", item.getNumber())
                    : FindUtil.findSearch(Color.RED, String.format(Locale.getDefault(), "%s号", item.getNumber()), mKeywords);
            CharSequence name = StringUtils.isBlank(mKeywords) ? StringUtils.checkNull(item.getPatient_name())
                    : FindUtil.findSearch(Color.RED, StringUtils.checkNull(item.getPatient_name()), mKeywords);
            CharSequence address = StringUtils.isBlank(mKeywords) ? StringUtils.checkNull(item.getAddress())
                    : FindUtil.findSearch(Color.RED, StringUtils.checkNull(item.getAddress()), mKeywords);
            holder.setText(R.id.tv_number, number);
            holder.setText(R.id.name, name);
            // Age is worked out from the stored birthday by TimeUtils.
            holder.setText(R.id.tv_huanzhe_age, TimeUtils.getAge(item.getBirthday()));
            holder.setText(R.id.tv_address, address);
            // A head image set by the model from the face table is loaded as a circle; without
            // one, the row shows an icon chosen from the sex field.
            if (StringUtils.isNotNullOrBlank(item.getHeadImage())) {
                ImageLoader.load(item.getHeadImage()).circle().into((ImageView) holder.findView(com.elrivia.ui.R.id.sex_img));
            } else {
                holder.setImage(com.elrivia.ui.R.id.sex_img, getSexImage(item.getSex()));
            }

            // The count bubble is shown only for a positive unread count; zero or a negative value
            // hides it.
            int total = item.getNoRead();
            if (total > 0) {
                holder.setGone(com.elrivia.ui.R.id.tv_huanzhe_bingli_total, false);
                holder.setText(com.elrivia.ui.R.id.tv_huanzhe_bingli_total, String.valueOf(total));
            } else {
                holder.setGone(com.elrivia.ui.R.id.tv_huanzhe_bingli_total, true);
            }
        }
        @DrawableRes
        private int getSexImage(String sex) {
            // Empty sex and any value other than "女", including "男", give the man icon; only "女"
            // gives the women icon.
            if (StringUtils.isEmpty(sex)) {
                return com.elrivia.ui.R.drawable.man;
            }
            switch (sex) {
                case "女":
                    return com.elrivia.ui.R.drawable.women;
                case "男":
                default:
                    return com.elrivia.ui.R.drawable.man;
            }
        }
    }
}
