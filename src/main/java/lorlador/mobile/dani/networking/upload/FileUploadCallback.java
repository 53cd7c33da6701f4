/*
 * Receives an upload's outcome: the status and body, plus the error on failure.
 */
package lorlador.mobile.dani.networking.upload;

public interface FileUploadCallback {
    void onSuccess(int statusCode, String responseBody);

    void onFailure(int statusCode, String responseBody, Throwable error);
}
