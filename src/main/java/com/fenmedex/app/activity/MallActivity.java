/*
 * Shows the mall layout with a close button that finishes the screen. It needs a data URI on the
 * launching intent, and without one it shows a toast and closes at once.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.base.BaseActivity;

import app.binding.MallBinding2;

public class MallActivity extends BaseActivity {

    public MallBinding2 binding;

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onSetupToolbar() {
        // The toolbar setup makes the status bar white with dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.WHITE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = MallBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.buttonClose.setOnClickListener(this::onBackClicked);

        final Intent intent = getIntent();
        // Only the presence of the data URI is checked here. With one, the activity stays open,
        // and without one, the toast is shown and finish() below runs.
        if (intent.getData() != null) {
            return;
        } else {
            Toast.makeText(this, "URL不能为空", Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
