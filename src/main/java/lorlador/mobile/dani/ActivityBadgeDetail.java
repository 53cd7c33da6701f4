/*
 * Displays one badge as a closable card whose title, description and icon come from intent extras.
 * Each view is updated only when its extra is present. The four-argument navigate fills all three
 * extras, while the one-argument form starts the screen with none, leaving the layout's own
 * content in place.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.base.BaseActivity;

public class ActivityBadgeDetail extends BaseActivity {

    /**
     * Extra keys shared by navigate and onCreate; both sides must use the same strings for the
     * values to arrive.
     */
    private static final String BADGE_ICON_RESOURCE = "badge_resource";
    private static final String BADGE_TITLE = "badge_title";
    private static final String BADGE_DESCRIPTION = "badge_description";


    public ActivityBadgeDetail() {
        super("ActivityBadgeDetail");
    }

    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivityBadgeDetail.class);
        activity.startActivity(i);
    }

    public static void navigate(Activity activity, @DrawableRes int iconResource,
                                String title, String description) {
        Intent i = new Intent(activity, ActivityBadgeDetail.class);
        i.putExtra(BADGE_ICON_RESOURCE, iconResource);
        i.putExtra(BADGE_TITLE, title);
        i.putExtra(BADGE_DESCRIPTION, description);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_badge_detail);

        ImageView ivCloseBtn = (ImageView) findViewById(R.id.close_btn);
        // The circle shape is tinted pink with SRC_ATOP, which keeps the shape's outline and
        // replaces its colour, and is then used as the close button's background.
        Drawable drawable = getResources().getDrawable(R.drawable.shape_circle);
        drawable.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        ivCloseBtn.setBackgroundDrawable(drawable);

        ivCloseBtn.setOnClickListener((v) -> finish());

        // Init layout:
        Intent intent = getIntent();
        if (intent.hasExtra(BADGE_TITLE))
            ((TextView) findViewById(R.id.title)).setText(
                    intent.getStringExtra(BADGE_TITLE));

        if (intent.hasExtra(BADGE_DESCRIPTION))
            ((TextView) findViewById(R.id.description)).setText(
                    intent.getStringExtra(BADGE_DESCRIPTION));

        // The ic_badge_finish_book fallback only applies if the extra exists but is not an int; a
        // missing extra skips this branch entirely.
        if (intent.hasExtra(BADGE_ICON_RESOURCE))
            ((ImageView) findViewById(R.id.icon)).setImageResource(
                    intent.getIntExtra(BADGE_ICON_RESOURCE, R.drawable.ic_badge_finish_book));
    }
}
