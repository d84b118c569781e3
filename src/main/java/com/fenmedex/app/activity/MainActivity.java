/*
 * Hosts the main bottom-navigation screen, switching between the home, dashboard and notification
 * fragments by hiding and showing them rather than replacing them. Fragments are tagged with this
 * activity's class name as a prefix, so each class is added at most once and then reused. A
 * fragment-attach listener, registered before onCreate, gives every NotificationFragment a
 * callback that shows a toast. onCreate also hands the intent to AppLinkHandler, selects the home
 * tab on first launch, and starts the startup and market update checks.
 */
package com.fenmedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;

import app.binding.MainActivityBinding;

import com.google.android.material.navigation.NavigationBarView;
import com.fenmedex.app.R;
import com.fenmedex.app.fragment.DashboardFragment;
import com.fenmedex.app.fragment.HomeFragment;
import com.fenmedex.app.fragment.NotificationFragment;
import com.fenmedex.app.utils.marketUpdater.MarketUpdater;

import link.AppLinkHandler;

import startup.StartupChecker;

public class MainActivity extends BaseActivity implements NavigationBarView.OnItemSelectedListener {

    /**
     * The listener also fires for fragments restored after recreation, so a restored
     * NotificationFragment gets its callback again.
     */
    private void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        if (fragment instanceof NotificationFragment) {
            ((NotificationFragment) fragment).setListener(this::showNotificationCallbackToast);
        }
    }

    private boolean showFragment(Class<? extends Fragment> fragmentClass) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();

        // Each tag is "<this activity class>:<fragment class>". For example, the home tab uses the
        // activity's class name, a colon, then HomeFragment's full class name. Fragments without
        // this prefix are left untouched.
        final String prefix = MainActivity.this.getClass().getName() + ":";
        // 隐藏所有的已被添加的相同前缀fragment
        for (Fragment fragment : fm.getFragments()) {
            final String tag = fragment.getTag();
            if (tag != null && tag.startsWith(prefix)) {
                transaction.hide(fragment);
            }
        }
        // 展示或添加切换到的fragment
        final Fragment added = fm.findFragmentByTag(prefix + fragmentClass.getName());
        if (added == null) {
            transaction.add(R.id.content, fragmentClass, null, prefix + fragmentClass.getName());
        } else {
            transaction.show(added);
        }
        // commitAllowingStateLoss lets the switch proceed even after state has been saved.
        // Returning true makes the navigation bar mark the item as selected.
        transaction.commitAllowingStateLoss();

        return true;
    }

    public final void showNotificationCallbackToast(NotificationFragment fragment) {
        Toast.makeText(MainActivity.this, fragment.getClass().getSimpleName() + ":来自fragment的回调", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The title changes before the id is matched, so even an unhandled item, which returns
        // false, still sets its title.
        setTitle(item.getTitle());
        final int id = item.getItemId();

        if (id == R.id.navigation_home) {
            return showFragment(HomeFragment.class);
        }

        if (id == R.id.navigation_dashboard) {
            return showFragment(DashboardFragment.class);
        }

        if (id == R.id.navigation_notifications) {
            return showFragment(NotificationFragment.class);
        }
        return false;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The listener is registered here, before onCreate, so it also covers fragments the
        // framework re-attaches during super.onCreate.
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
    }

    @Override
    public void onBackPressed() {
        // Back sends the task to the background instead of destroying the activity. The default
        // back handling runs only when moveTaskToBack(false) refuses because this activity is not
        // the task's root.
        if (!moveTaskToBack(false)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MainActivityBinding binding = MainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        AppLinkHandler.handleIntent(this);

        // The listener is set before the home item is selected, so that selection goes through
        // onNavigationItemSelected and adds HomeFragment. On recreation, the restored fragments
        // and selection are kept instead.
        binding.navigationView.setOnItemSelectedListener(this);
        if (savedInstanceState == null) {
            binding.navigationView.setSelectedItemId(R.id.navigation_home);
        }

        final StartupChecker checker = new StartupChecker(this);
        checker.check();

        final MarketUpdater marketUpdater = new MarketUpdater(this);
        marketUpdater.checkUpdate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLinkHandler.handleIntent(this);
    }

}
