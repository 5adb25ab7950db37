/*
 * Lets the user search a news archive by category and by a published-from and up-to date range,
 * and pages through the results 30 at a time. onCreate wires the views, then fetches the category
 * list into filterCatList. The FilterCatDropDown bottom sheet shows that list and writes the
 * chosen title and id back. The date pickers store date strings in filterDateFromStri and
 * filterDateToStri. Submit or the paging buttons call getArchiveNewsList, which builds a request
 * path from these fields plus the offset pageNumber and swaps the result into archiveNewsList.
 * ArchiveAdapter renders that array and opens NewsDetails on tap, while one shared KProgressHUD
 * covers each request.
 */
package com.torletia.news;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.android.volley.Request;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Archive extends AppCompatActivity {

    /**
     * Both arrays start empty and each successful response replaces them whole. The two adapters
     * read them directly by position, so row counts always follow whichever array is current.
     */
    JSONArray filterCatList, archiveNewsList;
    RecyclerView filterCategoryRecycler, archivesRecycler;
    ImageView backButton;
    TextView filterCategory, filterDateFrom, filterDateTo, noData, previousButton, nextButton;
    Button resetButton, submitButton;
    /**
     * A new sheet is built on every category tap. It is kept in a field so a row click in
     * CatSubDropAdaptor can dismiss the sheet that holds it.
     */
    FilterCatDropDown filterCatDropDown;

    public KProgressHUD hud;
    TorleTiaServices torleTiaServices;
    /**
     * filterCatID is "0" until a category is picked, and again after reset. The two date strings
     * stay null until a picker sets them, and reset does not clear them; submit checks the visible
     * labels instead.
     */
    String filterCatID = "0", filterDateFromStri, filterDateToStri;
    /**
     * Despite the name, this is an item offset sent as the start of the query. It stays at
     * multiples of 30 to match the fixed count of 30, so the third page is start 60.
     */
    int pageNumber=0;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        // The HUD cannot be cancelled, so the dimmed spinner blocks input until a callback calls
        // hideHUD.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        archivesRecycler = findViewById(R.id.archive_recycler);
        filterCatList = new JSONArray();
        archiveNewsList = new JSONArray();
        torleTiaServices = new TorleTiaServices();
        backButton = findViewById(R.id.archive_back_icon);
        filterCategory = findViewById(R.id.archive_filter_category);
        filterDateFrom = findViewById(R.id.archive_filter_published_from);
        filterDateTo = findViewById(R.id.archive_filter_published_to);
        resetButton = findViewById(R.id.archive_filter_reset_button);
        noData = findViewById(R.id.archive_no_data);
        previousButton = findViewById(R.id.archive_previous_button);
        nextButton = findViewById(R.id.archive_next_button);
        submitButton = findViewById(R.id.archive_filter_submit_button);
        scrollView = findViewById(R.id.archive_scroll_view);
        // The outer ScrollView does all the scrolling, which is why paging scrolls scrollView
        // rather than the list back to the top.
        archivesRecycler.setNestedScrollingEnabled(false);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        filterCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each sheet's onCreate binds its recycler to filterCatList as it stands at that
                // moment. Before the category request succeeds, the sheet therefore shows no rows.
                filterCatDropDown = new FilterCatDropDown(Archive.this);
                filterCatDropDown.setContentView(R.layout.bottomsheet_sectors);
                filterCatDropDown.show();

            }
        });

        filterDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFromPicker();
                // Picking a new from-date resets only the up-to label. Submit then refuses to run
                // until an up-to date is chosen again against the new minimum.
                filterDateTo.setText("Published Up To");
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One step back from offset 30 gives 0. At 0 the toast shows and no request is
                // made.
                if(pageNumber!=0)
                {
                    pageNumber=pageNumber-30;
                    getArchiveNewsList();
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }else
                {
                    Toast.makeText(getApplication(),"This is the First Page !",Toast.LENGTH_LONG).show();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper bound here; an empty page disables next in the success
                // callback instead.
                pageNumber=pageNumber+30;
                getArchiveNewsList();
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        filterDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the label still holds its placeholder, no from-date was picked, and
                // dateToPicker needs filterDateFromStri to set its minimum date.
                if(filterDateFrom.getText().toString().equals("Published From"))
                {
                    Toast.makeText(getApplication(),"Please Select Published From Date !",Toast.LENGTH_LONG).show();
                }else
                {
                    dateToPicker();
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the placeholder labels that submit checks against, so a search after
                // reset is blocked until both dates are picked again. The category id goes back to
                // "0".
                filterCategory.setText("Category");
                filterCatID = "0";
                filterDateFrom.setText("Published From");
                filterDateTo.setText("Published Up To");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks compare labels, not the stored strings, so this placeholder text
                // must match the text set by reset and by the from-date listener.
                if (filterDateFrom.getText().toString().equals("Published From")) {
                    Toast.makeText(getApplication(), "Please Select Published From Date !", Toast.LENGTH_LONG).show();
                } else if (filterDateTo.getText().toString().equals("Published Up To")) {
                    Toast.makeText(getApplication(), "Please Select Published Up To Date !", Toast.LENGTH_LONG).show();
                } else {

                    // A new search starts at the first page, whatever offset paging last left.
                    pageNumber = 0;
                    getArchiveNewsList();
                }

            }
        });

        // Only the category list loads at start; no articles are fetched until a submit.
        getFilterCatList();
    }

    /**
     * Posts to the fullcategorylist endpoint and, on success, replaces filterCatList with the
     * response's categorylist array. On a network error, or a body without that array, only the
     * HUD is hidden and the previous list stays.
     */
    public void getFilterCatList() {
        showHUD("Loading.....");
        HashMap<String, String> params = new HashMap<String, String>();
        // The map carries one entry whose key and value are both empty. The request uses POST even
        // though every filter is placed in the path.
        params.put("", "");

        Log.e("Cat List", getString(R.string.BASE_URl) + "fullcategorylist");
        torleTiaServices.networkStringRequest(getApplicationContext(), params, getString(R.string.BASE_URl) + "fullcategorylist", Request.Method.POST, new VolleyCallback() {
            @Override
            public void onErrorResponse() {
                hideHUD();
            }

            @Override
            public void onSuccessResponse(String result) {
                Log.e("Cat_List_Result", result);

                hideHUD();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    filterCatList = jsonObject.getJSONArray("categorylist");

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });

    }

    /**
     * Builds the search from the current filter fields as path segments: category id, the two date
     * strings, count 30, then start set to pageNumber. On success it replaces archiveNewsList and
     * rebuilds the list. On error only the HUD is hidden and the old rows stay.
     */
    public void getArchiveNewsList() {
        showHUD("Loading.....");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", "");

        Log.e("Archive News List", getString(R.string.BASE_URl) + "archivesearch/categoryid/" + filterCatID + "/datefrom/" + filterDateFromStri + "/dateto/" + filterDateToStri + "/count/30/start/"+pageNumber);
        torleTiaServices.networkStringRequest(getApplicationContext(), params, getString(R.string.BASE_URl) + "archivesearch/categoryid/" + filterCatID + "/datefrom/" + filterDateFromStri + "/dateto/" + filterDateToStri + "/count/30/start/" + pageNumber, Request.Method.POST, new VolleyCallback() {
            @Override
            public void onErrorResponse() {
                hideHUD();
            }

            @Override
            public void onSuccessResponse(String result) {
                Log.e("ArchiveNews_List_Result", result);

                hideHUD();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // A body without an articles array throws into the catch, leaving the previous
                    // list and buttons as they were.
                    archiveNewsList = jsonObject.getJSONArray("articles");
                    // An empty page shows the no-data text and disables next, while previous stays
                    // usable so the user can step back from past the last result.
                    if (archiveNewsList.length() == 0) {
                        noData.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                        previousButton.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                    } else {
                        noData.setVisibility(View.GONE);
                        nextButton.setEnabled(true);
                    }
                    // A new adapter is set on every response, so the list is redrawn from
                    // archiveNewsList without item change notifications.
                    archivesRecycler.setAdapter(new ArchiveAdapter());
                    archivesRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                    // The paging buttons only become visible here, so they stay hidden until a
                    // first search returns.
                    nextButton.setVisibility(View.VISIBLE);
                    previousButton.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });


    }

    /**
     * The picker opens on today and is capped at now, so no future start date can be picked.
     */
    public void dateFromPicker() {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(Archive.this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1. Month and day are not
                        // zero-padded, and this string goes into the request path exactly as
                        // built.
                        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        filterDateFrom.setText(date);
                        filterDateFromStri = date; // set search filter
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.show();
    }

    public void dateToPicker() {
        // Parsing the stored from-date gives the lower bound for the up-to picker. Numeric fields
        // separated by '-' parse whether or not they are padded.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // If filterDateFromStri cannot be parsed, the catch below only prints the trace and no
            // picker opens.
            Date startDate = formatter.parse(filterDateFromStri);

            Calendar calendar = Calendar.getInstance();
            int mYear = calendar.get(Calendar.YEAR);
            int mMonth = calendar.get(Calendar.MONTH);
            int mDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(Archive.this, R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                            filterDateTo.setText(date);
                            filterDateToStri = date; // set search filter
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            // Together with the max date, this keeps the range between the chosen from-date and
            // now, so the up-to date can never come before the from-date.
            datePickerDialog.getDatePicker().setMinDate(startDate.getTime());
            datePickerDialog.show();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller sets the sheet's content view before show. The recycler is looked up in onCreate,
     * after that layout is in place.
     */
    private class FilterCatDropDown extends BottomSheetDialog {

        public FilterCatDropDown(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            filterCategoryRecycler = findViewById(R.id.bottom_sector_recycle_view);
            filterCategoryRecycler.setAdapter(new CatSubDropAdaptor());
            filterCategoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        }
    }

    /**
     * Shows one row per category entry in filterCatList, displaying its TITLE.
     */
    class CatSubDropAdaptor extends RecyclerView.Adapter<CatSubDropViewHolder> {

        @NonNull
        @Override
        public CatSubDropViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_bottomsheet_sector, parent, false);
            return new CatSubDropViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CatSubDropViewHolder holder, int position) {
            try {

                holder.catDropDownValue.setText(filterCatList.getJSONObject(position).getString("TITLE"));

                // On click, the captured position reads the same index again, writing TITLE to the
                // category label and CATEGORY_ID to filterCatID, which the next search sends. If
                // setText throws for a row, the listener is never attached, leaving that row blank
                // and unclickable.
                holder.catDropDownValue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            filterCategory.setText(filterCatList.getJSONObject(position).getString("TITLE"));
                            filterCatID = filterCatList.getJSONObject(position).getString("CATEGORY_ID");
                            filterCatDropDown.dismiss();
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
            return filterCatList.length();
        }
    }

    class CatSubDropViewHolder extends RecyclerView.ViewHolder {

        TextView catDropDownValue;

        public CatSubDropViewHolder(@NonNull View itemView) {
            super(itemView);

            catDropDownValue = itemView.findViewById(R.id.item_bottom_sheet_sector_list);


        }
    }

    /**
     * Binds one row per entry of archiveNewsList. A missing key or an empty IMAGES array is
     * caught, leaving that row partly bound.
     */
    class ArchiveAdapter extends RecyclerView.Adapter<ArchiveViewHolder> {


        @NonNull
        @Override
        public ArchiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_news, parent, false);
            return new ArchiveViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ArchiveViewHolder holder, int position) {
            try {

                holder.itemNewsTitle.setText(archiveNewsList.getJSONObject(position).getString("TITLE"));
                holder.itemNewsDate.setText(archiveNewsList.getJSONObject(position).getString("PUBLISH_DATE"));

                // When the selected category id is "4", the image path comes from the third IMAGES
                // entry; otherwise it comes from the first. Both branches test the first entry to
                // choose between the fixed fallback image and the server path.
                if (filterCatID.equals("4")) {

                    // A first FIELD_VALUE of "none" or an empty string loads the fixed fallback
                    // image with a white placeholder. Any other value is appended to the static
                    // host.
                    if (archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("none") || archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("") || archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals(null)) {

                        Picasso.with(getApplicationContext())
                                .load("http://static.newsportal.example/assets/uploads/advr_5c551d33a7.jpg")
                                .fit()
                                .centerCrop()
                                .placeholder(getDrawable(R.drawable.background_white))
                                .into(holder.itemNewsImage);


                    } else {
                        Picasso.with(getApplicationContext())
                                .load("http://static.newsportal.example/" + archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(2).getString("FIELD_VALUE"))
                                .fit()
                                .centerCrop()
                                .into(holder.itemNewsImage);


                    }
                } else {

                    if (archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("none") || archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals("") || archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE").equals(null)) {

                        Picasso.with(getApplicationContext())
                                .load("http://static.newsportal.example/assets/uploads/advr_5c551d33a7.jpg")
                                .fit()
                                .centerCrop()
                                .placeholder(getDrawable(R.drawable.background_white))
                                .into(holder.itemNewsImage);


                    } else {
                        Picasso.with(getApplicationContext())
                                .load("http://static.newsportal.example/" + archiveNewsList.getJSONObject(position).getJSONArray("IMAGES").getJSONObject(0).getString("FIELD_VALUE"))
                                .fit()
                                .centerCrop()
                                .into(holder.itemNewsImage);


                    }
                }


                // Passes the article's fields to NewsDetails as extras. The category id comes from
                // the current filter rather than the article, and the category alias from the
                // first URL_CATEGORY entry. If any field is missing, the launch is skipped and
                // only the trace is printed.
                holder.itemNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent newsDetails = new Intent(getApplicationContext(), NewsDetails.class);
                            newsDetails.putExtra("NEWS_TITLE", archiveNewsList.getJSONObject(position).getString("TITLE"));
                            newsDetails.putExtra("NEWS_COMMENT", archiveNewsList.getJSONObject(position).getString("COMMENTS"));
                            newsDetails.putExtra("NEWS_VIEWS", archiveNewsList.getJSONObject(position).getString("HITS"));
                            newsDetails.putExtra("NEWS_DATE", archiveNewsList.getJSONObject(position).getString("PUBLISH_DATE"));
                            newsDetails.putExtra("NEWS_DESCRIPTION", archiveNewsList.getJSONObject(position).getString("FULL_TEXT"));
                            newsDetails.putExtra("NEWS_ID", archiveNewsList.getJSONObject(position).getString("ARTICLE_ID"));
                            newsDetails.putExtra("NEWS_SHARE_NAME", archiveNewsList.getJSONObject(position).getString("ALIAS"));
                            newsDetails.putExtra("NEWS_CATEGORY_ID", filterCatID);
                            newsDetails.putExtra("NEWS_CATEGORY_ALIAS", archiveNewsList.getJSONObject(position).getJSONArray("URL_CATEGORY").getJSONObject(0).getString("ALIAS"));
                            newsDetails.putExtra("NEWS_SPEECH", "");

                            startActivity(newsDetails);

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
            return archiveNewsList.length();
        }
    }

    class ArchiveViewHolder extends RecyclerView.ViewHolder {
        TextView itemNewsTitle, itemNewsDate;
        ImageView itemNewsImage;
        CardView itemNews;


        public ArchiveViewHolder(@NonNull View itemView) {
            super(itemView);
            itemNewsTitle = itemView.findViewById(R.id.item_news_title);
            itemNewsDate = itemView.findViewById(R.id.item_news_date);
            itemNewsImage = itemView.findViewById(R.id.item_news_image);
            itemNews = itemView.findViewById(R.id.item_news_cd_lyt);


        }
    }

    /**
     * Sets the label first, then dismisses and re-shows the HUD if it is already visible, so the
     * new label appears. Overlapping requests share this one HUD, and the first reply to call
     * hideHUD closes it.
     */
    public void showHUD(String label) {

        hud.setLabel(label);

        if (hud.isShowing()) {
            hud.dismiss();

        }
        hud.show();
    }

    /**
     * The guard makes a second hide, after another request has already finished, do nothing.
     */
    public void hideHUD() {
        if (hud.isShowing()) {
            hud.dismiss();
        }
    }
}
