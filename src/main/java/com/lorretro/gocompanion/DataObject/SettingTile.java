/*
 * Builds one row of a settings screen from a title, a description and a SettingType. The row's
 * control is bound to the SharedPreferences entry named by sharedPref. Each getView call inflates
 * a fresh tile_setting layout and fills in the texts. It then finds and shows one control for the
 * type: checkbox and spinner rows read the stored value and write every change back. A permission
 * row treats sharedPref as a permission name, keeps its checkbox in step with the grant and
 * requests the permission on click. For a spinner row, setSpinnerArray must be called before
 * getView, because getView calls indexOf on the list.
 */
package com.lorretro.gocompanion.DataObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorretro.gocompanion.R;

import java.util.ArrayList;

import enums.SettingType;

public class SettingTile {

    /**
     * sharedPref is a preference key, except for PERMISSION tiles, where it is the permission name
     * passed to checkSelfPermission and requestPermissions.
     */
    private String title, description, sharedPref;
    private SettingType settingType;
    /**
     * This is the checked state used when no value is stored yet. It stays false unless
     * setDefaultSetting is called.
     */
    private boolean defaultSetting;
    private ArrayList<String> spinnerArray;

    public SettingTile(String title, String description, SettingType settingType, String sharedPref) {
        this.title = title;
        this.description = description;
        this.settingType = settingType;
        this.sharedPref = sharedPref;
    }


    /**
     * The passed view only supplies the context. The returned row is newly inflated and not
     * attached to any parent.
     */
    public View getView(View view, SharedPreferences sharedPreferences ){


        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View v=inflater.inflate(R.layout.tile_setting, null);
        View settingControl = null;
        TextView headlineView=v.findViewById(R.id.headline);
        TextView descriptionView=v.findViewById(R.id.description);
        headlineView.setText(title);
        descriptionView.setText(description);

        switch (settingType){
            case CHECKBOX:
                settingControl = v.findViewById(R.id.setting_checkbox);

                ((CheckBox) settingControl).setChecked(sharedPreferences.getBoolean(sharedPref, defaultSetting));

                ((CheckBox) settingControl).setOnCheckedChangeListener((compoundButton, b) -> {
                    sharedPreferences.edit().putBoolean(sharedPref, b).apply();
                });
                break;
            case SPINNER:
                settingControl = v.findViewById(R.id.setting_spinner);
                // The spinner shows the strings of spinnerArray in list order, so positions match
                // indexes into that list.
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String> (view.getContext(), android.R.layout.simple_spinner_item, spinnerArray );
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ((Spinner) settingControl).setAdapter(spinnerAdapter);

                ((Spinner) settingControl).setSelection(spinnerArray.indexOf(sharedPreferences.getString(sharedPref, view.getContext().getString(R.string.regionAmerica))));

                ((Spinner) settingControl).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The entry's text is stored, not its position, so the stored choice still
                        // matches after the list is reordered.
                        sharedPreferences.edit().putString(sharedPref, spinnerArray.get(position)).apply();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                break;
            case SWITCH:
                settingControl = v.findViewById(R.id.setting_switch);

                break;

            case PERMISSION:
                final View settingButton;
                // checkSelfPermission and requestPermissions exist only from API 23, so older
                // devices get no control for this tile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    settingControl = v.findViewById(R.id.setting_checkbox);
                    settingButton = settingControl;
                    // The checkbox only shows the grant state. Clicks go to the whole row through
                    // the listener set below.
                    settingControl.setFocusable(false);
                    settingControl.setClickable(false);
                    // The no-argument Handler binds to the calling thread's Looper, so getView
                    // must run on a thread that has one, such as the main thread.
                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The check polls once a second until the permission is granted, then
                            // stops rescheduling itself.
                            if (view.getContext().checkSelfPermission(sharedPref) == PackageManager.PERMISSION_GRANTED) {
                                // update UI
                                ((CheckBox)settingButton).setChecked(true);
                            } else {
                                // try again in a moment
                                handler.postDelayed(this, 1000);
                            }
                        }
                    };
                    runnable.run();
                    // The check runs only while the tile is on screen.
                    v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View attachedView) {
                            // Pending runs are removed before the immediate run, so only one poll
                            // chain stays queued.
                            handler.removeCallbacks(runnable);
                            runnable.run();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View detachedView) {
                            handler.removeCallbacks(runnable);
                        }
                    });

                    v.setOnClickListener(clickedView -> {
                        // An already granted permission only shows an information dialog.
                        // Otherwise the request is sent with request code 0, which needs the
                        // context to be an Activity.
                        if (view.getContext().checkSelfPermission(sharedPref) == PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(clickedView.getContext())
                                    .setTitle(view.getContext().getString(R.string.permissionAlreadyGrantedTitle))
                                    .setMessage(view.getContext().getString(R.string.permissionAlreadyGrantedDescription))
                                    .setPositiveButton(clickedView.getContext().getString(android.R.string.ok),(dialog, which) -> { })
                                    .show();
                        } else {
                            ((Activity)view.getContext()).requestPermissions(new String[]{sharedPref}, 0);
                        }
                    });
                }
                break;
        }
        // Below API 23 a permission tile has no control to show.
        if (settingControl != null) settingControl.setVisibility(View.VISIBLE);


        return v;
    }

    public void setDefaultSetting(boolean defaultSetting) {
        this.defaultSetting = defaultSetting;
    }

    /**
     * The list is kept as given and read again on each getView and selection.
     */
    public void setSpinnerArray(ArrayList<String> spinnerArray) {
        this.spinnerArray = spinnerArray;
    }


}
