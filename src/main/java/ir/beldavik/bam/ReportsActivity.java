/*
 * Shows the user's reports in a one-column list, fetched from ReportsApi with the user id stored
 * in preferences. bindViews wires the views, toolbar and adapter, then makes the first request or
 * shows a no-internet or login message instead. Pull-to-refresh clears the list and fetches again,
 * and each successful response is appended to the reports list before the adapter is notified. The
 * page field only decides whether an empty or failed response shows the empty layout, since the
 * request itself carries just the key and the user id.
 */
package ir.beldavik.bam;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.ReportsAdapter;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.ReportsApi;
import ir.beldavik.bam.utils.GridSpacingDecoration;
import ir.beldavik.bam.utils.NetworkChecker;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ShareHelper;
import ir.beldavik.bam.utils.ThemeHelper;
import ir.beldavik.bam.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ReportsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ReportsAdapter reportsAdapter;
    private SwipeRefreshLayout swipeLayout;
    private RelativeLayout emptyLayout;

    private ProgressBar itemProgressBar;
    private RelativeLayout shimmerContainer;
    private TextView emptyText;
    /**
     * Given to the adapter, then cleared and filled in place, with notifyDataSetChanged after each
     * change.
     */
    private List reports = new ArrayList<>();
    private boolean loading = false;
    private String userId = "";
    /**
     * Starts at 1 and is reset to 1 on refresh; the callbacks check it to decide whether to show
     * the empty layout.
     */
    private int page = 1;
    private int lastPage = 0;
    private int offset = 0;
    private boolean hasMore = true;
    private RelativeLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.apply(this);

        // The dark theme is fixed here and set before setContentView, so the inflated views take
        // it.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);

        bindViews();
        // The layout's clear-all button is hidden on this screen.
        Button clear_all_btn = findViewById(R.id.continue_watching_clear_btn);
        clear_all_btn.setVisibility(View.GONE);
    }


    private void bindViews() {
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        itemProgressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        emptyText = findViewById(R.id.tv_noitem);
        adView = findViewById(R.id.adView);


        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("گزارش های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));


        PrefsManager sharepref = new PrefsManager(getApplicationContext());
        // The initial load below treats a null id as not logged in and shows a login message
        // instead of requesting.
        userId = sharepref.getString("USER_COLUMN_USER_ID");

        recyclerView = findViewById(R.id.recyclerView);

        // A span count of 1 makes the grid a single column, with 0 dp spacing between items.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, ShareHelper.dpToPx(this, 0), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(100);
        reportsAdapter = new ReportsAdapter(this, reports);
        recyclerView.setAdapter(reportsAdapter);


        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1 and empties the list first, so the new response is
                // appended to an empty list rather than to the old items.
                recyclerView.removeAllViews();
                page = 1;
                reports.clear();
                reportsAdapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(ReportsActivity.this);
                if (networkChecker.isConnected()) {
                    requestReports(userId, page);
                } else {
                    // Offline: the spinner started by the swipe is stopped and the no-internet
                    // message is shown.
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initial load: offline shows no internet, a null user id shows the login message,
        // otherwise page 1 is requested.
        NetworkChecker networkChecker = new NetworkChecker(ReportsActivity.this);
        if (networkChecker.isConnected()) {
            if (userId != null) {
                requestReports(userId, page);
            } else {
                emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void requestReports(String uid, int pageNumber) {
        ReportsApi reportsApi = RetrofitClient.getRetrofitInstance().create(ReportsApi.class);
        Call call = reportsApi.gettuserreport("YOUR_API_KEY", uid);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Failure stops every loading indicator; the empty layout appears only on page 1,
                // so items already loaded stay visible otherwise.
                loading = false;
                itemProgressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                ToastHelper toastHelper = new ToastHelper(ReportsActivity.this);
                toastHelper.showError(t.getMessage());
                if (page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    loading = false;
                    swipeLayout.setRefreshing(false);
                    itemProgressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    // An empty body on page 1 shows the nothing-found message; any other body,
                    // even an empty one with page above 1, is appended to the list.
                    if (((List) response.body()).size() == 0 && page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        page = 1;
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        reports.addAll((Collection) response.body());
                    }
                    // Notified in both branches, so the list redraws after either the empty case
                    // or an append.
                    reportsAdapter.notifyDataSetChanged();
                } else {
                    // On a non-200 the loading ends as on a failed call: the message is shown, and
                    // the empty layout too on the first page.
                    loading = false;
                    itemProgressBar.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    shimmerContainer.setVisibility(View.GONE);
                    ToastHelper toastHelper = new ToastHelper(ReportsActivity.this);
                    toastHelper.showError(response.message());
                    if (page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen with the same slide animation as back, and
        // super is still called afterwards.
        if (itemId == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so this slide replaces the default closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
