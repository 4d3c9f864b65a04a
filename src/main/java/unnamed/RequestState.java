package unnamed;

class RequestState {
    final BaseRequest request;
    int attempts;
    int lastErrorCode;
    int lastStatus;
    String tag;

    RequestState(BaseRequest request) {
        this.request = request;
        this.attempts = -1;
        this.lastErrorCode = -1;
        this.lastStatus = -1;
    }
}
