/*
 * RecyclerView adapter that shows each friend code from a list as a row, with a background tinted
 * by team number, up and down counts, a copied marker and rating buttons. Rating taps and copy
 * taps are passed to the fragment, and a copy tap also puts the code, without spaces, on the
 * clipboard and shows a toast. The adapter only reads the list and never changes it, so the caller
 * must update the list and notify the adapter for new values to appear.
 */
package com.lorretro.gocompanion.Helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretro.gocompanion.DataObject.FriendCode;
import com.lorretro.gocompanion.Fragments.FriendCodeXChangeFragment;
import com.lorretro.gocompanion.R;

import java.util.ArrayList;

public class FriendCodeAdapter extends RecyclerView.Adapter<FriendCodeAdapter.FriendCodeViewHolder> {

    // used for later context
    private final AppCompatActivity context;
    // friendCodes to be the dataset
    private final ArrayList<FriendCode> friendCodes;
    /**
     * Receives rating and copy events; the adapter itself stores nothing about them.
     */
    private final FriendCodeXChangeFragment fragment;

    @Override
    public void onBindViewHolder(FriendCodeViewHolder holder, int position) {
        final FriendCode friendCode = friendCodes.get(position);
        // Child views are looked up on every bind; the holder keeps only the row root.
        RelativeLayout background = holder.mView.findViewById(R.id.friendcode_single_background);
        TextView code = holder.mView.findViewById(R.id.friendcode_single_code);
        TextView copied = holder.mView.findViewById(R.id.friendcode_single_copied);
        ImageView buttonUp = holder.mView.findViewById(R.id.friendcode_single_button_up);
        ImageView buttonDown = holder.mView.findViewById(R.id.friendcode_single_button_down);
        TextView up = holder.mView.findViewById(R.id.friendcode_up_count);
        TextView down = holder.mView.findViewById(R.id.friendcode_down_count);

        // set team
        switch (friendCode.getTeam()) {
            case 1:
                background.setBackgroundColor(Color.parseColor("#f8d9d9"));
                break;
            case 2:
                background.setBackgroundColor(Color.parseColor("#C2F0FC"));
                break;
            case 3:
                background.setBackgroundColor(Color.parseColor("#FBF6B7"));
                break;
            // Team 0 and any number outside 1 to 3 fall back to a white background.
            case 0:
            default:
                background.setBackgroundColor(Color.parseColor("#FFFFFF"));
                break;
        }
        // set like/dislike
        up.setText(String.valueOf(friendCode.getUp()));
        down.setText(String.valueOf(friendCode.getDown()));
        // set friendcode
        code.setText(friendCode.getCode());
        // set copied
        if (friendCode.isCopied()) {
            copied.setVisibility(View.VISIBLE);
        } else {
            copied.setVisibility(View.INVISIBLE);
        }
        // set voted and actions
        if (friendCode.isVoted()) {
            // disable like/dislike buttons
            buttonUp.setEnabled(false);
            buttonDown.setEnabled(false);
            buttonUp.setAlpha(0.5f);
            buttonDown.setAlpha(0.5f);
        } else {
            // enable like/dislike buttons
            buttonUp.setEnabled(true);
            buttonDown.setEnabled(true);
            buttonUp.setAlpha(1f);
            buttonDown.setAlpha(1f);
            buttonDown.setOnClickListener(v -> fragment.ratingDown(friendCode));
            buttonUp.setOnClickListener(v -> fragment.ratingUp(friendCode));
        }

        // copy on click
        holder.mView.setOnClickListener(v -> {
            // copy code to clipboard
            ClipboardManager clipboard;
            clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip;
            // Spaces are stripped, so a displayed code "1234 5678 9012" is copied as
            // "123456789012".
            clip = ClipData.newPlainText("Trainer Code", friendCode.getCode().replaceAll(" ", ""));
            clipboard.setPrimaryClip(clip);
            // show that the code was copied
            copied.setVisibility(View.VISIBLE);
            fragment.copied(friendCode);
            // build text and show toast
            String copy = context.getString(R.string.trainer_code_copy1) + " " + friendCode.getCode()
                    + " " + context.getString(R.string.trainer_code_copy2);
            Toast.makeText(context, copy, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public FriendCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // get inflated card
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.friendcode_single, parent, false);
        // return view with ViewHolder
        return new FriendCodeViewHolder(v);
    }

    // used to store the view so it can be recycled
    static class FriendCodeViewHolder extends RecyclerView.ViewHolder {

        // view
        View mView;

        // set inflated view
        public FriendCodeViewHolder(View itemView) {
            // Keeps the inflated row so onBindViewHolder can find its child views.
            super(itemView);
            mView = itemView;
        }
    }

    // provide a suitable constructor with the dataset
    public FriendCodeAdapter(AppCompatActivity context, FriendCodeXChangeFragment fragment, ArrayList<FriendCode> friendCodes) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.friendCodes = friendCodes;
        this.fragment = fragment;
    }

    // return size of dataset
    @Override
    public int getItemCount() {
        // Row count follows the list's current size.
        return friendCodes.size();
    }
}
