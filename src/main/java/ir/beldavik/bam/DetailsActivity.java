/*
 * Shows one movie or series, loads its details from the server and plays its streams in an
 * ExoPlayer kept in static fields. onCreate reads the launch extras and binds views, then
 * loadContentByType asks loadMovieDetails or loadSeriesDetails to fill the screen, videoServers,
 * the seasons and related titles. Play and download taps check hasAccess, accessType, userBought,
 * login and subscription in a fixed order before playModel, loadStream, loadInExoPlayer and
 * startPlayback prepare and start the player. A handler chain and onDestroy save the position to
 * the history repository and to Hawk keys, and loadInExoPlayer reads those keys back to offer a
 * resume. Comments, replies, favourites, ratings and reports are Retrofit calls whose callbacks
 * update the views of this instance.
 */
package ir.beldavik.bam;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import ir.beldavik.bam.models.CastCrew;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.models.EpiModel;
import ir.beldavik.bam.models.PostCommentModel;
import ir.beldavik.bam.models.SesonModel;
import ir.beldavik.bam.models.SubtitleModel;
import ir.beldavik.bam.models.home_content.Slider;
import ir.beldavik.bam.models.single_details.Cast;
import ir.beldavik.bam.models.single_details.Country;
import ir.beldavik.bam.models.single_details.Episode;
import ir.beldavik.bam.models.single_details.Genre;
import ir.beldavik.bam.models.single_details.RelatedMovie;
import ir.beldavik.bam.models.single_details.Season;
import ir.beldavik.bam.models.single_details.SingleDetails;
import ir.beldavik.bam.models.single_details.Subtitle;
import ir.beldavik.bam.models.single_details.Video;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.CommentApi;
import ir.beldavik.bam.network.apis.FavouriteApi;
import ir.beldavik.bam.network.apis.ReportApi;
import ir.beldavik.bam.network.apis.SingleDetailsApi;
import ir.beldavik.bam.network.apis.SubscriptionApi;
import ir.beldavik.bam.network.model.FavoriteModel;
import ir.beldavik.bam.network.model.RatingModel;
import ir.beldavik.bam.utils.ChooserDialog;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.NetworkUtils;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ShareHelper;
import ir.beldavik.bam.utils.ToastHelper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapters.CastAdapter;
import adapters.CommentAdapter;
import adapters.CountryAdapter;
import adapters.EpisodeAdapter;
import adapters.GenreAdapter;
import adapters.ReplyAdapter;
import adapters.SeasonAdapter;
import adapters.ServerAdapter;
import adapters.SliderAdapter;

import history.HistoryItem;
import history.HistoryRepository;

/**
 * DetailsActivity is the movie/series detail screen with an inline ExoPlayer.
 * <p>
 * Details screen for one title. It fills its views from the single-details response and shows and
 * changes the signed-in user's like or dislike for that title.
 * Detail screen for one title, hosting the player and the report, resume and download dialogs. The
 * static fields are shared by every instance of this activity.
 */
