package ir.beldavik.bam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;
import h3.j1_2;

import ir.beldavik.bam.models.CastCrew;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.models.EpiModel;
import ir.beldavik.bam.models.SesonModel;
import ir.beldavik.bam.models.home_content.Slider;
import ir.beldavik.bam.models.single_details.Cast;
import ir.beldavik.bam.models.single_details.Country;
import ir.beldavik.bam.models.single_details.Episode;
import ir.beldavik.bam.models.single_details.Genre;
import ir.beldavik.bam.models.single_details.RelatedMovie;
import ir.beldavik.bam.models.single_details.Season;
import ir.beldavik.bam.models.single_details.SingleDetails;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.CommentApi;
import ir.beldavik.bam.network.apis.SingleDetailsApi;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.CastAdapter;
import adapters.CountryAdapter;
import adapters.DetailsListAdapter;
import adapters.GenreAdapter;
import adapters.RatingDialog;
import adapters.ReplyAdapter;
import adapters.SliderAdapter;

/**
 * Details screen for a title, implementing RatingDialog.RatingListener. Several fields are static,
 * so their values are shared by every instance and outlive any single screen.
 */
public class DetailsActivity extends f.b_2 implements RatingDialog.RatingListener {
    /**
     * Holds the string from the server and is compared to "true". It is static, so the last loaded
     * title's value is what any instance sees.
     */
    static String userBought = "false";
    public static ProgressBar mainProgressBar;
    public static ProgressBar retryProgressBar;
    public static ProgressBar secondaryProgressBar;
    public static j1_2 player;
    public static PlayerView playerView;
    static String trailerUrl = "";
    static String adsId;
    static String previewVideoLink = "";
    static String previewVideoText;
    static String adsButtonText;
    static String adsDetailText;
    LinearLayout viewCountLayout;
    LinearLayout castLayout;
    private TextView showMoreText;
    private TextView showLessText;
    private TextView headerTitleText;
    private ImageView retryImage;
    String thumbnailUrl;
    ReplyAdapter replyAdapter;
    private TextView descriptionText;
    RecyclerView replyRecyclerView;
    private TextView relatedTitleText;
    private LinearLayout trailerPlaceholderLayout;
    TextView replyCountText;
    private TextView imdbRatingText;
    private String userId;
    RelativeLayout moreRepliesLayout;
    private TextView runtimeText;
    private LinearLayoutManager genreLayoutManager;
    private TextView releaseText;
    private LinearLayout trailerLayout;
    private LinearLayoutManager countryLayoutManager;
    private TextView infoText;
    private ImageView posterImage;
    private GenreAdapter genreAdapter;
    private ImageView thumbnailImage;
    private CountryAdapter countryAdapter;
    private ImageView thumbnailBackgroundImage;
    private ImageView trailerButton;
    private RelativeLayout buyLayout;
    private LinearLayout adsButtonLayout;
    private RelativeLayout loadingOverlay;
    private LinearLayout seasonsLayout;
    private LinearLayout runtimeLayout;
    private CastAdapter castAdapter;
    private DetailsListAdapter detailsListAdapter;
    private ImageView headerIcon;
    private RelatedAdapter relatedAdapter;
    TextView ageRatingText;
    public ImageView actionImage;
    private TextView adsDetailTextView;
    private TextView adsButtonTextView;
    private RecyclerView genreRecyclerView;
    private RecyclerView countryRecyclerView;
    private TextView noticeText;
    private TextView priceText;
    private TextView titleText;
    private TextView viewCountText;
    PrefsManager prefs;
    int currentPosition;
    SliderView sliderView;
    public boolean isReady = false;
    /**
     * Set to the id of the last episode walked while building seasons. It stays "0" when no season
     * has episodes.
     */
    String lastEpisodeId = "0";
    List seasonModels = new ArrayList<>();
    List relatedList = new ArrayList<>();
    private String videoId = "";
    private boolean useSecondaryLoader = false;
    private String title = "";
    private String genreNames = "";
    private String countryNames = "";
    private final List castList = new ArrayList<>();
    /**
     * 1 means fit and 2 means fill. onResizeClick toggles between exactly these two values.
     */
    private int resizeModeState = 1;
    List contentList = new ArrayList<>();
    final List seasonNames = new ArrayList<>();
    final List seasonModelList = new ArrayList<>();
    final List seasonTitles = new ArrayList<>();
    private final List replyList = new ArrayList<>();

