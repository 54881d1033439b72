package ir.beldavik.bam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.orhanobut.hawk.Hawk;
import e4.m_2;
import e4.x_2;
import h3.j1_2;
import h3.o0_2;
import h3.x0_2;
import ir.beldavik.bam.models.SubtitleModel;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.FavouriteApi;
import ir.beldavik.bam.network.model.FavoriteModel;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.NetworkUtils;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import je.b_2;
import je.c0_2;
import je.d_2;

import adapters.Adapter;
import adapters.RatingDialog;
import adapters.RelatedAdapter;
import adapters.ReplyAdapter;

import v4.n_2;

import w4.l0_2;

public class DetailsActivity extends f.b_2 implements RatingDialog.RatingListener {
    public static RelativeLayout playerContainer;
    public static RelativeLayout controlsLayout2;
    public static ProgressBar progressBar, loadingProgress, secondaryProgress, thirdProgress;
    static String accessType = "1";
    public static j1_2 playerController;
    public static m_2 mediaSource;
    static String previewVideoLink = "";
    static String previewTitle;
    static String previewSubtitle;
    static String previewLabel;

    private String title = "";
    List subtitleList = new ArrayList<>();
    double playbackSpeed = 1.0;

    private RelativeLayout contentLayout;
    private RelativeLayout playerControls;

    public static LinearLayout audioLayout;
    private LinearLayout loadingLayout, detailsLayout;

    public static PlayerView playerView;
    public static boolean isPlayerReady;
    public static boolean autoPlay = true;

    public static Timer dialogTimer = new Timer();

    TextView categoryText, infoText;
    private TextView ageLabel, ageLabel2;
    ProgressBar bufferProgress, commentProgress;
    public boolean commentRequestPending = false;
    private RelativeLayout headerLayout;
    ImageView commentSendIcon, bannerImage;
    private ImageView favoriteIcon, commentSendIcon2, likeButton, dislikeButton;
    EditText commentInput;
    RelativeLayout bannerContainer, playbackLayout, loadingOverlay;
    CountDownTimer countDownTimer;
    VideoView previewVideo;
    int  playCount = 0;
    private RecyclerView commentList, relatedList;
    ReplyAdapter commentAdapter;
    RecyclerView commentsRecycler;
    List comments = new ArrayList<>();
    private String streamUrl, contentType = "", contentMode = "", contentId = "";
    private boolean isFavorite = false;
    private Adapter commentAdapter2;
    public ImageView backArrow;
    String episodeNumber = "0", likeCount = "0", dislikeCount = "0";

    private EditText commentInput2;
    private TextView descriptionMoreLabel, dislikeCountText2;

    private int playerHeight;
    SwitchCompat autoPlaySwitch;

    private boolean hasSeasons;
    private String  contentId2;

    private ImageView backPress;

    int commentPage = 1;

    private boolean commentPending = false;
    int downloadActionCount = 2;
    boolean allCommentsLoaded = false;

