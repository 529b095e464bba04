/*
 * Turns Retrofit's raw Response callbacks into two subclass hooks. success converts the body bytes
 * to a String, and failure forwards the error. After cancel(), neither hook runs.
 */
package player.az.mobi.network;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class MyCallback implements Callback<Response> {
    private boolean canceled;

    public void cancel() {
        canceled = true;
    }

    @Override
    public void success(Response response, Response rawResponse) {
        if (!canceled) {
            // The cast requires the body to be a TypedByteArray. The bytes are decoded with the
            // platform default charset.
            success(new String(((TypedByteArray) response.getBody()).getBytes()));
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        if (!canceled) {
            error(retrofitError);
        }
    }

    abstract protected void success(String result);

    abstract protected void error(RetrofitError error);
}
