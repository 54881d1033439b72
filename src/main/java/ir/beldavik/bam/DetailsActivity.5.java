package ir.beldavik.bam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.snackbar.Snackbar;
import e4.m_2;
import ir.beldavik.bam.models.CommonModels;
import ir.beldavik.bam.utils.MyAppClass;
import ir.beldavik.bam.utils.NetworkUtils;
import ir.beldavik.bam.utils.PrefsManager;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.ArrayList;
import java.util.List;

import adapters.CastAdapter;
import adapters.CommentAdapter;
import adapters.RatingDialog;
import adapters.RelatedMoviesAdapter;
import v4.s_2;


public class DetailsActivity extends f.b_2 implements RatingDialog.RatingListener {
    /**
     * These statics are shared by every DetailsActivity instance. A second instance overwrites
     * them, including the views.
     */
    public static boolean autoPlay = true;
    public static RelativeLayout playerContainer, controlsLayout2;
    public static ImageView thumbnailImage;
    public static ImageView backButtonSecondary;
    public static ProgressBar progressBar, commentProgress2, favoriteProgress;
    public static PlayerView playerView;
    public static ImageView seriesIcon;
    public static LinearLayout externalPlayerLayout, aspectRatioLayout, commentLayout, audioLayout, commentLayout2;
    static String pendingUrl = "";
    static boolean hasMultipleParts;
    private static String contentFormat;
    private static long savedPosition;
    private static long contentDuration;

    static String adsId;
    /**
     * Defaults to plan "1" until applyPlanState runs.
     */
    static String accessType = "1";
    static String contentId3 = "";
    ProgressBar commentProgress;
    SwitchCompat autoPlaySwitch;
    CommentAdapter commentAdapter;
    RelativeLayout bannerContainer;
    ProgressBar bufferProgress;
    ImageView commentSendIcon;
    EditText commentInput;
    TextView durationLabel;
    LinearLayout bozorgLayout;
    public ImageView shareImage;
    public boolean isActive = false;
    Handler handler = new Handler();
    /**
     * 10000 ms, so the controls hide 10 seconds after hideControls is called.
     */
    int hideDelayMs = 10000;
    List downloadServers = new ArrayList<>();
    List downloadItems = new ArrayList<>();
    List favoriteItems = new ArrayList<>();
    RelativeLayout bottomLayout2;
    ImageView overlayButton;
    PrefsManager prefs;
    Runnable hideControlsTask;
    private RecyclerView repliesRecycler;
    private ImageView downloadButton;
    private LinearLayout downloadLayout;
    private RecyclerView relatedList;
    private RecyclerView relatedRecycler;
    private LinearLayout playlistLayout;
    private LinearLayout episodesLayout;
    private RelativeLayout buyLayout;
    private TextView descriptionText;
    private TextView descriptionMoreLabel;
    private TextView collapseLabel;
    private CastAdapter castAdapter2;
    private Button loginButton;
    private ImageView favoriteIcon;
    private String contentType = "";
    private String contentId = "";
    private CardView infoCard;
    private ImageView commentSendIcon2;
    private EditText commentInput2;
    private RecyclerView castRecycler;
    public boolean isAutoPlay = false;
    private boolean commentPending = false;
    private TextView genresLabel;
    private final List castList = new ArrayList<>();
    private RelatedMoviesAdapter episodeAdapter;
    private CardAdapter episodeAdapter2;
    private TextView castLabel;

    String commentText = "";
    String replyText = "";
    String reportCategory = "";
    int dialogStep = 1;

    private final List commentItems = new ArrayList<>();
    private String streamUrl;
    private RelativeLayout controlsLayout;

