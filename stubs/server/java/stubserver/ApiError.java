/*
 * Part of the stand-in for the app's own HTTP backend: an error answer, sent as
 * {"message":"..."} with its status (400 user-visible error, 401 invalid session, 402 expired token).
 */
package stubserver;

final class ApiError extends RuntimeException {

    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, message);
    }
}
