// Small stand-in for the BadgeView library (q.rorbin.badgeview), written from the app's calls.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View targetView);

    Badge setBadgeNumber(int badgeNum);

    int getBadgeNumber();

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgeTextColor(int color);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeGravity(int gravity);
}
