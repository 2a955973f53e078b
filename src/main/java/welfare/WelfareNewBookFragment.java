package welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import app.comment.BaseFragment;

/**
 * The new-book draw pages (once / succession draw): the activity that ACTIVITY_TYPE names, with
 * its books, as the server holds it.
 */
public class WelfareNewBookFragment extends BaseFragment {
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    /** The link's name for the page; the server's title of the activity is shown. */
    public static final String ACTIVITY_TITLE = "TITLE_NAME";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return wrapContentView(WelfareView.storePage(inflater.getContext(), "/welfare/activity",
                Collections.singletonMap("id", getArguments().getString(ACTIVITY_TYPE))));
    }
}
