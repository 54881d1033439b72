package ir.beldavik.bam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.hawk.Hawk;
import history.HistoryItem;
import history.HistoryManager;
import ir.beldavik.bam.network.RetrofitClient;
import ir.beldavik.bam.network.apis.ReportApi;
import ir.beldavik.bam.utils.ToastHelper;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import player.PlayerController;
import rating.RatingDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for one title, hosting the player and the report, resume and download dialogs. The
 * static fields are shared by every instance of this activity.
 */
public class DetailsActivity extends AppCompatActivity implements RatingDialog.RatingListener {
    
    public static boolean isFullscreen;
    public static RelativeLayout playerContainer;
    public static PlayerController player;
    public static ImageView seriesIcon;
    public static boolean autoPlay = true;

    
    public static LinearLayout commentLayout;
    public static LinearLayout audioLayout;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout commentLayout2;
    /**
     * Static, so the last saved playback position is shared across instances. It is used both for
     * the reconnect resume and for the history and Hawk saves.
     */
    private static long savedPosition;
    public static View overlayView;
    private static String contentFormat;
    
    private String title = "";
    private String contentType = "";
    private String contentMode = "";
    public ImageView shareImage;

    private String contentId = "";
    String episodeNumber = "0";
    private String contentId2;
    
    private int playerHeight;
    String imageUrl;
    private String streamUrl;
    int paddingTop;

    private RelativeLayout headerLayout;
    LinearLayout brightnessLayout;
    LinearLayout bottomBar;
    EditText commentInput;

    private HistoryManager historyManager;

    static String falseFlag = "false";
    static String accessType = "1";
    public boolean isActive = false;
    public boolean isAutoPlay = false;
    public boolean isPlaybackEnded = false;
    Timer playbackTimer = new Timer();

    private TextView castLabel;
    private TextView ageLabel;
    private ImageView backArrow;
    private Button primaryButton;
    private Button secondaryButton;

    private boolean commentPending = false;

