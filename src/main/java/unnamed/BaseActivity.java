package unnamed;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens; a FragmentActivity so that screens can show dialog fragments.
 */
public class BaseActivity extends FragmentActivity {
}
