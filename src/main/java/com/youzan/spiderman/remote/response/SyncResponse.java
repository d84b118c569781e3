/*
 * Gson target for a sync reply that pairs an optional "error_response" with a "response" object
 * parsed into ModifiedResource. toString serialises the whole object back to JSON.
 */
package com.youzan.spiderman.remote.response;

import com.google.gson.annotations.SerializedName;

import com.youzan.spiderman.remote.entity.ModifiedResource;
import com.youzan.spiderman.utils.JsonUtil;

public class SyncResponse {

  @SerializedName("error_response")
  private ErrorResponse errorResponse;

  /**
   * The Java name differs from the JSON key "response". Renaming the field is safe, but the
   * annotation value must stay as it is.
   */
  @SerializedName("response")
  private ModifiedResource modifiedResource;

  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }

  public ModifiedResource getModifiedResource() {
    return modifiedResource;
  }

  public void setErrorResponse(ErrorResponse errorResponse) {
    this.errorResponse = errorResponse;
  }

  public void setModifiedResource(ModifiedResource modifiedResource) {
    this.modifiedResource = modifiedResource;
  }

  /**
   * Goes through JsonUtil, so log output shows both fields in their JSON key form.
   */
  @Override
  public String toString() {
    return JsonUtil.toJson(this);
  }

}
