/*
 * Stand-in for the inline and countdown ad service, which this build cannot have: it loads no
 * real ads and uses no network. Each ad is a plain placeholder with the word "Ad".
 */
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdHelper {
    private static AdHelper instance;
    private AdListener adListener;

    public interface AdListener {
    }

    public static AdHelper getInstance() {
        if (instance == null)
            instance = new AdHelper();
        return instance;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(RelativeLayout layout) {
        showPlaceholder(layout);
    }

    public void showCountdownAd(RelativeLayout layout) {
        showPlaceholder(layout);
    }

    private void showPlaceholder(RelativeLayout layout) {
        TextView ad = new TextView(layout.getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.rgb(255, 213, 79));
        layout.removeAllViews();
        layout.addView(ad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
