/* Stand-in for Amazon in-app purchasing (not the real one): the answer to getUserData. */
package com.amazon.device.iap.model;

public final class UserDataResponse {
    public enum RequestStatus {
        SUCCESSFUL, FAILED, NOT_SUPPORTED
    }

    private final RequestStatus mRequestStatus;

    public UserDataResponse(RequestStatus requestStatus) {
        mRequestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return mRequestStatus;
    }
}
