package ir.beldavik.bam;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import adapters.RatingDialog;
import adapters.RelatedMoviesAdapter;
import base.BaseActivity;
import com.google.android.exoplayer2.ui.PlayerView;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.models.EpiModel;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import playback.VideoPlayer;
import storage.DataStore;

public class DetailsActivity extends BaseActivity implements RatingDialog.RatingListener {

    /**
     * The value "4" makes a single server open in an external viewer instead of the built-in
     * player.
     */
    static String accessType = "1";

    /**
     * Static views and player state are shared by every DetailsActivity instance.
     */
    public static RelativeLayout playerContainer;

    public static ImageView thumbnailImage;
    public static ImageView backButtonSecondary;

    public static ProgressBar progressBar;

    public static VideoPlayer player;
    public static PlayerView playerView;

    private static RelativeLayout bufferLayout;
    public static ImageView seriesIcon;
    public static boolean isPlayerReady;
    public static boolean isFullscreen;
    public static View overlayView;
    public static boolean autoPlay = true;

    public static LinearLayout externalPlayerLayout;

    public static LinearLayout aspectRatioLayout;
    public static LinearLayout commentLayout;
    public static LinearLayout audioLayout;
    public static LinearLayout commentLayout2;

    private static String contentFormat;
    private static long savedPosition;

    static String contentId3 = "";
    static String cachedTitle;
    static String cachedServerType;
    static String cachedStreamUrl;
    /**
     * A static timer shared by all instances; showNoConnectionDialog replaces it.
     */
    public static Timer dialogTimer = new Timer();
    LinearLayout countingLayout;
    private ImageButton backButton;
    private ImageView nextButton;
    private ImageView favoriteIcon;
    String imageUrl;
    private LinearLayout episodesLayout;
    private String contentId2;
    private CardView infoCard;
    ImageView commentSendIcon;
    private TextView ageLabel;
    private RelativeLayout controlsLayout;
    private ImageView descriptionBackImage;
    private ImageView downloadButton;
    LinearLayout bottomBar;
    private ImageView closeIcon;
    LinearLayout brightnessLayout;
    private ImageView fullscreenIcon;
    private ImageView playbackNegButton;
    private ImageView dislikeButton;
    private ImageView likeButton;
    private LinearLayout actionsLayout;
    private boolean hasSeasons;
    private LinearLayout qualityLayout;
    LinearLayout bozorgLayout;
    CountDownTimer countDownTimer;
    private DataStore dataStore;
    private RelatedMoviesAdapter episodeAdapter;
    private ImageView backArrow;
    private Button downloadButton2;
    private Button loginButton;
    public ImageView castButton;
    public ImageView playPauseIcon;
    public ImageView shareImage;
    int maxBrightness;
    VideoView previewVideo;
    private TextView filmNameText;
    RelativeLayout loadingOverlay;
    Runnable hideControlsTask;
    PrefsManager prefs;
    int paddingTop;
    private int playerHeight;
    private RelativeLayout headerLayout;
    private RelativeLayout playerControls;

    private String streamUrl;
    double playbackSpeed = 1.0;
    public boolean isBusy = false;
    Handler handler = new Handler();
    /**
     * Delay in milliseconds before the player controls hide.
     */
    int hideDelayMs = 10000;
    List downloadServers = new ArrayList<>();
    private String contentType = "";
    private String contentMode = "";
    private String contentId = "";
    private String fromScreen = null;
    public boolean isAutoPlay = false;
    Timer playbackTimer = new Timer();
    String currentEpisode = "0";
    List subtitleList = new ArrayList<>();
    private boolean continueWatching = false;
    private String title = "";
    private boolean commentPending = false;
    List castItems = new ArrayList<>();
    private long lastPosition = 0L;
    int dialogStep = 1;

