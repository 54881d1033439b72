/*
 * Shows Package entries as rows of name and price, with the currency word from the constructor
 * appended after a space. The selection listener is set after construction through
 * setOnPackageSelectedListener. Each row's tap hands its package to whichever listener is set at
 * the moment of the tap, so the setter must be called before the user can tap a row.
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
import ir.beldavik.bam.network.model.Package;

/**
 * The plans: one row per plan with its title and its price followed by the given currency word;
 * a tap hands the plan to the listener.
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {
    private final Context context;
    private final List<Package> items;
    private final String currency;
    /**
     * This field is not final because it is set after construction; rows read it only when tapped.
     */
    private OnPackageSelectedListener listener;

    public interface OnPackageSelectedListener {
        void onPackageSelected(Package pkg);
    }

    public PackageAdapter(Context context, List<Package> items, String currency) {
        this.context = context;
        this.items = items;
        this.currency = currency;
    }

    public void setOnPackageSelectedListener(OnPackageSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Package pkg = items.get(position);
        holder.title.setText(pkg.getName());
        // For example, a price of 120000 with the currency word "coins" shows "120000 coins".
        // Plain string concatenation is used, so the price appears exactly as getPrice renders it.
        holder.price.setText(pkg.getPrice() + " " + currency);
        holder.itemView.setOnClickListener(v -> listener.onPackageSelected(pkg));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.package_title_tv);
            price = itemView.findViewById(R.id.package_price_tv);
        }
    }
}
