package com.youzan.spiderman.remote.response;

public class UploadResponse {

  @a3.c("error_response")
  private ErrorResponse errorResponse;

  /**
   * Primitive boolean: reads false when never set, so an absent value looks like false.
   */
  @a3.c("response")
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
