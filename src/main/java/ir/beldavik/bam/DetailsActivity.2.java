package ir.beldavik.bam;

import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.CommentApi;
import ir.beldavik.bam.network.apis.FavouriteApi;
import ir.beldavik.bam.network.apis.SubscriptionApi;
import ir.beldavik.bam.network.model.FavoriteModel;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.NetworkUtils;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ShareHelper;
import ir.beldavik.bam.utils.ChooserDialog;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import data.DataStore;

import ui.Adapter;
import ui.RatingDialog;

public class DetailsActivity extends AppCompatActivity implements RatingDialog.RatingListener {
    /**
     * Compared by value against "1", "2" and "3" in the download checks.
     */
    static String accessType = "1";
    /**
     * Only the exact text "true" counts as set.
     */
    static String falseFlag = "false";
    static boolean hasMultipleParts;
    public static RelativeLayout playerContainer;
    public static RelativeLayout playerRootLayout;
    public static ImageView controlImage;
    public static ImageView backButtonSecondary;
    public static ProgressBar progressBar;
    public static ProgressBar loading;
    public static ProgressBar loadingSecondary;
    public static ProgressBar loadingThird;
    public static ImageView ivSeries;
    public static boolean autoPlay = true;
    static String trailerUrl = "";
    private static String contentFormat;
    static String adsId;
    static String previewVideoText;
    private ImageView favoriteIcon;
    private TextView descriptionText;
    private LinearLayout contentLayout;
    TextView infoText;
    private TextView imdbText;
    private LinearLayout episodesLayout;
    private String contentId2;
    RelativeLayout bannerLayout;
    private TextView durationText;
    ProgressBar bufferProgress;
    private TextView ratingText;
    private TextView yearText;
    private RelativeLayout controlsLayout;
    LinearLayout bottomBar;
    LinearLayout brightnessLayout;
    private Adapter commentAdapter2;
    private LinearLayout detailsSection;
    private RecyclerView commentList;
    private boolean hasSeasons;
    LinearLayout bozorgLayout;
    ImageView banner;
    private DataStore dataStore;
    private ImageView floatingImage;
    private Button closeDialog;
    public ImageView shareImage;
    PrefsManager prefs;
    int selectedIndex;
    private String streamUrl;
    double playbackSpeed = 1.0;
    public boolean isLoadingComments = false;
    List needToDownload = new ArrayList<>();
    List comments = new ArrayList<>();
    private String contentType = "";
    private String currentContentMode = "";
    private String contentId = "";
    private boolean isFavorite = false;
    Long currentEpisodeId = null;
    public boolean isFullscreen = false;
    List subtiteslist = new ArrayList<>();
    private String contentTitle = "";
    private String contentGenre = "";
    private String contentCountry = "";
    /**
     * Starts at 2, so the first close tap sends rating "1".
     */
    int downloadAction = 2;
    boolean buttonHidden = false;
    boolean allCommentsLoaded = false;

    /**
     * Checks run in a fixed order. An empty server list stops everything. Multi-part content opens
     * the chooser with no login or access check. Access type "3" depends only on falseFlag. Every
     * other type needs a login, then the free-download pref, then a subscription or the type "2"
     * with falseFlag "true" exception.
     */
    private void onDownloadClick(View view) {

        if (!needToDownload.isEmpty()) {
            if (hasMultipleParts) {
                showDownloadDialog();
            } else {

                if (accessType.equals("3")) {
                    if (!falseFlag.equals("true")) {
                        showPaymentDialog("pay");
                    } else {
                        showDownloadDialog();
                    }
                } else  {

                    if (prefs.getBoolean("LOGGED")) {

                        if (prefs.getString("IS_DOWNLOAD_FREE").equals("1")) {
                           showDownloadDialog();

                        } else {
                            if (isSubscribed()) {
                                if (NetworkUtils.isNetworkAvailable(this)) {
                                    showDownloadDialog();
                                } else {
                                    NetworkUtils.showNetworkError(this);
                                }
                            } else if (accessType.equals("2") && falseFlag.equals("true")) {
                                showDownloadDialog();
                            } else {
                                showPaymentDialog("sub");
                            }
                        }

                    } else {
                        new ToastHelper(MyAppClass.getContext()).showError(getString(R.string.single_pay_10));
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

                }
            }
        } else {
            new ToastHelper(this).showError(getString(R.string.no_download_server_found));
        }


    }

    private void rateVideo(String rating) {
        ((FavouriteApi) RetrofitClient.getRetrofitInstance().create(FavouriteApi.class))
                .addvideorating("YOUR_API_KEY", contentId2, rating, contentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                contentLayout.setVisibility(View.VISIBLE);
                loadingThird.setVisibility(View.GONE);
                new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 200 whose status equals "success", ignoring case, counts as done. The
                // layout and spinner are then left for refreshRating. Every other path restores
                // what onCloseClick hid.
                if (response.code() == 200) {
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                        refreshRating();
                        return;
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingThird.setVisibility(View.GONE);
                    new ToastHelper(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingThird.setVisibility(View.GONE);
                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                }
            }
        });
    }

