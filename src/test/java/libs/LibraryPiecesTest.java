package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.youzan.spiderman.remote.config.ConfigPref;
import com.youzan.spiderman.remote.entity.ConfigEntity;
import com.youzan.spiderman.remote.entity.SyncConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Time;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.concurrent.ListenableFuture;
import app.concurrent.ListeningExecutorBase;
import app.intent.IntentUtils;
import app.sqltype.SqlTimeAdapter;
import app.version.UserAgentPublisher;
import app.version.VersionEntry;
import app.version.VersionInfoRegistry;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void sqlTimeAdapterRoundTripsAndNamesThePathOnBadInput() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(SqlTimeAdapter.FACTORY).create();
        Time time = gson.fromJson("\"03:07:09 PM\"", Time.class);
        assertEquals("\"03:07:09 PM\"", gson.toJson(time));
        try {
            gson.fromJson("\"25 o'clock\"", Time.class);
            throw new AssertionError("parsed a bad time");
        } catch (JsonSyntaxException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("as SQL Time; at path $"));
        }
    }

    @Test
    public void userAgentAddsLibrariesRegisteredAfterTheBase() {
        Set<VersionEntry> base = new LinkedHashSet<>();
        base.add(VersionEntry.create("a", "1"));
        base.add(VersionEntry.create("b", "2"));
        VersionInfoRegistry registry = new VersionInfoRegistry();
        UserAgentPublisher publisher = new UserAgentPublisher(base, registry);
        assertEquals("a/1 b/2", publisher.getUserAgent());
        registry.libraries.add(VersionEntry.create("c", "3"));
        assertEquals("a/1 b/2 c/3", publisher.getUserAgent());
        assertEquals("", UserAgentPublisher.formatLibraries(Collections.emptySet()));
    }

    @Test
    public void spidermanConfigFillsMissingSectionsAndGatesDownloads() {
        ConfigPref pref = new Gson().fromJson("{\"config_entity\":{\"config\":{\"sync_config\":"
                + "{\"sync_interval\":5,\"download_condition\":\"all\"}}}}", ConfigPref.class);
        ConfigEntity entity = pref.getConfigEntity();
        SyncConfig sync = entity.getConfig().getSyncConfig();
        assertEquals(5, sync.getSyncInterval());
        assertTrue(sync.isAllowDownload(RuntimeEnvironment.getApplication()));
        assertEquals(0, entity.getCertificate().getSignDate());
        assertTrue(entity.getConfig().getHtmlConfig().getCacheHtmlUrl().isEmpty());
        sync.setDownloadCondition("no");
        assertFalse(sync.isAllowDownload(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void listeningExecutorRunsListenersWhenTheTaskEnds() throws Exception {
        ListeningExecutorBase executor = new ListeningExecutorBase() {
            public void shutdown() { }
            public java.util.List<Runnable> shutdownNow() { return Collections.emptyList(); }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long t, TimeUnit u) { return true; }
            public void execute(Runnable r) { r.run(); }
        };
        ListenableFuture future = executor.submit(() -> "done");
        CountDownLatch ran = new CountDownLatch(1);
        future.addListener(ran::countDown, Runnable::run);
        assertEquals(0, ran.getCount());
        assertEquals("done", future.get());
    }

    @Test
    public void intentBombCheckFlagsNullAndPassesReadableIntents() {
        assertTrue(IntentUtils.isIntentBomb(null));
        assertFalse(IntentUtils.isIntentBomb(new Intent("x").putExtra("k", "v")));
    }
}
