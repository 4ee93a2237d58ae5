/*
 * Requests one page of the video feed for the main activity. run builds the query from decrypted
 * parameters plus a page number, replaces the activity's shared httpClient with a fresh one, and
 * sends a GET to the decrypted address through activity.feedUrl. The activity's NextPageHandler
 * handles the reply.
 */
package app.main;

import app.main.crypto.AesDecryptor;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.lanmefen.mbit.HeloVideo.VflyMainActivity;

import java.util.Map;
import java.util.Random;

public class PageLoader implements Runnable {
    public final VflyMainActivity activity;

    public PageLoader(VflyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Random random = new Random();
        // nextInt(125) gives 0 to 124, so the candidate passed to replaceRepeatedPage is between
        // 11 and 135, and whatever it returns is sent as page.
        int random_number = this.activity.replaceRepeatedPage(random.nextInt(125) + 11);
        RequestParams requestParams = new RequestParams((Map) null);
        requestParams.put("key", AesDecryptor.decrypt("shthfuj5699hdt", "pYCrKwS3m1ZbfiLw0+YNalwRsmTMN4Q9wRmMqMrWTrU=:Z3dtZDk1M3Nzbms0NjhhcQ=="));
        requestParams.put("param_key", AesDecryptor.decrypt("shthfuj5699hdt", "COJP6JNkdBrZ+oSasSepBQ==:Z3dtZDk1M3Nzbms0NjhhcQ=="));
        requestParams.put("req", AesDecryptor.decrypt("shthfuj5699hdt", "vZ7Wm8n3myv3jUFKsZrmNw==:Z3dtZDk1M3Nzbms0NjhhcQ=="));
        requestParams.put("page", random_number);
        AsyncHttpClient asyncHttpClient = this.activity.httpClient;
        // On the first run there is no client yet; later runs cancel the old client's requests for
        // this activity before replacing it.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this.activity, true);
        }
        this.activity.httpClient = new AsyncHttpClient();
        this.activity.httpClient.get(this.activity, this.activity.feedUrl(AesDecryptor.decrypt("shthfuj5699hdt", "0NOD9/vZGt0Uc5C16aM0KOXUlENeY759r/nhU8y3DUNZ4/wN6vW7xH9xJDD4YZmD1JRF6T43rWOx6lLe4RPpMQ==:Z3dtZDk1M3Nzbms0NjhhcQ==")), requestParams, this.activity.new NextPageHandler());
    }
}