    private void onDownloadClick2(View view) {
        // A null or empty trailer URL makes the click do nothing.
        if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
            playerContainer.setPadding(0, 0, 0, 0);
            setLikeCounts("پیش نمایش", "");
            currentEpisodeId = null;
            contentFormat = "mp4";
            // The "trailer" mode makes onControlsVisibilityChanged hide the series and episode
            // controls while the trailer plays.
            currentContentMode = "trailer";
            streamUrl = trailerUrl;
            CommonModels movieModel = new CommonModels();
            movieModel.setId("0");
            movieModel.setStremURL(trailerUrl);
            movieModel.setServerType("mp4");
            controlsLayout.setVisibility(View.GONE);
            playerContainer.setVisibility(View.VISIBLE);
            // The current player is released before the trailer model is played, so two playbacks
            // never run at once.
            releasePlayer();
            playModel(movieModel);
        }
    }

    // Slides the floating image out of view (or back) unless it is already in the requested state
    private void setButtonHidden(boolean hidden) {
        // Returns when the requested state equals the current one, so repeated scroll events don't
        // restart the animation.
        if ((buttonHidden && hidden) || (!buttonHidden && !hidden)) {
            return;
        }
        buttonHidden = hidden;
        // Moving down by twice the height clears the view fully. A 56 px image moves 112 px, after
        // a 100 ms delay, over 300 ms.
        int translationY = hidden ? floatingImage.getHeight() * 2 : 0;
        floatingImage.animate().translationY(translationY).setStartDelay(100L).setDuration(300L).start();
    }

    private void onNextClick(View view) {
        if (contentTitle == null) {
            new ToastHelper(this)
                    .showError("عنوان نباید خالی باشد");
            return;
        }

        String shareText;
        // Any type other than "movie" is shared as a series, with the per-episode duration label
        // and the /share/series/ path.
        if (contentType.equals("movie")) {
            shareText = "نام فیلم : " + contentTitle
                    + "\nسال ساخت : " + ratingText.getText().toString()
                    + "\nامتیاز IMDB : " + imdbText.getText().toString()
                    + "\nمدت زمان : " + durationText.getText().toString()
                    + "\nمحصول : " + contentCountry
                    + "\nژانر : " + contentGenre
                    + "\nدرباره فیلم : " + descriptionText.getText().toString()
                    + "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/movie/" + contentId + ".html";
        } else {
            shareText = "نام فیلم : " + contentTitle
                    + "\nسال ساخت : " + ratingText.getText().toString()
                    + "\nامتیاز IMDB : " + imdbText.getText().toString()
                    + "\nمدت زمان هر قسمت : " + durationText.getText().toString()
                    + "\nمحصول : " + contentCountry
                    + "\nژانر : " + contentGenre
                    + "\nدرباره فیلم : " + descriptionText.getText().toString()
                    + "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/series/" + contentId + ".html";
        }

        ShareHelper.share(this, shareText);
    }

    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void onPrevClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            // The dialog is not shown while the activity is finishing, because a dialog on a
            // closing window fails to attach.
            if (!isFinishing()) {
                showReportDialog();
            }
        } else {
            new ToastHelper(this)
                    .showError("برای ارسال گزارش ابتدا باید وارد حساب خود شوید.");
        }
    }

    private void showSnackBar(String message, String subMessage) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
        View snackView = getLayoutInflater().inflate(R.layout.custom_snack_bar, null);

        TextView tvMessage = snackView.findViewById(R.id.file_label);
        TextView tvAction = snackView.findViewById(R.id.snackBarInfo);

        tvAction.setText(subMessage);
        tvMessage.setText(message);
        // An empty message hides its label so that only the sub-message shows.
        if (message.equals("")) {
            tvMessage.setVisibility(View.GONE);
        }

        snackView.findViewById(R.id.tv_undo).setOnClickListener(view -> {
            openReports(snackbar, view);
        });

        // The built-in snackbar is made transparent and unpadded, and the custom view is inserted
        // first, so only the custom layout is visible.
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(snackView, 0);
        // 10000 ms replaces the LENGTH_LONG passed to make().
        snackbar.setDuration(10000);
        snackbar.show();
    }

    private void onNextEpisodeClick(View view) {
        playSingleOrShowList();
    }

    private void onOpenInBrowserClick(View view) {
        // When Chrome is installed the intent is pinned to it. Otherwise any app that handles the
        // URI may open it.
        if (isPackageInstalled("com.android.chrome")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, ActivityOptions.makeCustomAnimation(
                    this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        }
        showPlayerView();
    }

    private void onSubscribeClick(View view) {
        // Users who are not logged in go to login instead of the subscription screen.
        Intent intent = prefs.getBoolean("LOGGED")
                ? new Intent(this, SubscriptionActivity.class)
                : new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void onControlsVisibilityChanged(int visibility) {
        // Only VISIBLE shows controls. INVISIBLE and GONE both just hide the back button. For
        // series, the bottom bar and brightness views are left as they are, and the episodes row
        // is touched only when hasSeasons is set.
        if (visibility == View.VISIBLE) {
            backButtonSecondary.setVisibility(View.VISIBLE);

            if (contentType.equals("tvseries")) {
                ivSeries.setVisibility(View.VISIBLE);
                if (currentContentMode.equals("trailer")) {
                    bozorgLayout.setVisibility(View.GONE);
                } else {
                    bozorgLayout.setVisibility(View.VISIBLE);
                }

            } else {
                ivSeries.setVisibility(View.GONE);
                bozorgLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.VISIBLE);
            }
            if (hasSeasons) {
                if (!currentContentMode.equals("trailer")) {
                    episodesLayout.setVisibility(View.VISIBLE);
                } else {
                    episodesLayout.setVisibility(View.GONE);
                }
            }
        } else {
            backButtonSecondary.setVisibility(View.GONE);
        }
    }

    /**
     * Fire-and-forget: the reply is ignored and a failure is only logged, so the screen never
     * waits on this count.
     */
    private void sendAdWatchCount() {
        ((SubscriptionApi) RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)).ads_watch_count("YOUR_API_KEY", adsId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void sendAdminWatchCount() {
        ((SubscriptionApi) RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)).setwatch_count_admin("YOUR_API_KEY", contentId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    public static int getScreenBrightness(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // A missing setting gives 0, which can't be told apart from the lowest brightness.
        int currentBrightness = 0;
        try {
            currentBrightness = android.provider.Settings.System.getInt(contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // brightness unavailable; 0 is returned
        }
        return currentBrightness;
    }

    private void onOpenSubscriptionClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            PrefsManager preferencesHelper = new PrefsManager(getApplicationContext());
            // The link is SUB_LINK followed by "<user id>/<content id>". For user "42" and content
            // "7", "42/7" is appended.
            String str = preferencesHelper.getString("USER_COLUMN_USER_ID") + "/" + contentId;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(preferencesHelper.getString("SUB_LINK") + str));
            // The activity is started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyAppClass.getContext().startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle()
            );
        } else {
            new ToastHelper(MyAppClass.getContext()).showError("باید وارد حساب خود شوید.");
        }
    }

    private void sendWatchCount() {
        ((SubscriptionApi) RetrofitClient.getRetrofitInstance().create(
                SubscriptionApi.class)).setwatch_count("YOUR_API_KEY", contentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                    th.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    private void loadComments(int page) {
        ((CommentApi) RetrofitClient.getRetrofitInstance()
                .create(CommentApi.class)).getnumberComments("YOUR_API_KEY", contentId,
                        page).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                isLoadingComments = false;
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    // Pages are assumed to hold 20 comments. Any shorter page, including an empty
                    // one, marks the end: a page of 13 stops paging, while a full 20 allows
                    // another request.
                    if (((List) response.body()).size() == 0 || ((List) response.body()).size() < 20) {
                        allCommentsLoaded = true;
                    }

                    // Results are appended, never replaced, so loading the same page twice
                    // duplicates its comments.
                    comments.addAll((Collection) response.body());
                    commentAdapter2.notifyDataSetChanged();

                    if (comments.size() == 0) {
                        banner.setVisibility(View.VISIBLE);
                    }


                    // The list is revealed and animated only on the first page. Later pages just
                    // extend the adapter.
                    if (page == 1 && comments.size() != 0) {
                        commentList.setVisibility(View.VISIBLE);
                        commentList.startLayoutAnimation();
                    }
                }

                // The loading flag is cleared for any status code, not just 200. A non-200 reply
                // leaves allCommentsLoaded unchanged, so paging can be retried.
                isLoadingComments = false;
                loading.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Dismissing the chooser needs no follow-up work.
     */
    private static void onDialogDismissed(DialogInterface dialogInterface) {
    }

    private void verifyFavorite() {
        ((FavouriteApi) RetrofitClient.getRetrofitInstance()
                .create(FavouriteApi.class))
                .verifyFavoriteList("YOUR_API_KEY", contentId2, contentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-200 reply or a failure leaves the spinner and icon untouched. Any status
                // other than "success" counts as not a favourite.
                if (response.code() == 200) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    loadingSecondary.setVisibility(View.GONE);

                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        isFavorite = true;
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                    } else {
                        isFavorite = false;
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                    }

                    favoriteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void onEpisodeRowClick(View view) {
        ChooserDialog.newInstance(subtiteslist, dataStore, DetailsActivity::onDialogDismissed)
                .show(getSupportFragmentManager(), null);
    }

    private void onCloseClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            contentLayout.setVisibility(View.INVISIBLE);
            loadingThird.setVisibility(View.VISIBLE);

            // Only 1 removes the rating, and 0 or 2 send a rating of "1". Any other value sends no
            // request.
            if (downloadAction == 1) {
                removeVideoRating();
            } else {
                if (downloadAction == 0 || downloadAction == 2) {
                    rateVideo("1");
                }
            }

        } else {
            new ToastHelper(MyAppClass.getContext())
                    .showError("باید وارد حساب خود شوید.");
        }
    }
}
