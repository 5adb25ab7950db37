/*
 * Shows one news article whose title, counts, date, HTML body, category and IDs arrive as intent
 * extras. The body goes into one WebView and a comment thread page into a second. Two ad banners
 * are fetched from the server, and share buttons build the article link from the alias, share name
 * and IDs. Read-aloud works in steps: a click speaks the title, its onDone starts a one-second
 * timer, and the timer then passes the body text to speechTextManage. Those callbacks coordinate
 * through the isStopped, isHeadlineReading, isBigParagraph, sentences and index fields, and the
 * stop icon, onStop and onBackPressed all set isStopped.
 */
package com.torletia.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torletia.news.Utils.TorleTiaServices;
import com.torletia.news.Utils.DisqusWebViewClient;
import com.torletia.news.Utils.VolleyCallback;
import com.android.volley.Request;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetails extends AppCompatActivity {

    //widgets
    ImageView backButton;
    TextView newsTitle, newsViewCount, newsCommentCount, newsDate;
    WebView newsDescription;
    WebView disqusWebview;
    LinearLayout commentLyt;
    ImageView textToSpeech, stopIcon;
    TextToSpeech speechEngine;
    /**
     * Plain-text body to read aloud, taken from the NEWS_SPEECH extra; it is read only after the
     * title.
     */
    String newsSpeech = "";
    /**
     * Pieces of a long body, split on full stops; index walks through them one onDone at a time.
     */
    String[] sentences = {};
    /**
     * True while more sentences remain after the one being spoken; onDone clears it once the last
     * one starts.
     */
    boolean isBigParagraph = false;
    /**
     * Tells onDone whether the utterance that just finished was the title (start the body timer)
     * or body text.
     */
    boolean isHeadlineReading = true;
    public KProgressHUD hud;

    //objects
    JSONArray commentArray;
    TorleTiaServices torleTiaServices;

    //news extras
    String newsDetailsID;
    String newsDetailsTitle;
    String newsDetailsComment;
    String newsDetailsViews;
    String newsDetailsDate;
    String newsDetailsDescription;
    String newsDetailsShareName;
    String newsDetailsCatID;
    String newsDetailsCatAlias;
    String htmlContent;

    Bundle param = new Bundle();
    /**
     * Set by every stop path; the body timer checks it so a stop during the one-second pause keeps
     * the body from starting.
     */
    Boolean isStopped = true;
    ImageView bannerOne;
    ImageView bannerTwo;
    JSONObject bannerObj;

    /**
     * Stays empty until getAds finds an active banner, so a tap before then parses an empty Uri.
     */
    String adSlotUrlOne = "";
    String adSlotUrlTwo = "";


    //share
    ImageView shareFacebook, shareTwitter, shareGmail, shareLinkedIn, shareWhatsapp, printoutNews;

    //sentence array index
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        torleTiaServices = new TorleTiaServices();
        commentArray = new JSONArray();
        bannerObj = new JSONObject();


        backButton = findViewById(R.id.news_details_back_button);
        newsTitle = findViewById(R.id.news_details_title);
        newsCommentCount = findViewById(R.id.news_details_comment_count);
        newsViewCount = findViewById(R.id.news_details_view_count);
        newsDate = findViewById(R.id.news_details_date);
        newsDescription = findViewById(R.id.news_details_description);
        commentLyt = findViewById(R.id.news_details_comment_lyt);
        disqusWebview = findViewById(R.id.news_details_disqus_webview);
        bannerOne = findViewById(R.id.news_details_ad_slot);
        bannerTwo = findViewById(R.id.news_details_second_ad_slot);
        shareFacebook = findViewById(R.id.news_details_share_facebook);
        shareTwitter = findViewById(R.id.news_details_share_twitter);
        shareGmail = findViewById(R.id.news_details_share_gmail);
        shareLinkedIn = findViewById(R.id.news_details_share_linkedin);
        shareWhatsapp = findViewById(R.id.news_details_share_whatsapp);
        textToSpeech = findViewById(R.id.text_to_speech);
        printoutNews = findViewById(R.id.news_details_share_printout);
        stopIcon = findViewById(R.id.stop_icon);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //get extras
        try {
            // Each extra is read in turn; an exception from any read skips the rest, and those
            // fields stay null.
            newsDetailsTitle = getIntent().getExtras().getString("NEWS_TITLE");
            newsDetailsComment = getIntent().getExtras().getString("NEWS_COMMENT");
            newsDetailsViews = getIntent().getExtras().getString("NEWS_VIEWS");
            newsDetailsDate = getIntent().getExtras().getString("NEWS_DATE");
            newsDetailsDescription = getIntent().getExtras().getString("NEWS_DESCRIPTION");
            newsDetailsID = getIntent().getExtras().getString("NEWS_ID");
            newsDetailsShareName = getIntent().getExtras().getString("NEWS_SHARE_NAME");
            newsDetailsCatID = getIntent().getExtras().getString("NEWS_CATEGORY_ID");
            newsDetailsCatAlias = getIntent().getExtras().getString("NEWS_CATEGORY_ALIAS");
            newsSpeech = getIntent().getExtras().getString("NEWS_SPEECH");

            Log.e("SPEECH", newsSpeech);

        } catch (Exception e) {
            e.getStackTrace();
        }

        //webview description setup
        newsDescription.setWebViewClient(new DescriptionWebViewClient());
        // JavaScript is on so scripts and embedded players in the article HTML can run.
        newsDescription.getSettings().setJavaScriptEnabled(true);

        //get news details
        getNewsDetails();

        shareFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaSocialMedia("com.facebook.katana", "https://www.facebook.com/sharer/sharer.php?u=");
            }
        });
        shareTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaSocialMedia("com.twitter.android", "https://twitter.com/intent/tweet?text=");
            }
        });
        shareGmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tries the full Gmail app, then the Gmail Go package, then shows a toast.
                // Unlike the other share buttons, this one does not press the stop icon, so
                // reading carries on.
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.google.android.gm");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.newsportal.example/" + newsDetailsCatAlias + "/" + newsDetailsShareName + "/" + newsDetailsCatID + "-" + newsDetailsID);
                    startActivity(shareIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setPackage("com.google.android.gm.lite");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.newsportal.example/" + newsDetailsCatAlias + "/" + newsDetailsShareName + "/" + newsDetailsCatID + "-" + newsDetailsID);
                    try {
                        startActivity(shareIntent);
                    } catch (Exception ex) {
                        // Neither mail app is installed.
                        Toast.makeText(getApplicationContext(), "Install the Application to Continue", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        shareWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaSocialMedia("com.whatsapp", "");
            }
        });
        shareLinkedIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaSocialMedia("com.linkedin.android", "https://www.linkedin.com/shareArticle?mini=true&url=");
            }
        });

        getAds();

        speechEngine = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // UK English is set only if the engine did not report an init error; otherwise the
                // engine default stays.
                if (status != TextToSpeech.ERROR) {
                    speechEngine.setLanguage(Locale.UK);
                }
            }
        });

        textToSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("DESCRIPTION", newsSpeech);

                isHeadlineReading = true;
                isStopped = false;
                stopIcon.setVisibility(View.VISIBLE);
                textToSpeech.setVisibility(View.GONE);
                // QUEUE_FLUSH drops anything still queued, so a repeated click restarts from the
                // title. Every utterance uses the ID "s", so onDone tells title from body only
                // through isHeadlineReading.
                speechEngine.speak(newsDetailsTitle, TextToSpeech.QUEUE_FLUSH, param, "s");

            }
        });

        speechEngine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {

            }

            @Override
            public void onDone(String utteranceId) {

                // onDone runs off the main thread, so view changes below go through runOnUiThread.
                // With three sentences, speechTextManage speaks [0]. The next onDone sets index 1
                // and speaks [1]. The next sets index 2, which equals length minus 1, so it clears
                // isBigParagraph and speaks [2]. The last onDone takes the final branch and
                // restores the play icon.
                if (isHeadlineReading) {
                    isHeadlineReading = false;
                    timerForStartContentReading();
                } else {
                    if (isBigParagraph) {
                        index++;

                        if ((sentences.length - 1) == index)
                            isBigParagraph = false;

                        Log.e("INDEX >> ", "" + index + "  >>>  " + sentences[index]);
                        speechEngine.speak(sentences[index], TextToSpeech.QUEUE_FLUSH, param, "s");
                    } else {

                        runOnUiThread(new Runnable() {
                            public void run() {
                                isStopped = true;
                                stopIcon.setVisibility(View.GONE);
                                textToSpeech.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }


            }

            @Override
            public void onError(String utteranceId) {
                // Errors are only logged, so the stop icon stays visible until the user taps it.
                Log.e("tts err >> ", utteranceId);
            }
        });

        stopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopIcon.setVisibility(View.GONE);
                textToSpeech.setVisibility(View.VISIBLE);
                // Setting isStopped keeps a pending headline-to-body timer from starting the body.
                isStopped = true;
                speechEngine.stop();
            }
        });

        //ad slots
        bannerOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adSlotUrlOne));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        bannerTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adSlotUrlTwo));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }//on create end


    public void speechTextManage(String contentReadText) {

        Log.e("LENGTH", "" + contentReadText.length());

        // An empty body ends reading right after the title by restoring the play icon.
        if (contentReadText.length() == 0) {
            stopIcon.setVisibility(View.GONE);
            textToSpeech.setVisibility(View.VISIBLE);
        } else {
            // text longer than the engine limit is read sentence by sentence
            if (contentReadText.length() > (TextToSpeech.getMaxSpeechInputLength() - 1)) {

                // The pattern removes each full stop and the spaces after it, so "A. B.  C" gives
                // ["A", "B", "C"]. A single sentence longer than the limit stays one piece.
                sentences = contentReadText.split("\\.\\s*");
                // A single piece is read once, as a short body is.
                isBigParagraph = sentences.length > 1;

                Log.e("sentences", "" + sentences.length);

                index = 0;
                // Resets index so a new reading starts from the first sentence; onDone moves on
                // from there.
                speechEngine.speak(sentences[index], TextToSpeech.QUEUE_FLUSH, param, "s");
            } else {
                isBigParagraph = false;
                speechEngine.speak(contentReadText, TextToSpeech.QUEUE_FLUSH, new Bundle(), "s");
            }
        }

    }

    public void timerForStartContentReading() {

        // CountDownTimer needs a thread with a Looper, and this is called from the TTS onDone
        // thread, so the timer is built on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Log.e("Test Timer >> ", "Exe");


                // One-second pause between title and body; the ticks do nothing, and only onFinish
                // matters.
                new CountDownTimer(1000, 500) {
                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        if (!isStopped) {
                            speechTextManage(newsSpeech);
                        }
                    }
                }.start();

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops speech, and isStopped stops a pending body timer from
        // restarting it.
        if (speechEngine != null) {

            isStopped = true;
            speechEngine.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (speechEngine != null) {
            // Frees the engine; it cannot speak again after this.
            speechEngine.shutdown();
        }
    }


    public void getNewsDetails() {

        //set title
        newsTitle.setText(newsDetailsTitle);
        newsCommentCount.setText(newsDetailsComment);
        newsViewCount.setText(newsDetailsViews);
        newsDate.setText(newsDetailsDate);

        // For every category except these two IDs, the touch listener consumes all touches, so the
        // body WebView cannot be scrolled or tapped. In those two categories, touches reach the
        // page.
        if (!newsDetailsCatID.equals("10520") && !newsDetailsCatID.equals("10528")) {
            newsDescription.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        //webview
        WebSettings webViewSettings = newsDescription.getSettings();
        webViewSettings.setMinimumFontSize(18);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setUseWideViewPort(true);

        // The article HTML is wrapped with a viewport meta tag in a head element and closing body
        // and html tags; no opening html or body tag is added.
        String finalHtml = "<head><meta name=\"viewport\" content='width=device-width, initial-scale=1.0,text/html,charset=utf-8' ></head>" + newsDetailsDescription + "</body></html>";

        newsDescription.setWebChromeClient(new DescriptionWebChromeClient());
        // The prepended style limits images, iframes and video to the view width and keeps their
        // aspect ratio. A null base URL loads the page without an origin.
        newsDescription.loadDataWithBaseURL(null, "<style>img, iframe, video{display: inline;height: auto;max-width: 100%;}</style>" + finalHtml, "text/html", "UTF-8", null);
        // Replaces the DescriptionWebViewClient set in onCreate. Returning true cancels every
        // navigation from inside the description, and nothing else opens the link.
        newsDescription.setWebViewClient(new WebViewClient() {
            // Block navigation to links inside the description
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        //disqus comment mobile template
        String mobileTemplateUrl = "http://www.newsportal.example/mobiletemplate.html?shortname=YOUR_DISQUS_SHORTNAME&url=http://www.newsportal.example/" + newsDetailsCatAlias + "/" + newsDetailsShareName + "/" + newsDetailsCatID + "-" + newsDetailsID + "&title=" + newsDetailsShareName + "&identifier=" + newsDetailsID;

        Log.e("URL >>>>> ", mobileTemplateUrl);

        disqusWebview.setWebChromeClient(new WebChromeClient());
        disqusWebview.setWebViewClient(new DisqusWebViewClient(mobileTemplateUrl));
        disqusWebview.getSettings().setJavaScriptEnabled(true);
        // DOM storage is off and the app cache is on for the comment page.
        disqusWebview.getSettings().setDomStorageEnabled(false);
        disqusWebview.getSettings().setAppCacheEnabled(true);
        disqusWebview.loadUrl(mobileTemplateUrl);

    }


    /**
     * Expects a JSON reply with an "ads" object holding ANDROID_INNER_TOP and ANDROID_INNER_BELOW,
     * each with STATUS, SRC and URL. A STATUS of "1" loads SRC into the banner and keeps URL for
     * taps; any other status hides the banner.
     */
    public void getAds() {
        showHUD("Loading.....");

        HashMap<String, String> mapBody = new HashMap<String, String>();
        // The POST body is a map with a single entry of an empty key and value.
        mapBody.put("", "");

        torleTiaServices.networkStringRequest(getApplicationContext(), mapBody, getString(R.string.BASE_URl) + "adsapp/adslot/0", Request.Method.POST, new VolleyCallback() {
            @Override
            public void onErrorResponse() {
                hideHUD();
            }

            @Override
            public void onSuccessResponse(String result) {
                Log.e("Ads_Result", result);
                // The HUD shown at the start of getAds is dismissed here, or on failure above.
                hideHUD();
                try {

                    // Any parse or missing-key error ends the whole block, so an error on the top
                    // slot also skips the bottom one, and both banners stay visible with empty tap
                    // URLs.
                    JSONObject jsonBody = new JSONObject(result);
                    bannerObj = jsonBody.getJSONObject("ads");


                    if (bannerObj.getJSONObject("ANDROID_INNER_TOP").getString("STATUS").equals("1")) {

                        Picasso.with(getApplicationContext())
                                .load(bannerObj.getJSONObject("ANDROID_INNER_TOP").getString("SRC"))
                                .fit().centerCrop()
                                .into(bannerOne);

                        adSlotUrlOne = bannerObj.getJSONObject("ANDROID_INNER_TOP").getString("URL");


                    } else {
                        bannerOne.setVisibility(View.GONE);
                    }

                    if (bannerObj.getJSONObject("ANDROID_INNER_BELOW").getString("STATUS").equals("1")) {
                        Picasso.with(getApplicationContext())
                                .load(bannerObj.getJSONObject("ANDROID_INNER_BELOW").getString("SRC"))
                                .fit().centerCrop()
                                .into(bannerTwo);

                        adSlotUrlTwo = bannerObj.getJSONObject("ANDROID_INNER_BELOW").getString("URL");

                    } else {
                        bannerTwo.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Presses the stop icon first so reading stops before another app opens. The link is
     * base/alias/shareName/catID-newsID; with alias "sports", share name "match-report", category
     * 12 and ID 345 it ends in "/sports/match-report/12-345".
     */
    void shareViaSocialMedia(String packageId, String fallbackUrl) {
        stopIcon.performClick();

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setPackage(packageId);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.newsportal.example/" + newsDetailsCatAlias + "/" + newsDetailsShareName + "/" + newsDetailsCatID + "-" + newsDetailsID);
            startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();

            // Compares references; the WhatsApp button passes the literal "", so that call takes
            // the toast branch.
            if (fallbackUrl == "") {
                Toast.makeText(getApplicationContext(), "Install the Application to Continue", Toast.LENGTH_SHORT).show();
            } else {

                String url = fallbackUrl + "http://www.newsportal.example/" + newsDetailsCatAlias + "/" + newsDetailsShareName + "/" + newsDetailsCatID + "-" + newsDetailsID;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        }
    }


    /**
     * Dismisses a HUD that is already showing before showing it again with the new label.
     */
    public void showHUD(String message) {
        hud.setLabel(message);

        if (hud.isShowing()) {
            hud.dismiss();
        }

        hud.show();
    }

    /**
     * Does nothing when the HUD is not showing, so calling it twice has no effect.
     */
    public void hideHUD() {
        if (hud.isShowing()) {
            hud.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the flag means that if the title's onDone still arrives, it takes the
        // non-headline branch and restores the icons instead of starting the body timer.
        isHeadlineReading = false;
        stopIcon.performClick();
    }


    /**
     * Sets the activity title from the loaded page's title when a load finishes.
     */
    class DescriptionWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Called when all page resources loaded
        @Override
        public void onPageFinished(WebView view, String url) {
            //set page title
            setTitle(view.getTitle());
            super.onPageFinished(view, url);

        }
    }


    /**
     * Plays video full screen from the description WebView. onShowCustomView lays the player view
     * over the window and saves the UI flags and orientation, and onHideCustomView removes it and
     * puts them back.
     */
    private class DescriptionWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns null while no full-screen view is showing, so the WebView uses its own
            // default poster.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            // Tells the WebView that full-screen playback has ended, so it can return to inline
            // playback.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one view is already up closes the current view instead
            // of stacking another.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }

            Log.e("Full Screen >> ", "CLICKED");

            this.mCustomView = view;
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mCustomViewCallback = callback;
            this.mOriginalOrientation = getRequestedOrientation();

            // show the video full screen over the activity
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Hides the status and navigation bars in immersive mode while video plays full
            // screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }


}
