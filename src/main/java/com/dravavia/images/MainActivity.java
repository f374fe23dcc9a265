/*
 * Shows images found by a text search in a RecyclerView and lets the user preview, select and
 * share them. onCreate runs initUI, setListener and then setImageDefault, which picks a query for
 * the local hour and calls getContent. Each successful page from ApiManager becomes ImageBean
 * objects placed at the front of imglinks, the list shared with ImageListAdapter. Taps arrive
 * through onItemClick: with nothing selected a tap opens a preview dialog that loads the
 * thumbnail, then the full image, through Picasso targets, and can share it as one JPEG; once any
 * bean is selected, taps toggle selection and the share menu hands the selected beans to
 * ImageDownloading, which writes files into ShareImages, collects their paths in imageUris and
 * sends them with sendDownLoadFiles. State shared across these paths includes imglinks and its
 * selection flags, the page counter index, permissionGranted and the selectedViewItem layout
 * counter.
 */
package com.dravavia.images;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnAnimationType;
import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnRecyclerViewOnScrollListener;
import com.github.clans.fab.FloatingActionMenu;
import com.dravavia.adapter.ImageListAdapter;
import com.dravavia.bean.ImageBean;
import com.dravavia.network.ApiManager;
import com.dravavia.response.ImageSearchResponse;
import com.dravavia.widgets.GridSpacingItemDecoration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import net.minidev.json.JSONValue;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

/**
 * The activity is its adapter's item-click listener: ImageListAdapter reports taps through
 * onItemClick, which either toggles a bean's selection or opens the preview dialog.
 */
public class MainActivity extends AppCompatActivity implements ImageListAdapter.OnItemClickListener{

    private Context mContext;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds every result shown; initUI hands this same instance to ImageListAdapter, so each
     * change here must be followed by notifyDataSetChanged on mAdapter for the grid to redraw.
     */
    private LinkedList<ImageBean> imglinks;
    private ImageListAdapter mAdapter;
    /**
     * Created only by setImageDefault when the network is up; processSuccessResponse and
     * processErrorResponse check it for null before dismissing, since it may never have been made.
     */
    private ProgressDialog progressDialog;
    /**
     * Query used for the next page request; it is set from a time-of-day phrase at start and
     * replaced by each submitted search, while pull-to-refresh reuses it as it stands.
     */
    private String searchText;
    private RequestQueue mRequestQueue;
    private Menu menu;
    private StaggeredGridLayoutManager mStaggeredLayoutManager;
    private ImageView imageViewBack, imgMenuSearch, imgMenuHome;
    private EditText edtSearch;
    private Animation animRight, animRightBack, animFadeIn, animFadeOut;
    private LinearLayout layoutSearch;
    private TextView textViewtitle;
    private FloatingActionMenu menuShareFab, menuOptionsFab;
    private RelativeLayout layoutBottom, floatingActionMenuShareLayout;
    /**
     * Values of selectedViewItem that toggle switches between; they need to stay 0, 1 and 2
     * because toggle's wrap-around steps the counter by one from -1.
     */
    final int LIST_VIEW = 0, GRID_VIEW = 1, QUILT_VIEW = 2;
    /**
     * index is the page number sent with the next search and starts at 1; getContent raises it
     * after each successful page and resets it to 1 on failure. selectedImageCount is the number
     * of images picked for the current multi-share, shown as the total in the download dialog.
     */
    private int index = 1, selectedImageCount = 0;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Created on the main thread during construction, so work posted to it, such as
     * mClearSelection, runs on the main thread.
     */
    private Handler mHandler = new Handler();
    private QuickReturnAnimationType mQuickReturnAnimationType;

    private Dialog mDownloadDialog;
    private ProgressBar mProgressBar;
    private RelativeLayout linearLayoutOptions;
    private Button btnSend, btnCancel, btnWait;
    /**
     * Paths of the files ImageDownloading has finished writing; showDialogDownload makes a new
     * list for each share run, and both the download thread and the UI thread go through its lock.
     */
    private ArrayList<String> imageUris;

    /**
     * Search phrases for the hours 6 to 11; setImageDefault picks one at random for the first
     * load. The afternoon, evening, night and default arrays below serve the hours 12 to 15, 16 to
     * 18, 19 to 23 and 0 to 5.
     */
    private String[] mornings = {"morning glory", "morning greetings", "good morning", "sunrise", "morning couple",
            "early morning", "sunshine", "morning breeze", "morning walk", "morning coffee"};

        private String[] afternoons = {"sleep office", "coffee friends ", "teatime", "lunch", "lunch couple", "afternoon"};

        private String[] evenings = {"evening", "sundown", "hug you", "sunset", "love couple"};

        private String[] nights = {"good night", "kiss you", "sweet dream", "midnight", "night couple", "couple night"};

        private String[] defaults = {"couple kiss", "couple love", "couple hug", "cute couple", "couple sleep"};

    private Calendar cal;
    private int hour;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;
    GridLayoutManager manager;
    int selectedViewItem = 0, screenWidth = 0;
    /**
     * The running multi-share download, kept so the dialog's Send and Cancel buttons can cancel
     * it.
     */
    private ImageDownloading mImageDownloading;