    /**
     * Hides the retry icon, shows its spinner, and reruns whichever loader useSecondaryLoader
     * selects.
     */
    private void onRetryClick(View view) {
        retryImage.setVisibility(View.GONE);
        retryProgressBar.setVisibility(View.VISIBLE);
        if (useSecondaryLoader) {
            loadSecondary();
        } else {
            loadDetails();
        }
    }

    private void loadSeriesDetails(String type, String id) {
        // The device's ANDROID_ID and the stored "AGE" value are sent with the request.
        String androidId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class)
                .getSingleDetails("YOUR_API_KEY", type, id, userId, androidId, Hawk.get("AGE"))
                .enqueue(new Callback() {
            // Shows how many times the episodes of this series were watched
            private void showViewCount(SingleDetails details, View view) {
                new ToastHelper(MyAppClass.getContext())
                        .showInfo("\u0642\u0633\u0645\u062a \u0647\u0627\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc\u0627\u0644 "
                        + details.gettotal_view()
                        + " \u0628\u0627\u0631 \u062a\u0645\u0627\u0634\u0627 \u0634\u062f\u0647");
            }

            @Override
            public void onFailure(Call call, Throwable t) {}

            @Override
            public void onResponse(Call call, Response response) {
                // Any status other than 200 returns before the loading overlay fades out. Network
                // failures do the same through the empty onFailure.
                if (response.code() != 200) {
                    return;
                }
                headerIcon.setVisibility(View.VISIBLE);
                SingleDetails details = (SingleDetails) response.body();
                String isPaid = details.getIsPaid();
                applyPaidState(isPaid);
                title = details.getTitle();
                titleText.setText(title);

                // An empty age leaves the label untouched. A value outside 0/6/12/15/18 makes the
                // label visible with empty text.
                if (!details.getage().equals("")) {
                    ageRatingText.setVisibility(View.VISIBLE);
                    String age = details.getage();
                    String ageLabel;
                    if (age.equals("0")) {
                        ageLabel = "\u0639\u0645\u0648\u0645 \u0645\u062e\u0627\u0637\u0628\u0627\u0646";
                    } else if (age.equals("6")) {
                        ageLabel = "\u0631\u062f\u0647 \u0633\u0646\u06cc 6";
                    } else if (age.equals("12")) {
                        ageLabel = "\u0631\u062f\u0647 \u0633\u0646\u06cc 12";
                    } else if (age.equals("15")) {
                        ageLabel = "\u0631\u062f\u0647 \u0633\u0646\u06cc 15";
                    } else if (age.equals("18")) {
                        ageLabel = "\u0631\u062f\u0647 \u0633\u0646\u06cc 18";
                    } else {
                        ageLabel = "";
                    }
                    ageRatingText.setText(ageLabel);
                }

                // Abbreviated view count, e.g. "+30", "+400", "+5k", "+2m"
                int totalViews = Integer.parseInt(details.gettotal_view());
                // Worked examples: 10 or less shows the raw number. 47 gives "+40", 356 gives
                // "+300", 25400 gives "+25k" and 2300000 gives "+2m". parseInt throws on a
                // non-numeric value.
                if (totalViews > 10) {
                    if (totalViews < 100) {
                        viewCountText.setText("+" + totalViews / 10 + "0");
                    } else if (totalViews < 1000) {
                        viewCountText.setText("+" + totalViews / 100 + "00");
                    } else if (totalViews >= 1000000) {
                        viewCountText.setText("+" + totalViews / 1000000 + "m");
                    } else {
                        viewCountText.setText("+" + totalViews / 1000 + "k");
                    }
                } else {
                    viewCountText.setText(String.valueOf(totalViews));
                }
                viewCountLayout.setOnClickListener(v -> showViewCount(details, v));

                thumbnailUrl = details.getThumbnailUrl();
                adsId = details.getads_id();
                adsDetailText = details.getads_detail_text();
                adsButtonText = details.getads_button_text();
                previewVideoText = details.getpreview_video_text();
                // previewVideoLink is static and only overwritten by a non-empty link, so an
                // earlier load's value remains otherwise.
                if (details.getpreview_video_link() != null && !details.getpreview_video_link().equals("")) {
                    previewVideoLink = details.getpreview_video_link();
                }
                adsButtonTextView.setText(adsButtonText);
                // The ads button is only hidden here and never made visible again on this path.
                if (adsButtonText.equals("")) {
                    adsButtonLayout.setVisibility(View.GONE);
                }
                adsDetailTextView.setText(adsDetailText);
                headerTitleText.setText(title);
                runtimeText.setText(details.getRuntime());
                if (details.getRuntime().equals("")) {
                    runtimeLayout.setVisibility(View.GONE);
                }
                releaseText.setText(details.getRelease());
                imdbRatingText.setText(details.getimdbrating());
                descriptionText.setText(details.getDescription());

                Glide.with(MyAppClass.getContext()).load(details.getThumbnailUrl())
                        .placeholder(R.drawable.poster_placeholder).into(thumbnailImage);
                Glide.with(MyAppClass.getContext()).load(details.getPosterUrl()).into(posterImage);
                Glide.with(MyAppClass.getContext()).load(details.getThumbnailUrl()).into(thumbnailBackgroundImage);

                trailerUrl = details.getTrailerUrl();
                thumbnailUrl = details.getThumbnailUrl();
                // All trailer views are reset to GONE first. Only the button and the layout come
                // back, and only for a non-empty URL. The placeholder stays hidden either way.
                trailerPlaceholderLayout.setVisibility(View.GONE);
                trailerButton.setVisibility(View.GONE);
                trailerLayout.setVisibility(View.GONE);
                String trailer = trailerUrl;
                if (trailer != null && !trailer.equalsIgnoreCase("")) {
                    trailerLayout.setVisibility(View.VISIBLE);
                    trailerButton.setVisibility(View.VISIBLE);
                    trailerPlaceholderLayout.setVisibility(View.GONE);
                }
                if (details.getCast().size() == 0) {
                    castLayout.setVisibility(View.GONE);
                }
                priceText.setText(getString(R.string.single_pay_3)
                        + details.gettmn_price()
                        + getString(R.string.single_pay_4));
                // A bought title hides the notice and buy section. The internet check at the end
                // runs later and can show the notice again.
                userBought = details.getuser_bought();
                if (userBought.equals("true")) {
                    noticeText.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                }

                // Each Cast is copied into a CastCrew and appended to castList. The list is not
                // cleared first.
                for (int i = 0; i < details.getCast().size(); i++) {
                    Cast cast = (Cast) details.getCast().get(i);
                    CastCrew crew = new CastCrew();
                    crew.setId(cast.getStarId());
                    crew.setName(cast.getName());
                    crew.setUrl(cast.getUrl());
                    crew.setImageUrl(cast.getImageUrl());
                    castList.add(crew);
                }
                castAdapter.notifyDataSetChanged();

                // A new layout manager and adapter are built on every successful response.
                genreLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                genreAdapter = new GenreAdapter(details.getGenre(), DetailsActivity.this);
                genreRecyclerView.setHasFixedSize(true);
                genreRecyclerView.setAdapter(genreAdapter);
                genreRecyclerView.setLayoutManager(genreLayoutManager);
                // Joins names with " , " only between items. For example, Drama and Crime give
                // "Drama , Crime". The result is appended to genreNames, so an empty genre list
                // leaves it unchanged.
                for (int i = 0; i < details.getGenre().size(); i++) {
                    Genre genre = (Genre) details.getGenre().get(i);
                    if (i == details.getGenre().size() - 1) {
                        genreNames = genreNames + genre.getName();
                    } else {
                        genreNames = genreNames + genre.getName() + " , ";
                    }
                }

                // Same joining rule as genres, applied to countryNames.
                for (int i = 0; i < details.getCountry().size(); i++) {
                    Country country = (Country) details.getCountry().get(i);
                    if (i == details.getCountry().size() - 1) {
                        countryNames = countryNames + country.getName();
                    } else {
                        countryNames = countryNames + country.getName() + " , ";
                    }
                }
                countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                countryAdapter = new CountryAdapter(details.getCountry(), DetailsActivity.this);
                countryRecyclerView.setHasFixedSize(true);
                countryRecyclerView.setAdapter(countryAdapter);
                countryRecyclerView.setLayoutManager(countryLayoutManager);

                // Every related item is tagged "tvseries" regardless of its own data.
                for (int i = 0; i < details.getRelatedTvseries().size(); i++) {
                    RelatedMovie movie = (RelatedMovie) details.getRelatedTvseries().get(i);
                    CommonModels models = new CommonModels();
                    models.setTitle(movie.getTitle());
                    models.setImageUrl(movie.getThumbnailUrl());
                    models.setId(movie.getVideosId());
                    models.setVideoType("tvseries");
                    models.setIsPaid(movie.getIsPaid());
                    models.setisPersian(movie.getisPersian());
                    models.setimdb(movie.getimdbrating());
                    models.setReleaseDate(movie.getRelease());
                    relatedList.add(models);
                }
                // The related heading is hidden when relatedList is empty after this load.
                if (relatedList.size() == 0) {
                    relatedTitleText.setVisibility(View.GONE);
                }
                relatedAdapter.notifyDataSetChanged();

                // Each season adds one entry to seasonModels, seasonModelList, seasonNames and
                // seasonTitles, so the four lists stay index-aligned. isPaid and the series
                // thumbnail are copied into every episode.
                for (int i = 0; i < details.getSeason().size(); i++) {
                    Season season = (Season) details.getSeason().get(i);
                    CommonModels models = new CommonModels();
                    SesonModel seasonModel = new SesonModel();
                    String seasonsName = season.getSeasonsName();
                    models.setprime(season.getprime());
                    models.setTitle(season.getSeasonsName());
                    seasonModel.setName(season.getSeasonsName());
                    seasonNames.add(season.getSeasonsName());
                    seasonTitles.add(season.getSeasonsName());
                    List<EpiModel> episodes = new ArrayList<>();
                    for (int j = 0; j < season.getEpisodes().size(); j++) {
                        Episode episode = (Episode) season.getEpisodes().get(j);
                        EpiModel epiModel = new EpiModel();
                        epiModel.setSeson(seasonsName);
                        epiModel.setEpi(episode.getEpisodesName());
                        epiModel.setprime(season.getprime());
                        epiModel.setid(episode.getEpisodesId());
                        epiModel.setserial(details.getTitle());
                        epiModel.setdown(details.getEnableDownload());
                        epiModel.setStreamURL(episode.getFileUrl());
                        epiModel.setServerType(episode.getFileType());
                        epiModel.setImageUrl(episode.getImageUrl());
                        epiModel.setSubtitleList(episode.getSubtitle());
                        epiModel.settumbnail(details.getThumbnailUrl());
                        epiModel.setghofl(isPaid);
                        epiModel.setdescription(episode.getdescription());
                        epiModel.setdownload_url(episode.getdownload_url());
                        episodes.add(epiModel);
                        // The same episodes list is set again on each pass. A season with no
                        // episodes never gets setList called.
                        seasonModel.setList(episodes);
                        lastEpisodeId = episode.getEpisodesId();
                    }
                    models.setListEpi(episodes);
                    seasonModels.add(models);
                    seasonModelList.add(seasonModel);
                }
                // The seasons section appears only when at least one season exists.
                if (seasonNames.size() > 0) {
                    showSeasons(seasonModelList);
                } else {
                    seasonsLayout.setVisibility(View.GONE);
                }

                // The more/less toggles are hidden when the description takes three lines or
                // fewer.
                if (descriptionText.getLineCount() <= 3) {
                    showMoreText.setVisibility(View.GONE);
                    showLessText.setVisibility(View.GONE);
                }

                Slider slider = details.getSlider();
                // An empty slider is hidden, but its adapter is still attached and auto-cycling
                // still starts.
                if (slider.getSlideArrayList().size() == 0) {
                    sliderView.setVisibility(View.GONE);
                }
                SliderViewAdapter sliderAdapter = new SliderAdapter(slider.getSlideArrayList());
                sliderView.setSliderAdapter(sliderAdapter);
                // Slides advance every 10 seconds.
                sliderView.setScrollTimeInSec(10);
                sliderView.startAutoCycle();
                sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
                sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderAdapter.notifyDataSetChanged();

                // Fades the overlay over 400 ms, then sets it to GONE. A view at alpha 0 still
                // takes touches, so it is removed once the fade ends.
                loadingOverlay.animate().alpha(0.0F).setDuration(400L)
                        .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        loadingOverlay.setVisibility(View.GONE);
                    }
                });

