/*
 * Home screen that lists the watch history from HistoryRepository, newest first. onResume reloads
 * the list each time the screen becomes visible, so entries saved while another screen was open
 * appear on return. The clear button deletes all rows and reloads. A row tap starts
 * DetailsActivity with the item's id, title, image, category and server types, stream URL and
 * saved position, flagged as continue watching.
 */
package ir.beldavik.bam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import history.HistoryItem;
import history.HistoryRepository;

/**
 * The home screen: the watch history (continue watching). A tap on a row opens DetailsActivity to
 * play that stream again from its position; the clear button empties the history.
 */
public class MainActivity extends AppCompatActivity {
    private HistoryRepository historyRepository;
    private RecyclerView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        historyRepository = new HistoryRepository(this);
        historyList = findViewById(R.id.history_rv);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        // The list is reloaded right after deleting, so the screen shows the now empty history
        // without waiting for the next resume.
        findViewById(R.id.clear_history).setOnClickListener(v -> {
            historyRepository.deleteAll();
            showHistory();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, not only in onCreate, because the history may have
        // changed while another screen was in front.
        showHistory();
    }

    private void showHistory() {
        // Each call makes a new adapter from a fresh query, so the list never keeps stale rows.
        historyList.setAdapter(new HistoryAdapter(historyRepository.getAll()));
    }

    private void openDetails(HistoryItem item) {
        Intent intent = new Intent(this, DetailsActivity.class);
        // This flag marks the launch as resuming playback; the other extras carry what is needed
        // to play from the saved point.
        intent.putExtra("continue_watching_bool", true);
        intent.putExtra("content_id", item.getContentId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("image_url", item.getImageUrl());
        intent.putExtra("category_type", item.getCategoryType());
        intent.putExtra("server_type", item.getServerType());
        intent.putExtra("stream_url", item.getStreamUrl());
        intent.putExtra("position", item.getPosition());
        startActivity(intent);
    }

    /**
     * This is an inner, non-static class so that rows can call the activity's openDetails.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        private final List<HistoryItem> items;

        HistoryAdapter(List<HistoryItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            HistoryItem item = items.get(position);
            holder.title.setText(item.getTitle());
            holder.itemView.setOnClickListener(v -> openDetails(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.history_title);
            }
        }
    }
}