    @Override
    public void onEpisodeSelected(String playerType, View view, EpiModel dataEntity, int position, RatingDialog.ItemHolder itemDecoration) {
        bozorgLayout.setVisibility(View.VISIBLE);
        // "embed" is matched case-insensitively and opens the URL in WebPlayActivity instead of
        // the built-in player.
        if (playerType.equalsIgnoreCase("embed")) {
            Intent intent = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
            intent.putExtra("url", dataEntity.getStreamURL());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle animationOptions = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            MyAppClass.getContext().startActivity(intent, animationOptions);
        } else {
            playerContainer.setPadding(0, paddingTop, 0, 0);
            // A null episode loads nothing beyond the padding change.
            if (dataEntity != null) {
                // The episode's subtitles replace the current ones. An episode without subtitles
                // clears them.
                if (dataEntity.getSubtitleList().size() != 0) {
                    subtitleList.clear();
                    subtitleList.addAll(dataEntity.getSubtitleList());
                } else {
                    subtitleList.clear();
                }
                loadStream(dataEntity.getStreamURL(), dataEntity.getServerType(), DetailsActivity.this, dataEntity.getid());
            }
        }
    }

    public void showNoConnectionDialog(final Context context) {
        // The context must be a DetailsActivity; any other Context throws ClassCastException here.
        final DetailsActivity activity = (DetailsActivity) context;
        final Dialog paymentDialog = new Dialog(activity, R.style.Dialogplayerror);
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled with back. It closes only through the timer above or the
        // close button.
        paymentDialog.setCancelable(false);
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = paymentDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The connection dialog is docked to the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        paymentDialog.setContentView(R.layout.dialog_internet_not_connected);

        Button closeButton = paymentDialog.findViewById(R.id.close_app);
        closeButton.setOnClickListener(this::onCloseAppClick);

        // This replaces the shared static timer, so onDestroy cancels this instance, not an
        // earlier one.
        dialogTimer = new Timer();
        // Polls every 1000 ms, starting at once, on the Timer's own thread. Once the network is
        // back, the dialog is dismissed and the fullscreen flag is restored on the UI thread. The
        // timer keeps running after the dismiss until onDestroy cancels dialogTimer.
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (activity.isNetworkConnected()) {
                    if (isFullscreen) {
                        activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
                    }
                    activity.isAutoPlay = false;
                    paymentDialog.dismiss();
                }
            }
        }, 0, 1000);
        paymentDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Every back press resets dialogStep to 1, whichever branch runs.
        dialogStep = 1;
        // Back is handled in priority order. Playback started by playModel is unwound first, then
        // the pending state, then the return to MainActivity when launched with "from". Only when
        // none apply is the default back run.
        if (hasSeasons) {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
            }
            // Back only leaves playback here. hasSeasons is cleared so the next back press takes
            // the later branches.
            stopPlayback();
            exitFullscreen();
            refreshWatchHistory();
            hasSeasons = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (commentPending) {
            commentPending = false;
            isFullscreen = false;
            backArrow.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The window is first forced to portrait so it rotates back at once, then set to
            // UNSPECIFIED below so the sensor can rotate it again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (autoPlay) {
                // Restores the portrait height captured in onCreate before fullscreen resized the
                // container.
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));
            } else {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));
            }
            bottomBar.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            seriesIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            playerContainer.setPadding(0, paddingTop, 0, 0);
        } else if (fromScreen != null) {
            Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            // The static player is released before the activity is popped so playback does not
            // outlive it.
            releasePlayer();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies to the inflated layout.
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        contentType = getIntent().getStringExtra("vType");
        contentId = getIntent().getStringExtra("id");
        fromScreen = getIntent().getStringExtra("from");

        applyFullscreenFlags();
        // These statics survive across instances, so each new screen clears the cached stream data
        // of the previous one.
        paddingTop = 0;
        contentId3 = "";
        cachedTitle = "";
        cachedServerType = "";
        cachedStreamUrl = "";
        // If the platform has no status_bar_height resource, the lookup returns 0 and paddingTop
        // stays 0. For example, a 72 px status bar gives the top bar 82 px of padding below.
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            paddingTop = getResources().getDimensionPixelSize(statusBarResId);
        }

        findViewById(R.id.top_bar_add).setPadding(0, paddingTop + 10, 0, 0);

        qualityLayout.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        closeIcon.setBackground(getResources().getDrawable(R.drawable.gradient_black_transparent));

        // The layout height is captured before any fullscreen change, so onBackPressed can restore
        // it.
        playerHeight = playerContainer.getLayoutParams().height;
        // The bar starts half full on a 0–100 scale.
        progressBar.setMax(100);
        progressBar.setProgress(50);
        backButtonSecondary.setOnClickListener(this::onBackButtonClick);
        thumbnailImage.setOnClickListener(this::onCloseButtonClick);

        loadingOverlay = findViewById(R.id.playerlay);
        continueWatching = getIntent().getBooleanExtra("continue_watching_bool", false);

        // Extras from a resume-playback launch override the vType/id read above. The content id
        // then comes from "content_id" instead of "id".
        if (continueWatching) {
            try {
                contentId = getIntent().getStringExtra("content_id");
                title = getIntent().getStringExtra("title");
                imageUrl = getIntent().getStringExtra("image_url");
                contentType = getIntent().getStringExtra("category_type");
                contentFormat = getIntent().getStringExtra("server_type");
                streamUrl = getIntent().getStringExtra("stream_url");
                // A missing "position" extra starts both positions at 0.
                lastPosition = savedPosition = getIntent().getLongExtra("position", 0);
                filmNameText.setText(title);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        previewVideo = findViewById(R.id.preview);
        playerControls = findViewById(R.id.previewlayout);
        previewVideo.setDrawingCacheEnabled(true);

        contentId2 = prefs.getString("USER_COLUMN_USER_ID");

        bozorgLayout.setOnClickListener(this::onPlayClick);
        downloadButton2.setOnClickListener(this::onOpenSubscriptionClick);
        audioLayout.setOnClickListener(this::onEpisodeRowClick);

        likeButton.setOnClickListener(this::onCloseClick);
        dislikeButton.setOnClickListener(this::onLikeClick);
        favoriteIcon.setOnClickListener(this::onShareClick);

        if (!isNetworkConnected()) {
            new ToastHelper(DetailsActivity.this).show(getString(R.string.no_internet));
        }

        // If the resume path throws a NullPointerException, the normal detail load runs instead.
        try {
            if (!continueWatching) {
                loadContentByType();
            } else {
                releasePlayer();
                enterFullscreen();
                progressBar.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                seriesIcon.setVisibility(View.GONE);
                bozorgLayout.setVisibility(View.GONE);
                episodesLayout.setVisibility(View.GONE);
                loadStreamFromContinue(streamUrl, DetailsActivity.this, contentFormat, contentId);
            }
        } catch (NullPointerException e) {
            loadContentByType();
        }

        aspectRatioLayout.setOnClickListener(this::onShareRowClick);

        // Only the exact stored string "true" shows these rows, and only "false" hides the
        // external player row.
        if (com.orhanobut.hawk.Hawk.get("SHARE_VISIBLE").equals("true")) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        if (com.orhanobut.hawk.Hawk.get("COUNTING_VISIBLE").equals("true")) {
            countingLayout.setVisibility(View.VISIBLE);
        }
        commentLayout2.setOnClickListener(this::onLockClick);
        // Shows the starting speed, so the label reads "1.0".
        ageLabel.setText(Double.toString(playbackSpeed));
        fullscreenIcon.setOnClickListener(this::increaseSpeed);
        playbackNegButton.setOnClickListener(this::decreaseSpeed);
        if (com.orhanobut.hawk.Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            externalPlayerLayout.setVisibility(View.GONE);
        }
        shareImage.setOnClickListener(this::onExternalClick);
        playPauseIcon.setOnClickListener(this::onCastClick);
        infoCard.setOnClickListener(this::onInfoClick);
        castButton.setOnClickListener(this::onDownloadClick);
        downloadButton.setOnClickListener(this::onDownloadClick2);
        nextButton.setOnClickListener(this::onNextClick);
        backButton.setOnClickListener(this::onPrevClick);
        episodesLayout.setOnClickListener(this::onNextEpisodeClick);
        actionsLayout.setOnClickListener(this::onOpenInBrowserClick);
        loginButton.setOnClickListener(this::onSubscribeClick);
        playerView.setControllerVisibilityListener(this::onControlsVisibilityChanged);
        descriptionBackImage.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
        handler.removeCallbacks(hideControlsTask);
        if (dialogTimer != null) dialogTimer.cancel();
        if (playbackTimer != null) playbackTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        if (handler != null) handler.removeCallbacks(hideControlsTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is only paused here, not released, so it can continue from the same point.
        if (isPlayerReady && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fullscreen flags are reapplied each time the activity becomes visible again.
        applyFullscreenFlags();
    }

    public void showPaymentDialog(final String paymentType) {
        final Dialog paymentDialog = new Dialog(DetailsActivity.this, R.style.Dialogplaying);
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentDialog.setCancelable(false);
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = paymentDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // This sets the activity window's layout, not the dialog's.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(layoutParams);
        paymentDialog.setContentView(R.layout.dialog_pay_subscription);

        ImageView closeIcon = paymentDialog.findViewById(R.id.close);
        closeIcon.setOnClickListener(view -> onDialogCloseClick(paymentDialog, view));

        TextView timeText = paymentDialog.findViewById(R.id.time);
        TextView descriptionText = paymentDialog.findViewById(R.id.dfjhg2);
        Button resumeButton = paymentDialog.findViewById(R.id.resume);

        // Only "pay" replaces the dialog texts. Any other type keeps the layout's own texts.
        if (paymentType.equals("pay")) {
            timeText.setText(getString(R.string.single_pay_11));
            descriptionText.setText(getString(R.string.single_pay_6));
            resumeButton.setText(getString(R.string.single_pay_2));
        }

        resumeButton.setOnClickListener(view -> onResumeClick(paymentType, paymentDialog, view));
        paymentDialog.show();
    }

    public void playSingleOrShowList() {
        // With exactly one server, it is played directly or handed to an external viewer when
        // accessType is "4". With zero or several, the chooser opens unless the activity is
        // finishing. contentMode is reset in every case.
        if (downloadServers.size() == 1) {
            if (accessType.equals("4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(((CommonModels) downloadServers.get(0)).getStremURL()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationOptions = ActivityOptions.makeCustomAnimation(
                        MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, animationOptions);
            } else {
                releasePlayer();
                playModel((CommonModels) downloadServers.get(0));
                controlsLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
            }
        } else if (!isFinishing()) {
            showEpisodeChooser();
        }
        contentMode = "";
    }

    public void playModel(CommonModels dataEntity) {
        // Marks the fullscreen playback state that the first back press unwinds.
        hasSeasons = true;
        getWindow().getDecorView().setSystemUiVisibility(5894);
        enterFullscreen();
        streamUrl = dataEntity.getStremURL();
        loadStream(dataEntity.getStremURL(), dataEntity.getServerType(), DetailsActivity.this, dataEntity.getId());
        // Subtitles are replaced after the stream starts loading. A null list leaves them empty.
        subtitleList.clear();
        if (dataEntity.getListSub() != null) {
            subtitleList.addAll(dataEntity.getListSub());
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            // Detaches the view from the released player by passing the now-null reference.
            playerView.setPlayer(player);
        }
    }

    public void scheduleHide() {
        // The task is kept in hideControlsTask so onDestroy can remove it. It fires after
        // hideDelayMs, 10000 ms, which is 10 s.
        handler.postDelayed(hideControlsTask = this::hideControls, hideDelayMs);
        super.onResume();
    }

    public void setScreenBrightness(int value) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Float division maps the value onto the window's 0–1 brightness scale, e.g. 128 / 255 ≈
        // 0.50.
        layoutParams.screenBrightness = (float) value / maxBrightness;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Binds search-style cards. A tap opens a new DetailsActivity for the item and marks watched
     * ones from the "poster_watch" list stored in Hawk.
     */
    public class CardAdapter extends RecyclerView.Adapter {
        List items;
        final Context context;
        List seenIds = new ArrayList<>();
        Boolean watchedFlag;

        public CardAdapter(final Context context, List items) {
            this.items = items;
            this.context = context;
        }

        private void openDetails(CommonModels item, View view) {
            Intent intent = new Intent(this.context, DetailsActivity.class);
            intent.putExtra("vType", item.getVideoType());
            intent.putExtra("id", item.getId());
            // With CLEAR_TOP, activities above an existing instance of the target are cleared when
            // it is started.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle animationOptions = ActivityOptions.makeCustomAnimation(
                    this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            this.context.startActivity(intent, animationOptions);
            refreshWatchHistory();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((CardViewHolder) viewHolder, position);
        }

        public void bindItem(CardViewHolder viewHolder, int position) {
            CommonModels item = (CommonModels) items.get(position);
            viewHolder.titleText.setText(item.getTitle());
            ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(MyAppClass.getContext())
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.poster_placeholder))
                    .into(viewHolder.posterImage);
            // Backdrop and thumbnail images are loaded only for "tvseries" items.
            if (item.getVideoType().equals("tvseries")) {
                com.bumptech.glide.Glide.with(MyAppClass.getContext()).load(item.getImageUrl()).into(viewHolder.backdropImage);
                com.bumptech.glide.Glide.with(MyAppClass.getContext()).load(item.getImageUrl()).into(viewHolder.thumbImage);
            }
            if (item.getisPersian().equals("true")) {
                viewHolder.persianIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.persianIcon.setVisibility(View.GONE);
            }

            viewHolder.qualityText.setText(item.getimdb().trim());
            viewHolder.releaseDateText.setText(item.getReleaseDate());

            viewHolder.itemLayout.setOnClickListener(view -> openDetails(item, view));

            // The "0" entry is a placeholder that no real id is expected to match. When no watch
            // list is stored yet, this list is saved as the initial one.
            seenIds.add("0");
            watchedFlag = false;
            List watchedList = (List) com.orhanobut.hawk.Hawk.get("poster_watch");
            // The completed icon is always hidden on bind.
            viewHolder.completeIcon.setVisibility(View.GONE);
            if (watchedList != null) {
                // The whole list is scanned. Duplicates do not matter because any match sets the
                // flag.
                for (int i = 0; i < watchedList.size(); i++) {
                    if (((String) watchedList.get(i)).equals(item.getId())) {
                        watchedFlag = true;
                    }
                }
            } else {
                com.orhanobut.hawk.Hawk.put("poster_watch", seenIds);
            }
            if (watchedFlag) {
                viewHolder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.seenIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_search_view, parent, false);
            return new CardViewHolder(view);
        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            public ImageView posterImage;
            public ImageView backdropImage;
            public ImageView thumbImage;
            public ImageView seenIcon;
            public ImageView completeIcon;
            public TextView titleText;
            public TextView qualityText;
            public RelativeLayout itemLayout;
            public TextView descText;
            public TextView releaseDateText;
            public ImageView persianIcon;

            public CardViewHolder(View itemView) {
                super(itemView);
                posterImage = (ImageView) itemView.findViewById(R.id.image);
                backdropImage = (ImageView) itemView.findViewById(R.id.image2);
                thumbImage = (ImageView) itemView.findViewById(R.id.image3);
                seenIcon = (ImageView) itemView.findViewById(R.id.seen);
                completeIcon = (ImageView) itemView.findViewById(R.id.completedic);
                titleText = (TextView) itemView.findViewById(R.id.name);
                // A TextView must be selected for a marquee ellipsize, if the layout sets one, to
                // scroll.
                titleText.setSelected(true);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.lyt_parent);
                descText = (TextView) itemView.findViewById(R.id.desc);
                persianIcon = (ImageView) itemView.findViewById(R.id.is_persian);
                qualityText = (TextView) itemView.findViewById(R.id.quality_tv);
                releaseDateText = (TextView) itemView.findViewById(R.id.release_date_tv);
            }
        }
    }
}
