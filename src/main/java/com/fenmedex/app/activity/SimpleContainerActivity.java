/*
 * Hosts any Fragment class inside a generic toolbar screen. createIntent and
 * createIntentWithTitleRes pack the fragment class, its arguments and a title into the intent.
 * onCreate unpacks them, adds the fragment to R.id.content on a fresh start and styles the status
 * bar light or transparent. Callers may add the optional "subtitle" and "is_light_toolbar" extras,
 * which the helpers do not set. A back press is offered first to the fragment when it implements
 * BackPressListener.
 */
package com.fenmedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenmedex.app.R;

import app.base.BackPressListener;
import app.base.BaseActivity;

import java.util.Objects;

public class SimpleContainerActivity extends BaseActivity {

    /**
     * 帮助方法
     *
     * @param context       上下文
     * @param contentClass  子视图Class
     * @param contentArgs   子视图Args
     * @param titleResource 标题的资源
     * @return Intent
     */
    public static Intent createIntentWithTitleRes(Context context, Class<? extends Fragment> contentClass, Bundle contentArgs, @StringRes int titleResource) {

        // The string resource is resolved here with the caller's context, so the intent carries
        // the title text rather than the resource id.
        return createIntent(context, contentClass, contentArgs, context.getString(titleResource));
    }

    /**
     * 帮助方法
     *
     * @param context      上下文
     * @param contentClass 子视图Class
     * @param contentArgs  子视图Args
     * @param title        标题
     * @return Intent
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> contentClass, Bundle contentArgs, String title) {

        Intent intent = new Intent(context, SimpleContainerActivity.class);

        // Class is Serializable, which is how it travels as an extra; onCreate reads it back with
        // getSerializableExtra and casts it.
        intent.putExtra("class", contentClass);
        intent.putExtra("args", contentArgs);
        intent.putExtra("title", title);

        return intent;
    }

    @Override
    public void onBackPressed() {

        // Only the fragment currently shown in the content container is asked; any other fragment
        // never sees the back press.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

        if (fragment instanceof BackPressListener) {
            if (!((BackPressListener) fragment).onBackPressed()) {
                //onBackPressed()方法如果返回false表示已经处理了,不需要再处理了,如果返回true表示fragment没有处理,再由activity处理
                return;
            }
        }

        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean isLightToolbar = getIntent().getBooleanExtra("is_light_toolbar", false);
        // The theme is switched before setContentView, so the layout inflates with the light
        // toolbar style.
        if (isLightToolbar) {
            setTheme(R.style.AppTheme_LightToolbar);
        }

        setContentView(R.layout.activity_simple_container);

        // The cast is unchecked; the stored class must be a Fragment subclass with a no-argument
        // constructor for the replace below to build it.
        Class<? extends Fragment> contentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra("class");
        Bundle contentArgs = getIntent().getBundleExtra("args");

        String title = getIntent().getStringExtra("title");
        String subtitle = getIntent().getStringExtra("subtitle");
        if (title != null) {
            setTitle(title);
        }
        if (subtitle != null) {
            requireToolbar().setSubtitle(subtitle);
        }

        // After recreation the FragmentManager restores the existing fragment, so one is added
        // only on a fresh start; requireNonNull makes a missing "class" extra fail here.
        if (savedInstanceState == null) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The class name doubles as the fragment tag.
            transaction.replace(R.id.content, Objects.requireNonNull(contentClass), contentArgs, contentClass.getName()).commit();
        }

        if (isLightToolbar) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(0xFFFFFFFF);

        } else {

            // Content is laid out under a transparent status bar, and setFitsSystemWindows pads
            // the toolbar so it sits below the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            requireToolbar().setFitsSystemWindows(true);
            getWindow().setStatusBarColor(0x00000000);
        }
    }
}
