/*
 * Shows the e-paper edition inside a WebView with JavaScript enabled; the back icon leaves the
 * screen.
 */
package com.torletia.news;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torletia.news.Utils.TorleTiaServices;

public class EPaper extends AppCompatActivity {

    TorleTiaServices torleTiaServices;

    WebView epaperView;
    ImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper);


        torleTiaServices = new TorleTiaServices();
         backButton = findViewById(R.id.epaper_back_icon);
        epaperView = findViewById(R.id.epaper_web_view);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app. The chrome client gives page-level events such as JavaScript dialogs a
        // handler.
        epaperView.setWebViewClient(new WebViewClient());
        epaperView.setWebChromeClient(new WebChromeClient());
        epaperView.getSettings().setJavaScriptEnabled(true);
        epaperView.loadUrl("https://epaper.newsportal.example/edition");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }




}