    private final List commentItems = new ArrayList<>();
    /**
     * Plays an optional preview clip before the main stream and then hands over to the player. The
     * preview branch runs only when playCount is exactly 1. After it runs, playCount is 2, so
     * later calls go straight to the main player unless the count is reset.
     */
    private void startPlayback(long playbackPosition) {

        // With no preview link, playCount is forced to 3 so the preview branch can never be taken.
        if (previewVideoLink==null||previewVideoLink.equals("")) {

            playCount = 3;

        }

        if (playCount == 1) {
            playerController.A0(mediaSource, true, false);
            playerController.Z(playbackPosition);
            loadingOverlay.setVisibility(View.GONE);
            playerControls.setVisibility(View.VISIBLE);

            previewVideo.animate().alpha(1);
            previewVideo.setVideoURI(Uri.parse(previewVideoLink));
            previewVideo.start();

            // When the preview finishes normally, the preview view slides down by its own height
            // and fades out over 500 ms, and playback moves to playerView.
            previewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    loadingOverlay.setVisibility(View.VISIBLE);

                    playerView.E();
                    playerView.setPlayer(playerController);

                    previewVideo.animate().translationY(previewVideo.getHeight()).alpha(0)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    playerControls.setVisibility(View.GONE);
                                }
                            });

                    // Skipped once the activity is finishing, so nothing is started for a screen
                    // that is going away.
                    if (!isFinishing()) {

                        playerController.d(true);

                    }
                    sendAdWatchCount();
                }
            });

            // Fallback if the preview never gets going: after 5000 ms it checks whether the
            // preview is playing. If it is, nothing happens here and the completion listener does
            // the handover. The 100 ms ticks are ignored.
            countDownTimer = new CountDownTimer(5000, 100) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (!previewVideo.isPlaying()) {
                        playerView.setPlayer(playerController);
                        loadingOverlay.setVisibility(View.VISIBLE);
                        previewVideo.animate().translationY(previewVideo.getHeight()).alpha(0)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        super.onAnimationEnd(animator);
                                        playerControls.setVisibility(View.GONE);
                                    }
                                });
                        if (!isFinishing()) {
                            playerController.d(true);
                        }
                    }
                }
            }.start();

            // Moves the count past 1 so this preview branch is not repeated on the next call.
            playCount++;

        } else {
            loadingOverlay.setVisibility(View.VISIBLE);
            playerController.A0(mediaSource, true, false);

            playerView.setPlayer(playerController);
            if (!isFinishing()) {
                playerController.d(true);
            }
            playerView.E();
            // A resume position is applied only when it is greater than zero. Zero or a negative
            // value leaves the start position unchanged.
            if (playbackPosition > 0) {
                playerController.Z(playbackPosition);
                if (!isFinishing()) {
                    playerController.d(true);
                }
            }
        }

        // The admin watch count is sent only while no Hawk entry exists for this episode. The "m_"
        // or "s_" prefix keeps a movie and a series with the same episodeNumber apart. Other
        // content types send nothing.
        if (contentType.equals("movie")){
            if (Hawk.get("m_"+episodeNumber) == null) {
                sendAdminWatchCount();
            }
        }else if (contentType.equals("tvseries")){
            if (Hawk.get("s_"+episodeNumber) == null) {
                sendAdminWatchCount();
            }
        }

        // Only the first subtitle is attached. The "main" session tells setSubtitle not to make
        // its extra start call.
        if (subtitleList.size() > 0) {
            setSubtitle(mediaSource, ((SubtitleModel) subtitleList.get(0)).getUrl(), this, "main");
        }

        // Unlike the admin count, this is sent on every call.
        sendWatchCount();

        scheduleHide();

    }

    /**
     * Clears the season and pending-comment flags before leaving the screen.
     */
    private void onCloseAppClick(View view) {
        hasSeasons = false;
        commentPending = false;
        onBackPressed();
    }

    private void onBackButtonClick(View view) {

        onBackPressed();
    }

    private void onCloseButtonClick(View view) {

        onBackPressed();
    }

    /**
     * Toggles only between VISIBLE and GONE. An INVISIBLE layout is left as it is.
     */
    private void onLockClick(View view) {
        if (playbackLayout.getVisibility() == View.VISIBLE) {

            playbackLayout.animate().alpha(0).setDuration(500).setListener(new FadeOutListener(this));

        } else if (playbackLayout.getVisibility() == View.GONE) {

            // Must be made visible before the fade-in, otherwise the alpha animation would not be
            // seen.
            playbackLayout.setVisibility(View.VISIBLE);

            playbackLayout.animate().alpha(1).setDuration(500).setListener(new FadeInListener(this));

        }
    }

    /**
     * Removes this content from the favourites. Only an HTTP 200 response updates the icon. A
     * network failure shows a toast only.
     */
    private void removeFavorite() {

        FavouriteApi service = RetrofitClient.getRetrofitInstance().b(FavouriteApi.class);

        b_2 call = service.removeFromFavorite("YOUR_API_KEY", contentId2, contentId);

        call.M(new d_2() {
            @Override
            public void a(b_2 call, Throwable t) {

                new ToastHelper(DetailsActivity.this).showError(getString(R.string.fetch_error));

            }

            @Override
            public void b(b_2 call, c0_2 response) {

                if (response.b() == 200) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    secondaryProgress.setVisibility(View.GONE);

                    // The status is matched case-insensitively. Any other status means the item is
                    // still a favourite, so the filled icon is kept.
                    if (((FavoriteModel) response.a()).getStatus().equalsIgnoreCase("success")) {
                        isFavorite = false;
                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.a()).getMessage());
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                    } else {
                        isFavorite = true;
                        new ToastHelper(DetailsActivity.this).showError(((FavoriteModel) response.a()).getMessage());
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                    }
                }
            }
        });

    }

    /**
     * Raises the speed by 0.1. The bound is checked before the step, so the last step can land at
     * or just above 3.0. Repeated double addition can also show long decimals, for example 1.0 +
     * 0.1 + 0.1 prints 1.2000000000000002.
     */
    private void increaseSpeed(View view) {

        if (playbackSpeed < 3) {
            playbackSpeed += 0.1;
            ageLabel.setText(Double.toString(playbackSpeed));
            x0_2 playbackParameters = new x0_2((float) playbackSpeed);
            playerController.E0(playbackParameters);

        }

    }

    /**
     * Clears the user's like or dislike. On success both thumbs return to outline icons and the
     * rating is reloaded. Every failure path shows loadingLayout again and hides thirdProgress.
     */
    private void removeVideoRating() {

        FavouriteApi service = RetrofitClient.getRetrofitInstance().b(FavouriteApi.class);

        b_2 call = service.removevideorating("YOUR_API_KEY", contentId2, contentId);

        call.M(new d_2() {
            @Override
            public void a(b_2 call, Throwable t) {

                loadingLayout.setVisibility(View.VISIBLE);
                thirdProgress.setVisibility(View.GONE);
                new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));

            }

            @Override
            public void b(b_2 call, c0_2 response) {

                if (response.b() == 200) {

                    if (((FavoriteModel) response.a()).getStatus().equalsIgnoreCase("success")) {
                        // Puts the counter back to its initial value of 2 once the rating is gone.
                        downloadActionCount = 2;

                        new ToastHelper(DetailsActivity.this).showSuccess(((FavoriteModel) response.a()).getMessage());

                        dislikeButton.setImageDrawable(getResources().getDrawable(R.drawable.thumb_down_outline));
                        likeButton.setImageDrawable(getResources().getDrawable(R.drawable.thumb_up_outline));

                        loadRating();

                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        thirdProgress.setVisibility(View.GONE);

                        new ToastHelper(DetailsActivity.this).showError(((FavoriteModel) response.a()).getMessage());
                    }

                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    thirdProgress.setVisibility(View.GONE);

                    new ToastHelper(DetailsActivity.this).showError(getString(R.string.error_toast));
                }

            }
        });

    }

    /**
     * Lowers the speed by 0.1 while it is above 0.2, so the lowest value reached is about 0.1.
     */
    private void decreaseSpeed(View view) {

        if (playbackSpeed > 0.2) {
            playbackSpeed -= 0.1;
            ageLabel.setText(Double.toString(playbackSpeed));
            x0_2 playbackParameters = new x0_2((float) playbackSpeed);
            playerController.E0(playbackParameters);
        }

    }

    /**
     * Opens the stream in MX Player as an HLS playlist. Access requires a subscription first and
     * then a network connection. Both failing branches show the same message.
     */
    private void openMxPlayer(DialogInterface dialog, int which) {

        boolean isInstalled = isPackageInstalled("com.mxtech.videoplayer.ad");

        if (isSubscribed()) {

            if (NetworkUtils.isNetworkAvailable(DetailsActivity.this)) {

                if (isInstalled) {
                    Intent mxIntent = new Intent(Intent.ACTION_VIEW);
                    mxIntent.setDataAndType(Uri.parse(String.valueOf(Uri.parse(streamUrl))), "application/x-mpegURL");
                    mxIntent.putExtra("title", title);
                    mxIntent.setPackage("com.mxtech.videoplayer.ad");

                    startActivity(mxIntent);
                } else {
                    Toast.makeText(DetailsActivity.this, "اپلیکیشن MX Player \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    // If no app handles the market: scheme, the same listing is opened as a web
                    // page instead.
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
            new ToastHelper(MyAppClass.getContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
        }

    }

    /**
     * A new stream URL always clears contentMode.
     */
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
        contentMode = "";
    }

    /**
     * Hides the header and back control, goes fullscreen and locks to sensor landscape. The
     * container then fills its parent whatever autoPlay is.
     */
    public void enterFullscreen() {
        headerLayout.setVisibility(View.GONE);
        backPress.setVisibility(View.GONE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (autoPlay) {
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
     * Restores portrait and the header, and hides the player container. The container height goes
     * back to playerHeight.
     */
    public void exitFullscreen() {
        headerLayout.setVisibility(View.VISIBLE);
        backPress.setVisibility(View.VISIBLE);
        playerContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (autoPlay) {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    playerHeight));
        } else {
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    playerHeight));
        }
    }

    public void showRelatedVideos(List infoList) {

        relatedList.setVisibility(View.VISIBLE);
        relatedList.removeAllViewsInLayout();

        // accessType, "1" unless changed elsewhere, is passed through to every related item.
        RelatedAdapter adapter = new RelatedAdapter(DetailsActivity.this, infoList, accessType);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(DetailsActivity.this, RecyclerView.VERTICAL, false);
        relatedList.setLayoutManager(layoutManager);
        relatedList.setAdapter(adapter);
    }

    /**
     * Rebuilds the player source with a subtitle track merged in. A null URL only shows an error
     * toast and leaves the current source untouched.
     */
    public void setSubtitle(m_2 mediaSource, String subtitleUrl, Context context, String session) {
        if (subtitleUrl != null) {
// Build the subtitle MediaSource.
            Uri subtitleUri = Uri.parse(subtitleUrl);
// Choose SubRip or WebVTT by the URL.
            String mimeType = subtitleUrl.contains("srt") ? "application/x-subrip" : "text/vtt";
            // The language is always "en", whatever the subtitle file contains.
            o0_2 subtitleFormat = o0_2.x(
                    null, /* An identifier for the track. May be null. */
                    mimeType, -1, "en");

            v4.q_2 dataSourceFactory = new v4.q_2(context, l0_2.X(context, getLocalClassName()), new n_2());

            e4.i0_2 subtitleSource = new e4.i0_2.b_2(dataSourceFactory).a(subtitleUri, subtitleFormat, -9223372036854775807L);

            x_2 mediaSourceWithSubtitle = new x_2(mediaSource, subtitleSource);

            playerController.A0(mediaSourceWithSubtitle, false, false);

            // For the "main" session, startPlayback manages the start itself, so the extra call is
            // made only for other sessions.
            if (!session.equals("main")) {
                if (!isFinishing()) {
                    playerController.d(true);
                }
            }

        } else {
            Toast.makeText(context, "خطا در انجام عملیات", Toast.LENGTH_SHORT).show();
        }

    }

    public void disableSubtitles() {
        audioLayout.setEnabled(false);
    }

    public void setLikeCounts(String likeCount, String dislikeCount) {
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        descriptionMoreLabel.setText(likeCount);
        dislikeCountText2.setText(dislikeCount);
    }

    /**
     * Opens a reply sheet for one comment. commentItems is cleared first, and the new ReplyAdapter
     * is bound to that same list. The view fields are reassigned on each call, so they always
     * refer to the most recently opened dialog.
     */
    public void showReplyDialog(String user_name, String comment_id) {
        commentItems.clear();

        Dialog dialog = new Dialog(this, R.style.PauseDialogdarkreply);

        loadReplies(comment_id);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_comment_reply);

        infoText = dialog.findViewById(R.id.dialog_count);
        ImageView close_btn = dialog.findViewById(R.id.image_view_comment_dialog_close);

        RelativeLayout toch = dialog.findViewById(R.id.toch);

        commentsRecycler = dialog.findViewById(R.id.allcomments);
        bannerContainer = dialog.findViewById(R.id.comment_reply_limit);
        commentInput = dialog.findViewById(R.id.et_comment1);
        commentSendIcon = dialog.findViewById(R.id.btn_comment1);
        bufferProgress = dialog.findViewById(R.id.sendreply);

        commentAdapter = new ReplyAdapter(DetailsActivity.this, commentItems);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        commentsRecycler.setAdapter(commentAdapter);
        commentsRecycler.setLayoutManager(layoutManager2);

        commentsRecycler.setHasFixedSize(true);
        commentsRecycler.setNestedScrollingEnabled(false);

        commentSendIcon.setOnClickListener(v -> DetailsActivity.this.sendComment(user_name, comment_id, v));

        close_btn.setOnClickListener(v -> onDialogCloseClicked(dialog, v));
        toch.setOnClickListener(v -> onDialogDismissClicked(dialog, v));

        dialog.show();
    }

    /**
     * Opens the comment sheet with paging reset: the list is emptied, allCommentsLoaded is cleared
     * and loading restarts from page 1.
     */
    public void showCommentsDialog() {

        comments.clear();
        allCommentsLoaded = false;
        Dialog dialog = new Dialog(this, R.style.PauseDialogdarkreply);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_comment);

        bannerImage = dialog.findViewById(R.id.image_view_comment_dialog_empty);
        categoryText = dialog.findViewById(R.id.dialog_count);
        categoryText.setText("نظرات " + title);

        ImageView close_btn = dialog.findViewById(R.id.image_view_comment_dialog_close);

        commentList = dialog.findViewById(R.id.allcomments);

        commentInput2 = dialog.findViewById(R.id.et_comment);
        commentSendIcon2 = dialog.findViewById(R.id.btn_comment);
        commentProgress = dialog.findViewById(R.id.sendcomment);
        loadingProgress = dialog.findViewById(R.id.progress_comment);
        autoPlaySwitch = dialog.findViewById(R.id.spoil);

        commentPage = 1;
        loadComments(commentPage);

        commentAdapter2 = new Adapter(DetailsActivity.this, comments);

        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

        commentList.setAdapter(commentAdapter2);
        commentList.setLayoutManager(layoutManager2);

        // Keeps up to 100 off-screen rows cached instead of rebinding them while scrolling.
        commentList.setItemViewCacheSize(100);

        commentList.setHasFixedSize(true);
        commentList.setNestedScrollingEnabled(false);
        // Loads the next page when scrolling stops at the bottom. commentRequestPending blocks a
        // second request until it is reset, and allCommentsLoaded stops paging entirely.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!allCommentsLoaded) {

                    if (!recyclerView.canScrollVertically(1)) {
                        if (!commentRequestPending) {
                            commentPage += 1;
                            commentRequestPending = true;
                            loadingProgress.setVisibility(View.VISIBLE);
                            loadComments(commentPage);
                        }
                    }

                }
            }
        });
        commentSendIcon2.setOnClickListener(v -> DetailsActivity.this.sendReply(v));
        close_btn.setOnClickListener(v -> onDialogCancelClicked(dialog, v));

        dialog.show();
    }

    /**
     * Slides contentLayout back to translationY 0 over 300 ms, hides the player container and
     * makes sure the content is visible.
     */
    public void refreshWatchHistory() {

        contentLayout.animate().translationY(0).setDuration(300)

                .setListener(new AnimatorListenerAdapter() {

                    @Override

                    public void onAnimationEnd(Animator animation) {

                        super.onAnimationEnd(animation);

                    }

                });
        playerContainer.setVisibility(View.GONE);
        if (contentLayout.getVisibility() == View.GONE) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops only the preview clip and hides its view and the player controls.
     */
    public void stopPlayback() {
        previewVideo.stopPlayback();
        previewVideo.setVisibility(View.GONE);
        playerControls.setVisibility(View.GONE);
    }

}