                // "1" shows the notice even if the bought check above hid it. This runs last, so
                // it wins.
                if (details.getintertet_is_free().equals("1")) {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText("\u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0634\u0627\u06cc \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0641\u0639\u0644\u06cc \u0634\u0645\u0627 \u0646\u06cc\u0627\u0632\u06cc \u0628\u0647 \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0646\u06cc\u0633\u062a");
                }
            }
        });
    }

    // Toggles the player between fill and fit resize modes
    private void onResizeClick(View view) {
        // A state other than 1 or 2 does nothing. Both branches make the same player.G0(2) call.
        int mode = resizeModeState;
        if (mode == 1) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.G0(2);
            resizeModeState = 2;
        } else if (mode == 2) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.G0(2);
            resizeModeState = 1;
        }
    }

    /**
     * Static so it can be used as a listener without capturing the activity beyond the dialog.
     */
    private static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * On 200 the reply list is replaced, not appended, and the count text is refreshed. On failure
     * or any other status the current replies stay as they are.
     */
    private void loadReplies(String commentId) {
        RetrofitClient.getRetrofitInstance().create(CommentApi.class).getAllReply("YOUR_API_KEY", commentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {}

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    replyList.clear();
                    replyRecyclerView.removeAllViews();
                    replyList.addAll((Collection) response.body());
                    replyAdapter.notifyDataSetChanged();
                    replyCountText.setText(replyList.size() + " \u067e\u0627\u0633\u062e ");
                    // The "more replies" row appears at 100 or more replies. It is never hidden
                    // here.
                    if (replyList.size() >= 100) {
                        moreRepliesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private static void onDialogCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * "pay" opens the payment page when logged in, or shows an error otherwise. Any other action
     * opens SubscriptionActivity. Only that second path dismisses the dialog.
     */
    private void onPurchaseOptionClick(String action, Dialog dialog, View view) {
        if (action.equals("pay")) {
            if (prefs.getBoolean("LOGGED")) {
                // Opens the payment page for this title in the browser
                PrefsManager userPrefs = new PrefsManager(getApplicationContext());
                String currentUserId = userPrefs.getString("USER_COLUMN_USER_ID");
                // The URL is SUB_LINK + user id + "/" + videoId. For example, prefix "P", user
                // "42" and video "7" give "P42/7".
                String paymentUrl = userPrefs.getString("SUB_LINK") + currentUserId + "/" + videoId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl));
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context, not from this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                        R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, bundle);
            } else {
                new ToastHelper(MyAppClass.getContext())
                        .showError("\u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
            }
        } else {
            // Started from this activity, so no new-task flag is needed here.
            startActivity(new Intent(this, SubscriptionActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            dialog.dismiss();
        }
    }
}
