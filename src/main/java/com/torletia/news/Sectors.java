/*
 * Shows a paged list of news articles for one category, with a grid of sub-categories to switch
 * between and a banner ad at the top. onCreate wires the views and starts three requests through
 * TorleTiaServices: the ad slot, the category list, and the first page of articles for the default
 * category. Each response is stored in shared JSON fields (sectorsArray, sectorNewsList,
 * sectorCatArray, sectorAdsObj) that the two inner adapters read on every bind, so a new response
 * is shown by attaching a fresh adapter. sectorCategoryID and pageNumber together make up the
 * article URL; the next and previous buttons and sub-category taps change them and then refetch,
 * with ID "26" going to its own endpoint through getTopStoryList. A single KProgressHUD is shown
 * by the article and ad requests and dismissed from their callbacks.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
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

public class Sectors extends AppCompatActivity {

    /**
     * Category loaded by onCreate; replaced by the CATEGORY_ID of the tapped sub-category, and
     * used both in the article URL and as NEWS_CATEGORY_ID for the details screen.
     */
    String sectorCategoryID = "56";

    /**
     * An article offset, not a page index: it moves in steps of 30 to match count/30 in the
     * request URLs, so the third page is start/60.
     */
    int pageNumber = 0;
    /**
     * Grid position of the last tapped sub-category; -1 until the first tap, and while it is -1
     * the bind highlights the item titled "News" instead.
     */
    int selectedPosition = -1;
    /**
     * Banner click target, set from the ad response only when the top slot is active.
     */
    String adSlotUrl = "";

    /**
     * Full category list from the server; only the SUBCATEGORIES of its seventh entry are kept, in
     * sectorsArray.
     */
    JSONArray sectorsObjArr;
    JSONArray sectorsArray;
    /**
     * Articles of the page currently shown, read by SectorsAdapter on each bind and each click.
     */
    JSONArray sectorNewsList;
    /**
     * Category data returned with the current page; its first entry's ALIAS is passed to the
     * details screen.
     */
    JSONArray sectorCatArray;
    JSONObject sectorAdsObj;

    TorleTiaServices torleTiaServices;

    RecyclerView sectorsRecycler,sectorDropDownList;
    ImageView backButton, bannerAds;
    TextView selectSector, noData,nextButton, previousButton;

    ScrollView scrollView;

    public KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sectors);

        // The HUD can't be cancelled by the user, so it stays up until hideHUD runs from a request
        // callback.
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(.5f);

        //Instantiating the objects
        torleTiaServices = new TorleTiaServices();
        // Empty values keep the fields non-null until the first responses replace them.
        sectorsObjArr = new JSONArray();
        sectorsArray = new JSONArray();
        sectorNewsList = new JSONArray();
        sectorCatArray = new JSONArray();
        sectorAdsObj = new JSONObject();

        //Initializing the view components
        sectorsRecycler = findViewById(R.id.sectors_recycler);
        sectorDropDownList = findViewById(R.id.sectors_select_sector_recycler);
        backButton = findViewById(R.id.sectors_back_icon);
        scrollView = findViewById(R.id.sectors_scroll_view);
        bannerAds = findViewById(R.id.sectors_ad_slot);
        nextButton = findViewById(R.id.sectors_next_button);
        previousButton = findViewById(R.id.sectors_previous_button);
        noData = findViewById(R.id.sectors_no_data);

        // Nested scrolling is off for both lists so that scrolling is left to the enclosing
        // scrollView when they sit inside it.
        sectorsRecycler.setNestedScrollingEnabled(false);
        sectorDropDownList.setNestedScrollingEnabled(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //API Functions
        getAds();
        getSectorsList();
        getSectorNewsList();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward by one page of 30 articles and refetches from the endpoint
                // matching the current category. The scroll to the top happens right away, before
                // the new page arrives.
                if(sectorCategoryID.equals("26")){
                    pageNumber = pageNumber + 30;
                    getTopStoryList();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);

                }else{
                    pageNumber = pageNumber + 30;
                    getSectorNewsList();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);

                }

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At offset 0 the offset is left alone, so it never goes below zero; a toast is
                // shown instead of a request.
                if (pageNumber != 0) {
                    if(sectorCategoryID.equals("26")){
                        pageNumber = pageNumber - 30;
                        getTopStoryList();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }else{
                        pageNumber = pageNumber - 30;
                        getSectorNewsList();
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }

                } else {

                    Toast.makeText(getApplication(), "This is the First Page !", Toast.LENGTH_LONG).show();
                }

            }
        });
        // Opens adSlotUrl with ACTION_VIEW in whatever app handles it; any exception, such as no
        // app able to open it, is caught and logged.
        bannerAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adSlotUrl));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }


    /*
     * @Function name : getSectorsList
     * @Desc : Will fetch the sub menus of the sectors
     */

    public void getSectorsList() {

        HashMap hashMap = new HashMap();
        hashMap.put("", "");

        // Unlike the other requests, this one shows no HUD and overrides only onSuccessResponse.
        torleTiaServices.networkStringRequest(getApplicationContext(), hashMap, getString(R.string.BASE_URl) + "fullcategorylistwithchildapp", Request.Method.POST, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                Log.e("Sector_List_Result", response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    sectorsObjArr = jsonObject.getJSONArray("categorylist");

                    // Keeps only the SUBCATEGORIES of index 6 in categorylist; if the list is
                    // shorter or that entry has no such key, a JSONException is caught below and
                    // no grid adapter is attached.
                    sectorsArray = sectorsObjArr.getJSONObject(6).getJSONArray("SUBCATEGORIES");

                    Log.e("sectors>>>>>>>>>>>>",""+sectorsArray);

                    //Calling the recyclerView adapter
                    sectorDropDownList.setAdapter(new SectorSubDropAdaptor());
                    sectorDropDownList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /*
    * @Function name : getSectorNewsList
    * @Desc : Will fetch the News of each and every sector
    */
    public void getSectorNewsList() {
        showHUD("Loading.....");
        HashMap hashMap = new HashMap();
        hashMap.put("", "");

        // The URL is built from the current sectorCategoryID and pageNumber, e.g. category 56 at
        // offset 30 gives appcategory/categoryid/56/count/30/start/30. Both are read when the call
        // is made, so changing them later does not affect a request already sent.
        torleTiaServices.networkStringRequest(getApplicationContext(), hashMap, getString(R.string.BASE_URl) + "appcategory/categoryid/" + sectorCategoryID + "/count/30/start/" + pageNumber, Request.Method.POST, new VolleyCallback() {
            @Override
            public void onErrorResponse() {
                hideHUD();
            }

            @Override
            public void onSuccessResponse(String response) {
                Log.e("Sector_News_List_Result", response);
                // The HUD is hidden before parsing, so a malformed response can't leave it on
                // screen.
                hideHUD();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    sectorNewsList = jsonObject.getJSONArray("articles");
                    sectorCatArray = jsonObject.getJSONArray("category");

                    // An empty page shows the no-data text and disables next, so the user can only
                    // go back; the adapter below is still replaced, leaving the list empty.
                    if(sectorNewsList.length() == 0){
                        noData.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                    }else{
                        noData.setVisibility(View.GONE);
                        nextButton.setEnabled(true);
                    }

                    //Calling the recyclerView adapter
                    sectorsRecycler.setAdapter(new SectorsAdapter());
                    sectorsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    // The paging buttons are made visible only after a page parses; if parsing
                    // throws earlier they keep whatever visibility the layout gives them.
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same flow as getSectorNewsList, but with a different endpoint prefix and category 26 fixed
     * in the URL. Results go into the same fields and the same adapter, so the list and the paging
     * buttons treat both loaders alike.
     */
    public void getTopStoryList() {
        showHUD("Loading.....");
        HashMap hashMap = new HashMap();
        hashMap.put("", "");

        torleTiaServices.networkStringRequest(getApplicationContext(), hashMap, getString(R.string.BASE_URl) + "appcategorythreeday/categoryid/26/count/30/start/" + pageNumber, Request.Method.POST, new VolleyCallback() {
            @Override
            public void onErrorResponse() {
                hideHUD();
            }

            @Override
            public void onSuccessResponse(String response) {
                Log.e("News_List_Result", response);
                hideHUD();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    sectorNewsList = jsonObject.getJSONArray("articles");
                    sectorCatArray = jsonObject.getJSONArray("category");

                    if(sectorNewsList.length() == 0){
                        noData.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                    }else{
                        noData.setVisibility(View.GONE);
                        nextButton.setEnabled(true);
                    }

                    //Calling the recyclerView adapter
                    sectorsRecycler.setAdapter(new SectorsAdapter());
                    sectorsRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /*
     * @Function name : adapter
     * @Desc : The adapter function for the sector selection list
     */
    class SectorSubDropAdaptor extends RecyclerView.Adapter<SectorsSubDropViewHolder> {

        @Override
        public SectorsSubDropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_sector_list, parent, false);

            return new SectorsSubDropViewHolder(view);

        }

        @Override
        public void onBindViewHolder(SectorsSubDropViewHolder holder, final int position) {

            try {

                // Before any tap, the highlight is chosen by the title "News" rather than by
                // position.
                if(selectedPosition == -1){

                    if(sectorsArray.getJSONObject(position).getString("TITLE").equals("News")){
                        holder.sectorNameLyt.setBackground(getDrawable(R.drawable.background_selected_sector));
                        holder.sectorDropDownValue.setTextColor(getResources().getColor(R.color.textWhite));
                    }else{
                        holder.sectorNameLyt.setBackground(getDrawable(R.drawable.background_reset_button));
                    }

                }else{

                    // After a tap only selectedPosition is highlighted; both the background and
                    // the text color are set in each case because a recycled holder may still
                    // carry the other state.
                    if(selectedPosition == position){
                        holder.sectorNameLyt.setBackground(getDrawable(R.drawable.background_selected_sector));
                        holder.sectorDropDownValue.setTextColor(getResources().getColor(R.color.textWhite));
                    }else{
                        holder.sectorNameLyt.setBackground(getDrawable(R.drawable.background_reset_button));
                        holder.sectorDropDownValue.setTextColor(getResources().getColor(R.color.colorAccent));
                    }

                }

                //Assigning the respective data to the respective views
                holder.sectorDropDownValue.setText(sectorsArray.getJSONObject(position).getString("TITLE"));

                //Adding on the item click event
                holder.sectorDropDownValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Switching category resets the offset to 0 so the new category starts
                            // at its first page; ID "26" is then routed to getTopStoryList, any
                            // other ID to getSectorNewsList.
                            sectorCategoryID = sectorsArray.getJSONObject(position).getString("CATEGORY_ID");
                            pageNumber = 0;

                            if(sectorCategoryID.equals("26")){
                                getTopStoryList();
                            }else{
                                getSectorNewsList();
                            }

                            // Recording the position and rebinding the whole grid repaints every
                            // item's highlight, so the old selection loses it and the tapped one
                            // gains it.
                            selectedPosition = position;
                            notifyDataSetChanged();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count follows sectorsArray. This adapter is only attached after that array has
            // been loaded.
            return sectorsArray.length();
        }
    }

    /*
    * @Function name : viewHolder
    * @Desc : View Holder for the recyclerView item for dropDown list
    */
    class SectorsSubDropViewHolder extends RecyclerView.ViewHolder {

        LinearLayout sectorNameLyt;
        TextView sectorDropDownValue;

        public SectorsSubDropViewHolder(View itemView) {
            super(itemView);

            //Initializing the view components
            sectorDropDownValue = itemView.findViewById(R.id.item_sector_list_name);
            sectorNameLyt = itemView.findViewById(R.id.item_sector_list_lyt);

        }
    }

    /*
    * @Function name : adapter
    * @Desc : The adapter function for the news list of the selected sector
    */
    class SectorsAdapter extends RecyclerView.Adapter<SectorsViewHolder> {

        @Override
        public SectorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_news, parent, false);

            return new SectorsViewHolder(view);

        }

        @Override
        public void onBindViewHolder(SectorsViewHolder holder, final int position) {

            try {

                //Assigning the respective data to the respective views
                holder.itemSectorNewsTitle.setText(sectorNewsList.getJSONObject(position).getString("TITLE"));
                holder.itemSectorNewsDate.setText(sectorNewsList.getJSONObject(position).getString("PUBLISH_DATE"));

                //Assigning the News image data to the respective view
                try {
                    // Image choice: an article with no IMAGES, or whose first image FIELD_VALUE is
                    // "none" or empty, gets the fixed fallback image; otherwise FIELD_VALUE is
                    // appended to the fixed host prefix. Errors here are caught by this inner try,
                    // so the click listener below is still set.
                    if (sectorNewsList.getJSONObject(position).getJSONArray("IMAGES").length() == 0) {

                        Picasso.with(getApplicationContext())
                                .load("http://static.news.example/assets/uploads/advr_5c551d33a7.jpg")
                                .fit()
                                .centerCrop()
                                .placeholder(getDrawable(R.drawable.background_white))
                                .into(holder.itemSectorNewsImg);

                    } else {

                        if (sectorNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("none") || sectorNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("") || sectorNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals(null)) {
                            Picasso.with(getApplicationContext())
                                    .load("http://static.news.example/assets/uploads/advr_5c551d33a7.jpg")
                                    .fit()
                                    .centerCrop()
                                    .placeholder(getDrawable(R.drawable.background_white))
                                    .into(holder.itemSectorNewsImg);
                        } else {
                            Picasso.with(getApplicationContext())
                                    .load("http://static.news.example/" + sectorNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE"))
                                    .fit()
                                    .centerCrop()
                                    .placeholder(getDrawable(R.drawable.background_white))
                                    .into(holder.itemSectorNewsImg);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Adding on the item click event
                holder.itemSector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Log.e("Click #item >> ","executed");

                        try {

                            Intent i = new Intent(getApplicationContext(), NewsDetails.class);
                            i.putExtra("NEWS_TITLE", sectorNewsList.getJSONObject(position).getString("TITLE"));
                            i.putExtra("NEWS_COMMENT", sectorNewsList.getJSONObject(position).getString("COMMENTS"));
                            i.putExtra("NEWS_VIEWS", sectorNewsList.getJSONObject(position).getString("HITS"));
                            i.putExtra("NEWS_DATE", sectorNewsList.getJSONObject(position).getString("PUBLISH_DATE"));
                            i.putExtra("NEWS_DESCRIPTION", sectorNewsList.getJSONObject(position).getString("FULL_TEXT"));
                            i.putExtra("NEWS_ID", sectorNewsList.getJSONObject(position).getString("ARTICLE_ID"));
                            i.putExtra("NEWS_SHARE_NAME", sectorNewsList.getJSONObject(position).getString("ALIAS"));
                            i.putExtra("NEWS_CATEGORY_ID", sectorCategoryID);
                            // The category alias comes from the first entry of sectorCatArray, so
                            // it is the same for every article on the page.
                            i.putExtra("NEWS_CATEGORY_ALIAS", sectorCatArray.getJSONObject(0).getString("ALIAS"));
                            i.putExtra("NEWS_SPEECH",sectorNewsList.getJSONObject(position).getString("SPEECH"));
                            startActivity(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count follows sectorNewsList; since each new page attaches a new adapter, count
            // and data come from the same response.
            return sectorNewsList.length();
        }
    }

    /*
     * @Function name : viewHolder
     * @Desc : View Holder for the recyclerView item for News
     */
    class SectorsViewHolder extends RecyclerView.ViewHolder {

        CardView itemSector;
        TextView itemSectorNewsTitle, itemSectorNewsDate;
        ImageView itemSectorNewsImg;

        public SectorsViewHolder(View itemView) {
            super(itemView);
            //Initializing the view components
            itemSector = itemView.findViewById(R.id.item_news_cd_lyt);
            itemSectorNewsImg = itemView.findViewById(R.id.item_news_image);
            itemSectorNewsTitle = itemView.findViewById(R.id.item_news_title);
            itemSectorNewsDate = itemView.findViewById(R.id.item_news_date);
        }
    }

    /*
    * @Function name : getAds
    * @Desc : THis function will fetch the Ads from the server and the correspond to the displaying zones
    */
    public void getAds() {

        showHUD("Loading.....");
        HashMap hashMap = new HashMap();
        hashMap.put("", "");
        // Fetches the ad slots; only the ANDROID_CATEGORY_TOP entry of the returned ads object is
        // used.
        torleTiaServices.networkStringRequest(getApplicationContext(), hashMap, getString(R.string.BASE_URl) + "adsapp/adslot/0", Request.Method.POST, new VolleyCallback() {
            @Override
            public void onErrorResponse() {
                hideHUD();
            }

            @Override
            public void onSuccessResponse(String response) {
                Log.e("Ads_Result", response);
                hideHUD();
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    sectorAdsObj = jsonObject.getJSONObject("ads");

                    // The banner is loaded and made clickable only when the slot STATUS is "1";
                    // any other status hides it. If the ads object or the slot is missing, the
                    // exception is caught and neither branch runs, so adSlotUrl keeps its earlier
                    // value.
                    if (sectorAdsObj.getJSONObject("ANDROID_CATEGORY_TOP").getString("STATUS").equals("1")) {

                        Picasso.with(getApplicationContext())
                                .load(sectorAdsObj.getJSONObject("ANDROID_CATEGORY_TOP").getString("SRC"))
                                .fit()
                                .centerCrop()
                                .into(bannerAds);

                        adSlotUrl = sectorAdsObj.getJSONObject("ANDROID_CATEGORY_TOP").getString("URL");

                    }else{

                        bannerAds.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /*
    * @Function name : showHUD
    * @Desc : THis function will display the progress HUD when calling the Fn
    */
    public void showHUD(String title) {
        // The label is set first, and a HUD that is already showing is dismissed and shown again,
        // so a second request reuses and relabels the one HUD instead of stacking another.
        this.hud.setLabel(title);
        if (this.hud.isShowing()) {
            this.hud.dismiss();
        }
        this.hud.show();
    }

    /*
    * @Function name : hideHUD
    * @Desc : This function will hide the progress HUD when calling the fn
    */
    public void hideHUD() {
        // The isShowing check makes extra calls do nothing, so every callback can call this,
        // whichever one finishes first.
        if (this.hud.isShowing()) {
            this.hud.dismiss();
        }
    }

}
