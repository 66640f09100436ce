/*
 * Stand-in for the AppIntro library's AppIntroFragment (see AppIntro2): a slide that shows a
 * SliderPage's title, image and description in its colours.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putCharSequence("title", page.getTitle());
        args.putCharSequence("description", page.getDescription());
        args.putInt("image", page.getImageDrawable());
        args.putInt("titleColor", page.getTitleColor());
        args.putInt("descColor", page.getDescColor());
        args.putInt("bgColor", page.getBgColor());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (args.getInt("bgColor") != 0)
            layout.setBackgroundColor(args.getInt("bgColor"));

        TextView title = new TextView(getContext());
        title.setText(args.getCharSequence("title"));
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(getContext());
        if (args.getInt("image") != 0)
            image.setImageResource(args.getInt("image"));
        TextView description = new TextView(getContext());
        description.setText(args.getCharSequence("description"));
        description.setGravity(Gravity.CENTER);
        if (args.getInt("titleColor") != 0)
            title.setTextColor(args.getInt("titleColor"));
        if (args.getInt("descColor") != 0)
            description.setTextColor(args.getInt("descColor"));

        layout.addView(title);
        layout.addView(image);
        layout.addView(description);
        return layout;
    }
}
