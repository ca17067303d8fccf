/*
 * Asks for Android runtime permissions and reports the outcome to callbacks. with() picks the
 * context and, if there is one, the Activity; runtime() starts a Request that collects permissions
 * and callbacks. start() either finishes at once, shows the rationale, or calls execute(), which
 * adds a PermissionFragment holding the Request. The fragment asks the system and calls finish()
 * on the result. finish() re-checks every requested permission, so the outcome comes from the
 * current grant state, not from the system's result array.
 */
package com.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: with(x).runtime().permission(...).rationale(...).onGranted(...).onDenied(...).start().
 * Already granted permissions call onGranted at once; others are asked through a headless fragment.
 */
public final class AndPermission {

    public interface Action<T> {
        void onAction(T data);
    }

    public interface Rationale<T> {
        void showRationale(Context context, T data, RequestExecutor executor);
    }

    public static Option with(Activity activity) {
        return new Option(activity, activity);
    }

    public static Option with(Fragment fragment) {
        // requireContext throws when the fragment is not attached. getActivity may still be null,
        // and then neither a rationale nor a system request happens.
        return new Option(fragment.requireContext(), fragment.getActivity());
    }

    public static Option with(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return new Option(context, c instanceof Activity ? (Activity) c : null);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] g : groups) all.addAll(Arrays.asList(g));
        return denied(context, all).isEmpty();
    }

    static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        // Before API 23 runtime permissions are granted at install, so nothing is reported
        // missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return denied;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    public static final class Option {
        private final Context context;
        private final Activity activity;

        Option(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        public Request runtime() {
            return new Request(context, activity);
        }
    }

    public static final class Request implements RequestExecutor {
        private final Context context;
        private final Activity activity;
        /**
         * Grows with every permission() call; duplicates are kept.
         */
        private final List<String> permissions = new ArrayList<>();
        private Rationale<List<String>> rationale;
        private Action<List<String>> granted;
        private Action<List<String>> denied;

        Request(Context context, Activity activity) {
            this.context = context;
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public Request permission(String[]... groups) {
            for (String[] g : groups) permissions.addAll(Arrays.asList(g));
            return this;
        }

        public Request rationale(Rationale<List<String>> rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request onGranted(Action<List<String>> granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(Action<List<String>> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            // With nothing missing, finish calls onGranted with a copy of every requested
            // permission.
            List<String> missing = denied(context, permissions);
            if (missing.isEmpty()) {
                finish();
                return;
            }
            if (rationale != null && activity != null) {
                for (String p : missing) {
                    // The rationale is shown once if any missing permission needs it, and it gets
                    // the whole missing list. The flow then waits for the rationale to call
                    // execute or cancel.
                    if (activity.shouldShowRequestPermissionRationale(p)) {
                        rationale.showRationale(context, missing, this);
                        return;
                    }
                }
            }
            execute();
        }

        @Override
        public void execute() {
            // Checks again because the user may have granted some permissions while the rationale
            // was up. Without a FragmentActivity there is no fragment to ask through, so finish
            // reports the current state.
            List<String> missing = denied(context, permissions);
            if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
                finish();
                return;
            }
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            PermissionFragment fragment = new PermissionFragment();
            // These are set before the add because onCreate reads them to make the request.
            fragment.request = this;
            fragment.permissions = missing.toArray(new String[0]);
            fm.beginTransaction().add(fragment, PermissionFragment.class.getName()).commitNowAllowingStateLoss();
        }

        @Override
        public void cancel() {
            List<String> missing = denied(context, permissions);
            if (denied != null) denied.onAction(missing);
        }

        /**
         * All or nothing: onGranted fires only when every requested permission is granted.
         * Otherwise onDenied gets only those still missing; for example, camera granted and
         * storage refused reports just storage.
         */
        void finish() {
            List<String> missing = denied(context, permissions);
            if (missing.isEmpty()) {
                if (granted != null) granted.onAction(new ArrayList<>(permissions));
            } else if (denied != null) {
                denied.onAction(missing);
            }
        }
    }

    public static final class PermissionFragment extends Fragment {
        private static final int CODE = 0x5a;
        Request request;
        String[] permissions;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // An instance not set up by execute, such as one the system recreates with empty
            // fields, removes itself without asking.
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != CODE || request == null) return;
            Request r = request;
            // Cleared before finish so that a second result is ignored. grantResults is not read,
            // because finish checks the permissions itself.
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            r.finish();
        }
    }
}
