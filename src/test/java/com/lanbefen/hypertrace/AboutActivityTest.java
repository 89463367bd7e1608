/*
 * Checks AboutActivity under Robolectric in one run. The build-date text must match the default
 * DateFormat, and the mail, website and review buttons must each start an activity with the
 * expected intent. The test then makes the shadow application check that started intents resolve
 * and registers a browser for the store's web page. Under that setup the review falls back to the
 * web page, and the mail button starts nothing.
 */
package com.lanbefen.hypertrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.lanbefen.hypertrace.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	@Test
	public void aboutShowsTheBuildDateAndOpensMailWebsiteAndReview() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The expected text is formatted with the same default-locale format, so the assertion
		// holds in any locale.
		assertEquals(DateFormat.getDateInstance().format(BuildInfo.BUILD_DATE),
				((TextView) activity.findViewById(R.id.aboutInfoBuildContent)).getText().toString());

		activity.findViewById(R.id.aboutEmailUsButton).performClick();
		// getNextStartedActivity takes the oldest recorded start, so each click is checked against
		// its own intent.
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		activity.findViewById(R.id.aboutWebsiteButton).performClick();
		assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());

		activity.findViewById(R.id.aboutReviewButton).performClick();
		assertEquals("market://details?id=com.lanbefen.hypertrace.free", shadowOf(activity).getNextStartedActivity().getDataString());

		// With no store app to answer, the review opens the store's web page; a browser answers it.
		String web = "https://play.google.com/store/apps/details?id=com.lanbefen.hypertrace.free";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// With checking on, starting an intent that nothing resolves fails, so the market link
		// cannot start and only the registered web link can.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.aboutReviewButton).performClick();
		assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

		// With no mail app to answer, the email button does nothing and the screen stays.
		activity.findViewById(R.id.aboutEmailUsButton).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
