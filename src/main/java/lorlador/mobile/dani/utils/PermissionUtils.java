package lorlador.mobile.dani.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an action that needs a runtime permission: at once when the permission is granted,
 * otherwise after the user grants it. The request goes through a headless fragment added to the
 * activity, so the activity needs no onRequestPermissionsResult of its own. A denied request drops
 * the action.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "permission_utils";

    private final FragmentActivity activity;

    private PermissionUtils(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionUtils getInstance(FragmentActivity activity) {
        return new PermissionUtils(activity);
    }

    public void safeCall(Runnable action, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // Reused across calls, so the action list and its request codes carry on.
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitNow, so the fragment is attached before request() calls requestPermissions.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.request(permission, action);
    }

    /** Headless fragment that asks for one permission per request code and runs its action on grant. */
    public static class RequestFragment extends Fragment {
        private final List<Runnable> actions = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so pending actions survive a configuration change while the permission
            // dialog is shown.
            setRetainInstance(true);
        }

        void request(String permission, Runnable action) {
            actions.add(action);
            // The request code is the action's index, e.g. the third request uses 2.
            requestPermissions(new String[]{permission}, actions.size() - 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Codes outside the list belong to no action here.
            if (requestCode < 0 || requestCode >= actions.size())
                return;
            // The slot is set to null rather than removed, so the other indices stay valid; a
            // repeated result runs nothing.
            Runnable action = actions.set(requestCode, null);
            if (action != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                action.run();
        }
    }
}
