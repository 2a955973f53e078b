package welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.comment.BaseFragment;

/**
 * The new-book welfare detail page (a store fragment; arguments "id", the activity, and
 * "book_id"): the activity's book as the server holds it.
 */
public class BookDetailActivity extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Map<String, String> params = new HashMap<>();
        params.put("id", getArguments().getString("id"));
        params.put("book_id", getArguments().getString("book_id"));
        return wrapContentView(WelfareView.storePage(inflater.getContext(), "/welfare/activity", params));
    }
}
