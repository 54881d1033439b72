package ir.beldavik.bam;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.smarteist.autoimageslider.SliderView;
import e4.m_2;
import h3.j1_2;
import h3.t_2;
import ir.beldavik.bam.utils.PrefsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rating.RatingDialog;

import v4.n_2;

/**
 * DetailsActivity is the movie/series detail screen with an inline ExoPlayer.
 */
public class DetailsActivity extends f.b_2 implements RatingDialog.RatingListener {

    /**
     * These static view and player references are shared by every instance of this activity and
     * point at whichever instance last assigned them.
     */
    static boolean isFullscreen;
    public static RelativeLayout playerContainer;
    public static RelativeLayout controlsLayout2;
    public static ImageView thumbnailImage;
    public static LinearLayout bottomParentLayout;
    public static ImageView backgroundImage;
    public static ProgressBar progressBar;
    public static ProgressBar favoriteProgress;
    public static ProgressBar downloadProgress;
    public static j1_2 player; // the ExoPlayer instance
    public static PlayerView playerView;
    private static RelativeLayout bufferLayout;
    public static ImageView seriesIcon;
    public static boolean isPlayerReady;
    public static boolean isPlayerActive;
    public static View overlayView;
    // false while the stream is shown in the web player instead of ExoPlayer
    public static boolean autoPlay = true;
    public static m_2 mediaSource; // the media source for the player
    public static LinearLayout externalPlayerLayout;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout commentLayout;
    public static LinearLayout audioLayout;
    public static LinearLayout commentLayout2;
    static String pendingUrl = "";
    private static String contentFormat;
    private static long savedPosition;
    private static long contentDuration;
    static String adsId;
    static String contentId3 = "";
    LinearLayout castContainer;
    LinearLayout bottomLayout;
    private TextView descriptionMoreLabel;
    private ImageButton backButton;
    private TextView collapseLabel;
    private ImageView nextButton;
    private TextView nameText;
    private ImageView favoriteIcon;
    String imageUrl;
    private TextView descriptionText;
    ImageView likeIcon;
    private LinearLayout tvLayout;
    private TextView relatedTitle;
    private LinearLayout downloadLayout;
    private LinearLayout contentLayout;
    private TextView imdbText;
    private LinearLayout episodesLayout;
    private TextView durationText;
    private CardView infoCard;
    private TextView ratingText;
    private LinearLayout trailerLayout;
    private TextView playbackText;
    private ImageView posterImage;
    private ImageView coverImage;
    private ImageView backgroundThumb;
    private RelativeLayout descriptionLayout;
    private ImageView descriptionBackImage;
    RelativeLayout playbackLayout;
    private ImageView downloadButton;
    private RelativeLayout buyLayout;
    LinearLayout volumeLayout;
    private ImageView lytParentIcon;
    LinearLayout brightnessLayout;
    private ImageView playbackPlusIcon;
    private ImageView playbackNegButton;
    private ImageView dislikeButton;
    private RecyclerView relatedList;
    private ImageView likeButton;
    private RecyclerView relatedRecycler;
    private LinearLayout actionsLayout;
    private RelativeLayout loaderLayout;
    private LinearLayout playlistLayout;
    private LinearLayout loadingLayout;
    private LinearLayout tvTopLayout;
    LinearLayout bozorgLayout;
    CountDownTimer countDownTimer;
    private AudioManager audioManager;
    private s4.c_2 dataStore;
    private ImageView playPauseIcon;
    private Button downloadButton2;
    TextView ageRatingText;
    private Button loginButton;
    private history.WatchHistoryViewModel historyManager;
    public ImageView castButton;
    Boolean isLiked;
    TextView durationLabel;
    public ImageView vlcIcon;
    TextView dislikeCountText;
    public ImageView shareImageMx;
    TextView likeCountText;
    private TextView adsDetailText;
    TextView directorText;
    private TextView adsButtonView;
    private RecyclerView genreRecyclerView;
    int maxBrightness;
    private TextView castLabel;
    private RecyclerView companyRecycler;
    private TextView genresLabel;
    private RecyclerView castRecycler;
    private TextView priceText;
    VideoView previewVideo;
    private TextView filmNameText;
    RelativeLayout loadingOverlay;
    private TextView languageLabel;
    private TextView ageLabel2;
    PrefsManager prefs;
    private TextView dislikeCountText2;
    SliderView bannerSlider;
    private RelativeLayout headerLayout;
    RelativeLayout controlsLayout;
    private RelativeLayout playerControls;
    public boolean isReady = false;
    int selectedIndex = 0;
    int playCount = 0;
    private String contentType = "";
    private String contentMode = "";
    private String contentId = "";
    String episodeNumber = "0";
    Long currentEpisodeId = null;
    private String title = "";
    List posterWatchList = new ArrayList<>();
    List castItems = new ArrayList<>();
    /**
     * Seek target used when a trailer is reloaded.
     */
    private long lastPosition = 0L;

