/*
 * Displays developer information held as an encrypted, Base64-encoded string resource. onCreate
 * sets the layout and starts DecryptDescriptionTask with that resource ID. The task decrypts on a
 * background thread, then loads the resulting HTML into the full_desc_view WebView on the main
 * thread. The task holds the activity only through a WeakReference, so an activity that has been
 * collected is skipped in both steps and is not kept alive by the task.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.AppActions;
import com.jalsavel.skyatdawnlw.lite.Log;

import java.lang.ref.WeakReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeveloperInfoActivity extends Activity {

    // AES key used to decrypt the encoded developer info resource.
    private static final byte[] key = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.developer_info);
        new DecryptDescriptionTask(this).execute(R.string.developer_info);
    }

    protected final void loadHtmlIntoView(int elementId, String data) {
        WebView webView = findViewById(elementId);
        // Null base and history URLs load the string directly as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private static class DecryptDescriptionTask extends AsyncTask<Integer, Void, String> {

        private WeakReference<DeveloperInfoActivity> activityRef;

        public DecryptDescriptionTask(DeveloperInfoActivity activity) {
            activityRef = new WeakReference<DeveloperInfoActivity>(activity);
        }

        @Override
        protected String doInBackground(Integer... resourceIds) {
            return decryptDescription(resourceIds);
        }

        @Override
        protected void onPostExecute(String decrypted) {
            showDescription(decrypted);
        }

        protected String decryptDescription(Integer... resourceIds) {
            DeveloperInfoActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }

            // Only the first resource ID is used.
            int resourceId = resourceIds[0];

            String decrypted = null;
            try {
                String baseResult = activity.getString(resourceId);
                // The resource text is Base64-decoded, then decrypted with AES using the class
                // key, with the provider's default mode and padding for the bare AES name, and
                // finally read as UTF-8.
                byte[] encrypted = Base64.decode(baseResult, Base64.DEFAULT);

                SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                byte[] decryptedBytes = cipher.doFinal(encrypted);

                decrypted = new String(decryptedBytes, "UTF-8");
            } catch (Exception e) {
                Log.e("Unable to decrypt resource ID=%s", e, resourceId);
            }

            return decrypted;
        }

        /**
         * Runs on the main thread through onPostExecute; a null result from a failure is still
         * passed to the WebView.
         */
        protected void showDescription(String description) {
            DeveloperInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.loadHtmlIntoView(R.id.full_desc_view, description);
            }
        }

    }

    // Button listeners.

    public void onFacebookClicked(View view) {
        AppActions.openFacebookPage(this);
    }

}
