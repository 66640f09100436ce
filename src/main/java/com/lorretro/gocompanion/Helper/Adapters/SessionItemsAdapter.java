/*
 * Binds a list of recorded sessions to RecyclerView tiles. Each tile shows four counters, a
 * start/end time text and a frame background that follows the current day/night mode. The adapter
 * keeps the caller's LinkedList by reference, so the count and contents follow whatever that list
 * holds when RecyclerView asks. The activity supplies the localized labels and the frame
 * drawables.
 */
package com.lorretro.gocompanion.Helper.Adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.gocompanion.DataObject.SessionStats;
import com.lorretro.gocompanion.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class SessionItemsAdapter extends RecyclerView.Adapter<SessionItemsAdapter.SessionViewHolder> {

    private final LinkedList<SessionStats> sessionItems;
    private final AppCompatActivity context;

    public SessionItemsAdapter(AppCompatActivity context, LinkedList<SessionStats> sessionItems) {
        this.context = context;
        this.sessionItems = sessionItems;
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        // LinkedList.get walks the list to reach the position, so binding cost grows with the
        // index.
        SessionStats sessionItem = sessionItems.get(position);

        // Views are looked up on every bind because the holder keeps only the root view.
        TextView items = holder.mView.findViewById(R.id.session_items);
        TextView stops = holder.mView.findViewById(R.id.session_stops);
        TextView caught = holder.mView.findViewById(R.id.session_caught);
        TextView flees = holder.mView.findViewById(R.id.session_fled);
        TextView time = holder.mView.findViewById(R.id.session_time);

        items.setText(String.valueOf(sessionItem.getItemsReceived()));
        stops.setText(String.valueOf(sessionItem.getStopsSpun()));
        caught.setText(String.valueOf(sessionItem.getPokemonCaught()));
        flees.setText(String.valueOf(sessionItem.getPokemonFled()));

        // Pattern "dd.MM.yyyy, HH:mm" gives day.month.year, then a comma and 24-hour time, using
        // the device default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
        Date startDate = new Date(sessionItem.getStartTimeMillis());
        String timeString;

        // An end time of exactly 0 is treated as a session still running, so the second line reads
        // the "ended" label followed by the ongoing text instead of a formatted date.
        if (sessionItem.getEndTimeMillis() != 0) {
            Date endDate = new Date(sessionItem.getEndTimeMillis());
            timeString = context.getString(R.string.session_started) + " " + dateFormat.format(startDate) + "\n" +
                    context.getString(R.string.session_ended) + " " + dateFormat.format(endDate);
        } else {
            timeString = context.getString(R.string.session_started) + " " + dateFormat.format(startDate) + "\n" +
                    context.getString(R.string.session_ended) + " " + context.getString(R.string.session_ongoing);
        }

        time.setText(timeString);

        if (context != null) {
            // Only the night bits of uiMode are tested. If the night mode is undefined, neither
            // case matches and the tile keeps the background from its layout.
            switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO:
                    holder.mView.setBackground(context.getDrawable(android.R.drawable.dialog_holo_light_frame));
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    holder.mView.setBackground(context.getDrawable(android.R.drawable.dialog_holo_dark_frame));
                    break;
            }
        }
    }

    /**
     * viewType is not used, so every type gets the same tile layout.
     */
    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View mItemView = mInflater.inflate(R.layout.tile_go_plus_session, parent, false);
        return new SessionViewHolder(mItemView);
    }

    @Override
    public int getItemCount() {
        return sessionItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Each item ID is simply its row position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder from one position to another.
        return position;
    }

    /**
     * Holds only the inflated tile root. Child views are found again in each bind.
     */
    static class SessionViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public SessionViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }
    }
}
