package android.support.v4.app;

/** Seen by kapt only: arouter-compiler 1.5.2 looks this support-library type up and fails without it. */
public class Fragment {
}
