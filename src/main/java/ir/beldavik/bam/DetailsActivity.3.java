package ir.beldavik.bam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import ir.beldavik.bam.models.CastCrew;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.models.SubtitleModel;
import ir.beldavik.bam.models.home_content.Slider;
import ir.beldavik.bam.models.single_details.Cast;
import ir.beldavik.bam.models.single_details.Country;
import ir.beldavik.bam.models.single_details.Genre;
import ir.beldavik.bam.models.single_details.RelatedMovie;
import ir.beldavik.bam.models.single_details.SingleDetails;
import ir.beldavik.bam.models.single_details.Subtitle;
import ir.beldavik.bam.models.single_details.Video;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.FavouriteApi;
import ir.beldavik.bam.network.apis.SingleDetailsApi;
import ir.beldavik.bam.network.model.RatingModel;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.CastAdapter;
import adapters.CountryAdapter;
import adapters.GenreAdapter;
import adapters.RatingDialog;
import adapters.RelatedMoviesAdapter;
import adapters.SliderAdapter;

/**
 * Details screen for one title. It fills its views from the single-details response and shows and
 * changes the signed-in user's like or dislike for that title.
 */
public class DetailsActivity extends AppCompatActivity implements RatingDialog.RatingListener {
    private ImageView likeButton, dislikeButton;
    private ImageView posterImage, coverImage, backgroundImage, downloadButton;
    public static ProgressBar progressBar,thirdProgress;
    private TextView filmNameText, ratingText, durationText, descriptionText,
     imdbText, nameText, priceText, descriptionMoreLabel,ageLabel, genresLabel, languageLabel,collapseLabel,adsButtonView,adsDetailView;
    LinearLayout bottomLayout,castContainer;
    private LinearLayoutManager genreLayoutManager, countryLayoutManager;
    private RecyclerView genreRecyclerView, companyRecycler;
    private LinearLayout loadingLayout,actionsLayout,downloadLayout,contentLayout,trailerLayout;
    private String contentId2;
    private GenreAdapter genreAdapter;
    private CountryAdapter castAdapter;
    TextView ageRatingText;
    private CardAdapter episodeAdapter2;
    private RelatedMoviesAdapter episodeAdapter;
    private RelativeLayout loaderLayout, buyLayout;
    TextView directorText, infoText,likeCountText,dislikeCountText;
    public ImageView iconImage;
    public static ImageView backButtonSecondary;
    //---- BANNER SLIDER CONFIG ----
    SliderView bannerSlider;
    public boolean isRated = false;
    List downloadServers = new ArrayList();
    List downloadItems = new ArrayList();
    String imageUrl;
    private String contentType = "", contentId = "";
    public boolean isAutoPlay = false;
    List subtitleList = new ArrayList();
    /**
     * These static fields are shared by every instance of the screen. A value set for one title
     * stays until another response overwrites it.
     */
    static String trailerUrl = "",adsId,previewVideoLink="",previewVideoText,adsButtonText,adsDetailText;
    private TextView relatedTitle;
    private ImageView backArrow;
    private String title = "",genre="",countryNames="";
    /**
     * Holds the server's user_bought text as a string. Only the exact value "true" counts as
     * bought.
     */
    static String userBought = "false";
    /**
     * Rating state set by loadRating: 1 means liked, 0 means disliked, and 2 means no rating has
     * been read yet.
     */
    int downloadAction = 2;
    private final List castList = new ArrayList();
    List castItems = new ArrayList();
    private CastAdapter castAdapter2;
    PrefsManager prefs;
    /**
     * Requests the full details for id1 and id2 and builds the whole screen from the reply. Only
     * HTTP 200 is handled; any other code leaves the loader covering the screen.
     */
    private void apiRequest(final String id1, final String id2) {
        // The device's ANDROID_ID goes with the request as device_id.
        String device_id= Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        SingleDetailsApi singleDetailsApi = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
        Call<SingleDetails> callApi = singleDetailsApi.getSingleDetails("YOUR_API_KEY", id1, id2, contentId2, device_id,(String) Hawk.get("AGE"));
        callApi.enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                if (response.code() == 200) {
                    backArrow.setVisibility(View.VISIBLE);
                    SingleDetails movieResponse = response.body();
                    applyPlanState(movieResponse.getIsPaid());
                    trailerUrl = movieResponse.getTrailerUrl();
                    imageUrl = movieResponse.getThumbnailUrl();
                    // Maps the age code 0, 6, 12, 15 or 18 to its label. Any other non-empty code
                    // still shows the label, but with empty text.
                    if(!movieResponse.getage().equals("")){
                        ageRatingText.setVisibility(View.VISIBLE);
                        String age="";
                        if(movieResponse.getage().equals("0")){
                            age="عموم مخاطبان";
                        }else  if(movieResponse.getage().equals("6")){
                            age="رده سنی 6";
                        }else  if(movieResponse.getage().equals("12")){
                            age="رده سنی 12";
                        }else  if(movieResponse.getage().equals("15")){
                            age="رده سنی 15";
                        }else  if(movieResponse.getage().equals("18")){
                            age="رده سنی 18";
                        }
                        ageRatingText.setText(age);
                    }
                    // The bottom section is hidden when the title has no cast.
                    if(movieResponse.getCast().size()==0){
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if(movieResponse.getEnableDownload().equals("1")){
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                    priceText.setText(getString(R.string.single_pay_3) + movieResponse.gettmn_price() + getString(R.string.single_pay_4));
                    userBought = movieResponse.getuser_bought();
                    // A bought title hides the purchase row and genresLabel. The internet-free
                    // check near the end runs later and can show genresLabel again.
                    if (userBought.equals("true")) {
                        genresLabel.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < movieResponse.getCast().size(); i++) {
                        Cast cast = movieResponse.getCast().get(i);
                        CastCrew castCrew = new CastCrew();
                        castCrew.setId(cast.getStarId());
                        castCrew.setName(cast.getName());
                        castCrew.setUrl(cast.getUrl());
                        castCrew.setImageUrl(cast.getImageUrl());
                        castList.add(castCrew);
                    }
                    castAdapter2.i();
                    if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                        trailerLayout.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.VISIBLE);
                    } else {
                        downloadButton.setVisibility(View.GONE);
                        trailerLayout.setVisibility(View.GONE);
                    }
                    title = movieResponse.getTitle();
                    filmNameText.setText(title);
                    adsId = movieResponse.getads_id();
                    adsDetailText = movieResponse.getads_detail_text();
                    adsButtonText = movieResponse.getads_button_text();
                    previewVideoText = movieResponse.getpreview_video_text();
                    // The preview link is only replaced when the response has a non-empty one.
                    // Otherwise the static field keeps the earlier value.
                    if((movieResponse.getpreview_video_link()) != null && !movieResponse.getpreview_video_link().equals("")){
                       previewVideoLink = movieResponse.getpreview_video_link();
                    }
                    adsButtonView.setText(adsButtonText);
                    // With no ad button text, the whole actions row is hidden.
                    if(adsButtonText.equals("")){
                        actionsLayout.setVisibility(View.GONE);
                    }
                    adsDetailView.setText(adsDetailText);
                    String OldString=movieResponse.gettotal_view();
                    // total_view must parse as an int, or parseInt throws.
                    int NewVal=Integer.parseInt(OldString);
// Values up to 10 are shown as they are. Larger values are cut down to their leading digit with a
// "+" prefix: 57 shows "+50", 345 shows "+300", 2500 shows "+2k" and 1500000 shows "+1m".
if(NewVal>10){
    if(NewVal<100){
        int j=NewVal/10;
       languageLabel.setText("+"+j+"0");
    }else if(NewVal<1000){
        int j=NewVal/100;
        languageLabel.setText("+"+j+"00");
    }else  if(NewVal>=1000000){
        int j=NewVal/1000000;
        languageLabel.setText("+"+j+"m");
    }else  if(NewVal>=1000){
        int j=NewVal/1000;
        languageLabel.setText("+"+j+"k");
    }
}else{
    languageLabel.setText(String.valueOf(NewVal));
}

                    // Tapping shows the exact view count, not the rounded label.
                    castContainer.setOnClickListener(v -> {
                        new ToastHelper(MyAppClass.getContext()).showInfo("این فیلم "+movieResponse.gettotal_view()+" بار تماشا شده");
                    });
                    nameText.setText(title);
                    durationText.setText(movieResponse.getRuntime());
                    // An empty runtime hides loadingLayout.
                    if(movieResponse.getRuntime().equals("")){
                        loadingLayout.setVisibility(View.GONE);
                    }
                    ratingText.setText(movieResponse.getRelease());
                    imdbText.setText(movieResponse.getimdbrating());
                    descriptionText.setText(movieResponse.getDescription());
                    Glide.with(MyAppClass.getContext()).load(movieResponse.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(coverImage);
                    Glide.with(MyAppClass.getContext()).load(movieResponse.getPosterUrl()).into(posterImage);
                    Glide.with(MyAppClass.getContext()).load(movieResponse.getThumbnailUrl()).into(backgroundImage);
                    genreLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    genreAdapter = new GenreAdapter(movieResponse.getGenre(), DetailsActivity.this);
                    genreRecyclerView.setHasFixedSize(true);
                    genreRecyclerView.setAdapter(genreAdapter);
                    genreRecyclerView.setLayoutManager(genreLayoutManager);
                    countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    castAdapter = new CountryAdapter(movieResponse.getCountry(), DetailsActivity.this);
                    companyRecycler.setHasFixedSize(true);
                    companyRecycler.setAdapter(castAdapter);
                    companyRecycler.setLayoutManager(countryLayoutManager);
                    List<Video> infoVideos = new ArrayList<>(movieResponse.getVideos());
                    for (int i = 0; i < infoVideos.size(); i++) {
                        Video video = infoVideos.get(i);
                        CommonModels commonModels = new CommonModels();
                        commonModels.setTitle(video.getLabel());
                        commonModels.setStremURL(video.getFileUrl());
                        commonModels.setTvName(title);
                        commonModels.setServerType(video.getFileType());
                        commonModels.setprime(video.getprime());
                        commonModels.setId(video.getVideoFileId());
                        commonModels.setdownload_url(video.getdownload_url());
                        // Each video carries its own subtitle list.
                        List<Subtitle> infoSubtitles = new ArrayList<>(movieResponse.getVideos().get(i).getSubtitle());
                        if (infoSubtitles.size() != 0) {
                            List<SubtitleModel> subtitleModels = new ArrayList<>();
                            for (int j = 0; j < infoSubtitles.size(); j++) {
                                Subtitle subtitle = infoSubtitles.get(j);
                                SubtitleModel subtitleModel = new SubtitleModel();
                                subtitleModel.setUrl(subtitle.getUrl());
                                subtitleModel.setLanguage(subtitle.getLanguage());
                                subtitleModels.add(subtitleModel);
                            }
                            // Only the first video's subtitles go into subtitleList.
                            if (i == 0) {
                                subtitleList.addAll(subtitleModels);
                            }
                            commonModels.setListSub(subtitleModels);
                        } else {
                            // The string "Null" marks a video that has no subtitles.
                            commonModels.setSubtitleURL("Null");
                        }
                        downloadServers.add(commonModels);
                    }
                    if(episodeAdapter!=null){
                        episodeAdapter.i();
                    }
                    for (int i = 0; i < movieResponse.getRelatedMovie().size(); i++) {
                        RelatedMovie movie = movieResponse.getRelatedMovie().get(i);
                        CommonModels commonModels = new CommonModels();
                        commonModels.setTitle(movie.getTitle());
                        commonModels.setImageUrl(movie.getThumbnailUrl());
                        commonModels.setId(movie.getVideosId());
                        commonModels.setVideoType("movie");
                        commonModels.setIsPaid(movie.getIsPaid());
                        commonModels.setisPersian(movie.getisPersian());
                        commonModels.setimdb(movie.getimdbrating());
                        commonModels.setReleaseDate(movie.getRelease());
                        downloadItems.add(commonModels);
                    }
                    // The related heading is hidden when there are no related titles.
                    if(downloadItems.size()==0){
                        relatedTitle.setVisibility(View.GONE);

                    }
                    episodeAdapter2.i();
                    // Joins genre names with " , " and leaves no separator after the last one, so
                    // ["A","B","C"] becomes "A , B , C". The result is appended to the current
                    // value of genre.
                    for (int i = 0; i < movieResponse.getGenre().size(); i++) {
                        Genre genreItem = movieResponse.getGenre().get(i);
                        if (movieResponse.getGenre().size() - 1 == i) {
                            genre = genre + genreItem.getName();
                        } else {
                            if (i != movieResponse.getGenre().size() - 1) {
                                genre += genreItem.getName() + " , ";
                            } else {
                                genre += genreItem.getName();
                            }
                        }
                    }
                    // Country names are joined the same way into countryNames.
                    for (int i = 0; i < movieResponse.getCountry().size(); i++) {
                        Country countries = movieResponse.getCountry().get(i);
                        if (movieResponse.getCountry().size() - 1 == i) {
                            countryNames = countryNames + countries.getName();
                        } else {
                            if (i != movieResponse.getCountry().size() - 1) {
                                countryNames += countries.getName() + " , ";
                            } else {
                                countryNames += countries.getName();
                            }
                        }
                    }
                    // The "more" and "collapse" labels are hidden when the description fits in
                    // three lines or fewer.
                    if (descriptionText.getLineCount()<=3){
                        descriptionMoreLabel.setVisibility(View.GONE);
                        collapseLabel.setVisibility(View.GONE);
                    }
                    Slider sliderModel = movieResponse.getSlider();
                    // An empty slide list hides the banner, but the adapter is still set on it.
                    if(sliderModel.getSlideArrayList().size()==0){
                        bannerSlider.setVisibility(View.GONE);
                    }
                    SliderAdapter adapterSlider = new SliderAdapter(sliderModel.getSlideArrayList());
                    bannerSlider.setSliderAdapter(adapterSlider);
                    bannerSlider.setScrollTimeInSec(10); //set scroll delay in seconds :
                    bannerSlider.l();
                    bannerSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
                    bannerSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                    adapterSlider.i();
                    // The loader fades out over 400 ms. It is set to GONE only once the fade ends,
                    // so the fade stays visible and the loader then stops taking space.
                    loaderLayout.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loaderLayout.setVisibility(View.GONE);
                        }
                    });
                    // When intertet_is_free is "1", genresLabel shows a notice that no
                    // subscription is needed. Because this runs last, it wins over the bought
                    // check above.
                    if (movieResponse.getintertet_is_free().equals("1")) {
                        genresLabel.setVisibility(View.VISIBLE);
                        genresLabel.setText("برای تماشای این فیلم با اینترنت فعلی شما نیازی به خرید اشتراک نیست");
                    }
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
            }
        });
    }

    /**
     * Click handler for the like button. Signed-in users only; anyone else gets an error toast.
     */
    private void onLikeClick(View v) {
        if(prefs.getBoolean("LOGGED")){
            // The content is hidden and the progress bar shown until the rating request answers.
            // loadRating brings them back.
            contentLayout.setVisibility(View.INVISIBLE);
            thirdProgress.setVisibility(View.VISIBLE);
            // Both state 1 and state 2 send rating "0". Only state 0 removes the rating instead.
            if (downloadAction == 1) {
                rateVideo("0");
            } else if (downloadAction == 0) {
                removeVideoRating();
            } else if (downloadAction == 2) {
                rateVideo("0");
            }
        }
        else{
            new ToastHelper(MyAppClass.getContext())
                    .showError("باید وارد حساب خود شوید.");
        }
    }

    /**
     * Reads the user's rating and the like, dislike and rate counts for contentId2 and contentId.
     * The content is shown and the progress hidden on both success and failure.
     */
    private void loadRating() {
        FavouriteApi favouriteApi = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<RatingModel> renatCall = favouriteApi.verifyvideorating("YOUR_API_KEY",contentId2, contentId);
        renatCall.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                contentLayout.setVisibility(View.VISIBLE);
                thirdProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    // Both buttons are reset to outline first, so only the current rating ends up
                    // filled.
                    likeButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.thumb_up_outline));
                    dislikeButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.thumb_down_outline));
                    // Status "1" marks a like and sets state 1. Status "0" marks a dislike and
                    // sets state 0. Any other status leaves downloadAction as it was.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        likeButton.setImageDrawable(getResources()
                                .getDrawable(R.drawable.thumb_up));
                        downloadAction = 1;
                    } else {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            dislikeButton.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.thumb_down));
                            downloadAction = 0;
                        }
                    }
                    likeCountText.setText(response.body().getuser_likes_count());
                    dislikeCountText.setText(response.body().getuser_dislikes_count());
                    String rateCount = response.body().getuser_rates_count();
                    // Skipped when the rate count is "0" so there is no divide by zero. The share
                    // of likes is computed in float and rounded: 3 likes out of 4 rates gives 75.
                    if(!rateCount.equals("0")){
                        float count = Float.parseFloat(response.body().getuser_rates_count());
                        float like = Float.parseFloat(response.body().getuser_likes_count());
                        float percent = (like / count) * 100;
                        int realRate = Math.round(percent);
                        // The wording differs only in the noun, one for "tvseries" and one for
                        // every other type.
                        if(contentType.equals("tvseries")){
                            directorText.setText(realRate +" درصد کاربران این سریال را پیشنهاد کرده اند.");
                        }else{
                            directorText.setText(realRate +" درصد کاربران این فیلم را پیشنهاد کرده اند.");
                        }
                    }else{
                        directorText.setText("هنوز امتیازی ثبت نشده.");
                    }


                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                contentLayout.setVisibility(View.VISIBLE);
                thirdProgress.setVisibility(View.GONE);

            }
        });
    }
}
