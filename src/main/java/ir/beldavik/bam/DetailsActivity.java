package ir.beldavik.bam;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.smarteist.autoimageslider.SliderView;

import e4.k0_2;
import e4.m_2;

import h3.a1_2;
import h3.j1_2;
import h3.k1_2;
import h3.u_2;
import h3.x0_2;
import h3.z0_2;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.models.PostCommentModel;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.CommentApi;
import ir.beldavik.bam.network.apis.FavouriteApi;
import ir.beldavik.bam.network.model.FavoriteModel;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.NetworkUtils;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import je.c0_2;

import adapters.CastAdapter;
import adapters.CommentAdapter;
import adapters.EpisodeAdapter;
import adapters.GenreAdapter;
import adapters.RelatedAdapter;
import adapters.ReplyAdapter;
import adapters.SeasonAdapter;
import adapters.ServerAdapter;

import history.HistoryItem;
import history.HistoryRepository;

import s4.h_2;

public class DetailsActivity extends f.b_2 implements EpisodeAdapter.OnEpisodeClickListener {
    /**
     * These fields are static, so every DetailsActivity instance shares them. Opening a second
     * details screen overwrites the access state, the player and the views held here for the first
     * one.
     */
    static String accessType = "1";
    static String falseFlag = "false";
    static boolean hasAccess;
    public static RelativeLayout playerContainer;
    public static RelativeLayout controlsLayout;
    public static ImageView thumbnailImage;
    public static LinearLayout bottomParentLayout;
    public static ImageView seriesIcon;
    public static ProgressBar progressBar;
    public static ProgressBar downloadProgress;
    public static ProgressBar favoriteProgress;
    public static ProgressBar loadingProgress;
    public static j1_2 player;
    public static PlayerView playerView;
    private static RelativeLayout videoLayout;
    public static ImageView fullscreenIcon;
    public static boolean isPlaying;
    public static boolean isFullscreen;
    public static View overlayView;
    public static boolean autoPlay = true;
    public static m_2 mediaSource;
    public static LinearLayout externalPlayerLayout;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout audioLayout;
    public static LinearLayout playerControlsLayout;
    public static LinearLayout subtitleLayout;
    static String pendingUrl = "";
    private static String contentFormat;
    private static long savedPosition;
    private static long contentDuration;
    static String adsId;
    static String contentId3 = "";
    static String previewVideoText;
    static String adsButtonText;
    static String adsDetailText2;
    public static Timer progressTimer = new Timer();
    LinearLayout castLayout;
    LinearLayout crewLayout;
    ProgressBar commentSendProgress;
    private TextView titleText;
    private ImageButton shareButton;
    SwitchCompat autoPlaySwitch;
    private TextView yearText;
    private ImageView posterImage;
    private TextView durationText;
    private ImageView favoriteIcon;
    String thumbnailUrl;
    ReplyAdapter replyAdapter;
    private TextView ratingText;
    ImageView backdropImage;
    private LinearLayout genreLayout;
    RecyclerView repliesRecycler;
    private TextView descriptionText;
    private LinearLayout trailerLayout;
    private LinearLayout seasonLayout;
    TextView replyTitleText;
    private TextView directorText;
    private LinearLayout downloadLayout;
    private String userId;
    RelativeLayout replyLayout;
    private TextView countryText;
    private CardView infoCard;
    private LinearLayoutManager castLayoutManager;
    ProgressBar replySendProgress;
    private TextView languageText;
    private LinearLayout ratingLayout;
    private LinearLayoutManager crewLayoutManager;
    ImageView replySendButton;
    private TextView genreText;
    private ImageView playIcon;
    private ServerAdapter serverAdapter;
    EditText replyInput;
    private ImageView downloadIcon;
    private CastAdapter castAdapter;
    private ImageView shareIcon;
    private RelativeLayout posterLayout;
    private ImageView trailerIcon;
    RelativeLayout commentSheetLayout;
    public RelatedAdapter relatedAdapter;
    private ImageView closeIcon;
    private RelativeLayout descriptionLayout;
    LinearLayout likeLayout;
    private ImageView likeIcon;
    LinearLayout dislikeLayout;
    private ImageView dislikeIcon;
    public RecyclerView relatedRecycler;
    private ImageView mxPlayerIcon;
    public ProgressBar relatedProgress;
    private ImageView commentSendButton;
    private ImageView vlcIcon;
    private RecyclerView castRecycler;
    private EditText commentInput;
    private ImageView castIcon;
    private RecyclerView crewRecycler;
    private CommentAdapter commentAdapter;
    private LinearLayout relatedLayout;
    private RelativeLayout trailerPlayerLayout;
    private RecyclerView commentsRecycler;
    private LinearLayout castSection;
    private RecyclerView serverRecycler;
    private LinearLayout crewSection;
    private boolean isSeries;
    private LinearLayout serverSection;
    LinearLayout sliderLayout;
    public GridLayoutManager gridLayoutManager;
    CountDownTimer countDownTimer;
    private AudioManager audioManager;
    ImageView qualityIcon;
    private s4.c_2 trackSelector;
    private SeasonAdapter seasonAdapter;
    private GenreAdapter genreAdapter;
    private ImageView subtitleIcon;
    private QualityAdapter qualityAdapter;
    private Button subscribeButton;
    TextView likeCountText;
    private Button loginButton;
    private HistoryRepository historyRepository;
    TextView dislikeCountText;
    public ImageView rewindIcon;
    Boolean isLiked;
    TextView viewCountText;
    public ImageView forwardIcon;
    TextView speedText;
    public ImageView playPauseIcon;
    TextView positionText;
    private TextView imdbText;
    TextView durationLabel;
    private TextView ageText;
    private RecyclerView episodeRecycler;
    int volume;
    private TextView qualityText;
    private RecyclerView seasonRecycler;
    private TextView subtitleText;
    private RecyclerView downloadRecycler;
    private TextView seasonTitleText;
    VideoView previewVideo;
    private TextView episodeTitleText;
    RelativeLayout previewLayout;
    Runnable hideControlsRunnable;
    private TextView serverTitleText;
    private TextView castTitleText;
    PrefsManager prefs;
    private TextView crewTitleText;
    int brightness;
    SliderView sliderView;
    private int maxVolume;
    private RelativeLayout headerLayout;
    RelativeLayout loadingLayout;
    private RelativeLayout errorLayout;
    private String videoUrl;
    double playbackSpeed = 1.0;
    public int pageNumber = 1;
    public final List relatedItems = new ArrayList<>();
    public boolean isLoading = false;
    public boolean isLastPage = false;
    int touchStartX = 0;
    int touchStartY = 0;
    Handler handler = new Handler();
    int hideControlsDelay = 10000;
    String viewCount = "0";
    List videoList = new ArrayList<>();
    List downloadList = new ArrayList<>();
    List commentList = new ArrayList<>();
    List serverList = new ArrayList<>();
    private String videoType = "";
    private String playMode = "";
    private String contentId = "";
    private String streamUrl = null;
    private boolean isFavorite = false;
    String seasonId = "0";
    Long lastClickTime = null;
    public boolean isInPip = false;
    public boolean hasPlaybackError = false;
    Timer timer = new Timer();
    String likeCount = "0";
    String dislikeCount = "0";
    List episodeList = new ArrayList<>();
    private boolean isPrepared = false;
    private String contentTitle = "";
    private String posterUrl = "";
    private String trailerUrl = "";
    int aspectMode = 2;
    private boolean isMuted = false;
    private final List seasonList = new ArrayList<>();
    private int seasonNumber = 1;
    List castList = new ArrayList<>();
    List crewList = new ArrayList<>();
    private long lastBackPressTime = 0L;
    final List videoQualities = new ArrayList<>();
    final List audioTracks = new ArrayList<>();
    final List subtitleTracks = new ArrayList<>();
    boolean isSubtitleEnabled = false;
    String imdbId = "";
    String releaseDate = "";
    String runtime = "";
    String ageRating = "";
    int episodeNumber = 1;
    /**
     * Only K and e add behaviour of their own. The other callbacks forward to the z0_2 statics,
     * and t does nothing.
     */
    private final a1_2.a_2 playerListener = new a1_2.a_2() {
        @Override
        public void F(boolean flag) {
            z0_2.i(this, flag);
        }

        @Override
        public void I(k1_2 timeline, Object manifest, int reason) {
            z0_2.k(this, timeline, manifest, reason);
        }

        @Override
        public void K(u_2 error) {
            // State is reset before a recovery is chosen. isPrepared and isPlaying are false until
            // the e callback sees the new source become ready.
            DetailsActivity.player.d(false);
            DetailsActivity.this.hasPlaybackError = true;
            DetailsActivity.isPlaying = false;
            DetailsActivity.progressBar.setVisibility(0);
            DetailsActivity.this.isPrepared = false;
            // Nothing was played yet: fall back to the server's error video
            if (DetailsActivity.savedPosition <= 0L && DetailsActivity.this.canPlayErrorVideo()) {
                // The address is SERVER_URL followed directly by "uploads/error.mp4", so the
                // stored prefix must already end in "/". A prefix "<base>/" gives
                // "<base>/uploads/error.mp4".
                String errorVideoUrl = DetailsActivity.this.prefs.getString("SERVER_URL") + "uploads/error.mp4";
                DetailsActivity.this.initPlayer(errorVideoUrl, "mp4", DetailsActivity.this, DetailsActivity.this.contentId);
                // videoUrl is switched to the error video too, so the external-player launches and
                // the history entry written at the end of playback use this address, not the one
                // that failed.
                DetailsActivity.this.videoUrl = DetailsActivity.this.prefs.getString("SERVER_URL") + "uploads/error.mp4";
            } else {
                DetailsActivity.this.reloadPlayer();
            }
            DetailsActivity.playerContainer.setVisibility(0);
            DetailsActivity.playerView.E();
            // Only errors whose m field is 4 get the extra long toast. All other errors go through
            // the recovery above with no message.
            if (error.m == 4) {
                Toast.makeText(DetailsActivity.this,
                        "\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0627\u06cc\u0646 \u06a9\u06cc\u0641\u06cc\u062a \u0631\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u06a9\u0646\u062f.",
                        1).show();
            }
        }

        @Override
        public void L(boolean flag) {
            z0_2.a(this, flag);
        }

        @Override
        public void c(x0_2 parameters) {
            z0_2.c(this, parameters);
        }

        @Override
        public void d(int reason) {
            z0_2.d(this, reason);
        }

        @Override
        public void e(boolean playWhenReady, int playbackState) {
            // playbackState: 2 = buffering, 3 = ready, 4 = ended
            if (playWhenReady && playbackState == 3) {
                DetailsActivity.isPlaying = true;
                DetailsActivity.progressBar.setVisibility(8);
                DetailsActivity.playerControlsLayout.setEnabled(true);
            } else if (playbackState == 3) {
                DetailsActivity.progressBar.setVisibility(8);
                DetailsActivity.playerControlsLayout.setEnabled(true);
                DetailsActivity.isPlaying = false;
            } else if (playbackState == 2) {
                DetailsActivity.isPlaying = false;
                DetailsActivity.progressBar.setVisibility(0);
                DetailsActivity.playerControlsLayout.setEnabled(false);
            } else if (playbackState == 4) {
                // A history entry is written only when a non-trailer playback reaches the end.
                // Each completion inserts a new item.
                if (!DetailsActivity.this.playMode.equals("trailer")) {
                    HistoryItem item = new HistoryItem(DetailsActivity.this.contentId, DetailsActivity.this.contentTitle,
                            DetailsActivity.this.thumbnailUrl, 0.0F, 0L, DetailsActivity.this.videoUrl,
                            DetailsActivity.this.videoType, DetailsActivity.contentFormat);
                    DetailsActivity.this.historyRepository.insert(item);
                }
            } else {
                DetailsActivity.isPlaying = false;
            }
            // Position and duration are stored on every state change, whichever branch ran above.
            // savedPosition is static, so it outlives this instance, and K reads it to choose
            // between the error video and a plain reload.
            DetailsActivity.savedPosition = DetailsActivity.player.T();
            DetailsActivity.contentDuration = DetailsActivity.player.I();
        }

        @Override
        public void f(boolean flag) {
            z0_2.b(this, flag);
        }

        @Override
        public void g(int value) {
            z0_2.f(this, value);
        }

        @Override
        public void n(int value) {
            z0_2.g(this, value);
        }

        @Override
        public void p() {
            z0_2.h(this);
        }

        @Override
        public void r(k0_2 trackGroups, h_2 trackSelections) {
            z0_2.l(this, trackGroups, trackSelections);
        }

        @Override
        public void t(k1_2 timeline, int reason) {}
    };
    int commentPage = 1;
    boolean isLoadingComments = false;
    private final List replyList = new ArrayList<>();