public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnEpisodeClickListener {
    /**
     * These fields are static, so every DetailsActivity instance shares them. Opening a second
     * details screen overwrites the access state, the player and the views held here for the first
     * one.
     * Compared by value against "1", "2" and "3" in the download checks.
     * Defaults to plan "1" until applyPlanState runs.
     * The value "4" makes a single server open in an external viewer instead of the built-in
     * player.
     */
    static String accessType = "1";
    /**
     * Holds the server's user_bought text as a string. Only the exact value "true" counts as
     * bought.
     * Holds the string from the server and is compared to "true". It is static, so the last loaded
     * title's value is what any instance sees.
     * Only the exact text "true" counts as set.
     */
    static String userBought = "false";
    /**
     * Set by applyPlanState: true for plans "0" and "4", false for "1", "2" and "3". A plan
     * outside these values leaves the previous value in place. onPlayClick and onDownloadClick
     * test it before any login, subscription or purchase check, so true skips all of them.
     */
    static boolean hasAccess;
    /**
     * These static view and player references are shared by every instance of this activity and
     * point at whichever instance last assigned them.
     * Static views and player state are shared by every DetailsActivity instance.
     * These statics are shared by every DetailsActivity instance. A second instance overwrites
     * them, including the views.
     */
    public static boolean isFullscreen;
    /**
     * Holds the player views. onCreate reads its inflated layout height into playerHeight once,
     * and the fullscreen code then switches its layout params between MATCH_PARENT and that
     * height. Its top padding is the status bar height in portrait and 0 in fullscreen.
     */
    public static RelativeLayout playerContainer;
    /**
     * Subscription banner. applyPlanState shows it for plans "1" and "2" when the user is logged
     * out or has no active subscription, and hides it for free plans or when IS_APP_FREE is "1".
     */
    public static RelativeLayout subscribeLayout;
    public static ImageView topBarBackImage;
    /**
     * Bound in bindViews from the layout's bottom parent view.
     */
    public static LinearLayout bottomParentLayout;
    public static ImageView backButtonSecondary;
    /**
     * Loading spinner of the player. loadInExoPlayer and onPlayerError show it, and the listener
     * hides it once the player reports STATE_READY. onCreate gives it max 100 and progress 50.
     */
    public static ProgressBar progressBar;
    /**
     * Takes the place of favoriteIcon while a favourite add, remove or check request is in flight.
     */
    public static ProgressBar favoriteProgress;
    /**
     * Takes the place of likesLayout while a rating request runs. Each rating callback hides it
     * again, except on success, where loadRating does that.
     */
    public static ProgressBar likeProgress;
    /**
     * Bound from the comment dialog. The scroll listener shows it while a further page loads, and
     * both loadComments callbacks hide it.
     */
    public static ProgressBar commentPageProgress;
    public static ProgressBar retryProgressBar;
    /**
     * The one ExoPlayer shared by all instances. loadInExoPlayer builds a new one each time after
     * releasing the old, and releasePlayer sets this field to null.
     */
    public static SimpleExoPlayer player; // the ExoPlayer instance
    /**
     * releasePlayer detaches it by passing null. startPlayback, showPlayerView and the preview end
     * handlers attach the current player again.
     */
    public static PlayerView playerView;
    /**
     * Player controls overlay. hideOverlay fades it to alpha 0 and then GONE, and showOverlay
     * brings it back.
     */
    private static RelativeLayout controlsOverlay;
    /**
     * Hidden for movies. toggleFullscreen swaps its image between the enter and exit fullscreen
     * drawables.
     */
    public static ImageView fullscreenIcon;
    /**
     * True only while the listener sees playWhenReady with STATE_READY. onPause reads it to decide
     * whether to pause.
     */
    public static boolean isPlaying;
    public static boolean isPlayerActive;
    /**
     * Made visible by loadInExoPlayer each time a stream loads.
     */
    public static View overlayView;
    // false while the stream is shown in the web player instead of ExoPlayer
    public static boolean exoPlayerUsed = true;
    /**
     * Progressive source built in loadInExoPlayer. startPlayback prepares it, and setSubtitle
     * merges it with a subtitle source and prepares the merged result.
     */
    public static MediaSource mediaSource; // the media source for the player
    /**
     * Row of external-player icons. onCreate hides it when the Hawk flag EXTERNAL_PLAYER is
     * "false".
     */
    public static LinearLayout externalPlayerLayout;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout shareLayout;
    public static LinearLayout subtitleLayout;
    /**
     * Tapping it fades the playback speed panel in or out through onPlaybackSpeedClick.
     */
    public static LinearLayout playbackSpeedLayout;
    static String pendingUrl = "";
    /**
     * Server type of the current stream, for example "mp4". Written by loadStream, setSourceType,
     * onTrailerClick and the continue-watching extras, and stored with every history entry.
     */
    private static String contentFormat;
    /**
     * Playback position in milliseconds. The listener refreshes it on each state change, and the
     * continue-watching launch seeds it from the "position" extra. saveProgress writes it to
     * history and Hawk, and resumePlayback restarts from it.
     */
    private static long savedPosition;
    /**
     * Duration reported by the player in milliseconds, refreshed on each state change.
     */
    private static long contentDuration;
    /**
     * onCreate resets these four static values to empty strings.
     */
    static String cachedContentId = "";
    static String cachedTitle;
    static String cachedServerType;
    static String cachedStreamUrl;
    /**
     * Static timer of the no-connection dialog. showNoConnectionDialog cancels and replaces it,
     * and onDestroy cancels the current one.
     */
    public static Timer dialogTimer = new Timer();
    /**
     * Null or empty means no trailer: loadMovieDetails and loadSeriesDetails hide the trailer row,
     * and onTrailerClick does nothing.
     */
    static String trailerUrl = "";
    /**
     * Id that sendAdWatchCount reports when the preview clip finishes.
     */
    static String adsId;
    /**
     * Preview clip played before the main stream. A null or empty value makes startPlayback set
     * playCount to 3 and skip the clip. The details callbacks replace it only with a non-empty
     * server value.
     */
    static String previewVideoLink = "";
    /**
     * Address that onOpenInBrowserClick opens from the preview link row.
     */
    static String previewVideoText;
    /**
     * Label of the preview link row. An empty value hides previewLinkLayout.
     */
    static String adsButtonText;
    static String adsDetailText;
    /**
     * onCreate shows it when the Hawk flag COUNTING_VISIBLE is "true". The details callbacks set
     * its click to a toast with the full view total.
     */
    LinearLayout viewCountLayout;
    /**
     * Hidden by the details callbacks when the response has no cast.
     */
    LinearLayout castLayout;
    private TextView descriptionMoreLabel;
    private ImageButton reportButton;
    private TextView collapseLabel;
    private ImageView shareImage;
    private TextView nameText;
    private ImageView favoriteIcon;
    private TextView descriptionText;
    ImageView unlockIcon;
    private LinearLayout tvLayout;
    private TextView relatedTitle;
    /**
     * Movies show it only when enable_download is "1". Series always hide it.
     */
    private LinearLayout downloadLayout;
    /**
     * Set INVISIBLE rather than GONE while a rating request runs, so the row keeps its space and
     * the layout does not jump.
     */
    private LinearLayout likesLayout;
    private TextView imdbText;
    /**
     * Opens the server list. Hidden for series, and the controls listener hides it again in
     * trailer mode.
     */
    private LinearLayout serverLayout;
    private TextView durationText;
    /**
     * Play card wired to onPlayClick. Series make it INVISIBLE, because they play from episode
     * taps.
     */
    private CardView watchNowCard;
    private TextView releaseText;
    private LinearLayout trailerLayout;
    private TextView playbackSpeedText;
    private ImageView posterImage;
    private ImageView coverImage;
    private ImageView backgroundThumb;
    /**
     * Details panel. hideDescriptionLayout slides it up and away for the player, and
     * showDescriptionLayout slides it back.
     */
    private RelativeLayout descriptionLayout;
    private ImageView backArrow;
    /**
     * Speed panel toggled by onPlaybackSpeedClick. FadeOutListener sets it GONE at the end of the
     * fade.
     */
    RelativeLayout playbackLayout;
    private ImageView trailerButton;
    /**
     * Single-purchase row. Hidden for free plans, for plan "1", and when userBought is "true".
     */
    private RelativeLayout buyLayout;
    /**
     * Volume bar row. Shown in fullscreen and for movie controls, and hidden on leaving
     * fullscreen.
     */
    LinearLayout volumeLayout;
    private ImageView gradientImage;
    LinearLayout brightnessLayout;
    private ImageView playbackPlusIcon;
    private ImageView playbackNegButton;
    private ImageView dislikeButton;
    private RecyclerView seasonsRecycler;
    private ImageView likeButton;
    private RecyclerView relatedRecycler;
    private LinearLayout previewLinkLayout;
    /**
     * Loading cover over the screen. A 200 details response fades it to alpha 0 over 400 ms and
     * then sets it GONE. Any other outcome leaves it in place.
     */
    private RelativeLayout loaderLayout;
    private LinearLayout seasonsLayout;
    private LinearLayout runtimeLayout;
    private LinearLayout topLayout;
    /**
     * Second play control, also wired to onPlayClick. Hidden for movies and for trailers, and
     * shown with series controls and after an episode is picked.
     */
    LinearLayout bozorgLayout;
    /**
     * Five-second fallback started in the preview branch of startPlayback. onDestroy cancels it.
     */
    CountDownTimer countDownTimer;
    /**
     * Music stream volume source for the volume bar. bindViews fetches it from the application
     * context.
     */
    private AudioManager audioManager;
    /**
     * Rebuilt together with each player in loadInExoPlayer. onSubtitleClick passes the current one
     * to ChooserDialog.
     */
    private DefaultTrackSelector trackSelector;
    private ImageView commentButton;
    private Button buyButton;
    TextView ageRatingText;
    private Button loginButton;
    /**
     * Created in bindViews. Receives an entry when a stream loads, when it ends and on every
     * periodic save.
     */
    private HistoryRepository historyRepository;
    public ImageView downloadButton;
    /**
     * Set by loadInExoPlayer when contentId is already in the Hawk list "poster_watch", so the id
     * is not added twice.
     */
    Boolean alreadyWatched;
    TextView subscribeText;
    public ImageView vlcIcon;
    TextView dislikeCountText;
    public ImageView mxPlayerIcon;
    TextView likeCountText;
    private TextView adsDetailView;
    TextView likedPercentText;
    private TextView adsButtonView;
    private RecyclerView genreRecyclerView;
    /**
     * Upper bound of the brightness bar from getBrightnessOnValue. setScreenBrightness divides by
     * it.
     */
    int maxBrightness;
    private TextView playMovieText;
    private RecyclerView countryRecycler;
    private TextView buyInfoText;
    private RecyclerView castRecycler;
    private TextView priceText;
    /**
     * Plain VideoView that plays previewVideoLink before the main stream, from the preview branch
     * of startPlayback.
     */
    VideoView previewVideo;
    private TextView filmNameText;
    /**
     * Hidden while the preview clip plays, and shown again when it ends, times out or is skipped.
     */
    RelativeLayout mainPlayerLayout;
    private TextView viewCountText;
    private TextView playingLabelText;
    /**
     * Created in bindViews. onCreate reads userId from it only after bindViews has run.
     */
    PrefsManager prefs;
    private TextView playingSubLabelText;
    //---- BANNER SLIDER CONFIG ----
    SliderView bannerSlider;
    private RelativeLayout headerLayout;
    private RelativeLayout controlsLayout;
    /**
     * Holds previewVideo. Hidden once the preview ends or stopPreview runs.
     */
    private RelativeLayout previewContainer;
    private ImageView retryImage;
    TextView commentTitleText;
    private RecyclerView commentList;
    private EditText commentInput;
    private ImageView commentSendIcon;
    ProgressBar commentProgress;
    /**
     * A checked switch sends the comment with type 1, an unchecked one with type 0.
     */
    SwitchCompat spoilerSwitch;
    ImageView noCommentsImage;
    private CommentAdapter commentAdapter;
    /**
     * Items of every loaded comment page in order. Cleared when the dialog opens and after a
     * successful post, before page 1 loads again.
     */
    List comments = new ArrayList<>();
    /**
     * One-based page number sent to loadComments. The scroll listener adds one before each further
     * request.
     */
    int commentPage = 1;
    /**
     * Stops the scroll listener from starting a second page while one is loading. Both
     * loadComments callbacks clear it.
     */
    public boolean isLoadingComments = false;
    /**
     * Set when a page returns fewer than 20 items, which ends paging. Cleared when the dialog
     * opens.
     */
    boolean allCommentsLoaded = false;
    TextView replyCountText;
    RecyclerView repliesRecycler;
    EditText replyInput;
    ImageView replySendIcon;
    ProgressBar replyProgress;
    /**
     * Notice shown by loadReplies when a comment has 100 or more replies.
     */
    RelativeLayout replyLimitLayout;
    ReplyAdapter replyAdapter;
    /**
     * The list replyAdapter is bound to. loadReplies clears and refills it in place, so the same
     * adapter shows the new items.
     */
    private final List replyList = new ArrayList<>();
    private RecyclerView serverRecycler;
    /**
     * Reassigned by each server or download dialog. loadMovieDetails refreshes it only when a
     * dialog has created one.
     */
    private ServerAdapter serverAdapter;
    private LinearLayoutManager genreLayoutManager;
    private LinearLayoutManager countryLayoutManager;
    private GenreAdapter genreAdapter;
    private CountryAdapter countryAdapter;
    private CastAdapter castAdapter;
    private CardAdapter relatedAdapter;
    /**
     * Filled by the details callbacks from the cast in the response. loadContentByType binds a new
     * CastAdapter to this list.
     */
    private final List castList = new ArrayList<>();
    /**
     * Seed list ["0"] saved under the Hawk key "poster_watch" when that key does not exist yet.
     */
    List firstWatchList = new ArrayList<>();
    /**
     * One CommonModels entry per video file of a movie, filled only by loadMovieDetails. Series
     * clear it and leave it empty. Play and download stop with a toast while it is empty.
     */
    List videoServers = new ArrayList<>();
    List relatedItems = new ArrayList();
    List favoriteItems = new ArrayList<>();
    /**
     * Subtitle entries for the stream about to play. startPlayback merges the first one. playModel
     * and onEpisodeSelected replace the list per stream.
     */
    List subtitleList = new ArrayList<>();
    List posterWatchList = new ArrayList<>();
    /**
     * One CommonModels per season, holding that season's episodes.
     */
    List seasonModels = new ArrayList<>();
    /**
     * Season names in response order. loadSeriesDetails shows the seasons list only when this is
     * not empty.
     */
    final List seasonNames = new ArrayList<>();
    /**
     * One SesonModel per season, passed to showSeasons.
     */
    final List seasonModelList = new ArrayList<>();
    final List seasonTitles = new ArrayList<>();
    /**
     * Id of the last episode of the last season read by loadSeriesDetails.
     */
    String lastEpisodeId = "0";
    /**
     * "movie" or "tvseries", from the "vType" extra or, for continue watching, the "category_type"
     * extra. It chooses the details call, the Hawk key prefix and the control layout.
     */
    private String contentType = "";
    /**
     * Either "trailer" or empty. Trailer mode keeps the stream out of history, Hawk positions and
     * poster_watch, and hides the server row.
     */
    private String contentMode = "";
    private String contentId = "";
    /**
     * Signed-in user id read from prefs in onCreate. Sent with the details, favourite, rating and
     * report calls.
     */
    private String userId;
    private String title = "";
    /**
     * Genre names joined with " , " by the details callbacks and used in the share text. The same
     * applies to countryNames.
     */
    private String genreNames = "";
    private String countryNames = "";
    String imageUrl;
    /**
     * Address of the current stream. While it is null the external-player dialogs do not open,
     * saveProgress saves nothing, and loadInExoPlayer falls back to the error video.
     */
    private String streamUrl;
    /**
     * Id of the non-trailer stream now loaded. It keys the Hawk position "m_" or "s_" plus the id.
     */
    String currentVideoId = "0";
    /**
     * Saved Hawk position for currentVideoId in milliseconds, or null when none was stored.
     * onTrailerClick sets it to null.
     */
    Long resumePosition = null;
    /**
     * Seek target of the continue-watching launch (its "position" extra), also used when a trailer
     * is reloaded.
     */
    private long lastPosition = 0L;
    /**
     * Set to 0 by loadStream, then to the parsed episode id in loadInExoPlayer. getStartIndex
     * returns it.
     */
    int selectedIndex = 0;
    /**
     * Counts stream starts to gate the preview clip. loadInExoPlayer adds one for each non-trailer
     * load, and the preview runs only while startPlayback sees exactly 1. After that, the value 2,
     * or 3 when there is no preview link, skips the clip on later loads.
     */
    int  playCount = 0;
    /**
     * Favourite state from verifyFavorite, addToFavorite and removeFavorite. onFavoriteClick uses
     * it to choose remove or add.
     */
    private boolean isFavorite = false;
    /**
     * Rating state set by loadRating: 1 means liked, 0 means disliked, and 2 means no rating has
     * been read yet.
     * Starts at 2, so the first like tap sends rating "1".
     */
    int ratingState = 2;
    /**
     * Current slide state of the comment button, so setCommentButtonHidden animates only on a
     * change.
     */
    boolean buttonHidden = false;
    /**
     * 1 means the next resize tap fills the view, 2 means it fits it.
     */
    private int resizeModeState = 1;
    /**
     * When true, onRetryClick reloads with loadSeriesDetails instead of loadMovieDetails.
     */
    private boolean useSecondaryLoader = false;
    /**
     * Set by playModel. While true, back leaves playback before leaving the screen, and the
     * controls listener updates the server row.
     */
    private boolean playbackShown;
    /**
     * Mirrors isFullscreen for the fullscreen branch of onBackPressed.
     */
    private boolean fullscreenToggled = false;
    /**
     * Keeps the play timer from opening a second no-connection dialog. The dialog's timer clears
     * it once the network is back.
     */
    public boolean noConnectionShown = false;
    /**
     * Set by onPlayerError. When the network is up, the play timer restarts playback from
     * savedPosition and clears it.
     */
    public boolean reloadPending = false;
    private boolean isPrepared = false;
    /**
     * The "from" extra. A non-null value makes back open MainActivity instead of returning to the
     * previous screen.
     */
    private String fromScreen = null;
    private boolean continueWatching = false;
    /**
     * Player height from the inflated layout, restored when fullscreen ends.
     */
    private int playerHeight;
    /**
     * Status bar height in pixels, or 0 when the dimension is not found. Used as top padding of
     * the player in portrait.
     */
    int paddingTop;
    /**
     * Playback speed factor. increaseSpeed adds 0.1 while it is under 3, decreaseSpeed subtracts
     * 0.1 while it is over 0.2, and the value is shown with Double.toString.
     */
    double playbackSpeed = 1.0;
    String playingLabel = "0";
    String playingSubLabel = "0";
    /**
     * Created with the looper of the thread that builds the activity, which is the main thread, so
     * the periodic saves run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Interval in milliseconds between saves of the playback position.
     * 10000 ms, so saveProgressPeriodically saves every 10 seconds.
     */
    int saveIntervalMs = 10000;
    /**
     * Runnable of the periodic save. Kept in a field so onDestroy can remove it from the handler.
     */
    Runnable saveProgressTask;
    /**
     * Connection-watch timer started by startPlayTimer after a player error.
     */
    Timer playbackTimer = new Timer();
    /**
     * Text of the checked radio button on each report page. The same goes for audioProblem and
     * subtitleProblem. All three are sent with the report.
     */
    String videoProblem = "";
    String audioProblem = "";
    String subtitleProblem = "";
    String reportMessage = "";
    /**
     * Current page of the report dialog, 1 to 5. Closing, cancelling on page 1, a sent report and
     * back all reset it to 1.
     */
    int dialogStep = 1; 
    // Declared fields that no code path reads or writes.
    LinearLayout crewLayout;
    private ImageButton shareButton;
    private TextView yearText;
    ImageView backdropImage;
    private LinearLayout genreLayout;
    private LinearLayout seasonLayout;
    TextView replyTitleText;
    RelativeLayout replyLayout;
    private TextView countryText;
    private LinearLayoutManager castLayoutManager;
    private TextView languageText;
    private LinearLayout ratingLayout;
    private LinearLayoutManager crewLayoutManager;
    private TextView genreText;
    private ImageView playIcon;
    private ImageView downloadIcon;
    private ImageView shareIcon;
    private ImageView trailerIcon;
    RelativeLayout commentSheetLayout;
    LinearLayout dislikeLayout;
    private ImageView dislikeIcon;
    public ProgressBar relatedProgress;
    private ImageView castIcon;
    private RecyclerView crewRecycler;
    private LinearLayout relatedLayout;
    private RelativeLayout trailerPlayerLayout;
    private LinearLayout castSection;
    private LinearLayout crewSection;
    private boolean isSeries;
    private LinearLayout serverSection;
    LinearLayout sliderLayout;
    public GridLayoutManager gridLayoutManager;
    ImageView qualityIcon;
    private ImageView subtitleIcon;
    private Button subscribeButton;
    public ImageView rewindIcon;
    public ImageView forwardIcon;
    TextView positionText;
    private TextView ageText;
    private RecyclerView episodeRecycler;
    int volume;
    private TextView qualityText;
    private RecyclerView seasonRecycler;
    private TextView subtitleText;
    private RecyclerView downloadRecycler;
    private TextView seasonTitleText;
    private TextView episodeTitleText;
    RelativeLayout previewLayout;
    private TextView serverTitleText;
    private TextView castTitleText;
    private TextView crewTitleText;
    int brightness;
    private int maxVolume;
    private RelativeLayout errorLayout;
    public int pageNumber = 1;
    public boolean isLoading = false;
    public boolean isLastPage = false;
    int touchStartX = 0;
    int touchStartY = 0;
    String viewCount = "0";
    List downloadList = new ArrayList<>();
    List serverList = new ArrayList<>();
    String seasonId = "0";
    Long lastClickTime = null;
    public boolean isInPip = false;
    List episodeList = new ArrayList<>();
    private String posterUrl = "";
    private boolean isMuted = false;
    private int seasonNumber = 1;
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
    RelativeLayout bannerLayout;
    private LinearLayout detailsSection;
    private Button closeDialog;
    public ImageView iconImage;
    public boolean isRated = false;
    public ImageView actionImage;
    int currentPosition;
    public boolean isReady = false;
    List contentList = new ArrayList<>();
    public boolean isActive = false;
    private Button primaryButton;
    private Button secondaryButton;
    public boolean isBusy = false;
    private LinearLayout detailsLayout;

    /**
     * Only onPlayerError and onPlayerStateChanged add behaviour of their own. The other callbacks
     * keep the interface's empty defaults.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // State is reset before a recovery is chosen. isPrepared and isPlaying are false until
            // onPlayerStateChanged sees the new source become ready.
            DetailsActivity.player.setPlayWhenReady(false);
            DetailsActivity.this.reloadPending = true;
            DetailsActivity.isPlaying = false;
            DetailsActivity.progressBar.setVisibility(View.VISIBLE);
            DetailsActivity.this.isPrepared = false;
            // Nothing was played yet: fall back to the server's error video
            if (DetailsActivity.savedPosition <= 0L && DetailsActivity.this.isNetworkConnected()) {
                // The fallback address is SERVER_URL plus "uploads/error.mp4". For example, the
                // prefix "S/" gives "S/uploads/error.mp4".
                String errorVideoUrl = DetailsActivity.this.prefs.getString("SERVER_URL") + "uploads/error.mp4";
                // "mp4" sends the error video through ExoPlayer, and contentId is passed as the
                // episode id, so it must parse as an int in loadInExoPlayer.
                DetailsActivity.this.loadStream(errorVideoUrl, "mp4", DetailsActivity.this, DetailsActivity.this.contentId);
                // streamUrl is switched to the error video too, so the external-player launches and
                // the history entry written at the end of playback use this address, not the one
                // that failed.
                DetailsActivity.this.streamUrl = DetailsActivity.this.prefs.getString("SERVER_URL") + "uploads/error.mp4";
            } else {
                // With a saved position or no network, the player is not replaced. The play timer
                // waits for a connection and, since reloadPending is set, restarts from
                // savedPosition.
                DetailsActivity.this.startPlayTimer();
            }
            // The container and controls are shown whichever recovery ran, so the spinner and
            // controls stay on screen.
            DetailsActivity.playerContainer.setVisibility(View.VISIBLE);
            DetailsActivity.playerView.showController();
            // Only errors whose type field is 4 get the extra long toast. All other errors go through
            // the recovery above with no message.
            if (error.type == 4) {
                Toast.makeText(DetailsActivity.this,
                        "\u062f\u0633\u062a\u06af\u0627\u0647 \u0634\u0645\u0627 \u0627\u06cc\u0646 \u06a9\u06cc\u0641\u06cc\u062a \u0631\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u06a9\u0646\u062f.",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady && playbackState == Player.STATE_READY) {
                // Playing and ready: hide the spinner and let the subtitle chooser open.
                DetailsActivity.isPlaying = true;
                DetailsActivity.progressBar.setVisibility(View.GONE);
                DetailsActivity.subtitleLayout.setEnabled(true);
            } else if (playbackState == Player.STATE_READY) {
                // Ready but paused: the same view changes, with isPlaying false so onPause does
                // nothing.
                DetailsActivity.progressBar.setVisibility(View.GONE);
                DetailsActivity.subtitleLayout.setEnabled(true);
                DetailsActivity.isPlaying = false;
            } else if (playbackState == Player.STATE_BUFFERING) {
                // While buffering, the subtitle chooser is disabled and the spinner shown.
                DetailsActivity.isPlaying = false;
                DetailsActivity.progressBar.setVisibility(View.VISIBLE);
                DetailsActivity.subtitleLayout.setEnabled(false);
            } else if (playbackState == Player.STATE_ENDED) {
                // Trailers leave no history when they end.
                if (!DetailsActivity.this.contentMode.equals("trailer")) {
                    // The finished title is written with position 0 and progress 0.0.
                    HistoryItem item = new HistoryItem(DetailsActivity.this.contentId, DetailsActivity.this.title,
                            DetailsActivity.this.imageUrl, 0.0F, 0L, DetailsActivity.this.streamUrl,
                            DetailsActivity.this.contentType, DetailsActivity.contentFormat);
                    DetailsActivity.this.historyRepository.insert(item);
                }
            } else {
                // Other states, such as IDLE, only clear isPlaying.
                DetailsActivity.isPlaying = false;
            }
            // Position and duration are stored on every state change, whichever branch ran above.
            // savedPosition is static, so it outlives this instance, and onPlayerError reads it to choose
            // between the error video and a plain reload.
            DetailsActivity.savedPosition = DetailsActivity.player.getCurrentPosition();
            // Duration comes from the player as it is at that moment.
            DetailsActivity.contentDuration = DetailsActivity.player.getDuration();
        }
    };

    /**
     * player.setPlayWhenReady(true) is skipped once the activity is finishing, so cancelling the dialog during
     * teardown leaves the player as onMxPlayerClick left it.
     */
    private void onMxPlayerDialogNegative(DialogInterface dialog, int which) {
        // Cancels the confirmation dialog before any player change.
        dialog.cancel();
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Nothing happens until a video address exists. player.setPlayWhenReady(false) is called before
     * the dialog, and the negative button reverses it with setPlayWhenReady(true).
     */
    private void onMxPlayerClick(View view) {
        // Nothing happens while no stream address exists.
        if (streamUrl != null) {
            player.setPlayWhenReady(false);
            // The positive button runs openMxPlayer, which repeats the subscription, network and
            // install checks before handing over the stream.
            new AlertDialog.Builder(this)
                    .setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 MX Player \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", (dialog, which) -> openMxPlayer(dialog, which))
                    .setNegativeButton("\u062e\u06cc\u0631", (dialog, which) -> onMxPlayerDialogNegative(dialog, which)).create().show();
        }
    }

    /**
     * Positive answer of the onVlcClick dialog. It needs an active subscription and a network. An
     * installed external player gets the stream, and a missing one sends the user to its store
     * page. Any failed check shows the subscription-required error. No branch resumes the built-in
     * player, which stays paused from onVlcClick.
     */
    private void onVlcDialogPositive(DialogInterface dialog, int which) {
        // The install check runs first but is used only after both other checks pass.
        boolean vlcInstalled = isPackageInstalled("org.videolan.vlc");
        ToastHelper toastHelper;
        if (isSubscribed()) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (vlcInstalled) {
                    // streamUrl is non-null here, because onVlcClick opens this dialog only when it
                    // is set.
                    Uri uri = Uri.parse(this.streamUrl);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setPackage("org.videolan.vlc");
                    intent.putExtra("title", title);
                    intent.setDataAndTypeAndNormalize(uri, "video/*");
                    intent.putExtra("from_start", false);
                    // Request code 42 marks this launch for any result that comes back.
                    startActivityForResult(intent, 42);
                    return;
                }
                // Installed check failed: a short toast, then the store's market URI.
                Toast.makeText(this,
                        "\u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u200c\u0646\u0635\u0628 \u0646\u06cc\u0633\u062a.",
                        Toast.LENGTH_SHORT).show();
                // When no app handles the market URI, the store's web page is opened instead.
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + "org.videolan.vlc")));
                    return;
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "org.videolan.vlc")));
                    return;
                }
            }
            // No network falls through to the same subscription-required error as a missing
            // subscription.
            toastHelper = new ToastHelper(MyAppClass.getContext());
        } else {
            toastHelper = new ToastHelper(MyAppClass.getContext());
        }
        toastHelper.showError("\u0627\u06cc\u0646 \u0642\u0627\u0628\u0644\u06cc\u062a \u0646\u06cc\u0627\u0632\u0645\u0646\u062f \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0627\u0633\u062a.");
    }

    /**
     * Negative answer: cancels the dialog and resumes the built-in player unless the activity is
     * finishing.
     */
    private void onVlcDialogNegative(DialogInterface dialog, int which) {
        dialog.cancel();
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses the player and asks before handing the stream to the external player. Does nothing
     * while streamUrl is null.
     */
    private void onVlcClick(View view) {
        if (streamUrl != null) {
            player.setPlayWhenReady(false);
            new AlertDialog.Builder(this)
                    .setMessage("\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u062a\u0635\u0648\u06cc\u0631 \u0631\u0627 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 VLC \u0627\u0646\u062a\u0642\u0627\u0644 \u062f\u0647\u06cc\u062f\u061f")
                    .setPositiveButton("\u0628\u0644\u0647", (dialog, which) -> onVlcDialogPositive(dialog, which))
                    .setNegativeButton("\u062e\u06cc\u0631", (dialog, which) -> onVlcDialogNegative(dialog, which)).create().show();
        }
    }

    /**
     * Posts a comment on videoId as authorId, where type 1 marks a spoiler and 0 does not. On
     * success the comment list is emptied and reloaded from page 1. The send icon returns and the
     * spinner hides on every outcome.
     */
    private void postComment(String videoId, String authorId, String comment, int type) {
        RetrofitClient.getRetrofitInstance().create(CommentApi.class)
                .postComment("YOUR_API_KEY", videoId, authorId, comment, type).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                new ToastHelper(DetailsActivity.this).showError(t.getMessage());
                DetailsActivity.this.commentSendIcon.setVisibility(View.VISIBLE);
                DetailsActivity.this.commentProgress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-200 code shows the generic error. A 200 body is read as PostCommentModel
                // and its status compared to "success".
                if (response.code() != 200) {
                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                } else if (((PostCommentModel) response.body()).getStatus().equals("success")) {
                    // The old rows, items and page number are cleared before loadComments(1), so
                    // the reload does not append to stale pages.
                    DetailsActivity.this.commentList.removeAllViews();
                    DetailsActivity.this.commentList.setVisibility(View.GONE);
                    DetailsActivity.this.commentList.clearAnimation();
                    DetailsActivity.this.comments.clear();
                    DetailsActivity.this.commentPage = 1;
                    DetailsActivity.this.loadComments(1);
                    DetailsActivity.this.commentInput.setText("");
                    new ToastHelper(DetailsActivity.this).showSuccess(((PostCommentModel) response.body()).getMessage());
                } else {
                    new ToastHelper(DetailsActivity.this).showError(((PostCommentModel) response.body()).getMessage());
                }
                // Runs after every 200 response, success or not, to restore the send control.
                DetailsActivity.this.commentSendIcon.setVisibility(View.VISIBLE);
                DetailsActivity.this.commentProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared click handler of watchNowCard and bozorgLayout. An empty videoServers only shows a
     * toast. With access, a single server plays at once, or for plan "4" opens in an outside app,
     * and several servers open the server list. Without access, the purchase checks below decide.
     */
    private void onPlayClick(View view) {
        if (!videoServers.isEmpty()) {
            if (hasAccess) {
                // A single server needs no chooser.
                if (videoServers.size() == 1) {
                    if (accessType.equals("4")) {
                        // Plan "4" hands the stream address to whatever app handles ACTION_VIEW,
                        // through the application context.
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(((CommonModels) videoServers.get(0)).getStremURL()));
                        // NEW_TASK is needed because the launch goes through the application
                        // context rather than the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The slide animations go with the launch as activity options.
                        Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                                R.anim.slide_in_left, R.anim.slide_out_right)
                                .toBundle();
                        MyAppClass.getContext().startActivity(intent, bundle);
                    } else {
                        // The current player is released before playModel starts the first entry,
                        // so two sources never share the static player.
                        releasePlayer();
                        // The container is shown and the detail controls hidden after loading
                        // starts.
                        playModel((CommonModels) videoServers.get(0));
                        controlsLayout.setVisibility(View.GONE);
                        playerContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Several servers: playSingleOrShowList opens the server dialog.
                    playSingleOrShowList();
                }
                // contentMode is cleared after a normal start so that reaching the end is recorded in
                // history. Only the "trailer" mode is left out of history.
                contentMode = "";
            } else {
                // Without access, the checks run in a fixed order. accessType "3" offers the
                // servers only when userBought is "true" and otherwise asks to pay. Every other
                // type needs a login first, even when IS_APP_FREE is "1". After that come the
                // free-app flag, then an active subscription (which also needs a network), then
                // type "2" with userBought "true". Anything left falls through to the "sub"
                // purchase dialog.
                String purchaseType;
                // Plan "3" is pay-per-title: only a bought title plays, with no login or
                // subscription test here.
                if (accessType.equals("3")) {
                    if (userBought.equals("true")) {
                        playSingleOrShowList();
                        return;
                    }
                    // "pay" makes showPaymentDialog offer the single-title purchase.
                    purchaseType = "pay";
                } else {
                    // Every other plan needs a login first. A logged-out user goes to
                    // LoginActivity and nothing plays.
                    if (!prefs.getBoolean("LOGGED")) {
                        new ToastHelper(MyAppClass.getContext())
                                .showError(getString(R.string.single_pay_10));
                        startActivity(new Intent(this, LoginActivity.class));
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                        return;
                    }
                    // An app-wide free flag lets any logged-in user play.
                    if (prefs.getString("IS_APP_FREE").equals("1")) {
                        playSingleOrShowList();
                        return;
                    }
                    // An active subscription still needs a network before playback. Without one,
                    // the no-internet dialog is shown.
                    if (isSubscribed()) {
                        if (!NetworkUtils.isNetworkAvailable(this)) {
                            NetworkUtils.showNoInternetDialog(this);
                            return;
                        }
                        playSingleOrShowList();
                        return;
                    }
                    // Plan "2" also accepts a single purchase.
                    if (accessType.equals("2") && userBought.equals("true")) {
                        playSingleOrShowList();
                        return;
                    }
                    // "sub" makes the dialog lead to PurchasePlanActivity.
                    purchaseType = "sub";
                }
                // The dialog text and button depend on the type: "pay" opens the payment page for
                // this title, and any other value opens the plan screen.
                showPaymentDialog(purchaseType);
            }
        } else {
            // An empty videoServers takes precedence over every access check.
            new ToastHelper(this).showError(getString(R.string.no_video_found));
        }
    }

    /**
     * Posts a reply under commentId for videoId as the stored user. On success the reply list is
     * cleared and reloaded from the server. The send icon returns and the spinner hides on every
     * outcome.
     */
    private void postReply(String reply, String videoId, String commentId) {
        // The user id is read from prefs per call, not from the userId field.
        String currentUserId = new PrefsManager(getApplicationContext()).getString("USER_COLUMN_USER_ID");
        RetrofitClient.getRetrofitInstance().create(CommentApi.class)
                .postReply("YOUR_API_KEY", videoId, currentUserId, reply, commentId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                new ToastHelper(DetailsActivity.this).showError(t.getMessage());
                DetailsActivity.this.replySendIcon.setVisibility(View.VISIBLE);
                DetailsActivity.this.replyProgress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() != 200) {
                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                } else if (((PostCommentModel) response.body()).getStatus().equals("success")) {
                    // Rows and items are cleared before the reload, so loadReplies fills an empty
                    // list.
                    DetailsActivity.this.repliesRecycler.removeAllViews();
                    DetailsActivity.this.replyList.clear();
                    // The same comment id is reloaded, so the new reply shows in server order.
                    DetailsActivity.this.loadReplies(commentId);
                    DetailsActivity.this.replyInput.setText("");
                    new ToastHelper(DetailsActivity.this).showSuccess(((PostCommentModel) response.body()).getMessage());
                } else {
                    new ToastHelper(DetailsActivity.this).showError(((PostCommentModel) response.body()).getMessage());
                }
                DetailsActivity.this.replySendIcon.setVisibility(View.VISIBLE);
                DetailsActivity.this.replyProgress.setVisibility(View.GONE);
            }
        });
    }

    private void onFullscreenClick(View view) {
        toggleFullscreen();
    }

    /**
     * Adds this title to the user's favourites. On a 200 the icon returns and the spinner hides. A
     * "success" status fills the heart and sets isFavorite, and any other status shows the server
     * message.
     */
    private void addToFavorite() {
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .addToFavorite("YOUR_API_KEY", userId, contentId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                new ToastHelper(DetailsActivity.this)
                        .showError(DetailsActivity.this.getString(R.string.error_toast));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ToastHelper toastHelper;
                String message;
                // Only a 200 restores the icon here. Other codes show the generic error.
                if (response.code() == 200) {
                    DetailsActivity.this.favoriteIcon.setVisibility(View.VISIBLE);
                    DetailsActivity.favoriteProgress.setVisibility(View.GONE);
                    // The status comparison ignores case, so "Success" also counts.
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                        DetailsActivity.this.isFavorite = true;
                        DetailsActivity.this.favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                        return;
                    }
                    toastHelper = new ToastHelper(DetailsActivity.this);
                    message = ((FavoriteModel) response.body()).getMessage();
                } else {
                    toastHelper = new ToastHelper(DetailsActivity.this);
                    message = DetailsActivity.this.getString(R.string.error_toast);
                }
                toastHelper.showError(message);
            }
        });
    }

    /**
     * Checks run in a fixed order. An empty server list stops everything. Multi-part content opens
     * the chooser with no login or access check. Access type "3" depends only on userBought. Every
     * other type needs a login, then the free-download pref, then a subscription or the type "2"
     * with userBought "true" exception.
     */
    private void onDownloadClick(View view) {

        // An empty list stops download before any access check.
        if (!videoServers.isEmpty()) {
            if (hasAccess) {
                // Full access skips the purchase and login checks.
                showDownloadDialog();
            } else {

                // Plan "3" depends only on userBought, without a login check.
                if (accessType.equals("3")) {
                    if (!userBought.equals("true")) {
                        showPaymentDialog("pay");
                    } else {
                        showDownloadDialog();
                    }
                } else  {

                    if (prefs.getBoolean("LOGGED")) {

                        // IS_DOWNLOAD_FREE is separate from IS_APP_FREE, which gates playing. A
                        // "1" here lets any logged-in user download.
                        if (prefs.getString("IS_DOWNLOAD_FREE").equals("1")) {
                           showDownloadDialog();

                        } else {
                            // An active subscription still needs a network.
                            if (isSubscribed()) {
                                if (NetworkUtils.isNetworkAvailable(this)) {
                                    showDownloadDialog();
                                } else {
                                    NetworkUtils.showNoInternetDialog(this);
                                }
                            } else if (accessType.equals("2") && userBought.equals("true")) {
                                // Plan "2" with a bought title may download without a
                                // subscription.
                                showDownloadDialog();
                            } else {
                                // Otherwise the subscription offer is shown.
                                showPaymentDialog("sub");
                            }
                        }

                    } else {
                        // Logged-out users go to LoginActivity after an error toast.
                        new ToastHelper(MyAppClass.getContext()).showError(getString(R.string.single_pay_10));
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }

                }
            }
        } else {
            // No download server: only a toast.
            new ToastHelper(this).showError(getString(R.string.no_download_server_found));
        }


    }

    /**
     * Sends the user's rating, "1" for like or "0" for dislike. On success loadRating refreshes
     * icons, counts and ratingState and shows the row again.
     */
    private void rateVideo(String rating) {
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .addvideorating("YOUR_API_KEY", userId, rating, contentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                // A failed call shows the rating row again, since onLikeClick or onDislikeClick
                // hid it.
                likesLayout.setVisibility(View.VISIBLE);
                likeProgress.setVisibility(View.GONE);
                new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a 200 whose status equals "success", ignoring case, counts as done. The
                // layout and spinner are then left for loadRating. Every other path restores
                // what onLikeClick hid.
                if (response.code() == 200) {
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                        // The row stays hidden until loadRating's callback shows it with fresh
                        // values.
                        loadRating();
                        return;
                    }
                    likesLayout.setVisibility(View.VISIBLE);
                    likeProgress.setVisibility(View.GONE);
                    new ToastHelper(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                } else {
                    likesLayout.setVisibility(View.VISIBLE);
                    likeProgress.setVisibility(View.GONE);
                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                }
            }
        });
    }

    /**
     * Plays the trailer through a server entry built on the spot. Nothing happens while trailerUrl
     * is null or empty.
     */
    private void onTrailerClick(View view) {
        if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
            // No top padding: the trailer fills the container from the top edge.
            playerContainer.setPadding(0, 0, 0, 0);
            // The playing labels are set to a fixed trailer title and an empty second line.
            setPlayingLabels("پیش نمایش", "");
            // A null resumePosition makes loadInExoPlayer start the trailer at lastPosition,
            // normally 0, instead of offering a resume.
            resumePosition = null;
            contentFormat = "mp4";
            // Must be set before playModel, so loadInExoPlayer skips history, poster_watch and the
            // Hawk position lookup.
            contentMode = "trailer";
            // streamUrl points at the trailer, so the external-player dialogs use it too.
            streamUrl = trailerUrl;
            // Id "0" parses to 0 in loadInExoPlayer, so selectedIndex becomes 0.
            CommonModels movieModel = new CommonModels();
            movieModel.setId("0");
            movieModel.setStremURL(trailerUrl);
            movieModel.setServerType("mp4");
            controlsLayout.setVisibility(View.GONE);
            playerContainer.setVisibility(View.VISIBLE);
            // The previous player is released before the trailer loads.
            releasePlayer();
            playModel(movieModel);
        }
    }

    // Slides the floating image out of view (or back) unless it is already in the requested state
    private void setCommentButtonHidden(boolean hidden) {
        // Asking for the state it is already in does nothing, so scroll events do not restart the
        // animation.
        if ((buttonHidden && hidden) || (!buttonHidden && !hidden)) {
            return;
        }
        buttonHidden = hidden;
        // Hidden moves it down by twice its height, so a 56 px button moves 112 px. Shown returns
        // it to 0.
        int translationY = hidden ? commentButton.getHeight() * 2 : 0;
        // The slide starts after 100 ms and lasts 300 ms.
        commentButton.animate().translationY(translationY).setStartDelay(100L).setDuration(300L).start();
    }

    /**
     * Builds the share text from the labels already on screen and from the joined genre and
     * country names, then passes it to ShareHelper. A null title stops with an error toast.
     */
    private void onShareClick(View view) {
        // title is null before a details response has arrived.
        if (title == null) {
            new ToastHelper(this)
                    .showError("عنوان نباید خالی باشد");
            return;
        }

        String shareText;
        if (contentType.equals("movie")) {
            shareText = "نام فیلم : " + title
                    + "\nسال ساخت : " + releaseText.getText().toString()
                    + "\nامتیاز IMDB : " + imdbText.getText().toString()
                    + "\nمدت زمان : " + durationText.getText().toString()
                    + "\nمحصول : " + countryNames
                    + "\nژانر : " + genreNames
                    + "\nدرباره فیلم : " + descriptionText.getText().toString()
                    + "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/movie/" + contentId + ".html";
        } else {
            shareText = "نام فیلم : " + title
                    + "\nسال ساخت : " + releaseText.getText().toString()
                    + "\nامتیاز IMDB : " + imdbText.getText().toString()
                    + "\nمدت زمان هر قسمت : " + durationText.getText().toString()
                    + "\nمحصول : " + countryNames
                    + "\nژانر : " + genreNames
                    + "\nدرباره فیلم : " + descriptionText.getText().toString()
                    + "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/series/" + contentId + ".html";
        }

        // ShareHelper opens the sharing flow with the finished text.
        ShareHelper.share(this, shareText);
    }

    /**
     * Returns true when PackageManager knows the package. NameNotFoundException means it is not
     * installed.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            // GET_ACTIVITIES is asked for, but only the lookup's success is used.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The report dialog is for logged-in users only. It is not opened while the activity is
     * finishing.
     */
    private void onReportClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            if (!isFinishing()) {
                showReportDialog();
            }
        } else {
            // Logged-out users get an error toast instead of the dialog.
            new ToastHelper(this)
                    .showError("برای ارسال گزارش ابتدا باید وارد حساب خود شوید.");
        }
    }

    /**
     * Shows a snackbar whose content is the custom_snack_bar layout on a transparent background.
     * An empty message hides the first line. Its action view closes the snackbar and opens
     * ReportsActivity.
     */
    private void showSnackBar(String message, String subMessage) {
        // The snackbar's own text is empty, because the custom layout carries the messages.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);
        View snackView = getLayoutInflater().inflate(R.layout.custom_snack_bar, null);

        TextView tvMessage = snackView.findViewById(R.id.file_label);
        TextView tvAction = snackView.findViewById(R.id.snackBarInfo);

        tvAction.setText(subMessage);
        tvMessage.setText(message);
        // An empty message hides its line, leaving only the sub-message.
        if (message.equals("")) {
            tvMessage.setVisibility(View.GONE);
        }

        // The custom action view dismisses the snackbar and opens ReportsActivity.
        snackView.findViewById(R.id.tv_undo).setOnClickListener(view -> {
            openReports(snackbar, view);
        });

        // The default background is cleared so only the custom layout shows.
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        // The custom view goes in at index 0, ahead of the snackbar's own children.
        snackbarLayout.addView(snackView, 0);
        // setDuration replaces LENGTH_LONG from make() with 10000 ms.
        snackbar.setDuration(10000);
        snackbar.show();
    }

    /**
     * Same path as a play tap that already has access.
     */
    private void onServerClick(View view) {
        playSingleOrShowList();
    }

    /**
     * Opens previewVideoText. The launch targets the browser package named here when it is
     * installed, and otherwise any ACTION_VIEW handler with the slide animations. showPlayerView
     * then ends the preview clip and starts the main player.
     */
    private void onOpenInBrowserClick(View view) {
        // The package check decides between an explicit and an open intent.
        if (isPackageInstalled("com.android.chrome")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.chrome");
            startActivity(intent);
        } else {
            // Fallback: any app that handles ACTION_VIEW for the address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, ActivityOptions.makeCustomAnimation(
                    this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        }
        // Runs whichever branch launched, so the main stream starts behind the opened app.
        showPlayerView();
    }

    /**
     * Click of loginButton: logged-in users go to PurchasePlanActivity, others to LoginActivity.
     */
    private void onSubscribeClick(View view) {
        Intent intent = prefs.getBoolean("LOGGED")
                ? new Intent(this, PurchasePlanActivity.class)
                : new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Called by the PlayerView each time its controller shows or hides.
     */
    private void onControlsVisibilityChanged(int visibility) {
        // Only VISIBLE shows controls. INVISIBLE and GONE both just hide the back button. For
        // series, the bottom bar and brightness views are left as they are, and the episodes row
        // is touched only when playbackShown is set.
        if (visibility == View.VISIBLE) {
            // The secondary back button follows the controller.
            backButtonSecondary.setVisibility(View.VISIBLE);

            // Series keep the fullscreen icon. Movies hide it and show the volume and brightness
            // bars.
            if (contentType.equals("tvseries")) {
                fullscreenIcon.setVisibility(View.VISIBLE);
                if (contentMode.equals("trailer")) {
                    bozorgLayout.setVisibility(View.GONE);
                } else {
                    bozorgLayout.setVisibility(View.VISIBLE);
                }

            } else {
                fullscreenIcon.setVisibility(View.GONE);
                bozorgLayout.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.VISIBLE);
                brightnessLayout.setVisibility(View.VISIBLE);
            }
            // The server row changes only once playModel has set playbackShown.
            if (playbackShown) {
                if (!contentMode.equals("trailer")) {
                    serverLayout.setVisibility(View.VISIBLE);
                } else {
                    serverLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Hidden controller: only the secondary back button follows.
            backButtonSecondary.setVisibility(View.GONE);
        }
    }

    /**
     * Counts one view of the ad for adsId, without waiting. The response is ignored, and a failure
     * only prints a stack trace.
     */
    private void sendAdWatchCount() {
        // Called only when the preview clip completes.
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).ads_watch_count("YOUR_API_KEY", adsId).enqueue(new Callback() {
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

    /**
     * Reports one view of contentId on the admin counter. The response is ignored and failures are
     * only printed. startPlayback calls it only while no Hawk position exists for the current
     * video.
     */
    private void sendAdminWatchCount() {
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).setwatch_count_admin("YOUR_API_KEY", contentId).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                th.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
    }

    /**
     * Reads the system brightness setting, which bindViews uses as the start value of the
     * brightness bar and the window brightness.
     */
    public static int getScreenBrightness(Context context) {
        // Read through the caller's content resolver.
        ContentResolver contentResolver = context.getContentResolver();
        int currentBrightness = 0;
        try {
            // Settings.System.SCREEN_BRIGHTNESS is read as an int.
            currentBrightness = android.provider.Settings.System.getInt(contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // brightness unavailable; 0 is returned
        }
        // A missing setting keeps the 0 start value.
        return currentBrightness;
    }

    /**
     * Opens the payment page for this title. The address is SUB_LINK, the user id, "/" and
     * contentId, the same one onPurchaseOptionClick builds for "pay". Logged-out users get an
     * error toast.
     */
    private void onBuyClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            PrefsManager preferencesHelper = new PrefsManager(getApplicationContext());
            // For example, user "42" and content "7" give "42/7", which is appended to SUB_LINK.
            String str = preferencesHelper.getString("USER_COLUMN_USER_ID") + "/" + contentId;
            // The address is opened with ACTION_VIEW by whatever app handles it.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(preferencesHelper.getString("SUB_LINK") + str));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MyAppClass.getContext().startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle()
            );
        } else {
            // Logged-out users get only an error toast.
            new ToastHelper(MyAppClass.getContext()).showError("باید وارد حساب خود شوید.");
        }
    }

    /**
     * Counts one watch of contentId on every startPlayback. The response is ignored and failures
     * are only printed.
     */
    private void sendWatchCount() {
        RetrofitClient.getRetrofitInstance().create(
                SubscriptionApi.class).setwatch_count("YOUR_API_KEY", contentId)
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

    /**
     * Fetches one comment page for contentId and appends it to comments. A page of fewer than 20
     * items ends paging. The empty image shows only when nothing has loaded at all. Page 1 reveals
     * the list with its layout animation.
     */
    private void loadComments(int page) {
        RetrofitClient.getRetrofitInstance()
                .create(CommentApi.class).getnumberComments("YOUR_API_KEY", contentId,
                        page).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
                isLoadingComments = false;
                commentPageProgress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Other codes add nothing but still clear the loading flag below.
                if (response.code() == 200) {
                    // For example, a page of 20 keeps paging open, while a page of 7 or of 0 ends
                    // it.
                    if (((List) response.body()).size() == 0 || ((List) response.body()).size() < 20) {
                        allCommentsLoaded = true;
                    }

                    // Appends, so the adapter shows all pages loaded so far.
                    comments.addAll((Collection) response.body());
                    commentAdapter.notifyDataSetChanged();

                    // Judged on the whole list, so an empty later page does not show the empty
                    // image.
                    if (comments.size() == 0) {
                        noCommentsImage.setVisibility(View.VISIBLE);
                    }


                    // The layout animation runs only on the first page, so later pages do not
                    // animate the whole list.
                    if (page == 1 && comments.size() != 0) {
                        commentList.setVisibility(View.VISIBLE);
                        commentList.startLayoutAnimation();
                    }
                }

                // Cleared on every response code, so after a non-200 page the next scroll stop can
                // try again.
                isLoadingComments = false;
                commentPageProgress.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Dismiss callback handed to ChooserDialog. It does nothing.
     */
    private static void onDialogDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Asks whether this title is in the user's favourites and sets isFavorite and the heart icon
     * from the answer. Only a 200 response changes anything.
     */
    private void verifyFavorite() {
        RetrofitClient.getRetrofitInstance()
                .create(FavouriteApi.class)
                .verifyFavoriteList("YOUR_API_KEY", userId, contentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable th) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A 200 shows the icon again and hides the spinner that loadContentByType showed.
                if (response.code() == 200) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    favoriteProgress.setVisibility(View.GONE);

                    // A "success" status, compared ignoring case, means the title is a favourite.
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

    /**
     * Opens the subtitle chooser with the current subtitleList and trackSelector. Both are
     * replaced per stream, so the choices match what is playing.
     */
    private void onSubtitleClick(View view) {
        // DetailsActivity::onDialogDismissed is the dismiss callback, which does nothing.
        ChooserDialog.newInstance(subtitleList, trackSelector, DetailsActivity::onDialogDismissed)
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Like button. The rating row is replaced by the spinner until the server answers. Logged-out
     * users get an error toast.
     */
    private void onLikeClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            // INVISIBLE keeps the row's space while the spinner shows.
            likesLayout.setVisibility(View.INVISIBLE);
            likeProgress.setVisibility(View.VISIBLE);

            // A second tap on an existing like removes it.
            if (ratingState == 1) {
                removeVideoRating();
            } else {
                // From a dislike (0) or no rating (2), a tap sends "1". From a dislike this
                // replaces it with a like.
                if (ratingState == 0 || ratingState == 2) {
                    rateVideo("1");
                }
            }

        } else {
            new ToastHelper(MyAppClass.getContext())
                    .showError("باید وارد حساب خود شوید.");
        }
    }

    /**
     * Requests the full details for the type and id and builds the whole screen from the reply.
     * Only HTTP 200 is handled; any other code or a failed call shows the error toast and leaves
     * the loader covering the screen.
     */
    private void loadMovieDetails(final String type, final String id) {
        // The device's ANDROID_ID and the Hawk "AGE" value go with the request.
        String device_id= Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The service comes from the shared Retrofit instance.
        SingleDetailsApi singleDetailsApi = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
        Call<SingleDetails> callApi = singleDetailsApi.getSingleDetails("YOUR_API_KEY", type, id, userId, device_id, Hawk.get("AGE"));
        callApi.enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                // Only HTTP 200 builds the screen.
                if (response.code() == 200) {
                    backArrow.setVisibility(View.VISIBLE);
                    SingleDetails movieResponse = response.body();
                    // applyPlanState runs first, so accessType and hasAccess are set before the
                    // later steps. Its banner changes can be overridden below.
                    applyPlanState(movieResponse.getIsPaid());
                    // The trailer row is shown or hidden from this value further down.
                    trailerUrl = movieResponse.getTrailerUrl();
                    imageUrl = movieResponse.getThumbnailUrl();
                    // Known codes "0", "6", "12", "15" and "18" map to fixed labels. Any other
                    // non-empty code shows an empty label, and an empty code keeps the label
                    // hidden.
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
                    // An empty cast hides the cast section.
                    if(movieResponse.getCast().size()==0){
                        castLayout.setVisibility(View.GONE);
                    }
                    // Only "1" shows the download row. Otherwise it keeps its layout visibility.
                    if(movieResponse.getEnableDownload().equals("1")){
                        downloadLayout.setVisibility(View.VISIBLE);
                    }
                    // The price sits between two string resources around tmn_price.
                    priceText.setText(getString(R.string.single_pay_3) + movieResponse.gettmn_price() + getString(R.string.single_pay_4));
                    // Static, so the last loaded title's value is what the play and download
                    // checks see.
                    userBought = movieResponse.getuser_bought();
                    // A bought title hides the purchase row and buyInfoText. The internet-free
                    // check near the end runs later and can show buyInfoText again.
                    if (userBought.equals("true")) {
                        // Bought: neither the purchase row nor the info text is needed.
                        buyInfoText.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.GONE);
                    }
                    // Each cast entry is copied into a CastCrew and appended to castList, then the
                    // adapter is refreshed once.
                    for (int i = 0; i < movieResponse.getCast().size(); i++) {
                        Cast cast = movieResponse.getCast().get(i);
                        CastCrew castCrew = new CastCrew();
                        castCrew.setId(cast.getStarId());
                        castCrew.setName(cast.getName());
                        castCrew.setUrl(cast.getUrl());
                        castCrew.setImageUrl(cast.getImageUrl());
                        castList.add(castCrew);
                    }
                    castAdapter.notifyDataSetChanged();
                    // A null or empty trailer hides both the trailer button and its row.
                    if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                        trailerLayout.setVisibility(View.VISIBLE);
                        trailerButton.setVisibility(View.VISIBLE);
                    } else {
                        trailerButton.setVisibility(View.GONE);
                        trailerLayout.setVisibility(View.GONE);
                    }
                    // The title feeds both name labels, the share text, the comment and report
                    // dialogs, and history entries.
                    title = movieResponse.getTitle();
                    filmNameText.setText(title);
                    // The ad and preview fields are static, so they carry over to later screens
                    // until replaced.
                    adsId = movieResponse.getads_id();
                    adsDetailText = movieResponse.getads_detail_text();
                    adsButtonText = movieResponse.getads_button_text();
                    previewVideoText = movieResponse.getpreview_video_text();
                    // Only a non-empty preview link replaces the stored one.
                    if((movieResponse.getpreview_video_link()) != null && !movieResponse.getpreview_video_link().equals("")){
                       previewVideoLink = movieResponse.getpreview_video_link();
                    }
                    adsButtonView.setText(adsButtonText);
                    // An empty button text hides the whole preview link row.
                    if(adsButtonText.equals("")){
                        previewLinkLayout.setVisibility(View.GONE);
                    }
                    adsDetailView.setText(adsDetailText);
                    // total_view must be an integer string, since Integer.parseInt throws on
                    // anything else.
                    String totalView=movieResponse.gettotal_view();
                    int viewTotal=Integer.parseInt(totalView);
// Abbreviates the view count. For example, 57 becomes "+50", 430 "+400", 5300 "+5k" and 2400000
// "+2m". Values of 10 or less print as they are. The million test comes before the thousand test,
// so large values get "m".
if(viewTotal>10){
    if(viewTotal<100){
        int j=viewTotal/10;
       viewCountText.setText("+"+j+"0");
    }else if(viewTotal<1000){
        int j=viewTotal/100;
        viewCountText.setText("+"+j+"00");
    }else  if(viewTotal>=1000000){
        int j=viewTotal/1000000;
        viewCountText.setText("+"+j+"m");
    }else  if(viewTotal>=1000){
        int j=viewTotal/1000;
        viewCountText.setText("+"+j+"k");
    }
}else{
    viewCountText.setText(String.valueOf(viewTotal));
}

                    // The tap shows the exact view total from the response.
                    viewCountLayout.setOnClickListener(v -> {
                        new ToastHelper(MyAppClass.getContext()).showInfo("این فیلم "+movieResponse.gettotal_view()+" بار تماشا شده");
                    });
                    nameText.setText(title);
                    // An empty runtime hides runtimeLayout below.
                    durationText.setText(movieResponse.getRuntime());
                    // An empty runtime hides runtimeLayout.
                    if(movieResponse.getRuntime().equals("")){
                        runtimeLayout.setVisibility(View.GONE);
                    }
                    releaseText.setText(movieResponse.getRelease());
                    imdbText.setText(movieResponse.getimdbrating());
                    descriptionText.setText(movieResponse.getDescription());
                    // The thumbnail goes into both the cover and the background, and the cover
                    // gets a placeholder while loading.
                    Glide.with(MyAppClass.getContext()).load(movieResponse.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(coverImage);
                    Glide.with(MyAppClass.getContext()).load(movieResponse.getPosterUrl()).into(posterImage);
                    Glide.with(MyAppClass.getContext()).load(movieResponse.getThumbnailUrl()).into(backgroundThumb);
                    // Genre and country chips each get a new horizontal manager and adapter per
                    // response.
                    genreLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    genreAdapter = new GenreAdapter(movieResponse.getGenre(), DetailsActivity.this);
                    genreRecyclerView.setHasFixedSize(true);
                    genreRecyclerView.setAdapter(genreAdapter);
                    genreRecyclerView.setLayoutManager(genreLayoutManager);
                    countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    countryAdapter = new CountryAdapter(movieResponse.getCountry(), DetailsActivity.this);
                    countryRecycler.setHasFixedSize(true);
                    countryRecycler.setAdapter(countryAdapter);
                    countryRecycler.setLayoutManager(countryLayoutManager);
                    // Each video file becomes a CommonModels server entry with label, address,
                    // server type, prime flag, id and download address.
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
                        // Subtitles of file i are read from the response again by index.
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
                            // Only the first file's subtitles seed subtitleList. Every entry keeps
                            // its own list for playModel.
                            if (i == 0) {
                                subtitleList.addAll(subtitleModels);
                            }
                            commonModels.setListSub(subtitleModels);
                        } else {
                            // A file without subtitles gets the text "Null" as its subtitle
                            // address.
                            commonModels.setSubtitleURL("Null");
                        }
                        videoServers.add(commonModels);
                    }
                    // serverAdapter exists only once a server or download dialog has been opened.
                    if(serverAdapter!=null){
                        serverAdapter.notifyDataSetChanged();
                    }
                    // Related titles are added as "movie" cards with thumbnail, id, paid and
                    // language flags, rating and release date.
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
                        relatedItems.add(commonModels);
                    }
                    // No related titles: the heading is hidden, while the list just stays empty.
                    if(relatedItems.size()==0){
                        relatedTitle.setVisibility(View.GONE);

                    }
                    relatedAdapter.notifyDataSetChanged();
                    // Joins genre names with " , " and leaves no separator after the last one, so
                    // ["A","B","C"] becomes "A , B , C". The result is appended to the current
                    // value of genreNames.
                    for (int i = 0; i < movieResponse.getGenre().size(); i++) {
                        // The last name is appended without a separator, and the branch inside the
                        // else repeats that same test.
                        Genre genreItem = movieResponse.getGenre().get(i);
                        if (movieResponse.getGenre().size() - 1 == i) {
                            genreNames = genreNames + genreItem.getName();
                        } else {
                            if (i != movieResponse.getGenre().size() - 1) {
                                genreNames += genreItem.getName() + " , ";
                            } else {
                                genreNames += genreItem.getName();
                            }
                        }
                    }
                    // Countries are joined the same way and appended to countryNames.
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
                    // Three lines or fewer need neither the expand nor the collapse label.
                    if (descriptionText.getLineCount()<=3){
                        descriptionMoreLabel.setVisibility(View.GONE);
                        collapseLabel.setVisibility(View.GONE);
                    }
                    // An empty slide list hides the slider, but the adapter is still set and
                    // auto-cycling started.
                    Slider sliderModel = movieResponse.getSlider();
                    if(sliderModel.getSlideArrayList().size()==0){
                        bannerSlider.setVisibility(View.GONE);
                    }
                    SliderAdapter adapterSlider = new SliderAdapter(sliderModel.getSlideArrayList());
                    bannerSlider.setSliderAdapter(adapterSlider);
                    bannerSlider.setScrollTimeInSec(10); //set scroll delay in seconds :
                    // The slider turns every 10 seconds with the worm indicator and the simple
                    // transform.
                    bannerSlider.startAutoCycle();
                    bannerSlider.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
                    bannerSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                    adapterSlider.notifyDataSetChanged();
                    // The cover fades out over 400 ms and only then becomes GONE, so it does not
                    // vanish abruptly.
                    loaderLayout.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loaderLayout.setVisibility(View.GONE);
                        }
                    });
                    // When intertet_is_free is "1", buyInfoText shows a notice that no
                    // subscription is needed. Because this runs last, it wins over the bought
                    // check above.
                    if (movieResponse.getintertet_is_free().equals("1")) {
                        buyInfoText.setVisibility(View.VISIBLE);
                        buyInfoText.setText("برای تماشای این فیلم با اینترنت فعلی شما نیازی به خرید اشتراک نیست");
                    }
                } else {
                    // Any other code leaves the loader covering the screen behind an error toast.
                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
                // A network failure also leaves the loader in place.
                new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
            }
        });
    }

    /**
     * Click handler for the dislike button. Signed-in users only; anyone else gets an error toast.
     */
    private void onDislikeClick(View v) {
        // Logged-out users get an error toast and nothing is sent.
        if(prefs.getBoolean("LOGGED")){
            // The row is kept INVISIBLE while the spinner shows, and the callbacks restore it.
            likesLayout.setVisibility(View.INVISIBLE);
            likeProgress.setVisibility(View.VISIBLE);
            // Liked (1) switches to a dislike, disliked (0) removes it, and unrated (2) sends a
            // dislike.
            if (ratingState == 1) {
                rateVideo("0");
            } else if (ratingState == 0) {
                removeVideoRating();
            } else if (ratingState == 2) {
                rateVideo("0");
            }
        }
        else{
            new ToastHelper(MyAppClass.getContext())
                    .showError("باید وارد حساب خود شوید.");
        }
    }

    /**
     * Reads the user's rating and the like, dislike and rate counts for userId and contentId.
     * The content is shown and the progress hidden on both success and failure.
     */
    private void loadRating() {
        // The service comes from the shared Retrofit instance.
        FavouriteApi favouriteApi = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<RatingModel> ratingCall = favouriteApi.verifyvideorating("YOUR_API_KEY",userId, contentId);
        ratingCall.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                // The row and spinner are restored before the code is checked, so every response
                // shows the row again.
                likesLayout.setVisibility(View.VISIBLE);
                likeProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    // Both thumbs are reset to outline icons first, so at most one is filled
                    // afterwards.
                    likeButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.thumb_up_outline));
                    dislikeButton.setImageDrawable(getResources()
                            .getDrawable(R.drawable.thumb_down_outline));
                    // Status "1" marks a like and sets state 1. Status "0" marks a dislike and
                    // sets state 0. Any other status leaves ratingState as it was.
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        likeButton.setImageDrawable(getResources()
                                .getDrawable(R.drawable.thumb_up));
                        ratingState = 1;
                    } else {
                        if (response.body().getStatus().equalsIgnoreCase("0")) {
                            dislikeButton.setImageDrawable(getResources()
                                    .getDrawable(R.drawable.thumb_down));
                            ratingState = 0;
                        }
                    }
                    // Counts are shown as the server's strings.
                    likeCountText.setText(response.body().getuser_likes_count());
                    dislikeCountText.setText(response.body().getuser_dislikes_count());
                    String rateCount = response.body().getuser_rates_count();
                    // A rate count of "0" shows a fixed no-ratings text and skips the division.
                    if(!rateCount.equals("0")){
                        float count = Float.parseFloat(response.body().getuser_rates_count());
                        float like = Float.parseFloat(response.body().getuser_likes_count());
                        // Liked percent is likes divided by rates, times 100, rounded. For
                        // example, 3 likes of 4 rates gives 75.
                        float percent = (like / count) * 100;
                        int realRate = Math.round(percent);
                        if(contentType.equals("tvseries")){
                            likedPercentText.setText(realRate +" درصد کاربران این سریال را پیشنهاد کرده اند.");
                        }else{
                            likedPercentText.setText(realRate +" درصد کاربران این فیلم را پیشنهاد کرده اند.");
                        }
                    }else{
                        likedPercentText.setText("هنوز امتیازی ثبت نشده.");
                    }


                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                // A failed call only shows the row again. Icons and counts keep their previous
                // values.
                likesLayout.setVisibility(View.VISIBLE);
                likeProgress.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Retry: swaps the retry icon for a spinner and requests the details again with the same type
     * and id.
     */
    private void onRetryClick(View view) {
        retryImage.setVisibility(View.GONE);
        retryProgressBar.setVisibility(View.VISIBLE);
        // The flag chooses which details loader runs again.
        if (useSecondaryLoader) {
            loadSeriesDetails(contentType, contentId);
        } else {
            loadMovieDetails(contentType, contentId);
        }
    }

    /**
     * Series version of loadMovieDetails, with the same request. It fills the shared fields, the
     * related series, and the seasons with their episodes for showSeasons. It adds nothing to
     * videoServers, so a series plays from episode taps.
     */
    private void loadSeriesDetails(String type, String id) {
        // The device's ANDROID_ID goes with the request, as in loadMovieDetails.
        String androidId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class)
                .getSingleDetails("YOUR_API_KEY", type, id, userId, androidId, Hawk.get("AGE"))
                .enqueue(new Callback() {
            // Shows how many times the episodes of this series were watched
            private void showViewCount(SingleDetails details, View view) {
                // The toast text includes the view total from the response.
                new ToastHelper(MyAppClass.getContext())
                        .showInfo("\u0642\u0633\u0645\u062a \u0647\u0627\u06cc \u0627\u06cc\u0646 \u0633\u0631\u06cc\u0627\u0644 "
                        + details.gettotal_view()
                        + " \u0628\u0627\u0631 \u062a\u0645\u0627\u0634\u0627 \u0634\u062f\u0647");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status other than 200 shows the error toast and returns before the loading
                // overlay fades out. Network failures do the same through onFailure.
                if (response.code() != 200) {
                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                    return;
                }
                backArrow.setVisibility(View.VISIBLE);
                // The body is cast to SingleDetails because the callback is raw.
                SingleDetails details = (SingleDetails) response.body();
                // Kept in a local because every episode also stores it as its lock value.
                String isPaid = details.getIsPaid();
                // The plan is applied first, so accessType is set before showSeasons passes it to
                // the adapter.
                applyPlanState(isPaid);
                title = details.getTitle();
                filmNameText.setText(title);

                // Same age labels as loadMovieDetails. Any other non-empty code gets an explicit
                // empty label.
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
                // Tapping the count shows the full total through showViewCount.
                viewCountLayout.setOnClickListener(v -> showViewCount(details, v));

                // imageUrl is set here and again from the same value further down.
                imageUrl = details.getThumbnailUrl();
                adsId = details.getads_id();
                adsDetailText = details.getads_detail_text();
                adsButtonText = details.getads_button_text();
                previewVideoText = details.getpreview_video_text();
                // Only a non-empty preview link replaces the stored one.
                if (details.getpreview_video_link() != null && !details.getpreview_video_link().equals("")) {
                    previewVideoLink = details.getpreview_video_link();
                }
                adsButtonView.setText(adsButtonText);
                if (adsButtonText.equals("")) {
                    previewLinkLayout.setVisibility(View.GONE);
                }
                adsDetailView.setText(adsDetailText);
                nameText.setText(title);
                durationText.setText(details.getRuntime());
                if (details.getRuntime().equals("")) {
                    runtimeLayout.setVisibility(View.GONE);
                }
                releaseText.setText(details.getRelease());
                imdbText.setText(details.getimdbrating());
                descriptionText.setText(details.getDescription());

                Glide.with(MyAppClass.getContext()).load(details.getThumbnailUrl())
                        .placeholder(R.drawable.poster_placeholder).into(coverImage);
                Glide.with(MyAppClass.getContext()).load(details.getPosterUrl()).into(posterImage);
                Glide.with(MyAppClass.getContext()).load(details.getThumbnailUrl()).into(backgroundThumb);

                // Series always hide the download row. The trailer row is hidden first and shown
                // only when a trailer exists.
                trailerUrl = details.getTrailerUrl();
                imageUrl = details.getThumbnailUrl();
                downloadLayout.setVisibility(View.GONE);
                trailerButton.setVisibility(View.GONE);
                trailerLayout.setVisibility(View.GONE);
                if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                    trailerLayout.setVisibility(View.VISIBLE);
                    trailerButton.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.GONE);
                }
                // An empty cast hides the cast section.
                if (details.getCast().size() == 0) {
                    castLayout.setVisibility(View.GONE);
                }
                priceText.setText(getString(R.string.single_pay_3)
                        + details.gettmn_price()
                        + getString(R.string.single_pay_4));
                // As with movies, a bought title hides the purchase row and info text.
                userBought = details.getuser_bought();
                if (userBought.equals("true")) {
                    buyInfoText.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                }

                // Cast entries are appended to castList as CastCrew entries.
                for (int i = 0; i < details.getCast().size(); i++) {
                    Cast cast = details.getCast().get(i);
                    CastCrew crew = new CastCrew();
                    crew.setId(cast.getStarId());
                    crew.setName(cast.getName());
                    crew.setUrl(cast.getUrl());
                    crew.setImageUrl(cast.getImageUrl());
                    castList.add(crew);
                }
                castAdapter.notifyDataSetChanged();

                // The genre chips get a new horizontal manager and adapter.
                genreLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                genreAdapter = new GenreAdapter(details.getGenre(), DetailsActivity.this);
                genreRecyclerView.setHasFixedSize(true);
                genreRecyclerView.setAdapter(genreAdapter);
                genreRecyclerView.setLayoutManager(genreLayoutManager);
                // Same join as for movies: " , " between names and nothing after the last, so
                // ["A","B"] becomes "A , B".
                for (int i = 0; i < details.getGenre().size(); i++) {
                    Genre genre = details.getGenre().get(i);
                    if (i == details.getGenre().size() - 1) {
                        genreNames = genreNames + genre.getName();
                    } else {
                        genreNames = genreNames + genre.getName() + " , ";
                    }
                }

                // Countries are joined into countryNames the same way.
                for (int i = 0; i < details.getCountry().size(); i++) {
                    Country country = details.getCountry().get(i);
                    if (i == details.getCountry().size() - 1) {
                        countryNames = countryNames + country.getName();
                    } else {
                        countryNames = countryNames + country.getName() + " , ";
                    }
                }
                countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                countryAdapter = new CountryAdapter(details.getCountry(), DetailsActivity.this);
                countryRecycler.setHasFixedSize(true);
                countryRecycler.setAdapter(countryAdapter);
                countryRecycler.setLayoutManager(countryLayoutManager);

                // Related series are added as "tvseries" cards, so CardAdapter loads their extra
                // images and opens them as series.
                for (int i = 0; i < details.getRelatedTvseries().size(); i++) {
                    RelatedMovie movie = details.getRelatedTvseries().get(i);
                    CommonModels models = new CommonModels();
                    models.setTitle(movie.getTitle());
                    models.setImageUrl(movie.getThumbnailUrl());
                    models.setId(movie.getVideosId());
                    models.setVideoType("tvseries");
                    models.setIsPaid(movie.getIsPaid());
                    models.setisPersian(movie.getisPersian());
                    models.setimdb(movie.getimdbrating());
                    models.setReleaseDate(movie.getRelease());
                    relatedItems.add(models);
                }
                // The related heading is hidden when relatedItems is empty after this load.
                if (relatedItems.size() == 0) {
                    relatedTitle.setVisibility(View.GONE);
                }
                // The related adapter refreshes once after all cards are added.
                relatedAdapter.notifyDataSetChanged();

                // Each season gives one CommonModels in seasonModels and one SesonModel in
                // seasonModelList. Both refer to the same episode list.
                for (int i = 0; i < details.getSeason().size(); i++) {
                    Season season = details.getSeason().get(i);
                    CommonModels models = new CommonModels();
                    SesonModel seasonModel = new SesonModel();
                    // The season name also goes into seasonNames and seasonTitles.
                    String seasonsName = season.getSeasonsName();
                    models.setprime(season.getprime());
                    models.setTitle(season.getSeasonsName());
                    seasonModel.setName(season.getSeasonsName());
                    seasonNames.add(season.getSeasonsName());
                    seasonTitles.add(season.getSeasonsName());
                    // Each episode gets the season name, the series title, the download flag, the
                    // series thumbnail and the isPaid plan as its lock value.
                    List<EpiModel> episodes = new ArrayList<>();
                    for (int j = 0; j < season.getEpisodes().size(); j++) {
                        Episode episode = season.getEpisodes().get(j);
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
                        // setList is called again for every episode with the same list object, so
                        // the season ends up holding all of them.
                        seasonModel.setList(episodes);
                        // Ends as the id of the last episode of the last season.
                        lastEpisodeId = episode.getEpisodesId();
                    }
                    // The episode list also goes on the season's CommonModels.
                    models.setListEpi(episodes);
                    seasonModels.add(models);
                    seasonModelList.add(seasonModel);
                }
                // Any season at all shows the seasons list, otherwise its container is hidden.
                if (seasonNames.size() > 0) {
                    showSeasons(seasonModelList);
                } else {
                    seasonsLayout.setVisibility(View.GONE);
                }

                // Short descriptions need neither the expand nor the collapse label.
                if (descriptionText.getLineCount() <= 3) {
                    descriptionMoreLabel.setVisibility(View.GONE);
                    collapseLabel.setVisibility(View.GONE);
                }

                Slider slider = details.getSlider();
                // An empty slide list hides the slider, and it is still configured afterwards.
                if (slider.getSlideArrayList().size() == 0) {
                    bannerSlider.setVisibility(View.GONE);
                }
                SliderViewAdapter sliderAdapter = new SliderAdapter(slider.getSlideArrayList());
                bannerSlider.setSliderAdapter(sliderAdapter);
                bannerSlider.setScrollTimeInSec(10);
                bannerSlider.startAutoCycle();
                bannerSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
                bannerSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderAdapter.notifyDataSetChanged();

                // The loader fades over 400 ms and then becomes GONE.
                loaderLayout.animate().alpha(0.0F).setDuration(400L)
                        .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        loaderLayout.setVisibility(View.GONE);
                    }
                });

                // Runs last, so for intertet_is_free "1" its notice is shown even after the bought
                // check hid it.
                if (details.getintertet_is_free().equals("1")) {
                    buyInfoText.setVisibility(View.VISIBLE);
                    buyInfoText.setText("\u0628\u0631\u0627\u06cc \u062a\u0645\u0627\u0634\u0627\u06cc \u0627\u06cc\u0646 \u0641\u06cc\u0644\u0645 \u0628\u0627 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0641\u0639\u0644\u06cc \u0634\u0645\u0627 \u0646\u06cc\u0627\u0632\u06cc \u0628\u0647 \u062e\u0631\u06cc\u062f \u0627\u0634\u062a\u0631\u0627\u06a9 \u0646\u06cc\u0633\u062a");
                }
            }
        });
    }

    // Toggles the player between fill and fit resize modes
    private void onResizeClick(View view) {
        // A state other than 1 or 2 does nothing. Both branches set the same cropping scaling mode.
        if (resizeModeState == 1) {
            // FILL stretches the video to the view and ignores its aspect ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            // Both branches pass the same scaling mode to the player, and only the view's resize
            // mode changes.
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            resizeModeState = 2;
        } else if (resizeModeState == 2) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            resizeModeState = 1;
        }
    }

    /**
     * Close icon of the payment dialog.
     */
    private static void onDialogCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Replaces replyList with the server's replies for commentId and updates the count label. Only
     * a 200 changes anything, and a failure is ignored.
     */
    private void loadReplies(String commentId) {
        RetrofitClient.getRetrofitInstance().create(CommentApi.class).getAllReply("YOUR_API_KEY", commentId)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {}

            @Override
            public void onResponse(Call call, Response response) {
                // Any other code leaves the previous list in place.
                if (response.code() == 200) {
                    // The list is emptied before the add, so a reload after posting does not
                    // duplicate.
                    replyList.clear();
                    repliesRecycler.removeAllViews();
                    replyList.addAll((Collection) response.body());
                    replyAdapter.notifyDataSetChanged();
                    // The count is the number of loaded replies followed by a fixed word.
                    replyCountText.setText(replyList.size() + " \u067e\u0627\u0633\u062e ");
                    // At 100 replies or more, the limit notice is shown.
                    if (replyList.size() >= 100) {
                        replyLimitLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Dismisses the given dialog only.
     */
    private static void onDialogCancelClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * "pay" opens the payment page when logged in, or shows an error otherwise. Any other action
     * opens PurchasePlanActivity. Only that second path dismisses the dialog.
     */
    private void onPurchaseOptionClick(String action, Dialog dialog, View view) {
        // "pay" is the single-title purchase, and any other action leads to the plan screen.
        if (action.equals("pay")) {
            // Logged-out users get an error and the dialog stays open.
            if (prefs.getBoolean("LOGGED")) {
                // Opens the payment page for this title in the browser
                PrefsManager userPrefs = new PrefsManager(getApplicationContext());
                // The user id comes from prefs at click time.
                String currentUserId = userPrefs.getString("USER_COLUMN_USER_ID");
                // The URL is SUB_LINK + user id + "/" + contentId. For example, prefix "P", user
                // "42" and video "7" give "P42/7".
                String paymentUrl = userPrefs.getString("SUB_LINK") + currentUserId + "/" + contentId;
                // The page is opened with ACTION_VIEW by whatever app handles the address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl));
                // NEW_TASK is needed because the launch goes through the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                        R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, bundle);
            } else {
                new ToastHelper(MyAppClass.getContext())
                        .showError("\u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.");
            }
        } else {
            // The plan screen is opened and the dialog closed.
            startActivity(new Intent(this, PurchasePlanActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            dialog.dismiss();
        }
    }

    /**
     * Bottom sheet listing videoServers in "download" mode. An embed entry opens outside the app,
     * and any other entry plays in the built-in player.
     */
    private void showDownloadDialog() {
        // Uses the dialogman style, the same as showServerDialog.
        Dialog dialog = new Dialog(DetailsActivity.this, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // -1 is MATCH_PARENT. This sets the activity window, not the dialog window, to full size.
        DetailsActivity.this.getWindow().setLayout(-1, -1);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        // Same layout as the server chooser.
        dialog.setContentView(R.layout.layout_server_dialog);

        // Its close button dismisses the sheet.
        RelativeLayout closeBtn = dialog.findViewById(R.id.relative_layout_dialog_source_close);

        serverRecycler = dialog.findViewById(R.id.serverRv);
        // Same layout as the episode chooser. Only the "download" mode string tells the adapter
        // which list this is. The serverRecycler and serverAdapter fields are overwritten, so
        // they always point at the latest dialog.
        serverAdapter = new ServerAdapter(this, videoServers, "download");
        // A vertical list over videoServers.
        serverRecycler.setLayoutManager(new LinearLayoutManager(this));
        serverRecycler.setHasFixedSize(true);
        serverRecycler.setAdapter(serverAdapter);

        // The close view dismisses only this sheet.
        closeBtn.setOnClickListener(v -> onCloseDialog(dialog, v));

        // A one-element array, so the listener can keep and update the last selected holder.
        final ServerAdapter.ViewHolder[] selectedHolder = {null};

        serverAdapter.setListener(new ServerAdapter.Listener() {
            @Override
            public void onUrlChanged(String url) {
                // The adapter can change the stream address that external players and history use.
                streamUrl = url;
            }

            @Override
            public void onDismissed() {
                // Dismissal from the adapter also hides the detail controls and shows the player
                // container.
                controlsLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }

            @Override
            public void onItemClick(View v, CommonModels model, int position, ServerAdapter.ViewHolder holder) {
                // Embed sources cannot play in ExoPlayer, so they leave the app.
                if (model.getServerType().equalsIgnoreCase("embed")) {
                    dialog.dismiss();
                    Intent i;
                    // Plan "4" gives the address to any app, and other plans use WebPlayActivity.
                    if (accessType.equals("4")) {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getStremURL()));
                    } else {
                        // WebPlayActivity receives the address as the "url" extra.
                        i = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
                        i.putExtra("url", model.getStremURL());
                    }
                    // NEW_TASK is needed because the launch goes through the application context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                            R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(i, bndlanimation);
                } else {
                    // The old player is released before the chosen entry loads.
                    releasePlayer();
                    playModel(model);
                    // The subtitle chooser stays disabled until the new stream is ready.
                    subtitleLayout.setEnabled(false);
                    // markSelected gets the previously selected holder and the new position, then
                    // the new holder is kept for the next tap.
                    serverAdapter.markSelected(selectedHolder[0], position);
                    selectedHolder[0] = holder;
                }
            }
        });

        dialog.show();
    }

    /**
     * Prepares the lists and adapters for the content type and starts its details request. The
     * favourite check runs for logged-in users, the rating is always requested, and the related
     * list is bound last. Types other than "movie" and "tvseries" get only these last steps.
     */
    private void loadContentByType() {
        // Movies have no fullscreen icon and no second play control.
        if (contentType.equals("movie")) {
            fullscreenIcon.setVisibility(View.GONE);

            bozorgLayout.setVisibility(View.GONE);

            // The lists are emptied before the request so its callback fills them from scratch.
            videoServers.clear();
            favoriteItems.clear();
            relatedRecycler.removeAllViews();
            relatedItems.clear();

            // A new cast adapter over castList with a horizontal manager.
            castAdapter = new CastAdapter(this, castList);
            castRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            castRecycler.setHasFixedSize(true);
            castRecycler.setAdapter(castAdapter);
            loadMovieDetails(contentType, contentId);

            // Movies use no top padding on the player.
            playerContainer.setPadding(0, 0, 0, 0);
        } else if (contentType.equals("tvseries")) {
            // Series show the seasons list and hide the server row, download row, play card and
            // trailer button until the response arrives.
            seasonsLayout.setVisibility(View.VISIBLE);
            seasonsRecycler.setVisibility(View.VISIBLE);
            serverLayout.setVisibility(View.GONE);
            relatedRecycler.removeAllViews();
            relatedItems.clear();
            seasonsRecycler.removeAllViews();
            videoServers.clear();
            favoriteItems.clear();
            downloadLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the card's space in the layout.
            watchNowCard.setVisibility(View.INVISIBLE);
            trailerButton.setVisibility(View.GONE);

            // Series get the same cast setup as movies.
            castAdapter = new CastAdapter(this, castList);
            castRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            castRecycler.setHasFixedSize(true);
            castRecycler.setAdapter(castAdapter);

            loadSeriesDetails(contentType, contentId);
        }

        // Logged-out users skip the favourite check, and the icon stays as laid out.
        if (prefs.getBoolean("LOGGED")) {
            verifyFavorite();
            // The callback comes on a later main-thread turn, so the icon is hidden and the
            // spinner shown before any answer arrives.
            favoriteIcon.setVisibility(View.GONE);
            favoriteProgress.setVisibility(View.VISIBLE);
        }

        // Runs whether or not the user is logged in.
        loadRating();

        // The related adapter is rebuilt on every call over relatedItems, which was cleared
        // above.
        relatedAdapter = new CardAdapter(this, relatedItems);
        // The related list uses a horizontal manager with fixed size.
        relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedRecycler.setHasFixedSize(true);
        relatedRecycler.setAdapter(relatedAdapter);
    }

    /**
     * Posts saveProgressTask first and only then calls saveProgress; keep this order when changing
     * either.
     */
    private void saveProgressPeriodically() {
        // Reposts itself, so saving repeats every saveIntervalMs until onDestroy removes the
        // callback.
        handler.postDelayed(saveProgressTask, saveIntervalMs);
        saveProgress();
    }

    /**
     * Reply send action. The parameters arrive as contentId and the comment id from
     * showReplyDialog and go to postReply as videoId and commentId.
     */
    private void sendReply(String type, String id, View view) {
        // Logged-out users are sent to LoginActivity with a toast.
        if (!prefs.getBoolean("LOGGED")) {
            startActivity(new Intent(this, LoginActivity.class));
            new ToastHelper(DetailsActivity.this).show(getString(R.string.login_first));
        } else {
            // An empty box only shows a toast.
            if (!replyInput.getText().toString().equals("")) {
                // The text is read once more for the post.
                postReply(replyInput.getText().toString(), type, id);
                // The send icon is swapped for replyProgress while the post is in flight.
                replySendIcon.setVisibility(View.GONE);
                replyProgress.setVisibility(View.VISIBLE);
            } else new ToastHelper(DetailsActivity.this).show(getString(R.string.comment_empty));
        }
    }

    private static void onDialogCloseClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onDialogDismissClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Comment send action. Needs a login and a non-empty box, and the spoiler switch picks the
     * type.
     */
    private void sendComment(View view) {
        // Logged-out users are sent to LoginActivity with a toast.
        if (!prefs.getBoolean("LOGGED")) {
            startActivity(new Intent(this, LoginActivity.class));
            new ToastHelper(DetailsActivity.this).show(getString(R.string.login_first));
        } else {
            // An empty box only shows a toast.
            if (!commentInput.getText().toString().equals("")) {
                String text = commentInput.getText().toString();
                // A checked spoiler switch sends type 1, otherwise 0.
                if (spoilerSwitch.isChecked())
                    postComment(contentId, prefs.getString("USER_COLUMN_USER_ID"), text, 1);
                else
                    postComment(contentId, prefs.getString("USER_COLUMN_USER_ID"), text, 0);

                // The send icon gives way to the spinner until postComment's callback restores it.
                commentSendIcon.setVisibility(View.GONE);
                commentProgress.setVisibility(View.VISIBLE);
            } else new ToastHelper(DetailsActivity.this).show(getString(R.string.comment_empty));
        }
    }

    private static void onDialogCancelClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Static, so any screen can ask. True only when the stored SUBS_COLUMN_STATUS equals "active".
     * A null or any other value is false.
     */
    public static boolean isSubscribed() {
        // A new PrefsManager over the application context on each call.
        String status = new PrefsManager(MyAppClass.getContext()).getString("SUBS_COLUMN_STATUS");
        if (status != null) {
            return status.equals("active");
        }
        return false;
    }

    /**
     * Snackbar action: close the snackbar, then open the reports list with the slide animation.
     */
    private void openReports(Snackbar snackbar, View view) {
        snackbar.dismiss();
        startActivity(new Intent(this, ReportsActivity.class));
        DetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * True only when there is an active network and it reports itself connected. Called from timer
     * threads as well as the UI thread.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Keeps the label of the checked video-problem button for the report.
     */
    private void onVideoProblemSelected(Dialog dialog, RadioGroup group, int checkedId) {
        // The checked id is looked up in the dialog's views.
        RadioButton radioButton = dialog.findViewById(checkedId);
        videoProblem = radioButton.getText().toString();
    }

    private static void onCloseDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Keeps the label of the checked audio-problem button.
     */
    private void onAudioProblemSelected(Dialog dialog, RadioGroup group, int checkedId) {
        RadioButton radioButton = dialog.findViewById(checkedId);
        audioProblem = radioButton.getText().toString();
    }

    private static void onCancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Keeps the label of the checked subtitle-problem button.
     */
    private void onSubtitleProblemSelected(Dialog dialog, RadioGroup group, int checkedId) {
        RadioButton radioButton = dialog.findViewById(checkedId);
        subtitleProblem = radioButton.getText().toString();
    }

    private static void onCloseOptionsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Close icon of the report dialog. dialogStep is set back to 1 so the next dialog starts on
     * page one.
     */
    private void onReportCloseClicked(Dialog dialog, View view) {
        dialog.dismiss();

        // Reset after the dismiss, ready for the next dialog.
        dialogStep = 1;
    }

    /**
     * Hands link to the external download manager package and closes the download options first.
     * When the package is missing, a toast is shown and then its store page.
     */
    private void openInAdm(Dialog dialog, String link, View view) {
        dialog.dismiss();

        // The package name decides both the install check and the launch.
        String admPackage = "com.dv.adm";
        // Not installed: the store fallback below.
        if (isPackageInstalled(admPackage)) {
            Intent intent;
            // SDK_INT above 32 means API 33 or newer. There the link goes as a VIEW intent with
            // the package-archive MIME type, aimed at the package.
            if (Build.VERSION.SDK_INT > 32) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(link), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(admPackage);
            } else {
                // Older versions start the package's editor activity with extras that add the link
                // to its list and open it.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(admPackage, admPackage + ".AEditor");
                intent.putExtra("com.dv.get.ACTION_LIST_ADD", link);
                intent.putExtra("com.dv.get.ACTION_LIST_OPEN", true);
            }
            startActivity(intent);
        } else {
            // Missing package: a short toast, then the store's market URI, and the web store page
            // when no app handles that.
            Toast.makeText(this, "اپلیکیشن ADM \u200cنصب نیست.", Toast.LENGTH_SHORT).show();

            // ActivityNotFoundException means no app takes the market URI.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + admPackage)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + admPackage)));
            }
        }
    }

    /**
     * Start over. A ticked box stores VIDEO_RESUME 2, so later loads start from 0 without asking.
     */
    private void onStartOverClicked(CheckBox checkBox, Dialog dialog, View view) {
        // The choice is saved only when the box is ticked.
        if (checkBox.isChecked()) new PrefsManager(MyAppClass.getContext()).putInt("VIDEO_RESUME", 2);
        startPlayback(0L);
        dialog.dismiss();
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW, which is the in-browser download option.
     */
    private void openLink(String link, View tv) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browseIntent);
        DetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Resume. A ticked box stores VIDEO_RESUME 1, so later loads resume without asking.
     */
    private void onResumeFromClicked(CheckBox checkBox, long position, Dialog dialog, View view) {
        // The choice is saved only when the box is ticked.
        if (checkBox.isChecked()) new PrefsManager(MyAppClass.getContext()).putInt("VIDEO_RESUME", 1);
        startPlayback(position);
        dialog.dismiss();
    }

    /**
     * Scrolling up shows the comment button, scrolling down hides it, and an unchanged y does
     * nothing.
     */
    private void onScrollChanged(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        if (y < oldY) {
            setCommentButtonHidden(false);
        }

        if (y > oldY) {
            setCommentButtonHidden(true);
        }
    }

    /**
     * Every stream is built as a progressive source over HTTP with the user agent "exoplayer",
     * whatever format the server gave.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer");
        // The URI is passed straight to the factory.
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Lock button: the controls overlay fades out over 500 ms and then becomes GONE. showOverlay
     * brings it back.
     */
    private void hideOverlay(View view) {
        controlsOverlay.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE after the fade, so the hidden overlay no longer takes touches.
                        controlsOverlay.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same bottom sheet as showDownloadDialog, in "server" mode, listing videoServers for
     * playback.
     */
    private void showServerDialog() {
        Dialog dialog = new Dialog(DetailsActivity.this, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        DetailsActivity.this.getWindow().setLayout(-1, -1);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        dialog.setContentView(R.layout.layout_server_dialog);

        RelativeLayout closeBtn = dialog.findViewById(R.id.relative_layout_dialog_source_close);

        // serverRecycler and serverAdapter are reassigned to this dialog's views.
        serverRecycler = dialog.findViewById(R.id.serverRv);
        // "server" mode over the same videoServers list that the download dialog uses.
        serverAdapter = new ServerAdapter(this, videoServers, "server");
        // A vertical list over videoServers.
        serverRecycler.setLayoutManager(new LinearLayoutManager(this));
        serverRecycler.setHasFixedSize(true);
        serverRecycler.setAdapter(serverAdapter);

        closeBtn.setOnClickListener(v -> onCloseDialog(dialog, v));

        // A one-element array holds the last selected holder for markSelected.
        final ServerAdapter.ViewHolder[] selectedHolder = {null};

        serverAdapter.setListener(new ServerAdapter.Listener() {
            @Override
            public void onUrlChanged(String url) {
                streamUrl = url;
            }

            @Override
            public void onDismissed() {
                controlsLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }

            @Override
            public void onItemClick(View v, CommonModels model, int position, ServerAdapter.ViewHolder holder) {
                // Embed entries open outside the app, in WebPlayActivity or, for plan "4", any
                // viewer.
                if (model.getServerType().equalsIgnoreCase("embed")) {
                    dialog.dismiss();
                    Intent i;
                    if (accessType.equals("4")) {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getStremURL()));
                    } else {
                        i = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
                        i.putExtra("url", model.getStremURL());
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                            R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(i, bndlanimation);
                } else {
                    // Other entries replace the current player and play in place.
                    releasePlayer();
                    playModel(model);
                    subtitleLayout.setEnabled(false);
                    serverAdapter.markSelected(selectedHolder[0], position);
                    selectedHolder[0] = holder;
                }
            }
        });

        dialog.show();
    }

    /**
     * Unlock: the lock icon is hidden and the overlay faded back to full opacity over 500 ms.
     */
    private void showOverlay(View view) {
        // The icon is hidden before the overlay fades in.
        unlockIcon.setVisibility(View.GONE);
        controlsOverlay.setVisibility(View.VISIBLE);

        // The end listener does nothing, because the overlay was made visible before the fade.
        controlsOverlay.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
    }

    /**
     * Opens url in WebPlayActivity, for streams ExoPlayer does not play.
     */
    private void openWebPlayer(String url) {
        // Started from the application context, so NEW_TASK is set below.
        Intent i = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
        i.putExtra("url", url);
        // CLEAR_TOP goes with NEW_TASK for this launch.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getContext().startActivity(i, bndlanimation);
    }

    /**
     * Expands the description to at most 100 lines and swaps the more label for the collapse
     * label.
     */
    private void expandDescription(View view) {
        // 100 lines is the expanded limit.
        descriptionText.setMaxLines(100);
        collapseLabel.setVisibility(View.VISIBLE);
        descriptionMoreLabel.setVisibility(View.GONE);
    }

    /**
     * Applies the title's plan. It sets accessType and hasAccess and shows the purchase views that
     * fit the login and subscription state. Plans "0" and "4" open freely. "1" needs a
     * subscription, "2" a subscription or a purchase, and "3" only a purchase.
     */
    private void applyPlanState(String plan) {
        // The app-wide free flag hides all three purchase views before the plan is read.
        if (prefs.getString("IS_APP_FREE").equals("1")) {
            subscribeLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            buyInfoText.setVisibility(View.GONE);
        }

        // The static accessType is overwritten for every loaded title.
        accessType = plan;
        // Unknown plan values change only accessType.
        switch (plan) {
            // Free title: no purchase views.
            case "0":
                hasAccess = true;
                subscribeLayout.setVisibility(View.GONE);
                buyLayout.setVisibility(View.GONE);
                buyInfoText.setVisibility(View.GONE);
                break;

            // Plan "4" is also open, but the play label changes and onPlayClick hands single
            // streams to an outside app.
            case "4":
                hasAccess = true;
                subscribeLayout.setVisibility(View.GONE);
                buyLayout.setVisibility(View.GONE);
                buyInfoText.setVisibility(View.GONE);
                // The play label gets a fixed text for plan "4".
                playMovieText.setText("خرید و دانلود قانونی");
                break;

            // Plans "1" and "2" need a subscription, and "2" also allows a single purchase.
            case "1":
            case "2":
                // Plans "1" and "2" always start without access.
                hasAccess = false;
                // An app-wide free flag hides all purchase views for these plans too.
                if (prefs.getString("IS_APP_FREE").equals("1")) {
                    subscribeLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    buyInfoText.setVisibility(View.GONE);
                } else {
                    // Logged in: the info text names the accepted payment, and the subscription
                    // state decides the banner.
                    if (prefs.getBoolean("LOGGED")) {
                        // Plan "1" has no single purchase, so its buy row is hidden.
                        if (plan.equals("1")) {
                            buyLayout.setVisibility(View.GONE);
                            buyInfoText.setText(getString(R.string.single_pay_9));
                        } else {
                            buyInfoText.setText(getString(R.string.single_pay_5));
                        }

                        // A subscriber who is online gets subscribeLayout hidden. Offline, the
                        // no-connection notice is shown and its visibility is left unchanged.
                        if (isSubscribed()) {
                            // A subscriber who is online needs no banner.
                            if (NetworkUtils.isNetworkAvailable(this)) {
                                subscribeLayout.setVisibility(View.GONE);
                            } else {
                                // A subscriber who is offline sees the no-internet dialog.
                                NetworkUtils.showNoInternetDialog(this);
                            }
                        } else {
                            // not subscribed
                            subscribeLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Logged out: the same info texts as for a logged-in user.
                        if (plan.equals("1")) {
                            buyLayout.setVisibility(View.GONE);
                            buyInfoText.setText(getString(R.string.single_pay_9));
                        } else {
                            buyInfoText.setText(getString(R.string.single_pay_5));
                        }

                        // Logged-out users always see subscribeLayout, with texts that prompt them
                        // to log in.
                        subscribeLayout.setVisibility(View.VISIBLE);
                        // The banner text and button text ask the user to log in.
                        subscribeText.setText(getString(R.string.single_pay_7));
                        loginButton.setText(getString(R.string.single_pay_8));
                    }
                }
                break;

            // Plan "3": single purchase only. The login button is hidden and both texts show the
            // purchase message.
            case "3":
                // hasAccess is static: a free title seen before must not open this one.
                hasAccess = false;
                // The same string resource goes into both texts.
                buyInfoText.setText(getString(R.string.single_pay_6));
                subscribeText.setText(getString(R.string.single_pay_6));
                // The login button is hidden for pay-per-title plans.
                loginButton.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Collapses the description back to three lines and swaps the labels back.
     */
    private void collapseDescription(View view) {
        descriptionText.setMaxLines(3);
        collapseLabel.setVisibility(View.GONE);
        descriptionMoreLabel.setVisibility(View.VISIBLE);
    }

    /**
     * The comments dialog is not opened while the activity is finishing.
     */
    private void onCommentClick(View view) {
        if (!isFinishing()) showCommentsDialog();
    }

    /**
     * Prepares mediaSource and either starts it, or first plays the preview clip while the player
     * waits behind it. Then it counts the watch, merges the first subtitle and starts the 10 s
     * save cycle.
     */
    private void startPlayback(long playbackPosition) {

        // No preview link: playCount jumps to 3, so this and every later call skip the clip.
        if (previewVideoLink==null||previewVideoLink.equals("")) {

            // 3 is past the value 1 that the preview branch needs.
            playCount = 3;

        }

        // The clip runs once per screen, when playCount is exactly 1.
        if (playCount == 1) {
            // prepare(source, resetPosition true, resetState false), then a seek, so the player
            // waits at the start point while the clip plays.
            player.prepare(mediaSource, true, false);
            // The seek target is the position passed in.
            player.seekTo(playbackPosition);
            // The main player is hidden while the clip plays.
            mainPlayerLayout.setVisibility(View.GONE);
            previewContainer.setVisibility(View.VISIBLE);

            // The clip fades in before it starts.
            previewVideo.animate().alpha(1);
            previewVideo.setVideoURI(Uri.parse(previewVideoLink));
            previewVideo.start();

            // When the clip ends, the main player appears, the clip slides down and fades over 500
            // ms, and playback starts.
            previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    // The main player layout is shown first.
                    mainPlayerLayout.setVisibility(View.VISIBLE);

                    playerView.showController();
                    playerView.setPlayer(player);

                    previewVideo.animate().translationY(previewVideo.getHeight()).alpha(0)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    previewContainer.setVisibility(View.GONE);
                                }
                            });

                    // Playback does not start while the activity is finishing.
                    if (!isFinishing()) {

                        player.setPlayWhenReady(true);

                    }
                    // The ad view is counted only on completion, not on the timeout path.
                    sendAdWatchCount();
                }
            });

            // After 5 s, a clip that is not playing, for example one that failed to load, gives
            // way to the main player. A clip still playing is left to its completion listener.
            countDownTimer = new CountDownTimer(5000, 100) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The hand-over happens only when the clip is not playing.
                    if (!previewVideo.isPlaying()) {
                        playerView.setPlayer(player);
                        mainPlayerLayout.setVisibility(View.VISIBLE);
                        previewVideo.animate().translationY(previewVideo.getHeight()).alpha(0)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        previewContainer.setVisibility(View.GONE);
                                    }
                                });
                        if (!isFinishing()) {
                            player.setPlayWhenReady(true);
                        }
                    }
                }
            }.start();

            // Becomes 2, so the next start plays directly.
            playCount++;

        } else {
            // Direct start: attach, prepare from the start and play, then seek when a position is
            // given.
            mainPlayerLayout.setVisibility(View.VISIBLE);
            // prepare with resetPosition true, so the seek below sets the start point.
            player.prepare(mediaSource, true, false);

            playerView.setPlayer(player);
            if (!isFinishing()) {
                player.setPlayWhenReady(true);
            }
            playerView.showController();
            // 0 keeps the reset position from prepare. A positive value seeks and sets play again.
            if (playbackPosition > 0) {
                player.seekTo(playbackPosition);
                if (!isFinishing()) {
                    player.setPlayWhenReady(true);
                }
            }
        }

        // The admin watch count is sent only while no Hawk entry exists for this episode. The "m_"
        // or "s_" prefix keeps a movie and a series with the same currentVideoId apart. Other
        // content types send nothing.
        if (contentType.equals("movie")){
            // The admin count is sent only when no position has been saved for this movie id.
            if (Hawk.get("m_"+currentVideoId) == null) {
                sendAdminWatchCount();
            }
        }else if (contentType.equals("tvseries")){
            // The same test for series, under the "s_" key.
            if (Hawk.get("s_"+currentVideoId) == null) {
                sendAdminWatchCount();
            }
        }

        // setSubtitle prepares again with a merged source and resetPosition false, so the seek
        // above is kept. "main" does not change playWhenReady.
        if (subtitleList.size() > 0) {
            // Only the first subtitle in the list is merged automatically.
            setSubtitle(mediaSource, ((SubtitleModel) subtitleList.get(0)).getUrl(), this, "main");
        }

        // Every start is counted, including a restart after a lost connection.
        sendWatchCount();

        // The first save runs 10 s from now.
        scheduleProgressSave();

    }

    /**
     * Close button of the no-connection dialog. Both flags are cleared so onBackPressed leaves the
     * screen in one step.
     */
    private void onCloseAppClick(View view) {
        playbackShown = false;
        fullscreenToggled = false;
        // With playbackShown and fullscreenToggled false, back goes to the fromScreen or default
        // branch.
        onBackPressed();
    }

    private void onBackButtonClick(View view) {

        onBackPressed();
    }

    private void onCloseButtonClick(View view) {

        onBackPressed();
    }

    /**
     * Toggles the speed panel. A visible panel fades out over 500 ms, and a GONE panel is made
     * visible and fades in.
     */
    private void onPlaybackSpeedClick(View view) {
        // An INVISIBLE panel matches neither branch, so the tap does nothing.
        if (playbackLayout.getVisibility() == View.VISIBLE) {

            // FadeOutListener sets it GONE at the end, so the next tap takes the fade-in branch.
            playbackLayout.animate().alpha(0).setDuration(500).setListener(new FadeOutListener(this));

        } else if (playbackLayout.getVisibility() == View.GONE) {

            // Made visible before the fade so the animation can be seen.
            playbackLayout.setVisibility(View.VISIBLE);

            playbackLayout.animate().alpha(1).setDuration(500).setListener(new FadeInListener(this));

        }
    }

    /**
     * Ends the fade-out of onPlaybackSpeedClick: the faded layout becomes GONE, so the next tap
     * fades it in.
     */
    static class FadeOutListener extends AnimatorListenerAdapter {
        /**
         * The activity whose playbackLayout is hidden at the end of the fade.
         */
        private final DetailsActivity activity;

        /**
         * Keeps the activity so the end callback can reach its speed panel.
         */
        FadeOutListener(DetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // GONE, not INVISIBLE, because onPlaybackSpeedClick tests for GONE before fading in.
            activity.playbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The fade-in of onPlaybackSpeedClick needs nothing at its end; the layout is already VISIBLE.
     */
    static class FadeInListener extends AnimatorListenerAdapter {
        /**
         * Takes the activity for the same call shape as FadeOutListener, but keeps nothing.
         */
        FadeInListener(DetailsActivity activity) {
        }
    }

    /**
     * The favourite icon: verifyFavorite has set isFavorite, so a tap removes a favourite or adds
     * one. The icon gives way to favoriteProgress until the server answers.
     */
    private void onFavoriteClick(View view) {
        // The icon is hidden until the server answers, and the callbacks show it again.
        favoriteIcon.setVisibility(View.GONE);
        favoriteProgress.setVisibility(View.VISIBLE);
        if (isFavorite) {
            removeFavorite();
        } else {
            addToFavorite();
        }
    }

    /**
     * Removes this title from the user's favourites. Only a 200 response changes anything:
     * "success" clears isFavorite and shows the outline heart, and any other status keeps it a
     * favourite with the filled heart and the server message.
     */
    private void removeFavorite() {

        // The service comes from the shared Retrofit instance.
        FavouriteApi service = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);

        // The call carries userId and contentId.
        Call call = service.removeFromFavorite("YOUR_API_KEY", userId, contentId);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

                new ToastHelper(DetailsActivity.this).showError(getString(R.string.fetch_error));

            }

            @Override
            public void onResponse(Call call, Response response) {

                // A 200 restores the icon before the status is read.
                if (response.code() == 200) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    favoriteProgress.setVisibility(View.GONE);

                    // The status comparison ignores case.
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        isFavorite = false;
                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                    } else {
                        // A refused removal keeps the favourite state and the filled icon.
                        isFavorite = true;
                        new ToastHelper(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                    }
                }
            }
        });

    }

    /**
     * Raises the speed by 0.1 while it is under 3 and applies it at once.
     */
    private void increaseSpeed(View view) {

        // The limit is tested before the step.
        if (playbackSpeed < 3) {
            // From 1.0, ten taps give about 2.0.
            playbackSpeed += 0.1;
            playbackSpeedText.setText(Double.toString(playbackSpeed));
            // PlaybackParameters takes a float, so the double is cast.
            PlaybackParameters playbackParameters = new PlaybackParameters((float) playbackSpeed);
            player.setPlaybackParameters(playbackParameters);

        }

    }

    /**
     * Clears the user's like or dislike. On success both thumbs return to outline icons and the
     * rating is reloaded. Every failure path shows likesLayout again and hides likeProgress.
     */
    private void removeVideoRating() {

        // The service comes from the shared Retrofit instance.
        FavouriteApi service = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);

        Call call = service.removevideorating("YOUR_API_KEY", userId, contentId);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

                likesLayout.setVisibility(View.VISIBLE);
                likeProgress.setVisibility(View.GONE);
                new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));

            }

            @Override
            public void onResponse(Call call, Response response) {

                // A non-200 code restores the row and shows the generic error.
                if (response.code() == 200) {

                    // A "success" status, compared ignoring case, clears the rating.
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        // State 2 means no rating, so the next like or dislike tap sends a fresh
                        // one.
                        ratingState = 2;

                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());

                        dislikeButton.setImageDrawable(getResources().getDrawable(R.drawable.thumb_down_outline));
                        likeButton.setImageDrawable(getResources().getDrawable(R.drawable.thumb_up_outline));

                        // loadRating reloads the counts and then shows the row again.
                        loadRating();

                    } else {
                        likesLayout.setVisibility(View.VISIBLE);
                        likeProgress.setVisibility(View.GONE);

                        new ToastHelper(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                    }

                } else {
                    likesLayout.setVisibility(View.VISIBLE);
                    likeProgress.setVisibility(View.GONE);

                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                }

            }
        });

    }

    /**
     * Lowers the speed by 0.1 while it is over 0.2, and applies it at once.
     */
    private void decreaseSpeed(View view) {

        // The limit is tested before the step.
        if (playbackSpeed > 0.2) {
            playbackSpeed -= 0.1;
            playbackSpeedText.setText(Double.toString(playbackSpeed));
            PlaybackParameters playbackParameters = new PlaybackParameters((float) playbackSpeed);
            player.setPlaybackParameters(playbackParameters);
        }

    }

    /**
     * Positive answer of onMxPlayerClick. It needs an active subscription and a network. The
     * stream goes to the external player with the HLS MIME type "application/x-mpegURL" and the
     * title, whatever its format. The built-in player stays paused in every branch.
     */
    private void openMxPlayer(DialogInterface dialog, int which) {

        // The install check runs first but is used only after both other checks pass.
        boolean isInstalled = isPackageInstalled("com.mxtech.videoplayer.ad");

        // Without a subscription, only the subscription error is shown.
        if (isSubscribed()) {

            // Offline, the same subscription error is shown.
            if (NetworkUtils.isNetworkAvailable(DetailsActivity.this)) {

                if (isInstalled) {
                    Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is fixed to HLS for every stream.
                    mxIntent.setDataAndType(Uri.parse(streamUrl), "application/x-mpegURL");
                    mxIntent.putExtra("title", title);
                    mxIntent.setPackage("com.mxtech.videoplayer.ad");

                    // The launch uses the activity context.
                    startActivity(mxIntent);
                } else {
                    Toast.makeText(DetailsActivity.this, "اپلیکیشن MX Player \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.mxtech.videoplayer.ad")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.mxtech.videoplayer.ad")));
                    }
                }
            } else {
                new ToastHelper(MyAppClass.getContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
            }

        } else {
            // Missing subscription: error toast only.
            new ToastHelper(MyAppClass.getContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
        }

    }

    /**
     * Lets the server list set the stream address. contentMode is cleared so the new stream counts
     * as normal content for history.
     */
    public void setStreamUrl(String streamUrl) {
        // The address is stored without loading anything.
        this.streamUrl = streamUrl;
        // Clearing trailer mode means the next save or history entry includes this stream.
        contentMode = "";
    }

    /**
     * Hides the header and back control, goes fullscreen and locks to sensor landscape. The
     * container then fills its parent whatever exoPlayerUsed is.
     */
    public void enterFullscreen() {
        // The header and back arrow are hidden first.
        headerLayout.setVisibility(View.GONE);
        backArrow.setVisibility(View.GONE);

        // Window flag for fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sensor landscape allows either landscape direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Both branches give MATCH_PARENT, whichever player is in use.
        if (exoPlayerUsed) {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Leaves fullscreen for back: shows the header and back arrow, hides the player container,
     * clears the fullscreen flag, locks portrait and restores playerHeight.
     */
    public void exitFullscreen() {
        headerLayout.setVisibility(View.VISIBLE);
        backArrow.setVisibility(View.VISIBLE);
        // Unlike toggleFullscreen, the container is hidden here, since back leaves playback.
        playerContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The orientation stays locked to portrait afterwards.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Both branches restore the saved playerHeight.
        if (exoPlayerUsed) {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    playerHeight));
        } else {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    playerHeight));
        }
    }

    /**
     * Shows the seasons list with a new SeasonAdapter over the given seasons. The adapter gets the
     * current accessType.
     */
    public void showSeasons(List seasons) {

        seasonsRecycler.setVisibility(View.VISIBLE);
        // Old rows are removed before the new adapter is set.
        seasonsRecycler.removeAllViewsInLayout();

        // accessType goes to the adapter with the seasons.
        SeasonAdapter adapter = new SeasonAdapter(DetailsActivity.this, seasons, accessType);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(DetailsActivity.this, RecyclerView.VERTICAL, false);
        seasonsRecycler.setLayoutManager(layoutManager);
        seasonsRecycler.setAdapter(adapter);
    }

    /**
     * Merges mediaSource with a single subtitle sample source and prepares the player again,
     * keeping position and state. A null subtitleUrl only shows an error toast.
     */
    public void setSubtitle(MediaSource mediaSource, String subtitleUrl, Context context, String session) {
        // A null address only shows the toast in the else branch.
        if (subtitleUrl != null) {
// Build the subtitle MediaSource.
            Uri subtitleUri = Uri.parse(subtitleUrl);
// Choose SubRip or WebVTT by the URL.
            String mimeType = subtitleUrl.contains("srt") ? "application/x-subrip" : "text/vtt";
            // The language tag is always "en", and no selection flags are set.
            Format subtitleFormat = Format.createTextSampleFormat(
                    null, /* An identifier for the track. May be null. */
                    mimeType, -1, "en");

            // The user agent comes from Util.getUserAgent with this activity's local class name.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, getLocalClassName()), new DefaultBandwidthMeter());

            // C.TIME_UNSET leaves the subtitle's duration to the source.
            SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);

            // The video source and the subtitle source play together as one source.
            MergingMediaSource mediaSourceWithSubtitle = new MergingMediaSource(mediaSource, subtitleSource);

            // resetPosition false keeps the current position, which matters after startPlayback's
            // seek.
            player.prepare(mediaSourceWithSubtitle, false, false);

            // The "main" session leaves playWhenReady to startPlayback. Any other session starts
            // playing.
            if (!session.equals("main")) {
                if (!isFinishing()) {
                    player.setPlayWhenReady(true);
                }
            }

        } else {
            // A null address shows a short error toast.
            Toast.makeText(context, "خطا در انجام عملیات", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Disables the subtitle chooser.
     */
    public void disableSubtitles() {
        subtitleLayout.setEnabled(false);
    }

    /**
     * Stores both labels and shows them on the player's two text lines.
     */
    public void setPlayingLabels(String playingLabel, String playingSubLabel) {
        this.playingLabel = playingLabel;
        this.playingSubLabel = playingSubLabel;
        playingLabelText.setText(playingLabel);
        playingSubLabelText.setText(playingSubLabel);
    }

    /**
     * Opens a reply sheet for one comment. replyList is cleared first, and the new ReplyAdapter
     * is bound to that same list. The view fields are reassigned on each call, so they always
     * refer to the most recently opened dialog.
     */
    public void showReplyDialog(String user_name, String comment_id) {
        // Cleared before the dialog is built, so replies of another comment do not show while
        // loading.
        replyList.clear();

        // The dialog uses the PauseDialogdarkreply style.
        Dialog dialog = new Dialog(this, R.style.PauseDialogdarkreply);

        // The request starts before the views exist. Its callback comes on a later main-thread
        // turn, after replyAdapter is assigned below.
        loadReplies(comment_id);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The activity window is set to MATCH_PARENT, and the dialog sits at the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_comment_reply);

        replyCountText = dialog.findViewById(R.id.dialog_count);
        ImageView close_btn = dialog.findViewById(R.id.image_view_comment_dialog_close);

        RelativeLayout touchArea = dialog.findViewById(R.id.toch);

        repliesRecycler = dialog.findViewById(R.id.allcomments);
        replyLimitLayout = dialog.findViewById(R.id.comment_reply_limit);
        replyInput = dialog.findViewById(R.id.et_comment1);
        replySendIcon = dialog.findViewById(R.id.btn_comment1);
        replyProgress = dialog.findViewById(R.id.sendreply);

        // Bound to replyList, which loadReplies fills in place.
        replyAdapter = new ReplyAdapter(DetailsActivity.this, replyList);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        // Vertical list with nested scrolling off.
        repliesRecycler.setAdapter(replyAdapter);
        repliesRecycler.setLayoutManager(layoutManager2);

        repliesRecycler.setHasFixedSize(true);
        repliesRecycler.setNestedScrollingEnabled(false);

        // The comment id goes with each reply from this dialog.
        replySendIcon.setOnClickListener(v -> DetailsActivity.this.sendReply(contentId, comment_id, v));

        close_btn.setOnClickListener(v -> onDialogCloseClicked(dialog, v));
        // Tapping the touch area outside closes the sheet.
        touchArea.setOnClickListener(v -> onDialogDismissClicked(dialog, v));

        dialog.show();
    }

    /**
     * Opens the comments sheet. Paging is reset, the dialog's views are bound into the activity
     * fields, and page 1 is loaded. The adapter uses the same comments list that loadComments
     * appends to.
     */
    public void showCommentsDialog() {

        // Comments of an earlier opening are dropped, and paging is opened again.
        comments.clear();
        // Cleared so paging can run again after an earlier end.
        allCommentsLoaded = false;
        Dialog dialog = new Dialog(this, R.style.PauseDialogdarkreply);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The activity window is set to MATCH_PARENT, and the dialog sits at the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_comment);

        noCommentsImage = dialog.findViewById(R.id.image_view_comment_dialog_empty);
        commentTitleText = dialog.findViewById(R.id.dialog_count);
        // The heading combines a fixed word with the title.
        commentTitleText.setText("نظرات " + title);

        ImageView close_btn = dialog.findViewById(R.id.image_view_comment_dialog_close);

        commentList = dialog.findViewById(R.id.allcomments);

        commentInput = dialog.findViewById(R.id.et_comment);
        commentSendIcon = dialog.findViewById(R.id.btn_comment);
        commentProgress = dialog.findViewById(R.id.sendcomment);
        commentPageProgress = dialog.findViewById(R.id.progress_comment);
        spoilerSwitch = dialog.findViewById(R.id.spoil);

        // Paging starts again at page 1.
        commentPage = 1;
        // The request is queued before the adapter exists. The callback comes on a later
        // main-thread turn, after commentAdapter is assigned.
        loadComments(commentPage);

        // Bound to comments, the list loadComments appends to.
        commentAdapter = new CommentAdapter(DetailsActivity.this, comments);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        commentList.setAdapter(commentAdapter);
        commentList.setLayoutManager(layoutManager2);

        // Keeps up to 100 off-screen rows built.
        commentList.setItemViewCacheSize(100);

        // Fixed size, with nested scrolling off.
        commentList.setHasFixedSize(true);
        commentList.setNestedScrollingEnabled(false);
        // Loads the next page when scrolling stops at the bottom. isLoadingComments blocks a
        // second request until it is reset, and allCommentsLoaded stops paging entirely.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging stops once a short page has arrived.
                if (!allCommentsLoaded) {

                    // canScrollVertically(1) false means the list is at its bottom.
                    if (!recyclerView.canScrollVertically(1)) {
                        // A request already in flight blocks another one.
                        if (!isLoadingComments) {
                            // Next page number, then the flag and spinner, then the request.
                            commentPage += 1;
                            isLoadingComments = true;
                            commentPageProgress.setVisibility(View.VISIBLE);
                            loadComments(commentPage);
                        }
                    }

                }
            }
        });
        // The send icon runs sendComment.
        commentSendIcon.setOnClickListener(v -> DetailsActivity.this.sendComment(v));
        close_btn.setOnClickListener(v -> onDialogCancelClicked(dialog, v));

        dialog.show();
    }

    /**
     * Slides descriptionLayout back to translationY 0 over 300 ms, hides the player container and
     * makes sure the content is visible.
     */
    public void showDescriptionLayout() {

        // Slides the panel back to translation 0 over 300 ms. The end callback only calls the base
        // method.
        descriptionLayout.animate().translationY(0).setDuration(300)

                .setListener(new AnimatorListenerAdapter() {

                    @Override

                    public void onAnimationEnd(Animator animation) {

                        super.onAnimationEnd(animation);

                    }

                });
        // The player container is hidden at once while the panel slides back.
        playerContainer.setVisibility(View.GONE);
        // A panel that hideDescriptionLayout set GONE is made visible again.
        if (descriptionLayout.getVisibility() == View.GONE) {
            descriptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the preview clip and hides it with its container.
     */
    public void stopPreview() {
        // Stops the clip before hiding it.
        previewVideo.stopPlayback();
        previewVideo.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
    }

    /**
     * dialogStep is kept on the activity rather than the dialog, so each dialog sets it back to 1
     * as it opens on page one, whatever page an earlier dialog was closed on.
     */
    public void showReportDialog() {
        // The dialog uses the PauseDialogdark style.
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can be cancelled with back.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The activity window is set to MATCH_PARENT, and the dialog sits at the bottom.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.movie_report_dialog);
        TextView titleTextView = dialog.findViewById(R.id.movie_title);
        ImageView closeDialogImageView = dialog.findViewById(R.id.image_view_comment_dialog_close);
        final RadioGroup radioGroupVideo = dialog.findViewById(R.id.radio_group_video);
        final RadioGroup radioGroupAudio = dialog.findViewById(R.id.radio_group_audio);
        final RadioGroup radioGroupSubtitle = dialog.findViewById(R.id.radio_group_subtitle);
        final TextInputEditText editText = dialog.findViewById(R.id.report_message_et);
        final Button submitButton = dialog.findViewById(R.id.submit_button);
        final Button cancelButton = dialog.findViewById(R.id.cancel_button);
                final LinearLayout page1 = dialog.findViewById(R.id.page1);
        final LinearLayout page2 = dialog.findViewById(R.id.page2);
        final LinearLayout page3 = dialog.findViewById(R.id.page3);
        final LinearLayout page4 = dialog.findViewById(R.id.page4);
        final RelativeLayout reportController = dialog.findViewById(R.id.reportcontroller);
        final ProgressBar sendreport = dialog.findViewById(R.id.sendreport);
        final TextInputLayout readysend = dialog.findViewById(R.id.page5);
        // Page 1 is shown first.
        page1.setVisibility(View.VISIBLE);
        // The report starts on page 1.
        dialogStep = 1;
        
                // Moves the report form one page forward; on the last page the report is sent.
                final View.OnClickListener nextPageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 has no choice to check. Pages 2 to 4 each need their radio group
                // answered.
                LinearLayout currentPage = null;
                LinearLayout nextPage = null;
                // Steps 2 to 4 refuse to move on until their radio group has a choice. -1 means
                // nothing is checked.
                switch (dialogStep) {
                    case 1:
                        currentPage = page1;
                        nextPage = page2;
                        // Leaving page 1 changes both button labels to fixed texts.
                        submitButton.setText("بعدی");
                        cancelButton.setText("قبلی");
                        dialogStep++;
                        break;
                    case 2:
                        // -1 means no video option is checked.
                        if (radioGroupVideo.getCheckedRadioButtonId() == -1) {
                            new ToastHelper(DetailsActivity.this).show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        currentPage = page2;
                        nextPage = page3;
                        submitButton.setText("بعدی");
                        dialogStep++;
                        break;
                    case 3:
                        if (radioGroupAudio.getCheckedRadioButtonId() == -1) {
                            new ToastHelper(DetailsActivity.this).show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        currentPage = page3;
                        nextPage = page4;
                        submitButton.setText("بعدی");
                        dialogStep++;
                        break;
                    // The last choice page leads to the message page, and the submit label
                    // changes.
                    case 4:
                        if (radioGroupSubtitle.getCheckedRadioButtonId() == -1) {
                            new ToastHelper(DetailsActivity.this).show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        currentPage = page4;
                        // The message field is the last page.
                        nextPage = readysend;
                        submitButton.setText("ارسال");
                        dialogStep++;
                        break;
                    case 5:
                        // While sending, the buttons are hidden and the spinner shown.
                        reportController.setVisibility(View.GONE);
                        sendreport.setVisibility(View.VISIBLE);
                        // The trimmed message is sent as reportMessage. Objects.requireNonNull
                        // throws if the field returns no Editable.
                        reportMessage = Objects.requireNonNull(editText.getText()).toString().trim();
                        // The service comes from the shared Retrofit instance.
                        ReportApi reportApi = RetrofitClient.getRetrofitInstance().create(ReportApi.class);
                        // Sends contentType, contentId, the three picked labels, the message and
                        // userId.
                        reportApi.submitReport("API_KEY_PLACEHOLDER", contentType, contentId, videoProblem, audioProblem, subtitleProblem, reportMessage, userId)
                                 .enqueue(new Callback() {
                                     @Override
                                     public void onFailure(Call call, Throwable e) {
                                          new ToastHelper(DetailsActivity.this).show("خطا در برقراری ارتباط با سرور.");
                                          reportController.setVisibility(View.VISIBLE);
                                          sendreport.setVisibility(View.GONE);
                                     }
                                     @Override
                                     public void onResponse(Call call, Response response) {
                                         // Only a 200 closes the dialog, resets dialogStep and
                                         // shows the confirmation snackbar.
                                         if (response.code() == 200) {
                                             dialog.dismiss();
                                             reportController.setVisibility(View.VISIBLE);
                                             sendreport.setVisibility(View.GONE);
                                             // dialogStep goes back to 1 before the snackbar
                                             // shows.
                                             dialogStep = 1;
                                             showSnackBar("", "گزارش با موفقیت ارسال شد.");
                                         } else {
                                             // Any other code shows the buttons again and a toast,
                                             // and the dialog stays on the last page.
                                             reportController.setVisibility(View.VISIBLE);
                                             sendreport.setVisibility(View.GONE);
                                             new ToastHelper(DetailsActivity.this).show("خطا در برقراری ارتباط با سرور.");
                                         }
                                     }
                                 });
                        // Returns so no page animation runs while sending.
                        return;
                }
                
                // The leaving page slides right by its width, then is hidden and its translation
                // reset so it can slide in later. The next page slides in with slide_in_left.
                if (currentPage != null) {
                    final LinearLayout finalCurrentPage = currentPage;
                    final LinearLayout finalNextPage = nextPage;
                    // Width is read at click time, after layout.
                    finalCurrentPage.animate()
                            .translationX(finalCurrentPage.getWidth())
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    finalCurrentPage.setVisibility(View.GONE);
                                    // Translation goes back to 0 and the listener is cleared for
                                    // the next animation.
                                    finalCurrentPage.animate().translationX(0).setListener(null);
                                }
                            });
                    // The next page is made visible before its slide-in starts.
                    finalNextPage.setVisibility(View.VISIBLE);
                    finalNextPage.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left));
                }
            }
        };
        
        // The same listener handles every page of the dialog.
        submitButton.setOnClickListener(nextPageClickListener);
        // The second button goes back one page, or closes the dialog on page 1.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout currentPage = null;
                LinearLayout previousPage = null;
                // Page 1 closes the dialog. Later pages slide back one page to the left.
                switch (dialogStep) {
                    // Page 1: close the dialog.
                    case 1:
                        // Closes the dialog and keeps dialogStep at 1.
                        dialog.dismiss();
                        dialogStep = 1;
                        break;
                    // Back to page 1 restores the first labels.
                    case 2:
                        currentPage = page2;
                        previousPage = page1;
                        submitButton.setText("ادامه");
                        cancelButton.setText("لغو");
                        dialogStep--;
                        break;
                    case 3:
                        currentPage = page3;
                        previousPage = page2;
                        dialogStep--;
                        break;
                    case 4:
                        currentPage = page4;
                        previousPage = page3;
                        dialogStep--;
                        break;
                    // From the message page back to page 4, and the submit label returns.
                    case 5:
                        currentPage = readysend;
                        previousPage = page4;
                        submitButton.setText("بعدی");
                        dialogStep--;
                        break;
                }
                
                // The current page slides left and is then hidden and reset, while the previous
                // one slides in with slide_in_right.
                if (currentPage != null) {
                    final LinearLayout finalCurrentPage = currentPage;
                    final LinearLayout finalPreviousPage = previousPage;
                    // The slide goes by the negative of its width.
                    currentPage.animate()
                            .translationX(-currentPage.getWidth())
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    finalCurrentPage.setVisibility(View.GONE);
                                    finalCurrentPage.animate().translationX(0).setListener(null);
                                }
                            });
                    // The previous page is made visible before its slide-in starts.
                    finalPreviousPage.setVisibility(View.VISIBLE);
                    finalPreviousPage.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_right));
                }
            }
        });
        
        // The heading is a fixed prefix plus the title.
        titleTextView.setText("گزارش برای : " + title);
        // Each radio group records the label of its checked button in its field.
        radioGroupVideo.setOnCheckedChangeListener((group, checkedId) -> onVideoProblemSelected(dialog, group, checkedId));
        radioGroupAudio.setOnCheckedChangeListener((group, checkedId) -> onAudioProblemSelected(dialog, group, checkedId));
        radioGroupSubtitle.setOnCheckedChangeListener((group, checkedId) -> onSubtitleProblemSelected(dialog, group, checkedId));
        // The close icon dismisses and resets dialogStep.
        closeDialogImageView.setOnClickListener(view -> onReportCloseClicked(dialog, view));
        dialog.show();
    }

    /**
     * Watches the connection after a player error. Any earlier play timer is cancelled, and a new
     * one ticks every second from now on its own thread, with UI work posted through
     * runOnUiThread.
     */
    public void startPlayTimer() {
        // A cancelled Timer cannot take new tasks, so a new one is made.
        playbackTimer.cancel();
        // The new timer replaces the field before scheduling.
        playbackTimer = new Timer();
        // Checks the connection every second: pauses with a dialog when it drops
        // and resumes from the saved position once it is back.
        playbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A lost connection opens the dialog once, since noConnectionShown blocks repeats.
                if (!noConnectionShown &&
                        !isNetworkConnected())
                    runOnUiThread(
                            this::showPausedDialog);
                // Once the connection is back and a reload is pending, playback restarts on the UI
                // thread.
                if (reloadPending &&
                        isNetworkConnected())
                    runOnUiThread(
                            this::resumePlayback);
            }

            private void showPausedDialog() {
                // Setting noConnectionShown first stops the next ticks from opening the dialog
                // again while the connection stays down.
                noConnectionShown = true;
                // The dialog and pause are skipped while the activity is finishing, but the flag
                // stays set.
                if (!isFinishing()) {
                    showNoConnectionDialog(DetailsActivity.this);
                    // The player is paused behind the dialog.
                    player.setPlayWhenReady(false);
                }
            }

            // One restart, then the timer stops.
            private void resumePlayback() {
                // Cleared first, so a tick that is already queued does not restart again.
                reloadPending = false;
                // Restarts from savedPosition, the last position the listener recorded.
                startPlayback(savedPosition);
                // Paused right after the restart, so play resumes only when the user presses play.
                player.setPlayWhenReady(false);
                // Stops polling until the next error starts a new timer.
                playbackTimer.cancel();
            }
        }, 0, 1000);
    }

    /**
     * Resume prompt. duration is the saved position in whole minutes for the text, and pos is the
     * same position in ms. It is not cancelable, so the user must choose start over or resume. The
     * checkbox makes that choice permanent through VIDEO_RESUME.
     */
    public void showPlayingDialog(final long duration, final long pos) {
        final Dialog playingDialog = new Dialog(this, R.style.Dialogplaying);
        playingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back cannot dismiss it, so a choice is needed.
        playingDialog.setCancelable(false);
        playingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = playingDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        playingDialog.setContentView(R.layout.dialog_playing);
        Button startOverButton = playingDialog.findViewById(R.id.start);
        Button resumeButton = playingDialog.findViewById(R.id.resume);
        CheckBox checkBox = playingDialog.findViewById(R.id.check);
        TextView watchedText = playingDialog.findViewById(R.id.time);
        // The minutes value is shown inside a fixed sentence.
        watchedText.setText("قبلا این فیلم رو تا دقیقه " + duration + " تماشا کرده اید.");

        // Start over plays from 0.
        startOverButton.setOnClickListener(view -> onStartOverClicked(checkBox, playingDialog, view));
        // Resume plays from pos.
        resumeButton.setOnClickListener(view -> onResumeFromClicked(checkBox, pos, playingDialog, view));
        playingDialog.show();
    }

    /**
     * Switches between the embedded player and immersive landscape. fullscreenToggled always ends
     * up equal to isFullscreen.
     */
    public void toggleFullscreen() {
        // Leaving fullscreen restores the portrait layout. Entering it hides the header and fills
        // the screen.
        if (isFullscreen) {
            // fullscreenToggled is cleared together with isFullscreen.
            fullscreenToggled = false;
            isFullscreen = false;
            backArrow.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            // The fullscreen flag is cleared here and set again on entering fullscreen.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait is forced first so the screen turns back from sensor landscape. After
            // that, UNSPECIFIED hands the orientation back to the system.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Both branches restore the saved playerHeight.
            if (exoPlayerUsed) {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
            } else
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));

            // The volume and brightness bars appear only in fullscreen.
            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // The icon changes back to the enter-fullscreen drawable.
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            // Only LAYOUT_STABLE stays set, which shows the system bars again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Portrait puts the status-bar padding back on the player.
            playerContainer.setPadding(0, paddingTop, 0, 0);
        } else {
            // fullscreenToggled is set together with isFullscreen.
            fullscreenToggled = true;
            isFullscreen = true;
            // No top padding in fullscreen.
            playerContainer.setPadding(0, 0, 0, 0);
            View decorView = getWindow().getDecorView();
            // Immersive sticky hides the status and navigation bars. A swipe shows them for a
            // short time.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // The volume and brightness bars appear in fullscreen.
            volumeLayout.setVisibility(View.VISIBLE);
            brightnessLayout.setVisibility(View.VISIBLE);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            headerLayout.setVisibility(View.GONE);
            backArrow.setVisibility(View.GONE);
            // Window flag for fullscreen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The container fills the screen.
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Sensor landscape allows either landscape direction.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Trailers, and a screen that played no stream, leave no history. Everything else is saved to
     * the history manager, and movies and series also store the position in Hawk.
     */
    public void saveProgress(){
        if (contentMode.equals("trailer") || streamUrl == null)
            return;
        try {
            // The history entry carries savedPosition and progress 0.0.
            HistoryItem historyItem = new HistoryItem(contentId, title, imageUrl, 0.0f,
                    savedPosition, streamUrl, contentType, contentFormat);
            // The repository gets a new entry on each save.
            historyRepository.insert(historyItem);
            if (contentType.equals("movie")){
                // The key is the type prefix plus currentVideoId. For example, a movie with
                // currentVideoId "0" is stored under "m_0", and a series under "s_0".
                Hawk.put("m_"+currentVideoId,  savedPosition);
            }else if (contentType.equals("tvseries")){
                // Series positions are stored under "s_" plus currentVideoId.
                Hawk.put("s_"+currentVideoId,  savedPosition);
            }
                                } catch (NullPointerException e) {
                        // A NullPointerException inside the save is printed and the save skipped.
                        e.printStackTrace();
                    }
    }

    /**
     * Download options for url. The entries open it in the browser through openLink or hand it to
     * the external download manager through openInAdm.
     */
    public void showDownloadDialog(String title, String url) {
        // Uses the dialogman style.
        final Dialog downloadDialog = new Dialog(this, R.style.dialogman);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setCancelable(true);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        downloadDialog.setContentView(R.layout.dialog_download);
        ImageView cancel = downloadDialog.findViewById(R.id.image_view_comment_dialog_close1);
        RelativeLayout click = downloadDialog.findViewById(R.id.click);
        TextView browserDownload = downloadDialog.findViewById(R.id.pish);
        TextView adm = downloadDialog.findViewById(R.id.adm);
                // INTERNAL_DOWNLOAD "false" hides the browser option.
                if(Hawk.get("INTERNAL_DOWNLOAD").equals("false")) {
            browserDownload.setVisibility(View.GONE);
        }
        // EXTERNAL_DOWNLOAD "false" hides the download-manager option.
        if(Hawk.get("EXTERNAL_DOWNLOAD").equals("false")) {
            adm.setVisibility(View.GONE);
        }

        // The cancel icon and the outside area both dismiss the dialog.
        cancel.setOnClickListener(view -> onCancelDialog(downloadDialog, view));
        click.setOnClickListener(view -> onCloseOptionsDialog(downloadDialog, view));
        // The download-manager option closes the dialog before launching.
        adm.setOnClickListener(view -> openInAdm(downloadDialog, url, view));
        // The browser option leaves the dialog open.
        browserDownload.setOnClickListener(view -> openLink(url, view));
        downloadDialog.show();
    }

    public void showPlayerView() {

        // Ends the preview early. The main player is attached and shown, and the clip slides down
        // and fades over 900 ms before it is hidden.
        mainPlayerLayout.setVisibility(View.VISIBLE);
        playerView.showController();
        // The player is attached before the clip leaves.
        playerView.setPlayer(player);
        // The clip slides down by its height while fading.
        previewVideo.animate()
                .translationY(previewVideo.getHeight())
                .alpha(0.0f)
                .setDuration(900)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        previewVideo.setVisibility(View.GONE);
                        previewContainer.setVisibility(View.GONE);
                    }
                });
        // The setPlayWhenReady(true) call is skipped while the activity is finishing, so a closing
        // screen does not touch the player.
        if (!DetailsActivity.this.isFinishing()) {
            player.setPlayWhenReady(true);

        }


    }

    /**
     * Upper bound of the brightness bar. Looks for a declared field named BRIGHTNESS_ON on the
     * PowerManager class and reads it through reflection. 1000 is returned when the field is
     * absent or cannot be read.
     */
    int getBrightnessOnValue(Context context) {
        // A null manager goes straight to the default.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Fields are looked up by name on the runtime class.
            Field[] fields = pm.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    // setAccessible lets a non-public field be read.
                    field.setAccessible(true);
                    try {
                        // The field value is cast to int.
                        return (int) field.get(pm);
                    } catch (IllegalAccessException ignored) {
                        // An unreadable field also gives 1000.
                        return 1000;
                    }
                }
            }
        }
        // the field has never been found so return default
        return 1000;
    }

    /**
     * Returns the index last set by loadStream or loadInExoPlayer: 0 for web-player
     * formats, otherwise the parsed episode id.
     */
    public int getStartIndex() {
        // The value loadStream or loadInExoPlayer stored last.
        return selectedIndex;
    }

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
                        // The container animates in only when it was not already visible.
                        if (playerContainer.getVisibility() != View.VISIBLE) {
                            playerContainer.setVisibility(View.VISIBLE);
                            playerContainer.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, ir.beldavik.bam.R.anim.slidedownfromtop));
                        }
                    }
                });
    }

    /**
     * embed, vimeo and gdrive streams go to the web player and clear exoPlayerUsed, while every
     * other format goes through ExoPlayer. streamFormat must not be null.
     */
    public void loadStream(String streamUrl, String streamFormat, Context context, String episodeId) {
        // Reset to 0 before the format is checked. loadInExoPlayer overwrites it with the episode
        // id.
        selectedIndex = 0;
        // The format is stored for history and saveProgress.
        contentFormat = streamFormat;
        // Web-only formats open WebPlayActivity.
        if (streamFormat.equals("embed") || streamFormat.equals("vimeo") || streamFormat.equals("gdrive")) {
            exoPlayerUsed = false;
            openWebPlayer(streamUrl);
        } else {
            exoPlayerUsed = true;
            // Every other format builds the ExoPlayer path.
            loadInExoPlayer(streamUrl, context, streamFormat, episodeId);
        }
    }

    /**
     * Sets contentFormat only, with no reload.
     */
    public void setSourceType(String sourceType) {
        contentFormat = sourceType;
    }

    /**
     * Loads a stream into a new ExoPlayer. For non-trailers it records a history entry, marks the
     * title in poster_watch and reads the saved position. It releases any previous player, builds
     * a new one, and then chooses the start: no saved position starts at lastPosition, under a
     * minute at 0, and otherwise VIDEO_RESUME or the resume dialog decides. YouTube formats get a
     * player and source but no start here. The listener is attached last.
     */
    public void loadInExoPlayer(String streamUrl, Context context, String streamFormat, String episodeId) {

        // The spinner shows until the listener sees READY.
        progressBar.setVisibility(View.VISIBLE);
        // episodeId must be numeric, for example "15" becomes 15, since Integer.parseInt throws on
        // anything else.
        selectedIndex = Integer.parseInt(episodeId);
        // Trailers skip history and poster_watch.
        if (!contentMode.equals("trailer")) {

            // The entry starts at position 0 and progress 0.
            historyRepository.insert(new HistoryItem(contentId, title, imageUrl, 0f, 0L, streamUrl, contentType, streamFormat));
            // poster_watch is the Hawk list of content ids whose posters get the seen icon in
            // CardAdapter.
            List temp = com.orhanobut.hawk.Hawk.get("poster_watch");
            // Reset for each load, then set when the id is found.
            alreadyWatched = false;
            // Every stored id is compared, and a match marks the title as watched.
            if (temp != null) {
                for (int i = 0; i < temp.size(); i++) {
                    String current = (String) temp.get(i);
                    if (current.equals(contentId)) {
                        alreadyWatched = true;
                    }
                }
            } else {
                // First use saves ["0"] as the list. alreadyWatched stays false, so the id is
                // appended below.
                firstWatchList.add("0");
                com.orhanobut.hawk.Hawk.put("poster_watch", firstWatchList);
            }
            // Not yet listed: the id is appended and the list saved back.
            if (!alreadyWatched) {
                // The list is read again, so it includes the seed just written.
                posterWatchList = com.orhanobut.hawk.Hawk.get("poster_watch");
                posterWatchList.add(contentId);
                com.orhanobut.hawk.Hawk.put("poster_watch", posterWatchList);
            }
        }
        // Each load builds a new player, so the previous instance gets stop() and release() before the
        // static field is overwritten and nothing refers to it any more.
        if (player != null) {
            player.stop();
            player.release();
        }
        // The overlay, controls and header are shown for the new stream.
        overlayView.setVisibility(View.VISIBLE);
        controlsOverlay.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        // ExoPlayer 2.14 measures bandwidth in the player itself, so the factory takes no meter.
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory();
        // The track selector is kept in a field so the subtitle chooser can use it.
        trackSelector = new DefaultTrackSelector(selectionFactory);
        // The factory is built for this activity.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // PREFER puts extension renderers ahead of the built-in ones when both can play a track.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        // Built with the context passed in and the new track selector.
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        // A null address falls back to SERVER_URL plus "uploads/error.mp4".
        Uri uri = streamUrl != null ? Uri.parse(streamUrl) : Uri.parse(prefs.getString("SERVER_URL") + "uploads/error.mp4");
        switch (streamFormat) {
            case "hls":
                break;
            case "rtmp":
                break;
            default:
                break;
        }
        // One progressive source for every format.
        mediaSource = buildMediaSource(uri);

        // YouTube formats are not started here.
        if (!streamFormat.equalsIgnoreCase("youtube") && !streamFormat.equalsIgnoreCase("youtube_live")) {
            try {
                // Trailers skip the Hawk lookup and the playCount step.
                if (!contentMode.equals("trailer")) {
                    // The id is kept so saveProgress writes under the matching Hawk key.
                    currentVideoId = episodeId;
                    if (contentType.equals("movie")) {
                        // Movies read "m_" plus the id, and series "s_" plus the id. Other types
                        // leave resumePosition as it was.
                        resumePosition = com.orhanobut.hawk.Hawk.get("m_" + episodeId);
                    } else if (contentType.equals("tvseries")) {
                        resumePosition = com.orhanobut.hawk.Hawk.get("s_" + episodeId);
                    }
                    // The count that startPlayback uses to decide about the preview.
                    playCount++;
                }
                // With no saved position, playback starts from lastPosition: the continue-watching
                // launch's position, otherwise zero.
                if (resumePosition == null) {
                    // Paused until startPlayback decides, which matters when the preview clip
                    // plays first.
                    player.setPlayWhenReady(false);
                    startPlayback(lastPosition);
                } else if (contentMode.equals("trailer")) {
                    // A trailer seeks to lastPosition and plays.
                    player.seekTo(lastPosition);
                    if (!DetailsActivity.this.isFinishing()) {
                        player.setPlayWhenReady(true);
                    }
                } else {
                    // Whole minutes watched. For example, 754000 ms / 1000 / 60 = 12, and anything
                    // under 60000 ms gives 0.
                    long duration = resumePosition / 1000 / 60;
                    // Under a minute: start at 0 without asking.
                    if (duration > 0) {
                        // 1 = resume at the saved position, 2 = start over, anything else = ask
                        int mode = prefs.getInt("VIDEO_RESUME");
                        // A saved choice skips the dialog.
                        if (mode == 1) {
                            startPlayback(resumePosition);
                        } else if (mode == 2) {
                            startPlayback(0);
                        } else {
                            // Paused while the user decides.
                            player.setPlayWhenReady(false);
                            if (!DetailsActivity.this.isFinishing()) {
                                showPlayingDialog(duration, resumePosition);
                            }
                        }
                    } else {
                        // Under a minute: paused, then started from 0.
                        player.setPlayWhenReady(false);
                        startPlayback(0);
                    }
                }
            } catch (Exception e) {
                // Exceptions here are only printed, and the listener is still attached below.
                e.printStackTrace();
            }
        }
        if (player != null) {
            // Listener attached to the new player for errors and state changes.
            player.addListener(playerListener);

        }
    }

    /**
     * Looks up all views, sets the subtitle style from prefs and wires the
     * volume and brightness bars. It must run after the content view is set, or findViewById
     * returns null.
     */
    public void bindViews() {
        // The comment button, scroll listener, prefs and history repository come first.
        commentButton = findViewById(ir.beldavik.bam.R.id.floating_action_button_activity_movie_comment);
        NestedScrollView contentArea = findViewById(ir.beldavik.bam.R.id.nested_content);// get view element form layout
        // The scroll listener moves the comment button.
        contentArea.setOnScrollChangeListener(this::onScrollChanged);
        // prefs and historyRepository are created here, so onCreate reads prefs only after this
        // call.
        prefs = new PrefsManager(getApplicationContext());
        historyRepository = new HistoryRepository(this);

        topBarBackImage = findViewById(ir.beldavik.bam.R.id.img_back1);
        descriptionText = findViewById(ir.beldavik.bam.R.id.tv_details);// get view element form layout
        nameText = findViewById(ir.beldavik.bam.R.id.text_name);// get view element form layout
        headerLayout = findViewById(ir.beldavik.bam.R.id.swipe_layout);// get view element form layout
        castLayout = findViewById(ir.beldavik.bam.R.id.llbottom);// get view element form layout
        descriptionMoreLabel = findViewById(ir.beldavik.bam.R.id.tv_detai45ls);// get view element form layout
        collapseLabel = findViewById(ir.beldavik.bam.R.id.tv_detai45ls2);// get view element form layout
        bannerSlider = findViewById(ir.beldavik.bam.R.id.c_viewPager);// get view element form layout
        favoriteIcon = findViewById(ir.beldavik.bam.R.id.add_fav);// get view element form layout
        favoriteProgress = findViewById(ir.beldavik.bam.R.id.add_fav_progress);// get view element form layout
        genreRecyclerView = findViewById(ir.beldavik.bam.R.id.recycle_view_activity_movie_genres);// get view element form layout
        countryRecycler = findViewById(ir.beldavik.bam.R.id.recycle_view_activity_movie_company);// get view element form layout
        downloadLayout = findViewById(ir.beldavik.bam.R.id.downloadlayout);// get view element form layout
        backButtonSecondary = findViewById(ir.beldavik.bam.R.id.img_back);// get view element form layout
        unlockIcon = findViewById(ir.beldavik.bam.R.id.lock_open);// get view element form layout
        View lockButton = findViewById(ir.beldavik.bam.R.id.screen_lock_btn);// get view element form layout
        controlsLayout = findViewById(ir.beldavik.bam.R.id.controller_xcreen);// get view element form layout
        progressBar = findViewById(ir.beldavik.bam.R.id.progressBar);// get view element form layout
        bottomParentLayout = findViewById(ir.beldavik.bam.R.id.llbottomparent);// get view element form layout
        playerContainer = findViewById(ir.beldavik.bam.R.id.play);// get view element form layout
        relatedRecycler = findViewById(ir.beldavik.bam.R.id.rv_related);// get view element form layout
        relatedTitle = findViewById(ir.beldavik.bam.R.id.tv_related);// get view element form layout
        durationText = findViewById(ir.beldavik.bam.R.id.qualityvideo);// get view element form layout
        runtimeLayout = findViewById(ir.beldavik.bam.R.id.qualitty);// get view element form layout
        releaseText = findViewById(ir.beldavik.bam.R.id.releasdate);// get view element form layout
        imdbText = findViewById(ir.beldavik.bam.R.id.imdbrating);// get view element form layout
        playerView = findViewById(ir.beldavik.bam.R.id.video_view);
        controlsOverlay = findViewById(ir.beldavik.bam.R.id.exoPlayerLayout);
        overlayView = findViewById(ir.beldavik.bam.R.id.player_layout);
        fullscreenIcon = findViewById(ir.beldavik.bam.R.id.img_full_scr);
        bozorgLayout = findViewById(ir.beldavik.bam.R.id.bozorg);// get view element form layout
        aspectRatioLayout = findViewById(ir.beldavik.bam.R.id.aspect_ratio_iv);// get view element form layout
        shareLayout = findViewById(ir.beldavik.bam.R.id.share_applicarion);// get view element form layout
        playbackSpeedLayout = findViewById(ir.beldavik.bam.R.id.playbackspeed);// get view element form layout
        playbackLayout = findViewById(ir.beldavik.bam.R.id.playback);// get view element form layout
        buyLayout = findViewById(ir.beldavik.bam.R.id.single_pay);// get view element form layout
        priceText = findViewById(ir.beldavik.bam.R.id.single_buy_text);// get view element form layout
        buyInfoText = findViewById(ir.beldavik.bam.R.id.single_buy_info_text);// get view element form layout
        playMovieText = findViewById(ir.beldavik.bam.R.id.text_play_movie);// get view element form layout
        adsButtonView = findViewById(ir.beldavik.bam.R.id.preview_link_text);// get view element form layout
        adsDetailView = findViewById(ir.beldavik.bam.R.id.ads_detail_text_text);// get view element form layout
        buyButton = findViewById(ir.beldavik.bam.R.id.single_buy_btn);// get view element form layout
        playbackNegButton = findViewById(ir.beldavik.bam.R.id.playbackneg);// get view element form layout
        playbackSpeedText = findViewById(ir.beldavik.bam.R.id.playbacktext);// get view element form layout
        playbackPlusIcon = findViewById(ir.beldavik.bam.R.id.playbackplus);// get view element form layout
        mxPlayerIcon = findViewById(ir.beldavik.bam.R.id.mxplayer);// get view element form layout
        ageRatingText = findViewById(ir.beldavik.bam.R.id.movie_age);// get view element form layout
        externalPlayerLayout = findViewById(ir.beldavik.bam.R.id.external_player_move);// get view element form layout
        vlcIcon = findViewById(ir.beldavik.bam.R.id.vlcplayer);// get view element form layout
        seasonsRecycler = findViewById(ir.beldavik.bam.R.id.rv_server_list2);// get view element form layout
        seasonsLayout = findViewById(ir.beldavik.bam.R.id.spinner_container);// get view element form layout
        previewLinkLayout = findViewById(ir.beldavik.bam.R.id.preview_link_more);// get view element form layout
        loaderLayout = findViewById(ir.beldavik.bam.R.id.shimmerlayout);// get view element form layout
        subscribeLayout = findViewById(ir.beldavik.bam.R.id.movie_buy);// get view element form layout
        subscribeText = findViewById(ir.beldavik.bam.R.id.neveshte1);// get view element form layout
        likedPercentText = findViewById(ir.beldavik.bam.R.id.pepol_liked);// get view element form layout
        likeCountText = findViewById(ir.beldavik.bam.R.id.user_like_count);// get view element form layout
        dislikeCountText = findViewById(ir.beldavik.bam.R.id.user_dislike_count);// get view element form layout
        dislikeButton = findViewById(ir.beldavik.bam.R.id.user_dislike);// get view element form layout
        likeButton = findViewById(ir.beldavik.bam.R.id.user_like);// get view element form layout
        loginButton = findViewById(ir.beldavik.bam.R.id.gologin1);// get view element form layout
        castRecycler = findViewById(ir.beldavik.bam.R.id.cast_rv);// get view element form layout
        subtitleLayout = findViewById(ir.beldavik.bam.R.id.img_audio);// get view element form layout
        // Disabled until the listener sees the stream ready.
        subtitleLayout.setEnabled(false);
        tvLayout = findViewById(ir.beldavik.bam.R.id.tv_layout);// get view element form layout
        viewCountLayout = findViewById(ir.beldavik.bam.R.id.seen_count);// get view element form layout
        likesLayout = findViewById(ir.beldavik.bam.R.id.likes);// get view element form layout
        likeProgress = findViewById(ir.beldavik.bam.R.id.like_progress);// get view element form layout
        topLayout = findViewById(ir.beldavik.bam.R.id.tv_top_layout);// get view element form layout
        // The style settings below apply to this subtitle view.
        SubtitleView subtitleView = playerView.getSubtitleView();

        // Apply new style for all subtitles
        Objects.requireNonNull(subtitleView).setApplyEmbeddedFontSizes(false);
        // Embedded styles are ignored, so only the style set here shows.
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Text size in sp, from TXT_SIZE.
        int fontSize = prefs.getInt("TXT_SIZE");
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Foreground and background are colour ints from prefs.
        int foregroundColor = prefs.getInt("TXT_COLOR");
        int backgroundColor = prefs.getInt("BG_COLOR");
        int edgeType = 0;
        Typeface typeface = null;
        // The arguments are foreground, background, window colour, edge type, edge colour and
        // typeface. Window colour 0 is transparent, edge type 0 is none, and a null typeface keeps
        // the default.
        CaptionStyleCompat subtitleStyle = new CaptionStyleCompat(foregroundColor, backgroundColor, edgeType, 0, 0, typeface);
        // The style is applied to the subtitle view.
        playerView.getSubtitleView().setStyle(subtitleStyle);
        backArrow = findViewById(ir.beldavik.bam.R.id.des_back_iv);// get view element form layout
        descriptionLayout = findViewById(ir.beldavik.bam.R.id.description_layout);// get view element form layout
        gradientImage = findViewById(ir.beldavik.bam.R.id.lyt_parent);// get view element form layout
        watchNowCard = findViewById(ir.beldavik.bam.R.id.watch_now_bt);// get view element form layout
        downloadButton = findViewById(ir.beldavik.bam.R.id.download_bt);
        trailerButton = findViewById(ir.beldavik.bam.R.id.trailer_bt);
        trailerLayout = findViewById(ir.beldavik.bam.R.id.downloadBt_container);
        posterImage = findViewById(ir.beldavik.bam.R.id.poster_iv);
        coverImage = findViewById(ir.beldavik.bam.R.id.poster_iv2);
        volumeLayout = findViewById(ir.beldavik.bam.R.id.volumeLayout);
        brightnessLayout = findViewById(ir.beldavik.bam.R.id.brightnessLayout);
        backgroundThumb = findViewById(ir.beldavik.bam.R.id.image_thumb);
        serverLayout = findViewById(ir.beldavik.bam.R.id.img_server);// get view element form layout
        shareImage = findViewById(ir.beldavik.bam.R.id.share_iv2);
        reportButton = findViewById(ir.beldavik.bam.R.id.report_iv);
        filmNameText = findViewById(ir.beldavik.bam.R.id.filmname);// get view element form layout
        playingLabelText = findViewById(ir.beldavik.bam.R.id.film_details);// get view element form layout
        playingSubLabelText = findViewById(ir.beldavik.bam.R.id.film_details2);// get view element form layout
        viewCountText = findViewById(ir.beldavik.bam.R.id.textView19);// get view element form layout
        lockButton.setOnClickListener(this::hideOverlay);
        unlockIcon.setOnClickListener(this::showOverlay);
        descriptionMoreLabel.setOnClickListener(this::expandDescription);
        collapseLabel.setOnClickListener(this::collapseDescription);

        /////////////////////////////////////VOLUME PLUS/////////////////////////////////////////////////////////////////

        BoxedVertical volumeSeekBar = DetailsActivity.this.findViewById(ir.beldavik.bam.R.id.volume);
        // The comment button opens the comments dialog.
        commentButton.setOnClickListener(this::onCommentClick);

        // The audio service comes from the application context.
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Without a manager the bar keeps its layout range.
        if (audioManager != null) {
            // the seek bar works in tenths of a volume step
            volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
            // The start value is the current music volume in the same tenths.
            volumeSeekBar.setValue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
        }

        // Moving the bar sets the music volume at once.
        volumeSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {
            }

            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int value) {
                // Rounds back to a whole volume step. For example, 37 becomes 3.7 and then 4.
                int mVol = (int) Math.round(value / 10.0f);
                // Flags 0 change the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVol, 0);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
            }
        });
        // The brightness bar works in the device's raw brightness units.
        BoxedVertical brightnessSeekBar = DetailsActivity.this.findViewById(ir.beldavik.bam.R.id.brightness);
        // maxBrightness must be set before setScreenBrightness divides by it.
        maxBrightness = getBrightnessOnValue(this);
        brightnessSeekBar.setMax(maxBrightness
        );
        // The bar starts at the system brightness, which is also applied to this window at once.
        brightnessSeekBar.setValue(getScreenBrightness(this));
        setScreenBrightness(getScreenBrightness(this));

        brightnessSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {

            }

            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int value) {

                // The bar's value is applied to the window brightness.
                setScreenBrightness(boxedPoints.getValue());

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {
            }
        });

    }

    @Override
    public void onEpisodeSelected(String playerType, View view, EpiModel dataEntity, int position, EpisodeAdapter.ItemHolder holder) {
        // The second play control is shown for every episode tap.
        bozorgLayout.setVisibility(View.VISIBLE);
        // Embed episodes open in WebPlayActivity through the application context.
        if (playerType.equalsIgnoreCase("embed")) {
            Intent intent = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
            intent.putExtra("url", dataEntity.getStreamURL());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle animationOptions = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            MyAppClass.getContext().startActivity(intent, animationOptions);
        } else {
            // Episodes keep the status-bar padding above the player.
            playerContainer.setPadding(0, paddingTop, 0, 0);
            // A null entry does nothing more.
            if (dataEntity != null) {
                // The episode's own subtitles replace the list, or it is emptied.
                if (dataEntity.getSubtitleList().size() != 0) {
                    subtitleList.clear();
                    subtitleList.addAll(dataEntity.getSubtitleList());
                } else {
                    subtitleList.clear();
                }
                // The description gives way to the player container, which a series screen keeps
                // hidden until an episode is chosen.
                hideDescriptionLayout();
                // The episode id goes on as the id used for Hawk keys and selectedIndex.
                loadStream(dataEntity.getStreamURL(), dataEntity.getServerType(), DetailsActivity.this, dataEntity.getid());
            }
        }
    }

    public void showNoConnectionDialog(final Context context) {
        // context must be a DetailsActivity, since it is cast.
        final DetailsActivity activity = (DetailsActivity) context;
        // Uses the Dialogplayerror style.
        final Dialog noConnectionDialog = new Dialog(activity, R.style.Dialogplayerror);
        noConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: it closes when the network returns or through its button.
        noConnectionDialog.setCancelable(false);
        noConnectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = noConnectionDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The fullscreen flag is cleared while the dialog shows. The timer adds it back when
        // isFullscreen is set.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only LAYOUT_STABLE stays, which shows the system bars.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        noConnectionDialog.setContentView(R.layout.dialog_internet_not_connected);

        Button closeButton = noConnectionDialog.findViewById(R.id.close_app);
        // The close button leaves the screen through onCloseAppClick.
        closeButton.setOnClickListener(this::onCloseAppClick);

        // The shared static timer is cancelled and replaced, so onDestroy cancels this instance
        // and no earlier one is left running.
        dialogTimer.cancel();
        // A new Timer, because a cancelled one cannot take tasks.
        dialogTimer = new Timer();
        // Polls every 1000 ms, starting at once, on the Timer's own thread. Once the network is
        // back, the dialog is dismissed and the fullscreen flag is restored on the UI thread. The
        // timer keeps running after the dismiss until onDestroy or the next dialog cancels
        // dialogTimer.
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The connection is checked on each tick.
                if (activity.isNetworkConnected()) {
                    // Fullscreen is restored only when the screen was fullscreen before.
                    if (isFullscreen) {
                        activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));
                    }
                    // Cleared so the play timer can report a later drop again.
                    activity.noConnectionShown = false;
                    // The dialog is dismissed once the network is back.
                    noConnectionDialog.dismiss();
                }
            }
        }, 0, 1000);
        // The dialog is shown after the timer starts.
        noConnectionDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Reset on every back press, so a report dialog opened later starts on page one.
        dialogStep = 1;
        // Back works in layers: leave playback, then leave fullscreen, then leave the screen. Each
        // press undoes one layer.
        if (playbackShown) {
            // The player is stopped but not released, so it can be prepared again.
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
            }
            // Back only leaves playback here. playbackShown is cleared so the next back press takes
            // the later branches.
            stopPreview();
            // exitFullscreen also hides the player container.
            exitFullscreen();
            // The description slides back over the hidden player.
            showDescriptionLayout();
            // Cleared so the next press takes a later branch.
            playbackShown = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (fullscreenToggled) {
            // Same steps as leaving fullscreen in toggleFullscreen.
            fullscreenToggled = false;
            isFullscreen = false;
            backArrow.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (exoPlayerUsed) {
                // Both branches restore the saved playerHeight.
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));
            } else {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight));
            }
            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Portrait puts the status-bar padding back on the player.
            playerContainer.setPadding(0, paddingTop, 0, 0);
        } else if (fromScreen != null) {
            // With a "from" extra, back releases the player, opens MainActivity in a new task and
            // finishes.
            releasePlayer();
            // MainActivity is opened explicitly.
            Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            // This screen finishes after the launch.
            finish();
        } else {
            // Otherwise the player is released and the default back runs with the slide animation.
            releasePlayer();
            // The default back handling runs after the release.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the views inflate with it.
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // The screen stays on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The type and id come from the launch extras. The continue-watching branch below can
        // replace them.
        contentType = getIntent().getStringExtra("vType");
        contentId = getIntent().getStringExtra("id");
        // A non-null "from" changes what the last back press does.
        fromScreen = getIntent().getStringExtra("from");

        // bindViews runs before any field it sets is read.
        bindViews();
        // Default padding when the status bar dimension is missing.
        paddingTop = 0;
        // The static cached values are reset for this screen.
        cachedContentId = "";
        cachedTitle = "";
        cachedServerType = "";
        cachedStreamUrl = "";
        // The system's status_bar_height dimension, found by name. 0 means it was not found.
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarResId > 0) {
            paddingTop = getResources().getDimensionPixelSize(statusBarResId);
        }

        // The top bar gets the status bar height plus 10 px of padding.
        findViewById(R.id.top_bar_add).setPadding(0, paddingTop + 10, 0, 0);

        topLayout.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        gradientImage.setBackground(getResources().getDrawable(R.drawable.gradient_black_transparent));

        // playerHeight is read from the inflated layout params before any fullscreen change.
        playerHeight = playerContainer.getLayoutParams().height;
        // Progress 50 of 100.
        progressBar.setMax(100);
        progressBar.setProgress(50);
        backButtonSecondary.setOnClickListener(this::onBackButtonClick);
        topBarBackImage.setOnClickListener(this::onCloseButtonClick);

        mainPlayerLayout = findViewById(R.id.playerlay);
        // The continue-watching launch goes straight to playback.
        continueWatching = getIntent().getBooleanExtra("continue_watching_bool", false);

        // The extras replace the id, title, image, type, format and address.
        if (continueWatching) {
            try {
                // The id comes from "content_id" instead of "id".
                contentId = getIntent().getStringExtra("content_id");
                title = getIntent().getStringExtra("title");
                imageUrl = getIntent().getStringExtra("image_url");
                contentType = getIntent().getStringExtra("category_type");
                contentFormat = getIntent().getStringExtra("server_type");
                streamUrl = getIntent().getStringExtra("stream_url");
                // The saved position seeds lastPosition as the first seek target and savedPosition
                // for saves and the error fallback.
                lastPosition = savedPosition = getIntent().getLongExtra("position", 0);
                filmNameText.setText(title);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // previewVideo and previewContainer are looked up here, not in bindViews.
        previewVideo = findViewById(R.id.preview);
        previewContainer = findViewById(R.id.previewlayout);
        previewVideo.setDrawingCacheEnabled(true);

        // userId is read after bindViews has created prefs.
        userId = prefs.getString("USER_COLUMN_USER_ID");

        // Both play controls use onPlayClick.
        bozorgLayout.setOnClickListener(this::onPlayClick);
        buyButton.setOnClickListener(this::onBuyClick);
        subtitleLayout.setOnClickListener(this::onSubtitleClick);

        likeButton.setOnClickListener(this::onLikeClick);
        dislikeButton.setOnClickListener(this::onDislikeClick);
        favoriteIcon.setOnClickListener(this::onFavoriteClick);

        // Offline start only shows a toast, and the details request still runs.
        if (!isNetworkConnected()) {
            new ToastHelper(DetailsActivity.this).show(getString(R.string.no_internet));
        }

        // A normal launch loads details. Continue watching skips them and plays the saved stream
        // in fullscreen.
        try {
            // A normal launch loads the details.
            if (!continueWatching) {
                loadContentByType();
            } else {
                // Continue watching releases any player first, then enters fullscreen.
                releasePlayer();
                // Fullscreen is entered before the stream loads.
                enterFullscreen();
                progressBar.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                fullscreenIcon.setVisibility(View.GONE);
                bozorgLayout.setVisibility(View.GONE);
                serverLayout.setVisibility(View.GONE);
                // contentId is used as the episode id, so it must parse as an int.
                loadInExoPlayer(streamUrl, DetailsActivity.this, contentFormat, contentId);
            }
        } catch (NullPointerException e) {
            // A NullPointerException in either branch falls back to a normal details load.
            loadContentByType();
        }

        // The aspect-ratio control toggles the resize mode.
        aspectRatioLayout.setOnClickListener(this::onResizeClick);

        // The Hawk flags SHARE_VISIBLE and COUNTING_VISIBLE set to "true" show the share row and
        // the view count.
        if (com.orhanobut.hawk.Hawk.get("SHARE_VISIBLE").equals("true")) {
            shareLayout.setVisibility(View.VISIBLE);
        }
        if (com.orhanobut.hawk.Hawk.get("COUNTING_VISIBLE").equals("true")) {
            viewCountLayout.setVisibility(View.VISIBLE);
        }
        playbackSpeedLayout.setOnClickListener(this::onPlaybackSpeedClick);
        playbackSpeedText.setText(Double.toString(playbackSpeed));
        playbackPlusIcon.setOnClickListener(this::increaseSpeed);
        playbackNegButton.setOnClickListener(this::decreaseSpeed);
        // EXTERNAL_PLAYER "false" hides the external-player icons.
        if (com.orhanobut.hawk.Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            externalPlayerLayout.setVisibility(View.GONE);
        }
        mxPlayerIcon.setOnClickListener(this::onMxPlayerClick);
        vlcIcon.setOnClickListener(this::onVlcClick);
        fullscreenIcon.setOnClickListener(this::onFullscreenClick);
        commentButton.setOnClickListener(this::onCommentClick);
        watchNowCard.setOnClickListener(this::onPlayClick);
        downloadButton.setOnClickListener(this::onDownloadClick);
        trailerButton.setOnClickListener(this::onTrailerClick);
        shareImage.setOnClickListener(this::onShareClick);
        reportButton.setOnClickListener(this::onReportClick);
        serverLayout.setOnClickListener(this::onServerClick);
        previewLinkLayout.setOnClickListener(this::onOpenInBrowserClick);
        loginButton.setOnClickListener(this::onSubscribeClick);
        // The controller visibility listener drives the back button and the series controls.
        playerView.setControllerVisibilityListener(this::onControlsVisibilityChanged);
        backArrow.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onDestroy() {
        // The base class runs first, then the last save and the cleanup.
        super.onDestroy();
        // A final save of the current position.
        saveProgress();
        // The periodic save callback is removed so it stops reposting.
        handler.removeCallbacks(saveProgressTask);
        // dialogTimer is static, so this cancels the current one, whichever instance started it.
        if (dialogTimer != null) dialogTimer.cancel();
        // The connection-watch timer is cancelled.
        if (playbackTimer != null) playbackTimer.cancel();
        if (countDownTimer != null) countDownTimer.cancel();
        // The save callback is removed again, with a null check.
        if (handler != null) handler.removeCallbacks(saveProgressTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses while isPlaying. A player that is buffering or already paused is left as it
        // is.
        if (isPlaying && player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Passes the call on to the base class.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Passes the call on to the base class.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // bindViews runs again on every start. It finds the views again and rebuilds prefs,
        // historyRepository and the bar listeners.
        bindViews();
    }

    public void showPaymentDialog(final String paymentType) {
        // Uses the Dialogplaying style.
        final Dialog paymentDialog = new Dialog(DetailsActivity.this, R.style.Dialogplaying);
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: only the close icon or the button leaves it.
        paymentDialog.setCancelable(false);
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = paymentDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        window.setAttributes(layoutParams);
        paymentDialog.setContentView(R.layout.dialog_pay_subscription);

        ImageView closeIcon = paymentDialog.findViewById(R.id.close);
        closeIcon.setOnClickListener(view -> onDialogCloseClick(paymentDialog, view));

        TextView timeText = paymentDialog.findViewById(R.id.time);
        TextView descriptionText = paymentDialog.findViewById(R.id.dfjhg2);
        Button resumeButton = paymentDialog.findViewById(R.id.resume);

        // "pay" swaps in the single-purchase texts. Other types keep the layout's subscription
        // texts.
        if (paymentType.equals("pay")) {
            timeText.setText(getString(R.string.single_pay_11));
            descriptionText.setText(getString(R.string.single_pay_6));
            resumeButton.setText(getString(R.string.single_pay_2));
        }

        // The button runs onPurchaseOptionClick with the same type.
        resumeButton.setOnClickListener(view -> onPurchaseOptionClick(paymentType, paymentDialog, view));
        paymentDialog.show();
    }

    public void playSingleOrShowList() {
        // One server plays at once, and otherwise the server dialog opens. An empty list also
        // reaches the dialog.
        if (videoServers.size() == 1) {
            // Plan "4" hands the single stream to any app through the application context.
            if (accessType.equals("4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(((CommonModels) videoServers.get(0)).getStremURL()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle animationOptions = ActivityOptions.makeCustomAnimation(
                        MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, animationOptions);
            } else {
                // The old player is released before the entry loads.
                releasePlayer();
                playModel((CommonModels) videoServers.get(0));
                controlsLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
            }
        } else if (!isFinishing()) {
            // The dialog is not opened while the activity is finishing.
            showServerDialog();
        }
        // Cleared whichever branch ran, so the chosen stream counts as normal content.
        contentMode = "";
    }

    public void playModel(CommonModels dataEntity) {
        // Set first, so back leaves playback before leaving the screen.
        playbackShown = true;
        // Immersive sticky hides both system bars.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Fullscreen is entered before the stream loads.
        enterFullscreen();
        // External players and history use the new address.
        streamUrl = dataEntity.getStremURL();
        // Subtitles are replaced before the stream loads, so startPlayback merges this video's
        // first subtitle. A null list leaves them empty.
        subtitleList.clear();
        // A null list leaves subtitleList empty.
        if (dataEntity.getListSub() != null) {
            subtitleList.addAll(dataEntity.getListSub());
        }
        // Loads by the entry's address, server type and id. The id must be numeric for the
        // ExoPlayer path.
        loadStream(dataEntity.getStremURL(), dataEntity.getServerType(), DetailsActivity.this, dataEntity.getId());
    }

    public void releasePlayer() {
        // Nothing happens while no player exists.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            // The field is cleared, so the next load builds a new player.
            player = null;
            // Detaches the view by passing null.
            playerView.setPlayer(player);
        }
    }

    public void scheduleProgressSave() {
        // The task is kept in saveProgressTask so onDestroy can remove it. It fires after
        // saveIntervalMs, 10000 ms, which is 10 s.
        handler.postDelayed(saveProgressTask = this::saveProgressPeriodically, saveIntervalMs);
        // Calls the base class onResume from here.
        super.onResume();
    }

    public void setScreenBrightness(int value) {
        // Only this window changes, and the system setting stays as it is.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The ratio runs from 0.0 to 1.0. For example, with maxBrightness 255 the value 128 gives
        // about 0.50.
        layoutParams.screenBrightness = (float) value / maxBrightness;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Horizontal related-titles list. Each card opens a new DetailsActivity for its type and id
     * and shows a seen icon when its id is in the Hawk list "poster_watch".
     */
    public class CardAdapter extends RecyclerView.Adapter {
        /**
         * The list shown, which is relatedItems of the activity.
         */
        List items;
        final Context context;
        /**
         * Gains "0" on every bind, and is saved as poster_watch only when that key is missing.
         */
        List seenIds = new ArrayList<>();
        /**
         * Whether the card being bound is in poster_watch.
         */
        Boolean watchedFlag;

        /**
         * Keeps the list reference, so additions to relatedItems show after notifyDataSetChanged.
         */
        public CardAdapter(final Context context, List items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Opens the related title with its type and id and slides this screen's description back.
         */
        private void openDetails(CommonModels item, View view) {
            Intent intent = new Intent(this.context, DetailsActivity.class);
            intent.putExtra("vType", item.getVideoType());
            intent.putExtra("id", item.getId());
            // NEW_TASK and CLEAR_TOP go with the launch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle animationOptions = ActivityOptions.makeCustomAnimation(
                    this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            this.context.startActivity(intent, animationOptions);
            // This screen's description also slides back.
            showDescriptionLayout();
        }

        @Override
        public int getItemCount() {
            // The number of related titles.
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Each holder is a CardViewHolder, so the cast holds.
            bindItem((CardViewHolder) viewHolder, position);
        }

        /**
         * Fills one card. Series cards also load the image into both extra image views, and the
         * completion icon is hidden on every bind.
         */
        public void bindItem(CardViewHolder viewHolder, int position) {
            // The item at position is cast to CommonModels.
            CommonModels item = (CommonModels) items.get(position);
            viewHolder.titleText.setText(item.getTitle());
            com.bumptech.glide.Glide.with(MyAppClass.getContext())
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(viewHolder.posterImage);
            // Only series cards load the extra images.
            if (item.getVideoType().equals("tvseries")) {
                com.bumptech.glide.Glide.with(MyAppClass.getContext()).load(item.getImageUrl()).into(viewHolder.backdropImage);
                com.bumptech.glide.Glide.with(MyAppClass.getContext()).load(item.getImageUrl()).into(viewHolder.thumbImage);
            }
            // Only "true" shows the language badge.
            if (item.getisPersian().equals("true")) {
                viewHolder.persianIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.persianIcon.setVisibility(View.GONE);
            }

            // The imdb text must be non-null, since trim is called on it.
            viewHolder.qualityText.setText(item.getimdb().trim());
            viewHolder.releaseDateText.setText(item.getReleaseDate());

            // Tapping a card opens that title.
            viewHolder.itemLayout.setOnClickListener(view -> openDetails(item, view));

            // Appended on every bind, before the stored list is read.
            seenIds.add("0");
            watchedFlag = false;
            // The current poster_watch list, read on each bind.
            List watchedList = com.orhanobut.hawk.Hawk.get("poster_watch");
            // The completion icon is hidden on every bind.
            viewHolder.completeIcon.setVisibility(View.GONE);
            // A stored id equal to the item's id marks the card seen.
            if (watchedList != null) {
                for (int i = 0; i < watchedList.size(); i++) {
                    if (((String) watchedList.get(i)).equals(item.getId())) {
                        watchedFlag = true;
                    }
                }
            } else {
                // A missing list is created from seenIds, so later binds find one.
                com.orhanobut.hawk.Hawk.put("poster_watch", seenIds);
            }
            // The seen icon follows watchedFlag.
            if (watchedFlag) {
                viewHolder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.seenIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card is inflated from card_search_view.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_search_view, parent, false);
            return new CardViewHolder(view);
        }

        /**
         * Holds the views of one card from card_search_view.
         */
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

            /**
             * Looks up the card's views once.
             */
            public CardViewHolder(View itemView) {
                super(itemView);
                posterImage = itemView.findViewById(R.id.image);
                backdropImage = itemView.findViewById(R.id.image2);
                thumbImage = itemView.findViewById(R.id.image3);
                seenIcon = itemView.findViewById(R.id.seen);
                completeIcon = itemView.findViewById(R.id.completedic);
                titleText = itemView.findViewById(R.id.name);
                // setSelected(true) lets a marquee-ellipsized title scroll.
                titleText.setSelected(true);
                itemLayout = itemView.findViewById(R.id.lyt_parent);
                descText = itemView.findViewById(R.id.desc);
                persianIcon = itemView.findViewById(R.id.is_persian);
                qualityText = itemView.findViewById(R.id.quality_tv);
                releaseDateText = itemView.findViewById(R.id.release_date_tv);
            }
        }
    }

}
