/*
 * Shows the about screen with the build date and wires three buttons to outside apps: composing an
 * email, opening a web page, and opening this app's store listing. Each listener only calls one
 * private helper, and the store helper falls back from a market: URI to a web URL when nothing
 * handles the first.
 */
package com.lanbefen.hypertrace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbefen.hypertrace.free.R;

import java.text.DateFormat;

public class AboutActivity extends AppCompatActivity {
    private void sendEmail() {
        // The mailto URI carries only the recipient; no subject or body extras are set.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact@developer.example", null));
        // With no mail app installed, the tap does nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
    }

    private void openWebsite() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/")));
    }

    private void openPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        // Flags depend on API level: Lollipop and later add FLAG_ACTIVITY_NEW_DOCUMENT, older
        // releases the deprecated FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, and both add NO_HISTORY and
        // MULTIPLE_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            //noinspection deprecation
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }

        // If no app handles market: URIs, the exception is caught and the same package id opens as
        // a web URL; that second intent has none of the flags above.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())
            ));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The build date is formatted in the device's default locale and date style, so its text
        // differs by language.
        TextView buildDateText = (TextView)findViewById(R.id.aboutInfoBuildContent);
        buildDateText.setText(
                DateFormat.getDateInstance().format(BuildInfo.BUILD_DATE)
        );

        Button emailUsButton = (Button)findViewById(R.id.aboutEmailUsButton);
        Button websiteButton = (Button)findViewById(R.id.aboutWebsiteButton);
        Button reviewButton = (Button)findViewById(R.id.aboutReviewButton);

        emailUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });

        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebsite();
            }
        });

        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore();
            }
        });
    }
}
