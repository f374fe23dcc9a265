/*
 * Runs image searches against the Bing API and shows the results in a grid. Pressing the
 * keyboard's search action starts a background task that downloads and parses the JSON answer. The
 * task returns either the parsed results or an Error, and on the main thread it calls back into
 * the activity's onComplete. onComplete replaces the list that the adapter holds and tells the
 * adapter to redraw.
 */
package com.dravavia.imageservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravavia.adapter.ImageAdapter;
import com.dravavia.bean.ImageBean;
import com.dravavia.images.MainActivity;
import com.dravavia.images.R;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Searches the Bing image API for the typed term and shows the results in a grid. The system
 * property bing.url, when set, replaces the service's host.
 */
public class BingImage extends AppCompatActivity implements Callback {

    private EditText edtSearch;
    /**
     * The adapter holds this exact list, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<ImageBean> imglinks = new ArrayList<>();
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing_image);
        edtSearch = (EditText) findViewById(R.id.editTextSearch);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        mAdapter = new ImageAdapter(this, imglinks);
        gridView.setAdapter(mAdapter);

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the field keeps its default handling for
                // them.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String text = edtSearch.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // the toast.
                if (text.equals("")) {
                    MainActivity.showToast("Please enter search text.", BingImage.this);
                } else {
                    // THREAD_POOL_EXECUTOR lets this search run alongside other AsyncTasks instead
                    // of queuing behind them on the serial executor.
                    new BingSearchTask(BingImage.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text);
                }
                return true;
            }
        });
    }

    @Override
    public void onComplete(Object object, Error error) {
        // On failure the grid keeps its earlier results and only the message is shown.
        if (error != null) {
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        BingSearchResults results = (BingSearchResults) object;
        // Each search replaces the earlier results instead of adding to them; when the answer has
        // no d or results block, the grid ends up empty.
        imglinks.clear();
        if (!results.isEmpty()) {
            for (BingSearchResults.Result result : results.getResults()) {
                ImageBean bean = new ImageBean();
                // The answer's only link is used for both the thumbnail and the full-size image.
                bean.setTbUrl(result.Url);
                bean.setMainUrl(result.Url);
                bean.setTitle(result.Title);
                imglinks.add(bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches and parses off the main thread, then hands the results or the failure to the callback.
     */
    static class BingSearchTask extends AsyncTask<String, Void, Object> {
        /**
         * The callback is held strongly until the task finishes, and here it is the activity that
         * started the search.
         */
        private Callback callback;

        BingSearchTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                // URLEncoder encodes spaces as '+', so they are turned into %20; for example
                // "couple kiss" becomes couple%20kiss, and the query is sent as
                // %27couple%20kiss%27, with the term in quotes.
                String search = URLEncoder.encode(params[0], "utf-8").replace("+", "%20");
                // The host is read on every search, so a change to bing.url takes effect on the
                // next query. $top=50 caps the answer at fifty images.
                URL url = new URL(System.getProperty("bing.url", "https://api.datamarket.azure.com")
                        + "/Bing/Search/v1/Image?$format=json&$top=50&Query=%27" + search + "%27");
                try (Reader reader = new InputStreamReader(url.openStream(), "utf-8")) {
                    return new Gson().fromJson(reader, BingSearchResults.class);
                }
            } catch (Exception e) {
                // Every failure (a bad URL, I/O, a JSON parse error) is returned as a value, not
                // thrown, so onPostExecute can pass it on to the main thread.
                return new Error(e.getMessage(), e);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // The Error type marks a failure; any other value, null included, goes to the callback
            // as a result.
            if (result instanceof Error) {
                callback.onComplete(null, (Error) result);
            } else {
                callback.onComplete(result, null);
            }
        }
    }
}