    /**
     * The loading overlay is shown before the preview slides down by its own height and fades out
     * over 900 ms. The preview and the controls are removed only once that animation ends.
     */
    public void showPlayerView() {

        loadingOverlay.setVisibility(View.VISIBLE);
        playerView.E();
        playerView.setPlayer(player);
        previewVideo.animate()
                .translationY(previewVideo.getHeight())
                .alpha(0.0f)
                .setDuration(900)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        previewVideo.setVisibility(View.GONE);
                        playerControls.setVisibility(View.GONE);
                    }
                });
        // The d(true) call is skipped while the activity is finishing, so a closing screen does
        // not touch the player.
        if (!DetailsActivity.this.isFinishing()) {
            player.d(true);

        }


    }

    /**
     * Reads BRIGHTNESS_ON from the PowerManager by reflection and uses it as the brightness bar's
     * maximum. Returns 1000 when the service is missing, the field is not declared, or access is
     * refused.
     */
    int getBrightnessOnValue(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            Field[] fields = pm.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    field.setAccessible(true);
                    try {
                        return (int) field.get(pm);
                    } catch (IllegalAccessException ignored) {
                        return 1000;
                    }
                }
            }
        }
        // the field has never been found so return default
        return 1000;
    }

    /**
     * Returns the index last set by loadStream or loadStreamFromContinue: 0 for web-player
     * formats, otherwise the parsed episode id.
     */
    public int getStartIndex() {
        return selectedIndex;
    }

    /**
     * Slides the description up by its own height over 500 ms, then removes it from the layout.
     */
    public void hideDescriptionLayout() {
        // Start the slide up animation
        descriptionLayout.animate()
                .translationY(-descriptionLayout.getHeight()) // Move the layout up by its height
                .setDuration(500) // Set the animation duration in milliseconds
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        descriptionLayout.setVisibility(View.GONE); // Set visibility to GONE after animation ends
                        // The player container is revealed only if it is hidden, so repeated calls
                        // do not replay the slide-in.
                        if (playerContainer.getVisibility() != View.VISIBLE) {
                            playerContainer.setVisibility(View.VISIBLE);
                            playerContainer.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, ir.beldavik.bam.R.anim.slidedownfromtop));
                        }
                    }
                });
    }

    /**
     * embed, vimeo and gdrive streams go to the web player and clear autoPlay, while every other
     * format goes through ExoPlayer. streamFormat must not be null.
     */
    public void loadStream(String streamUrl, String streamFormat, Context context, String episodeId) {
        // On the ExoPlayer path this is overwritten at once with the parsed episode id, so it
        // stays 0 only for web-player formats.
        selectedIndex = 0;
        contentFormat = streamFormat;
        if (streamFormat.equals("embed") || streamFormat.equals("vimeo") || streamFormat.equals("gdrive")) {
            autoPlay = false;
            openWebPlayer(streamUrl);
        } else {
            autoPlay = true;
            loadStreamFromContinue(streamUrl, context, streamFormat, episodeId);
        }
    }

    public void setSourceType(String sourceType) {
        contentFormat = sourceType;
    }

    public void loadStreamFromContinue(String streamUrl, Context context, String streamFormat, String seasonNum) {

        progressBar.setVisibility(View.VISIBLE);
        // This runs before the try below, so an episode id that is not a plain integer throws
        // NumberFormatException out of this method before any history or player work is done.
        selectedIndex = Integer.parseInt(seasonNum);
        // Trailers are kept out of watch history and out of the poster_watch list.
        if (!contentMode.equals("trailer")) {

            historyManager.insert(new history.WatchHistory(contentId, title, imageUrl, 0f, 0L, streamUrl, contentType, streamFormat));
            // The poster_watch list holds content ids as strings, and each id is added at most
            // once. When the list does not exist yet it is seeded with "0", so a first visit
            // stores ["0", contentId].
            List temp = com.orhanobut.hawk.Hawk.get("poster_watch");
            isLiked = false;
            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    String current = (String) temp.get(i);
                    if (current.equals(contentId)) {
                        isLiked = true;
                    }
                }
            } else {
                castItems.add("0");
                com.orhanobut.hawk.Hawk.put("poster_watch", castItems);
            }
            if (!isLiked) {
                posterWatchList = com.orhanobut.hawk.Hawk.get("poster_watch");
                posterWatchList.add(contentId);
                com.orhanobut.hawk.Hawk.put("poster_watch", posterWatchList);
            }
        }
        // Each load builds a new player, so the previous instance gets a0() and B0() before the
        // static field is overwritten and nothing refers to it any more.
        if (player != null) {
            player.a0();
            player.B0();
        }
        overlayView.setVisibility(View.VISIBLE);
        bufferLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        n_2 bandwidthMeter1 = new n_2();
        s4.a_2.d_2 selectionFactory = new s4.a_2.d_2(bandwidthMeter1);
        dataStore = new s4.c_2(selectionFactory);
        t_2 renderersFactory = new t_2(this);
        renderersFactory.i(2);
        player = new j1_2.b_2(context, renderersFactory).b(dataStore).a();
        // A null URL falls back to the server's error clip. SERVER_URL is joined without a
        // separator, so it has to end with a slash.
        Uri uri = streamUrl != null ? Uri.parse(streamUrl) : Uri.parse(prefs.getString("SERVER_URL") + "uploads/error.mp4");
        switch (streamFormat) {
            case "hls":
                break;
            case "rtmp":
                break;
            default:
                break;
        }
        mediaSource = buildMediaSource(uri);

        // YouTube formats skip resume handling entirely, but the listener below is still attached.
        if (!streamFormat.equalsIgnoreCase("youtube") && !streamFormat.equalsIgnoreCase("youtube_live")) {
            try {
                if (!contentMode.equals("trailer")) {
                    episodeNumber = seasonNum;
                    if (contentType.equals("movie")) {
                        // Resume positions are stored per kind under "m_" or "s_" plus the episode
                        // id. For any other content type the value left by the previous load is
                        // kept.
                        currentEpisodeId = com.orhanobut.hawk.Hawk.get("m_" + seasonNum);
                    } else if (contentType.equals("tvseries")) {
                        currentEpisodeId = com.orhanobut.hawk.Hawk.get("s_" + seasonNum);
                    }
                    // Counts non-trailer loads only.
                    playCount++;
                }
                // With no saved position, playback always starts from zero.
                if (currentEpisodeId == null) {
                    player.d(false);
                    startPlayback(0);
                } else if (contentMode.equals("trailer")) {
                    player.Z(lastPosition);
                    if (!DetailsActivity.this.isFinishing()) {
                        player.d(true);
                    }
                } else {
                    // The saved position is in milliseconds and only whole minutes count. For
                    // example, 150000 / 1000 / 60 = 2, while anything under 60000 gives 0 and
                    // falls through to a fresh start from zero.
                    long duration = currentEpisodeId / 1000 / 60;
                    if (duration > 0) {
                        // 1 = resume at the saved position, 2 = start over, anything else = ask
                        int mode = prefs.getInt("VIDEO_RESUME");
                        if (mode == 1) {
                            startPlayback(currentEpisodeId);
                        } else if (mode == 2) {
                            startPlayback(0);
                        } else {
                            player.d(false);
                            if (!DetailsActivity.this.isFinishing()) {
                                showPlayingDialog(duration, currentEpisodeId);
                            }
                        }
                    } else {
                        player.d(false);
                        startPlayback(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (player != null) {
            player.x(playerListener);

        }
    }

    /**
     * Despite its name, this looks up all views, sets the subtitle style from prefs and wires the
     * volume and brightness bars. It must run after the content view is set, or findViewById
     * returns null.
     */
    public void applyFullscreenFlags() {
        playPauseIcon = findViewById(ir.beldavik.bam.R.id.floating_action_button_activity_movie_comment);
        NestedScrollView contentArea = findViewById(ir.beldavik.bam.R.id.nested_content);// get view element form layout
        contentArea.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        prefs = new PrefsManager(getApplicationContext());
        historyManager = androidx.lifecycle.ViewModelProviders.of(this).get(history.WatchHistoryViewModel.class);

        thumbnailImage = findViewById(ir.beldavik.bam.R.id.img_back1);
        descriptionText = findViewById(ir.beldavik.bam.R.id.tv_details);// get view element form layout
        nameText = findViewById(ir.beldavik.bam.R.id.text_name);// get view element form layout
        headerLayout = findViewById(ir.beldavik.bam.R.id.swipe_layout);// get view element form layout
        bottomLayout = findViewById(ir.beldavik.bam.R.id.llbottom);// get view element form layout
        descriptionMoreLabel = findViewById(ir.beldavik.bam.R.id.tv_detai45ls);// get view element form layout
        collapseLabel = findViewById(ir.beldavik.bam.R.id.tv_detai45ls2);// get view element form layout
        bannerSlider = findViewById(ir.beldavik.bam.R.id.c_viewPager);// get view element form layout
        favoriteIcon = findViewById(ir.beldavik.bam.R.id.add_fav);// get view element form layout
        favoriteProgress = findViewById(ir.beldavik.bam.R.id.add_fav_progress);// get view element form layout
        genreRecyclerView = findViewById(ir.beldavik.bam.R.id.recycle_view_activity_movie_genres);// get view element form layout
        companyRecycler = findViewById(ir.beldavik.bam.R.id.recycle_view_activity_movie_company);// get view element form layout
        downloadLayout = findViewById(ir.beldavik.bam.R.id.downloadlayout);// get view element form layout
        backgroundImage = findViewById(ir.beldavik.bam.R.id.img_back);// get view element form layout
        likeIcon = findViewById(ir.beldavik.bam.R.id.lock_open);// get view element form layout
        View backBtn = findViewById(ir.beldavik.bam.R.id.screen_lock_btn);// get view element form layout
        controlsLayout = findViewById(ir.beldavik.bam.R.id.controller_xcreen);// get view element form layout
        progressBar = findViewById(ir.beldavik.bam.R.id.progressBar);// get view element form layout
        bottomParentLayout = findViewById(ir.beldavik.bam.R.id.llbottomparent);// get view element form layout
        playerContainer = findViewById(ir.beldavik.bam.R.id.play);// get view element form layout
        relatedRecycler = findViewById(ir.beldavik.bam.R.id.rv_related);// get view element form layout
        relatedTitle = findViewById(ir.beldavik.bam.R.id.tv_related);// get view element form layout
        durationText = findViewById(ir.beldavik.bam.R.id.qualityvideo);// get view element form layout
        loadingLayout = findViewById(ir.beldavik.bam.R.id.qualitty);// get view element form layout
        ratingText = findViewById(ir.beldavik.bam.R.id.releasdate);// get view element form layout
        imdbText = findViewById(ir.beldavik.bam.R.id.imdbrating);// get view element form layout
        playerView = findViewById(ir.beldavik.bam.R.id.video_view);
        bufferLayout = findViewById(ir.beldavik.bam.R.id.exoPlayerLayout);
        overlayView = findViewById(ir.beldavik.bam.R.id.player_layout);
        seriesIcon = findViewById(ir.beldavik.bam.R.id.img_full_scr);
        bozorgLayout = findViewById(ir.beldavik.bam.R.id.bozorg);// get view element form layout
        aspectRatioLayout = findViewById(ir.beldavik.bam.R.id.aspect_ratio_iv);// get view element form layout
        commentLayout = findViewById(ir.beldavik.bam.R.id.share_applicarion);// get view element form layout
        commentLayout2 = findViewById(ir.beldavik.bam.R.id.playbackspeed);// get view element form layout
        playbackLayout = findViewById(ir.beldavik.bam.R.id.playback);// get view element form layout
        buyLayout = findViewById(ir.beldavik.bam.R.id.single_pay);// get view element form layout
        priceText = findViewById(ir.beldavik.bam.R.id.single_buy_text);// get view element form layout
        genresLabel = findViewById(ir.beldavik.bam.R.id.single_buy_info_text);// get view element form layout
        castLabel = findViewById(ir.beldavik.bam.R.id.text_play_movie);// get view element form layout
        adsButtonView = findViewById(ir.beldavik.bam.R.id.preview_link_text);// get view element form layout
        adsDetailText = findViewById(ir.beldavik.bam.R.id.ads_detail_text_text);// get view element form layout
        downloadButton2 = findViewById(ir.beldavik.bam.R.id.single_buy_btn);// get view element form layout
        playbackNegButton = findViewById(ir.beldavik.bam.R.id.playbackneg);// get view element form layout
        playbackText = findViewById(ir.beldavik.bam.R.id.playbacktext);// get view element form layout
        playbackPlusIcon = findViewById(ir.beldavik.bam.R.id.playbackplus);// get view element form layout
        shareImageMx = findViewById(ir.beldavik.bam.R.id.mxplayer);// get view element form layout
        ageRatingText = findViewById(ir.beldavik.bam.R.id.movie_age);// get view element form layout
        externalPlayerLayout = findViewById(ir.beldavik.bam.R.id.external_player_move);// get view element form layout
        vlcIcon = findViewById(ir.beldavik.bam.R.id.vlcplayer);// get view element form layout
        relatedList = findViewById(ir.beldavik.bam.R.id.rv_server_list2);// get view element form layout
        playlistLayout = findViewById(ir.beldavik.bam.R.id.spinner_container);// get view element form layout
        actionsLayout = findViewById(ir.beldavik.bam.R.id.preview_link_more);// get view element form layout
        loaderLayout = findViewById(ir.beldavik.bam.R.id.shimmerlayout);// get view element form layout
        controlsLayout2 = findViewById(ir.beldavik.bam.R.id.movie_buy);// get view element form layout
        durationLabel = findViewById(ir.beldavik.bam.R.id.neveshte1);// get view element form layout
        directorText = findViewById(ir.beldavik.bam.R.id.pepol_liked);// get view element form layout
        likeCountText = findViewById(ir.beldavik.bam.R.id.user_like_count);// get view element form layout
        dislikeCountText = findViewById(ir.beldavik.bam.R.id.user_dislike_count);// get view element form layout
        dislikeCountText = findViewById(ir.beldavik.bam.R.id.user_dislike_count);// get view element form layout
        dislikeButton = findViewById(ir.beldavik.bam.R.id.user_dislike);// get view element form layout
        likeButton = findViewById(ir.beldavik.bam.R.id.user_like);// get view element form layout
        loginButton = findViewById(ir.beldavik.bam.R.id.gologin1);// get view element form layout
        castRecycler = findViewById(ir.beldavik.bam.R.id.cast_rv);// get view element form layout
        audioLayout = findViewById(ir.beldavik.bam.R.id.img_audio);// get view element form layout
        audioLayout.setEnabled(false);
        tvLayout = findViewById(ir.beldavik.bam.R.id.tv_layout);// get view element form layout
        castContainer = findViewById(ir.beldavik.bam.R.id.seen_count);// get view element form layout
        contentLayout = findViewById(ir.beldavik.bam.R.id.likes);// get view element form layout
        downloadProgress = findViewById(ir.beldavik.bam.R.id.like_progress);// get view element form layout
        tvTopLayout = findViewById(ir.beldavik.bam.R.id.tv_top_layout);// get view element form layout
        SubtitleView subtitleView = playerView.getSubtitleView();

        // Apply new style for all subtitles
        Objects.requireNonNull(subtitleView).setApplyEmbeddedFontSizes(false);
        // Embedded sizes and styles are ignored so the size and colours from the user prefs always
        // apply. The size is in sp.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        int fontSize = prefs.getInt("TXT_SIZE");
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        int foregroundColor = prefs.getInt("TXT_COLOR");
        int backgroundColor = prefs.getInt("BG_COLOR");
        int edgeType = 0;
        Typeface typeface = null;
        j4.a_2 subtitleStyle = new j4.a_2(foregroundColor, backgroundColor, edgeType, 0, 0, typeface);
        playerView.getSubtitleView().setStyle(subtitleStyle);
        descriptionBackImage = findViewById(ir.beldavik.bam.R.id.des_back_iv);// get view element form layout
        descriptionLayout = findViewById(ir.beldavik.bam.R.id.description_layout);// get view element form layout
        lytParentIcon = findViewById(ir.beldavik.bam.R.id.lyt_parent);// get view element form layout
        infoCard = findViewById(ir.beldavik.bam.R.id.watch_now_bt);// get view element form layout
        castButton = findViewById(ir.beldavik.bam.R.id.download_bt);
        downloadButton = findViewById(ir.beldavik.bam.R.id.trailer_bt);
        trailerLayout = findViewById(ir.beldavik.bam.R.id.downloadBt_container);
        posterImage = findViewById(ir.beldavik.bam.R.id.poster_iv);
        coverImage = findViewById(ir.beldavik.bam.R.id.poster_iv2);
        volumeLayout = findViewById(ir.beldavik.bam.R.id.volumeLayout);
        brightnessLayout = findViewById(ir.beldavik.bam.R.id.brightnessLayout);
        backgroundThumb = findViewById(ir.beldavik.bam.R.id.image_thumb);
        episodesLayout = findViewById(ir.beldavik.bam.R.id.img_server);// get view element form layout
        nextButton = findViewById(ir.beldavik.bam.R.id.share_iv2);
        backButton = findViewById(ir.beldavik.bam.R.id.report_iv);
        filmNameText = findViewById(ir.beldavik.bam.R.id.filmname);// get view element form layout
        ageLabel2 = findViewById(ir.beldavik.bam.R.id.film_details);// get view element form layout
        dislikeCountText2 = findViewById(ir.beldavik.bam.R.id.film_details2);// get view element form layout
        languageLabel = findViewById(ir.beldavik.bam.R.id.textView19);// get view element form layout
        backBtn.setOnClickListener(this::hideOverlay);
        likeIcon.setOnClickListener(this::showOverlay);
        descriptionMoreLabel.setOnClickListener(this::expandDescription);
        collapseLabel.setOnClickListener(this::collapseDescription);

        /////////////////////////////////////VOLUME PLUS/////////////////////////////////////////////////////////////////

        BoxedVertical volumeSeekBar = DetailsActivity.this.findViewById(ir.beldavik.bam.R.id.volume);
        playPauseIcon.setOnClickListener(this::refreshIfAlive);

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // the seek bar works in tenths of a volume step
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
            volumeSeekBar.setValue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
        }

        volumeSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.a_2() {
            @Override
            public void a(BoxedVertical boxedPoints) {
            }

            @Override
            public void b(BoxedVertical boxedPoints, int value) {
                // Converts back to whole steps, so a bar value of 73 rounds to 7 and 75 to 8.
                // Flags 0 changes the volume without showing the system volume panel.
                int mVol = (int) Math.round(value / 10.0f);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
            }

            @Override
            public void c(BoxedVertical boxedPoints) {
            }
        });
        BoxedVertical brightnessSeekBar = DetailsActivity.this.findViewById(ir.beldavik.bam.R.id.brightness);
        // The bar's range comes from the reflected value or the 1000 fallback. The current
        // brightness is applied to the window at once so the bar and the screen start in step.
        maxBrightness = getBrightnessOnValue(this);
        brightnessSeekBar.setMax(maxBrightness
        );
        brightnessSeekBar.setValue(getScreenBrightness(this));
        setScreenBrightness(getScreenBrightness(this));

        brightnessSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.a_2() {
            @Override
            public void a(BoxedVertical boxedPoints) {

            }

            @Override
            public void b(BoxedVertical boxedPoints, int value) {

                setScreenBrightness(boxedPoints.getValue());

            }

            @Override
            public void c(BoxedVertical boxedPoints) {
            }
        });

    }

}
