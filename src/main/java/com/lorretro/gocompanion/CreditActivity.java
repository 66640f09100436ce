/*
 * Shows the credits screen, with its theme and status bar matched to the current night mode before
 * the layout is inflated. Text links in the icon credit become tappable, and tapping either social
 * icon opens its web page through an ACTION_VIEW intent.
 */
package com.lorretro.gocompanion;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class CreditActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvCredit, tvCreditIcon;
    private ImageView ivReddit, ivTwitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 in dark mode, when the night mode is undefined, and below API 23. Only light
        // mode on API 23 and later gets dark status-bar icons.
        int lightStatusBarFlag = 0;
        // The theme is set before setContentView so the layout inflates with it.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                setTheme(R.style.DarkTheme);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                setTheme(R.style.LightTheme);
                lightStatusBarFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
                break;
        }
        // The hide-navigation layout flag is applied in every mode. The light-status-bar bit is
        // added only when it was chosen above.
        getWindow().getDecorView().getRootView().setSystemUiVisibility(lightStatusBarFlag |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        setContentView(R.layout.activity_credit);

        ivReddit = findViewById(R.id.iv_credit_reddit);
        ivTwitter = findViewById(R.id.iv_credit_twitter);

        ivTwitter.setOnClickListener(this);
        ivReddit.setOnClickListener(this);

        tvCreditIcon = findViewById(R.id.tv_credit_icon);
        // Lets taps on links inside the icon credit text be handled.
        tvCreditIcon.setMovementMethod(LinkMovementMethod.getInstance());

        Toolbar toolbar = findViewById(R.id.credit_toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onDestroy() {
        // Detaches the movement method that onCreate set.
        tvCreditIcon.setMovementMethod(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the closing activity fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        // Both checks run separately, and a view matches at most one icon. The browser or any app
        // handling the web address receives the intent.
        if(view.equals(ivReddit)) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://forum.example/r/community/"));
            startActivity(webIntent);
        }
        if(view.equals(ivTwitter)) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            webIntent.setData(Uri.parse("https://social.example/community"));
            startActivity(webIntent);
        }
    }
}
