/*
 * Gson target for a JSON reply that carries an "error_response" object, a "response" object mapped
 * to ConfigEntity, or both. Callers read either side through the getters.
 */
package com.youzan.spiderman.remote.response;

import com.google.gson.annotations.SerializedName;

import com.youzan.spiderman.remote.entity.ConfigEntity;

public class ConfigResponse {

  /**
   * Stays null when the reply has no "error_response" key, so a null check tells an error apart
   * from a normal reply.
   */
  @SerializedName("error_response")
  private ErrorResponse errorResponse;

  @SerializedName("response")
  private ConfigEntity response;

  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }

  public ConfigEntity getResponse() {
    return response;
  }

  public void setErrorResponse(ErrorResponse errorResponse) {
    this.errorResponse = errorResponse;
  }

  public void setResponse(ConfigEntity response) {
    this.response = response;
  }
}
