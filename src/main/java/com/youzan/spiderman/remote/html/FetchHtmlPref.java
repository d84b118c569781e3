/*
 * Gson-mapped holder for a single long read from the "fetch_html_time" JSON key.
 */
package com.youzan.spiderman.remote.html;

import com.google.gson.annotations.SerializedName;

public class FetchHtmlPref {
  /**
   * Starts at 0, so a payload without this key leaves zero.
   */
  @SerializedName("fetch_html_time")
  private long fetchHtmlTime = 0;

  public long getFetchHtmlTime() {
    return fetchHtmlTime;
  }

  public void setFetchHtmlTime(long fetchHtmlTime) {
    this.fetchHtmlTime = fetchHtmlTime;
  }
}
