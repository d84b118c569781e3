package com.fenmedex.app.activity.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackBeanTest {

    /** The playback screens get the selected record as the "playback" extra. */
    @Test
    public void playbackExtraKeepsEveryFieldInOrder() {
        Intent intent = new Intent().putExtra("playback",
                new CloudPlaybackBean("rtc://v", "http://s.jpg", "f1.mp4", 100L, 160L, 60L, "08:00:00"));
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle copy = Bundle.CREATOR.createFromParcel(parcel);
        copy.setClassLoader(CloudPlaybackBean.class.getClassLoader());
        CloudPlaybackBean bean = copy.getParcelable("playback");
        parcel.recycle();

        assertEquals("rtc://v|http://s.jpg|f1.mp4|100|160|60|08:00:00", bean.videoUrl + "|" + bean.snapUrl + "|"
                + bean.recordId + "|" + bean.startTime + "|" + bean.endTime + "|" + bean.duration + "|" + bean.startText);
    }
}