    String commentText = "";
    String replyText = "";
    String reportCategory = "";
    String categoryName = "";
    /**
     * Current report page, from 1 to 5: page1 to page4, then the message page (readysend), which
     * sends on the next press.
     */
    int dialogStep = 1; 
    /**
     * dialogStep is kept on the activity rather than the dialog, so it outlives each dialog. Only
     * a successful send or cancelling from page one resets it to 1. Closing with back or a tap
     * outside leaves it at whatever page was reached.
     */
    public void showReportDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.movie_report_dialog);
        TextView titleTextView = dialog.findViewById(R.id.movie_title);
        ImageView closeDialogImageView = dialog.findViewById(R.id.image_view_comment_dialog_close);
        final RadioGroup radioGroupQuality = dialog.findViewById(R.id.radio_group_video);
        final RadioGroup radioGroupLanguage = dialog.findViewById(R.id.radio_group_audio);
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
        page1.setVisibility(View.VISIBLE);
        
                // Moves the report form one page forward; on the last page the report is sent.
                final View.OnClickListener nextPageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout currentPage = null;
                LinearLayout nextPage = null;
                switch (dialogStep) {
                    case 1:
                        currentPage = page1;
                        nextPage = page2;
                        submitButton.setText("بعدی");
                        cancelButton.setText("قبلی");
                        dialogStep++;
                        break;
                    case 2:
                        // Pages 2 to 4 each need a checked radio button before moving on. -1 means
                        // nothing is checked, and the step stays where it is.
                        if (radioGroupQuality.getCheckedRadioButtonId() == -1) {
                            new ToastHelper(DetailsActivity.this).show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        currentPage = page2;
                        nextPage = page3;
                        submitButton.setText("بعدی");
                        dialogStep++;
                        break;
                    case 3:
                        if (radioGroupLanguage.getCheckedRadioButtonId() == -1) {
                            new ToastHelper(DetailsActivity.this).show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        currentPage = page3;
                        nextPage = page4;
                        submitButton.setText("بعدی");
                        dialogStep++;
                        break;
                    case 4:
                        if (radioGroupSubtitle.getCheckedRadioButtonId() == -1) {
                            new ToastHelper(DetailsActivity.this).show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        currentPage = page4;
                        nextPage = readysend;
                        submitButton.setText("ارسال");
                        dialogStep++;
                        break;
                    // Step 5 returns early, so no page animation runs. The form stays hidden
                    // behind the progress bar until the callback answers.
                    case 5:
                        reportController.setVisibility(View.GONE);
                        sendreport.setVisibility(View.VISIBLE);
                        // The trimmed message is sent as categoryName. Objects.requireNonNull
                        // throws if the field returns no Editable.
                        categoryName = Objects.requireNonNull(editText.getText()).toString().trim();
                        ReportApi reportApi = RetrofitClient.getRetrofitInstance().create(ReportApi.class);
                        reportApi.submitReport("API_KEY_PLACEHOLDER", contentType, contentId, commentText, replyText, reportCategory, categoryName, contentId2)
                                 .enqueue(new Callback() {
                                     @Override
                                     public void onFailure(Call call, Throwable e) {
                                          new ToastHelper(DetailsActivity.this).show("خطا در برقراری ارتباط با سرور.");
                                          reportController.setVisibility(View.VISIBLE);
                                          sendreport.setVisibility(View.GONE);
                                     }
                                     @Override
                                     public void onResponse(Call call, Response response) {
                                         // Only an exact 200 counts as sent. Any other code,
                                         // including other 2xx, restores the form and shows the
                                         // error toast.
                                         if (response.code() == 200) {
                                             dialog.dismiss();
                                             reportController.setVisibility(View.VISIBLE);
                                             sendreport.setVisibility(View.GONE);
                                             dialogStep = 1;
                                             showSnackBar("", "گزارش با موفقیت ارسال شد.");
                                         } else {
                                             reportController.setVisibility(View.VISIBLE);
                                             sendreport.setVisibility(View.GONE);
                                             new ToastHelper(DetailsActivity.this).show("خطا در برقراری ارتباط با سرور.");
                                         }
                                     }
                                 });
                        return;
                }
                
                if (currentPage != null) {
                    final LinearLayout finalCurrentPage = currentPage;
                    final LinearLayout finalNextPage = nextPage;
                    // The old page slides right by its own width. It is hidden only once the slide
                    // ends, and the new page is shown at once so both move together.
                    finalCurrentPage.animate()
                            .translationX(finalCurrentPage.getWidth())
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    finalCurrentPage.setVisibility(View.GONE);
                                    // The page's translation is reset so it sits in place the next
                                    // time it is shown. The listener is cleared so a later
                                    // animate() on this view does not hide it again.
                                    finalCurrentPage.animate().translationX(0).setListener(null);
                                }
                            });
                    finalNextPage.setVisibility(View.VISIBLE);
                    finalNextPage.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left));
                }
            }
        };
        
        submitButton.setOnClickListener(nextPageClickListener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout currentPage = null;
                LinearLayout previousPage = null;
                switch (dialogStep) {
                    case 1:
                        dialog.dismiss();
                        dialogStep = 1;
                        break;
                    case 2:
                        currentPage = page2;
                        previousPage = page1;
                        // Returning to page one restores the first-page labels that step 1
                        // replaced.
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
                    case 5:
                        currentPage = readysend;
                        previousPage = page4;
                        // The label goes back from the send label to the next-page label once the
                        // message page is left.
                        submitButton.setText("بعدی");
                        dialogStep--;
                        break;
                }
                
                if (currentPage != null) {
                    final LinearLayout finalCurrentPage = currentPage;
                    final LinearLayout finalPreviousPage = previousPage;
                    // Going back slides the page left (negative width), the reverse of moving
                    // forward.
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
                    finalPreviousPage.setVisibility(View.VISIBLE);
                    finalPreviousPage.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_right));
                }
            }
        });
        
        titleTextView.setText("گزارش برای : " + title);
        Dialog dialog2 = dialog;
        radioGroupQuality.setOnCheckedChangeListener((group, checkedId) -> onQualitySelected(dialog2, group, checkedId));
        radioGroupLanguage.setOnCheckedChangeListener((group, checkedId) -> onSubtitleSelected(dialog2, group, checkedId));
        radioGroupSubtitle.setOnCheckedChangeListener((group, checkedId) -> onLanguageSelected(dialog2, group, checkedId));
        closeDialogImageView.setOnClickListener(view -> onDefaultSpeedClicked(dialog2, view));
        dialog.show();
    }
    public void startPlayTimer() {
        playbackTimer = new Timer();
        // Checks the connection every second: pauses with a dialog when it drops
        // and resumes from the saved position once it is back.
        playbackTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isAutoPlay &&
                        !isNetworkConnected())
                    runOnUiThread(
                            this::showPausedDialog);
                if (isPlaybackEnded &&
                        isNetworkConnected())
                    runOnUiThread(
                            this::resumePlayback);
            }

            private void showPausedDialog() {
                // Setting isAutoPlay first stops the next ticks from opening the dialog again
                // while the connection stays down.
                isAutoPlay = true;
                // A closing activity gets no dialog.
                if (!isFinishing()) {
                    showNoConnectionDialog(DetailsActivity.this);
                    player.setPlaying(false);
                }
            }

            private void resumePlayback() {
                isPlaybackEnded = false;
                startPlayback(savedPosition);
                player.setPlaying(false);
                // A cancelled Timer cannot be scheduled again. startPlayTimer therefore builds a
                // new Timer on every call.
                playbackTimer.cancel();
            }
        }, 0, 1000);
    }
    /**
     * duration is printed as the minute already watched. pos is the position handed to the resume
     * choice.
     */
    public void showPlayingDialog(final long duration, final long pos) {
        final Dialog dialog4 = new Dialog(this, R.style.Dialogplaying);
        dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog4.setCancelable(false);
        dialog4.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog4.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog4.setContentView(R.layout.dialog_playing);
        Button startOverButton = (Button) dialog4.findViewById(R.id.start);
        Button resumeButton = (Button) dialog4.findViewById(R.id.resume);
        CheckBox checkBox = (CheckBox) dialog4.findViewById(R.id.check);
        TextView tvNetworkMessage = (TextView) dialog4.findViewById(R.id.time);
        tvNetworkMessage.setText("قبلا این فیلم رو تا دقیقه " + duration + " تماشا کرده اید.");

        Dialog dialog = dialog4;
        CheckBox checkBox2 = checkBox;
        startOverButton.setOnClickListener(view -> onStartOverClicked(checkBox2, dialog, view));
        resumeButton.setOnClickListener(view -> onResumeFromClicked(checkBox2, pos, dialog, view));
        dialog4.show();
    }
    /**
     * Switches between the embedded player and immersive landscape. commentPending always ends up
     * equal to isFullscreen.
     */
    public void toggleFullscreen() {
        if (isFullscreen) {
            commentPending = false;
            isFullscreen = false;
            backArrow.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. It is cleared here and set again
            // on entering fullscreen.
            getWindow().clearFlags(1024);
            // Portrait (1) is forced first so the screen turns back from sensor landscape. After
            // that, UNSPECIFIED hands the orientation back to the system.
            setRequestedOrientation(1);

            if (autoPlay) {
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
            } else
                playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));

            bottomBar.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            seriesIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Restores the top padding that is zeroed when entering fullscreen.
            playerContainer.setPadding(0, paddingTop, 0, 0);
        } else {
            commentPending = true;
            isFullscreen = true;
            playerContainer.setPadding(0, 0, 0, 0);
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets bars a swipe brings out hide again by themselves. The LAYOUT_*
            // flags keep the player laid out under the bars.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            bottomBar.setVisibility(View.VISIBLE);
            brightnessLayout.setVisibility(View.VISIBLE);
            seriesIcon.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            headerLayout.setVisibility(View.GONE);
            backArrow.setVisibility(View.GONE);
            getWindow().setFlags(1024, 1024);
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
    /**
     * Trailers leave no history. Everything else is saved to the history manager, and movies and
     * series also store the position in Hawk.
     */
    public void cancelTimers(){
        if (contentMode.equals("trailer"))
            return;
        try {
            HistoryItem historyItem = new HistoryItem(contentId, title, imageUrl, 0.0f,
                    savedPosition, streamUrl, contentType, contentFormat);
            historyManager.save(historyItem);
            // Content types other than "movie" and "tvseries" are saved to history only.
            if (contentType.equals("movie")){
                // The key is the type prefix plus episodeNumber. For example, a movie with
                // episodeNumber "0" is stored under "m_0", and a series under "s_0".
                Hawk.put("m_"+episodeNumber,  savedPosition);
            }else if (contentType.equals("tvseries")){
                Hawk.put("s_"+episodeNumber,  savedPosition);
            }
                                } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
    }
    public void showDownloadDialog(String title, String url) {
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
        TextView pish = downloadDialog.findViewById(R.id.pish);
        TextView adm = downloadDialog.findViewById(R.id.adm);
                // Each download option is hidden only when its Hawk value is the string "false".
                // Any other stored value keeps it visible.
                if(Hawk.get("INTERNAL_DOWNLOAD").equals("false")) {
            pish.setVisibility(View.GONE);
        }
        if(Hawk.get("EXTERNAL_DOWNLOAD").equals("false")) {
            adm.setVisibility(View.GONE);
        }

        Dialog dialog = downloadDialog;
        cancel.setOnClickListener(view -> onCancelDialog(dialog, view));
        click.setOnClickListener(view -> onCloseOptionsDialog(dialog, view));
        adm.setOnClickListener(view -> openInAdm(dialog, url, view));
        // Unlike the other options, this one gets only the url, not the dialog.
        pish.setOnClickListener(view -> openLink(url, view));
        downloadDialog.show();
    }
}
