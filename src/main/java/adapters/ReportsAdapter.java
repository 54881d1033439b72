/*
 * Displays ReportModel entries, one row per report. Each row shows the title, one combined line of
 * the reported video, audio and subtitle problems, the message and the creation date as stored.
 * The list passed in is read by position on each bind, and the rows have no click handling.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.beldavik.bam.R;
import ir.beldavik.bam.models.ReportModel;

/**
 * The user's reports: one row per report with the title, the chosen video/audio/subtitle problems,
 * the message and the date.
 */
public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ViewHolder> {
    private final Context context;
    private final List<ReportModel> items;

    public ReportsAdapter(Context context, List<ReportModel> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReportModel report = items.get(position);
        holder.title.setText(report.getTitle());
        // The three fields are joined with " / " in the fixed order video, audio, subtitle. For
        // example, "no picture", "none" and "late" give "no picture / none / late". A null field
        // appears as the text "null" because plain concatenation is used.
        holder.options.setText(report.getVideo() + " / " + report.getAudio() + " / " + report.getSubtitle());
        holder.message.setText(report.getMessage());
        holder.date.setText(report.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView options;
        final TextView message;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.report_title);
            options = itemView.findViewById(R.id.report_options);
            message = itemView.findViewById(R.id.report_message);
            date = itemView.findViewById(R.id.report_date);
        }
    }
}
