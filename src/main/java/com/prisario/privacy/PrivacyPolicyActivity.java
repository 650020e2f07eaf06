/*
 * Shows a privacy policy whose title, address and bundled file name arrive as intent extras; start
 * packs a PrivacyPolicyConfig into those extras. onCreate passes the file name, the address and
 * this activity as callback to PrivacyPolicyLoader, which reports back through onResult. onDestroy
 * cancels the load for this activity.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.lb.library.AndroidUtil;

import music.equalizer.volume.sound.booster.R;

/**
 * Shows the privacy policy: downloaded from its address when reachable, else the cached or the
 * bundled copy. A plain AppCompatActivity, so the welcome screen can open it before launch.
 */
public class PrivacyPolicyActivity extends AppCompatActivity implements PrivacyPolicyLoader.LoadCallback {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HTML_NAME = "htmlName";

    private TextView contentView;
    private View progressView;

    public static void start(Context context, PrivacyPolicyConfig config) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_TITLE, config.getTitle());
        intent.putExtra(EXTRA_URL, config.getUrl());
        intent.putExtra(EXTRA_HTML_NAME, config.getHtmlName());
        AndroidUtil.start(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar toolbar = findViewById(R.id.privacy_toolbar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing or empty title falls back to the default string resource.
        toolbar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.privacy_policy_title) : title);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentView = findViewById(R.id.privacy_text);
        progressView = findViewById(R.id.privacy_progress);
        // Either extra may be null if the activity was started without start(); they are passed to
        // the loader as they are.
        PrivacyPolicyLoader.load(getIntent().getStringExtra(EXTRA_HTML_NAME), getIntent().getStringExtra(EXTRA_URL), this);
    }

    @Override
    public void onResult(String content) {
        // The progress view goes away either way; a null result leaves the text view as laid out.
        progressView.setVisibility(View.GONE);
        if (content != null) {
            // The extracted policy is plain text with line breaks; HTML tags in it still render.
            contentView.setText(HtmlCompat.fromHtml(content.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so the loader drops this callback while the views still
        // exist.
        PrivacyPolicyLoader.cancel(this);
        super.onDestroy();
    }
}
