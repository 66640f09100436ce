/*
 * Lets the user post a 12-character trainer code with a team to a Firebase Realtime Database list,
 * and vote on or copy other codes. onViewCreated binds the views and loads locally saved codes. It
 * then adds a ValueEventListener that rebuilds two lists on every change: one in snapshot order
 * and one sorted by score, which backs FriendCodeAdapter. Voted and copied flags are saved through
 * ObjectStorage under "friendCodes" and merged back by key on each refresh. Posting is limited to
 * once per 24 hours using the "code_posted" timestamp. onDestroyView detaches the listener.
 */
package com.lorretro.gocompanion.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorretro.gocompanion.DataObject.FriendCode;
import com.lorretro.gocompanion.Helper.Adapters.ImageSpinnerAdapter;
import com.lorretro.gocompanion.Helper.FriendCodeAdapter;
import com.lorretro.gocompanion.Helper.ObjectStorage;
import com.lorretro.gocompanion.MainTabActivity;
import com.lorretro.gocompanion.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCodeXChangeFragment extends BaseAdFragment {
    /**
     * These are the entries read from local storage, used only to restore the voted and copied
     * flags by key.
     */
    private ArrayList<FriendCode> savedCodes;
    private ArrayList<FriendCode> allCodesSortedByRanking;
    /**
     * Snapshot children arrive in key order, and push keys grow with time, so the oldest entries
     * come first. This list drives trimming and is the one written to storage.
     */
    private ArrayList<FriendCode> allCodesSortedByTime;
    private EditText friendcodeEditText;
    private Button send;
    private Spinner teamSelect;
    /**
     * Only checkIfAllowedToPost sets this to true. A successful post and onViewCreated set it to
     * false.
     */
    private boolean allowToPost;
    private SharedPreferences sharedPreferences;
    private DatabaseReference mDatabaseValues;
    private ValueEventListener postListenerValues;


    /**
     * This method never clears allowToPost. It only grants posting and dims the button. A missing
     * timestamp reads as 0 and allows posting. For example, a post 10 hours ago gives 36,000,000
     * ms, which is under 86,400,000, so the button stays at half alpha.
     */
    private void checkIfAllowedToPost(){
        if(sharedPreferences != null && send !=null){

            if(System.currentTimeMillis() - sharedPreferences.getLong("code_posted", 0) > 24 * 3600000){
                allowToPost  = true;
                send.setAlpha(1f);
            }else{
                send.setAlpha(0.5f);
            }
        }
    }


    private void postCode() {
        // The check is repeated here, so the reset in onViewCreated does not block a post that is
        // due.
        checkIfAllowedToPost();

        if (allowToPost) {
            // push() only makes a new unique key on the client. Nothing is written until
            // updateChildren.
            String currentKey = mDatabaseValues.push().getKey();
            Map<String, Object> childUpdates = new HashMap<>();
            // Spaces are stripped, so "1234 5678 9012" passes. The length is the only check made.
            String codePosted = friendcodeEditText.getText().toString().replace(" ", "");

            if(codePosted.length() == 12){
                // The timestamp is saved before the database write, so the 24-hour wait starts
                // whatever the write's outcome.
                sharedPreferences.edit().putLong("code_posted", System.currentTimeMillis()).apply();
                send.setAlpha(0.5f);
                allowToPost = false;
                codePosted = codePosted.replace(" ","");
                // For example, "123456789012" becomes "1234 5678 9012", the form that isSame
                // compares against stored codes.
                codePosted = codePosted.substring(0, 4) + " " + codePosted.substring(4, 8) + " " + codePosted.substring(8, 12);
                sharedPreferences.edit().putString("last_code", codePosted).apply();
                FriendCode postedCode = new FriendCode();
                postedCode.setCode(codePosted);
                childUpdates.put(currentKey + "/" + "code", codePosted);
                childUpdates.put(currentKey + "/" + "up", 0);
                childUpdates.put(currentKey + "/" + "down", 0);
                // The team is stored as the spinner position: 0 to 3 in the drawable order
                // harmony, valor, mystic, instinct.
                childUpdates.put(currentKey + "/" + "team", teamSelect.getSelectedItemPosition());
                // remove earlier entries of the same code
                for (FriendCode code : allCodesSortedByTime) {
                    if(postedCode.isSame(code)){
                        DatabaseReference codeRemove = mDatabaseValues.child(code.getKey());
                        codeRemove.removeValue();
                    }
                }

                // The callbacks check getContext because the fragment may be detached when the
                // write completes.
                mDatabaseValues.updateChildren(childUpdates).addOnFailureListener((databaseError) -> {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.trainercode_wrong), Toast.LENGTH_SHORT).show();
                    }
                }).addOnSuccessListener((taskSnapshot) -> {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.trainercode_success), Toast.LENGTH_SHORT).show();
                    }
                });

                // keep at most 50 codes by removing the first ones in the list
                if(allCodesSortedByTime.size()>50)
                for (int i = 0 ; i < allCodesSortedByTime.size()-50; i++) {
                    FriendCode currentCode = allCodesSortedByTime.get(i);
                    DatabaseReference codeRemove = mDatabaseValues.child(currentCode.getKey());
                    codeRemove.removeValue();
                }
            }  else{
                Toast.makeText(getContext(), getString(R.string.trainercode_wrong), Toast.LENGTH_SHORT).show();
            }

        } else {


            long diff = System.currentTimeMillis() - sharedPreferences.getLong("code_posted", 0);
            // While waiting, diff is under 24 hours, so the absolute difference is the time left.
            // For example, 10 h 30 m after posting, 13.5 h remains: hours is 13 and minutes is 30
            // + 1 = 31.
            long hours = Math.abs(diff - 24 * 3600000L) % (24 * 3600000L) / 3600000;
            long minutes = Math.abs(diff - 24 * 3600000L) % (24 * 3600000L) % 3600000 / 60000 + 1;
            Toast.makeText(getContext(), getString(R.string.trainercode_already_posted)+" "+hours+" "+getString(R.string.hours)+" "+getString(R.string.and)+" "+minutes+" "+getString(R.string.minutes)+".", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    void initAd() {
        // This is called from onViewCreated, after the fragment's root view exists.
        initAds(getView(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", R.id.adView);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friendcodexchange, container, false);
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops onDataChange from running against a destroyed view.
        if (mDatabaseValues != null && postListenerValues!=null) {
            mDatabaseValues.removeEventListener(postListenerValues);
        }
        mDatabaseValues = null;
        postListenerValues = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() == null)
            return;

        friendcodeEditText = view.findViewById(R.id.friendcode_edittext);
        RecyclerView friendcodeView = view.findViewById(R.id.friendcode_listview);
        send = view.findViewById(R.id.friendcode_button);
        teamSelect = view.findViewById(R.id.friendcode_spinner);
        if (getContext() != null) {
            sharedPreferences = getContext().getSharedPreferences("com.lorretro.gocompanion", Context.MODE_PRIVATE);
            checkIfAllowedToPost();
        }
        initAd();
        allowToPost = false;

        // The input is prefilled with the last code this device posted.
        if(!sharedPreferences.getString("last_code", "").isEmpty()){
            friendcodeEditText.setText(sharedPreferences.getString("last_code", ""));
        }
        ImageSpinnerAdapter teamSpinnerAdapter = new ImageSpinnerAdapter(getContext(), new Integer[]{R.drawable.circle_harmony, R.drawable.circle_valor, R.drawable.circle_mystic, R.drawable.circle_instinct});
        teamSelect.setAdapter(teamSpinnerAdapter);

        allCodesSortedByTime = new ArrayList<>();
        allCodesSortedByRanking = new ArrayList<>();

        friendcodeView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this list instance, so the listener refills it in place rather than
        // replacing it.
        FriendCodeAdapter adapter = new FriendCodeAdapter((AppCompatActivity) getActivity(), this, allCodesSortedByRanking);
        friendcodeView.setAdapter(adapter);

        savedCodes = new ArrayList<>();

        // A failed read leaves savedCodes empty, so no flags are restored.
        try {
            savedCodes.addAll((List<FriendCode>) ObjectStorage.readObject(getContext(), "friendCodes"));
        } catch (IOException | ClassNotFoundException e) {

        }


        friendcodeEditText.setOnEditorActionListener ((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                MainTabActivity.hideKeyboardFrom(getContext(), getView());
                return true;
            }
                return false;
        });

        send.setOnClickListener(v -> {
            // isAdded guards getString and preference use in postCode.
            if (getContext() != null && isAdded()) {
                postCode();
                MainTabActivity.hideKeyboardFrom(getContext(), getView());
            }
        });


        mDatabaseValues = FirebaseDatabase.getInstance().getReference().child(getString(R.string.db_friendcodes));

        postListenerValues = new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Data can arrive after the fragment is detached, and then it is skipped.
                if (getActivity() == null || !isAdded() || getContext() == null)
                    return;
                savedCodes.clear();
                allCodesSortedByTime.clear();
                allCodesSortedByRanking.clear();
                try {
                    // Storage is read again on each change, so flags saved by voting or copying
                    // since the last refresh are picked up.
                    savedCodes.addAll((List<FriendCode>) ObjectStorage.readObject(getContext(), "friendCodes"));
                } catch (IOException | ClassNotFoundException e) {

                }
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {

                    FriendCode code = postSnapshot.getValue(FriendCode.class);
                    // The key is not one of the stored child fields, so it is taken from the
                    // snapshot. equals and all later deletes depend on it.
                    code.setKey(postSnapshot.getKey());

                    // restore the locally stored vote and copy state
                    if(savedCodes.contains(code)){
                        code.setVoted(savedCodes.get(savedCodes.indexOf(code)).isVoted());
                        code.setCopied(savedCodes.get(savedCodes.indexOf(code)).isCopied());
                    }
                    allCodesSortedByTime.add(code);
                    allCodesSortedByRanking.add(code);



                }
                // The sort ranks by up minus down. Collections.sort is stable, so equal scores
                // keep snapshot order.
                Collections.sort(allCodesSortedByRanking);

                adapter.notifyDataSetChanged();


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        };

        mDatabaseValues.addValueEventListener(postListenerValues);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Running the check again when the tab becomes visible refreshes the button's alpha.
        if (isVisibleToUser)
            checkIfAllowedToPost();
        super.setUserVisibleHint(isVisibleToUser);
    }



    public void ratingUp(FriendCode code){
        Map<String, Object> childUpdates = new HashMap<>();
        // The new count comes from the locally held value. The listener then delivers the stored
        // result.
        childUpdates.put( code.getKey() +"/" + "up", code.getUp() + 1);
        code.setVoted(true);
        try {
            // The whole time-ordered list is saved. It holds the same objects as the ranking list,
            // so the flag just set on code is included.
            ObjectStorage.writeObject(getContext(), "friendCodes", allCodesSortedByTime);
        } catch (IOException e) {}
        mDatabaseValues.updateChildren(childUpdates);
    }


    public void ratingDown(FriendCode code){
        // a code whose score would drop to -5 or lower is deleted instead
        if(code.getUp() - code.getDown() - 1 > -5) {
            Map<String, Object> childUpdates = new HashMap<>();
            childUpdates.put(code.getKey() + "/" + "down", code.getDown() + 1);
            code.setVoted(true);
            try {
                ObjectStorage.writeObject(getContext(), "friendCodes", allCodesSortedByTime);
            } catch (IOException e) {}
            mDatabaseValues.updateChildren(childUpdates);

        } else {
            // Removal neither marks the code as voted nor saves local state.
            DatabaseReference codeRemove = mDatabaseValues.child(code.key);
            codeRemove.removeValue();


        }
    }

    public void copied(FriendCode code){
        // The copied flag is local only. Nothing is written to the database.
        code.setCopied(true);
        try {
            ObjectStorage.writeObject(getContext(), "friendCodes", allCodesSortedByTime);
        } catch (IOException e) {}
    }
}
