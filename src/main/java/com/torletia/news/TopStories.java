/*
 * Shows one news category as a list of articles paged in blocks of 30, with a banner ad above it.
 * onCreate reads the category ID and name from the intent extras, wires the back, paging and ad
 * buttons, then starts a list request and an ad request. Each list loader posts the shared
 * pageNumber offset to the server, replaces the shared newsArray and newsCatArray on success, and
 * installs a fresh TopStoryAdapter that reads those fields. A single progress HUD is shared by all
 * requests: each request shows it and each callback hides it, so the first response to arrive
 * clears it.
 */
package com.torletia.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torletia.news.Utils.TorleTiaServices;
import com.torletia.news.Utils.VolleyCallback;
import com.android.volley.Request;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopStories extends AppCompatActivity {

    RecyclerView topStoryRecycler;
    ImageView backButton;
    TextView title;
    TorleTiaServices torleTiaServices;
    public KProgressHUD hud;
    /**
     * newsArray holds the articles of the page on screen and newsCatArray the category entries
     * from the same response; both are replaced on every successful load and read by the adapter
     * at bind and tap time.
     */
    JSONArray newsArray, newsCatArray;
    /**
     * categoryID starts as an empty string so the equals checks in onCreate still have a value to
     * test when the extras lookup throws before assigning it.
     */
    String categoryID = "", date,currentDate, categoryName;
    /**
     * Start offset sent to the server, not a page index; it moves in steps of 30 to match the
     * count in the URL, e.g. 0, then 30, then 60.
     */
    int pageNumber = 0;
    ImageView adSlot;
    String categoryAPI = "";
    /**
     * Empty until the ad response supplies a URL; the ad click handler parses whatever value is
     * here at tap time.
     */
    String adSlotUrl = "";
    JSONObject adSlotObj;
    TextView nextPageButton, previousPageButton, noData;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_stories);

        // One non-cancellable HUD instance is reused by every request in this screen.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(0.5f);
        torleTiaServices = new TorleTiaServices();
        newsArray = new JSONArray();
        newsCatArray = new JSONArray();
        adSlotObj = new JSONObject();
        topStoryRecycler = findViewById(R.id.top_story_recycler);
        backButton = findViewById(R.id.top_story_back_icon);
        title = findViewById(R.id.top_story_title_name);
        adSlot = findViewById(R.id.top_story_ad_slot);
        nextPageButton = findViewById(R.id.top_stroy_next_button);
        previousPageButton = findViewById(R.id.top_story_previous_button);
        noData = findViewById(R.id.top_story_no_data);
        scrollView = findViewById(R.id.top_story_scroll_view);

        // Nested scrolling is turned off so the list scrolls together with the outer ScrollView.
        topStoryRecycler.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*Get Category ID*/

        try {

            // If the activity has no extras, getExtras() returns null and the call throws; the
            // catch leaves categoryID as "" and categoryName as null.
            categoryID = getIntent().getExtras().getString("CATEGORY_ID");
            categoryName = getIntent().getExtras().getString("CATEGORY_NAME");

        } catch (Exception e) {
            e.getStackTrace();
        }

        title.setText(categoryName);

        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Category 26 is loaded through getTopStoryList and every other category through
                // getNewsList. Next has no upper bound here; the callback disables Next once a
                // page comes back empty.
                if (categoryID.equals("26")) {

                    pageNumber = pageNumber + 30;
                    getTopStoryList();
                    // Scrolling to the top runs right after the request is queued, before the new
                    // page arrives.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);

                } else {

                    pageNumber = pageNumber + 30;
                    getNewsList();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);

                }

            }
        });

        previousPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps the offset from going below zero: at offset 0 only a toast is shown, e.g.
                // 30 goes back to 0 but 0 stays 0.
                if (pageNumber != 0) {

                    if (categoryID.equals("26")) {

                        pageNumber = pageNumber - 30;
                        getTopStoryList();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);

                    } else {

                        pageNumber = pageNumber - 30;
                        getNewsList();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);

                    }

                } else {

                    Toast.makeText(getApplication(), "This is the First Page !", Toast.LENGTH_LONG).show();

                }

            }
        });

        // The first load picks its loader by the same category rule as the paging buttons.
        if (categoryID.equals("26")) {

            getTopStoryList();

        } else {

            getNewsList();

        }


        // Opens the ad target with ACTION_VIEW; if no activity can handle the parsed URL, the
        // exception is caught and printed, and nothing opens.
        adSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adSlotUrl));
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs alongside the list request; both share the HUD, so whichever answers first hides
        // it.
        getTopStoriesAds();

    }

    /**
     * Posts the category ID and the current offset, with a count of 30, to the category endpoint;
     * on success it swaps in the new arrays and rebuilds the list, and on error it only hides the
     * HUD, leaving the previous page on screen.
     */
    public void getNewsList() {

        showHUD("Loading.....");

        HashMap<String, String> params = new HashMap<>();
        // A single empty key and value pair is the only body sent with the request.
        params.put("", "");

        torleTiaServices.networkStringRequest(getApplicationContext(), params,
                getString(R.string.BASE_URl) + "appcategory/categoryid/" + categoryID + "/count/30/start/" + pageNumber,
                Request.Method.POST, new VolleyCallback() {
                    @Override
                    public void onErrorResponse() {
                        hideHUD();
                    }

                    @Override
                    public void onSuccessResponse(String result) {

                        Log.e("CATEGORY_ID ", categoryID + "page number ");

                        // The HUD is hidden before parsing, so it clears even when the response
                        // turns out to be malformed.
                        hideHUD();

                        try {

                            JSONObject obj = new JSONObject(result);

                            // getJSONArray throws when a key is missing; if "articles" is missing,
                            // the old page stays in newsArray and the list is not rebuilt.
                            newsArray = obj.getJSONArray("articles");
                            newsCatArray = obj.getJSONArray("category");

                            // An empty page shows the no-data text and disables Next but keeps
                            // Previous visible, e.g. an empty response at offset 60 leaves
                            // Previous able to step back to 30.
                            if (newsArray.length() == 0) {

                                noData.setVisibility(View.VISIBLE);
                                nextPageButton.setVisibility(View.VISIBLE);
                                previousPageButton.setVisibility(View.VISIBLE);
                                nextPageButton.setEnabled(false);

                            } else {

                                noData.setVisibility(View.GONE);
                                nextPageButton.setEnabled(true);

                            }

                            // A new adapter is built on each load; it reads newsArray when rows
                            // are bound, so it reflects the arrays set just above.
                            topStoryRecycler.setAdapter(new TopStoryAdapter());
                            topStoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                            // The paging buttons are revealed only after a response has parsed
                            // successfully.
                            nextPageButton.setVisibility(View.VISIBLE);
                            previousPageButton.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

    }


    /**
     * Does the same as getNewsList but always requests category 26 from a different endpoint path,
     * using the same offset and count of 30.
     */
    public void getTopStoryList() {

        showHUD("Loading.....");

        HashMap<String, String> params = new HashMap<>();
        params.put("", "");

        Log.e("News List", getString(R.string.BASE_URl) + "appcategory/categoryid/26/count/30/start/" + pageNumber);

        torleTiaServices.networkStringRequest(getApplicationContext(), params,
                getString(R.string.BASE_URl) + "appcategorythreeday/categoryid/26/count/30/start/" + pageNumber,
                Request.Method.POST, new VolleyCallback() {
                    @Override
                    public void onErrorResponse() {
                        hideHUD();
                    }

                    @Override
                    public void onSuccessResponse(String result) {
                        Log.e("News_List_Result", result);

                        hideHUD();

                        try {

                            JSONObject obj = new JSONObject(result);

                            newsArray = obj.getJSONArray("articles");
                            newsCatArray = obj.getJSONArray("category");

                            if (newsArray.length() == 0) {

                                noData.setVisibility(View.VISIBLE);
                                nextPageButton.setVisibility(View.VISIBLE);
                                previousPageButton.setVisibility(View.VISIBLE);
                                nextPageButton.setEnabled(false);

                            } else {

                                noData.setVisibility(View.GONE);
                                nextPageButton.setEnabled(true);

                            }

                            topStoryRecycler.setAdapter(new TopStoryAdapter());
                            topStoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                            nextPageButton.setVisibility(View.VISIBLE);
                            previousPageButton.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }


    /**
     * Fetches the ad slot configuration and uses only its ANDROID_CATEGORY_TOP entry for the
     * banner at the top of this screen.
     */
    public void getTopStoriesAds() {

        showHUD("Loading.....");

        HashMap<String, String> params = new HashMap<>();
        params.put("", "");

        Log.e("TopStoriesAds", getString(R.string.BASE_URl) + "adsapp/adslot/0");

        torleTiaServices.networkStringRequest(getApplicationContext(), params,
                getString(R.string.BASE_URl) + "adsapp/adslot/0",
                Request.Method.POST, new VolleyCallback() {
                    @Override
                    public void onErrorResponse() {
                        hideHUD();
                    }

                    @Override
                    public void onSuccessResponse(String result) {
                        Log.e("TopStories_Ads_Result", result);

                        hideHUD();

                        try {

                            JSONObject obj = new JSONObject(result);

                            adSlotObj = obj.getJSONObject("ads");

                            // STATUS "1" loads the banner image and stores its click URL; any
                            // other value hides the slot. If the entry is missing, the exception
                            // is caught, so the slot stays visible and adSlotUrl stays empty.
                            if (adSlotObj.getJSONObject("ANDROID_CATEGORY_TOP").getString("STATUS").equals("1")) {

                                Picasso.with(getApplicationContext()).load(adSlotObj.getJSONObject("ANDROID_CATEGORY_TOP").getString("SRC")).fit().centerCrop().into(adSlot);
                                adSlotUrl = adSlotObj.getJSONObject("ANDROID_CATEGORY_TOP").getString("URL");

                            } else {

                                adSlot.setVisibility(View.GONE);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

    }

    class TopStoryAdapter extends RecyclerView.Adapter<TopStories.TopStoryViewHolder> {

        @NonNull
        @Override
        public TopStories.TopStoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // Passing the parent gives the row its layout params without attaching it; the
            // RecyclerView attaches it later.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_news, viewGroup, false);

            return new TopStoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TopStories.TopStoryViewHolder topStoryViewHolder, int position) {

            try {

                // position is captured by the click listener, which reads newsArray when tapped,
                // not when bound.

                topStoryViewHolder.itemNewsTitle.setText(newsArray.getJSONObject(position).getString("TITLE"));
                topStoryViewHolder.itemNewsDate.setText(newsArray.getJSONObject(position).getString("PUBLISH_DATE"));

                // Category 4 takes its image from the third IMAGES entry (index 2); all other
                // categories use the first entry.
                if (categoryID.equals("4")) {

                    Picasso.with(getApplicationContext()).load("http://static.news-site.example/" + newsArray.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(2).getString("FIELD_VALUE")).fit().centerCrop().into(topStoryViewHolder.itemNewsImage);

                } else {

                    // A first image value of "none" or an empty string loads a fixed default image
                    // instead, with a white placeholder shown while it loads.
                    if (newsArray.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("none") ||
                            newsArray.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("")
                            || newsArray.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals(null)) {

                        Picasso.with(getApplicationContext()).load("http://static.news-site.example/assets/uploads/advr_5c551d33a7.jpg").fit().centerCrop().placeholder(getDrawable(R.drawable.background_white)).into(topStoryViewHolder.itemNewsImage);

                    } else {

                        Picasso.with(getApplicationContext()).load("http://static.news-site.example/" + newsArray.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE")).fit().centerCrop().into(topStoryViewHolder.itemNewsImage);

                    }

                }

                Log.e("IMG Path >> ", "http://static.news-site.example/" + newsArray.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE"));

                // Tapping a row opens NewsDetails, passing the article's fields as string extras
                // under the NEWS_ keys.
                topStoryViewHolder.itemNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            Intent topStoriesIntent = new Intent(getApplicationContext(), NewsDetails.class);

                            topStoriesIntent.putExtra("NEWS_TITLE", newsArray.getJSONObject(position).getString("TITLE"));
                            topStoriesIntent.putExtra("NEWS_COMMENT", newsArray.getJSONObject(position).getString("COMMENTS"));
                            topStoriesIntent.putExtra("NEWS_VIEWS", newsArray.getJSONObject(position).getString("HITS"));
                            topStoriesIntent.putExtra("NEWS_DATE", newsArray.getJSONObject(position).getString("PUBLISH_DATE"));
                            topStoriesIntent.putExtra("NEWS_DESCRIPTION", newsArray.getJSONObject(position).getString("FULL_TEXT"));
                            topStoriesIntent.putExtra("NEWS_ID", newsArray.getJSONObject(position).getString("ARTICLE_ID"));
                            topStoriesIntent.putExtra("NEWS_SHARE_NAME", newsArray.getJSONObject(position).getString("ALIAS"));
                            topStoriesIntent.putExtra("NEWS_CATEGORY_ID", categoryID);
                            // The category alias comes from the first newsCatArray entry; if that
                            // array is empty, this throws, the catch prints it, and no screen
                            // opens.
                            topStoriesIntent.putExtra("NEWS_CATEGORY_ALIAS", newsCatArray.getJSONObject(0).getString("ALIAS"));
                            topStoriesIntent.putExtra("NEWS_SPEECH", newsArray.getJSONObject(position).getString("SPEECH"));

                            startActivity(topStoriesIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            } catch (Exception e) {
                // Any missing field stops the rest of the binding for that row; e.g. a row without
                // IMAGES keeps its title and date but gets no image and no click listener.
                e.printStackTrace();
            }

        }


        @Override
        public int getItemCount() {
            // The row count follows whichever page is currently in newsArray, so it is 0 after an
            // empty response.
            return newsArray.length();
        }
    }

    /**
     * Caches the row's views so binding does not repeat findViewById calls.
     */
    class TopStoryViewHolder extends RecyclerView.ViewHolder {

        TextView itemNewsTitle;
        TextView itemNewsDate;
        ImageView itemNewsImage;
        CardView itemNews;

        public TopStoryViewHolder(@NonNull View itemView) {
            super(itemView);

            itemNewsTitle = itemView.findViewById(R.id.item_news_title);
            itemNewsDate = itemView.findViewById(R.id.item_news_date);
            itemNewsImage = itemView.findViewById(R.id.item_news_image);
            // The CardView wrapping the row serves as the tap target for opening an article.
            itemNews = itemView.findViewById(R.id.item_news_cd_lyt);

        }
    }

    /*Show or Hide HUD*/

    public void showHUD(String loadingText) {
        // Sets the label, then dismisses and re-shows the HUD if it is already visible, so
        // overlapping requests still leave only one HUD on screen.
        hud.setLabel(loadingText);
        if (hud.isShowing()) {
            hud.dismiss();
        }
        hud.show();
    }

    /**
     * Dismisses only when the HUD is showing, so the second of two callbacks to finish does
     * nothing.
     */
    public void hideHUD() {
        if (hud.isShowing()) {
            hud.dismiss();
        }
    }


}
