/*
 * Shows an alert-dialog list with one row per subtitle, labelled by its language, and a last row
 * from the subtitle_off string. A tap rewrites the parameters of the ExoPlayer track selector it
 * was given. A subtitle row sets that subtitle's language as the preferred text language. The last
 * row disables text tracks flagged default or forced. Any dismissal, whether by a tap or not, is
 * then passed on to the caller's listener.
 */
package ir.beldavik.bam.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.List;

import ir.beldavik.bam.R;
import ir.beldavik.bam.models.SubtitleModel;

/**
 * The subtitle chooser: the video's subtitles by language and an "off" row. Choosing a subtitle
 * lets the player's track selector pick the subtitle track; "off" keeps it from picking any.
 */
public class ChooserDialog extends DialogFragment {
    /**
     * These three are set only by newInstance and are read later by onCreateDialog, select and
     * onDismiss, so the dialog must be built through newInstance.
     */
    private List<SubtitleModel> subtitles;
    private DefaultTrackSelector trackSelector;
    private DialogInterface.OnDismissListener onDismiss;

    public static ChooserDialog newInstance(List<SubtitleModel> subtitles, DefaultTrackSelector trackSelector,
                                            DialogInterface.OnDismissListener onDismiss) {
        ChooserDialog dialog = new ChooserDialog();
        dialog.subtitles = subtitles;
        dialog.trackSelector = trackSelector;
        dialog.onDismiss = onDismiss;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The array is one longer than the list so that the last index holds the off row; with an
        // empty list the only row is off, at index 0.
        String[] items = new String[subtitles.size() + 1];
        for (int i = 0; i < subtitles.size(); i++) {
            items[i] = subtitles.get(i).getLanguage();
        }
        items[subtitles.size()] = getString(R.string.subtitle_off);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.subtitle_chooser_title)
                .setItems(items, (dialog, which) -> select(which))
                .create();
    }

    /**
     * which is the tapped row index: below the subtitle count it picks that subtitle, and the one
     * extra index means off. For example, with two subtitles, rows 0 and 1 choose languages and
     * row 2 turns subtitles off.
     */
    private void select(int which) {
        if (which < subtitles.size()) {
            // Resetting the disabled flags to 0 undoes an earlier off choice before the language
            // preference is set.
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setDisabledTextTrackSelectionFlags(0)
                    .setPreferredTextLanguage(subtitles.get(which).getLanguage()));
        } else {
            // Clearing the preferred language as well removes the other reason the selector had to
            // favour a text track.
            trackSelector.setParameters(trackSelector.buildUponParameters()
                    .setDisabledTextTrackSelectionFlags(C.SELECTION_FLAG_DEFAULT | C.SELECTION_FLAG_FORCED)
                    .setPreferredTextLanguage(null));
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The fragment's own dismissal runs first, then the caller's listener; a null listener
        // would throw a NullPointerException here.
        super.onDismiss(dialog);
        onDismiss.onDismiss(dialog);
    }
}
