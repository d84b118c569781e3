/*
 * Gson target for an upload reply whose "response" is a bare boolean, next to an optional
 * "error_response" object.
 */
package com.youzan.spiderman.remote.response;

import com.google.gson.annotations.SerializedName;

public class UploadResponse {

  @SerializedName("error_response")
  private ErrorResponse errorResponse;

  /**
   * A primitive, so a missing or null "response" key reads as false, the same as an explicit
   * false.
   */
  @SerializedName("response")
  private boolean response;

  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }

  public boolean getResponse() {
    return response;
  }

  public void setErrorResponse(ErrorResponse errorResponse) {
    this.errorResponse = errorResponse;
  }

  public void setResponse(boolean response) {
    this.response = response;
  }

}
