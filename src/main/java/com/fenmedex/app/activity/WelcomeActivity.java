/*
 * Decides at launch whether to show a swipeable set of full-screen welcome images or go straight
 * to LoginActivity. shouldShowWelcome compares the "AppVersion" value saved in default
 * SharedPreferences with the constant 40000016 and two boolean resources, and it saves that
 * constant every time it runs. When the pages are shown, ImagePagerAdapter gives the prebuilt
 * ImageViews to the ViewPager, the indicator follows the pager, and the done button appears only
 * on the last page and opens the login screen.
 */
package com.fenmedex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.account.LoginActivity;

import app.base.BaseActivity;
import app.binding.WelcomeBinding;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    public WelcomeBinding binding;
    public ImagePagerAdapter pagerAdapter;
    /**
     * Pages appear in array order. The last entry decides which position shows the done button.
     */
    public final int[] welcomeImages = {
            R.drawable.app_welcome_1,
            R.drawable.app_welcome_2,
            R.drawable.app_welcome_4,
            R.drawable.app_welcome_3,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this path the layout is never inflated, so binding and pagerAdapter stay null.
        if (!shouldShowWelcome()) {
            openLogin();
            return;
        }

        // The full-screen theme is applied before setContentView so the inflated views pick it up.
        setTheme(R.style.AppTheme_FullScreen_Immersion);
        setContentView((binding = WelcomeBinding.inflate(getLayoutInflater())).getRoot());
        setupPages();
        binding.buttonDone.setOnClickListener(this::onEnterClicked);
        // Only page changes update the button. With four pages, position 3 shows it and positions
        // 0 to 2 hide it.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton(position);
            }
        });
    }

    /**
     * finish() takes this screen off the back stack, so pressing back from login does not return
     * here. The transition override replaces the default animation with a fade.
     */
    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void setupPages() {
        List<View> pages = new ArrayList<>();
        for (int imageRes : welcomeImages) {
            ImageView v = new ImageView(this);
            v.setImageResource(imageRes);
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(v);
        }

        pagerAdapter = new ImagePagerAdapter(pages);
        binding.viewPager.setAdapter(pagerAdapter);
        // The indicator is bound to the pager and also listens for adapter data changes, so it
        // stays in step with the page count.
        binding.indicator.setViewPager(binding.viewPager);
        pagerAdapter.registerDataSetObserver(binding.indicator.getDataSetObserver());
    }

    private void onEnterClicked(View v) {
        openLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns 0 when no value was ever saved, and shouldShowWelcome treats 0 as a first launch.
     */
    public final int getLastVersion() {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("AppVersion", 0);
    }

    public final void updateNextButton(int position) {
        if (position + 1 == pagerAdapter.getCount()) {
            setVisibleDelayed(binding.buttonDone, true);
        } else {
            setVisibleDelayed(binding.buttonDone, false);
        }
    }

    /**
     * Serves a fixed list of views and uses each view as its own page key. Views are kept in the
     * list, so a page removed by destroyItem can be added back by instantiateItem without being
     * rebuilt.
     */
    public static class ImagePagerAdapter extends PagerAdapter {

        public final List<View> pages;

        public ImagePagerAdapter(List<View> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pages.get(position);
            // The view is inserted at index 0 and fills the container in both directions.
            container.addView(page, 0, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
            return page;
        }
    }

    // Remembers the version for which the welcome pages were last considered
    public final void saveCurrentVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AppVersion", 40000016);
        editor.apply();
    }

    public final void setVisibleDelayed(View v, boolean visible) {
        // The visibility change waits for the next animation frame. Hidden uses INVISIBLE, so the
        // button keeps its space in the layout.
        v.postOnAnimation(() -> v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
    }

    public final boolean shouldShowWelcome() {
        // The previous value is read before saveCurrentVersion overwrites it. Once saved, the
        // stored value equals 40000016, so later calls take the false branch.
        int lastVersion = getLastVersion();
        saveCurrentVersion();
        // The save above happens before this check, so the value is written even when the welcome
        // pages are turned off.
        if (!getResources().getBoolean(R.bool.is_welcome_enabled)) {
            return false;
        }
        if (lastVersion == 0) {
            return true;
        } else if (40000016 > lastVersion && getResources().getBoolean(R.bool.is_important_update)) {
            return true;
        }
        return false;
    }
}
