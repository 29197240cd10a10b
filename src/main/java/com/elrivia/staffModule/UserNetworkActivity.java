/*
 * Lets the user search hospitals by name and build a selection list that is returned to the caller
 * as the "selected" extra with RESULT_OK. Each edit in the search field stamps a time and posts a
 * delayed checker; once typing pauses, the checker queries HospitalListViewModel on an IO thread
 * and shows the results in the autocomplete dropdown. Tapping a result appends it to
 * selectedHospitals, or, when the "selection" extra is "1", makes it the single primary choice and
 * finishes at once. Both adapters and the done button share selectedHospitals, and onDestroy
 * cancels pending searches and checkers.
 */
package com.elrivia.staffModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.ui.hospitalList.HospitalListViewModel;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Hospital;
import com.velsavio.logs.IMLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserNetworkActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();

    ProgressBar autoprogress;

    /**
     * Current search results. searchHospitals replaces this reference with the emitted list, and
     * an empty query clears it in place.
     */
    public List<Hospital> userArraylist = new ArrayList<>();

    ListView list_of_hospital;
    SelectedHospitalsAdapter selectedHospitalsAdapter;

    ImageView done;
    Bundle bundle;

    /**
     * The selection itself. SelectedHospitalsAdapter wraps this list by reference, so in-place
     * changes appear after notifyDataSetChanged.
     */
    ArrayList<Hospital> selectedHospitals = new ArrayList<>();
    ImageView imBack;

    AutoCompleteTextView etSearch;
    private SearchHospitalsAdapter searchHospitalsAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any search can subscribe, and disposed in onDestroy.
        compositeDisposable = new CompositeDisposable();

        hospitalListViewModel = ViewModelProviders.of(this).get(HospitalListViewModel.class);

        setContentView(R.layout.hospital_list);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);

        // Gives publishResults a non-null adapter to notify even before anything is bound to the
        // list view.
        selectedHospitalsAdapter = new SelectedHospitalsAdapter(new ArrayList<>());

        initialize();

        addListener();

        // A selection passed in by the caller replaces the empty list, so later additions and
        // removals act on the caller's hospitals.
        if (getIntent().hasExtra("arrayListAlready")){
            selectedHospitals = (ArrayList<Hospital>) getIntent().getSerializableExtra("arrayListAlready");
            selectedHospitalsAdapter = new SelectedHospitalsAdapter(selectedHospitals);
            selectedHospitalsAdapter.notifyDataSetChanged();
            list_of_hospital.setAdapter(selectedHospitalsAdapter);
        }


    }

    private void addListener() {

        // Returns the whole current selection, which may be empty, as a serializable extra.
        done.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("selected", selectedHospitals);// serializable
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
        // Finishing without setResult gives the caller Activity.RESULT_CANCELED.
        imBack.setOnClickListener(view -> {
            finish();
        });


    }

    /**
     * Debounce delay. Every edit posts input_finish_checker this long after it.
     */
    long idle_min = 1500; //idle time in milliseconds
    long last_text_edit = 0;
    Handler handler = new Handler();
    boolean showDropDown = true;

    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // Every edit posts its own checker, so stale ones must be dropped: a checker runs only
            // if the last edit is more than idle_min - 500 = 1000 ms old. With edits at t=0 and
            // t=600, the first checker fires at 1500 against a threshold of 1600 and does nothing;
            // the second fires at 2100 and searches.
            if (System.currentTimeMillis() > (last_text_edit + idle_min - 500)) {
                if (!already_queried) {
                    // A query that is blank after trimming is never sent to the view model.
                    if (!etSearch.getText().toString().trim().equals("")) {
                        searchHospitals(etSearch.getText().toString().trim());
                    } else {
                        // An empty query clears the search results, and the selected list is
                        // rebound to the current selection.
                        userArraylist.clear();
                        searchHospitalsAdapter = new SearchHospitalsAdapter(getApplicationContext(), R.layout.hospital_item, userArraylist);
                        searchHospitalsAdapter.notifyDataSetChanged();
                        etSearch.setAdapter(searchHospitalsAdapter);
                        selectedHospitalsAdapter = new SelectedHospitalsAdapter(selectedHospitals);
                        list_of_hospital.setAdapter(selectedHospitalsAdapter);
                    }
                }
            }
        }
    };


    private void initialize() {

        done = (ImageView) findViewById(R.id.bDone);
        autoprogress = findViewById(R.id.autoprogress);

        etSearch = (AutoCompleteTextView) findViewById(R.id.etSearch);

        list_of_hospital = (ListView) findViewById(R.id.ListViewHospital);
        imBack = findViewById(R.id.im);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any new typing allows the next search result to open the dropdown again.
                showDropDown = true;
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, idle_min);


            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
        });

        // The launching intent must carry a "selection" string extra, because equals is called on
        // it directly. In mode "1", tapping a result returns at once, so the done button is
        // hidden.
        if (getIntent().getStringExtra("selection").equals("1")) {
            done.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable dialog whose only button dismisses it. Any exception thrown by show is caught
     * and printed rather than propagated.
     */
    protected void showAlert(String title, String message, String button) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set dialog message
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (dialog, id) -> dialog.cancel());

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(title);

        // show it
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK, data must carry "hosp_id" as a numeric string, because Long.valueOf parses
        // it. "city" and "name" are copied as they are.
        if (resultCode == Activity.RESULT_OK) {

            // Request code 1 replaces the selection with the returned hospital. Any other code
            // appends it.
            if (requestCode == 1) {
                selectedHospitals.clear();
            }
            String a_id = data.getStringExtra("hosp_id");
            String city = data.getStringExtra("city");
            String name = data.getStringExtra("name");

            selectedHospitals.add(new Hospital(city, "", Long.valueOf(a_id), name, false));
            selectedHospitalsAdapter = new SelectedHospitalsAdapter(selectedHospitals);
            selectedHospitalsAdapter.notifyDataSetChanged();
            list_of_hospital.setAdapter(selectedHospitalsAdapter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Dropdown adapter for search results. It keeps its own items list and filter, so the shown
     * rows follow the filter's output rather than ArrayAdapter's internal copy.
     */
    public class SearchHospitalsAdapter extends ArrayAdapter<Hospital> {

        private int viewResourceId;
        /**
         * Starts as the list passed in and is replaced by each publishResults call. getCount and
         * getView both read it.
         */
        List<Hospital> items;


        @SuppressLint("CheckResult")
        SearchHospitalsAdapter(Context context, int textViewResourceId, List<Hospital> list) {
            super(context, textViewResourceId, list);
            this.items = list;
            this.viewResourceId = textViewResourceId;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a fresh row on every call and ignores convertView.
            View mView = vi.inflate(viewResourceId, null);
            try {
                TextView hospitalName = mView.findViewById(R.id.tvHospitalName);

                hospitalName.setText(items.get(position).getName());

                mView.setOnClickListener(v -> {
                    // Single-choice mode: the tapped hospital is marked primary, which mutates the
                    // object in the results list too, becomes the only selection, and is returned
                    // immediately.
                    if (getIntent().getStringExtra("selection").equals("1")) {
                        selectedHospitals.clear();
                        Hospital hospital = items.get(position);
                        hospital.setPrimary(true);
                        selectedHospitals.add(hospital);
                        selectedHospitalsAdapter = new SelectedHospitalsAdapter(selectedHospitals);
                        selectedHospitalsAdapter.notifyDataSetChanged();
                        list_of_hospital.setAdapter(selectedHospitalsAdapter);

                        Intent intent = new Intent();
                        intent.putExtra("selected", selectedHospitals);// serializable
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    } else {
                        // Multi-choice mode appends without a duplicate check, so tapping the same
                        // hospital twice lists it twice.
                        selectedHospitals.add(items.get(position));
                        selectedHospitalsAdapter = new SelectedHospitalsAdapter(selectedHospitals);
                        selectedHospitalsAdapter.notifyDataSetChanged();
                        list_of_hospital.setAdapter(selectedHospitalsAdapter);
                    }
                    try {
                        etSearch.dismissDropDown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps a search that finishes later from reopening the dropdown until the
                    // next edit sets this back to true.
                    showDropDown = false;
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return mView;
        }

        @Override
        public int getCount() {
            // Overrides ArrayAdapter's count so it matches the filtered items list.
            return items.size();
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private Filter mFilter;
        private List<Hospital> mOriginalValues;

        /**
         * performFiltering runs on Filter's worker thread and publishResults runs on the UI
         * thread. On first use, the current items are snapshotted into mOriginalValues, and every
         * later constraint is matched against that snapshot, not against the previously filtered
         * list.
         */
        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    mOriginalValues = new ArrayList<>(items);
                }

                // An empty or null constraint restores a copy of the full snapshot.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Hospital> list = new ArrayList<>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    final List values = mOriginalValues;
                    final int count = values.size();

                    final ArrayList newValues = new ArrayList(count);
                    for (int i = 0; i < count; i++) {
                        final Hospital value = ((Hospital) values.get(i));

                        // Case-insensitive substring match, not a prefix match. Typing "city"
                        // keeps "North City Hospital".
                        if (value.getName().toLowerCase().contains(prefixString)) {
                            newValues.add(values.get(i));
                        }
                    }
                    results.values = newValues;
                    results.count = newValues.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null filter output becomes an empty list, so getCount never sees null.
                if (results.values != null) {
                    items = (ArrayList<Hospital>) results.values;
                } else {
                    items = new ArrayList<>();
                }
                // Zero matches invalidates the dropdown instead of refreshing it. The selected
                // list is refreshed in both cases.
                if (results.count > 0) {
                    notifyDataSetChanged();
                    selectedHospitalsAdapter.notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                    selectedHospitalsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Shows each selected hospital's name and city, with an image that removes that entry when
     * tapped.
     */
    class SelectedHospitalsAdapter extends BaseAdapter {
        private List<Hospital> hospitals;
        LayoutInflater inflater;

        SelectedHospitalsAdapter(List<Hospital> data) {
            this.hospitals = data;
            inflater = (LayoutInflater.from(UserNetworkActivity.this));
        }

        @Override
        public int getCount() {
            return hospitals.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the Hospital, so callers must index
            // the list themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row each time, so every row's click listener captures the position as
            // of the latest rebuild.
            convertView = inflater.inflate(R.layout.hospital_adapter, null);

            TextView name = convertView.findViewById(R.id.HospitalName);
            TextView city = convertView.findViewById(R.id.HospitalCity);
            ImageView image = convertView.findViewById(R.id.image);


            name.setText(hospitals.get(position).getName());
            city.setText(hospitals.get(position).getCity());

            image.setOnClickListener(v -> {
                // Removal acts on selectedHospitals, the list this adapter wraps. The rebind
                // recaptures every row's position.
                selectedHospitals.remove(position);
                notifyDataSetChanged();
            });
            return convertView;
        }
    }

    boolean already_queried = false;

    /**
     * Obtained through ViewModelProviders scoped to this activity in onCreate.
     */
    private HospitalListViewModel hospitalListViewModel;

    private CompositeDisposable compositeDisposable;

    /**
     * Shows the progress bar, fetches matches on Schedulers.io(), and handles the result on the
     * main thread. doAfterTerminate hides the bar after either success or error.
     */
    private void searchHospitals(String query) {


        autoprogress.setVisibility(View.VISIBLE);

        compositeDisposable.add(hospitalListViewModel.getHospitals(query, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> autoprogress.setVisibility(View.GONE))
                .subscribe(hospitals -> {

                            // The emitted list is used directly and becomes the backing list of
                            // the new adapter.
                            userArraylist = hospitals;

                            searchHospitalsAdapter = new SearchHospitalsAdapter(getApplicationContext(), R.layout.hospital_item, userArraylist);
                            searchHospitalsAdapter.notifyDataSetChanged();

                            etSearch.setAdapter(searchHospitalsAdapter);

                            // The checker searches only while this flag is false.
                            already_queried = false;

                            // The dropdown opens only if no result was tapped since the last edit.
                            if (showDropDown) {
                                try {
                                    etSearch.showDropDown();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, throwable -> {
                            // On error the failure is only logged, and the previous results and
                            // adapter stay in place.
                            IMLog.e(TAG, "Can't load hospitals", throwable);
                        }
                ));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing drops in-flight searches so their callbacks never touch this destroyed
        // activity's views.
        compositeDisposable.dispose();
        // Removes every pending post of the checker, so no debounce fires after destroy.
        handler.removeCallbacks(input_finish_checker);
    }
}