    private void showDownloadDialog() {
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

        repliesRecycler = dialog.findViewById(R.id.serverRv);
        // Same layout as the episode chooser. Only the "download" mode string tells the adapter
        // which list this is. The repliesRecycler and episodeAdapter fields are overwritten, so
        // they always point at the latest dialog.
        episodeAdapter = new RelatedMoviesAdapter(this, downloadServers, "download");
        repliesRecycler.setLayoutManager(new LinearLayoutManager(this));
        repliesRecycler.setHasFixedSize(true);
        repliesRecycler.setAdapter(episodeAdapter);

        closeBtn.setOnClickListener(v -> onCloseDialog(dialog, v));

        // A one-element array lets the anonymous listener replace the previously selected holder.
        // It starts as null, so the first click passes null to markSelected.
        final RelatedMoviesAdapter.ViewHolder[] selectedHolder = {null};

        episodeAdapter.setListener(new RelatedMoviesAdapter.Listener() {
            @Override
            public void onUrlChanged(String url) {
                streamUrl = url;
            }

            @Override
            public void onDismissed() {
                // Closing from the adapter hides controlsLayout and brings playerContainer back
                // before the dialog goes.
                controlsLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }

            @Override
            public void onItemClick(View v, CommonModels model, int position, RelatedMoviesAdapter.ViewHolder holder) {
                // Compared without case, so "Embed" and "EMBED" also take this path. The model
                // must carry a non-null server type.
                if (model.getServerType().equalsIgnoreCase("embed")) {
                    dialog.dismiss();
                    Intent i;
                    // Plan "4" hands the stream URL to whatever app handles ACTION_VIEW; every
                    // other plan opens it in WebPlayActivity under the "url" extra.
                    if (accessType.equals("4")) {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getStremURL()));
                    } else {
                        i = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
                        i.putExtra("url", model.getStremURL());
                    }
                    // The intent is started from the application context, not the activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required; Android refuses such a start without it.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                            R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(i, bndlanimation);
                } else {
                    // The current player is released before playModel starts the chosen server.
                    releasePlayer();
                    playModel(model);
                    audioLayout.setEnabled(false);
                    // markSelected receives the old holder before it is replaced with the one just
                    // clicked.
                    episodeAdapter.markSelected(selectedHolder[0], position);
                    selectedHolder[0] = holder;
                }
            }
        });

        dialog.show();
    }

    /**
     * Only "movie" and "tvseries" load content. Any other type still runs the favorite check, the
     * rating load and the related-list setup below.
     */
    private void loadContentByType() {
        if (contentType.equals("movie")) {
            seriesIcon.setVisibility(View.GONE);

            bozorgLayout.setVisibility(View.GONE);

            // Lists are emptied before the new load so entries from a previous title do not carry
            // over.
            downloadServers.clear();
            favoriteItems.clear();
            relatedRecycler.removeAllViews();
            downloadItems.clear();

            castAdapter2 = new CastAdapter(this, castList);
            castRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            castRecycler.setHasFixedSize(true);
            castRecycler.setAdapter(castAdapter2);
            loadDetails(contentType, contentId);

            playerContainer.setPadding(0, 0, 0, 0);
        } else if (contentType.equals("tvseries")) {
            playlistLayout.setVisibility(View.VISIBLE);
            relatedList.setVisibility(View.VISIBLE);
            episodesLayout.setVisibility(View.GONE);
            relatedRecycler.removeAllViews();
            downloadItems.clear();
            relatedList.removeAllViews();
            downloadServers.clear();
            favoriteItems.clear();
            downloadLayout.setVisibility(View.GONE);
            infoCard.setVisibility(View.INVISIBLE);
            downloadButton.setVisibility(View.GONE);

            castAdapter2 = new CastAdapter(this, castList);
            castRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            castRecycler.setHasFixedSize(true);
            castRecycler.setAdapter(castAdapter2);

            loadSeries(contentType, contentId);
        }

        // The favorite icon is swapped for favoriteProgress while verifyFavorite checks the state;
        // this only happens for logged-in users.
        if (prefs.getBoolean("LOGGED")) {
            verifyFavorite();
            favoriteIcon.setVisibility(View.GONE);
            favoriteProgress.setVisibility(View.VISIBLE);
        }

        loadRating();

        // The related adapter is rebuilt on every call over downloadItems, which was cleared
        // above.
        episodeAdapter2 = new CardAdapter(this, downloadItems);
        relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        relatedRecycler.setHasFixedSize(true);
        relatedRecycler.setAdapter(episodeAdapter2);
    }

    /**
     * Posts hideControlsTask first and only then calls cancelTimers; keep this order when changing
     * either.
     */
    private void hideControls() {
        handler.postDelayed(hideControlsTask, hideDelayMs);
        cancelTimers();
    }

    /**
     * Not logged in opens LoginActivity and shows a toast. Only the exact empty string counts as
     * empty, so whitespace-only text is posted.
     */
    private void sendComment(String type, String id, View view) {
        if (!prefs.getBoolean("LOGGED")) {
            startActivity(new Intent(this, LoginActivity.class));
            new ToastHelper(DetailsActivity.this).show(getString(R.string.login_first));
        } else {
            if (!commentInput.getText().toString().equals("")) {
                postReply2(commentInput.getText().toString(), type, id);
                // The send icon is swapped for bufferProgress while the post is in flight.
                commentSendIcon.setVisibility(View.GONE);
                bufferProgress.setVisibility(View.VISIBLE);
            } else new ToastHelper(DetailsActivity.this).show(getString(R.string.comment_empty));
        }
    }

    private static void onDialogCloseClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void onDialogDismissClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void sendReply(View view) {
        if (!prefs.getBoolean("LOGGED")) {
            startActivity(new Intent(this, LoginActivity.class));
            new ToastHelper(DetailsActivity.this).show(getString(R.string.login_first));
        } else {
            if (!commentInput2.getText().toString().equals("")) {
                String text = commentInput2.getText().toString();
                // The switch state becomes the final argument, 1 when checked and 0 otherwise. The
                // user id comes from the USER_COLUMN_USER_ID pref.
                if (autoPlaySwitch.isChecked())
                    postComment2(contentId, prefs.getString("USER_COLUMN_USER_ID"), text, 1);
                else
                    postComment2(contentId, prefs.getString("USER_COLUMN_USER_ID"), text, 0);

                commentSendIcon2.setVisibility(View.GONE);
                commentProgress.setVisibility(View.VISIBLE);
            } else new ToastHelper(DetailsActivity.this).show(getString(R.string.comment_empty));
        }
    }

    private static void onDialogCancelClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * True only when the stored status is exactly "active", case included. A missing value (null)
     * counts as not subscribed. It builds its own PrefsManager from the application context, so it
     * works without an instance.
     */
    public static boolean isSubscribed() {
        String status = new PrefsManager(MyAppClass.getContext()).getString("SUBS_COLUMN_STATUS");
        if (status != null) {
            return status.equals("active");
        }
        return false;
    }

    private void openReports(Snackbar snackbar, View view) {
        snackbar.s();
        startActivity(new Intent(this, ReportsActivity.class));
        DetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, and that is treated as
     * offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Stores the checked button's label text, not its id, so the value follows whatever string the
     * button displays.
     */
    private void onQualitySelected(Dialog dialog, RadioGroup group, int checkedId) {
        RadioButton radioButton = dialog.findViewById(checkedId);
        commentText = radioButton.getText().toString();
    }

    private static void onCloseDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onSubtitleSelected(Dialog dialog, RadioGroup group, int checkedId) {
        RadioButton radioButton = dialog.findViewById(checkedId);
        replyText = radioButton.getText().toString();
    }

    private static void onCancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onLanguageSelected(Dialog dialog, RadioGroup group, int checkedId) {
        RadioButton radioButton = dialog.findViewById(checkedId);
        reportCategory = radioButton.getText().toString();
    }

    private static void onCloseOptionsDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Resets dialogStep to 1 so the next dialog opens at its first step.
     */
    private void onDefaultSpeedClicked(Dialog dialog, View view) {
        dialog.dismiss();

        dialogStep = 1;
    }

    private void openInAdm(Dialog dialog, String link, View view) {
        dialog.dismiss();

        String admPackage = "com.dv.adm";
        // A missing package shows the toast and then sends the user to the store listing instead
        // of the download.
        if (isPackageInstalled(admPackage)) {
            Intent intent;
            // SDK_INT above 32 means API 33 and up. There the link goes out as an ACTION_VIEW
            // restricted by setPackage to admPackage. Older releases instead target the explicit
            // ".AEditor" activity and pass the link in the list-add extras.
            if (Build.VERSION.SDK_INT > 32) {
                intent = new Intent(Intent.ACTION_VIEW);
                // The package-archive MIME type is attached to every link on this path, whatever
                // the link points to.
                intent.setDataAndType(Uri.parse(link), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(admPackage);
            } else {
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(admPackage, admPackage + ".AEditor");
                intent.putExtra("com.dv.get.ACTION_LIST_ADD", link);
                intent.putExtra("com.dv.get.ACTION_LIST_OPEN", true);
            }
            startActivity(intent);
        } else {
            Toast.makeText(this, "اپلیکیشن ADM \u200cنصب نیست.", Toast.LENGTH_SHORT).show();

            // The market: scheme raises ActivityNotFoundException when no store app handles it;
            // the catch retries with the web address of the same listing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + admPackage)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + admPackage)));
            }
        }
    }

    /**
     * A checked box stores VIDEO_RESUME = 2 before playback restarts from 0.
     */
    private void onStartOverClicked(CheckBox checkBox, Dialog dialog, View view) {
        if (checkBox.isChecked()) new PrefsManager(MyAppClass.getContext()).putInt("VIDEO_RESUME", 2);
        startPlayback(0L);
        dialog.dismiss();
    }

    private void openLink(String link, View tv) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browseIntent);
        DetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A checked box stores VIDEO_RESUME = 1 before playback resumes at the given position.
     */
    private void onResumeFromClicked(CheckBox checkBox, long position, Dialog dialog, View view) {
        if (checkBox.isChecked()) new PrefsManager(MyAppClass.getContext()).putInt("VIDEO_RESUME", 1);
        startPlayback(position);
        dialog.dismiss();
    }

    /**
     * A decreasing y passes false and an increasing y passes true. An unchanged y leaves the
     * controls alone.
     */
    private void onScrollChanged(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        if (y < oldY) {
            setControlsVisible(false);
        }

        if (y > oldY) {
            setControlsVisible(true);
        }
    }

    private m_2 buildMediaSource(Uri uri) {
        s_2 dataSourceFactory = new s_2("exoplayer");
        return new e4.j_2.b_2(dataSourceFactory).a(uri);
    }

    /**
     * The fade runs for 500 ms, and GONE is set only at its end so the view stays drawn during the
     * fade.
     */
    private void hideOverlay(View view) {
        bottomLayout2.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomLayout2.setVisibility(View.GONE);
                    }
                });
    }

    private void showEpisodeChooser() {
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

        repliesRecycler = dialog.findViewById(R.id.serverRv);
        // "server" mode over the same downloadServers list that the download dialog uses.
        episodeAdapter = new RelatedMoviesAdapter(this, downloadServers, "server");
        repliesRecycler.setLayoutManager(new LinearLayoutManager(this));
        repliesRecycler.setHasFixedSize(true);
        repliesRecycler.setAdapter(episodeAdapter);

        closeBtn.setOnClickListener(v -> dismissDialog(dialog, v));

        final RelatedMoviesAdapter.ViewHolder[] selectedHolder = {null};

        episodeAdapter.setListener(new RelatedMoviesAdapter.Listener() {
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
            public void onItemClick(View v, CommonModels model, int position, RelatedMoviesAdapter.ViewHolder holder) {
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
                    releasePlayer();
                    playModel(model);
                    audioLayout.setEnabled(false);
                    episodeAdapter.markSelected(selectedHolder[0], position);
                    selectedHolder[0] = holder;
                }
            }
        });

        dialog.show();
    }

    /**
     * The view must be VISIBLE before the fade-in, because a GONE view is never drawn.
     */
    private void showOverlay(View view) {
        overlayButton.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.VISIBLE);

        bottomLayout2.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }
                });
    }

    private void openWebPlayer(String url) {
        Intent i = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
        i.putExtra("url", url);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(),
                R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getContext().startActivity(i, bndlanimation);
    }

    private void expandDescription(View view) {
        // 100 lines is used as the expanded limit; collapseDescription returns to 3. The two
        // labels always swap visibility.
        descriptionText.setMaxLines(100);
        collapseLabel.setVisibility(View.VISIBLE);
        descriptionMoreLabel.setVisibility(View.GONE);
    }

    /**
     * IS_APP_FREE "1" hides the purchase views up front. Case "3" and unknown plans do not recheck
     * it.
     */
    private void applyPlanState(String plan) {
        if (prefs.getString("IS_APP_FREE").equals("1")) {
            controlsLayout2.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            genresLabel.setVisibility(View.GONE);
        }

        // Stored in the static accessType, which the server dialogs read to pick the external
        // viewer for plan "4".
        accessType = plan;
        // Unknown plan values change only accessType. Case "3" also leaves hasMultipleParts
        // unchanged.
        switch (plan) {
            case "0":
                hasMultipleParts = true;
                controlsLayout2.setVisibility(View.GONE);
                buyLayout.setVisibility(View.GONE);
                genresLabel.setVisibility(View.GONE);
                break;

            case "4":
                hasMultipleParts = true;
                controlsLayout2.setVisibility(View.GONE);
                buyLayout.setVisibility(View.GONE);
                genresLabel.setVisibility(View.GONE);
                castLabel.setText("خرید و دانلود قانونی");
                break;

            case "1":
            case "2":
                hasMultipleParts = false;
                if (prefs.getString("IS_APP_FREE").equals("1")) {
                    controlsLayout2.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    genresLabel.setVisibility(View.GONE);
                } else {
                    if (prefs.getBoolean("LOGGED")) {
                        // Plan "1" hides buyLayout. Plan "2" keeps it and only changes the label
                        // text.
                        if (plan.equals("1")) {
                            buyLayout.setVisibility(View.GONE);
                            genresLabel.setText(getString(R.string.single_pay_9));
                        } else {
                            genresLabel.setText(getString(R.string.single_pay_5));
                        }

                        // A subscriber who is online gets controlsLayout2 hidden. Offline, the
                        // no-connection notice is shown and its visibility is left unchanged.
                        if (isSubscribed()) {
                            if (NetworkUtils.isConnected(this)) {
                                controlsLayout2.setVisibility(View.GONE);
                            } else {
                                NetworkUtils.showNoConnection(this);
                            }
                        } else {
                            // not subscribed
                            controlsLayout2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (plan.equals("1")) {
                            buyLayout.setVisibility(View.GONE);
                            genresLabel.setText(getString(R.string.single_pay_9));
                        } else {
                            genresLabel.setText(getString(R.string.single_pay_5));
                        }

                        // Logged-out users always see controlsLayout2, with texts that prompt them
                        // to log in.
                        controlsLayout2.setVisibility(View.VISIBLE);
                        durationLabel.setText(getString(R.string.single_pay_7));
                        loginButton.setText(getString(R.string.single_pay_8));
                    }
                }
                break;

            case "3":
                genresLabel.setText(getString(R.string.single_pay_6));
                durationLabel.setText(getString(R.string.single_pay_6));
                loginButton.setVisibility(View.GONE);
                break;

        }
    }

    private void collapseDescription(View view) {
        descriptionText.setMaxLines(3);
        collapseLabel.setVisibility(View.GONE);
        descriptionMoreLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Showing a dialog on a finishing activity fails, so the refresh is skipped once finishing has
     * begun.
     */
    private void refreshIfAlive(View view) {
        if (!isFinishing()) showCommentsDialog();
    }
}