    /**
     * Order matters: initUI must find the views before setListener attaches handlers to them, and
     * setImageDefault comes last because its request callbacks touch swipeContainer and mAdapter.
     * The storage permission answer arrives later through onRequestPermissionsResult;
     * permissionGranted is read only when sharing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        // Request code 10 ties this request to the case handled in onRequestPermissionsResult.
        if (Utility.hasPermission(mContext, RuntimePermission.PERMS_STORAGE)) {
            permissionGranted = true;
        } else {
            requestPermission(null, RuntimePermission.PERMS_STORAGE, 10);
        }
        initUI();
        setListener();
        setImageDefault();
    }

    /**
     * True once storage access is known to be granted; both share paths check it before writing
     * files to external storage.
     */
    private boolean permissionGranted = false;

    private void requestPermission(View v, String permission, int reqCode) {
        // When Utility.canRequestPermissions() is false no request is made, so permissionGranted
        // keeps the value onCreate gave it.
        if (Utility.canRequestPermissions()) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission}, reqCode);
        }
    }

    /**
     * Finds the views, sets the recycler view up as a two-column grid, fits the quick-return
     * footer and creates the empty list that later results fill.
     */
    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        mStaggeredLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLinearLayoutManager = new LinearLayoutManager(mContext);

        layoutBottom = (RelativeLayout) findViewById(R.id.layoutBottom);
        floatingActionMenuShareLayout = (RelativeLayout) findViewById(R.id.FloatingActionMenuShareLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        floatingActionMenuShareLayout.setVisibility(View.VISIBLE);

        animRight = AnimationUtils.loadAnimation(this, R.anim.translateright);
        animRightBack = AnimationUtils.loadAnimation(this, R.anim.translaterightback);
        animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        imgMenuHome = (ImageView)findViewById(R.id.imageViewMenuHome);
        imgMenuSearch = (ImageView)findViewById(R.id.imageViewMenuSearch);
        edtSearch = (EditText)findViewById(R.id.editTextSearch);
        imageViewBack=(ImageView)findViewById(R.id.imageViewBack);
        layoutSearch=(LinearLayout)findViewById(R.id.layoutSearch);
        textViewtitle = (TextView) findViewById(R.id.textViewtitle);
        menuShareFab = (FloatingActionMenu)findViewById(R.id.menuLeftFab);
        menuOptionsFab = (FloatingActionMenu)findViewById(R.id.menuRightFab);

        swipeContainer.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_blue_light, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_red_light);

        // Two columns; the span lookup decides how many each item takes, so returning 1 gives the
        // grid layout that selectedViewItem = GRID_VIEW matches below.
        manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(manager);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Fractions of the screen, as the names say; screenWidth is 80% of the width too. On a
        // 1080 x 1920 screen that gives 1344, 1152 and 864.
        height70 = (int) (displaymetrics.heightPixels * 0.7);
        height60 = (int) (displaymetrics.heightPixels * 0.6);
        width80 = (int) (displaymetrics.widthPixels * 0.8);
        screenWidth = (int) (displaymetrics.widthPixels * 0.8);
        int bottom20 = (int) (displaymetrics.heightPixels * 0.2);
        // The bottom bar is the quick-return footer: it slides away while the list scrolls and
        // snaps back, with bottom20, a fifth of the screen height (384 px on a 1920 px tall
        // screen), as its minimum translation.
        QuickReturnRecyclerViewOnScrollListener scrollListener = new QuickReturnRecyclerViewOnScrollListener.Builder(QuickReturnViewType.FOOTER)
                .footer(layoutBottom)
                .minFooterTranslation(bottom20)
                .isSnappable(true)
                .build();
        mRecyclerView.setOnScrollListener(scrollListener);
        // Empty until the first page arrives; the adapter created next shares this instance.
        imglinks = new LinkedList<>();

        mAdapter = new ImageListAdapter(this, imglinks, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 2, false));
        selectedViewItem = GRID_VIEW;
        imgMenuHome.setImageResource(R.drawable.ic_view_quilt_white_24dp);

        // The ShareImages folder is made up front because both share paths write files into it and
        // FileOutputStream does not create parent folders.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "ShareImages/");
        mediaStorageDir.mkdirs();

    }

    private FloatingMenusOptions menuOptions;
    private FloatingShareMenu menuShare;

    /**
     * Attaches every user-input handler; it relies on initUI having filled each view field and
     * loaded the animations.
     */
    private void setListener() {
        menuOptions = new FloatingMenusOptions(mContext, menuOptionsFab, null);
        menuOptionsFab.setOnClickListener(menuOptions);
        menuShare = new FloatingShareMenu(mContext, menuShareFab);
        menuShareFab.setOnClickListener(menuShare);

        imageViewBack.setOnClickListener(new View.OnClickListener() {//back button click listener.
            @Override
            public void onClick(View v) {
                closeSearchLayout();
            }
        });
        // The share menu button starts the multi-image share for the selected beans, but only when
        // storage permission was granted.
        menuShareFab.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionGranted) {
                    shareImageDownload();
                } else {
                    Utility.showWarningAlert(mContext, "Sorry", "You have not grant the permission for storage, So you can't share image.");
                }
            }
        });
        // The search field gets focus and the keyboard only once the slide-in animation has ended.
        animRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                edtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Pull-to-refresh asks for the next page of the current searchText, using index as
        // getContent left it, and the results go to the front of the list. When offline no request
        // is made.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("onRefresh", "onRefresh");
                closeSearchLayout();
                if (Utility.isNetworkAvailable(mContext)) {
                    swipeContainer.setRefreshing(true);
                    // setRefreshing(true) was just called, so this check passes whenever the
                    // network test did.
                    if (swipeContainer.isRefreshing()) {
                        getContent(searchText);
                    }
                }
            }
        });

        // The search icon has two roles: with the search bar hidden it opens it; with the bar open
        // it submits the trimmed text, or shows a toast when that text is blank.
        imgMenuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutSearch.getVisibility() != View.VISIBLE) {
                    showSearchLayout();
                } else if (!edtSearch.getText().toString().trim().equalsIgnoreCase("")) {
                    hideSoftKeyboard(MainActivity.this);
                    searchText = edtSearch.getText().toString().trim();
                    // A new query starts again from page 1; imglinks is not cleared, so its
                    // results are placed ahead of those already shown.
                    index = 1;
                    if (Utility.isNetworkAvailable(mContext)) {
                        swipeContainer.setRefreshing(true);
                        getContent(searchText);
                    } else {
                        Utility.showToast("No Internet, Something went wrong with internet.", mContext);
                    }
                } else {
                    showToast("Please enter search text.", MainActivity.this);
                }
            }
        });


        // The keyboard's search key submits the same way as the search icon. Returning true only
        // for IME_ACTION_SEARCH lets other editor actions keep their default handling.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!edtSearch.getText().toString().trim().equalsIgnoreCase("")) {
                        hideSoftKeyboard(MainActivity.this);
                        searchText = edtSearch.getText().toString().trim();
                        if (Utility.isNetworkAvailable(mContext)) {
                            index = 1;
                            searchText = edtSearch.getText().toString().trim();
                            swipeContainer.setRefreshing(true);
                            getContent(searchText);
                        } else {
                            Utility.showToast("No Internet, Something went wrong with internet.", mContext);
                        }
                    } else {
                        showToast("Please enter search text.", MainActivity.this);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // Each tap on the home icon moves to the next layout; toggle wraps the counter after the
        // quilt layout.
        imgMenuHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedViewItem++;
                toggle(selectedViewItem);
            }
        });
    }

    /**
     * Picks a start-up query from the local hour and loads its first page behind a progress
     * dialog. The hour is the first field of an HH:mm:ss string, so 14:30:05 gives 14, which falls
     * in 12 to 15 and draws from afternoons.
     */
    private void setImageDefault() {
        cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String localTime = sdf.format(cal.getTime()).split(":")[0];
        int time = Integer.parseInt(localTime);
        Random r = new Random();
        int number = 0;
        // Hour 5 fails time > 5 and so falls through to defaults, as do hours 0 to 4.
        if (time > 5 && time < 12) {
            number = r.nextInt(mornings.length);
            searchText = mornings[number];
        } else if (time >= 12 && time < 16) {
            number = r.nextInt(afternoons.length);
            searchText = afternoons[number];
        } else if (time >= 16 && time < 19) {
            number = r.nextInt(evenings.length);
            searchText = evenings[number];
        } else if (time >= 19 && time < 24) {
            number = r.nextInt(nights.length);
            searchText = nights[number];
        } else {
            number = r.nextInt(defaults.length);
            searchText = defaults[number];
        }
        // Only this first load shows progressDialog; later requests rely on the swipe spinner
        // alone.
        if (Utility.isNetworkAvailable(mContext)) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            getContent(searchText);
        } else {
            Utility.showWarningAlert(mContext, "No Internet", "Something went wrong with internet :( Connect your device to internet and try again :D");
        }
    }

    /**
     * Requests the next page for the searchText field with the refresh spinner showing, or shows a
     * toast when offline.
     */
    private void fetchMoreImagesAsync(String text, boolean first) {
        if (Utility.isNetworkAvailable(mContext)) {
            swipeContainer.setRefreshing(true);
            getContent(searchText);
        } else {
            Utility.showToast("No Internet, Something went wrong with internet.", mContext);
        }
    }

    /**
     * Only request code 10 from onCreate is handled. An empty grantResults, which the platform
     * delivers when the request is interrupted, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    permissionGranted = true;
                } else { // Permission Denied
                    permissionGranted = false;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Asks a JSON image-search endpoint for eight results starting at result offset finalCount and
     * hands the reply to parseJSON. Spaces in the query become %20 by plain replacement; no other
     * characters are encoded. Both listeners close progressDialog and stop the spinner.
     */
    private void performSearchAction(String finalSearchString, int finalCount) {
        swipeContainer.setRefreshing(true);
        // Volley calls its response listeners on the main thread, so they may touch views and
        // imglinks directly.
        mRequestQueue = Volley.newRequestQueue(this);
        String url = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&rsz=8&q=" + finalSearchString + "&start=" + finalCount;
        url = url.replaceAll(" ", "%20");
        System.out.println("" + url);
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Res", response.toString());
                parseJSON(response);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeContainer.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeContainer.setRefreshing(false);
            }
        });
        mRequestQueue.add(jr);
    }

    /**
     * A long toast raised 100 px above the bottom edge.
     */
    public static void showToast(String string, Context context) {
        Toast toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }

    /**
     * This method for closing search layout.. change visibility..
     * reset animation..
     */
    public void closeSearchLayout() {
        // Does nothing when the bar is already hidden, which lets onRefresh call it every time.
        // The bar is set INVISIBLE, so it keeps its layout space.
        if(layoutSearch.getVisibility()==View.VISIBLE) {
            hideSoftKeyboard(this);
            layoutSearch.startAnimation(animRightBack);
            textViewtitle.startAnimation(animFadeIn);
            textViewtitle.setVisibility(View.VISIBLE);
            layoutSearch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This method for hide an soft keyboard
     *
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden through the window token of the activity's currently focused
        // view.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Reverses closeSearchLayout: hides the title, slides the search bar in and empties the field;
     * animRight's end listener then gives the field focus and the keyboard.
     */
    private void showSearchLayout() {
        textViewtitle.setVisibility(View.INVISIBLE);
        layoutSearch.setVisibility(View.VISIBLE);
        layoutSearch.startAnimation(animRight);
        edtSearch.setText("");
        textViewtitle.startAnimation(animFadeOut);
    }

    /**
     * Reads a reply whose responseStatus is 200 and copies each entry of responseData.results into
     * a new unselected ImageBean. Inserting at index i places the batch at the front in received
     * order: results a, b, c on a list holding x give a, b, c, x. A missing key raises
     * JSONException, which is caught and printed.
     */
    public void parseJSON(JSONObject result) {
        if(result!=null) {
            Log.e("Result New ", "" + result);
            JSONObject jsonObject = null;
            try {
                if (result.getInt("responseStatus") == 200) {
                    jsonObject = result.getJSONObject("responseData");
                    JSONArray res = jsonObject.getJSONArray("results");
                    Log.e("Count", "" + res.length());
                    for (int i = 0; i < res.length(); i++) {
                        ImageBean ib = new ImageBean();
                        ib.setTbUrl(res.getJSONObject(i).getString("tbUrl"));
                        ib.setMainUrl(res.getJSONObject(i).getString("url"));
                        ib.setTitle(res.getJSONObject(i).getString("title"));
                        ib.setSelected(false);
                        ib.setLoaded(false);
                        imglinks.add(i, ib);
                    }
                    Log.e("size", "" + imglinks.size());
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(0);
                }else {
                    Toast.makeText(this, "Download failed !", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setUpActionBar() {
        if (toolbar != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setElevation(7.0f);
        }
    }


    /**
     * Back first clears a multi-selection: while any bean is selected it deselects them all and
     * stays on screen. Only with nothing selected does it go on to calledBackPressEvent.
     */
    @Override
    public void onBackPressed() {
        if(imglinks != null) {
            boolean flag = checkShareImageMultipleEnableOrNot();
            if (flag) {
                for (int i = 0; i < imglinks.size(); i++) {
                    ImageBean bean = imglinks.get(i);
                    bean.setSelected(false);
                    imglinks.set(i, bean);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                calledBackPressEvent();
            }
        }else{
            calledBackPressEvent();
        }
    }

    /**
     * An open options menu is closed first. Otherwise the first press sets
     * doubleBackToExitPressedOnce and shows a toast, and a second press within 2000 ms runs the
     * default back action.
     */
    private void calledBackPressEvent() {
        if(menuOptionsFab.isOpened()){
            menuOptionsFab.close(true);
        }else{
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press BACK KEY once again to exit.", Toast.LENGTH_SHORT).show();
            // A new Handler on the main thread clears the flag after two seconds, so presses
            // further apart each only show the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Writes one error-level log line for each service ActivityManager reports, giving its
     * process, class name and activeSince value.
     */
    public void logRunningServices(){
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runServices = manager.getRunningServices(Integer.MAX_VALUE);

        long nowTime = Calendar.getInstance().getTimeInMillis();
        Calendar cal = Calendar.getInstance();
        for (ActivityManager.RunningServiceInfo service : runServices) {
            cal.setTimeInMillis(nowTime - service.activeSince);
            String toLog = String.format("Process %s with component %s has been running since %s (%d milliseconds)",
                    service.process,
                    service.service.getClassName(),
                    cal.getTime().toString(),
                    service.activeSince);
            Log.e("Process",toLog);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.menu = menu;
        return true;
    }

    /**
     * The toggle item steps layouts the same way the home icon does; other items go to the default
     * handling, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        if (item.getItemId() == R.id.action_toggle) {
            selectedViewItem++;
            toggle(selectedViewItem);
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    /**
     * Applies a span lookup to the shared two-column manager: LIST_VIEW gives every item both
     * columns, GRID_VIEW one column each, and QUILT_VIEW both columns to every third item from 0.
     * In quilt, positions 0, 3 and 6 fill whole rows while 1 and 2, then 4 and 5, share rows.
     */
    private void toggle(int position) {
        switch (position) {
            case LIST_VIEW:
                imgMenuHome.setImageResource(R.drawable.ic_border_all_white_24dp);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 2;
                    }
                });
                break;
            case GRID_VIEW:
                imgMenuHome.setImageResource(R.drawable.ic_view_quilt_white_24dp);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
                break;
            case QUILT_VIEW:
                imgMenuHome.setImageResource(R.drawable.ic_view_list_white_24dp);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position % 3 == 0 ? 2 : 1;
                    }
                });
                break;
        }
        // After QUILT_VIEW (2) the counter is set to -1, so the caller's next increment gives
        // LIST_VIEW (0). Starting from GRID_VIEW, set in initUI, taps run grid, quilt, list, grid
        // and so on.
        if (selectedViewItem >= QUILT_VIEW)
            selectedViewItem = -1;
        // The adapter is notified so the items are laid out again with the new span sizes.
        mRecyclerView.setLayoutManager(manager);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * State of the single-image preview dialog; the two Picasso targets below write into
     * imageShare and pbar, so showPictureDialog sets these before loading starts.
     */
    private AlertDialog alertPicture;
    private ImageView imageShare;
    private ProgressBar pbar;
    private int height70, height60;
    /**
     * The best image loaded so far for the open preview: the thumbnail, then the full image if it
     * arrives. The dialog's share button compresses whatever this holds.
     */
    private Bitmap bitmapLoaded;
    private int width80;
    /**
     * Index in imglinks of the image being previewed; onItemClick sets it before
     * showPictureDialog, and targetThumb reads it to fetch the full-size URL.
     */
    int position;

    /**
     * Receives the full-size image. Picasso keeps only weak references to targets, so both targets
     * are held in fields to stay reachable while they load.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            pbar.setVisibility(View.INVISIBLE);
            bitmapLoaded = bitmap;
            imageShare.setImageBitmap(bitmapLoaded);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // When the full image fails, the thumbnail held in bitmapLoaded is shown again.
            if (bitmapLoaded != null) {
                imageShare.setImageBitmap(bitmapLoaded);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            pbar.setVisibility(View.VISIBLE);
        }
    };

    // Shows the thumbnail first, then loads the full image into target.
    private Target targetThumb = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            bitmapLoaded = bitmap;
            imageShare.setImageBitmap(bitmap);
            Picasso.with(mContext).load(imglinks.get(position).getMainUrl()).
                    into(target);
        }

        // Nothing is done here, so when the thumbnail fails the full image is never requested and
        // bitmapLoaded stays null.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Clears bitmapLoaded so a bitmap from an earlier preview is not shared, then starts the
     * thumbnail load into targetThumb.
     */
    private void loadPicture(int position) {
        bitmapLoaded = null;
        Picasso.with(mContext).load(imglinks.get(position).getTbUrl()).
                into(targetThumb);
    }

    /**
     * Builds a borderless preview dialog from custom_alert, stores its views in the fields the
     * targets use, starts loading and shows it. The position argument goes only to loadPicture,
     * while targetThumb reads the position field, so callers set both to the same index, as
     * onItemClick does.
     */
    public void showPictureDialog(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View layout = inflater.inflate(R.layout.custom_alert, null);
        builder.setCancelable(true);
        imageShare = (ImageView) layout.findViewById(R.id.imageView1);
        Button btncancel = (Button) layout.findViewById(R.id.positiveButton);//positive button.
        Button btnshare = (Button) layout.findViewById(R.id.buttonSend);
        pbar = (ProgressBar) layout.findViewById(R.id.progressbar);
        alertPicture = builder.create();
        loadPicture(position);
        alertPicture.setView(layout, 0, 0, 0, 0);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPicture.dismiss();
            }
        });
        // Writes bitmapLoaded as a quality-30 JPEG to a new time-stamped file in ShareImages and
        // offers it through a chooser with ACTION_SEND. The time stamp gives each share its own
        // file, so an earlier shared file is not overwritten.
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionGranted) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");

                    File imageFileToShare = new File(Environment.getExternalStorageDirectory(), "ShareImages/shareImage" + System.currentTimeMillis() + ".jpg");
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "ShareImages/");
                    if (mediaStorageDir.exists()) {
                        imageFileToShare.delete();
                    }

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(imageFileToShare);
                        bitmapLoaded.compress(Bitmap.CompressFormat.JPEG, 30, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No loaded photo or no written file: nothing is shared and the dialog
                        // stays open.
                        imageFileToShare.delete();
                        Utility.showToast("Image could not be saved for sharing.", mContext);
                        return;
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Uri uri = Uri.fromFile(imageFileToShare);
                    share.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Image"));
                } else {
                    Utility.showWarningAlert(mContext, "Sorry", "You have not grant the permission for storage, So you can't share image.");
                }
                alertPicture.dismiss();
            }
        });
        // Removing the title and making the window background transparent leaves only
        // custom_alert's own layout visible.
        alertPicture.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertPicture.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertPicture.show();

    }

    /**
     * Cancels the pending full-size load held by target before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        Picasso.with(this).cancelRequest(target);
        super.onDestroy();
    }

    /**
     * Doubles the factor while both halved sides, divided by it, still exceed the request, so the
     * decoded image stays at least as large as asked. For a 4000 x 3000 image and a 1000 x 800
     * request the halves are 2000 and 1500; at 1 both exceed, so it becomes 2, and 1500 / 2 = 750
     * is not above 800, so 2 is returned, decoding 2000 x 1500. An image within the request
     * returns 1.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while (((halfHeight / inSampleSize) > reqHeight)
                    && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes an image from a URL in two passes, each opening its own connection: a bounds-only
     * pass fills outWidth and outHeight, then a full decode uses the sample size from
     * calculateInSampleSize. The network calls block, so it has to run off the main thread.
     * Returns null when the download or decode fails.
     */
    public Bitmap decodeSampledBitmapFromResource(
            String imageUrl, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A first request reads only the image's size, which the sample size is worked out from.
        try {
            InputStream boundsStream = new URL(imageUrl).openStream();
            BitmapFactory.decodeStream(boundsStream, null, options);
            boundsStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        InputStream is = null;
        BufferedInputStream bis = null;
        Bitmap bm = null;
        try {
            URL url = new URL(imageUrl);
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is, 8192);
            bm = BitmapFactory.decodeStream(bis, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return bm;
    }

    /**
     * Any action other than 0 toggles the tapped bean's selection. Action 0 toggles as well while
     * any bean is selected, and otherwise opens the preview for that position, so once one image
     * is picked further taps grow or shrink the selection instead of opening dialogs.
     */
    @Override
    public void onItemClick(int action, View v, int pos) {
        if (action != 0) {
            ImageBean bean = imglinks.get(pos);
            if (bean.isSelected()) {
                bean.setSelected(false);
            } else {
                bean.setSelected(true);
            }
            imglinks.set(pos, bean);
            mAdapter.notifyDataSetChanged();
        } else {
            boolean flag = checkShareImageMultipleEnableOrNot();
            if (flag) {
                ImageBean bean = imglinks.get(pos);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                }
                imglinks.set(pos, bean);
                mAdapter.notifyDataSetChanged();
            } else {
                position = pos;
                showPictureDialog(v.getContext(), position);
            }
        }
    }

    /**
     * True when at least one bean in imglinks is selected; every entry is visited, so it costs one
     * pass over the list.
     */
    private boolean checkShareImageMultipleEnableOrNot() {
        boolean isFlag = false;
        for (int i = 0; i < imglinks.size(); i++) {
            ImageBean bean = imglinks.get(i);
            if (bean.isSelected()) {
                isFlag = true;
            }
        }
        return isFlag;
    }

    /**
     * Collects the selected beans in list order; with at least one it records their count and
     * starts the download dialog, and with none it shows a toast.
     */
    private void shareImageDownload() {
        ArrayList<ImageBean> imgNewLinks = new ArrayList<>();
        for (int i = 0; i < imglinks.size(); i++) {
            ImageBean bean = imglinks.get(i);
            if (bean.isSelected()) {
                imgNewLinks.add(bean);
            }
        }
        if (imgNewLinks.size() != 0) {
            selectedImageCount = imgNewLinks.size();
            showDialogDownload(imgNewLinks);
        } else {
            Utility.showToast("No image is selected. Please select image first then share.", mContext);
        }
    }

    /**
     * Shows a non-cancelable progress dialog and starts ImageDownloading on the thread-pool
     * executor with the selected beans. A new imageUris list is made before the task starts, so a
     * run never sends files listed by an earlier one. The dialog closes through Send, Cancel, or
     * the task's own end or cancellation.
     */
    private void showDialogDownload(ArrayList<ImageBean> imgNewLinks) {
        mDownloadDialog = new Dialog(mContext, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_progress, null);
        mDownloadDialog.setContentView(view);
        textViewLoad = (TextView) mDownloadDialog.findViewById(R.id.textViewLoad);
        mProgressBar = (ProgressBar) mDownloadDialog.findViewById(R.id.progressBarLoad);
        linearLayoutOptions = (RelativeLayout) mDownloadDialog.findViewById(R.id.linearLayoutOptions);
        btnSend = (Button) mDownloadDialog.findViewById(R.id.buttonSend);
        btnCancel = (Button) mDownloadDialog.findViewById(R.id.buttonCancel);
        btnWait = (Button) mDownloadDialog.findViewById(R.id.buttonWait);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send shares only the files already listed in imageUris. It cancels the task, so
                // onPostExecute does not share a second time, and clears the selection, which also
                // stops the task from starting further items.
                mImageDownloading.cancel(false);
                if (mDownloadDialog.isShowing()) {
                    mDownloadDialog.dismiss();
                }
                sendDownLoadFiles();
                for (int i = 0; i < imglinks.size(); i++) {
                    ImageBean bean = imglinks.get(i);
                    bean.setSelected(false);
                    imglinks.set(i, bean);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // cancel(true) interrupts the worker thread and keeps onPostExecute from running, so
        // nothing is shared; clearing the selection also makes the loop skip items not yet
        // started.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageDownloading != null) {
                    mImageDownloading.cancel(true);
                }
                Utility.showToast("Sharing Canceled.", mContext);
                if (mDownloadDialog.isShowing()) {
                    mDownloadDialog.dismiss();
                }
                for (int i = 0; i < imglinks.size(); i++) {
                    ImageBean bean = imglinks.get(i);
                    bean.setSelected(false);
                    imglinks.set(i, bean);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        // Wait has an empty handler, so tapping it leaves the dialog and the download running.
        btnWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        imageUris = new ArrayList<String>();
        mImageDownloading = new ImageDownloading();
        mImageDownloading.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgNewLinks);
        // setCancelable(false) keeps the back key from closing the dialog, so only its buttons or
        // the task close it.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
    }

    private void sendDownLoadFiles() {
        ArrayList<Uri> files = new ArrayList<Uri>();
        synchronized (imageUris) {
            for (String path : imageUris) {
                File file = new File(path);
                Uri uri = Uri.fromFile(file);
                files.add(uri);
            }
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Unlike the single-image share, this intent is started directly rather than through
        // createChooser.
        startActivity(shareIntent);
    }

    /**
     * Downloads the selected images one after another on a background thread and reports progress
     * to the dialog on the main thread. Each bean's selected flag is read again when its turn
     * comes.
     */
    class ImageDownloading extends AsyncTask<Object, Integer, Object> {
        int sizeOfList = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first item is announced before any byte has arrived.
            textViewLoad.setText("Loading Image (1/" + selectedImageCount + ")...");
            linearLayoutOptions.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // objects[0] has to be the ArrayList of ImageBean passed to executeOnExecutor; the
            // unchecked cast relies on it.
            ArrayList<ImageBean> list = (ArrayList<ImageBean>) objects[0];
            sizeOfList = list.size();
            for (int i = 0; i < list.size(); i++) {
                ImageBean bean = list.get(i);
                String imagePath = "";
                // A bean deselected after the task began is skipped and gets no progress update.
                if (bean.isSelected()) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        int count;
                        URL url = new URL(list.get(i).getMainUrl());
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // this will be useful so that you can show a typical 0-100% progress bar
                        int lengthOfFile = connection.getContentLength();

                        // download the file
                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "ShareImages/");
                        String filePath = mediaStorageDir.getPath();
                        input = new BufferedInputStream(url.openStream());
                        // Files are named by position in this list, shareImage0.jpg,
                        // shareImage1.jpg and so on, so each run overwrites files that earlier
                        // runs wrote at the same positions.
                        imagePath = filePath + "/shareImage" + i + ".jpg";
                        output = new FileOutputStream(imagePath);
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress(new Integer[]{i + 1, 12, 13});
                            // writing data to file
                            output.write(data, 0, count);
                        }
                        // flushing output
                        output.flush();
                        // closing streams
                        output.close();
                        input.close();
                        // Only a file that downloaded whole is listed. Send reads the list on the
                        // UI thread, so both hold its lock.
                        synchronized (imageUris) {
                            imageUris.add(imagePath);
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }finally {
                        // Closing again here releases the streams when a read or write fails.
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                        }
                        // Published in finally, so a failed item still advances the count: the
                        // Send label reports items attempted, not only files written.
                        publishProgress(i + 1);
                    }
                }
            }
            return null;
        }

        /**
         * Two message shapes arrive. A one-value update, sent after an item ends, shows that
         * item's number and puts it on the Send button. The three-value update sent while reading
         * picks the dots from values[0] % 3 and shows one less on Send, the items already done.
         * For the second of five images mid-download, values[0] = 2 gives Loading Image (2/5)...
         * and SEND FILES (1); when it ends the button reads SEND FILES (2).
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values.length <= 1) {
                textViewLoad.setText("Loading Image (" + values[0] + "/" + selectedImageCount + ")...");
                linearLayoutOptions.setVisibility(View.VISIBLE);
                btnSend.setText("SEND FILES (" + values[0] + ")");
            } else {
                if (values[0] % 3 == 0) {
                    textViewLoad.setText("Loading Image (" + values[0] + "/" + selectedImageCount + ").");
                } else if (values[0] % 3 == 1) {
                    textViewLoad.setText("Loading Image (" + values[0] + "/" + selectedImageCount + ")..");
                } else if (values[0] % 3 == 2) {
                    textViewLoad.setText("Loading Image (" + values[0] + "/" + selectedImageCount + ")...");
                } else {
                    textViewLoad.setText("Loading Image (" + values[0] + "/" + selectedImageCount + ")....");
                }
                linearLayoutOptions.setVisibility(View.VISIBLE);
                btnSend.setText("SEND FILES (" + (values[0] - 1) + ")");
            }
        }

        /**
         * Runs instead of onPostExecute after cancel, so this path only closes the dialog and
         * sends nothing.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
        }

        /**
         * On normal completion the dialog closes and every listed file is shared; the selection is
         * cleared one second later through mHandler.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (mDownloadDialog.isShowing()) {
                mDownloadDialog.dismiss();
            }
            mHandler.postDelayed(mClearSelection, 1000);
            sendDownLoadFiles();
        }
    }

    /**
     * Posted work that redraws the grid from imglinks.
     */
    Runnable mUpdatedData = new Runnable() {
        @Override
        public void run() {
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Deselects every bean and redraws; onPostExecute posts it 1000 ms after starting the share.
     */
    Runnable mClearSelection = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < imglinks.size(); i++) {
                ImageBean bean = imglinks.get(i);
                bean.setSelected(false);
                imglinks.set(i, bean);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Status line of the download dialog; showDialogDownload sets it before the task runs, since
     * the task's callbacks write to it.
     */
    private TextView textViewLoad;

    /**
     * Queries another image-search endpoint with Basic authentication in the background and, on
     * the main thread, prepends the results to imglinks. params[0] is the query String and
     * params[1] the Integer count of results to ask for.
     */
    public class BingAsyncTask extends AsyncTask<Object, Void, String> {
        private String API_KEY = "YOUR_API_KEY";

        @Override
        protected String doInBackground(Object... params) {
            String search = null;
            try {
                // URLEncoder writes spaces as +, so they are switched to %20 for the URL query:
                // couple kiss becomes couple%20kiss.
                search = URLEncoder.encode((String) params[0], "utf-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Integer top = (Integer) params[1];
            String APILink = "https://api.datamarket.azure.com/Bing/Search/v1/Image?$format=json&$top=" + top + "&Query=%27" + search + "%27";
            Log.e("APILink", APILink);
            String result = "";
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(APILink);
            // The Authorization header carries API_KEY as both user and password, Base64-encoded
            // after the word Basic.
            byte[] accountKeyBytes = Base64.encodeBase64((API_KEY + ":" + API_KEY).getBytes());
            String accountKeyEnc = new String(accountKeyBytes);
            httpget.addHeader("Authorization", "Basic " + accountKeyEnc);

            HttpResponse response = null;
            try {
                response = httpclient.execute(httpget);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream instream = null;
                try {
                    instream = entity.getContent();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(instream));
                String line = null;
                try {
                    // Lines are joined with no separator; JSON does not depend on the newlines
                    // between its tokens.
                    while ((line = reader.readLine()) != null) {
                        result += line;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            Log.e("result", "" + result);

            return result;
        }

        /**
         * Stops both progress indicators, then reads d.results: each entry gives a thumbnail from
         * Thumbnail.MediaUrl, the full image from MediaUrl and a title. addFirst places each item
         * before the previous one, so results a, b, c end up as c, b, a at the head. index goes
         * back to 1 when the array is empty or holds 50 or more entries; a failed cast or lookup
         * lands in the catch and is only logged.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            Log.v("result",""+result);
            progressDialog.dismiss();
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }

            try {

                if (JSONValue.isValidJson(result)) {

                    net.minidev.json.JSONObject obj = (net.minidev.json.JSONObject) JSONValue.parse(result);
                    obj = (net.minidev.json.JSONObject) obj.get("d");
                    net.minidev.json.JSONArray array = (net.minidev.json.JSONArray) obj.get("results");
                    Log.e("result", " result count " + array.size());
                    net.minidev.json.JSONObject rs = null;
                    net.minidev.json.JSONObject jsonObject = null;
                    if (array.size() > 0) {

                        for (int i = 0; i < array.size(); i++) {
                            rs = (net.minidev.json.JSONObject) array.get(i);
                            Log.e("result", " obj at " + result);
                            jsonObject = (net.minidev.json.JSONObject) rs.get("Thumbnail");
                            Log.e("result", " obj at main " + rs.get("MediaUrl"));
                            Log.e("result", " obj at title " + rs.get("Title"));
                            Log.e("result", " obj at tb " + jsonObject.get("MediaUrl"));
                            ImageBean bean = new ImageBean();
                            bean.setTbUrl(jsonObject.get("MediaUrl").toString());
                            bean.setMainUrl(rs.get("MediaUrl").toString());
                            bean.setTitle(rs.get("Title").toString());
                            bean.setSelected(false);
                            bean.setLoaded(false);
                            imglinks.addFirst(bean);
                        }
                    } else {
                        index = 1;
                    }
                    if (array.size() >= 50) {
                        index = 1;
                    }
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(0);
                } else {
                    // Text that is not valid JSON only produces a toast.
                    Toast.makeText(MainActivity.this, "Error In JSON", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Error", "Parsing json");
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks ApiManager for page index of the query, 15 images per page. index is raised only after
     * a successful reply, so the next refresh asks for the following page, and a failure puts it
     * back to 1. Two successful refreshes on a new search request pages 1 and 2 and leave index at
     * 3.
     */
    private void getContent(String search) {
        int size = 15;
        // search images for [search] at page [index], 15 images at a time
        ApiManager.getInstance().search(search, index, size, new retrofit.Callback<ImageSearchResponse>() {
            @Override
            public void success(ImageSearchResponse imageSearchResponse, retrofit.client.Response response) {
                index++;
                processSuccessResponse(imageSearchResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                index = 1;
                processErrorResponse(error);
            }
        });
    }

    /**
     * Stops the dialog and the spinner only; the list is unchanged and no message is shown.
     */
    private void processErrorResponse(RetrofitError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Maps each returned image to an unselected ImageBean, with previewUrl as thumbnail,
     * webformatUrl as full image and tags as title, and prepends it. Because each one goes to the
     * front in turn, a page a, b, c over x becomes c, b, a, x. An empty page adds nothing, though
     * getContent has already raised index.
     */
    private void processSuccessResponse(ImageSearchResponse imageSearchResponse) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
        if (!imageSearchResponse.images.isEmpty()) {
            for (int i = 0; i < imageSearchResponse.images.size(); i++) {
                ImageBean ib = new ImageBean();
                ib.setTbUrl(imageSearchResponse.images.get(i).previewUrl);
                ib.setMainUrl(imageSearchResponse.images.get(i).webformatUrl);
                ib.setTitle(imageSearchResponse.images.get(i).tags);
                ib.setSelected(false);
                ib.setLoaded(false);
                imglinks.addFirst(ib);
            }
        }
        mAdapter.notifyDataSetChanged();
        swipeContainer.setRefreshing(false);
    }
}