    /**
     * player.d(true) is skipped once the activity is finishing, so cancelling the dialog during
     * teardown leaves the player as onMxPlayerClick left it.
     */
    private void onMxPlayerDialogNegative(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!isFinishing()) {
            player.d(true);
        }
    }

    /**
     * Nothing happens until a video address exists. player.d(false) is called before the dialog,
     * and the negative button reverses it with d(true).
     */
    private void onMxPlayerClick(View view) {
        if (videoUrl != null) {
            player.d(false);
            DetailsActivity activity = this;
            new AlertDialog.Builder(this)
                    .h("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 MX Player \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .k("\u0628\u0644\u0647", (dialog, which) -> activity.onMxPlayerDialogPositive(dialog, which))
                    .i("\u062e\u06cc\u0631", (dialog, which) -> activity.onMxPlayerDialogNegative(dialog, which)).a().show();
        }
    }

    /**
     * The checks run in order: subscription, then network, then whether VLC is installed. A
     * missing subscription and a missing network both end at the same showError message.
     */
    private void onVlcDialogPositive(DialogInterface dialog, int which) {
        boolean vlcInstalled = isPackageInstalled("org.videolan.vlc");
        ToastHelper toastHelper;
        if (hasActiveSubscription()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (vlcInstalled) {
                    // videoUrl is non-null here, because onVlcClick opens this dialog only when it
                    // is set.
                    Uri uri = Uri.parse(String.valueOf(Uri.parse(this.videoUrl)));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setPackage("org.videolan.vlc");
                    intent.putExtra("title", contentTitle);
                    intent.setDataAndTypeAndNormalize(uri, "video/*");
                    intent.putExtra("from_start", false);
                    // Request code 42 marks this launch when the result comes back to the
                    // activity.
                    startActivityForResult(intent, 42);
                    return;
                }
                Toast.makeText(this,
                        "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u200c\u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.",
                        0).show();
                // The market: scheme is tried first. If no app handles it,
                // ActivityNotFoundException leads to the Play Store web page for the same package.
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(new StringBuilder().append("market://details?id=").append("org.videolan.vlc")
                            .toString())));
                    return;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=")
                            .append("org.videolan.vlc").toString())));
                    return;
                }
            }
            toastHelper = new ToastHelper(MyAppClass.getContext());
        } else {
            toastHelper = new ToastHelper(MyAppClass.getContext());
        }
        toastHelper.showError("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
    }

    /**
     * This mirrors the MX Player cancel path. The isFinishing check keeps the player from being
     * touched while the activity closes.
     */
    private void onVlcDialogNegative(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!isFinishing()) {
            player.d(true);
        }
    }

    private void onVlcClick(View view) {
        if (videoUrl != null) {
            player.d(false);
            DetailsActivity activity = this;
            new AlertDialog.Builder(this)
                    .h("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .k("\u0628\u0644\u0647", (dialog, which) -> activity.onVlcDialogPositive(dialog, which))
                    .i("\u062e\u06cc\u0631", (dialog, which) -> activity.onVlcDialogNegative(dialog, which)).a().show();
        }
    }

    /**
     * The send button and its progress bar are restored on failure, on success and on a
     * non-success status, so the UI never stays in the sending state.
     */
    private void postComment(String videoId, String authorId, String comment, int type) {
        ((CommentApi) RetrofitClient.getRetrofitInstance().b(CommentApi.class))
                .postComment("YOUR_API_KEY", videoId, authorId, comment, type).M(new je.d_2() {
            @Override
            public void a(je.b_2 call, Throwable t) {
                new ToastHelper(DetailsActivity.this).showError(t.getMessage());
                DetailsActivity.this.commentSendButton.setVisibility(0);
                DetailsActivity.this.commentSendProgress.setVisibility(8);
            }

            @Override
            public void b(je.b_2 call, c0_2 response) {
                if (((PostCommentModel) response.a()).getStatus().equals("success")) {
                    // On success the list, the recycler and the page counter are all reset before
                    // page 1 is loaded again. This keeps the new comment from being merged into
                    // stale pages.
                    DetailsActivity.this.commentsRecycler.removeAllViews();
                    DetailsActivity.this.commentsRecycler.setVisibility(8);
                    DetailsActivity.this.commentsRecycler.clearAnimation();
                    DetailsActivity.this.commentList.clear();
                    // The page counter goes back to 1 so that later paging continues from the
                    // first page.
                    DetailsActivity.this.commentPage = 1;
                    DetailsActivity.this.loadComments(1);
                    DetailsActivity.this.commentInput.setText("");
                    new ToastHelper(DetailsActivity.this).showSuccess(((PostCommentModel) response.a()).getMessage());
                } else {
                    new ToastHelper(DetailsActivity.this).showError(((PostCommentModel) response.a()).getMessage());
                }
                DetailsActivity.this.commentSendButton.setVisibility(0);
                DetailsActivity.this.commentSendProgress.setVisibility(8);
            }
        });
    }

    private void onPlayClick(View view) {
        if (!videoList.isEmpty()) {
            if (hasAccess) {
                // A single video plays straight away. Two or more open the server list so the user
                // can pick one.
                if (videoList.size() == 1) {
                    // Type "4" sends the stream address to whatever app handles the VIEW intent,
                    // instead of using the built-in player.
                    if (accessType.equals("4")) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(((CommonModels) videoList.get(0)).getStremURL()));
                        // 335544320 is 0x14000000, which is FLAG_ACTIVITY_NEW_TASK (0x10000000)
                        // plus FLAG_ACTIVITY_CLEAR_TOP (0x04000000). NEW_TASK is needed because
                        // the launch goes through the application context rather than the
                        // activity.
                        intent.setFlags(335544320);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                                R.anim.slide_in_left, R.anim.slide_out_right)
                                .toBundle();
                        MyAppClass.getContext().startActivity(intent, bundle);
                    } else {
                        // The current player is released before playVideo starts the first entry,
                        // so two sources never share the static player.
                        releasePlayer();
                        playVideo((CommonModels) videoList.get(0));
                        posterLayout.setVisibility(8);
                        playerContainer.setVisibility(0);
                    }
                } else {
                    showServerList();
                }
                // playMode is cleared after a normal start so that reaching the end is recorded in
                // history. Only the "trailer" mode is left out of history.
                playMode = "";
            } else {
                // Without access, the checks run in a fixed order. accessType "3" offers the
                // servers only when falseFlag is "true" and otherwise asks to pay. Every other
                // type needs a login first, even when IS_APP_FREE is "1". After that come the
                // free-app flag, then an active subscription (which also needs a network), then
                // type "2" with falseFlag "true". Anything left falls through to the "sub"
                // purchase dialog.
                String purchaseType;
                if (accessType.equals("3")) {
                    if (falseFlag.equals("true")) {
                        showServerList();
                        return;
                    }
                    purchaseType = "pay";
                } else {
                    if (!prefs.getBoolean("LOGGED")) {
                        new ToastHelper(MyAppClass.getContext())
                                .showError(getString(R.string.single_pay_10));
                        startActivity(new Intent(this, LoginActivity.class));
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        return;
                    }
                    if (prefs.getString("IS_APP_FREE").equals("1")) {
                        showServerList();
                        return;
                    }
                    if (hasActiveSubscription()) {
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            NetworkUtils.showNoInternetDialog(this);
                            return;
                        }
                        showServerList();
                        return;
                    }
                    if (accessType.equals("2") && falseFlag.equals("true")) {
                        showServerList();
                        return;
                    }
                    purchaseType = "sub";
                }
                showPurchaseDialog(purchaseType);
            }
        } else {
            // An empty videoList takes precedence over every access check.
            new ToastHelper(this).showError(getString(R.string.no_video_found));
        }
    }

    private void postReply(String reply, String videoId, String commentId) {
        // The author id is read from preferences at send time. The userId field is not used here.
        String currentUserId = new PrefsManager(getApplicationContext()).getString("USER_COLUMN_USER_ID");
        ((CommentApi) RetrofitClient.getRetrofitInstance().b(CommentApi.class))
                .postReply("YOUR_API_KEY", videoId, currentUserId, reply, commentId).M(new je.d_2() {
            @Override
            public void a(je.b_2 call, Throwable t) {
                new ToastHelper(DetailsActivity.this).showError(t.getMessage());
                DetailsActivity.this.replySendButton.setVisibility(0);
                DetailsActivity.this.replySendProgress.setVisibility(8);
            }

            @Override
            public void b(je.b_2 call, c0_2 response) {
                if (((PostCommentModel) response.a()).getStatus().equals("success")) {
                    // Replies are cleared and loaded again for the same commentId, so the posted
                    // reply shows up in server order.
                    DetailsActivity.this.repliesRecycler.removeAllViews();
                    DetailsActivity.this.replyList.clear();
                    DetailsActivity.this.loadReplies(commentId);
                    DetailsActivity.this.replyInput.setText("");
                    new ToastHelper(DetailsActivity.this).showSuccess(((PostCommentModel) response.a()).getMessage());
                } else {
                    new ToastHelper(DetailsActivity.this).showError(((PostCommentModel) response.a()).getMessage());
                }
                DetailsActivity.this.replySendButton.setVisibility(0);
                DetailsActivity.this.replySendProgress.setVisibility(8);
            }
        });
    }

    private void onFullscreenClick(View view) {
        toggleFullscreen();
    }

    /**
     * The icon is restored and the progress bar hidden only on HTTP 200. Other codes and call
     * failures only show an error toast.
     */
    private void addToFavorite() {
        ((FavouriteApi) RetrofitClient.getRetrofitInstance().b(FavouriteApi.class))
                .addToFavorite("YOUR_API_KEY", userId, contentId).M(new je.d_2() {
            @Override
            public void a(je.b_2 call, Throwable t) {
                new ToastHelper(DetailsActivity.this)
                        .showError(DetailsActivity.this.getString(R.string.error_toast));
            }

            @Override
            public void b(je.b_2 call, c0_2 response) {
                ToastHelper toastHelper;
                String message;
                if (response.b() == 200) {
                    DetailsActivity.this.favoriteIcon.setVisibility(0);
                    DetailsActivity.favoriteProgress.setVisibility(8);
                    // The status is compared ignoring case here, while the comment and reply
                    // callbacks need exactly "success".
                    if (((FavoriteModel) response.a()).getStatus().equalsIgnoreCase("success")) {
                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.a()).getMessage());
                        // isFavorite becomes true only when the server reports success. A 200 with
                        // another status leaves it unchanged.
                        DetailsActivity.this.isFavorite = true;
                        DetailsActivity.this.favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                        return;
                    }
                    toastHelper = new ToastHelper(DetailsActivity.this);
                    message = ((FavoriteModel) response.a()).getMessage();
                } else {
                    toastHelper = new ToastHelper(DetailsActivity.this);
                    message = DetailsActivity.this.getString(R.string.error_toast);
                }
                toastHelper.showError(message);
            }
        });
    }
}
